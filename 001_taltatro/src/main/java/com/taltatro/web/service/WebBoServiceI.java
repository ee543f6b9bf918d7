package com.taltatro.web.service;

import com.taltatro.client.bof.ClientBusinessObject;
import com.taltatro.client.bof.ClientLinkObject;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.pagemodel.DataGrid;
import com.taltatro.starter.web.pagemodel.PageHelper;
import com.taltatro.starter.web.wrapper.VciQueryWrapperForDO;
import com.taltatro.web.pageModel.BatchCBO;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import plm.oq.objectQuery.common.Condition;
import plm.oq.objectQuery.common.QueryTemplate;

/**
 * 构件的web服务接口
 */
public interface WebBoServiceI {
    /**
     * Interface fields are implicitly public, static and final, so this token is one shared
     * constant. Any query text that embeds it must carry exactly these characters, including the
     * ${ } wrapper.
     */
    public static String QUERY_FILTER_DATARIGHT = "${QUERY_FILTER_DATARIGHT}";
    /**
     * A shared constant like the one above. Keep the two tokens distinct so that one can never be
     * mistaken for the other in the same text.
     */
    public static String QUERY_FILTER_SECRET = "${QUERY_FILTER_SECRET}";

	/**
	 * 根据业务类型名称，获取一个空的ClientBusinessObject
	 * @param btmName 业务类型名称
	 * @return 空的ClientBusinessObject
	 * @throws VciBaseException 符合别
	 */
	ClientBusinessObject createCBOByBtmName(String btmName) throws VciBaseException;

	/**
     * 根据业务类型名称和条件，查询出符合条件的CBO列表。
     * 所有的参数查询方式都为相等查询。所有的属性值都为String类型
	 * @param btmName 业务类型名称
	 * @param condition 条件
	 * @return 符合条件的CBO列表
	 * @throws VciBaseException 符合别
	 */
	List<ClientBusinessObject> queryCBO(String btmName , Map<String , String> condition) throws VciBaseException ;
	
	/**
     * 根据业务类型名称和查询条件以及分页参数，查询出符合条件的CBO列表。
     * 所有的参数查询方式都为相等查询。所有的属性值都为String类型
	 * @param btmName 业务类型名称
	 * @param condition 条件
     * @param pageHelper 分页参数
	 * @return 符合条件的CBO列表
	 * @throws VciBaseException 符合别
	 */
	List<ClientBusinessObject> queryCBO(String btmName , Map<String , String> condition , PageHelper pageHelper) throws VciBaseException ;

	/**
	 * 根据业务类型名称和查询条件以及分页参数，查询出符合条件的CBO列表。
	 * 所有的参数查询方式都为相等查询。所有的属性值都为String类型
	 *
	 * @param btmName      业务类型名称
	 * @param condition    条件
	 * @param pageHelper   分页参数
	 * @param noneAttrList 不需要查询的属性集合
	 * @return 符合条件的CBO列表
	 * @throws VciBaseException 符合别
	 */
	List<ClientBusinessObject> queryCBO(String btmName, Map<String, String> condition, PageHelper pageHelper, List<String> noneAttrList) throws VciBaseException;

    /**
     * The return type is void, so the page and order settings can only take effect by changing the
     * QueryTemplate passed in. Pass the template the query will actually run with.
     */
    public void setPageAndOrderToQT(QueryTemplate qt , PageHelper pageHelper);

	/**
	 * The return type is void, so any enum text this resolves can only reach the caller through
	 * the cbo or clo passed in.
	 */
	void queryEnumText(ClientBusinessObject cbo,ClientLinkObject clo, List<String> enumList) throws VciBaseException;

	/**
	 * Takes the same argument types as WebLoServiceI.setAttribute, whose default body is shown.
	 * That body matches names case-insensitively and stores new names upper-cased, so keep the two
	 * in step if either changes.
	 */
	void setAttributeValueForClo(ClientLinkObject clo,String attrName,String attrValue);

