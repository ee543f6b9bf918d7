/*
 * Declares the business-object services the web layer calls to create, query, count, save and
 * delete business objects. Each lookup can be keyed by a type name space, a named query scheme,
 * raw SQL, an entity class or a query wrapper. Most query families are overload chains in which
 * each longer form adds a PageHelper and then a list of columns to select. Save and delete methods
 * return a BatchCBO, the same type persistenceBatch accepts. Helper methods convert between
 * BusinessObject and Map forms, and a default method tests attribute names against a fixed list of
 * system fields.
 */
package com.taltatro.web.service;

import com.taltatro.common.qt.object.Condition;
import com.taltatro.common.qt.object.QueryTemplate;
import com.taltatro.corba.omd.data.BusinessObject;
import com.taltatro.corba.omd.data.LinkObject;
import com.taltatro.pagemodel.BatchCBO;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.pagemodel.DataGrid;
import com.taltatro.starter.web.pagemodel.PageHelper;
import com.taltatro.starter.web.wrapper.VciQueryWrapperForDO;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Apart from checkUnAttrUnEdit, every method here is abstract, so all query and save behaviour
 * comes from the implementing class.
 */
public interface WebBoServiceI {
    /**
     * 指定权限规则的变量，后端替换，从业务视图和标准查询中来
     */
    public static final String QUERY_FILTER_DATARIGHT = "${QUERY_FILTER_DATARIGHT}";

    /**
     * Placeholder token written in the same ${...} form as QUERY_FILTER_DATARIGHT.
     */
    public static final String QUERY_FILTER_SECRET = "${QUERY_FILTER_SECRET}";

    /**
     * Returns a new BusinessObject for the given type name space; the argument names a type, not
     * an object id.
     */
    public BusinessObject createCBOByBtmName(String nameSpace) throws VciBaseException;

    /**
     * Shortest queryCBO form, with conditions only; the next two overloads add a PageHelper and
     * then a list of columns to select.
     */
    public List<BusinessObject> queryCBO(String btmNameSpace, Map<String, String> conditions)
            throws VciBaseException;

    public List<BusinessObject> queryCBO(String btmNameSpace, Map<String, String> conditions,
            PageHelper pageHelper) throws VciBaseException;

    /**
     * Fullest queryCBO form, taking conditions, paging and a column list together.
     */
    public List<BusinessObject> queryCBO(String btmNameSpace, Map<String, String> conditions,
            PageHelper pageHelper, List<String> selectColumns) throws VciBaseException;

    /**
     * Returns nothing and writes paging and ordering into qt itself, so it must run before qt is
     * used for a query.
     */
    public void setPageAndOrderToQT(QueryTemplate qt, PageHelper pageHelper);

    /**
     * Returns void, so any enum text it resolves must end up in bo or clo; enumAttrs lists which
     * attributes to handle.
     */
    public void queryEnumText(BusinessObject bo, LinkObject clo, List<String> enumAttrs)
            throws VciBaseException;

    public void setAttributeValueForClo(LinkObject clo, String name, String value);

    /**
     * Adds userDefinedMap, an Object-valued map that sits beside the String conditions; later
     * overloads add paging and then columns in the same order as queryCBO.
     */
    public List<BusinessObject> queryCBOByScheme(String btmNameSpace,
            Map<String, String> conditions, Map<String, Object> userDefinedMap)
            throws VciBaseException;

    public List<BusinessObject> queryCBOByScheme(String btmNameSpace,
            Map<String, String> conditions, Map<String, Object> userDefinedMap,
            PageHelper pageHelper) throws VciBaseException;

    /**
     * Returns the QueryTemplate itself, so a caller can adjust it, for example with
     * setPageAndOrderToQT, before running it.
     */
    public QueryTemplate getQtByName(String queryName, Map<String, Object> userDefinedMap)
            throws VciBaseException;

    public List<BusinessObject> queryCBOByScheme(String btmNameSpace,
            Map<String, String> conditions, Map<String, Object> userDefinedMap,
            PageHelper pageHelper, List<String> selectColumns) throws VciBaseException;

