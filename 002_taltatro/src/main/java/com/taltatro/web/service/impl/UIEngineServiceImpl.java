/*
 * Converts the platform's stored UI definitions (forms, tables, actions, buttons, UI contents,
 * their layouts and their components) into page-model objects for the web layer. Form and table
 * definitions are XML text in PortalVI records, which readInfoFromXML parses. A component points
 * at a form or a table by business type and template id, layouts group components into west,
 * north, center and south areas, and contents group layouts. Lookups either ask the platform for
 * one record or search full lists and keyed maps built through self. Buttons are trimmed by the
 * current user's role rights.
 */
package com.taltatro.web.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.XmlFriendlyNameCoder;
import com.thoughtworks.xstream.io.xml.XppDriver;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.framework.data.RoleRightInfo;
import com.taltatro.corba.portal.data.PLAction;
import com.taltatro.corba.portal.data.PLCommandParameter;
import com.taltatro.corba.portal.data.PLPageDefination;
import com.taltatro.corba.portal.data.PLTabButton;
import com.taltatro.corba.portal.data.PLTabPage;
import com.taltatro.corba.portal.data.PLUILayout;
import com.taltatro.corba.portal.data.PortalVI;
import com.taltatro.pagemodel.RoleRightVO;
import com.taltatro.starter.web.annotation.log.VciUnLog;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.pagemodel.BaseModelVO;
import com.taltatro.starter.web.util.BeanUtil;
import com.taltatro.starter.web.util.LangBaseUtil;
import com.taltatro.starter.web.util.VciBaseUtil;
import com.taltatro.starter.web.util.VciDateUtil;
import com.taltatro.starter.web.wrapper.VciQueryWrapperForDO;
import com.taltatro.web.enumpck.UIComponentDisplayTypeEnum;
import com.taltatro.web.enumpck.UIComponentTypeEnum;
import com.taltatro.web.enumpck.UIFieldTypeEnum;
import com.taltatro.web.enumpck.UILayoutAreaTypeEnum;
import com.taltatro.web.pageModel.KeyValue;
import com.taltatro.web.pageModel.OsAttributeVO;
import com.taltatro.web.pageModel.OsBtmTypeVO;
import com.taltatro.web.pageModel.UIActionVO;
import com.taltatro.web.pageModel.UIButtonDefineVO;
import com.taltatro.web.pageModel.UIComponentVO;
import com.taltatro.web.pageModel.UIContentVO;
import com.taltatro.web.pageModel.UIFormDefineVO;
import com.taltatro.web.pageModel.UIFormItemVO;
import com.taltatro.web.pageModel.UIFormReferVO;
import com.taltatro.web.pageModel.UILayoutVO;
import com.taltatro.web.pageModel.UITableCustomDefineVO;
import com.taltatro.web.pageModel.UITableDefineVO;
import com.taltatro.web.pageModel.UITableFieldVO;
import com.taltatro.web.pageModel.UITablePageVO;
import com.taltatro.web.pageModel.UITreeDefineVO;
import com.taltatro.web.pageModel.UITreeTableDefineVO;
import com.taltatro.web.service.OsAttributeServiceI;
import com.taltatro.web.service.OsBtmServiceI;
import com.taltatro.web.service.UIEngineServiceI;
import com.taltatro.web.service.WebBoServiceI;
import com.taltatro.web.util.PlatformClientUtil;
import com.taltatro.web.util.WebUtil;
import com.taltatro.web.xmlmodel.UIComponentDefineXO;
import com.taltatro.web.xmlmodel.UIComponentDetailXO;
import com.taltatro.web.xmlmodel.UIComponentItemXO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class UIEngineServiceImpl implements UIEngineServiceI {

    /**
     * 获取数据的方式,true通过缓存， false，直接查询数据库获取
     */
    public static boolean QUERY_BY_CACHE=true;

    /**
     * Source of the remote UI, portal and framework services. Every PLException raised through it
     * is rethrown as the exception built by WebUtil.getVciBaseException.
     */
    @Autowired
    private PlatformClientUtil platformClientUtil;

    private Logger logger= LoggerFactory.getLogger(getClass());


    @Autowired(required = false)
    @Lazy
    private UIEngineServiceI self;

    @Autowired
    private OsAttributeServiceI attributeService;
    @Autowired
    private OsBtmServiceI btmService;
    @Autowired
    private WebBoServiceI boService;
    /**
     * 研究院项目组的表单类型和vci设置的表单类型的关联关系
     */
    private static Map<String,String> formFieldTypeMap=new HashMap(){
        {
            // Keys are the display types found in the XML, and values are the field types sent to
            // the page. formDO2VO reads this map with getOrDefault(..., "text"), so an unknown
            // display type becomes a text field. "number" and "select" are the entries whose value
            // differs from the key, giving "text" and "combox".
            put("text","text");
            put("textarea","textarea");
            put("number","text");
            put("password","password");
            put("radio","radio");
            put("checkbox","checkbox");
            put("select","combox");
            put("webeditor","webeditor");
            put("date","date");
            put("time","time");
            put("datetime","datetime");
            put("hidden","hidden");
            put("file","file");
            put("multiFile","multiFile");
            put("custom","custom");
        }
    };

    /**
     * Default patterns for the three date-like display types, keyed in lower case. They are used
     * when a form item or a table column has no format of its own, so a "datetime" field with none
     * gets "yyyy-MM-dd HH:mm:ss". Any other type looks up null.
     */
    private static Map<String,String> dateDefaultFormatMap=new HashMap(){
        {
            put("date","yyyy-MM-dd");
            put("time","HH:mm:ss");
            put("datetime","yyyy-MM-dd HH:mm:ss");
        }
    };

    /**
     * 缓存键中业务类型和编号之间的分隔符
     */
    public static final String SEP = "${uiContent}";

    /**
     * 检查所有界面定义的xml能否解析，不能解析的记录到日志中
     */
    @Override
    public void checkInvalidXmlVI() {
        // Fetches every PortalVI, forms and tables alike, and tries to parse each one's XML. A
        // failure to fetch is rethrown. A failure to parse one record only logs its type name and
        // view name, so the loop goes on and nothing is returned.
        PortalVI[] portalVIS=null;
        try {
            portalVIS=platformClientUtil.getUIService().getAllPortalVI();
        } catch (PLException vciError) {
            throw WebUtil.getVciBaseException(vciError);
        }
        for (PortalVI portalVI : portalVIS) {
            try {
                readInfoFromXML(portalVI.prm, UIComponentDetailXO.class);
            }catch (Throwable e){
                logger.error(portalVI.typeName + " ----" + portalVI.viName);
            }
        }
    }

    @Override
    @VciUnLog
    public List<UIFormDefineVO> selectAllForm() {
        PortalVI[] portalVIS=null;
        try {
            portalVIS=platformClientUtil.getUIService().getAllPortalVI();
        } catch (PLException vciError) {
            throw WebUtil.getVciBaseException(vciError);
        }
        // viType 1 marks form definitions, and selectAllTable keeps viType 0 for tables. A form
        // whose conversion fails is dropped by formDO2VOs rather than failing the whole list.
        List<PortalVI> portalVIList= Arrays.stream(portalVIS).filter(portal->1==portal.viType).collect(Collectors.toList());
        List<UIFormDefineVO> tableDefineVOS=formDO2VOs(portalVIList);
        return tableDefineVOS;
    }

    @Override
    public Map<String, UIFormDefineVO> selectAllFormMap() {
        // The key is the lower-cased business type, then SEP, then the lower-cased form id. For
        // example, "Part" and "Main" give "part${uiContent}main". getFormById, listFormByIds and
        // uiComponentDO2VO build their keys the same way. When two forms give the same key, the
        // merge function keeps the first one.
        return Optional.ofNullable(self.selectAllForm()).orElseGet(()->new ArrayList<UIFormDefineVO>()).stream().collect(Collectors.toMap(
                s->s.getBtmType().toLowerCase()+SEP+s.getId().toLowerCase(),t->t,(o1,o2)->o1));
    }

    @Override
    public List<UIFormDefineVO> formDO2VOs(Collection<PortalVI> portalVIS) {
        List<UIFormDefineVO> formDefineVOList = new ArrayList<>();
        // Each portal is converted on its own, and any Throwable, including XML that cannot be
        // parsed, only logs a message. The result therefore holds just the forms that converted,
        // in input order. A null collection gives an empty list.
        Optional.ofNullable(portalVIS).orElseGet(() -> new ArrayList<PortalVI>()).stream().forEach(portal -> {
            try {
                UIFormDefineVO defineVO = formDO2VO(portal);
                formDefineVOList.add(defineVO);
            }catch (Throwable e){
                if(logger.isErrorEnabled()){
                    logger.error("表单的内容有错误，这个表单没有成功被查询");
                }
            }
        });
        return formDefineVOList;
    }

    /**
     * 表单类型VO转换
     * @param portal
     * @return
     */
    @VciUnLog
    @Override
    public UIFormDefineVO formDO2VO(PortalVI portal) {
        // A null portal or blank XML is rejected at once. A null returned by the parser is
        // rejected the same way, so every form returned has its header fields and an item list,
        // possibly empty.
        if(portal==null||StringUtils.isBlank(portal.prm)){
            throw new VciBaseException("表单可能不存在，因为未能获取到它的信息");
        }
        UIFormDefineVO formDefineVO = new UIFormDefineVO();
        formDefineVO.setOid(portal.id);
        formDefineVO.setId(portal.viName);
        formDefineVO.setBtmType(portal.typeName);
        // typeFlag 1 marks a definition made for a link type rather than a business type.
        formDefineVO.setLinkTypeFlag(1 == portal.typeFlag);
        UIComponentDetailXO detailXO = readInfoFromXML(portal.prm, UIComponentDetailXO.class);
        if (detailXO == null) {
            throw new VciBaseException("读取{0}里{1}表单的信息错误，内容不是完整的xml格式",
                    new String[]{formDefineVO.getBtmType(), formDefineVO.getOid()});
        }
        formDefineVO.setQueryTemplateName(detailXO.getFormQueryTemplateName());
        formDefineVO.setColumnOneRow(WebUtil.getInt(detailXO.getShowColsCount()));
        List<UIFormItemVO> items = new ArrayList<>();
        Optional.ofNullable(detailXO.getItems()).orElseGet(() -> new ArrayList<UIComponentItemXO>()).stream().forEach(itemXO -> {
            UIFormItemVO itemVO = new UIFormItemVO();
            itemVO.setField(itemXO.getField());
            itemVO.setText(itemXO.getName());

            itemVO.setReadOnly("1".equalsIgnoreCase(itemXO.getEditable()));
            itemVO.setRequired("1".equalsIgnoreCase(itemXO.getRequired()));
            itemVO.setDefaultValue(itemXO.getDefaultValue());
            // The display type is mapped through formFieldTypeMap first. The checks below may then
            // replace that type for number, hidden, custom and refer items.
            itemVO.setType(formFieldTypeMap.getOrDefault(itemXO.getDisplayType(), "text"));
            itemVO.setHidden(!"1".equalsIgnoreCase(itemXO.getHidden()));
            itemVO.setVerify(itemXO.getScriptValid());
            // Number fields are sent as text, so "number" is appended to the existing validation
            // rules. For example, a single rule "required" becomes "required,number", and an empty
            // rule gives "number".
            if("number".equalsIgnoreCase(itemXO.getDisplayType())){
                List<String> verifys=VciBaseUtil.str2List(itemVO.getVerify());
                if(verifys==null){
                    verifys=new ArrayList<>();
                }
                verifys.add("number");
                itemVO.setVerify(verifys.stream().collect(Collectors.joining(",")));
            }
            // A hidden display type is turned into a text field that is always hidden, whatever
            // the item's own hidden flag said.
            if("hidden".equalsIgnoreCase(itemXO.getDisplayType())){
                itemVO.setType(UIFieldTypeEnum.TEXT.getValue());
                itemVO.setHidden(true);
            }
            // Lifecycle-managed fields, looked up by lower-cased name, get a combo key made of the
            // business type plus "${lcstatus}". For example, "Part" gives "Part${lcstatus}". The
            // table conversion instead builds its own key from the lifecycle id.
            if (VciQueryWrapperForDO.LIFECYCLE_MANAGE_FIELD_MAP.containsKey(itemVO.getField().toLowerCase())) {
                itemVO.setComboxKey(formDefineVO.getBtmType() + "${lcstatus}");
            }
            itemVO.setDisplayExtension(itemXO.getDisplayExpression());
            itemVO.setDateFormate(itemXO.getDateFormat());
            // When the XML gives no format, the default comes from the display type. createtime
            // and lastmodifytime always get the full date-time pattern, even when the display type
            // is text.
            if(StringUtils.isBlank(itemVO.getDateFormate())){
                itemVO.setDateFormate(dateDefaultFormatMap.get(itemXO.getDisplayType().toLowerCase()));
                if("createtime".equalsIgnoreCase(itemVO.getField())||"lastmodifytime".equalsIgnoreCase(itemVO.getField())){
                    itemVO.setDateFormate("yyyy-MM-dd HH:mm:ss");
                }
            }
            itemVO.setTooltips(itemVO.getTooltips());
            if("custom".equalsIgnoreCase(itemXO.getDisplayType())){//自定义表单控件的设置
                itemVO.setType(UIFieldTypeEnum.TEXT.getValue());
                itemVO.setCustomClass(itemVO.getCustomClass());
            }
            // Any non-blank refer turns the item into a "refer" field. The referenced field name,
            // if one is set, becomes the default text field of the reference.
            if (StringUtils.isNotBlank(itemXO.getRefer())) {
                itemVO.setType("refer");
                UIFormReferVO referVO = new UIFormReferVO();
                if (StringUtils.isNotBlank(itemXO.getReferFieldName())) {
                    referVO.setTextField(itemXO.getReferFieldName());
                }
                // A "layuirefer" reference takes its type from the second refer value. An extend
                // attribute that is wrapped in braces is then parsed as JSON and overrides the
                // type and every other setting. A non-JSON extend attribute is taken as the type
                // itself.
                if ("layuirefer".equalsIgnoreCase(itemXO.getRefer())) {//layui模板的数据
                    referVO.setType(itemXO.getSecondRefer());
                    if (StringUtils.isNotBlank(itemXO.getExtendAttr())) {
                        if (itemXO.getExtendAttr().startsWith("{") && itemXO.getExtendAttr().endsWith("}")) {
                            JSONObject jsonObject = null;
                            try {
                                // JSON that cannot be parsed is only logged. jsonObject then stays
                                // null, so the reference keeps the type taken from the second
                                // refer value.
                                jsonObject = JSONObject.parseObject(itemXO.getExtendAttr());
                            } catch (Throwable e) {
                                if (logger.isErrorEnabled()) {
                                    logger.error("转换Json的格式出错", e);
                                }
                            }
                            if (jsonObject != null) {
                                referVO.setType(jsonObject.containsKey("type") ? jsonObject.getString("type") : "");
                                referVO.setMuti(jsonObject.containsKey("muti") ?  VciBaseUtil.getBoolean(jsonObject.getString("muti")): false);
                                referVO.setUrl(jsonObject.containsKey("url") ? jsonObject.getString("url") : "");
                                referVO.setBackPath(jsonObject.containsKey("backPath") ? jsonObject.getString("backPath") : "");
                                referVO.setMethod(jsonObject.containsKey("method") ? jsonObject.getString("method") : "");
                                referVO.setHeight(jsonObject.containsKey("height") ? WebUtil.getInt(jsonObject.getString("height")) : null);
                                referVO.setReferType(jsonObject.containsKey("referType") ? jsonObject.getString("referType") : null);
                                referVO.setReferContent(jsonObject.containsKey("referContent") ? jsonObject.getString("referContent") : null);
                                referVO.setParentFieldName(jsonObject.containsKey("parentFieldName") ? jsonObject.getString("parentFieldName") : null);
                                referVO.setParentValue(jsonObject.containsKey("parentValue") ? jsonObject.getString("parentValue") : null);
                                referVO.setLoadType(jsonObject.containsKey("loadType") ? jsonObject.getString("loadType") : null);
                                referVO.setOnlyLeaf(jsonObject.containsKey("onlyLeaf") ? Boolean.valueOf(jsonObject.getString("onlyLeaf")) : true);
                                referVO.setDisplayTable(jsonObject.containsKey("displayTable") ? jsonObject.getString("displayTable") : null);
                                // The JSON textField replaces any name set from referFieldName,
                                // and it becomes null when the key is absent. onlyLeaf defaults to
                                // true and muti defaults to false when their keys are missing.
                                referVO.setTextField(jsonObject.containsKey("textField") ? jsonObject.getString("textField") : null);
                                referVO.setValueField(jsonObject.containsKey("valueField") ? jsonObject.getString("valueField") : null);
                                if (jsonObject.containsKey("tableConfig")) {
                                    referVO.setTableConfig(JSONObject.parseObject(jsonObject.getString("tableConfig"), UITableCustomDefineVO.class));
                                }
                            }
                        } else {
                            referVO.setType(itemXO.getExtendAttr());
                        }
                    }
                } else {
                    // Any other refer value is a standard reference. The refer value names the
                    // referenced type, and the raw extend attribute is passed on as its content.
                    referVO.setType("stand");
                    referVO.setReferType(itemXO.getRefer());
                    referVO.setReferContent(itemXO.getExtendAttr());
                }
                itemVO.setReferConfig(referVO);
                // The show field is the item field, a dot, and the reference text field. For
                // example, "owner" with text field "name" gives "owner.name". tableDO2VO prefixes
                // this again with the field name.
                itemVO.setShowField(itemVO.getField() + "." + referVO.getTextField());
            } else {
                //是否是标准属性，如果不是标准属性，那么就不处理是否要增加对应的关联属性
                String field = itemVO.getField();
                // Link-side fields carry a "t_oid." or "f_oid." prefix. Both prefixes have six
                // characters, so cutting the length of "t_oid." strips either one. For example,
                // "f_oid.code" is looked up as the attribute "code".
                if (itemVO.getField().toLowerCase().startsWith("t_oid.") || itemVO.getField().toLowerCase().startsWith("f_oid.")) {
                    field = field.substring("t_oid.".length());
                }
                OsAttributeVO attributeVO = attributeService.getAttr(field);
                UIFormReferVO referVO = new UIFormReferVO();
                // A combox field whose attribute is bound to a business type is turned into a
                // default reference to that type, shown by its "name". refer is blank on this
                // branch, so that part of the test always holds here.
                if (attributeVO != null && StringUtils.isNotBlank(attributeVO.getBtmTypeId()) && StringUtils.isBlank(itemXO.getRefer()) && "combox".equalsIgnoreCase(itemVO.getType())) {
                    itemVO.setType("refer");
                    referVO.setType("default");
                    referVO.setTextField("name");
                    referVO.setReferContent(itemXO.getExtendAttr());
                    referVO.setReferType(attributeVO.getBtmTypeId());
                    itemVO.setReferConfig(referVO);
                    itemVO.setShowField(itemVO.getField() + "." + referVO.getTextField());
                }

                // The extend attribute is read either as a JSON object, whose values are turned
                // into strings, or as "&"-separated key=value pairs.
                if (StringUtils.isNotBlank(itemXO.getExtendAttr())) {
                    if (itemXO.getExtendAttr().startsWith("{") && itemXO.getExtendAttr().endsWith("}")) {
                        Map<String, String> attrMap = new HashMap<>();
                        final Map<String, Object> innerMap = JSONObject.parseObject(itemXO.getExtendAttr()).getInnerMap();
                        innerMap.forEach((key, value) -> {
                            attrMap.put(key, WebUtil.getStringValueFromObject(value));
                        });
                        itemVO.setExtendAttrMap(attrMap);
                    } else {
                        final Map<String, String> extendAttrMap = new HashMap<>();
                        Arrays.stream(itemXO.getExtendAttr().split("&")).forEach(attr -> {
                            if (StringUtils.isNotBlank(attr) && attr.contains("=")) {
                                // Only the text before the first "=" and the text between the
                                // first and second "=" are kept. For example, "width=200" gives
                                // width → 200, and "a=b=c" gives a → b. A segment without "=" is
                                // stored as the extend string, and when there are several such
                                // segments the last one wins.
                                extendAttrMap.put(attr.split("=")[0], attr.split("=")[1]);
                            } else {
                                itemVO.setExtendAttrString(attr);
                            }
                        });
                        itemVO.setExtendAttrMap(extendAttrMap);
                    }
                }
            }
            // Radio, checkbox and combox items get choice data. Items that were turned into
            // references above are no longer of these types, so they are skipped.
            if ("radio".equalsIgnoreCase(itemVO.getType()) || "checkbox".equalsIgnoreCase(itemVO.getType()) || "combox".equalsIgnoreCase(itemVO.getType())) {
                if (StringUtils.isNotBlank(itemXO.getComboxItems())) {
                    List<KeyValue> keyValues = new ArrayList<>();
                    // Choices are written as key{value}, separated by ";". For example,
                    // "Yes{1};No{0}" gives Yes → 1 and No → 0, and the last character of each
                    // value part is cut off as the closing brace. A choice without "{" throws an
                    // ArrayIndexOutOfBoundsException, which formDO2VOs catches, dropping the whole
                    // form.
                    String split[] = itemXO.getComboxItems().split(";");
                    for (String keyValue : split) {
                        KeyValue kv = new KeyValue();
                        String[] split1 = keyValue.split("\\{");
                        kv.setKey(split1[0]);
                        kv.setValue(split1[1].substring(0, split1[1].length() - 1));
                        keyValues.add(kv);
                    }
                    itemVO.setData(keyValues);
                } else {
                    // Without inline choices, the choices come from the attribute's enumeration
                    // id, used as the combo key. The same "t_oid."/"f_oid." prefix stripping
                    // applies before the lookup.
                    String attr = itemVO.getField();
                    if (itemVO.getField().toLowerCase().startsWith("t_oid.") || itemVO.getField().toLowerCase().startsWith("f_oid.")) {
                        attr = attr.substring("t_oid.".length());
                    }
                    OsAttributeVO attributeVO = attributeService.getAttr(attr);
                    if (attributeVO != null) {
                        itemVO.setComboxKey(attributeVO.getEnumId());
                    }
                }
            }

            items.add(itemVO);
        });
        formDefineVO.setItems(items);
        return formDefineVO;
    }

    @Override
    public UIFormDefineVO getFormById(String btmId, String id) {
        if (StringUtils.isBlank(btmId)) {
            return null;
        }
        if (StringUtils.isBlank(id)) {
            return null;
        }
        // When QUERY_BY_CACHE is false, the form is fetched by type name and view name and
        // converted here. A fetch that finds nothing reaches formDO2VO as null and is rejected
        // there. Otherwise the form is looked up in the full map built through self.
        if(!QUERY_BY_CACHE){
            PortalVI portalVI = null;
            try {
                portalVI = platformClientUtil.getUIService().getPortalVIByTypeNameAndVIName(btmId, id);
            } catch (PLException vciError) {
                throw WebUtil.getVciBaseException(vciError);
            }
            return formDO2VO(portalVI);
        }
        // The key is lower-cased in the same way as in selectAllFormMap, so the lookup ignores
        // case. A missing form gives null.
        return self.selectAllFormMap().getOrDefault(btmId.toLowerCase()+SEP+id.toLowerCase(),null);
    }
    @Override
    public List<UIFormDefineVO> listFormByIds(String btmId, Collection<String> ids){
        if (StringUtils.isBlank(btmId)) {
            return null;
        }
        // A blank type or an empty id collection returns null, not an empty list. Ids with no form
        // are skipped, the results follow the order of ids, and a repeated id adds the same form
        // twice. This method always uses the full map, whatever QUERY_BY_CACHE says.
        if (CollectionUtils.isEmpty(ids)) {
            return null;
        }
        Map<String, UIFormDefineVO> formDefineVOMap=self.selectAllFormMap();
        List<UIFormDefineVO> defineVOS=new ArrayList<>();
        ids.stream().forEach(id->{
            String key=btmId.toLowerCase()+SEP+id.toLowerCase();
            if (formDefineVOMap.containsKey(key)){
                defineVOS.add(formDefineVOMap.get(key));
            }
        });
        return defineVOS;
    }

    @Override
    @VciUnLog
    public List<UITableDefineVO> selectAllTable() {
        PortalVI[] portalVIS=null;
        try {
            portalVIS=platformClientUtil.getUIService().getAllPortalVI();
        } catch (PLException vciError) {
            throw WebUtil.getVciBaseException(vciError);
        }
        // Table definitions are the records with viType 0. They are converted with queryDetail
        // false, so each one finds its bound form in the full form list instead of fetching it.
        List<PortalVI> portalVIList= Arrays.stream(portalVIS).filter(portal->0==portal.viType).collect(Collectors.toList());
        List<UITableDefineVO> tableDefineVOS=tableDO2VOs(portalVIList,false);
        return tableDefineVOS;
    }

    @Override
    public Map<String, UITableDefineVO> selectAllTableMap() {
        // Keyed exactly like the form map, lower-cased type plus SEP plus lower-cased id, and when
        // keys collide the first table is kept.
        return Optional.ofNullable(self.selectAllTable()).orElseGet(()->new ArrayList<UITableDefineVO>()).stream().collect(Collectors.toMap(
                s->s.getBtmType().toLowerCase()+SEP+s.getId().toLowerCase(),t->t,(o1,o2)->o1));
    }

    /**
     * 需要将所有的数据查询出来，作为缓存
     * @param prms
     * @param queryDetail 是否查询子项数据
     * @return
     */
    @Override
    @VciUnLog
    public List<UITableDefineVO> tableDO2VOs(Collection<PortalVI> prms, boolean queryDetail) {
       List<UITableDefineVO> tableDefineVOList=new ArrayList<>();
       // Unlike formDO2VOs, this catches nothing. One table whose XML or bound form cannot be read
       // ends the whole call with an exception.
       Optional.ofNullable(prms).orElseGet(()->new ArrayList<>()).stream().forEach(portal->{
           UITableDefineVO defineVO= tableDO2VO(portal,queryDetail);
           tableDefineVOList.add(defineVO);
       });
       return tableDefineVOList;
    }

    /**
     *
     * @param portal
     * @param queryDetail 是否直接查询表格绑定的表单，true：按表单主键查询，false：从全部表单中查找
     * @return
     */
    @VciUnLog
    @Override
    public UITableDefineVO tableDO2VO(PortalVI portal, boolean queryDetail) {
        UITableDefineVO tableDefineVO = new UITableDefineVO();
        tableDefineVO.setOid(portal.id);
        tableDefineVO.setId(portal.viName);
        tableDefineVO.setBtmType(portal.typeName);
        tableDefineVO.setLinkTypeFlag(1 == portal.typeFlag);
        UIComponentDetailXO detailXO = null;
        try {
            // A parse failure is logged with the table's type and id and then rethrown, so the
            // caller sees the same exception.
            detailXO = readInfoFromXML(portal.prm, UIComponentDetailXO.class);
        }catch (Throwable e){
            logger.error("{}里的表格{}读取xml失败", tableDefineVO.getBtmType(), tableDefineVO.getId());
            throw e;
        }
        if (detailXO == null) {
            throw new VciBaseException("读取{0}里{1}表格的信息错误，内容不是完整的xml格式",
                    new String[]{tableDefineVO.getBtmType(), tableDefineVO.getOid()});
        }

        tableDefineVO.setQueryTemplateName(detailXO.getFormQueryTemplateName());
        // The first XML item carries the table settings: query template, bound form, paging,
        // display and query fields. Its query template name overrides the one at the top level of
        // the definition.
        UIComponentItemXO itemXO = detailXO.getItems().get(0);
        if(StringUtils.isNotBlank(itemXO.getQueryTemplateName())){
            tableDefineVO.setQueryTemplateName(itemXO.getQueryTemplateName());
        }
        //绑定的表单信息
        String formOid = itemXO.getBindFormOid();
        //queryDetail为false时从全部表单中查找，否则直接查询表单定义
        UIFormDefineVO formDefineVO = null;
        // With queryDetail false, the bound form is found by a case-insensitive oid match over
        // every form. With true, it is fetched by oid and converted directly.
        if(!queryDetail) {
            formDefineVO = self.selectAllForm().stream().filter(s -> formOid.equalsIgnoreCase(s.getOid())).findAny().orElseGet(() -> null);
        }else{
            try {
                formDefineVO = formDO2VO(platformClientUtil.getUIService().getPortalVIById(formOid));
            } catch (PLException vciError) {
                throw WebUtil.getVciBaseException(vciError);
            }
        }
        // With no bound form, the table keeps only its header and query template. Paging, columns
        // and query columns are all left unset, because the columns are resolved against the
        // form's items.
        if (formDefineVO == null) {
            logger.error("{}里的表格{}所需的表单{}不存在", new String[]{tableDefineVO.getBtmType(), tableDefineVO.getId(), formOid});
        } else {
            if (StringUtils.isNotBlank(itemXO.getPageSize())) {
                List<String> limitList = null;
                int pageSize = 0;
                // A page size written without "#" is the size itself, and the choices default to
                // 15, 50, 100, 500 and 1000. With "#", the choices come before it and the size
                // after it. For example, "10,20,2000#20" gives size 20 and choices 10, 20, 2000.
                if (!itemXO.getPageSize().contains("#")) {
                    pageSize = WebUtil.getInt(itemXO.getPageSize());
                    limitList = new ArrayList<>();
                    limitList.add("15");
                    limitList.add("50");
                    limitList.add("100");
                    limitList.add("500");
                    limitList.add("1000");
                } else {
                    pageSize = WebUtil.getInt(itemXO.getPageSize().split("#")[1]);
                    limitList = WebUtil.str2List(itemXO.getPageSize().split("#")[0]);
                }
                final List<Integer> limitIntList = new ArrayList<>();
                limitList.stream().forEach(limit -> {
                    final int limitInt = WebUtil.getInt(limit);
                    // Choices above 1000 are dropped and the rest are sorted ascending. In the
                    // example above this leaves [10, 20].
                    if (limitInt <= 1000) {//分页的值最大是1000大小
                        limitIntList.add(limitInt);
                    }
                });
                // A size of 0 leaves the table without a page object, which turns paging off. The
                // limit choices are still set.
                if (pageSize > 0) {//如果为0，不需要表格分页功能
                    UITablePageVO pageVO = new UITablePageVO();
                    pageVO.setLimit(pageSize);
                    pageVO.setPage(1);//总是从第一页开始
                    tableDefineVO.setPageVO(pageVO);
                }
                tableDefineVO.setLimits(limitIntList.stream().sorted().collect(Collectors.toList()).toArray(new Integer[0]));
            }
            //配置之间的是否显示查询区域的配置
            tableDefineVO.setWhereSql(itemXO.getWhereSql());
            // Boolean.valueOf is true only for "true" in any case, so null or any other text gives
            // false.
            tableDefineVO.setDisplayQueryArea(Boolean.valueOf(itemXO.getDisplayQueryArea()));
            tableDefineVO.setDisplayFolder(Boolean.valueOf(itemXO.getDisplayFolder()));
            tableDefineVO.setFolderParentField(itemXO.getParentFolderName());

            List<UITableFieldVO> tableFieldVOList = new ArrayList<>();
            if (StringUtils.isBlank(itemXO.getDisplayFields())) {
                logger.error("{},{}列表没有显示的列.或者没有设置宽度",
                        new String[]{tableDefineVO.getBtmType(), tableDefineVO.getId()});
            } else {
                String[] fields = itemXO.getDisplayFields().split(",");
                String[] fieldWidths = StringUtils.isBlank(itemXO.getFieldWidths()) ? new String[0] : itemXO.getFieldWidths().split(",");
                // Form items are keyed by lower-cased field name, with the first kept on
                // duplicates. Display and query fields are matched against these keys, so case
                // does not matter. A field that is not on the form is logged and left out.
                Map<String, UIFormItemVO> formFieldMap = formDefineVO.getItems().stream().collect(Collectors.toMap(s -> s.getField().toLowerCase(), t -> t, (o1, o2) -> o1));
                for (int i = 0; i < fields.length; i++) {
                    String fieldName = fields[i];
                    if (formFieldMap.containsKey(fieldName.toLowerCase())) {
                        UIFormItemVO itemVO = formFieldMap.get(fieldName.toLowerCase());
                        UITableFieldVO fieldVO = new UITableFieldVO();
                        // A combox column shows the companion text field (for example "status" is
                        // shown as "statustext"). It sorts by the real field and keeps the combo
                        // key for editing.
                        if ("combox".equalsIgnoreCase(itemVO.getType())) {//表示是选择框
                            fieldVO.setField(fieldName + "text");//串显示的是对应的替代属性
                            fieldVO.setComboxKey(itemVO.getComboxKey());
                            fieldVO.setSortField(fieldName);
                            fieldVO.setEdit("combox");
                        } else if ("refer".equalsIgnoreCase(itemVO.getType())) {//引用属性字段
                            // For a reference, the form's show field is prefixed with the field
                            // name again. For example, "owner" with show field "owner.name"
                            // becomes "owner.owner.name".
                            fieldVO.setField(fieldName +"."+itemVO.getShowField());
                            fieldVO.setSortField(fieldName);
                            fieldVO.setEdit("refer");
                        }else if(VciQueryWrapperForDO.LIFECYCLE_MANAGE_FIELD_MAP.containsKey(fieldName.toLowerCase())){
                            fieldVO.setField("lcStatus_text".toLowerCase());
                            fieldVO.setSortField(fieldName);//真实fieldName
                            fieldVO.setEdit("combox");
                            OsBtmTypeVO btmTypeVO = btmService.getBtmById(tableDefineVO.getBtmType());
                            if(btmTypeVO!=null&&StringUtils.isNotBlank(btmTypeVO.getLifeCycleId())){
                                fieldVO.setComboxKey(btmTypeVO.getLifeCycleId()+"${lcstatus}");
                            }
                        } else if("creator".equalsIgnoreCase(fieldName)){//创建者
                            // Creator and last modifier are shown as the name followed by the user
                            // id in brackets, written in the column's comma-separated field
                            // syntax.
                            fieldVO.setField("creator_name,(,creator,)");
                            fieldVO.setSortField(fieldName);
                        }else if("lastmodifier".equalsIgnoreCase(fieldName)){//最后修改者
                            fieldVO.setField("lastmodifier_name,(,lastmodifier,)");
                            fieldVO.setSortField(fieldName);
                        } else {
                            fieldVO.setField(fieldName);
                        }
                        // Text columns copy the form's format, which is how createtime and
                        // lastmodifytime keep their date-time pattern. The date check below runs
                        // after this one and can replace both the format and the edit type.
                        if ("text".equalsIgnoreCase(itemVO.getType())) {
                            fieldVO.setDateFormate(itemVO.getDateFormate());
                        }
                        //表示是数字类型，需要加编辑
                        if ("number".equalsIgnoreCase(itemVO.getType())) {
                            fieldVO.setEdit("number");
                        }
                        fieldVO.setTitle(itemVO.getText());
                        // Widths are matched to fields by position. A field past the end of the
                        // width list has no width set.
                        if (fieldWidths.length > i) {
                            fieldVO.setWidth(WebUtil.getInt(fieldWidths[i]));
                        }
                        if ("date".equalsIgnoreCase(itemVO.getType()) || "time".equalsIgnoreCase(itemVO.getType()) || "datetime".equalsIgnoreCase(itemVO.getType())) {
                            fieldVO.setDateFormate(itemVO.getDateFormate());
                            fieldVO.setEdit("date");//表示是日期类型的字段。
                            if(StringUtils.isBlank(itemVO.getDateFormate())){
                                fieldVO.setDateFormate(dateDefaultFormatMap.get(itemVO.getType().toLowerCase()));
                            }
                        }
                        // Columns whose field has more than one dot get a show field with "--" in
                        // place of each dot. For example, "owner.owner.name" gives
                        // "owner--owner--name". A show field set earlier is converted instead when
                        // there is one.
                        if (StringUtils.countMatches(fieldVO.getField(),".")>1) {
                            fieldVO.setShowField(StringUtils.isBlank(fieldVO.getShowField())?fieldVO.getField().replace(".", "--"):fieldVO.getShowField().replace(".","--"));
                        }
                        fieldVO.setFieldType(itemVO.getType());
                        tableFieldVOList.add(fieldVO);
                    } else {
                        logger.error("{}里{}表格的字段{}在对应的表单中没有找到", new String[]{tableDefineVO.getBtmType(), tableDefineVO.getId(), fieldName});
                    }
                }
                List<List<UITableFieldVO>> cols=new ArrayList<>();
                cols.add(tableFieldVOList);
                tableDefineVO.setCols(cols);

                // File, multi-file and custom columns are excluded from advanced query. The others
                // are copied before their edit type is cleared on the next step, so the query
                // copies keep "combox", "refer", "number" or "date" and the displayed columns do
                // not.
                List<UITableFieldVO> canQueryFields=new ArrayList<>();
                tableFieldVOList.stream()
                        .filter(s->!UIFieldTypeEnum.FILE.getValue().equalsIgnoreCase(s.getFieldType())
                                && !UIFieldTypeEnum.MULTI_FILE.getValue().equalsIgnoreCase(s.getFieldType())
                                && !UIFieldTypeEnum.CUSTOM.getValue().equalsIgnoreCase(s.getFieldType()))
                        .forEach(fieldVO->{
                            UITableFieldVO queryFieldVO=new UITableFieldVO();
                            BeanUtil.convert(fieldVO,queryFieldVO);
                            canQueryFields.add(queryFieldVO);
                        });
                tableDefineVO.setSeniorQueryColumns(canQueryFields);
                tableFieldVOList.stream().forEach(fieldVO->fieldVO.setEdit(""));
                //查询的字段
                if (StringUtils.isNotBlank(itemXO.getQueryFields())) {
                    String[] queryFields = itemXO.getQueryFields().split(",");
                    List<UITableFieldVO> queryFieldVOs = new ArrayList<>();
                    for (int i = 0; i < queryFields.length; i++) {
                        String fieldName = queryFields[i];
                        if (!formFieldMap.containsKey(fieldName.toLowerCase())) {
                            logger.error("{}里{}表格的字段{}在对应的表单中没有找到", new String[]{tableDefineVO.getBtmType(), tableDefineVO.getOid(), fieldName});
                        } else {
                            UIFormItemVO itemVO = formFieldMap.get(fieldName.toLowerCase());
                            UITableFieldVO fieldVO = new UITableFieldVO();
                            if ("combox".equalsIgnoreCase(itemVO.getType())) {//表示是选择框
                                fieldVO.setField(fieldName + "text");
                                fieldVO.setSortField(fieldName);
                                fieldVO.setComboxKey(itemVO.getComboxKey());
                                fieldVO.setData(itemVO.getData());
                                fieldVO.setEdit("combox");
                            } else if ("refer".equalsIgnoreCase(itemVO.getType())) {//引用属性字段
                                fieldVO.setField(fieldName +"."+itemVO.getShowField());
                                fieldVO.setSortField(fieldName);
                                fieldVO.setShowField(itemVO.getShowField());
                                fieldVO.setReferConfig(itemVO.getReferConfig());
                                fieldVO.setEdit("refer");
                            }else if(VciQueryWrapperForDO.LIFECYCLE_MANAGE_FIELD_MAP.containsKey(fieldName.toLowerCase())){
                                fieldVO.setField("lcStatus_text".toLowerCase());
                                fieldVO.setSortField(fieldName);//真实fieldName
                                OsBtmTypeVO btmTypeVO = btmService.getBtmById(tableDefineVO.getBtmType());
                                if(btmTypeVO!=null&&StringUtils.isNotBlank(btmTypeVO.getLifeCycleId())){
                                    fieldVO.setComboxKey(btmTypeVO.getLifeCycleId()+"${lcstatus}");
                                }
                                fieldVO.setEdit("combox");
                            }else {
                                fieldVO.setField(fieldName);
                            }
                            if ("number".equalsIgnoreCase(itemVO.getType())) {
                                fieldVO.setEdit("number");
                            }
                            fieldVO.setQueryField(fieldName);//查询的真实字段
                            fieldVO.setTitle(itemVO.getText());
                            if ("date".equalsIgnoreCase(itemVO.getType()) || "time".equalsIgnoreCase(itemVO.getType()) || "datetime".equalsIgnoreCase(itemVO.getType())) {
                                fieldVO.setDateFormate(itemVO.getDateFormate());
                                fieldVO.setEdit("date");//表示是日期类型的字段。
                            }
                            queryFieldVOs.add(fieldVO);
                        }
                    }
                    tableDefineVO.setQueryColumns(queryFieldVOs);
                }
            }
        }
        return tableDefineVO;
    }

    @Override
    public UITableDefineVO getTableById(String btmId, String id) {
        if (StringUtils.isBlank(btmId)) {
            return null;
        }
        if (StringUtils.isBlank(id)) {
            return null;
        }
        // Works like getFormById. The direct path converts the table with queryDetail true, so its
        // bound form is fetched by oid instead of being taken from the form list.
        if(!QUERY_BY_CACHE){
            PortalVI portalVI = null;
            try {
                portalVI = platformClientUtil.getUIService().getPortalVIByTypeNameAndVIName(btmId, id);
            } catch (PLException vciError) {
                throw WebUtil.getVciBaseException(vciError);
            }
            return tableDO2VO(portalVI,true);
        }
        return self.selectAllTableMap().getOrDefault(btmId.toLowerCase()+SEP+id.toLowerCase(),null);
    }
    @Override
    public List<UITableDefineVO> listTableByIds(String btmId, Collection<String> ids){
        if (StringUtils.isBlank(btmId)) {
            return null;
        }
        if (CollectionUtils.isEmpty(ids)) {
            return null;
        }
        // Same contract as listFormByIds: null for blank input, unknown ids skipped, order and
        // repeats following ids.
        Map<String, UITableDefineVO> tableDefineVOMap=self.selectAllTableMap();
        List<UITableDefineVO> defineVOS=new ArrayList<>();
        ids.stream().forEach(id->{
            String key=btmId.toLowerCase()+SEP+id.toLowerCase();
            if (tableDefineVOMap.containsKey(key)){
                defineVOS.add(tableDefineVOMap.get(key));
            }
        });
        return defineVOS;
    }

    @Override
    @VciUnLog
    public List<UIActionVO> selectAllAction() {
        try {
            PLAction[] plActions = platformClientUtil.getUIService().getAllPLAction();
            // Every action is fetched in one call and converted in order.
            return actionDO2VOs(Arrays.stream(plActions).collect(Collectors.toList()));
        } catch (PLException vciError) {
            throw WebUtil.getVciBaseException(vciError);
        }
    }

    @Override
    public Map<String, UIActionVO> selectAllActionMap() {
        // Actions are keyed by oid alone. Collectors.toMap is given no merge function here, so two
        // actions with the same oid make this throw IllegalStateException.
        return Optional.ofNullable(self.selectAllAction()).orElseGet(()->new ArrayList<UIActionVO>()).stream().collect(Collectors.toMap(
                s->s.getOid(),t->t));
    }

    @VciUnLog
    @Override
    public List<UIActionVO> actionDO2VOs(Collection<PLAction> actions) {
        List<UIActionVO> actionVOS=new ArrayList<>();
        Optional.ofNullable(actions).orElseGet(()->new ArrayList<>()).stream().forEach(action->{
            UIActionVO actionVO= actionDO2VO(action);
            actionVOS.add(actionVO);
        });
        return actionVOS;
    }

    @VciUnLog
    @Override
    public UIActionVO actionDO2VO(PLAction action) {
        UIActionVO actionVO = new UIActionVO();
        if (action != null) {
            actionVO.setOid(action.plOId);
            actionVO.setId(action.plCode);
            actionVO.setName(action.plName);
            // Blank URLs and class names become empty strings, so callers can use them without
            // null checks.
            actionVO.setBsUrl(StringUtils.isBlank(action.plBSUrl) ? "" : action.plBSUrl);
            actionVO.setCsClass(StringUtils.isBlank(action.plCSClass) ? "" : action.plCSClass);
            actionVO.setDescription(action.plDesc);
            actionVO.setActionUsedType(action.plTypeType);
            actionVO.setCreator(action.plCreateUser);
            actionVO.setLastModifier(action.plModifyUser);
            try {
                // The platform's time fields are used as epoch milliseconds. A failure here is
                // only logged, and the action class is still set afterwards.
                actionVO.setCreateTime(new Date(action.plCreateTime));
                actionVO.setLastModifyTime(new Date(action.plModifyTime));
            }catch(Throwable e){
                logger.error("转换时间", e);
            }

            actionVO.setActionCls(action.plActionCls);
        }
        return actionVO;
    }

    @Override
    public void clearCache() {

    }

    @VciUnLog
    @Override
    public List<UIContentVO> selectAllUIContent() {
        try {
            // Fetches every UI layout record and converts it without detail. Area assembly is then
            // done in one pass from the layouts grouped by content oid.
            PLUILayout[] plPageLayoutDefinations = platformClientUtil.getPortalService().getAllPLUILayouts();
            return UIContentDO2VOs(Arrays.stream(plPageLayoutDefinations).collect(Collectors.toList()));
        } catch (PLException vciError) {
            throw WebUtil.getVciBaseException(vciError);
        }
    }

    private List<UIContentVO> UIContentDO2VOs(Collection<PLUILayout> pageLayoutDefinations) {
        List<UIContentVO> contentVOS = new ArrayList<>();
        Optional.ofNullable(pageLayoutDefinations).orElseGet(() -> new ArrayList<PLUILayout>()).stream().forEach(pageLayout -> {
            contentVOS.add(UIContentDO2VO(pageLayout, false));
        });

        // Contents are first converted without detail, then their layouts are looked up in bulk by
        // content oid. Each content's layouts are split by area type into the four area lists.
        // Unlike the detail path, the navigator, form and tab flags are not applied.
        if (!CollectionUtils.isEmpty(contentVOS)) {
            final Map<String, List<UILayoutVO>> layoutMap = batchListLayoutByContent(contentVOS.stream().map(BaseModelVO::getOid).collect(Collectors.toSet()));
            contentVOS.stream().forEach(contentVO -> {
                //根据布局方式来进行区域分割
                final List<UILayoutVO> layoutVOS = layoutMap.getOrDefault(contentVO.getOid(), new ArrayList<>());
                if (!CollectionUtils.isEmpty(layoutVOS)) {
                    final Map<String, List<UILayoutVO>> layoutAreaMap = layoutVOS.stream().collect(Collectors.groupingBy(UILayoutVO::getLayoutAreaType));
                    contentVO.setWestAreas(layoutAreaMap.getOrDefault(UILayoutAreaTypeEnum.WEST.getValue(), new ArrayList<>()));
                    contentVO.setNorthAreas(layoutAreaMap.getOrDefault(UILayoutAreaTypeEnum.NORTH.getValue(), new ArrayList<>()));
                    contentVO.setCenterAreas(layoutAreaMap.getOrDefault(UILayoutAreaTypeEnum.CENTER.getValue(), new ArrayList<>()));
                    contentVO.setSouthAreas(layoutAreaMap.getOrDefault(UILayoutAreaTypeEnum.SOUTH.getValue(), new ArrayList<>()));
                }
            });
        }
        return contentVOS;
    }

    /**
     *
     * @param pageLayoutDefination
     * @param queryDetail true表示查询布局和组件的明细信息，false表示只转换UI上下文本身
     * @return
     */
    @VciUnLog
    @Override
    public UIContentVO UIContentDO2VO(PLUILayout pageLayoutDefination, boolean queryDetail) {
        UIContentVO contentVO = new UIContentVO();
        if (pageLayoutDefination != null) {
            contentVO.setOid(pageLayoutDefination.plOId);
            contentVO.setId(pageLayoutDefination.plCode);
            contentVO.setName(pageLayoutDefination.plName);
            contentVO.setBtmTypeId(pageLayoutDefination.plRelatedType);
            contentVO.setDescription(pageLayoutDefination.plDesc);
            contentVO.setCreator(pageLayoutDefination.plCreateUser);
            try {
                contentVO.setCreateTime(new Date(pageLayoutDefination.plCreateTime));
                contentVO.setLastModifyTime(new Date(pageLayoutDefination.plModifyTime));
            }catch(Exception e){
                e.printStackTrace();
            }

            contentVO.setLastModifier(pageLayoutDefination.plModifyUser);
            if (queryDetail) {
                // With detail, the layouts are fetched for this content and each enabled layout
                // brings its components, whose tables and forms are fetched directly.
                final List<UILayoutVO> layoutVOS = listLayoutByContent(contentVO.getOid());
                if (!CollectionUtils.isEmpty(layoutVOS)) {
                    //只有一个布局时，排序最前的组件放在中间区域，其余组件放在南面区域
                    if (layoutVOS.size()==1 && !CollectionUtils.isEmpty(layoutVOS.get(0).getComponentVOs())){
                        final UILayoutVO layoutVO = layoutVOS.get(0);
                        final List<UIComponentVO> componentVOs = layoutVO.getComponentVOs();
                        UIComponentVO firstCompVO = componentVOs.stream().min((o1, o2) -> o1.getOrderNum().compareTo(o2.getOrderNum())).get();
                        final List<UIComponentVO> southCompVO = componentVOs.stream().filter(s -> !s.getOid().equals(firstCompVO.getOid())).collect(Collectors.toList());
                        UILayoutVO centerVO=new UILayoutVO();
                        BeanUtil.convert(layoutVO,centerVO);
                        // The new areas get derived oids. For example, layout "L1" gives a center
                        // area "L1_center" and a south area "L1_center_south". The title of the
                        // center area is its component's name.
                        centerVO.setOid(centerVO.getOid()+"_center");
                        centerVO.setLayoutAreaType(UILayoutAreaTypeEnum.CENTER.getValue());
                        centerVO.setOrderNum(0);
                        final List<UIComponentVO> centerCompVOS=new ArrayList<>();
                        centerCompVOS.add(firstCompVO);
                        centerVO.setComponentVOs(centerCompVOS);
                        centerVO.setTitle(firstCompVO.getName());
                        List<UILayoutVO> centerLayoutVOs=new ArrayList<>();
                        centerLayoutVOs.add(centerVO);
                        contentVO.setCenterAreas(centerLayoutVOs);

                        // West, north and south are cleared before the optional south area is set,
                        // so a content with one layout never keeps areas from elsewhere.
                        contentVO.setWestAreas(null);
                        contentVO.setNorthAreas(null);
                        contentVO.setSouthAreas(null);
                        if (!CollectionUtils.isEmpty(southCompVO)){
                            UILayoutVO southVO=new UILayoutVO();
                            BeanUtil.convert(layoutVO,southVO);
                            southVO.setOid(centerVO.getOid()+"_south");
                            southVO.setLayoutAreaType(UILayoutAreaTypeEnum.SOUTH.getValue());
                            southVO.setOrderNum(0);
                            southVO.setComponentVOs(southCompVO);
                            List<UILayoutVO> southLayoutVOs=new ArrayList<>();
                            southLayoutVOs.add(southVO);
                            contentVO.setSouthAreas(southLayoutVOs);
                        }
                    }else{
                        // With several layouts, west, center and south are shown only when the
                        // navigator, form and tab flags equal 1. North is always filled.
                        final Map<String, List<UILayoutVO>> layoutAreaMap = layoutVOS.stream().collect(Collectors.groupingBy(UILayoutVO::getLayoutAreaType));
                        if (pageLayoutDefination.plIsShowNavigator == 1) {
                            contentVO.setWestAreas(layoutAreaMap.getOrDefault(UILayoutAreaTypeEnum.WEST.getValue(), new ArrayList<>()));
                        }
                        contentVO.setNorthAreas(layoutAreaMap.getOrDefault(UILayoutAreaTypeEnum.NORTH.getValue(), new ArrayList<>()));
                        if (pageLayoutDefination.plIsShowForm == 1) {
                            contentVO.setCenterAreas(layoutAreaMap.getOrDefault(UILayoutAreaTypeEnum.CENTER.getValue(), new ArrayList<>()));
                        }
                        if (pageLayoutDefination.plIsShowTab == 1) {
                            contentVO.setSouthAreas(layoutAreaMap.getOrDefault(UILayoutAreaTypeEnum.SOUTH.getValue(), new ArrayList<>()));
                        }
                        // An empty center is filled from south first, and only then from west. The
                        // moved layouts are retagged as center, and their old area is set to null.
                        if (CollectionUtils.isEmpty(contentVO.getCenterAreas())&& !CollectionUtils.isEmpty(contentVO.getSouthAreas())){
                            contentVO.getSouthAreas().stream().forEach(layoutVO->layoutVO.setLayoutAreaType(UILayoutAreaTypeEnum.CENTER.getValue()));
                            contentVO.setCenterAreas(contentVO.getSouthAreas());
                            contentVO.setSouthAreas(null);
                        }
                        if (CollectionUtils.isEmpty(contentVO.getCenterAreas())&& !CollectionUtils.isEmpty(contentVO.getWestAreas())){
                            contentVO.getWestAreas().stream().forEach(layoutVO->layoutVO.setLayoutAreaType(UILayoutAreaTypeEnum.CENTER.getValue()));
                            contentVO.setCenterAreas(contentVO.getWestAreas());
                            contentVO.setWestAreas(null);
                        }
                    }

                }
            }
        }
        return contentVO;
    }

    private List<UILayoutVO> listLayoutByContent(String pkContent) {
        try {
            // Layouts are read by content oid and converted with detail. Only enabled ones are
            // kept.
            PLTabPage[] plTabPages = platformClientUtil.getUIService().getPLTabPagesByPageDefinationOId(pkContent);
            return UILayoutDO2VOs(Arrays.stream(plTabPages).collect(Collectors.toList()), true);
        } catch (PLException vciError) {
            throw WebUtil.getVciBaseException(vciError);
        }
    }

    /**
     * 批量获取布局信息
     * @param pkContents
     * @return
     */
    private Map<String, List<UILayoutVO>> batchListLayoutByContent(Collection<String> pkContents){
        // Each requested content oid is looked up in the full layout map through self, and the
        // layouts found are regrouped by content oid. A content with no layouts has no key in the
        // result, which the caller covers with getOrDefault.
        final Map<String, List<UILayoutVO>> layoutMap = self.selectAllUILayoutMap();
        final List<UILayoutVO> layoutVOS=new ArrayList<>();
        pkContents.stream().forEach(pkContent->{
            if (layoutMap.containsKey(pkContent)){
                layoutVOS.addAll(layoutMap.get(pkContent));
            }
        });
        return layoutVOS.stream().collect(Collectors.groupingBy(UILayoutVO::getPkContent));
    }

    @Override
    public Map<String, UIContentVO> selectAllUIContentMap() {
        // UI contents are keyed by business type plus SEP plus id without lower-casing, unlike
        // forms and tables. Collectors.toMap has no merge function here, so a repeated key throws
        // IllegalStateException.
        return  Optional.ofNullable(self.selectAllUIContent()).orElseGet(()->new ArrayList<UIContentVO>()).stream().collect(Collectors.toMap(
                s->s.getBtmTypeId()+SEP+s.getId(),t->t));
    }

    @Override
    public List<UILayoutVO> selectAllUILayout(){
        return null;
    }

    private List<UILayoutVO> UILayoutDO2VOs(Collection<PLTabPage> pages, boolean queryDetail) {
        List<UILayoutVO> contentVOS = new ArrayList<>();
        Optional.ofNullable(pages).orElseGet(() -> new ArrayList<PLTabPage>()).stream().forEach(page -> {
            UILayoutVO layoutVO = UILayoutDO2VO(page, queryDetail);
            // Disabled layouts are dropped. UILayoutDO2VO fills only oid, id and name for them.
            if(layoutVO.isEnableStatus()){
                contentVOS.add(layoutVO);
            }
        });
        //不查询明细时，组件从全部组件的缓存中按布局获取
        if(!queryDetail){
            final Map<String, List<UIComponentVO>> uiComponentMap = self.selectAllUIComponentMap();
            contentVOS.stream().forEach(layout->{
                if(uiComponentMap.containsKey(layout.getOid())){
                    layout.setComponentVOs(uiComponentMap.get(layout.getOid()));
                }
            });
        }
        return contentVOS;
    }

    /**
     * @param page
     * @param queryDetail 是否需要查询细节内容
     * @return
     */
    @VciUnLog
    private UILayoutVO UILayoutDO2VO(PLTabPage page, boolean queryDetail) {
        UILayoutVO layoutVO = new UILayoutVO();

        if (page != null) {
            layoutVO.setOid(page.plOId);
            layoutVO.setId(page.plCode);
            layoutVO.setName(page.plName);
            // The open flag 1 marks the layout as enabled. Every other field is filled only for
            // enabled layouts.
            layoutVO.setEnableStatus(1 == page.plIsOpen);
            if (layoutVO.isEnableStatus()) {
                layoutVO.setTitle(page.plLabel);
                // A blank label falls back to the layout name as the title.
                if (StringUtils.isBlank(layoutVO.getTitle())) {
                    layoutVO.setTitle(layoutVO.getName());
                }
                layoutVO.setDescription(page.plDesc);
                layoutVO.setOrderNum(page.plSeq);
                layoutVO.setPkContent(page.plContextOId);
                layoutVO.setLayoutAreaType(page.plAreaType + "");
                // Area type 1 is west, 2 is center, and any other value, including unknown ones,
                // is south. No value maps to north here, so layouts built by this method never
                // land in the north area.
                if (1 == page.plAreaType) {
                    layoutVO.setLayoutAreaType(UILayoutAreaTypeEnum.WEST.getValue());
                } else if (2 == page.plAreaType) {
                    layoutVO.setLayoutAreaType(UILayoutAreaTypeEnum.CENTER.getValue());
                } else {
                    layoutVO.setLayoutAreaType(UILayoutAreaTypeEnum.SOUTH.getValue());
                }
                layoutVO.setCreator(page.plCreateUser);
                try {
                    layoutVO.setCreateTime(new Date(page.plCreateTime));
                    layoutVO.setLastModifyTime(new Date(page.plModifyTime));
                }catch(Exception e){
                    e.printStackTrace();
                }
                layoutVO.setLastModifier(page.plModifyUser);
                layoutVO.setDisplayExpression(page.plOpenExpression);
                layoutVO.setUiParseClass(page.plUIParser);
                layoutVO.setExtendAttr(page.plExtAttr);

                if (queryDetail) {
                    try {
                        // With detail, the layout's components are read by its oid and converted
                        // with detail too, so their tables and forms are fetched directly instead
                        // of being taken from the full maps.
                        PLPageDefination[] defination = platformClientUtil.getUIService().getPLPageDefinationsByPageContextOId(layoutVO.getOid());
                        layoutVO.setComponentVOs(uiComponentDO2VOs(Arrays.stream(defination).collect(Collectors.toList()), true));
                    } catch (PLException vciError) {
                        throw WebUtil.getVciBaseException(vciError);
                    }
                }
            }
        }
        return layoutVO;
    }

    @Override
    public Map<String, List<UILayoutVO>> selectAllUILayoutMap() {
        // Layouts are grouped by their content oid. Optional turns a null list into an empty map.
        return Optional.ofNullable(self.selectAllUILayout()).orElseGet(()->new ArrayList<UILayoutVO>()).stream().collect(Collectors.groupingBy(UILayoutVO::getPkContent));
    }

    @Override
    public List<UIComponentVO> selectAllUIComponent(){
        List<UIComponentVO> componentVOS = new ArrayList<>();
        try {
            // The list comes without the definitions' text: each is read whole by its oid. One that
            // cannot be converted is logged and left out, as selectAllForm does with forms.
            for (PLPageDefination page : platformClientUtil.getUIService().getAllPLPageDefinationsWithNoConf()) {
                try {
                    // Each definition is fetched again by oid because the list carries no
                    // definition text. uiComponentDO2VO returns null when the XML cannot be
                    // parsed, and such components are left out. A missing table or form throws
                    // VciBaseException, which is logged with the oid before the loop goes on.
                    UIComponentVO componentVO = uiComponentDO2VO(platformClientUtil.getUIService().getPLPageDefinationById(page.plOId), true);
                    if (componentVO != null) {
                        componentVOS.add(componentVO);
                    }
                } catch (VciBaseException e) {
                    logger.error("组件的内容有错误，这个组件没有成功被查询:" + page.plOId, e);
                }
            }
        } catch (PLException vciError) {
            throw WebUtil.getVciBaseException(vciError);
        }
        return componentVOS;
    }

    @Override
    public UIComponentVO getComponentByOid(String componentOid) {
        if (StringUtils.isBlank(componentOid)) {
            return null;
        }
        // When QUERY_BY_CACHE is false, the component is fetched by oid and converted with detail.
        // Otherwise it is found in the full list.
        if(!QUERY_BY_CACHE){
            try {
                PLPageDefination pageDefination=platformClientUtil.getUIService().getPLPageDefinationById(componentOid);
                return uiComponentDO2VO(pageDefination,true);
            } catch (PLException vciError) {
                throw WebUtil.getVciBaseException(vciError);
            }
        }
        List<UIComponentVO> componentVOS = self.selectAllUIComponent();
        // The full list is scanned with a case-insensitive oid match, and the first match is
        // returned. No match gives null.
        List<UIComponentVO> componentVOList = Optional.ofNullable(componentVOS).orElseGet(() -> new ArrayList<UIComponentVO>()).stream().filter(s -> s.getOid().equalsIgnoreCase(componentOid)).collect(Collectors.toList());
        if (!CollectionUtils.isEmpty(componentVOList)) {
            return componentVOList.get(0);
        }
        return null;
    }

    /**
     *
     * @param pages
     * @param queryDetail 是否需要查询加载表格、表单的细节内容 true需要查询表格、表单内的内容
     * @return
     */
    private List<UIComponentVO> uiComponentDO2VOs(Collection<PLPageDefination> pages, boolean queryDetail) {
        List<UIComponentVO> componentVOS = new ArrayList<>();
        // Every result is added, including the null that uiComponentDO2VO returns for XML it
        // cannot parse. The rights overload of UIContentDO2VO filters such nulls out.
        pages.stream().forEach(page -> {
            componentVOS.add(uiComponentDO2VO(page, queryDetail));
        });
        return componentVOS;
    }

    /**
     *
     * @param page
     * @param queryDetail 是否直接查询表格、表单的定义，否的话从缓存的表格、表单中获取
     * @return
     */
    @VciUnLog
    private UIComponentVO uiComponentDO2VO(PLPageDefination page, boolean queryDetail) {
        UIComponentVO componentVO = new UIComponentVO();

        if (page != null) {
            componentVO.setOid(page.plOId);
            componentVO.setPkLayout(page.plTabPageOId);
            componentVO.setName(page.name);
            componentVO.setDescription(page.desc);
            // The sequence is cast to int, so its fractional part, if any, is dropped.
            componentVO.setOrderNum((int) page.seq);

            UIComponentDefineXO componentDefineXO = null;
            try {
                // Unparsable XML is logged and null is returned instead of throwing, so one broken
                // component does not stop the conversion of its siblings.
                componentDefineXO = readInfoFromXML(page.plDefination, UIComponentDefineXO.class);
            }catch (Throwable e){
                logger.error("读取xml出错", e);
                return null;
            }
            //还需要解析xml，把相关数据获取出来
            UIComponentTypeEnum componentTypeEnum=null;
            // Template type 1 is a table, 2 a custom control, 3 a tree grid, 4 a form and 5 a
            // tree. Any other value throws.
            if ("1".equals(componentDefineXO.getTemplateType())) {//查询模板类型是表格
                componentTypeEnum=UIComponentTypeEnum.TABLE;
                String btmType ;
                // Search target "1" takes the shown business type, and any other value takes the
                // link type. That type and the template id then locate the table or form.
                if ("1".equals(componentDefineXO.getSearchTarger())) {//如果查询对象是显示业务对象。那么就使用showType 否则使用linkType
                    btmType = componentDefineXO.getShowType();
                } else {
                    btmType = componentDefineXO.getLinkType();
                }
                if(!queryDetail) {//根据业务类型和模板编号确定缓存中的一个具体列表
                    Map<String, UITableDefineVO> tableDefineVOMap = self.selectAllTableMap();
                    // Without detail, the table must exist in the full table map under the same
                    // lower-cased key used by selectAllTableMap. Otherwise the component fails
                    // with an exception naming the type and template.
                    String key=btmType.toLowerCase()+SEP+componentDefineXO.getTemplateId().toLowerCase();
                    if (!tableDefineVOMap.containsKey(key)){
                        throw new VciBaseException("{0}里的表格{1}不存在",new String[]{btmType,componentDefineXO.getTemplateId()});
                    }
                    componentVO.setTableDefineVO(tableDefineVOMap.get(key));
                }else{//直接查询表格的定义
                    try {
                        componentVO.setTableDefineVO(tableDO2VO(platformClientUtil.getUIService().getPortalVIByTypeNameAndVIName(btmType, componentDefineXO.getTemplateId()),true));
                    } catch (PLException vciError) {
                        throw WebUtil.getVciBaseException(vciError);
                    }
                }
                // A query template set on the component overrides the one from the table.
                if (StringUtils.isNotBlank(componentDefineXO.getQueryTemplateName())){
                    componentVO.getTableDefineVO().setQueryTemplateName(componentDefineXO.getQueryTemplateName());
                }
            } else if ("2".equals(componentDefineXO.getTemplateType())) {//自定义控件，链接到控件路径
                componentTypeEnum=UIComponentTypeEnum.CUSTOMER;
                componentVO.setCustomClass(componentDefineXO.getControlPath());
            } else if ("3".equals(componentDefineXO.getTemplateType())) {//树形表格
                componentTypeEnum=UIComponentTypeEnum.TREE_GRID;
                String btmType ;
                boolean isLink=false;
                if ("1".equals(componentDefineXO.getSearchTarger())) {//如果查询对象是显示业务对象。那么就使用showType 否则使用linkType
                    btmType = componentDefineXO.getShowType();
                } else {
                    btmType = componentDefineXO.getLinkType();
                    isLink=true;
                }
                UITableDefineVO tableDefineVO=null;
                if(!queryDetail) {
                    Map<String, UITableDefineVO> tableDefineVOMap = self.selectAllTableMap();
                    String key=btmType.toLowerCase()+SEP+componentDefineXO.getTemplateId().toLowerCase();
                    if (!tableDefineVOMap.containsKey(key)){
                        throw new VciBaseException("{0}里的表格{1}不存在",new String[]{btmType,componentDefineXO.getTemplateId()});
                    }
                    tableDefineVO=tableDefineVOMap.get(key);
                }else{
                    try {
                        tableDefineVO=tableDO2VO(platformClientUtil.getUIService().getPortalVIByTypeNameAndVIName(btmType, componentDefineXO.getTemplateId()),true);
                    } catch (PLException vciError) {
                        throw WebUtil.getVciBaseException(vciError);
                    }

                }
                if(tableDefineVO!=null){
                    UITreeTableDefineVO treeTableDefineVO=new UITreeTableDefineVO();
                    // The table definition is copied into a tree-table definition so the tree
                    // settings can be added.
                    BeanUtil.convert(tableDefineVO,treeTableDefineVO);
                    // For a link type, the tree joins child t_oid to parent f_oid and expands the
                    // configured columns.
                    if(isLink){//如果是链接的
                        treeTableDefineVO.setTreeCurrentField("t_oid");
                        treeTableDefineVO.setTreeParentField("f_oid");
                        treeTableDefineVO.setTreeFieldName(componentDefineXO.getExpandCols());//展开的列
                    }else{//自身关联的
                        // For a business type, "pid,name" means the parent field is "pid" and the
                        // tree field is "name". A single column "name" uses "parentOid" as the
                        // parent field.
                        if(componentDefineXO.getExpandCols().contains(",")){//如果是多列，那么父Id在前面
                            treeTableDefineVO.setTreeParentField(componentDefineXO.getExpandCols().split(",")[0]);
                            treeTableDefineVO.setTreeFieldName(componentDefineXO.getExpandCols().split(",")[1]);//展开的列
                        }else {//不是多列的，认为是自身的pid
                            treeTableDefineVO.setTreeParentField("parentOid");
                            treeTableDefineVO.setTreeFieldName(componentDefineXO.getExpandCols());
                        }
                    }
                    componentVO.setTreeTableDefineVO(treeTableDefineVO);
                }else{
                    logger.error("{},{}里的信息不正确",new String[]{btmType});
                }
                if (StringUtils.isNotBlank(componentDefineXO.getQueryTemplateName())){
                    componentVO.getTreeTableDefineVO().setQueryTemplateName(componentDefineXO.getQueryTemplateName());
                }
            } else if ("4".equals(componentDefineXO.getTemplateType())) {//表单类型
                componentTypeEnum=UIComponentTypeEnum.FORM;
                String btmType;
                if ("1".equals(componentDefineXO.getSearchTarger())) {//如果查询对象是显示业务对象。那么就使用showType 否则使用linkType
                    btmType = componentDefineXO.getShowType();
                } else {
                    btmType = componentDefineXO.getLinkType();
                }
                if(!queryDetail) {
                    Map<String, UIFormDefineVO> formDefineVOMap =self.selectAllFormMap();
                    String key=btmType.toLowerCase()+SEP+componentDefineXO.getTemplateId().toLowerCase();
                    // Forms are found under the same key as in selectAllFormMap. A missing form
                    // throws with the type and template id.
                    if (!formDefineVOMap.containsKey(key)){
                        throw new VciBaseException("{0}里的表格{1}不存在",new String[]{btmType,componentDefineXO.getTemplateId()});
                    }
                    componentVO.setFormDefineVO(formDefineVOMap.get(key));
                }else{
                    try {
                        componentVO.setFormDefineVO(formDO2VO(platformClientUtil.getUIService().getPortalVIByTypeNameAndVIName(btmType, componentDefineXO.getTemplateId())));
                    } catch (PLException vciError) {
                        throw WebUtil.getVciBaseException(vciError);
                    }
                }
            } else if ("5".equals(componentDefineXO.getTemplateType())) {//树形结构
                componentTypeEnum=UIComponentTypeEnum.TREE;
                UITreeDefineVO treeDefineVO=new UITreeDefineVO();
                treeDefineVO.setBtmType(componentDefineXO.getShowType());
                treeDefineVO.setLinkType(componentDefineXO.getLinkType());
                // Expand mode "1" loads one node at a time, and anything else loads the whole
                // tree. Orientation is true unless it is "positive". The separator defaults to
                // ",", and the template id is used as the tree's query template name.
                treeDefineVO.setLoadType("1".equalsIgnoreCase(componentDefineXO.getExpandMode())?"node":"all");
                treeDefineVO.setOrientation(!"positive".equalsIgnoreCase(componentDefineXO.getOrientation()));
                treeDefineVO.setShowImage("1".equalsIgnoreCase(componentDefineXO.getIsShowImage()));
                treeDefineVO.setRootContent(componentDefineXO.getRootContent());
                treeDefineVO.setFieldSep(StringUtils.isBlank(componentDefineXO.getSeparator())?",":componentDefineXO.getSeparator());
                treeDefineVO.setQueryTemplateName(componentDefineXO.getTemplateId());
                treeDefineVO.setTreeNodeExpression(componentDefineXO.getShowAbs());
                treeDefineVO.setShowLinkAbs(componentDefineXO.getShowLinkAbs());
                componentVO.setTreeDefineVO(treeDefineVO);
            }else{
                throw new VciBaseException("UI组件的类型不支持，{0}",new String[]{componentDefineXO.getTemplateType()});
            }
            componentVO.setUiComponentType(componentTypeEnum.getValue());
            componentVO.setUiComponentTypeText(componentTypeEnum.getText());
            UIComponentDisplayTypeEnum displayTypeEnum=null;
            if ("1".equals(componentDefineXO.getNavigatorType())) {//没有组件
                displayTypeEnum=UIComponentDisplayTypeEnum.NONE;
            } else if ("2".equals(componentDefineXO.getNavigatorType())) {//具有角色
                displayTypeEnum=UIComponentDisplayTypeEnum.ROLE;
            } else if ("3".equals(componentDefineXO.getNavigatorType())) {//表示文件夹
                displayTypeEnum=UIComponentDisplayTypeEnum.FOLDER;
            }
            componentVO.setUiParseClass(componentDefineXO.getUIParser());
            componentVO.setExtendAttr(componentDefineXO.getExtAttr());
            // Buttons are read for this component by its oid and already trimmed by the current
            // user's rights in listButtonByComponent.
            componentVO.setButtons(listButtonByComponent(componentVO.getOid()));
        }
        return componentVO;
    }

    /**
     * A button is granted when the rights hold an entry for its component (the page definition) whose
     * right value has the bit of the button's order number set (as the UI authorisation stores it).
     */
    @VciUnLog
    @Override
    public UIContentVO UIContentDO2VO(PLUILayout pageLayoutDefination, boolean queryDetail, Map<String, RoleRightVO> roleRightMap) {
        UIContentVO contentVO = UIContentDO2VO(pageLayoutDefination, queryDetail);
        // The areas are walked in the order north, west, center and south, and null area lists and
        // null components are skipped. Each component's button tree is trimmed in place against
        // roleRightMap, which must not be null when any button exists.
        for (List<UILayoutVO> areas : Arrays.asList(contentVO.getNorthAreas(), contentVO.getWestAreas(), contentVO.getCenterAreas(), contentVO.getSouthAreas())) {
            Optional.ofNullable(areas).orElseGet(ArrayList::new).stream().filter(layoutVO -> layoutVO.getComponentVOs() != null)
                    .flatMap(layoutVO -> layoutVO.getComponentVOs().stream()).filter(componentVO -> componentVO != null)
                    .forEach(componentVO -> removeUngrantedButtons(componentVO.getButtons(), roleRightMap));
        }
        return contentVO;
    }

    private void removeUngrantedButtons(List<UIButtonDefineVO> buttons, Map<String, RoleRightVO> roleRightMap) {
        if (buttons == null) {
            return;
        }
        buttons.removeIf(button -> {
            RoleRightVO right = roleRightMap.get(button.getPkComponent());
            int nodeValue = button.getOrderNum() == null ? -1 : button.getOrderNum();
            // A button is removed when its component has no rights entry, when its order is null
            // or outside 0 to 63, or when that bit of the right value is 0. For example, a right
            // value of 5 (binary 101) keeps orders 0 and 2 and removes order 1. Shifts of a long
            // use only the low six bits of the distance, so 64 would test bit 0 again.
            return right == null || nodeValue < 0 || nodeValue > 63 || ((right.getRightValue() >> nodeValue) & 1) != 1;
        });
        // Children are checked after their parent. The children of a removed parent are never
        // visited, because they leave with it.
        buttons.forEach(button -> removeUngrantedButtons(button.getChildren(), roleRightMap));
    }

    /**
     * 根据组件代码获取按钮
     * @param pkComponent
     * @return
     */
    @Override
    public List<UIButtonDefineVO> listButtonByComponent(String pkComponent){
        try {
            // The buttons are collected into a set, which keeps no order, and then sorted by order
            // number. Every converted button has an order number, so the sort does not meet a
            // null.
            List<UIButtonDefineVO> buttonDefineVOS=buttonDO2VOs(Arrays.stream(platformClientUtil.getUIService().getPLTabButtonsByTableOId(pkComponent)).collect(Collectors.toSet())).stream().sorted((o1, o2) -> o1.getOrderNum().compareTo(o2.getOrderNum())).collect(Collectors.toList());
            Map<String, RoleRightInfo> allRightRoleMap=new HashMap<>();
            // Rights are read for the current user's name. Each funcId is mapped to its rightValue so
            // buttons can be filtered below.
            RoleRightInfo[] roobjs=platformClientUtil.getFrameworkService().getRoleRightByUserName(WebUtil.getCurrentUserId());
            Map<String, Long> rightMap=new HashMap<String, Long>();
            // When rights for the same function appear more than once, the later entry replaces
            // the earlier one.
            for (RoleRightInfo obj : roobjs){
                allRightRoleMap.put(obj.funcId, obj);
                rightMap.put(obj.funcId, obj.rightValue);
            }
            Iterator<UIButtonDefineVO> buttonDefineVO = buttonDefineVOS.iterator();
            while (buttonDefineVO.hasNext()) {
                UIButtonDefineVO buttonDefine = buttonDefineVO.next();
                // Here a button is kept when its component has no rights entry, and also when its
                // order lies outside 0 to 63. removeUngrantedButtons removes buttons in both
                // cases.
                if (rightMap.containsKey(buttonDefine.getPkComponent()))
                {
                    Long rightValue = rightMap.get(buttonDefine.getPkComponent());
                    int nodeValue = buttonDefine.getOrderNum();
                    if (nodeValue>=0&&nodeValue<=63)
                    {
                        long preValue=(rightValue>>nodeValue)&1;
                        if (preValue!=1)
                        {
                            buttonDefineVO.remove();
                        }
                    }
                }
            }
            if(CollectionUtils.isEmpty(buttonDefineVOS)){
                return buttonDefineVOS;
            }
            //是否有层级结构，如果有，需要分割结构的布局
            List<UIButtonDefineVO> childrens=buttonDefineVOS.stream().filter(s->StringUtils.isNotBlank(s.getPkParentOid())).collect(Collectors.toList());
            if (CollectionUtils.isEmpty(childrens)){
                return buttonDefineVOS;
            }else{
                final List<UIButtonDefineVO> parents = buttonDefineVOS.stream().filter(s -> StringUtils.isBlank(s.getPkParentOid())).collect(Collectors.toList());
                parents.stream().forEach(buttonVO->buttonVO.setChildren(childrens.stream().filter(s->buttonVO.getOid().equals(s.getPkParentOid())).collect(Collectors.toList())));
                return parents;
            }
        } catch (PLException vciError) {
            throw WebUtil.getVciBaseException(vciError);
        }
    }

    @Override
    public List<UIButtonDefineVO> buttonDO2VOs(Collection<PLTabButton> buttons){
        List<UIButtonDefineVO> buttonDefineVOS=new ArrayList<UIButtonDefineVO>();
        Optional.ofNullable(buttons).orElseGet(()->new ArrayList<PLTabButton>()).stream().forEach(button->{
            buttonDefineVOS.add(buttonDO2VO(button));
        });
        return buttonDefineVOS;
    }

    @Override
    public UIButtonDefineVO buttonDO2VO(PLTabButton button) {
        UIButtonDefineVO buttonVO=new UIButtonDefineVO();
        // The full action map is read through self once for each converted button, before the null
        // check.
        Map<String, UIActionVO> actionVOMap=self.selectAllActionMap();
        if(button!=null){
            buttonVO.setOid(button.plOId);
            buttonVO.setPkComponent(button.plTableOId);
            buttonVO.setName(button.plLabel);
            buttonVO.setDescription(button.plDesc);
            buttonVO.setOrderNum((int)button.plSeq);
            buttonVO.setCreator(button.plCreateUser);
            buttonVO.setLastModifier(button.plModifyUser);
            try{
                buttonVO.setCreateTime(new Date(button.plCreateTime));
                buttonVO.setLastModifyTime(new Date(button.plModifyTime));
            }catch (Throwable e){

            }

            buttonVO.setPkParentOid(button.plParentOid);
            buttonVO.setDisplayMode(button.displayMode);
            buttonVO.setIconPath(button.iconPath);
            // Authorisation "0" sets the authorisation flag. A show value of "0" makes the button
            // visible, and any other value, including null, hides it.
            buttonVO.setAuthorization("0".equalsIgnoreCase(button.authorization));
            buttonVO.setHidden(!"0".equalsIgnoreCase(button.show));
            buttonVO.setAreaType(button.plAreaType);
            // A button whose action oid is blank or unknown keeps no action, id, URLs or
            // parameters.
            if(StringUtils.isNotBlank(button.plActionOId)&& actionVOMap.containsKey(button.plActionOId)){
                UIActionVO actionVO=actionVOMap.get(button.plActionOId);
                buttonVO.setActionVO(actionVO);
                buttonVO.setId(actionVO.getId());
                buttonVO.setUrl(actionVO.getBsUrl());
                buttonVO.setCsUrl(actionVO.getCsClass());

                Map<String, String> params=new HashMap<>();
                try {
                    // Parameters are read by the button's own oid, and a repeated key keeps its
                    // last value.
                    PLCommandParameter[] parameters = platformClientUtil.getUIService().getPLCommandParametersByCommandOId(buttonVO.getOid());
                    if (parameters != null && parameters.length > 0) {
                        for (PLCommandParameter parameter : parameters) {
                            params.put(parameter.plKey, parameter.plValue);
                        }
                    }
                } catch (PLException vciError) {
                    throw WebUtil.getVciBaseException(vciError);
                }
                buttonVO.setParamVOS(params);

                //按钮本身没有图标时，从参数中的图标配置里获取
                if (StringUtils.isBlank(buttonVO.getIconPath())&&(params.containsKey("icon")||params.containsKey("iconPath")||params.containsKey("iconCls"))){
                    // With no icon of its own, the button takes "icon" first, then "iconPath",
                    // then "iconCls". For example, parameters with only iconCls=save set the icon
                    // to "save".
                    buttonVO.setIconPath(params.getOrDefault("icon",params.getOrDefault("iconPath",params.getOrDefault("iconCls",""))));
                }
            }
        }
        return buttonVO;
    }

    /**
     * 从xml信息里获取指定的xo对象解析器
     *
     * @param <T>
     * @param xmlInfo
     * @param xoClass
     *            - xo对象类，
     * @return 如果正确，是T类的对象
     * @exception 抛出错误信息
     */
    @SuppressWarnings("unchecked")
    private <T> T readInfoFromXML(String xmlInfo, Class<T> xoClass) throws VciBaseException {
        // The name coder writes "$" as "_-" and leaves "_" as a single underscore, so element
        // names with underscores map directly to Java field names. The class loader of this class
        // is used to resolve the XO classes.
        XStream xStream = new XStream(new XppDriver(new XmlFriendlyNameCoder("_-", "_")));
        xStream.setClassLoader(getClass().getClassLoader());
        // NONE clears every permission first. After that only null, primitives, collections, maps,
        // String, Date, the target class and the classes in the target class's package may be
        // read.
        xStream.addPermission(NoTypePermission.NONE);
        xStream.addPermission(NullPermission.NULL);
        xStream.addPermission(PrimitiveTypePermission.PRIMITIVES);
        xStream.allowTypeHierarchy(Collection.class);
        xStream.allowTypeHierarchy(Map.class);
        xStream.allowTypes(new Class[] { String.class, Date.class, xoClass });
        if (xoClass.getPackage() != null) {
            xStream.allowTypesByWildcard(new String[] { xoClass.getPackage().getName() + ".*" });
        }
        xStream.processAnnotations(xoClass);
        // Elements with no matching field are skipped instead of failing the read, so extra tags
        // in the stored XML do not stop parsing.
        xStream.ignoreUnknownElements();
        try {
            return (T) xStream.fromXML(xmlInfo);
        } catch (Throwable e) {
            String error = LangBaseUtil.getErrorMsg(e);
            if (logger.isErrorEnabled()) {
                logger.error(error, e);
                logger.error(xmlInfo);
            }
            throw new VciBaseException(error, new String[] { }, e);
        }
    }

    @Override
    public Map<String, List<UIComponentVO>> selectAllUIComponentMap() {
        // Components are grouped by their layout oid for UILayoutDO2VOs. Optional turns a null
        // list into an empty map.
        return Optional.ofNullable(self.selectAllUIComponent()).orElseGet(()->new ArrayList<UIComponentVO>()).stream().collect(Collectors.groupingBy(UIComponentVO::getPkLayout));
    }

    @Override
    public UIContentVO getUIContentByBtmTypeAndId(String btmType, String id) {
        WebUtil.alertNotNull(btmType,"业务类型或者链接类型",id,"UI上下文的编号");
        PLUILayout obj[]=null ;
        PLUILayout context=null;
        try {
            // Every layout related to the type is fetched, and the first whose code equals id
            // exactly, case included, is used.
            obj = platformClientUtil.getUIService().getPLUILayoutsByRelatedType(btmType);
            for (int i = 0; i < obj.length; i++) {
                if (obj[i].plCode.equals(id)) {
                    context = obj[i];
                    break;
                }
            }
        } catch (PLException vciError) {
            throw WebUtil.getVciBaseException(vciError);
        }
        // With no match, context stays null and the result is an empty content object rather than
        // null. A match is converted with full detail.
        return UIContentDO2VO(context,true);
    }
}