	/**
     * 根据查询模板名称和查询参数查询出符合条件的CBO列表
     * 与create配套
     * 如果参数是String类型 会给参数拼接单引号的
     * 如果参数有json 会从queryParam查询 如果查不到 会报错
	 * @param qtName  查询模板名称
	 * @param condition 参数
	 * @param queryParam 自定义的查询参数 值必须也是Map<String,String>格式
	 * @return 符合条件的CBO列表
	 * @throws VciBaseException 符合别
     * @apiNote 属性key 属性名称 可以是 类似TABLE_1_NAME的  用来查询租户库
	 */
    public List<ClientBusinessObject> queryCBOByScheme(String qtName, Map<String, String> condition,
                                                       Map<String, String> queryParam) throws VciBaseException;

    /**
     * 根据查询模板名称和查询参数以及分页参数查询出符合条件的CBO列表
     * 与create配套
     * 如果参数是String类型 会给参数拼接单引号的 因为模板框架中是不会给 :XXXX 加单引号的
     * @param qtName  查询模板名称
     * @param condition 参数
     * @param queryParam 自定义的查询参数 值必须也是Map<String,String>格式
     * @param pageHelper 分页参数
     * @return 符合条件的CBO列表
     * @throws VciBaseException 符合别
     * @apiNote 1.属性key 属性名称 可以是 类似TABLE_1_NAME的  用来查询租户库.
     * 2.返回结果必须是ClientBusinessObject 因为 运维系统查询出来的结果都是字符串 不确保是哪个表所以只能返回CBO
     */
    public List<ClientBusinessObject> queryCBOByScheme(String qtName, Map<String, String> condition, Map<String, String> queryParam, PageHelper pageHelper) throws VciBaseException;

    /**
     * 与create配套 生成service 查询模板list
     * @param qtName 自定义名称 不使用系统中预定义的名称 会在服务启动的时候创建
     * @param queryParam 自定义查询参数 Map<String,String> queryParam = new HashMap<>();
     * @throws VciBaseException 符合别
     */
    public QueryTemplate getQtByName(String qtName, Map<String, String> queryParam) throws VciBaseException;

    /**
     * 根据查询模板名称和查询参数以及分页参数查询出符合条件的CBO列表
     * 与create配套
     * 如果参数是String类型 会给参数拼接单引号的 因为模板框架中是不会给 :XXXX 加单引号的
     * @param qtName  查询模板名称
     * @param condition 参数
     * @param queryParam 自定义的查询参数 值必须也是Map<String,String>格式
     * @param pageHelper 分页参数
	 * @param noneAttrList 不需要查询的属性集合
     * @return 符合条件的CBO列表
     * @throws VciBaseException 符合别
     * @apiNote 1.属性key 属性名称 可以是 类似TABLE_1_NAME的  用来查询租户库.
     * 2.返回结果必须是ClientBusinessObject 因为 运维系统查询出来的结果都是字符串 不确保是哪个表所以只能返回CBO
     */
    public List<ClientBusinessObject> queryCBOByScheme(String qtName, Map<String, String> condition, Map<String, String> queryParam, PageHelper pageHelper, List<String> noneAttrList) throws VciBaseException;

	/**
	 *  根据业务类型名称，获取此类型对应的数据数量
	 * ，所有的参数查询方式都为相等查询。所有的属性值都为String类型
	 * @param btmName 业务类型名称
	 * @param condition 条件
	 * @return 数据数量
	 * @throws VciBaseException 符合别
	 */
	int queryCount(String btmName, Map<String, String> condition)
			throws VciBaseException;

	/**
	 *  根据sql语句，获取此类型对应的数据数量
	 * ，所有的参数查询方式都为相等查询。所有的属性值都为String类型
	 * @param sql 语句
	 * @param condition 条件
	 * @return 数据数量
	 * @throws VciBaseException 符合别
	 */
	int queryCountBySql(String sql, Map<String, String> condition)
			throws VciBaseException;

    /**
     *  根据查询模板名称，获取此类型对应的数据数量
     * ，所有的参数查询方式都为相等查询。所有的属性值都为String类型
     * @param qtName 查询模板名称
     * @param condition 条件
     * @param queryParam 自定义的查询参数 值必须也是Map<String,String>格式
     * @return 数据数量
     * @throws VciBaseException 符合别
     */
    int queryCountByScheme(String qtName, Map<String, String> condition,
                            Map<String, String> queryParam) throws VciBaseException;

