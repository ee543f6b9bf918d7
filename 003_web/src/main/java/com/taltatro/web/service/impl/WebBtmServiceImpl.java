/*
 * Converts platform business-type records (BizType), fetched through PlatformClientUtil, into
 * OsBtmTypeVO view objects and answers lookups over them. btmDO2VO is the central converter: it
 * copies the scalar fields and parses the timestamps. It then resolves each attribute name through
 * the attribute service and, for enum-backed attributes, pulls the value map from the enum
 * service. The list, map and by-id queries all fetch raw types from the platform and funnel them
 * through that converter, and no field of this class caches results between calls. listBtmUsedInfo
 * builds on these queries, matching attributes that reference a type against every converted
 * business type and, optionally, every link type.
 */
package com.taltatro.web.service.impl;

import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.btm.BizType;
import com.taltatro.web.pageModel.OsAttributeVO;
import com.taltatro.web.pageModel.OsBtmTypeAttributeVO;
import com.taltatro.web.pageModel.OsBtmTypeVO;
import com.taltatro.web.pageModel.OsLinkTypeVO;
import com.taltatro.web.pageModel.OsUsedAttributeVO;
import com.taltatro.starter.web.annotation.log.VciUnLog;
import com.taltatro.starter.web.enumpck.BooleanEnum;
import com.taltatro.starter.web.util.BeanUtilForVCI;
import com.taltatro.starter.web.util.Lcm.ConcurrentDateFormat;
import com.taltatro.starter.web.util.Lcm.Func;
import com.taltatro.starter.web.util.VciBaseUtil;
import com.taltatro.web.service.WebAttributeServiceI;
import com.taltatro.web.service.WebBtmServiceI;
import com.taltatro.web.service.WebEnumServiceI;
import com.taltatro.web.service.WebLinkTypeServiceI;
import com.taltatro.web.util.PlatformClientUtil;
import com.taltatro.web.util.WebUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class WebBtmServiceImpl implements WebBtmServiceI {
    private Logger logger = LoggerFactory.getLogger(getClass());

    @Resource
    private PlatformClientUtil platformClientUtil;

    @Resource
    private WebEnumServiceI enumService;

    @Resource
    private WebLinkTypeServiceI linkTypeService;

    @Resource
    private WebAttributeServiceI attributeService;

    /**
     * 根据业务类型名称获取业务类型.若名称为空,则返回null.
     *
     * @param id 业务类型名称
     * @return 业务类型的视图对象
     */
     @Override
    public OsBtmTypeVO getBtmById(String id) throws PLException {
        // A blank name returns null without contacting the platform, whereas btmDO2VO itself would
        // return an empty VO for a null type.
        if (StringUtils.isBlank(id)) {
            return null;
        }
        // Passes null as the attribute map, so listAttrByIds gets no caller-supplied mapping for
        // this lookup.
        BizType bizType = platformClientUtil.getBtmService().getBizTypeByName(id);
        return btmDO2VO(bizType,null);
    }


    /**
     * 将BTM数据对象装层视图对象
     *
     * @param btmItem 业务类型数据对象
     * @param attributeVOMap 属性映射
     * @return 业务类型的视图对象
     */
    @Override
    public OsBtmTypeVO btmDO2VO(BizType btmItem, Map<String, OsAttributeVO> attributeVOMap) {
        // A null btmItem yields a fresh, empty OsBtmTypeVO rather than null, so callers such as
        // listAttributeByBtmId can dereference the result without a check.
        OsBtmTypeVO vo = new OsBtmTypeVO();
        if (btmItem != null) {
            vo.setOid(btmItem.oid);
            vo.setCreator(btmItem.creator);
            vo.setLastModifier(btmItem.modifier);
            // All three dates are parsed in one try block, so if createTime fails to parse,
            // modifyTime and ts are left unset too. The exception is only printed, and the rest of
            // the conversion still runs. ts uses a millisecond pattern; the other two have second
            // precision.
            try {
                vo.setCreateTime(Func.parse(btmItem.createTime, ConcurrentDateFormat.of("yyyy-MM-dd HH:mm:ss")));
                vo.setLastModifyTime(Func.parse(btmItem.modifyTime, ConcurrentDateFormat.of("yyyy-MM-dd HH:mm:ss")));
                vo.setTs(Func.parse(btmItem.ts, ConcurrentDateFormat.of("yyyy-MM-dd HH:mm:ss.SSS")));
            } catch (Exception e) {
                e.printStackTrace();
            }
            vo.setDescription(btmItem.description);
            // The platform name becomes the VO id and the label becomes the VO name;
            // selectAllBtmMap and listBtmUsedInfo key and match on this id.
            vo.setId(btmItem.name);
            vo.setName(btmItem.label);
            vo.setLifeCycleId(btmItem.lifeCycle);
            vo.setAbstractFlag(btmItem.isAbstract);
            vo.setImplClass(btmItem.implClass);
            vo.setShape(btmItem.shape);
            vo.setRevLevel(btmItem.revLevel);
            vo.setRevisionRuleId(btmItem.revRuleName);
            // The table name is derived from the id set above, so this line must stay after setId.
            vo.setTableName(VciBaseUtil.getTableName(vo.getId()));
            vo.setInputRevisionFlag(btmItem.revInput);
            vo.setDelimiter(btmItem.delimiter);
            vo.setfName(btmItem.fName);
            vo.setVersionRule(String.valueOf(btmItem.verRuleName));
            // A type counts as revisioned if it has a revision rule or allows manual revision
            // input; otherwise revisionFlag is left as OsBtmTypeVO initialises it.
            if (StringUtils.isNotBlank(vo.getRevisionRuleId()) || vo.isInputRevisionFlag()) {
                vo.setRevisionFlag(true);
            }
            // Lifecycle ids are flattened into one comma-separated string; for example, {"a","b"}
            // becomes "a,b".
            vo.setLifeCycleIds(Arrays.stream(btmItem.lifeCycles).collect(Collectors.joining(",")));
            vo.setApNameArray(btmItem.apNameArray);
            // 关联属性信息
            List<OsAttributeVO> attributeVOS = attributeService.listAttrByIds(Arrays.stream(btmItem.apNameArray).collect(Collectors.toList()),attributeVOMap);
            List<OsBtmTypeAttributeVO> btmTypeAttributeVOS = new ArrayList<>();
            // A null result from listAttrByIds is treated as no attributes, which gives an empty
            // attributes list.
            Optional.ofNullable(attributeVOS).orElseGet(() -> new ArrayList<>()).stream().forEach(attributeVO -> {
                OsBtmTypeAttributeVO btmTypeAttributeVO = new OsBtmTypeAttributeVO();
                // Common properties are copied first. The setters after it then add the link back
                // to the owning type and fill the data type, length and default-value fields.
                BeanUtilForVCI.convert(attributeVO, btmTypeAttributeVO);
                btmTypeAttributeVO.setPkBtmType(vo.getOid());
                btmTypeAttributeVO.setBtmTypeId(vo.getId());
                btmTypeAttributeVO.setAttributeDataType(attributeVO.getAttributeDataType());
                btmTypeAttributeVO.setAttributeLength(attributeVO.getAttrLength());
                btmTypeAttributeVO.setDefaultValue(attributeVO.getDefaultValue());
                // An attribute whose id is secretgrade, compared ignoring case, sets secretFlag on
                // the owning type VO, not on the attribute.
                if ("secretgrade".equalsIgnoreCase(attributeVO.getId())) {
                    vo.setSecretFlag(true);
                }
                // A non-blank btmTypeId on the attribute marks it as a reference to another
                // business type; listBtmUsedInfo searches on this same field.
                if (StringUtils.isNotBlank(attributeVO.getBtmTypeId())) {
                    btmTypeAttributeVO.setReferFlag(true);
                    btmTypeAttributeVO.setReferBtmTypeId(attributeVO.getBtmTypeId());
                }
                // The enum id is read back from the copied VO, so this relies on
                // BeanUtilForVCI.convert having carried enumId over. In WebEnumServiceImpl,
                // getEnumValueMap reloads every enum type from the platform on each call, so each
                // enum attribute costs one full enum load.
                if (StringUtils.isNotBlank(attributeVO.getEnumId())) {
                    btmTypeAttributeVO.setEnumFlag(true);
                    btmTypeAttributeVO.setEnumItemMap(enumService.getEnumValueMap(btmTypeAttributeVO.getEnumId()));
                }
                btmTypeAttributeVOS.add(btmTypeAttributeVO);
            });
            vo.setAttributes(btmTypeAttributeVOS);
        }
        return vo;
    }

    /**
     * 获取属性被引用信息.
     * 查询方式:查找引用了传入业务类型的属性,再根据属性Id查找在哪些业务类型中使用.
     *
     * @param btmName 业务类型名称
     * @return 被引用的属性列表,没有引用该业务类型的属性时返回null
     */
    @Override
    public List<OsUsedAttributeVO> listBtmUsedInfo(String btmName) {
        // Delegates with hasLink false, so only business types are scanned.
        return listBtmUsedInfo(btmName, false);
    }

    /**
     * 获取属性被引用信息.
     * 查询方式:查找引用了传入业务类型的属性,再根据属性Id查找在哪些业务类型或链接类型中使用
     *
     * @param btmId 业务类型名称
     * @param hasLink true-包含链接的引用信息,false-不包含链接的引用信息
     * @return 被引用的属性列表,没有引用该业务类型的属性时返回null
     */
    @Override
    public List<OsUsedAttributeVO> listBtmUsedInfo(String btmId, boolean hasLink) {
        VciBaseUtil.alertNotNull(btmId, "业务类型的名称");

        // Loads every attribute and keeps those whose btmTypeId equals btmId, ignoring case. If no
        // attribute references the type, the method returns null rather than an empty list.
        List<OsAttributeVO> allReferThisBtmAttributes = Optional.ofNullable(attributeService.selectAllAttribute())
                .orElseGet(() -> new ArrayList<>()).stream().filter(s -> btmId.equalsIgnoreCase(s.getBtmTypeId())).collect(Collectors.toList());
        if (CollectionUtils.isEmpty(allReferThisBtmAttributes)) {
            return null;
        }
        List<OsUsedAttributeVO> usedInfos = new ArrayList<>();
        // The full business-type and link-type sets are loaded once, before the loop, and reused
        // for every referring attribute; each business type is fully converted, including its
        // attributes.
        List<OsBtmTypeVO> btmTypeVOMap = selectAllBtmMap().values().stream().collect(Collectors.toList());
        List<OsLinkTypeVO> linkTypeVOS = linkTypeService.selectAllLinkMap().values().stream().collect(Collectors.toList());
        allReferThisBtmAttributes.stream().forEach(attribute -> {
            // For each referring attribute, this finds the types that carry an attribute with the
            // same id and then emits one entry per matching occurrence. Example: if attribute
            // "owner" references btmId and types A and B both carry "owner", two entries result,
            // with pkBtmType A and B. pkBtmType holds the type's id, not its oid.
            List<OsBtmTypeVO> usedBtms = btmTypeVOMap.stream().filter(btmTypeVO -> !CollectionUtils.isEmpty(btmTypeVO.getAttributes()) &&
                    btmTypeVO.getAttributes().stream().anyMatch(s -> attribute.getId().equalsIgnoreCase(s.getId()))).collect(Collectors.toList());
            if (!CollectionUtils.isEmpty(usedBtms)) {
                usedBtms.stream().forEach(btm -> btm.getAttributes().stream().filter(s -> attribute.getId().equalsIgnoreCase(s.getId())).forEach(attrInBtm -> {
                    OsUsedAttributeVO usedAttributeVO = new OsUsedAttributeVO();
                    usedAttributeVO.setId(attrInBtm.getId());
                    usedAttributeVO.setName(attrInBtm.getName());
                    usedAttributeVO.setPkBtmType(btm.getId());
                    // businessType TRUE marks a business-type usage, while link usages below use
                    // FASLE, so callers can tell the two apart within one list.
                    usedAttributeVO.setBusinessType(BooleanEnum.TRUE.getValue());
                    usedInfos.add(usedAttributeVO);
                }));
            }
            if (hasLink) {
                // 包含链接的引用信息
                List<OsLinkTypeVO> usedLinks = linkTypeVOS.stream().filter(linkTypeVO -> !CollectionUtils.isEmpty(linkTypeVO.getAttributes()) &&
                        linkTypeVO.getAttributes().stream().anyMatch(s -> attribute.getId().equalsIgnoreCase(s.getId()))).collect(Collectors.toList());

                if (!CollectionUtils.isEmpty(usedLinks)) {
                    usedLinks.stream().forEach(link -> link.getAttributes().stream().filter(s -> attribute.getId().equalsIgnoreCase(s.getId())).forEach(attrInBtm -> {
                        OsUsedAttributeVO usedAttributeVO = new OsUsedAttributeVO();
                        usedAttributeVO.setId(attrInBtm.getId());
                        usedAttributeVO.setName(attrInBtm.getName());
                        usedAttributeVO.setPkBtmType(link.getId());
                        usedAttributeVO.setBusinessType(BooleanEnum.FASLE.getValue());
                        usedInfos.add(usedAttributeVO);
                    }));
                }
            }
        });

        // The list can be empty rather than null when referring attributes exist but no type or
        // link uses them.
        return usedInfos;
    }


    /**
     * 获取所有业务类型.
     * @return 所有业务类型的Map,key为小写的业务类型名称.
     */
    @Override
    @VciUnLog
    public Map<String, OsBtmTypeVO> selectAllBtmMap() {
        // Keys are lower-cased ids, and when two types share an id ignoring case, the first one
        // collected is kept. Because btmDO2VOs converts in parallel, which of the two comes first
        // is not tied to the platform's order.
        return Optional.ofNullable(selectAllBtm()).orElseGet(() -> new ArrayList<>()).stream()
                .collect(Collectors.toMap(s -> s.getId().toLowerCase(), t -> t, (o1, o2) -> o1));
    }

    /**
     * 获取所有业务类型.
     * @param attributeVOMap 属性映射
     * @return 所有业务类型的Map,key为小写的业务类型名称.
     */
    @Override
    @VciUnLog
    public Map<String, OsBtmTypeVO> selectAllBtmMap(Map<String, OsAttributeVO> attributeVOMap) {
        // Same keying as the overload above, but the attribute map is passed down to each
        // conversion.
        return Optional.ofNullable(selectAllBtm(attributeVOMap)).orElseGet(() -> new ArrayList<>()).stream()
                .collect(Collectors.toMap(s -> s.getId().toLowerCase(), t -> t, (o1, o2) -> o1));
    }

    /**
     * 获取所有业务类型.
     * @return 所有业务类型的List.
     */
    @Override
    @VciUnLog
    public List<OsBtmTypeVO> selectAllBtm() {
        // A PLException is wrapped in a plain RuntimeException here, unlike listAttributeByBtmId,
        // which converts it with WebUtil.getVciBaseException.
        try {
            return btmDO2VOs(Arrays.stream(platformClientUtil.getBtmService().getBizTypes("")).collect(Collectors.toList()), null);
        } catch (PLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 获取所有业务类型.
     * @param attributeVOMap 属性映射
     * @return 所有业务类型的List.
     */
    @Override
    @VciUnLog
    public List<OsBtmTypeVO> selectAllBtm(Map<String, OsAttributeVO> attributeVOMap) {
        try {
            return btmDO2VOs(Arrays.stream(platformClientUtil.getBtmService().getBizTypes("")).collect(Collectors.toList()), attributeVOMap);
        } catch (PLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 获取业务类型DO转VO
     *
     * @param btmItems 要转换的对象列表
     * @param attributeVOMap 属性映射
     * @return 业务类型的视图对象列表
     */
    @Override
    public List<OsBtmTypeVO> btmDO2VOs(Collection<BizType> btmItems, Map<String, OsAttributeVO> attributeVOMap) {
        // 并行流中添加元素,需要线程安全的列表
        List<OsBtmTypeVO> VOS = Collections.synchronizedList(new ArrayList<>());
        // Conversions run on a parallel stream, so VOS is a synchronized list and its element
        // order does not follow btmItems. A null collection gives an empty list.
        Optional.ofNullable(btmItems).orElseGet(() -> new ArrayList<>()).parallelStream().forEach(btmItem -> {
            OsBtmTypeVO vo = btmDO2VO(btmItem, attributeVOMap);
            VOS.add(vo);
        });
        return VOS;
    }

    @Override
    public List<OsBtmTypeVO> listBtmByIds(Collection<String> btmIds) {
        // Null or empty input returns null rather than an empty list.
        if (CollectionUtils.isEmpty(btmIds)){
            return null;
        }
        // One fetcher per call loads all types once, so n ids cost one platform fetch plus n
        // conversions instead of n fetches.
        BtmDataFetcher btmDataFetcher = new BtmDataFetcher();
        List<OsBtmTypeVO> btmTypeVOS = new ArrayList<>();
        btmIds.stream().forEach(id -> {
            // Unknown ids add null entries, so the result matches btmIds in size and iteration
            // order.
            OsBtmTypeVO btmType = btmDataFetcher.getBtmType(id);
            btmTypeVOS.add(btmType);
        });
        return btmTypeVOS;
    }

    /**
     * Non-static inner class, so it can use the outer platformClientUtil and btmDO2VO; its map is
     * keyed by the exact platform name and is filled once, in the constructor.
     */
    private class BtmDataFetcher {
        /**
         * 业务类型Map,key为业务类型名称
         */
        private Map<String, BizType> btmTypeVOMap = new HashMap<String, BizType>();

        public BtmDataFetcher() {
            initBtmDataFetcher();
        }

        private void initBtmDataFetcher(){
            try {
                BizType[] bizTypes = platformClientUtil.getBtmService().getBizTypes("");
                // If the platform returns no types, the map stays empty and every getBtmType call
                // returns null.
                if(Func.isNotEmpty(bizTypes)){
                    // This toMap has no merge function, so two types with the same name throw.
                    // That exception is caught below and rethrown unchecked.
                    btmTypeVOMap = Arrays.stream(bizTypes).collect(Collectors.toMap(btm->btm.name,btm->btm));
                }
            } catch (Exception e) {
                // Any failure is rethrown unchecked, so no lookup runs against an empty map.
                throw new RuntimeException(e);
            }
        }

        public OsBtmTypeVO getBtmType(String id){
            // The lookup is case-sensitive on the exact platform name, unlike the lower-cased keys
            // of selectAllBtmMap.
            BizType bizType = btmTypeVOMap.get(id);
            if(Func.isEmpty(bizType)){
                return null;
            }
            return btmDO2VO(bizType, null);
        }
    }

    @Override
    public List<OsBtmTypeAttributeVO> listAttributeByBtmId(String btmId) {
        VciBaseUtil.alertNotNull(btmId, "业务类型的编号");

        BizType[] bizTypes = new BizType[0];
        try {
            // The platform is queried with btmId as the argument and only the first returned type
            // is used; an empty result gives an empty list.
            bizTypes = platformClientUtil.getBtmService().getBizTypes(btmId);
        } catch (PLException e) {
            throw WebUtil.getVciBaseException(e);
        }
        if (Func.isEmpty(bizTypes)){
            return new ArrayList<>();
        }
        BizType bizType = bizTypes[0];
        OsBtmTypeVO btmTypeVO = btmDO2VO(bizType, null);

        List<OsBtmTypeAttributeVO> attributes = btmTypeVO.getAttributes();
        if(attributes ==null){
            attributes = new ArrayList<>();
        }
        // Attributes are sorted by id, lower-cased with Locale.ROOT so the order does not depend
        // on the server locale; for example, "Name", "age" and "Code" sort as age, Code, Name.
        return attributes.stream().sorted((o1, o2)->o1.getId().toLowerCase(Locale.ROOT).compareTo(o2.getId().toLowerCase(Locale.ROOT))).collect(Collectors.toList());
    }
}
