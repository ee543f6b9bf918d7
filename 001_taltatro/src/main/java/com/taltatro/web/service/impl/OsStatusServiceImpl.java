/*
 * Reads, caches and changes the lifecycle states held in the platform's state pool. Reads come
 * from the OMD state service and are turned into OsStatusVO, then held as a map keyed by state id
 * in the "vci_object_service" cache under 'allStatus'. Adds, edits and deletes send plm.corba
 * StatePool objects to PlatformClientUtil's state pool service, then clear the cache and refill it
 * at once. Cached calls go through self, because a plain call on this would bypass Spring's cache
 * annotations.
 */
package com.taltatro.web.service.impl;

import com.taltatro.client.common.providers.ServiceProvider;
import com.taltatro.corba.common.VCIError;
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
import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class OsStatusServiceImpl implements OsStatusServiceI {

    private Logger logger = LoggerFactory.getLogger(this.getClass());

    @Autowired
    private PlatformClientUtil platformClientUtil;

    @Autowired
    private WebBoServiceI boService;

    /**
     * Used only by delete, to refuse removing a state that a lifecycle still uses.
     */
    @Autowired(required = false)
    @Lazy(true)
    private OsLifeCycleServiceI lifeCycleService;

    @Autowired(required = false)
    @Lazy(true)
    private OsStatusServiceI self;

    /**
     * The pool's name becomes the VO id, which is the key in selectAllStatusMap, and its tag
     * becomes the VO name. A null pool gives an empty VO, not null. If a time conversion throws,
     * the error is printed and the remaining time setters in that block are skipped, while
     * description, id and name are still copied.
     */
    @Override
    public OsStatusVO statusDO2VO(StatePool statePool) {
        OsStatusVO statusVO = new OsStatusVO();
        if (statePool != null) {
            statusVO.setOid(statePool.oid);
            statusVO.setCreator(statePool.creator);
            statusVO.setLastModifier(statePool.modifier);
            try {
                statusVO.setCreateTime(new Date(statePool.createTime));
                statusVO.setLastModifyTime(new Date(statePool.modifyTime));
                statusVO.setTs(VciDateUtil.str2Date(statePool.ts, "yyyy-MM-dd HH:mm:ss.SSS"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            statusVO.setDescription(statePool.description);
            statusVO.setId(statePool.name);
            statusVO.setName(statePool.tag);
        }
        return statusVO;
    }

    @Override
    public List<OsStatusVO> statusDO2VOs(Collection<StatePool> statePools) {
        List<OsStatusVO> statusVOS = new ArrayList<>();
        if (!CollectionUtils.isEmpty(statePools)) {
            statePools.stream().forEach(statePool -> {
                OsStatusVO statusVO = statusDO2VO(statePool);
                statusVOS.add(statusVO);
            });
        }
        return statusVOS;
    }

    /**
     * Fetches every state pool from the OMD state service on each call, with no caching here; a
     * VCIError is rethrown as a VciBaseException built by WebUtil.
     */
    @Override
    @VciUnLog
    public List<OsStatusVO> selectAllStatus() {
        try {
            return statusDO2VOs(Arrays.stream(ServiceProvider.getOMDService().getStateService().getStatePools()).collect(Collectors.toList()));
        } catch (VCIError vciError) {
            throw WebUtil.getVciBaseException(vciError);
        }
    }

    /**
     * The body is empty; the annotation alone removes the 'allStatus' entry, so this only works
     * when called through self.
     */
    @CacheEvict(value = "vci_object_service", key = "'allStatus'")
    @Override
    public void clearCache() {

    }

    /**
     * A null list from selectAllStatus counts as empty, and of two states with the same id the
     * first is kept. The map stays cached until clearCache evicts it.
     */
    @VciUnLog
    @Override
    @Cacheable(value = "vci_object_service", key = "'allStatus'", unless = "#result == null")
    public Map<String, OsStatusVO> selectAllStatusMap() {
        return Optional.ofNullable(self.selectAllStatus()).orElseGet(() -> new ArrayList<>()).stream().collect(Collectors.toMap(s -> s.getId(), t -> t, (o1, o2) -> o1));
    }

    /**
     * A blank value gives an empty string; an unknown id falls back to the name of a new, empty
     * OsStatusVO.
     */
    @Override
    public String getStatusTextByValue(String status) {
        if (StringUtils.isBlank(status)) {
            return "";
        }
        return self.selectAllStatusMap().getOrDefault(status, new OsStatusVO()).getName();
    }

    /**
     * Sends pools one at a time; the first VCIError stops the loop and is rethrown, while pools
     * already sent stay added. The cache is not touched here, so callers must clear it.
     */
    @Override
    public void batchAddStatus(List<plm.corba.statePoolManager.StatePool> statePoolList) {
        if (!CollectionUtils.isEmpty(statePoolList)) {
            for (plm.corba.statePoolManager.StatePool statePool : statePoolList) {
                try {
                    platformClientUtil.getStatePoolService().addStatePool(statePool);
                } catch (VCIError vciError) {
                    throw WebUtil.getVciBaseException(vciError);
                }
            }
        }
    }

    @Override
    public void batchEditSave(List<plm.corba.statePoolManager.StatePool> statePoolList) {
        if (!CollectionUtils.isEmpty(statePoolList)) {
            for (plm.corba.statePoolManager.StatePool statePool : statePoolList) {
                try {
                    platformClientUtil.getStatePoolService().modifyStatePool(statePool);
                } catch (VCIError vciError) {
                    throw WebUtil.getVciBaseException(vciError);
                }
            }
        }
    }

    /**
     * A null pageHelper becomes PageHelper(-1). The grid is built by gridObject from the cached
     * map, not from a fresh read.
     */
    @Override
    public DataGrid<OsStatusVO> gridStatus(Map<String, String> conditionMap, PageHelper pageHelper) {
        BaseQueryObject baseQueryObject = new BaseQueryObject();
        baseQueryObject.setConditionMap(conditionMap);
        if(pageHelper == null){
            pageHelper = new PageHelper(-1);
        }
        baseQueryObject.setPage(pageHelper.getPage());
        baseQueryObject.setLimit(pageHelper.getLimit());;
        baseQueryObject.setOrder(pageHelper.getOrder());
        baseQueryObject.setSort(pageHelper.getSort());
        return gridObject(baseQueryObject, OsStatusDO.class, self.selectAllStatusMap(), OsStatusVO.class);
    }

    /**
     * Matches oid without regard to case over the cached states and returns the first match, or
     * throws 'dataOidNotExist'.
     */
    @Override
    public OsStatusVO getObjectByOid(String oid) {
        List<OsStatusVO> statusVOList = self.selectAllStatusMap().values().stream().filter(status -> status.getOid().equalsIgnoreCase(oid)).collect(Collectors.toList());
        if (CollectionUtils.isEmpty(statusVOList)) {
            throw new VciBaseException("dataOidNotExist");
        }
        return statusVOList.get(0);
    }

    /**
     * Reads states fresh and matches oids exactly. It throws only when none match; if some oids
     * are unknown, just the found states come back.
     */
    @Override
    public List<OsStatusVO> selectByOidCollection(Collection<String> oidCollection) {
        List<OsStatusVO> statusVOList = self.selectAllStatus().stream().filter(status -> oidCollection.contains(status.getOid())).collect(Collectors.toList());
        if (CollectionUtils.isEmpty(statusVOList)) {
            throw new VciBaseException("dataOidNotExist");
        }
        return statusVOList;
    }

    /**
     * Any oid in the DTO is replaced by a new primary key. After saving, the cache is cleared and
     * refilled so the next reader sees the new state.
     */
    @Override
    public void addSave(OsStatusDTO statusDTO) {
        VciBaseUtil.alertNotNull(statusDTO, "状态的信息", statusDTO.getId(), "状态的英文名称", statusDTO.getName(), "状态的中文名称");
        statusDTO.setOid(VciBaseUtil.getPk());
        plm.corba.statePoolManager.StatePool pool = statusDTO2DO(statusDTO);
        List<plm.corba.statePoolManager.StatePool> poolList = new ArrayList<>();
        poolList.add(pool);
        batchAddStatus(poolList);
        self.clearCache();
        self.selectAllStatusMap();
    }

    /**
     * Reading the stored state first makes an unknown oid fail before any write. statusDTO2DO
     * stamps creator and createTime with the current user and now, so both are reset to the stored
     * values; modifier and modifyTime keep the current user and time.
     */
    @Override
    public void editSave(OsStatusDTO statusDTO) {
        VciBaseUtil.alertNotNull(statusDTO, "状态的信息", statusDTO.getId(), "状态的英文名称", statusDTO.getName(), "状态的中文名称", statusDTO.getOid(), "主键");
        OsStatusVO statusVO = getObjectByOid(statusDTO.getOid());
        plm.corba.statePoolManager.StatePool pool = statusDTO2DO(statusDTO);
        pool.creator = statusVO.getCreator();
        pool.createTime = VciDateUtil.date2Str(statusVO.getCreateTime(), "yyyy-MM-dd HH:mm:ss.SSS");
        List<plm.corba.statePoolManager.StatePool> poolList = new ArrayList<>();
        poolList.add(pool);
        batchEditSave(poolList);
        self.clearCache();
        self.selectAllStatusMap();
    }

    /**
     * All the states are checked against lifecycles before any is removed, so one state in use
     * blocks the whole call. Deletes then run one by one; any Throwable is wrapped in a
     * VciBaseException and stops the rest, and deletes already done stay done.
     */
    @Override
    public void delete(String oids) {
        VciBaseUtil.alertNotNull(oids, "主键");
        List<OsStatusVO> statusVOList1 = selectByOidCollection(VciBaseUtil.str2List(oids));
        if(statusVOList1.stream().anyMatch(statusVO -> { return lifeCycleService.checkStatusUsed(statusVO);})){
            throw new VciBaseException("状态在生命周期中被使用，不能删除");
        }
        statusVOList1.stream().forEach(statusVO -> {
            try {
              platformClientUtil.getStatePoolService().deleteStatePool(statusVO2DO(statusVO));
            }catch (Throwable e){
                throw new VciBaseException(LangBaseUtil.getErrorMsg(e),new String[]{}, e);
            }
        });
        self.clearCache();
        self.selectAllStatusMap();
    }

    /**
     * DTO id goes to the pool's name and DTO name to its tag; the pool id is always empty and a
     * null description becomes empty. Creator and modifier are the current user and both times are
     * now; ts comes from the DTO, or now when the DTO has none.
     */
    @Override
    public plm.corba.statePoolManager.StatePool statusDTO2DO(OsStatusDTO statusDTO) {
        plm.corba.statePoolManager.StatePool statePool = new plm.corba.statePoolManager.StatePool();
        statePool.oid = statusDTO.getOid();
        statePool.id = "";
        statePool.name = statusDTO.getId();
        statePool.description = statusDTO.getDescription() == null ? "" : statusDTO.getDescription();
        String userId = VciBaseUtil.getCurrentUserId();
        String now = VciDateUtil.getNowString("yyyy-MM-dd HH:mm:ss.SSS");
        statePool.creator = userId;
        statePool.createTime = now;
        statePool.modifier = userId;
        statePool.modifyTime = now;
        statePool.ts = statusDTO.getTs() == null ? now : VciDateUtil.date2Str(statusDTO.getTs(), "yyyy-MM-dd HH:mm:ss.SSS");
        statePool.tag = statusDTO.getName();
        return statePool;
    }

    /**
     * Unlike statusDTO2DO it keeps the VO's creator, modifier and times, so delete sends the
     * stored values; only ts falls back to now.
     */
    public plm.corba.statePoolManager.StatePool statusVO2DO(OsStatusVO statusVO) {
        plm.corba.statePoolManager.StatePool statePool = new plm.corba.statePoolManager.StatePool();
        statePool.oid = statusVO.getOid();
        statePool.id = "";
        statePool.name = statusVO.getId();
        statePool.description = statusVO.getDescription() == null ? "" : statusVO.getDescription();
        VciBaseUtil.getCurrentUserId();
        String now = VciDateUtil.getNowString("yyyy-MM-dd HH:mm:ss.SSS");
        statePool.creator = statusVO.getCreator();
        statePool.createTime = VciDateUtil.date2Str(statusVO.getCreateTime(), "yyyy-MM-dd HH:mm:ss.SSS");
        statePool.modifier = statusVO.getLastModifier();
        statePool.modifyTime = VciDateUtil.date2Str(statusVO.getLastModifyTime(), "yyyy-MM-dd HH:mm:ss.SSS");;
        statePool.ts = statusVO.getTs() == null ? now : VciDateUtil.date2Str(statusVO.getTs(), "yyyy-MM-dd HH:mm:ss.SSS");;
        statePool.tag = statusVO.getName();
        return statePool;
    }

}
