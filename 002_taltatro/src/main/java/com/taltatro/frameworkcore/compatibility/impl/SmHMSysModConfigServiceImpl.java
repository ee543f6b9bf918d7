/*
 * Manages the platform's module tree. It adds, updates and deletes modules and the operation types
 * attached to them, and moves that tree in and out of Excel sheets and SQL insert scripts. Most
 * writes go through the inner FunctionOperateDelegate, which wraps one framework-service call per
 * method, attaches the current session user and turns PLException into the web layer's exceptions.
 * Import is the stateful path: importModule resets the shared fileFunctionDatas list and count,
 * collectionDatas walks every sheet row by row, and importExcelData sends the functions gathered
 * since the last flush. Export reads whole string tables from the service and writes them either
 * as a workbook in the column layout the import reads or as SQL insert lines.
 */
package com.taltatro.frameworkcore.compatibility.impl;

import com.taltatro.client.common.excel.ExcelDocumentUtils;
import com.taltatro.client.common.excel.SheetDataSet;
import com.taltatro.common.exception.VciException;
import com.taltatro.common.utility.ObjectUtility;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.common.data.UserEntityInfo;
import com.taltatro.corba.framework.data.FuncOperationInfo;
import com.taltatro.corba.framework.data.FunctionInfo;
import com.taltatro.corba.framework.data.OperateInfo;
import com.taltatro.frameworkcore.compatibility.SmHMSysModConfigServiceI;
import com.taltatro.frameworkcore.pagemodel.MenuVO;
import com.taltatro.starter.poi.bo.WriteExcelData;
import com.taltatro.starter.poi.bo.WriteExcelOption;
import com.taltatro.starter.poi.util.ExcelUtil;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.pagemodel.BaseResult;
import com.taltatro.starter.web.pagemodel.SessionInfo;
import com.taltatro.starter.web.util.LocalFileUtil;
import com.taltatro.starter.web.util.VciBaseUtil;
import com.taltatro.starter.web.util.WebThreadLocalUtil;
import com.taltatro.starter.web.util.Lcm.Func;
import com.taltatro.web.util.PlatformClientUtil;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Spring singleton, so the fileFunctionDatas and count fields are shared by every caller;
 * importModule is synchronized for that reason.
 */
@Service
public class SmHMSysModConfigServiceImpl implements SmHMSysModConfigServiceI {

    /**
     * Source of the framework service that every read and write in this class goes through.
     */
    @Autowired
    private PlatformClientUtil platformClientUtil;

    /**
     * Filled across all files and sheets of one import, in row order; the last entry is the
     * function that following operation rows attach to.
     */
    private List<FunctionInfo> fileFunctionDatas = new ArrayList<>(); //从文件读取的数据序列

    /**
     * Index into fileFunctionDatas up to which entries were already handed to importModules; it is
     * set to the list size after each operation row.
     */
    private int count = 0;//统计数据有多少个之前就存在了


    /**
     * 委派者实例
     */
    private static FunctionOperateDelegate foDelegate;

    /**
     * Created in the constructor from the runtime class rather than as a static field.
     */
    private Logger logger;

    /**
     * The delegate is static: the first instance constructed creates it, and later instances reuse
     * that same object.
     */
    public SmHMSysModConfigServiceImpl() {
        if (Func.isEmpty(foDelegate)) {
            foDelegate = new FunctionOperateDelegate();
        }
        logger = LoggerFactory.getLogger(this.getClass());
    }

    /**
     * 添加模块
     *
     * @param menuVO
     * @return
     * @throws VciBaseException
     */
    @Override
    public MenuVO addModule(MenuVO menuVO) throws VciBaseException {
        //验证参数
        VciBaseUtil.alertNotNull(menuVO, "新增的模块对象");
        // saveModule answers either a new id or a code: "1", "2" and "3" mean a duplicate name,
        // identifier or alias.
        try {
            String puid = foDelegate.saveModule(menuVO);
            if (puid.equals("1")) {
                throw new VciBaseException("模块名称重复，请修改！");
            } else if (puid.equals("2")) {
                throw new VciBaseException("模块标识重复，请修改！");
            } else if (puid.equals("3")) {
                throw new VciBaseException("模块别名重复，请修改！");
            }
            // Any other answer is treated as the id of the saved module, so the caller gets its
            // own object back with the id filled in.
            menuVO.setId(puid);
        } catch (Exception e) {
            // Every failure, including the duplicate messages thrown just above, is logged and
            // rethrown as a new VciBaseException carrying only the message text.
            e.printStackTrace();
            String exceptionMessage = VciBaseUtil.getExceptionMessage(e);
            logger.error(exceptionMessage);
            throw new VciBaseException(exceptionMessage);
        }
        return menuVO;
    }

    /**
     * 修改模块
     *
     * @param menuVO
     * @return
     * @throws VciBaseException
     */
    @Override
    public MenuVO updateModule(MenuVO menuVO) throws VciBaseException {
        //验证参数
        VciBaseUtil.alertNotNull(menuVO, "修改的模块对象");
        try {
            String res = "";
            // updateMod uses the same reply codes as saveModule, and check validates the fields
            // first; a successful update returns the input unchanged.
            res = foDelegate.updateMod(menuVO);
            if (res.equals("1")) {
                throw new VciBaseException("模块名称重复，请修改！");
            } else if (res.equals("2")) {
                throw new VciBaseException("模块标识重复，请修改！");
            } else if (res.equals("3")) {
                throw new VciBaseException("模块别名重复，请修改！");
            }
        } catch (VciBaseException e) {
            e.printStackTrace();
            String exceptionMessage = VciBaseUtil.getExceptionMessage(e);
            logger.error(exceptionMessage);
            throw new VciBaseException(exceptionMessage);
        }
        return menuVO;
    }

