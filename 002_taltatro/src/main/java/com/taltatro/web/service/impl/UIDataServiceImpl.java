/*
 * Serves the data side of configured UI components. It loads rows for grids, forms and trees, and
 * saves, edits, revises and deletes the business objects and link objects submitted from them.
 * Read paths gather the attribute names a table, form or tree definition needs, pick a query
 * template, and hand the query to WebBoServiceI or WebLoServiceI. Write paths run a pre-event,
 * check required and unique fields, then build or read the platform object through createOrGetCbo
 * or wrapperOnlyCLO. They then write it through PlatformClientUtil, release attached files and run
 * a post-event. When the post-event of an add fails, the objects just created are deleted again.
 */
package com.taltatro.web.service.impl;

import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.data.BusinessObject;
import com.taltatro.corba.omd.data.LinkObject;
import com.taltatro.corba.omd.data.RevisionDataInfo;
import com.taltatro.corba.omd.data.VersionDataInfo;
import com.taltatro.corba.omd.lcm.LifeCycle;
import com.taltatro.corba.query.data.BOAndLO;
import com.taltatro.file.pagemodel.VciFileObjectVO;
import com.taltatro.frameworkcore.lcstatuspck.FrameworkDataLCStatus;
import com.taltatro.frameworkcore.lcstatuspck.ReleaseDataLCStatus;
import com.taltatro.omd.utils.ObjectTool;
import com.taltatro.starter.revision.bo.TreeWrapperOptions;
import com.taltatro.starter.web.annotation.bus.VciChangeDataAfter;
import com.taltatro.starter.web.annotation.bus.VciChangeDataBefore;
import com.taltatro.starter.web.annotation.bus.VciChangeDataPlugin;
import com.taltatro.starter.web.enumpck.VciChangeDocumentTypeEnum;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.model.BaseModel;
import com.taltatro.starter.web.pagemodel.BaseResult;
import com.taltatro.starter.web.pagemodel.DataGrid;
import com.taltatro.starter.web.pagemodel.PageHelper;
import com.taltatro.starter.web.pagemodel.Tree;
import com.taltatro.starter.web.pagemodel.TreeQueryObject;
import com.taltatro.starter.web.util.ApplicationContextProvider;
import com.taltatro.starter.web.util.BeanUtil;
import com.taltatro.starter.web.util.LangBaseUtil;
import com.taltatro.starter.web.util.VciBaseUtil;
import com.taltatro.starter.web.util.VciDateUtil;
import com.taltatro.web.dto.BaseLinkModelDTO;
import com.taltatro.web.dto.BaseLinkModelDTOList;
import com.taltatro.web.dto.BaseModelDTO;
import com.taltatro.web.dto.BaseModelDTOList;
import com.taltatro.web.dto.DeleteDataDTO;
import com.taltatro.web.dto.DeleteLinkDataDTO;
import com.taltatro.web.dto.FormDataDTO;
import com.taltatro.web.dto.FormDataDTOList;
import com.taltatro.web.dto.FormLinkDataDTO;
import com.taltatro.web.dto.FormLinkDataDTOList;
import com.taltatro.web.enumpck.UIFieldTypeEnum;
import com.taltatro.web.enumpck.UITreeLoadTypeEnum;
import com.taltatro.web.model.BaseLinkModel;
import com.taltatro.web.pageModel.OsAttributeVO;
import com.taltatro.web.pageModel.OsBtmTypeAttributeVO;
import com.taltatro.web.pageModel.OsBtmTypeVO;
import com.taltatro.web.pageModel.OsLifeCycleVO;
import com.taltatro.web.pageModel.OsLinkTypeAttributeVO;
import com.taltatro.web.pageModel.OsLinkTypeVO;
import com.taltatro.web.pageModel.OsRevisionRuleVO;
import com.taltatro.web.pageModel.OsUsedAttributeVO;
import com.taltatro.web.pageModel.ReferConfigVO;
import com.taltatro.web.pageModel.UIComponentVO;
import com.taltatro.web.pageModel.UIFormDataVO;
import com.taltatro.web.pageModel.UIFormDefineVO;
import com.taltatro.web.pageModel.UIFormItemVO;
import com.taltatro.web.pageModel.UITableDefineVO;
import com.taltatro.web.pageModel.UITableFieldVO;
import com.taltatro.web.pageModel.UITreeDefineVO;
import com.taltatro.web.query.UIDataGridQuery;
import com.taltatro.web.query.UIFormQuery;
import com.taltatro.web.query.UILinkTypeDataQuery;
import com.taltatro.web.query.UITreeQuery;
import com.taltatro.web.service.OsAttributeServiceI;
import com.taltatro.web.service.OsBtmServiceI;
import com.taltatro.web.service.OsLifeCycleServiceI;
import com.taltatro.web.service.OsLinkTypeServiceI;
import com.taltatro.web.service.OsRevisionRuleServiceI;
import com.taltatro.web.service.UIDataServiceI;
import com.taltatro.web.service.UIEngineServiceI;
import com.taltatro.web.service.VciFileObjectServiceI;
import com.taltatro.web.service.WebBoServiceI;
import com.taltatro.web.service.WebLoServiceI;
import com.taltatro.web.util.PlatformClientUtil;
import com.taltatro.web.util.WebUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * 表单、表格、树的保存、编辑、删除
 *
 */
@Service
public class UIDataServiceImpl implements UIDataServiceI {

	/**
	 * Entry point to the platform's object and life-cycle services; every create, read, update and
	 * delete of platform objects in this class goes through it.
	 */
	@Autowired
	private PlatformClientUtil platformClientUtil;

	/**
	 * Supplies the component, table and form definitions that decide which fields are read and
	 * which form items are required or unique.
	 */
	@Autowired
	private UIEngineServiceI uiEngineService;

	/**
	 * Business-type metadata: attribute lists, revision, version and life-cycle settings, and the
	 * reference usage that batchDelete checks.
	 */
	@Autowired
	private OsBtmServiceI btmService;

	/**
	 * Link-type metadata, used here for the attribute ids that link grids, forms and trees must
	 * query.
	 */
	@Autowired
	private OsLinkTypeServiceI linkTypeService;

	/**
	 * Runs business-object queries, counts and SQL lookups, and turns BusinessObject instances
	 * into attribute maps for the UI.
	 */
	@Autowired
	private WebBoServiceI boService;

	/**
	 * Runs link-object queries, returning grids or BOAndLO pairs, and converts or sets link-object
	 * attributes.
	 */
	@Autowired
	private WebLoServiceI loService;

	/**
	 * Used only when a brand-new object needs its life-cycle start status; the revision and
	 * version branches ask the platform life-cycle service directly instead.
	 */
	@Autowired
	private OsLifeCycleServiceI lifeCycleService;

	/**
	 * Consulted only to get the start code of the first revision when a revisable object is
	 * created without a hand-entered revision value.
	 */
	@Autowired
	private OsRevisionRuleServiceI revisionRuleServiceI;

	/**
	 * Lists attachment and file-path files for forms, and releases uploaded files to the object
	 * that owns them once a save has succeeded.
	 */
	@Autowired
	private VciFileObjectServiceI fileObjectService;

	/**
	 * Used only by checkReferConfig to turn a reference attribute id into the business type it
	 * points to.
	 */
	@Autowired
	private OsAttributeServiceI attributeService;

	/**
	 * Keys in link form data that start with this prefix belong to the business object at the from
	 * end of the link, not to the link itself; with direction set, "f_oid.name" is stored as
	 * "name" on that object.
	 */
	public static final String LO_FROM_PREFIX = "f_oid.";
	/**
	 * Counterpart of the from prefix, used when direction is false: "t_oid.code" is written as
	 * "code" on the to-end object.
	 */
	public static final String LO_TO_PREFIX = "t_oid.";

	/**
	 * 树的id组装的分隔符
	 */
	private static final String TREE_NODE_ID_SEP = "@vcitreesep@";

	/**
	 * Builds the clause list from the table columns plus every attribute of the type, then queries
	 * either links or business objects with the chosen template. Columns come from the component's
	 * table definition, and the table looked up by id is used only when no template can be found.
	 */
	@Override
	public DataGrid getDataForGrid(UIDataGridQuery dataGridQuery) throws VciBaseException {
		VciBaseUtil.alertNotNull(new Object[]{dataGridQuery, "查询对象", dataGridQuery.getBtmname(), "业务类型", dataGridQuery.getTableDefineId()});
		UITableDefineVO tableDefineVO = uiEngineService.getComponentByOid(dataGridQuery.getComponentOid()).getTableDefineVO();

		// A non-empty sourceData map may override the template under the key "querytemplate";
		// otherwise the table definition's own template is used.
		String queryTemplate = !CollectionUtils.isEmpty(dataGridQuery.getSourceData()) ? dataGridQuery.getSourceData().getOrDefault("querytemplate", tableDefineVO.getQueryTemplateName()) : tableDefineVO.getQueryTemplateName();
		// 取不到查询模板时，按表格定义再取一次
		if (StringUtils.isBlank(queryTemplate)) {
			tableDefineVO = uiEngineService.getTableById(dataGridQuery.getBtmname(), dataGridQuery.getTableDefineId());
			queryTemplate = tableDefineVO.getQueryTemplateName();
		}

		Set<String> queryFieldList = new HashSet<>();  // 明确要查询的属性

		// getCols yields groups of columns, so each group is scanned separately and its fields are
		// merged into one de-duplicated set.
		tableDefineVO.getCols().forEach(cols -> {
			// 添加参照和组合字段的查询字段
			List<UITableFieldVO> referFieldList = cols.stream().filter(s -> UIFieldTypeEnum.REFER.getValue().equalsIgnoreCase(s.getFieldType())).collect(Collectors.toList());
			if (!CollectionUtils.isEmpty(referFieldList)) {
				referFieldList.stream().forEach(field -> {
					queryFieldList.add(field.getField());
					if (StringUtils.isNotBlank(field.getShowField())) {
						queryFieldList.add(field.getShowField());
					}
				});
			}
			// Collectors.toMap throws IllegalStateException if two combo columns in one group
			// share a field name, so combo field names must be unique per group.
			Map<String, String> comboxMap = cols.stream().filter(s -> UIFieldTypeEnum.COMBOX.getValue().equalsIgnoreCase(s.getFieldType()) && StringUtils.isNotBlank(s.getComboxKey())).collect(Collectors.toList()).stream().collect(Collectors.toMap(s -> s.getField(), t -> t.getComboxKey()));
			if (!CollectionUtils.isEmpty(comboxMap)) {
				// Builds an entry of the form key_base#field, where base is the field minus its
				// last four characters. For comboxKey "k" and field "statetext" the entry is
				// "k_state#statetext". A field shorter than four characters makes substring throw.
				comboxMap.forEach((field, comboxKey) -> queryFieldList.add(comboxKey + "_" + field.substring(0, field.length() - 4) + "#" + field));
			}
			// All columns that are neither reference nor combo are queried by their plain field
			// name.
			queryFieldList.addAll(cols.stream().filter(s -> !UIFieldTypeEnum.REFER.getValue().equalsIgnoreCase(s.getFieldType()) && !UIFieldTypeEnum.COMBOX.getValue().equalsIgnoreCase(s.getFieldType())).map(s -> s.getField()).collect(Collectors.toList()));
		});

		OsBtmTypeVO btmTypeVO = null;
		OsLinkTypeVO linkTypeVO = null;
		// Link grids add the link type's own attributes and the link base fields; business grids
		// add the type's attributes and the BO base fields.
		if (dataGridQuery.isLinkTypeFlag()) {
			linkTypeVO = linkTypeService.getLinkTypeById(dataGridQuery.getBtmname());
			queryFieldList.addAll(linkTypeVO.getAttributes().stream().map(OsLinkTypeAttributeVO::getId).collect(Collectors.toList()));
			queryFieldList.addAll(WebLoServiceImpl.LO_BASE_FIELD_MAP.values());
		} else {
			btmTypeVO = btmService.getBtmById(dataGridQuery.getBtmname());
			queryFieldList.addAll(btmTypeVO.getAttributes().stream().map(OsBtmTypeAttributeVO::getId).collect(Collectors.toList()));
			queryFieldList.addAll(WebBoServiceImpl.BO_BASE_FIELD_MAP.values());
		}
		// Both names are requested for every grid regardless of the columns configured.
		queryFieldList.add("creator_name");
		queryFieldList.add("lastmodifier_name");

		// The returned map is the caller's sourceData itself when that is non-empty, so the f_oid
		// written into it is also visible to the caller.
		Map<String,String> replaceMap =wrapperReplaceMap(dataGridQuery.getSourceData());   // 来源数据包装成替换参数

		if (dataGridQuery.isLinkTypeFlag()) {
			UILinkTypeDataQuery linkTypeDataQuery = new UILinkTypeDataQuery();
			linkTypeDataQuery.setQueryTemplateName(queryTemplate);
			linkTypeDataQuery.setReplaceMap(replaceMap);
			linkTypeDataQuery.setConditionMap(dataGridQuery.getConditionMap());
			linkTypeDataQuery.setClauseList(queryFieldList);
			linkTypeDataQuery.setLinkType(dataGridQuery.getBtmname());
			// Tree tables ask for level -1 instead of leaving the level unset.
			if(dataGridQuery.isTreeTableFlag()){  // 是树表，则需要全集合的关系进行返回
				linkTypeDataQuery.setLevel(-1);
			}

			return loService.queryGridByScheme(linkTypeDataQuery);
		} else {
			// The set is copied into a list for the BO service, so the column order sent is
			// whatever the HashSet iteration gives.
			return boService.queryGridByScheme(queryTemplate, dataGridQuery.getConditionMap(), replaceMap, dataGridQuery.getPageHelper(), queryFieldList.stream().collect(Collectors.toList()));
		}
	}

