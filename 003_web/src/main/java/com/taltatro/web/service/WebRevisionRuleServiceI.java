package com.taltatro.web.service;

import com.taltatro.corba.omd.vrm.VersionRule;
import com.taltatro.web.pageModel.OsRevisionRuleVO;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Revision rules are read as VersionRule and returned as OsRevisionRuleVO.
 */
public interface WebRevisionRuleServiceI {

    /**
     * <li>查询所有的版本规则</li>
     * @return List<RevisionRuleVO> 版本规则集合
     */
    List<OsRevisionRuleVO> selectAllRevision();

    /**
     * <li>查询所有的版本规则，输出Map</li>
     * @return Map<String, RevisionRuleVO> 版本规则集合
     */
    Map<String, OsRevisionRuleVO> selectAllRevisionMap();

    /**
     * 根据ID获取版本规则对象
     * @Param:String 版本规则ID
     * @Return OsRevisionRuleVO 版本规则对象
     */
    OsRevisionRuleVO getRevisionRuleById(String nameSpace);

    /**
     * <li>RevisionRule数据对象集合转VO对象集合</li>
     * @Param:Collection<RevisionRule> versionRules 版本规则对象集合
     * @return List<RevisionRuleVO> 版本规则集合 VO对象集合
     */
    List<OsRevisionRuleVO> revisionRuleDO2VOs(Collection<VersionRule> versionRules);

    /**
     * Single-item form of revisionRuleDO2VOs.
     */
    OsRevisionRuleVO revisionRuleDO2VO(VersionRule revisionRule);
}