    /**
     * The result is an int, so a total above Integer.MAX_VALUE cannot be represented.
     */
    public int queryCount(String btmNameSpace, Map<String, String> conditions)
            throws VciBaseException;

    public int queryCountBySql(String btmNameSpace, Map<String, String> conditions)
            throws VciBaseException;

    /**
     * Count counterpart of queryCBOByScheme, taking the same kind of user-defined parameter map.
     */
    public int queryCountByScheme(String schemeNameSpace, Map<String, String> conditions,
            Map<String, Object> userDefinedParameters) throws VciBaseException;

    /**
     * Keyed by an entity class instead of a type name; the raw Class parameter accepts any class
     * at compile time.
     */
    public int queryCount(Class clazz, Map<String, String> conditions) throws VciBaseException;

    public List<BusinessObject> queryBySql(String sql, Map<String, String> conditions)
            throws VciBaseException;

    /**
     * The queryByOnlySql family takes SQL alone and differs only in result shape: BusinessObject,
     * raw Map, or instances of clazz.
     */
    public List<BusinessObject> queryByOnlySql(String sql) throws VciBaseException;

    public List<Map> queryByOnlySqlForMap(String sql) throws VciBaseException;

    public <T> List<T> queryByOnlySqlForObj(String sql, Class<T> clazz) throws VciBaseException;

    /**
     * Map-returning form of queryBySql; the next overload takes its columns as a String array,
     * unlike the List used elsewhere.
     */
    public List<Map> queryBySqlForMap(String sql, Map<String, String> conditions)
            throws VciBaseException;

    public List<Map> queryBySqlForMap(String sql, Map<String, String> conditions,
            String[] selectColumns) throws VciBaseException;

    /**
     * Entity-class query whose results come back typed as T; the next overload adds paging.
     */
    public <T> List<T> queryObject(Class<T> clazz, Map<String, String> conditions)
            throws VciBaseException;

    public <T> List<T> queryObject(Class<T> clazz, Map<String, String> conditions,
            PageHelper pageHelper) throws VciBaseException;

    /**
     * Combines a named scheme with entity mapping; the overload below also passes user-defined
     * parameters.
     */
    public <T> List<T> queryObjectByScheme(String queryName, Class<T> clazz,
            Map<String, String> conditions, PageHelper pageHelper) throws VciBaseException;

    <T> List<T> queryObjectByScheme(String queryName, Class<T> clazz,
            Map<String, String> conditions, PageHelper pageHelper,
            Map<String, Object> userDefinedParameters) throws VciBaseException;

    /**
     * Each save returns a BatchCBO that can be handed to persistenceBatch; the batch variants take
     * a List of entities.
     */
    public <T> BatchCBO addSave(T entity) throws VciBaseException;

    public <T> BatchCBO batchAddSave(List<T> entities) throws VciBaseException;

    public <T> BatchCBO editSave(T entity) throws VciBaseException;

    public <T> BatchCBO batchEditSave(List<T> entities) throws VciBaseException;

    /**
     * physicalDelete chooses between two delete modes; the overloads without the flag leave that
     * choice to the implementation.
     */
    public <T> BatchCBO delete(T entity, boolean physicalDelete) throws VciBaseException;

    public <T> BatchCBO delete(T entity) throws VciBaseException;

    public <T> BatchCBO batchDelete(List<T> entities, boolean physicalDelete)
            throws VciBaseException;

    public <T> BatchCBO batchDelete(List<T> entities) throws VciBaseException;

    /**
     * Deletes by conditions rather than by entity, keyed by class here and by type name in the
     * next overload.
     */
    public <T> BatchCBO deleteByCondition(Class<T> clazz, Map<String, String> conditions)
            throws VciBaseException;

    public <T> BatchCBO deleteByCondition(String btmName, Map<String, String> conditions)
            throws VciBaseException;

