/*
 * Page model that carries the input flag and namespace of a saved selectable value, on top of the
 * base model's fields.
 */
package com.taltatro.web.pageModel;

import com.taltatro.starter.web.pagemodel.BaseModelVO;

public class BdSelectInputCharVO extends BaseModelVO {

    private static final long serialVersionUID = 4615707120353995567L;

    private String sourceinputflag;
    private String sourcenamespace;

    public String getSourceinputflag() {
        return sourceinputflag;
    }

    public void setSourceinputflag(String sourceinputflag) {
        this.sourceinputflag = sourceinputflag;
    }

    public String getSourcenamespace() {
        return sourcenamespace;
    }

    public void setSourcenamespace(String sourcenamespace) {
        this.sourcenamespace = sourcenamespace;
    }

    @Override
    public String toString() {
        // Produces text like BdSelectInputCharVO{sourceinputflag='f',sourcenamespace='n',}
        // followed by the base model's toString().
        return "BdSelectInputCharVO{" + "sourceinputflag='" + sourceinputflag + '\'' + "," + "sourcenamespace='" + sourcenamespace + '\'' + "," + '}' + super.toString();
    }
}
