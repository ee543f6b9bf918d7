/*
 * Imports platform metadata and exports business and link type definitions to Word or Excel files.
 * Import runs in a fixed order: statuses, lifecycles, attributes, enums, business types, then link
 * types. Each item is matched by lowercased id against what the platform already holds, then sent
 * in one batch add and one batch edit. Most steps end by clearing and reloading their service's
 * cache. Export loads business and link types by id, turns them into table rows, and fills a
 * template copied into a fresh temp folder, returning that file's path.
 */
package com.taltatro.web.service.impl;

import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.atm.AttributeDef;
import com.taltatro.corba.omd.btm.BTMServicePrx;
import com.taltatro.corba.omd.btm.BizType;
import com.taltatro.corba.omd.etm.EnumItem;
import com.taltatro.corba.omd.etm.EnumType;
import com.taltatro.corba.omd.lcm.Bound;
import com.taltatro.corba.omd.lcm.LifeCycle;
import com.taltatro.corba.omd.lcm.TransitionVO;
import com.taltatro.corba.omd.lcm.TransitionVOEvent;
import com.taltatro.corba.omd.ltm.LinkType;
import com.taltatro.corba.omd.stm.StatePool;
import com.taltatro.starter.poi.bo.WriteExcelData;
import com.taltatro.starter.poi.bo.WriteExcelOption;
import com.taltatro.starter.poi.util.ExcelUtil;
import com.taltatro.starter.web.annotation.VciBtmType;
import com.taltatro.starter.web.enumpck.VciFieldTypeEnum;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.util.BeanUtil;
import com.taltatro.starter.web.util.LocalFileUtil;
import com.taltatro.starter.web.util.VciBaseUtil;
import com.taltatro.starter.web.util.VciDateUtil;
import com.taltatro.starter.word.bo.WordMergeStartTableDataBO;
import com.taltatro.starter.word.util.WordUtil;
import com.taltatro.web.dto.OsAttributeDTO;
import com.taltatro.web.dto.OsBtmTypeDTO;
import com.taltatro.web.dto.OsBtmTypeExportDTO;
import com.taltatro.web.dto.OsBtmTypeLinkAttributesDTO;
import com.taltatro.web.dto.OsEnumDTO;
import com.taltatro.web.dto.OsLifeCycleDTO;
import com.taltatro.web.dto.OsLifeCycleLineDTO;
import com.taltatro.web.dto.OsLinkTypeDTO;
import com.taltatro.web.dto.OsStatusDTO;
import com.taltatro.web.pageModel.OsAttributeVO;
import com.taltatro.web.pageModel.OsBtmTypeAttributeVO;
import com.taltatro.web.pageModel.OsBtmTypeVO;
import com.taltatro.web.pageModel.OsEnumVO;
import com.taltatro.web.pageModel.OsLifeCycleVO;
import com.taltatro.web.pageModel.OsLinkTypeAttributeVO;
import com.taltatro.web.pageModel.OsLinkTypeVO;
import com.taltatro.web.pageModel.OsStatusVO;
import com.taltatro.web.properties.OsDDLExportWordFieldProperties;
import com.taltatro.web.service.OsAttributeServiceI;
import com.taltatro.web.service.OsBtmServiceI;
import com.taltatro.web.service.OsEnumServiceI;
import com.taltatro.web.service.OsLifeCycleServiceI;
import com.taltatro.web.service.OsLinkTypeServiceI;
import com.taltatro.web.service.OsStatusServiceI;
import com.taltatro.web.service.WebBtmIOServiceI;
import com.taltatro.starter.web.util.Lcm.Func;
import com.taltatro.web.util.PlatformClientUtil;
import com.taltatro.web.util.WebUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * web端的定义接口实现
 */
@Service
public class WebBtmIOServiceImpl implements WebBtmIOServiceI {
    
    /**
     * Supplies the platform proxies for business types and link types; every add, update and
     * modify call in the batch methods goes through it.
     */
    @Autowired
    private PlatformClientUtil platformClientUtil;
    @Autowired
    private OsLifeCycleServiceI lifeCycleService;
    @Autowired
    private OsStatusServiceI statusService;
    @Autowired
    private OsAttributeServiceI attrService;
    @Autowired
    private OsEnumServiceI enumService;
    @Autowired
    private OsBtmServiceI btmService;
    @Autowired
    private OsLinkTypeServiceI linkTypeService;
    private Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * Returns this class's package name, used only to build the method name in the import log
     * line.
     */
    private String getMsgPrefix(){
        return this.getClass().getPackage().getName();
    }

    private Map<String, LinkType> allLink = new ConcurrentHashMap<>();

    /**
     * Holds the configured key names and table name that the Word template expects, so the maps
     * built for Word export use these names rather than fixed strings.
     */
    @Autowired
    private OsDDLExportWordFieldProperties wordFieldProperties;

    /**
     * 导入业务类型相关数据
     */
    @Override
    public void importBtmTypes(OsBtmTypeExportDTO importBtmTypeDTO) throws VciBaseException {
        // Fails at once on a null DTO, before anything is logged or imported.
        VciBaseUtil.alertNotNull(importBtmTypeDTO,"要导入的业务类型等相关数据");
        String msgPrefix = getMsgPrefix();
        if(logger.isInfoEnabled()){
            logger.info("{}在{}调用了"+msgPrefix+".importBtmTypes", WebUtil.getCurrentUserId(), VciDateUtil.getNow());
        }
        if(logger.isDebugEnabled()){
            logger.debug(importBtmTypeDTO.toString());
        }
        try {
            // A DTO whose lists are all empty or null is logged and ignored, so nothing is sent to
            // the platform and no cache is touched.
            if(CollectionUtils.isEmpty(importBtmTypeDTO.getAttributeDTOList()) &&
            CollectionUtils.isEmpty(importBtmTypeDTO.getStatusDTOList()) &&
            CollectionUtils.isEmpty(importBtmTypeDTO.getEnumDTOList()) &&
            CollectionUtils.isEmpty(importBtmTypeDTO.getLifeCycleDTOList()) &&
            CollectionUtils.isEmpty(importBtmTypeDTO.getRevisionRuleDTOList()) &&
            CollectionUtils.isEmpty(importBtmTypeDTO.getBtmTypeDTOList()) &&
            CollectionUtils.isEmpty(importBtmTypeDTO.getLinkTypeDTOList())){
                logger.info("要导入的业务类型等相关数据为空");
                return ;
            }

            //status导入
            Collection<OsStatusDTO> statusDTOList = importBtmTypeDTO.getStatusDTOList();
            // Statuses go first because lifecycle lines below name their source and target
            // statuses, and those names become the lifecycle's bounds.
            if(!CollectionUtils.isEmpty(statusDTOList)){
                importStatus(statusDTOList);
            }

            //导入生命周期
            Collection<OsLifeCycleDTO> lifeCycleDTOList = importBtmTypeDTO.getLifeCycleDTOList();
            // Lifecycles come before business types, since wrapperBtmItem copies a lifecycle id
            // into each business type.
            if(!CollectionUtils.isEmpty(lifeCycleDTOList)){
                importLifeCycles(lifeCycleDTOList);
            }

            Collection<OsAttributeDTO> attributeDTOList = importBtmTypeDTO.getAttributeDTOList();
            // Attributes are imported before enums and business types; a business type's attribute
            // list holds attribute ids, and an attribute's definition text may name an enum.
            if(!CollectionUtils.isEmpty(attributeDTOList)){
                importAttributes(attributeDTOList);
            }

            //导入enum
            Collection<OsEnumDTO> enumDTOList = importBtmTypeDTO.getEnumDTOList();
            // Enums are created or edited after attributes, so an attribute may carry an enumName
            // entry before that enum's own import in this call.
            if(!CollectionUtils.isEmpty(enumDTOList)){
                importEnums(enumDTOList);
            }

            //导入业务类型
            Collection<OsBtmTypeDTO> btmTypeDTOList = importBtmTypeDTO.getBtmTypeDTOList();
            // Business types are imported after their attributes and lifecycles; link types follow
            // because their From and To ends name business types.
            if(!CollectionUtils.isEmpty(btmTypeDTOList)){
                importBtmType(btmTypeDTOList);
            }

            //导入关系
            Collection<OsLinkTypeDTO> linkTypeDTOList = importBtmTypeDTO.getLinkTypeDTOList();
            // Link types come last, as each one lists From and To business types and its own
            // attribute ids.
            if(!CollectionUtils.isEmpty(linkTypeDTOList)){
                importLinkType(linkTypeDTOList);
            }
        }catch (Throwable e){
            // Any Throwable, checked or not, is logged and rethrown as a VciBaseException with the
            // same message. Steps that finished before the failure are not undone here.
            if(logger.isErrorEnabled()){
                logger.error("导入业务类型相关数据错误",e);
            }
            throw new VciBaseException(e.getMessage(),new String[0],e);
        }

    }

