/*
 * Reads and edits the bindings between a type name and its actions. Listing goes through the
 * injected PlatformClientUtil's UI service, while saving and removing bindings go through
 * UITools.getService(). Both write methods stop at the first failing entry and return a fail
 * result, and entries already written before it stay in effect.
 */
package com.taltatro.web.service.impl;

import com.taltatro.common.utility.ObjectUtility;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.portal.data.PLAction;
import com.taltatro.corba.portal.data.PLTypeAction;
import com.taltatro.dto.PLTypeActionDTO;
import com.taltatro.starter.web.pagemodel.BaseResult;
import com.taltatro.starter.web.util.Lcm.Func;
import com.taltatro.starter.web.util.VciBaseUtil;
import com.taltatro.web.service.OsTypeActionServiceI;
import com.taltatro.web.util.PlatformClientUtil;
import com.taltatro.web.util.UITools;

import java.util.Arrays;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class OsTypeActionServiceImpl implements OsTypeActionServiceI{

    @Autowired
    private PlatformClientUtil platformClientUtil;

    /**
     * getTypeActionByType：  根据类型信息获取 类型Action列表
     *
     * @param typeName:
     * @return List<PLAction>
     * 类型Action列表
     */
    @Override
    public List<PLAction> getTypeActionByType(String typeName) throws PLException {
        VciBaseUtil.alertNotNull(typeName, "查询条件【类型名】");
        PLAction[] plActions = platformClientUtil.getUIService().getAllPLActionEntityByType(typeName);
        // Arrays.asList gives a fixed-size list backed by the array, so callers cannot add or
        // remove entries.
        return Arrays.asList(plActions);
    }


    /**
     * 保存类型Action集合
     *
     * @param plActionDTO:
     * @return BaseResult
     */
    @Override
    public BaseResult savePLTypeAction(PLTypeActionDTO plActionDTO) throws PLException {
        VciBaseUtil.alertNotNull(plActionDTO, "添加的类型Action对象", plActionDTO.getPlTypeName(), "类型名", plActionDTO.getActions(), "添加的Action列表");

        String typeName = plActionDTO.getPlTypeName();
        PLAction[] dbActions = platformClientUtil.getUIService().getAllPLActionEntityByType(typeName);
        List<PLAction> actions = plActionDTO.getActions();

        // If any requested action's plOId already appears among the type's stored actions, the
        // whole save is aborted before anything is written, and the result names that action.
        for (PLAction ac : dbActions) {
            for (int i = 0; i < actions.size(); i++) {
                if(actions.get(i).plOId.equals(ac.plOId)){
                    return BaseResult.fail("已存在名称为 【" + actions.get(i).plName + "】 的action！");
                }
            }
        }

        for (int i = 0; i < actions.size(); i++) {
            // Each binding gets a fresh 36-character object id together with the type name and the
            // action's plOId.
            PLTypeAction plTypeAction = new PLTypeAction(ObjectUtility.getNewObjectID36(), typeName, actions.get(i).plOId);
            boolean res =  UITools.getService().savePLTypeActionEntity(plTypeAction);
            // A failed save returns at once, and bindings saved earlier in this call remain.
            if(!res){
                return BaseResult.fail("类型action保存失败！");
            }
        }
        return BaseResult.success("类型action保存成功！");
    }

    /**
     * 删除类型与Action对应关系
     * @param typeName:      类型名称
     * @param typeActionOIds: 类型Action主键集合
     * @return BaseResult
     */
    @Override
    public BaseResult delPLTypeActions(String typeName, String typeActionOIds) throws PLException {
        VciBaseUtil.alertNotNull(typeName, "类型名", typeActionOIds, "待移除的类型action主键集合");
        // The comma-separated input is split into ids, and each one is removed by pairing it with
        // typeName.
        List<String> taOIds = Func.toStrList(typeActionOIds);
        for (String taOId : taOIds) {
            boolean res = UITools.getService().deletePLTypeActionEntityByTypeAndAction(typeName, taOId);
            // Removal stops at the first failure, and earlier removals stay in effect.
            if(!res){
                return BaseResult.fail("类型Action移除失败！");
            }
        }
        return BaseResult.success("类型Action移除成功！");
    }
}
