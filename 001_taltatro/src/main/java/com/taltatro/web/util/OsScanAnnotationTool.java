/*
 * Collects platform model definitions from annotated Java classes and sends them in one batch to
 * btmIOService.importBtmTypes. The public scanAnnotation2OSServer overloads turn their string
 * arguments into lists with VciBaseUtil.str2List and call doScanAnnotation2OSServer. That method
 * gathers candidate classes by package through Reflections and by explicit class name, drops
 * excluded names, then parses lifecycle enums, plain enums, business types and link types in that
 * order. Each parser fills a map that lives for one scan call and is keyed by the lowercased id:
 * lifecycle, enum, business and link maps reject repeated ids, while the status and attribute maps
 * merge them. At the end the map values are wrapped into one OsBtmTypeExportDTO.
 */
package com.taltatro.web.util;

import com.taltatro.starter.web.annotation.Column;
import com.taltatro.starter.web.annotation.Transient;
import com.taltatro.starter.web.annotation.VciBtmType;
import com.taltatro.starter.web.annotation.VciEnum;
import com.taltatro.starter.web.annotation.VciFieldType;
import com.taltatro.starter.web.annotation.VciLifeCycle;
import com.taltatro.starter.web.annotation.VciLifeCycleTranEvent;
import com.taltatro.starter.web.annotation.VciLifeCycleTrans;
import com.taltatro.starter.web.annotation.VciLinkType;
import com.taltatro.starter.web.annotation.VciPlatformScan;
import com.taltatro.starter.web.annotation.VciUseEnum;
import com.taltatro.starter.web.annotation.VciUseRefer;
import com.taltatro.starter.web.enumpck.BaseEnum;
import com.taltatro.starter.web.enumpck.BaseEnumInt;
import com.taltatro.starter.web.enumpck.VciFieldTypeEnum;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.util.ApplicationContextProvider;
import com.taltatro.starter.web.util.VciBaseUtil;
import com.taltatro.web.bo.BtmOrLinkProcessAttributeInfo;
import com.taltatro.web.constant.FieldConstant;
import com.taltatro.web.dto.OsAttributeDTO;
import com.taltatro.web.dto.OsBtmTypeDTO;
import com.taltatro.web.dto.OsBtmTypeExportDTO;
import com.taltatro.web.dto.OsBtmTypeLinkAttributesDTO;
import com.taltatro.web.dto.OsEnumDTO;
import com.taltatro.web.dto.OsLifeCycleDTO;
import com.taltatro.web.dto.OsLifeCycleLineDTO;
import com.taltatro.web.dto.OsLinkTypeDTO;
import com.taltatro.web.dto.OsStatusDTO;
import com.taltatro.web.service.WebBtmIOServiceI;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.reflections.Reflections;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * 针对注解扫描路径
 */
@Component
public class OsScanAnnotationTool {
    /**
     * Receives the single OsBtmTypeExportDTO built at the end of each scan. Nothing is sent before
     * every class has been parsed, so an exception in any parse step means no import call is made.
     */
    @Autowired
    private WebBtmIOServiceI btmIOService;

    /**
     * Logs each class as it is parsed, and the cause when an explicitly named entity class cannot
     * be loaded.
     */
    private Logger logger = LoggerFactory.getLogger(this.getClass());

    public static final String CHECK_TABLE_EXIST = "check-table-exist";
    /**
     * 序列化字段名称
     */
    private static final String SERIALVERSION_FIELD_NAME = "serialVersionUID";

    /**
     * Package-only form: entity and exclusion lists are null, so classes come only from the
     * package scan, or from VciPlatformScan beans when the package list turns out empty.
     */
    public void scanAnnotation2OSServer(String packageName) throws VciBaseException {
        List<String> packageNameCollection = VciBaseUtil.str2List(packageName);
        List<String> entityCollection = null;
        List<String> unScanEntityCollection = null;
        this.doScanAnnotation2OSServer(packageNameCollection, entityCollection, unScanEntityCollection);
    }

    /**
     * Adds explicitly named classes, loaded by fully qualified name with Class.forName, to
     * whatever the package scan finds; nothing is excluded.
     */
    public void scanAnnotation2OSServer(String packageName, String entityNames) throws VciBaseException {
        List<String> packageNameCollection = VciBaseUtil.str2List(packageName);
        List<String> entityCollection = VciBaseUtil.str2List(entityNames);
        List<String> unScanEntityCollection = null;
        this.doScanAnnotation2OSServer(packageNameCollection, entityCollection, unScanEntityCollection);
    }

    /**
     * Full form: after classes are collected from packages and explicit names, any class whose
     * fully qualified name is in the exclusion list is dropped before parsing.
     */
    public void scanAnnotation2OSServer(String packageName, String entityNames, String unScanEntityNames) throws VciBaseException {
        List<String> packageNameCollection = VciBaseUtil.str2List(packageName);
        List<String> entityCollection = VciBaseUtil.str2List(entityNames);
        List<String> unScanEntityCollection = VciBaseUtil.str2List(unScanEntityNames);
        this.doScanAnnotation2OSServer(packageNameCollection, entityCollection, unScanEntityCollection);
    }

