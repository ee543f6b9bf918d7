/*
 * Moves business objects between lifecycle states and reads lifecycle definitions from the
 * platform. To resolve a transition it loads every lifecycle through the platform lifecycle
 * service and converts each one to OsLifeCycleVO. It then picks the lifecycle by id and takes the
 * first line whose source and target match, ignoring case. That line becomes a TransitionVO sent
 * to the BOF service, one object at a time or as an index-aligned batch. Asking for the state an
 * object already holds, with no matching line, does nothing, while any other missing line is an
 * error. Status display names come from the status service's map, and every lookup reloads all
 * lifecycles.
 */
package com.taltatro.web.service.impl;

import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.data.BusinessObject;
import com.taltatro.corba.omd.lcm.Bound;
import com.taltatro.corba.omd.lcm.LifeCycle;
import com.taltatro.corba.omd.lcm.TransitionVO;
import com.taltatro.corba.omd.lcm.TransitionVOEvent;
import com.taltatro.web.pageModel.OsLifeCycleLineBoundVO;
import com.taltatro.web.pageModel.OsLifeCycleLineEventVO;
import com.taltatro.web.pageModel.OsLifeCycleLineVO;
import com.taltatro.web.pageModel.OsLifeCycleVO;
import com.taltatro.web.pageModel.OsStatusVO;
import com.taltatro.starter.web.annotation.log.VciUnLog;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.util.Lcm.Func;
import com.taltatro.starter.web.util.VciDateUtil;
import com.taltatro.web.service.WebLifeCycleServiceI;
import com.taltatro.web.service.WebStatusServiceI;
import com.taltatro.web.util.PlatformClientUtil;
import com.taltatro.web.util.WebUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * 生命周期服务层
 */
@Service
public class WebLifeCycleServiceImpl implements WebLifeCycleServiceI {

    private Logger logger = LoggerFactory.getLogger(this.getClass());

    @Resource
    private PlatformClientUtil platformClientUtil;

    @Resource
    private WebStatusServiceI statusServiceI;

    /****************************************生命周期状态转换方法开始*****************************************/

    /**
     * 生命周期状态的转换
     * @param bo           业务对象
     * @param targetStatus 目标状态
     */
    @Override
    public void transStatus(BusinessObject bo, String targetStatus) {
        WebUtil.alertNotNull(bo, "业务数据对象",
                bo.lctId, "生命周期编码",
                bo.lcStatus, "当前生命周期状态",
                targetStatus, "目标生命周期状态");
        // The route-missing exception is thrown inside this try, so it too is rewrapped as the
        // generic transition failure with the cause attached.
        try {
            OsLifeCycleLineVO transVO = getTransVO(bo.lctId, bo.lcStatus, targetStatus);
            if (transVO != null) {
                doTransVO(bo, transVO);
            } else if (!targetStatus.equalsIgnoreCase(bo.lcStatus)) {
                throw new VciBaseException("lifeCycleRouteNull", new String[]{bo.lcStatus, targetStatus});
            }
        } catch (Exception e) {
            throw new VciBaseException("跃迁生命周期状态失败！", new Object[]{}, e);
        }
    }

    /**
     * 生命周期状态的转换
     * @param cboList      业务对象
     * @param targetStatus 目标状态
     */
    @Override
    public void transCboStatus(List<BusinessObject> cboList, String targetStatus) {
        WebUtil.alertNotNull(cboList, "业务数据对象",
                targetStatus, "目标对象");
        // The list is copied into an array so the batch overload handles it.
        BusinessObject[] bos = new BusinessObject[cboList.size()];
        for (int i = 0; i < cboList.size(); i++) {
            bos[i] = cboList.get(i);
        }
        transStatus(bos, targetStatus);
    }

