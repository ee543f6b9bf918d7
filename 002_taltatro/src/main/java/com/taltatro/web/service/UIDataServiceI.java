package com.taltatro.web.service;

import com.taltatro.corba.omd.data.BusinessObject;
import com.taltatro.corba.omd.data.LinkObject;
import com.taltatro.corba.omd.data.RevisionDataInfo;
import com.taltatro.corba.omd.data.VersionDataInfo;
import com.taltatro.starter.web.enumpck.VciChangeDocumentTypeEnum;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.model.BaseModel;
import com.taltatro.starter.web.pagemodel.BaseResult;
import com.taltatro.starter.web.pagemodel.DataGrid;
import com.taltatro.starter.web.pagemodel.PageHelper;
import com.taltatro.starter.web.pagemodel.Tree;
import com.taltatro.web.dto.BaseLinkModelDTOList;
import com.taltatro.web.dto.BaseModelDTOList;
import com.taltatro.web.dto.DeleteDataDTO;
import com.taltatro.web.dto.DeleteLinkDataDTO;
import com.taltatro.web.dto.FormDataDTO;
import com.taltatro.web.dto.FormDataDTOList;
import com.taltatro.web.dto.FormLinkDataDTO;
import com.taltatro.web.dto.FormLinkDataDTOList;
import com.taltatro.web.pageModel.OsBtmTypeVO;
import com.taltatro.web.pageModel.ReferConfigVO;
import com.taltatro.web.pageModel.UIFormDataVO;
import com.taltatro.web.query.UIDataGridQuery;
import com.taltatro.web.query.UIFormQuery;
import com.taltatro.web.query.UITreeQuery;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * UI-facing data service. It loads grid, form and tree data, and runs the pre and post event hooks
 * around a change. It turns form DTOs into model DTO lists and saves, edits and deletes objects
 * and links. It also serves reference data as a grid or a tree.
 */
public interface UIDataServiceI {

    /**
     * 获取列表数据
     *
     * @param query
     * @return
     * @throws VciBaseException
     */
    DataGrid getDataForGrid(UIDataGridQuery query) throws VciBaseException;

    /**
     * 获取表单的数据.
     *
     * @param query the query
     * @return the data for form
     * @throws VciBaseException the vci base exception
     */
    UIFormDataVO getDataForForm(UIFormQuery query) throws VciBaseException;

    /**
     * 功能描述:树形显示的数据处理
     *
     * @param query
     * @return 树节点列表
     */
    List<Tree> getDataForTree(UITreeQuery query) throws VciBaseException;

    /**
     * 通用-调用前事件.
     *
     * @param cboList   需要操作的CBO
     * @param cloList   需要操作的CLO
     * @param eventName 操作
     * @param changeTypeEnum 操作类型
     * @return the base result
     * @throws VciBaseException vci base exception
     */
    BaseResult callPreEvent(BaseModelDTOList cboList, BaseLinkModelDTOList cloList, String eventName, VciChangeDocumentTypeEnum changeTypeEnum) throws VciBaseException;

    /**
     * Unlike callPreEvent, which takes DTO lists, this takes BusinessObject and LinkObject
     * collections. The event name and change type are the same kind of values.
     */
    BaseResult callPostEvent(Collection<BusinessObject> newCboList, Collection<LinkObject> newCloList, String eventName, VciChangeDocumentTypeEnum changeTypeEnum) throws VciBaseException;

    /**
     * Form data 转 DTO
     *
     * @param data the data
     * @return base model DTO list
     */
    BaseModelDTOList formData2DTOList(FormDataDTO data);

    /**
     * Form link data 转 DTO
     *
     * @param data the data
     * @return base line model DTO list
     */
    BaseLinkModelDTOList formLinkData2DTOList(FormLinkDataDTO data);

    /**
     * Form data list 转 DTOs
     *
     * @param data the data
     * @return form data list
     */
    BaseModelDTOList formDataList2DTOList(FormDataDTOList data);

    /**
     * Form link data list 转 DTOs
     *
     * @param data the data
     * @return form link data list
     */
    BaseLinkModelDTOList formLinkDataList2DTOList(FormLinkDataDTOList data);