    /**
     * 扫描当前当前的包含的内容
     */
    private void scanClassForPackage(List<Class<?>> lifeCycleClassList, List<Class<?>> enumClassList,
                                     List<Class<?>> btmTypeClassList, List<Class<?>> linkTypeClassList, Collection<String> packageNameList) {
        // An empty or null package list is not an error. Packages are then read from the value
        // arrays of VciPlatformScan on Spring beans, which needs ApplicationContextProvider to
        // already hold the application context.
        if (CollectionUtils.isEmpty(packageNameList)) {
            List<String> tempPackageList = new ArrayList<>();
            Map<String, Object> withBeanMap = ApplicationContextProvider.getApplicationContext().getBeansWithAnnotation(VciPlatformScan.class);
            if (!CollectionUtils.isEmpty(withBeanMap)) {
                for (String beanName : withBeanMap.keySet()) {
                    Object bean = withBeanMap.get(beanName);
                    // The returned bean map can hold beans whose runtime class does not carry the
                    // annotation directly. Only beans where getAnnotation on bean.getClass()
                    // succeeds add packages, which keeps the value() call away from a null
                    // annotation.
                    if (bean.getClass().isAnnotationPresent(VciPlatformScan.class)) {
                        VciPlatformScan vciPlatformScan = bean.getClass().getAnnotation(VciPlatformScan.class);
                        String[] values = vciPlatformScan.value();
                        if (values != null && values.length > 0) {
                            for (String value : values) {
                                tempPackageList.add(value);
                            }
                        }
                    }
                }
            }
            // If no bean supplies packages, the list stays empty and the loop below does nothing,
            // so only explicitly named entities get scanned.
            packageNameList = tempPackageList;
        }
        for (String packName : packageNameList) {
            // A new Reflections instance is built per package. A class under two listed or nested
            // packages is added twice, and the scanedClassList checks in doScanAnnotation2OSServer
            // absorb that.
            Reflections reflections = new Reflections(packName);
            // Each of the four annotation kinds is queried separately and Transient classes are
            // skipped. A class carrying several of these annotations goes into several lists and
            // is parsed once per kind.
            Set<Class<?>> vciLifeCycleSet = reflections.getTypesAnnotatedWith(VciLifeCycle.class);
            if (!CollectionUtils.isEmpty(vciLifeCycleSet)) {
                vciLifeCycleSet.stream().forEach((classObj) -> {
                    if (!classObj.isAnnotationPresent(Transient.class)) {
                        lifeCycleClassList.add(classObj);
                    }
                });
            }
            Set<Class<?>> vciEnumSet = reflections.getTypesAnnotatedWith(VciEnum.class);
            if (!CollectionUtils.isEmpty(vciEnumSet)) {
                vciEnumSet.stream().forEach((classObj) -> {
                    if (!classObj.isAnnotationPresent(Transient.class)) {
                        enumClassList.add(classObj);
                    }
                });
            }
            Set<Class<?>> vciBtmTypeSet = reflections.getTypesAnnotatedWith(VciBtmType.class);
            if (!CollectionUtils.isEmpty(vciBtmTypeSet)) {
                vciBtmTypeSet.stream().forEach((classObj) -> {
                    if (!classObj.isAnnotationPresent(Transient.class)) {
                        btmTypeClassList.add(classObj);
                    }
                });
            }
            Set<Class<?>> vciLinkTypeSet = reflections.getTypesAnnotatedWith(VciLinkType.class);
            if (!CollectionUtils.isEmpty(vciLinkTypeSet)) {
                vciLinkTypeSet.stream().forEach((classObj) -> {
                    if (!classObj.isAnnotationPresent(Transient.class)) {
                        linkTypeClassList.add(classObj);
                    }
                });
            }
        }
    }

    /**
     * Loads each named class and adds it to every list whose annotation it carries. Only the
     * business-type branch checks Transient here; lifecycle, enum and link classes named
     * explicitly are added whether or not they are Transient.
     */
    private void scanClassForEntity(List<Class<?>> lifeCycleClassList, List<Class<?>> enumClassList,
                                    List<Class<?>> btmTypeClassList, List<Class<?>> linkTypeClassList, Collection<String> entityNameList) throws VciBaseException {
        if (!CollectionUtils.isEmpty(entityNameList)) {
            for (String entityName : entityNameList) {
                try {
                    Class entityClass = Class.forName(entityName);
                    if (entityClass.isAnnotationPresent(VciBtmType.class) && !entityClass.isAnnotationPresent(Transient.class)) {
                        btmTypeClassList.add(entityClass);
                    }
                    if (entityClass.isAnnotationPresent(VciLifeCycle.class)) {
                        lifeCycleClassList.add(entityClass);
                    }
                    if (entityClass.isAnnotationPresent(VciEnum.class)) {
                        enumClassList.add(entityClass);
                    }
                    if (entityClass.isAnnotationPresent(VciLinkType.class)) {
                        linkTypeClassList.add(entityClass);
                    }
                } catch (ClassNotFoundException e) {
                    if (logger.isErrorEnabled()) {
                        logger.error("扫描业务类型相关内容出现了错误", e);
                    }
                    throw new VciBaseException("扫描业务类型相关内容的时候发现实体类{0}不存在", new String[]{entityName}, e);
                }
            }
        }
    }

    /**
     * Two-argument form with no exclusion list.
     */
    public void doScanAnnotation2OSServer(Collection<String> packageNameCollection, Collection<String> entityCollection) throws VciBaseException {
        doScanAnnotation2OSServer(packageNameCollection, entityCollection, null);
    }

