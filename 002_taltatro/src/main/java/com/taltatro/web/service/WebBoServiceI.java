package com.taltatro.web.service;

import com.taltatro.common.qt.object.Condition;
import com.taltatro.common.qt.object.QueryTemplate;
import com.taltatro.corba.omd.data.BusinessObject;
import com.taltatro.corba.omd.data.LinkObject;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.pagemodel.DataGrid;
import com.taltatro.starter.web.pagemodel.PageHelper;
import com.taltatro.starter.web.wrapper.VciQueryWrapperForDO;
import com.taltatro.web.pageModel.BatchCBO;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Core object store access. CBOs are queried by business type name, by schema (a named query
 * template), by QT name or by plain SQL. Overloads add a PageHelper and then a list of attributes
 * to fetch. queryCount, queryCountBySql and queryCountByScheme mirror the query families. The
 * generic add, edit and delete methods take mapped objects or classes and return a BatchCBO.
 * persistenceBatch is the separate call that takes one; its checkTs flag, like the one on delete
 * and batchDelete, says whether to check the timestamp. checkTs returns true when the object may
 * be modified. The grid methods wrap the same queries in a DataGrid for the front end.
 */
public interface WebBoServiceI {

    /**
     * Literal ${...} placeholder token. Any template or code that holds the same text depends on
     * this exact spelling.
     */
    public static final String QUERY_FILTER_DATARIGHT = "${QUERY_FILTER_DATARIGHT}";

    /**
     * Literal ${...} placeholder token, like QUERY_FILTER_DATARIGHT. Changing the text breaks any
     * match on it.
     */
    public static final String QUERY_FILTER_SECRET = "${QUERY_FILTER_SECRET}";


    /**
     * 根据business item type创建Cbo
     *
     * @param typeName
     * @return
     */
    BusinessObject createCBOByBtmName(String typeName) throws VciBaseException;

    /**
     * 根据business item 查询CBO
     *
     * @param typeName
     * @param condition
     * @return
     */
    List<BusinessObject> queryCBO(String typeName, Map<String, String> condition) throws VciBaseException;

    /**
     * 根据业务对象查询CBO
     *
     * @param typeName
     * @param condition
     * @param pageHelper
     * @return
     * @throws VciBaseException
     */
    List<BusinessObject> queryCBO(String typeName, Map<String, String> condition, PageHelper pageHelper) throws VciBaseException;

    /**
     * 根据业务对象查询CBO
     *
     * @param typeName
     * @param condition
     * @param pageHelper
     * @param attributes
     * @return
     * @throws VciBaseException
     */
    List<BusinessObject> queryCBO(String typeName, Map<String, String> condition, PageHelper pageHelper, List<String> attributes) throws VciBaseException;

    /**
     * 根据pageHelper设置查询模板中的分页和排序条件
     *
     * @param qt
     * @param pageHelper
     */
    void setPageAndOrderToQT(QueryTemplate qt, PageHelper pageHelper);

    /**
     * 设置枚举显示值
     *
     * @param cbo            需要设置值的cbo
     * @param clo            需要设置值的clo
     * @param enumAttributes 需要设置的枚举字段集合
     * @throws VciBaseException
     */
    void queryEnumText(BusinessObject cbo, LinkObject clo, List<String> enumAttributes) throws VciBaseException;

    /**
     * 设置CLO属性值
     *
     * @param clo
     * @param attrName
     * @param attrValue
     */
    void setAttributeValueForClo(LinkObject clo, String attrName, String attrValue);

    /**
     * 根据Schema配置查询CBO.
     *
     * @param schemaName the schema name
     * @param condition  the condition
     * @param extraParams the extra params
     * @return the list
     * @throws VciBaseException the vci base exception
     */
    List<BusinessObject> queryCBOByScheme(String schemaName, Map<String, String> condition, Map<String, String> extraParams) throws VciBaseException;

