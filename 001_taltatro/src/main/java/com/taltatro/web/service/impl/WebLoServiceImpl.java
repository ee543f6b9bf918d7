/*
 * Queries, converts, creates, updates and deletes link objects through the platform's query and
 * factory services. Each query method builds a QueryTemplate of type "link" with a link type, a
 * direction ("positive" or "opposite"), a level, a clause list and a Condition that boService
 * builds from a field map. It then sends the template as XML from Tool.qtTOXMl to the query
 * service and wraps what comes back. Most overloads fill in defaults and delegate to the overload
 * with the most parameters. The grid query runs a second round of business-object queries, grouped
 * by business type, to add attributes of the objects at each link end to each row. Create, batch
 * delete and batch update all go through the single shared loOperation instance.
 */
package com.taltatro.web.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taltatro.base.common.utility.ObjectUtility;
import com.taltatro.client.common.providers.ServiceProvider;
import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.query.ObjectQueryService;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.pagemodel.DataGrid;
import com.taltatro.starter.web.pagemodel.PageHelper;
import com.taltatro.starter.web.util.VciBaseUtil;
import com.taltatro.starter.web.util.VciDateUtil;
import com.taltatro.web.properties.WebProperties;
import com.taltatro.web.query.UILinkTypeDataQuery;
import com.taltatro.web.service.WebBoServiceI;
import com.taltatro.web.service.WebLoServiceI;
import com.taltatro.web.util.PlatformClientUtil;
import com.taltatro.web.util.WebUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.omg.CORBA.IntHolder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

import plm.bs.bom.clientobject.BOFactoryClient;
import plm.bs.bom.clientobject.ClientBusinessObject;
import plm.bs.bom.clientobject.ClientLinkObject;
import plm.bs.bom.clientobject.ClientLinkObjectOperation;
import plm.bs.bom.common.AttributeValue;
import plm.bs.bom.common.LinkObject;
import plm.corba.qt.BOAndLO;
import plm.oq.objectQuery.common.Condition;
import plm.oq.objectQuery.common.OrderInfo;
import plm.oq.objectQuery.common.PageInfo;
import plm.oq.objectQuery.common.QueryTemplate;
import plm.oq.objectQuery.common.Tool;

@Service
public class WebLoServiceImpl implements WebLoServiceI {
    /**
     * Prefix for VciBaseException message codes; queryCLO appends ".sortlengtherror" to it when
     * the sort and order lists differ in length.
     */
    private final String msgCodePrefix="com.taltatro.web.loService.";
    private Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * One operation object per service instance, shared by getLoOption, createClientLinkObject,
     * deleteClientLinkObjects and updateClientLinkObject, so callers of getLoOption get this same
     * instance.
     */
    private ClientLinkObjectOperation loOperation = new ClientLinkObjectOperation();
    @Autowired
    private WebBoServiceI boService;

    @Autowired
    private WebProperties webProperties;

    @Autowired
    private PlatformClientUtil platformClientUtil;

    /**
     * 关系类型基本属性map
     */
    public static final Map<String, String> LO_BASE_FIELD_MAP = new HashMap<>();

    /**
     * 构造函数，初始化业务类类型对应
     */
    public WebLoServiceImpl() {
        // Maps link property names to link column names: plain audit fields map to themselves, and
        // from/to end fields map to f_/t_ prefixed columns, e.g. toBTMName to t_btwname, the same
        // keys the query methods below use in their condition maps. The map is static but filled
        // here, so each construction puts the same fifteen pairs again and leaves the content
        // unchanged.
        LO_BASE_FIELD_MAP.put("oid", "oid");
        LO_BASE_FIELD_MAP.put("creator", "creator");
        LO_BASE_FIELD_MAP.put("createTime", "createTime");
        LO_BASE_FIELD_MAP.put("lastModifier", "lastModifier");
        LO_BASE_FIELD_MAP.put("lastModifyTime", "lastModifyTime");
        LO_BASE_FIELD_MAP.put("fromOid","f_oid");
        LO_BASE_FIELD_MAP.put("fromRevisionOid","f_revisionoid");
        LO_BASE_FIELD_MAP.put("fromNameOid","f_nameoid");
        LO_BASE_FIELD_MAP.put("fromBTMName","f_btwname");
        LO_BASE_FIELD_MAP.put("toRevisionOid","t_revisionoid");
        LO_BASE_FIELD_MAP.put("toNameOid","t_nameoid");
        LO_BASE_FIELD_MAP.put("toBTMName","t_btwname");
        LO_BASE_FIELD_MAP.put("toOid","t_oid");
        LO_BASE_FIELD_MAP.put("ts","ts");
        LO_BASE_FIELD_MAP.put("linkTypeName","linkTypeName");

    }

    @Override
    public ClientLinkObjectOperation getLoOption() throws VciBaseException {
        return loOperation;
    }

    /**
     * Shortest form: no target business type, level 1, positive direction and no paging.
     */
    @Override
    public List<ClientLinkObject> queryCLO(String linkType, Map<String,String> conditionMap) throws VciBaseException{
        return queryCLO(linkType,"",1,conditionMap);
    }

    /**
     * Delegates with level 1; the next overload adds positive direction.
     */
    @Override
    public List<ClientBusinessObject> queryLinkCbo(String linkType, String toBtmname,Map<String,String> conditionMap) throws VciBaseException {
        return queryLinkCbo(linkType,toBtmname,1,conditionMap);
    }
    /**
     * Fixes isDirection to false, so the template direction is "positive" and a target type
     * filters on t_btwname.
     */
    @Override
    public List<ClientLinkObject> queryCLO(String linkType, String toBtmName, int level,Map<String,String> conditionMap) throws VciBaseException {
        return queryCLO(linkType,toBtmName,level,false,conditionMap);
    }

