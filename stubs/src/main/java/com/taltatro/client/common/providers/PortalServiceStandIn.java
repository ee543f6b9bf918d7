/*
 * Part of the plain stand-in for the platform server (a host program that is not rebuilt); written from
 * the program's callers. The portal (UI definition) service: actions and action classes, forms and tables
 * (portal VIs), type-action assignments, UI layouts (contexts) with their tab pages, page definitions,
 * buttons and button parameters, and icons, all kept in memory by oid (icons by name). The columns of layouts
 * and forms/tables that the program's own SQL reads are kept beside them in the PLUILAYOUT and PLPORTALVI tables.
 */
package com.taltatro.client.common.providers;

import com.taltatro.corba.common.PLException;
import com.taltatro.corba.portal.PortalService;
import com.taltatro.corba.portal.PortalServicePrx;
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
import org.springframework.stereotype.Component;

import javax.annotation.PostConstruct;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListMap;

@Component
public class PortalServiceStandIn implements PortalServicePrx {

    /** Answer of the action class methods when they succeed; failures start with "0" ("01" name taken, "02" number taken). */
    private static final String ACTION_CLS_OK = "1";

    private final Map<String, PLAction> actions = new ConcurrentSkipListMap<>();
    private final Map<String, PLActionCls> actionClasses = new ConcurrentSkipListMap<>();
    private final Map<String, PortalVI> portalVIs = new ConcurrentSkipListMap<>();
    private final Map<String, PLTypeAction> typeActions = new ConcurrentSkipListMap<>();
    private final Map<String, PLUILayout> layouts = new ConcurrentSkipListMap<>();
    private final Map<String, PLTabPage> tabPages = new ConcurrentSkipListMap<>();
    private final Map<String, PLPageDefination> pageDefinations = new ConcurrentSkipListMap<>();
    private final Map<String, PLTabButton> buttons = new ConcurrentSkipListMap<>();
    private final Map<String, PLCommandParameter> commandParameters = new ConcurrentSkipListMap<>();
    /** Icons by lower-cased name. */
    private final Map<String, PLIcon> icons = new ConcurrentSkipListMap<>();

    private final PlatformStandInDatabase db;

    public PortalServiceStandIn(PlatformStandInDatabase db) {
        this.db = db;
    }

    @PostConstruct
    void register() {
        WebServiceProvider.register(PortalServicePrx.class, this);
    }

    // ---------------------------------------------------------------- actions and action classes

    @Override
    public PLAction[] getAllPLAction() throws PLException {
        return copies(actions.values(), PLAction.class);
    }

    @Override
    public PLAction getPLActionById(String oid) throws PLException {
        PLAction action = oid == null ? null : actions.get(oid);
        return action != null ? StandInSupport.copy(action) : StandInSupport.empty(PLAction.class);
    }

    /** The actions assigned to the type through the stored type-action entries. */
    @Override
    public PLAction[] getAllPLActionEntityByType(String typeName) throws PLException {
        List<PLAction> found = new ArrayList<>();
        for (PLTypeAction typeAction : typeActions.values()) {
            if (StandInSupport.equalsIgnoreCase(typeAction.plTypeName, typeName) && typeAction.plActionOId != null) {
                PLAction action = actions.get(typeAction.plActionOId);
                if (action != null && !found.contains(action)) {
                    found.add(action);
                }
            }
        }
        return copies(found, PLAction.class);
    }

    /**
     * The actions that meet every constraint. Keys as the callers send them: "plactioncls" selects the
     * actions of that class (an empty value: the actions of no class); "plcode", "plname", "plbsurl",
     * "plcsclass", "pltypetype" and "pldesc" select the actions whose field contains the value, and a
     * blank value does not filter.
     */
    @Override
    public PLAction[] getPLActionsByConsArray(Constraint[] constraints) throws PLException {
        List<PLAction> found = new ArrayList<>();
        for (PLAction action : actions.values()) {
            boolean ok = true;
            if (constraints != null) {
                for (Constraint c : constraints) {
                    if (c != null && !meets(action, c)) {
                        ok = false;
                        break;
                    }
                }
            }
            if (ok) {
                found.add(action);
            }
        }
        return copies(found, PLAction.class);
    }

