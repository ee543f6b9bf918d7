/*
 * Binds the "compatibility" section of the classpath YAML file compatibility_field_map.yml into
 * four string-to-string maps, one for each of the user, role, department and function tables.
 * YamlPropertySourceFactory loads the YAML file as a property source, and Spring Boot then fills
 * the maps through the setters by matching keys under the prefix.
 */
package com.taltatro.web.properties;

import com.taltatro.starter.web.yml.YamlPropertySourceFactory;

import java.util.Map;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.PropertySource;

@PropertySource(value="classpath:compatibility_field_map.yml",factory= YamlPropertySourceFactory.class)
@Configuration
@ConfigurationProperties(prefix = "compatibility")
public class VciFramworkCompatibilityProperties {

    /**
     * Relaxed binding lets each key appear in kebab case, e.g. user-table-field-map under
     * compatibility; a map whose key is absent from the file stays null.
     */
    private Map<String,String> userTableFieldMap;

    private Map<String,String> roleTableFieldMap;

    private  Map<String,String> deptTableFieldMap;

    private Map<String,String> functionTableFieldMap;

    /**
     * Getters hand out the bound map itself, so a caller that changes it changes what every later
     * caller sees.
     */
    public Map<String, String> getUserTableFieldMap() {
        return userTableFieldMap;
    }

    public void setUserTableFieldMap(Map<String, String> userTableFieldMap) {
        this.userTableFieldMap = userTableFieldMap;
    }

    public Map<String, String> getRoleTableFieldMap() {
        return roleTableFieldMap;
    }

    public void setRoleTableFieldMap(Map<String, String> roleTableFieldMap) {
        this.roleTableFieldMap = roleTableFieldMap;
    }

    public Map<String, String> getDeptTableFieldMap() {
        return deptTableFieldMap;
    }

    public void setDeptTableFieldMap(Map<String, String> deptTableFieldMap) {
        this.deptTableFieldMap = deptTableFieldMap;
    }

    public Map<String, String> getFunctionTableFieldMap() {
        return functionTableFieldMap;
    }

    public void setFunctionTableFieldMap(Map<String, String> functionTableFieldMap) {
        this.functionTableFieldMap = functionTableFieldMap;
    }

    /**
     * Prints each map with its own toString, showing null for an unbound one.
     */
    @Override
    public String toString() {
        return "VciFramworkCompatibilityProperties{" +
                "userTableFieldMap=" + userTableFieldMap +
                ", roleTableFieldMap=" + roleTableFieldMap +
                ", deptTableFieldMap=" + deptTableFieldMap +
                ", functionTableFieldMap=" + functionTableFieldMap +
                '}';
    }
}