    /**
     * Passes a PageHelper built with -1; the full overload adds a PageInfo only when getLimit() is
     * above zero.
     */
    @Override
    public List<ClientLinkObject> queryCLO(String linkType, String toBtmName, int level, boolean isDirection, Map<String,String> conditionMap) throws VciBaseException {
        return queryCLO(linkType,toBtmName,level,isDirection,conditionMap,new PageHelper(-1));
    }

    @Override
    public List<ClientLinkObject> queryCLO(String linkType, String toBtmName, int level, boolean isDirection,Map<String,String> conditionMap, PageHelper ph) throws VciBaseException {
        List<ClientLinkObject> rtnOBJs = new ArrayList<>();

        // The id "queryLO" is sent to findLTObjects together with the template XML.
        QueryTemplate qt = new QueryTemplate();
        qt.setId("queryLO");
        qt.setType("link");
        qt.setLinkType(linkType.toLowerCase());
        List<String> clauseList = new ArrayList<>();
        clauseList.add("*");
        qt.setClauseList(clauseList);
        // isDirection true gives "opposite" and puts the target-type filter on f_btwname below;
        // false gives "positive" and t_btwname.
        qt.setDirection(isDirection?"opposite":"positive");
        qt.setLevel(level);
        conditionMap = WebUtil.getNotNullMap(conditionMap);
        if(WebUtil.isNotNull(toBtmName)) {
            toBtmName = toBtmName.toLowerCase().trim();
            // A comma-separated target list is split on "," and passed to WebUtil.toInSql, and the
            // result is wrapped as the text \IN(...) (the Java literal "\\IN(" holds a single
            // backslash); a single name stays a plain lowercased, trimmed value.
            if (toBtmName.indexOf(",") > -1) {
                toBtmName = "\\IN(" + WebUtil.toInSql(toBtmName.split(",")) + ")";
            }
        }
        // The condition key depends on the direction, and the value is lowercased and trimmed
        // again here, including an \IN(...) expression built just above.
        if(isDirection && WebUtil.isNotNull(toBtmName)){
            conditionMap.put("f_btwname",toBtmName.toLowerCase().trim());
        }else if(!isDirection && WebUtil.isNotNull(toBtmName)){
            conditionMap.put("t_btwname",toBtmName.toLowerCase().trim());
        }
        // Data-right checking comes from WebProperties; in this class only queryCLO and queryCount
        // set this flag.
        qt.setRightFlag(webProperties.isDataRight());
        if (ph != null) {
            // Example: page 2 with limit 20 gives PageInfo pageNO 2 and rowCount 20; with limit 0
            // or less the query is not paged.
            if (ph.getLimit() > 0) {
                PageInfo pageInfo = new PageInfo();
                pageInfo.setPageNO(ph.getPage());
                pageInfo.setRowCount(ph.getLimit());
                qt.setPageInfo(pageInfo);
            }
            // Sort and order are comma lists paired by position, and paging still applies when
            // only one of them is set, since then no order is built at all.
            if (WebUtil.isNotNull(ph.getSort()) && WebUtil.isNotNull(ph.getOrder())) {
                String[] sort = ph.getSort().split(",");
                String[] order = ph.getOrder().split(",");
                if (sort.length != order.length) {
                    throw new VciBaseException(msgCodePrefix+".sortlengtherror",new Object[]{sort.length, order.length});
                }

                List<OrderInfo> orderInfoList = new ArrayList<>();
                for (int i = 0; i < sort.length; i++) {
                    OrderInfo oi = new OrderInfo();
                    oi.setOrderField(sort[i]);
                    oi.setOrderMode(order[i]);
                    // The first sort field gets the highest level: sort "name,code" with order
                    // "asc,desc" gives name asc at level 2 and code desc at level 1.
                    oi.setLevel(sort.length-i);
                    orderInfoList.add(oi);
                }
                qt.setOrderInfoList(orderInfoList);
            }
        }

        // The direction filter added above is part of this map, so it joins the caller's
        // conditions in one Condition.
        Condition condition = boService.getConditionByMap(conditionMap);
        qt.setCondition(condition);

        try {
            // A VCIError is swallowed, so an error, a null result and an empty result all give the
            // caller an empty list.
            LinkObject[] bos = platformClientUtil.getQueryService().findLTObjects(qt.getId(), Tool.qtTOXMl(qt).asXML());
            if(bos !=null && bos.length >0) {
                for (LinkObject bo : bos) {
                    ClientLinkObject clo = new ClientLinkObject();
                    clo.setLinkObject(bo);
                    rtnOBJs.add(clo);
                }
                return  rtnOBJs;
            }
        } catch (VCIError e) {
            //如果没有数据就是没有相关联的业务对象
        }

        return rtnOBJs;
    }

    @Override
    public List<ClientBusinessObject> queryLinkCbo(String linkType, String toBtmname, int level,Map<String,String> conditionMap) throws VciBaseException {
        return queryLinkCbo(linkType,toBtmname,level,false,conditionMap);
    }

