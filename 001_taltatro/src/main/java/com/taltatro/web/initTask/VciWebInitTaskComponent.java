/*
 * Runs once after the Spring application has started and prepares process-wide state in a fixed
 * order. User, role, department and function table mappings go into static maps on
 * VciQueryWrapperForDO, and CORBA naming settings are read from a properties file. A system
 * administrator session is set through WebUtil, stored sessions may be deleted, the client context
 * is registered and VciConfigModule beans are scanned. Then caches are cleared, md files are
 * scanned and default attributes are loaded from DefaultAttribute.json. The attribute, session and
 * CORBA steps log their failures instead of throwing.
 */
package com.taltatro.web.initTask;

import com.alibaba.fastjson.JSONObject;
import com.taltatro.frameworkcore.properties.VciFramworkCompatibilityProperties;
import com.taltatro.mw.client.ClientContextVariable;
import com.taltatro.mw.client.InvocationUtility;
import com.taltatro.mw.client.LaunchModeEnum;
import com.taltatro.starter.corba.initializer.JacorbClientRequestInterceptor;
import com.taltatro.starter.corba.properties.JacorbClientMapProperties;
import com.taltatro.starter.web.annotation.config.VciConfigField;
import com.taltatro.starter.web.annotation.config.VciConfigModule;
import com.taltatro.starter.web.enumpck.SessionStorageTypeEnum;
import com.taltatro.starter.web.enumpck.UserSecretEnum;
import com.taltatro.starter.web.interceptor.VciSessionForLoginI;
import com.taltatro.starter.web.pagemodel.SessionInfo;
import com.taltatro.starter.web.properties.VciSessionProperties;
import com.taltatro.starter.web.util.ApplicationContextProvider;
import com.taltatro.starter.web.util.LocalFileUtil;
import com.taltatro.starter.web.wrapper.VciQueryWrapperForDO;
import com.taltatro.web.pageModel.OsAttributeVO;
import com.taltatro.web.properties.WebProperties;
import com.taltatro.web.service.OsAttributeServiceI;
import com.taltatro.web.service.VciMdServiceI;
import com.taltatro.web.service.WebSecretServiceI;
import com.taltatro.web.service.impl.UIEngineServiceImpl;
import com.taltatro.web.service.impl.WebContextInfoFetcher;
import com.taltatro.web.service.impl.WebInitServiceImpl;
import com.taltatro.web.util.PlatformClientUtil;
import com.taltatro.web.util.WebUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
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
import org.springframework.util.ResourceUtils;

import plm.bs.bom.common.AttributeValue;

/**
 * web初始化任务注册
 */
@Component
public class VciWebInitTaskComponent implements ApplicationRunner {

    private Logger logger = LoggerFactory.getLogger(this.getClass());

    @Autowired
    private WebInitServiceImpl initService;

    @Value("${user-table-compatibility:}")
    private String compatibility;

    @Autowired
    private WebContextInfoFetcher contextInfoFetcher;

    @Autowired
    private WebProperties webProperties;

    @Autowired
    private PlatformClientUtil platformClientUtil;

    /**
     * Optional bean; when absent, initClearSession does nothing.
     */
    @Autowired(required = false)
    private VciSessionProperties sessionProperties;

    @Autowired
    private VciSessionForLoginI sessionForLogin;

    /**
     * Optional bean; when absent, initCompatibility fills only the base table-type map.
     */
    @Autowired(required = false)
    private VciFramworkCompatibilityProperties compatibilityProperties;

    @Autowired
    private OsAttributeServiceI attributeService;

    @Autowired
    private VciMdServiceI mdService;

    @Autowired
    private WebSecretServiceI secretService;

    @Autowired(required = false)
    private JacorbClientMapProperties jacorbClientMapProperties;

    @Override
    public void run(ApplicationArguments args) {
        // Each step runs synchronously in this call, so an exception escaping initCompatibility,
        // initSysadmin or initSetting ends run before the later steps, including the cache clear
        // and the md scan.
        initCompatibility();
        initCorbaFromConf();
        initSysadmin();

        initClearSession();

        initSetting();

        initService.clearAllCache();

        // 扫描所有的md文件
        mdService.scanAllMdFile();

        initDefaultAttribute();

    }