    private static boolean meets(PLAction action, Constraint c) throws PLException {
        String key = c.key == null ? "" : c.key.trim().toLowerCase();
        switch (key) {
            case "plactioncls":
                String cls = action.plActionCls == null ? "" : action.plActionCls;
                return cls.equals(c.value == null ? "" : c.value);
            case "plcode":
                return StandInSupport.matches(action.plCode, c.value);
            case "plname":
                return StandInSupport.matches(action.plName, c.value);
            case "plbsurl":
                return StandInSupport.matches(action.plBSUrl, c.value);
            case "plcsclass":
                return StandInSupport.matches(action.plCSClass, c.value);
            case "pltypetype":
                return StandInSupport.matches(action.plTypeType, c.value);
            case "pldesc":
                return StandInSupport.matches(action.plDesc, c.value);
            default:
                throw new PLException("unknownConstraint", new String[]{c.key});
        }
    }

    /** Stores a new action; false when its oid is taken. A blank oid gets a new one. */
    @Override
    public boolean savePLAction(PLAction action) throws PLException {
        StandInSupport.noNulls(action);
        if (action == null) {
            return false;
        }
        if (StandInSupport.isBlank(action.plOId)) {
            action.plOId = StandInSupport.newOid();
        }
        return actions.putIfAbsent(action.plOId, StandInSupport.copy(action)) == null;
    }

    @Override
    public boolean updatePLAction(PLAction action) throws PLException {
        StandInSupport.noNulls(action);
        return action != null && action.plOId != null && actions.replace(action.plOId, StandInSupport.copy(action)) != null;
    }

    /** Removes the action (by oid) and its assignments to types. */
    @Override
    public boolean deletePLAction(PLAction action) throws PLException {
        if (action == null || action.plOId == null || actions.remove(action.plOId) == null) {
            return false;
        }
        typeActions.values().removeIf(ta -> action.plOId.equals(ta.plActionOId));
        return true;
    }

    /** No method stores action parameters, so there are none. */
    @Override
    public PLActionParam[] getPLActionParamArrayByActionId(String actionOid) throws PLException {
        return new PLActionParam[0];
    }

    @Override
    public PLActionCls[] getPLActionClsArray() throws PLException {
        return copies(actionClasses.values(), PLActionCls.class);
    }

    /** Stores a new action class: "01" when the name is taken, "02" when the number is taken under the same parent. */
    @Override
    public synchronized String creaetePLActionCls(PLActionCls actionCls) throws PLException {
        StandInSupport.noNulls(actionCls);
        if (actionCls == null) {
            return "0no action class given";
        }
        String clash = clash(actionCls, null);
        if (clash != null) {
            return clash;
        }
        if (StandInSupport.isBlank(actionCls.id)) {
            actionCls.id = StandInSupport.newOid();
        }
        if (actionClasses.putIfAbsent(actionCls.id, StandInSupport.copy(actionCls)) != null) {
            return "0action class " + actionCls.id + " exists";
        }
        return ACTION_CLS_OK;
    }

    /** Replaces the action class of that id, with the same checks as on create. */
    @Override
    public synchronized String editPLActionCls(PLActionCls actionCls) throws PLException {
        StandInSupport.noNulls(actionCls);
        if (actionCls == null || actionCls.id == null || !actionClasses.containsKey(actionCls.id)) {
            return "0no action class " + (actionCls == null ? null : actionCls.id);
        }
        String clash = clash(actionCls, actionCls.id);
        if (clash != null) {
            return clash;
        }
        actionClasses.put(actionCls.id, StandInSupport.copy(actionCls));
        return ACTION_CLS_OK;
    }

