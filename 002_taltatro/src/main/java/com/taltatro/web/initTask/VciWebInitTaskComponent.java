/*
 * Runs once after the Spring application starts and prepares process-wide state before requests
 * are served. run calls its steps in a fixed order: it fills the static compatibility maps of
 * VciQueryWrapperForDO, stores a system administrator SessionInfo through WebUtil, may delete
 * stored sessions, pushes server-side configuration values into beans annotated with
 * VciConfigModule, has the MD service scan its files, and caches the default attributes read from
 * DefaultAttribute.json. initDefaultAttribute and initClearSession catch and log every Throwable,
 * and initSetting logs lookup and setter failures for each field and moves on to the next.
 */
package com.taltatro.web.initTask;

import com.alibaba.fastjson.JSONObject;
import com.taltatro.client.mw.ClientContextVariable;
import com.taltatro.client.mw.LaunchModeEnum;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.framework.FrameworkServicePrx;
import com.taltatro.corba.omd.data.AttributeValue;
import com.taltatro.web.properties.VciFramworkCompatibilityProperties;
import com.taltatro.starter.web.annotation.config.VciConfigField;
import com.taltatro.starter.web.annotation.config.VciConfigModule;
import com.taltatro.starter.web.enumpck.SessionStorageTypeEnum;
import com.taltatro.starter.web.enumpck.UserSecretEnum;
import com.taltatro.starter.web.pagemodel.SessionInfo;
import com.taltatro.starter.web.properties.VciSessionProperties;
import com.taltatro.starter.web.util.ApplicationContextProvider;
import com.taltatro.starter.web.util.LocalFileUtil;
import com.taltatro.starter.web.wrapper.VciQueryWrapperForDO;
import com.taltatro.web.pageModel.OsAttributeVO;
import com.taltatro.web.properties.WebProperties;
import com.taltatro.web.service.OsAttributeServiceI;
import com.taltatro.web.service.VciMdServiceI;
import com.taltatro.web.service.impl.UIEngineServiceImpl;
import com.taltatro.web.util.PlatformClientUtil;
import com.taltatro.web.util.WebUtil;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * As an ApplicationRunner, run is called by Spring Boot once the context is refreshed, when all
 * the beans injected below are available.
 */
@Component
public class VciWebInitTaskComponent implements ApplicationRunner {

    private Logger logger = LoggerFactory.getLogger(this.getClass());


    /**
     * Bound to the user-table-compatibility property, and empty when that is unset; in this class
     * it is reached only through its getter and setter, and initCompatibility does not read it.
     */
    @Value("${user-table-compatibility:}")
    private String compatibility;

    @Autowired
    private WebProperties webProperties;

    @Autowired
    private PlatformClientUtil platformClientUtil;

    /**
     * Optional: when no VciSessionProperties bean exists this stays null and initClearSession does
     * nothing.
     */
    @Autowired(required = false)
    private VciSessionProperties sessionProperties;

    /**
     * Optional: when it is null, initCompatibility still registers the four table-name mappings
     * but adds no field mappings.
     */
    @Autowired(required = false)
    private VciFramworkCompatibilityProperties compatibilityProperties;

    @Autowired
    private OsAttributeServiceI attributeService;

    @Autowired
    private VciMdServiceI mdService;

    /**
     * The compatibility maps and the administrator session are set up first, so they are already
     * in place when the later steps call the platform services and the MD scan runs.
     */
    @Override
    public void run(ApplicationArguments args) {
        /**
         * 初始兼容性内容
         * */
        initCompatibility();
        /**
         * 设置系统管理员信息
         * 用于查询table里的数据
         */
        initSysadmin();
        /**
         * 收掉会话信息
         */
        initClearSession();
        /**
         * 初始配置内容
         */
        initSetting();
        /**
         * 读取MD文件内容
         */
        mdService.scanAllMdFile();
        /** 初始化默认属性
         */
        initDefaultAttribute();

    }

    /**
     * 初始化默认属性
     */
    private void initDefaultAttribute() {
        // Every Throwable is only logged. A null id makes the sort throw before anything is
        // cached. Two ids that are equal once lowercased make toMap throw IllegalStateException
        // after the sorted list was already cached, so the list is set but the map is not.
        try {
            String attrJson = LocalFileUtil.readContentForFileInJar("DefaultAttribute.json");
            // A missing or blank file is not treated as an error: the method logs it and leaves
            // the service's default attributes untouched.
            if (StringUtils.isBlank(attrJson)) {
                logger.info("没有读取到classpath*:DefaultAttribute.json文件的内容");
                return;
            }
            //将json格式转换成OsAttributeVO格式。
            List<OsAttributeVO> attributeVOS = JSONObject.parseArray(attrJson, OsAttributeVO.class);
            // The list is cached sorted by String.compareTo on id, so uppercase ids come before
            // lowercase ones ("Z" before "a"). The map is keyed by the id lowercased with
            // Locale.ROOT, so an id "Name" is stored under "name".
            if (!CollectionUtils.isEmpty(attributeVOS)) {
                //放入缓存
                attributeService.setDefaultAttributeVOs(attributeVOS.stream().sorted((o1, o2) -> o1.getId().compareTo(o2.getId())).collect(Collectors.toList()));
                //放入缓存
                attributeService.setDefaultAttributeVOMap(attributeVOS.stream().collect(Collectors.toMap(s -> s.getId().toLowerCase(Locale.ROOT), t -> t)));
            }
            // This is also logged when the JSON parses to an empty list, in which case nothing is
            // cached.
            logger.info("读取默认属性完成");
        } catch (Throwable e) {
            logger.error("读取classpath*:DefaultAttribute.json的内容并转换的时候出错了", e);

        }
    }


