/*
 * REST endpoints under /smFunctionController serve menu data: the current user's menu tree, all
 * menus, and the UI content for a business type and id. Each delegating route hands the bound
 * query object to the function query service together with the BS value of
 * ResourceControlTypeEnum. getTreeMyMenu makes the same call as treeMyMenu but is marked to skip
 * the right check.
 */
package com.taltatro.web.controller;

import com.taltatro.corba.common.PLException;
import com.taltatro.web.service.ISmFunctionQueryService;
import com.taltatro.web.enumpck.ResourceControlTypeEnum;
import com.taltatro.frameworkcore.pagemodel.MenuVO;
import com.taltatro.frameworkcore.pagemodel.SmFunctionVO;
import com.taltatro.starter.web.annotation.controller.VciUnCheckRight;
import com.taltatro.starter.web.pagemodel.BaseQueryObject;
import com.taltatro.starter.web.pagemodel.DataGrid;
import com.taltatro.starter.web.pagemodel.Tree;
import com.taltatro.starter.web.pagemodel.TreeQueryObject;
import com.taltatro.web.pageModel.UIContentVO;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * 菜单
 *
 */
@RestController
@RequestMapping("/smFunctionController")
public class SmFunctionController {
    /**
     * Field-injected; every delegating route here shares this one service.
     */
    @Autowired
    private ISmFunctionQueryService functionQueryService;

    /**
     * 当前用户拥有的菜单
     *
     * @return tree (menu)
     */
    @GetMapping(value = "/treeMyMenu")
    public List<MenuVO> treeMyMenu(TreeQueryObject treeQueryObject) throws PLException {
        // Passes ResourceControlTypeEnum.BS, the same value every delegating route in this
        // controller uses. A PLException from the service propagates to the caller.
        return functionQueryService.treeCurrentUserMenu(treeQueryObject, ResourceControlTypeEnum.BS);
    }

    /**
     * 根据业务类型和编号获取UI内容
     *
     * @return UI内容
     */
    @VciUnCheckRight
    @GetMapping(value = "/getUIContentByBtmTypeAndId")
    public UIContentVO getUIContentByBtmTypeAndId(TreeQueryObject treeQueryObject) throws PLException {

        // The query is bound from the URL parameters, as the other GET routes here take it.
        // @VciUnCheckRight marks it to skip the usual right check.
        return functionQueryService.getUIContentByBtmTypeAndId(treeQueryObject, ResourceControlTypeEnum.BS);
    }

    /**
     * 所有的菜单
     */
    @GetMapping(value = "/treeAllMenu")
    public List<Tree> treeAllMenu(TreeQueryObject treeQueryObject) {
        // Unlike the current-user routes, this returns the generic Tree model and declares no
        // PLException.
        return functionQueryService.treeAllMenu(treeQueryObject, ResourceControlTypeEnum.BS);
    }

    /**
     * 按上级获取菜单，当前返回空列表
     */
    @GetMapping(value = "/treeFunctionByParent")
    public List<Tree> treeFunctionByParent(TreeQueryObject treeQueryObject) {

        return new ArrayList<>();
    }

    /**
     * 按上级获取当前用户的菜单，当前返回空列表
     */
    @GetMapping(value = "/treeMyFunctionByParent")
    public List<Tree> treeMyFunctionByParent(TreeQueryObject treeQueryObject) {
        return new ArrayList<>();
    }

    /**
     * 菜单列表，当前返回空的列表
     */
    @GetMapping(value = "/dataGrid")
    public DataGrid<SmFunctionVO> dataGrid(BaseQueryObject queryObject) {

        return new DataGrid<>();
    }

    @VciUnCheckRight
    @GetMapping(value = "/getTreeMyMenu")
    @ResponseBody
    public List<MenuVO> getTreeMyMenu(TreeQueryObject treeQueryObject)throws PLException {
        return functionQueryService.treeCurrentUserMenu(treeQueryObject, ResourceControlTypeEnum.BS);
    }

}