    /**
     * 新增平台中不存在的状态
     * @param statusDTOList 要导入的状态
     */
    private void importStatus(Collection<OsStatusDTO> statusDTOList) throws VciBaseException {
        List<String> statusIdList = new ArrayList<>();
        Iterator<OsStatusDTO> iterator = statusDTOList.iterator();
        while (iterator.hasNext()) {
            statusIdList.add((iterator.next()).getId().toLowerCase());
        }
        // Existing status ids are matched case-insensitively: both sides are lowercased and
        // trimmed, so an incoming "RELEASED " matches a stored "released".
        Set<String> existStatusIdList = statusService.selectAllStatusMap().keySet();
        // Collects every existing status label; the platform is told below that labels must be
        // unique across the status pool.
        Set<String> statusNameSet = statusService.selectAllStatusMap().values().stream().map(OsStatusVO::getName).collect(Collectors.toSet());

        List<String> existStatusLowIdList = existStatusIdList.stream()
                .map((s)->s.toLowerCase(Locale.ROOT).trim()).collect(Collectors.toList());
        List<StatePool> unExistStatusDTOList = new ArrayList<>();
        for (OsStatusDTO statusDTO : statusDTOList) {
            String statusId = statusDTO.getId().toLowerCase().trim();
            StatePool statePool =null;
            // Only statuses missing from the platform are added; a status whose id already exists
            // is left as it is, even if its label or description differ.
            if(!existStatusLowIdList.contains(statusId)){
                // Gives the incoming DTO a new primary key before conversion, which changes the
                // caller's DTO object.
                statusDTO.setOid(VciBaseUtil.getPk());
                statePool = (statusService.statusDTO2DO(statusDTO));
                unExistStatusDTOList.add(statePool);

                logger.info("要添加的状态{}",statusId);
                // An incoming status whose label is already used by an existing status aborts the
                // whole import with a message naming the label and id. The check runs before the
                // batch add, so no status from this call is added.
                if (statusNameSet.contains(statusDTO.getName())){
                    throw new VciBaseException("平台要求状态池的中文标签不能重复，平台中已经存在了中文标签为{0}的状态，但是英文名称确不是{1}",new String[]{statusDTO.getName(),statusDTO.getId()});
                }

            }
        }
        // Adds all new statuses in one call, and only when there is at least one.
        if(!CollectionUtils.isEmpty(unExistStatusDTOList)){
            statusService.batchAddStatus((unExistStatusDTOList));
        }
        // Clears the status cache and then reads every status again; the other import steps end
        // with the same two calls in the same order.
        statusService.clearCache();
        statusService.selectAllStatus();
    }
    /**
     * Builds one platform LifeCycle per DTO, either new or rebuilt from the stored one. It
     * replaces its start state, bounds and routes with what the DTO's lines describe, then sends
     * one batch add and one batch edit.
     */
    private void importLifeCycles(Collection<OsLifeCycleDTO> lifeCycleDTOList) throws VciBaseException {
        Set<String> existLifeCycleIds = lifeCycleService.selectAllLifeCycleMap().keySet();
        // Stored lifecycle ids are lowercased but not trimmed, while incoming ids are both
        // lowercased and trimmed before lookup.
        List<String> existLifeCycleLowIds = existLifeCycleIds.stream()
                .map((s)->s.toLowerCase(Locale.ROOT)).collect(Collectors.toList());
        Map<String, OsLifeCycleVO> allLifeCycleMap = lifeCycleService.selectAllLifeCycleMap();
        // Keys the stored lifecycles by lowercased id so an incoming id can find its record
        // regardless of case.
        Map<String, OsLifeCycleVO> allLifeCycleLowMap = new HashMap<>();
        allLifeCycleMap.forEach((id,lifeCycleVO)->{
            allLifeCycleLowMap.put(id.toLowerCase(Locale.ROOT),lifeCycleVO);
        });
        List<LifeCycle> unExistLifeCycleList = new ArrayList<>();
        List<LifeCycle> editLifeCycleList = new ArrayList<>();

        String userId = WebUtil.getCurrentUserId();
        long now = VciDateUtil.getNowTime();
        for (OsLifeCycleDTO lifeCycleDTO : lifeCycleDTOList) {
            String lifeCycleId = lifeCycleDTO.getId().toLowerCase().trim();
            LifeCycle lifeCyle = null;
            boolean edit = false;
            // A lifecycle the platform lacks starts blank: empty oid and id, and the caller's id
            // as its name. It is stamped with the current user, time and a millisecond timestamp
            // string.
            if(!existLifeCycleLowIds.contains(lifeCycleId)){
                lifeCyle = new LifeCycle();
                //新增阶段 没有oid和id
                lifeCyle.oid = "";
                lifeCyle.id = "";
                lifeCyle.creator = userId;
                lifeCyle.createTime = now;
                lifeCyle.ts = VciDateUtil.getNowString("yyyy-MM-dd HH:mm:ss.SSS");
                lifeCyle.name = lifeCycleDTO.getId();
            }else{
                // An existing lifecycle is converted from its stored view object, so fields not
                // set below keep their stored values.
                lifeCyle = lifeCycleService.lifeCycleVO2DO(allLifeCycleLowMap.get(lifeCycleId));
                edit = true;
            }
            // These fields are overwritten for both new and edited lifecycles; a null description
            // or start status becomes an empty string.
            lifeCyle.tag = lifeCycleDTO.getName();
            lifeCyle.description = lifeCycleDTO.getDescription() == null ? "" : lifeCycleDTO.getDescription();
            lifeCyle.startState = lifeCycleDTO.getStartStatus() == null ? "" : lifeCycleDTO.getStartStatus();
            lifeCyle.modifier = userId;
            lifeCyle.modifyTime = now;

            List<OsLifeCycleLineDTO> lineDTOList = lifeCycleDTO.getLineDTOList();
            // With no lines the lifecycle gets empty bounds and routes arrays, which replace any
            // an edited lifecycle had before.
            if(CollectionUtils.isEmpty(lineDTOList)){
                lifeCyle.bounds = new Bound[0];
                lifeCyle.routes = new TransitionVO[0];
            }else{
                // Collects each status named by any line once, in first-seen order, checking the
                // source before the target of each line. Lines A→B and B→C give [A, B, C].
                List<String> hasStatusList = new ArrayList<>();
                for (int i=0; i< lineDTOList.size(); i++) {
                    OsLifeCycleLineDTO lineDTO = lineDTOList.get(i);
                    if(!hasStatusList.contains(lineDTO.getSourceLifeStatus())){
                        hasStatusList.add(lineDTO.getSourceLifeStatus());
                    }
                    if(!hasStatusList.contains(lineDTO.getTargetLifeStatus())){
                        hasStatusList.add(lineDTO.getTargetLifeStatus());
                    }
                }
                //取出所有定义好的节点状态，赋值给Bound
                List<Bound> boundList = new ArrayList<>();
                // Lays the bounds out on a diagonal: w starts at 1, so the first three land at
                // (180,180), (280,260) and (380,340), each 75 by 50.
                int w=1;
                for (int i=0; i<hasStatusList.size(); i++) {
                    String status = hasStatusList.get(i);
                    Bound bound = new Bound();
                    bound.id ="";
                    bound.name = status;
                    bound.cellw = "75.0";
                    bound.cellh = "50.0";
                    bound.cellx = String.valueOf(80+100*w);
                    bound.celly = String.valueOf(100+80*w);
                    w++;
                    boundList.add(bound);
                }
                lifeCyle.bounds = boundList.toArray(new Bound[0]);
                List<TransitionVO> lineList = new ArrayList<>();
                for (int i=0; i< lineDTOList.size(); i++) {
                    OsLifeCycleLineDTO lineDTO = lineDTOList.get(i);
                    // Every DTO line becomes one route, in list order, with an empty id.
                    TransitionVO line = new TransitionVO();
                    line.id = "";
                    line.source = lineDTO.getSourceLifeStatus();
                    line.destination = lineDTO.getTargetLifeStatus();
                    // An unnamed line gets a name from its position in the list, so the third line
                    // with no name is called "line2".
                    if(StringUtils.isNotBlank(lineDTO.getName())){
                        line.connect = lineDTO.getName();
                    }else{
                        line.connect = "line"+i;
                    }
                    List<String> eventDTOList = lineDTO.getEventDTOList();
                    if(CollectionUtils.isEmpty(eventDTOList)){
                        line.transitionVOEvents = new TransitionVOEvent[0];
                    }else{
                        List<TransitionVOEvent> eventList = new ArrayList<>();
                        for (String event : eventDTOList) {
                            // Blank event entries are dropped rather than sent as empty events.
                            if(StringUtils.isBlank(event)){
                                continue;
                            }
                            String id = event;
                            // The event id is the text after the last dot and the name is the full
                            // string. "a.b.OnRelease" gives id "OnRelease"; a string with no dot
                            // uses itself for both.
                            if(event.contains(".")){
                                id = event.substring(event.lastIndexOf(".")+1);
                            }
                            TransitionVOEvent eventVO = new TransitionVOEvent();
                            eventVO.id = id;
                            eventVO.name = event;
                            eventList.add(eventVO);
                        }
                        line.transitionVOEvents = eventList.toArray(new TransitionVOEvent[0]);
                    }
                    lineList.add(line);
                }

                lifeCyle.routes = lineList.toArray(new TransitionVO[0]);
            }
            // Sorting by the edit flag sends each lifecycle to exactly one of the two batch calls
            // below.
            if(edit){
                editLifeCycleList.add(lifeCyle);
            }else{
                unExistLifeCycleList.add(lifeCyle);
            }
        }
        // New lifecycles are added before existing ones are edited, and each batch call runs only
        // if its list is non-empty.
        if(!CollectionUtils.isEmpty(unExistLifeCycleList)){
            lifeCycleService.batchAddLifeCycle(unExistLifeCycleList);
        }
        if(!CollectionUtils.isEmpty(editLifeCycleList)){
            lifeCycleService.batchEditLifeCycle(editLifeCycleList);
        }
        lifeCycleService.clearCache();
        lifeCycleService.selectAllLifeCycle();
    }

