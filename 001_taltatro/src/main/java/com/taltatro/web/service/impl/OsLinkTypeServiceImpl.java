/*
 * Loads every link type from the platform and turns each into a view object, resolving its
 * from-side and to-side business types and its attributes through the other services. The view
 * objects are cached once as a map keyed by lower-cased id. Lookups by id, list of ids, oid and
 * paged queries are all answered from that map rather than from new platform calls.
 * checkAttributeTypeDifferent compares each related business type's database columns with the
 * column type its attributes imply. Every read of the map goes through the self proxy so the cache
 * applies, and clearCache drops the entry so the next read reloads from the platform.
 */
package com.taltatro.web.service.impl;

import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.data.BusinessObject;
import com.taltatro.corba.omd.ltm.LinkType;
import com.taltatro.omd.utils.ObjectTool;
import com.taltatro.starter.web.annotation.log.VciUnLog;
import com.taltatro.starter.web.enumpck.VciFieldTypeEnum;
import com.taltatro.starter.web.pagemodel.BaseQueryObject;
import com.taltatro.starter.web.pagemodel.DataGrid;
import com.taltatro.starter.web.util.BeanUtil;
import com.taltatro.starter.web.util.VciBaseUtil;
import com.taltatro.starter.web.util.VciDateUtil;
import com.taltatro.web.model.OsLinkTypeDO;
import com.taltatro.web.pageModel.OsAttributeVO;
import com.taltatro.web.pageModel.OsBtmTypeAttributeVO;
import com.taltatro.web.pageModel.OsBtmTypeVO;
import com.taltatro.web.pageModel.OsLinkTypeAttributeVO;
import com.taltatro.web.pageModel.OsLinkTypeVO;
import com.taltatro.web.service.OsAttributeServiceI;
import com.taltatro.web.service.OsBtmServiceI;
import com.taltatro.web.service.OsEnumServiceI;
import com.taltatro.web.service.OsLinkTypeServiceI;
import com.taltatro.web.service.WebBoServiceI;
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

/**
 * 功能描述: 关系实现类
 */
@Service
public class OsLinkTypeServiceImpl implements OsLinkTypeServiceI {

    private Logger logger = LoggerFactory.getLogger(getClass());

    @Autowired
    private PlatformClientUtil platformClientUtil;
    @Autowired
    private OsAttributeServiceI attributeService;
    @Autowired
    private OsEnumServiceI enumService;
    @Autowired
    private OsBtmServiceI btmService;
    @Autowired
    private WebBoServiceI boService;


    @SuppressWarnings("all")
    @Autowired(required = false)
    @Lazy
    private OsLinkTypeServiceI self;

    /**
     * 功能描述：获取所有的关系
     *
     * @return 关系列表
     */
    @Override
    @VciUnLog
    public List<OsLinkTypeVO> selectAllLink() {
        try {
            // Platform errors come back as PLException and are rethrown as the web layer's exception.
            return linkTypeDO2VOs(
                    Arrays.stream(platformClientUtil.getLinkTypeService().getLinkTypes()).collect(Collectors.toList()));
        } catch (PLException vciError) {
            throw WebUtil.getVciBaseException(vciError);
        }
    }

    /**
     * 功能描述: 获取所有的关系Map
     */
    @Override
    @VciUnLog
    @Cacheable(value = "vci_object_service", key = "'allLink'", unless = "#result == null")
    public Map<String, OsLinkTypeVO> selectAllLinkMap() {
        // Keys are lower-cased ids, so every lookup in this class ignores case. When two link
        // types share an id ignoring case, e.g. "PartLink" and "partlink", the one that comes
        // first from the platform is kept. A null list gives an empty map, which is non-null and
        // so is cached as well.
        return Optional.ofNullable(self.selectAllLink()).orElseGet(() -> new ArrayList<>()).stream()
                .collect(Collectors.toMap(s -> s.getId().toLowerCase(), t -> t, (o1, o2) -> o1));
    }

