/*
 * Holds the settings for a reference picker attached to a form field: the widget type, which
 * properties supply display text and value, and the request url and method. It also covers tree
 * options such as parent fields, load type and leaf-only selection, and, for table pickers, a
 * nested UITableCustomDefineVO plus a where map and sort settings. It is a serializable bean whose
 * accessors come from Lombok; the only code is field defaults and toString. Defaults are textField
 * "name", valueField "oid", method "GET" and loadType "all", with single selection and any node
 * selectable.
 */
package com.taltatro.web.pageModel;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;
import java.util.Map;

/**
 * 参照所需属性
 *
 */
public class UIFormReferVO implements Serializable {
    /**
     * Fixed stream identifier; altering it breaks deserialization of instances written under the
     * current value.
     */
    private static final long serialVersionUID = 1459005348514757537L;
    /**
     * 参数类型（combobox，combobox-tree，combogrid，combotree）
     */
    @Getter
    @Setter
    private String type;
    /**
     * 显示字段
     */
    @Getter
    @Setter
    private String textField = "name";
    /**
     * 值字段
     */
    @Getter
    @Setter
    private String valueField = "oid";
    /**
     * 是否多选
     */
    @Getter
    @Setter
    private boolean muti = false;
    /**
     * ajax请求地址
     */
    @Getter
    @Setter
    private String url;
    /**
     * 参照回显路径
     */
    @Getter
    @Setter
    private String backPath;

    /**
     * 请求方式
     */
    @Getter
    @Setter
    private String method = "GET";

    /**
     * 高度
     */
    @Getter
    @Setter
    private Integer height;
    /**
     * 当表单参照设置为树和表格时，参照中应该显示的树或者表格配置
     */
    @Getter
    @Setter
    private String referType;

    /*****************************************************
     * 树属性
     *****************************************************/
    /**
     * 参照中应该显示的内容，有表或者树两种配置，一种是用树配置信息进行展现，另一种是用基于业务对象的自定义列表展现
     */
    @Getter
    @Setter
    private String referContent;
    /**
     * 父级树的属性字段名称
     */
    @Getter
    @Setter
    private String parentFieldName;
    /**
     * 对应父级树数据中，哪个字段用于同本级字段对应
     */
    @Getter
    @Setter
    private String parentUsedField;
    @Getter
    @Setter
    private String parentValue;

    /**
     * 加载类型单次加载还是多次加载
     */
    @Getter
    @Setter
    private String loadType = "all";

    /**
     * 是否仅可选叶子节点
     */
    @Getter
    @Setter
    private boolean onlyLeaf = false;

    /**
     * FormKey
     */
    @Getter
    @Setter
    private String useFormKey;

    /**
     * 使用FormKey时候具体哪一个实体做参数
     */
    @Getter
    @Setter
    private String paramForFormKey;


    /**
     * 参照数据映射字段,格式如：{组成：组成,dadqas:daqwas}
     */
    @Getter
    @Setter
    private String mapFields;

    /**
     * 用于表格的时候要显示的表格名称
     */
    @Getter
    @Setter
    private String displayTable;

    /**
     * Nested table definition, null by default; toString embeds its own toString output.
     */
    @Getter
    @Setter
    private UITableCustomDefineVO tableConfig;

    /**
     * Map of string pairs, null until set; the Lombok setter stores the given map reference, so
     * later changes to that map show through this object.
     */
    @Getter
    @Setter
    private Map<String,String> where;

    @Getter
    @Setter
    private boolean remoteSort;

    @Getter
    @Setter
    private UIFieldSortVO initSort;




    /**
     * Builds a one-line description from the fields in declaration order but leaves out
     * parentUsedField, remoteSort and initSort, so those never appear in its output. The height
     * field prints as null when unset because it is an Integer.
     */
    @Override
    public String toString() {
        return "UIFormReferVO{" +
                "type='" + type + '\'' +
                ", textField='" + textField + '\'' +
                ", valueField='" + valueField + '\'' +
                ", muti=" + muti +
                ", url='" + url + '\'' +
                ", backPath='" + backPath + '\'' +
                ", method='" + method + '\'' +
                ", height=" + height +
                ", referType='" + referType + '\'' +
                ", referContent='" + referContent + '\'' +
                ", parentFieldName='" + parentFieldName + '\'' +
                ", parentValue='" + parentValue + '\'' +
                ", loadType='" + loadType + '\'' +
                ", onlyLeaf=" + onlyLeaf +
                ", useFormKey='" + useFormKey + '\'' +
                ", paramForFormKey='" + paramForFormKey + '\'' +
                ", mapFields='" + mapFields + '\'' +
                ", displayTable='" + displayTable + '\'' +
                ", tableConfig=" + tableConfig +
                ", where=" + where +
                '}';
    }
}