	/**
	 * Loads one object for a form by oid and returns its attribute map, its attachments, and the
	 * file objects bound to its file-type fields. Business forms read through boService (by
	 * template, or by type when none is set), and link forms reuse the link grid query and take
	 * its first row.
	 */
	@Override
	public UIFormDataVO getDataForForm(UIFormQuery formQuery) throws VciBaseException {
		VciBaseUtil.alertNotNull(new Object[]{formQuery, "表单的查询对象", formQuery.getBtmname(), "业务类型的信息", formQuery.getOid(), "业务数据的主键", formQuery.getFormDefineId(), "表单的定义编号"});
		UIFormDefineVO formDefineVO = uiEngineService.getFormById(formQuery.getBtmname(), formQuery.getFormDefineId());
		// The template choice mirrors the grid: sourceData's "querytemplate" wins over the form
		// definition.
		String queryTemplate = !CollectionUtils.isEmpty(formQuery.getSourceData()) ? formQuery.getSourceData().getOrDefault("querytemplate", formDefineVO.getQueryTemplateName()) : formDefineVO.getQueryTemplateName();

		// 明确要查询的属性
		Set<String> queryFieldList = formDefineVO.getItems().stream().filter(s -> !UIFieldTypeEnum.CUSTOM.getValue().equalsIgnoreCase(s.getType())).map(UIFormItemVO::getField).collect(Collectors.toSet());

		// 添加参照字段的查询字段
		List<UIFormItemVO> referFieldList = formDefineVO.getItems().stream().filter(s -> UIFieldTypeEnum.REFER.getValue().equalsIgnoreCase(s.getType())).collect(Collectors.toList());
		if (!CollectionUtils.isEmpty(referFieldList)) {
			referFieldList.stream().forEach(field -> {
				queryFieldList.add(field.getField());
				if (StringUtils.isNotBlank(field.getShowField())) {
					queryFieldList.add(field.getShowField());
				}
			});
		}
		// 添加组合字段的查询字段
		Map<String, String> comboxMap = formDefineVO.getItems().stream().filter(s -> UIFieldTypeEnum.COMBOX.getValue().equalsIgnoreCase(s.getType()) && StringUtils.isNotBlank(s.getComboxKey())).collect(Collectors.toList()).stream().collect(Collectors.toMap(s -> s.getField(), t -> t.getComboxKey()));
		if (!CollectionUtils.isEmpty(comboxMap)) {
			// Form combo entries differ from grid ones: for key "k" and field "unit" the entry is
			// "k_unit#unittext".
			comboxMap.forEach((field, comboxKey) -> queryFieldList.add(comboxKey + "_" + field + "#" + field + "text"));
		}

		OsBtmTypeVO btmTypeVO = null;
		OsLinkTypeVO linkTypeVO = null;
		if (formDefineVO.isLinkTypeFlag()) {
			linkTypeVO = linkTypeService.getLinkTypeById(formQuery.getBtmname());
			queryFieldList.addAll(linkTypeVO.getAttributes().stream().map(OsLinkTypeAttributeVO::getId).collect(Collectors.toList()));
			queryFieldList.addAll(WebLoServiceImpl.LO_BASE_FIELD_MAP.values());
		} else {
			btmTypeVO = btmService.getBtmById(formQuery.getBtmname());
			queryFieldList.addAll(btmTypeVO.getAttributes().stream().map(OsBtmTypeAttributeVO::getId).collect(Collectors.toList()));

		}
		queryFieldList.add("creator_name");
		queryFieldList.add("lastmodifier_name");

		// The oid condition restricts the query to the single requested object.
		Map<String, String> conditionMap = WebUtil.getOidQuery(formQuery.getOid());

		Map<String,String> replaceMap =wrapperReplaceMap(formQuery.getSourceData());   // 来源数据包装成替换参数


		UIFormDataVO formDataVO = new UIFormDataVO();
		// The form oid is set after wrapperReplaceMap has run, so f_oid was derived from the
		// source data's own oid, not from this trimmed value.
		replaceMap.put("oid", formQuery.getOid().trim());
		if (!formDefineVO.isLinkTypeFlag()) {
			List<BusinessObject> cbos = null;
			if (StringUtils.isNotBlank(queryTemplate)) {
				replaceMap.put("oid", formQuery.getOid().trim());
				cbos = boService.queryCBOByScheme(queryTemplate, conditionMap, replaceMap, null, queryFieldList.stream().collect(Collectors.toList()));
			} else {
				cbos = boService.queryCBO(formQuery.getBtmname(), conditionMap, null, queryFieldList.stream().collect(Collectors.toList()));
			}

			// No row for the oid is reported as "dataOidNotExist"; when several come back, only
			// the first is used.
			if (CollectionUtils.isEmpty(cbos)) {
				throw new VciBaseException("dataOidNotExist");
			}
			BusinessObject cbo = cbos.get(0);
			formDataVO.setData(boService.cbo2Map(cbo));
		} else {
			UILinkTypeDataQuery linkTypeDataQuery = new UILinkTypeDataQuery();
			linkTypeDataQuery.setQueryTemplateName(queryTemplate);
			linkTypeDataQuery.setReplaceMap(replaceMap);
			linkTypeDataQuery.setConditionMap(conditionMap);
			linkTypeDataQuery.setClauseList(queryFieldList);
			linkTypeDataQuery.setLinkType(formQuery.getBtmname());

			// Link forms go through the grid query; if it returns no rows the form data is simply
			// left unset.
			DataGrid dataGrid = loService.queryGridByScheme(linkTypeDataQuery);
			if (dataGrid != null && !CollectionUtils.isEmpty(dataGrid.getData())) {
				formDataVO.setData((Map) dataGrid.getData().get(0));
			}
		}

		// 查询附件
		formDataVO.setAttachmentFileVOs(fileObjectService.listFilesByOwnbiz(formQuery.getOid(), formQuery.getBtmname(), "attachment"));

		// File-type items store a file path as their value; the paths are collected first so that
		// all files are fetched in one call.
		List<UIFormItemVO> fileItems = formDefineVO.getItems().stream().filter(s -> UIFieldTypeEnum.FILE.getValue().equalsIgnoreCase(s.getType())).collect(Collectors.toList());
		if (!CollectionUtils.isEmpty(fileItems)) {
			List<String> filePathList = new ArrayList<>();
			fileItems.stream().forEach(field -> {
				Object value = formDataVO.getData().getOrDefault(field.getField(), null);
				if (value != null && StringUtils.isNotBlank(value.toString())) {
					filePathList.add(value.toString());
				}
			});
			// 从过滤出的字段中，查出其对应的附件
			List<VciFileObjectVO> fileObjectVOS = fileObjectService.listFileObjectByPath(filePathList, "filePathField");
			if (!CollectionUtils.isEmpty(fileObjectVOS)) {
				// Duplicate paths keep the later file object through the merge function instead of
				// throwing.
				Map<String, VciFileObjectVO> fileObjectVOMap = fileObjectVOS.stream().collect(Collectors.toMap(s -> s.getFilePath(), t -> t, (oldValue, newValue) -> newValue));
				Map<String, VciFileObjectVO> fieldFileVOMap = new HashMap<>();
				// Only fields whose stored path matched a file object appear in the resulting map;
				// fields with no match are omitted rather than set to null.
				fileItems.stream().forEach(field -> {
					Object value = formDataVO.getData().getOrDefault(field.getField(), null);
					if (value != null) {
						VciFileObjectVO fileObjectVO = fileObjectVOMap.getOrDefault(value.toString(), null);
						if (fileObjectVO != null) {
							fieldFileVOMap.put(field.getField(), fileObjectVO);
						}
					}
				});
				formDataVO.setFilePathFieldMap(fieldFileVOMap);
			}
		}


		return formDataVO;
	}


	//  参数替换值的校验和处理
	private Map<String,String> wrapperReplaceMap(Map<String, String> sourceDataMap){
		Map<String, String> replaceMap = !CollectionUtils.isEmpty(sourceDataMap) ? sourceDataMap : new HashMap<>();

		if (!replaceMap.containsKey("f_oid")) {
			replaceMap.put("f_oid", replaceMap.getOrDefault("oid", ""));
		}

		// 树节点的主键是 值@vcitreesep@父节点主键，需要拆分
		if (replaceMap.get("f_oid").contains(TREE_NODE_ID_SEP)) {
			// Tree node ids have the form value@vcitreesep@parentOid, so "A1@vcitreesep@P9" leaves
			// f_oid as "P9".
			replaceMap.put("f_oid", replaceMap.get("f_oid").split(TREE_NODE_ID_SEP)[1]);
		}
		return replaceMap;
	}

	/**
	 * Loads tree nodes for a component. Without a link type it works on business objects linked
	 * through a parent field; with one it walks link objects. With queryRoot set it returns root
	 * nodes, and in load-all mode their descendants too; otherwise it returns one level below
	 * parentOid. It mutates treeQuery's condition map and parentOid, so callers should not reuse
	 * the query object.
	 */
	@Override
	public List<Tree> getDataForTree(UITreeQuery treeQuery) throws VciBaseException {
		VciBaseUtil.alertNotNull(new Object[]{treeQuery, "表单的查询对象", treeQuery.getBtmname(), "业务类型的信息", treeQuery.getComponentOid(), "树所在的组件的主键"});
		UIComponentVO componentVO = uiEngineService.getComponentByOid(treeQuery.getComponentOid());
		if (componentVO == null || StringUtils.isBlank(componentVO.getOid())) {
			throw new VciBaseException("树的配置信息没有获取到");
		}

		UITreeDefineVO treeDefineVO = componentVO.getTreeDefineVO();
		if (treeDefineVO == null) {
			throw new VciBaseException("这个组件不是树");
		}

		// Business trees default the parent type to the queried type, which is what the
		// single-level branch queries when no template is set.
		if (!treeQuery.isLinkTypeFlag()) {
			if (StringUtils.isBlank(treeQuery.getParentBtmName())) {
				treeQuery.setParentBtmName(treeQuery.getBtmname());
			}
		}
		if (treeQuery.getConditionMap() == null) {
			treeQuery.setConditionMap(new HashMap<>());
		}

		if (treeQuery.getExtandParamsMap() != null) {
			// Extra parameters are merged into the conditions and overwrite keys of the same name.
			treeQuery.getConditionMap().putAll(treeQuery.getExtandParamsMap());
		}
		// 子节点查询的条件，加上当前的父节点为某个值
		String parentFieldName = treeQuery.getParentFieldName();// 数据中子结点属性名称
		if (StringUtils.isNotBlank(parentFieldName) && parentFieldName.contains(",")) {
			// Only the first name of a list is used, so "parentoid,code" becomes "parentoid".
			parentFieldName = parentFieldName.split(",")[0];
		}
		if (StringUtils.isNotBlank(parentFieldName) && StringUtils.isNotBlank(treeQuery.getParentOid())) {
			// This condition receives parentOid before the separator is stripped; only the uses
			// after the split below see the bare parent oid.
			treeQuery.getConditionMap().put(parentFieldName, treeQuery.getParentOid());
		}
		// 树节点的主键是 值@vcitreesep@父节点主键，需要拆分
		if (StringUtils.isNotBlank(treeQuery.getParentOid()) && treeQuery.getParentOid().contains(TREE_NODE_ID_SEP)) {
			treeQuery.setParentOid(treeQuery.getParentOid().split(TREE_NODE_ID_SEP)[1]);
		}
		// Template precedence: the query's own template, then "querytemplate" from source data,
		// then the tree definition's template.
		String queryTemplate = StringUtils.isNotBlank(treeQuery.getQueryTemplate()) ? treeQuery.getQueryTemplate() : !CollectionUtils.isEmpty(treeQuery.getSourceData()) ? treeQuery.getSourceData().getOrDefault("querytemplate", treeDefineVO.getQueryTemplateName()) : treeDefineVO.getQueryTemplateName();

		// Link trees build node ids as "${oid}@vcitreesep@${t_oid}", or with f_oid when the
		// definition's orientation is set, so each node id carries its parent's oid. Business
		// trees use the query's valueField, defaulting to "oid".
		String valueField = treeQuery.isLinkTypeFlag() ? !treeDefineVO.isOrientation() ? "${oid}" + TREE_NODE_ID_SEP + "${t_oid}" : "${oid}" + TREE_NODE_ID_SEP + "${" + "f_oid" + "}" : StringUtils.isNotBlank(treeQuery.getValueField()) ? treeQuery.getValueField() : "oid"; // 树的值属性名称
		// Text precedence: the definition's node expression, then the query's textField, then
		// "name".
		String textField = StringUtils.isNotBlank(treeDefineVO.getTreeNodeExpression()) ? treeDefineVO.getTreeNodeExpression() : StringUtils.isNotBlank(treeQuery.getTextField()) ? treeQuery.getTextField() : "name";// 树的显示属性名称
		List<Tree> rootTreeList = new ArrayList<>();

		// 明确要查询的属性
		List<String> queryFieldList = new ArrayList<>();
		queryFieldList.add("creator_name");
		queryFieldList.add("lastmodifier_name");

		// The root expression, when present, is used as the text of root nodes only; children keep
		// textField.
		String rootExpress = StringUtils.isNotBlank(treeQuery.getRootExpress()) ? treeQuery.getRootExpress() : treeDefineVO.getRootContent();

		Map<String,String> replaceMap =wrapperReplaceMap(treeQuery.getSourceData());

		//构造参数
		if (StringUtils.isBlank(treeDefineVO.getLinkType())) {
			OsBtmTypeVO btmTypeVO = btmService.getBtmById(treeDefineVO.getBtmType());
			queryFieldList.addAll(btmTypeVO.getAttributes().stream().map(OsBtmTypeAttributeVO::getId).collect(Collectors.toList()));
			queryFieldList.addAll(WebBoServiceImpl.BO_BASE_FIELD_MAP.values());

			// The value and text expressions may name fields that are not attributes of the type,
			// so their placeholders are added to the clause list explicitly.
			addQueryField(queryFieldList, valueField);
			addQueryField(queryFieldList, textField);

			if (treeQuery.isQueryRoot()) {
				// 要查询根节点
				List<BusinessObject> rootCbos = null;
				// 如果设置了查询模板，那么直接使用模板。否则走showLinkAbs
				if (StringUtils.isNotBlank(queryTemplate)) {
					// With a template, roots are queried from the replace map alone; no conditions
					// and no clause list are passed.
					rootCbos = boService.queryCBOByScheme(queryTemplate, null, replaceMap);
				} else {
					// 查询的条件取showLinkAbs的值
					// showLinkAbs的值填写格式为【属性名称,属性值】 比如parentoid,0
					String parentFieldNameAndValue = treeDefineVO.getShowLinkAbs();
					if (StringUtils.isBlank(parentFieldNameAndValue) || !parentFieldNameAndValue.contains(",")) {
						throw new VciBaseException("配置的信息有误。在没有在菜单或者来源数据设置根节点的查询模板时，请在树的【参照树】上设置上级字段的名称和根节点的查询的值。比如xxxx,yyy。其中xxxx是上级字段英文名称");
					}
					// 上级字段的名称
                    parentFieldName = parentFieldNameAndValue.split(",")[0];
					String rootQueryValue = parentFieldNameAndValue.split(",")[1];

					treeQuery.getConditionMap().put(parentFieldName, rootQueryValue);
					// 查询第一级的时候，按照上级字段=根节点查询值的方式
					replaceMap.put(parentFieldName, rootQueryValue);
					replaceMap.put("f_oid", rootQueryValue);

					if (StringUtils.isNotBlank(queryTemplate)) {
						rootCbos = boService.queryCBOByScheme(queryTemplate, treeQuery.getConditionMap(), replaceMap, null, queryFieldList);
					} else {
						rootCbos = boService.queryCBO(treeDefineVO.getBtmType(), treeQuery.getConditionMap(), null, queryFieldList);
					}


				}
				if (!CollectionUtils.isEmpty(rootCbos)) {
					// Roots are built with parentOid null, so only nodes whose parent value is
					// blank become roots; the others are nested by Tree.getChildList.
					rootTreeList = cbo2Trees(rootCbos, valueField, StringUtils.isBlank(rootExpress) ? textField : rootExpress, parentFieldName, treeQuery.isShowCheckBox(), null);

					TreeQueryObject treeQueryObject = new TreeQueryObject();
					treeQueryObject.setValueField(valueField);
					treeQueryObject.setTextField(textField);
					treeQueryObject.setParentFieldName(parentFieldName);
					treeQueryObject.setShowCheckBox(treeQuery.isShowCheckBox());
					// Only load type ALL makes queryTreeForBO recurse; otherwise children are
					// fetched one level at a time by later calls.
					if (UITreeLoadTypeEnum.ALL.getValue().equalsIgnoreCase(treeDefineVO.getLoadType())) {
						treeQueryObject.setQueryAllLevel(true); // 如果是同步加载，那么就要进行递归的。异步的话，会后续异步取
					}

					// Children are queried with the tree definition's own template, not with the
					// override chosen for the roots.
					queryTreeForBO(rootTreeList, treeDefineVO.getQueryTemplateName(), queryFieldList, treeQueryObject);
				}

				return rootTreeList;
			} else {
				// 参照的树，抓一级即可。
				List<BusinessObject> thisChildren = null;
				if (StringUtils.isNotBlank(queryTemplate)) {
					// Single-level business load: the conditions already hold parentField =
					// parentOid, set near the top of the method.
					thisChildren = boService.queryCBOByScheme(queryTemplate, treeQuery.getConditionMap(), replaceMap, null, queryFieldList);
				} else {
					thisChildren = boService.queryCBO(treeQuery.getParentBtmName(), treeQuery.getConditionMap(), null, queryFieldList);
				}
				return cbo2Trees(thisChildren, valueField, textField, parentFieldName, treeQuery.isShowCheckBox(), null);
			}
		}

		// From here on the tree is built from link objects of the configured link type.
		OsLinkTypeVO linkTypeVO = linkTypeService.getLinkTypeById(treeDefineVO.getLinkType());
		queryFieldList.addAll(linkTypeVO.getAttributes().stream().map(OsLinkTypeAttributeVO::getId).collect(Collectors.toList()));
		queryFieldList.addAll(WebLoServiceImpl.LO_BASE_FIELD_MAP.values());
		addQueryField(queryFieldList, valueField);
		addQueryField(queryFieldList, textField);

		UILinkTypeDataQuery linkTypeDataQuery = new UILinkTypeDataQuery();
		linkTypeDataQuery.setQueryTemplateName(queryTemplate);
		linkTypeDataQuery.setReplaceMap(replaceMap);
		linkTypeDataQuery.setConditionMap(treeQuery.getConditionMap());
		linkTypeDataQuery.setParentOid(treeQuery.getParentOid());
		linkTypeDataQuery.setClauseList(queryFieldList);
		// Direction and target type tell the link query which end of each link holds the child.
		linkTypeDataQuery.setDirection(treeDefineVO.isOrientation());
		linkTypeDataQuery.setToBtmType(treeDefineVO.getBtmType());
		linkTypeDataQuery.setLinkType(treeDefineVO.getLinkType());
		if (UITreeLoadTypeEnum.ALL.getValue().equalsIgnoreCase(treeDefineVO.getLoadType())) {
			linkTypeDataQuery.setQueryAllLevel(true); // 如果是同步加载，那么就要进行递归的。异步的话，会后续异步取
		}

		if (treeQuery.isQueryRoot()) {

			// 要查询根节点
			List<BOAndLO> rootCbos = null;
			// 查询的条件取showLinkAbs的值
			// showLinkAbs的值填写格式为【属性名称,属性值】 比如parentoid,0
			String parentFieldNameAndValue = treeDefineVO.getShowLinkAbs();
			if (StringUtils.isNotBlank(parentFieldNameAndValue)) {
				if (StringUtils.isNotBlank(queryTemplate)) {
					// A template query for roots is limited to one level and drops the target type
					// so it does not take part in building the query statement.
					linkTypeDataQuery.setQueryAllLevel(false);
					linkTypeDataQuery.setToBtmType(null); // 要不会影响生成查询语句
					linkTypeDataQuery.setQueryTemplateName(queryTemplate);
					rootCbos = loService.queryCLOAndBOBySchema(linkTypeDataQuery);
				} else {
					String rootQueryValue = "";
					// Without a template, showLinkAbs "name,value" sets the condition and uses the
					// value as the parent oid for the link query.
					parentFieldName = parentFieldNameAndValue.split(",")[0];
					rootQueryValue = parentFieldNameAndValue.split(",")[1];
					treeQuery.getConditionMap().put(parentFieldName, rootQueryValue);
					linkTypeDataQuery.setQueryAllLevel(false);
					linkTypeDataQuery.setLinkType(treeDefineVO.getLinkType());
					linkTypeDataQuery.setParentOid(rootQueryValue);
					rootCbos = loService.queryCLOAndBoByLinkType(linkTypeDataQuery);
				}


				if (!CollectionUtils.isEmpty(rootCbos)) {
					// When no parent field is known, the link end column is used: t_oid with
					// orientation, f_oid without.
					if (StringUtils.isBlank(parentFieldName)) {
						if (treeDefineVO.isOrientation()) {
							parentFieldName = "t_oid";
						} else {
							parentFieldName = "f_oid";
						}
					}
					rootTreeList = cloAndCbo2Trees(rootCbos, valueField, StringUtils.isBlank(rootExpress) ? textField : rootExpress, parentFieldName, treeQuery.isShowCheckBox(), null);
					// The link type, template and level are restored on the shared query because
					// the root lookup may have changed them.
					linkTypeDataQuery.setLinkType(treeDefineVO.getLinkType());
					linkTypeDataQuery.setQueryTemplateName(queryTemplate);
					if (UITreeLoadTypeEnum.ALL.getValue().equalsIgnoreCase(treeDefineVO.getLoadType())) {
						linkTypeDataQuery.setQueryAllLevel(true); // 如果是同步加载，那么就要进行递归的。异步的话，会后续异步取
					}

					queryTreeForLO(rootTreeList, linkTypeDataQuery, parentFieldName, valueField, textField, treeQuery.isShowCheckBox());
				}


				return rootTreeList;
			} else {
				// 把来源数据当成根节点

				if (CollectionUtils.isEmpty(replaceMap)) {
					throw new VciBaseException("根节点没有配置查询条件，也没有来源数据");
				}
				// Without showLinkAbs the source data is the single root: its id is oid, falling
				// back to t_oid, then the empty string, and its attributes are the whole replace
				// map.
				Tree root = new Tree();
				root.setOid(replaceMap.getOrDefault("oid", replaceMap.getOrDefault("t_oid", "")));
				// With an empty value map, plain field names are read from the replace map in
				// lowercase, so the fields in the expression must be written in lowercase to
				// match.
				root.setText(getValueByExpressForBOAndLO(new HashMap<>(), replaceMap, StringUtils.isBlank(rootExpress) ? textField : rootExpress));
				root.setAttributes(replaceMap);
				root.setIndex("0");
				rootTreeList.add(root);

				if (StringUtils.isBlank(parentFieldName)) {
					if (treeDefineVO.isOrientation()) {
						parentFieldName = "t_oid";
					} else {
						parentFieldName = "f_oid";
					}
				}

				linkTypeDataQuery.setLinkType(treeDefineVO.getLinkType());
				linkTypeDataQuery.setQueryTemplateName(queryTemplate);
				if (UITreeLoadTypeEnum.ALL.getValue().equalsIgnoreCase(treeDefineVO.getLoadType())) {
					linkTypeDataQuery.setQueryAllLevel(true); // 如果是同步加载，那么就要进行递归的。异步的话，会后续异步取
				}
				queryTreeForLO(rootTreeList, linkTypeDataQuery, parentFieldName, valueField, textField, treeQuery.isShowCheckBox());
			}
			return rootTreeList;
		} else {
			if (StringUtils.isNotBlank(treeQuery.getParentOid())) {
				if (linkTypeDataQuery.getReplaceMap() == null) {
					linkTypeDataQuery.setReplaceMap(new HashMap<>());
				}
				// For a single-level link load the parent oid is passed to the template under
				// t_oid or f_oid, depending on orientation.
				linkTypeDataQuery.getReplaceMap().put(treeDefineVO.isOrientation() ? "t_oid" : "f_oid", treeQuery.getParentOid());
			}
			// 参照的树，抓一级即可。
			return cloAndCbo2Trees(loService.queryCLOAndBoByLinkType(linkTypeDataQuery), valueField, textField, parentFieldName, treeQuery.isShowCheckBox(), treeQuery.getParentOid());
		}

	}

