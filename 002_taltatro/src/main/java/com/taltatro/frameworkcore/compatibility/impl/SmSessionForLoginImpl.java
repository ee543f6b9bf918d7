/*
 * Keeps login sessions in two places: rows in the VCI_SESSIONINFO table, which are queried,
 * inserted and deleted with SQL, and Redis entries keyed by "jwt-token:" plus the session token.
 * createToken gives the session a token if it lacks one, stores it in Redis through refreshToken
 * and then signs a JWT that carries that token. updateRequestTime and getSessionInfoByToken turn
 * either a JWT or a ready Redis key into that Redis key through getSessionTokenKeyInRedis.
 * Lifetimes come from clientSessionAliveMax in minutes, with Redis falling back to 30 when it is
 * zero. A scheduled job deletes table rows whose lastRequestTime lies outside that window.
 */
package com.taltatro.frameworkcore.compatibility.impl;

import com.taltatro.client.mw.ClientSessionUtility;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.common.data.InvocationInfo;
import com.taltatro.corba.omd.data.AttributeValue;
import com.taltatro.starter.web.annotation.log.VciUnLog;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.interceptor.VciSessionForLoginI;
import com.taltatro.starter.web.pagemodel.SessionInfo;
import com.taltatro.starter.web.pagemodel.TokenVO;
import com.taltatro.starter.web.util.ControllerUtil;
import com.taltatro.starter.web.util.JwtUtils;
import com.taltatro.starter.web.util.Md5;
import com.taltatro.starter.web.util.VciBaseUtil;
import com.taltatro.starter.web.util.VciDateUtil;
import com.taltatro.web.constant.CacheNameConstant;
import com.taltatro.web.properties.WebProperties;
import com.taltatro.starter.web.redis.RedisService;
import com.taltatro.web.service.WebBoServiceI;
import com.taltatro.web.util.PlatformClientUtil;
import com.taltatro.web.util.WebUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * 登录会话信息服务，会话信息保存在redis和VCI_SESSIONINFO表中
 */
@Service
@VciUnLog
public class SmSessionForLoginImpl implements VciSessionForLoginI {
    /**
     * Written to only by the scheduled cleanup.
     */
    private Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * Supplies clientSessionAliveMax, the session lifetime in minutes, used for Redis TTLs, token
     * expiry and table cleanup.
     */
    @Autowired
    private WebProperties webProperties;

    /**
     * Runs the SELECT queries, returning each row as a map keyed by the column aliases.
     */
    @Autowired
    private WebBoServiceI boService;

    /**
     * Its BO factory service runs the INSERT and DELETE statements on VCI_SESSIONINFO.
     */
    @Autowired
    private PlatformClientUtil platformClientUtil;

    @Resource
    private RedisService redisService;

    /**
     * 该用户是否已经登录（也即服务器上在登录用户数据池是否已经存在）
     *
     * @param userId 用户id；userId 不能为空
     * @return 返回非空字符串，则说明存在并说明了存在的阐述信息
     */
    public String checkIsLogined(String userId) {

        WebUtil.alertNotNull(userId, "用户名");

        // The id is trimmed and each single quote is doubled so it stays inside the SQL literal,
        // e.g. a'b becomes 'a''b'.
        List<Map> dataList = boService.queryBySqlForMap("select JSONSTRING as JSONSTRING from VCI_SESSIONINFO where userid ='"
                + userId.trim().replace("'", "''") + "'", new HashMap<>());
        if (!CollectionUtils.isEmpty(dataList)) {
            Map data = dataList.get(0);
            // Only the first row is read, so if a user has several sessions the message shows just
            // one IP.
            SessionInfo sessionInfo = WebUtil.jsonString2JavaBean((String) data.getOrDefault("JSONSTRING", ""), SessionInfo.class);
            // Any non-empty result means "already logged in"; the empty string below means no row
            // was found.
            return "在ip为" + sessionInfo.getIp() + "的地方已经登录";
        }
        return "";
    }

    /**
     * 踢出用户，即删除该登录用户数据显示的数据
     *
     * @param userId 用户id；userId 不能为空
     */
    public void popUser(String userId) {

        WebUtil.alertNotNull(userId, "用户名");
        try {
            // Deletes every table row for the user, not just one token; Redis entries are not
            // touched here.
            platformClientUtil.getBOFactoryService().executeUpdateSql("delete from VCI_SESSIONINFO where userid ='" + userId.trim().replace("'", "''") + "'");
        } catch (PLException e) {
            throw WebUtil.getVciBaseException(e);
        }
    }


