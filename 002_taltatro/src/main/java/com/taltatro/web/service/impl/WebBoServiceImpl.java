/*
 * Builds, queries, saves and deletes platform business objects on top of the remote query,
 * query-template and BO factory services. New objects come from createCBOByBtmName, which clones a
 * per-type template that createBusinessObject builds from the type definition. Every
 * business-object query funnels into baseQueryCBO: it splits the requested columns into reference,
 * display and plain columns, turns the condition map into a Condition with getConditionByMap,
 * applies permission flags and paging, calls the query service and then fills enum, user-name and
 * lifecycle-status text. The save and delete methods read the primary key from annotated beans,
 * load or create BusinessObjects, validate them in setValueToCbo or checkCanDelete, and send the
 * resulting BatchCBO to persistenceBatch when WebUtil.isPersistence() allows. Count, grid, bean
 * and SQL variants reuse these same paths.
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
import com.taltatro.web.service.SmUserQueryServiceI;
import com.taltatro.omd.utils.ObjectTool;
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
import org.dom4j.DocumentHelper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * BO的相关操作<br>
 * 
 */
@Service
public class WebBoServiceImpl implements WebBoServiceI {

	/**
	 * Resolves an enum code plus a stored key to display text in the general branch of
	 * queryEnumText.
	 */
	@Autowired
	private OsEnumServiceI enumService;

	@Autowired
	private OsAttributeServiceI attrService;

	/**
	 * Supplies a life cycle's start status, which createBusinessObject uses as the initial
	 * lcStatus of a new object.
	 */
	@Autowired
	private OsLifeCycleServiceI lifeService;

	/**
	 * Supplies the status id to status map that queryLcStatus uses to fill lcStatus_text after
	 * each query.
	 */
	@Autowired
	private OsStatusServiceI statusService;

	/**
	 * Turns user ids into user names for creator_name, lastmodifier_name and the ${user_name}
	 * display columns.
	 */
	@Autowired
	private SmUserQueryServiceI userQueryService;

	@Autowired
	private WebLoServiceI loService;

	/**
	 * Holds the configured defaults for the data-right and secret-level filters, which individual
	 * queries can override through reserved condition keys.
	 */
	@Autowired
	private WebProperties webProperties;

	/**
	 * 消息代码前缀
	 */
	private final String msgCodePrefix = "com.taltatro.web.boService.";

	private Logger logger = LoggerFactory.getLogger(this.getClass());

	/**
	 * Gives business type definitions to createBusinessObject and the list of referencing
	 * attributes to checkCanDelete.
	 */
	@Autowired
	private OsBtmServiceI btmService;

	/**
	 * Gives the start code of a revision rule, which becomes revisionValue of a new object.
	 */
	@Autowired
	private OsRevisionRuleServiceI revisionRuleService;

	/**
	 * Entry point to the remote services: query service, query-template service and BO factory
	 * service.
	 */
	@Autowired
	private PlatformClientUtil platformClientUtil;

	/**
	 * 每类业务对象，只创建一个，后面都从内存中克隆一个
	 */
	private static Map<String, BusinessObject> hasCreatedCbos = Collections.synchronizedMap(new HashMap<>());

	/**
	 * 得到所有的基础字段信息
	 */
	public static final Map<String, String> BO_BASE_FIELD_MAP = new HashMap<>();

	{
		// Runs as an instance initializer, so each construction of this service refills the static
		// map with every BusinessObject field name paired with the platform attribute name WebUtil
		// derives for it; repeated runs put the same keys again and overwrite them.
		List<Field> fields = WebUtil.getAllFieldForObj(BusinessObject.class);
		if(!CollectionUtils.isEmpty(fields)){
			fields.stream().forEach(field -> {
				BO_BASE_FIELD_MAP.put(field.getName(), WebUtil.getCboAttrNameFromField(field,BusinessObject.class));
			});
		}
	}

	/**
	 * Trimming and lower-casing the type name makes "Part " and "part" share one cache entry. The
	 * first call for a type builds the template with createBusinessObject and caches it, so later
	 * calls skip the type, revision-rule and life-cycle lookups. The caller always gets a clone
	 * with its own ids, never the cached template itself, so changes to the result cannot leak
	 * into later objects of the same type.
	 */
	@Override
	public BusinessObject createCBOByBtmName(String btmName) throws VciBaseException {
		if (btmName != null) {
			btmName = btmName.trim().toLowerCase();
		}
		String userid = "1";
		// Only a missing entry triggers creation. If createBusinessObject throws, the error is
		// logged and rethrown with the type name, and nothing is cached, so the next call for that
		// type tries again.
		if (!hasCreatedCbos.containsKey(btmName)) {
			if (StringUtils.isEmpty(userid)) {
//				逻辑会话中没有找到您的用户ID，请检查您是否正确登录了系统！
				throw new VciBaseException(msgCodePrefix + "noHasUserid");
			}
			try {
				hasCreatedCbos.put(btmName, createBusinessObject(btmName));
			} catch (Exception e) {
//				创建业务类型对象{0}的时候，出现了错误
				logger.error("创建业务类型对象", e);
				throw new VciBaseException(msgCodePrefix + "initBoError", new String[] { btmName });
			}
		}
		// Cloning happens on every call, including the first, so even the object that was just
		// built is not handed out directly.
		BusinessObject cbo = cloneBusinessObject(hasCreatedCbos.get(btmName));
		return cbo;
	}
		
	/**
	 * 创建一个新的业务对象的实体， 该实体保存当前所有的业务对象的属性值<br>
	 * 
	 * @param boName   对象业务类型名称
	 * @return 业务对象实体
	 * @throws PLException 创建业务对象错误异常
	 */
	public BusinessObject createBusinessObject(String boName) throws PLException {
		// Fills the system fields of a first revision and first version: three new object ids, all
		// four first/last flags true, creator, modifier and owner set to the current user, and
		// revision and version sequences both 1. The type definition is read first because the
		// revision rule, version rule and life cycle all come from it.
		OsBtmTypeVO btmTypeVO = btmService.getBtmById(boName);
		String userName = WebUtil.getCurrentUserId();
		BusinessObject bo = new BusinessObject();
		bo.oid = ObjectUtility.getNewObjectID36();
		bo.revisionid = ObjectUtility.getNewObjectID36();
		bo.nameoid = ObjectUtility.getNewObjectID36();
		bo.btName = boName;
		bo.isLastR = true;
		bo.isFirstR = true;
		bo.isFirstV = true;
		bo.isLastV = true;
		bo.creator = userName;
		bo.createTime = System.currentTimeMillis();
		bo.modifier = userName;
		bo.modifyTime = System.currentTimeMillis();
		// The revision rule id is copied as is; only a non-blank id triggers a lookup of the rule,
		// whose start code becomes the first revision value. With a blank id revisionValue is left
		// unset.
		bo.revisionRule = btmTypeVO.getRevisionRuleId();
		bo.versionRule = String.valueOf(btmTypeVO.getVersionRule());
		if(StringUtils.isNotBlank(btmTypeVO.getRevisionRuleId())){
			OsRevisionRuleVO revisionRuleVO = revisionRuleService.getRevisionRuleById(btmTypeVO.getRevisionRuleId());
			bo.revisionValue = revisionRuleVO.getStartCode();
		}
		bo.revisionSeq = 1;
		bo.versionSeq = 1;
		// The version rule number picks the first version label through getVersionValue; for
		// example a type with version rule 1 gets versionValue "a".
		bo.versionValue = getVersionValue(WebUtil.getInt(btmTypeVO.getVersionRule()));
		bo.lctId = btmTypeVO.getLifeCycleId();
		// lcStatus is only set when the type names a life cycle; a life cycle id that finds no
		// record gives an empty status instead of an exception.
		if(StringUtils.isNotBlank(btmTypeVO.getLifeCycleId())){
			OsLifeCycleVO lifeCycleVO = lifeService.getLifeCycleById(btmTypeVO.getLifeCycleId());
			bo.lcStatus = lifeCycleVO == null ? "" : lifeCycleVO.getStartStatus();
		}
		bo.id = "";
		bo.name = "";
		bo.description = "";
		bo.owner = userName;
		bo.fromVersion = "";
		// Type attribute defaults are applied last, after all system fields, and land in the
		// attribute list that clones later deep-copy.
		initTypeAttributeValue(bo,btmTypeVO);
		return bo;
	}

	/**
	 * 初始化类型属性的值，默认值
	 * @param btmTypeVO
	 */
	private void initTypeAttributeValue(BusinessObject cbo, OsBtmTypeVO btmTypeVO) {
		// Each attribute of the type is written into the object with its default value through
		// ObjectTool.setBOAttributeValue, including attributes whose default is null. A type whose
		// attribute list is null is treated as having no attributes, so nothing is written.
		Optional.ofNullable(btmTypeVO.getAttributes())
				.orElseGet(() -> new ArrayList<OsBtmTypeAttributeVO>())
				.stream().forEach(attribute -> {
					ObjectTool.setBOAttributeValue(cbo, attribute.getId(), attribute.getDefaultValue());
				});
	}

	/**
	 * Maps the version rule number to the first version label: 0 gives "1", 1 gives "a", 2 gives
	 * "0", and any other number gives an empty string.
	 */
	private String getVersionValue(int verRuleName) {
		if(verRuleName == 0){
			return "1";
		}
		if(verRuleName ==1){
			return "a";
		}
		if(verRuleName ==2){
			return "0";
		}
		return "";
	}

