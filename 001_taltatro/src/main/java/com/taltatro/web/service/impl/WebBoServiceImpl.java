/*
 * Creates, queries, saves and deletes platform business objects for the web layer by building
 * QueryTemplate objects and sending them to the remote object query and business object factory
 * services. Reads pass a flat condition map through getConditionByMap to get a Condition, then
 * through baseQueryCBO or baseQueryCount, which merge it into a template with rights flags, paging
 * and ordering before the remote call. Returned objects are wrapped as ClientBusinessObject and
 * given enum, user-name and lifecycle-status display text. Add and edit turn annotated Java
 * objects into ClientBusinessObject instances through setValueToCbo. Saves and deletes collect
 * objects in a BatchCBO and send the create, update and delete sets in one batchCUDBOLO call when
 * WebUtil.isPersistence() is true. New objects are cloned from a per-type template kept in the
 * static hasCreatedCbos cache.
 */
package com.taltatro.web.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.taltatro.base.common.utility.ObjectUtility;
import com.taltatro.client.bof.ClientBusinessObject;
import com.taltatro.client.bof.ClientLinkObject;
import com.taltatro.client.common.providers.ServiceProvider;
import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.omd.data.AttributeValue;
import com.taltatro.corba.omd.data.LinkObject;
import com.taltatro.corba.omd.qtm.QTInfo;
import com.taltatro.corba.query.ObjectQueryService;
import com.taltatro.corba.query.ObjectQueryServicePrx;
import com.taltatro.corba.query.data.BtmRefQueryOption;
import com.taltatro.corba.query.data.KV;
import com.taltatro.frameworkcore.compatibility.SmUserQueryServiceI;
import com.taltatro.mw.client.InvocationUtility;
import com.taltatro.starter.web.annotation.Column;
import com.taltatro.starter.web.enumpck.BooleanEnum;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.pagemodel.DataGrid;
import com.taltatro.starter.web.pagemodel.PageHelper;
import com.taltatro.starter.web.util.BeanUtil;
import com.taltatro.starter.web.util.VciBaseUtil;
import com.taltatro.starter.web.wrapper.VciQueryWrapperForDO;
import com.taltatro.web.pageModel.BatchCBO;
import com.taltatro.web.pageModel.OsBtmTypeAttributeVO;
import com.taltatro.web.pageModel.OsBtmTypeVO;
import com.taltatro.web.pageModel.OsLifeCycleVO;
import com.taltatro.web.pageModel.OsRevisionRuleVO;
import com.taltatro.web.pageModel.OsStatusVO;
import com.taltatro.web.pageModel.OsUsedAttributeVO;
import com.taltatro.web.properties.WebProperties;
import com.taltatro.web.service.OsAttributeServiceI;
import com.taltatro.web.service.OsBtmServiceI;
import com.taltatro.web.service.OsEnumServiceI;
import com.taltatro.web.service.OsLifeCycleServiceI;
import com.taltatro.web.service.OsRevisionRuleServiceI;
import com.taltatro.web.service.OsStatusServiceI;
import com.taltatro.web.service.WebBoServiceI;
import com.taltatro.web.service.WebLoServiceI;
import com.taltatro.web.util.PlatformClientUtil;
import com.taltatro.web.util.WebUtil;

import java.io.StringReader;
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

import org.apache.commons.lang3.StringUtils;
import org.dom4j.DocumentException;
import org.dom4j.io.SAXReader;
import org.omg.CORBA.IntHolder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.xml.sax.SAXException;

import plm.bs.bom.common.BusinessObject;
import plm.oq.objectQuery.common.Condition;
import plm.oq.objectQuery.common.ConditionItem;
import plm.oq.objectQuery.common.LeafInfo;
import plm.oq.objectQuery.common.OrderInfo;
import plm.oq.objectQuery.common.PageInfo;
import plm.oq.objectQuery.common.QueryTemplate;
import plm.oq.objectQuery.common.Tool;

/**
 * 文件名称:WebBoServiceImpl.java
 * 功能:业务对象增删改查类
 */
@Service
public class WebBoServiceImpl implements WebBoServiceI
{
    @Autowired
    private OsEnumServiceI enumService;

    @Autowired
    private OsAttributeServiceI attrService;

    @Autowired
    private OsLifeCycleServiceI lifeService;

    @Autowired
    private OsStatusServiceI statusService;

    @Autowired
    private SmUserQueryServiceI userQueryService;

    @Autowired
    private WebLoServiceI loService;

    @Autowired
    private WebProperties webProperties;

    /**
     * Prefix for message codes given to VciBaseException, so that for example the missing-user
     * error is raised as msgCodePrefix + "noHasUserid"; the exception receives the code and its
     * arguments, not finished text.
     */
    private final String msgCodePrefix = "com.taltatro.web.boService.";

    private Logger logger = LoggerFactory.getLogger(this.getClass());

    @Autowired
    private OsBtmServiceI btmService;

    @Autowired
    private OsRevisionRuleServiceI revisionRuleService;

    @Autowired
    private PlatformClientUtil platformClientUtil;

    // 存放已经创建的对象，按业务类型缓存，后续通过复制得到新对象
    private static Map<String, ClientBusinessObject> hasCreatedCbos = Collections.synchronizedMap(new HashMap<>());

    //业务对象基础字段对应表
    public static final Map<String, String> BO_BASE_FIELD_MAP = new HashMap<>();

    /**
     * Fills the static BO_BASE_FIELD_MAP with one entry per field of BusinessObject, mapping the
     * Java field name to the attribute name WebUtil derives for it. The map is static but filled
     * here, so it is empty until the first instance is built; a later instance only overwrites the
     * same keys with the same values.
     */
    public WebBoServiceImpl()
    {
        List<Field> fields = WebUtil.getAllFieldForObj(BusinessObject.class);
        if (!CollectionUtils.isEmpty(fields))
        {
            fields.stream().forEach(field -> {
                BO_BASE_FIELD_MAP.put(field.getName(), WebUtil.getCboAttrNameFromField(field, BusinessObject.class));
            });
        }
    }

    /**
     * Returns a fresh object of the given type: the name is trimmed and lowercased, so "Part " and
     * "part" share one cache entry, a template is built on the first request for that name, and
     * every call gets a clone with new keys and the current user as creator.
     */
    @Override
    public ClientBusinessObject createCBOByBtmName(String btmName) throws VciBaseException
    {
        if (btmName != null)
        {
            btmName = btmName.trim().toLowerCase();
        }
        String userid = WebUtil.getCurrentUserId();
        // This class only adds to hasCreatedCbos, so the template built on the first request for a
        // type, with its defaults, lifecycle start status and revision start code, is reused for
        // the life of the class.
        if (!hasCreatedCbos.containsKey(btmName))
        {
            // The current user is checked only when a template has to be built; once a type is
            // cached, the clone reads the user ID again without this check.
            if (StringUtils.isEmpty(userid))
            {
                throw new VciBaseException(msgCodePrefix + "noHasUserid");
            }
            try
            {
                // Any failure while building the template is logged and rethrown as the
                // initBoError code with the type name, and nothing is cached, so the next call
                // tries again.
                hasCreatedCbos.put(btmName, createBusinessObject(btmName));
            }
            catch (Exception e)
            {
                logger.error("创建业务类型对象", e);
                throw new VciBaseException(msgCodePrefix + "initBoError", new String[] { btmName });
            }
        }
        // The cached template is never handed out; cloning gives each caller its own keys,
        // timestamps and attribute arrays, so changes to one object cannot leak into the template
        // or into other callers.
        ClientBusinessObject cbo = cloneClientBusinessObject(hasCreatedCbos.get(btmName));
        return cbo;
    }

    /**
     * Builds a new business object for a type from its OsBtmTypeVO: new keys, first-and-last
     * revision and version flags, the current user as creator, modifier and owner, the revision
     * and version rules with their start values, the lifecycle start status, blank id, name and
     * description, and then each attribute's default value.
     */
    public ClientBusinessObject createBusinessObject(String boName)
    {
        OsBtmTypeVO btmTypeVO = this.btmService.getBtmById(boName);
        String userName = WebUtil.getCurrentUserId();
        ClientBusinessObject bo = new ClientBusinessObject();
        // Three separate calls give the object, its revision and its name chain their own IDs.
        bo.setOid(new ObjectUtility().getNewObjectID36());
        bo.setRevisionid(new ObjectUtility().getNewObjectID36());
        bo.setNameoid(new ObjectUtility().getNewObjectID36());
        bo.setBtmName(boName);

        //设置版本版次信息
        bo.setIsLastR(true);
        // A brand-new object is the only revision and version of itself, so all four first/last
        // flags start true.
        bo.setIsFirstR(true);
        bo.setIsFirstV(true);
        bo.setIsLastV(true);

        bo.setCreator(userName);
        bo.setCreateTime(System.currentTimeMillis());
        bo.setLastModifier(userName);
        bo.setLastModifyTime(System.currentTimeMillis());

        //版本规则
        bo.setRevisionRule(btmTypeVO.getRevisionRuleId());
        // The version rule is stored as text here, while the same value is read back as an int
        // through WebUtil.getInt to choose the starting version value below.
        bo.setVersionRule(String.valueOf(btmTypeVO.getVersionRule()));

        // The revision value is set from the rule's start code only when the type names a revision
        // rule; without one, revisionValue is left unset while revisionSeq is still 1.
        if (StringUtils.isNotBlank(btmTypeVO.getRevisionRuleId()))
        {
            OsRevisionRuleVO revisionRuleVO = this.revisionRuleService.getRevisionRuleById(btmTypeVO.getRevisionRuleId());
            bo.setRevisionValue(revisionRuleVO.getStartCode());
        }
        bo.setRevisionSeq((short) 1);

        //版次规则
        bo.setVersionSeq((short) 1);
        // For example, version rule 1 gives the version value "a" with versionSeq 1; see
        // getVersionValue for the other rules.
        bo.setVersionValue(getVersionValue(WebUtil.getInt(btmTypeVO.getVersionRule())));

        //生命周期
        bo.setLctId(btmTypeVO.getLifeCycleId());
        // The lifecycle status is set to the lifecycle's start status only when the type has a
        // lifecycle ID; lctId itself is copied either way.
        if (StringUtils.isNotBlank(btmTypeVO.getLifeCycleId()))
        {
            OsLifeCycleVO lifeCycleVO = this.lifeService.getLifeCycleById(btmTypeVO.getLifeCycleId());
            bo.setLcStatus(lifeCycleVO.getStartStatus());
        }

        //基本属性
        bo.setId("");
        bo.setName("");
        bo.setDescription("");

        //owner与creator一样
        bo.setOwner(userName);
        bo.setCopyFromVersion("");
        // Defaults run last, so a type attribute whose ID matches a name set above would overwrite
        // that value.
        this.initTypeAttributeValue(bo, btmTypeVO);
        return bo;
    }

    /**
     * 初始化类型中属性的值，主要是初始化默认值
     * @param cbo
     *        业务对象
     * @param btmTypeVO
     *        业务类型
     */
    private void initTypeAttributeValue(ClientBusinessObject cbo, OsBtmTypeVO btmTypeVO)
    {
        //设置业务类型中属性的默认值
        ((List<OsBtmTypeAttributeVO>) Optional.ofNullable(btmTypeVO.getAttributes()).orElseGet(() -> new ArrayList<OsBtmTypeAttributeVO>())).stream().forEach(attribute -> {
            // Each default is set on its own; an attribute that cannot be set is logged and
            // skipped, so the remaining defaults are still applied. A null attribute list on the
            // type is treated as empty.
            try
            {
                cbo.setAttributeValueWithNoCheck(attribute.getId(), attribute.getDefaultValue());
            }
            catch (VCIError vciError)
            {
                if (this.logger.isErrorEnabled())
                {
                    this.logger.error("设置属性的值的时候出现了错误", vciError);
                }
            }
        });
    }

    /**
     * 根据情况设置版本的默认值
     * @param verRuleName
     * @return
     */
    private String getVersionValue(int verRuleName)
    {
        // Maps the version rule to the first version value: 0 gives "1", 1 gives "a", 2 gives "0",
        // and any other number gives an empty string.
        if (verRuleName == 0)
        {
            return "1";
        }
        else if (verRuleName == 1)
        {
            return "a";
        }
        else if (verRuleName == 2)
        {
            return "0";
        }
        return "";
    }