    /**
     * 进行相关扫描，并且将相关对象优先保存到OS平台
     *
     * @throws VciBaseException
     */
    public void doScanAnnotation2OSServer(Collection<String> packageNameCollection, Collection<String> entityCollection, Collection<String> unScanEntityCollection) throws VciBaseException {
        this.logger.info("执行扫描平台中的相关对象");
        // These six maps are the scan's only accumulated state. Keys are lowercased ids, so ids
        // that differ only by case collide.
        Map<String, OsStatusDTO> statusDTOMap = new HashMap<String, OsStatusDTO>();
        Map<String, OsLifeCycleDTO> lifeCycleDTOMap = new HashMap<String, OsLifeCycleDTO>();
        Map<String, OsEnumDTO> enumDTOMap = new HashMap<String, OsEnumDTO>();
        Map<String, OsAttributeDTO> attributeDTOMap = new HashMap<String, OsAttributeDTO>();
        Map<String, OsBtmTypeDTO> btmTypeDTOMap = new HashMap<String, OsBtmTypeDTO>();
        Map<String, OsLinkTypeDTO> linkTypeDTOMap = new HashMap<String, OsLinkTypeDTO>();

        // 初始化相关内容的class对象
        List<Class<?>> lifeCycleClassList = new ArrayList<>();
        List<Class<?>> enumClassList = new ArrayList<Class<?>>();
        List<Class<?>> btmTypeClassList = new ArrayList<>();
        List<Class<?>> linkTypeClassList = new ArrayList<Class<?>>();

        // The package scan runs first and explicit entities are appended, so a list may hold the
        // same Class twice.
        this.scanClassForPackage(lifeCycleClassList, enumClassList, btmTypeClassList, linkTypeClassList, packageNameCollection);
        this.scanClassForEntity(lifeCycleClassList, enumClassList, btmTypeClassList, linkTypeClassList, entityCollection);

        // Exclusion runs after both collection steps, so it also removes a class that was named
        // explicitly. Matching is by exact fully qualified class name.
        if (!CollectionUtils.isEmpty(unScanEntityCollection)) {
            lifeCycleClassList = this.removeUnScanClass(lifeCycleClassList, unScanEntityCollection);
            enumClassList = this.removeUnScanClass(enumClassList, unScanEntityCollection);
            btmTypeClassList = this.removeUnScanClass(btmTypeClassList, unScanEntityCollection);
            linkTypeClassList = this.removeUnScanClass(linkTypeClassList, unScanEntityCollection);
        }

        // 然后进行实际的解析操作
        if (!CollectionUtils.isEmpty(lifeCycleClassList)) {
            List<Class<?>> scanedClassList = new ArrayList<>();
            Class<?> lifeClass = null;
            for (int i = 0; i < lifeCycleClassList.size(); i++) {
                lifeClass = lifeCycleClassList.get(i);
                // The contains check skips repeat entries of the same Class. Without it, a class
                // found twice would reach the duplicate-id exception in its own parse method. The
                // check is a linear search, so each loop is quadratic in the list size.
                if (!scanedClassList.contains(lifeClass)) {
                    this.scanStatusAndLifeCycle(lifeClass, statusDTOMap, lifeCycleDTOMap);
                    scanedClassList.add(lifeClass);
                }
            }
        }
        if (!CollectionUtils.isEmpty(enumClassList)) {
            List<Class<?>> scanedClassList = new ArrayList<>();
            Class<?> enumClass = null;
            for (int i = 0; i < enumClassList.size(); i++) {
                enumClass = enumClassList.get(i);
                if (!scanedClassList.contains(enumClass)) {
                    this.scanEnum(enumClass, enumDTOMap);
                    scanedClassList.add(enumClass);
                }
            }
        }
        // Business types write into the same attributeDTOMap that link types read and merge into
        // later.
        if (!CollectionUtils.isEmpty(btmTypeClassList)) {
            List<Class<?>> scanedClassList = new ArrayList<>();
            Class<?> btmTypeClass = null;
            for (int i = 0; i < btmTypeClassList.size(); i++) {
                btmTypeClass = btmTypeClassList.get(i);
                if (!scanedClassList.contains(btmTypeClass)) {
                    this.scanAttributeAndBtmType(btmTypeClass, attributeDTOMap, btmTypeDTOMap);
                    scanedClassList.add(btmTypeClass);
                }
            }
        }
        if (!CollectionUtils.isEmpty(linkTypeClassList)) {
            List<Class<?>> scanedClassList = new ArrayList<Class<?>>();
            Class<?> linkTypeClass = null;
            for (int i = 0; i < linkTypeClassList.size(); i++) {
                linkTypeClass = linkTypeClassList.get(i);
                if (!scanedClassList.contains(linkTypeClass)) {
                    this.scanAttributeAndLinkType(linkTypeClass, attributeDTOMap, linkTypeDTOMap);
                    scanedClassList.add(linkTypeClass);
                }
            }
        }
        // The map values are handed over as they stand. Each list follows HashMap iteration order,
        // not scan order.
        OsBtmTypeExportDTO btmTypeExportDTO = new OsBtmTypeExportDTO();
        btmTypeExportDTO.setAttributeDTOList(attributeDTOMap.values());
        btmTypeExportDTO.setLifeCycleDTOList(lifeCycleDTOMap.values());
        btmTypeExportDTO.setStatusDTOList(statusDTOMap.values());
        btmTypeExportDTO.setEnumDTOList(enumDTOMap.values());
        btmTypeExportDTO.setBtmTypeDTOList(btmTypeDTOMap.values());
        btmTypeExportDTO.setLinkTypeDTOList(linkTypeDTOMap.values());
        // One import call for everything collected. Validation errors thrown above prevent it
        // entirely.
        this.btmIOService.importBtmTypes(btmTypeExportDTO);
    }

    /**
     * 去除不扫描的对象
     *
     * @param beanList
     * @param unScanEntityCollection
     * @return
     */
    private List<Class<?>> removeUnScanClass(Collection<Class<?>> beanList, Collection<String> unScanEntityCollection) {
        // Builds a new list instead of removing in place; a null or empty input gives an empty
        // list. The caller only calls this with a non-empty exclusion collection, which the
        // contains call needs.
        List<Class<?>> needScanClassList = new ArrayList<Class<?>>();
        if (!CollectionUtils.isEmpty(beanList)) {
            for (Class<?> cl : beanList) {
                if (!unScanEntityCollection.contains(cl.getName())) {
                    needScanClassList.add(cl);
                }
            }
        }
        return needScanClassList;
    }

