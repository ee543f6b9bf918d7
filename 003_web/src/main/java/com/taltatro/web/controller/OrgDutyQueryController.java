/*
 * Serves duty lookups under /dutyQueryController: a paged grid and a tree, both passed straight to
 * OrgDutyQueryServiceI and wrapped in BaseResult. Each method carries @ResponseBody, so with
 * @Controller the results are written as the response body just as in the RestController classes.
 * Neither endpoint catches exceptions, so service failures reach Spring's error handling.
 */
package com.taltatro.web.controller;

import com.taltatro.frameworkcore.pagemodel.OrgDutyVO;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.pagemodel.BaseQueryObject;
import com.taltatro.starter.web.pagemodel.BaseResult;
import com.taltatro.starter.web.pagemodel.DataGrid;
import com.taltatro.starter.web.pagemodel.Tree;
import com.taltatro.starter.web.pagemodel.TreeQueryObject;
import com.taltatro.web.service.OrgDutyQueryServiceI;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 职务查询
 *
 */
@Controller
@RequestMapping("/dutyQueryController")
public class OrgDutyQueryController {

    /**
     * Both endpoints delegate to this service; it is the only state the controller holds.
     */
    @Autowired
    private OrgDutyQueryServiceI dutyQueryService;

    @RequestMapping(value = "/refDataGrid",method = RequestMethod.GET)
    @ResponseBody
    public BaseResult<OrgDutyVO> refDataGrid(BaseQueryObject queryObject) throws VciBaseException {
        // A null queryObject is replaced by a new one so getConditionMap and getPageHelper can be
        // called without a NullPointerException.
        if (queryObject == null){
            queryObject = new BaseQueryObject();
        }
        DataGrid<OrgDutyVO> dutyVODataGrid = dutyQueryService.refGridDutys(queryObject.getConditionMap(),queryObject.getPageHelper());
        return BaseResult.dataGrid(dutyVODataGrid);
    }

    @RequestMapping(value = "/refTree",method = RequestMethod.GET)
    @ResponseBody
    public BaseResult<Tree> refTree(TreeQueryObject treeQueryObject) throws VciBaseException {
        // treeQueryObject is passed on as bound, without the null substitution the grid endpoint
        // applies.
        List<Tree> dutyTreeList = dutyQueryService.refTreeDutys(treeQueryObject);
        return BaseResult.tree(dutyTreeList);
    }
}
