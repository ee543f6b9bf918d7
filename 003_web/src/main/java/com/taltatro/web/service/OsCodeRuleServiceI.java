package com.taltatro.web.service;

import com.taltatro.web.dto.OsCodeRuleDTO;
import com.taltatro.web.dto.OsCodeRuleProduceDTO;
import com.taltatro.web.model.OsCodeRuleDO;
import com.taltatro.web.model.OsCodeRuleElementDO;
import com.taltatro.web.pageModel.OsCodeResultVO;
import com.taltatro.web.pageModel.OsCodeRuleElementVO;
import com.taltatro.web.pageModel.OsCodeRuleVO;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.pagemodel.DataGrid;
import com.taltatro.starter.web.pagemodel.PageHelper;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * @description: 编码生成服务类
 */
public interface OsCodeRuleServiceI {

    /**
     * 描述：根据规则生成编码
     * @param  osCodeRuleProduceDTO  编码生成属性
     * @return 生成的编码
     */
    String produceCode(OsCodeRuleProduceDTO osCodeRuleProduceDTO) throws VciBaseException;

    /**
     * 描述：加载编码规则-规则表格
     * @param condition 查询条件
     * @param pageHelper 分页对象
     * @return com.taltatro.starter.web.pagemodel.DataGrid
     */
    DataGrid<OsCodeRuleVO> dataGrid(Map<String, String> condition, PageHelper pageHelper);

    /**
     * 批量转换规则
     */
    List<OsCodeRuleVO> codeRuleDO2VOs(Collection<OsCodeRuleDO> ruleDOS);

    /**
     * 批量转换要素
     */
    List<OsCodeRuleElementVO> codeRuleElementDO2VOs(Collection<OsCodeRuleElementDO> ruleElementDOS);

    /**
     * 单个转换编码规则
     */
    OsCodeRuleVO codeRuleDO2VO(OsCodeRuleDO ruleDO);

    /**
     * 单个转换编码要素
     */
    OsCodeRuleElementVO codeRuleElementDO2VO(OsCodeRuleElementDO elementDO);

    /**
     * 描述：加载编码规则-要素表格
     * @param ruleOid 编码规则oid
     * @param condition 查询条件
     * @param pageHelper 分页对象
     * @return com.taltatro.starter.web.pagemodel.DataGrid
     */
    DataGrid<OsCodeRuleElementVO> dataGridElement(String ruleOid, Map<String, String> condition, PageHelper pageHelper);

    /**
     * 描述： // 新增编码规则
     * @param dto 编码规则DTO对象
     * @return 编码规则VO对象
     */
    OsCodeRuleVO addRule(OsCodeRuleDTO dto);

    /**
     * 描述： 修改编码规则
     * @param dto 编码规则dto传输对象
     * @return OsCodeRuleVO 编码规则VO返回对象
     */
    OsCodeRuleVO editRule(OsCodeRuleDTO dto);

    /**
     * 描述： 删除编码规则
     * @param dto 编码规则dto传输对象
     */
    void deleteRule(OsCodeRuleDTO dto);

    /**
     * 描述： 禁用规则
     * @param dto 规则dto传输对象
     */
    void disableRule(OsCodeRuleDTO dto);

    /**
     * 描述： 启用规则
     * @param dto 编码规则DTO传输对象
     */
    void enableRule(OsCodeRuleDTO dto);
    
    /**
     * 描述： // 批量生成编码
     * @param osCodeRuleProduceDTO 编码生成属性
     * @param count 生成数量
     * @return java.util.List<com.taltatro.pagemodel.OsCodeResultVO>
     */
    List<OsCodeResultVO> batchProduceCode(OsCodeRuleProduceDTO osCodeRuleProduceDTO, Integer count);

    /**
     * 描述： // 判断规则是否存在
     * @param dto 规则生成dto传输对象
     * @return boolean 是否存在
     */
    boolean existRule(OsCodeRuleProduceDTO dto);

    /**
     * 描述： // 向上移动编码规则index
     * @param ruleOid 规则id
     */
    void upIndex(String ruleOid);

    /**
     * 描述： 向下移动编码规则index
     * @param ruleOid 规则id
     */
    void downIndex(String ruleOid);

    /**
     * 获取流水号单元
     */
    String getSerialUnit(OsCodeRuleProduceDTO dto);

    /**
     * 单个查询
     */
    OsCodeRuleDO selectById(String oid);
}
