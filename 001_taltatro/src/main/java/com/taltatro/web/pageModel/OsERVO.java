/*
 * Bundles the data for an entity-relationship view, a list of node entries and a list of relation
 * entries, so the two travel and serialize together as one object.
 */
package com.taltatro.web.pageModel;

import java.io.Serializable;
import java.util.List;

public class OsERVO implements Serializable {
    private static final long serialVersionUID = -8829843447205096913L;
    /**
     * Both lists start as null rather than empty, so callers must check for null before iterating.
     */
    private List<OsERNodeVO> tabViewList;
    private List<OsERRelationVO> tabRelViewList;

    public List<OsERNodeVO> getTabViewList() {
        return tabViewList;
    }

    public void setTabViewList(List<OsERNodeVO> tabViewList) {
        this.tabViewList = tabViewList;
    }

    public List<OsERRelationVO> getTabRelViewList() {
        return tabRelViewList;
    }

    public void setTabRelViewList(List<OsERRelationVO> tabRelViewList) {
        this.tabRelViewList = tabRelViewList;
    }

    @Override
    public String toString() {
        return "OsERVO{" +
                "tabViewList=" + tabViewList +
                ", tabRelViewList=" + tabRelViewList +
                '}';
    }
}