    /**
     * 复制业务对象，生成新的主键
     */
    private ClientBusinessObject cloneClientBusinessObject(ClientBusinessObject cbo)
    {
        // Copies a template into a new object: keys, creator, owner, modifier and timestamps are
        // renewed, rule, revision, version, lifecycle and basic values are copied, and a null
        // template gives null.
        if (cbo != null)
        {
            com.taltatro.corba.omd.data.BusinessObject businessObject = new com.taltatro.corba.omd.data.BusinessObject();
            com.taltatro.corba.omd.data.BusinessObject bo = cbo.getBusinessObject();
            // New IDs keep each clone distinct from the cached template and from every other
            // clone.
            businessObject.oid = new ObjectUtility().getNewObjectID36();
            businessObject.revisionid = new ObjectUtility().getNewObjectID36();
            businessObject.nameoid = new ObjectUtility().getNewObjectID36();
            businessObject.btName = bo.btName;

            businessObject.isLastR = bo.isLastR;
            businessObject.isFirstR = bo.isFirstR;
            businessObject.isLastV = bo.isLastV;
            businessObject.isFirstV = bo.isFirstV;

            // Creator, modifier and owner all become the user of this call, and modifyTime equals
            // createTime, so a template built by another user does not carry that user's name.
            businessObject.creator = WebUtil.getCurrentUserId();
            businessObject.createTime = System.currentTimeMillis();
            businessObject.modifier = businessObject.creator;
            businessObject.modifyTime = businessObject.createTime;
            businessObject.revisionRule = bo.revisionRule;
            businessObject.versionRule = bo.versionRule;
            businessObject.revisionSeq = bo.revisionSeq;
            businessObject.revisionValue = bo.revisionValue;
            businessObject.versionSeq = bo.versionSeq;
            businessObject.versionValue = bo.versionValue;
            businessObject.lctId = bo.lctId;
            businessObject.lcStatus = bo.lcStatus;

            businessObject.ts = System.currentTimeMillis();
            businessObject.id = bo.id;
            businessObject.name = bo.name;
            businessObject.description = bo.description;
            businessObject.owner = businessObject.creator;
            businessObject.fromVersion = bo.fromVersion;

            // Attribute lists are copied element by element through clone(), so setting a value on
            // the new object does not change the template's arrays; a null list stays null on the
            // copy.
            if (bo.newAttrValList != null)
            {
                businessObject.newAttrValList = this.clone(bo.newAttrValList);
            }
            if (bo.hisAttrValList != null)
            {
                businessObject.hisAttrValList = this.clone(bo.hisAttrValList);
            }
            ClientBusinessObject cbo2 = new ClientBusinessObject();
            cbo2.setBusinessObject(businessObject);
            return cbo2;
        }
        else
        {
            return null;
        }
    }

    /**
     * Returns a new array of new AttributeValue objects holding the same name and value as each
     * input entry, so assigning attrVal on an element of the copy leaves the input untouched.
     */
    private AttributeValue[] clone(AttributeValue[] newAttrValList)
    {
        AttributeValue[] n = new AttributeValue[newAttrValList.length];
        for (int i = 0; i < newAttrValList.length; i++)
        {
            n[i] = new AttributeValue(newAttrValList[i].attrName, newAttrValList[i].attrVal);
        }
        return n;
    }

    /**
     * Turns a flat map of attribute name to value into one Condition, building a Condition per
     * entry with Tool.getCondition and merging them in map iteration order. An empty or null map
     * gives null, which callers treat as "no extra condition".
     */
    @Override
    public Condition getConditionByMap(Map<String, String> conditionMap)
    {
        //第一个查询条件以后，所有的条件都是and链接
        Condition mergeCondition = null;
        if (conditionMap != null && conditionMap.size() > 0)
        {
            Iterator<String> itor = conditionMap.keySet().iterator();
            // Entries are visited in the map's iteration order, so for a HashMap which entry is
            // merged first, and so how "or" and "and" nest, depends on the map.
            while (itor.hasNext())
            {
                String key = itor.next();
                String value = conditionMap.get(key);
                Condition condition = null;
                Map<String, String> thisConditionMap = new HashMap<>();
                boolean isOr = false;
                //判断是否需要使用or，使用特殊符号\OR
                if (WebUtil.isNotNull(value) && value.startsWith("\\OR"))
                {
                    // A value starting with the three characters \OR joins this entry to what came
                    // before with "or" instead of "and"; for example "\ORabc" is matched as "abc".
                    // On the first merged entry the marker only strips the prefix, because there
                    // is nothing yet to join with.
                    isOr = true;
                    // 符号\OR占用3位
                    value = value.substring(3);
                }
                // Range queries: key "price_start" with "10" becomes a condition on "price" with
                // "10", and if "price_end" is also present with "20" a second "price" condition is
                // joined with "and". An "_end" key has no condition of its own; its value is used
                // only through its "_start" partner, so condition stays null for it.
                if (key.indexOf("_start") > -1 || key.indexOf("_end") > -1)
                {
                    // 为了支持区间查询，使用都attr_start,attr_end进行查询，会将attr_start,或者attr_end替换成attr
                    if (key.indexOf("_start") > -1)
                    {
                        String attr = key.replace("_start", "");
                        thisConditionMap.put(attr, value);
                        condition = Tool.getCondition(thisConditionMap);
                        if (conditionMap.containsKey(attr + "_end"))
                        {
                            Map<String, String> endConditonMap = new HashMap<>();
                            endConditonMap.put(attr, conditionMap.get(attr + "_end"));
                            condition = Tool.mergeCondition(condition, Tool.getCondition(endConditonMap), "and");
                        }
                    }
                }
                //如果是创建者或者最后修改者，都支持模糊查询，会查询pluser，如果前段没有使用*号，就不使用模糊查询
                else if ("creator".equalsIgnoreCase(key) || "lastmodifier".equalsIgnoreCase(key))
                {
                    // Creator and last modifier are matched against user login or real name
                    // through a pluser subquery; a blank value is passed through unchanged.
                    if (StringUtils.isNotBlank(value))
                    {
                        if (value.contains("*"))
                        {
                            // A value with "*" becomes a LIKE pattern: "zh*" turns into plusername
                            // like 'zh%' or pltruename like 'zh%', with single quotes doubled
                            // first.
                            String userValue = value.replace("*", "%").replace("'", "''");
                            thisConditionMap.put(key, "\\IN(select plusername from pluser where plusername like '"
                                    + userValue + "' or pltruename like '" + userValue + "')");
                        }
                        else if (value.startsWith("!="))
                        {
                            // A "!=" prefix gives a NOTIN subquery on exact name, so "!=bob"
                            // excludes objects whose creator has login or real name bob; "=" below
                            // gives the matching IN form.
                            String userValue = value.substring(2).replace("'", "''");
                            thisConditionMap.put(key, "\\NOTIN(select plusername from pluser where plusername = '" + userValue
                                    + "' or pltruename = '" + userValue + "')");
                        }
                        else if (value.startsWith("="))
                        {
                            String userValue = value.substring(1).replace("'", "''");
                            thisConditionMap.put(key, "\\IN(select plusername from pluser where plusername = '" + userValue
                                    + "' or pltruename = '" + userValue + "')");
                        }
                        else
                        {
                            // Without "*", "!=" or "=", the value goes to Tool.getCondition
                            // unchanged.
                            thisConditionMap.put(key, value);
                        }
                    }
                    else
                    {
                        thisConditionMap.put(key, value);
                    }
                    condition = Tool.getCondition(thisConditionMap);
                }
                else
                {
                    thisConditionMap.put(key, value);
                    condition = Tool.getCondition(thisConditionMap);
                }
                // The first built condition becomes the base; each later one is merged onto the
                // growing condition, giving a left-nested chain such as ((a and b) or c).
                if (mergeCondition == null)
                {
                    mergeCondition = condition;
                }
                else
                {
                    mergeCondition = Tool.mergeCondition(mergeCondition, condition, isOr ? "or" : "and");
                }
            }
        }
        return mergeCondition;
    }

    /**
     * Looks up objects of a type by values of one attribute and returns a map from attribute value
     * to oid. referInfo must contain a dot, as "part.code"; both parts are trimmed and lowercased.
     */
    @Override
    public Map<String, String> queryOidByPropertie(String referInfo, List<String> value) throws VciBaseException
    {
        WebUtil.alertNotNull(referInfo, "参照信息", value, "参照的内容");
        if (referInfo.indexOf(".") < 0)
        {
            throw new VciBaseException("参照的信息必须是【业务类型.属性】这样的格式");
        }
        // Only the text before the first dot and between the first and second dots is used; for
        // "part.code.x" the type is "part" and the attribute "code".
        String btmName = referInfo.split("\\.")[0].trim().toLowerCase();
        String fieldName = referInfo.split("\\.")[1].trim().toLowerCase();
        Map<String, String> conditionMap = new HashMap<>();
        // All values go into one IN condition, and only oid and the attribute are fetched.
        conditionMap.put(fieldName, "\\IN(" + WebUtil.toInSql(value.toArray(new String[0])) + ")");
        List<ClientBusinessObject> cbos = queryCBO(btmName, conditionMap, null, Arrays.asList(new String[] { "oid", fieldName }));
        Map<String, String> data = new HashMap<>();
        if (cbos != null && cbos.size() > 0)
        {
            for (ClientBusinessObject cbo : cbos)
            {
                // Values not found are simply absent from the result; if two objects share a
                // value, the one read later replaces the earlier oid.
                data.put(cbo.getAttributeValue(fieldName), cbo.getOid());
            }
        }
        return data;
    }

    /**
     * Checks that every distinct non-blank value exists in the column for the type and returns
     * true, otherwise throws; it never returns false.
     */
    @Override
    public boolean checkDataExsitByColumn(String btmName, String columnName, Collection<String> columnValues) throws VciBaseException
    {
        WebUtil.alertNotNull(btmName, "业务类型", columnName, "属性名称", columnValues, "属性" + columnName + "的值");
        Map<String, String> conditionMap = new HashMap<>();
        Set<String> oidSet = new HashSet<>();
        // Blank values are dropped and the set removes duplicates, so ["a", "a", " "] checks only
        // "a"; if nothing is left an exception is thrown before any query.
        for (String oid : columnValues)
        {
            if (StringUtils.isNotBlank(oid))
            {
                oidSet.add(oid);
            }
        }
        if (oidSet.size() == 0)
        {
            throw new VciBaseException("属性" + columnName + "的值为空");
        }
        // One IN query over the distinct values, fetching only the checked column.
        conditionMap.put(columnName, "\\IN(" + VciBaseUtil.toInSql(oidSet.toArray(new String[0])) + ")");
        List<ClientBusinessObject> cbos = queryCBO(btmName, conditionMap, null, Arrays.asList(new String[] { columnName }));
        if (cbos != null && cbos.size() > 0)
        {
            for (ClientBusinessObject cbo : cbos)
            {
                // Each found value is removed from the set, so what remains afterwards is exactly
                // the values that were not found.
                String oid = cbo.getAttributeValue(columnName);
                if (oidSet.contains(oid))
                {
                    oidSet.remove(oid);
                }
            }
            // For example, checking {"a", "b", "c"} when only a and b exist leaves one entry and
            // throws a message reporting 1 missing value; no rows at all gives the "all missing"
            // message instead.
            if (oidSet.size() > 0)
            {
                throw new VciBaseException("属性" + columnName + "的值有" + oidSet.size() + "个不存在");
            }
            else
            {
                return true;
            }
        }
        else
        {
            throw new VciBaseException("属性" + columnName + "的值全部不存在");
        }
    }

    /**
     * Comma-separated form of the check: "a,,b" is split into "a", "", "b", and the empty piece is
     * then dropped as blank.
     */
    @Override
    public boolean checkDataExsitByColumn(String btmName, String columnName, String columnValues) throws VciBaseException
    {
        WebUtil.alertNotNull(columnValues, "属性" + columnName + "的值");
        return this.checkDataExsitByColumn(btmName, columnName, Arrays.asList(columnValues.split(",")));
    }

    /**
     * Queries all attributes ("*") with a PageHelper built from -1; setPageAndOrderToQT only adds
     * paging when the helper's limit is positive.
     */
    @Override
    public List<ClientBusinessObject> queryCBO(String btmType, Map<String, String> conditionMap) throws VciBaseException
    {
        List<String> clauseList = new ArrayList<>();
        clauseList.add("*");
        PageHelper ph = new PageHelper(-1);
        return queryCBO(btmType, conditionMap, ph, clauseList);
    }

    /**
     * Same as the full query with every attribute requested and the caller's paging and sort.
     */
    @Override
    public List<ClientBusinessObject> queryCBO(String btmType, Map<String, String> conditionMap, PageHelper ph) throws VciBaseException
    {
        List<String> clauseList = new ArrayList<>();
        clauseList.add("*");
        return queryCBO(btmType, conditionMap, ph, clauseList);
    }

    /**
     * Builds a type query template with ID "queryBOHasPage" for the lowercased type name and
     * passes it to baseQueryCBO, which adds conditions, rights flags, paging and the remote call.
     */
    @Override
    public List<ClientBusinessObject> queryCBO(String btmType, Map<String, String> conditionMap, PageHelper ph, List<String> clauseList)
            throws VciBaseException
    {
        QueryTemplate qt = new QueryTemplate();
        qt.setId("queryBOHasPage");
        qt.setType("btm");
        qt.setBtmType(btmType.toLowerCase());
        return baseQueryCBO(qt, conditionMap, ph, clauseList);
    }

    /**
     * Sets the data-right and secret filter flags on the template from WebProperties, letting the
     * special keys ${QUERY_FILTER_DATARIGHT} and ${QUERY_FILTER_SECRET} in the condition map
     * override each default for one query.
     */
    private void setRightValueToQueryTemplate(QueryTemplate qt, Map<String, String> conditionMap)
    {
        //默认使用配置中的数据权限过滤设置
        boolean filterDataRight = this.webProperties.isDataRight();
        if (conditionMap == null)
        {
            conditionMap = new HashMap<>();
        }
        // The flag value is lowercased and compared with BooleanEnum.TRUE's value; any other
        // value, including BooleanEnum.FASLE's, turns the filter off.
        if (conditionMap.containsKey("${QUERY_FILTER_DATARIGHT}"))
        {
            if (BooleanEnum.TRUE.getValue().equals(conditionMap.get("${QUERY_FILTER_DATARIGHT}").toLowerCase()))
            {
                filterDataRight = true;
            }
            else
            {
                filterDataRight = false;
            }
            // The control keys are removed from the caller's map so that getConditionByMap, which
            // runs afterwards, does not turn them into attribute conditions; callers that reuse
            // the map for a second query therefore no longer see these keys.
            conditionMap.remove("${QUERY_FILTER_DATARIGHT}");
        }
        //密级标志位，主要是用来设置是否要进行密级过滤的
        boolean filterSecret = this.webProperties.isSecretRight();
        if (conditionMap.containsKey("${QUERY_FILTER_SECRET}"))
        {
            if (BooleanEnum.TRUE.getValue().equals(conditionMap.get("${QUERY_FILTER_SECRET}").toLowerCase()))
            {
                filterSecret = true;
            }
            else
            {
                filterSecret = false;
            }
            conditionMap.remove("${QUERY_FILTER_SECRET}");
        }
        qt.setRightFlag(filterDataRight);
        qt.setSecretFlag(filterSecret);
    }

