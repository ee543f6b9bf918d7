package com.taltatro.web.controller;

import com.taltatro.corba.common.PLException;
import com.taltatro.dto.PLActionClsDTO;
import com.taltatro.dto.PLActionDTO;
import com.taltatro.dto.PLActionQueryDTO;
import com.taltatro.starter.web.pagemodel.BaseResult;
import com.taltatro.web.service.OsActionServiceI;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/actionController")
@RestController
public class OsActionController {

    @Autowired
    private OsActionServiceI osActionServiceI;

    /**
     * 新增动作分类
     *
     * @param pLActionCls 传入的 {@link PLActionClsDTO} 包含新业务动作分类的数据。
     * @return 操作结果，返回 {@link BaseResult} 类型，表示分类添加的成功或失败及相关信息。
     */
    @PostMapping("/saveActionCls")
    public BaseResult saveActionCls(@RequestBody PLActionClsDTO pLActionCls) {
        BaseResult baseResult = null;
        try {
            baseResult = osActionServiceI.saveActionCls(pLActionCls);
        } catch (PLException e) {
            BaseResult objectBaseResult = new BaseResult();
            objectBaseResult.setCode(Integer.parseInt(e.code));
            objectBaseResult.setMsg(Arrays.toString(e.messages));
            return objectBaseResult;
        }
        return baseResult;
    }

    /**
     * 修改动作分类
     *
     * @param pLActionCls 传入的 {@link PLActionClsDTO} 包含更新后的业务动作分类数据。
     * @return 操作结果，返回 {@link BaseResult} 类型，表示分类更新的成功或失败及相关信息。
     */
    @PostMapping("/updateActionCls")
    public BaseResult updateActionCls(@RequestBody PLActionClsDTO pLActionCls) {
        BaseResult baseResult = null;
        try {
            baseResult = osActionServiceI.updateActionCls(pLActionCls);
        } catch (PLException e) {
            BaseResult objectBaseResult = new BaseResult();
            objectBaseResult.setCode(Integer.parseInt(e.code));
            objectBaseResult.setMsg(Arrays.toString(e.messages));
            return objectBaseResult;
        }
        return baseResult;
    }

    /**
     * 获取动作分类树
     *
     * @param isExp 传给服务的分类树标识。
     * @return 操作结果，返回 {@link BaseResult} 类型，表示获取分类树的结果或错误信息。
     */
    @GetMapping("/getActionTree")
    public BaseResult getActionTree(boolean isExp) {
        BaseResult baseResult = null;
        try {
            baseResult = osActionServiceI.getActionTree(isExp);
        } catch (PLException e) {
            BaseResult objectBaseResult = new BaseResult();
            objectBaseResult.setCode(Integer.parseInt(e.code));
            objectBaseResult.setMsg(Arrays.toString(e.messages));
            return objectBaseResult;
        }
        return baseResult;
    }


    /**
     * 获取动作表格数据
     *
     * <p>
     * 根据输入的数据传输对象 {@link PLActionQueryDTO} 获取动作表格数据。
     * </p>
     *
     * @param dto 传入的 {@link PLActionQueryDTO} 包含查询动作数据所需的参数。
     * @return 操作结果，返回 {@link BaseResult} 类型，包含动作表格数据或错误信息。
     */
    @PostMapping("/getActionTableData")
    public BaseResult getActionTableData(@RequestBody PLActionQueryDTO dto) {
        BaseResult baseResult = null;
        try {
            baseResult = osActionServiceI.getActionTableData(dto);
        } catch (PLException e) {
            BaseResult objectBaseResult = new BaseResult();
            objectBaseResult.setCode(Integer.parseInt(e.code));
            objectBaseResult.setMsg(Arrays.toString(e.messages));
            return objectBaseResult;
        }
        return baseResult;
    }

    /**
     * 保存新的动作
     *
     * <p>
     * 根据提供的动作数据传输对象 {@link PLActionDTO} 保存新的动作。
     * </p>
     *
     * @param dto 传入的 {@link PLActionDTO} 包含新的动作数据。
     * @return 操作结果，返回 {@link BaseResult} 类型，表示动作保存的成功或失败及相关信息。
     */
    @PostMapping("/saveAction")
    public BaseResult saveAction(@RequestBody PLActionDTO dto) {
        BaseResult baseResult = null;
        try {
            baseResult = osActionServiceI.saveAction(dto);
        } catch (PLException e) {
            BaseResult objectBaseResult = new BaseResult();
            objectBaseResult.setCode(Integer.parseInt(e.code));
            objectBaseResult.setMsg(Arrays.toString(e.messages));
            return objectBaseResult;
        }

        return baseResult;
    }

    /**
     * 更新动作
     *
     * <p>
     * 根据提供的动作数据传输对象 {@link PLActionDTO} 更新已存在的动作。
     * </p>
     *
     * @param dto 传入的 {@link PLActionDTO} 包含需要更新的动作数据。
     * @return 操作结果，返回 {@link BaseResult} 类型，表示动作更新的成功或失败及相关信息。
     */
    @PostMapping("/updateAction")
    public BaseResult updateAction(@RequestBody PLActionDTO dto) {
        BaseResult baseResult = null;
        try {
            baseResult = osActionServiceI.updateAction(dto);
        } catch (PLException e) {
            BaseResult objectBaseResult = new BaseResult();
            objectBaseResult.setCode(Integer.parseInt(e.code));
            objectBaseResult.setMsg(Arrays.toString(e.messages));
            return objectBaseResult;
        }
        return baseResult;
    }

    /**
     * 删除动作
     *
     * @param dto 传入的 {@link PLActionDTO} 包含需要删除的动作数据。
     * @return 操作结果，返回 {@link BaseResult} 类型，表示删除动作的成功或失败及相关信息。
     */
    @DeleteMapping("/deleteAction")
    public BaseResult deleteAction(@RequestBody PLActionDTO dto) {
        BaseResult baseResult = null;
        try {
            baseResult = osActionServiceI.deleteAction(dto);
        } catch (PLException e) {
            BaseResult objectBaseResult = new BaseResult();
            objectBaseResult.setCode(Integer.parseInt(e.code));
            objectBaseResult.setMsg(Arrays.toString(e.messages));
            return objectBaseResult;
        }
        return baseResult;
    }


    /**
     * 导出动作对象
     *
     * <p>
     * 根据提供的动作 OID 列表导出指定的动作对象，并通过 HTTP 响应提供给客户端。
     * </p>
     *
     * @param actionOid 传入的 {@link List} 包含需要导出的动作对象的 OID 列表。
     * @param response  用于将导出的文件发送到客户端的 {@link HttpServletResponse} 对象。
     * @throws PLException 如果导出过程中发生错误，将抛出异常。
     * @throws IOException 如果写入响应流时发生 I/O 错误，将抛出异常。
     */
    @PostMapping("/exportBeans")
    public void exportBeans(@RequestBody List<String> actionOid, HttpServletResponse response) throws PLException, IOException {

        osActionServiceI.exportBeans(actionOid,response);
    }
}
