/*
 * Stores code-generation schemes through the DAO and turns one scheme into a set of generated
 * source files. gridSchema, getObjectByOid, addSchema and editSchema read and write scheme rows.
 * addSchema and editSchema first HTML-unescape and JSON-check the six button and query config
 * strings. productCodeFile builds one Velocity context from three sources: the scheme, the
 * business type whose id equals the scheme id, and that type's attributes. It then renders every
 * template in TEMPLATE_NAME_LIST into a per-scheme folder under the project folder's "codes"
 * directory. previewCodeFile reads those files back using the same path rules, and
 * downloadCodeFile zips the folder, so both expect productCodeFile to have run first.
 */
package com.taltatro.web.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.taltatro.web.util.file.VciZipUtil;
import com.taltatro.starter.revision.service.RevisionModelUtil;
import com.taltatro.starter.web.annotation.Column;
import com.taltatro.starter.web.enumpck.BooleanEnum;
import com.taltatro.starter.web.enumpck.VciFieldTypeEnum;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.pagemodel.DataGrid;
import com.taltatro.starter.web.pagemodel.PageHelper;
import com.taltatro.starter.web.util.BeanUtil;
import com.taltatro.starter.web.util.LocalFileUtil;
import com.taltatro.starter.web.util.VciBaseUtil;
import com.taltatro.starter.web.util.VciDateUtil;
import com.taltatro.web.bo.OsCodeGenAttributeBO;
import com.taltatro.web.bo.OsCodeGenButtonBO;
import com.taltatro.web.dao.OsCodeGenSchemaDaoI;
import com.taltatro.web.dto.OsCodeGenSchemaDTO;
import com.taltatro.web.enumpck.OsCodeGenJsPanelTypeEnum;
import com.taltatro.web.model.OsCodeGenSchemaDO;
import com.taltatro.web.pageModel.OsBtmTypeAttributeVO;
import com.taltatro.web.pageModel.OsBtmTypeVO;
import com.taltatro.web.pageModel.OsCodeGenSchemaVO;
import com.taltatro.web.service.OsAttributeServiceI;
import com.taltatro.web.service.OsBtmServiceI;
import com.taltatro.web.service.OsCodeGenSchemaServiceI;
import com.taltatro.web.service.WebBtmIOServiceI;
import com.taltatro.web.util.WebUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.Velocity;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.web.util.HtmlUtils;

/**
 * Holds no per-call state of its own. Everything one generation run needs lives in local variables
 * of productCodeFile, plus the two static tables at the end of the class.
 */
@Service
public class OsCodeGenSchemaServiceImpl implements OsCodeGenSchemaServiceI {

    /**
     * Used only by downloadCodeFile, to pack a generated scheme folder into a zip.
     */
    @Autowired
    private VciZipUtil zipUtil;
    private Logger logger = LoggerFactory.getLogger(getClass());
    @Resource
    private OsCodeGenSchemaDaoI codeGenSchemaDOMapper;
    @Autowired
    private WebBtmIOServiceI btmIOService;
    @Autowired
    private OsBtmServiceI btmService;
    @Autowired
    private OsAttributeServiceI attrServiceI;

    /**
     * Name of the folder under the project folder that holds one subfolder per scheme, named by
     * the scheme id. productCodeFile, previewCodeFile and downloadCodeFile all build that same
     * path from this name.
     */
    private final static String CODE_FOLDER = "codes";
    @Autowired
    private RevisionModelUtil revisionModelUtil;


    //代码模板所在的文件夹
    private final static String CODE_TEMPLATE_FOLDER = "/codeTemplate";

    /**
     * Returns one page of schemes, newest first. The count query runs only when the page has rows,
     * so an empty page reports a total of 0 without a second query.
     */
    @Override
    public DataGrid<OsCodeGenSchemaVO> gridSchema(Map<String, String> conditionMap, PageHelper pageHelper) throws VciBaseException {
        // With no paging from the caller, a PageHelper built with -1 is used.
        if (pageHelper == null) {
            pageHelper = new PageHelper(-1);
        }
        // The sort is added to whatever PageHelper comes in, including one the caller passed, on
        // every call.
        pageHelper.addSort("createTime", "desc");
        List<OsCodeGenSchemaDO> schemaDOList = codeGenSchemaDOMapper.selectByWrapper(conditionMap, pageHelper);
        DataGrid<OsCodeGenSchemaVO> dataGrid = new DataGrid<>();
        List<OsCodeGenSchemaVO> schemaVOList = codeGenSchemaDO2VOs(schemaDOList);
        dataGrid.setData(schemaVOList);
        if (CollectionUtils.isEmpty(schemaVOList) || schemaVOList.size() <= 0) {
            dataGrid.setTotal(0);
        } else {
            Integer total = codeGenSchemaDOMapper.countByWrapper(conditionMap);
            dataGrid.setTotal(total);
        }
        return dataGrid;
    }

    /**
     * A null or empty input gives an empty list, never null. Rows are converted one by one with
     * codeGenSchemaDO2VO, keeping their order.
     */
    @Override
    public List<OsCodeGenSchemaVO> codeGenSchemaDO2VOs(List<OsCodeGenSchemaDO> schemaDOList) {
        List<OsCodeGenSchemaVO> schemaVOList = new ArrayList<>();
        if (!CollectionUtils.isEmpty(schemaDOList)) {
            for (OsCodeGenSchemaDO schemaDO : schemaDOList) {
                OsCodeGenSchemaVO schemaVO = codeGenSchemaDO2VO(schemaDO);
                if (schemaVO != null) {
                    schemaVOList.add(schemaVO);
                }
            }
        }
        return schemaVOList;
    }

    /**
     * A null DO yields a new, empty VO rather than null. Otherwise fields are copied, and the
     * three panel-type text fields are filled by looking up each stored panel-type value in
     * OsCodeGenJsPanelTypeEnum.
     */
    @Override
    public OsCodeGenSchemaVO codeGenSchemaDO2VO(OsCodeGenSchemaDO schemaDO) {
        OsCodeGenSchemaVO schemaVO = new OsCodeGenSchemaVO();
        if (schemaDO != null) {
            BeanUtil.convert(schemaDO, schemaVO);
            schemaVO.setWestLayoutPanelTypeText(OsCodeGenJsPanelTypeEnum.getTextByValue(schemaVO.getWestLayoutPanelType()));
            schemaVO.setCenterLayoutPanelTypeText(OsCodeGenJsPanelTypeEnum.getTextByValue(schemaVO.getCenterLayoutPanelType()));
            schemaVO.setSouthLayoutPanelTypeText(OsCodeGenJsPanelTypeEnum.getTextByValue(schemaVO.getSouthLayoutPanelType()));
        }
        return schemaVO;
    }

