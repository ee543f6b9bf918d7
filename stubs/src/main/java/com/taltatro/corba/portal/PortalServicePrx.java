package com.taltatro.corba.portal;

import com.taltatro.corba.common.PLException;
import com.taltatro.corba.portal.data.Constraint;
import com.taltatro.corba.portal.data.PLAction;
import com.taltatro.corba.portal.data.PLActionCls;
import com.taltatro.corba.portal.data.PLActionParam;
import com.taltatro.corba.portal.data.PLCommandParameter;
import com.taltatro.corba.portal.data.PLIcon;
import com.taltatro.corba.portal.data.PLPageDefination;
import com.taltatro.corba.portal.data.PLTabButton;
import com.taltatro.corba.portal.data.PLTabPage;
import com.taltatro.corba.portal.data.PLTypeAction;
import com.taltatro.corba.portal.data.PLUILayout;
import com.taltatro.corba.portal.data.PortalVI;

/** Stand-in for the platform server's client proxy of this name (not available); written from its callers here. */
public interface PortalServicePrx {

    // Actions and action classes.

    PLAction[] getAllPLAction() throws PLException;

    PLAction getPLActionById(String oid) throws PLException;

    PLAction[] getAllPLActionEntityByType(String typeName) throws PLException;

    PLAction[] getPLActionsByConsArray(Constraint[] constraints) throws PLException;

    boolean savePLAction(PLAction action) throws PLException;

    boolean updatePLAction(PLAction action) throws PLException;

    boolean deletePLAction(PLAction action) throws PLException;

    PLActionParam[] getPLActionParamArrayByActionId(String actionOid) throws PLException;

    PLActionCls[] getPLActionClsArray() throws PLException;

    String creaetePLActionCls(PLActionCls actionCls) throws PLException;

    String editPLActionCls(PLActionCls actionCls) throws PLException;

    // Forms and tables (portal VIs).

    PortalVI[] getAllPortalVI() throws PLException;

    PortalVI getPortalVIById(String id) throws PLException;

    PortalVI[] getPortalVIArrayByTypeName(String typeName) throws PLException;

    PortalVI getPortalVIByTypeNameAndVIName(String typeName, String viName) throws PLException;

    PortalService.GetPagePortalVIArrayByPageInfoResult getPagePortalVIArrayByPageInfo(String typeName, String viName, short viType, short typeFlag, long pageNo, long pageSize) throws PLException;

    boolean judgeUpdateButton(short typeFlag, String viName, String typeName) throws PLException;

    boolean savePortalVI(PortalVI portalVI) throws PLException;

    boolean updatePortalVI(PortalVI portalVI) throws PLException;

    // Type-action assignments.

    boolean savePLTypeActionEntity(PLTypeAction typeAction) throws PLException;

    boolean deletePLTypeActionEntityByTypeAndAction(String typeName, String actionOid) throws PLException;

    // UI layouts (contexts).

    PLUILayout[] getAllPLUILayouts() throws PLException;

    PLUILayout getPLUILayoutById(String oid) throws PLException;

    PLUILayout[] getPLUILayoutsByRelatedType(String relatedType) throws PLException;

    PLUILayout[] getPLUILayoutEntityByTypeAndCode(String relatedType, String code) throws PLException;

    PortalService.GetPLUILayoutsByRelatedTypeAndQueryInfoResult getPLUILayoutsByRelatedTypeAndQueryInfo(String relatedType, String name, String code, long pageNo, long pageSize) throws PLException;

    boolean savePLUILayout(PLUILayout layout) throws PLException;

    boolean updatePLUILayout(PLUILayout layout) throws PLException;

    boolean deletePLUILayoutByOidsForCascade(String[] oids) throws PLException;

    // Tab pages.

    PLTabPage[] getAllPLTabPages() throws PLException;

    PLTabPage getPLTabPageById(String oid) throws PLException;

    PLTabPage[] getPLTabPagesByPageDefinationOId(String layoutOid) throws PLException;

    PLTabPage[] getTabPagesByContextIdAndType(String contextOid, short areaType) throws PLException;

    boolean savePLTabPage(PLTabPage tabPage) throws PLException;

    boolean updatePLTabPage(PLTabPage tabPage) throws PLException;

    boolean deletePLTabPageByOidsForCascade(String[] oids) throws PLException;

    // Page definitions.

    PLPageDefination[] getAllPLPageDefinationsWithNoConf() throws PLException;

    PLPageDefination getPLPageDefinationById(String oid) throws PLException;

    PLPageDefination[] getPLPageDefinationsByPageContextOId(String tabPageOid) throws PLException;

    boolean savePLPageDefination(PLPageDefination pageDefination) throws PLException;

    boolean updatePLPageDefination(PLPageDefination pageDefination) throws PLException;

    boolean deletePLPageDefinationByOidsForCascade(String[] oids) throws PLException;

    // Buttons and their command parameters.

    PLTabButton[] getAllPLTabButtons() throws PLException;

    PLTabButton[] getPLTabButtonsByTableOId(String pageDefinationOid) throws PLException;

    boolean savePLTabButton(PLTabButton button) throws PLException;

    boolean updatePLTabButton(PLTabButton button) throws PLException;

    boolean deletePLTabButton(PLTabButton button) throws PLException;

    boolean deletePLTabButtonByID(String oid) throws PLException;

    PLCommandParameter[] getPLCommandParametersByCommandOId(String buttonOid) throws PLException;

    boolean savePLCommandParameter(PLCommandParameter parameter) throws PLException;

    boolean deletePLCommandParameterByTabButtonId(String buttonOid) throws PLException;

    // Icons.

    PLIcon[] getAllPLIcon() throws PLException;

    PLIcon getPLIconByName(String name) throws PLException;

    String[] getPLIconName() throws PLException;

    PLIcon[] getPagePLIcon(PLIcon condition, int pageNo, int pageSize) throws PLException;

    long getCountPLIcon(PLIcon condition) throws PLException;

    boolean savePLIcon(PLIcon icon) throws PLException;

    boolean updatePLIcon(PLIcon icon) throws PLException;

    boolean batchSavePLIcon(PLIcon[] icons) throws PLException;

    boolean batchUpdatePLIcon(PLIcon[] icons) throws PLException;

    boolean deletePLIconByName(String name) throws PLException;
}
