/*
 * Manages version rules held by the platform: it reads them as view objects, adds, modifies and
 * deletes them, and lists the business types that use a given rule. Reads go through
 * selectAllRevisionMap, which is keyed by lower-cased rule id and called through the self proxy so
 * its cache annotation applies. Writes pass through versionRuleDTO2DO, which stamps the current
 * user and time. Rules can also be exported to, or imported from, an excel sheet. Its columns
 * follow VERSION_RULE_COLUMNS in both directions, and on import each row becomes an add or an
 * update depending on whether the map already holds that rule id.
 */
package com.taltatro.web.service.impl;

import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.btm.BizType;
import com.taltatro.corba.omd.vrm.VersionRule;
import com.taltatro.starter.poi.bo.SheetDataSet;
import com.taltatro.starter.poi.bo.SheetRowData;
import com.taltatro.starter.poi.bo.WriteExcelData;
import com.taltatro.starter.poi.bo.WriteExcelOption;
import com.taltatro.starter.poi.util.ExcelUtil;
import com.taltatro.starter.web.annotation.log.VciUnLog;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.pagemodel.BaseResult;
import com.taltatro.starter.web.util.LangBaseUtil;
import com.taltatro.starter.web.util.LocalFileUtil;
import com.taltatro.starter.web.util.VciBaseUtil;
import com.taltatro.starter.web.util.VciDateUtil;
import com.taltatro.web.dto.OsRevisionRuleDTO;
import com.taltatro.web.pageModel.OsRevisionRuleVO;
import com.taltatro.web.service.OsRevisionRuleServiceI;
import com.taltatro.web.util.PlatformClientUtil;
import com.taltatro.web.util.WebUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.CachePut;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * 功能描述: 修订规则实现类
 */
@Service
public class OsRevisionRuleServiceImpl implements OsRevisionRuleServiceI {

    //平台调用客户端
    @Autowired
    private PlatformClientUtil platformClientUtil;

    @Autowired(required = false)
    @Lazy
    private OsRevisionRuleServiceI self;

    /** Column titles of the version rule excel (export, template and import), in column order. */
    private static final List<String> VERSION_RULE_COLUMNS = Arrays.asList("版本规则名称", "标签", "跳跃字符", "初始值", "步长", "前缀", "后缀", "描述");

    /**
     * 功能描述：获取所有的修订规则
     *
     * @return 修订规则列表
     */
    @Override
    public List<OsRevisionRuleVO> selectAllRevision() {
        try {
            //将修订规则DO转VO
            return revisionRuleDO2VOs(
                    Arrays.stream(platformClientUtil.getVersionService().getVersionRules()).collect(Collectors.toList()));
        } catch (PLException vciError) {
            throw WebUtil.getVciBaseException(vciError);
        }
    }

    /**
     * 功能描述：获取所有的修订规则
     *
     * @return 修订规则映射，key为小写的修订规则id
     */
    @Override
    @CachePut(value = "vci_object_service", key = "'allRevisionRule'", unless = "#result ==null ")
    @VciUnLog
    public Map<String, OsRevisionRuleVO> selectAllRevisionMap() {
        // Because this is @CachePut, the body runs on every call through self and its result
        // overwrites the cached entry, so each caller gets a fresh read from the platform. Keys
        // are lower-cased ids, and the first rule wins on a clash, e.g. "V1" and "v1". A null list
        // gives an empty map.
        return Optional.ofNullable(self.selectAllRevision()).orElseGet(() -> new ArrayList<>()).stream()
                .collect(Collectors.toMap(s -> s.getId().toLowerCase(), t -> t, (o1, o2) -> o1));
    }

    /**
     * 功能描述：将VCI的DO转化为VO
     *
     * @param versionRules VCI修订规则集合
     * @return 修订规则VO集合
     */
    @SuppressWarnings("Duplicates")
    @Override
    public List<OsRevisionRuleVO> revisionRuleDO2VOs(Collection<VersionRule> versionRules) {
        List<OsRevisionRuleVO> ruleVOS = new ArrayList<>();
        // A null collection gives an empty list, with one view object per element otherwise.
        Optional.ofNullable(versionRules).orElseGet(() -> new ArrayList<>()).stream().forEach(versionRule -> {
            OsRevisionRuleVO ruleVO = revisionRuleDO2VO(versionRule);
            ruleVOS.add(ruleVO);
        });
        return ruleVOS;
    }

