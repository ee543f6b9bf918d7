/*
 * Internal audit task transfer object: a mutable, serializable set of text fields plus one planned
 * start date, layered on BaseModelDTO. It holds no logic beyond getters and setters that store and
 * return values as given, without validation, and a toString for logging.
 */
package com.taltatro.plugins.dto;

import com.taltatro.web.dto.BaseModelDTO;

import java.io.Serializable;
import java.util.Date;

/**
 * 内审任务数据传输对象
 */
public class AuditTaskDTO extends BaseModelDTO implements Serializable {

    /**
     * Fixed serialization version: changing it makes previously serialized instances fail to
     * deserialize with InvalidClassException, so keep it unless the serialized form is meant to
     * break.
     */
    private static final long serialVersionUID = 693218797706717186L;

    /**
     * 指派人
     */
    private String assigner;

    /**
     * 负责人
     */
    private String principal;

    /**
     * 部门名称
     */
    private String departmentname;

    /**
     * 内容
     */
    private String content;

    /**
     * 类型
     */
    private String type;

    /**
     * 审核流程oid
     */
    private String processreviewoid;

    /**
     * 计划开始时间
     */
    private Date planedstartdate = new Date();

    /**
     * 地点
     */
    private String place;

    public String getAssigner() {
        return assigner;
    }

    public void setAssigner(String assigner) {
        this.assigner = assigner;
    }

    public String getPrincipal() {
        return principal;
    }

    public void setPrincipal(String principal) {
        this.principal = principal;
    }

    public String getDepartmentname() {
        return departmentname;
    }

    public void setDepartmentname(String departmentname) {
        this.departmentname = departmentname;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getProcessreviewoid() {
        return processreviewoid;
    }

    public void setProcessreviewoid(String processreviewoid) {
        this.processreviewoid = processreviewoid;
    }

    /**
     * Returns the stored Date itself, so a caller that mutates it changes this object. Until a
     * setter runs, it holds the time this instance was constructed, so it is not null before then.
     */
    public Date getPlanedstartdate() {
        return planedstartdate;
    }

    /**
     * Passing null here replaces the construction-time default, after which the getter returns
     * null.
     */
    public void setPlanedstartdate(Date planedstartdate) {
        this.planedstartdate = planedstartdate;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    /**
     * Prints only the fields declared in this class and nothing inherited from BaseModelDTO.
     * Strings are wrapped in single quotes, so an unset field shows as 'null'.
     */
    @Override
    public String toString() {
        return "AuditTaskDTO{" +
                "assigner='" + assigner + '\'' +
                ", principal='" + principal + '\'' +
                ", departmentname='" + departmentname + '\'' +
                ", content='" + content + '\'' +
                ", type='" + type + '\'' +
                ", processreviewoid='" + processreviewoid + '\'' +
                ", planedstartdate=" + planedstartdate +
                ", place='" + place + '\'' +
                '}';
    }
}
