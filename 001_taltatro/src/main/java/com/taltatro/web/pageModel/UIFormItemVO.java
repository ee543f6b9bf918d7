/*
 * Describes one form control as a serializable bean: the backend field it binds to, its label,
 * flags such as read-only, required, unique and hidden, and its validation and display rules. For
 * select-style controls it carries either inline options in data or a nested UIFormReferVO that
 * says how to fetch them. Lombok generates a getter and setter for each instance field, so the
 * class holds no logic beyond field defaults and toString. A freshly built item has type "text",
 * hidden false and every other reference field null.
 */
package com.taltatro.web.pageModel;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 表单对象描述
 *
 */
public class UIFormItemVO implements Serializable {
    /**
     * Fixed stream identifier; changing it makes instances serialized under the current value fail
     * to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 3589862839886943864L;
    @Getter
    @Setter
    private boolean keyAttr;
    /**
     * 对应后台对象的字段名称
     */
    @Getter
    @Setter
    private String field;
    /**
     * 控件名称
     */
    @Getter
    @Setter
    private String text;
    /**
     * 只读
     */
    @Getter
    @Setter
    private boolean readOnly;
    /**
     * 是否必填
     */
    @Getter
    @Setter
    private boolean required;
    /**
     * 是否唯一
     */
    @Getter
    @Setter
    private boolean unique;

    /**
     * 默认值
     */
    @Getter
    @Setter
    private String defaultValue;
    /**
     * 字段类型
     */
    @Getter
    @Setter
    private String type = "text";
    /**
     * 展示规则
     */
    @Getter
    @Setter
    private String displayExtension;
    /**
     * 时间格式化格式
     */
    @Getter
    @Setter
    private String dateFormate;
    /**
     * 隐藏属性
     */
    @Getter
    @Setter
    private boolean hidden = false;
    /**
     * 校验规则
     */
    @Getter
    @Setter
    private String verify;
    /**
     * 提示信息
     */
    @Getter
    @Setter
    private String tooltips;

    /**
     * 自定义样式class
     */
    @Getter
    @Setter
    private String customClass;
    /**
     * 下拉框选项值
     */
    @Getter
    @Setter
    private String comboxKey;

    /**
     * 下拉框选项值
     */
    @Getter
    @Setter
    private List<com.taltatro.web.pageModel.KeyValue> data = null;
    /**此字段为手动设置，用来标识下拉框条件查询页面的搜索条件窗口中控件类型是输入框还是下拉
     *              输入框为0,下拉为1
     */
    @Getter
    @Setter
    private String selectLibFlag;
    /**
     * 下拉框应该显示的字段
     */
    @Getter
    @Setter
    private String showField;
    /**
     * 参照配置
     */
    @Getter
    @Setter
    private UIFormReferVO referConfig;
    /**
     * 拓展属性
     */
    @Getter
    @Setter
    private Map<String, String> extendAttrMap;
    /**
     * Kept as a separate string beside extendAttrMap; nothing in this class derives one from the
     * other, so setting one leaves the other unchanged.
     */
    @Getter
    @Setter
    private String extendAttrString;

    /**
     * Like suffix below, a plain string with no default, so it stays null until a caller sets it.
     */
    @Getter
    @Setter
    private String prefix;

    @Getter
    @Setter
    private String suffix;

    /**
     * Prints every instance field, with string values wrapped in single quotes, so a null string
     * appears as field='null'. The data, referConfig and extendAttrMap fields print through their
     * own toString, so a nested UIFormReferVO shows inline.
     */
    @Override
    public String toString() {
        return "UIFormItemVO{" +
                "field='" + field + '\'' +
                ", text='" + text + '\'' +
                ", readOnly=" + readOnly +
                ", required=" + required +
                ", unique=" + unique +
                ", keyAttr=" + keyAttr +
                ", defaultValue='" + defaultValue + '\'' +
                ", type='" + type + '\'' +
                ", displayExtension='" + displayExtension + '\'' +
                ", dateFormate='" + dateFormate + '\'' +
                ", hidden=" + hidden +
                ", verify='" + verify + '\'' +
                ", tooltips='" + tooltips + '\'' +
                ", customClass='" + customClass + '\'' +
                ", comboxKey='" + comboxKey + '\'' +
                ", data=" + data +
                ", selectLibFlag='" + selectLibFlag + '\'' +
                ", showField='" + showField + '\'' +
                ", referConfig=" + referConfig +
                ", extendAttrMap=" + extendAttrMap +
                ", extendAttrString='" + extendAttrString + '\'' +
                ", prefix='" + prefix + '\'' +
                ", suffix='" + suffix + '\'' +
                '}';
    }
}
