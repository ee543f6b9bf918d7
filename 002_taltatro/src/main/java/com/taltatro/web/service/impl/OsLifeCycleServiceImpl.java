/*
 * Adapts the platform's lifecycle definitions into page objects and moves business objects between
 * lifecycle statuses. Reads always fetch every lifecycle from the platform. They go through the
 * injected self proxy via selectAllLifeCycle and selectAllLifeCycleMap, and getLifeCycleById,
 * getTransVO, listStatusUsed, checkStatusUsed, gridLifeCycle and listLinesPic all search that
 * id-keyed map. A status change first finds the line whose source and target match the object's
 * current and requested status, ignoring case. It then converts that line back to a platform
 * TransitionVO and hands it to the BOF service, one object at a time or as one batch call. The
 * conversion methods map the VO id to the platform name and the VO name to the platform tag, in
 * both directions.
 */
package com.taltatro.web.service.impl;

import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.data.BusinessObject;
import com.taltatro.corba.omd.lcm.Bound;
import com.taltatro.corba.omd.lcm.LifeCycle;
import com.taltatro.corba.omd.lcm.TransitionVO;
import com.taltatro.corba.omd.lcm.TransitionVOEvent;
import com.taltatro.starter.web.annotation.log.VciUnLog;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.pagemodel.BaseQueryObject;
import com.taltatro.starter.web.pagemodel.DataGrid;
import com.taltatro.starter.web.util.VciDateUtil;
import com.taltatro.web.model.OsLifeCycleDO;
import com.taltatro.web.pageModel.OsERNodeVO;
import com.taltatro.web.pageModel.OsERRelationVO;
import com.taltatro.web.pageModel.OsERVO;
import com.taltatro.web.pageModel.OsLifeCycleLineBoundVO;
import com.taltatro.web.pageModel.OsLifeCycleLineEventVO;
import com.taltatro.web.pageModel.OsLifeCycleLineVO;
import com.taltatro.web.pageModel.OsLifeCycleVO;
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
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * 生命周期
 *
 */
@Service
public class OsLifeCycleServiceImpl implements OsLifeCycleServiceI {
    /**
     * Source of the platform's lifecycle service (list, add, modify) and BOF service (single and
     * batch status transfer).
     */
    @Autowired
    private PlatformClientUtil platformClientUtil;

    /**
     * Supplies the status map used to turn status ids into display names and status objects.
     */
    @Autowired
    private OsStatusServiceI statusService;

    /**
     * Lazily resolved reference to this same service bean. The lifecycle-map lookups use it
     * instead of plain this-calls, so they go through the Spring bean. With required=false the
     * field stays null if no bean can be injected.
     */
    @Autowired(required = false)
    @org.springframework.context.annotation.Lazy
    private OsLifeCycleServiceI self;

    @Autowired
    private WebBoServiceI boService;

    private Logger logger = LoggerFactory.getLogger(this.getClass());

    @Override
    public String getStatusText(String status) throws VciBaseException {
        // An unknown status id falls back to a fresh OsStatusVO, so the result is that object's
        // default name instead of an exception.
        return statusService.selectAllStatusMap().getOrDefault(status, new OsStatusVO()).getName();
    }

    /**
     * @param bo           业务数据对象
     * @param targetStatus 生命周期目标编码
     * @throws VciBaseException 查找不到生命周期、跃迁事件等异常
     */
    @Override
    public void transStatus(BusinessObject bo, String targetStatus) throws VciBaseException {
        // Values and their labels are passed in pairs. Note that bo.lctId is read while building
        // the arguments, so a null bo fails before the check itself runs.
        WebUtil.alertNotNull(bo, "业务数据对象", bo.lctId, "生命周期编码", bo.lcStatus, "当前生命周期状态", targetStatus, "目标生命周期状态");
        // A null result means the lifecycle has no line from the current to the target status.
        OsLifeCycleLineVO transVO = getTransVO(bo.lctId, bo.lcStatus, targetStatus);
        if (transVO != null) {
            doTransVO(bo, transVO);
        } else {
            // 前后相同的状态不跃迁，属于正常现象，
            if (!targetStatus.equalsIgnoreCase(bo.lcStatus)) {
                // A missing route is an error only when the object is not already in the target
                // status. For example, current "Released" and target "released" is quietly
                // skipped, but "Editing" to "Released" with no line throws.
                throw new VciBaseException("lifeCycleRouteNull", new String[]{bo.lcStatus, targetStatus});
            }
        }
    }

