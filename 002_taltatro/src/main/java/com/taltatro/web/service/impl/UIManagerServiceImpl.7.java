package com.taltatro.web.service.impl;

import com.taltatro.common.utility.ObjectUtility;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.portal.data.PLPageDefination;
import com.taltatro.corba.portal.data.PLTabButton;
import com.taltatro.corba.portal.data.PLTabPage;
import com.taltatro.corba.portal.data.PLUILayout;
import com.taltatro.pagemodel.PLTabButtonVO;
import com.taltatro.pagemodel.UICloneVO;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.pagemodel.BaseResult;
import com.taltatro.starter.web.pagemodel.SessionInfo;
import com.taltatro.starter.web.pagemodel.Tree;
import com.taltatro.starter.web.util.Lcm.Func;
import com.taltatro.starter.web.util.VciBaseUtil;
import com.taltatro.starter.web.util.WebThreadLocalUtil;
import com.taltatro.web.service.UIManagerServiceI;
import com.taltatro.web.util.PlatformClientUtil;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class UIManagerServiceImpl implements UIManagerServiceI {

    @Resource
    private PlatformClientUtil platformClientUtil;

    private Logger logger = LoggerFactory.getLogger(this.getClass());

    @Override
    public BaseResult clonetabPage(UICloneVO uiCloneVO) throws Throwable {
        // Requires the clone request and the oid of the source's parent; the source record's own
        // oid travels in the clone parameters.
        VciBaseUtil.alertNotNull(uiCloneVO, "克隆对象", uiCloneVO.getFromOId(),
                "源关联的UI定义对象的主键");
        String fromOId = uiCloneVO.getFromOId();
        String toOId = uiCloneVO.getToOId();
        Map<String, String> cloneParamMap = uiCloneVO.getCloneParam();
        String sourceOId = cloneParamMap.get("sourceOId");
        if(Func.isBlank(sourceOId)){
            return BaseResult.fail("未从请求参数中获取到，源对象主键！！");
        }

        // With no target given, the copy goes under the same parent as the source.
        if(Func.isBlank(toOId)){
            toOId = fromOId;
        }

        PLTabPage tabPage = platformClientUtil.getUIService().getPLTabPageById(sourceOId);

        // A lookup that finds nothing can return an object with a blank oid, so both cases count
        // as not found.
        if(Func.isEmpty(tabPage) || Func.isBlank(tabPage.plOId)){
            return BaseResult.fail("根据源对象主键未查询到源对象，请刷新后重试！！");
        }
        String copyObjName = tabPage.plName;
        String copyObjCode = tabPage.plCode;
        String copyObjSeq = String.valueOf(tabPage.plSeq);
        //判断名称、代码、是否重复
        PLTabPage[] tabPages = platformClientUtil.getUIService().getTabPagesByContextIdAndType(toOId, tabPage.plAreaType);
        if(Func.isNotEmpty(tabPages)){
            Map<String, Short> toTabPageDefMap = Arrays.stream(tabPages).collect(Collectors.toMap(item -> item.plName, item -> item.plSeq));
            int i = 1;
            int i1 = 1;
            String name = tabPage.plName;
            // The suffix is always appended, even without a clash: "Main" becomes "Main_copy(1)",
            // or "Main_copy(2)" if that is taken.
            do {
                copyObjName = name + "_copy" + "(" + (i++) + ")";
            } while (toTabPageDefMap.containsKey(copyObjName));
            Set<String> tabPageCodes = Arrays.stream(tabPages).map(item -> item.plCode).collect(Collectors.toSet());
            String code = tabPage.plCode;
            // Codes are numbered separately from names, so the name and code suffixes can differ.
            do {
                copyObjCode = code + "_copy" + "(" + (i1++) + ")";
            } while (tabPageCodes.contains(copyObjCode));

            // The target list is non-empty here, so the max always exists; existing seqs 1, 3 and
            // 5 give the copy seq 6.
            Short currentSeq = toTabPageDefMap.values().stream().max(Comparator.naturalOrder()).get();
            copyObjSeq = String.valueOf(currentSeq + 1);
        }

        //复制信息
        tabPage.plContextOId = toOId;
        // The new oid is set before saving because the copied page definitions below point to it
        // as their parent.
        String newOId = ObjectUtility.getNewObjectID36();
        tabPage.plOId = newOId;
        tabPage.plName = copyObjName;
        tabPage.plCode = copyObjCode;
        // Short.parseShort accepts at most 32767, so the highest existing seq must stay below
        // that.
        tabPage.plSeq = Short.parseShort(copyObjSeq);
        SessionInfo sessionInfo = WebThreadLocalUtil.getCurrentUserSessionInfoInThread();
        tabPage.plCreateUser = sessionInfo.getUserId();
        tabPage.plModifyUser = sessionInfo.getUserId();
        long currentTimeMillis = System.currentTimeMillis();
        // Create and modify times share one timestamp so a fresh copy shows as unmodified.
        tabPage.plCreateTime = currentTimeMillis;
        tabPage.plModifyTime = currentTimeMillis;

        //保存数据
        boolean resTabPage = platformClientUtil.getUIService().savePLTabPage(tabPage);
        if(!resTabPage){
            return BaseResult.fail("页面定义保存失败！！");
        }
        //更新UI布局信息
        PLUILayout pluiLayout = platformClientUtil.getUIService().getPLUILayoutById(toOId);
        if(Func.isNotEmpty(pluiLayout)){
            // Area type 1 turns on the navigator, 2 the form, and any other value the tab area.
            if(tabPage.plAreaType == 1){
                pluiLayout.plIsShowNavigator = 1;
            }else if(tabPage.plAreaType == 2){
                pluiLayout.plIsShowForm = 1;
            }else{
                pluiLayout.plIsShowTab = 1;
            }
        }
        platformClientUtil.getUIService().updatePLUILayout(pluiLayout);


        //根据页签OId查询所有页面定义
        PLPageDefination[] pageDefinations = platformClientUtil.getUIService().getPLPageDefinationsByPageContextOId(sourceOId);
        if(Func.isEmpty(pageDefinations)){
            return BaseResult.success("页签定义克隆成功！！");
        }
        //处理所有页面定义
        String oldPageDefOId = "";
        boolean resPageDef = false;
        for(int i = 0; i < pageDefinations.length; i++) {
            PLPageDefination pageDef = pageDefinations[i];
            pageDef.plTabPageOId = newOId;
            String newPageDefOId = ObjectUtility.getNewObjectID36();
            // The old oid is kept before being overwritten because buttons are still looked up
            // under it.
            oldPageDefOId = pageDef.plOId;
            pageDef.plOId = newPageDefOId;
            //保存页面定义
            resPageDef = platformClientUtil.getUIService().savePLPageDefination(pageDef);
            if(!resPageDef){
                return BaseResult.fail("克隆页面定义出错！！");
            }
            //查询按钮的最顶层数据
            List<PLTabButtonVO> tabButtons = getTabButtons(oldPageDefOId);
            //处理、复制按钮
            if(Func.isNotEmpty(tabButtons)){
                // The lambda cannot throw PLException, so it is rethrown unchecked, which stops
                // the remaining buttons and page definitions.
                tabButtons.stream().forEach(buttonVO -> {
                    try {
                        modifyButtonOIdsAndCopy(buttonVO, newPageDefOId, ObjectUtility.getNewObjectID36());
                    } catch (PLException e) {
                        e.printStackTrace();
                        String exceptionMessage = "克隆按钮配置时出现错误，原因：" + VciBaseUtil.getExceptionMessage(e);
                        logger.error(exceptionMessage);
                        throw new VciBaseException(exceptionMessage);
                    }
                });
            }
        }

        return BaseResult.success("页签定义克隆成功！！");
    }

    @Override
    public BaseResult clonePageDef(UICloneVO uiCloneVO) throws Throwable {
        VciBaseUtil.alertNotNull(uiCloneVO, "克隆对象", uiCloneVO.getFromOId(),
                "源关联对象的主键");
        String fromOId = uiCloneVO.getFromOId();
        String toOId = uiCloneVO.getToOId();
        Map<String, String> cloneParamMap = uiCloneVO.getCloneParam();
        String sourceOId = cloneParamMap.get("sourceOId");
        if(Func.isBlank(sourceOId)){
            return BaseResult.fail("未从请求参数中获取到，源对象主键！！");
        }

        if(Func.isBlank(toOId)){
            toOId = fromOId;
        }

        // Page definition lookup mirrors the tab page clone, with names made unique the same way
        // but no code field.
        PLPageDefination pageDefination = platformClientUtil.getUIService().getPLPageDefinationById(sourceOId);

        if(Func.isEmpty(pageDefination) || Func.isBlank(pageDefination.plOId)){
            return BaseResult.fail("根据源对象主键未查询到源对象，请刷新后重试！！");
        }
        String copyObjName = pageDefination.name;
        String copyObjSeq = String.valueOf(pageDefination.seq);
        //判断名称是否重复
        PLPageDefination[] pageDefinations = platformClientUtil.getUIService().getPLPageDefinationsByPageContextOId(toOId);
        if(Func.isNotEmpty(pageDefinations)){
            Map<String, Short> toPageDefMap = Arrays.stream(pageDefinations).collect(Collectors.toMap(item -> item.name, item -> item.seq));
            int i = 1;
            String name = pageDefination.name;
            do {
                copyObjName = name + "_copy" + "(" + (i++) + ")";
            } while (toPageDefMap.containsKey(copyObjName));

            Short currentSeq = toPageDefMap.values().stream().max(Comparator.naturalOrder()).get();
            copyObjSeq = String.valueOf(currentSeq + 1);
        }

        //复制信息
        pageDefination.plTabPageOId = toOId;
        String newOId = ObjectUtility.getNewObjectID36();
        pageDefination.plOId = newOId;
        pageDefination.name = copyObjName;
        pageDefination.seq = Short.parseShort(copyObjSeq);

        //保存数据
        boolean resPageDef = platformClientUtil.getUIService().savePLPageDefination(pageDefination);
        if(!resPageDef){
            return BaseResult.fail("页签定义保存失败！！");
        }

        // Buttons are read from the source page definition, because the copy has none yet.
        List<PLTabButtonVO> tabButtonVOS = getTabButtons(sourceOId);
        if(Func.isEmpty(tabButtonVOS)){
            return BaseResult.success("页面定义克隆成功！！");
        }
        //复制按钮
        WebThreadLocalUtil.getCurrentUserSessionInfoInThread();
        tabButtonVOS.stream().forEach(buttonVO -> {
            try {
                modifyButtonOIdsAndCopy(buttonVO, newOId, ObjectUtility.getNewObjectID36());
            } catch (PLException e) {
                e.printStackTrace();
                String exceptionMessage = "克隆按钮配置时出现错误，原因：" + VciBaseUtil.getExceptionMessage(e);
                logger.error(exceptionMessage);
                throw new VciBaseException(exceptionMessage);
            }
        });

        return BaseResult.success("页面定义克隆成功！！");
    }

    @Override
    public BaseResult cloneTabButton(UICloneVO uiCloneVO) throws Throwable {
        VciBaseUtil.alertNotNull(uiCloneVO, "克隆对象", uiCloneVO.getFromOId(),
                "源关联对象主键");
        String fromOId = uiCloneVO.getFromOId();
        String toOId = uiCloneVO.getToOId();
        Map<String, String> cloneParamMap = uiCloneVO.getCloneParam();
        String sourceOId = cloneParamMap.get("sourceOId");
        if(Func.isBlank(sourceOId)){
            return BaseResult.fail("未从请求参数中获取到，源对象主键！！");
        }

        if(Func.isBlank(toOId)){
            toOId = fromOId;
        }

        //查询源
        List<PLTabButtonVO> tabButtons = getTabButtons(fromOId);
        // The source button is matched by oid among the buttons of fromOId.
        PLTabButtonVO filterTabButton = tabButtons.stream().filter(item -> item.getOId().equals(sourceOId)).findFirst().orElse(null);

        if(Func.isEmpty(filterTabButton)){
            return BaseResult.fail("根据源对象主键未查询到源对象，请刷新后重试！！");
        }

        WebThreadLocalUtil.getCurrentUserSessionInfoInThread();
        // The whole button subtree is copied under the target.
        modifyButtonOIdsAndCopy(filterTabButton, toOId, ObjectUtility.getNewObjectID36());

        return BaseResult.success("按钮复制成功！");
    }

    /**
     * Copies a button and all its descendants. Each node gets a fresh oid before saving, so its
     * parameters and children can refer to the new record. Every node in the subtree keeps the
     * same table oid.
     */
    private void modifyButtonOIdsAndCopy (PLTabButtonVO button, String toOId, String newOId) throws PLException {
        if (button == null) {
            return;
        }
        button.setOId(newOId);
        SessionInfo sessionInfo = WebThreadLocalUtil.getCurrentUserSessionInfoInThread();
        button.setCreateUser(sessionInfo.getUserId());
        button.setModifyUser(sessionInfo.getUserId());
        button.setTableOId(toOId);
        PLTabButton plTabButton = tabButtonVO2TabButton(new PLTabButton(), button);
        boolean res = platformClientUtil.getUIService().savePLTabButton(plTabButton);
        if(!res){
            // A failed save throws, so the rest of the subtree is not copied.
            throw new PLException("500", new String[]{"按钮配置复制失败！"});
        }
        //处理参数
        saveButtonParams(button.getButtonParams(), button.getOId());
        //处理子级按钮
        if (button.getChildren() != null) {
            for (PLTabButtonVO child : button.getChildren()) {
                // The parent is now the copied button, because its oid was replaced above.
                child.setParentOid(button.getOId());
                modifyButtonOIdsAndCopy(child, toOId, ObjectUtility.getNewObjectID36());
            }
        }
    }

    /**
    * @Fun 根据UI布局主键查询Tab页签
    * @param uiLayoutOid UI布局主键
    * @param level 为tab时只查询页签，否则同时查询页签下的页面定义
    * @return java.util.List<com.taltatro.starter.web.pagemodel.Tree>
    */
    private List<Tree> getTabChildren(String uiLayoutOid, String level) throws PLException {
        List<Tree> tabChildren = new ArrayList<>();
        // A blank layout oid yields an empty list without querying.
        if(!Func.isNotBlank(uiLayoutOid)){
            return tabChildren;
        }

        //查询当前布局下所有Tab页签
        PLTabPage[] tabPages = platformClientUtil.getUIService().getPLTabPagesByPageDefinationOId(uiLayoutOid);

        Arrays.stream(tabPages).forEach(tabPage->{
            Tree tabTree = new Tree();
            // Level "tab" builds leaf nodes and skips loading page definitions.
            tabTree.setLeaf(level.equals("tab"));
            tabTree.setLevel(2);
            tabTree.setId(tabPage.plCode);
            tabTree.setOid(tabPage.plOId);
            // Node text shows code and name, e.g. "main(Main page)".
            tabTree.setText(tabPage.plCode + "(" + tabPage.plName + ")");
            tabTree.setParentId(uiLayoutOid);
            if(!level.equalsIgnoreCase("tab")){
                try {
                    tabTree.setChildren(getPageDefChildren(tabPage.plOId));
                } catch (PLException e) {
                    e.printStackTrace();
                    String exceptionMessage = "查询页面定义时出现错误：" + VciBaseUtil.getExceptionMessage(e);
                    logger.error(exceptionMessage);
                    throw new VciBaseException(exceptionMessage);
                }
            }
            tabChildren.add(tabTree);
        });
        return tabChildren;

    }

    /**
     * @Fun 根据Tab页签主键查询页面定义
     * @param tabPageOid Tab页签主键
     * @return java.util.List<com.taltatro.starter.web.pagemodel.Tree>
     */
    private List<Tree> getPageDefChildren(String tabPageOid) throws PLException {

        List<Tree> pageDefChildren = new ArrayList<>();
        if(!Func.isNotBlank(tabPageOid)){
            return pageDefChildren;
        }

        //查询当前页签下所有页面定义
        PLPageDefination[] pageDefs = platformClientUtil.getUIService().getPLPageDefinationsByPageContextOId(tabPageOid);

        Arrays.stream(pageDefs).forEach(pageDef->{
            Tree tabTree = new Tree();
            tabTree.setLeaf(true);
            tabTree.setLevel(2);
            tabTree.setId(pageDef.name);
            tabTree.setOid(pageDef.plOId);
            // Page definitions have no code, so the name is the id and the text is name plus
            // description.
            tabTree.setText(pageDef.name + "(" + pageDef.desc + ")");
            tabTree.setParentId(tabPageOid);
            pageDefChildren.add(tabTree);
        });

        return pageDefChildren;

    }

}
