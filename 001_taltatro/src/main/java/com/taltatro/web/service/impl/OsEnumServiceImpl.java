/*
 * Serves enumeration data to the web layer. Enum types are read from the platform enum service and
 * converted into OsEnumVO objects, each carrying both an ordered item list and a value-to-name
 * map. The converted enums are cached as one map keyed by lower-cased enum id. Lookups read that
 * map through the self proxy so the cache applies, and clearCache evicts the same entry. Two
 * special codes change behaviour: "myDataSecret" filters the secret-grade enum by the current
 * user's secret level, and codes ending in ${lcstatus} are answered from lifecycle statuses
 * instead. Platform failures surface as VciBaseException.
 */
package com.taltatro.web.service.impl;

import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.data.BusinessObject;
import com.taltatro.corba.omd.etm.EnumItem;
import com.taltatro.corba.omd.etm.EnumType;
import com.taltatro.omd.utils.ObjectTool;
import com.taltatro.starter.web.annotation.log.VciUnLog;
import com.taltatro.starter.web.enumpck.UserSecretEnum;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.pagemodel.DataGrid;
import com.taltatro.starter.web.pagemodel.PageHelper;
import com.taltatro.starter.web.util.VciBaseUtil;
import com.taltatro.starter.web.util.VciDateUtil;
import com.taltatro.web.pageModel.KeyValue;
import com.taltatro.web.pageModel.OsEnumItemVO;
import com.taltatro.web.pageModel.OsEnumVO;
import com.taltatro.web.pageModel.OsStatusVO;
import com.taltatro.web.service.OsEnumServiceI;
import com.taltatro.web.service.OsLifeCycleServiceI;
import com.taltatro.web.service.WebBoServiceI;
import com.taltatro.web.util.PlatformClientUtil;
import com.taltatro.web.util.WebUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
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
import org.springframework.web.util.HtmlUtils;

/**
 * 描述 ：枚举管理serviceimpl
 */
@Service
public class OsEnumServiceImpl implements OsEnumServiceI {

    /**
     * Only used to answer enum codes ending in ${lcstatus}, which are built from lifecycle
     * statuses instead of stored enums.
     */
    @Autowired
    private OsLifeCycleServiceI lifeCycleService;
    /**
     * Pseudo enum code, matched case-insensitively. For this code the lookups return only those
     * secret-grade items whose numeric value is not above the current user's secret level.
     */
    public final static String MY_DATA_SECRET = "myDataSecret";

    /**
     * Used only by getDataEnum to load the business object whose secretGrade attribute bounds the
     * result.
     */
    @Autowired
    private WebBoServiceI boService;

    @Autowired
    private PlatformClientUtil platformClientUtil;

    private Logger logger = LoggerFactory.getLogger(this.getClass());

    @Autowired(required = false)
    @Lazy
    private OsEnumServiceI self;

    /**
     * 根据枚举代码查询枚举值
     *
     * @param enumCode
     * @return
     * @throws VciBaseException
     */
    private List<OsEnumItemVO> getEnumItemById(String enumCode) throws VciBaseException {
        // A blank code yields null rather than an empty list. getEnum passes that to enumItem2KV,
        // which turns it into an empty list.
        if (StringUtils.isBlank(enumCode)) {
            return null;
        }

        Map<String, OsEnumVO> enumVOMap = self.selectAllEnumMap();

        if (MY_DATA_SECRET.equalsIgnoreCase(enumCode)) {

            // The key is lower-cased because selectAllEnumMap stores every key by its lower-cased
            // id.
            OsEnumVO enumVO = enumVOMap.getOrDefault("Enumsecretgrade".toLowerCase(), null);
            int userSecret = WebUtil.getInt(WebUtil.getCurrentUserSessionInfoNotException().getUserSecret());
            List<OsEnumItemVO> itemVOS = new ArrayList<>();
            if (enumVO != null && !CollectionUtils.isEmpty(enumVO.getItems())) {
                // Example: items 10, 20 and 30 with a user secret of 20 keep 10 and 20. A missing
                // secret-grade enum gives an empty list.
                itemVOS = enumVO.getItems().stream().filter(item -> WebUtil.getInt(item.getId()) <= userSecret).collect(Collectors.toList());
            }
            return itemVOS;
        } else {

            // An unknown code falls back to a fresh OsEnumVO instead of failing, so the caller
            // gets that object's default item list.
            return enumVOMap.getOrDefault(enumCode.toLowerCase(), new OsEnumVO()).getItems();
        }
    }

