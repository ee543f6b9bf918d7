/*
 * Spring service that keeps action classification nodes and actions on the platform by calling the
 * UI service that PlatformClientUtil returns. It checks DTO input, fills in generated ids and the
 * current user, and turns each failure the platform reports into a PLException with code "500".
 * getActionTree groups every classification by parent id once and then builds the tree recursively
 * from the root nodes; in export mode it also attaches each node's actions. exportBeans gathers
 * the chosen actions, their parameters and their classification chains, writes them to a temporary
 * file with Java serialization, streams that file to the response and deletes it.
 */
package com.taltatro.web.service.impl;

import cn.hutool.core.io.FileUtil;

import com.taltatro.corba.common.PLException;
import com.taltatro.corba.portal.data.Constraint;
import com.taltatro.corba.portal.data.PLAction;
import com.taltatro.corba.portal.data.PLActionCls;
import com.taltatro.corba.portal.data.PLActionParam;
import com.taltatro.dto.PLActionClsDTO;
import com.taltatro.dto.PLActionDTO;
import com.taltatro.dto.PLActionQueryDTO;
import com.taltatro.starter.web.pagemodel.BaseResult;
import com.taltatro.starter.web.util.ControllerUtil;
import com.taltatro.starter.web.util.LocalFileUtil;
import com.taltatro.web.other.ExportActionLogBean;
import com.taltatro.web.other.ExportBeans;
import com.taltatro.web.service.OsActionServiceI;
import com.taltatro.web.util.PinyinCommon;
import com.taltatro.web.util.PlatformClientUtil;
import com.taltatro.web.util.WebUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class OsActionServiceImpl implements OsActionServiceI {

    /**
     * The only field, injected by Spring; every platform call goes through getUIService() on it,
     * so the service keeps no per-request state of its own.
     */
    @Autowired
    private PlatformClientUtil platformClientUtil;

    @Override
    public BaseResult saveActionCls(PLActionClsDTO pLActionCls) throws PLException{
        // The name is trimmed only for the blank check; the reserved-name check below compares the
        // raw name exactly.
        if(pLActionCls.getName()==null||pLActionCls.getName().trim().equals("")){
            throw new  PLException("500", new String[] {"分类名称不能为空!"});
        }
        // "未分类" is the synthetic bucket that getActionTree appends for actions with no
        // classification, so a real node may not use that name.
        if(pLActionCls.getName().equals("未分类")){
            throw new  PLException("500", new String[] {"未分类节点已经存在!"});
        }
        PLActionCls pac=new PLActionCls();
        pac.id= WebUtil.getSnowflakePk();
        pac.name=pLActionCls.getName();
        pac.pid=pLActionCls.getPid();
        // A null description is stored as an empty string, while pid and serialno are passed
        // through unchanged.
        pac.description=pLActionCls.getDescription()==null?"":pLActionCls.getDescription();
        pac.creator= WebUtil.getCurrentUserId();
        pac.createTime=System.currentTimeMillis();
        pac.serialno=pLActionCls.getSerialno();
        String message=platformClientUtil.getUIService().creaetePLActionCls(pac);
        // A platform reply starting with "0" means failure: "01" is a duplicate name, "02" is a
        // duplicate serial number under the same parent, and any other reply appends the text
        // after the leading "0", e.g. "0xyz" becomes "保存分类时发生异常！xyz". Any reply not starting with
        // "0" counts as success.
        if(message.startsWith("0")){
            if(message.equals("01")){
                message= "分类"+pac.name+"已经存在！";
            }else if(message.equals("02")){
                message= "同一分类下序号不能重复！";
            }else {
                message= "保存分类时发生异常！"+message.substring(1);
            }
            throw new  PLException("500", new String[] {message});
        }
        return BaseResult.success("分类创建成功！");
    }

    @Override
    public BaseResult updateActionCls(PLActionClsDTO pLActionCls) throws PLException {
        if(pLActionCls.getName()==null||pLActionCls.getName().trim().equals("")){
            throw new  PLException("500", new String[] {"分类名称不能为空!"});
        }
        if(pLActionCls.getName().equals("未分类")){
            throw new  PLException("500", new String[] {"未分类节点已经存在!"});
        }
        if(pLActionCls.getId()==null||pLActionCls.getId().trim().equals("")){
            throw new  PLException("500", new String[] {"主键不能为空!"});
        }
        PLActionCls pac=new PLActionCls();
        pac.id=pLActionCls.getId();
        pac.name=pLActionCls.getName();
        pac.pid=pLActionCls.getPid();
        pac.description=pLActionCls.getDescription()==null?"":pLActionCls.getDescription();
        // On edit, creator and createTime are overwritten with the current user and the current
        // time rather than kept from the stored node.
        pac.creator= WebUtil.getCurrentUserId();
        pac.createTime=System.currentTimeMillis();
        pac.serialno=pLActionCls.getSerialno();
        String message=platformClientUtil.getUIService().editPLActionCls(pac);
        // Same reply-code convention as in saveActionCls; only the text of the generic failure
        // message differs.
        if(message.startsWith("0")){
            if(message.equals("01")){
                message= "分类"+pac.name+"已经存在！";
            }else if(message.equals("02")){
                message= "同一分类下序号不能重复！";
            }else {
                message= "修改分类时发生异常！"+message.substring(1);
            }
            throw new  PLException("500", new String[] {message});
        }
        return BaseResult.success("分类修改成功！");
    }

    @Override
    public BaseResult getActionTree(boolean isExp) throws PLException {
        // Without isExp the tree holds classifications only; with isExp each node also lists its
        // actions and branches without any action are pruned.
        PLActionCls[] clses = platformClientUtil.getUIService().getPLActionClsArray();
        PLActionClsDTO treDto = new PLActionClsDTO();
        treDto.setName("Action分类");
        //使用Java8的Stream将数据按照父节点ID分组
        //后面从根节点递归遍历子节点时，可以直接获取所有子节点数据
        Map<String,List<PLActionCls>> allDataMap = Arrays.stream(clses).collect(Collectors.groupingBy(pl -> pl.pid));
        // Only nodes with a blank pid start a branch; a node whose pid names a classification
        // absent from clses is never placed in the tree.
        for(PLActionCls cls : clses) {
            //选出所有根节点
            if (StringUtils.isBlank(cls.pid)) {
                PLActionClsDTO parentDto = new PLActionClsDTO();
                parentDto.setId(cls.id);
                parentDto.setName(cls.name);
                parentDto.setPid(cls.pid);
                parentDto.setDescription(cls.description);
                parentDto.setCreator(cls.creator);
                parentDto.setCreateTime(cls.createTime);
                parentDto.setSerialno(cls.serialno);

                // Export mode costs one remote query per classification node.
                if(isExp){
                    Constraint[]consArray=new Constraint[1];
                    consArray[0]=new  Constraint("plactioncls",cls.id);
                    PLAction[] plActionsByConsArray = platformClientUtil.getUIService().getPLActionsByConsArray(consArray);

                    for(PLAction plAction:plActionsByConsArray){
                        PLActionDTO plActionDTO = new PLActionDTO();
                        // The display label joins code and name, e.g. code "A01" and name "Open"
                        // give "A01/Open".
                        plActionDTO.setPlName(plAction.plCode+"/"+plAction.plName);
                        plActionDTO.setPlCode(plAction.plCode);
                        plActionDTO.setPlOId(plAction.plOId);
                        parentDto.getActionChilds().add(plActionDTO);
                    }
                }

                // The subtree is filled before the pruning check, so a root with no direct actions
                // is still kept when any descendant has actions.
                addClsTreeNode(parentDto, allDataMap,isExp);
                // In export mode a root class with no actions anywhere in its subtree is skipped.
                if(isExp && parentDto.getChilds().isEmpty() && parentDto.getActionChilds().isEmpty()) continue;
                treDto.getChilds().add(parentDto);
            }
        }
        // The synthetic node has no id and is appended last in both modes, even when it holds no
        // actions.
        PLActionClsDTO plac = new PLActionClsDTO();
        plac.setName("未分类");
        if(isExp){
            Constraint[]consArray=new Constraint[1];
            // Collects the actions whose classification constraint is the empty value, which this
            // tree treats as unclassified.
            consArray[0]=new  Constraint("plactioncls","");
            PLAction[] plActionsByConsArray = platformClientUtil.getUIService().getPLActionsByConsArray(consArray);
            for(PLAction plAction:plActionsByConsArray){
                PLActionDTO plActionDTO = new PLActionDTO();
                plActionDTO.setPlName(plAction.plCode+"/"+plAction.plName);
                plActionDTO.setPlCode(plAction.plCode);
                plActionDTO.setPlOId(plAction.plOId);
                plac.getActionChilds().add(plActionDTO);
            }
        }
        treDto.getChilds().add(plac);
        return BaseResult.success(treDto);
    }

    @Override
    public BaseResult getActionTableData(PLActionQueryDTO dto) throws PLException {
        // 按查询条件查找
        Constraint[] consArray;
        // The array holds six constraints, with a seventh only when a classification filter is
        // given, so index 6 is set before the shared entries below.
        if (StringUtils.isNotBlank(dto.getPlactioncls())) {
            consArray = new Constraint[7];
            consArray[6] = new Constraint("plactioncls", dto.getPlactioncls());
        } else {
            consArray = new Constraint[6];
        }
        // DTO values are passed as they are, including null; how an empty or null constraint
        // filters is decided by the platform query.
        consArray[0] = new Constraint("plcode", dto.getPlcode());
        consArray[1] = new Constraint("plname", dto.getPlname());
        consArray[2] = new Constraint("plbsurl", dto.getPlbsurl());
        consArray[3] = new Constraint("plcsclass", dto.getPlcsclass());
        consArray[4] = new Constraint("pltypetype", dto.getPltypetype());
        consArray[5] = new Constraint("pldesc", dto.getPldesc());

        PLAction[] plActionsByConsArray = platformClientUtil.getUIService().getPLActionsByConsArray(consArray);

        // 按编码的拼音排序
        Arrays.sort(plActionsByConsArray,new Comparator<PLAction>() {
            @Override
            public int compare(PLAction o1, PLAction o2) {
                String py1 = PinyinCommon.getPingYin(o1.plCode);   //获取字符串的拼音
                String py2 = PinyinCommon.getPingYin(o2.plCode);
                return py1.compareTo(py2);
            }
        });

        // The full sorted result is returned with no paging.
        return BaseResult.dataList(Arrays.asList(plActionsByConsArray));
    }

    @Override
    public BaseResult saveAction(PLActionDTO dto) throws PLException {
        if (StringUtils.isBlank(dto.getPlCode())) {
            throw new PLException("500", new String[] {"请输入编号"});
        } else {
            // The duplicate check loads every action and compares codes exactly and
            // case-sensitively, so "a01" and "A01" both pass.
            PLAction[] actionsInDB = platformClientUtil.getUIService().getAllPLAction();
            for (int i = 0; i < actionsInDB.length; i++) {
                if (dto.getPlCode().equals(actionsInDB[i].plCode)) {
                    throw new PLException("500", new String[] {"新建Action编号重复，请重新输入编号"});
                }
            }
        }
        PLAction plAction = new PLAction();
        // A new snowflake id is generated here, and both the creator and the modifier are set to
        // the current user.
        plAction.plOId = WebUtil.getSnowflakePk();
        // defaultString turns null DTO fields into empty strings before they reach the platform
        // record.
        plAction.plCode = StringUtils.defaultString(dto.getPlCode());
        plAction.plName = StringUtils.defaultString(dto.getPlName());
        plAction.plCSClass = StringUtils.defaultString(dto.getPlCSClass());
        plAction.plBSUrl = StringUtils.defaultString(dto.getPlBSUrl());
        plAction.plDesc = StringUtils.defaultString(dto.getPlDesc());
        plAction.plCreateUser = WebUtil.getCurrentUserId();
        plAction.plModifyUser = WebUtil.getCurrentUserId();
        plAction.plActionCls = StringUtils.defaultString(dto.getPlActionCls());
        plAction.plTypeType = StringUtils.defaultString(dto.getPlTypeType());
        // The platform reports failure only as false, so the message cannot give a cause.
        boolean b = platformClientUtil.getUIService().savePLAction(plAction);
        if (!b) {
            throw new PLException("500", new String[] {"保存失败！！"});
        }
        return BaseResult.success("操作成功！");
    }

    @Override
    public BaseResult updateAction(PLActionDTO dto) throws PLException {
        if (StringUtils.isBlank(dto.getPlCode())) {
            throw new PLException("500", new String[] {"编号不能为空"});
        } else {
            PLAction[] actionsInDB = platformClientUtil.getUIService().getAllPLAction();
            for (int i = 0; i < actionsInDB.length; i++) {
                // A matching code is allowed only when it belongs to the record being edited;
                // getPlOId() must be non-null, since it is dereferenced as soon as any stored
                // action has the same code.
                if (dto.getPlCode().equals(actionsInDB[i].plCode) && !dto.getPlOId().equals(actionsInDB[i].plOId)) {
                    throw new PLException("500", new String[] {"修改Action编号重复，请确认编号"});
                }
            }
        }
        PLAction plAction = new PLAction();
        plAction.plOId = StringUtils.defaultString(dto.getPlOId());
        plAction.plCode = StringUtils.defaultString(dto.getPlCode());
        plAction.plName = StringUtils.defaultString(dto.getPlName());
        plAction.plCSClass = StringUtils.defaultString(dto.getPlCSClass());
        plAction.plBSUrl = StringUtils.defaultString(dto.getPlBSUrl());
        plAction.plDesc = StringUtils.defaultString(dto.getPlDesc());
        // The creator is taken from the DTO without defaulting, so it may be null, while the
        // modifier is always the current user.
        plAction.plCreateUser = dto.getPlCreateUser();
        plAction.plModifyUser = WebUtil.getCurrentUserId();
        plAction.plActionCls = StringUtils.defaultString(dto.getPlActionCls());
        plAction.plTypeType = StringUtils.defaultString(dto.getPlTypeType());
        boolean b = platformClientUtil.getUIService().updatePLAction(plAction);
        if (!b) {
            throw new PLException("500", new String[] {"修改失败！！"});
        }
        return BaseResult.success("修改成功！");
   }

    @Override
    public BaseResult deleteAction(PLActionDTO dto) throws PLException {
        // No input is checked; the whole record is rebuilt from the DTO and passed to the platform
        // delete call.
        PLAction plAction = new PLAction();
        plAction.plOId = StringUtils.defaultString(dto.getPlOId());
        plAction.plCode = StringUtils.defaultString(dto.getPlCode());
        plAction.plName = StringUtils.defaultString(dto.getPlName());
        plAction.plCSClass = StringUtils.defaultString(dto.getPlCSClass());
        plAction.plBSUrl = StringUtils.defaultString(dto.getPlBSUrl());
        plAction.plDesc = StringUtils.defaultString(dto.getPlDesc());
        plAction.plCreateUser = dto.getPlCreateUser();
        plAction.plModifyUser = WebUtil.getCurrentUserId();
        plAction.plActionCls = StringUtils.defaultString(dto.getPlActionCls());
        plAction.plTypeType = StringUtils.defaultString(dto.getPlTypeType());
        boolean b = platformClientUtil.getUIService().deletePLAction(plAction);
        if (!b) {
            throw new PLException("500", new String[] {"删除失败！！"});
        }
        return BaseResult.success("删除成功！");
    }

    @Override
    public void exportBeans(List<String> actionOid, HttpServletResponse response) throws PLException, IOException {
        //生成导出文件
        String defaultTempFolder = LocalFileUtil.getDefaultTempFolder();
        // The file name is the temp folder plus "actionTemplateExp", the current milliseconds and
        // the ".vciamf" extension.
        String vciqtmfFileName = defaultTempFolder + File.separator +
                "actionTemplateExp" + new Date().getTime() + ".vciamf";
        // A raw map with the single key "exportBeans" is what gets serialized, so the code that
        // reads the file must expect this map shape.
        HashMap exportBeans = new HashMap();
        getExportBeans(actionOid,exportBeans);

        ObjectOutputStream vciamfFileStream = null;
        try {
            File vciqtmfFile = new File(vciqtmfFileName);
            vciamfFileStream = new ObjectOutputStream(
                    new FileOutputStream(vciqtmfFile));
            vciamfFileStream.writeObject(exportBeans);
        } finally {
            try {
                if (vciamfFileStream != null) {
                    vciamfFileStream.flush();
                    vciamfFileStream.close();
                }
            }catch (Exception e){
                throw new PLException("500", new String[] { "导出流关闭异常！" });
            }
        }
        //下载文件
        ControllerUtil.writeFileToResponse(response, vciqtmfFileName);
        // Deletes only this export file, and only after the file has been written to the response.
        FileUtil.del(vciqtmfFileName);
    }

    /**
     * For each oid in order, the action is fetched, then its classification chain, the action
     * itself, its parameters and a log row are added to a single ExportBeans.
     */
    private void getExportBeans(List<String> actionOid, HashMap exportBeansMap) throws PLException {
        PLActionCls[] plActionClsArray = platformClientUtil.getUIService().getPLActionClsArray();
        Map<String,PLActionCls> clsMap = Arrays.stream(plActionClsArray).collect(Collectors.toMap(e->e.id,e->e));
        ExportBeans exportBeans = new ExportBeans();
        for (String oid : actionOid) {
            // The returned action is used without a null check, so each oid is expected to exist
            // on the platform.
            PLAction plAction = platformClientUtil.getUIService().getPLActionById(oid);
            // A classification chain is added only when the action's classification id is
            // non-blank and found in the full classification list.
            if(StringUtils.isNotBlank(plAction.plActionCls) && clsMap.containsKey(plAction.plActionCls)){
                allPLActionClsParent(exportBeans,clsMap.get(plAction.plActionCls),clsMap);
            }
            // Actions are keyed by plOId, so a repeated oid in the list overwrites the earlier
            // entry instead of adding a second one.
            exportBeans.getPLActions().put(plAction.plOId,plAction);
            PLActionParam[] params = platformClientUtil.getUIService().getPLActionParamArrayByActionId(plAction.plOId);
            // A null or empty parameter array simply adds no parameter beans.
            if(params!=null && params.length>0){
                for(PLActionParam plActionParam : params){
                    exportBeans.addPLActionParamBean(plActionParam);
                }
            }
            // The log category is the classification name, or an empty string when the action has
            // none or its classification is not in clsMap.
            String category = clsMap.containsKey(plAction.plActionCls)?clsMap.get(plAction.plActionCls).name:"";
            exportBeans.setLogBean(new ExportActionLogBean("正常",plAction.plCode,plAction.plName,plAction.plCSClass,plAction.plBSUrl,plAction.plTypeType,plAction.plDesc,category));
        }
        exportBeansMap.put("exportBeans",exportBeans);
    }

    /**
     * 递归，从根分类开始依次添加分类及其所有上级分类
     */
    private void allPLActionClsParent(ExportBeans exportBeans,PLActionCls cls,Map<String,PLActionCls> clsMap){
        // The recursion reaches the root before adding anything, so beans go in root-first, e.g. C
        // under B under A adds A, B, C; every ancestor pid must resolve in clsMap, because a
        // missing entry passes null into the next call.
        if(StringUtils.isNotBlank(cls.pid)){
            allPLActionClsParent(exportBeans, clsMap.get(cls.pid),clsMap);
        }
        exportBeans.addPLActionClsBean(cls);
    }

    /**
     * 递归，建立节点的父子关系
     * @param parentDto 父节点
     * @param allDataMap 按父节点ID分组的所有节点
     * @throws PLException
     */
    private void addClsTreeNode(PLActionClsDTO parentDto, Map<String,List<PLActionCls>> allDataMap,Boolean isExp) throws PLException {
        // A node with no entry in the grouping map is a leaf, and recursion stops here.
        if(!allDataMap.containsKey(parentDto.id)) {
            return;
        }
        List<PLActionCls> childs = allDataMap.get(parentDto.id);
        for(PLActionCls cls : childs) {
            PLActionClsDTO childDto = new PLActionClsDTO();
            childDto.setId(cls.id);
            childDto.setName(cls.name);
            childDto.setPid(cls.pid);
            childDto.setDescription(cls.description);
            childDto.setCreator(cls.creator);
            childDto.setCreateTime(cls.createTime);
            childDto.setSerialno(cls.serialno);

            // As with the roots, export mode queries the actions of each child classification
            // separately.
            if(isExp){
                Constraint[]consArray=new Constraint[1];
                consArray[0]=new  Constraint("plactioncls",cls.id);
                PLAction[] plActionsByConsArray = platformClientUtil.getUIService().getPLActionsByConsArray(consArray);

                for(PLAction plAction:plActionsByConsArray){
                    PLActionDTO plActionDTO = new PLActionDTO();
                    plActionDTO.setPlName(plAction.plCode+"/"+plAction.plName);
                    plActionDTO.setPlCode(plAction.plCode);
                    plActionDTO.setPlOId(plAction.plOId);
                    childDto.getActionChilds().add(plActionDTO);
                }
            }

            // Recursing before the pruning check below lets a class with no direct actions survive
            // when any deeper descendant has actions.
            addClsTreeNode(childDto, allDataMap,isExp);
            // In export mode a class with no actions anywhere in its subtree is skipped.
            if(isExp && childDto.getChilds().isEmpty() && childDto.getActionChilds().isEmpty()) continue;
            // Children are added in the order the platform returned them; serialno plays no part
            // in the order here.
            parentDto.getChilds().add(childDto);
        }
    }
}