    /**
     * Builds the same kind of template as queryCLO but without paging, ordering, the data-right
     * flag or the comma-to-\IN conversion, and asks getBOAndLOS for business objects joined with
     * links.
     */
    @Override
    public List<ClientBusinessObject> queryLinkCbo(String linkType,String toBtmName,int level,boolean isDirection,Map<String,String> conditionMap)throws VciBaseException{
        List<ClientBusinessObject> rtnOBJs = new ArrayList<>();

        QueryTemplate qt = new QueryTemplate();
        qt.setId("queryLO");
        qt.setType("link");
        qt.setLinkType(linkType.toLowerCase());
        List<String> clauseList = new ArrayList<>();
        clauseList.add("*");
        qt.setClauseList(clauseList);
        qt.setDirection(isDirection?"opposite":"positive");
        qt.setLevel(level);
        conditionMap = WebUtil.getNotNullMap(conditionMap);
        if(isDirection && WebUtil.isNotNull(toBtmName)){
            conditionMap.put("f_btwname",toBtmName.toLowerCase().trim());
        }else if(!isDirection && WebUtil.isNotNull(toBtmName)){
            conditionMap.put("t_btwname",toBtmName.toLowerCase().trim());
        }
        Condition condition = boService.getConditionByMap(conditionMap);
        qt.setCondition(condition);

        try {
            // The start oid comes from t_oid when isDirection is true and from f_oid otherwise.
            // Example: positive with f_oid=X passes X; if the key is absent, an empty string is
            // passed.
            String btmOid="";
            if(isDirection && conditionMap.containsKey("t_oid")){
                btmOid = conditionMap.get("t_oid");
            }else if(!isDirection && conditionMap.containsKey("f_oid")){
                btmOid = conditionMap.get("f_oid");
            }
            BOAndLO[] bos = platformClientUtil.getQueryService().getBOAndLOS(qt.getId(),Tool.qtTOXMl(qt).asXML(),btmOid);
            if(bos !=null && bos.length >0) {
                for (BOAndLO blo : bos) {
                    // Only the business-object half of each BOAndLO is kept; the link half is
                    // dropped.
                    ClientBusinessObject cbo = new ClientBusinessObject();
                    cbo.setBusinessObject(blo.bo);
                    rtnOBJs.add(cbo);
                }
                return  rtnOBJs;
            }
        } catch (VCIError e) {
            //查询出错时返回空列表
        }

        return rtnOBJs;
    }

    /**
     * Wraps each LinkObject in a ClientLinkObject in the same order; a null array fails on
     * lo.length with a NullPointerException.
     */
    @Override
    public Map<String, com.taltatro.client.bof.ClientBusinessObject> queryLinkedCbo(LinkObject[] lo, boolean isDirection) throws VciBaseException {
        ClientLinkObject[] clos = new ClientLinkObject[lo.length];
        for(int i=0;i<lo.length;i++){
            ClientLinkObject clo = new ClientLinkObject();
            clo.setLinkObject(lo[i]);
            clos[i]= clo;
        }
        return queryLinkedCbo(clos,isDirection);
    }

    @Override
    public Map<String, com.taltatro.client.bof.ClientBusinessObject> queryLinkedCbo(List los, boolean isDirection) throws VciBaseException {
        return queryLinkedCbo(los, isDirection, new ArrayList<>());
    }

    @Override
    public Map<String, com.taltatro.client.bof.ClientBusinessObject> queryLinkedCbo(List los, boolean isDirection, List<String> queryColumn) throws VciBaseException {
        // The raw list may mix LinkObject and ClientLinkObject: the former are wrapped, the latter
        // are used as they are, and any other element, null included, becomes a new empty
        // ClientLinkObject.
        ClientLinkObject[] clos = new ClientLinkObject[los.size()];
        for (int i = 0; i < los.size(); i++) {
            Object o = los.get(i);
            ClientLinkObject clo = new ClientLinkObject();
            if (o instanceof LinkObject) {
                clo.setLinkObject((LinkObject) o);
            } else if (o instanceof ClientLinkObject) {
                clo = (ClientLinkObject) o;
            }
            clos[i] = clo;
        }
        return queryLinkedCbo(clos, isDirection, queryColumn);
    }

    @Override
    public Map<String, com.taltatro.client.bof.ClientBusinessObject> queryLinkedCbo(ClientLinkObject[] clol, boolean isDirection) throws VciBaseException {
        return queryLinkedCbo(clol, isDirection, new ArrayList<>());
    }

