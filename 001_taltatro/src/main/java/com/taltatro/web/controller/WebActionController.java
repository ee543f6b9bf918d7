/*
 * Returns one action, looked up by key, under /webActionController; @ResponseBody makes the
 * BaseResult the response body, because the class uses plain @Controller.
 */
package com.taltatro.web.controller;

import com.taltatro.starter.web.pagemodel.BaseResult;
import com.taltatro.web.service.WebActionServiceI;
import com.taltatro.web.util.WebUtil;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 动作列表
 */
@Controller
@RequestMapping("/webActionController")
public class WebActionController {
    @Autowired
    private WebActionServiceI actionService;

    /**
     * 通过主键获取动作信息
     *
     * @param oid
     * @return
     */
    @RequestMapping("/getActionByOid")
    @ResponseBody
    public BaseResult getActionByOid(String oid) {
        // Any exception from the service is caught and turned into a failure result carrying
        // WebUtil's message, so the client always receives a BaseResult.
        try {
            return BaseResult.success(actionService.getActionByOid(oid));
        }
        catch (Exception e) {
            return BaseResult.fail(WebUtil.getErrorMsg(e));
        }
    }

}
