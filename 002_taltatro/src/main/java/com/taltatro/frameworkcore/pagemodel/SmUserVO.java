/*
 * Carries one platform user's data between layers as a plain serializable bean: identity, contact
 * details, organizational links, password-policy and login bookkeeping, and display settings.
 * Several references come in pairs of a stored key or code and a translated display text. The
 * accessors do no lookup, so whoever fills the object must set both halves of each pair. Every
 * accessor only reads or writes its own field, with no validation, defaulting or conversion, and
 * no call order is required. toString reports the fields declared above it and leaves out the six
 * declared after it.
 */
package com.taltatro.frameworkcore.pagemodel;

import com.taltatro.starter.web.pagemodel.BaseModelVO;

import java.util.Date;

/**
 * Extends BaseModelVO but overrides its id accessors, so the id lives in the field declared here.
 */
public class SmUserVO extends BaseModelVO {
    /**
     * Fixed serialVersionUID, so serialized instances are matched by this value rather than by one
     * computed from the class shape. Changing it makes earlier serialized forms unreadable.
     */
    private static final long serialVersionUID = -8583106405033336802L;

    //VCI_ID
    private String id;
    //用户名称
    private String name;
    //用户类型
    private String userType;
    //用户类型（转译后）
    private String userTypeText;
    //对应人员
    private String pkPerson;
    //对应人员（转译后）
    private String pkPersonName;
    //禁用日期
    private Date disabledate;
    //电子邮箱
    private String email;
    //手机号
    private String tel;
    //RTX号
    private String rtxNo;
    //IM号
    private String IMNo;
    //部门
    private String pkDepartment;
    //部门（转译后）
    private String pkDepartmentName;
    //主岗位
    private String pkDuty;
    //主岗位（转译后）
    private String pkDutyName;
    //口令策略
    private String pkPasswordStrategy;
    //口令策略（转译后）
    private String pkPasswordStrategyName;
    //最后登录时间
    private Date lastLoginTime;
    //最后修改口令时间
    private Date lastModifyPasswordTime;
    //口令连续错误次数
    private Integer pwdWrongCount;
    //性别
    private String sex;
    //性别（转译后）
    private String sexText;
    //默认语言
    private String langCode;
    //默认语言（转译后）
    private String langCodeText;
    //是否锁定
    private boolean lockFlag;
    //用户头像
    private String photo;

    /**
     * Both getter and setter are overridden, so code holding this object as a BaseModelVO reads
     * and writes this class's own id field.
     */
    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    /**
     * Display text paired with userType. It is never computed from userType, so it stays null
     * until a caller sets it.
     */
    public String getUserTypeText() {
        return userTypeText;
    }

    public void setUserTypeText(String userTypeText) {
        this.userTypeText = userTypeText;
    }

    public String getPkPerson() {
        return pkPerson;
    }

    public void setPkPerson(String pkPerson) {
        this.pkPerson = pkPerson;
    }

    public String getPkPersonName() {
        return pkPersonName;
    }

    public void setPkPersonName(String pkPersonName) {
        this.pkPersonName = pkPersonName;
    }

    /**
     * Returns the stored Date instance itself, so a caller that mutates it also changes this
     * object.
     */
    public Date getDisabledate() {
        return disabledate;
    }

