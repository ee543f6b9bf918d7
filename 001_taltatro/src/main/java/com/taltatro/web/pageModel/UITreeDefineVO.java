/*
 * Holds tree configuration: business type, load type, orientation, icon display, root content,
 * link type, field separator, query template and node expression. Lombok provides most accessors,
 * but orientation has two hand-written getters. The isOrientation getter exposes the boolean,
 * which Jackson binds to the JSON property "orientation", while getOrientation maps it to text and
 * is hidden from both Jackson and fastjson.
 */
package com.taltatro.web.pageModel;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;

/**
 * 树配置信息
 *
 */
public class UITreeDefineVO implements Serializable {
    private static final long serialVersionUID = -3615819063395124270L;

    @Getter
    @Setter
    private String btmType;
    @Getter
    @Setter
    private String loadType;
    /**
     * Only a setter is generated here; the reads are written by hand below.
     */
    @Setter
    private boolean orientation = false;
    /**
     * true 显示对象图标 false 隐藏对象图标
     */
    @Getter
    @Setter
    private boolean showImage = false;
    /**
     * 根的展示内容，根可以有多个，SQL查询数据时候，根的标识描述
     */
    @Getter
    @Setter
    private String rootContent;
    /**
     * 如果在树上增加菜单的时候 左树右右表，来自于树的时候采用父子关系展示，还是关联关系展示
     */
    @Getter
    @Setter
    private String linkType;
    /**
     * 树上的连接字段
     */
    @Getter
    @Setter
    private String fieldSep = ",";

    @Getter
    @Setter
    private String queryTemplateName;
    /**
     * 树上的节点显示表达式
     */
    @Getter
    @Setter
    private String treeNodeExpression;
    @Getter
    @Setter
    private String showLinkAbs;

    @Override
    public String toString() {
        return "UITreeDefineVO{" +
                "btmType='" + btmType + '\'' +
                ", loadType='" + loadType + '\'' +
                ", orientation=" + orientation +
                ", showImage=" + showImage +
                ", rootContent='" + rootContent + '\'' +
                ", linkType='" + linkType + '\'' +
                ", fieldSep='" + fieldSep + '\'' +
                ", queryTemplateName='" + queryTemplateName + '\'' +
                ", treeNodeExpression='" + treeNodeExpression + '\'' +
                ", showLinkAbs='" + showLinkAbs + '\'' +
                '}';
    }

    /**
     * The explicit JsonProperty keeps this boolean accessor as the property's source even though
     * the same-named getOrientation is ignored, so JSON carries true or false.
     */
    @JsonProperty("orientation")
    public boolean isOrientation() {
        return orientation;
    }

    /**
     * The orientation as text, for callers that read it that way: "opposite" when the tree follows
     * links backwards, null otherwise. Not part of the JSON form, which keeps the boolean.
     */
    @JsonIgnore
    @JSONField(serialize = false)
    public String getOrientation() {
        // Example: after setOrientation(true) this returns "opposite"; after setOrientation(false)
        // it returns null, not an empty string.
        return orientation ? "opposite" : null;
    }
}
