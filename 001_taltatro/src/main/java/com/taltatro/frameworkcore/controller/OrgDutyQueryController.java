/*
 * Serves duty reference data over GET under /dutyQueryController, either as a paged grid or as
 * tree nodes. Each handler forwards what Spring bound from the request to the injected
 * OrgDutyQueryServiceI and wraps the returned DataGrid or list in BaseResult for the response
 * body. Apart from the service reference, the controller keeps no state between calls.
 */
package com.taltatro.frameworkcore.controller;

import com.taltatro.frameworkcore.compatibility.OrgDutyQueryServiceI;
import com.taltatro.frameworkcore.pagemodel.OrgDutyVO;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.pagemodel.BaseQueryObject;
import com.taltatro.starter.web.pagemodel.BaseResult;
import com.taltatro.starter.web.pagemodel.DataGrid;
import com.taltatro.starter.web.pagemodel.Tree;
import com.taltatro.starter.web.pagemodel.TreeQueryObject;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/dutyQueryController")
public class OrgDutyQueryController {
    @Autowired
    private OrgDutyQueryServiceI dutyQueryService;

    @RequestMapping(value = "/refDataGrid", method = RequestMethod.GET)
    @ResponseBody
    public BaseResult<OrgDutyVO> refDataGrid(BaseQueryObject queryObject) throws VciBaseException {

        // A null query object is replaced with a new empty BaseQueryObject so that the two getters
        // below can be called; the service then receives whatever condition map and page helper a
        // fresh object carries.
        if (queryObject == null) {
            queryObject = new BaseQueryObject();
        }
        DataGrid<OrgDutyVO> dutyVODataGrid = this.dutyQueryService.refGridDutys(queryObject.getConditionMap(), queryObject.getPageHelper());
        return BaseResult.dataGrid(dutyVODataGrid);
    }

    @RequestMapping(value = "/refTree", method = RequestMethod.GET)
    @ResponseBody
    public BaseResult<Tree> refTree(TreeQueryObject treeQueryObject)
            throws VciBaseException {
        // The TreeQueryObject is passed on unchanged; the service decides parents, children and
        // any filtering of the nodes.
        List<Tree> dutyTreeList = this.dutyQueryService.refTreeDutys(treeQueryObject);

        return BaseResult.tree(dutyTreeList);
    }

}