    private void scanAttributeAndLinkType(Class<?> linkTypeClass, Map<String, OsAttributeDTO> attributeDTOMap,
                                          Map<String, OsLinkTypeDTO> linkTypeDTOMap) {
        String className = linkTypeClass.getName();
        this.logger.info("链接类型的类==" + className);
        OsLinkTypeDTO linkTypeDTO = new OsLinkTypeDTO();
        // For link types the annotation is mandatory. Without it the method throws instead of
        // using defaults, as the business-type path does.
        if (linkTypeClass.isAnnotationPresent(VciLinkType.class)) {
            VciLinkType linkType = linkTypeClass.getAnnotation(VciLinkType.class);
            linkTypeDTO.setId(linkType.name());
            linkTypeDTO.setName(linkType.text());
            linkTypeDTO.setFromBtmType(this.arrays2String(linkType.fromBtmTypes()));
            linkTypeDTO.setToBtmType(this.arrays2String(linkType.toBtmTypes()));
            // The default id is the simple class name passed through VciBaseUtil.toLowForFirst,
            // with a trailing "DO" cut. For example, if that gives "partUsageDO", the id becomes
            // "partUsage".
            if (StringUtils.isBlank(linkTypeDTO.getId())) {
                linkTypeDTO.setId(VciBaseUtil.toLowForFirst(linkTypeClass.getSimpleName()));
                if (linkTypeDTO.getId().endsWith("DO")) {
                    linkTypeDTO.setId(linkTypeDTO.getId().substring(0, linkTypeDTO.getId().length() - 2));
                }
            }
            // The duplicate check uses the lowercased id, so two link classes whose ids differ
            // only by case conflict and the scan aborts.
            if (linkTypeDTOMap.containsKey(linkTypeDTO.getId().toLowerCase())) {
                throw new VciBaseException("链接类型{0}[{1}]在系统中已经存在，请不要重复添加；与之相同名称的链接类型类路径为{2}", new Object[]{linkTypeDTO.getId(),
                        linkTypeDTO.getName(), linkTypeDTOMap.get(linkTypeDTO.getId().toLowerCase().trim()).getClassFullName()});
            }
            // 进行属性的相关操作
            List<Field> fields = new ArrayList<>();
            // Only fields declared on this class are read; fields inherited from a superclass are
            // not scanned.
            Collections.addAll(fields, linkTypeClass.getDeclaredFields());
            List<OsBtmTypeLinkAttributesDTO> linkTypeAttributeVOList = new ArrayList<>();
            BtmOrLinkProcessAttributeInfo processAttributeInfo = new BtmOrLinkProcessAttributeInfo();
            processAttributeInfo.setId(linkTypeClass.getName());
            processAttributeInfo.setName(linkTypeDTO.getName());
            // Marks the attribute context as a link type. The secret, revision and lifecycle flags
            // that the business-type path sets are not set here.
            processAttributeInfo.setLinkType(true);
            this.scanAttributes(fields, attributeDTOMap, linkTypeAttributeVOList, processAttributeInfo);
            linkTypeDTO.setAttributesDTOList(linkTypeAttributeVOList);
            // Stored under the trimmed, lowercased id, the same key the duplicate check above
            // looks up.
            linkTypeDTOMap.put(linkTypeDTO.getId().toLowerCase().trim(), linkTypeDTO);
        } else {
            throw new VciBaseException("链接类型类必须要添加VciLinkType", new Object[]{className});
        }
    }

    /**
     * Both link and business types join annotation arrays through this wrapper, so they share one
     * format.
     */
    private String arrays2String(String[] arrays) {
        return VciBaseUtil.array2String(arrays);
    }

    /**
     * 处理属性
     *
     * @param fields
     * @param useAttributeVOList
     */
    private void scanAttributes(List<Field> fields, Map<String, OsAttributeDTO> attributeDTOMap, List<OsBtmTypeLinkAttributesDTO> useAttributeVOList, BtmOrLinkProcessAttributeInfo processAttributeInfo) {
        // Each field gets a fresh OsAttributeDTO. scanField2Attribute fills it and also registers
        // or merges it in the shared attributeDTOMap.
        for (Field field : fields) {
            field.setAccessible(true);
            OsAttributeDTO attributeDTO = new OsAttributeDTO();
            this.scanField2Attribute(field, attributeDTO, attributeDTOMap, processAttributeInfo);
            // 如果属性有对应的数据类型，那么就将属性和业务类型/链接类型进行关联
            if (StringUtils.isNotBlank(attributeDTO.getAttributeDataType())) {
                OsBtmTypeLinkAttributesDTO linkAttributesDTO = new OsBtmTypeLinkAttributesDTO();
                // The entry copies this field's own DTO, not the merged map entry. Its length is
                // this field's value even if another class widened the shared attribute.
                this.copyAttribute2BtmTypeLink(linkAttributesDTO, attributeDTO);
                useAttributeVOList.add(linkAttributesDTO);
            }
        }
    }

