package com.taltatro.starter.web.interceptor;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.taltatro.starter.web.annotation.controller.VciUnCheckRight;
import com.taltatro.starter.web.pagemodel.BaseResult;
import com.taltatro.starter.web.pagemodel.SessionInfo;
import com.taltatro.starter.web.util.ApplicationContextProvider;
import com.taltatro.starter.web.util.LangBaseUtil;
import com.taltatro.starter.web.util.WebThreadLocalUtil;
import com.taltatro.web.constant.TokenKeyConstant;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.core.annotation.AnnotatedElementUtils;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.HandlerInterceptor;

/**
 * Stand-in for the maker's web framework class of this name (not available); written from its callers here.
 * Lets a request reach its controller only with the token of a live session: the token is read from the
 * request header named {@link TokenKeyConstant#USER_TOKEN_KEY} (or, for links such as downloads, the request
 * parameter of that name), and the session is asked of the program's {@link VciSessionForLoginI} bean. The
 * session is the current thread's for the rest of the request. Handlers without {@link VciUnCheckRight} are also
 * checked by {@link VciSessionForLoginI#checkRequestRights}. A refused request gets HTTP 200 with a
 * failed {@link BaseResult} (code 401 without a session, 403 without the right). OPTIONS requests (CORS
 * pre-flight) and requests not mapped to a controller method pass.
 */
public class VciSecurityInterceptor implements HandlerInterceptor {

    private static final Logger logger = LoggerFactory.getLogger(VciSecurityInterceptor.class);

    private static final ObjectMapper MAPPER = new ObjectMapper();

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
        // The container's own error page for a request already answered is not a client request.
        if ("OPTIONS".equalsIgnoreCase(request.getMethod()) || !(handler instanceof HandlerMethod)
                || request.getDispatcherType() == javax.servlet.DispatcherType.ERROR) {
            return true;
        }
        String token = request.getHeader(TokenKeyConstant.USER_TOKEN_KEY);
        if (token == null || token.trim().isEmpty()) {
            token = request.getParameter(TokenKeyConstant.USER_TOKEN_KEY);
        }
        if (token == null || token.trim().isEmpty()) {
            return refuse(response, HttpServletResponse.SC_UNAUTHORIZED, "not logged in");
        }
        token = token.trim();
        VciSessionForLoginI sessionForLogin = getSessionForLogin();
        if (sessionForLogin == null) {
            logger.error("no {} bean: no request can be let in", VciSessionForLoginI.class.getName());
            return refuse(response, HttpServletResponse.SC_UNAUTHORIZED, "not logged in");
        }
        SessionInfo sessionInfo;
        try {
            sessionInfo = sessionForLogin.getSessionInfoByToken(token);
        } catch (Exception e) {
            logger.debug("no session for the token: {}", LangBaseUtil.getErrorMsg(e));
            sessionInfo = null;
        }
        if (sessionInfo == null) {
            return refuse(response, HttpServletResponse.SC_UNAUTHORIZED, "not logged in");
        }
        WebThreadLocalUtil.setCurrentUserSessionInfoInThread(sessionInfo);
        try {
            sessionForLogin.updateRequestTime(token);
        } catch (Exception e) {
            logger.warn("could not record the session's request time: {}", LangBaseUtil.getErrorMsg(e));
        }
        try {
            sessionForLogin.initInvocationInfo(sessionInfo);
        } catch (Exception e) {
            logger.warn("could not hand the session to the platform calls: {}", LangBaseUtil.getErrorMsg(e));
        }
        HandlerMethod handlerMethod = (HandlerMethod) handler;
        boolean unchecked = AnnotatedElementUtils.hasAnnotation(handlerMethod.getMethod(), VciUnCheckRight.class)
                || AnnotatedElementUtils.hasAnnotation(handlerMethod.getBeanType(), VciUnCheckRight.class);
        if (!unchecked) {
            boolean allowed;
            String reason = "no right to call this";
            try {
                allowed = sessionForLogin.checkRequestRights(request,
                        request.getHeader(TokenKeyConstant.SYSTEM_PRIVATE_KEY), sessionInfo, handler);
            } catch (Exception e) {
                allowed = false;
                reason = LangBaseUtil.getErrorMsg(e);
            }
            if (!allowed) {
                WebThreadLocalUtil.removeCurrentUserSessionInfoInThread();
                return refuse(response, HttpServletResponse.SC_FORBIDDEN, reason);
            }
        }
        return true;
    }

    @Override
    public void afterCompletion(HttpServletRequest request, HttpServletResponse response, Object handler, Exception ex) {
        WebThreadLocalUtil.removeCurrentUserSessionInfoInThread();
    }

    private VciSessionForLoginI getSessionForLogin() {
        ApplicationContext context = ApplicationContextProvider.getApplicationContext();
        if (context == null) {
            return null;
        }
        try {
            return context.getBean(VciSessionForLoginI.class);
        } catch (Exception e) {
            logger.error("cannot get the session store", e);
            return null;
        }
    }

    /** Answers with HTTP 200 and a failed result carrying the code and message; false. */
    private boolean refuse(HttpServletResponse response, int code, String msg) throws IOException {
        BaseResult<Object> result = BaseResult.fail(msg);
        result.setSuccess(false);
        result.setCode(code);
        response.setStatus(HttpServletResponse.SC_OK);
        response.setCharacterEncoding("UTF-8");
        response.setContentType("application/json;charset=UTF-8");
        response.getWriter().write(MAPPER.writeValueAsString(result));
        response.getWriter().flush();
        return false;
    }
}
