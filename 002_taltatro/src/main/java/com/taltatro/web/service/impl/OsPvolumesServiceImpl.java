/*
 * Manages file-cabinet volume records held by the framework service, which it reaches through the
 * injected PlatformClientUtil. It covers paging, creating, updating, deleting, exporting to an
 * .xls sheet and assigning users. Each write builds a PvolumeInfo from an OsPvolumeDTO, attaches a
 * UserEntityInfo naming the current user and a fixed module string, and passes both to the
 * framework service. Save and update call updatePvolumeInvalid before writing a volume flagged
 * isvalid, and delete refuses any id that checkIsvalid reports, so these methods guard the isvalid
 * flag. Export reuses getPvolumeInfoByIds to pick its rows from the full volume list.
 */
package com.taltatro.web.service.impl;

import com.taltatro.corba.common.PLException;
import com.taltatro.corba.common.data.UserEntityInfo;
import com.taltatro.corba.framework.data.PvolumeInfo;
import com.taltatro.dto.OsPvolumeDTO;
import com.taltatro.starter.poi.bo.WriteExcelData;
import com.taltatro.starter.poi.bo.WriteExcelOption;
import com.taltatro.starter.poi.util.ExcelUtil;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.pagemodel.BaseResult;
import com.taltatro.starter.web.util.LangBaseUtil;
import com.taltatro.starter.web.util.Lcm.Func;
import com.taltatro.starter.web.util.LocalFileUtil;
import com.taltatro.starter.web.util.VciBaseUtil;
import com.taltatro.starter.web.util.WebThreadLocalUtil;
import com.taltatro.web.service.OsPvolumesServiceI;
import com.taltatro.web.util.PlatformClientUtil;
import com.taltatro.web.util.WebUtil;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class OsPvolumesServiceImpl implements OsPvolumesServiceI {

    /**
     * Gateway to the framework service; each method fetches it again through getFrameworkService()
     * for every remote call it makes.
     */
    @Autowired
    private PlatformClientUtil platformClientUtil;

    /**
     * getPvolumesPage: 根据分页信息查询所有的文件柜数据
     * <p>
     *
     * @param pageSize  pageSize
     * @param pageIndex pageIndex
     * @return com.taltatro.starter.web.pagemodel.BaseResult
     * @throws PLException
     */
    @Override
    public BaseResult getPvolumesPage(short pageSize, short pageIndex) throws PLException {
        // pageSize and pageIndex go straight to the framework service, so any range rule for them
        // is enforced there. Each returned PvolumeInfo is mapped through tranferCorbaObjToPvolume,
        // and the service's order is kept.
        PvolumeInfo[] pvolumesPage = platformClientUtil.getFrameworkService().getPvolumesPage(pageSize, pageIndex);
        List<OsPvolumeDTO> pvs = new ArrayList<>();
        for (PvolumeInfo pvolumeInfo : pvolumesPage) {
            OsPvolumeDTO osPvolumeDTO = new OsPvolumeDTO();
            osPvolumeDTO = tranferCorbaObjToPvolume(pvolumeInfo);
            pvs.add(osPvolumeDTO);
        }

        return BaseResult.dataList(pvs);
    }



    /**
     * savePvolume  添加文件柜并更新默认文件柜
     * <p>
     *
     * @param pvo pvo
     * @return com.taltatro.starter.web.pagemodel.BaseResult
     * @throws PLException
     */
    @Override
    public BaseResult savePvolume(OsPvolumeDTO pvo) throws PLException {
        PvolumeInfo pvoInfo = new PvolumeInfo();
        pvoInfo.service = pvo.getService();
        pvoInfo.name = pvo.getName();
        pvoInfo.host = pvo.getHost();
        pvoInfo.isvalid = pvo.isIsvalid();
        pvoInfo.path = pvo.getPath();
        pvoInfo.type = pvo.getType();

        UserEntityInfo userInfo = new UserEntityInfo();
        userInfo.setUserName(WebUtil.getCurrentUserId());
        userInfo.setModules("com.taltatro.client.framework.systemConfig.volumn.PvolumePanel");
        //更新默认 文件柜 为  非默认状态 需要判断本次操作时否为更改默认文件柜的操作
        if (pvoInfo.isvalid) {
            // updatePvolumeInvalid runs only when the new volume is flagged isvalid and at least
            // one volume already exists, so for the very first volume the call is skipped. It runs
            // before savePvolume, so the new volume is written after the reset.
            PvolumeInfo[] allPvolumes = platformClientUtil.getFrameworkService().getAllPvolumes();
            if (allPvolumes.length > 0) {
                platformClientUtil.getFrameworkService().updatePvolumeInvalid(userInfo);
            }
        }
        String id = platformClientUtil.getFrameworkService().savePvolume(pvoInfo, userInfo);
        // A blank returned id is the only failure signal; any non-blank id counts as a stored
        // record.
        if (StringUtils.isBlank(id)) {
            return BaseResult.fail("保存失败！");
        }
        return BaseResult.success("保存成功！");
    }


    @Override
    public BaseResult updatePvolume(OsPvolumeDTO pvo) throws PLException {
        PvolumeInfo pvoInfo = new PvolumeInfo();
        //名称、服务、主机名、首选路径
        pvoInfo.service = StringUtils.isBlank(pvo.getService()) ? "" : pvo.getService();
        // Blank inputs become empty strings, so the emptiness test below sees one value for null,
        // "" and whitespace. A blank id is then looked up as "" in the map.
        pvoInfo.id = StringUtils.isBlank(pvo.getId()) ? "" : pvo.getId();
        pvoInfo.name = StringUtils.isBlank(pvo.getName()) ? "" : pvo.getName();
        pvoInfo.host = StringUtils.isBlank(pvo.getHost()) ? "" : pvo.getHost();
        pvoInfo.isvalid = pvo.isIsvalid();
        pvoInfo.path = StringUtils.isBlank(pvo.getPath()) ? "" : pvo.getPath();
        pvoInfo.type = pvo.getType();
        if (StringUtils.isBlank(pvoInfo.service) || StringUtils.isBlank(pvoInfo.name) || StringUtils.isBlank(pvoInfo.path)) {
            throw new PLException("500", new String[]{"字段服务名、卷名称、卷服务路径不能为空！"});
        }
        //校验数据是否存在
        PvolumeInfo[] allPvo = platformClientUtil.getFrameworkService().getAllPvolumes();
        // The map is keyed by volume id; Collectors.toMap throws IllegalStateException if two
        // stored volumes share an id.
        Map<String, PvolumeInfo> pvInfoMap = Arrays.stream(allPvo).collect(Collectors.toMap(e -> e.id, e -> e));
        if(pvInfoMap.get(pvoInfo.id) == null){
            throw new PLException("500", new String[]{"未查询到相关数据请重新操作！"});
        }
        //单条数据必须为首选路径
        if(allPvo.length == 1 && !pvoInfo.isvalid){
            throw new PLException("500", new String[]{"仅一条数据需设置为首选路径"});
        }
        UserEntityInfo userInfo = new UserEntityInfo();
        userInfo.setUserName(WebUtil.getCurrentUserId());
        userInfo.setModules("com.taltatro.client.framework.systemConfig.volumn.PvolumePanel");
        //更新默认 文件柜 为  首选路径 需要判断本次操作是否为更改默认文件柜的操作
        if (pvoInfo.isvalid && allPvo.length > 0) {
            // The reset runs before updatePvolume, so the edited volume's isvalid=true is written
            // after it.
            platformClientUtil.getFrameworkService().updatePvolumeInvalid(userInfo);
        }
        boolean b = platformClientUtil.getFrameworkService().updatePvolume(pvoInfo, userInfo);
        if (!b) {
            return BaseResult.fail("修改失败！");
        }
        return BaseResult.success("修改成功！");
    }


    @Override
    public BaseResult deletePvolume(String ids) throws PLException {

        if (StringUtils.isBlank(ids)) {
            throw new PLException("500", new String[]{"请选择相关数据！！"});
        }
        // Every id is checked before anything is deleted. For "a,b" where b is flagged, the
        // exception fires and a stays in place as well. split does not trim, so any spaces around
        // an id are sent as part of it.
        for (String id : ids.split(",")) {
            boolean isvalid = platformClientUtil.getFrameworkService().checkIsvalid(id);
            if (isvalid) {
                throw new PLException("500", new String[]{"选择数据为首选路径，不能删除！"});
            }
        }
        UserEntityInfo userInfo = new UserEntityInfo();
        userInfo.setUserName(WebUtil.getCurrentUserId());
        userInfo.setModules("com.taltatro.client.framework.systemConfig.volumn.PvolumePanel");
        // The whole id array goes to the service in one call, and its single boolean decides the
        // result.
        boolean rs = platformClientUtil.getFrameworkService().deletePvolume(ids.split(","), userInfo);
        if (!rs) {
            return BaseResult.fail("删除失败！");
        }
        return BaseResult.success("删除成功！");
    }



    /**
     * exportPvolumes
     * <p>
     * 导出文件柜的信息
     *
     * @param exportFileName
     * @param pvolumeIds
     * @return java.lang.String
     * @throws PLException
     */
    @Override
    public String exportPvolumes(String exportFileName, String pvolumeIds) throws PLException {
        if (Func.isBlank(pvolumeIds)) {
            throw new PLException("500", new String[]{"请勾选要导出的数据!"});
        }
        // A missing name is replaced by a prefix plus a timestamp down to milliseconds, so
        // successive unnamed exports get distinct file names.
        exportFileName = Func.isBlank(exportFileName) ? "文件柜导出_" + Func.format(new Date(), "yyyy-MM-dd HHmmss.SSS") : exportFileName;

        List<String> columns = new ArrayList<>(Arrays.asList("卷名", "机器类型", "路径名称", "首选路径", "服务器", "卷服务"));
        String tempFolder = LocalFileUtil.getDefaultTempFolder();
        String excelPath = tempFolder + File.separator + exportFileName + ".xls";
        // Both paths are made absolute and normalized before comparing. A name such as "../report"
        // therefore resolves above the temp folder and is rejected before any file is touched.
        Path basePath = Paths.get(tempFolder).toAbsolutePath().normalize();
        Path targetPath = Paths.get(excelPath).toAbsolutePath().normalize();
        if (!targetPath.startsWith(basePath) || targetPath.equals(basePath)) {
            throw new PLException("500", new String[]{"导出文件名不合法！"});
        }

        // 创建目标文件
        try {
            // A file an earlier export left under this name is deleted, so the export is written anew.
            new File(excelPath).delete();
            // Any failure here is rethrown as VciBaseException carrying the target path.
            new File(excelPath).createNewFile();
        } catch (Throwable e) {
            throw new VciBaseException(LangBaseUtil.getErrorMsg(e), new String[]{excelPath}, e);
        }

        List<WriteExcelData> excelDataList = new ArrayList<>();

        // 设置表头数据
        for (int index = 0; index < columns.size(); index++) {
            // Row 0 holds the six headers, and each header's column index must match the cell
            // index used for its field below.
            excelDataList.add(new WriteExcelData(0, index, columns.get(index)));
        }

        List<String> pvolumeIdList = Func.toStrList(pvolumeIds);
        List<PvolumeInfo> pvolumeInfoList = getPvolumeInfoByIds(pvolumeIdList);
        if (Func.isEmpty(pvolumeInfoList)) {
            // When no volume matches, a single notice goes to row 1, column 1, under the headers.
            excelDataList.add(new WriteExcelData(1, 1, "未获取到要导出的文件柜信息，请刷新后尝试重新导出！"));
        } else {
            for (int i = 0; i < pvolumeInfoList.size(); i++) {
                PvolumeInfo pvolumeInfo = pvolumeInfoList.get(i);
                // Data rows start under the header, so the volume at list index 2 lands in sheet
                // row 3.
                excelDataList.add(new WriteExcelData(i + 1, 0, pvolumeInfo.name));
                excelDataList.add(new WriteExcelData(i + 1, 1, pvolumeInfo.type));
                excelDataList.add(new WriteExcelData(i + 1, 2, pvolumeInfo.path));
                excelDataList.add(new WriteExcelData(i + 1, 3, pvolumeInfo.isvalid));
                excelDataList.add(new WriteExcelData(i + 1, 4, pvolumeInfo.host));
                excelDataList.add(new WriteExcelData(i + 1, 5, pvolumeInfo.service));
            }
        }

        // 写入文件
        WriteExcelOption excelOption = new WriteExcelOption(excelDataList);
        // The sheet is written to excelPath, and that same path string is returned to the caller.
        ExcelUtil.writeDataToFile(excelPath, excelOption);
        return excelPath;
    }

    /**
     * getPvolumeInfoByIds
     * <p>
     * 根据文件柜 主键查询文件柜
     *
     * @param ids
     * @return java.util.List<com.taltatro.corba.framework.data.PvolumeInfo>
     * @throws PLException
     */
    @Override
    public List<PvolumeInfo> getPvolumeInfoByIds(List<String> ids) throws PLException {
        List<PvolumeInfo> pvolumeInfos = new ArrayList<>();
        // An empty id list returns an empty list without calling the service.
        if (Func.isEmpty(ids)) {
            return pvolumeInfos;
        }
        PvolumeInfo[] allPvolumes = platformClientUtil.getFrameworkService().getAllPvolumes();
        if (Func.isEmpty(allPvolumes)) {
            return pvolumeInfos;
        }
        // The full volume list is filtered instead of querying each id. The result follows the
        // service's order, ids with no match are dropped, and a repeated id still yields its
        // volume once.
        pvolumeInfos = Arrays.stream(allPvolumes).filter(pvolumeInfo -> ids.contains(pvolumeInfo.id)).collect(Collectors.toList());
        return pvolumeInfos;
    }

    @Override
    public boolean savePvolumeUser(String pvolumId, List<String> userIds) throws PLException {
        // Both the volume id and the user id list must be present before the remote call.
        VciBaseUtil.alertNotNull(pvolumId, "文件柜主键", userIds, "用户主键集合");
        UserEntityInfo userEntityInfo = new UserEntityInfo();
        // The acting user comes from the thread's session info here, while the other writes use
        // WebUtil.getCurrentUserId().
        userEntityInfo.setUserName(WebThreadLocalUtil.getCurrentUserSessionInfoInThread().getUserId());
        // The user list is converted to an array, and the service's boolean is returned unchanged.
        boolean resBoolean = platformClientUtil.getFrameworkService().savePvolumeUser(pvolumId, userIds.toArray(new String[userIds.size()]), userEntityInfo);
        return resBoolean;
    }

    /**
     * tranferCorbaObjToPvolume:
     * <p>
     * 转换文件柜对象为前端dto
     *
     * @param pvoInfo pvoInfo
     * @return com.taltatro.dto.OsPvolumeDTO
     */
    private OsPvolumeDTO tranferCorbaObjToPvolume(PvolumeInfo pvoInfo) {
        // Copies seven fields one to one with no defaults or checks, so null fields pass through
        // as null.
        OsPvolumeDTO obj = new OsPvolumeDTO();
        obj.setId(pvoInfo.id);
        obj.setName(pvoInfo.name);
        obj.setHost(pvoInfo.host);
        obj.setService(pvoInfo.service);
        obj.setType(pvoInfo.type);
        obj.setPath(pvoInfo.path);
        obj.setIsvalid(pvoInfo.isvalid);
        return obj;
    }
}
