/*
 * Declares password strategy lookups: a system default, a single strategy looked up by user oid or
 * by oid, and batch forms that return maps of SmPasswordStrategyVO.
 */
package com.taltatro.web.service;

import com.taltatro.corba.common.PLException;
import com.taltatro.frameworkcore.pagemodel.SmPasswordStrategyVO;

import java.util.Collection;
import java.util.Map;

public interface WebPwdStrategyQueryServiceI {



    /**
     * <li>获取系统默认密码策略</li>
     */
    public SmPasswordStrategyVO getPasswordStrategyVOByDefault();

    /**
     * <li>获得密码策略</li>
     * @param oid    用户(单位)
     * @return SmPasswordStrategyVO 密码策略对象
     */
    SmPasswordStrategyVO getPasswordStrategyVOByUserOid(String oid) throws PLException;

    /**
     * Unlike getPasswordStrategyVOByUserOid, the batch forms declare no PLException.
     */
    Map<String, SmPasswordStrategyVO> batchSmPwdStrategyByUserOids(Collection<String> orgOids);

    Map<String, SmPasswordStrategyVO> mapPasswordStrategyVOMapByOid(Collection<String> oids);

    SmPasswordStrategyVO getPasswordStrategyVOByOid(String oid);
}