    @Override
    public List<KeyValue> getEnum(String enumCode) throws VciBaseException {
        if (StringUtils.isEmpty(enumCode))
            return null;

        // Entity-encoded characters are restored first, so an escaped ${lcstatus} suffix is still
        // recognised by the check below.
        enumCode = HtmlUtils.htmlUnescape(enumCode);

        //当枚举id以lcstatus结束时将其视为生命周期状态生成枚举
        if (enumCode.endsWith("${lcstatus}")) {
            // Example: "docLc${lcstatus}" asks for the statuses of "docLc". Each status becomes a
            // pair with its id as key and its name as value, and the whole status object is
            // attached as the attribute map.
            List<OsStatusVO> statusVOS = this.lifeCycleService.listStatusById(enumCode.replace("${lcstatus}", ""));

            if (CollectionUtils.isEmpty(statusVOS)) {
                return new ArrayList<>();

            }

            List<KeyValue> keyValueList = new ArrayList<>();
            statusVOS.stream().forEach(statusVO -> {
                KeyValue kv = new KeyValue();
                kv.setKey(statusVO.getId());
                kv.setValue(statusVO.getName());
                kv.setAttributes(VciBaseUtil.objectToMap(statusVO));
                keyValueList.add(kv);
            });
            return keyValueList;
        }

        // All other codes resolve against the cached enum map. The result here is never null,
        // though the lifecycle branch above may differ.
        return enumItem2KV(this.getEnumItemById(enumCode));
    }


    /**
     * 获取枚举值
     *
     * @param enumCode 枚举ID
     * @param enumKey  枚举主键
     * @return
     * @throws VciBaseException
     */
    @Override
    public String getValue(String enumCode, String enumKey) throws VciBaseException {
        // Reuses getEnum, so the special codes and the ${lcstatus} suffix work here too.
        List<KeyValue> allKV = getEnum(enumCode);

        if (allKV != null && allKV.size() > 0) {
            for (KeyValue kv : allKV) {
                // Keys are compared case-insensitively and the first match wins. A null or
                // unmatched key ends with an empty string, not null.
                if (kv.getKey().equalsIgnoreCase(enumKey)) {
                    return kv.getValue();
                }
            }
        }
        return "";
    }

    /**
     * 根据枚举值获取主键
     *
     * @param enumCode  枚举ID
     * @param enumValue 枚举值
     * @return 枚举主键
     * @throws VciBaseException
     */
    @Override
    public String getKey(String enumCode, String enumValue) throws VciBaseException {
        // Reverse of getValue. It matches on the display name case-insensitively, so with
        // duplicate names the first key listed is returned.
        List<KeyValue> allKV = getEnum(enumCode);

        if (allKV != null && allKV.size() > 0) {
            for (KeyValue kv : allKV) {
                if (kv.getValue().equalsIgnoreCase(enumValue)) {
                    return kv.getKey();
                }
            }

        }

        return "";
    }

    /**
     * 以枚举的key，枚举的值Map返回枚举
     *
     * @param enumCode
     * @return
     */
    @Override
    public Map<String, String> getEnumValueMap(String enumCode) throws VciBaseException {

        if (StringUtils.isBlank(enumCode)) {
            return null;
        }

        Map<String, OsEnumVO> enumVOMap = self.selectAllEnumMap();

        // Same secret filter as getEnumItemById, but applied to the map keys, which are item
        // values. Example: keys "10", "20" and "30" with a user secret of 20 keep "10" and "20".
        if (MY_DATA_SECRET.equalsIgnoreCase(enumCode)) {

            OsEnumVO enumVO = enumVOMap.getOrDefault("Enumsecretgrade".toLowerCase(), null);
            int userSecret = WebUtil.getInt(WebUtil.getCurrentUserSessionInfoNotException().getUserSecret());
            Map<String, String> itemVOMap = new HashMap<>();
            if (enumVO != null && !CollectionUtils.isEmpty(enumVO.getItemMaps())) {

                enumVO.getItemMaps().forEach((key, value) -> {
                    if (WebUtil.getInt(key)<=userSecret){
                        itemVOMap.put(key, value);
                    }
                });

            }

            return itemVOMap;

        } else {

            // The map holds item value to item name. An unknown code falls back to the map of a
            // fresh OsEnumVO.
            return enumVOMap.getOrDefault(enumCode.toLowerCase(), new OsEnumVO()).getItemMaps();

        }

    }