    private String clash(PLActionCls cls, String ownId) {
        for (PLActionCls other : actionClasses.values()) {
            if (other.id != null && other.id.equals(ownId)) {
                continue;
            }
            if (other.name != null && other.name.equals(cls.name)) {
                return "01";
            }
        }
        for (PLActionCls other : actionClasses.values()) {
            if (other.id != null && other.id.equals(ownId)) {
                continue;
            }
            if (Objects.equals(blankToEmpty(other.pid), blankToEmpty(cls.pid)) && other.serialno == cls.serialno) {
                return "02";
            }
        }
        return null;
    }

    private static String blankToEmpty(String s) {
        return StandInSupport.isBlank(s) ? "" : s;
    }

    // ---------------------------------------------------------------- forms and tables (portal VIs)

    @Override
    public PortalVI[] getAllPortalVI() throws PLException {
        return copies(portalVIs.values(), PortalVI.class);
    }

    @Override
    public PortalVI getPortalVIById(String id) throws PLException {
        PortalVI vi = id == null ? null : portalVIs.get(id);
        return vi != null ? StandInSupport.copy(vi) : StandInSupport.empty(PortalVI.class);
    }

    @Override
    public PortalVI[] getPortalVIArrayByTypeName(String typeName) throws PLException {
        List<PortalVI> found = new ArrayList<>();
        for (PortalVI vi : portalVIs.values()) {
            if (StandInSupport.equalsIgnoreCase(vi.typeName, typeName)) {
                found.add(vi);
            }
        }
        return copies(found, PortalVI.class);
    }

    @Override
    public PortalVI getPortalVIByTypeNameAndVIName(String typeName, String viName) throws PLException {
        for (PortalVI vi : portalVIs.values()) {
            if (StandInSupport.equalsIgnoreCase(vi.typeName, typeName) && StandInSupport.equalsIgnoreCase(vi.viName, viName)) {
                return StandInSupport.copy(vi);
            }
        }
        return StandInSupport.empty(PortalVI.class);
    }

    /**
     * One page of the type's forms/tables and their count: viName filters by "contains" (blank: any),
     * viType and typeFlag by value (-1: any); pages count from 1.
     */
    @Override
    public PortalService.GetPagePortalVIArrayByPageInfoResult getPagePortalVIArrayByPageInfo(String typeName, String viName, short viType, short typeFlag, long pageNo, long pageSize) throws PLException {
        List<PortalVI> found = new ArrayList<>();
        for (PortalVI vi : portalVIs.values()) {
            if (StandInSupport.equalsIgnoreCase(vi.typeName, typeName) && StandInSupport.matches(vi.viName, viName)
                    && (viType < 0 || vi.viType == viType) && (typeFlag < 0 || vi.typeFlag == typeFlag)) {
                found.add(vi);
            }
        }
        List<PortalVI> page = StandInSupport.page(found, pageNo, pageSize);
        return new PortalService.GetPagePortalVIArrayByPageInfoResult(copies(page, PortalVI.class), found.size());
    }

    /**
     * Whether the form/table is referenced: some stored page definition's text names both the type and
     * the form/table.
     */
    @Override
    public boolean judgeUpdateButton(short typeFlag, String viName, String typeName) throws PLException {
        if (StandInSupport.isBlank(viName) || StandInSupport.isBlank(typeName)) {
            return false;
        }
        for (PLPageDefination pd : pageDefinations.values()) {
            if (!StandInSupport.isBlank(pd.plDefination) && StandInSupport.matches(pd.plDefination, viName)
                    && StandInSupport.matches(pd.plDefination, typeName)) {
                return true;
            }
        }
        return false;
    }

    /** Stores a new form/table; false when its id is taken. A blank id gets a new one. */
    @Override
    public boolean savePortalVI(PortalVI portalVI) throws PLException {
        StandInSupport.noNulls(portalVI);
        if (portalVI == null) {
            return false;
        }
        if (StandInSupport.isBlank(portalVI.id)) {
            portalVI.id = StandInSupport.newOid();
        }
        return portalVIs.putIfAbsent(portalVI.id, StandInSupport.copy(portalVI)) == null && keepRow(portalVI);
    }

