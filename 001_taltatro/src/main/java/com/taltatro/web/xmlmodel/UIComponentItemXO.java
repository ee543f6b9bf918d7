/*
 * Holds one form-control configuration entry that XStream reads from or writes to XML. When
 * XStream processes these annotations, the class maps to the JD_ITEM element and each field to a
 * JD_-prefixed child element, so the alias strings, not the Java names, decide the XML layout.
 * Every setting is kept as an unparsed String: flags, sizes, SQL fragments and delimited specs
 * alike. Any conversion, default or validation therefore falls to the code that reads the getters.
 * Setters only assign and getters only return, and no link between fields is enforced here;
 * toString joins every field into one line for logging.
 */
package com.taltatro.web.xmlmodel;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;

/**
 * 业务模块配置表单控件的实体类
 */

@XStreamAlias("JD_ITEM")
public class UIComponentItemXO implements Serializable {
    /**
     * Fixed identifier for Java serialization: keeping it unchanged lets bytes written by an
     * earlier build still deserialize after fields are added, while changing it makes
     * ObjectInputStream reject those bytes with InvalidClassException.
     */
    private static final long serialVersionUID = 3248490909313342563L;

    //这个field实际上是java对象的字段名称，与其数据库的表字段不同，这是java的类字段！
    //如果是viewtable的表，这个field对应查询sql的查询字段！
    @XStreamAlias("JD_field")
    private String field;

    /**
     * Mapped from the JD_or element; like every field here the value is kept as raw text, and no
     * meaning is applied to it in this class.
     */
    @XStreamAlias("JD_or")
    private String or;

    /**
     * Holds the JD_eq element's text as is; since no field has an initializer, a value that is
     * never set stays null.
     */
    @XStreamAlias("JD_eq")
    private String eq;

    /**
     * Stored verbatim from JD_trim; the class applies no trimming of its own to this or any other
     * value.
     */
    @XStreamAlias("JD_trim")
    private String trim;

    /**
     * The Java name dbClick differs from the alias text JD_dbl, so searching configuration XML
     * needs the alias, not the field name.
     */
    @XStreamAlias("JD_dbl")
    private String dbClick;

    /**
     * The Java name stringCut maps to JD_cut; renaming the field leaves stored XML readable
     * because the alias string is unchanged, but editing the alias string would stop existing
     * files from filling this field.
     */
    @XStreamAlias("JD_cut")
    private String stringCut;

    /**
     * 当前控件与模型哪个内嵌页面绑定到一起
     */
    @XStreamAlias("JD_inObj")
    private String bindFormOid;

    /**
     * whereSql is filled from JD_addFilter and held as a plain SQL text fragment; this class does
     * nothing to combine it with querySql or to check it.
     */
    @XStreamAlias("JD_addFilter")
    private String whereSql;

    /**
     * 查询控件指定显示字段的宽度
     */
    @XStreamAlias("JD_filterColWidth")
    private String fieldWidths;

    /**
     * 解释：查询控件分页大小。可填’5’或’50’,默认为’20’
     */
    @XStreamAlias("JD_pageSize")
    private String pageSize;

    /**
     * 查询主键查询的SQL
     */
    @XStreamAlias("JD_QuerySql")
    private String querySql;

    /**
     * 使用静态元素的场合,指定加载图片的大小 .("100*200")
     */
    @XStreamAlias("JD_imgWH")
    private String imageWidthHeight;

    /**
     * 查询对话框界面显示出来用的字段;如果我的控件的字段有多个，我指定querySql查询出来需要展示的字段里面关键字
     */
    @XStreamAlias("JD_outFields")
    private String displayFields;

    /**
     * 查询的对话框的关键字匹配字段
     */
    @XStreamAlias("JD_keyFields")
    private String queryFields;

    /**
     * 是否在导入的时候,使用批量赋值 ('true'/'yes')
     */
    @XStreamAlias("JD_bat")
    private String batch;

    /**
     * 超链接的字段 当设置了具体的字段名称的时候，则Href区域内容替换成控件值。0表示控件值替换Href链接
     */
    @XStreamAlias("JD_hrefFields")
    private String hrefField;

