/*
 * Serializable result of a login attempt: success or failure details, a demand to change the
 * password, password information, the session and the request parameters. It is a plain holder,
 * and nothing here ties the failure fields to success being false.
 */
package com.taltatro.web.bo;

import com.taltatro.starter.web.pagemodel.SessionInfo;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Map;

public class LoginResultBO implements Serializable {

    private static final long serialVersionUID = 4550789634135427717L;

    /**
     * Defaults to false, so an instance that nobody marks successful reads as a failed login.
     */
    private boolean success;

    private String failCode;

    private String failMsg;

    /**
     * Stored and returned as the same array, so changes a caller makes to it show up here.
     */
    private String[] failMsgArray;

    private boolean mustChangePassword;

    private String passwordInfo;

    private SessionInfo sessionInfo;

    /**
     * Each key maps to an array of values, so one parameter name can carry several values.
     */
    private Map<String, String[]> requestParams;


    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getFailCode() {
        return failCode;
    }

    public void setFailCode(String failCode) {
        this.failCode = failCode;
    }

    public String getFailMsg() {
        return failMsg;
    }

    public void setFailMsg(String failMsg) {
        this.failMsg = failMsg;
    }

    public String[] getFailMsgArray() {
        return failMsgArray;
    }

    public void setFailMsgArray(String[] failMsgArray) {
        this.failMsgArray = failMsgArray;
    }

    public boolean isMustChangePassword() {
        return mustChangePassword;
    }

    public void setMustChangePassword(boolean mustChangePassword) {
        this.mustChangePassword = mustChangePassword;
    }

    public String getPasswordInfo() {
        return passwordInfo;
    }

    public void setPasswordInfo(String passwordInfo) {
        this.passwordInfo = passwordInfo;
    }

    public SessionInfo getSessionInfo() {
        return sessionInfo;
    }

    public void setSessionInfo(SessionInfo sessionInfo) {
        this.sessionInfo = sessionInfo;
    }

    public Map<String, String[]> getRequestParams() {
        return requestParams;
    }

    public void setRequestParams(Map<String, String[]> requestParams) {
        this.requestParams = requestParams;
    }

    /**
     * Uses Arrays.toString, so the message array prints its elements rather than an identity hash.
     * passwordInfo and requestParams appear in the output as well.
     */
    @Override
    public String toString() {
        return "LoginResultBO{" +
                "success=" + success +
                ", failCode='" + failCode + '\'' +
                ", failMsg='" + failMsg + '\'' +
                ", failMsgArray=" + Arrays.toString(failMsgArray) +
                ", mustChangePassword=" + mustChangePassword +
                ", passwordInfo='" + passwordInfo + '\'' +
                ", sessionInfo=" + sessionInfo +
                ", requestParams=" + requestParams +
                '}';
    }
}