	/**
	 * 根据查询条件查询出数据条数
	 * 与create配套 生成service 查询模板list
	 * @param clazz 实体类的类型
	 * @param condition map 类型的 查询条件
	 * @throws VciBaseException
	 */
	int queryCount(Class clazz , Map<String , String> condition) throws  VciBaseException;

    /**
     *  根据sql语句，获取此sql语句的结果
     * ，所有的参数查询方式都为相等查询。所有的属性值都为String类型
     * @param sql 语句
     * @param condition 条件
     * @return 此sql语句的结果
     * @throws VciBaseException 符合别
     * 如果sql 查询 result 的列包含 OID 那本方法就可以正常使用
     */
    List<ClientBusinessObject> queryBySql(String sql, Map<String,String> condition)
            throws VciBaseException;

	/**
	 * 简单sql查询，调用该方式之前，请仔细考虑查询语句（谨防注入）。或使用：queryByOnlySqlForMap
	 *
	 * @param sql sql语句
	 * @return 此sql语句的结果
	 * @throws VciBaseException 符合别
	 */
	List<ClientBusinessObject> queryByOnlySql(String sql) throws VciBaseException;

	/**
	 * 与queryByOnlySql的区别，返回map列表而不是cbo
	 *
	 * @param sql sql语句
	 * @return map列表
	 * @throws VciBaseException
	 */
	List<Map> queryByOnlySqlForMap(String sql) throws VciBaseException;

	/**
	 * 简单sql查询，返回对象列表
	 * @param sql sql语句
	 * @return 此sql语句的结果
	 * @throws VciBaseException 符合别
	 */
	<T> List<T> queryByOnlySqlForObj(String sql, Class<T> clazz) throws VciBaseException;

	/**
	 * 根据自定义sql语句，返回map列表
	 * @param sql 自定义Sql语句
	 * @param condition 参数
	 * @return map列表
	 * @throws VciBaseException
	 */
	List<Map> queryBySqlForMap(String sql , Map<String , String> condition) throws  VciBaseException;

	/**
	 * 根据自定义sql语句，返回map列表
	 * @param sql 自定义Sql语句
	 * @param condition 参数
	 * @param keys 需要返回的Key参数，大写
	 * @return map列表
	 * @throws VciBaseException
	 */
	List<Map> queryBySqlForMap(String sql , Map<String , String> condition,String[] keys) throws  VciBaseException;

	/**
	 * 根据查询条件查询对象列表
	 * 与create配套 生成service 查询模板list
	 * @param clazz 实体类的类型
	 * @param condition map 类型的 查询条件
	 * @return 符合条件的对象集合
	 * @throws VciBaseException
	 */
	public <T> List<T> queryObject(Class<T> clazz , Map<String , String> condition) throws  VciBaseException;

	/**
	 * 根据查询条件查询对象列表
	 * 与create配套 生成service 查询模板list
	 * @param clazz 实体类的类型
	 * @param condition map 类型的 查询条件
	 * @param pageHelper 分页参数
	 * @return 符合条件的对象集合
	 * @throws VciBaseException
	 */
	public <T> List<T> queryObject(Class<T> clazz , Map<String , String> condition , PageHelper pageHelper) throws  VciBaseException;

    /**
     * 根据查询条件查询对象列表
     * 与create配套 生成service 查询模板list
     * @param qtName  查询参数对应的查询模板名称
     * @param clazz 实体类的类型
     * @param condition map 类型的 查询条件 key为属性名称  value为属性值(String类型)
     * @param pageHelper 分页参数
     * @return 符合条件的对象集合
     * @throws VciBaseException
     */
    public <T>  List<T> queryObjectByScheme(String qtName, Class<T> clazz , Map<String , String> condition , PageHelper pageHelper) throws VciBaseException;