    /**
     * 根据Schema配置查询CBO.
     *
     * @param schemaName the schema name
     * @param condition  the condition
     * @param extraParams the extra params
     * @return the list
     * @throws VciBaseException the vci base exception
     */
    List<BusinessObject> queryCBOByScheme(String schemaName, Map<String, String> condition, Map<String, String> extraParams, PageHelper pageHelper) throws VciBaseException;

    /**
     * 根据schema的名称获取QueryTemplate
     *
     * @param schemaName
     * @return
     */
    public QueryTemplate getQtByName(String schemaName, Map<String, String> schemaConditone) throws VciBaseException;

    /**
     * 根据Schema配置查询CBO.
     *
     * @param schemaName the schema name
     * @param condition  the condition
     * @param extraParams the extra params
     * @return the list
     * @throws VciBaseException the vci base exception
     */
    List<BusinessObject> queryCBOByScheme(String schemaName, Map<String, String> condition, Map<String, String> extraParams, PageHelper pageHelper, List<String> attributes) throws VciBaseException;


    /**
     * @param typeName
     * @param condition
     * @return
     */
    int queryCount(String typeName, Map<String, String> condition) throws VciBaseException;

    /**
     * 根据QT名称及条件查询对象总数
     *
     * @param qtName
     * @param condition
     * @return
     * @throws VciBaseException
     */
    int queryCountBySql(String qtName, Map<String, String> condition) throws VciBaseException;

    /**
     * 根据QT名称及条件查询对象总数
     *
     * @param schemaName
     * @param condition
     * @return
     * @throws VciBaseException
     */
    int queryCountByScheme(String schemaName, Map<String, String> condition, Map<String, String> extraParams) throws VciBaseException;


    /**
     * 根据class对象查询业务对象
     *
     * @param clazz     the class
     * @param condition condition
     * @return
     */
    int queryCount(Class clazz, Map<String, String> condition) throws VciBaseException;

    /**
     * 根据QueryTemplate 查询业务对象
     *
     * @param qtName    the query name
     * @param condition the sql condition
     * @return
     */
    List<BusinessObject> queryBySql(String qtName, Map<String, String> condition) throws VciBaseException;

    /**
     * 根据sql查询数据
     *
     * @param sql
     * @return
     * @throws VciBaseException
     */
    List<BusinessObject> queryByOnlySql(final String sql) throws VciBaseException;

    /**
     * 根据sql查询数据
     *
     * @param sql
     * @return
     * @throws VciBaseException
     */
    List<Map> queryByOnlySqlForMap(String sql) throws VciBaseException;

    /**
     * 根据sql查询数据
     *
     * @param sql
     * @return
     * @throws VciBaseException
     */
    <T> List<T> queryByOnlySqlForObj(String sql, Class<T> clazz) throws VciBaseException;

    /**
     * 根据QueryTemplate 查询业务对象，返回Map类型
     *
     * @param qtName
     * @param condition
     * @return
     * @throws VciBaseException
     */
    List<Map> queryBySqlForMap(String qtName, Map<String, String> condition) throws VciBaseException;

    /**
     * 根据QueryTemplate 查询业务对象，返回Map类型
     *
     * @param qtName
     * @param condition
     * @return
     * @throws VciBaseException
     */
    List<Map> queryBySqlForMap(String qtName, Map<String, String> condition, String[] keyValues) throws VciBaseException;

    /**
     * 根据业务对象查询
     *
     * @param clazz     the class
     * @param condition condition
     * @return
     * @throws VciBaseException
     */
    <T> List<T> queryObject(Class<T> clazz, Map<String, String> condition) throws VciBaseException;

    /**
     * 根据业务对象查询
     *
     * @param clazz      the class
     * @param condition  condition
     * @param pageHelper pageHelper
     * @return
     * @throws VciBaseException
     */
    <T> List<T> queryObject(Class<T> clazz, Map<String, String> condition, PageHelper pageHelper) throws VciBaseException;