    /**
     * 新建和编辑attribe ,分在两个方法，防止方法超出
     * @param attributeDTOList
     */
    private void importAttributes(Collection<OsAttributeDTO> attributeDTOList) throws VciBaseException {
        // Stored attribute keys are compared as they are, while each incoming id is lowercased and
        // trimmed, so a match needs the stored key to be lowercase already.
        Set<String> existAttributeList = attrService.selectAllAttributeMap().keySet();
        Map<String, OsAttributeVO> allAttributeMap = attrService.selectAllAttributeMap();

        List<AttributeDef> unExistAttrList = new ArrayList<>();
        List<AttributeDef> editAttrList = new ArrayList<>();
        String userId = WebUtil.getCurrentUserId();
        long now = VciDateUtil.getNowTime();
        for (OsAttributeDTO attributeDTO : attributeDTOList) {
            String attrId = attributeDTO.getId().toLowerCase().trim();
            AttributeDef attribItem = null;
            boolean edit = false;
            // A new attribute gets an empty oid, the current time and user, and no copied
            // definition text.
            if(!existAttributeList.contains(attrId)){
                attribItem = new AttributeDef();
                attribItem.oid = "";
                attribItem.ts = VciDateUtil.getNowString("yyyy-MM-dd HH:mm:ss.SSS");
                attribItem.creator = userId;
                attribItem.createTime = now;
            }else{
                // An edited attribute keeps its stored oid, timestamp, creator and creation time.
                // Its stored definition text is also carried over, so its length can be compared
                // below before that text is rebuilt.
                OsAttributeVO attributeVO = allAttributeMap.get(attrId);
                attribItem = new AttributeDef();
                attribItem.oid = attributeVO.getOid();
                attribItem.ts = VciDateUtil.date2Str(attributeVO.getTs(), "yyyy-MM-dd HH:mm:ss.SSS");
                attribItem.creator = attributeVO.getCreator();
                attribItem.createTime = VciDateUtil.getTime(attributeVO.getCreateTime());
                attribItem.other = attrService.attributeVO2DO(attributeVO).other;
                edit = true;
            }
            attribItem.modifier = userId;
            attribItem.modifyTime = now;
            // The platform name is always the lowercased incoming id; the label comes from the DTO
            // name.
            attribItem.name = attributeDTO.getId().toLowerCase();
            attribItem.label = attributeDTO.getName();
            attribItem.description = attributeDTO.getDescription() == null ? "" : attributeDTO.getDescription();
            // A missing data type defaults to string; null default value, range and description
            // become empty strings.
            attribItem.vtDataType = attributeDTO.getAttributeDataType() == null ? VciFieldTypeEnum.VTString.name() : attributeDTO.getAttributeDataType();
            attribItem.defValue = (attributeDTO.getDefaultValue() == null ? "" : attributeDTO.getDefaultValue());
            attribItem.rage = (attributeDTO.getRange() == null ? "" : attributeDTO.getRange());
            // Builds the definition text as "key = value;" pairs, always starting with allowNull.
            // A nullable new string of length 100 with enum "color" gives "allowNull = yes;length
            // = 100;enumName = color".
            StringBuffer sb = new StringBuffer();
            sb.append("allowNull").append(" = ").append(attributeDTO.isNullableFlag() ? "yes" : "no").append(";");
            // Enum.valueOf throws IllegalArgumentException when the type text is not exactly a
            // constant name, which ends the import through importBtmTypes' catch.
            VciFieldTypeEnum fieldTypeEnum = VciFieldTypeEnum.valueOf(attribItem.vtDataType);
            // For an edited attribute this holds the stored definition pairs; a "length =" or
            // "length=" entry there supplies the previous length, and the first such entry wins.
            String[] otherInfos = attribItem.other.split(";");
            //otherInfos中取长度
            int length = 0;
            if(otherInfos!=null&&otherInfos.length > 0){
                for (String s : otherInfos) {
                    if(s.contains("length =")||s.contains("length=")){
                        //otherInfos中已经有了长度，在原先长度和设计的长度中选择大的
                        length = VciBaseUtil.getInt(s.split("=")[1]);
                        break;
                    }
                }

            }
            // Only strings, integers and doubles add entries beyond allowNull; string takes a
            // referenced business type, length and enum, integer takes only an enum, double takes
            // precision and length.
            switch (fieldTypeEnum){
                case VTString: {
                    if (StringUtils.isNotBlank(attributeDTO.getBtmTypeId())){
                        sb.append("btm").append(" = ").append(attributeDTO.getBtmTypeId()).append(";");
                    }
                    // An edit never shrinks a string: stored length 200 and incoming 100 keep 200,
                    // while incoming 300 raises it to 300.
                    if(edit){
                        sb.append("length").append(" = ").append(length > attributeDTO.getAttrLength()? length : attributeDTO.getAttrLength()).append(";");
                    }else{
                        sb.append("length").append(" = ").append(attributeDTO.getAttrLength()).append(";");
                    }

                    if(StringUtils.isNotBlank(attributeDTO.getEnumId())){
                        sb.append("enumName").append(" = ").append(attributeDTO.getEnumId()).append(";");
                    }
                    break;
                }
                case VTInteger: {
                    if(StringUtils.isNotBlank(attributeDTO.getEnumId())){
                        sb.append("enumName").append(" = ").append(attributeDTO.getEnumId()).append(";");
                    }
                    break;
                }
                // Doubles write precision as accuracy and follow the same keep-the-larger length
                // rule as strings when editing.
                case VTDouble: {
                    sb.append("accuracy").append(" = ").append(attributeDTO.getPrecisionLength()).append(";");
                    if(edit){
                        sb.append("length").append(" = ").append(length > attributeDTO.getAttrLength()? length : attributeDTO.getAttrLength()).append(";");
                    }else{
                        sb.append("length").append(" = ").append(attributeDTO.getAttrLength()).append(";");
                    }
                    break;
                }
				// Any other data type keeps only the allowNull entry.
				default:
					break;
            }
            attribItem.other = sb.toString();
            // Drops the trailing separator left by the last appended pair, so the text ends with a
            // value.
            if (attribItem.other.endsWith(";")){
                attribItem.other = attribItem.other.substring(0,attribItem.other.length() - 1);
            }
            if(edit){
                editAttrList.add(attribItem);
            }else{
                unExistAttrList.add(attribItem);
            }
        }
        // New attributes are added before existing ones are edited, then the attribute cache is
        // cleared and reloaded.
        if(!CollectionUtils.isEmpty(unExistAttrList)){
            attrService.batchAddAttribute(unExistAttrList);
        }
        if(!CollectionUtils.isEmpty(editAttrList)){
            attrService.batchEditAttribute(editAttrList);
        }
        attrService.clearCache();
        attrService.selectAllAttribute();
    }

    /**
     * 新建和编辑enum ,分在两个方法，防止方法超出
     * @param enumDTOList
     */
    private void importEnums(Collection<OsEnumDTO> enumDTOList) throws VciBaseException {
        // Stored enum keys are compared directly with the lowercased, trimmed incoming id.
        Set<String> existEnumIdList = enumService.selectAllEnumMap().keySet();
        Map<String, OsEnumVO> allEnumMap = enumService.selectAllEnumMap();

        List<EnumType> unExistEnumList = new ArrayList<>();
        List<EnumType> editEnumList = new ArrayList<>();
        String userId = WebUtil.getCurrentUserId();
        String now = VciDateUtil.getNowString("yyyy-MM-dd HH:mm:ss");
        Long nowLong = System.currentTimeMillis();
        for (OsEnumDTO enumDTO : enumDTOList) {
            String enumId = enumDTO.getId().toLowerCase().trim();
            // A new enum takes the incoming id as its name, with creation and modification set to
            // the same time and user.
            if(!existEnumIdList.contains(enumId)){
                EnumType enumItem = new EnumType();
                enumItem.oid = "";
                enumItem.ts = now;
                enumItem.creator = userId;
                enumItem.createTime = nowLong;
                enumItem.modifier = userId;
                enumItem.modifyTime = nowLong;
                enumItem.name = enumDTO.getId();
                enumItem.label = enumDTO.getName();
                // Only "int", in any case, makes an Integer enum; every other value, including
                // null, makes a String enum.
                enumItem.type = "int".equalsIgnoreCase(enumDTO.getEnumValueDataType()) ? "Integer" : "String";
                enumItem.length = enumDTO.getLength();
                List<EnumItem> childList = new ArrayList<>();
                Map<String, String> itemMaps = enumDTO.getItemMaps();
                // An enum with no items stops the import with a message naming the enum, whether
                // it is new or edited.
                if(CollectionUtils.isEmpty(itemMaps)){
                    throw new VciBaseException("枚举{0}没有选项",new String[]{enumItem.name});
                }
                // Each map key becomes an item's value and each map entry's value becomes its
                // name, with an empty description. Item order follows the map's iteration order.
                for (String key : itemMaps.keySet()) {
                    String value = itemMaps.get(key);
                    EnumItem enumChild = new EnumItem();
                    enumChild.name = value;
                    enumChild.value = key;
                    enumChild.description = "";
                    childList.add(enumChild);
                }
                enumItem.items = (childList.toArray(new EnumItem[0]));
                unExistEnumList.add(enumItem);
            }else{
                // An edited enum keeps its stored oid, creator, creation time and timestamp. It
                // takes the stored id as its name and replaces the label, type, length and full
                // item list with the incoming ones.
                EnumType enumItem = new EnumType();
                OsEnumVO enumVO = allEnumMap.get(enumId);
                enumItem.oid = enumVO.getOid();
                enumItem.createTime = Func.toLong(enumVO.getCreateTime());
                enumItem.creator = enumVO.getCreator();
                enumItem.modifier = userId;
                enumItem.modifyTime = nowLong;
                enumItem.name = enumVO.getId();
                enumItem.ts = VciDateUtil.date2Str(enumVO.getTs(),"yyyy-MM-dd HH:mm:ss.SSS");
                enumItem.label = enumDTO.getName();
                enumItem.type = "int".equalsIgnoreCase(enumDTO.getEnumValueDataType()) ? "Integer" : "String";
                enumItem.length = enumDTO.getLength();
                List<EnumItem> childList = new ArrayList<>();
                Map<String, String> itemMaps = enumDTO.getItemMaps();
                if(CollectionUtils.isEmpty(itemMaps)){
                    throw new VciBaseException("枚举{0}没有选项",new String[]{enumItem.name});
                }
                for (String key : itemMaps.keySet()) {
                    String value = itemMaps.get(key);
                    EnumItem enumChild = new EnumItem();
                    enumChild.name = value;
                    enumChild.value = key;
                    enumChild.description = "";
                    childList.add(enumChild);
                }
                enumItem.items = (childList.toArray(new EnumItem[0]));
                editEnumList.add(enumItem);
            }
        }
        // New enums are added before existing ones are edited, and each batch runs only when
        // non-empty.
        if(!CollectionUtils.isEmpty(unExistEnumList)){
            enumService.batchAddEnum(unExistEnumList);
        }
        if(!CollectionUtils.isEmpty(editEnumList)){
            enumService.batchEditEnum(editEnumList);
        }
        enumService.clearCache();
        enumService.selectAllEnum();
    }