	// BO递归构建树
	private void queryTreeForBO(List<Tree> rootTreeList, String queryTemplate, List<String> queryFieldList, TreeQueryObject treeQueryObject) {
		for (Tree rootTree : rootTreeList) {
			List<BusinessObject> thisChildren = null;
			Map<String, String> sourceDataMap = rootTree.getAttributes();
			// The node's own attribute map is modified, so the f_oid written here stays in the
			// returned tree.
			sourceDataMap.put("f_oid", rootTree.getOid());
			// 如果有配置模板，那么就直接进行模板的查询
			Map<String, String> conditionMap = new HashMap<>();
			conditionMap.put(treeQueryObject.getParentFieldName(), rootTree.getOid()); // 查子节点的条件
			if (StringUtils.isNotBlank(queryTemplate)) {
				thisChildren = boService.queryCBOByScheme(queryTemplate, conditionMap, sourceDataMap, null, queryFieldList);
			} else {
				thisChildren = boService.queryCBO(sourceDataMap.getOrDefault("btmname", sourceDataMap.getOrDefault("btmName", treeQueryObject.getParentBtmName())), conditionMap, null, queryFieldList);
			}

			// 子节点的上级是这个节点，与关系的树（queryTreeForLO）一样传入它的主键
			List<Tree> childrenTree = cbo2Trees(thisChildren, treeQueryObject.getValueField(), treeQueryObject.getTextField(), treeQueryObject.getParentFieldName(), treeQueryObject.isShowCheckBox(), rootTree.getOid());
			// The node oid comes from valueField, so valueField must yield the value that children
			// store in the parent field, or no children match.
			rootTree.setChildren(childrenTree);
			if (treeQueryObject.isQueryAllLevel() && !CollectionUtils.isEmpty(childrenTree)) {
				queryTreeForBO(childrenTree, queryTemplate, queryFieldList, treeQueryObject);
			}
		}

	}

	// 关系构建树的下一级
	private void queryTreeForLO(List<Tree> rootTreeList, UILinkTypeDataQuery linkTypeDataQuery, String parentFieldName, String valueField, String textField, boolean showCheckBox) {
		for (Tree rootTree : rootTreeList) {
			Map<String, String> conditionMap = new HashMap<>();
			conditionMap.put((linkTypeDataQuery.isDirection() ? "t_oid" : "f_oid"), rootTree.getOid());
			linkTypeDataQuery.setConditionMap(conditionMap);
			linkTypeDataQuery.setParentOid(rootTree.getOid());
			rootTree.setChildren(cloAndCbo2Trees(loService.queryCLOAndBoByLinkType(linkTypeDataQuery), valueField, textField, parentFieldName, showCheckBox, rootTree.getOid()));
		}
	}

	/**
	 * CBO对象集合转换成树
	 *
	 * @param cbos           CBO对象
	 * @param valueField     树的值属性名称
	 * @param textField      树的显示属性名称
	 * @param parentFieldName 子结点属性名称
	 * @param showCheckBox   是否显示复选框
	 * @param parentOid      父节点的主键
	 * @return 树对象
	 */
	private List<Tree> cbo2Trees(Collection<BusinessObject> cbos, String valueField, String textField, String parentFieldName, boolean showCheckBox, String parentOid) {
		// A one-element array lets the lambda increment the counter, since lambdas cannot reassign
		// local variables.
		int[] i = {0}; // 节点序号
		List<Tree> rootList = new ArrayList<>();
		List<Tree> children = new ArrayList<>();
		cbos.stream().forEach(cbo -> {
			Tree tree = new Tree();
			tree.setOid(getValueByExpress(cbo, valueField));
			tree.setText(getValueByExpress(cbo, textField));
			if (StringUtils.isNotBlank(parentFieldName)) {
				tree.setParentId(ObjectTool.getBOAttributeValue(cbo, parentFieldName));
			}
			tree.setAttributes(boService.cbo2Map(cbo));
			tree.setIndex(i[0] + "");
			i[0]++;
			tree.setChecked(showCheckBox);
			// 没有上级或上级就是传入的父节点时，作为根节点
			if (StringUtils.isBlank(tree.getParentId()) || tree.getParentId().equalsIgnoreCase(parentOid)) {
				rootList.add(tree);
			} else {
				children.add(tree);
			}
		});
		// An empty input returns the empty root list without calling Tree.getChildList.
		if (rootList.size() == 0 && children.size() == 0) {
			return rootList;
		}

		return Tree.getChildList(rootList, children);
	}

	/**
	 * BOAndLO对象集合转换成树
	 *
	 * @param boAndLOS           BOAndLO对象
	 * @param valueField     树的值属性名称
	 * @param textField      树的显示属性名称
	 * @param parentFieldName 子结点属性名称
	 * @param showCheckBox   是否显示复选框
	 * @param parentOid      父节点的主键
	 * @return 树对象
	 */
	public List<Tree> cloAndCbo2Trees(Collection<BOAndLO> boAndLOS, String valueField, String textField, String parentFieldName, boolean showCheckBox, String parentOid) {
		int[] i = {0}; // 节点序号
		List<Tree> rootList = new ArrayList<>();
		List<Tree> children = new ArrayList<>();
		boAndLOS.stream().forEach(boAndLO -> {
			Tree tree = new Tree();
			BusinessObject cbo = new BusinessObject();
			cbo = boAndLO.bo;
			LinkObject clo = new LinkObject();
			clo = boAndLO.lo;

			Map<String, String> cloMap = loService.clo2Map(clo);
			Map<String, String> cbo2Map = boService.cbo2Map(cbo);
			if (!CollectionUtils.isEmpty(cbo2Map)) {
				// With parentFieldName "f_oid", the object attribute name becomes "f_oid.name" in
				// the link map.
				cbo2Map.forEach((key, value) -> cloMap.put(parentFieldName + "." + key, value));
			}
			tree.setOid(getValueByExpressForBOAndLO(cloMap, cbo2Map, valueField));
			tree.setText(getValueByExpressForBOAndLO(cloMap, cbo2Map, textField));
			if (StringUtils.isBlank(parentFieldName)) {
				// With no parent field, the parent id is built as link oid + separator + from oid,
				// which has the same form as the link node ids built in getDataForTree.
				tree.setParentId(boAndLO.lo.oid + TREE_NODE_ID_SEP + boAndLO.lo.fromOid);
			} else {
				// A dotted parent field is read from the business object; a plain one is read from
				// the link object.
				if(parentFieldName.contains(".")){
					tree.setParentId(ObjectTool.getBOAttributeValue(cbo,parentFieldName));
				}else{
					tree.setParentId(ObjectTool.getLOAttributeValue(clo, parentFieldName));
				}
			}
			tree.setAttributes(cbo2Map);
			tree.setIndex(i[0] + "");
			i[0]++;
			tree.setChecked(showCheckBox);
			// 没有上级或上级就是传入的父节点时，作为根节点
			if (StringUtils.isBlank(tree.getParentId()) || tree.getParentId().equalsIgnoreCase(parentOid)) {
				rootList.add(tree);
			} else {
				children.add(tree);
			}
		});
		return Tree.getChildList(rootList, children);
	}

	/**
	 * 根据表达式获取值
	 *
	 * @param cbo 业务对象
	 * @param fieldExpress 表达式
	 * @return 表达式对应的值
	 */
	private String getValueByExpress(BusinessObject cbo, String fieldExpress) {
		if (StringUtils.isBlank(fieldExpress)) {
			return "";
		}
		//有表达式，采用表达式转化
		if (fieldExpress.contains("${")) {
			return VciBaseUtil.replaceByFreeMarker(fieldExpress, boService.cbo2Map(cbo));
		}

		List<String> fieldList = VciBaseUtil.str2List(fieldExpress);
		StringBuilder sb = new StringBuilder();
		fieldList.stream().forEach(field -> {
			sb.append(ObjectTool.getBOAttributeValue(cbo, field)).append(" ");
		});

		return sb.toString().trim();
	}

	/**
	 * 根据表达式获取对应的值
	 *
	 * @param valueMap      valueMap
	 * @param boValueMap    boValueMap
	 * @param fieldExpress  fieldExpress
	 * @return 表达式对应的值
	 */
	private String getValueByExpressForBOAndLO(Map<String,String> valueMap, Map<String,String> boValueMap, String fieldExpress) {
		//有表达式，采用表达式转化
		if (fieldExpress.contains("${")) {
			return VciBaseUtil.replaceByFreeMarker(fieldExpress, valueMap);
		}

		List<String> fieldList = VciBaseUtil.str2List(fieldExpress);
		//一律小写
		Map<String, String> valueLowMap = new HashMap<>();
		valueMap.forEach((key, value) -> valueLowMap.put(key.toLowerCase(), value));
		Map<String, String> boLowValueMap = new HashMap<>();
		if (!CollectionUtils.isEmpty(boValueMap)) {
			boValueMap.forEach((key, value) -> boLowValueMap.put(key.toLowerCase(), value));
		}
		StringBuilder sb = new StringBuilder();
		fieldList.stream().forEach(field -> {
			sb.append(valueLowMap.getOrDefault(field, boLowValueMap.getOrDefault(field, ""))).append(" ");
		});

		return sb.toString().trim();
	}

	/**
	 * 把表达式中的每个属性转换为小写后加入查询字段
	 *
	 * @param queryFieldList queryFieldList
	 * @param fieldExpress  fieldExpress
	 */
	private void addQueryField(List<String> queryFieldList,String fieldExpress){
		//有表达式,取其中的参数
		if (fieldExpress.contains("${")) {
			String temp = fieldExpress;
			while (temp.contains("${")) {
				int dollar = temp.indexOf("${");
				int brackets = temp.indexOf("}");
				String tempField = temp.substring(dollar + 2, brackets);
				if (!queryFieldList.contains(tempField.trim().toLowerCase())) {
					queryFieldList.add(tempField.trim().toLowerCase());
				}
				//更新temp
				temp = temp.substring(brackets + 1);
			}
		} else {
			List<String> fieldList = VciBaseUtil.str2List(fieldExpress);
			fieldList.stream().forEach(field -> {
				if (!queryFieldList.contains(field.toLowerCase())) {
					queryFieldList.add(field.toLowerCase());
				}
			});
		}
	}


