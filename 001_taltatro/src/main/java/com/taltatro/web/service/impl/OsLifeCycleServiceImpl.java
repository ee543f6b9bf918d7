/*
 * Moves business objects between lifecycle states and maintains lifecycle definitions held by the
 * platform. Definitions are fetched over the OMD lifecycle service, converted to view objects and
 * cached as one map keyed by lifecycle id; most lookups go through the lazily injected self
 * reference so that the cache applies. A state change looks up the lifecycle, finds the first
 * route whose source and target match case-insensitively, converts that route back to a
 * TransitionVO and hands it to the BOF service, singly or in one batch call. Converters run both
 * ways between platform structs and view objects, and the remaining queries scan the cached routes
 * to list states, check state usage or build diagram nodes and relations.
 */
package com.taltatro.web.service.impl;

import com.taltatro.client.bof.ClientBusinessObject;
import com.taltatro.client.common.providers.ServiceProvider;
import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.omd.data.BusinessObject;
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
import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

import plm.corba.lifecycle.Bound;
import plm.corba.lifecycle.LifeCyle;

@Service
public class OsLifeCycleServiceImpl implements OsLifeCycleServiceI {

    @Autowired
    private PlatformClientUtil platformClientUtil;

    @Autowired
    private OsStatusServiceI statusService;

    /**
     * Proxy of this same bean, injected lazily to avoid a construction cycle; calls made through
     * it pass the Spring proxy, so the cache on selectAllLifeCycleMap is used, which a direct this
     * call would skip.
     */
    @Autowired(required = false)
    @Lazy
    private OsLifeCycleServiceI self;

    @Autowired
    private WebBoServiceI boService;

    private Logger logger = LoggerFactory.getLogger(this.getClass());


    @Override
    public String getStatusText(String status) throws VciBaseException {
        // An unknown status code falls back to an empty OsStatusVO, so the caller gets that
        // object's default name rather than an exception.
        return statusService.selectAllStatusMap().getOrDefault(status, new OsStatusVO()).getName();
    }

    @Override
    public void transStatus(BusinessObject bo, String targetStatus) throws VciBaseException {
        WebUtil.alertNotNull(bo, "业务数据对象", bo.lctId, "生命周期编码", bo.lcStatus, "当前生命周期状态", targetStatus, "目标生命周期状态");
//        查询生命周期线路
        OsLifeCycleLineVO transVO = getTransVO(bo.lctId, bo.lcStatus, targetStatus);
        // A matching route exists, so the transfer goes through the platform even if it changes
        // nothing else.
        if (transVO != null) {
            doTransVO(bo, transVO);
        } else if (!targetStatus.equalsIgnoreCase(bo.lcStatus)) {
            throw new VciBaseException("lifeCycleRouteNull", new String[]{bo.lcStatus, targetStatus});
        }
    }

    @Override
    public void transStatus(List<BusinessObject> boList, String targetStatus) throws VciBaseException {
        WebUtil.alertNotNull(boList, "业务数据对象", targetStatus, "目标对象");
        transStatus(boList.toArray(new BusinessObject[0]), targetStatus);
    }

    @Override
    public void transStatus(BusinessObject[] bos, String targetStatus) throws VciBaseException {
        WebUtil.alertNotNull(bos, "业务数据对象", targetStatus, "目标对象");
        // The two lists stay parallel: entry i of transVOList is the route for entry i of
        // transBOs, as batchTransVo requires.
        List<OsLifeCycleLineVO> transVOList = new ArrayList<>();
        List<BusinessObject> transBOs = new ArrayList<>();
        // Every object is checked before any transfer, so a missing route on any object throws
        // before the platform is called for the others.
        for (int i = 0; i < bos.length; i++) {
            BusinessObject bo = bos[i];
            WebUtil.alertNotNull(bo, "业务数据对象", bo.lctId, "生命周期编码", bo.lcStatus, "当前生命周期状态");
            OsLifeCycleLineVO transVO = getTransVO(bo.lctId, bo.lcStatus, targetStatus);
            if (transVO != null) {
                transVOList.add(transVO);
                transBOs.add(bo);
            } else if (!targetStatus.equalsIgnoreCase(bo.lcStatus)) {
                throw new VciBaseException("不存在从【{0}】状态到【{1}】状态的生命周期连接线，请联系管理员进行配置", new String[]{bo.lcStatus, targetStatus});
            }
        }
        // If every object is already in the target state, nothing is sent.
        if (!CollectionUtils.isEmpty(transBOs)) {
            batchTransVo(transBOs.toArray(new BusinessObject[0]),
                    transVOList.toArray(new OsLifeCycleLineVO[0])
            );
        }

    }

