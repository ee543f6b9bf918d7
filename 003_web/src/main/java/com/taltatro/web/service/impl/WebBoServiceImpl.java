/*
 * Creates, queries, saves and deletes platform business objects for the web layer by turning
 * condition maps, saved query templates and annotated Java classes into calls on the platform
 * query and BO factory services. Type and scheme queries both run through baseQueryCBO. It copies
 * the condition map, takes out the data-right and secret flags, sorts the requested names into
 * plain, reference and underscore display attributes, merges conditions, sets paging, calls
 * findBTMObjectsV3 and then fills enum, user-name and lifecycle-status text. Saves and deletes
 * collect objects into the create, update and delete sets of a BatchCBO and pass it to
 * persistenceBatch when WebUtil.isPersistence() allows. New objects are cloned from a per-type
 * template held in a static synchronized map, so only the first creation of a type reads its type,
 * revision-rule and lifecycle data.
 */
package com.taltatro.web.service.impl;

import com.taltatro.client.common.oq.OQTool;
import com.taltatro.common.qt.object.Condition;
import com.taltatro.common.qt.object.ConditionItem;
import com.taltatro.common.qt.object.LeafInfo;
import com.taltatro.common.qt.object.OrderInfo;
import com.taltatro.common.qt.object.PageInfo;
import com.taltatro.common.qt.object.QueryTemplate;
import com.taltatro.common.utility.ObjectUtility;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.data.AttributeValue;
import com.taltatro.corba.omd.data.BusinessObject;
import com.taltatro.corba.omd.data.LinkObject;
import com.taltatro.corba.omd.qtm.QTInfo;
import com.taltatro.corba.query.ObjectQueryService;
import com.taltatro.corba.query.ObjectQueryServicePrx;
import com.taltatro.corba.query.data.BtmRefQueryOption;
import com.taltatro.corba.query.data.KV;
import com.taltatro.omd.utils.ObjectTool;
import com.taltatro.pagemodel.BatchCBO;
import com.taltatro.pagemodel.OsBtmTypeVO;
import com.taltatro.pagemodel.OsLifeCycleVO;
import com.taltatro.pagemodel.OsRevisionRuleVO;
import com.taltatro.pagemodel.OsStatusVO;
import com.taltatro.pagemodel.OsUsedAttributeVO;
import com.taltatro.starter.web.annotation.Column;
import com.taltatro.starter.web.annotation.VciFieldType;
import com.taltatro.starter.web.enumpck.BooleanEnum;
import com.taltatro.starter.web.enumpck.VciFieldTypeEnum;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.pagemodel.DataGrid;
import com.taltatro.starter.web.pagemodel.PageHelper;
import com.taltatro.starter.web.util.BeanUtilForVCI;
import com.taltatro.starter.web.util.Lcm.Func;
import com.taltatro.starter.web.util.VciBaseUtil;
import com.taltatro.starter.web.util.VciDateUtil;
import com.taltatro.starter.web.wrapper.VciQueryWrapperForDO;
import com.taltatro.web.properties.WebProperties;
import com.taltatro.web.service.SmUserQueryServiceI;
import com.taltatro.web.service.WebBoServiceI;
import com.taltatro.web.service.WebBtmServiceI;
import com.taltatro.web.service.WebEnumServiceI;
import com.taltatro.web.service.WebLifeCycleServiceI;
import com.taltatro.web.service.WebRevisionRuleServiceI;
import com.taltatro.web.service.WebStatusServiceI;
import com.taltatro.web.util.PlatformClientUtil;
import com.taltatro.web.util.WebUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * Spring service implementing WebBoServiceI. Apart from the injected collaborators, its state sits
 * in static fields shared by every instance and request: the template cache and the two base-field
 * collections.
 */
@Service
public class WebBoServiceImpl implements WebBoServiceI {
    private Logger logger = LoggerFactory.getLogger(this.getClass());


    /**
     * Prefix for the message codes passed to VciBaseException; the code noHasUserid, for example,
     * is thrown as com.taltatro.web.boService.noHasUserid, so changing the prefix changes every
     * such code this class raises.
     */
    private final String msgCodePrefix = "com.taltatro.web.boService.";

    /**
     * Resolves an enum code and a stored key to display text in the final branch of queryEnumText.
     */
    @Resource
    private WebEnumServiceI enumService;
    /**
     * Supplies the start status that becomes lcStatus when a type template is built.
     */
    @Resource
    private WebLifeCycleServiceI lifeService;
    /**
     * Supplies the map of all statuses that queryLcStatus uses to write lcstatus_text after each
     * list query.
     */
    @Resource
    private WebStatusServiceI statusService;
    /**
     * Turns user ids into names for creator_name, lastmodifier_name and ${user_name} display
     * attributes.
     */
    @Resource
    private SmUserQueryServiceI userQueryService;

    /**
     * Holds the configured defaults for the data-right and secret flags, which the control keys in
     * a condition map may override per query.
     */
    @Resource
    private WebProperties webProperties;

    /**
     * Provides type definitions for new templates and, in checkCanDelete, the attributes of other
     * types that refer to a type.
     */
    @Resource
    private WebBtmServiceI btmService;

    /**
     * Looked up only when a type names a revision rule, to take that rule's initial revision
     * value.
     */
    @Resource
    private WebRevisionRuleServiceI revisionRuleService;

    /**
     * Gives access to the query, query-template and BO factory service proxies used by every
     * remote call here.
     */
    @Resource
    private PlatformClientUtil platformClientUtil;

    /**
     * 保存已经创建的基对象，从业务系统获取属性及其它信息有点耗时
     */
    private static Map<String, BusinessObject> hasCreatedCbos = Collections.synchronizedMap(new HashMap<>());

    /**
     * Maps each BusinessObject field name to the attribute name WebUtil derives for it. It is
     * static but filled by the instance initializer below, so it holds nothing until an instance
     * of this class has been built.
     */
    public static final Map<String,String> BO_BASE_FIELD_MAP = new HashMap<>();

    /**
     * Lower-case base field names that setValueToCbo also writes into the attribute list after
     * setting the matching BusinessObject field, so that id, name, description, status, revision
     * and version values and the first/last flags are carried in both places.
     */
    public static final List<String> EDIT_BASE_FIELD_LIST = new ArrayList<String>(){
        {
            add("id");
            add("name");
            add("description");
            add("lcstatus");

            add("revisionvalue");
            add("versionvalue");

            add("copyfromversion");

            add("lastr");
            add("firstr");
            add("lastv");
            add("firstv");
        }
    };

    {
        // Instance initializer: walks every field WebUtil collects from BusinessObject and records
        // field name to attribute name in the shared static map; each new instance writes the same
        // entries again.
        List<Field> fields = WebUtil.getAllFieldForObj(BusinessObject.class);
        if(!CollectionUtils.isEmpty(fields)){
            fields.stream().forEach(field ->
                    BO_BASE_FIELD_MAP.put(field.getName(),
                            WebUtil.getCboAttrNameFromField(field,BusinessObject.class)));
        }
    }

    /**
     * Returns a new BusinessObject for a type. The name is trimmed and lower-cased first, so '
     * Part' and 'part' share one cached template. The first request for a type builds that
     * template through createBusinessObject and stores it; every request then gets a clone
     * carrying new oid, revoid and nameoid and the current user, so callers can change the result
     * without touching the cache.
     */
    @Override
    public BusinessObject createCBOByBtmName(String btmName) throws VciBaseException {
        // A null name skips normalisation and is used unchanged as the cache key.
        if (btmName != null) {
            btmName = btmName.trim().toLowerCase();
        }
        String userid = WebUtil.getCurrentUserId();
        BusinessObject cbo;
        // The current user id is required only when a template has to be built; a type already
        // cached is cloned even without a user.
        if (!hasCreatedCbos.containsKey(btmName)) {
            if (StringUtils.isEmpty(userid)) {
                throw new VciBaseException(this.msgCodePrefix + "noHasUserid");
            }
            try {
                hasCreatedCbos.put(btmName, createBusinessObject(btmName));
            } catch (Exception e) {
                logger.error("创建业务类型对象",e);
                throw new VciBaseException(this.msgCodePrefix + "initBoError", new String[]{btmName});
            }
        }
        // The cached template itself is never returned; cloneBusinessObject copies its attribute
        // arrays entry by entry.
        cbo = cloneBusinessObject(hasCreatedCbos.get(btmName));
        return cbo;
    }

    /**
     * Builds an uncached template for a type from its OsBtmTypeVO. It sets new ids, true
     * first/last revision and version flags, the current user as creator, modifier and owner, and
     * the revision rule's initial value. It also sets a version value derived from the version
     * rule, the lifecycle's start status and empty id, name, description and fromVersion. Last
     * comes each declared attribute's default value.
     */
    public BusinessObject createBusinessObject(String boName) throws PLException {
        OsBtmTypeVO btmTypeVO = btmService.getBtmById(boName);
        String userName = WebUtil.getCurrentUserId();
        BusinessObject bo = new BusinessObject();

        // These ids belong to the template only; cloneBusinessObject generates three new ones for
        // every object it hands out.
        bo.oid = ObjectUtility.getNewObjectID36();
        bo.revoid = ObjectUtility.getNewObjectID36();
        bo.nameoid = ObjectUtility.getNewObjectID36();

        bo.btName = boName;
        bo.isLastR = true;
        bo.isFirstR = true;
        bo.isFirstV = true;
        bo.isLastV = true;

        bo.creator = userName;
        // createTime and modifyTime come from two separate clock reads and can differ by a
        // millisecond; clones reset both to one value.
        bo.createTime = System.currentTimeMillis();
        bo.modifier = userName;
        bo.modifyTime = System.currentTimeMillis();

        bo.revisionRule = btmTypeVO.getRevisionRuleId();
        // The version rule is stored as the string form of whatever getVersionRule returns, while
        // the version value below reads the same rule through WebUtil.getInt.
        bo.versionRule = String.valueOf(btmTypeVO.getVersionRule());

        //版本规则
        if (StringUtils.isNotBlank(btmTypeVO.getRevisionRuleId())) {
            // The revision value is set only when the type names a revision rule; with no rule,
            // revisionValue keeps whatever a new BusinessObject starts with.
            OsRevisionRuleVO revisionRuleVO = revisionRuleService.getRevisionRuleById(btmTypeVO.getRevisionRuleId());
            bo.revisionValue = revisionRuleVO.getInitialValue();
        }
        // Both sequences start at 1 in every template, and clones copy them unchanged.
        bo.revisionSeq = 1;
        bo.versionSeq = 1;
        // For example a version rule of 1 gives an initial version value of 'a'; see
        // getVersionValue for the other cases.
        bo.versionValue = getVersionValue(WebUtil.getInt(btmTypeVO.getVersionRule()));
        bo.lctId = btmTypeVO.getLifeCycleId();

        // No lifecycle id leaves lcStatus untouched; a lifecycle id whose lookup returns null
        // gives an empty status instead of failing.
        if (StringUtils.isNotBlank(btmTypeVO.getLifeCycleId())) {
            OsLifeCycleVO lifeCycleVO = lifeService.getLifeCycleById(btmTypeVO.getLifeCycleId());
            bo.lcStatus = lifeCycleVO == null ? "" : lifeCycleVO.getStartStatus();
        }
        // id, name and description start as empty strings, and clones copy these empty values.
        bo.id = "";
        bo.name = "";
        bo.description = "";
        bo.owner = userName;


        bo.fromVersion = "";

        // Defaults are applied after the system fields are set, through ObjectTool, so each type
        // attribute appears in the template with its declared default.
        initTypeAttributeValue(bo, btmTypeVO);

        return bo;
    }

    /**
     * Sets every attribute of the type to its declared default value; a type whose attribute list
     * is null is treated as having no attributes.
     */
    private void initTypeAttributeValue(BusinessObject cbo, OsBtmTypeVO btmTypeVO) {
        Optional.ofNullable(btmTypeVO.getAttributes())
                .orElseGet(() -> new ArrayList<>())
                .stream()
                .forEach(attribute ->
                        ObjectTool.setBOAttributeValue(cbo, attribute.getId(), attribute.getDefaultValue()));
    }

    /**
     * 根据版本规则得到初始版本
     *
     * @param verRuleName
     * @return
     */
    private String getVersionValue(int verRuleName) {

        // Rule 0 gives '1', rule 1 gives 'a' and rule 2 gives '0'; the number comes from
        // WebUtil.getInt applied to the type's version rule.
        if (verRuleName == 0) {
            return "1";
        } else if (verRuleName == 1) {
            return "a";

        } else if (verRuleName == 2) {
            return "0";

        }
        // Any other rule number gives an empty version value rather than an error.
        return "";
    }

    /**
     * 复制一个BusinessObject 对象，需要对id，oid等系统属性重新赋值
     *
     * @param cbo 为了避免引用类型传值的冲突。因此要对对象进行深度复制
     * @return
     */
    private BusinessObject cloneBusinessObject(BusinessObject cbo) {
        // A null template gives null. Otherwise the rule, sequence, lifecycle, id, name,
        // description, fromVersion and first/last flag values are copied, while ids, timestamps,
        // ts and the creator, modifier and owner are freshly set for this copy.
        if (cbo != null) {
            BusinessObject businessObject = new BusinessObject();
            businessObject.oid = ObjectUtility.getNewObjectID36();
            businessObject.revoid = ObjectUtility.getNewObjectID36();
            businessObject.nameoid = ObjectUtility.getNewObjectID36();
            businessObject.btName = cbo.btName;
            businessObject.isLastR = cbo.isLastR;
            businessObject.isFirstR = cbo.isFirstR;
            businessObject.isLastV = cbo.isLastV;
            businessObject.isFirstV = cbo.isFirstV;
            // The creator comes from the current request rather than the template, so objects
            // cloned for different users from one cached template each carry their own user.
            businessObject.creator = WebUtil.getCurrentUserId();
            businessObject.createTime = System.currentTimeMillis();
            businessObject.modifier = businessObject.creator;
            businessObject.modifyTime = businessObject.createTime;
            businessObject.revisionRule = cbo.revisionRule;
            businessObject.versionRule = cbo.versionRule;
            businessObject.revisionSeq = cbo.revisionSeq;
            businessObject.revisionValue = cbo.revisionValue;
            businessObject.versionSeq = cbo.versionSeq;
            businessObject.versionValue = cbo.versionValue;
            businessObject.lctId = cbo.lctId;
            businessObject.lcStatus = cbo.lcStatus;
            // ts is set here and not in createBusinessObject, so the objects handed out by
            // createCBOByBtmName get a timestamp the template does not have.
            businessObject.ts = System.currentTimeMillis();
            businessObject.id = cbo.id;
            businessObject.name = cbo.name;
            businessObject.description = cbo.description;
            businessObject.owner = businessObject.creator;
            businessObject.fromVersion = cbo.fromVersion;
            // Attribute arrays are copied entry by entry so setting values on the returned object
            // leaves the cached template as it was; a null array stays null on the copy.
            if (cbo.newAttrValList != null) {
                businessObject.newAttrValList = this.clone(cbo.newAttrValList);
            }
            if (cbo.hisAttrValList != null) {
                businessObject.hisAttrValList = this.clone(cbo.hisAttrValList);
            }
            return businessObject;
        }
        return null;
    }

