/*
 * Declares lookup and conversion of UI definitions: forms, tables, actions, contents, layouts,
 * components and buttons. Most kinds come in three shapes. selectAll* returns a list,
 * selectAll*Map returns a keyed map, and *DO2VO(s) converts portal data objects (PortalVI,
 * PLAction, PLTabButton, PLUILayout) into view objects. The by-id getters take a define id plus a
 * type string.
 */
package com.taltatro.web.service;

import com.taltatro.corba.portal.data.PLAction;
import com.taltatro.corba.portal.data.PLTabButton;
import com.taltatro.corba.portal.data.PLUILayout;
import com.taltatro.corba.portal.data.PortalVI;
import com.taltatro.pagemodel.RoleRightVO;
import com.taltatro.web.pageModel.UIActionVO;
import com.taltatro.web.pageModel.UIButtonDefineVO;
import com.taltatro.web.pageModel.UIComponentVO;
import com.taltatro.web.pageModel.UIContentVO;
import com.taltatro.web.pageModel.UIFormDefineVO;
import com.taltatro.web.pageModel.UILayoutVO;
import com.taltatro.web.pageModel.UITableDefineVO;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface UIEngineServiceI extends OsBaseServiceI {

    void checkInvalidXmlVI();

    List<UIFormDefineVO> selectAllForm();

    Map<String, UIFormDefineVO> selectAllFormMap();

    List<UIFormDefineVO> formDO2VOs(Collection<PortalVI> portalVIS);

    UIFormDefineVO formDO2VO(PortalVI portalVI);

    UIFormDefineVO getFormById(String DefineId, String type);

    /**
     * Ids arrive as one String while types are a collection; listTableByIds uses the same shape.
     */
    List<UIFormDefineVO> listFormByIds(String DefineIds, Collection<String> types);

    List<UITableDefineVO> selectAllTable();

    Map<String, UITableDefineVO> selectAllTableMap();

    /**
     * needConfig is passed through from the list form to tableDO2VO for each element.
     */
    List<UITableDefineVO> tableDO2VOs(Collection<PortalVI> portalVIS, boolean needConfig);

    UITableDefineVO tableDO2VO(PortalVI portalVI, boolean needConfig);

    UITableDefineVO getTableById(String DefineId, String type);

    List<UITableDefineVO> listTableByIds(String DefineIds, Collection<String> types);

    List<UIActionVO> selectAllAction();

    Map<String, UIActionVO> selectAllActionMap();

    List<UIActionVO> actionDO2VOs(Collection<PLAction> plActions);

    UIActionVO actionDO2VO(PLAction plAction);

    List<UIContentVO> selectAllUIContent();

    Map<String, UIContentVO> selectAllUIContentMap();

    List<UILayoutVO> selectAllUILayout();

    /**
     * Map values are lists, so one key can hold several layouts; selectAllUIComponentMap has the
     * same shape.
     */
    Map<String, List<UILayoutVO>> selectAllUILayoutMap();

    List<UIComponentVO> selectAllUIComponent();

    UIComponentVO getComponentByOid(String componentId);

    List<UIButtonDefineVO> listButtonByComponent(String componentId);

    List<UIButtonDefineVO> buttonDO2VOs(Collection<PLTabButton> plTabButtons);

    UIButtonDefineVO buttonDO2VO(PLTabButton plTabButton);

    Map<String, List<UIComponentVO>> selectAllUIComponentMap();

    UIContentVO getUIContentByBtmTypeAndId(String btmType, String viewId);

    /**
     * isView is passed through to the conversion; the overload below adds role-right filtering on
     * top of this one.
     */
    UIContentVO UIContentDO2VO(PLUILayout plUILayout,boolean isView);

    /**
     * The two-argument conversion, with the buttons that the role rights (by function id) do not grant left out.
     */
    UIContentVO UIContentDO2VO(PLUILayout plUILayout, boolean isView, Map<String, RoleRightVO> roleRightMap);
}