    /**
     * 功能描述：将VCI的DO转化为VO
     */
    @SuppressWarnings("Duplicates")
    @Override
    public List<OsLinkTypeVO> linkTypeDO2VOs(Collection<LinkType> linkTypes) {
        // A null collection gives an empty list. Otherwise there is one view object per element,
        // in input order.
        List<OsLinkTypeVO> VOS = new ArrayList<>();
        Optional.ofNullable(linkTypes).orElseGet(() -> new ArrayList<>()).stream().forEach(linkType -> {
            OsLinkTypeVO vo = linkTypeDO2VO(linkType);
            VOS.add(vo);
        });
        return VOS;
    }

    /**
     * 关系DO2VO
     */
    @SuppressWarnings("all")
    @Override
    public OsLinkTypeVO linkTypeDO2VO(LinkType linkType) {
        // A null link type gives a view object with every field unset.
        OsLinkTypeVO vo = new OsLinkTypeVO();
        if (linkType != null) {
            vo.setOid(linkType.oid);
            vo.setCreator(linkType.creator);
            vo.setLastModifier(linkType.modifier);
            // The platform gives the three times as milliseconds. Conversion failures are only
            // printed; because the three share one try, a failure on createTime also leaves
            // modifyTime and ts unset.
            try {
                vo.setCreateTime(VciDateUtil.long2Date(linkType.createTime));
                vo.setLastModifyTime(VciDateUtil.long2Date(linkType.modifyTime));
                vo.setTs(VciDateUtil.long2Date(linkType.ts));
            } catch (Exception e) {
                e.printStackTrace();
            }
            vo.setDescription(linkType.description);
            // The platform's name becomes the view id and its tag becomes the view name. The
            // cached map and all lookups key on this id.
            vo.setId(linkType.name);
            vo.setName(linkType.tag);
            // From-side types are resolved by the set of ids, so repeated ids collapse. The
            // comma-joined id and name strings are set only when at least one type is found. The
            // id string joins every raw id, but the name string joins only the types found, so the
            // two can differ in count.
            vo.setFromBtmTypeVOS(btmService.listBtmByIds(Arrays.stream(linkType.btmItemsFrom).collect(Collectors.toSet())));
            if (!CollectionUtils.isEmpty(vo.getFromBtmTypeVOS())) {
                vo.setFromBtmType(Arrays.stream(linkType.btmItemsFrom).collect(Collectors.joining(",")));
                vo.setFromBtmTypeName(vo.getFromBtmTypeVOS().stream().map(OsBtmTypeVO::getName).collect(Collectors.joining(",")));
            }
            vo.setToBtmTypeVOS(btmService.listBtmByIds(Arrays.stream(linkType.btmItemsTo).collect(Collectors.toSet())));
            if (!CollectionUtils.isEmpty(vo.getToBtmTypeVOS())) {
                vo.setToBtmType(Arrays.stream(linkType.btmItemsTo).collect(Collectors.joining(",")));
                vo.setToBtmTypeName(vo.getToBtmTypeVOS().stream().map(OsBtmTypeVO::getName).collect(Collectors.joining(",")));
            }
            vo.setImplClass(linkType.implClass);
            vo.setShape(linkType.shape);
            // Each attribute found is wrapped as a link-type attribute whose pkLinkType is this
            // link type's oid.
            List<OsAttributeVO> attributeVOS = attributeService.listAttrByIds(Arrays.stream(linkType.attributes)
                    .collect(Collectors.toList()));
            List<OsLinkTypeAttributeVO> linkTypeAttributeVOS = new ArrayList<>();
            Optional.ofNullable(attributeVOS).orElseGet(() -> new ArrayList<>()).stream().forEach(attributeVO -> {
                OsLinkTypeAttributeVO linkTypeAttributeVO = new OsLinkTypeAttributeVO();
                // Data type and length are set separately below because the source and the target
                // name these properties differently.
                BeanUtil.convert(attributeVO, linkTypeAttributeVO);
                linkTypeAttributeVO.setPkLinkType(vo.getOid());
                linkTypeAttributeVO.setAttrDataType(attributeVO.getAttributeDataType());
                linkTypeAttributeVO.setAttributeLength(attributeVO.getAttrLength());
                //类型是自定义对象，如果有对象类型则说明是参考对象。需要给参考对象赋值类型
                if (StringUtils.isNotBlank(attributeVO.getBtmTypeId())) {
                    linkTypeAttributeVO.setReferFlag(true);
                    linkTypeAttributeVO.setReferBtmTypeId(attributeVO.getBtmTypeId());
                }
                //如果有枚举id，则说明是枚举类型
                if (StringUtils.isNotBlank(attributeVO.getEnumId())) {
                    linkTypeAttributeVO.setEnumFlag(true);
                    // The enum id is read from the target object, so this relies on the copy above
                    // having filled it.
                    linkTypeAttributeVO.setEnumItemMap(enumService.getEnumValueMap(linkTypeAttributeVO.getEnumId()));
                }
                linkTypeAttributeVOS.add(linkTypeAttributeVO);
            });
            vo.setAttributes(linkTypeAttributeVOS);
        }

        return vo;
    }

