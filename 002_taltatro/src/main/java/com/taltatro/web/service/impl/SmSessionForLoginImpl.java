/*
 * Manages user login sessions. It keeps each SessionInfo in Redis under a prefixed token key with
 * a sliding expiry and turns incoming tokens back into those sessions. createToken makes sure a
 * raw token exists, calls refreshToken to write the session entry and a per-user pointer to it,
 * and then wraps the token and user fields in a JWT. updateRequestTime and logout resolve their
 * Redis key through getSessionTokenKeyInRedis, and getSessionInfoByToken does the same for tokens
 * without the "jwt-token:" prefix. A second group of methods works on the VCI_SESSIONINFO table:
 * login check, removal, remaining time and a scheduled purge of rows older than the alive window.
 */
package com.taltatro.web.service.impl;

import com.taltatro.client.mw.ClientSessionUtility;
import com.taltatro.web.constant.CacheNameConstant;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.common.data.InvocationInfo;
import com.taltatro.corba.omd.data.AttributeValue;
import com.taltatro.starter.web.annotation.log.VciUnLog;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.interceptor.VciSessionForLoginI;
import com.taltatro.starter.web.pagemodel.SessionInfo;
import com.taltatro.starter.web.pagemodel.TokenVO;
import com.taltatro.starter.web.redis.RedisService;
import com.taltatro.starter.web.util.ControllerUtil;
import com.taltatro.starter.web.util.JwtUtils;
import com.taltatro.starter.web.util.Md5;
import com.taltatro.starter.web.util.VciBaseUtil;
import com.taltatro.starter.web.util.VciDateUtil;
import com.taltatro.web.properties.WebProperties;
import com.taltatro.web.service.WebBoServiceI;
import com.taltatro.web.util.PlatformClientUtil;
import com.taltatro.web.util.WebUtil;

import java.util.ArrayList;
import java.util.Collection;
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
 * 用户登录管理相关接口实现类
 */
@Service
@VciUnLog
@SuppressWarnings("all")
public class SmSessionForLoginImpl implements VciSessionForLoginI {
    private Logger logger = LoggerFactory.getLogger(getClass());

    @Autowired
    private WebProperties webProperties;
    @Autowired
    private WebBoServiceI boService;

    @Autowired
    private PlatformClientUtil platformClientUtil;

    @Resource
    private RedisService redisService;

    public String checkIsLogined(String userId) {
        WebUtil.alertNotNull(userId, "用户名");
        // Single quotes are doubled after trimming so the id fits in the SQL literal. Only the
        // first row's stored JSON is read, to report its ip. An empty string means the user has no
        // stored row.
        List<Map> dataList = boService.queryBySqlForMap("select JSONSTRING as JSONSTRING from VCI_SESSIONINFO where userid ='" + userId.trim().replace("'", "''") + "'", new HashMap<>());
        if (!CollectionUtils.isEmpty(dataList)) {
            Map data = dataList.get(0);
            SessionInfo sessionInfo = WebUtil.jsonString2JavaBean((String) data.getOrDefault("JSONSTRING", ""), SessionInfo.class);
            return "在ip为" + sessionInfo.getIp() + "的地方已经登录";
        }
        return "";
    }


    public void popUser(String userId) {
        WebUtil.alertNotNull(userId, "用户名");
        try {
            // Removes every table row for the user and turns a PLException into a
            // VciBaseException.
            platformClientUtil.getBOFactoryService().executeUpdateSql("delete from VCI_SESSIONINFO where userid ='" + userId.trim().replace("'", "''") + "'");
        } catch (PLException e) {
            throw WebUtil.getVciBaseException(e);
        }
    }


    /**
     * <p>Title: saveSessionInfo </p>
     * <p>Description: 以前的保存用户会话方式，会话保存在数据库表中 </p>
     *
     * @param sessionInfo 待保存的会话信息
     */
    @Deprecated
    public void saveSessionInfo(SessionInfo sessionInfo) {
        WebUtil.alertNotNull(sessionInfo, "会话信息");
        try {
            // The three parameters bind in order to USERID, TOKEN and JSONSTRING. lastRequestTime
            // is set to the current milliseconds, the value that getCanAliveTime and
            // deleteTimeoutSession compare against.
            AttributeValue[] attrs = new AttributeValue[3];
            attrs[0] = new AttributeValue("0", sessionInfo.getUserId());
            attrs[1] = new AttributeValue("1", sessionInfo.getToken());
            attrs[2] = new AttributeValue("2", WebUtil.getJSONStringWithDateFormat(sessionInfo));
            platformClientUtil.getBOFactoryService().executeUpdateSqlByParams("    insert into VCI_SESSIONINFO (USERID, TOKEN, JSONSTRING,lastRequestTime\n" +
                    "      )\n" +
                    " VALUES (?,?,?," + System.currentTimeMillis() + " )", attrs);
        } catch (PLException e) {
            throw WebUtil.getVciBaseException(e);
        }
    }


