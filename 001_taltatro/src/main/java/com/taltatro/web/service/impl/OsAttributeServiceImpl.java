/*
 * Converts attribute definitions between the platform's AttributeDef records and OsAttributeVO
 * view objects, and answers lookups over the full attribute list. Reads fetch every definition
 * from the platform attribute service, convert each with attributeDO2VO, and cache the result as a
 * map keyed by lowercase id. getAttr, listAttrByIds and gridAttribute reach that map through the
 * lazily injected self reference so the Spring cache applies, and clearCache evicts the same
 * entry. The semicolon-separated key=value "other" text of a definition is parsed into reference
 * type, nullability, length and enum id, and attributeVO2DO rebuilds it from the VO fields.
 */
package com.taltatro.web.service.impl;

import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.atm.AttributeDef;
import com.taltatro.starter.web.annotation.log.VciUnLog;
import com.taltatro.starter.web.enumpck.VciFieldTypeEnum;
import com.taltatro.starter.web.pagemodel.BaseQueryObject;
import com.taltatro.starter.web.pagemodel.DataGrid;
import com.taltatro.starter.web.util.VciBaseUtil;
import com.taltatro.starter.web.util.VciDateUtil;
import com.taltatro.web.model.OsAttributeDO;
import com.taltatro.web.pageModel.OsAttributeVO;
import com.taltatro.web.service.OsAttributeServiceI;
import com.taltatro.web.util.PlatformClientUtil;
import com.taltatro.web.util.WebUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class OsAttributeServiceImpl implements OsAttributeServiceI {
    private Logger logger = LoggerFactory.getLogger(getClass());
    @Autowired
    private PlatformClientUtil platformClientUtil;
    @Autowired(required = false)
    @Lazy
    private OsAttributeServiceI self;
    /**
     * Static, so every instance of the service shares one list; the setter replaces the reference
     * rather than copying entries.
     */
    private static List<OsAttributeVO> defaultAttributeVOs = new ArrayList<>();

    /**
     * Looked up by isDefaultAttr with a Locale.ROOT lowercased key, so entries only match if their
     * keys are stored in lowercase.
     */
    private static Map<String, OsAttributeVO> defaultAttributeVOMap = new HashMap<>();

    @Override
    public List<OsAttributeVO> getDefaultAttributeVOs() {
        return defaultAttributeVOs;
    }

    @Override
    public void setDefaultAttributeVOs(List<OsAttributeVO> defaultAttributeVOs) {
        OsAttributeServiceImpl.defaultAttributeVOs = defaultAttributeVOs;
    }

    @Override
    public Map<String, OsAttributeVO> getDefaultAttributeVOMap() {
        return defaultAttributeVOMap;
    }

    @Override
    public void setDefaultAttributeVOMap(Map<String, OsAttributeVO> defaultAttributeVOMap) {
        OsAttributeServiceImpl.defaultAttributeVOMap = defaultAttributeVOMap;
    }

    /**
     * 查询所有的属性
     */
    @Override
    public List<OsAttributeVO> selectAllAttribute() {
        try {
            // Any PLException from the platform call is rethrown as the web layer's base
            // exception; the fetched array is converted element by element.
            return attributeDO2VOs(Arrays.stream(platformClientUtil.getAttributeService().getAttributeDefs("", 1L, 1L)).collect(Collectors.toList()));
        } catch (PLException vciError) {
            throw WebUtil.getVciBaseException(vciError);
        }
    }

    @Override
    @Cacheable(value = "vci_object_service", key = "'allAttribute'", unless = "#result == null")
    @VciUnLog
    public Map<String, OsAttributeVO> selectAllAttributeMap() {
        // Cached under the fixed key 'allAttribute' until clearCache runs. Keys are lowercased
        // ids, so "Name" and "name" collide and the first one listed is kept; a null list yields
        // an empty map.
        return Optional.ofNullable(self.selectAllAttribute()).orElseGet(() -> new ArrayList<>()).stream().collect(Collectors.toMap(s -> s.getId().toLowerCase(), t -> t, (o1, o2) -> o1));
    }

    @Override
    public List<OsAttributeVO> attributeDO2VOs(Collection<AttributeDef> attribItems) {
        List<OsAttributeVO> vos = new ArrayList<>();
        // A null collection gives an empty list; output keeps input order, and a null element
        // still produces an empty VO.
        Optional.ofNullable(attribItems).orElseGet(() -> new ArrayList<>()).stream().forEach(attribItem -> {
            vos.add(attributeDO2VO(attribItem));
        });
        return vos;
    }

    @Override
    public OsAttributeVO attributeDO2VO(AttributeDef attribItem) {
        OsAttributeVO attributeVO = new OsAttributeVO();
        if (attribItem != null) {
            attributeVO.setOid(attribItem.oid);
            attributeVO.setId(attribItem.name);
            attributeVO.setCreator(attribItem.creator);
            // The three conversions run in order, and any Throwable is swallowed: if createTime
            // fails, lastModifyTime and ts also stay unset, but the remaining fields are still
            // filled.
            try {
                attributeVO.setCreateTime(VciDateUtil.long2Date(attribItem.createTime));
                attributeVO.setLastModifyTime(VciDateUtil.long2Date(attribItem.modifyTime));
                attributeVO.setTs(VciDateUtil.str2Date(attribItem.ts, "yyyy-MM-dd HH:mm:ss.SSS"));
            }
            catch (Throwable e) {
            }
            attributeVO.setLastModifier(attribItem.modifier);
            attributeVO.setName(attribItem.label);
            attributeVO.setDescription(attribItem.description);
            attributeVO.setAttributeDataType(attribItem.vtDataType);
            attributeVO.setAttributeDataTypeText(VciFieldTypeEnum.getTextByValue(attribItem.vtDataType));
            attributeVO.setDefaultValue(attribItem.defValue);
            attributeVO.setRange(attribItem.rage);
            if (StringUtils.isNotBlank(attribItem.other)) {
                // other 中存放了外键对应的业务类型
                if (isReferAttr(attribItem.other)) {
                    // Sets the reference type from a segment whose key, lowercased, contains
                    // "btm". For "btm = part; allowNull = yes" this yields "part". If several such
                    // segments exist, the last wins. An "ltm" segment passes isReferAttr but sets
                    // nothing here.
                    String[] others = attribItem.other.split(";");
                    for (String s : others) {
                        if (s.split("=")[0].toLowerCase().contains("btm") && s.split("=").length > 1) {
                            attributeVO.setBtmTypeId(s.split("=")[1].trim());
                        }
                    }
                }
                // 是否允许为空
                String[] others = attribItem.other.split(";");
                for (String s : others) {
                    // The match is on the whole lowercased segment. Only a value of "yes",
                    // ignoring case, gives true; any other value, such as "no" or "1", gives
                    // false. Without such a segment the flag is left untouched.
                    if (s.toLowerCase().contains("allownull") && s.split("=").length > 1) {
                        boolean allownull = false;
                        if (s.split("=")[1].trim().toLowerCase().equals("yes")) {
                            allownull = true;
                        }
                        attributeVO.setNullableFlag(allownull);
                    }
                    if (s.toLowerCase().indexOf("length") > -1 &&
                        s.split("=").length > 1) {// 长度
                        // Zero or negative results are ignored, so a length of 0 leaves attrLength
                        // unset. For example, " length = 30" sets 30.
                        int length = WebUtil.getInt(s.split("=")[1].trim());
                        if (length > 0) {
                            attributeVO.setAttrLength(length);
                        }
                    }
                }
                if (isEnumAttr(attribItem.other)) {
                    // 枚举属性
                    for (String s : others) {
                        // Unlike the checks above, "enumName" is matched case-sensitively,
                        // consistent with isEnumAttr.
                        if (s.contains("enumName") && s.split("=").length > 1) {
                            attributeVO.setEnumId(s.split("=")[1].trim());
                        }
                    }
                }
            }
        }
        return attributeVO;
    }

    @Override
    public AttributeDef attributeVO2DO(OsAttributeVO attributeVO) {
        AttributeDef attribItem = new AttributeDef();
        attribItem.oid = attributeVO.getOid();
        attribItem.ts = VciDateUtil.date2Str(attributeVO.getTs(), "yyyy-MM-dd HH:mm:ss.SSS");
        attribItem.creator = attributeVO.getCreator();
        attribItem.createTime = VciDateUtil.getTime(attributeVO.getCreateTime());
        attribItem.modifier = attributeVO.getLastModifier();
        attribItem.modifyTime = VciDateUtil.getTime(attributeVO.getLastModifyTime());
        attribItem.name = attributeVO.getId();
        attribItem.label = attributeVO.getName();
        // Null description, default value and range become empty strings, and a null data type
        // becomes VTString, so the outgoing record never carries null in these fields.
        attribItem.description = attributeVO.getDescription() == null ? "" : attributeVO.getDescription();
        attribItem.vtDataType = attributeVO.getAttributeDataType() == null ? VciFieldTypeEnum.VTString.name() : attributeVO.getAttributeDataType();
        attribItem.defValue = attributeVO.getDefaultValue() == null ? "" : attributeVO.getDefaultValue();
        attribItem.rage = attributeVO.getRange() == null ? "" : attributeVO.getRange();
        StringBuffer sb = new StringBuffer();
        // Output always starts with the nullability entry, for example "allowNull = no;".
        sb.append("allowNull").append(" = ").append(attributeVO.isNullableFlag() ? "yes" : "no").append(";");
        // The data type must be the exact name of a VciFieldTypeEnum constant; the lookup uses the
        // outgoing item's type, so the VTString default above applies here too.
        VciFieldTypeEnum fieldTypeEnum = VciFieldTypeEnum.valueOf(attribItem.vtDataType);
        // Takes the first "length" entry found in the outgoing item's other text; length stays 0
        // when none is present. It is later compared with the VO's length, and the larger value is
        // written.
        String[] otherInfos = attribItem.other.split(";");
        int length = 0;
        if (otherInfos != null && otherInfos.length > 0) {
            for (String s : otherInfos) {
                if (s.contains("length =") || s.contains("length=")) {
                    length = VciBaseUtil.getInt(s.split("=")[1]);
                    break;
                }
            }
        }
        switch (fieldTypeEnum) {
            case VTDouble:// 浮点数
                // These defaults are written back into the caller's VO, not only into the output.
                // For example, a VTDouble with no lengths and nullable false yields "allowNull =
                // no;accuracy = 2;length = 20" before the trailing semicolon is cut.
                if (attributeVO.getAttrLength() == null) {
                    attributeVO.setAttrLength(20);
                }
                if (attributeVO.getPrecisionLength() == null) {
                    attributeVO.setPrecisionLength(2);
                }
                sb.append("accuracy").append(" = ").append(attributeVO.getPrecisionLength()).append(";");
                sb.append("length").append(" = ").append(length > attributeVO.getAttrLength() ? length : attributeVO.getAttrLength()).append(";");
                break;
            case VTInteger:// 整数
                // Integer attributes carry only an optional enum reference, with no length entry.
                if (StringUtils.isNotBlank(attributeVO.getEnumId())) {
                    sb.append("enumName").append(" = ").append(attributeVO.getEnumId()).append(";");
                }
                break;
            case VTString:// 字符串
                if (StringUtils.isNotBlank(attributeVO.getBtmTypeId())) {
                    sb.append("btm").append(" = ").append(attributeVO.getBtmTypeId()).append(";");
                }
                // A null VO length falls back to the parsed length, which may be 0. For example, a
                // VO length of 50 with no parsed length writes "length = 50".
                sb.append("length").append(" = ").append(attributeVO.getAttrLength() == null || length > attributeVO.getAttrLength() ? length : attributeVO.getAttrLength()).append(";");
                if (StringUtils.isNotBlank(attributeVO.getEnumId())) {
                    sb.append("enumName").append(" = ").append(attributeVO.getEnumId()).append(";");
                }
                break;
            // Other data types get only the allowNull entry.
            default:
                break;
        }
        attribItem.other = sb.toString();
        // Strips the final separator, so the stored text has no trailing semicolon.
        if (attribItem.other.endsWith(";")) {
            attribItem.other = attribItem.other.substring(0, attribItem.other.length() - 1);
        }
        return attribItem;
    }

    /**
     * 获取属性
     */
    @Override
    public OsAttributeVO getAttr(String attrCode) {
        if (StringUtils.isBlank(attrCode)) {
            return null;
        }
        // Blank codes short-circuit to null; otherwise the lookup is case-insensitive against the
        // cached map and returns null when the code is unknown.
        return self.selectAllAttributeMap().getOrDefault(attrCode.toLowerCase(), null);
    }

    @Override
    public List<OsAttributeVO> listAttrByIds(Collection<String> attrCodes) {
        // Null or empty input returns null, while input with no matching codes returns an empty
        // list.
        if (CollectionUtils.isEmpty(attrCodes)) {
            return null;
        }
        Map<String, OsAttributeVO> attributeVOMap = self.selectAllAttributeMap();
        List<OsAttributeVO> attributeVOS = new ArrayList<>();
        // Results follow the input order; unknown codes are skipped and repeated codes repeat in
        // the output. A null element would fail on toLowerCase.
        attrCodes.stream().forEach(attrCode -> {
            OsAttributeVO attributeVO = attributeVOMap.getOrDefault(attrCode.toLowerCase(), null);
            if (attributeVO != null) {
                attributeVOS.add(attributeVO);
            }
        });
        return attributeVOS;
    }

    /**
     * 新增属性列表
     *
     * @param attribItemList
     */
    @Override
    public void batchAddAttribute(List<AttributeDef> attribItemList) {
        if (!CollectionUtils.isEmpty(attribItemList)) {
            // Definitions are sent one at a time. The first PLException stops the loop, so earlier
            // items have already been passed to the service and later ones are not sent. The
            // cached map is not evicted here.
            attribItemList.stream().forEach(attribItem -> {
                try {
                    this.platformClientUtil.getAttributeService().addAttributeDef(attribItem);
                } catch (PLException e) {
                    throw WebUtil.getVciBaseException(e);
                }
            });
        }
    }

    /**
     * 编辑属性列表
     *
     * @param editAttrList
     */
    @Override
    public void batchEditAttribute(List<AttributeDef> editAttrList) {
        if (!CollectionUtils.isEmpty(editAttrList)) {
            // Same per-item order and stop-on-first-failure behaviour as batchAddAttribute, using
            // the modify call.
            editAttrList.stream().forEach(attribItem -> {
                try {
                    this.platformClientUtil.getAttributeService().modifyAttributeDef(attribItem);
                } catch (PLException e) {
                    throw WebUtil.getVciBaseException(e);
                }
            });
        }
    }

    @Override
    public DataGrid<OsAttributeVO> gridAttribute(BaseQueryObject baseQueryObject) {
        // Hands the cached map of all attributes, together with the DO and VO classes, to
        // gridObject, which builds the page for the query.
        return this.gridObject(baseQueryObject, OsAttributeDO.class, self.selectAllAttributeMap(), OsAttributeVO.class);
    }

    /**
     * 定制属性（单表、父表属性）
     */
    @Override
    public boolean isDefaultAttr(String attr) {
        if (StringUtils.isBlank(attr)) {
            return false;
        }
        // Blank input returns false without touching the map.
        return getDefaultAttributeVOMap().containsKey(attr.toLowerCase(Locale.ROOT));
    }

    /**
     * 判断是不是外键属性
     *
     * @param other：后台传来的other字段
     */
    private boolean isReferAttr(String other) {
        // The quick whole-string check is case-insensitive, but the per-segment check below is
        // case-sensitive. A segment also needs a non-empty value: "btm=part" returns true, while
        // "btm=" splits into one piece and returns false.
        if (StringUtils.isNotBlank(other) && (other.toLowerCase().contains("btm") || other.toLowerCase().contains("ltm"))) {
            String[] temp = other.split(";");
            for (String s : temp) {
                if ((s.contains("btm") || s.contains("ltm")) && s.split("=").length > 1) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 是不是枚举属性
     */
    private boolean isEnumAttr(String other) {
        // Same pattern as isReferAttr. "enumName=color" returns true, while "enumName=" does not,
        // because split drops the trailing empty value.
        if (StringUtils.isNotBlank(other) && other.contains("enumName")) {
            String[] temp = other.split(";");
            for (String s : temp) {
                if (s.contains("enumName") && s.split("=").length > 1) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * The body is empty on purpose: calling this through the Spring proxy removes the
     * 'allAttribute' entry, so the next selectAllAttributeMap call reloads from the platform.
     */
    @Override
    @CacheEvict(value = "vci_object_service", key = "'allAttribute'")
    public void clearCache() {

    }

}
