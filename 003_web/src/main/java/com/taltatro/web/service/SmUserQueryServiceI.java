/*
 * Declares the user service contract over SmUserVO. It covers lookups by user id or oid, by
 * department and by role, paged and reference queries, and tree data. It also covers password
 * checks and changes, lock state and login tracking, create, update, delete and stop, template
 * download, import and export, and photo upload and fetch. A few methods declare PLException or a
 * bare Exception, and the rest declare no checked exception.
 */
package com.taltatro.web.service;

import com.taltatro.corba.common.PLException;
import com.taltatro.dto.SmUserDTO;
import com.taltatro.frameworkcore.pagemodel.SmUserVO;
import com.taltatro.starter.web.pagemodel.BaseResult;
import com.taltatro.starter.web.pagemodel.DataGrid;
import com.taltatro.starter.web.pagemodel.PageHelper;
import com.taltatro.starter.web.pagemodel.Tree;
import com.taltatro.starter.web.pagemodel.TreeQueryObject;

import java.io.File;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.springframework.web.multipart.MultipartFile;

public interface SmUserQueryServiceI {

    /**
     * Takes userIdStr and updateUserId, returns a boolean, and is one of the few lookups declaring
     * PLException.
     */
    boolean checkUserExist(String userIdStr, String updateUserId) throws PLException;

    SmUserVO getUserByUserId(String userId);

    List<SmUserVO> listUserByUserIds(Collection<String> userIds);

    SmUserVO getUserByUserOid(String userOid);

    List<SmUserVO> listUserByUserOids(Collection<String> userOids);

    DataGrid<SmUserVO> getDataGridUsers(Map<String, String> condition, PageHelper pageHelper);

    String getUserNameByUserId(String userId);

    String getUserNameByUserOid(String creator);

    /**
     * Both batch methods return user lists grouped under string keys and, unlike the single-key
     * forms, take no condition map.
     */
    Map<String,List<SmUserVO>> batchListUserByDeptOids(Collection<String> deptOids);

    List<SmUserVO> countSmUserByDeptOid(String deptOid, Map<String, String> condition);

    List<SmUserVO> listUserByDeptOid(String deptOid, Map<String, String> condition);

    List<SmUserVO> listUserUnInDeptOid(String deptOid, Map<String, String> condition);

    List<SmUserVO> listUserByRoleOid(String roleOid, Map<String, String> condition);

    List<SmUserVO> listUserUnInRoleOid(String roleOid, Map<String, String> condition);

    Map<String,List<SmUserVO>> batchListUserByRoleOids(Collection<String> roleOids);

    DataGrid<SmUserVO> refGridUsers(Map<String, String> condition, PageHelper pageHelper);

    List<Tree> refTreeUsers(TreeQueryObject treeQueryObject);

    List<Tree> refPersonOrgTree(TreeQueryObject treeQueryObject);

    boolean checkPasswordEqual(String userOldPw, String oldPassword);

    /**
     * checkUserLock takes the user object and a lockTime Integer; lockUser and unLockUser each
     * take one oid, and no lock method declares a checked exception.
     */
    boolean checkUserLock(SmUserVO userByUserId, Integer lockTime);

    void lockUser(String userOid);

    void unLockUser(String oid);

    /**
     * Takes the old password and the new one twice, and declares a bare Exception, so callers must
     * catch Exception itself.
     */
    boolean changePassword(String userIdStr, String oldPassword, String newPassword, String confirmPassword) throws Exception;

    /**
     * Takes an oid and an int count to store for that user.
     */
    void updateUserPwdWrongCount(String oid, int count);

    void updateUserLoginTime(String userOid);

    boolean addUser(SmUserDTO smUserDTO) throws PLException;

    boolean updateUser(SmUserDTO smUserDTO) throws PLException;

    boolean deleteUser(String[] userOids) throws PLException;

    /**
     * One call acts on an array of user oids, with the boolean lock choosing the state to set.
     */
    boolean stopUsers(String[] userOids,boolean lock) throws PLException;

    String downloadImportTemplate(String fileName);

    BaseResult importUser(File file) throws Exception;

    List<String> queryUserNameByRoleType(String roleType);

    /*根据用户类型获取用户*/
    List<SmUserVO> listUserByUserType(Integer userType) throws PLException;

    /**
     * 导出用户数据
     */
    String expUser() throws PLException;

    /**
     * Neither photo method takes a user argument, so which user they act on is not given by their
     * parameters.
     */
    boolean updateUserPhoto(MultipartFile imgFile) throws PLException;

    String getUserPhoto() throws PLException;
}
