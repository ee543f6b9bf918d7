/*
 * Serves the form, grid and tree screens of a UI engine over platform business objects and link
 * objects: it reads the screen definition, works out which fields to fetch, and queries through
 * the business-object and link-object services. Writes share one pipeline: build a DTO list, run a
 * configured or annotation-found pre-event, check and convert the form map into a client object,
 * persist it through the platform service, release uploaded files, then run the post-event. On the
 * add paths a failing post-event deletes the fresh data. Link-tree node ids join link oid,
 * separator and end oid, and later requests split them back.
 */
package com.taltatro.web.service.impl;

import com.taltatro.client.bof.ClientBusinessObject;
import com.taltatro.client.bof.ClientLinkObject;
import com.taltatro.client.common.providers.ServiceProvider;
import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.omd.data.BusinessObject;
import com.taltatro.corba.omd.data.LinkObject;
import com.taltatro.corba.omd.lcm.LifeCycle;
import com.taltatro.corba.query.data.BOAndLO;
import com.taltatro.file.pagemodel.VciFileObjectVO;
import com.taltatro.frameworkcore.lcstatuspck.FrameworkDataLCStatus;
import com.taltatro.frameworkcore.lcstatuspck.ReleaseDataLCStatus;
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

import plm.bs.bom.clientobject.RevisionValueObject;
import plm.bs.bom.clientobject.VersionValueObject;
import plm.bs.bom.common.BusinessObjectHolder;
import plm.bs.bom.common.BusinessObjectListHolder;
import plm.bs.bom.common.RevisionDataInfo;
import plm.bs.bom.common.VersionDataInfo;

/**
 * Spring singleton whose fields are only injected services and constants, so it keeps no request
 * state of its own; several methods do mutate the query, config or DTO objects passed to them.
 */
@Service
public class UIDataServiceImpl implements UIDataServiceI {

    /**
     * Gives access to the platform BO factory service, used here for revision and version
     * numbering, batch update and batch delete calls; single-object writes and batch create go
     * through ServiceProvider instead.
     */
    @Autowired
    private PlatformClientUtil platformClientUtil;
    /**
     * Resolves component, table and form definitions, which decide template names, field lists,
     * required and unique items.
     */
    @Autowired
    private UIEngineServiceI uiEngineService;
    @Autowired
    private OsBtmServiceI btmService;
    @Autowired
    private OsLinkTypeServiceI linkTypeService;
    /**
     * Business-object queries, counts, SQL queries and the object-to-map conversion used for tree
     * attributes and returned form data.
     */
    @Autowired
    private WebBoServiceI boService;
    /**
     * Link-object queries, counts, map conversion and attribute setting on new or edited links.
     */
    @Autowired
    private WebLoServiceI loService;
    @Autowired
    private OsLifeCycleServiceI lifeCycleService;
    @Autowired
    private OsRevisionRuleServiceI revisionRuleServiceI;
    /**
     * Attachment listing, file-path lookup and releasing uploaded files to the object or link that
     * now owns them.
     */
    @Autowired
    private VciFileObjectServiceI fileObjectService;
    @Autowired
    private OsAttributeServiceI attributeService;

    /**
     * Form data keys with this prefix belong to the business object at the link's from end; with
     * the trailing dot removed, "f_oid", the same text is the link column holding the from-end
     * oid, used in tree conditions and as a default parent field.
     */
    public static final String LO_FROM_PREFIX = "f_oid.";
    /**
     * Mirror of the from prefix for the link's to end; without its dot it gives the "t_oid" column
     * used as the parent field of oriented link trees.
     */
    public static final String LO_TO_PREFIX = "t_oid.";


    /**
     * Joins a link oid and an end-object oid into one tree node id, as built by valueField in
     * getDataForTree; wrapperReplaceMap and the parent-oid handling split on it and keep the part
     * after it, the end-object oid.
     */
    private final static String TREE_NODE_ID_SEP = "@vcitreesep@";


    /**
     * Resolves a query template and the set of columns to fetch, then pages through business
     * objects or link objects with them. Template precedence is a "querytemplate" entry in the
     * source data, then the component's table definition, then the table looked up by type and
     * table id when both gave a blank template.
     */
    @Override
    public DataGrid getDataForGrid(UIDataGridQuery dataGridQuery) throws VciBaseException {
        VciBaseUtil.alertNotNull(dataGridQuery,
                "查询对象",
                dataGridQuery.getBtmname(),
                "业务类型",
                dataGridQuery.getTableDefineId());

        // The component's table definition is used first; it is replaced below only when it yields
        // no template.
        UITableDefineVO tableDefineVO = uiEngineService.getComponentByOid(dataGridQuery.getComponentOid()).getTableDefineVO();

        String queryTemplate = (!CollectionUtils.isEmpty(dataGridQuery.getSourceData())) ? dataGridQuery.getSourceData().getOrDefault("querytemplate", tableDefineVO.getQueryTemplateName()) : tableDefineVO.getQueryTemplateName();

        // Reloads the table by business type and table id and takes its template, even if that one
        // is blank too; the reloaded table also supplies the columns below.
        if (StringUtils.isBlank(queryTemplate)) {
            tableDefineVO = uiEngineService.getTableById(dataGridQuery.getBtmname(), dataGridQuery.getTableDefineId());
            queryTemplate = tableDefineVO.getQueryTemplateName();
        }

        // A set, so a field named by several columns, or by both a column and the type's
        // attributes, is requested only once.
        Set<String> queryFieldList = new HashSet<>();

        // getCols is a list of column rows; each row is scanned on its own, so the combox map
        // below only meets duplicate fields within one row.
        tableDefineVO.getCols().forEach(cols -> {
            // Refer columns need the stored reference field and, when configured, the field shown
            // in its place, so both are fetched.
            List<UITableFieldVO> referFieldList = cols.stream().filter(s -> UIFieldTypeEnum.REFER.getValue().equalsIgnoreCase(s.getFieldType())).collect(Collectors.toList());
            if (!CollectionUtils.isEmpty(referFieldList)) {
                referFieldList.stream().forEach(field -> {
                    queryFieldList.add(field.getField());
                    if (StringUtils.isNotBlank(field.getShowField())) {
                        queryFieldList.add(field.getShowField());
                    }
                });
            }

            // Combox columns with a key become a map of field to key; Collectors.toMap throws
            // IllegalStateException when two such columns in one row share a field.
            Map<String, String> comboxMap = cols.stream().filter(s -> UIFieldTypeEnum.COMBOX.getValue().equalsIgnoreCase(s.getFieldType())
                    && StringUtils.isNotBlank(s.getComboxKey())).collect(Collectors.toList()).stream().collect(Collectors.toMap(s -> s.getField(), t -> t.getComboxKey()));

            if (!CollectionUtils.isEmpty(comboxMap)) {
                comboxMap.forEach((field, comboxKey) -> {
                    // Builds a clause key_base#field, where base is the field without its last
                    // four characters: key "k" and field "statustext" give "k_status#statustext".
                    // Fields must be at least four characters long or substring throws.
                    queryFieldList.add(comboxKey + "_" + field.substring(0, field.length() - 4) + "#" + field);
                });
            }

            // Every column that is neither refer nor combox contributes its field name unchanged.
            queryFieldList.addAll(cols.stream().filter(s -> !UIFieldTypeEnum.REFER.getValue().equalsIgnoreCase(s.getFieldType())
                            && !UIFieldTypeEnum.COMBOX.getValue().equalsIgnoreCase(s.getFieldType()))
                    .map(s -> s.getField()).collect(Collectors.toList()));

        });

        OsBtmTypeVO btmTypeVO = null;
        OsLinkTypeVO linkTypeVO = null;

        // Link grids fetch the link's own attributes plus the link base columns; business grids
        // fetch the type's attributes plus the BO base columns.
        if (dataGridQuery.isLinkTypeFlag()) {
            linkTypeVO = linkTypeService.getLinkTypeById(dataGridQuery.getBtmname());
            queryFieldList.addAll(linkTypeVO.getAttributes().stream().map(OsLinkTypeAttributeVO::getId).collect(Collectors.toList()));
            queryFieldList.addAll(WebLoServiceImpl.LO_BASE_FIELD_MAP.values());
        } else {
            btmTypeVO = btmService.getBtmById(dataGridQuery.getBtmname());
            queryFieldList.addAll(btmTypeVO.getAttributes().stream().map(OsBtmTypeAttributeVO::getId).collect(Collectors.toList()));
            queryFieldList.addAll(WebBoServiceImpl.BO_BASE_FIELD_MAP.values());
        }

        // Creator and last-modifier display names are requested whichever branch ran.
        queryFieldList.add("creator_name");
        queryFieldList.add("lastmodifier_name");

        // The caller's source data becomes the template's replacement values, with f_oid filled in
        // and any tree separator stripped.
        Map<String, String> replaceMap = wrapperReplaceMap(dataGridQuery.getSourceData());

        if (dataGridQuery.isLinkTypeFlag()) {
            UILinkTypeDataQuery linkTypeDataQuery = new UILinkTypeDataQuery();
            linkTypeDataQuery.setQueryTemplateName(queryTemplate);
            linkTypeDataQuery.setReplaceMap(replaceMap);
            linkTypeDataQuery.setConditionMap(dataGridQuery.getConditionMap());
            linkTypeDataQuery.setClauseList(queryFieldList);
            linkTypeDataQuery.setLinkType(dataGridQuery.getBtmname());
            // Tree tables set level -1 on the link query; flat grids leave the level unset.
            if (dataGridQuery.isTreeTableFlag()) {
                linkTypeDataQuery.setLevel(-1);
            }
            return loService.queryGridByScheme(linkTypeDataQuery);
        } else {
            // Business grids get the caller's page helper; the link query built above carries
            // none.
            return boService.queryGridByScheme(queryTemplate, dataGridQuery.getConditionMap(), replaceMap, dataGridQuery.getPageHelper(), queryFieldList.stream().collect(Collectors.toList()));
        }
    }


