/*
 * Serves the current user's menu tree through the web module's own ISmFunctionQueryService and
 * ResourceControlTypeEnum, not the framework-core ones, and service failures surface as
 * PLException. Because this is a plain @Controller, each method needs @ResponseBody so that its
 * return value is written as the response body and not treated as a view name.
 */
package com.taltatro.web.controller;

import com.taltatro.corba.common.PLException;
import com.taltatro.web.service.ISmFunctionQueryService;
import com.taltatro.web.enumpck.ResourceControlTypeEnum;
import com.taltatro.frameworkcore.pagemodel.MenuVO;
import com.taltatro.starter.web.annotation.controller.VciUnCheckRight;
import com.taltatro.starter.web.pagemodel.BaseResult;
import com.taltatro.starter.web.pagemodel.TreeQueryObject;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 功能模块(SmFunction)表控制层
 *
 */
@Controller
@RequestMapping("/stmFunctionController")
public class StmFunctionController {

    @Autowired
    private    ISmFunctionQueryService  functionQueryService;

    @VciUnCheckRight
    @PostMapping("/test")
    @ResponseBody
    public BaseResult logout() {
        System.out.printf("hhhh");
        return BaseResult.success();
    }


    @VciUnCheckRight
    @GetMapping("/getTreeMyMenu")
    @ResponseBody
    public List<MenuVO> getTreeMyMenu(TreeQueryObject treeQueryObject) throws PLException {
        // Requests the current user's menu tree with BS as the resource control type. A
        // PLException from the service propagates unchanged.
        return functionQueryService.treeCurrentUserMenu(treeQueryObject,ResourceControlTypeEnum.BS);
    }
}
