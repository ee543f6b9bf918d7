/*
 * Holds the settings of one code-generation scheme: the business type it belongs to, the target
 * package of each generated layer (entity, display object, transfer object, controller, service,
 * mapper, mapper XML, page scripts), which objects to generate, the file encoding, the last
 * generation time, and the layout of the west, center and south page regions. The class has no
 * logic of its own. Callers read and write every value through getters and setters. The @Column,
 * @VciFieldType, @VciUseEnum and @Transient annotations carry the column labels, nullability,
 * lengths, defaults and enum bindings.
 */
package com.taltatro.web.model;

import com.taltatro.starter.web.annotation.Column;
import com.taltatro.starter.web.annotation.Transient;
import com.taltatro.starter.web.annotation.VciFieldType;
import com.taltatro.starter.web.annotation.VciUseEnum;
import com.taltatro.starter.web.enumpck.VciFieldTypeEnum;
import com.taltatro.starter.web.model.BaseModel;

import java.util.Date;

/**
 * Overrides BaseModel's getId, setId, getName, setName and setDescription, so reads and writes
 * made through those methods use the fields declared here.
 */
public class OsCodeGenSchemaDO extends BaseModel {
    /**
     * Fixed serialization version: changing it makes instances serialized under the old value fail
     * to deserialize into this class.
     */
    private static final long serialVersionUID = 4615707118969888993L;
    /**
     * Declared both non-null and unique, so the column declaration allows at most one scheme per
     * business-type key; the label reads "owning business type".
     */
    @Column(nullable = false, unique = true, columnDefinition = "所属业务类型")
    private String pkBtmType;


    /**
     * Backs the overridden getId and setId; the label reads "business type number".
     */
    @Column(columnDefinition = "业务类型编号")
    private String id;

    @Column(columnDefinition = "业务类型名称")
    private String name;

    @Column(columnDefinition = "类名称")
    private String className;

    @Column(columnDefinition = "描述")
    private String description;

    /**
     * Author and the eight package and path fields below are all declared non-null, so a stored
     * scheme needs every one of them. The generation flags, request mapping, encoding and layout
     * settings may be empty.
     */
    @Column(nullable = false, columnDefinition = "作者")
    private String author;

    @Column(nullable = false, columnDefinition = "实体包名")
    private String doPackage;

    /**
     * This boolean is held as a String and typed VTBoolean. Its declared default is "false",
     * whereas the VO and DTO flags default to "true".
     */
    @Column(columnDefinition = "是否生成实体对象", defaultValue = "false")
    @VciFieldType(VciFieldTypeEnum.VTBoolean)
    private String genDOFlag;

    @Column(nullable = false, columnDefinition = "显示对象的包名")
    private String voPackage;

    /**
     * With the declared defaults, a scheme that sets no flags has VO and DTO generation on and DO
     * generation off.
     */
    @Column(columnDefinition = "是否生成显示对象", defaultValue = "true")
    @VciFieldType(VciFieldTypeEnum.VTBoolean)
    private String genVOFlag;

    @Column(nullable = false, columnDefinition = "数据传输对象")
    private String dtoPackage;

    @Column(columnDefinition = "是否生成数据传输对象", defaultValue = "true")
    @VciFieldType(VciFieldTypeEnum.VTBoolean)
    private String genDTOFlag;

    @Column(nullable = false, columnDefinition = "控制器的包名")
    private String controllerPackage;

    /**
     * Allowed up to 1000 characters, longer than the other plain columns, which declare no length.
     */
    @Column(length = 1000, columnDefinition = "控制器的请求地址")
    private String controllerRequestMap;

    @Column(nullable = false, columnDefinition = "服务包名")
    private String servicePackage;

    @Column(nullable = false, columnDefinition = "数据库操作包名")
    private String mapperPackage;

    @Column(nullable = false, columnDefinition = "数据库XML包名")
    private String mapperXmlPackage;

    @Column(nullable = false, columnDefinition = "界面的路径")
    private String jsPackage;

    @Column(columnDefinition = "后台服务的前缀")
    private String backPath;

