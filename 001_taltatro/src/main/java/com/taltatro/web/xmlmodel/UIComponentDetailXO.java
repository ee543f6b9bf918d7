/*
 * XStream model of a JD_DATASET element: two settings read from JD_SHOWCOLS and JD_FORMQTNAME,
 * plus the item elements held directly inside it as UIComponentItemXO objects.
 */
package com.taltatro.web.xmlmodel;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@XStreamAlias("JD_DATASET")
public class UIComponentDetailXO implements Serializable {

    private static final long serialVersionUID = 755576513136805971L;

    //显示的列数
    @XStreamAlias("JD_SHOWCOLS")
    private String showColsCount;

    //表单查询模板名称
    @XStreamAlias("JD_FORMQTNAME")
    private String formQueryTemplateName;

    /**
     * Implicit, so items sit directly under JD_DATASET with no wrapping list element; the
     * empty-list initializer runs only when the constructor does, so an XStream setup that skips
     * constructors can leave this null when no items are present.
     */
    @XStreamImplicit
    private List<UIComponentItemXO> items= new ArrayList<>();

    public String getShowColsCount() {
        return showColsCount;
    }

    public void setShowColsCount(String showColsCount) {
        this.showColsCount = showColsCount;
    }

    public String getFormQueryTemplateName() {
        return formQueryTemplateName;
    }

    public void setFormQueryTemplateName(String formQueryTemplateName) {
        this.formQueryTemplateName = formQueryTemplateName;
    }

    /**
     * Returns the live list, so changes made by a caller change this object.
     */
    public List<UIComponentItemXO> getItems() {
        return items;
    }

    public void setItems(List<UIComponentItemXO> items) {
        this.items = items;
    }

    @Override
    public String toString() {
        return "UIComponentDetailXO{" +
                "showColsCount='" + showColsCount + '\'' +
                ", formQueryTemplateName='" + formQueryTemplateName + '\'' +
                ", items=" + items +
                '}';
    }
}
