package com.taltatro.web.service;

import com.taltatro.corba.omd.vrm.VersionRule;
import com.taltatro.web.pageModel.OsRevisionRuleVO;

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
}
