/*
 * Carries the parameters for querying objects joined by a link type: the link type and parent oid,
 * a query template name, a condition map, paging, extra clause strings and the target btm type. It
 * also holds the traversal options direction, queryAllLevel and level. It extends UIBaseQuery, so
 * sourceData and selectData travel with it. Unlike those inherited collections, conditionMap,
 * clauseList, replaceMap and pageHelper have no initial value and stay null until set.
 */
package com.taltatro.web.query;

import com.taltatro.starter.web.pagemodel.PageHelper;

import java.util.Collection;
import java.util.Map;

/**
 * 连接对象查询
 */
public class UILinkTypeDataQuery extends UIBaseQuery {
    /**
     * 查询模板名称
     */
    private String queryTemplateName;
    /**
     * 连接类型
     */
    private String linkType;
    /**
     * 上级对象的oid
     */
    private String parentOid;
    /**
     * 查询的条件Map信息
     */
    private Map<String, String> conditionMap;
    /**
     * 分页信息
     */
    private PageHelper pageHelper;
    /**
     * 过滤子句
     */
    private Collection<String> clauseList;
    /**
     * 查询连接的对象类型
     */
    private String toBtmType;
    /**
     * 是否反向查询
     */
    private boolean direction = false;
    /**
     * 是否跨级查询。
     */
    private boolean queryAllLevel = false;

    /**
     * 替换的数据信息，key=待替换的值，value:替换显示的值
     */
    private Map<String, String> replaceMap;
    /**
     * 查询的级别
     */
    private int level = 0;

    public String getQueryTemplateName() {
        return queryTemplateName;
    }

    public void setQueryTemplateName(String queryTemplateName) {
        this.queryTemplateName = queryTemplateName;
    }

    /**
     * Returns the stored map itself, or null when no conditions were set, so callers that iterate
     * it need to handle null.
     */
    public Map<String, String> getConditionMap() {
        return conditionMap;
    }

    public void setConditionMap(Map<String, String> conditionMap) {
        this.conditionMap = conditionMap;
    }

    /**
     * Null until setPageHelper is called; no default paging is created here.
     */
    public PageHelper getPageHelper() {
        return pageHelper;
    }

    public void setPageHelper(PageHelper pageHelper) {
        this.pageHelper = pageHelper;
    }

    /**
     * Typed as Collection, so any list or set can be passed in, and the iteration order is
     * whatever that collection gives.
     */
    public Collection<String> getClauseList() {
        return clauseList;
    }

    public void setClauseList(Collection<String> clauseList) {
        this.clauseList = clauseList;
    }

    public String getToBtmType() {
        return toBtmType;
    }

    public void setToBtmType(String toBtmType) {
        this.toBtmType = toBtmType;
    }

    /**
     * Plain boolean initialised to false, so there is no unset state distinct from false.
     */
    public boolean isDirection() {
        return direction;
    }

    public void setDirection(boolean direction) {
        this.direction = direction;
    }

    /**
     * False unless set; the field starts false.
     */
    public boolean isQueryAllLevel() {
        return queryAllLevel;
    }

    public void setQueryAllLevel(boolean queryAllLevel) {
        this.queryAllLevel = queryAllLevel;
    }

    /**
     * Returns 0 when never set, the field's initial value.
     */
    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getParentOid() {
        return parentOid;
    }

    public void setParentOid(String parentOid) {
        this.parentOid = parentOid;
    }

    public String getLinkType() {
        return linkType;
    }

    public void setLinkType(String linkType) {
        this.linkType = linkType;
    }

    /**
     * Returns null unless setReplaceMap was called.
     */
    public Map<String, String> getReplaceMap() {
        return replaceMap;
    }

    public void setReplaceMap(Map<String, String> replaceMap) {
        this.replaceMap = replaceMap;
    }

    /**
     * Appends UIBaseQuery's text after the closing brace, so sourceData and selectData follow the
     * fields listed here.
     */
    @Override
    public String toString() {
        return "UILinkTypeDataQuery{" +
                "queryTemplateName='" + queryTemplateName + '\'' +
                ", linkType='" + linkType + '\'' +
                ", parentOid='" + parentOid + '\'' +
                ", conditionMap=" + conditionMap +
                ", pageHelper=" + pageHelper +
                ", clauseList=" + clauseList +
                ", toBtmType='" + toBtmType + '\'' +
                ", direction=" + direction +
                ", queryAllLevel=" + queryAllLevel +
                ", replaceMap=" + replaceMap +
                ", level=" + level +
                "} " + super.toString();
    }
}