    /**
     * Groups the chosen link ends by business type, runs one query per type for the end objects,
     * and returns them keyed by the oid of the link that points to each one.
     */
    @Override
    public Map<String, com.taltatro.client.bof.ClientBusinessObject> queryLinkedCbo(ClientLinkObject[] clol, boolean isDirection, List<String> queryColumn) throws VciBaseException {
        Map<String, String> linkBoOidMap = new HashMap<>();
        Map<String, String> btmTypeOidMap = new HashMap<>();
        for (int i = 0; i < clol.length; i++) {
            ClientLinkObject clo = clol[i];
            if (clo != null) {
                String btmType = "";
                String btmOid = "";
                // isDirection true reads the to end of each link and false reads the from end.
                if (isDirection) {
                    // Keyed by the end object's oid; if two links share an end object, the later
                    // link's oid overwrites the earlier one, so only one link maps to that object.
                    linkBoOidMap.put(clo.getToOid(), clo.getOid());
                    btmType = clo.getToBTMName().toLowerCase().trim();
                    btmOid = clo.getToOid();
                } else {
                    linkBoOidMap.put(clo.getFromOid(), clo.getOid());
                    btmType = clo.getFromBTMName().toLowerCase().trim();
                    btmOid = clo.getFromOid();
                }
                String oids = "";
                if (btmTypeOidMap.containsKey(btmType)) {
                    oids = btmTypeOidMap.get(btmType);
                }
                // The oid condition grows as quoted, comma-terminated values: links to part
                // objects A and B give "'A','B'," under the key "part".
                oids += "'" + btmOid + "',";
                btmTypeOidMap.put(btmType, oids);
            }
        }
        Map<String, com.taltatro.client.bof.ClientBusinessObject> linkedCboMap = new HashMap<>();
        Iterator<String> it = btmTypeOidMap.keySet().iterator();
        while (it.hasNext()) {
            String btmType = it.next();
            String oids = btmTypeOidMap.get(btmType);
            List<String> clauseList = new ArrayList<>();
            if (queryColumn != null && queryColumn.size() > 0) {
                for (String s : queryColumn) {
                    // A column is kept when its lowercase form contains "${" followed by this type
                    // and "}", or contains no "${" at all. For type part: "name" and
                    // "${part}.code" are kept, "${doc}.code" is dropped.
                    if (s.toLowerCase().indexOf("${" + btmType + "}") > -1 || (s.toLowerCase().indexOf("${") < 0)) {
                        clauseList.add(s);
                    }
                }
            } else {
                // With no requested columns, all columns are fetched.
                clauseList.add("*");
            }
            Map<String, String> conditionMap = new HashMap<>();
            conditionMap.put("oid", oids);
            // A PageHelper built with -1 is passed for each type, and the oid list from the
            // grouping loop is the only condition.
            List<com.taltatro.client.bof.ClientBusinessObject> allCbo = boService.queryCBO(btmType, conditionMap, new PageHelper(-1), clauseList);
            if (allCbo.size() > 0) {
                for (com.taltatro.client.bof.ClientBusinessObject cbo : allCbo) {
                    // The link oid is found through the object's oid, so the result holds at most
                    // one object per link.
                    String linkOid = linkBoOidMap.get(cbo.getOid());
                    linkedCboMap.put(linkOid, cbo);
                }
            }
        }

        return linkedCboMap;

    }

    /**
     * One map per link in list order, each filled by clo2Map; a null list fails on iteration.
     */
    @Override
    public List<Map> clos2Map(List<com.taltatro.client.bof.ClientLinkObject> clos) throws VciBaseException {
        List<Map> allMap = new ArrayList<>();
        for(com.taltatro.client.bof.ClientLinkObject clo  : clos ){
            allMap.add(clo2Map(clo));
        }
        return allMap;
    }

    /**
     * Fills a new HashMap through WebUtil.copyValueToMapFromClos, so the keys are whatever that
     * utility writes.
     */
    @Override
    public Map clo2Map(com.taltatro.client.bof.ClientLinkObject clo) throws VciBaseException {
        Map<String,String> map = new HashMap<>();
        WebUtil.copyValueToMapFromClos(clo,map);
        return map;
    }

    /**
     * The reverse of clos2Map: one ClientLinkObject per map, in order.
     */
    @Override
    public List<ClientLinkObject> map2Clos(List<Map> map) throws VciBaseException {
        List<ClientLinkObject> allClo = new ArrayList<>();
        for(Map m  : map ){
            allClo.add( map2Clo(m));
        }
        return  allClo;
    }

    @Override
    public ClientLinkObject map2Clo(Map map) throws VciBaseException {
        ClientLinkObject clo = new ClientLinkObject();
        WebUtil.copyValueToCloFromMap(clo,map);
        return clo;
    }

    /**
     * Checks every link, fills in missing audit fields, then creates all of them in one batch call
     * and returns the objects the factory service hands back.
     */
    @Override
    public List<ClientLinkObject> saveClientLinkObjects(List<ClientLinkObject> clos) throws VciBaseException {
        // A null or empty list is rejected before anything is touched.
        if (clos == null || clos.size() == 0) {
            throw new VciBaseException("没有要保存的业务类型数据");
        }

        List<LinkObject> linkObjects = new ArrayList<>();
        for (ClientLinkObject clo : clos) {
            // A blank link name throws before the batch call, so no link is created; links earlier
            // in the list already have their defaults filled in by then.
            if (StringUtils.isBlank(clo.getLoName())) {
                throw new VciBaseException("链接类型的名称为空");
            }
            if (StringUtils.isBlank(clo.getOid())) {
                clo.setOid(new ObjectUtility().getNewObjectID36());
            }

            if (StringUtils.isBlank(clo.getCreator())) {
                clo.setCreator(WebUtil.getCurrentUserId());
            }

            // createTime is filled before lastModifyTime and ts because both copy it when blank,
            // just as lastModifier copies creator. Example: a new link with only a name gets one
            // timestamp for all three and the current user as creator and last modifier.
            if (StringUtils.isBlank(clo.getCreateTime())) {
                clo.setCreateTime(VciDateUtil.getNowString("yyyy-MM-dd HH:mm:ss.SSS"));
            }

            if (StringUtils.isBlank(clo.getLastModifier())) {
                clo.setLastModifier(clo.getCreator());
            }

            if (StringUtils.isBlank(clo.getLastModifyTime())) {
                clo.setLastModifyTime(clo.getCreateTime());
            }

            if (StringUtils.isBlank(clo.getTs())) {
                clo.setTs(clo.getCreateTime());
            }

            linkObjects.add(clo.getLinkObject());
        }

        try {
            // Every link goes to the factory service in a single batchCreateLinkObject call.
            LinkObject[] savedLinkObject = BOFactoryClient.getBOFactoryService().
                    batchCreateLinkObject(linkObjects.toArray(new LinkObject[0]));

            List<ClientLinkObject> savedClientLinkObject = new ArrayList<>();

            // A null or empty result array gives an empty list; a VCIError is converted to a
            // VciBaseException.
            if (savedLinkObject != null && savedLinkObject.length > 0) {
                for (LinkObject linkObject : savedLinkObject) {
                    ClientLinkObject clo = new ClientLinkObject();
                    clo.setLinkObject(linkObject);
                    savedClientLinkObject.add(clo);
                }
            }
            return savedClientLinkObject;
        }catch (VCIError vciError){
            throw WebUtil.getVciBaseException(vciError);
        }
    }