    public void setDisabledate(Date disabledate) {
        this.disabledate = disabledate;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getRtxNo() {
        return rtxNo;
    }

    public void setRtxNo(String rtxNo) {
        this.rtxNo = rtxNo;
    }

    /**
     * Under the JavaBeans naming rule, the property derived from getIMNo is IMNo, because both
     * leading letters are upper case, not iMNo.
     */
    public String getIMNo() {
        return IMNo;
    }

    public void setIMNo(String IMNo) {
        this.IMNo = IMNo;
    }

    public String getPkDepartment() {
        return pkDepartment;
    }

    public void setPkDepartment(String pkDepartment) {
        this.pkDepartment = pkDepartment;
    }

    /**
     * Like the other text fields, this name is not kept in step with pkDepartment; setting one
     * leaves the other unchanged.
     */
    public String getPkDepartmentName() {
        return pkDepartmentName;
    }

    public void setPkDepartmentName(String pkDepartmentName) {
        this.pkDepartmentName = pkDepartmentName;
    }

    public String getPkDuty() {
        return pkDuty;
    }

    public void setPkDuty(String pkDuty) {
        this.pkDuty = pkDuty;
    }

    public String getPkDutyName() {
        return pkDutyName;
    }

    public void setPkDutyName(String pkDutyName) {
        this.pkDutyName = pkDutyName;
    }

    public String getPkPasswordStrategy() {
        return pkPasswordStrategy;
    }

    public void setPkPasswordStrategy(String pkPasswordStrategy) {
        this.pkPasswordStrategy = pkPasswordStrategy;
    }

    public String getPkPasswordStrategyName() {
        return pkPasswordStrategyName;
    }

    public void setPkPasswordStrategyName(String pkPasswordStrategyName) {
        this.pkPasswordStrategyName = pkPasswordStrategyName;
    }

    public Date getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(Date lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public Date getLastModifyPasswordTime() {
        return lastModifyPasswordTime;
    }

    public void setLastModifyPasswordTime(Date lastModifyPasswordTime) {
        this.lastModifyPasswordTime = lastModifyPasswordTime;
    }

    /**
     * Boxed Integer, so null means the count was never set. Unboxing a null result into an int
     * throws NullPointerException.
     */
    public Integer getPwdWrongCount() {
        return pwdWrongCount;
    }

    public void setPwdWrongCount(Integer pwdWrongCount) {
        this.pwdWrongCount = pwdWrongCount;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getSexText() {
        return sexText;
    }

    public void setSexText(String sexText) {
        this.sexText = sexText;
    }

    public String getLangCode() {
        return langCode;
    }

    public void setLangCode(String langCode) {
        this.langCode = langCode;
    }

    public String getLangCodeText() {
        return langCodeText;
    }

    public void setLangCodeText(String langCodeText) {
        this.langCodeText = langCodeText;
    }

    /**
     * Primitive flag, so a new object reads as unlocked (false) until set.
     */
    public boolean isLockFlag() {
        return lockFlag;
    }

    public void setLockFlag(boolean lockFlag) {
        this.lockFlag = lockFlag;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    /**
     * Lists only the fields declared above this method. password, confirmPassword,
     * pkDepartmentNum, isDeptLeader, specialties and status never appear in the output.
     */
    @Override
    public String toString() {
        // String values are wrapped in single quotes and dates and numbers are not, so a null
        // string prints as 'null' and a null date as bare null.
        return "SmUserVO{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", userType='" + userType + '\'' +
                ", userTypeText='" + userTypeText + '\'' +
                ", pkPerson='" + pkPerson + '\'' +
                ", pkPersonName='" + pkPersonName + '\'' +
                ", disabledate=" + disabledate +
                ", email='" + email + '\'' +
                ", tel='" + tel + '\'' +
                ", rtxNo='" + rtxNo + '\'' +
                ", IMNo='" + IMNo + '\'' +
                ", pkDepartment='" + pkDepartment + '\'' +
                ", pkDepartmentName='" + pkDepartmentName + '\'' +
                ", pkDuty='" + pkDuty + '\'' +
                ", pkDutyName='" + pkDutyName + '\'' +
                ", pkPasswordStrategy='" + pkPasswordStrategy + '\'' +
                ", pkPasswordStrategyName='" + pkPasswordStrategyName + '\'' +
                ", lastLoginTime=" + lastLoginTime +
                ", lastModifyPasswordTime=" + lastModifyPasswordTime +
                ", pwdWrongCount=" + pwdWrongCount +
                ", sex='" + sex + '\'' +
                ", sexText='" + sexText + '\'' +
                ", langCode='" + langCode + '\'' +
                ", langCodeText='" + langCodeText + '\'' +
                ", lockFlag=" + lockFlag +
                ", photo='" + photo + '\'' +
                '}';
    }

    //口令（密文）
    private String password;
    //确认口令
    private String confirmPassword;
    //部门编号
    private String pkDepartmentNum;
    //是否部门领导（转译后）
    private String isDeptLeader;
    //专业
    private String specialties;
    //用户状态
    private short status;

    public String getPassword() {
        return password;
    }

    /**
     * Stores the value exactly as given. Nothing here encrypts it, so any encryption must happen
     * before this setter is called.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    public String getConfirmPassword() {
        return confirmPassword;
    }

    /**
     * Nothing in this class compares this value with password; any match check belongs to the
     * caller.
     */
    public void setConfirmPassword(String confirmPassword) {
        this.confirmPassword = confirmPassword;
    }

    public String getPkDepartmentNum() {
        return pkDepartmentNum;
    }

    public void setPkDepartmentNum(String pkDepartmentNum) {
        this.pkDepartmentNum = pkDepartmentNum;
    }

    /**
     * Held as a String, not a boolean, so its values are whatever text the caller puts in.
     */
    public String getIsDeptLeader() {
        return isDeptLeader;
    }

    public void setIsDeptLeader(String isDeptLeader) {
        this.isDeptLeader = isDeptLeader;
    }

    public String getSpecialties() {
        return specialties;
    }

    public void setSpecialties(String specialties) {
        this.specialties = specialties;
    }

    /**
     * Primitive short, so an unset status reads as 0.
     */
    public short getStatus() {
        return status;
    }

    public void setStatus(short status) {
        this.status = status;
    }
}
