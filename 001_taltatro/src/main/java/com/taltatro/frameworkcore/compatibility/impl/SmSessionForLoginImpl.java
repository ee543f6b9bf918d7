/*
 * Keeps login sessions as rows of the VCI_SESSIONINFO table, keyed by user id and token, with the
 * session stored as JSON and lastRequestTime held in epoch milliseconds. Reads go through
 * boService and writes through the platform BO factory service, and a VCIError from a write is
 * converted by WebUtil and thrown. saveSessionInfo sets lastRequestTime, updateRequestTime
 * refreshes it, and getCanAliveTime measures remaining life from it. A scheduled job deletes rows
 * older than the configured number of alive minutes, and token lookups are cached by Spring.
 */
package com.taltatro.frameworkcore.compatibility.impl;

import com.taltatro.corba.common.VCIError;
import com.taltatro.starter.web.annotation.log.VciUnLog;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.interceptor.VciSessionForLoginI;
import com.taltatro.starter.web.pagemodel.SessionInfo;
import com.taltatro.starter.web.util.VciBaseUtil;
import com.taltatro.web.properties.WebProperties;
import com.taltatro.web.service.WebBoServiceI;
import com.taltatro.web.util.PlatformClientUtil;
import com.taltatro.web.util.WebUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

import plm.bs.bom.common.AttributeValue;

/**
 * <p>
 * Description: 兼容web-starter包中会话校验服务
 * </p>
 */
@VciUnLog
@Service
public class SmSessionForLoginImpl implements VciSessionForLoginI
{
    private Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * Supplies getClientSessionAliveMax as minutes: both the remaining-time calculation and the
     * scheduled cleanup multiply it by 60*1000 to get milliseconds.
     */
    @Autowired
    private WebProperties webProperties;

    /**
     * Runs every read of the session table and returns each row as a map keyed by the column
     * alias, such as JSONSTRING, TOKEN or LASTREQUESTTIME.
     */
    @Autowired
    private WebBoServiceI boService;

    /**
     * Its BO factory service runs every insert, update and delete on the session table, and those
     * calls declare VCIError.
     */
    @Autowired
    private PlatformClientUtil platformClientUtil;

    @Override
    public String checkIsLogined(String userId)
    {
        WebUtil.alertNotNull(userId, "用户名");
        // The id is trimmed and each single quote is doubled before it goes inside the quoted
        // literal, so O'Neil is matched as 'O''Neil'.
        String sql="select JSONSTRING as JSONSTRING from VCI_SESSIONINFO where userid ='"+userId.trim().replace("'", "''")+"'";
        List<Map> dataList = boService.queryBySqlForMap(sql,new HashMap<>());
        if(!CollectionUtils.isEmpty(dataList))
        {
            // Only the first row is read, so if the user has several session rows the others are
            // ignored.
            Map data = dataList.get(0);
            // A row without JSONSTRING falls back to an empty string, and String.class.cast throws
            // ClassCastException if the column comes back as a non-String value.
            SessionInfo sessionInfo = WebUtil.jsonString2JavaBean(String.class.cast(data.getOrDefault("JSONSTRING", "")),SessionInfo.class);
            // A non-empty message means the user already has a session, and the empty string below
            // means no row was found.
            return "在ip为" + sessionInfo.getIp() + "的地方已经登录";
        }
        return "";
    }

    @Override
    public void popUser(String userId)
    {
        WebUtil.alertNotNull(userId, "用户名");
        try
        {
            // Matches by user id, so every session row of that user is removed, whatever its
            // token.
            String sql="delete from VCI_SESSIONINFO where userid ='"+userId.trim().replace("'", "''")+"'";
            platformClientUtil.getBOFactoryService().executeUpdateSql(sql);
        }
        catch (VCIError e)
        {
            throw WebUtil.getVciBaseException(e);
        }
    }

    @Override
    @Deprecated
    public void saveSessionInfo(SessionInfo sessionInfo)
    {
        WebUtil.alertNotNull(sessionInfo, "会话信息");
        try
        {
            // Parameter names "0" to "2" line up in order with the three ? placeholders: user id,
            // token, then the whole session as JSON with formatted dates.
            AttributeValue[] list = new AttributeValue[3];
            list[0] = new AttributeValue("0",sessionInfo.getUserId());
            list[1] = new AttributeValue("1",sessionInfo.getToken());
            list[2] = new AttributeValue("2",WebUtil.getJSONStringWithDateFormat(sessionInfo));
            // lastRequestTime is written inline as the current time, so a new session starts its
            // full alive window at insert.
            String insertSql = "    insert into VCI_SESSIONINFO (USERID, TOKEN, JSONSTRING,lastRequestTime\n" +
                    "      )\n" +
                    " VALUES (?,?,?,"+System.currentTimeMillis()+" )";
            platformClientUtil.getBOFactoryService().executeUpdateSqlByParams(insertSql,list);
        }
        catch (VCIError vciError)
        {
            throw WebUtil.getVciBaseException(vciError);
        }

    }

    /**
     * 检查请求路径,方法的访问权限
     *
     * @param request               访问请求
     * @param systemPrivateToken    动态秘钥
     * @param sessionInfo           会话信息
     * @param handler               访问的请求控制器
     * @return 始终返回true
     * @throws VciBaseException 校验出错时抛出
     */
    public boolean checkRequestRights(HttpServletRequest request, String systemPrivateToken, SessionInfo sessionInfo, Object handler) throws VciBaseException
    {
        // Every request passes, and no check on path, handler or token is made here.
        return true;
    }

