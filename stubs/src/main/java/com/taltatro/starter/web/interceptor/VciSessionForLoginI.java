package com.taltatro.starter.web.interceptor;

import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.pagemodel.SessionInfo;
import com.taltatro.starter.web.pagemodel.TokenVO;

import javax.servlet.http.HttpServletRequest;

/**
 * Stand-in for the maker's web framework interface of this name (not available); written from its
 * implementations and callers here. The program's session store: the security interceptor finds the session
 * of a request's token through it, and the login services make tokens and end sessions through it.
 */
public interface VciSessionForLoginI {

    /** A message saying where the user is already logged in, or "" when the user is not. */
    String checkIsLogined(String userId);

    /** Ends the user's stored sessions. */
    void popUser(String userId);

    /** Stores the session. */
    void saveSessionInfo(SessionInfo sessionInfo);

    /**
     * Whether the request may call its handler.
     * @param systemPrivateToken the system token sent with the request, if any
     * @param handler the handler the request is mapped to
     */
    boolean checkRequestRights(HttpServletRequest request, String systemPrivateToken, SessionInfo sessionInfo, Object handler) throws VciBaseException;

    /** Records that the token's session was just used (keeps it alive). */
    void updateRequestTime(String userToken);

    /** The session of the token, or null. */
    SessionInfo getSessionInfoByToken(String userToken);

    /** Ends the token's session. */
    void logout(String userToken);

    /** Makes the token handed to the client for the session, storing the session. */
    TokenVO createToken(SessionInfo sessionInfo);

    /** Makes the session's token travel with the current thread's calls to the platform. */
    void initInvocationInfo(SessionInfo sessionInfo);
}
