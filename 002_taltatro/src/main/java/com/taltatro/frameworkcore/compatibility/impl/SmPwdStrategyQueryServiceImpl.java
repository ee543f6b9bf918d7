/*
 * Reads and maintains password security strategies and the strategy assigned to each user. Reads
 * go through the business-object service: it builds a query wrapper or raw SQL over
 * plpasswordstrategy and pluserpasswordstrategy, copies each row into a DO and converts that DO to
 * a VO. Add and update first validate the DTO with checkPwdStrategy and check that the name is
 * unique through getPwdStrategyByCondition. They then encode the chosen character types into a bit
 * mask and map the DTO to a PasswordStrategyInfo, which the platform framework service saves.
 * plchartypes2Combinations and combinations2Plchartypes share one bit mask: 1 number, 2 lower, 4
 * upper, 8 symbol. Batch user lookups split the user ids into chunks for Oracle IN lists and give
 * users with no assigned strategy the default strategy.
 */
package com.taltatro.frameworkcore.compatibility.impl;

import com.taltatro.corba.common.PLException;
import com.taltatro.corba.common.data.UserEntityInfo;
import com.taltatro.corba.framework.data.PasswordStrategyInfo;
import com.taltatro.corba.omd.data.BusinessObject;
import com.taltatro.dto.SmPasswordStrategyDTO;
import com.taltatro.web.service.SmPwdStrategyQueryServiceI;
import com.taltatro.web.service.SmUserQueryServiceI;
import com.taltatro.web.enumpck.CombinationEnum;
import com.taltatro.web.model.SmPasswordStrategyDO;
import com.taltatro.model.SmPasswordStrategyForPlatform1;
import com.taltatro.omd.utils.ObjectTool;
import com.taltatro.frameworkcore.pagemodel.SmPasswordStrategyVO;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.pagemodel.DataGrid;
import com.taltatro.starter.web.pagemodel.PageHelper;
import com.taltatro.starter.web.util.BeanUtil;
import com.taltatro.starter.web.util.VciBaseUtil;
import com.taltatro.starter.web.util.WebThreadLocalUtil;
import com.taltatro.starter.web.wrapper.VciQueryWrapperForDO;
import com.taltatro.web.service.WebBoServiceI;
import com.taltatro.starter.web.util.Lcm.Func;
import com.taltatro.web.util.PlatformClientUtil;
import com.taltatro.web.util.WebUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * 类功能描述:密码安全策略查询接口实现
 *
 */
@Service
public class SmPwdStrategyQueryServiceImpl implements SmPwdStrategyQueryServiceI {
    /**
     * Runs the raw SQL and query-wrapper selects, and the counts, against the strategy tables.
     */
    @Autowired
    private WebBoServiceI boService;
    /**
     * Used only to check that the user exists before looking up the user's assigned strategy.
     */
    @Autowired
    private SmUserQueryServiceI smUserQueryService;
    /**
     * Supplies the framework service used to fetch all strategies and for every save, edit, delete
     * and assignment.
     */
    @Autowired
    private PlatformClientUtil platformClientUtil;
    private Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * 获取默认密码策略
     *
     * @return
     */
    @Override
    public SmPasswordStrategyVO getPasswordStrategyVOByDefault() {
        // The wrapper is built with no condition map, so its only condition is plisdefault = '1'.
        VciQueryWrapperForDO queryWrapperForDO = new VciQueryWrapperForDO(null, SmPasswordStrategyDO.class);
        queryWrapperForDO.eq("plisdefault", "1");
        // The SQL is assembled from the wrapper's select list, the fixed table name with the
        // wrapper's alias and its link SQL. A where clause is added only when the wrapper produced
        // a non-blank one.
        List<BusinessObject> cboList = boService.queryBySql(queryWrapperForDO.getSelectFieldSql() + " from plpasswordstrategy " + queryWrapperForDO.getTableNick() + queryWrapperForDO.getLinkTableSql() + (StringUtils.isBlank(queryWrapperForDO.getWhereSql()) ? "" : " where " + queryWrapperForDO.getWhereSql()), null);
        if (!CollectionUtils.isEmpty(cboList)) {
            SmPasswordStrategyDO passwordStrategyDO = new SmPasswordStrategyDO();
            // If several rows are marked default, only the first row returned is used.
            WebUtil.copyValueToObjectFromCbos(cboList.get(0), passwordStrategyDO);
            return pwdStrategyDO2VO(passwordStrategyDO);
        } else {
            // With no default row, callers such as batchSmPwdStrategyByUserOids pass this null
            // through as the strategy of unassigned users.
            return null;
        }
    }