    /**
     * 根据schema名称查询CBO，并转换成对象
     *
     * @param schemaName
     * @param clazz
     * @param condition
     * @param pageHelper
     * @param <T>
     * @return
     * @throws VciBaseException
     */
    <T> List<T> queryObjectByScheme(String schemaName, Class<T> clazz, Map<String, String> condition, PageHelper pageHelper) throws VciBaseException;

    /**
     * 根据schema名称查询CBO，并转换成对象
     *
     * @param schemaName
     * @param clazz
     * @param condition
     * @param pageHelper
     * @param <T>
     * @return
     * @throws VciBaseException
     */
    <T> List<T> queryObjectByScheme(String schemaName, Class<T> clazz, Map<String, String> condition, PageHelper pageHelper, Map<String, String> extraParams) throws VciBaseException;


    /**
     * 根据对象新增CBO
     *
     * @param bo increased objects
     * @return
     * @throws VciBaseException
     */
    <T> BatchCBO addSave(T bo) throws VciBaseException;


    /**
     * 根据对象新增CBO
     *
     * @param bos
     * @return
     * @throws VciBaseException
     */
    <T> BatchCBO batchAddSave(List<T> bos) throws VciBaseException;


    /**
     * 根据对象修改CBO
     *
     * @param bo editing objects
     * @return
     * @throws VciBaseException
     */
    <T> BatchCBO editSave(T bo) throws VciBaseException;


    /**
     * 根据对象修改CBO
     *
     * @param bos
     * @return
     * @throws VciBaseException
     */
    <T> BatchCBO batchEditSave(List<T> bos) throws VciBaseException;


    /**
     * 根据对象删除CBO
     *
     * @param bo       deleted objects
     * @param checkTs 是否检查时间戳
     * @return
     * @throws VciBaseException
     */
    <T> BatchCBO delete(T bo, boolean checkTs) throws VciBaseException;


    /**
     * 根据对象删除CBO
     *
     * @param bo
     * @return
     * @throws VciBaseException
     */
    <T> BatchCBO delete(T bo) throws VciBaseException;

    /**
     * 根据对象删除CBO
     *
     * @param bos      deleted objects
     * @param checkTs 是否检查时间戳
     * @return
     * @throws VciBaseException
     */
    <T> BatchCBO batchDelete(List<T> bos, boolean checkTs) throws VciBaseException;

    /**
     * 根据对象删除CBO
     *
     * @param bos deleted objects
     * @return BatchCBO
     * @throws VciBaseException
     */
    <T> BatchCBO batchDelete(List<T> bos) throws VciBaseException;

    /**
     * 根据条件删除cbo
     *
     * @param clazz
     * @param condition
     * @return
     * @throws VciBaseException
     */
    <T> BatchCBO deleteByCondition(Class<T> clazz, Map<String, String> condition) throws VciBaseException;

    /**
     * 根据cbo的名称加条件
     *
     * @param cboName
     * @param condition
     * @return
     * @throws VciBaseException
     */
    <T> BatchCBO deleteByCondition(String cboName, Map<String, String> condition) throws VciBaseException;

    /**
     * 根据sql来删除对象
     *
     * @param sql
     * @return
     * @throws VciBaseException
     */
    BatchCBO deleteBySql(String sql, Map<String, String> condition) throws VciBaseException;

    /**
     * 判断是否修改,返回true代表可以修改
     *
     * @param bo
     * @return
     * @throws VciBaseException
     */
    boolean checkTs(Object bo) throws VciBaseException;


    /**
     * 根据business item 查询CBO，生成前端Grid所需的对象
     *
     * @param typeName
     * @param condition
     * @return
     */
    DataGrid queryGridByBo(String typeName, Map<String, String> condition) throws VciBaseException;

    /**
     * 根据business item 查询CBO，生成前端Grid所需的对象
     *
     * @param typeName
     * @param condition
     * @return
     */
    DataGrid queryGridByBo(String typeName, Map<String, String> condition, PageHelper pageHelper) throws VciBaseException;