    /**
     * Core type query: sorts requested attribute names into plain, reference and enum-text groups,
     * sets rights flags, merges the condition map into any condition already on the template,
     * applies paging and ordering, calls findBTMObjectsV3, then adds enum text and lifecycle
     * status text to each result.
     */
    private List<ClientBusinessObject> baseQueryCBO(QueryTemplate qt, Map<String, String> conditionMap, PageHelper ph, List<String> clauseList)
            throws VciBaseException
    {
        List<ClientBusinessObject> allCbos = new ArrayList<>();
        // A null attribute list means all attributes.
        if (clauseList == null)
        {
            clauseList = new ArrayList<>();
            clauseList.add("*");
        }

        //设置密级和数据权限的相关属性
        this.setRightValueToQueryTemplate(qt, conditionMap);
        //过滤查询的属性，如果属性里面包含有.,则使用引用进行查询，目前仅支持了引用属性的引用查询
        List<BtmRefQueryOption> refOpts = new ArrayList<>();
        List<String> enumAttrName = new ArrayList<>();
        List<String> thisQueryAttr = new ArrayList<>();
        if (clauseList != null && clauseList.size() > 0)
        {
            for (String attrName : clauseList)
            {
                // 这里对查询的属性做一次分组,
                // 根据属性名称中是否带有.来进行分组，如果带了.，那么就是引用查询，需要按照引用对象的方式
                // 根据属性名称中是否带有 _ 来进行分组，如果带了，那么当前属性是一个枚举属性，需要转换成文本的形式
                if (attrName.indexOf(".") > -1)
                {
                    // A dotted name is a reference read: "contract.contractid" becomes a
                    // BtmRefQueryOption for reference attribute "contract" returning "contractid";
                    // names with more than one dot match no case here and are not queried.
                    String[] kvs = attrName.split("\\.");
                    int len = kvs.length;
                    if (len == 2)
                    {
                        // 二级引用,例如：contract.contractid 这种
                        BtmRefQueryOption refOpt = new BtmRefQueryOption(kvs[0], "", new String[] { kvs[1] });
                        refOpts.add(refOpt);
                    }
                }
                else
                {
                    // 枚举属性查询之后，需要将枚举属性的值转换成显示的文本
                    if (attrName.indexOf("_") > -1 && !"lcStatus_text".toLowerCase().equalsIgnoreCase(attrName.toLowerCase()))
                    {
                        // A name with "_" is not a column but a display-text request, such as
                        // "sex_gender" for the text of enum "sex" of attribute "gender", and is
                        // resolved after the query by queryEnumText; "lcStatus_text" is kept as a
                        // normal name.
                        enumAttrName.add(attrName);
                    }
                    else
                    {
                        thisQueryAttr.add(attrName);
                    }
                }
            }
        }
        // If every requested name was a reference or enum-text name, "*" is used so the query
        // still returns the plain attributes those lookups read from.
        if (thisQueryAttr.isEmpty())
        {
            thisQueryAttr.add("*");
        }
        qt.setClauseList(thisQueryAttr);
        conditionMap = WebUtil.getNotNullMap(conditionMap);
        Condition condition = this.getConditionByMap(conditionMap);
        // A template loaded from a query scheme may already carry a condition; the map's condition
        // is joined to it with "and" so it narrows the scheme's condition.
        if (qt.getCondition() != null)
        {
            qt.setCondition(Tool.mergeCondition(qt.getCondition(), condition, "and"));
        }
        else
        {
            qt.setCondition(condition);
        }
        qt.setLevel(-1);
        //设置分页排序
        this.setPageAndOrderToQT(qt, ph);
        try
        {
            // Fails with the qtServerNull code if no query service is available, before any
            // request is sent.
            ObjectQueryServicePrx qtService = ServiceProvider.getOQService();
            if (qtService == null)
            {
                this.logger.error("没有找到查询服务");
                throw new VciBaseException(this.msgCodePrefix + "qtServerNull", new String[0]);
            }
            IntHolder totalRecordHolder = new IntHolder();
            ObjectQueryService.FindBTMObjectsV3Result bos = null;
            JSONObject.toJSONString(InvocationUtility.getInvocation());
            try
            {
                // The query is sent as the template's XML; if the first attempt throws VCIError,
                // the same request is sent once more and a second failure goes to the outer
                // handler.
                bos = qtService.findBTMObjectsV3(qt.getId(), Tool.qtTOXMl(qt).asXML(), refOpts.toArray(new BtmRefQueryOption[0]));
            }
            catch (VCIError e)
            {
                //第一次调用失败时，重新发送一次请求
                bos = qtService.findBTMObjectsV3(qt.getId(), Tool.qtTOXMl(qt).asXML(), refOpts.toArray(new BtmRefQueryOption[0]));
            }
            // Results are read only when the reported count is positive.
            if (bos != null && bos.count > 0)
            {
                for (com.taltatro.corba.omd.data.BusinessObject bo : bos.returnValue)
                {
                    ClientBusinessObject cbo = new ClientBusinessObject();
                    cbo.setBusinessObject(bo);
                    // Display text for the enum-text names is added per object before it joins the
                    // result list.
                    queryEnumText(cbo, enumAttrName);
                    allCbos.add(cbo);
                }
            }
            // 查询业务对象中的生命周期状态属性
            this.queryLcStatus(allCbos);
        }
        catch (VCIError e)
        {
            // Remote errors are converted with WebUtil.getVciBaseException so callers see only
            // VciBaseException.
            throw WebUtil.getVciBaseException(e);
        }
        return allCbos;
    }

    /**
     * Copies name and value pairs from the CORBA attribute type into new objects of the
     * plm.bs.bom.common type, in the same order; an empty input gives an empty array.
     */
    public plm.bs.bom.common.AttributeValue[] copyToAttributeValue(AttributeValue[] attributeValues)
    {
        plm.bs.bom.common.AttributeValue[] attributeValueList = new plm.bs.bom.common.AttributeValue[attributeValues.length];

        for (int i = 0; i < attributeValues.length; i++)
        {
            plm.bs.bom.common.AttributeValue newAttributeValue = new plm.bs.bom.common.AttributeValue();
            newAttributeValue.attrName = attributeValues[i].attrName;
            newAttributeValue.attrVal = attributeValues[i].attrVal;

            attributeValueList[i] = newAttributeValue;
        }
        return attributeValueList;
    }

    /**
     * Adds paging and ordering to the template from the PageHelper; a null helper leaves the
     * template unchanged.
     */
    @Override
    public void setPageAndOrderToQT(QueryTemplate qt, PageHelper pageHelper)
    {
        if (pageHelper != null)
        {
            // Paging is applied only for a positive limit, so a limit of 0 or below returns every
            // matching row.
            if (pageHelper.getLimit() > 0)
            {
                PageInfo pageInfo = new PageInfo();
                pageInfo.setPageNO(pageHelper.getPage());
                pageInfo.setRowCount(pageHelper.getLimit());
                qt.setPageInfo(pageInfo);
            }
            if (WebUtil.isNotNull(pageHelper.getSort()) && (WebUtil.isNotNull(pageHelper.getOrder())))
            {
                // Sort and order are parallel comma lists and must have the same count; otherwise
                // the sortlengtherror code is thrown with both counts.
                String sort[] = pageHelper.getSort().split(",");
                String order[] = pageHelper.getOrder().split(",");
                if (sort.length != order.length)
                {
                    throw new VciBaseException(this.msgCodePrefix + "sortlengtherror", new Object[] { sort.length, order.length });
                }
                List<OrderInfo> orderInfoList = new ArrayList<>();
                for (int i = 0; i < sort.length; i++)
                {
                    OrderInfo oi = new OrderInfo();
                    oi.setOrderField(sort[i]);
                    oi.setOrderMode(order[i]);
                    // Earlier sort fields get higher levels: sort "name,createTime" with order
                    // "asc,desc" gives name asc at level 2 and createTime desc at level 1.
                    oi.setLevel(sort.length - i);
                    orderInfoList.add(oi);
                }
                qt.setOrderInfoList(orderInfoList);
            }
        }
    }

    /**
     * 过滤查询的属性，将查询的属性中包含的有枚举属性的查询出来
     * @param allAttrMap
     * @return
     */
    private List<String> getEnumAttrName(Map<String, String> allAttrMap)
    {
        // Collects the keys of the map that contain "_", other than lcStatus_text compared without
        // case, using the same rule as the enum-text grouping in baseQueryCBO; a null or empty map
        // gives an empty list.
        List<String> enumAttrName = new ArrayList<>();
        if (allAttrMap != null && allAttrMap.size() > 0)
        {
            for (String attr : allAttrMap.keySet())
            {
                if ((attr.indexOf("_") > -1 && !"lcStatus_text".toLowerCase().equalsIgnoreCase(attr)))
                {
                    enumAttrName.add(attr);
                }
            }
        }
        return enumAttrName;
    }

    /**
     * 过滤查询的属性，将查询的属性中包含的带有引用属性的查询出来，以.作为标示
     * @param allAttrMap
     * @return
     */
    private Map<String, String> getReferAttrName(Map<String, String> allAttrMap)
    {
        // Collects the dotted keys of the map with their values; a null or empty map gives an
        // empty map.
        Map<String, String> referAttrName = new HashMap<>();
        if (allAttrMap != null && allAttrMap.size() > 0)
        {
            for (String attr : allAttrMap.keySet())
            {
                if (attr.indexOf(".") > -1)
                {
                    referAttrName.put(attr, allAttrMap.get(attr));
                }
            }
        }
        return referAttrName;
    }

    /**
     * Sets the "lcStatus_text" attribute of each object to the name of its lifecycle status; an
     * empty or null list makes no status lookup.
     */
    private void queryLcStatus(List<ClientBusinessObject> cbos)
    {
        if (!CollectionUtils.isEmpty(cbos))
        {
            // All statuses are loaded once per call and looked up in memory, not once per object.
            Map<String, OsStatusVO> statusVOMap = this.statusService.selectAllStatusMap();
            cbos.stream().forEach(cbo -> {
                try
                {
                    // An unknown status looks up a new empty OsStatusVO, so the object still gets
                    // the attribute with that VO's name; any error for one object is logged and
                    // the rest continue.
                    cbo.setAttributeValueWithNoCheck("lcStatus_text",
                            statusVOMap.getOrDefault(cbo.getLcStatus(), new OsStatusVO()).getName());
                }
                catch (Exception e)
                {
                    this.logger.error("获取生命周期中状态的显示文本出错", e);
                }
            });
        }
    }

    /**
     * 将枚举属性的code转换成为显示的文本
     * @param cbo
     *        业务对象
     * @param enumAttrName
     *        枚举属性
     * @throws VciBaseException
     */
    private void queryEnumText(ClientBusinessObject cbo, List<String> enumAttrName) throws VciBaseException
    {
        queryEnumText(cbo, null, enumAttrName);
    }

