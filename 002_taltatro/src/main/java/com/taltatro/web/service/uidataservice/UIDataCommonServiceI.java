package com.taltatro.web.service.uidataservice;

import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.data.BusinessObject;
import com.taltatro.corba.omd.data.LinkObject;
import com.taltatro.corba.omd.data.RevisionDataInfo;
import com.taltatro.corba.omd.data.VersionDataInfo;
import com.taltatro.web.dto.DeleteDataDTO;
import com.taltatro.web.dto.DeleteLinkDataDTO;
import com.taltatro.web.dto.FormDataDTO;
import com.taltatro.web.dto.FormDataDTOList;
import com.taltatro.web.dto.FormLinkDataDTO;
import com.taltatro.web.dto.FormLinkDataDTOList;
import com.taltatro.web.pageModel.OsBtmTypeVO;
import com.taltatro.web.pageModel.ReferConfigVO;
import com.taltatro.web.dto.BaseLinkModelDTOList;
import com.taltatro.web.dto.BaseModelDTOList;
import com.taltatro.starter.web.enumpck.VciChangeDocumentTypeEnum;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.model.BaseModel;
import com.taltatro.starter.web.pagemodel.BaseResult;
import com.taltatro.starter.web.pagemodel.DataGrid;
import com.taltatro.starter.web.pagemodel.PageHelper;
import com.taltatro.starter.web.pagemodel.Tree;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface UIDataCommonServiceI extends UIDataBaseServiceI {


    BaseResult callPreEvent(BaseModelDTOList baseKVData, BaseLinkModelDTOList baseLinkData, String uiName, VciChangeDocumentTypeEnum changeType) throws VciBaseException;

    BaseResult callPostEvent(Collection<BusinessObject> businessObjects, Collection<LinkObject> LinkObjects, String uiName, VciChangeDocumentTypeEnum changeType) throws VciBaseException;

    BaseModelDTOList formData2DTOList(FormDataDTO formData);

    BaseLinkModelDTOList formLinkData2DTOList(FormLinkDataDTO formLinkData);

    BaseModelDTOList formDataList2DTOList(FormDataDTOList formDataList);


    BaseLinkModelDTOList formLinkDataList2DTOList(FormLinkDataDTOList formLinkDataList);

    /**
     * 执行新增操作
     * @param formData
     * @throws VciBaseException
     * @throws PLException
     */
    BaseResult<Map<String,Object>> addSave(FormDataDTO formData) throws VciBaseException, PLException;

    /**
     * 将cbo的data部分保存到baseModel中
     * @param cbo
     * @return
     */
    BaseModel cbo2BaseModel(BusinessObject cbo);

    /**
     * 获取formDataDTO的自定义属性部分
     * @param formData
     * @return
     */
    Map<String,String> formDataDTO2MapLow(FormDataDTO formData);

    /**
     * 获取formlinkDataDTO中的自定义部分
     * @param formLinkData
     * @return
     */
    Map<String,String> formLinkDataDTO2MapLow(FormLinkDataDTO formLinkData);

    /**
     * 获取下一个小版本
     * @param btmTypeVO 对象类型
     * @return
     */
    RevisionDataInfo getNextRevision(OsBtmTypeVO btmTypeVO,BaseModel baseModel);

    /**
     * 获取下一个大版本
     * @param btmTypeVO 对象类型
     * @return
     */
    VersionDataInfo getNextVersion(OsBtmTypeVO btmTypeVO,BaseModel baseModel);

    /**
     * 根据版本获取第一个字母，如A/B
     * @param secondVersion
     * @return
     */
    String getFirstVersion(String secondVersion);

    /**
     * 批量新增操作
     * @param formDataList 表格数据
     * @return
     */
    BaseResult<String> batchAddSave(FormDataDTOList formDataList) throws VciBaseException, PLException;

    /**
     * 执行编辑操作
     * @param formData
     * @return
     * @throws VciBaseException
     * @throws PLException
     */
    BaseResult<Map<String,Object>> editSave(FormDataDTO formData) throws VciBaseException, PLException ;

    /**
     * 遵循升级版本规则升级版本
     * @param formData
     * @return
     * @throws VciBaseException
     * @throws PLException
     */
    BaseResult<Map<String,Object>>  upRevision(FormDataDTO formData) throws VciBaseException, PLException ;

    /**
     * 批量编辑操作
     * @param formDataList 表格数据
     * @return
     * @throws VciBaseException
     * @throws PLException
     */
    BaseResult<String> batchEditSave(FormDataDTOList formDataList) throws VciBaseException,PLException;

    /**
     * 逻辑批量删除操作
     * @param deleteData 删除的DTO
     * @throws VciBaseException
     * @throws PLException
     * @return 成功与否数量
     */
    BaseResult batchDelete(DeleteDataDTO deleteData) throws VciBaseException, PLException;

    /**
     * 保存关联的数据
     * @param formLinkData
     */
    BaseResult<String> linkAddSave(FormLinkDataDTO formLinkData) throws VciBaseException, PLException ;

    /**
     * 将map中数据set到cbo中
     * @param formDataMap 表单中的自定义参数
     * @param defaultData
     * @param cbo
     */
    void setValueToCbo(Map<String,String> formDataMap,Map<String,String> defaultData,BusinessObject cbo,boolean isNew);

    /**
     * 执行编辑操作
     * @param formLinkData
     * @return
     * @throws VciBaseException
     * @throws PLException
     */
    BaseResult linkEditSave(FormLinkDataDTO formLinkData) throws VciBaseException,PLException;

    /**
     * 批量删除关联
     * @param deleteLinkData
     * @return
     * @throws VciBaseException
     */
    BaseResult batchLinkDelete(DeleteLinkDataDTO deleteLinkData) throws VciBaseException;

    /**
     * 参照表格
     * @param referConfigVO    参照配置
     * @param pageHelper 分页参数
     */
    DataGrid referDataGrid(ReferConfigVO referConfigVO, PageHelper pageHelper) throws PLException;

    /**
     * 获取参照树
     * @param referConfigVO
     * @return
     */
    List<Tree> referTree(ReferConfigVO referConfigVO);

    /**
     * 获取属性的options
     * @param type 对象类型
     * @param attrName
     * @return
     */
    List<Map<String,String>> getDataAttr(String type,String attrName);

    /**
     * 删除对象
     *
     * @param oids       oid
     * @param actionName 需要调用的删除方法
     * @param actionData 传递给删除方法的数据
     * @throws PLException
     */
    BaseResult deleteBusinessObject(String oids, String actionName, int actionData) throws PLException;

    /**
     * 更改对象拥有者
     *
     * @param oid      需要更改的对象
     * @param newOwner 新的拥有者
     * @return 更改后的对象
     * @throws PLException
     */
    BaseResult changeBusinessObjectOwner(String oid, String newOwner) throws PLException;

    /**
     * 转移对象所有权
     *
     * @param oids      需要转移的对象
     * @param curOwner  当前的所有者
     * @param targetDep 目标用户
     * @param targetOrg 目标组织
     * @return 转移后的对象
     * @throws PLException
     */
    BaseResult transferBusinessObject(String oids, String curOwner, String targetDep, String targetOrg) throws PLException;
}
