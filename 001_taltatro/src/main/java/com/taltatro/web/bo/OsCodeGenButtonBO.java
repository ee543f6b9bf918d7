package com.taltatro.web.bo;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;

/**
 * One button of a generated page region, read from the schema's button JSON.
 */
@Getter
@Setter
public class OsCodeGenButtonBO implements Serializable {
    private static final long serialVersionUID = 2785511420365713396L;

    private String id;
    private String text;
    /** CSS class of the button icon. */
    private String iconCls;
}