    private void scanAttributeAndBtmType(Class<?> btmTypeClass, Map<String, OsAttributeDTO> attributeDTOMap, Map<String, OsBtmTypeDTO> btmTypeDTOMap) {
        String className = btmTypeClass.getName();
        this.logger.info("业务类型的类==" + className);
        OsBtmTypeDTO btmTypeDTO = new OsBtmTypeDTO();
        // With the annotation, id, name, description, lifecycle, revision settings and version
        // rule come from it. subLifeCycle is joined only when non-empty, so an empty array leaves
        // the sub-lifecycle unset.
        if (btmTypeClass.isAnnotationPresent(VciBtmType.class)) {
            VciBtmType vciBtmType = btmTypeClass.getAnnotation(VciBtmType.class);
            btmTypeDTO.setId(vciBtmType.name());
            btmTypeDTO.setName(vciBtmType.text());
            btmTypeDTO.setDescription(vciBtmType.description());
            btmTypeDTO.setLifeCycleId(vciBtmType.lifeCycle());
            String[] subLifeCycles = vciBtmType.subLifeCycle();
            if (subLifeCycles != null && subLifeCycles.length > 0) {
                btmTypeDTO.setSubLifeCycleId(this.arrays2String(subLifeCycles));
            }
            btmTypeDTO.setInputRevisionFlag(vciBtmType.revisionRuleInput());
            btmTypeDTO.setRevisionRuleId(vciBtmType.revisionRule());
            btmTypeDTO.setVersionRule(vciBtmType.versionRule().getValue());
        } else {
            // Without the annotation the type is not secret, has a blank lifecycle and no manual
            // revision input, and its id falls back to the class name below.
            btmTypeDTO.setSecretFlag(false);
            btmTypeDTO.setLifeCycleId("");
            btmTypeDTO.setInputRevisionFlag(false);
        }
        if (StringUtils.isBlank(btmTypeDTO.getId())) {
            // Same default as link types, for example a derived "partDO" becomes id "part".
            btmTypeDTO.setId(VciBaseUtil.toLowForFirst(btmTypeClass.getSimpleName()));
            if (btmTypeDTO.getId().endsWith("DO")) {
                btmTypeDTO.setId(btmTypeDTO.getId().substring(0, btmTypeDTO.getId().length() - 2));
            }
        }
        // The id may be at most 18 characters, checked after the DO suffix is removed. A derived
        // id of 19 characters fails here even when the annotation gave no name.
        if (btmTypeDTO.getId().length() > 18) {
            throw new VciBaseException("业务类型[{0}]名称的长度不能超过18位，当前为{1}", new String[]{btmTypeDTO.getName(), btmTypeDTO.getId()});
        }
        // The lifecycle flag depends only on whether a lifecycle id is present. Whether that id
        // matches a scanned lifecycle is not checked here.
        if (StringUtils.isBlank(btmTypeDTO.getLifeCycleId())) {
            btmTypeDTO.setLifeCycleFlag(false);
        } else {
            btmTypeDTO.setLifeCycleFlag(true);
        }
        btmTypeDTO.setClassFullName(className);
        btmTypeDTO.setImplClass(className);

        // The revision flag is true when a revision rule id is set or manual revision input is
        // allowed. For example, revisionRule "" with revisionRuleInput true still gives true; only
        // a blank rule with false input gives false.
        if (!StringUtils.isNotBlank(btmTypeDTO.getRevisionRuleId()) && !btmTypeDTO.isInputRevisionFlag()) {
            btmTypeDTO.setRevisionFlag(false);
        } else {
            btmTypeDTO.setRevisionFlag(true);
        }
        // The duplicate check comes before any field is scanned, so a duplicate aborts without
        // adding to attributeDTOMap.
        if (btmTypeDTOMap.containsKey(btmTypeDTO.getId().toLowerCase())) {
            throw new VciBaseException("业务类型{0}[{1}]在系统中已经存在，请不要重复添加；与之相同名称的业务类型类路径为{2}", new Object[]{btmTypeDTO.getId(),
                    btmTypeDTO.getName(), btmTypeDTOMap.get(btmTypeDTO.getId().toLowerCase().trim()).getClassFullName()});
        }
        // 处理属性的相关操作
        BtmOrLinkProcessAttributeInfo processAttributeInfo = new BtmOrLinkProcessAttributeInfo();
        // Carries the owner's class name, display name and secret, revision and lifecycle flags
        // into the attribute scan.
        processAttributeInfo.setId(className);
        processAttributeInfo.setName(btmTypeDTO.getName());
        processAttributeInfo.setSecret(btmTypeDTO.isSecretFlag());
        processAttributeInfo.setRevision(btmTypeDTO.isRevisionFlag());
        processAttributeInfo.setLinkType(false);
        processAttributeInfo.setLifeCycle(btmTypeDTO.isLifeCycleFlag());
        List<Field> fields = new ArrayList<Field>();
        Collections.addAll(fields, btmTypeClass.getDeclaredFields());
        List<OsBtmTypeLinkAttributesDTO> btmTypeLinkAttributesDTOList = new ArrayList<>();
        this.scanAttributes(fields, attributeDTOMap, btmTypeLinkAttributesDTOList, processAttributeInfo);
        btmTypeDTO.setAttributesDTOList(btmTypeLinkAttributesDTOList);
        btmTypeDTOMap.put(btmTypeDTO.getId().toLowerCase().trim(), btmTypeDTO);
    }