    /**
     * 查询所有枚举
     *
     * @return
     */
    @Override
    @VciUnLog
    public List<OsEnumVO> selectAllEnum() {
        try {

            // Loads the enum types in one platform call and converts them. A PLException is
            // rethrown as a VciBaseException.
            return enumDO2VOs(Arrays.stream(platformClientUtil
                    .getEnumService()
                    .getEnumTypes("", 1L, 1L))
                        .collect(Collectors.toList()));
        } catch (PLException vciError) {
            throw WebUtil.getVciBaseException(vciError);
        }
    }


    /**
     * 查询所有枚举(以id-value 的形式返回)
     *
     * @return
     */
    @Override
    @VciUnLog
    @Cacheable(value = "vci_object_service", key = "'allEnum'", unless = "#result ==null")
    public Map<String, OsEnumVO> selectAllEnumMap() {
        // A null list becomes an empty map. Ids that collide after lower-casing, such as "Color"
        // and "color", keep the first one seen. toMap never yields null, so the unless clause
        // never applies and the map stays cached until clearCache evicts it.
        return Optional.ofNullable(self.selectAllEnum()).orElseGet(() -> new ArrayList<>())
                .stream()
                .collect(Collectors.toMap(s -> s.getId().toLowerCase(), t -> t, (o1, o2) -> o1));

    }


    /**
     * 枚举数据转换为前端需要的枚举VO
     *
     * @param enumItems
     * @return
     */
    @Override
    public List<OsEnumVO> enumDO2VOs(Collection<EnumType> enumItems) {
        List<OsEnumVO> enumVOS = new ArrayList<OsEnumVO>();
        // A null collection gives an empty list. Otherwise the output keeps the input order, one
        // VO per element.
        Optional.ofNullable(enumItems).orElseGet(() -> new ArrayList<>()).stream().forEach(enumItem -> {
            OsEnumVO enumVO = this.enumDO2VO(enumItem);
            enumVOS.add(enumVO);
        });
        return enumVOS;
    }