    @Override
    public boolean delModule(MenuVO menuVO) {
        // Throws before any service call when menuVO is null.
        VciBaseUtil.alertNotNull(menuVO, "添加操作类型的列表");
        boolean res;
        res = true;
        try {
            String puid = "";
            // Chooses what to delete. For a plain module (mode type FunctionObject) its own id is
            // used. For the two root ids, the root name itself is passed, which deleteModule
            // treats as "everything under that directory". Anything else leaves puid blank and is
            // rejected below.
            if ("FunctionObject".equals(menuVO.getModeType())) {
                puid = menuVO.getId();
            } else if ("modelManagmentNode".equals(menuVO.getId())) {
                //当要删除【模块管理】节点下的模块时（传入modelManagmentNode作为参数）
                puid = "modelManagmentNode";
            } else if ("systemManagmentNode".equals(menuVO.getId())) {
                //当要删除【系统设置】节点下的模块时（传入systemManagmentNode作为参数）
                puid = "systemManagmentNode";
            }
            if (Func.isBlank(puid)) {
                throw new VciBaseException("未找到要删除的模块！");
            }
            // The service answers "1" when the module or one of its children already has
            // authorization records; any other answer counts as success.
            String res2 = foDelegate.deleteModule(puid);
            if (res2.equals("1")) {
                throw new VciBaseException("当前模块（或下级模块）已经存在授权信息，无法删除。");
            }
        } catch (Exception e) {
            e.printStackTrace();
            String exceptionMessage = VciBaseUtil.getExceptionMessage(e);
            logger.error(exceptionMessage);
            throw new VciBaseException(exceptionMessage);
        }
        // Always true when it returns; every failure leaves by exception instead.
        return res;
    }

    /**
     * 为某一个模块批量增加操作类型
     *
     * @param menuVOList
     * @return
     */
    @Override
    public boolean addOperationType(List<MenuVO> menuVOList) {
        // Each MenuVO becomes one FuncOperationInfo: parentId is the function id, id is the
        // operation type id, and null text fields become "".
        VciBaseUtil.alertNotNull(menuVOList, "添加操作类型的列表");
        List<FuncOperationInfo> objs = new ArrayList<>();//操作类型数组
        menuVOList.stream().forEach(menuVO -> {
            FuncOperationInfo info = new FuncOperationInfo();
            info.funcId = menuVO.getParentId() == null ? "" : menuVO.getParentId();
            info.operId = menuVO.getId() == null ? "" : menuVO.getId();
            info.operName = menuVO.getName() == null ? "" : menuVO.getName();
            info.operAlias = menuVO.getAlias() == null ? "" : menuVO.getAlias();
            info.operDesc = menuVO.getRemark() == null ? "" : menuVO.getRemark();
            // Number -1 and valid=true are fixed for operations added this way; only the import
            // path sets a real number.
            info.number = -1;
            info.isValid = true;
            objs.add(info);
        });
        boolean res = true;
        try {
            // All operations are sent in a single batch call, together with the current session
            // user.
            res = saveFuncOperation(objs.toArray(new FuncOperationInfo[objs.size()]));
        } catch (Exception e) {
            res = false;
            e.printStackTrace();
            String exceptionMessage = "增加操作类型失败，原因：" + VciBaseUtil.getExceptionMessage(e);
            logger.error(exceptionMessage);
            throw new VciBaseException(exceptionMessage);
        }
        return res;
    }

    @Override
    public boolean delNonsysModule() {
        try {
            // The service deletes by category key ("nonsys" here); a false reply is passed through
            // and only PLException is turned into an exception.
            if (!platformClientUtil.getFrameworkService().deleteModules("nonsys")) {
                return false;
            }
            return true;
        } catch (PLException e) {
            e.printStackTrace();
            String exceptionMessage = "删除非系统模块失败,原因：" + VciBaseUtil.getExceptionMessage(e);
            logger.error(exceptionMessage);
            throw new VciBaseException(exceptionMessage);
        }
    }

    @Override
    public boolean delBusinessModule() {
        try {
            // Same as delNonsysModule but for the "business" category.
            if (!platformClientUtil.getFrameworkService().deleteModules("business")) {
                return false;
            }
            return true;
        } catch (PLException e) {
            e.printStackTrace();
            String exceptionMessage = "删除业务模块失败,原因：" + VciBaseUtil.getExceptionMessage(e);
            logger.error(exceptionMessage);
            throw new VciBaseException(exceptionMessage);
        }
    }

    @Override
    public List<Object> getSysConfTree() {
        return null;
    }

    @Override
    public boolean addSysConf() {
        return false;
    }

    @Override
    public boolean updateSysConf() {
        return false;
    }

    @Override
    public boolean delSysConf() {
        return false;
    }

    @Override
    public String exportSysConf(HttpServletResponse response) {
        return null;
    }

    //生成SQL端
    @Override
    public File exportFunctionSql(HttpServletResponse response, String exportPath, boolean isFunction)
            throws PLException {
        // A blank exportPath falls back to the platform's default temp folder.
        String dir = Func.isBlank(exportPath) ? LocalFileUtil.getDefaultTempFolder() : exportPath;
        String[][] allDatas;
        //直接取功能相关的值即可
        if (isFunction) {
            // The service first reports how many rows exist, and that count is passed back to
            // fetch the full table. The function export covers modules and their operations;
            // otherwise only the operation types are exported.
            int size = (int) platformClientUtil.getFrameworkService().getAllModelManagementNum();

            allDatas = getAllDatas(size);
        } else {
            //直接取操作类型的值即可
            int size = (int) platformClientUtil.getFrameworkService().getAllOperitionsNum();
            allDatas = getAllOperitions(size);
        }
        // expData returns null if writing fails, so callers get either the written .sql file or
        // null.
        File file = expData(dir, isFunction, allDatas);
        return file;
    }


