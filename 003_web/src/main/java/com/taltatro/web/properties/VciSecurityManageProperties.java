/*
 * Holds three settings bound from the security-manage prefix of the application configuration: two
 * login switches and a default password string. Spring Boot sets them through the setters at
 * startup; if nothing is configured, both switches stay false and the password stays null.
 */
package com.taltatro.web.properties;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConfigurationProperties(prefix = "security-manage")
public class VciSecurityManageProperties {

    /**
     * 是否在登录时管理用户显示头像
     */
    private boolean manageUserPhotoOnLogin=false;

    /**
     * 用户是否只能在一处登录
     */
    private boolean userOneLogin=false;

    /**
     * 默认密码
     */
    private String defaultUserPassword;

    /**
     * Bound from security-manage.manage-user-photo-on-login under relaxed naming; false when
     * unset.
     */
    public boolean isManageUserPhotoOnLogin() {
        return manageUserPhotoOnLogin;
    }

    public void setManageUserPhotoOnLogin(boolean manageUserPhotoOnLogin) {
        this.manageUserPhotoOnLogin = manageUserPhotoOnLogin;
    }

    /**
     * Bound from security-manage.user-one-login; false when unset.
     */
    public boolean isUserOneLogin() {
        return userOneLogin;
    }

    public void setUserOneLogin(boolean userOneLogin) {
        this.userOneLogin = userOneLogin;
    }

    public String getDefaultUserPassword() {
        return defaultUserPassword;
    }

    /**
     * Bound from security-manage.default-user-password; no default is given, so it is null unless
     * configured.
     */
    public void setDefaultUserPassword(String defaultUserPassword) {
        this.defaultUserPassword = defaultUserPassword;
    }

    @Override
    public String toString() {
        return "VciSecurityManageProperties{" +
                "manageUserPhotoOnLogin=" + manageUserPhotoOnLogin +
                ", userOneLogin=" + userOneLogin +
                ", defaultUserPassword='" + defaultUserPassword + '\'' +
                '}';
    }
}