    private void initDefaultAttribute(){
        //之后再读取默认属性
        try {
            String attrJson = LocalFileUtil.readContentForFileInJar("DefaultAttribute.json");
            // Blank or missing content logs and returns without touching the attribute service, so
            // no defaults are set.
            if(StringUtils.isBlank(attrJson)){
                logger.info("没有读取到classpath*:DefaultAttribute.json文件的内容");
                return;
            }else{
                List<OsAttributeVO> attributeVOS = JSONObject.parseArray(attrJson, OsAttributeVO.class);
                if(!CollectionUtils.isEmpty(attributeVOS)){//默认把属性按id排序下
                    // The list is sorted by id with case-sensitive String.compareTo, so "B" comes
                    // before "a"; a null id can throw here, and the error is logged below.
                    attributeService.setDefaultAttributeVOs(attributeVOS.stream().sorted((o1, o2) -> o1.getId().compareTo(o2.getId())).collect(Collectors.toList()));
                    // Map keys are ids lowercased with Locale.ROOT. toMap throws on a repeated
                    // key, so ids "Name" and "name" make this step fail after the sorted list is
                    // already set, which leaves the map unset and the error logged.
                    attributeService.setDefaultAttributeVOMap(attributeVOS.stream().collect(Collectors.toMap(s->s.getId().toLowerCase(Locale.ROOT),t->t)));
                }

            }
            // Also logged when the parsed list is empty and nothing was set.
            logger.info("读取默认属性完成");
        } catch (Throwable e) {
            logger.error("读取classpath*:DefaultAttribute.json的内容并转换的时候出错了", e);
        }
    }

    public void initClearSession(){
        // Deletion runs only when the session properties bean exists, clearing on start is
        // enabled, and the configured storage type resolves to DATABASE.
        if(sessionProperties != null && sessionProperties.isClearSessionOnStart()){
            if(SessionStorageTypeEnum.DATABASE.equals(SessionStorageTypeEnum.forValue(sessionProperties.getSessionInfoStorageType()))){
                try {
                    // Removes every row of VCI_SESSIONINFO, passing an empty parameter array; any
                    // failure is logged at error level and startup continues.
                    platformClientUtil.getBOFactoryService().executeUpdateSqlByParams(" delete from  VCI_SESSIONINFO ", new AttributeValue[0]);
                } catch (Throwable e) {
                    if (logger.isErrorEnabled()) {
                        logger.error("清除会话信息", e);
                    }
                }
            }
        }
    }