    /**
     * 生命周期批量状态的转换
     * @param bos          业务对象
     * @param targetStatus 目标状态
     */
    @Override
    public void transStatus(BusinessObject[] bos, String targetStatus) {
        WebUtil.alertNotNull(bos, "业务数据对象",
                targetStatus, "目标对象");
        List<OsLifeCycleLineVO> transVOList = new ArrayList<OsLifeCycleLineVO>();
        List<BusinessObject> transBOs = new ArrayList<BusinessObject>();
        // Every object is resolved before any transfer, so a single missing route aborts the whole
        // batch with nothing moved. Objects already in the target state are left out of the batch.
        for (int i = 0; i < bos.length; i++) {
            BusinessObject bo = bos[i];
            WebUtil.alertNotNull(bo, "业务数据对象",
                    bo.lctId, "生命周期编码",
                    bo.lcStatus, "当前生命周期状态");
            OsLifeCycleLineVO transVO = this.getTransVO(bo.lctId, bo.lcStatus, targetStatus);
            if (transVO != null) {
                transVOList.add(transVO);
                transBOs.add(bo);
            } else if (!targetStatus.equalsIgnoreCase(bo.lcStatus)) {
                throw new VciBaseException("不存在从【{0}】状态到【{1}】状态的生命周期连接线，请联系管理员进行配置", new String[]{bo.lcStatus, targetStatus});
            }
        }
        // Only objects that have a route are sent, and if all were skipped the platform is not
        // called at all.
        if (!CollectionUtils.isEmpty(transBOs)) {
            this.batchTransVo(transBOs.toArray(new BusinessObject[0]), transVOList.toArray(new OsLifeCycleLineVO[0]));
        }
    }

    /**
     * 获取跃迁路由
     * @param lcid           生命周期编码
     * @param currentStatus  当前状态
     * @param targetStatus   目标状态
     */
    @Override
    public OsLifeCycleLineVO getTransVO(String lcid, String currentStatus, String targetStatus) {
        WebUtil.alertNotNull(lcid, "生命周期编码",
                currentStatus, "当前状态",
                targetStatus, "目标状态");
        OsLifeCycleVO life = getLifeCycleById(lcid);
        if (life == null) {
            throw new VciBaseException("dataIdNotExist", new String[]{lcid});
        } else if (CollectionUtils.isEmpty(life.getLines())) {
            throw new VciBaseException("lifeCycleRouteNull", new String[]{lcid});
        } else {
            // The stream returns the first line matching both ends, or null. Example: with lines
            // draft→review and review→released, current "Draft" and target "REVIEW" match the
            // first line.
            return Optional.ofNullable(life.getLines()).orElseGet(() -> {
                return new ArrayList<>();
            }).stream().filter((s) -> {
                return s.getSourceLifeStatus().equalsIgnoreCase(currentStatus) && s.getTargetLifeStatus().equalsIgnoreCase(targetStatus);
            }).findFirst().orElseGet(() -> {
                return null;
            });
        }
    }

    /**
     * 执行生命周期的跃迁方法
     * @param lineVO 跃迁线数据
     * @param obj    业务数据
     */
    @Override
    public void doTransVO(BusinessObject obj, OsLifeCycleLineVO lineVO) throws VciBaseException {
        if (lineVO != null) {
            try {
                // The whole line is converted, including event name lookups, but only its
                // destination status is passed to the single-object transfer.
                TransitionVO transitionVO = this.lifeCycleLineVO2DO(lineVO);
                this.platformClientUtil.getBOFService().transferBusinessObject(obj, transitionVO.destination);
            } catch (PLException e) {
                throw WebUtil.getVciBaseException(e);
            }
        } else {
            throw new VciBaseException("lifeCycleRouteNull");
        }
    }

    /**
     * 生命周期批量状态的转换
     * @param bos    业务对象
     * @param vos    跃迁路由
     */
    @Override
    public void batchTransVo(BusinessObject[] bos, OsLifeCycleLineVO[] vos) {
        batchTransVo(bos, vos, null);
    }

