package com.taltatro.web.service;

import com.taltatro.corba.common.PLException;
import com.taltatro.dto.PLActionClsDTO;
import com.taltatro.dto.PLActionDTO;
import com.taltatro.dto.PLActionQueryDTO;
import com.taltatro.starter.web.pagemodel.BaseResult;

import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

/**
 * describe: 操作逻辑
 **/
public interface OsActionServiceI{

    /**
     * 添加action分类
     * @param object
     * @return
     */
    BaseResult saveActionCls(PLActionClsDTO object) throws PLException;
    /**
     * 更新action分类
     * @param object
     * @return
     */
    BaseResult updateActionCls (PLActionClsDTO object) throws PLException;

    /**
     * 获取所有分类树
     * @return
     */
    BaseResult getActionTree(boolean isNeedAll) throws PLException;

    /**
     * Table data of the actions matching the query object. Failures of the underlying call surface
     * as PLException.
     */
    BaseResult getActionTableData(PLActionQueryDTO object) throws PLException;

    /**
     * 保存action业务逻辑
     * @param object
     * @return
     */
    BaseResult saveAction(PLActionDTO object) throws PLException;

    /**
     * 更新Action逻辑
     * @param object
     * @return BaseResult
     * @exception
     */
    BaseResult updateAction(PLActionDTO object) throws PLException;

    /**
     * 删除方法逻辑
     * @param obj
     * @return BaseResult
     * @exception
     */
    BaseResult deleteAction(PLActionDTO obj) throws PLException;

    /**
     * <p>Description: 导出 方法和分类树 </P>
     *
     * @param actionIds 所要导出数据的ID
     * @param response
     * @throws PLException
     * @throws IOException
     */
    void exportBeans(List<String> actionIds, HttpServletResponse response) throws PLException, IOException;

}