    /**
     * 根据查询条件查询对象列表 运维所写的 可不给分页参数
     * 与create配套 生成 service 查询模板list
     * @param qtName  查询参数对应的查询模板名称
     * @param clazz 实体类的类型
     * @param condition map 类型的 查询条件 key为属性名称  value为属性值(String类型)
     * @param pageHelper 分页参数
     * @param queryParam 自定义的查询参数 值必须也是Map<String,String>格式 运维所写的插入sql时候的字段名称可不用和 clazz的属性名称一致，可以是 类似TABLE_1_NAME的
     * @return 符合条件的对象集合
     * @throws VciBaseException
     * @apiNote 查询参数中自定义的TABLE_NAME 必须是BOM中存在的表名前缀
     */
    public <T>  List<T> queryObjectByScheme(String qtName, Class<T> clazz , Map<String , String> condition , PageHelper pageHelper , Map<String , String> queryParam) throws VciBaseException;

	/**
	 * 不使用代理，仅新增主表（多租户）
	 * @param obj cbo对象
	 * @return 新增结果集
	 * @throws VciBaseException
	 */
	public <T> BatchCBO addSave(T obj) throws VciBaseException;


	/**
	 * 同上，多个
	 * @param obj List cbo对象集合
	 * @return 新增结果集
	 * @throws VciBaseException
	 */
	public <T>  BatchCBO batchAddSave(List<T> obj) throws VciBaseException;

	/**
	 * 不使用代理，仅编辑主表（多租户）
	 * @param obj cbo对象
	 * @return 编辑结果
	 * @throws VciBaseException
	 */
	public <T> BatchCBO editSave(T obj) throws VciBaseException;


	/**
	 * 同上，多个
	 * @param obj List cbo对象集合
	 * @return 编辑结果
	 * @throws VciBaseException
	 */
	public <T>  BatchCBO batchEditSave(List<T> obj) throws VciBaseException;


	/**
	 * 删除CBO实体中对应的数据
	 * @param obj 被删除的对象
	 * @param logicDelete true 表示逻辑删除 主要是删除业务类型对象的 生命周期信息 这个删除是删除对象本身信息 单独删除一个表建议用下面的
	 * @return 返回结果
	 * @throws VciBaseException
	 */
	public <T>  BatchCBO delete(T obj , boolean logicDelete) throws VciBaseException ;

	/**
	 * Overload without the logicDelete flag. Which mode it uses is not fixed by this signature, so
	 * callers that need a specific mode should call the two-argument form.
	 */
	public <T>  BatchCBO delete(T obj) throws VciBaseException ;

	/**
	 * 批量删除CBO实体中对应的数据
	 * @param obj 被删除的对象
	 * @param logicDelete true 表示逻辑删除 主要是删除业务类型对象的 生命周期信息 这个删除是删除对象本身信息 单独删除一个表建议用下面的
	 * @return 返回结果
	 * @throws VciBaseException
	 */
	public <T>  BatchCBO batchDelete(List<T> obj , boolean logicDelete) throws VciBaseException ;

	/**
	 * Overload without the logicDelete flag, like delete(T). Pass the flag explicitly when the
	 * delete mode matters.
	 */
	public <T>  BatchCBO batchDelete(List<T> obj) throws VciBaseException ;

	/**
	 * 根据实体类型，删除对应数据
	 * @param clazz 实体类型
	 * @param condition 查询参数
	 * @throws VciBaseException 符合别
	 */
	public <T> BatchCBO deleteByCondition(Class<T> clazz , Map<String , String> condition) throws VciBaseException ;

	/**
	 * 根据实体类型名称，删除对应数据
	 * @param qtName 实体类型名称
	 * @param condition 查询参数
	 * @throws VciBaseException 符合别
	 */
	public <T> BatchCBO deleteByCondition(String qtName , Map<String , String> condition) throws VciBaseException ;



	/**
	 * 根据sql中的条件删除数据
	 * 主表和子表都能删除
	 * @param sql delete sql语句
	 * @param condition 查询参数
	 * @throws VciBaseException
	 */
	public BatchCBO deleteBySql(String sql , Map<String ,String> condition) throws VciBaseException ;

	/**
	 * 删除前的时间校验
	 * @param obj cbo 对象
	 * @throws VciBaseException
	 * 如果已经修改 提示真的要删除么 点击确定 刷新目录表同时也删除服务器上的文件
	 */
	public boolean checkTs(Object obj) throws VciBaseException ;