    /**
     * 复制一个简档属性的属性值列表
     *
     * @param newAttrValList 为了避免引用类型传值的冲突。因此要对对象进行深度复制
     * @return
     */
    private AttributeValue[] clone(AttributeValue[] newAttrValList) {
        // Builds a new array of new AttributeValue pairs with the same names and values; an empty
        // input gives an empty array.
        AttributeValue[] n = new AttributeValue[newAttrValList.length];
        for (int i = 0; i < newAttrValList.length; i++) {
            n[i] = new AttributeValue(newAttrValList[i].name, newAttrValList[i].value);
        }
        return n;
    }

    /**
     * 创建查询条件，此查询条件是And的箅法，如果是Or的箅法，直接在Condition中添加
     *
     * @param conditionMap 条件对象，按照业务类型+属性进行处理
     * @return
     */
    @Override
    public Condition getConditionByMap(Map<String, String> conditionMap) {
        // Turns a map of attribute to value into one Condition. Each entry becomes its own
        // condition and is merged with and, or with or when its value starts with \OR. Keys
        // containing _start or _end form range bounds on the attribute, and creator or
        // lastmodifier values with *, != or = become subqueries on the user table. A null or empty
        // map gives null.
        Condition mergeCondition = null;
        if (conditionMap != null && conditionMap.size() > 0) {
            Iterator<String> itor = conditionMap.keySet().iterator();
            String key;
            String value;
            Condition condition = null;
            while (itor.hasNext()) {
                key = itor.next();
                value = conditionMap.get(key);
                condition = null;
                Map<String, String> thisConditionMap = new HashMap<>();
                boolean isOr = false;
                // A value such as \ORabc becomes abc, and this entry's condition is joined to the
                // merged result with or; cutting 3 characters removes the backslash and OR.
                if (WebUtil.isNotNull(value) && value.startsWith("\\OR")) {
                    isOr = true;
                    value = value.substring(3);
                }
                // For the pair weight_start=1 and weight_end=9, the _start entry builds a
                // condition on weight with 1 and ANDs it with one on weight with 9. When the loop
                // reaches weight_end it finds weight_start and builds nothing, so the pair is
                // applied once.
                if (key.indexOf("_start") > -1 || key.indexOf("_end") > -1) {
                    if (key.indexOf("_start") > -1) {
                        String attr = key.replace("_start", "");
                        thisConditionMap.put(attr, value);
                        condition = OQTool.getCondition(thisConditionMap);
                        if (conditionMap.containsKey(attr + "_end")) {
                            Map<String, String> endConditonMap = new HashMap<>();
                            endConditonMap.put(attr, conditionMap.get(attr + "_end"));
                            condition = OQTool.mergeCondition(condition, OQTool.getCondition(endConditonMap), "and");
                        }
                    } else if (!conditionMap.containsKey(key.replace("_end", "") + "_start")) {
                        thisConditionMap.put(key.replace("_end", ""), value);
                        condition = OQTool.getCondition(thisConditionMap);
                    }
                } else {
                    // The value is matched against both the user name and the true name in pluser.
                    // For example *li* becomes an IN subquery with LIKE '%li%', !=tom a NOT IN
                    // subquery on exact names, and =tom an IN subquery. Any other value is passed
                    // through as it is, and single quotes are doubled because the value goes
                    // inside a quoted SQL literal.
                    if (("creator".equalsIgnoreCase(key)||"lastmodifier".equalsIgnoreCase(key))&& StringUtils.isNotBlank(value)) {//对创建者和修改者这两个属性进行查询处理，根据查询参数的值，如果包含*号及!=前缀，===做对应处理

                        //值会拼接进sql中，单引号需要转义
                        if (value.contains("*")) {//模糊查询
                            // Every * becomes %, so ab*c matches any name starting with ab and
                            // ending with c.
                            String userValue = value.replace("*", "%").replace("'", "''");
                            thisConditionMap.put(key, "\\IN(select plusername from pluser where plusername like '" + userValue + "' or pltruename like '" + userValue + "')");
                        } else if (value.startsWith("!=")) {
                            String userValue = value.substring(2).replace("'", "''");
                            thisConditionMap.put(key, "\\NOTIN(select plusername from pluser where plusername = '" + userValue + "' or pltruename = '" + userValue + "')");
                        } else if (value.startsWith("=")) {
                            String userValue = value.substring(1).replace("'", "''");
                            thisConditionMap.put(key, "\\IN(select plusername from pluser where plusername = '" + userValue + "' or pltruename = '" + userValue + "')");
                        } else {
                            thisConditionMap.put(key, value);
                        }
                    } else {
                        thisConditionMap.put(key, value);
                    }
                    // Each non-range entry is turned into its own single-entry Condition by OQTool
                    // before merging.
                    condition = OQTool.getCondition(thisConditionMap);
                }
                // The first condition produced seeds the result, and later ones are merged one at
                // a time, so an \OR value joins with or to everything merged before it, not only
                // to its neighbour. Which entries come first depends on the map's iteration order.
                if (mergeCondition == null) {
                    mergeCondition = condition;
                } else {
                    mergeCondition = OQTool.mergeCondition(mergeCondition, condition, isOr ? "or" : "and");
                }

            }
        }
        return mergeCondition;
    }

    /**
     * 根据参照信息及内容查询对应的参照属性的oid,此方法目前只支持一个属性参照,而且所参照的属性值在参照的业务类型中必须唯一
     *
     * @param referInfo 参照信息格式[业务类型.属性]
     * @param value     参照的属性值
     * @return key：参照的属性值，value:oid
     */
    @Override
    public Map<String, String> queryOidByPropertie(String referInfo, List<String> value) throws VciBaseException {
        // Finds oids by an attribute of a type. referInfo 'part.code' with values [A1, B2] queries
        // type part for code IN those values, fetching only oid and code, and returns {A1: oid of
        // A1, B2: oid of B2}. Values with no match are absent from the map, and if two objects
        // share a value the one read later overwrites the earlier.
        WebUtil.alertNotNull(referInfo, "参照信息", value, "参照的内容");
        // Only the pieces before and after the first dot are used, so 'a.b.c' resolves to type a
        // and attribute b.
        if (referInfo.indexOf(".") < 0) {
            throw new VciBaseException("参照的信息必须是【业务类型.属性】这样的格式");
        }
        String btmName = referInfo.split("\\.")[0].trim().toLowerCase();
        String fieldName = referInfo.split("\\.")[1].trim().toLowerCase();
        Map<String, String> conditionMap = new HashMap<>();

        conditionMap.put(fieldName, "\\IN(" + WebUtil.toInSql(value.toArray(new String[0])) + ")");
        // With a null PageHelper, setPageAndOrderToQT sets neither paging nor order, so every
        // match is returned.
        List<BusinessObject> cbos = this.queryCBO(btmName, conditionMap, null, Arrays.asList("oid", fieldName));
        Map<String, String> data = new HashMap<>();
        if (cbos != null && cbos.size() > 0) {
            for (BusinessObject cbo : cbos) {
                data.put(ObjectTool.getBOAttributeValue(cbo, fieldName), cbo.oid);
            }
        }
        return data;
    }

    /**
     * 检查指定业务类型及其属性的数据是否存在
     * 针对某些必须关联的属性(如文件盒中指定的文件，文件夹中指定的部门对象)，在保存的时候要检查是否有该属性的值
     *
     * @param btmName      业务类型
     * @param columnName   属性名称
     * @param columnValues 属性对应的值列表，值之间用逗号隔开（目前仅支持非数字类型的属性）
     * @throws VciBaseException
     */
    @Override
    public boolean checkDataExsitByColumn(String btmName, String columnName, Collection<String> columnValues) throws VciBaseException {
        // Confirms that every non-blank value exists in the given attribute of the type, returning
        // true or throwing. Blank values are dropped and duplicates merged, so [a, b, b, '']
        // queries for a and b. Each value found is removed from the set, and the call throws when
        // some remain, when nothing is found at all, or when no non-blank value was given.
        WebUtil.alertNotNull(btmName, "业务类型", columnName, "属性名称", columnValues, "属性" + columnName + "的值");
        Map<String, String> conditionMap = new HashMap<>();
        Set<String> oidSet = new HashSet<>();
        for (String oid : columnValues) {
            if (StringUtils.isNotBlank(oid)) {
                oidSet.add(oid);
            }
        }
        if (oidSet.size() == 0) {
            throw new VciBaseException("属性" + columnName + "的值为空");
        }
        conditionMap.put(columnName, "\\IN(" + VciBaseUtil.toInSql(oidSet.toArray(new String[0])) + ")");
        List<BusinessObject> cbos = this.queryCBO(btmName, conditionMap, null, Arrays.asList(columnName));
        if (cbos != null && cbos.size() > 0) {
            String oid;
            for (BusinessObject cbo : cbos) {
                oid = ObjectTool.getBOAttributeValue(cbo, columnName);
                // Stored values are compared exactly, so one differing only in letter case from
                // the requested value still counts as missing.
                if (oidSet.contains(oid)) {
                    oidSet.remove(oid);
                }
            }
            if (oidSet.size() > 0) {
                throw new VciBaseException("属性" + columnName + "的值有" + oidSet.size() + "个不存在");
            } else {
                return true;
            }
        }
        throw new VciBaseException("属性" + columnName + "的值全部不存在");
    }

    /**
     * Splits a comma-separated string; pieces are not trimmed, so 'a, b' looks for ' b' with its
     * leading space, while empty pieces from 'a,,b' are dropped by the collection overload.
     */
    @Override
    public boolean checkDataExsitByColumn(String btmName, String columnName, String columnValues) throws VciBaseException {
        WebUtil.alertNotNull(columnValues, "属性" + columnName + "的值");
        return this.checkDataExsitByColumn(btmName, columnName, Arrays.asList(columnValues.split(",")));
    }

    /**
     * 根据业务类型及过滤条件查询对应的业务系统对象列表，查询全部
     *
     * @param btmType      业务类型oid/id
     * @param conditionMap 过滤条件
     * @return
     * @throws VciBaseException
     */
    @Override
    public List<BusinessObject> queryCBO(String btmType, Map<String, String> conditionMap) throws VciBaseException {
        // Requests all attributes with PageHelper(-1); a limit below 1 gives the template no page
        // info, so every matching object comes back.
        List<String> clauseList = new ArrayList<String>();
        clauseList.add("*");
        PageHelper ph = new PageHelper(-1);
        return queryCBO(btmType, conditionMap, ph, clauseList);
    }

    /**
     * 根据业务类型及过滤条件查询对应的业务系统对象列表,支持分页
     *
     * @param btmType      业务类型oid/id
     * @param conditionMap 过滤条件
     * @return
     * @throws VciBaseException
     */
    @Override
    public List<BusinessObject> queryCBO(String btmType, Map<String, String> conditionMap, PageHelper ph) throws VciBaseException {
        // Same as the overload above but with the caller's paging and sort; a null helper means
        // neither is applied.
        List<String> clauseList = new ArrayList<String>();
        clauseList.add("*");
        return queryCBO(btmType, conditionMap, ph, clauseList);
    }

    /**
     * 根据业务类型及过滤条件查询对应的业务系统对象列表
     *
     * @param btmType      业务类型oid/id
     * @param conditionMap 过滤条件
     * @param ph           分页、排序相关信息
     * @param clauseList   查询的属性列表
     * @return
     * @throws VciBaseException
     */
    @Override
    public List<BusinessObject> queryCBO(String btmType, Map<String, String> conditionMap, PageHelper ph, List<String> clauseList) throws VciBaseException {
        // Builds an ad hoc btm template with id queryBOHasPage and the lower-cased type, so
        // btmType must not be null, then runs the shared query path.
        QueryTemplate qt = new QueryTemplate();
        qt.setId("queryBOHasPage");
        qt.setType("btm");
        qt.setBtmType(btmType.toLowerCase());
        return baseQueryCBO(qt, conditionMap, ph, clauseList);
    }

    /**
     * ${QUERY_FILTER_DATARIGHT}：是否需要进行数据权限过滤
     * ${QUERY_FILTER_SECRET}：是否增加密级检查
     */
    private void setRightValueToQueryTemplate(QueryTemplate qt, Map<String, String> conditionMap) {
        //数据权限值
        boolean filterDataRight = webProperties.isDataRight();
        // Each control key, when present, overrides the configured default: the flag becomes true
        // only if the lower-cased value equals BooleanEnum.TRUE's value, so any other text turns
        // it off. The key is then removed so it never becomes a query condition. A null map just
        // keeps both defaults, because the empty map made here is local.
        if (conditionMap == null) {
            conditionMap = new HashMap<>();
        }
        if (conditionMap.containsKey("${QUERY_FILTER_DATARIGHT}")) {
            if (BooleanEnum.TRUE.getValue().equals(conditionMap.get("${QUERY_FILTER_DATARIGHT}").toLowerCase())) {
                filterDataRight = true;
            } else {
                filterDataRight = false;
            }
            conditionMap.remove("${QUERY_FILTER_DATARIGHT}");
        }

        //密级权限
        boolean filterSecret = webProperties.isSecretRight();
        if (conditionMap.containsKey("${QUERY_FILTER_SECRET}")) {
            if (BooleanEnum.TRUE.getValue().equals(conditionMap.get("${QUERY_FILTER_SECRET}").toLowerCase())) {
                filterSecret = true;
            } else {
                filterSecret = false;
            }
            conditionMap.remove("${QUERY_FILTER_SECRET}");
        }
        // The two flags are stored on the template and sent with it; filtering by them is done by
        // the query service.
        qt.setRightFlag(filterDataRight);
        qt.setSecretFlag(filterSecret);
    }

