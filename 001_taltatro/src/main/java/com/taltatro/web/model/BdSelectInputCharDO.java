/*
 * Stores one selectable input character with its explanation, input source flag and owning domain,
 * and extends BaseModel. The class redeclares id and name, and its overridden accessors read and
 * write these local fields.
 */
package com.taltatro.web.model;

import com.taltatro.starter.web.annotation.Column;
import com.taltatro.starter.web.model.BaseModel;

public class BdSelectInputCharDO extends BaseModel {


    private static final long serialVersionUID = 1662220529797280362L;

    /**
     * Required, while name below is explicitly nullable.
     */
    @Column(nullable = false,columnDefinition = "字符的内容" )
    private String id;
    @Column(nullable = true,columnDefinition = "字符的说明")
    private String name;
    @Column(columnDefinition = "输入来源")
    private String sourceInputFlag;

    @Column(columnDefinition = "数据所属领域")
    private String sourceNameSpace;

    /**
     * Overridden so that id lives in this class's field; these accessors do not touch whatever
     * BaseModel keeps for id.
     */
    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    public String getSourceInputFlag() {
        return sourceInputFlag;
    }

    public void setSourceInputFlag(String sourceInputFlag) {
        this.sourceInputFlag = sourceInputFlag;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    public String getSourceNameSpace() {
        return sourceNameSpace;
    }

    public void setSourceNameSpace(String sourceNameSpace) {
        this.sourceNameSpace = sourceNameSpace;
    }

    @Override
    public String toString() {
        // Prints this class's fields first and then appends BaseModel's own string.
        return "BdSelectInputCharDO{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", sourceInputFlag='" + sourceInputFlag + '\'' +
                ", sourceNameSpace='" + sourceNameSpace + '\'' +
                "} " + super.toString();
    }
}