    /**
     * The only Date field, typed VTDateTime. toString prints it without quotes, through Date's own
     * toString.
     */
    @VciFieldType(VciFieldTypeEnum.VTDateTime)
    @Column(columnDefinition = "最后生成时间")
    private Date lastProductDate;

    /**
     * Names the character set for generated files; it has no declared default and may be null.
     */
    @Column(columnDefinition = "文件的字符集编码")
    private String fileEncode;

    @Column(columnDefinition = "使用的布局区域")
    private String useLayoutRegion;

    /**
     * Binds this code to the codeGenPanelType enum. showTextField names westLayoutPanelTypeText as
     * a string, so renaming that field also requires editing this value.
     */
    @VciUseEnum(value = "codeGenPanelType", showTextField = "westLayoutPanelTypeText")
    @Column(columnDefinition = "西区域的面板类型")
    private String westLayoutPanelType;

    /**
     * Not a stored column. Its referColumn joins the enum name and the code field name with an
     * underscore (codeGenPanelType + "_" + westLayoutPanelType), and the center and south text
     * fields follow the same pattern.
     */
    @Transient(referColumn = "codeGenPanelType_westLayoutPanelType")
    private String westLayoutPanelTypeText;

    /**
     * The query configuration, next-region parameter and button fields of each region are each
     * allowed up to 4000 characters.
     */
    @Column(length = 4000, columnDefinition = "西区查询的配置")
    private String westQueryConfig;

    @Column(length = 4000, columnDefinition = "西区点击后下一个区域的参数")
    private String westNextRegionParam;

    @Column(length = 4000, columnDefinition = "西区按钮")
    private String westButtons;

    /**
     * Same enum binding as the west region, with the display text going to
     * centerLayoutPanelTypeText.
     */
    @VciUseEnum(value = "codeGenPanelType", showTextField = "centerLayoutPanelTypeText")
    @Column(columnDefinition = "中心区域的面板类型")
    private String centerLayoutPanelType;


    @Transient(referColumn = "codeGenPanelType_centerLayoutPanelType")
    private String centerLayoutPanelTypeText;

    @Column(length = 4000, columnDefinition = "中心区查询的配置")
    private String centerQueryConfig;

    /**
     * The center region keeps a next-region parameter like the west region does.
     */
    @Column(length = 4000, columnDefinition = "中心区点击后下一个区域的")
    private String centerNextRegionParam;

    @Column(length = 4000, columnDefinition = "中心区按钮")
    private String centerButtons;

    /**
     * The south region has a panel type, query configuration and buttons, but unlike west and
     * center it has no next-region parameter field.
     */
    @VciUseEnum(value = "codeGenPanelType", showTextField = "southLayoutPanelTypeText")
    @Column(columnDefinition = "南区域的面板类型")
    private String southLayoutPanelType;

    @Transient(referColumn = "codeGenPanelType_southLayoutPanelType")
    private String southLayoutPanelTypeText;

    @Column(length = 4000, columnDefinition = "南区查询的配置")
    private String southQueryConfig;

    @Column(length = 4000, columnDefinition = "南区按钮")
    private String southButtons;

    public String getPkBtmType() {
        return pkBtmType;
    }

    public void setPkBtmType(String pkBtmType) {
        this.pkBtmType = pkBtmType;
    }

