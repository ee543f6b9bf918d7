package com.taltatro.web.service.impl;

import com.taltatro.common.utility.ObjectUtility;
import com.taltatro.corba.framework.data.RoleRightInfo;
import com.taltatro.corba.omd.btm.BizType;
import com.taltatro.corba.portal.data.PLPageDefination;
import com.taltatro.corba.portal.data.PLTabButton;
import com.taltatro.corba.portal.data.PLTabPage;
import com.taltatro.corba.portal.data.PLUILayout;
import com.taltatro.dto.RoleRightDTO;
import com.taltatro.pagemodel.RoleRightVO;
import com.taltatro.starter.web.pagemodel.SessionInfo;
import com.taltatro.starter.web.pagemodel.Tree;
import com.taltatro.starter.web.util.Lcm.CollectionUtil;
import com.taltatro.starter.web.util.Lcm.Func;
import com.taltatro.starter.web.util.VciDateUtil;
import com.taltatro.starter.web.util.WebThreadLocalUtil;
import com.taltatro.web.service.UIManagerServiceI;
import com.taltatro.web.util.RightControlUtil;
import com.taltatro.web.utility.UIDataFetcher;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Builds the UI element tree for role rights and converts role-right records between their info,
 * VO and DTO forms.
 */
@Service
public class UIManagerServiceImpl implements UIManagerServiceI
{
	@Autowired
	RightControlUtil rightControlUtil;
	
	private UIDataFetcher uiDataFetcher = null;
	