    /**
     * 功能描述：将VCI的DO转化为VO
     *
     * @param versionRule VCI修订规则
     * @return 修订规则VO
     */
    @SuppressWarnings("all")
    @Override
    public OsRevisionRuleVO revisionRuleDO2VO(VersionRule versionRule) {
        // A null rule gives a view object with every field unset.
        OsRevisionRuleVO ruleVO = new OsRevisionRuleVO();
        //如果VCI修订规则不为空，则为VO赋值
        if (versionRule != null) {
            ruleVO.setOid(versionRule.oid);
            //创建者和修改者
            ruleVO.setCreator(versionRule.creator);
            ruleVO.setLastModifier(versionRule.modifier);
            try {
                //创建时间，最后一次修改时间，最后修改时间戳
                ruleVO.setCreateTime(VciDateUtil.long2Date(versionRule.createTime));
                ruleVO.setLastModifyTime(VciDateUtil.long2Date(versionRule.modifyTime));
                // The two times come as milliseconds; ts is text and is parsed here to whole
                // seconds. A failed parse is only printed.
                ruleVO.setTs(VciDateUtil.str2Date(versionRule.ts, "yyyy-MM-dd HH:mm:ss"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            ruleVO.setDescription(versionRule.description);
            // The platform's name becomes the view id, which is the key of the rule map. The label
            // becomes the view name.
            ruleVO.setId(versionRule.name);
            ruleVO.setName(versionRule.label);
            //序列号步长
            ruleVO.setSerialStep(WebUtil.getInt(versionRule.stepLength));
            //跳号时跳过的字符
            ruleVO.setSkipCode(versionRule.jumpCharacter);
            //序列号前缀
            ruleVO.setPrefixCode(versionRule.prefixion);
            //序列号后缀
            ruleVO.setSuffixCode(versionRule.suffix);
            //初始值,起始序号
            ruleVO.setStartCode(versionRule.initialValue);
        }
        return ruleVO;
    }

    /**
     * 功能描述：根据版本规则id获取版本规则
     *
     * @param id 版本规则ID
     * @return 版本规则
     */
    @Override
    public OsRevisionRuleVO getRevisionRuleById(String id) {
        if (StringUtils.isNotBlank(id)) {
            // The id is trimmed and lower-cased before the lookup, so " V1 " finds the key "v1". A
            // blank id returns null without reading the rules.
            return self.selectAllRevisionMap().getOrDefault(id.toLowerCase().trim(), null);
        }
        return null;
    }

    /**
     * 清空缓存
     */
    @Override
    @CachePut(value = "vci_object_service", key = "'allRevisionRule'")
    public void clearCache() {
    }

    /**
     * 功能描述：查询版本规则的应用范围，即使用该版本规则的业务类型
     *
     * @param vrName 版本规则名称
     * @return 业务类型列表，每项含 id（业务类型名称）和 name（业务类型标签）
     */
    @Override
    public List<Map<String, String>> getUsedVersionRuleList(String vrName) {
        List<Map<String, String>> usedList = new ArrayList<>();
        // A blank name returns an empty list without calling the platform.
        if (StringUtils.isBlank(vrName)) {
            return usedList;
        }
        try {
            BizType[] bizTypes = platformClientUtil.getBtmService().getBizTypes("");
            for (BizType bizType : bizTypes) {
                // Each business type returned is checked. A type matches when its revRuleName
                // equals the given name ignoring case, and each match is reported as id = type
                // name, name = type label.
                if (vrName.equalsIgnoreCase(bizType.revRuleName)) {
                    Map<String, String> used = new HashMap<>();
                    used.put("id", bizType.name);
                    used.put("name", bizType.label);
                    usedList.add(used);
                }
            }
        } catch (PLException vciError) {
            throw WebUtil.getVciBaseException(vciError);
        }
        return usedList;
    }

    /**
     * 功能描述：添加版本规则
     *
     * @param revisionRuleDTO 版本规则
     * @return 是否添加成功
     */
    @Override
    public boolean addVersionRule(OsRevisionRuleDTO revisionRuleDTO) {
        try {
            // The DTO is converted first, so the platform receives the current user and time as
            // modifier and modify time.
            return platformClientUtil.getVersionService().addVersionRule(versionRuleDTO2DO(revisionRuleDTO));
        } catch (PLException vciError) {
            throw WebUtil.getVciBaseException(vciError);
        }
    }

    /**
     * 功能描述：修改版本规则
     *
     * @param revisionRuleDTO 版本规则
     * @return 是否修改成功
     */
    @Override
    public boolean updateVersionRule(OsRevisionRuleDTO revisionRuleDTO) {
        try {
            // Uses the same conversion as add. The creator and creation time are kept only when
            // the DTO carries them, as importVersionRules does.
            return platformClientUtil.getVersionService().modifyVersionRule(versionRuleDTO2DO(revisionRuleDTO));
        } catch (PLException vciError) {
            throw WebUtil.getVciBaseException(vciError);
        }
    }

    /**
     * 功能描述：删除版本规则
     *
     * @param revisionRuleDTOS 要删除的版本规则
     * @return 是否全部删除成功；没有传入版本规则时为 false
     */
    @Override
    public boolean deleteVersionRule(List<OsRevisionRuleDTO> revisionRuleDTOS) {
        if (CollectionUtils.isEmpty(revisionRuleDTOS)) {
            return false;
        }
        boolean deleted = true;
        for (OsRevisionRuleDTO revisionRuleDTO : revisionRuleDTOS) {
            try {
                // The platform call is placed before && so every rule is still sent after one
                // fails. E.g. results true, false, true give false. A PLException stops the loop,
                // and the remaining rules are not sent.
                deleted = platformClientUtil.getVersionService().deleteVersionRule(versionRuleDTO2DO(revisionRuleDTO)) && deleted;
            } catch (PLException vciError) {
                throw WebUtil.getVciBaseException(vciError);
            }
        }
        return deleted;
    }

    /**
     * 功能描述：导出版本规则到excel文件
     *
     * @param exportFileName 导出的文件名（不含后缀），为空时按时间生成
     * @param vrNames        要导出的版本规则名称，逗号分隔
     * @param onlyTemplate   为 true 时只写表头（导入模板）
     * @return excel文件的路径
     */
    @Override
    public String exportVersionRule(String exportFileName, String vrNames, boolean onlyTemplate) {
        // A template needs no rule names, but a real export without any names is rejected.
        if (!onlyTemplate && StringUtils.isBlank(vrNames)) {
            throw new VciBaseException("请勾选要导出的版本规则!");
        }
        // The default name is a prefix plus the current time down to milliseconds, so repeated
        // exports get distinct files.
        exportFileName = StringUtils.isBlank(exportFileName) ? (onlyTemplate ? "版本规则导入模板_" : "版本规则导出_") + VciDateUtil.date2Str(new Date(), "yyyy-MM-dd HHmmss.SSS") : exportFileName;
        String tempFolder = LocalFileUtil.getDefaultTempFolder();
        String excelPath = tempFolder + File.separator + exportFileName + ".xls";
        try {
            File baseFolder = new File(tempFolder + File.separator).getCanonicalFile();
            File excelFile = new File(excelPath).getCanonicalFile();
            // Canonical paths are compared, so a name that resolves outside the temp folder, e.g.
            // one containing "../", or to the folder itself, is rejected.
            if (!excelFile.toPath().startsWith(baseFolder.toPath()) || excelFile.equals(baseFolder)) {
                throw new VciBaseException("导出的文件名不合法,{0}", new String[]{exportFileName});
            }
            // Deleting and then creating the file replaces any earlier file of the same name with
            // an empty one before writing.
            excelFile.delete();
            excelFile.createNewFile();
        } catch (Throwable e) {
            // Catching Throwable also re-wraps the rejection thrown above, adding the excel path
            // as a message parameter.
            throw new VciBaseException(LangBaseUtil.getErrorMsg(e), new String[]{excelPath}, e);
        }
        List<WriteExcelData> excelDataList = new ArrayList<>();
        // The header goes in row 0, and each column index is the title's position in
        // VERSION_RULE_COLUMNS. The import reads values back by the same positions.
        for (int index = 0; index < VERSION_RULE_COLUMNS.size(); index++) {
            excelDataList.add(new WriteExcelData(0, index, VERSION_RULE_COLUMNS.get(index)));
        }
        if (!onlyTemplate) {
            Map<String, OsRevisionRuleVO> ruleVOMap = self.selectAllRevisionMap();
            int row = 1;
            // Data rows start at 1. Unknown names are skipped without leaving a gap, e.g.
            // "v1,xx,v2" with xx unknown writes v1 in row 1 and v2 in row 2.
            for (String vrName : VciBaseUtil.str2List(vrNames)) {
                OsRevisionRuleVO ruleVO = ruleVOMap.get(vrName.toLowerCase().trim());
                if (ruleVO == null) {
                    continue;
                }
                excelDataList.add(new WriteExcelData(row, 0, ruleVO.getId()));
                excelDataList.add(new WriteExcelData(row, 1, ruleVO.getName()));
                excelDataList.add(new WriteExcelData(row, 2, ruleVO.getSkipCode()));
                excelDataList.add(new WriteExcelData(row, 3, ruleVO.getStartCode()));
                excelDataList.add(new WriteExcelData(row, 4, ruleVO.getSerialStep()));
                excelDataList.add(new WriteExcelData(row, 5, ruleVO.getPrefixCode()));
                excelDataList.add(new WriteExcelData(row, 6, ruleVO.getSuffixCode()));
                excelDataList.add(new WriteExcelData(row, 7, ruleVO.getDescription()));
                row++;
            }
        }
        WriteExcelOption excelOption = new WriteExcelOption(excelDataList);
        // The file is written once, after every cell has been collected.
        ExcelUtil.writeDataToFile(excelPath, excelOption);
        return excelPath;
    }

    /**
     * 功能描述：下载版本规则导入模板
     *
     * @param exportFileName 文件名（不含后缀），为空时按时间生成
     * @return excel文件的路径
     */
    @Override
    public String downloadVersionRuleTemplate(String exportFileName) {
        // A template is an export with onlyTemplate set, so vrNames may be null here.
        return exportVersionRule(exportFileName, null, true);
    }

    /**
     * 功能描述：从excel文件导入版本规则，列与导出相同；已存在的版本规则被修改，其余被添加
     *
     * @param file excel文件
     * @return 导入结果
     */
    @Override
    public BaseResult importVersionRules(File file) {
        VciBaseUtil.alertNotNull(file, "excel文件");
        if (!file.exists()) {
            throw new VciBaseException("导入的excel文件不存在,{0}", new String[]{file.getPath()});
        }
        List<SheetDataSet> sheetDataSets = ExcelUtil.readDataObjectFromExcel(file);
        // Only the first sheet is read, and row index 0 is skipped as the header. With no data
        // rows the import fails with "importContentNull".
        List<SheetRowData> rowDataList = CollectionUtils.isEmpty(sheetDataSets) ? new ArrayList<>()
                : sheetDataSets.get(0).getRowData().stream().filter(rowData -> rowData.getRowIndex() > 0).collect(Collectors.toList());
        if (CollectionUtils.isEmpty(rowDataList)) {
            return BaseResult.fail("importContentNull", new String[]{});
        }
        // The map is read once before the loop, so rules added by earlier rows of the same file
        // are not in it.
        Map<String, OsRevisionRuleVO> ruleVOMap = self.selectAllRevisionMap();
        for (SheetRowData rowData : rowDataList) {
            Map<Integer, String> data = rowData.getData();
            OsRevisionRuleDTO revisionRuleDTO = new OsRevisionRuleDTO();
            revisionRuleDTO.setId(data.get(0));
            revisionRuleDTO.setName(data.get(1));
            revisionRuleDTO.setJumpCharacter(data.get(2));
            revisionRuleDTO.setInitialValue(data.get(3));
            // Column values are read by position, matching the export layout. The step text is
            // turned into a number by getInt.
            revisionRuleDTO.setStepLength(WebUtil.getInt(data.get(4)));
            revisionRuleDTO.setPrefixion(data.get(5));
            revisionRuleDTO.setSuffix(data.get(6));
            revisionRuleDTO.setDescription(data.get(7));
            if (StringUtils.isBlank(revisionRuleDTO.getId())) {
                // Row indexes count from 0, so the message adds 1. Row index 2 is reported as
                // 第【3】行.
                throw new VciBaseException("第【{0}】行，版本规则名称不能为空", new String[]{String.valueOf(rowData.getRowIndex() + 1)});
            }
            OsRevisionRuleVO ruleVO = ruleVOMap.get(revisionRuleDTO.getId().toLowerCase().trim());
            boolean saved;
            if (ruleVO == null) {
                saved = addVersionRule(revisionRuleDTO);
            } else {
                // An existing rule keeps its oid, creator and creation time. The modifier and
                // modify time come from the conversion.
                revisionRuleDTO.setOid(ruleVO.getOid());
                revisionRuleDTO.setCreator(ruleVO.getCreator());
                revisionRuleDTO.setCreateTime(ruleVO.getCreateTime());
                saved = updateVersionRule(revisionRuleDTO);
            }
            if (!saved) {
                // A failed save stops the import at this row. Earlier rows have already been sent
                // to the platform.
                throw new VciBaseException("第【{0}】行，版本规则[{1}]保存失败", new String[]{String.valueOf(rowData.getRowIndex() + 1), revisionRuleDTO.getId()});
            }
        }
        return BaseResult.success("版本规则导入成功！");
    }

    /**
     * 功能描述：版本规则DTO转为平台的版本规则。DTO的id为规则名称，name为标签；
     * 创建者和创建时间为空时取当前用户和当前时间，修改者和修改时间总是取当前用户和当前时间
     *
     * @param revisionRuleDTO 版本规则DTO
     * @return 平台的版本规则
     */
    private VersionRule versionRuleDTO2DO(OsRevisionRuleDTO revisionRuleDTO) {
        // The DTO's id becomes the rule name and its name becomes the label. Every other null text
        // field becomes "", while the name itself is passed as is.
        VersionRule versionRule = new VersionRule();
        String userId = VciBaseUtil.getCurrentUserId();
        long now = VciDateUtil.getNowTime();
        versionRule.oid = revisionRuleDTO.getOid() == null ? "" : revisionRuleDTO.getOid();
        versionRule.name = revisionRuleDTO.getId();
        versionRule.label = revisionRuleDTO.getName() == null ? "" : revisionRuleDTO.getName();
        versionRule.description = revisionRuleDTO.getDescription() == null ? "" : revisionRuleDTO.getDescription();
        versionRule.jumpCharacter = revisionRuleDTO.getJumpCharacter() == null ? "" : revisionRuleDTO.getJumpCharacter();
        versionRule.initialValue = revisionRuleDTO.getInitialValue() == null ? "" : revisionRuleDTO.getInitialValue();
        // The Integer step length is turned into text, and null gives "".
        versionRule.stepLength = revisionRuleDTO.getStepLength() == null ? "" : String.valueOf(revisionRuleDTO.getStepLength());
        versionRule.prefixion = revisionRuleDTO.getPrefixion() == null ? "" : revisionRuleDTO.getPrefixion();
        versionRule.suffix = revisionRuleDTO.getSuffix() == null ? "" : revisionRuleDTO.getSuffix();
        versionRule.creator = StringUtils.isBlank(revisionRuleDTO.getCreator()) ? userId : revisionRuleDTO.getCreator();
        // When the DTO has no creation time, the rule is treated as new and takes the same now as
        // its modify time.
        versionRule.createTime = revisionRuleDTO.getCreateTime() == null ? now : VciDateUtil.getTime(revisionRuleDTO.getCreateTime());
        versionRule.modifier = userId;
        versionRule.modifyTime = now;
        // ts is written as text in the same pattern that revisionRuleDO2VO parses, so it carries
        // whole seconds only.
        versionRule.ts = VciDateUtil.date2Str(new Date(now), "yyyy-MM-dd HH:mm:ss");
        return versionRule;
    }
}
