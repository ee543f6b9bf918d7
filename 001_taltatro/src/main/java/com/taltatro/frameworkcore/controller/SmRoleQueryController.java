/*
 * Serves role reference data over GET under /roleQueryController, as a paged grid or as tree
 * nodes. Each handler hands the bound query object to the injected SmRoleQueryServiceI and wraps
 * the DataGrid or tree list it gets back in BaseResult for the response body. Apart from the
 * service reference, no state is held between requests.
 */
package com.taltatro.frameworkcore.controller;

import com.taltatro.frameworkcore.compatibility.SmRoleQueryServiceI;
import com.taltatro.frameworkcore.pagemodel.SmRoleVO;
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
@RequestMapping("/roleQueryController")
public class SmRoleQueryController {
    @Autowired
    private SmRoleQueryServiceI roleQueryService;

    @RequestMapping(value = "/refDataGrid", method = RequestMethod.GET)
    @ResponseBody
    public BaseResult<SmRoleVO> refDataGrid(BaseQueryObject queryObject) throws VciBaseException {

        // A null query object is swapped for an empty BaseQueryObject so that getConditionMap and
        // getPageHelper below can be called; the grid then depends on the defaults of a new
        // object.
        if (queryObject == null) {
            queryObject = new BaseQueryObject();
        }
        DataGrid<SmRoleVO> roleVODataGrid = this.roleQueryService.refGridRoles(queryObject.getConditionMap(), queryObject.getPageHelper());
        return BaseResult.dataGrid(roleVODataGrid);
    }

    @RequestMapping(value = "/refTree", method = RequestMethod.GET)
    @ResponseBody
    public BaseResult<Tree> refTree(TreeQueryObject treeQueryObject)
            throws VciBaseException {
        // The tree request is forwarded as-is; node building and any filtering happen in
        // refTreeRoles.
        List<Tree> roleTreeList = this.roleQueryService.refTreeRoles(treeQueryObject);

        return BaseResult.tree(roleTreeList);
    }
}