	/**
	 * 从菜单和列表上保存的时候，有编写前事件，则调用前事件
	 *
	 * @param preEvent preEvent
	 * @param businessType 这个前后事件，是新增？还是编辑？还是删除？
	 */
	@Override
	public BaseResult callPreEvent(BaseModelDTOList baseModelDTOList,BaseLinkModelDTOList baseLinkModelDTOList,String preEvent,VciChangeDocumentTypeEnum businessType) throws VciBaseException {
		if ((baseModelDTOList == null || CollectionUtils.isEmpty(baseModelDTOList.getDataList())) &&(baseLinkModelDTOList == null || CollectionUtils.isEmpty(baseLinkModelDTOList.getDataList()))) {
			return BaseResult.success();
		}
		String btmType = (baseModelDTOList != null && !CollectionUtils.isEmpty(baseModelDTOList.getDataList())) ? baseModelDTOList.getDataList().get(0).getBtmname() : null;
		String linkType =(baseLinkModelDTOList != null && !CollectionUtils.isEmpty(baseLinkModelDTOList.getDataList())) ?  baseLinkModelDTOList.getDataList().get(0).getLinkType() : null;

		if (StringUtils.isNotBlank(preEvent)) {
			Method method = null;
			Object bean = null;
			String beanName = null;
			String methodName = null;
			if (preEvent.contains("#")) {
				// 如果是bean注入
				beanName = preEvent.split("#")[0];
				methodName = preEvent.split("#")[1];
				String configMsg = "配置的前置事件有误，需要 bean的名字#方法名字  这种形式，其中这个bean需要加@Component或者@Service的注解.如果注解里没有指定名称，默认为这个class的名称(且第一个字母变小写)";
				if (StringUtils.isBlank(beanName) || StringUtils.isBlank(methodName)) {
					throw new VciBaseException(configMsg);
				}
				bean = ApplicationContextProvider.getBean(beanName);
				if (bean == null) {
					throw new VciBaseException(configMsg);
				}
				// The annotation check guards the bean path; the class path checks the same
				// annotation on the loaded class.
				if (ApplicationContextProvider.getApplicationContext().findAnnotationOnBean(beanName, VciChangeDataPlugin.class) == null) {
					throw new VciBaseException("{0}这个组件没有{1}注解，不能作为事件调用", new String[]{beanName, VciChangeDataPlugin.class.getSimpleName()});
				}
				method = VciBaseUtil.getMethodByName(bean.getClass(), methodName);
				if (method == null) {
					throw new VciBaseException("{0}这个组件中没有找到{1}的方法，请开发者确认", new String[]{beanName, methodName});
				}
			} else if (preEvent.contains(".")) {
				beanName = preEvent.substring(0, preEvent.lastIndexOf("."));
				methodName = preEvent.substring(preEvent.lastIndexOf(".") + 1);
				Class classInstance = null;
				try {
					// The class is loaded without running its static initializers; only
					// newInstance below initializes and constructs it.
					classInstance = Class.forName(beanName, false, UIDataServiceImpl.class.getClassLoader());
				} catch (ClassNotFoundException e) {
					throw new VciBaseException(LangBaseUtil.getErrorMsg(e), new String[]{beanName, methodName}, e);
				}
				if (!classInstance.isAnnotationPresent(VciChangeDataPlugin.class)) {
					throw new VciBaseException("{0}这个组件没有{1}注解，不能作为事件调用", new String[]{beanName, VciChangeDataPlugin.class.getSimpleName()});
				}
				try {
					bean = classInstance.newInstance();
				} catch (Throwable e) {
					throw new VciBaseException(LangBaseUtil.getErrorMsg(e), new String[]{beanName, methodName}, e);
				}
				method = VciBaseUtil.getMethodByName(classInstance, methodName);
				if (method == null) {
					throw new VciBaseException("{0}这个组件中没有找到{1}的方法，请开发者确认", new String[]{beanName, methodName});
				}
			} else {
				throw new VciBaseException("前置事件的全路径配置错误，需要class的全路径+方法名字，目前的配置是{0}，请开发者确认", new String[]{preEvent});
			}
			try {
				// The configured method gets the business list when it has entries, otherwise the
				// link list, and its return value is cast to BaseResult and returned as is, failed
				// or not.
				return (BaseResult) method.invoke(bean, (baseModelDTOList != null && !CollectionUtils.isEmpty(baseModelDTOList.getDataList())) ? baseModelDTOList : baseLinkModelDTOList); // 调用前事件

			} catch (Throwable e) {
				throw new VciBaseException(LangBaseUtil.getErrorMsg(e), new String[]{beanName, methodName}, e);
			}
		} else {
			Map<String, Object> beanMap = ApplicationContextProvider.getApplicationContext().getBeansWithAnnotation(VciChangeDataPlugin.class);
			if (!CollectionUtils.isEmpty(beanMap)) {
				beanMap.forEach((beanName, bean) -> {
					Method[] methods = bean.getClass().getMethods();
					List<Method> hasBeforeMethods = Arrays.stream(methods).filter(m -> m.isAnnotationPresent(VciChangeDataBefore.class)).collect(Collectors.toList());
					if (!CollectionUtils.isEmpty(hasBeforeMethods)) {
						hasBeforeMethods.stream().forEach(method -> {
							VciChangeDataBefore before = method.getAnnotation(VciChangeDataBefore.class);
							if (before == null) {
								before = method.getDeclaredAnnotation(VciChangeDataBefore.class);
							}

							// The annotation's btmType is compared with the business type for
							// business lists and with the link type for link lists, and changeType
							// must equal businessType exactly.
							if (StringUtils.isNotBlank(btmType) && before.btmType().equals(btmType) && before.changeType().equals(businessType)) {
								try {
									BaseResult result = (BaseResult) method.invoke(bean, baseModelDTOList); // 调用前事件
									// A failed result is thrown inside the try, so the catch below
									// rewraps it with the bean and method name.
									if (!result.isSuccess()) {
										throw new VciBaseException(result.getMsg(), result.getMsgObjs());
									}
								} catch (Throwable e) {
									throw new VciBaseException(LangBaseUtil.getErrorMsg(e), new String[]{beanName, method.getName()}, e);
								}
							}
							if (StringUtils.isNotBlank(linkType) && before.btmType().equals(linkType) && before.changeType().equals(businessType)) {
								try {
									BaseResult result = (BaseResult) method.invoke(bean, baseLinkModelDTOList); // 调用前事件
									if (!result.isSuccess()) {
										throw new VciBaseException(result.getMsg(), result.getMsgObjs());
									}
								} catch (Throwable e) {
									throw new VciBaseException(LangBaseUtil.getErrorMsg(e), new String[]{beanName, method.getName()}, e);
								}
							}
						});
					}
				});
			}
			return BaseResult.success();
		}
	}


	/**
	 * 从菜单和列表上保存的时候，有编写后事件，则调用后事件
	 *
	 * @param postEvent postEvent
	 * @param businessType businessType
	 */
	@Override
	public BaseResult callPostEvent(Collection<BusinessObject> cbos, Collection<LinkObject> clos, String postEvent, VciChangeDocumentTypeEnum businessType) throws VciBaseException {
		if(CollectionUtils.isEmpty(cbos) && CollectionUtils.isEmpty(clos)){
			return BaseResult.success();
		}
		// The type of the first object decides the event type; mixed collections are treated as if
		// every entry had that type.
		String btmType =  !CollectionUtils.isEmpty(cbos) ? cbos.stream().findFirst().get().btName : null;
		String linkType =  !CollectionUtils.isEmpty(clos) ? clos.stream().findFirst().get().ltName : null;
		if (StringUtils.isNotBlank(postEvent)) {
			Method method = null;
			Object bean = null;
			String beanName = null;
			String methodName = null;
			if (postEvent.contains("#")) {
				// 如果是bean注入
				beanName = postEvent.split("#")[0];
				methodName = postEvent.split("#")[1];
				String configMsg = "配置的后置事件有误，需要 bean的名字#方法名字  这种形式，其中这个bean需要加@Component或者@Service的注解.如果注解里没有指定名称，默认为这个class的名称(且第一个字母变小写)";
				if (StringUtils.isBlank(beanName) || StringUtils.isBlank(methodName)) {
					throw new VciBaseException(configMsg);
				}
				bean = ApplicationContextProvider.getBean(beanName);
				if (bean == null) {
					throw new VciBaseException(configMsg);
				}
				if (ApplicationContextProvider.getApplicationContext().findAnnotationOnBean(beanName, VciChangeDataPlugin.class) == null) {
					throw new VciBaseException("{0}这个组件没有{1}注解，不能作为事件调用", new String[]{beanName, VciChangeDataPlugin.class.getSimpleName()});
				}
				method = VciBaseUtil.getMethodByName(bean.getClass(), methodName);
				if (method == null) {
					throw new VciBaseException("{0}这个组件中没有找到{1}的方法，请开发者确认", new String[]{beanName, methodName});
				}
			} else if (postEvent.contains(".")) {
				beanName = postEvent.substring(0, postEvent.lastIndexOf("."));
				methodName = postEvent.substring(postEvent.lastIndexOf(".") + 1);
				Class classInstance = null;
				try {
					classInstance = Class.forName(beanName, false, UIDataServiceImpl.class.getClassLoader());
				} catch (ClassNotFoundException e) {
					throw new VciBaseException(LangBaseUtil.getErrorMsg(e), new String[]{beanName, methodName}, e);
				}
				if (!classInstance.isAnnotationPresent(VciChangeDataPlugin.class)) {
					throw new VciBaseException("{0}这个组件没有{1}注解，不能作为事件调用", new String[]{beanName, VciChangeDataPlugin.class.getSimpleName()});
				}
				try {
					bean = classInstance.newInstance();
				} catch (Throwable e) {
					throw new VciBaseException(LangBaseUtil.getErrorMsg(e), new String[]{beanName, methodName}, e);
				}
				method = VciBaseUtil.getMethodByName(classInstance, methodName);
				if (method == null) {
					throw new VciBaseException("{0}这个组件中没有找到{1}的方法，请开发者确认", new String[]{beanName, methodName});
				}
			} else {
				throw new VciBaseException("后置事件的全路径配置错误，需要class的全路径+方法名字，目前的配置是{0}，请开发者确认", new String[]{postEvent});
			}
			try {
				// The configured method gets the business objects when present, otherwise the
				// links.
				return (BaseResult) method.invoke(bean, !CollectionUtils.isEmpty(cbos) ? cbos : clos); // 调用后事件
			} catch (Throwable e) {
				throw new VciBaseException(LangBaseUtil.getErrorMsg(e), new String[]{beanName, methodName}, e);
			}
		} else {
			Map<String, Object> beanMap = ApplicationContextProvider.getApplicationContext().getBeansWithAnnotation(VciChangeDataPlugin.class);
			if (!CollectionUtils.isEmpty(beanMap)) {
				beanMap.forEach((beanName, bean) -> {
					Method[] methods = bean.getClass().getMethods();
					List<Method> hasBeforeMethods = Arrays.stream(methods).filter(m -> m.isAnnotationPresent(VciChangeDataAfter.class)).collect(Collectors.toList());
					if (!CollectionUtils.isEmpty(hasBeforeMethods)) {
						hasBeforeMethods.stream().forEach(method -> {
							VciChangeDataAfter after = method.getAnnotation(VciChangeDataAfter.class);
							if (after == null) {
								after = method.getDeclaredAnnotation(VciChangeDataAfter.class);
							}
							if (StringUtils.isNotBlank(btmType) && after.btmType().equals(btmType) && after.changeType().equals(businessType)) {
								try {
									BaseResult result = (BaseResult) method.invoke(bean, cbos); // 调用后事件
									if (!result.isSuccess()) {
										throw new VciBaseException(result.getMsg(), result.getMsgObjs());
									}
								} catch (Throwable e) {
									throw new VciBaseException(LangBaseUtil.getErrorMsg(e), new String[]{beanName, method.getName()}, e);
								}
							}
							if (StringUtils.isNotBlank(linkType) && after.btmType().equals(linkType) && after.changeType().equals(businessType)) {
								try {
									BaseResult result = (BaseResult) method.invoke(bean, clos); // 调用后事件
									if (!result.isSuccess()) {
										throw new VciBaseException(result.getMsg(), result.getMsgObjs());
									}
								} catch (Throwable e) {
									throw new VciBaseException(LangBaseUtil.getErrorMsg(e), new String[]{beanName, method.getName()}, e);
								}
							}
						});
					}
				});
			}
			return BaseResult.success();

		}

	}


	/**
	 * FormDataDTO 转换成BaseModelDTOList
	 *
	 * @param formDataDTO 要保存/编辑的数据
	 */
	@Override
	public BaseModelDTOList formData2DTOList(FormDataDTO formDataDTO) {
		BaseModelDTOList modelDTOList=new BaseModelDTOList();

		BaseModelDTO modelDTO = new BaseModelDTO();
		BeanUtil.convert(formDataDTO, modelDTO);
		modelDTO.setData(formDataDTO.getData());
		List<BaseModelDTO> modelDTOS=new ArrayList<>();
		modelDTOS.add(modelDTO);
		modelDTOList.setDataList(modelDTOS);
		return modelDTOList;
	}

	@Override
	public BaseLinkModelDTOList formLinkData2DTOList(FormLinkDataDTO formLinkDataDTO) {
		BaseLinkModelDTOList modelDTOList=new BaseLinkModelDTOList();
		BaseLinkModelDTO modelDTO = new BaseLinkModelDTO();

		modelDTO.setData(formLinkDataDTO.getData());
		BeanUtil.convert(formLinkDataDTO, modelDTO);
		List<BaseLinkModelDTO> linkModelDTOS=new ArrayList<>();
		linkModelDTOS.add(modelDTO);
		modelDTOList.setDataList(linkModelDTOS);
		return modelDTOList;
	}

	@Override
	public BaseModelDTOList formDataList2DTOList(FormDataDTOList formDataDTOList) {
		BaseModelDTOList modelDTOList=new BaseModelDTOList();
		List<BaseModelDTO> modelDTOS=new ArrayList<>();
		modelDTOS.stream().findAny().orElseGet(()->{
			return null;
		});
		formDataDTOList.getFormDataDTOS().forEach(formDataDTO->{
			BaseModelDTO modelDTO = new BaseModelDTO();
			BeanUtil.convert(formDataDTO, modelDTO);
			modelDTO.setData(formDataDTO.getData());
			modelDTOS.add(modelDTO);
		});
		modelDTOList.setDataList(modelDTOS);
		return modelDTOList;
	}


	@Override
	public BaseLinkModelDTOList formLinkDataList2DTOList(FormLinkDataDTOList formLinkDataDTOList) {
		BaseLinkModelDTOList modelDTOList=new BaseLinkModelDTOList();

		List<BaseLinkModelDTO> modelDTOS=new ArrayList<>();
		formLinkDataDTOList.getDataDTOList().forEach(formDataDTO->{
			BaseLinkModelDTO modelDTO = new BaseLinkModelDTO();
			BeanUtil.convert(formDataDTO, modelDTO);
			modelDTO.setData(formDataDTO.getData());
			modelDTOS.add(modelDTO);
		});
		modelDTOList.setDataList(modelDTOS);
		return modelDTOList;
	}


	/**
	 * 保存提交
	 * 1、执行前事件
	 * 2、执行动作
	 * 3、执行后事件
	 *
	 * @param formDataDTO 要保存/编辑的数据
	 */
	@Override
	public BaseResult<Map<String,Object>> addSave(FormDataDTO formDataDTO) throws VciBaseException {
		VciBaseUtil.alertNotNull(new Object[]{formDataDTO, "添加的数据对象", formDataDTO.getBtmname(), "业务类型的名称", formDataDTO.getFormDefineId(), "表单定义的编号"});
        UIFormDefineVO formDefineVO = uiEngineService.getFormById(formDataDTO.getBtmname(), formDataDTO.getFormDefineId()); // 表单信息
		String preEvent = formDataDTO.getPreEvent(); // preevent 前事件的配置
		BaseModelDTOList modelDTOList = formData2DTOList(formDataDTO);
		BaseResult beforeResult = callPreEvent(modelDTOList, null, preEvent, VciChangeDocumentTypeEnum.ADD); // 调用前事件
		if (!beforeResult.isSuccess()) {
			return beforeResult;
		}

		// 可能是表单提过来的，做一次处理
		BaseResult<BusinessObject> resultCbo = wrapperCbo(formDataDTO, formDefineVO, false, false, false);
		if (!resultCbo.isSuccess()) {
			return BaseResult.fail(resultCbo.getMsg(), resultCbo.getMsgObjs());
		}
		BaseResult<Map<String,Object>> result = BaseResult.success();
		BusinessObject  afterCBO = null;
		try {
			// Both flags are false: this is a plain create, not a new revision or version.
			BusinessObject  resultBO = platformClientUtil.getBOFService().createBusinessObject(resultCbo.getObj(), false, false);
			afterCBO = new BusinessObject();
			afterCBO = resultBO;
			result.setObj(boService.cbo2Map(afterCBO));
		} catch (PLException vciError) {
			throw WebUtil.getVciBaseException(vciError);
		}

		//发布保存的附件
		if(!CollectionUtils.isEmpty(formDataDTO.getReleaseFileOids())){
			// Files are released against the type and oid of the object returned by the platform,
			// so they follow the created row.
			fileObjectService.releasedFile(afterCBO.btName,afterCBO.oid,formDataDTO.getReleaseFileOids());
		}

		// 调用后事件
		String afterEvent = formDataDTO.getPostEvent(); // postevent 后事件的配置
		try {
			callPostEvent(Arrays.stream(new BusinessObject[]{afterCBO}).collect(Collectors.toList()), null ,afterEvent, VciChangeDocumentTypeEnum.ADD); // 调用后事件
		} catch (Throwable e) {
			// 手动删除数据
			try {
				//使用强制删除
				platformClientUtil.getBOFService().deleteBusinessObject(afterCBO,1);
			} catch (PLException vciError) {
				throw WebUtil.getVciBaseException(vciError);
			}
			throw new VciBaseException(LangBaseUtil.getErrorMsg(e), new String[]{}, e);

		}

		return result;
	}


	/**
	 * formData封装成CBO或者取编辑的CBO
	 *
	 * @param formDataDTO formDataDTO
	 * @param formDefineVO formDefineVO
	 * @param editFlag 是否编辑
	 * @param newRevision newRevision
	 * @param newVersion newVersion
	 * @return BaseResult
	 */
	private BaseResult<BusinessObject> wrapperCbo(FormDataDTO formDataDTO, UIFormDefineVO formDefineVO, boolean editFlag, boolean newRevision, boolean newVersion){
		// 可能是表单提过来的，做一次处理
		Map<String, String> data = formDataDTO.getData();
		Map<String, String> dataLow = new HashMap<>();
		data.forEach((key, value) -> dataLow.put(key.toLowerCase(), value));
		// 仅在编辑和版本号升级的时候才会用到
		String oid = formDataDTO.getOid();
		// The ts is the timestamp of the version the user edited and is used only for the
		// staleness check below.
		Date ts = formDataDTO.getTs();
		if (editFlag && StringUtils.isBlank(oid)) {
			throw new VciBaseException("修改的时候，数据的主键不能为空");
		}
		// 如果是升级则要求copyfromversion必填
		if ((newRevision || newRevision) && StringUtils.isBlank(formDataDTO.getCopyFromVersion())) {
			throw new VciBaseException("升版的时候，老版本数据的主键不能为空");
		}

		// 编辑时要求修改的数据是最新的
		if (editFlag && ts != null) {
			Map<String, String> conditionMap = WebUtil.getOidQuery(oid);
			// The oid and the ts, formatted to milliseconds such as "2000-01-31 08:05:09.123",
			// must both match; a count of zero means the object changed or no longer exists.
			conditionMap.put("ts", VciDateUtil.date2Str(ts, "yyyy-MM-dd HH:mm:ss.SSS"));
			conditionMap.put("oid", oid);

			if (boService.queryCount(formDefineVO.getBtmType(), conditionMap) == 0) {
				throw new VciBaseException("数据不是最新的，建议您刷新后重新操作");
			}

		}
		Map<String, String> baseDataMap = formDataDTO2MapLow(formDataDTO);
		Map<String, String> allDataMapLow = new HashMap<>();
		allDataMapLow.putAll(dataLow);
		// Base fields are put in after the dynamic data, so a base field wins when both hold the
		// same key.
		allDataMapLow.putAll(baseDataMap);
		BaseResult result = checkRequired(formDefineVO, null, allDataMapLow);
		if (!result.isSuccess()) {
			return result;
		}
		result = checkUnique(formDefineVO, null, allDataMapLow, editFlag); // 校验唯一
		if (!result.isSuccess()) {
			return result;
		}
		// The dynamic and base maps are passed separately because setValueToCbo treats base fields
		// differently on new objects.
		BusinessObject cbo = createOrGetCbo(dataLow, baseDataMap, editFlag, newRevision, newVersion);
		return BaseResult.success(cbo);
	}


