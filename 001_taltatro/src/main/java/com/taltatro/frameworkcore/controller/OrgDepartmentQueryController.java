/*
 * Exposes two GET endpoints under /departmentQueryController that serve department reference data:
 * refTree returns departments as tree nodes, and refDataGrid returns them as a paged grid. Both
 * handlers pass the request-bound query object to the injected OrgDeptQueryServiceI and wrap its
 * answer in a BaseResult, which @ResponseBody writes out as the response body.
 */
package com.taltatro.frameworkcore.controller;

import com.taltatro.frameworkcore.compatibility.OrgDeptQueryServiceI;
import com.taltatro.frameworkcore.pagemodel.OrgDepartmentVO;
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
@RequestMapping("/departmentQueryController")
public class OrgDepartmentQueryController {
    /**
     * Spring injects this service, which does all selecting, filtering and tree building; the
     * controller only adds the result wrapper.
     */
    @Autowired
    private OrgDeptQueryServiceI deptQueryService;

    @RequestMapping(value = "/refTree", method = RequestMethod.GET)
    @ResponseBody
    public BaseResult<Tree> refTree(TreeQueryObject treeQueryObject)
            throws VciBaseException {
        List<Tree> deptTreeList = this.deptQueryService.refTreeDept(treeQueryObject);

        return BaseResult.tree(deptTreeList);
    }

    @RequestMapping(value = "/refDataGrid", method = RequestMethod.GET)
    @ResponseBody
    public BaseResult<OrgDepartmentVO> refDataGrid(BaseQueryObject queryObject) {

        // The condition map filters rows and the page helper picks the page and its size; both are
        // read from the same bound query object and handed over unchanged.
        DataGrid<OrgDepartmentVO> dataGrid = this.deptQueryService.gridDepts(queryObject.getConditionMap(), queryObject.getPageHelper());
        return BaseResult.dataGrid(dataGrid);
    }
}