    /**
     * 参照获取密码安全策略
     *
     * @param conditionMap
     * @return
     */
    @Override
    public DataGrid<SmPasswordStrategyVO> refDataGrid(Map<String, String> conditionMap, PageHelper pageHelper) throws PLException {
        // A missing pageHelper is replaced by a PageHelper built with -1, so that pname sorting
        // can still be added below.
        if (pageHelper == null) {
            pageHelper = new PageHelper(-1);
        }
        // Sorts by pname ascending as the default order.
        pageHelper.addDefaultAsc("pname");

        // The caller's conditionMap and the page settings go straight into the wrapper, which is
        // used for both the select and the count below.
        VciQueryWrapperForDO queryWrapper = new VciQueryWrapperForDO(conditionMap, SmPasswordStrategyForPlatform1.class, pageHelper);


        List<SmPasswordStrategyForPlatform1> smPasswordStrategyForPlatform1s = boService.selectByQueryWrapper(queryWrapper, SmPasswordStrategyForPlatform1.class);

        DataGrid<SmPasswordStrategyVO> dataGrid = new DataGrid<>();


        // The total is counted only when the current page has rows. An empty result returns a grid
        // with no data and no total set.
        if (!CollectionUtils.isEmpty(smPasswordStrategyForPlatform1s)) {
            dataGrid.setData(pltPwdStrategy2SmPwdStrategyVOs(smPasswordStrategyForPlatform1s));
            dataGrid.setTotal(boService.countByQueryWrapper(queryWrapper, SmPasswordStrategyForPlatform1.class));
        }
        return dataGrid;
    }

    /**
     * 查询密码安全策略
     *
     * @return
     * @throws PLException
     */
    @Override
    public List<Map<String, String>> selectPwdStrategyMap(Map<String, String> conditionMap) throws PLException {
        PageHelper pageHelper = new PageHelper(-1);
        pageHelper.addDefaultAsc("plname");

        // This method reads from the platform framework service, not from the SQL tables, and each
        // strategy becomes a map with the keys name and id.
        PasswordStrategyInfo[] passwordStrategyInfos = platformClientUtil.getFrameworkService().fetchAllPasswordStrategy();
        List<Map<String, String>> mapArrayList = new ArrayList<>();
        // A null or empty array from the platform gives an empty list, not null.
        if (Func.isEmpty(passwordStrategyInfos)) {
            return mapArrayList;
        }
        Arrays.stream(passwordStrategyInfos).forEach(item -> {
            Map<String, String> map = new HashMap<>();
            map.put("name", item.name);
            map.put("id", item.id);
            mapArrayList.add(map);
        });
        return mapArrayList;
    }

    /**
     * Converts each platform row with pltPwdStrategy2SmPwdStrategyVO. On an empty or null input it
     * returns an empty list.
     */
    private List<SmPasswordStrategyVO> pltPwdStrategy2SmPwdStrategyVOs(List<SmPasswordStrategyForPlatform1> smPasswordStrategyForPlatform1s) throws PLException {
        List<SmPasswordStrategyVO> smPasswordStrategyVOList = new ArrayList<>();
        if (!CollectionUtils.isEmpty(smPasswordStrategyForPlatform1s)) {
            smPasswordStrategyForPlatform1s.stream().forEach(s -> {
                // forEach lambdas cannot throw the checked PLException, so it is logged and
                // rethrown as an unchecked VciBaseException. The first failing row therefore
                // aborts the whole list.
                try {
                    smPasswordStrategyVOList.add(pltPwdStrategy2SmPwdStrategyVO(s));
                } catch (PLException e) {
                    e.printStackTrace();
                    String exceptionMessage = "Platform1对象转VO对象时出现错误，原因：" + VciBaseUtil.getExceptionMessage(e);
                    logger.error(exceptionMessage);
                    throw new VciBaseException(exceptionMessage);
                }
            });
        }
        return smPasswordStrategyVOList;
    }