    public void initCompatibility() {
        // 是否开启兼容模式
        VciQueryWrapperForDO.USER_TABLE_COMPATIBILITY = true;
        String userBtmType = "user".toLowerCase();
        String roleBtmType = "role".toLowerCase();
        String deptBtmType = "department".toLowerCase();
        String functionBtmType = "function".toLowerCase();

        // Keys are the lowercase logical types. put replaces existing entries, so repeated calls
        // leave the same four mappings.
        VciQueryWrapperForDO.USER_TABLE_COMPATIBILITY_BTM_MAP.put(userBtmType, "pluser");
        VciQueryWrapperForDO.USER_TABLE_COMPATIBILITY_BTM_MAP.put(roleBtmType, "plrole");
        VciQueryWrapperForDO.USER_TABLE_COMPATIBILITY_BTM_MAP.put(deptBtmType, "pldept");
        VciQueryWrapperForDO.USER_TABLE_COMPATIBILITY_BTM_MAP.put(functionBtmType, "plfunction");
        if (compatibilityProperties == null) {
            return;
        }

        if (!CollectionUtils.isEmpty(compatibilityProperties.getUserTableFieldMap())) {
            compatibilityProperties.getUserTableFieldMap().forEach((k, v) -> {
                // Keys join the type, the literal ${vcicomplibitysep} and the lowercased field
                // name. For example, a user entry "Name" -> "username" is stored under
                // "user${vcicomplibitysep}name" with the value unchanged. All four types share one
                // field map and are kept apart by this prefix.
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

    public void initCorbaFromConf() {
        // Looks for properties/corba.properties first and for corba.properties at the classpath
        // root second. ResourceUtils.getFile also throws for a resource inside a jar, which is
        // handled like a missing file and leaves file null.
        File file = null;
        try {
            file = ResourceUtils.getFile("classpath:properties/corba.properties");
        } catch (FileNotFoundException e) {
            try {
                file = ResourceUtils.getFile("classpath:corba.properties");
            } catch (FileNotFoundException fe) {
                logger.info("这个环境里没有存放平台的corba配置文件", fe);
            }
        }

        try {
            // With no file found, the CORBA client settings are left as they were.
            if (file != null && file.exists()) {
                Properties properties = new Properties();
                try (FileInputStream in = new FileInputStream(file)) {
                    properties.load(in);
                }
                // Only non-blank NameService and InstanceIdentity values overwrite the CORBA
                // client settings, so a file with one of the keys updates just that one.
                String url = properties.getProperty("NameService");
                String name = properties.getProperty("InstanceIdentity");
                if (StringUtils.isNotBlank(url)) {
                    jacorbClientMapProperties.setUrl(url);
                }
                if (StringUtils.isNotBlank(name)) {
                    jacorbClientMapProperties.setInstanceIdentity(name);
                }

            }
        } catch (IOException e) {
            // A read error is logged and startup continues with the settings unchanged.
            logger.error("读取平台的corb配置文件出现了错误", e);
        }

    }


    /**
     * Builds a fixed sysAdmin session with this host's IP from WebUtil.getLocalIp and the PRIVACY
     * secret level converted to a string, then hands it to WebUtil.setSessionInfo; in run it comes
     * before initClearSession and initSetting.
     */
    public void initSysadmin() {
        //初始化用于查询配置的用户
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
        // The launch mode is set to WebApp first. The same contextInfoFetcher is then registered
        // with InvocationUtility and stored in the interceptor's static sessionContext, so both
        // paths use one fetcher.
        ClientContextVariable.setClientLanuchMode(LaunchModeEnum.WebApp);
        InvocationUtility.registerIInvocationContext(contextInfoFetcher);
        JacorbClientRequestInterceptor.sessionContext = contextInfoFetcher;
        System.out.println("----初始化用于查询配置的用户完成----");

        System.out.println("----开始扫描有VciConfigModule注解的类----");
        // Every bean whose class carries VciConfigModule is inspected; a null or empty name array
        // skips the scan.
        String[] namesForAnnotation = ApplicationContextProvider.getApplicationContext().getBeanNamesForAnnotation(VciConfigModule.class);
        if(namesForAnnotation!=null && namesForAnnotation.length>0){
            for(String beanName : namesForAnnotation){
                Object bean = ApplicationContextProvider.getApplicationContext().getBean(beanName);
                List<Field> fields = WebUtil.getAllFieldForObj(bean.getClass());
                //用于检查是否有相同的参数被打上标
                Map<String, Field> configFieldMap = new HashMap<>();
                List<Field> hasConfigFields = fields.stream().filter(s -> {
                    s.setAccessible(true);
                    return s.isAnnotationPresent(VciConfigField.class);
                }).collect(Collectors.toList());
                if(!CollectionUtils.isEmpty(hasConfigFields)){
                    hasConfigFields.stream().forEach(field -> {
                        field.setAccessible(true);
                        VciConfigField vciConfigField = field.getAnnotation(VciConfigField.class);
                        if (vciConfigField == null) {
                            vciConfigField = field.getDeclaredAnnotation(VciConfigField.class);
                        }
                        // Fields are keyed by the annotation's value in a map local to this bean;
                        // a second field with the same value replaces the first.
                        configFieldMap.put(vciConfigField.value(), field);
                    });
                }

            }
        }
        // The configured flag is overwritten: it becomes true only when both client session
        // timeout checking and the secret flag are on, so true and false gives false.
        webProperties.setCheckSecretOnProcessStart(webProperties.isCheckClientSessionTimeout() && webProperties.isSecretRight());
        // Outside debug mode QUERY_BY_CACHE is not touched, so it keeps its prior value.
        if (webProperties.isDebug()) {
            // 调试模式下不从缓存查询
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