    /**
     * Splits incoming business types into new and existing by lowercased, trimmed id, fills the
     * shared fields through wrapperBtmItem, then hands both lists to the batch methods.
     */
    private void importBtmType(Collection<OsBtmTypeDTO> btmTypeDTOList){
        Map<String, OsBtmTypeVO> allBtmMap = btmService.selectAllBtmMap();
        Set<String> exitBtmList = allBtmMap.keySet();

        //保存未存在的业务类型，最后批量添加
        List<BizType> unExistBtmList = new ArrayList<>();
        List<BizType> editBtmList = new ArrayList<>();
        String userId = WebUtil.getCurrentUserId();
        // The platform's business type keeps its times as text.
        String nowText = VciDateUtil.getNowString(VciDateUtil.DateTimeMillFormat);
        for (OsBtmTypeDTO btmTypeDTO : btmTypeDTOList) {
            String btmId = btmTypeDTO.getId().toLowerCase().trim();
            // A new business type gets an empty oid and uses the same text timestamp for ts,
            // creation and modification.
            if(!exitBtmList.contains(btmId)){
                BizType btmItem = new BizType();
                btmItem.oid = "";
                btmItem.ts = nowText;
                btmItem.creator = userId;
                btmItem.createTime = nowText;
                btmItem.modifier = userId;
                btmItem.modifyTime = nowText;
                btmItem.name = btmTypeDTO.getId().toLowerCase();
                wrapperBtmItem(btmItem,btmTypeDTO);
                unExistBtmList.add(btmItem);
            }else{
                // An existing business type keeps its stored oid, creator, creation time and
                // timestamp, formatted as text with milliseconds.
                BizType btmItem = new BizType();
                OsBtmTypeVO btmTypeVO = allBtmMap.get(btmId);
                btmItem.name = btmTypeDTO.getId().toLowerCase();
                btmItem.oid = btmTypeVO.getOid();
                btmItem.creator = btmTypeVO.getCreator();
                btmItem.createTime = VciDateUtil.date2Str(btmTypeVO.getCreateTime(), VciDateUtil.DateTimeMillFormat);
                btmItem.modifier = userId;
                btmItem.modifyTime = nowText;
                btmItem.ts = VciDateUtil.date2Str(btmTypeVO.getTs(), VciDateUtil.DateTimeMillFormat);
                // Both paths finish through wrapperBtmItem, so every business type sent gets an
                // apNameArray, possibly empty, which batchEditBtm needs.
                wrapperBtmItem(btmItem,btmTypeDTO);
                editBtmList.add(btmItem);
            }
            if(logger.isInfoEnabled()){
                logger.info("业务类型[{}],对应的类路径是{}",btmId,btmTypeDTO.getClassFullName());
            }
        }
        // New types are added before existing ones are updated; each batch method skips an empty
        // collection itself.
        batchAddBtm(unExistBtmList);
        batchEditBtm(editBtmList);
    }
    /**
     * Adds each business type to the platform one at a time. A PLException is converted to a
     * VciBaseException and ends the loop, while types added before it stay added.
     */
    @Override
    public void batchAddBtm(Collection<BizType> btmItems) {
        if(!CollectionUtils.isEmpty(btmItems)){
            // Loads all attributes once, before the loop, so every business type's attribute ids
            // are looked up in the same map.
            Map<String, OsAttributeVO> attributeMap = attrService.selectAllAttributeMap();
            for (BizType btmItem : btmItems) {
                try {
                    BTMServicePrx btmService = platformClientUtil.getBtmService();
                    btmService.addBizType(btmItem);
                    String btmTableName =null;
                    // Each column line ends with a comma, a newline and a tab, so the last comma
                    // is trimmed off below.
                    String sql = "create Table " + btmTableName + "(\n\t" +
                            "OID VARCHAR2(36) not null,\n\t" +
                            "REVISIONOID VARCHAR2(36),\n\t" +
                            "NAMEOID VARCHAR2(36),\n\t" +
                            "BtmName VARCHAR2(36),\n\t" +
                            "ISLastR CHAR(1),\n\t" +
                            "ISFirstR CHAR(1),\n\t" +
                            "ISLastV CHAR(1),\n\t" +
                            "ISFirstV CHAR(1),\n\t" +
                            "Creator VARCHAR2(36),\n\t" +
                            "CreateTime TIMESTAMP,\n\t" +
                            "LastModifier VARCHAR2(36),\n\t" +
                            "LastModifyTime TIMESTAMP,\n\t" +
                            "RevisionRule VARCHAR2(36),\n\t" +
                            "VersionRule VARCHAR2(36),\n\t" +
                            "RevisionSeq NUMBER,\n\t" +
                            "RevisionValue VARCHAR2(10),\n\t" +
                            "VersionSeq NUMBER,\n\t" +
                            "VersionValue VARCHAR2(10),\n\t" +
                            "LCTID VARCHAR2(36),\n\t" +
                            "LCStatus VARCHAR2(36),\n\t" +
                            "TS TIMESTAMP,\n\t" +
                            "ID VARCHAR2(36),\n\t" +
                            "NAME VARCHAR2(128),\n\t" +
                            "DESCRIPTION VARCHAR2(255),\n\t" +
                            "OWNER VARCHAR2(36),\n\t" +
                            "CHECKINBY VARCHAR2(36),\n\t" +
                            "CHECKINTIME TIMESTAMP,\n\t" +
                            "CHECKOUTBY VARCHAR2(36),\n\t" +
                            "CHECKOUTTIME TIMESTAMP,\n\t" +
                            "COPYFROMVERSION VARCHAR2(36),\n\t";
                   // Attribute ids are lowercased and trimmed before lookup; one with no stored
                   // definition is logged and skipped.
                   String[] apNameArray =btmItem.apNameArray;
                   if(apNameArray!=null&&apNameArray.length >0){
                       for (String attrId : apNameArray) {
                           OsAttributeVO attrVO = attributeMap.get(attrId.toLowerCase().trim());
                           if(attrVO==null){
                               logger.info("业务类型{}里的属性{}没找到",btmTableName,attrId.toLowerCase().trim());
                               continue;
                           }
                       }
                   }
                   // Cuts from the last comma to the end, removing the trailing separator left by
                   // the final column, then closes the column list.
                   sql = sql.substring(0,sql.lastIndexOf(","));
                   sql += "\n)";
                } catch (PLException vciError) {
                    // Converts the platform error into the web layer's exception type, which stops
                    // the remaining business types.
                    throw WebUtil.getVciBaseException(vciError);
                }
            }
        }
    }

    /**
     * Updates each business type on the platform, then works out which attribute ids were added or
     * dropped compared with the stored type. Those two lists go to addAttrToDB and removeAttrToDB.
     */
    @Override
    public void batchEditBtm(Collection<BizType> btmItems) {
        // The stored types are read once, before any update, so each comparison uses the attribute
        // lists as they were when this call began.
        Map<String, OsBtmTypeVO> btmTypeVOMap = btmService.selectAllBtmMap();
        if(!CollectionUtils.isEmpty(btmItems)){
            for (BizType btmItem : btmItems) {
                String btmId = btmItem.name;
                List<String> addAttrList = new ArrayList<>();
                List<String> deleteAttrList = new ArrayList<>();
                Set<String> newAttrSet = new HashSet<>();
                // Collections.addAll throws on a null array, so each BizType must have apNameArray
                // set; wrapperBtmItem guarantees that on the import path.
                Collections.addAll(newAttrSet,btmItem.apNameArray);

                OsBtmTypeVO oldItem = btmTypeVOMap.get(btmId);
                Set<String> oldAttrSet = new HashSet<>();
                // The stored type's attribute ids form the old set; the comparison is exact, so
                // ids differing only in case count as different.
                Collections.addAll(oldAttrSet,oldItem.getAttributes().stream().map(OsBtmTypeAttributeVO::getId).collect(Collectors.toList()).toArray(new String[0]));
                // Set difference in both directions: old {a, b, c} and new {b, c, d} give added
                // [d] and removed [a].
                for (String attr : newAttrSet) {
                    if(!oldAttrSet.contains(attr)){
                        addAttrList.add(attr);
                    }
                }
                for (String attr : oldAttrSet) {
                    if(!newAttrSet.contains(attr)){
                        deleteAttrList.add(attr);
                    }
                }
                try {
                    // The platform update happens before the attribute lists are handed on, and a
                    // failure stops before either list is used.
                    platformClientUtil.getBtmService().updateBizType(btmItem);
                } catch (PLException vciError) {
                    throw WebUtil.getVciBaseException(vciError);
                }
                addAttrToDB(addAttrList,btmId,false);
                removeAttrToDB(deleteAttrList,btmId,false);
            }
        }
    }
    
