/*
 * Serves the UI engine's grids, forms and trees over platform business objects and link objects,
 * and saves, revises and deletes them. A read method first checks the component's bsDataModel;
 * when isCustomClass accepts it, the named class answers instead. Otherwise the method gathers a
 * field list from the component definition and the type's attributes, then queries through
 * boService or loService with a template, a replace map and a condition map. A save runs a pre
 * event, then required and unique checks, then builds the object with createOrGetCbo, writes it,
 * releases files and runs a post event. The add methods delete what they created if the post event
 * throws. The class keeps only injected services and constants as state, and it changes the query
 * objects, DTOs and source-data maps passed to it.
 */
package com.taltatro.web.service.uidataservice.impl;

import com.taltatro.client.common.oq.OQTool;
import com.taltatro.common.qt.object.QueryTemplate;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.framework.data.UserInfo;
import com.taltatro.corba.omd.data.BusinessObject;
import com.taltatro.corba.omd.data.LinkObject;
import com.taltatro.corba.omd.data.RevisionDataInfo;
import com.taltatro.corba.omd.data.VersionDataInfo;
import com.taltatro.corba.omd.lcm.LifeCycle;
import com.taltatro.corba.omd.ltm.LinkType;
import com.taltatro.corba.omd.qtm.QTInfo;
import com.taltatro.corba.query.data.BOAndLO;
import com.taltatro.web.dto.DeleteDataDTO;
import com.taltatro.web.dto.DeleteLinkDataDTO;
import com.taltatro.web.dto.FormDataDTO;
import com.taltatro.web.dto.FormDataDTOList;
import com.taltatro.web.dto.FormLinkDataDTO;
import com.taltatro.web.dto.FormLinkDataDTOList;
import com.taltatro.frameworkcore.lcstatuspck.FrameworkDataLCStatus;
import com.taltatro.frameworkcore.lcstatuspck.ReleaseDataLCStatus;
import com.taltatro.omd.utils.ObjectTool;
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
import com.taltatro.file.pagemodel.VciFileObjectVO;
import com.taltatro.web.query.UIDataGridQuery;
import com.taltatro.web.query.UIFormQuery;
import com.taltatro.web.query.UILinkTypeDataQuery;
import com.taltatro.web.query.UITreeQuery;
import com.taltatro.starter.revision.bo.TreeWrapperOptions;
import com.taltatro.starter.web.annotation.bus.VciChangeDataAfter;
import com.taltatro.starter.web.annotation.bus.VciChangeDataBefore;
import com.taltatro.starter.web.annotation.bus.VciChangeDataPlugin;
import com.taltatro.web.dto.BaseLinkModelDTO;
import com.taltatro.web.dto.BaseLinkModelDTOList;
import com.taltatro.web.dto.BaseModelDTO;
import com.taltatro.web.dto.BaseModelDTOList;
import com.taltatro.starter.web.enumpck.VciChangeDocumentTypeEnum;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.web.model.BaseLinkModel;
import com.taltatro.starter.web.model.BaseModel;
import com.taltatro.starter.web.pagemodel.BaseResult;
import com.taltatro.starter.web.pagemodel.DataGrid;
import com.taltatro.starter.web.pagemodel.PageHelper;
import com.taltatro.starter.web.pagemodel.Tree;
import com.taltatro.starter.web.pagemodel.TreeQueryObject;
import com.taltatro.starter.web.pagemodel.UIDataTree;
import com.taltatro.starter.web.util.ApplicationContextProvider;
import com.taltatro.starter.web.util.BeanUtilForVCI;
import com.taltatro.starter.web.util.LangBaseUtil;
import com.taltatro.starter.web.util.Lcm.Func;
import com.taltatro.starter.web.util.VciBaseUtil;
import com.taltatro.starter.web.util.VciDateUtil;
import com.taltatro.web.enumpck.DeleteTypeEnum;
import com.taltatro.web.enumpck.UIFieldTypeEnum;
import com.taltatro.web.enumpck.UITreeLoadTypeEnum;
import com.taltatro.web.service.OsAttributeServiceI;
import com.taltatro.web.service.OsBtmServiceI;
import com.taltatro.web.service.OsLifeCycleServiceI;
import com.taltatro.web.service.OsLinkTypeServiceI;
import com.taltatro.web.service.OsRevisionRuleServiceI;
import com.taltatro.web.service.UIEngineServiceI;
import com.taltatro.web.service.VciFileObjectServiceI;
import com.taltatro.web.service.WebBoServiceI;
import com.taltatro.web.service.WebLoServiceI;
import com.taltatro.web.service.impl.WebBoServiceImpl;
import com.taltatro.web.service.impl.WebLoServiceImpl;
import com.taltatro.web.service.uidataservice.UIDataCommonServiceI;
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
import org.dom4j.DocumentHelper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

/**
 * Spring service with no per-request fields, so all request state travels in the arguments and in
 * the maps they carry.
 */
@Service
public class UIDataCommonServiceImpl implements UIDataCommonServiceI {
    @Autowired
    private PlatformClientUtil platformClientUtil;
    @Autowired
    private UIEngineServiceI uiEngineService;
    @Autowired
    private OsBtmServiceI btmService;
    @Autowired
    private OsAttributeServiceI attrService;
    @Autowired
    private OsLinkTypeServiceI linkTypeService;
    @Autowired
    private WebBoServiceI boService;
    @Autowired
    private WebLoServiceI loService;
    @Autowired
    private OsLifeCycleServiceI lifeCycleService;
    @Autowired
    private OsRevisionRuleServiceI revisionRuleServiceI;
    @Autowired
    private VciFileObjectServiceI fileObjectService;
    /**
     * Same service type as attrService, held in a second field; only checkReferConfig reads it, to
     * turn a reference field into the business type that field points at.
     */
    @Autowired
    private OsAttributeServiceI attributeService;

    /**
     * Marks a form key as data of the from-end business object of a link, e.g. f_oid.name.
     * linkAddSave, linkEditSave, wrapperToCbo and batchLinkDelete strip it, and tree text
     * templates drop it before rendering.
     */
    public static final String LO_FROM_PREFIX = "f_oid.";
    /**
     * Counterpart of LO_FROM_PREFIX for the to-end object, e.g. t_oid.code. It is matched in lower
     * case everywhere except getValueByExpressForBOAndLO, which also removes the upper-case form.
     */
    public static final String LO_TO_PREFIX = "t_oid.";
    /**
     * Joins two keys into one tree node id. Readers split on it and keep index 1, so
     * L1@vcitreesep@B7 yields B7. String.split treats it as a regular expression, which matches
     * literally because it contains no metacharacters.
     */
    private static final String TREE_NODE_ID_SEP = "@vcitreesep@";

    /**
     * Returns table rows for a component. The field list unions reference fields with their show
     * fields, combo-box display entries, plain columns, every attribute of the business or link
     * type, that type's base fields and the creator and modifier names. Rows therefore carry more
     * than the visible columns. Business rows are paged with the request's page helper; link rows
     * go through loService, which gets no page helper.
     */
    @Override
    public DataGrid getDataForGrid(UIDataGridQuery dataGridQuery) throws VciBaseException, PLException {
        VciBaseUtil.alertNotNull(dataGridQuery, "查询对象", dataGridQuery.getBtmName(), "业务类型", dataGridQuery.getTableDefineId());
        // Source data is replaced by the result of convertMapValueJson2Map before any later step
        // reads it, so the replace map below sees the converted values.
        if (Func.isNotEmpty(dataGridQuery.getSourceData())) {
            dataGridQuery.setSourceData(convertMapValueJson2Map(dataGridQuery.getSourceData()));

        }
        UIComponentVO componentVO = uiEngineService.getComponentByOid(dataGridQuery.getComponentOid(), null);
        UITableDefineVO tableDefineVO = componentVO.getTableDefineVO();
        String bsCustQueryCLsOrUrl = componentVO.getBsDataModel();
        // A bsDataModel accepted by isCustomClass names a class, after every @ is removed. That
        // class needs a public no-argument constructor and a public
        // getDataForGrid(UIDataGridQuery), and its result is returned instead of the built-in
        // query. A reflection failure or an exception from that method becomes a VciBaseException
        // carrying the cause message.
        if (Func.isNotBlank(bsCustQueryCLsOrUrl) && isCustomClass(bsCustQueryCLsOrUrl)) {
            try {
                Class<?> clazz = Class.forName(bsCustQueryCLsOrUrl.replace("@", ""));
                Object instance = clazz.getDeclaredConstructor().newInstance();
                //通过反射调用自定义类的方法,传参数
                Method method = clazz.getMethod("getDataForGrid", UIDataGridQuery.class);
                DataGrid dataGrid = (DataGrid) method.invoke(instance, dataGridQuery);
                return dataGrid;
            } catch (Exception e) {
                e.printStackTrace();
                throw new VciBaseException("获取表格数据时出现错误，原因：" + e.getMessage());
            }
        }
        // Template precedence: a querytemplate entry in non-empty source data, else the table
        // definition's own template.
        String queryTemplate = Func.isNotEmpty(dataGridQuery.getSourceData()) ? (String) dataGridQuery.getSourceData().getOrDefault("querytemplate", tableDefineVO.getQueryTemplateName()) : tableDefineVO.getQueryTemplateName();
        // With no template from either place, the table definition is loaded again by business
        // type and table id. Its template is used, and the reloaded definition also replaces the
        // one whose columns are read below.
        if (StringUtils.isBlank(queryTemplate)) {
            //如果没有定义表格的查询，则根据表格定义编号重新获取表格的查询
            tableDefineVO = uiEngineService.getTableById(dataGridQuery.getBtmName(), dataGridQuery.getTableDefineId());
            queryTemplate = tableDefineVO.getQueryTemplateName();
        }
        Set<String> queryFieldList = new HashSet<>();
        //参照字段
        tableDefineVO.getCols().forEach((cols) -> {
            //拿出来设置了参照的字段,将展示字段也放进去查询
            List<UITableFieldVO> referFieldList = cols.stream().filter(s -> UIFieldTypeEnum.REFER.getValue().equalsIgnoreCase(s.getFieldType())).collect(Collectors.toList());
            if (!CollectionUtils.isEmpty(referFieldList)) {
                referFieldList.stream().forEach(field -> {
                    queryFieldList.add(field.getField());
                    if (StringUtils.isNotBlank(field.getShowField())) {
                        queryFieldList.add(field.getShowField());
                    }
                });
            }
            //拿出来下拉列表的字段，然后放进去查询
            Map<String, String> comboxMap = cols.stream().filter(s -> UIFieldTypeEnum.COMBOX.getValue().equalsIgnoreCase(s.getFieldType()) && StringUtils.isNotBlank(s.getComboxKey())).collect(Collectors.toList()).stream().collect(Collectors.toMap(s -> s.getField(), t -> t.getComboxKey()));
            if (!CollectionUtils.isEmpty(comboxMap)) {
                //查询时加上将这个值改成下拉列表的值
                comboxMap.forEach((field, comboxKey) ->
                        queryFieldList.add(comboxKey + "_" + field.substring(0, field.length() - 4) + "#" + field));
            }
            // Every column that is neither a reference nor a combo box is queried under its own
            // field name.
            queryFieldList.addAll(cols.stream().filter(s -> !UIFieldTypeEnum.REFER.getValue().equalsIgnoreCase(s.getFieldType()) && !UIFieldTypeEnum.COMBOX.getValue().equalsIgnoreCase(s.getFieldType())).map(s -> s.getField()).collect(Collectors.toList()));
        });
        OsBtmTypeVO btmTypeVO = null;
        OsLinkTypeVO linkTypeVO = null;
        // The request's link flag picks link-type or business-type metadata. Either way, all
        // attributes of that type plus the values of the matching service's base field map are
        // queried.
        if (dataGridQuery.isLinkTypeFlag()) {
            linkTypeVO = linkTypeService.getLinkTypeById(dataGridQuery.getBtmName());
            queryFieldList.addAll(linkTypeVO.getAttributes().stream().map(OsLinkTypeAttributeVO::getId).collect(Collectors.toList()));
            queryFieldList.addAll(WebLoServiceImpl.LO_BASE_FIELD_MAP.values());
        } else {
            btmTypeVO = btmService.getBtmByName(dataGridQuery.getBtmName());
            queryFieldList.addAll(btmTypeVO.getAttributes().stream().map(OsBtmTypeAttributeVO::getId).collect(Collectors.toList()));
            queryFieldList.addAll(WebBoServiceImpl.BO_BASE_FIELD_MAP.values());

        }
        // Creator and modifier display names are requested on both paths, alongside the type's
        // attributes.
        queryFieldList.add("creator_name");
        queryFieldList.add("lastmodifier_name");
        // wrapperReplaceMap can return the source data map itself, so the f_oid it adds also shows
        // up on dataGridQuery afterwards.
        Map<String, Object> replaceMap = wrapperReplaceMap(dataGridQuery.getSourceData());
        if (dataGridQuery.isLinkTypeFlag()) {
            UILinkTypeDataQuery linkTypeDataQuery = new UILinkTypeDataQuery();
            linkTypeDataQuery.setQueryTemplateName(queryTemplate);
            linkTypeDataQuery.setReplaceMap(replaceMap);
            linkTypeDataQuery.setConditionMap(dataGridQuery.getConditionMap());
            linkTypeDataQuery.setClauseList(queryFieldList);
            linkTypeDataQuery.setLinkType(dataGridQuery.getBtmName());
            // Tree tables set the link query level to -1; flat link grids keep the query object's
            // own level.
            if (dataGridQuery.isTreeTableFlag()) {
                linkTypeDataQuery.setLevel(-1);
            }
            // Link rows come back from loService as a DataGrid; the request's page helper is not
            // passed on this path.
            return loService.queryGridByScheme(linkTypeDataQuery);
        }
        // The field Set is copied into a List for the business-object query, which is paged with
        // the request's page helper.
        DataGrid dataGrid = boService.queryGridByScheme(queryTemplate, dataGridQuery.getConditionMap(), replaceMap, dataGridQuery.getPageHelper(), queryFieldList.stream().collect(Collectors.toList()));
        return dataGrid;
    }

