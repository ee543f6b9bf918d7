/*
 * Converts user, department and role objects from the client library into the framework's
 * page-model VOs, and carries, per constant, a map from VO attribute names to platform table
 * columns. Each constant's constructor parses one embedded JSON text and keeps the sub-object
 * named by its key in the public jsonObject field, so USER_FIELD_MAP.jsonObject maps 'id' to
 * 'plusername'. The converters do not read that map but agree with it: the department converter
 * fills id from getNum, and the department map sends 'id' to 'plnum'. Each array method allocates
 * a result of equal length and fills each slot through the matching single-object method.
 */
package com.taltatro.frameworkcore.enumpck;

import com.alibaba.fastjson.JSONObject;
import com.taltatro.client.common.objects.DeptObject;
import com.taltatro.client.common.objects.RoleObject;
import com.taltatro.client.common.objects.UserObject;
import com.taltatro.frameworkcore.pagemodel.OrgDepartmentVO;
import com.taltatro.frameworkcore.pagemodel.SmRoleVO;
import com.taltatro.frameworkcore.pagemodel.SmUserVO;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

public enum DataObjectEnum {

    /**
     * Each key must match a name directly inside 'compatibility' in jsonObjecttr; all four are
     * present there, so each constant ends up with a non-null map.
     */
    USER_FIELD_MAP("user-table-field-map"),DEPT_FIELD_MAP("dept-table-field-map"),ROLE_FIELD_MAP("role-table-field-map"),FUNCTION_FIELD_MAP("function-table-field-map");
    /**
     * Public and not final, so all callers share the one map a constant holds, and a change made
     * by any caller is seen by every other.
     */
    public JSONObject jsonObject;

    DataObjectEnum(String key){
        // jsonObjecttr is declared further down, but instance field initializers run before the
        // constructor body, so the string is already set here; each of the four constants parses
        // its own copy of the same text.
        Object parse = JSONObject.parse(jsonObjecttr);
        if(parse instanceof JSONObject){
            JSONObject tt = (JSONObject)parse;
            // If any level is missing or of another type, the checks skip the assignment and
            // jsonObject stays null rather than an exception being thrown.
            Object object = tt.get("compatibility");
            if (object instanceof JSONObject) {
                JSONObject jsonObject2 = (JSONObject) object;
                if (jsonObject2 instanceof JSONObject) {
                    // get returns null for an absent key; the cast relies on the nested value
                    // having been parsed as a JSONObject, as each map in the text is.
                    jsonObject = (JSONObject)jsonObject2.get(key);
                }
            }
        }
    }


    // 属性名与平台表字段名的对应关系
    private String jsonObjecttr =
                "{'compatibility':" +
                        "{'user-table-field-map':" + "" +
                                "{'oid':'pluid'," +
                                "'id':'plusername'," +
                                "'name':'pltruename'," +
                                "'password':'plpassword'," +
                                "'usertype':'plusertype'," +
                                "'email':'plemail'," +
                                "'description':'pldesc'," +
                                "'creator':'plcreateuser'," +
                                "'createtime':'plcreatetime'," +
                                "'lastmodifier':'plupdateuser'," +
                                "'lastmodifytime':'plupdatetime'," +
                                "'secretgrade':'plsecretgrade'}," +
                                "" +
                        "'role-table-field-map':{" +
                                "'oid':'pluid'," +
                                "'name':'plname'," +
                                "'description':'pldesc'," +
                                "'creator':'plcreateuser'," +
                                "'createtime':'plcreatetime'," +
                                "'lastmodifier':'plupdateuser'," +
                                "'lastmodifytime':'plupdatetime'}," +
                                "" +
                                "'dept-table-field-map':{" +
                                "'oid':'pluid'," +
                                "'id':'plnum'," +
                                "'name':'plname'," +
                                "'pkfatherdepartment':'plparentuid'," +
                                "'description':'pldesc'," +
                                "'creator':'plcreateuser'," +
                                "'createtime':'plcreatetime'," +
                                "'lastmodifier':'plupdateuser'," +
                                "'lastmodifytime':'plupdatetime'}," +
                                "'function-table-field-map':{" +
                                "'oid':'ploid'," +
                                "'id':'plmoduleno'," +
                                "'name':'plname'," +
                                "'logname':'plaliasname'," +
                                "'parentfunctionid':'plparentid'}"+
                        "}" +
                        "}" ;