    /**
     * Maps platform column names onto VO properties. The id is always an empty string, and
     * defaultFlag is true only when plisdefault equals 1. The create and update times are epoch
     * milliseconds wrapped in Date.
     */
    private SmPasswordStrategyVO pltPwdStrategy2SmPwdStrategyVO(SmPasswordStrategyForPlatform1 strategyForPlatform1) throws PLException {
        SmPasswordStrategyVO strategyVO = new SmPasswordStrategyVO();
        strategyVO.setOid(strategyForPlatform1.getPluid());
        strategyVO.setId("");
        strategyVO.setName(strategyForPlatform1.getPname());
        strategyVO.setMaxLength(strategyForPlatform1.getPlmaxlength());
        strategyVO.setMinLength(strategyForPlatform1.getPlength());
        strategyVO.setValidDay(strategyForPlatform1.getPoverdueday());
        strategyVO.setRemindDay(strategyForPlatform1.getPremindday());
        strategyVO.setRetryTime(strategyForPlatform1.getPretrytime());
        strategyVO.setLockTime(strategyForPlatform1.getPlocktime());
        strategyVO.setDefaultFlag(strategyForPlatform1.getPlisdefault() == 1);
        strategyVO.setDescription(strategyForPlatform1.getPldesc());
        strategyVO.setCreateTime(new Date(strategyForPlatform1.getPlcreatetime()));
        strategyVO.setCreator(strategyForPlatform1.getPlcreateuser());
        strategyVO.setLastModifyTime(new Date(strategyForPlatform1.getPlupdatetime()));
        strategyVO.setLastModifier(strategyForPlatform1.getPlupdateuser());
        strategyVO.setLicensors(strategyForPlatform1.getPllicensors());
        strategyVO.setRequireCharCount(strategyForPlatform1.getPlrequiredtype());

        // The character-type bit mask is decoded only when present. Otherwise requireCharType and
        // its text stay unset.
        Integer plchartypes = strategyForPlatform1.getPlchartypes();
        if (Func.isNotEmpty(plchartypes)) {
            // For example, a mask of 5 (1 | 4) becomes "number,upper", and that string is also
            // used to look up the display text in CombinationEnum.
            String combinations = plchartypes2Combinations(plchartypes);
            strategyVO.setRequireCharType(combinations);
            strategyVO.setRequireCharTypeText(CombinationEnum.getCombinationText(combinations));
        }
        return strategyVO;
    }

    /**
     * Tests the four bits in the fixed order number, lower, upper, symbol and appends each set
     * name with a trailing comma. The final comma is then removed, so 15 gives
     * "number,lower,upper,symbol". Bits above 8 are ignored.
     */
    private String plchartypes2Combinations(Integer plchartypes) {
        StringBuilder sb = new StringBuilder();
        if ((plchartypes & 1) == 1) {
            sb.append("number,");
        }
        if ((plchartypes & 2) == 2) {
            sb.append("lower,");
        }
        if ((plchartypes & 4) == 4) {
            sb.append("upper,");
        }
        if ((plchartypes & 8) == 8) {
            sb.append("symbol,");
        }
        return sb.deleteCharAt(sb.length() - 1).toString();
    }

    /**
     * Splits on commas and ORs the bit for each known name. Unknown names are skipped, and
     * repeated names change nothing: "upper,number,upper" gives 5, the same as "number,upper".
     * This is the inverse of plchartypes2Combinations for the four names.
     */
    private short combinations2Plchartypes(String combinations) {
        short plchartypes = 0;
        String[] combinationsArray = combinations.split(",");
        for (String type : combinationsArray) {
            switch (type) {
                case "number":
                    plchartypes |= 1;
                    break;
                case "lower":
                    plchartypes |= 2;
                    break;
                case "upper":
                    plchartypes |= 4;
                    break;
                case "symbol":
                    plchartypes |= 8;
                    break;
                default:
                    break;
            }
        }
        return plchartypes;
    }

    /**
     * 保存用户密码策略
     *
     * @param userIds
     * @param passwordStrategId
     * @return
     * @throws PLException
     */
    @Override
    public boolean saveUserPasswordStrateg(String[] userIds, String passwordStrategId) throws PLException {
        // Both the user ids and the strategy id must be present. The session user id is passed to
        // the platform as the operator.
        VciBaseUtil.alertNotNull(userIds, "用户主键", passwordStrategId, "密码安全策略主键");
        return platformClientUtil.getFrameworkService().saveUserPasswordStrateg(userIds, passwordStrategId, new UserEntityInfo(WebThreadLocalUtil.getCurrentUserSessionInfoInThread().getUserId(), null));
    }

    /**
     * 对密码策略属性进行校验
     *
     * @param spsDto 密码策略实体
     */
    private void checkPwdStrategy(SmPasswordStrategyDTO spsDto) {
        // 校验数值的合法性
        // 1.所选的密码必填种类不能大于密码组合方式
        if (spsDto.getRequireCharCount() > spsDto.getCombinations().split(",").length) {
            // The required count is compared with the number of comma-separated combinations. For
            // example, "number,lower" with a required count of 3 fails, because 3 > 2.
            throw new VciBaseException("必填种类不能大于所选择的密码组合方式的个数!");
        }

        // 2.密码最大长度不能小于最小长度
        if (spsDto.getMaxLength() < spsDto.getMinLength()) {
            // Equal maximum and minimum lengths are allowed.
            throw new VciBaseException("密码最大长度不能小于最小长度!");
        }

        // 3.密码最小长度不能小于所选的密码必填种类
        if (Func.isNotEmpty(spsDto.getRequireCharCount())) {
            // Both lengths must be at least the required count. For example, a minimum of 2 with 3
            // required types fails, because each required type needs at least one character.
            if (spsDto.getMinLength() < spsDto.getRequireCharCount() || spsDto.getMaxLength() < spsDto.getRequireCharCount()) {
                throw new VciBaseException("密码最小长度不能小于必填种类的值!");
            }
        }

        // 4.过期时间应该大于提醒时间
        if (spsDto.getValidDay() <= spsDto.getRemindDay()) {
            // The valid days must be strictly greater than the remind days, so equal values are
            // also rejected.
            throw new VciBaseException("过期时间不能小于提醒时间!");
        }
        // A missing defaultFlag is filled with "false" here. changePasswordStrategyDTO2Info later
        // calls equals on this flag, so it must not be null.
        if (Func.isEmpty(spsDto.getDefaultFlag())) {
            spsDto.setDefaultFlag("false");
        }
    }