    @Override
    public void batchTransVo(BusinessObject[] bos, OsLifeCycleLineVO[] lineVOs, String[] releaseStatus) {
        // bos and lineVOs are paired by index, so both must be non-null and have equal length.
        if (bos != null && lineVOs != null && lineVOs.length == bos.length) {
            try {
                if (releaseStatus == null) {
                    // With no release statuses given, one empty string per line is supplied so the
                    // three arrays stay aligned.
                    releaseStatus = new String[lineVOs.length];
                    for (int i = 0; i < lineVOs.length; i++) {
                        releaseStatus[i] = "";
                    }
                }
                TransitionVO[] vos = new TransitionVO[lineVOs.length];
                for (int i = 0; i < lineVOs.length; i++) {
                    vos[i] = lifeCycleLineVO2DO(lineVOs[i]);
                }
                // All transitions go in one platform call; a PLException is converted to the
                // module's exception type.
                this.platformClientUtil.getBOFService().batchTransferBusinessObjectAndRelease(bos, vos, releaseStatus);
            } catch (PLException e) {
                throw WebUtil.getVciBaseException(e);
            }
        } else {
            // The checks run in order, null objects then null routes then length mismatch, and the
            // first failing one picks the message.
            if (bos == null) {
                throw new VciBaseException("lifeCycleTransError", new String[]{"业务类型数据为空"});
            } else if (lineVOs == null) {
                throw new VciBaseException("lifeCycleTransError", new String[]{"跃迁路由为空"});
            } else {
                throw new VciBaseException("lifeCycleTransError", new String[]{"跃迁路由和业务类型数据长度不相同"});
            }
        }
    }

    /**
     * 生命周期状态的路由转换
     * @param lineVO 生命周期路由线
     */
    private TransitionVO lifeCycleLineVO2DO(OsLifeCycleLineVO lineVO) throws PLException {
        TransitionVO transitionVO = new TransitionVO();
        transitionVO.id = lineVO.getOid();
        transitionVO.source = lineVO.getSourceLifeStatus();
        transitionVO.destination = lineVO.getTargetLifeStatus();
        // A null line name becomes an empty connect string.
        transitionVO.connect = lineVO.getName() == null ? "" : lineVO.getName();
        TransitionVOEvent[] events;
        if (lineVO.getEvents() != null && lineVO.getEvents().length != 0) {
            events = new TransitionVOEvent[lineVO.getEvents().length];

            for (int j = 0; j < lineVO.getEvents().length; ++j) {
                OsLifeCycleLineEventVO eventVO = lineVO.getEvents()[j];
                TransitionVOEvent event = new TransitionVOEvent();
                event.id = eventVO.getOid();
                // A blank event full name is resolved through the lifecycle service using the
                // event oid as the key.
                event.name = Func.isBlank(eventVO.getEventFullName()) ? this.platformClientUtil.getLifeCycleService().getLCEventValueByKey(eventVO.getOid()) : eventVO.getEventFullName();
                events[j] = event;
            }
        } else {
            // A line without events gets an empty array rather than null.
            events = new TransitionVOEvent[0];
        }

        transitionVO.transitionVOEvents = events;
        return transitionVO;
    }

    /****************************************生命周期状态转换方法结束*****************************************/

    /***************************************生命周期数据查询方法开始*******************************************/

    /**
     * 通过编码获取生命周期
     *
     * @param lctId 生命周期编码
     * @return 生命周期
     */
    @Override
    public OsLifeCycleVO getLifeCycleById(String lctId) {
        WebUtil.alertNotNull(lctId, "业务类型编号");
        // Each call rebuilds the full map from the platform, and an unknown id yields null.
        return this.selectAllLifeCycleMap().getOrDefault(lctId, null);
    }

