/*
 * Defines the service contract for querying and maintaining password security strategies; all
 * behaviour lives in implementations. Strategies are looked up singly, by collections of strategy
 * oids or user oids, or as the system default. A paged DataGrid feeds list views and a list of
 * string maps feeds drop-downs. Write methods add, update or delete strategies and assign one
 * strategy oid to many users, reporting the outcome as a boolean.
 */
package com.taltatro.frameworkcore.compatibility;

import com.taltatro.corba.common.PLException;
import com.taltatro.dto.SmPasswordStrategyDTO;
import com.taltatro.pagemodel.SmPasswordStrategyVO;
import com.taltatro.starter.web.pagemodel.DataGrid;
import com.taltatro.starter.web.pagemodel.PageHelper;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * SmPwdStrategyQueryController passes its request parameter arrays straight into
 * saveUserPasswordStrateg and delPasswordStrateg. It turns a false return into a fail result with
 * a fixed message, and a thrown PLException into a fail result carrying the cause.
 */
public interface SmPwdStrategyQueryServiceI {
    /**
     * 获取系统默认密码安全策略
     */
    public SmPasswordStrategyVO getPasswordStrategyVOByDefault();

    /**
     * 密码安全策略列表数据
     */
    public DataGrid<SmPasswordStrategyVO> refDataGrid(Map<String, String> conditionMap, PageHelper pageHelper) throws PLException;

    /**
     * 密码安全策略下拉列表数据
     */
    public List<Map<String, String>> selectPwdStrategyMap(Map<String, String> conditionMap) throws PLException;

    /**
     * 为用户设置密码安全策略
     */
    public boolean saveUserPasswordStrateg(String[] userOids, String strategyOid) throws PLException;

    /**
     * 新增密码安全策略
     */
    public boolean addPasswordStrateg(SmPasswordStrategyDTO smPasswordStrategyDTO) throws PLException;

    /**
     * 修改密码安全策略
     */
    public boolean updatePasswordStrateg(SmPasswordStrategyDTO smPasswordStrategyDTO) throws PLException;

    /**
     * 删除密码安全策略
     */
    public boolean delPasswordStrateg(String[] strategyOids) throws PLException;

    /**
     * 用于查询用户的密码安全策略角色集合的Map
     */
    public Map<String, SmPasswordStrategyVO> mapPasswordStrategyVOMapByOid(Collection<String> userOids);

    /**
     * 获取密码策略
     */
    public SmPasswordStrategyVO getPasswordStrategyVOByOid(String oid);

    /**
     * 获取用户密码策略
     */
    public SmPasswordStrategyVO getPasswordStrategyVOByUserOid(String oid) throws PLException;

    /**
     * 根据用户oid获取密码策略
     */
    public List<SmPasswordStrategyVO> listSmPasswordStrategyVOByUserOids(Collection<String> oids) throws PLException;


    /**
     * 根据oid获取密码策略
     */
    public List<SmPasswordStrategyVO> listSmPasswordStrategyVOByOids(Collection<String> oids) throws PLException;

    /**
     * 根据用户主键获取密码安全策略，以key-values形式存放，key为用户主键
     */
    Map<String, SmPasswordStrategyVO> batchSmPwdStrategyByUserOids(Collection<String> userOids);
}