    public void initClearSession() {
        // Both conditions must hold: the properties bean exists and clearSessionOnStart is on.
        // Only the DATABASE storage type is handled, and any other type leaves stored sessions in
        // place.
        if (sessionProperties != null && sessionProperties.isClearSessionOnStart()) {
            if (SessionStorageTypeEnum.DATABASE.equals(SessionStorageTypeEnum.forValue(sessionProperties.getSessionInfoStorageType()))) {
                // Deletes every row of VCI_SESSIONINFO with no parameters; a failure is logged and
                // startup goes on with the old sessions still present.
                try {
                    //收掉会话信息
                    this.platformClientUtil.getBOFactoryService().executeUpdateSqlByParams(" delete from  VCI_SESSIONINFO ", new AttributeValue[0]);
                } catch (Throwable e) {
                    if (logger.isErrorEnabled()) {
                        logger.error("清除会话信息", e);
                    }

                }
            }
        }
    }

    public void initCompatibility() {
        // The flag is set to true unconditionally, whatever the compatibility properties contain.
        VciQueryWrapperForDO.USER_TABLE_COMPATIBILITY = true;

        String userBtmType = "user".toLowerCase();
        String roleBtmType = "role".toLowerCase();
        String deptBtmType = "department".toLowerCase();
        String functionBtmType = "function".toLowerCase();

        // These four business-type-to-table mappings are registered even when
        // compatibilityProperties is absent, because the null check comes after them.
        VciQueryWrapperForDO.USER_TABLE_COMPATIBILITY_BTM_MAP.put(userBtmType, "pluser");
        VciQueryWrapperForDO.USER_TABLE_COMPATIBILITY_BTM_MAP.put(roleBtmType, "plrole");
        VciQueryWrapperForDO.USER_TABLE_COMPATIBILITY_BTM_MAP.put(deptBtmType, "pldept");
        VciQueryWrapperForDO.USER_TABLE_COMPATIBILITY_BTM_MAP.put(functionBtmType, "plfunction");

        if (compatibilityProperties == null) {
            return;
        }


        // Each entry is stored under the business type, the literal text ${vcicomplibitysep} and
        // the lowercased property key. For example, an entry Name -> v in userTableFieldMap
        // becomes user${vcicomplibitysep}name -> v. A later put with the same key overwrites the
        // earlier one.
        if (!CollectionUtils.isEmpty(compatibilityProperties.getUserTableFieldMap())) {
            compatibilityProperties.getUserTableFieldMap().forEach((k, v) -> {
                String key = userBtmType + "${vcicomplibitysep}" + k.toLowerCase();
                VciQueryWrapperForDO.USER_TABLE_COMPATIBILITY_FIELD_MAP.put(key, v);
            });
        }

        if (!CollectionUtils.isEmpty(compatibilityProperties.getRoleTableFieldMap())) {
            compatibilityProperties.getRoleTableFieldMap().forEach((k, v) -> {
                String key = roleBtmType + "${vcicomplibitysep}" + k.toLowerCase();
                VciQueryWrapperForDO.USER_TABLE_COMPATIBILITY_FIELD_MAP.put(key, v);
            });
        }

        if (!CollectionUtils.isEmpty(compatibilityProperties.getDeptTableFieldMap())) {
            compatibilityProperties.getDeptTableFieldMap().forEach((k, v) -> {
                String key = deptBtmType + "${vcicomplibitysep}" + k.toLowerCase();
                VciQueryWrapperForDO.USER_TABLE_COMPATIBILITY_FIELD_MAP.put(key, v);
            });
        }

        if (!CollectionUtils.isEmpty(compatibilityProperties.getFunctionTableFieldMap())) {
            compatibilityProperties.getFunctionTableFieldMap().forEach((k, v) -> {
                String key = functionBtmType + "${vcicomplibitysep}" + k.toLowerCase();
                VciQueryWrapperForDO.USER_TABLE_COMPATIBILITY_FIELD_MAP.put(key, v);
            });
        }
    }


    public void initSysadmin() {
        // Builds a fixed sysAdmin identity with the local machine's IP and the PRIVACY secret
        // level written as a string, then stores it through WebUtil.setSessionInfo. Nothing in
        // this class clears it afterwards.
        SessionInfo sessionInfo = new SessionInfo();
        sessionInfo.setUserId("sysAdmin");
        sessionInfo.setUserName("系统管理员");
        sessionInfo.setIp(WebUtil.getLocalIp());
        sessionInfo.setUserOid("193C026F-7DB8-27B4-F383-4E8BE083FB07");
        sessionInfo.setUserSecret(UserSecretEnum.PRIVACY.getValue() + "");
        WebUtil.setSessionInfo(sessionInfo);
    }