	/**
	 * 用于获取角色权限值。
	 */
	private void getRightValue(String roleId, Tree node, Map<String, Tree> allTreeMap, List<String> checkButton, boolean isUp,Map<String, RoleRightDTO> rightMap)
	{
		// A session must be bound to this thread. Its user is recorded as both creator and
		// modifier.
		SessionInfo sessionInfo = WebThreadLocalUtil.getCurrentUserSessionInfoInThread();
		String currentUserName=sessionInfo.getUserId();
		
		boolean isDeveloper = rightControlUtil.isDeveloper(currentUserName);
		
		RoleRightDTO roleRightDTO = null;

		// One id is made per call, and only the upward branch uses it, for every ancestor it
		// stores.
		String id = ObjectUtility.getNewObjectID36();
		Object data = node.getData();

		if (isUp)
		{
			String parentId = node.getParentId();

			node = allTreeMap.get(parentId);
			// Walks from the parent up to the node whose data is "root". That node itself gets no
			// record.
			while (! "root".equals(node.getData()))
			{
				data = node.getData();
				String oid = node.getOid();
				
				if (allTreeMap.containsKey(oid))
				{
					String funcId = "";
					
					if (data instanceof BizType)
					{
						BizType bizType = (BizType) data;
						funcId = bizType.name;
					}
					else if (data  instanceof PLUILayout)
					{
						PLUILayout context = (PLUILayout) data;
						funcId = context.plOId;
					}
					else if (data instanceof PLTabPage)
					{
						PLTabPage tab = (PLTabPage) data;
						funcId = tab.plOId ;
					}
					else if (data instanceof PLPageDefination)
					{
						PLPageDefination pageDef = (PLPageDefination) data;
						funcId = pageDef.plOId ;
					}
					else if (data instanceof PLTabButton)
					{
						PLTabButton but = (PLTabButton) data;
						funcId = but.plOId ;
					}
					
					roleRightDTO = new RoleRightDTO();
					roleRightDTO.setId(id);
					roleRightDTO.setFuncId(funcId);
					// Developers get right type 1 and everyone else gets 2.
					if(isDeveloper) {
						roleRightDTO.setRightType((short) 1);
					}else {
						roleRightDTO.setRightType((short) 2);
					}
					
					// Each ancestor is stored with value 1, but an entry already in rightMap for
					// the same funcId is kept as it is.
					roleRightDTO.setRightValue(Long.valueOf(1));
					roleRightDTO.setRoleId(roleId);
					roleRightDTO.setCreateUser(currentUserName);
					roleRightDTO.setCreateTime(VciDateUtil.date2Str(new Date(), ""));
					roleRightDTO.setModifyUser(currentUserName);
					
					roleRightDTO.setModifyTime(VciDateUtil.date2Str(new Date(), ""));
					roleRightDTO.setLicensor("");

					if (!rightMap.containsKey(funcId))
					{
						rightMap.put(funcId, roleRightDTO);
					}
					
					oid = (String) node.getParentId();
					if (allTreeMap.containsKey(oid))
					{
						node = allTreeMap.get(oid);
					}
				}
			}
		}
		else
		{
			String funcId = "";
			
			// When walking downward, data that is a plain string is taken as the funcId itself.
			if (data instanceof String)
			{
				funcId = (String) data;
			}
			else if (data instanceof BizType)
			{
				BizType bizType = (BizType) data;
				funcId = bizType.name;
			}
			else if (data  instanceof PLUILayout)
			{
				PLUILayout context = (PLUILayout) data;
				funcId = context.plOId;
			}
			else if (data instanceof PLTabPage)
			{
				PLTabPage tab = (PLTabPage) data;
				funcId = tab.plOId ;
			}
			else if (data instanceof PLPageDefination)
			{
				PLPageDefination pageDef = (PLPageDefination) data;
				funcId = pageDef.plOId ;
			}
			else if (data instanceof PLTabButton)
			{
				PLTabButton but = (PLTabButton) data;
				funcId = but.plOId ;
			}
			
			// Page definitions end the descent. Their buttons get no records of their own and are
			// folded into the page definition's mask instead.
			if (!(data instanceof PLPageDefination))
			{
				// The first record for each funcId wins, and the "root" node gets none. Every
				// other node is stored with value 0.
				if(! rightMap.containsKey(funcId) && ! funcId.equals("root")) {
					roleRightDTO = new RoleRightDTO();
					roleRightDTO.setFuncId(funcId);
					if(isDeveloper) {
						roleRightDTO.setRightType((short) 1);
					}else {
						roleRightDTO.setRightType((short) 2);
					}
					
					roleRightDTO.setRightValue(Long.valueOf(0));
					roleRightDTO.setRoleId(roleId);
					roleRightDTO.setCreateUser(currentUserName);
					
					roleRightDTO.setCreateTime(VciDateUtil.date2Str(new Date(), ""));
					roleRightDTO.setModifyUser(currentUserName);
					roleRightDTO.setModifyTime(VciDateUtil.date2Str(new Date(), ""));
					roleRightDTO.setLicensor("");

					rightMap.put(funcId, roleRightDTO);
				}
				
				for (int i = 0; i < node.getChildren().size(); i++)
				{
					getRightValue(roleId, node.getChildren().get(i), allTreeMap, checkButton, false,rightMap);
				}
			}
			else
			{
				if (! rightMap.containsKey(funcId))
				{
					roleRightDTO = new RoleRightDTO();
					roleRightDTO.setFuncId(funcId);
					roleRightDTO.setRightType((short) 2);
					// A page definition's value is the mask of all its buttons, because isAll is
					// true and checkButton is not consulted. Its right type is always 2, whatever
					// isDeveloper says.
					roleRightDTO.setRightValue(countRightValue(node, checkButton, true));
					roleRightDTO.setRoleId(roleId);
					roleRightDTO.setCreateUser(currentUserName);
					roleRightDTO.setCreateTime(VciDateUtil.date2Str(new Date(), ""));
					roleRightDTO.setModifyUser(currentUserName);
					roleRightDTO.setModifyTime(VciDateUtil.date2Str(new Date(), ""));
					roleRightDTO.setLicensor("");

					rightMap.put(funcId, roleRightDTO);
				}
			}
		}
		
	}
	
	/**
	 * 统计该节点下选中的按钮权限值。
	 * 
	 * @param node
	 * @param checkButton
	 * @param isAll
	 * @return
	 */
	private long countRightValue(Tree node, List<String> checkButton, boolean isAll)
	{
		long value = 0;

		for (int i = 0; i < node.getChildren().size(); i++)
		{
			Tree childNode = node.getChildren().get(i);

			// With isAll true every child counts. Otherwise the test uses this node's oid, not the
			// child's, so either all children count or none do.
			if (isAll || checkButton.contains(node.getOid()))
			{
				PLTabButton obj = (PLTabButton) childNode.getData();
				// Each child button contributes bit plSeq. For children with plSeq 0, 2 and 5 the
				// value is 1 + 4 + 32 = 37. Every child must hold a PLTabButton, or the cast
				// fails.
				value += (long) Math.pow(2, obj.plSeq);
			}
		}

		return value;
	}
	