    /**
     * 功能说明：导出定制模块
     *
     * @param response
     * @return String
     * @throws IOException
     */
    @Override
    public String exportModule(HttpServletResponse response) throws IOException {
        //获取默认临时文件路径
        String defaultTempFolder = LocalFileUtil.getDefaultTempFolder();
        // Each export gets its own subfolder named by a fresh primary key, so concurrent exports
        // never write to the same module.xls.
        String excelPath = defaultTempFolder + File.separator + VciBaseUtil.getPk() + File.separator + "module.xls";
        //excel第一行标题
        List<String> columns = new ArrayList<>(Arrays.asList("PLNAME", "PLRESOURCEC", "PLSUFFIXC", "PLRESOURCEB",
                "PLSUFFIXB", "PLMODULENO", "PLDESC",
                "PLISVALID", "PLIMAGE", "PLMODULESEQUENCE", "PLALIASNAME",
                "PLMODULENAME", "PLRESOURCEDOTNET", "PLRESOURCEMOBIL",
                "级别", "别名", "PLNO", "PLISVALID", "PLNAME",
                "PLUNIQUEFLAG", "PLDESC", "PLALIAS", "PLSEQUENCE"));
        //创建excel文件
        File excel = new File(excelPath);
        // Creates the per-export folder before the file itself, since createNewFile fails when the
        // parent is missing.
        excel.getParentFile().mkdirs();
        excel.createNewFile();
        //标题行
        List<WriteExcelData> excelDataList = new ArrayList<>(10000);
        // Row 0 holds only the header titles; data rows start at row 1.
        for (int index = 0; index < columns.size(); index++) {
            excelDataList.add(new WriteExcelData(0, index, columns.get(index)));
        }

        //将要导出的数据存放在list中 定义二维数组
        String[][] firstLevel = new String[3000][23];

        try {
            // checkLevel replaces the preallocated array entirely, so its row count is whatever
            // the service returned.
            firstLevel = checkLevel();
        } catch (VciBaseException e) {
            e.printStackTrace();
            throw e;
        }

        // Rows are copied by reference into a 10000-row buffer; only the first firstLevel.length
        // rows are written out.
        String[][] datas = new String[10000][columns.size()];
        for (int i = 0; i < firstLevel.length; i++) {
            datas[i] = firstLevel[i];
        }

        // An empty result still produces a workbook: the header plus one message cell at row 1,
        // column 1.
        if (Func.isEmpty(firstLevel)) {
            excelDataList.add(new WriteExcelData(1, 1, "导出的列表为空，请刷新后尝试重新导出！"));
        } else {
            for (int i = 0; i < firstLevel.length; i++) {
                int row = i + 1;
                // Each cell is concatenated with "", so a null value from the service is written
                // as the text "null".
                excelDataList.add(new WriteExcelData(row, 0, datas[i][0] + ""));
                excelDataList.add(new WriteExcelData(row, 1, datas[i][1] + ""));
                excelDataList.add(new WriteExcelData(row, 2, datas[i][2] + ""));
                excelDataList.add(new WriteExcelData(row, 3, datas[i][3] + ""));
                excelDataList.add(new WriteExcelData(row, 4, datas[i][4] + ""));
                excelDataList.add(new WriteExcelData(row, 5, datas[i][5] + ""));
                excelDataList.add(new WriteExcelData(row, 6, datas[i][6] + ""));
                excelDataList.add(new WriteExcelData(row, 7, datas[i][7] + ""));
                excelDataList.add(new WriteExcelData(row, 8, datas[i][8] + ""));
                excelDataList.add(new WriteExcelData(row, 9, datas[i][9] + ""));
                excelDataList.add(new WriteExcelData(row, 10, datas[i][10] + ""));
                excelDataList.add(new WriteExcelData(row, 11, datas[i][11] + ""));
                excelDataList.add(new WriteExcelData(row, 12, datas[i][12] + ""));
                excelDataList.add(new WriteExcelData(row, 13, datas[i][13] + ""));
                excelDataList.add(new WriteExcelData(row, 14, datas[i][14] + ""));
                excelDataList.add(new WriteExcelData(row, 15, datas[i][15] + ""));
                excelDataList.add(new WriteExcelData(row, 16, datas[i][16] + ""));
                excelDataList.add(new WriteExcelData(row, 17, datas[i][17] + ""));
                excelDataList.add(new WriteExcelData(row, 18, datas[i][18] + ""));
                excelDataList.add(new WriteExcelData(row, 19, datas[i][19] + ""));
                excelDataList.add(new WriteExcelData(row, 20, datas[i][20] + ""));
                excelDataList.add(new WriteExcelData(row, 21, datas[i][21] + ""));
                excelDataList.add(new WriteExcelData(row, 22, datas[i][22] + ""));

            }
        }

        WriteExcelOption excelOption = new WriteExcelOption(excelDataList);
        // Writes all cells collected above in one pass and returns the file path, not the file.
        ExcelUtil.writeDataToFile(excelPath, excelOption);
        return excelPath;
    }

    /**
     * 功能说明：导入客户定制模块
     *
     * @param files
     * @return
     * @throws PLException
     * @throws IOException
     */
    @Override
    public synchronized BaseResult importModule(LinkedList<File> files) throws PLException, IOException {
        // The service is shared: each import starts from its own file's rows alone.
        fileFunctionDatas.clear();
        // Row processing may already import parts of the data. isSuccess is true only when the
        // last relevant row was an operation row, since that row triggers its own flush.
        count = 0;
        //解析数据
        logger.info("正在收集表单数据......");
        boolean isSuccess = collectionDatas(files);
        //导入数据
        logger.info("正在导入表单人员信息......");
        logger.info("count===" + count);
        // true when collecting already imported everything; else the rest is imported here
        boolean resBoolean = isSuccess;
        if (!isSuccess) {
            // Sends the functions collected after the last flush, from index count to the end.
            resBoolean = importExcelData(count);
        }
        return resBoolean ? BaseResult.success("导入成功！") : BaseResult.fail("导入失败！");
    }

