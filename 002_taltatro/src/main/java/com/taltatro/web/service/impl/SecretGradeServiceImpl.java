/*
 * Reads and saves two on/off switches for secret grades, a user switch under key
 * "userSecuritySwith" and a machine switch under key "ipSecuritySwitch", kept as app config
 * details in the platform framework service. getSecretGradeConfig reports a switch as true only
 * when its stored value is exactly "on". saveSecretGrade first finds or creates the config
 * category that holds the details, then handles the ip switch and after it the user switch,
 * updating an existing detail or creating one when a switch is turned on. Turning the user switch
 * on also backfills a default grade into user rows that have none, through updateUserSecretGrade.
 */
package com.taltatro.web.service.impl;

import com.taltatro.corba.common.PLException;
import com.taltatro.corba.common.data.UserEntityInfo;
import com.taltatro.corba.framework.data.AppConfigCategoryInfo;
import com.taltatro.corba.framework.data.AppConfigDetailInfo;
import com.taltatro.corba.omd.etm.EnumItem;
import com.taltatro.corba.omd.etm.EnumType;
import com.taltatro.starter.web.pagemodel.BaseResult;
import com.taltatro.starter.web.util.VciBaseUtil;
import com.taltatro.starter.web.util.WebThreadLocalUtil;
import com.taltatro.web.service.SecretGradeServiceI;
import com.taltatro.web.util.PlatformClientUtil;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SecretGradeServiceImpl implements SecretGradeServiceI {
    @Autowired
    private PlatformClientUtil platformClientUtil;
    private Logger logger = LoggerFactory.getLogger(getClass());

    @Override
    public Map<String, Boolean> getSecretGradeConfig() throws PLException {
        Map<String, Boolean> returnMap = new HashMap<>();
        // Both methods take the user from the session bound to the current thread, so they need a
        // thread that has a logged-in session.
        String userId = WebThreadLocalUtil.getCurrentUserSessionInfoInThread().getUserId();
        UserEntityInfo userEntityInfo = new UserEntityInfo(userId, "");
        AppConfigDetailInfo userConfigDetail = platformClientUtil.getFrameworkService().getAppConfigDetailByKey("userSecuritySwith", userEntityInfo);
        AppConfigDetailInfo ipConfigDetail = platformClientUtil.getFrameworkService().getAppConfigDetailByKey("ipSecuritySwitch", userEntityInfo);
        // The comparison is written on the literal, so a null value, "off" or "ON" all give false.
        if ("on".equals(userConfigDetail.value)) {
            returnMap.put("userSecuritySwith", true);
        } else {
            returnMap.put("userSecuritySwith", false);
        }
        if ("on".equals(ipConfigDetail.value)) {
            returnMap.put("ipSecuritySwitch", true);
        } else {
            returnMap.put("ipSecuritySwitch", false);
        }
        return returnMap;
    }

    @Override
    public BaseResult saveSecretGrade(Map<String, Boolean> secretGradeMap) {
        // Null maps are rejected. A missing key reads as false, so a switch left out of the map is
        // treated as a request to turn it off.
        VciBaseUtil.alertNotNull(secretGradeMap, "密级配置对象");
        Boolean userSecuritySwith = secretGradeMap.getOrDefault("userSecuritySwith", false);
        Boolean ipSecuritySwitch = secretGradeMap.getOrDefault("ipSecuritySwitch", false);
        try {
            String userId = WebThreadLocalUtil.getCurrentUserSessionInfoInThread().getUserId();
            UserEntityInfo userEntityInfo = new UserEntityInfo(userId, "");
            // Linear scan for the category by its fixed name. The first match wins, and the id
            // stays empty when nothing matches.
            AppConfigCategoryInfo[] categorys = platformClientUtil.getFrameworkService().getAppConfigCategorys(userEntityInfo);
            String secretGradeCategoryId = "";
            for (int i = 0; i < categorys.length; i++) {
                if ("系统密级配置".equals(categorys[i].name)) {
                    secretGradeCategoryId = categorys[i].id;
                    break;
                }
            }
            // The empty id means the scan found no category. One is created, and the id that save
            // returns is used for any detail created below.
            if ("".equals(secretGradeCategoryId)) {
                AppConfigCategoryInfo categoryObj = new AppConfigCategoryInfo();
                categoryObj.name = "系统密级配置";
                categoryObj.desc = "系统密级配置";
                secretGradeCategoryId = platformClientUtil.getFrameworkService().saveAppConfigCategory(categoryObj, userEntityInfo);
            }
            AppConfigDetailInfo userConfigDetail = platformClientUtil.getFrameworkService().getAppConfigDetailByKey("userSecuritySwith", userEntityInfo);
            AppConfigDetailInfo ipConfigDetail = platformClientUtil.getFrameworkService().getAppConfigDetailByKey("ipSecuritySwitch", userEntityInfo);

            // An existing record is recognised by a non-null, non-empty id and is updated in
            // place. A false update result stops the method, and no later switch is processed.
            if (ipSecuritySwitch) {
                if (ipConfigDetail.id != null && !"".equals(ipConfigDetail.id)) {
                    ipConfigDetail.value = "on";
                    boolean res = platformClientUtil.getFrameworkService().updateAppConfigDetail(ipConfigDetail, userEntityInfo);
                    System.out.println("ip配置修改结果-------" + res);
                    if (!res) {
                        return BaseResult.fail("保存配置失败");
                    }
                } else {
                    // With no stored record, a new detail is built with the key, the value "on"
                    // and the category id. The string returned by save is only printed and is not
                    // checked.
                    ipConfigDetail = new AppConfigDetailInfo();
                    ipConfigDetail.key = "ipSecuritySwitch";
                    ipConfigDetail.value = "on";
                    ipConfigDetail.name = "机器密级停启";
                    ipConfigDetail.desc = "value值为on时代表机器密级开启，值为其他或者不配置时代表不开启。";
                    ipConfigDetail.categoryId = secretGradeCategoryId;
                    String res = platformClientUtil.getFrameworkService().saveAppConfigDetail(ipConfigDetail, userEntityInfo);
                    System.out.println("ip配置保存结果-------" + res);
                }
            } else {
                // When a switch is turned off and no record exists, nothing is written, because a
                // missing detail already reads as off.
                if (ipConfigDetail.id != null && !"".equals(ipConfigDetail.id)) {
                    ipConfigDetail.value = "off";
                    if (!platformClientUtil.getFrameworkService().updateAppConfigDetail(ipConfigDetail, userEntityInfo)) {
                        return BaseResult.fail("保存配置失败");
                    }
                }
            }

            if (userSecuritySwith) {
                if (userConfigDetail.id != null && !"".equals(userConfigDetail.id)) {
                    userConfigDetail.value = "on";
                    boolean res = platformClientUtil.getFrameworkService().updateAppConfigDetail(userConfigDetail, userEntityInfo);
                    System.out.println("user配置修改结果-------" + res);
                    if (!res) {
                        return BaseResult.fail("保存配置失败");
                    }
                } else {
                    userConfigDetail = new AppConfigDetailInfo();
                    userConfigDetail.key = "userSecuritySwith";
                    userConfigDetail.value = "on";
                    userConfigDetail.name = "用户密级停启";
                    userConfigDetail.categoryId = secretGradeCategoryId;
                    userConfigDetail.desc = "value值为on时代表用户密级开启，值为其他或者不配置时代表不开启。";
                    String res = platformClientUtil.getFrameworkService().saveAppConfigDetail(userConfigDetail, userEntityInfo);
                    System.out.println("user配置保存结果-------" + res);
                }
                // The backfill runs only when the user switch is on. Its exceptions reach the
                // catch below and give a fail result, but the config changes saved earlier in this
                // call remain.
                updateUserSecretGrade();
            } else {
                if (userConfigDetail.id != null && !"".equals(userConfigDetail.id)) {
                    userConfigDetail.value = "off";
                    boolean res = platformClientUtil.getFrameworkService().updateAppConfigDetail(userConfigDetail, userEntityInfo);
                    System.out.println("user配置修改结果-------" + res);
                    if (!res) {
                        return BaseResult.fail("保存配置失败");
                    }
                }
            }
            return BaseResult.success("保存配置成功");
        } catch (Exception e) {
            String errorLog = "保存配置失败，原因：" + VciBaseUtil.getExceptionMessage(e);
            logger.error(errorLog);
            return BaseResult.fail(errorLog);
        }
    }


    /**
     * <p>Title: updateUserSecretGrade </p>
     * <p>Description: 更新用户表中密级字段为用户未设置密级的用户 </p>
     *
     * @throws PLException
     */
    private void updateUserSecretGrade() throws PLException {
        // Picks the smallest numeric value among the "usersecurityenum" items, or 10 when there
        // are none. For values "30", "10", "20": grade starts at 30, stays 30, drops to 10, then
        // stays 10 because 10 < 20. A non-numeric value throws NumberFormatException.
        EnumType enumType = platformClientUtil.getEnumService().getEnumTypeByName("usersecurityenum");
        EnumItem[] children = enumType.items;
        int grade = 10;
        if (children.length > 0) {
            grade = Integer.parseInt(children[0].value);
            for (int i = 0; i < children.length; i++) {
                EnumItem child = children[i];
                if (grade >= Integer.parseInt(child.value)) {
                    grade = Integer.parseInt(child.value);
                }
            }
        }
        // Only users whose plsecretgrade is null are changed. Because grade is an int, the
        // concatenated literal holds only digits.
        String updateSql = "update pluser set plsecretgrade = '" + grade + "' where plsecretgrade is null";
        platformClientUtil.getBOFService().executeUpdateSql(updateSql);
    }
}