	/**
	 * BusinessObject 封装成BaseModel
	 *
	 * @param cbo BusinessObject
	 */
	@Override
	public BaseModel cbo2BaseModel(BusinessObject cbo){
		BaseModel baseModel = new BaseModel();
		baseModel.setOid(cbo.oid);
		baseModel.setNameOid(cbo.nameoid);
		baseModel.setRevisionOid(cbo.revisionid);
		baseModel.setBtmname(cbo.btName);
		baseModel.setLastR(String.valueOf(cbo.isLastR));
		baseModel.setLastV(String.valueOf(cbo.isLastV));
		baseModel.setFirstR(String.valueOf(cbo.isFirstR));
		baseModel.setFirstV(String.valueOf(cbo.isFirstV));
		baseModel.setCreator(cbo.creator);

		try {
			// Any failure while converting the three timestamps is ignored and leaves them unset;
			// the remaining fields are copied afterwards regardless.
			baseModel.setCreateTime(new Date(cbo.createTime));
			baseModel.setLastModifyTime(new Date(cbo.modifyTime));
			baseModel.setTs(new Date(cbo.ts));
		} catch (Throwable e) {
		}
		baseModel.setLastModifier(cbo.modifier);
		baseModel.setRevisionRule(cbo.revisionRule);
		baseModel.setVersionRule(cbo.versionRule);
		baseModel.setRevisionSeq(cbo.revisionSeq);
		baseModel.setRevisionValue(cbo.revisionValue);
		baseModel.setVersionSeq(cbo.versionSeq);
		baseModel.setVersionValue(cbo.versionValue);
		baseModel.setLcStatus(cbo.lcStatus);
		baseModel.setId(cbo.id);
		baseModel.setName(cbo.name);
		baseModel.setDescription(cbo.description);
		baseModel.setOwner(cbo.owner);
		baseModel.setCopyFromVersion(cbo.fromVersion);
		return baseModel;
	}

	@Override
	public Map<String,String> formDataDTO2MapLow(FormDataDTO formDataDTO){
		Map<String,String> data=new HashMap<>();
		BaseModel baseModel = (BaseModel) formDataDTO;

		Map<String, String> map = WebUtil.objectToMapString(baseModel);
		if(!CollectionUtils.isEmpty(map)){
			map.forEach((key, value) -> data.put(key.toLowerCase(), value));
		}
		return data;
	}

	@Override
	public Map<String,String> formLinkDataDTO2MapLow(FormLinkDataDTO formLinkDataDTO){
		Map<String,String> data=new HashMap<>();
		BaseLinkModelDTO baseModel = (BaseLinkModelDTO) formLinkDataDTO;

		Map<String, String> map = WebUtil.objectToMapString(baseModel);
		if(!CollectionUtils.isEmpty(map)){
			map.forEach((key, value) -> data.put(WebLoServiceImpl.LO_BASE_FIELD_MAP.getOrDefault(key.toLowerCase(),key.toLowerCase()), value));
		}
		return data;
	}

	/**
	 * 获取下一个的版本值
 	 * @param baseModel baseModel
	 * @return RevisionDataInfo
	 */
	@Override
	public RevisionDataInfo getNextRevision(OsBtmTypeVO btmTypeVO, BaseModel baseModel) {
		try {
			if(baseModel.getRevisionValue()==null){
				baseModel.setRevisionValue("");
			}
			return changeRevisionValueInfoToObject(platformClientUtil.getBOFactoryService().getNextRevisionValueObject(WebUtil.getTableName(btmTypeVO.getId()), baseModel.getNameOid(), btmTypeVO.getRevisionRuleId(), btmTypeVO.isInputRevisionFlag(), baseModel.getRevisionValue()));
		} catch (PLException vciError) {
			throw WebUtil.getVciBaseException(vciError);
		}
	}

	/**
	 * Copies only revisionVal and revisionSeq, so callers can rely on nothing else in the result.
	 */
	private RevisionDataInfo changeRevisionValueInfoToObject(RevisionDataInfo info){
		RevisionDataInfo object = new RevisionDataInfo();
		object.revisionVal = info.revisionVal;
		object.revisionSeq = info.revisionSeq;
		return object;
	}
	/**
	 * 下一个的版次值
	 *
	 * @param baseModel baseModel
	 */
	@Override
	public VersionDataInfo getNextVersion(OsBtmTypeVO btmTypeVO, BaseModel baseModel) {

		try {
			return changeRevisionValueInfoToObject(platformClientUtil.getBOFactoryService().getNextVersionValue(WebUtil.getTableName(btmTypeVO.getId()), baseModel.getRevisionOid(), baseModel.getNameOid(), WebUtil.getInt(btmTypeVO.getVersionRule())));
		} catch (PLException vciError) {
			throw WebUtil.getVciBaseException(vciError);
		}
	}

	/**
	 * Copies only versionVal and versionSeq from the platform's answer.
	 */
	private VersionDataInfo changeRevisionValueInfoToObject(VersionDataInfo info){
		VersionDataInfo object = new VersionDataInfo();
		object.versionVal = info.versionVal;
		object.versionSeq = info.versionSeq;
		return object;
	}

	/**
	 * 版次值的第一个值
	 *
	 * @param versionRule versionRule
	 */
	@Override
	public String getFirstVersion(String versionRule) {
		if ("0".equalsIgnoreCase(versionRule)) {
			return "1";
		}
		if ("1".equalsIgnoreCase(versionRule)) {
			return "a";
		}
		if ("2".equalsIgnoreCase(versionRule)) {
			return "0";
		}
		return "";
	}


	/**
	 * 批量保存提交
	 * 1、执行前事件
	 * 2、执行动作
	 * 3、执行后事件
	 *
	 * @param formDataDTOList formDataDTOList
	 * @return BaseResult<String>
	 */
	@Override
	public BaseResult<String> batchAddSave(FormDataDTOList formDataDTOList) throws VciBaseException {
		VciBaseUtil.alertNotNull(new Object[]{formDataDTOList, "要添加的数据", formDataDTOList.getFormDataDTOS(), "要添加的数据"});
		FormDataDTO firstFormDataDTO=formDataDTOList.getFormDataDTOS().stream().findFirst().get();
		UIFormDefineVO formDefineVO = uiEngineService.getFormById(firstFormDataDTO.getBtmname(), firstFormDataDTO.getFormDefineId()); // 表单信息
		String preEvent = firstFormDataDTO.getPreEvent(); // preevent 前事件的配置
		BaseModelDTOList modelDTOList = formDataList2DTOList(formDataDTOList);
		BaseResult beforeResult = callPreEvent(modelDTOList, null, preEvent, VciChangeDocumentTypeEnum.ADD); // 调用前事件
		if (!beforeResult.isSuccess()) {
			return beforeResult;
		}

		List<BusinessObject> addBos=new ArrayList<>();
		List<BusinessObject> afterBOs=new ArrayList<>();
		List<BusinessObject> afterCBOs=new ArrayList<>();
		Map<String,List<String>> releasedFileOids=new HashMap<>();
		// 可能是表单提过来的，做一次处理
		for (FormDataDTO formDataDTO:formDataDTOList.getFormDataDTOS()) {
			BaseResult<BusinessObject> resultCbo = wrapperCbo(formDataDTO, formDefineVO, false, false, false);
			if (!resultCbo.isSuccess()) {
				return BaseResult.fail(resultCbo.getMsg(), resultCbo.getMsgObjs());
			}
			addBos.add(resultCbo.getObj());
			//发布保存的附件
			if(!CollectionUtils.isEmpty(formDataDTO.getReleaseFileOids())){
				// Files are keyed by the oid built before creation, and released later under the
				// first entry's type.
				releasedFileOids.put(resultCbo.getObj().oid,formDataDTO.getReleaseFileOids());
			}
		}

		try {
			BusinessObject[] resultBOs =platformClientUtil.getBOFService().batchCreateBusinessObject(addBos.toArray(new BusinessObject[0]), false, false);
			afterBOs = Arrays.stream(resultBOs).collect(Collectors.toList());
			Arrays.stream(resultBOs).forEach(bo->{
				BusinessObject cbo = new BusinessObject();
				cbo=bo;
				afterCBOs.add(cbo);
			});
		} catch (PLException vciError) {
			throw WebUtil.getVciBaseException(vciError);
		}


		//发布保存的附件
		if(!CollectionUtils.isEmpty(releasedFileOids)){
			releasedFileOids.forEach((oid,fileOids)->{
				fileObjectService.releasedFile(firstFormDataDTO.getBtmname(),oid,fileOids);
			});
		}
		// 调用后事件
		String afterEvent = firstFormDataDTO.getPostEvent(); // postevent 后事件的配置
		try {
			callPostEvent(afterCBOs, null ,afterEvent, VciChangeDocumentTypeEnum.ADD); // 调用后事件
		} catch (Throwable e) {
			// 手动删除数据
			try {
				// Rollback goes through the factory service with mode 1, unlike addSave, which
				// deletes one object through the BOF service.
				platformClientUtil.getBOFactoryService().batchDeleteBusinessObject(afterBOs.toArray(new BusinessObject[0]),1);
			} catch (PLException vciError) {
				throw WebUtil.getVciBaseException(vciError);
			}
			throw new VciBaseException(LangBaseUtil.getErrorMsg(e), new String[]{}, e);

		}

		BaseResult result =  BaseResult.success();
		result.setData(afterBOs.stream().map(s->s.oid).collect(Collectors.toList()));
		return result;

	}


	/**
	 * 表单编辑保存
	 * 1、执行前事件
	 * 2、执行动作
	 * 3、执行后事件
	 *
	 * @param formDataDTO formDataDTO
	 */
	@Override
	public BaseResult<Map<String,Object>> editSave(FormDataDTO formDataDTO) throws VciBaseException {
		VciBaseUtil.alertNotNull(new Object[]{formDataDTO, "修改的数据对象", formDataDTO.getBtmname(), "业务类型的名称", formDataDTO.getFormDefineId(), "表单定义的编号"});
        UIFormDefineVO formDefineVO = uiEngineService.getFormById(formDataDTO.getBtmname(), formDataDTO.getFormDefineId()); // 表单信息
		String preEvent = formDataDTO.getPreEvent(); // preevent 前事件的配置

		BaseModelDTOList modelDTOList = formData2DTOList(formDataDTO);
		BaseResult beforeResult = callPreEvent(modelDTOList, null, preEvent, VciChangeDocumentTypeEnum.EDIT); // 调用前事件
		if (!beforeResult.isSuccess()) {
			return beforeResult;
		}


		// 可能是表单提过来的，做一次处理
		BaseResult<BusinessObject> resultCbo = wrapperCbo(formDataDTO, formDefineVO, true, false, false);
		if (!resultCbo.isSuccess()) {
			return BaseResult.fail(resultCbo.getMsg(), resultCbo.getMsgObjs());
		}

		BaseResult<Map<String,Object>> result=BaseResult.success();
		try {
			platformClientUtil.getBOFService().updateBusinessObject(resultCbo.getObj());
			// The returned map comes from the object that was sent for update, not from a re-read.
			result.setObj(boService.cbo2Map(resultCbo.getObj()));
		} catch (PLException vciError) {
			throw WebUtil.getVciBaseException(vciError);
		}
		//发布保存的附件
		if(!CollectionUtils.isEmpty(formDataDTO.getReleaseFileOids())){
			fileObjectService.releasedFile(resultCbo.getObj().btName,resultCbo.getObj().oid,formDataDTO.getReleaseFileOids());
		}
		// 调用后事件
		String afterEvent = formDataDTO.getPostEvent(); // postevent 后事件的配置
		try {
			callPostEvent(Arrays.stream(new BusinessObject[]{resultCbo.getObj()}).collect(Collectors.toList()), null ,afterEvent, VciChangeDocumentTypeEnum.EDIT); // 调用后事件
		} catch (Throwable e) {
			throw new VciBaseException(LangBaseUtil.getErrorMsg(e), new String[]{}, e);
		}

		return result;

	}

	/**
	 * 表单上版本升级
	 * 1、执行前事件
	 * 2、执行动作
	 * 3、执行后事件
	 *
	 * @param formDataDTO formDataDTO
	 * @return BaseResult<Map < String, Object>>
	 */
	@Override
	public BaseResult<Map<String, Object>> upRevision(FormDataDTO formDataDTO) throws VciBaseException {
		// 升版本或者升版次要求copyfromversion必填
		VciBaseUtil.alertNotNull(new Object[]{formDataDTO, "修改的数据对象", formDataDTO.getBtmname(), "业务类型的名称", formDataDTO.getFormDefineId(), "表单定义的编号", formDataDTO.getCopyFromVersion(), "老版本的主键"});
		UIFormDefineVO formDefineVO = uiEngineService.getFormById(formDataDTO.getBtmname(), formDataDTO.getFormDefineId()); // 表单信息

		String preEvent = formDataDTO.getPreEvent(); // preevent 前事件的配置
		BaseModelDTOList modelDTOList = formData2DTOList(formDataDTO);
		BaseResult beforeResult = callPreEvent(modelDTOList, null, preEvent, VciChangeDocumentTypeEnum.UPREVISION); // 调用前事件
		if (!beforeResult.isSuccess()) {
			return beforeResult;
		}

		// 可能是表单提过来的，做一次处理
		BaseResult<BusinessObject> resultCbo = wrapperCbo(formDataDTO, formDefineVO, false, !formDataDTO.isUpVersion(), formDataDTO.isUpVersion());
		if (!resultCbo.isSuccess()) {
			return BaseResult.fail(resultCbo.getMsg(), resultCbo.getMsgObjs());
		}
		BaseResult<Map<String,Object>> result =BaseResult.success();

		try {
			BusinessObject bo = platformClientUtil.getBOFService().createBusinessObject(resultCbo.getObj(), !formDataDTO.isUpVersion(), formDataDTO.isUpVersion());
			BusinessObject afterCbo = new BusinessObject();
			afterCbo=bo;
			result.setObj(boService.cbo2Map(afterCbo));
		} catch (PLException vciError) {
			throw WebUtil.getVciBaseException(vciError);
		}
		//发布保存的附件
		if(!CollectionUtils.isEmpty(formDataDTO.getReleaseFileOids())){
			fileObjectService.releasedFile(resultCbo.getObj().btName,resultCbo.getObj().oid,formDataDTO.getReleaseFileOids());
		}
		// 调用后事件
		String afterEvent = formDataDTO.getPostEvent(); // postevent 后事件的配置
		try {
			callPostEvent(Arrays.stream(new BusinessObject[]{resultCbo.getObj()}).collect(Collectors.toList()), null,afterEvent, VciChangeDocumentTypeEnum.UPREVISION); // 调用后事件
		} catch (Throwable e) {
			throw new VciBaseException(LangBaseUtil.getErrorMsg(e), new String[]{}, e);
		}

		return result;

	}

	/**
	 * 简单列表编辑保存
	 * 1、执行前事件
	 * 2、执行动作
	 * 3、执行后事件
	 *
	 * @param formDataDTOList formDataDTOList
	 */
	@Override
	public BaseResult<String> batchEditSave(FormDataDTOList formDataDTOList) throws VciBaseException {
		VciBaseUtil.alertNotNull(new Object[]{formDataDTOList, "要修改的数据", formDataDTOList.getFormDataDTOS(), "要修改的数据"});
		FormDataDTO firstFormDataDTO=formDataDTOList.getFormDataDTOS().stream().findFirst().get();
		UIFormDefineVO formDefineVO = uiEngineService.getFormById(firstFormDataDTO.getBtmname(), firstFormDataDTO.getFormDefineId()); // 表单信息
		String preEvent = firstFormDataDTO.getPreEvent(); // preevent 前事件的配置

		BaseModelDTOList modelDTOList = formDataList2DTOList(formDataDTOList);
		BaseResult beforeResult = callPreEvent(modelDTOList, null, preEvent, VciChangeDocumentTypeEnum.EDIT); // 调用前事件
		if (!beforeResult.isSuccess()) {
			return beforeResult;
		}
		List<BusinessObject> updateCBOS=new ArrayList<>();
		Map<String,List<String>> releasedFileOids=new HashMap<>();
		for (FormDataDTO formDataDTO:formDataDTOList.getFormDataDTOS()) {
			// 可能是表单提过来的，做一次处理
			BaseResult<BusinessObject> resultCbo = wrapperCbo(formDataDTO, formDefineVO, true, false, false);
			if (!resultCbo.isSuccess()) {
				return BaseResult.fail(resultCbo.getMsg(), resultCbo.getMsgObjs());
			}
			updateCBOS.add(resultCbo.getObj());
			//发布保存的附件
			if(!CollectionUtils.isEmpty(formDataDTO.getReleaseFileOids())){
				releasedFileOids.put(resultCbo.getObj().oid,formDataDTO.getReleaseFileOids());
			}
		}
		try {
			platformClientUtil.getBOFactoryService().batchUpdateBusinessObject(updateCBOS.toArray(new BusinessObject[updateCBOS.size()]));

		} catch (PLException vciError) {
			throw WebUtil.getVciBaseException(vciError);
		}

		//发布保存的附件
		if(!CollectionUtils.isEmpty(releasedFileOids)){
			releasedFileOids.forEach((oid,fileOids)->{
				fileObjectService.releasedFile(firstFormDataDTO.getBtmname(),oid,fileOids);
			});
		}
		// 调用后事件
		String afterEvent = firstFormDataDTO.getPostEvent(); // postevent 后事件的配置
		try {
			callPostEvent(updateCBOS, null ,afterEvent, VciChangeDocumentTypeEnum.EDIT); // 调用后事件
		} catch (Throwable e) {
			throw new VciBaseException(LangBaseUtil.getErrorMsg(e), new String[]{}, e);
		}

		BaseResult result =  BaseResult.success();
		result.setData(updateCBOS.stream().map(s->s.oid).collect(Collectors.toList()));
		return result;

	}