    /**
     * Expects requireCharType to be the bit mask already set by combinations2Plchartypes and
     * defaultFlag to be non-null, as checkPwdStrategy ensures.
     */
    private PasswordStrategyInfo changePasswordStrategyDTO2Info(SmPasswordStrategyDTO dto) {
        PasswordStrategyInfo info = new PasswordStrategyInfo();
        // A null oid is sent as an empty string. Null description, creator and modifier are
        // replaced the same way.
        info.id = (dto.getOid() == null ? "" : dto.getOid());
        info.name = dto.getName();
        info.passwordLen = dto.getMinLength();
        info.passwordMaxLen = dto.getMaxLength();
        info.charTypes = dto.getRequireCharType();
        info.requiredType = dto.getRequireCharCount();
        info.overdueDay = dto.getValidDay();
        info.remideDay = dto.getRemindDay();
        info.retryTime = dto.getRetryTime();
        info.lockTime = dto.getLockTime();
        // Only the strings "1" and "true" count as default. Any other value, including "TRUE",
        // gives false.
        if (dto.getDefaultFlag().equals("1") || dto.getDefaultFlag().equals("true")) {
            info.isDefault = true;
        } else {
            info.isDefault = false;
        }
        info.desc = (dto.getDescription() == null ? "" : dto.getDescription());
        // A missing create time falls back to the current time, while the update time is always
        // set to now.
        info.createTime = (dto.getCreateTime() == null ? System.currentTimeMillis() : dto.getCreateTime().getTime());
        info.createUser = (dto.getCreator() == null ? "" : dto.getCreator());
        info.updateTime = System.currentTimeMillis();
        info.updateUser = (dto.getLastModifier() == null ? "" : dto.getLastModifier());
        return info;
    }

    /**
     * 通用根据条件查询多个密码安全策略
     *
     * @param conditionMap
     * @return
     * @throws PLException
     */
    private List<SmPasswordStrategyVO> getPwdStrategyByCondition(Map<String, String> conditionMap) throws PLException {
        // A null or empty condition map is replaced by an empty one before the wrapper is built.
        if (Func.isEmpty(conditionMap)) {
            conditionMap = new HashMap<>();
        }
        VciQueryWrapperForDO queryWrapper = new VciQueryWrapperForDO(conditionMap, SmPasswordStrategyForPlatform1.class);
        List<SmPasswordStrategyForPlatform1> roleForPlatform1s = boService.selectByQueryWrapper(queryWrapper, SmPasswordStrategyForPlatform1.class);
        // Returns null rather than an empty list when nothing matches. Callers test the result
        // with Func.isEmpty or Func.isNotEmpty.
        if (Func.isEmpty(roleForPlatform1s)) {
            return null;
        }
        return pltPwdStrategy2SmPwdStrategyVOs(roleForPlatform1s);
    }