    /**
     * 把session信息保存到服务器的VCI_SESSIONINFO表中
     *
     * @param sessionInfo 须登录池记录的用户信息；sessionInfo 不能为空
     */
    @Deprecated
    public void saveSessionInfo(SessionInfo sessionInfo) {

        WebUtil.alertNotNull(sessionInfo, "会话信息");
        try {
            // The three values are bound to the three ? placeholders in order: user id, token,
            // then the session serialized as JSON.
            AttributeValue[] attrs = new AttributeValue[3];
            attrs[0] = new AttributeValue("0", sessionInfo.getUserId());
            attrs[1] = new AttributeValue("1", sessionInfo.getToken());
            attrs[2] = new AttributeValue("2", WebUtil.getJSONStringWithDateFormat(sessionInfo));
            // lastRequestTime is stored as epoch milliseconds, the unit that getCanAliveTime and
            // deleteTimeoutSession compare against.
            platformClientUtil.getBOFactoryService().executeUpdateSqlByParams("    insert into VCI_SESSIONINFO (USERID, TOKEN, JSONSTRING,lastRequestTime\n" +
                    "      )\n" +
                    " VALUES (?,?,?," + System.currentTimeMillis() + " )", attrs);
        } catch (PLException e) {
            throw WebUtil.getVciBaseException(e);
        }

    }

    /**
     * 检查请求权限，直接返回true
     *
     * @param request             请求
     * @param systemPrivateToken  客户端和服务器私有秘钥
     * @param sessionInfo         用户会话信息；sessionInfo 可空
     * @param handler             请求的处理对象
     * @return true 代表 有权限 false 代表无权限
     * @throws VciBaseException 检查出错时抛出
     */
    public boolean checkRequestRights(HttpServletRequest request, String systemPrivateToken, SessionInfo sessionInfo, Object handler)
            throws VciBaseException {
        // No check is made; every request is allowed whatever the arguments.
        return true;
    }

    /**
     * 刷新更新一下请求时间
     *
     * @param userToken 用户会话许可码（令牌)；userToken 不能为空
     */
    public void updateRequestTime(String userToken) {

        WebUtil.alertNotNull(userToken, "会话许可码");

        // Resolves a JWT or an existing key to the Redis key; a blank result falls back to the raw
        // token as the key.
        String jwtToken = getSessionTokenKeyInRedis(userToken);
        if (StringUtils.isBlank(jwtToken)) {
            jwtToken = userToken;
        }
        SessionInfo sessionInfo = redisService.getCacheObject(jwtToken);
        if (sessionInfo == null) {
            throw new VciBaseException("token已过期！");
        }
        // Only the Redis copy is refreshed; the table's lastRequestTime is left as it was.
        sessionInfo.setLastLoginTime(VciDateUtil.getNowTime());
        // Rewriting the entry restarts its TTL, so each call extends the session by
        // clientSessionAliveMax minutes, or 30 when that is zero.
        redisService.setCacheObject(jwtToken, sessionInfo, webProperties.getClientSessionAliveMax() != 0 ?
                webProperties.getClientSessionAliveMax() :
                30L, TimeUnit.MINUTES);
    }

    /**
     * 根据用户会话许可码从redis中获取session信息
     *
     * @param userToken 用户会话许可码（令牌)；userToken 不能为空
     * @return session信息
     */
    public SessionInfo getSessionInfoByToken(String userToken) {
        WebUtil.alertNotNull(userToken, "许可的信息");
        SessionInfo sessionInfo = null;
        if (StringUtils.isNotBlank(userToken)) {
            //如果拿到的token值是完整jwt... token,那么在redis中取出
            if (userToken.startsWith("jwt-token:")) {
                // A value that already carries the prefix is used as the Redis key directly, with
                // no JWT parsing.
                sessionInfo = redisService.getCacheObject(userToken);
                if (sessionInfo == null) {
                    throw new VciBaseException("token已过期！");
                }
            } else {
                //否则拿到jwt token获取前缀+token值
                String jwtToken = getSessionTokenKeyInRedis(userToken);
                if (StringUtils.isBlank(jwtToken)) {
                    jwtToken = userToken;
                }
                sessionInfo = redisService.getCacheObject(jwtToken);
                if (sessionInfo == null) {
                    throw new VciBaseException("token已过期！");
                }
            }
        }

        return sessionInfo;
    }

