/*
 * Declares the data service behind the generic UI grid, form and tree components. It covers:
 * turning form DTOs into model DTO lists, saving, editing, revising and deleting business objects
 * and links (singly or in batch), pre- and post-event hooks, and reference grids and trees. The
 * pre-event hook takes the same DTO list types that the form converters return. The post-event
 * hook takes client business and link objects instead. Most save and delete calls report their
 * outcome through a BaseResult and may throw VciBaseException.
 */
package com.taltatro.web.service;

import com.taltatro.client.bof.ClientBusinessObject;
import com.taltatro.client.bof.ClientLinkObject;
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

import plm.bs.bom.clientobject.RevisionValueObject;
import plm.bs.bom.clientobject.VersionValueObject;

/**
 * ui界面下所有通用组件返回数据数据服务
 */
public interface UIDataServiceI {
    /**
     * 根据查询条件返回grid的数据信息
     *
     * @param uiDataGridQueryDTO
     * @return
     * @throws VciBaseException
     */
    DataGrid getDataForGrid(UIDataGridQuery uiDataGridQueryDTO) throws VciBaseException;

    /**
     * 根据查询条件返回form表单的数据
     *
     * @param uiFormQuery
     * @return
     */
    UIFormDataVO getDataForForm(UIFormQuery uiFormQuery) throws VciBaseException;

    /**
     * 根据查询条件返树的数据
     *
     * @param uiTreeQuery
     * @return
     * @throws VciBaseException
     */
    List<Tree> getDataForTree(UITreeQuery uiTreeQuery) throws VciBaseException;

    /**
     * Runs before a change: it receives DTO lists for the objects and links, the event name and
     * the change-document type. It returns a BaseResult, so a caller can see the hook's outcome
     * before going on.
     */
    BaseResult callPreEvent(BaseModelDTOList boList, BaseLinkModelDTOList linkList, String event, VciChangeDocumentTypeEnum changeDocumentType) throws VciBaseException;

    /**
     * Post-change counterpart of callPreEvent. It works on client business and link objects rather
     * than DTO lists, so a caller passes the objects themselves, not their DTO form.
     */
    BaseResult callPostEvent(Collection<ClientBusinessObject> objects, Collection<ClientLinkObject> linkObjectCollection, String event, VciChangeDocumentTypeEnum changeDocumentType) throws VciBaseException;
    /**
     * 通过formDataList封装为BaseModelDTOList
     *
     * @param formDataDTO
     * @return
     */

    BaseModelDTOList  formData2DTOList(FormDataDTO formDataDTO);

    /**
     * 通过formLinkDataDTO封装为BaseLinkModelDTOList
     *
     * @param formLinkDataDTO
     * @return
     */
    BaseLinkModelDTOList  formLinkData2DTOList(FormLinkDataDTO formLinkDataDTO);

    /**
     * 通过formDataDTOList封装为BaseModelDTOList
     *
     * @param formDataListDTO
     * @return
     */
    BaseModelDTOList  formDataList2DTOList(FormDataDTOList formDataListDTO);

    /**
     * 通过formLinkDataListDTO封装为BaseLinkModelDTOList
     *
     * @param formLinkDataListDTO
     * @return
     */
    BaseLinkModelDTOList formLinkDataList2DTOList(FormLinkDataDTOList formLinkDataListDTO);

    /**
     * Single add returns a map payload, while batchAddSave below returns a String payload, so
     * callers must read the two results differently.
     */
    BaseResult<Map<String,Object>> addSave(FormDataDTO formData) throws VciBaseException;

    BaseModel cbo2BaseModel(ClientBusinessObject cbo);

    Map<String, String> formDataDTO2MapLow(FormDataDTO formData);

    Map<String, String> formLinkDataDTO2MapLow(FormLinkDataDTO formLinkData);

    /**
     * Takes the type definition and the current model; getNextVersion has the same shape, while
     * getFirstVersion needs only a version pattern string.
     */
    RevisionValueObject getNextRevision(OsBtmTypeVO btmTypeVO, BaseModel cbo);

    VersionValueObject getNextVersion(OsBtmTypeVO btmTypeVO, BaseModel cbo);

    String getFirstVersion(String versionPattern);

    BaseResult<String> batchAddSave(FormDataDTOList dtoList) throws VciBaseException;

    BaseResult<Map<String, Object>> editSave(FormDataDTO formData) throws VciBaseException;

    /**
     * Takes the same FormDataDTO as editSave and returns the same map-shaped result.
     */
    BaseResult<Map<String, Object>> upRevision(FormDataDTO formData) throws VciBaseException;

    BaseResult<String> batchEditSave(FormDataDTOList dtoList) throws VciBaseException;

    BaseResult batchDelete(DeleteDataDTO deleteData) throws VciBaseException;

    BaseResult<String> linkAddSave(FormLinkDataDTO linkData) throws VciBaseException;

    /**
     * Being void, this method shows its work only through the cbo passed in, which it fills from
     * the two string maps; isSourceLink is the only switch between the two ways of filling it.
     */
    void setValueToCbo(Map<String, String> linkMapLow,Map<String, String> linkMapUp,ClientBusinessObject cbo,boolean isSourceLink);

    BaseResult linkEditSave(FormLinkDataDTO linkData) throws VciBaseException;

    BaseResult batchLinkDelete(DeleteLinkDataDTO deleteData) throws VciBaseException;

    /**
     * Both refer methods are driven by a ReferConfigVO; the grid form is paged through PageHelper,
     * the tree form takes no paging.
     */
    DataGrid referDataGrid(ReferConfigVO referConfig, PageHelper pageHelper);

    List<Tree> referTree(ReferConfigVO referConfig);

    /**
     * Looks up by type plus one value that may be either an id or an oid, and returns each match
     * as a map of string attributes.
     */
    List<Map<String, String>> getDataAttr(String btmType, String idOrOid);
}