    /**
     * 用于查询最新的表单数据
     *
     * @param formQuery
     * @return
     */
    @Override
    public UIFormDataVO getDataForForm(UIFormQuery formQuery) throws VciBaseException, PLException {
        VciBaseUtil.alertNotNull(formQuery, "表单的查询对象", formQuery.getBtmName(), "业务类型的信息", formQuery.getSourceOid(), "业务数据的主键", formQuery.getFormDefineId(), "表单的定义编号");
        if (Func.isNotEmpty(formQuery.getSourceData())) {
            formQuery.setSourceData(convertMapValueJson2Map(formQuery.getSourceData()));
        }
        UIComponentVO componentVO = uiEngineService.getComponentByOid(formQuery.getComponentOid(), null);
        String bsCustQueryCLsOrUrl = componentVO.getBsDataModel();
        // Same hand-off as in getDataForGrid, except the class must offer
        // getDataForForm(UIFormQuery).
        if (Func.isNotBlank(bsCustQueryCLsOrUrl) && isCustomClass(bsCustQueryCLsOrUrl)) {
            try {
                Class<?> clazz = Class.forName(bsCustQueryCLsOrUrl.replace("@", ""));
                Object instance = clazz.getDeclaredConstructor().newInstance();
                //通过反射调用自定义类的方法,传参数
                Method method = clazz.getMethod("getDataForForm", UIFormQuery.class);
                UIFormDataVO uiFormDataVO = (UIFormDataVO) method.invoke(instance, formQuery);
                return uiFormDataVO;
            } catch (Exception e) {
                e.printStackTrace();
                throw new VciBaseException("获取表格数据时出现错误，原因：" + e.getMessage());
            }
        }
        UIFormDefineVO formDefineVO = componentVO.getFormDefineVO();
        // Same precedence as the grid: querytemplate in source data, else the form definition's
        // template. A blank result here is not reloaded; the business path falls back to a plain
        // query by type further down.
        String queryTemplate = !CollectionUtils.isEmpty(formQuery.getSourceData()) ? (String) formQuery.getSourceData().getOrDefault("querytemplate", formDefineVO.getQueryTemplateName()) : formDefineVO.getQueryTemplateName();
        // Starts from the field of every item whose type is not custom. Reference items then add
        // their show field.
        Set<String> queryFieldList = formDefineVO.getItems().stream().filter(s -> !UIFieldTypeEnum.CUSTOM.getValue().equalsIgnoreCase(s.getType())).map(UIFormItemVO::getField).collect(Collectors.toSet());
        List<UIFormItemVO> referFieldList = formDefineVO.getItems().stream().filter(s -> UIFieldTypeEnum.REFER.getValue().equalsIgnoreCase(s.getType())).collect(Collectors.toList());
        if (!CollectionUtils.isEmpty(referFieldList)) {
            referFieldList.stream().forEach(field -> {
                queryFieldList.add(field.getField());
                if (StringUtils.isNotBlank(field.getShowField())) {
                    queryFieldList.add(field.getShowField());
                }
            });
        }
        Map<String, String> comboxMap = formDefineVO.getItems().stream().filter(s -> UIFieldTypeEnum.COMBOX.getValue().equalsIgnoreCase(s.getType()) && StringUtils.isNotBlank(s.getComboxKey())).collect(Collectors.toList()).stream().collect(Collectors.toMap(s -> s.getField(), t -> t.getComboxKey()));
        if (!CollectionUtils.isEmpty(comboxMap)) {
            // Unlike the grid, the form keeps the full field and appends text: field status with
            // key statusEnum gives statusEnum_status#statustext. Repeated combo-box fields make
            // toMap throw.
            comboxMap.forEach((field, comboxKey) -> queryFieldList.add(comboxKey + "_" + field + "#" + field + "text"));
        }
        OsBtmTypeVO btmTypeVO = null;
        OsLinkTypeVO linkTypeVO = null;
        // The link-or-business choice comes from the form definition, not from the request. Only
        // the link path adds the base field map; the business path adds the type's attributes
        // alone.
        if (formDefineVO.isLinkTypeFlag()) {
            linkTypeVO = linkTypeService.getLinkTypeById(formQuery.getBtmName());
            queryFieldList.addAll(linkTypeVO.getAttributes().stream().map(OsLinkTypeAttributeVO::getId).collect(Collectors.toList()));
            queryFieldList.addAll(WebLoServiceImpl.LO_BASE_FIELD_MAP.values());
        } else {
            btmTypeVO = btmService.getBtmByName(formQuery.getBtmName());
            queryFieldList.addAll(btmTypeVO.getAttributes().stream().map(OsBtmTypeAttributeVO::getId).collect(Collectors.toList()));

        }
        queryFieldList.add("creator_name");
        queryFieldList.add("lastmodifier_name");
        // The record is pinned by oid both as a condition and as the oid entry of the replace map.
        // The replace entry is trimmed; the condition is built from the value as sent.
        Map<String, String> conditionMap = WebUtil.getOidQuery(formQuery.getSourceOid());
        Map<String, Object> replaceMap = wrapperReplaceMap(formQuery.getSourceData());
        UIFormDataVO formDataVO = new UIFormDataVO();
        replaceMap.put("oid", formQuery.getSourceOid().trim());
        if (!formDefineVO.isLinkTypeFlag()) {
            List<BusinessObject> cbos = null;
            if (StringUtils.isNotBlank(queryTemplate)) {
                cbos = boService.queryCBOByScheme(queryTemplate, conditionMap, replaceMap, null, queryFieldList.stream().collect(Collectors.toList()));
            } else {
                cbos = boService.queryCBO(formQuery.getBtmName(), conditionMap, null, queryFieldList.stream().collect(Collectors.toList()));
            }
            // The business path needs at least one match; when several objects match, only the
            // first is shown.
            if (CollectionUtils.isEmpty(cbos)) {
                //oid传入了,却没有对应的数据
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
            linkTypeDataQuery.setLinkType(formQuery.getBtmName());
            DataGrid dataGrid = loService.queryGridByScheme(linkTypeDataQuery);
            // On the link path an empty result leaves the form data unset instead of throwing.
            if (dataGrid != null && !CollectionUtils.isEmpty(dataGrid.getData())) {
                formDataVO.setData((Map) dataGrid.getData().get(0));
            }

        }
        formDataVO.setAttachmentFileVOs(fileObjectService.listFilesByOwnbiz(formQuery.getSourceOid(), formQuery.getBtmName(), "attachment"));
        // A FILE item stores a file path in the record. The paths are collected, resolved in one
        // call and matched back by path. If two file objects share a path, the later one wins, and
        // items whose path finds no file object are left out of filePathFieldMap.
        List<UIFormItemVO> fileItems = formDefineVO.getItems().stream().filter(s -> UIFieldTypeEnum.FILE.getValue().equalsIgnoreCase(s.getType())).collect(Collectors.toList());
        if (!CollectionUtils.isEmpty(fileItems)) {
            List<String> filePathList = new ArrayList<>();
            fileItems.stream().forEach(field -> {
                Object value = formDataVO.getData().getOrDefault(field.getField(), null);
                if (value != null && StringUtils.isNotBlank(value.toString())) {
                    filePathList.add(value.toString());
                }

            });
            List<VciFileObjectVO> fileObjectVOS = fileObjectService.listFileObjectByPath(filePathList, "filePathField");
            if (!CollectionUtils.isEmpty(fileObjectVOS)) {
                Map<String, VciFileObjectVO> fileObjectVOMap = fileObjectVOS.stream().collect(Collectors.toMap(s -> s.getFilePath(), t -> t, (o1, o2) -> o2));
                Map<String, VciFileObjectVO> fieldFileVOMap = new HashMap<>();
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
     * 组装查询模板的替换参数，f_oid默认取oid，树节点的组合主键取分隔符后面的部分
     *
     * @param sourceDataMap
     * @return
     */
    private Map<String, Object> wrapperReplaceMap(Map<String, Object> sourceDataMap) {
        Map<String, Object> replaceMap = !CollectionUtils.isEmpty(sourceDataMap) ? sourceDataMap : new HashMap<>();

        if (!replaceMap.containsKey("f_oid")) {
            replaceMap.put("f_oid", replaceMap.getOrDefault("oid", ""));
        }
        String fOid = replaceMap.get("f_oid").toString();
        if (fOid.contains(TREE_NODE_ID_SEP)) {
            replaceMap.put("f_oid", fOid.split(TREE_NODE_ID_SEP)[1]);

        }
        return replaceMap;
    }

    /**
     * 获取树节点的值
     * 1.没有指定链接类型时，使用树上指定的业务类型查询数据
     * 2.指定了链接类型时，使用链接类型查询关系和节点的数据
     *
     * @param treeQuery
     * @return
     * @throws Exception
     */
    @Override
    public List<UIDataTree> getDataForTree(UITreeQuery treeQuery) throws Exception {
        VciBaseUtil.alertNotNull(treeQuery, "表单的查询对象", treeQuery.getBtmName(), "业务类型的信息", treeQuery.getComponentOid(), "树所在的组件的主键");
        if (Func.isNotEmpty(treeQuery.getSourceData())) {
            treeQuery.setSourceData(convertMapValueJson2Map(treeQuery.getSourceData()));
        }
        // All attribute definitions are loaded and passed to the component lookup, whereas the
        // grid and form methods pass null.
        Map<String, OsAttributeVO> attributeVOMap = attrService.selectAllAttributeMap();
        UIComponentVO componentVO = uiEngineService.getComponentByOid(treeQuery.getComponentOid(), attributeVOMap);
        if (componentVO == null || StringUtils.isBlank(componentVO.getOid())) {
            throw new VciBaseException("树的配置信息没有获取到");
        }
        String bsCustQueryCLsOrUrl = componentVO.getBsDataModel();
        // Same hand-off as the grid, but the class must offer getDataForTree(UITreeQuery) and
        // return the node list.
        if (Func.isNotBlank(bsCustQueryCLsOrUrl) && isCustomClass(bsCustQueryCLsOrUrl)) {
            try {
                Class<?> clazz = Class.forName(bsCustQueryCLsOrUrl.replace("@", ""));
                Object instance = clazz.getDeclaredConstructor().newInstance();
                //通过反射调用自定义类的方法,传参数
                Method method = clazz.getMethod("getDataForTree", UITreeQuery.class);
                List<UIDataTree> uiDataTreeList = (List<UIDataTree>) method.invoke(instance, treeQuery);
                return uiDataTreeList;
            } catch (Exception e) {
                e.printStackTrace();
                throw new VciBaseException("获取表格数据时出现错误，原因：" + e.getMessage());
            }
        }
        UITreeDefineVO treeDefineVO = componentVO.getTreeDefineVO();
        if (treeDefineVO == null) {
            throw new VciBaseException("这个组件不是树");
        }
        // For a plain business tree, the parent type defaults to the tree's own type. The child
        // query uses it when no template is set.
        if (!treeQuery.isLinkTypeFlag() && StringUtils.isBlank(treeQuery.getParentBtmName())) {
            treeQuery.setParentBtmName(treeQuery.getBtmName());
        }

        // Direction decides which end is the parent. An explicit orientation on the tree wins,
        // with opposite meaning reversed. Otherwise a link tree with a template has its stored
        // template XML parsed and its direction read. Plain business trees without an orientation
        // stay forward.
        boolean isOrientation = false;
        String qtName = treeDefineVO.getQueryTemplateName();
        if (Func.isNotBlank(treeDefineVO.getOrientation())) {
            isOrientation = treeDefineVO.getOrientation().equalsIgnoreCase("opposite");
        } else if (Func.isNotBlank(treeDefineVO.getLinkType()) && Func.isNotBlank(qtName)) {
            QTInfo wrapper = platformClientUtil.getQTDService().getQT(qtName);
            QueryTemplate qt = OQTool.getQTByDoc(DocumentHelper.parseText(wrapper.qtText), qtName);
            isOrientation = qt.getDirection().equals("opposite");
        }

        // Extended parameters are merged into the condition map and replace conditions that have
        // the same key.
        if (treeQuery.getConditionMap() == null) {
            treeQuery.setConditionMap(new HashMap<>());
        }
        if (treeQuery.getExtandParamsMap() != null) {
            treeQuery.getConditionMap().putAll(treeQuery.getExtandParamsMap());
        }

        // A parent field given as two names split by a comma keeps only the first, so
        // parentoid,xyz becomes parentoid.
        String parentFieldName = treeQuery.getParentFieldName();
        //如果是用字段表示的父子关系
        if (StringUtils.isNotBlank(parentFieldName) && parentFieldName.contains(",")) {
            parentFieldName = parentFieldName.split(",")[0];
        }
        // This runs before the parent oid is cut down below. The condition therefore keeps the
        // value as sent, while the link query later gets only the data part.
        if (StringUtils.isNotBlank(parentFieldName) && StringUtils.isNotBlank(treeQuery.getParentOid())) {
            treeQuery.getConditionMap().put(parentFieldName, treeQuery.getParentOid());
        }
        if (StringUtils.isNotBlank(treeQuery.getParentOid()) && treeQuery.getParentOid().contains(TREE_NODE_ID_SEP)) {
            //链接类型树的节点主键是 关系主键@vcitreesep@数据主键 这种模式，取后面的部分
            treeQuery.setParentOid(treeQuery.getParentOid().split(TREE_NODE_ID_SEP)[1]);
        }
        // Template precedence for trees: the request's own template, then querytemplate in source
        // data, then the tree definition's template.
        String queryTemplate = StringUtils.isNotBlank(treeQuery.getQueryTemplate()) ? treeQuery.getQueryTemplate() : !CollectionUtils.isEmpty(treeQuery.getSourceData()) ? (String) treeQuery.getSourceData().getOrDefault("querytemplate", treeDefineVO.getQueryTemplateName()) : treeDefineVO.getQueryTemplateName();
        // Link trees build node ids from the template ${oid}@vcitreesep@${t_oid}, using ${f_oid}
        // when reversed. Business trees use the request's value field, or plain oid. Node text
        // comes from the tree's node expression, then the request's text field, then name.
        String valueField = treeQuery.isLinkTypeFlag() ? (!isOrientation ? "${oid}" + TREE_NODE_ID_SEP + "${t_oid}" : "${oid}" + TREE_NODE_ID_SEP + "${f_oid}") : (StringUtils.isNotBlank(treeQuery.getValueField()) ? treeQuery.getValueField() : "oid");
        String textField = StringUtils.isNotBlank(treeDefineVO.getTreeNodeExpression()) ? treeDefineVO.getTreeNodeExpression() : (StringUtils.isNotBlank(treeQuery.getTextField()) ? treeQuery.getTextField() : "name");
        List<UIDataTree> rootTreeList = new ArrayList<>();
        List<String> queryFieldList = new ArrayList<>();
        queryFieldList.add("creator_name");
        queryFieldList.add("lastmodifier_name");
        // Roots can be labelled differently from children: the request's root expression, else the
        // tree's root content. When both are blank, roots use the text field.
        String rootExpress = StringUtils.isNotBlank(treeQuery.getRootExpress()) ? treeQuery.getRootExpress() : treeDefineVO.getRootContent();
        Map<String, Object> replaceMap = wrapperReplaceMap(treeQuery.getSourceData());
        //非链接类型查询树的
        if (StringUtils.isBlank(treeDefineVO.getLinkType())) {
            OsBtmTypeVO btmTypeVO = btmService.getBtmByName(treeDefineVO.getBtmType());
            queryFieldList.addAll(btmTypeVO.getAttributes().stream().map(OsBtmTypeAttributeVO::getId).collect(Collectors.toList()));
            queryFieldList.addAll(WebBoServiceImpl.BO_BASE_FIELD_MAP.values());
            addQueryField(queryFieldList, valueField);
            addQueryField(queryFieldList, textField);
            //如果是根节点
            if (treeQuery.isQueryRoot()) {
                List<BusinessObject> rootCbos = null;
                if (StringUtils.isNotBlank(queryTemplate)) {
                    // The root template query gets no condition map, so extended parameters and
                    // the parent condition added above do not filter roots; only the replace map
                    // feeds the template.
                    rootCbos = boService.queryCBOByScheme(queryTemplate, null, replaceMap);

                } else {
                    //在查询模板为空的情况下，并且是根节点，（ShowLinkAbs）维护了其他信息.将其他信息的值，当成查询的值进行查询
                    String parentFieldNameAndValue = treeDefineVO.getShowLinkAbs();
                    //如果没有维护查询内容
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
                // Roots get the root label and a null parentOid, so a node becomes a root only
                // when its parent value is blank. The TreeQueryObject carries the value, text,
                // parent and checkbox settings into queryTreeForBO.
                if (!CollectionUtils.isEmpty(rootCbos)) {
                    rootTreeList = cbo2Trees(rootCbos, valueField, StringUtils.isBlank(rootExpress) ? textField : rootExpress, parentFieldName, treeQuery.isShowCheckBox(), null);
                    TreeQueryObject treeQueryObject = new TreeQueryObject();
                    treeQueryObject.setValueField(valueField);
                    treeQueryObject.setTextField(textField);
                    treeQueryObject.setParentFieldName(parentFieldName);
                    treeQueryObject.setShowCheckBox(treeQuery.isShowCheckBox());
                    if (UITreeLoadTypeEnum.ALL.getValue().equalsIgnoreCase(treeDefineVO.getLoadType())) {
                        treeQueryObject.setQueryAllLevel(true);
                    }
                    // Children are queried with the tree definition's own template, not with a
                    // template taken from the request or from source data.
                    queryTreeForBO(rootTreeList, treeDefineVO.getQueryTemplateName(), queryFieldList, treeQueryObject);
                }
                return rootTreeList;
            } else {
                //如果是获取子节点，那就是用最基本的查询
                List<BusinessObject> thisChildren = null;
                if (StringUtils.isNotBlank(queryTemplate)) {
                    thisChildren = boService.queryCBOByScheme(queryTemplate, treeQuery.getConditionMap(), replaceMap, null, queryFieldList);
                } else {
                    thisChildren = boService.queryCBO(treeQuery.getParentBtmName(), treeQuery.getConditionMap(), null, queryFieldList);

                }
                return cbo2Trees(thisChildren, valueField, textField, parentFieldName, treeQuery.isShowCheckBox(), null);
            }

        } else {
            // Attribute names come from the platform link type service, not from the link type
            // service the grid uses.
            LinkType linkType = platformClientUtil.getLinkTypeService().getLinkType(treeDefineVO.getLinkType());
            queryFieldList.addAll(Arrays.asList(linkType.attributes));
            queryFieldList.addAll(WebLoServiceImpl.LO_BASE_FIELD_MAP.values());
            addQueryField(queryFieldList, valueField);
            addQueryField(queryFieldList, textField);
            // One query object serves the root query and, through queryTreeForLO, every child
            // query. Its condition map, parent oid, template, link type and all-level flag are
            // overwritten along the way, so each step sets again the fields it relies on.
            UILinkTypeDataQuery linkTypeDataQuery = new UILinkTypeDataQuery();
            linkTypeDataQuery.setQueryTemplateName(queryTemplate);
            linkTypeDataQuery.setReplaceMap(replaceMap);
            linkTypeDataQuery.setConditionMap(treeQuery.getConditionMap());
            linkTypeDataQuery.setParentOid(treeQuery.getParentOid());
            linkTypeDataQuery.setClauseList(queryFieldList);
            //opposite就是反向,direction = true
            linkTypeDataQuery.setDirection(isOrientation);
            linkTypeDataQuery.setToBtmType(treeDefineVO.getBtmType());
            linkTypeDataQuery.setLinkType(treeDefineVO.getLinkType());
            if (UITreeLoadTypeEnum.ALL.getValue().equalsIgnoreCase(treeDefineVO.getLoadType())) {
                linkTypeDataQuery.setQueryAllLevel(true);
            }
            //如果是根节点
            if (treeQuery.isQueryRoot()) {
                List<BOAndLO> rootCbos = null;
                String parentFieldNameAndValue = treeDefineVO.getShowLinkAbs();
                //判断这个链接类型树，一级的查询，是使用配置的条件还是使用来源数据
                //如果提供了查询模板，就使用查询模板查询业务数据；如果没有提供，就用自己配置的条件。
                if (StringUtils.isNotBlank(parentFieldNameAndValue)) {
                    //使用查询模板查询数据,最后得出点的数据
                    if (StringUtils.isNotBlank(queryTemplate)) {
                        linkTypeDataQuery.setQueryAllLevel(false);
                        linkTypeDataQuery.setToBtmType(null);
                        linkTypeDataQuery.setQueryTemplateName(queryTemplate);
                        rootCbos = loService.queryCLOAndBOBySchema(linkTypeDataQuery);
                    } else {
                        String rootQueryValue = "";
                        parentFieldName = parentFieldNameAndValue.split(",")[0];
                        rootQueryValue = parentFieldNameAndValue.split(",")[1];
                        treeQuery.getConditionMap().put(parentFieldName, rootQueryValue);
                        linkTypeDataQuery.setQueryAllLevel(false);
                        linkTypeDataQuery.setLinkType(treeDefineVO.getLinkType());
                        linkTypeDataQuery.setParentOid(rootQueryValue);
                        rootCbos = loService.queryCLOAndBoByLinkType(linkTypeDataQuery);
                    }
                    if (!CollectionUtils.isEmpty(rootCbos)) {
                        // With no parent field, roots hang off t_oid when reversed and f_oid
                        // otherwise. cloAndCbo2Trees reads that name from the link, because it
                        // contains no dot.
                        if (StringUtils.isBlank(parentFieldName)) {
                            if (isOrientation) {
                                parentFieldName = "t_oid";
                            } else {
                                parentFieldName = "f_oid";
                            }
                        }
                        rootTreeList = cloAndCbo2Trees(rootCbos, valueField, StringUtils.isBlank(rootExpress) ? textField : rootExpress, parentFieldName, treeQuery.isShowCheckBox(), null);
                        // The root query may have changed these settings, so link type, template
                        // and, for load type ALL, the all-level flag are set again before children
                        // load.
                        linkTypeDataQuery.setLinkType(treeDefineVO.getLinkType());
                        linkTypeDataQuery.setQueryTemplateName(queryTemplate);
                        if (UITreeLoadTypeEnum.ALL.getValue().equalsIgnoreCase(treeDefineVO.getLoadType())) {
                            linkTypeDataQuery.setQueryAllLevel(true);
                        }
                        queryTreeForLO(rootTreeList, linkTypeDataQuery, parentFieldName, valueField, textField, treeQuery.isShowCheckBox());
                    }

                } else {
                    // Without showLinkAbs, a single root is built from the source data itself. Its
                    // id comes from oid, else t_oid; its text is rendered from those values; its
                    // index is 0; and the whole replace map becomes its attributes. Empty source
                    // data cannot describe a root, so it is rejected.
                    if (CollectionUtils.isEmpty(replaceMap)) {
                        throw new VciBaseException("根节点没有配置查询条件，也没有来源数据");
                    }
                    UIDataTree root = new UIDataTree();
                    root.setOid((String) replaceMap.getOrDefault("oid", replaceMap.getOrDefault("t_oid", "")));
                    root.setText(getValueByExpressForBOAndLO(new HashMap<>(), replaceMap, StringUtils.isBlank(rootExpress) ? textField : rootExpress));
                    root.setAttributes(replaceMap);
                    root.setIndex("0");
                    rootTreeList.add(root);
                    if (StringUtils.isBlank(parentFieldName)) {
                        if (isOrientation) {
                            parentFieldName = "t_oid";
                        } else {
                            parentFieldName = "f_oid";
                        }
                    }
                    linkTypeDataQuery.setLinkType(treeDefineVO.getLinkType());
                    linkTypeDataQuery.setQueryTemplateName(queryTemplate);
                    if (UITreeLoadTypeEnum.ALL.getValue().equalsIgnoreCase(treeDefineVO.getLoadType())) {
                        linkTypeDataQuery.setQueryAllLevel(true);
                    }
                    queryTreeForLO(rootTreeList, linkTypeDataQuery, parentFieldName, valueField, textField, treeQuery.isShowCheckBox());
                }
                return rootTreeList;
            } else {
                // Link-tree child request: the parent oid, already cut to its data part, goes into
                // the replace map as t_oid when reversed and f_oid otherwise. That map is the same
                // one built from source data.
                if (StringUtils.isNotBlank(treeQuery.getParentOid())) {
                    if (linkTypeDataQuery.getReplaceMap() == null) {
                        linkTypeDataQuery.setReplaceMap(new HashMap<>());
                    }
                    linkTypeDataQuery.getReplaceMap().put(isOrientation ? "t_oid" : "f_oid", treeQuery.getParentOid());
                }
                return cloAndCbo2Trees(loService.queryCLOAndBoByLinkType(linkTypeDataQuery), valueField, textField, parentFieldName, treeQuery.isShowCheckBox(), treeQuery.getParentOid());

            }
        }
    }

    /**
     * Runs the resolved template once and returns the matching business objects as root nodes
     * wrapped in a BaseResult; no children are loaded. Value, text, root label and parent field
     * follow the same precedence as getDataForTree. When nothing matches, the result carries a
     * null list.
     */
    @Override
    public BaseResult getDataByTemp(UITreeQuery treeQuery) throws Exception {
        VciBaseUtil.alertNotNull(treeQuery, "表单的查询对象", treeQuery.getComponentOid(), "当前组件的主键");
        if (Func.isNotEmpty(treeQuery.getSourceData())) {
            treeQuery.setSourceData(convertMapValueJson2Map(treeQuery.getSourceData()));
        }
        Map<String, OsAttributeVO> attributeVOMap = attrService.selectAllAttributeMap();
        UIComponentVO componentVO = uiEngineService.getComponentByOid(treeQuery.getComponentOid(), attributeVOMap);
        if (componentVO == null || StringUtils.isBlank(componentVO.getOid())) {
            throw new VciBaseException("未获取到界面配置信息！");
        }
        UITreeDefineVO treeDefineVO = componentVO.getTreeDefineVO();
        boolean isOrientation = false;
        String qtName = treeDefineVO.getQueryTemplateName();
        if (Func.isNotBlank(treeDefineVO.getOrientation())) {
            isOrientation = treeDefineVO.getOrientation().equalsIgnoreCase("opposite");
        } else if (Func.isNotBlank(treeDefineVO.getLinkType()) && Func.isNotBlank(qtName)) {
            QTInfo wrapper = platformClientUtil.getQTDService().getQT(qtName);
            QueryTemplate qt = OQTool.getQTByDoc(DocumentHelper.parseText(wrapper.qtText), qtName);
            isOrientation = qt.getDirection().equals("opposite");
        }
        String queryTemplate = StringUtils.isNotBlank(treeQuery.getQueryTemplate()) ? treeQuery.getQueryTemplate() : !CollectionUtils.isEmpty(treeQuery.getSourceData()) ? (String) treeQuery.getSourceData().getOrDefault("querytemplate", treeDefineVO.getQueryTemplateName()) : treeDefineVO.getQueryTemplateName();
        Map<String, Object> replaceMap = wrapperReplaceMap(treeQuery.getSourceData());
        List<String> queryFieldList = new ArrayList<>();
        String valueField = treeQuery.isLinkTypeFlag() ? (!isOrientation ? "${oid}" + TREE_NODE_ID_SEP + "${t_oid}" : "${oid}" + TREE_NODE_ID_SEP + "${f_oid}") : (StringUtils.isNotBlank(treeQuery.getValueField()) ? treeQuery.getValueField() : "oid");
        String textField = StringUtils.isNotBlank(treeDefineVO.getTreeNodeExpression()) ? treeDefineVO.getTreeNodeExpression() : (StringUtils.isNotBlank(treeQuery.getTextField()) ? treeQuery.getTextField() : "name");
        String rootExpress = StringUtils.isNotBlank(treeQuery.getRootExpress()) ? treeQuery.getRootExpress() : treeDefineVO.getRootContent();
        String parentFieldName = treeQuery.getParentFieldName();
        //如果是用字段表示的父子关系
        if (StringUtils.isNotBlank(parentFieldName) && parentFieldName.contains(",")) {
            parentFieldName = parentFieldName.split(",")[0];
        }
        queryFieldList.add("creator_name");
        queryFieldList.add("lastmodifier_name");
        OsBtmTypeVO btmTypeVO = btmService.getBtmByName(treeDefineVO.getBtmType());
        queryFieldList.addAll(btmTypeVO.getAttributes().stream().map(OsBtmTypeAttributeVO::getId).collect(Collectors.toList()));
        queryFieldList.addAll(WebBoServiceImpl.BO_BASE_FIELD_MAP.values());
        addQueryField(queryFieldList, valueField);
        addQueryField(queryFieldList, textField);
        //查询出根节点的数据
        List<BusinessObject> rootCbos = boService.queryCBOByScheme(queryTemplate, null, replaceMap);
        List<UIDataTree> rootTreeList = null;
        //组建父子关系
        if (!CollectionUtils.isEmpty(rootCbos)) {
            rootTreeList = cbo2Trees(rootCbos, valueField, StringUtils.isBlank(rootExpress) ? textField : rootExpress, parentFieldName, treeQuery.isShowCheckBox(), null);
            TreeQueryObject treeQueryObject = new TreeQueryObject();
            treeQueryObject.setValueField(valueField);
            treeQueryObject.setTextField(textField);
            treeQueryObject.setParentFieldName(parentFieldName);
            treeQueryObject.setShowCheckBox(treeQuery.isShowCheckBox());
            if (UITreeLoadTypeEnum.ALL.getValue().equalsIgnoreCase(treeDefineVO.getLoadType())) {
                treeQueryObject.setQueryAllLevel(false);
            }
        }

        return BaseResult.tree(rootTreeList);
    }

    /**
     * Fills children under each node, depth first. Each node's attributes map gets f_oid set to
     * the node id and is used as the replace map for that node's template, together with a
     * condition parent field = node id. Without a template, the type comes from btmname or btmName
     * in those attributes, else from the query object's parent type. Deeper levels load only for
     * load type ALL, and recursion stops at a level with no children.
     */
    private void queryTreeForBO(List<UIDataTree> rootTreeList, String queryTemplate, List<String> queryFieldList, TreeQueryObject treeQueryObject) {
        for (UIDataTree rootTree : rootTreeList) {
            List<BusinessObject> thisChildren = null;
            Map<String, Object> sourceDataMap = rootTree.getAttributes();
            sourceDataMap.put("f_oid", rootTree.getOid());
            Map<String, String> conditionMap = new HashMap<>();
            conditionMap.put(treeQueryObject.getParentFieldName(), rootTree.getOid());
            if (StringUtils.isNotBlank(queryTemplate)) {
                thisChildren = boService.queryCBOByScheme(queryTemplate, conditionMap, sourceDataMap, null, queryFieldList);
            } else {
                thisChildren = boService.queryCBO((String) sourceDataMap.getOrDefault("btmname", sourceDataMap.getOrDefault("btmName", treeQueryObject.getParentBtmName())), conditionMap, null, queryFieldList);
            }
            List<UIDataTree> childrenTree = cbo2Trees(thisChildren, treeQueryObject.getValueField(), treeQueryObject.getTextField(), treeQueryObject.getParentFieldName(), treeQueryObject.isShowCheckBox(), null);
            rootTree.setChildren(childrenTree);
            //如果查询的是全部的下级
            if (treeQueryObject.isQueryAllLevel() && !CollectionUtils.isEmpty(childrenTree)) {
                queryTreeForBO(childrenTree, queryTemplate, queryFieldList, treeQueryObject);
            }
        }
    }

    /**
     * Loads one level of link children per node. The condition t_oid or f_oid = node id, chosen by
     * the query's direction, and the parent oid are both written into the shared query object,
     * which keeps the last node's values afterwards. The node id is also passed as parentOid, so
     * children whose parent id equals it, ignoring case, form the returned top level.
     */
    private void queryTreeForLO(List<UIDataTree> rootTreeList, UILinkTypeDataQuery linkTypeDataQuery, String parentFieldName, String valueField, String textField, boolean showCheckBox) {
        for (UIDataTree rootTree : rootTreeList) {
            Map<String, String> conditionMap = new HashMap<>();
            conditionMap.put(linkTypeDataQuery.isDirection() ? "t_oid" : "f_oid", rootTree.getOid());
            linkTypeDataQuery.setConditionMap(conditionMap);
            linkTypeDataQuery.setParentOid(rootTree.getOid());
            rootTree.setChildren(cloAndCbo2Trees(loService.queryCLOAndBoByLinkType(linkTypeDataQuery), valueField, textField, parentFieldName, showCheckBox, rootTree.getOid()));
        }

    }

    /**
     * Index counts 0, 1, 2 in input order through a one-element array, because a lambda cannot
     * assign a local. A node is a root when its parent value is blank or equals parentOid ignoring
     * case; all other nodes go to the children list, and both lists go to UIDataTree.getChildList.
     * Example: A with no parent and B, C with parent A give roots [A] and children [B, C].
     * Attributes hold the object map under its btmname. Empty input returns an empty list.
     */
    private List<UIDataTree> cbo2Trees(Collection<BusinessObject> cbos, String valueField, String textField, String parentFieldName, boolean showCheckBox, String parentOid) {
        int[] i = {0};
        //根节点列表
        List<UIDataTree> rootList = new ArrayList<>();
        List<UIDataTree> children = new ArrayList<>();
        cbos.stream().forEach(cbo -> {
            UIDataTree tree = new UIDataTree();
            tree.setOid(getValueByExpress(cbo, valueField));
            tree.setText(getValueByExpress(cbo, textField));
            if (StringUtils.isNotBlank(parentFieldName)) {
                tree.setParentId(ObjectTool.getBOAttributeValue(cbo, parentFieldName));
            }
            Map<String, Object> cbo2Map = boService.cbo2Map(cbo);
            Map<String, Object> returnMap = new HashMap<>();
            returnMap.put((String) cbo2Map.get("btmname"), cbo2Map);
            tree.setAttributes(returnMap);
            tree.setIndex(i[0] + "");
            i[0]++;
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
        return UIDataTree.getChildList(rootList, children);

    }

    /**
     * Id and text are rendered from the link map and the object map together. The parent id is
     * lo.oid, the separator and lo.fromOid when there is no parent field; the object's attribute
     * for a dotted name; and the link's attribute otherwise. Attributes hold the link map under
     * its link type name and the object map under its btmname, plus f_oid, or the oid when f_oid
     * is blank. Roots and indexes work as in cbo2Trees, but empty input also reaches getChildList.
     */
    public List<UIDataTree> cloAndCbo2Trees(Collection<BOAndLO> boAndLOS, String valueField, String textField, String parentFieldName, boolean showCheckBox, String parentOid) {
        int[] i = {0};
        List<UIDataTree> rootList = new ArrayList<>();
        List<UIDataTree> children = new ArrayList<>();
        boAndLOS.stream().forEach(boAndLO -> {
            UIDataTree tree = new UIDataTree();
            BusinessObject cbo = new BusinessObject();
            cbo = boAndLO.bo;
            LinkObject clo = new LinkObject();
            clo = boAndLO.lo;
            Map<String, Object> cloMap = loService.clo2Map(clo);
            Map<String, Object> cbo2Map = boService.cbo2Map(cbo);
            tree.setOid(getValueByExpressForBOAndLO(cloMap, cbo2Map, valueField));
            tree.setText(getValueByExpressForBOAndLO(cloMap, cbo2Map, textField));
            if (StringUtils.isBlank(parentFieldName)) {
                tree.setParentId(boAndLO.lo.oid + "@vcitreesep@" + boAndLO.lo.fromOid);
            } else {
                if (parentFieldName.contains(".")) {
                    tree.setParentId(ObjectTool.getBOAttributeValue(cbo, parentFieldName));
                } else {
                    tree.setParentId(ObjectTool.getLOAttributeValue(clo, parentFieldName));
                }
            }
            Map<String, Object> returnMap = new HashMap<>();
            returnMap.put((String) cloMap.get("linktypename"), cloMap);
            returnMap.put((String) cbo2Map.get("btmname"), cbo2Map);
            String fOid = (String) cbo2Map.get("f_oid");
            if (Func.isNotBlank(fOid)) {
                returnMap.put("f_oid", fOid);
            } else {
                if (Func.isNotEmpty(cbo2Map.get("oid"))) {
                    returnMap.put("oid", cbo2Map.get("oid").toString());
                }
            }

            tree.setAttributes(returnMap);
            tree.setIndex(i[0] + "");
            i[0]++;
            tree.setChecked(showCheckBox);
            if (StringUtils.isBlank(tree.getParentId()) || tree.getParentId().equalsIgnoreCase(parentOid)) {
                rootList.add(tree);
            } else {
                children.add(tree);

            }
        });
        return UIDataTree.getChildList(rootList, children);
    }

    //根据字段的表达式获取值，比如传入name，那就返回name的值，如果是多字段合并的，则返回合并后的值
    private String getValueByExpress(BusinessObject cbo, String fieldExpress) {
        if (StringUtils.isBlank(fieldExpress)) {
            return "";
        }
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
     * When a template contains a dot, its f_oid. and t_oid. prefixes, in either case, are removed,
     * and it renders against the object map only, so ${t_oid.name} reads name. A field list looks
     * each field up in lower-cased copies of both maps: the object value wins over the link value,
     * and a missing value gives empty text. Field names are not lower-cased, so they must already
     * be lower case to match.
     */
    private String getValueByExpressForBOAndLO(Map<String, Object> valueMap, Map<String, Object> boValueMap, String fieldExpress) {
        if (fieldExpress.contains("${")) {
            if (fieldExpress.contains(".")) {
                fieldExpress = fieldExpress.replace(LO_TO_PREFIX, "").replace(LO_TO_PREFIX.toUpperCase(), "").replace(LO_FROM_PREFIX, "").replace(LO_FROM_PREFIX.toUpperCase(), "");
            }
            return VciBaseUtil.replaceByFreeMarker(fieldExpress, boValueMap);
        }
        List<String> fieldList = VciBaseUtil.str2List(fieldExpress);
        Map<String, Object> valueLowMap = new HashMap<>();
        valueMap.forEach((key, value) -> {
            valueLowMap.put(key.toLowerCase(), value);

        });
        Map<String, Object> boLowValueMap = new HashMap<>();
        if (!CollectionUtils.isEmpty(boValueMap)) {
            boValueMap.forEach((key, value) -> {
                boLowValueMap.put(key.toLowerCase(), value);

            });
        }
        StringBuilder sb = new StringBuilder();
        fieldList.stream().forEach(field -> {

            sb.append(boLowValueMap.getOrDefault(field, valueLowMap.getOrDefault(field, ""))).append(" ");
        });
        return sb.toString().trim();

    }

    //从字段表达式中取出需要查询的字段，支持${xxx}模板和逗号分隔的字段
    private void addQueryField(List<String> queryFieldList, String fieldExpress) {
        if (fieldExpress.contains("${")) {
            String temp = fieldExpress;
            while (temp.contains("${")) {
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

    //---------表单数据处理-start-------//

    /**
     * 调用保存的前置事件
     *
     * @param baseModelDTOList     前台的信息
     * @param baseLinkModelDTOList 前台的信息
     * @param preEvent             前置事件的bean#method 或者全路径.method方法名，不带括号
     * @param businessType         业务类型，增删改方式
     * @return
     * @throws VciBaseException
     */
    @Override
    public BaseResult callPreEvent(BaseModelDTOList baseModelDTOList, BaseLinkModelDTOList baseLinkModelDTOList, String preEvent, VciChangeDocumentTypeEnum businessType) throws VciBaseException {
        if ((baseModelDTOList != null && !CollectionUtils.isEmpty(baseModelDTOList.getDataList())) || (baseLinkModelDTOList != null && !CollectionUtils.isEmpty(baseLinkModelDTOList.getDataList()))) {
            //业务类型
            String btmType = baseModelDTOList != null && !CollectionUtils.isEmpty(baseModelDTOList.getDataList()) ? baseModelDTOList.getDataList().get(0).getBtmName() : null;

            String linkType = baseLinkModelDTOList != null && !CollectionUtils.isEmpty(baseLinkModelDTOList.getDataList()) ? baseLinkModelDTOList.getDataList().get(0).getLinkType() : null;
            if (StringUtils.isNotBlank(preEvent)) {
                Method method = null;
                Object bean = null;
                String beanName = null;
                String methodName = null;
                //第一种是通过bean#方法的方式
                if (preEvent.contains("#")) {
                    // Example: myPlugin#beforeAdd gives bean myPlugin and method beforeAdd; with
                    // more than one #, only the first two parts are used.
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
                } else if (preEvent.contains(".")) {
                    //第二种是通过全路径.方法
                    beanName = preEvent.substring(0, preEvent.lastIndexOf("."));
                    methodName = preEvent.substring(preEvent.lastIndexOf(".") + 1);

                    //找到类的实例
                    Class classInstance = null;
                    try {
                        classInstance = Class.forName(beanName, false, UIDataCommonServiceImpl.class.getClassLoader());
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
                    // The BO list is passed when present, else the link list, so the method found
                    // by name must accept that type. Any failure, including one thrown inside the
                    // hook, becomes a VciBaseException naming the bean and the method.
                    BaseResult result = (BaseResult) method.invoke(bean, baseModelDTOList != null ? baseModelDTOList : baseLinkModelDTOList);
                    return result;
                } catch (Throwable e) {
                    throw new VciBaseException(LangBaseUtil.getErrorMsg(e), new String[]{beanName, methodName}, e);

                }
            } else {
                //根据注解调用前置事件
                //获取所有带VciChangeDataPlugin注解的bean
                Map<String, Object> beanMap = ApplicationContextProvider.getApplicationContext().getBeansWithAnnotation(VciChangeDataPlugin.class);
                //有带注解的bean，并且只要标识了before注解的才可以
                if (!CollectionUtils.isEmpty(beanMap)) {
                    beanMap.forEach((beanName, bean) -> {
                        Method[] methods = bean.getClass().getMethods();
                        //过滤出有VciChangeDataBefore注解的方法
                        List<Method> hasBeforeMethods = Arrays.stream(methods).filter(m -> m.isAnnotationPresent(VciChangeDataBefore.class)).collect(Collectors.toList());
                        //只要有before注解的方法
                        if (!CollectionUtils.isEmpty(hasBeforeMethods)) {
                            hasBeforeMethods.stream().forEach((method) -> {
                                VciChangeDataBefore before = method.getAnnotation(VciChangeDataBefore.class);
                                if (before == null) {
                                    before = method.getDeclaredAnnotation(VciChangeDataBefore.class);
                                }
                                //只有业务类型和增删改的类型满足才可以调用。
                                if (StringUtils.isNotBlank(btmType) && before.btmType().equals(btmType) && before.changeType().equals(businessType)) {
                                    try {
                                        BaseResult result = (BaseResult) method.invoke(bean, baseModelDTOList);
                                        if (!result.isSuccess()) {
                                            throw new VciBaseException(result.getMsg(), result.getMsgObjs());
                                        }
                                    } catch (Throwable e) {
                                        throw new VciBaseException(LangBaseUtil.getErrorMsg(e), new String[]{beanName, method.getName()}, e);
                                    }
                                }
                                if (StringUtils.isNotBlank(linkType) && before.btmType().equals(linkType) && before.changeType().equals(businessType)) {
                                    try {
                                        BaseResult result = (BaseResult) method.invoke(bean, baseLinkModelDTOList);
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
                // Reached when every matching hook succeeded or none matched.
                return BaseResult.success();

            }
        }
        return BaseResult.success();
    }

    /**
     * 调用保存的后置事件
     *
     * @param cbos
     * @param clos
     * @param postEvent
     * @param businessType
     * @return
     * @throws VciBaseException
     */
    @Override
    public BaseResult callPostEvent(Collection<BusinessObject> cbos, Collection<LinkObject> clos, String postEvent, VciChangeDocumentTypeEnum businessType) throws VciBaseException {
        if (CollectionUtils.isEmpty(cbos) && CollectionUtils.isEmpty(clos)) {
            return BaseResult.success();
        }
        //业务类型
        String btmType = !CollectionUtils.isEmpty(cbos) ? cbos.stream().findFirst().get().btName : null;
        String linkType = !CollectionUtils.isEmpty(clos) ? clos.stream().findFirst().get().ltName : null;

        if (StringUtils.isNotBlank(postEvent)) {
            Method method = null;
            Object bean = null;
            String beanName = null;
            String methodName = null;
            //第一种是通过bean#方法的方式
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
            } else if (postEvent.contains(".")) {
                //第二种是通过全路径.方法
                beanName = postEvent.substring(0, postEvent.lastIndexOf("."));
                methodName = postEvent.substring(postEvent.lastIndexOf(".") + 1);

                //找到类的实例
                Class classInstance = null;
                try {
                    classInstance = Class.forName(beanName, false, UIDataCommonServiceImpl.class.getClassLoader());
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
                BaseResult result = (BaseResult) method.invoke(bean, !CollectionUtils.isEmpty(cbos) ? cbos : clos);
                return result;
            } catch (Throwable e) {
                throw new VciBaseException(LangBaseUtil.getErrorMsg(e), new String[]{beanName, methodName}, e);

            }

        } else {
            //根据注解调用后置事件
            //获取所有带VciChangeDataPlugin注解的bean
            Map<String, Object> beanMap = ApplicationContextProvider.getApplicationContext().getBeansWithAnnotation(VciChangeDataPlugin.class);
            //有带注解的bean，并且只要标识了after注解的才可以
            if (!CollectionUtils.isEmpty(beanMap)) {
                beanMap.forEach((beanName, bean) -> {
                    Method[] methods = bean.getClass().getMethods();
                    //过滤出有VciChangeDataAfter注解的方法
                    List<Method> hasBeforeMethods = Arrays.stream(methods).filter(m -> m.isAnnotationPresent(VciChangeDataAfter.class)).collect(Collectors.toList());
                    //只要有after注解的方法
                    if (!CollectionUtils.isEmpty(hasBeforeMethods)) {
                        hasBeforeMethods.stream().forEach((method) -> {
                            VciChangeDataAfter after = method.getAnnotation(VciChangeDataAfter.class);
                            if (after == null) {
                                after = method.getDeclaredAnnotation(VciChangeDataAfter.class);
                            }
                            //只有业务类型和增删改的类型满足才可以调用。
                            if (StringUtils.isNotBlank(btmType) && after.btmType().equals(btmType) && after.changeType().equals(businessType)) {
                                try {
                                    BaseResult result = (BaseResult) method.invoke(bean, cbos);
                                    if (!result.isSuccess()) {
                                        throw new VciBaseException(result.getMsg(), result.getMsgObjs());
                                    }
                                } catch (Throwable e) {
                                    throw new VciBaseException(LangBaseUtil.getErrorMsg(e), new String[]{beanName, method.getName()}, e);
                                }
                            }
                            if (StringUtils.isNotBlank(linkType) && after.btmType().equals(linkType) && after.changeType().equals(businessType)) {
                                try {
                                    BaseResult result = (BaseResult) method.invoke(bean, clos);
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
     * Wraps one form DTO as a one-element list for the pre event. BeanUtilForVCI copies the
     * properties, then the data map is set explicitly.
     */
    @Override
    public BaseModelDTOList formData2DTOList(FormDataDTO formDataDTO) {
        BaseModelDTOList modelDTOList = new BaseModelDTOList();
        BaseModelDTO modelDTO = new BaseModelDTO();
        BeanUtilForVCI.convert(formDataDTO, modelDTO);
        modelDTO.setData(formDataDTO.getData());
        List<BaseModelDTO> modelDTOS = new ArrayList<>();
        modelDTOS.add(modelDTO);
        modelDTOList.setDataList(modelDTOS);
        return modelDTOList;
    }

    /**
     * Link counterpart of formData2DTOList; here the data map is set before the property copy.
     */
    @Override
    public BaseLinkModelDTOList formLinkData2DTOList(FormLinkDataDTO formLinkDataDTO) {
        BaseLinkModelDTOList modelDTOList = new BaseLinkModelDTOList();
        BaseLinkModelDTO modelDTO = new BaseLinkModelDTO();
        modelDTO.setData(formLinkDataDTO.getData());
        BeanUtilForVCI.convert(formLinkDataDTO, modelDTO);
        List<BaseLinkModelDTO> linkModelDTOS = new ArrayList<>();
        linkModelDTOS.add(modelDTO);
        modelDTOList.setDataList(linkModelDTOS);
        return modelDTOList;
    }

    @Override
    public BaseModelDTOList formDataList2DTOList(FormDataDTOList formDataDTOList) {
        BaseModelDTOList modelDTOList = new BaseModelDTOList();
        List<BaseModelDTO> modelDTOS = new ArrayList<>();
        modelDTOS.stream().findAny().orElseGet(() -> {
            return null;
        });
        // One BaseModelDTO per form DTO, in list order, built the same way as in formData2DTOList.
        formDataDTOList.getFormDataDTOS().forEach(formDataDTO -> {
            BaseModelDTO modelDTO = new BaseModelDTO();
            BeanUtilForVCI.convert(formDataDTO, modelDTO);
            modelDTO.setData(formDataDTO.getData());
            modelDTOS.add(modelDTO);
        });
        modelDTOList.setDataList(modelDTOS);
        return modelDTOList;
    }

    @Override
    public BaseLinkModelDTOList formLinkDataList2DTOList(FormLinkDataDTOList formLinkDataDTOList) {
        BaseLinkModelDTOList modelDTOList = new BaseLinkModelDTOList();
        List<BaseLinkModelDTO> modelDTOS = new ArrayList<>();
        // Same per-entry conversion for link DTOs, in list order.
        formLinkDataDTOList.getDataDTOList().forEach(formDataDTO -> {
            BaseLinkModelDTO modelDTO = new BaseLinkModelDTO();
            BeanUtilForVCI.convert(formDataDTO, modelDTO);
            modelDTO.setData(formDataDTO.getData());
            modelDTOS.add(modelDTO);
        });
        modelDTOList.setDataList(modelDTOS);
        return modelDTOList;
    }

    /**
     * Order: form definition lookup, pre event, validation and building in wrapperCbo, create,
     * file release, post event. A failed pre-event verdict is returned unchanged, and a failed
     * check comes back as a failed result without any write. The response carries the created
     * object as a map.
     */
    @Override
    public BaseResult<Map<String, Object>> addSave(FormDataDTO formDataDTO) throws VciBaseException, PLException {
        VciBaseUtil.alertNotNull(formDataDTO, "添加的数据对象", formDataDTO.getBtmName(), "业务类型的名称", formDataDTO.getFormDefineId(), "表单定义的编号");
        UIFormDefineVO formDefineVO = uiEngineService.getFormById(formDataDTO.getBtmName(), formDataDTO.getFormDefineId());
        String preEvent = formDataDTO.getPreEvent();
        BaseModelDTOList modelDTOList = formData2DTOList(formDataDTO);
        BaseResult beforeResult = callPreEvent(modelDTOList, null, preEvent, VciChangeDocumentTypeEnum.ADD);
        //如果调用前置事件没有通过
        if (!beforeResult.isSuccess()) {
            return beforeResult;
        }
        // All three flags are false: a new object with fresh keys, not an edit and not a new
        // revision or version.
        BaseResult<BusinessObject> resultCbo = wrapperCbo(formDataDTO, formDefineVO, false, false, false);
        if (!resultCbo.isSuccess()) {
            return BaseResult.fail(resultCbo.getMsg(), resultCbo.getMsgObjs());
        }
        BaseResult<Map<String, Object>> result = BaseResult.success();
        BusinessObject afterCBO = null;
        try {
            BusinessObject resultBO = platformClientUtil.getBOFService().createBusinessObject(resultCbo.getObj(), false, false);
            afterCBO = new BusinessObject();
            afterCBO = resultBO;
            result.setObj(boService.cbo2Map(afterCBO));

        } catch (PLException vciError) {
            throw WebUtil.getVciBaseException(vciError);
        }
        // Files listed in releaseFileOids are released against the created object's type and oid.
        if (!CollectionUtils.isEmpty(formDataDTO.getReleaseFileOids())) {
            fileObjectService.releasedFile(afterCBO.btName, afterCBO.oid, formDataDTO.getReleaseFileOids());
        }
        String afterEvent = formDataDTO.getPostEvent();
        // If the post event throws, the object just created is deleted with delete type 1 and the
        // error is rethrown.
        try {
            BaseResult afterResult = callPostEvent(Arrays.stream(new BusinessObject[]{afterCBO}).collect(Collectors.toList()), null, afterEvent, VciChangeDocumentTypeEnum.ADD);
        } catch (Throwable e) {
            //调用后置事件时出现错误，就要将之前创建的对象删除
            try {
                platformClientUtil.getBOFService().deleteBusinessObject(afterCBO, 1);
            } catch (PLException vciError) {
                throw WebUtil.getVciBaseException(vciError);
            }
            throw new VciBaseException(LangBaseUtil.getErrorMsg(e), new String[]{}, e);

        }
        return result;
    }

    /**
     * Keys are lower-cased, and the DTO's own properties, also lower-cased, are merged on top, so
     * a DTO name of B wins over a data name of A. Required and unique checks run on that merged
     * map before createOrGetCbo, and the first failing check comes back as a failed result, not an
     * exception.
     */
    private BaseResult<BusinessObject> wrapperCbo(FormDataDTO formDataDTO, UIFormDefineVO formDefineVO, boolean editFlag, boolean newRevision, boolean newVersion) throws PLException {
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
        // Revision requests need the old version's key in copyFromVersion.
        if ((newRevision || newRevision) && StringUtils.isBlank(formDataDTO.getCopyFromVersion())) {

            throw new VciBaseException("升版的时候，老版本数据的主键不能为空");
        }
        //修改时校验数据是否最新
        if (editFlag && ts != null) {
            Map<String, String> conditionMap = WebUtil.getOidQuery(oid);
            conditionMap.put("ts", VciDateUtil.date2Str(ts, "yyyy-MM-dd HH:mm:ss.SSS"));
            conditionMap.put("oid", oid);
            if (boService.queryCount(formDefineVO.getBtmType(), conditionMap) == 0) {
                throw new VciBaseException("数据不是最新的，建议您刷新后重新操作");
            }
        }
        //获取基础数据
        Map<String, String> baseDataMap = formDataDTO2MapLow(formDataDTO);
        Map<String, String> allDataMapLow = new HashMap<>();
        allDataMapLow.putAll(dataLow);
        allDataMapLow.putAll(baseDataMap);
        //检查必填项是否满足
        BaseResult result = checkRequired(formDefineVO, null, allDataMapLow);
        if (!result.isSuccess()) {
            return result;
        }
        result = checkUnique(formDefineVO, null, allDataMapLow, editFlag);
        if (!result.isSuccess()) {
            return result;
        }
        BusinessObject cbo = createOrGetCbo(dataLow, baseDataMap, editFlag, newRevision, newVersion);
        return BaseResult.success(cbo);
    }

    /**
     * Copies platform object fields onto a BaseModel: the flags become the strings true or false,
     * and the three long timestamps become Dates. createOrGetCbo passes the result to
     * getNextRevision and getNextVersion.
     */
    @Override
    public BaseModel cbo2BaseModel(BusinessObject cbo) {
        BaseModel baseModel = new BaseModel();
        baseModel.setOid(cbo.oid);
        baseModel.setNameOid(cbo.nameoid);
        baseModel.setRevisionOid(cbo.revoid);
        baseModel.setBtmName(cbo.btName);
        baseModel.setLastR(String.valueOf(cbo.isLastR));
        baseModel.setLastV(String.valueOf(cbo.isLastV));
        baseModel.setFirstR(String.valueOf(cbo.isFirstR));
        baseModel.setFirstV(String.valueOf(cbo.isFirstV));
        baseModel.setCreator(cbo.creator);
        try {
            baseModel.setCreateTime(new Date(cbo.createTime));
            baseModel.setLastModifyTime(new Date(cbo.modifyTime));
            baseModel.setTs(new Date(cbo.ts));
        } catch (Throwable throwable) {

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

    /**
     * 将表单DTO中的基础数据转换为map
     *
     * @param formDataDTO
     * @return
     */
    @Override
    public Map<String, String> formDataDTO2MapLow(FormDataDTO formDataDTO) {
        Map<String, String> data = new HashMap<String, String>();
        Map<String, String> map = WebUtil.objectToMapString(formDataDTO);
        if (!CollectionUtils.isEmpty(map)) {
            map.forEach((key, value) -> {
                data.put(key.toLowerCase(), value);
            });

        }
        return data;
    }

    /**
     * Same flattening for link DTOs, except that a lower-cased key found in the link base field
     * map is renamed to its mapped value.
     */
    @Override
    public Map<String, String> formLinkDataDTO2MapLow(FormLinkDataDTO formLinkDataDTO) {
        Map<String, String> data = new HashMap<String, String>();
        Map<String, String> map = WebUtil.objectToMapString(formLinkDataDTO);
        if (!CollectionUtils.isEmpty(map)) {
            map.forEach((key, value) -> {
                data.put(WebLoServiceImpl.LO_BASE_FIELD_MAP.getOrDefault(key.toLowerCase(), key.toLowerCase()), value);
            });

        }
        return data;
    }

    /**
     * 用于界面的修订号组件
     *
     * @param btmTypeVO
     * @param baseModel
     * @return
     */
    @Override
    public RevisionDataInfo getNextRevision(OsBtmTypeVO btmTypeVO, BaseModel baseModel) {
        try {
            if (baseModel.getRevisionValue() == null) {
                baseModel.setRevisionValue("");
            }
            return changeRevisionValueInfoToObject(platformClientUtil.getBOFactoryService().getNextRevisionValueObject(btmTypeVO.getId(), baseModel.getNameOid(), btmTypeVO.getRevisionRuleId(), btmTypeVO.isInputRevisionFlag(), baseModel.getRevisionValue()));
        } catch (PLException vciError) {
            throw WebUtil.getVciBaseException(vciError);
        }
    }

    //将修订号信息复制到一个新对象中返回
    private RevisionDataInfo changeRevisionValueInfoToObject(RevisionDataInfo info) {
        RevisionDataInfo object = new RevisionDataInfo();
        object.revisionVal = info.revisionVal;
        object.revisionSeq = info.revisionSeq;
        return object;
    }


    /**
     * 用于界面的版本号组件
     *
     * @param btmTypeVO
     * @param baseModel
     * @return
     */
    @Override
    public VersionDataInfo getNextVersion(OsBtmTypeVO btmTypeVO, BaseModel baseModel) {
        try {
            return changeRevisionValueInfoToObject(platformClientUtil.getBOFactoryService().getNextVersionValue(WebUtil.getTableName(btmTypeVO.getId()), baseModel.getRevisionOid(), baseModel.getNameOid(), WebUtil.getInt(btmTypeVO.getVersionRule())));
        } catch (PLException vciError) {
            throw WebUtil.getVciBaseException(vciError);
        }
    }

    //将版本号信息复制到一个新对象中返回
    private VersionDataInfo changeRevisionValueInfoToObject(VersionDataInfo info) {
        VersionDataInfo object = new VersionDataInfo();
        object.versionVal = info.versionVal;
        object.versionSeq = info.versionSeq;
        return object;
    }

    /**
     * 根据版本规则获取第一个版本
     *
     * @param versionRule
     * @return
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
     * The first DTO decides business type, form definition and events for the whole list. Every
     * DTO is validated and built before anything is written, so the first failure returns with
     * nothing created. Released files are keyed by the oid each object was built with. On success,
     * the data field lists the created oids.
     */
    @Override
    public BaseResult<String> batchAddSave(FormDataDTOList formDataDTOList) throws VciBaseException, PLException {
        VciBaseUtil.alertNotNull(formDataDTOList, "要添加的数据", formDataDTOList.getFormDataDTOS(), "要添加的数据");
        FormDataDTO firstFormDataDTO = formDataDTOList.getFormDataDTOS().stream().findFirst().get();
        UIFormDefineVO formDefineVO = uiEngineService.getFormById(firstFormDataDTO.getBtmName(), firstFormDataDTO.getFormDefineId());
        String preEvent = firstFormDataDTO.getPreEvent();
        BaseModelDTOList modelDTOList = formDataList2DTOList(formDataDTOList);
        BaseResult beforeResult = callPreEvent(modelDTOList, null, preEvent, VciChangeDocumentTypeEnum.ADD);
        //如果调用前置事件没有通过
        if (!beforeResult.isSuccess()) {
            return beforeResult;
        }
        List<BusinessObject> addBos = new ArrayList<>();
        List<BusinessObject> afterBOs = new ArrayList<>();
        List<BusinessObject> afterCBOs = new ArrayList<>();
        Map<String, List<String>> releasedFileOids = new HashMap<>();
        for (FormDataDTO formDataDTO : formDataDTOList.getFormDataDTOS()) {
            BaseResult<BusinessObject> resultCbo = wrapperCbo(formDataDTO, formDefineVO, false, false, false);
            if (!resultCbo.isSuccess()) {
                return BaseResult.fail(resultCbo.getMsg(), resultCbo.getMsgObjs());
            }
            addBos.add(resultCbo.getObj());
            if (!CollectionUtils.isEmpty(formDataDTO.getReleaseFileOids())) {
                releasedFileOids.put(resultCbo.getObj().oid, formDataDTO.getReleaseFileOids());
            }

        }
        try {
            // afterBOs and afterCBOs end up holding the same returned objects: one list for the
            // rollback delete, the other for the post event.
            BusinessObject[] resultBOs = platformClientUtil.getBOFService().batchCreateBusinessObject(addBos.toArray(new BusinessObject[0]), false, false);
            afterBOs = Arrays.stream(resultBOs).collect(Collectors.toList());
            Arrays.stream(resultBOs).forEach(bo -> {
                BusinessObject cbo = new BusinessObject();
                cbo = bo;
                afterCBOs.add(cbo);
            });
        } catch (PLException vciError) {
            throw WebUtil.getVciBaseException(vciError);
        }
        if (!CollectionUtils.isEmpty(releasedFileOids)) {
            releasedFileOids.forEach((oid, fileOids) -> {
                fileObjectService.releasedFile(firstFormDataDTO.getBtmName(), oid, fileOids);

            });
        }
        String afterEvent = firstFormDataDTO.getPostEvent();
        // A post-event exception deletes every created object with the oid-and-ts delete type,
        // then rethrows.
        try {
            BaseResult afterResult = callPostEvent(afterCBOs, null, afterEvent, VciChangeDocumentTypeEnum.ADD);
        } catch (Throwable e) {
            //调用后置事件时出现错误，就要将之前创建的对象删除
            try {
                platformClientUtil.getBOFactoryService().batchDeleteBusinessObject(afterBOs.toArray(new BusinessObject[0]), DeleteTypeEnum.OID_AND_TS.getValue());
            } catch (PLException vciError) {
                throw WebUtil.getVciBaseException(vciError);
            }
            throw new VciBaseException(LangBaseUtil.getErrorMsg(e), new String[]{}, e);

        }
        BaseResult result = BaseResult.success();
        //给前台返回已经创建的数据oid
        result.setData(afterBOs.stream().map(s -> s.oid).collect(Collectors.toList()));
        return result;
    }

    /**
     * Same order as addSave, but in edit mode: the oid is required, the ts check applies and audit
     * fields are not overwritten. A post-event exception is rethrown, and this method does not
     * revert the update.
     */
    @Override
    public BaseResult<Map<String, Object>> editSave(FormDataDTO formDataDTO) throws VciBaseException, PLException {
        VciBaseUtil.alertNotNull(formDataDTO, "修改的数据对象", formDataDTO.getBtmName(), "业务类型的名称", formDataDTO.getFormDefineId(), "表单定义的编号");
        UIFormDefineVO formDefineVO = uiEngineService.getFormById(formDataDTO.getBtmName(), formDataDTO.getFormDefineId());
        //前置事件
        String preEvent = formDataDTO.getPreEvent();
        BaseModelDTOList modelDTOList = formData2DTOList(formDataDTO);
        BaseResult beforeResult = callPreEvent(modelDTOList, null, preEvent, VciChangeDocumentTypeEnum.EDIT);
        //如果调用前置事件没有通过
        if (!beforeResult.isSuccess()) {
            return beforeResult;
        }

        BaseResult<BusinessObject> resultCbo = wrapperCbo(formDataDTO, formDefineVO, true, false, false);
        if (!resultCbo.isSuccess()) {
            return BaseResult.fail(resultCbo.getMsg(), resultCbo.getMsgObjs());
        }
        BaseResult<Map<String, Object>> result = BaseResult.success();

        try {
            platformClientUtil.getBOFService().updateBusinessObject(resultCbo.getObj());
            result.setObj(boService.cbo2Map(resultCbo.getObj()));

        } catch (PLException vciError) {
            throw WebUtil.getVciBaseException(vciError);
        }
        if (!CollectionUtils.isEmpty(formDataDTO.getReleaseFileOids())) {
            fileObjectService.releasedFile(resultCbo.getObj().btName, resultCbo.getObj().oid, formDataDTO.getReleaseFileOids());

        }
        String afterEvent = formDataDTO.getPostEvent();
        try {
            BaseResult afterResult = callPostEvent(Arrays.stream(new BusinessObject[]{resultCbo.getObj()}).collect(Collectors.toList()), null, afterEvent, VciChangeDocumentTypeEnum.EDIT);
        } catch (Throwable e) {
            throw new VciBaseException(LangBaseUtil.getErrorMsg(e), new String[]{}, e);

        }
        return result;
    }

    /**
     * 从老版本升版到新版本。
     * 先按老版本的主键和ts校验数据是否最新，再对老版本进行修订
     *
     * @param formDataDTO
     * @return
     * @throws VciBaseException
     * @throws PLException
     */
    @Override
    public BaseResult<Map<String, Object>> upRevision(FormDataDTO formDataDTO) throws VciBaseException, PLException {
        VciBaseUtil.alertNotNull(formDataDTO, "修改的数据对象", formDataDTO.getBtmName(), "业务类型的名称", formDataDTO.getFormDefineId(), "表单定义的编号", formDataDTO.getCopyFromVersion(), "老版本的主键");
        UIFormDefineVO formDefineVO = uiEngineService.getFormById(formDataDTO.getBtmName(), formDataDTO.getFormDefineId());
        String preEvent = formDataDTO.getPreEvent();
        BaseModelDTOList modelDTOList = formData2DTOList(formDataDTO);
        BaseResult beforeResult = callPreEvent(modelDTOList, null, preEvent, VciChangeDocumentTypeEnum.UPREVISION);
        //如果调用前置事件没有通过
        if (!beforeResult.isSuccess()) {
            return beforeResult;
        }
        //从老版本进行升版本，老版本的主键不能为空
        List<BusinessObject> businessObjects = null;
        //按老版本的主键和ts查询数据
        Date ts = formDataDTO.getTs();
        Map<String, String> conditionMap = WebUtil.getOidQuery(formDataDTO.getCopyFromVersion());
        conditionMap.put("ts", VciDateUtil.date2Str(ts, "yyyy-MM-dd HH:mm:ss.SSS"));
        conditionMap.put("oid", formDataDTO.getCopyFromVersion());
        businessObjects = boService.queryCBO(formDataDTO.getBtmName(), conditionMap);
        //判断是否还是最新的
        if (businessObjects.size() == 0) {
            //无法保存，告诉前台数据不是最新的了
            throw new VciBaseException("数据不是最新的，建议您刷新后重新操作");
        }

        Map<String, String> data = formDataDTO.getData();
        Map<String, String> dataLow = new HashMap<>();
        data.forEach((key, value) -> {
            dataLow.put(key.toLowerCase(), value);
        });
        Map<String, String> baseDataMap = formDataDTO2MapLow(formDataDTO);
        Map<String, String> allDataMapLow = new HashMap<>();
        allDataMapLow.putAll(dataLow);
        allDataMapLow.putAll(baseDataMap);
        BaseResult baseResult = checkUnique(formDefineVO, null, allDataMapLow, true);
        if (!baseResult.isSuccess()) {
            return baseResult;
        }
        BusinessObject businessObject = platformClientUtil.getBOFService().revisionBusinessObject(businessObjects.get(0), null, !formDataDTO.isUpVersion(), true, false, false);

        BaseResult<Map<String, Object>> result = BaseResult.success();
        result.setObj(boService.cbo2Map(businessObject));
        String afterEvent = formDataDTO.getPostEvent();
        try {
            BaseResult afterResult = callPostEvent(Arrays.stream(new BusinessObject[]{businessObject}).collect(Collectors.toList()), null, afterEvent, VciChangeDocumentTypeEnum.UPREVISION);
        } catch (Throwable e) {
            throw new VciBaseException(LangBaseUtil.getErrorMsg(e), new String[]{}, e);

        }
        return result;
    }

    /**
     * Works like batchAddSave but for edits: the first DTO governs, all objects are validated
     * before the batch update, and a failure returns before any write. A post-event exception is
     * rethrown without reverting. On success, the data field lists the updated oids.
     */
    @Override
    public BaseResult<String> batchEditSave(FormDataDTOList formDataDTOList) throws VciBaseException, PLException {
        VciBaseUtil.alertNotNull(formDataDTOList, "要修改的数据", formDataDTOList.getFormDataDTOS(), "要修改的数据");
        FormDataDTO firstFormDataDTO = formDataDTOList.getFormDataDTOS().stream().findFirst().get();
        UIFormDefineVO formDefineVO = uiEngineService.getFormById(firstFormDataDTO.getBtmName(), firstFormDataDTO.getFormDefineId());
        String preEvent = firstFormDataDTO.getPreEvent();
        BaseModelDTOList modelDTOList = formDataList2DTOList(formDataDTOList);
        BaseResult beforeResult = callPreEvent(modelDTOList, null, preEvent, VciChangeDocumentTypeEnum.EDIT);
        if (!beforeResult.isSuccess()) {
            return beforeResult;

        }
        List<BusinessObject> updateCBOS = new ArrayList<>();
        Map<String, List<String>> releasedFileOids = new HashMap<>();
        for (FormDataDTO formDataDTO : formDataDTOList.getFormDataDTOS()) {
            BaseResult<BusinessObject> resultCbo = wrapperCbo(formDataDTO, formDefineVO, true, false, false);
            if (!resultCbo.isSuccess()) {
                return BaseResult.fail(resultCbo.getMsg(), resultCbo.getMsgObjs());
            }
            updateCBOS.add(resultCbo.getObj());
            if (!CollectionUtils.isEmpty(formDataDTO.getReleaseFileOids())) {
                releasedFileOids.put(resultCbo.getObj().oid, formDataDTO.getReleaseFileOids());
            }

        }
        try {
            platformClientUtil.getBOFactoryService().batchUpdateBusinessObject(updateCBOS.toArray(new BusinessObject[updateCBOS.size()]));
        } catch (PLException vciError) {
            throw WebUtil.getVciBaseException(vciError);
        }
        if (!CollectionUtils.isEmpty(releasedFileOids)) {
            releasedFileOids.forEach((oid, fileOids) -> {
                fileObjectService.releasedFile(firstFormDataDTO.getBtmName(), oid, fileOids);

            });
        }
        String afterEvent = firstFormDataDTO.getPostEvent();
        try {
            BaseResult afterResult = callPostEvent(updateCBOS, null, afterEvent, VciChangeDocumentTypeEnum.EDIT);
        } catch (Throwable e) {
            throw new VciBaseException(LangBaseUtil.getErrorMsg(e), new String[]{}, e);

        }
        BaseResult result = BaseResult.success();
        result.setData(updateCBOS.stream().map(s -> s.oid).collect(Collectors.toList()));
        return result;
    }


    /**
     * Deletes objects of the first entry's type, optionally with their descendants and, for an
     * admin, with the objects that reference them. When nothing is found, the method returns a
     * failed result instead of throwing.
     */
    @Override
    public BaseResult batchDelete(DeleteDataDTO deleteDataDTO) throws VciBaseException, PLException {
        VciBaseUtil.alertNotNull(deleteDataDTO, "数据传输对象", deleteDataDTO.getDataList(), "数据传输对象");
        String btmName = deleteDataDTO.getDataList().get(0).getBtmName();
        List<String> oidList = deleteDataDTO.getDataList().stream().map(BaseModel::getOid).collect(Collectors.toList());
        //获取需要删除的数据。如果是级联，则按上级字段查询层级数据
        List<BusinessObject> cbo = null;
        // A cascade needs an attribute of the type that refers back to the same type; its id is
        // the parent column of a start with / connect by prior query. Example: keys A, B and
        // parent column parentoid give A, B and all their descendants. Without such an attribute,
        // only the listed keys are deleted.
        if (deleteDataDTO.isCascade()) {
            OsBtmTypeVO btmTypeVO = btmService.getBtmByName(btmName);
            OsBtmTypeAttributeVO parentAttributeVO = btmTypeVO.getAttributes().stream().filter(s -> s.getReferBtmTypeId().equalsIgnoreCase(btmName)).findFirst().orElse(null);
            if (parentAttributeVO != null) {
                String sql = "select oid from " + VciBaseUtil.getTableName(btmName) + " start with oid in ( " + VciBaseUtil.toInSql(oidList.toArray(new String[0])) + ")  connect by  prior oid = " + parentAttributeVO.getId();
                cbo = boService.queryBySql(sql, new HashMap<>());
            } else {
                cbo = boService.selectCBOByOidCollection(oidList, btmName);
            }

        } else {
            cbo = boService.selectCBOByOidCollection(oidList, btmName);

        }
        if (CollectionUtils.isEmpty(cbo)) {
            return BaseResult.fail("没有在系统中找到这些数据，未执行删除操作");
        }
        List<BusinessObject> finalCbo = cbo;
        // The keys are split into chunks for Oracle IN lists, and the same chunks serve the
        // reference check and the admin cascade.
        Collection<Collection<String>> oidCollections = WebUtil.switchCollectionForOracleIn(finalCbo.stream().map(bo -> bo.oid).collect(Collectors.toList()));
        //使用此数据的业务类型
        List<OsUsedAttributeVO> usedAttributeVOS = null;
        boolean adminCascade = false;
        //管理员可以级联删除
        if ("admin".equalsIgnoreCase(VciBaseUtil.getCurrentUserId()) && deleteDataDTO.isAdminCascade()) {
            adminCascade = true;
        }
        // For each attribute elsewhere that refers to this type, and for each key chunk, a count
        // of referencing rows above zero stops the delete with the referencing type and field
        // names. Admin cascade skips this check.
        if (deleteDataDTO.isCheckLinkedFlag() && !adminCascade) {
            //使用此数据的业务类型
            usedAttributeVOS = btmService.listBtmUsedInfo(btmName);
            if (!CollectionUtils.isEmpty(usedAttributeVOS)) {
                usedAttributeVOS.stream().forEach(usedAttributeVO -> {
                    oidCollections.stream().forEach(oids -> {
                        Map<String, String> conditionMap = new HashMap<>();
                        conditionMap.put(usedAttributeVO.getId(), "\\IN(" + VciBaseUtil.toInSql(oids.toArray(new String[0])) + ")");
                        if (StringUtils.isNotBlank(usedAttributeVO.getPkBtmType()) && boService.queryCount(usedAttributeVO.getPkBtmType(), conditionMap) > 0) {
                            OsBtmTypeVO btmTypeVO = null;
                            try {
                                btmTypeVO = btmService.getBtmById(usedAttributeVO.getPkBtmType());
                            } catch (PLException e) {
                                throw WebUtil.getVciBaseException(e);
                            }
                            throw new VciBaseException("数据在【" + btmTypeVO.getName() + "】中的字段[" + usedAttributeVO.getName() + "]里被引用.不能删除");
                        }
                    });
                });
            }
        }
        //如果是管理员，并且开启了级联，找出所有关联的数据一起删除
        if (adminCascade) {
            usedAttributeVOS = btmService.listBtmUsedInfo(btmName);
            if (!CollectionUtils.isEmpty(usedAttributeVOS)) {
                usedAttributeVOS.stream().forEach(usedAttributeVO -> {
                    oidCollections.stream().forEach(oids -> {
                        Map<String, String> conditionMap = new HashMap<>();
                        conditionMap.put(usedAttributeVO.getId(), "\\IN(" + VciBaseUtil.toInSql(oids.toArray(new String[0])) + ")");
                        if (StringUtils.isNotBlank(usedAttributeVO.getPkBtmType())) {
                            List<BusinessObject> tempCbos = boService.queryCBO(usedAttributeVO.getPkBtmType(), conditionMap);
                            if (!CollectionUtils.isEmpty(tempCbos)) {
                                finalCbo.addAll(tempCbos);
                            }
                        }
                    });
                });
            }

        }
        // finalCbo is the same list as cbo, so the added objects are deleted as well, chunk by
        // chunk with delete type 1. A platform error stops at the failing chunk.
        VciBaseUtil.switchCollectionForOracleIn(finalCbo).stream().forEach(cbos -> {
            try {
                platformClientUtil.getBOFService().batchDeleteBusinessObject(cbos.toArray(new BusinessObject[0]), 1);
            } catch (PLException vciError) {
                throw WebUtil.getVciBaseException(vciError);
            }
        });
        return BaseResult.success();
    }

    /**
     * direction true means the saved end is the from end, whose keys start with f_oid., and the
     * other end already exists; false is the reverse. Here toOid and toBtmName always name the end
     * whose data is saved, and fromOid and fromBtmName name the existing end, whatever the
     * direction.
     */
    @Override
    public BaseResult<String> linkAddSave(FormLinkDataDTO formLinkDataDTO) throws VciBaseException, PLException {
        VciBaseUtil.alertNotNull(formLinkDataDTO, "添加的数据对象", formLinkDataDTO.getLinkType(), "链接类型的名称", formLinkDataDTO.getFormDefineId(), "表单定义的编号");
        if (formLinkDataDTO.getData() == null) {
            formLinkDataDTO.setData(new HashMap<>());
        }
        UIFormDefineVO formDefineVO = uiEngineService.getFormById(formLinkDataDTO.getLinkType(), formLinkDataDTO.getFormDefineId());
        //调用前置事件。
        String preEvent = formLinkDataDTO.getPreEvent();
        BaseLinkModelDTOList modelDTOList = formLinkData2DTOList(formLinkDataDTO);
        BaseResult beforeResult = callPreEvent(null, modelDTOList, preEvent, VciChangeDocumentTypeEnum.ADD);
        //如果调用前置事件没有通过
        if (!beforeResult.isSuccess()) {
            return beforeResult;
        }
        LinkObject clo = null;
        String prefix = "";
        if (formLinkDataDTO.isDirection()) {
            prefix = LO_FROM_PREFIX;
            VciBaseUtil.alertNotNull(formLinkDataDTO.getToid(), "to端的数据主键");

        } else {
            //新的，那么必须要有from的主键
            VciBaseUtil.alertNotNull(formLinkDataDTO.getFoid(), "from端的数据主键");
            prefix = LO_TO_PREFIX;
        }

        String toOid = formLinkDataDTO.isDirection() ? formLinkDataDTO.getFoid() : formLinkDataDTO.getToid();
        String toBtmName = formLinkDataDTO.isDirection() ? formLinkDataDTO.getFbtmname() : formLinkDataDTO.getTbtmname();

        String fromOid = formLinkDataDTO.isDirection() ? formLinkDataDTO.getToid() : formLinkDataDTO.getFoid();
        String fromBtmName = formLinkDataDTO.isDirection() ? formLinkDataDTO.getTbtmname() : formLinkDataDTO.getFbtmname();
        VciBaseUtil.alertNotNull(toBtmName, (formLinkDataDTO.isDirection() ? "from端" : "to端") + "的业务类型", fromBtmName, (formLinkDataDTO.isDirection() ? "to端" : "from端") + "的业务类型", fromOid, (formLinkDataDTO.isDirection() ? "to端" : "from端") + "的主键");
        Map<String, String> boData = new HashMap<>();
        Map<String, String> loData = new HashMap<>();
        // The saved end must bring data or an existing key. Without data, its type must also be
        // known.
        if (CollectionUtils.isEmpty(formLinkDataDTO.getData()) && StringUtils.isBlank(toOid)) {
            throw new VciBaseException((formLinkDataDTO.isDirection() ? "from端" : "to端") + "没有任何的属性被保存");
        }
        if (CollectionUtils.isEmpty(formLinkDataDTO.getData()) && StringUtils.isBlank(toBtmName)) {
            throw new VciBaseException((formLinkDataDTO.isDirection() ? "from端" : "to端") + "的业务类型为空");

        }
        String finalPrefix = prefix;
        // Prefixed keys go to the object, with the prefix removed and lower-cased; every other key
        // is link data. Example with direction false: t_oid.name=Pump becomes object name=Pump,
        // while remark=x stays link data. The prefix test lower-cases the key, so T_OID.name
        // matches too.
        formLinkDataDTO.getData().forEach((key, value) -> {
            if (key.toLowerCase().startsWith(finalPrefix)) {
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
        //新建数据所在端的数据主键
        if (formLinkDataDTO.isDirection()) {
            if (StringUtils.isBlank(clo.fromOid)) {
                clo.fromOid = toCbo.oid;
            }
        } else if (StringUtils.isBlank(clo.toOid)) {
            clo.toOid = toCbo.oid;
        }

        BusinessObject[] bos = new BusinessObject[1];
        ObjectTool.dealBusinessObjectNullValue(toCbo);
        bos[0] = toCbo;

        try {
            platformClientUtil.getBOFService().createBusinessObjectWithLink(bos, clo);
        } catch (PLException vciError) {
            throw WebUtil.getVciBaseException(vciError);
        }

        if (!CollectionUtils.isEmpty(formLinkDataDTO.getReleaseFileOids())) {

            fileObjectService.releasedFile(formLinkDataDTO.getLinkType(), clo.oid, formLinkDataDTO.getReleaseFileOids());
        }
        String afterEvent = formLinkDataDTO.getPostEvent();
        // A post-event exception deletes both the saved object and the link, then rethrows.
        try {
            BaseResult afterResult = callPostEvent(null, Arrays.stream(new LinkObject[]{clo}).collect(Collectors.toList()), afterEvent, VciChangeDocumentTypeEnum.ADD);
        } catch (Throwable e) {
            //调用后置事件时出现错误，就要将之前创建的对象删除
            try {
                platformClientUtil.getBOFService().deleteBusinessObject(toCbo, 1);
                platformClientUtil.getBOFService().deleteLinkObject(clo);
            } catch (PLException vciError) {
                throw WebUtil.getVciBaseException(vciError);
            }
            throw new VciBaseException(LangBaseUtil.getErrorMsg(e), new String[]{}, e);

        }
        return BaseResult.success(clo.oid);
    }

    // 只负责创建或者更新CLO
    private BaseResult<LinkObject> wrapperOnlyCLO(FormLinkDataDTO formLinkDataDTO, Map<String, String> loData, UIFormDefineVO formDefineVO, boolean editFlag) {
        //获取基础数据
        Map<String, String> baseDataMap = formLinkDataDTO2MapLow(formLinkDataDTO);
        Map<String, String> allDataMap = new HashMap<>();
        allDataMap.putAll(loData);
        allDataMap.putAll(baseDataMap);
        //检查必填项是否满足
        BaseResult result = checkRequired(formDefineVO, null, allDataMap);
        if (!result.isSuccess()) {
            return result;
        }
        result = checkUnique(formDefineVO, null, allDataMap, editFlag);
        if (!result.isSuccess()) {
            return result;
        }
        LinkObject clo;
        if (editFlag) {
            try {
                clo = platformClientUtil.getBOFService().readLinkObjectById(formLinkDataDTO.getOid(), formLinkDataDTO.getLinkType());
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
            clo.toOid = formLinkDataDTO.getToid();
            clo.toNameOid = formLinkDataDTO.getTnameoid();
            clo.toRevOid = formLinkDataDTO.getTrevisionoid();
            clo.toBTName = formLinkDataDTO.getTbtmname();
            clo.fromOid = formLinkDataDTO.getFoid();
            clo.fromBTName = formLinkDataDTO.getFbtmname();
            clo.fromNameOid = formLinkDataDTO.getFnameoid();
            clo.fromRevOid = formLinkDataDTO.getFrevisionoid();
        }
        LinkObject finalClo = clo;
        allDataMap.forEach((key, value) -> {
            if (editFlag) {
                if (!notSendOnEdit(key)) {
                    loService.setAttribute(finalClo, key, value);
                }
            } else {
                loService.setAttribute(finalClo, key, value);
            }
        });
        return BaseResult.success(clo);

    }

    /**
     * Treated as an edit only when a key is given, neither a revision nor a version is asked for,
     * and data is present. Otherwise createOrGetCbo makes a new object, or a new revision or
     * version of toOid. Required items are limited to the saved end's prefix. The map passed on
     * carries btmname, oid and, for revisions, copyfromversion, which createOrGetCbo reads.
     */
    private BaseResult<BusinessObject> wrapperToCbo(FormLinkDataDTO formLinkDataDTO, UIFormDefineVO formDefineVO, String toOid, String toBtmName, Map<String, String> boData) throws PLException {
        Map<String, String> dataLow = new HashMap<>();
        boData.forEach((key, value) -> {
            dataLow.put(key.toLowerCase(), value);
        });
        boolean editFlag = StringUtils.isNotBlank(toOid) && !formLinkDataDTO.isToUpRevision() && !formLinkDataDTO.isToUpVersion() && !CollectionUtils.isEmpty(dataLow);
        //修订或者升版的时候必须有toOid
        if ((formLinkDataDTO.isToUpRevision() || formLinkDataDTO.isToUpVersion()) && StringUtils.isBlank(toOid)) {

            throw new VciBaseException("升版的时候，老版本数据的主键不能为空");
        }
        //如果表单有必填的，找找看这些必填的是否有值
        String prefix = formLinkDataDTO.isDirection() ? LO_FROM_PREFIX : LO_TO_PREFIX;
        BaseResult result = checkRequired(formDefineVO, prefix, dataLow);
        if (!result.isSuccess()) {
            return result;
        }
        Map<String, String> baseDataMap = new HashMap<>();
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
        //获取cbo对象并设置属性
        BusinessObject cbo = createOrGetCbo(dataLow, baseDataMap, editFlag, formLinkDataDTO.isToUpRevision(), formLinkDataDTO.isToUpVersion());
        return BaseResult.success(cbo);
    }

    /**
     * 检查必填项是否满足
     *
     * @param formDefineVO
     * @param prefix
     * @param dataLow
     * @return
     */
    private BaseResult checkRequired(UIFormDefineVO formDefineVO, String prefix, Map<String, String> dataLow) {
        BaseResult[] result = {BaseResult.success()};
        if (prefix == null) {
            prefix = "";
        }
        String finalPrefix = prefix;
        List<UIFormItemVO> items = formDefineVO.getItems();
        List<UIFormItemVO> requiredItems = items.stream().filter(item -> item.isRequired()).collect(Collectors.toList());
        if (!CollectionUtils.isEmpty(requiredItems)) {
            if (requiredItems.stream().anyMatch(item -> {
                if (StringUtils.isNotBlank(finalPrefix) && !item.getField().toLowerCase().startsWith(finalPrefix)) {
                    return false;
                }
                Object value = dataLow.getOrDefault(item.getField().toLowerCase(), dataLow.getOrDefault(StringUtils.removeStart(item.getField().toLowerCase(), finalPrefix), null));
                if (value == null || value instanceof String && StringUtils.isBlank((String) value)) {
                    result[0] = BaseResult.fail(item.getText() + "的值不能为空");
                    return true;
                }
                return false;
            })) {
                return result[0];
            }

        }
        return result[0];
    }

    /**
     * Returns the first unique item that is blank or already in use, as a failed result. An edit
     * excludes the record itself by oid, which must be in the map: item code with value P01 and
     * oid X gives the condition {code=P01, oid=!=X}. Link forms are counted through loService,
     * other forms through boService, both by the form's type.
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
                if (value == null || value instanceof String && StringUtils.isBlank((String) value)) {
                    result[0] = BaseResult.fail(item.getText() + "的值不能为空");
                    return true;
                } else {
                    Map<String, String> conditionMap = new HashMap<>();
                    conditionMap.put(item.getField().toLowerCase(), WebUtil.getStringValueFromObject(value));
                    if (editFlag) {
                        String oid = dataLow.get("oid");
                        VciBaseUtil.alertNotNull(oid, "主键");
                        conditionMap.put("oid", "!=" + oid);
                    }
                    //判断是否值重复了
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
                }
                return false;
            })) {
                return result[0];
            }
        }
        return result[0];
    }

    /**
     * Edit, revision and version read the stored object: by oid for an edit, by copyfromversion
     * otherwise. The revision and version steps then give it a new oid, and apply only to
     * revision-managed types. A new object gets generated keys, creator, owner, create time, ts,
     * lifecycle start state and, for revision-managed types, first revision and version values.
     * Form data is applied last.
     */
    public BusinessObject createOrGetCbo(Map<String, String> dataLowMap, Map<String, String> baseDataMap, boolean editFlag, boolean newRevision, boolean newVersion) throws PLException {

        //待保存的业务类型
        //待保存的主键
        String btmName = baseDataMap.get("btmname");
        String oid = baseDataMap.get("oid");
        BusinessObject cbo = new BusinessObject();
        String copyfromversion = baseDataMap.get("copyfromversion");
        OsBtmTypeVO btmTypeVO = btmService.getBtmByName(btmName);
        if (editFlag || newRevision || newVersion) {
            try {
                cbo = platformClientUtil.getBOFService().readBusinessObject(editFlag ? oid : copyfromversion, btmName);
            } catch (PLException vciError) {
                throw new VciBaseException("使用主键在系统中没有查询到数据", new String[]{oid}, vciError);
            }
            //如果是修订
            if (btmTypeVO.isRevisionFlag() && newRevision) {
                cbo.oid = VciBaseUtil.getPk();
                cbo.fromVersion = copyfromversion;
                if (btmTypeVO.isInputRevisionFlag() && StringUtils.isNotBlank(baseDataMap.getOrDefault("revisionvalue", ""))) {
                    //用户可以输入修订号
                    cbo.revisionValue = baseDataMap.get("revisionvalue");

                } else {
                    BaseModel baseModel = cbo2BaseModel(cbo);
                    RevisionDataInfo revisionValueObject = getNextRevision(btmTypeVO, baseModel);
                    cbo.revoid = VciBaseUtil.getPk();
                    cbo.revisionSeq = revisionValueObject.revisionSeq;
                    cbo.revisionValue = revisionValueObject.revisionVal;
                    cbo.isLastR = true;
                    cbo.isFirstR = false;
                    cbo.versionValue = getFirstVersion(btmTypeVO.getVersionRule());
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
                    cbo.lcStatus = lifeCycleVO.startState;
                }
            }
            //升版
            if (btmTypeVO.isRevisionFlag() && newVersion) {
                cbo.fromVersion = copyfromversion;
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
        } else {
            // New-object path. cbo was just constructed, so these checks fill its defaults, and
            // the owner falls back to the creator.
            if (StringUtils.isBlank(cbo.oid) || newRevision || newVersion) {
                cbo.oid = VciBaseUtil.getPk();
            }
            if (StringUtils.isBlank(cbo.creator)) {
                cbo.creator = VciBaseUtil.getCurrentUserId();
            }
            if (cbo.createTime == 0) {
                cbo.createTime = System.currentTimeMillis();
            }
            if (StringUtils.isBlank(cbo.owner)) {
                cbo.owner = cbo.creator;
            }
            cbo.ts = System.currentTimeMillis();
            // This path reads the lifecycle from the OS lifecycle service, while the revision and
            // version paths use the platform lifecycle service. Both fail when the lifecycle id on
            // the type is not found.
            if (StringUtils.isNotBlank(btmTypeVO.getLifeCycleId()) && (StringUtils.isBlank(cbo.lcStatus) || newRevision || newVersion)) {
                OsLifeCycleVO lifeCycleVO = lifeCycleService.getLifeCycleById(btmTypeVO.getLifeCycleId());
                if (lifeCycleVO == null || StringUtils.isBlank(lifeCycleVO.getOid())) {
                    throw new VciBaseException("{0}里的生命周期设置得不正确，在系统中没有找到{1}这个生命周期", new String[]{btmTypeVO.getName(), btmTypeVO.getLifeCycleId()});
                }
                cbo.lcStatus = lifeCycleVO.getStartStatus();
                cbo.lctId = btmTypeVO.getLifeCycleId();
            }

            if (StringUtils.isBlank(cbo.btName)) {
                cbo.btName = btmTypeVO.getId();
            }

            // A revision-managed type starts at the user-entered revision when allowed and sent,
            // else at the revision rule's initial value, with sequences 0 and first-and-last
            // flags. Example: a rule whose initial value is A and version rule 0 give revision A
            // and version 1.
            if (btmTypeVO.isRevisionFlag()) {
                if (btmTypeVO.isInputRevisionFlag() && StringUtils.isNotBlank(baseDataMap.getOrDefault("revisionvalue", ""))) {
                    cbo.revisionValue = baseDataMap.get("revisionvalue");

                } else {
                    OsRevisionRuleVO ruleVO = revisionRuleServiceI.getRevisionRuleById(btmTypeVO.getRevisionRuleId());
                    if (ruleVO == null || StringUtils.isBlank(ruleVO.getOid())) {
                        throw new VciBaseException("{0}里的版本规则设置得不正确，在系统中没有找到{1}这个版本规则", new String[]{btmTypeVO.getName(), btmTypeVO.getRevisionRuleId()});
                    }
                    cbo.revisionValue = ruleVO.getInitialValue();
                }
                if (StringUtils.isBlank(cbo.nameoid)) {
                    cbo.nameoid = VciBaseUtil.getPk();
                }
                if (StringUtils.isBlank(cbo.revoid)) {
                    cbo.revoid = VciBaseUtil.getPk();
                }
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

        // Form data is applied after keys, flags and lifecycle are set. Then a non-blank id, name
        // or description from the base map is set on the object.
        setValueToCbo(dataLowMap, baseDataMap, cbo, editFlag);
        if (StringUtils.isNotBlank(baseDataMap.getOrDefault("id", ""))) {
            cbo.id = baseDataMap.getOrDefault("id", "");
        }
        if (StringUtils.isNotBlank(baseDataMap.getOrDefault("name", ""))) {
            cbo.name = baseDataMap.getOrDefault("name", "");
        }
        if (StringUtils.isNotBlank(baseDataMap.getOrDefault("description", ""))) {
            cbo.description = baseDataMap.getOrDefault("description", "");
        }
        return cbo;

    }

    // 新增时，基础数据中只有这些字段会设置到cbo上
    public static final List<String> basicFields = new ArrayList<String>() {{add("id"); add("name"); add("description"); add("secretgrade");}};

    /**
     * Audit keys that an edit never writes, compared ignoring case, so createtime also matches
     * createTime.
     */
    private boolean notSendOnEdit(String key) {
        return "lastmodifier".equalsIgnoreCase(key) || "lastmodifytime".equalsIgnoreCase(key) || "ts".equalsIgnoreCase(key) || "creator".equalsIgnoreCase(key) || "createTime".equalsIgnoreCase(key);
    }

    /**
     * Writes form data first, then base data, so a base value replaces a data value with the same
     * key. An edit writes every key except audit keys from both maps. An add writes every data key
     * but only non-blank basicFields from the base map. Example on add: data name=A and base
     * name=B leave B.
     */
    @Override
    public void setValueToCbo(Map<String, String> dataLow, Map<String, String> baseDataLow, BusinessObject cbo, boolean editFlag) {
        dataLow.forEach((key, value) -> {
            if (editFlag) {
                if (!notSendOnEdit(key)) {
                    ObjectTool.setBOAttributeValue(cbo, key, value);
                }
            } else {
                ObjectTool.setBOAttributeValue(cbo, key, value);
            }
        });
        baseDataLow.forEach((key, value) -> {
            if (editFlag) {
                if (!notSendOnEdit(key)) {
                    ObjectTool.setBOAttributeValue(cbo, key, value);
                }
            } else {
                if (basicFields.contains(key) && StringUtils.isNotBlank(value)) {
                    ObjectTool.setBOAttributeValue(cbo, key, value);
                }
            }
        });
    }

    /**
     * Both end keys and the link oid are required. The link is updated first, then the object
     * through the factory service. This method does not undo anything when a later step or the
     * post event fails.
     */
    @Override
    public BaseResult linkEditSave(FormLinkDataDTO formLinkDataDTO) throws VciBaseException, PLException {
        VciBaseUtil.alertNotNull(formLinkDataDTO, "修改的数据对象", formLinkDataDTO.getLinkType(), "链接类型的名称", formLinkDataDTO.getFormDefineId(), "表单定义的编号", formLinkDataDTO.getOid(), "主键", formLinkDataDTO.getFoid(), "from端主键", formLinkDataDTO.getToid(), "to端主键");
        if (formLinkDataDTO.getData() == null) {
            formLinkDataDTO.setData(new HashMap<>());
        }
        UIFormDefineVO formDefineVO = uiEngineService.getFormById(formLinkDataDTO.getLinkType(), formLinkDataDTO.getFormDefineId());
        //调用前置事件。
        String preEvent = formLinkDataDTO.getPreEvent();
        BaseLinkModelDTOList modelDTOList = formLinkData2DTOList(formLinkDataDTO);
        BaseResult beforeResult = callPreEvent(null, modelDTOList, preEvent, VciChangeDocumentTypeEnum.EDIT);
        //如果调用前置事件没有通过
        if (!beforeResult.isSuccess()) {
            return beforeResult;
        }
        LinkObject clo = null;
        // Same prefixes as LO_FROM_PREFIX and LO_TO_PREFIX, written out.
        String prefix = formLinkDataDTO.isDirection() ? "f_oid." : "t_oid.";
        String toOid = formLinkDataDTO.isDirection() ? formLinkDataDTO.getFoid() : formLinkDataDTO.getToid();
        String toBtmName = formLinkDataDTO.isDirection() ? formLinkDataDTO.getFbtmname() : formLinkDataDTO.getTbtmname();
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

        //传入了bo的信息，才处理bo
        BusinessObject toCbo = null;
        // Without prefixed data the object is left untouched and only the link is saved.
        if (!CollectionUtils.isEmpty(boData)) {
            BaseResult<BusinessObject> result = wrapperToCbo(formLinkDataDTO, formDefineVO, toOid, toBtmName, boData);
            if (!result.isSuccess()) {
                return BaseResult.fail(result.getMsg(), result.getMsgObjs());
            }
            toCbo = result.getObj();

        }

        //处理CLO
        //再处理补充信息的关系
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
        //to端bo有信息需要保存
        if (toCbo != null) {
            try {
                platformClientUtil.getBOFactoryService().updateBusinessObject(toCbo);
            } catch (PLException vciError) {
                throw WebUtil.getVciBaseException(vciError);
            }
        }
        if (!CollectionUtils.isEmpty(formLinkDataDTO.getReleaseFileOids())) {
            fileObjectService.releasedFile(formLinkDataDTO.getLinkType(), clo.oid, formLinkDataDTO.getReleaseFileOids());

        }
        String afterEvent = formLinkDataDTO.getPostEvent();
        try {
            BaseResult afterResult = callPostEvent(null, Arrays.stream(new LinkObject[]{clo}).collect(Collectors.toList()), afterEvent, VciChangeDocumentTypeEnum.EDIT);
        } catch (Throwable e) {
            throw new VciBaseException(LangBaseUtil.getErrorMsg(e), new String[]{}, e);

        }
        return BaseResult.success(clo.oid);
    }

    /**
     * The end objects are loaded by business type before anything is deleted, so they can be
     * checked and removed afterwards. The ends are deleted after the links, each group with the
     * oid-and-ts delete type.
     */
    @Override
    public BaseResult batchLinkDelete(DeleteLinkDataDTO deleteLinkDataDTO) throws VciBaseException {
        VciBaseUtil.alertNotNull(deleteLinkDataDTO, "删除数据", deleteLinkDataDTO.getDataList(), "要删除的信息");
        // Every entry must have both an oid and a link type before any query runs.
        if (deleteLinkDataDTO.getDataList().stream().anyMatch(s -> StringUtils.isBlank(s.getOid()) || StringUtils.isBlank(s.getLinkType()))) {
            throw new VciBaseException("有数据的主键(或链接类型）没有值，无法删除");
        }
        //先查询出来 链接关系的数据
        List<LinkObject> clos = new ArrayList<>();
        VciBaseUtil.switchListForOracleIn(deleteLinkDataDTO.getDataList()).stream().forEach(linkModelDTOs -> {
            Map<String, String> conditionMap = new HashMap<>();
            conditionMap.put("oid", "\\IN(" + VciBaseUtil.toInSql(linkModelDTOs.stream().map(BaseLinkModel::getOid).toArray(String[]::new)) + ")");
            // Each chunk is queried under the link type of its first entry.
            List<LinkObject> LinkObjects = loService.queryCLO(linkModelDTOs.get(0).getLinkType(), conditionMap);
            if (!CollectionUtils.isEmpty(LinkObjects)) {
                clos.addAll(LinkObjects);
            }

        });
        if (CollectionUtils.isEmpty(clos)) {
            throw new VciBaseException("使用主键没有在系统中找到链接类型的数据");

        }
        //按照from端和to端的业务类型分组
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

        // checkNotDelete is written like a URL query, a=b&c=d. An f_oid. or t_oid. attribute
        // requires every object on that end to hold the value, ignoring case, or the delete stops.
        // A plain attribute stops the delete when any link holds the value. Example:
        // f_oid.lcstatus=Released stops the delete unless every from object is Released.
        if (StringUtils.isNotBlank(deleteLinkDataDTO.getCheckNotDelete())) {
            Map<String, String> checkNotDeleteMap = VciBaseUtil.getParamsByUrl(deleteLinkDataDTO.getCheckNotDelete());
            checkNotDeleteMap.forEach((attr, attrValue) -> {
                if (StringUtils.isBlank(attr) || StringUtils.isBlank(attrValue)) {
                    throw new VciBaseException("校验是否能删除的配置错误，没有属性的值。格式需要xxx=yyy&zzz=aaa");

                }
                //判断是否能删除的条件设置在from端的数据上
                if (attr.toLowerCase().startsWith(LO_FROM_PREFIX)) {
                    fromBtmDataGroups.forEach((btm, cbos) -> {
                        String attrNotPrefix = attr.substring(LO_FROM_PREFIX.length());
                        if (!CollectionUtils.isEmpty(cbos)) {
                            //只要有from端的数据不满足条件，就不允许整个删除操作
                            if (cbos.stream().anyMatch(s -> !attrValue.equalsIgnoreCase(ObjectTool.getBOAttributeValue(s, attrNotPrefix)))) {
                                throw new VciBaseException("数据的内容不允许删除,{0}", new String[]{deleteLinkDataDTO.getCheckNotDeleteMsg()});
                            }
                        }

                    });

                } else if (attr.toLowerCase().startsWith(LO_TO_PREFIX)) {
                    toBtmDataGroups.forEach((btm, cbos) -> {
                        String attrNotPrefix = attr.substring(LO_TO_PREFIX.length());
                        if (!CollectionUtils.isEmpty(cbos)) {
                            //只要有to端的数据不满足条件，就不允许整个删除操作
                            if (cbos.stream().anyMatch(s -> !attrValue.equalsIgnoreCase(ObjectTool.getBOAttributeValue(s, attrNotPrefix)))) {
                                throw new VciBaseException("数据的内容不允许删除,{0}", new String[]{deleteLinkDataDTO.getCheckNotDeleteMsg()});

                            }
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
        // End objects are deleted only after all links are gone: from ends first, then to ends.
        if (deleteLinkDataDTO.isDeleteFromData()) {
            fromBtmDataGroups.forEach((btm, cbos) -> {
                try {
                    platformClientUtil.getBOFactoryService().batchDeleteBusinessObject(cbos.toArray(new BusinessObject[0]), DeleteTypeEnum.OID_AND_TS.getValue());
                } catch (PLException vciError) {
                    throw WebUtil.getVciBaseException(vciError);
                }
            });
        }
        if (deleteLinkDataDTO.isDeleteToData()) {
            toBtmDataGroups.forEach((btm, cbos) -> {
                try {
                    platformClientUtil.getBOFactoryService().batchDeleteBusinessObject(cbos.toArray(new BusinessObject[0]), DeleteTypeEnum.OID_AND_TS.getValue());
                } catch (PLException vciError) {
                    throw WebUtil.getVciBaseException(vciError);
                }
            });
        }
        return BaseResult.success();
    }


    /**
     * 获取参照的数据
     *
     * @param referConfigVO
     * @param pageHelper
     * @return
     */
    @Override
    public DataGrid referDataGrid(ReferConfigVO referConfigVO, PageHelper pageHelper) throws PLException {
        checkReferConfig(referConfigVO);
        OsBtmTypeVO btmById = btmService.getBtmByName(referConfigVO.getReferBo());
        if (referConfigVO.getConditionMap() == null) {
            referConfigVO.setConditionMap(new HashMap<>());
        }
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

    //检查参照的配置是否有误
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

    @Override
    public List<Tree> referTree(ReferConfigVO referConfigVO) {
        checkReferConfig(referConfigVO);
        if (referConfigVO.getConditionMap() == null) {
            referConfigVO.setConditionMap(new HashMap<>());
        }

        List<BusinessObject> cbos = null;
        String oidFieldName = StringUtils.isNotBlank(referConfigVO.getParentUsedField()) ? referConfigVO.getParentUsedField() : referConfigVO.getValueField();
        if (referConfigVO.isSelectAllLevel()) {
            //查出所有下级
            checkReferColumns(referConfigVO.getReferBo(), referConfigVO.getParentFieldName(), oidFieldName);
            String parentOidSql = "";
            // A prefix on parentOid sets the START WITH predicate. \IN(a,b) gives in ('a','b'),
            // \NOTIN gives not in, and !=x gives != 'x'; >=, >, <= and < work the same way. !=null
            // and =null give null tests, a value with * gives like with %, and any other value
            // gives = 'x'. Two-character operators are tested before one-character ones.
            if (StringUtils.isNotBlank(referConfigVO.getParentOid())) {
                String temp = referConfigVO.getParentOid();
                if (temp.startsWith("\\IN")) {
                    temp = temp.substring("\\IN".length()).trim();
                    parentOidSql = (" in " + toQuotedInList(temp));
                } else if (temp.startsWith("\\NOTIN")) {
                    temp = temp.substring("\\NOTIN".length()).trim();
                    parentOidSql = (" not in " + toQuotedInList(temp));
                } else if (temp.startsWith("!=") && !temp.startsWith("!=null")) {
                    temp = temp.substring("!=".length()).trim();
                    parentOidSql = ("!= " + quoteSqlValue(temp));
                } else if (temp.startsWith(">=")) {
                    temp = temp.substring(">=".length()).trim();
                    parentOidSql = (">= " + quoteSqlValue(temp));
                } else if (temp.startsWith(">")) {
                    temp = temp.substring(">".length()).trim();
                    parentOidSql = ("> " + quoteSqlValue(temp));
                } else if (temp.startsWith("<=")) {
                    temp = temp.substring("<=".length()).trim();
                    parentOidSql = ("<= " + quoteSqlValue(temp));
                } else if (temp.startsWith("<")) {
                    temp = temp.substring("<".length()).trim();
                    parentOidSql = ("< " + quoteSqlValue(temp));
                } else if (temp.startsWith("!=null")) {
                    parentOidSql = (" is not null");
                } else if (temp.startsWith("=null")) {
                    parentOidSql = (" is  null");
                } else if (temp.contains("*")) {
                    //模糊查询
                    parentOidSql = (" like " + quoteSqlValue(temp).replace("*", "%"));
                } else {
                    parentOidSql = (" = " + quoteSqlValue(temp));
                }

            }
            // Example: parent column parentoid, id column oid and parentOid p1 give oid \IN(select
            // oid from the type's table START WITH parentoid = 'p1' CONNECT BY PRIOR oid =
            // parentoid), i.e. the children of p1 and all their descendants.
            referConfigVO.getConditionMap().put("oid", "\\IN(select oid from " + VciBaseUtil.getTableName(referConfigVO.getReferBo()) + " START WITH " + referConfigVO.getParentFieldName() + " " + parentOidSql + " CONNECT BY PRIOR " + oidFieldName + " = " + referConfigVO.getParentFieldName() + ")");
        } else {
            //指定了上级字段和上级主键，那就是固定字段的等于
            if (StringUtils.isNotBlank(referConfigVO.getParentFieldName()) && StringUtils.isNotBlank(referConfigVO.getParentOid())) {
                referConfigVO.getConditionMap().put(referConfigVO.getParentFieldName(), referConfigVO.getParentOid());
            }
        }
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
        // Nodes are built by WebUtil.cboList2Trees from the parent field, id field, text field,
        // multi-select flag and parentOid.
        TreeWrapperOptions treeWrapperOptions = new TreeWrapperOptions(referConfigVO.getParentFieldName());
        treeWrapperOptions.setOidFieldName(oidFieldName);
        treeWrapperOptions.setTextFieldName(referConfigVO.getTextField());
        treeWrapperOptions.setMultipleSelect(referConfigVO.isMuti());
        treeWrapperOptions.setParentOid(referConfigVO.getParentOid());
        return WebUtil.cboList2Trees(cbos, treeWrapperOptions, null);
    }

    //检查参照树使用的字段是否是业务类型中的属性
    private void checkReferColumns(String btmName, String... fieldNames) {
        Set<String> columns = new HashSet<>();
        try {
            OsBtmTypeVO btmTypeVO = btmService.getBtmByName(btmName);
            if (btmTypeVO == null || StringUtils.isBlank(btmTypeVO.getId())) {
                throw new VciBaseException("业务类型{0}在系统中不存在", new String[]{btmName});
            }
            if (btmTypeVO.getAttributes() != null) {
                btmTypeVO.getAttributes().forEach(attr -> {
                    if (attr.getId() != null) {
                        columns.add(attr.getId().toLowerCase());
                    }
                });
            }
        } catch (PLException vciError) {
            throw WebUtil.getVciBaseException(vciError);
        }
        WebBoServiceImpl.BO_BASE_FIELD_MAP.values().forEach(field -> columns.add(field.toLowerCase()));
        for (String fieldName : fieldNames) {
            if (fieldName == null || !columns.contains(fieldName.trim().toLowerCase())) {
                throw new VciBaseException("这个属性{0}在系统中不存在", new String[]{fieldName});
            }
        }
    }

    //将值转换为sql中带单引号的字符串
    private String quoteSqlValue(String value) {
        String temp = value.trim();
        if (temp.length() >= 2 && temp.startsWith("'") && temp.endsWith("'")) {
            temp = temp.substring(1, temp.length() - 1);
        }
        return "'" + temp.replace("'", "''") + "'";
    }

    //将逗号分隔的值转换为sql的in列表
    private String toQuotedInList(String value) {
        String temp = value.trim();
        if (temp.startsWith("(") && temp.endsWith(")")) {
            temp = temp.substring(1, temp.length() - 1);
        }
        return "(" + Arrays.stream(temp.split(",")).map(this::quoteSqlValue).collect(Collectors.joining(",")) + ")";
    }

    /**
     * Returns each object matching the oid as a string map filled by
     * WebUtil.copyValueToMapFromCbos; no match gives an empty list.
     */
    @Override
    public List<Map<String, String>> getDataAttr(String btmname, String oid) {
        VciBaseUtil.alertNotNull(btmname, "业务类型的信息", oid, "业务数据的主键");
        List<BusinessObject> cbos = boService.queryCBO(btmname, WebUtil.getOidQuery(oid));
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

    @Override
    public BaseResult deleteBusinessObject(String btmname, String oid, int type) throws PLException {

        List<BusinessObject> cbos = boService.queryCBO(btmname, WebUtil.getOidQuery(oid));
        BaseResult<Object> objectBaseResult = new BaseResult<>();
        if (cbos.size() == 0) {
            objectBaseResult.setSuccess(false);
            throw new PLException("500", new String[]{"没有获取到数据的主键"});
        }
        for (BusinessObject cbo : cbos) {
            if (StringUtils.isBlank(cbo.revoid)) {
                String revisionoid = Arrays.stream(cbo.hisAttrValList).filter(e -> e.name.equals("REVISIONOID")).findFirst().map(e -> e.value).orElse("");
                cbo.revoid = revisionoid;
            }
            boolean b = platformClientUtil.getBOFService().deleteBusinessObject(cbo, type);
            if (!b) {
                throw new PLException("500", new String[]{"数据删除失败！！"});
            }
        }
        return BaseResult.success();

    }

    @Override
    public BaseResult changeBusinessObjectOwner(String btmname, String oid) throws PLException {
        List<BusinessObject> cbos = boService.queryCBO(btmname, WebUtil.getOidQuery(oid));
        BaseResult<Object> objectBaseResult = new BaseResult<>();
        if (cbos.size() == 0) {
            objectBaseResult.setSuccess(false);
            throw new PLException("500", new String[]{"没有获取到数据的主键"});
        }
        UserInfo userInfo = platformClientUtil.getFrameworkService().getUserObjectByUserName(WebUtil.getCurrentUserId());
        for (BusinessObject cbo : cbos) {
            platformClientUtil.getBOFService().changeBusinessObjectOwner(cbo, userInfo);
        }
        return BaseResult.success();
    }

    /**
     * 跃迁数据的生命周期状态并设置发布状态
     */
    @Override
    @Transactional
    public BaseResult transferBusinessObject(String btmname, String oid, String toStatus, String releaseStatus) throws PLException {
        List<BusinessObject> cbos = boService.queryCBO(btmname, WebUtil.getOidQuery(oid));
        BaseResult<Object> objectBaseResult = new BaseResult<>();
        if (cbos.size() == 0) {
            objectBaseResult.setSuccess(false);
            throw new PLException("500", new String[]{"没有获取到数据的主键"});
        }
        for (BusinessObject cbo : cbos) {
            platformClientUtil.getBOFService().transferBusinessObjectAndRelease(cbo, toStatus, releaseStatus);
        }
        return BaseResult.success();
    }

}