    /**
     * 添加密码安全策略
     *
     * @param spsDto 密码策略实体
     * @return
     * @throws PLException
     */
    @Override
    public boolean addPasswordStrateg(SmPasswordStrategyDTO spsDto) throws PLException {
        // Each value is paired with the label used in the error message when that value is
        // missing.
        VciBaseUtil.alertNotNull(spsDto, "新增的密码策略对象", spsDto.getName(), "策略名称",
                spsDto.getMinLength(), "密码最小长度", spsDto.getMaxLength(), "密码最大长度",
                spsDto.getCombinations(), "组合方式种类", spsDto.getRequireCharCount(), "必填种类",
                spsDto.getValidDay(), "过期时间", spsDto.getRemindDay(), "提醒时间",
                spsDto.getRetryTime(), "重试次数", spsDto.getLockTime(), "锁定时间");

        /**
         * 一： 添加校验
         * 1.重名 2.校验数据的合法性
         */

        // 1.校验数据的合法性
        checkPwdStrategy(spsDto);

        // 2.名称重复检测
        Map<String, String> conditionMap = new HashMap<>();
        conditionMap.put("pname", spsDto.getName());
        // Any existing row with exactly this pname blocks the insert.
        List<SmPasswordStrategyVO> dbVoList = getPwdStrategyByCondition(conditionMap);
        if (Func.isNotEmpty(dbVoList)) {
            throw new VciBaseException("策略名称已经存在，请进行修改!");
        }


        /**
         * 二：  1.添加
         */

        // 基本信息设置
        String userId = WebThreadLocalUtil.getCurrentUserSessionInfoInThread().getUserId();
        UserEntityInfo userEntityInfo = new UserEntityInfo(userId, null);

        // 数值转换
        // 01.组合方式
        spsDto.setRequireCharType(combinations2Plchartypes(spsDto.getCombinations()));

        // A new primary key is generated and upper-cased, so the DTO's incoming oid is
        // overwritten.
        spsDto.setOid(VciBaseUtil.getPk().toUpperCase(Locale.ROOT));
        // On insert the current user is both the creator and the last modifier.
        spsDto.setCreator(userId);
        spsDto.setLastModifier(userId);


        PasswordStrategyInfo passwordStrategyInfo = changePasswordStrategyDTO2Info(spsDto);
        // The result of the save is the platform service's boolean.
        return platformClientUtil.getFrameworkService().savePasswordStrategy(passwordStrategyInfo, userEntityInfo);
    }

    /**
     * 更新密码安全策略
     *
     * @param spsDto 密码策略实体
     * @return
     * @throws PLException
     */
    @Override
    public boolean updatePasswordStrateg(SmPasswordStrategyDTO spsDto) throws PLException {
        // Same required fields as the add, plus the oid that identifies the strategy to edit.
        VciBaseUtil.alertNotNull(spsDto, "新增的密码策略对象",
                spsDto.getOid(), "策略主键",
                spsDto.getName(), "策略名称",
                spsDto.getMinLength(), "密码最小长度",
                spsDto.getMaxLength(), "密码最大长度",
                spsDto.getCombinations(), "组合方式种类",
                spsDto.getRequireCharCount(), "必填种类",
                spsDto.getValidDay(), "过期时间",
                spsDto.getRemindDay(), "提醒时间",
                spsDto.getRetryTime(), "重试次数",
                spsDto.getLockTime(), "锁定时间");
        /**
         * 一： 修改校验
         * 1.重名 2.校验数据的合法性
         */

        // 1.校验数据的合法性
        checkPwdStrategy(spsDto);

        // 2.策略的存在性
        Map<String, String> conditionMap = new HashMap<>();
        // Looks the strategy up by pluid. The first match later supplies the stored creator and
        // create time.
        conditionMap.put("pluid", spsDto.getOid());
        List<SmPasswordStrategyVO> dbVoList = getPwdStrategyByCondition(conditionMap);
        if (Func.isEmpty(dbVoList)) {
            throw new VciBaseException("当前修改的密码策略在系统中不存在，请刷新后重试!");
        }

        // 基本信息设置
        String userId = WebThreadLocalUtil.getCurrentUserSessionInfoInThread().getUserId();
        UserEntityInfo userEntityInfo = new UserEntityInfo(userId, null);

        /**
         * 二：  1.修改
         */
        // 3.重名的存在性
        conditionMap.clear();
        conditionMap.put("pname", spsDto.getName());
        // The pluid condition is written as "!=" plus the oid, so the duplicate-name search looks
        // at strategies other than the one being edited.
        conditionMap.put("pluid", "!=" + spsDto.getOid());
        List<SmPasswordStrategyVO> repeatVoList = getPwdStrategyByCondition(conditionMap);
        if (Func.isNotEmpty(repeatVoList)) {
            throw new VciBaseException("策略名称已经存在，请进行修改!");
        }

        // 其它基本信息
        SmPasswordStrategyVO smPasswordStrategyVO = dbVoList.get(0);
        spsDto.setCreateTime(smPasswordStrategyVO.getCreateTime());
        spsDto.setCreator(smPasswordStrategyVO.getCreator());
        spsDto.setLastModifier(userId);
        // 数值转换
        // 01.组合方式
        spsDto.setRequireCharType(combinations2Plchartypes(spsDto.getCombinations()));

        PasswordStrategyInfo passwordStrategyInfo = changePasswordStrategyDTO2Info(spsDto);
        return platformClientUtil.getFrameworkService().editPasswordStrategy(passwordStrategyInfo, userEntityInfo);
    }