    /**
     * 将底层对象EnumType转化为前台需要的值对象
     *
     * @param enumItem
     * @return
     */
    @Override
    public OsEnumVO enumDO2VO(EnumType enumItem) {
        // A null input still returns an empty VO instead of null.
        OsEnumVO enumVO = new OsEnumVO();
        if (enumItem != null) {
            enumVO.setOid(enumItem.oid);
            enumVO.setCreator(enumItem.creator);
            enumVO.setLastModifier(enumItem.modifier);
            enumVO.setId(enumItem.name);
            enumVO.setName(enumItem.label);
            enumVO.setEnumValueDataType(enumItem.type);
            enumVO.setLength((int) enumItem.length);
            // Each time field is converted in its own try block. A failure in one only prints a
            // stack trace and leaves that field unset; the rest of the conversion continues.
            try {
                enumVO.setLastModifyTime(new Date(enumItem.modifyTime));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                enumVO.setCreateTime(new Date(enumItem.createTime));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // ts arrives as text and is parsed with a millisecond pattern. modifyTime and
                // createTime above are epoch values passed to Date.
                enumVO.setTs(VciDateUtil.str2Date(enumItem.ts, "yyyy-MM-dd HH:mm:ss.SSS"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            List<OsEnumItemVO> itemVOS = new ArrayList<>();
            Map<String, String> itemVOMap = new HashMap<>();
            // The list and the map are filled in the same pass. The map is keyed by item value, so
            // a repeated value keeps the last name, while the list keeps every item in order.
            if (enumItem.items != null && enumItem.items.length > 0) {
                for (int i = 0; i < enumItem.items.length; i++) {
                    OsEnumItemVO enumItemVO = new OsEnumItemVO();
                    EnumItem enumChild = enumItem.items[i];
                    enumItemVO.setId(enumChild.value);
                    enumItemVO.setName(enumChild.name);
                    enumItemVO.setDescription(enumChild.description);
                    itemVOS.add(enumItemVO);
                    itemVOMap.put(enumChild.value, enumChild.name);
                }
            }
            enumVO.setItems(itemVOS);
            enumVO.setItemMaps(itemVOMap);
        }
        return enumVO;
    }

    /**
     * 枚举项转为枚举KV值【key，value】
     *
     * @param enumItemVO
     * @return
     */
    @Override
    public List<KeyValue> enumItem2KV(Collection<OsEnumItemVO> enumItemVO) {
        // Always returns a list, empty for null or empty input. Item id becomes the key and item
        // name the value; unlike the lifecycle branch of getEnum, no attributes are set.
        List<KeyValue> keyValueList = new ArrayList<>();
        if (!CollectionUtils.isEmpty(enumItemVO)) {
            enumItemVO.forEach(itemVO -> {
                KeyValue keyValue = new KeyValue();
                keyValue.setKey(itemVO.getId());
                keyValue.setValue(itemVO.getName());
                keyValueList.add(keyValue);

            });

        }
        return keyValueList;
    }

    /**
     * 根据业务数据的主键和密级获取对应的枚举值
     *
     * @param oid 业务数据的主键
     * @return
     */
    @Override
    public List<KeyValue> getDataEnum(String oid, String btmname) {
        // Both the oid and the business type are required before the object is loaded.
        VciBaseUtil.alertNotNull(oid, "业务数据的主键",
                btmname, "业务类型");

        BusinessObject cbo = this.boService.selectCBOByOid(oid, btmname);
        // The data's own secret grade bounds the result. A blank grade returns an empty list
        // rather than every grade.
        String secret = ObjectTool.getBOAttributeValue(cbo, "secretGrade");
        if (StringUtils.isBlank(secret)) {
            //如果密态为空，那么返回空值
            return new ArrayList<>();
        } else {
            int dataSecret = VciBaseUtil.getInt(secret);
            //1.根据业务数据的密态获取最小的枚举数据的

            //2.获取业务数据的枚举

            //以枚举值、枚举描述的形式返回
            List<KeyValue> values = this.getEnum("Enumsecretgrade");

            //3.获取当前登录用户的密态
            Integer userSecret = VciBaseUtil.getCurrentUserSecret();
            // A missing user secret, or one below NONE, is raised to NONE so that the comparison
            // below always has a floor.
            if (userSecret == null || userSecret < UserSecretEnum.NONE.getValue()) {
                userSecret = UserSecretEnum.NONE.getValue();
            }
            //按照规则进行过滤
            //3-1.密态数据的密态值不大于当前数据的密态，并且不大于当前登录用户的密态
            //4.返回符合规则的数据
            if (CollectionUtils.isEmpty(values)) {
                return new ArrayList<>();
            }
            // Copied into an effectively final local so that the filter lambda can capture it.
            Integer finalUserSecret = userSecret;
            // A grade is kept only if it is not above the data's grade and not above the user's.
            // Example: data 30, user 20 and grades 10, 20, 30 keep 10 and 20.
            return values.stream().filter(s -> {
                int thisDataSecret = VciBaseUtil.getInt(s.getKey());
                if (dataSecret >= thisDataSecret && finalUserSecret >= thisDataSecret) {
                    return true;
                } else {
                    return false;
                }
            }).collect(Collectors.toList());
        }

    }

    /**
     * 批量新建枚举(接口级错误)
     *
     * @param enumItemList
     */
    @Override
    public void batchAddEnum(List<EnumType> enumItemList) {
        // Types are added one by one in list order. The first failure throws and stops the loop,
        // and the types added before it are not undone here. The cache is not evicted, so callers
        // must call clearCache to see the new enums.
        if (!CollectionUtils.isEmpty(enumItemList)) {
            enumItemList.stream().forEach(enumItem -> {
                try {
                    platformClientUtil.getEnumService().addEnumType(enumItem);
                } catch (PLException e) {
                    throw WebUtil.getVciBaseException(e);
                }
            });
        }
    }

    /**
     * 批量编辑枚举
     *
     * @param enumItemList
     */
    @Override
    public void batchEditEnum(List<EnumType> enumItemList) {
        // Same sequencing as batchAddEnum: it stops at the first failed modify, and the cache is
        // left for clearCache.
        if (!CollectionUtils.isEmpty(enumItemList)) {
            enumItemList.stream().forEach(enumItem -> {
                try {
                    platformClientUtil.getEnumService().modifyEnumType(enumItem);
                } catch (PLException e) {
                    throw WebUtil.getVciBaseException(e);
                }
            });
        }
    }

    /**
     * 根据枚举的英文名获取枚举的名称
     *
     * @param id 枚举的英文编号
     * @return 枚举的中文描述
     */
    @Override
    public String getNameById(String id) {
        VciBaseUtil.alertNotNull(id, "枚举的英文编号");
        Map<String, OsEnumVO> enumVOMap = self.selectAllEnumMap();
        // The id is matched case-insensitively. Unlike the other lookups, an unknown id throws
        // instead of returning an empty or default value.
        if (!enumVOMap.containsKey(id.toLowerCase())) {
            throw new VciBaseException("枚举[{0}]在系统中不存在", new String[]{id});
        }
        return enumVOMap.get(id.toLowerCase()).getName();
    }

    /**
     * 根据枚举编号获取这些编码在系统中对应的枚举
     *
     * @param enumIdCollection
     * @return
     */
    @Override
    public List<OsEnumVO> listEnumByIdCollection(Collection<String> enumIdCollection) {
        Map<String, OsEnumVO> enumVOMap = self.selectAllEnumMap();
        List<OsEnumVO> enumVOList = new ArrayList<>();
        // The output follows the input order. Unknown ids are skipped silently, and a repeated id
        // adds the same VO twice.
        enumIdCollection.stream().forEach(enumId -> {
            if (enumVOMap.containsKey(enumId.toLowerCase())) {
                enumVOList.add(enumVOMap.get(enumId.toLowerCase()));
            }
        });

        return enumVOList;
    }

    @Override
    public DataGrid<OsEnumVO> referDataGrid(Map<String, String> conditionMap, PageHelper pageHelper) {
        // Paged query over "plenum", mapped to OsEnumVO, with no extra argument for the last
        // parameter.
        DataGrid<OsEnumVO> dataGrid = this.queryObjectServiceInfoBySql(conditionMap, pageHelper, "plenum", OsEnumVO.class, null);
        return dataGrid;
    }

    @Override
    public DataGrid<OsEnumItemVO> gridEnumItemByOid(String pkEnum) {
        if (StringUtils.isBlank(pkEnum)) {
            // A blank oid returns a grid that carries only this message and no rows.
            return new DataGrid<>("没有选择枚举");
        }
        // Scans the cached enums for a case-insensitive oid match. With no match, a fresh VO
        // leaves the grid empty, and the total is set only when items exist.
        OsEnumVO enumVO = self.selectAllEnumMap().values().stream().filter(s -> s.getOid().equalsIgnoreCase(pkEnum)).findFirst().orElseGet(() -> new OsEnumVO());

        DataGrid<OsEnumItemVO> dataGrid = new DataGrid<>();
        if (enumVO != null && enumVO.getItems() != null) {
            dataGrid.setData(enumVO.getItems());
            dataGrid.setTotal(enumVO.getItems().size());
        }

        return dataGrid;

    }

    /**
     * The body is empty because the annotation does the eviction. It takes effect only when called
     * through the Spring proxy, after which the next lookup reloads all enums from the platform.
     */
    @CacheEvict(value = "vci_object_service",key = "'allEnum'")
    @Override
    public void clearCache() {

    }
}
