/*
 * Serves user data under /userQueryController: a paged grid of users, a user tree, grids limited
 * to one department or one role, and a POST endpoint that changes a password. The grid handlers
 * share one pattern: replace a null BaseQueryObject with an empty one, pass its condition map and
 * page helper to SmUserQueryServiceI, and wrap the DataGrid in BaseResult. The password change is
 * handed entirely to the service, and the controller only returns a success message afterwards.
 */
package com.taltatro.frameworkcore.controller;

import com.taltatro.frameworkcore.compatibility.SmUserQueryServiceI;
import com.taltatro.frameworkcore.pagemodel.SmUserVO;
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
@RequestMapping("/userQueryController")
public class SmUserQueryController {
    @Autowired
    private SmUserQueryServiceI userQueryService;

    @RequestMapping(value = "/refDataGrid", method = RequestMethod.GET)
    @ResponseBody
    public BaseResult<SmUserVO> refDataGrid(BaseQueryObject queryObject) throws VciBaseException {

        // Without this swap, the two getter calls on the next line would fail for a null query
        // object.
        if (queryObject == null) {
            queryObject = new BaseQueryObject();
        }
        DataGrid<SmUserVO> userVODataGrid = this.userQueryService.refGridUsers(queryObject.getConditionMap(), queryObject.getPageHelper());
        return BaseResult.dataGrid(userVODataGrid);
    }

    @RequestMapping(value = "/refTree", method = RequestMethod.GET)
    @ResponseBody
    public BaseResult<Tree> refTree(TreeQueryObject treeQueryObject)
            throws VciBaseException {
        List<Tree> userTreeList = this.userQueryService.refTreeUsers(treeQueryObject);

        return BaseResult.tree(userTreeList);
    }

    /**
     * description 通过部门oid 查询当前部门下所有用户的方法
     *
     * @param [pkDepartment, queryObject]
     */
    @RequestMapping(value = "/refDataGridByPkDepartment", method = RequestMethod.GET)
    @ResponseBody
    public BaseResult<SmUserVO> refDataGridByPkDepartment(String pkDepartment, BaseQueryObject queryObject) throws VciBaseException {

        if (queryObject == null) {
            queryObject = new BaseQueryObject();
        }
        // pkDepartment is bound from the request parameter of the same name and forwarded as-is,
        // along with the extra conditions and the paging; gridUserByDeptOid applies the department
        // restriction itself.
        DataGrid<SmUserVO> userVODataGrid = this.userQueryService.gridUserByDeptOid(pkDepartment, queryObject.getConditionMap(), queryObject.getPageHelper());
        return BaseResult.dataGrid(userVODataGrid);
    }

    /**
     * description 通过角色oid 查询当前角色下所有用户的方法
     *
     * @param [pkRole, queryObject]
     */
    @RequestMapping(value = "/refDataGridByPkRole", method = RequestMethod.GET)
    @ResponseBody
    public BaseResult<SmUserVO> refDataGridByPkRole(String pkRole, BaseQueryObject queryObject) throws VciBaseException {

        if (queryObject == null) {
            queryObject = new BaseQueryObject();
        }
        // pkRole is bound from the request parameter of the same name and forwarded unchanged;
        // gridUserByRoleOid limits the grid to that role's users and combines this with the other
        // conditions and paging.
        DataGrid<SmUserVO> userVODataGrid = this.userQueryService.gridUserByRoleOid(pkRole, queryObject.getConditionMap(), queryObject.getPageHelper());
        return BaseResult.dataGrid(userVODataGrid);
    }

    @RequestMapping(value = "/changePassword", method = RequestMethod.POST)
    @ResponseBody
    public BaseResult changePassword(String userOid,String password,String confirmPassword) {
        // The new password and its confirmation are both forwarded. The success message below is
        // returned only if this call returns normally, so a rejected change can reach the client
        // only as an exception thrown from the service.
        this.userQueryService.changePassword(userOid, password, confirmPassword);
        return BaseResult.success("修改密码成功");
    }
}