    /**
     * Loads one record by oid for a form, then adds its attachment list and resolves file-path
     * fields to file objects. The template comes from the source data's "querytemplate" entry,
     * else the form definition; for business types a blank template falls back to a plain query by
     * type and oid.
     */
    @Override
    public UIFormDataVO getDataForForm(UIFormQuery formQuery) throws VciBaseException {

        VciBaseUtil.alertNotNull(formQuery,
                "表单的查询对象",
                formQuery.getBtmname(),
                "业务类型的信息",
                formQuery.getOid(),
                "业务数据的主键",
                formQuery.getFormDefineId(),
                "表单的定义编号");

        UIFormDefineVO formDefineVO = uiEngineService.getFormById(formQuery.getBtmname(), formQuery.getFormDefineId());
        String queryTemplate = (!CollectionUtils.isEmpty(formQuery.getSourceData())) ? formQuery.getSourceData().getOrDefault("querytemplate", formDefineVO.getQueryTemplateName()) : formDefineVO.getQueryTemplateName();

        // Fields of all items except custom ones are fetched; refer show fields and combox clauses
        // are added next.
        Set<String> queryFieldList = formDefineVO.getItems().stream().filter(s-> !UIFieldTypeEnum.CUSTOM.getValue().equalsIgnoreCase(s.getType())).map(UIFormItemVO::getField).collect(Collectors.toSet());
        List<UIFormItemVO> referFieldList = formDefineVO.getItems().stream().filter(s -> UIFieldTypeEnum.REFER.getValue().equalsIgnoreCase(s.getType())).collect(Collectors.toList());
        if (!CollectionUtils.isEmpty(referFieldList)) {
            referFieldList.stream().forEach(field -> {
                queryFieldList.add(field.getField());
                if (StringUtils.isNotBlank(field.getShowField())) {
                    queryFieldList.add(field.getShowField());
                }
            });
        }

        // Same field-to-key map as the grid, with the same duplicate rule, but the clause appends
        // "text" instead of trimming: key "k" and field "status" give "k_status#statustext".
        Map<String, String> comboxMap = formDefineVO.getItems().stream().filter(s -> UIFieldTypeEnum.COMBOX.getValue().equalsIgnoreCase(s.getType())
                && StringUtils.isNotBlank(s.getComboxKey())).collect(Collectors.toList()).stream().collect(Collectors.toMap(s -> s.getField(), t -> t.getComboxKey()));

        if (!CollectionUtils.isEmpty(comboxMap)) {
            comboxMap.forEach((field, comboxKey) -> {
                queryFieldList.add(comboxKey + "_" + field + "#" + field + "text");
            });
        }

        OsBtmTypeVO btmTypeVO = null;
        OsLinkTypeVO linkTypeVO = null;

        // Link forms add link attributes and link base columns; business forms add only the type's
        // own attributes here.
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

        // The oid condition limits the query to the requested record; the trimmed oid also goes
        // into the replace map so templates can refer to it.
        Map<String, String> conditionMap = WebUtil.getOidQuery(formQuery.getOid());
        Map<String, String> replaceMap = wrapperReplaceMap(formQuery.getSourceData());
        UIFormDataVO formDataVO = new UIFormDataVO();
        replaceMap.put("oid", formQuery.getOid().trim());
        if (!formDefineVO.isLinkTypeFlag()) {
            List<ClientBusinessObject> cbos = null;
            if (StringUtils.isNotBlank(queryTemplate)) {
                replaceMap.put("oid", formQuery.getOid().trim());
                cbos = boService.queryCBOByScheme(queryTemplate, conditionMap, replaceMap, null, queryFieldList.stream().collect(Collectors.toList()));
            } else {
                cbos = boService.queryCBO(formQuery.getBtmname(), conditionMap, null, queryFieldList.stream().collect(Collectors.toList()));
            }

            // No match raises an error keyed "dataOidNotExist"; of several matches only the first
            // is used.
            if (CollectionUtils.isEmpty(cbos)) {
                throw new VciBaseException("dataOidNotExist");
            }
            ClientBusinessObject cbo = cbos.get(0);
            formDataVO.setData(boService.cbo2Map(cbo));

        } else {

            UILinkTypeDataQuery linkTypeDataQuery = new UILinkTypeDataQuery();
            linkTypeDataQuery.setQueryTemplateName(queryTemplate);
            linkTypeDataQuery.setReplaceMap(replaceMap);
            linkTypeDataQuery.setConditionMap(conditionMap);
            linkTypeDataQuery.setClauseList(queryFieldList);
            linkTypeDataQuery.setLinkType(formQuery.getBtmname());
            // Link forms reuse the grid query and take its first row; with no rows the form data
            // stays unset.
            DataGrid dataGrid = loService.queryGridByScheme(linkTypeDataQuery);
            if (dataGrid != null && !CollectionUtils.isEmpty(dataGrid.getData())) {
                formDataVO.setData((Map) dataGrid.getData().get(0));
            }
        }

        // Attachments are listed by owner oid, type name and the "attachment" category,
        // independent of the form's file fields.
        formDataVO.setAttachmentFileVOs(fileObjectService.listFilesByOwnbiz(formQuery.getOid(), formQuery.getBtmname(), "attachment"));

        // File items store a file path as their value; the paths are collected, looked up in one
        // call, and then mapped back to their fields.
        List<UIFormItemVO> fileItems = formDefineVO.getItems().stream().filter(s -> UIFieldTypeEnum.FILE.getValue().equalsIgnoreCase(s.getType())).collect(Collectors.toList());
        if (!CollectionUtils.isEmpty(fileItems)) {
            List<String> filePathList = new ArrayList<>();
            fileItems.stream().forEach(field -> {
                // Only non-null, non-blank values become lookup paths.
                Object value = formDataVO.getData().getOrDefault(field.getField(), null);
                if (value != null && StringUtils.isNotBlank(value.toString())) {
                    filePathList.add(value.toString());
                }
            });

            List<VciFileObjectVO> fileObjectVOS = fileObjectService.listFileObjectByPath(filePathList, "filePathField");
            if (!CollectionUtils.isEmpty(fileObjectVOS)) {
                // Keyed by path; when two file objects share a path the later one wins through the
                // merge function.
                Map<String, VciFileObjectVO> fileObjectVOMap = fileObjectVOS.stream().collect(Collectors.toMap(s -> s.getFilePath(), t -> t, (o1, o2) -> o2));
                Map<String, VciFileObjectVO> fieldFileVOMap = new HashMap<>();
                // Each file field whose value matches a found path gets that file object; fields
                // whose path was not found are left out of the map.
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

    /**
     * Normalises template replacement values. A non-empty source map is returned and modified in
     * place, not copied. f_oid defaults to oid, or to empty when neither key exists, and a tree
     * node id such as "L1@vcitreesep@B7" is cut to the part after the separator, "B7".
     */
    private Map<String, String> wrapperReplaceMap(Map<String, String> sourceDataMap) {
        Map<String, String> replaceMap = (!CollectionUtils.isEmpty(sourceDataMap)) ? sourceDataMap : new HashMap<>();
        if (!replaceMap.containsKey("f_oid")) {
            replaceMap.put("f_oid", replaceMap.getOrDefault("oid", ""));
        }
        // split(...)[1] keeps only the second piece; text after a second separator would be
        // dropped.
        if (replaceMap.get("f_oid").contains(TREE_NODE_ID_SEP)) {
            replaceMap.put("f_oid", replaceMap.get("f_oid").split(TREE_NODE_ID_SEP)[1]);
        }
        return replaceMap;
    }

    /**
     * Returns tree nodes for a tree component: the root level with its children, or the children
     * of one clicked node. Trees without a link type are built from business objects whose parent
     * field points at another object; trees with a link type are built from link and end-object
     * pairs. The query object is mutated: a missing parent type and condition map are filled in
     * and extra parameters merged into the conditions.
     */
    @Override
    public List<Tree> getDataForTree(UITreeQuery treeQuery) throws VciBaseException {
        VciBaseUtil.alertNotNull(treeQuery,
                "表单的查询对象",
                treeQuery.getBtmname(),
                "业务类型的信息",
                treeQuery.getComponentOid(),
                "树所在的组件的主键");
        //根据 treeQuery 获取骨架以及正常运行需要的配置信息

        UIComponentVO componentVO = uiEngineService.getComponentByOid(treeQuery.getComponentOid());

        // A missing component, or one without an oid, is reported as a configuration error rather
        // than returned as an empty tree.
        if (componentVO == null || StringUtils.isBlank(componentVO.getOid())) {
            throw new VciBaseException("树的配置信息没有获取到");
        }

        UITreeDefineVO treeDefineVO = componentVO.getTreeDefineVO();

        // Only components carrying a tree definition can be queried as trees.
        if (treeDefineVO == null) {
            throw new VciBaseException("这个组件不是树");
        }

        // For object trees the children are of the queried type unless a parent type was given.
        if (!treeQuery.isLinkTypeFlag() && StringUtils.isBlank(treeQuery.getParentBtmName())) {
            treeQuery.setParentBtmName(treeQuery.getBtmname());
        }

        if (treeQuery.getConditionMap() == null) {
            treeQuery.setConditionMap(new HashMap<>());
        }

        // Extra parameters become plain conditions and override same-named ones already present.
        if (treeQuery.getExtandParamsMap() != null) {
            treeQuery.getConditionMap().putAll(treeQuery.getExtandParamsMap());
        }

        String parentFieldName = treeQuery.getParentFieldName();

        // A parent field may be configured as "field,value"; only the field part is kept as the
        // condition key, so "parentoid,root" gives "parentoid".
        if (parentFieldName != null && parentFieldName.contains(",")) {
            parentFieldName = parentFieldName.split(",")[0];
        }

        // Lazy loading: the clicked node's oid becomes the parent-field condition for the children
        // query.
        if (StringUtils.isNotBlank(parentFieldName) && StringUtils.isNotBlank(treeQuery.getParentOid())) {
            treeQuery.getConditionMap().put(parentFieldName, treeQuery.getParentOid());
        }

        // Link-tree node ids carry link oid, separator and end oid; only the end oid is kept as
        // the parent oid for the link query.
        if (StringUtils.isNotBlank(treeQuery.getParentOid()) && treeQuery.getParentOid().contains(TREE_NODE_ID_SEP)) {
            treeQuery.setParentOid(treeQuery.getParentOid().split(TREE_NODE_ID_SEP)[1]);
        }

        // Template precedence: the query's own template, then source-data "querytemplate", then
        // the tree definition.
        String queryTemplate = StringUtils.isNotBlank(treeQuery.getQueryTemplate()) ? treeQuery.getQueryTemplate() : (!CollectionUtils.isEmpty(treeQuery.getSourceData())) ? treeQuery.getSourceData().getOrDefault("querytemplate", treeDefineVO.getQueryTemplateName()) : treeDefineVO.getQueryTemplateName();

        // Node values: for link trees a FreeMarker expression joining link oid and the child end's
        // oid, t_oid when orientation is false and f_oid when true; for object trees the requested
        // value field, else "oid".
        String valueField =
                treeQuery.isLinkTypeFlag() ?
                        !treeDefineVO.isOrientation() ?
                                "${oid}" + TREE_NODE_ID_SEP + "${t_oid}" :
                                "${oid}" + TREE_NODE_ID_SEP + "${f_oid}"
                        :
                        StringUtils.isNotBlank(treeQuery.getValueField()) ?
                                treeQuery.getValueField() :
                                "oid";
        // Node text: the tree's node expression, else the requested text field, else "name".
        String textField =
                StringUtils.isNotBlank(treeDefineVO.getTreeNodeExpression()) ?
                        treeDefineVO.getTreeNodeExpression() :
                        StringUtils.isNotBlank(treeQuery.getTextField()) ?
                                treeQuery.getTextField() :
                                "name";

        List<Tree> rootTreeList = new ArrayList<>();

        List<String> queryFieldList = new ArrayList<>();

        queryFieldList.add("creator_name");

        queryFieldList.add("lastmodifier_name");

        // The root level may use its own text expression; a blank one falls back to the text
        // field.
        String rootExpress = StringUtils.isNotBlank(treeQuery.getRootExpress()) ? treeQuery.getRootExpress() : treeDefineVO.getRootContent();
        Map<String, String> replaceMap = wrapperReplaceMap(treeQuery.getSourceData());

        // No link type: a tree of business objects pointing at their parent through a field.
        if (StringUtils.isBlank(treeDefineVO.getLinkType())

        ) {
            OsBtmTypeVO btmTypeVO = btmService.getBtmById(treeDefineVO.getBtmType());
            queryFieldList.addAll(btmTypeVO.getAttributes().stream().map(OsBtmTypeAttributeVO::getId).collect(Collectors.toList()));
            queryFieldList.addAll(WebBoServiceImpl.BO_BASE_FIELD_MAP.values());
            // Fields named in the value and text expressions are added, lower-cased, so they are
            // fetched even when they are not type attributes.
            addQueryField(queryFieldList, valueField);
            addQueryField(queryFieldList, textField);
            // Root request: load the top nodes, then attach their children.
            if (treeQuery.isQueryRoot()) {
                List<ClientBusinessObject> rootCbos = null;
                if (StringUtils.isNotBlank(queryTemplate)) {
                    // With a template, roots come from the template alone, with no conditions and
                    // the source data as replacement values.
                    rootCbos = boService.queryCBOByScheme(queryTemplate, null, replaceMap);
                } else {
                    // Without a template, the tree's show-link setting must read
                    // "parentField,rootValue"; "parentoid,ROOT" becomes the condition
                    // parentoid=ROOT and the replacement values parentoid=ROOT and f_oid=ROOT.
                    String parentFieldNameAndValue = treeDefineVO.getShowLinkAbs();
                    if (StringUtils.isBlank(parentFieldNameAndValue) || !parentFieldNameAndValue.contains(",")) {
                        throw new VciBaseException("配置的信息有误。在没有在菜单或者来源数据设置根节点的查询模板时，请在树的【参照树】上设置上级字段的名称和根节点的查询的值。比如xxxx,yyy。其中xxxx是上级字段英文名称");
                    }
                    parentFieldName = parentFieldNameAndValue.split(",")[0];
                    String rootQueryValue = parentFieldNameAndValue.split(",")[1];
                    treeQuery.getConditionMap().put(parentFieldName, rootQueryValue);
                    replaceMap.put(parentFieldName, rootQueryValue);
                    replaceMap.put("f_oid", rootQueryValue);
                    if (StringUtils.isNotBlank(queryTemplate)) {
                        rootCbos = boService.queryCBOByScheme(queryTemplate, treeQuery.getConditionMap(), replaceMap, null, queryFieldList);
                    } else {
                        rootCbos = boService.queryCBO(treeDefineVO.getBtmType(), treeQuery.getConditionMap(), null, queryFieldList);
                    }
                }
                //CBO转换为Tree
                if (!CollectionUtils.isEmpty(rootCbos)) {
                    // Roots use the root text expression; the parent oid argument is null, so only
                    // nodes with a blank parent field count as top-level.
                    rootTreeList = cbo2Trees(rootCbos, valueField, StringUtils.isBlank(rootExpress) ? textField : rootExpress, parentFieldName, treeQuery.isShowCheckBox(), null);
                    //自己连接自己
                    TreeQueryObject treeQueryObject = new TreeQueryObject();
                    treeQueryObject.setValueField(valueField);
                    treeQueryObject.setTextField(textField);
                    treeQueryObject.setParentFieldName(parentFieldName);
                    treeQueryObject.setShowCheckBox(treeQuery.isShowCheckBox());
                    // Load type ALL makes queryTreeForBO recurse through every level; otherwise
                    // only one child level is attached.
                    if (UITreeLoadTypeEnum.ALL.getValue().equalsIgnoreCase(treeDefineVO.getLoadType())) {
                        treeQueryObject.setQueryAllLevel(true);
                    }
                    // Children are queried with the tree definition's own template, not the
                    // resolved one, using each root's attributes as replacement values.
                    queryTreeForBO(rootTreeList, treeDefineVO.getQueryTemplateName(), queryFieldList, treeQueryObject);

                }
                return rootTreeList;
            } else {
                // Child request: the parent-field condition set earlier selects the children;
                // without a template they are queried from the parent type.
                List<ClientBusinessObject> thisChildren = null;
                if (StringUtils.isNotBlank(queryTemplate)) {
                    thisChildren = boService.queryCBOByScheme(queryTemplate, treeQuery.getConditionMap(), replaceMap, null, queryFieldList);
                } else {
                    thisChildren = boService.queryCBO(treeQuery.getParentBtmName(), treeQuery.getConditionMap(), null, queryFieldList);
                }
                // No parent oid is passed, so only nodes whose parent field is blank count as
                // top-level in the conversion.
                return cbo2Trees(thisChildren, valueField, textField, parentFieldName, treeQuery.isShowCheckBox(), null);
            }

        } else {

            // Link tree: link attributes and link base columns are fetched along with the
            // expression fields.
            OsLinkTypeVO linkTypeVO = linkTypeService.getLinkTypeById(treeDefineVO.getLinkType());
            queryFieldList.addAll(linkTypeVO.getAttributes().stream().map(OsLinkTypeAttributeVO::getId).collect(Collectors.toList()));
            queryFieldList.addAll(WebLoServiceImpl.LO_BASE_FIELD_MAP.values());

            addQueryField(queryFieldList, valueField);
            addQueryField(queryFieldList, textField);

            // One query object is built here, reshaped for the root query, and reused by
            // queryTreeForLO, which overwrites its condition map and parent oid for each node.
            UILinkTypeDataQuery linkTypeDataQuery = new UILinkTypeDataQuery();
            linkTypeDataQuery.setQueryTemplateName(queryTemplate);
            linkTypeDataQuery.setReplaceMap(replaceMap);
            linkTypeDataQuery.setConditionMap(treeQuery.getConditionMap());
            linkTypeDataQuery.setParentOid(treeQuery.getParentOid());
            linkTypeDataQuery.setClauseList(queryFieldList);
            // Direction follows the tree's orientation; the end type filters the object side of
            // the link query.
            linkTypeDataQuery.setDirection(treeDefineVO.isOrientation());
            linkTypeDataQuery.setToBtmType(treeDefineVO.getBtmType());
            linkTypeDataQuery.setLinkType(treeDefineVO.getLinkType());
            if (UITreeLoadTypeEnum.ALL.getValue().equalsIgnoreCase(treeDefineVO.getLoadType())) {
                linkTypeDataQuery.setQueryAllLevel(true);
            }

            if (treeQuery.isQueryRoot()) {   //查询根节点的数据，可能需要包含虚拟根
                List<BOAndLO> rootCbos = null;

                //设置了根节点的条件时，首先构造一颗树
                String parentFieldNameAndValue = treeDefineVO.getShowLinkAbs();
                // With a show-link setting the roots are real link rows; without it a virtual root
                // is built from the source data.
                if (StringUtils.isNotBlank(parentFieldNameAndValue)) {
                    // A template drives the root query, with single-level loading and no end-type
                    // filter forced for it.
                    if (StringUtils.isNotBlank(queryTemplate)) {
                        linkTypeDataQuery.setQueryAllLevel(false);
                        linkTypeDataQuery.setToBtmType(null);
                        linkTypeDataQuery.setQueryTemplateName(queryTemplate);
                        rootCbos = loService.queryCLOAndBOBySchema(linkTypeDataQuery);
                    } else {
                        // Without a template the setting is split as "field,value"; the value
                        // becomes the link query's parent oid and is also put into the shared
                        // condition map, so "f_oid,B7" asks for links whose parent end is B7.
                        String rootQueryValue = "";
                        parentFieldName = parentFieldNameAndValue.split(",")[0];
                        rootQueryValue = parentFieldNameAndValue.split(",")[1];
                        treeQuery.getConditionMap().put(parentFieldName, rootQueryValue);
                        linkTypeDataQuery.setQueryAllLevel(false);
                        linkTypeDataQuery.setLinkType(treeDefineVO.getLinkType());
                        linkTypeDataQuery.setParentOid(rootQueryValue);
                        rootCbos = loService.queryCLOAndBoByLinkType(linkTypeDataQuery);
                    }
                    //CBO转换为Tree
                    if (!CollectionUtils.isEmpty(rootCbos)) {
                        // Default parent field is the link's end column: t_oid for oriented trees,
                        // f_oid otherwise, each being the prefix constant without its dot.
                        if (StringUtils.isBlank(parentFieldName)) {
                            if (treeDefineVO.isOrientation()) {
                                parentFieldName = LO_TO_PREFIX.substring(0, LO_TO_PREFIX.length() - 1);
                            } else {
                                parentFieldName = LO_FROM_PREFIX.substring(0, LO_FROM_PREFIX.length() - 1);
                            }
                        }
                        // Root conversion passes null as parent oid, so rows whose parent id is
                        // blank form the root list.
                        rootTreeList = cloAndCbo2Trees(rootCbos, valueField, StringUtils.isBlank(rootExpress) ? textField : rootExpress, parentFieldName, treeQuery.isShowCheckBox(), null);
                        // Template, link type and load-all flag are restored after the root query
                        // changed them, before children are loaded.
                        linkTypeDataQuery.setLinkType(treeDefineVO.getLinkType());
                        linkTypeDataQuery.setQueryTemplateName(queryTemplate);
                        if (UITreeLoadTypeEnum.ALL.getValue().equalsIgnoreCase(treeDefineVO.getLoadType())) {
                            linkTypeDataQuery.setQueryAllLevel(true);
                        }
                        //自己连接自己

                        queryTreeForLO(rootTreeList, linkTypeDataQuery, parentFieldName, valueField, textField, treeQuery.isShowCheckBox());
                    }
                    return rootTreeList;
                } else {
                    //增加一个虚拟根
                    if (CollectionUtils.isEmpty(replaceMap)) {
                        throw new VciBaseException("根节点没有配置查询条件，也没有来源数据");
                    } else {
                        // The virtual root has index "0", the source data as its attributes and,
                        // as oid, the source oid, else t_oid, else empty; plain field names in the
                        // root expression are looked up in the source data.
                        Tree root = new Tree();
                        root.setOid(replaceMap.getOrDefault("oid", replaceMap.getOrDefault("t_oid", "")));
                        root.setText(getValueByExpressForBOAndLO(new HashMap<>(), replaceMap, StringUtils.isBlank(rootExpress) ? textField : rootExpress));
                        root.setAttributes(replaceMap);
                        root.setIndex("0");
                        rootTreeList.add(root);
                    }
                    // Same default parent field as for real roots, chosen by orientation.
                    if (StringUtils.isBlank(parentFieldName)) {
                        if (treeDefineVO.isOrientation()) {
                            parentFieldName = LO_TO_PREFIX.substring(0, LO_TO_PREFIX.length() - 1);
                        } else {
                            parentFieldName = LO_FROM_PREFIX.substring(0, LO_FROM_PREFIX.length() - 1);
                        }
                    }
                    linkTypeDataQuery.setLinkType(treeDefineVO.getLinkType());
                    linkTypeDataQuery.setQueryTemplateName(queryTemplate);
                    if (UITreeLoadTypeEnum.ALL.getValue().equalsIgnoreCase(treeDefineVO.getLoadType())) {
                        linkTypeDataQuery.setQueryAllLevel(true);
                    }
                    // queryTreeForLO loads the virtual root's direct links; it does not recurse
                    // itself.
                    queryTreeForLO(rootTreeList, linkTypeDataQuery, parentFieldName, valueField, textField, treeQuery.isShowCheckBox());
                    return rootTreeList;

                }
            } else {  //非根节点
                // Child request: the clicked node's end oid becomes t_oid or f_oid in the
                // replacement values, matching the tree's orientation.
                if (StringUtils.isNotBlank(treeQuery.getParentOid())) {
                    if (linkTypeDataQuery.getReplaceMap() == null) {
                        linkTypeDataQuery.setReplaceMap(new HashMap<>());
                    }
                    linkTypeDataQuery.getReplaceMap().put((treeDefineVO.isOrientation() ? "t_oid" : "f_oid"), treeQuery.getParentOid());
                }

                // The parent oid is passed so rows whose parent id equals it count as top-level in
                // the returned list.
                return this.cloAndCbo2Trees(loService.queryCLOAndBoByLinkType(linkTypeDataQuery), valueField, textField, parentFieldName, treeQuery.isShowCheckBox(), treeQuery.getParentOid());
            }
        }
    }

    /**
     * Attaches children to each node and, when the query object asks for all levels, recurses into
     * them depth first, one query per node. Each node's attribute map is reused as replacement
     * values with f_oid set to the node oid, so the node's attributes gain that key. Without a
     * template the child type comes from the node's "btmname" or "btmName" attribute, else the
     * query object's parent type.
     */
    private void queryTreeForBO(List<Tree> rootTreeList, String queryTemplate, List<String> queryFieldList, TreeQueryObject treeQueryObject) {
        for (Tree rootTree : rootTreeList) {
            List<ClientBusinessObject> thisChildren = null;
            Map<String, String> sourceDataMap = rootTree.getAttributes();
            sourceDataMap.put("f_oid", rootTree.getOid());
            Map<String, String> conditionMap = new HashMap<>();
            conditionMap.put(treeQueryObject.getParentFieldName(), rootTree.getOid());
            if (StringUtils.isNotBlank(queryTemplate)) {
                thisChildren = boService.queryCBOByScheme(queryTemplate, conditionMap, sourceDataMap, null, queryFieldList);
            } else {
                thisChildren = boService.queryCBO(sourceDataMap.getOrDefault("btmname", sourceDataMap.getOrDefault("btmName", treeQueryObject.getParentBtmName())), conditionMap, null, queryFieldList);
            }
            // Children are converted with a null parent oid, as roots are.
            List<Tree> childrenTree = cbo2Trees(thisChildren, treeQueryObject.getValueField(), treeQueryObject.getTextField(), treeQueryObject.getParentFieldName(), treeQueryObject.isShowCheckBox(), null);
            rootTree.setChildren(childrenTree);
            // Recursion stops at nodes without children.
            if (treeQueryObject.isQueryAllLevel() && !CollectionUtils.isEmpty(childrenTree)) {
                queryTreeForBO(childrenTree, queryTemplate, queryFieldList, treeQueryObject);
            }
        }
    }

    /**
     * Loads one level of link children under each node; this method does not recurse. The shared
     * query object is rewritten per node: its condition map is replaced by a single end-column
     * condition, t_oid when direction is set and f_oid otherwise, equal to the node oid, and its
     * parent oid is set to the node oid, so earlier conditions are dropped.
     */
    private void queryTreeForLO(List<Tree> rootTreeList, UILinkTypeDataQuery linkTypeDataQuery, String parentFieldName, String valueField, String textField, boolean showCheckBox) {
        for (Tree rootTree : rootTreeList) {
            Map<String, String> conditionMap = new HashMap<>();
            conditionMap.put(linkTypeDataQuery.isDirection() ? LO_TO_PREFIX.substring(0, LO_TO_PREFIX.length() - 1) : LO_FROM_PREFIX.substring(0, LO_FROM_PREFIX.length() - 1), rootTree.getOid());
            linkTypeDataQuery.setConditionMap(conditionMap);
            linkTypeDataQuery.setParentOid(rootTree.getOid());
            rootTree.setChildren(cloAndCbo2Trees(loService.queryCLOAndBoByLinkType(linkTypeDataQuery), valueField, textField, parentFieldName, showCheckBox, rootTree.getOid()
            ));

        }
    }

    /**
     * Turns business objects into tree nodes in input order, with indexes counting from 0. A node
     * is top-level when its parent field is blank or equals parentOid ignoring case; the others go
     * to Tree.getChildList together with the top-level list. Empty input returns the empty list
     * without calling it.
     */
    private List<Tree> cbo2Trees(Collection<ClientBusinessObject> cbos, String valueField, String textField, String parentFieldName, boolean showCheckBox, String parentOid) {

        // Single-element array so the lambda can advance the position counter.
        final int[] i = {0};
        List<Tree> rootList = new ArrayList<>();
        List<Tree> children = new ArrayList<>();
        cbos.stream().forEach(cbo -> {
            Tree tree = new Tree();
            tree.setOid(getValueByExpress(cbo, valueField));
            tree.setText(getValueByExpress(cbo, textField));
            if (StringUtils.isNotBlank(parentFieldName)) {
                tree.setParentId(cbo.getAttributeValue(parentFieldName));
            }
            tree.setAttributes(boService.cbo2Map(cbo));
            tree.setIndex(i[0] + "");
            i[0]++;
            // Checked is set to the show-checkbox flag itself for every node.
            tree.setChecked(showCheckBox);
            if (StringUtils.isBlank(tree.getParentId()) || tree.getParentId().equalsIgnoreCase(parentOid)) {
                rootList.add(tree);
            } else {
                children.add(tree);
            }
        });
        if (rootList.size() == 0 && children.size() == 0) {
            return rootList;
        }
        return Tree.getChildList(rootList, children);
    }

    /**
     * Link counterpart of cbo2Trees. Each row's link values are merged with its object's values
     * under parentField.key, e.g. "t_oid.name", so expressions can name end-object fields; node
     * attributes hold only the object's values. The parent id is link oid plus separator plus from
     * oid when no parent field is given, the object attribute when the field contains a dot, else
     * the link attribute. Empty input still goes through Tree.getChildList.
     */
    public List<Tree> cloAndCbo2Trees(Collection<BOAndLO> boAndLOS, String valueField, String textField, String parentFieldName, boolean showCheckBox, String parentOid) {

        final int[] i = {0};
        List<Tree> rootList = new ArrayList<>();
        List<Tree> children = new ArrayList<>();
        boAndLOS.stream().forEach(boAndLO -> {
            Tree tree = new Tree();
            // The raw BO and LO of each pair are wrapped in client objects so the shared map
            // converters and attribute getters apply.
            ClientBusinessObject cbo = new ClientBusinessObject();
            cbo.setBusinessObject(boAndLO.bo);
            ClientLinkObject clo = new ClientLinkObject();
            clo.setLinkObject(boAndLO.lo);
            Map<String, String> cloMap = loService.clo2Map(clo);
            Map<String, String> cbo2Map = boService.cbo2Map(cbo);
            if (!CollectionUtils.isEmpty(cbo2Map)) {
                cbo2Map.forEach((key, value) -> {
                    cloMap.put(parentFieldName + "." + key, value);
                });
            }
            // Value and text are looked up in the merged link map first, then in the object's
            // values.
            tree.setOid(getValueByExpressForBOAndLO(cloMap, cbo2Map, valueField));
            tree.setText(getValueByExpressForBOAndLO(cloMap, cbo2Map, textField));
            if (StringUtils.isBlank(parentFieldName)) {
                // Blank parent field: the parent id is built like a link-tree node value from the
                // link oid and its from oid.
                tree.setParentId(boAndLO.lo.oid + TREE_NODE_ID_SEP + boAndLO.lo.fromOid);
            } else if (parentFieldName.contains(".")) {

                tree.setParentId(cbo.getAttributeValue(parentFieldName));
            } else {
                tree.setParentId(clo.getAttributeValue(parentFieldName));
            }

            tree.setAttributes(cbo2Map);
            tree.setIndex(i[0] + "");
            i[0]++;
            tree.setChecked(showCheckBox);
            if (StringUtils.isBlank(tree.getParentId()) || tree.getParentId().equalsIgnoreCase(parentOid)) {
                rootList.add(tree);
            } else {
                children.add(tree);
            }
        });
        return Tree.getChildList(rootList, children);
    }

    /**
     * Evaluates a node value or text expression on one object. A blank expression gives empty
     * text. Expressions containing "${" are FreeMarker templates filled from the object's map;
     * otherwise VciBaseUtil.str2List splits the expression and the named attribute values are
     * joined with single spaces, so fields id and name could give "P01 Bolt".
     */
    private String getValueByExpress(ClientBusinessObject cbo, String fieldExpress) {
        if (StringUtils.isBlank(fieldExpress)) {
            return "";
        }
        if (fieldExpress.contains("${")) {
            return VciBaseUtil.replaceByFreeMarker(fieldExpress, boService.cbo2Map(cbo));
        }
        List<String> fieldList = VciBaseUtil.str2List(fieldExpress);
        final StringBuilder sb = new StringBuilder();
        fieldList.stream().forEach(field -> {
            sb.append(cbo.getAttributeValue(field)).append(" ");
        });
        return sb.toString().trim();
    }

    /**
     * Map-based counterpart of getValueByExpress. Templates are filled only from valueMap. For
     * field lists both maps are copied with lower-cased keys and each field is looked up in
     * valueMap, then boValueMap, else empty; expression fields are not lower-cased, so they must
     * be written in lower case to match.
     */
    private String getValueByExpressForBOAndLO(Map<String, String> valueMap, Map<String, String> boValueMap, String fieldExpress) {

        if (fieldExpress.contains("${")) {
            return VciBaseUtil.replaceByFreeMarker(fieldExpress, valueMap);
        }

        List<String> fieldList = VciBaseUtil.str2List(fieldExpress);

        Map<String, String> valueLowMap = new HashMap<>();
        valueMap.forEach((key, value) -> {
            valueLowMap.put(key.toLowerCase(), value);
        });
        Map<String, String> boLowValueMap = new HashMap<>();
        if (!CollectionUtils.isEmpty(boValueMap)) {
            boValueMap.forEach((key, value) -> {
                boLowValueMap.put(key.toLowerCase(), value);
            });
        }

        final StringBuilder sb = new StringBuilder();
        fieldList.stream().forEach(field -> {
            sb.append(valueLowMap.getOrDefault(field, boLowValueMap.getOrDefault(field, ""))).append(" ");
        });
        return sb.toString().trim();
    }


    private void addQueryField(List<String> queryFieldList, String fieldExpress) {
        if (fieldExpress.contains("${")) {
            String temp = fieldExpress;
            while (temp.contains("${")) {
                // Each pass takes the text between the first "${" and the first "}", then
                // continues after that brace.
                int dollar = temp.indexOf("${");
                int brackets = temp.indexOf("}");
                String tempField = temp.substring(dollar + 2, brackets);
                if (!queryFieldList.contains(tempField.trim().toLowerCase())) {
                    queryFieldList.add(tempField.trim().toLowerCase());
                }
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
     * Runs the pre-event of a write before anything is persisted; with both lists empty it does
     * nothing and returns success. A configured event, "beanName#method" or "pkg.Class.method", is
     * invoked alone and its result returned. With none configured, every VciChangeDataBefore
     * method on any VciChangeDataPlugin bean whose btmType and changeType match is invoked, and a
     * failed result becomes an exception.
     */
    @Override
    public BaseResult callPreEvent(BaseModelDTOList baseModelDTOList, BaseLinkModelDTOList baseLinkModelDTOList, String preEvent, VciChangeDocumentTypeEnum businessType) throws VciBaseException {
        if ((baseModelDTOList != null && !CollectionUtils.isEmpty(baseModelDTOList.getDataList())) || (baseLinkModelDTOList != null && !CollectionUtils.isEmpty(baseLinkModelDTOList.getDataList()))) {
            // Type names come from the first item of each list; a side whose list is absent or
            // empty gets null, which disables its annotation matching.
            String btmType = (baseModelDTOList != null && !CollectionUtils.isEmpty(baseModelDTOList.getDataList())) ? baseModelDTOList.getDataList().get(0).getBtmname() : null;
            String linkType = (baseLinkModelDTOList != null && !CollectionUtils.isEmpty(baseLinkModelDTOList.getDataList())) ? baseLinkModelDTOList.getDataList().get(0).getLinkType() : null;

            if (StringUtils.isNotBlank(preEvent)) {//如果传入了值，那么就不要使用注解的方式了。
                Method method = null;
                Object bean = null;
                String beanName = null;
                String methodName = null;
                // bean#method form: the bean is looked up by name in the Spring context, must
                // carry VciChangeDataPlugin, and the method is found by name through
                // VciBaseUtil.getMethodByName.
                if (preEvent.contains("#")) {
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
                    if (ApplicationContextProvider.getApplicationContext().findAnnotationOnBean(beanName, VciChangeDataPlugin.class) == null) {
                        throw new VciBaseException("{0}这个组件没有{1}注解，不能作为事件调用", new String[]{beanName, VciChangeDataPlugin.class.getSimpleName()});
                    }
                    method = VciBaseUtil.getMethodByName(bean.getClass(), methodName);
                    if (method == null) {
                        throw new VciBaseException("{0}这个组件中没有找到{1}的方法，请开发者确认", new String[]{beanName, methodName});
                    }
                } else if (preEvent.contains(".")) {//是class的全路径的方式
                    beanName = preEvent.substring(0, preEvent.lastIndexOf("."));
                    methodName = preEvent.substring(preEvent.lastIndexOf(".") + 1);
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
                    throw new VciBaseException("前置事件的全路径配置错误，需要class的全路径+方法名字，目前的配置是{0}，请开发者确认", new String[]{preEvent});
                }
                try {
                    // The method receives the BO list when it has items, else the link list; any
                    // exception, including a return value that is not a BaseResult, is rewrapped
                    // with bean and method name.
                    return (BaseResult) method.invoke(bean, (baseModelDTOList != null && !CollectionUtils.isEmpty(baseModelDTOList.getDataList())) ? baseModelDTOList : baseLinkModelDTOList);
                } catch (Throwable e) {
                    throw new VciBaseException(LangBaseUtil.getErrorMsg(e), new String[]{beanName, methodName}, e);
                }

            } else {
                // Annotation mode scans every plugin bean and its public methods on each call.
                Map<String, Object> beanMap = ApplicationContextProvider.getApplicationContext().getBeansWithAnnotation(VciChangeDataPlugin.class);
                if (!CollectionUtils.isEmpty(beanMap)) {
                    beanMap.forEach((beanName, bean) -> {
                        Method[] methods = bean.getClass().getMethods();
                        List<Method> hasBeforeMethods = Arrays.stream(methods).filter(m -> m.isAnnotationPresent(VciChangeDataBefore.class)).collect(Collectors.toList());
                        if (!CollectionUtils.isEmpty(hasBeforeMethods)) {
                            hasBeforeMethods.stream().forEach(method1 -> {
                                VciChangeDataBefore before = method1.getAnnotation(VciChangeDataBefore.class);
                                if (before == null) {
                                    before = method1.getDeclaredAnnotation(VciChangeDataBefore.class);
                                }

                                // The annotation's btmType is compared with both the business type
                                // and the link type, so one attribute serves both kinds of data; a
                                // failed result throws inside the try and is rewrapped by the
                                // catch with bean and method name.
                                if (StringUtils.isNotBlank(btmType) && before.btmType().equals(btmType) && before.changeType().equals(businessType)) {
                                    try {
                                        BaseResult result = (BaseResult) method1.invoke(bean, baseModelDTOList);
                                        if (!result.isSuccess()) {
                                            throw new VciBaseException(result.getMsg(), result.getMsgObjs());
                                        }
                                    } catch (Throwable e1) {
                                        throw new VciBaseException(LangBaseUtil.getErrorMsg(e1), new String[]{beanName, method1.getName()}, e1);
                                    }
                                }
                                if (StringUtils.isNotBlank(linkType) && before.btmType().equals(linkType) && before.changeType().equals(businessType)) {
                                    try {
                                        BaseResult result = (BaseResult) method1.invoke(bean, baseLinkModelDTOList);
                                        if (!result.isSuccess()) {
                                            throw new VciBaseException(result.getMsg(), result.getMsgObjs());
                                        }
                                    } catch (Throwable e1) {
                                        throw new VciBaseException(LangBaseUtil.getErrorMsg(e1), new String[]{beanName, method1.getName()}, e1);
                                    }
                                }
                            });
                        }
                    });
                }
            }
        }
        return BaseResult.success();
    }

    /**
     * Mirror of callPreEvent for after-write events, given the persisted client objects. The
     * business type is the first object's btm name and the link type the first link's ltName. A
     * configured event gets the object collection when non-empty, else the link collection; in
     * annotation mode VciChangeDataAfter methods are matched by type and change type the same way.
     */
    @Override
    public BaseResult callPostEvent(Collection<ClientBusinessObject> cbos, Collection<ClientLinkObject> clos, String postEvent, VciChangeDocumentTypeEnum businessType) throws VciBaseException {
        if (CollectionUtils.isEmpty(cbos) && CollectionUtils.isEmpty(clos)) {
            return BaseResult.success();
        }
        String btmType = (!CollectionUtils.isEmpty(cbos)) ? cbos.stream().findFirst().get().getBtmName() : null;
        String linkType = (!CollectionUtils.isEmpty(clos)) ? clos.stream().findFirst().get().getLinkObject().ltName : null;

        if (StringUtils.isNotBlank(postEvent)) {//如果传入了值，那么就不要使用注解的方式了。
            Method method = null;
            Object bean = null;
            String beanName = null;
            String methodName = null;
            if (postEvent.contains("#")) {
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
            } else if (postEvent.contains(".")) {//是class的全路径的方式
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
                return (BaseResult) method.invoke(bean, !CollectionUtils.isEmpty(cbos) ? cbos : clos);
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
                        hasBeforeMethods.stream().forEach(method1 -> {
                            VciChangeDataAfter after = method1.getAnnotation(VciChangeDataAfter.class);
                            if (after == null) {
                                after = method1.getDeclaredAnnotation(VciChangeDataAfter.class);
                            }

                            if (StringUtils.isNotBlank(btmType) && after.btmType().equals(btmType) && after.changeType().equals(businessType)) {
                                try {
                                    BaseResult result = (BaseResult) method1.invoke(bean, cbos);
                                    if (!result.isSuccess()) {
                                        throw new VciBaseException(result.getMsg(), result.getMsgObjs());
                                    }
                                } catch (Throwable e1) {
                                    throw new VciBaseException(LangBaseUtil.getErrorMsg(e1), new String[]{beanName, method1.getName()}, e1);
                                }
                            }
                            if (StringUtils.isNotBlank(linkType) && after.btmType().equals(linkType) && after.changeType().equals(businessType)) {
                                try {
                                    BaseResult result = (BaseResult) method1.invoke(bean, clos);
                                    if (!result.isSuccess()) {
                                        throw new VciBaseException(result.getMsg(), result.getMsgObjs());
                                    }
                                } catch (Throwable e1) {
                                    throw new VciBaseException(LangBaseUtil.getErrorMsg(e1), new String[]{beanName, method1.getName()}, e1);
                                }
                            }
                        });
                    }
                });
            }
        }
        return BaseResult.success();
    }

    /**
     * Wraps one form DTO in a one-item list for the pre-event: bean properties are copied by
     * BeanUtil.convert, then the data map is set explicitly.
     */
    @Override
    public BaseModelDTOList formData2DTOList(FormDataDTO formDataDTO) {
        BaseModelDTOList modelDTOList = new BaseModelDTOList();

        BaseModelDTO modelDTO = new BaseModelDTO();
        BeanUtil.convert(formDataDTO, modelDTO);
        modelDTO.setData(formDataDTO.getData());

        List<BaseModelDTO> modelDTOS = new ArrayList<>();
        modelDTOS.add(modelDTO);
        modelDTOList.setDataList(modelDTOS);
        return modelDTOList;
    }

    /**
     * Link counterpart; here the data map is set before the bean copy.
     */
    @Override
    public BaseLinkModelDTOList formLinkData2DTOList(FormLinkDataDTO formLinkDataDTO) {
        BaseLinkModelDTOList modelDTOList = new BaseLinkModelDTOList();

        BaseLinkModelDTO modelDTO = new BaseLinkModelDTO();
        modelDTO.setData(formLinkDataDTO.getData());
        BeanUtil.convert(formLinkDataDTO, modelDTO);
        List<BaseLinkModelDTO> linkModelDTOS = new ArrayList<>();
        linkModelDTOS.add(modelDTO);
        modelDTOList.setDataList(linkModelDTOS);
        return modelDTOList;
    }

    /**
     * Converts each form DTO in list order, copying properties and then the data map.
     */
    @Override
    public BaseModelDTOList formDataList2DTOList(FormDataDTOList formDataDTOList) {
        BaseModelDTOList modelDTOList = new BaseModelDTOList();
        List<BaseModelDTO> modelDTOS = new ArrayList<>();
        modelDTOS.stream().findAny().orElseGet(() -> null);
        formDataDTOList.getFormDataDTOS().forEach(formDataDTO -> {

            BaseModelDTO modelDTO = new BaseModelDTO();
            BeanUtil.convert(formDataDTO, modelDTO);
            modelDTO.setData(formDataDTO.getData());
            modelDTOS.add(modelDTO);
        });
        modelDTOList.setDataList(modelDTOS);
        return modelDTOList;
    }

    /**
     * Converts each link form DTO in list order the same way.
     */
    @Override
    public BaseLinkModelDTOList formLinkDataList2DTOList(FormLinkDataDTOList formLinkDataDTOList) {
        BaseLinkModelDTOList modelDTOList = new BaseLinkModelDTOList();
        List<BaseLinkModelDTO> modelDTOS = new ArrayList<>();
        formLinkDataDTOList.getDataDTOList().forEach(formDataDTO -> {

            BaseLinkModelDTO modelDTO = new BaseLinkModelDTO();
            BeanUtil.convert(formDataDTO, modelDTO);
            modelDTO.setData(formDataDTO.getData());
            modelDTOS.add(modelDTO);
        });
        modelDTOList.setDataList(modelDTOS);
        return modelDTOList;
    }

    /**
     * Creates one business object from a form. Order: required inputs, form definition, pre-event,
     * build and check the object, create it, release uploaded files to it, post-event. A failing
     * pre-event or check returns its failed result without writing; a failing post-event deletes
     * the created object and throws.
     */
    @Override
    public BaseResult<Map<String, Object>> addSave(FormDataDTO formDataDTO) throws VciBaseException {
        VciBaseUtil.alertNotNull(formDataDTO,
                "添加的数据对象",
                formDataDTO.getBtmname(),
                "业务类型的名称",
                formDataDTO.getFormDefineId(),
                "表单定义的编号");
        UIFormDefineVO formDefineVO = uiEngineService.getFormById(formDataDTO.getBtmname(), formDataDTO.getFormDefineId());
        String preEvent = formDataDTO.getPreEvent();
        BaseModelDTOList modelDTOList = formData2DTOList(formDataDTO);
        // The pre-event sees the form data before any check; its failure stops the save before an
        // object is built.
        BaseResult beforeResult = callPreEvent(modelDTOList, null, preEvent, VciChangeDocumentTypeEnum.ADD);
        if (!beforeResult.isSuccess()) {
            return beforeResult;
        }
        BaseResult<ClientBusinessObject> resultCbo = wrapperCbo(formDataDTO, formDefineVO, false, false, false);
        if (!resultCbo.isSuccess()) {
            return BaseResult.fail(resultCbo.getMsg(), resultCbo.getMsgObjs());
        }

        BaseResult<Map<String, Object>> result = BaseResult.success();
        ClientBusinessObject afterCBO = null;
        try {
            // Created with both revision and version flags false; upRevision uses the same call
            // with one of them set.
            BusinessObject resultBO = ServiceProvider.getBOFService().createBusinessObject(resultCbo.getObj().getBusinessObject(), false, false);
            afterCBO = new ClientBusinessObject();
            afterCBO.setBusinessObject(resultBO);
            result.setObj(boService.cbo2Map(afterCBO));
        } catch (VCIError vciError) {
            throw WebUtil.getVciBaseException(vciError);
        }

        // Files are released against the created object's type and oid, as returned by the
        // platform.
        if (!CollectionUtils.isEmpty(formDataDTO.getReleaseFileOids())) {
            fileObjectService.releasedFile(afterCBO.getBtmName(), afterCBO.getOid(), formDataDTO.getReleaseFileOids());
        }

        String afterEvent = formDataDTO.getPostEvent();
        try {
            callPostEvent(Arrays.stream(new ClientBusinessObject[]{afterCBO}).collect(Collectors.toList()), null, afterEvent, VciChangeDocumentTypeEnum.ADD);
        } catch (Throwable e) {
            // Compensation: the object created above is deleted before the post-event error is
            // rethrown; a failing delete throws its own error instead.
            try {
                ServiceProvider.getBOFService().deleteBusinessObject(afterCBO.getBusinessObject(), 1L);
            } catch (VCIError vciError) {
                throw WebUtil.getVciBaseException(vciError);
            }
            throw new VciBaseException(LangBaseUtil.getErrorMsg(e), new String[]{}, e);
        }
        return result;

    }


    /**
     * Checks form data and turns it into a client business object for create, edit, new revision
     * or new version. Keys are lower-cased; the DTO's own base fields are merged over the custom
     * data for the checks, so a base field wins over a custom key of the same name. Failing
     * required or unique checks return a failed result; a missing oid on edit, a missing copy
     * source or a stale timestamp throws.
     */
    private BaseResult<ClientBusinessObject> wrapperCbo(FormDataDTO formDataDTO, UIFormDefineVO formDefineVO, boolean editFlag, boolean newRevision, boolean newVersion) {
        Map<String, String> data = formDataDTO.getData();
        Map<String, String> dataLow = new HashMap<>();
        data.forEach((key, value) -> {
            dataLow.put(key.toLowerCase(), value);
        });
        String oid = formDataDTO.getOid();
        Date ts = formDataDTO.getTs();

        if (editFlag && StringUtils.isBlank(oid)) {
            throw new VciBaseException("修改的时候，数据的主键不能为空");
        }
        if ((newRevision || newRevision) && StringUtils.isBlank(formDataDTO.getCopyFromVersion())) {
            throw new VciBaseException("升版的时候，老版本数据的主键不能为空");
        }
        // Optimistic lock: on edit with a timestamp, the record must still exist with exactly that
        // ts, formatted as yyyy-MM-dd HH:mm:ss.SSS; a count of zero means the stored ts differs or
        // the record is gone.
        if (editFlag && ts != null) {
            //比较是否为最新的
            Map<String, String> conditionMap = WebUtil.getOidQuery(oid);
            conditionMap.put("ts", VciDateUtil.date2Str(ts, "yyyy-MM-dd HH:mm:ss.SSS"));
            conditionMap.put("oid", oid);
            if (boService.queryCount(formDefineVO.getBtmType(), conditionMap) == 0) {
                throw new VciBaseException("数据不是最新的，建议您刷新后重新操作");
            }
        }

        // Base values such as oid, btmname, copyfromversion and revisionvalue come from the DTO's
        // own properties, not from the data map.
        Map<String, String> baseDataMap = formDataDTO2MapLow(formDataDTO);

        Map<String, String> allDataMapLow = new HashMap<>();
        allDataMapLow.putAll(dataLow);
        allDataMapLow.putAll(baseDataMap);
        BaseResult result = checkRequired(formDefineVO, null, allDataMapLow);
        if (!result.isSuccess()) {
            return result;
        }

        result = checkUnique(formDefineVO, null, allDataMapLow, editFlag);
        if (!result.isSuccess()) {
            return result;
        }

        // Both checks passed; the object is read or built and filled from the maps here.
        ClientBusinessObject cbo = createOrGetCbo(dataLow, baseDataMap, editFlag, newRevision, newVersion);

        return BaseResult.success(cbo);
    }

    /**
     * Copies the platform object's system fields into a BaseModel, turning boolean flags into
     * "true" or "false" strings and millisecond longs into dates.
     */
    @Override
    public BaseModel cbo2BaseModel(ClientBusinessObject cbo) {
        BaseModel baseModel = new BaseModel();
        baseModel.setOid(cbo.getOid());
        baseModel.setNameOid(cbo.getNameoid());
        baseModel.setRevisionOid(cbo.getRevisionid());
        baseModel.setBtmname(cbo.getBtmName());
        baseModel.setLastR(String.valueOf(cbo.getIsLastR()));
        baseModel.setLastV(String.valueOf(cbo.getIsLastV()));
        baseModel.setFirstR(String.valueOf(cbo.getIsFirstR()));
        baseModel.setFirstV(String.valueOf(cbo.getIsFirstV()));
        baseModel.setCreator(cbo.getCreator());
        // Any failure while converting the three times is ignored; times set before the failure
        // stay, and the remaining fields are still copied.
        try {
            baseModel.setCreateTime(new Date(cbo.getCreateTime()));
            baseModel.setLastModifyTime(new Date(cbo.getLastModifyTime()));
            baseModel.setTs(new Date(cbo.getTs()));
        } catch (Throwable ignore) {

        }
        baseModel.setLastModifier(cbo.getLastModifier());
        baseModel.setRevisionRule(cbo.getRevisionRule());
        baseModel.setVersionRule(cbo.getVersionRule());
        baseModel.setRevisionSeq(cbo.getRevisionSeq());
        baseModel.setRevisionValue(cbo.getRevisionValue());
        baseModel.setVersionSeq(cbo.getVersionSeq());
        baseModel.setVersionValue(cbo.getVersionValue());
        baseModel.setLcStatus(cbo.getLcStatus());
        baseModel.setId(cbo.getId());
        baseModel.setName(cbo.getName());
        baseModel.setDescription(cbo.getDescription());
        baseModel.setOwner(cbo.getOwner());
        baseModel.setCopyFromVersion(cbo.getCopyFromVersion());
        return baseModel;
    }


    /**
     * Reads the DTO's BaseModel properties into a string map with lower-cased keys, so a key
     * copyFromVersion becomes copyfromversion; an empty result gives an empty map.
     */
    @Override
    public Map<String, String> formDataDTO2MapLow(FormDataDTO formDataDTO) {
        Map<String, String> data = new HashMap<>();
        BaseModel baseModel = formDataDTO;
        Map<String, String> map = WebUtil.objectToMapString(baseModel);
        if (!CollectionUtils.isEmpty(map)) {
            map.forEach((key, value) -> {
                data.put(key.toLowerCase(), value);
            });
        }
        return data;
    }

    /**
     * Same for link DTOs, but each lower-cased key is renamed through LO_BASE_FIELD_MAP when it
     * has an entry there, turning DTO property names into link column names.
     */
    @Override
    public Map<String, String> formLinkDataDTO2MapLow(FormLinkDataDTO formLinkDataDTO) {
        Map<String, String> data = new HashMap<>();
        BaseLinkModelDTO baseModel = formLinkDataDTO;
        Map<String, String> map = WebUtil.objectToMapString(baseModel);
        if (!CollectionUtils.isEmpty(map)) {
            map.forEach((key, value) -> {
                data.put(WebLoServiceImpl.LO_BASE_FIELD_MAP.getOrDefault(key.toLowerCase(), key.toLowerCase()), value);
            });
        }
        return data;
    }


    /**
     * Asks the platform for the revision after the model's, for the type's table, name oid and
     * revision rule, passing whether revisions are typed in. A null current revision is sent as
     * empty and also written back into the given model. Platform errors become VciBaseException.
     */
    @Override
    public RevisionValueObject getNextRevision(OsBtmTypeVO btmTypeVO, BaseModel baseModel) {
        try {
            if (baseModel.getRevisionValue() == null) {
                baseModel.setRevisionValue("");
            }
            return changeRevisionValueInfoToObject(platformClientUtil.getBOFactoryService().getNextRevisionValueObject(WebUtil.getTableName(btmTypeVO.getId())
                    , baseModel.getNameOid(), btmTypeVO.getRevisionRuleId(), btmTypeVO.isInputRevisionFlag(), baseModel.getRevisionValue()));
        } catch (VCIError vciError) {
            throw WebUtil.getVciBaseException(vciError);
        }
    }


    /**
     * Copies the platform's revision value and sequence into a client value object.
     */
    private RevisionValueObject changeRevisionValueInfoToObject(RevisionDataInfo info) {
        RevisionValueObject object = new RevisionValueObject();
        object.setRevisionVal(info.revisionVal);
        object.setRevisionSeq(info.revisionSeq);
        return object;
    }

    /**
     * Asks for the version after the model's within its revision; the type's version rule string
     * is turned into an int by WebUtil.getInt.
     */
    @Override
    public VersionValueObject getNextVersion(OsBtmTypeVO btmTypeVO, BaseModel baseModel) {
        try {
            return changeRevisionValueInfoToObject(platformClientUtil.getBOFactoryService().getNextVersionValue(WebUtil.getTableName(btmTypeVO.getId()), baseModel.getRevisionOid()
                    , baseModel.getNameOid(), WebUtil.getInt(btmTypeVO.getVersionRule())));
        } catch (VCIError vciError) {
            throw WebUtil.getVciBaseException(vciError);
        }
    }


    /**
     * Copies the platform's version value and sequence into a client value object.
     */
    private VersionValueObject changeRevisionValueInfoToObject(VersionDataInfo info) {
        VersionValueObject object = new VersionValueObject();
        object.setVersionVal(info.versionVal);
        object.setVersionSeq(info.versionSeq);
        return object;
    }

    /**
     * Maps a version rule code to its first version value: "0" gives "1", "1" gives "a", "2" gives
     * "0", anything else an empty string. createOrGetCbo uses it whenever version numbering starts
     * over.
     */
    @Override
    public String getFirstVersion(String versionRule) {
        if ("0".equalsIgnoreCase(versionRule)) {
            return "1";
        } else if ("1".equalsIgnoreCase(versionRule)) {
            return "a";
        } else if ("2".equalsIgnoreCase(versionRule)) {
            return "0";
        }
        return "";
    }

    /**
     * Creates several business objects from forms of one type in one platform call. The first DTO
     * decides the form definition, pre- and post-event and the type used to release files. Every
     * DTO is checked before anything is created, so one invalid form fails the batch with nothing
     * written. A failing post-event batch-deletes all created objects and rethrows. The result's
     * data holds the created oids.
     */
    @Override
    public BaseResult<String> batchAddSave(FormDataDTOList formDataDTOList) throws VciBaseException {
        VciBaseUtil.alertNotNull(formDataDTOList,
                "要添加的数据",
                formDataDTOList.getFormDataDTOS(),
                "要添加的数据"
        );

        FormDataDTO firstFormDataDTO = formDataDTOList.getFormDataDTOS().stream().findFirst().get();

        UIFormDefineVO formDefineVO = uiEngineService.getFormById(firstFormDataDTO.getBtmname(), firstFormDataDTO.getFormDefineId());
        String preEvent = firstFormDataDTO.getPreEvent();
        BaseModelDTOList modelDTOList = formDataList2DTOList(formDataDTOList);
        BaseResult beforeResult = callPreEvent(modelDTOList, null, preEvent, VciChangeDocumentTypeEnum.ADD);
        if (!beforeResult.isSuccess()) {
            return beforeResult;
        }

        List<BusinessObject> addBos = new ArrayList<>();
        List<BusinessObject> afterBOs = new ArrayList<>();
        List<ClientBusinessObject> afterCBOs = new ArrayList<>();

        Map<String, List<String>> releasedFileOids = new HashMap<>();
        for (FormDataDTO formDataDTO : formDataDTOList.getFormDataDTOS()) {
            BaseResult<ClientBusinessObject> resultCbo = wrapperCbo(formDataDTO, formDefineVO, false, false, false);
            if (!resultCbo.isSuccess()) {
                return BaseResult.fail(resultCbo.getMsg(), resultCbo.getMsgObjs());
            }
            addBos.add(resultCbo.getObj().getBusinessObject());
            if (!CollectionUtils.isEmpty(formDataDTO.getReleaseFileOids())) {
                // Released files are keyed by the oid assigned while building the object, before
                // the create call.
                releasedFileOids.put(resultCbo.getObj().getOid(), formDataDTO.getReleaseFileOids());
            }
        }
        try {
            // One batch create; its result feeds both the returned oid list and the client objects
            // given to the post-event.
            BusinessObject[] resultBOs = ServiceProvider.getBOFService().batchCreateBusinessObject(addBos.toArray(new BusinessObject[0]), false, false);
            afterBOs = Arrays.stream(resultBOs).collect(Collectors.toList());
            Arrays.stream(resultBOs).forEach(bo -> {
                ClientBusinessObject cbo = new ClientBusinessObject();
                cbo.setBusinessObject(bo);
                afterCBOs.add(cbo);
            });
        } catch (VCIError vciError) {
            throw WebUtil.getVciBaseException(vciError);
        }

        if (!CollectionUtils.isEmpty(releasedFileOids)) {
            releasedFileOids.forEach((oid, fileOids) -> {
                fileObjectService.releasedFile(firstFormDataDTO.getBtmname(), oid, fileOids);
            });
        }

        // The post-event receives client objects wrapping the created objects.
        String afterEvent = firstFormDataDTO.getPostEvent();
        try {
            callPostEvent(afterCBOs, null, afterEvent, VciChangeDocumentTypeEnum.ADD);
        } catch (Throwable e) {
            try {
                platformClientUtil.getBOFactoryService().batchDeleteBusinessObject(afterBOs.toArray(new plm.bs.bom.common.BusinessObject[0]), 1);
            } catch (VCIError vciError) {
                throw WebUtil.getVciBaseException(vciError);
            }
            throw new VciBaseException(LangBaseUtil.getErrorMsg(e), new String[]{}, e);
        }
        BaseResult result = BaseResult.success();
        result.setData(afterBOs.stream().map(s -> s.oid).collect(Collectors.toList()));

        return result;
    }


    /**
     * Updates one business object from a form: pre-event, checks in edit mode (oid required,
     * timestamp compared, audit fields kept), update, file release, post-event. The returned map
     * is built from the submitted object, not re-read. A failing post-event is rethrown and the
     * update stays in place.
     */
    @Override
    public BaseResult<Map<String, Object>> editSave(FormDataDTO formDataDTO) throws VciBaseException {
        VciBaseUtil.alertNotNull(formDataDTO,
                "修改的数据对象",
                formDataDTO.getBtmname(),
                "业务类型的名称",
                formDataDTO.getFormDefineId(),
                "表单定义的编号");
        UIFormDefineVO formDefineVO = uiEngineService.getFormById(formDataDTO.getBtmname(), formDataDTO.getFormDefineId());
        String preEvent = formDataDTO.getPreEvent();
        BaseModelDTOList modelDTOList = formData2DTOList(formDataDTO);
        BaseResult beforeResult = callPreEvent(modelDTOList, null, preEvent, VciChangeDocumentTypeEnum.EDIT);
        if (!beforeResult.isSuccess()) {
            return beforeResult;
        }

        // editFlag true makes createOrGetCbo read the stored object and overlay the form values on
        // it.
        BaseResult<ClientBusinessObject> resultCbo = wrapperCbo(formDataDTO, formDefineVO, true, false, false);
        if (!resultCbo.isSuccess()) {
            return BaseResult.fail(resultCbo.getMsg(), resultCbo.getMsgObjs());
        }

        BaseResult<Map<String, Object>> result = BaseResult.success();
        try {
            // The stored object with the form values written over it is sent back whole.
            ServiceProvider.getBOFService().updateBusinessObject(resultCbo.getObj().getBusinessObject());
            result.setObj(boService.cbo2Map(resultCbo.getObj()));
        } catch (VCIError vciError) {
            throw WebUtil.getVciBaseException(vciError);
        }

        if (!CollectionUtils.isEmpty(formDataDTO.getReleaseFileOids())) {
            fileObjectService.releasedFile(resultCbo.getObj().getBtmName(), resultCbo.getObj().getOid(), formDataDTO.getReleaseFileOids());
        }

        String afterEvent = formDataDTO.getPostEvent();
        try {
            callPostEvent(Arrays.stream(new ClientBusinessObject[]{resultCbo.getObj()}).collect(Collectors.toList()), null, afterEvent, VciChangeDocumentTypeEnum.EDIT);
        } catch (Throwable e) {
            throw new VciBaseException(LangBaseUtil.getErrorMsg(e), new String[]{}, e);
        }
        return result;
    }


    /**
     * Creates a new revision, or a new version when upVersion is set, from the object named by
     * copyFromVersion. createOrGetCbo reads that source, gives it a new oid and the next revision
     * or version values, and the platform create is told which of the two it is. Returns the
     * created object's map.
     */
    @Override
    public BaseResult<Map<String, Object>> upRevision(FormDataDTO formDataDTO) throws VciBaseException {
        VciBaseUtil.alertNotNull(formDataDTO,
                "修改的数据对象",
                formDataDTO.getBtmname(),
                "业务类型的名称",
                formDataDTO.getFormDefineId(),
                "表单定义的编号",
                formDataDTO.getCopyFromVersion(),
                "老版本的主键");
        UIFormDefineVO formDefineVO = uiEngineService.getFormById(formDataDTO.getBtmname(), formDataDTO.getFormDefineId());
        String preEvent = formDataDTO.getPreEvent();
        BaseModelDTOList modelDTOList = formData2DTOList(formDataDTO);
        BaseResult beforeResult = callPreEvent(modelDTOList, null, preEvent, VciChangeDocumentTypeEnum.UPREVISION);
        if (!beforeResult.isSuccess()) {
            return beforeResult;
        }

        // Exactly one of the revision and version flags is true, chosen by isUpVersion.
        BaseResult<ClientBusinessObject> resultCbo = wrapperCbo(formDataDTO, formDefineVO, false, !formDataDTO.isUpVersion(), formDataDTO.isUpVersion());
        if (!resultCbo.isSuccess()) {
            return BaseResult.fail(resultCbo.getMsg(), resultCbo.getMsgObjs());
        }

        BaseResult<Map<String, Object>> result = BaseResult.success();
        try {
            BusinessObject bo = ServiceProvider.getBOFService().createBusinessObject(resultCbo.getObj().getBusinessObject(), !formDataDTO.isUpVersion(), formDataDTO.isUpVersion());
            ClientBusinessObject afterCbo = new ClientBusinessObject();
            afterCbo.setBusinessObject(bo);
            result.setObj(boService.cbo2Map(afterCbo));
        } catch (VCIError vciError) {
            throw WebUtil.getVciBaseException(vciError);
        }
        // Files are released against the new oid assigned in createOrGetCbo.
        if (!CollectionUtils.isEmpty(formDataDTO.getReleaseFileOids())) {
            fileObjectService.releasedFile(resultCbo.getObj().getBtmName(), resultCbo.getObj().getOid(), formDataDTO.getReleaseFileOids());
        }
        String afterEvent = formDataDTO.getPostEvent();
        try {
            callPostEvent(Arrays.stream(new ClientBusinessObject[]{resultCbo.getObj()}).collect(Collectors.toList()), null, afterEvent, VciChangeDocumentTypeEnum.UPREVISION);
        } catch (Throwable e) {
            throw new VciBaseException(LangBaseUtil.getErrorMsg(e), new String[]{}, e);
        }
        return result;
    }

    /**
     * Batch form of editSave: the first DTO supplies form, events and the type for file release,
     * every form is checked before writing, one batch update follows, and a failing post-event is
     * rethrown without undoing. Result data lists the updated oids.
     */
    @Override
    public BaseResult<String> batchEditSave(FormDataDTOList formDataDTOList) throws VciBaseException {
        VciBaseUtil.alertNotNull(formDataDTOList,
                "要修改的数据",
                formDataDTOList.getFormDataDTOS(),
                "要修改的数据"
        );
        FormDataDTO firstFormDataDTO = formDataDTOList.getFormDataDTOS().stream().findFirst().get();
        UIFormDefineVO formDefineVO = uiEngineService.getFormById(firstFormDataDTO.getBtmname(), firstFormDataDTO.getFormDefineId());
        String preEvent = firstFormDataDTO.getPreEvent();
        BaseModelDTOList modelDTOList = formDataList2DTOList(formDataDTOList);
        BaseResult beforeResult = callPreEvent(modelDTOList, null, preEvent, VciChangeDocumentTypeEnum.EDIT);
        if (!beforeResult.isSuccess()) {
            return beforeResult;
        }
        List<BusinessObject> updateCBOS = new ArrayList<>();
        Map<String, List<String>> releasedFileOids = new HashMap<>();
        List<ClientBusinessObject> afterCBOs = new ArrayList<>();
        for (FormDataDTO formDataDTO : formDataDTOList.getFormDataDTOS()) {
            BaseResult<ClientBusinessObject> resultCbo = wrapperCbo(formDataDTO, formDefineVO, true, false, false);
            if (!resultCbo.isSuccess()) {
                return BaseResult.fail(resultCbo.getMsg(), resultCbo.getMsgObjs());
            }
            updateCBOS.add(resultCbo.getObj().getBusinessObject());
            afterCBOs.add(resultCbo.getObj());
            if (!CollectionUtils.isEmpty(formDataDTO.getReleaseFileOids())) {
                releasedFileOids.put(resultCbo.getObj().getOid(), formDataDTO.getReleaseFileOids());
            }
        }
        try {
            // The batch update goes through the BO factory, with the objects wrapped in a list
            // holder.
            platformClientUtil.getBOFactoryService().batchUpdateBusinessObject(new BusinessObjectListHolder(updateCBOS.toArray(new plm.bs.bom.common.BusinessObject[0])));
        } catch (VCIError vciError) {
            throw WebUtil.getVciBaseException(vciError);
        }
        if (!CollectionUtils.isEmpty(releasedFileOids)) {
            releasedFileOids.forEach((oid, fileOids) -> {
                fileObjectService.releasedFile(firstFormDataDTO.getBtmname(), oid, fileOids);
            });
        }
        String afterEvent = firstFormDataDTO.getPostEvent();
        try {
            callPostEvent(afterCBOs, null, afterEvent, VciChangeDocumentTypeEnum.EDIT);
        } catch (Throwable e) {
            throw new VciBaseException(LangBaseUtil.getErrorMsg(e), new String[]{}, e);
        }
        BaseResult result = BaseResult.success();
        result.setData(updateCBOS.stream().map(s -> s.oid).collect(Collectors.toList()));
        return result;

    }


    /**
     * Deletes business objects of the first item's type, optionally with their descendants and
     * with data that refers to them. Before deleting, referencing objects either block the delete,
     * when checkLinkedFlag is set, or, for the admin user with adminCascade, are added to the
     * delete list. Deletion then runs group by group.
     */
    @Override
    public BaseResult batchDelete(DeleteDataDTO deleteDataDTO) throws VciBaseException {
        VciBaseUtil.alertNotNull(deleteDataDTO, "数据传输对象", deleteDataDTO.getDataList(), "数据传输对象");
        String btmName = deleteDataDTO.getDataList().get(0).getBtmname();
        List<String> oidList = deleteDataDTO.getDataList().stream().map(BaseModel::getOid).collect(Collectors.toList());
        List<ClientBusinessObject> cbo = null;
        if (deleteDataDTO.isCascade()) {
            OsBtmTypeVO btmTypeVO = btmService.getBtmById(btmName);
            // The first attribute whose referenced type is this type acts as the parent pointer
            // for cascading.
            OsBtmTypeAttributeVO parentAttributeVO =
                    btmTypeVO.getAttributes().stream().filter(s -> s.getReferBtmTypeId().equalsIgnoreCase(btmName)).findFirst().orElse(null);
            if (parentAttributeVO != null) {
                // Oracle hierarchical query: for parent attribute parentoid and oids A and B it
                // reads as select oid from the table start with oid in (A,B) connect by prior oid
                // = parentoid, giving A, B and every row whose parent chain leads to them.
                String sql = "select oid from " + VciBaseUtil.getTableName(btmName) + " " +
                        "start with oid in " +
                        "( " + VciBaseUtil.toInSql(oidList.toArray(new String[0])) + ") " +
                        " connect by  prior oid = " + parentAttributeVO.getId();
                cbo = boService.queryBySql(sql, new HashMap<>());
            } else {
                cbo = boService.selectCBOByOidCollection(oidList, btmName);
            }

        } else {
            cbo = boService.selectCBOByOidCollection(oidList, btmName);
        }
        // Nothing found returns a failed result instead of throwing.
        if (CollectionUtils.isEmpty(cbo)) {
            return BaseResult.fail("没有在系统中找到这些数据，未执行删除操作");
        }
        List<ClientBusinessObject> finalCbo = cbo;
        // Oids are split into groups by switchCollectionForOracleIn for the IN conditions below.
        Collection<Collection<String>> oidCollections = WebUtil.switchCollectionForOracleIn(finalCbo.stream().map(ClientBusinessObject::getOid).collect(Collectors.toList()));


        List<OsUsedAttributeVO> usedAttributeVOS = null;
        boolean adminCascade = false;
        // Admin cascade needs both the flag and the current user id "admin", ignoring case; it
        // takes the place of the reference check.
        if ("admin".equalsIgnoreCase(VciBaseUtil.getCurrentUserId()) && deleteDataDTO.isAdminCascade()) {
            adminCascade = true;
        }
        // For each attribute that refers to this type, any referencing row in any oid group aborts
        // the whole delete with the referencing type's name and the field name.
        if (deleteDataDTO.isCheckLinkedFlag() && !adminCascade) {
            usedAttributeVOS = btmService.listBtmUsedInfo(btmName);
            if (!CollectionUtils.isEmpty(usedAttributeVOS)) {
                usedAttributeVOS.stream().forEach(usedAttributeVO -> {
                    oidCollections.stream().forEach(oids -> {
                        Map<String, String> conditionMap = new HashMap<>();
                        // Uses the \IN(...) condition syntax, the same one referTree turns into
                        // SQL.
                        conditionMap.put(usedAttributeVO.getId(), "\\IN(" + VciBaseUtil.toInSql(oids.toArray(new String[0])) + ")");
                        if (StringUtils.isNotBlank(usedAttributeVO.getPkBtmType()) && boService.queryCount(usedAttributeVO.getPkBtmType(), conditionMap) > 0) {
                            OsBtmTypeVO btmTypeVO = btmService.getBtmById(usedAttributeVO.getPkBtmType());
                            throw new VciBaseException("数据在【" + btmTypeVO.getName() + "】中的字段[" + usedAttributeVO.getName() + "]里被引用.不能删除");
                        }
                    });

                });
            }
        }

        // Referencing objects are found one level deep and added to the same delete list; their
        // own references are not followed.
        if (adminCascade) {
            usedAttributeVOS = btmService.listBtmUsedInfo(btmName);
            if (!CollectionUtils.isEmpty(usedAttributeVOS)) {
                usedAttributeVOS.stream().forEach(usedAttributeVO -> {
                    oidCollections.stream().forEach(oids -> {
                        Map<String, String> conditionMap = new HashMap<>();
                        conditionMap.put(usedAttributeVO.getId(), "\\IN(" + VciBaseUtil.toInSql(oids.toArray(new String[0])) + ")");
                        if (StringUtils.isNotBlank(usedAttributeVO.getPkBtmType())) {
                            List<ClientBusinessObject> tempCbos = boService.queryCBO(usedAttributeVO.getPkBtmType(), conditionMap);
                            if (!CollectionUtils.isEmpty(tempCbos)) {
                                finalCbo.addAll(tempCbos);
                            }
                        }
                    });

                });
            }
        }


        // The final list is split into groups again and each group deleted in one platform call; a
        // failure in a later group leaves earlier groups deleted.
        VciBaseUtil.switchCollectionForOracleIn(finalCbo).stream().forEach(cbos -> {
            try {
                platformClientUtil.getBOFactoryService().batchDeleteBusinessObject(cbos.stream().map(s -> s.getBusinessObject()).collect(Collectors.toList()).toArray(new plm.bs.bom.common.BusinessObject[0]), 1);
            } catch (VCIError vciError) {
                throw WebUtil.getVciBaseException(vciError);
            }
        });

        return BaseResult.success();
    }


    /**
     * Creates a link and, in the same platform call, the object at one end, from a form whose data
     * mixes link fields and prefixed end-object fields. direction true means the form edits the
     * link's from end while the existing object sits at the to end; false the opposite. The
     * existing end is read by oid, the edited end built by wrapperToCbo, the link by
     * wrapperOnlyCLO. Returns the new link's oid.
     */
    @Override
    public BaseResult<String> linkAddSave(FormLinkDataDTO formLinkDataDTO) throws VciBaseException {
        VciBaseUtil.alertNotNull(formLinkDataDTO,
                "添加的数据对象",
                formLinkDataDTO.getLinkType(),
                "链接类型的名称",
                formLinkDataDTO.getFormDefineId(),
                "表单定义的编号");
        // A null data map is replaced by an empty one so the later forEach calls work.
        if (formLinkDataDTO.getData() == null) {
            formLinkDataDTO.setData(new HashMap<>());
        }
        UIFormDefineVO formDefineVO = uiEngineService.getFormById(formLinkDataDTO.getLinkType(), formLinkDataDTO.getFormDefineId());
        String preEvent = formLinkDataDTO.getPreEvent();
        BaseLinkModelDTOList modelDTOList = formLinkData2DTOList(formLinkDataDTO);
        BaseResult beforeResult = callPreEvent(null, modelDTOList, preEvent, VciChangeDocumentTypeEnum.ADD);
        if (!beforeResult.isSuccess()) {
            return beforeResult;
        }


        ClientLinkObject clo = null;
        String prefix = "";
        // The prefix follows the edited end, f_oid. when direction is set and t_oid. otherwise,
        // and the existing end's oid is required.
        if (formLinkDataDTO.isDirection()) {
            prefix = LO_FROM_PREFIX;
            VciBaseUtil.alertNotNull(formLinkDataDTO.getToid(), "to端的数据主键");
        } else {
            VciBaseUtil.alertNotNull(formLinkDataDTO.getFoid(), "from端的数据主键");
            prefix = LO_TO_PREFIX;
        }
        // Named from the form's view: "to" is the edited end and "from" the existing end, whatever
        // their side on the link; with direction true, toOid is foid and fromOid is toid.
        String toOid = formLinkDataDTO.isDirection() ? formLinkDataDTO.getFoid() : formLinkDataDTO.getToid();
        String toBtmName = formLinkDataDTO.isDirection() ? formLinkDataDTO.getFbtmname() : formLinkDataDTO.getTbtmname();
        String fromOid = formLinkDataDTO.isDirection() ? formLinkDataDTO.getToid() : formLinkDataDTO.getFoid();
        String fromBtmName = formLinkDataDTO.isDirection() ? formLinkDataDTO.getTbtmname() : formLinkDataDTO.getFbtmname();
        VciBaseUtil.alertNotNull(toBtmName, formLinkDataDTO.isDirection() ? "from端" : "to端的业务类型",
                fromBtmName, formLinkDataDTO.isDirection() ? "to端" : "from端的业务类型",
                fromOid, formLinkDataDTO.isDirection() ? "to端" : "from端的主键");


        Map<String, String> boData = new HashMap<>();
        Map<String, String> loData = new HashMap<>();

        // The edited end needs either form data or an existing oid, and without data it needs a
        // type as well.
        if (CollectionUtils.isEmpty(formLinkDataDTO.getData()) && StringUtils.isBlank(toOid)) {
            throw new VciBaseException(formLinkDataDTO.isDirection() ? "from端" : "to端没有任何的属性被保存");
        }

        if (CollectionUtils.isEmpty(formLinkDataDTO.getData()) && StringUtils.isBlank(toBtmName)) {
            throw new VciBaseException(formLinkDataDTO.isDirection() ? "from端" : "to端的业务类型为空");
        }

        ClientBusinessObject fromCbo = new ClientBusinessObject();
        try {
            // The existing end must be readable; its BO is attached to the link unchanged.
            fromCbo.setBusinessObject(ServiceProvider.getBOFService().readBusinessObject(fromOid, fromBtmName));
        } catch (VCIError vciError) {
            throw WebUtil.getVciBaseException(vciError);
        }

        String finalPrefix = prefix;
        // Splits form data by key: with direction true, "f_oid.name" goes to the end-object data
        // as "name", while "remark" stays link data; keys are lower-cased on both sides.
        formLinkDataDTO.getData().forEach((key, value) -> {
            if (key.toLowerCase().startsWith(finalPrefix)) {
                boData.put(key.substring(finalPrefix.length()).toLowerCase(), value);
            } else {
                loData.put(key.toLowerCase(), value);
            }
        });


        BaseResult<ClientBusinessObject> result = wrapperToCbo(formLinkDataDTO, formDefineVO, toOid, toBtmName, boData);

        if (!result.isSuccess()) {
            return BaseResult.fail(result.getMsg(), result.getMsgObjs());
        }

        ClientBusinessObject toCbo = result.getObj();

        BaseResult<ClientLinkObject> resultClo = wrapperOnlyCLO(formLinkDataDTO, loData, formDefineVO, false);
        if (!resultClo.isSuccess()) {
            return BaseResult.fail(resultClo.getMsg(), resultClo.getMsgObjs());
        }
        clo = resultClo.getObj();

        // With direction the edited object becomes the link's from end and the existing one its to
        // end; without, the reverse.
        if (formLinkDataDTO.isDirection()) {
            clo.setFromBO(toCbo);
            clo.setToBO(fromCbo);
        } else {
            clo.setFromBO(fromCbo);
            clo.setToBO(toCbo);
        }

        BusinessObject[] bos = new BusinessObject[1];
        toCbo.dealBusinessObjectNullValue();
        clo.dealLinkObjectNullValue();
        bos[0] = toCbo.getBusinessObject();
        try {
            // End object and link are created together in one call.
            ServiceProvider.getBOFService().createBusinessObjectWithLink(bos, clo.getLinkObject());
        } catch (VCIError vciError) {
            throw WebUtil.getVciBaseException(vciError);
        }

        // Files are released against the link type and link oid, not the end object.
        if (!CollectionUtils.isEmpty(formLinkDataDTO.getReleaseFileOids())) {
            fileObjectService.releasedFile(formLinkDataDTO.getLinkType(), clo.getOid(), formLinkDataDTO.getReleaseFileOids());
        }

        String afterEvent = formLinkDataDTO.getPostEvent();
        try {
            callPostEvent(null, Arrays.stream(new ClientLinkObject[]{clo}).collect(Collectors.toList()), afterEvent, VciChangeDocumentTypeEnum.ADD);
        } catch (Throwable e) {
            // Compensation deletes the end object, then the link; if the object delete fails, the
            // link delete is skipped and the platform error thrown.
            try {
                ServiceProvider.getBOFService().deleteBusinessObject(toCbo.getBusinessObject(), 1L);
                ServiceProvider.getBOFService().deleteLinkObject(clo.getLinkObject());
            } catch (VCIError vciError) {
                throw WebUtil.getVciBaseException(vciError);
            }
            throw new VciBaseException(LangBaseUtil.getErrorMsg(e), new String[]{}, e);
        }

        return BaseResult.success(clo.getOid());
    }

    /**
     * 包装仅仅链接的信息
     */
    private BaseResult<ClientLinkObject> wrapperOnlyCLO(FormLinkDataDTO formLinkDataDTO, Map<String, String> loData, UIFormDefineVO formDefineVO, boolean editFlag) {
        // Link DTO base fields override same-named link data; the merged map is checked for
        // required and unique items and then written onto the link.
        Map<String, String> baseDataMap = formLinkDataDTO2MapLow(formLinkDataDTO);
        Map<String, String> allDataMap = new HashMap<>();
        allDataMap.putAll(loData);
        allDataMap.putAll(baseDataMap);

        // Checked without a prefix, against the merged link values.
        BaseResult result = checkRequired(formDefineVO, null, allDataMap);
        if (!result.isSuccess()) {
            return result;
        }

        result = checkUnique(formDefineVO, null, allDataMap, editFlag);
        if (!result.isSuccess()) {
            return result;
        }

        ClientLinkObject clo;
        // Edit reads the stored link by oid and link type; a new link gets a fresh oid, the
        // current user as creator, the current time as create time and ts, and the link type name.
        if (editFlag) {
            try {
                LinkObject linkObject = ServiceProvider.getBOFService().readLinkObjectById(formLinkDataDTO.getOid(), formLinkDataDTO.getLinkType());
                clo = new ClientLinkObject();
                clo.setLinkObject(linkObject);
            } catch (VCIError vciError) {
                throw WebUtil.getVciBaseException(vciError);
            }
        } else {
            clo = new ClientLinkObject();
            clo.setOid(VciBaseUtil.getPk());
            clo.setCreator(VciBaseUtil.getCurrentUserId());
            clo.setCreateTime(System.currentTimeMillis());
            clo.setTs(System.currentTimeMillis());
            clo.setLoName(formLinkDataDTO.getLinkType());
        }

        //最后设置属性
        allDataMap.forEach((key, value) -> {
            // On edit the audit fields from the form (modifier, modify time, ts, creator, create
            // time) are not written, so the stored values stay.
            if (!editFlag || (!"lastmodifier".equalsIgnoreCase(key)
                    && !"lastmodifytime".equalsIgnoreCase(key)
                    && !"ts".equalsIgnoreCase(key)
                    && !"creator".equalsIgnoreCase(key)
                    && !"createtime".equalsIgnoreCase(key)
            )
            ) {
                loService.setAttribute(clo, key, value);
            }
        });

        return BaseResult.success(clo);
    }

    /**
     * Builds the edited end object of a link form. It counts as an edit when an oid exists, data
     * was sent, and no new revision or version is asked; a new revision or version needs the oid
     * as its copy source. Required items are checked only for fields carrying the end prefix. The
     * base map is a copy of the data plus btmname, oid and, for revisions, copyfromversion; it
     * feeds the unique check and createOrGetCbo.
     */
    private BaseResult<ClientBusinessObject> wrapperToCbo(FormLinkDataDTO formLinkDataDTO, UIFormDefineVO formDefineVO, String toOid, String toBtmName, Map<String, String> boData) {
        Map<String, String> dataLow = new HashMap<>();
        boData.forEach((key, value) -> {
            dataLow.put(key.toLowerCase(), value);
        });


        boolean editFlag = StringUtils.isNotBlank(toOid) && !formLinkDataDTO.isToUpRevision() && !formLinkDataDTO.isToUpVersion() && !CollectionUtils.isEmpty(dataLow);

        if ((formLinkDataDTO.isToUpRevision() || formLinkDataDTO.isToUpVersion()) && StringUtils.isBlank(toOid)) {
            throw new VciBaseException("升版的时候，老版本数据的主键不能为空");
        }

        String prefix = formLinkDataDTO.isDirection() ? LO_FROM_PREFIX : LO_TO_PREFIX;
        BaseResult result = checkRequired(formDefineVO, prefix, dataLow);
        if (!result.isSuccess()) {
            return result;
        }

        //处理basemodel的数据映射到 cbo
        Map<String, String> baseDataMap = new HashMap<>();
        // All data keys are copied into the base map before the system keys are added over them.
        WebUtil.copyValueForMap(dataLow, baseDataMap, dataLow.keySet().toArray(new String[0]));
        baseDataMap.put("btmname", toBtmName);
        baseDataMap.put("oid", toOid);
        if (formLinkDataDTO.isToUpRevision() || formLinkDataDTO.isToUpVersion()) {
            baseDataMap.put("copyfromversion", toOid);
        }


        result = checkUnique(formDefineVO, prefix, baseDataMap, editFlag);
        if (!result.isSuccess()) {
            return result;
        }

        ClientBusinessObject cbo = createOrGetCbo(dataLow, baseDataMap, editFlag, formLinkDataDTO.isToUpRevision(), formLinkDataDTO.isToUpVersion());

        return BaseResult.success(cbo);
    }


    /**
     * Returns a failed result naming the first required item whose value is missing or blank, else
     * success. With a prefix, only items whose lower-cased field starts with it are checked, each
     * looked up under the full field and then without the prefix: for prefix "t_oid." and item
     * "t_oid.code" the keys tried are "t_oid.code" then "code". Without a prefix every required
     * item is checked by field name.
     */
    private BaseResult checkRequired(UIFormDefineVO formDefineVO, String prefix, Map<String, String> dataLow) {
        // One-element array so the anyMatch lambda can hand back the failure it found.
        BaseResult[] result = {BaseResult.success()};
        if (prefix == null) {
            prefix = "";
        }
        List<UIFormItemVO> items = formDefineVO.getItems();
        //首先进行完整性的判断
        List<UIFormItemVO> requiredItems = items.stream().filter(item -> item.isRequired()).collect(Collectors.toList());
        if (!CollectionUtils.isEmpty(requiredItems)) {
            String finalPrefix = prefix;
            if (requiredItems.stream().anyMatch(item -> {
                String field = item.getField().toLowerCase();
                if (StringUtils.isNotBlank(finalPrefix) && !field.startsWith(finalPrefix)) {
                    return false;
                }
                Object value = dataLow.getOrDefault(field, dataLow.getOrDefault(field.substring(finalPrefix.length()), null));
                if (value != null && (!(value instanceof String) || !StringUtils.isBlank((String) value))) {
                    return false;
                } else {
                    result[0] = BaseResult.fail(item.getText() + "的值不能为空");
                    return true;
                }
            })) {
                return result[0];
            }
        }
        return result[0];
    }

    /**
     * For each unique item, requires a non-blank value and counts stored rows of the form's type
     * with that value; any match fails with the item's text. The prefix is removed from the field
     * for the lookup in dataLow, but the count condition keeps the full lower-cased field name. On
     * edit the edited row is excluded through oid != its own oid, so saving unchanged values
     * passes.
     */
    public BaseResult checkUnique(UIFormDefineVO formDefineVO, String prefix, Map<String, String> dataLow, boolean editFlag) {
        BaseResult[] result = {BaseResult.success()};
        List<UIFormItemVO> uniqueItems = formDefineVO.getItems().stream().filter(item -> item.isUnique()).collect(Collectors.toList());
        if (!CollectionUtils.isEmpty(uniqueItems)) {
            if (uniqueItems.stream().anyMatch(item -> {
                String field = item.getField().toLowerCase();
                if (StringUtils.isNotBlank(prefix) && field.startsWith(prefix)) {
                    field = field.substring(prefix.length());
                }
                Object value = dataLow.getOrDefault(field, null);
                // A unique item without a value fails with the same message as a missing required
                // value.
                if (value != null && (!(value instanceof String) || !StringUtils.isBlank((String) value))) {

                    Map<String, String> conditionMap = new HashMap<>();
                    conditionMap.put(item.getField().toLowerCase(), WebUtil.getStringValueFromObject(value));
                    if (editFlag) {
                        String oid = dataLow.get("oid");
                        VciBaseUtil.alertNotNull(oid, "主键");
                        conditionMap.put("oid", "!=" + oid);
                    }

                    // Link-type forms count link rows, others business objects, both by the form's
                    // type name.
                    if (formDefineVO.isLinkTypeFlag()) {
                        if (loService.queryCount(formDefineVO.getBtmType(), conditionMap) > 0) {
                            result[0] = BaseResult.fail("[" + item.getText() + "]的值发生了重复");
                            return true;
                        }
                    } else {
                        if (boService.queryCount(formDefineVO.getBtmType(), conditionMap) > 0) {
                            result[0] = BaseResult.fail("[" + item.getText() + "]的值发生了重复");
                            return true;
                        }
                    }
                    return false;
                } else {
                    result[0] = BaseResult.fail(item.getText() + "的值不能为空");
                    return true;
                }
            })) {
                return result[0];
            }
        }
        return result[0];
    }


    /**
     * Returns the client object to persist, filled from the form maps. Edit, new revision and new
     * version start from the stored object, read by oid for edit and by copyfromversion otherwise;
     * a plain create starts empty and gets system fields. Revision values come from user input
     * when the type allows it, else from the platform or the revision rule. The type named by
     * btmname must exist, since its flags drive every branch.
     */
    public ClientBusinessObject createOrGetCbo(Map<String, String> dataLowMap, Map<String, String> baseDataMap, boolean editFlag, boolean newRevision, boolean newVersion) {
        String btmName = baseDataMap.get("btmname");
        String oid = baseDataMap.get("oid");
        ClientBusinessObject cbo = new ClientBusinessObject();
        String copyfromversion = baseDataMap.get("copyfromversion");
        OsBtmTypeVO btmTypeVO = btmService.getBtmById(btmName);
        if (editFlag || newRevision || newVersion) { //修改,升版直接获取原来的数据
            try {
                // A read failure becomes a VciBaseException carrying the platform error.
                cbo.setBusinessObject(ServiceProvider.getBOFService().readBusinessObject(editFlag ? oid : copyfromversion, btmName));
            } catch (VCIError vciError) {
                throw new VciBaseException("使用主键在系统中没有查询到数据", new String[]{oid}, vciError);
            }

            // New revision of a revisioned type: new oid, link back to the source, and either the
            // typed revision value or the platform's next one with a new revision id and version
            // numbering restarted at the rule's first value.
            if (btmTypeVO.isRevisionFlag() && newRevision) {
                cbo.setOid(VciBaseUtil.getPk());
                cbo.setCopyFromVersion(copyfromversion);
                if (btmTypeVO.isInputRevisionFlag() && StringUtils.isNotBlank(baseDataMap.getOrDefault("revisionvalue", ""))) {
                    cbo.setRevisionValue(baseDataMap.get("revisionvalue"));
                } else {
                    BaseModel baseModel = cbo2BaseModel(cbo);
                    RevisionValueObject revisionValueObject = getNextRevision(btmTypeVO, baseModel);
                    cbo.setRevisionid(VciBaseUtil.getPk());
                    cbo.setRevisionSeq((short) revisionValueObject.getRevisionSeq());
                    cbo.setRevisionValue(revisionValueObject.getRevisionVal());
                    cbo.setIsLastR(true);
                    cbo.setIsFirstR(false);
                    cbo.setVersionValue(getFirstVersion(btmTypeVO.getVersionRule()));
                    cbo.setVersionRule(btmTypeVO.getVersionRule());
                    cbo.setVersionSeq((short) 0);
                    cbo.setIsLastV(true);
                    cbo.setIsFirstV(true);
                }
                // The new revision restarts at the lifecycle's start state, read through the OMD
                // service; a missing lifecycle throws.
                if (StringUtils.isNotBlank(btmTypeVO.getLifeCycleId())) {
                    LifeCycle lifeCycleVO = null;
                    try {
                        lifeCycleVO = ServiceProvider.getOMDService().getLifeCycleService().getLifeCycle(btmTypeVO.getLifeCycleId());
                    } catch (VCIError e) {
                        throw new RuntimeException(e);
                    }
                    if (lifeCycleVO == null || StringUtils.isBlank(lifeCycleVO.oid)) {
                        throw new VciBaseException("{0}里的生命周期设置得不正确，在系统中没有找到{1}这个生命周期", new String[]{btmTypeVO.getName(), btmTypeVO.getLifeCycleId()});
                    }
                    cbo.setLcStatus(lifeCycleVO.startState);
                }
            }
            // New version: new oid and the platform's next version value and sequence within the
            // source's revision; it becomes the last version and is not the first.
            if (btmTypeVO.isRevisionFlag() && newVersion) {
                cbo.setCopyFromVersion(copyfromversion);
                cbo.setOid(VciBaseUtil.getPk());
                BaseModel baseModel = cbo2BaseModel(cbo);
                VersionValueObject versionValueObject = getNextVersion(btmTypeVO, baseModel);
                cbo.setVersionValue(versionValueObject.getVersionVal());
                cbo.setVersionSeq((short) versionValueObject.getVersionSeq());
                cbo.setIsLastV(true);
                cbo.setIsFirstV(false);
                if (StringUtils.isNotBlank(btmTypeVO.getLifeCycleId())) {
                    LifeCycle lifeCycleVO = null;
                    try {
                        lifeCycleVO = ServiceProvider.getOMDService().getLifeCycleService().getLifeCycle(btmTypeVO.getLifeCycleId());
                    } catch (VCIError e) {
                        throw new RuntimeException(e);
                    }
                    if (lifeCycleVO == null || StringUtils.isBlank(lifeCycleVO.oid)) {
                        throw new VciBaseException("{0}里的生命周期设置得不正确，在系统中没有找到{1}这个生命周期", new String[]{btmTypeVO.getName(), btmTypeVO.getLifeCycleId()});
                    }
                    cbo.setLcStatus(lifeCycleVO.startState);
                }
            }

        } else {
            // Plain create: fresh oid, creator and owner default to the current user, create time
            // and ts to now.
            if (StringUtils.isBlank(cbo.getOid()) || newRevision || newVersion) {
                cbo.setOid(VciBaseUtil.getPk());
            }
            if (StringUtils.isBlank(cbo.getCreator())) {
                cbo.setCreator(VciBaseUtil.getCurrentUserId());
            }
            if (cbo.getCreateTime() == 0L) {
                cbo.setCreateTime(System.currentTimeMillis());
            }
            if (StringUtils.isBlank(cbo.getOwner())) {
                cbo.setOwner(cbo.getCreator());
            }
            cbo.setTs(System.currentTimeMillis());
            // Types with a lifecycle start at its start status; here the lifecycle comes from the
            // lifecycle service, not the OMD service used for revisions.
            if (StringUtils.isNotBlank(btmTypeVO.getLifeCycleId()) && (StringUtils.isBlank(cbo.getLcStatus()) || newRevision || newVersion)) {
                OsLifeCycleVO lifeCycleVO = lifeCycleService.getLifeCycleById(btmTypeVO.getLifeCycleId());
                if (lifeCycleVO == null || StringUtils.isBlank(lifeCycleVO.getOid())) {
                    throw new VciBaseException("{0}里的生命周期设置得不正确，在系统中没有找到{1}这个生命周期", new String[]{btmTypeVO.getName(), btmTypeVO.getLifeCycleId()});
                }
                cbo.setLcStatus(lifeCycleVO.getStartStatus());
                cbo.setLctId(btmTypeVO.getLifeCycleId());
            }

            if (StringUtils.isBlank(cbo.getBtmName())) {
                cbo.setBtmName(btmTypeVO.getId());
            }

            // Revision value: user input when the type is revisioned, allows input and a value was
            // given; otherwise the revision rule's start code for revisioned types. Types without
            // revisions get none.
            if (btmTypeVO.isRevisionFlag() && btmTypeVO.isInputRevisionFlag() && StringUtils.isNotBlank(baseDataMap.getOrDefault("revisionvalue", ""))) {
                cbo.setRevisionValue(baseDataMap.get("revisionvalue"));
            } else {
                if (btmTypeVO.isRevisionFlag()) {
                    OsRevisionRuleVO ruleVO = revisionRuleServiceI.getRevisionRuleById(btmTypeVO.getRevisionRuleId());
                    if (ruleVO == null || StringUtils.isBlank(ruleVO.getOid())) {
                        throw new VciBaseException("{0}里的版本规则设置得不正确，在系统中没有找到{1}这个版本规则", new String[]{btmTypeVO.getName(), btmTypeVO.getRevisionRuleId()});
                    }
                    cbo.setRevisionValue(ruleVO.getStartCode());
                }
            }
            // Revisioned types get name and revision ids, are first and last revision and version,
            // and start with sequences 0 and the version value from getFirstVersion.
            if (btmTypeVO.isRevisionFlag()) {
                if (StringUtils.isBlank(cbo.getNameoid())) {
                    cbo.setNameoid(VciBaseUtil.getPk());
                }
                if (StringUtils.isBlank(cbo.getRevisionid())) {
                    cbo.setRevisionid(VciBaseUtil.getPk());
                }
                cbo.setIsFirstR(true);
                cbo.setIsLastR(true);
                cbo.setRevisionRule(btmTypeVO.getRevisionRuleId());
                cbo.setRevisionSeq((short) 0);
                cbo.setVersionValue(getFirstVersion(btmTypeVO.getVersionRule()));
                cbo.setVersionRule(btmTypeVO.getVersionRule());
                cbo.setVersionSeq((short) 0);
                cbo.setIsLastV(true);
                cbo.setIsFirstV(true);
            }
        }
        // Form values are written last, so they can overwrite the defaults set above, within
        // setValueToCbo's edit and basic-field rules.
        setValueToCbo(dataLowMap, baseDataMap, cbo, editFlag);
        return cbo;
    }

    /**
     * Base fields copied from the DTO on create; all other base fields keep the values
     * createOrGetCbo computed. Double-brace initialisation creates an anonymous ArrayList
     * subclass, and the list stays mutable.
     */
    public static final List<String> basicFields = new ArrayList<String>() {{
        add("id");
        add("name");
        add("description");
        add("secretgrade");
    }};

    /**
     * Audit fields not taken from the client on edit; comparison ignores case, so "createtime"
     * matches too.
     */
    private boolean notSendOnEdit(String key) {
        return "lastmodifier".equalsIgnoreCase(key)
                || "lastmodifytime".equalsIgnoreCase(key)
                || "ts".equalsIgnoreCase(key)
                || "creator".equalsIgnoreCase(key)
                || "createTime".equalsIgnoreCase(key)
                ;
    }

    /**
     * Writes form values onto the client object. Custom data is written whole, except audit fields
     * on edit. Base fields: on edit every non-audit one is written; on create only id, name,
     * description and secretgrade, and only when non-blank. A platform rejection is reported with
     * key and value. The third argument of setAttributeValueWithNoCheck is true on create and
     * false on edit.
     */
    @Override
    public void setValueToCbo(Map<String, String> dataLow, Map<String, String> baseDataLow, ClientBusinessObject cbo, boolean editFlag) {
        //处理自定义的信息
        dataLow.forEach((key, value) -> {
            if (!editFlag || !notSendOnEdit(key)) {
                try {
                    cbo.setAttributeValueWithNoCheck(key, value, !editFlag);
                } catch (VCIError vciError) {
                    throw new VciBaseException("{0}的值不符合要求，当前是{1}", new String[]{key, value}, vciError);
                }
            }
        });
        //处理从BaseModel继承过来的字段
        baseDataLow.forEach((key, value) -> {
            if (!editFlag || !notSendOnEdit(key)) {
                if (editFlag) {
                    try {
                        cbo.setAttributeValueWithNoCheck(key, value, !editFlag);
                    } catch (VCIError vciError) {
                        throw new VciBaseException("{0}的值不符合要求，当前是{1}", new String[]{key, value}, vciError);
                    }
                } else {
                    if (basicFields.contains(key) && StringUtils.isNotBlank(value)) {
                        try {
                            cbo.setAttributeValueWithNoCheck(key, value, true);
                        } catch (VCIError vciError) {
                            throw new VciBaseException("{0}的值不符合要求，当前是{1}", new String[]{key, value}, vciError);
                        }
                    }
                }
            }
        });
    }


    /**
     * Updates a link and, when prefixed end data was sent, the edited end object, with the same
     * split and direction rules as linkAddSave; oid, foid and toid are all required. The link is
     * updated first, then the end object, each in its own call, so a failure of the second leaves
     * the first saved. A failing post-event is rethrown without undoing.
     */
    @Override
    public BaseResult linkEditSave(FormLinkDataDTO formLinkDataDTO) throws VciBaseException {
        VciBaseUtil.alertNotNull(formLinkDataDTO,
                "修改的数据对象",
                formLinkDataDTO.getLinkType(),
                "链接类型的名称",
                formLinkDataDTO.getFormDefineId(),
                "表单定义的编号",
                formLinkDataDTO.getOid(),
                "主键",
                formLinkDataDTO.getFoid(),
                "from端主键",
                formLinkDataDTO.getToid(),
                "to端主键");

        if (formLinkDataDTO.getData() == null) {
            formLinkDataDTO.setData(new HashMap<>());
        }

        UIFormDefineVO formDefineVO = uiEngineService.getFormById(formLinkDataDTO.getLinkType(), formLinkDataDTO.getFormDefineId());
        String preEvent = formLinkDataDTO.getPreEvent();
        BaseLinkModelDTOList modelDTOList = formLinkData2DTOList(formLinkDataDTO);
        BaseResult beforeResult = callPreEvent(null, modelDTOList, preEvent, VciChangeDocumentTypeEnum.EDIT);
        if (!beforeResult.isSuccess()) {
            return beforeResult;
        }

        ClientLinkObject clo = null;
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

        ClientBusinessObject toCbo = null;
        // The end object is built and updated only when end data was sent.
        if (!CollectionUtils.isEmpty(boData)) {
            BaseResult<ClientBusinessObject> result = wrapperToCbo(formLinkDataDTO, formDefineVO, toOid, toBtmName, boData);
            if (!result.isSuccess()) {
                return BaseResult.fail(result.getMsg(), result.getMsgObjs());
            }
            toCbo = result.getObj();
        }

        BaseResult<ClientLinkObject> resultClo = wrapperOnlyCLO(formLinkDataDTO, loData, formDefineVO, true);
        if (!resultClo.isSuccess()) {
            return BaseResult.fail(resultClo.getMsg(), resultClo.getMsgObjs());
        }

        clo = resultClo.getObj();

        // The rebuilt end replaces the link's end on the edited side; the other end stays as
        // stored.
        if (toCbo != null) {
            if (formLinkDataDTO.isDirection()) {
                clo.setFromBO(toCbo);
            } else {
                clo.setToBO(toCbo);
            }
        }

        try {
            ServiceProvider.getBOFService().updateLinkObject(clo.getLinkObject());
        } catch (VCIError vciError) {
            throw WebUtil.getVciBaseException(vciError);
        }

        BusinessObjectHolder businessObjectHolder = new BusinessObjectHolder();
        if (toCbo != null) {
            try {
                ServiceProvider.getBOFService().updateBusinessObject(toCbo.getBusinessObject());
            } catch (VCIError vciError) {
                throw WebUtil.getVciBaseException(vciError);
            }
        }

        if (!CollectionUtils.isEmpty(formLinkDataDTO.getReleaseFileOids())) {
            fileObjectService.releasedFile(formLinkDataDTO.getLinkType(), clo.getOid(), formLinkDataDTO.getReleaseFileOids());
        }

        String afterEvent = formLinkDataDTO.getPostEvent();
        try {
            callPostEvent(null, Arrays.stream(new ClientLinkObject[]{clo}).collect(Collectors.toList()), afterEvent, VciChangeDocumentTypeEnum.EDIT);
        } catch (Throwable e) {
            throw new VciBaseException(LangBaseUtil.getErrorMsg(e), new String[]{}, e);
        }

        return BaseResult.success(clo.getOid());
    }

    /**
     * Deletes links by oid and, on request, their from-end or to-end objects. Links are loaded in
     * groups, each with the link type of its first item, then end objects are loaded per end type.
     * An optional checkNotDelete rule "attr=value&attr2=value2" can block the delete before
     * anything is removed. Links are deleted in one call, then from ends, then to ends.
     */
    @Override
    public BaseResult batchLinkDelete(DeleteLinkDataDTO deleteLinkDataDTO) throws VciBaseException {
        VciBaseUtil.alertNotNull(deleteLinkDataDTO, "删除数据", deleteLinkDataDTO.getDataList(), "要删除的信息");
        // Every item needs both an oid and a link type, or nothing is deleted.
        if (deleteLinkDataDTO.getDataList().stream().anyMatch(s -> StringUtils.isBlank(s.getOid()) || StringUtils.isBlank(s.getLinkType()))) {
            throw new VciBaseException("有数据的主键(或链接类型）没有值，无法删除");
        }
        List<plm.bs.bom.clientobject.ClientLinkObject> clos = new ArrayList<>();
        // Groups come from switchListForOracleIn; each group queries with its first item's link
        // type, so all items are expected to share a type.
        Collection<List<BaseLinkModelDTO>> linkModelDTOCollection = VciBaseUtil.switchListForOracleIn(deleteLinkDataDTO.getDataList());
        linkModelDTOCollection.stream().forEach(linkModelDTOs -> {
            Map<String, String> conditionMap = new HashMap<>();
            conditionMap.put("oid", "\\IN(" + VciBaseUtil.toInSql(linkModelDTOs.stream().map(BaseLinkModel::getOid).toArray(String[]::new)) + ")");
            List<plm.bs.bom.clientobject.ClientLinkObject> clientLinkObjects = loService.queryCLO(linkModelDTOs.get(0).getLinkType(), conditionMap);
            if (!CollectionUtils.isEmpty(clientLinkObjects)) {
                clos.addAll(clientLinkObjects);
            }
        });
        if (CollectionUtils.isEmpty(clos)) {
            throw new VciBaseException("使用主键没有在系统中找到链接类型的数据");
        }
        // Links are grouped by the type name at each end so end objects can be read with one query
        // per type.
        Map<String, List<plm.bs.bom.clientobject.ClientLinkObject>> fromBtmGroups = clos.stream().collect(Collectors.groupingBy(s -> s.getFromBTMName()));
        Map<String, List<plm.bs.bom.clientobject.ClientLinkObject>> toBtmGroups = clos.stream().collect(Collectors.groupingBy(s -> s.getToBTMName()));
        Map<String, List<ClientBusinessObject>> fromBtmDataGroups = new HashMap<>();
        Map<String, List<ClientBusinessObject>> toBtmDataGroups = new HashMap<>();
        if (!CollectionUtils.isEmpty(fromBtmGroups)) {
            fromBtmGroups.forEach((btmType, cloList) -> {
                List<ClientBusinessObject> cbos = boService.selectCBOByOidCollection(cloList.stream().map(plm.bs.bom.clientobject.ClientLinkObject::getFromOid).collect(Collectors.toList()), btmType);
                fromBtmDataGroups.put(btmType, cbos);
            });
        }
        if (!CollectionUtils.isEmpty(toBtmGroups)) {
            toBtmGroups.forEach((btmType, cloList) -> {
                List<ClientBusinessObject> cbos = boService.selectCBOByOidCollection(cloList.stream().map(plm.bs.bom.clientobject.ClientLinkObject::getToOid).collect(Collectors.toList()), btmType);
                toBtmDataGroups.put(btmType, cbos);
            });
        }
        //首先判断是否允许删除
        if (StringUtils.isNotBlank(deleteLinkDataDTO.getCheckNotDelete())) {
            // The rule is parsed like URL parameters; a blank attribute or value is a
            // configuration error.
            Map<String, String> checkNotDeleteMap = VciBaseUtil.getParamsByUrl(deleteLinkDataDTO.getCheckNotDelete());
            checkNotDeleteMap.forEach((attr, attrValue) -> {
                if (StringUtils.isBlank(attr) || StringUtils.isBlank(attrValue)) {
                    throw new VciBaseException("校验是否能删除的配置错误，没有属性的值。格式需要xxx=yyy&zzz=aaa");
                }
                // Prefixed rule on an end: the delete is blocked when any end object on that side
                // has a different value, ignoring case; "f_oid.lcstatus=Editing" passes only when
                // every from-end object has lcstatus Editing.
                if (attr.toLowerCase().startsWith(LO_FROM_PREFIX)) {
                    fromBtmDataGroups.forEach((btm, cbos) -> {
                        String attrNotPrefix = attr.substring(LO_FROM_PREFIX.length());
                        if (!CollectionUtils.isEmpty(cbos) && cbos.stream().anyMatch(s -> !attrValue.equalsIgnoreCase(s.getAttributeValue(attrNotPrefix)))) {
                            throw new VciBaseException("数据的内容不允许删除,{0}", new String[]{deleteLinkDataDTO.getCheckNotDeleteMsg()});
                        }
                    });
                } else if (attr.toLowerCase().startsWith(LO_TO_PREFIX)) {
                    toBtmDataGroups.forEach((btm, cbos) -> {
                        String attrNotPrefix = attr.substring(LO_TO_PREFIX.length());
                        if (!CollectionUtils.isEmpty(cbos) && cbos.stream().anyMatch(s -> !attrValue.equalsIgnoreCase(s.getAttributeValue(attrNotPrefix)))) {
                            throw new VciBaseException("数据的内容不允许删除,{0}", new String[]{deleteLinkDataDTO.getCheckNotDeleteMsg()});
                        }
                    });
                } else {
                    // Unprefixed rule on the link itself works the other way: the delete is
                    // blocked when any link has the value.
                    if (clos.stream().anyMatch(s -> attrValue.equalsIgnoreCase(s.getAttributeValue(attr)))) {
                        throw new VciBaseException("数据的内容不允许删除,{0}", new String[]{deleteLinkDataDTO.getCheckNotDeleteMsg()});
                    }
                }
            });
        }
        //删除数据
        List<plm.bs.bom.common.LinkObject> los = new ArrayList<>();
        clos.stream().forEach(clo -> {
            los.add(clo.getLinkObject());
        });
        try {
            platformClientUtil.getBOFactoryService().batchDeleteLinkObject(los.toArray(new plm.bs.bom.common.LinkObject[0]));
        } catch (VCIError vciError) {
            throw WebUtil.getVciBaseException(vciError);
        }
        // End objects are deleted per end type after the links, which are already gone if this
        // step fails.
        if (deleteLinkDataDTO.isDeleteFromData()) {
            fromBtmDataGroups.forEach((btm, cbos) -> {
                try {
                    platformClientUtil.getBOFactoryService().batchDeleteBusinessObject(cbos.stream().map(ClientBusinessObject::getBusinessObject).toArray(plm.bs.bom.common.BusinessObject[]::new), 1);
                } catch (VCIError vciError) {
                    throw WebUtil.getVciBaseException(vciError);
                }
            });
        }
        if (deleteLinkDataDTO.isDeleteToData()) {
            toBtmDataGroups.forEach((btm, cbos) -> {
                try {
                    platformClientUtil.getBOFactoryService().batchDeleteBusinessObject(cbos.stream().map(ClientBusinessObject::getBusinessObject).toArray(plm.bs.bom.common.BusinessObject[]::new), 1);
                } catch (VCIError vciError) {
                    throw WebUtil.getVciBaseException(vciError);
                }
            });
        }
        return BaseResult.success();
    }

    /**
     * Pages reference candidates for a refer field. checkReferConfig resolves the referenced type.
     * When no lcstatus condition was given, types on the frameworkDataLc lifecycle are limited to
     * enabled data and those on releaseDataLc to released data.
     */
    @Override
    public DataGrid referDataGrid(ReferConfigVO referConfigVO, PageHelper pageHelper) {
        checkReferConfig(referConfigVO);
        OsBtmTypeVO btmById = btmService.getBtmById(referConfigVO.getReferBo());
        if (referConfigVO.getConditionMap() == null) {
            referConfigVO.setConditionMap(new HashMap<>());
        }
        if (!VciBaseUtil.containsKeyUnCaseForMap(referConfigVO.getConditionMap(), "lcstatus") && "frameworkDataLc".equalsIgnoreCase(btmById.getLifeCycleId())) {
            referConfigVO.getConditionMap().put("lcstatus", FrameworkDataLCStatus.ENABLED.getValue());
        }
        if (!VciBaseUtil.containsKeyUnCaseForMap(referConfigVO.getConditionMap(), "lcstatus") && "releaseDataLc".equalsIgnoreCase(btmById.getLifeCycleId())) {
            referConfigVO.getConditionMap().put("lcstatus", ReleaseDataLCStatus.RELEASED.getValue());
        }
        // A query scheme, when set, replaces the plain type query.
        if (StringUtils.isNotBlank(referConfigVO.getQueryScheme())) {
            return boService.queryGridByScheme(referConfigVO.getQueryScheme(), referConfigVO.getConditionMap(), referConfigVO.getReplaceMap(), pageHelper);
        } else {
            return boService.queryGridByBo(referConfigVO.getReferBo(), referConfigVO.getConditionMap(), pageHelper);
        }
    }

    /**
     * Needs a referenced type or a refer field; with only a field, that attribute must exist and
     * name a referenced type, which is written into the config.
     */
    private void checkReferConfig(ReferConfigVO referConfigVO) {
        VciBaseUtil.alertNotNull(referConfigVO, "参照的信息");
        if (StringUtils.isBlank(referConfigVO.getReferField()) && StringUtils.isBlank(referConfigVO.getReferBo())) {
            throw new VciBaseException("没有参照的配置信息");
        }
        if (StringUtils.isBlank(referConfigVO.getReferBo()) && StringUtils.isNotBlank(referConfigVO.getReferField())) {
            OsAttributeVO attributeVO = attributeService.getAttr(referConfigVO.getReferField());
            if (attributeVO == null || StringUtils.isBlank(attributeVO.getOid())) {
                throw new VciBaseException("这个属性{0}在系统中不存在", new String[]{referConfigVO.getReferField()});
            }
            referConfigVO.setReferBo(attributeVO.getBtmTypeId());
            if (StringUtils.isBlank(attributeVO.getBtmTypeId())) {
                throw new VciBaseException("这个属性{0}在不是参照属性", new String[]{referConfigVO.getReferField()});
            }
        }
    }


    /**
     * Builds the reference tree. With select-all-level, an Oracle START WITH ... CONNECT BY
     * subquery picks the rows under the parent value; otherwise a plain parent-field condition
     * picks one level. Rows are read in one query and turned into trees by WebUtil.cboList2Trees
     * with the parent, key and text fields.
     */
    @Override
    public List<Tree> referTree(ReferConfigVO referConfigVO) {
        checkReferConfig(referConfigVO);
        if (referConfigVO.getConditionMap() == null) {
            referConfigVO.setConditionMap(new HashMap<>());
        }
        List<ClientBusinessObject> cbos = null;
        // The node key is the parent-used field when given, else the value field; the same name is
        // the PRIOR side of CONNECT BY.
        String oidFieldName = StringUtils.isNotBlank(referConfigVO.getParentUsedField()) ? referConfigVO.getParentUsedField() : referConfigVO.getValueField();
        if (referConfigVO.isSelectAllLevel()) {
            // Type and both column names are checked against the type's attributes and base fields
            // before they are placed in the SQL text.
            checkReferFields(referConfigVO.getReferBo(), referConfigVO.getParentFieldName(), oidFieldName);
            String parentOidSql = "";
            // The parent value uses the same operator prefixes as query conditions; order matters,
            // with >= before > and <= before <, and !=null kept out of the != branch. "\IN a,b"
            // gives " in ('a','b')", ">=5" gives ">= '5'", "ab*" gives " like 'ab%'", and a plain
            // "P1" gives " = 'P1'".
            if (StringUtils.isNotBlank(referConfigVO.getParentOid())) {
                String temp = referConfigVO.getParentOid();
                if (temp.startsWith("\\IN")) {
                    temp = temp.substring("\\IN".length()).trim();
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
                    parentOidSql = " like " + toSqlLiteral(temp).replace("*", "%");
                } else {
                    parentOidSql = " = " + toSqlLiteral(temp);
                }
            }
            // For parent field parentoid, key field oid and value P1 this reads \IN(select oid
            // from the table START WITH parentoid = 'P1' CONNECT BY PRIOR oid = parentoid), the
            // rows whose parent is P1 and every level below them.
            referConfigVO.getConditionMap().put("oid", "\\IN(select oid from " +
                    VciBaseUtil.getTableName(referConfigVO.getReferBo()) +
                    " START WITH " + referConfigVO.getParentFieldName() + " " + parentOidSql +
                    " CONNECT BY PRIOR " + oidFieldName + " = " + referConfigVO.getParentFieldName() + ")");
        } else if (StringUtils.isNotBlank(referConfigVO.getParentFieldName()) && StringUtils.isNotBlank(referConfigVO.getParentOid())) {
            referConfigVO.getConditionMap().put(referConfigVO.getParentFieldName(), referConfigVO.getParentOid());
        }
        // Sort and order apply only when a sort field is given.
        PageHelper pageHelper = new PageHelper(-1);
        if (StringUtils.isNotBlank(referConfigVO.getSort())) {
            pageHelper.setSort(referConfigVO.getSort());
            pageHelper.setOrder(referConfigVO.getOrder());
        }
        if (StringUtils.isNotBlank(referConfigVO.getQueryScheme())) {
            cbos = boService.queryCBOByScheme(referConfigVO.getQueryScheme(), referConfigVO.getConditionMap(), referConfigVO.getReplaceMap(), pageHelper);
        } else {
            cbos = boService.queryCBO(referConfigVO.getReferBo(), referConfigVO.getConditionMap(), pageHelper);
        }
        // Tree options carry parent field, key field, text field, multi-select and parent oid for
        // the conversion.
        TreeWrapperOptions treeWrapperOptions = new TreeWrapperOptions(referConfigVO.getParentFieldName());
        treeWrapperOptions.setOidFieldName(oidFieldName);
        treeWrapperOptions.setTextFieldName(referConfigVO.getTextField());
        treeWrapperOptions.setMultipleSelect(referConfigVO.isMuti());
        treeWrapperOptions.setParentOid(referConfigVO.getParentOid());
        return WebUtil.cboList2Trees(cbos, treeWrapperOptions, null);
    }

    // 校验业务类型存在，且字段是该业务类型的属性或基本属性
    private void checkReferFields(String btmName, String... fieldNames) {
        // A missing type, or a blank or unknown field, throws; names match attribute ids or BO
        // base field names ignoring case.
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
        // Strips one pair of enclosing quotes, doubles inner quotes and wraps the text in quotes:
        // it's gives 'it''s', and 'A1' stays 'A1'.
        String text = value.trim();
        if (text.length() >= 2 && text.startsWith("'") && text.endsWith("'")) {
            text = text.substring(1, text.length() - 1);
        }
        return "'" + text.replace("'", "''") + "'";
    }

    // 把逗号分隔的值转换为SQL的in列表
    private String toSqlInList(String value) {
        // Optional surrounding parentheses are removed, then each comma-separated item becomes a
        // trimmed literal: "(a, b)" gives ('a','b').
        String text = value.trim();
        if (text.startsWith("(") && text.endsWith(")")) {
            text = text.substring(1, text.length() - 1);
        }
        return "(" + Arrays.stream(text.split(",")).map(this::toSqlLiteral).collect(Collectors.joining(",")) + ")";
    }


    /**
     * Returns the object with this oid as a list of string maps, one per match, filled by
     * WebUtil.copyValueToMapFromCbos; no match gives an empty list.
     */
    @Override
    public List<Map<String, String>> getDataAttr(String btmname, String oid) {
        VciBaseUtil.alertNotNull(btmname, "业务类型的信息", oid, "业务数据的主键");
        List<ClientBusinessObject> cbos = boService.queryCBO(btmname, WebUtil.getOidQuery(oid));
        List<Map<String, String>> dataMap = new ArrayList<>();
        if (!CollectionUtils.isEmpty(cbos)) {
            cbos.stream().forEach(cbo -> {
                Map<String, String> data = new HashMap<>();
                WebUtil.copyValueToMapFromCbos(cbo, data);
                dataMap.add(data);
            });
        }
        return dataMap;
    }

}