    @Override
    public void transStatus(List<BusinessObject> boList, String targetStatus) throws VciBaseException {
        WebUtil.alertNotNull(boList, "业务数据对象", targetStatus, "目标对象");
        // The list is copied into an array so the batch array overload does the work.
        transStatus(boList.toArray(new BusinessObject[0]), targetStatus);
    }

    @Override
    public void transStatus(BusinessObject[] bos, String targetStatus) throws VciBaseException {
        // Every object is checked and routed before anything is transferred. Any failure throws
        // before the platform is called, so a failing batch moves none of the objects.
        WebUtil.alertNotNull(bos, "业务数据对象", targetStatus, "目标对象");
        List<OsLifeCycleLineVO> transVOList = new ArrayList<>();
        List<BusinessObject> transBOs = new ArrayList<>();
        for (int i = 0; i < bos.length; i++) {
            BusinessObject bo = bos[i];
            // Each object must carry a lifecycle id and a current status. The target status is
            // checked once, above the loop.
            WebUtil.alertNotNull(bo, "业务数据对象", bo.lctId, "生命周期编码", bo.lcStatus, "当前生命周期状态");
            OsLifeCycleLineVO transVO = getTransVO(bo.lctId, bo.lcStatus, targetStatus);
            if (transVO != null) {
                transVOList.add(transVO);
                transBOs.add(bo);
            } else {
                // Objects already in the target status with no self-line are dropped from the
                // batch. For example, with targets "B" and objects in A, B and A, only the two A
                // objects reach batchTransVo. A missing route for any other object aborts the
                // whole call.
                if (!targetStatus.equalsIgnoreCase(bo.lcStatus)) {
                    throw new VciBaseException("不存在从【{0}】状态到【{1}】状态的生命周期连接线，请联系管理员进行配置", new String[]{bo.lcStatus, targetStatus});
                }
            }
        }
        // When every object was skipped, the platform is not called at all.
        if (!CollectionUtils.isEmpty(transBOs)) {
            batchTransVo(transBOs.toArray(new BusinessObject[0]), transVOList.toArray(new OsLifeCycleLineVO[0]));
        }

    }

    @Override
    public void transCboStatus(List<BusinessObject> cboList, String targetStatus) throws VciBaseException {
        WebUtil.alertNotNull(cboList, "业务数据对象", targetStatus, "目标对象");
        // Copies the list element by element into an array and then uses the same batch path as
        // transStatus(BusinessObject[]).
        BusinessObject[] bos = new BusinessObject[cboList.size()];
        for (int i = 0; i < cboList.size(); i++) {
            bos[i] = cboList.get(i);
        }
        transStatus(bos, targetStatus);
    }

    /**
     * 根据生命周期id获取生命周期
     *
     * @param lctId 生命周期编码
     * @return
     */
    @Override
    public OsLifeCycleVO getLifeCycleById(String lctId) {
        WebUtil.alertNotNull(lctId, "业务类型编号");
        // Goes through self, so every lookup lists all lifecycles and searches the map keyed by id
        // (the platform name). An unknown id returns null.
        return self.selectAllLifeCycleMap().getOrDefault(lctId, null);
    }