	/**
	 * 将树形结构展开为以oid为键的映射
	 * 
	 * @param treeList
	 * @param allTreeMap
	 */
	private void convertTreeDOO2Map(List<Tree> treeList, Map<String, Tree> allTreeMap)
	{
		// Flattens the tree depth-first. A later node with the same oid replaces an earlier one. A
		// null list adds nothing.
		Optional.ofNullable(treeList).orElseGet(() -> new ArrayList<>()).stream().forEach(tree -> {
			List<Tree> childTreeList = tree.getChildren();
			allTreeMap.put(tree.getOid(), tree);

			if (!CollectionUtil.isEmpty(childTreeList))
			{
				convertTreeDOO2Map(childTreeList, allTreeMap);
			}
		});
	}
	
	/**
	 * 构造孩子节点
	 * 
	 * @param parentTree
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void setChildNode_old(List<Tree> parentTree, List<PLUILayout> contextList, Map<String, RoleRightVO> roleRightVOMap,
			boolean isShowCheckBox)
	{
		// Same expansion as setChildNode, branch for branch.
		Optional.ofNullable(parentTree).orElseGet(() -> new ArrayList<>()).stream().forEach(pTree -> {

			Object funcObj = pTree.getData();
			List<Tree> chiledTreeList = new ArrayList<>();
			if(funcObj instanceof BizType) {
				if (!CollectionUtil.isEmpty(contextList))
				{
					contextList.stream().forEach(context -> {
						Tree childTree = new Tree(context.plOId, context.plName+"(" +context.plCode + ")", context);
						childTree.setParentName(pTree.getText());
						childTree.setParentBtmName(pTree.getParentBtmName());
						childTree.setParentId(pTree.getOid());
						childTree.setLevel(pTree.getLevel() + 1);
						childTree.setShowCheckbox(isShowCheckBox);
						chiledTreeList.add(childTree);

					});
					pTree.setChildren(chiledTreeList);
				}
				if (!CollectionUtil.isEmpty(chiledTreeList))
				{
					setChildNode_old(chiledTreeList, contextList, roleRightVOMap, isShowCheckBox);
				}
			}else if (funcObj instanceof PLUILayout) {

				PLUILayout context = (PLUILayout) funcObj;
				List<PLTabPage> pageList = uiDataFetcher.getTabs(context.plOId);
				if (Func.isNotEmpty(pageList))
				{
					pageList.stream().forEach(plTabPage -> {
						Tree childTree = new Tree(plTabPage.plOId, plTabPage.plName, plTabPage);
						childTree.setParentName(pTree.getText());
						childTree.setParentId(pTree.getOid());
						childTree.setParentBtmName(pTree.getParentBtmName());
						childTree.setLevel(pTree.getLevel() + 1);
						childTree.setShowCheckbox(isShowCheckBox);
						chiledTreeList.add(childTree);

					});

				}


				if (!CollectionUtil.isEmpty(chiledTreeList))
				{
					setChildNode_old(chiledTreeList, contextList, roleRightVOMap,isShowCheckBox);
				}
				pTree.setChildren(chiledTreeList);


			}
			else if (funcObj instanceof PLTabPage)
			{
				PLTabPage plTabPage = (PLTabPage) funcObj;

				List<PLPageDefination> pageDefinationList = uiDataFetcher.getComopnent(plTabPage.plOId);
				if (Func.isNotEmpty(pageDefinationList))
				{
					pageDefinationList.stream().forEach(plPageDefination -> {
						Tree childTree = new Tree(plPageDefination.plOId, plPageDefination.name, plPageDefination);
						childTree.setParentName(pTree.getText());
						childTree.setParentId(pTree.getOid());
						childTree.setParentBtmName(pTree.getParentBtmName());
						childTree.setLevel(pTree.getLevel() + 1);
						childTree.setShowCheckbox(isShowCheckBox);
						chiledTreeList.add(childTree);

					});
					pTree.setChildren(chiledTreeList);
				}
				
				
				if (!CollectionUtil.isEmpty(chiledTreeList))
				{
					setChildNode_old(chiledTreeList, contextList, roleRightVOMap,isShowCheckBox);
				}
			}
			else if (funcObj instanceof PLPageDefination)
			{
				PLPageDefination plPageDefination = (PLPageDefination) funcObj;

				List<PLTabButton> pLTabButtonList = uiDataFetcher.getButtons(plPageDefination.plOId);
				if (Func.isNotEmpty(pLTabButtonList))
				{
					pLTabButtonList.stream().forEach(plTabButton -> {
						Tree childTree = new Tree(plTabButton.plOId, plTabButton.plLabel, plTabButton);
						childTree.setParentName(pTree.getText());
						childTree.setParentId(pTree.getOid());
						childTree.setParentBtmName(pTree.getParentBtmName());
						childTree.setLevel(pTree.getLevel() + 1);
						childTree.setShowCheckbox(isShowCheckBox);
						childTree.setLeaf(true);
						chiledTreeList.add(childTree);
						
					});
					pTree.setChildren(chiledTreeList);
				}
				
				if (!CollectionUtil.isEmpty(chiledTreeList))
				{
					setChildNode_old(chiledTreeList, contextList, roleRightVOMap, isShowCheckBox);
				}			
			}
			else if (funcObj instanceof PLTabButton)
			{
				PLTabButton plTabButton = (PLTabButton) funcObj;
				String id = plTabButton.plTableOId ;
				if (roleRightVOMap.containsKey(id))
				{
					RoleRightVO roleRightVO = roleRightVOMap.get(id);
					Long rightValue = roleRightVO.getRightValue();
					int nodeValue = plTabButton.plSeq;
					if(nodeValue>=0&& nodeValue <= 63) {
						long preValue = (rightValue >> nodeValue) & (long) (1);
						
						if (preValue == 1)
						{
							pTree.setChecked(true);
						}
					}
					
				}
				else
				{
					pTree.setChecked(false);
				}

			}

		});
	}
	
	/**
	 * 构造孩子节点
	 * 
	 * @param parentTree
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void setChildNode(List<Tree> parentTree, List<PLUILayout> contextList, Map<String, RoleRightVO> roleRightVOMap,boolean isShowCheckBox)
	{
		 // Builds the level below each node according to its data type. A BizType gets every
		 // layout in contextList, a layout gets its tabs, a tab gets its page definitions, and a
		 // page definition gets its buttons as leaves. Recursion stops at buttons because they get
		 // no children.
		 Optional.ofNullable(parentTree).orElseGet(() -> new ArrayList<>()).stream().forEach(pTree -> {

			Object funcObj = pTree.getData();
			List<Tree> chiledTreeList = new ArrayList<>();
			if(funcObj instanceof BizType) {
				// Every BizType node receives the same full list of layouts, whatever its own
				// name.
				if (!CollectionUtil.isEmpty(contextList))
				{
					contextList.stream().forEach(context -> {
						Tree childTree = new Tree(context.plOId, context.plName+"(" +context.plCode + ")", context);
						childTree.setParentName(pTree.getText());
						childTree.setParentBtmName(pTree.getParentBtmName());
						childTree.setParentId(pTree.getOid());
						childTree.setLevel(pTree.getLevel() + 1);
						childTree.setShowCheckbox(isShowCheckBox);
						chiledTreeList.add(childTree);

					});
					pTree.setChildren(chiledTreeList);
				}
				if (!CollectionUtil.isEmpty(chiledTreeList))
				{
					setChildNode(chiledTreeList, contextList, roleRightVOMap, isShowCheckBox);
				}
			}else if (funcObj instanceof PLUILayout) {
				
				PLUILayout context = (PLUILayout) funcObj;
				List<PLTabPage> pageList = uiDataFetcher.getTabs(context.plOId );
				if (Func.isNotEmpty(pageList))
				{
					pageList.stream().forEach(plTabPage -> {
						Tree childTree = new Tree(plTabPage.plOId, plTabPage.plName, plTabPage);
						childTree.setParentName(pTree.getText());
						childTree.setParentId(pTree.getOid());
						childTree.setParentBtmName(pTree.getParentBtmName());
						childTree.setLevel(pTree.getLevel() + 1) ;
						childTree.setShowCheckbox(isShowCheckBox);
						chiledTreeList.add(childTree);

					});
					
				}
				
				
				if (!CollectionUtil.isEmpty(chiledTreeList))
				{
					setChildNode(chiledTreeList, contextList,roleRightVOMap,isShowCheckBox);
				}
				// Here the children are set after the recursion and even when the list is empty.
				// The other branches set children only when something was fetched.
				pTree.setChildren(chiledTreeList);
				
			
			}
			else if (funcObj instanceof PLTabPage)
			{
				PLTabPage plTabPage = (PLTabPage) funcObj;

				List<PLPageDefination> pageDefinationList = uiDataFetcher.getComopnent(plTabPage.plOId);
				if (Func.isNotEmpty(pageDefinationList))
				{
					pageDefinationList.stream().forEach(plPageDefination -> {
						Tree childTree = new Tree(plPageDefination.plOId, plPageDefination.name, plPageDefination);
						childTree.setParentName(pTree.getText());
						childTree.setParentId(pTree.getOid());
						childTree.setParentBtmName(pTree.getParentBtmName());
						childTree.setLevel(pTree.getLevel() + 1);
						childTree.setShowCheckbox(isShowCheckBox);
						chiledTreeList.add(childTree);

					});
					pTree.setChildren(chiledTreeList);
				}
				
				
				if (!CollectionUtil.isEmpty(chiledTreeList))
				{
					setChildNode(chiledTreeList, contextList, roleRightVOMap, isShowCheckBox);
				}
			}
			else if (funcObj instanceof PLPageDefination)
			{
				PLPageDefination plPageDefination = (PLPageDefination) funcObj;

				List<PLTabButton> pLTabButtonList = uiDataFetcher.getButtons(plPageDefination.plOId);
				if (Func.isNotEmpty(pLTabButtonList))
				{	
					pLTabButtonList.stream().forEach(plTabButton -> {
						Tree childTree = new Tree(plTabButton.plOId, plTabButton.plLabel, plTabButton);
						childTree.setParentName(pTree.getText());
						childTree.setParentId(pTree.getOid());
						childTree.setParentBtmName(pTree.getParentBtmName());
						childTree.setLevel(pTree.getLevel() + 1);
						childTree.setShowCheckbox(isShowCheckBox);
						childTree.setLeaf(true);
						chiledTreeList.add(childTree);
						
					});
					pTree.setChildren(chiledTreeList);
				}
				
				if (!CollectionUtil.isEmpty(chiledTreeList))
				{
					setChildNode(chiledTreeList, contextList, roleRightVOMap, isShowCheckBox);
				}			
			}
			else if (funcObj instanceof PLTabButton)
			{
				PLTabButton plTabButton = (PLTabButton) funcObj;
				String id = plTabButton.plTableOId ;
				// Rights are looked up by the button's plTableOId, not its own plOId. If an entry
				// is found but the bit is clear, the checked state is also left unchanged.
				if (roleRightVOMap.containsKey(id))
				{
					RoleRightVO roleRightVO = roleRightVOMap.get(id);
					Long rightValue = roleRightVO.getRightValue();
					int nodeValue = plTabButton.plSeq;
					// Only shifts from 0 to 63 fit a long. A plSeq outside that range leaves the
					// checked state as it was.
					if(nodeValue>=0&& nodeValue <= 63) {
						// Reads bit plSeq of the stored mask. With rightValue 37 and plSeq 2 this
						// gives (37 >> 2) & 1 = 9 & 1 = 1, so the box is checked.
						long preValue = (rightValue >> nodeValue) & (long) (1);
						
						if (preValue == 1)
						{
							pTree.setChecked(true);
						}
					}
					
				}
				else
				{
					pTree.setChecked(false);
				}

			}

		});
	}
	
	private List<RoleRightDTO> roleRightVOO2DTOS(List<RoleRightVO> vos){
		List<RoleRightDTO> roleRightVOS = new ArrayList<>();
		// A null list gives an empty result.
		Optional.ofNullable(vos).orElseGet(() -> new ArrayList<>()).stream().forEach(vo -> {
			RoleRightDTO dto = roleRightVOO2DTO(vo);
			roleRightVOS.add(dto);
		});
		return roleRightVOS;
	}
	
	private List<RoleRightVO> roleRightDOO2VOS(List<RoleRightInfo> infos){
		List<RoleRightVO> roleRightVOS = new ArrayList<>();
		Optional.ofNullable(infos).orElseGet(() -> new ArrayList<>()).stream().forEach(info -> {
			RoleRightVO vo = roleRightDOO2VO(info);
			roleRightVOS.add(vo);
		});
		return roleRightVOS;
	}
	
	private List<RoleRightInfo> roleRightDTOO2InfoS(List<RoleRightDTO> dtos){
		List<RoleRightInfo> roleRightInfoList = new ArrayList<>();
		Optional.ofNullable(dtos).orElseGet(() -> new ArrayList<>()).stream().forEach(dto -> {
			RoleRightInfo info = null;
			try {
				info = roleRightDTOO2Info(dto);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A failed conversion is printed and stored as null, so the result keeps one entry per
			// input, in input order.
			roleRightInfoList.add(info);
		});
		return roleRightInfoList;
	}
	
	private RoleRightVO roleRightDOO2VO(RoleRightInfo info) {
		RoleRightVO vo = new RoleRightVO();
		vo.setId(info.id);
		// Stored times are epoch milliseconds and are turned into strings here. The DTO keeps
		// those strings unchanged.
		vo.setCreateTime(VciDateUtil.date2Str(VciDateUtil.long2Date(info.createTime),""));
		vo.setCreateUser(info.createUser);
		vo.setRoleId(info.roleId);
		vo.setRightType(info.rightType);
		vo.setLicensor(info.licensor);
		vo.setRightValue(info.rightValue);
		vo.setFuncId(info.funcId);
		vo.setModifyTime(VciDateUtil.date2Str(VciDateUtil.long2Date(info.modifyTime),""));
		vo.setModifyUser(info.modifyUser);
		return vo;
	}
	
	private RoleRightDTO roleRightVOO2DTO(RoleRightVO vo) {
		RoleRightDTO dto = new RoleRightDTO();
		dto.setId(vo.getId());
		dto.setCreateTime(vo.getCreateTime());
		dto.setCreateUser(vo.getCreateUser());
		dto.setRoleId(vo.getRoleId());
		dto.setRightType(vo.getRightType());
		dto.setLicensor(vo.getLicensor());
		dto.setRightValue(vo.getRightValue());
		dto.setFuncId(vo.getFuncId());
		dto.setModifyTime(vo.getModifyTime());
		dto.setModifyUser(vo.getModifyUser());
		return dto;
	}
	
	private RoleRightInfo roleRightDTOO2Info(RoleRightDTO dto) throws Exception {
		RoleRightInfo info = new RoleRightInfo();
		// Blank strings are stored as "" rather than null.
		info.id = StringUtils.isBlank(dto.getId()) ? "" : dto.getId();
		// A blank time becomes the current time in epoch milliseconds. Otherwise the string is
		// parsed with an empty pattern.
		info.createTime = StringUtils.isBlank(dto.getCreateTime()) ? (new Date()).getTime() :VciDateUtil.getTime(VciDateUtil.str2Date(dto.getCreateTime(), "")) ;
		info.createUser = StringUtils.isBlank(dto.getCreateUser()) ? "" : dto.getCreateUser();
		info.roleId = StringUtils.isBlank(dto.getRoleId()) ? "" : dto.getRoleId();
		info.rightType = dto.getRightType();
		info.licensor = StringUtils.isBlank(dto.getLicensor()) ? "" : dto.getLicensor();
		info.rightValue = dto.getRightValue();
		info.funcId = StringUtils.isBlank(dto.getFuncId()) ? "" : dto.getFuncId();
		info.modifyTime = StringUtils.isBlank(dto.getModifyTime()) ? (new Date()).getTime() :VciDateUtil.getTime(VciDateUtil.str2Date(dto.getModifyTime(), "")) ;
		info.modifyUser = StringUtils.isBlank(dto.getModifyUser()) ? "" : dto.getModifyUser();
		return info;
	}
	
}