    /**
     * 将枚举属性的code转换成为显示的文本
     * @param cbo
     *        业务对象
     * @param clo
     *        业务关系
     * @param enumAttrName
     *        枚举属性（存放的信息为：枚举名字_业务类型属性名称 或者 枚举名字_业务类型属性名称#手动指定返回的属性名字）
     * @throws VciBaseException
     */
    @Override
    public void queryEnumText(ClientBusinessObject cbo, ClientLinkObject clo, List<String> enumAttrName) throws VciBaseException
    {
        // Resolves each display-text name against the business object, or against the link object
        // when cbo is null, and stores the text on the same object. Four forms are handled:
        // creator_name, lastmodifier_name, names ending in ${user_name}, and enum names of the
        // form enumCode_attribute or enumCode_attribute#target.
        if (enumAttrName.size() > 0)
        {
            //enumAttrName里面的参数，可能是enum_btmAttr#valuefield的说明方式，如果enum_btmAttr后面带了#号，那么会将#号后面的字符串作为返回值的字段，不指定就是enum_btmAttr当作返回值字段
            //存放的信息为：枚举名字_业务类型属性名称 或者 枚举名字_业务类型属性名称#手动指定返回的属性名字
            for (String enumAttr : enumAttrName)
            {
                // creator_name stores the creator's user name as given by userQueryService; a
                // blank creator stores nothing.
                if (enumAttr.toLowerCase().equals("creator_name"))
                {
                    //创建者单独拿出来做描述
                    String creator = "";
                    if (cbo != null)
                    {
                        creator = cbo.getCreator();
                    }
                    else
                    {
                        creator = clo.getCreator();
                    }
                    if (StringUtils.isNotBlank(creator))
                    {
                        String userTrueName = this.userQueryService.getUserNameByUserId(creator);
                        setValueToCboOrClo(cbo, clo, "creator_name", userTrueName);
                    }
                }
                else if (enumAttr.toLowerCase().equals("lastmodifier_name"))
                {
                    //最后修改者单独拿出来做描述
                    String modifier = "";
                    if (cbo != null)
                    {
                        modifier = cbo.getLastModifier();
                    }
                    else
                    {
                        modifier = clo.getLastModifier();
                    }
                    if (StringUtils.isNotBlank(modifier))
                    {
                        String userTrueName = this.userQueryService.getUserNameByUserId(modifier);
                        setValueToCboOrClo(cbo, clo, "lastmodifier_name", userTrueName);
                    }
                }
                else if (enumAttr.toLowerCase().endsWith("${user_name}"))
                {
                    //自定义的字段的用户的显示文本
                    //自定义的字段的枚举，将用户的用户名转回显示的文本
                    String usernameField = enumAttr.toLowerCase();
                    // For "owner_${user_name}" the suffix removal leaves "owner_", the part before
                    // the first "_" is "owner", and that attribute's user ID is resolved to a name
                    // stored under the original, not lowercased, key.
                    String fields = usernameField.replace("${user_name}", "");
                    // Without "_" before the suffix there is no attribute to read, and nothing is
                    // stored.
                    if (fields.contains("_"))
                    {
                        String valueField = "";
                        valueField = fields.split("_")[0];
                        String value = cbo != null ? cbo.getAttributeValue(valueField) : clo.getAttributeValue(valueField);
                        if (StringUtils.isNotBlank(value))
                        {
                            String userTrueName = this.userQueryService.getUserNameByUserId(value);
                            setValueToCboOrClo(cbo, clo, enumAttr, userTrueName);
                        }
                    }
                }
                else
                {
                    // Only the first two pieces are used: "sex_gender" gives enum code "sex" and
                    // attribute "gender", while "a_b_c" uses "a" and "b" and ignores "c". A name
                    // with no "_" holds no attribute and is skipped.
                    String[] tempArray = enumAttr.split("_");
                    String enumCode = tempArray[0];
                    //如果没有_的话，说明定义的是一个枚举属性，没有对应的属性值，所以不需要处理
                    if (tempArray.length > 1)
                    {
                        String valueFieldName = tempArray[1];
                        String comboxField = "";
                        //如果带有#号的话，就包含了需要返回的属性名称
                        if (valueFieldName.contains("#"))
                        {
                            // With "#", the part after it names the target:
                            // "sex_gender#genderText" reads "gender", looks it up in enum "sex",
                            // and stores the text in "genderText".
                            valueFieldName = tempArray[1].split("#")[0];
                            comboxField = tempArray[1].split("#")[1];
                        }
                        String enumKey = "";
                        if (cbo != null)
                        {
                            enumKey = cbo.getAttributeValue(valueFieldName);
                        }
                        else if (clo != null)
                        {
                            enumKey = clo.getAttributeValue(valueFieldName);
                        }
                        String enumText = "";
                        if (WebUtil.isNotNull(enumKey))
                        {
                            // An empty attribute value skips the enum lookup, leaving the text
                            // empty but still stored.
                            enumText = this.enumService.getValue(enumCode, enumKey);
                        }
                        //如果有自定义的返回值字段名字的话，那么就按照自定义的返回
                        if (StringUtils.isNotBlank(comboxField))
                        {
                            // A target given after "#" is used as written, keeping its case.
                            setValueToCboOrClo(cbo, clo, comboxField, enumText);
                        }
                        else
                        {
                            // Without a target the text is stored under the whole lowercased name,
                            // such as "sex_gender".
                            setValueToCboOrClo(cbo, clo, enumAttr.toLowerCase(), enumText);
                        }
                    }
                }
            }
        }
    }

    /**
     * 设置枚举类型的属性的值，由于有业务关系的限制，所以针对业务对象和业务关系分别进行处理
     * @param cbo
     *        业务对象
     * @param clo
     *        业务关系
     * @param attr
     *        属性名称
     * @param value
     *        属性值
     */
    private void setValueToCboOrClo(ClientBusinessObject cbo, ClientLinkObject clo, String attr, String value)
    {
        // Writes to the business object when it is present, otherwise to the link object; any
        // failure is logged and not rethrown, so one bad value does not stop the caller's loop.
        try
        {
            if (cbo != null)
            {
                cbo.setAttributeValueWithNoCheck(attr, value);
            }
            else
            {
                this.setAttributeValueForClo(clo, attr, value);
            }
        }
        catch (Exception e)
        {
            this.logger.error("setValueToCboOrClo", e);
        }
    }

    /**
     * 给业务关系设置属性的值，已存在则覆盖，不存在则追加
     */
    @Override
    public void setAttributeValueForClo(ClientLinkObject clo, String attributeName, String attributeValue)
    {
        // Sets one attribute on the link's newAttrValList: a name matched without case has its
        // value replaced in place, otherwise a new entry is appended, and the array is then
        // replaced by the merged list.
        AttributeValue[] attrValues = clo.getLinkObject().newAttrValList;
        ArrayList<AttributeValue> attrValList = new ArrayList<>();
        // 设置新属性与原有的属性值合并
        if (attrValues != null && attrValues.length > 0)
        {
            for (AttributeValue attrVal : attrValues)
            {
                attrValList.add(attrVal);
            }
        }
        AttributeValue attrVal = null;
        boolean isExist = false;
        for (int i = 0; i < attrValList.size(); i++)
        {
            attrVal = attrValList.get(i);
            // Matching is case-insensitive, so setting "code" replaces an existing "CODE" entry
            // rather than adding a second one.
            if (attrVal.attrName.toUpperCase().equals(attributeName.toUpperCase()))
            {
                attrVal.attrVal = attributeValue;
                isExist = true;
                break;
            }
        }
        if (!isExist)
        {
            //不存在此属性 则追加
            attrVal = new AttributeValue();
            // New entries are stored with uppercase names.
            attrVal.attrName = attributeName.toUpperCase();
            attrVal.attrVal = attributeValue;
            attrValList.add(attrVal);
        }
        // A new array is always assigned, even when only an existing entry's value changed.
        clo.getLinkObject().newAttrValList = attrValList.toArray(new AttributeValue[attrValList.size()]);

    }

    /**
     * 将枚举属性的code转换成为显示的文本
     * @param clo
     * @param enumAttrName
     * @throws VciBaseException
     */
    private void queryEnumTextClo(ClientLinkObject clo, List<String> enumAttrName) throws VciBaseException
    {
        // Resolves display text for a link object by passing a null business object to
        // queryEnumText.
        queryEnumText(null, clo, enumAttrName);
    }

    @Override
    public List<ClientBusinessObject> queryCBOByScheme(String queryScheme, Map<String, String> conditionMap, Map<String, String> replaceMap)
            throws VciBaseException
    {
        // Runs a named query scheme with all attributes and a PageHelper built from -1.
        PageHelper ph = new PageHelper(-1);
        return queryCBOByScheme(queryScheme, conditionMap, replaceMap, ph);
    }

    @Override
    public List<ClientBusinessObject> queryCBOByScheme(String queryScheme, Map<String, String> conditionMap, Map<String, String> replaceMap,
            PageHelper ph) throws VciBaseException
    {
        List<String> clauseList = new ArrayList<>();
        clauseList.add("*");
        return queryCBOByScheme(queryScheme, conditionMap, replaceMap, ph, clauseList);
    }

    /**
     * 根据查询方案的名称获取对应的查询对象，如果查询文本中有freemarker的表达式，将会进行表达式的数据
     * @param name
     *        查询方案的名称
     * @param replaceMap
     *        替换表达式使用的参数
     * @return 查询对象，如果找不到，则返回null
     * @throws VciBaseException
     */
    @Override
    public QueryTemplate getQtByName(String name, Map<String, String> replaceMap) throws VciBaseException
    {
        // Loads a named query template, parses it and fills its leaf values from replaceMap.
        // Returns null when fetching the template throws VCIError; an XML parse failure throws the
        // qtError code with the name.
        QueryTemplate qt = null;
        try
        {
            VciBaseUtil.alertNotNull(name, "查询模板的名称");
            // The template is stored remotely as XML text in QTInfo.qtText.
            QTInfo wrapper = ServiceProvider.getOMDService().getQTDService().getQT(name);
            // 解析时不加载外部实体
            SAXReader reader = new SAXReader();
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            // External entities and external DTDs are disabled before parsing the stored XML text.
            qt = Tool.getQTByDoc(reader.read(new StringReader(wrapper.qtText)), name);

            Condition condition = qt.getCondition();
            // Replacement keys are lowercased, so {"DeptOid": "x"} is found both by an expression
            // ${deptoid} and by a leaf value "DEPTOID".
            Map<String, String> replaceLowMap = new HashMap<>();
            if (condition != null && condition.getCIMap() != null)
            {
                if (!CollectionUtils.isEmpty(replaceMap))
                {
                    replaceMap.forEach((key, value) -> {
                        replaceLowMap.put(key.toLowerCase(), value);
                    });
                }

                Map<String, ConditionItem> ciMap = condition.getCIMap();
                ciMap.forEach((ciId, ci) -> {
                    if (ci.isLeaf())
                    {
                        LeafInfo lInfo = ci.getLeafInfo();
                        // Leaf values containing "#" are left as they are. A value with "${" is
                        // rendered through VciBaseUtil.replaceByFreeMarker; any other value is
                        // replaced only when the whole value, lowercased, is a replacement key.
                        String value = lInfo.getValue().getOrdinaryValue();
                        //根据符号替换freemarker表达式
                        if (StringUtils.isNotBlank(value) && !value.contains("#"))
                        {
                            //freemaker 处理格式为${xxxxx}
                            if (value.contains("${"))
                            {
                                if (!CollectionUtils.isEmpty(replaceLowMap))
                                {
                                    try
                                    {
                                        // If rendering fails the error is logged and the leaf
                                        // keeps its unrendered value; an empty replacement map
                                        // skips rendering altogether.
                                        lInfo.getValue().setOrdinaryValue(VciBaseUtil.replaceByFreeMarker(value, replaceLowMap));
                                    }
                                    catch (Throwable e)
                                    {
                                        this.logger.error(
                                                "可能配置有问题，在转换freemarker表达式的时候，没有找到对应的值，目前表达式为{}",
                                                new String[] { value }, e);
                                    }
                                }
                            }
                            else if (replaceLowMap.containsKey(value.toLowerCase()))
                            {
                                //直接使用替换参数中的值
                                lInfo.getValue().setOrdinaryValue(replaceLowMap.get(value.toLowerCase()));
                            }
                        }
                    }
                });
            }
        }
        catch (VCIError e)
        {
            // 获取查询模板失败时返回null
        }
        catch (DocumentException | SAXException e)
        {
            this.logger.error("查询模板转换", e);
            throw new VciBaseException(msgCodePrefix + "qtError", new Object[] { name });
        }
        return qt;
    }

    @Override
    public List<ClientBusinessObject> queryCBOByScheme(String queryScheme, Map<String, String> conditionMap, Map<String, String> replaceMap,
            PageHelper ph, List<String> clauseList) throws VciBaseException
    {
        // The scheme's template, with its own condition, is fetched and then narrowed by
        // conditionMap in baseQueryCBO.
        QueryTemplate qt = this.getQtByName(queryScheme, replaceMap);
        return baseQueryCBO(qt, conditionMap, ph, clauseList);
    }

    /**
     * Counts matching rows for a template: forces "*", applies the rights flags and removes their
     * control keys, joins the map's condition to the template's with "and", and calls
     * findTotalCount without paging or ordering.
     */
    private int baseQueryCount(QueryTemplate qt, Map<String, String> conditionMap) throws VciBaseException
    {
        List<String> clauseList = new ArrayList<>();
        clauseList.add("*");
        qt.setClauseList(clauseList);
        this.setRightValueToQueryTemplate(qt, conditionMap);
        conditionMap = WebUtil.getNotNullMap(conditionMap);

        Condition condition = this.getConditionByMap(conditionMap);
        if (qt.getCondition() != null)
        {
            qt.setCondition(Tool.mergeCondition(qt.getCondition(), condition, "and"));
        }
        else
        {
            qt.setCondition(condition);
        }
        int count = 0;
        try
        {
            // The count is turned into text and parsed back to int; a failing first call is
            // retried once, and a second VCIError is converted to VciBaseException.
            count = Integer.parseInt(String.valueOf(ServiceProvider.getOQService().findTotalCount(qt.getId(), Tool.qtTOXMl(qt).asXML())));
        }
        catch (VCIError e)
        {
            try
            {
                //第一次调用失败时，重新发送一次请求
                count = Integer.parseInt(String.valueOf(ServiceProvider.getOQService().findTotalCount(qt.getId(), Tool.qtTOXMl(qt).asXML())));
            }
            catch (VCIError e1)
            {
                throw WebUtil.getVciBaseException(e1);
            }
        }
        return count;
    }

    @Override
    public int queryCount(String btmType, Map<String, String> conditionMap) throws VciBaseException
    {
        QueryTemplate qt = new QueryTemplate();
        qt.setId("queryBOCount");
        // A type name ending in "_link" is counted as a link type, so "part_link" uses type
        // "link"; other names use "btm".
        if (btmType.endsWith("_link"))
        {
            qt.setType("link");
        }
        else
        {
            qt.setType("btm");
        }
        qt.setBtmType(btmType.toLowerCase());
        return baseQueryCount(qt, conditionMap);
    }

    /**
     * Runs a SQL statement that returns a number and reads it from the first column of the first
     * row; no row or an empty first row gives 0.
     */
    @Override
    public int queryCountBySql(String sql, Map<String, String> conditionMap) throws VciBaseException
    {
        WebUtil.alertNotNull(sql, "sql语句");
        plm.bs.bom.common.AttributeValue[] ava = null;
        if (conditionMap == null || conditionMap.isEmpty())
        {
            ava = new plm.bs.bom.common.AttributeValue[0];
        }
        else
        {
            // Each map entry becomes a name and value parameter in map iteration order, with null
            // values sent as "".
            ava = new plm.bs.bom.common.AttributeValue[conditionMap.size()];
            Iterator<String> it = conditionMap.keySet().iterator();
            int i = 0;
            while (it.hasNext())
            {
                String key = it.next();
                String value = conditionMap.get(key);
                if (value == null)
                {
                    value = "";
                }
                plm.bs.bom.common.AttributeValue av = new plm.bs.bom.common.AttributeValue(key, value);
                ava[i] = av;
                i++;
            }
        }
        try
        {
            String[][] results = this.platformClientUtil.getBOFactoryService().getSqlQueryResult(sql, ava);
            // Only results[0][0] is read, converted with WebUtil.getInt.
            if (results == null || results.length <= 0 || results[0] == null || results[0].length <= 0)
            {
                return 0;
            }
            else
            {
                return WebUtil.getInt(results[0][0]);
            }
        }
        catch (VCIError e)
        {
            throw WebUtil.getVciBaseException(e);
        }
    }