    /**
     * 删除密码安全策略
     *
     * @param pwdIds 密码策略主键
     * @return
     * @throws PLException
     */
    @Override
    public boolean delPasswordStrateg(String[] pwdIds) throws PLException {
        // Rejects a null id array. The session user id is passed as the operator for the delete.
        VciBaseUtil.alertNotNull(pwdIds, "要删除的密码策略主键");
        return platformClientUtil.getFrameworkService().deletePasswordStrategy(pwdIds, new UserEntityInfo(WebThreadLocalUtil.getCurrentUserSessionInfoInThread().getUserId(), null));
    }


    /**
     * 传入密码策略主键集合，返回密码策略集合
     * @param oidList
     * @return
     */
    @Override
    public Map<String, SmPasswordStrategyVO> mapPasswordStrategyVOMapByOid(Collection<String> oidList){
        // All oids are joined into one comma-separated IN condition. This method does not split
        // them itself; batchSmPwdStrategyByUserOids calls it once per chunk.
        VciQueryWrapperForDO queryWrapperForDO = new VciQueryWrapperForDO(null, SmPasswordStrategyDO.class);
        queryWrapperForDO.in("oid",oidList.stream().collect(Collectors.joining(",")));
        List<BusinessObject> cboList = boService.queryBySql(queryWrapperForDO.getSelectFieldSql() + " from plpasswordstrategy " + queryWrapperForDO.getTableNick() + queryWrapperForDO.getLinkTableSql() + (StringUtils.isBlank(queryWrapperForDO.getWhereSql()) ? "" : " where " + queryWrapperForDO.getWhereSql()), null);
        Map<String, SmPasswordStrategyVO> smPasswordStrategyVOMap = new HashMap<>();
        if (Func.isEmpty(cboList)) {
            // No matching rows gives an empty map, not null.
            return new HashMap<>();
        }
        cboList.stream().forEach(item -> {
                SmPasswordStrategyDO passwordStrategyDO = new SmPasswordStrategyDO();
                WebUtil.copyValueToObjectFromCbos(item, passwordStrategyDO);
                SmPasswordStrategyVO passwordStrategyVO = new SmPasswordStrategyVO();
                // Converts with BeanUtil.convert directly, which is the same conversion as
                // pwdStrategyDO2VO.
                BeanUtil.convert(passwordStrategyDO, passwordStrategyVO);
                // Keyed by the VO's oid, so a repeated oid keeps the last row converted.
                smPasswordStrategyVOMap.put(passwordStrategyVO.getOid(),passwordStrategyVO);
        });
        return smPasswordStrategyVOMap;
    }

    /**
     * 通过主键查询对应密码安全策略实体，查不到时返回默认密码安全策略
     *
     * @param oid 传入密码安全策略主键
     * @return SmPasswordStrategy 对应的密码安全策略实体对象
     */
    @Override
    public SmPasswordStrategyVO getPasswordStrategyVOByOid(String oid) {

        VciQueryWrapperForDO queryWrapperForDO = new VciQueryWrapperForDO(null, SmPasswordStrategyDO.class);
        // The oid is trimmed before matching, so surrounding spaces do not prevent a match.
        queryWrapperForDO.eq("oid", oid.trim());
        List<BusinessObject> cboList = boService.queryBySql(queryWrapperForDO.getSelectFieldSql() + " from plpasswordstrategy " + queryWrapperForDO.getTableNick() + queryWrapperForDO.getLinkTableSql() + (StringUtils.isBlank(queryWrapperForDO.getWhereSql()) ? "" : " where " + queryWrapperForDO.getWhereSql()), null);
        // The first matching row is returned as soon as it is found, and the default lookup below
        // is skipped.
        if (!CollectionUtils.isEmpty(cboList)) {
            SmPasswordStrategyDO passwordStrategyDO = new SmPasswordStrategyDO();
            WebUtil.copyValueToObjectFromCbos(cboList.get(0), passwordStrategyDO);
            SmPasswordStrategyVO passwordStrategyVO = new SmPasswordStrategyVO();
            BeanUtil.convert(passwordStrategyDO, passwordStrategyVO);
            return passwordStrategyVO;
        }
        // This fallback repeats the query in getPasswordStrategyVOByDefault. An unknown oid
        // therefore yields the default strategy, or null if none is marked default.
        queryWrapperForDO = new VciQueryWrapperForDO(null, SmPasswordStrategyDO.class);
        queryWrapperForDO.eq("plisdefault", "1");
        cboList = boService.queryBySql(queryWrapperForDO.getSelectFieldSql() + " from plpasswordstrategy " + queryWrapperForDO.getTableNick() + queryWrapperForDO.getLinkTableSql() + (StringUtils.isBlank(queryWrapperForDO.getWhereSql()) ? "" : " where " + queryWrapperForDO.getWhereSql()), null);
        if (!CollectionUtils.isEmpty(cboList)) {
            SmPasswordStrategyDO passwordStrategyDO = new SmPasswordStrategyDO();
            WebUtil.copyValueToObjectFromCbos(cboList.get(0), passwordStrategyDO);
            return pwdStrategyDO2VO(passwordStrategyDO);
        } else {
            return null;
        }
    }