    /**
     * Delete driven by SQL that still returns a BatchCBO, like the other delete methods.
     */
    public BatchCBO deleteBySql(String sql, Map<String, String> conditions)
            throws VciBaseException;

    /**
     * Returns a boolean about the entity's ts value; ts is one of the fields checkUnAttrUnEdit
     * reports as not editable.
     */
    public boolean checkTs(Object entity) throws VciBaseException;

    /**
     * Grid queries follow the queryCBO overloads but return a DataGrid; each later form adds
     * PageHelper and then selectColumns.
     */
    public DataGrid queryGridByBo(String btmName, Map<String, String> params)
            throws VciBaseException;

    public DataGrid queryGridByBo(String btmName, Map<String, String> params, PageHelper pageHelper)
            throws VciBaseException;

    public DataGrid queryGridByBo(String btmName, Map<String, String> params, PageHelper pageHelper,
            List<String> selectColumns) throws VciBaseException;

    /**
     * The scheme grid overloads add, in order, user-defined parameters, paging and columns.
     */
    public DataGrid queryGridByScheme(String schemeName, Map<String, String> conditions)
            throws VciBaseException;

    public DataGrid queryGridByScheme(String schemeName, Map<String, String> conditions,
            Map<String, Object> userDefinedParameters) throws VciBaseException;

    public DataGrid queryGridByScheme(String schemeName, Map<String, String> conditions,
            Map<String, Object> userDefinedParameters, PageHelper pageHelper)
            throws VciBaseException;

    public DataGrid queryGridByScheme(String schemeName, Map<String, String> conditions,
            Map<String, Object> userDefinedParameters, PageHelper pageHelper,
            List<String> selectColumns) throws VciBaseException;

    /**
     * The raw Class type gives no compile-time link between clazz and the rows in the grid.
     */
    public DataGrid queryGridClass(Class clazz, Map<String, String> conditions)
            throws VciBaseException;

    public DataGrid queryGridClass(Class clazz, Map<String, String> conditions,
            PageHelper pageHelper) throws VciBaseException;

    /**
     * Puts a scheme name in front of the class-based grid query.
     */
    public DataGrid queryGridClassByScheme(String schemeName, Class clazz,
            Map<String, String> conditions, Map<String, Object> userDefinedParameters)
            throws VciBaseException;

    public DataGrid queryGridClassByScheme(String schemeName, Class clazz,
            Map<String, String> conditions, Map<String, Object> userDefinedParameters,
            PageHelper pageHelper) throws VciBaseException;

    /**
     * Converts between BusinessObject and Map in list and single-item forms; the raw Map type
     * leaves key and value types unchecked.
     */
    public List<Map> cbos2Map(List<BusinessObject> cbos) throws VciBaseException;

    public Map cbo2Map(BusinessObject cbo) throws VciBaseException;

    public List<BusinessObject> map2Cbos(List<Map> fields) throws VciBaseException;

    public BusinessObject map2Cbo(Map fields) throws VciBaseException;

    /**
     * Overload without verifyTs; the overload below makes the timestamp check explicit.
     */
    public void persistenceBatch(BatchCBO batch) throws VciBaseException;

    /**
     * @param batch
     * @param verifyTs true:验证TS false：不验证
     * @throws VciBaseException
     */
    public void persistenceBatch(BatchCBO batch, boolean verifyTs) throws VciBaseException;

    /**
     * 封装查询条件成Condition
     *
     * @param conditions
     */
    public Condition getConditionByMap(Map<String, String> conditions);

    /**
     * @Description: 根据属性查询oid值
     * 此处的属性指业务端的英文属性名不需要类型就能直接查询
     * 如 If 物料属性名为：物资名称=PartName,如果直接调用此方法 将会查询失败，应该调用另外一个重载方法，或者使用C++方法中转
     * @Param: [键值对 属性名-->属性值]
     * @return: java.util.Map<java.lang.String, java.lang.String>  属性名-->oid
     */
    public Map<String, String> queryOidByPropertie(String btmName,
            List<String> propertiesWithConditions) throws VciBaseException;