    /**
     * The DTO is copied to a fresh DO, normalised and validated by checkJsonFormate, then
     * inserted. The returned VO is built from that same DO after the insert.
     */
    @Override
    public OsCodeGenSchemaVO addSchema(OsCodeGenSchemaDTO codeGenSchemaDTO) throws VciBaseException {
        VciBaseUtil.alertNotNull(codeGenSchemaDTO, "要添加的方案");
        OsCodeGenSchemaDO codeGenSchemaDO = new OsCodeGenSchemaDO();
        BeanUtil.convert(codeGenSchemaDTO, codeGenSchemaDO);
        checkJsonFormate(codeGenSchemaDO);
        codeGenSchemaDOMapper.insert(codeGenSchemaDO);
        return codeGenSchemaDO2VO(codeGenSchemaDO);
    }

    /**
     * Each config string may arrive HTML-escaped, for example &quot; for a quote, so it is
     * unescaped before parsing. Blank values become "" and pass the check. The map is keyed by
     * content, so equal strings collapse into one entry, and when several are invalid, HashMap
     * order decides which area's message is raised.
     */
    private void checkJsonFormate(OsCodeGenSchemaDO codeGenSchemaDO) {
        //检查json格式是否正确
        Map<String, String> checkAttrsMap = new HashMap<>();
        codeGenSchemaDO.setCenterQueryConfig(StringUtils.isBlank(codeGenSchemaDO.getCenterQueryConfig()) ? "" : HtmlUtils.htmlUnescape(codeGenSchemaDO.getCenterQueryConfig()));
        codeGenSchemaDO.setCenterButtons(StringUtils.isBlank(codeGenSchemaDO.getCenterButtons()) ? "" : HtmlUtils.htmlUnescape(codeGenSchemaDO.getCenterButtons()));
        codeGenSchemaDO.setWestQueryConfig(StringUtils.isBlank(codeGenSchemaDO.getWestQueryConfig()) ? "" : HtmlUtils.htmlUnescape(codeGenSchemaDO.getWestQueryConfig()));
        codeGenSchemaDO.setWestButtons(StringUtils.isBlank(codeGenSchemaDO.getWestButtons()) ? "" : HtmlUtils.htmlUnescape(codeGenSchemaDO.getWestButtons()));
        codeGenSchemaDO.setSouthButtons(StringUtils.isBlank(codeGenSchemaDO.getSouthButtons()) ? "" : HtmlUtils.htmlUnescape(codeGenSchemaDO.getSouthButtons()));
        codeGenSchemaDO.setSouthQueryConfig(StringUtils.isBlank(codeGenSchemaDO.getSouthQueryConfig()) ? "" : HtmlUtils.htmlUnescape(codeGenSchemaDO.getSouthQueryConfig()));
        checkAttrsMap.put(codeGenSchemaDO.getWestQueryConfig(), "西区查询条件");
        checkAttrsMap.put(codeGenSchemaDO.getCenterQueryConfig(), "中心区查询条件");
        checkAttrsMap.put(codeGenSchemaDO.getSouthQueryConfig(), "南区查询条件");
        checkAttrsMap.put(codeGenSchemaDO.getWestButtons(), "西区按钮");
        checkAttrsMap.put(codeGenSchemaDO.getCenterButtons(), "中心区按钮");
        checkAttrsMap.put(codeGenSchemaDO.getSouthButtons(), "南区按钮");
        for (String attr : checkAttrsMap.keySet()) {
            String msg = checkAttrsMap.get(attr);
            checkStringIsJson(attr, msg);
        }
    }

    /**
     * A blank string counts as valid. Any failure while parsing is reported as a VciBaseException
     * built from msg.
     */
    private void checkStringIsJson(String s, String msg) {
        //检查json格式是否正确
        if (StringUtils.isNotBlank(s)) {
            try {
                JSONObject.parseObject(s);
            } catch (Throwable e) {
                throw new VciBaseException(msg + "不是有效的json格式");
            }
        }
    }

    /**
     * Loads the stored row first, so a missing oid fails before anything is written. The DTO is
     * then copied over it, normalised and checked exactly as in addSchema, and written back as a
     * full-row update.
     */
    @Override
    public OsCodeGenSchemaVO editSchema(OsCodeGenSchemaDTO codeGenSchemaDTO) throws VciBaseException {
        VciBaseUtil.alertNotNull(codeGenSchemaDTO, "要修改的方案", codeGenSchemaDTO.getOid(), "方案的主键");
        OsCodeGenSchemaDO codeGenSchemaDO = selectByOid(codeGenSchemaDTO.getOid());
        revisionModelUtil.copyFromDTO(codeGenSchemaDTO, codeGenSchemaDO);
        checkJsonFormate(codeGenSchemaDO);
        codeGenSchemaDOMapper.updateByPrimaryKey(codeGenSchemaDO);
        return codeGenSchemaDO2VO(codeGenSchemaDO);
    }

    /**
     * Every operation that takes a scheme oid goes through here. Both a missing row and a row with
     * a blank oid count as "not found".
     */
    private OsCodeGenSchemaDO selectByOid(String oid) throws VciBaseException {
        VciBaseUtil.alertNotNull(oid, "方案的主键");
        OsCodeGenSchemaDO codeGenSchemaDO = codeGenSchemaDOMapper.selectByPrimaryKey(oid);
        if (codeGenSchemaDO == null || StringUtils.isBlank(codeGenSchemaDO.getOid())) {
            throw new VciBaseException("代码生成方案不存在");
        }
        return codeGenSchemaDO;
    }

