/*
 * Each constant carries a field map that pairs VO property names with table column names for
 * users, departments, roles or functions, read from an embedded JSON text when the enum is built.
 * The enum also provides converters from the platform UserObject, DeptObject and RoleObject
 * records to the page VOs. The converters never read the field map, so any constant converts any
 * record type in the same way. All date strings go through the one parser ChangeStrToDate, which
 * uses a fixed pattern.
 */
package com.taltatro.frameworkcore.enumpck;

import com.alibaba.fastjson.JSONObject;
import com.taltatro.frameworkcore.pagemodel.OrgDepartmentVO;
import com.taltatro.frameworkcore.pagemodel.SmRoleVO;
import com.taltatro.frameworkcore.pagemodel.SmUserVO;
import com.taltatro.rmip.framework.client.systemConfig.object.DeptObject;
import com.taltatro.rmip.framework.client.systemConfig.object.RoleObject;
import com.taltatro.rmip.framework.client.systemConfig.object.UserObject;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 属性与数据表字段的映射，以及平台对象到页面对象的转换
 **/
public enum DataObjectEnum {

    /**
     * Each constant's argument is a key inside the 'compatibility' object of jsonObjecttr; for
     * example, USER_FIELD_MAP selects the map in which 'oid' pairs with 'pluid' and 'id' with
     * 'plusername'.
     */
    USER_FIELD_MAP("user-table-field-map"),DEPT_FIELD_MAP("dept-table-field-map"),ROLE_FIELD_MAP("role-table-field-map"), FUNCTION_FIELD_MAP("function-table-field-map");

    /**
     * Public and mutable. It stays null when the text does not parse to an object or when
     * 'compatibility' is not an object; otherwise it is assigned once per constant while the enum
     * class initializes.
     */
    public JSONObject jsonObject;
    DataObjectEnum(String key){
        // jsonObjecttr already holds its text here, because instance field initializers run before
        // the constructor body. The text is parsed again for each of the four constants.
        Object parse = JSONObject.parse(jsonObjecttr);
        if(parse instanceof JSONObject){
            JSONObject tt = (JSONObject) parse;
            Object object = tt.get("compatibility");
            if(object instanceof JSONObject){
                JSONObject jsonObject2 =(JSONObject) object;
                if(jsonObject2 instanceof JSONObject){
                    jsonObject = (JSONObject) jsonObject2.get(key);
                }
            }
        }
    }
    /**
     * Each nested map runs from a lower-case VO property name to a column name; the function map
     * uses 'ploid' for oid, while the other three use 'pluid'.
     */
    private String jsonObjecttr = "{'compatibility':{'user-table-field-map':{'oid':'pluid','id':'plusername','name':'pltruename','password':'plpassword','usertype':'plusertype','email':'plemail','description':'pldesc','creator':'plcreateuser','createtime':'plcreatetime','lastmodifier':'plupdateuser','lastmodifytime':'plupdatetime','secretgrade':'plsecretgrade'},'role-table-field-map':{'oid':'pluid','name':'plname','description':'pldesc','creator':'plcreateuser','createtime':'plcreatetime','lastmodifier':'plupdateuser','lastmodifytime':'plupdatetime'},'dept-table-field-map':{'oid':'pluid','id':'plnum','name':'plname','pkfatherdepartment':'plparentuid','description':'pldesc','creator':'plcreateuser','createtime':'plcreatetime','lastmodifier':'plupdateuser','lastmodifytime':'plupdatetime'},'function-table-field-map':{'oid':'ploid','id':'plmoduleno','name':'plname','logname':'plaliasname','parentfunctionid':'plparentid'}}}";

    /**
     * Converts element by element into an array of the same length, so result index i always comes
     * from input index i; an empty input gives an empty array.
     */
    public SmUserVO[] changeUserObjectToSmUserVOs(UserObject[] userObjects){
        SmUserVO [] smUserVOs = new SmUserVO[userObjects.length];
        for (int i = 0; i < userObjects.length; i++) {
            smUserVOs[i] = changeUserObjectToSmUserVO(userObjects[i]);
        }
        return smUserVOs;
    }

