package com.taltatro.web.service.impl;

import com.taltatro.corba.common.VCIError;
import com.taltatro.starter.web.annotation.log.VciUnLog;
import com.taltatro.starter.web.util.VciDateUtil;
import com.taltatro.web.pageModel.OsRevisionRuleVO;
import com.taltatro.web.service.OsRevisionRuleServiceI;
import com.taltatro.web.util.PlatformClientUtil;
import com.taltatro.web.util.WebUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.CachePut;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

import plm.corba.versionRuleManager.VersionRule;

/**
 * 功能描述: 修订规则实现类
 */
@Service
public class OsRevisionRuleServiceImpl implements OsRevisionRuleServiceI {

    //平台调用客户端
    @Autowired
    private PlatformClientUtil platformClientUtil;

    /**
     * Lazy self-reference to the Spring proxy, so calls through it pass the cache annotations.
     */
    @Autowired(required = false)
    @Lazy
    private OsRevisionRuleServiceI self;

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
        } catch (VCIError vciError) {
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
        // @CachePut always runs the method and overwrites 'allRevisionRule', so every call fetches
        // again. Keys are lower-cased ids, and the first rule wins on a case-only clash.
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
        OsRevisionRuleVO ruleVO = new OsRevisionRuleVO();
        //如果VCI修订规则不为空，则为VO赋值
        if (versionRule != null) {
            ruleVO.setOid(versionRule.oid);
            //创建者和修改者
            ruleVO.setCreator(versionRule.creator);
            ruleVO.setLastModifier(versionRule.modifier);
            try {
                //创建时间，最后一次修改时间，最后修改时间戳
                ruleVO.setCreateTime(VciDateUtil.str2Date(versionRule.createTime, "yyyy-MM-dd HH:mm:ss"));
                ruleVO.setLastModifyTime(VciDateUtil.str2Date(versionRule.modifyTime, "yyyy-MM-dd HH:mm:ss"));
                // Unlike the link type service, ts here is parsed to whole seconds. A failed
                // earlier parse leaves the later fields unset.
                ruleVO.setTs(VciDateUtil.str2Date(versionRule.ts, "yyyy-MM-dd HH:mm:ss"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            ruleVO.setDescription(versionRule.description);
            ruleVO.setId(versionRule.name);
            ruleVO.setName(versionRule.tag);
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
            // The id is lower-cased and trimmed before lookup; blank input returns null.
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
}