    /**
     * Renders all templates for one scheme into <projectFolder>/codes/<schemeId>/ and then stamps
     * lastProductDate. Names are derived from the scheme's className. For example,
     * "a.b.model.PartDO" gives packageName "a.b", doClassName "PartDO" and className "Part". That
     * yields defaults such as a.b.pageModel.PartVO, a.b.dto.PartDTO, a.b.service.PartServiceI and
     * a.b.dao.PartDaoI.
     */
    @Override
    public void productCodeFile(String oid) throws VciBaseException {
        OsCodeGenSchemaDO codeGenSchemaDO = selectByOid(oid);
        String tempFolder = LocalFileUtil.getProjectFolder();
        String codeRootFolder = tempFolder + File.separator + CODE_FOLDER;
        tempFolder = codeRootFolder + File.separator + codeGenSchemaDO.getId();
        // The scheme id becomes a folder name, so it must stay inside the codes root. An id such
        // as "../x" is rejected here.
        checkFileInFolder(codeRootFolder, tempFolder);
        File folder = new File(tempFolder);
        // The folder is created before the business type is checked further down, so a scheme
        // whose id is not a known type still leaves an empty folder behind.
        if (!folder.exists()) {
            folder.mkdirs();
        }
        if (logger.isDebugEnabled()) {
            logger.debug("生成代码，临时文件夹{}", tempFolder);
        }
        String classFullName = codeGenSchemaDO.getClassName();
        VciBaseUtil.alertNotNull(classFullName, "业务类型的实体类的名称");
        String className = classFullName;
        String packageName = "";
        // Without a dot the whole value is the class name and packageName stays "". All default
        // packages then start with a dot, for example ".dto".
        if (className.indexOf(".") > -1) {
            packageName = classFullName.substring(0, classFullName.lastIndexOf("."));
            //去除model
            if (packageName.indexOf(".") > -1) {
                packageName = packageName.substring(0, packageName.lastIndexOf("."));
            }
            className = className.substring(className.lastIndexOf(".") + 1);
        }
        Map<String, Object> mainDataMap = new HashMap<>();
        mainDataMap.put("comments", codeGenSchemaDO.getName());
        String doClassName = className;
        mainDataMap.put("doClassName", doClassName);
        //去除DO
        if (className.endsWith("DO")) {
            className = className.substring(0, className.length() - 2);
        }
        mainDataMap.put("className", className);
        mainDataMap.put("classNameFristLowwer", VciBaseUtil.toLowForFirst(className));
        String author = codeGenSchemaDO.getAuthor();
        if (StringUtils.isBlank(author)) {
            // With no author stored on the scheme, the id of the current user is written into the
            // generated headers.
            author = WebUtil.getCurrentUserId();
        }
        mainDataMap.put("author", author);
        mainDataMap.put("datetime", VciDateUtil.getNowString("yyyy-MM-dd"));
        // The base value is the serialVersionUID of OsCodeGenSchemaDO itself. Adding the hash code
        // of each generated class's full name gives each DO, VO and DTO its own value. The sum is
        // a long, may be negative, and gets an "L" suffix so the template can emit it as a Java
        // long literal.
        ObjectStreamClass os = ObjectStreamClass.lookup(OsCodeGenSchemaDO.class);
        long serialVersionUID = os.getSerialVersionUID();
        //DO类的包名和序列码
        String doPackage = StringUtils.isBlank(codeGenSchemaDO.getDoPackage()) ? packageName + ".model" : codeGenSchemaDO.getDoPackage();
        mainDataMap.put("doPackage", doPackage);
        mainDataMap.put("doSerialVersionUID", (serialVersionUID + (doPackage + "." + className + "DO").hashCode()) + "L");
        //VO类的包名和序列码
        String voPackage = StringUtils.isBlank(codeGenSchemaDO.getVoPackage()) ? packageName + ".pageModel" : codeGenSchemaDO.getVoPackage();
        mainDataMap.put("voPackage", voPackage);
        mainDataMap.put("voSerialVersionUID", (serialVersionUID + (voPackage + "." + className + "VO").hashCode()) + "L");
        //DTO类的包名和序列化ID
        String dtoPackage = StringUtils.isBlank(codeGenSchemaDO.getDtoPackage()) ? packageName + ".dto" : codeGenSchemaDO.getDtoPackage();
        mainDataMap.put("dtoPackage", dtoPackage);
        mainDataMap.put("dtoSerialVersionUID", (serialVersionUID + (dtoPackage + "." + className + "DTO").hashCode()) + "L");
        //PO类的包名 po文件使用默认的包
        String poPackage = packageName + ".po";
        mainDataMap.put("poPackage", poPackage);

        // These template flags are passed with fixed values here: no permission, enable or Excel
        // code, and empty lifecycle class names.
        boolean hasPermisssion = false;
        mainDataMap.put("hasPermisssion", hasPermisssion);
        String lcStatusClassName = "";
        String lcStatusFullClassName = "";
        Map<String, OsBtmTypeVO> allBtmMap = btmService.selectAllBtmMap();
        String btmId = codeGenSchemaDO.getId();
        // The scheme id doubles as the business type id. An unknown id aborts generation before
        // any template is rendered.
        if (!allBtmMap.containsKey(btmId)) {
            throw new VciBaseException("业务类型{0}在系统里不存在", new String[]{btmId});
        }
        mainDataMap.put("lcStatusClassName", lcStatusClassName);
        mainDataMap.put("lcStatusFullClassName", lcStatusFullClassName);
        boolean hasEnable = false;
        boolean hasExcel = false;
        mainDataMap.put("hasEnable", hasEnable);
        mainDataMap.put("hasExcel", hasExcel);

        OsBtmTypeVO btmItem = allBtmMap.get(btmId);
        // Status code is generated only when the type has a lifecycle other than "defaultLC",
        // compared without regard to case.
        if (StringUtils.isNotBlank(btmItem.getLifeCycleId()) && !"defaultLC".equalsIgnoreCase(btmItem.getLifeCycleId())) {
            mainDataMap.put("hasStatus", true);
        } else {
            mainDataMap.put("hasStatus", false);
        }
        //上级字段的信息
        boolean hasParentField = false;
        String parentFieldName = "";
        // A parent field exists only in layout mode with a non-blank west next-region parameter.
        // defaultString turns null into "", so the lowercasing below never sees null.
        if (BooleanEnum.TRUE.getValue().equalsIgnoreCase(codeGenSchemaDO.getUseLayoutRegion())) {
            //如果使用的是布局，主方案用的西区时，这个字段表示西区的菜单的机构树的上级的字段
            parentFieldName = StringUtils.defaultString(codeGenSchemaDO.getWestNextRegionParam());
            if (StringUtils.isNotBlank(parentFieldName)) {
                hasParentField = true;
            }
        }
        mainDataMap.put("hasParentField", hasParentField);
        mainDataMap.put("parentFieldName", parentFieldName);
        mainDataMap.put("parentFieldNameLow", parentFieldName.toLowerCase(Locale.ROOT));


        //属性集合,所有属性都进行查询处理 ，最简单
        List<OsCodeGenAttributeBO> attributes = new ArrayList<>();
        List<OsCodeGenAttributeBO> uiAttributes = new ArrayList<>();//所有属性都进行查询处理 ，最简单
        List<OsCodeGenAttributeBO> referAttributes = new ArrayList<>();//关联属性集合

        String booleanClass = Boolean.class.getSimpleName();
        String stringClass = String.class.getSimpleName();

        // An empty result is replaced by a fresh list because the id, name and description
        // attributes may be appended to it below.
        List<OsBtmTypeAttributeVO> attributeVOS = btmService.listAttributeByBtmId(btmId);
        if (CollectionUtils.isEmpty(attributeVOS)) {
            attributeVOS = new ArrayList<>();
        }
        Map<String, OsBtmTypeAttributeVO> defaultAttrMap = new HashMap<>();
        // Loads the entity class by reflection and reads the @Column metadata of its id, name and
        // description fields. Any failure, such as the class not being on the classpath, is
        // printed and ignored, which leaves defaultAttrMap empty so none of the three is added.
        if (StringUtils.isNotBlank(classFullName)) {
            try {
                Class<?> aClass = Class.forName(classFullName);
                OsBtmTypeAttributeVO idAttr = fieldToAttrVO(aClass, "id");
                if (idAttr != null) {
                    defaultAttrMap.put("id", idAttr);
                }
                OsBtmTypeAttributeVO nameAttr = fieldToAttrVO(aClass, "name");
                if (nameAttr != null) {
                    defaultAttrMap.put("name", nameAttr);
                }
                OsBtmTypeAttributeVO descAttr = fieldToAttrVO(aClass, "description");
                if (descAttr != null) {
                    defaultAttrMap.put("desc", descAttr);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        // Each found field is added as a string attribute. A missing label falls back to a fixed
        // default. A missing or non-positive length falls back to 50 for id, 150 for name and 250
        // for description. For example, @Column(columnDefinition = "Code") on id gives label
        // "Code" and length 50.
        OsBtmTypeAttributeVO idAttr = new OsBtmTypeAttributeVO();
        if (defaultAttrMap.containsKey("id")) {
            BeanUtil.convert(defaultAttrMap.get("id"), idAttr);
            idAttr.setId("id");
            if (StringUtils.isBlank(idAttr.getName())) {
                idAttr.setName("编号");
            }
            idAttr.setAttrDataType(VciFieldTypeEnum.VTString.name());
            if (idAttr.getAttributeLength() == null || idAttr.getAttributeLength() <= 0) {
                idAttr.setAttributeLength(50);
            }
            attributeVOS.add(idAttr);
        }
        OsBtmTypeAttributeVO nameAttr = new OsBtmTypeAttributeVO();
        if (defaultAttrMap.containsKey("name")) {
            BeanUtil.convert(defaultAttrMap.get("name"), nameAttr);
            nameAttr.setId("name");
            if (StringUtils.isBlank(nameAttr.getName())) {
                nameAttr.setName("名称");
            }
            nameAttr.setAttrDataType(VciFieldTypeEnum.VTString.name());
            if (nameAttr.getAttributeLength() == null || nameAttr.getAttributeLength() <= 0) {
                nameAttr.setAttributeLength(150);
            }
            attributeVOS.add(nameAttr);
        }
        OsBtmTypeAttributeVO descAttr = new OsBtmTypeAttributeVO();
        if (defaultAttrMap.containsKey("desc")) {
            BeanUtil.convert(defaultAttrMap.get("desc"), descAttr);
            descAttr.setId("description");
            if (StringUtils.isBlank(descAttr.getName())) {
                descAttr.setName("描述");
            }
            descAttr.setAttrDataType(VciFieldTypeEnum.VTString.name());
            if (descAttr.getAttributeLength() == null || descAttr.getAttributeLength() <= 0) {
                descAttr.setAttributeLength(250);
            }
            attributeVOS.add(descAttr);
        }


        //所有属性id的小写集合
        Set<String> attrIdSet = attributeVOS.stream().map(s -> s.getId().toLowerCase(Locale.ROOT)).collect(Collectors.toSet());
        if (!CollectionUtils.isEmpty(attributeVOS)) {
            attributeVOS.stream().forEach(attr -> {
                // Builds the template view of one attribute. For id "partNo" of type VTInteger,
                // the Java type is "Integer", the JDBC type is "DECIMAL" and idUpper is "PARTNO".
                // The setter and getter are "set" and "get" followed by the id as returned by
                // VciBaseUtil.toUpForFirst.
                OsCodeGenAttributeBO attributeBO = new OsCodeGenAttributeBO();
                BeanUtil.convert(attr, attributeBO);
                attributeBO.setIdUpper(attr.getId().toUpperCase());
                if ("lcstatus".equalsIgnoreCase(attributeBO.getId())) {
                    attributeBO.setName("状态");
                }
                attributeBO.setVciAttrDataType(attr.getAttrDataType());
                // Nullability is passed to templates as the text "true" or "false".
                attributeBO.setNullable(String.valueOf(attr.isNullableFlag()));
                attributeBO.setAttrDataType(getAttrDateTypeFromVci(attributeBO.getVciAttrDataType()));
                attributeBO.setJdbcType(getJdbcTypeFromVci(attributeBO.getVciAttrDataType()));
                attributeBO.setSetter(getSetter(attributeBO.getId(), attributeBO.getAttrDataType()));
                attributeBO.setGetter(getGetter(attributeBO.getId(), attributeBO.getAttrDataType()));
                // VTBoolean maps to String on the entity side, so its entity getter uses "get".
                // The VO side uses Boolean, and getGetter then returns an "is" name for it.
                if (VciFieldTypeEnum.VTBoolean.name().equalsIgnoreCase(attributeBO.getVciAttrDataType())) {
                    //布尔类型要单独处理
                    attributeBO.setVoJavaDataType(booleanClass);
                    attributeBO.setVoGetter(getGetter(attributeBO.getId(), attributeBO.getVoJavaDataType()));
                    attributeBO.setVoSetter(getSetter(attributeBO.getId(), attributeBO.getVoJavaDataType()));
                } else {
                    attributeBO.setVoJavaDataType(attributeBO.getAttrDataType());
                    attributeBO.setVoGetter(attributeBO.getGetter());
                    attributeBO.setVoSetter(attributeBO.getSetter());
                }
                //属性如果关联了或引用了枚举
                if (StringUtils.isNotBlank(attr.getReferBtmTypeId())) {
                    attributeBO.setReferFlag(true);
                    attributeBO.setReferDBField(attributeBO.getId() + ".name");//属性在关联表的字段的名称
                    attributeBO.setReferBtmTypeId(attributeBO.getReferBtmTypeId());//属性对应的关联的业务类型的Id
                    attributeBO.setReferBtmTypeShowField(attr.getId() + "Name");
                    attributeBO.setReferBtmTypeShowFieldGetter(getGetter(attributeBO.getReferBtmTypeShowField(), stringClass));
                    attributeBO.setReferBtmTypeShowFieldSetter(getSetter(attributeBO.getReferBtmTypeShowField(), stringClass));
                    //构造一个行参的属性
                    OsCodeGenAttributeBO referAttrBO = new OsCodeGenAttributeBO();
                    referAttrBO.setId(attributeBO.getReferBtmTypeShowField());
                    referAttrBO.setIdUpper(referAttrBO.getId().toUpperCase());
                    referAttrBO.setJdbcType("VARCHAR");
                    if ("grid".equalsIgnoreCase(attributeBO.getReferType())) {
                        //列表的服务请求的url
                        attributeBO.setReferControlUrl("uiDataController/defaultReferDataGrid");
                    } else {
                        //树结构的服务请求的url
                        attributeBO.setReferControlUrl("uiDataController/defaultReferTree");
                    }
                    // An extra VARCHAR attribute for the display field is generated only when no
                    // real attribute has that id, compared without regard to case. referNameExist
                    // is set to false only in that case.
                    if (!attrIdSet.contains(referAttrBO.getId().toLowerCase(Locale.ROOT))) {
                        attributeBO.setReferNameExist(false);
                        referAttributes.add(referAttrBO);
                    }
                }
                // An enum-backed attribute gets a text field and a database column name. Attribute
                // "paintColor" with enum id " Color " gets show field "paintColorText" and DB
                // field "Color_paintcolor", because the enum id is trimmed and the attribute id
                // lower-cased.
                if (StringUtils.isNotBlank(attr.getEnumId())) {
                    attributeBO.setEnumFlag(true);
                    attributeBO.setEnumId(attributeBO.getEnumId().trim());//要把枚举id的前后空去除，不能有空格
                    attributeBO.setEnumShowField(attr.getId() + "Text");//返回给客户端显示、用来过滤的字段名称
                    attributeBO.setEnumDBField(attributeBO.getEnumId().trim() + "_" + attributeBO.getId().toLowerCase());//属性对应的枚举在数据库表里的字段名称
                    attributeBO.setEnumShowFieldGetter(getGetter(attributeBO.getEnumShowField(), stringClass));
                    attributeBO.setEnumShowFieldSetter(getSetter(attributeBO.getEnumShowField(), stringClass));
                }
                // Both lists hold the same BO instances, so anything a template changes on one is
                // visible through the other.
                attributes.add(attributeBO);
                uiAttributes.add(attributeBO);
            });
        }
        mainDataMap.put("attributes", attributes);
        mainDataMap.put("uiAttributes", uiAttributes);
        mainDataMap.put("referAttributes", referAttributes);
        // Normalises the mapping two ways. The request map gets a leading slash and loses any
        // trailing slash. The client URL loses a leading slash and gains a trailing one. Both
        // "part/" and "/part" give "/part" and "part/".
        String requestMap = codeGenSchemaDO.getControllerRequestMap();
        String controllerUrl = requestMap;
        if (!requestMap.startsWith("/")) {
            requestMap = "/" + requestMap;
        }
        if (requestMap.endsWith("/")) {
            requestMap = requestMap.substring(0, requestMap.length() - 1);
        }
        if (controllerUrl.startsWith("/")) {
            controllerUrl = controllerUrl.substring(1);
        }
        if (!controllerUrl.endsWith("/")) {
            controllerUrl = controllerUrl + "/";
        }
        mainDataMap.put("controllerRequestMap", requestMap);
        mainDataMap.put("controllerUrl", controllerUrl);//用于前台访问服务请求的url
        mainDataMap.put("controllerPackage", codeGenSchemaDO.getControllerPackage());
        mainDataMap.put("backPath", codeGenSchemaDO.getBackPath());
        //西区按钮的部分
        boolean useWest = BooleanEnum.TRUE.getValue().equalsIgnoreCase(codeGenSchemaDO.getUseLayoutRegion());
        mainDataMap.put("useWest", useWest);
        if (useWest) {
            //西区使用按钮
            List<OsCodeGenButtonBO> buttonBOS = switchButtons(codeGenSchemaDO.getWestButtons(), "西区按钮不是有效的json对象，{0}");
            mainDataMap.put("westButtons", buttonBOS);
            //西区查询
            checkQueryIsJson(codeGenSchemaDO.getWestQueryConfig(), "西区的查询条件不是有效的json对象，{0}");
            mainDataMap.put("westQuerys", StringUtils.isBlank(codeGenSchemaDO.getWestQueryConfig()) ? "" : codeGenSchemaDO.getWestQueryConfig());
            mainDataMap.put("westLayoutPanelType", codeGenSchemaDO.getWestLayoutPanelType());
            mainDataMap.put("westNextRegionParam", codeGenSchemaDO.getWestNextRegionParam());
        }
        //居中区域：普通段落，树列表，普通列表，等
        List<OsCodeGenButtonBO> buttonBOS = switchButtons(codeGenSchemaDO.getCenterButtons(), "中心区按钮不是有效的json对象，{0}");
        mainDataMap.put("centerButtons", buttonBOS);
        checkQueryIsJson(codeGenSchemaDO.getCenterQueryConfig(), "中心区的查询条件不是有效的json对象，{0}");
        mainDataMap.put("centerQuerys", StringUtils.isBlank(codeGenSchemaDO.getCenterQueryConfig()) ? "" : codeGenSchemaDO.getCenterQueryConfig());
        mainDataMap.put("centerLayoutPanelType", codeGenSchemaDO.getCenterLayoutPanelType());

        //接口层的包结构,默认
        String servicePackage = StringUtils.isBlank(codeGenSchemaDO.getServicePackage()) ? packageName + ".service" : codeGenSchemaDO.getServicePackage();
        mainDataMap.put("servicePackage", servicePackage);
        mainDataMap.put("btmTypeId", btmId);
        mainDataMap.put("btmTypeIdLow", btmId.toLowerCase());
        //Mapper包名称，包名.dao
        String mapperPackage = StringUtils.isBlank(codeGenSchemaDO.getMapperPackage()) ? packageName + ".dao" : codeGenSchemaDO.getMapperPackage();
        mainDataMap.put("mapperPackage", mapperPackage);
        //Mapper包名称实现类的包名
        mainDataMap.put("mapperImplPackage", mapperPackage + ".impl");
        // The table name is derived from the business type id by VciBaseUtil.getTableName.
        mainDataMap.put("tableName", VciBaseUtil.getTableName(btmId));

        // Configures the process-wide Velocity singleton with a classpath resource loader on every
        // run, so templates are found by their classpath path, such as "/codeTemplate/VO.java.vm".
        Properties prop = new Properties();
        prop.put("file.resource.loader.class", "org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader");
        Velocity.init(prop);
        // The context uses mainDataMap as its storage. That is why "jsPackage", put into the map a
        // few lines later, still reaches the templates.
        VelocityContext context = new VelocityContext(mainDataMap);

        // Copies made so the lambda below can use these values.
        String finalTempFolder = tempFolder;
        String finalClassName = className;
        // The mapper implementation goes to its own package when one is set, otherwise to the
        // mapper package plus ".impl".
        String xmlPackage = StringUtils.isBlank(codeGenSchemaDO.getMapperXmlPackage()) ? mapperPackage + ".impl" : codeGenSchemaDO.getMapperXmlPackage();
        String jsPackage = codeGenSchemaDO.getJsPackage();
        mainDataMap.put("jsPackage", jsPackage);
        // The output path of each template is chosen by the template name's prefix plus the
        // matching package, with dots turned into folder separators. For example,
        // "Service.impl.java.vm" with service package "a.b.service" writes
        // <folder>/a/b/service/impl/PartServiceImpl.java. The JS template instead turns jsPackage
        // "a.b.part" into <folder>/a/b/part.js.
        TEMPLATE_NAME_LIST.forEach(template -> {
            String templateFile = finalTempFolder + File.separator;
            // A template whose name starts with "DO." is skipped whenever the entity class
            // supplied any @Column field for id, name or description.
            if (!CollectionUtils.isEmpty(defaultAttrMap) && template.startsWith("DO.")) {
                return;
            }
            if (template.startsWith("Controller.")) {
                templateFile = templateFile + codeGenSchemaDO.getControllerPackage().replace(".", File.separator) + File.separator + finalClassName + "Controller.java";
            } else if (template.startsWith("DO.")) {
                templateFile = templateFile + doPackage.replace(".", File.separator) + File.separator + finalClassName + "DO.java";
            } else if (template.startsWith("VO.")) {
                templateFile = templateFile + voPackage.replace(".", File.separator) + File.separator + finalClassName + "VO.java";
            } else if (template.startsWith("DTO.")) {
                templateFile = templateFile + dtoPackage.replace(".", File.separator) + File.separator + finalClassName + "DTO.java";
            } else if (template.startsWith("PO.")) {
                templateFile = templateFile + poPackage.replace(".", File.separator) + File.separator + finalClassName + "PO.java";
            } else if (template.startsWith("DO.")) {
                templateFile = templateFile + doPackage.replace(".", File.separator) + File.separator + doClassName + ".java";
            } else if (template.startsWith("Mapper.java")) {
                templateFile = templateFile + mapperPackage.replace(".", File.separator) + File.separator + finalClassName + "DaoI.java";
            } else if (template.startsWith("Mapper.impl")) {
                templateFile = templateFile + xmlPackage.replace(".", File.separator) + File.separator + finalClassName + "DaoImpl.java";
            } else if (template.startsWith("Service.java")) {
                templateFile = templateFile + servicePackage.replace(".", File.separator) + File.separator + finalClassName + "ServiceI.java";
            } else if (template.startsWith("Service.impl")) {
                templateFile = templateFile + servicePackage.replace(".", File.separator) + File.separator + "impl" + File.separator + finalClassName + "ServiceImpl.java";
            } else if (template.startsWith("ui.js")) {
                templateFile = templateFile + jsPackage.replace(".", File.separator) + ".js";
            }
            // Packages come from scheme data, so each target path must resolve inside the scheme
            // folder before anything is deleted or written.
            checkFileInFolder(finalTempFolder, templateFile);
            File tempFile = new File(templateFile);
            // The old file is removed and the raw template is copied to the target. The
            // FileOutputStream below then truncates that file and writes the merged text over it.
            if (tempFile.exists()) {
                tempFile.delete();
            }
            LocalFileUtil.copyFileInJar(CODE_TEMPLATE_FOLDER + "/" + template, templateFile);
            //创建Writer输出流
            StringWriter sw = new StringWriter();
            // Template files are read as UTF-8 and merged with the shared context into memory
            // before the output file is opened.
            Template tpl = Velocity.getTemplate(CODE_TEMPLATE_FOLDER + "/" + template, "UTF-8");
            tpl.merge(context, sw);
            //把合并后的内容写入生成的文件
            OutputStream outs;
            // A failure to open any target aborts the whole loop. Files already written for
            // earlier templates stay in place, and lastProductDate is not updated.
            try {
                outs = new FileOutputStream(templateFile);
            } catch (FileNotFoundException e) {
                throw new VciBaseException("从模板中拷贝文件没有成功", new String[]{}, e);
            } catch (Throwable e) {
                throw new VciBaseException("从模板中拷贝文件没有成功", new String[]{}, e);
            }
            try {
                IOUtils.write(sw.toString(), outs, "UTF-8");
            } catch (IOException e) {
                throw new VciBaseException("写入数据到模板没有成功", new String[]{}, e);
            } finally {
                IOUtils.closeQuietly(sw);
                IOUtils.closeQuietly(outs);
            }
        });
        // Reached only after every template has been written. The timestamp is saved with a
        // full-row update.
        codeGenSchemaDO.setLastProductDate(new Date());
        codeGenSchemaDOMapper.updateByPrimaryKey(codeGenSchemaDO);

    }

    /**
     * Canonical paths resolve ".." segments and symbolic links before the comparison. The file
     * must equal the base or start with the base plus a separator. That separator keeps base
     * "/p/codes" from accepting "/p/codes2/x". The endsWith test covers a base that already ends
     * in a separator, such as a root folder.
     */
    private void checkFileInFolder(String baseFolder, String fileName) throws VciBaseException {
        String basePath;
        String filePath;
        try {
            basePath = new File(baseFolder).getCanonicalPath();
            filePath = new File(fileName).getCanonicalPath();
        } catch (IOException e) {
            throw new VciBaseException("文件路径{0}无效", new String[]{fileName}, e);
        }
        String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!filePath.equals(basePath) && !filePath.startsWith(basePrefix)) {
            throw new VciBaseException("文件路径{0}不在{1}中", new String[]{fileName, baseFolder});
        }
    }

    /**
     * Confines the read to baseFolder before the file content is returned.
     */
    private String readCodeFile(String baseFolder, String fileName) throws VciBaseException {
        checkFileInFolder(baseFolder, fileName);
        return LocalFileUtil.readContentForFile(fileName);
    }

    /**
     * A blank config passes. On a parse failure the config text itself fills placeholder {0} of
     * the message.
     */
    private void checkQueryIsJson(String queryJson, String errorMsg) throws VciBaseException {
        if (StringUtils.isNotBlank(queryJson)) {
            try {
                JSONObject.parseObject(queryJson);
            } catch (Throwable throwable) {
                throw new VciBaseException(errorMsg, new String[]{queryJson});
            }
        }
    }

    private OsBtmTypeAttributeVO fieldToAttrVO(Class<?> aClass, String fieldName) {
        Field idField = VciBaseUtil.getFieldForObject(fieldName, aClass);
        if (idField != null) {
            idField.setAccessible(true);
            if (idField.isAnnotationPresent(Column.class)) {
                Column column = idField.getAnnotation(Column.class);
                if (StringUtils.isNotBlank(column.columnDefinition())) {
                    OsBtmTypeAttributeVO idAttr = new OsBtmTypeAttributeVO();
                    idAttr.setName(column.columnDefinition());
                    idAttr.setNullableFlag(column.nullable());
                    if (column.length() > 0) {
                        idAttr.setAttributeLength(column.length());
                    }
                    idAttr.setDefaultValue(column.defaultValue());
                    return idAttr;
                }
            }
        }
        return null;
    }

    /**
     * Turns a JSON object of button id to text into button BOs sorted by id in natural String
     * order. Upper-case ids therefore come before lower-case ones. For example,
     * {"EDIT":"Edit","ADD":"Add","PRINT":"Print"} yields ADD, EDIT, PRINT. ADD gets its mapped
     * icon, and PRINT falls back to "layui-icon-app". A non-string value fails the cast inside the
     * try and is reported with the original JSON in {0}.
     */
    private List<OsCodeGenButtonBO> switchButtons(String buttonsJson, String errorMsg) throws VciBaseException {
        List<OsCodeGenButtonBO> buttonBOS = new ArrayList<>();
        if (StringUtils.isNotBlank(buttonsJson)) {
            try {
                JSONObject buttons = JSONObject.parseObject(buttonsJson);
                buttons.keySet().stream().sorted((o1, o2) -> o1.compareTo(o2)).forEach(id -> {
                    String text = (String) buttons.get(id);
                    String iconCls = BUTTON_ICONCLS_MAP.getOrDefault(id, "layui-icon-app");
                    OsCodeGenButtonBO buttonBO = new OsCodeGenButtonBO();
                    buttonBO.setId(id);
                    buttonBO.setText(text);
                    buttonBO.setIconCls(iconCls);
                    buttonBOS.add(buttonBO);
                });
            } catch (Throwable throwable) {
                throw new VciBaseException(errorMsg, new String[]{buttonsJson});
            }
        }
        return buttonBOS;
    }

    /**
     * Icon class per button id. Lookup is case-sensitive, so "refresh" matches only a lower-case
     * id and "REFRESH" would get the default icon.
     */
    private final static Map<String, String> BUTTON_ICONCLS_MAP = new HashMap<String, String>() {{
        this.put("ADD", "layui-icon-add-1");
        this.put("EDIT", "layui-icon-edit");
        this.put("DEL", "layui-icon-delete");
        this.put("DEL", "layui-icon-delete");
        this.put("ENABLE", "layui-icon-ok-circle");
        this.put("DISABLE", "layui-icon-404");
        this.put("refresh", "layui-icon-refresh");
        this.put("ADVQUERY", "layui-icon-search");
        this.put("EXPORT", "layui-icon-export");
        this.put("IMPORT", "layui-icon-upload-drag");
        this.put("RELEASE", "layui-icon-release");
    }};
    /**
     * Templates are rendered in this order. Each name's prefix ("Controller.", "DTO.", "VO.",
     * "PO.", "Service.java", "Service.impl", "ui.js", "Mapper.java", "Mapper.impl") selects the
     * output path in productCodeFile. A new template needs a matching branch there, or it is
     * written directly as the scheme folder path.
     */
    public final static List<String> TEMPLATE_NAME_LIST = new ArrayList<String>() {{
        this.add("Controller.java.vm");
        this.add("DTO.java.vm");
        this.add("VO.java.vm");
        this.add("PO.java.vm");
        this.add("Service.java.vm");
        this.add("Service.impl.java.vm");
        this.add("ui.js.vm");
        this.add("Mapper.java.vm");
        this.add("Mapper.impl.java.vm");
    }};

    /**
     * Always "set" followed by VciBaseUtil.toUpForFirst of the id, for every data type.
     */
    private String getSetter(String id, String attrDataType) {
        return "set" + VciBaseUtil.toUpForFirst(id);
    }

    /**
     * The "is" prefix applies only when the type name equals "Boolean" without regard to case.
     * That holds for the VO type of VTBoolean attributes, while their entity type "String" gets
     * "get".
     */
    private String getGetter(String id, String attrDataType) {
        if (Boolean.class.getSimpleName().equalsIgnoreCase(attrDataType)) {
            return "is" + VciBaseUtil.toUpForFirst(id);
        }
        return "get" + VciBaseUtil.toUpForFirst(id);
    }

    /**
     * Dates, date-times and times map to TIMESTAMP; integers, longs and doubles map to DECIMAL;
     * everything else, including booleans, maps to VARCHAR. The name must match a VciFieldTypeEnum
     * constant exactly, or Enum.valueOf throws and generation stops.
     */
    private String getJdbcTypeFromVci(String vciAttrDataType) {
        VciFieldTypeEnum typeEnum = VciFieldTypeEnum.valueOf(vciAttrDataType);
        if (typeEnum == null) {
            typeEnum = VciFieldTypeEnum.VTString;
        }
        switch (typeEnum) {
            case VTDate:
            case VTDateTime:
            case VTTime:
                return "TIMESTAMP";
            case VTInteger:
            case VTLong:
            case VTDouble:
                return "DECIMAL";
            default:
                return "VARCHAR";
        }

    }

    /**
     * Uses the same type groups as the JDBC mapping, but each numeric type gets its own wrapper
     * class. VTBoolean falls to the default and becomes "String".
     */
    private String getAttrDateTypeFromVci(String vciAttrDataType) {
        VciFieldTypeEnum typeEnum = VciFieldTypeEnum.valueOf(vciAttrDataType);
        if (typeEnum == null) {
            typeEnum = VciFieldTypeEnum.VTString;
        }
        switch (typeEnum) {
            case VTDate:
            case VTDateTime:
            case VTTime:
                return Date.class.getSimpleName();
            case VTInteger:
                return Integer.class.getSimpleName();
            case VTLong:
                return Long.class.getSimpleName();
            case VTDouble:
                return Double.class.getSimpleName();
            default:
                return String.class.getSimpleName();
        }
    }


    /**
     * Reads the generated files back using the same name rules as productCodeFile. The result maps
     * the keys VO, DTO, Mapper, Mapperxml, Controller, Service, ServiceImpl and UI, plus PO when
     * present, to file contents. Every file except the PO is read unconditionally, so preview
     * expects a completed generation.
     */
    @Override
    public Map<String, String> previewCodeFile(String oid) throws VciBaseException {
        OsCodeGenSchemaDO codeGenSchemaDO = selectByOid(oid);
        String tempFolder = LocalFileUtil.getProjectFolder();
        String codeRootFolder = tempFolder + File.separator + CODE_FOLDER;
        // Ends with a separator so the package paths below can be appended directly.
        tempFolder = codeRootFolder + File.separator + codeGenSchemaDO.getId() + File.separator;
        checkFileInFolder(codeRootFolder, tempFolder);

        String classFullName = codeGenSchemaDO.getClassName();
        String className = classFullName;
        String packageName = "";
        if (className.indexOf(".") > -1) {
            packageName = classFullName.substring(0, classFullName.lastIndexOf("."));
            //去除model
            if (packageName.indexOf(".") > -1) {
                packageName = packageName.substring(0, packageName.lastIndexOf("."));
            }
            className = className.substring(className.lastIndexOf(".") + 1);
        }
        if (className.endsWith("DO")) {
            className = className.substring(0, className.length() - 2);
        }
        Map<String, String> fileContentMap = new HashMap<>();
        // The VO path follows the same default, packageName plus ".pageModel", that
        // productCodeFile uses.
        String voFileName = tempFolder + (StringUtils.isBlank(codeGenSchemaDO.getVoPackage()) ? packageName + ".pageModel" : codeGenSchemaDO.getVoPackage()).replace(".", File.separator) + File.separator + className + "VO.java";
        fileContentMap.put("VO", readCodeFile(tempFolder, voFileName));

        String dtoFileName = tempFolder + (StringUtils.isBlank(codeGenSchemaDO.getDtoPackage()) ? packageName + ".dto" : codeGenSchemaDO.getDtoPackage()).replace(".", File.separator) + File.separator + className + "DTO.java";
        fileContentMap.put("DTO", readCodeFile(tempFolder, dtoFileName));

        // The mapper, its implementation and the JS file are read under the names productCodeFile
        // writes them to.
        String mapperPackage = StringUtils.isBlank(codeGenSchemaDO.getMapperPackage()) ? packageName + ".dao" : codeGenSchemaDO.getMapperPackage();
        String mapperFileName = tempFolder + mapperPackage.replace(".", File.separator) + File.separator + className + "DaoI.java";
        fileContentMap.put("Mapper", readCodeFile(tempFolder, mapperFileName));

        String mapperXmlFileName = tempFolder + (StringUtils.isBlank(codeGenSchemaDO.getMapperXmlPackage()) ? mapperPackage + ".impl" : codeGenSchemaDO.getMapperXmlPackage()).replace(".", File.separator) + File.separator + className + "DaoImpl.java";
        fileContentMap.put("Mapperxml", readCodeFile(tempFolder, mapperXmlFileName));

        String controllerFileName = tempFolder + codeGenSchemaDO.getControllerPackage().replace(".", File.separator) + File.separator + className + "Controller.java";
        fileContentMap.put("Controller", readCodeFile(tempFolder, controllerFileName));

        String servicePackage = StringUtils.isBlank(codeGenSchemaDO.getServicePackage()) ? packageName + ".service" : codeGenSchemaDO.getServicePackage();
        String serviceFileName = tempFolder + servicePackage.replace(".", File.separator) + File.separator + className + "ServiceI.java";
        fileContentMap.put("Service", readCodeFile(tempFolder, serviceFileName));

        String serviceImplFileName = tempFolder + servicePackage.replace(".", File.separator) + File.separator + "impl" + File.separator + className + "ServiceImpl.java";
        fileContentMap.put("ServiceImpl", readCodeFile(tempFolder, serviceImplFileName));

        // The JS file path is jsPackage with dots turned into separators plus ".js", matching the
        // ui.js template target.
        String jsFileName = tempFolder + codeGenSchemaDO.getJsPackage().replace(".", File.separator) + ".js";
        fileContentMap.put("UI", readCodeFile(tempFolder, jsFileName));
        // Mirrors the fixed PO package, packageName plus ".po". This is the only file that may be
        // absent, and it is read only when it exists.
        String poFileName = tempFolder + packageName.replace(".", File.separator) + File.separator + "po" + File.separator + className + "PO.java";
        checkFileInFolder(tempFolder, poFileName);
        File poFile = new File(poFileName);
        if (poFile.exists()) {
            fileContentMap.put("PO", LocalFileUtil.readContentForFile(poFileName));
        }
        return fileContentMap;
    }

    /**
     * Zips <projectFolder>/codes/<schemeId> into <defaultTempFolder>/<schemeId>.zip and returns
     * that zip path. A scheme that was never generated has no folder and raises an error instead.
     */
    @Override
    public String downloadCodeFile(String oid) throws VciBaseException {
        OsCodeGenSchemaDO codeGenSchemaDO = selectByOid(oid);

        String codeFolder = LocalFileUtil.getProjectFolder();
        String codeRootFolder = codeFolder + File.separator + CODE_FOLDER;
        codeFolder = codeRootFolder + File.separator + codeGenSchemaDO.getId();
        checkFileInFolder(codeRootFolder, codeFolder);
        String defaultTempFolder = LocalFileUtil.getDefaultTempFolder();
        String tempZipFileName = defaultTempFolder + File.separator + codeGenSchemaDO.getId() + ".zip";
        // The scheme id is part of the zip name, so that path must also stay inside the temp
        // folder.
        checkFileInFolder(defaultTempFolder, tempZipFileName);
        //检查文件夹是否存在，存在打包，不存在，提示未生成代码
        File folder = new File(codeFolder);
        if (!folder.exists()) {
            throw new VciBaseException("代码可能没有生成，没有在{0}找到代码文件", new String[]{codeFolder});
        }
        zipUtil.folderToZipFile(codeFolder, tempZipFileName);
        return tempZipFileName;
    }

    /**
     * Throws when the scheme does not exist, rather than returning null or an empty VO.
     */
    @Override
    public OsCodeGenSchemaVO getObjectByOid(String oid) throws VciBaseException {
        return codeGenSchemaDO2VO(selectByOid(oid));
    }
}