    @Override
    public int queryCountByScheme(String queryScheme, Map<String, String> conditionMap, Map<String, String> replaceMap) throws VciBaseException
    {
        QueryTemplate qt = this.getQtByName(queryScheme, replaceMap);
        return baseQueryCount(qt, conditionMap);
    }

    @Override
    public int queryCount(Class c, Map<String, String> conditionMap) throws VciBaseException
    {
        return queryCount(WebUtil.getBtmTypeByObject(c), conditionMap);
    }

    @Override
    public List<ClientBusinessObject> queryBySql(String sql, Map<String, String> conditionMap) throws VciBaseException
    {
        // Runs the SQL through queryBySqlForMap and turns each row map into a business object with
        // map2Cbos; no rows gives an empty list.
        List<Map> allData = this.queryBySqlForMap(sql, conditionMap);
        if (allData == null || allData.size() == 0)
        {
            return new ArrayList<>();
        }
        else
        {
            return this.map2Cbos(allData);
        }
    }

    @Override
    public List<ClientBusinessObject> queryByOnlySql(String sql) throws VciBaseException
    {
        // Same as queryBySql but without parameters, so the SQL must be complete as given.
        List<Map> allData = this.queryByOnlySqlForMap(sql);
        if (allData == null || allData.size() == 0)
        {
            return new ArrayList<>();
        }
        else
        {
            return this.map2Cbos(allData);
        }
    }

    @Override
    public List<Map> queryByOnlySqlForMap(String sql) throws VciBaseException
    {
        // Returns each result row as a map of column key to value; blank SQL returns an empty list
        // without a remote call.
        if (StringUtils.isBlank(sql))
        {
            return new ArrayList<>();
        }
        List<Map> dataList = new ArrayList<>();
        try
        {
            KV[][] kvs = ServiceProvider.getOQService().queryBySql(sql);
            if (kvs != null && kvs.length > 0)
            {
                for (int i = 0; i < kvs.length; i++)
                {
                    Map<String, String> data = new HashMap<>();
                    KV[] kv = kvs[i];
                    if (kv != null && kv.length > 0)
                    {
                        for (int j = 0; j < kv.length; j++)
                        {
                            KV kv1 = kv[j];
                            data.put(kv1.key, kv1.value);
                        }
                    }
                    // A null or empty row still adds an empty map, so the list size matches the
                    // row count.
                    dataList.add(data);
                }
            }
            return dataList;
        }
        catch (VCIError e)
        {
            throw WebUtil.getVciBaseException(e);
        }

    }

    /**
     * Runs raw SQL and builds one tClass instance per row with VciBaseUtil.mapToBean.
     */
    @Override
    public <T> List<T> queryByOnlySqlForObj(String sql, Class<T> tClass) throws VciBaseException
    {
        List<Map> allData = this.queryByOnlySqlForMap(sql);
        Map<String, String> fieldNameMap = WebUtil.getFieldNameMap(tClass);
        List<T> dataList = new ArrayList<>();
        if (!CollectionUtils.isEmpty(allData))
        {
            allData.stream().forEach(data -> {
                Map thisData = new HashMap();
                if (!CollectionUtils.isEmpty(data))
                {
                    data.forEach((key, value) -> {
                        // Column keys are lowercased and mapped to Java field names through the
                        // class's field map; for example "CREATETIME" becomes the field mapped to
                        // "createtime", and a key with no mapping is kept as returned.
                        thisData.put(fieldNameMap.getOrDefault(((String) key).toLowerCase(Locale.ROOT), (String) key), value);
                    });
                }
                try
                {
                    // A row that fails conversion is logged and left out, so the result can be
                    // shorter than the row count.
                    Object o = VciBaseUtil.mapToBean(thisData, tClass);
                    dataList.add((T) o);
                }
                catch (Exception e)
                {
                    if (this.logger.isErrorEnabled())
                    {
                        this.logger.error("转换错误", e);
                    }
                }
            });
        }
        return dataList;
    }

    @Override
    public List<Map> queryBySqlForMap(String sql, Map<String, String> conditionMap) throws VciBaseException
    {
        // Same query with keys taken from the SELECT list of the SQL.
        return this.queryBySqlForMap(sql, conditionMap, null);
    }

    @Override
    public List<Map> queryBySqlForMap(String sql, Map<String, String> conditionMap, String[] selectKeys) throws VciBaseException
    {
        // The SQL must contain "select" and "from" in any case, or the sqlError code is thrown
        // with the SQL.
        if (WebUtil.isNull(sql) || sql.toLowerCase(Locale.ROOT).indexOf("select") < 0 || sql.toLowerCase(Locale.ROOT).indexOf("from") < 0)
        {
            throw new VciBaseException(msgCodePrefix + "sqlError", new String[] { sql });
        }
        // 将sql语句中可能存在的 FROM 统一换成from
        if (sql.contains(" FROM "))
        {
            sql = sql.replaceAll(" FROM ", " from ");
        }
        plm.bs.bom.common.AttributeValue[] ava = null;
        if (conditionMap == null || conditionMap.isEmpty())
        {
            ava = new plm.bs.bom.common.AttributeValue[0];
        }
        else
        {
            // Map entries become positional name and value parameters, null values sent as "".
            ava = new plm.bs.bom.common.AttributeValue[conditionMap.size()];
            Iterator<String> it = conditionMap.keySet().iterator();
            int i = 0;
            while (it.hasNext())
            {
                String key = it.next();
                String value = conditionMap.get(key);
                if (value == null)
                {
                    value = "";
                }
                plm.bs.bom.common.AttributeValue av = new plm.bs.bom.common.AttributeValue(key, value);
                ava[i] = av;
                i++;
            }
        }
        try
        {
            String[][] results = this.platformClientUtil.getBOFactoryService().getSqlQueryResult(sql, ava);
            if (results.length > 0)
            {
                if (selectKeys == null)
                {
                    // Without selectKeys, the keys come from the text between "select" and the
                    // first " from", split on commas; the i-th key labels the i-th value of each
                    // row.
                    String selectSql = sql.substring(sql.toLowerCase(Locale.ROOT).indexOf("select") + 6,
                            sql.toLowerCase(Locale.ROOT).indexOf(" from")).trim();
                    selectKeys = selectSql.split(",");
                }
                List<Map> allData = new ArrayList<>();
                for (int i = 0; i < results.length; i++)
                {
                    String[] values = results[i];
                    Map<String, String> map = new HashMap<>();
                    for (int j = 0; j < selectKeys.length; j++)
                    {
                        String field = selectKeys[j];
                        if (WebUtil.isNotNull(field))
                        {
                            // 去掉别名和表前缀，只保留字段名
                            if (field.indexOf(" as ") > -1)
                            {
                                // Each key is cut to its column label: "select t.oid, t.name as
                                // title, count(1) cnt from ..." gives "oid" by the dot rule,
                                // "title" after " as ", and "cnt" after the last space.
                                field = field.substring(field.lastIndexOf(" as ") + 4);
                            }
                            else if (field.indexOf(" ") > -1)
                            {
                                field = field.substring(field.lastIndexOf(" ") + 1);
                            }
                            else if (field.indexOf(".") > -1)
                            {
                                field = field.substring(field.lastIndexOf(".") + 1);
                            }
                            String value = "";
                            // Values are matched by position; a row shorter than the key list, or
                            // a null cell, gives "".
                            if (values.length > j)
                            {
                                value = values[j] == null ? "" : values[j];
                            }
                            map.put(field, value);
                        }
                    }
                    allData.add(map);
                }
                return allData;
            }
            else
            {
                return new ArrayList<>();
            }
        }
        catch (VCIError e)
        {
            throw WebUtil.getVciBaseException(e);
        }
    }

    /**
     * Queries objects of class c, fetching all attributes the class maps and no paging limit.
     */
    @Override
    public <T> List<T> queryObject(Class<T> c, Map<String, String> conditionMap) throws VciBaseException
    {
        return this.queryObject(c, conditionMap, new PageHelper(-1));
    }

    @Override
    public <T> List<T> queryObject(Class<T> c, Map<String, String> conditionMap, PageHelper ph) throws VciBaseException
    {
        this.swapConditionMap(c, conditionMap);
        Map<String, String> allFieldAttrMap = WebUtil.getFieldNameMap(c);
        // lctid is always fetched even if the class does not map it, so it is available when
        // copying values.
        if (!allFieldAttrMap.containsKey("lctid"))
        {
            allFieldAttrMap.put("lctid", "lctid");
        }
        List<String> queryAttr = new ArrayList<>();
        // The keys are copied to a list first because the loop below removes and re-adds entries
        // in the map itself.
        Iterator<String> it = allFieldAttrMap.keySet().iterator();
        while (it.hasNext())
        {
            queryAttr.add(it.next());
        }
        //将属性名转换为小写
        for (String columnName : queryAttr)
        {
            // Keys are replaced by their lowercase form, so the requested attribute names and the
            // later copy step both use lowercase names.
            String fieldName = allFieldAttrMap.get(columnName);
            allFieldAttrMap.remove(columnName);
            allFieldAttrMap.put(columnName.toLowerCase(), fieldName);
        }
        // The class is mapped to its type by WebUtil.getBtmTypeByObject and queried with exactly
        // the mapped attribute names, so dotted names become reference reads and "_" names become
        // display-text lookups in baseQueryCBO.
        List<T> allObject = new ArrayList<>();
        //获取查询到的结果
        List<ClientBusinessObject> allCbos = this.queryCBO(WebUtil.getBtmTypeByObject(c), conditionMap, ph,
                allFieldAttrMap.keySet().stream().collect(Collectors.toList()));
        List<String> oids = new ArrayList<>();
        if (allCbos != null && allCbos.size() > 0)
        {
            for (ClientBusinessObject cbo : allCbos)
            {
                T obj = null;
                try
                {
                    // Each row needs a fresh instance from the no-argument constructor; if it
                    // cannot be made, the error is logged and thrown as a conversion error naming
                    // the class.
                    obj = c.newInstance();
                    WebUtil.copyValueToObjectFromCbos(cbo, obj, allFieldAttrMap);
                }
                catch (InstantiationException | IllegalAccessException e)
                {
                    this.logger.error("转换对象出错", e);
                    throw new VciBaseException("{0}对象转换出错", new Object[] { c });
                }
                if (obj != null)
                {
                    oids.add(cbo.getOid());
                    allObject.add(obj);
                }
            }
        }
        return allObject;
    }

    /**
     * 转换查询条件
     * @param c
     *        查询的对象所属类
     * @param conditionMap
     *        查询条件
     * @throws VciBaseException
     */
    private void swapConditionMap(Class c, Map<String, String> conditionMap) throws VciBaseException
    {
        // Renames condition keys for reference fields: when the class maps an attribute path such
        // as "contract.name" to a field whose lowercased name, say "contractname", is a key in
        // conditionMap, the entry is moved to "contract.name" so it becomes a reference condition.
        WebUtil.alertNotNull(c, "对象所属类");
        if (conditionMap == null)
        {
            conditionMap = new HashMap<>();
        }
        conditionMap = WebUtil.getNotNullMap(conditionMap);
        try
        {
            if (conditionMap.size() > 0)
            {
                Map<String, String> fieldMap = WebUtil.getFieldNameMap(c);
                Iterator<String> it = fieldMap.keySet().iterator();
                while (it.hasNext())
                {
                    String attrName = it.next();
                    if (attrName.indexOf(".") > -1)
                    {
                        String fieldName = fieldMap.get(attrName).toLowerCase();
                        if (conditionMap.containsKey(fieldName))
                        {
                            String value = conditionMap.get(fieldName);
                            conditionMap.remove(fieldName);
                            conditionMap.put(attrName, value);
                        }
                    }
                }
            }
        }
        catch (Throwable e)
        {
            // Any failure while renaming is logged and the remaining conditions are used as they
            // are.
            if (this.logger.isErrorEnabled())
            {
                this.logger.error("转换条件出错", e);
            }
        }
    }

    @Override
    public <T> List<T> queryObjectByScheme(String queryScheme, Class<T> c, Map<String, String> conditionMap, PageHelper ph) throws VciBaseException
    {
        return queryObjectByScheme(queryScheme, c, conditionMap, ph, null);
    }