    /**
     * 字段设置.需要链接到软件系统中,那个模块下去 (用法：模块OID-方法名字-窗口宽度-窗口高度 )
     */
    @XStreamAlias("JD_hrefConf")
    private String hrefConf;

    /**
     * 控件末尾自定义一个特殊的控件
     */
    @XStreamAlias("JD_customClass")
    private String customClass;

    /**
     * 解释：被控列填写方式：1、列号（从1开始）、表头显示内容。
     */
    @XStreamAlias("JD_ctrlDisplyCol")
    private String controlDisplayField;

    /**
     * 满足JD_ctrlDisplyCol对应列的条件指定控制表格显示/隐藏的表达式，为空则表头有值立即显示列
     */
    @XStreamAlias("JD_ctrlDisplyCondition")
    private String controlDisplayCondition;

    /**
     * 解释 :左侧条件区域打开. T/F, 默认为T
     */
    @XStreamAlias("JD_isNavigatorExpand")
    private String displayQueryArea;

    /**
     * 解释:左侧简单检索是否显示文件夹结构树 ，'true'为显示，默认为'false'
     */
    @XStreamAlias("JD_isShowFolder")
    private String displayFolder;

    /**
     * 解释:左侧简单检索中DATA表中的文件夹列，JD_isShowFolder 为'true'时，此项必须设置，默认为空
     */
    @XStreamAlias("JD_folderColName")
    private String folderFieldName;

    /**
     * 树最顶层的名称Root/名称
     */
    @XStreamAlias("JD_parentFolderName")
    private String parentFolderName;

    /**
     * 第二列参照填写方式：实体名称=列【0】列【1】列【2】。
     */
    @XStreamAlias("JD_txf")
    private String secondRefer;

    /**
     * 参照数据来源区域填写方式：可以引用数据字典参照。
     * 同时可以将参照写入到主对象字段扩展信息中去；可以引用通用列表信息参照，SQL语句参照
     */
    @XStreamAlias("JD_listTable")
    private String refer;

    /**
     * 解释：控件名称，与JSP代码对应
     */
    @XStreamAlias("JD_name")
    private String name;

    /**
     * 解释：控件类型
     */
    @XStreamAlias("JD_type")
    private String displayType;

    /**
     * 解释：特殊状态下的初始值填写：1、路径参数“@”开头， 如@BaseInfo.invest_cost==20  2、当前登录用户信息等界面控件时，用API类上的方法代替
     */
    @XStreamAlias("JD_value")
    private String defaultValue;

    /**
     * 解释：控件的宽度，也用在按钮上边，传一个值表示Button的宽度.此标签弃用
     */
    @XStreamAlias("JD_cols")
    private String hidden;

    /**
     * 解释：是行还是列 URI1 横向；URI2 纵向; URI3 独立控件置行头，后依布局
     */
    @XStreamAlias("JD_rows")
    private String rowDisplay;

    /**
     * 解释：控件的扩展属性：多个用”@”区分
     * 1、当控件是按钮时，此项用来输入按钮的图片路径
     * 2、当控件是超级链接的按钮时，“##”连接链接地址
     * 3、输入String,来统一标识该字段所在窗口中全部控件，用法：@记住等于号前的标签，之后为需输入的内容；标签与内容之间用“=”区分；结尾需要用“@”结束
     */
    @XStreamAlias("JD_style")
    private String extendAttr;

    /**
     * 解释：录入校验
     */
    @XStreamAlias("JD_script")
    private String scriptValid;

    /**
     * 解释：界面附加文本的提示信息
     */
    @XStreamAlias("JD_tips")
    private String tips;

    /**
     * 解释：下拉框值列表的填写方式：1、值；标签 形式填写，2、JD_listTable中选择值.下拉框如果是空值,可以出现:请选择字样
     */
    @XStreamAlias("JD_valuelist")
    private String comboxItems;

    @XStreamAlias("JD_listTxt")
    private String comboxKey;

    @XStreamAlias("JD_listTxt")
    private String comboxText;