    /**
     * Converts each DO with pwdStrategyDO2VO. A null or empty list gives an empty list.
     */
    private List<SmPasswordStrategyVO> pwdStrategyDO2VOS(List<SmPasswordStrategyDO> smPasswordStrategyDOList){
        List<SmPasswordStrategyVO> smPasswordStrategyVOList = new ArrayList<>();
        if(Func.isEmpty(smPasswordStrategyDOList)){
            return smPasswordStrategyVOList;
        }
        smPasswordStrategyDOList.stream().forEach(item->{
            smPasswordStrategyVOList.add(pwdStrategyDO2VO(item));
        });
        return smPasswordStrategyVOList;
    }

    private SmPasswordStrategyVO pwdStrategyDO2VO(SmPasswordStrategyDO smPasswordStrategyDO){
        SmPasswordStrategyVO passwordStrategyVO = new SmPasswordStrategyVO();
        BeanUtil.convert(smPasswordStrategyDO, passwordStrategyVO);
        return passwordStrategyVO;
    }

    /**
     * 通过用户主键查询分配的密码安全策略对象
     *
     * @param userOid 用户主键
     * @return SmPasswordStrategy 对应的密码安全策略实体对象
     */
    @Override
    public SmPasswordStrategyVO getPasswordStrategyVOByUserOid(String userOid) throws PLException {
        // The user oid must be present, and the user must exist, or the message key
        // dataOidNotExist is thrown.
        WebUtil.alertNotNull(userOid, "用户的主键");
        if (!smUserQueryService.checkUserExist(null,userOid)) {
            throw new VciBaseException("dataOidNotExist");
        }
        // Single quotes in the oid are doubled so that it stays inside the SQL string literal.
        String sql = "select plpasswordstrategyuid,pluseruid from pluserpasswordstrategy where pluseruid = '" + userOid.replace("'", "''") + "'";
        List<BusinessObject> cbos = boService.queryBySql(sql, null);
        if (Func.isNotEmpty(cbos)) {
            // Only the first assignment row is used. getPasswordStrategyVOByOid falls back to the
            // default strategy if that strategy id no longer matches a row.
            return getPasswordStrategyVOByOid(ObjectTool.getNewBOAttributeValue(cbos.get(0), "plpasswordstrategyuid"));
        }
        // A user with no assignment row gets null here. This differs from
        // batchSmPwdStrategyByUserOids, which falls back to the default.
        return null;
    }

    /**
     * 通过用户主键集合查询这些用户分配的密码安全策略集合
     *
     * @param userOids 用户主键集合
     * @return 用户的密码安全策略集合
     */
    @Override
    public List<SmPasswordStrategyVO> listSmPasswordStrategyVOByUserOids(Collection<String> userOids) {
        // The user oids are required. They are then split so that each IN list stays within
        // Oracle's limit.
        WebUtil.alertNotNull(userOids, "用户的主键");
        List<String> userPwdStrategyList = new ArrayList<>();

        //为了预防Oracle在in查询中长度超过1000报错，需要将传入的集合切分
        WebUtil.switchCollectionForOracleIn(userOids).stream().forEach(userOidSplit -> {
            String sql = "select plpasswordstrategyuid,pluseruid from pluserpasswordstrategy where pluseruid in (" + WebUtil.toInSql(userOidSplit.toArray(new String[0])) + ")";
            List<BusinessObject> cbos = boService.queryBySql(sql, null);
            // Each assignment row adds its strategy id, so several users sharing one strategy add
            // the same id more than once. The returned list is not aligned with the order of
            // userOids.
            cbos.stream().forEach(cbo -> {
                userPwdStrategyList.add(ObjectTool.getNewBOAttributeValue(cbo, "plpasswordstrategyuid"));
            });
        });
        // All collected strategy ids are resolved in one IN query.
        return listSmPasswordStrategyVOByOids(userPwdStrategyList);
    }