    @Override
    public boolean updatePortalVI(PortalVI portalVI) throws PLException {
        StandInSupport.noNulls(portalVI);
        return portalVI != null && portalVI.id != null && portalVIs.replace(portalVI.id, StandInSupport.copy(portalVI)) != null
                && keepRow(portalVI);
    }

    private boolean keepRow(PortalVI portalVI) throws PLException {
        return keepRow("PLPORTALVI", "ID, VINAME, VITYPE, TYPENAME", portalVI.id, portalVI.viName, portalVI.viType, portalVI.typeName);
    }

    /** Replaces the table's row whose first column holds the first value with a row of the values. */
    private boolean keepRow(String table, String columns, Object... values) throws PLException {
        db.execute("DELETE FROM " + table + " WHERE " + columns.split(",")[0] + " = ?", values[0]);
        db.execute("INSERT INTO " + table + " (" + columns + ") VALUES (?" + String.join("", Collections.nCopies(values.length - 1, ", ?")) + ")", values);
        return true;
    }

    // ---------------------------------------------------------------- type-action assignments

    @Override
    public boolean savePLTypeActionEntity(PLTypeAction typeAction) throws PLException {
        StandInSupport.noNulls(typeAction);
        if (typeAction == null) {
            return false;
        }
        if (StandInSupport.isBlank(typeAction.plOId)) {
            typeAction.plOId = StandInSupport.newOid();
        }
        return typeActions.putIfAbsent(typeAction.plOId, StandInSupport.copy(typeAction)) == null;
    }

    /** Removes the type's assignments of that action; false when there was none. */
    @Override
    public boolean deletePLTypeActionEntityByTypeAndAction(String typeName, String actionOid) throws PLException {
        return typeActions.values().removeIf(ta -> StandInSupport.equalsIgnoreCase(ta.plTypeName, typeName)
                && ta.plActionOId != null && ta.plActionOId.equals(actionOid));
    }

    // ---------------------------------------------------------------- UI layouts (contexts)

    @Override
    public PLUILayout[] getAllPLUILayouts() throws PLException {
        return copies(layouts.values(), PLUILayout.class);
    }

    @Override
    public PLUILayout getPLUILayoutById(String oid) throws PLException {
        PLUILayout layout = oid == null ? null : layouts.get(oid);
        return layout != null ? StandInSupport.copy(layout) : StandInSupport.empty(PLUILayout.class);
    }

    @Override
    public PLUILayout[] getPLUILayoutsByRelatedType(String relatedType) throws PLException {
        return copies(findLayouts(relatedType, null, null, true), PLUILayout.class);
    }

    /** The type's layouts with that code; a blank code does not filter. */
    @Override
    public PLUILayout[] getPLUILayoutEntityByTypeAndCode(String relatedType, String code) throws PLException {
        return copies(findLayouts(relatedType, null, code, true), PLUILayout.class);
    }

    /** One page of the type's layouts whose name and code contain the given texts (blank: any), and their count. */
    @Override
    public PortalService.GetPLUILayoutsByRelatedTypeAndQueryInfoResult getPLUILayoutsByRelatedTypeAndQueryInfo(String relatedType, String name, String code, long pageNo, long pageSize) throws PLException {
        List<PLUILayout> found = findLayouts(relatedType, name, code, false);
        List<PLUILayout> page = StandInSupport.page(found, pageNo, pageSize);
        return new PortalService.GetPLUILayoutsByRelatedTypeAndQueryInfoResult(copies(page, PLUILayout.class), found.size());
    }