    /**
     * Returns this class's own id field, which holds the business-type number.
     */
    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public void setDescription(String description) {
        this.description = description;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getDoPackage() {
        return doPackage;
    }

    public void setDoPackage(String doPackage) {
        this.doPackage = doPackage;
    }

    public String getVoPackage() {
        return voPackage;
    }

    public void setVoPackage(String voPackage) {
        this.voPackage = voPackage;
    }

    public String getDtoPackage() {
        return dtoPackage;
    }

    public void setDtoPackage(String dtoPackage) {
        this.dtoPackage = dtoPackage;
    }

    public String getControllerPackage() {
        return controllerPackage;
    }

    public void setControllerPackage(String controllerPackage) {
        this.controllerPackage = controllerPackage;
    }

    public String getServicePackage() {
        return servicePackage;
    }

    public void setServicePackage(String servicePackage) {
        this.servicePackage = servicePackage;
    }

    public String getMapperPackage() {
        return mapperPackage;
    }

    public void setMapperPackage(String mapperPackage) {
        this.mapperPackage = mapperPackage;
    }

    public String getMapperXmlPackage() {
        return mapperXmlPackage;
    }

    public void setMapperXmlPackage(String mapperXmlPackage) {
        this.mapperXmlPackage = mapperXmlPackage;
    }

    public String getJsPackage() {
        return jsPackage;
    }

    public void setJsPackage(String jsPackage) {
        this.jsPackage = jsPackage;
    }

    /**
     * Returns the stored Date reference itself, so a caller that mutates the returned Date changes
     * this object's value.
     */
    public Date getLastProductDate() {
        return lastProductDate;
    }

    /**
     * Stores the caller's Date reference as given; later changes to that Date show through
     * getLastProductDate.
     */
    public void setLastProductDate(Date lastProductDate) {
        this.lastProductDate = lastProductDate;
    }

    /**
     * Returns the flag as stored text, not a boolean, so a caller must parse it, for example
     * "true" to true.
     */
    public String getGenDOFlag() {
        return genDOFlag;
    }

    public void setGenDOFlag(String genDOFlag) {
        this.genDOFlag = genDOFlag;
    }

    public String getGenVOFlag() {
        return genVOFlag;
    }

    public void setGenVOFlag(String genVOFlag) {
        this.genVOFlag = genVOFlag;
    }

    public String getGenDTOFlag() {
        return genDTOFlag;
    }

    public void setGenDTOFlag(String genDTOFlag) {
        this.genDTOFlag = genDTOFlag;
    }

    public String getFileEncode() {
        return fileEncode;
    }

    public void setFileEncode(String fileEncode) {
        this.fileEncode = fileEncode;
    }

    public String getControllerRequestMap() {
        return controllerRequestMap;
    }

    public void setControllerRequestMap(String controllerRequestMap) {
        this.controllerRequestMap = controllerRequestMap;
    }

    public String getBackPath() {
        return backPath;
    }

    public void setBackPath(String backPath) {
        this.backPath = backPath;
    }

    public String getUseLayoutRegion() {
        return useLayoutRegion;
    }

    public void setUseLayoutRegion(String useLayoutRegion) {
        this.useLayoutRegion = useLayoutRegion;
    }

    public String getWestLayoutPanelType() {
        return westLayoutPanelType;
    }

    public void setWestLayoutPanelType(String westLayoutPanelType) {
        this.westLayoutPanelType = westLayoutPanelType;
    }

    /**
     * This field has no initializer and is never stored as a column, so it stays null until
     * setWestLayoutPanelTypeText is called.
     */
    public String getWestLayoutPanelTypeText() {
        return westLayoutPanelTypeText;
    }

    public void setWestLayoutPanelTypeText(String westLayoutPanelTypeText) {
        this.westLayoutPanelTypeText = westLayoutPanelTypeText;
    }

    public String getWestQueryConfig() {
        return westQueryConfig;
    }

    public void setWestQueryConfig(String westQueryConfig) {
        this.westQueryConfig = westQueryConfig;
    }

    public String getWestNextRegionParam() {
        return westNextRegionParam;
    }

    public void setWestNextRegionParam(String westNextRegionParam) {
        this.westNextRegionParam = westNextRegionParam;
    }

    public String getWestButtons() {
        return westButtons;
    }

    public void setWestButtons(String westButtons) {
        this.westButtons = westButtons;
    }

    public String getCenterLayoutPanelType() {
        return centerLayoutPanelType;
    }

    public void setCenterLayoutPanelType(String centerLayoutPanelType) {
        this.centerLayoutPanelType = centerLayoutPanelType;
    }

    public String getCenterLayoutPanelTypeText() {
        return centerLayoutPanelTypeText;
    }

    public void setCenterLayoutPanelTypeText(String centerLayoutPanelTypeText) {
        this.centerLayoutPanelTypeText = centerLayoutPanelTypeText;
    }

    public String getCenterQueryConfig() {
        return centerQueryConfig;
    }

    public void setCenterQueryConfig(String centerQueryConfig) {
        this.centerQueryConfig = centerQueryConfig;
    }

    public String getCenterNextRegionParam() {
        return centerNextRegionParam;
    }

    public void setCenterNextRegionParam(String centerNextRegionParam) {
        this.centerNextRegionParam = centerNextRegionParam;
    }

    public String getCenterButtons() {
        return centerButtons;
    }

    public void setCenterButtons(String centerButtons) {
        this.centerButtons = centerButtons;
    }

    public String getSouthLayoutPanelType() {
        return southLayoutPanelType;
    }

    public void setSouthLayoutPanelType(String southLayoutPanelType) {
        this.southLayoutPanelType = southLayoutPanelType;
    }

    public String getSouthLayoutPanelTypeText() {
        return southLayoutPanelTypeText;
    }

    public void setSouthLayoutPanelTypeText(String southLayoutPanelTypeText) {
        this.southLayoutPanelTypeText = southLayoutPanelTypeText;
    }

    public String getSouthQueryConfig() {
        return southQueryConfig;
    }

    public void setSouthQueryConfig(String southQueryConfig) {
        this.southQueryConfig = southQueryConfig;
    }

    public String getSouthButtons() {
        return southButtons;
    }

    public void setSouthButtons(String southButtons) {
        this.southButtons = southButtons;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    /**
     * Prints every field declared here in declaration order. Unlike OsCodeRuleDO's toString, it
     * does not append super.toString(), so BaseModel's own state is not shown.
     */
    @Override
    public String toString() {
        return "OsCodeGenSchemaDO{" +
                "pkBtmType='" + pkBtmType + '\'' +
                ", id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", className='" + className + '\'' +
                ", description='" + description + '\'' +
                ", author='" + author + '\'' +
                ", doPackage='" + doPackage + '\'' +
                ", genDOFlag='" + genDOFlag + '\'' +
                ", voPackage='" + voPackage + '\'' +
                ", genVOFlag='" + genVOFlag + '\'' +
                ", dtoPackage='" + dtoPackage + '\'' +
                ", genDTOFlag='" + genDTOFlag + '\'' +
                ", controllerPackage='" + controllerPackage + '\'' +
                ", controllerRequestMap='" + controllerRequestMap + '\'' +
                ", servicePackage='" + servicePackage + '\'' +
                ", mapperPackage='" + mapperPackage + '\'' +
                ", mapperXmlPackage='" + mapperXmlPackage + '\'' +
                ", jsPackage='" + jsPackage + '\'' +
                ", backPath='" + backPath + '\'' +
                ", lastProductDate=" + lastProductDate +
                ", fileEncode='" + fileEncode + '\'' +
                ", useLayoutRegion='" + useLayoutRegion + '\'' +
                ", westLayoutPanelType='" + westLayoutPanelType + '\'' +
                ", westLayoutPanelTypeText='" + westLayoutPanelTypeText + '\'' +
                ", westQueryConfig='" + westQueryConfig + '\'' +
                ", westNextRegionParam='" + westNextRegionParam + '\'' +
                ", westButtons='" + westButtons + '\'' +
                ", centerLayoutPanelType='" + centerLayoutPanelType + '\'' +
                ", centerLayoutPanelTypeText='" + centerLayoutPanelTypeText + '\'' +
                ", centerQueryConfig='" + centerQueryConfig + '\'' +
                ", centerNextRegionParam='" + centerNextRegionParam + '\'' +
                ", centerButtons='" + centerButtons + '\'' +
                ", southLayoutPanelType='" + southLayoutPanelType + '\'' +
                ", southLayoutPanelTypeText='" + southLayoutPanelTypeText + '\'' +
                ", southQueryConfig='" + southQueryConfig + '\'' +
                ", southButtons='" + southButtons + '\'' +
                '}';
    }
}
