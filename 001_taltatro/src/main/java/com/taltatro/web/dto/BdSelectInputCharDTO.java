/*
 * Transfer object that adds two string fields, sourceinputflag and sourcenamespace, to the fields
 * inherited from BaseModelVO.
 */
package com.taltatro.web.dto;

import com.taltatro.starter.web.pagemodel.BaseModelVO;

public class BdSelectInputCharDTO extends BaseModelVO
{
    /**
     * Fixed serialVersionUID, so serialized forms stay compatible as long as the fields keep their
     * shape.
     */
    private static final long serialVersionUID = 4615707116825887142L;

    private String sourceinputflag;

    private String sourcenamespace;

    public String getSourceinputflag()
    {
        return sourceinputflag;
    }

    public void setSourceinputflag(String sourceinputflag)
    {
        this.sourceinputflag = sourceinputflag;
    }

    public String getSourcenamespace()
    {
        return sourcenamespace;
    }

    public void setSourcenamespace(String sourcenamespace)
    {
        this.sourcenamespace = sourcenamespace;
    }

    /**
     * Prints the two fields first and then appends the parent's toString, so inherited values
     * follow this class's own.
     */
    @Override
    public String toString()
    {
        return "BdSelectInputCharDTO{" + "sourceinputflag='" + sourceinputflag + "',sourcenamespace='"
                + sourcenamespace + "'," + "}" + super.toString();
    }
}
