/*
 * Reads version rules from the platform version service and converts them into OsRevisionRuleVO
 * objects. selectAllRevision fetches every rule and converts the list, selectAllRevisionMap
 * indexes that list by lower-cased id, and getRevisionRuleById looks up one rule in that map. No
 * cache is kept, so each lookup by id fetches and converts all rules again.
 */
package com.taltatro.web.service.impl;

import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.vrm.VersionRule;
import com.taltatro.web.pageModel.OsRevisionRuleVO;
import com.taltatro.starter.web.annotation.log.VciUnLog;
import com.taltatro.starter.web.util.VciDateUtil;
import com.taltatro.web.service.WebRevisionRuleServiceI;
import com.taltatro.web.util.PlatformClientUtil;
import com.taltatro.web.util.WebUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class WebRevisionRuleServiceImpl implements WebRevisionRuleServiceI {

    private Logger logger=LoggerFactory.getLogger(getClass());
    @Autowired
    private PlatformClientUtil platformClientUtil;

    @Override
    public List<OsRevisionRuleVO> selectAllRevision() {
        try {
            List<VersionRule> list = Arrays.stream(platformClientUtil.getVersionService().getVersionRules()).collect(Collectors.toList());
            return revisionRuleDO2VOs(list);
        } catch (PLException e) {
            throw WebUtil.getVciBaseException(e);
        }
    }

    @Override
    @VciUnLog
    public Map<String,OsRevisionRuleVO> selectAllRevisionMap(){
        // Ids are lower-cased for case-insensitive lookup. When two ids collide after
        // lower-casing, the first one is kept.
        return Optional.ofNullable(selectAllRevision()).orElseGet(()->new ArrayList<>()).stream().collect(Collectors.toMap(s->s.getId().toLowerCase(), t->t, (o1, o2)->o1));
    }

    @Override
    public OsRevisionRuleVO getRevisionRuleById(String id) {
        if(org.apache.commons.lang3.StringUtils.isNotBlank(id)){
            // The input is lower-cased and then trimmed to match the map keys; for example " Std "
            // becomes "std". A blank id returns null without calling the platform.
            return selectAllRevisionMap().getOrDefault(id.toLowerCase().trim(),null);
        }
        return null;
    }

    /**
     * 版本规则DO转VO
     * @param versionRules
     * @return
     */
    @Override
    public List<OsRevisionRuleVO> revisionRuleDO2VOs(Collection<VersionRule> versionRules){
        List<OsRevisionRuleVO>ruleVOS=new ArrayList<>();
        // A null collection is treated as empty, giving an empty list.
        Optional.ofNullable(versionRules).orElseGet(()->new ArrayList<>()).stream().forEach(versionRule -> {
            OsRevisionRuleVO ruleVO=revisionRuleDO2VO(versionRule);
            ruleVOS.add(ruleVO);
        });
        return ruleVOS;
    }

    /**
     * 版本规则DO转VO
     * @param versionRule
     * @return
     */
    @Override
    public OsRevisionRuleVO revisionRuleDO2VO(VersionRule versionRule){
        OsRevisionRuleVO ruleVO=new OsRevisionRuleVO();
        // A null rule yields an empty VO rather than null.
        if(versionRule!=null){
            ruleVO.setOid(versionRule.oid);
            ruleVO.setCreator(versionRule.creator);
            ruleVO.setLastModifier(versionRule.modifier);
            try{
                ruleVO.setCreateTime(VciDateUtil.long2Date(versionRule.createTime));
                ruleVO.setLastModifyTime(VciDateUtil.long2Date(versionRule.modifyTime));
                // Unlike the two long timestamps, ts is a string parsed with a millisecond
                // pattern, for example "2020-01-01 08:00:00.000". A parse failure is printed, and
                // the remaining fields are still set.
                ruleVO.setTs(VciDateUtil.str2Date(versionRule.ts,"yyyy-MM-dd HH:mm:ss.SSS"));
            }catch (Exception e){
                e.printStackTrace();
            }

            ruleVO.setDescription(versionRule.description);
            ruleVO.setId(versionRule.name);
            ruleVO.setName(versionRule.label);
            // The step length is converted to an int by WebUtil.getInt before it is stored.
            ruleVO.setStepLength(WebUtil.getInt(versionRule.stepLength));
            ruleVO.setJumpCharacter(versionRule.jumpCharacter);

            ruleVO.setPrefixion(versionRule.prefixion);
            ruleVO.setSuffix(versionRule.suffix);
            ruleVO.setInitialValue(versionRule.initialValue);
        }

        return ruleVO;
    }
}