    /**
     * Shared path for list queries by type or by scheme. It copies the condition map, applies the
     * data-right and secret flags, and sorts requested names into reference options, display
     * attributes and plain attributes. Then it ANDs the map's condition onto any condition already
     * in the template, sets level and paging, and calls findBTMObjectsV3 with the template as XML.
     * Display text is filled on each returned object.
     */
    private List<BusinessObject> baseQueryCBO(QueryTemplate qt, Map<String, String> conditionMap, PageHelper ph, List<String> clauseList) throws VciBaseException {
        List<BusinessObject> allCbos = new ArrayList<>();
        // A null clause list means every attribute.
        if (clauseList == null) {//为空代表查询全部字段
            clauseList = new ArrayList<>();
            clauseList.add("*");
        }
        //数据权限相关检查start
        conditionMap = conditionMap == null ? null : new HashMap<>(conditionMap);
        this.setRightValueToQueryTemplate(qt, conditionMap);

        //数据权限相关检查end
        List<BtmRefQueryOption> refOpts = new ArrayList<>();//参照属性相关信息

        List<String> enumAttrName = new ArrayList<>();//枚举属性，需要查询枚举有关的显示名称
        BtmRefQueryOption refOpt;

        List<String> thisQueryAttr = new ArrayList<>();//对应的业务类型需要查询的属性
        if (clauseList != null && clauseList.size() > 0) {
            for (String attrName : clauseList) {

                // A name like owner.name becomes a BtmRefQueryOption built from the parts before
                // and after the dot and is sent alongside the query; a name with more than one dot
                // is dropped.
                if (attrName.indexOf(".") > -1) {//参照属性
                    String[] kvs = attrName.split("\\.");
                    int len = kvs.length;
                    if (len == 2) {//只支持单个属性的参照,至少要有.
                        refOpt = new BtmRefQueryOption(kvs[0], "", new String[]{kvs[1]});
                        refOpts.add(refOpt);
                    }
                } else if (attrName.indexOf("_") > -1 && !"lcStatus_text".toLowerCase().equalsIgnoreCase(attrName.toLowerCase())) {
                    //lcStatus_text 是生命周期状态的字段
                    //增加对用户的名称显示的支持
                    enumAttrName.add(attrName);//包含_的属性可能是枚举属性
                } else {
                    // Requested from the server as real attributes are only names with neither a
                    // dot nor an underscore, plus lcStatus_text in any letter case. Names such as
                    // creator_name or unitenum_unit go to the display list and are filled
                    // afterwards by queryEnumText.
                    thisQueryAttr.add(attrName);
                }

            }
        }
        // When every requested name was a reference or display name, '*' is requested so the
        // server still returns the base attributes.
        if(thisQueryAttr.isEmpty()){
            //添加一个查询字段
            thisQueryAttr.add("*");
        }
        // This replaces any clause list a scheme template carried.
        qt.setClauseList(thisQueryAttr);//只查询对应的业务类型的属性
        conditionMap = WebUtil.getNotNullMap(conditionMap);
        Condition condition = getConditionByMap(conditionMap);
        // Scheme templates may already hold a condition, which is ANDed with the map's condition;
        // ad hoc type templates start without one.
        if (qt.getCondition() != null) {
            qt.setCondition(OQTool.mergeCondition(qt.getCondition(), condition, "and"));
        } else {
            qt.setCondition(condition);
        }

        qt.setLevel(-1);
        this.setPageAndOrderToQT(qt, ph);
        try {
            ObjectQueryServicePrx qtService = platformClientUtil.getQueryService();
            // A missing query service is reported as qtServerNull before any call is made on it.
            if (qtService == null) {
                logger.error("没有找到查询服务");
                throw new VciBaseException(this.msgCodePrefix + "qtServerNull", new String[0]);
            }
            // The reference options travel in the same call, so referenced values come back with
            // each object.
            ObjectQueryService.FindBTMObjectsV3Result bos = qtService.findBTMObjectsV3(qt.getId(), OQTool.qtTOXMl(qt).asXML(), refOpts.toArray(new BtmRefQueryOption[refOpts.size()]));
            // Returned objects are read only when the result reports a count above zero; otherwise
            // an empty list is returned after the status step.
            if (bos != null && bos.count > 0) {
                for (BusinessObject bo : bos.returnValue) {
                    // Display attributes are filled on each object before it is added; lifecycle
                    // status text is then filled for the whole list using one status map.
                    this.queryEnumText(bo, enumAttrName);
                    allCbos.add(bo);
                }
            }

            queryLcStatus(allCbos);
            return allCbos;
        } catch (PLException e) {
            // A PLException from the query service is converted to VciBaseException by WebUtil.
            throw WebUtil.getVciBaseException(e);
        }
    }

    /**
     * Copies each name/value pair into a new AttributeValue made with the no-argument constructor;
     * an empty input gives an empty array.
     */
    public AttributeValue[] copyToAttributeValue(AttributeValue[] attributeValues) {
        AttributeValue[] attributeValueList = new AttributeValue[attributeValues.length];
        for (int i = 0; i < attributeValues.length; i++) {
            AttributeValue newAttributeValue = new AttributeValue();
            newAttributeValue.name = attributeValues[i].name;
            newAttributeValue.value = attributeValues[i].value;
            attributeValueList[i] = newAttributeValue;
        }
        return attributeValueList;
    }

    /**
     * 根据PageHelper设置QT对象的分页信息及排序信息
     * @param qt
     * @param pageHelper
     */
    @Override
    public void setPageAndOrderToQT(QueryTemplate qt, PageHelper pageHelper) {
        // A limit of zero or less, as in new PageHelper(-1), leaves the template with no page
        // info, which is how the unpaged methods here fetch everything. Sort fields and modes are
        // parallel comma lists, and lists of different lengths throw sortlengtherror with both
        // lengths.
        if (pageHelper != null) {
            //分页处理
            if (pageHelper.getLimit() > 0) {
                PageInfo pageInfo = new PageInfo();
                pageInfo.setPageNO(pageHelper.getPage());
                pageInfo.setRowCount(pageHelper.getLimit());
                qt.setPageInfo(pageInfo);
            }
            //排序处理
            if (WebUtil.isNotNull(pageHelper.getSort()) && WebUtil.isNotNull(pageHelper.getOrder())) {
                String[] sort = pageHelper.getSort().split(",");
                String[] order = pageHelper.getOrder().split(",");
                if (sort.length != order.length) {
                    throw new VciBaseException(this.msgCodePrefix + "sortlengtherror", new Object[]{sort.length, order.length});
                } else {
                    List<OrderInfo> orderInfoList = new ArrayList<>();
                    for (int i = 0; i < sort.length; i++) {
                        OrderInfo oi = new OrderInfo();
                        oi.setOrderField(sort[i]);
                        oi.setOrderMode(order[i]);
                        // Levels count down from the number of sort fields: sort 'name,id' with
                        // order 'asc,desc' gives name level 2 and id level 1, so earlier fields
                        // get the higher level.
                        oi.setLevel(sort.length - i);
                        orderInfoList.add(oi);
                    }
                    qt.setOrderInfoList(orderInfoList);
                }
            }
        }
    }

    /**
     * 注意，此方法包含一个特殊的属性[lcStatus_text]，它是有些地方要用到lcStatus属性的显示名称
     *
     * @param allAttrMap
     * @return
     */
    private List<String> getEnumAttrName(Map<String, String> allAttrMap) {
        // Collects the keys that contain an underscore, except lcStatus_text in any letter case,
        // which is the same test baseQueryCBO uses to pick display attributes.
        List<String> enumAttrName = new ArrayList<>();
        if (allAttrMap != null && allAttrMap.size() > 0) {
            for (String attr : allAttrMap.keySet()) {
                if (attr.indexOf("_") > -1 && !"lcStatus_text".toLowerCase().equalsIgnoreCase(attr)) {
                    enumAttrName.add(attr);
                }
            }
        }
        return enumAttrName;
    }

    /**
     * Keeps only entries whose key contains a dot, with their values, as reference attributes.
     */
    private Map<String, String> getReferAttrName(Map<String, String> allAttrMap) {
        Map<String, String> referAttrName = new HashMap<>();
        if (allAttrMap != null && allAttrMap.size() > 0) {
            for (String attr : allAttrMap.keySet()) {
                if (attr.indexOf(".") > -1) {
                    referAttrName.put(attr, allAttrMap.get(attr));
                }
            }
        }
        return referAttrName;
    }

    /**
     * Writes lcstatus_text on each object from the status map entry whose key equals the object's
     * lcStatus. An unknown status falls back to a new empty OsStatusVO and its name is written. A
     * failure on one object is logged and the others still get their text; an empty list skips the
     * status lookup entirely.
     */
    private void queryLcStatus(List<BusinessObject> cbos) {
        if (!CollectionUtils.isEmpty(cbos)) {
            Map<String, OsStatusVO> statusVOMap = this.statusService.selectAllStatusMap();
            cbos.stream().forEach(cbo -> {
                try {
                    ObjectTool.setBOAttributeValue(cbo, "lcStatus_text".toLowerCase(),
                            statusVOMap.getOrDefault(cbo.lcStatus, new OsStatusVO()).getName());
                } catch (Exception e) {
                    logger.error("获取生命周期中状态的显示文本出错", e);
                }
            });
        }
    }

    /**
     * Business-object form; passes a null link object.
     */
    private void queryEnumText(BusinessObject cbo, List<String> enumAttrName) throws VciBaseException {
        queryEnumText(cbo, null, enumAttrName);
    }

    /**
     * 把内码转换为枚举文本
     *
     * @param cbo
     * @param clo
     * @param enumAttrName 需要转换的属性列表
     */
    @Override
    public void queryEnumText(BusinessObject cbo, LinkObject clo, List<String> enumAttrName) throws VciBaseException {
        // Fills display values on the business object, or on the link object when cbo is null, so
        // one of them must be given. creator_name and lastmodifier_name get the name of the
        // creator or modifier. A name ending in ${user_name} names the attribute holding a user
        // id. Any other name, shaped code_field or code_field#target, gives an enum code, the
        // attribute holding the key and an optional target.
        if (enumAttrName.size() > 0) {

            for (String enumAttr : enumAttrName) {
                // Names are compared lower-cased, so Creator_Name also matches; the user name is
                // written under the literal lower-case name.
                if (enumAttr.toLowerCase().equals("creator_name")) {
                    String creator = "";
                    if (cbo != null) {
                        creator = cbo.creator;
                    } else {
                        creator = clo.creator;
                    }
                    // A blank creator or modifier writes nothing, leaving any earlier value of the
                    // display attribute in place.
                    if (StringUtils.isNotBlank(creator)) {
                        String userTrueName = userQueryService.getUserNameByUserId(creator);
                        this.setValueToCboOrClo(cbo, clo, "creator_name", userTrueName);
                    }
                } else if (enumAttr.toLowerCase().equals("lastmodifier_name")) {
                    String modifier = "";
                    if (cbo != null) {
                        modifier = cbo.modifier;
                    } else {
                        modifier = clo.modifier;
                    }
                    if (StringUtils.isNotBlank(modifier)) {
                        String userTrueName = userQueryService.getUserNameByUserId(modifier);
                        this.setValueToCboOrClo(cbo, clo, "lastmodifier_name", userTrueName);
                    }
                } else if (enumAttr.toLowerCase().endsWith("${user_name}")) {//这种在一些差异性的地方，方便页面处理取到的用户信息

                    //比如：customerFinanceUser_${user_name}
                    String fields = enumAttr.toLowerCase();

                    // For customerFinanceUser_${user_name}, lower-casing and removing the
                    // placeholder gives customerfinanceuser_. The part before the first
                    // underscore, customerfinanceuser, is the attribute read for the user id, and
                    // the name is written under the attribute name exactly as requested.
                    fields = fields.replace("${user_name}", "");

                    // A name that is only ${user_name} leaves an empty string with no underscore
                    // and is skipped.
                    if (fields.contains("_")) {
                        String valueField = "";//存储用户编码的属性

                        valueField = fields.split("_")[0];
                        String value = cbo != null ? ObjectTool.getBOAttributeValue(cbo, valueField) : ObjectTool.getLOAttributeValue(clo, valueField);

                        if (StringUtils.isNotBlank(value)) {
                            String userTrueName = userQueryService.getUserNameByUserId(value);

                            this.setValueToCboOrClo(cbo, clo, enumAttr, userTrueName);
                        }
                    }
                } else {
                    // For unitenum_unit the enum code is unitenum, the key is read from unit, and
                    // the text is written to unitenum_unit. For unitenum_unit#unitText the key
                    // still comes from unit but the text goes to unitText. Parts after a second
                    // underscore are ignored, and a name that splits into one part writes nothing.
                    String[] tempArray = enumAttr.split("_");
                    String enumCode = tempArray[0];
                    if (tempArray.length > 1) {
                        String valueFieldName = tempArray[1];
                        String comboxField = "";
                        if (valueFieldName.contains("#")) {
                            valueFieldName = tempArray[1].split("#")[0];
                            comboxField = tempArray[1].split("#")[1];
                        }
                        String enumKey = "";
                        if (cbo != null) {
                            enumKey = ObjectTool.getBOAttributeValue(cbo, valueFieldName);
                        } else if (clo != null) {
                            enumKey = ObjectTool.getLOAttributeValue(clo, valueFieldName);
                        }
                        String enumText = "";
                        // An empty stored key skips the enum lookup, and an empty text is written
                        // over any earlier value.
                        if (WebUtil.isNotNull(enumKey))
                            enumText = enumService.getValue(enumCode, enumKey);
                        if (StringUtils.isNotBlank(comboxField)) {
                            this.setValueToCboOrClo(cbo, clo, comboxField, enumText);
                        } else {
                            this.setValueToCboOrClo(cbo, clo, enumAttr.toLowerCase(), enumText);
                        }
                    }
                }
            }
        }
    }

    /**
     * Writes to the business object when one is given, otherwise to the link object. Any exception
     * is logged and swallowed so one failing attribute does not stop the remaining display values.
     */
    private void setValueToCboOrClo(BusinessObject cbo, LinkObject clo, String attr, String value) {
        try {
            if (cbo != null) {
                ObjectTool.setBOAttributeValue(cbo, attr, value);
            } else {
                this.setAttributeValueForClo(clo, attr, value);
            }
        } catch (Exception e) {
            logger.error("setValueToCboOrClo", e);
        }
    }

    /**
     * Sets a value in the link object's new attribute list and replaces the array. An existing
     * entry is matched by upper-cased name and updated in place; otherwise a new entry is appended
     * under the upper-cased name, so creator_name is stored as CREATOR_NAME. A null or empty list
     * starts a new one.
     */
    @Override
    public void setAttributeValueForClo(final LinkObject clo, final String attributeName, final String attributeValue) {
        AttributeValue[] attrValues = clo.newAttrValList;
        ArrayList<AttributeValue> attrValList = new ArrayList<AttributeValue>();
        if (attrValues != null && attrValues.length > 0) {
            final AttributeValue[] attrValueArray = attrValues;
            // The existing AttributeValue objects are moved into the list as they are, so updating
            // one in place also changes it in the old array.
            for (int length = attrValues.length, index = 0; index < length; ++index) {
                final AttributeValue attrVal = attrValueArray[index];
                attrValList.add(attrVal);
            }
        }
        AttributeValue attrVal = null;
        boolean isExist = false;
        for (int i = 0; i < attrValList.size(); ++i) {
            attrVal = attrValList.get(i);
            if (attrVal.name.toUpperCase().equals(attributeName.toUpperCase())) {
                attrVal.value = attributeValue;
                isExist = true;
                break;
            }
        }
        if (!isExist) {
            attrVal = new AttributeValue();
            attrVal.name = attributeName.toUpperCase();
            attrVal.value = attributeValue;
            attrValList.add(attrVal);
        }
        clo.newAttrValList = attrValList.toArray(new AttributeValue[attrValList.size()]);
    }