    @Override
    public List<OsLifeCycleVO> lifeCycleDO2VOs(Collection<LifeCycle> lifeCycles) {
        List<OsLifeCycleVO> lifeCycleVOS = new ArrayList<>();
        // A null collection gives an empty list. The output keeps the input order, one VO per
        // lifecycle.
        Optional.ofNullable(lifeCycles).orElseGet(() -> new ArrayList<>()).stream().forEach(lifeCyle -> {
            OsLifeCycleVO lifeCycleVO = lifeCycleDO2VO(lifeCyle);
            lifeCycleVOS.add(lifeCycleVO);
        });
        return lifeCycleVOS;
    }

    @Override
    public OsLifeCycleVO lifeCycleDO2VO(LifeCycle lifeCycle) {
        OsLifeCycleVO life = new OsLifeCycleVO();
        // The full status map is loaded once per lifecycle and used to add display names to the
        // start status and to each line's endpoints.
        Map<String, OsStatusVO> statusVOMap = statusService.selectAllStatusMap();
        if (lifeCycle != null) {

            // If a timestamp conversion throws, the stack trace is printed and the field is left
            // unset, so the rest of the conversion still runs.
            try {
                life.setCreateTime(new Date(lifeCycle.createTime));
            } catch (Exception e) {
                e.printStackTrace();
            }
            life.setCreator(lifeCycle.creator);
            life.setDescription(lifeCycle.description);
            // The platform name becomes the VO id and the platform tag becomes the VO name.
            // lifeCycleVO2DO reverses this mapping.
            life.setId(lifeCycle.name);
            life.setLastModifier(lifeCycle.modifier);
            try {
                life.setLastModifyTime(new Date(lifeCycle.modifyTime));
            } catch (Exception e) {
                e.printStackTrace();
            }
            life.setOid(lifeCycle.oid);
            List<OsLifeCycleLineVO> lineVOS = new ArrayList<>();
            // Each platform route becomes one line VO. Its id becomes the line oid and its connect
            // text becomes the line name.
            if (lifeCycle.routes != null && lifeCycle.routes.length > 0) {
                Arrays.stream(lifeCycle.routes).forEach(route -> {
                    OsLifeCycleLineVO lineVO = new OsLifeCycleLineVO();
                    lineVO.setSourceLifeStatus(route.source);
                    lineVO.setSourceLifeStatusName(statusVOMap.getOrDefault(route.source, new OsStatusVO()).getName());
                    lineVO.setTargetLifeStatus(route.destination);
                    lineVO.setTargetLifeStatusName(statusVOMap.getOrDefault(route.destination, new OsStatusVO()).getName());
                    lineVO.setOid(route.id);
                    lineVO.setName(route.connect);
                    // Routes without events get a zero-length event array, so callers never see
                    // null events on converted lines.
                    if (route.transitionVOEvents == null || route.transitionVOEvents.length == 0) {
                        lineVO.setEvents(new OsLifeCycleLineEventVO[0]);
                    } else {
                        OsLifeCycleLineEventVO[] eventVOs = new OsLifeCycleLineEventVO[route.transitionVOEvents.length];
                        for (int i = 0; i < route.transitionVOEvents.length; i++) {
                            TransitionVOEvent event = route.transitionVOEvents[i];
                            OsLifeCycleLineEventVO eventVO = new OsLifeCycleLineEventVO();
                            eventVO.setOid(event.id);
                            eventVO.setEventFullName(event.name);
                            eventVOs[i] = eventVO;
                        }
                        lineVO.setEvents(eventVOs);
                    }
                    lineVOS.add(lineVO);
                });
            }
            life.setLines(lineVOS);
            life.setStartStatus(lifeCycle.startState);
            life.setStartStatusName(statusVOMap.getOrDefault(lifeCycle.startState, new OsStatusVO()).getName());
            life.setName(lifeCycle.tag);
            // ts is a string on the platform side. It is parsed with millisecond precision, the
            // same pattern lifeCycleVO2DO uses to format it back.
            try {
                life.setTs(VciDateUtil.str2Date(lifeCycle.ts, "yyyy-MM-dd HH:mm:ss.SSS"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return life;
    }

    @Override
    public LifeCycle lifeCycleVO2DO(OsLifeCycleVO lifeCycleVO) {
        LifeCycle lifeCyle = new LifeCycle();
        // Reverses lifeCycleDO2VO: the VO id goes to the platform name and the VO name goes to the
        // tag.
        lifeCyle.name = lifeCycleVO.getId();
        lifeCyle.tag = lifeCycleVO.getName();
        lifeCyle.oid = lifeCycleVO.getOid();
        lifeCyle.creator = lifeCycleVO.getCreator();
        lifeCyle.description = lifeCycleVO.getDescription();
        lifeCyle.modifier = lifeCycleVO.getLastModifier();
        // A missing date is written as null into the platform time fields.
        lifeCyle.modifyTime = lifeCycleVO.getLastModifyTime() != null ? lifeCycleVO.getLastModifyTime().getTime() : null;
        lifeCyle.createTime = lifeCycleVO.getCreateTime() != null ? lifeCycleVO.getCreateTime().getTime() : null;
        lifeCyle.startState = lifeCycleVO.getStartStatus();
        lifeCyle.ts = VciDateUtil.date2Str(lifeCycleVO.getTs(), "yyyy-MM-dd HH:mm:ss.SSS");
        // Bounds hold the diagram cell geometry. When the VO has none, an empty array is sent
        // instead of null.
        if (lifeCycleVO.getBounds() != null && lifeCycleVO.getBounds().length > 0) {
            Bound[] bounds = new Bound[lifeCycleVO.getBounds().length];
            for (int i = 0; i < lifeCycleVO.getBounds().length; i++) {
                OsLifeCycleLineBoundVO boundVO = lifeCycleVO.getBounds()[i];
                Bound bound = new Bound();
                // Blank ids and icons are sent as empty strings rather than null or whitespace
                // values.
                bound.id = StringUtils.isBlank(boundVO.getId()) ? "" : boundVO.getId();
                bound.name = boundVO.getName();
                bound.cellx = boundVO.getCellx();
                bound.celly = boundVO.getCelly();
                bound.cellh = boundVO.getCellh();
                bound.cellw = boundVO.getCellw();
                bound.cellicon = StringUtils.isBlank(boundVO.getCellicon()) ? "" : boundVO.getCellicon();
                bounds[i] = bound;
            }
            lifeCyle.bounds = bounds;
        } else {
            lifeCyle.bounds = new Bound[0];
        }
        // Every line VO is converted with the same helper that status transfers use. This loop
        // assumes getLines() is non-null.
        List<TransitionVO> lines = new ArrayList<>();
        for (int i = 0; i < lifeCycleVO.getLines().size(); i++) {
            OsLifeCycleLineVO lineVO = lifeCycleVO.getLines().get(i);
            lines.add(lifeCycleLineVO2DO(lineVO));
        }
        lifeCyle.routes = lines.toArray(new TransitionVO[0]);
        return lifeCyle;
    }


    @Override
    @VciUnLog
    public List<OsLifeCycleVO> selectAllLifeCycle() throws VciBaseException {
        try {
            // Each call asks the platform for the full lifecycle list. Nothing is kept between
            // calls.
            LifeCycle[] lifeCyles = platformClientUtil.getLifeCycleService().getLifeCycles();
            return lifeCycleDO2VOs(Arrays.stream(lifeCyles).collect(Collectors.toList()));
        } catch (PLException vciError) {
            // A PLException is logged under its code and rethrown as a VciBaseException built by
            // WebUtil.
            if (logger.isErrorEnabled()) {
                logger.error(vciError.code, vciError);
            }
            throw WebUtil.getVciBaseException(vciError);
        }
    }

    @Override
    @VciUnLog
    public Map<String, OsLifeCycleVO> selectAllLifeCycleMap() throws VciBaseException {
        // Keys are the VO ids, which are the platform names. When two lifecycles share an id the
        // first one listed wins, and a null list gives an empty map.
        return Optional.ofNullable(self.selectAllLifeCycle()).orElseGet(() -> new ArrayList<>()).stream()
                .collect(Collectors.toMap(s -> s.getId(), t -> t, (o1, o2) -> o1));
    }

    /**
     * 清除缓存信息
     */
    @Override
    public void clearCache() {

    }

    /**
     * 从业务对象前状态到后状态的跃迁数据
     *
     * @param lcid          生命周期编码
     * @param currentStatus 当前业务状态
     * @param targetStatus  目标状态
     * @return 跃迁路由数据
     * @throws VciBaseException lctId、currentStatus、targetStatus 任意一个为空
     */
    @Override
    public OsLifeCycleLineVO getTransVO(String lcid, String currentStatus, String targetStatus) throws VciBaseException {
        // Lifecycle id, current status and target status are all required.
        WebUtil.alertNotNull(lcid, "生命周期编码", currentStatus, "当前状态", targetStatus, "目标状态");
        // Searches the full lifecycle map. An unknown id ends in dataIdNotExist, and a lifecycle
        // with no lines ends in lifeCycleRouteNull.
        OsLifeCycleVO life = getLifeCycleById(lcid);
        if (life == null) {
            throw new VciBaseException("dataIdNotExist", new String[]{lcid});
        }
        if (CollectionUtils.isEmpty(life.getLines())) {
            throw new VciBaseException("lifeCycleRouteNull", new String[]{lcid});
        }
        // Takes the first line whose source and target match, ignoring case, and returns null if
        // none match. For example, lines A->B and B->C with current "a" and target "B" return the
        // A->B line.
        OsLifeCycleLineVO lifeVO = Optional.ofNullable(life.getLines()).orElseGet(() -> new ArrayList<>())
                .stream().filter(
                        s -> (s.getSourceLifeStatus().equalsIgnoreCase(currentStatus))
                                && (s.getTargetLifeStatus().equalsIgnoreCase(targetStatus)))
                .findFirst().orElseGet(() -> null);
        return lifeVO;
    }

    /**
     * 跃迁业务对象
     *
     * @param obj    业务数据
     * @param lineVO 跃迁路由
     */
    @Override
    public void doTransVO(BusinessObject obj, OsLifeCycleLineVO lineVO) throws VciBaseException {
        // A null line is an error here, unlike in transStatus, which checks for a missing route
        // before calling this.
        if (lineVO != null) {
            try {
                TransitionVO transitionVO = lifeCycleLineVO2DO(lineVO);
                // Only the destination status of the converted line reaches the platform. Its
                // source, id and events are not passed.
                platformClientUtil.getBOFService().transferBusinessObject(obj, transitionVO.destination);
            } catch (PLException e) {
                throw WebUtil.getVciBaseException(e);
            }
        } else {
            throw new VciBaseException("lifeCycleRouteNull");
        }
    }

    /**
     * 页面的跃迁路由对象转换为平台的跃迁对象
     *
     * @param lineVO
     * @return
     */
    private TransitionVO lifeCycleLineVO2DO(OsLifeCycleLineVO lineVO) {
        // Copies oid, source and target directly. A null name becomes an empty connect string.
        TransitionVO transitionVO = new TransitionVO();
        transitionVO.id = lineVO.getOid();
        transitionVO.source = lineVO.getSourceLifeStatus();
        transitionVO.destination = lineVO.getTargetLifeStatus();
        transitionVO.connect = lineVO.getName() == null ? "" : lineVO.getName();
        TransitionVOEvent[] events = null;
        if (lineVO.getEvents() == null) {
            // do nothing
        } else if (lineVO.getEvents().length == 0) {
            // do nothing
        } else {
            events = new TransitionVOEvent[lineVO.getEvents().length];
            for (int j = 0; j < lineVO.getEvents().length; j++) {
                OsLifeCycleLineEventVO eventVO = lineVO.getEvents()[j];
                TransitionVOEvent event = new TransitionVOEvent();
                event.id = eventVO.getOid();
                event.name = eventVO.getEventFullName();
                events[j] = event;
            }

        }
        // Null or empty event arrays both end as a zero-length array, so transitionVOEvents is
        // never null.
        if (events == null) {
            events = new TransitionVOEvent[0];
        }
        transitionVO.transitionVOEvents = events;
        return transitionVO;
    }

    /**
     * 批量跃迁业务对象
     *
     * @param bos    业务对象数组
     * @param lineVO 业务对象对应的跃迁数据
     */
    @Override
    public void batchTransVo(BusinessObject[] bos, OsLifeCycleLineVO[] lineVO) throws VciBaseException {
        // Passing null release statuses makes the three-argument overload fill in one empty string
        // per line.
        batchTransVo(bos, lineVO, null);
    }

    @Override
    public List<OsStatusVO> listStatusById(String lifeCycleId) {
        // A missing lifecycle or one without an oid yields an empty list.
        OsLifeCycleVO lifeCycleVO = getLifeCycleById(lifeCycleId);
        if (lifeCycleVO == null || StringUtils.isBlank(lifeCycleVO.getOid())) {
            return new ArrayList<>();
        }
        // Status ids are collected from line endpoints only. The set removes ids shared by several
        // lines, so each status appears once.
        Set<String> hasStatusIdSet = new HashSet<>();
        lifeCycleVO.getLines().stream().forEach(lineVO -> {
            hasStatusIdSet.add(lineVO.getSourceLifeStatus());
            hasStatusIdSet.add(lineVO.getTargetLifeStatus());
        });
        Map<String, OsStatusVO> statusVOMap = statusService.selectAllStatusMap();
        List<OsStatusVO> statusVOList = new ArrayList<>();
        // The result follows HashSet iteration order. An id missing from the status map adds an
        // empty OsStatusVO instead of being dropped.
        hasStatusIdSet.stream().forEach(statusId -> {
            statusVOList.add(statusVOMap.getOrDefault(statusId, new OsStatusVO()));
        });
        return statusVOList;
    }

    /**
     * 批量添加生命周期
     * List<LifeCycle>
     */
    @Override
    public void batchAddLifeCycle(List<LifeCycle> lifeCyleList) {
        // Lifecycles are added one platform call at a time. A failure stops the loop with a
        // VciBaseException, and the ones already sent stay added.
        if (!CollectionUtils.isEmpty(lifeCyleList)) {
            lifeCyleList.stream().forEach(lifeCyle -> {
                try {
                    platformClientUtil.getLifeCycleService().addLifeCycle(lifeCyle);
                } catch (PLException e) {
                    throw WebUtil.getVciBaseException(e);
                }

            });
        }
    }

    /**
     * 批量修改生命周期
     * List<LifeCycle>
     */
    @Override
    public void batchEditLifeCycle(List<LifeCycle> lifeCycleList) {
        if (!CollectionUtils.isEmpty(lifeCycleList)) {
            lifeCycleList.stream().forEach(lifeCyle -> {
                try {
                    // Each lifecycle is modified with its own platform call. The first PLException
                    // ends the loop, and the earlier modifications remain.
                    platformClientUtil.getLifeCycleService().modifyLifeCycle(lifeCyle);
                } catch (PLException e) {
                    throw WebUtil.getVciBaseException(e);
                }
            });
        }
    }

    /**
     * 根据状态的oid获取使用了该状态的生命周期信息
     *
     * @param statusOid
     * @return DataGrid<OsLifeCycleVO>
     */
    @Override
    public DataGrid<OsLifeCycleVO> listStatusUsed(String statusOid) {
        // A blank oid returns a grid that carries a message instead of data.
        if (StringUtils.isBlank(statusOid)) {
            return new DataGrid<>("没有状态的信息");
        }
        // The status is looked up by oid, but lines are matched against its id, ignoring case.
        OsStatusVO statusVO = statusService.getObjectByOid(statusOid);
        List<OsLifeCycleVO> lifeCycleVOS = self.selectAllLifeCycleMap().values().stream().collect(Collectors.toList());
        List<OsLifeCycleVO> exitLifeVOList = new ArrayList<>();
        Optional.ofNullable(lifeCycleVOS).orElseGet(() -> new ArrayList<>()).stream().forEach(lifeCycleVO -> {
            // A lifecycle is included if any of its lines starts or ends at the status. A
            // lifecycle with null lines never matches.
            if (Optional.ofNullable(lifeCycleVO.getLines()).orElseGet(() -> new ArrayList<>()).stream().anyMatch(lineVO ->
                    statusVO.getId().equalsIgnoreCase(lineVO.getSourceLifeStatus()) ||
                            statusVO.getId().equalsIgnoreCase(lineVO.getTargetLifeStatus()))) {
                exitLifeVOList.add(lifeCycleVO);
            }
        });
        DataGrid<OsLifeCycleVO> dataGrid = new DataGrid<>();
        dataGrid.setData(exitLifeVOList);
        // The total is the number of matching lifecycles. No paging is applied.
        dataGrid.setTotal(exitLifeVOList.size());
        return dataGrid;
    }

    /**
     * 检查状态是否被生命周期使用
     *
     * @param statusVO
     * @return true or false
     */
    @Override
    public boolean checkStatusUsed(OsStatusVO statusVO) {
        // Applies the same line test as listStatusUsed, returning as soon as one lifecycle uses
        // the status id as a source or target.
        List<OsLifeCycleVO> lifeCycleVOS = self.selectAllLifeCycleMap().values().stream().collect(Collectors.toList());
        return Optional.ofNullable(lifeCycleVOS).orElseGet(() -> new ArrayList<>()).stream().anyMatch(lifeCycleVO ->
                Optional.ofNullable(lifeCycleVO.getLines()).orElseGet(() -> new ArrayList<>()).stream().anyMatch(lineVO ->
                        statusVO.getId().equalsIgnoreCase(lineVO.getSourceLifeStatus()) ||
                                statusVO.getId().equalsIgnoreCase(lineVO.getTargetLifeStatus())));
    }

    @Override
    public DataGrid<OsLifeCycleVO> gridLifeCycle(BaseQueryObject baseQueryObject) {
        // Passes the complete id-keyed lifecycle map to gridObject for paging, together with the
        // DO class and VO class it maps between.
        return gridObject(baseQueryObject, OsLifeCycleDO.class, self.selectAllLifeCycleMap(), OsLifeCycleVO.class);
    }

    /**
     * 根据生命周期id，获取状态的生命周期线pic
     *
     * @param id 生命周期id
     * @return 页面展示js
     */
    @Override
    public OsERVO listLinesPic(String id) {
        // Returns null for a blank id or an unknown lifecycle. The caller gets no diagram in
        // either case.
        if (StringUtils.isBlank(id)) {
            return null;
        }
        OsLifeCycleVO lifeCycleVO = self.selectAllLifeCycleMap().getOrDefault(id, null);
        if (lifeCycleVO == null) {
            return null;
        }
        List<OsLifeCycleLineVO> voLines = lifeCycleVO.getLines();
        // Nodes are only the statuses that appear on lines, as worked out by listStatusById.
        List<OsStatusVO> statusVOS = listStatusById(lifeCycleVO.getId());
        List<OsERNodeVO> nodeVOList = new ArrayList<>();
        List<OsERRelationVO> relationVOList = new ArrayList<>();
        // Keys are lower-cased with Locale.ROOT so line lookups below match status ids
        // case-insensitively under any default locale. Of two statuses whose ids differ only in
        // case the first is kept.
        Map<String, OsStatusVO> statusVOMap = Optional.ofNullable(statusVOS).orElseGet(() -> new ArrayList<>())
                .stream().filter(s -> s.getId() != null).collect(Collectors.toMap(s->s.getId().toLowerCase(Locale.ROOT), t->t, (o1, o2) -> o1));

        if (!CollectionUtils.isEmpty(statusVOS)) {
            // 设置节点
            statusVOS.stream().forEach(statusVO -> {
                OsERNodeVO nodeVO = new OsERNodeVO();
                // Node keys combine id and name with a single space. Relations below build their
                // from and to values the same way, so an edge resolves to its node key.
                nodeVO.setKey(statusVO.getId() + " " + statusVO.getName());
                nodeVOList.add(nodeVO);
            });
        }
        if (!CollectionUtils.isEmpty(voLines)) {
            // 设置节点关系
            voLines.stream().forEach(line -> {
                OsERRelationVO relationVO = new OsERRelationVO();
                // Line endpoints are lower-cased to match the map keys. A status absent from the
                // map falls back to an empty OsStatusVO.
                OsStatusVO statusVO = statusVOMap.getOrDefault(line.getSourceLifeStatus().toLowerCase(Locale.ROOT), new OsStatusVO());
                OsStatusVO targetStatusVO = statusVOMap.getOrDefault(line.getTargetLifeStatus().toLowerCase(Locale.ROOT), new OsStatusVO());
                relationVO.setFrom(statusVO.getId() + " " + statusVO.getName());
                relationVO.setTo(targetStatusVO.getId() + " " + targetStatusVO.getName());
                // The line name is used as the edge label.
                relationVO.setToText(line.getName());
                relationVOList.add(relationVO);
            });
        }
        OsERVO ervo = new OsERVO();
        ervo.setTabViewList(nodeVOList);
        ervo.setTabRelViewList(relationVOList);
        return ervo;
    }

    /**
     * 批量修改生命周期状态
     *
     * @param bos         boList
     * @param lineVOs     组装成页面需要的LineVO
     * @param releaseStatus 可释放的状态
     */
    @Override
    public void batchTransVo(BusinessObject[] bos, OsLifeCycleLineVO[] lineVOs, String[] releaseStatus) throws VciBaseException {
        // The object array and the line array must be the same length, since the platform pairs
        // them by index.
        if (bos != null && lineVOs != null && lineVOs.length == bos.length) {
            try {
                // Without release statuses, each pair gets an empty string. The platform then runs
                // the transfer without a release status.
                if (releaseStatus == null) {
                    releaseStatus = new String[lineVOs.length];
                    // 初始化成空字符串，后台进行跃迁
                    for (int i = 0; i < lineVOs.length; i++) {
                        releaseStatus[i] = "";
                    }
                }
                // Converts every line with the same helper as doTransVO, keeping index order
                // aligned with bos.
                TransitionVO[] vos = new TransitionVO[lineVOs.length];
                for (int i = 0; i < lineVOs.length; i++) {
                    vos[i] = lifeCycleLineVO2DO(lineVOs[i]);
                }
                // One platform call transfers all objects with their matching transitions and
                // release statuses.
                platformClientUtil.getBOFService().batchTransferBusinessObjectAndRelease(bos, vos, releaseStatus);
            } catch (PLException e) {
                throw WebUtil.getVciBaseException(e);
            }
        } else {
            // Picks which precondition failed: missing objects, missing lines, or mismatched
            // lengths.
            if (bos == null) {
                throw new VciBaseException("lifeCycleTransError", new String[]{"业务类型数据为空"});
            } else if (lineVOs == null) {
                throw new VciBaseException("lifeCycleTransError", new String[]{"跃迁路由为空"});
            } else {
                throw new VciBaseException("lifeCycleTransError", new String[]{"跃迁路由和业务类型数据长度不相同"});
            }

        }
    }
}