    /**
     * 注销，即删除该登录用户数据显示的数据
     *
     * @param userToken 用户会话许可码（令牌)；userToken 不能为空
     */
    @Override
    public void logout(String userToken) {

        WebUtil.alertNotNull(userToken, "用户许可");
        try {
            // Removes only the table row matched by token; the Redis session stays until its TTL
            // ends.
            platformClientUtil.getBOFactoryService().executeUpdateSql("delete from VCI_SESSIONINFO where TOKEN ='" + userToken.trim().replace("'", "''") + "'");
        } catch (PLException e) {
            throw WebUtil.getVciBaseException(e);
        }
    }

    /**
     * 获取用户会话的可以存活时间
     *
     * @param userToken 用户令牌
     * @return 可以存活的毫秒数
     */
    public long getCanAliveTime(String userToken) {

        VciBaseUtil.alertNotNull(userToken, "用户会话许可（令牌)");

        List<Map> dataList = boService.queryBySqlForMap("select lastRequestTime as LASTREQUESTTIME from VCI_SESSIONINFO where TOKEN ='" + userToken.trim().replace("'", "''") + "'", new HashMap<>());
        if (!CollectionUtils.isEmpty(dataList)) {
            Map data = dataList.get(0);
            // Assumes the column is non-null for a matching row.
            long lastTime = WebUtil.getLong(data.get("LASTREQUESTTIME").toString());
            long currentTime = System.currentTimeMillis();
            // Remaining milliseconds; e.g. last 1,000,000, 30 minutes (1,800,000 ms), now
            // 2,000,000 gives 800,000. The result is negative once the window has passed, and zero
            // is returned when no row matches.
            long canAliveTime = lastTime + webProperties.getClientSessionAliveMax() * 60 * 1000 - currentTime;
            return canAliveTime;
        }
        return 0;

    }


    /**
     * 删除超时的会话信息
     */
    @Scheduled(fixedDelay = 60 * 1000L)
    public void deleteTimeoutSession() {
        long now = System.currentTimeMillis();

        // 没有配置会话存活时间时不清理
        if (webProperties.getClientSessionAliveMax() <= 0) {
            return;
        }

        // Cutoff time; e.g. now 5,000,000 with 1 minute gives 4,940,000, and rows at or before it
        // count as expired.
        long lastValidTime = now - webProperties.getClientSessionAliveMax() * 60 * 1000;

        if (logger.isDebugEnabled()) {
            logger.debug("开始执行扫描超时的会话信息,其中当前时间为{},会话最后访问的有效时间应该为{}", now, lastValidTime);
        }
        List<Map> invalidSessionList = boService.queryBySqlForMap("select token as TOKEN from  VCI_SESSIONINFO where lastRequestTime<= " + lastValidTime, null);
        if (!CollectionUtils.isEmpty(invalidSessionList)) {
            List<String> tokenList = new ArrayList<>();
            invalidSessionList.stream().forEach(map -> {
                tokenList.add(map.get("TOKEN").toString());
            });
            // The tokens are split into groups, each deleted with its own IN clause.
            WebUtil.switchCollectionForOracleIn(tokenList).stream().forEach(tokens -> {
                try {
                    platformClientUtil.getBOFactoryService().executeUpdateSql("delete from VCI_SESSIONINFO where TOKEN in (" + WebUtil.toInSql(tokens.toArray(new String[0])) + ")");
                } catch (PLException e) {
                    // A failed batch is logged and the remaining batches still run; nothing is
                    // rethrown to the scheduler.
                    if (logger.isErrorEnabled()) {
                        logger.error("删除会话信息", e);
                    }
                }
            });
        }

        if (logger.isDebugEnabled()) {
            // Reports the number of expired rows found, which may exceed the number deleted if a
            // batch failed.
            logger.debug("开始执行扫描超时的会话信息完成，删除了{}条数据", invalidSessionList == null ? 0 : invalidSessionList.size());
        }

    }