    /**
     * 获取所有生命周期，按编号映射
     *
     * @return 编号到生命周期的映射
     */
    @VciUnLog
    @Override
    public Map<String, OsLifeCycleVO> selectAllLifeCycleMap() {
        // A null list gives an empty map. When two lifecycles share an id, the first one
        // encountered is kept.
        return Optional.ofNullable(this.selectAllLifeCycle()).orElseGet(() -> {
            return new ArrayList<>();
        }).stream().collect(Collectors.toMap((s) -> {
            return s.getId();
        }, (t) -> {
            return t;
        }, (o1, o2) -> {
            return o1;
        }));
    }

    /**
     * 获取所有生命周期
     *
     * @return 生命周期列表
     */
    @VciUnLog
    @Override
    public List<OsLifeCycleVO> selectAllLifeCycle() {
        try {
            LifeCycle[] lifeCyles = this.platformClientUtil.getLifeCycleService().getLifeCycles();
            // The platform array is converted through the collection overload so every lifecycle
            // shares one conversion path.
            return this.lifeCycleDO2VOs((Collection) Arrays.stream(lifeCyles).collect(Collectors.toList()));
        } catch (PLException vciError) {
            // The platform error code is logged with the exception before it is converted and
            // rethrown.
            if (this.logger.isErrorEnabled()) {
                this.logger.error(vciError.code, vciError);
            }

            throw WebUtil.getVciBaseException(vciError);
        }
    }

    @Override
    public List<OsLifeCycleVO> lifeCycleDO2VOs(Collection<LifeCycle> lifeCycles) {
        List<OsLifeCycleVO> lifeCycleVOS = new ArrayList();
        // A null collection is treated as empty, so the result is never null.
        Optional.ofNullable(lifeCycles).orElseGet(() -> {
            return new ArrayList<>();
        }).stream().forEach((lifeCyle) -> {
            OsLifeCycleVO lifeCycleVO = this.lifeCycleDO2VO(lifeCyle);
            lifeCycleVOS.add(lifeCycleVO);
        });
        return lifeCycleVOS;
    }

