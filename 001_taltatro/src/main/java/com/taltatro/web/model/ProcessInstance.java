/*
 * Carries a workflow instance's execution id and the address of the detail view of its bound
 * business data. The class is marked @Transient and tagged with business type workflowinstance,
 * and its two fields have no column mappings.
 */
package com.taltatro.web.model;

import com.taltatro.starter.web.annotation.Transient;
import com.taltatro.starter.web.annotation.VciBtmType;
import com.taltatro.starter.web.model.BaseModel;

@Transient
@VciBtmType(name = "workflowinstance")
public class ProcessInstance extends BaseModel {

    private static final long serialVersionUID = -1774737268073518164L;

    /**
     * 父实例ID
     */
    private String executionId;
    /**
     * 流程父实例绑定的业务数据详细信息地址
     */
    private String dataDetailDisplayUrl;

    public String getExecutionId() {
        return executionId;
    }

    public void setExecutionId(String executionId) {
        this.executionId = executionId;
    }

    public String getDataDetailDisplayUrl() {
        return dataDetailDisplayUrl;
    }

    public void setDataDetailDisplayUrl(String dataDetailDisplayUrl) {
        this.dataDetailDisplayUrl = dataDetailDisplayUrl;
    }

    /**
     * Prints only the two fields declared here and leaves out BaseModel's fields.
     */
    @Override
    public String toString() {
        return "ProcessInstanceVO{" +
                "executionId='" + executionId + '\'' +
                ", dataDetailDisplayUrl='" + dataDetailDisplayUrl + '\'' +
                '}';
    }
}
