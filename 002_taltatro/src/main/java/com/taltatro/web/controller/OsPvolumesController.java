/*
 * Manages file cabinets, as the result messages call them, over JSON: paged listing, create,
 * update, delete, member assignment and export, each forwarded to OsPvolumesServiceI. The five
 * JSON handlers catch only PLException and turn its code and messages into a BaseResult, so any
 * other exception propagates out of them. exportPvolumes catches every exception and writes either
 * the generated file or an error text file to the response.
 */
package com.taltatro.web.controller;

import com.taltatro.corba.common.PLException;
import com.taltatro.dto.OsPvolumeDTO;
import com.taltatro.starter.web.annotation.log.VciBusinessLog;
import com.taltatro.starter.web.pagemodel.BaseResult;
import com.taltatro.starter.web.util.ControllerUtil;
import com.taltatro.starter.web.util.Lcm.Func;
import com.taltatro.starter.web.util.VciBaseUtil;
import com.taltatro.web.service.OsPvolumesServiceI;

import java.io.IOException;
import java.util.Arrays;
import java.util.Date;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/pvolumesController")
@RestController
public class OsPvolumesController {

    @Autowired
    private OsPvolumesServiceI osPvolumesServiceI;

    @GetMapping("/getPvolumesPage")
    public BaseResult getPvolumesPage(Integer pageSize, Integer pageIndex) {
        try {
            // Missing paging parameters get defaults here because the shortValue calls below would
            // throw NullPointerException when unboxing a null Integer.
            if (pageIndex == null) {
                pageIndex = 1000;
            }
            if (pageSize == null) {
                pageSize = 0;
            }
            // Both values are narrowed to short, so anything above 32767 wraps: 40000 becomes
            // 40000 - 65536 = -25536.
            return osPvolumesServiceI.getPvolumesPage(pageSize.shortValue(), pageIndex.shortValue());
        } catch (PLException e) {
            BaseResult objectBaseResult = new BaseResult();
            // e.code must parse as an int, or NumberFormatException escapes the handler; the
            // messages array becomes text such as "[a, b]".
            objectBaseResult.setCode(Integer.parseInt(e.code));
            objectBaseResult.setMsg(Arrays.toString(e.messages));
            return objectBaseResult;
        }
    }

    @PostMapping("/savePvolume")
    public BaseResult savePvolume(@RequestBody OsPvolumeDTO dto) {
        try {
            return osPvolumesServiceI.savePvolume(dto);
        } catch (PLException e) {
            BaseResult objectBaseResult = new BaseResult();
            objectBaseResult.setCode(Integer.parseInt(e.code));
            objectBaseResult.setMsg(Arrays.toString(e.messages));
            return objectBaseResult;
        }
    }

    @PostMapping("/updatePvolume")
    public BaseResult updatePvolume(@RequestBody OsPvolumeDTO dto) {
        try {
            return osPvolumesServiceI.updatePvolume(dto);
        } catch (PLException e) {
            BaseResult objectBaseResult = new BaseResult();
            objectBaseResult.setCode(Integer.parseInt(e.code));
            objectBaseResult.setMsg(Arrays.toString(e.messages));
            return objectBaseResult;
        }
    }

    @DeleteMapping("/deletePvolume")
    public BaseResult deletePvolume(String ids) {
        try {
            return osPvolumesServiceI.deletePvolume(ids);
        } catch (PLException e) {
            BaseResult objectBaseResult = new BaseResult();
            objectBaseResult.setCode(Integer.parseInt(e.code));
            objectBaseResult.setMsg(Arrays.toString(e.messages));
            return objectBaseResult;
        }
    }

    @PostMapping("/savePvolumeUser")
    public BaseResult savePvolumeUser(String pvolumId, String userIds) {
        try {
            // userIds is turned into a list of strings with Func.toStrList, and the service's
            // boolean answer becomes a success or fail result with a fixed message, so no detail
            // from the service reaches the client.
            return osPvolumesServiceI.savePvolumeUser(pvolumId, Func.toStrList(userIds)) ? BaseResult.success("文件柜分配成员成功！") : BaseResult.fail("文件柜分配成员失败！");
        } catch (PLException e) {
            BaseResult objectBaseResult = new BaseResult();
            objectBaseResult.setCode(Integer.parseInt(e.code));
            objectBaseResult.setMsg(Arrays.toString(e.messages));
            return objectBaseResult;
        }
    }

    /**
     * Parameters come from the query string; the service returns the path of the exported file,
     * which is then streamed to the client.
     */
    @GetMapping("/exportPvolumes")
    @VciBusinessLog(operateName = "导出选中的文件柜信息")
    public void exportPvolumes(String exportFileName, String pvolumeIds, HttpServletResponse response) {
        try {
            String excelPath = osPvolumesServiceI.exportPvolumes(exportFileName, pvolumeIds);
            ControllerUtil.writeFileToResponse(response, excelPath);
        } catch (Exception e) {
            // On any failure the client still gets a download, a text file named from the current
            // time in yyyy-MM-dd HHmmss.SSS format and holding this message; an IOException while
            // writing it is only printed.
            String msg = "导出文件柜时出现错误，原因：" + VciBaseUtil.getExceptionMessage(e);
            try {
                e.printStackTrace();
                ControllerUtil.writeDataToResponse(response, "error_" + Func.format(new Date(), "yyyy-MM-dd HHmmss.SSS") + ".txt", StringUtils.isNotBlank(msg) ? msg.getBytes() : new byte[0], null);
            } catch (IOException ioException) {
                ioException.printStackTrace();
            }
        }
    }
}