    /**
     * Builds one Word table per business type and per link type, then writes them all into a copy
     * of the template through writeDataToWord.
     */
    @Override
    public String exportBtmTypesToWord(Collection<String> btmTypeIdCollection) {
        //如果btmIdCollection为空，就导出全部
        if(CollectionUtils.isEmpty(btmTypeIdCollection)){
            // A null or empty id collection means every stored business type id.
            btmTypeIdCollection = btmService.selectAllBtmMap().keySet();
        }
        //根据id，查询出所有业务类型和链接类型
        List<OsBtmTypeVO> btmTypeVOList = btmService.listBtmByIds(btmTypeIdCollection);
        // The same ids are used to look up link types, so one collection can select business
        // types, link types or both.
        List<OsLinkTypeVO> linkTypeVOList = linkTypeService.listLinkTypeIds(btmTypeIdCollection);

        // Fails only when neither lookup found anything; finding either kind is enough to export.
        if(CollectionUtils.isEmpty(btmTypeVOList)&&CollectionUtils.isEmpty(linkTypeVOList)){
            throw new VciBaseException("要导出的业务类型或者链接类型都不存在");
        }

        //开始组装word需要的数据
        WordMergeStartTableDataBO tableDataBO = new WordMergeStartTableDataBO();
        // All entries go into a single named table set whose name comes from configuration.
        tableDataBO.setTableName(wordFieldProperties.getTableName());

        List<Map<String,Object>> dataList = new ArrayList<>();
        //先处理业务类型
        if(!CollectionUtils.isEmpty(btmTypeVOList)){
            // Each business type becomes one map: a title of its name and id, its column rows, and
            // a description area.
            btmTypeVOList.stream().forEach((s)->{
                Map<String,Object> tableData = new HashMap<>();
                // A null name leaves the title as a space followed by the id.
                tableData.put(wordFieldProperties.getTitle(),(s.getName() == null ? "" : s.getName())+" "+s.getId());
                List<Map<String,Object>> columnDataList = new ArrayList<>();
                List<OsBtmTypeAttributeVO> attributes = s.getAttributes();
                String tableAreaDesc = "";
                if(CollectionUtils.isEmpty(attributes)){
                    attributes = new ArrayList<>();
                }
                //把默认添加的三个属性id、name、和描述添加到attributes中
                OsBtmTypeAttributeVO idAttrVO = new OsBtmTypeAttributeVO();
                // The three built-in columns, id, name and description, are appended after the
                // type's own attributes, so they are numbered last.
                idAttrVO.setId("id");
                idAttrVO.setName("编号");
                idAttrVO.setAttrDataType(VciFieldTypeEnum.VTString.name());
                idAttrVO.setAttributeLength(50);
                idAttrVO.setNullableFlag(true);
                attributes.add(idAttrVO);
                OsBtmTypeAttributeVO nameAttrVO = new OsBtmTypeAttributeVO();
                nameAttrVO.setId("name");
                nameAttrVO.setName("名称");
                nameAttrVO.setAttrDataType(VciFieldTypeEnum.VTString.name());
                nameAttrVO.setAttributeLength(50);
                nameAttrVO.setNullableFlag(true);
                attributes.add(nameAttrVO);
                OsBtmTypeAttributeVO descAttrVO = new OsBtmTypeAttributeVO();
                descAttrVO.setId("description");
                descAttrVO.setName("描述");
                descAttrVO.setAttrDataType(VciFieldTypeEnum.VTString.name());
                descAttrVO.setAttributeLength(150);
                descAttrVO.setNullableFlag(true);
                attributes.add(descAttrVO);
                if(!CollectionUtils.isEmpty(attributes)){
                    //将字段的顺序放在map中，不然使用Lamda表达式中idnex的值不能改变
                    Map<String,Integer> indexMap = new HashMap<>();
                    // Numbering starts at 1; a type with four attributes numbers them 1 to 4 and
                    // the three built-ins 5 to 7.
                    indexMap.put("index",1);
                    attributes.stream().forEach((t)->{
                        int index = indexMap.get("index");
                        Map<String, Object> columnData = attributeToWordMap(t,index);
                        indexMap.put("index",++index);
                        columnDataList.add(columnData);
                    });
                    // Adds one line per enum used by these attributes to the area text; an empty
                    // result leaves the text unchanged.
                    String enumString = joinEnumInfoFromAttribute(attributes);
                    if(StringUtils.isNotBlank(enumString)){
                        tableAreaDesc += enumString;
                    }
                }
                tableData.put(wordFieldProperties.getColumnTableName(), columnDataList);
                // Lists the lifecycle's status names unless the lifecycle id is blank or
                // "defaultLC", compared without case, for example "生命周期:[编辑中,已发布]".
                if(StringUtils.isNotBlank(s.getLifeCycleId())&&!"defaultLC".equalsIgnoreCase(s.getLifeCycleId())){
                    List<OsStatusVO> statusVOList = lifeCycleService.listStatusById(s.getLifeCycleId());
                    if(!CollectionUtils.isEmpty(statusVOList)){
                        tableAreaDesc += "生命周期:["+statusVOList.stream().map(OsStatusVO::getName).collect(Collectors.joining(","))+"]";
                    }
                }
                // The area text always goes in, even when empty, so the template gets a value for
                // every table.
                tableData.put(wordFieldProperties.getAreaDesc(),tableAreaDesc);
                dataList.add(tableData);
            });
        }
        if(!CollectionUtils.isEmpty(linkTypeVOList)){
            // Link types get the same table shape as business types, but without the three
            // built-in columns.
            linkTypeVOList.stream().forEach((s)->{
                Map<String,Object> tableData = new HashMap<>();
                tableData.put(wordFieldProperties.getTitle(),(s.getName() == null ? "" : s.getName())+" "+s.getId());
                List<Map<String,Object>> columnDataList = new ArrayList<>();
                List<OsLinkTypeAttributeVO> linkAttributes = s.getAttributes();
                //使用link的Attribute
                List<OsBtmTypeAttributeVO> attributes = new ArrayList<>();
                linkAttributes.stream().forEach((t)->{
                    OsBtmTypeAttributeVO attributeVO = new OsBtmTypeAttributeVO();
                    // Copies each link attribute into a business-type attribute view so
                    // attributeToWordMap and joinEnumInfoFromAttribute can handle both kinds, with
                    // the link type key put in the business-type key field.
                    BeanUtil.convert(t,attributeVO);
                    attributeVO.setPkBtmType(t.getPkLinkType());
                    attributes.add(attributeVO);
                });
                String tableAreaDesc = "";
                // Link attributes are numbered from 1 in their own list order.
                if(!CollectionUtils.isEmpty(attributes)){
                    //将字段的顺序放在map中，不然使用Lamda表达式中idnex的值不能改变
                    Map<String,Integer> indexMap = new HashMap<>();
                    indexMap.put("index",1);
                    attributes.stream().forEach((t)->{
                        int index = indexMap.get("index");
                        Map<String, Object> columnData = attributeToWordMap(t,index);
                        indexMap.put("index",++index);
                        columnDataList.add(columnData);
                    });
                    String enumString = joinEnumInfoFromAttribute(attributes);
                    if(StringUtils.isNotBlank(enumString)){
                        tableAreaDesc += enumString;
                    }
                }
                // The From and To business types are added to the area text on separate lines,
                // after any enum lines; a blank name is left out.
                if(StringUtils.isNotBlank(s.getFromBtmTypeName())){
                    tableAreaDesc += "From端业务类型:"+s.getFromBtmTypeName()+"\n";
                }
                if(StringUtils.isNotBlank(s.getToBtmTypeName())){
                    tableAreaDesc += "To端业务类型:"+s.getToBtmTypeName()+"\n";
                }
                tableData.put(wordFieldProperties.getColumnTableName(), columnDataList);
                tableData.put(wordFieldProperties.getAreaDesc(),tableAreaDesc);
                dataList.add(tableData);
            });
        }
        // Hands the finished table data to writeDataToWord and returns the Word file path it gives
        // back.
        tableDataBO.setTableDataList(dataList);
        return writeDataToWord(tableDataBO);
    }

