/*
 * Generates codes from configured code rules and maintains those rules, their ordered elements and
 * their enum mappings. A rule is found by business type plus use flag, by id, or by oid. Its
 * elements are rendered in order into a list of segments, and each element type (input, static,
 * date, field, enum, expression, serial) fills the slot at its own position. Serial slots start
 * empty and are filled afterwards from a counter row keyed by rule and unit, where the unit is the
 * concatenation of the segments flagged as serial according. Serial reservation runs in
 * synchronized methods on this instance; when break reuse is on, the break-code table is checked
 * before the counter. The remaining methods page, convert, add, edit, delete, enable, disable and
 * reorder rules and elements.
 */
package com.taltatro.web.service.impl;

import com.taltatro.frameworkcore.lcstatuspck.FrameworkDataLCStatus;
import com.taltatro.starter.web.enumpck.BooleanEnum;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.pagemodel.DataGrid;
import com.taltatro.starter.web.pagemodel.PageHelper;
import com.taltatro.starter.web.util.BeanUtil;
import com.taltatro.starter.web.util.LangBaseUtil;
import com.taltatro.starter.web.util.VciBaseUtil;
import com.taltatro.starter.web.util.VciDateUtil;
import com.taltatro.web.bo.OsCodeSerialBuildBO;
import com.taltatro.web.dao.OsCodeBreakCodeDaoI;
import com.taltatro.web.dao.OsCodeEnumDaoI;
import com.taltatro.web.dao.OsCodeRuleDaoI;
import com.taltatro.web.dao.OsCodeRuleElementDaoI;
import com.taltatro.web.dao.OsCodeSerialNumberDaoI;
import com.taltatro.web.dto.OsCodeEnumDTO;
import com.taltatro.web.dto.OsCodeRuleDTO;
import com.taltatro.web.dto.OsCodeRuleElementDTO;
import com.taltatro.web.dto.OsCodeRuleProduceDTO;
import com.taltatro.web.enumpck.OsCodeDateValueTypeEnum;
import com.taltatro.web.enumpck.OsCodeElementTypeEnum;
import com.taltatro.web.enumpck.OsCodeFillTypeEnum;
import com.taltatro.web.enumpck.OsCodeProductTypeEnum;
import com.taltatro.web.model.OsCodeBreakCodeDO;
import com.taltatro.web.model.OsCodeEnumDO;
import com.taltatro.web.model.OsCodeRuleDO;
import com.taltatro.web.model.OsCodeRuleElementDO;
import com.taltatro.web.model.OsCodeSerialNumberDO;
import com.taltatro.web.pageModel.OsCodeEnumVO;
import com.taltatro.web.pageModel.OsCodeResultVO;
import com.taltatro.web.pageModel.OsCodeRuleElementVO;
import com.taltatro.web.pageModel.OsCodeRuleVO;
import com.taltatro.web.service.OsCodeRuleServiceI;
import com.taltatro.web.util.WebUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class OsCodeRuleServiceImpl implements OsCodeRuleServiceI {

    @Resource
    private OsCodeRuleDaoI codeRuleDao;

    @Resource
    private OsCodeRuleElementDaoI codeRuleElementDao;

    @Resource
    private OsCodeEnumDaoI codeEnumDao;

    @Resource
    private OsCodeSerialNumberDaoI serialNumberDao;

    @Resource
    private OsCodeBreakCodeDaoI breakCodeDao;

    /**
     * Sentinel used in the enum mapping table. A blank business value is looked up under this key,
     * and a mapped value equal to it (case-insensitive) becomes an empty segment.
     */
    public static final String EMPTY = "${empty}";

    /**
     * Serial unit used when the serial-according segments join to a blank string. Every such
     * generation for a rule then shares one counter row under this key.
     */
    public static final String EMPTY_SERIAL_ACCORDING = "${nullSerialAccordingString}";

    /**
     * Chooses the lookup in a fixed priority: the business type with the use flag when both are
     * non-blank, otherwise the rule id, otherwise the rule oid. Each helper throws when nothing is
     * found, so this method never returns null. A request carrying both a flag pair and an id is
     * resolved by the flag pair.
     */
    private OsCodeRuleDO getRuleByDTO(OsCodeRuleProduceDTO codeRuleProduceDTO) {
        OsCodeRuleDO ruleDO = null;
        if (StringUtils.isNotBlank(codeRuleProduceDTO.getOwnbizBtm())
                && StringUtils.isNotBlank(codeRuleProduceDTO.getUseRuleFlag())) {
            ruleDO = selectByRuleFlag(codeRuleProduceDTO.getOwnbizBtm(), codeRuleProduceDTO.getUseRuleFlag());
        } else if (StringUtils.isNotBlank(codeRuleProduceDTO.getCodeRuleId())) {
            ruleDO = selectById(codeRuleProduceDTO.getCodeRuleId());
        } else {
            ruleDO = selectByOid(codeRuleProduceDTO.getCodeRuleOid());
        }
        return ruleDO;
    }

    @Override
    public String produceCode(OsCodeRuleProduceDTO codeRuleProduceDTO) throws VciBaseException {
        VciBaseUtil.alertNotNull(codeRuleProduceDTO, "编码生成来源数据");

        // The request is rejected only when the id and the oid are both blank and the
        // business-type/use-flag pair is incomplete. Example: id blank, oid blank, flag "A" and
        // business type blank reaches this exception.
        if (StringUtils.isBlank(codeRuleProduceDTO.getCodeRuleId())
                && StringUtils.isBlank(codeRuleProduceDTO.getCodeRuleOid())
                && (StringUtils.isBlank(codeRuleProduceDTO.getUseRuleFlag())
                || StringUtils.isBlank(codeRuleProduceDTO.getOwnbizBtm()))) {
            throw new VciBaseException("编码规则主键和编号为空，无法生成编码");
        }

        OsCodeRuleDO ruleDO = getRuleByDTO(codeRuleProduceDTO);

        // Elements come back sorted by rule order number. Each element's position in that list is
        // its index in tempCode and its key in both index maps.
        List<OsCodeRuleElementDO> ruleItemDOs = listItemsByRuleOidOrderByRuleOrderNubmer(ruleDO.getOid());

        VciBaseUtil.alertNotNull(ruleItemDOs, "规则的明细");

        Map<String,Object> businessDataMap = codeRuleProduceDTO.getOwnbizDataMap();

        List<String> tempCode = new ArrayList<>();

        Map<Integer,OsCodeRuleElementDO> serialItemMap = new HashMap<>();

        Map<Integer,String> serialAccordingMap = new HashMap<>();

        // After this call, tempCode holds one entry per element, with empty strings at serial
        // positions. serialItemMap maps those positions to their elements, and serialAccordingMap
        // holds the rendered segments of elements flagged as serial according.
        wrapperRuleElement(ruleItemDOs, codeRuleProduceDTO, tempCode, businessDataMap, serialItemMap, serialAccordingMap);

        // A rule without a serial element never reaches the serial counters, so producing its code
        // reads and writes no counter or break-code rows.
        if(!CollectionUtils.isEmpty(serialItemMap)){
            wrapperSerial(serialItemMap, serialAccordingMap, tempCode, ruleDO.getBreakReUseFlag());
        }

        String resultCode = "";

        // Segments are joined in element order with no separator; for example, "AB", "X1" and
        // "0007" give "ABX10007".
        for(String code : tempCode){
            resultCode += code;
        }

        return resultCode;
    }

    /**
     * 拼装编码中的规则元素
     * @param ruleItemDOs 编码的元素定义列表
     * @param codeRuleProduceDTO 数据传输Dto
     * @param tempCode 生成的编码内容,流水单独处理
     * @param businessDataMap 业务数据的Map
     * @param serialItemMap 项次和流水元素定义的索引map
     * @param serialAccordingMap 项次和流水的依据（录入、枚举、属性等）的索引map
     */
    private void wrapperRuleElement(List<OsCodeRuleElementDO> ruleItemDOs,
                                    OsCodeRuleProduceDTO codeRuleProduceDTO,
                                    List<String> tempCode,
                                    Map<String,Object> businessDataMap,
                                    Map<Integer,OsCodeRuleElementDO> serialItemMap,
                                    Map<Integer,String> serialAccordingMap){

        // Each handled case adds exactly one entry at index i, which keeps tempCode aligned with
        // element positions. The serial-according check after the switch reads back that same
        // index.
        for (int i = 0; i < ruleItemDOs.size(); i++) {
            OsCodeRuleElementDO item = ruleItemDOs.get(i);
            OsCodeElementTypeEnum elementTypeEnum = OsCodeElementTypeEnum.forValue(item.getCodeElementType());
            switch (elementTypeEnum) {
                case INPUT:
                    // Input values are keyed by the element id, not its oid. A missing key or an
                    // empty input map aborts the whole generation.
                    if (CollectionUtils.isEmpty(codeRuleProduceDTO.getInputValueMap())
                            || !codeRuleProduceDTO.getInputValueMap().containsKey(item.getId())) {
                        throw new VciBaseException("手动输入的值");
                    }
                    String inputValue = codeRuleProduceDTO.getInputValueMap().get(item.getId());
                    // The minimum-length check applies only when the fill type is NONE; with any
                    // other fill type the value goes straight to fillCode. The trimmed length is
                    // compared, but the message reports the untrimmed length. Example: minLength
                    // 3, input "ab" and fill type NONE throws here.
                    if (inputValue.trim().length() < item.getMinLength()
                            && OsCodeFillTypeEnum.NONE.getValue().equalsIgnoreCase(item.getCodeFillType())) {
                        throw new VciBaseException("【{0}】输入的内容长度小于了{1},实际为{2}"
                                , new String[]{item.getName(), item.getMinLength() + "", inputValue.length() + ""});
                    }
                    tempCode.add(i, fillCode(item, inputValue));
                    break;
                case STATIC:
                    // Static text is used as stored, without fillCode, because wrapperElementDOs
                    // fixes its min and max length to its trimmed length. A null static code
                    // becomes an empty segment.
                    tempCode.add(i, item.getStaticCode() == null ? "" : item.getStaticCode());
                    break;

                case DATE:

                    Date date = null;

                    OsCodeDateValueTypeEnum codeDateValueTypeEnum = OsCodeDateValueTypeEnum.forValue(item.getCodeDateValueType());

                    switch (codeDateValueTypeEnum){

                        // BUSINESS dates read the named attribute from the business data and parse
                        // its string form with the pattern yyyy-MM-dd HH:mm:ss.SSS. Any parse
                        // failure is rethrown as VciBaseException with the original cause
                        // attached.
                        case BUSINESS:

                            if(CollectionUtils.isEmpty(businessDataMap)
                                    ||
                                    !businessDataMap.containsKey(item.getCodeDateUseField())
                            ){
                                throw new VciBaseException("[{0}]需要业务数据中的时间属性，但是未查询到业务数据的信息",new String[]{item.getName()});
                            }

                            try {
                                date = VciDateUtil.str2Date(businessDataMap.get(item.getCodeDateUseField()).toString(), "yyyy-MM-dd HH:mm:ss.SSS");
                            } catch (Exception e) {
                                throw new VciBaseException(LangBaseUtil.getErrorMsg(e), new String[0], e);
                            }
                            break;
                        // Every other date value type uses the current time of this generation,
                        // which is then formatted with the element's date format.
                        default :
                            date = new Date();
                    }

                    //日期函数创建
                    tempCode.add(i, VciDateUtil.date2Str(date, item.getCodeDateFormat()));
                    break;
                case FIELD:
                    if (CollectionUtils.isEmpty(businessDataMap)
                            ||
                            !businessDataMap.containsKey(item.getCodeUseField())
                    ) {
                        throw new VciBaseException("[{0}]需要业务数据中的属性信息，但是未查询到业务数据的信息", new String[]{item.getName()});
                    }
                    // The attribute value is turned into text with toString, then padded or cut to
                    // the element's max length by fillCode.
                    String fieldValue = businessDataMap.get(item.getCodeUseField()).toString();
                    tempCode.add(i, fillCode(item, fieldValue));
                    break;
                case ENUM:
                    VciBaseUtil.alertNotNull(item.getCodeUseField(), "使用业务数据的属性名称");
                    if (CollectionUtils.isEmpty(businessDataMap)
                            ||
                            !businessDataMap.containsKey(item.getCodeUseField())
                    ) {
                        throw new VciBaseException("[{0}]需要业务数据中的属性信息，但是未查询到业务数据的信息", new String[]{item.getName()});
                    }
                    String enumValue = businessDataMap.get(item.getCodeUseField()).toString();
                    // Replacing a blank value with the EMPTY sentinel lets a rule configure a
                    // mapping for blank business values.
                    if (StringUtils.isBlank(enumValue)) {
                        enumValue = EMPTY;
                    }
                    // The lookup passes the element's own oid together with the value. A mapping
                    // equal to EMPTY yields an empty string, which fillCode can still pad to the
                    // max length with the fill separator.
                    String enumMapValue = codeEnumDao.selectMapValueByRuleOidAndValue(item.getOid(), enumValue);
                    if (EMPTY.equalsIgnoreCase(enumMapValue)) {
                        enumMapValue = "";
                    }
                    tempCode.add(i, fillCode(item, enumMapValue));
                    break;
                case EXPRESSION:
                    VciBaseUtil.alertNotNull(item.getCodeExpression(), "公式表达式");

                    //表达式逻辑需要自行扩展
                    String expressionValue = "";
                    // The expression must be configured, but it contributes an empty value that
                    // fillCode pads. Example: max length 3, LEFT fill and no separator gives
                    // "000".
                    tempCode.add(i, fillCode(item, expressionValue));
                    break;
                case SERIAL:
                    // The placeholder keeps the slot at index i. The real serial is set later by
                    // wrapperSerial, or per copy in batchProduceCode.
                    tempCode.add(i,"");
                    serialItemMap.put(i,item);
            }

            // This runs after the switch, so it captures the rendered segment. A serial element
            // flagged this way contributes only its empty placeholder to the unit.
            if(BooleanEnum.TRUE.getValue().equalsIgnoreCase(item.getSerialAccording())){
                serialAccordingMap.put(i, tempCode.get(i));
            }
        }
    }

    @Override
    public List<OsCodeResultVO> batchProduceCode(OsCodeRuleProduceDTO codeRuleProduceDTO, Integer needAddQuantity) {
        VciBaseUtil.alertNotNull(codeRuleProduceDTO, "编码生成来源数据");

        if (StringUtils.isBlank(codeRuleProduceDTO.getCodeRuleId())
                && StringUtils.isBlank(codeRuleProduceDTO.getCodeRuleOid())
                && (StringUtils.isBlank(codeRuleProduceDTO.getUseRuleFlag())
                || StringUtils.isBlank(codeRuleProduceDTO.getOwnbizBtm()))) {
            throw new VciBaseException("编码规则主键和编号为空，无法生成编码");
        }

        OsCodeRuleDO ruleDO = getRuleByDTO(codeRuleProduceDTO);

        List<OsCodeRuleElementDO> ruleItemDOs = listItemsByRuleOidOrderByRuleOrderNubmer(ruleDO.getOid());

        VciBaseUtil.alertNotNull(ruleItemDOs, "规则的明细");

        Map<String,Object> businessDataMap = codeRuleProduceDTO.getOwnbizDataMap();

        List<String> tempCode = new ArrayList<>();

        Map<Integer,OsCodeRuleElementDO> serialItemMap = new HashMap<>();

        Map<Integer,String> serialAccordingMap = new HashMap<>();

        wrapperRuleElement(ruleItemDOs, codeRuleProduceDTO, tempCode, businessDataMap, serialItemMap, serialAccordingMap);

        List<OsCodeResultVO> resultVOList = new ArrayList<>();

        // With no serial element, the method returns an empty list rather than needAddQuantity
        // identical codes.
        if(!CollectionUtils.isEmpty(serialItemMap)){

            // A single synchronized call reserves needAddQuantity consecutive serials for every
            // serial element at once.
            Map<Integer,OsCodeSerialBuildBO > serialReturnMap = batchWrapperSerial(serialItemMap, serialAccordingMap, ruleDO.getBreakReUseFlag(), needAddQuantity);

            // Example: counter at 10, step 1, quantity 3, max length 4 with LEFT fill gives serial
            // segments "0010", "0011" and "0012", one per result.
            for(Integer i=0;i<needAddQuantity;i++) {
                OsCodeResultVO resultVO = new OsCodeResultVO();
                // Each result starts from a fresh copy of the rendered segments, so substituting
                // serials for one code does not leak into the next.
                List<String> codeCopy = new ArrayList<>(tempCode);
                OsCodeSerialBuildBO serialBuildBO = null;
                // After this loop, serialBuildBO is the last entry visited. When a rule has
                // several serial elements, the serial number, code and unit on the result come
                // from that one.
                for(Integer serialIndex : serialReturnMap.keySet()) {
                    serialBuildBO = serialReturnMap.get(serialIndex);
                    if (!CollectionUtils.isEmpty(serialBuildBO.getSerialCodeList()) && serialBuildBO.getSerialCodeList().size() > i) {
                        codeCopy.set(serialIndex,serialBuildBO.getSerialCodeList().get(i));
                    }
                }
                resultVO.setSerialNo(serialBuildBO.getSerialNoList().get(i));
                resultVO.setSerialCode(serialBuildBO.getSerialCodeList().get(i));
                resultVO.setSerialUnit(serialBuildBO.getSerialUnit());
                StringBuilder sb = new StringBuilder();
                for(int j=0;j<codeCopy.size();j++){
                    String s = codeCopy.get(j);
                    // A null segment is written as empty text, so the join never produces the word
                    // null.
                    if(s==null)
                        s="";
                    sb.append(s);
                }
                resultVO.setCode(sb.toString());
                resultVOList.add(resultVO);
            }
        }

        return resultVOList;
    }

    /**
     * 根据规则主键获取按序号排序的规则元素
     * @param ruleOid
     * @return
     */
    private List<OsCodeRuleElementDO> listItemsByRuleOidOrderByRuleOrderNubmer(String ruleOid) {
        // A null oid fails in alertNotNull; otherwise the oid is trimmed before the query.
        VciBaseUtil.alertNotNull(ruleOid, "规则的主键");
        List<OsCodeRuleElementDO> codeRuleElementDOS = codeRuleElementDao.selectByRuleOidOrderByRuleOrderNumber(ruleOid.trim());
        return codeRuleElementDOS;
    }

    @Override
    public boolean existRule(OsCodeRuleProduceDTO codeRuleProduceDTO) {
        VciBaseUtil.alertNotNull(codeRuleProduceDTO, "编码生成来源数据");

        if (StringUtils.isBlank(codeRuleProduceDTO.getCodeRuleId())
                && StringUtils.isBlank(codeRuleProduceDTO.getCodeRuleOid())
                && (StringUtils.isBlank(codeRuleProduceDTO.getUseRuleFlag())
                || StringUtils.isBlank(codeRuleProduceDTO.getOwnbizBtm()))) {
            throw new VciBaseException("编码规则主键和编号为空，无法生成编码");
        }

        // Only the lookup is guarded here. Any failure inside it, including the not-found
        // exceptions from the select helpers, becomes false. A request that names no rule at all
        // still throws from the check above.
        try {
            OsCodeRuleDO ruleDO = getRuleByDTO(codeRuleProduceDTO);

            return (ruleDO != null && StringUtils.isNotBlank(ruleDO.getOid()));
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public void upIndex(String codeRuleElementOid) {
        VciBaseUtil.alertNotNull(codeRuleElementOid,"元素的主键");
        OsCodeRuleElementDO elementDO = codeRuleElementDao.selectByPrimaryKey(codeRuleElementOid);
        if(elementDO==null||StringUtils.isBlank(elementDO.getOid())){
            throw new VciBaseException("dataOidNotExist",new String[]{codeRuleElementOid});
        }
        // Order number 0 is the top, so nothing moves. Otherwise the element at order number minus
        // one in the same rule, if one exists, swaps numbers with this one. Example: an element at
        // 2 and its neighbour at 1 end at 1 and 2, and both rows are written by primary key.
        if(elementDO.getRuleOrderNumber()==0){
            //已经是第一个了，无需上移
            return;
        }
        List<OsCodeRuleElementDO> lastElementDOList = codeRuleElementDao.selectByRuleOidAndIndex(elementDO.getPkCodeRule(), elementDO.getRuleOrderNumber() - 1);
        if(!CollectionUtils.isEmpty(lastElementDOList)){
            OsCodeRuleElementDO elementDO1 = lastElementDOList.get(0);
            Integer index = elementDO1.getRuleOrderNumber();
            elementDO1.setRuleOrderNumber(elementDO.getRuleOrderNumber());
            elementDO.setRuleOrderNumber(index);
            codeRuleElementDao.updateByPrimaryKey(elementDO1);
            codeRuleElementDao.updateByPrimaryKey(elementDO);
        }
    }

    @Override
    public void downIndex(String codeRuleElementOid) {
        VciBaseUtil.alertNotNull(codeRuleElementOid,"元素的主键");
        OsCodeRuleElementDO elementDO = codeRuleElementDao.selectByPrimaryKey(codeRuleElementOid);
        if(elementDO==null||StringUtils.isBlank(elementDO.getOid())){
            throw new VciBaseException("dataOidNotExist",new String[]{codeRuleElementOid});
        }
        // No upper bound is checked. When no element holds the next order number, the query is
        // empty and nothing changes, which covers the last element.
        List<OsCodeRuleElementDO> lastElementDOList = codeRuleElementDao.selectByRuleOidAndIndex(elementDO.getPkCodeRule(), elementDO.getRuleOrderNumber() + 1);
        if(!CollectionUtils.isEmpty(lastElementDOList)){
            OsCodeRuleElementDO elementDO1 = lastElementDOList.get(0);
            Integer index = elementDO1.getRuleOrderNumber();
            elementDO1.setRuleOrderNumber(elementDO.getRuleOrderNumber());
            elementDO.setRuleOrderNumber(index);
            codeRuleElementDao.updateByPrimaryKey(elementDO1);
            codeRuleElementDao.updateByPrimaryKey(elementDO);
        }
    }

    @Override
    public String getSerialUnit(OsCodeRuleProduceDTO ruleDTO) {
        VciBaseUtil.alertNotNull(ruleDTO, "编码生成来源数据");

        if (StringUtils.isBlank(ruleDTO.getCodeRuleId())
                && StringUtils.isBlank(ruleDTO.getCodeRuleOid())
                && (StringUtils.isBlank(ruleDTO.getUseRuleFlag())
                || StringUtils.isBlank(ruleDTO.getOwnbizBtm()))) {
            throw new VciBaseException("编码规则主键和编号为空，无法生成编码");
        }

        OsCodeRuleDO ruleDO = getRuleByDTO(ruleDTO);

        List<OsCodeRuleElementDO> ruleItemDOs = listItemsByRuleOidOrderByRuleOrderNubmer(ruleDO.getOid());

        VciBaseUtil.alertNotNull(ruleItemDOs, "规则的明细");

        Map<String,Object> businessDataMap = ruleDTO.getOwnbizDataMap();

        List<String> tempCode = new ArrayList<>();

        Map<Integer,OsCodeRuleElementDO> serialItemMap = new HashMap<>();

        Map<Integer,String> serialAccordingMap = new HashMap<>();

        // Every element is rendered exactly as in produceCode, including the input checks and enum
        // lookups, but the serial counters are left untouched. Only the serial-according segments
        // are used after this.
        wrapperRuleElement(ruleItemDOs, ruleDTO, tempCode, businessDataMap, serialItemMap, serialAccordingMap);

        String serialAccordingString = "";

        for(String value : serialAccordingMap.values()){
            serialAccordingString += value;
        }

        // The result is the same unit string that batchWrapperSerial would use as the counter key
        // for this data.
        if(StringUtils.isBlank(serialAccordingString)){
            serialAccordingString = EMPTY_SERIAL_ACCORDING;
        }

        return serialAccordingString;
    }




    /**
     * 拼装流水元素
     * @param serialItemMap
     * @param serialAccordingMap
     * @param breakReUseFlag
     * @return
     */
    private synchronized Map<Integer,OsCodeSerialBuildBO> batchWrapperSerial(Map<Integer,OsCodeRuleElementDO> serialItemMap,
                                                           Map<Integer,String> serialAccordingMap
                                                         ,String breakReUseFlag
                                                         ,Integer needAddQuantity){
        // The synchronized modifier locks this instance, so reservations through the same instance
        // run one at a time. The unit is the serial-according segments joined in the map's
        // iteration order, with EMPTY_SERIAL_ACCORDING used when the join is blank.
        String serialAccordingString = "";

        Map<Integer,OsCodeSerialBuildBO> returnMap = new HashMap<>();

        for(String value : serialAccordingMap.values()){
            serialAccordingString += value;
        }

        if(StringUtils.isBlank(serialAccordingString)){
            serialAccordingString = EMPTY_SERIAL_ACCORDING;
        }


        String finalSerialAccordingString = serialAccordingString;

        Set<Integer> keySet = serialItemMap.keySet();

        // The counter lookup is keyed only on rule oid and unit, so all serial elements of a rule
        // share one counter row. A second serial element reads the row already advanced by the
        // first.
        for (Integer tempIndex : keySet) {
            OsCodeRuleElementDO item = serialItemMap.get(tempIndex);
            String serialValue = "";
            // With break reuse on and a break code found for this unit, its serial becomes the
            // first value and the break code is removed, so it is handed out once. The counter
            // below is then neither read nor advanced.
            if (BooleanEnum.TRUE.getValue().equalsIgnoreCase(breakReUseFlag)) {
                OsCodeBreakCodeDO codeBreakCodeDO = breakCodeDao.selectByAccordingAndRuleOid(item.getPkCodeRule(), finalSerialAccordingString);
                if (codeBreakCodeDO != null && !StringUtils.isBlank(codeBreakCodeDO.getOid())) {
                    //拿到的是一个未使用的流水号，使用它
                    serialValue = codeBreakCodeDO.getBreakSerial()+"";
                    breakCodeDao.deleteByPrimaryKey(codeBreakCodeDO.getOid());
                }
            }
            // The current persistence setting is saved and forced to true around the counter read
            // and write. It is restored afterwards, so the caller's setting is unchanged once this
            // step ends.
            boolean persistence = WebUtil.isPersistence();
            WebUtil.setPersistence(true);
            if (StringUtils.isBlank(serialValue)) {
                OsCodeSerialNumberDO serialNumberDO = serialNumberDao.selectByAccordingAndRuleOid(item.getPkCodeRule(),finalSerialAccordingString);
                // An existing row's maxSerial is the next free value. It becomes the first serial,
                // and the row is advanced by step times quantity. Example: maxSerial 10, step 1
                // and quantity 3 hands out 10, 11 and 12 and stores 13.
                if (serialNumberDO != null && !StringUtils.isBlank(serialNumberDO.getOid())) {
                    serialValue = String.valueOf(serialNumberDO.getMaxSerial());
                    serialNumberDO.setMaxSerial(serialNumberDO.getMaxSerial() + item.getSerialStep()*needAddQuantity);
                    serialNumberDao.updateByPrimaryKey(serialNumberDO);
                } else {
                    // The first use of this unit creates a row that is already advanced past the
                    // batch. Example: start "1", step 2 and quantity 3 hands out 1, 3 and 5 and
                    // stores 7.
                    serialNumberDO = new OsCodeSerialNumberDO();
                    serialNumberDO.setPkCodeRule(item.getPkCodeRule());
                    serialNumberDO.setSerialUnit(finalSerialAccordingString);
                    serialNumberDO.setMaxSerial(VciBaseUtil.getInt(item.getSerialStart())+item.getSerialStep()*needAddQuantity);
                    serialNumberDao.insert(serialNumberDO);
                    serialValue = item.getSerialStart();
                }
            }
            WebUtil.setPersistence(persistence);
            OsCodeSerialBuildBO serialBuildBO = new OsCodeSerialBuildBO();
            serialBuildBO.setSerialUnit(serialAccordingString);
            serialBuildBO.setSerialNoList(new ArrayList<>());
            serialBuildBO.setSerialCodeList(new ArrayList<>());
            for (Integer i=0;i<needAddQuantity;i++){
                // Each serial number is the first value plus i times step. serialValue must parse
                // with Integer.parseInt or a NumberFormatException escapes. The number is then
                // padded or cut by fillCode to form the code.
                String serialNo = String.valueOf(Integer.parseInt(serialValue) + i * item.getSerialStep());
                serialBuildBO.getSerialNoList().add(serialNo);
                serialBuildBO.getSerialCodeList().add(this.fillCode(item,serialNo));
            }
            // Results are keyed by the element's position, so callers can write the codes into
            // that slot of the segment list.
            returnMap.put(tempIndex,serialBuildBO);
        }
        return returnMap;
    }

    @Override
    public DataGrid<OsCodeRuleVO> dataGrid(Map<String, String> conditionMap, PageHelper pageHelper) {
        // A null page helper is replaced by PageHelper(-1) before querying.
        if(pageHelper == null){
            pageHelper = new PageHelper(-1);
        }
        List<OsCodeRuleDO> ruleDOS = codeRuleDao.selectByWrapper(conditionMap,pageHelper);
        DataGrid<OsCodeRuleVO> dataGrid = new DataGrid<>();
        if(!CollectionUtils.isEmpty(ruleDOS)){
            dataGrid.setData(codeRuleDO2VOs(ruleDOS));
            // The total comes from a separate count with the same conditions and is set only when
            // the page has rows. An empty page leaves the grid's default data and total.
            dataGrid.setTotal(VciBaseUtil.getInt(codeRuleDao.countByWrapper(conditionMap)));
        }
        return dataGrid;
    }

    @Override
    public List<OsCodeRuleVO> codeRuleDO2VOs(Collection<OsCodeRuleDO> ruleDOCollection) {
        List<OsCodeRuleVO> ruleVOS = new ArrayList<>();
        // A null collection gives an empty list. codeRuleDO2VO never returns null, so each rule in
        // the collection yields exactly one VO.
        if(ruleDOCollection!=null){
            for (OsCodeRuleDO ruleDO : ruleDOCollection) {
                OsCodeRuleVO vo = codeRuleDO2VO(ruleDO);
                if(vo!=null){
                    ruleVOS.add(vo);
                }
            }
        }
        return ruleVOS;
    }

    @Override
    public List<OsCodeRuleElementVO> codeRuleElementDO2VOs(Collection<OsCodeRuleElementDO> elementDOCollection) {
        List<OsCodeRuleElementVO> ruleElementVOS = new ArrayList<>();
        if(elementDOCollection!=null){
            List<String> oidList = new ArrayList<>();
            for (OsCodeRuleElementDO elementDO : elementDOCollection) {
                OsCodeRuleElementVO vo = codeRuleElementDO2VO(elementDO);
                if(vo!=null){
                    ruleElementVOS.add(vo);
                    oidList.add(vo.getOid());
                }
            }
            // Enum mappings for all converted elements are fetched in one query by element oid and
            // grouped per element, instead of one query per element.
            List<OsCodeEnumDO> existEnumDOs = codeEnumDao.selectByElementOidCollection(oidList);

            Map<String,List<OsCodeEnumVO>> enumVOMap = new HashMap<>();

            for(OsCodeEnumDO enumDO : existEnumDOs){
                OsCodeEnumVO enumVO = new OsCodeEnumVO();
                BeanUtil.convert(enumDO,enumVO);
                String pkCodeRuleElement = enumVO.getPkCodeRuleElement();
                List<OsCodeEnumVO> enumVOS = enumVOMap.containsKey(pkCodeRuleElement)?enumVOMap.get(pkCodeRuleElement):new ArrayList<>();
                enumVOS.add(enumVO);
                enumVOMap.put(pkCodeRuleElement,enumVOS);
            }

            for(OsCodeRuleElementVO elementVO : ruleElementVOS){
                // An element with no mappings receives null from the map lookup, not an empty
                // list.
                elementVO.setEnumMapList(enumVOMap.get(elementVO.getOid()));
            }
        }
        return ruleElementVOS;
    }

    @Override
    public OsCodeRuleVO codeRuleDO2VO(OsCodeRuleDO ruleDO) {
        OsCodeRuleVO ruleVO = new OsCodeRuleVO();
        // A null rule gives an empty VO rather than null.
        if(ruleDO!=null){
            BeanUtil.convert(ruleDO,ruleVO);
            // Display texts are derived from the stored lifecycle status and product type values
            // through their enums.
            ruleVO.setLcStatusText(FrameworkDataLCStatus.getTextByValue(ruleVO.getLcStatus()));
            ruleVO.setCodeProductTypeText(OsCodeProductTypeEnum.getTextByValue(ruleVO.getCodeProductType()));
        }
        return ruleVO;
    }

    @Override
    public OsCodeRuleElementVO codeRuleElementDO2VO(OsCodeRuleElementDO elementDO) {
        OsCodeRuleElementVO elementVO = new OsCodeRuleElementVO();
        // A null element gives an empty VO. Otherwise the type, fill type and date value type
        // texts are derived from the stored values.
        if(elementDO!=null){
            BeanUtil.convert(elementDO,elementVO);
            elementVO.setCodeElementTypeText(OsCodeElementTypeEnum.getTextByValue(elementVO.getCodeElementType()));
            elementVO.setCodeFillTypeText(OsCodeFillTypeEnum.getTextByValue(elementVO.getCodeFillType()));
            elementVO.setCodeDateValueTypeText(OsCodeDateValueTypeEnum.getTextByValue(elementVO.getCodeDateValueType()));
        }
        return elementVO;
    }

    @Override
    public DataGrid<OsCodeRuleElementVO> dataGridElement(String pkRule, Map<String, String> conditionMap, PageHelper pageHelper) {
        if(pageHelper == null){
            pageHelper = new PageHelper(-1);
        }
        if(conditionMap == null){
            conditionMap = new HashMap<>();
        }
        // A blank rule key returns an empty grid without querying.
        if(StringUtils.isBlank(pkRule)){
            return new DataGrid<>();
        }
        // The rule key is written into conditionMap, so a map supplied by the caller is modified.
        // The same filter is then used for both the page query and the count.
        conditionMap.put("pkCodeRule",pkRule);
        List<OsCodeRuleElementDO> ruleDOS = codeRuleElementDao.selectByWrapper(conditionMap,pageHelper);
        DataGrid<OsCodeRuleElementVO> dataGrid = new DataGrid<>();
        if(!CollectionUtils.isEmpty(ruleDOS)){
            dataGrid.setData(codeRuleElementDO2VOs(ruleDOS));
            dataGrid.setTotal(VciBaseUtil.getInt(codeRuleElementDao.countByWrapper(conditionMap)));
        }
        return dataGrid;
    }

    @Override
    public OsCodeRuleVO addRule(OsCodeRuleDTO ruleDTO) {

        // Both the DTO and its element list are required.
        VciBaseUtil.alertNotNull(ruleDTO,"数据传输对象",ruleDTO.getElements(),"规则的元素");

        //1.先约定主键
        OsCodeRuleDO ruleDO = new OsCodeRuleDO();
        BeanUtil.convert(ruleDTO,ruleDO);
        // The rule key is generated first so that elements and mappings can reference it before
        // the rule row exists.
        ruleDO.setOid(VciBaseUtil.getPk());

        //2.Elementwrapper
        List<OsCodeRuleElementDO> elementDOS = new ArrayList<>();
        List<OsCodeEnumDO> enumMapDOs = new ArrayList<>();
        // All element validation happens here, so an invalid element throws before anything is
        // inserted. Afterwards, elements are inserted first, then mappings (only when present),
        // then the rule row.
        this.wrapperElementDOs(ruleDO.getOid(), ruleDTO.getElements(), elementDOS, enumMapDOs);

        //3.插入明细
        codeRuleElementDao.batchInsert(elementDOS);

        if(!CollectionUtils.isEmpty(enumMapDOs)){
            codeEnumDao.batchInsert(enumMapDOs);
        }

        //4.插入主信息
        codeRuleDao.insert(ruleDO);

        return codeRuleDO2VO(ruleDO);
    }

    /**
     * 加工要素的DO属性
     * @param pkRule 父表的主键
     * @param elementDTOS DTO对象的集合
     * @param elementDOS 要素DO对象的集合
     * @param enumMapDOs 映射值的集合
     * @return
     */
    private List<OsCodeRuleElementDO> wrapperElementDOs(String pkRule,
                                    List<OsCodeRuleElementDTO> elementDTOS,
                                    List<OsCodeRuleElementDO> elementDOS,
                                    List<OsCodeEnumDO> enumMapDOs) {
        if(elementDTOS!=null){
            for (OsCodeRuleElementDTO elementDTO : elementDTOS) {
                // Each element gets a new oid and the given rule key. Other fields come from the
                // DTO through BeanUtil.convert.
                OsCodeRuleElementDO elementDO = new OsCodeRuleElementDO();
                BeanUtil.convert(elementDTO,elementDO);
                elementDO.setPkCodeRule(pkRule);
                elementDO.setOid(VciBaseUtil.getPk());
                VciBaseUtil.alertNotNull(elementDO.getCodeElementType(),"元素类型");
                OsCodeElementTypeEnum elementEn = OsCodeElementTypeEnum.forValue(elementDO.getCodeElementType());
                // An element type value that the enum does not recognise is rejected before any
                // type-specific checks.
                if(elementEn==null){
                    throw new VciBaseException("元素的类型不符合要求");
                }
                switch (elementEn){
                    case STATIC:
                        VciBaseUtil.alertNotNull(elementDO.getStaticCode(),"常量值");
                        // Static elements have their min and max length set to the trimmed length
                        // of the static text, with no fill. This is why wrapperRuleElement uses
                        // static text without fillCode.
                        elementDO.setMaxLength(elementDO.getStaticCode().trim().length());
                        elementDO.setMinLength(elementDO.getStaticCode().trim().length());
                        elementDO.setCodeFillType(OsCodeFillTypeEnum.NONE.getValue());
                        elementDO.setCodeFillSeparator("");
                        break;
                    case DATE:
                        VciBaseUtil.alertNotNull(elementDO.getCodeDateFormat(),"日期格式"
                                ,elementDO.getCodeDateValueType()
                                ,"日期的取值类型 ");

                        // The business attribute name is required only when the BUSINESS value
                        // ends with the element's date value type, which includes an exact match.
                        if(OsCodeDateValueTypeEnum.BUSINESS.getValue().endsWith(elementDO.getCodeDateValueType())){
                            VciBaseUtil.alertNotNull(elementDO.getCodeDateUseField(),"日期值对应的属性名称");
                        }

                        break;
                    case FIELD:
                    // FIELD and ENUM share one validation: both need the attribute name, an enum
                    // id and a mapping list. Every mapping needs a key and a value, and each
                    // mapping is linked to the new element's oid.
                    case ENUM:
                        VciBaseUtil.alertNotNull(elementDO.getCodeUseField(),"所需属性名称"
                                ,elementDO.getEnumId(),"枚举的编号"
                                ,elementDTO.getEnumMapList(),"枚举的映射内容");
                        List<OsCodeEnumDTO> enumMaps = elementDTO.getEnumMapList();
                        for (OsCodeEnumDTO enumDTO : enumMaps) {
                            VciBaseUtil.alertNotNull(enumDTO.getEnumItemKey(),"枚举映射中枚举的值"
                                    ,enumDTO.getCodeMapValue(),"枚举映射的枚举对应的映射值");
                            OsCodeEnumDO enumDO = new OsCodeEnumDO();
                            BeanUtil.convert(enumDTO,enumDO);
                            enumDO.setPkCodeRuleElement(elementDO.getOid());
                            enumMapDOs.add(enumDO);
                        }
                        break;
                    case EXPRESSION:
                        VciBaseUtil.alertNotNull(elementDO.getCodeExpression(),"公式表达式");
                        break;
                    case SERIAL:
                        // Serial elements need a start, a step and a priority. The start is later
                        // parsed as an int by batchWrapperSerial.
                        VciBaseUtil.alertNotNull(elementDO.getSerialStart(),"流水起始值"
                                ,elementDO.getSerialStep(),"流水步长"
                                ,elementDO.getSerialPriority(),"流水优先级");
                        break;
                }

                elementDOS.add(elementDO);

            }
        }
        // The list passed in is returned after it has been filled. Enum mappings go only into
        // enumMapDOs.
        return elementDOS;
    }

    @Override
    public OsCodeRuleVO editRule(OsCodeRuleDTO ruleDTO) {

        VciBaseUtil.alertNotNull(ruleDTO,"数据传输对象",ruleDTO.getElements(),"规则的元素",ruleDTO.getOid(),"规则的主键");

        //1.先约定主键
        OsCodeRuleDO ruleDO = selectByOid(ruleDTO.getOid());
        BeanUtil.convert(ruleDTO,ruleDO);

        // Existing elements and mappings are read first, but they are deleted only after
        // wrapperElementDOs has validated the new ones.
        List<OsCodeRuleElementDO> existElementDOs = codeRuleElementDao.selectByRuleOid(ruleDO.getOid());

        List<OsCodeEnumDO> existEnumDOs = codeEnumDao.selectByRuleOid(ruleDO.getOid());

        //2.Elementwrapper
        List<OsCodeRuleElementDO> elementDOS = new ArrayList<>();
        List<OsCodeEnumDO> enumMapDOs = new ArrayList<>();
        // New elements always get new oids, so stored elements are replaced rather than updated in
        // place, and their old mappings are removed with them.
        this.wrapperElementDOs(ruleDO.getOid(), ruleDTO.getElements(), elementDOS, enumMapDOs);

        //3.删除为旧数据，如果存在的话

        if(!CollectionUtils.isEmpty(existElementDOs)){
            List<String> existElementOidList = new ArrayList<>();

            for(OsCodeRuleElementDO elementDO : existElementDOs){
                existElementOidList.add(elementDO.getOid());
            }

            codeRuleElementDao.batchDeleteByOids(existElementOidList);
        }

        if(!CollectionUtils.isEmpty(existEnumDOs)){
            List<String> existEnumOidList = new ArrayList<>();

            for(OsCodeEnumDO enumDO : existEnumDOs){
                existEnumOidList.add(enumDO.getOid());
            }

            codeEnumDao.batchDeleteByOids(existEnumOidList);
        }

        //4.插入新的明细内容
        codeRuleElementDao.batchInsert(elementDOS);

        if(!CollectionUtils.isEmpty(enumMapDOs)){
            codeEnumDao.batchInsert(enumMapDOs);
        }

        //5.更新主信息
        codeRuleDao.updateByPrimaryKey(ruleDO);

        return codeRuleDO2VO(ruleDO);
    }

    @Override
    public void deleteRule(OsCodeRuleDTO ruleDTO) {
        VciBaseUtil.alertNotNull(ruleDTO,"数据传输对象");

        //1.校验是否流水产生，如果产生了流水，不能删除
        OsCodeRuleDO ruleDO = selectByOid(ruleDTO.getOid());

        String ruleOid = ruleDO.getOid();

        // Any counter row for this rule blocks deletion. Such rows are created when a serial is
        // reserved.
        if(serialNumberDao.countByRuleOid(ruleOid)>0){
            throw new VciBaseException("编码规则已经产生了流水号，不能删除");
        }

        //2.删除主表信息
        codeRuleDao.deleteByPrimaryKey(ruleOid);

        //3.删除明细表信息
        List<OsCodeRuleElementDO> existElementDOs = codeRuleElementDao.selectByRuleOid(ruleOid);

        // Elements and mappings are looked up by rule oid after the rule row is deleted. Both are
        // then removed by the oids collected from them.
        List<OsCodeEnumDO> existEnumDOs = codeEnumDao.selectByRuleOid(ruleDO.getOid());

        if(!CollectionUtils.isEmpty(existElementDOs)){
            List<String> existElementOidList = new ArrayList<>();

            for(OsCodeRuleElementDO elementDO : existElementDOs){
                existElementOidList.add(elementDO.getOid());
            }

            codeRuleElementDao.batchDeleteByOids(existElementOidList);
        }

        if(!CollectionUtils.isEmpty(existEnumDOs)){
            List<String> existEnumOidList = new ArrayList<>();

            for(OsCodeEnumDO enumDO : existEnumDOs){
                existEnumOidList.add(enumDO.getOid());
            }

            codeEnumDao.batchDeleteByOids(existEnumOidList);
        }

    }

    @Override
    public void disableRule(OsCodeRuleDTO ruleDTO) {
        VciBaseUtil.alertNotNull(ruleDTO,"数据传输对象");

        OsCodeRuleDO ruleDO = selectByOid(ruleDTO.getOid());

        // Only the lifecycle status changes, to the literal "Disabled". The other fields are
        // written back as loaded.
        ruleDO.setLcStatus("Disabled");

        codeRuleDao.updateByPrimaryKey(ruleDO);

    }

    @Override
    public void enableRule(OsCodeRuleDTO ruleDTO) {
        VciBaseUtil.alertNotNull(ruleDTO,"数据传输对象");

        OsCodeRuleDO ruleDO = selectByOid(ruleDTO.getOid());

        // Only the lifecycle status changes, to the literal "Enabled". The rule must exist, or
        // selectByOid throws.
        ruleDO.setLcStatus("Enabled");

        codeRuleDao.updateByPrimaryKey(ruleDO);

    }

    /**
     * 根据业务类型和应用标识获取编码规则的实例
     * @param ownbizBtm
     * @param useRuleFlag
     * @return
     * @throws VciBaseException
     */
    private OsCodeRuleDO selectByRuleFlag(String ownbizBtm, String useRuleFlag) throws VciBaseException {

        VciBaseUtil.alertNotNull(ownbizBtm,"业务类型",useRuleFlag,"使用标识");

        OsCodeRuleDO ruleDO = codeRuleDao.selectByRuleFlag(ownbizBtm,useRuleFlag);

        // If no rule matches the pair, the exception message carries both the business type and
        // the use flag.
        if(ruleDO==null||StringUtils.isBlank(ruleDO.getOid())){
            throw new VciBaseException("{0}业务类型中不存在{1}标识的编码规则",new String[]{ownbizBtm,useRuleFlag});
        }

        return ruleDO;
    }

    /**
     * 用于将流水funciton构建完成
     * @param serialItemMap
     * @param serialAccordingMap
     * @param tempCode
     * @param breakReUseFlag
     */
    private synchronized void wrapperSerial(Map<Integer,OsCodeRuleElementDO> serialItemMap,
                                            Map<Integer,String> serialAccordingMap,
                                            List<String> tempCode
                                             ,String breakReUseFlag) throws VciBaseException {
        // Exactly one serial is reserved per serial element, and its padded code replaces the
        // placeholder in tempCode. Calling the synchronized batchWrapperSerial from this
        // synchronized method re-enters the same lock.
        Map<Integer,OsCodeSerialBuildBO> buildBOMap = batchWrapperSerial(serialItemMap, serialAccordingMap, breakReUseFlag, 1);
        for(Integer serialIndex : buildBOMap.keySet()){
            OsCodeSerialBuildBO buildBO = buildBOMap.get(serialIndex);
            tempCode.set(serialIndex,buildBO.getSerialCodeList().get(0));
        }
    }

    /**
     * 根据类型进行填充编码
     * @param item
     * @param tempCode
     */
    private String fillCode(OsCodeRuleElementDO item, String tempCode) {
        // A null value is treated as empty text, so a null segment can still be padded.
        if(tempCode==null){
            tempCode="";
        }
        // The shortness test uses the trimmed length, but the padding count uses the untrimmed
        // length. Example: max 3 and "  1" passes the test, yet 3 minus 3 leaves nothing to add.
        if (tempCode.trim().length() < item.getMaxLength()) {
            int needFillLength = item.getMaxLength() - tempCode.length();

            // The separator is added once per missing character, defaulting to "0", and a
            // multi-character separator is added whole each time. Example: max 5, "42", LEFT fill
            // and separator "0" gives "00042".
            for (int i = 0; i < needFillLength; i++) {
                String fillSepartor = item.getCodeFillSeparator();
                if(VciBaseUtil.isNull(fillSepartor)){
                    //默认使用0进行补位
                    fillSepartor="0";
                }
                OsCodeFillTypeEnum fillTypeEnum = OsCodeFillTypeEnum.forValue(item.getCodeFillType());

                // Fill types other than LEFT and RIGHT, such as NONE, leave a short value
                // unchanged.
                switch (fillTypeEnum) {
                    case LEFT:
                        tempCode = fillSepartor + tempCode;
                        break;
                    case RIGHT:
                        tempCode = tempCode + fillSepartor;
                        break;
                }
            }
            return tempCode;

        } else if(tempCode.length()>item.getMaxLength()){
            tempCode = tempCode.substring(0,item.getMaxLength());
            return tempCode;
        }
        return tempCode;
    }

    /**
     * 根据规则主键获取规则的元素
     * @param ruleOid
     * @return
     */
    private List<OsCodeRuleElementDO> listItemsByRuleOid(String ruleOid) throws VciBaseException {

        // This lookup is the same as the ordered one but without sorting by rule order number. The
        // oid is trimmed before the query.
        VciBaseUtil.alertNotNull(ruleOid,"规则的主键");

        List<OsCodeRuleElementDO> codeRuleElementDOS = codeRuleElementDao.selectByRuleOid(ruleOid.trim());

        return codeRuleElementDOS;
    }

    /**
     * 根据主键获取编码规则的实例
     * @param oid
     * @return
     * @throws VciBaseException
     */
    private OsCodeRuleDO selectByOid(String oid) throws VciBaseException {

        // A null oid, or an oid with no stored rule, ends in an exception carrying the message key
        // dataOidNotExist.
        VciBaseUtil.alertNotNull(oid,"编码规则主键");

        OsCodeRuleDO codeRuleDO = codeRuleDao.selectByPrimaryKey(oid.trim());

        if(codeRuleDO==null||StringUtils.isBlank(codeRuleDO.getOid())){
            throw new VciBaseException("dataOidNotExist");
        }

        return codeRuleDO;
    }

    /**
     * 根据编号获取编码规则的实例
     * @param id
     * @return
     * @throws VciBaseException
     */
    @Override
    public OsCodeRuleDO selectById(String id) throws VciBaseException {

        VciBaseUtil.alertNotNull(id,"编码规则编号");

        OsCodeRuleDO codeRuleDO = codeRuleDao.selectById(id.trim());

        // Existence is judged by a non-blank id on the returned rule. The id is trimmed before the
        // query.
        if(codeRuleDO==null||StringUtils.isBlank(codeRuleDO.getId())){
            throw new VciBaseException("dataIdNotExist");
        }

        return codeRuleDO;
    }


}
