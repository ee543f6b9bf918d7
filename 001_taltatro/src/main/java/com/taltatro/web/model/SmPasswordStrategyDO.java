/*
 * Holds one password policy: minimum and maximum length, days until expiry and days of reminder,
 * retry count, lock time, a default flag, required character settings, and creator and modifier
 * audit fields. It implements Serializable directly instead of extending BaseModel, so oid, name
 * and the audit fields are declared here. Each persisted field names its column explicitly through
 * @Column. requireCharType is the one field marked @Transient and has no column.
 */
package com.taltatro.web.model;

import com.taltatro.starter.web.annotation.Column;
import com.taltatro.starter.web.annotation.Transient;
import com.taltatro.starter.web.annotation.VciFieldType;
import com.taltatro.starter.web.enumpck.VciFieldTypeEnum;

import java.io.Serializable;
import java.util.Date;

@Transient
public class SmPasswordStrategyDO implements Serializable{
    /**
     * Java serialization compares this value when reading a stored instance, so changing it makes
     * earlier serialized instances unreadable.
     */
    private static final long serialVersionUID = 1842086455967473167L;
    @Column(name = "pluid")
    private String oid;
    @Column(name = "pname")
    private String name;
    @Column(name = "PLDESC")
    private String description;
    /**
     * Both length limits are declared greater than zero, but nothing here checks that minLength is
     * at most maxLength.
     */
    @Column(range = ">0", name = "plength")
    private Integer minLength;
    @Column(range = ">0", name = "PLMAXLENGTH")
    private Integer maxLength;
    /**
     * Expiry and reminder days are each declared greater than zero. Nothing here checks how the
     * two relate to each other.
     */
    @Column(range = ">0", name = "POVERDUEDAY")
    private Integer validDay;
    @Column(range = ">0", name = "PREMINDDAY")
    private Integer remindDay;
    /**
     * Retry count and lock time are declared greater than zero. Both are nullable Integers, so
     * unboxing an unset value throws.
     */
    @Column(range = ">0", name = "PRETRYTIME")
    private Integer retryTime;
    @Column(range = ">0", name = "PLOCKTIME")
    private Integer lockTime;
    /**
     * Default marker, kept as a String, not a Boolean.
     */
    @Column(name = "PLISDEFAULT")
    private String defaultFlag;
    @Transient
    private String requireCharType;
    /**
     * An Integer count, so it can be stored and compared numerically.
     */
    @Column(name = "PLREQUIREDTYPE")
    private Integer requireCharCount;
    /**
     * Creator and create time are declared non-null, so both must be set before the first save.
     */
    @Column(length = 50, nullable = false, name = "plcreateuser")
    private String creator;
    @Column(nullable = false, name = "plcreatetime")
    @VciFieldType(VciFieldTypeEnum.VTDateTime)
    private Date createTime;
    /**
     * Declared non-null even though lastModifyTime below is nullable, so a new record needs a
     * modifier value from the start.
     */
    @Column(length = 50, nullable = false, name = "plupdateuser")
    private String lastModifier;
    @VciFieldType(VciFieldTypeEnum.VTDateTime)
    @Column(name = "plupdatetime")
    private Date lastModifyTime;

    public Integer getRequireCharCount() {
        return requireCharCount;
    }

    public void setRequireCharCount(Integer requireCharCount) {
        this.requireCharCount = requireCharCount;
    }

    public Integer getMinLength() {
        return minLength;
    }

    public void setMinLength(Integer minLength) {
        this.minLength = minLength;
    }

    public Integer getValidDay() {
        return validDay;
    }

    public void setValidDay(Integer validDay) {
        this.validDay = validDay;
    }

    public Integer getRemindDay() {
        return remindDay;
    }

    public void setRemindDay(Integer remindDay) {
        this.remindDay = remindDay;
    }

    public Integer getRetryTime() {
        return retryTime;
    }

    public void setRetryTime(Integer retryTime) {
        this.retryTime = retryTime;
    }

    public Integer getLockTime() {
        return lockTime;
    }

    public void setLockTime(Integer lockTime) {
        this.lockTime = lockTime;
    }

    public String getDefaultFlag() {
        return defaultFlag;
    }

    public void setDefaultFlag(String defaultFlag) {
        this.defaultFlag = defaultFlag;
    }

    public Integer getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(Integer maxLength) {
        this.maxLength = maxLength;
    }

    public String getRequireCharType() {
        return requireCharType;
    }

    public void setRequireCharType(String requireCharType) {
        this.requireCharType = requireCharType;
    }

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    /**
     * Returns the stored Date object itself, so changes to it alter this policy.
     */
    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public String getLastModifier() {
        return lastModifier;
    }

    public void setLastModifier(String lastModifier) {
        this.lastModifier = lastModifier;
    }

    /**
     * Returns the stored Date object itself, so changes to it alter this policy.
     */
    public Date getLastModifyTime() {
        return lastModifyTime;
    }

    public void setLastModifyTime(Date lastModifyTime) {
        this.lastModifyTime = lastModifyTime;
    }

    /**
     * Lists every field declared here. There is no super.toString() because the class extends only
     * Object.
     */
    @Override
    public String toString() {
        return "SmPasswordStrategyDO{" +
                "oid='" + oid + '\'' +
                ", name='" + name + '\'' +
                ", description='" + description + '\'' +
                ", minLength=" + minLength +
                ", maxLength=" + maxLength +
                ", validDay=" + validDay +
                ", remindDay=" + remindDay +
                ", retryTime=" + retryTime +
                ", lockTime=" + lockTime +
                ", defaultFlag='" + defaultFlag + '\'' +
                ", requireCharType='" + requireCharType + '\'' +
                ", requireCharCount=" + requireCharCount +
                ", creator='" + creator + '\'' +
                ", createTime=" + createTime +
                ", lastModifier='" + lastModifier + '\'' +
                ", lastModifyTime=" + lastModifyTime +
                '}';
    }
}