    public void initSetting() {
        System.out.println("----初始化用于查询配置的用户----");
        // Puts the client context into WebApp launch mode before any configuration is read from
        // the framework service.
        ClientContextVariable.setClientLanuchMode(LaunchModeEnum.WebApp);
        System.out.println("----初始化用于查询配置的用户完成----");
        System.out.println("----开始扫描有VciConfigModule注解的类----");
        // Only beans whose class carries VciConfigModule are visited. An empty result skips
        // straight to the web property adjustments below.
        String[] namesForAnnotation = ApplicationContextProvider.getApplicationContext().getBeanNamesForAnnotation(VciConfigModule.class);
        if (namesForAnnotation != null && namesForAnnotation.length > 0) {
            for (String beanName : namesForAnnotation) {
                Object bean = ApplicationContextProvider.getApplicationContext().getBean(beanName);
                // Fields come from WebUtil.getAllFieldForObj, and only those with VciConfigField
                // are kept, keyed by the annotation's value. Two fields with the same value leave
                // only the last one in the map.
                List<Field> fields = WebUtil.getAllFieldForObj(bean.getClass());
                Map<String, Field> configFieldMap = new HashMap<>();
                List<Field> hasConfigFields = fields.stream().filter(s -> {
                    s.setAccessible(true);
                    return s.isAnnotationPresent(VciConfigField.class);
                }).collect(Collectors.toList());
                if (!CollectionUtils.isEmpty(hasConfigFields)) {
                    hasConfigFields.stream().forEach(field -> {
                        field.setAccessible(true);
                        VciConfigField vciConfigField = field.getAnnotation(VciConfigField.class);
                        if (vciConfigField == null) {
                            vciConfigField = field.getDeclaredAnnotation(VciConfigField.class);
                        }
                        configFieldMap.put(vciConfigField.value(), field);
                    });
                    // 读取配置文件
                    FrameworkServicePrx frameworkServicePrx = platformClientUtil.getFrameworkService();

                    configFieldMap.forEach((configField, field) -> {
                        String configValue = null;
                        try {
                            // If the lookup throws, the error is logged and the setter is not
                            // invoked, so the bean keeps its current value.
                            configValue = frameworkServicePrx.getConfigValue(configField);
                        } catch (PLException vciError) {
                            if (logger.isErrorEnabled()) {
                                logger.error(vciError.code, vciError);
                            }
                            return;
                        }
                        Class<?> fieldType = field.getType();
                        // The value is written through the setter returned by
                        // WebUtil.getSetmethod, not straight into the field, so whatever the
                        // setter does runs as well.
                        Method method = WebUtil.getSetmethod(bean.getClass(), field);
                        Object value = null;
                        // Conversion follows the declared field type. Booleans become true only
                        // for "on" or "true" in any case, so null, empty or "yes" give false.
                        // Numeric wrapper and primitive types go through the matching WebUtil
                        // parser, and any other type receives the raw string, which may be null.
                        if (fieldType.equals(Boolean.class) || fieldType.equals(boolean.class)) {
                            value = ("on".equalsIgnoreCase(configValue) || "true".equalsIgnoreCase(configValue));
                        } else if (fieldType.equals(Double.class) || fieldType.equals(double.class)) {
                            value = WebUtil.getDouble(configValue);
                        } else if (fieldType.equals(Long.class) || fieldType.equals(long.class)) {
                            value = WebUtil.getLong(configValue);
                        } else if (fieldType.equals(Float.class) || fieldType.equals(float.class)) {
                            value = WebUtil.getFloat(configValue);
                        } else if (fieldType.equals(Integer.class) || fieldType.equals(int.class)) {
                            value = WebUtil.getInt(configValue);
                        } else {
                            value = configValue;
                        }
                        // A setter failure is logged for that field only, and the loop goes on
                        // with the next key.
                        try {
                            method.invoke(bean, value);
                        } catch (IllegalAccessException e) {
                            if (logger.isErrorEnabled()) {
                                logger.error(e.getMessage(), e);
                            }
                        } catch (InvocationTargetException e) {
                            if (logger.isErrorEnabled()) {
                                logger.error(e.getMessage(), e);
                            }
                        }
                    });
                }
            }
        }

        // Checking the secret at process start is enabled only when both
        // isCheckClientSessionTimeout and isSecretRight are true; for example, true and false
        // gives false.
        webProperties.setCheckSecretOnProcessStart(webProperties.isCheckClientSessionTimeout() && webProperties.isSecretRight());


        // In debug mode the UI engine's static QUERY_BY_CACHE switch is turned off; outside debug
        // mode it is left as it was.
        if (webProperties.isDebug()) {
            UIEngineServiceImpl.QUERY_BY_CACHE = false;
        }

        System.out.println("---读取服务端的配置文件完成---");
    }


    public String getCompatibility() {
        return compatibility;
    }

    public void setCompatibility(String compatibility) {
        this.compatibility = compatibility;
    }
}