    private List<PLUILayout> findLayouts(String relatedType, String name, String code, boolean exactCode) {
        List<PLUILayout> found = new ArrayList<>();
        for (PLUILayout layout : layouts.values()) {
            if (!StandInSupport.equalsIgnoreCase(layout.plRelatedType, relatedType) || !StandInSupport.matches(layout.plName, name)) {
                continue;
            }
            boolean codeOk = StandInSupport.isBlank(code)
                    || (exactCode ? code.trim().equalsIgnoreCase(layout.plCode) : StandInSupport.matches(layout.plCode, code));
            if (codeOk) {
                found.add(layout);
            }
        }
        return found;
    }

    /** Stores the layout; one of a taken oid is replaced (the program's import saves over the ones it covers). A blank oid gets a new one. */
    @Override
    public boolean savePLUILayout(PLUILayout layout) throws PLException {
        StandInSupport.noNulls(layout);
        if (layout == null) {
            return false;
        }
        if (StandInSupport.isBlank(layout.plOId)) {
            layout.plOId = StandInSupport.newOid();
        }
        layouts.put(layout.plOId, StandInSupport.copy(layout));
        return keepRow(layout);
    }

    @Override
    public boolean updatePLUILayout(PLUILayout layout) throws PLException {
        StandInSupport.noNulls(layout);
        return layout != null && layout.plOId != null && layouts.replace(layout.plOId, StandInSupport.copy(layout)) != null
                && keepRow(layout);
    }

    private boolean keepRow(PLUILayout layout) throws PLException {
        return keepRow("PLUILAYOUT", "PLOID, PLCODE, PLNAME, PLRELATEDTYPE", layout.plOId, layout.plCode, layout.plName, layout.plRelatedType);
    }

    /** Removes the layouts with their tab pages, page definitions, buttons and button parameters. */
    @Override
    public boolean deletePLUILayoutByOidsForCascade(String[] oids) throws PLException {
        Set<String> ids = ids(oids);
        layouts.keySet().removeAll(ids);
        for (String id : ids) {
            db.execute("DELETE FROM PLUILAYOUT WHERE PLOID = ?", id);
        }
        Set<String> pageIds = new HashSet<>();
        for (PLTabPage page : tabPages.values()) {
            if (ids.contains(page.plContextOId)) {
                pageIds.add(page.plOId);
            }
        }
        deleteTabPages(pageIds);
        return true;
    }

    // ---------------------------------------------------------------- tab pages

    @Override
    public PLTabPage[] getAllPLTabPages() throws PLException {
        return copies(tabPages.values(), PLTabPage.class);
    }

    @Override
    public PLTabPage getPLTabPageById(String oid) throws PLException {
        PLTabPage page = oid == null ? null : tabPages.get(oid);
        return page != null ? StandInSupport.copy(page) : StandInSupport.empty(PLTabPage.class);
    }

    /** The tab pages of the layout (context) with that oid. */
    @Override
    public PLTabPage[] getPLTabPagesByPageDefinationOId(String layoutOid) throws PLException {
        List<PLTabPage> found = new ArrayList<>();
        for (PLTabPage page : tabPages.values()) {
            if (Objects.equals(page.plContextOId, layoutOid)) {
                found.add(page);
            }
        }
        return copies(found, PLTabPage.class);
    }

    @Override
    public PLTabPage[] getTabPagesByContextIdAndType(String contextOid, short areaType) throws PLException {
        List<PLTabPage> found = new ArrayList<>();
        for (PLTabPage page : tabPages.values()) {
            if (Objects.equals(page.plContextOId, contextOid) && page.plAreaType == areaType) {
                found.add(page);
            }
        }
        return copies(found, PLTabPage.class);
    }

    /** Stores the tab page; one of a taken oid is replaced (the program's import saves over the ones it covers). A blank oid gets a new one. */
    @Override
    public boolean savePLTabPage(PLTabPage tabPage) throws PLException {
        StandInSupport.noNulls(tabPage);
        if (tabPage == null) {
            return false;
        }
        if (StandInSupport.isBlank(tabPage.plOId)) {
            tabPage.plOId = StandInSupport.newOid();
        }
        tabPages.put(tabPage.plOId, StandInSupport.copy(tabPage));
        return true;
    }