	/**
	 * 菜单及表格-批量删除
	 *
	 * @param deleteDataDTO 删除的业务数据对象配置
	 */
	@Override
	public BaseResult batchDelete(DeleteDataDTO deleteDataDTO) throws VciBaseException {
		VciBaseUtil.alertNotNull(new Object[]{deleteDataDTO, "数据传输对象", deleteDataDTO.getDataList(), "数据传输对象"});
		String btmName =deleteDataDTO.getDataList().get(0).getBtmname();
		List<String> oidList = deleteDataDTO.getDataList().stream().map(BaseModel::getOid).collect(Collectors.toList());
		List<BusinessObject> cbo=null;
		if(deleteDataDTO.isCascade()){ //级联删除，则按照自关联进行查找
			OsBtmTypeVO btmTypeVO = btmService.getBtmById(btmName);
			// The first attribute of the type that refers to the type itself is taken as the
			// parent link.
			OsBtmTypeAttributeVO parentAttributeVO = btmTypeVO.getAttributes().stream().filter(s->s.getReferBtmTypeId().equalsIgnoreCase(btmName)).findFirst().orElse(null);
			if(parentAttributeVO!=null){
				// A hierarchical query starting at the given oids and following rows whose parent
				// attribute equals a found oid, so the result holds the given objects and all
				// their descendants.
				String sql="select oid from "+VciBaseUtil.getTableName(btmName)+" start with oid in ( "+VciBaseUtil.toInSql(oidList.toArray(new String[0]))+")  connect by  prior oid = "+parentAttributeVO.getId();
				cbo=boService.queryBySql(sql,new HashMap<>());
			}else{
				cbo = boService.selectCBOByOidCollection(oidList,btmName);
			}
		}else{
			cbo = boService.selectCBOByOidCollection(oidList,btmName);
		}

		if(CollectionUtils.isEmpty(cbo)){
			return BaseResult.fail("没有在系统中找到这些数据，未执行删除操作");
		}

		List<BusinessObject> finalCbo = cbo;
		// The oids are split into groups by WebUtil.switchCollectionForOracleIn, so each reference
		// query below gets an IN list of one group.
		Collection<Collection<String>> oidCollections =  WebUtil.switchCollectionForOracleIn(finalCbo.stream().map(bo->bo.oid).collect(Collectors.toList()));
		// 被引用的属性
		List<OsUsedAttributeVO> usedAttributeVOS=null;

		boolean adminCascade=false;
		// The admin cascade applies only when the current user id is "admin", ignoring case, and
		// the DTO asks for it.
		if("admin".equalsIgnoreCase(VciBaseUtil.getCurrentUserId())&& deleteDataDTO.isAdminCascade()){// admin强制级联删除
			adminCascade=true;
		}

		if(deleteDataDTO.isCheckLinkedFlag() && !adminCascade) { //校验是否被其他对象引用
			usedAttributeVOS = btmService.listBtmUsedInfo(btmName);
			if (!CollectionUtils.isEmpty(usedAttributeVOS)) {
				usedAttributeVOS.stream().forEach(usedAttributeVO -> {
					oidCollections.stream().forEach(oids -> {
						Map<String, String> conditionMap = new HashMap<>();
						// The value "\\IN(...)" is the condition syntax the BO query service
						// accepts for an IN list on that attribute.
						conditionMap.put(usedAttributeVO.getId(),"\\IN(" + VciBaseUtil.toInSql(oids.toArray(new String[0])) + ")");
						if(StringUtils.isNotBlank(usedAttributeVO.getPkBtmType())){
							if (boService.queryCount(usedAttributeVO.getPkBtmType(), conditionMap) > 0) {
								OsBtmTypeVO btmTypeVO = btmService.getBtmById(usedAttributeVO.getPkBtmType());
								// The first referencing type found stops the whole delete with a
								// message naming that type and attribute.
								throw new VciBaseException("数据在【" + btmTypeVO.getName() + "】中的字段[" + usedAttributeVO.getName() + "]里被引用.不能删除");
							}
						}
					});
				});
			}
		}

		if(adminCascade){ // 把引用这些数据的数据也一起删除
			usedAttributeVOS = btmService.listBtmUsedInfo(btmName);
			if (!CollectionUtils.isEmpty(usedAttributeVOS)) {
				usedAttributeVOS.stream().forEach(usedAttributeVO -> {
					oidCollections.stream().forEach(oids -> {
						Map<String, String> conditionMap = new HashMap<>();
						conditionMap.put(usedAttributeVO.getId(),"\\IN(" + VciBaseUtil.toInSql(oids.toArray(new String[0])) + ")");
						if(StringUtils.isNotBlank(usedAttributeVO.getPkBtmType())){
							List<BusinessObject> tempCbos = boService.queryCBO(usedAttributeVO.getPkBtmType(), conditionMap);
							if(!CollectionUtils.isEmpty(tempCbos)){
								// Referring objects are added only one level deep; objects that
								// refer to those are not looked up.
								finalCbo.addAll(tempCbos);
							}
						}
					});
				});
			}
		}

		VciBaseUtil.switchCollectionForOracleIn(finalCbo).stream().forEach(cbos -> {
			try {
				//强制删除
				platformClientUtil.getBOFService().batchDeleteBusinessObject(cbos.toArray(new BusinessObject[0]),1);
			} catch (PLException vciError) {
				throw WebUtil.getVciBaseException(vciError);
			}
		});
		return BaseResult.success();

	}


	/**
	 * 关系菜单及表格-添加保存
	 *
	 * @param formLinkDataDTO formLinkDataDTO
	 */
	@Override
	public BaseResult<String> linkAddSave(FormLinkDataDTO formLinkDataDTO) throws VciBaseException {
		VciBaseUtil.alertNotNull(new Object[]{formLinkDataDTO, "添加的数据对象", formLinkDataDTO.getLinkType(), "链接类型的名称", formLinkDataDTO.getFormDefineId(), "表单定义的编号"});
		if (formLinkDataDTO.getData() == null) {
			formLinkDataDTO.setData(new HashMap<>());
		}
        UIFormDefineVO formDefineVO = uiEngineService.getFormById(formLinkDataDTO.getLinkType(), formLinkDataDTO.getFormDefineId()); // 表单信息
		String preEvent = formLinkDataDTO.getPreEvent(); // preevent 前事件的配置

		BaseLinkModelDTOList modelDTOList = formLinkData2DTOList(formLinkDataDTO);
		BaseResult beforeResult = callPreEvent(null, modelDTOList, preEvent, VciChangeDocumentTypeEnum.ADD); // 调用前事件
		if (!beforeResult.isSuccess()) {
			return beforeResult;
		}

		// 可能是表单提过来的，做一次处理
		LinkObject clo = null;
		String prefix = "";
		if(formLinkDataDTO.isDirection()){
			prefix=LO_FROM_PREFIX;
			VciBaseUtil.alertNotNull(new Object[]{formLinkDataDTO.getToid(), "to端的数据主键"});
		}else{
			VciBaseUtil.alertNotNull(new Object[]{formLinkDataDTO.getFoid(), "from端的数据主键"});
			prefix=LO_TO_PREFIX;
		}
		String toOid = formLinkDataDTO.isDirection() ? formLinkDataDTO.getFoid() : formLinkDataDTO.getToid();
		String toBtmName = formLinkDataDTO.isDirection() ? formLinkDataDTO.getFbtmname() : formLinkDataDTO.getTbtmname();

		String fromOid = formLinkDataDTO.isDirection() ? formLinkDataDTO.getToid() : formLinkDataDTO.getFoid();
		String fromBtmName = formLinkDataDTO.isDirection() ? formLinkDataDTO.getTbtmname() : formLinkDataDTO.getFbtmname();

		VciBaseUtil.alertNotNull(new Object[]{toBtmName, formLinkDataDTO.isDirection() ? "from端" : "to端的业务类型", fromBtmName, formLinkDataDTO.isDirection() ? "to端" : "from端的业务类型", fromOid, formLinkDataDTO.isDirection() ? "to端" : "from端的主键"});

		Map<String, String> boData = new HashMap<>();
		Map<String, String> loData = new HashMap<>();
		if(CollectionUtils.isEmpty(formLinkDataDTO.getData()) && StringUtils.isBlank(toOid)){
			throw new VciBaseException(formLinkDataDTO.isDirection() ?  "from端" : "to端"+"没有任何的属性被保存");
		}
		if(CollectionUtils.isEmpty(formLinkDataDTO.getData()) && StringUtils.isBlank(toBtmName)){
			throw new VciBaseException(formLinkDataDTO.isDirection() ?  "from端" : "to端"+"的业务类型为空");
		}
		BusinessObject fromCbo = new BusinessObject();

		try {
			// The fixed-end object is read first; a PLException here is converted and stops the
			// save before anything is written.
			fromCbo = platformClientUtil.getBOFService().readBusinessObject(fromOid,fromBtmName);
		} catch (PLException vciError) {
			throw WebUtil.getVciBaseException(vciError);
		}

		// 带前缀的是业务数据的属性，其余的是链接的属性
		String finalPrefix = prefix;
		formLinkDataDTO.getData().forEach((key, value) -> {
			if (key.toLowerCase().startsWith(finalPrefix)) {
				// For direction false, "t_oid.name" goes to the object as "name", while "remark"
				// stays on the link as "remark".
				boData.put(key.substring(finalPrefix.length()).toLowerCase(), value);
			} else {
				loData.put(key.toLowerCase(), value);
			}
		});

		BaseResult<BusinessObject> result = wrapperToCbo(formLinkDataDTO, formDefineVO, toOid, toBtmName, boData);
		if (!result.isSuccess()) {
			return BaseResult.fail(result.getMsg(), result.getMsgObjs());
		}
		BusinessObject toCbo = result.getObj();
		BaseResult<LinkObject> resultClo = wrapperOnlyCLO(formLinkDataDTO, loData, formDefineVO, false);
		if (!resultClo.isSuccess()) {
			return BaseResult.fail(resultClo.getMsg(), resultClo.getMsgObjs());
		}
		clo = resultClo.getObj();

		BusinessObject[] bos = new BusinessObject[1];
		//处理业务对象和链接对象中值为null的字段
		ObjectTool.dealBusinessObjectNullValue(toCbo);
		ObjectTool.dealLinkObjectNullValue(clo);


		bos[0]=toCbo;
		try {
			platformClientUtil.getBOFService().createBusinessObjectWithLink(bos, clo);
		} catch (PLException vciError) {
			throw WebUtil.getVciBaseException(vciError);
		}
		//发布保存的附件
		if(!CollectionUtils.isEmpty(formLinkDataDTO.getReleaseFileOids())){
			fileObjectService.releasedFile(formLinkDataDTO.getLinkType(),clo.oid,formLinkDataDTO.getReleaseFileOids());
		}
		// 调用后事件
		String afterEvent = formLinkDataDTO.getPostEvent(); // postevent 后事件的配置
		try {
			callPostEvent(null, Arrays.stream(new LinkObject[]{clo}).collect(Collectors.toList()) ,afterEvent, VciChangeDocumentTypeEnum.ADD); // 调用后事件
		} catch (Throwable e) {
			// 手动删除数据
			try {
				platformClientUtil.getBOFService().deleteBusinessObject(toCbo,1);
				platformClientUtil.getBOFService().deleteLinkObject(clo);
			} catch (PLException vciError) {
				throw WebUtil.getVciBaseException(vciError);
			}
			throw new VciBaseException(LangBaseUtil.getErrorMsg(e), new String[]{}, e);
		}

		return BaseResult.success(clo.oid);

	}


	/**
	 * Builds the link object to write. Base fields from the DTO are merged over the link data,
	 * then checked for required and unique values. Edits read the existing link by oid and link
	 * type; new links get a fresh oid, the current user as creator, the current time as create
	 * time and ts, and the link type name. Each merged value is then set, except audit fields on
	 * edit.
	 */
	private BaseResult<LinkObject> wrapperOnlyCLO(FormLinkDataDTO formLinkDataDTO, Map<String, String> loData, UIFormDefineVO formDefineVO,boolean editFlag) {

		// 基本信息
		Map<String, String> baseDataMap = formLinkDataDTO2MapLow(formLinkDataDTO);
		Map<String, String> allDataMap = new HashMap<>();
		allDataMap.putAll(loData);
		allDataMap.putAll(baseDataMap);

		BaseResult result = checkRequired(formDefineVO, null, allDataMap);
		if (!result.isSuccess()) {
			return result;
		}
		result = checkUnique(formDefineVO, null, allDataMap, editFlag); // 校验唯一
		if (!result.isSuccess()) {
			return result;
		}
		LinkObject clo;
		if (editFlag) {
			try {
				LinkObject linkObject = platformClientUtil.getBOFService().readLinkObjectById(formLinkDataDTO.getOid(), formLinkDataDTO.getLinkType());
				clo = new LinkObject();
				clo=linkObject;
			} catch (PLException vciError) {
				throw WebUtil.getVciBaseException(vciError);
			}

		} else {
			clo = new LinkObject();
			clo.oid = VciBaseUtil.getPk();
			clo.creator = VciBaseUtil.getCurrentUserId();
			clo.createTime = System.currentTimeMillis();
			clo.ts = System.currentTimeMillis();
			clo.ltName = formLinkDataDTO.getLinkType();

		}

		LinkObject finalClo = clo;
		allDataMap.forEach((key,value)->{
			// On edit, the modifier, modify time, ts, creator and create time of the stored link
			// are kept rather than overwritten from the form.
			if (editFlag && ("lastmodifier".equalsIgnoreCase(key) || "lastmodifytime".equalsIgnoreCase(key) || "ts".equalsIgnoreCase(key) || "creator".equalsIgnoreCase(key) || "createtime".equalsIgnoreCase(key))) {
				return;
			}
			loService.setAttribute(finalClo, key, value);
		});

		return BaseResult.success(clo);
	}

	/**
	 * Builds the business object at the saved end of a link. It counts as an edit when toOid is
	 * set, no revision or version upgrade is asked for, and there is object data. Upgrades require
	 * toOid, which becomes copyfromversion. Required and unique checks use the link prefix so that
	 * only items for this end are checked.
	 */
	private BaseResult<BusinessObject> wrapperToCbo(FormLinkDataDTO formLinkDataDTO, UIFormDefineVO formDefineVO, String toOid, String toBtmName, Map<String, String> boData) {

		Map<String, String> dataLow = new HashMap<>();
		boData.forEach((key, value) -> dataLow.put(key.toLowerCase(), value));
		boolean editFlag = StringUtils.isNotBlank(toOid) && !formLinkDataDTO.isToUpRevision() && !formLinkDataDTO.isToUpVersion() && !CollectionUtils.isEmpty(dataLow);
		if ((formLinkDataDTO.isToUpRevision() || formLinkDataDTO.isToUpVersion()) && StringUtils.isBlank(toOid)) {
			throw new VciBaseException("升版的时候，老版本数据的主键不能为空");
		}

		String prefix =  formLinkDataDTO.isDirection() ? LO_FROM_PREFIX : LO_TO_PREFIX;
		BaseResult result = checkRequired(formDefineVO, prefix, dataLow);
		if (!result.isSuccess()) {
			return result;
		}

		Map<String, String> baseDataMap = new HashMap<>();
		// The base map starts as a copy of the object data and then gets btmname and oid, which
		// createOrGetCbo reads.
		WebUtil.copyValueForMap(dataLow, baseDataMap, dataLow.keySet().toArray(new String[0]));
		baseDataMap.put("btmname", toBtmName);
		baseDataMap.put("oid", toOid);
		if (formLinkDataDTO.isToUpRevision() || formLinkDataDTO.isToUpVersion()) {
			baseDataMap.put("copyfromversion", toOid);
		}
		result = checkUnique(formDefineVO, prefix, baseDataMap, editFlag); // 校验唯一
		if (!result.isSuccess()) {
			return result;
		}
		BusinessObject cbo = createOrGetCbo(dataLow, baseDataMap, editFlag, formLinkDataDTO.isToUpRevision(), formLinkDataDTO.isToUpVersion());
		return BaseResult.success(cbo);
	}