    /**
     * 根据business item 查询CBO，生成前端Grid所需的对象
     *
     * @param typeName
     * @param condition
     * @param pageHelper
     * @param attributes
     * @return
     * @throws VciBaseException
     */
    DataGrid queryGridByBo(String typeName, Map<String, String> condition, PageHelper pageHelper, List<String> attributes) throws VciBaseException;

    /**
     * 根据业务对象查询CBO生成前端Grid所需的对象
     *
     * @param typeName
     * @param condition
     * @return
     */
    DataGrid queryGridByScheme(String typeName, Map<String, String> condition) throws VciBaseException;

    /**
     * 根据Schema配置查询CBO.
     *
     * @param typeName the type name
     * @param condition  the condition
     * @param extraParams the extra params
     * @return the data grid by scheme
     * @throws VciBaseException the vci base exception
     */
    DataGrid queryGridByScheme(String typeName, Map<String, String> condition, Map<String, String> extraParams) throws VciBaseException;

    /**
     * 根据业务对象查询CBO生成前端Grid所需的对象
     *
     * @param schemaName
     * @param condition
     * @param pageHelper
     * @return
     */
    DataGrid queryGridByScheme(String schemaName, Map<String, String> condition, Map<String, String> extraParams, PageHelper pageHelper) throws VciBaseException;

    /**
     * 根据业务对象查询CBO生成前端Grid所需的对象
     *
     * @param schemaName
     * @param condition
     * @param pageHelper
     * @param attributes
     * @return
     */
    DataGrid queryGridByScheme(String schemaName, Map<String, String> condition, Map<String, String> extraParams, PageHelper pageHelper, List<String> attributes) throws VciBaseException;

    /**
     * 根据class查询VO和生成前端Grid所需的对象
     *
     * @param condition
     * @param clazz     the class
     * @return
     */
    DataGrid queryGridClass(Class clazz, Map<String, String> condition) throws VciBaseException;


    /**
     * 根据class查询VO和生成前端Grid所需的对象
     *
     * @param condition
     * @param clazz      the class
     * @param pageHelper
     * @return
     */
    DataGrid queryGridClass(Class clazz, Map<String, String> condition, PageHelper pageHelper) throws VciBaseException;

    /**
     * 根据Schema配置和Class查询对象转Grid形式返回.
     *
     * @param schemaName the schema name
     * @param clazz      the clazz
     * @param condition  the condition
     * @param extraParams the extra params
     * @return the data grid by scheme
     * @throws VciBaseException the vci base exception
     */
    DataGrid queryGridClassByScheme(String schemaName, Class clazz, Map<String, String> condition, Map<String, String> extraParams) throws VciBaseException;

    /**
     * 根据Schema配置和Class查询对象转Grid形式返回.
     *
     * @param schemaName the schema name
     * @param clazz      the clazz
     * @param condition  the condition
     * @param extraParams the extra params
     * @param pageHelper the page helper
     * @return the data grid by scheme
     * @throws VciBaseException the vci base exception
     */
    DataGrid queryGridClassByScheme(String schemaName, Class clazz, Map<String, String> condition, Map<String, String> extraParams, PageHelper pageHelper) throws VciBaseException;

    /**
     * 根据bo 转map
     *
     * @param bos
     * @return
     * @throws VciBaseException
     */
    List<Map> cbos2Map(List<BusinessObject> bos) throws VciBaseException;

    /**
     * 根据cbo 转map
     *
     * @param bo
     * @return
     * @throws VciBaseException
     */
    Map cbo2Map(BusinessObject bo) throws VciBaseException;

    /**
     * 根据map 转成cbos
     *
     * @param maps
     * @return
     * @throws VciBaseException
     */
    List<BusinessObject> map2Cbos(List<Map> maps) throws VciBaseException;


    /**
     * 根据map 转成 cbo
     *
     * @param map
     * @return
     * @throws VciBaseException
     */
    BusinessObject map2Cbo(Map map) throws VciBaseException;

