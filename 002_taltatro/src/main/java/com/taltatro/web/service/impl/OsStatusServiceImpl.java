/*
 * Manages lifecycle states kept in the platform's state pool: every read loads all StatePool
 * records through the state pool service of platformClientUtil and converts them to OsStatusVO,
 * and lookups, paging and deletes then work on that full list. Reads inside the class go through
 * the injected self reference rather than this, so any proxy behaviour on selectAllStatus or
 * selectAllStatusMap also applies to internal calls. Writes turn DTOs or VOs back into StatePool
 * objects, storing the VO id in the pool's name and the VO name in its tag. Each add, edit or
 * delete ends by calling clearCache and then reading the status map again through self. Deletes
 * first ask the lifecycle service whether any chosen state is still in use.
 */
package com.taltatro.web.service.impl;

import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.stm.StatePool;
import com.taltatro.starter.web.annotation.log.VciUnLog;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.pagemodel.BaseQueryObject;
import com.taltatro.starter.web.pagemodel.DataGrid;
import com.taltatro.starter.web.pagemodel.PageHelper;
import com.taltatro.starter.web.util.LangBaseUtil;
import com.taltatro.starter.web.util.VciBaseUtil;
import com.taltatro.starter.web.util.VciDateUtil;
import com.taltatro.web.dto.OsStatusDTO;
import com.taltatro.web.model.OsStatusDO;
import com.taltatro.web.pageModel.OsStatusVO;
import com.taltatro.web.service.OsLifeCycleServiceI;
import com.taltatro.web.service.OsStatusServiceI;
import com.taltatro.web.service.WebBoServiceI;
import com.taltatro.web.util.PlatformClientUtil;
import com.taltatro.web.util.WebUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class OsStatusServiceImpl implements OsStatusServiceI {

    private Logger logger = LoggerFactory.getLogger(getClass());

    @Autowired
    private PlatformClientUtil platformClientUtil;

    @Autowired
    private WebBoServiceI boService;

    /**
     * Optional and lazily resolved; only delete uses it, to ask whether a state is used by a
     * lifecycle.
     */
    @Autowired(required = false)
    @Lazy
    private OsLifeCycleServiceI lifeCycleService;

    /**
     * The bean's own Spring proxy, resolved lazily so that the bean can depend on itself; calling
     * reads through it instead of this lets interception on the interface methods take effect.
     */
    @Autowired(required = false)
    @Lazy
    private OsStatusServiceI self;

    /**
     * 状态CBO转换为状态VO
     *
     * @param statePool 数据库的状态CBO
     * @return 页面用的状态VO
     */
    @Override
    public OsStatusVO statusDO2VO(StatePool statePool) {
        // A null pool gives an empty VO rather than null, so callers always get an object back.
        OsStatusVO statusVO = new OsStatusVO();
        if (null != statePool) {
            statusVO.setOid(statePool.oid);
            statusVO.setCreator(statePool.creator);
            statusVO.setLastModifier(statePool.modifier);
            // createTime and modifyTime are set before ts is parsed, so if ts fails to parse they
            // keep their values and only ts stays unset; the failure is printed and the conversion
            // carries on.
            try {
                statusVO.setCreateTime(new Date(statePool.createTime));
                statusVO.setLastModifyTime(new Date(statePool.modifyTime));
                statusVO.setTs(VciDateUtil.str2Date(statePool.ts, "yyyy-MM-dd HH:mm:ss.SSS"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            statusVO.setDescription(statePool.description);
            // The pool's name becomes the VO id and its tag becomes the VO name; statusDTO2DO and
            // statusVO2DO map them back the same way.
            statusVO.setId(statePool.name);
            statusVO.setName(statePool.tag);
        }
        return statusVO;
    }

    /**
     * 状态CBO列表转换为状态VO列表
     *
     * @param statePools 数据库的状态CBO列表
     * @return 页面用的状态VO列表
     */
    @Override
    public List<OsStatusVO> statusDO2VOs(Collection<StatePool> statePools) {
        List<OsStatusVO> statusVOS = new ArrayList<>();
        // A null or empty collection gives an empty list; each element, null included, yields
        // exactly one VO.
        if (!CollectionUtils.isEmpty(statePools)) {
            statePools.stream().forEach(statePool -> {
                OsStatusVO statusVO = statusDO2VO(statePool);
                statusVOS.add(statusVO);
            });
        }
        return statusVOS;
    }


    @Override
    @VciUnLog
    public List<OsStatusVO> selectAllStatus() {
        try {
            // The pool service returns an array, which is listed and converted; a PLException is
            // rethrown as a VciBaseException.
            return statusDO2VOs(Arrays.stream(platformClientUtil.getStatePoolService().getStatePools()).collect(Collectors.toList()));
        } catch (PLException vciError) {
            throw WebUtil.getVciBaseException(vciError);
        }
    }

    @Override
    public void clearCache() {
    }

    @Override
    @VciUnLog
    public Map<String, OsStatusVO> selectAllStatusMap() {
        // Keyed by VO id; when two states share an id the merge function keeps the first one, and
        // a null list gives an empty map.
        return Optional.ofNullable(self.selectAllStatus()).orElseGet(() -> new ArrayList<>()).stream()
                .collect(Collectors.toMap(s -> s.getId(), t -> t, (o1, o2) -> o1));
    }

    @Override
    public String getStatusTextByValue(String status) {
        // A blank value returns an empty string without loading any states.
        if (StringUtils.isBlank(status)) {
            return "";
        }
        // An unknown value falls back to a new empty VO, so its default name is returned instead
        // of an exception being thrown.
        return self.selectAllStatusMap().getOrDefault(status, new OsStatusVO()).getName();
    }

    @Override
    public void batchAddStatus(List<StatePool> statePoolList) {
        if (!CollectionUtils.isEmpty(statePoolList)) {
            // Each pool is added in its own call; the first failure stops the loop, and pools
            // added before it stay added.
            for (StatePool statePool : statePoolList) {
                try {
                    this.platformClientUtil.getStatePoolService().addStatePool(statePool);
                } catch (PLException e) {
                    throw WebUtil.getVciBaseException(e);
                }
            }
        }
    }

    @Override
    public void batchEditSave(List<StatePool> statePoolList) {
        if (!CollectionUtils.isEmpty(statePoolList)) {
            // Each pool is modified in its own call; the first failure stops the loop, and earlier
            // changes stay saved.
            for (StatePool statePool : statePoolList) {
                try {
                    this.platformClientUtil.getStatePoolService().modifyStatePool(statePool);
                } catch (PLException e) {
                    throw WebUtil.getVciBaseException(e);
                }
            }
        }
    }

    @Override
    public DataGrid<OsStatusVO> gridStatus(Map<String, String> conditionMap, PageHelper pageHelper) {
        BaseQueryObject baseQueryObject = new BaseQueryObject();
        baseQueryObject.setConditionMap(conditionMap);
        // A missing pageHelper is replaced by new PageHelper(-1), so the page, limit, order and
        // sort reads below never hit null.
        if (pageHelper == null) {
            pageHelper = new PageHelper(-1);
        }
        baseQueryObject.setPage(pageHelper.getPage());
        baseQueryObject.setLimit(pageHelper.getLimit());
        baseQueryObject.setOrder(pageHelper.getOrder());
        baseQueryObject.setSort(pageHelper.getSort());
        // gridObject is given the map of all loaded states together with the query object, not a
        // database result.
        return gridObject(baseQueryObject, OsStatusDO.class, self.selectAllStatusMap(), OsStatusVO.class);
    }

    @Override
    public OsStatusVO getObjectByOid(String oid) {
        // The oid is matched ignoring case; if several states match, the first one in map
        // iteration order is returned, and if none match dataOidNotExist is thrown.
        List<OsStatusVO> statusVOList = self.selectAllStatusMap().values().stream().filter(
                status -> status.getOid().equalsIgnoreCase(oid)
        ).collect(Collectors.toList());
        if (CollectionUtils.isEmpty(statusVOList)) {
            throw new VciBaseException("dataOidNotExist");
        }
        return statusVOList.get(0);
    }

    @Override
    public List<OsStatusVO> selectByOidCollection(Collection<String> oidCollection) {
        // Unlike getObjectByOid, the oid match here is case-sensitive; only a fully empty result
        // throws, so a partial match returns just the states that were found.
        List<OsStatusVO> statusVOList = self.selectAllStatus().stream().filter(status -> oidCollection.contains(status.getOid())).collect(Collectors.toList());
        if (CollectionUtils.isEmpty(statusVOList)) {
            throw new VciBaseException("dataOidNotExist");
        }
        return statusVOList;
    }

    @Override
    public void addSave(OsStatusDTO statusDTO) {
        VciBaseUtil.alertNotNull(statusDTO, "状态的信息", statusDTO.getId(), "状态的英文名称", statusDTO.getName(), "状态的中文名称");
        // A new primary key is always assigned, replacing any oid the DTO brought with it.
        statusDTO.setOid(VciBaseUtil.getPk());
        StatePool pool = statusDTO2DO(statusDTO);
        List<StatePool> poolList = new ArrayList<>();
        poolList.add(pool);
        batchAddStatus(poolList);
        clearCache();
        // After clearCache, this re-read through self rebuilds the status map that later reads
        // will see.
        self.selectAllStatusMap();
    }

    @Override
    public void editSave(OsStatusDTO statusDTO) {
        VciBaseUtil.alertNotNull(statusDTO, "状态的信息", statusDTO.getId(), "状态的英文名称", statusDTO.getName(), "状态的中文名称", statusDTO.getOid(), "主键");
        // Loading the stored state first makes an unknown oid fail before anything is written.
        OsStatusVO statusVO = getObjectByOid(statusDTO.getOid());
        StatePool pool = statusDTO2DO(statusDTO);
        // statusDTO2DO stamps the current user and time as creator; these two lines put the
        // original creator and create time back, so only the modifier and modify time change.
        pool.creator = statusVO.getCreator();
        pool.createTime = VciDateUtil.getTime(statusVO.getCreateTime());
        List<StatePool> poolList = new ArrayList<>();
        poolList.add(pool);
        batchEditSave(poolList);
        clearCache();
        self.selectAllStatusMap();
    }

    @Override
    public void delete(String oids) {
        VciBaseUtil.alertNotNull(oids, "主键");
        // Every oid in the string must resolve to a stored state; an empty result throws before
        // the usage check.
        List<OsStatusVO> statusVOList = selectByOidCollection(VciBaseUtil.str2List(oids));
        // The whole batch is refused if any single state is used by a lifecycle, so nothing is
        // deleted in that case.
        if (statusVOList.stream().anyMatch(statusVO -> lifeCycleService.checkStatusUsed(statusVO))) {
            throw new VciBaseException("状态在生命周期中被使用，不能删除");
        }
        // States are deleted one by one; any Throwable is wrapped with its message, and states
        // deleted before the failure stay deleted.
        statusVOList.stream().forEach(statusVO -> {
            try {
                this.platformClientUtil.getStatePoolService().deleteStatePool(statusVO2DO(statusVO));
            } catch (Throwable e) {
                throw new VciBaseException(LangBaseUtil.getErrorMsg(e), new String[0], e);
            }
        });
        clearCache();
        self.selectAllStatusMap();
    }


    /**
     * 状态DTO转换为状态DO
     *
     * @param statusDTO 前端的状态DTO
     * @return 数据的状态DO
     */
    @Override
    public StatePool statusDTO2DO(OsStatusDTO statusDTO) {
        // The pool id is always blank, and creator and modifier are both the current user with the
        // same current time, so callers that edit must restore the creator fields themselves.
        StatePool statePool = new StatePool();
        statePool.oid = statusDTO.getOid();
        statePool.id = "";
        statePool.name = statusDTO.getId(); //保存时name复制为id
        statePool.description = statusDTO.getDescription() != null ? statusDTO.getDescription() : "";
        String userId = VciBaseUtil.getCurrentUserId();
        long now = VciDateUtil.getNowTime();
        statePool.creator = userId;
        statePool.createTime = now;
        statePool.modifier = userId;
        statePool.modifyTime = now;
        // ts is the DTO's ts formatted with millisecond precision, or the current time when the
        // DTO has none.
        statePool.ts = (statusDTO.getTs() == null ? VciDateUtil.getNowString("yyyy-MM-dd HH:mm:ss.SSS") : VciDateUtil.date2Str(statusDTO.getTs(), "yyyy-MM-dd HH:mm:ss.SSS"));
        statePool.tag = statusDTO.getName();//存入 tag 字段，中文名称
        return statePool;
    }

    /**
     * 状态VO转换为状态DO
     *
     * @param statusVO 页面的状态VO
     * @return 页面的状态DO
     */
    public StatePool statusVO2DO(OsStatusVO statusVO) {
        // Unlike statusDTO2DO, this keeps the VO's own creator, modifier and both times instead of
        // stamping the current user; only ts falls back to now when it is missing.
        StatePool statePool = new StatePool();
        statePool.oid = statusVO.getOid();
        statePool.id = "";
        statePool.name = statusVO.getId(); //保存时name复制为id
        statePool.description = statusVO.getDescription() != null ? statusVO.getDescription() : "";
        String userId = VciBaseUtil.getCurrentUserId();
        String now = VciDateUtil.getNowString("yyyy-MM-dd HH:mm:ss.SSS");
        statePool.creator = statusVO.getCreator();
        statePool.createTime = VciDateUtil.getTime(statusVO.getCreateTime());
        statePool.modifier = statusVO.getLastModifier();
        statePool.modifyTime = VciDateUtil.getTime(statusVO.getLastModifyTime());
        statePool.ts = (statusVO.getTs() == null ? now : VciDateUtil.date2Str(statusVO.getTs(), "yyyy-MM-dd HH:mm:ss.SSS"));
        statePool.tag = statusVO.getName();//存入 tag 字段，中文名称
        return statePool;
    }

}