    /**
     * Link-object form; passes a null business object.
     */
    private void queryEnumTextClo(LinkObject clo, List<String> enumAttrName) throws VciBaseException {
        this.queryEnumText(null, clo, enumAttrName);
    }

    /**
     * 根据方案查询数据
     *
     * @param queryScheme  查询方案
     * @param conditionMap
     * @return
     * @throws VciBaseException
     */
    @Override
    public List<BusinessObject> queryCBOByScheme(String queryScheme, Map<String, String> conditionMap, Map<String, Object> replaceMap) throws VciBaseException {
        // Unpaged scheme query; PageHelper(-1) gives the template no page info.
        PageHelper ph = new PageHelper(-1);
        return queryCBOByScheme(queryScheme, conditionMap, replaceMap, ph);
    }

    /**
     * 根据方案查询数据
     *
     * @param queryScheme
     * @param conditionMap
     * @param ph
     * @return
     * @throws VciBaseException
     */
    @Override
    public List<BusinessObject> queryCBOByScheme(String queryScheme, Map<String, String> conditionMap, Map<String, Object> replaceMap, PageHelper ph) throws VciBaseException {
        // Requests every attribute and uses the caller's paging.
        List<String> clauseList = new ArrayList<String>();
        clauseList.add("*");
        return queryCBOByScheme(queryScheme, conditionMap, replaceMap, ph, clauseList);
    }

    /**
     * 根据名称查找查询模板，封装查询模板并返回
     *
     * @param name 模板名称
     *             <param>replaceMap 替换模板中特定的内容</param>
     * @return QueryTemplate
     * @throws VciBaseException
     */
    @Override
    public QueryTemplate getQtByName(String name, Map<String, Object> replaceMap) throws VciBaseException {
        // Loads a saved query template by name, parses its XML text with dom4j and, when the
        // template has condition items, rewrites their values from replaceMap. Keys are
        // lower-cased first and values are compared lower-cased, so a key $[OWNER] with value tom
        // replaces a leaf value of $[owner] with tom. An unreadable template text becomes qtError
        // with the name.
        QueryTemplate qt = null;
        try {
            VciBaseUtil.alertNotNull(name, "查询模板的名称");
            QTInfo wrapper = platformClientUtil.getQTDService().getQT(name);
            qt = OQTool.getQTByDoc(DocumentHelper.parseText(wrapper.qtText), name);
            //增加对模板中的特殊值做替换处理，比如:${DYNAMIC_CONDITION}/$[owner]
            //根据此值处理查询模板中增加一个特殊的属性
            //比如要求只查询当前用户的所有者数据，可以在查询的模板中增加一个特殊的属性和对应的值
            Condition condition = qt.getCondition();
            Map<String, Object> replaceLowMap = new HashMap<>();
            // Without a condition item map the template is returned as parsed; an empty replaceMap
            // still walks the items but changes nothing.
            if (condition != null && condition.getCIMap() != null) {
                if (!CollectionUtils.isEmpty(replaceMap)) {
                    replaceMap.forEach((key, value) -> {
                        replaceLowMap.put(key.toLowerCase(), value);
                    });
                }
                this.recurReplaceCiMap(qt, replaceLowMap);
            }

            return qt;

        } catch (PLException e) {
            logger.error(e.code, e);
            throw WebUtil.getVciBaseException(e);
        } catch (DocumentException e) {
            logger.error("查询模板转换", e);//查询模板
            throw new VciBaseException(this.msgCodePrefix + "qtError", new Object[]{name});
        }
    }

    /**
     * 递归处理查询模板中的条件信息
     *
     * @param qt
     * @param replaceLowMap
     */
    private void recurReplaceCiMap(QueryTemplate qt, Map<String, Object> replaceLowMap) {
        // Visits each condition item. For a leaf, a value containing # is left alone, one
        // containing ${ is rendered by FreeMarker against the map, and one equal, ignoring case,
        // to a key is replaced by that key's value. A blank leaf value is read as holding a nested
        // template, which is walked the same way. Non-leaf items are not entered.
        if (Func.isEmpty(qt)) {
            return;
        }
        Map<String, ConditionItem> ciMap = qt.getCondition().getCIMap();
        ciMap.forEach((ciId, ci) -> {

            if (ci.isLeaf()) {
                LeafInfo lInfo = ci.getLeafInfo();
                String value = lInfo.getValue().getOrdinaryValue();
                if (StringUtils.isNotBlank(value)) {
                    if (!value.contains("#")) {//#表示参照
                        // Rendering runs only with a non-empty map; a rendering failure, such as a
                        // missing variable, is logged and the raw expression stays in the
                        // template.
                        if (value.contains("${")) {//这里是替换动态的freemarker内容值的，比如跟日期有关的如${date-1},${datetime-1,yyyy-mm-dd HH24:mm:ss}
                            if (!CollectionUtils.isEmpty(replaceLowMap)) {
                                try {
                                    lInfo.getValue().setOrdinaryValue(VciBaseUtil.replaceByFreeMarker(value, replaceLowMap));
                                } catch (Throwable e) {
                                    logger.error("可能配置有问题，在转换freemarker表达式的时候，没有找到对应的值，目前表达式为{}", new String[]{value}, e);
                                }
                            }
                        } else if (replaceLowMap.containsKey(value.toLowerCase())) {
                            // The map value is cast to String, so values meant for exact-key
                            // replacement must be strings.
                            lInfo.getValue().setOrdinaryValue((String) replaceLowMap.get(value.toLowerCase()));
                        }
                    }
                } else {//这里需要递归处理子查询模板
                    recurReplaceCiMap(lInfo.getValue().getQueryTemplate(), replaceLowMap);
                }
            }
        });
    }

    /**
     * 注意替换值时区分大小写
     *
     * @param queryScheme
     * @param conditionMap 条件信息中的属性会覆盖查询模板中的属性值，属性不区分大小写
     * @param replaceMap
     * @param ph           给定一个分页信息，对分页信息重新赋值
     * @param clauseList
     * @return
     * @throws VciBaseException
     */
    @Override
    public List<BusinessObject> queryCBOByScheme(String queryScheme, Map<String, String> conditionMap, Map<String, Object> replaceMap, PageHelper ph, List<String> clauseList) throws VciBaseException {
        // Loads and prepares the named template, then runs it through the same path as type
        // queries, so the map's conditions are ANDed onto the template's own and the flags and
        // display handling are identical.
        QueryTemplate qt = this.getQtByName(queryScheme, replaceMap);
        return baseQueryCBO(qt, conditionMap, ph, clauseList);

    }

    /**
     * Counts matches for a template: requests '*', applies the data-right and secret flags, ANDs
     * the map condition onto any template condition and calls findTotalCount. No paging or order
     * is set. Unlike baseQueryCBO the map is not copied, so the two control keys are removed from
     * the map the caller passed. The long total is narrowed to int.
     */
    private int baseQueryCount(QueryTemplate qt, Map<String, String> conditionMap) throws VciBaseException {
        List<String> clauseList = new ArrayList<>();
        clauseList.add("*");
        qt.setClauseList(clauseList);//只查询对应的业务类型的属性

        //数据权限相关检查start
        this.setRightValueToQueryTemplate(qt, conditionMap);

        //数据权限相关检查end
        conditionMap = WebUtil.getNotNullMap(conditionMap);
        Condition condition = getConditionByMap(conditionMap);

        //和指定的条件进行合并
        if (qt.getCondition() != null) {
            qt.setCondition(OQTool.mergeCondition(qt.getCondition(), condition, "and"));
        } else {
            qt.setCondition(condition);
        }

        long count = 0;
        try {
            count = platformClientUtil.getQueryService().findTotalCount(qt.getId(), OQTool.qtTOXMl(qt).asXML());
        } catch (PLException e) {
            logger.error(e.code, e);
            throw WebUtil.getVciBaseException(e);
        }
        return (int) count;
    }

    /**
     * 根据业务类型及过滤条件查询查询业务系统对象的数量
     * 注意：查询的是所有的数据的数量
     *
     * @param btmType      业务类型oid/id
     * @param conditionMap 过滤条件
     * @return
     * @throws VciBaseException
     */
    @Override
    public int queryCount(String btmType, Map<String, String> conditionMap) throws VciBaseException {
        // A type name ending in _link is counted as a link type, any other as a btm type; the
        // suffix test is made on the name as given, before lower-casing.
        QueryTemplate qt = new QueryTemplate();
        qt.setId("queryBOCount");
        if (btmType.endsWith("_link")) {//判断是否是连接
            qt.setType("link");
        } else {
            qt.setType("btm");
        }
        qt.setBtmType(btmType.toLowerCase());
        return baseQueryCount(qt, conditionMap);
    }