    public boolean checkRequestRights(HttpServletRequest request, String systemPrivateToken, SessionInfo sessionInfo, Object handler) throws VciBaseException {
        // Returns true for every request, whatever the arguments.
        return true;
    }

    public void updateRequestTime(String userToken) {
        WebUtil.alertNotNull(userToken, "会话许可码");
        // A blank resolved key falls back to the raw token. A missing session throws. Otherwise
        // lastLoginTime is set and the entry is written back with a fresh TTL in minutes:
        // clientSessionAliveMax 45 gives 45, and 0 gives the default 30.
        String jwtToken = getSessionTokenKeyInRedis(userToken);
        if (StringUtils.isBlank(jwtToken)) {
            jwtToken = userToken;
        }
        SessionInfo sessionInfo = (SessionInfo) redisService.getCacheObject(jwtToken);
        if (sessionInfo == null) {
            throw new VciBaseException("token已过期！");
        }
        sessionInfo.setLastLoginTime(VciDateUtil.getNowTime());
        redisService.setCacheObject(jwtToken, sessionInfo, (webProperties.getClientSessionAliveMax() != 0 ? (long) webProperties.getClientSessionAliveMax() : 30L), TimeUnit.MINUTES);
    }

    public SessionInfo getSessionInfoByToken(String userToken) {
        WebUtil.alertNotNull(userToken, "许可的信息");
        SessionInfo sessionInfo = null;
        if (StringUtils.isNotBlank(userToken)) {
            // Tokens that already carry the prefix are used as the key directly, and other tokens
            // are resolved first. A blank token that passes the null check skips the lookup, and
            // null is returned.
            if (userToken.startsWith("jwt-token:")) {
                sessionInfo = (SessionInfo) redisService.getCacheObject(userToken);
                if (sessionInfo == null) {
                    throw new VciBaseException("token已过期！");
                }
            } else {
                String jwtToken = getSessionTokenKeyInRedis(userToken);
                if (StringUtils.isBlank(jwtToken)) {
                    jwtToken = userToken;
                }
                sessionInfo = (SessionInfo) redisService.getCacheObject(jwtToken);
                if (sessionInfo == null) {
                    throw new VciBaseException("token已过期！");
                }
            }
        }
        return sessionInfo;
    }

    @Override
    public void logout(String userToken) {
        // Deletes only the session entry. The per-user pointer written by refreshToken is left to
        // run out on its own TTL.
        redisService.deleteObject(getSessionTokenKeyInRedis(userToken));
    }


    /**
     * <p>Title: getCanAliveTime </p>
     * <p>Description: 通过当前会话时间，知道可以继续保存的时间 </p>
     *
     * @param userToken 用户会话许可
     * @return 此会话还可以保持的毫秒数
     */
    public long getCanAliveTime(String userToken) {
        VciBaseUtil.alertNotNull(userToken, "用户会话许可（令牌)");
        // Remaining milliseconds are last + max*60000 - now. With max 30 and the last request 10
        // minutes ago, this gives 1,800,000 - 600,000 = 1,200,000. The result is negative once the
        // window has passed, and 0 when no row matches the token.
        List<Map> dataList = boService.queryBySqlForMap("select lastRequestTime as LASTREQUESTTIME from VCI_SESSIONINFO where TOKEN ='" + userToken.trim().replace("'", "''") + "'", new HashMap<>());
        if (!CollectionUtils.isEmpty(dataList)) {
            Map data = dataList.get(0);
            long lastTime = WebUtil.getLong(data.get("LASTREQUESTTIME").toString());
            long currentTime = System.currentTimeMillis();
            long canAliveTime = lastTime + (webProperties.getClientSessionAliveMax() * 60 * 1000) - currentTime;
            return canAliveTime;
        }
        return 0L;
    }

    /**
     * <p>Title: deleteTimeoutSession </p>
     * <p>Description: 每分钟扫描超时的会话，删除之 </p>
     */
    @Scheduled(fixedDelay = 1 * 60000)
    public void deleteTimeoutSession() {
        // fixedDelay starts each run one minute after the previous run ends. A
        // clientSessionAliveMax of 0 or less turns the purge off. With max 30, rows with
        // lastRequestTime at or before now - 1,800,000 are selected.
        long now = System.currentTimeMillis();
        if (webProperties.getClientSessionAliveMax() > 0) {
            long lastValidTime = now - (webProperties.getClientSessionAliveMax()) * 60 * 1000;
            if (logger.isDebugEnabled())
                logger.debug("开始执行扫描超时的会话信息,其中当前时间为{},会话最后访问的有效时间应该为{}", now, lastValidTime);

            List<Map> invalidSessionList = boService.queryBySqlForMap("select token as TOKEN from  VCI_SESSIONINFO where lastRequestTime<= " + lastValidTime, null);
            if (!CollectionUtils.isEmpty(invalidSessionList)) {
                //获得超时会话的token列表
                List<String> tokenList = new ArrayList<>();
                invalidSessionList.stream().forEach(map -> {
                    tokenList.add(map.get("TOKEN").toString());
                });
                //分区后的token列表
                Collection<Collection<String>> partsTokenList = WebUtil.switchCollectionForOracleIn(tokenList);
                partsTokenList.stream().forEach(tokens -> {
                    try {
                        platformClientUtil.getBOFactoryService().executeUpdateSql("delete from VCI_SESSIONINFO where TOKEN in (" + WebUtil.toInSql(tokens.toArray(new String[0])) + ")");
                    } catch (PLException e) {
                        if (logger.isErrorEnabled())
                            logger.error("删除会话信息", e);
                    }
                });
            }
            // The count logged is the number of rows selected, not the number confirmed deleted.
            if (logger.isDebugEnabled())
                logger.debug("开始执行扫描超时的会话信息完成，删除了{}条数据", invalidSessionList == null ? 0 : invalidSessionList.size());
        }

    }