    /**
     * 查询用户与密码安全策略之间的映射关系
     * @param userOids
     * @return
     */
    private Map<String,String> mapUserPwdStrategy(Collection<String> userOids){
        // Builds a map from user oid to strategy oid across all chunks. If a user has several
        // assignment rows, the last row read wins.
        Map<String,String> userPwdStrategyMap = new HashMap<>();
        WebUtil.switchCollectionForOracleIn(userOids).stream().forEach(userOidSplit -> {
            String sql = "select plpasswordstrategyuid,pluseruid from pluserpasswordstrategy where pluseruid in (" + WebUtil.toInSql(userOidSplit.toArray(new String[0])) + ")";
            List<BusinessObject> cbos = boService.queryBySql(sql, null);
            cbos.stream().forEach(cbo -> {
                String pluseruid = ObjectTool.getNewBOAttributeValue(cbo, "pluseruid");
                String plpasswordstrategyuid = ObjectTool.getNewBOAttributeValue(cbo, "plpasswordstrategyuid");
                userPwdStrategyMap.put(pluseruid,plpasswordstrategyuid);
            });
        });
        return userPwdStrategyMap;
    }

    /**
     * 根据主键集合查询密码安全策略集合
     * @param oids
     * @return
     */
    @Override
    public List<SmPasswordStrategyVO> listSmPasswordStrategyVOByOids(Collection<String> oids){
        // Same query as mapPasswordStrategyVOMapByOid but returns a list. An empty result gives an
        // empty list.
        VciQueryWrapperForDO queryWrapperForDO = new VciQueryWrapperForDO(null, SmPasswordStrategyDO.class);
        queryWrapperForDO.in("oid",oids.stream().collect(Collectors.joining(",")));
        List<BusinessObject> cboList = boService.queryBySql(queryWrapperForDO.getSelectFieldSql() + " from plpasswordstrategy " + queryWrapperForDO.getTableNick() + queryWrapperForDO.getLinkTableSql() + (StringUtils.isBlank(queryWrapperForDO.getWhereSql()) ? "" : " where " + queryWrapperForDO.getWhereSql()), null);
        List<SmPasswordStrategyVO> smPasswordStrategyVOList = new ArrayList<>();
        if(Func.isEmpty(cboList)){
            return smPasswordStrategyVOList;
        }
        cboList.stream().forEach(item -> {
            SmPasswordStrategyDO passwordStrategyDO = new SmPasswordStrategyDO();
            WebUtil.copyValueToObjectFromCbos(item, passwordStrategyDO);
            SmPasswordStrategyVO passwordStrategyVO = new SmPasswordStrategyVO();
            BeanUtil.convert(passwordStrategyDO, passwordStrategyVO);
            smPasswordStrategyVOList.add(passwordStrategyVO);
        });
        return smPasswordStrategyVOList;
    }

    /**
     * 传入用户主键集合查询对应用户的密码安全策略
     *
     * @param userOidCollection
     * @return
     */
    @Override
    public Map<String, SmPasswordStrategyVO> batchSmPwdStrategyByUserOids(Collection<String> userOidCollection) {
        // A null or empty input returns an empty map without querying.
        if(CollectionUtils.isEmpty(userOidCollection)){
            return new HashMap<>();
        }

        Map<String,SmPasswordStrategyVO> smPasswordStrategyVOMap = new HashMap<>();//根据密码安全策略主键和密码安全策略VO映射集合
        Map<String,String> userPasswordStrategyVOMap = new HashMap<>();//用户主键和密码安全策略主键映射集合
        Map<String,SmPasswordStrategyVO> returnMap = new HashMap<>();//返回集合，用户主键和密码安全策略VO集合映射集合
        // For each chunk, the user-to-strategy map is read first. Its strategy ids are then
        // resolved only for that chunk, which keeps each IN list bounded.
        WebUtil.switchCollectionForOracleIn(userOidCollection).stream().forEach(userOids -> {
            Map<String, String> userPwdStrategyMap = mapUserPwdStrategy(userOids);
            userPasswordStrategyVOMap.putAll(userPwdStrategyMap);
            smPasswordStrategyVOMap.putAll(mapPasswordStrategyVOMapByOid(userPwdStrategyMap.values()));
        });

        // The default strategy is fetched once, outside the per-user loop, and shared by all
        // unassigned users.
        SmPasswordStrategyVO passwordStrategyVOByDefault = getPasswordStrategyVOByDefault();
        userOidCollection.stream().forEach(oid->{
            String pwdStrategyId = userPasswordStrategyVOMap.get(oid);
            SmPasswordStrategyVO smPasswordStrategyVO;
            // Users with no assignment get the default. For example, if user A is assigned S1 and
            // user B has no row, A maps to S1's VO and B to the default VO. A user whose assigned
            // strategy row is missing maps to null.
            if(Func.isNotBlank(pwdStrategyId)){
                smPasswordStrategyVO = smPasswordStrategyVOMap.get(pwdStrategyId);
            }else{
                smPasswordStrategyVO=  passwordStrategyVOByDefault;
            }
            // Every input oid gets an entry, even when its value is null.
            returnMap.put(oid,smPasswordStrategyVO);
        });

        return returnMap;
    }
}
