/*
 * Looks up password strategies in the plpasswordstrategy table and the user-to-strategy links in
 * pluserpasswordstrategy, and converts rows into SmPasswordStrategyVO. Every query goes through
 * boService.queryBySql, and each row is copied into an SmPasswordStrategyDO and then converted
 * into a VO. Single lookups can fall back to the strategy flagged plisdefault = '1' when nothing
 * more specific is found. The batch method first maps user oids to strategy oids, then loads those
 * strategies by oid, and finally gives the default strategy to any user without a link.
 */
package com.taltatro.web.service.impl;

import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.data.BusinessObject;
import com.taltatro.web.model.SmPasswordStrategyDO;
import com.taltatro.omd.utils.ObjectTool;
import com.taltatro.frameworkcore.pagemodel.SmPasswordStrategyVO;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.util.BeanUtilForVCI;
import com.taltatro.starter.web.util.Lcm.Func;
import com.taltatro.starter.web.wrapper.VciQueryWrapperForDO;
import com.taltatro.web.service.SmUserQueryServiceI;
import com.taltatro.web.service.WebBoServiceI;
import com.taltatro.web.service.WebPwdStrategyQueryServiceI;
import com.taltatro.web.util.PlatformClientUtil;
import com.taltatro.web.util.WebUtil;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class WebPwdStrategyQueryServiceImpl implements WebPwdStrategyQueryServiceI {

    private Logger logger=LoggerFactory.getLogger(getClass());

    @Autowired
    private PlatformClientUtil platformClientUtil;

    @Autowired
    private WebBoServiceI boService;

    @Autowired
    private SmUserQueryServiceI smUserQueryService;

    /**
     * 获取默认密码策略
     * @return
     */
    @Override
    public SmPasswordStrategyVO getPasswordStrategyVOByDefault(){
        // The wrapper supplies the select list, table alias, join SQL and where clause from
        // SmPasswordStrategyDO. Only the table name is written out here.
        VciQueryWrapperForDO queryWrapperForDO = new VciQueryWrapperForDO(null, SmPasswordStrategyDO.class);
        queryWrapperForDO.eq("plisdefault","1");
        List<BusinessObject> cboList = boService.queryBySql(queryWrapperForDO.getSelectFieldSql() + " from "
                + "plpasswordstrategy"
                + " " + queryWrapperForDO.getTableNick() + queryWrapperForDO.getLinkTableSql() + (StringUtils.isBlank(queryWrapperForDO.getWhereSql()) ? ""
                : (" where " + queryWrapperForDO.getWhereSql())), null);

        // Only the first row is used, so if several strategies are flagged as default, which one
        // is returned depends on the row order.
        if (!CollectionUtils.isEmpty(cboList)) {
            SmPasswordStrategyDO passwordStrategyDO= new SmPasswordStrategyDO();
            WebUtil.copyValueToObjectFromCbos(cboList.get(0), passwordStrategyDO);
            return pwdStrategyDO2VO(passwordStrategyDO);
        } else {
            return null;
        }
    }

    /**
     * 类型转换DO->VO
     * @param smPasswordStrategyDO
     * @return
     */
    private SmPasswordStrategyVO pwdStrategyDO2VO(SmPasswordStrategyDO smPasswordStrategyDO){
        SmPasswordStrategyVO passwordStrategyVO=new SmPasswordStrategyVO();
        BeanUtilForVCI.convert(smPasswordStrategyDO,passwordStrategyVO);
        return passwordStrategyVO;
    }

    @Override
    public SmPasswordStrategyVO getPasswordStrategyVOByUserOid(String userOid) throws PLException {
        // Fails early, before any query, when the user oid is missing.
        WebUtil.alertNotNull(userOid, "用户的主键");

        // The user must exist; otherwise the "dataOidNotExist" error is thrown instead of
        // returning null.
        if (!smUserQueryService.checkUserExist(null, userOid)) {
            throw new VciBaseException("dataOidNotExist");
        }

        // Single quotes in the oid are doubled so the value stays inside the SQL string literal;
        // for example a'b becomes 'a''b'.
        String sql = "select plpasswordstrategyuid,pluseruid from pluserpasswordstrategy where pluseruid = '" + userOid.replace("'", "''") + "'";
        List<BusinessObject> cbos = boService.queryBySql(sql, null);
        if(Func.isNotEmpty(cbos)) {
            // Only the first link row is used. getPasswordStrategyVOByOid itself falls back to the
            // default strategy if that oid has no row.
            return getPasswordStrategyVOByOid(ObjectTool.getNewBOAttributeValue(cbos.get(0), "plpasswordstrategyuid"));
        }
        return null;
    }

    @Override
    public Map<String, SmPasswordStrategyVO> batchSmPwdStrategyByUserOids(Collection<String> userOidCollection) {
        // A null or empty input returns an empty map without querying.
        if(CollectionUtils.isEmpty(userOidCollection)){
            return new HashMap<>();
        }

        // 密码策略Map
        Map<String, SmPasswordStrategyVO> smPasswordStrategyVOMap = new HashMap<>();
        // 用户密码策略Map
        Map<String, String> userPasswordStrategyVOMap = new HashMap<>();
        // 最终需要返回的map
        Map<String,SmPasswordStrategyVO> returnMap = new HashMap<>();

        // 走oracle的in查询
        WebUtil.switchCollectionForOracleIn(userOidCollection).stream().forEach(userOids -> {
            // 获取批量用户的密码策略Map
            Map<String, String> userPwdStrategyMap = mapUserPwdStrategy(userOids);
            // These maps are shared across all batches, so results from every batch build up here
            // before the matching step below.
            userPasswordStrategyVOMap.putAll(userPwdStrategyMap);

            // 按主键批量获取密码策略Map
            smPasswordStrategyVOMap.putAll(mapPasswordStrategyVOMapByOid(userPwdStrategyMap.values()));
        });

        // 获取默认密码策略
        SmPasswordStrategyVO passwordStrategyVOByDefault = getPasswordStrategyVOByDefault();

        // 匹配用户所使用的密码策略
        userOidCollection.stream().forEach(oid -> {
            // Each requested user oid gets an entry, even when its value ends up null.
            SmPasswordStrategyVO smPasswordStrategyVO;
            // Keys come from the pluseruid column, so they must match the passed oids exactly.
            String pwdStrategyId = userPasswordStrategyVOMap.get(oid);

            // A user with a linked strategy gets that strategy from the batch-loaded map. If the
            // linked oid had no row in plpasswordstrategy, the value is null rather than the
            // default.
            if(Func.isNotBlank(pwdStrategyId)){
                smPasswordStrategyVO = smPasswordStrategyVOMap.get(pwdStrategyId);
            }else {
                // Users with no link row share the single default VO instance, which is null if no
                // default strategy exists.
                smPasswordStrategyVO = passwordStrategyVOByDefault;
            }
            // Example: for users A and B, where A links to S1 and B has no link, the map holds
            // A→VO of S1 and B→the default VO.
            returnMap.put(oid,smPasswordStrategyVO);
        });
        return returnMap;
    }

    /**
     * 批量获取用户密码策略Map
     * @param userOids 用户主键
     * @return key为用户主键，value为密码策略主键
     */
    private Map<String, String> mapUserPwdStrategy(Collection<String> userOids) {
        // When a user has several link rows, the last row read overwrites the earlier ones.
        Map<String, String> userPwdStrategyMap = new HashMap<>();
        // The collection is split again here with the same WebUtil helper, and one IN query runs
        // per piece.
        WebUtil.switchCollectionForOracleIn(userOids).stream().forEach(userOidSplit -> {
            String sql = "select plpasswordstrategyuid,pluseruid from pluserpasswordstrategy where pluseruid in (" + WebUtil.toInSql(userOidSplit.toArray(new String[0])) + ")";
            List<BusinessObject> cbos = boService.queryBySql(sql, null);
            // Each row gives one pair of user oid → strategy oid.
            cbos.stream().forEach(cbo -> {
                String pluseruid = ObjectTool.getNewBOAttributeValue(cbo,"pluseruid");
                String plpasswordstrategyuid = ObjectTool.getNewBOAttributeValue(cbo,"plpasswordstrategyuid");
                userPwdStrategyMap.put(pluseruid,plpasswordstrategyuid);
            });
        });
        return userPwdStrategyMap;
    }

    @Override
    public Map<String, SmPasswordStrategyVO> mapPasswordStrategyVOMapByOid(Collection<String> oidList) {
        VciQueryWrapperForDO queryWrapperForDO = new VciQueryWrapperForDO(null, SmPasswordStrategyDO.class);
        // The oids are joined with commas into one string for the wrapper's IN condition.
        queryWrapperForDO.in("oid",oidList.stream().collect(Collectors.joining(",")));
        List<BusinessObject> cboList = boService.queryBySql(queryWrapperForDO.getSelectFieldSql() + " from "
                + "plpasswordstrategy"
                + " " + queryWrapperForDO.getTableNick() + queryWrapperForDO.getLinkTableSql() + (StringUtils.isBlank(queryWrapperForDO.getWhereSql()) ? ""
                : (" where " + queryWrapperForDO.getWhereSql())), null);

        Map<String, SmPasswordStrategyVO> smPasswordStrategyVOMap = new HashMap<>();
        // No rows gives an empty map.
        if(Func.isEmpty(cboList)){
            return new HashMap<>();
        }

        cboList.stream().forEach(item -> {
            SmPasswordStrategyDO passwordStrategyDO= new SmPasswordStrategyDO();
            WebUtil.copyValueToObjectFromCbos(item, passwordStrategyDO);

            SmPasswordStrategyVO passwordStrategyVO=new SmPasswordStrategyVO();
            BeanUtilForVCI.convert(passwordStrategyDO,passwordStrategyVO);
            // Keys are strategy oids, which batchSmPwdStrategyByUserOids uses to find each user's
            // strategy.
            smPasswordStrategyVOMap.put(passwordStrategyVO.getOid(),passwordStrategyVO);
        });

        return smPasswordStrategyVOMap;
    }

    /**
     * 获取密码策略
     * @param oid 密码策略的主键
     * @return
     */
    @Override
    public SmPasswordStrategyVO getPasswordStrategyVOByOid(String oid){
        VciQueryWrapperForDO queryWrapperForDO = new VciQueryWrapperForDO(null, SmPasswordStrategyDO.class);
        // The oid is trimmed before matching, so surrounding spaces do not cause a miss.
        queryWrapperForDO.eq("oid",oid.trim());
        List<BusinessObject> cboList = boService.queryBySql(queryWrapperForDO.getSelectFieldSql() + " from "
                + "plpasswordstrategy"
                + " " + queryWrapperForDO.getTableNick() + queryWrapperForDO.getLinkTableSql() + (StringUtils.isBlank(queryWrapperForDO.getWhereSql()) ? ""
                : (" where " + queryWrapperForDO.getWhereSql())), null);
        // A match by oid is returned directly, and the default query below is skipped.
        if(!CollectionUtils.isEmpty(cboList)){
            SmPasswordStrategyDO passwordStrategyDO= new SmPasswordStrategyDO();
            WebUtil.copyValueToObjectFromCbos(cboList.get(0), passwordStrategyDO);
            SmPasswordStrategyVO passwordStrategyVO=new SmPasswordStrategyVO();
            BeanUtilForVCI.convert(passwordStrategyDO,passwordStrategyVO);
            return passwordStrategyVO;
        }

        //没有则获取默认的
        queryWrapperForDO = new VciQueryWrapperForDO(null, SmPasswordStrategyDO.class);
        // This is the same default-strategy query as getPasswordStrategyVOByDefault, so an unknown
        // oid gives the default strategy, or null if there is none.
        queryWrapperForDO.eq("plisdefault","1");
        cboList = boService.queryBySql(queryWrapperForDO.getSelectFieldSql() + " from "
                + "plpasswordstrategy"
                + " " + queryWrapperForDO.getTableNick() + queryWrapperForDO.getLinkTableSql() + (StringUtils.isBlank(queryWrapperForDO.getWhereSql()) ? ""
                : (" where " + queryWrapperForDO.getWhereSql())), null);
        // As with the default lookup, only the first row is used.
        if(!CollectionUtils.isEmpty(cboList)){
            SmPasswordStrategyDO passwordStrategyDO= new SmPasswordStrategyDO();
            WebUtil.copyValueToObjectFromCbos(cboList.get(0), passwordStrategyDO);
            return pwdStrategyDO2VO(passwordStrategyDO);
        }
        return null;
    }
}
