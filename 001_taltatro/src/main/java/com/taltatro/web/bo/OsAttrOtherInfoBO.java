/*
 * Serializable holder for extra attribute settings that starts with null allowed, length 50 and
 * accuracy 2, while enumId and btmId start null.
 */
package com.taltatro.web.bo;

import java.io.Serializable;

/**
 * 属性其他信息结构
 */
public class OsAttrOtherInfoBO implements Serializable {

	/**
	 * Fixed version so that serialized instances stay compatible as long as the fields do.
	 */
	private static final long serialVersionUID = 237050158928429469L;

    /**
     * 是否允许为空
     */
    private boolean allowNull = true;

    /**
     * 长度
     */
    private Integer length = 50;

    /**
     * 精度
     */
    private Integer accuracy = 2;

    /**
     * 如果是枚举,枚举的id
     */
    private String enumId;

    /**
     * 如果是对象类型,对象类型的id
     */
    private String btmId;

    public boolean isAllowNull() {
        return allowNull;
    }

    public void setAllowNull(boolean allowNull) {
        this.allowNull = allowNull;
    }

    /**
     * Integer, not int: the setter accepts null, which replaces the default 50, and unboxing that
     * null into an int throws NullPointerException.
     */
    public Integer getLength() {
        return length;
    }

    public void setLength(Integer length) {
        this.length = length;
    }

    /**
     * Same as length: the default of 2 is overwritten if the setter is given null.
     */
    public Integer getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(Integer accuracy) {
        this.accuracy = accuracy;
    }

    public String getEnumId() {
        return enumId;
    }

    public void setEnumId(String enumId) {
        this.enumId = enumId;
    }

    public String getBtmId() {
        return btmId;
    }

    public void setBtmId(String btmId) {
        this.btmId = btmId;
    }

    @Override
    public String toString() {
        return "OsAttrOtherInfoBO{" +
                "allowNull=" + allowNull +
                ", length=" + length +
                ", accuracy=" + accuracy +
                ", enumId='" + enumId + '\'' +
                ", btmId='" + btmId + '\'' +
                '}';
    }
}
