/*
 * Builds the caller context for outgoing middleware calls from the SessionInfo bound to the
 * current thread by WebThreadLocalUtil, and exposes that same session through getSessionInfo. When
 * the thread has no session, the info from ClientContextVariable is returned instead. Otherwise
 * each call builds a new VCIInvocationInfo whose identity fields fall back to fixed defaults when
 * null, plus an eleven-slot extAttribs array drawn from the session's global attribute map.
 */
package com.taltatro.web.service.impl;

import com.taltatro.corba.common.data.VCIInvocationInfo;
import com.taltatro.mw.client.ClientContextVariable;
import com.taltatro.mw.client.IInvocationContext;
import com.taltatro.starter.corba.initializer.JacorbSessionContext;
import com.taltatro.starter.web.annotation.log.VciUnLog;
import com.taltatro.starter.web.enumpck.DataSecretEnum;
import com.taltatro.starter.web.pagemodel.SessionInfo;
import com.taltatro.starter.web.util.WebThreadLocalUtil;

import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * @Description web请求赋值执行线程中的上下文类
 **/
@Component
public class WebContextInfoFetcher implements IInvocationContext, JacorbSessionContext {
    @Override
    @VciUnLog
    public VCIInvocationInfo getInvocationInfo() {
        // The session is per thread, so work running outside the thread that set it sees null and
        // takes the fallback path.
        SessionInfo sessionInfo = WebThreadLocalUtil.getCurrentUserSessionInfoInThread().get();

        if(sessionInfo == null){
            return ClientContextVariable.getInvocationInfo();
        }

        VCIInvocationInfo vcii = new VCIInvocationInfo();
        if (sessionInfo != null) {
            // Every null session field is replaced by a fixed default, so these identity fields
            // are never null.
            vcii.clientIPInfo = sessionInfo.getIp() == null ? "127.0.0.1" : sessionInfo.getIp();
            vcii.clientMachine = sessionInfo.getMachine() == null ? "PC" : sessionInfo.getMachine();
            vcii.clientOS = sessionInfo.getOs() == null ? "windows" : sessionInfo.getOs();
            vcii.clientOSUser = sessionInfo.getOsUser() == null ? "unknow" : sessionInfo.getOsUser();
            vcii.email = sessionInfo.getEmail() == null ? "" : sessionInfo.getEmail();
            // Comma-separated department oids and names become arrays, for example "d1,d2" gives
            // ["d1","d2"]; an index pairs an oid with a name only if both strings list departments
            // in the same order.
            vcii.groupIDs = sessionInfo.getDeptOid() == null ? new String[0] : sessionInfo.getDeptOid().split(",");
            vcii.groupNames = sessionInfo.getDeptName() == null ? new String[0] : sessionInfo.getDeptName().split(",");
            vcii.language = sessionInfo.getLanguage() == null ? "ZH_CN" : sessionInfo.getLanguage();
            vcii.secretGrade = sessionInfo.getUserSecret() == null ? "10" : sessionInfo.getUserSecret();
            vcii.trueName = sessionInfo.getUserName() == null ? "" : sessionInfo.getUserName();
            vcii.userID = sessionInfo.getUserOid() == null ? "" : sessionInfo.getUserOid();
            vcii.userName = sessionInfo.getUserId() == null ? "" : sessionInfo.getUserId();

            //todo 待输出角色的名字和oid
            vcii.roleIDs = sessionInfo.getRolesName() == null ? new String[0] : sessionInfo.getRolesName().keySet().toArray(new String[0]);
            vcii.roleNames = sessionInfo.getRolesName() == null ? new String[0] : sessionInfo.getRolesName().values().toArray(new String[0]);

            // A missing attribute map is treated as empty, so every lookup below falls back to its
            // default.
            Map<String, String> globalAttributeMap = sessionInfo.getGlobalAttributeMap();
            if (globalAttributeMap == null) {
                globalAttributeMap = new HashMap<>();
            }

            // Slots 0 to 8 hold KEY=value strings, while slot 9 holds a bare timestamp and slot 10
            // the bare token, so those two are identified only by position.
            String[] globalAttributeString = new String[11];
            // A key present in the map wins over the session value; when both are absent the text
            // becomes "CURRENTUSER.ID=null".
            globalAttributeString[0] = "CURRENTUSER.ID=" + globalAttributeMap.getOrDefault("CURRENTUSER.ID", sessionInfo.getUserId());
            globalAttributeString[1] = "CURRENTUSER.NAME=" + globalAttributeMap.getOrDefault("CURRENTUSER.NAME", sessionInfo.getUserName());
            globalAttributeString[2] = "CURRENTUSER.SECRETGRADE=" + globalAttributeMap.getOrDefault("CURRENTUSER.SECRETGRADE", sessionInfo.getUserSecret());
            globalAttributeString[3] = "CURRENTUSER.EMAIL=" + globalAttributeMap.getOrDefault("CURRENTUSER.EMAIL", sessionInfo.getEmail());
            globalAttributeString[4] = "CURRENTUSER.GROUPNUM=" + globalAttributeMap.getOrDefault("CURRENTUSER.GROUPNUM", "");

            // The enum value is turned into a string by concatenating it with an empty string.
            globalAttributeString[5] = "CURRENTMACHINE.SECRET=" + globalAttributeMap.getOrDefault("CURRENTMACHINE.SECRET", DataSecretEnum.NONE.getValue() + "");

            //IP密级的权限开关
            String ipSec = globalAttributeMap.getOrDefault("IPSECRETSWITCH", "off");
            // The IP-level and user-level switches both default to "off" when the map lacks them.
            globalAttributeString[6] = "IPSECRETSWITCH=" + ipSec;

            globalAttributeString[7] = "CURRENTUSER.GROUPNAME=" + globalAttributeMap.getOrDefault("CURRENTUSER.GROUPNAME", sessionInfo.getDeptName());
            //用户密级的权限开关
            globalAttributeString[8] = "USERSECRETSWITCH=" + globalAttributeMap.getOrDefault("USERSECRETSWITCH", "off");
            //当前时间
            globalAttributeString[9] = String.valueOf(System.currentTimeMillis());

            // The token is copied as is and may be null.
            globalAttributeString[10] = sessionInfo.getToken();

            vcii.extAttribs = globalAttributeString;
        }
        return vcii;
    }


    @Override
    public SessionInfo getSessionInfo() {
        // Returns null when no session is bound to the current thread.
        return WebThreadLocalUtil.getCurrentUserSessionInfoInThread().get();
    }
}