	/**
     * 根据qtName模板  ，查询符合条件的数据
     * 与create配套 生成service 查询模板list
	 * @param qtName
	 * @param condition
	 * @return 结果包装成dataGrid的数据集合
	 * @throws VciBaseException
	 */
	public DataGrid queryGridByBo(String qtName , Map<String , String> condition) throws VciBaseException;

	/**
     * 根据qtName模板  ，查询符合条件的数据
     * 与create配套 生成service 查询模板list
	 * @param qtName
	 * @param condition
	 * @param pageHelper 分页固定参数值
	 *                        QtPageParameter pageParameter = new QtPageParameter();
     *                        //dataGrid固定传参
     *                        pageParameter.setPage(pageHelper.getPage()); //页码
     *                        pageParameter.setRows(pageHelper.getRows()); //每页条数
     *                        pageParameter.setType("J");
     *                        pageParameter.setExtraCondition("");
     *                        pageParameter.setFilterCondition("");
     *                        pageParameter.setOffSet("0");
     *                        pageParameter.setPageTurnDirection(pagination.PAGE_DIRECTION_FORWARD);
	 * @return 结果包装成dataGrid的数据集合
	 * @throws VciBaseException
	 */
	public DataGrid queryGridByBo(String qtName , Map<String , String> condition , PageHelper pageHelper) throws VciBaseException;

	/**
	 * 根据qtName模板，查询符合条件的数据
	 * 与create配套 生成service 查询模板list
	 * @param qtName
	 * @param condition
	 * @param pageHelper 分页固定参数值
	 *                        QtPageParameter pageParameter = new QtPageParameter();
	 *                        //dataGrid固定传参
	 *                        pageParameter.setPage(pageHelper.getPage()); //页码
	 *                        pageParameter.setRows(pageHelper.getRows()); //每页条数
	 *                        pageParameter.setType("J");
	 *                        pageParameter.setExtraCondition("");
	 *                        pageParameter.setFilterCondition("");
	 *                        pageParameter.setOffSet("0");
	 *                        pageParameter.setPageTurnDirection(pagination.PAGE_DIRECTION_FORWARD);
	 * @param noneAttrList 不需要查询的属性集合
	 * @return 结果包装成dataGrid的数据集合
	 * @throws VciBaseException
	 */
	public DataGrid queryGridByBo(String qtName, Map<String, String> condition, PageHelper pageHelper, List<String> noneAttrList) throws VciBaseException;

	/**
	 * 根据qtName模板  ，查询符合条件的数据
	 * @param qtName  查询参数对应的查询模板名称
	 * @param condition 条件
	 * @return 结果包装成dataGrid的数据集合
	 * @throws VciBaseException
	 */
	public DataGrid queryGridByScheme(String qtName, Map<String, String> condition) throws VciBaseException;

    /**
     * 根据qtName模板  ，查询符合条件的数据
     * 与create配套 生成service 查询模板list
     * @param qtName  查询参数对应的查询模板名称
     * @param condition 条件
	 * @param queryParam 自定义的查询参数 值必须也是Map<String,String>格式 运维所写的插入sql时候的字段名称可不用和 clazz的属性名称一致，可以是 类似TABLE_1_NAME的
	 *	          Map<String , String> queryParam = new HashMap<>();
	 *                 String qtTable = "TABLE_1_NAME"; //TABLE_1_NAME 必须是BOM中存在的表名前缀
	 *                	String qtName = "TABLE_1_NAME"; //带表名前缀
	 * 				String qtAlias = xxx;// 别名
     * @return 结果包装成dataGrid的数据集合
     * @throws VciBaseException
     */
	public DataGrid queryGridByScheme(String qtName, Map<String, String> condition, Map<String, String> queryParam) throws VciBaseException;

