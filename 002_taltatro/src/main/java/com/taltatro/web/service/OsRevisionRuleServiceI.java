package com.taltatro.web.service;

import com.taltatro.corba.omd.vrm.VersionRule;
import com.taltatro.starter.web.pagemodel.BaseResult;
import com.taltatro.web.dto.OsRevisionRuleDTO;
import com.taltatro.web.pageModel.OsRevisionRuleVO;

import java.io.File;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Revision rules are returned as a List or a Map. The VersionRule to VO conversion is exposed so
 * callers holding raw rules can reuse it.
 */
public interface OsRevisionRuleServiceI extends OsBaseServiceI {
    /**
     * 查询所有的版本规则.
     *
     * @return the all revision
     */
    List<OsRevisionRuleVO> selectAllRevision();

    /**
     * 查询所有的版本规则.
     *
     * @return the all revision map
     */
    Map<String, OsRevisionRuleVO> selectAllRevisionMap();

    /**
     * Os revision rule vo.
     *
     * @param revisionRulesIterator the revision rules iterator
     * @return the list
     */
    List<OsRevisionRuleVO> revisionRuleDO2VOs(Collection<VersionRule> revisionRulesIterator);

    /**
     * Os revision rule vo.
     *
     * @param rrc the rrc
     * @return the os revision rule vo
     */
    OsRevisionRuleVO revisionRuleDO2VO(VersionRule rrc);

    /**
     * 获取版本规则详情.
     *
     * @param id the id
     * @return the revision rule by id
     */
    OsRevisionRuleVO getRevisionRuleById(String id);

    /**
     * 查询版本规则的应用范围（使用该规则的业务类型）.
     *
     * @param vrName the version rule name
     * @return the business types, each as id and name
     */
    List<Map<String, String>> getUsedVersionRuleList(String vrName);

    /**
     * 添加版本规则.
     *
     * @param revisionRuleDTO the version rule
     * @return whether it was added
     */
    boolean addVersionRule(OsRevisionRuleDTO revisionRuleDTO);

    /**
     * 修改版本规则.
     *
     * @param revisionRuleDTO the version rule
     * @return whether it was changed
     */
    boolean updateVersionRule(OsRevisionRuleDTO revisionRuleDTO);

    /**
     * 删除版本规则.
     *
     * @param revisionRuleDTOS the version rules
     * @return whether all were deleted
     */
    boolean deleteVersionRule(List<OsRevisionRuleDTO> revisionRuleDTOS);

    /**
     * 导出版本规则.
     *
     * @param exportFileName the file name without extension
     * @param vrNames        the comma-separated rule names
     * @param onlyTemplate   true for the column titles only
     * @return the path of the excel file
     */
    String exportVersionRule(String exportFileName, String vrNames, boolean onlyTemplate);

    /**
     * 下载版本规则导入模板.
     *
     * @param exportFileName the file name without extension
     * @return the path of the excel file
     */
    String downloadVersionRuleTemplate(String exportFileName);

    /**
     * 导入版本规则.
     *
     * @param file the excel file
     * @return the import result
     */
    BaseResult importVersionRules(File file);
}
