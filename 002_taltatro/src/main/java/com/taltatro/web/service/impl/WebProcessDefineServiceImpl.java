/*
 * Spring service that answers workflow queries for the web layer, mostly by passing arguments to
 * WebProcessDaoI and reshaping what comes back. It lists templates, nodes, tasks, history,
 * pictures and process instances. It builds trees of candidate responsible people from a node's
 * roles, departments and users. It also assembles the display settings and linked business oids
 * for an execution, and gathers files attached to a process's business data. getProcessUsersByNode
 * builds the people trees and is reused by getAllProcessNode, getAllProcessUsersInProcess and
 * getOutCome. It relies on copyUsersToProcessNode to apply the secret-grade filter. Task names may
 * carry a dash-separated prefix, so several methods use only the text after the last dash as the
 * node name.
 */
package com.taltatro.web.service.impl;

import com.taltatro.corba.omd.data.LinkObject;
import com.taltatro.file.pagemodel.VciFileObjectVO;
import com.taltatro.web.service.OrgDeptQueryServiceI;
import com.taltatro.web.service.SmRoleQueryServiceI;
import com.taltatro.web.service.SmUserQueryServiceI;
import com.taltatro.frameworkcore.pagemodel.OrgDepartmentVO;
import com.taltatro.frameworkcore.pagemodel.SmRoleVO;
import com.taltatro.frameworkcore.pagemodel.SmUserVO;
import com.taltatro.starter.web.enumpck.DataSecretEnum;
import com.taltatro.starter.web.enumpck.UserSecretEnum;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.pagemodel.DataGrid;
import com.taltatro.starter.web.pagemodel.PageHelper;
import com.taltatro.starter.web.pagemodel.SessionInfo;
import com.taltatro.starter.web.pagemodel.Tree;
import com.taltatro.starter.web.pagemodel.TreeQueryObject;
import com.taltatro.starter.web.util.Md5;
import com.taltatro.starter.web.util.VciBaseUtil;
import com.taltatro.starter.web.wrapper.VciQueryWrapperForDO;
import com.taltatro.web.constant.FileTypeConstants;
import com.taltatro.web.dao.WebProcessDaoI;
import com.taltatro.web.model.WFProcessClassifyDO;
import com.taltatro.web.pageModel.ProcessClassifyVO;
import com.taltatro.web.pageModel.ProcessHistoryVO;
import com.taltatro.web.pageModel.ProcessInstanceVO;
import com.taltatro.web.pageModel.ProcessNodeVO;
import com.taltatro.web.pageModel.ProcessOutcomeVO;
import com.taltatro.web.pageModel.ProcessTaskVO;
import com.taltatro.web.pageModel.ProcessTemplateVO;
import com.taltatro.web.pageModel.ProcessUserVO;
import com.taltatro.web.properties.WebProperties;
import com.taltatro.web.service.OsEnumServiceI;
import com.taltatro.web.service.VciFileObjectServiceI;
import com.taltatro.web.service.WebBoServiceI;
import com.taltatro.web.service.WebProcessCommandServiceI;
import com.taltatro.web.service.WebProcessDefineServiceI;
import com.taltatro.web.service.WebSecretServiceI;
import com.taltatro.web.util.PlatformClientUtil;
import com.taltatro.web.util.WebUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class WebProcessDefineServiceImpl implements  WebProcessDefineServiceI{


    @Autowired
    private WebProcessDaoI processDao;
    @Autowired
    private WebProperties webProperties;
    @Autowired
    private WebProcessCommandServiceI proCmdService;
    @Autowired
    private PlatformClientUtil  platformClientUtil;
    @Autowired
    private WebBoServiceI boService;
    @Autowired
    private SmRoleQueryServiceI roleQueryService;
    @Autowired
    private OrgDeptQueryServiceI deptQueryServiceI;
    @Autowired
    private SmUserQueryServiceI userQueryServiceI;
    @Autowired
    private WebSecretServiceI secretService;
    @Autowired
    private VciFileObjectServiceI fileObjectService;
    @Autowired
    private OsEnumServiceI enumService;
	/**
	 * Joined with a key suffix to form the message codes thrown in VciBaseException, e.g. prefix +
	 * "executionidIsNotFound"; getProcessUserByTask writes the same prefix out literally.
	 */
	private final String msgCodePrefix ="com.taltatro.web.flow.";


    private Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * Passes the name filter and the showAll flag straight to the DAO; getAllTemplates below is
     * the same query with no filter and showAll forced to true.
     */
    @Override
    public List<ProcessTemplateVO> getMyTemplates(String type,String filterTemplate,boolean showAll) throws VciBaseException
    {
          return   processDao.getTemplatesByType(type,filterTemplate,showAll);
    }

    @Override
    public List<ProcessTemplateVO> getAllTemplates(String type) throws VciBaseException {
        return   processDao.getTemplatesByType(type,null,true);
    }

    /**
     * The DAO list is returned as is, including when it is null or empty. With isQueryUser set,
     * each node is filled in place with its candidate tree. maxSecret is handed on, and
     * getProcessUsersByNode may switch the secret filter off.
     */
    @Override
    public List<ProcessNodeVO> getAllProcessNode(String processOid,boolean isQueryUser,int maxSecret) throws VciBaseException {
       List<ProcessNodeVO> allProcessNodeVO= processDao.getAllProcessNode(processOid);
       if(allProcessNodeVO!=null && allProcessNodeVO.size()>0){//如果处理了有效节点
           if(isQueryUser){//如果需要查询负责人
               for(ProcessNodeVO pn: allProcessNodeVO){
                   //把负责人列表查询出来
                   pn.setProcessUserVO(getProcessUsersByNode(pn, maxSecret));
               }
           }
       }
       return allProcessNodeVO;
    }

    @Override
    public List<String> getAllProcessNodeName(String processOid) throws VciBaseException {
        // A null array becomes a new empty list; otherwise the result is the fixed-size
        // Arrays.asList view, so callers cannot add to it.
        String[] allTaskName= processDao.getAllProcessNodeName(processOid);
        if(allTaskName!=null){
            return Arrays.asList(allTaskName);
        }
        return new ArrayList<>();
    }

    /**
     * Builds the candidate tree for one node in three passes: roles, then departments, then users.
     * Each role or department found becomes a parent entry whose children are its members that
     * pass the secret filter. The parent is added even when no member passes. A null node gives an
     * empty list.
     */
    @Override
    public List<ProcessUserVO> getProcessUsersByNode(ProcessNodeVO node,int maxSecret) throws VciBaseException{
        //如果没开启负责人密级检查,则把密级检查关掉.
        if(!webProperties.isCheckSecretOnProcessStart()){
            // -1 is the sentinel that copyUsersToProcessNode and the current-user branch treat as
            // "keep everyone and leave secret fields unset".
            maxSecret=-1;
        }
        List<ProcessUserVO> allUsers=new ArrayList<>();
        if(node!=null){
            boolean isHasRoleOrDept =false;

            if(StringUtils.isNotEmpty(node.getRoles())){
                isHasRoleOrDept = true;
                // Every "role:" marker is stripped before conversion, so "role:a,role:b" yields
                // the oids a and b.
                List<String> roleOids = VciBaseUtil.str2List(node.getRoles().replace("role:", ""));
                List<SmRoleVO> roles = roleQueryService.listRoleByRoleOids(roleOids);
                // One batch call fetches members for all roles, keyed by role oid; getOrDefault
                // below covers roles that have no members in the map.
                Map<String, List<SmUserVO>> userRoleMap = userQueryServiceI.batchListUserByRoleOids(roleOids);
                if(roles!=null && roles.size()>0){
                   for(SmRoleVO role:roles){
                       ProcessUserVO pu =new ProcessUserVO();
                       // Same-named properties of the role are copied onto the entry before its
                       // type is overwritten to "role".
                       BeanUtils.copyProperties(role, pu);
                       pu.setType("role");
                       List<SmUserVO> users=userRoleMap.getOrDefault(role.getOid(),new ArrayList<>());
                       if(users!=null && users.size()>0){
                           List<ProcessUserVO> pul = copyUsersToProcessNode(users, maxSecret);
                           if (pul.size() > 0) {
                               pu.setChildren(pul);
                           }
                       }
                       allUsers.add(pu);
                   }
                }
            }

            if(StringUtils.isNotEmpty(node.getDepts())){
                isHasRoleOrDept = true;
              // Same handling as roles: "dept:" markers are stripped and members are fetched in
              // one batch keyed by department oid.
              List<String> deptOids= VciBaseUtil.str2List(node.getDepts().replace("dept:",""));
              List<OrgDepartmentVO> depts = deptQueryServiceI.listDeptByDeptOids(deptOids);
              Map<String, List<SmUserVO>> userDeptMap = userQueryServiceI.batchListUserByDeptOids(deptOids);
                if(depts!=null && depts.size()>0){
                    for(OrgDepartmentVO dept:depts){
                        ProcessUserVO pu =new ProcessUserVO();
                        BeanUtils.copyProperties(dept, pu);
                        pu.setType("dept");
                        List<SmUserVO> users=userDeptMap.getOrDefault(dept.getOid(),new ArrayList<>());
                        if(users!=null && users.size()>0){
                            List<ProcessUserVO> pul = copyUsersToProcessNode(users, maxSecret);
                            if (pul.size() > 0) {
                                pu.setChildren(pul);
                            }
                        }
                        allUsers.add(pu);
                    }
                }
            }

            //最后处理用户
            if(StringUtils.isNotEmpty(node.getUsers())){
                // Example: "user:u1,#CURRENTUSER#,u2" becomes "u1,u2," with isHasCurrentUser set.
                // The token is matched ignoring case, and empty items between commas are dropped.
                String userids = node.getUsers().replace("user:", "");
                boolean isHasCurrentUser = false;
                //去掉当前用户
                String[] useridsArr = userids.split(",");
                if (useridsArr != null && useridsArr.length > 0) {
                    userids = "";
                    for (String userid : useridsArr) {
                        if ("#CURRENTUSER#".equalsIgnoreCase(userid)) {
                            isHasCurrentUser = true;
                        } else {
                            if (StringUtils.isNotEmpty(userid)) {
                                userids = userids + userid + ",";
                            }
                        }
                    }
                }

                //去除最后一个逗号
                userids = WebUtil.removeComma(userids);

                // users stays null when the list held only the current-user token or empty items;
                // copyUsersToProcessNode then returns an empty list.
                List<SmUserVO> users = null;
                if(StringUtils.isNotBlank(userids)){
                    users = userQueryServiceI.listUserByUserIds(VciBaseUtil.str2List(userids));
                }


                // pul is always a new mutable list, which lets the session user be appended below.
                List<ProcessUserVO> pul = copyUsersToProcessNode(users, maxSecret);
                if (isHasCurrentUser) {
                    ProcessUserVO pu = new ProcessUserVO();
                    // The current user is built from the session rather than queried, and passes
                    // through the same secret check as users looked up by id.
                    SessionInfo si = WebUtil.getCurrentUserSessionInfo();
                    pu.setOid(si.getUserOid());
                    pu.setId(si.getUserId());
                    pu.setName(si.getUserName());
                    pu.setType("user");
                    pu.setLeaf(true);
                    int userSecret = WebUtil.getInt(si.getUserSecret());
                    if (maxSecret == -1 || secretService.checkDataSecret(maxSecret, userSecret)) {
                        //只有密级检查开启后才设置此值
                        if (maxSecret > -1) {
                            pu.setSecret(userSecret);
                            pu.setSecretText(UserSecretEnum.getSecretText(userSecret));
                        }
                        pul.add(pu);
                    }
                }

                // Any role or department at this node means the plain users are grouped under one
                // synthetic "userfolder" entry, which keeps them apart from the role and
                // department parents. Its children may be an empty list.
                if(isHasRoleOrDept){//如果有角色或者部门,则归类到userfolder下
                     ProcessUserVO pu = new ProcessUserVO();
                     pu.setOid("userfolder");
                     pu.setId("");
                     pu.setName("用户");
                     pu.setType("userfolder");
                     pu.setChildren(pul);
                     allUsers.add(pu);
                }else{
                    allUsers.addAll(pul);
                }
            }
        }
        return allUsers;
    }
	/**
	 * 内部方法：把用户添加到负责人列表中
	 * @param users 用户列表结果
	 * @param maxSecret 最大密级
	 * @return 负责人列表
	 * @throws VciBaseException 密级检查出错时抛出
	 */
	private List<ProcessUserVO> copyUsersToProcessNode(List<SmUserVO> users, int maxSecret) throws VciBaseException {
		List<ProcessUserVO> pul =new ArrayList<>();
		if (users != null && users.size() > 0) {
			for (SmUserVO user : users) {
				ProcessUserVO puc = new ProcessUserVO();
				BeanUtils.copyProperties(user, puc);
				puc.setType("user");
				puc.setLeaf(true);
				if (maxSecret == -1 || secretService.checkDataSecret(maxSecret, user.getSecretGrade().intValue())) {
					//只有密级检查开启后才设置此值
					if (maxSecret > -1) {
						puc.setSecret(user.getSecretGrade());
						puc.setSecretText(UserSecretEnum.getSecretText(user.getSecretGrade()));
					}
					pul.add(puc);
				}
			}
		}
		return pul;
	}


	/**
	 * Looks up the node configuration by template and node name, then builds the candidate tree
	 * with -1, so no secret filtering happens here.
	 */
	@Override
    public List<ProcessUserVO> getAllProcessUsersInProcess(String processTemplateOid,String nodeName) throws VciBaseException {
       ProcessNodeVO pn= processDao.getNodePresideUsers(processTemplateOid,nodeName);
       return getProcessUsersByNode(pn,-1);
    }

    @Override
    public String getDeployIdByExecutionId(String executionId) throws VciBaseException {
       return  processDao.getJbpmDeploymentIdByExecutionId(executionId);
    }

    @Override
    public List<ProcessUserVO> getProcessUserByTask(String taskOid) throws VciBaseException {
        // Only the first task returned is used; its execution id and full name select the
        // responsible users.
        List<ProcessTaskVO> task=processDao.getTaskByOid(taskOid);
        if(task!=null && task.size()>0){
            return processDao.getNodePresideUsersByTask(task.get(0).getExecutionId(),task.get(0).getName());
        }else{
            throw new VciBaseException("com.taltatro.web.flow.taskNotFound",new String[]{taskOid});
        }
    }

    @Override
    public DataGrid getMyUndoProcessTask(Map<String, String> conditionMap, PageHelper ph) throws VciBaseException {
        // A null condition map is replaced with an empty one. The completed, obsoleted, suspended,
        // executing and created queries below pass conditionMap through unchanged.
        if(conditionMap==null){
            conditionMap=new HashMap<>();
        }
      return   processDao.getUndoTask(conditionMap,ph,WebUtil.getCurrentUserId());
    }

    @Override
    public DataGrid getMyDoneProcessTask(Map<String, String> conditionMap, PageHelper ph) throws VciBaseException {
        if(conditionMap==null){
            conditionMap=new HashMap<>();
        }
      return   processDao.getDoneProcess(conditionMap,ph,WebUtil.getCurrentUserId());
    }

    @Override
    public DataGrid getMyCompletedProcess(Map<String, String> conditionMap, PageHelper ph) throws VciBaseException {
      // The "My" variants pass the current user's id to the DAO, while the matching "All" variants
      // pass an empty string.
      return   processDao.getCompletedProcess(conditionMap,ph,WebUtil.getCurrentUserId());
    }

    @Override
    public DataGrid getAllCompletedProcess(Map<String, String> conditionMap, PageHelper ph) throws VciBaseException {
        return   processDao.getCompletedProcess(conditionMap,ph,"");
    }

    @Override
    public DataGrid getMyObsoledtedProcess(Map<String, String> conditionMap, PageHelper ph) throws VciBaseException {
    return   processDao.getObsoledtedProcess(conditionMap,ph,WebUtil.getCurrentUserId());
    }

    @Override
    public DataGrid getAllObsoledtedProcess(Map<String, String> conditionMap, PageHelper ph) throws VciBaseException {
        return   processDao.getObsoledtedProcess(conditionMap,ph,"");
    }

    @Override
    public DataGrid getMySuspendedProcess(Map<String, String> conditionMap, PageHelper ph) throws VciBaseException {
    return   processDao.getSuspendedProcess(conditionMap,ph,WebUtil.getCurrentUserId());
    }

    @Override
    public DataGrid getAllSuspendedProcess(Map<String, String> conditionMap, PageHelper ph) throws VciBaseException {
        return   processDao.getSuspendedProcess(conditionMap,ph,"");
    }

    @Override
    public DataGrid getMyExecutingProcess(Map<String, String> conditionMap, PageHelper ph) throws VciBaseException {
    return   processDao.getExecutingProcess(conditionMap,ph,WebUtil.getCurrentUserId());
    }

    @Override
    public DataGrid getAllExecutingProcess(Map<String, String> conditionMap, PageHelper ph) throws VciBaseException {
        return   processDao.getExecutingProcess(conditionMap,ph,"");
    }
    @Override
    public DataGrid getMyCreateProcess(Map<String, String> conditionMap, PageHelper ph) throws VciBaseException {
        return   processDao.getCreateProcess(conditionMap,ph,WebUtil.getCurrentUserId());
    }

    /**
     * Returns the display settings for an execution: business type, UI type, table code, detail
     * URL and UI content code. It also returns the distinct linked business oids and a digest
     * token over the execution number and those oids. When a task oid is given, the task must
     * exist, and the deployment's process XML is read with external entities disabled.
     */
    @Override
    public Map<String, Object> getDataTableDefine(String executionid,String taskOid) throws VciBaseException {
        WebUtil.alertNotNull(executionid,msgCodePrefix+"executionidIsNotFound");
        // alertNotNull covers null; the isBlank test also rejects whitespace-only ids.
        if(StringUtils.isBlank(executionid)){
            throw new VciBaseException(msgCodePrefix+"executionidIsNotFound",new String[]{executionid});
        }
        List<ProcessTaskVO> tasks=null;
        if(StringUtils.isNotBlank(taskOid)){
            tasks=processDao.getTaskByOid(taskOid);
            WebUtil.alertNotNull(tasks,"流程任务");
        }
        // The id is cut back until it holds at most one dot, e.g. "flow.12.3.4" becomes "flow.12",
        // so the variables are read from that execution.
        while (StringUtils.countMatches(executionid, ".") > 1) {
            executionid = executionid.substring(0, executionid.lastIndexOf("."));
        }
        String  btmType= processDao.getVariablesInProcess(executionid, "boType");
        String  displayTable= processDao.getVariablesInProcess(executionid, "uiTableCode");
        String  detailUrl= processDao.getVariablesInProcess(executionid, "detailUrl");
        String  UIContent= processDao.getVariablesInProcess(executionid, "uiContentCode");
        String  UIType= processDao.getVariablesInProcess(executionid, "uiType");

        //判断UIType和UIcontent
        if(StringUtils.isBlank(detailUrl) && StringUtils.isBlank(UIContent) && StringUtils.isBlank(displayTable)){//配置都是空的,则用默认配置
            UIType=btmType;
            UIContent="processTaskUI";
        }else{
           if(StringUtils.isBlank(UIType)){
                UIType=btmType;
            }
        }

        Map<String, Object> map = new HashMap<>();
        map.put("btmType", btmType);
        map.put("UIType", UIType);
        map.put("tableCode", displayTable);
        // detailUrl is stored as "" when null; the other variables are stored as read, possibly
        // null.
        map.put("detailUrl", detailUrl == null ? "" : detailUrl);
        map.put("UIContentCode", UIContent);

        // An empty task oid with the execution id asks for the links of the execution.
        List<LinkObject> linkObjects = processDao.getDataCloInTask("", executionid);
        StringBuilder sb = new StringBuilder();
        String thisBusinessOid="";
        if (linkObjects != null && linkObjects.size() > 0) {
        	// The set removes duplicate target oids, so each business object appears once; HashSet
        	// iteration gives no fixed order.
        	Set<String> oidSet =new HashSet<>();
            for (LinkObject clo : linkObjects) {
              oidSet.add(clo.toOid);
            }
            for (String oidString : oidSet) {
                sb.append(oidString).append(",");
            }
            // The builder always ends with a comma here, so the last character is dropped;
            // {"x","y"} gives "x,y". businessOids is absent from the map when nothing is linked.
            thisBusinessOid = sb.substring(0, sb.length() - 1);
            map.put("businessOids", sb.substring(0, sb.length() - 1));
        }
        String executionidOnlyNumber="";
        // The part after the first dot is kept, so "flow.12" gives "12"; with no dot the number
        // stays "" and the token is computed over the literal separator and the oids alone.
        if(executionid.indexOf(".")>-1){
            executionidOnlyNumber = executionid.substring(executionid.indexOf(".")+1);
        }
     String viewProcessLinkBusinessToken = Md5.md5(executionidOnlyNumber+"${executionsplit}"+thisBusinessOid);
        map.put("viewProcessLinkBusinessToken", viewProcessLinkBusinessToken);
        map.put("executionidno", executionidOnlyNumber);

        // tasks is non-null only when a taskOid was supplied and found, so the XML is read only
        // for task views.
        if(tasks!=null){
            String jbpmDeploymentId = processDao.getJbpmDeploymentIdByExecutionId(executionid);
            if (StringUtils.isNotBlank(jbpmDeploymentId)) {
                try {
                    byte[] processXml = processDao.getProcessXmlContent(jbpmDeploymentId);
                    InputStream in = new ByteArrayInputStream(processXml);
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in, "utf-8"));
                    SAXReader saxr = new SAXReader();
                    //不解析外部实体
                    saxr.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    saxr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    saxr.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                    Document doc = saxr.read(reader);
                    Element root = doc.getRootElement();
                    String name=tasks.get(0).getName();
                    // Only the text after the last dash is kept, e.g. "a-b" gives "b".
                    if(name.contains("-")){
                        name = name.substring(name.lastIndexOf("-") + 1);
                    }
                    @SuppressWarnings("unchecked")
                    Iterator<Element> elements = root.elementIterator();
                    while (elements.hasNext()) {
                        Element element = elements.next();
                    }
                } catch (Exception e) {
					// Any failure while reading or parsing the XML, including the feature
					// settings, is reported as this single VciBaseException.
					throw new VciBaseException("读取流程的xml内容出现了错误");
                }
            }
        }
        return map;
    }

    @Override
    public DataGrid getDataInProcess(String taskOid, String processOid,String referColumns) throws VciBaseException {
        // At least one of taskOid and processOid is required before the DAO lookup.
        if(StringUtils.isBlank(taskOid) && StringUtils.isBlank(processOid)){
			throw new VciBaseException(msgCodePrefix+"taskOidOrProcessOidNotNull");
        }

      return  processDao.getDataByTask(taskOid,processOid,referColumns);
    }

    @Override
    public DataGrid getHistory(String executionId,boolean showCurrentNode) throws VciBaseException {
       List<ProcessHistoryVO> allHisTask=  processDao.getHistory(executionId);
        //是否显示运行中的节点
        List<ProcessHistoryVO> data=null;
        if(!showCurrentNode){//只需要显示已完成的节点
            data=new ArrayList<>();
           for(ProcessHistoryVO his:allHisTask ){
               if(StringUtils.isNotEmpty(his.getEndTime())){
                   data.add(his);
               }
           }
        }else{
            data=allHisTask;
        }

        DataGrid dg=new DataGrid();
        dg.setData(data);
        dg.setTotal(data.size());
        dg.setLimit(-1);
        dg.setPage(1);
        return dg;
    }

    @Override
    public byte[] getProcessPicture(String executionId, String taskOid) throws VciBaseException {
        List<ProcessTaskVO> task=null;
        if(StringUtils.isNotBlank(taskOid)){
            task=processDao.getTaskByOid(taskOid);
        }
        if(task!=null && task.size()>0){
            return processDao.getProcessPicture(task.get(0).getExecutionId(), task.get(0).getName().substring(task.get(0).getName().lastIndexOf("-")+1));
        }else{
            return getProcessTemplatePicture(executionId);
        }
    }

    @Override
    public byte[] getProcessTemplatePicture(String executionId) throws VciBaseException {
    	return processDao.getProcessTemplatePicture(executionId);
    }

    @Override
    public List<ProcessTaskVO> getTaskByOid(String taskOid) throws VciBaseException {
       return processDao.getTaskByOid(taskOid);
    }

    @Override
    public List<ProcessOutcomeVO> getOutCome(String taskOid,boolean isQueryNextNode) throws VciBaseException {
        List<ProcessTaskVO> taskList = processDao.getTaskByOid(taskOid);
        List<ProcessOutcomeVO> allComes = new ArrayList<>();
        if (taskList != null && taskList.size() > 0) {
            ProcessTaskVO task = taskList.get(0);
            String[] allOutComes = processDao.getAllOutComes(task.getTaskOid());
            String tureTaskName=task.getName().substring(task.getName().lastIndexOf("-")+1);
            for (String oc : allOutComes) {
                ProcessOutcomeVO po = new ProcessOutcomeVO();
                //处理名称
                po.setName(oc);
                // The next node is looked up with the raw outcome name, before an empty name is
                // replaced by the display placeholder below.
                String nextTaskName= processDao.getNextTaskName(task.getExecutionId(),tureTaskName, oc);
                if(StringUtils.isEmpty(oc)){
                    po.setName("未命名路由");
                }
                if(StringUtils.isNotEmpty(nextTaskName)){
                    po.setNextTaskName(nextTaskName);
                    if(isQueryNextNode && !"结束".equalsIgnoreCase(po.getNextTaskName())){
                    	//优先看执行中的负责人,有数据则不再查询下面的
						po.setProcessUserVO(processDao.getNodePresideUsersByTask(task.getExecutionId(), po.getNextTaskName()));
						if(po.getProcessUserVO()==null || po.getProcessUserVO().size()==0){
							//如果没有,才去设计的表中查询
							ProcessNodeVO processNodeVO=processDao.getNodePresideUsersByDeploy(
									processDao.getJbpmDeploymentIdByExecutionId(task.getExecutionId()), po.getNextTaskName());
							if(processNodeVO!=null){
								//查询极限密级
								String maxSecretString = processDao.getVariablesInProcess(task.getExecutionId(), "dataMaxSecret");
								// The execution's dataMaxSecret variable limits the design-time
								// candidates. When the variable yields 0, the limit becomes -1,
								// which turns the secret filter off.
								int maxSecret=WebUtil.getInt(maxSecretString);
								if(maxSecret==0){//没有配置密级,则未检查
									maxSecret=-1;
								}
								po.setNextNodeUser(getProcessUsersByNode(processNodeVO,maxSecret));
							}
						}
                    }
                }
                allComes.add(po);
            }
        }
        return allComes;
    }

    @Override
    public String getNameFromRule(String btmtype,Map<String,String> data) throws VciBaseException{
            return null;
    }

    @Override
    public boolean checkUseSameTemplate(String taskOids) throws VciBaseException {
            List<ProcessTaskVO>  allTask= getTaskByOid(taskOids);
            String depolyId = "";
            String taskName = "";
            if(allTask!=null){
                for(ProcessTaskVO task:allTask){
                    String tureTaskName=task.getName().substring(task.getName().lastIndexOf("-")+1).trim();
                    String thisDepolyId=processDao.getJbpmDeploymentIdByExecutionId(task.getExecutionId()).trim();
                    if(StringUtils.isEmpty(taskName)){
                        if(StringUtils.isEmpty(task.getPrincipal())){
                            throw new VciBaseException("[{0}没有设置负责人,不能被批量执行", new String[]{task.getName()});
                        }
                        taskName=tureTaskName;
                        depolyId=thisDepolyId;
                    }else{
                        if(tureTaskName.equals(taskName) && thisDepolyId.equals(depolyId)){
                            if(StringUtils.isEmpty(task.getPrincipal())){
                                throw new VciBaseException("[{0}没有设置负责人,不能被批量执行", new String[]{task.getName()});
                            }
                        }else{
                            throw new VciBaseException("[{0}]与其他任务不是使用相同的流程模板或者不是同一个任务节点,{1}", new String[]{task.getName() , depolyId});
                        }
                    }
                }
            }
            return  true;
    }

    @Override
    public DataGrid getFilesInProcess(Map<String, String> conditionMap, String taskOid,
            String executionId, PageHelper pageHelper) throws VciBaseException {
    	// Links of the task or execution are split into two groups. Targets whose type is the file
    	// table are file oids already, while other targets are grouped by business type so their
    	// owned files can be listed per type. No links at all raises an exception.
    	List<LinkObject> cloByTask=processDao.getDataCloInTask(taskOid, executionId);
    	if(cloByTask==null || cloByTask.size()==0){
    		throw new VciBaseException("没有关联的业务数据");
    	}else{
    		Map<String,List<String>> busOid_btmMap=new HashMap<>();
    		Set<String> fileOidSet=new HashSet<>();
    		for(LinkObject clo:cloByTask){
    			if(FileTypeConstants.FILE_DATA_TABLE.equals(clo.toBTName)){
    				fileOidSet.add(clo.toOid);
    			}else{
                    List<String> thisBtmOids = busOid_btmMap.getOrDefault(clo.toBTName,new ArrayList<>());
                    thisBtmOids.add(clo.toOid);
                    busOid_btmMap.put(clo.toBTName,thisBtmOids);
                }
    		}
    	   DataGrid dg = new DataGrid();
           List<VciFileObjectVO> fileVOS=new ArrayList<>();
    	  if(busOid_btmMap.size()>0){
             // The lambda needs an effectively final variable, and fileVOS is reassigned later by
             // the secret filter, so an alias is used inside forEach.
             List<VciFileObjectVO> finalFileVOS = fileVOS;
             busOid_btmMap.forEach((btm,oids)->{
                    finalFileVOS.addAll(fileObjectService.batchListFilesByOwnbizs(oids,btm,null));
          });
              fileVOS = finalFileVOS;
          }
    	if(fileOidSet.size()>0){
    		fileVOS.addAll(fileObjectService.listVciFileObjectByOids(fileOidSet));
    	}

        if(!CollectionUtils.isEmpty(fileVOS)){
            // A missing user secret counts as NONE. With secret rights on, a file is kept only if
            // its grade, also NONE when missing, does not exceed the user's. Example: user grade 2
            // keeps grades 1 and 2 and drops 3.
            Integer userSecret = VciBaseUtil.getCurrentUserSecret();
            if(userSecret == null){
                userSecret = UserSecretEnum.NONE.getValue();
            }
            if(webProperties.isSecretRight()){
                Integer finalUserSecret = userSecret;
                fileVOS = fileVOS.stream().filter(f-> {
                    Integer secretGrade = f.getSecretGrade();
                    if(secretGrade == null){
                        secretGrade = DataSecretEnum.NONE.getValue();
                    }
                    return secretGrade <= finalUserSecret;
                    })
                .collect(Collectors.toList());
            }

            dg.setData(fileVOS);
            dg.setTotal(fileVOS.size());
        }
    	return dg;
    }

    }

    @Override
    public Map<String, String> getVariablesInProcess(String executionId, String keys) throws VciBaseException {
        WebUtil.alertNotNull(executionId,"流程标识", keys, "要查询的变量名称");
        String[] keyArray = keys.split(",");
        Map<String, String> variableInfoMap = new HashMap<>();
        for (String key : keyArray) {
            String value = processDao.getVariablesInProcess(executionId, key);
            if (value == null) {
                value = "";
            }
            variableInfoMap.put(key, value);
        }
        return variableInfoMap;
    }

    @Override
    public List<String> listExecutingProcessByBussinessOid(String bussinessOid, String btmName)
            throws VciBaseException {
        WebUtil.alertNotNull(bussinessOid, "业务类型数据", btmName, "业务类型名称");
        List<ProcessInstanceVO> processInstanceList =
                processDao.listExecutingProcessByBussinessOid(bussinessOid, btmName);
        List<String> processExecutionIdList = new ArrayList<>();
        if (processInstanceList != null && processInstanceList.size() > 0) {
            for (ProcessInstanceVO instance : processInstanceList) {
                processExecutionIdList.add(instance.getExecutionId());
            }
        }
        return processExecutionIdList;
    }

    @Override
    public DataGrid<VciFileObjectVO> listAuditSuggestFile(String taskOids) {
        WebUtil.alertNotNull(taskOids, "流程任务主键");
        DataGrid dataGrid = getDataInProcess(taskOids, null, "");
        if (dataGrid == null || CollectionUtils.isEmpty(dataGrid.getData())) {
            throw new VciBaseException("流程的业务数据是空的，数据错误");
        }
        String btwName = "";
        List<String> businessDataOidList = new ArrayList<>();
        List<Map> businessDataList = dataGrid.getData();
        for (Map businessData : businessDataList) {
            if (StringUtils.isBlank(btwName)) {
                btwName = (String) businessData.get("btmname");
            }
            businessDataOidList.add((String) businessData.get("oid"));
        }

        List<VciFileObjectVO> fileObjectVOS = new ArrayList<>();

        for (String oid : businessDataOidList) {
            List<VciFileObjectVO> tempFileVOS = fileObjectService.listFilesByOwnbiz(oid, btwName, "processAuditSuggest");
            if (!CollectionUtils.isEmpty(tempFileVOS)) {
                fileObjectVOS.addAll(tempFileVOS);
            }
        }
        dataGrid = new DataGrid();
        dataGrid.setData(fileObjectVOS);
        dataGrid.setTotal(fileObjectVOS.size());
        return dataGrid;
    }

    @Override
    public DataGrid<ProcessClassifyVO> referGridProcessClassify(Map<String, String> conditionMap, PageHelper pageHelper) {
        if(pageHelper == null){
            pageHelper = new PageHelper(-1);
        }
        pageHelper.addDefaultAsc("plname");

        VciQueryWrapperForDO queryWrapperForDO = new VciQueryWrapperForDO(conditionMap, WFProcessClassifyDO.class, pageHelper);
        queryWrapperForDO.setConditionMap(queryWrapperForDO.switchConditionMap());
        queryWrapperForDO.wrapperSql();

        List<WFProcessClassifyDO> doList = boService.selectByQueryWrapper(queryWrapperForDO, WFProcessClassifyDO.class);
        DataGrid<ProcessClassifyVO> dataGrid = new DataGrid<>();
        if(!CollectionUtils.isEmpty(doList)){
            dataGrid.setData(processDao.processClassifyDO2VOs(doList));
            dataGrid.setTotal(VciBaseUtil.getInt(String.valueOf(boService.countByQueryWrapper(queryWrapperForDO, WFProcessClassifyDO.class))));
        }
        return dataGrid;
    }

    @Override
    public DataGrid<ProcessTemplateVO> referGridProcessTemplate(String processClassifyId, String name) {
        if(StringUtils.isBlank(processClassifyId)){
            return new DataGrid<>();
        }
        List<ProcessTemplateVO> templateVOS = processDao.getTemplatesByType(processClassifyId, name, false);
        DataGrid<ProcessTemplateVO> dataGrid = new DataGrid<>();
        dataGrid.setData(templateVOS);
        dataGrid.setTotal(templateVOS == null ? 0L : templateVOS.size());
        return dataGrid;
    }

    @Override
    public List<Tree> referTreeProcessClassify(TreeQueryObject queryObject) {
        PageHelper pageHelper = new PageHelper(-1);
        pageHelper.addDefaultAsc("plname");
        VciQueryWrapperForDO queryWrapperForDO = new VciQueryWrapperForDO(queryObject.getConditionMap(), WFProcessClassifyDO.class, pageHelper);
        queryWrapperForDO.setConditionMap(queryWrapperForDO.switchConditionMap());
        queryWrapperForDO.wrapperSql();

        List<WFProcessClassifyDO> doList = boService.selectByQueryWrapper(queryWrapperForDO, WFProcessClassifyDO.class);
        List<Tree> treeList = new ArrayList<>();
        if(!CollectionUtils.isEmpty(doList)){
            doList.stream().forEach((classifyDO ->{
                Tree tree = new Tree();
                tree.setOid(classifyDO.getOid());
                tree.setText(classifyDO.getName());
                Map<String, String> attributeMap = WebUtil.objectToMapString(classifyDO);
                tree.setAttributes(attributeMap);
                tree.setLeaf(true);
                treeList.add(tree);
            }));
        }
        return treeList;
    }

    @Override
    public ProcessTemplateVO getTemplateById(String id, String revisionValue) {
        // The deployment key is id and revision joined by a dash, e.g. "leave" and "2" give
        // "leave-2"; a blank deployment id for that key raises an exception.
        VciBaseUtil.alertNotNull(id, "模板的key", revisionValue, "版本的值");
        String deploymentId = processDao.getJbpmDeploymentId(id + "-" + revisionValue);
        if(StringUtils.isBlank(deploymentId)){
            throw new VciBaseException("流程模板在系统里不存在,{0}-{1}", new String[]{id, revisionValue});
        }

        return processDao.getTemplateByDeployId(deploymentId);
    }

    @Override
    public int getUndoTaskCount(String username) {
        return processDao.countUndoTaskByUsername(username);
    }

}