    /**
     * referFieldName takes its text from JD_listVal, a different element from JD_listTable that
     * fills refer, so the two reference settings are read independently.
     */
    @XStreamAlias("JD_listVal")
    private String referFieldName;

    /**
     * 解释:特殊显示的控制(计算时的ID+”%”+字段值)
     */
    @XStreamAlias("JD_showExpression")
    private String displayExpression;

    /**
     * 控件类型日期的格式.或者是form的日期输入字符串
     */
    @XStreamAlias("JD_dateFormat")
    private String dateFormat;

    /**
     * 根据ID-字段,来控制该控件的状态 (ID:字段:values)
     * ID是formview中的控件Id
     */
    @XStreamAlias("JD_editCondition")
    private String editCondition;

    /**
     * 解释：相应此控件的权限控制  (权限等级/权限编号lifecyclestatus)
     */
    @XStreamAlias("JD_right")
    private String fieldRight;

    /**
     * 解释：控件是否可编辑 true/false
     */
    @XStreamAlias("JD_isEditable")
    private String editable;

    /**
     * 编辑状态下，会跳转到的另一个控件 ( 控件Name-formId )
     */
    @XStreamAlias("JD_EditableProgram")
    private String editableProgram;

    /**
     * 解释：控件是否为必填项 true/false
     */
    @XStreamAlias("JD_isRequired")
    private String required;

    /**
     * 解释：控件为Title模式时候，Title的摸版指定{"日期"}
     */
    @XStreamAlias("JD_qtName")
    private String queryTemplateName;

    /**
     * 解释：在右侧结果集对话框重新查询时候，定义这个模型中需要为用户显示的字段:(表名-字段-列宽列宽/表技-字段-列宽)
     */
    @XStreamAlias("JD_seniorQueryCols")
    private String seniorQueryField;

    /**
     * 解释：在右侧结果集对话框重新查询时候，定义用户就是通过seniorQueryField 展示对用户展示出来的值
     */
    @XStreamAlias("JD_seniorQueryColsCounts")
    private String seniorQueryFieldCounts;

    /**
     * 解释：是否成为分布式存储文件的窗口( true/false )
     */
    @XStreamAlias("JD_isHttpSave")
    private String httpSave;

    /**
     * 解释：向那个分布式卷上传文件夹里
     */
    @XStreamAlias("JD_httpVolumnPath")
    private String httpVolumnPath;

    /**
     * 解释：使用原来对象对应的那个字段，作为地址上传
     */
    @XStreamAlias("JD_httpPathField")
    private String httpPathField;

    /**
     * 解释：复合参照的互相关联字段
     */
    @XStreamAlias("JD_queryRefFields")
    private String queryReferField;

    /**
     * Returns the stored text unchanged, or null when it was never set; no check that it names a
     * real Java field or query column happens here.
     */
    public String getField() {
        return field;
    }

    /**
     * Like every setter in this class, it assigns the reference directly with no validation, so
     * null or empty text is accepted and later read back unchanged.
     */
    public void setField(String field) {
        this.field = field;
    }

    public String getOr() {
        return or;
    }

    public void setOr(String or) {
        this.or = or;
    }

    public String getEq() {
        return eq;
    }

    public void setEq(String eq) {
        this.eq = eq;
    }

    public String getTrim() {
        return trim;
    }

    public void setTrim(String trim) {
        this.trim = trim;
    }

    public String getDbClick() {
        return dbClick;
    }

    public void setDbClick(String dbClick) {
        this.dbClick = dbClick;
    }

    public String getStringCut() {
        return stringCut;
    }

    /**
     * The cut setting is stored as text; nothing here converts it to a number or applies it to any
     * string.
     */
    public void setStringCut(String stringCut) {
        this.stringCut = stringCut;
    }

    public String getBindFormOid() {
        return bindFormOid;
    }

    public void setBindFormOid(String bindFormOid) {
        this.bindFormOid = bindFormOid;
    }

    public String getWhereSql() {
        return whereSql;
    }

