package com.taltatro.frameworkcore.compatibility;

import com.taltatro.frameworkcore.pagemodel.SmPasswordStrategyVO;
import com.taltatro.frameworkcore.pagemodel.SmUserVO;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.pagemodel.DataGrid;
import com.taltatro.starter.web.pagemodel.PageHelper;
import com.taltatro.starter.web.pagemodel.Tree;
import com.taltatro.starter.web.pagemodel.TreeQueryObject;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * 用户查询service
 */
public interface SmUserQueryServiceI {
    /**
     * 根据userId获取用户信息
     */
    SmUserVO getUserByUserId(String userId) throws VciBaseException;

    /**
     * 根据用户userId获取用户信息
     */
    List<SmUserVO> listUserByUserIds(Collection<String> userIds) throws VciBaseException;

    /**
     * 根据userOid获取用户信息
     */
    SmUserVO getUserByUserOid(String userOid) throws VciBaseException;

    /**
     * 根据userOid获取用户信息
     */
    List<SmUserVO> listUserByUserOids(Collection<String> userOids) throws VciBaseException;


    /**
     * 分页查询所有用户
     */
    DataGrid<SmUserVO> gridUsers(Map<String, String> params, PageHelper pageHelper) throws VciBaseException;

    /**
     * 根据userId获取用户名称
     */
    String getUserNameByUserId(String oid);

    /**
     * 根据userOid获取用户名称
     */
    String getUserNameByUserOid(String oid);

    /**
     * 根据部门deptOid获取用户列表
     */
    List<SmUserVO> listUserByDeptOid(String deptOid, Map<String, String> params) throws VciBaseException;

    /**
     * 分页根据部门deptOid获取用户列表
     */
    DataGrid<SmUserVO> gridUserByDeptOid(String deptOid, Map<String, String> params, PageHelper pageHelper) throws VciBaseException;

    /**
     * 根据多个部门deptOid获取用户列表
     */
    Map<String, List<SmUserVO>> batchListUserByDeptOids(Collection<String> deptOids) throws VciBaseException;

    /**
     * 根据deptOid获取无权限的用户列表
     */
    List<SmUserVO> listUserUnInDeptOid(String deptOid, Map<String, String> params) throws VciBaseException;

    /**
     * 分页获取无权限部门用户列表
     */
    DataGrid<SmUserVO> gridUserUnInDeptOid(String deptOid, Map<String, String> params, PageHelper pageHelper) throws VciBaseException;


    /**
     * 根据角色roleOid获取用户列表
     */
    List<SmUserVO> listUserByRoleOid(String roleOid, Map<String, String> params) throws VciBaseException;

    /**
     * 分页根据roleOid获取用户列表
     */
    DataGrid<SmUserVO> gridUserByRoleOid(String roleOid, Map<String, String> params, PageHelper pageHelper) throws VciBaseException;


    /**
     * 根据roleOid获取未在此角色中的用户列表
     */
    List<SmUserVO> listUserUnInRoleOid(String roleOid, Map<String, String> params) throws VciBaseException;

    /**
     * 分页根据roleOid获取未在此角色中的用户列表
     */
    DataGrid<SmUserVO> gridUserUnInRoleOid(String roleOid, Map<String, String> params, PageHelper pageHelper) throws VciBaseException;

    /**
     * 批量获取用户列表
     */
    Map<String, List<SmUserVO>> batchListUserByRoleOids(Collection<String> roleOids) throws VciBaseException;

    /**
     * 分页查询用户弹窗
     *
     * @param params   附加参数
     */
    DataGrid<SmUserVO> refGridUsers(Map<String, String> params, PageHelper pageHelper) throws VciBaseException;

    /**
     * 返回树形用户
     */
    List<Tree> refTreeUsers(TreeQueryObject treeQueryObject) throws VciBaseException;

    /**
     * 判断密码是否一致
     */
    boolean checkPasswordEqual(String password, String confirmPassword);

    /**
     * 修改用户登陆错误后修改该用户所处状态信息
     */
    boolean checkUserLock(SmUserVO vciUserVO, Integer maxWrongCount);

    /**
     * 根据用户获取密码规则的信息
     */
    SmPasswordStrategyVO getPasswordStrategyVOByUserOid(String userOid) throws VciBaseException;

    /**
     * 锁定用户
     */
    void lockUser(String userOid);

    /**
     * 解锁用户
     */
    void unLockUser(String userOid);

    /**
     * 修改密码
     */
    void changePassword(String userOid, String sourcePassword, String targetPassword) throws VciBaseException;

    /**
     * 更新用户密码输入错误次数
     */
    public void updateUserPwdWrongCount(String userOid, int wrongCount) throws VciBaseException;

    /**
     * 更新用户的最后一次登录时间为当前登录时间
     */
    public void updateUserLoginTime(String userOid) throws VciBaseException;
}