    private void scanField2Attribute(Field field, OsAttributeDTO attributeDTO,
                                     Map<String, OsAttributeDTO> attributeDTOMap, BtmOrLinkProcessAttributeInfo processAttributeInfo) {
        // Skipped fields return with attributeDTO untouched, which scanAttributes reads as "not an
        // attribute". serialVersionUID is matched ignoring case.
        if (field.isAnnotationPresent(Transient.class) || SERIALVERSION_FIELD_NAME.equalsIgnoreCase(field.getName())
                || Modifier.isStatic(field.getModifiers())) {
            // 缺省属性不进行任何的扫描
            return;
        }
        // Column supplies the id, the display name from columnDefinition, nullability, default
        // value, enum and refer ids, length, precision, scale and range. A blank Column name falls
        // back to the Java field name.
        if (field.isAnnotationPresent(Column.class)) {
            Column column = field.getAnnotation(Column.class);
            attributeDTO.setId(column.name());
            if (StringUtils.isBlank(attributeDTO.getId())) {
                attributeDTO.setId(field.getName());
            }
            attributeDTO.setName(column.columnDefinition());
            attributeDTO.setNullableFlag(column.nullable());
            attributeDTO.setDefaultValue(column.defaultValue());
            attributeDTO.setEnumId(column.useEnum());
            attributeDTO.setBtmTypeId(column.useRefer());
            attributeDTO.setAttrLength(column.length());
            attributeDTO.setPrecisionLength(column.precision());
            attributeDTO.setScaleLength(column.scale());
            String[] ranges = column.range();
            if (ranges != null && ranges.length > 0) {
                attributeDTO.setRange(VciBaseUtil.array2String(ranges));
            }
        } else {
            // Without Column the attribute is nullable and named after the field. Its length stays
            // null until it is set to 0 further down.
            attributeDTO.setNullableFlag(true);
            attributeDTO.setId(field.getName());
        }
        // Reserved names are compared after Locale.ROOT lowercasing, so the check does not depend
        // on the default locale. Such fields return before a data type is set and are left out of
        // both the type's attribute list and attributeDTOMap.
        String attrLowId = attributeDTO.getId().toLowerCase(Locale.ROOT);
        if (FieldConstant.REVISION_MANAGE_FIELD_MAP.containsKey(attrLowId) || FieldConstant.BASIC_FIELD_MAP.containsKey(attrLowId)
                || FieldConstant.BASE_MODEL_COMPATIBILITY_MAP.containsKey(attrLowId)
                || FieldConstant.LIFECYCLE_MANAGE_FIELD_MAP.containsKey(attrLowId)
                || FieldConstant.LINK_TYPE_FIELD_MAP.containsKey(attrLowId)) {
            return;
        }
        if (StringUtils.isBlank(attributeDTO.getId())) {
            attributeDTO.setId(field.getName());
        }
        // The display name defaults to the id. For example, a field "partCode" with a blank
        // columnDefinition gets the name "partCode".
        if (StringUtils.isBlank(attributeDTO.getName())) {
            attributeDTO.setName(attributeDTO.getId());
        }
        // Key for the merge lookup at the end of this method.
        String attributeLowerId = attributeDTO.getId().toLowerCase();

        Class<?> fieldType = field.getType();
        // An explicit VciFieldType wins over the Java type. Booleans get length 5 and file paths
        // 50, replacing any Column length.
        if (field.isAnnotationPresent(VciFieldType.class)) {
            VciFieldType vciFieldType = field.getAnnotation(VciFieldType.class);
            VciFieldTypeEnum fieldTypeEum = vciFieldType.value();
            if (fieldTypeEum == null) {
                attributeDTO.setAttributeDataType(VciFieldTypeEnum.VTString.name());
            } else {
                if (fieldTypeEum.equals(VciFieldTypeEnum.VTBoolean)) {
                    // 如果是布尔型，长度默认为5
                    attributeDTO.setAttrLength(5);
                }
                if (fieldTypeEum.equals(VciFieldTypeEnum.VTFilePath)) {
                    // 如果是文件型，长度默认为50
                    attributeDTO.setAttrLength(50);
                }
                attributeDTO.setAttributeDataType(fieldTypeEum.name());
            }
        } else {
            // Without VciFieldType the type is inferred by exact class match: int and short map to
            // VTInteger, long to VTLong, float, double, BigDecimal and BigInteger to VTDouble,
            // Date and Timestamp to VTDateTime. Everything else, including boolean and enum
            // fields, maps to VTString.
            if (fieldType.equals(Integer.class) || fieldType.equals(int.class)
                    || fieldType.equals(Short.class) || fieldType.equals(short.class)) {
                // 整形的都按照int来处理
                attributeDTO.setAttributeDataType(VciFieldTypeEnum.VTInteger.name());
            } else {
                if (fieldType.equals(Long.class) || fieldType.equals(long.class)) {
                    // 长整型按照VTLong进行处理
                    attributeDTO.setAttributeDataType(VciFieldTypeEnum.VTLong.name());
                } else {
                    if (fieldType.equals(Double.class) || fieldType.equals(double.class)
                            || fieldType.equals(Float.class) || fieldType.equals(float.class)
                            || fieldType.equals(BigDecimal.class) || fieldType.equals(BigInteger.class)) {
                        // 其它浮点型默认为double
                        attributeDTO.setAttributeDataType(VciFieldTypeEnum.VTDouble.name());
                    } else {
                        if (fieldType.equals(Date.class) || fieldType.equals(Timestamp.class)) {
                            attributeDTO.setAttributeDataType(VciFieldTypeEnum.VTDateTime.name());
                        } else {
                            // 剩余类型都为字符串
                            attributeDTO.setAttributeDataType(VciFieldTypeEnum.VTString.name());
                        }
                    }
                }
            }
        }
        // A null length becomes 0, so the default-length checks below can compare with 0.
        if (attributeDTO.getAttrLength() == null) {
            attributeDTO.setAttrLength(0);
        }
        // 给浮点型的默认长度为8个字节
        if (attributeDTO.getAttrLength() == 0 && (VciFieldTypeEnum.VTDouble.name()
                .equals(attributeDTO.getAttributeDataType()) || fieldType
                .equals(Double.class) || fieldType.equals(double.class) || fieldType
                .equals(Float.class) || fieldType.equals(float.class) || fieldType
                .equals(BigDecimal.class) || fieldType.equals(BigInteger.class))) {
            // 默认给8个字节的长度
            attributeDTO.setAttrLength(8);
        }

        // 如果没有设置当前属性引用的业务类型，那么查看当前的属性是否有引用的业务类型
        if (StringUtils.isBlank(attributeDTO.getBtmTypeId()) && field.isAnnotationPresent(VciUseRefer.class)) {
            VciUseRefer refer = field.getAnnotation(VciUseRefer.class);
            attributeDTO.setBtmTypeId(refer.value());
        }
        // 同理，查看字段上是否定义了枚举类
        if (StringUtils.isBlank(attributeDTO.getEnumId()) && field.isAnnotationPresent(VciUseEnum.class)) {
            VciUseEnum useEnum = field.getAnnotation(VciUseEnum.class);
            attributeDTO.setEnumId(useEnum.value());
        }

        /**
         * 如果是字符串，那么根据情况添加对应的长度
         */
        if (attributeDTO.getAttrLength() == 0 && VciFieldTypeEnum.VTString.name().equals(attributeDTO.getAttributeDataType())) {
            if (StringUtils.isNotBlank(attributeDTO.getBtmTypeId()) || StringUtils.isNotBlank(attributeDTO.getEnumId())) {
                attributeDTO.setAttrLength(50);
            } else {
                attributeDTO.setAttrLength(150);
            }
        }

        // When the same attribute id appears in several classes, the first DTO is kept and only
        // its length is widened to the larger value. For example, lengths 150 then 50 stay 150,
        // while 50 then 150 become 150. The later type and name are not merged.
        if (attributeDTOMap.containsKey(attributeLowerId)) {
            OsAttributeDTO existAttributeDTO = attributeDTOMap.get(attributeLowerId);
            if (existAttributeDTO.getAttrLength() < attributeDTO.getAttrLength()) {
                existAttributeDTO.setAttrLength(attributeDTO.getAttrLength());
            }
        } else {
            attributeDTOMap.put(attributeDTO.getId().trim().toLowerCase(), attributeDTO);
        }
    }