	/**
	 * 表单的多个必填项的校验
	 *
	 * @param formDefineVO formDefineVO
	 * @param prefix prefix
	 * @param dataLow dataLow
	 */
	private BaseResult checkRequired(UIFormDefineVO formDefineVO, String prefix, Map<String, String> dataLow) {
		BaseResult[] result = {BaseResult.success()};
		if (prefix == null) {
			prefix = "";
		}
		List<UIFormItemVO> items = formDefineVO.getItems();
		List<UIFormItemVO> requiredItems = items.stream().filter(item -> item.isRequired()).collect(Collectors.toList());
		if(!CollectionUtils.isEmpty(requiredItems)){
			String finalPrefix = prefix;
			// anyMatch stops at the first failure, so only one missing field is reported per call.
			if(requiredItems.stream().anyMatch(item->{
				String field=item.getField().toLowerCase();
				if (StringUtils.isNotBlank(finalPrefix) && !field.startsWith(finalPrefix)) {
					return false;
				}
				Object value=dataLow.getOrDefault(field,dataLow.getOrDefault(field.substring(finalPrefix.length()),null));
				if (value==null||(value instanceof String&&StringUtils.isBlank((String)value))) {
					result[0] = BaseResult.fail(item.getText() + "的值不能为空");
					return true;
				}else{
					return false;
				}
			})){
				return result[0];
			}
		}
		return result[0];
	}

	/**
	 * 表单的多个唯一的校验
	 *
	 * @param prefix prefix
	 * @param dataLow dataLow
	 * @param editFlag editFlag
	 */
	public BaseResult checkUnique(UIFormDefineVO formDefineVO,String prefix,Map<String, String> dataLow,boolean editFlag) {
		BaseResult[] result = {BaseResult.success()};
		List<UIFormItemVO> uniqueItems = formDefineVO.getItems().stream().filter(item -> item.isUnique()).collect(Collectors.toList());
		if(!CollectionUtils.isEmpty(uniqueItems)){
			if(uniqueItems.stream().anyMatch(item->{
				String field = item.getField().toLowerCase();
				if(StringUtils.isNotBlank(prefix)&&field.startsWith(prefix)){
					field = field.substring(prefix.length());
				}
				Object value = dataLow.getOrDefault(field,null);
				if(value==null||(value instanceof String&&StringUtils.isBlank((String)value))){
					result[0] = BaseResult.fail(item.getText() + "的值不能为空");
					return true;
				}else {
					Map<String, String> conditionMap = new HashMap<>();
					conditionMap.put(item.getField().toLowerCase(), WebUtil.getStringValueFromObject(value));
					if (editFlag) {
						String oid = dataLow.get("oid");
						VciBaseUtil.alertNotNull(new Object[]{oid, "主键"});
						conditionMap.put("oid","!=" + oid);
					}
					if (formDefineVO.isLinkTypeFlag()) {
						if (loService.queryCount(formDefineVO.getBtmType(), conditionMap) > 0) {
							result[0] = BaseResult.fail("[" + item.getText() + "]" + "的值发生了重复");
							return true;
						}
					} else {
						if (boService.queryCount(formDefineVO.getBtmType(), conditionMap) > 0) {
							result[0] = BaseResult.fail("[" + item.getText() + "]" + "的值发生了重复");
							return true;
						}
					}
					return false;
				}
			})){
				return result[0];
			}
		}
		return result[0];
	}


	/**
	 * 新建业务对象，或者读取要编辑、升版本、升版次的业务对象，再把传入的值设置进去
	 *
	 * @param dataLowMap dataLowMap
	 * @param baseDataMap baseDataMap
	 * @param editFlag editFlag
	 * @param newRevision newRevision
	 * @param newVersion newVersion
	 */
	public BusinessObject createOrGetCbo(Map<String,String> dataLowMap,Map<String,String> baseDataMap,boolean editFlag,boolean newRevision,boolean newVersion) {

		String btmName = baseDataMap.get("btmname");
		String oid = baseDataMap.get("oid");
		BusinessObject cbo = new BusinessObject();

		String copyfromversion = baseDataMap.get("copyfromversion");
		OsBtmTypeVO btmTypeVO = btmService.getBtmById(btmName);
		List<String> attributeList = btmTypeVO.getAttributes().stream().map(attribute->attribute.getId()).collect(Collectors.toList());
		// 编辑、升版本、升版次
		if (editFlag || newRevision || newVersion) {
			try {
				// Edits read by oid, upgrades by the old version's oid; a failure is reported with
				// the oid from the base map.
				cbo = platformClientUtil.getBOFService().readBusinessObject(editFlag ? oid : copyfromversion, btmName);
			} catch (PLException vciError) {
				throw new VciBaseException("使用主键在系统中没有查询到数据", new String[]{oid}, vciError);
			}

			if (btmTypeVO.isRevisionFlag()&&  newRevision) {
				cbo.oid = VciBaseUtil.getPk();
				cbo.fromVersion = copyfromversion; // 升级的时候
				// A hand-entered revision value is used only when the type allows input and a
				// value was sent; otherwise the next revision is computed and the version
				// numbering restarts from the rule's first value.
				if (btmTypeVO.isInputRevisionFlag() && StringUtils.isNotBlank(baseDataMap.getOrDefault("revisionvalue", ""))) {
					cbo.revisionValue = baseDataMap.get("revisionvalue"); // 手动录入版本
				} else {
					BaseModel baseModel = cbo2BaseModel(cbo);
					RevisionDataInfo revisionValueObject = getNextRevision(btmTypeVO, baseModel);
					cbo.revisionid = VciBaseUtil.getPk(); // 版本升级的时候新的主版本id
					cbo.revisionSeq = revisionValueObject.revisionSeq;
					cbo.revisionValue = revisionValueObject.revisionVal;
					cbo.isLastR = true;
					cbo.isFirstR = false;
					cbo.versionValue = getFirstVersion(btmTypeVO.getVersionRule()); // 主版本升级小版本要重置
					cbo.versionRule = btmTypeVO.getVersionRule();
					cbo.versionSeq = 0;
					cbo.isLastV = true;
					cbo.isFirstV = true;
				}
				if (StringUtils.isNotBlank(btmTypeVO.getLifeCycleId())) {
					LifeCycle lifeCycleVO = null;
					try {
						lifeCycleVO = platformClientUtil.getLifeCycleService().getLifeCycle(btmTypeVO.getLifeCycleId());
					} catch (PLException e) {
						throw new RuntimeException(e);
					}
					if (lifeCycleVO == null || StringUtils.isBlank(lifeCycleVO.oid)) {
						throw new VciBaseException("{0}里的生命周期设置得不正确，在系统中没有找到{1}这个生命周期", new String[]{btmTypeVO.getName(), btmTypeVO.getLifeCycleId()});
					}
					// An upgraded object re-enters the life cycle at its start state.
					cbo.lcStatus = lifeCycleVO.startState;
				}

			}
			if (btmTypeVO.isRevisionFlag() && newVersion) {
				cbo.fromVersion = copyfromversion;
				// A new version keeps the revision fields of the object it was read from and
				// changes only the oid, the version value and sequence, and the version flags.
				cbo.oid = VciBaseUtil.getPk();
				BaseModel baseModel = cbo2BaseModel(cbo);
				VersionDataInfo versionValueObject = getNextVersion(btmTypeVO, baseModel);
				cbo.versionValue = versionValueObject.versionVal;
				cbo.versionSeq = versionValueObject.versionSeq;
				cbo.isLastV = true;
				cbo.isFirstV = false;
				if (StringUtils.isNotBlank(btmTypeVO.getLifeCycleId())) {
					LifeCycle lifeCycleVO = null;
					try {
						lifeCycleVO = platformClientUtil.getLifeCycleService().getLifeCycle(btmTypeVO.getLifeCycleId());
					} catch (PLException e) {
						throw new RuntimeException(e);
					}
					if (lifeCycleVO == null || StringUtils.isBlank(lifeCycleVO.oid)) {
						throw new VciBaseException("{0}里的生命周期设置得不正确，在系统中没有找到{1}这个生命周期", new String[]{btmTypeVO.getName(), btmTypeVO.getLifeCycleId()});
					}
					cbo.lcStatus = lifeCycleVO.startState;
				}

			}
		}else{
			// 新建
			if (StringUtils.isBlank(cbo.oid)|| newRevision || newVersion) {
				cbo.oid = VciBaseUtil.getPk();
			}
			if (StringUtils.isBlank(cbo.creator))
				cbo.creator = VciBaseUtil.getCurrentUserId();
			if (cbo.createTime == 0)
				cbo.createTime = System.currentTimeMillis();

			if (StringUtils.isBlank(cbo.owner))
				cbo.owner = cbo.creator;
			cbo.ts = System.currentTimeMillis();

			// Life-cycle status is set from the type's life cycle when the object has none yet,
			// and the life-cycle id is recorded with it.
			if ( StringUtils.isNotBlank(btmTypeVO.getLifeCycleId()) && (StringUtils.isBlank(cbo.lcStatus) || newRevision || newVersion) ) {
				OsLifeCycleVO lifeCycleVO = lifeCycleService.getLifeCycleById(btmTypeVO.getLifeCycleId());
				if (lifeCycleVO == null || StringUtils.isBlank(lifeCycleVO.getOid())) {
					throw new VciBaseException("{0}里的生命周期设置得不正确，在系统中没有找到{1}这个生命周期", new String[]{btmTypeVO.getName(), btmTypeVO.getLifeCycleId()});
				}
				cbo.lcStatus = lifeCycleVO.getStartStatus();
				cbo.lctId=btmTypeVO.getLifeCycleId();
			}
			if (StringUtils.isBlank(cbo.btName))
				cbo.btName = btmTypeVO.getId();
			if (btmTypeVO.isRevisionFlag()) {
				if (btmTypeVO.isInputRevisionFlag() && StringUtils.isNotBlank(baseDataMap.getOrDefault("revisionvalue", ""))) {
					cbo.revisionValue = baseDataMap.get("revisionvalue"); // 手动录入版本
				} else {
					// Without a hand-entered value, the first revision is the start code of the
					// type's revision rule, which must exist.
					OsRevisionRuleVO ruleVO = revisionRuleServiceI.getRevisionRuleById(btmTypeVO.getRevisionRuleId());
					if (ruleVO == null || StringUtils.isBlank(ruleVO.getOid())) {
						throw new VciBaseException("{0}里的版本规则设置得不正确，在系统中没有找到{1}这个版本规则", new String[]{btmTypeVO.getName(), btmTypeVO.getRevisionRuleId()});
					}
					cbo.revisionValue = ruleVO.getStartCode();
				}
				if (StringUtils.isBlank(cbo.nameoid)) {
					cbo.nameoid = VciBaseUtil.getPk();
				}
				if (StringUtils.isBlank(cbo.revisionid)) {
					cbo.revisionid = VciBaseUtil.getPk();
				}

				// A new object is both the first and last revision and version, with sequences at
				// 0.
				cbo.isFirstR = true;
				cbo.isLastR = true;
				cbo.revisionRule = btmTypeVO.getRevisionRuleId();
				cbo.revisionSeq = 0;
				cbo.versionValue = getFirstVersion(btmTypeVO.getVersionRule());
				cbo.versionRule = btmTypeVO.getVersionRule();
				cbo.versionSeq = 0;
				cbo.isLastV = true;
				cbo.isFirstV = true;
			}
		}
		setValueToCbo(dataLowMap, baseDataMap, cbo,editFlag);
		return cbo;
	}

	/**
	 * 新增时从基本信息中取值的属性
	 */
	public final static List<String> basicFields=new ArrayList<String>() {
		{
			add("id");
			add("name");
			add("description");
			add("secretgrade");
		}
	};

	/**
	 * 编辑时是否不发送这个属性
	 *
	 * @param key attr
	 * @return true表示编辑时不发送
	 */
	private boolean notSendOnEdit(String key){
		return "lastmodifier".equalsIgnoreCase(key) || "lastmodifytime".equalsIgnoreCase(key) || "ts".equalsIgnoreCase(key) || "creator".equalsIgnoreCase(key) || "createTime".equalsIgnoreCase(key);
	}

	/**
	 * 把前端传入的数据放到cbo内
	 *
	 * @param dataLow dataLow
	 * @param baseDataLow baseDataLow
	 * @param cbo cbo
	 * @param editFlag editFlag
	 */
	@Override
	public void setValueToCbo(Map<String,String> dataLow,Map<String,String> baseDataLow,BusinessObject cbo,boolean editFlag) {
		dataLow.forEach((key,value)->{ //动态属性
			if (editFlag && notSendOnEdit(key)) {
				return;
			}
			ObjectTool.setBOAttributeValue(cbo, key, value);
		});

		baseDataLow.forEach((key,value)->{//基本属性，新增时只设置有值的基本属性
			if (editFlag && notSendOnEdit(key)) {
				return;
			}

			if(editFlag){
				ObjectTool.setBOAttributeValue(cbo, key, value);
			}else{
				if(basicFields.contains(key)&&StringUtils.isNotBlank(value)) {
					ObjectTool.setBOAttributeValue(cbo, key, value);
				}
			}
		});
	}


	/**
	 * 关系数据的编辑保存
	 *
	 * @param formLinkDataDTO 要编辑的数据
	 */
	@Override
	public BaseResult linkEditSave(FormLinkDataDTO formLinkDataDTO) throws VciBaseException {
		VciBaseUtil.alertNotNull(new Object[]{formLinkDataDTO, "修改的数据对象", formLinkDataDTO.getLinkType(), "链接类型的名称", formLinkDataDTO.getFormDefineId(), "表单定义的编号", formLinkDataDTO.getOid(), "主键", formLinkDataDTO.getFoid(), "from端主键", formLinkDataDTO.getToid(), "to端主键"});
		if (formLinkDataDTO.getData() == null) {
			formLinkDataDTO.setData(new HashMap<>());
		}
		UIFormDefineVO formDefineVO = uiEngineService.getFormById(formLinkDataDTO.getLinkType(), formLinkDataDTO.getFormDefineId()); // 表单信息
		String preEvent = formLinkDataDTO.getPreEvent(); // preevent 前事件的配置
		BaseLinkModelDTOList modelDTOList = formLinkData2DTOList(formLinkDataDTO);
		BaseResult beforeResult = callPreEvent(null, modelDTOList, preEvent, VciChangeDocumentTypeEnum.EDIT); // 调用前事件
		if (!beforeResult.isSuccess()) {
			return beforeResult;
		}

		// 可能是表单提过来的，做一次处理
		LinkObject clo = null;
		String prefix = formLinkDataDTO.isDirection() ? LO_FROM_PREFIX : LO_TO_PREFIX;
		String toOid = formLinkDataDTO.isDirection() ? formLinkDataDTO.getFoid() : formLinkDataDTO.getToid();
		String toBtmName = formLinkDataDTO.isDirection() ? formLinkDataDTO.getFbtmname() : formLinkDataDTO.getTbtmname();
		String fromOid = formLinkDataDTO.isDirection() ? formLinkDataDTO.getToid() : formLinkDataDTO.getFoid();
		String fromBtmName = formLinkDataDTO.isDirection() ? formLinkDataDTO.getTbtmname() : formLinkDataDTO.getFbtmname();

		Map<String, String> boData = new HashMap<>();
		Map<String, String> loData = new HashMap<>();
		if (!CollectionUtils.isEmpty(formLinkDataDTO.getData())) {
			formLinkDataDTO.getData().forEach((key, value) -> {
				if (key.toLowerCase().startsWith(prefix)) {
					boData.put(key.substring(prefix.length()).toLowerCase(), value);
				} else {
					loData.put(key.toLowerCase(), value);
				}
			});
		}
		BusinessObject toCbo = null;
		// Without prefixed data the object at the saved end is neither validated nor updated.
		if (!CollectionUtils.isEmpty(boData)) {
			BaseResult<BusinessObject> result = wrapperToCbo(formLinkDataDTO, formDefineVO, toOid, toBtmName, boData);
			if (!result.isSuccess()) {
				return BaseResult.fail(result.getMsg(), result.getMsgObjs());
			}
			toCbo = result.getObj();
		}


		BaseResult<LinkObject> resultClo = wrapperOnlyCLO(formLinkDataDTO, loData, formDefineVO, true);
		if (!resultClo.isSuccess()) {
			return BaseResult.fail(resultClo.getMsg(), resultClo.getMsgObjs());
		}
		clo = resultClo.getObj();
		try {
			platformClientUtil.getBOFService().updateLinkObject(clo);
		} catch (PLException vciError) {
			throw WebUtil.getVciBaseException(vciError);
		}

		if (toCbo != null) {
			try {
				platformClientUtil.getBOFactoryService().updateBusinessObject(toCbo);
			} catch (PLException vciError) {
				throw WebUtil.getVciBaseException(vciError);
			}
		}

		//发布保存的附件
		if(!CollectionUtils.isEmpty(formLinkDataDTO.getReleaseFileOids())){
			fileObjectService.releasedFile(formLinkDataDTO.getLinkType(),clo.oid,formLinkDataDTO.getReleaseFileOids());
		}
		// 调用后事件
		String afterEvent = formLinkDataDTO.getPostEvent(); // postevent 后事件的配置
		try {
			callPostEvent(null, Arrays.stream(new LinkObject[]{clo}).collect(Collectors.toList()) ,afterEvent, VciChangeDocumentTypeEnum.EDIT); // 调用后事件
		} catch (Throwable e) {
			throw new VciBaseException(LangBaseUtil.getErrorMsg(e), new String[]{}, e);
		}

		return BaseResult.success(clo.oid);

	}

