/*
 * Carries the outcome of a login to the page: a success flag, a failure code with its message and
 * message arguments, whether the password must be changed, password information, the request
 * parameters and the issued token. It holds no logic beyond field access and a text form. Whatever
 * builds it decides which fields are filled on success and which on failure.
 */
package com.taltatro.web.bo;

import com.taltatro.starter.web.pagemodel.TokenVO;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Map;

/**
 * 页面端的登录信息传递对象
 *
 */
public class LoginResultBO implements Serializable {

    /**
     * Fixed serial version, so serialized instances stay readable as long as the field set stays
     * compatible.
     */
    private static final long serialVersionUID = 4550789634135427717L;
    // 是否登录成功
    private boolean success;
    // 登录失败的编码
    private String failCode;
    // 登录失败的信息
    private String failMsg;
    // 登录失败的信息属性
    private String[] failMsgArray;
    // 是否必须修改密码
    private boolean mustChangePassword;
    // 密码的信息
    private String passwordInfo;
    // 参数
    private Map<String, String[]> requestParams;

    /** 登录的令牌信息 */
    private TokenVO tokenVO;

    /**
     * 登录是否成功。成功返回true，失败返回false
     */
    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * 失败的编码
     */
    public String getFailCode() {
        return failCode;
    }

    public void setFailCode(String failCode) {
        this.failCode = failCode;
    }

    /**
     * 失败的信息
     */
    public String getFailMsg() {
        return failMsg;
    }

    public void setFailMsg(String failMsg) {
        this.failMsg = failMsg;
    }

    /**
     * 失败信息的属性
     */
    public String[] getFailMsgArray() {
        // Returns the stored array itself, so changes the caller makes to its elements show up in
        // this object.
        return failMsgArray;
    }

    public void setFailMsgArray(String[] failMsgArray) {
        this.failMsgArray = failMsgArray;
    }

    /**
     * 是否必须修改密码
     */
    public boolean isMustChangePassword() {
        return mustChangePassword;
    }

    public void setMustChangePassword(boolean mustChangePassword) {
        this.mustChangePassword = mustChangePassword;
    }

    /**
     * 密码的信息
     */
    public String getPasswordInfo() {
        return passwordInfo;
    }

    public void setPasswordInfo(String passwordInfo) {
        this.passwordInfo = passwordInfo;
    }

    public Map<String, String[]> getRequestParams() {
        // The map is returned as stored, not copied, so callers see and share later changes to it.
        return requestParams;
    }

    public void setRequestParams(Map<String, String[]> requestParams) {
        this.requestParams = requestParams;
    }

    public TokenVO getTokenVO() {
        return tokenVO;
    }

    public void setTokenVO(TokenVO tokenVO) {
        this.tokenVO = tokenVO;
    }

    @Override
    public String toString() {
        // Arrays.toString prints the elements of failMsgArray, where plain concatenation would
        // print only the array's type and hash. The String[] values inside requestParams get no
        // such treatment and print as array identities.
        return "LoginResultBO{" +
                "success=" + success +
                ", failCode='" + failCode + '\'' +
                ", failMsg='" + failMsg + '\'' +
                ", failMsgArray=" + Arrays.toString(failMsgArray) +
                ", mustChangePassword=" + mustChangePassword +
                ", passwordInfo='" + passwordInfo + '\'' +
                ", requestParams=" + requestParams +
                ", tokenVO=" + tokenVO +
                '}';
    }
}