    /**
     * Copies the fields the platform record has and sets every other VO field explicitly to null,
     * an empty string or zero, so callers always get the same shape; btmname is always "user".
     */
    public SmUserVO changeUserObjectToSmUserVO(UserObject userObject){
        SmUserVO smUserVO = new SmUserVO();

        smUserVO.setBtmname("user");

        smUserVO.setOid(userObject.getId());
        smUserVO.setId(userObject.getUserName());
        smUserVO.setName(userObject.getTrueName());
        // Concatenation turns the byte into its decimal text, so a userType of 1 becomes "1".
        smUserVO.setUserType(userObject.getUserType()+"");

        // Only the byte value 1 gets the administrator label; any other value, such as 0 or 2,
        // gets the ordinary-user label.
        if(userObject.getUserType()==(byte)1){
            smUserVO.setUserTypeText("管理员用户");
        }
        else{
            smUserVO.setUserTypeText("普通用户");
        }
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

        smUserVO.setLastModifyPasswordTime(ChangeStrToDate(userObject.getPwdUpdateTime()));
        // The record has no wrong-password count, so it is reported as 0 rather than left null.
        smUserVO.setPwdWrongCount(0);

        smUserVO.setSex(null);
        smUserVO.setSexText(null);
        smUserVO.setLangCode(null);
        smUserVO.setLangCodeText(null);
        // lockFlag is true only when the status equals 1; any other status reads as unlocked.
        smUserVO.setLockFlag(userObject.getStatus()==(byte)1);
        smUserVO.setPhoto(null);

        smUserVO.setCreator(userObject.getCreateUser());
        smUserVO.setCreateTime(ChangeStrToDate(userObject.getCreateTime()));
        smUserVO.setLastModifier(userObject.getUpdateUser());
        smUserVO.setLastModifyTime(ChangeStrToDate(userObject.getUpdateTime()));


        return smUserVO;
    }

    public OrgDepartmentVO[] changeDeptObjectToOrgDepartmentVOs(DeptObject[] deptObjects){
        OrgDepartmentVO[] departmentVOs = new OrgDepartmentVO[deptObjects.length];
        for (int i = 0; i < deptObjects.length; i++) {
            departmentVOs[i] = changeDeptObjectToOrgDepartmentVO(deptObjects[i]);
        }
        return departmentVOs;
    }

    /**
     * The platform id becomes the oid, num becomes the VO id, and parentId becomes
     * pkFatherDepartment; btmname is fixed to "pldept".
     */
    public OrgDepartmentVO changeDeptObjectToOrgDepartmentVO(DeptObject deptObject){
        OrgDepartmentVO departmentVOs = new OrgDepartmentVO();
        departmentVOs.setBtmname("pldept");
        departmentVOs.setOid(deptObject.getId());
        departmentVOs.setId(deptObject.getNum());
        departmentVOs.setName(deptObject.getName());
        departmentVOs.setPkFatherDepartment(deptObject.getParentId());
        departmentVOs.setDescription(deptObject.getDescription());
        departmentVOs.setCreator(deptObject.getCreateUser());
        departmentVOs.setCreateTime(ChangeStrToDate(deptObject.getCreateTime()));
        departmentVOs.setLastModifier(deptObject.getUpdateUser());
        departmentVOs.setLastModifyTime(ChangeStrToDate(deptObject.getUpdateTime()));
        // Concatenation turns whatever getStatus returns into its string form for lcStatus.
        departmentVOs.setLcStatus(deptObject.getStatus()+"");
        return departmentVOs;
    }

    public SmRoleVO[] changeRoleObjectToSmRoleVOs(RoleObject[] objects) {

        SmRoleVO[] smRoleVOs = new SmRoleVO[objects.length];
        for (int i = 0; i < objects.length; i++) {
            smRoleVOs[i] = changeRoleObjectToSmRoleVO(objects[i]);
        }
        return smRoleVOs;
    }

    /**
     * Only the oid, name, description and the audit fields are copied; the VO id is left as
     * constructed, and btmname is fixed to "plrole".
     */
    public SmRoleVO changeRoleObjectToSmRoleVO(RoleObject object){
        SmRoleVO smRoleVO = new SmRoleVO();
        smRoleVO.setOid(object.getId());
        smRoleVO.setName(object.getName());
        smRoleVO.setDescription(object.getDescription());
        smRoleVO.setCreator(object.getCreateUser());
        smRoleVO.setCreateTime(ChangeStrToDate(object.getCreateTime()));
        smRoleVO.setLastModifier(object.getUpdateUser());
        smRoleVO.setBtmname("plrole");
        smRoleVO.setLastModifyTime(ChangeStrToDate(object.getUpdateTime()));
        return smRoleVO;
    }

    /**
     * A new SimpleDateFormat is made on each call because the class keeps mutable parse state, and
     * sharing one instance would mix up concurrent conversions. Parsing with a ParsePosition
     * returns null instead of throwing when the text does not match, so a value with '/'
     * separators gives a null date. Text that matches year-month-day hour:minute:second is read in
     * the default time zone, and characters after the seconds are ignored.
     */
    private Date ChangeStrToDate(String strDate){
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        ParsePosition pos = new ParsePosition(0);
        Date strtodate = formatter.parse(strDate, pos);
        return strtodate;
    }
}