    @Override
    public boolean updatePLTabPage(PLTabPage tabPage) throws PLException {
        StandInSupport.noNulls(tabPage);
        return tabPage != null && tabPage.plOId != null && tabPages.replace(tabPage.plOId, StandInSupport.copy(tabPage)) != null;
    }

    /** Removes the tab pages with their page definitions, buttons and button parameters. */
    @Override
    public boolean deletePLTabPageByOidsForCascade(String[] oids) throws PLException {
        deleteTabPages(ids(oids));
        return true;
    }

    private void deleteTabPages(Set<String> pageIds) {
        tabPages.keySet().removeAll(pageIds);
        Set<String> definitionIds = new HashSet<>();
        for (PLPageDefination pd : pageDefinations.values()) {
            if (pageIds.contains(pd.plTabPageOId)) {
                definitionIds.add(pd.plOId);
            }
        }
        deletePageDefinations(definitionIds);
    }

    // ---------------------------------------------------------------- page definitions

    /** All page definitions without their configuration text. */
    @Override
    public PLPageDefination[] getAllPLPageDefinationsWithNoConf() throws PLException {
        List<PLPageDefination> found = new ArrayList<>();
        for (PLPageDefination pd : pageDefinations.values()) {
            PLPageDefination copy = new PLPageDefination();
            copy.plOId = pd.plOId;
            copy.plTabPageOId = pd.plTabPageOId;
            copy.name = pd.name;
            copy.desc = pd.desc;
            copy.plType = pd.plType;
            copy.seq = pd.seq;
            copy.plDefination = "";
            found.add(copy);
        }
        return copies(found, PLPageDefination.class);
    }

    @Override
    public PLPageDefination getPLPageDefinationById(String oid) throws PLException {
        PLPageDefination pd = oid == null ? null : pageDefinations.get(oid);
        return pd != null ? StandInSupport.copy(pd) : StandInSupport.empty(PLPageDefination.class);
    }

    /** The page definitions of the tab page with that oid. */
    @Override
    public PLPageDefination[] getPLPageDefinationsByPageContextOId(String tabPageOid) throws PLException {
        List<PLPageDefination> found = new ArrayList<>();
        for (PLPageDefination pd : pageDefinations.values()) {
            if (Objects.equals(pd.plTabPageOId, tabPageOid)) {
                found.add(pd);
            }
        }
        return copies(found, PLPageDefination.class);
    }

    /** Stores the page definition; one of a taken oid is replaced (the program's import saves over the ones it covers). A blank oid gets a new one. */
    @Override
    public boolean savePLPageDefination(PLPageDefination pageDefination) throws PLException {
        StandInSupport.noNulls(pageDefination);
        if (pageDefination == null) {
            return false;
        }
        if (StandInSupport.isBlank(pageDefination.plOId)) {
            pageDefination.plOId = StandInSupport.newOid();
        }
        pageDefinations.put(pageDefination.plOId, StandInSupport.copy(pageDefination));
        return true;
    }

    @Override
    public boolean updatePLPageDefination(PLPageDefination pageDefination) throws PLException {
        StandInSupport.noNulls(pageDefination);
        return pageDefination != null && pageDefination.plOId != null
                && pageDefinations.replace(pageDefination.plOId, StandInSupport.copy(pageDefination)) != null;
    }

    /** Removes the page definitions with their buttons and button parameters. */
    @Override
    public boolean deletePLPageDefinationByOidsForCascade(String[] oids) throws PLException {
        deletePageDefinations(ids(oids));
        return true;
    }

    private void deletePageDefinations(Set<String> definitionIds) {
        pageDefinations.keySet().removeAll(definitionIds);
        Set<String> buttonIds = new HashSet<>();
        for (PLTabButton button : buttons.values()) {
            if (definitionIds.contains(button.plTableOId)) {
                buttonIds.add(button.plOId);
            }
        }
        deleteButtons(buttonIds);
    }

    // ---------------------------------------------------------------- buttons and their parameters

