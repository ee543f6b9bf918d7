/*
 * Declares enum lookups: an enum's items as key-value pairs, the text for a single key, every enum
 * definition, and conversion of EnumType data objects to OsEnumVO views.
 */
package com.taltatro.web.service;

import com.taltatro.corba.omd.etm.EnumType;
import com.taltatro.web.pageModel.KeyValue;
import com.taltatro.web.pageModel.OsEnumItemVO;
import com.taltatro.web.pageModel.OsEnumVO;
import com.taltatro.starter.web.exception.VciBaseException;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface WebEnumServiceI {

    List<KeyValue> getEnum(String nameSpace) throws VciBaseException;

    /**
     * Takes a name space and a key and returns the matching text.
     */
    String getValue(String nameSpace, String key); // getTextByValue

    OsEnumVO enumDO2VO(EnumType enumType);

    /**
     * Flattens enum item views into KeyValue pairs, the shape getEnum returns.
     */
    List<KeyValue> enumItem2KV(Collection<OsEnumItemVO> eis);

    /**
     * 所有枚举配置项组成Map对象
     *
     * @return Map<NameSpace, EnumVO>
     */
    Map<String, OsEnumVO> selectAllEnumMap();

    /**
     * 所有枚举配置项
     *
     * @return List<EnumVO>
     */
    List<OsEnumVO> selectAllEnum();

    public List<OsEnumVO> enumDO2VOs(Collection<EnumType> etList);

    /**
     * 获取枚举定义名称、文本值表
     *
     * @param enumNameSpace 枚举定义名称
     * @return Map<String, String>
     */
    Map<String, String> getEnumValueMap(String enumNameSpace);
}