    /**
     * 根据qtName模板  ，查询符合条件的数据
     * 与create配套 生成service 查询模板list
     * @param qtName  查询参数对应的查询模板名称
     * @param condition 条件
     * @param queryParam 自定义的查询参数 值必须也是Map<String,String>格式 运维所写的插入sql时候的字段名称可不用和 clazz的属性名称一致，可以是 类似TABLE_1_NAME的
	 *	          Map<String , String> queryParam = new HashMap<>();
	 *        String qtTable = "TABLE_1_NAME"; //TABLE_1_NAME 必须是BOM中存在的表名前缀
	 *        String qtName = "TABLE_1_NAME"; //带表名前缀
	 * 		String qtAlias = xxx;// 别名
     * pageHelper 分页固定参数值
	 *	                        QtPageParameter pageParameter = new QtPageParameter();
	 *                        //dataGrid固定传参
	 *                        pageParameter.setPage(pageHelper.getPage()); //页码
	 *                        pageParameter.setRows(pageHelper.getRows()); //每页条数
	 *                        pageParameter.setType("J");
	 *                        pageParameter.setExtraCondition("");
	 *                        pageParameter.setFilterCondition("");
	 *                        pageParameter.setOffSet("0");
	 *                        pageParameter.setPageTurnDirection(pagination.PAGE_DIRECTION_FORWARD);
     * @return 结果包装成dataGrid的数据集合
     * @throws VciBaseException
     */
	public DataGrid queryGridByScheme(String qtName, Map<String, String> condition, Map<String, String> queryParam, PageHelper pageHelper) throws VciBaseException;

	/**
	 * 根据qtName模板  ，查询符合条件的数据
	 * 与create配套 生成service 查询模板list
	 * @param qtName  查询参数对应的查询模板名称
	 * @param condition 条件
	 * @param queryParam 自定义的查询参数 值必须也是Map<String,String>格式 运维所写的插入sql时候的字段名称可不用和 clazz的属性名称一致，可以是 类似TABLE_1_NAME的
	 *	          Map<String , String> queryParam = new HashMap<>();
	 *        String qtTable = "TABLE_1_NAME"; //TABLE_1_NAME 必须是BOM中存在的表名前缀
	 *        String qtName = "TABLE_1_NAME"; //带表名前缀
	 * 		String qtAlias = xxx;// 别名
	 * @param pageHelper 分页固定参数值
	 *	                        QtPageParameter pageParameter = new QtPageParameter();
	 *                        //dataGrid固定传参
	 *                        pageParameter.setPage(pageHelper.getPage()); //页码
	 *                        pageParameter.setRows(pageHelper.getRows()); //每页条数
	 *                        pageParameter.setType("J");
	 *                        pageParameter.setExtraCondition("");
	 *                        pageParameter.setFilterCondition("");
	 *                        pageParameter.setOffSet("0");
	 *                        pageParameter.setPageTurnDirection(pagination.PAGE_DIRECTION_FORWARD);
	 * @param noneAttrList 不需要查询的属性集合
	 * @return 结果包装成dataGrid的数据集合
	 * @throws VciBaseException
	 */
	public DataGrid queryGridByScheme(String qtName, Map<String, String> condition, Map<String, String> queryParam, PageHelper pageHelper, List<String> noneAttrList) throws VciBaseException;

	/**
	 * 根据class类型，查询数据
	 * 与create配套 生成service 查询模板list
	 * @param clazz 实体类型的class
	 * @param condition 查询条件
	 * @return 结果包装成dataGrid的数据集合
	 * @throws VciBaseException
	 */
	public DataGrid queryGridClass(Class clazz , Map<String , String> condition) throws VciBaseException;

	/**
	 * 根据class类型，查询数据
	 * 与create配套 生成service 查询模板list
	 * @param clazz 实体类型的class
	 * @param condition 查询条件
	 * @param pageHelper 参数固定传 规范中generatorConfig.xml中所配置的参数
	 * @return 结果包装成dataGrid的数据集合
	 * @throws VciBaseException
	 */
	public DataGrid queryGridClass(Class clazz , Map<String , String> condition , PageHelper pageHelper) throws VciBaseException;

