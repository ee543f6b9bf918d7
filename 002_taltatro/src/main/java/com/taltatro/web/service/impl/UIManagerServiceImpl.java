/*
 * Converts UI-context data between web objects and platform UI service records: layouts, their tab
 * pages, page definitions, tab buttons and button parameters. Reads go down that hierarchy by
 * parent oid. Clones save copies parent first with new oids, while imports assemble everything in
 * memory and save children first. Export writes the five levels as five sheets linked by the old
 * oids, and import reads them back by sheet index and column. Page definitions are checked by a
 * BaseComptInter subclass chosen by template type. Role rights use a tree built through the shared
 * uiDataFetcher field, with button seqs as bits of a long.
 */
package com.taltatro.web.service.impl;

import com.taltatro.common.utility.ObjectUtility;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.common.data.UserEntityInfo;
import com.taltatro.corba.framework.data.RoleRightInfo;
import com.taltatro.corba.omd.btm.BizType;
import com.taltatro.corba.omd.ltm.LinkType;
import com.taltatro.corba.omd.qtm.QTInfo;
import com.taltatro.corba.portal.PortalService;
import com.taltatro.corba.portal.data.PLAction;
import com.taltatro.corba.portal.data.PLCommandParameter;
import com.taltatro.corba.portal.data.PLPageDefination;
import com.taltatro.corba.portal.data.PLTabButton;
import com.taltatro.corba.portal.data.PLTabPage;
import com.taltatro.corba.portal.data.PLUILayout;
import com.taltatro.corba.portal.data.PortalVI;
import com.taltatro.dto.RoleRightDTO;
import com.taltatro.dto.UIAuthorDTO;
import com.taltatro.model.PLDefination;
import com.taltatro.pagemodel.PLDefinationVO;
import com.taltatro.pagemodel.PLTabButtonVO;
import com.taltatro.pagemodel.PLUILayoutCloneVO;
import com.taltatro.pagemodel.RoleRightVO;
import com.taltatro.pagemodel.UICloneVO;
import com.taltatro.starter.poi.bo.ReadExcelOption;
import com.taltatro.starter.poi.bo.SheetDataSet;
import com.taltatro.starter.poi.bo.SheetRowData;
import com.taltatro.starter.poi.bo.WriteExcelData;
import com.taltatro.starter.poi.bo.WriteExcelOption;
import com.taltatro.starter.poi.util.ExcelUtil;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.pagemodel.BaseQueryObject;
import com.taltatro.starter.web.pagemodel.BaseResult;
import com.taltatro.starter.web.pagemodel.DataGrid;
import com.taltatro.starter.web.pagemodel.SessionInfo;
import com.taltatro.starter.web.pagemodel.Tree;
import com.taltatro.starter.web.redis.RedisService;
import com.taltatro.starter.web.util.LangBaseUtil;
import com.taltatro.starter.web.util.Lcm.BeanUtil;
import com.taltatro.starter.web.util.Lcm.CollectionUtil;
import com.taltatro.starter.web.util.Lcm.Func;
import com.taltatro.starter.web.util.LocalFileUtil;
import com.taltatro.starter.web.util.VciBaseUtil;
import com.taltatro.starter.web.util.VciDateUtil;
import com.taltatro.starter.web.util.WebThreadLocalUtil;
import com.taltatro.web.service.OsBtmServiceI;
import com.taltatro.web.service.UIManagerServiceI;
import com.taltatro.web.util.PlatformClientUtil;
import com.taltatro.web.util.RightControlUtil;
import com.taltatro.web.util.UITools;
import com.taltatro.web.utility.UIDataFetcher;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * UI上下文管理服务：查询、保存、修改、删除、克隆和导出UI上下文定义。
 * <p>
 * Service that converts page definitions and tab buttons between web VOs and the platform UI
 * service records, checking input before each save.
 * <p>
 * Builds the UI element tree for role rights and converts role-right records between their info,
 * VO and DTO forms.
 */
@Service
public class UIManagerServiceImpl implements UIManagerServiceI {
    /**
     * Supplies the UI, query, framework and link-type service handles. Each call below fetches a
     * handle from it rather than keeping one.
     */
    @Resource
    private PlatformClientUtil platformClientUtil; //平台客户端

    /**
     * Caches the parsed import sheets per user between two calls: the import call that finds a
     * name clash, and the confirming call with isCovered true.
     */
    @Resource
    private RedisService redisService;

    /**
     * Tells whether the current user is a developer, which sets right type 1 instead of 2 on
     * role-right records. The exception is page-definition records built in the downward pass of
     * getRightValue, which are always type 2.
     */
    @Autowired
    RightControlUtil rightControlUtil;
    /**
     * Source of the business types that become the first level under the root of the authorization
     * tree.
     */
    @Resource
    private OsBtmServiceI osBtmServiceI;
    private Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * Redis key prefix for cached import sheets. impUIContextData writes the same text inline in
     * front of the user id.
     */
    private final String IMPORTUIKEY = "importUIKey:";
    /**
     *表格数据获取器
     */
    private UIDataFetcher uiDataFetcher = null;

    /**
     * 页面上下文排序器
     */
    private Comparator<PLUILayout> pageLayoutComparator = new Comparator<PLUILayout>() {
        @Override
        public int compare(PLUILayout o1, PLUILayout o2) {
            // Orders by plCode with String.compareTo, which is case-sensitive. For example, code
            // "B1" sorts before "a1" because uppercase letters have lower UTF-16 values.
            return o1.plCode.compareTo(o2.plCode);
        }
    };

    /**
     * Returns one page of layouts for a business type, filtered by name and code text. The
     * platform does the paging and supplies the overall total. The rows of the page are then
     * sorted by code locally. A missing or blank btmName fails with a PLException before any
     * platform call.
     */
    @Override
    public DataGrid gridUIContextData(BaseQueryObject baseQueryObject) throws PLException {

        VciBaseUtil.alertNotNull(baseQueryObject, "条件对象");
        int page = baseQueryObject.getPage();
        int limit = baseQueryObject.getLimit();
        Map<String, String> conditionMap = baseQueryObject.getConditionMap();

        // getOrDefault is reached only when the map is non-empty. A null or empty map and a
        // missing or blank btmName all end in the PLException below.
        String btmName = Func.isEmpty(conditionMap) ? "" : conditionMap.getOrDefault("btmName", "");
        if (Func.isEmpty(conditionMap) || Func.isBlank(btmName)){
            throw new PLException("500", new String[]{"未获取到业务类型名称！"});
        }

        // A missing key becomes an empty filter, and entered text is trimmed before it reaches the
        // platform query.
        String txtName = conditionMap.getOrDefault("txtName", "").trim();
        String txtCode = conditionMap.getOrDefault("txtCode", "").trim();
        // The platform call returns one page of rows together with the overall total, so no paging
        // happens in this method.
        PortalService.GetPLUILayoutsByRelatedTypeAndQueryInfoResult result = platformClientUtil.getUIService().getPLUILayoutsByRelatedTypeAndQueryInfo(btmName, txtName, txtCode, page, limit);
        DataGrid<PLUILayout> dataGrid = new DataGrid();

        // The platform total is narrowed to int for the grid.
        int total = (int) result.total;
        dataGrid.setTotal(total);
        dataGrid.setLimit(limit);
        dataGrid.setPage(page);
        PLUILayout[] res = result.returnValue;
        // Only the returned page is sorted, so code order holds within a page while the platform
        // decides which rows fall on which page. Arrays.asList wraps the sorted array without
        // copying it.
        Arrays.sort(res, pageLayoutComparator);
        List<PLUILayout> pluiLayouts = Arrays.asList(res);
        dataGrid.setData(pluiLayouts);
        return dataGrid;
    }

    /**
     * 根据业务类型的名字来获取所有的PLUILayoutContext对象。
     *
     * @param btemName 业务类型名字
     * @param context 上下文编码，多个以逗号分隔，为空时按空编码查询
     * @return 返回对应的UI上下文对象
     */
    public List<PLUILayout> getUIContextDataByBtName(String btemName, String context) throws PLException {
        // Each code is looked up separately, and the results are appended in the order of the
        // codes.
        VciBaseUtil.alertNotNull(btemName, "业务类型");
        List<PLUILayout> pluiLayoutList = new ArrayList<>();
        List<String> contextList = new ArrayList<>();
        // A blank context still produces one lookup with an empty code, so at least one platform
        // call is always made.
        if (StringUtils.isNotBlank(context)) {
            contextList = VciBaseUtil.str2List(context);
        } else {
            contextList.add("");
        }
        // The lambda cannot throw the checked PLException, so a failure is rethrown as
        // VciBaseException and the remaining codes are not looked up.
        contextList.stream().forEach(code -> {
            PLUILayout[] pluiLayouts = new PLUILayout[]{};
            try {
                pluiLayouts = platformClientUtil.getUIService().getPLUILayoutEntityByTypeAndCode(btemName, code);
            } catch (PLException e) {
                e.printStackTrace();
                throw new VciBaseException(VciBaseUtil.getExceptionMessage(e));
            }
            // A null or empty answer for a code adds nothing to the result.
            if (pluiLayouts != null && pluiLayouts.length > 0) {
                pluiLayoutList.addAll(Arrays.stream(pluiLayouts).collect(Collectors.toList()));
            }
        });
        return pluiLayoutList;
    }

    /**
     * Creates a layout after three checks: canContinue for code and name, canContinue again for at
     * least one shown area, then nameOrCodeIsExist against all layouts of the same related type.
     * Only the fields copied below reach the platform, with a new oid and the current user as
     * creator and modifier. A PLException is logged and rethrown as VciBaseException.
     */
    @Override
    public boolean saveUIContextData(PLUILayout pluiLayout) throws VciBaseException {
        try {

            // canContinue throws VciBaseException, which the PLException catch below does not
            // intercept, so its message reaches the caller unchanged.
            canContinue(pluiLayout);
            String code = pluiLayout.plCode;
            String name = pluiLayout.plName;
            // With isEdit false no record is excluded. Any layout of this type with the same code
            // (ignoring case) or the same exact name counts as a clash.
            boolean isExist = nameOrCodeIsExist(pluiLayout, false);
            if (isExist) {
                throw new VciBaseException("上下文编码或名称已经存在，请检查！");
            }
            PLUILayout pld = new PLUILayout();
            // A new oid is always generated, and any oid on the input is ignored.
            pld.plOId = ObjectUtility.getNewObjectID36();
            pld.plCode = code;
            pld.plName = name;
            pld.plRelatedType = pluiLayout.plRelatedType;
            pld.plDesc = pluiLayout.plDesc;
            SessionInfo sessionInfo = WebThreadLocalUtil.getCurrentUserSessionInfoInThread();
            pld.plCreateUser = sessionInfo.getUserId();
            pld.plModifyUser = sessionInfo.getUserId();
            pld.plIsShowForm = pluiLayout.plIsShowForm;
            pld.plIsShowNavigator = pluiLayout.plIsShowNavigator;
            pld.plIsShowTab = pluiLayout.plIsShowTab;
            return platformClientUtil.getUIService().savePLUILayout(pld);
        } catch (PLException e) {
            e.printStackTrace();
            String exceptionMessage = VciBaseUtil.getExceptionMessage(e);
            logger.error(exceptionMessage);
            throw new VciBaseException(exceptionMessage);
        }
    }

    /**
     * Updates a layout with the same checks as saveUIContextData, except that the duplicate scan
     * skips the record whose oid matches the input, so a layout may keep its own code and name.
     * The oid and creator come from the input, and the modifier is set to the current user.
     */
    @Override
    public boolean updateUIContextData(PLUILayout pluiLayout) throws VciBaseException {
        // Runs before the try, so its VciBaseException is not logged here.
        canContinue(pluiLayout);
        try {
            String code = pluiLayout.plCode;
            String name = pluiLayout.plName;
            boolean isExist = nameOrCodeIsExist(pluiLayout, true);
            if (isExist) {
                throw new VciBaseException("上下文编码或名称已经存在，请检查！");
            }
            PLUILayout pld = new PLUILayout();
            // The input oid selects the record to update, and nameOrCodeIsExist uses it to leave
            // that record out of the duplicate scan.
            pld.plOId = pluiLayout.plOId;
            pld.plCode = code;
            pld.plName = name;
            pld.plRelatedType = pluiLayout.plRelatedType;
            pld.plDesc = pluiLayout.plDesc;
            pld.plCreateUser = pluiLayout.plCreateUser;
            pld.plModifyUser = WebThreadLocalUtil.getCurrentUserSessionInfoInThread().getUserId();
            pld.plIsShowForm = pluiLayout.plIsShowForm;
            pld.plIsShowNavigator = pluiLayout.plIsShowNavigator;
            pld.plIsShowTab = pluiLayout.plIsShowTab;
            return platformClientUtil.getUIService().updatePLUILayout(pld);
        } catch (PLException e) {
            e.printStackTrace();
            String exceptionMessage = VciBaseUtil.getExceptionMessage(e);
            logger.error(exceptionMessage);
            throw new VciBaseException(exceptionMessage);
        }
    }

    /**
     * Deletes the given layouts by oid through the platform's cascade delete. Which child records
     * go with them is decided by that service.
     */
    @Override
    public boolean delUIContextData(String[] oids, String plRelatedType) throws PLException {

        VciBaseUtil.alertNotNull(oids, "待删除的对象列表");
        return platformClientUtil.getUIService().deletePLUILayoutByOidsForCascade(oids);

    }

