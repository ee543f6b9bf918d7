/*
 * Declares the commands that act on workflow processes: deploying a definition, starting a process
 * with per-key user lists and string variables, and completing tasks. It also covers delegating
 * through a timed proxy, and ending, suspending or resuming processes one at a time or in batch.
 * Every method declares VciBaseException, and only deploy and getProxy return a value.
 */
package com.taltatro.web.service;

import com.taltatro.rmip.workflow.server.template.TasksAssigned;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.web.dto.ProcessStartConfigDTO;
import com.taltatro.web.pageModel.ProcessUserVO;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.springframework.web.multipart.MultipartFile;

public interface WebProcessCommandServiceI {

    boolean deploy(String filename, String category, String tenantId, String fileAsStr) throws VciBaseException;

    void startProcess(ProcessStartConfigDTO psc, Map<String, List<ProcessUserVO>> userMap, Map<String, String> variables) throws VciBaseException;

    void completeTasks(String processId, String taskId, String outCome, List<ProcessUserVO> users) throws VciBaseException;

    void setPrincipal(String processId, String taskId) throws VciBaseException;

    /**
     * The proxy is bounded by beginTime and endTime, while endProxy and getProxy take no arguments
     * at all.
     */
    void beginProxy(String processId, Date beginTime, Date endTime, boolean sendMsg) throws VciBaseException;

    void endProxy() throws VciBaseException;

    TasksAssigned getProxy() throws VciBaseException;

    void endProcess(String processId, String comment) throws VciBaseException;

    void suspendProcess(String processId, String comment) throws VciBaseException;

    void resumeProcess(String processId) throws VciBaseException;

    void checkAttributesOnStartProcess(String category, String businessOid, String businessName, String templateId, String deleteGuid) throws VciBaseException;

    /**
     * The batch form of endProcess, applying one comment to every process id in the collection.
     */
    void batchEndProcess(Collection<String> processIdList, String comment)throws VciBaseException;

    void uploadAuditSuggestFile(String processId, MultipartFile multipartFile, String nodeName) throws VciBaseException;
}