	/**
     * 根据业务类型，查询数据
     * 与create配套 生成service 查询模板list
	 * @param qtName 模板名称
	 * @param clazz 第一步配置的 实体类型的class  因为租户库表名不一样 所以会获取到对应的类型
     *   如在generatorConfig.xml中的 sisaTableColumn的selectByOid 生成的方法为
     *   selectByOid(String oid,Class targetClazz)
	 * @param condition 查询条件
	 * @param queryParam 自定义的查询参数 值必须也是Map<String,String>格式 运维所写的插入sql时候的字段名称可不用和 clazz的属性名称一致，可以是 类似TABLE_1_NAME的
	 *	          Map<String , String> queryParam = new HashMap<>();
	 *        String qtTable = "TABLE_1_NAME"; //TABLE_1_NAME 必须是BOM中存在的表名前缀
	 *        String qtName = "TABLE_1_NAME"; //带表名前缀
	 * 		String qtAlias = xxx;// 别名
	 * @return 结果包装成dataGrid的数据集合
	 * @throws VciBaseException
	 */
	public DataGrid queryGridClassByScheme(String qtName, Class clazz , Map<String , String> condition, Map<String , String> queryParam) throws VciBaseException;

    /**
     * 根据业务类型，查询数据
     * 与create配套 生成service 查询模板list
     * @param qtName 模板名称
	 * @param clazz 第一步配置的 实体类型的class  因为租户库表名不一样 所以会获取到对应的类型
     *   如在generatorConfig.xml中的 sisaTableColumn的selectByOid 生成的方法为
     *   selectByOid(String oid,Class targetClazz)
     * @param condition 查询条件
	 * @param queryParam 自定义的查询参数 值必须也是Map<String,String>格式 运维所写的插入sql时候的字段名称可不用和 clazz的属性名称一致，可以是 类似TABLE_1_NAME的
	 *	          Map<String , String> queryParam = new HashMap<>();
	 *        String qtTable = "TABLE_1_NAME"; //TABLE_1_NAME 必须是BOM中存在的表名前缀
	 *        String qtName = "TABLE_1_NAME"; //带表名前缀
	 * 		String qtAlias = xxx;// 别名
     * @param pageHelper 分页固定参数值
	 *	                        QtPageParameter pageParameter = new QtPageParameter();
	 *                        //dataGrid固定传参
	 *                        pageParameter.setPage(pageHelper.getPage()); //页码
	 *                        pageParameter.setRows(pageHelper.getRows()); //每页条数
	 *                        pageParameter.setType("J");
	 *                        pageParameter.setExtraCondition("");
	 *                        pageParameter.setFilterCondition("");
	 *                        pageParameter.setOffSet("0");
	 *                        pageParameter.setPageTurnDirection(pagination.PAGE_DIRECTION_FORWARD);
     * @return 结果包装成dataGrid的数据集合
     * @throws VciBaseException
     */

    public DataGrid queryGridClassByScheme(String qtName, Class clazz , Map<String , String> condition, Map<String , String> queryParam, PageHelper pageHelper) throws VciBaseException;


	/**
	 * CBO2Map的List
	 * @param cboList cbo列表
	 * @return map列表
	 * @throws VciBaseException
	 */
	public List<Map> cbos2Map(List<ClientBusinessObject> cboList) throws VciBaseException ;

	/**
	 * CBO2Map
	 * @param cbo clientbusinessObject
	 * @return map列表
	 * @throws VciBaseException
	 */
	public Map cbo2Map(ClientBusinessObject cbo) throws  VciBaseException ;


	/**
     * Map2Cbo的List
	 * @param mapList map列表
	 * @return cbo列表
	 * @throws VciBaseException
	 */
	public List<ClientBusinessObject> map2Cbos(List<Map> mapList) throws VciBaseException ;

	/**
     * Map2Cbo
	 * @param map map
	 * @return clientbusinessObject
	 * @throws VciBaseException
	 */
	public ClientBusinessObject map2Cbo(Map map) throws  VciBaseException;

	/**
	 * 持久化保存打包的数据
	 * @param batchCBO 打包的cbo 参数
	 * @throws VciBaseException
	 */
	void persistenceBatch(BatchCBO batchCBO)
			throws VciBaseException;
	/**
	 * 校验oid对应数据是否已修改，默认校验true
	 * @param batchCBO 打包的cbo 参数
	 * @param isCheck 是否校验
	 * @throws VciBaseException
	 */
	void persistenceBatch(BatchCBO batchCBO, boolean isCheck)
			throws VciBaseException;