    @Override
    public void transCboStatus(List<ClientBusinessObject> cboList, String targetStatus) throws VciBaseException {
        WebUtil.alertNotNull(cboList, "业务数据对象", targetStatus, "目标对象");
        // Unwraps each client object into the platform business object in the same order, then
        // reuses the array-based batch path.
        BusinessObject[] bos = new BusinessObject[cboList.size()];
        for (int i = 0; i < cboList.size(); i++) {
            bos[i] = cboList.get(i).getBusinessObject();
        }
        transStatus(bos, targetStatus);
    }

    @Override
    public OsLifeCycleVO getLifeCycleById(String lctId) {
        WebUtil.alertNotNull(lctId, "业务类型编号");
        // Reads the cached map through the proxy; an unknown id yields null, which getTransVO
        // turns into an error.
        return self.selectAllLifeCycleMap().getOrDefault(lctId, null);
    }

    @Override
    @VciUnLog
    public List<OsLifeCycleVO> selectAllLifeCycle() throws VciBaseException {
        try {
            // Always fetches the full list from the OMD service; caching happens only in
            // selectAllLifeCycleMap.
            LifeCycle[] lifeCyles = ServiceProvider.getOMDService().getLifeCycleService().getLifeCycles();
            return lifeCycleDO2VOs(Arrays.stream(lifeCyles).collect(Collectors.toList()));
        } catch (VCIError vciError) {
            if (logger.isErrorEnabled()) {

            }
            // Platform errors are rethrown as VciBaseException so callers deal with one exception
            // type.
            throw WebUtil.getVciBaseException(vciError);
        }
    }

    @Override
    @VciUnLog
    @Cacheable(value = "vci_object_service", key = "'allLife'", unless = "#result == null")
    public Map<String, OsLifeCycleVO> selectAllLifeCycleMap() throws VciBaseException {
        // Keys are the view id, which holds the platform lifecycle name; if two entries share an
        // id the first one kept wins, and a null list gives an empty map.
        return Optional.ofNullable(self.selectAllLifeCycle()).orElseGet(() -> new ArrayList<>()).stream().collect(Collectors.toMap(s -> s.getId(), t -> t, (o1, o2) -> o1));
    }


    @Override
    public List<OsLifeCycleVO> lifeCycleDO2VOs(Collection<LifeCycle> lifeCycles) {
        List<OsLifeCycleVO> lifeCycleVOS = new ArrayList<>();
        // A null collection is treated as empty, so the result is never null.
        Optional.ofNullable(lifeCycles).orElseGet(() -> new ArrayList<>()).stream().forEach(lifeCyle -> {
            OsLifeCycleVO lifeCycleVO = lifeCycleDO2VO(lifeCyle);
            lifeCycleVOS.add(lifeCycleVO);
        });
        return lifeCycleVOS;
    }

