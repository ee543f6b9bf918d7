/*
 * Manages which actions are linked to a type through OsTypeActionServiceI: it lists a type's
 * actions, adds one, and removes several. The list handler wraps the service's list with
 * BaseResult.dataList and converts only PLException into a result with its code and messages. The
 * add and remove handlers catch any Exception, log it with a prefixed message and return
 * BaseResult.fail, so exceptions from them come back as a fail result.
 */
package com.taltatro.web.controller;

import com.taltatro.corba.common.PLException;
import com.taltatro.dto.PLTypeActionDTO;
import com.taltatro.starter.web.annotation.log.VciBusinessLog;
import com.taltatro.starter.web.pagemodel.BaseResult;
import com.taltatro.starter.web.util.VciBaseUtil;
import com.taltatro.web.service.OsTypeActionServiceI;

import java.util.Arrays;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 * 类型Action关联关系
 * </p>
 *
 */
@RequestMapping("/typeActionController")
@RestController
public class OsTypeActionController {

    /**
     * Injected through the Resource annotation rather than Autowired; the controller keeps no
     * other state.
     */
    @Resource
    private OsTypeActionServiceI actionServiceI;
    private Logger logger = LoggerFactory.getLogger(this.getClass());

    @GetMapping("/getTypeActionByType")
    public BaseResult getTypeActionByType(String typeName) {
        try {
            // Only PLException is caught below; a code that does not parse as an int makes
            // parseInt throw out of this handler.
            return BaseResult.dataList(actionServiceI.getTypeActionByType(typeName));
        } catch (PLException e) {
            BaseResult objectBaseResult = new BaseResult();
            objectBaseResult.setCode(Integer.parseInt(e.code));
            objectBaseResult.setMsg(Arrays.toString(e.messages));
            return objectBaseResult;
        }
    }

    @PostMapping("/savePLTypeAction")
    @VciBusinessLog(operateName = "添加类型Action")
    public BaseResult savePLTypeAction(@RequestBody PLTypeActionDTO plActionDTO) {
        try {
            return actionServiceI.savePLTypeAction(plActionDTO);
        } catch (Exception e) {
            e.printStackTrace();
            String exceptionMessage = "保存类型Action时出现错误，原因：" + VciBaseUtil.getExceptionMessage(e);
            logger.error(exceptionMessage);
            return BaseResult.fail(exceptionMessage);
        }
    }

    @DeleteMapping("/delPLTypeActions")
    @VciBusinessLog(operateName = "移除类型Action")
    public BaseResult delPLTypeActions(String typeName, String typeActionOIds) {
        try {
            return actionServiceI.delPLTypeActions(typeName, typeActionOIds);
        } catch (Exception e) {
            e.printStackTrace();
            String exceptionMessage = "移除类型Action时出现错误，原因：" + VciBaseUtil.getExceptionMessage(e);
            logger.error(exceptionMessage);
            return BaseResult.fail(exceptionMessage);
        }
    }
}