    /**
     * Maps the attribute onto the per-type entry, with attributeDataType going to attrDataType,
     * attrLength to attributeLength and btmTypeId to referBtmTypeId.
     */
    private void copyAttribute2BtmTypeLink(OsBtmTypeLinkAttributesDTO linkAttributesDTO, OsAttributeDTO attributeDTO) {
        linkAttributesDTO.setName(attributeDTO.getName());
        linkAttributesDTO.setAttrDataType(attributeDTO.getAttributeDataType());
        linkAttributesDTO.setId(attributeDTO.getId());
        linkAttributesDTO.setAttributeLength(attributeDTO.getAttrLength());
        linkAttributesDTO.setDefaultValue(attributeDTO.getDefaultValue());
        linkAttributesDTO.setNullableFlag(attributeDTO.isNullableFlag());
        linkAttributesDTO.setPrecisionLength(attributeDTO.getPrecisionLength());
        linkAttributesDTO.setEnumId(attributeDTO.getEnumId());
        linkAttributesDTO.setReferBtmTypeId(attributeDTO.getBtmTypeId());
        linkAttributesDTO.setDescription(attributeDTO.getDescription());
    }

    private void scanEnum(Class<?> enumClass, Map<String, OsEnumDTO> enumDTOMap) {
        String className = enumClass.getName();
        this.logger.info("枚举的类==" + className);
        // Only Java enums are accepted, because the items come from getEnumConstants.
        if (!enumClass.isEnum()) {
            throw new VciBaseException("类{0}不是枚举类", new Object[]{className});
        }
        Object[] enumObjs = enumClass.getEnumConstants();

        OsEnumDTO enumDTO = new OsEnumDTO();
        if (enumClass.isAnnotationPresent(VciEnum.class)) {
            VciEnum vciEnum = enumClass.getAnnotation(VciEnum.class);
            enumDTO.setId(vciEnum.name());
            enumDTO.setName(vciEnum.text());
            // The length is fixed at 50 only when VciEnum is present; without it the length stays
            // unset.
            enumDTO.setLength(50);
            enumDTO.setDescription(vciEnum.description());
        }
        if (StringUtils.isBlank(enumDTO.getId())) {
            // The default id is the toLowForFirst form of the simple name. Unlike types, no DO
            // suffix is removed.
            enumDTO.setId(VciBaseUtil.toLowForFirst(enumClass.getSimpleName()));
        }
        if (StringUtils.isBlank(enumDTO.getName())) {
            enumDTO.setName(enumDTO.getId());
        }

        // A repeated lowercased enum id aborts the scan, and the message names the class already
        // stored under that id.
        if (enumDTOMap.containsKey(enumDTO.getId().trim().toLowerCase())) {
            throw new VciBaseException("枚举{0}[{1}]在系统中已经存在，请不要重复添加；与之相同名称的枚举类路径为{2}", new Object[]{enumDTO.getId(),
                    enumDTO.getName(), enumDTOMap.get(enumDTO.getId().toLowerCase().trim()).getClassFullName()});
        }

        Map<String, String> itemMap = new HashMap<String, String>();
        // 设置枚举的子项的值
        for (Object obj : enumObjs) {
            // Each constant must implement BaseEnum, which gives string values, or BaseEnumInt,
            // whose int values are stored as strings (value 3 becomes key "3"). Only interfaces
            // declared directly by the constant's runtime class are checked. The value data type
            // is set again for each constant, and a repeated value replaces the earlier text.
            Class<?>[] objInterfaces = obj.getClass().getInterfaces();
            if (VciBaseUtil.inArray(objInterfaces, BaseEnum.class)) {
                BaseEnum baseEnum = (BaseEnum) obj;
                enumDTO.setEnumValueDataType("string");
                itemMap.put(baseEnum.getValue(), baseEnum.getText());
            } else if (VciBaseUtil.inArray(objInterfaces, BaseEnumInt.class)) {
                BaseEnumInt baseEnum = (BaseEnumInt) obj;
                enumDTO.setEnumValueDataType("int");
                itemMap.put(baseEnum.getValue() + "", baseEnum.getText());
            } else {
                throw new VciBaseException("枚举所属的类{0}没有实现BaseEnum或者BaseEnumInt的接口，请开发人员改正", new Object[]{className});
            }
        }
        // An enum with no constants gets an empty item map and no value data type, and no error is
        // raised.
        enumDTO.setClassFullName(className);
        enumDTO.setItemMaps(itemMap);
        enumDTOMap.put(enumDTO.getId().trim().toLowerCase(), enumDTO);
    }