    public void updateRequestTime(String userToken)
    {
        WebUtil.alertNotNull(userToken, "会话许可码");
        try
        {
            // If no row has this token, the update changes nothing and this code raises no error.
            String sql="update VCI_SESSIONINFO set lastRequestTime = "+String.valueOf(System.currentTimeMillis())+" where TOKEN ='"+userToken.trim().replace("'", "''")+"'";
            platformClientUtil.getBOFactoryService().executeUpdateSql(sql);
        }
        catch (VCIError e)
        {
            throw WebUtil.getVciBaseException(e);
        }
    }

    /**
     * Results are cached in vci_session_cache under the token (#p0), so a repeated token can be
     * answered without querying the table.
     */
    @Cacheable(value = "vci_session_cache", key = "#p0", unless = "#target == null")
    public SessionInfo getSessionInfoByToken(String userToken)
    {
        WebUtil.alertNotNull(userToken, "许可的信息");
        String sql="select JSONSTRING as JSONSTRING from VCI_SESSIONINFO where TOKEN ='"+userToken.trim().replace("'", "''")+"'";
        List<Map> dataList = boService.queryBySqlForMap(sql,new HashMap<>());
        if(!CollectionUtils.isEmpty(dataList))
        {
            Map data = dataList.get(0);
            SessionInfo sessionInfo = WebUtil.jsonString2JavaBean(String.class.cast(data.getOrDefault("JSONSTRING", "")),SessionInfo.class);
            return sessionInfo;
        }
        // null means the token has no session row.
        return null;
    }

    @Override
    public void logout(String userToken)
    {

        WebUtil.alertNotNull(userToken, "用户许可");
        try
        {
            // Removes only the row for this token, unlike popUser, which clears every row of a
            // user.
            String sql="delete from VCI_SESSIONINFO where TOKEN ='"+userToken.trim().replace("'", "''")+"'";
            platformClientUtil.getBOFactoryService().executeUpdateSql(sql);
        }
        catch (VCIError e)
        {
            throw WebUtil.getVciBaseException(e);
        }
    }

    public long getCanAliveTime(String userToken)
    {
        VciBaseUtil.alertNotNull(userToken, "用户会话许可（令牌)");
        String sql="select lastRequestTime as LASTREQUESTTIME from VCI_SESSIONINFO where TOKEN ='"+userToken.trim().replace("'", "''")+"'";
        List<Map> dataList = boService.queryBySqlForMap(sql,new HashMap<>());
        if(!CollectionUtils.isEmpty(dataList))
        {
            Map data = dataList.get(0);
            long lastTime=WebUtil.getLong(data.get("LASTREQUESTTIME").toString());
            long currentTime=System.currentTimeMillis();
            // Remaining milliseconds before expiry: with 30 alive minutes, a last request at
            // 1,000,000 and now at 1,600,000, this gives 1,000,000 + 1,800,000 - 1,600,000 =
            // 1,200,000, and it turns negative once the session has expired.
            long canAliveTime=lastTime+webProperties.getClientSessionAliveMax()*60*1000-currentTime;
            return canAliveTime;
        }
        // Zero is returned when the token has no row, the same value a session has at its exact
        // moment of expiry.
        return 0l;
    }

    /**
     * fixedDelay counts 60 s from the end of one run to the start of the next, so runs never
     * overlap.
     */
    @Scheduled(fixedDelay = 60 * 1000)
    public void deleteTimeoutSession()
    {
        long now = System.currentTimeMillis();
        // With a maximum of zero or less, this job deletes nothing and rows never expire here.
        if(webProperties.getClientSessionAliveMax()>0)
        {
            //过期时间的会话
            long lastValidTime = now- webProperties.getClientSessionAliveMax()*60*1000;

            if(logger.isDebugEnabled())
                logger.debug("开始执行扫描超时的会话信息,其中当前时间为{},会话最后访问的有效时间应该为{}",now,lastValidTime);

            //执行删除
            //首先查询出要删除的Token
            String sql="select token as TOKEN from  VCI_SESSIONINFO where lastRequestTime<= "+lastValidTime;
            // Tokens are selected first, so the deletes can then run by token in batches.
            List<Map> invalidSessionList=boService.queryBySqlForMap(sql,null);
            if(!CollectionUtils.isEmpty(invalidSessionList))
            {
                //获取集合
                List<String> tokenList= new ArrayList<>();
                invalidSessionList.stream().forEach(map -> tokenList.add(map.get("TOKEN").toString()));
                // Each batch returned by switchCollectionForOracleIn becomes its own IN-list
                // delete.
                WebUtil.switchCollectionForOracleIn(tokenList).stream().forEach(tokens ->
                {
                    try
                    {
                        String sq="delete from VCI_SESSIONINFO where TOKEN in ("+WebUtil.toInSql(tokens.toArray(new String[0]))+")";
                        platformClientUtil.getBOFactoryService().executeUpdateSql(sq);
                    }
                    catch (VCIError e)
                    {
                        // A failed batch is only logged, and the remaining batches still run.
                        if (logger.isErrorEnabled()) logger.error("删除会话信息", e);
                    }
                });
            }
            // The logged count is the number of expired rows selected, which still includes rows
            // from batches whose delete failed.
            if(logger.isDebugEnabled())
                logger.debug("开始执行扫描超时的会话信息完成，删除了{}条数据",invalidSessionList==null?0:invalidSessionList.size());
        }
    }
}
