/*
 * Reads business types from the platform's BTM service and turns each into an OsBtmTypeVO whose
 * attributes are resolved through the attribute and enum services. Lookups by id, oid or id list
 * all start from selectAllBtmMap, called through the lazily self-injected proxy rather than
 * directly, so calls pass through the Spring bean. It also reports which types and links use
 * attributes that refer to a type. ER diagram builders append nodes keyed "id name" and relations
 * between those keys into two shared lists, while getBizTree wraps the raw types in a two-level
 * tree.
 */
package com.taltatro.web.service.impl;

import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.btm.BizType;
import com.taltatro.starter.web.annotation.log.VciUnLog;
import com.taltatro.starter.web.enumpck.BooleanEnum;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.pagemodel.DataGrid;
import com.taltatro.starter.web.pagemodel.PageHelper;
import com.taltatro.starter.web.pagemodel.Tree;
import com.taltatro.starter.web.util.BeanUtil;
import com.taltatro.starter.web.util.VciBaseUtil;
import com.taltatro.web.pageModel.OsAttributeVO;
import com.taltatro.web.pageModel.OsBtmTypeAttributeVO;
import com.taltatro.web.pageModel.OsBtmTypeVO;
import com.taltatro.web.pageModel.OsERNodePropertyVO;
import com.taltatro.web.pageModel.OsERNodeVO;
import com.taltatro.web.pageModel.OsERRelationVO;
import com.taltatro.web.pageModel.OsERVO;
import com.taltatro.web.pageModel.OsLinkTypeAttributeVO;
import com.taltatro.web.pageModel.OsLinkTypeVO;
import com.taltatro.web.pageModel.OsUsedAttributeVO;
import com.taltatro.web.service.OsAttributeServiceI;
import com.taltatro.web.service.OsBtmServiceI;
import com.taltatro.web.service.OsEnumServiceI;
import com.taltatro.web.service.OsLinkTypeServiceI;
import com.taltatro.web.service.WebBoServiceI;
import com.taltatro.starter.web.util.Lcm.ConcurrentDateFormat;
import com.taltatro.starter.web.util.Lcm.Func;
import com.taltatro.web.util.PlatformClientUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class OsBtmServiceImpl implements OsBtmServiceI {

    private Logger logger = LoggerFactory.getLogger(getClass());
    /**
     * Source of the remote BTM service; every type read in this class starts from its getBizTypes
     * call.
     */
    @Autowired
    private PlatformClientUtil platformClientUtil;
    @Autowired
    private OsAttributeServiceI attributeService;
    @Autowired
    private OsEnumServiceI enumService;
    @Autowired
    private WebBoServiceI boService;

    /**
     * Resolved lazily; it supplies the link type map for the usage lookup and for both ER diagram
     * builders.
     */
    @Lazy
    @Autowired(required = false)
    private OsLinkTypeServiceI linkTypeService;
    /**
     * 自注入
     */
    @Lazy
    @Autowired(required = false)
    private OsBtmServiceI self;


    /**
     * 查询所有的业务类型
     */
    @Override
    @VciUnLog
    public List<OsBtmTypeVO> selectAllBtm() {
        // Passing an empty name asks for every type in one call. A checked PLException is rethrown
        // wrapped in an unchecked RuntimeException, so callers need no throws clause.
        try {
            // 一次性取出所有的业务类型
            return btmDO2VOs(Arrays.stream(platformClientUtil.getBtmService().getBizTypes(StringUtils.EMPTY)).collect(Collectors.toList()));
        } catch (PLException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    @VciUnLog
    public Map<String, OsBtmTypeVO> selectAllBtmMap() {
        // Keys are lowercased ids, so lookups are case-insensitive. When two types share an id up
        // to case, such as "Part" and "part", the merge function keeps the first. A null list
        // gives an empty map.
        return Optional.ofNullable(self.selectAllBtm()).orElseGet(ArrayList<OsBtmTypeVO>::new).stream().collect(Collectors.toMap(s -> s.getId().toLowerCase(), (t -> t), (o1, o2) -> o1));
    }

    @Override
    public List<OsBtmTypeVO> btmDO2VOs(Collection<BizType> btmItems) {
        // A null collection gives an empty list. Items keep their input order, and a null item
        // becomes an empty VO instead of being dropped.
        List<OsBtmTypeVO> VOS = new ArrayList<>();
        Optional.ofNullable(btmItems).orElseGet(ArrayList::new).stream().forEach(btmItem -> {
            OsBtmTypeVO vo = btmDO2VO(btmItem);
            VOS.add(vo);
        });
        return VOS;
    }

    @Override
    public OsBtmTypeVO btmDO2VO(BizType btmItem) {
        // A null BizType returns a VO with no fields set.
        OsBtmTypeVO vo = new OsBtmTypeVO();
        if (btmItem != null) {
            vo.setOid(btmItem.oid);
            vo.setCreator(btmItem.creator);
            vo.setLastModifier(btmItem.modifier);
            // The three dates are parsed in order inside one try. If createTime fails, the stack
            // trace is printed and neither modifyTime nor ts is set, but the rest of the VO is
            // still filled.
            try {
                vo.setCreateTime(Func.parse(btmItem.createTime, ConcurrentDateFormat.of("yyyy-MM-dd HH:mm:ss")));
                vo.setLastModifyTime(Func.parse(btmItem.modifyTime, ConcurrentDateFormat.of("yyyy-MM-dd HH:mm:ss")));
                vo.setTs(Func.parse(btmItem.ts, ConcurrentDateFormat.of("yyyy-MM-dd HH:mm:ss")));
            } catch (Exception e) {
                e.printStackTrace();
            }
            vo.setDescription(btmItem.description);
            // The VO id is the platform type name and the VO name is its label. The lowercased id
            // is the key for every later lookup.
            vo.setId(btmItem.name);
            vo.setName(btmItem.label);
            vo.setLifeCycleId(btmItem.lifeCycle);
            vo.setAbstractFlag(btmItem.isAbstract);
            vo.setImplClass(btmItem.implClass);
            vo.setShape(btmItem.shape);
            vo.setRevisionRuleId(btmItem.revRuleName);
            // The table name is derived from the id, the same way referDataGrid fills it for grid
            // rows.
            vo.setTableName(VciBaseUtil.getTableName(vo.getId()));
            vo.setInputRevisionFlag(btmItem.revInput);
            // A type counts as revisable when it names a revision rule or allows manual revision
            // input. Otherwise the flag keeps whatever default the VO has.
            if (StringUtils.isNotBlank(vo.getRevisionRuleId()) || vo.isInputRevisionFlag()) {
                vo.setRevisionFlag(true);
            }
            vo.setVersionRule(String.valueOf(btmItem.verRuleName));
            // The sub lifecycles are joined with commas, e.g. ["a","b"] becomes "a,b". An empty
            // array gives "".
            vo.setSubLifeCycleId(Arrays.stream(btmItem.lifeCycles).collect(Collectors.joining(",")));
            // Attributes are fetched by the names in apNameArray. This is one attribute-service
            // call per type, so selectAllBtm makes one per type returned.
            List<OsAttributeVO> attributeVOS = attributeService.listAttrByIds(Arrays.stream(btmItem.apNameArray).collect(Collectors.toList()));

            List<OsBtmTypeAttributeVO> btmTypeAttributeVOS = new ArrayList<>();
            // Each attribute is bean-copied, then stamped with this type's oid and id. An
            // attribute whose id is secretgrade, in any case, marks the whole type as secret.
            Optional.ofNullable(attributeVOS).orElseGet(ArrayList<OsAttributeVO>::new).stream().forEach(attributeVO -> {
                OsBtmTypeAttributeVO btmTypeAttributeVO = new OsBtmTypeAttributeVO();
                BeanUtil.convert(attributeVO, btmTypeAttributeVO);
                btmTypeAttributeVO.setPkBtmType(vo.getOid());
                btmTypeAttributeVO.setBtmTypeId(vo.getId());
                btmTypeAttributeVO.setAttrDataType(attributeVO.getAttributeDataType());
                btmTypeAttributeVO.setAttributeLength(attributeVO.getAttrLength());
                btmTypeAttributeVO.setDefaultValue(attributeVO.getDefaultValue());
                if ("secretgrade".equalsIgnoreCase(attributeVO.getId())) {
                    vo.setSecretFlag(true);
                }
                // An attribute that names a business type is flagged as a reference, and the
                // referenced id is kept for the ER diagram colouring and expansion.
                if (StringUtils.isNotBlank(attributeVO.getBtmTypeId())) {
                    btmTypeAttributeVO.setReferFlag(true);
                    btmTypeAttributeVO.setReferBtmTypeId(attributeVO.getBtmTypeId());
                }
                // The enum map is looked up with the enum id read back from the copied VO, not
                // from attributeVO.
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

    @Override
    public List<OsBtmTypeVO> listBtmByIds(Collection<String> btmIds) {
        // A null or empty input returns null, not an empty list. Output follows input order,
        // unknown ids are skipped and repeats are kept. For example, ["Part","x","PART"] with only
        // part known gives two copies of the part VO.
        if (CollectionUtils.isEmpty(btmIds)) {
            return null;
        }
        Map<String, OsBtmTypeVO> btmTypeVOMap = self.selectAllBtmMap();
        List<OsBtmTypeVO> btmTypeVOS = new ArrayList<>();
        btmIds.stream().forEach(id -> {
            if (btmTypeVOMap.containsKey(id.toLowerCase())) {
                btmTypeVOS.add(btmTypeVOMap.get(id.toLowerCase()));
            }
        });
        return btmTypeVOS;
    }

    @Override
    public OsBtmTypeVO getBtmById(String id) {
        // A blank id gives null. Otherwise the id is lowercased to match the map keys, and an
        // unknown id also gives null.
        if (StringUtils.isBlank(id)) {
            return null;
        }
        return self.selectAllBtmMap().getOrDefault(id.toLowerCase(), null);
    }

    /**
     * 根据业务类型名称查询参照这个业务类型的属性被哪些业务类型使用
     *
     * @param btmName 业务类型的名称
     */
    @Override
    public List<OsUsedAttributeVO> listBtmUsedInfo(String btmName) {
        // Same as the two-argument form with link types left out, so only business-type usages are
        // returned.
        return this.listBtmUsedInfo(btmName, false);
    }

    /**
     * 根据业务类型名称查询参照这个业务类型的属性被哪些业务类型和链接类型使用
     *
     * @param btmId 业务类型的名称
     * @param hasLink 是否包含链接类型
     */
    @Override
    public List<OsUsedAttributeVO> listBtmUsedInfo(String btmId, boolean hasLink) {
        VciBaseUtil.alertNotNull(btmId, "业务类型的名称");

        // This keeps only attributes whose referenced type id equals btmId, ignoring case. When
        // none refer to it, null is returned rather than an empty list.
        List<OsAttributeVO> allReferThisBtmAttributes = Optional.ofNullable(attributeService.selectAllAttribute()).orElseGet(ArrayList::new)
                .stream().filter(s -> btmId.equalsIgnoreCase(s.getBtmTypeId())).collect(Collectors.toList());
        if (CollectionUtils.isEmpty(allReferThisBtmAttributes)) {
            return null;
        }
        List<OsUsedAttributeVO> usedInfos = new ArrayList<>();
        //获得所有的BTM信息
        List<OsBtmTypeVO> btmTypeVOMap = self.selectAllBtmMap().values().stream().collect(Collectors.toList());
        //获得所有的LINK信息
        List<OsLinkTypeVO> linkTypeVOS = linkTypeService.selectAllLinkMap().values().stream().collect(Collectors.toList());
        // For each referring attribute, each type that holds an attribute with the same id adds
        // one record. Its pkBtmType is the type id, not the oid, and businessType is TRUE's value.
        // For example, attribute partRef used in Doc and Drawing yields two records.
        allReferThisBtmAttributes.stream().forEach(attribute -> {
            List<OsBtmTypeVO> usedBtms = btmTypeVOMap.stream().filter(btmTypeVO ->
                    !CollectionUtils.isEmpty(btmTypeVO.getAttributes()) && btmTypeVO.getAttributes().stream().anyMatch(s -> attribute.getId().equalsIgnoreCase(s.getId()))).collect(Collectors.toList());

            if (!CollectionUtils.isEmpty(usedBtms)) {
                usedBtms.stream().forEach(btm -> {
                    btm.getAttributes().stream().filter(s -> attribute.getId().equalsIgnoreCase(s.getId())).forEach(attrInBtm -> {
                        OsUsedAttributeVO usedAttributeVO = new OsUsedAttributeVO();
                        usedAttributeVO.setId(attrInBtm.getId());
                        usedAttributeVO.setName(attrInBtm.getName());
                        usedAttributeVO.setPkBtmType(btm.getId());
                        usedAttributeVO.setBusinessType(BooleanEnum.TRUE.getValue());
                        usedInfos.add(usedAttributeVO);
                    });
                });
            }
            // Link usages are added only when requested. They are marked with FASLE's value, which
            // is what createERUsed branches on.
            if (hasLink) {
                List<OsLinkTypeVO> usedLinks = linkTypeVOS.stream().filter(linkTypeVO ->
                        !CollectionUtils.isEmpty(linkTypeVO.getAttributes()) && linkTypeVO.getAttributes().stream().anyMatch(s -> attribute.getId().equalsIgnoreCase(s.getId()))).collect(Collectors.toList());
                if (!CollectionUtils.isEmpty(usedLinks)) {
                    usedLinks.stream().forEach(link -> {
                        link.getAttributes().stream().filter(s -> attribute.getId().equalsIgnoreCase(s.getId())).forEach(attrInBtm -> {
                            OsUsedAttributeVO usedAttributeVO = new OsUsedAttributeVO();
                            usedAttributeVO.setId(attrInBtm.getId());
                            usedAttributeVO.setName(attrInBtm.getName());
                            usedAttributeVO.setPkBtmType(link.getId());
                            usedAttributeVO.setBusinessType(BooleanEnum.FASLE.getValue());
                            usedInfos.add(usedAttributeVO);
                        });
                    });
                }
            }

        });

        return usedInfos;
    }

    /**
     * 根据业务类型的名称获得所有的属性
     *
     * @param btmId 业务类型的编号
     */
    @Override
    public List<OsBtmTypeAttributeVO> listAttributeByBtmId(String btmId) {
        // A type missing from the map raises VciBaseException with the id in the message, so this
        // method either throws or returns a list.
        VciBaseUtil.alertNotNull(btmId, "业务类型的编号");
        OsBtmTypeVO btmTypeVO = getBtmById(btmId);
        if (btmTypeVO == null) {
            throw new VciBaseException("业务类型[{0}]在系统里不存在", new String[]{btmId});
        }
        List<OsBtmTypeAttributeVO> attributes = btmTypeVO.getAttributes();
        if (null == attributes) {
            attributes = new ArrayList<OsBtmTypeAttributeVO>();
        }
        // Sorting uses Locale.ROOT lowercase ids, so "Name" and "code" come out as code, Name. The
        // result is a new list, and the VO's own attribute list is left in its order.
        return attributes.stream().sorted(((Comparator<OsBtmTypeAttributeVO>) (o1, o2) ->
                o1.getId().toLowerCase(Locale.ROOT).compareTo(o2.getId().toLowerCase(Locale.ROOT)))).collect(Collectors.toList());
    }

    /**
     * 根据业务类型的名称获得所有的属性，并加上默认属性
     *
     * @param btmId 业务类型的编号
     */
    @Override
    public List<OsBtmTypeAttributeVO> listAttributeByBtmIdHasDefault(String btmId) {
        // Default attributes are appended after the sorted type attributes in their own order,
        // unsorted. Reference type id and name are copied into the refer fields, but referFlag is
        // not set for them.
        List<OsBtmTypeAttributeVO> attrVOs = listAttributeByBtmId(btmId);
        if (attrVOs == null) {
            attrVOs = new ArrayList<>();
        }
        if (!CollectionUtils.isEmpty(attributeService.getDefaultAttributeVOs())) {
            List<OsBtmTypeAttributeVO> finalAttrVOs = attrVOs;
            attributeService.getDefaultAttributeVOs().stream().forEach(attr -> {
                OsBtmTypeAttributeVO attributeVO = new OsBtmTypeAttributeVO();
                BeanUtil.convert(attr, attributeVO);
                attributeVO.setAttrDataType(attr.getAttributeDataType());
                attributeVO.setAttributeLength(attr.getAttrLength());
                attributeVO.setReferBtmTypeId(attr.getBtmTypeId());
                attributeVO.setReferBtmTypeName(attr.getBtmTypeName());
                finalAttrVOs.add(attributeVO);
            });
            attrVOs = finalAttrVOs;

        }
        return attrVOs;
    }

    @Override
    public void clearCache() {
    }

    /**
     * 参照框
     *
     * @param conditionMap 查询条件
     * @param pageHelper 分页
     */
    @Override
    public DataGrid<OsBtmTypeVO> referDataGrid(Map<String, String> conditionMap, PageHelper pageHelper) {
        // This queries the plbtmtype table with the given conditions and paging. The callback
        // gives each row a tableName derived from its id, matching btmDO2VO.
        DataGrid<OsBtmTypeVO> dataGrid = queryObjectServiceInfoBySql(conditionMap, pageHelper, "plbtmtype", OsBtmTypeVO.class, (data, obj) -> obj.setTableName(VciBaseUtil.getTableName(obj.getId())));
        return dataGrid;
    }

    @Override
    public OsBtmTypeVO selectByOid(String oid) {
        // A linear scan over all types compares oids ignoring case. No match, including a null
        // oid, returns null.
        List<OsBtmTypeVO> btmTypeVOS = self.selectAllBtmMap().values().stream().collect(Collectors.toList());
        return Optional.ofNullable(btmTypeVOS).orElseGet(ArrayList::new).stream().filter(s -> s.getOid().equalsIgnoreCase(oid)).findFirst().orElseGet(() -> null);
    }

    /**
     * 通过id获得名称
     *
     * @param id 业务类型的编号
     */
    @Override
    public String getNameById(String id) {
        // Unlike getBtmById, an unknown or blank id throws. The returned name is the platform
        // label.
        OsBtmTypeVO btmTypeVO = getBtmById(id);
        if (btmTypeVO == null) {
            throw new VciBaseException("业务类型[{0}]在系统里不存在", new String[]{id});
        }
        return btmTypeVO.getName();
    }

    /**
     * 创建整个的ER图，通过業務類型的編號
     *
     * @param btmId 业务类型编号
     */
    @Override
    public OsERVO createERDiagram(String btmId) {
        // Builds the full diagram for one type. The type node and the nodes of the types its
        // attributes refer to come first, then every link that has this type at either end, with
        // the types at the link's other end. Node keys look like "Part Part label", and relations
        // connect those keys.
        VciBaseUtil.alertNotNull(btmId, "业务类型编号");
        OsBtmTypeVO btmTypeVO = getBtmById(btmId);
        List<OsERNodeVO> nodeVOList = new ArrayList<>();
        List<OsERRelationVO> relationVOList = new ArrayList<>();
        splicingBtmType2Json(nodeVOList, relationVOList, btmTypeVO, true);
        loadAllLinkTypeByBtmType(nodeVOList, relationVOList, btmTypeVO);
        //拼装结果集
        OsERVO osERVO = new OsERVO();
        osERVO.setTabViewList(nodeVOList);
        osERVO.setTabRelViewList(relationVOList);
        return osERVO;
    }

    /**
     * 创建被使用的ER图，通过業務類型的編號
     *
     * @param btmId 业务类型编号
     */
    @Override
    public OsERVO createERUsed(String btmId) {
        // Draws the types that use attributes referring to this type. The type's own node is added
        // without expanding its references, then each usage record adds its user.
        VciBaseUtil.alertNotNull(btmId, "业务类型编号");
        OsBtmTypeVO btmTypeVO = getBtmById(btmId);
        List<OsUsedAttributeVO> usedAttributeVOS = listBtmUsedInfo(btmTypeVO.getId());
        List<OsERNodeVO> nodeVOList = new ArrayList<>();
        List<OsERRelationVO> relationVOList = new ArrayList<>();
        splicingBtmType2Json(nodeVOList, relationVOList, btmTypeVO, false);
        //需要获取被关联的业务类型
        if (!CollectionUtils.isEmpty(usedAttributeVOS)) {
            // There is one node and one relation per usage record. A type that uses two attributes
            // referring to this type therefore appears twice.
            usedAttributeVOS.stream().forEach(usedAttr -> {
                // Business-type records draw the using type and an arrow from it to this type
                // labelled 引用.
                if (BooleanEnum.TRUE.getValue().equalsIgnoreCase(usedAttr.getBusinessType())) {
                    OsBtmTypeVO linkBtmVO = self.selectAllBtmMap().get(usedAttr.getPkBtmType().toLowerCase(Locale.ROOT));
                    splicingBtmType2Json(nodeVOList, relationVOList, linkBtmVO, false);
                    OsERRelationVO relationVO = new OsERRelationVO();
                    relationVO.setTo(btmTypeVO.getId() + " " + btmTypeVO.getName());
                    relationVO.setFrom(linkBtmVO.getId() + " " + linkBtmVO.getName());
                    relationVO.setToText("引用");
                    relationVOList.add(relationVO);

                } else {
                    // The link is looked up by lowercased id and drawn with used set to true. Its
                    // relation is then labelled 被引用 and its own reference attributes are not
                    // expanded.
                    OsLinkTypeVO linkTypeVO = linkTypeService.selectAllLinkMap().get(usedAttr.getPkBtmType().toLowerCase(Locale.ROOT));
                    List<OsLinkTypeVO> linkTypeVOList = new ArrayList<>();
                    linkTypeVOList.add(linkTypeVO);
                    splicingLinkType2Json(nodeVOList, relationVOList, linkTypeVOList, btmTypeVO, true);
                }
            });
        }
        OsERVO ervo = new OsERVO();
        ervo.setTabViewList(nodeVOList);
        ervo.setTabRelViewList(relationVOList);
        return ervo;
    }

    private void splicingBtmType2Json(List<OsERNodeVO> nodeVOList, List<OsERRelationVO> relationVOList,
                                      OsBtmTypeVO btmTypeVO, boolean hasRefer) {
        // The key flag is true only for an attribute whose id is oid in any case. Reference
        // attributes are coloured #FEDD32FF and others #000.
        OsERNodeVO nodeVO = new OsERNodeVO();
        nodeVO.setKey(btmTypeVO.getId() + " " + btmTypeVO.getName());
        List<OsERNodePropertyVO> itemList = new ArrayList();
        //获取属性
        btmTypeVO.getAttributes().forEach(attribute -> {
            OsERNodePropertyVO nodePropertyVO = new OsERNodePropertyVO();
            nodePropertyVO.setName(attribute.getId() + " " + attribute.getName());
            nodePropertyVO.setKey("oid".equals(attribute.getId().toLowerCase()));
            if (StringUtils.isNotBlank(attribute.getReferBtmTypeId())) {
                nodePropertyVO.setColor("#FEDD32FF");
            } else {
                nodePropertyVO.setColor("#000");
            }
            itemList.add(nodePropertyVO);
            // Referenced types are appended during this loop, so with hasRefer their nodes come
            // before this type's own node in nodeVOList.
            if (hasRefer) {
                selectReferenceBtmType(attribute, btmTypeVO, nodeVOList, relationVOList);
            }
        });
        nodeVO.setItems(itemList);
        nodeVOList.add(nodeVO);
    }


    /**
     * 获取参照的业务类型
     * 1、获取参照的业务类型
     * 2、构造连线关系
     * 3、将参照的业务类型节点存入
     *
     * @param attribute 属性
     * @param btmTypeVO 当前业务类型
     * @param nodeVOList 节点列表
     * @param relationVOList 连线列表
     */
    private void selectReferenceBtmType(OsBtmTypeAttributeVO attribute, OsBtmTypeVO btmTypeVO, List<OsERNodeVO> nodeVOList, List<OsERRelationVO> relationVOList) {
        // Only attributes with a referenced type id contribute. Each such attribute adds its own
        // node, so a type referred to by two attributes appears twice.
        if (StringUtils.isNotBlank(attribute.getReferBtmTypeId())) {
            OsBtmTypeVO referenceBtmType = getBtmById(attribute.getReferBtmTypeId());
            List<OsBtmTypeAttributeVO> referenceBtmAttributes = referenceBtmType.getAttributes();
            //构造连接关系
            OsERNodeVO nodeVO = new OsERNodeVO();
            nodeVO.setKey(referenceBtmType.getId() + " " + referenceBtmType.getName());
            List<OsERNodePropertyVO> items = new ArrayList<>();
            //自参照只加连线
            if (referenceBtmType.getId().equalsIgnoreCase(btmTypeVO.getId())) {
                OsERRelationVO relationVO = new OsERRelationVO();
                relationVO.setTo(referenceBtmType.getId() + " " + referenceBtmType.getName());
                relationVO.setFrom(btmTypeVO.getId() + " " + btmTypeVO.getName());
                relationVO.setToText("自参照");
                relationVOList.add(relationVO);

            } else {
                // The referenced type gets a node listing all its attributes in black, plus an
                // arrow from the current type labelled 参照.
                referenceBtmAttributes.forEach(attr -> {
                    OsERNodePropertyVO nodePropertyVO = new OsERNodePropertyVO();
                    nodePropertyVO.setName(attr.getId() + " " + attr.getName());
                    nodePropertyVO.setKey("oid".equals(attr.getId().toLowerCase()));
                    nodePropertyVO.setColor("#000");
                    items.add(nodePropertyVO);
                });

                nodeVO.setItems(items);
                nodeVOList.add(nodeVO);

                OsERRelationVO relationVO = new OsERRelationVO();
                relationVO.setTo(referenceBtmType.getId() + " " + referenceBtmType.getName());
                relationVO.setFrom(btmTypeVO.getId() + " " + btmTypeVO.getName());
                relationVO.setToText("参照");
                relationVOList.add(relationVO);
            }


        }
    }

    private void loadAllLinkTypeByBtmType(List<OsERNodeVO> nodeVOList, List<OsERRelationVO> relationVOList, OsBtmTypeVO btmTypeVO) {
        Map<String, OsLinkTypeVO> linkTypeVOMap = linkTypeService.selectAllLinkMap();
        Collection<OsLinkTypeVO> linkTypeVOS = linkTypeVOMap.values();
        //这里假定不能自关联
        Set<OsLinkTypeVO> fromLinkTypeVOList = linkTypeVOS.stream().filter(link -> Arrays.stream(link.getFromBtmType().split(",")).anyMatch(s -> s.equalsIgnoreCase(btmTypeVO.getId()))).collect(Collectors.toSet());
        Set<OsLinkTypeVO> toLinkTypeList = linkTypeVOS.stream().filter(link -> Arrays.stream(link.getToBtmType().split(",")).anyMatch(s -> s.equalsIgnoreCase(btmTypeVO.getId()))).collect(Collectors.toSet());
        List<OsLinkTypeVO> linkTypeVOList = new ArrayList<>();
        linkTypeVOList.addAll(fromLinkTypeVOList);
        linkTypeVOList.addAll(toLinkTypeList);
        if (!CollectionUtils.isEmpty(linkTypeVOList)) {
            splicingLinkType2Json(nodeVOList, relationVOList, linkTypeVOList, btmTypeVO, false);
        }
    }

    private void splicingLinkType2Json(List<OsERNodeVO> nodeVOList, List<OsERRelationVO> relationVOList,
                                       List<OsLinkTypeVO> linkTypeVOs, OsBtmTypeVO btmTypeVO, boolean used) {
        // Each link becomes a node whose reference attributes are #FEDD32FF and others #1c446f.
        // When used is false, those references also expand into referenced type nodes.
        linkTypeVOs.forEach(link -> {
            List<OsLinkTypeAttributeVO> attributeList = link.getAttributes();
            OsERNodeVO nodeVO = new OsERNodeVO();
            nodeVO.setKey(link.getId() + " " + link.getName());
            List<OsERNodePropertyVO> items = new ArrayList<>();
            attributeList.forEach(attr -> {
                OsERNodePropertyVO nodePropertyVO = new OsERNodePropertyVO();
                nodePropertyVO.setName(attr.getId() + " " + attr.getName());
                nodePropertyVO.setKey("oid".equals(attr.getId().toLowerCase()));
                if (StringUtils.isNotBlank(attr.getReferBtmTypeId())) {
                    nodePropertyVO.setColor("#FEDD32FF");
                } else {
                    nodePropertyVO.setColor("#1c446f");
                }
                items.add(nodePropertyVO);
                if (!used) {
                    selectReferenceLinkType(attr, link, nodeVOList, relationVOList);
                }

            });
            nodeVO.setItems(items);
            //构造关联关系
            OsERRelationVO relationVO = new OsERRelationVO();
            relationVO.setFrom(link.getId() + " " + link.getName());
            relationVO.setTo(btmTypeVO.getId() + " " + btmTypeVO.getName());
            nodeVOList.add(nodeVO);
            if (used) {
                relationVO.setText("被引用");
            }
            // The side is chosen from the from list. For a link from "Part" to "Doc,Drawing" and
            // type part, the arrow is labelled from端 and Doc and Drawing are drawn as to端
            // partners. Otherwise the link's from-side types are drawn.
            if (Arrays.stream(link.getFromBtmType().split(",")).anyMatch(s -> s.equalsIgnoreCase(btmTypeVO.getId()))) {
                if (!used) {
                    relationVO.setToText("from端");
                }
                link.getToBtmTypeVOS().stream().forEach(toBtm -> {
                    splicingBtmType2JsonForLink(nodeVOList, relationVOList, link, toBtm, true);
                });
            } else {
                if (!used) {
                    relationVO.setToText("to端");
                }
                link.getFromBtmTypeVOS().stream().forEach(fromBtm -> {
                    splicingBtmType2JsonForLink(nodeVOList, relationVOList, link, fromBtm, false);
                });
            }
            relationVOList.add(relationVO);

        });
    }

    private void splicingBtmType2JsonForLink(List<OsERNodeVO> nodeVOList, List<OsERRelationVO> relationVOList,
                                             OsLinkTypeVO link, OsBtmTypeVO btmTypeVO, boolean to) {
        // Partner types are drawn with black properties and no reference expansion. The arrow from
        // the link is labelled to端 when to is true, else from端.
        OsERNodeVO nodeVO = new OsERNodeVO();
        nodeVO.setKey(btmTypeVO.getId() + " " + btmTypeVO.getName());
        List<OsERNodePropertyVO> itemList = new ArrayList();
        //获取属性
        btmTypeVO.getAttributes().forEach(attribute -> {
            OsERNodePropertyVO items = new OsERNodePropertyVO();
            items.setName(attribute.getId() + " " + attribute.getName());
            items.setKey("oid".equals(attribute.getId().toLowerCase()));
            items.setColor("#000");
            itemList.add(items);
        });
        nodeVO.setItems(itemList);
        //构造关联关系
        OsERRelationVO relationVO = new OsERRelationVO();
        relationVO.setFrom(link.getId() + " " + link.getName());
        relationVO.setTo(btmTypeVO.getId() + " " + btmTypeVO.getName());
        relationVO.setToText(to ? "to端" : "from端");
        relationVOList.add(relationVO);
        nodeVOList.add(nodeVO);
    }

    private void selectReferenceLinkType(OsLinkTypeAttributeVO attr, OsLinkTypeVO linkTypeVO, List<OsERNodeVO> nodeVOList, List<OsERRelationVO> relationVOList) {
        // Works like selectReferenceBtmType but starts from a link, so there is no self-reference
        // case. The arrow runs from the link to the referenced type with the label 参照.
        if (StringUtils.isNotBlank(attr.getReferBtmTypeId())) {
            OsBtmTypeVO referenceBtmType = getBtmById(attr.getReferBtmTypeId());
            //构造连接关系
            List<OsBtmTypeAttributeVO> attributeList = referenceBtmType.getAttributes();
            OsERNodeVO nodeVO = new OsERNodeVO();
            nodeVO.setKey(referenceBtmType.getId() + " " + referenceBtmType.getName());
            List<OsERNodePropertyVO> items = new ArrayList<>();
            attributeList.forEach(attribute -> {
                OsERNodePropertyVO item = new OsERNodePropertyVO();
                item.setName(attribute.getId() + " " + attribute.getName());
                item.setKey("oid".equals(attribute.getId().toLowerCase()));
                item.setColor("#000");
                items.add(item);
            });
            nodeVO.setItems(items);
            nodeVOList.add(nodeVO);
            OsERRelationVO relationVO = new OsERRelationVO();
            relationVO.setTo(referenceBtmType.getId() + " " + referenceBtmType.getName());
            relationVO.setFrom(linkTypeVO.getId() + " " + linkTypeVO.getName());
            relationVO.setToText("参照");
            relationVOList.add(relationVO);
        }
    }

    @Override
    public BizType[] getBizTypes(String btmName) throws PLException {
        // The name goes straight to the platform, and PLException propagates. An empty name is
        // what selectAllBtm uses to fetch every type.
        return platformClientUtil.getBtmService().getBizTypes(btmName);
    }

    @Override
    public Tree getBizTree(String btmName) throws PLException {
        // The root has oid "root" and is expanded. Each returned type becomes a level-1 leaf
        // carrying the raw BizType, with its parent id and name copied from the root.
        Tree root = new Tree("root", "业务类型", "root");
        root.setLevel(0);
        root.setExpanded(true);
        List<Tree> children = new ArrayList<>();
        for (BizType bizType : getBizTypes(btmName)) {
            Tree node = new Tree(bizType.oid, bizType.name, bizType);
            node.setLevel(1);
            node.setLeaf(true);
            node.setParentId(root.getOid());
            node.setParentName(root.getText());
            children.add(node);
        }
        root.setChildren(children);
        return root;
    }
}