    /**
     * 通用-保存对象数据.
     *
     * @param formData the form data
     * @return the base result
     * @throws VciBaseException vci base exception
     */
    BaseResult<Map<String, Object>> addSave(FormDataDTO formData) throws VciBaseException;


    /**
     * Cbo 转 baseModel
     *
     * @param cbo the cbo
     * @return
     */
    BaseModel cbo2BaseModel(BusinessObject cbo);

    /**
     * 表单组装转成map,key 小写
     *
     * @param form
     * @return
     */
    Map<String, String> formDataDTO2MapLow(FormDataDTO form);

    /**
     * Link counterpart of formDataDTO2MapLow; the Low form's keys are lower case.
     */
    Map<String, String> formLinkDataDTO2MapLow(FormLinkDataDTO form);

    /**
     * 获取下个修订 .
     *
     * @param form  the form
     * @param model the data
     * @return the next revision
     */
    RevisionDataInfo getNextRevision(OsBtmTypeVO form,BaseModel model);


    /**
     * Gets the next version.
     *
     * @param form  the form
     * @param model the data
     * @return the next version
     */
    VersionDataInfo getNextVersion(OsBtmTypeVO form,BaseModel model);

    /**
     * Gets the first version.
     *
     * @param revision the revision
     * @return the first version
     */
    String getFirstVersion(String revision);

    /**
     * 通用-保存对象数据.
     *
     * @param formDataList the form data list
     * @return the base vo
     * @throws VciBaseException vci base exception
     */
    BaseResult<String> batchAddSave(FormDataDTOList formDataList) throws VciBaseException;

    /**
     * 通用-编辑保存对象数据.( 单个)
     *
     * @param formData the form data
     * @return the base vo
     * @throws VciBaseException vci base exception
     */
    BaseResult<Map<String, Object>> editSave(FormDataDTO formData) throws VciBaseException;

    /**
     * 升级版本.
     *
     * @param formData the form data
     * @return the base vo
     * @throws VciBaseException vci base exception
     */
    BaseResult<Map<String, Object>> upRevision(FormDataDTO formData) throws VciBaseException;

    /**
     * 通用-编辑保存对象数据.（批量）
     *
     * @param formDataList the form data list
     * @return the base vo
     * @throws VciBaseException vci base exception
     */
    BaseResult<String> batchEditSave(FormDataDTOList formDataList) throws VciBaseException;

    /**
     * 通用-删除对象数据
     *
     * @param deleteDataList
     * @return
     * @throws VciBaseException
     */
    BaseResult batchDelete(DeleteDataDTO deleteDataList) throws VciBaseException;

    /**
     * 新增保存对象关系
     *
     * @param formLinkData
     * @return
     * @throws VciBaseException
     */
    BaseResult<String> linkAddSave(FormLinkDataDTO formLinkData) throws VciBaseException;

    /**
     * Takes the raw data map plus mapLow, a map shaped like the lower-case-keyed maps that the two
     * ...2MapLow methods return. editable is passed through with them.
     */
    void setValueToCbo(Map<String, String> data, Map<String, String> mapLow, BusinessObject cbo, boolean editable);

    /**
     * 编辑保存对象关系
     *
     * @param formLinkData
     * @return
     * @throws VciBaseException
     */
    BaseResult linkEditSave(FormLinkDataDTO formLinkData) throws VciBaseException;

    /**
     * 删除对象关系
     *
     * @param deleteLinkData
     * @return
     * @throws VciBaseException
     */
    BaseResult batchLinkDelete(DeleteLinkDataDTO deleteLinkData) throws VciBaseException;

    /**
     * pdm参照
     *
     * @param referConfig
     * @param pageHelper
     * @return
     */
    DataGrid referDataGrid(ReferConfigVO referConfig, PageHelper pageHelper);

    /**
     * Tree form of referDataGrid. It takes no PageHelper, so the result is not paged.
     */
    List<Tree> referTree(ReferConfigVO referConfig);

    /**
     * Returns rows as maps for one attribute of the data item given by dataOid.
     */
    List<Map<String, String>> getDataAttr(String attr, String dataOid);
}
