/*
 * Reads every attribute definition from the platform attribute service and turns each AttributeDef
 * into an OsAttributeVO. Lookups by attribute code go through a map keyed by the lower-cased id.
 * listAttrByIds resolves the requested codes against that map, which is fetched fresh unless the
 * caller supplies one. attributeDO2VO copies the basic fields and converts the timestamps. It then
 * parses the semicolon-separated key=value "other" string for reference target, link type,
 * version, nullability, length and enum id.
 */
package com.taltatro.web.service.impl;

import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.atm.AttributeDef;
import com.taltatro.web.enumpck.ItemTypeEnum;
import com.taltatro.web.pageModel.OsAttributeVO;
import com.taltatro.starter.web.annotation.log.VciUnLog;
import com.taltatro.starter.web.enumpck.VciFieldTypeEnum;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.util.Lcm.Func;
import com.taltatro.starter.web.util.VciBaseUtil;
import com.taltatro.starter.web.util.VciDateUtil;
import com.taltatro.web.service.WebAttributeServiceI;
import com.taltatro.web.util.PlatformClientUtil;
import com.taltatro.web.util.WebUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class WebAttributeServiceImpl implements WebAttributeServiceI {

    private Logger logger = LoggerFactory.getLogger(this.getClass());

    @Autowired
    private PlatformClientUtil platformClientUtil;

    /**
     * 根据属性代码获取指定属性
     *
     * @param attrCodes 属性代码
     * @return 属性的集合
     */
    @Override
    public List<OsAttributeVO> listAttrByIds(Collection<String> attrCodes) {
        // Null or empty codes return null, not an empty list.
        if (CollectionUtils.isEmpty(attrCodes)) {
            return null;
        }

        // The full attribute list is fetched on every call; for repeated lookups the two-argument
        // overload lets the caller reuse one map.
        Map<String, OsAttributeVO> attributeVOMap = selectAllAttributeMap();
        List<OsAttributeVO> attributeVOS = new ArrayList<>();
        attrCodes.stream().forEach(attrCode -> {
            // Codes are lower-cased to match the map keys; unknown codes are skipped, so the
            // result follows input order, may be shorter than the input and repeats duplicates.
            OsAttributeVO attributeVO = attributeVOMap.getOrDefault(attrCode.toLowerCase(), null);
            if (attributeVO != null) {
                attributeVOS.add(attributeVO);
            }
        });

        return attributeVOS;
    }

    /**
     * 根据属性代码集合 在所有属性中获取属性，返回属性集合
     *
     * @param attrCodes    根据属性代码集合
     * @param attributeVOMap 所有属性。
     */
    @Override
    public List<OsAttributeVO> listAttrByIds(Collection<String> attrCodes, Map<String, OsAttributeVO> attributeVOMap) {
        if (CollectionUtils.isEmpty(attrCodes)) {
            return null;
        }

        if (attributeVOMap == null) {
            attributeVOMap = selectAllAttributeMap();
        }


        List<OsAttributeVO> attributeVOS = new ArrayList<>();
        // Copied into an effectively final local so the lambda can read it after the reassignment
        // above.
        Map<String, OsAttributeVO> finalAttributeVOMap = attributeVOMap;

        attrCodes.stream().forEach(attrCode -> {
            OsAttributeVO attributeVO = finalAttributeVOMap.getOrDefault(attrCode.toLowerCase(), null);
            if (attributeVO != null) {
                attributeVOS.add(attributeVO);
            }
        });
        return attributeVOS;
    }

    /**
     * 查询所有的通用属性
     *
     * @return 所有属性的集合
     */
    @Override
    public List<OsAttributeVO> selectAllAttribute() {
        try {
            return attributeDO2VOs(Arrays.stream(platformClientUtil.getAttributeService().getAttributeDefs("", 1L, 1L))
                    .collect(Collectors.toList()));
        } catch (PLException vciError) {
            // A PLException from the platform call is rethrown as a VciBaseException built by
            // WebUtil.
            throw WebUtil.getVciBaseException(vciError);
        }
    }

    /**
     * 查询所有属性，以Map的方式返回， key为属性代码，值为属性的详细信息。
     *
     * @return 属性集合
     */
    @Override
    @VciUnLog
    public Map<String, OsAttributeVO> selectAllAttributeMap() {
        // Duplicate ids (after lower-casing) keep the first definition; a null list yields an
        // empty map.
        return Optional.ofNullable(selectAllAttribute()).orElseGet(() -> new ArrayList<>()).stream().collect(Collectors.toMap(s -> s.getId().toLowerCase(), t -> t, (o1, o2) -> o1));
    }

    @Override
    public List<OsAttributeVO> attributeDO2VOs(Collection<AttributeDef> attribItems) {
        List<OsAttributeVO> vos = new ArrayList<>();
        // A null input gives an empty list; each element, even a null one, becomes a VO.
        Optional.ofNullable(attribItems).orElseGet(() -> new ArrayList<>()).stream().forEach(attribItem -> vos.add(attributeDO2VO(attribItem)));
        return vos;
    }

    @Override
    public OsAttributeVO attributeDO2VO(AttributeDef attribItem) {
        OsAttributeVO attributeVO = new OsAttributeVO();
        if (attribItem != null) {
            attributeVO.setOid(attribItem.oid);
            attributeVO.setId(attribItem.name);
            attributeVO.setCreator(attribItem.creator);
            try {
                // createTime and modifyTime are millisecond values for the Date constructor; ts is
                // a string parsed with the pattern "yyyy-MM-dd HH:mm:ss.SSS", and any failure is
                // logged and rethrown with its message.
                attributeVO.setCreateTime(new Date(attribItem.createTime));
                attributeVO.setLastModifyTime(new Date(attribItem.modifyTime));
                attributeVO.setTs(VciDateUtil.str2Date(attribItem.ts, "yyyy-MM-dd HH:mm:ss.SSS"));
            } catch (Throwable e) {
                e.printStackTrace();
                String errorLog = "属性DO转VO时出错，原因：" + VciBaseUtil.getExceptionMessage(e);
                logger.error(errorLog);
                throw new VciBaseException(errorLog);
            }
            attributeVO.setLastModifier(attribItem.modifier);
            attributeVO.setName(attribItem.label);
            attributeVO.setDescription(attribItem.description);
            attributeVO.setAttributeDataType(attribItem.vtDataType);
            attributeVO.setAttributeDataTypeText(VciFieldTypeEnum.getTextByValue(attribItem.vtDataType));
            // The same converter gives the UI type value with false and its display text with
            // true.
            attributeVO.setAttributeUIType(ItemTypeEnum.convertAttributeTypeTOUITypeTextByValue(attribItem.vtDataType, false));
            attributeVO.setAttributeUITypeText(ItemTypeEnum.convertAttributeTypeTOUITypeTextByValue(attribItem.vtDataType, true));
            attributeVO.setDefaultValue(attribItem.defValue);
            //范围
            if (Func.isNotBlank(attribItem.rage)) {
                attributeVO.setRange(attribItem.rage.replace("&lt;", "<"));
            }else{
                attributeVO.setRange(attribItem.rage);
            }
            attributeVO.setOther(attribItem.other);
            if (StringUtils.isNotBlank(attribItem.other)) {

                //如果是参照属性则解析参照属性的一些参数
                //btmName=testbtm;attrTableType=btmAttr
                if (isReferAttr(attribItem.other)) {
                    // Example "btmName=testbtm;attrTableType=btmAttr": the first segment's key
                    // contains "btm", so btmTypeId becomes "testbtm"; the second segment matches
                    // neither the key test nor "link" nor "version". The btm test looks only at
                    // the key, the link and version tests at the whole segment, and a later match
                    // overwrites an earlier one.
                    String[] others = attribItem.other.split(";");

                    for (String s : others) {
                        //类型基类型
                        if (s.split("=")[0].toLowerCase().contains("btm") && s.split("=").length > 1) {
                            attributeVO.setBtmTypeId(s.split("=")[1].trim());
                        }
                        //link基类型
                        if (s.toLowerCase().contains("link") && s.split("=").length > 1) {
                            attributeVO.setLinkTypeName(s.split("=")[1].trim());
                        }
                        //version
                        if (s.toLowerCase().contains("version") && s.split("=").length > 1) {
                            attributeVO.setVersion(WebUtil.getInt(s.split("=")[1].trim()));
                        }
                    }
                }
                //是否可为空及长度
                String[] others = attribItem.other.split(";");
                for (String s : others) {
                    //是否为空
                    if (s.toLowerCase().contains("allownull") && s.split("=").length > 1) {
                        boolean allownull = false;
                        // Only "yes" in any case gives true, e.g. "allowNull=YES"; any other value
                        // sets false.
                        if (s.split("=")[1].trim().toLowerCase().equals("yes")) {
                            allownull = true;
                        }

                        attributeVO.setNullableFlag(allownull);
                    }

                    //长度
                    if (s.toLowerCase().indexOf("length") > -1 && s.split("=").length > 1) {
                        int length = WebUtil.getInt(s.split("=")[1].trim());
                        // A length of zero or less leaves attrLength unset.
                        if (length > 0) {
                            attributeVO.setAttrLength(length);
                        }

                    }
                }

                //如果是枚举属性
                if (isEnumAttr(attribItem.other)) {
                    //获取枚举id
                    for (String s : others) {
                        // Unlike the checks above, "enumName" is matched case-sensitively here.
                        if (s.contains("enumName") && s.split("=").length > 1) {
                            attributeVO.setEnumId(s.split("=")[1].trim());
                        }
                    }
                }
            }
        }
        return attributeVO;
    }
    private boolean isReferAttr(String other) {
        // The pre-check lower-cases the whole string, but each segment is then tested for
        // lower-case "btm" or "link" with a value after "=", so "BTMNAME=x" passes the pre-check
        // yet returns false.
        if (StringUtils.isNotBlank(other) && (other.toLowerCase().contains("btm") || other.toLowerCase().contains("link"))) {
            String[] temp = other.split(";");
            for (String s : temp) {
                if ((s.contains("btm") || s.contains("link")) && s.split("=").length > 1) {
                    return true;
                }
            }
        }
        return false;
    }
    private boolean isEnumAttr(String other) {
        // Needs a segment containing "enumName" with a non-empty value: "enumName=" splits into
        // one part and does not count.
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
}