    /**
     *
     * 导出数据库表信息
     */
    @Override
    public String exportBtmTypesToExcel(Collection<String> btmTypeIdCollection) {
        //如果btmIdCollection为空，就导出全部
        if(CollectionUtils.isEmpty(btmTypeIdCollection)){
            // A null or empty id collection means every stored business type id, as in the Word
            // export.
            btmTypeIdCollection = btmService.selectAllBtmMap().keySet();
        }
        //根据id，查询出所有业务类型和链接类型
        List<OsBtmTypeVO> btmTypeVOList = btmService.listBtmByIds(btmTypeIdCollection);
        // Link types are looked up by the same ids as business types.
        List<OsLinkTypeVO> linkTypeVOList = linkTypeService.listLinkTypeIds(btmTypeIdCollection);

        // Fails only when neither business types nor link types were found.
        if(CollectionUtils.isEmpty(btmTypeVOList)&&CollectionUtils.isEmpty(linkTypeVOList)){
            throw new VciBaseException("要导出的业务类型或者链接类型都不存在");
        }

        //开始组装excel需要的数据
        List<WriteExcelData> rowDataList = new ArrayList<>();
        //记录当前行数
        int[] index = {0};
        //处理业务类型
        if(!CollectionUtils.isEmpty(btmTypeVOList)){
            // Each business type's block starts at the shared row counter; id and name sit in
            // columns 0 and 1 of the first row, and the attribute columns run from 2 to 7.
            btmTypeVOList.stream().forEach(btmTypeVO->{
                String btmId = btmTypeVO.getId();
                //查询出业务类型对应的属性
                List<OsBtmTypeAttributeVO> attributeVOS = btmService.listAttributeByBtmId(btmId);
                //记录开始行
                int rowIndex = index[0];
                //设置业务类型ID字段信息
                WriteExcelData idED = new WriteExcelData(rowIndex,0,btmId);
                // The id and name cells are merged down the whole block, covering the three
                // built-in rows and one row per attribute; a type with no attributes still spans
                // three rows.
                idED.setMerged(true);
                // Worked example: a block starting at row 10 with 4 attributes covers rows 10 to
                // 16, so rowTo = 10 + 4 - 1 + 3 = 16 for the merged id and name cells.
                //需要合并时，注意加3，因为默认的编号、名称和描述占用了3行
                idED.setRowTo(rowIndex+attributeVOS.size()-1+3);
                rowDataList.add(idED);
                //设置业务类型名称字段信息
                WriteExcelData nameED = new WriteExcelData(rowIndex,1,btmTypeVO.getName());
                nameED.setMerged(true);
                //需要合并时，注意加3，因为默认的编号、名称和描述占用了3行
                nameED.setRowTo(rowIndex+attributeVOS.size()-1+3);
                rowDataList.add(nameED);
                //业务类型默认增加的ID
                rowDataList.add(new WriteExcelData(rowIndex,2,"id"));
                // The three built-in rows hold id, name and description as non-null strings with
                // lengths 50, 50 and 150, and they leave the description column empty.
                rowDataList.add(new WriteExcelData(rowIndex,3,"编号"));
                rowDataList.add(new WriteExcelData(rowIndex,4,"字符串"));
                rowDataList.add(new WriteExcelData(rowIndex,5,"是"));
                rowDataList.add(new WriteExcelData(rowIndex,6,"50"));
                // Moves to the next row after each built-in row; attributes start on the fourth
                // row of the block.
                rowIndex++;
                //业务类型默认增加的名称
                rowDataList.add(new WriteExcelData(rowIndex,2,"name"));
                rowDataList.add(new WriteExcelData(rowIndex,3,"名称"));
                rowDataList.add(new WriteExcelData(rowIndex,4,"字符串"));
                rowDataList.add(new WriteExcelData(rowIndex,5,"是"));
                rowDataList.add(new WriteExcelData(rowIndex,6,"50"));
                rowIndex++;
                //业务类型默认增加的描述
                rowDataList.add(new WriteExcelData(rowIndex,2,"description"));
                rowDataList.add(new WriteExcelData(rowIndex,3,"描述"));
                rowDataList.add(new WriteExcelData(rowIndex,4,"字符串"));
                rowDataList.add(new WriteExcelData(rowIndex,5,"是"));
                rowDataList.add(new WriteExcelData(rowIndex,6,"150"));
                //创建业务名称 id描述 三个默认的属性信息完成，行数需要加1，进入下一行
                rowIndex++;
                //从这一行开始处理属性
                for(int i=0;i<attributeVOS.size();i++){
                    // Attributes come from a fresh per-type query, not from the type object
                    // already loaded, and are written in the order returned.
                    OsBtmTypeAttributeVO attributeVO = attributeVOS.get(i);
                    //设置属性英文名
                    rowDataList.add(new WriteExcelData(rowIndex,2,attributeVO.getId()));
                    //设置属性中文名
                    rowDataList.add(new WriteExcelData(rowIndex,3,attributeVO.getName()));
                    //设置属性数据类型
                    rowDataList.add(new WriteExcelData(rowIndex,4,VciFieldTypeEnum.getTextByValue(attributeVO.getAttrDataType())));
                    //设置属性可否为空
                    rowDataList.add(new WriteExcelData(rowIndex,5,attributeVO.isNullableFlag()?"是":"否"));
                    //设置属性长度
                    String length = attributeVO.getAttributeLength()==null?"":(attributeVO.getAttributeLength())+"";
                    //判断一下属性是否存在 精度
                    if(attributeVO.getPrecisionLength()!=null){
                        // Precision adds a bracket after the length, with scale defaulting to 2
                        // when missing: length 20, precision 18 and no scale give "20(18,2)".
                        length += "("+attributeVO.getPrecisionLength() + "," + (attributeVO.getScaleLength()==null?"2":attributeVO.getScaleLength()+"")+")";
                    }
                    // A null length with no precision leaves the length cell empty.
                    rowDataList.add(new WriteExcelData(rowIndex,6,length));
                    //设置属性描述
                    rowDataList.add(new WriteExcelData(rowIndex,7,attributeVO.getDescription()==null?"":attributeVO.getDescription()));

                    //行数加1，下一个循环到下一行写属性
                    rowIndex++;
                }
                //记录当行行号
                index[0] = rowIndex;
            });
        }
        if(!CollectionUtils.isEmpty(linkTypeVOList)){
            // Link types continue from the row where the last business type ended, with no
            // built-in rows.
            linkTypeVOList.stream().forEach(linkTypeVO->{
                String linkTypeId = linkTypeVO.getId();
                //查询出链接类型对应的属性
                List<OsLinkTypeAttributeVO> attributeVOS = linkTypeService.listAttributeByLinkId(linkTypeId);
                //记录开始行
                int rowIndex = index[0];
                //设置链接类型ID字段信息
                WriteExcelData idED = new WriteExcelData(rowIndex,0,linkTypeId);
                // The merge range is set only when the link has attributes; a link with two
                // attributes starting at row 16 merges rows 16 to 17.
                idED.setMerged(true);
                // With no attributes no end row is set, so the id and name occupy one row.
                if(attributeVOS.size()>0){
                    idED.setRowTo(rowIndex+attributeVOS.size()-1);
                }
                rowDataList.add(idED);
                //设置链接类型名称字段信息
                WriteExcelData nameED = new WriteExcelData(rowIndex,1,linkTypeVO.getName());
                nameED.setMerged(true);
                if(attributeVOS.size()>0){
                    nameED.setRowTo(rowIndex+attributeVOS.size()-1);
                }
                rowDataList.add(nameED);
                //从这一行开始处理属性
                for(int i=0;i<attributeVOS.size();i++){
                    OsLinkTypeAttributeVO attributeVO = attributeVOS.get(i);
                    //设置属性英文名
                    rowDataList.add(new WriteExcelData(rowIndex,2,attributeVO.getId()));
                    //设置属性中文名
                    rowDataList.add(new WriteExcelData(rowIndex,3,attributeVO.getName()));
                    //设置属性数据类型
                    rowDataList.add(new WriteExcelData(rowIndex,4,VciFieldTypeEnum.getTextByValue(attributeVO.getAttrDataType())));
                    //设置属性可否为空
                    rowDataList.add(new WriteExcelData(rowIndex,5,attributeVO.isNullableFlag()?"是":"否"));
                    //设置属性长度
                    String length = attributeVO.getAttributeLength()==null?"":(attributeVO.getAttributeLength())+"";
                    //判断一下属性是否存在 精度
                    if(attributeVO.getPrecisionLength()!=null){
                        length += "("+attributeVO.getPrecisionLength() + "," + (attributeVO.getScaleLength()==null?"2":attributeVO.getScaleLength()+"")+")";
                    }
                    rowDataList.add(new WriteExcelData(rowIndex,6,length));
                    //设置属性描述
                    rowDataList.add(new WriteExcelData(rowIndex,7,attributeVO.getDescription()==null?"":attributeVO.getDescription()));

                    //行数加1，下一个循环到下一行写属性
                    rowIndex++;
                }

                // A link with no attributes still uses one row, so the next block starts below its
                // id and name instead of on top of them.
                if(attributeVOS.size()==0){
                    rowIndex++;
                }
                //记录当行行号
                index[0] = rowIndex;
            });
        }

        // The file name is fixed, and each call writes it into its own folder under the temp folder.
        String excelFileName = LocalFileUtil.getDefaultTempFolder()+File.separator+VciBaseUtil.getPk()+File.separator+"数据库表信息.xls";
        // The xls name is under a new folder named by a fresh key, so concurrent exports do not
        // overwrite each other's file.
        File excelFile = new File(excelFileName);

        //创建excel文件
        try {
            // Creates the parent folders and an empty file; any failure is logged and rethrown
            // with the file path.
            excelFile.getParentFile().mkdirs();
            excelFile.createNewFile();
        } catch (Throwable e) {
            String msg = "在创建excel文件的时候出现了错误";
            if(logger.isErrorEnabled()){
                logger.error(msg,e);
            }
            throw new VciBaseException(msg+",{0}",new String[]{excelFileName},e);
        }
        //把数据填入excel文件模板内
        String excelTemplateFileName = "/excelTemplate/dataBaseExport.xls";
        //查看模板文件是否存在
        if(this.getClass().getResource(excelTemplateFileName)==null){
            // The template is read from the classpath; if it is missing the export stops before
            // copying.
            throw new VciBaseException("请联系管理员，系统中缺少{0}这个模板文件",new String[]{excelTemplateFileName});
        }
        // Copies the template over the new file so the data is written into the template's layout
        // rather than a blank workbook.
        try {
            //从jar包中拷贝模板文件到目标文件中
            ExcelUtil.copyFileFromJar(excelTemplateFileName,excelFile);
        } catch (Throwable e) {
            String msg = "从模板文件拷贝到目标文件出现了错误";
            if(logger.isErrorEnabled()){
                logger.error(msg,e);
            }
            throw new VciBaseException(msg+",{0}",new String[]{excelFileName},e);
        }

        // Writes every collected cell into the sheet named "数据库表"; write errors are logged and
        // rethrown with the file path.
        try {
            //创建写入excel的配置文件
            WriteExcelOption excelOption = new WriteExcelOption();
            //添加数据到表中
            excelOption.addSheetDataList("数据库表",rowDataList);
            //将导入数据写入到文件
            ExcelUtil.writeDataToFile(excelFile,excelOption);
        } catch (Throwable e) {
            String msg = "把数据写入到excel文件中出现错误";
            if(logger.isErrorEnabled()){
                logger.error(msg,e);
            }
            throw new VciBaseException(msg+",{0}",new String[]{excelFileName},e);
        }
        // Returns the full path of the written file for the caller to serve or move.
        return excelFileName;
    }