    @Override
    public ClientLinkObject createClientLinkObject(String loName) throws VciBaseException {
        // The name is checked with the label "链接" before the current user's id is passed to the
        // shared operation's createLinkObject.
        WebUtil.alertNotNull(new Object[]{loName,"链接"});
        try {
           return  loOperation.createLinkObject(loName,WebUtil.getCurrentUserId());
        } catch (VCIError vciError) {
            throw WebUtil.getVciBaseException(vciError);
        }
    }

    @Override
    public ClientLinkObject cloneClientLinkObject(ClientLinkObject clo) throws VciBaseException{
        ClientLinkObject newClo = new ClientLinkObject();
        // A fastjson round trip builds a new LinkObject, with dates written in the same
        // millisecond format used for createTime, so changes to the clone do not reach the source.
        String JSONString = JSONObject.toJSONStringWithDateFormat(clo.getLinkObject(), "yyyy-MM-dd HH:mm:ss.SSS", SerializerFeature.WriteDateUseDateFormat);
        LinkObject lo = JSONObject.parseObject(JSONString, LinkObject.class);
        // Attribute arrays that are null after parsing are replaced with empty arrays.
        if(lo.newAttrValList == null){lo.newAttrValList = new AttributeValue[0];}
        if(lo.hisAttrValList == null){lo.hisAttrValList = new AttributeValue[0];}
        newClo.setLinkObject(lo);

        // The clone gets a new oid, the current user as creator and last modifier, and the current
        // time for createTime, lastModifyTime and ts; the other fields keep the source's values.
        newClo.setOid(new ObjectUtility().getNewObjectID36());
        newClo.setCreator(WebUtil.getCurrentUserId());

        newClo.setCreateTime(VciDateUtil.getNowString("yyyy-MM-dd HH:mm:ss.SSS"));

        newClo.setLastModifier(newClo.getCreator());

        newClo.setLastModifyTime(newClo.getCreateTime());

        newClo.setTs(newClo.getCreateTime());
        return newClo;
    }

    @Override
    public void deleteClientLinkObjects(List<ClientLinkObject> clos) throws VciBaseException {
        // A null list does nothing; an empty list still sends an empty array to the batch delete.
        if (clos != null) {
            try {
                loOperation.batchdDeleteLinkObject(clos.toArray(new ClientLinkObject[0]));
            } catch (VCIError vciError) {
                throw WebUtil.getVciBaseException(vciError);
            }
        }
    }

    /**
     * Same rules as delete: null does nothing, and a VCIError is converted to a VciBaseException.
     */
    @Override
    public void updateClientLinkObject(List<ClientLinkObject> clos) throws VciBaseException {
        if (clos != null) {
            try {
                loOperation.batchUpdateLinkObject(clos.toArray(new ClientLinkObject[0]));
            } catch (VCIError vciError) {
                throw WebUtil.getVciBaseException(vciError);
            }
        }
    }


    /**
     * Loads the named query template, applying the request's replace map, then runs it through the
     * shared link-and-object path.
     */
    @Override
    public List<com.taltatro.corba.query.data.BOAndLO> queryCLOAndBOBySchema(UILinkTypeDataQuery linkTypeDataQuery) {
        VciBaseUtil.alertNotNull(linkTypeDataQuery, "链接类型查询对象",linkTypeDataQuery.getQueryTemplateName(),"查询模板的名称");

        QueryTemplate qt = boService.getQtByName(linkTypeDataQuery.getQueryTemplateName(),linkTypeDataQuery.getReplaceMap());

       return queryCLOAndBOByQueryTemplate(qt,linkTypeDataQuery);
    }