    /**
     * 功能说明：修改别名
     *
     * @param menuVO
     * @return
     * @throws VciException
     */
    @Override
    public boolean updateAlias(MenuVO menuVO) throws VciException {
        // Only an exactly empty alias is rejected; the id, alias and validity flag are then
        // written in one service call.
        String alias = menuVO.getAlias();
        if ("".equals(alias)) {
            throw new VciBaseException("请填写操作别名!");
        }
        boolean isValid = menuVO.getIsValid();
        String id = menuVO.getId();
        return foDelegate.updateFuncOperation(id, alias, isValid);
    }

    /**
     * Walks every file, sheet and data row. Row 0 of each sheet is skipped as a header, and sheets
     * with no more than one row are ignored. Column 14 gives the row kind: "0" is a first-level
     * module, "2" to "99" a nested level, and "-1" an operation type of the most recent function
     * row. Modules reached through the level services are written at once; other functions are
     * queued in fileFunctionDatas for importModules.
     */
    private boolean collectionDatas(LinkedList<File> files) throws PLException, IOException {
        // Return flag: true after an operation row, false after a first-level row or a nested row
        // that was not handled; importModule uses it to decide whether a final flush is needed.
        boolean b = false;
        for (File f : files) {
            List<SheetDataSet> sheetDataSets = getFileList(f);
            if (sheetDataSets != null && !sheetDataSets.isEmpty()) {
                //遍历所有的sheet页面
                for (SheetDataSet sheet : sheetDataSets) {
                    if (sheet != null && sheet.getDataSet() != null && sheet.getDataSet().size() > 1) {
                        //获取到的数据按照从第二行开始依次处理
                        List<String[]> dataSet = sheet.getDataSet();
                        // Holds the id returned by the most recent changeFirstLevel or
                        // changeSecondLevel call in this sheet.
                        String fParentId = "";//一级功能的ID
                        boolean boo = true;
                        // true only while the latest level-0 row went through changeFirstLevel;
                        // nested rows are processed only under such a row.
                        boolean first = false;
                        // Parent id per level: pd[2] is the id of the current first-level module,
                        // and a level-n row stores its new id in pd[n+1] for level n+1. For
                        // example, a level-2 row under first-level id A is checked against
                        // pd[2]=A, and its returned id goes to pd[3].
                        String[] pd = new String[100];
                        int jibie = 2;
                        //PLNO	PLISVALID	PLNAME	PLUNIQUEFLAG	PLDESC	PLALIAS	PLSEQUENCE
                        for (int i = 1; i < dataSet.size(); i++) {
                            String[] oneData = dataSet.get(i);

                            // Fresh id used when the row is queued rather than written through a
                            // level service.
                            String id = ObjectUtility.getNewObjectID36();
                            FunctionInfo funObj = new FunctionInfo();
                            boolean onebl = false;
                            boolean twobl = false;
                            boolean same = false;

                            // Module name from column 0; both level checks and the operation
                            // lookups key on it.
                            String plName = oneData[0];
                            // Service exceptions inside this loop are printed and processing goes
                            // on, so a failed row leaves default values (false or "") behind.
                            if (oneData[14].equals("0")) {
                                try {
                                    // When the service's firstLevel check answers true, the row is
                                    // written through changeFirstLevel; otherwise it is queued
                                    // under the module management node.
                                    onebl = foDelegate.firstLevel(plName);
                                } catch (VciException e) {
                                    e.printStackTrace();
                                }
                                if (onebl) {
                                    //以上条件满足，新增一级功能
                                    //一级功能对象赋值
                                    fuzhi(funObj, oneData);
                                    //插入一级功能到数据库
                                    try {
                                        // The returned id becomes the level-2 parent, so following
                                        // nested rows hang under this module.
                                        fParentId = foDelegate.changeFirstLevel(funObj, plName);
                                        pd[2] = fParentId;
                                    } catch (VciException e) {
                                        e.printStackTrace();
                                    }
                                    // Also queued so that later operation rows can find this
                                    // module as the last entry.
                                    funObj.id = fParentId;
                                    //添加到list
                                    fileFunctionDatas.add(funObj);
                                    // Enables processing of nested rows.
                                    first = true;
                                } else {
                                    //一级功能对象赋值为当前的具体的一条数据
                                    funObj.id = id;
                                    //不满足条件的，父级设为模块管理节点
                                    funObj.parentId = "modelManagmentNode";
                                    //对一级功能对象赋值
                                    fuzhi(funObj, oneData);
                                    //添加到list
                                    fileFunctionDatas.add(funObj);
                                    // Nested rows under this entry are skipped until a later
                                    // level-0 row sets first again.
                                    first = false;
                                }
                                // A level-0 row resets the flag, so the pending functions get
                                // flushed later.
                                b = false;
                            }
                            //二级功能加入到文件list
                            for (jibie = 2; jibie < 100; jibie++) {
                                // The level value is matched as text against "2" to "99"; a row
                                // with level "1", or any other value, matches none of these.
                                if (oneData[14].equals(String.valueOf(jibie))) {
                                    if (first && boo) {
                                        try {
                                            // A missing parent for this level is sent as "" rather
                                            // than null.
                                            if (pd[jibie] == null) {
                                                pd[jibie] = "";
                                            }
                                            // Checks the name against the parent recorded for this
                                            // level; only a true answer leads to a write.
                                            twobl = foDelegate.secondLevel(plName, pd[jibie]);
                                        } catch (VciException e) {
                                            e.printStackTrace();
                                        }
                                        if (twobl) {
                                            //以上都满足，新增二级功能
                                            //二级功能对象赋值
                                            fuzhi(funObj, oneData);
                                            //插入二级功能到数据库
                                            try {
                                                // The new id is stored one level deeper, so a
                                                // following row at level jibie+1 uses it as its
                                                // parent.
                                                fParentId = foDelegate.changeSecondLevel(funObj, plName, pd[jibie]);
                                                pd[jibie + 1] = fParentId;
                                            } catch (VciException e) {
                                                e.printStackTrace();
                                            }
                                            // Reads the id back from pd, so it is "" if
                                            // changeSecondLevel reported nothing.
                                            funObj.id = pd[jibie + 1];
                                            fileFunctionDatas.add(funObj);
                                            boo = true;
                                        }
                                    } else {
                                        // Nested rows outside a handled first-level module only
                                        // get a fresh id; they are not added to the list.
                                        funObj.id = id;
                                        b = false;
                                    }
                                }
                            }
                            // Operation row: the functions gathered since the last flush are first
                            // sent through importExcelData, then the operation is attached to the
                            // last function in fileFunctionDatas.
                            if (oneData[14].equals("-1")) {
                                importExcelData(count);
                                FuncOperationInfo foObj = new FuncOperationInfo();
                                int len = fileFunctionDatas.size();
                                String dataOperName = oneData[18];
                                // Requires at least one function row earlier in the import, since
                                // an empty list would make the index -1.
                                String plFuncOid = fileFunctionDatas.get(len - 1).id;
                                try {
                                    // Decides between insert and update: an existing operation
                                    // with this name on the function leads to updateOperation.
                                    same = foDelegate.selSameOper(dataOperName, plFuncOid);
                                } catch (VciBaseException e1) {
                                    e1.printStackTrace();
                                }
                                if (!same) {
                                    //插入数据时，对于一个功能不存在同名操作类型时，插入该操作类型到功能
                                    foObj.id = id;
                                    // The operation type's own id is looked up by the name in
                                    // column 18.
                                    foObj.funcId = fileFunctionDatas.get(len - 1).id;
                                    try {
                                        OperateInfo operObj = foDelegate.fetchOperateTypeByName(oneData[18]);
                                        foObj.operId = operObj.id;
                                    } catch (VciException e) {
                                        e.printStackTrace();
                                    }
                                    // Columns 16 and 17 must be integers; a non-numeric value
                                    // throws NumberFormatException out of the whole import. A
                                    // validity value of 0 means invalid, anything else valid.
                                    foObj.number = Integer.parseInt(oneData[16]);
                                    foObj.operAlias = oneData[15];
                                    foObj.isValid = Integer.parseInt(oneData[17]) != 0 ? true : false;
                                    try {
                                        foDelegate.saveFuncOperation2(foObj);
                                    } catch (VciException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    //否则就是修改操作类型
                                    foObj.number = Integer.parseInt(oneData[16]);
                                    foObj.operAlias = oneData[15];
                                    foObj.isValid = Integer.parseInt(oneData[17]) != 0 ? true : false;
                                    try {
                                        // Identifies the operation by name and function id, not by
                                        // an object id.
                                        foDelegate.updateOperation(foObj, dataOperName, plFuncOid);
                                    } catch (VciException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // Everything now in the list counts as flushed, so the next flush
                                // starts after these entries.
                                count = fileFunctionDatas.size();
                                b = true;
                            }
                        }
                    }
                }
            }
        }
        return b;
    }

    /**
     * The parameter shadows the field; entries before index count are skipped by importModules.
     * Service errors leave false.
     */
    private boolean importExcelData(int count) throws PLException {
        boolean b = false;
        //先将一级功能和二级功能插入数据库
        try {
            b = foDelegate.importModules(fileFunctionDatas.toArray(new FunctionInfo[0]), count);
        } catch (VciBaseException e) {
            e.printStackTrace();
        }
        return b;
    }

    private List<SheetDataSet> getFileList(File f) throws PLException, IOException {
        // The stream is closed by try-with-resources even when parsing fails; the file name is
        // passed along with the stream to the Excel reader.
        try (BufferedInputStream fileInputStream = new BufferedInputStream(new FileInputStream(f))) {
            String name = f.getName();
            List<SheetDataSet> sheetDataSets = ExcelDocumentUtils.readExcelDocument(name, fileInputStream);
            return sheetDataSets;
        }
    }

    /**
     * The preallocated array is replaced by the service result; PLException becomes a
     * VciBaseException with the same code and messages.
     */
    private String[][] checkLevel() throws VciBaseException {
        String[][] res = new String[3000][23];
        try {
            res = platformClientUtil.getFrameworkService().checkLevel();
        } catch (PLException e) {
            e.printStackTrace();
            throw new VciBaseException(String.valueOf(e.code), e.messages);
        }
        return res;
    }

    /**
     * mkdir creates only the last directory level; the file inside is plfuncoperation.sql or
     * ploperation.sql depending on the mode.
     */
    private File expData(String dir, boolean isFunction, String[][] plDatas) {
        new File(dir).mkdir();
        File file = new File(dir + (isFunction ? "/plfuncoperation.sql" : "/ploperation.sql"));
        FileWriter w;
        BufferedWriter bw;
        try {
            // FileWriter replaces any earlier file with the same name.
            w = new FileWriter(file);
            bw = new BufferedWriter(w);
            System.out.println("长度为：" + plDatas.length);
            for (int i = 0; i < plDatas.length; i++) {
                if (isFunction) {
                    //功能表
                    if (plDatas[i][16] != null && !plDatas[i][16].trim().equals("") && !plDatas[i][16].equals("-1")) {
                        // Single quotes in module values are doubled by sqlText so each value
                        // stays one SQL string literal.
                        bw.write("insert into plfunction values('" + sqlText(plDatas[i][0]) + "','" + sqlText(plDatas[i][1]) + "','"
                                + sqlText(plDatas[i][2]) + "','" + sqlText(plDatas[i][3]) + "','" + sqlText(plDatas[i][4]) + "','" + sqlText(plDatas[i][5])
                                + "','" + sqlText(plDatas[i][6]) + "','" + sqlText(plDatas[i][7]) + "','" + sqlText(plDatas[i][8]) + "','"
                                + sqlText(plDatas[i][9]) + "','" + sqlText(plDatas[i][10]) + "','" + sqlText(plDatas[i][11]) + "','"
                                + sqlText(plDatas[i][12]) + "','" + sqlText(plDatas[i][13]) + "','" + sqlText(plDatas[i][14]) + "','"
                                + sqlText(plDatas[i][15]) + "');");
                        //文件功能表数据范围为0到15列
                        bw.write("\r\n");
                    }
                    //功能操作表
                    if (plDatas[i][16] != null && !plDatas[i][16].trim().equals("") && plDatas[i][16].equals("-1")) {
                        // Values are concatenated as is, so a null cell appears as the text null
                        // inside the quotes.
                        bw.write("insert into plfuncoperation values('" + plDatas[i][17] + "','" + plDatas[i][18]
                                + "','" + plDatas[i][19] + "','" + plDatas[i][20] + "','" + plDatas[i][21] + "','"
                                + plDatas[i][22] + "');");
                        //文件中功能操作数据范围为17到22列
                        bw.write("\r\n");
                    }
                } else {
                    //操作表
                    bw.write("insert into ploperation values('" + plDatas[i][0] + "','" + plDatas[i][1] + "','"
                            + plDatas[i][2] + "','" + plDatas[i][3] + "','" + plDatas[i][4] + "','" + plDatas[i][5]
                            + "');");
                    // Each statement ends with CRLF, whatever the platform.
                    bw.write("\r\n");
                }
            }
            bw.flush();
            bw.close();
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            // A write failure is printed and signalled to the caller only by the null return.
            return null;
        }
    }

    private static String sqlText(String value) {
        // Doubles each single quote, for example it's becomes it''s; null is passed through and
        // prints as null when concatenated.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Sends the whole batch together with the session user from the delegate and returns the
     * service's answer.
     */
    public boolean saveFuncOperation(FuncOperationInfo[] funcOperationObjs) throws VciException {
        if (funcOperationObjs == null || funcOperationObjs.length < 0)
            return false;
        boolean res = true;
        try {
            res = platformClientUtil.getFrameworkService()
                    .saveFuncOperation(funcOperationObjs, foDelegate.getUserEntityInfo());
        } catch (PLException e) {
            e.printStackTrace();
            // PLException is turned into VciException with the same code and messages.
            throw new VciException(String.valueOf(e.code), e.messages);
        }
        return res;
    }

    /**
     * size is the row count the service reported before; the service's own array replaces the
     * preallocated one.
     */
    public String[][] getAllDatas(int size) throws PLException {
        String[][] res = new String[size][23];
        try {
            res = platformClientUtil.getFrameworkService().getAllDatas(size);
        } catch (PLException e) {
            e.printStackTrace();
            // Rethrown as a new PLException with the same code and messages.
            throw new PLException(String.valueOf(e.code), e.messages);
        }
        return res;
    }

    /**
     * Operation-type table, six columns per row; errors become VciBaseException.
     */
    private String[][] getAllOperitions(int size) throws VciBaseException {
        String[][] res = new String[size][6];
        try {
            res = platformClientUtil.getFrameworkService().getAllOperitions(size);
        } catch (PLException e) {
            e.printStackTrace();
            throw new VciBaseException(String.valueOf(e.code), e.messages);
        }
        return res;
    }

    /**
     * Copies module columns 0 to 13 (except 5 and 11) into the FunctionInfo. Columns 7 and 9 must
     * be integers, otherwise NumberFormatException is thrown. Column 7 equal to 0 means invalid.
     */
    public void fuzhi(FunctionInfo functionInfo, String[] oneData) {
        functionInfo.name = oneData[0];
        functionInfo.resourceC = oneData[1];
        functionInfo.suffixC = oneData[2];
        functionInfo.desc = oneData[6];
        functionInfo.resourceB = oneData[3];
        functionInfo.suffixB = oneData[4];
        functionInfo.seq = Integer.parseInt(oneData[9]);
        functionInfo.image = oneData[8];
        functionInfo.isValid = Integer.parseInt(oneData[7]) != 0 ? true : false;
        functionInfo.aliasName = oneData[10];
        functionInfo.resourceDotNet = oneData[12];
        functionInfo.resourceMobile = oneData[13];
    }

    /**
     * 功能操作的委派者类，为其他类提供响应的处理方法，在客户端中当做一个代理者用
     */
    private class FunctionOperateDelegate {

        /**
         * Asks the service about a first-level module name; PLException becomes VciException.
         */
        public boolean firstLevel(String plName) throws VciException {
            try {
                return platformClientUtil.getFrameworkService().firstLevel(plName);
            } catch (PLException e) {
                e.printStackTrace();
                throw new VciException(String.valueOf(e.code), e.messages);
            }
        }

        /**
         * Returns the id produced by the service for the written first-level module; failures
         * become VciBaseException.
         */
        public String changeFirstLevel(FunctionInfo functionInfo, String plName) throws VciException {
            String fParentId = "";
            try {
                fParentId = platformClientUtil.getFrameworkService().changeFirstLevel(functionInfo, plName);
            } catch (PLException e) {
                e.printStackTrace();
                throw new VciBaseException(String.valueOf(e.code), e.messages);
            }
            return fParentId;
        }

        /**
         * Same check as firstLevel but for a nested name under the given parent id.
         */
        public boolean secondLevel(String plName, String fParentId) throws VciException {
            try {
                return platformClientUtil.getFrameworkService().secondLevel(plName, fParentId);
            } catch (PLException e) {
                e.printStackTrace();
                throw new VciException(String.valueOf(e.code), e.messages);
            }
        }

        /**
         * Unlike the other calls here, a PLException is only printed and "" is returned.
         */
        public String changeSecondLevel(FunctionInfo functionInfo, String plName, String fParentId) throws VciException {
            String sParentId = "";
            try {
                sParentId = platformClientUtil.getFrameworkService().changeSecondLevel(functionInfo, plName, fParentId);
            } catch (PLException e) {
                e.printStackTrace();
            }
            return sParentId;
        }

        /**
         * 功能说明：调用接口保存菜单对象结构
         *
         * @param object    要保存的菜单对象
         * @return
         */
        public String saveModule(MenuVO object) throws VciBaseException {
            String res = "";
            try {
                // Validation runs in check before the call; its exceptions reach the caller
                // unchanged. The reply is the new id or a duplicate code.
                res = platformClientUtil.getFrameworkService().saveModule(check(object, "add"), getUserEntityInfo());
            } catch (PLException e) {
                e.printStackTrace();
                throw new VciBaseException(String.valueOf(e.code), e.messages);
            }
            return res;
        }

        /**
         * 功能说明：调用接口修改菜单对象结构
         *
         * @param object    要保存的菜单对象
         * @return
         */
        public String updateMod(MenuVO object) throws VciBaseException {
            String res = "";
            try {
                // Same as saveModule but in "update" mode, which sends the id and parent id from
                // the input.
                res = platformClientUtil.getFrameworkService().updateModule(check(object, "update"), getUserEntityInfo());
            } catch (PLException e) {
                e.printStackTrace();
                throw new VciBaseException(String.valueOf(e.code), e.messages);
            }
            return res;
        }

        /**
         * 功能说明：调用接口删除菜单对象结构
         *
         * @param puid 要删除的模块的puid，为"modelManagmentNode"时删除【模块管理】目录下的菜单对象，
         *             为"systemManagmentNode"时删除【系统设置】目录下的菜单对象
         * @return
         */
        public String deleteModule(String puid) throws VciBaseException {
            String res = "";
            try {
                // puid is a module id or one of the two root names; the reply is a code, "1"
                // meaning authorization records exist.
                res = platformClientUtil.getFrameworkService().deleteModule(puid, getUserEntityInfo());
            } catch (PLException e) {
                e.printStackTrace();
                throw new VciBaseException(String.valueOf(e.code), e.messages);
            }
            return res;
        }

        /**
         * @param object
         * @return
         * @Title: menuVO2FunctionInfo
         * @Description: 将MenuVO对象转换为FunctionInfo对象，用来传给接口，实现对数据库的操作
         */
        public FunctionInfo menuVO2FunctionInfo(MenuVO object) {
            // Null text fields become "", but desc is set again at the end from getRemark
            // directly, so that field can stay null.
            FunctionInfo info = new FunctionInfo();
            info.id = object.getId() == null ? "" : object.getId();
            info.name = object.getName() == null ? "" : object.getName();
            info.parentId = object.getParentId() == null ? "" : object.getParentId();
            info.resourceC = object.getPathC() == null ? "" : object.getPathC();
            info.resourceB = object.getPath() == null ? "" : object.getPath();
            info.desc = object.getRemark() == null ? "" : object.getRemark();
            info.seq = object.getSort();
            info.image = object.getSource() == null ? "" : object.getSource();
            info.isValid = object.getIsValid();
            info.aliasName = object.getAlias() == null ? "" : object.getAlias();
            info.resourceDotNet = object.getResourceDotNet() == null ? "" : object.getResourceDotNet();
            info.resourceMobile = object.getResourceMobile() == null ? "" : object.getResourceMobile();
            info.desc = object.getRemark();
            return info;
        }


        /**
         * 新增和修改之前，分别进行完整性校验、唯一性校验
         *
         * @param menuVO 要添加的菜单对象，解析之后放到FunctionInfo对象中，用来传给后台
         * @param type   参数的类型："add"表示新增，"update"表示修改
         * @return 如果校验不符合规则，那么抛出异常
         */
        private FunctionInfo check(MenuVO menuVO, String type) {
            // Throws a VciBaseException on the first rule broken, checked in this order: name
            // present (not "", "null" or null), name at most 128 characters, description at most
            // 255, the C/S, .NET and Mobile identifiers at most 255, and a sequence of 0 or more.
            FunctionInfo obj = new FunctionInfo();
            String modelName = menuVO.getName();
            String csIdentity = menuVO.getPathC();
            String bsIdentity = menuVO.getPath();
            String aliasName = menuVO.getAlias();
            String resDotNet = menuVO.getResourceDotNet();
            String resMobile = menuVO.getResourceMobile();
            int sequence = menuVO.getSort();
            String description = menuVO.getRemark();
            if ("".equals(modelName) || "null".equals(modelName) || modelName == null) {
                throw new VciBaseException("模块名不能为空！");
            }
            if (modelName != null && modelName.length() > 128) {
                throw new VciBaseException("模块名长度不能超过128！");
            }
            if (description != null && description.length() > 255) {
                throw new VciBaseException("描述长度不能超过255！");
            }
            if (csIdentity != null && !"".equals(csIdentity) && csIdentity.length() > 255) {
                throw new VciBaseException("C/S标识长度不能超过255！");
            }
            if (resDotNet != null && !"".equals(resDotNet) && resDotNet.length() > 255) {
                throw new VciBaseException(".NET标识长度不能超过255！");
            }
            if (resMobile != null && !"".equals(resMobile) && resMobile.length() > 255) {
                throw new VciBaseException("Mobile标识长度不能超过255！");
            }
            if (sequence < 0) {
                throw new VciBaseException("序号不能小于0！");
            }
            // type must not be null. For "add" the parent is resolved from the mode type and
            // parentId; for anything else the id and parentId are copied as given.
            if (type.equals("add")) {
                //如果判断结果是"FunctionObject"，则表示传入的是普通模块
                String parentId = "";
                // getModeType must not be null in add mode. A parent id that is neither a
                // FunctionObject parent nor one of the two root names leaves parentId as "".
                if (menuVO.getModeType().equals("FunctionObject")) {
                    parentId = menuVO.getParentId();
                } else if ("modelManagmentNode".equals(menuVO.getParentId())) {
                    //当新增【模块管理】节点的一级子节点时（ParentId传入modelManagmentNode作为参数）
                    parentId = "modelManagmentNode";
                } else if ("systemManagmentNode".equals(menuVO.getParentId())) {
                    //当新增【系统设置】节点的一级子节点时（ParentId传入systemManagmentNode作为参数）
                    parentId = "systemManagmentNode";
                }
                obj.parentId = parentId;
            } else {
                obj.id = menuVO.getId();
                obj.parentId = menuVO.getParentId();
            }
            obj.name = modelName;
            obj.resourceC = csIdentity;
            obj.desc = description;
            obj.resourceB = bsIdentity;
            // Both suffixes are always sent blank, whatever the input holds.
            obj.suffixC = "";
            obj.suffixB = "";
            obj.seq = sequence;
            obj.image = menuVO.getSource();
            obj.isValid = menuVO.getValid();
            obj.aliasName = aliasName;
            obj.resourceDotNet = resDotNet;
            obj.resourceMobile = resMobile;
            return obj;
        }

        /**
         * 功能说明：返回当前的用户信息实体
         *
         * @return UserEntityInfo
         */
        public UserEntityInfo getUserEntityInfo() {
            // Needs a session bound to the current thread. Only the user id is filled in, with ""
            // as the second field.
            SessionInfo sessionInfo = WebThreadLocalUtil.getCurrentUserSessionInfoInThread();
            UserEntityInfo userEntityInfo = new UserEntityInfo(sessionInfo.getUserId(), "");
            return userEntityInfo;
        }


        /**
         * Sends only the tail of the array from index count, dropping entries whose parentId is
         * null. For example, with 5 entries and count 3, only entries 3 and 4 are considered. A
         * PLException is printed and leaves false.
         */
        public boolean importModules(FunctionInfo[] funObject, int count) throws VciBaseException {
            boolean b = false;
            int len = funObject.length;
            List<FunctionInfo> funInfoList = new ArrayList<>();
            for (int i = count; i < len; i++) {
                if (funObject[i].parentId != null) {
                    FunctionInfo funInfo = funObject[i];
                    funInfoList.add(funInfo);
                }
            }
            FunctionInfo[] funInfos = new FunctionInfo[funInfoList.size()];
            for (int j = 0; j < funInfoList.size(); j++) {
                funInfos[j] = funInfoList.get(j);
            }
            try {
                b = platformClientUtil.getFrameworkService().importModules(funInfos, getUserEntityInfo());
            } catch (PLException e) {
                e.printStackTrace();
            }
            return b;
        }

        /**
         * A service error is printed and reported as false, so the caller then inserts instead of
         * updating.
         */
        public boolean selSameOper(String dataOperName, String plFuncOid) throws VciBaseException {
            boolean same = false;
            try {
                same = platformClientUtil.getFrameworkService().selSameOper(dataOperName, plFuncOid);
            } catch (PLException e) {
                e.printStackTrace();
            }
            return same;
        }

        /**
         * Looks up an operation type by name; errors become VciBaseException.
         */
        public OperateInfo fetchOperateTypeByName(String name) throws VciException {
            try {
                OperateInfo info = platformClientUtil.getFrameworkService().fetchOperateTypeByName(name);
                return info;
            } catch (PLException e) {
                e.printStackTrace();
                throw new VciBaseException(String.valueOf(e.code), e.messages);
            }
        }

        /**
         * Returns true whenever the call does not throw; the service's reply is not read.
         */
        public boolean saveFuncOperation2(FuncOperationInfo funcOperationInfo) throws VciException {
            try {
                platformClientUtil.getFrameworkService().saveFuncOperation2(funcOperationInfo, getUserEntityInfo());
            } catch (PLException e) {
                e.printStackTrace();
                throw new VciBaseException(String.valueOf(e.code), e.messages);
            }
            return true;
        }

        /**
         * Always returns null; success is signalled only by the absence of an exception.
         */
        public String updateOperation(FuncOperationInfo funcOperationInfo, String dataOperName, String plFuncOid) throws VciException {
            try {
                platformClientUtil.getFrameworkService().updateOperation(funcOperationInfo, getUserEntityInfo(), dataOperName, plFuncOid);
            } catch (PLException e) {
                e.printStackTrace();
                throw new VciBaseException(String.valueOf(e.code), e.messages);
            }
            return null;
        }

        /**
         * The only delegate call whose PLException is not printed before being wrapped in a
         * VciException.
         */
        public boolean updateFuncOperation(String id, String alias, boolean isSelected) throws VciException {
            boolean res = false;
            try {
                res = platformClientUtil.getFrameworkService().updateFuncOperation(id, alias, isSelected, getUserEntityInfo());
            } catch (PLException e) {
                throw new VciException(String.valueOf(e.code), e.messages);
            }
            return res;
        }
    }

}