    /**
     * Creates a new Word file under a key-named temp folder, copies the template into it, and
     * merges the one table set into the template. It returns the file's path.
     */
    public String writeDataToWord(WordMergeStartTableDataBO tableDataBO){
        String tempFolder = LocalFileUtil.getDefaultTempFolder();
        // A fresh key per call gives each export its own folder, so the fixed file name never
        // collides.
        String wordFileName = tempFolder+ File.separator+VciBaseUtil.getPk()+File.separator+"数据库逻辑设计.doc";
        File wordFile = new File(wordFileName);
        //创建word文件
        try {
            // Folder and file creation failures are logged and rethrown with the path.
            wordFile.getParentFile().mkdirs();
            wordFile.createNewFile();
        } catch (Throwable e) {
            String msg = "在创建word文件的时候出现了错误";
            if(logger.isErrorEnabled()){
                logger.error(msg,e);
            }
            throw new VciBaseException(msg+",{0}",new String[]{wordFileName},e);
        }
        //把数据填入word文件模板内
        String wordTemplateFileName = "/wordTemplate/dataBaseExport.doc";
        //查看模板文件是否存在
        if(this.getClass().getResource(wordTemplateFileName)==null){
            // Stops with a message naming the template path if the template is not on the
            // classpath.
            throw new VciBaseException("请联系管理员，系统中缺少{0}这个模板文件",new String[]{wordTemplateFileName});
        }
        // The template is copied into the target before the table data is merged into it.
        try {
            //从jar包中拷贝模板文件到目标文件中
            LocalFileUtil.copyFileInJar(wordTemplateFileName,wordFileName);
        } catch (Throwable e) {
            String msg = "从模板文件拷贝到目标文件出现了错误";
            if(logger.isErrorEnabled()){
                logger.error(msg,e);
            }
            throw new VciBaseException(msg+",{0}",new String[]{wordFileName},e);
        }
        // The Word utility takes a list of table sets; this export always passes exactly one.
        List<WordMergeStartTableDataBO> tableDataBOList = new ArrayList<>();
        tableDataBOList.add(tableDataBO);
        //将生成的数据导入到word文件中
        try {
            // The path is returned only after the merge succeeds.
            WordUtil.setTableDataToWord(wordFile,tableDataBOList);
            return wordFileName;
        } catch (FileNotFoundException e) {
            String msg = "读取word文件的时候出现了错误";
            if(logger.isErrorEnabled()){
                logger.error(msg,e);
            }
            throw new VciBaseException(msg+",{0}",new String[]{wordFileName},e);
        } catch (VciBaseException e){
            // A VciBaseException from the merge is rethrown as it is, so its message is not
            // wrapped twice; other errors get a generic message.
            throw e;
        } catch (Throwable e){
            throw new VciBaseException("写入数据到word中出现",new String[0],e);
        }
    }

    /**
     * Turns one attribute into a single Word table row keyed by the configured names, with a
     * constraints column built from its type, length, enum, reference and nullability.
     */
    private Map<String,Object> attributeToWordMap(OsBtmTypeAttributeVO btmTypeAttributeVO,int index){
        Map<String,Object> columnData = new HashMap<>();
        // The row number column is written only when a key for it is configured.
        if(StringUtils.isNotBlank(wordFieldProperties.getColumnIndex())){
            columnData.put(wordFieldProperties.getColumnIndex(),index);
        }
        // The id is lowercased for display.
        columnData.put(wordFieldProperties.getColumnId(),btmTypeAttributeVO.getId().toLowerCase());
        columnData.put(wordFieldProperties.getColumnName(),btmTypeAttributeVO.getName());
        String attrDataType = btmTypeAttributeVO.getAttrDataType();
        String columnType = VciFieldTypeEnum.getTextByValue(attrDataType);
        // A data type with no text falls back to showing string.
        if(StringUtils.isBlank(columnType)){
            columnType = "字符串";
        }
        columnData.put(wordFieldProperties.getColumnType(),columnType);
        // Starts with the length, or a space when none, and adds "(precision,scale)" only for
        // doubles with both set: length 10, precision 8 and scale 2 give "长度10(8,2)".
        String area = "长度"+(btmTypeAttributeVO.getAttributeLength()==null?" ":btmTypeAttributeVO.getAttributeLength())+
                (VciFieldTypeEnum.VTDouble.name().equalsIgnoreCase(attrDataType)&&btmTypeAttributeVO.getPrecisionLength()!=null&&btmTypeAttributeVO.getScaleLength()!=null?
                        "(" + btmTypeAttributeVO.getPrecisionLength() + "," + btmTypeAttributeVO.getScaleLength() + ")" : "");
        // Dates, date-times, times and clobs show no length.
        if(VciFieldTypeEnum.VTDate.name().equalsIgnoreCase(attrDataType)
                ||VciFieldTypeEnum.VTDateTime.name().equalsIgnoreCase(attrDataType)
                ||VciFieldTypeEnum.VTTime.name().equalsIgnoreCase(attrDataType)
                ||VciFieldTypeEnum.VTClob.name().equalsIgnoreCase(attrDataType)){
            area = "";
        }
        // An enum attribute replaces the length text with the enum's name.
        if(btmTypeAttributeVO.isEnumFlag()){
            area = "枚举:"+enumService.getNameById(btmTypeAttributeVO.getEnumId());
        }
        // A reference attribute replaces it with the referenced type's name and id; this check
        // runs after the enum one, so a reference wins when both flags are set.
        if(btmTypeAttributeVO.isReferFlag()){
            area = "参照:"+btmService.getNameById(btmTypeAttributeVO.getReferBtmTypeId())+"("+btmTypeAttributeVO.getReferBtmTypeId()+")";
        }
        // Non-null attributes add "非空", after a comma if there is other text: a required date
        // shows just "非空".
        if(!btmTypeAttributeVO.isNullableFlag()){
            if(StringUtils.isNotBlank(area)){
                area += ",";
            }
            area += "非空";
        }
        columnData.put(wordFieldProperties.getColumnArea(),area);
        // The description column is always written as an empty string.
        columnData.put(wordFieldProperties.getColumnDesc(),"");
        return columnData;
    }

    /**
     * Returns one line per enum used by the given attributes, as "name(id):[item,item]", each
     * ending with a newline, or an empty string when none is enum-typed.
     */
    private String joinEnumInfoFromAttribute(List<OsBtmTypeAttributeVO> attributes){
        List<OsBtmTypeAttributeVO> hasEnumAttributeVOList = attributes.stream().filter((t)->t.isEnumFlag()).collect(Collectors.toList());
        if(!CollectionUtils.isEmpty(hasEnumAttributeVOList)){
            List<String> enumIdList = hasEnumAttributeVOList.stream().map(OsBtmTypeAttributeVO::getEnumId).collect(Collectors.toList());
            List<OsEnumVO> enumVOList = enumService.listEnumByIdCollection(enumIdList);
            // Looks up all the enums in one query and joins each one's item map values with
            // commas. If the query finds none, the result is only a newline, which
            // StringUtils.isNotBlank treats as blank, so callers add nothing.
            return enumVOList.stream().
                    map((t)-> t.getName()+"("+t.getId()+"):["+
                            t.getItemMaps().values().stream().collect(Collectors.joining(","))+"]"
                    ).collect(Collectors.joining("\n"))+"\n";

        }
        return "";
    }

    /**
     * Acts only when there is at least one added attribute name; the boolean is true when btmType
     * names a link type, as batchEditLink passes it.
     */
    private void addAttrToDB(Collection<String> addedAbList,String btmType,boolean linkType){
        if(!CollectionUtils.isEmpty(addedAbList)){
            String tableName =null;

            String addSql = "alter table " + tableName + " add(";
            // Loads all attributes once and converts the definition for each added name.
            Map<String, OsAttributeVO> attributeMap = attrService.selectAllAttributeMap();
            for (String abName : addedAbList) {
                attrService.attributeVO2DO(attributeMap.get(abName));
            }
            // Strips the newline and tab pairs and removes a trailing comma through
            // VciBaseUtil.removeComma before closing the bracket.
            addSql = VciBaseUtil.removeComma(addSql.replace("\n\t",""));
            addSql += ")";
        }
    }
    /**
     * Takes the dropped attribute names for a business type, or a link type when the flag is true,
     * and acts only when the list is non-empty.
     */
    private void removeAttrToDB(Collection<String> removeAbList,String btmType,boolean linkType){
        if(!CollectionUtils.isEmpty(removeAbList)){

        }
    }