    @Override
    public PLTabButton[] getAllPLTabButtons() throws PLException {
        return copies(buttons.values(), PLTabButton.class);
    }

    /** The buttons of the page definition with that oid, by number (the program takes the one before a button as its elder sibling). */
    @Override
    public PLTabButton[] getPLTabButtonsByTableOId(String pageDefinationOid) throws PLException {
        List<PLTabButton> found = new ArrayList<>();
        for (PLTabButton button : buttons.values()) {
            if (Objects.equals(button.plTableOId, pageDefinationOid)) {
                found.add(button);
            }
        }
        found.sort(Comparator.comparingInt(button -> button.plSeq));
        return copies(found, PLTabButton.class);
    }

    /**
     * Stores a new button; false when its oid is taken or another button of the same page definition has
     * the same number. A blank oid gets a new one.
     */
    @Override
    public synchronized boolean savePLTabButton(PLTabButton button) throws PLException {
        StandInSupport.noNulls(button);
        if (button == null) {
            return false;
        }
        for (PLTabButton other : buttons.values()) {
            if (Objects.equals(other.plTableOId, button.plTableOId) && other.plSeq == button.plSeq) {
                return false;
            }
        }
        if (StandInSupport.isBlank(button.plOId)) {
            button.plOId = StandInSupport.newOid();
        }
        return buttons.putIfAbsent(button.plOId, StandInSupport.copy(button)) == null;
    }

    @Override
    public boolean updatePLTabButton(PLTabButton button) throws PLException {
        StandInSupport.noNulls(button);
        return button != null && button.plOId != null && buttons.replace(button.plOId, StandInSupport.copy(button)) != null;
    }

    /** Removes the button and its parameters; false when it has child buttons or is not there. */
    @Override
    public synchronized boolean deletePLTabButton(PLTabButton button) throws PLException {
        if (button == null || button.plOId == null || !buttons.containsKey(button.plOId)) {
            return false;
        }
        for (PLTabButton other : buttons.values()) {
            if (button.plOId.equals(other.plParentOid)) {
                return false;
            }
        }
        Set<String> ids = new HashSet<>();
        ids.add(button.plOId);
        deleteButtons(ids);
        return true;
    }

    /** Removes the button of that oid and its parameters; false when it is not there. */
    @Override
    public boolean deletePLTabButtonByID(String oid) throws PLException {
        if (oid == null || !buttons.containsKey(oid)) {
            return false;
        }
        Set<String> ids = new HashSet<>();
        ids.add(oid);
        deleteButtons(ids);
        return true;
    }

    private void deleteButtons(Set<String> buttonIds) {
        buttons.keySet().removeAll(buttonIds);
        commandParameters.values().removeIf(p -> buttonIds.contains(p.plCommandOId));
    }

    @Override
    public PLCommandParameter[] getPLCommandParametersByCommandOId(String buttonOid) throws PLException {
        List<PLCommandParameter> found = new ArrayList<>();
        for (PLCommandParameter p : commandParameters.values()) {
            if (Objects.equals(p.plCommandOId, buttonOid)) {
                found.add(p);
            }
        }
        return copies(found, PLCommandParameter.class);
    }

    /** Stores a new button parameter; false when its oid is taken. A blank oid gets a new one. */
    @Override
    public boolean savePLCommandParameter(PLCommandParameter parameter) throws PLException {
        StandInSupport.noNulls(parameter);
        if (parameter == null) {
            return false;
        }
        if (StandInSupport.isBlank(parameter.plOId)) {
            parameter.plOId = StandInSupport.newOid();
        }
        return commandParameters.putIfAbsent(parameter.plOId, StandInSupport.copy(parameter)) == null;
    }

    @Override
    public boolean deletePLCommandParameterByTabButtonId(String buttonOid) throws PLException {
        commandParameters.values().removeIf(p -> Objects.equals(p.plCommandOId, buttonOid));
        return true;
    }

    // ---------------------------------------------------------------- icons