    /**
     * Fills the template from the request and runs getBOAndLOS; the template's own settings win
     * for business type, direction "opposite" and existing conditions.
     */
    private List<com.taltatro.corba.query.data.BOAndLO> queryCLOAndBOByQueryTemplate(QueryTemplate qt, UILinkTypeDataQuery linkTypeDataQuery) {
        // The request's target type is used only when the template has no business type.
        if(StringUtils.isNotBlank(linkTypeDataQuery.getToBtmType()) && StringUtils.isBlank(qt.getBtmType())){
            qt.setBtmType(linkTypeDataQuery.getToBtmType());
        }

        // The request's clause list is copied into a new list; with none, all columns are fetched.
        if(linkTypeDataQuery.getClauseList() != null) {
            qt.setClauseList(linkTypeDataQuery.getClauseList().stream().collect(Collectors.toList()));
        }else{
            List<String> clauseList = new ArrayList<>();
            clauseList.add("*");
            qt.setClauseList(clauseList);
        }

        // A template already set to "opposite" keeps it; otherwise the request's isDirection
        // decides.
        if(!"opposite".equals(qt.getDirection())){
            qt.setDirection(linkTypeDataQuery.isDirection() ? "opposite" : "positive");
        }

        // A level above zero is used as given; otherwise -1 is set when all levels are requested
        // and 1 when they are not.
        if(linkTypeDataQuery.getLevel()> 0){
            qt.setLevel(linkTypeDataQuery.getLevel());
        }else{
            if(linkTypeDataQuery.isQueryAllLevel()){
                qt.setLevel(-1);
            }else{
                qt.setLevel(1);
            }
        }

        Map<String, String> conditionMap = WebUtil.getNotNullMap(linkTypeDataQuery.getConditionMap());

        // The target-type filter is added only when the request names no template; a named
        // template relies on its own conditions.
        if(StringUtils.isBlank(linkTypeDataQuery.getQueryTemplateName())) {
            if (linkTypeDataQuery.isDirection() && StringUtils.isNotBlank(linkTypeDataQuery.getToBtmType())) {
                if(linkTypeDataQuery.getToBtmType().contains(",")){
                    // With a comma in the type list the value is built as \IN( plus the str2List
                    // result plus ); a single type is trimmed and used as given.
                    conditionMap.put("f_btwname","\\IN("+ VciBaseUtil.str2List(linkTypeDataQuery.getToBtmType())+")");
                }else {
                    conditionMap.put("f_btwname", linkTypeDataQuery.getToBtmType().trim());
                }

            } else if (!linkTypeDataQuery.isDirection() && StringUtils.isNotBlank(linkTypeDataQuery.getToBtmType())) {
                if(linkTypeDataQuery.getToBtmType().contains(",")){
                    conditionMap.put("t_btwname","\\IN("+ VciBaseUtil.str2List(linkTypeDataQuery.getToBtmType())+")");
                }else {
                    conditionMap.put("t_btwname", linkTypeDataQuery.getToBtmType().trim());
                }
            }
        }

        // The request conditions are joined to any template condition with "and", so they narrow
        // the template's result.
        Condition condition = boService.getConditionByMap(conditionMap);
        if(qt.getCondition() != null){
            qt.setCondition(Tool.mergeCondition(qt.getCondition(),condition,"and"));
        }else{
            qt.setCondition(condition);
        }

        boService.setPageAndOrderToQT(qt, linkTypeDataQuery.getPageHelper());


        try {
            // A null parent oid is sent as an empty string, and here a VCIError is converted to a
            // VciBaseException rather than swallowed as in queryCLO.
            com.taltatro.corba.query.data.BOAndLO[] bos = ServiceProvider.getOQService().getBOAndLOS(qt.getId(), Tool.qtTOXMl(qt).asXML(), linkTypeDataQuery.getParentOid()==null? "" :linkTypeDataQuery.getParentOid());

            return Arrays.stream(bos).collect(Collectors.toList());
       } catch (VCIError e) {
           throw WebUtil.getVciBaseException(e);
        }

    }



    /**
     * Uses an ad hoc "queryLinkAndBo" template for the request's link type when no template name
     * is given, otherwise the named template; both go through the shared path.
     */
    @Override
    public List<com.taltatro.corba.query.data.BOAndLO> queryCLOAndBoByLinkType(UILinkTypeDataQuery linkTypeDataQuery) {
        VciBaseUtil.alertNotNull(linkTypeDataQuery, "链接类型查询对象",linkTypeDataQuery.getLinkType(),"链接类型的名称");
        QueryTemplate qt = null;
        if(StringUtils.isBlank(linkTypeDataQuery.getQueryTemplateName())) {
           qt = new QueryTemplate();
           qt.setId("queryLinkAndBo");
           qt.setType("link");

           qt.setLinkType(linkTypeDataQuery.getLinkType());
        }else{
           qt = boService.getQtByName(linkTypeDataQuery.getQueryTemplateName(),linkTypeDataQuery.getReplaceMap());
        }

        return queryCLOAndBOByQueryTemplate(qt,linkTypeDataQuery);
    }


    /**
     * A field counts as an enum field when it contains "_", is not lcStatus_text in any case, and
     * does not start with t_ or f_. Example: "status_text" is true; "lcstatus_text", "t_oid" and
     * "name" are false.
     */
    private boolean isEnumAttr(String s){
        return (s.indexOf("_")>-1) && ( !"lcStatus_text".toLowerCase().equalsIgnoreCase(s.toLowerCase())) &&!s.toLowerCase().startsWith("t_") && !s.toLowerCase().startsWith("f_");
    }

