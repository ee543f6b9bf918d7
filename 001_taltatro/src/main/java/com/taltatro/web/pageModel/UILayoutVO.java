/*
 * Describes one layout area of a page, extending BaseModelVO with its area type and display text,
 * sort order, identifier, name, title and enabled flag. It also holds display and
 * internationalization expressions, an optional parser class name, a JSON-style extension string
 * and the list of UIComponentVO entries the area contains. Lombok supplies the accessors; the
 * class itself only adds toString.
 */
package com.taltatro.web.pageModel;

import com.taltatro.starter.web.pagemodel.BaseModelVO;
import lombok.Getter;
import lombok.Setter;

import java.util.List;

public class UILayoutVO extends BaseModelVO {
    private static final long serialVersionUID = -2164112054686742831L;


    @Getter
    @Setter
    private String pkContent;

    /**
     * 布局类型
     */
    @Getter
    @Setter
    private String layoutAreaType;

    /**
     * Stored independently of layoutAreaType; nothing here fills it from the type, so callers set
     * both.
     */
    @Getter
    @Setter
    private String layoutAreaTypeText;

    /**
     * 排序号
     */
    @Getter
    @Setter
    private int orderNum;

    /**
     * 配置对象的标识
     */
    @Getter
    @Setter
    private String id;

    /**
     * 内容描述
     */
    @Getter
    @Setter
    private String name;

    /**
     * 配置名称，供查找时候作回显查询
     */
    @Getter
    @Setter
    private String title;

    /**
     * 配置内容有效性
     */
    @Getter
    @Setter
    private boolean enableStatus;
    /**
     * 内容显示表达式
     */
    @Getter
    @Setter
    private String displayExpression;
    /**
     * 国际化表达式
     */
    @Getter
    @Setter
    private String international;

    /**
     * 这是一个列表类名,主要指定一些特殊的内容解析类
     */
    @Getter
    @Setter
    private String uiParseClass;
    /**
     * 这是扩展字段，通常存放一些Json格式的配置扩展信息
     */
    @Getter
    @Setter
    private String extendAttr;


    /**
     * 组件集合
     */
    @Getter
    @Setter
    private List<UIComponentVO> componentVOs;


    /**
     * Lists this class's own fields except title, and does not append the inherited BaseModelVO
     * state; componentVOs prints through each UIComponentVO's toString.
     */
    @Override
    public String toString() {
        return "UILayoutVO{" +
                "pkContent='" + pkContent + '\'' +
                ", layoutAreaType='" + layoutAreaType + '\'' +
                ", layoutAreaTypeText='" + layoutAreaTypeText + '\'' +
                ", orderNum=" + orderNum +
                ", id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", enableStatus=" + enableStatus +
                ", displayExpression='" + displayExpression + '\'' +
                ", international='" + international + '\'' +
                ", uiParseClass='" + uiParseClass + '\'' +
                ", extendAttr='" + extendAttr + '\'' +
                ", componentVOs=" + componentVOs +
                '}';
    }
}