    @Override
    public <T> List<T> queryObjectByScheme(String queryScheme, Class<T> c, Map<String, String> conditionMap, PageHelper ph, Map<String, String> replaceMap)
            throws VciBaseException
    {
        // Like queryObject but the rows come from a named query scheme with optional replacements,
        // and lctid is not added to the requested attributes.
        WebUtil.alertNotNull(queryScheme, "查询方案");
        this.swapConditionMap(c, conditionMap);
        Map<String, String> allFieldAttrMap = WebUtil.getFieldNameMap(c);
        List<String> queryAttr = new ArrayList<>();
        Iterator<String> it = allFieldAttrMap.keySet().iterator();
        while (it.hasNext())
        {
            queryAttr.add(it.next());
        }
        //将属性名转换为小写
        for (String columnName : queryAttr)
        {
            String fieldName = allFieldAttrMap.get(columnName);
            allFieldAttrMap.remove(columnName);
            allFieldAttrMap.put(columnName.toLowerCase(), fieldName);
        }
        List<T> allObject = new ArrayList<>();
        //获取查询到的结果
        List<ClientBusinessObject> allCbos = this.queryCBOByScheme(queryScheme, conditionMap, replaceMap, ph,
                allFieldAttrMap.keySet().stream().collect(Collectors.toList()));
        List<String> oids = new ArrayList<>();
        if (allCbos != null && allCbos.size() > 0)
        {
            for (ClientBusinessObject cbo : allCbos)
            {
                T obj = null;
                try
                {
                    // A row whose object cannot be instantiated leaves obj null and is not added
                    // to the result.
                    obj = c.newInstance();
                    WebUtil.copyValueToObjectFromCbos(cbo, obj, allFieldAttrMap);
                }
                catch (InstantiationException | IllegalAccessException e)
                {

                }
                if (obj != null)
                {
                    oids.add(cbo.getOid());
                    allObject.add(obj);
                }
            }
        }
        return allObject;
    }

    @Override
    public <T> BatchCBO addSave(T obj) throws VciBaseException
    {
        // Saves one object through the batch add path, so it gets the same validation and
        // persistence rules.
        List<T> list = new ArrayList<>();
        list.add(obj);
        return batchAddSave(list);
    }

    public Map<String, String> getOneQuery(String field, String value)
    {
        // One-entry condition map with no operator prefix.
        return getOneQuery(field, value, "");
    }

    /**
     * Builds a one-entry condition map whose value is the operator prefix followed by the value.
     */
    public Map<String, String> getOneQuery(String field, String value, String options)
    {
        Map<String, String> conditionMap = new HashMap<>();
        // Options are uppercased and given a leading backslash when they lack one: options "notin"
        // with value "x" gives "\NOTINx", "\in" gives "\INx", and empty options leave the value
        // unchanged.
        options = WebUtil.isNull(options) ? ""
                : (options.indexOf("\\") > -1) ?
                        options.toUpperCase() :
                        "\\" + options.toUpperCase();
        conditionMap.put(field, options + value);
        return conditionMap;
    }

    /**
     * 给cbo设置相关的值，这个会自动从Java对象中获取与属性相关的值
     * @param obj
     * @param btmType
     * @param cbo
     * @throws VciBaseException
     */
    private void setValueToCbo(Object obj, String btmType, ClientBusinessObject cbo, boolean isEdit) throws VciBaseException
    {
        //先设置主键
        Field pkField = WebUtil.getPkFieldForObj(obj.getClass());
        // Copies an annotated object onto a business object: sets or fills the key, then checks
        // each plain field's Column rules (not null, length, unique) and writes its value as an
        // attribute. A class without a key field is rejected first.
        if (pkField == null)
        {
            throw new VciBaseException("{0}类中没有定义主键属性", new Object[] { obj.getClass() });
        }
        else
        {
            Object pkValue = WebUtil.getValueFromField(pkField.getName(), obj);
            // A non-null key that is not a blank string becomes the object's oid; otherwise the
            // object's generated oid is written back into the key field, so the caller's object
            // learns its new key.
            if (pkValue != null && (!(pkValue instanceof String) || !WebUtil.isNull(pkValue.toString())))
            {
                //设置主键的值
                cbo.setOid(pkValue.toString());
            }
            else
            {
                WebUtil.setValueToField(pkField.getName(), obj, cbo.getOid());
                pkValue = cbo.getOid();
            }
        }
        //遍历对象的属性，校验后设置到业务对象中
        Map<String, String> fieldMap = WebUtil.getFieldNameMap(obj.getClass());
        Iterator<String> it = fieldMap.keySet().iterator();
        while (it.hasNext())
        {
            String attrName = it.next();
            String fieldName = fieldMap.get(attrName);
            attrName = attrName.toLowerCase();
            // Dotted reference paths, "_" display-text names and the lifecycle status text fields
            // are read-only views and are not written back.
            if (attrName.indexOf(".") < 0 && attrName.indexOf("_") < 0 && !attrName.toLowerCase().equalsIgnoreCase("lcstatus_text")
                    && !attrName.toLowerCase().equals("lcstatustext"))
            {
                Field thisField = WebUtil.getFieldForObject(fieldName, obj);
                String columnText;
                String value = WebUtil.getValueFromFieldForCbo(thisField, obj);
                if (thisField.isAnnotationPresent(Column.class))
                {
                    Column column = thisField.getAnnotation(Column.class);
                    columnText = column.columnDefinition();
                    columnText = StringUtils.isNotBlank(columnText) ? columnText : fieldName;
                    boolean is4 = false;
                    // These system fields are excluded from the not-null check, because they are
                    // filled by the platform rather than the caller.
                    String[] defaultFieldName_notChecks = { "creator", "lastModifier", "ts", "oid", "createTime" };
                    for (String defaultFieldName_notCheck : defaultFieldName_notChecks)
                    {
                        if (defaultFieldName_notCheck.equals(fieldName))
                        {
                            is4 = true;
                        }
                    }
                    if (!is4 && !column.nullable() && WebUtil.isNull(value))
                    {
                        throw new VciBaseException("{0}字段不能为空", new Object[] { columnText });
                    }
                    value = value == null ? "" : value;

                    // A positive Column length is checked against the text value: length 10 with
                    // "abcdefghijk" throws a message naming the field with 10 required and 11
                    // found.
                    if (column.length() > 0 && value.length() > column.length())
                    {
                        throw new VciBaseException("{0}字段的长度太长，要求{1},实际{2}",
                                new Object[] { columnText, column.length(), value.length() });
                    }

                    //判断唯一
                    if (!thisField.equals(pkField))
                    {
                        // A unique column, other than the key, is counted by an equality query;
                        // when editing, the object's own oid is excluded through "oid != ..." so
                        // saving an unchanged value does not conflict with itself.
                        if (column.unique())
                        {
                            Map<String, String> queryRepeatMap = this.getOneQuery(attrName, value);
                            //当前是修改，加了主键的条件
                            if (isEdit)
                            {
                                queryRepeatMap.put("oid", "!=" + cbo.getOid());
                            }
                            if (this.queryCount(btmType, queryRepeatMap) > 0)
                            {
                                throw new VciBaseException("{0}字段的值{1}在系统中已经存在", new Object[] { columnText, value });
                            }
                        }
                    }
                }
                // A Column field already had null turned into "" above, so only fields without
                // Column can skip here when null.
                if (value == null)
                {
                    continue;
                }
                // On edit, attributes for which checkUnAttrUnEdit returns true are skipped.
                if (isEdit && this.checkUnAttrUnEdit(attrName))
                {
                    continue;
                }
                try
                {
                    // The default fields id, name, description, lcstatus, revisionvalue and
                    // versionvalue are also written to the business object's own field of that
                    // name; every other field is set only as an attribute.
                    if (!WebUtil.isDefaultField(fieldName)
                            || !WebUtil.inArray(new String[] { "id", "name", "description", "lcstatus", "revisionvalue", "versionvalue" },
                                    fieldName.toLowerCase()))
                    {
                        cbo.setAttributeValueWithNoCheck(attrName.toLowerCase(), value);
                    }
                    else
                    {
                        WebUtil.setValueToField(fieldName, cbo, value);
                        cbo.setAttributeValueWithNoCheck(attrName.toLowerCase(), value);
                    }
                }
                catch (VCIError e)
                {
                    throw WebUtil.getVciBaseException(e);
                }
            }
        }
    }

    @Override
    public <T> BatchCBO batchAddSave(List<T> list) throws VciBaseException
    {
        // Builds one new business object per item from the type template, fills it from the item
        // and returns them as the create set. A null list throws; an empty list returns an empty
        // batch without persisting.
        if (list == null)
        {
            throw new VciBaseException("com.taltatro.base.paramNull");
        }
        Set<ClientBusinessObject> allCbos = new HashSet<>();
        for (T obj : list)
        {
            Field pkField = WebUtil.getPkFieldForObj(obj.getClass());
            if (pkField == null)
            {
                throw new VciBaseException("{0}对象中没有设置主键的属性", new Object[] { obj.getClass() });
            }
            String btmType = WebUtil.getBtmTypeByObject(obj.getClass());
            // Each item gets its own clone of the type template, so it starts with the type's
            // defaults and its own key unless the item supplies one.
            ClientBusinessObject cbo = this.createCBOByBtmName(btmType);
            this.setValueToCbo(obj, btmType, cbo, false);
            allCbos.add(cbo);
        }
        BatchCBO batchCbo = new BatchCBO();
        batchCbo.setCreateCbos(allCbos);
        if (allCbos.size() > 0)
        {
            // With persistence off, nothing is written and the caller receives the filled batch to
            // persist.
            if (WebUtil.isPersistence())
            {
                if (this.logger.isInfoEnabled())
                {
                    this.logger.info("执行了持久化");
                }
                this.persistenceBatch(batchCbo);
            }
        }
        return batchCbo;
    }

    @Override
    public <T> BatchCBO editSave(T obj) throws VciBaseException
    {
        List<Object> list = new ArrayList<>();
        list.add(obj);
        return batchEditSave(list);
    }

    @Override
    public <T> BatchCBO batchEditSave(List<T> list) throws VciBaseException
    {
        // Loads each item's stored object by key, grouped by type to make one IN query per type,
        // then overwrites it with the item's values and returns the update set; create and delete
        // sets are empty. Items with a blank key are skipped, and a key not found in the store
        // throws.
        if (list == null)
        {
            throw new VciBaseException("com.taltatro.base.paramNull");
        }
        Set<ClientBusinessObject> allUpdateCbos = new HashSet<>();
        Set<ClientBusinessObject> allDeleteCbos = new HashSet<>();
        Set<ClientBusinessObject> allAddCbos = new HashSet<>();

        //根据业务对象类型进行分组
        Map<String, String> btmOidsMap = new HashMap<>();
        for (T obj : list)
        {
            String btmType = WebUtil.getBtmTypeByObject(obj.getClass());
            String tempOids = "";
            if (btmOidsMap.containsKey(btmType))
            {
                tempOids = btmOidsMap.get(btmType);
            }
            Field pkField = WebUtil.getPkFieldForObj(obj.getClass());
            if (pkField == null)
            {
                throw new VciBaseException("{0}对象中没有设置主键的属性", new Object[] { obj.getClass() });
            }
            else
            {
                Object pkValue = WebUtil.getValueFromField(pkField.getName(), obj);
                if (pkValue != null && (!(pkValue instanceof String) || !WebUtil.isNull(pkValue.toString())))
                {
                    // Keys are quoted with single quotes doubled: "a'b" is added as 'a''b', to the
                    // type's list.
                    tempOids += "'" + pkValue.toString().replace("'", "''") + "',";
                }
            }
            btmOidsMap.put(btmType, tempOids);
        }
        List<ClientBusinessObject> needUpdateCbos = new ArrayList<>();
        Iterator<String> it = btmOidsMap.keySet().iterator();
        while (it.hasNext())
        {
            String btmType = it.next();
            // The list built as 'a','b', goes through WebUtil.removeComma before use in the IN
            // condition.
            String oids = WebUtil.removeComma(btmOidsMap.get(btmType));
            Map<String, String> conditionMap = new HashMap<>();
            conditionMap.put("oid", "\\IN(" + oids + ")");
            needUpdateCbos.addAll(this.queryCBO(btmType, conditionMap));
        }
        //转换数据
        for (T obj : list)
        {
            Field pkField = WebUtil.getPkFieldForObj(obj.getClass());
            if (pkField == null)
            {
                throw new VciBaseException("{0}对象中没有设置主键的属性", new Object[] { obj.getClass() });
            }
            else
            {
                Object pkValue = WebUtil.getValueFromField(pkField.getName(), obj);
                ClientBusinessObject cbo = null;
                if (pkValue != null && (!(pkValue instanceof String) || !WebUtil.isNull(pkValue.toString())))
                {
                    for (ClientBusinessObject tempCbo : needUpdateCbos)
                    {
                        // Keys are matched without case and with the item's key trimmed.
                        if (tempCbo.getOid().equalsIgnoreCase(pkValue.toString().trim()))
                        {
                            cbo = tempCbo;
                            break;
                        }
                    }
                    if (cbo == null)
                    {
                        throw new VciBaseException("数据在系统中不存在{0}", new String[] { pkValue.toString() });
                    }
                    String btmType = WebUtil.getBtmTypeByObject(obj.getClass());
                    //清空属性的值
                    cbo.getBusinessObject().newAttrValList = new AttributeValue[0];
                    // newAttrValList was emptied just above, so the update carries only the values
                    // setValueToCbo writes from the item.
                    this.setValueToCbo(obj, btmType, cbo, true);
                    allUpdateCbos.add(cbo);
                }
            }
        }
        BatchCBO batchCbo = new BatchCBO();
        batchCbo.setCreateCbos(allAddCbos);
        batchCbo.setUpdateCbos(allUpdateCbos);
        batchCbo.setDeleteCbos(allDeleteCbos);
        if (WebUtil.isPersistence())
        {
            this.persistenceBatch(batchCbo);
        }
        return batchCbo;
    }

    @Override
    public <T> BatchCBO delete(T obj) throws VciBaseException
    {
        // Deletes one object and checks references first.
        return this.delete(obj, true);
    }

    @Override
    public <T> BatchCBO delete(T obj, boolean checkRefered) throws VciBaseException
    {
        List<T> list = new ArrayList<>();
        list.add(obj);
        return this.batchDelete(list, checkRefered);
    }