    /**
     * Returns one map per link as a grid. Clause fields are split three ways: refer fields are
     * filled later from the end objects, enum fields are resolved to text on each link, and the
     * rest go to the query in upper case.
     */
    @Override
    public DataGrid queryGridByScheme(UILinkTypeDataQuery linkTypeDataQuery) {
        VciBaseUtil.alertNotNull(linkTypeDataQuery, "链接类型查询对象");
        QueryTemplate qt = null;
        if(StringUtils.isBlank(linkTypeDataQuery.getQueryTemplateName())) {
            qt = new QueryTemplate();
            qt.setId("queryLinkAndBos");
            qt.setType("link");

            qt.setLinkType(linkTypeDataQuery.getLinkType());
        }else{
            qt = boService.getQtByName(linkTypeDataQuery.getQueryTemplateName(),linkTypeDataQuery.getReplaceMap());
            // Copies the named template's link type back into the request.
            linkTypeDataQuery.setLinkType(qt.getLinkType());
        }

        if(!"opposite".equals(qt.getDirection())){
            qt.setDirection(linkTypeDataQuery.isDirection() ? "opposite" : "positive");
        }

        if(linkTypeDataQuery.getLevel()> 0){
            qt.setLevel(linkTypeDataQuery.getLevel());
        }else{
            if(linkTypeDataQuery.isQueryAllLevel()){
                qt.setLevel(-1);
            }else{
                qt.setLevel(1);
            }
        }

        List<String> referFields = new ArrayList<>();
        List<String> enumFields = new ArrayList<>();
        if(!CollectionUtils.isEmpty(linkTypeDataQuery.getClauseList())) {
            // Example: clauses [name, f_oid.code, status_text] give refer [f_oid.code], enum
            // [status_text] and query clauses [NAME]; refer fields start with f_, so none is also
            // taken as an enum field.
            referFields = linkTypeDataQuery.getClauseList().stream().filter(
                    s -> s.toLowerCase().startsWith("f_oid.")
                            || s.toLowerCase().startsWith("t_oid.")).collect(Collectors.toList());
            enumFields = linkTypeDataQuery.getClauseList().stream().filter(
                    s -> isEnumAttr(s)).collect(Collectors.toList());
            // The lambdas need effectively final locals, and referFields and enumFields are
            // reassigned above, hence the copies.
            List<String> finalReferFields = referFields;
            List<String> finalEnumFields1 = enumFields;
            qt.setClauseList(linkTypeDataQuery.getClauseList().stream().filter(s -> !finalReferFields.contains(s) && !finalEnumFields1.contains(s)).collect(Collectors.toList()));
        }else{
            List<String> clauseList = new ArrayList<>();
            clauseList.add("*");
            qt.setClauseList(clauseList);
        }

        // Fields are upper-cased only when the list is not empty; it is empty when every clause
        // was a refer or enum field.
        if(!CollectionUtils.isEmpty(qt.getClauseList())){
            List<String> clauseUpList = new ArrayList<>();
            qt.getClauseList().stream().forEach(field->{
                clauseUpList.add(field.toUpperCase());
            });
            qt.setClauseList(clauseUpList);
        }

        Map<String, String> conditionMap = WebUtil.getNotNullMap(linkTypeDataQuery.getConditionMap());
        // Same direction rule as above, but here a comma list goes through VciBaseUtil.toInSql
        // before being wrapped in \IN(...).
        if(linkTypeDataQuery.isDirection() && StringUtils.isNotBlank(linkTypeDataQuery.getToBtmType())){
            if(linkTypeDataQuery.getToBtmType().contains(",")) {
                conditionMap.put("f_btwname", "\\IN(" + VciBaseUtil.toInSql(linkTypeDataQuery.getToBtmType()) + ")");
            }else {
                conditionMap.put("f_btwname", linkTypeDataQuery.getToBtmType().trim());
            }
        }else if(!linkTypeDataQuery.isDirection() && StringUtils.isNotBlank(linkTypeDataQuery.getToBtmType()) ){
            if(linkTypeDataQuery.getToBtmType().contains(",")) {
                conditionMap.put("t_btwname", "\\IN(" + VciBaseUtil.toInSql(linkTypeDataQuery.getToBtmType()) + ")");
            }else{
                conditionMap.put("t_btwname",linkTypeDataQuery.getToBtmType().trim());
            }

        }

        Condition condition = boService.getConditionByMap(conditionMap);
        if(qt.getCondition() != null){
            qt.setCondition(Tool.mergeCondition(qt.getCondition(),condition,"and"));
        }else{
            qt.setCondition(condition);
        }
        boService.setPageAndOrderToQT(qt, linkTypeDataQuery.getPageHelper());
        DataGrid dataGrid = new DataGrid();
        Map<String, List<String>> fromBtmOidsMap = new HashMap<>();
        Map<String, List<String>> toBtmOidsMap = new HashMap<>();
        try {
            // The holder is not passed to the query; the total starts from its default 0 and sits
            // in a one-element array so the lambda can change it.
            IntHolder totalHolder = new IntHolder();
            ObjectQueryService.FindLTObjectsV2Result linkObjects = ServiceProvider.getOQService().findLTObjectsV2(qt.getId(), Tool.qtTOXMl(qt).asXML());
            List<Map<String, String>> data = new ArrayList<>();
            List<String> finalEnumFields = enumFields;
            Integer[] total = {totalHolder.value};
            Arrays.stream(linkObjects.returnValue).forEach(lo -> {
                com.taltatro.client.bof.ClientLinkObject clo = new com.taltatro.client.bof.ClientLinkObject();
                clo.setLinkObject(lo);
                // Each row map is filled from one link after its enum fields have been given text
                // by boService.queryEnumText.
                Map<String, String> map = new HashMap<>();
                // 将枚举单元的字段值设置为中文
				 boService.queryEnumText(null,clo, finalEnumFields);
                WebUtil.copyValueToMapFromClos(clo, map);
                // End oids are grouped by business-type name for the refer-field step; duplicate
                // oids are kept.
                List<String> fromOids = fromBtmOidsMap.getOrDefault(lo.fromBTName,new ArrayList<>());
                fromOids.add(lo.fromOid);
                fromBtmOidsMap.put(lo.fromBTName,fromOids);

                List<String> toOids = toBtmOidsMap.getOrDefault(lo.toBTName,new ArrayList<>());
                toOids.add(lo.toOid);
                toBtmOidsMap.put(lo.toBTName,toOids);
                data.add(map);
                // The total is read from the lowercase "##VCI_COUNT_VCI##" column of the first row
                // where it is not zero; if no row has it, the total stays 0.
                if (total[0] == 0) {
                    total[0] = VciBaseUtil.getInt(map.getOrDefault("##VCI_COUNT_VCI##".toLowerCase(), "0"));
                }
            });
            dataGrid.setData(data);
            dataGrid.setTotal(total[0]);
        } catch (VCIError e) {
            throw WebUtil.getVciBaseException(e);
        }

        // End objects are fetched only when refer fields were asked for and the total is above
        // zero, so a zero total also skips this step.
        if(!CollectionUtils.isEmpty(referFields) && dataGrid.getTotal() >0) {
            List<String> fromFields = referFields.stream().filter(s -> s.toLowerCase().startsWith("f_oid.")).collect(Collectors.toList());
            List<String> toFields = referFields.stream().filter(s -> s.toLowerCase().startsWith("t_oid.")).collect(Collectors.toList());
            if(!CollectionUtils.isEmpty(fromBtmOidsMap) && !CollectionUtils.isEmpty(fromFields)){
                List<String> fromFieldsFix = new ArrayList<>();
                fromFields.stream().forEach(field->{
                    // The prefix is cut by length, so "f_oid.code" becomes "code" whatever the
                    // prefix's case.
                    fromFieldsFix.add(field.substring("f_oid.".length()));
                });
                fromBtmOidsMap.forEach((btm,oids)->{
                    Map<String, String> boConditionMap = new HashMap<>();
                    // One query per from-end business type, with an oid \IN(...) condition, no
                    // PageHelper and only the stripped fields.
                    boConditionMap.put("oid","\\IN("+ WebUtil.toInSql(oids.toArray(new String[0]))+")");
                    List<com.taltatro.client.bof.ClientBusinessObject> cbos = boService.queryCBO(btm,boConditionMap, null,fromFieldsFix);
                    if(!CollectionUtils.isEmpty(cbos)){
                        cbos.stream().forEach(cbo->{
                            // Each object is compared with every row's f_oid, and matching rows
                            // get keys such as "f_oid.code"; the work grows with rows times
                            // objects for each type.
                            dataGrid.getData().forEach(data ->{
                                Map<String,String> map = (Map<String, String>) data;
                                if(map.getOrDefault("f_oid","").equals(cbo.getOid())){
                                    fromFieldsFix.stream().forEach(fromField->{
                                        map.put("f_oid."+fromField, cbo.getAttributeValue(fromField));
                                    });
                                }
                            });
                        });
                    }
                });
            }
            // The same step for the to end, matching rows on t_oid and writing "t_oid." keys.
            if(!CollectionUtils.isEmpty(toBtmOidsMap) && !CollectionUtils.isEmpty(toFields)){
                List<String> toFieldsFix = new ArrayList<>();
                toFields.stream().forEach(field->{
                    toFieldsFix.add(field.substring("t_oid.".length()));
                });
                toBtmOidsMap.forEach((btm,oids)->{
                    Map<String, String> boConditionMap = new HashMap<>();
                    boConditionMap.put("oid","\\IN("+ WebUtil.toInSql(oids.toArray(new String[0]))+")");
                    List<com.taltatro.client.bof.ClientBusinessObject> cbos = boService.queryCBO(btm,boConditionMap, null,toFieldsFix);
                    if(!CollectionUtils.isEmpty(cbos)){
                        cbos.stream().forEach(cbo->{
                            dataGrid.getData().forEach(data ->{
                                Map<String,String> map = (Map<String, String>) data;
                                if(map.getOrDefault("t_oid","").equals(cbo.getOid())){
                                    toFieldsFix.stream().forEach(toField->{
                                        map.put("t_oid."+toField, cbo.getAttributeValue(toField));
                                    });
                                }
                            });
                        });
                    }
                });
            }
        }

        return dataGrid;
    }