    /**
     * Fills the fields shared by new and edited business types from the DTO, replacing any values
     * set before the call except name, oid and the time and user fields.
     */
    private void wrapperBtmItem(BizType btmItem,OsBtmTypeDTO btmTypeDTO){
        btmItem.label = btmTypeDTO.getName();
        btmItem.description = btmTypeDTO.getDescription() == null? "" : btmTypeDTO.getDescription();
        // Every imported type is concrete and has an empty fName, with no extra lifecycles and no
        // image.
        btmItem.isAbstract = false;
        btmItem.fName = "";
        //暂时没有实现类和图标，给空值
        btmItem.implClass = "";
        btmItem.shape = "";

        // A null lifecycle id is sent as an empty string.
        btmItem.lifeCycle = (btmTypeDTO.getLifeCycleId() == null ? "" : btmTypeDTO.getLifeCycleId());
        btmItem.lifeCycles = new String[0];
        btmItem.imageName = "";

        // No revision rule means revLevel 0. With a rule, a version rule of NONE gives 1, and any
        // other version rule, blank included, gives 2.
        if(StringUtils.isBlank(btmTypeDTO.getRevisionRuleId())){
            btmItem.revLevel = 0;
        }else{
            // The version rule is checked with isNotBlank first, so a blank rule counts as not
            // NONE and yields level 2.
            btmItem.revLevel = (StringUtils.isNotBlank(btmTypeDTO.getVersionRule()) && VciBtmType.VciBtmTypeVersionRule.NONE.getValue().equalsIgnoreCase(btmTypeDTO.getVersionRule())) ? (short) 1 : (short) 2;
        }
        btmItem.revInput = btmTypeDTO.isInputRevisionFlag();
        btmItem.revRuleName = btmTypeDTO.getRevisionRuleId() == null ? "" : btmTypeDTO.getRevisionRuleId();
        btmItem.delimiter = "";
        // Maps the version rule to a code: INTSTART0 gives 2, LETTER gives 1, and anything else,
        // including null, gives 0.
        if(VciBtmType.VciBtmTypeVersionRule.INTSTART0.getValue().equalsIgnoreCase(btmTypeDTO.getVersionRule())){
            btmItem.verRuleName=2;
        }else if(VciBtmType.VciBtmTypeVersionRule.LETTER.getValue().equalsIgnoreCase(btmTypeDTO.getVersionRule())){
            btmItem.verRuleName= 1;
        }else{
            btmItem.verRuleName=0;
        }

        // Attribute ids are lowercased and kept in DTO order; with no attributes the array is
        // empty, never null.
        List<OsBtmTypeLinkAttributesDTO> attributesDTOList = btmTypeDTO.getAttributesDTOList();
        List<String> attrIdList = new ArrayList<>();
        if(!CollectionUtils.isEmpty(attributesDTOList)){
            for (OsBtmTypeLinkAttributesDTO attr : attributesDTOList) {
                attrIdList.add(attr.getId().toLowerCase());
            }
        }
        btmItem.apNameArray = attrIdList.toArray(new String[0]);
    }

    /**
     * Builds one LinkType per DTO, new or keyed to the stored record by lowercased id. Both ends
     * and the attribute list are taken from the DTO, then it batch-adds, batch-edits and refreshes
     * the link-type cache.
     */
    private void importLinkType(Collection<OsLinkTypeDTO> linkTypeDTOS){
        Map<String, OsLinkTypeVO> allLinkMap = linkTypeService.selectAllLinkMap();
        Set<String> existLinkIdList = allLinkMap.keySet();

        List<LinkType> addLinkTypeList = new ArrayList<>();
        List<LinkType> editLinkTypeList = new ArrayList<>();

        String userId = WebUtil.getCurrentUserId();
        long now = VciDateUtil.getNowTime();
        for (OsLinkTypeDTO linkTypeDTO : linkTypeDTOS) {
            // The lowercased, trimmed id is both the lookup key and the name sent to the platform.
            String linkId = linkTypeDTO.getId().toLowerCase().trim();
            LinkType linkType = null;
            boolean editFlag = false;
            // Stored link keys are compared directly with the lowercased, trimmed incoming id.
            if(!existLinkIdList.contains(linkId)){
                linkType = new LinkType();
                linkType.oid = "";
                linkType.creator = userId;
                linkType.createTime = now;
                // A new link uses the current time both for creation and for its timestamp.
                linkType.ts = now;
            }else{
                // An edited link keeps its stored oid, creator, creation time and timestamp as
                // epoch milliseconds.
                linkType = new LinkType();
                OsLinkTypeVO linkTypeVO = allLinkMap.get(linkId);
                linkType.oid = linkTypeVO.getOid();
                linkType.creator = linkTypeVO.getCreator();
                linkType.createTime = VciDateUtil.getTime(linkTypeVO.getCreateTime());
                linkType.ts = VciDateUtil.getTime(linkTypeVO.getTs());
                editFlag = true;
            }
            linkType.modifier = userId;
            linkType.modifyTime = now;
            // The id is sent empty for both new and edited links; the platform record is
            // identified by oid and name.
            linkType.id = "";
            linkType.name = linkId;
            linkType.tag = linkTypeDTO.getName();
            linkType.description = linkTypeDTO.getDescription() == null?"":linkTypeDTO.getDescription();
            linkType.implClass = "";
            linkType.shape = "";

            // From and To are comma-separated business type names: "part,doc" gives ["part",
            // "doc"]. An empty string still gives one element, so index 0 below always exists.
            linkType.btmItemsFrom = linkTypeDTO.getFromBtmType().split(",");
            linkType.btmItemsTo = linkTypeDTO.getToBtmType().split(",");

            //默认取From端第一个业务类型作为primitive端
            linkType.primitivesFrom = linkType.btmItemsFrom[0];
            // The first To type becomes the To primitive, the same rule used for the From end.
            linkType.primitivesTo = linkType.btmItemsTo[0];

            // Every imported link is many-to-many at both ends and overall, regardless of the DTO.
            linkType.relationFrom="N:N";
            linkType.relationTo="N:N";
            linkType.relation = "N:N";

            // Attribute ids are lowercased and kept in DTO order; with none the array is empty.
            List<String> attrList = new ArrayList<>();
            List<OsBtmTypeLinkAttributesDTO> attributesDTOList = linkTypeDTO.getAttributesDTOList();
            if(!CollectionUtils.isEmpty(attributesDTOList)){
                for (OsBtmTypeLinkAttributesDTO attr : attributesDTOList) {
                    attrList.add(attr.getId().toLowerCase());
                }
            }
            linkType.attributes = attrList.toArray(new String[0]);
            if(editFlag){
                editLinkTypeList.add(linkType);
            }else{
                addLinkTypeList.add(linkType);
            }
        }
        //执行批量新增和批量修改的连接类型操作
        batchAddLink(addLinkTypeList);
        // Edits run after adds, then the link cache is cleared and reloaded.
        batchEditLink(editLinkTypeList);
        linkTypeService.clearCache();
        linkTypeService.selectAllLink();
    }
    /**
     * Adds each link type to the platform one at a time. A PLException becomes a VciBaseException
     * and ends the loop, while links added before it stay added.
     */
    public void batchAddLink(Collection<LinkType> linkTypes ){
        if(!CollectionUtils.isEmpty(linkTypes)){
            // Loads every attribute once so each link's attribute ids are looked up in the same
            // map.
            Map<String, OsAttributeVO> attributeMap = attrService.selectAllAttributeMap();
            for (LinkType linkType : linkTypes) {
                try {
                    platformClientUtil.getLinkTypeService().addLinkType(linkType);
                    String tableName = null;
                    // Each column line ends with a comma, a newline and a tab, so the trailing
                    // separator is cut below.
                    String sql = "create table " + tableName + "(\n\t"
                            + "OID VARCHAR2(36) not null,\n\t"
                            + "Creator VARCHAR2(36),\n\t"
                            + "CreateTime TIMESTAMP,\n\t"
                            + "LastModifier VARCHAR2(36),\n\t"
                            + "LastModifyTime TIMESTAMP,\n\t"
                            + "TS TIMESTAMP,\n\t";
                    String[] apNameArray = linkType.attributes;
                    if(apNameArray!=null&&apNameArray.length >0){
                        for (String attrId : apNameArray) {
                            OsAttributeVO vo=attributeMap.get(attrId.toLowerCase().trim());
                        }
                    }
                    // Removes everything from the last comma on and closes the column list.
                    sql = sql.substring(0,sql.lastIndexOf(","));
                    sql += "\n)";
                } catch (PLException vciError) {
                    // Converts the platform error into the web layer's exception, stopping the
                    // remaining links.
                    throw WebUtil.getVciBaseException(vciError);
                }
            }
        }
    }

    /**
     * Modifies each link type on the platform, then compares its new attribute ids with the stored
     * ones and hands the added and dropped ids to addAttrToDB and removeAttrToDB with the link
     * flag set.
     */
    public void batchEditLink(Collection<LinkType> linkTypes ){
        // The stored links are read once, before any modification, so every comparison sees the
        // lists as they were when the call began.
        Map<String, OsLinkTypeVO> linkTypeVOMap = linkTypeService.selectAllLinkMap();
        if(!CollectionUtils.isEmpty(linkTypes)){
            for (LinkType linkType : linkTypes) {
                try {
                    // The platform change happens first; if it fails, no attribute lists are
                    // worked out for that link.
                    platformClientUtil.getLinkTypeService().modifyLinkType(linkType);
                    String linkTypeId = linkType.name.toLowerCase(Locale.ROOT);
                    List<String> addAttrList = new ArrayList<>();
                    List<String> deleteAttrList = new ArrayList<>();
                    Set<String> newAttrSet = new HashSet<>();
                    // Collections.addAll throws on a null array, so each LinkType must carry an
                    // attributes array; importLinkType always sets one.
                    Collections.addAll(newAttrSet,linkType.attributes);

                    // The stored link is found by its lowercased name, which matches how
                    // importLinkType names it.
                    OsLinkTypeVO oldItem = linkTypeVOMap.get(linkType.name.toLowerCase(Locale.ROOT));
                    Set<String> oldAttrSet = new HashSet<>();
                    Collections.addAll(oldAttrSet,oldItem.getAttributes()
                            .stream().map(OsLinkTypeAttributeVO::getId)
                            .collect(Collectors.toList()).toArray(new String[0]));
                    // Two-way set difference: old {x, y} and new {y, z} give added [z] and removed
                    // [x].
                    for (String attr : newAttrSet) {
                        if(!oldAttrSet.contains(attr)){
                            addAttrList.add(attr);
                        }
                    }
                    for (String attr : oldAttrSet) {
                        if(!newAttrSet.contains(attr)){
                            deleteAttrList.add(attr);
                        }
                    }
                    // Passes true so both helpers know the id names a link type rather than a
                    // business type.
                    addAttrToDB(addAttrList,linkTypeId,true);
                    removeAttrToDB(deleteAttrList,linkTypeId,true);
                } catch (PLException vciError) {
                    // Any PLException in this iteration is converted and ends the loop, leaving
                    // links modified before it in place.
                    throw WebUtil.getVciBaseException(vciError);
                }
            }
        }
    }


}