    /**
     * Copies a layout and its whole subtree. The new layout is saved first so that copied tab
     * pages can point at its oid. Each source tab page is then copied with its definitions,
     * buttons and parameters by savePlpageLayoutDefinationRelation. If the layout save returns
     * false, the method returns false before any child is copied.
     */
    @Override
    public boolean cloneUIContextData(PLUILayoutCloneVO pluiLayoutCloneVO) throws PLException {
        VciBaseUtil.alertNotNull(pluiLayoutCloneVO, "克隆参数对象", pluiLayoutCloneVO.getSourcePLUILayout(), "克隆的源对象信息", pluiLayoutCloneVO.getCloneName(), "克隆的对象名称", pluiLayoutCloneVO.getCloneContextCode(), "克隆的对象上下文编码");
        PLUILayout pluiLayout = new PLUILayout();
        PLUILayout sourcePLUILayout = pluiLayoutCloneVO.getSourcePLUILayout();
        // A blank target type keeps the copy on the source layout's business type. checkCodeName
        // then looks for clashes within whichever type was chosen.
        pluiLayout.plRelatedType = pluiLayoutCloneVO.getCloneTargetName();
        if (Func.isBlank(pluiLayoutCloneVO.getCloneTargetName())) {
            pluiLayout.plRelatedType = sourcePLUILayout.plRelatedType;
        }

        String cloneName = pluiLayoutCloneVO.getCloneName();
        String cloneContextCode = pluiLayoutCloneVO.getCloneContextCode();
        // The copy gets its own oid. The source oid is still used below to read the tab pages.
        pluiLayout.plOId = ObjectUtility.getNewObjectID36();
        pluiLayout.plName = cloneName;
        pluiLayout.plCode = cloneContextCode;
        pluiLayout.plIsShowTab = sourcePLUILayout.plIsShowTab;
        pluiLayout.plIsShowNavigator = sourcePLUILayout.plIsShowNavigator;
        pluiLayout.plIsShowForm = sourcePLUILayout.plIsShowForm;
        pluiLayout.plDesc = sourcePLUILayout.plDesc;
        SessionInfo sessionInfo = WebThreadLocalUtil.getCurrentUserSessionInfoInThread();
        pluiLayout.plCreateUser = sessionInfo.getUserId();
        pluiLayout.plModifyUser = sessionInfo.getUserId();
        // 检查上下文名称和编码
        checkCodeName(pluiLayout);
        // By this point checkCodeName has thrown if the target type already has this code
        // (ignoring case) or this name.
        boolean res = platformClientUtil.getUIService().savePLUILayout(pluiLayout);
        if (!res) {
            return res;
        }
        // A null page array counts as a successful copy of a layout with no tab pages.
        PLTabPage[] pages = platformClientUtil.getUIService().getPLTabPagesByPageDefinationOId(sourcePLUILayout.plOId);

        if (pages == null) {
            return true;
        }

        try {
            // The helper changes the fetched page objects in place, giving each a new oid and
            // pointing it at the new layout.
            for (PLTabPage page : pages) {
                savePlpageLayoutDefinationRelation(page, pluiLayout.plOId);
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            String exceptionMessage = VciBaseUtil.getExceptionMessage(e);
            logger.error(exceptionMessage);
            throw new VciBaseException(exceptionMessage);
        }
    }

    /**
     * Builds the tree shown before export: a root with a fresh oid, one level-1 node per found
     * layout, and that layout's tab pages as level-2 leaves. An oid that finds no layout, or finds
     * a layout without plOId, is skipped. A PLException for one oid is printed and that layout is
     * left out, while the others are still added.
     */
    @Override
    public Tree getExpContextTree(List<String> expDatas) {
        VciBaseUtil.alertNotNull(expDatas, "导出查询列表");
        Tree tree = new Tree();
        // The root oid is random, so it only links the level-1 nodes to the root within this
        // response.
        String  newObjectID36 = ObjectUtility.getNewObjectID36();
        tree.setOid(newObjectID36);
        tree.setText("区域");
        tree.setLevel(0);
        List<Tree> treeList = new ArrayList<>();
        expDatas.stream().forEach(oid -> {
            try {
                PLUILayout pluiLayout = platformClientUtil.getUIService().getPLUILayoutById(oid);
                if (Func.isNotEmpty(pluiLayout) && Func.isNotBlank(pluiLayout.plOId)) {
                    Tree tree1 = new Tree();
                    tree1.setText(pluiLayout.plName);
                    tree1.setOid(pluiLayout.plOId);
                    tree1.setLevel(1);
                    tree1.setParentId(newObjectID36);
                    // Tab pages are read by the layout oid and listed in the order the platform
                    // returns them.
                    PLTabPage[] plTabPages = platformClientUtil.getUIService().getPLTabPagesByPageDefinationOId(pluiLayout.plOId);
                    List<Tree> treeChildrens = new ArrayList<>();
                    Arrays.stream(plTabPages).forEach(item -> {
                        Tree tree2 = new Tree();
                        tree2.setLeaf(true);
                        tree2.setOid(item.plOId);
                        tree2.setText(item.plName);
                        tree2.setLevel(2);
                        // A leaf's parent id is taken from the page's own stored plContextOId, not
                        // from tree1.
                        tree2.setParentId(item.plContextOId);
                        treeChildrens.add(tree2);
                    });
                    tree1.setChildren(treeChildrens);
                    treeList.add(tree1);
                }
            } catch (PLException e) {
                e.printStackTrace();
            }
        });
        tree.setChildren(treeList);
        return tree;
    }

    /**
     * Writes the chosen layouts and their descendants to a new .xls file in the temp folder and
     * returns its path. Five sheets are filled with fixed column indexes, and each sheet numbers
     * its rows separately. impUIContextData reads the sheets back by position 0 to 4 and the
     * columns by the same indexes, so both sides must change together. The old oids are written as
     * the keys that link rows across sheets.
     */
    @Override
    public String expUIContextData(Map<String, String> expConditionMap) throws PLException {
        // An empty selection is refused before any file is created.
        if (Func.isEmpty(expConditionMap)) {
            throw new PLException("500", new String[]{"请勾选要导出的UI上下文数据!"});
        }

        // A millisecond timestamp in the file name keeps repeated exports from reusing the same
        // name.
        String exportFileName = "UI上下文导出_" + Func.format(new Date(), "yyyy-MM-dd HHmmss.SSS");

        //excel路径
        String excelPath = LocalFileUtil.getDefaultTempFolder() + File.separator + exportFileName + ".xls";

        try {
            // The empty file is created first, so an unusable temp folder fails before any
            // platform call, with the path in the exception message.
            new File(excelPath).createNewFile();
        } catch (Throwable e) {
            throw new VciBaseException(LangBaseUtil.getErrorMsg(e), new String[]{excelPath}, e);
        }

        // One cell list per sheet. Each WriteExcelData holds a row, a column and a value.
        List<WriteExcelData> pldDataList = new ArrayList<>();
        List<WriteExcelData> tpDataList = new ArrayList<>();
        List<WriteExcelData> pdDataList = new ArrayList<>();
        List<WriteExcelData> tbDataList = new ArrayList<>();
        List<WriteExcelData> cpDataList = new ArrayList<>();

        // Each sheet has its own row counter starting at 0, so rows are numbered within their
        // sheet and no header row is written. AtomicInteger is used because the counters change
        // inside lambdas, where a local int cannot be reassigned.
        AtomicInteger pldRow = new AtomicInteger(0);
        AtomicInteger tpRow = new AtomicInteger(0);
        AtomicInteger pdRow = new AtomicInteger(0);
        AtomicInteger tbRow = new AtomicInteger(0);
        AtomicInteger cpRow = new AtomicInteger(0);

        // Each map entry stands for one layout: the key is the layout oid and the value is a
        // comma-separated list of the tab page oids to include. A PLException fails the export.
        expConditionMap.entrySet().stream().forEach(item -> {
            try {
                // Layout sheet columns: 0 oid, 1 code, 2 name, 3 related type, and 4 to 6 the
                // form, navigator and tab flags as Short. The import reads exactly these indexes.
                PLUILayout pluiLayout = platformClientUtil.getUIService().getPLUILayoutById(item.getKey());
                // UI上下文记录（plpagelayoutdefination）
                pldDataList.add(new WriteExcelData(pldRow.get(), 0, pluiLayout.plOId));
                pldDataList.add(new WriteExcelData(pldRow.get(), 1, pluiLayout.plCode));
                pldDataList.add(new WriteExcelData(pldRow.get(), 2, pluiLayout.plName));
                pldDataList.add(new WriteExcelData(pldRow.get(), 3, pluiLayout.plRelatedType));
                pldDataList.add(new WriteExcelData(pldRow.get(), 4, Short.valueOf(pluiLayout.plIsShowForm)));
                pldDataList.add(new WriteExcelData(pldRow.get(), 5, Short.valueOf(pluiLayout.plIsShowNavigator)));
                pldDataList.add(new WriteExcelData(pldRow.get(), 6, Short.valueOf(pluiLayout.plIsShowTab)));
                // The row counter advances only after all cells of the row are added, so each
                // record fills one row.
                pldRow.getAndIncrement();

                // 选择要导出的页面
                List<String> plTabPageOIds = Arrays.asList(item.getValue().split(","));

                // Tab pages are filtered by the oid list in the map value; for example, "p1,p2"
                // keeps pages p1 and p2. An empty value splits into one empty string, so the list
                // is never empty and this check passes, but only a page with an empty oid could
                // match.
                if (Func.isNotEmpty(pluiLayout) && Func.isNotBlank(pluiLayout.plOId) && Func.isNotEmpty(plTabPageOIds)) {
                    // 页面上下文定义表（pltabpage）
                    PLTabPage[] plTabPages = platformClientUtil.getUIService().getPLTabPagesByPageDefinationOId(pluiLayout.plOId);
                    // 要导出的页面
                    List<PLTabPage> filterTabPages = Arrays.stream(plTabPages).filter(plTabPage -> plTabPageOIds.contains(plTabPage.plOId)).collect(Collectors.toList());
                    // 页面
                    filterTabPages.stream().forEach(tabPage -> {
                        // Tab page columns run from 0 to 12. Column 5 keeps the layout's old oid,
                        // which the import compares with column 0 of the layout row to attach the
                        // page.
                        tpDataList.add(new WriteExcelData(tpRow.get(), 0, tabPage.plOId));
                        tpDataList.add(new WriteExcelData(tpRow.get(), 1, Short.valueOf(tabPage.plSeq)));
                        tpDataList.add(new WriteExcelData(tpRow.get(), 2, tabPage.plCode));
                        tpDataList.add(new WriteExcelData(tpRow.get(), 3, tabPage.plLabel));
                        tpDataList.add(new WriteExcelData(tpRow.get(), 4, tabPage.plName));
                        tpDataList.add(new WriteExcelData(tpRow.get(), 5, tabPage.plContextOId));
                        tpDataList.add(new WriteExcelData(tpRow.get(), 6, Short.valueOf(tabPage.plAreaType)));
                        tpDataList.add(new WriteExcelData(tpRow.get(), 7, Short.valueOf(tabPage.plIsOpen)));
                        tpDataList.add(new WriteExcelData(tpRow.get(), 8, tabPage.plOpenExpression));
                        tpDataList.add(new WriteExcelData(tpRow.get(), 9, tabPage.plUIParser));
                        tpDataList.add(new WriteExcelData(tpRow.get(), 10, tabPage.plExtAttr));
                        tpDataList.add(new WriteExcelData(tpRow.get(), 11, tabPage.plDesc));
                        tpDataList.add(new WriteExcelData(tpRow.get(), 12, tabPage.plLicensOrs));
                        tpRow.getAndIncrement();

                        // 页面定义表（plpagedefination）
                        try {
                            // Definitions are exported for each chosen tab page. Column 1 holds
                            // the tab page's old oid as the link back to it.
                            PLPageDefination[] plPageDefinations = platformClientUtil.getUIService().getPLPageDefinationsByPageContextOId(tabPage.plOId);
                            if (Func.isNotEmpty(plPageDefinations)) {
                                Arrays.stream(plPageDefinations).forEach(plPageDefination -> {
                                    pdDataList.add(new WriteExcelData(pdRow.get(), 0, plPageDefination.plOId));
                                    pdDataList.add(new WriteExcelData(pdRow.get(), 1, plPageDefination.plTabPageOId));
                                    pdDataList.add(new WriteExcelData(pdRow.get(), 2, Short.valueOf(plPageDefination.plType)));
                                    pdDataList.add(new WriteExcelData(pdRow.get(), 3, plPageDefination.name));
                                    pdDataList.add(new WriteExcelData(pdRow.get(), 4, plPageDefination.desc));
                                    pdDataList.add(new WriteExcelData(pdRow.get(), 5, Short.valueOf(plPageDefination.seq)));
                                    pdDataList.add(new WriteExcelData(pdRow.get(), 6, plPageDefination.plDefination));
                                    pdRow.getAndIncrement();

                                    // 按钮定义表（pltabbutton）
                                    try {
                                        // Buttons are read by definition oid. Column 1 holds that
                                        // oid and column 8 the parent button's old oid, and the
                                        // import maps both to new oids.
                                        PLTabButton[] tabButtons = platformClientUtil.getUIService().getPLTabButtonsByTableOId(plPageDefination.plOId);
                                        for (PLTabButton tabButton : tabButtons) {
                                            tbDataList.add(new WriteExcelData(tbRow.get(), 0, tabButton.plOId));
                                            tbDataList.add(new WriteExcelData(tbRow.get(), 1, tabButton.plTableOId));
                                            tbDataList.add(new WriteExcelData(tbRow.get(), 2, tabButton.plPageOId));
                                            // The import finds the action by its code.
                                            tbDataList.add(new WriteExcelData(tbRow.get(), 3, Func.isBlank(tabButton.plActionOId) ? "" : platformClientUtil.getUIService().getPLActionById(tabButton.plActionOId).plCode));
                                            tbDataList.add(new WriteExcelData(tbRow.get(), 4, tabButton.plLabel));
                                            tbDataList.add(new WriteExcelData(tbRow.get(), 5, tabButton.plAreaType));
                                            tbDataList.add(new WriteExcelData(tbRow.get(), 6, tabButton.plDesc));
                                            tbDataList.add(new WriteExcelData(tbRow.get(), 7, Short.valueOf(tabButton.plSeq)));
                                            tbDataList.add(new WriteExcelData(tbRow.get(), 8, tabButton.plParentOid));
                                            tbDataList.add(new WriteExcelData(tbRow.get(), 9, tabButton.displayMode));
                                            tbDataList.add(new WriteExcelData(tbRow.get(), 10, tabButton.iconPath));
                                            tbDataList.add(new WriteExcelData(tbRow.get(), 11, tabButton.authorization));
                                            tbDataList.add(new WriteExcelData(tbRow.get(), 12, tabButton.show));
                                            tbRow.getAndIncrement();

                                            // 命令参数表（plcommondparam）
                                            PLCommandParameter[] parameters = platformClientUtil.getUIService().getPLCommandParametersByCommandOId(tabButton.plOId);
                                            // Parameter rows keep the owning button's old oid in
                                            // column 1. The import matches it against column 0 of
                                            // the button row.
                                            if (Func.isNotEmpty(parameters)) {
                                                Arrays.stream(parameters).forEach(param -> {
                                                    cpDataList.add(new WriteExcelData(cpRow.get(), 0, param.plOId));
                                                    cpDataList.add(new WriteExcelData(cpRow.get(), 1, param.plCommandOId));
                                                    cpDataList.add(new WriteExcelData(cpRow.get(), 2, param.plKey));
                                                    cpDataList.add(new WriteExcelData(cpRow.get(), 3, param.plValue));
                                                    cpRow.getAndIncrement();
                                                });
                                            }
                                        }
                                    } catch (PLException e3) {
                                        e3.printStackTrace();
                                        throw new VciBaseException(VciBaseUtil.getExceptionMessage(e3));
                                    }
                                });
                            }
                        } catch (PLException e2) {
                            e2.printStackTrace();
                            throw new VciBaseException(VciBaseUtil.getExceptionMessage(e2));
                        }
                    });
                }
            } catch (PLException e1) {
                e1.printStackTrace();
                throw new VciBaseException(VciBaseUtil.getExceptionMessage(e1));
            }
        });

        // The order of the sheets matters, not their names: the import takes the sheets by
        // position 0 to 4 and does not read their names.
        WriteExcelOption excelOption = new WriteExcelOption();
        excelOption.addSheetDataList("PlpageLayoutDefnation", pldDataList);
        excelOption.addSheetDataList("Pltabpage", tpDataList);
        excelOption.addSheetDataList("Plpagedefination", pdDataList);
        excelOption.addSheetDataList("Pltabbutton", tbDataList);
        excelOption.addSheetDataList("PlcommondParam", cpDataList);
        //生成文件
        ExcelUtil.writeDataToFile(excelPath, excelOption);

        // The caller receives the path of the written temp file.
        return excelPath;
    }

    /**
     * Imports UI contexts for the business type selectBtm, either from the sheets written by
     * expUIContextData or from the Redis cache when isCovered is true. Rows are linked through the
     * old oids in their parent columns. Each row gets a new oid, or the existing oid when a layout
     * code, tab page code or definition name already exists. Everything is checked and assembled
     * in memory first. Only then are old buttons of imported definitions deleted and all records
     * saved, children first.
     */
    @Override
	public BaseResult impUIContextData(File file, boolean isCovered,String selectBtm) {
		// With isCovered the file is not read, because the sheets come from the cache filled by
		// the earlier call.
		if(!isCovered) {
			VciBaseUtil.alertNotNull(file, "excel文件");
			if(!file.exists()) {
				throw new VciBaseException("导入的excel文件不存在,{0}", new String[]{file.getPath()});
			}
		}
    	try {
    		List<SheetDataSet> sheetDataSets = null;
           SessionInfo sessionInfo = WebThreadLocalUtil.getCurrentUserSessionInfoInThread();
            if(isCovered){
                // The key is the prefix plus the user id, so only the most recent clashing import
                // of each user can be confirmed.
                sheetDataSets = redisService.getCacheList("importUIKey:"+sessionInfo.getUserId());
                if(Func.isEmpty(sheetDataSets)){
                    throw new VciBaseException("从缓存中未获取到导入的数据，请刷新后重试！！");
                }
            }else {
                ReadExcelOption readExcelOption = new ReadExcelOption();
                readExcelOption.setReadAllSheet(true);
                // All sheets are read in workbook order and taken below by index 0 to 4. A
                // workbook with fewer than five sheets fails with IndexOutOfBoundsException.
                sheetDataSets = ExcelUtil.readDataObjectFromExcel(file, SheetDataSet.class, readExcelOption);
            }

            PLUILayout[] plpagelayoutdefinations =null;
    		SheetDataSet plpagelayoutdefnationsheet = sheetDataSets.get(0);
    		SheetDataSet pltabpagesheet = sheetDataSets.get(1);
    		SheetDataSet plpagedefinationsheet = sheetDataSets.get(2);
    		SheetDataSet pltabbuttonsheet = sheetDataSets.get(3);
    		SheetDataSet plcommondparamsheet = sheetDataSets.get(4);
    		// Each map holds the child list of one parent object. The save loop reads them back
    		// with the same instances that were put in, and does so before changing any of their
    		// fields.
    		Map<PLUILayout,List<PLTabPage>> pdMap = new HashMap<PLUILayout, List<PLTabPage>>();
    		Map<PLTabPage,List<PLPageDefination>> tdMap = new HashMap<PLTabPage, List<PLPageDefination>>();
    		Map<PLPageDefination,List<PLTabButton>> dbMap = new HashMap<PLPageDefination, List<PLTabButton>>();
    		Map<PLTabButton, List<PLCommandParameter>> bcMap = new HashMap<PLTabButton, List<PLCommandParameter>>();
    		List<PLUILayout> plpagelayoutdefinationList = new ArrayList<PLUILayout>();
    		List<PLTabPage> pltabpagelist = new ArrayList<PLTabPage>();
    		List<PLPageDefination> plpagedefinationlist = new ArrayList<PLPageDefination>();
    		List<PLTabButton> pltabbuttonlist = new ArrayList<PLTabButton>();
    		List<PLCommandParameter> plcommandparameterlist = new ArrayList<PLCommandParameter>();
            // Unknown action codes are collected here, each once, and reported together after all
            // rows are read.
            StringBuffer plActionIDNulls = new StringBuffer();
            // count and preOID record that the current layout matched an existing one, and that
            // layout's oid. preCount and doublePreOID do the same for the current tab page. The
            // child rows use them to keep existing oids.
            int count = 0;
            int preCount =0;
            String preOID = "";
            String doublePreOID = "";
            // These hold the current parent row's temporary id from column 0. A child row is kept
            // only when its parent column equals that id.
            String plpageLayoutDefinationId = "";
            String plPageContextOId = "";
            String plCommandOId = "";
            String plTableOId = "";
            // All actions are loaded once, so each button's action code is resolved without
            // another platform call.
            PLAction[] allPLAction = platformClientUtil.getUIService().getAllPLAction();
            Map<String, String> relation = null;
    		//获取页面布局对象
            List<SheetRowData> rowData = plpagelayoutdefnationsheet.getRowData();
            // Every nested loop below scans its whole sheet again for each parent row. It keeps
            // only rows whose parent column matches, and continue skips the others.
            for (int i = 0; i<rowData.size();i++) {
            	// The tab page list and the match state are reset for each layout row, so nothing
            	// carries over from the previous layout.
            	pltabpagelist = new ArrayList<PLTabPage>();
            	count = 0;
            	preOID = "";
	        	PLUILayout p = new PLUILayout();
	        	Map<Integer, String> dataMap = rowData.get(i).getData();
	        	// An empty row ends the sheet: break stops reading, so rows after a blank one are
	        	// ignored. The inner loops treat their sheets the same way.
	        	if(Func.isEmpty(dataMap)) {
	        		break;
	        	}
	        	//查询已存在的上下文
	        	plpagelayoutdefinations = platformClientUtil.getUIService().getPLUILayoutsByRelatedType(selectBtm);
				// The existing layouts, re-read just above for every row, are compared with this
				// row. A new oid is assumed until a code match replaces it.
				p.plOId = ObjectUtility.getNewObjectID36();
        		p.plCode = dataMap.get(1);//编号
        		p.plName = dataMap.get(2);//名称
        		//判断上下文是否重复
        		for(PLUILayout pd : plpagelayoutdefinations){
            		// A layout with the same name stops the first call after caching the sheets.
            		// With isCovered true the name clash is passed over, and the code check below
            		// decides whether the existing layout is reused.
            		if(pd.plName.equals(p.plName)){
            			if(!isCovered){
                            // On a name clash the parsed sheets are cached per user for 5 minutes,
                            // in place of an earlier clash's, so the confirming call with isCovered
                            // true can rerun the import of this file from the cache without it.
                            redisService.deleteObject("importUIKey:"+sessionInfo.getUserId());
                            redisService.setCacheList("importUIKey:"+sessionInfo.getUserId(),sheetDataSets);
                            redisService.expire("importUIKey:"+sessionInfo.getUserId(), 5, TimeUnit.MINUTES);
            				throw new VciBaseException(pd.plName+"名称已经存在,是否覆盖?");
            			}
            		}
            		// A matching code means update: the existing oid replaces the new one, and
            		// count lets tab pages look up this layout's existing pages. For example,
            		// importing code C1 when C1 already exists keeps C1's oid.
            		if(pd.plCode.equals(p.plCode)){
            			count =1;
            			preOID = pd.plOId;
            			//更新id为之前的id
            			p.plOId = pd.plOId;
            		}
        		}
        		plpageLayoutDefinationId = dataMap.get(0);//临时id，对应PLTabPage里面的plContextOId属性
        		String name = dataMap.get(3);//定义类型
        		p.plRelatedType = dataMap.get(3);
        		// Short.parseShort throws NumberFormatException on an empty or non-numeric cell.
        		// The catch at the end handles only PLException, so that error reaches the caller.
        		p.plIsShowForm = Short.parseShort(dataMap.get(4));
        		p.plIsShowNavigator = Short.parseShort(dataMap.get(5));
        		p.plIsShowTab = Short.parseShort(dataMap.get(6));
	        	// This check comes after the clash scan, so a name clash can be reported first. In
	        	// either case nothing has been written to the platform yet.
	        	if(!selectBtm.equals(name)){
	        		throw new VciBaseException("请选择要导入的类型节点名称！");
	        	}
	        	// The layout is added before its tab pages are read. pdMap gets its tab page list
	        	// at the end of this row.
	        	plpagelayoutdefinationList.add(p);
	        	/**页面布局对应区域类型*/
	    		List<SheetRowData> tabPageRowData = pltabpagesheet.getRowData();
	    		if(Func.isNotEmpty(tabPageRowData)){
	    			// Every tab page row is considered for this layout. Rows that belong to other
	    			// layouts are dropped by the continue below.
	    			for (int j = 0; j<tabPageRowData.size();j++) {
	    				plpagedefinationlist = new ArrayList<PLPageDefination>();
	    				preCount = 0;
	    				doublePreOID = "";
	    				PLTabPage pt = new PLTabPage();
	    				Map<Integer, String> tabPageDataMap = tabPageRowData.get(j).getData();
	    	    		if(Func.isEmpty(tabPageDataMap)) {
	    	        		break;
	    	        	}
	    	    		pt.plOId = ObjectUtility.getNewObjectID36();
	    	    		pt.plCode = tabPageDataMap.get(2);//编号
	    	    		pt.plName = tabPageDataMap.get(4);//区域类型名
	    	    		// Only for a reused layout: a tab page with the same code takes over the
	    	    		// existing page's oid, and its definitions can then be matched by name.
	    	    		if(count ==1){
	    	    			PLTabPage[] PLTabPages = platformClientUtil.getUIService().getPLTabPagesByPageDefinationOId(preOID);
	    	    			for(PLTabPage pl : PLTabPages){
	    	    				if(pl.plCode.equals(pt.plCode)){
	    	    					//更新之后区域类型的id跟系统一致
	    	    					pt.plOId = pl.plOId;
	    	    					preCount =1;
	    	    					doublePreOID = pl.plOId;
	    	    				}
	    	    			}
	    	    		}
	    	    		// Column 1 holds the seq and must be numeric, like the other Short
	    	    		// columns.
	    	    		pt.plSeq = Short.parseShort(tabPageDataMap.get(1));//序号
	    	    		pt.plLabel = tabPageDataMap.get(3);//标题
	    	    		pt.plContextOId = tabPageDataMap.get(5);//上下文
	    	    		pt.plAreaType = Short.parseShort(tabPageDataMap.get(6));//区域类型
	    	    		pt.plIsOpen = Short.parseShort(tabPageDataMap.get(7));//显示方式
	    	    		pt.plOpenExpression = tabPageDataMap.get(8);//自定义显示方式表达式
	    	    		pt.plUIParser = tabPageDataMap.get(9);//自定义解析类名
	    	    		pt.plExtAttr = tabPageDataMap.get(10);//扩展属性数据
	    	    		pt.plDesc = tabPageDataMap.get(11);//备注
	    	    		pt.plLicensOrs = tabPageDataMap.get(12);
	    	    		plPageContextOId = tabPageDataMap.get(0);//临时id，对应PLPageDefination里面的plTabPageOId属性
	    	    		// Column 5 must equal column 0 of the layout row. The page is then
	    	    		// re-pointed at the layout's new or reused oid.
	    	    		if(pt.plContextOId.equals(plpageLayoutDefinationId)){
	    	    			pt.plContextOId = p.plOId;
	    	    			pltabpagelist.add(pt);
	    	    		}else{
	    	    			continue;
	    	    		}
	    	    		/**插入区域类型对应的定义sheetDataSet  PLPageDefination、PLTabButton、PLCommandParameter subDatasets*/
	    	    		List<SheetRowData> pagedefinationRowData = plpagedefinationsheet.getRowData();
			    		if(Func.isNotEmpty(pagedefinationRowData)){
			    			for (int k = 0; k<pagedefinationRowData.size();k++) {
			    				pltabbuttonlist = new ArrayList<PLTabButton>();
			    				PLPageDefination plpagedefination = new PLPageDefination();
			    				Map<Integer, String> pagedefinationDataMap = pagedefinationRowData.get(k).getData();
			    	    		if(Func.isEmpty(pagedefinationDataMap)) {
			    	        		break;
			    	        	}
			    	    		plpagedefination.plOId = ObjectUtility.getNewObjectID36();
			    	    		plpagedefination.name = pagedefinationDataMap.get(3);//名称
			    	    		// Only under a reused tab page: a definition with the same name
			    	    		// keeps the existing oid. The button cleanup before saving then
			    	    		// targets that oid.
			    	    		if(preCount ==1){
			    	    			PLPageDefination[] PLPageDefinations = platformClientUtil.getUIService().getPLPageDefinationsByPageContextOId(doublePreOID);
			    	    			for(PLPageDefination plp :PLPageDefinations){
			    	    				if(plp.name.equals(plpagedefination.name)){
			    	    					plpagedefination.plOId = plp.plOId;
			    	    				}
			    	    			}
			    	    		}
			    	    		plpagedefination.plDefination = pagedefinationDataMap.get(6);//定义内容
			    	    		plpagedefination.seq = Short.parseShort(pagedefinationDataMap.get(5));//序号
			    	    		// Column 1 is the tab page's temporary id. It is replaced by the
			    	    		// page's oid when it matches.
			    	    		plpagedefination.plTabPageOId = pagedefinationDataMap.get(1);//临时区域类型ID
			    	    		plpagedefination.desc = pagedefinationDataMap.get(4);//描述
			    	    		plpagedefination.plType = Short.parseShort(pagedefinationDataMap.get(2));//plType
			    	    		// plTableOId keeps column 0 of this definition row, so the button
			    	    		// rows can be matched to it.
			    	    		plTableOId = pagedefinationDataMap.get(0);//临时区域类型ID
			    	    		// Definition rows link to a tab page through column 1 matching the
			    	    		// tab page's temporary id in column 0.
			    	    		if(plpagedefination.plTabPageOId.equals(plPageContextOId)){
			    	    			plpagedefination.plTabPageOId = pt.plOId;
			    	    			plpagedefinationlist.add(plpagedefination);
			    				}else{
			    					continue;
			    				}
			    	    		// A new map is built for each definition. The first pass fills it
			    	    		// and the second reads it, so parent links resolve within the
			    	    		// button sheet.
			    	    		relation = new HashMap<String, String>();
			    	    		/**用于插入区域类型对应的定义下面的按钮sheetDataSet PLTabButton、PLCommandParameterr*/
			    	    		List<SheetRowData> tabbuttonRowData = pltabbuttonsheet.getRowData();
					    		if(Func.isNotEmpty(tabbuttonRowData)){
					    			// First pass over every button row maps each temporary id in
					    			// column 0 to a fresh oid, so a parent reference in column 8
					    			// resolves even when the parent row comes later in the sheet.
					    			for (int a = 0; a<tabbuttonRowData.size();a++) {
					    				Map<Integer, String> tabbuttonDataMap = tabbuttonRowData.get(a).getData();
					    				if(Func.isNotEmpty(tabbuttonDataMap)){
					    					plCommandOId = tabbuttonDataMap.get(0);//临时按钮oid
					    					String newOId = ObjectUtility.getNewObjectID36();
					    					relation.put(plCommandOId,newOId);
					    				}
					    			}
					    			// Second pass: build each button, keep it for this definition
					    			// only when its column 1 matches, and collect its parameters.
					    			for (int a = 0; a<tabbuttonRowData.size();a++) {
					    				plcommandparameterlist = new ArrayList<PLCommandParameter>();
					    				PLTabButton plTabButton = new PLTabButton();
					    				Map<Integer, String> tabbuttonDataMap = tabbuttonRowData.get(a).getData();
					    				if(Func.isEmpty(tabbuttonDataMap)) {
					    	        		break;
					    	        	}
					    				// This oid is replaced from relation a few lines below, so
					    				// each button ends up with the oid chosen for its
					    				// temporary id in the first pass.
					    				plTabButton.plOId = ObjectUtility.getNewObjectID36();
					    				plTabButton.plLabel = tabbuttonDataMap.get(4);//按钮名称
					    				plTabButton.plAreaType = tabbuttonDataMap.get(5);//区域类型
					    				plTabButton.plTableOId = tabbuttonDataMap.get(1);//临时区域类型ID
					    				plTabButton.plSeq = Short.parseShort(tabbuttonDataMap.get(7));//序号
					    				String plActionId = "";
					    				// Action codes are compared after trimming, and the first
					    				// action with the same code supplies the oid. A blank code
					    				// leaves the action oid empty.
					    				for(PLAction action : allPLAction){
											if(tabbuttonDataMap.get(3)!=null&&!"".equals(tabbuttonDataMap.get(3))&&tabbuttonDataMap.get(3).trim().equals(action.plCode.trim())){
												plActionId = action.plOId;
												break;
											}
					    				}
					    				// A blank code is never reported, because any text
					    				// contains the empty string. Such a button is imported
					    				// with an empty action oid.
					    				if((plActionId==null||"".equals(plActionId))&&!plActionIDNulls.toString().contains(tabbuttonDataMap.get(3))){
					    					plActionIDNulls.append("\n\tAction编号:"+tabbuttonDataMap.get(3));
					    				}
					    				plTabButton.plActionOId = plActionId;//行为id
					    				plTabButton.plAreaType = tabbuttonDataMap.get(5);//区域类型
					    				plTabButton.plDesc = tabbuttonDataMap.get(6);//描述
					    				String parentOid = tabbuttonDataMap.get(8);//父节点
					    				plCommandOId = tabbuttonDataMap.get(0);//临时按钮oid
					    				plTabButton.displayMode = tabbuttonDataMap.get(9);//显示模式
					    				plTabButton.iconPath = tabbuttonDataMap.get(10);//图标路径
					    				plTabButton.authorization = tabbuttonDataMap.get(11);//权限
					    				plTabButton.show = tabbuttonDataMap.get(12);
					    				plTabButton.plOId = relation.get(plCommandOId);
										//没有父节点的话新id[之前的新id对应之前的临时id]  有父节点的话之前的临时父id对应新父id
										if(parentOid != null && parentOid.length()>0){
											// A parent id missing from relation becomes an empty
											// parent, which makes the button top-level.
											plTabButton.plParentOid = relation.get(parentOid) ==null ? "" : relation.get(parentOid);
										}
					    				// A button row is kept for this definition only when its
					    				// column 1 equals the definition row's column 0.
					    				if(plTabButton.plTableOId.equals(plTableOId)){
					    					plTabButton.plTableOId = plpagedefination.plOId;
					    					pltabbuttonlist.add(plTabButton);
					    				}else{
					    					continue;
					    				}
					    				/**用于插入区域类型对应的定义下面按钮对应的命令sheetDataSet  PLCommandParameterr subDatasets*/
							    		List<SheetRowData> commondparamsRowData = plcommondparamsheet.getRowData();
							    		if(Func.isNotEmpty(commondparamsRowData)){
							    			// Parameters are scanned once per kept button. The
							    			// check below keeps only those owned by this button's
							    			// temporary id.
							    			for (int b = 0; b<commondparamsRowData.size();b++) {
							    				PLCommandParameter plCommandParameter = new PLCommandParameter();
							    				Map<Integer, String> commandParameterDataMap = commondparamsRowData.get(b).getData();
							    				if(Func.isEmpty(commandParameterDataMap)) {
							    	        		break;
							    	        	}
							    				plCommandParameter.plOId = ObjectUtility.getNewObjectID36();
							    				plCommandParameter.plCommandOId = commandParameterDataMap.get(1);//命令oid
							    	    		plCommandParameter.plKey = commandParameterDataMap.get(2);//参数key
							    	    		plCommandParameter.plValue = commandParameterDataMap.get(3);//参数值
							    	    		// Parameters attach to this button when their column
							    	    		// 1 equals the button's column 0. They are then
							    	    		// pointed at the button's new oid.
							    	    		if(plCommandParameter.plCommandOId.equals(plCommandOId)){
									    			plCommandParameter.plCommandOId = plTabButton.plOId;
									    			plcommandparameterlist.add(plCommandParameter);
							    				}else{
							    					continue;
							    				}
							    			}
							    		}
							    		// Every kept button gets an entry, even one with no
							    		// parameters, so the save loop always finds a list.
							    		bcMap.put(plTabButton, plcommandparameterlist);
					    			}
					    		}
					    		// Only definitions kept for the current tab page reach this point,
					    		// and each one gets its button list.
					    		dbMap.put(plpagedefination,pltabbuttonlist);
			    			}
			    		}
			    		tdMap.put(pt, plpagedefinationlist);
	    			}
	    		}
	    		// Each kept layout gets its tab page list, which may be empty.
	    		pdMap.put(p,pltabpagelist);
	    	}
    		// Missing actions stop the import here, before any platform write. Each missing code
    		// is listed on its own line.
    		if(plActionIDNulls.length() > 0){
    			throw new VciBaseException(plActionIDNulls.toString()+ "不存在！");
    		}
    		// Buttons already stored under each imported definition oid are deleted first. For a
    		// reused definition this removes the old buttons, so only the imported ones remain. A
    		// new oid finds none.
    		if(tdMap.size() >0){
    			for(List<PLPageDefination> list : tdMap.values()){
    				for(PLPageDefination ppd : list){
    					if(ppd.plOId != null && ppd.plOId.length() >0){
    						PLTabButton[] buttons = platformClientUtil.getUIService().getPLTabButtonsByTableOId(ppd.plOId);
    						if(buttons != null && buttons.length >0){
    							for(PLTabButton ptb : buttons){
    								platformClientUtil.getUIService().deletePLTabButtonByID(ptb.plOId);
    							}
    						}
    					}
    				}
    			}
    		}
    		// Saves go children first: parameters, buttons, definitions, tab pages, layout. Each
    		// list is read straight from the maps, where every entry kept above has one (empty when
    		// its sheet has no rows).
    		for(PLUILayout plPageLayoutDefination :plpagelayoutdefinationList){
    			List<PLTabPage> pltabpagelists = pdMap.get(plPageLayoutDefination);
    			for(PLTabPage pltabpage :pltabpagelists){
    				List<PLPageDefination> plpagedefinationlists = tdMap.get(pltabpage);
    				for(PLPageDefination plpagedefination : plpagedefinationlists){
    					List<PLTabButton> pltabbuttons = dbMap.get(plpagedefination);
    					for(PLTabButton pltabbutton : pltabbuttons){
    						List<PLCommandParameter> plcommandParams = bcMap.get(pltabbutton);
    						for(PLCommandParameter plcommandparameter : plcommandParams){
    							// Parameters, buttons, tab pages and layouts are stamped with the
    							// current user as creator and modifier just before saving.
    							plcommandparameter.plCreateUser  = sessionInfo.getUserId();
    							plcommandparameter.plModifyUser = sessionInfo.getUserId();
    							platformClientUtil.getUIService().savePLCommandParameter(plcommandparameter);
    						}
    						pltabbutton.plCreateUser  = sessionInfo.getUserId();
    						pltabbutton.plModifyUser = sessionInfo.getUserId();
    						platformClientUtil.getUIService().savePLTabButton(pltabbutton);
    					}
    					// A definition is saved after all of its buttons.
    					platformClientUtil.getUIService().savePLPageDefination(plpagedefination);
    				}
    				pltabpage.plCreateUser  = sessionInfo.getUserId();
    				pltabpage.plModifyUser = sessionInfo.getUserId();
					platformClientUtil.getUIService().savePLTabPage(pltabpage);
    			}
    			plPageLayoutDefination.plCreateUser  = sessionInfo.getUserId();
    			plPageLayoutDefination.plModifyUser = sessionInfo.getUserId();
    			platformClientUtil.getUIService().savePLUILayout(plPageLayoutDefination);
    		}
    		return BaseResult.success("UI上下文导入成功！");
        } catch (PLException e) {
            e.printStackTrace();
            return BaseResult.fail("UI上下文导入失败,原因："+VciBaseUtil.getExceptionMessage(e));
        }
	}

    /**
     * Lists the tab pages of one layout and area type, sorted by plSeq ascending. The total is the
     * number of pages returned, so there is no paging.
     */
    @Override
    public DataGrid getTabByContextIdAndType(String contextId, int areaType) throws PLException {
        VciBaseUtil.alertNotNull(contextId, "上下文主键", areaType, "区域类型");
        PLTabPage[] plTabPages = platformClientUtil.getUIService().getTabPagesByContextIdAndType(contextId, (short) areaType);
        // plSeq values are shorts, so their difference always fits an int and the comparator
        // cannot overflow.
        List<PLTabPage> tabPageList = Arrays.stream(plTabPages).sorted((o1, o2) -> Math.toIntExact(o1.plSeq - o2.plSeq)).collect(Collectors.toList());
        DataGrid dataGrid = new DataGrid();
        dataGrid.setTotal(plTabPages.length);
        dataGrid.setData(tabPageList);
        return dataGrid;
    }

    /**
     * Adds a tab page with the current user as creator and modifier and a fresh oid. The oid is
     * set before checkEdit, so its self-exclusion cannot match an existing page, and every page of
     * the same layout and area is compared.
     */
    @Override
    public boolean addTabData(PLTabPage plTabPage) throws PLException {
        VciBaseUtil.alertNotNull(plTabPage, "添加区域数据");
        SessionInfo sessionInfo = WebThreadLocalUtil.getCurrentUserSessionInfoInThread();
        plTabPage.plCreateUser = sessionInfo.getUserId();
        plTabPage.plModifyUser = sessionInfo.getUserId();
        plTabPage.plOId = ObjectUtility.getNewObjectID36();
        checkEdit(plTabPage);
        return platformClientUtil.getUIService().savePLTabPage(plTabPage);
    }

    /**
     * Keeps the caller's oid, so checkEdit skips this page when it looks for the same seq, name or
     * code among the pages of the same layout and area type.
     */
    @Override
    public boolean updateTabData(PLTabPage plTabPage) throws PLException {
        VciBaseUtil.alertNotNull(plTabPage, "添加区域数据");
        SessionInfo sessionInfo = WebThreadLocalUtil.getCurrentUserSessionInfoInThread();
        plTabPage.plModifyUser = sessionInfo.getUserId();
        checkEdit(plTabPage);
        return platformClientUtil.getUIService().updatePLTabPage(plTabPage);
    }

    /**
     * Deletes the given tab pages through the platform's cascade delete.
     */
    @Override
    public boolean deleteTabData(String[] oids) throws PLException {
        VciBaseUtil.alertNotNull(oids, "待删除的主键列表");
        return platformClientUtil.getUIService().deletePLTabPageByOidsForCascade(oids);
    }

    /**
     * Checks only the key:value syntax of the extension attribute through checkExtValIsOk. Empty
     * text is reported as correct.
     */
    @Override
    public BaseResult checkTabPageExtAttrIsOk(String extAttr) {
        boolean res = checkExtValIsOk(extAttr);
        return res ? BaseResult.success(true, "扩展属性数据格式正确！") : BaseResult.fail("扩展属性数据格式不正确！！");
    }

    /**
     * Returns the definitions of one tab page as VOs sorted by seq. A blank oid or no definitions
     * give an empty grid.
     */
    @Override
    public DataGrid getPLPageDefinations(String pageContextOId) throws PLException {
        DataGrid dataGrid = new DataGrid();
        if(Func.isBlank(pageContextOId)){
            return dataGrid;
        }
        PLPageDefination[] plPageDefinations = platformClientUtil.getUIService().getPLPageDefinationsByPageContextOId(pageContextOId);
        if(Func.isEmpty(plPageDefinations)){
            return dataGrid;
        }
        List<PLDefinationVO> plDefinationVOS = pageDefinations2PLDefinationVO(Arrays.asList(plPageDefinations));
        dataGrid.setTotal(plDefinationVOS.size());
        // seq was filled from the short field, so parseInt cannot fail and the sort is numeric: 10
        // comes after 9, which a text sort would not give.
        Collections.sort(plDefinationVOS, Comparator.comparingInt((PLDefinationVO vo) -> Integer.parseInt(vo.getSeq())));
        dataGrid.setData(plDefinationVOS);
        return dataGrid;
    }


    /**
     * 将PLPageDefination 转PLDefinationVO 列表 调此方法必须捕捉异常
     */
    private List<PLDefinationVO> pageDefinations2PLDefinationVO(List<PLPageDefination> plPageDefinations) {
        // Each item's stored definition text is parsed with UITools.getPLDefination and copied
        // onto a VO, and the record's own columns are then set over it. A failure on any item
        // aborts the whole conversion with VciBaseException.
        List<PLDefinationVO> plDefinationVOList = new ArrayList<>();
        plPageDefinations.stream().forEach(item -> {
            try {
                PLDefinationVO plDefinationVO = new PLDefinationVO();
                PLDefination plDefination = UITools.getPLDefination(item.plDefination);
                //将PLDefination转成PLDefinationVO
                BeanUtil.copy(plDefination, plDefinationVO);
                // Description, seq, tab page, id, name and type come from the stored record, not
                // from the parsed text.
                plDefinationVO.setDescription(item.desc);
                //plDefination里的属性为空 转为IDl模型里的值。
                plDefinationVO.setSeq(String.valueOf(item.seq));
                plDefinationVO.setTabPageOId(item.plTabPageOId);
                plDefinationVO.setId(item.plOId);
                plDefinationVO.setName(item.name);
                plDefinationVO.setType(item.plType);
                // The template type is the only value set here that comes from the parsed text.
                plDefinationVO.setTemplateType(String.valueOf(plDefination.getTemplateType()));
                plDefinationVOList.add(plDefinationVO);
            } catch (Throwable e) {
                e.printStackTrace();
                logger.error(e.getMessage());
                throw new VciBaseException("页面定义DO对象转VO对象时出现错误,原因：" + e.getMessage());
            }
        });
        return plDefinationVOList;
    }

    /**
     * Builds the stored record and the definition body from the VO. newPLDefinationIsOk then
     * refuses a duplicate name or seq in the same tab page. Next, the checker for templateType
     * validates the input and fills the body. A checker that returns false makes the method return
     * false without saving. Otherwise the body is serialized into the record and saved.
     */
    @Override
    public boolean addPageDefination(PLDefinationVO pdVO) throws Throwable {
        // Seq and name are required. getUiParser and getExtAttr are trimmed below without a null
        // check, so the caller must send them, even if empty.
        VciBaseUtil.alertNotNull(pdVO, "页面定义对象", pdVO.getSeq(), "编号", pdVO.getName(), "名称");

        PLDefination d = new PLDefination();
        PLPageDefination pd = new PLPageDefination();
        pd.plTabPageOId = pdVO.getTabPageOId();
        pd.plOId = ObjectUtility.getNewObjectID36();
        pd.name = pdVO.getName().trim();
        // Seq must parse as a short, for example "3". Text such as "3a" throws
        // NumberFormatException.
        pd.seq = Short.valueOf(pdVO.getSeq().trim());
        pd.desc = pdVO.getDescription();
        pd.plType = (short) pdVO.getType();

        d.setName(pdVO.getName().trim());
        d.setUiParser(pdVO.getUiParser().trim());
        d.setExtAttr(pdVO.getExtAttr().trim());
        d.setTemplateType(pdVO.getTemplateType());
        //校验页面定义输入
        this.newPLDefinationIsOk(pdVO, false);

        // Types 1 and 4 share the table checker. Each checker throws, returns false (and then
        // nothing is saved), or fills the definition. A template type not listed skips this step
        // and keeps the values set above.
        switch (pdVO.getTemplateType()) {
            case "1":
            case "4":
                //当模板类型为普通视图类型时
                TableComptCheckInput tci = new TableComptCheckInput(
                        pdVO.getSearchTarger(), pdVO.getShowType()
                        , pdVO.getLinkType(), pdVO.getTemplateId(), pdVO.getQueryTemplateName());
                if (!tci.checkInputIsOk()) {
                    return false;
                }
                d = tci.getNewPLDefination(d);
                break;
            case "2":
                //当模板类型为自定义类型时
                CustomComptCheckInput ccci = new CustomComptCheckInput(pdVO.getControlPath());
                if (!ccci.checkInputIsOk()) {
                    return false;
                }
                d = ccci.getNewPLDefination(d);
                break;
            case "3":
                //当模板类型为树形表类型时
                TreeTableComptCheckInput ttcci = new TreeTableComptCheckInput(pdVO.getSearchTarger(), pdVO.getShowType()
                        , pdVO.getLinkType(), pdVO.getTemplateId(), pdVO.getQueryTemplateName(), pdVO.getExpandCols(), pdVO.getExpandMode());
                if (!ttcci.checkInputIsOk()) {
                    return false;
                }
                d = ttcci.getNewPLDefination(d);
                break;
            case "5":
                //当模板类型为树类型时
                TreeComptCheckInput tcci =  new TreeComptCheckInput(
                        pdVO.getShowType(), pdVO.getLinkType(),
                        pdVO.getQueryTemplateName(),
                        pdVO.getRootContent(),
                        pdVO.getShowAbs(),
                        pdVO.getShowLinkAbs(),
                        pdVO.getSeparator(), pdVO.getExpandMode());
                if (!tcci.checkInputIsOk()) {
                    return false;
                }
                d = tcci.getNewPLDefination(d);
                break;
            case "6":
                //当模板类型为单据布局页时
                UILayoutComptCheckInput ulci = new UILayoutComptCheckInput(pdVO.getSearchTarger(), pdVO.getSubUIObjType(), pdVO.getSubUILayout(),
                        pdVO.getQueryTemplateName(), pdVO.getQryType());
                if (!ulci.checkInputIsOk()) {
                    return false;
                }
                d = ulci.getNewPLDefination(d);
                break;
        }
        // Navigator type and events are set after the checker, so the checker cannot change them.
        d.setNavigatorType(pdVO.getNavigatorType());
        d = this.setEventDataToPLDefination(d, pdVO);
        // The finished definition is serialized into the text column of the stored record.
        pd.plDefination = UITools.getPLDefinationText(d);

        return platformClientUtil.getUIService().savePLPageDefination(pd);
    }

    /**
     * Updates a definition in the same way as addPageDefination. The differences: the body starts
     * from the VO, both objects keep the VO id, and newPLDefinationIsOk leaves the edited
     * definition out of its duplicate search.
     */
    @Override
    public boolean updatePageDefination(PLDefinationVO pdVO) throws Throwable {
        VciBaseUtil.alertNotNull(pdVO, "页面定义对象", pdVO.getSeq(), "编号", pdVO.getName(), "名称");
        PLPageDefination pd = new PLPageDefination();
        PLDefination d = new PLDefination();

        // The body starts as a copy of the VO, as far as BeanUtil.copy carries the properties,
        // instead of the empty object used in addPageDefination.
        BeanUtil.copy(pdVO, d);
        pd.plOId = pdVO.getId();
        pd.plTabPageOId = pdVO.getTabPageOId();

        pd.name = pdVO.getName().trim();
        pd.seq = Short.valueOf(pdVO.getSeq().trim());
        pd.desc = pdVO.getDescription();
        pd.plType = (short) pdVO.getType();

        // The stored record and its body both keep the VO id.
        d.setId(pdVO.getId());
        d.setName(pdVO.getName().trim());
        d.setUiParser(pdVO.getUiParser().trim());
        d.setExtAttr(pdVO.getExtAttr().trim());
        d.setTemplateType(pdVO.getTemplateType());
        //校验页面定义输入
        this.newPLDefinationIsOk(pdVO, true);

        switch (pdVO.getTemplateType()) {
            case "1":
            case "4":
                //当模板类型为普通视图类型时
                TableComptCheckInput tci = new TableComptCheckInput(pdVO.getSearchTarger(), pdVO.getShowType()
                        , pdVO.getLinkType(), pdVO.getTemplateId(), pdVO.getQueryTemplateName());
                if (!tci.checkInputIsOk()) {
                    return false;
                }
                d = tci.getNewPLDefination(d);
                break;
            case "2":
                //当模板类型为自定义类型时
                CustomComptCheckInput ccci = new CustomComptCheckInput(pdVO.getControlPath());
                if (!ccci.checkInputIsOk()) {
                    return false;
                }
                d = ccci.getNewPLDefination(d);
                break;
            case "3":
                //当模板类型为树形表类型时
                TreeTableComptCheckInput ttcci = new TreeTableComptCheckInput(pdVO.getSearchTarger(), pdVO.getShowType()
                        , pdVO.getLinkType(), pdVO.getTemplateId(), pdVO.getQueryTemplateName(), pdVO.getExpandCols(), pdVO.getExpandMode());
                if (!ttcci.checkInputIsOk()) {
                    return false;
                }
                d = ttcci.getNewPLDefination(d);
                break;
            case "5":
                //当模板类型为树类型时
                TreeComptCheckInput tcci =  new TreeComptCheckInput(
                        pdVO.getShowType(), pdVO.getLinkType(),
                        pdVO.getQueryTemplateName(),
                        pdVO.getRootContent(),
                        pdVO.getShowAbs(),
                        pdVO.getShowLinkAbs(),
                        pdVO.getSeparator(), pdVO.getExpandMode());
                if (!tcci.checkInputIsOk()) {
                    return false;
                }
                d = tcci.getNewPLDefination(d);
                break;
            case "6":
                //当模板类型为单据布局页时
                UILayoutComptCheckInput ulci = new UILayoutComptCheckInput(pdVO.getSearchTarger(), pdVO.getSubUIObjType(), pdVO.getSubUILayout(),
                        pdVO.getQueryTemplateName(), pdVO.getQryType());
                if (!ulci.checkInputIsOk()) {
                    return false;
                }
                d = ulci.getNewPLDefination(d);
                break;
        }

        //设置事件定义

        d.setNavigatorType(pdVO.getNavigatorType());
        // Events are rewritten from the VO on each update, so a VO with no events clears them.
        d = this.setEventDataToPLDefination(d, pdVO);
        pd.plDefination = UITools.getPLDefinationText(d);

        return platformClientUtil.getUIService().updatePLPageDefination(pd);
    }

    @Override
    public boolean delPageDefination(String[] oids) throws PLException {
        VciBaseUtil.alertNotNull(oids, "删除的页面定义主键");

        // The platform's cascade delete decides which buttons and parameters go with the
        // definitions.
        boolean res = platformClientUtil.getUIService().deletePLPageDefinationByOidsForCascade(oids);

        return res;

    }

    /**
     * 获取页签区域的按钮配置信息
     */

    @Override
    public List<PLTabButtonVO> getTabButtons(String pageDefinationOid) {
        // Loads all buttons of a page definition, converts them, and returns only the top-level
        // ones, each with its descendants attached. A conversion or lookup failure is wrapped as
        // VciBaseException.
        VciBaseUtil.alertNotNull(pageDefinationOid, "页面定义主键");
        List<PLTabButton> buttonList = new ArrayList<>();
        try {
            PLTabButton[] plTabButtons = platformClientUtil.getUIService().getPLTabButtonsByTableOId(pageDefinationOid);
            buttonList = Arrays.asList(plTabButtons);
            List<PLTabButtonVO> plTabButtonVOList = tabButton2TabButtonVOS(buttonList);
            List<PLTabButtonVO> returnButtonVOList = new ArrayList<>();
            PLTabButtonVO plTabButtonVO = new PLTabButtonVO();
            for (int i = 0; i < plTabButtonVOList.size(); i++) {
                plTabButtonVO = plTabButtonVOList.get(i);
                // Only an exactly empty parent oid counts as top-level. plTabButtonVO2Children
                // finds the children from the full list.
                if (plTabButtonVO.getParentOid().equals("")) {
                    plTabButtonVO.setChildren(plTabButtonVO2Children(plTabButtonVOList, plTabButtonVO.getOId()));
                    returnButtonVOList.add(plTabButtonVO);
                }
            }
            return returnButtonVOList;
        } catch (Exception e) {
            e.printStackTrace();
            throw new VciBaseException("加载页签区域按钮配置信息异常：" + e.getMessage());
        }

    }

    /**
     * 页签按钮数据转换
     *
     * @param listDO
     */
    private List<PLTabButtonVO> tabButton2TabButtonVOS(List<PLTabButton> listDO) {
        // A null or empty list gives an empty result. A failure on one button aborts the whole
        // conversion.
        List<PLTabButtonVO> plTabButtonVOList = new ArrayList<>();
        if (Func.isEmpty(listDO)) {
            return plTabButtonVOList;
        }
        listDO.stream().forEach(item -> {
            try {
                PLTabButtonVO plTabButtonVO = tabButton2TabButtonVO(item);
                plTabButtonVOList.add(plTabButtonVO);
            } catch (PLException e) {
                e.printStackTrace();
                String errorLog = "按钮配置DO TO VO时出现错误，原因：" + VciBaseUtil.getExceptionMessage(e);
                logger.error(errorLog);
                throw new VciBaseException(errorLog);
            }
        });
        return plTabButtonVOList;
    }

    /**
     * 页签按钮数据转换
     *
     * @param tabButtonDO
     */
    private PLTabButtonVO tabButton2TabButtonVO(PLTabButton tabButtonDO) throws PLException {
        // Copies the record fields and adds two lookups: the button's parameters as an ordered
        // map, and the action's name when an action oid is set.
        PLTabButtonVO plTabButtonVO = new PLTabButtonVO();
        if (Func.isEmpty(tabButtonDO) && Func.isBlank(tabButtonDO.plOId)) {
            return plTabButtonVO;
        }
        plTabButtonVO.setOId(tabButtonDO.plOId);
        plTabButtonVO.setTableOId(tabButtonDO.plTableOId);
        plTabButtonVO.setActionOId(tabButtonDO.plActionOId);
        plTabButtonVO.setLabel(tabButtonDO.plLabel);
        plTabButtonVO.setAreaType(tabButtonDO.plAreaType);
        plTabButtonVO.setDesc(tabButtonDO.plDesc);
        plTabButtonVO.setSeq(tabButtonDO.plSeq);
        plTabButtonVO.setCreateUser(tabButtonDO.plCreateUser);
        plTabButtonVO.setCreateTime(tabButtonDO.plCreateTime);
        plTabButtonVO.setModifyUser(tabButtonDO.plModifyUser);
        plTabButtonVO.setModifyTime(tabButtonDO.plModifyTime);
        plTabButtonVO.setLicensOrs(tabButtonDO.plLicensOrs);
        plTabButtonVO.setParentOid(tabButtonDO.plParentOid);
        plTabButtonVO.setDisplayMode(tabButtonDO.displayMode);
        plTabButtonVO.setIconPath(tabButtonDO.iconPath);
        plTabButtonVO.setAuthorization(tabButtonDO.authorization);
        plTabButtonVO.setShow(tabButtonDO.show);
        PLCommandParameter[] parameters = platformClientUtil.getUIService().getPLCommandParametersByCommandOId(tabButtonDO.plOId);
        if (Func.isNotEmpty(parameters)) {
            // Duplicate keys keep their first value, and LinkedHashMap keeps the platform's order.
            // For example, keys a, b, a give {a, b} with a's first value.
            LinkedHashMap<String, String> parameterMap = Arrays.stream(parameters).collect(Collectors.toMap(parm -> parm.plKey, parm -> parm.plValue, (existing, replacement) -> existing, LinkedHashMap::new));
            plTabButtonVO.setButtonParams(parameterMap);
        }
        if (Func.isNotBlank(tabButtonDO.plActionOId)) {
            PLAction actionInfo = platformClientUtil.getUIService().getPLActionById(tabButtonDO.plActionOId);
            // An action oid that finds no action leaves the name empty.
            plTabButtonVO.setActionName(Func.isNotEmpty(actionInfo) ? actionInfo.plName : "");
        }
        return plTabButtonVO;
    }

    /**
     * 根据选中节点的父主键递归出它关联的子集
     *
     * @param plTabButtonVOList
     * @param plOid
     * @return
     */
    private List<PLTabButtonVO> plTabButtonVO2Children(List<PLTabButtonVO> plTabButtonVOList, String plOid) {
        // Returns the buttons whose parent oid equals plOid, each with its own children filled
        // recursively. The whole list is scanned at every level, and children keep list order.
        ArrayList<PLTabButtonVO> plTabButtonVOS = new ArrayList<>();

        for (PLTabButtonVO plTabButtonVO : plTabButtonVOList) {
            //校验父主键是否为空，并且子节点+父主键要等于父节点ID
            if (StringUtils.isBlank(plTabButtonVO.getParentOid()) || !plTabButtonVO.getParentOid().equals(plOid)) {
                continue;
            }
            plTabButtonVO.setChildren(plTabButtonVO2Children(plTabButtonVOList, plTabButtonVO.getOId()));
            plTabButtonVOS.add(plTabButtonVO);
        }
        return plTabButtonVOS;

    }

    /**
     * 设置按钮DO
     *
     * @param plTabButton
     * @param tabButtonVO
     * @return
     */
    private PLTabButton tabButtonVO2TabButton(PLTabButton plTabButton, PLTabButtonVO tabButtonVO) {
        // Copies every VO field, including the oid and audit fields. Callers set new oids or users
        // afterwards when they need them.
        plTabButton.plOId = tabButtonVO.getOId();
        plTabButton.plTableOId = tabButtonVO.getTableOId();
        plTabButton.plActionOId = tabButtonVO.getActionOId();
        plTabButton.plLabel = tabButtonVO.getLabel();
        plTabButton.plAreaType = tabButtonVO.getAreaType();
        plTabButton.plDesc = tabButtonVO.getDesc();
        plTabButton.plSeq = tabButtonVO.getSeq();
        plTabButton.plCreateUser = tabButtonVO.getCreateUser();
        plTabButton.plCreateTime = tabButtonVO.getCreateTime();
        plTabButton.plModifyUser = tabButtonVO.getModifyUser();
        plTabButton.plModifyTime = tabButtonVO.getModifyTime();
        plTabButton.plLicensOrs = tabButtonVO.getLicensOrs();
        plTabButton.plParentOid = tabButtonVO.getParentOid();
        plTabButton.displayMode = tabButtonVO.getDisplayMode();
        plTabButton.iconPath = tabButtonVO.getIconPath();
        plTabButton.authorization = tabButtonVO.getAuthorization();
        plTabButton.show = tabButtonVO.getShow();
        return plTabButton;
    }

    /**
     * 添加按钮配置信息
     *
     * @param tabButtonVO
     * @return
     */
    @Override
    public BaseResult addTabButton(PLTabButtonVO tabButtonVO) {
        // Add path of saveOrUpdateTabButton. Its failures arrive as VciBaseException.
        boolean res = saveOrUpdateTabButton(tabButtonVO, true);
        return res ? BaseResult.success("按钮配置添加成功！") : BaseResult.success("按钮配置添加失败！");

    }

    /**
     * 修改页签中的按钮
     *
     * @param tabButtonVO
     * @return
     */
    @Override
    public BaseResult updateTabButton(PLTabButtonVO tabButtonVO) {
        // Update path of saveOrUpdateTabButton, sharing its checks.
        boolean res = saveOrUpdateTabButton(tabButtonVO, false);
        return res ? BaseResult.success("按钮配置修改成功！") : BaseResult.success("按钮配置修改失败！");
    }

    /**
     * 保存页签中的按钮信息
     *
     * @param tabButtonVO
     * @param isAdd
     * @return
     */
    @Override
    public boolean saveOrUpdateTabButton(PLTabButtonVO tabButtonVO, boolean isAdd) {
        // Label and page definition oid are required. Seq must be 1 to 63 because it is the
        // button's bit in the page definition's role-right value, to which countRightValue adds
        // 2^seq. For example, seq 3 is bit value 8.
        VciBaseUtil.alertNotNull(tabButtonVO, "按钮配置对象", tabButtonVO.getLabel(), "参数名称", tabButtonVO.getTableOId(), "页面定义主键");
        //编号必须在[1,63]内
        if (tabButtonVO.getSeq() >= 1 && tabButtonVO.getSeq() <= 63) {

        } else {
            throw new VciBaseException("按序号超出范围，请修改，按钮【编号】只能在【1-63】范围内。");
        }

        SessionInfo sessionInfo = WebThreadLocalUtil.getCurrentUserSessionInfoInThread();

        // The VO's oid and audit fields are copied first. An add replaces the oid and both users,
        // while an update replaces only the modifier.
        PLTabButton plTabButton = tabButtonVO2TabButton(new PLTabButton(), tabButtonVO);
        if (isAdd) {
            plTabButton.plOId = ObjectUtility.getNewObjectID36();
            plTabButton.plCreateUser = sessionInfo.getUserId();
            plTabButton.plModifyUser = sessionInfo.getUserId();
        } else {
            plTabButton.plModifyUser = sessionInfo.getUserId();
        }
        try {
            if (isAdd) {
                boolean success = platformClientUtil.getUIService().savePLTabButton(plTabButton);
                // A false save on add is reported with the duplicate-number message. The catch
                // below wraps that message again with its own prefix.
                if (!success) {
                    throw new VciBaseException("编号重复，编号已经在当前页签下存在！");
                }
            } else if (!isAdd) {
                platformClientUtil.getUIService().updatePLTabButton(plTabButton);
            }
        } catch (Exception e) {
            e.printStackTrace();
            String errorLog = "保存按钮信息时发生异常：" + e.getMessage();
            logger.error(errorLog);
            throw new VciBaseException(errorLog);
        }

        // An update removes the button's stored parameters and then saves the VO's set, so the
        // parameters are replaced. A failed removal is only printed, and saving goes on.
        if (!isAdd) {
            try {
                platformClientUtil.getUIService().deletePLCommandParameterByTabButtonId(plTabButton.plOId);
            } catch (PLException e) {
                e.printStackTrace();
            }
        }
        // Uses the button's final oid, which is new on an add.
        saveButtonParams(tabButtonVO.getButtonParams(), plTabButton.plOId);
        return true;
    }

    /**
     * 保存传递来的按钮参数
     *
     * @param buttonParams 按钮参数key-value
     * @param tabButtonOid 按钮oid
     */
    private void saveButtonParams(LinkedHashMap<String, String> buttonParams, String tabButtonOid) throws VciBaseException {
        // Drops entries with an empty key or value from the caller's own map, then saves each
        // remaining pair as a new parameter owned by tabButtonOid. For example, {a=1, b=""} saves
        // only a=1 and leaves the map as {a=1}. A null or empty map saves nothing.
        if (Func.isNotEmpty(buttonParams)) {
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
                // Each parameter gets its own new oid. Pairs are saved in the map's iteration
                // order.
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

    /**
     * Sends the VO as a full record. A false result is reported with the message that the button
     * still has child buttons.
     */
    @Override
    public boolean deleteTabButton(PLTabButtonVO tabButtonVO) throws PLException {
        VciBaseUtil.alertNotNull(tabButtonVO, "删除的按钮配置对象");
        boolean success = platformClientUtil.getUIService().deletePLTabButton(tabButtonVO2TabButton(new PLTabButton(), tabButtonVO));
        if (!success) {
            throw new VciBaseException("该有子级按钮，不能删除！");
        }
        return true;
    }

    /**
     * Makes a top-level button the child of the top-level button just before it.
     */
    @Override
    public BaseResult joinBtn(PLTabButtonVO tabButtonVO) throws PLException {
        VciBaseUtil.alertNotNull(tabButtonVO, "需调整为下级按钮的对象", tabButtonVO.getTableOId(), "当前按钮配置所在的页面主键");
        //获取当前tab页的所有按钮
        List<PLTabButtonVO> plTabButtons = getTabButtons(tabButtonVO.getTableOId());
        // getTabButtons lists top-level buttons only, so only top-level buttons can be indented
        // here.
        if (Func.isEmpty(plTabButtons)) {
            return BaseResult.fail("未获取到按钮配置信息！");
        }
        //查找当前按钮的同级别前一个按钮
        int index = 0;
        // index stays 0 when the button is not found, so "not found" and "first position" get the
        // same refusal.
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
        // For example, with top-level buttons A, B, C, indenting C makes B its parent. The VO is
        // saved with all its other fields as sent.
        PLTabButton plTabButton = tabButtonVO2TabButton(new PLTabButton(), tabButtonVO);
        boolean success = platformClientUtil.getUIService().updatePLTabButton(plTabButton);
        if (!success) {
            return BaseResult.fail("修改失败！");
        }
        return BaseResult.success("修改成功！");
    }

    /**
     * Clearing the parent to an empty string makes the button top-level again, because
     * getTabButtons treats only "" as top-level.
     */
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

    /**
     * Stores event names and values as two comma lists, each built from one pass over the same
     * map, so the nth name pairs with the nth value. For example, {click=a, load=b} iterated in
     * that order gives "click,load" and "a,b". Names and values must not contain commas for the
     * pairing to hold. No events give two empty strings.
     */
    private PLDefination setEventDataToPLDefination(PLDefination d, PLDefinationVO pdVO) {
        Map<String, String> eventMap = pdVO.getEventMap();
        if (Func.isNotEmpty(eventMap)) {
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
        if (!checkRequiredIsOk("名称", pd.name)) {
            return false;
        }

        res = true;
        return res;
    }

    /**
     * Throws on blank text and otherwise returns true, so it never returns false.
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
        // Looks for another definition of the same tab page with the same name or seq. For each
        // record the name is tested first, and the scan stops at the first clash. On edit the
        // record with the VO's id is skipped. For example, with {X, seq 2} stored, adding X
        // reports the name and adding {Y, 2} reports the seq.
        boolean nameExist = false;
        boolean seqExist = false;

        // The VO's tab page oid must be set, because it selects which definitions are compared.
        PLPageDefination[] pds = platformClientUtil.getUIService().getPLPageDefinationsByPageContextOId(pd.getTabPageOId());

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
        // The UI parser text must be empty or key:value pairs. Then every other tab page of the
        // same layout and area type is compared, seq first, then name and code ignoring case, and
        // the first hit throws. For example, "Main" and "MAIN" clash.
        if (!checkTabPageUIParserIsOk(plTabPage)) {
            throw new VciBaseException("UI解析类格式不正确，请重新填写!");
        }

        PLTabPage[] tps = platformClientUtil.getUIService().getTabPagesByContextIdAndType(plTabPage.plContextOId, plTabPage.plAreaType);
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

    /**
     * Null or empty counts as valid. Otherwise the whole value must be one or more key:value pairs
     * made of word characters, dots, underscores, hyphens or plus signs, each optionally followed
     * by ';'. For example, "a:1;b.c:x-y" passes, "a:1; b:2" fails on the space, and "a=1" fails
     * for lack of a colon.
     */
    private boolean checkExtValIsOk(String value) {
        boolean res = true;
        if (value == null || "".equals(value)) {
            return res;
        }

        //进行正则表达式匹配，格式为key:value，多个之间以;分隔
        Pattern ptn = Pattern.compile("([\\w\\.\\_\\-\\+]+:[\\w\\.\\_\\-\\+]+(;)?)+");

        res = ptn.matcher(value).matches();
        return res;
    }


    /**
     * Builds the authorization tree: a root, one node per business type, then layouts, tab pages,
     * page definitions and buttons through setChildNode. When roleId is given, that role's rights
     * are loaded. Each button node is then checked if bit plSeq of its page definition's right
     * value is set. The shared uiDataFetcher field is replaced on every call and read by
     * setChildNode.
     */
    @Override
    public List<Tree> getUIAuthor(BaseQueryObject treeQueryObject) throws Exception {
        Map<String, String> conditionMap = treeQueryObject.getConditionMap();
        if (conditionMap == null) {
            conditionMap = new HashMap<>();
        }
        // Missing or blank conditions become empty strings. A blank roleId means no rights are
        // loaded, so every button node ends up unchecked.
        String roleId = StringUtils.isBlank(conditionMap.get("roleId")) ? "" : conditionMap.get("roleId");
        String type = StringUtils.isBlank(conditionMap.get("type")) ? "" : conditionMap.get("type");
        String context = StringUtils.isBlank(conditionMap.get("context")) ? "" : conditionMap.get("context");
        // Boolean.parseBoolean gives true only for "true" in any case. Null or other text sets
        // showCheckbox false on the layout and lower nodes.
        boolean showCheckBox = Boolean.parseBoolean(conditionMap.get("showCheckBox"));
        Map<String, RoleRightVO> roleRightVOMap = new HashMap<>();
        if (StringUtils.isNotBlank(roleId)) {
            roleRightVOMap = getRoleRightMap(roleId);
        }
        // The type condition is passed to osBtmServiceI.getBizTypes, which decides what it
        // filters.
        BizType[] bizTypes = osBtmServiceI.getBizTypes(type);
        List<Tree> treeList = new ArrayList<>();
        // The root's data is the string "root". getRightValue stops its upward walk at this node
        // and never makes a record for it.
        Tree rootNode = new Tree("root", "功能模块", "root");
        rootNode.setLevel(0);
        rootNode.setShowCheckbox(true);
        rootNode.setExpanded(true);
        List<Tree> childList = new ArrayList<>();
        // A new fetcher per call is stored in the field that setChildNode reads, so this
        // assignment must come before the loop.
        uiDataFetcher = new UIDataFetcher();
        for (int i = 0; i < bizTypes.length; i++) {
            Tree bizTypeTree = new Tree(bizTypes[i].oid, bizTypes[i].name, bizTypes[i]);
            bizTypeTree.setLevel(1);
            bizTypeTree.setShowCheckbox(true);
            bizTypeTree.setParentId(rootNode.getOid());
            bizTypeTree.setParentName(rootNode.getText());
            bizTypeTree.setParentBtmName(bizTypes[i].name);
            // Only this type's layouts are passed down. setChildNode uses them for the
            // business-type node's children.
            List<PLUILayout> contextList = uiDataFetcher.getContext(bizTypes[i].name);
            List<Tree> btmChildList = new ArrayList<>();
            // setChildNode takes a list of parents, so the single node is wrapped in a list.
            btmChildList.add(bizTypeTree);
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
        Map<String, RoleRightVO> roleRightVOMap = roleRightVOList.stream().collect(Collectors.toMap(RoleRightVO::getFuncId, roleRightVO -> roleRightVO, (oldValue, newOldValue) -> oldValue));
        return roleRightVOMap;
    }

    /**
     * Rebuilds the full tree for the role with checkboxes and indexes every node by oid. It then
     * turns the user's selection into role-right records: authTreeListConvert picks which checked
     * nodes to process, and checkButtonList names the selected buttons. All records are saved in
     * one call for the role, with an audit entry for the current user.
     */
    @Override
    public boolean authorizedUI(UIAuthorDTO uiAuthorDTO) throws Exception {
        boolean res = false;
        // An empty selection is refused before the tree is built.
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
        // The tree is rebuilt on the server with the role's rights. Node data from this tree, not
        // from the request, decides the record types.
        List<Tree> treeList = getUIAuthor(treeQueryObject);
        // Every node of the rebuilt tree, indexed by oid. Selected nodes are looked up here, and
        // parents are reached through it.
        HashMap<String, Tree> allTreeMap = new HashMap<>();
        if (!CollectionUtil.isEmpty(treeList)) {
            //存在数据,用treeList建立一个map
            this.convertTreeDOO2Map(treeList, allTreeMap);
            List<RoleRightDTO> roleRightDTOList = new ArrayList<>();
            //转换整理选中节点，拼装newNodeList，真正保存到DB的
            List<Tree> selectTreeList = uiAuthorDTO.getSelectTreeList();
            // Only checked nodes whose direct parent is not also checked are processed.
            List<Tree> filterSelectTreeList = authTreeListConvert(selectTreeList);
            // Selected buttons are recognised by their data type or leaf flag. Their oids decide
            // which bits are set when a definition gets only its checked buttons.
            List<String> checkButtonList = selectTreeList.stream().filter(item -> (item.getData() instanceof PLTabButton || item.isLeaf())).map(item -> item.getOid()).collect(Collectors.toList());
            this.getSelectedRoleRightObjs(uiAuthorDTO.getRoleId(), filterSelectTreeList, checkButtonList, allTreeMap, roleRightDTOList);
            //获取当前用户
            SessionInfo sessionInfo = WebThreadLocalUtil.getCurrentUserSessionInfoInThread();
            String currentUserName = sessionInfo.getUserId();
            // Converted just before the save, with one record per funcId.
            List<RoleRightInfo> roleRightInfoList = this.roleRightDTOO2InfoS(roleRightDTOList);
            // Audit entry for the save, marked with the current user.
            UserEntityInfo info = new UserEntityInfo();
            info.modules = "UI授权";
            info.userName = currentUserName;
            try {
                // The whole set for the role goes in one call. A PLException becomes a plain
                // Exception carrying the platform message.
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
        // Keeps checked nodes whose direct parent is not checked. For example, with layout L, its
        // tab T, and button B under an unchecked definition D all checked, L and B are kept and T
        // is dropped. Only the direct parent is tested.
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
        // Turns the kept nodes into role-right records in a map keyed by funcId, so each function
        // gets one record and the first one put for it stays. Nodes whose oid is not in the server
        // tree are ignored. The root walks down only. Other non-button nodes mark their ancestors
        // and then everything below. A button marks its definition's ancestors, and its definition
        // gets the checked buttons' bits.
        if (!CollectionUtil.isEmpty(selectTreeList)) {
            selectTreeList.stream().forEach(tree -> {
                String oid = tree.getOid();
                if (allTreeMap.containsKey(oid)) {
                    // The server's node replaces the request's node, so data types and children
                    // are the ones built by getUIAuthor.
                    tree = allTreeMap.get(oid);
                    Object data = tree.getData();
                    // Only the root carries String data.
                    if (data instanceof String) {
                        //所有层级
                        getRightValue(roleOid, tree, allTreeMap, checkButtonList, false, roleRightDTOMap);
                    } else if (!(data instanceof PLTabButton)) {
                        //勾选非按钮类型
                        //全部赋值
                        getRightValue(roleOid, tree, allTreeMap, checkButtonList, true, roleRightDTOMap);
                        // The upward walk comes first, so ancestors get value-1 records. Then the
                        // walk goes down from the node, where any page definition below gets all
                        // its buttons' bits.
                        getRightValue(roleOid, tree, allTreeMap, checkButtonList, false, roleRightDTOMap);
                    } else if (data instanceof PLTabButton) {
                        //获取父级ID
                        String parrentId = tree.getParentId();
                        if (allTreeMap.containsKey(parrentId)) {
                            //获取当前用户
                            SessionInfo sessionInfo = WebThreadLocalUtil.getCurrentUserSessionInfoInThread();
                            String currentUserName = sessionInfo.getUserId();
                            boolean isDeveloper = rightControlUtil.isDeveloper(currentUserName);
                            // For a button, the record goes on its page definition. The upward
                            // walk starts at the definition's parent, so the definition itself is
                            // added below with only the checked buttons' bits; for example, seqs 1
                            // and 3 give 2 + 8 = 10. An existing record for the definition, such
                            // as one from a selected ancestor, is left as it is.
                            Tree parentNode = allTreeMap.get(parrentId);
                            String funcId = parentNode.getOid();
                            //赋值勾选按钮 toolbar 点亮
                            getRightValue(roleOid, parentNode, allTreeMap, checkButtonList, true, roleRightDTOMap);
                            //toolbar 如果也未选中 则添加父级toolbar点亮
                            if (!roleRightDTOMap.containsKey(funcId)) {
                                RoleRightDTO roleRightDTO = new RoleRightDTO();
                                roleRightDTO.setId(ObjectUtility.getNewObjectID36());
                                roleRightDTO.setFuncId(funcId);
                                if (isDeveloper) {
                                    roleRightDTO.setRightType((short) 1);
                                } else {
                                    roleRightDTO.setRightType((short) 2);
                                }
                                roleRightDTO.setRightValue(this.countRightValue(parentNode, checkButtonList, false));
                                roleRightDTO.setRoleId(roleOid);
                                roleRightDTO.setCreateUser(currentUserName);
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
            List<RoleRightDTO> newRoleRightDTOList = Optional.ofNullable(roleRightDTOMap).orElseGet(() -> new HashMap<>()).values().stream().collect(Collectors.toList());
            roleRightDTOList.addAll(newRoleRightDTOList);
        }
    }

	/**
	 * 用于获取角色权限值。
	 */
	private void getRightValue(String roleId, Tree node, Map<String, Tree> allTreeMap, List<String> checkButton, boolean isUp,Map<String, RoleRightDTO> rightMap)
	{
		// Adds role-right records to rightMap without replacing any already there. With isUp it
		// walks from the node's parent to the root, giving each ancestor value 1. Otherwise it
		// gives the node value 0 and recurses into its children. A page definition instead gets
		// its buttons' bits, and the walk stops there, so buttons never get records of their own.
		SessionInfo sessionInfo = WebThreadLocalUtil.getCurrentUserSessionInfoInThread();
		String currentUserName=sessionInfo.getUserId();
		
		boolean isDeveloper = rightControlUtil.isDeveloper(currentUserName);
		
		RoleRightDTO roleRightDTO = null;

		// Only the upward records get this id. Downward records are built without one, and
		// roleRightDTOO2Info then sends an empty id.
		String id = ObjectUtility.getNewObjectID36();
		Object data = node.getData();

		if (isUp)
		{
			String parentId = node.getParentId();

			// The walk begins at the parent, so the node itself gets no record in this mode.
			node = allTreeMap.get(parentId);
			// Stops at the node whose data is the string "root". Each step needs the parent to be
			// in allTreeMap.
			while (! "root".equals(node.getData()))
			{
				data = node.getData();
				String oid = node.getOid();
				
				if (allTreeMap.containsKey(oid))
				{
					String funcId = "";
					
					// Business types are keyed by name and UI records by oid. getRoleRightMap keys
					// by the same funcId, and setChildNode looks up a button's rights by its
					// plTableOId, which is the definition oid.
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
					if(isDeveloper) {
						roleRightDTO.setRightType((short) 1);
					}else {
						roleRightDTO.setRightType((short) 2);
					}
					
					// Ancestors get value 1, with no button bits.
					roleRightDTO.setRightValue(Long.valueOf(1));
					roleRightDTO.setRoleId(roleId);
					roleRightDTO.setCreateUser(currentUserName);
					roleRightDTO.setCreateTime(VciDateUtil.date2Str(new Date(), ""));
					roleRightDTO.setModifyUser(currentUserName);
					
					roleRightDTO.setModifyTime(VciDateUtil.date2Str(new Date(), ""));
					roleRightDTO.setLicensor("");

					// A funcId already in the map keeps its first record.
					if (!rightMap.containsKey(funcId))
					{
						rightMap.put(funcId, roleRightDTO);
					}
					
					// Moves up to the next parent.
					oid = node.getParentId();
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
			
			// Every node except a page definition gets value 0 and passes the walk to its
			// children. A page definition gets its buttons' bits and ends the walk.
			if (!(data instanceof PLPageDefination))
			{
				// The root never gets a record.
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
					// Page definition records always get right type 2, whoever the user is.
					roleRightDTO.setRightType((short) 2);
					// With isAll true, every button of the definition sets its bit.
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
		// Sums 2^plSeq over the counted children, so each button seq is one bit: seqs 1, 2 and 5
		// give 2 + 4 + 32 = 38. The children are cast to PLTabButton. Both callers pass page
		// definition nodes, whose children setChildNode built as buttons.
		long value = 0;

		for (int i = 0; i < node.getChildren().size(); i++)
		{
			Tree childNode = node.getChildren().get(i);

			// With isAll true every child counts. Otherwise only the checked child buttons count.
			if (isAll || checkButton.contains(childNode.getOid()))
			{
				PLTabButton obj = (PLTabButton) childNode.getData();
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
		// Walks depth first and records every node by oid; a later node with the same oid replaces
		// an earlier one. A null list counts as empty.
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
		// Builds the same levels as setChildNode below and reads the same uiDataFetcher field.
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
		 // Fills in children for each node according to the type of its data, recursing down to
		 // the button level. Each child copies the parent's text, oid and business-type name and
		 // sits one level deeper. Button nodes get no children and are only marked as checked or
		 // unchecked from the rights of their page definition.
		 Optional.ofNullable(parentTree).orElseGet(() -> new ArrayList<>()).stream().forEach(pTree -> {

			Object funcObj = pTree.getData();
			List<Tree> chiledTreeList = new ArrayList<>();
			// A business-type node gets one child per layout in contextList, labelled name(code),
			// for example "Main(C1)".
			if(funcObj instanceof BizType) {
				// contextList is passed unchanged at every depth but is used only under a
				// business-type node.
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
				// A layout node gets its tab pages. Here children are set after the recursion even
				// when none are found, while the other levels set children only when they found
				// some.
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
				pTree.setChildren(chiledTreeList);
				
			
			}
			else if (funcObj instanceof PLTabPage)
			{
				PLTabPage plTabPage = (PLTabPage) funcObj;

				// A tab page node gets its page definitions.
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

				// A definition node gets its buttons, marked as leaves. The recursion then only
				// sets their checked state.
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
				// A button's rights are read from its page definition's record, keyed by
				// plTableOId.
				String id = plTabButton.plTableOId ;
				if (roleRightVOMap.containsKey(id))
				{
					RoleRightVO roleRightVO = roleRightVOMap.get(id);
					Long rightValue = roleRightVO.getRightValue();
					int nodeValue = plTabButton.plSeq;
					// Bits 0 to 63 fit a long. For example, right value 10 (binary 1010) checks
					// seqs 1 and 3. A seq outside 0 to 63 leaves the node as it was.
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
					// A button whose definition has no record is explicitly unchecked.
					pTree.setChecked(false);
				}

			}

		});
	}
	
	/**
	 * Maps each VO to a DTO; a null list gives an empty one.
	 */
	private List<RoleRightDTO> roleRightVOO2DTOS(List<RoleRightVO> vos){
		List<RoleRightDTO> roleRightVOS = new ArrayList<>();
		Optional.ofNullable(vos).orElseGet(() -> new ArrayList<>()).stream().forEach(vo -> {
			RoleRightDTO dto = roleRightVOO2DTO(vo);
			roleRightVOS.add(dto);
		});
		return roleRightVOS;
	}
	
	/**
	 * Maps each platform right to a VO; a null list gives an empty one.
	 */
	private List<RoleRightVO> roleRightDOO2VOS(List<RoleRightInfo> infos){
		List<RoleRightVO> roleRightVOS = new ArrayList<>();
		Optional.ofNullable(infos).orElseGet(() -> new ArrayList<>()).stream().forEach(info -> {
			RoleRightVO vo = roleRightDOO2VO(info);
			roleRightVOS.add(vo);
		});
		return roleRightVOS;
	}
	
	/**
	 * A failed conversion is printed and a null is added in its place, so the result has one entry
	 * per input.
	 */
	private List<RoleRightInfo> roleRightDTOO2InfoS(List<RoleRightDTO> dtos){
		List<RoleRightInfo> roleRightInfoList = new ArrayList<>();
		Optional.ofNullable(dtos).orElseGet(() -> new ArrayList<>()).stream().forEach(dto -> {
			RoleRightInfo info = null;
			try {
				info = roleRightDTOO2Info(dto);
			} catch (Exception e) {
				e.printStackTrace();
			}
			roleRightInfoList.add(info);
		});
		return roleRightInfoList;
	}
	
	/**
	 * Epoch-millisecond times become text through VciDateUtil with an empty format argument.
	 * roleRightDTOO2Info parses them back the same way.
	 */
	private RoleRightVO roleRightDOO2VO(RoleRightInfo info) {
		RoleRightVO vo = new RoleRightVO();
		vo.setId(info.id);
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
	
	/**
	 * Blank strings become "", blank times become the current time, and text times are parsed with
	 * the same empty format used when they were written, so the two directions must stay in step.
	 */
	private RoleRightInfo roleRightDTOO2Info(RoleRightDTO dto) throws Exception {
		RoleRightInfo info = new RoleRightInfo();
		info.id = StringUtils.isBlank(dto.getId()) ? "" : dto.getId();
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
	
	/**
	 * Copies one tab page under another layout, together with its page definitions, their buttons
	 * and the buttons' command parameters. At every level the children are read by the old oid
	 * before that oid is replaced with a new one, so this order must stay. A PLException is
	 * printed and passed to the caller as VciBaseException.
	 */
	private void savePlpageLayoutDefinationRelation(Object obj, String plUILayoutId) {
		PLTabPage tabPage = (PLTabPage) obj;
		PLPageDefination[] pLPageDefinations;
		try {
			// Definitions are read by the old page oid, which is replaced right after.
			pLPageDefinations = platformClientUtil.getUIService().getPLPageDefinationsByPageContextOId(tabPage.plOId);
			tabPage.plOId = ObjectUtility.getNewObjectID36();
			tabPage.plContextOId = plUILayoutId;
			// A page with no definitions is saved here. Otherwise it is saved together with its
			// first definition, so each page is saved once.
			if (pLPageDefinations.length == 0) {
				platformClientUtil.getUIService().savePLTabPage(tabPage);
			}
			for (int j = 0; j < pLPageDefinations.length; j++) {
				PLPageDefination plPageDef = pLPageDefinations[j];
				if (j == 0) {
					platformClientUtil.getUIService().savePLTabPage(tabPage);
				}
				// Buttons are read by the old definition oid before that oid is replaced.
				PLTabButton[] pLTabButtons = platformClientUtil.getUIService().getPLTabButtonsByTableOId(plPageDef.plOId);
				plPageDef.plOId = ObjectUtility.getNewObjectID36();
				plPageDef.plTabPageOId = tabPage.plOId;
				platformClientUtil.getUIService().savePLPageDefination(plPageDef);
				Map<String, String> buttonOIdMap = new HashMap<>();
				// All new button oids are chosen before any button is saved, so a child's parent
				// maps to its new oid even when the parent comes later in the array.
				for (PLTabButton sourceButton : pLTabButtons) {
					buttonOIdMap.put(sourceButton.plOId, ObjectUtility.getNewObjectID36());
				}
				for (int b = 0; b < pLTabButtons.length; b++) {
					PLTabButton plTabButton = pLTabButtons[b];
					// Parameters are read by the old button oid, before it is replaced on the next
					// line.
					PLCommandParameter pLCommandParameters[] = platformClientUtil.getUIService()
							.getPLCommandParametersByCommandOId(plTabButton.plOId);
					plTabButton.plOId = buttonOIdMap.get(plTabButton.plOId);
					// A parent oid outside this definition's buttons is kept unchanged.
					if (buttonOIdMap.containsKey(plTabButton.plParentOid)) {
						plTabButton.plParentOid = buttonOIdMap.get(plTabButton.plParentOid);
					}
					plTabButton.plTableOId = plPageDef.plOId;
					platformClientUtil.getUIService().savePLTabButton(plTabButton);
					// Each parameter gets a new oid and points at the new button.
					for (int c = 0; c < pLCommandParameters.length; c++) {
						PLCommandParameter plCommandParameter = pLCommandParameters[c];
						plCommandParameter.plOId = ObjectUtility.getNewObjectID36();
						plCommandParameter.plCommandOId = plTabButton.plOId;
						platformClientUtil.getUIService().savePLCommandParameter(plCommandParameter);
					}
				}
			}
		} catch (PLException e) {
			e.printStackTrace();
			throw new VciBaseException(VciBaseUtil.getExceptionMessage(e));
		}
	}

	/**
	 * Compares against all layouts of the related type: code ignoring case, name exactly. For
	 * example, code "abc" clashes with a stored "ABC". The check is skipped only when both name
	 * and code are blank.
	 */
	private void checkCodeName(PLUILayout obj) throws PLException {
		PLUILayout[] plUILayouts = platformClientUtil.getUIService().getPLUILayoutsByRelatedType(obj.plRelatedType);
		int length = plUILayouts.length;
		String code = obj.plCode;
		String name = obj.plName;

		if (Func.isNotBlank(name) || Func.isNotBlank(code))
			for (int i = 0; i < length; i++)
				if (((plUILayouts[i]).plCode).equalsIgnoreCase(code) || ((plUILayouts[i]).plName).equals(name))
					throw new VciBaseException("业务类型下UI名称或UI上下文编码已存在！");
	}

	/**
	 * Code and name must not be blank, and at least one of the navigator, form and tab flags must
	 * be non-zero.
	 */
	private void canContinue(PLUILayout pluiLayout) {
		String code = pluiLayout.plCode;
		String name = pluiLayout.plName;
		if (Func.isBlank(code)) {
			throw new VciBaseException("上下文编码不能为空！");
		}
		if (Func.isBlank(name)) {
			throw new VciBaseException("名称不能为空！");
		}
		if (pluiLayout.plIsShowNavigator == 0 && pluiLayout.plIsShowForm == 0 && pluiLayout.plIsShowTab == 0) {
			// 导航区、表单区、页签区
			throw new VciBaseException("上下文至少要包含一个区域！");
		}
	}

	/**
	 * Compares code ignoring case and name exactly. On edit, the layout with the same oid is not
	 * counted. So renaming X to its own name passes, while taking another layout's code "c1" as
	 * "C1" is a clash.
	 */
	private boolean nameOrCodeIsExist(PLUILayout pluiLayout, boolean isEdit) throws PLException {
		boolean res = false;
		PLUILayout[] plpagelayoutdefinations = platformClientUtil.getUIService().getPLUILayoutsByRelatedType(pluiLayout.plRelatedType);
		int length = plpagelayoutdefinations.length;
		for (int i = 0; i < length; i++) {
			String code = plpagelayoutdefinations[i].plCode;
			String name = plpagelayoutdefinations[i].plName;
			String ids = plpagelayoutdefinations[i].plOId;
			if (isEdit) {//编辑时跳过自身
				if (!ids.equals(pluiLayout.plOId) && (pluiLayout.plCode.equalsIgnoreCase(code) || pluiLayout.plName.equals(name))) {
					res = true;
					break;
				}
			} else {
				if (code.equalsIgnoreCase(pluiLayout.plCode) || name.equals(pluiLayout.plName)) {
					res = true;
					break;
				}
			}
		}
		return res;
	}

	/**
	 * Pages business types from plbtmtype with a rownum-bounded SQL query ordered by name,
	 * returning name and label. A second query with the same from and where clauses counts the
	 * total.
	 */
	@Override
	public DataGrid<BizType> getBtmDatasByPage(BaseQueryObject baseQueryObject) throws PLException {
		BizType[] btmNames = null;
		// page and limit are used directly as the first and last row numbers, both inclusive. For
		// example, page 11 and limit 20 give rows 11 to 20. A limit of -1 returns all rows.
		int start = baseQueryObject.getPage();
		int end = baseQueryObject.getLimit();
		// " 1=1 " lets each filter be appended as " and ..." whichever filters are present.
		String where = " 1=1 ";
		String text = "";
		Map<String, String> conditionMap = baseQueryObject.getConditionMap();
		if (Func.isNotEmpty(conditionMap)) {
			String filterInputValue = conditionMap.get("filterInputValue");
			// Matches the text anywhere in name or label. Single quotes are doubled so the text
			// stays inside the SQL literal, for example it's becomes it''s, and %% in the format
			// gives a literal %.
			if (Func.isNotBlank(filterInputValue)) {
				// 转义单引号
				text = filterInputValue.replace("'", "''");
				where += String.format(" and (bt.name like '%%%s%%' or bt.label like '%%%s%%')", text, text);
			}

		}

		// The same from and where clauses go into the data query and the count query, so the total
		// counts all matches, not just the page.
		String fromWhere = String.format(" from plbtmtype bt where %s ", where);
		String fromWhereOrderBy = String.format(" %s order by bt.name", fromWhere);
		String sql = "";
		if (end != -1) {
			// Ordering happens in the innermost select and rownum is applied around it, so the row
			// numbers follow name order.
			sql += String.format("select * from(  select row_.*,rownum rownum_ from(   select bt.name, bt.label %s  ) row_ ) " + "where rownum_ >= %d and rownum_ <= %d ", fromWhereOrderBy, start, end);
		} else {
			sql += String.format("select bt.name, bt.label %s", fromWhereOrderBy);
		}
		List<BizType> list = new LinkedList<BizType>();
		String[][] kvss = platformClientUtil.getQueryService().queryBySqlWithoutKey(sql);
		// Only the first two columns, name and label, are read.
		for (String[] kvs : kvss) {
			BizType bi = new BizType();
			bi.name = kvs[0];
			bi.label = kvs[1];
			list.add(bi);
		}
		btmNames = list.toArray(new BizType[0]);

		// 获取查询的总记录数
		sql = String.format("select count(1) count_ %s", fromWhere);
		kvss = platformClientUtil.getQueryService().queryBySqlWithoutKey(sql);
		// The count query returns one row with one cell.
		int total = Integer.valueOf(kvss[0][0]);
		DataGrid<BizType> res = new DataGrid<BizType>();
		res.setData(Arrays.asList(btmNames));
		res.setTotal(total);
		return res;
	}

	/**
	 * Returns every link type whose from or to business types include selectBtmType. The whole
	 * match list is returned, with its size as the total.
	 */
	@Override
	public DataGrid<LinkType> getLinkDatasByPage(BaseQueryObject baseQueryObject) throws PLException {
		List<LinkType> list = new ArrayList<LinkType>();
		Map<String, LinkType> map = new HashMap<String, LinkType>();
		LinkType[] lts = platformClientUtil.getLinkTypeService().getLinkTypes();
		for (LinkType lt : lts) {
			Map<String, String> conditionMap = baseQueryObject.getConditionMap();
			if (Func.isNotEmpty(conditionMap)) {
				// Without a selectBtmType condition nothing is added, so the grid is empty.
				String selectBtmType = conditionMap.get("selectBtmType");
				if (selectBtmType != null) {
					// A link type qualifies when the business type is on either its from side or
					// its to side. The map keeps each name once, in first-seen order.
					boolean existFrom = existInArray(selectBtmType, lt.btmItemsFrom);
					boolean existTo = existInArray(selectBtmType, lt.btmItemsTo);
					if (existFrom || existTo) {
						if (!map.containsKey(lt.name)) {
							map.put(lt.name, lt);
							list.add(lt);
						}
					}
				}
			}
		}
		DataGrid<LinkType> res = new DataGrid<LinkType>();
		res.setData(list);
		res.setTotal(list.size());
		return res;
	}

	/**
	 * Exact, case-sensitive comparison.
	 */
	private boolean existInArray(String value, String[] values) {
		boolean res = false;
		for (String string : values) {
			if (string.equals(value)) {
				res = true;
				break;
			}
		}
		return res;
	}

	/**
	 * Same paging and counting as getBtmDatasByPage, over PLUILAYOUT: an optional exact related
	 * type and a name substring, ordered by name.
	 */
	@Override
	public DataGrid<PLUILayout> getUILayoutDatasByPage(BaseQueryObject baseQueryObject) throws PLException {
		PLUILayout[] datas = null;
		int start = baseQueryObject.getPage();
		int end = baseQueryObject.getLimit();
		String where = " 1=1 ";
		Map<String, String> conditionMap = baseQueryObject.getConditionMap();
		if (Func.isNotEmpty(conditionMap)) {
			String selectBtmType = conditionMap.get("selectBtmType");
			if (selectBtmType != null) {
				where += String.format(" and ui.PLRELATEDTYPE = '%s' ", selectBtmType.replace("'", "''"));
			}
			String filterInputValue = conditionMap.get("filterInputValue");
			if (Func.isNotBlank(filterInputValue)) {
				filterInputValue = filterInputValue.replace("'", "''");
				where += String.format(" and (ui.plname like '%%%s%%') ", filterInputValue, filterInputValue);
			}
		}
		String fromWhere = String.format(" from PLUILAYOUT ui where %s ", where);
		String fromWhereOrderBy = String.format(" %s order by ui.plname", fromWhere);

		String sql = "";
		if (end != -1) {
			sql += String.format("select * from(  select row_.*,rownum rownum_ from(   select ui.plname, ui.plcode %s  ) row_ ) " + "where rownum_ >= %d and rownum_ <= %d ", fromWhereOrderBy, start, end);
		} else {
			sql += String.format("select ui.plname, ui.plcode %s", fromWhereOrderBy);
		}

		List<PLUILayout> list = new LinkedList<PLUILayout>();
		String[][] kvss = platformClientUtil.getQueryService().queryBySqlWithoutKey(sql);
		for (String[] kvs : kvss) {
			// Only name and code are filled; the other fields keep their defaults.
			PLUILayout bi = new PLUILayout();
			bi.plName = kvs[0];
			bi.plCode = kvs[1];
			list.add(bi);
		}
		datas = list.toArray(new PLUILayout[0]);

		// 获取查询的总记录数
		sql = String.format("select count(1) count_ %s", fromWhere);
		kvss = platformClientUtil.getQueryService().queryBySqlWithoutKey(sql);
		int total = Integer.valueOf(kvss[0][0]);
		DataGrid<PLUILayout> res = new DataGrid<PLUILayout>();
		res.setData(Arrays.asList(datas));
		res.setTotal(total);
		return res;
	}

	/**
	 * Same scheme over plportalvi: an optional exact type name and a view name substring, ordered
	 * by view name.
	 */
	@Override
	public DataGrid<PortalVI> getPortalVIDatasByPage(BaseQueryObject baseQueryObject) throws PLException {
		PortalVI[] datas = null;
		int start = baseQueryObject.getPage();
		int end = baseQueryObject.getLimit();
		String where = " 1=1 ";
		Map<String, String> conditionMap = baseQueryObject.getConditionMap();
		if (Func.isNotEmpty(conditionMap)) {
			String selectBtmType = conditionMap.get("selectBtmType");
			if (selectBtmType != null) {
				where += String.format(" and vi.typename = '%s' ", selectBtmType.replace("'", "''"));
			}
			String filterInputValue = conditionMap.get("filterInputValue");
			if (Func.isNotBlank(filterInputValue)) {
				filterInputValue = filterInputValue.replace("'", "''");
				where += String.format(" and (vi.viname like '%%%s%%') ", filterInputValue, filterInputValue);
			}
		}
		String fromWhere = String.format(" from plportalvi vi where %s ", where);
		String fromWhereOrderBy = String.format(" %s order by vi.viname", fromWhere);

		String sql = "";
		if (end != -1) {
			sql += String.format(
					"select * from(  select row_.*,rownum rownum_ from(          select vi.viname,vi.vitype  %s  ) row_ ) " + "where rownum_ >= %d and rownum_ <= %d ", fromWhereOrderBy, start, end);
		} else {
			sql += String.format("select vi.viname,vi.vitype  %s", fromWhereOrderBy);
		}
		List<PortalVI> list = new LinkedList<PortalVI>();
		String[][] kvss = platformClientUtil.getQueryService().queryBySqlWithoutKey(sql);
		for (String[] kvs : kvss) {
			PortalVI bi = new PortalVI();
			bi.viName = kvs[0];
			// The view type column is parsed with Short.valueOf.
			bi.viType = Short.valueOf(kvs[1]);
			list.add(bi);
		}
		datas = list.toArray(new PortalVI[0]);

		// 获取查询的总记录数
		sql = String.format("select count(1) count_ %s", fromWhere);
		kvss = platformClientUtil.getQueryService().queryBySqlWithoutKey(sql);
		int total = Integer.valueOf(kvss[0][0]);
		DataGrid<PortalVI> res = new DataGrid<PortalVI>();
		res.setData(Arrays.asList(datas));
		res.setTotal(total);
		return res;
	}

	/**
	 * Same scheme over PL_QTEMPLATE: an optional exact business type and a template name
	 * substring, ordered by template name.
	 */
	@Override
	public DataGrid<QTInfo> getQTInfoDatasByPage(BaseQueryObject baseQueryObject) throws PLException {
		QTInfo[] datas = null;
		int start = baseQueryObject.getPage();
		int end = baseQueryObject.getLimit();
		String where = " 1=1 ";
		Map<String, String> conditionMap = baseQueryObject.getConditionMap();
		if (Func.isNotEmpty(conditionMap)) {
			String selectBtmType = conditionMap.get("selectBtmType");
			if (selectBtmType != null) {
				where += String.format(" and qt.btmname = '%s' ", selectBtmType.replace("'", "''"));
			}
			String filterInputValue = conditionMap.get("filterInputValue");
			if (Func.isNotBlank(filterInputValue)) {
				filterInputValue = filterInputValue.replace("'", "''");
				where += String.format(" and (qt.qtname like '%%%s%%') ", filterInputValue, filterInputValue);
			}
		}
		String fromWhere = String.format(" from PL_QTEMPLATE qt where %s ", where);
		String fromWhereOrderBy = String.format(" %s order by qt.qtname ", fromWhere);

		String sql = "";
		if (end != -1) {
			sql += String.format(
					"select * from(  select row_.*,rownum rownum_ from(          select qt.qtname,qt.btmname  %s  ) row_ ) " + "where rownum_ >= %d and rownum_ <= %d ", fromWhereOrderBy, start, end);
		} else {
			sql += String.format("select qt.qtname,qt.btmname  %s", fromWhereOrderBy);
		}
		List<QTInfo> list = new LinkedList<QTInfo>();
		String[][] kvss = platformClientUtil.getQueryService().queryBySqlWithoutKey(sql);
		for (String[] kvs : kvss) {
			QTInfo bi = new QTInfo();
			bi.qtName = kvs[0];
			bi.btmName = kvs[1];
			list.add(bi);
		}
		datas = list.toArray(new QTInfo[0]);
		// 获取查询的总记录数
		sql = String.format("select count(1) count_ %s", fromWhere);
		kvss = platformClientUtil.getQueryService().queryBySqlWithoutKey(sql);
		int total = Integer.valueOf(kvss[0][0]);
		DataGrid<QTInfo> res = new DataGrid<>();
		res.setData(Arrays.asList(datas));
		res.setTotal(total);
		return res;
	}

	/**
	 * Returns a root node for a business type's layouts, whose depth depends on level. "ui" stops
	 * at layouts, "tab" adds their tab pages, and anything else adds tab pages and their page
	 * definitions. With no layouts, the root comes back without children.
	 */
	@Override
	public Tree getAllLevelTreeByBtm(String btmName, String level) throws PLException {
		VciBaseUtil.alertNotNull(btmName, "业务类型编号", level, "查询层级");
		Tree resTree = new Tree();
		resTree.setText("UI上下文选项");
		resTree.setId("UILayout");
		resTree.setLeaf(false);
		resTree.setLevel(1);
		// The root oid is random and serves only as the parent id of the layout nodes.
		String level1Oid = ObjectUtility.getNewObjectID36();
		resTree.setOid(level1Oid);
		PLUILayout[] pluiLayouts = platformClientUtil.getUIService().getPLUILayoutsByRelatedType(btmName);
		if (Func.isEmpty(pluiLayouts)) {
			return resTree;
		}
		List<Tree> uiChildrenTree = new ArrayList<>();
		Arrays.stream(pluiLayouts).forEach(item -> {
			Tree uiTree = new Tree();
			uiTree.setLeaf(level.equals("ui"));
			uiTree.setLevel(2);
			uiTree.setId(item.plCode);
			uiTree.setOid(item.plOId);
			uiTree.setText(item.plCode + "(" + item.plName + ")");
			uiTree.setParentId(level1Oid);
			List<Tree> tabChildren = null;
			// Tab pages are fetched unless level equals "ui" ignoring case.
			if (!level.equalsIgnoreCase("ui")) {
				try {
					tabChildren = getTabChildren(item.plOId, level);
				} catch (PLException e) {
					e.printStackTrace();
					String exceptionMessage = "查询页签时出现错误：" + VciBaseUtil.getExceptionMessage(e);
					logger.error(exceptionMessage);
					throw new VciBaseException(exceptionMessage);
				}
				uiTree.setChildren(tabChildren);
			}
			uiChildrenTree.add(uiTree);
		});
		resTree.setChildren(uiChildrenTree);
		return resTree;
	}

    /**
     * Copies a tab page and its definitions and buttons into a layout. If the target already has
     * pages of that area type, the copy gets the first free name and code of the form X_copy(n)
     * and a seq one above the highest. The layout's flag for that area type is switched on. Then
     * each page definition and its button tree is copied with new oids.
     */
    @Override
    public BaseResult clonetabPage(UICloneVO uiCloneVO) throws Throwable {
        VciBaseUtil.alertNotNull(uiCloneVO, "克隆对象", uiCloneVO.getFromOId(),
                "源关联的UI定义对象的主键");
        String fromOId = uiCloneVO.getFromOId();
        String toOId = uiCloneVO.getToOId();
        Map<String, String> cloneParamMap = uiCloneVO.getCloneParam();
        // cloneParam must hold sourceOId, the oid of the tab page to copy.
        String sourceOId = cloneParamMap.get("sourceOId");
        if(Func.isBlank(sourceOId)){
            return BaseResult.fail("未从请求参数中获取到，源对象主键！！");
        }

        // A blank target means the copy goes into the layout given as fromOId.
        if(Func.isBlank(toOId)){
            toOId = fromOId;
        }

        PLTabPage tabPage = platformClientUtil.getUIService().getPLTabPageById(sourceOId);

        if(Func.isEmpty(tabPage) || Func.isBlank(tabPage.plOId)){
            return BaseResult.fail("根据源对象主键未查询到源对象，请刷新后重试！！");
        }
        String copyObjName = tabPage.plName;
        String copyObjCode = tabPage.plCode;
        String copyObjSeq = String.valueOf(tabPage.plSeq);
        //判断名称、代码、是否重复
        PLTabPage[] tabPages = platformClientUtil.getUIService().getTabPagesByContextIdAndType(toOId, tabPage.plAreaType);
        // When the target has pages of this area type, the copy always gets a suffix, even if the
        // name is free. "Main" becomes "Main_copy(1)", or "Main_copy(2)" if that is taken. Names
        // and codes are numbered separately.
        if(Func.isNotEmpty(tabPages)){
            Map<String, Short> toTabPageDefMap = Arrays.stream(tabPages).collect(Collectors.toMap(item -> item.plName, item -> item.plSeq));
            int i = 1;
            int i1 = 1;
            String name = tabPage.plName;
            do {
                copyObjName = name + "_copy" + "(" + (i++) + ")";
            } while (toTabPageDefMap.containsKey(copyObjName));
            Set<String> tabPageCodes = Arrays.stream(tabPages).map(item -> item.plCode).collect(Collectors.toSet());
            String code = tabPage.plCode;
            do {
                copyObjCode = code + "_copy" + "(" + (i1++) + ")";
            } while (tabPageCodes.contains(copyObjCode));

            // The new seq is one above the highest; for example, seqs 1, 4 and 2 give 5.
            Short currentSeq = toTabPageDefMap.values().stream().max(Comparator.naturalOrder()).get();
            copyObjSeq = String.valueOf(currentSeq + 1);
        }

        //复制信息
        tabPage.plContextOId = toOId;
        // The fetched source object is reused as the copy. Its oid, layout, names, seq and audit
        // fields are replaced.
        String newOId = ObjectUtility.getNewObjectID36();
        tabPage.plOId = newOId;
        tabPage.plName = copyObjName;
        tabPage.plCode = copyObjCode;
        tabPage.plSeq = Short.parseShort(copyObjSeq);
        SessionInfo sessionInfo = WebThreadLocalUtil.getCurrentUserSessionInfoInThread();
        tabPage.plCreateUser = sessionInfo.getUserId();
        tabPage.plModifyUser = sessionInfo.getUserId();
        long currentTimeMillis = System.currentTimeMillis();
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
            // Switches on the layout flag for the copy's area: 1 is navigator, 2 is form, and
            // anything else is tab.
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
        // Definitions are read by the source page oid. If there are none, the copy is complete.
        if(Func.isEmpty(pageDefinations)){
            return BaseResult.success("页签定义克隆成功！！");
        }
        //处理所有页面定义
        String oldPageDefOId = "";
        boolean resPageDef = false;
        // Each definition is saved under the new page with a new oid. Its old oid is kept so its
        // buttons can be read.
        for(int i = 0; i < pageDefinations.length; i++) {
            PLPageDefination pageDef = pageDefinations[i];
            pageDef.plTabPageOId = newOId;
            String newPageDefOId = ObjectUtility.getNewObjectID36();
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
                // getTabButtons gives the top-level buttons with their children, and each subtree
                // is copied with new oids.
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

    /**
     * Copies one page definition with its buttons into tab page toOId, or into fromOId when toOId
     * is blank. If the target already has definitions, the copy is named X_copy(n) with the first
     * free n and gets a seq one above the highest. Otherwise it keeps its name and seq.
     */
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

        // Buttons are read from the source definition and attached to the new one through
        // modifyButtonOIdsAndCopy.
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

    /**
     * Copies one button and its subtree to toOId, or back into fromOId when toOId is blank. The
     * source is looked up among fromOId's top-level buttons only, so a child button is reported as
     * not found.
     */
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
        PLTabButtonVO filterTabButton = tabButtons.stream().filter(item -> item.getOId().equals(sourceOId)).findFirst().orElse(null);

        if(Func.isEmpty(filterTabButton)){
            return BaseResult.fail("根据源对象主键未查询到源对象，请刷新后重试！！");
        }

        WebThreadLocalUtil.getCurrentUserSessionInfoInThread();
        // The copy gets a new oid, and its children follow recursively.
        modifyButtonOIdsAndCopy(filterTabButton, toOId, ObjectUtility.getNewObjectID36());

        return BaseResult.success("按钮复制成功！");
    }

    /**
     * Saves one button VO as a new button under toOId, saves its parameters, then recurses into
     * its children with fresh oids. A null button ends the recursion.
     */
    private void modifyButtonOIdsAndCopy (PLTabButtonVO button, String toOId, String newOId) throws PLException {
        if (button == null) {
            return;
        }
        // The VO tree is changed in place: the oid, users and page definition are overwritten
        // before saving.
        button.setOId(newOId);
        SessionInfo sessionInfo = WebThreadLocalUtil.getCurrentUserSessionInfoInThread();
        button.setCreateUser(sessionInfo.getUserId());
        button.setModifyUser(sessionInfo.getUserId());
        button.setTableOId(toOId);
        PLTabButton plTabButton = tabButtonVO2TabButton(new PLTabButton(), button);
        // A false save throws PLException, which stops the rest of the copy.
        boolean res = platformClientUtil.getUIService().savePLTabButton(plTabButton);
        if(!res){
            throw new PLException("500", new String[]{"按钮配置复制失败！"});
        }
        //处理参数
        saveButtonParams(button.getButtonParams(), button.getOId());
        //处理子级按钮
        if (button.getChildren() != null) {
            for (PLTabButtonVO child : button.getChildren()) {
                // Children point at the new oid before they are copied, so the copied tree keeps
                // its shape.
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
        // Lists a layout's tab pages as nodes labelled code(name). A blank oid gives an empty
        // list.
        List<Tree> tabChildren = new ArrayList<>();
        if(!Func.isNotBlank(uiLayoutOid)){
            return tabChildren;
        }

        //查询当前布局下所有Tab页签
        PLTabPage[] tabPages = platformClientUtil.getUIService().getPLTabPagesByPageDefinationOId(uiLayoutOid);

        Arrays.stream(tabPages).forEach(tabPage->{
            Tree tabTree = new Tree();
            // A node is a leaf only when level is exactly "tab". Definitions are added unless
            // level equals "tab" ignoring case.
            tabTree.setLeaf(level.equals("tab"));
            tabTree.setLevel(2);
            tabTree.setId(tabPage.plCode);
            tabTree.setOid(tabPage.plOId);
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

        // Lists a tab page's definitions as leaves labelled name(desc); a null desc shows as
        // "null". A blank oid gives an empty list.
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
            tabTree.setText(pageDef.name + "(" + pageDef.desc + ")");
            tabTree.setParentId(tabPageOid);
            pageDefChildren.add(tabTree);
        });

        return pageDefChildren;

    }

    /**
     * 组件输入数据有效性处理类的基类
     */
    private abstract class BaseComptInter {

        /**
         * 判断输入信息是否已满足要求，如果是则返回True,否则返回为False并填写提示并作为异常最终抛出
         *
         * @return
         */
        public abstract boolean checkInputIsOk() throws PLException;


        /**
         * Writes the checked values into the given definition, or into a new one when it is null,
         * and returns it. The caller replaces its reference with the result.
         */
        public abstract PLDefination getNewPLDefination(PLDefination definition);

        /**
         * 检查必须有效性
         *
         * @param tip        提示信息
         * @param txt        需要检测的信息
         * @param isRequired txt是否是必须的
         * @return
         */
        protected boolean checkRequiredIsOk(String tip, String txt, boolean isRequired) {
            // Throws only for blank text that is required; otherwise it returns true, so it never
            // returns false.
            boolean res = false;
            if (Func.isBlank(txt) && isRequired)
                throw new VciBaseException(tip + " 不能为空！");
            res = true;
            return res;
        }

        /**
         * 检查输入业务类型的名称是否有效
         *
         * @param tipName
         * @param btmName    类型名称
         * @param isRequired
         */
        protected boolean checkBtmTypeTxtIsOk(String tipName, String btmName, boolean isRequired) throws PLException {
            // A null tip or a null name passes with no check. Otherwise the name must pass the
            // required check and exist in plbtmtype. Failures throw, so the method returns true or
            // throws.
            boolean res = false;
            if (tipName == null)
                return true;
            if (btmName == null)
                return true;
            if (!checkRequiredIsOk(tipName, btmName, isRequired))
                res = false;
            else {
                if (!checkBtmNameIsExist(tipName, btmName))
                    res = false;
                else
                    res = true;
            }
            return res;
        }

        /**
         * 判断类型的标识名称是否存在系统
         *
         * @param tip
         * @param btmName
         * @return
         */
        protected boolean checkBtmNameIsExist(String tip, String btmName) throws PLException {
            boolean res = false;
            // The name is trimmed and its quotes doubled before it is placed in the literal.
            String sql = "select count(1) count_ from plbtmtype bt where bt.name='" + btmName.trim().replace("'", "''") + "'";
            res = checkCountNotEqualZero(sql);
            if (!res) {
                throw new PLException("500", new String[]{String.format("%s %s 无效！", tip, btmName)});
            }
            res = true;
            return res;
        }

        /**
         * Any query error is printed and counted as zero, which the callers report as invalid.
         */
        protected boolean checkCountNotEqualZero(String sql) {
            boolean res = false;
            try {
                String[][] kvss = platformClientUtil.getQueryService().queryBySqlWithoutKey(sql);
                res = Integer.valueOf(kvss[0][0]) > 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return res;
        }

        /**
         * 判断输入的参照台账是否存在
         *
         * @param tip         提示原信息
         * @param txtVIName   输入的名称
         * @param btmLinkType 类型的标识名称
         * @return
         */
        protected boolean checkPortalVITxtIsOk(String tip, String txtVIName, String btmLinkType, boolean isRequired) throws PLException {
            // Same pattern as checkBtmTypeTxtIsOk. The template is searched by name within
            // btmLinkType, so a template with the same name under another type does not count.
            boolean res = false;
            if (tip == null)
                return true;
            if (txtVIName == null)
                return true;
            if (!checkRequiredIsOk(tip, txtVIName, isRequired))
                res = false;
            else {
                if (!checkPortalVIIsExist(tip, txtVIName, btmLinkType))
                    res = false;
                else
                    res = true;
            }
            return res;
        }

        /**
         * 根据数据库表信息
         * 检查门户台账是否存在
         *
         * @param tip
         * @param txtVIName
         * @param btmLinkType
         * @return
         */
        protected boolean checkPortalVIIsExist(String tip, String txtVIName, String btmLinkType) throws PLException {
            boolean res = false;
            String sql = "select count(1) count_ from plportalvi vi where vi.typename='" + btmLinkType.trim().replace("'", "''") + "' and vi.viname='" + txtVIName.trim().replace("'", "''") + "'";
            res = checkCountNotEqualZero(sql);
            if (!res) {
                throw new PLException("500", new String[]{String.format("%s %s 无效！", tip, txtVIName)});
            }
            res = true;
            return res;
        }

        /**
         * 检查查询模板是否存在的
         *
         * @param tip         提示信息
         * @param txtQTName   输入的名称
         * @param btmLinkType 类型名称
         * @return
         */
        protected boolean checkQTNameTxtIsOk(String tip, String txtQTName, String btmLinkType, boolean isRequired) throws PLException {
            // Unlike the other checks, a blank optional name is accepted without a lookup.
            boolean res = false;
            if (tip == null)
                return true;
            if (txtQTName == null)
                return true;
            if (!checkRequiredIsOk(tip, txtQTName, isRequired))
                res = false;
            else {
                if (Func.isNotBlank(txtQTName) && !checkQTIsExist(tip, txtQTName, btmLinkType)) {
                    res = false;
                } else
                    res = true;
            }
            return res;
        }

        /**
         * 根据信息判断UI布局是否存在
         *
         * @param tip         提示
         * @param uiName      UI定义的名称
         * @param btmLinkType 业务类型
         * @return
         */
        protected boolean checkUILayoutTxtIsOk(String tip, String uiName, String btmLinkType, boolean isRequired) throws PLException {
            // Same pattern, for a sub UI layout.
            boolean res = false;
            if (tip == null)
                return true;
            if (uiName == null)
                return true;
            if (!checkRequiredIsOk(tip, uiName, isRequired))
                res = false;
            else {
                if (!checkUILayoutIsExist(tip, uiName, btmLinkType))
                    res = false;
                else
                    res = true;
            }
            return res;
        }

        /**
         * 判断UI布局是否存在
         *
         * @param tip
         * @param uiName
         * @param txtType
         * @return
         */
        private boolean checkUILayoutIsExist(String tip, String uiName, String txtType) throws PLException {
            // uiName is compared with the layout code, not the layout name, within the related
            // type.
            boolean res = false;
            String sql = "select count(1) count_ from PLUILAYOUT ui where ui.PLRELATEDTYPE='" + txtType.trim().replace("'", "''") + "' and ui.plcode='" + uiName.trim().replace("'", "''") + "'";
            res = checkCountNotEqualZero(sql);
            if (!res) {
                throw new PLException("500", new String[]{String.format("%s %s 无效！", tip, uiName)});
            }
            res = true;
            return res;
        }

        /**
         * 判断查询模板是否存在
         *
         * @param tip
         * @param txtQTName
         * @param txtType
         * @return
         */
        protected boolean checkQTIsExist(String tip, String txtQTName, String txtType) throws PLException {
            boolean res = false;
            String sql = "select count(1) count_ from PL_QTEMPLATE qt where qt.btmname ='" + txtType.trim().replace("'", "''") + "' and qt.qtname='" + txtQTName.trim().replace("'", "''") + "'";
            res = checkCountNotEqualZero(sql);
            if (!res) {
                throw new PLException("500", new String[]{String.format("%s %s 无效！", tip, txtQTName)});
            }
            res = true;
            return res;
        }

        /**
         * 检查输入的链接类型名称
         *
         * @param tip          名称
         * @param linkTypeName 链接类型名称
         * @return
         * @throws PLException
         */
        protected boolean checkLinkTypeTxtIsOk(String tip, String linkTypeName, boolean isRequired) throws PLException {
            // Same pattern for link types, looked up by name in pllinktype.
            boolean res = false;
            if (tip == null)
                return true;
            if (linkTypeName == null)
                return true;
            if (!checkRequiredIsOk(tip, linkTypeName, isRequired)) {
                res = false;
            } else {
                if (!checkLinkTypeIsExist(tip, linkTypeName))
                    res = false;
                else
                    res = true;
            }
            return res;
        }

        /**
         * 判断输入链接类型是否存在
         *
         * @param tip
         * @param linkTypeName
         * @return
         */
        private boolean checkLinkTypeIsExist(String tip, String linkTypeName) throws PLException {
            boolean res = false;
            String sql = "select count(1) count_ from pllinktype lt where lt.name ='" + linkTypeName.trim().replace("'", "''") + "'";
            res = checkCountNotEqualZero(sql);
            if (!res) {
                throw new PLException("500", new String[]{String.format("%s %s 无效！", tip, linkTypeName)});
            }
            res = true;
            return res;
        }
    }



    /**
     * 自定义类型组件的输入有效性检查与结果返回类
     */
    private class CustomComptCheckInput extends BaseComptInter {
        private String ctrlPath;

        public CustomComptCheckInput(String ctrlPath) {
            this.ctrlPath = ctrlPath;
        }

        public CustomComptCheckInput() {
        }


        @Override
        public boolean checkInputIsOk() throws PLException {
            boolean res = true;
            // Returns true or throws, because the helper throws for a blank path.
            if (!checkRequiredIsOk(ctrlPath))
                res = false;
            return res;
        }

        /**
         * 检查控制路径是否满足要求
         *
         * @param ctrlPath
         * @return
         */
        protected boolean checkRequiredIsOk(String ctrlPath) throws PLException {
            // A path that is blank after trimming, such as "   ", throws; otherwise the method
            // returns true.
            boolean res = false;
            String text = ctrlPath.trim();
            if (Func.isBlank(text))
                throw new PLException("500", new String[]{"控制路径不能为空！"});
            res = true;
            return res;
        }


        @Override
        public PLDefination getNewPLDefination(PLDefination definition) {
            if (definition == null)
                definition = new PLDefination();
            // Only the control path is added; the values set before the switch stay.
            definition.setControlPath(ctrlPath);
            return definition;
        }
    }

    /**
     * 列表组件输入有效性检查类
     */
    private class TableComptCheckInput extends BaseComptInter {
        /**
         * Built from the VO's search target, show type, link type, template id and query template
         * name, in that order.
         */
        private String searchTarger;
        private String btmType;
        private String linkType;
        private String txtVIName;
        private String txtQTName;

        public TableComptCheckInput(String searchTarger, String btmType, String linkType, String txtVIName, String txtQTName) {
            this.searchTarger = searchTarger;
            this.btmType = btmType;
            this.linkType = linkType;
            this.txtVIName = txtVIName;
            this.txtQTName = txtQTName;
        }

        public TableComptCheckInput() {
        }

        @Override
        public boolean checkInputIsOk() throws PLException {
            // searchTarger "1" checks a business-type search and "2" a link-type search. Any other
            // value returns false, and the add or update then returns false without saving.
            boolean res = false;
            if (searchTarger.equals("1"))//业务类型输入判断
            {
                res = checkBtmTypeInputIsOk(btmType, txtVIName, txtQTName);
            } else if (searchTarger.equals("2")) {//链接类型输入判断
                res = checkLinkTypeInputIsOk(txtVIName, txtQTName, btmType);
            }
            return res;
        }


        @Override
        public PLDefination getNewPLDefination(PLDefination definition) {
            if (definition == null)
                definition = new PLDefination();
            // Business-type mode trims the show type and sets no link type. Link mode stores the
            // show type as given and adds the link type.
            if ("1".equals(searchTarger)) {
                definition.setSearchTarger("1");
                definition.setShowType(btmType.trim());
                definition.setTemplateId(txtVIName);
                definition.setQueryTemplateName(txtQTName);
            } else if ("2".equals(searchTarger)) {
                definition.setSearchTarger("2");
                definition.setShowType(btmType);
                definition.setLinkType(linkType);
                definition.setTemplateId(txtVIName);
                definition.setQueryTemplateName(txtQTName);
            }
            return definition;
        }

        /**
         * 判断查询类型为业务类型是否满足输入要求
         *
         * @param btmType
         * @param txtVIName
         * @param txtQTName
         * @return
         */
        private boolean checkBtmTypeInputIsOk(String btmType, String txtVIName, String txtQTName) throws PLException {
            boolean res = false;
            // Checks in order: the type exists, then the view template exists under it (required),
            // then the query template (optional). The first failure throws.
            if (!super.checkBtmTypeTxtIsOk("业务类型", btmType, true))
                res = false;
            else if (!super.checkPortalVITxtIsOk("选择模板", txtVIName, btmType, true))
                res = false;
            else if (!super.checkQTNameTxtIsOk("查询模板", txtQTName, btmType, false))
                res = false;
            else
                res = true;
            return res;
        }

        /**
         * 判断查询类型为链接类型是否满足输入要求
         *
         * @param txtVIName
         * @param txtQTName
         * @param btmType
         * @return
         */
        private boolean checkLinkTypeInputIsOk(String txtVIName, String txtQTName, String btmType) throws PLException {
            boolean res = false;
            // Link mode checks the link type and looks up both templates under it.
            if (!checkLinkTypeTxtIsOk("目标对象", linkType, true))
                res = false;
            else if (!checkPortalVITxtIsOk("选择模板", txtVIName, linkType, true))
                res = false;
            else if (!checkQTNameTxtIsOk("查询模板", txtQTName, linkType, false))
                res = false;
            else
                res = true;
            return res;
        }
    }

    /**
     * 树表组件树有效性检查类
     */
    private class TreeTableComptCheckInput extends BaseComptInter {
        /**
         * Same inputs as TableComptCheckInput, plus expand columns and expand mode.
         */
        private String searchTarger;
        private String btmType;
        private String linkType;
        private String txtVIName;
        private String txtQTName;
        private String expandCols;
        private String expandMode;

        public TreeTableComptCheckInput(String searchTarger, String btmType, String linkType, String txtVIName, String txtQTName, String expandCols, String expandMode) {
            this.searchTarger = searchTarger;
            this.btmType = btmType;
            this.linkType = linkType;
            this.txtVIName = txtVIName;
            this.txtQTName = txtQTName;
            this.expandCols = expandCols;
            this.expandMode = expandMode;
        }

        public TreeTableComptCheckInput() {
        }

        @Override
        public boolean checkInputIsOk() throws PLException {
            // Same dispatch on searchTarger as the table checker; any other value returns false.
            boolean res = false;
            if (searchTarger.equals("1"))//业务类型输入判断
            {
                res = checkBtmTypeInputIsOk();
            } else if (searchTarger.equals("2")) {//链接类型输入判断
                res = checkLinkTypeInputIsOk();
            }
            return res;
        }


        @Override
        public PLDefination getNewPLDefination(PLDefination definition) {
            if (definition == null)
                definition = new PLDefination();
            // Orientation is always "positive". The link type is added only in link mode, and the
            // expand settings are stored as given.
            definition.setSearchTarger(searchTarger);
            definition.setShowType(btmType);
            definition.setTemplateId(txtVIName);
            definition.setOrientation("positive");
            definition.setQueryTemplateName(txtQTName);
            definition.setExpandCols(expandCols);
            definition.setExpandMode(expandMode);
            if ("2".equals(searchTarger)) {
                definition.setLinkType(linkType);
            }
            return definition;
        }

        /**
         * 判断查询类型为业务类型是否满足输入要求
         *
         * @return
         */
        private boolean checkBtmTypeInputIsOk() throws PLException {
            // Business-type mode checks the top-level display type, then the view template
            // (required), then the query template (optional).
            boolean res = false;
            if (!super.checkBtmTypeTxtIsOk("顶级节点显示类型", btmType, true))
                res = false;
            else if (!super.checkPortalVITxtIsOk("选择模板", txtVIName, btmType, true))
                res = false;
            else if (!super.checkQTNameTxtIsOk("查询模板", txtQTName, btmType, false))
                res = false;
            else
                res = true;
            return res;
        }

        /**
         * 判断查询类型为链接类型是否满足输入要求
         *
         * @return
         */
        private boolean checkLinkTypeInputIsOk() throws PLException {
            boolean res = false;
            // In link mode the link type name is checked with the link-type lookup against
            // pllinktype, and the templates are looked up under linkType.
            if (!super.checkLinkTypeTxtIsOk("顶级节点显示类型", linkType, true))
                res = false;
            else if (!super.checkPortalVITxtIsOk("选择模板", txtVIName, linkType, true))
                res = false;
            else if (!super.checkQTNameTxtIsOk("查询模板", txtQTName, linkType, false))
                res = false;
            else
                res = true;
            return res;
        }
    }

    /**
     * 树组件有效性检查类
     */
    private class TreeComptCheckInput extends BaseComptInter {
        /**
         * Built from the VO's show type, link type, query template name, root content, show abs,
         * show link abs, separator and expand mode, in that order.
         */
        private String btmType;
        private String linkType;
        private String queryTemplateName;
        private String showExpressionRoot;
        private String showExpression;
        private String refTreeSet;
        private String splitChar;
        private String expandMode;

        public TreeComptCheckInput(String btmType, String linkType, String queryTemplateName, String showExpressionRoot, String showExpression, String refTreeSet, String splitChar, String expandMode) {
            this.btmType = btmType;
            this.linkType = linkType;
            this.queryTemplateName = queryTemplateName;
            this.showExpressionRoot = showExpressionRoot;
            this.showExpression = showExpression;
            this.refTreeSet = refTreeSet;
            this.splitChar = splitChar;
            this.expandMode = expandMode;
        }

        public TreeComptCheckInput() {
        }

        @Override
        public boolean checkInputIsOk() throws PLException {//业务类型输入判断
            return checkBtmTypeInputIsOk();
        }


        @Override
        public PLDefination getNewPLDefination(PLDefination definition) {
            if (definition == null)
                definition = new PLDefination();
            definition.setShowType(btmType);
            definition.setLinkType(linkType);
            // The query template name is stored as the template id.
            definition.setTemplateId(queryTemplateName);
            definition.setOrientation("positive");
            // These four values are trimmed without a null check, so the VO must carry them. The
            // checks require the first three.
            definition.setRootContent(showExpressionRoot.trim());
            definition.setShowAbs(showExpression.trim());
            definition.setShowLinkAbs(refTreeSet.trim());
            definition.setSeparator(splitChar.trim());
            definition.setExpandMode(expandMode);
            return definition;
        }

        /**
         * 判断查询类型为业务类型是否满足输入要求
         *
         * @return
         */
        private boolean checkBtmTypeInputIsOk() throws PLException {
            boolean res = false;
            if (!super.checkBtmTypeTxtIsOk("业务类型", btmType, true)) {
                res = false;
                return res;
            } else {
                // With a link type, the query template must exist under the link type; otherwise
                // it must exist under the business type. In both cases it is required.
                if (Func.isNotBlank(linkType)) {
                    if (!super.checkLinkTypeTxtIsOk("链接类型", linkType, false)) {
                        res = false;
                        return res;
                    } else if (!super.checkQTNameTxtIsOk("查询模板", queryTemplateName, linkType, true)) {
                        res = false;
                        return res;
                    }
                } else {
                    if (!super.checkQTNameTxtIsOk("查询模板", queryTemplateName, btmType, true)) {
                        res = false;
                        return res;
                    }
                }
            }
            // Root content, show abs and show link abs must not be blank; the separator is not
            // checked.
            if (!super.checkRequiredIsOk("根节点显示表达式", showExpressionRoot, true))
                res = false;
            else if (!super.checkRequiredIsOk("树节点显示表达式", showExpression, true))
                res = false;
            else if (!super.checkRequiredIsOk("参照树设置", refTreeSet, true))
                res = false;
            else
                res = true;
            return res;
        }
    }

    /**
     * UILayout有效性检查类
     */
    private class UILayoutComptCheckInput extends BaseComptInter {
        /**
         * Built from the VO's search target, sub-UI object type, sub-UI layout, query template
         * name and query type.
         */
        private String searchTarger;
        private String uiBtmType;
        private String uiLayout;
        private String queryTemplateName;
        private String qryType;

        public UILayoutComptCheckInput(String searchTarger, String uiBtmType, String uiLayout, String queryTemplateName, String qryType) {
            this.searchTarger = searchTarger;
            this.uiBtmType = uiBtmType;
            this.uiLayout = uiLayout;
            this.queryTemplateName = queryTemplateName;
            this.qryType = qryType;
        }

        public UILayoutComptCheckInput() {
        }

        @Override
        public boolean checkInputIsOk() throws PLException {
            return checkUILayoutInputIsOk();
        }


        @Override
        public PLDefination getNewPLDefination(PLDefination definition) {
            if (definition == null)
                definition = new PLDefination();
            definition.setSearchTarger(searchTarger);
            definition.setSubUiObjType(uiBtmType.trim());
            definition.setSubUILayout(uiLayout.trim());
            // The query type becomes the show type for search target "1" and the link type for any
            // other value.
            if (searchTarger.equals("1"))//业务类型查询
            {
                definition.setShowType(qryType.trim());
            } else {
                definition.setLinkType(qryType.trim());
            }
            definition.setQueryTemplateName(queryTemplateName.trim());
            return definition;
        }

        /**
         * 判断输入参数是否满足要求
         *
         * @return
         */
        private boolean checkUILayoutInputIsOk() throws PLException {
            boolean res = false;
            // The object type must exist, and the sub layout must exist by code under it. The
            // query template is checked under qryType and is optional.
            if (!super.checkBtmTypeTxtIsOk("对象类型", uiBtmType, true))
                res = false;
            else if (!super.checkUILayoutTxtIsOk("UI定义", uiLayout, uiBtmType, true))
                res = false;
            else if (!super.checkQTNameTxtIsOk("查询模板", queryTemplateName, qryType, false))
                res = false;
            else
                res = true;
            return res;
        }
    }
}
