/*
 * Carries one workflow work item: its principal, work type, process type and name, execution id,
 * planned dates, completion description, process creator, template name and task oid. The class is
 * marked @Transient and tagged with business type workitem, and none of its fields carries a
 * column mapping. It overrides getOid/setOid and getName/setName to use fields declared here
 * instead of the BaseModel ones. toString lists every field and then appends the base class
 * output.
 */
package com.taltatro.web.model;

import com.taltatro.starter.web.annotation.Transient;
import com.taltatro.starter.web.annotation.VciBtmType;
import com.taltatro.starter.web.model.BaseModel;

import java.util.Date;

@Transient
@VciBtmType(name = "workitem")
public class ProcessTask extends BaseModel {

    private static final long serialVersionUID = 1388614597393325112L;

    /**
     * 委托人
     */
    private String principal;
    
    /**
     * A primitive int, so it defaults to 0 and can never be null. A task with no work type set is
     * therefore indistinguishable from type 0.
     */
    private int workType;

    private String processType;

    private String processName;

    /**
     * Same field name as in ProcessInstance, which gives a way to match a task to its instance by
     * value.
     */
    private String executionId;

    /**
     * Shadows the BaseModel oid; the overridden getOid/setOid below read and write this field.
     */
    private String oid;

    private String name;

    /**
     * A mutable java.util.Date. The getter returns this same object, so changing the returned date
     * changes the task.
     */
    private Date planedEndDate;

    private Date planedStartDate;

    private String completeDes;

    private String processCreator;

    private String templateName;

    /**
     * Held separately from oid. Setting one does not set the other.
     */
    private String taskOid;

    public String getPrincipal() {
        return principal;
    }

    public void setPrincipal(String principal) {
        this.principal = principal;
    }

    public int getWorkType() {
        return workType;
    }

    public void setWorkType(int workType) {
        this.workType = workType;
    }

    public String getProcessType() {
        return processType;
    }

    public void setProcessType(String processType) {
        this.processType = processType;
    }

    public String getProcessName() {
        return processName;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    public String getExecutionId() {
        return executionId;
    }

    public void setExecutionId(String executionId) {
        this.executionId = executionId;
    }

    /**
     * Overrides the BaseModel accessor, so calls through a BaseModel reference return this class's
     * field.
     */
    @Override
    public String getOid() {
        return oid;
    }

    @Override
    public void setOid(String oid) {
        this.oid = oid;
    }

    /**
     * Overrides the BaseModel accessor with this class's own name field.
     */
    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the stored Date object itself, not a copy.
     */
    public Date getPlanedEndDate() {
        return planedEndDate;
    }

    public void setPlanedEndDate(Date planedEndDate) {
        this.planedEndDate = planedEndDate;
    }

    /**
     * Returns the stored Date object itself, not a copy.
     */
    public Date getPlanedStartDate() {
        return planedStartDate;
    }

    public void setPlanedStartDate(Date planedStartDate) {
        this.planedStartDate = planedStartDate;
    }

    public String getCompleteDes() {
        return completeDes;
    }

    public void setCompleteDes(String completeDes) {
        this.completeDes = completeDes;
    }

    public String getProcessCreator() {
        return processCreator;
    }

    public void setProcessCreator(String processCreator) {
        this.processCreator = processCreator;
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public String getTaskOid() {
        return taskOid;
    }

    public void setTaskOid(String taskOid) {
        this.taskOid = taskOid;
    }

    /**
     * Lists this class's fields, including its own oid and name, and then appends
     * super.toString().
     */
    @Override
    public String toString() {
        return "ProcessTask{" +
                "principal='" + principal + '\'' +
                ", workType=" + workType +
                ", processType='" + processType + '\'' +
                ", processName='" + processName + '\'' +
                ", executionId='" + executionId + '\'' +
                ", oid='" + oid + '\'' +
                ", name='" + name + '\'' +
                ", planedEndDate=" + planedEndDate +
                ", planedStartDate=" + planedStartDate +
                ", completeDes='" + completeDes + '\'' +
                ", processCreator='" + processCreator + '\'' +
                ", templateName='" + templateName + '\'' +
                ", taskOid='" + taskOid + '\'' +
                "} " + super.toString();
    }
}