    @Override
    public OsLifeCycleVO lifeCycleDO2VO(LifeCycle lifeCycle) {
        OsLifeCycleVO life = new OsLifeCycleVO();
        // The status map is loaded even for a null input, and then only an empty OsStatusVO is
        // returned.
        Map<String, OsStatusVO> statusVOMap = statusService.selectAllStatusMap();
        if (lifeCycle != null) {
            try {
                // Each time field is converted on its own; a failure is printed and leaves just
                // that field unset instead of dropping the lifecycle.
                life.setCreateTime(new Date(lifeCycle.createTime));
            } catch (Exception e) {
                e.printStackTrace();
            }
            life.setCreator(lifeCycle.creator);
            life.setDescription(lifeCycle.description);
            // The platform name becomes the view id and the platform tag becomes the display name;
            // lifeCycleVO2DO maps them back the same way.
            life.setId(lifeCycle.name);
            life.setLastModifier(lifeCycle.modifier);
            try {
                life.setLastModifyTime(new Date(lifeCycle.modifyTime));
            } catch (Exception e) {
                e.printStackTrace();
            }
            life.setOid(lifeCycle.oid);
            List<OsLifeCycleLineVO> lineVOS = new ArrayList<>();
            if (lifeCycle.routes != null && lifeCycle.routes.length > 0) {
                Arrays.stream(lifeCycle.routes).forEach(route -> {
                    OsLifeCycleLineVO lineVO = new OsLifeCycleLineVO();
                    lineVO.setSourceLifeStatus(route.source);
                    // State names are resolved from the status map; a state code with no status
                    // record gets the name of an empty OsStatusVO.
                    lineVO.setSourceLifeStatusName(statusVOMap.getOrDefault(route.source, new OsStatusVO()).getName());
                    lineVO.setTargetLifeStatus(route.destination);
                    lineVO.setTargetLifeStatusName(statusVOMap.getOrDefault(route.destination, new OsStatusVO()).getName());
                    lineVO.setOid(route.id);
                    lineVO.setName(route.connect);
                    if (route.transitionVOEvents != null && route.transitionVOEvents.length != 0) {
                        OsLifeCycleLineEventVO[] eventVOs = new OsLifeCycleLineEventVO[route.transitionVOEvents.length];
                        for (int i = 0; i < route.transitionVOEvents.length; i++) {
                            TransitionVOEvent event = route.transitionVOEvents[i];
                            OsLifeCycleLineEventVO eventVO = new OsLifeCycleLineEventVO();
                            eventVO.setOid(event.id);
                            eventVO.setEventFullName(event.name);
                            eventVOs[i] = eventVO;
                        }
                        lineVO.setEvents(eventVOs);
                    } else {
                        // A route without events gets an empty array rather than null, so later
                        // loops over events need no null check.
                        lineVO.setEvents(new OsLifeCycleLineEventVO[0]);
                    }
                    lineVOS.add(lineVO);
                });
            }
            life.setLines(lineVOS);
            life.setStartStatus(lifeCycle.startState);
            life.setStartStatusName(statusVOMap.getOrDefault(lifeCycle.startState, new OsStatusVO()).getName());
            life.setName(lifeCycle.tag);
            try {
                // The timestamp keeps milliseconds, which matches the pattern lifeCycleVO2DO uses
                // when writing it back.
                life.setTs(VciDateUtil.str2Date(lifeCycle.ts, "yyyy-MM-dd HH:mm:ss.SSS"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return life;
    }

    @Override
    public LifeCyle lifeCycleVO2DO(OsLifeCycleVO lifeCycleVO) {
        LifeCyle lifeCyle = new LifeCyle();
        lifeCyle.name = lifeCycleVO.getId();
        lifeCyle.tag = lifeCycleVO.getName();
        lifeCyle.oid = lifeCycleVO.getOid();
        lifeCyle.creator = lifeCycleVO.getCreator();
        lifeCyle.description = lifeCycleVO.getDescription();
        lifeCyle.modifier = lifeCycleVO.getLastModifier();
        // Create and modify times are written to the second, while ts below keeps milliseconds.
        lifeCyle.modifyTime = VciDateUtil.date2Str(lifeCycleVO.getLastModifyTime(), "yyyy-MM-dd HH:mm:ss");
        lifeCyle.createTime = VciDateUtil.date2Str(lifeCycleVO.getCreateTime(), "yyyy-MM-dd HH:mm:ss");
        lifeCyle.startState = lifeCycleVO.getStartStatus();
        lifeCyle.ts = VciDateUtil.date2Str(lifeCycleVO.getTs(),"yyyy-MM-dd HH:mm:ss.SSS");

        if (lifeCycleVO.getBounds() != null && lifeCycleVO.getBounds().length > 0) {
            Bound[] bounds = new Bound[lifeCycleVO.getBounds().length];
            for (int i = 0; i < lifeCycleVO.getBounds().length; i++) {
                OsLifeCycleLineBoundVO boundVO = lifeCycleVO.getBounds()[i];
                Bound bound = new Bound();
                // Blank ids and icons become empty strings, and no bounds gives an empty array, so
                // those struct fields are never left null.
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
        }else {
            lifeCyle.bounds = new Bound[0];
        }

        List<TransitionVO> lines = new ArrayList<>();
        // Each route is converted by the same helper doTransVO and batchTransVo use, keeping route
        // encoding consistent.
        for (int i = 0; i < lifeCycleVO.getLines().size(); i++) {
            OsLifeCycleLineVO lineVO = lifeCycleVO.getLines().get(i);
            lines.add(lifeCycleLineVO2DO(lineVO));
        }
        lifeCyle.routes = lines.toArray(new TransitionVO[0]);
        return lifeCyle;
    }


    @Override
    public OsLifeCycleLineVO getTransVO(String lcid, String currentStatus, String targetStatus) throws VciBaseException {
        // All three arguments are required; an unknown lifecycle and a lifecycle with no routes
        // are errors, while a lifecycle whose routes just do not match returns null.
        WebUtil.alertNotNull(lcid, "生命周期编码", currentStatus, "当前状态", targetStatus, "目标状态");
        OsLifeCycleVO life = getLifeCycleById(lcid);
        if (life == null) {
            throw new VciBaseException("dataIdNotExist", new String[]{lcid});
        }
        if (CollectionUtils.isEmpty(life.getLines())) {
            throw new VciBaseException("lifeCycleRouteNull", new String[]{lcid});
        }
        // Matching ignores case on both ends and takes the first hit; for routes Draft to Review
        // and Review to Released, current review with target RELEASED returns the second route.
        return Optional.ofNullable(life.getLines()).orElseGet(() -> new ArrayList<>()).stream().filter(s -> s.getSourceLifeStatus().equalsIgnoreCase(currentStatus) && s.getTargetLifeStatus().equalsIgnoreCase(targetStatus)).findFirst().orElseGet(() -> null);
    }

    @Override
    public void doTransVO(BusinessObject obj, OsLifeCycleLineVO lineVO) throws VciBaseException {
        // A null route is an error here; callers that allow a missing route check for null first.
        if (lineVO!=null) {
            try {
                TransitionVO transitionVO = lifeCycleLineVO2DO(lineVO);
                // The BOF service performs the actual state change for this single object.
                ServiceProvider.getBOFService().transferBusinessObject(obj, transitionVO);
            } catch (VCIError e) {
                throw WebUtil.getVciBaseException(e);
            }
        } else {
            throw new VciBaseException("lifeCycleRouteNull");
        }
    }

    /**
     * The connect name and the events array are never null in the result: a null name becomes an
     * empty string and missing events an empty array.
     */
    private TransitionVO lifeCycleLineVO2DO(OsLifeCycleLineVO lineVO) {
        TransitionVO transitionVO = new TransitionVO();
        transitionVO.id = lineVO.getOid();
        transitionVO.source = lineVO.getSourceLifeStatus();
        transitionVO.destination = lineVO.getTargetLifeStatus();
        transitionVO.connect = lineVO.getName() == null ? "" : lineVO.getName();
        TransitionVOEvent[] events = null;
        if (lineVO.getEvents() != null && lineVO.getEvents().length != 0) {
            events = new TransitionVOEvent[lineVO.getEvents().length];
            for (int j = 0; j < lineVO.getEvents().length; j++) {
                OsLifeCycleLineEventVO eventVO = lineVO.getEvents()[j];
                TransitionVOEvent event = new TransitionVOEvent();
                event.id = eventVO.getOid();
                event.name = eventVO.getEventFullName();
                events[j] = event;
            }
        } else {
            events = new TransitionVOEvent[0];
        }
        transitionVO.transitionVOEvents = events;
        return transitionVO;
    }

    @Override
    public void batchTransVo(BusinessObject[] bos, OsLifeCycleLineVO[] vos) throws VciBaseException {
        // Passing null makes the three-argument version fill an empty release status for every
        // object.
        batchTransVo(bos,vos,null);


    }

    @Override
    public List<OsStatusVO> listStatusById(String lifeCycleId) {
        OsLifeCycleVO lifeCycleVO = getLifeCycleById(lifeCycleId);
        // A lifecycle with a blank oid is treated like a missing one and yields an empty list.
        if (lifeCycleVO != null && !StringUtils.isBlank(lifeCycleVO.getOid())) {
            Set<String> hasStatusIdSet = new HashSet<>();
            // Only states that appear as a route source or target are collected, so a start state
            // with no route is not listed; the set removes repeats.
            lifeCycleVO.getLines().stream().forEach(lineVO -> {
                hasStatusIdSet.add(lineVO.getSourceLifeStatus());
                hasStatusIdSet.add(lineVO.getTargetLifeStatus());
            });
            Map<String, OsStatusVO> statusVOMap = statusService.selectAllStatusMap();
            List<OsStatusVO> statusVOList = new ArrayList<>();
            hasStatusIdSet.stream().forEach(statusId -> {
                // The result follows hash set order, not route order, and an unknown state code
                // contributes an empty OsStatusVO.
                statusVOList.add(statusVOMap.getOrDefault(statusId, new OsStatusVO()));
            });
            return statusVOList;
        }
        return new ArrayList<>();
    }

    @Override
    @CacheEvict(value = "vci_object_service" , key = "'allLife'")
    public void clearCache() {
    }

    @Override
    public void batchAddLifeCycle(List<LifeCyle> lifeCyleList) {
        // Lifecycles are added one by one; the first platform error stops the loop, and any
        // already added stay added.
        if (!CollectionUtils.isEmpty(lifeCyleList)){
            lifeCyleList.stream().forEach(lifeCyle -> {
                try {
                    platformClientUtil.getLifeCycleService().addLifeCyle(lifeCyle);
                } catch (VCIError e) {
                    throw WebUtil.getVciBaseException(e);
                }
            });
        }
    }

    @Override
    public void batchEditLifeCycle(List<LifeCyle> lifeCycleList) {
        // Same one-by-one flow as batchAddLifeCycle, with modify instead of add.
        if (!CollectionUtils.isEmpty(lifeCycleList)){
            lifeCycleList.stream().forEach(lifeCyle -> {
                try {
                    platformClientUtil.getLifeCycleService().modifyLifeCyle(lifeCyle);
                } catch (VCIError e) {
                    throw WebUtil.getVciBaseException(e);
                }
            });
        }
    }

    @Override
    public DataGrid<OsLifeCycleVO> listStatusUsed(String statusOid) {
        if (StringUtils.isBlank(statusOid)) {
            // A blank oid returns a grid carrying only a message instead of throwing.
            return new DataGrid<>("没有状态的信息");
        }
        OsStatusVO statusVO = statusService.getObjectByOid(statusOid);
        // Every cached lifecycle is scanned, using the status id found by oid.
        List<OsLifeCycleVO> lifeCycleVOS = self.selectAllLifeCycleMap().values().stream().collect(Collectors.toList());
        List<OsLifeCycleVO> exitLifeVOList = new ArrayList<>();
        Optional.ofNullable(lifeCycleVOS).orElseGet(() -> new ArrayList<>()).stream().forEach(lifeCycleVO -> {
            // A lifecycle counts when any route starts or ends at the status, compared ignoring
            // case; lifecycles without routes never count.
            if (Optional.ofNullable(lifeCycleVO.getLines()).orElseGet(() -> new ArrayList<>()).stream()
                    .anyMatch(lineVO -> statusVO.getId().equalsIgnoreCase(lineVO.getSourceLifeStatus()) || statusVO.getId().equalsIgnoreCase(lineVO.getTargetLifeStatus()))) {
                exitLifeVOList.add(lifeCycleVO);
            }
        });
        DataGrid<OsLifeCycleVO> dataGrid = new DataGrid();
        dataGrid.setData(exitLifeVOList);
        // The total is the match count, since no paging is applied here.
        dataGrid.setTotal(exitLifeVOList.size());
        return dataGrid;
    }

    @Override
    public boolean checkStatusUsed(OsStatusVO statusVO) {
        List<OsLifeCycleVO> lifeCycleVOS = self.selectAllLifeCycleMap().values().stream().collect(Collectors.toList());
        // Same test as listStatusUsed, but stops at the first lifecycle that uses the status.
        return Optional.ofNullable(lifeCycleVOS).orElseGet(() -> new ArrayList<>()).stream().anyMatch(lifeCycleVO ->
                Optional.ofNullable(lifeCycleVO.getLines()).orElseGet(() -> new ArrayList<>()).stream()
                        .anyMatch(lineVO -> statusVO.getId().equalsIgnoreCase(lineVO.getSourceLifeStatus()) || statusVO.getId().equalsIgnoreCase(lineVO.getTargetLifeStatus()))
        );
    }

    @Override
    public DataGrid<OsLifeCycleVO> gridLifeCycle(BaseQueryObject baseQueryObject) {
        // Passes the cached lifecycle map, with the DO and VO classes, to gridObject to build the
        // requested page.
        return gridObject(baseQueryObject,  OsLifeCycleDO.class, self.selectAllLifeCycleMap(), OsLifeCycleVO.class);

    }

    @Override
    public OsERVO listLinesPic(String id) {

        if (StringUtils.isBlank(id)) {
            // A blank id or unknown lifecycle returns null rather than an empty diagram.
            return null;
        }
        OsLifeCycleVO lifeCycleVO = self.selectAllLifeCycleMap().getOrDefault(id, null);
        if (lifeCycleVO==null){
            return null;
        }
        List<OsLifeCycleLineVO> voLines = lifeCycleVO.getLines();
        List<OsStatusVO> statusVOS = listStatusById(lifeCycleVO.getId());
        List<OsERNodeVO> nodeVOList = new ArrayList<>();
        List<OsERRelationVO> relationVOList = new ArrayList<>();
        Map<String, OsStatusVO> statusVOMap = Optional.ofNullable(statusVOS).orElseGet(() -> new ArrayList<>())
                .stream().filter(s -> s.getId() != null).collect(Collectors.toMap(s -> s.getId().toLowerCase(Locale.ROOT), t -> t, (o1, o2) -> o1));
        if (!CollectionUtils.isEmpty(statusVOS)) {
            statusVOS.stream().forEach(statusVO -> {
                OsERNodeVO nodeVO = new OsERNodeVO();
                // The node key is the status id and name joined by a space, for example Draft plus
                // name Draft state gives Draft Draft state.
                nodeVO.setKey(statusVO.getId() + " " + statusVO.getName());
                nodeVOList.add(nodeVO);
            });
        }
        if (!CollectionUtils.isEmpty(voLines)) {
            voLines.stream().forEach(line -> {
                        OsERRelationVO relationVO = new OsERRelationVO();
                        // A route source draft lowercases to the key draft, finds status Draft and
                        // yields the from key Draft Draft state, the same string as that status's
                        // node key, so the relation attaches to it.
                        OsStatusVO statusVO = statusVOMap.getOrDefault(line.getSourceLifeStatus().toLowerCase(Locale.ROOT), new OsStatusVO());
                        OsStatusVO targetStatusVO = statusVOMap.getOrDefault(line.getTargetLifeStatus().toLowerCase(Locale.ROOT), new OsStatusVO());
                        relationVO.setFrom(statusVO.getId() + " " + statusVO.getName());
                        relationVO.setTo(targetStatusVO.getId() + " " + targetStatusVO.getName());
                        // The route name becomes the label shown on the relation.
                        relationVO.setToText(line.getName());
                        relationVOList.add(relationVO);

                    }
            );
        }
        OsERVO ervo = new OsERVO();
        ervo.setTabViewList(nodeVOList);
        ervo.setTabRelViewList(relationVOList);
        return ervo;
    }

    @Override
    public void batchTransVo(BusinessObject[] bos, OsLifeCycleLineVO[] lineVOs, String[] releaseStatus) throws VciBaseException {
        // The objects and routes are parallel arrays: route i moves object i, so both must be
        // present and of equal length; the release status array has no length check here.
        if (bos!=null&&lineVOs!=null&&lineVOs.length==bos.length){
            try {
                if (releaseStatus==null){
                    // A null release status array becomes one empty string per object before the
                    // platform call.
                    releaseStatus = new String[lineVOs.length];
                    for (int i = 0; i < lineVOs.length; i++) {
                        releaseStatus[i] = "";
                    }
                }
                TransitionVO[] vos = new TransitionVO[lineVOs.length];
                for (int i = 0; i < lineVOs.length; i++) {
                    vos[i] = lifeCycleLineVO2DO(lineVOs[i]);
                }
                // All objects move in one platform call together with their release statuses.
                ServiceProvider.getBOFService().batchTransferBusinessObjectAndRelease(bos,vos,releaseStatus);
            } catch (VCIError e) {
                throw WebUtil.getVciBaseException(e);
            }
        }else {
            // Each failed precondition gives its own message; for example three objects with two
            // routes get the length mismatch message.
            if (bos==null){
                throw new VciBaseException("lifeCycleTransError",new String[]{"业务类型数据为空"});
            }else if (lineVOs==null){
                throw new VciBaseException("lifeCycleTransError",new String[]{"跃迁路由为空"});
            }else {
                throw new VciBaseException("lifeCycleTransError",new String[]{"跃迁路由和业务类型数据长度不相同"});
            }

        }
    }
}