    /**
     * Counts positive-direction links at level 1.
     */
    @Override
    public Integer queryCount(String linkType, Map<String,String> conditionMap) {
        return queryCount(linkType, conditionMap, false, 1);
    }

	/**
	 * Builds the same template as queryCLO, without a target-type filter, paging or ordering, and
	 * returns the server's findTotalCount; a VCIError is converted to a VciBaseException.
	 */
	@Override
	public Integer queryCount(String linkType, Map<String,String> conditionMap, boolean isDirection,Integer level) {
		QueryTemplate qt = new QueryTemplate();
		qt.setId("queryLO");
		qt.setType("link");
		qt.setLinkType(linkType.toLowerCase());
		List<String> clauseList = new ArrayList<>();
		clauseList.add("*");
		qt.setClauseList(clauseList);
		qt.setDirection(isDirection?"opposite":"positive");
		qt.setLevel(level);
		conditionMap = WebUtil.getNotNullMap(conditionMap);
		qt.setRightFlag(webProperties.isDataRight());
		Condition condition = boService.getConditionByMap(conditionMap);
		qt.setCondition(condition);
		try {
			return platformClientUtil.getQueryService().findTotalCount(qt.getId(), Tool.qtTOXMl(qt).asXML());
		} catch (VCIError vciError) {
			throw WebUtil.getVciBaseException(vciError);
		}
	}
}
