package com.taltatro.web.service;

import com.taltatro.corba.omd.etm.EnumType;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.pagemodel.DataGrid;
import com.taltatro.starter.web.pagemodel.PageHelper;
import com.taltatro.web.pageModel.KeyValue;
import com.taltatro.web.pageModel.OsEnumItemVO;
import com.taltatro.web.pageModel.OsEnumVO;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * @className: OsEnumServiceI
 */
public interface OsEnumServiceI extends OsBaseServiceI {

    /**
     * 将枚举转为 key value 对
     *
     * @param oid
     * @return
     * @throws VciBaseException
     */
    List<KeyValue> getEnum(String oid) throws VciBaseException;

    /**
     * 获取枚举的值
     *
     * @param name 枚举的名称
     * @param key  枚举的key值
     * @return
     * @throws VciBaseException
     */
    String getValue(String name, String key) throws VciBaseException;


    /**
     * 获取枚举的key
     *
     * @param name  枚举的名称
     * @param value 枚举的值
     * @return
     * @throws VciBaseException
     */
    String getKey(String name, String value) throws VciBaseException;

    /**
     * 获取枚举值
     *
     * @param enumId 枚举 oid
     * @return 枚举key value 值
     * @throws VciBaseException
     */
    Map<String, String> getEnumValueMap(String enumId) throws VciBaseException;

    List<OsEnumVO> selectAllEnum();

    Map<String, OsEnumVO> selectAllEnumMap();

    /**
     * Collection form converts each EnumType in turn.
     */
    List<OsEnumVO> enumDO2VOs(Collection<EnumType> enumTypeList);

    OsEnumVO enumDO2VO(EnumType enumType);


    /**
     * Turns enum item VOs into key-value pairs, one pair per item.
     */
    List<KeyValue> enumItem2KV(Collection<OsEnumItemVO> enumItemVOList);

    /**
     * Reads pairs from a table column named by the caller rather than from an enum definition.
     */
    List<KeyValue> getDataEnum(String tableName, String codeField);

    /**
     * Takes platform EnumType objects, not VOs.
     */
    void batchAddEnum(List<EnumType> enumTypes);

    /**
     * 同时修改枚举
     *
     * @param enumTypes
     */
    void batchEditEnum(List<EnumType> enumTypes);

    String getNameById(String enumId);

    List<OsEnumVO> listEnumByIdCollection(Collection<String> ids);

    /**
     * Paged grid filtered by conditionMap.
     */
    DataGrid<OsEnumVO> referDataGrid(Map<String, String> conditionMap, PageHelper pageHelper);

    /**
     * Lists the items of one enum, chosen by its oid.
     */
    DataGrid<OsEnumItemVO> gridEnumItemByOid(String oid);
}
