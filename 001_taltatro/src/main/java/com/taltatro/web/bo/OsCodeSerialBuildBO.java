/*
 * Serializable holder for a serial number rule: a serialUnit string and two string lists, stored
 * and returned by reference without checks.
 */
package com.taltatro.web.bo;

import java.io.Serializable;
import java.util.List;

/**
 * 流水号规则
 */
public class OsCodeSerialBuildBO implements Serializable {

	/**
	 * Fixed version that keeps serialized instances readable while the fields remain compatible.
	 */
	private static final long serialVersionUID = -4648596724469437099L;

	/**
     * 流水号地方
     */
    private String serialUnit;

    /**
     * 流水号列表
     */
    private List<String> serialNoList;

    /**
     * 流水号code列表
     */
    private List<String> serialCodeList;

    public String getSerialUnit() {
        return serialUnit;
    }

    public void setSerialUnit(String serialUnit) {
        this.serialUnit = serialUnit;
    }

    /**
     * Null until set; nothing here keeps serialNoList and serialCodeList the same length or in
     * matching order.
     */
    public List<String> getSerialNoList() {
        return serialNoList;
    }

    public void setSerialNoList(List<String> serialNoList) {
        this.serialNoList = serialNoList;
    }

    public List<String> getSerialCodeList() {
        return serialCodeList;
    }

    public void setSerialCodeList(List<String> serialCodeList) {
        this.serialCodeList = serialCodeList;
    }

    /**
     * Lists print through their own toString, for example [a, b], and a null list prints as null.
     */
    @Override
    public String toString() {
        return "OsCodeSerialBuildBO{" +
                "serialUnit='" + serialUnit + '\'' +
                ", serialNoList=" + serialNoList +
                ", serialCodeList=" + serialCodeList +
                '}';
    }
}
