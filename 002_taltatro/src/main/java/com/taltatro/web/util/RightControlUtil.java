/*
 * Decides which platform users are privileged and which functions a user may see. The admin,
 * developer and root user names are read from the framework service's configuration on first use
 * and cached per instance; the is-checks compare a user name against them. Function visibility
 * combines the user's role rights, the child functions fetched under a parent id and the
 * function-right switch. getRoleRightByUserName returns rights in the form
 * getAllChildrenFunctionsByUserName takes, and that method groups the visible functions by their
 * parent id. Remote failures are caught and logged or printed, then turned into default results
 * rather than thrown.
 */
package com.taltatro.web.util;

import com.taltatro.corba.common.PLException;
import com.taltatro.corba.framework.data.FunctionInfo;
import com.taltatro.corba.framework.data.RoleInfo;
import com.taltatro.corba.framework.data.RoleRightInfo;
import com.taltatro.starter.web.pagemodel.SessionInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class RightControlUtil {

    private static final Logger log = LoggerFactory.getLogger(RightControlUtil.class);

    @Resource
    private PlatformClientUtil platformClientUtil;
    /**
     * Configuration keys for the three special user names; each matching name field stays null
     * until its first successful read.
     */
    private static String userAdminEnum="user.admin";
    private String userNameAdmin = null;

    private static String userDeveloperEnum="user.developer";
    private String userNameDeveloper = null;

    private  String userNameRoot = null;
    private static String userRootEnum="user.rooter";

    /**
     * userName must not be null; a special name that could not be read stays null and so matches
     * no one.
     */
    public boolean isAdmin(String userName) {
        return userName.equals(getUserNameAdmin(userAdminEnum));
    }

    public boolean isDeveloper(String userName) {
        return userName.equals(getUserNameDeveloper(userDeveloperEnum));
    }

    public boolean isRoot(String userName){
        return userName.equals(getUserNameRoot(userRootEnum));
    }

    public  boolean isAdminOrDeveloperOrRoot(String userName){
        return isAdmin(userName)||isDeveloper(userName)||isRoot(userName);
    }

    /**
     * Double-checked lazy load under the class-wide lock that all three name getters share. Once a
     * value is cached, the key argument is ignored; a failed read leaves null, so the next call
     * tries again.
     */
    public  String getUserNameAdmin(String key) {
        if (userNameAdmin == null) {
            synchronized (RightControlUtil.class) {
                if (userNameAdmin == null) {
                    try {
                        userNameAdmin = platformClientUtil.getFrameworkService().getConfigValue(key);
                    } catch (PLException e) {
                        log.error(e.code, e.messages);
                    }
                }
            }
        }
        return userNameAdmin;

    }

    /**
     * Same lazy load and retry rule as getUserNameAdmin.
     */
    public String getUserNameDeveloper(String key) {
        if (userNameDeveloper == null) {
            synchronized (RightControlUtil.class) {
                if (userNameDeveloper == null) {
                    try {
                        userNameDeveloper = platformClientUtil.getFrameworkService().getConfigValue(key);
                    } catch (PLException e) {
                        log.error(e.code, e.messages);
                    }
                }
            }
        }
        return userNameDeveloper;
    }

    public String getUserNameRoot(String key) {
        if (userNameRoot == null) {
            synchronized (RightControlUtil.class) {
                if (userNameRoot == null) {
                    try {
                        userNameRoot = platformClientUtil.getFrameworkService().getConfigValue(key);
                    } catch (PLException e) {
                        log.error(e.code, e.messages);
                    }
                }
            }
        }
        return userNameRoot;
    }

    /**
     * True when any role of the session's user has, ignoring case, the name of the system,
     * security or audit administrator role; a failed role fetch answers false.
     */
    public boolean isThreeAdminCurUser(){
        SessionInfo sessionInfo = WebUtil.getCurrentUserSessionInfoNotException();
        try {
            RoleInfo[] roles =platformClientUtil.getFrameworkService().fetchRoleInfoByUserId(sessionInfo.getUserOid());
            for (RoleInfo role : roles) {
                if(role.name.equalsIgnoreCase("系统管理员")){
                    return  true;
                }else if(role.name.equalsIgnoreCase("安全管理员")){
                    return  true;
                }else if(role.name.equalsIgnoreCase("审计管理员")){
                    return  true;
                }
            }
            return false;
        } catch (PLException e) {
            e.printStackTrace();
            return false;
        }

    }

    public  RoleRightInfo[] getRoleRightByUserName(String userName) {
        // Starts as an empty array, so a failed fetch returns no rights rather than null.
        RoleRightInfo[] roleRightByUserName = new RoleRightInfo[0];
        try {
            roleRightByUserName =platformClientUtil.getFrameworkService().getRoleRightByUserName(userName);
        } catch (PLException e) {
            e.printStackTrace();
            log.error(e.code,e.messages);
        }
        return roleRightByUserName;
    }

    public Map<String, List<FunctionInfo>> getAllChildrenFunctionsByUserName(String parentId, String userName, RoleRightInfo[] userRoleRights) {

        // Groups the rights by function id in first-seen order; every list created here gets an
        // entry, so a present key always means at least one right. userRoleRights must not be
        // null.
        Map<String, List<RoleRightInfo>> mapRight = new LinkedHashMap<String, List<RoleRightInfo>>();
        for (int i = 0; i < userRoleRights.length; i++) {
            RoleRightInfo right = userRoleRights[i];
            List<RoleRightInfo> lstRight = null;
            if (mapRight.containsKey(right.funcId)) {
                lstRight = mapRight.get(right.funcId);
            } else {
                lstRight = new ArrayList<RoleRightInfo>();
            }
            lstRight.add(right);
            mapRight.put(right.funcId, lstRight);
        }

        FunctionInfo[] AllFunction =getFunctionsByParentId(parentId, userName);
        Map<String, List<FunctionInfo>> map = new LinkedHashMap<String, List<FunctionInfo>>();
        // A failed function fetch yields null, which becomes an empty map.
        if (AllFunction == null) {
            return map;
        }

        // Developers and admins see everything, as does everyone when the switch is off; the
        // switch is read again from the framework service on every call.
        boolean isAllShow = isDeveloper(userName) || isAdmin(userName) || !(isFunctionSwithOn());
        boolean isHasRight = false;
        for (int i = 0; i < AllFunction.length; i++) {
            FunctionInfo func = AllFunction[i];
            isHasRight = false;
            //如果是开发者、系统管理员或者系统功能权限开关关闭时，全部显示
            if (isAllShow) {
                isHasRight = true;
            } else {
                List<RoleRightInfo> lstRight = null;
                if (mapRight.containsKey(func.id)) {
                    lstRight = mapRight.get(func.id);
                }
                if (lstRight == null) {
                    isHasRight = false;
                } else if (lstRight.size() > 0) {
                    isHasRight = true;
                }
            }
            // Kept functions are grouped under their own parentId. For example, rights for A and
            // B, with fetched functions A and C both under P, give {P: [A]} when checks apply and
            // {P: [A, C]} when everything is shown.
            if (isHasRight) {
                String cparentId = func.parentId;
                List<FunctionInfo> lstFunc = null;
                if (map.containsKey(cparentId)) {
                    lstFunc = map.get(cparentId);
                } else {
                    lstFunc = new ArrayList<FunctionInfo>();
                }
                lstFunc.add(func);

                map.put(cparentId, lstFunc);
            }
        }
        return map;
    }

    public FunctionInfo[] getFunctionsByParentId(String parentId, String userName) {
        FunctionInfo[] funcObjs = null;
        try {
            // Developers pass true to the framework's child-function query and everyone else
            // passes false; on PLException null is returned.
            if(isDeveloper(userName)){
                funcObjs=platformClientUtil.getFrameworkService().getChildrenFunctionsByParentId(parentId,true);
            }else{
                funcObjs=platformClientUtil.getFrameworkService().getChildrenFunctionsByParentId(parentId,false);
            }

        } catch (PLException e) {
            e.printStackTrace();
            log.error(e.code,e.messages);
        }
        return funcObjs;
    }

    public  boolean isFunctionSwithOn() {
        String functionRightSwith = null;
        try {
            functionRightSwith = platformClientUtil.getFrameworkService().getConfigValue("function.right.swith");
        } catch (PLException e) {
            e.printStackTrace();
            log.error(e.code,e.messages);
            return true;
        }
        // Only "on", in any case, enables the checks. A missing value means off, so every function
        // is shown; a failed read keeps the checks on. The value is read on every call.
        if (functionRightSwith != null && "on".equalsIgnoreCase(functionRightSwith)) {
            return true;
        }
        return false;
    }
}