    private void scanStatusAndLifeCycle(Class<?> lifeCycleClass, Map<String, OsStatusDTO> statusDTOMap, Map<String, OsLifeCycleDTO> lifeCycleDTOMap) throws VciBaseException {
        this.logger.info("生命周期的类==" + lifeCycleClass.getName());
        // Lifecycle classes must be enums, because their constants are the statuses.
        if (!lifeCycleClass.isEnum()) {
            throw new VciBaseException("@VciLifeCycle这个注解只能使用在枚举类上,{0}", new Object[]{lifeCycleClass.getSimpleName()});
        }
        // Without VciLifeCycle the method does nothing, and the class adds no lifecycle or status.
        if (lifeCycleClass.isAnnotationPresent(VciLifeCycle.class)) {
            VciLifeCycle vciLifeCycle = lifeCycleClass.getAnnotation(VciLifeCycle.class);
            String id = vciLifeCycle.name();
            if (StringUtils.isBlank(id)) {
                id = VciBaseUtil.toLowForFirst(lifeCycleClass.getSimpleName());
            }
            String name = vciLifeCycle.text();
            if (StringUtils.isBlank(name)) {
                name = id;
            }
            if (lifeCycleDTOMap.containsKey(id.toLowerCase().trim())) {
                throw new VciBaseException("生命周期{0}[{1}]在系统中已经存在，请不要重复添加；与之相同的生命周期的类路径为{2}", new Object[]{id,
                        name, lifeCycleDTOMap.get(id.toLowerCase().trim()).getClassFullName()});
            }
            String className = lifeCycleClass.getName();
            OsLifeCycleDTO lifeCycleDTO = new OsLifeCycleDTO();
            lifeCycleDTO.setId(id);
            lifeCycleDTO.setName(name);
            // 首先设置所有的状态
            lifeCycleDTO.setStartStatus(vciLifeCycle.startStatus());
            Object[] enumObjs = lifeCycleClass.getEnumConstants();
            Map<String, String> statusMapInThisLifeCycle = new HashMap<String, String>();
            // Status ids and texts are read from the constants under the same BaseEnum and
            // BaseEnumInt rules as plain enums.
            for (int i = 0; i < enumObjs.length; i++) {
                Object obj = enumObjs[i];
                Class<?>[] objInterfaces = obj.getClass().getInterfaces();
                if (VciBaseUtil.inArray(objInterfaces, BaseEnum.class)) {
                    BaseEnum baseEnum = (BaseEnum) obj;
                    statusMapInThisLifeCycle.put(baseEnum.getValue(), baseEnum.getText());
                } else if (VciBaseUtil.inArray(objInterfaces, BaseEnumInt.class)) {
                    BaseEnumInt baseEnum = (BaseEnumInt) obj;
                    statusMapInThisLifeCycle.put(String.valueOf(baseEnum.getValue()), baseEnum.getText());
                } else {
                    throw new VciBaseException("生命周期所属的类{0}没有实现BaseEnum或者BaseEnumInt的接口，请开发人员改正", new Object[]{className});
                }
            }
            Map<String, String> statusMapInThisLifeCycleLower = new HashMap<String, String>();
            // A lifecycle with no statuses aborts the scan.
            if (CollectionUtils.isEmpty(statusMapInThisLifeCycle)) {
                throw new VciBaseException("生命周期{0}没有包含任何的状态", new Object[]{className});
            } else {
                // Status DTOs are shared across lifecycles by lowercased id. The first lifecycle
                // to declare a status fixes its name, and later ones reuse it. The per-lifecycle
                // lowercase map supports case-insensitive lookups below.
                for (String statusId : statusMapInThisLifeCycle.keySet()) {
                    String statusIdLower = statusId.toLowerCase().trim();
                    String statusText = statusMapInThisLifeCycle.get(statusId);
                    if (!statusDTOMap.containsKey(statusIdLower)) {
                        OsStatusDTO statusDTO = new OsStatusDTO();
                        statusDTO.setId(statusId);
                        statusDTO.setName(statusText);
                        statusDTOMap.put(statusIdLower, statusDTO);
                    }
                    statusMapInThisLifeCycleLower.put(statusIdLower, statusText);
                }
                // 已经设置了当前生命周期里面的所有状态
                if (StringUtils.isBlank(lifeCycleDTO.getStartStatus())) {
                    this.logger.info("因为没有设置生命周期的起始状态，默认第一个状态[{0}]为起始状态,在类{1}中");
                    throw new VciBaseException("没有设置起始状态", new Object[0]);
                } else {
                    if (!statusMapInThisLifeCycleLower.containsKey(lifeCycleDTO.getStartStatus().toLowerCase().trim())) {
                        throw new VciBaseException("生命周期中的起始状态{0}，在类{1}中不存在", new Object[]{
                                lifeCycleDTO.getStartStatus(), className});
                    }
                }
                // The name comes from this lifecycle's own status text, not from the shared status
                // DTO.
                lifeCycleDTO.setStartStatusName(statusMapInThisLifeCycleLower.get(lifeCycleDTO.getStartStatus()
                        .toLowerCase().trim()));
                // 这里还需要设置所有的连接线
                List<OsLifeCycleLineDTO> lineDTOList = new ArrayList<OsLifeCycleLineDTO>();
                VciLifeCycleTrans[] translations = vciLifeCycle.translations();
                // lineCount counts only accepted transitions. For example, three transitions
                // without names, the second with a blank target, get default names 连接线1 and 连接线2.
                int lineCount = 1;
                if (translations != null && translations.length > 0) {
                    for (VciLifeCycleTrans line : translations) {
                        // A transition with a blank source or target is skipped. Other transitions
                        // must use statuses of this lifecycle, or the scan throws.
                        if (StringUtils.isNotBlank(line.source()) && StringUtils.isNotBlank(line.target())) {
                            VciLifeCycleTranEvent[] listeners = line.listeners();
                            OsLifeCycleLineDTO lineDTO = new OsLifeCycleLineDTO();
                            lineDTO.setSourceLifeStatus(line.source());
                            if (!statusMapInThisLifeCycleLower.containsKey(lineDTO.getSourceLifeStatus().trim()
                                    .toLowerCase())) {
                                throw new VciBaseException("生命周期中连接线的状态{0}，在类{1}中不存在", new Object[]{
                                        lineDTO.getSourceLifeStatus(), className});
                            }
                            lineDTO.setSourceLifeStatusName(statusMapInThisLifeCycleLower.get(lineDTO
                                    .getSourceLifeStatus().trim().toLowerCase()));
                            // 设置线的目标对象
                            lineDTO.setTargetLifeStatus(line.target());
                            if (!statusMapInThisLifeCycleLower.containsKey(lineDTO.getTargetLifeStatus().trim()
                                    .toLowerCase())) {
                                throw new VciBaseException("生命周期中连接线的状态{0}，在类{1}中不存在", new Object[]{
                                        lineDTO.getTargetLifeStatus(), className});
                            }
                            lineDTO.setTargetLifeStatusName(statusMapInThisLifeCycleLower.get(lineDTO
                                    .getTargetLifeStatus().trim().toLowerCase()));
                            lineDTO.setName(line.name());
                            if (StringUtils.isBlank(lineDTO.getName())) {
                                lineDTO.setName("连接线" + lineCount);
                            }
                            // Listeners become a list of their classFullName strings; a null array
                            // gives an empty list.
                            if (listeners != null) {
                                lineDTO.setEventDTOList(Arrays.asList(listeners).stream().map(VciLifeCycleTranEvent::classFullName)
                                        .collect(Collectors.toList()));
                            } else {
                                lineDTO.setEventDTOList(new ArrayList<>());
                            }
                            lineCount++;
                            lineDTOList.add(lineDTO);
                        }
                    }
                }
                lifeCycleDTO.setLineDTOList(lineDTOList);
            }
            lifeCycleDTO.setClassFullName(className);
            // Stored under the lowercased, trimmed id, the key the duplicate check above uses.
            lifeCycleDTOMap.put(lifeCycleDTO.getId().toLowerCase().trim(), lifeCycleDTO);
        }
    }
}