	/**
	 * 根据现在的业务对象克隆一个新的业务对象
	 * @param cbo 已创建的业务对象实体
	 * @return 业务对象实体 
	 */
	private BusinessObject cloneBusinessObject(BusinessObject cbo) {
		// Copies the rule, sequence, life-cycle, id, name, description and fromVersion fields from
		// the template, but gives the copy new oid, revisionid and nameoid values and stamps
		// creator, modifier and owner with the current user. modifyTime reuses createTime, while
		// ts is read from the clock separately. A null template returns null, which is what
		// createCBOByBtmName passes on when no template is cached.
		if (cbo != null) {
			BusinessObject businessObject = new BusinessObject();
			businessObject.oid = ObjectUtility.getNewObjectID36();
			businessObject.revisionid = ObjectUtility.getNewObjectID36();
			businessObject.nameoid = ObjectUtility.getNewObjectID36();
			businessObject.btName = cbo.btName;
			businessObject.isLastR = cbo.isLastR;
			businessObject.isFirstR = cbo.isFirstR;
			businessObject.isLastV = cbo.isLastV;
			businessObject.isFirstV = cbo.isFirstV;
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
			businessObject.ts = System.currentTimeMillis();
			businessObject.id = cbo.id;
			businessObject.name = cbo.name;
			businessObject.description = cbo.description;
			businessObject.owner = businessObject.creator;
			businessObject.fromVersion = cbo.fromVersion;
			// The attribute arrays are rebuilt element by element through clone, so editing
			// attribute values on the returned object leaves the cached template untouched.
			if(cbo.newAttrValList != null){
				businessObject.newAttrValList = clone(cbo.newAttrValList);
			}
			if(cbo.hisAttrValList != null){
				businessObject.hisAttrValList = clone(cbo.hisAttrValList);
			}
			return businessObject;
		}else{
			return null;
		}
	}
	
	/**
	 * 克隆属性值到另一个
	 * @param newAttrValList 属性值 
	 * @return 属性值 
	 */
	private AttributeValue[] clone(AttributeValue[] newAttrValList) {
		// Creates a new array of the same length holding new AttributeValue objects with the same
		// name and value strings; String values are immutable, so copying their references is
		// enough to keep the two arrays independent.
		AttributeValue[] n = new AttributeValue[newAttrValList.length];
		for(int i=0;i<newAttrValList.length;i++){
			n[i] = new AttributeValue(newAttrValList[i].attrName,newAttrValList[i].attrVal);
		}
		return n;
	}
	
	@Override
	public Condition getConditionByMap(Map<String, String> conditionMap) {
		Condition mergeCondition = null;
		if (conditionMap != null && conditionMap.size() > 0) {
			Iterator<String> itor = conditionMap.keySet().iterator();
			while (itor.hasNext()) {
				String key = itor.next();
				String value = conditionMap.get(key);
				Condition condition = null;
				Map<String, String> thisConditionMap = new HashMap<String, String>();
				boolean isOr = false;
				// substring(3) removes exactly the backslash and the letters O and R; for example
				// "\ORabc" sets isOr and leaves "abc" as the value.
				if (WebUtil.isNotNull(value) && value.startsWith("\\OR")) {
					isOr = true;
					value = value.substring(3);
				}
				// Range keys are paired: the "_start" key builds the lower bound and, if the
				// matching "_end" key exists, merges it with "and" under the same attribute. For
				// example createtime_start and createtime_end both become conditions on
				// createtime. An "_end" key whose "_start" partner exists leaves condition null,
				// because the start key already covered it; an "_end" key alone becomes a
				// condition by itself. The end value is read raw, so an \OR prefix on it is not
				// stripped.
				if (key.indexOf("_start") > -1 || key.indexOf("_end") > -1) {
					if (key.indexOf("_start") > -1) {
//						开始条件,结束条件在这里一起处理
						String attr = key.replace("_start", "");
						thisConditionMap.put(attr, value);
						condition = OQTool.getCondition(thisConditionMap);
						if (conditionMap.containsKey(attr + "_end")) {
							Map<String, String> endConditonMap = new HashMap<String, String>();
							endConditonMap.put(attr, conditionMap.get(attr + "_end"));
							condition = OQTool.mergeCondition(condition, OQTool.getCondition(endConditonMap), "and");
						}
					} else if (!conditionMap.containsKey(key.replace("_end", "") + "_start")) {
						thisConditionMap.put(key.replace("_end", ""), value);
						condition = OQTool.getCondition(thisConditionMap);
					}
				} else {
					// Creator and last-modifier values are matched against both the login name and
					// the real name through a subquery on pluser. A value containing "*" becomes a
					// LIKE with "%" wildcards, a "!=" prefix becomes NOTIN, an "=" prefix becomes
					// IN, and single quotes are doubled. For example "zh*" becomes \IN(select
					// plusername from pluser where plusername like 'zh%' or pltruename like
					// 'zh%'). The "*" test comes first, so "=zh*" still takes the LIKE branch.
					if (("creator".equalsIgnoreCase(key) || "lastmodifier".equalsIgnoreCase(key))
							&& StringUtils.isNotBlank(value)) {
						//当为创建修改者条件时
						if (value.contains("*")) {
							String userValue = value.replace("*", "%").replace("'", "''");
							thisConditionMap.put(key, "\\IN(select plusername from pluser where plusername like '"
									+ userValue + "' or pltruename like '" + userValue + "')");
						} else if (value.startsWith("!=")) {
							String userValue = value.substring(2).replace("'", "''");
							thisConditionMap.put(key, "\\NOTIN(select plusername from pluser where plusername = '" + userValue
									+ "' or pltruename = '" + userValue + "')");
						} else if (value.startsWith("=")) {
							String userValue = value.substring(1).replace("'", "''");
							thisConditionMap.put(key, "\\IN(select plusername from pluser where plusername = '" + userValue
									+ "' or pltruename = '" + userValue + "')");
						}else{
							thisConditionMap.put(key, value);
						}
					} else {
						thisConditionMap.put(key, value);
					}
					condition = OQTool.getCondition(thisConditionMap);
				}
				// The first condition becomes the starting point; each later one is merged into
				// the running result with "or" or "and" as decided above.
				if (mergeCondition == null) {
					mergeCondition = condition;
				} else {
					mergeCondition = OQTool.mergeCondition(mergeCondition, condition, isOr ? "or" : "and");
				}
			}
		}
		return mergeCondition;
	}

	@Override
	public Map<String, String> queryOidByPropertie(String referInfo, List<String> value) throws VciBaseException {
		WebUtil.alertNotNull(referInfo, "参照信息", value, "参照的内容");
		if (referInfo.indexOf(".") < 0) {
			throw new VciBaseException("参照的信息必须是【业务类型.属性】这样的格式");
		}
		String btmName = referInfo.split("\\.")[0].trim().toLowerCase();
		String fieldName = referInfo.split("\\.")[1].trim().toLowerCase();
		Map<String, String> conditionMap = new HashMap<String, String>();
		conditionMap.put(fieldName, "\\IN(" + WebUtil.toInSql(value.toArray(new String[0])) + ")");
		List<BusinessObject> cbos = queryCBO(btmName, conditionMap, null, Arrays.asList("oid",fieldName));
		Map<String, String> data = new HashMap<String, String>();
		if (cbos != null && cbos.size() > 0) {
			for (BusinessObject cbo : cbos) {
				data.put(ObjectTool.getBOAttributeValue(cbo,fieldName), cbo.oid);
			}
		}
		return data;
	}
	
	@Override
	public boolean checkDataExsitByColumn(String btmName, String columnName, Collection<String> columnValues) throws VciBaseException {
		WebUtil.alertNotNull(btmName,"业务类型", columnName, "属性名称", columnValues, "属性" + columnName + "的值");
		Map<String, String> conditionMap = new HashMap<String, String>();
		Set<String> oidSet = new HashSet<String>();
		for(String oid : columnValues) {
			if(StringUtils.isNotBlank(oid)) {
				oidSet.add(oid);
			}
		}
		if(oidSet.size() == 0) {
			throw new VciBaseException("属性" + columnName + "的值为空");
		}
		conditionMap.put(columnName, "\\IN(" + VciBaseUtil.toInSql(oidSet.toArray(new String[0])) + ")");
		List<BusinessObject> cbos = queryCBO(btmName, conditionMap, null, Arrays.asList(columnName));
		if(cbos != null && cbos.size() > 0) {
			for(BusinessObject cbo : cbos) {
				String oid = ObjectTool.getBOAttributeValue(cbo, columnName);
				if(oidSet.contains(oid)) {
					oidSet.remove(oid);
				}
			}
			if(oidSet.size() > 0) {
				throw new VciBaseException("属性" + columnName + "的值有" + oidSet.size() + "个不存在");
			} else {
				return true;
			}
		}else {
			throw new VciBaseException("属性" + columnName + "的值全部不存在");
		}
	}
	
	@Override
	public boolean checkDataExsitByColumn(String btmName, String columnName, String columnValues) throws VciBaseException {
		WebUtil.alertNotNull(columnValues, "属性" + columnName + "的值");
		return checkDataExsitByColumn(btmName, columnName, Arrays.asList(columnValues.split(",")));
	}

	@Override
	public List<BusinessObject> queryCBO(String btmType, Map<String, String> conditionMap) throws VciBaseException {
		List<String> clauseList = new ArrayList<String>();
		clauseList.add("*");
		PageHelper ph = new PageHelper(-1);
		return queryCBO(btmType, conditionMap, ph, clauseList);
	}

	@Override
	public List<BusinessObject> queryCBO(String btmType, Map<String, String> conditionMap, PageHelper ph)
			throws VciBaseException {
		List<String> clauseList = new ArrayList<String>();
		clauseList.add("*");
		return queryCBO(btmType, conditionMap, ph, clauseList);
	}

	@Override
	public List<BusinessObject> queryCBO(String btmType, Map<String, String> conditionMap, PageHelper ph,
			List<String> clauseList) throws VciBaseException {
		QueryTemplate qt = new QueryTemplate();
		qt.setId("queryBOHasPage");
		qt.setType("btm");
		qt.setBtmType(btmType.toLowerCase());
		return baseQueryCBO(qt, conditionMap, ph, clauseList);
	}
	
