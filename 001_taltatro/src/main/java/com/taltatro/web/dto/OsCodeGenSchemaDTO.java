/*
 * Carries one code-generation template between layers as a mutable bean. It holds target package
 * paths, String flags choosing which class kinds to generate, the file encoding, the last
 * generation time, and layout settings for the west, center and south regions of a generated page.
 * Every property is a plain field with a matching getter and setter, and no setter validates or
 * converts its input, so nulls and empty strings pass through unchanged. The id and description
 * accessors override those inherited from BaseModelVO. toString prints every instance field except
 * className, then appends the inherited toString after a space.
 */
package com.taltatro.web.dto;

import com.taltatro.starter.web.pagemodel.BaseModelVO;

import java.util.Date;

/**
 * 编码生成模板封装类
 *
 */
public class OsCodeGenSchemaDTO extends BaseModelVO {

    /**
     * Fixed stream version identifier, so instances serialized by one build still deserialize in
     * another while the field set stays compatible; changing this number makes previously
     * serialized forms fail with InvalidClassException.
     */
    private static final long serialVersionUID = 4967540773383240320L;

    /** 业务对象类型标识 */
    private String pkBtmType;
    /** 编码生成模板id */
    private String id;
    /** 编码生成模板名称 */
    private String name;
    /** 编码生成模板描述 */
    private String description;
    /** 作者 */
    private String author;
    /** 类名 */
    private String className;

    /** 实体类路径 */
    private String doPackage;
    /** 是否生成实体类 */
    private String genDOFlag;

    /** vo实体类路径 */
    private String voPackage;
    /** 是否生成vo实体类 */
    private String genVOFlag;

    /** dto实体类路径 */
    private String dtoPackage;
    /** 是否生成dto实体类 */
    private String genDTOFlag;

    /** Controller路径 */
    private String controllerPackage;
    /** Controller requestMap */
    private String controllerRequestMap;

    /** Service路径 */
    private String servicePackage;

    /** Mapper路径 */
    private String mapperPackage;
    /** MapperXml路径 */
    private String mapperXmlPackage;

    /** Js路径 */
    private String jsPackage;

    /** 后台根路径 */
    private String backPath;

    /** 最后生成时间 */
    private Date lastProductDate;

    /** 文件编码 */
    private String fileEncode;

    /**
     * 是否使用布局区域
     */
    private String useLayoutRegion;

    /**
     * 西布局面板类型
     */
    private String westLayoutPanelType; // 西布局面板类型
    /**
     * Display text kept beside the west panel type code; nothing in this class links the two, so
     * setting one never updates the other.
     */
    private String westLayoutPanelTypeText; // 西布局面板类型Text

    /**
     * 西布局查询配置，需要用JSON格式存取
     */
    private String westQueryConfig;

    /**
     * 向下一个面板传递的参数
     */
    private String westNextRegionParam;

    /**
     * 西布局面板按钮列表
     */
    private String westButtons;

    /**
     * 中布局面板类型
     */
    private String centerLayoutPanelType; // 中布局面板类型
    /**
     * Same pairing as the west region: the center type code and its display text are set
     * independently of each other.
     */
    private String centerLayoutPanelTypeText; // 中布局面板类型Text

    /**
     * 中布局查询配置，需要用JSON格式存取
     */
    private String centerQueryConfig;

    /**
     * 向下一个面板传递的参数
     */
    private String centerNextRegionParam;

    /**
     * 中布局面板按钮列表
     */
    private String centerButtons;

    /**
     * 南布局面板类型
     */
    private String southLayoutPanelType; // 南布局面板类型
    /**
     * The south region has a type, text, query config and buttons but, unlike west and center, no
     * next-region parameter field.
     */
    private String southLayoutPanelTypeText; // 南布局面板类型Text

    /**
     * 南布局查询配置，需要用JSON格式存取
     */
    private String southQueryConfig;

    /**
     * 南布局面板按钮列表
     */
    private String southButtons;

    public String getPkBtmType() {
        return pkBtmType;
    }

    public void setPkBtmType(String pkBtmType) {
        this.pkBtmType = pkBtmType;
    }

    /**
     * Overrides the BaseModelVO accessor so the id is read from this class's own field; callers
     * holding a BaseModelVO reference also reach this value through dynamic dispatch.
     */
    @Override
    public String getId() {
        return id;
    }

    /**
     * Writes only this class's id field; there is no super call, so the superclass setId body is
     * never run from here.
     */
    @Override
    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Like getId, dispatches to this class's own description field even for callers typed as
     * BaseModelVO.
     */
    @Override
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

    /**
     * Package path strings are returned exactly as set, with no normalisation of dots, slashes or
     * case.
     */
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
     * Returns the stored Date object itself, not a copy, so a caller that mutates it, for example
     * with setTime, changes this DTO's value.
     */
    public Date getLastProductDate() {
        return lastProductDate;
    }

