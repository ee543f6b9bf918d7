package com.taltatro.web.service.impl;

import com.taltatro.common.utility.ObjectUtility;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.common.data.UserEntityInfo;
import com.taltatro.corba.framework.data.RoleRightInfo;
import com.taltatro.corba.omd.btm.BizType;
import com.taltatro.corba.portal.data.PLCommandParameter;
import com.taltatro.corba.portal.data.PLPageDefination;
import com.taltatro.corba.portal.data.PLTabButton;
import com.taltatro.corba.portal.data.PLTabPage;
import com.taltatro.corba.portal.data.PLUILayout;
import com.taltatro.dto.RoleRightDTO;
import com.taltatro.dto.UIAuthorDTO;
import com.taltatro.model.PLDefination;
import com.taltatro.pagemodel.PLDefinationVO;
import com.taltatro.pagemodel.PLTabButtonVO;
import com.taltatro.pagemodel.RoleRightVO;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.pagemodel.BaseQueryObject;
import com.taltatro.starter.web.pagemodel.BaseResult;
import com.taltatro.starter.web.pagemodel.SessionInfo;
import com.taltatro.starter.web.pagemodel.Tree;
import com.taltatro.starter.web.util.Lcm.CollectionUtil;
import com.taltatro.starter.web.util.Lcm.Func;
import com.taltatro.starter.web.util.VciBaseUtil;
import com.taltatro.starter.web.util.VciDateUtil;
import com.taltatro.starter.web.util.WebThreadLocalUtil;
import com.taltatro.web.service.OsBtmServiceI;
import com.taltatro.web.service.UIManagerServiceI;
import com.taltatro.web.util.PlatformClientUtil;
import com.taltatro.web.util.RightControlUtil;
import com.taltatro.web.utility.UIDataFetcher;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class UIManagerServiceImpl implements UIManagerServiceI {

    @Resource
    private PlatformClientUtil platformClientUtil;
    @Autowired
    RightControlUtil rightControlUtil;
    @Resource
    private OsBtmServiceI osBtmServiceI;
    private UIDataFetcher uiDataFetcher = null;

    /**
     * 保存传递来的按钮参数
     *
     * @param buttonParams 按钮参数key-value
     * @param tabButtonOid 按钮oid
     */
    private void saveButtonParams(LinkedHashMap<String, String> buttonParams, String tabButtonOid) throws VciBaseException {
        if (Func.isNotEmpty(buttonParams)) {
            // The session is read only when there is something to save.
            SessionInfo sessionInfo = WebThreadLocalUtil.getCurrentUserSessionInfoInThread();
            //1.根据参数值键值对的值是否为空，移除一部分无效的
            for (Iterator<Map.Entry<String, String>> iterator = buttonParams.entrySet().iterator(); iterator.hasNext(); ) {
                Map.Entry<String, String> next = iterator.next();
                if (StringUtils.isEmpty(next.getKey()) || StringUtils.isEmpty(next.getValue())) {
                    iterator.remove();
                }
            }

            //2. 保存到按钮参数中
            for (Iterator<Map.Entry<String, String>> kvItor = buttonParams.entrySet().iterator(); kvItor.hasNext(); ) {
                Map.Entry<String, String> next = kvItor.next();
                PLCommandParameter plCommandParameter = new PLCommandParameter();
                plCommandParameter.plOId = ObjectUtility.getNewObjectID36();
                plCommandParameter.plCommandOId = tabButtonOid;
                plCommandParameter.plKey = next.getKey();
                plCommandParameter.plValue = next.getValue();
                plCommandParameter.plCreateUser = sessionInfo.getUserId();
                plCommandParameter.plModifyUser = sessionInfo.getUserId();
                try {
                    this.platformClientUtil.getUIService().savePLCommandParameter(plCommandParameter);
                } catch (PLException e) {
                    e.printStackTrace();
                    throw new VciBaseException("保存按钮参数时发生异常：" + e.getMessage());
                }
            }
        }
    }

    @Override
    public boolean deleteTabButton(PLTabButtonVO tabButtonVO) throws PLException {
        VciBaseUtil.alertNotNull(tabButtonVO, "删除的按钮配置对象");
        boolean success = platformClientUtil.getUIService().deletePLTabButton(tabButtonVO2TabButton(new PLTabButton(), tabButtonVO));
        // A false result from the delete is reported as the button still having child buttons.
        if (!success) {
            throw new VciBaseException("该有子级按钮，不能删除！");
        }
        return true;
    }

    @Override
    public BaseResult joinBtn(PLTabButtonVO tabButtonVO) throws PLException {
        VciBaseUtil.alertNotNull(tabButtonVO, "需调整为下级按钮的对象", tabButtonVO.getTableOId(), "当前按钮配置所在的页面主键");
        //获取当前tab页的所有按钮
        List<PLTabButtonVO> plTabButtons = getTabButtons(tabButtonVO.getTableOId());
        if (Func.isEmpty(plTabButtons)) {
            return BaseResult.fail("未获取到按钮配置信息！");
        }
        //查找当前按钮的同级别前一个按钮
        int index = 0;
        for (int i = 0; i < plTabButtons.size(); i++) {
            if (plTabButtons.get(i).getOId().equals(tabButtonVO.getOId())) {
                index = i;
                break;
            }
        }
        if (index == 0) {
            return BaseResult.fail("当前节点不存在兄节点，无法调整为下级按钮！");
        }
        //设置当前节点的上一个节点为父节点
        tabButtonVO.setParentOid(plTabButtons.get(index - 1).getOId());
        PLTabButton plTabButton = tabButtonVO2TabButton(new PLTabButton(), tabButtonVO);
        boolean success = platformClientUtil.getUIService().updatePLTabButton(plTabButton);
        if (!success) {
            return BaseResult.fail("修改失败！");
        }
        return BaseResult.success("修改成功！");
    }

    @Override
    public BaseResult exitBtn(PLTabButtonVO tabButtonVO) throws PLException {
        tabButtonVO.setParentOid("");
        PLTabButton plTabButton = tabButtonVO2TabButton(new PLTabButton(), tabButtonVO);
        boolean success = platformClientUtil.getUIService().updatePLTabButton(plTabButton);
        if (!success) {
            return BaseResult.fail("撤销失败！");
        }
        return BaseResult.success("撤销成功！");
    }

    private PLDefination setEventDataToPLDefination(PLDefination d, PLDefinationVO pdVO) {
        Map<String, String> eventMap = pdVO.getEventMap();
        if (Func.isNotEmpty(eventMap)) {
            // Keys and values are joined separately from the same map, so the n-th key lines up
            // with the n-th value. For example, {a=1, b=2} gives "a,b" and "1,2".
            String eventKey = eventMap.keySet().stream().collect(Collectors.joining(","));
            d.setEventKey(eventKey);
            String eventValue = eventMap.values().stream().collect(Collectors.joining(","));
            d.setEventValue(eventValue);
        } else {
            d.setEventKey("");
            d.setEventValue("");
        }
        return d;
    }

    private boolean baseInfoIsOk(PLPageDefination pd, boolean isEdit) throws PLException {

        boolean res = false;
        // checkRequiredIsOk throws on a blank name instead of returning false, so this method
        // either returns true or throws.
        if (!checkRequiredIsOk("名称", pd.name)) {
            return false;
        }

        res = true;
        return res;
    }

    /**
     * Returns true or throws a PLException with code "500" and the tip in the message.
     */
    private boolean checkRequiredIsOk(String tip, String txt) throws PLException {
        boolean res = false;
        if (Func.isBlank(txt)) {
            throw new PLException("500", new String[]{tip + " 不能为空！"});
        }
        res = true;
        return res;
    }

    /**
     * 判断data信息是否合法
     *
     * @param pd
     * @param isEdit
     */
    private void newPLDefinationIsOk(PLDefinationVO pd, boolean isEdit) throws PLException {
        boolean nameExist = false;
        boolean seqExist = false;

        PLPageDefination[] pds = platformClientUtil.getUIService().getPLPageDefinationsByPageContextOId(pd.getTabPageOId());

        // When adding, every existing definition is compared. When editing, the record with the
        // same id is skipped. The name is checked first, and the number is compared only when the
        // names differ. A non-numeric seq makes Short.parseShort throw.
        for (PLPageDefination pdGet : pds) {
            if (!isEdit) {
                if (pd.getName().equals(pdGet.name)) {
                    nameExist = true;
                } else if (Short.parseShort(pd.getSeq()) == pdGet.seq) {
                    seqExist = true;
                }
            } else {
                if (!pd.getId().equals(pdGet.plOId)) {
                    if (pd.getName().equals(pdGet.name)) {
                        nameExist = true;
                    } else if (Short.parseShort(pd.getSeq()) == pdGet.seq) {
                        seqExist = true;
                    }
                }
            }

            // The scan stops at the first clash, so at most one error is raised.
            if (nameExist || seqExist) {
                break;
            }
        }

        if (nameExist) {
            throw new VciBaseException("名称已经存在！");
        }
        if (seqExist) {
            throw new VciBaseException("编号已经存在！");
        }
    }

    /**
     * 验证页面上的必输内容（公共检查）
     *
     * @param plTabPage 需要检查的对象
     * @throws PLException 检查的过程中发生异常
     */
    private void checkEdit(PLTabPage plTabPage) throws PLException {
        if (!checkTabPageUIParserIsOk(plTabPage)) {
            throw new VciBaseException("UI解析类格式不正确，请重新填写!");
        }

        PLTabPage[] tps = platformClientUtil.getUIService().getTabPagesByContextIdAndType(plTabPage.plContextOId, plTabPage.plAreaType);
        // The own record is excluded by oid. The number must match exactly, but name and code are
        // compared ignoring case. The first clash found is reported, checked in the order number,
        // name, code.
        for (PLTabPage tp : tps) {
            //后台校验序号、名称、编码是否与其他页签重复
            if (tp.plSeq == plTabPage.plSeq && !tp.plOId.equals(plTabPage.plOId)) {
                throw new VciBaseException("序号重复！");
            } else if (tp.plName.equalsIgnoreCase(plTabPage.plName) && !tp.plOId.equals(plTabPage.plOId)) {
                throw new VciBaseException("名称重复！");
            } else if (tp.plCode.equalsIgnoreCase(plTabPage.plCode) && !tp.plOId.equals(plTabPage.plOId)) {
                throw new VciBaseException("页面编码重复！");
            }
        }
    }


    private boolean checkTabPageUIParserIsOk(PLTabPage tabPage) {
        String uiParser = tabPage.plUIParser;
        return checkExtValIsOk(uiParser);
    }

    private boolean checkExtValIsOk(String value) {
        boolean res = true;
        // An empty or null parser value is accepted as valid.
        if (value == null || "".equals(value)) {
            return res;
        }

        //进行正则表达式匹配，格式为key:value，多个之间以;分隔
        Pattern ptn = Pattern.compile("([\\w\\.\\_\\-\\+]+:[\\w\\.\\_\\-\\+]+(;)?)+");

        res = ptn.matcher(value).matches();
        return res;
    }


    @Override
    public List<Tree> getUIAuthor(BaseQueryObject treeQueryObject) throws Exception {
        Map<String, String> conditionMap = treeQueryObject.getConditionMap();
        if (conditionMap == null) {
            conditionMap = new HashMap<>();
        }
        // Blank condition values are normalised to "".
        String roleId = StringUtils.isBlank(conditionMap.get("roleId")) ? "" : conditionMap.get("roleId");
        String type = StringUtils.isBlank(conditionMap.get("type")) ? "" : conditionMap.get("type");
        String context = StringUtils.isBlank(conditionMap.get("context")) ? "" : conditionMap.get("context");
        // A missing flag parses as false.
        boolean showCheckBox = Boolean.parseBoolean(conditionMap.get("showCheckBox"));
        Map<String, RoleRightVO> roleRightVOMap = new HashMap<>();
        if (StringUtils.isNotBlank(roleId)) {
            roleRightVOMap = getRoleRightMap(roleId);
        }
        BizType[] bizTypes = osBtmServiceI.getBizTypes(type);
        List<Tree> treeList = new ArrayList<>();
        Tree rootNode = new Tree("root", "功能模块", "root");
        rootNode.setLevel(0);
        rootNode.setShowCheckbox(true);
        rootNode.setExpanded(true);
        List<Tree> childList = new ArrayList<>();
        uiDataFetcher = new UIDataFetcher();
        for (int i = 0; i < bizTypes.length; i++) {
            Tree bizTypeTree = new Tree(bizTypes[i].oid, bizTypes[i].name, bizTypes[i]);
            bizTypeTree.setLevel(1);
            bizTypeTree.setShowCheckbox(true);
            bizTypeTree.setParentId(rootNode.getOid());
            bizTypeTree.setParentName(rootNode.getText());
            bizTypeTree.setParentBtmName(bizTypes[i].name);
            List<PLUILayout> contextList = uiDataFetcher.getContext(bizTypes[i].name);
            List<Tree> btmChildList = new ArrayList<>();
            btmChildList.add(bizTypeTree);
            // The business-type node is passed in a single-element list so setChildNode can hang
            // the context nodes under it.
            this.setChildNode(btmChildList, contextList, roleRightVOMap, showCheckBox);//迭代方法
            childList.add(bizTypeTree);
        }
        rootNode.setChildren(childList);

        treeList.add(rootNode);
        return treeList;
    }

    @Override
    public Map<String, RoleRightVO> getRoleRightMap(String roleId) throws PLException {
        RoleRightInfo[] rightInfos = null;
        String userName = WebThreadLocalUtil.getCurrentUserSessionInfoInThread().getUserId();
        if (Func.isBlank(roleId)) {
            rightInfos = platformClientUtil.getFrameworkService().getRoleRightByUserName(userName);
        } else {
            rightInfos = platformClientUtil.getFrameworkService().getRoleRightList(roleId, userName);
        }
        List<RoleRightVO> roleRightVOList = roleRightDOO2VOS(Arrays.asList(rightInfos));
        // A funcId can appear more than once. The merge function keeps the first right for it
        // instead of throwing on the duplicate key.
        Map<String, RoleRightVO> roleRightVOMap = roleRightVOList.stream().collect(Collectors.toMap(RoleRightVO::getFuncId, roleRightVO -> roleRightVO, (oldValue, newOldValue) -> oldValue));
        return roleRightVOMap;
    }

    @Override
    public boolean authorizedUI(UIAuthorDTO uiAuthorDTO) throws Exception {
        boolean res = false;
        if (uiAuthorDTO == null || CollectionUtil.isEmpty(uiAuthorDTO.getSelectTreeList())) {
            throw new VciBaseException("请选择节点进行授权!");
        }
        BaseQueryObject treeQueryObject = new BaseQueryObject();
        Map<String, String> conditionMap = new HashMap<>();
        conditionMap.put("roleId", uiAuthorDTO.getRoleId());
        conditionMap.put("type", uiAuthorDTO.getType());
        conditionMap.put("context", uiAuthorDTO.getContext());
        conditionMap.put("showCheckBox", "true");
        treeQueryObject.setConditionMap(conditionMap);
        // The full tree is rebuilt with checkboxes so that oids sent by the client can be resolved
        // to the server-side nodes and their data.
        List<Tree> treeList = getUIAuthor(treeQueryObject);
        HashMap<String, Tree> allTreeMap = new HashMap<>();
        // With an empty tree nothing is saved and false is returned.
        if (!CollectionUtil.isEmpty(treeList)) {
            //存在数据,用treeList建立一个map
            this.convertTreeDOO2Map(treeList, allTreeMap);
            List<RoleRightDTO> roleRightDTOList = new ArrayList<>();
            //转换整理选中节点，拼装newNodeList，真正保存到DB的
            List<Tree> selectTreeList = uiAuthorDTO.getSelectTreeList();
            List<Tree> filterSelectTreeList = authTreeListConvert(selectTreeList);
            // Button and leaf oids are taken from the whole submitted list, whether or not each
            // node is checked. These are the oids that the right-value calculations look up.
            List<String> checkButtonList = selectTreeList.stream().filter(item -> (item.getData() instanceof PLTabButton || item.isLeaf())).map(item -> item.getOid()).collect(Collectors.toList());
            this.getSelectedRoleRightObjs(uiAuthorDTO.getRoleId(), filterSelectTreeList, checkButtonList, allTreeMap, roleRightDTOList);
            //获取当前用户
            SessionInfo sessionInfo = WebThreadLocalUtil.getCurrentUserSessionInfoInThread();
            String currentUserName = sessionInfo.getUserId();
            List<RoleRightInfo> roleRightInfoList = this.roleRightDTOO2InfoS(roleRightDTOList);
            UserEntityInfo info = new UserEntityInfo();
            info.modules = "UI授权";
            info.userName = currentUserName;
            try {
                res = platformClientUtil.getFrameworkService().saveRoleRight(roleRightInfoList.toArray(new RoleRightInfo[0]), uiAuthorDTO.getRoleId(), currentUserName, info);
            } catch (PLException e) {
                throw new Exception("保存失败：" + e.getMessage());
            }
        }
        return res;
    }

    /**
     * 取用户勾选节点：最高层勾选吐出 ，其他包含的子集都去除
     *
     * @param selectTreeList
     * @return
     */
    private List<Tree> authTreeListConvert(List<Tree> selectTreeList) {
        //取用户勾选节点：最高层勾选吐出
        List<String> validOids = selectTreeList.stream().filter(Tree::isChecked).map(Tree::getOid).collect(Collectors.toList());
        // Keeps a checked node only when its direct parent is not also checked, so a checked
        // subtree is sent once, by its top node. For example, if root, A (child of root) and B
        // (child of A) are all checked, only root is kept. Only the direct parent is compared.
        return selectTreeList.stream().filter(tree -> tree.isChecked()&&!validOids.contains(tree.getParentId())).collect(Collectors.toList());

    }

    /**
     * 勾选-更新
     *
     * @param roleOid
     * @param selectTreeList
     * @param allTreeMap
     * @param roleRightDTOList
     */
    private void getSelectedRoleRightObjs(String roleOid, List<Tree> selectTreeList, List<String> checkButtonList, HashMap<String, Tree> allTreeMap, List<RoleRightDTO> roleRightDTOList) {
        //key为节点ID，value：rightDTO
        Map<String, RoleRightDTO> roleRightDTOMap = new HashMap<>();
        if (!CollectionUtil.isEmpty(selectTreeList)) {
            selectTreeList.stream().forEach(tree -> {
                String oid = tree.getOid();
                if (allTreeMap.containsKey(oid)) {
                    tree = allTreeMap.get(oid);
                    Object data = tree.getData();
                    // Only the root node carries a String as data ("root"), so this branch handles
                    // a check on the root.
                    if (data instanceof String) {
                        //所有层级
                        getRightValue(roleOid, tree, allTreeMap, checkButtonList, false, roleRightDTOMap);
                    } else if (!(data instanceof PLTabButton)) {
                        //勾选非按钮类型
                        //全部赋值
                        getRightValue(roleOid, tree, allTreeMap, checkButtonList, true, roleRightDTOMap);
                        // Non-button nodes get two passes, the first with the flag true and the
                        // second with it false, and both write into the same map.
                        getRightValue(roleOid, tree, allTreeMap, checkButtonList, false, roleRightDTOMap);
                    } else if (data instanceof PLTabButton) {
                        //获取父级ID
                        String parrentId = tree.getParentId();
                        if (allTreeMap.containsKey(parrentId)) {
                            //获取当前用户
                            SessionInfo sessionInfo = WebThreadLocalUtil.getCurrentUserSessionInfoInThread();
                            String currentUserName = sessionInfo.getUserId();
                            boolean isDeveloper = rightControlUtil.isDeveloper(currentUserName);
                            Tree parentNode = allTreeMap.get(parrentId);
                            String funcId = parentNode.getOid();
                            //赋值勾选按钮 toolbar 点亮
                            getRightValue(roleOid, parentNode, allTreeMap, checkButtonList, true, roleRightDTOMap);
                            //toolbar 如果也未选中 则添加父级toolbar点亮
                            if (!roleRightDTOMap.containsKey(funcId)) {
                                RoleRightDTO roleRightDTO = new RoleRightDTO();
                                roleRightDTO.setId(ObjectUtility.getNewObjectID36());
                                roleRightDTO.setFuncId(funcId);
                                // The right type is 1 for a developer user and 2 for anyone else.
                                if (isDeveloper) {
                                    roleRightDTO.setRightType((short) 1);
                                } else {
                                    roleRightDTO.setRightType((short) 2);
                                }
                                roleRightDTO.setRightValue(this.countRightValue(parentNode, checkButtonList, false));
                                roleRightDTO.setRoleId(roleOid);
                                roleRightDTO.setCreateUser(currentUserName);
                                // Create and modify times are both set to the moment this entry is
                                // built.
                                roleRightDTO.setCreateTime(VciDateUtil.date2Str(new Date(), ""));
                                roleRightDTO.setModifyUser(currentUserName);
                                roleRightDTO.setModifyTime(VciDateUtil.date2Str(new Date(), ""));
                                roleRightDTO.setLicensor("");
                                if (!roleRightDTOMap.containsKey(funcId)) {
                                    roleRightDTOMap.put(funcId, roleRightDTO);
                                }

                                roleRightDTOMap.put(funcId, roleRightDTO);
                            }
                        }

                    }

                }
            });
            // The map is keyed by funcId, so each function gets at most one right entry in the
            // list passed back to the caller.
            List<RoleRightDTO> newRoleRightDTOList = Optional.ofNullable(roleRightDTOMap).orElseGet(() -> new HashMap<>()).values().stream().collect(Collectors.toList());
            roleRightDTOList.addAll(newRoleRightDTOList);
        }
    }

}