    /**
     * 功能描述: 根据id批量查询列表
     *
     * @param linkIds 关系id集合
     * @return 关系列表
     */
    @Override
    public List<OsLinkTypeVO> listLinkTypeIds(Collection<String> linkIds) {
        // An empty or null collection returns null rather than an empty list, so callers must
        // check for null.
        if (CollectionUtils.isEmpty(linkIds)) {
            return null;
        }
        Map<String, OsLinkTypeVO> linkTypeVOMap = self.selectAllLinkMap();
        List<OsLinkTypeVO> linkTypeVOS = new ArrayList<>();
        // Results follow input order. Ids with no match are skipped, and a repeated id gives a
        // repeated entry. "PARTLINK" finds the key "partlink".
        linkIds.stream().forEach(id -> {
            if (linkTypeVOMap.containsKey(id.toLowerCase())) {
                linkTypeVOS.add(linkTypeVOMap.get(id.toLowerCase()));
            }
        });
        return linkTypeVOS;
    }

    /**
     * 功能描述: 根据关系id查询关系类型信息
     */
    @Override
    public OsLinkTypeVO getLinkTypeById(String id) {
        if (StringUtils.isBlank(id)) {
            return null;
        }
        // The id is lower-cased but not trimmed, so " PartLink" finds nothing.
        return self.selectAllLinkMap().getOrDefault(id.toLowerCase(), null);
    }

    /**
     * 功能描述: 根据关系类型获取自定义属性
     *
     * @param linkTypeId 关系id
     * @return 属性列表
     */
    @Override
    public List<OsLinkTypeAttributeVO> listAttributeByLinkId(String linkTypeId) {
        // A blank or unknown id gives an empty list.
        OsLinkTypeVO linkTypeVO = getLinkTypeById(linkTypeId);
        if (linkTypeVO == null) {
            return new ArrayList<>();
        }
        return linkTypeVO.getAttributes();
    }

    /**
     * 功能描述: 分页查询关系列表
     */
    @Override
    public DataGrid<OsLinkTypeVO> gridLinkType(BaseQueryObject baseQueryObject) {
        // Pages over the cached map rather than querying the platform again. How the query object
        // is applied is up to gridObject.
        return gridObject(
                baseQueryObject,
                OsLinkTypeDO.class,
                self.selectAllLinkMap(),
                OsLinkTypeVO.class
        );
    }

    /**
     * 功能描述：通过关系OID获取关系
     */
    @Override
    public OsLinkTypeVO selectByOid(String linkTypeOid) {
        List<OsLinkTypeVO> linkTypeVOS = self.selectAllLinkMap().values().stream().collect(Collectors.toList());
        // Linear scan of the cached values comparing oids ignoring case. It returns the first
        // match, or null.
        return Optional.ofNullable(linkTypeVOS).orElseGet(() -> new ArrayList<>()).stream()
                .filter(s -> s.getOid().equalsIgnoreCase(linkTypeOid)).findFirst().orElseGet(() -> null);
    }