    /**
     *  CollUserObject ---》 SmUserVO
     * @param userObjects
     * @return
     */
    public SmUserVO[] changeUserObjectToSmUserVOs( UserObject[] userObjects){
        // A null array throws NullPointerException at length; an empty array gives an empty
        // result.
        SmUserVO[] smUserVOs = new SmUserVO[userObjects.length];
        for(int i =0 ; i < userObjects.length ; i ++){
            // A null element throws when the single-object method reads its fields.
            smUserVOs[i] = changeUserObjectToSmUserVO(userObjects[i]);
        }
        return smUserVOs;
    }
    public SmUserVO changeUserObjectToSmUserVO(UserObject userObject){
        SmUserVO smUserVO = new SmUserVO();
        // The business type name is fixed to user; the department and role converters use pldept
        // and plrole.
        smUserVO.setBtmname("user");
        smUserVO.setOid(userObject.getId());
        smUserVO.setId(userObject.getUserName());
        smUserVO.setName(userObject.getTrueName());
        // The numeric user type becomes its decimal string, and only 1 gets the administrator
        // label; any other value, such as 0 or 2, gets the ordinary-user label.
        smUserVO.setUserType(userObject.getUserType() + "");
        if(userObject.getUserType() == 1){
            smUserVO.setUserTypeText("管理员用户");
        }else{
            smUserVO.setUserTypeText("普通用户");
        }
        // Up to the photo, every field except email, description, password change time and lock
        // flag is filled with a fixed value (empty string, null or zero) rather than read from
        // userObject.
        smUserVO.setPkPersonName("");
        smUserVO.setPkPerson("");
        smUserVO.setDisabledate(null);
        smUserVO.setEmail(userObject.getEmail());
        smUserVO.setDescription(userObject.getDesc());
        smUserVO.setTel(null);
        smUserVO.setRtxNo(null);
        smUserVO.setIMNo(null);
        smUserVO.setPkDepartment(null);
        smUserVO.setPkDepartmentName(null);
        smUserVO.setPkDuty(null);
        smUserVO.setPkDutyName(null);
        smUserVO.setPkPasswordStrategy(null);
        smUserVO.setPkPasswordStrategyName(null);
        smUserVO.setLastLoginTime(null);
        smUserVO.setLastModifyPasswordTime(new Date(userObject.getPwdUpdateTime()));
        smUserVO.setPwdWrongCount(0);
        smUserVO.setSex(null);
        smUserVO.setSexText(null);
        smUserVO.setLangCode(null);
        smUserVO.setLangCodeText(null);
        // lockFlag is true only for status 1; every other status maps to false.
        smUserVO.setLockFlag(userObject.getStatus() == 1);
        smUserVO.setPhoto(null);
        smUserVO.setCreator(userObject.getCreateUser());
        // The creation time is formatted to whole seconds and parsed back, which drops the
        // milliseconds: a Date at 90061999 ms comes back as 90061000 ms. The other timestamps keep
        // their milliseconds.
        smUserVO.setCreateTime(ChangeStrToDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(userObject.getCreateTime()))));
        smUserVO.setLastModifier(userObject.getUpdateUser());
        smUserVO.setLastModifyTime(new Date(userObject.getUpdateTime()));

        return smUserVO;
    }


    // collDeptObject  ---》 OrgDepartmentVO
    public OrgDepartmentVO[] changeDeptObjectToOrgDepartmentVOs(DeptObject[] deptObjects){
        OrgDepartmentVO[] departmentVOs = new OrgDepartmentVO[deptObjects.length];
        for(int i = 0 ; i < deptObjects.length ; i ++){
            departmentVOs[i] = changeDeptObjectToOrgDepartmentVO(deptObjects[i]);
        }
        return departmentVOs;
    }
    public OrgDepartmentVO changeDeptObjectToOrgDepartmentVO(DeptObject deptObject){
        OrgDepartmentVO departmentVOs = new OrgDepartmentVO();
        departmentVOs.setBtmname("pldept");
        departmentVOs.setOid(deptObject.getId());
        // Oid comes from getId and the business id from getNum, in line with 'id' to 'plnum' in
        // the department field map.
        departmentVOs.setId(deptObject.getNum());
        departmentVOs.setName(deptObject.getName());
        departmentVOs.setPkFatherDepartment(deptObject.getParentId());
        departmentVOs.setDescription(deptObject.getDescription());
        departmentVOs.setCreator(deptObject.getCreateUser());
        departmentVOs.setCreateTime(new Date(deptObject.getCreateTime()));
        departmentVOs.setLastModifier(deptObject.getUpdateUser());
        departmentVOs.setLastModifyTime(new Date(deptObject.getUpdateTime()));
        // The numeric status is stored as its decimal string in the lifecycle field, so 0 becomes
        // "0".
        departmentVOs.setLcStatus(deptObject.getStatus() + "");
        return departmentVOs;
    }

    // collRoleObject ---》 SmRoleVO
    public SmRoleVO[] changeRoleObjectToSmRoleVOs(RoleObject[] objects){
        SmRoleVO[] smRoleVOs = new SmRoleVO[objects.length];
        for (int i = 0 ; i < objects.length ; i ++){
            smRoleVOs[i] = changeRoleObjectToSmRoleVO(objects[i]);
        }
        return smRoleVOs;
    }
    public SmRoleVO changeRoleObjectToSmRoleVO(RoleObject object){
        SmRoleVO smRoleVO = new SmRoleVO();
        // Only oid, name, description and the audit fields are set; no business id is filled, in
        // line with the role field map having no 'id' entry.
        smRoleVO.setOid(object.getId());
        smRoleVO.setName(object.getName());
        smRoleVO.setDescription(object.getDescription());
        smRoleVO.setCreator(object.getCreateUser());
        smRoleVO.setCreateTime(new Date(object.getCreateTime()));
        smRoleVO.setLastModifier(object.getUpdateUser());
        smRoleVO.setBtmname("plrole");
        smRoleVO.setLastModifyTime(new Date(object.getUpdateTime()));
        return smRoleVO;
    }

   private Date ChangeStrToDate(String strDate) {
        // A new formatter on each call means no SimpleDateFormat instance is shared between
        // threads. The pattern must match the one used for formatting in the user converter, or
        // parsing fails.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        ParsePosition pos = new ParsePosition(0);
        // This parse overload returns null instead of throwing when the text does not match, so an
        // input in any other format yields a null creation time.
        Date strtodate = formatter.parse(strDate, pos);
        return strtodate;
    }

}