    /**
     * Accepts any SQL fragment text; nothing here parses, escapes or runs it.
     */
    public void setWhereSql(String whereSql) {
        this.whereSql = whereSql;
    }

    public String getFieldWidths() {
        return fieldWidths;
    }

    public void setFieldWidths(String fieldWidths) {
        this.fieldWidths = fieldWidths;
    }

    /**
     * Returns the page size as text such as '5' or '50'. The default of '20' described on the
     * field is not applied here, so an unset value comes back as null. A caller parsing it with
     * Integer.parseInt must handle that null and any non-numeric text.
     */
    public String getPageSize() {
        return pageSize;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public String getQuerySql() {
        return querySql;
    }

    /**
     * Stores the lookup SQL exactly as given; it is neither executed nor checked here.
     */
    public void setQuerySql(String querySql) {
        this.querySql = querySql;
    }

    /**
     * The size stays one string in width*height form, for example '100*200'; splitting on '*' into
     * 100 and 200 is left to the caller.
     */
    public String getImageWidthHeight() {
        return imageWidthHeight;
    }

    public void setImageWidthHeight(String imageWidthHeight) {
        this.imageWidthHeight = imageWidthHeight;
    }

    public String getDisplayFields() {
        return displayFields;
    }

    public void setDisplayFields(String displayFields) {
        this.displayFields = displayFields;
    }

    public String getQueryFields() {
        return queryFields;
    }

    public void setQueryFields(String queryFields) {
        this.queryFields = queryFields;
    }

    /**
     * The flag is text, so a caller accepting both 'true' and 'yes' must compare against each;
     * nothing here maps them to a boolean.
     */
    public String getBatch() {
        return batch;
    }

    public void setBatch(String batch) {
        this.batch = batch;
    }

    public String getHrefField() {
        return hrefField;
    }

    public void setHrefField(String hrefField) {
        this.hrefField = hrefField;
    }

    /**
     * Returns the dash-joined link setting intact; for a value shaped module
     * OID-method-width-height, splitting on '-' yields four parts, with the width and height still
     * as text.
     */
    public String getHrefConf() {
        return hrefConf;
    }

    public void setHrefConf(String hrefConf) {
        this.hrefConf = hrefConf;
    }

    public String getCustomClass() {
        return customClass;
    }

    public void setCustomClass(String customClass) {
        this.customClass = customClass;
    }

    public String getControlDisplayField() {
        return controlDisplayField;
    }

    public void setControlDisplayField(String controlDisplayField) {
        this.controlDisplayField = controlDisplayField;
    }

    public String getControlDisplayCondition() {
        return controlDisplayCondition;
    }

    public void setControlDisplayCondition(String controlDisplayCondition) {
        this.controlDisplayCondition = controlDisplayCondition;
    }

    /**
     * Gives back 'T', 'F' or whatever text was stored. The default of T described on the field is
     * not filled in here, so callers must decide how to treat null.
     */
    public String getDisplayQueryArea() {
        return displayQueryArea;
    }

    public void setDisplayQueryArea(String displayQueryArea) {
        this.displayQueryArea = displayQueryArea;
    }

    /**
     * Not tied to folderFieldName in this class: a value of 'true' here does not require or check
     * that folderFieldName is set.
     */
    public String getDisplayFolder() {
        return displayFolder;
    }

    public void setDisplayFolder(String displayFolder) {
        this.displayFolder = displayFolder;
    }

    public String getFolderFieldName() {
        return folderFieldName;
    }

    public void setFolderFieldName(String folderFieldName) {
        this.folderFieldName = folderFieldName;
    }

    public String getParentFolderName() {
        return parentFolderName;
    }

    public void setParentFolderName(String parentFolderName) {
        this.parentFolderName = parentFolderName;
    }

    /**
     * The entity=column-list form is returned as one string; no splitting into entity name and
     * columns happens here.
     */
    public String getSecondRefer() {
        return secondRefer;
    }

    public void setSecondRefer(String secondRefer) {
        this.secondRefer = secondRefer;
    }

    public String getRefer() {
        return refer;
    }

    public void setRefer(String refer) {
        this.refer = refer;
    }

    /**
     * Returns the control name used to match the JSP; it is not checked for uniqueness among items
     * here.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDisplayType() {
        return displayType;
    }

    public void setDisplayType(String displayType) {
        this.displayType = displayType;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public String getHidden() {
        return hidden;
    }

    public void setHidden(String hidden) {
        this.hidden = hidden;
    }

    public String getRowDisplay() {
        return rowDisplay;
    }

    public void setRowDisplay(String rowDisplay) {
        this.rowDisplay = rowDisplay;
    }

    /**
     * Returns the '@'-delimited extension text whole; no splitting into tag=value entries happens
     * here.
     */
    public String getExtendAttr() {
        return extendAttr;
    }

    public void setExtendAttr(String extendAttr) {
        this.extendAttr = extendAttr;
    }

    public String getScriptValid() {
        return scriptValid;
    }

    public void setScriptValid(String scriptValid) {
        this.scriptValid = scriptValid;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    /**
     * Value;label pairs stay in one string; turning them into list options is not done in this
     * class.
     */
    public String getComboxItems() {
        return comboxItems;
    }

    public void setComboxItems(String comboxItems) {
        this.comboxItems = comboxItems;
    }

    public String getComboxKey() {
        return comboxKey;
    }

    public void setComboxKey(String comboxKey) {
        this.comboxKey = comboxKey;
    }

    public String getComboxText() {
        return comboxText;
    }

    public void setComboxText(String comboxText) {
        this.comboxText = comboxText;
    }

    public String getReferFieldName() {
        return referFieldName;
    }

    public void setReferFieldName(String referFieldName) {
        this.referFieldName = referFieldName;
    }

    public String getDisplayExpression() {
        return displayExpression;
    }

    public void setDisplayExpression(String displayExpression) {
        this.displayExpression = displayExpression;
    }

    /**
     * Returns the pattern text unchecked; an invalid date pattern is not detected here.
     */
    public String getDateFormat() {
        return dateFormat;
    }

    public void setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
    }

    /**
     * The ID:field:values rule is returned as one colon-separated string; nothing here evaluates
     * it against the form.
     */
    public String getEditCondition() {
        return editCondition;
    }

    public void setEditCondition(String editCondition) {
        this.editCondition = editCondition;
    }

    public String getFieldRight() {
        return fieldRight;
    }

    public void setFieldRight(String fieldRight) {
        this.fieldRight = fieldRight;
    }

    /**
     * Returns 'true' or 'false' as text, not a boolean; Boolean.parseBoolean on an unset (null)
     * value yields false.
     */
    public String getEditable() {
        return editable;
    }

    public void setEditable(String editable) {
        this.editable = editable;
    }

    public String getEditableProgram() {
        return editableProgram;
    }

    public void setEditableProgram(String editableProgram) {
        this.editableProgram = editableProgram;
    }

    /**
     * Same text form as editable; for example Boolean.parseBoolean gives true for 'TRUE' because
     * it ignores case, but false for 'yes'.
     */
    public String getRequired() {
        return required;
    }

    public void setRequired(String required) {
        this.required = required;
    }

    public String getQueryTemplateName() {
        return queryTemplateName;
    }

    public void setQueryTemplateName(String queryTemplateName) {
        this.queryTemplateName = queryTemplateName;
    }

    public String getSeniorQueryField() {
        return seniorQueryField;
    }

    public void setSeniorQueryField(String seniorQueryField) {
        this.seniorQueryField = seniorQueryField;
    }

    /**
     * Returned unparsed, like seniorQueryField, whose table-field-width entries are also left for
     * callers to split.
     */
    public String getSeniorQueryFieldCounts() {
        return seniorQueryFieldCounts;
    }

    public void setSeniorQueryFieldCounts(String seniorQueryFieldCounts) {
        this.seniorQueryFieldCounts = seniorQueryFieldCounts;
    }

    /**
     * This class keeps httpSave, httpVolumnPath and httpPathField independent. It enforces no rule
     * that the two path settings be present when this is 'true'.
     */
    public String getHttpSave() {
        return httpSave;
    }

    public void setHttpSave(String httpSave) {
        this.httpSave = httpSave;
    }

    public String getHttpVolumnPath() {
        return httpVolumnPath;
    }

    public void setHttpVolumnPath(String httpVolumnPath) {
        this.httpVolumnPath = httpVolumnPath;
    }

    public String getHttpPathField() {
        return httpPathField;
    }

    public void setHttpPathField(String httpPathField) {
        this.httpPathField = httpPathField;
    }

    public String getQueryReferField() {
        return queryReferField;
    }

    public void setQueryReferField(String queryReferField) {
        this.queryReferField = queryReferField;
    }

    /**
     * Builds one line listing every field in declaration order as name='value'; an unset field
     * prints as 'null' inside the quotes, because string concatenation turns a null reference into
     * the text null.
     */
    @Override
    public String toString() {
        // Example: with only name set to 'btnSave', the result begins
        // UIComponentItemXO{field='null', or='null' and later contains name='btnSave'. Values,
        // including querySql and whereSql, are copied in as they are, so the line grows with full
        // SQL statements.
        return "UIComponentItemXO{" +
                "field='" + field + '\'' +
                ", or='" + or + '\'' +
                ", eq='" + eq + '\'' +
                ", trim='" + trim + '\'' +
                ", dbClick='" + dbClick + '\'' +
                ", stringCut='" + stringCut + '\'' +
                ", bindFormOid='" + bindFormOid + '\'' +
                ", whereSql='" + whereSql + '\'' +
                ", fieldWidths='" + fieldWidths + '\'' +
                ", pageSize='" + pageSize + '\'' +
                ", querySql='" + querySql + '\'' +
                ", imageWidthHeight='" + imageWidthHeight + '\'' +
                ", displayFields='" + displayFields + '\'' +
                ", queryFields='" + queryFields + '\'' +
                ", batch='" + batch + '\'' +
                ", hrefField='" + hrefField + '\'' +
                ", hrefConf='" + hrefConf + '\'' +
                ", customClass='" + customClass + '\'' +
                ", controlDisplayField='" + controlDisplayField + '\'' +
                ", controlDisplayCondition='" + controlDisplayCondition + '\'' +
                ", displayQueryArea='" + displayQueryArea + '\'' +
                ", displayFolder='" + displayFolder + '\'' +
                ", folderFieldName='" + folderFieldName + '\'' +
                ", parentFolderName='" + parentFolderName + '\'' +
                ", secondRefer='" + secondRefer + '\'' +
                ", refer='" + refer + '\'' +
                ", name='" + name + '\'' +
                ", displayType='" + displayType + '\'' +
                ", defaultValue='" + defaultValue + '\'' +
                ", hidden='" + hidden + '\'' +
                ", rowDisplay='" + rowDisplay + '\'' +
                ", extendAttr='" + extendAttr + '\'' +
                ", scriptValid='" + scriptValid + '\'' +
                ", tips='" + tips + '\'' +
                ", comboxItems='" + comboxItems + '\'' +
                ", comboxKey='" + comboxKey + '\'' +
                ", comboxText='" + comboxText + '\'' +
                ", referFieldName='" + referFieldName + '\'' +
                ", displayExpression='" + displayExpression + '\'' +
                ", dateFormat='" + dateFormat + '\'' +
                ", editCondition='" + editCondition + '\'' +
                ", fieldRight='" + fieldRight + '\'' +
                ", editable='" + editable + '\'' +
                ", editableProgram='" + editableProgram + '\'' +
                ", required='" + required + '\'' +
                ", queryTemplateName='" + queryTemplateName + '\'' +
                ", seniorQueryField='" + seniorQueryField + '\'' +
                ", seniorQueryFieldCounts='" + seniorQueryFieldCounts + '\'' +
                ", httpSave='" + httpSave + '\'' +
                ", httpVolumnPath='" + httpVolumnPath + '\'' +
                ", httpPathField='" + httpPathField + '\'' +
                ", queryReferField='" + queryReferField + '\'' +
                '}';
    }
}