    /**
     * 功能描述：校验关系中是否有属性类型与业务对象不一样的属性
     */
    @Override
    public List<OsBtmTypeAttributeVO> checkAttributeTypeDifferent(String linkTypeOid) {
        if (StringUtils.isBlank(linkTypeOid)) {
            return new ArrayList<>();
        }
        // An oid that matches no link type gives an empty list.
        OsLinkTypeVO linkTypeVO = selectByOid(linkTypeOid);
        if (linkTypeVO == null) {
            return new ArrayList<>();
        }
        //关联的业务对象集合
        List<OsBtmTypeVO> fromBtmTypeVOS = linkTypeVO.getFromBtmTypeVOS();
        List<OsBtmTypeVO> toBtmTypeVOS = linkTypeVO.getToBtmTypeVOS();
        // From-side and to-side types are merged into one list. A type on both sides is checked
        // twice, and its mismatches appear twice in the result.
        List<OsBtmTypeVO> btmTypeVOS = new ArrayList<>();
        btmTypeVOS.addAll(fromBtmTypeVOS);
        btmTypeVOS.addAll(toBtmTypeVOS);

        List<OsBtmTypeAttributeVO> diffList = new ArrayList<>();

        btmTypeVOS.stream().forEach(btmTypeVO -> {
            /**
             * 查询数据库表的字段名与字段类型
             */

            String sql = "select t.column_name,t.data_type,t.data_length,t.nullable,t.data_precision,t.data_scale,c.comments from user_tab_columns t " +
                    "inner JOIN user_col_comments c on t.TABLE_NAME  = c.table_name and t.COLUMN_NAME = c.column_name " +
                    "where t.table_name = '" + VciBaseUtil.getTableName(btmTypeVO.getId()).toUpperCase(Locale.ROOT) +
                    "' order by t.column_name asc";
            // Attributes are keyed by lower-cased id so they match the column names returned
            // below.
            Map<String, OsBtmTypeAttributeVO> attributeVOMap = btmTypeVO.getAttributes().stream()
                    .collect(Collectors.toMap(s -> s.getId().toLowerCase(Locale.ROOT), t -> t));

            // Reads the table's columns from the Oracle dictionary views, ordered by column name.
            // The table name comes from getTableName on the type id, upper-cased.
            List<BusinessObject> cbosList = boService.queryBySql(sql, new HashMap<>());

            if(!CollectionUtils.isEmpty(cbosList)){
                cbosList.stream().forEach(cbo -> {
                    String attrId = ObjectTool.getBOAttributeValue(cbo, "column_name");
                    String dataType = ObjectTool.getBOAttributeValue(cbo, "data_type");
                    // Drops any size suffix, e.g. "TIMESTAMP(6)" becomes "TIMESTAMP", so it can
                    // equal the mapped type.
                    if(StringUtils.isNotBlank(dataType) && dataType.contains("(")){
                        dataType = dataType.substring(0, dataType.indexOf("("));
                    }
                    // Columns that match no attribute of the type are ignored.
                    OsBtmTypeAttributeVO attributeVO = attributeVOMap.getOrDefault(attrId.toLowerCase(Locale.ROOT), null);
                    if(attributeVO != null){
                        String vtType = attributeVO.getAttrDataType();
                        String attrType = "";
                        //根据属性数据类型获取对应的枚举
                        VciFieldTypeEnum fieldTypeEnum = VciFieldTypeEnum.forValue(vtType);
                        //枚举对应数据库字段类型
                        if(fieldTypeEnum == null){
                            // An unknown data type is treated like a string column.
                            attrType="VARCHAR2";
                        }else
                        {
                            // Example: a VTDate attribute maps to DATE, so a TIMESTAMP column is
                            // reported. A VTDateTime attribute maps to TIMESTAMP, so a
                            // TIMESTAMP(6) column is not.
                            switch (fieldTypeEnum){
                                case VTString:
                                case VTBoolean:
                                    attrType = "VARCHAR2";
                                    break;
                                case VTInteger:
                                case VTLong:
                                case VTDouble:
                                    attrType = "NUMBER";
                                    break;
                                case VTDate:
                                    attrType = "DATE";
                                    break;
                                case VTDateTime:
                                case VTTime:
                                    attrType = "TIMESTAMP";
                                    break;
                                default:
                                    attrType = "VARCHAR2";
                            }

                        }
                        // The comparison ignores case.
                        if(!attrType.equalsIgnoreCase(dataType)){
                            diffList.add(attributeVO);
                        }
                    }
                });
            }
        });

        return diffList;
    }

    /**
     * Removes the 'allLink' entry so that the next selectAllLinkMap call through self rebuilds the
     * map from the platform. The body is empty because the annotation does the work.
     */
    @Override
    @CacheEvict(value = "vci_object_service", key = "'allLink'")
    public void clearCache() {
    }
}