    @Override
    public <T> BatchCBO batchDelete(List<T> list) throws VciBaseException
    {
        // Batch delete with the reference check turned on.
        return this.batchDelete(list, true);
    }

    @Override
    public <T> BatchCBO batchDelete(List<T> list, boolean checkRefered) throws VciBaseException
    {
        // Finds the stored objects for each item by its key attribute, groups them by type, checks
        // references unless turned off, and returns them as the delete set. A null list throws;
        // items whose key finds nothing add nothing.
        if (list == null)
        {
            throw new VciBaseException("com.taltatro.base.paramNull");
        }
        Set<ClientBusinessObject> allDeleteCbos = new HashSet<>();
        //根据业务对象进行分组
        Map<String, List<ClientBusinessObject>> btmBos = new HashMap<>();
        for (Object obj : list)
        {
            Field pkField = WebUtil.getPkFieldForObj(obj.getClass());
            if (pkField == null)
            {
                throw new VciBaseException("{0}对象中没有设置主键的属性", new Object[] { obj.getClass() });
            }
            else
            {
                String btmType = WebUtil.getBtmTypeByObject(obj.getClass());
                String pkValue = WebUtil.getValueFromFieldForCbo(pkField, obj);
                // The key is read as text and matched through getOneQuery on the attribute name
                // mapped from the key field.
                List<ClientBusinessObject> deleteCbos = this.queryCBO(btmType,
                        this.getOneQuery(WebUtil.getCboAttrNameFromField(pkField, obj.getClass()), pkValue));
                if (deleteCbos != null)
                {
                    allDeleteCbos.addAll(deleteCbos);
                    //根据业务类型进行分类
                    if (!btmBos.containsKey(btmType))
                    {
                        // The first list found for a type is stored as is, and later finds for
                        // that type are added to the same list.
                        btmBos.put(btmType, deleteCbos);
                    }
                    else
                    {
                        btmBos.get(btmType).addAll(deleteCbos);
                    }
                }
            }
        }
        //校验是否是能删除
        if (checkRefered)
        {
            // The reference check runs before anything is persisted, so a referenced object stops
            // the whole batch.
            this.checkCanDelete(btmBos);
        }
        BatchCBO batchCbo = new BatchCBO();
        batchCbo.setDeleteCbos(allDeleteCbos);
        if (allDeleteCbos.size() > 0)
        {
            if (WebUtil.isPersistence())
            {
                this.persistenceBatch(batchCbo);
            }
        }
        return batchCbo;
    }

    /**
     * 判断是否能删除，主要是判断引用问题
     * @param btmBos
     *        key为 业务类型，value为业务类型下的cbo
     * @throws VciBaseException
     *         当发现有被引用的数据的时候，会抛出异常
     */
    private void checkCanDelete(Map<String, List<ClientBusinessObject>> btmBos) throws VciBaseException
    {
        // Throws the refered code, naming the referring type, when any object of another type
        // points at one of the objects about to be deleted, using the referencing attributes that
        // listBtmUsedInfo reports for each type.
        if (!btmBos.isEmpty())
        {
            Iterator<String> it = btmBos.keySet().iterator();
            while (it.hasNext())
            {
                String btmType = it.next();
                //根据业务类型获取被引用的信息
                List<OsUsedAttributeVO> usedAttrVOs = this.btmService.listBtmUsedInfo(btmType);
                //将所有信息根据pkBtmType进行分类
                Map<String, List<OsUsedAttributeVO>> allReferAttr = ((List<OsUsedAttributeVO>) Optional.ofNullable(usedAttrVOs)
                        .orElseGet(() -> new ArrayList<OsUsedAttributeVO>())).stream()
                        .collect(Collectors.groupingBy(s -> s.getPkBtmType()));
                // Referencing attributes are grouped by getPkBtmType, and each group's key is the
                // type counted below; a type with no objects to delete is skipped.
                List<ClientBusinessObject> thisBtmTypeBo = btmBos.get(btmType);
                if (thisBtmTypeBo.size() == 0)
                {
                    continue;
                }
                //拼接当前业务对象类型数据的oid
                String oids = "";
                for (ClientBusinessObject cbo : thisBtmTypeBo)
                {
                    // The oid list is built as 'x','y', and passed through WebUtil.removeComma
                    // before use in the IN condition.
                    oids += "'" + cbo.getOid() + "',";
                }
                oids = WebUtil.removeComma(oids);
                if (!allReferAttr.isEmpty())
                {
                    //按照btmtype进行分组
                    Iterator<String> atIt = allReferAttr.keySet().iterator();
                    while (atIt.hasNext())
                    {
                        String referBtmType = atIt.next();
                        List<OsUsedAttributeVO> allAttr = allReferAttr.get(referBtmType);
                        //拼接查询条件
                        Map<String, String> conditionMap = new HashMap<>();
                        for (OsUsedAttributeVO attr : allAttr)
                        {
                            // All referencing attributes of one referring type go into a single
                            // condition map, which getConditionByMap joins with "and".
                            conditionMap.put(attr.getId(), "\\IN(" + oids + ")");
                        }
                        //如果有一条数据为大于0，标示存在被引用的关系
                        if (this.queryCount(referBtmType, conditionMap) > 0)
                        {
                            throw new VciBaseException(this.msgCodePrefix + "refered", new String[] { referBtmType });
                        }
                    }
                }

            }
        }
    }

    @Override
    public <T> BatchCBO deleteByCondition(Class<T> c, Map<String, String> conditionMap) throws VciBaseException
    {
        // Maps the class to its type, renames reference condition keys, then deletes by condition.
        this.swapConditionMap(c, conditionMap);
        String btmType = WebUtil.getBtmTypeByObject(c);
        return deleteByCondition(btmType, conditionMap);
    }

    @Override
    public <T> BatchCBO deleteByCondition(String btmType, Map<String, String> conditionMap) throws VciBaseException
    {
        if (conditionMap == null)
        {
            conditionMap = new HashMap<>();
        }
        // Secret filtering is turned off for this query through the control key, and the key is
        // put into the caller's map, creating a new map if it was null.
        conditionMap.put("${QUERY_FILTER_SECRET}", BooleanEnum.FASLE.getValue());
        List<ClientBusinessObject> allCbos = this.queryCBO(btmType, conditionMap);
        BatchCBO batchCbo = new BatchCBO();
        if (allCbos.size() > 0)
        {
            //先检测引用
            Map<String, List<ClientBusinessObject>> btmBos = new HashMap<>();
            btmBos.put(btmType, allCbos);
            // References are always checked here; there is no flag to skip it.
            this.checkCanDelete(btmBos);

            Set<ClientBusinessObject> allDeleteCbos = new HashSet<>();
            allDeleteCbos.addAll(allCbos);
            batchCbo.setDeleteCbos(allDeleteCbos);
        }
        if (allCbos.size() > 0)
        {
            if (WebUtil.isPersistence())
            {
                this.persistenceBatch(batchCbo);
            }
        }
        return batchCbo;
    }

    @Override
    public BatchCBO deleteBySql(String sql, Map<String, String> conditionMap) throws VciBaseException
    {
        // The SQL is rewritten into a select: "delete from part where x=1" becomes "select
        // oid,btmname  from part where x=1"; only the lowercase word "delete" is replaced, and "
        // from " is required afterwards.
        sql = sql.replace("delete", "select oid,btmname ");
        if (sql.toLowerCase().indexOf(" from ") < 0)
        {
            throw new VciBaseException(this.msgCodePrefix + "sqlError", new String[] { sql });
        }
        else
        {
            BatchCBO batchCbo = new BatchCBO();
            String selectSql = sql.substring(0, sql.toLowerCase().indexOf(" from "));
            String fromSql = sql.substring(sql.toLowerCase().indexOf(" from "));
            // btmname is added to the select part when missing, because the type of the rows is
            // read from it below.
            if (selectSql.toLowerCase().indexOf("btmname") < 0)
            {
                selectSql += ",btmname ";
            }
            sql = selectSql + fromSql;
            List<ClientBusinessObject> allDelete = this.queryBySql(sql, conditionMap);
            if (allDelete.size() == 0)
            {
                return batchCbo;
            }
            // The type of the first row is taken as the type of every row, and references are
            // checked against it.
            String btmType = allDelete.get(0).getAttributeValue("btmName");
            Map<String, List<ClientBusinessObject>> btmBos = new HashMap<>();
            btmBos.put(btmType, allDelete);
            this.checkCanDelete(btmBos);
            //根据oid重新查询数据库中的对象
            Set<ClientBusinessObject> allDeleteCbos = new HashSet<>();
            String oids = "";
            for (ClientBusinessObject cbo : allDelete)
            {
                oids += "'" + cbo.getOid() + "',";
            }
            conditionMap = new HashMap<>();
            conditionMap.put("oid", "\\IN(" + WebUtil.removeComma(oids) + ")");
            // The rows are fetched again by oid as full objects of that type, and these are what
            // goes into the delete set.
            List<ClientBusinessObject> inDbCbos = this.queryCBO(btmType, conditionMap);
            allDeleteCbos.addAll(inDbCbos);
            batchCbo.setDeleteCbos(allDeleteCbos);
            if (allDeleteCbos.size() > 0)
            {
                if (WebUtil.isPersistence())
                {
                    this.persistenceBatch(batchCbo);
                }
            }
            return batchCbo;
        }
    }

    @Override
    public boolean checkTs(Object obj) throws VciBaseException
    {
        // Compares the object's ts with the stored one for the same key and returns true when they
        // match, false when no stored object is found; a class without a key or ts field throws.
        Field pkField = WebUtil.getPkFieldForObj(obj.getClass());
        if (pkField == null)
        {
            throw new VciBaseException("{0}对象中没有设置主键的属性", new Object[] { obj.getClass() });
        }
        String pkValue = WebUtil.getValueFromFieldForCbo(pkField, obj);
        Field tsField = WebUtil.getTsField(obj.getClass());
        if (tsField == null)
        {
            throw new VciBaseException("{0}对象中没有TS字段", new Object[] { obj.getClass() });
        }
        String ts = WebUtil.getValueFromFieldForCbo(tsField, obj);
        Map<String, String> conditionMap = this.getOneQuery("oid", pkValue);
        List<String> causeList = new ArrayList<>();
        causeList.add("ts");
        List<ClientBusinessObject> cbos = this.queryCBO(WebUtil.getBtmTypeByObject(obj.getClass()), conditionMap, new PageHelper(-1), causeList);
        if (CollectionUtils.isEmpty(cbos))
        {
            return false;
        }
        else
        {
            // A fractional part is cut off before parsing, so "12345.0" is compared as 12345.
            if (ts.contains("."))
            {
                ts = ts.substring(0, ts.lastIndexOf("."));
            }
            // Only the first stored object found is compared.
            return cbos.get(0).getTs() == Long.valueOf(ts).longValue();
        }
    }

    @Override
    public DataGrid queryGridByBo(String btmType, Map<String, String> conditionMap) throws VciBaseException
    {
        // Grid query of all rows with the total requested.
        return this.queryGridByBo(btmType, conditionMap, new PageHelper(-1, true));
    }

    @Override
    public DataGrid queryGridByBo(String btmType, Map<String, String> conditionMap, PageHelper ph) throws VciBaseException
    {
        return queryGridByBo(btmType, conditionMap, ph, null);
    }

    @Override
    public DataGrid queryGridByBo(String btmType, Map<String, String> conditionMap, PageHelper ph, List<String> clauseList) throws VciBaseException
    {
        // Returns one page of a type as maps in a DataGrid, with the total count when the
        // PageHelper asks for it; a null helper means no paging with the total.
        if (ph == null)
        {
            ph = new PageHelper(-1);
            ph.setQueryTotal(true);
        }
        // The map is copied before the data query, because baseQueryCBO removes the filter control
        // keys from the map it is given; the count then applies the same filter flags.
        Map<String, String> countConditionMap = conditionMap == null ? null : new HashMap<>(conditionMap);
        List<ClientBusinessObject> allCbos = this.queryCBO(btmType, conditionMap, ph, clauseList);
        DataGrid dg = new DataGrid();
        if (allCbos.size() > 0)
        {
            List<Map> mapList = this.cbos2Map(allCbos);
            dg.setData(mapList);
            // The total is counted only when the page has rows, so an empty page leaves the total
            // unset.
            if (ph.isQueryTotal())
            {
                dg.setTotal(this.queryCount(btmType, countConditionMap));
            }
        }
        dg.setLimit(ph.getLimit());
        dg.setPage(ph.getPage());
        return dg;
    }

    @Override
    public DataGrid queryGridByScheme(String queryScheme, Map<String, String> conditionMap) throws VciBaseException
    {
        return queryGridByScheme(queryScheme, conditionMap, null);
    }

    @Override
    public DataGrid queryGridByScheme(String queryScheme, Map<String, String> conditionMap, Map<String, String> replaceMap) throws VciBaseException
    {
        return this.queryGridByScheme(queryScheme, conditionMap, replaceMap, new PageHelper(-1, true), null);
    }

    @Override
    public DataGrid queryGridByScheme(String queryScheme, Map<String, String> conditionMap, Map<String, String> replaceMap, PageHelper ph)
            throws VciBaseException
    {
        return this.queryGridByScheme(queryScheme, conditionMap, replaceMap, ph, null);
    }