    /**
     * 执行批次
     *
     * @param cboList
     * @throws VciBaseException
     */
    void persistenceBatch(BatchCBO cboList) throws VciBaseException;

    /**
     * 执行批次
     *
     * @param cboList
     * @param checkTs 是否check ts
     * @throws VciBaseException
     */
    void persistenceBatch(BatchCBO cboList, boolean checkTs) throws VciBaseException;

    /**
     * 根据查询条件获取
     *
     * @param condition
     * @return
     */
    Condition getConditionByMap(Map<String, String> condition);


    /**
     * 根据查询的属性名称查询对象对应的OID
     *
     * @param btmName
     * @param attName
     * @return
     */
    Map<String, String> queryOidByPropertie(String btmName, List<String> attName) throws VciBaseException;

    /**
     * 检查实体数据是否在表中存在
     *
     * @param vo
     * @param columnName
     * @param values
     * @return
     */
    boolean checkDataExsitByColumn(String vo, String columnName, Collection<String> values) throws VciBaseException;

    /**
     * 检查实体数据是否在表中存在
     *
     * @param vo
     * @param columnName
     * @param value
     * @return
     */
    boolean checkDataExsitByColumn(String vo, String columnName, String value) throws VciBaseException;

    /**
     * 根据Oid查询对象
     *
     * @param oid
     * @param clz
     * @return
     */
    public <T> T selectByOid(String oid, Class<T> clz) throws VciBaseException;

    /**
     * 根据Oid查询CBO
     *
     * @param oid
     * @param cboName
     * @return
     */
    public BusinessObject selectCBOByOid(String oid, String cboName) throws VciBaseException;

    /**
     * 根据oid集合查询
     *
     * @param oids
     * @param clazz
     * @return
     * @throws VciBaseException
     */
    <T> List<T> selectByOidCollection(Collection<String> oids, Class<T> clazz) throws VciBaseException;

    /**
     * 根据oid集合查询
     *
     * @param oids
     * @param cboName
     * @return
     * @throws VciBaseException
     */
    public List<BusinessObject> selectCBOByOidCollection(Collection<String> oids, String cboName) throws VciBaseException;


    /**
     * 根据查询包装器查询对象.
     *
     * @param <T>            the generic type
     * @param qw             the qw
     * @param classValueType the class value type
     * @return the list
     */
    public <T> List<T> selectByQueryWrapper(VciQueryWrapperForDO qw, Class<T> classValueType) throws VciBaseException;

    /**
     * 根据查询包装器统计对象数量.
     *
     * @param <T>            the generic type
     * @param qw             the qw
     * @param classValueType the class value type
     * @return the count
     */
    public <T> int countByQueryWrapper(VciQueryWrapperForDO qw, Class<T> classValueType) throws VciBaseException;

    /**
     * 属性是否不能编辑
     * @param attr
     * @return
     */
    default boolean checkUnAttrUnEdit(String attr){
        // Returns true when the attribute may not be edited. The literal is on the left, so a null
        // attr does not throw; it matches no branch and falls to false. Matching ignores case, so
        // "OID" and "Oid" also count.
        if("oid".equalsIgnoreCase(attr)){
            return true;
        } else if ("ts".equalsIgnoreCase(attr)){
            // ts is the timestamp that the checkTs flags on delete and persistenceBatch refer to.
            return true;
        } else if ("lastmodifier".equalsIgnoreCase(attr)){
            // The last-modifier, modify-time, create-time, check-in and check-out fields below are
            // all treated as system-maintained and locked.
            return true;
        }else if ("lastmodifytime".equalsIgnoreCase(attr)){
            return true;
        }else if ("createtime".equalsIgnoreCase(attr)){
            return true;
        }else if ("checkintime".equalsIgnoreCase(attr)){
            return true;
        }else if ("checkouttime".equalsIgnoreCase(attr)){
            return true;
        }else{
            // Every other name is editable, including names no type defines.
            return false;
        }
    }
}