	/**
	 * Starts from the configured data-right and secret flags and lets the reserved keys
	 * ${QUERY_FILTER_DATARIGHT} and ${QUERY_FILTER_SECRET} override them per query: a value equal,
	 * after lower-casing, to BooleanEnum.TRUE's value turns the filter on, any other value turns
	 * it off. The keys are removed so they do not become query conditions, which is why this must
	 * run before getConditionByMap. The removal changes the map passed in; baseQueryCBO passes a
	 * copy, baseQueryCount passes the caller's map. A null map is replaced only locally, so the
	 * configured defaults apply.
	 */
	private void setRightValueToQueryTemplate(QueryTemplate qt,Map<String, String> conditionMap){
		//初始化权限的值
		boolean filterDataRight = webProperties.isDataRight();
		if (conditionMap == null) {
			conditionMap = new HashMap();
		}
		if (conditionMap.containsKey("${QUERY_FILTER_DATARIGHT}")) {
			if (BooleanEnum.TRUE.getValue().equals(conditionMap
					.get("${QUERY_FILTER_DATARIGHT}").toLowerCase())) {
				filterDataRight = true;
			} else {
				filterDataRight = false;
			}
			conditionMap.remove("${QUERY_FILTER_DATARIGHT}");
		}
		boolean filterSecret =  webProperties.isSecretRight();
		if (conditionMap.containsKey("${QUERY_FILTER_SECRET}")) {
			if (BooleanEnum.TRUE.getValue().equals(conditionMap.get("${QUERY_FILTER_SECRET}").toLowerCase())) {
				filterSecret = true;
			} else {
				filterSecret = false;
			}
			conditionMap.remove("${QUERY_FILTER_SECRET}");
		}

		qt.setRightFlag(filterDataRight);
		qt.setSecretFlag(filterSecret);
	}
	
	/**
	 * 
	 * 底层查询业务对象的方法<br>
	 * 
	 * @param qt           查询模版
	 * @param conditionMap 查询的条件信息;</br>
	 *                     一些特殊的条件可以使用下列的key来控制：
	 *                     <OL>
	 *                     <LI>${QUERY_FILTER_SECRET} :是否过滤了没有权限的密级记录;</LI>
	 *                     <LI>${QUERY_FILTER_DATARIGHT}:是否过滤了没有数据权限的程序</LI>
	 *                           </OL>
	 * @param ph           分页
	 * @param clauseList   要查询的数据库中的字段,为null的时候使用的是"*"查询所有字段
	 * @return 查询结果
	 * @throws VciBaseException
	 */
	private List<BusinessObject> baseQueryCBO(QueryTemplate qt, Map<String, String> conditionMap, PageHelper ph,
			List<String> clauseList) throws VciBaseException {
		List<BusinessObject> allCbos = new ArrayList<>();
		// A null column list means all columns, the same as passing "*".
		if (clauseList == null) {
			clauseList = new ArrayList<>();
			clauseList.add("*");
		}
		// Working on a copy keeps the caller's map unchanged when the reserved filter keys are
		// removed, so the same map can be reused for a later count.
		conditionMap = conditionMap == null ? null : new HashMap<String, String>(conditionMap);
		setRightValueToQueryTemplate(qt, conditionMap);
		List<BtmRefQueryOption> refOpts = new ArrayList<>();
		List<String> enumAttrName = new ArrayList<>();
		List<String> thisQueryAttr = new ArrayList<>();
		// Columns are split three ways because the query service only returns real database
		// columns. "a.b" becomes a reference option that asks for attribute b of the object
		// referenced by a; deeper paths are dropped. Names with "_", other than lcStatus_text, are
		// display columns filled after the query. Everything else, lcStatus_text included, goes
		// into the clause list. For example [id, owner.name, gender_sex, lcStatus_text] gives
		// clause [id, lcStatus_text], one reference owner→name and one display column gender_sex.
		if (clauseList != null && clauseList.size() > 0) {
//			需要把带点和带_的信息分离出去，数据查询返回值只认识数据库字段
			for (String attrName : clauseList) {
				if (attrName.indexOf(".") > -1) {
					String[] kvs = attrName.split("\\.");
					int len = kvs.length;
					if (len == 2) {
						BtmRefQueryOption refOpt = new BtmRefQueryOption(kvs[0], "", new String[] { kvs[1] });
						refOpts.add(refOpt);
					} else {
//						数据查询目前不能支持多级查询
					}
				} else if (attrName.indexOf("_") > -1 && !"lcStatus_text".toLowerCase().equalsIgnoreCase(attrName.toLowerCase())) {
					enumAttrName.add(attrName);
				} else {
					thisQueryAttr.add(attrName);
				}
			}
		}
		// If every requested column was a reference or display column, the clause list falls back
		// to "*" so the service still returns the object's own columns.
		if(thisQueryAttr.isEmpty()){
			thisQueryAttr.add("*");
		}
		qt.setClauseList(thisQueryAttr);
		// The map's condition is joined with "and" to any condition the template already carries,
		// which matters for query-scheme templates that arrive with their own condition.
		conditionMap = WebUtil.getNotNullMap(conditionMap);
		Condition condition = getConditionByMap(conditionMap);
		if (qt.getCondition() != null) {
			qt.setCondition(OQTool.mergeCondition(qt.getCondition(), condition, "and"));
		} else {
			qt.setCondition(condition);
		}
		qt.setLevel(-1);
		setPageAndOrderToQT(qt, ph);
		try {
			// A missing query service is logged and reported with the qtServerNull message instead
			// of failing on a null reference.
			ObjectQueryServicePrx qtService = platformClientUtil.getQueryService();
			if (qtService == null) {
				logger.error("没有找到查询服务");
				throw new VciBaseException(msgCodePrefix + "qtServerNull", new String[0]);
			} else {
				ObjectQueryService.FindBTMObjectsV3Result bos = qtService.findBTMObjectsV3(qt.getId(),
						OQTool.qtTOXMl(qt).asXML(),
						refOpts.toArray(new BtmRefQueryOption[refOpts.size()]));
				// Display columns are filled per object before it is added to the result; a null
				// result or a count of zero leaves the list empty.
				if (bos != null && bos.count > 0) {
					for (BusinessObject bo : bos.returnValue) {
						queryEnumText(bo, enumAttrName);
						allCbos.add(bo);
					}
				}
			}
			// Status text is filled once for the whole list, after all objects are collected, so
			// the status map is fetched only once per query.
			queryLcStatus(allCbos);
			return allCbos;
		} catch (PLException e) {
			throw WebUtil.getVciBaseException(e);
		}
	}

	/**
	 * Builds a new array of the same length whose elements are new AttributeValue objects carrying
	 * the same names and values, so changing the copies does not touch the source array.
	 */
	public AttributeValue[] copyToAttributeValue(AttributeValue[] attributeValues){
		AttributeValue[] attributeValueList = new AttributeValue[attributeValues.length];
		for(int i=0;i<attributeValues.length;i++){
			AttributeValue newAttributeValue = new AttributeValue();
			newAttributeValue.attrName = attributeValues[i].attrName;
			newAttributeValue.attrVal = attributeValues[i].attrVal;
			attributeValueList[i] = newAttributeValue;
		}
		return attributeValueList;
	}
	
	@Override
	public void setPageAndOrderToQT(QueryTemplate qt, PageHelper pageHelper) {
		if (pageHelper != null) {
			if (pageHelper.getLimit() > 0) {
				PageInfo pageInfo = new PageInfo();
				pageInfo.setPageNO(pageHelper.getPage());
				pageInfo.setRowCount(pageHelper.getLimit());
				qt.setPageInfo(pageInfo);
			}
			if (WebUtil.isNotNull(pageHelper.getSort()) && WebUtil.isNotNull(pageHelper.getOrder())) {
				String[] sort = pageHelper.getSort().split(",");
				String[] order = pageHelper.getOrder().split(",");
				if (sort.length != order.length) {
					throw new VciBaseException(msgCodePrefix + "sortlengtherror", new Object[] { sort.length, order.length });
				}
				List<OrderInfo> orderInfoList = new ArrayList<OrderInfo>();
				for (int i = 0; i < sort.length; i++) {
					OrderInfo oi = new OrderInfo();
					oi.setOrderField(sort[i]);
					oi.setOrderMode(order[i]);
					oi.setLevel(sort.length - i);//优先级，从大到小
					orderInfoList.add(oi);
				}
				qt.setOrderInfoList(orderInfoList);
			}
		}
	}