    @Override
    public DataGrid queryGridByScheme(String queryScheme, Map<String, String> conditionMap, Map<String, String> replaceMap, PageHelper ph,
            List<String> clauseList) throws VciBaseException
    {
        // Same grid built from a named scheme; a null helper means no paging with the total.
        if (ph == null)
        {
            ph = new PageHelper(-1, true);
        }
        List<ClientBusinessObject> allCbos = queryCBOByScheme(queryScheme, conditionMap, replaceMap, ph, clauseList);
        DataGrid dg = new DataGrid();
        if (allCbos.size() > 0)
        {
            List<Map> mapList = this.cbos2Map(allCbos);
            dg.setData(mapList);
            if (ph.isQueryTotal())
            {
                // The count fetches and parses the scheme template again through
                // queryCountByScheme.
                dg.setTotal(this.queryCountByScheme(queryScheme, conditionMap, replaceMap));
            }
        }
        dg.setLimit(ph.getLimit());
        dg.setPage(ph.getPage());
        return dg;
    }

    @Override
    public DataGrid queryGridClass(Class c, Map<String, String> conditionMap) throws VciBaseException
    {
        return this.queryGridClass(c, conditionMap, new PageHelper(-1, true));
    }

    @Override
    public DataGrid queryGridClass(Class c, Map<String, String> conditionMap, PageHelper ph) throws VciBaseException
    {
        // Grid of class instances from queryObject; the total is counted through the class's type.
        if (ph == null)
        {
            ph = new PageHelper(-1, true);
        }
        List allObjs = queryObject(c, conditionMap, ph);
        DataGrid dg = new DataGrid();
        if (allObjs.size() > 0)
        {
            dg.setData(allObjs);
            if (ph.isQueryTotal())
            {
                dg.setTotal(this.queryCount(c, conditionMap));
            }
        }
        dg.setLimit(ph.getLimit());
        dg.setPage(ph.getPage());
        return dg;
    }

    @Override
    public DataGrid queryGridClassByScheme(String queryScheme, Class c, Map<String, String> conditionMap, Map<String, String> replaceMap)
            throws VciBaseException
    {
        return this.queryGridClassByScheme(queryScheme, c, conditionMap, replaceMap, new PageHelper(-1, true));
    }

    @Override
    public DataGrid queryGridClassByScheme(String queryScheme, Class c, Map<String, String> conditionMap, Map<String, String> replaceMap, PageHelper ph)
            throws VciBaseException
    {
        if (ph == null)
        {
            ph = new PageHelper(-1, true);
        }
        // Grid of class instances from a named scheme; the total uses the scheme count.
        List allObjs = this.queryObjectByScheme(queryScheme, c, conditionMap, ph, replaceMap);
        DataGrid dg = new DataGrid();
        if (allObjs.size() > 0)
        {
            dg.setData(allObjs);
            if (ph.isQueryTotal())
            {
                dg.setTotal(this.queryCountByScheme(queryScheme, conditionMap, replaceMap));
            }
        }
        dg.setLimit(ph.getLimit());
        dg.setPage(ph.getPage());
        return dg;
    }

    @Override
    public List<Map> cbos2Map(List<ClientBusinessObject> cbos) throws VciBaseException
    {
        // One map per object, in list order, through cbo2Map.
        List<Map> mapList = new ArrayList<>();
        for (ClientBusinessObject cbo : cbos)
        {
            mapList.add(this.cbo2Map(cbo));
        }
        return mapList;
    }

    @Override
    public Map cbo2Map(ClientBusinessObject cbo) throws VciBaseException
    {
        // Copies the object's values into a new map through WebUtil.copyValueToMapFromCbos.
        Map<String, String> map = new HashMap<>();
        WebUtil.copyValueToMapFromCbos(cbo, map);
        return map;
    }

    /**
     * map列表转业务对象列表
     * @param mapList
     * @return
     * @throws VciBaseException
     */
    @Override
    public List<ClientBusinessObject> map2Cbos(List<Map> mapList) throws VciBaseException
    {
        // One business object per map, in list order, through map2Cbo.
        List<ClientBusinessObject> cboList = new ArrayList<>();
        for (Map map : mapList)
        {
            cboList.add(this.map2Cbo(map));
        }
        return cboList;
    }

    /**
     * map转业务对象
     * @param map
     * @return
     * @throws VciBaseException
     */
    @Override
    public ClientBusinessObject map2Cbo(Map map) throws VciBaseException
    {
        // Fills a new business object from the map through WebUtil.copyValueToCboFromMap.
        ClientBusinessObject cbo = new ClientBusinessObject();
        WebUtil.copyValueToCboFromMap(cbo, map);
        return cbo;
    }

    @Override
    public void persistenceBatch(BatchCBO batchCbos) throws VciBaseException
    {
        // Persists without removing reference attributes.
        this.persistenceBatch(batchCbos, false);
    }

    @Override
    public void persistenceBatch(BatchCBO batchCbos, boolean isCheckReferColumn) throws VciBaseException
    {
        // Sends the batch's create, update and delete sets for business and link objects to the
        // factory service; a null batch does nothing.
        if (batchCbos == null)
        {
            return;
        }
        // When asked, each business object in the three sets is first reduced to the attributes
        // WebUtil.isNormalAttr accepts.
        if (isCheckReferColumn)
        {
            //删除引用属性
            this.deleteReferAttrInCbo(batchCbos.getCreateCbos());
            this.deleteReferAttrInCbo(batchCbos.getUpdateCbos());
            this.deleteReferAttrInCbo(batchCbos.getDeleteCbos());
        }
        try
        {
            // All six sets go in one batchCUDBOLO call; a VCIError is converted to
            // VciBaseException.
            ServiceProvider.getBOFService().batchCUDBOLO(this.cboArray2Bo(batchCbos.getCreateCboArray()),
                    this.cloArray2Lo(batchCbos.getCreateCloArray()), this.cboArray2Bo(batchCbos.getUpdateCboArray()),
                    this.cloArray2Lo(batchCbos.getUpdateCloArray()), this.cboArray2Bo(batchCbos.getDeleteCboArray()),
                    this.cloArray2Lo(batchCbos.getDeleteCloArray()));
        }
        catch (VCIError e)
        {
            throw WebUtil.getVciBaseException(e);
        }

    }

    private com.taltatro.corba.omd.data.BusinessObject[] cboArray2Bo(ClientBusinessObject[] cbos)
    {
        // Null or empty input gives an empty array, so the remote call always gets an array for
        // each set.
        if (cbos == null || cbos.length == 0)
        {
            return new com.taltatro.corba.omd.data.BusinessObject[0];
        }
        com.taltatro.corba.omd.data.BusinessObject[] bos = new com.taltatro.corba.omd.data.BusinessObject[cbos.length];
        for (int i = 0; i < cbos.length; i++)
        {
            bos[i] = cbos[i].getBusinessObject();
        }
        return bos;
    }

    private LinkObject[] cloArray2Lo(ClientLinkObject[] clos)
    {
        // Null or empty input gives an empty array, as for business objects.
        if (clos == null || clos.length == 0)
        {
            return new LinkObject[0];
        }
        LinkObject[] bos = new LinkObject[clos.length];
        for (int i = 0; i < clos.length; i++)
        {
            bos[i] = clos[i].getLinkObject();
        }
        return bos;
    }

    /**
     * 删除对象中的引用属性的值，只保留普通属性
     * @param cbos
     *        业务类型对象
     */
    private void deleteReferAttrInCbo(Set<ClientBusinessObject> cbos)
    {
        // Keeps only the attributes WebUtil.isNormalAttr accepts in each object's newAttrValList;
        // a null set does nothing and a null list becomes empty.
        if (cbos != null)
        {
            for (ClientBusinessObject cbo : cbos)
            {
                com.taltatro.corba.omd.data.BusinessObject bo = cbo.getBusinessObject();
                List<AttributeValue> newAttr = new ArrayList<>();
                if (bo.newAttrValList != null)
                {
                    for (int i = 0; i < bo.newAttrValList.length; i++)
                    {
                        AttributeValue av = bo.newAttrValList[i];
                        //只有系统内的属性和类自定义的属性需要保存
                        if (WebUtil.isNormalAttr(av.attrName))
                        {
                            //空值设置为空字符串
                            if (av.attrVal == null)
                            {
                                // Kept attributes with a null value get "", changing that
                                // AttributeValue in place.
                                av.attrVal = "";
                            }
                            newAttr.add(av);
                        }
                    }
                }
                bo.newAttrValList = newAttr.toArray(new AttributeValue[0]);
                cbo.setBusinessObject(bo);
            }

        }
    }

    @Override
    public <T> T selectByOid(String oid, Class<T> doClass) throws VciBaseException
    {
        // Loads one object of a class by trimmed oid with secret and data-right filtering turned
        // off; no row throws with the oid.
        VciBaseUtil.alertNotNull(oid, "主键");
        Map<String, String> conditionMap = new HashMap<>();
        conditionMap.put("oid", oid.trim());
        //不进行密级过滤
        conditionMap.put("${QUERY_FILTER_SECRET}", BooleanEnum.FASLE.getValue());
        //不进行数据权限过滤
        conditionMap.put("${QUERY_FILTER_DATARIGHT}", BooleanEnum.FASLE.getValue());

        // Only the first object is returned.
        List<T> list = queryObject(doClass, conditionMap);
        if (CollectionUtils.isEmpty(list))
        {
            throw new VciBaseException("数据在系统中不存在{0}", new String[] { oid });
        }
        return list.get(0);
    }

    @Override
    public ClientBusinessObject selectCBOByOid(String oid, String btmName) throws VciBaseException
    {
        // Loads one business object by trimmed oid and type with the configured filter defaults;
        // no row throws with the oid.
        VciBaseUtil.alertNotNull(oid, "主键", btmName, "业务类型");
        Map<String, String> conditionMap = new HashMap<>();
        conditionMap.put("oid", oid.trim());
        List<ClientBusinessObject> cbos = queryCBO(btmName, conditionMap);
        if (CollectionUtils.isEmpty(cbos))
        {
            throw new VciBaseException("数据在系统中不存在{0}", new String[] { oid });
        }

        return cbos.get(0);
    }

    @Override
    public <T> List<T> selectByOidCollection(Collection<String> oidCollection, Class<T> doClass) throws VciBaseException
    {
        VciBaseUtil.alertNotNull(oidCollection, "主键集合");
        // The oids are split by WebUtil.switchCollectionForOracleIn into groups, and each group is
        // queried with its own IN condition.
        Collection<Collection<String>> oidCollections = WebUtil.switchCollectionForOracleIn(oidCollection);
        List<T> doList = new ArrayList<>();
        for (Collection<String> oids : oidCollections)
        {
            Map<String, String> conditionMap = new HashMap<>();
            conditionMap.put("oid", "\\IN(" + WebUtil.toInSql(oids.toArray(new String[] {})) + ")");
            List<T> list = queryObject(doClass, conditionMap);
            if (CollectionUtils.isEmpty(list))
            {
                // A group that returns no row throws with the group's size.
                throw new VciBaseException("{0}条数据在系统中不存在", new String[] { String.valueOf(oids.size()) });
            }
            doList.addAll(list);
        }
        return doList;
    }

    @Override
    public List<ClientBusinessObject> selectCBOByOidCollection(Collection<String> oidCollection, String btmName) throws VciBaseException
    {
        VciBaseUtil.alertNotNull(oidCollection, "主键集合", btmName, "业务类型");
        Collection<Collection<String>> oidCollections = WebUtil.switchCollectionForOracleIn(oidCollection);
        List<ClientBusinessObject> doList = new ArrayList<>();
        for (Collection<String> oids : oidCollections)
        {
            Map<String, String> conditionMap = new HashMap<>();
            conditionMap.put("oid", "\\IN(" + WebUtil.toInSql(oids.toArray(new String[] {})) + ")");
            // Same grouped query for business objects of the given type.
            List<ClientBusinessObject> list = queryCBO(btmName, conditionMap);
            if (CollectionUtils.isEmpty(list))
            {
                throw new VciBaseException("{0}条数据在系统中不存在", new String[] { String.valueOf(oids.size()) });
            }
            doList.addAll(list);
        }
        return doList;
    }

    @Override
    public <T> List<T> selectByQueryWrapper(VciQueryWrapperForDO queryWrapper, Class<T> doClass) throws VciBaseException
    {
        // Builds the SQL from the wrapper's select list, table name, alias and join text, adding
        // WHERE only when the condition is not blank, and maps rows to doClass.
        String sql = queryWrapper.getSelectFieldSql() + " from " + queryWrapper.getTableName() + " " + queryWrapper.getTableNick()
                + queryWrapper.getLinkTableSql();
        String whereSql = queryWrapper.getWhereSql();
        if (StringUtils.isNotBlank(whereSql))
        {
            sql += " where " + whereSql;
        }
        return queryByOnlySqlForObj(sql, doClass);
    }

    @Override
    public <T> int countByQueryWrapper(VciQueryWrapperForDO queryWrapper, Class<T> doClass) throws VciBaseException
    {
        //重新生成一个查询条件，用于生成count(*)的语句
        VciQueryWrapperForDO queryWrapperForDO = new VciQueryWrapperForDO(null, doClass);

        // The wrapper is copied into a new one, its paging cleared and its SQL rebuilt, so the
        // caller's wrapper keeps its page settings.
        BeanUtil.convert(queryWrapper, queryWrapperForDO);
        queryWrapperForDO.clearPage();
        queryWrapperForDO.wrapperSql();
        String sql = queryWrapperForDO.getSelectFieldSql() + " from " + queryWrapperForDO.getTableName() + " " + queryWrapperForDO.getTableNick()
                + queryWrapperForDO.getLinkTableSql();
        String whereSql = queryWrapperForDO.getWhereSql();
        if (StringUtils.isNotBlank(whereSql))
        {
            sql += " where " + whereSql;
        }
        // The query is wrapped as select count(*) from (...), so the count covers every row the
        // unpaged query returns.
        return queryCountBySql("select count(*) from (" + sql + ")", null);
    }

}