    /**
     * Keeps the caller's Date reference; later changes the caller makes to that same Date object
     * show up here.
     */
    public void setLastProductDate(Date lastProductDate) {
        this.lastProductDate = lastProductDate;
    }

    /**
     * The generation flags are Strings, not booleans: an unset flag is null, and no value is
     * interpreted as true or false inside this class.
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

    /**
     * The encoding name is stored as free text; nothing here checks that it names a supported
     * charset.
     */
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

    /**
     * A String switch rather than a boolean, so null, empty and any other text all remain possible
     * values.
     */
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

    public String getWestLayoutPanelTypeText() {
        return westLayoutPanelTypeText;
    }

    public void setWestLayoutPanelTypeText(String westLayoutPanelTypeText) {
        this.westLayoutPanelTypeText = westLayoutPanelTypeText;
    }

    /**
     * Returns the JSON text as a raw String; no parsing happens in this class, so malformed JSON
     * is stored and returned without error.
     */
    public String getWestQueryConfig() {
        return westQueryConfig;
    }

    public void setWestQueryConfig(String westQueryConfig) {
        this.westQueryConfig = westQueryConfig;
    }

    public String getWestNextRegionParam() {
        return westNextRegionParam;
    }

    /**
     * West and center each keep their own next-region parameter, so setting this one leaves the
     * center value untouched.
     */
    public void setWestNextRegionParam(String westNextRegionParam) {
        this.westNextRegionParam = westNextRegionParam;
    }

    public String getWestButtons() {
        return westButtons;
    }

    /**
     * The button list is held as one String, not a collection, so any splitting or parsing of it
     * happens outside this class.
     */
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

    /**
     * Like the west and center query settings, the south one is JSON text that this class neither
     * parses nor checks.
     */
    public void setSouthQueryConfig(String southQueryConfig) {
        this.southQueryConfig = southQueryConfig;
    }

    public String getSouthButtons() {
        return southButtons;
    }

    public void setSouthButtons(String southButtons) {
        this.southButtons = southButtons;
    }

    /**
     * className is the one instance property left out of toString, so it never appears in output
     * built from that method.
     */
    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    /**
     * Concatenates each field as name=value; Strings are wrapped in single quotes, so a null one
     * prints as 'null', while the three gen flags and lastProductDate print without quotes. With
     * only id set to T1 the output begins OsCodeGenSchemaDTO{pkBtmType='null', id='T1',
     * name='null' and ends with a closing brace, a space and super.toString().
     */
    @Override
    public String toString() {
        return "OsCodeGenSchemaDTO{" + "pkBtmType='" + pkBtmType + '\'' + ", id='" + id + '\'' + ", name='" + name + '\'' + ", description='" + description + '\'' + ", author='" + author + '\'' + ", doPackage='" + doPackage + '\'' + ", genDOFlag=" + genDOFlag + ", voPackage='" + voPackage + '\'' + ", genVOFlag=" + genVOFlag + ", dtoPackage='" + dtoPackage + '\'' + ", genDTOFlag=" + genDTOFlag + ", controllerPackage='" + controllerPackage + '\'' + ", controllerRequestMap='" + controllerRequestMap + '\'' + ", servicePackage='" + servicePackage + '\'' + ", mapperPackage='" + mapperPackage + '\'' + ", mapperXmlPackage='" + mapperXmlPackage + '\'' + ", jsPackage='" + jsPackage + '\'' + ", backPath='" + backPath + '\'' + ", lastProductDate=" + lastProductDate + ", fileEncode='" + fileEncode + '\'' + ", useLayoutRegion='" + useLayoutRegion + '\'' + ", westLayoutPanelType='" + westLayoutPanelType + '\'' + ", westLayoutPanelTypeText='" + westLayoutPanelTypeText + '\'' + ", westQueryConfig='" + westQueryConfig + '\'' + ", westNextRegionParam='" + westNextRegionParam + '\'' + ", westButtons='" + westButtons + '\'' + ", centerLayoutPanelType='" + centerLayoutPanelType + '\'' + ", centerLayoutPanelTypeText='" + centerLayoutPanelTypeText + '\'' + ", centerQueryConfig='" + centerQueryConfig + '\'' + ", centerNextRegionParam='" + centerNextRegionParam + '\'' + ", centerButtons='" + centerButtons + '\'' + ", southLayoutPanelType='" + southLayoutPanelType + '\'' + ", southLayoutPanelTypeText='" + southLayoutPanelTypeText + '\'' + ", southQueryConfig='" + southQueryConfig + '\'' + ", southButtons='" + southButtons + '\'' + '}' + ' ' + super.toString();
    }
}