    @Override
    public TokenVO createToken(SessionInfo sessionInfo) {
        // Uses the default Redis key prefix.
        return createToken("jwt-token:", sessionInfo);
    }

    public TokenVO createToken(String key, SessionInfo sessionInfo) {
        //token值
        if (StringUtils.isBlank(sessionInfo.getToken())) {
            // A new token is the MD5 of a fresh primary key, "_" and the user id; an existing
            // token is kept, so its Redis key stays the same.
            String token = Md5.md5(VciBaseUtil.getPk() + "_" + sessionInfo.getUserId());
            sessionInfo.setToken(token);
        }
        //token的key前缀
        if (StringUtils.isBlank(key)) {
            key = "jwt-token:";
        }
        // The session is stored in Redis before the JWT is built, so it can be looked up as soon
        // as the token is returned.
        refreshToken(key, sessionInfo);
        Map<String, Object> claimsMap = new HashMap<>();
        // The JWT carries the raw token, not the prefixed Redis key, along with the user's oid,
        // name and id.
        claimsMap.put("jwt_token_key", sessionInfo.getToken());
        claimsMap.put("user_key", sessionInfo.getUserOid());
        claimsMap.put("user_name_key", sessionInfo.getUserName());
        claimsMap.put("user_code_key", sessionInfo.getUserId());
        TokenVO tokenVO = new TokenVO();
        tokenVO.setAccessToken(JwtUtils.createToken(claimsMap));
        // Given in minutes and matching the Redis TTL.
        tokenVO.setExpireTime(webProperties.getClientSessionAliveMax() != 0 ?
                webProperties.getClientSessionAliveMax() :
                30L);

        return tokenVO;
    }

    public void refreshToken(SessionInfo sessionInfo) {
        refreshToken("jwt-token:", sessionInfo);
    }

    /**
     * 刷新redis中会话信息和用户令牌key的到期时间
     * @param key redis中key的前缀，为空时使用jwt-token:
     * @param sessionInfo 会话信息
     */
    public void refreshToken(String key, SessionInfo sessionInfo) {
        // A null session or a blank token does nothing.
        if (sessionInfo != null && StringUtils.isNotBlank(sessionInfo.getToken())) {
            //token的key前缀
            if (StringUtils.isBlank(key)) {
                key = "jwt-token:";
            }
            String redisKey = key + sessionInfo.getToken();
            // The session and the user-to-key index below get the same TTL, so they expire
            // together.
            redisService.setCacheObject(redisKey, sessionInfo, webProperties.getClientSessionAliveMax() != 0 ?
                    webProperties.getClientSessionAliveMax() :
                    30L, TimeUnit.MINUTES);
            // Maps the user id to the session key; a later login by the same user replaces it, so
            // the index holds only the newest session.
            String tokenKey = CacheNameConstant.cacheKey("userid_token_key:", sessionInfo.getUserId());
            redisService.setCacheObject(tokenKey, redisKey, webProperties.getClientSessionAliveMax() != 0 ?
                    webProperties.getClientSessionAliveMax() :
                    30L, TimeUnit.MINUTES);
        }
    }

    /**
     * 获取会话信息在redis中的key
     * @param jwtToken jwt token或redis中的key
     * @return redis中的key
     */
    private String getSessionTokenKeyInRedis(String jwtToken) {
        if (StringUtils.isBlank(jwtToken)) {
            return "";
        }
        //token的key前缀
        String key = "jwt-token:";
        //已经是redis中的key时直接返回
        if (ControllerUtil.urlDecode(jwtToken).startsWith(key)) {
            return ControllerUtil.urlDecode(jwtToken);
        }
        // Otherwise the value is parsed as a JWT and the token it carries gets the prefix.
        String userToken = JwtUtils.getUserToken(jwtToken);
        return "jwt-token:" + userToken;
    }

    @Override
    public void initInvocationInfo(SessionInfo sessionInfo) {
        // Binds the session token to the current thread's invocation info, so later platform
        // client calls on that thread carry it.
        InvocationInfo vcii = new InvocationInfo();
        vcii.setToken(sessionInfo.getToken());
        ClientSessionUtility.setInvocationInThread(vcii);
    }


}