    /**
     * Runs a counting statement through the BO factory, passing each map entry as a name/value
     * pair with null values sent as empty strings. It returns the first column of the first row
     * through WebUtil.getInt; no rows, or an empty first row, gives 0. A PLException is rethrown
     * wrapped in a RuntimeException.
     */
    @Override
    public int queryCountBySql(String sql, Map<String, String> conditionMap) throws VciBaseException {
        WebUtil.alertNotNull(sql, "sql语句");
        AttributeValue[] ava = null;
        if (conditionMap != null && !conditionMap.isEmpty()) {
            ava = new AttributeValue[conditionMap.size()];
            Iterator<String> it = conditionMap.keySet().iterator();
            int i = 0;
            while (it.hasNext()) {
                String key = it.next();
                String value = conditionMap.get(key);
                if (value == null) {
                    value = "";
                }
                AttributeValue av = new AttributeValue(key, value);
                ava[i] = av;
                i++;
            }
        } else {
            ava = new AttributeValue[0];
        }
        try {
            String[][] results = this.platformClientUtil.getBOFactoryService().getSqlQueryResult(sql, ava);
            if (results == null || results.length <= 0 || results[0] == null || results[0].length <= 0) {
                return 0;
            }
            return WebUtil.getInt(results[0][0]);
        } catch (PLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 根据方案查询对应数据的数量
     *
     * @param queryScheme
     * @param conditionMap 过滤条件
     * @param replaceMap   替换内容信息
     * @return
     * @throws VciBaseException
     */
    @Override
    public int queryCountByScheme(String queryScheme, Map<String, String> conditionMap, Map<String, Object> replaceMap) throws VciBaseException {
        // Each call loads the template afresh with the same replacements; baseQueryCount then sets
        // its clause list and merges the map condition into that new template.
        QueryTemplate qt = this.getQtByName(queryScheme, replaceMap);
        return baseQueryCount(qt, conditionMap);
    }

    /**
     * Resolves the type name from the class through WebUtil and counts with the map as given.
     */
    @Override
    public int queryCount(Class c, Map<String, String> conditionMap) throws VciBaseException {
        return queryCount(WebUtil.getBtmTypeByObject(c), conditionMap);
    }

    /**
     * @param sql          自定义的sql语句，如select * from users
     * @param conditionMap key:属性对应的字段名称,一定是大写(方便与or数据库)，value:对应的属性值，自定义sql中的#{value}
     * @return
     * @throws VciBaseException
     */
    @Override
    public List<BusinessObject> queryBySql(String sql, Map<String, String> conditionMap) throws VciBaseException {
        // Runs the statement through queryBySqlForMap and turns each row map into a BusinessObject
        // with map2Cbo; no rows gives an empty list.
        List<Map> allData = queryBySqlForMap(sql, conditionMap);
        if (allData == null || allData.size() == 0) {
            return new ArrayList<>();
        }
        return this.map2Cbos(allData);
    }

    /**
     * Same as queryBySql but for a statement with no parameters, using the raw query service.
     */
    @Override
    public List<BusinessObject> queryByOnlySql(String sql) throws VciBaseException {
        List<Map> allData = queryByOnlySqlForMap(sql);
        if (allData == null || allData.size() == 0) {
            return new ArrayList<>();
        }
        return this.map2Cbos(allData);
    }

    /**
     * 针对原生sql直接查询，并返回map类型列表
     *
     * @param sql
     * @return
     * @throws VciBaseException
     */
    @Override
    public List<Map> queryByOnlySqlForMap(String sql) throws VciBaseException {
        // Runs a statement on the query service and returns one map per row, keyed by the column
        // names the service reports. A blank statement returns an empty list without any call, and
        // a null row becomes an empty map so the row count is kept.
        if (StringUtils.isBlank(sql)) {
            return new ArrayList<>();
        }
        List<Map> dataList = new ArrayList<>();
        Map<String, String> data;
        try {

            KV[][] kvs = platformClientUtil.getQueryService().queryBySql(sql);
            if (kvs != null && kvs.length > 0) {
                for (int i = 0; i < kvs.length; i++) {
                    data = new HashMap<>();
                    KV[] kv = kvs[i];
                    if (kv != null && kv.length > 0) {
                        for (int j = 0; j < kv.length; j++) {
                            KV kv1 = kv[j];
                            data.put(kv1.key, kv1.value);
                        }
                    }
                    dataList.add(data);
                }
            }
        } catch (PLException e) {
            throw WebUtil.getVciBaseException(e);
        }
        return dataList;
    }

    /**
     * Maps each row of a raw statement onto a new instance of tClass. Each column name is
     * lower-cased and looked up in the class's field name map, keeping the column name when
     * absent. For fields marked VTDateTime, VTDate or VTTime the value is read as milliseconds and
     * formatted as yyyy-MM-dd HH:mm:ss, yyyy-MM-dd or HH:mm:ss. Rows that fail to convert are left
     * out.
     */
    @Override
    public <T> List<T> queryByOnlySqlForObj(final String sql, final Class<T> tClass) throws VciBaseException {
        final List<Map> allData = this.queryByOnlySqlForMap(sql);
        //获取属性名称与字段名称的对应关系，key:属性名，字段名称一般大写，value:对应的字段名称
        final Map<String, String> fieldNameMap = WebUtil.getFieldNameMap(tClass);
        //获取当前类下的所有属性信息，key:属性名，字段名称一般大写，value:对应的字段名称
        final Map<String, Field> fieldMap = WebUtil.getFieldMapForObject(tClass);
        List<T> dataList = new ArrayList<>();

        if (!CollectionUtils.isEmpty(allData)) {
            allData.stream().forEach(data -> {
                Map thisData = new HashMap<>();
                if(!CollectionUtils.isEmpty(data)) {
                    data.forEach((key, value) -> {
                        String fieldName = fieldNameMap.getOrDefault(((String) key).toLowerCase(Locale.ROOT), (String) key);
                        // Every value is handed on as a string; VciBaseUtil.mapToBean is left to
                        // convert it to the field's type.
                        String fieldValue = String.valueOf(value);
                        if (fieldMap.containsKey(fieldName)) {
                            Field field = fieldMap.get(fieldName);
                            if (field.isAnnotationPresent(VciFieldType.class)) {
                                VciFieldType vciFieldType = field.getAnnotation(VciFieldType.class);
                                VciFieldTypeEnum vciFieldTypeEnum = vciFieldType.value();
                                if (VciFieldTypeEnum.VTDateTime.equals(vciFieldTypeEnum) && StringUtils.isNotBlank(fieldValue)){
                                    fieldValue = VciDateUtil.date2Str(VciDateUtil.long2Date(Long.parseLong(fieldValue)), "yyyy-MM-dd HH:mm:ss");
                                }
                                if (VciFieldTypeEnum.VTDate.equals(vciFieldTypeEnum) && StringUtils.isNotBlank(fieldValue)) {
                                    fieldValue = VciDateUtil.date2Str(VciDateUtil.long2Date(Long.parseLong(fieldValue)), "yyyy-MM-dd");
                                }
                                if (VciFieldTypeEnum.VTTime.equals(vciFieldTypeEnum) && StringUtils.isNotBlank(fieldValue)) {
                                    fieldValue = VciDateUtil.date2Str(VciDateUtil.long2Date(Long.parseLong(fieldValue)), "HH:mm:ss");
                                }
                            }
                        }
                        thisData.put(fieldName, fieldValue);
                    });
                }
                try {
                    // A row that cannot be converted is logged and dropped, so the result can be
                    // shorter than the number of rows.
                    T o = (T) VciBaseUtil.mapToBean(thisData, tClass);
                    dataList.add(o);
                } catch (Exception e) {
                    if (logger.isErrorEnabled()) {
                        logger.error("转换错误", e);
                    }
                }
            });
        }
        return dataList;
    }

    /**
     * 根据sql语句查询对应的数据
     *
     * @param sql          自定义的sql语句，例如select * from users
     * @param conditionMap key:属性对应的字段名称,一定是大写（方便与or数据库），value:对应的属性值，自定义sql中的#{value}
     * @return
     * @throws VciBaseException
     */
    @Override
    public List<Map> queryBySqlForMap(String sql, Map<String, String> conditionMap) throws VciBaseException {
        // With null select keys the column names are parsed from the statement's select list.
        return queryBySqlForMap(sql, conditionMap, null);
    }

    /**
     * 根据sql语句查询对应的数据
     *
     * @param sql          自定义的sql语句，例如select * from users
     * @param conditionMap key:属性对应的字段名称,一定是大写（方便与or数据库），value:对应的属性值，自定义sql中的#{value}
     * @return
     * @throws VciBaseException
     */
    @Override
    public List<Map> queryBySqlForMap(String sql, Map<String, String> conditionMap, String[] selectKeys) throws VciBaseException {
        // The statement must contain select and from in any letter case, or sqlError is thrown
        // with it. Column names come from selectKeys or, when null, from the text between the
        // first select and the first ' from'. Each name is cut to what follows ' as ', else the
        // last space, else the last dot: 'select t.oid, t.name as title from part t' gives keys
        // oid and title.
        if(WebUtil.isNull(sql)||sql.toLowerCase(Locale.ROOT).indexOf("select")<0||sql.toLowerCase(Locale.ROOT).indexOf("from")<0){//sql需要先传递进来，如果为空，会报错
            throw new VciBaseException(this.msgCodePrefix + "sqlError", new String[]{sql});
        }
        if (sql.contains(" FROM ")) {
            sql = sql.replaceAll(" FROM ", " from ");
        }
        AttributeValue[] ava = null;
        // Each map entry becomes a name/value parameter for the SQL service, with null values sent
        // as empty strings; no map sends an empty array.
        if (conditionMap != null && !conditionMap.isEmpty()) {
            ava = new AttributeValue[conditionMap.size()];
            Iterator<String> it = conditionMap.keySet().iterator();
            int i = 0;
            while (it.hasNext()) {
                String key = it.next();
                String value = conditionMap.get(key);
                if (value == null) {
                    value = "";
                }
                AttributeValue av = new AttributeValue(key, value);
                ava[i] = av;
                i++;
            }
        } else {
            ava = new AttributeValue[0];
        }
        try {
            String[][] results = this.platformClientUtil.getSqlQueryService(sql, ava);
            // Cells missing at the end of a short row and null cells both become empty strings,
            // and blank keys are skipped, so every row map has one entry per distinct non-blank
            // key; a later column with the same key overwrites an earlier one.
            if (results.length > 0) {
                if (selectKeys == null) {
                    String selectSql = sql.substring(sql.toLowerCase(Locale.ROOT).indexOf("select") + 6, sql.toLowerCase(Locale.ROOT).indexOf(" from")).trim();
                    selectKeys = selectSql.split(",");
                }
                List<Map> allData = new ArrayList<Map>();

                for (int i = 0; i < results.length; i++) {
                    String[] values = results[i];
                    Map<String, String> map = new HashMap<>();
                    for (int j = 0; j < selectKeys.length; j++) {
                        String field = selectKeys[j];
                        if (WebUtil.isNotNull(field)) {
                            if (field.indexOf(" as ") > -1) {
                                field = field.substring(field.lastIndexOf(" as ") + 4);
                            } else if (field.indexOf(" ") > -1) {
                                field = field.substring(field.lastIndexOf(" ") + 1);
                            } else if (field.indexOf(".") > -1) {
                                field = field.substring(field.lastIndexOf(".") + 1);
                            }
                            String value = "";

                            if (values.length > j) {
                                value = values[j] == null ? "" : values[j];
                            }
                            map.put(field, value);
                        }
                    }
                    allData.add(map);
                }
                return allData;
            }
            return new ArrayList<Map>();
        } catch (PLException e) {
            throw WebUtil.getVciBaseException(e);
        }
    }


    /**
     * 根据对象的字段信息和过滤条件查询对应的对象数据列表
     *
     * @param c            对象的类
     * @param conditionMap 条件，采用对象字段获取属性名称的方式获取
     * @return 查询出来的业务对象列表
     * @throws VciBaseException
     */
    @Override
    public <T> List<T> queryObject(Class<T> c, Map<String, String> conditionMap) throws VciBaseException {
        // Unpaged form; PageHelper(-1) gives the template no page info.
        return queryObject(c, conditionMap, new PageHelper(-1));
    }

    /**
     * 根据对象的字段信息和过滤条件查询对应的对象数据列表，支持分页
     *
     * @param c            对象的类
     * @param conditionMap 条件，采用对象字段获取属性名称的方式获取
     * @param ph           分页、排序相关信息
     * @return 查询出来的业务对象列表
     * @throws VciBaseException
     */
    @Override
    public <T> List<T> queryObject(Class<T> c, Map<String, String> conditionMap, PageHelper ph) throws VciBaseException {
        // Queries the type derived from the class and copies each result onto a new instance. The
        // class's attribute-to-field map, with its keys lower-cased, provides both the requested
        // attribute list and the copy mapping, so names with dots or underscores get
        // baseQueryCBO's reference and display handling. A failure to instantiate or copy aborts
        // the whole call with the class in the message.
        this.swapConditionMap(c, conditionMap);
        Map<String, String> allFieldAttrMap = WebUtil.getFieldNameMap(c);//获取对象的所有字段信息

        List<String> queryAttr = new ArrayList<String>();
        // Keys are first copied into a list because the loop below removes and re-adds map
        // entries, which would break iteration over the map's own key set.
        for (Iterator<String> it = allFieldAttrMap.keySet().iterator(); it.hasNext(); ) {
            queryAttr.add(it.next());
        }
        //将对象中的字段小写，在查询属性值的时候，统一采用小写
        for (String columnName : queryAttr) {
            String fieldName = allFieldAttrMap.get(columnName);
            allFieldAttrMap.remove(columnName);
            allFieldAttrMap.put(columnName.toLowerCase(), fieldName);
        }
        List<T> allObject = new ArrayList<>();
        List<String> clauseList = new ArrayList<String>(allFieldAttrMap.keySet());
        List<BusinessObject> allCbos = queryCBO(WebUtil.getBtmTypeByObject(c).toLowerCase(), conditionMap, ph, clauseList);
        if (!CollectionUtils.isEmpty(allCbos)) {
            for (BusinessObject cbo : allCbos) {
                T obj = null;
                try {
                    // The class needs an accessible no-argument constructor, since instances are
                    // made with newInstance.
                    obj = c.newInstance();
                    WebUtil.copyValueToObjectFromCbos(cbo, obj, allFieldAttrMap);
                } catch (Exception e) {
                    logger.error("转换对象出错", e);
                    throw new VciBaseException("{0}对象转换出错", new Object[]{c});
                }
                if (obj != null) {
                    allObject.add(obj);
                }
            }
        }
        return allObject;
    }

    /**
     * For each class attribute whose name contains a dot, a condition keyed by the lower-cased
     * Java field name is moved to that dotted attribute name. With field ownerName mapped to
     * owner.name, a condition on ownername becomes one on owner.name. Any error is logged and
     * ignored, and the query goes ahead with the map as it then is.
     */
    private void swapConditionMap(Class c, Map<String, String> conditionMap) throws VciBaseException {
        WebUtil.alertNotNull(c, "对象所属类");
        if (conditionMap == null) {
            conditionMap = new HashMap<>();
        }
        conditionMap = WebUtil.getNotNullMap(conditionMap);
        String attrName;
        String value;
        try {


            if (conditionMap.size() > 0) {
                Map<String, String> fieldMap = WebUtil.getFieldNameMap(c);//获取取对象的所有字段信息
                for (Iterator<String> it = fieldMap.keySet().iterator(); it.hasNext(); ) {
                    attrName = it.next();
                    if (attrName.indexOf(".") > -1) {
                        String fieldName = fieldMap.get(attrName).toLowerCase();
                        if (conditionMap.containsKey(fieldName)) {
                            value = conditionMap.get(fieldName);
                            conditionMap.remove(fieldName);
                            conditionMap.put(attrName, value);
                        }
                    }
                }
            }
        } catch (Throwable e) {
            if (logger.isErrorEnabled()) {
                logger.error("转换条件出错", e);
            }
        }

    }

    /**
     * 根据对象的字段信息和过滤条件查询对应的对象数据列表
     *
     * @param queryScheme  查询方案
     * @param c            对象的类
     * @param conditionMap 条件，采用对象字段获取属性名称的方式获取
     * @param ph           分页、排序相关信息
     * @return 查询出来的业务对象列表
     * @throws VciBaseException
     */
    @Override
    public <T> List<T> queryObjectByScheme(String queryScheme, Class<T> c, Map<String, String> conditionMap, PageHelper ph) throws VciBaseException {
        // Delegates with no replacement values for the template.
        return this.queryObjectByScheme(queryScheme, c, conditionMap, ph, null);
    }

    /**
     * 根据对象的字段信息和过滤条件查询对应的对象数据列表
     *
     * @param queryScheme  查询方案
     * @param c            对象的类
     * @param conditionMap 条件，采用对象字段获取属性名称的方式获取
     * @param ph           分页、排序相关信息
     * @return 查询出来的业务对象列表
     * @throws VciBaseException
     */
    @Override
    public <T> List<T> queryObjectByScheme(String queryScheme, Class<T> c, Map<String, String> conditionMap, PageHelper ph, Map<String, Object> replaceMap) throws VciBaseException {
        // Same flow as queryObject but the rows come from the named query template, with
        // replaceMap applied when it is loaded; the scheme name is required.
        WebUtil.alertNotNull(queryScheme, "查询方案");
        this.swapConditionMap(c, conditionMap);
        Map<String, String> allFieldAttrMap = WebUtil.getFieldNameMap(c);//获取取对象的所有字段信息
        List<String> queryAttr = new ArrayList<String>();
        for (Iterator<String> it = allFieldAttrMap.keySet().iterator(); it.hasNext(); ) {
            queryAttr.add(it.next());
        }
        //将对象中的字段小写，在查询属性值的时候，统一采用小写
        for (String columnName : queryAttr) {
            String fieldName = allFieldAttrMap.get(columnName);
            allFieldAttrMap.remove(columnName);
            allFieldAttrMap.put(columnName.toLowerCase(), fieldName);
        }
        List<String> clauseList = new ArrayList<String>(allFieldAttrMap.keySet());
        List<T> allObject = new ArrayList<>();
        List<BusinessObject> allCbos = queryCBOByScheme(queryScheme, conditionMap, replaceMap, ph, clauseList);
        List<String> oids = new ArrayList<>();
        if (allCbos != null && allCbos.size() > 0) {
            for (BusinessObject cbo : allCbos) {
                T obj = null;
                try {
                    obj = c.newInstance();
                    WebUtil.copyValueToObjectFromCbos(cbo, obj, allFieldAttrMap);
                } catch (Exception e) {
                    logger.error("转换对象出错", e);
                    throw new VciBaseException("{0}对象转换出错", new Object[]{c});
                }
                if (obj != null) {
                    oids.add(cbo.oid);
                    allObject.add(obj);
                }
            }
        }
        return allObject;
    }

    /**
     * 根据当前实体信息，新增一条记录
     *
     * @param obj
     * @param <T>
     * @return
     * @throws VciBaseException
     */
    @Override
    public <T> BatchCBO addSave(T obj) throws VciBaseException {
        // Wraps the single object in a list and runs the batch add.
        List<T> list = new ArrayList<>();
        list.add(obj);
        return this.batchAddSave(list);
    }

    /**
     * One-entry condition map with no operator prefix on the value.
     */
    public Map<String, String> getOneQuery(String field, String value) {
        return this.getOneQuery(field, value, "");
    }

    public Map<String, String> getOneQuery(String field, String value, String options) {
        Map<String, String> conditionMap = new HashMap<>();
        // The option is upper-cased and given a leading backslash when it has none. So ('code',
        // '(1,2)', 'in') gives {code: \IN(1,2)}, '\in' becomes '\IN', and an option WebUtil.isNull
        // accepts adds no prefix.
        options = WebUtil.isNull(options) ? "" : ((options.indexOf("\\") > -1) ? options.toUpperCase() : "\\" + options.toUpperCase());
        conditionMap.put(field, options + value);
        return conditionMap;
    }

    /**
     * 将对象中的属性值设置到Cbo中
     *
     * @param obj
     * @param btmType
     * @param cbo
     * @param isEdit
     * @throws VciBaseException
     */
    private void setValueToCbo(Object obj, String btmType, BusinessObject cbo, boolean isEdit) throws VciBaseException {
        /*****************给系统属性赋值****/
        Field pkField = WebUtil.getPkFieldForObj(obj.getClass());
        // Copies an annotated object's values onto a business object for saving. Each field whose
        // attribute name has neither dot nor underscore, and is not an lcstatus text field, is
        // checked against its @Column, which covers not-null, maximum length and uniqueness
        // through a count query. It is then written to the matching base field or as a lower-case
        // attribute.
        if (pkField == null) {
            throw new VciBaseException("{0}类中没有定义主键属性", new Object[]{obj.getClass()});
        }
        Object pkValue;
        pkValue = WebUtil.getValueFromField(pkField.getName(), obj);
        // An empty key on the object takes the business object's new oid, so after a batch add the
        // caller's object holds the generated key; a key already set overwrites cbo.oid instead.
        if (pkValue == null || (pkValue instanceof String && WebUtil.isNull(pkValue.toString()))) {
            //主键为空直接设置主键值
            WebUtil.setValueToField(pkField.getName(), obj, cbo.oid);
            pkValue = cbo.oid;
        } else {
            cbo.oid = pkValue.toString();
        }
        String attrName;
        String value = "";
        String fieldName;
        /*****************遍历值并根据条件赋值****/
        Map<String, String> fieldMap = WebUtil.getFieldNameMap(obj.getClass());
        for (Iterator<String> it = fieldMap.keySet().iterator(); it.hasNext(); ) {
            attrName = it.next();
            fieldName = fieldMap.get(attrName);
            attrName = attrName.toLowerCase();
            //暂时不支持引用属性及枚举属性

            if (attrName.indexOf(".") < 0 && attrName.indexOf("_") < 0 && !attrName.toLowerCase().equalsIgnoreCase("lcstatus_text") && !attrName.toLowerCase().equals("lcstatustext")) {
                //判断当前属性是否是必输的属性
                Field thisField = WebUtil.getFieldForObject(fieldName, obj);
                // A null result here means the field has no value; see the skip further down.
                value = WebUtil.getValueFromFieldForCbo(thisField, obj);
                if (thisField.isAnnotationPresent(Column.class)) {
                    Column column = thisField.getAnnotation(Column.class);
                    //只判断字段内容是否为空以及字段内容长度的信息
                    String columnText = column.columnDefinition();
                    columnText = StringUtils.isNotBlank(columnText) ? columnText : fieldName;
                    boolean is4 = false;
                    // These five Java field names are exempt from the not-null check so system
                    // fields may stay empty on the object; the match is on the exact field name.
                    String[] defaultFieldName_notChecks = new String[]{"creator", "lastModifier", "ts", "oid", "createTime"};
                    for (String defaultFieldName_notCheck : defaultFieldName_notChecks) {
                        if (defaultFieldName_notCheck.equals(fieldName)) {
                            is4 = true;
                        }
                    }
                    if (!is4 && !column.nullable() && WebUtil.isNull(value)) {
                        throw new VciBaseException("{0}字段不能为空", new Object[]{columnText});
                    } else {
                        value = value == null ? "" : value;
                        // A @Column(length = 10) field holding 12 characters throws with 10 and
                        // 12; a length of zero or less disables the check.
                        if (column.length() > 0 && value.length() > column.length()) {
                            throw new VciBaseException("{0}字段的长度太长，要求{1},实际{2}", new Object[]{columnText, column.length(), value.length()});
                        } else {//查询该条件对应的属性值是否已经存在
                            //重复判断
                            if (!thisField.equals(pkField) && column.unique()) {
                                Map<String, String> queryRepeatMap = this.getOneQuery(attrName, value);
                                if (isEdit) {
                                    queryRepeatMap.put("oid", "!=" + cbo.oid);
                                }
                                // The count goes through queryCount without control keys, so the
                                // configured data-right and secret defaults apply to it.
                                if (this.queryCount(btmType, queryRepeatMap) > 0) {
                                    throw new VciBaseException("{0}字段的值{1}在系统中已经存在", new Object[]{columnText, value});
                                }
                            }
                        }
                    }
                }
                // For @Column fields a null value has already become an empty string and is
                // written; only fields without @Column are skipped here when null.
                if(value==null){
                    continue;
                }

                // On edit, fields for which checkUnAttrUnEdit returns true are skipped, so the
                // stored values stay.
                if (isEdit && checkUnAttrUnEdit(attrName)) {//判断当前属性是否支持修改，编辑时不支持只有特殊的几个属性不支持修改
                    continue;
                }
                //key为默认属性列表,判断当前的属性是否在默认属性列表中,默认属性需特殊处理
                if (WebUtil.isDefaultField(fieldName.toLowerCase())) {
                    // Base fields are set on the BusinessObject's own field through WebUtil; those
                    // in EDIT_BASE_FIELD_LIST are also written as attributes, renamed through
                    // BASE_MODEL_COMPATIBILITY_MAP when it has an entry for them.
                    WebUtil.setValueToCboField(fieldName,cbo,value);

                    if(EDIT_BASE_FIELD_LIST.contains(fieldName.toLowerCase())){
                        //若是/编辑/新增后可直接对部分默认属性字段进行重新赋值
                        ObjectTool.setBOAttributeValue(cbo,VciQueryWrapperForDO.BASE_MODEL_COMPATIBILITY_MAP.getOrDefault(fieldName.toLowerCase(),fieldName.toLowerCase()),value);
                    }
                    continue;
                }
                // All other fields become attribute values under the lower-cased attribute name.
                ObjectTool.setBOAttributeValue(cbo,attrName.toLowerCase(),value);
            }

        }
    }

    /**
     * 批量新增指定的数据列表
     *
     * @param list
     * @param <T>
     * @return
     * @throws VciBaseException
     */
    @Override
    public <T> BatchCBO batchAddSave(List<T> list) throws VciBaseException {
        // For each object, takes the type from its class, clones a new business object for that
        // type, copies and checks the object's values and collects the result as a create. The
        // batch is persisted only when non-empty and WebUtil.isPersistence() is true; otherwise
        // the unsaved batch is returned. A failed check part-way through throws before anything is
        // persisted.
        if (list == null) {
            throw new VciBaseException("com.taltatro.base.paramNull");
        } else {
            Field pkField;
            String btmType;
            BusinessObject cbo;
            Set<BusinessObject> allCbos = new HashSet<>();
            for (T obj : list) {
                //这里校验公共的属性信息
                pkField = WebUtil.getPkFieldForObj(obj.getClass());
                if (pkField == null) {
                    throw new VciBaseException("{0}对象中没有设置主键的属性", new Object[]{obj.getClass()});
                }
                btmType = WebUtil.getBtmTypeByObject(obj.getClass());//根据对象的信息获取对应的业务类型
                //获取业务对象,此处为新增
                cbo = this.createCBOByBtmName(btmType);

                // Add mode: uniqueness counts exclude no oid, and no field is skipped as
                // non-editable.
                this.setValueToCbo(obj, btmType, cbo, false);
                allCbos.add(cbo);
            }
            BatchCBO batchCbo = new BatchCBO();
            batchCbo.setCreateCbos(allCbos);
            //此处进行持久化
            if (allCbos.size() > 0 && WebUtil.isPersistence()) {
                if(logger.isInfoEnabled()){
                    logger.info("执行了持久化");
                }
                this.persistenceBatch(batchCbo);
            }
            return batchCbo;
        }
    }


    /**
     * 根据当前实体信息，修改一条记录
     *
     * @param obj
     * @param <T>
     * @return
     * @throws VciBaseException
     */
    @Override
    public <T> BatchCBO editSave(T obj) throws VciBaseException {
        // Wraps the single object in a list and runs the batch edit.
        List<Object> list = new ArrayList<>();
        list.add(obj);
        return this.batchEditSave(list);
    }

    /**
     * 批量修改指定的数据列表
     *
     * @param list
     * @param <T>
     * @return
     * @throws VciBaseException
     */
    @Override
    public <T> BatchCBO batchEditSave(List<T> list) throws VciBaseException {
        // Works in two passes. First, non-empty keys are grouped by type and the stored objects
        // are loaded with one IN query per type. Second, each object is matched to its stored
        // object by oid, ignoring case, and its values are copied in edit mode before it is
        // collected as an update. Objects with an empty key are skipped, a key with no stored row
        // throws, and the create and delete sets stay empty.
        if (list == null) {
            throw new VciBaseException("com.taltatro.base.paramNull");
        } else {
            Field pkField;
            Object pkValue;
            String btmType;
            String tempOids;
            BusinessObject cbo;
            Set<BusinessObject> allUpdateCbos = new HashSet<>();
            Set<BusinessObject> allDeleteCbos = new HashSet<>();
            Set<BusinessObject> allAddCbos = new HashSet<>();

            //所有的业务对象的主键信息的集合，key：业务类型，value:该类型下的所有主键信息拼接的字符串，格式如'12234','5343434',字符串的最后一位是逗号
            Map<String, String> btmOidsMap = new HashMap<>();
            for (T obj : list) {//迭代所有的需要修改的数据
                //此处处理对象中的业务类型
                btmType = WebUtil.getBtmTypeByObject(obj.getClass());
                tempOids = "";
                if (btmOidsMap.containsKey(btmType)) {
                    tempOids = btmOidsMap.get(btmType);
                }
                //获取对象保存的主键值
                pkField = WebUtil.getPkFieldForObj(obj.getClass());
                if (pkField == null) {
                    throw new VciBaseException("{0}对象中没有设置主键的属性", new Object[]{obj.getClass()});
                }
                pkValue = WebUtil.getValueFromField(pkField.getName(), obj);
                if (pkValue == null || (pkValue instanceof String && WebUtil.isNull(pkValue.toString()))) {
                    //主键为空时不处理
                } else {
                    // Keys are quoted with single quotes doubled, so keys a1 and o'k give
                    // 'a1','o''k', with a trailing comma that removeComma strips before querying.
                    tempOids = tempOids + "'" + pkValue.toString().replace("'", "''") + "',";
                }
                btmOidsMap.put(btmType, tempOids);
            }

            //将所有需要查询更新前的数据查询出来
            List<BusinessObject> needUpdateCbos = new ArrayList<>();
            for (Iterator<String> it = btmOidsMap.keySet().iterator(); it.hasNext(); ) {
                btmType = it.next();
                String oids = WebUtil.removeComma(btmOidsMap.get(btmType));
                Map<String, String> conditionMap = new HashMap<>();
                conditionMap.put("oid", "\\IN(" + oids + ")");
                // Each type is loaded unpaged with all attributes, under the configured data-right
                // and secret defaults.
                needUpdateCbos.addAll(this.queryCBO(btmType, conditionMap));
            }

            //修改
            for (T obj : list) {
                pkField = WebUtil.getPkFieldForObj(obj.getClass());
                if (pkField == null) {
                    throw new VciBaseException("{0}对象中没有设置主键的属性", new Object[]{obj.getClass()});
                }
                pkValue = WebUtil.getValueFromField(pkField.getName(), obj);
                cbo = null;
                if (pkValue == null || (pkValue instanceof String && WebUtil.isNull(pkValue.toString()))) {
                    //主键为空时不处理
                } else {//修改
                    for (BusinessObject tempCbo : needUpdateCbos) {
                        if (tempCbo.oid.equalsIgnoreCase(pkValue.toString().trim())) {
                            cbo = tempCbo;
                            break;
                        }
                    }
                    if (cbo == null) {
                        throw new VciBaseException("数据在系统中不存在{0}", new String[]{pkValue.toString()});
                    }
                    btmType = WebUtil.getBtmTypeByObject(obj.getClass());

                    //生命周期相关属性信息不需要通过OBJ对象修改
                    cbo.newAttrValList = new AttributeValue[0];
                    // The stored object's new attribute list was just emptied, so afterwards it
                    // holds only the values copied from the object in this save, not every
                    // attribute the query returned.
                    this.setValueToCbo(obj, btmType, cbo, true);
                    allUpdateCbos.add(cbo);
                }
            }
            BatchCBO batchCbo = new BatchCBO();
            batchCbo.setCreateCbos(allAddCbos);
            batchCbo.setUpdateCbos(allUpdateCbos);
            batchCbo.setDeleteCbos(allDeleteCbos);
            //此处进行持久化
            if (WebUtil.isPersistence()) {
                this.persistenceBatch(batchCbo);
            }
            return batchCbo;
        }
    }

    /**
     * 根据对象中的主键信息删除数据
     *
     * @param obj
     * @param <T>
     * @return
     * @throws VciBaseException
     */
    @Override
    public <T> BatchCBO delete(T obj) throws VciBaseException {
        // Single delete with the reference check turned on.
        return this.delete(obj, true);
    }

    /**
     * 根据对象中的主键信息删除数据
     *
     * @param obj
     * @param <T>
     * @return
     * @throws VciBaseException
     */
    @Override
    public <T> BatchCBO delete(T obj, boolean checkRefered) throws VciBaseException {
        // Wraps the single object in a list and runs the batch delete with the given check
        // setting.
        List<T> list = new ArrayList<>();
        list.add(obj);
        return this.batchDelete(list, checkRefered);
    }

    /**
     * 批量删除对象列表对应的表里面的数据
     *
     * @param list
     * @param <T>
     * @return
     * @throws VciBaseException
     */
    @Override
    public <T> BatchCBO batchDelete(List<T> list) throws VciBaseException {
        // Batch delete with the reference check turned on.
        return this.batchDelete(list, true);
    }

    /**
     * 批量删除对象列表对应的表里面的数据
     *
     * @param list 对象的集合
     * @param checkRefered 是否需要检查数据被引用
     * @return
     * @throws VciBaseException
     */
    @Override
    public <T> BatchCBO batchDelete(List<T> list,boolean checkRefered) throws VciBaseException {
        // For each object, reads its primary key and loads the stored objects of its type whose
        // key attribute holds that value, grouping them by type. With checkRefered, checkCanDelete
        // throws if another type still refers to them. Everything found forms the delete set,
        // persisted when non-empty and persistence is on. Objects whose key matches nothing are
        // ignored.
        if (list == null) {
            throw new VciBaseException("com.taltatro.base.paramNull");
        } else {
            Field pkField;
            String btmType;
            Set<BusinessObject> allDeleteCbos = new HashSet<>();
            //key：业务类型，value:对应的业务对象列表
            Map<String, List<BusinessObject>> btmBos = new HashMap<>();
            for (Object obj : list) {
                pkField = WebUtil.getPkFieldForObj(obj.getClass());
                if (pkField == null) {
                    throw new VciBaseException("{0}对象中没有设置主键的属性", new Object[]{obj.getClass()});
                }
                //对象对应的业务类型
                btmType = WebUtil.getBtmTypeByObject(obj.getClass());

                //获取主键属性对应的值
                String pkValue = WebUtil.getValueFromFieldForCbo(pkField, obj);

                // One query per object; the key attribute name comes from
                // WebUtil.getCboAttrNameFromField and getOneQuery adds no operator prefix.
                List<BusinessObject> deleteCbos = this.queryCBO(btmType, getOneQuery(WebUtil.getCboAttrNameFromField(pkField, obj.getClass()), pkValue));
                if (!CollectionUtils.isEmpty(deleteCbos)) {
                    allDeleteCbos.addAll(deleteCbos);
                    if (!btmBos.containsKey(btmType)) {
                        btmBos.put(btmType, deleteCbos);
                    } else {
                        btmBos.get(btmType).addAll(deleteCbos);
                    }
                }
            }

            //判断删除的数据是否被引用
            if(checkRefered) {
                this.checkCanDelete(btmBos);
            }
            BatchCBO batchCbo = new BatchCBO();

            batchCbo.setDeleteCbos(allDeleteCbos);
            if (allDeleteCbos.size() > 0 && WebUtil.isPersistence()) {
                this.persistenceBatch(batchCbo);
            }
            return batchCbo;
        }
    }

    //检查数据是否被其它业务类型引用，被引用时抛出异常
    private void checkCanDelete(Map<String, List<BusinessObject>> btmBos) throws VciBaseException {
        // For each type being deleted, asks btmService which attributes of other types refer to it
        // and groups them by referring type. For each such attribute it counts objects whose value
        // is IN the oids being deleted, and a positive count throws refered with the referring
        // type's name. Types with nothing to delete or no referrers are skipped.
        if (!btmBos.isEmpty()) {
            for (Iterator<String> it = btmBos.keySet().iterator(); it.hasNext(); ) {
                String btmType = it.next();
                List<OsUsedAttributeVO> usedAttrVOs = btmService.listBtmUsedInfo(btmType);

                //根据删除的表，获取使用该表的其它业务类型的属性信息
                Map<String, List<OsUsedAttributeVO>> allReferAttr = Optional.ofNullable(usedAttrVOs).orElseGet(() -> new ArrayList<>()).stream().collect(Collectors.groupingBy(s -> s.getPkBtmType()));

                //需要删除的业务数据列表
                List<BusinessObject> thisBtmTypeBo = btmBos.get(btmType);
                // An empty list for a type is skipped, so no empty IN list is built.
                if(thisBtmTypeBo.size() == 0 ) continue;
                String oids = "";
                for (BusinessObject cbo : thisBtmTypeBo) {
                    // Oids are quoted with single quotes doubled and comma-joined; a null oid
                    // becomes '' in the list.
                    oids += "'" + (cbo.oid == null ? "" : cbo.oid.replace("'", "''")) + "',";
                }

                //去除oids中的最后面的逗号
                oids = WebUtil.removeComma(oids);
                if (!allReferAttr.isEmpty()) {
                    for (Iterator<String> atIt = allReferAttr.keySet().iterator(); atIt.hasNext(); ) {
                        String referBtmType = atIt.next();//需要判断其它引用的业务数据
                        List<OsUsedAttributeVO> allAttr = allReferAttr.get(referBtmType);
                        for (OsUsedAttributeVO attr : allAttr) {
                            Map<String, String> conditionMap = new HashMap<>();
                            // One count query per referring attribute, so a type referred to by
                            // three attributes costs three queries; the first positive count ends
                            // the check. The counts run under the configured data-right and secret
                            // defaults.
                            conditionMap.put(attr.getId(), "\\IN(" + oids + ")");
                            //如果条件中有数据，查询因为引用对象的数量，如果大于0，则不允许再删除
                            if (this.queryCount(referBtmType, conditionMap) > 0) {
                                throw new VciBaseException(this.msgCodePrefix + "refered", new String[]{referBtmType});
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 根据过滤条件删除数据
     *
     * @param c            对象的类
     * @param conditionMap 过滤条件
     * @param <T>
     * @return
     * @throws VciBaseException
     */
    @Override
    public <T> BatchCBO deleteByCondition(Class<T> c, Map<String, String> conditionMap) throws VciBaseException {
        // Moves conditions on dotted reference fields to their attribute names, resolves the type
        // from the class and delegates.
        this.swapConditionMap(c, conditionMap);
        String btmType = WebUtil.getBtmTypeByObject(c);
        return this.deleteByCondition(btmType, conditionMap);
    }

    /**
     * 根据过滤条件删除数据
     *
     * @param btmType      业务类型
     * @param conditionMap 过滤条件
     * @return
     * @throws VciBaseException
     */
    @Override
    public <T> BatchCBO deleteByCondition(String btmType, Map<String, String> conditionMap) throws
            VciBaseException {
        // Loads every object of the type matching the conditions with the secret filter forced
        // off, checks references, and deletes them as one batch. The secret key is put into the
        // caller's map, and a null map is replaced by a new one. No match returns an empty batch
        // without persisting.
        if (conditionMap == null) {
            conditionMap = new HashMap<>();
        }
        // Only the secret filter is turned off here; the data-right filter keeps its configured
        // default.
        conditionMap.put("${QUERY_FILTER_SECRET}", BooleanEnum.FASLE.getValue());
        List<BusinessObject> allCbos = this.queryCBO(btmType, conditionMap);
        BatchCBO batchCbo = new BatchCBO();
        if (!CollectionUtils.isEmpty(allCbos)) {
            Map<String, List<BusinessObject>> btmBos = new HashMap<>();
            btmBos.put(btmType, allCbos);

            //判断删除的数据是否被引用
            this.checkCanDelete(btmBos);

            Set<BusinessObject> allDeleteCbos = new HashSet<>(allCbos);
            batchCbo.setDeleteCbos(allDeleteCbos);
        }

        if (!CollectionUtils.isEmpty(allCbos) && WebUtil.isPersistence()) {
            this.persistenceBatch(batchCbo);
        }
        return batchCbo;
    }


    /**
     * select语句中只允许写业务类型的属性
     */
    @Override
    public BatchCBO deleteBySql(String sql, Map<String, String> conditionMap) throws VciBaseException {
        //将删除语句转化为查询语句
        sql = sql.replaceFirst("(?i)\\bdelete\\b", "select oid,btmname ");
        // Turns a delete statement into a query. The first whole word delete, in any case, becomes
        // 'select oid,btmname ', and btmname is appended when the select list lacks it, so 'delete
        // from part where code = ...' becomes 'select oid,btmname  from part where code = ...'. A
        // statement without ' from ' throws sqlError. The rows are checked for references,
        // reloaded as full objects by oid and deleted in one batch.
        if (sql.toLowerCase().indexOf(" from ") < 0) {
            throw new VciBaseException(this.msgCodePrefix + "sqlError", new String[]{sql});
        }
        BatchCBO batchCbo = new BatchCBO();
        String selectSql = sql.substring(0, sql.toLowerCase().indexOf(" from "));
        String fromSql = sql.substring(sql.toLowerCase().indexOf(" from "));
        if (selectSql.toLowerCase().indexOf("btmname") < 0) {
            selectSql += ",btmname ";
        }
        sql = selectSql + fromSql;
        // The rows come back through queryBySql as minimal business objects holding only the
        // selected columns; no rows returns an empty batch.
        List<BusinessObject> allDelete = this.queryBySql(sql, conditionMap);
        if (allDelete.size() == 0) {
            return batchCbo;
        }
        // The type of the first row is used for the reference check and the reload; the reload
        // looks for the oids only within that type.
        String btmType = ObjectTool.getBOAttributeValue(allDelete.get(0), "btmName");
        //判断删除的数据是否被引用
        Map<String, List<BusinessObject>> btmBos = new HashMap<String, List<BusinessObject>>();
        btmBos.put(btmType, allDelete);

        //判断是否可以删除
        this.checkCanDelete(btmBos);
        Set<BusinessObject> allDeleteCbos = new HashSet<>();

        String oids = "";
        for (BusinessObject cbo : allDelete) {
            oids += "'" + (cbo.oid == null ? "" : cbo.oid.replace("'", "''")) + "',";
        }
        // The reload uses a new map holding only the oid list, not the caller's conditions.
        conditionMap = new HashMap<>();
        conditionMap.put("oid", "\\IN(" + WebUtil.removeComma(oids) + ")");
        List<BusinessObject> inDbCbos = this.queryCBO(btmType, conditionMap);//数据库中存在的业务对象

        allDeleteCbos.addAll(inDbCbos);
        batchCbo.setDeleteCbos(allDeleteCbos);
        if (allDeleteCbos.size() > 0 && WebUtil.isPersistence()) {
            this.persistenceBatch(batchCbo);
        }
        return batchCbo;
    }

    /**
     * Reads the object's key and ts, loads only ts of the stored object with that oid, and returns
     * whether the two match; no stored object gives false. A ts text with a decimal part is cut at
     * the last dot, so '12345.0' compares as 12345. An object class without a key or ts field
     * throws.
     */
    @Override
    public boolean checkTs(Object obj) throws VciBaseException {
        Field pkField = WebUtil.getPkFieldForObj(obj.getClass());
        if (pkField == null) {
            throw new VciBaseException("{0}对象中没有设置主键的属性", new Object[]{obj.getClass()});
        }
        String pkValue = WebUtil.getValueFromFieldForCbo(pkField, obj);
        Field tsField = WebUtil.getTsField(obj.getClass());
        if (tsField == null) {
            throw new VciBaseException("{0}对象中没有TS字段", new Object[]{obj.getClass()});
        }
        String ts = WebUtil.getValueFromFieldForCbo(tsField, obj);
        Map<String, String> conditionMap = this.getOneQuery("oid", pkValue);
        List<String> causeList = new ArrayList<>();
        causeList.add("ts");
        // Only ts is requested, unpaged, under the configured data-right and secret defaults.
        List<BusinessObject> cbos = this.queryCBO(WebUtil.getBtmTypeByObject(obj.getClass()), conditionMap, new PageHelper(-1), causeList);
        if (CollectionUtils.isEmpty(cbos)) {
            return false;
        }
        if (ts.contains(".")) {
            ts = ts.substring(0, ts.lastIndexOf("."));
        }
        return cbos.get(0).ts == Long.valueOf(ts);
    }

    /**
     * 根据业务类型、查询条件及分页信息进行查询，返回的数据类型为Grid
     *
     * @param btmType      业务类型
     * @param conditionMap 查询条件信息
     * @return
     */
    @Override
    public DataGrid queryGridByBo(String btmType, Map<String, String> conditionMap) throws VciBaseException {
        // Grid form with PageHelper(-1, true).
        return this.queryGridByBo(btmType, conditionMap, new PageHelper(-1, true));
    }

    /**
     * 根据业务类型、查询条件及分页信息进行查询，返回的数据类型为Grid
     *
     * @param btmType      业务类型
     * @param conditionMap 查询条件信息
     * @param ph           分页相关信息
     * @return
     */
    @Override
    public DataGrid queryGridByBo(String btmType, Map<String, String> conditionMap, PageHelper ph) throws VciBaseException {
        // The empty clause list leaves baseQueryCBO with no plain attribute, so it requests '*'
        // and every attribute comes back.
        return this.queryGridByBo(btmType, conditionMap, ph, new ArrayList<>());
    }

    /**
     * 根据业务类型、查询条件及分页信息进行查询，返回的数据类型为Grid
     *
     * @param btmType      业务类型
     * @param conditionMap 查询条件信息
     * @param ph           分页相关信息
     * @param clauseList   返回的属性字段
     * @return
     */
    @Override
    public DataGrid queryGridByBo(String btmType, Map<String, String> conditionMap, PageHelper ph, List<String> clauseList) throws VciBaseException {
        // Runs the list query and, only when rows come back and ph asks for a total, a count query
        // with the same conditions. A null ph becomes an unpaged helper that asks for the total.
        // The grid's limit and page are copied from ph whether or not rows were found.
        if (ph == null) {
            ph = new PageHelper(-1);
            ph.setQueryTotal(true);
        }
        // baseQueryCount removes the data-right and secret keys from the map it receives, so the
        // count gets a copy taken before either query and the caller's map stays as passed.
        Map<String, String> countConditionMap = conditionMap == null ? null : new HashMap<>(conditionMap);
        List<BusinessObject> allCbos = this.queryCBO(btmType, conditionMap, ph, clauseList);
        DataGrid dg = new DataGrid();
        if (!CollectionUtils.isEmpty(allCbos)) {
            // Rows become maps through cbo2Map, which leaves out empty values.
            List<Map> mapList = this.cbos2Map(allCbos);
            dg.setData(mapList);
            if (ph.isQueryTotal()) {
                // With no rows the total is not queried.
                dg.setTotal(this.queryCount(btmType, countConditionMap));
            }
        }

        //设置当前页，避免处理时出错
        dg.setLimit(ph.getLimit());
        dg.setPage(ph.getPage());
        return dg;
    }

    /**
     * 根据查询方案、查询条件及分页信息进行查询，返回的数据类型为Grid
     *
     * @param queryScheme  查询方案
     * @param conditionMap 查询条件信息
     * @return
     */
    @Override
    public DataGrid queryGridByScheme(String queryScheme, Map<String, String> conditionMap) throws VciBaseException {
        // Delegates with no replacement values.
        return this.queryGridByScheme(queryScheme, conditionMap, null);
    }

    /**
     * 根据查询方案、查询条件及分页信息进行查询，返回的数据类型为Grid
     *
     * @param queryScheme  查询方案
     * @param conditionMap 查询条件信息
     * @param replaceMap   动态条件内容
     * @return
     */
    @Override
    public DataGrid queryGridByScheme(String queryScheme, Map<String, String> conditionMap, Map<String, Object> replaceMap) throws VciBaseException {
        // A null clause list makes baseQueryCBO request every attribute.
        return this.queryGridByScheme(queryScheme, conditionMap, replaceMap, new PageHelper(-1, true), null);
    }

    /**
     * 根据业务类型、查询条件及分页信息进行查询，返回的数据类型为Grid
     *
     * @param queryScheme  查询方案
     * @param conditionMap 查询条件信息
     * @param ph           分页相关信息
     * @return
     */
    @Override
    public DataGrid queryGridByScheme(String queryScheme, Map<String, String> conditionMap, Map<String, Object> replaceMap, PageHelper ph) throws VciBaseException {
        // Delegates with a null clause list, so every attribute is requested.
        return this.queryGridByScheme(queryScheme, conditionMap, replaceMap, ph, null);
    }

    /**
     * 根据业务类型、查询条件及分页信息进行查询，返回的数据类型为Grid
     *
     * @param queryScheme  查询方案
     * @param conditionMap 查询条件信息
     * @param ph           分页相关信息
     * @param clauseList   需要返回的字段
     * @return
     */
    @Override
    public DataGrid queryGridByScheme(String queryScheme, Map<String, String> conditionMap, Map<String, Object> replaceMap, PageHelper ph, List<String> clauseList) throws VciBaseException {
        // Scheme form of queryGridByBo; the total comes from queryCountByScheme, which loads the
        // template again. The list query works on its own copy of conditionMap, so the count still
        // sees any control keys, and the count then removes them from the caller's map.
        if (ph == null) {
            ph = new PageHelper(-1, true);
        }
        List<BusinessObject> allCbos = this.queryCBOByScheme(queryScheme, conditionMap, replaceMap, ph, clauseList);
        DataGrid dg = new DataGrid();
        if (allCbos.size() > 0) {
            List<Map> mapList = this.cbos2Map(allCbos);
            dg.setData(mapList);
            if (ph.isQueryTotal()) {
                dg.setTotal(this.queryCountByScheme(queryScheme, conditionMap, replaceMap));
            }
        }
        dg.setLimit(ph.getLimit());
        dg.setPage(ph.getPage());
        return dg;
    }

    /**
     * 根据业务对象、查询条件及分页信息进行查询，返回的数据类型为Grid
     *
     * @param c            查询方案
     * @param conditionMap 查询条件信息
     * @return
     */
    @Override
    public DataGrid queryGridClass(Class c, Map<String, String> conditionMap) throws
            VciBaseException {
        // Grid form with PageHelper(-1, true).
        return this.queryGridClass(c, conditionMap, new PageHelper(-1, true));
    }

    /**
     * 根据业务对象、查询条件及分页信息进行查询，返回的数据类型为Grid
     *
     * @param c            查询方案
     * @param conditionMap 查询条件信息
     * @param ph           分页相关信息
     * @return
     */
    @Override
    public DataGrid queryGridClass(Class c, Map<String, String> conditionMap, PageHelper
            ph) throws VciBaseException {
        // Returns converted class instances instead of maps; the total, when asked for and rows
        // exist, comes from queryCount on the class's type with the same map.
        if (ph == null) {
            ph = new PageHelper(-1, true);
        }
        List allObjs = this.queryObject(c, conditionMap, ph);
        DataGrid dg = new DataGrid();
        if (allObjs.size() > 0) {
            dg.setData(allObjs);
            if (ph.isQueryTotal()) {
                dg.setTotal(this.queryCount(c, conditionMap));
            }
        }
        dg.setLimit(ph.getLimit());
        dg.setPage(ph.getPage());
        return dg;
    }

    /**
     * 根据查询方案、业务对象、查询条件及分页信息进行查询，返回的数据类型为Grid
     *
     * @param queryScheme  查询方案
     * @param c            查询方案
     * @param conditionMap 查询条件信息
     * @return
     */
    @Override
    public DataGrid queryGridClassByScheme(String queryScheme, Class c, Map<String, String> conditionMap, Map<String, Object> replaceMap) throws VciBaseException {
        // Grid form with PageHelper(-1, true).
        return this.queryGridClassByScheme(queryScheme, c, conditionMap, replaceMap, new PageHelper(-1, true));
    }

    /**
     * 根据查询方案、业务对象、查询条件及分页信息进行查询，返回的数据类型为Grid
     *
     * @param queryScheme  查询方案
     * @param c            查询方案
     * @param conditionMap 查询条件信息
     * @param ph           分页相关信息
     * @return
     */
    @Override
    public DataGrid queryGridClassByScheme(String queryScheme, Class c, Map<String, String> conditionMap, Map<String, Object> replaceMap, PageHelper ph) throws VciBaseException {
        // Scheme form of queryGridClass; the total is counted through queryCountByScheme with the
        // same replacements.
        if (ph == null) {
            ph = new PageHelper(-1, true);
        }
        List allObjs = this.queryObjectByScheme(queryScheme, c, conditionMap, ph, replaceMap);
        DataGrid dg = new DataGrid();
        if (allObjs.size() > 0) {
            dg.setData(allObjs);
            if (ph.isQueryTotal()) {
                dg.setTotal(this.queryCountByScheme(queryScheme, conditionMap, replaceMap));
            }
        }
        dg.setLimit(ph.getLimit());
        dg.setPage(ph.getPage());
        return dg;
    }

    /**
     * 将业务对象的列表转化为map类型的列表
     *
     * @param cbos 业务对象的列表
     * @return
     */
    @Override
    public List<Map> cbos2Map(List<BusinessObject> cbos) throws VciBaseException {
        // One map per object, in list order.
        List<Map> mapList = new ArrayList<>();
        for (BusinessObject cbo : cbos) {
            mapList.add(cbo2Map(cbo));
        }
        return mapList;
    }

    /**
     * 将业务对象转换为属性值map对象
     *
     * @param cbo 业务对象
     * @return 属性值map，Key:属性名,value:属性值
     */
    @Override
    public Map cbo2Map(BusinessObject cbo) throws VciBaseException {
        // Copies the object's fields and attributes into a map through WebUtil, then builds a new
        // map without entries whose key or value is null or empty, so an attribute holding '' is
        // absent from the result rather than present as empty.
        Map<String, String> map = new HashMap<>();

        WebUtil.copyValueToMapFromCbos(cbo, map);

        //判断是否有属性名称对应的value为空，如果有，则不存在
        Map<String, Object> filteredCbo2Map = map.entrySet().stream()
                .filter(entry -> entry.getKey() != null && !entry.getKey().isEmpty() && entry.getValue() != null && !entry.getValue().toString().isEmpty())
                .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));
        return filteredCbo2Map;

    }

    /**
     * 将Map对象列表转换为业务对象列表
     *
     * @param mapList
     * @return
     */
    @Override
    public List<BusinessObject> map2Cbos(List<Map> mapList) throws VciBaseException {
        // Converts each map with map2Cbo, in list order.
        List<BusinessObject> cboList = new ArrayList<>();
        for (Map map : mapList) {
            cboList.add(this.map2Cbo(map));
        }
        return cboList;
    }

    /**
     * 这个Map值属性对应的属性值，该方法直接把系统属性值也设置了,注意不是key_name方式，区分大小写，只支持直接的属性
     *
     * @param map
     * @return
     */
    @Override
    public BusinessObject map2Cbo(Map map) throws VciBaseException {
        // Creates an empty BusinessObject and lets WebUtil copy the map's entries onto it; no ids
        // or timestamps are generated here.
        BusinessObject cbo = new BusinessObject();
        WebUtil.copyValueToCboFromMap(cbo, map);
        return cbo;
    }

    /**
     * 将已经修改过的业务对象持久化至数据库
     *
     * @throws VciBaseException
     */
    @Override
    public void persistenceBatch(BatchCBO batchCbos) throws VciBaseException {
        // Persists without removing any attributes first.
        this.persistenceBatch(batchCbos, false);
    }

    /**
     * A null batch is ignored. With isCheckReferColumn, attributes that WebUtil.isNormalAttr
     * rejects are stripped from every create, update and delete object first. Then the created,
     * updated and deleted business and link objects go to the BO factory together in one
     * batchCUDBOLO call, and a PLException comes back as VciBaseException.
     */
    @Override
    public void persistenceBatch(BatchCBO batchCbos, boolean isCheckReferColumn) throws VciBaseException {
        if (batchCbos == null) {
            return;
        }
        if (isCheckReferColumn) {
            this.deleteReferAttrInCbo(batchCbos.getCreateCbos());
            this.deleteReferAttrInCbo(batchCbos.getUpdateCbos());
            this.deleteReferAttrInCbo(batchCbos.getDeleteCbos());
        }
        try {
            this.platformClientUtil.getBOFactoryService().batchCUDBOLO(this.cboArray2Bo(batchCbos.getCreateCboArray()), this.cloArray2Lo(batchCbos.getCreateCloArray()), this.cboArray2Bo(batchCbos.getUpdateCboArray()), this.cloArray2Lo(batchCbos.getUpdateCloArray()), this.cboArray2Bo(batchCbos.getDeleteCboArray()), this.cloArray2Lo(batchCbos.getDeleteCloArray()));

        } catch (PLException e) {
            throw WebUtil.getVciBaseException(e);
        }
    }

    /**
     * Copies the array into a new one of the same length; null or empty gives an empty array, so
     * the factory call receives no null business object array.
     */
    private BusinessObject[] cboArray2Bo(BusinessObject[] cbos) {
        if (cbos == null || cbos.length == 0) {
            return new BusinessObject[0];
        }
        BusinessObject[] bos = new BusinessObject[cbos.length];
        for (int i = 0; i < cbos.length; i++) {
            bos[i] = cbos[i];
        }
        return bos;
    }

    /**
     * Same copy for link objects; null or empty gives an empty array.
     */
    private LinkObject[] cloArray2Lo(LinkObject[] clos) {
        if (clos == null || clos.length == 0) {
            return new LinkObject[0];
        }
        LinkObject[] bos = new LinkObject[clos.length];
        for (int i = 0; i < clos.length; i++) {
            bos[i] = clos[i];
        }
        return bos;
    }

    /**
     * 删除已经修改过的业务对象中的引用属性字段值
     *
     * @param cbos
     */
    private void deleteReferAttrInCbo(Set<BusinessObject> cbos) {
        // Rebuilds each object's new attribute list with only the names WebUtil.isNormalAttr
        // accepts. Null values among the kept entries are changed in place to empty strings, and a
        // null list becomes an empty array.
        if (cbos != null) {
            BusinessObject bo;
            List<AttributeValue> newAttr;
            AttributeValue av;
            for (BusinessObject cbo : cbos) {
                bo = cbo;
                newAttr = new ArrayList<>();
                if (bo.newAttrValList != null) {
                    for (int i = 0; i < bo.newAttrValList.length; i++) {
                        av = bo.newAttrValList[i];
                        if(WebUtil.isNormalAttr(av.name)){
                            if(av.value==null){
                                av.value="";
                            }
                            newAttr.add(av);
                        }
                    }
                }
                bo.newAttrValList = newAttr.toArray(new AttributeValue[0]);
                cbo = bo;
            }
        }

    }


    /**
     * 根据主键查询  对应的顶层类
     *
     * @param oid
     * @return
     */
    @Override
    public <T> T selectByOid(String oid, Class<T> doClass) throws VciBaseException {
        // Loads one instance of the class by trimmed oid with both the secret and data-right
        // filters turned off; no match throws with the oid, and with several matches the first is
        // returned.
        VciBaseUtil.alertNotNull(oid,"主键");
        Map<String, String> conditionMap = new HashMap<>();
        conditionMap.put("oid", oid.trim());
        conditionMap.put("${QUERY_FILTER_SECRET}", BooleanEnum.FASLE.getValue());
        conditionMap.put("${QUERY_FILTER_DATARIGHT}", BooleanEnum.FASLE.getValue());

        List<T> list = queryObject(doClass, conditionMap);
        if (CollectionUtils.isEmpty(list)) {
            throw new VciBaseException("数据在系统中不存在{0}", new String[]{oid});
        }
        return list.get(0);
    }

    /**
     * 根据主键查询 OID对应的业务对象
     *
     * @param oid
     * @return
     */
    @Override
    public BusinessObject selectCBOByOid(String oid, String btmName) throws VciBaseException {
        // Loads one business object by trimmed oid and type with the configured data-right and
        // secret defaults; no match throws with the oid.
        VciBaseUtil.alertNotNull(oid, "主键", btmName, "业务类型");
        Map<String, String> conditionMap = new HashMap<>();
        conditionMap.put("oid", oid.trim());
        List<BusinessObject> cbos = this.queryCBO(btmName, conditionMap);
        if (CollectionUtils.isEmpty(cbos)) {
            throw new VciBaseException("数据在系统中不存在{0}", new String[]{oid});
        }
        return cbos.get(0);
    }

    /**
     * 根据主键集合 OID对应的业务对象
     *
     * @param oidCollection
     * @return
     */
    @Override
    public <T> List<T> selectByOidCollection(Collection<String> oidCollection, Class<T> doClass) throws VciBaseException {
        // Splits the oids into groups with WebUtil.switchCollectionForOracleIn and runs one IN
        // query per group under the configured filters. A group returning no rows throws with that
        // group's size, but a group returning fewer rows than oids does not, so the result can be
        // shorter than the input.
        VciBaseUtil.alertNotNull(oidCollection, "主键集合");
        Collection<Collection<String>> oidCollections = WebUtil.switchCollectionForOracleIn(oidCollection);
        List<T> doList = new ArrayList<>();
        for(Collection<String> oids:oidCollections){
            Map<String, String> conditionMap = new HashMap<>();
            conditionMap.put("oid", "\\IN(" + WebUtil.toInSql(oids.toArray(new String[0])) + ")");
            List<T> list = queryObject(doClass, conditionMap);
            if (CollectionUtils.isEmpty(list)) {
                throw new VciBaseException("{0}条数据在系统中不存在", new String[]{String.valueOf(oids.size())});
            }
            doList.addAll(list);
        }
        return doList;
    }

    /**
     * 根据主键集合 OID对应的业务对象
     *
     * @param oidCollection
     * @return
     */
    @Override
    public List<BusinessObject> selectCBOByOidCollection(Collection<String> oidCollection, String btmName) throws VciBaseException {
        // Business-object form of selectByOidCollection, with the same grouping and the same rule
        // that only a group with no rows at all throws.
        VciBaseUtil.alertNotNull(oidCollection, "主键集合",btmName,"业务类型");
        Collection<Collection<String>> oidCollections = WebUtil.switchCollectionForOracleIn(oidCollection);
        List<BusinessObject> doList = new ArrayList<>();
        for(Collection<String> oids:oidCollections) {
            Map<String, String> conditionMap = new HashMap<>();
            conditionMap.put("oid", "\\IN(" + WebUtil.toInSql(oids.toArray(new String[0])) + ")");
            List<BusinessObject> list = queryCBO(btmName, conditionMap);
            if (CollectionUtils.isEmpty(list)) {
                throw new VciBaseException("{0}条数据在系统中不存在", new String[]{String.valueOf(oids.size())});
            }
            doList.addAll(list);
        }
        return doList;
    }

    /**
     * 泛型查询  对应的顶层类
     *
     * @param queryWrapper
     * @param doClass
     * @param <T>
     * @return
     */
    @Override
    public <T> List<T> selectByQueryWrapper(VciQueryWrapperForDO queryWrapper, Class<T> doClass) throws VciBaseException {
        // Builds 'select-list from table nick joins', adding ' where ...' when a where clause is
        // present, and maps the rows onto doClass. Unlike countByQueryWrapper it neither clears
        // paging nor calls wrapperSql; it reads the wrapper's SQL parts as they are.
        String sql = queryWrapper.getSelectFieldSql() + " from " + queryWrapper.getTableName() + " " + queryWrapper.getTableNick() + queryWrapper.getLinkTableSql();
        String whereSql = queryWrapper.getWhereSql();
        if (StringUtils.isNotBlank(whereSql)) {
            sql += " where " + whereSql;
        }
        return queryByOnlySqlForObj(sql, doClass);
    }



    /**
     * 泛型查询 获取条数
     *
     * @param queryWrapper
     * @return
     */
    @Override
    public <T> int countByQueryWrapper(VciQueryWrapperForDO queryWrapper, Class<T> doClass) throws VciBaseException {
        // Copies the wrapper's properties into a new wrapper for doClass, clears that wrapper's
        // paging, regenerates its SQL and counts the resulting rows through queryCountBySql with
        // no parameters. clearPage and wrapperSql are called on the new wrapper, not on the
        // caller's.
        VciQueryWrapperForDO queryWrapperForDO = new VciQueryWrapperForDO(null,doClass);
        BeanUtilForVCI.convert(queryWrapper,queryWrapperForDO);
        queryWrapperForDO.clearPage();
        queryWrapperForDO.wrapperSql();
        String sql = queryWrapperForDO.getSelectFieldSql() + " from " + queryWrapperForDO.getTableName() + " " + queryWrapperForDO.getTableNick() + queryWrapperForDO.getLinkTableSql();
        String whereSql = queryWrapperForDO.getWhereSql();
        if (StringUtils.isNotBlank(whereSql)) {
            sql += " where " + whereSql;
        }
        // The select is wrapped as a subquery without an alias, as select count(*) from (select
        // ...).
        return this.queryCountBySql("select count(*) from ("+sql+")",null);
    }
}
