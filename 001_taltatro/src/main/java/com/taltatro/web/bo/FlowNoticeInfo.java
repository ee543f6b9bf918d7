/*
 * Serializable carrier for a workflow notification: two lists of untyped maps, outcome and note
 * text, a server time, the start configuration, a string-to-string variable map and the process
 * template. Setters store the given references and getters hand them back unchanged, so lists and
 * maps are shared with whoever set them. Every reference stays null until set.
 */
package com.taltatro.web.bo;

import com.taltatro.web.dto.ProcessStartConfigDTO;
import com.taltatro.web.pageModel.ProcessTemplateVO;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class FlowNoticeInfo  implements Serializable {

    /**
     * Serialization succeeds only if the referenced DTO, the VO and the map contents are
     * themselves serializable at runtime; otherwise writeObject throws NotSerializableException.
     */
    private static final long serialVersionUID = -8836620685919060656L;

    // 计划开始
    private List<Map> newItemList;

    // 审批结束
    private List<Map> finishItemList;

    private String outcome;

    private String note;

    /**
     * 服务器时间
     */
    private long serverTime;

    private ProcessStartConfigDTO startConfigDTO;

    /**
     * 变量
     */
    private Map<String,String> variablesInfo;

    /**
     * 流程模板信息
     */
    private ProcessTemplateVO processTemplateVO;
    /**
     * Elements are raw Map, so keys and values are unchecked and callers must cast what they read.
     */
    public List<Map> getNewItemList() {
        return newItemList;
    }

    public void setNewItemList(List<Map> newItemList) {
        this.newItemList = newItemList;
    }

    public List<Map> getFinishItemList() {
        return finishItemList;
    }

    public void setFinishItemList(List<Map> finishItemList) {
        this.finishItemList = finishItemList;
    }

    public String getOutcome() {
        return outcome;
    }

    public void setOutcome(String outcome) {
        this.outcome = outcome;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    /**
     * A primitive long, so an instance that was never given a time reports 0 rather than null.
     */
    public long getServerTime() {
        return serverTime;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    public ProcessStartConfigDTO getStartConfigDTO() {
        return startConfigDTO;
    }

    public void setStartConfigDTO(ProcessStartConfigDTO startConfigDTO) {
        this.startConfigDTO = startConfigDTO;
    }

    public Map<String, String> getVariablesInfo() {
        return variablesInfo;
    }

    public void setVariablesInfo(Map<String, String> variablesInfo) {
        this.variablesInfo = variablesInfo;
    }

    public ProcessTemplateVO getProcessTemplateVO() {
        return processTemplateVO;
    }

    public void setProcessTemplateVO(ProcessTemplateVO processTemplateVO) {
        this.processTemplateVO = processTemplateVO;
    }

    /**
     * Nested lists, maps and objects print through their own toString, so the output grows with
     * the size of the item lists.
     */
    @Override
    public String toString() {
        return "FlowNoticeInfo{" +
                "newItemList=" + newItemList +
                ", finishItemList=" + finishItemList +
                ", outcome='" + outcome + '\'' +
                ", note='" + note + '\'' +
                ", serverTime=" + serverTime +
                ", startConfigDTO=" + startConfigDTO +
                ", variablesInfo=" + variablesInfo +
                ", processTemplateVO=" + processTemplateVO +
                '}';
    }
}
