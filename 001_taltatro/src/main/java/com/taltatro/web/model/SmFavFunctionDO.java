package com.taltatro.web.model;

import com.taltatro.starter.web.annotation.Column;
import com.taltatro.starter.web.annotation.VciBtmType;
import com.taltatro.starter.web.model.BaseModel;

/**
 * Links a user oid to a function id. Both are declared non-null, so a favourite needs both before
 * it is saved. Kept in the business type favFunction, the type addFav counts in.
 */
@VciBtmType(name = "favFunction")
public class SmFavFunctionDO extends BaseModel {
    private static final long serialVersionUID = 4406001810025558215L;

    @Column(nullable = false)
    private String userOid;

    @Column(nullable = false)
    private String functionId;

    public String getUserOid() {
        return userOid;
    }

    public void setUserOid(String userOid) {
        this.userOid = userOid;
    }

    public String getFunctionId() {
        return functionId;
    }

    public void setFunctionId(String functionId) {
        this.functionId = functionId;
    }


    /**
     * Appends super.toString(), so BaseModel's state follows the two local fields.
     */
    @Override
    public String toString() {
        return "SmFavFunctionDO{" +
                "userOid='" + userOid + '\'' +
                ", functionId='" + functionId + '\'' +
                "} " + super.toString();
    }
}