    /**
     * 生命周期模板类型翻译
     *
     * @param lifeCycle 生命周期模板
     * @return 生命周期显示对象
     */
    @Override
    public OsLifeCycleVO lifeCycleDO2VO(LifeCycle lifeCycle) {
        OsLifeCycleVO life = new OsLifeCycleVO();
        // The status map is fetched once per converted lifecycle and is also fetched when the
        // lifecycle is null.
        Map<String, OsStatusVO> statusVOMap = this.statusServiceI.selectAllStatusMap();
        if (lifeCycle != null) {
            try {
                // Date conversion failures are printed and ignored, leaving the field unset.
                life.setCreateTime(new Date(lifeCycle.createTime));
            } catch (Exception e) {
                e.printStackTrace();
            }

            life.setCreator(lifeCycle.creator);
            life.setDescription(lifeCycle.description);
            // The platform name becomes the VO id, which getLifeCycleById matches on, while the
            // label later becomes the VO name.
            life.setId(lifeCycle.name);
            life.setLastModifier(lifeCycle.modifier);
            try {
                life.setLastModifyTime(new Date(lifeCycle.modifyTime));
            } catch (Exception e) {
                e.printStackTrace();
            }
            life.setOid(lifeCycle.oid);
            Bound[] bounds = lifeCycle.bounds;
            // Bounds are copied field by field, and none gives an empty array.
            if (bounds != null && bounds.length > 0) {
                List<OsLifeCycleLineBoundVO> boundVOList = new ArrayList();
                Arrays.stream(bounds).forEach((bound) -> {
                    OsLifeCycleLineBoundVO boundVO = new OsLifeCycleLineBoundVO();
                    boundVO.setId(bound.id);
                    boundVO.setName(bound.name);
                    boundVO.setCellx(bound.cellx);
                    boundVO.setCelly(bound.celly);
                    boundVO.setCellh(bound.cellh);
                    boundVO.setCellw(bound.cellw);
                    boundVO.setCellicon(bound.cellicon);
                    boundVOList.add(boundVO);
                });
                life.setBounds(boundVOList.toArray(new OsLifeCycleLineBoundVO[boundVOList.size()]));
            } else {
                life.setBounds(new OsLifeCycleLineBoundVO[0]);
            }

            List<OsLifeCycleLineVO> lineVOS = new ArrayList<OsLifeCycleLineVO>();
            if (lifeCycle.routes != null && lifeCycle.routes.length > 0) {
                Arrays.stream(lifeCycle.routes).forEach((route) -> {
                    OsLifeCycleLineVO lineVO = new OsLifeCycleLineVO();
                    lineVO.setSourceLifeStatus(route.source);
                    // An unknown status id falls back to a blank OsStatusVO, so a missing status
                    // never throws here.
                    lineVO.setSourceLifeStatusName(statusVOMap.getOrDefault(route.source, new OsStatusVO()).getName());
                    lineVO.setTargetLifeStatus(route.destination);
                    lineVO.setTargetLifeStatusName(statusVOMap.getOrDefault(route.destination, new OsStatusVO()).getName());
                    lineVO.setOid(route.id);
                    lineVO.setName(route.connect);
                    if (route.transitionVOEvents != null && route.transitionVOEvents.length != 0) {
                        OsLifeCycleLineEventVO[] eventVOs = new OsLifeCycleLineEventVO[route.transitionVOEvents.length];

                        for (int i = 0; i < route.transitionVOEvents.length; ++i) {
                            TransitionVOEvent event = route.transitionVOEvents[i];
                            OsLifeCycleLineEventVO eventVO = new OsLifeCycleLineEventVO();
                            eventVO.setOid(event.id);
                            eventVO.setEventFullName(event.name);
                            eventVOs[i] = eventVO;
                        }
                        lineVO.setEvents(eventVOs);
                    } else {
                        lineVO.setEvents(new OsLifeCycleLineEventVO[0]);
                    }
                    lineVOS.add(lineVO);
                });
            }
            life.setLines(lineVOS);
            life.setStartStatus(lifeCycle.startState);
            life.setStartStatusName(statusVOMap.getOrDefault(lifeCycle.startState, new OsStatusVO()).getName());
            life.setName(lifeCycle.label);
            try {
                // The timestamp string is parsed with a millisecond pattern, and a parse failure
                // leaves ts unset.
                life.setTs(VciDateUtil.str2Date(lifeCycle.ts, "yyyy-MM-dd HH:mm:ss.SSS"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A null lifecycle yields an empty VO rather than null.
        return life;
    }

    @Override
    public List<OsStatusVO> listStatusById(String lifeCycleId) {
        OsLifeCycleVO lifeCycleVO = this.getLifeCycleById(lifeCycleId);
        // A lifecycle that is missing or has a blank oid gives an empty list.
        if (lifeCycleVO != null && !StringUtils.isBlank(lifeCycleVO.getOid())) {
            // Status ids are gathered from both ends of every line, so duplicates collapse and the
            // start status appears only if some line uses it. The result order follows the hash
            // set.
            Set<String> hasStatusIdSet = new HashSet();
            lifeCycleVO.getLines().stream().forEach((lineVO) -> {
                hasStatusIdSet.add(lineVO.getSourceLifeStatus());
                hasStatusIdSet.add(lineVO.getTargetLifeStatus());
            });
            Map<String, OsStatusVO> statusVOMap = this.statusServiceI.selectAllStatusMap();
            List<OsStatusVO> statusVOList = new ArrayList();
            hasStatusIdSet.stream().forEach((statusId) -> {
                // Ids unknown to the status service are returned as blank status objects rather
                // than dropped.
                statusVOList.add(statusVOMap.getOrDefault(statusId, new OsStatusVO()));
            });
            return statusVOList;
        } else {
            return new ArrayList();
        }
    }
    /******************************************生命周期数据查询方法结束**************************************************/

}