	/**
	 * 根据key value生成condition
	 * @param conditionMap
	 * @return
	 */
	public Condition getConditionByMap(Map<String, String> conditionMap);

     /**
     * 传入属性名以及属性值集合（目前只写了oid）
     *
     * @param propName
     * @param oids
     * @return
	 * @throws VciBaseException
     */
    public Map<String, String> queryOidByPropertie(String propName, List<String> oids) throws VciBaseException;

	/**
	 * 根据多个属性值判断数据是否存在
	 * @param boName 表的业务类型名称
	 * @param columns oid字段名
	 * @param value oid字段值
	 * @return
	 * @throws VciBaseException
	 */
	boolean checkDataExsitByColumn(String boName, String columns,Collection<String> value) throws VciBaseException;

	/**
	 * 根据属性值判断数据是否存在
	 * @param boName 表的业务类型名称
	 * @param columns oid字段名
	 * @param value oid字段值
	 * @return
	 * @throws VciBaseException
	 */
	boolean checkDataExsitByColumn(String boName, String columns,String value) throws VciBaseException;

	/**
	 * 根据oid查询CBO
	 * @param oid oid字段值
	 * @param clazz 实体class
	 * @param <T> 泛型
	 * @return T
	 * @throws VciBaseException
	 */
	<T> T selectByOid(String oid, Class<T> clazz) throws VciBaseException;

	/**
	 * 根据oid查询CBO
	 * @param oid oid字段值
	 * @param boName 实体名称
	 * @return CBO
	 * @throws VciBaseException
	 */
	ClientBusinessObject selectCBOByOid(String oid, String boName) throws VciBaseException;

	/**
	 * 根据多个oid查询CBO
	 * @param oids oid字段值
	 * @param clazz 实体class
	 * @param <T>
	 * @return
	 * @throws VciBaseException
	 */
	<T> List<T> selectByOidCollection(Collection<String> oids, Class<T> clazz) throws VciBaseException;

	/**
	 * 根据多个oid查询CBO
	 * @param oids oid字段值
	 * @param boName 实体名称
	 * @return
	 * @throws VciBaseException
	 */
	List<ClientBusinessObject> selectCBOByOidCollection(Collection<String> oids, String boName) throws VciBaseException;


	/**
	 *  查询实体清单
	 * @param queryWrapper 查询条件
	 * @param clazz 实体class
	 * @param <T> 实体泛型
	 * @return List
	 * @throws VciBaseException 符合别
	 */
	<T> List<T> selectByQueryWrapper(VciQueryWrapperForDO queryWrapper, Class<T> clazz) throws VciBaseException;

	/**
	 *  查询实体数量
	 * @param queryWrapper 查询条件
	 * @param clazz 实体class
	 * @param <T> 实体泛型
	 * @return List
	 * @throws VciBaseException 符合别
	 */
	<T> int countByQueryWrapper(VciQueryWrapperForDO queryWrapper, Class<T> clazz) throws VciBaseException;

	/**
	 * 不可编辑属性名称校验
	 * @param attrName 属性名称
	 * @return true：无法编辑 false：可以编辑
	 */
	default boolean checkUnAttrUnEdit(String attrName) {
		// The match ignores case, so "OID", "Ts" and "LastModifyTime" all count as read-only while
		// "name" does not. A null attrName is safe here, because equalsIgnoreCase(null) returns
		// false. To make another system field read-only, add a clause to this list.
		if ("oid".equalsIgnoreCase(attrName) ||
				"ts".equalsIgnoreCase(attrName) ||
				"lastmodifier".equalsIgnoreCase(attrName) ||
				"lastmodifytime".equalsIgnoreCase(attrName) ||
				"createtime".equalsIgnoreCase(attrName) ||
				"checkintime".equalsIgnoreCase(attrName)||
				"checkouttime".equalsIgnoreCase(attrName)
		) {
			// Any one of the seven names is enough to make the attribute read-only.
			return true;
		}
		// Every other name, including an empty string or null, is treated as editable.
		return false;
	}
}