	/**
	 * 关系数据的批量删除
	 *
	 * @param deleteLinkDataDTO 要批量删除的数据
	 */
	@Override
	public BaseResult batchLinkDelete(DeleteLinkDataDTO deleteLinkDataDTO) throws VciBaseException {
		VciBaseUtil.alertNotNull(new Object[]{deleteLinkDataDTO, "删除数据", deleteLinkDataDTO.getDataList(), "要删除的信息"});
		if (deleteLinkDataDTO.getDataList().stream().anyMatch(s -> StringUtils.isBlank(s.getOid()) || StringUtils.isBlank(s.getLinkType()))) {
			throw new VciBaseException("有数据的主键(或链接类型）没有值，无法删除");
		}
		List<LinkObject> clos = new ArrayList<>();
		// 分批查询链接对象
		List<List<BaseLinkModelDTO>> list = VciBaseUtil.switchListForOracleIn(deleteLinkDataDTO.getDataList());
		list.stream().forEach(linkModelDTOs -> {
			Map<String, String> conditionMap = new HashMap<>();
			// Each group's oids form one IN condition, so a whole group is read in a single query.
			conditionMap.put("oid", "\\IN(" + VciBaseUtil.toInSql(linkModelDTOs.stream().map(BaseLinkModel::getOid).toArray(String[]::new)) + ")");
			List<LinkObject> LinkObjects = loService.queryCLO(linkModelDTOs.get(0).getLinkType(), conditionMap);
			if (!CollectionUtils.isEmpty(LinkObjects)) {
				clos.addAll(LinkObjects);
			}
		});

		if (CollectionUtils.isEmpty(clos)) {
			throw new VciBaseException("使用主键没有在系统中找到链接类型的数据");
		}
		// Grouping by end type allows one oid-collection query per business type.
		Map<String, List<LinkObject>> fromBtmGroups = clos.stream().collect(Collectors.groupingBy(s -> s.fromBTName));
		Map<String, List<LinkObject>> toBtmGroups = clos.stream().collect(Collectors.groupingBy(s -> s.toBTName));
		Map<String, List<BusinessObject>> fromBtmDataGroups = new HashMap<>();
		Map<String, List<BusinessObject>> toBtmDataGroups = new HashMap<>();
		if (!CollectionUtils.isEmpty(fromBtmGroups)) {
			fromBtmGroups.forEach((btmType, cloList) -> {
				List<BusinessObject> cbos = boService.selectCBOByOidCollection(cloList.stream().map(clo -> clo.fromOid).collect(Collectors.toList()), btmType);
				fromBtmDataGroups.put(btmType, cbos);
			});
		}
		if (!CollectionUtils.isEmpty(toBtmGroups)) {
			toBtmGroups.forEach((btmType, cloList) -> {
				List<BusinessObject> cbos = boService.selectCBOByOidCollection(cloList.stream().map(clo -> clo.toOid).collect(Collectors.toList()), btmType);
				toBtmDataGroups.put(btmType, cbos);
			});
		}
        // 校验是否可以删除
		if (StringUtils.isNotBlank(deleteLinkDataDTO.getCheckNotDelete())) {
			// The rule has the form "attr=value&attr2=value2"; an empty name or value is a
			// configuration error.
			Map<String, String> checkNotDeleteMap = VciBaseUtil.getParamsByUrl(deleteLinkDataDTO.getCheckNotDelete());
			checkNotDeleteMap.forEach((attr, attrValue) -> {
				if (StringUtils.isBlank(attr) || StringUtils.isBlank(attrValue)) {
					throw new VciBaseException("校验是否能删除的配置错误，没有属性的值。格式需要xxx=yyy&zzz=aaa");
				}
				if (attr.toLowerCase().startsWith(LO_FROM_PREFIX)) {
					fromBtmDataGroups.forEach((btm, cbos) -> {
						String attrNotPrefix = attr.substring(LO_FROM_PREFIX.length());
						// For a prefixed attribute, deletion is refused when any loaded end object
						// holds a value different from the configured one, compared ignoring case.
						if (!CollectionUtils.isEmpty(cbos) && cbos.stream().anyMatch(s -> !attrValue.equalsIgnoreCase(ObjectTool.getBOAttributeValue(s, attrNotPrefix)))) {
							throw new VciBaseException("数据的内容不允许删除,{0}", new String[]{deleteLinkDataDTO.getCheckNotDeleteMsg()});
						}
					});
				} else if (attr.toLowerCase().startsWith(LO_TO_PREFIX)) {
					toBtmDataGroups.forEach((btm, cbos) -> {
						String attrNotPrefix = attr.substring(LO_TO_PREFIX.length());
						if (!CollectionUtils.isEmpty(cbos) && cbos.stream().anyMatch(s -> !attrValue.equalsIgnoreCase(ObjectTool.getBOAttributeValue(s, attrNotPrefix)))) {
							throw new VciBaseException("数据的内容不允许删除,{0}", new String[]{deleteLinkDataDTO.getCheckNotDeleteMsg()});
						}
					});
				} else {
					if (clos.stream().anyMatch(s -> attrValue.equalsIgnoreCase(ObjectTool.getLOAttributeValue(s, attr)))) {
						throw new VciBaseException("数据的内容不允许删除,{0}", new String[]{deleteLinkDataDTO.getCheckNotDeleteMsg()});
					}
				}
			});

		}
		List<LinkObject> los = new ArrayList<>();
		clos.stream().forEach(clo -> {
			los.add(clo);
		});
		try {
			platformClientUtil.getBOFactoryService().batchDeleteLinkObject(los.toArray(new LinkObject[0]));
		} catch (PLException vciError) {
			throw WebUtil.getVciBaseException(vciError);
		}

		// End objects are removed per type with mode 1, and only after all links are gone.
		if (deleteLinkDataDTO.isDeleteFromData()) { //要删除
			fromBtmDataGroups.forEach((btm, cbos) -> {
				try {
					platformClientUtil.getBOFactoryService().batchDeleteBusinessObject(cbos.toArray(new BusinessObject[0]),1);
				} catch (PLException vciError) {
					throw WebUtil.getVciBaseException(vciError);
				}
			});
		}

		if (deleteLinkDataDTO.isDeleteToData()) {
			toBtmDataGroups.forEach((btm, cbos) -> {
				try {
					platformClientUtil.getBOFactoryService().batchDeleteBusinessObject(cbos.toArray(new BusinessObject[0]),1);
				} catch (PLException vciError) {
					throw WebUtil.getVciBaseException(vciError);
				}
			});
		}
		return BaseResult.success();
	}


	/**
	 * 参照的表格查询
	 *
	 * @param referConfigVO 参照的信息
	 * @param pageHelper 分页的信息
	 */
	@Override
	public DataGrid referDataGrid(ReferConfigVO referConfigVO, PageHelper pageHelper) {
		checkReferConfig(referConfigVO);

		OsBtmTypeVO btmById = btmService.getBtmById(referConfigVO.getReferBo());
		if(referConfigVO.getConditionMap()==null){
			referConfigVO.setConditionMap(new HashMap<>());
		}
		// The key check ignores case, so "LcStatus" supplied by the caller suppresses the default.
		if (!VciBaseUtil.containsKeyUnCaseForMap(referConfigVO.getConditionMap(), "lcstatus") && "frameworkDataLc".equalsIgnoreCase(btmById.getLifeCycleId())) {
			referConfigVO.getConditionMap().put("lcstatus", FrameworkDataLCStatus.ENABLED.getValue());
		}
		if (!VciBaseUtil.containsKeyUnCaseForMap(referConfigVO.getConditionMap(), "lcstatus") && "releaseDataLc".equalsIgnoreCase(btmById.getLifeCycleId())) {
			referConfigVO.getConditionMap().put("lcstatus", ReleaseDataLCStatus.RELEASED.getValue());
		}
		if (StringUtils.isNotBlank(referConfigVO.getQueryScheme())) {
			return boService.queryGridByScheme(referConfigVO.getQueryScheme(), referConfigVO.getConditionMap(), referConfigVO.getReplaceMap(), pageHelper);
		}
		return boService.queryGridByBo(referConfigVO.getReferBo(), referConfigVO.getConditionMap(), pageHelper);
	}

	// 参照的配置校验，至少要有
	// 一个是配置的 referField：属性的编号
	// 二个是动态配置的 referBo
	private void checkReferConfig(ReferConfigVO referConfigVO) {
		VciBaseUtil.alertNotNull(new Object[]{referConfigVO, "参照的信息"});
		if (StringUtils.isBlank(referConfigVO.getReferField()) && StringUtils.isBlank(referConfigVO.getReferBo())) {
			throw new VciBaseException("没有参照的配置信息");
		}
		if (StringUtils.isBlank(referConfigVO.getReferBo()) && StringUtils.isNotBlank(referConfigVO.getReferField())) {
			OsAttributeVO attributeVO = attributeService.getAttr(referConfigVO.getReferField());
			if (attributeVO == null || StringUtils.isBlank(attributeVO.getOid())) {
				throw new VciBaseException("这个属性{0}在系统中不存在", new String[]{referConfigVO.getReferField()});
			}
			// The type is written back before the blank check, so a non-reference attribute sets
			// referBo to blank before the exception is thrown.
			referConfigVO.setReferBo(attributeVO.getBtmTypeId());
			if (StringUtils.isBlank(attributeVO.getBtmTypeId())) {
				throw new VciBaseException("这个属性{0}在不是参照属性", new String[]{referConfigVO.getReferField()});
			}
		}
	}
	/**
	 * 参照的树查询
	 *
	 * @param referConfigVO 参照的信息
	 */
	@Override
	public List<Tree> referTree(ReferConfigVO referConfigVO) {
		checkReferConfig(referConfigVO);
		if(referConfigVO.getConditionMap()==null){
			referConfigVO.setConditionMap(new HashMap<>());
		}
		List<BusinessObject> cbos=null;
		// The parent link is followed through parentUsedField when set, otherwise through the
		// value field.
		String oidFieldName=StringUtils.isNotBlank(referConfigVO.getParentUsedField())?referConfigVO.getParentUsedField():referConfigVO.getValueField(); // 寻找父标识的字段


		if(referConfigVO.isSelectAllLevel()){// 查询所有层级
			// Both names are inserted into the SQL text below, so they must match an attribute or
			// base field of the type.
			checkReferFields(referConfigVO.getReferBo(), referConfigVO.getParentFieldName(), oidFieldName);
			String parentOidSql = "";
			if (StringUtils.isNotBlank(referConfigVO.getParentOid())) {
				String temp = referConfigVO.getParentOid();
				// 根据父节点值中的运算符组装SQL条件
				if (temp.startsWith("\\IN")) {
					temp = temp.substring("\\IN".length()).trim();
					// "\\IN a,b" becomes " in ('a','b')"; "\\NOTIN" gives the same list with "not
					// in".
					parentOidSql = " in " + toSqlInList(temp);
				} else if (temp.startsWith("\\NOTIN")) {
					temp = temp.substring("\\NOTIN".length()).trim();
					parentOidSql = " not in " + toSqlInList(temp);
				} else if (temp.startsWith("!=") && !temp.startsWith("!=null")) {
					temp = temp.substring("!=".length()).trim();
					parentOidSql = "!= " + toSqlLiteral(temp);
				} else if (temp.startsWith(">=")) {
					temp = temp.substring(">=".length()).trim();
					parentOidSql = ">= " + toSqlLiteral(temp);
				} else if (temp.startsWith(">")) {
					temp = temp.substring(">".length()).trim();
					parentOidSql = "> " + toSqlLiteral(temp);
				} else if (temp.startsWith("<=")) {
					temp = temp.substring("<=".length()).trim();
					parentOidSql = "<= " + toSqlLiteral(temp);
				} else if (temp.startsWith("<")) {
					temp = temp.substring("<".length()).trim();
					parentOidSql = "< " + toSqlLiteral(temp);
				} else if (temp.startsWith("!=null")) {
					parentOidSql = " is not null";
				} else if (temp.startsWith("=null")) {
					parentOidSql = " is  null";
				} else if (temp.contains("*")) {
					// A value with "*" becomes a LIKE pattern: "ab*" gives " like 'ab%'".
					parentOidSql = " like " + toSqlLiteral(temp).replace("*", "%");
				} else {
					// Any other value is an equality: "P01" gives " = 'P01'".
					parentOidSql = " = " + toSqlLiteral(temp);
				}
			}
			// The sub-select starts at rows whose parent field matches the operator and follows
			// rows whose parent field equals the previous row's oid field, so the condition covers
			// that whole subtree.
			referConfigVO.getConditionMap().put("oid",
					"\\IN(select oid from " + VciBaseUtil.getTableName(referConfigVO.getReferBo()) + " START WITH " +referConfigVO.getParentFieldName()+  " " + parentOidSql + " CONNECT BY PRIOR " + oidFieldName + " = " +  referConfigVO.getParentFieldName() + ")");
		}else{
			if (StringUtils.isNotBlank(referConfigVO.getParentFieldName()) && StringUtils.isNotBlank(referConfigVO.getParentOid())) {
				referConfigVO.getConditionMap().put(referConfigVO.getParentFieldName(), referConfigVO.getParentOid());
			}
		}

		PageHelper pageHelper=new PageHelper(-1);
		if(StringUtils.isNotBlank(referConfigVO.getSort())){
			pageHelper.setSort(referConfigVO.getSort());
			pageHelper.setOrder(referConfigVO.getOrder());
		}

		if(StringUtils.isNotBlank(referConfigVO.getQueryScheme())){
			cbos = boService.queryCBOByScheme(referConfigVO.getQueryScheme(), referConfigVO.getConditionMap(),referConfigVO.getReplaceMap(),pageHelper);
		}else{
			cbos = boService.queryCBO(referConfigVO.getReferBo(), referConfigVO.getConditionMap(),pageHelper);
		}
		TreeWrapperOptions treeWrapperOptions = new TreeWrapperOptions(referConfigVO.getParentFieldName());
		treeWrapperOptions.setOidFieldName(oidFieldName);
		treeWrapperOptions.setTextFieldName(referConfigVO.getTextField());
		treeWrapperOptions.setMultipleSelect(referConfigVO.isMuti());
		treeWrapperOptions.setParentOid(referConfigVO.getParentOid());
		return WebUtil.cboList2Trees(cbos,treeWrapperOptions,null);

	}

	// 校验业务类型存在，且字段是该业务类型的属性或基本属性
	private void checkReferFields(String btmName, String... fieldNames) {
		OsBtmTypeVO btmTypeVO = btmService.getBtmById(btmName);
		if (btmTypeVO == null) {
			throw new VciBaseException("没有参照的配置信息");
		}
		for (String fieldName : fieldNames) {
			boolean exists = StringUtils.isNotBlank(fieldName)
					&& ((btmTypeVO.getAttributes() != null && btmTypeVO.getAttributes().stream().anyMatch(a -> fieldName.equalsIgnoreCase(a.getId())))
					|| WebBoServiceImpl.BO_BASE_FIELD_MAP.values().stream().anyMatch(f -> fieldName.equalsIgnoreCase(f)));
			if (!exists) {
				throw new VciBaseException("这个属性{0}在系统中不存在", new String[]{fieldName});
			}
		}
	}

	// 把值转换为SQL的字符串常量
	private String toSqlLiteral(String value) {
		String text = value.trim();
		if (text.length() >= 2 && text.startsWith("'") && text.endsWith("'")) {
			text = text.substring(1, text.length() - 1);
		}
		return "'" + text.replace("'", "''") + "'";
	}

	// 把逗号分隔的值转换为SQL的in列表
	private String toSqlInList(String value) {
		String text = value.trim();
		if (text.startsWith("(") && text.endsWith(")")) {
			text = text.substring(1, text.length() - 1);
		}
		return "(" + Arrays.stream(text.split(",")).map(this::toSqlLiteral).collect(Collectors.joining(",")) + ")";
	}


/**
 *
 * @param btmname 业务类型的name
 * @param oid 主键
 * @return 数据的属性
 */
	@Override
	public List<Map<String,String>> getDataAttr(String btmname, String oid) {
	    VciBaseUtil.alertNotNull(new Object[]{btmname, "业务类型的信息", oid, "业务数据的主键"});
	    List<BusinessObject> cbos = boService.queryCBO(btmname,WebUtil.getOidQuery(oid));
		List<Map<String,String>> dataMap=new ArrayList<>();
		if(!CollectionUtils.isEmpty(cbos)){
		   cbos.stream().forEach(cbo->{
			   Map<String,String> data=new HashMap<>();
			   WebUtil.copyValueToMapFromCbos(cbo,data);
			   dataMap.add(data);
		   });
		}
	    return dataMap;
	}

}