    @Override
    public TokenVO createToken(SessionInfo sessionInfo) {
        return createToken("jwt-token:", sessionInfo);
    }

    public TokenVO createToken(String key, SessionInfo sessionInfo) {
        if (StringUtils.isBlank(sessionInfo.getToken())) {
            // Without a token, one is made as the MD5 of a fresh primary key joined to the user id
            // by "_". It is stored back on the caller's SessionInfo.
            String token = Md5.md5(VciBaseUtil.getPk() + "_" + sessionInfo.getUserId());
            sessionInfo.setToken(token);
        }
        //默认是jwt-token前缀
        if (StringUtils.isBlank(key)) {
            key = "jwt-token:";
        }
        // The Redis entries are written before the JWT is built, so the session can already be
        // looked up when the token is returned. The raw token travels in the jwt_token_key claim.
        refreshToken(key, sessionInfo);

        Map<String, Object> claimsMap = new HashMap<>();
        claimsMap.put("jwt_token_key", sessionInfo.getToken());
        claimsMap.put("user_key", sessionInfo.getUserOid());
        claimsMap.put("user_name_key", sessionInfo.getUserName());
        claimsMap.put("user_code_key", sessionInfo.getUserId());
        TokenVO tokenVO = new TokenVO();
        tokenVO.setAccessToken(JwtUtils.createToken(claimsMap));
        // The expire time uses the same minutes and the same fallback to 30 as the Redis TTL set
        // in refreshToken.
        tokenVO.setExpireTime(webProperties.getClientSessionAliveMax() != 0 ? (long) webProperties.getClientSessionAliveMax() : 30L);
        return tokenVO;
    }

    public void refreshToken(SessionInfo sessionInfo) {
        refreshToken("jwt-token:", sessionInfo);
    }

    public void refreshToken(String key, SessionInfo sessionInfo) {
        // Returns without writing anything when there is no session or the session has no token.
        if (sessionInfo == null || StringUtils.isBlank(sessionInfo.getToken()))
            return;
        if (StringUtils.isBlank(key)) {
            key = "jwt-token:";
        }
        // For token "abc" and the default prefix, the session goes under "jwt-token:abc". A second
        // entry keyed by user id stores that key string, with the same TTL. A later login by the
        // same user replaces the pointer, while the older session entry stays until it expires.
        String redisKey = key + sessionInfo.getToken();
        redisService.setCacheObject(redisKey, sessionInfo, (webProperties.getClientSessionAliveMax() != 0 ? (long) webProperties.getClientSessionAliveMax() : 30L), TimeUnit.MINUTES);
        String tokenKey = CacheNameConstant.cacheKey("userid_token_key:", sessionInfo.getUserId());
        redisService.setCacheObject(tokenKey, redisKey, (webProperties.getClientSessionAliveMax() != 0 ? (long) webProperties.getClientSessionAliveMax() : 30L), TimeUnit.MINUTES);
    }

    /**
     * 获取token在redis中的key
     *
     * @param jwtToken 带前缀的token或原生的jwt token
     * @return redis中的key，token为空时返回空字符串
     */
    private String getSessionTokenKeyInRedis(String jwtToken) {
        if (StringUtils.isBlank(jwtToken)) {
            return "";
        }
        String key = "jwt-token:";
        //已带前缀的编码token
        if (ControllerUtil.urlDecode(jwtToken).startsWith(key)) {
            return ControllerUtil.urlDecode(jwtToken);
        } else {
            //未带前缀的原生字符串token
            String userToken = JwtUtils.getUserToken(jwtToken);
            return "jwt-token:" + userToken;
        }
    }

    @Override
    public void initInvocationInfo(SessionInfo sessionInfo) {
        // Binds a new InvocationInfo carrying the session token to the current thread through
        // ClientSessionUtility.
        InvocationInfo vcii = new InvocationInfo();
        vcii.setToken(sessionInfo.getToken());
        ClientSessionUtility.setInvocationInThread(vcii);
    }
}
