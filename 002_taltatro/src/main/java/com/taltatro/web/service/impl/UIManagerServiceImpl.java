package com.taltatro.web.service.impl;

import com.taltatro.common.utility.ObjectUtility;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.portal.PortalService;
import com.taltatro.corba.portal.data.PLCommandParameter;
import com.taltatro.corba.portal.data.PLPageDefination;
import com.taltatro.corba.portal.data.PLTabButton;
import com.taltatro.corba.portal.data.PLTabPage;
import com.taltatro.corba.portal.data.PLUILayout;
import com.taltatro.pagemodel.PLUILayoutCloneVO;
import com.taltatro.starter.poi.bo.WriteExcelData;
import com.taltatro.starter.poi.bo.WriteExcelOption;
import com.taltatro.starter.poi.util.ExcelUtil;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.pagemodel.BaseQueryObject;
import com.taltatro.starter.web.pagemodel.DataGrid;
import com.taltatro.starter.web.pagemodel.SessionInfo;
import com.taltatro.starter.web.pagemodel.Tree;
import com.taltatro.starter.web.redis.RedisService;
import com.taltatro.starter.web.util.LangBaseUtil;
import com.taltatro.starter.web.util.Lcm.Func;
import com.taltatro.starter.web.util.LocalFileUtil;
import com.taltatro.starter.web.util.VciBaseUtil;
import com.taltatro.starter.web.util.WebThreadLocalUtil;
import com.taltatro.web.service.OsBtmServiceI;
import com.taltatro.web.service.UIManagerServiceI;
import com.taltatro.web.util.PlatformClientUtil;
import com.taltatro.web.util.RightControlUtil;
import com.taltatro.web.utility.UIDataFetcher;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * UI上下文管理服务：查询、保存、修改、删除、克隆和导出UI上下文定义。
 */
@Service
public class UIManagerServiceImpl implements UIManagerServiceI {
    @Resource
    private PlatformClientUtil platformClientUtil; //平台客户端

    @Resource
    private RedisService redisService;