    @Override
    public PLIcon[] getAllPLIcon() throws PLException {
        return copies(icons.values(), PLIcon.class);
    }

    @Override
    public PLIcon getPLIconByName(String name) throws PLException {
        String key = StandInSupport.key(name);
        PLIcon icon = key == null ? null : icons.get(key);
        return icon != null ? StandInSupport.copy(icon) : StandInSupport.empty(PLIcon.class);
    }

    @Override
    public String[] getPLIconName() throws PLException {
        List<String> names = new ArrayList<>();
        for (PLIcon icon : icons.values()) {
            names.add(icon.name);
        }
        return names.toArray(new String[0]);
    }

    /**
     * One page of the icons that meet the condition: the name contains condition.name, type and groups
     * equal condition.type and condition.groups (blank: any). Pages count from 1; a page size of 0 or
     * less gives all of them.
     */
    @Override
    public PLIcon[] getPagePLIcon(PLIcon condition, int pageNo, int pageSize) throws PLException {
        return copies(StandInSupport.page(findIcons(condition), pageNo, pageSize), PLIcon.class);
    }

    @Override
    public long getCountPLIcon(PLIcon condition) throws PLException {
        return findIcons(condition).size();
    }

    private List<PLIcon> findIcons(PLIcon condition) {
        List<PLIcon> found = new ArrayList<>();
        for (PLIcon icon : icons.values()) {
            if (condition == null || (StandInSupport.matches(icon.name, condition.name)
                    && (StandInSupport.isBlank(condition.type) || condition.type.equals(icon.type))
                    && (StandInSupport.isBlank(condition.groups) || condition.groups.equals(icon.groups)))) {
                found.add(icon);
            }
        }
        return found;
    }

    /** Stores a new icon; false when the name is blank or taken. A blank oid gets a new one. */
    @Override
    public boolean savePLIcon(PLIcon icon) throws PLException {
        StandInSupport.noNulls(icon);
        String key = icon == null ? null : StandInSupport.key(icon.name);
        if (key == null) {
            return false;
        }
        if (StandInSupport.isBlank(icon.oid)) {
            icon.oid = StandInSupport.newOid();
        }
        return icons.putIfAbsent(key, StandInSupport.copy(icon)) == null;
    }

    /** Replaces the stored icon of that name; false when there is none. */
    @Override
    public boolean updatePLIcon(PLIcon icon) throws PLException {
        StandInSupport.noNulls(icon);
        String key = icon == null ? null : StandInSupport.key(icon.name);
        return key != null && icons.replace(key, StandInSupport.copy(icon)) != null;
    }

    /** Stores each icon; false when one of them could not be stored. */
    @Override
    public boolean batchSavePLIcon(PLIcon[] icons) throws PLException {
        boolean all = true;
        if (icons != null) {
            for (PLIcon icon : icons) {
                all &= savePLIcon(icon);
            }
        }
        return all;
    }

    /** Replaces each icon; false when one of them was not there. */
    @Override
    public boolean batchUpdatePLIcon(PLIcon[] icons) throws PLException {
        boolean all = true;
        if (icons != null) {
            for (PLIcon icon : icons) {
                all &= updatePLIcon(icon);
            }
        }
        return all;
    }

    @Override
    public boolean deletePLIconByName(String name) throws PLException {
        String key = StandInSupport.key(name);
        return key != null && icons.remove(key) != null;
    }

    // ----------------------------------------------------------------

    private static Set<String> ids(String[] oids) {
        Set<String> ids = new HashSet<>();
        if (oids != null) {
            for (String oid : oids) {
                if (oid != null) {
                    ids.add(oid);
                }
            }
        }
        return ids;
    }

    /** Copies of the kept structs, as a call to the platform hands them over. */
    private static <T extends Serializable> T[] copies(Collection<T> items, Class<T> type) {
        List<T> copies = new ArrayList<>();
        for (T item : items) {
            copies.add(StandInSupport.copy(item));
        }
        return StandInSupport.toArray(copies, type);
    }
}