	/**
	 * Collects the keys that contain "_", skipping lcStatus_text in any letter case, which is the
	 * same rule baseQueryCBO uses to pick display columns.
	 */
	private List<String> getEnumAttrName(Map<String, String> allAttrMap) {
		List<String> enumAttrName = new ArrayList<String>();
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
	 * Collects the keys containing a dot, together with their values; these are the reference
	 * columns of the form type.attribute.
	 */
	private Map<String, String> getReferAttrName(Map<String, String> allAttrMap) {
		Map<String, String> referAttrName = new HashMap<String, String>();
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
	 * 查询生命周期中状态的显示文本<br>
	 * 
	 * @param cbos
	 */
	private void queryLcStatus(List<BusinessObject> cbos) {
		//		生命周期中状态的显示文本
		if(!CollectionUtils.isEmpty(cbos)) {
			// Status ids with no entry in the map fall back to the name of an empty OsStatusVO.
			// Errors are caught per object and logged, so one failing object does not stop the
			// others from getting their text.
			Map<String, OsStatusVO> statusVOMap = statusService.selectAllStatusMap();
			cbos.stream().forEach(cbo -> {
				try {
					ObjectTool.setBOAttributeValue(cbo, "lcStatus_text", statusVOMap.getOrDefault(cbo.lcStatus,new OsStatusVO()).getName());
				} catch (Exception e) {
					logger.error("获取生命周期中状态的显示文本出错", e);
				}
			});
		}
	}

	/**
	 * Business-object form of queryEnumText; passing a null link object makes every value go onto
	 * the business object.
	 */
	private void queryEnumText(BusinessObject cbo, List<String> enumAttrName) throws VciBaseException {
		queryEnumText(cbo, null, enumAttrName);
	}

	@Override
	public void queryEnumText(BusinessObject cbo, LinkObject clo, List<String> enumAttrName) throws VciBaseException {
		if (enumAttrName.size() > 0) {
			for (String enumAttr : enumAttrName) {
				if (enumAttr.toLowerCase().equals("creator_name")) {
					String creator = "";
					if (cbo != null) {
						creator = cbo.creator;
					} else {
						creator = clo.creator;
					}
//					查询用户的名称
					if (StringUtils.isNotBlank(creator)) {
						String userTrueName = userQueryService.getUserNameByUserId(creator);
						setValueToCboOrClo(cbo, clo, "creator_name", userTrueName);
					}
					continue;
				}
				if (enumAttr.toLowerCase().equals("lastmodifier_name")) {
					String modifier = "";
					if (cbo != null) {
						modifier = cbo.modifier;
					} else {
						modifier = clo.modifier;
					}
//					查询用户的名称
					if (StringUtils.isNotBlank(modifier)) {
						String userTrueName = userQueryService.getUserNameByUserId(modifier);
						setValueToCboOrClo(cbo, clo, "lastmodifier_name", userTrueName);
					}
					continue;
				}
				// For a name like owner_${user_name}, the part before the first "_" (owner) is the
				// source attribute; its value is looked up as a user id and the name is stored
				// under the full column name as given. A name with no "_" before ${user_name} is
				// skipped.
				if (enumAttr.toLowerCase().endsWith("${user_name}")) {
					String usernameField = enumAttr.toLowerCase();
					String fields = usernameField.replace("${user_name}", "");
					if (fields.contains("_")) {
						String valueField = "";
						valueField = fields.split("_")[0];
						String value = cbo != null ? ObjectTool.getBOAttributeValue(cbo, valueField) : ObjectTool.getLOAttributeValue(clo, valueField);

						if (StringUtils.isNotBlank(value)) {
							String userTrueName = userQueryService.getUserNameByUserId(value);
							setValueToCboOrClo(cbo, clo, enumAttr, userTrueName);
						}
					}
					continue;
				}

				// General form code_field or code_field#target: the enum code is the text before
				// the first "_", the source attribute is the second segment, and any further
				// segments are ignored. For example gender_sex#sexText looks up enum gender with
				// the value of sex and stores the text in sexText; gender_sex stores it in
				// gender_sex. A name with nothing after "_" yields one segment and is skipped. A
				// blank source value still writes an empty text.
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
					if (WebUtil.isNotNull(enumKey)) {
						enumText = enumService.getValue(enumCode, enumKey);
					}
					if (StringUtils.isNotBlank(comboxField)) {//把字段内容位put到另一个字段
						setValueToCboOrClo(cbo, clo, comboxField, enumText);
					} else {
						setValueToCboOrClo(cbo, clo, enumAttr.toLowerCase(), enumText);
					}
				}
			}
		}
	}
	
	/**
	 * The business object wins when both are given. Failures are logged and swallowed, so a failed
	 * write leaves that column unset without stopping the remaining display columns.
	 */
	private void setValueToCboOrClo(BusinessObject cbo, LinkObject clo, String attr, String value) {
		try {
			if (cbo != null) {
				ObjectTool.setBOAttributeValue(cbo, attr, value);
			} else {
				setAttributeValueForClo(clo, attr, value);
			}
		} catch (Exception e) {
			logger.error("setValueToCboOrClo", e);
		}
	}

	@Override
	public void setAttributeValueForClo(LinkObject clo, String attributeName, String attributeValue) {
		AttributeValue[] attrValues = clo.newAttrValList;
		ArrayList<AttributeValue> attrValList = new ArrayList<>();
		if (attrValues != null && attrValues.length > 0) {
			for (AttributeValue attrVal : attrValues) {
				attrValList.add(attrVal);
			}
		}
		AttributeValue attrVal = null;
		boolean isExist = false;
		for (int i = 0; i < attrValList.size(); i++) {
			attrVal = attrValList.get(i);
			if (attrVal.attrName.toUpperCase().equals(attributeName.toUpperCase())) {
				attrVal.attrVal = attributeValue;
				isExist = true;
				break;
			}
		}
		if (!isExist) {
			attrVal = new AttributeValue();
			attrVal.attrName = attributeName.toUpperCase();
			attrVal.attrVal = attributeValue;
			attrValList.add(attrVal);
		}
		clo.newAttrValList = attrValList.toArray(new AttributeValue[attrValList.size()]);
	}

	/**
	 * 解析返回值的枚举<br>
	 * 
	 * @param clo
	 * @param enumAttrName 字段名称列表
	 */
	private void queryEnumTextClo(LinkObject clo, List<String> enumAttrName) throws VciBaseException {
		queryEnumText(null, clo, enumAttrName);
	}

	@Override
	public List<BusinessObject> queryCBOByScheme(String queryScheme, Map<String, String> conditionMap,
			Map<String, String> replaceMap) throws VciBaseException {
		PageHelper ph = new PageHelper(-1);
		return queryCBOByScheme(queryScheme, conditionMap, replaceMap, ph);
	}

	@Override
	public List<BusinessObject> queryCBOByScheme(String queryScheme, Map<String, String> conditionMap,
			Map<String, String> replaceMap, PageHelper ph) throws VciBaseException {
		// Asks for all columns by passing "*" as the only clause entry.
		List<String> clauseList = new ArrayList<String>();
		clauseList.add("*");
		return queryCBOByScheme(queryScheme, conditionMap, replaceMap, ph, clauseList);
	}

	@Override
	public QueryTemplate getQtByName(String name, Map<String, String> replaceMap) throws VciBaseException {
		QueryTemplate qt = null;
		try {
			VciBaseUtil.alertNotNull(name, "查询模板的名称");
			QTInfo wrapper = platformClientUtil.getQTDService().getQT(name);
			qt = OQTool.getQTByDoc(DocumentHelper.parseText(wrapper.qtText), name);
			Condition condition = qt.getCondition();
			Map<String, String> replaceLowMap = new HashMap<String, String>();
			if (condition != null && condition.getCIMap() != null) {
				if (!CollectionUtils.isEmpty(replaceMap)) {
					replaceMap.forEach((key,value)->{
						replaceLowMap.put(key.toLowerCase(), value);
					});
				}
				Map<String, ConditionItem> ciMap = condition.getCIMap();
				ciMap.forEach((ciId,ci)->{
					if (ci.isLeaf()) {
						LeafInfo lInfo = ci.getLeafInfo();
						String value = lInfo.getValue().getOrdinaryValue();
						if (StringUtils.isNotBlank(value) && !value.contains("#")) {
							if (value.contains("${")) {
								if (!CollectionUtils.isEmpty(replaceLowMap)) {
									try {
										lInfo.getValue().setOrdinaryValue(
												VciBaseUtil.replaceByFreeMarker(value, replaceLowMap));
									} catch (Throwable e) {
										logger.error("可能配置有问题，在转换freemarker表达式的时候，没有找到对应的值，目前表达式为{}", value, e);
									}
								}
							} else {
								if (replaceLowMap.containsKey(value.toLowerCase())) {
									lInfo.getValue().setOrdinaryValue(replaceLowMap.get(value.toLowerCase()));
								}
							}
						}
					}
				});
			}
			return qt;
		} catch (PLException e) {
			logger.error(e.code, e);
			throw WebUtil.getVciBaseException(e);
		} catch (DocumentException e) {
			logger.error("查询模板转换", e);
//			查询模板{0}不存在
			throw new VciBaseException(msgCodePrefix + "qtError", new Object[] { name });
		}
	}

	@Override
	public List<BusinessObject> queryCBOByScheme(String queryScheme, Map<String, String> conditionMap,
			Map<String, String> replaceMap, PageHelper ph, List<String> clauseList) throws VciBaseException {
		QueryTemplate qt = getQtByName(queryScheme,replaceMap);
		return baseQueryCBO(qt, conditionMap, ph, clauseList);
	}

	/**
	 * Counts rows with the same condition rules as baseQueryCBO but without paging, ordering or
	 * reference options. The reserved filter keys are taken out of the caller's map itself here,
	 * since no copy is made first. The long count from findTotalCount is narrowed to int.
	 */
	private int baseQueryCount(QueryTemplate qt, Map<String, String> conditionMap) throws VciBaseException {
		List<String> clauseList = new ArrayList<String>();
		clauseList.add("*");
		qt.setClauseList(clauseList);
		setRightValueToQueryTemplate(qt, conditionMap);
		conditionMap = WebUtil.getNotNullMap(conditionMap);
		Condition condition = getConditionByMap(conditionMap);
		if (qt.getCondition() != null) {
			qt.setCondition(OQTool.mergeCondition(qt.getCondition(), condition, "and"));
		} else {
			qt.setCondition(condition);
		}
		long count = 0L;
		try {
			count = platformClientUtil.getQueryService().findTotalCount(qt.getId(), OQTool.qtTOXMl(qt).asXML());
		} catch (PLException e) {
			logger.error(e.code,e);
			throw WebUtil.getVciBaseException(e);
		}
		return (int) count;
	}

	@Override
	public int queryCount(String btmType, Map<String, String> conditionMap) throws VciBaseException {
		QueryTemplate qt = new QueryTemplate();
		qt.setId("queryBOCount");
		if (btmType.endsWith("_link")) {
			qt.setType("link");
		} else {
			qt.setType("btm");
		}
		qt.setBtmType(btmType.toLowerCase());
		return baseQueryCount(qt, conditionMap);
	}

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
			String[][] results = platformClientUtil.getBOFactoryService().getSqlQueryResult(sql, ava);
			if (results != null && results.length > 0 && results[0] != null && results[0].length > 0) {
				return WebUtil.getInt(results[0][0]);
			} else {
				return 0;
			}
		} catch (PLException e) {
			throw new RuntimeException(e);
		}
	}
	
	@Override
	public int queryCountByScheme(String queryScheme, Map<String, String> conditionMap, Map<String, String> replaceMap) throws VciBaseException {
		QueryTemplate qt = getQtByName(queryScheme,replaceMap);
		return baseQueryCount(qt, conditionMap);
	}

	@Override
	public int queryCount(Class c, Map<String, String> conditionMap) throws VciBaseException {
		return queryCount(WebUtil.getBtmTypeByObject(c), conditionMap);

	}

	@Override
	public List<BusinessObject> queryBySql(String sql, Map<String, String> conditionMap) throws VciBaseException {
		List<java.util.Map> allData = queryBySqlForMap(sql, conditionMap);
		if (allData == null || allData.size() == 0) {
			return new ArrayList<BusinessObject>();
		} else {
			return map2Cbos(allData);
		}
	}

	@Override
	public List<BusinessObject> queryByOnlySql(String sql) throws VciBaseException {
		List<java.util.Map> allData = queryByOnlySqlForMap(sql);
		if (allData == null || allData.size() == 0) {
			return new ArrayList<BusinessObject>();
		} else {
			return map2Cbos(allData);
		}
	}

	@Override
	public List<Map> queryByOnlySqlForMap(String sql) throws VciBaseException {
		if (StringUtils.isBlank(sql)) {
			return new ArrayList<Map>();
		}
		List<Map> dataList = new ArrayList<>();
		try {
			KV[][] kvs = platformClientUtil.getQueryService().queryBySql(sql);
			if (kvs != null && kvs.length > 0) {
				for (int i = 0; i < kvs.length; i++) {
					Map<String, String> data = new HashMap<>();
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

	@Override
	public <T> List<T> queryByOnlySqlForObj(String sql, Class<T> tClass) throws VciBaseException {
		List<Map> allData = queryByOnlySqlForMap(sql);
		Map<String, String> fieldNameMap = WebUtil.getFieldNameMap(tClass);
		List<T> dataList = new ArrayList<>();
		if(!CollectionUtils.isEmpty(allData)){
			allData.stream().forEach(data -> {
				Map thisData = new HashMap();
				if(!CollectionUtils.isEmpty(data)){
					data.forEach((key,value)->{
						thisData.put(fieldNameMap.getOrDefault(((String) key).toLowerCase(Locale.ROOT),(String) key),value);
					});
				}
				try {
					dataList.add(VciBaseUtil.mapToBean(thisData,tClass));
				} catch (Exception e) {
					if(logger.isErrorEnabled()){
						logger.error("转换错误",e);
					}
				}
			});
		}
		return dataList;
	}

	@Override
	public List<Map> queryBySqlForMap(String sql, Map<String, String> conditionMap) throws VciBaseException {
		return queryBySqlForMap(sql, conditionMap, null);
	}
	
	@Override
	public List<Map> queryBySqlForMap(String sql, Map<String, String> conditionMap, String[] selectKeys) throws VciBaseException {
		if (WebUtil.isNull(sql) || sql.toLowerCase(Locale.ROOT).indexOf("select") < 0 || sql.toLowerCase(Locale.ROOT).indexOf("from") < 0) {
			throw new VciBaseException(msgCodePrefix + "sqlError", new String[] { sql });
		}
		if (sql.contains(" FROM ")) {
			sql = sql.replaceAll(" FROM ", " from ");
		}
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
			String[][] results = platformClientUtil.getSqlQueryService(sql, ava);
			if (results.length > 0) {
				// Without explicit keys, the text between "select" and the first " from" is split
				// on commas, and each part keeps only what follows its last " as ", else its last
				// space, else its last dot. For example "select t.oid, t.name as title, count(*)
				// cnt from part t" gives keys oid, title and cnt.
				if (selectKeys == null) {
					String selectSql = sql.substring(sql.toLowerCase(Locale.ROOT).indexOf("select") + 6,
							sql.toLowerCase(Locale.ROOT).indexOf(" from")).trim();
					selectKeys = selectSql.split(",");
				}
				List<Map> allData = new ArrayList<Map>();
				for (int i = 0; i < results.length; i++) {
					String[] values = results[i];
					Map<String, String> map = new HashMap<String, String>();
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
							// Values are matched to keys by position; a row shorter than the key
							// list, or a null value, gives "", and a blank key is skipped.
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
			} else {
				return new ArrayList<>();
			}
		} catch (PLException e) {
			throw WebUtil.getVciBaseException(e);
		}
	}

	@Override
	public <T> List<T> queryObject(Class<T> c, Map<String, String> conditionMap) throws VciBaseException {
		return queryObject(c, conditionMap, new PageHelper(-1));
	}

	@Override
	public <T> List<T> queryObject(Class<T> c, Map<String, String> conditionMap, PageHelper ph) throws VciBaseException {
		swapConditionMap(c, conditionMap);
		Map<String, String> allFieldAttrMap = WebUtil.getFieldNameMap(c);
		if(!allFieldAttrMap.containsKey("lctid")){
			allFieldAttrMap.put("lctid","lctid");
		}
		List<String> queryAttr = new ArrayList<>();
		Iterator<String> it=allFieldAttrMap.keySet().iterator();
		while(it.hasNext()){
			queryAttr.add(it.next());
		}
		for(String columnName : queryAttr){
			String fieldName = allFieldAttrMap.get(columnName);
			allFieldAttrMap.remove(columnName);
			allFieldAttrMap.put(columnName.toLowerCase(), fieldName);
		}

		List<T> allObject = new ArrayList<T>();
		List<BusinessObject> allCbos = queryCBO(WebUtil.getBtmTypeByObject(c), conditionMap, ph, allFieldAttrMap.keySet().stream().collect(Collectors.toList()));
		List<String> oids = new ArrayList<String>();
		if (allCbos != null && allCbos.size() > 0) {
			for (BusinessObject cbo : allCbos) {
				T obj = null;
				try {
					obj = c.newInstance();
					WebUtil.copyValueToObjectFromCbos(cbo, obj, allFieldAttrMap);
				} catch (InstantiationException | IllegalAccessException e) {
					logger.error("实例化对象出错", e);
					throw new VciBaseException("{0}类无法实例化", new Object[] { c });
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
	 * 交换查询条件，把条件中字段名对应的key换成参照属性名<br>
	 * 
	 * @param c
	 * @param conditionMap
	 * @throws VciBaseException
	 */
	private void swapConditionMap(Class c, Map<String, String> conditionMap) throws VciBaseException {
		// For each reference column key in the class's field map (one containing a dot), a
		// condition keyed by that field's lower-cased name is re-keyed to the column. For example
		// a field ownerName mapped to owner.name turns the condition ownername=x into
		// owner.name=x. The work is done on the map returned by WebUtil.getNotNullMap; errors are
		// logged and not rethrown, leaving the conditions as they were.
		WebUtil.alertNotNull(c, "对象所属类");
		if (conditionMap == null) {
			conditionMap = new HashMap<String, String>();
		}
		conditionMap = WebUtil.getNotNullMap(conditionMap);
		try {
			if (conditionMap.size() > 0) {
				Map<String, String> fieldMap = WebUtil.getFieldNameMap(c);
				Iterator<String> it = fieldMap.keySet().iterator();
				while (it.hasNext()) {
					String attrName = it.next();
					if (attrName.indexOf(".") > -1) {
						String fieldName = fieldMap.get(attrName).toLowerCase();
						if(conditionMap.containsKey(fieldName)){
							String value = conditionMap.get(fieldName);
							conditionMap.remove(fieldName);
							conditionMap.put(attrName,value);
						}
					} 
				}
			}
		} catch (Throwable e) {
			if(logger.isErrorEnabled()){
				logger.error("转换条件出错", e);
			}
		}
	}

	@Override
	public <T> List<T> queryObjectByScheme(String queryScheme, Class<T> c, Map<String, String> conditionMap,
			PageHelper ph) throws VciBaseException {
		return queryObjectByScheme(queryScheme, c, conditionMap, ph,null);
	}

	@Override
	public <T> List<T> queryObjectByScheme(String queryScheme, Class<T> c, Map<String, String> conditionMap,
			PageHelper ph, Map<String, String> replaceMap) throws VciBaseException {
		WebUtil.alertNotNull(queryScheme, "查询方案");
		swapConditionMap(c, conditionMap);
		Map<String, String> allFieldAttrMap = WebUtil.getFieldNameMap(c);
		List<String> queryAttr = new ArrayList<>();
		Iterator<String> it=allFieldAttrMap.keySet().iterator();
		while(it.hasNext()){
			queryAttr.add(it.next());
		}
		for(String columnName : queryAttr){
			String fieldName = allFieldAttrMap.get(columnName);
			allFieldAttrMap.remove(columnName);
			allFieldAttrMap.put(columnName.toLowerCase(), fieldName);
		}
		List<T> allObject = new ArrayList<T>();
		List<BusinessObject> allCbos = queryCBOByScheme(queryScheme, conditionMap,replaceMap, ph, allFieldAttrMap.keySet().stream().collect(Collectors.toList()));
		List<String> oids = new ArrayList<String>();
		if (allCbos != null && allCbos.size() > 0) {
			for (BusinessObject cbo : allCbos) {
				T obj = null;
				try {
					obj = c.newInstance();
					WebUtil.copyValueToObjectFromCbos(cbo, obj, allFieldAttrMap);
				} catch (InstantiationException | IllegalAccessException e) {
					logger.error("实例化对象出错", e);
					throw new VciBaseException("{0}类无法实例化", new Object[] { c });
				}
				if (obj != null) {
					oids.add(cbo.oid);
					allObject.add(obj);
				}
			}
		}
		return allObject;
	}

	@Override
	public <T> BatchCBO addSave(T obj) throws VciBaseException {
		List<T> list = new ArrayList<>();
		list.add(obj);
		return batchAddSave(list);
	}

	/**
	 * Builds a single-entry condition map whose value is matched as given, with no operator
	 * prefix.
	 */
	public Map<String, String> getOneQuery(String field, String value) {
		return getOneQuery(field, value, "");
	}

	/**
	 * The operator is normalized before being prepended to the value: blank becomes nothing, text
	 * already containing a backslash is only upper-cased, and anything else gets a backslash in
	 * front and is upper-cased. For example ("oid", "abc", "in") gives {oid: \INabc}.
	 */
	public Map<String, String> getOneQuery(String field, String value, String options) {
		Map<String, String> conditionMap = new HashMap<String, String>();
		options = WebUtil.isNull(options) ? "" : options.indexOf("\\") > -1 ? options.toUpperCase() : "\\" + options.toUpperCase();
		conditionMap.put(field, options + value);
		return conditionMap;
	}

	/**
	 * 给CBO对象赋值<br>
	 * 
	 * @param obj    字段对象实体
	 * @param btmType 业务类型
	 * @param cbo     需要赋值的字段cbo对象
	 * @param isEdit 是否是修改
	 * @throws VciBaseException 赋值异常
	 */
	private void setValueToCbo(Object obj, String btmType, BusinessObject cbo, boolean isEdit) throws VciBaseException {
		/**
		 * 主键是必须的，如果一个对象字段中没有定主键，就不能操作相应的数据了
		 */
		Field pkField = WebUtil.getPkFieldForObj(obj.getClass());
		// A key value that is non-null, and non-blank when it is a String, overrides the generated
		// oid, so saving keeps caller-chosen keys. Otherwise the generated oid is written back
		// into the bean, so a new bean with an empty key learns its new id.
		if (pkField == null) {
//			{0}类中没有定义主键属性
			throw new VciBaseException("{0}类中没有定义主键属性", new Object[] { obj.getClass() });
		}
		Object pkValue = WebUtil.getValueFromField(pkField.getName(), obj);
		if (pkValue != null && (!(pkValue instanceof String) || !WebUtil.isNull(pkValue.toString()))) {
			cbo.oid = pkValue.toString();
		} else {
			WebUtil.setValueToField(pkField.getName(), obj, cbo.oid);
			pkValue = cbo.oid;
		}

		// Only plain columns are written: names with a dot are reference columns, names with "_"
		// are display columns, and both forms of lcstatus_text are derived text, so none of them
		// are stored.
		Map<String, String> fieldMap = WebUtil.getFieldNameMap(obj.getClass());
		Iterator<String> it = fieldMap.keySet().iterator();
		while (it.hasNext()) {
			String attrName = it.next();
			String fieldName = fieldMap.get(attrName);
			attrName = attrName.toLowerCase();
			if (attrName.indexOf(".") < 0 && attrName.indexOf("_") < 0
					&& !attrName.toLowerCase().equalsIgnoreCase("lcstatus_text")
					&& !attrName.toLowerCase().equals("lcstatustext")) {
				Field thisField = WebUtil.getFieldForObject(fieldName, obj);
				String value = WebUtil.getValueFromFieldForCbo(thisField, obj);
				//			根据字段的注解判断该字段是否允许为空
				if (thisField.isAnnotationPresent(Column.class)) {
					Column column = thisField.getAnnotation(Column.class);
					String columnText = column.columnDefinition();
					columnText = StringUtils.isNotBlank(columnText) ? columnText : fieldName;

					boolean is4 = false;
					String[] defaultFieldName_notChecks = new String[] { "creator", "lastModifier",
							"ts", "oid", "createTime" };
					for (String defaultFieldName_notCheck : defaultFieldName_notChecks) {
						if (defaultFieldName_notCheck.equals(fieldName)) {
							is4 = true;
						}
					}

					if (!is4 && !column.nullable() && WebUtil.isNull(value)) {
						//				字段{0}字段不能为空
						throw new VciBaseException("{0}字段不能为空", new Object[] { columnText });
					}
					value = value == null ? "" : value;
					if (column.length() > 0) {
						if (value.length() > column.length()) {
							//{0}字段的长度太长，要求{1},实际{2}
							throw new VciBaseException("{0}字段的长度太长，要求{1},实际{2}",
									new Object[] { columnText, column.length(), value.length() });
						}
					}
					// Uniqueness is checked by counting rows of the type with the same value; when
					// editing, the object's own oid is excluded so saving an unchanged value does
					// not clash with itself. Primary key columns are not checked here.
					if (!thisField.equals(pkField) && column.unique()) {//唯一字段，主键不进行唯一性校验
						Map<String, String> queryRepeatMap = getOneQuery(attrName, value);
						//如果是进行编辑操作，需要添加排除自己的条件
						if (isEdit) {
							queryRepeatMap.put("oid", "!=" + cbo.oid);
						}
						if (queryCount(btmType, queryRepeatMap) > 0) {
							throw new VciBaseException("{0}字段的值{1}在系统中已经存在", new Object[] { columnText, value });
						}
					}
				}
				// A null value, which only unannotated fields can still have here, is not written.
				// On edit, attributes for which checkUnAttrUnEdit returns true keep their stored
				// value.
				if (value != null && !(isEdit && checkUnAttrUnEdit(attrName))) {
					// Default fields also set the BusinessObject field named fieldName directly
					// when it is id, name, description, lcstatus, revisionvalue or versionvalue,
					// so those fields and the attribute list agree; every written column also goes
					// into the attribute list.
					if (WebUtil.isDefaultField(fieldName)) {
						String[] fields = new String[] { "id", "name",
								"description",
								"lcstatus", "revisionvalue", "versionvalue" };
						if (WebUtil.inArray(fields, fieldName.toLowerCase())) {
							WebUtil.setValueToField(fieldName, cbo, value);
						}
						ObjectTool.setBOAttributeValue(cbo,attrName.toLowerCase(),value);
					}else {
						ObjectTool.setBOAttributeValue(cbo,attrName.toLowerCase(),value);
					}
				}
			}
		}
	}
	
	@Override
	public <T> BatchCBO batchAddSave(List<T> list) throws VciBaseException {
		if (list == null) {
			throw new VciBaseException("com.taltatro.base.paramNull");
		}
		Set<BusinessObject> allCbos = new HashSet<BusinessObject>();
		for (T obj : list) {
			Field pkField = WebUtil.getPkFieldForObj(obj.getClass());
			if (pkField == null) {
				//				{0}对象中没有设置主键的属性
				throw new VciBaseException("{0}对象中没有设置主键的属性", new Object[] { obj.getClass() });
			}

			String btmType = WebUtil.getBtmTypeByObject(obj.getClass());
			BusinessObject cbo = createCBOByBtmName(btmType);
			setValueToCbo(obj, btmType, cbo, false);
			allCbos.add(cbo);
		}
		BatchCBO batchCbo = new BatchCBO();
		batchCbo.setCreateCbos(allCbos);
		if (allCbos.size() > 0 && WebUtil.isPersistence()) {
			if (logger.isInfoEnabled()) {
				logger.info("执行了持久化");
			}
			persistenceBatch(batchCbo);
		}
		return batchCbo;
	}

	@Override
	public <T> BatchCBO editSave(T obj) throws VciBaseException {
		List<Object> list = new ArrayList<>();
		list.add(obj);
		return batchEditSave(list);
	}

	@Override
	public <T> BatchCBO batchEditSave(List<T> list) throws VciBaseException {
		if (list == null) {
			throw new VciBaseException("com.taltatro.base.paramNull");
		}
		Set<BusinessObject> allUpdateCbos = new HashSet<BusinessObject>();
		Set<BusinessObject> allDeleteCbos = new HashSet<BusinessObject>();
		Set<BusinessObject> allAddCbos = new HashSet<BusinessObject>();
		Map<String, String> btmOidsMap = new HashMap<String, String>();
		for (T obj : list) {
			String btmType = WebUtil.getBtmTypeByObject(obj.getClass());
			String tempOids = "";
			if (btmOidsMap.containsKey(btmType)) {
				tempOids = btmOidsMap.get(btmType);
			}
			Field pkField = WebUtil.getPkFieldForObj(obj.getClass());
			if (pkField == null) {
				throw new VciBaseException("{0}对象中没有设置主键的属性", new Object[] { obj.getClass() });
			}
			Object pkValue = WebUtil.getValueFromField(pkField.getName(), obj);
			if (pkValue != null && (!(pkValue instanceof String) || !WebUtil.isNull(pkValue.toString()))) {
					tempOids += "'" + pkValue.toString().replace("'", "''") + "',";
			}

			btmOidsMap.put(btmType, tempOids);
		}
		List<BusinessObject> needUpdateCbos = new ArrayList<>();
		Iterator<String> it = btmOidsMap.keySet().iterator();
		while (it.hasNext()) {
			String btmType = it.next();
			String oids = WebUtil.removeComma(btmOidsMap.get(btmType));
			Map<String, String> conditionMap = new HashMap<String, String>();
			conditionMap.put("oid", "\\IN(" + oids + ")");
			needUpdateCbos.addAll(queryCBO(btmType, conditionMap));
		}
		// Second pass: each bean is matched to a loaded object by oid, ignoring case and
		// surrounding spaces, and a key that was not found throws. Beans with an empty key are
		// skipped. The attribute list is emptied before setValueToCbo, so only attributes written
		// by this save are sent as changes. Persistence is attempted whenever
		// WebUtil.isPersistence() is true, even for an empty batch.
		for (T obj : list) {
			Field pkField = WebUtil.getPkFieldForObj(obj.getClass());
			if (pkField == null) {
				throw new VciBaseException("{0}对象中没有设置主键的属性", new Object[] { obj.getClass() });
			}
			Object pkValue = WebUtil.getValueFromField(pkField.getName(), obj);
			BusinessObject cbo = null;
			if (pkValue != null && (!(pkValue instanceof String) || !WebUtil.isNull(pkValue.toString()))) {
				for (BusinessObject tempCbo : needUpdateCbos) {
					if (tempCbo.oid.equalsIgnoreCase(pkValue.toString().trim())) {
						cbo = tempCbo;
						break;
					}
				}
				String btmType = WebUtil.getBtmTypeByObject(obj.getClass());
				if (cbo == null) {
					throw new VciBaseException("数据在系统中不存在{0}", new String[]{pkValue.toString()});
				}
				cbo.newAttrValList = new AttributeValue[0];
				setValueToCbo(obj, btmType, cbo, true);
				allUpdateCbos.add(cbo);
			}
		}
		BatchCBO batchCbo = new BatchCBO();
		batchCbo.setCreateCbos(allAddCbos);
		batchCbo.setUpdateCbos(allUpdateCbos);
		batchCbo.setDeleteCbos(allDeleteCbos);
		if (WebUtil.isPersistence()) {
			persistenceBatch(batchCbo);
		}
		return batchCbo;
	}

	@Override
	public <T> BatchCBO delete(T obj) throws VciBaseException {
		return delete(obj, true);
	}

	@Override
	public <T> BatchCBO delete(T obj, boolean checkRefered) throws VciBaseException {
		List<T> list = new ArrayList<>();
		list.add(obj);
		return batchDelete(list, checkRefered);
	}

	@Override
	public <T> BatchCBO batchDelete(List<T> list) throws VciBaseException {
		return batchDelete(list, true);
	}

	@Override
	public <T> BatchCBO batchDelete(List<T> list, boolean checkRefered) throws VciBaseException {
		if (list == null) {
			throw new VciBaseException("com.taltatro.base.paramNull");
		}
		Set<BusinessObject> allDeleteCbos = new HashSet<BusinessObject>();
		Map<String, List<BusinessObject>> btmBos = new HashMap<String, List<BusinessObject>>();
		for (Object obj : list) {
			Field pkField = WebUtil.getPkFieldForObj(obj.getClass());
			if (pkField == null) {
				throw new VciBaseException("{0}对象中没有设置主键的属性", new Object[] { obj.getClass() });
			}
			String btmType = WebUtil.getBtmTypeByObject(obj.getClass());
			String pkValue = WebUtil.getValueFromFieldForCbo(pkField, obj);
			List<BusinessObject> deleteCbos = queryCBO(btmType,
					getOneQuery(WebUtil.getCboAttrNameFromField(pkField, obj.getClass()), pkValue));
			if (deleteCbos != null) {
				allDeleteCbos.addAll(deleteCbos);
				if (!btmBos.containsKey(btmType)) {
					btmBos.put(btmType, deleteCbos);
				} else {
					btmBos.get(btmType).addAll(deleteCbos);
				}
			}
		}
		if (checkRefered) {
			checkCanDelete(btmBos);
		}
		BatchCBO batchCbo = new BatchCBO();
		batchCbo.setDeleteCbos(allDeleteCbos);
		if (allDeleteCbos.size() > 0 && WebUtil.isPersistence()) {
			persistenceBatch(batchCbo);
		}
		return batchCbo;
	}

	/**
	 * 检查一个BO是否可以被删除
	 * 
	 * @param btmBos
	 * @throws VciBaseException 这个异常代表，对象已经被引用了
	 */
	private void checkCanDelete(Map<String, List<BusinessObject>> btmBos) throws VciBaseException {
//		如果要删除的内容不为空
		if (!btmBos.isEmpty()) {
			// For each business type, listBtmUsedInfo gives the attributes that point at it,
			// grouped by getPkBtmType, and each group key is then queried as the referencing type.
			// All oids are quoted into one IN list, with a null oid written as 'null'. The first
			// referencing attribute whose count is above zero throws refered with that type, so no
			// later attributes are checked; types with an empty object list are skipped.
			Iterator<String> it = btmBos.keySet().iterator();
			while (it.hasNext()) {
				String btmType = it.next();
				List<OsUsedAttributeVO> usedAttrVOs = btmService.listBtmUsedInfo(btmType);
				Map<String, List<OsUsedAttributeVO>> allReferAttr = Optional.ofNullable(usedAttrVOs).orElseGet(()->new ArrayList<>()).stream().collect(Collectors.groupingBy(s -> s.getPkBtmType()));
				List<BusinessObject> thisBtmTypeBo = btmBos.get(btmType);
				if(thisBtmTypeBo.size() == 0){
					continue;
				}
				String oids = "";
				for (BusinessObject cbo : thisBtmTypeBo) {
					oids += "'" + (cbo.oid == null ? null : cbo.oid.replace("'", "''")) + "',";
				}
				oids = WebUtil.removeComma(oids);
				if (!allReferAttr.isEmpty()) {
					Iterator<String> atIt = allReferAttr.keySet().iterator();
					while (atIt.hasNext()) {
						//一个类型下的所有属性
						String referBtmType = atIt.next();
						List<OsUsedAttributeVO> allAttr = allReferAttr.get(referBtmType);
						for (OsUsedAttributeVO attr : allAttr) {
							Map<String, String> conditionMap = new HashMap<String, String>();
							conditionMap.put(attr.getId(), "\\IN(" + oids + ")");
							if (queryCount(referBtmType, conditionMap) > 0) {
								//							对象已经被类型{0}引用
								throw new VciBaseException(msgCodePrefix + "refered", new String[] { referBtmType });
							}
						}
					}
				}
			}
		}
	}

	@Override
	public <T> BatchCBO deleteByCondition(Class<T> c, Map<String, String> conditionMap) throws VciBaseException {
		swapConditionMap(c, conditionMap);
		String btmType = WebUtil.getBtmTypeByObject(c);
		return deleteByCondition(btmType, conditionMap);
	}

	@Override
	public <T> BatchCBO deleteByCondition(String btmType, Map<String, String> conditionMap) throws VciBaseException {
		if (conditionMap == null) {
			conditionMap = new HashMap<String, String>();
		}
		conditionMap.put("${QUERY_FILTER_SECRET}",BooleanEnum.FASLE.getValue());
		List<BusinessObject> allCbos = queryCBO(btmType, conditionMap);
		BatchCBO batchCbo = new BatchCBO();
		if (allCbos.size() > 0) {
			Map<String, List<BusinessObject>> btmBos = new HashMap<String, List<BusinessObject>>();
			btmBos.put(btmType, allCbos);
			checkCanDelete(btmBos);
			Set<BusinessObject> allDeleteCbos = new HashSet<BusinessObject>();
			allDeleteCbos.addAll(allCbos);
			batchCbo.setDeleteCbos(allDeleteCbos);
		}
		if (allCbos.size() > 0 && WebUtil.isPersistence()) {
			persistenceBatch(batchCbo);
		}
		return batchCbo;
	}

	@Override
	public BatchCBO deleteBySql(String sql, Map<String, String> conditionMap) throws VciBaseException {
		sql = sql.replaceFirst("(?i)\\bdelete\\b", "select oid,btmname ");
		if (sql.toLowerCase().indexOf(" from ") < 0) {
			throw new VciBaseException(msgCodePrefix + "sqlError", new String[] { sql });
		}
		BatchCBO batchCbo = new BatchCBO();
		String selectSql = sql.substring(0, sql.toLowerCase().indexOf(" from "));
		String fromSql = sql.substring(sql.toLowerCase().indexOf(" from "));
		if (selectSql.toLowerCase().indexOf("btmname") < 0) {
			selectSql += ",btmname ";
		}
		sql = selectSql + fromSql;
		List<BusinessObject> allDelete = queryBySql(sql, conditionMap);
		if (allDelete.size() == 0) {
			return batchCbo;
		}
		// The business type is read from the first row only and used for every row, so the
		// reference check and the reload by oid assume a single type.
		String btmType = ObjectTool.getBOAttributeValue(allDelete.get(0),"btmName");
		Map<String, List<BusinessObject>> btmBos = new HashMap<String, List<BusinessObject>>();
		btmBos.put(btmType, allDelete);
		checkCanDelete(btmBos);
		Set<BusinessObject> allDeleteCbos = new HashSet<BusinessObject>();
		String oids = "";
		for (BusinessObject cbo : allDelete) {
			oids += "'" + (cbo.oid == null ? null : cbo.oid.replace("'", "''")) + "',";
		}
		// Objects are reloaded by oid through queryCBO so the delete batch holds full business
		// objects rather than the two-column rows from the SQL result.
		conditionMap = new HashMap<String, String>();
		conditionMap.put("oid", "\\IN(" + WebUtil.removeComma(oids) + ")");
		List<BusinessObject> inDbCbos = queryCBO(btmType, conditionMap);
		allDeleteCbos.addAll(inDbCbos);
		batchCbo.setDeleteCbos(allDeleteCbos);
		if (allDeleteCbos.size() > 0 && WebUtil.isPersistence()) {
			persistenceBatch(batchCbo);
		}
		return batchCbo;
	}

	@Override
	public boolean checkTs(Object obj) throws VciBaseException {
		// Compares the bean's ts with the stored ts of the same oid, which tells whether the
		// stored row changed since the bean was read. The bean must declare both a primary key
		// field and a ts field. A key that finds no row returns false.
		Field pkField = WebUtil.getPkFieldForObj(obj.getClass());
		if (pkField == null) {
			throw new VciBaseException("{0}对象中没有设置主键的属性", new Object[] { obj.getClass() });
		}
		String pkValue = WebUtil.getValueFromFieldForCbo(pkField, obj);
		Field tsField = WebUtil.getTsField(obj.getClass());
		if (tsField == null) {
			throw new VciBaseException("{0}对象中没有TS字段", new Object[] { obj.getClass() });
		}
		String ts = WebUtil.getValueFromFieldForCbo(tsField, obj);
		Map<String, String> conditionMap = getOneQuery("oid", pkValue);
		List<String> causeList = new ArrayList<String>();
		causeList.add("ts");
		List<BusinessObject> cbos = queryCBO(WebUtil.getBtmTypeByObject(obj.getClass()), conditionMap, new PageHelper(-1),
				causeList);
		if (CollectionUtils.isEmpty(cbos)) {
			return false;
		}
		// getValueFromFieldForCbo gives a Date ts as text (yyyy-MM-dd HH:mm:ss.SSS): compared as its milliseconds.
		if (ts.contains("-")) {
			ts = String.valueOf(BeanUtil.parseDate(ts).getTime());
		}
		// Anything after the last dot is cut off, so a value like 1700000000000.0 becomes
		// 1700000000000 before it is parsed as a long.
		if(ts.contains(".")){
			ts = ts.substring(0,ts.lastIndexOf("."));
		}
		return cbos.get(0).ts == Long.valueOf(ts);
	}

	@Override
	public DataGrid queryGridByBo(String btmType, Map<String, String> conditionMap) throws VciBaseException {
		return queryGridByBo(btmType, conditionMap, new PageHelper(-1, true));
	}

	@Override
	public DataGrid queryGridByBo(String btmType, Map<String, String> conditionMap, PageHelper ph)
			throws VciBaseException {
		return queryGridByBo(btmType, conditionMap, ph, null);
	}

	/**
	 * Without a helper, all rows are returned and the total is requested. Rows become maps through
	 * cbos2Map; the total is counted separately with queryCount, only when rows were found and the
	 * helper asks for it, and it is given the caller's map, which baseQueryCBO left unchanged.
	 * Limit and page are copied from the helper even for an empty grid.
	 */
	@Override
	public DataGrid queryGridByBo(String btmType, Map<String, String> conditionMap, PageHelper ph, List<String> clauseList)
			throws VciBaseException {
		if (ph == null) {
			ph = new PageHelper(-1);
			ph.setQueryTotal(true);
		}
		List<BusinessObject> allCbos = queryCBO(btmType, conditionMap, ph, clauseList);
		DataGrid dg = new DataGrid();
		if (allCbos.size() > 0) {
			List<Map> mapList = cbos2Map(allCbos);
			dg.setData(mapList);
			if (ph.isQueryTotal()) {
				dg.setTotal(queryCount(btmType, conditionMap));
			}
		}
		dg.setLimit(ph.getLimit());
		dg.setPage(ph.getPage());
		return dg;
	}

	@Override
	public DataGrid queryGridByScheme(String queryScheme, Map<String, String> conditionMap) throws VciBaseException {
		return queryGridByScheme(queryScheme, conditionMap, null);
	}

	@Override
	public DataGrid queryGridByScheme(String queryScheme, Map<String, String> conditionMap,Map<String, String> replaceMap) throws VciBaseException {
		return queryGridByScheme(queryScheme, conditionMap,replaceMap, new PageHelper(-1, true), null);
	}

	@Override
	public DataGrid queryGridByScheme(String queryScheme, Map<String, String> conditionMap,Map<String, String> replaceMap, PageHelper ph)
			throws VciBaseException {
		return queryGridByScheme(queryScheme, conditionMap,replaceMap, ph, null);
	}

	@Override
	public DataGrid queryGridByScheme(String queryScheme, Map<String, String> conditionMap,
			Map<String, String> replaceMap, PageHelper ph, List<String> clauseList) throws VciBaseException {
		if (ph == null) {
			ph = new PageHelper(-1, true);
		}
		List<BusinessObject> allCbos = queryCBOByScheme(queryScheme, conditionMap,replaceMap, ph, clauseList);
		DataGrid dg = new DataGrid();
		if (allCbos.size() > 0) {
			List<Map> mapList = cbos2Map(allCbos);
			dg.setData(mapList);
			if (ph.isQueryTotal()) {
				dg.setTotal(queryCountByScheme(queryScheme, conditionMap,replaceMap));
			}
		}
		dg.setLimit(ph.getLimit());
		dg.setPage(ph.getPage());
		return dg;
	}

	@Override
	public DataGrid queryGridClass(Class c, Map<String, String> conditionMap) throws VciBaseException {
		return queryGridClass(c, conditionMap, new PageHelper(-1, true));
	}

	@Override
	public DataGrid queryGridClass(Class c, Map<String, String> conditionMap, PageHelper ph) throws VciBaseException {
		if (ph == null) {
			ph = new PageHelper(-1, true);
		}
		List allObjs = queryObject(c, conditionMap, ph);
		DataGrid dg = new DataGrid();
		if (allObjs.size() > 0) {
			dg.setData(allObjs);
			if (ph.isQueryTotal()) {
				dg.setTotal(queryCount(c, conditionMap));
			}
		}
		dg.setLimit(ph.getLimit());
		dg.setPage(ph.getPage());
		return dg;
	}

	@Override
	public DataGrid queryGridClassByScheme(String queryScheme, Class c, Map<String, String> conditionMap,Map<String, String> replaceMap) throws VciBaseException {
		return queryGridClassByScheme(queryScheme, c, conditionMap,replaceMap, new PageHelper(-1, true));
	}

	@Override
	public DataGrid queryGridClassByScheme(String queryScheme, Class c, Map<String, String> conditionMap,Map<String, String> replaceMap, PageHelper ph)
			throws VciBaseException {
		if (ph == null) {
			ph = new PageHelper(-1, true);
		}
		List allObjs = queryObjectByScheme(queryScheme, c, conditionMap, ph,replaceMap);
		DataGrid dg = new DataGrid();
		if (allObjs.size() > 0) {
			dg.setData(allObjs);
			if (ph.isQueryTotal()) {
				dg.setTotal(queryCountByScheme(queryScheme, conditionMap,replaceMap));
			}
		}
		dg.setLimit(ph.getLimit());
		dg.setPage(ph.getPage());
		return dg;
	}

	@Override
	public List<Map> cbos2Map(List<BusinessObject> cbos) throws VciBaseException {
		List<Map> mapList = new ArrayList<Map>();
		for (BusinessObject cbo : cbos) {
			mapList.add(cbo2Map(cbo));
		}
		return mapList;
	}

	@Override
	public Map cbo2Map(BusinessObject cbo) throws VciBaseException {
		Map<String, String> map = new HashMap<String, String>();
		WebUtil.copyValueToMapFromCbos(cbo, map);
		return map;
	}

	@Override
	public List<BusinessObject> map2Cbos(List<Map> mapList) throws VciBaseException {
		List<BusinessObject> cboList = new ArrayList<>();
		for (Map map : mapList) {
			cboList.add(map2Cbo(map));
		}
		return cboList;
	}

	@Override
	public BusinessObject map2Cbo(Map map) throws VciBaseException {
		BusinessObject cbo = new BusinessObject();
		WebUtil.copyValueToCboFromMap(cbo, map);
		return cbo;
	}
	
	@Override
	public void persistenceBatch(BatchCBO batchCbos) throws VciBaseException {
		persistenceBatch(batchCbos, false);
	}

	@Override
	public void persistenceBatch(BatchCBO batchCbos, boolean isCheckReferColumn) throws VciBaseException {
		if (batchCbos == null) {
			return;
		}
		if (isCheckReferColumn) {
			deleteReferAttrInCbo(batchCbos.getCreateCbos());
			deleteReferAttrInCbo(batchCbos.getUpdateCbos());
			deleteReferAttrInCbo(batchCbos.getDeleteCbos());
		}
		try {
			platformClientUtil.getBOFactoryService().batchCUDBOLO(cboArray2Bo(batchCbos.getCreateCboArray()),
					cloArray2Lo(batchCbos.getCreateCloArray()),
					cboArray2Bo(batchCbos.getUpdateCboArray()), cloArray2Lo(batchCbos.getUpdateCloArray()),
					cboArray2Bo(batchCbos.getDeleteCboArray()), cloArray2Lo(batchCbos.getDeleteCloArray()));
		} catch (PLException e) {
			throw WebUtil.getVciBaseException(e);
		}
	}

	/**
	 * Returns an empty array for null or empty input; otherwise a new array holding the same
	 * object references.
	 */
	private BusinessObject[] cboArray2Bo(BusinessObject[] cbos) {
		if (cbos == null || cbos.length == 0) {
			return new BusinessObject[0];
		} else {
			BusinessObject[] bos = new BusinessObject[cbos.length];
			for (int i = 0; i < cbos.length; i++) {
				bos[i] = cbos[i];
			}
			return bos;
		}
	}

	/**
	 * Returns an empty array for null or empty input; otherwise a new array holding the same link
	 * object references.
	 */
	private LinkObject[] cloArray2Lo(LinkObject[] clos) {
		if (clos == null || clos.length == 0) {
			return new LinkObject[0];
		} else {
			LinkObject[] bos = new LinkObject[clos.length];
			for (int i = 0; i < clos.length; i++) {
				bos[i] = clos[i];
			}
			return bos;
		}
	}

	/**
	 * 删除对象中不在数据库中的关联引用字段，这些字段不能参与到更新操作中<br>
	 * 
	 * @param cbos
	 */
	private void deleteReferAttrInCbo(Set<BusinessObject> cbos) {
		// Only attributes that WebUtil.isNormalAttr accepts are kept, and a null value on a kept
		// attribute is set to "" in place. The shortened array replaces the object's list, so the
		// objects in the set are changed directly; a null set does nothing.
		if (cbos != null) {
			for (BusinessObject cbo : cbos) {
				BusinessObject bo = cbo;
				List<AttributeValue> newAttr = new ArrayList<>();
				if (bo.newAttrValList != null) {
					for (int i = 0; i < bo.newAttrValList.length; i++) {
						AttributeValue av = bo.newAttrValList[i];
						if (WebUtil.isNormalAttr(av.attrName)) {
							if (av.attrVal == null) {
								av.attrVal = "";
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

	@Override
	public <T> T selectByOid(String oid, Class<T> doClass) throws VciBaseException {
		VciBaseUtil.alertNotNull(oid, "主键");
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

	@Override
	public BusinessObject selectCBOByOid(String oid, String btmName) throws VciBaseException {
		VciBaseUtil.alertNotNull(oid, "主键" ,btmName,"业务类型");
		Map<String, String> conditionMap = new HashMap<>();
		conditionMap.put("oid", oid.trim());
		List<BusinessObject> cbos = queryCBO(btmName, conditionMap);
		if (CollectionUtils.isEmpty(cbos)) {
			throw new VciBaseException("数据在系统中不存在{0}", new String[]{oid});
		}
		return cbos.get(0);
	}

	@Override
	public <T> List<T> selectByOidCollection(Collection<String> oidCollection, Class<T> doClass) throws VciBaseException {
		VciBaseUtil.alertNotNull(oidCollection, "主键集合");
		Collection<Collection<String>> oidCollections = WebUtil.switchCollectionForOracleIn(oidCollection);
		List<T> doList = new ArrayList<>();
		for(Collection<String> oids: oidCollections) {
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

	@Override
	public List<BusinessObject> selectCBOByOidCollection(Collection<String> oidCollection, String btmName) throws VciBaseException {
		VciBaseUtil.alertNotNull(oidCollection, "主键集合",btmName,"业务类型");
		Collection<Collection<String>> oidCollections = WebUtil.switchCollectionForOracleIn(oidCollection);
		List<BusinessObject> doList = new ArrayList<>();
		for(Collection<String> oids: oidCollections) {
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

	@Override
	public <T> List<T> selectByQueryWrapper(VciQueryWrapperForDO queryWrapper, Class<T> doClass) throws VciBaseException {
		String sql = queryWrapper.getSelectFieldSql()
				+ " from " + queryWrapper.getTableName() + " " + queryWrapper.getTableNick()
				+ queryWrapper.getLinkTableSql();
		String whereSql = queryWrapper.getWhereSql();
		if(StringUtils.isNotBlank(whereSql)) {
			sql += " where " + whereSql;
		}
		return queryByOnlySqlForObj(sql, doClass);
	}

	@Override
	public <T> int countByQueryWrapper(VciQueryWrapperForDO queryWrapper, Class<T> doClass) throws VciBaseException {
		VciQueryWrapperForDO queryWrapperForDO = new VciQueryWrapperForDO(null, doClass);
		BeanUtil.convert(queryWrapper, queryWrapperForDO);
		queryWrapperForDO.clearPage();
		queryWrapperForDO.wrapperSql();
		String sql = queryWrapperForDO.getSelectFieldSql()
				+ " from " + queryWrapperForDO.getTableName() + " " + queryWrapperForDO.getTableNick()
				+ queryWrapperForDO.getLinkTableSql();
		String whereSql = queryWrapperForDO.getWhereSql();
		if(StringUtils.isNotBlank(whereSql)) {
			sql += " where " + whereSql;
		}
		return queryCountBySql("select count(*) from (" + sql + ")", null);
	}


}