    @Autowired
    RightControlUtil rightControlUtil;
    @Resource
    private OsBtmServiceI osBtmServiceI;
    private Logger logger = LoggerFactory.getLogger(getClass());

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
            // This is natural String order on plCode, so it is case-sensitive. Every layout needs
            // a non-null plCode, or compare throws NullPointerException.
            return o1.plCode.compareTo(o2.plCode);
        }
    };

    @Override
    public DataGrid gridUIContextData(BaseQueryObject baseQueryObject) throws PLException {

        VciBaseUtil.alertNotNull(baseQueryObject, "条件对象");
        // Page and limit go to the service unchanged and are echoed back in the grid.
        int page = baseQueryObject.getPage();
        int limit = baseQueryObject.getLimit();
        Map<String, String> conditionMap = baseQueryObject.getConditionMap();

        String btmName = conditionMap.getOrDefault("btmName", "");
        // Both a missing map and a blank btmName are rejected with the same message.
        if (Func.isEmpty(conditionMap) || Func.isBlank(btmName)){
            throw new PLException("500", new String[]{"未获取到业务类型名称！"});
        }

        // Name and code filters are trimmed, and an absent filter becomes an empty string.
        String txtName = conditionMap.getOrDefault("txtName", "").trim();
        String txtCode = conditionMap.getOrDefault("txtCode", "").trim();
        PortalService.GetPLUILayoutsByRelatedTypeAndQueryInfoResult result = platformClientUtil.getUIService().getPLUILayoutsByRelatedTypeAndQueryInfo(btmName, txtName, txtCode, page, limit);
        DataGrid<PLUILayout> dataGrid = new DataGrid();

        // The service total is narrowed to int, so a count above Integer.MAX_VALUE would wrap.
        int total = (int) result.total;
        dataGrid.setTotal(total);
        dataGrid.setLimit(limit);
        dataGrid.setPage(page);
        PLUILayout[] res = result.returnValue;
        // The sort works in place on the array returned by the service and covers only the page
        // just fetched. Rows are ordered by plCode within one page, not across the whole result
        // set.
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
        VciBaseUtil.alertNotNull(btemName, "业务类型");
        List<PLUILayout> pluiLayoutList = new ArrayList<>();
        List<String> contextList = new ArrayList<>();
        // A blank context still runs one lookup, with an empty code. Each code is queried
        // separately, and results are appended in the order the codes are listed.
        if (StringUtils.isNotBlank(context)) {
            contextList = VciBaseUtil.str2List(context);
        } else {
            contextList.add("");
        }
        contextList.stream().forEach(code -> {
            PLUILayout[] pluiLayouts = new PLUILayout[]{};
            try {
                pluiLayouts = platformClientUtil.getUIService().getPLUILayoutEntityByTypeAndCode(btemName, code);
            } catch (PLException e) {
                e.printStackTrace();
            }
            // A null or empty answer for a code adds nothing to the list.
            if (pluiLayouts != null && pluiLayouts.length > 0) {
                pluiLayoutList.addAll(Arrays.stream(pluiLayouts).collect(Collectors.toList()));
            }
        });
        return pluiLayoutList;
    }

    @Override
    public boolean saveUIContextData(PLUILayout pluiLayout) throws VciBaseException {
        try {

            canContinue(pluiLayout);
            String code = pluiLayout.plCode;
            String name = pluiLayout.plName;
            boolean isExist = nameOrCodeIsExist(pluiLayout, false);
            if (isExist) {
                throw new VciBaseException("上下文编码或名称已经存在，请检查！");
            }
            PLUILayout pld = new PLUILayout();
            // A new object is built instead of saving the argument, so only the fields copied here
            // reach the service. Any oid or users sent by the caller are replaced: the record gets
            // a new oid, and the session user becomes both creator and modifier.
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

    @Override
    public boolean updateUIContextData(PLUILayout pluiLayout) throws VciBaseException {
        canContinue(pluiLayout);
        try {
            String code = pluiLayout.plCode;
            String name = pluiLayout.plName;
            // This is the same check as on save, called with true here and false there.
            boolean isExist = nameOrCodeIsExist(pluiLayout, true);
            if (isExist) {
                throw new VciBaseException("上下文编码或名称已经存在，请检查！");
            }
            PLUILayout pld = new PLUILayout();
            // The oid and creator come from the caller's object because the record to update is
            // identified by oid. Only the modifier is taken from the session.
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

    @Override
    public boolean delUIContextData(String[] oids, String plRelatedType) throws PLException {

        VciBaseUtil.alertNotNull(oids, "待删除的对象列表");
        // Deletion is decided by oid alone, through the cascading service call.
        return platformClientUtil.getUIService().deletePLUILayoutByOidsForCascade(oids);

    }

    @Override
    public boolean cloneUIContextData(PLUILayoutCloneVO pluiLayoutCloneVO) throws PLException {
        VciBaseUtil.alertNotNull(pluiLayoutCloneVO, "克隆参数对象", pluiLayoutCloneVO.getSourcePLUILayout(), "克隆的源对象信息", pluiLayoutCloneVO.getCloneName(), "克隆的对象名称", pluiLayoutCloneVO.getCloneContextCode(), "克隆的对象上下文编码");
        PLUILayout pluiLayout = new PLUILayout();
        PLUILayout sourcePLUILayout = pluiLayoutCloneVO.getSourcePLUILayout();
        // The clone keeps the source's related type unless a non-blank target name is given.
        pluiLayout.plRelatedType = pluiLayoutCloneVO.getCloneTargetName();
        if (Func.isBlank(pluiLayoutCloneVO.getCloneTargetName())) {
            pluiLayout.plRelatedType = sourcePLUILayout.plRelatedType;
        }

        String cloneName = pluiLayoutCloneVO.getCloneName();
        String cloneContextCode = pluiLayoutCloneVO.getCloneContextCode();
        // A fresh oid is always generated, so the clone never shares its identity with the source,
        // even under the same type.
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
        // The layout is saved before its pages are copied. If the save returns false, nothing else
        // happens. If copying a page fails after that, the new layout record is already stored and
        // the failure is raised as VciBaseException.
        boolean res = platformClientUtil.getUIService().savePLUILayout(pluiLayout);
        if (!res) {
            return res;
        }
        // Pages are read by the source layout's oid and attached to the new oid generated above. A
        // null result still counts as a successful clone, with no pages.
        PLTabPage[] pages = platformClientUtil.getUIService().getPLTabPagesByPageDefinationOId(sourcePLUILayout.plOId);

        if (pages == null) {
            return true;
        }

        try {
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

    @Override
    public Tree getExpContextTree(List<String> expDatas) {
        VciBaseUtil.alertNotNull(expDatas, "导出查询列表");
        // The root node gets a fresh random oid on every call, and every level-1 node points to
        // it. Level-2 nodes take their parent from the page's plContextOId, not from the layout
        // node.
        Tree tree = new Tree();
        String  newObjectID36 = ObjectUtility.getNewObjectID36();
        tree.setOid(newObjectID36);
        tree.setText("区域");
        tree.setLevel(0);
        List<Tree> treeList = new ArrayList<>();
        expDatas.stream().forEach(oid -> {
            try {
                PLUILayout pluiLayout = platformClientUtil.getUIService().getPLUILayoutById(oid);
                // An oid that returns no layout, returns a blank plOId, or throws PLException on
                // lookup is left out of the tree without an error.
                if (Func.isNotEmpty(pluiLayout) && Func.isNotBlank(pluiLayout.plOId)) {
                    Tree tree1 = new Tree();
                    tree1.setText(pluiLayout.plName);
                    tree1.setOid(pluiLayout.plOId);
                    tree1.setLevel(1);
                    tree1.setParentId(newObjectID36);
                    PLTabPage[] plTabPages = platformClientUtil.getUIService().getPLTabPagesByPageDefinationOId(pluiLayout.plOId);
                    List<Tree> treeChildrens = new ArrayList<>();
                    Arrays.stream(plTabPages).forEach(item -> {
                        Tree tree2 = new Tree();
                        tree2.setLeaf(true);
                        tree2.setOid(item.plOId);
                        tree2.setText(item.plName);
                        tree2.setLevel(2);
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

    @Override
    public String expUIContextData(Map<String, String> expConditionMap) throws PLException {
        // An empty or null selection is rejected before any file is created.
        if (Func.isEmpty(expConditionMap)) {
            throw new PLException("500", new String[]{"请勾选要导出的UI上下文数据!"});
        }

        String exportFileName = "UI上下文导出_" + Func.format(new Date(), "yyyy-MM-dd HHmmss.sss");

        //excel路径
        String excelPath = LocalFileUtil.getDefaultTempFolder() + File.separator + exportFileName + ".xls";

        // The empty file is created before any service call, so an unusable temp folder fails
        // first, and the error carries the path.
        try {
            new File(excelPath).createNewFile();
        } catch (Throwable e) {
            throw new VciBaseException(LangBaseUtil.getErrorMsg(e), new String[]{excelPath}, e);
        }

        List<WriteExcelData> pldDataList = new ArrayList<>();
        List<WriteExcelData> tpDataList = new ArrayList<>();
        List<WriteExcelData> pdDataList = new ArrayList<>();
        List<WriteExcelData> tbDataList = new ArrayList<>();
        List<WriteExcelData> cpDataList = new ArrayList<>();

        // The five counters hold the next free row of each sheet. They are AtomicInteger only so
        // the nested lambdas can advance them. Rows start at 0, and every sheet is filled from all
        // layouts in turn, so a row index does not tell which layout a row came from. The oid
        // columns are the only links between sheets.
        AtomicInteger pldRow = new AtomicInteger(0);
        AtomicInteger tpRow = new AtomicInteger(0);
        AtomicInteger pdRow = new AtomicInteger(0);
        AtomicInteger tbRow = new AtomicInteger(0);
        AtomicInteger cpRow = new AtomicInteger(0);

        // Each map entry stands for one layout: the key is the layout oid and the value is a
        // comma-separated list of the tab page oids to include. A PLException at this level drops
        // the rest of that layout, but rows already added for it stay in the lists.
        expConditionMap.entrySet().stream().forEach(item -> {
            try {
                PLUILayout pluiLayout = platformClientUtil.getUIService().getPLUILayoutById(item.getKey());
                // UI上下文记录（plpagelayoutdefination）
                pldDataList.add(new WriteExcelData(pldRow.get(), 0, pluiLayout.plOId));
                pldDataList.add(new WriteExcelData(pldRow.get(), 1, pluiLayout.plCode));
                pldDataList.add(new WriteExcelData(pldRow.get(), 2, pluiLayout.plName));
                pldDataList.add(new WriteExcelData(pldRow.get(), 3, pluiLayout.plRelatedType));
                pldDataList.add(new WriteExcelData(pldRow.get(), 4, Short.valueOf(pluiLayout.plIsShowForm)));
                pldDataList.add(new WriteExcelData(pldRow.get(), 5, Short.valueOf(pluiLayout.plIsShowNavigator)));
                pldDataList.add(new WriteExcelData(pldRow.get(), 6, Short.valueOf(pluiLayout.plIsShowTab)));
                pldRow.getAndIncrement();

                // 选择要导出的页面
                List<String> plTabPageOIds = Arrays.asList(item.getValue().split(","));

                if (Func.isNotEmpty(pluiLayout) && Func.isNotBlank(pluiLayout.plOId) && Func.isNotEmpty(plTabPageOIds)) {
                    // 页面上下文定义表（pltabpage）
                    PLTabPage[] plTabPages = platformClientUtil.getUIService().getPLTabPagesByPageDefinationOId(pluiLayout.plOId);
                    // 要导出的页面
                    List<PLTabPage> filterTabPages = Arrays.stream(plTabPages).filter(plTabPage -> plTabPageOIds.contains(plTabPage.plOId)).collect(Collectors.toList());
                    // 页面
                    filterTabPages.stream().forEach(tabPage -> {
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
                                        PLTabButton[] tabButtons = platformClientUtil.getUIService().getPLTabButtonsByTableOId(plPageDefination.plOId);
                                        for (PLTabButton tabButton : tabButtons) {
                                            tbDataList.add(new WriteExcelData(tbRow.get(), 0, tabButton.plOId));
                                            tbDataList.add(new WriteExcelData(tbRow.get(), 1, tabButton.plTableOId));
                                            tbDataList.add(new WriteExcelData(tbRow.get(), 2, tabButton.plPageOId));
                                            tbDataList.add(new WriteExcelData(tbRow.get(), 3, tabButton.plActionOId));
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
                                    }
                                });
                            }
                        } catch (PLException e2) {
                            e2.printStackTrace();
                        }
                    });
                }
            } catch (PLException e1) {
                e1.printStackTrace();
            }
        });

        // The sheet names and column indexes define the file layout. Changing either one changes
        // what readers of the file see.
        WriteExcelOption excelOption = new WriteExcelOption();
        excelOption.addSheetDataList("PlpageLayoutDefnation", pldDataList);
        excelOption.addSheetDataList("Pltabpage", tpDataList);
        excelOption.addSheetDataList("Plpagedefination", pdDataList);
        excelOption.addSheetDataList("Pltabbutton", tbDataList);
        excelOption.addSheetDataList("PlcommondParam", cpDataList);
        //生成文件
        ExcelUtil.writeDataToFile(excelPath, excelOption);

        // The caller receives the path of the file in the default temp folder.
        return excelPath;
    }

}
