package com.taltatro.web.service;

import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.qtm.QTD;
import com.taltatro.dto.QTInfoDTO;
import com.taltatro.starter.web.pagemodel.BaseResult;

import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.dom4j.DocumentException;
import org.springframework.web.multipart.MultipartFile;

/**
 * describe: 快速查询模板服务层接口
 **/
public interface OsQuereyTemplateServiceI {
    /**
     * 方法描述  获取模板数据列
     *
     * @param qtType  查询类型 区分  LTM 业务关系模型模板
     * @param isPause
     */
    BaseResult queryTemplateList(String qtType, Boolean isPause) throws PLException;

    /**
     * 方法描述 查询模板 save 保存
     *
     * @param qtd
     */
    BaseResult saveTemplate(QTD qtd)  throws PLException;

    /**
     * 方法描述 查询模板 update 更新
     *
     * @param qtd
     */
    BaseResult updateTemplate(QTD qtd)  throws PLException;

    /**
     * 方法描述 根据模板id删除数据
     * @param qtId
     */
    BaseResult deleteTemplate(String qtId)  throws PLException;

    /***
     * <p>Title:根据快速查询模板取出  </p>
     */
    BaseResult getCriteria(QTInfoDTO qtInfoDTO)  throws PLException;

    /**
     * 获得所有选中对象类型的快速查询模板
     *
     * @param objectType 以逗号，分隔 若为多个 则传入一起查询
     * @return
     * @throws PLException
     * @throws DocumentException
     */
    public BaseResult getObjTypeQTs(String objectType) throws PLException, DocumentException;

    /**
     * 判断是否重名
     *
     * @param qtName
     * @throws PLException
     */
    public BaseResult isExistsQT(String qtName) throws PLException;

    /**
     * 检索面板
     *
     * @param qtInfoDTO
     * @throws PLException
     */
    public BaseResult linkSave(QTInfoDTO qtInfoDTO)  throws PLException;

    /**
     * 获取link树 上面有模板
     * @return
     */
    public BaseResult getLinkTree()throws PLException;

    /**
     * 物理关系 模板数据文件导出
     * @param ltmQTItemIds
     * @param response
     */
    public void expLinkTemplate(List<String> ltmQTItemIds, HttpServletResponse response)  throws PLException, IOException;

    /**
     * <p>Description:导入动作(物理关系模型模板)</p>
     *
     * @param multipartFile
     */
    public BaseResult impLinkTemplate(MultipartFile multipartFile) throws IOException, ClassNotFoundException;

    /**
     * <p>Description:批量删除动作</p>
     *
     * @param ids id集合
     */
    public BaseResult deleteLinkTemplate(List<String> ids)  throws PLException;
}
