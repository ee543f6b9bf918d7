/*
 * Holds one code-generation template's settings as a mutable bean: the target package for each
 * generated artifact (DO, VO, DTO, controller, service, mapper, mapper XML, JS), whether the DO,
 * VO and DTO artifacts are switched on, and layout settings for a west, center and south region.
 * Each property is a plain field behind a getter and setter pair with no checks, so any value,
 * including null or an empty string, is stored exactly as given. getId, setId, getDescription and
 * setDescription override BaseModelVO, so callers holding the base type read and write this
 * class's own fields. toString prints every field and then appends the base class text.
 */
package com.taltatro.web.pageModel;

import com.taltatro.starter.web.pagemodel.BaseModelVO;

import java.util.Date;

/**
 * Extends BaseModelVO, so instances also carry whatever state that base class keeps; of its
 * members, only id and description are redirected to fields declared here.
 */
public class OsCodeGenSchemaVO extends BaseModelVO {
    /**
     * Fixed serialization version; if it changes, instances serialized under the old value fail to
     * deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 4967540773383240320L;

    /**
     * 主题域id
     */
    private String pkBtmType;
    /**
     * 模板id
     */
    private String id;
    /**
     * 模板名称
     */
    private String name;
    /**
     * 模板描述
     */
    private String description;
    /**
     * 作者
     */
    private String author;

    /**
     * 类名
     */
    private String className;

    /**
     * DO(数据对象)存放包路径
     */
    private String doPackage;

    /**
     * Primitive boolean, so it reads false until setGenDOFlag(true) is called and can never be
     * null, unlike the package strings around it.
     */
    private boolean genDOFlag;

    /**
     * VO(值对象)存放包路径
     */
    private String voPackage;

    /**
     * Same shape as the DO flag: false on a new instance and independent of whether voPackage
     * holds a value.
     */
    private boolean genVOFlag;
    /**
     * DTO(数据传输对象)存放包路径
     */
    private String dtoPackage;

    /**
     * Defaults to false like the other two generation flags; setting a dtoPackage does not switch
     * it on.
     */
    private boolean genDTOFlag;
    /**
     * Controller存放包路径
     */
    private String controllerPackage;
    /**
     * Controller存放请求路径
     */
    private String controllerRequestMap;
    /**
     * Service存放包路径
     */
    private String servicePackage;
    /**
     * Mapper存放包路径
     */
    private String mapperPackage;
    /**
     * MapperXML存放包路径
     */
    private String mapperXmlPackage;
    /**
     * js文件生成路径
     */
    private String jsPackage;

    /**
     * The getter hands back this same Date instance and the setter keeps the caller's instance, so
     * mutating either one later changes the value held here.
     */
    private Date lastProductDate;

    /**
     * Kept as free text; nothing in this class checks that it names a valid charset.
     */
    private String fileEncode;

    /**
     * Stored as given, with no normalisation of separators or a trailing slash.
     */
    private String backPath;

    /**
     * One string for the whole layout choice; this class does not parse it or tie it to which of
     * the west, center and south field groups are filled.
     */
    private String useLayoutRegion;

    /**
     * The panel type code and its display text are set separately, so nothing here keeps them
     * consistent; when one changes, the other must be updated too.
     */
    private String westLayoutPanelType;
    private String westLayoutPanelTypeText;
    /**
     * Held as an opaque string; this class neither parses nor validates its contents.
     */
    private String westQueryConfig;
    /**
     * Center has the same field, while the south group has no counterpart.
     */
    private String westNextRegionParam;
    /**
     * Opaque text like the query config; an empty string and null are both stored unchanged.
     */
    private String westButtons;
    /**
     * The center fields mirror the west ones one for one, with the same split between type code
     * and display text.
     */
    private String centerLayoutPanelType;
    private String centerLayoutPanelTypeText;
    private String centerQueryConfig;
    private String centerNextRegionParam;
    private String centerButtons;

    /**
     * The south group has type, text, query config and buttons but no next-region parameter, so
     * toString lists four south fields against five each for west and center.
     */
    private String southLayoutPanelType;
    private String southLayoutPanelTypeText;
    private String southQueryConfig;
    private String southButtons;

    public String getPkBtmType() {
        return pkBtmType;
    }

    public void setPkBtmType(String pkBtmType) {
        this.pkBtmType = pkBtmType;
    }

    /**
     * Overrides the base getter, so reads go to this class's id field and any id kept by
     * BaseModelVO itself is not consulted.
     */
    @Override
    public String getId() {
        return id;
    }

    /**
     * Because this overrides the base setter, setId called through a BaseModelVO reference also
     * lands in this field.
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
     * Overridden like getId, so description reads come from this class's field.
     */
    @Override
    public String getDescription() {
        return description;
    }

    /**
     * Writes through a base-type reference reach this field by dynamic dispatch.
     */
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

    public Date getLastProductDate() {
        return lastProductDate;
    }

    public void setLastProductDate(Date lastProductDate) {
        this.lastProductDate = lastProductDate;
    }

    /**
     * The is-prefix accessor is the form JavaBeans introspection uses to expose a primitive
     * boolean, here as property genDOFlag.
     */
    public boolean isGenDOFlag() {
        return genDOFlag;
    }

    public void setGenDOFlag(boolean genDOFlag) {
        this.genDOFlag = genDOFlag;
    }

    public boolean isGenVOFlag() {
        return genVOFlag;
    }

    public void setGenVOFlag(boolean genVOFlag) {
        this.genVOFlag = genVOFlag;
    }

    public boolean isGenDTOFlag() {
        return genDTOFlag;
    }

    public void setGenDTOFlag(boolean genDTOFlag) {
        this.genDTOFlag = genDTOFlag;
    }

    /**
     * Returns the raw text; a null result means no encoding was ever set on this instance.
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
     * Returned as stored; the region getters below are not filtered by this value.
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
     * Builds the text in a fixed order that does not follow the declaration order. String fields
     * are quoted, so a null name prints as name='null', while booleans and the date print bare,
     * e.g. genDOFlag=false. The result ends with a brace, a space and BaseModelVO's own toString.
     */
    @Override
    public String toString() {
        return "OsCodeGenSchemaVO{" +
                "pkBtmType='" + pkBtmType + '\'' +
                ", id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", description='" + description + '\'' +
                ", author='" + author + '\'' +
                ", className='" + className + '\'' +
                ", doPackage='" + doPackage + '\'' +
                ", genDOFlag=" + genDOFlag +
                ", voPackage='" + voPackage + '\'' +
                ", genVOFlag=" + genVOFlag +
                ", dtoPackage='" + dtoPackage + '\'' +
                ", genDTOFlag=" + genDTOFlag +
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
                "} " + super.toString();
    }
}