    /**
     * 根据表名、列名，查询数据是否存在
     *
     * @param tableName 表名
     * @param colName 列名
     * @param queryParams 要查询的值
     * @return {@link Boolean}
     */
    public boolean checkDataExsitByColumn(String tableName, String colName,
            Collection<String> queryParams) throws VciBaseException;

    /**
     * 根据表名、列名，查询数据是否存在
     *
     * @param tableName 表名
     * @param colName 列名
     * @param queryParam 要查询的值
     * @return boolean
     */
    public boolean checkDataExsitByColumn(String tableName, String colName, String queryParam)
            throws VciBaseException;

    /**
     * 根据主键oid查询实体
     * 此方法通过T获取到主表名称、主键名称、是否启用假删除（true false）、假删除标志名称、假删除标志值，拼接查询SQL，
     * 把查询数据转换为实体
     *
     * @param oid 主键
     * @param clz 查询对象实体
     * @return
     * @throws VciBaseException
     */
    public <T> T selectByOid(String oid, Class<T> clz) throws VciBaseException;

    /**
     * 根据主键oid查询业务对象
     *
     * @param oid       主键
     * @param btmName   业务类型
     * @return {@link BusinessObject}
     * @throws VciBaseException 异常信息
     */
    public BusinessObject selectCBOByOid(String oid, String btmName) throws VciBaseException;

    /**
     * 根据主键oid集合查询数据，返回clazz类型集合
     * 例如：String的oidList = "'1b6da0a3bed347e198706508f2705272','11111111111111111111'"，
     * 此方法通过Map获取到主表名称、主键名称、是否启用假删除（true false）、假删除标志字段、假删除标志字段值，拼接查询SQL，把查询数据转换为实体
     *
     * @param oidList 主键集合
     * @param clz     查询对象
     * @return {@link List<T>}
     * @throws VciBaseException 异常信息
     */
    public <T> List<T> selectByOidCollection(Collection<String> oidList, Class<T> clz)
            throws VciBaseException;

    /**
     * 根据主键oid集合查询业务对象
     *
     * @param oidList 主键集合
     * @param clz     业务类型
     * @return {@link List<BusinessObject>}
     * @throws VciBaseException 异常信息
     */
    public List<BusinessObject> selectCBOByOidCollection(Collection<String> oidList, String clz)
            throws VciBaseException;

    /**
     * Query paired with countByQueryWrapper below, which takes the same wrapper type and returns
     * the total instead.
     */
    public <T> List<T> selectByQueryWrapper(VciQueryWrapperForDO queryWrapper, Class<T> clz)
            throws VciBaseException;

    /**
     * 根据查询参数对象统计数据条数
     *
     * @param vciQueryWrapperForDO 查询参数对象
     * @param clz 查询对象
     * @return 数据条数
     * @throws VciBaseException 异常信息
     */
    public <T> int countByQueryWrapper(VciQueryWrapperForDO vciQueryWrapperForDO, Class<T> clz)
            throws VciBaseException;

    /**
     * 所有不能修改的字段
     */
    default boolean checkUnAttrUnEdit(String attrName) {
        // Case-insensitive match against nine fixed system field names, so "TS" or "ModifyTime"
        // give true and "name" gives false; a null attrName gives false, because each literal's
        // equalsIgnoreCase(null) returns false.
        return "oid".equalsIgnoreCase(attrName) ||
                "ts".equalsIgnoreCase(attrName) ||
                "lastmodifier".equalsIgnoreCase(attrName) ||
                "lastmodifytime".equalsIgnoreCase(attrName) ||
                "createtime".equalsIgnoreCase(attrName) ||
                "checkintime".equalsIgnoreCase(attrName) ||
                "checkouttime".equalsIgnoreCase(attrName) ||
                "modifier".equalsIgnoreCase(attrName) ||
                "modifytime".equalsIgnoreCase(attrName);
    }
}
