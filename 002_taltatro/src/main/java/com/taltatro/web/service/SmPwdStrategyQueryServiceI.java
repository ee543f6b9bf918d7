package com.taltatro.web.service;

import com.taltatro.corba.common.PLException;
import com.taltatro.dto.SmPasswordStrategyDTO;
import com.taltatro.frameworkcore.pagemodel.SmPasswordStrategyVO;
import com.taltatro.starter.web.pagemodel.DataGrid;
import com.taltatro.starter.web.pagemodel.PageHelper;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * 密码策略查询服务
 */
public interface SmPwdStrategyQueryServiceI {

	/**
	 * 获取默认的密码策略
	 * 
	 * @return
	 */
	public SmPasswordStrategyVO getPasswordStrategyVOByDefault();

	/**
	 * 功能描述：分页获取密码健壮策略列表
	 * 
	 * @param condition 查询条件
	 * @param pageReq 分页请求参数
	 * @return 密码健壮策略列表
	 * @throws Exception
	 * 
	 */
	public DataGrid<SmPasswordStrategyVO> refDataGrid(Map<String, String> condition, PageHelper pageReq)
			throws Exception;

	/**
	 * Batch lookup by strategy oid that returns a map keyed by oid, unlike the list lookups below.
	 */
	Map<String, SmPasswordStrategyVO> mapPasswordStrategyVOMapByOid(Collection<String> oids);

	/**
	 * Single-oid lookup; unlike the user-oid lookups, it declares no PLException.
	 */
	SmPasswordStrategyVO getPasswordStrategyVOByOid(String oid);

	/**
	 * Add, update and delete report success as a boolean and declare the broad Exception.
	 */
	boolean addPasswordStrateg(SmPasswordStrategyDTO pInfo) throws Exception;

	/**
	 * 功能描述:修改密码健壮策略信息
	 * 
	 * @param pInfo 密码健壮策略信息
	 * @throws Exception
	 * 
	 */
	public boolean updatePasswordStrateg(SmPasswordStrategyDTO pInfo) throws Exception;

	/**
	 * 功能描述:删除密码健壮策略对象
	 * 
	 * @param oids 密码健壮策略对象oid
	 * @return 是否删除成功
	 * @throws Exception
	 * 
	 */
	public boolean delPasswordStrateg(String[] oids) throws Exception;

	/**
	 * 按条件获取密码策略
	 * 
	 * @param condition 查询条件
	 * @return
	 */
	List<Map<String, String>> selectPwdStrategyMap(Map<String, String> condition) throws PLException;

	/**
	 * 保存用户的密码策略
	 * 
	 * @param uids
	 * @param strategyId
	 * @return
	 */
	public boolean saveUserPasswordStrateg(String[] uids, String strategyId) throws Exception;

	/**
	 * Takes user oids, while listSmPasswordStrategyVOByOids takes strategy oids; both return a
	 * flat list.
	 */
	List<SmPasswordStrategyVO> listSmPasswordStrategyVOByUserOids(Collection<String> userOids) throws PLException;

	List<SmPasswordStrategyVO> listSmPasswordStrategyVOByOids(Collection<String> oids) throws PLException;


	/**
	 * Single-user form of the user-oid lookups.
	 */
	public SmPasswordStrategyVO getPasswordStrategyVOByUserOid(String userOid) throws PLException;

	/**
	 * 获取所有用户的密码策略
	 * 
	 * @param userOids
	 * @return
	 */
	Map<String, SmPasswordStrategyVO> batchSmPwdStrategyByUserOids(Collection<String> userOids);
}
