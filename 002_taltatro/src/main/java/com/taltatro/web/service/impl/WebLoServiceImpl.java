/*
 * Reads and writes link objects, which are records joining a from business object to a to business
 * object. Reads build a QueryTemplate, turn it into XML with OQTool and send it to the platform
 * query service; creates, updates and deletes pass batches to the object factory service. The
 * injected WebBoServiceI turns condition maps into Condition objects and runs the follow-up
 * business-object queries that fill in linked objects and foreign-key columns. LO_BASE_FIELD_MAP
 * supplies the column names used as condition keys. The query overloads chain into the fullest
 * variant, filling in level 1, positive direction and no paging. Most methods convert a platform
 * PLException into a VciBaseException.
 */
package com.taltatro.web.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.taltatro.client.common.oq.OQTool;
import com.taltatro.common.qt.object.Condition;
import com.taltatro.common.qt.object.OrderInfo;
import com.taltatro.common.qt.object.PageInfo;
import com.taltatro.common.qt.object.QueryTemplate;
import com.taltatro.common.utility.ObjectUtility;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.data.AttributeValue;
import com.taltatro.corba.omd.data.BusinessObject;
import com.taltatro.corba.omd.data.LinkObject;
import com.taltatro.corba.query.ObjectQueryService;
import com.taltatro.corba.query.data.BOAndLO;
import com.taltatro.omd.utils.ObjectTool;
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

/**
 * 链接对象相关服务
 */
@Service
public class WebLoServiceImpl implements WebLoServiceI {
    private final String msgCodePrefix = "com.taltatro.web.loService.";

    private Logger logger = LoggerFactory.getLogger(this.getClass());

    /**
     * Builds Condition objects from maps, loads named query templates, applies paging and
     * ordering, and queries the business objects that the link results point at.
     */
    @Autowired
    private WebBoServiceI boService;
    /**
     * Only its data-right flag is read here; queryCLO and queryCount copy it into the template's
     * right flag.
     */
    @Autowired
    private WebProperties webProperties;
    /**
     * Supplies the query service and the object factory service used by every remote call in this
     * class.
     */
    @Autowired
    private PlatformClientUtil platformClientUtil;

    /**
     * Maps the fields of LinkObject (WebUtil reads them by these names) to link column names. It is static and filled in the constructor, so
     * every instance rewrites the same entries with the same values.
     */
    public static final Map<String, String> LO_BASE_FIELD_MAP = new HashMap<String, String>();

    /**
     * Fills the shared static map. A lookup such as LO_BASE_FIELD_MAP.get("toBTName") therefore
     * returns a column name only after at least one instance has been built, which the container
     * does when it creates this service bean.
     */
    public WebLoServiceImpl() {
        LO_BASE_FIELD_MAP.put("oid", "oid");
        LO_BASE_FIELD_MAP.put("creator", "creator");
        LO_BASE_FIELD_MAP.put("createTime", "createTime");
        // Here, and for the from/to and link-type entries, the field name differs from the column
        // name; conditions always use the column side, so modifyTime is looked up as
        // lastModifyTime.
        LO_BASE_FIELD_MAP.put("modifier", "lastModifier");
        LO_BASE_FIELD_MAP.put("modifyTime", "lastModifyTime");
        LO_BASE_FIELD_MAP.put("fromOid", "f_oid");
        LO_BASE_FIELD_MAP.put("fromRevOid", "f_revisionoid");
        LO_BASE_FIELD_MAP.put("fromNameOid", "f_nameoid");
        LO_BASE_FIELD_MAP.put("fromBTName", "f_btwname");
        LO_BASE_FIELD_MAP.put("toRevOid", "t_revisionoid");
        LO_BASE_FIELD_MAP.put("toNameOid", "t_nameoid");
        LO_BASE_FIELD_MAP.put("toBTName", "t_btwname");
        LO_BASE_FIELD_MAP.put("toOid", "t_oid");
        LO_BASE_FIELD_MAP.put("ts", "ts");
        LO_BASE_FIELD_MAP.put("ltName", "linkTypeName");
    }

    @Override
    public List<LinkObject> queryCLO(String linkType, Map<String, String> conditionMap) throws VciBaseException {
        // Shortest form: no target-type filter and level 1. The chain then adds positive direction
        // and a PageHelper(-1).
        return this.queryCLO(linkType, "", 1, conditionMap);
    }

    @Override
    public List<BusinessObject> queryLinkCbo(String linkType, String toBtmname, Map<String, String> conditionMap) throws VciBaseException {
        return this.queryLinkCbo(linkType, toBtmname, 1, conditionMap);
    }

    @Override
    public List<LinkObject> queryCLO(String linkType, String toBtmName, int level, Map<String, String> conditionMap) throws VciBaseException {
        return this.queryCLO(linkType, toBtmName, level, false, conditionMap);
    }

    @Override
    public List<LinkObject> queryCLO(String linkType, String toBtmName, int level, boolean isDirection, Map<String, String> conditionMap) throws VciBaseException {
        // PageHelper(-1) carries a negative limit, so the limit check in the full variant adds no
        // PageInfo and every matching link is returned.
        return queryCLO(linkType, toBtmName, level, isDirection, conditionMap, new PageHelper(-1));
    }

    @Override
    public List<LinkObject> queryCLO(String linkType, String toBtmName, int level, boolean isDirection, Map<String, String> conditionMap, PageHelper ph) throws VciBaseException {
        List<LinkObject> rtnOBJs = new ArrayList<>();
        QueryTemplate qt = new QueryTemplate();
        qt.setId("queryLO");
        qt.setType("link");
        // The link type is matched in lowercase, and the clause "*" asks for every column.
        qt.setLinkType(linkType.toLowerCase());
        List<String> clauseList = new ArrayList<>();
        clauseList.add("*");
        qt.setClauseList(clauseList);
        // true means the opposite direction, where the type filter goes on the from side; false
        // means positive, where it goes on the to side.
        qt.setDirection(isDirection ? "opposite" : "positive");
        qt.setLevel(level);
        // A null map is replaced by an empty one so that the type filter below can be put into it.
        conditionMap = WebUtil.getNotNullMap(conditionMap);
        if (WebUtil.isNotNull(toBtmName)) {
            toBtmName = toBtmName.toLowerCase().trim();
            // A comma list of types becomes an IN clause built by WebUtil.toInSql. For example,
            // "part,doc" is split into ["part","doc"] and wrapped in \IN(...). A single name is
            // kept as a plain value.
            if (toBtmName.indexOf(",") > -1) {
                toBtmName = "\\IN(" + WebUtil.toInSql(toBtmName.split(",")) + ")";
            }
        }
        // The type filter must be in the map before getConditionByMap runs below; otherwise it
        // would not reach the Condition.
        if (isDirection && WebUtil.isNotNull(toBtmName)) {
            conditionMap.put(LO_BASE_FIELD_MAP.get("fromBTName"), toBtmName.toLowerCase().trim());
        } else if (!isDirection && WebUtil.isNotNull(toBtmName)) {
            conditionMap.put(LO_BASE_FIELD_MAP.get("toBTName"), toBtmName.toLowerCase().trim());
        }
        //做数据权限控制
        qt.setRightFlag(webProperties.isDataRight());
        if (ph != null) {
            // Paging is added only for a positive limit; page and limit become the page number and
            // the row count.
            if (ph.getLimit() > 0) {
                PageInfo pageInfo = new PageInfo();
                pageInfo.setPageNO(ph.getPage());
                pageInfo.setRowCount(ph.getLimit());
                qt.setPageInfo(pageInfo);
            }
            if (WebUtil.isNotNull(ph.getSort()) && WebUtil.isNotNull(ph.getOrder())) {
                String[] sort = ph.getSort().split(",");
                String[] order = ph.getOrder().split(",");
                // Each sort field needs its own order. Sort "name,ts" with order "asc" throws,
                // with the counts 2 and 1 as arguments.
                if (sort.length != order.length) {
                    throw new VciBaseException(this.msgCodePrefix + ".sortlengtherror", new Object[]{sort.length, order.length});
                }
                List<OrderInfo> orderInfoList = new ArrayList<>();
                for (int i = 0; i < sort.length; i++) {
                    OrderInfo oi = new OrderInfo();
                    oi.setOrderField(sort[i]);
                    oi.setOrderMode(order[i]);
                    // Levels count down from sort.length to 1. With sort "name,ts", name gets
                    // level 2 and ts gets level 1, so earlier fields get the higher level.
                    oi.setLevel(sort.length - i);
                    orderInfoList.add(oi);
                }
                qt.setOrderInfoList(orderInfoList);
            }
        }
        Condition condition = this.boService.getConditionByMap(conditionMap);
        qt.setCondition(condition);
        try {
            // The template id goes alongside its XML form. A null or empty array gives an empty
            // list.
            LinkObject[] bos = this.platformClientUtil.getQueryService().findLTObjects(qt.getId(), OQTool.qtTOXMl(qt).asXML());
            if (bos == null || bos.length <= 0) {
                return rtnOBJs;
            }
            for (LinkObject bo : bos) {
                LinkObject clo = new LinkObject();
                clo = bo;
                rtnOBJs.add(clo);
            }
        } catch (PLException e) {
            this.logger.error(e.code, e);
            throw WebUtil.getVciBaseException(e);
        }
        return rtnOBJs;
    }

    @Override
    public List<BusinessObject> queryLinkCbo(String linkType, String toBtmname, int level, Map<String, String> conditionMap) throws VciBaseException {
        return this.queryLinkCbo(linkType, toBtmname, level, false, conditionMap);
    }

    /**
     * Builds the same kind of template as queryCLO, but a comma-separated type is passed as one
     * literal value and no paging or sorting is applied. The result keeps only the business object
     * from each BOAndLO pair.
     */
    @Override
    public List<BusinessObject> queryLinkCbo(String linkType, String toBtmName, int level, boolean isDirection, Map<String, String> conditionMap) throws VciBaseException {

        List<BusinessObject> rtnOBJs = new ArrayList<>();
        QueryTemplate qt = new QueryTemplate();
        qt.setId("queryLO");
        qt.setType("link");
        qt.setLinkType(linkType.toLowerCase());
        List<String> clauseList = new ArrayList<>();
        clauseList.add("*");
        qt.setClauseList(clauseList);
        qt.setDirection(isDirection ? "opposite" : "positive");
        qt.setLevel(level);
        conditionMap = WebUtil.getNotNullMap(conditionMap);
        if (isDirection && WebUtil.isNotNull(toBtmName)) {
            conditionMap.put(LO_BASE_FIELD_MAP.get("fromBTName"), toBtmName.toLowerCase().trim());
        } else if (!isDirection && WebUtil.isNotNull(toBtmName)) {
            conditionMap.put(LO_BASE_FIELD_MAP.get("toBTName"), toBtmName.toLowerCase().trim());
        }
        Condition condition = this.boService.getConditionByMap(conditionMap);
        qt.setCondition(condition);
        try {
            // The oid handed to getBOAndLOS comes from the start-side oid condition: t_oid for
            // opposite queries and f_oid for positive ones. If neither key is present it stays an
            // empty string.
            String btmOid = "";
            if (isDirection && conditionMap.containsKey(LO_BASE_FIELD_MAP.get("toOid"))) {
                btmOid = conditionMap.get(LO_BASE_FIELD_MAP.get("toOid"));
            } else if (!isDirection && conditionMap.containsKey(LO_BASE_FIELD_MAP.get("fromOid"))) {
                btmOid = conditionMap.get(LO_BASE_FIELD_MAP.get("fromOid"));
            }
            BOAndLO[] bos = this.platformClientUtil.getQueryService().getBOAndLOS(qt.getId(), OQTool.qtTOXMl(qt).asXML(), btmOid);
            if (bos == null || bos.length <= 0) {
                return rtnOBJs;
            }
            for (BOAndLO blo : bos) {
                BusinessObject cbo = new BusinessObject();
                cbo = blo.bo;
                rtnOBJs.add(cbo);
            }
        } catch (PLException e) {
            return rtnOBJs;
        }
        return rtnOBJs;
    }

    @Override
    public Map<String, BusinessObject> queryLinkedCbo(List los, boolean isDirection) throws VciBaseException {
        return this.queryLinkedCbo(los, isDirection, new ArrayList<>());
    }

    @Override
    public Map<String, BusinessObject> queryLinkedCbo(List los, boolean isDirection, List<String> queryColumn) throws VciBaseException {
        // Copies the raw list into an array in the same order. An element that is not a LinkObject
        // becomes a freshly constructed LinkObject.
        LinkObject[] clos = new LinkObject[los.size()];
        for (int i = 0; i < los.size(); i++) {
            Object o = los.get(i);
            LinkObject clo = new LinkObject();
            if (o instanceof LinkObject) {
                clo = (LinkObject) o;
            } else if (o instanceof LinkObject) {
                clo = (LinkObject) o;
            }
            clos[i] = clo;
        }
        return this.queryLinkedCbo(clos, isDirection, queryColumn);
    }

    @Override
    public Map<String, BusinessObject> queryLinkedCbo(LinkObject[] clol, boolean isDirection) throws VciBaseException {
        return this.queryLinkedCbo(clol, isDirection, new ArrayList<>());
    }

    /**
     * Groups the links by the business type on one side, runs one query per type, then maps each
     * object found back to its link. true takes the to side and false the from side. The result is
     * keyed by link oid. linkBoOidMap is keyed by object oid, so when two links point at the same
     * object only the later link is kept.
     */
    @Override
    public Map<String, BusinessObject> queryLinkedCbo(LinkObject[] clol, boolean isDirection, List<String> queryColumn) throws VciBaseException {

        Map<String, String> linkBoOidMap = new HashMap<>();

        Map<String, String> btmTypeOidMap = new HashMap<>();

        for (int i = 0; i < clol.length; i++) {
            LinkObject clo = clol[i];
            // Null entries in the array are skipped.
            if (clo == null) {
                continue;
            }
            String btmType = "";
            String btmOid = "";
            if (isDirection) {
                linkBoOidMap.put(clo.toOid, clo.oid);
                btmType = clo.toBTName.toLowerCase().trim();
                btmOid = clo.toOid;
            } else {
                linkBoOidMap.put(clo.fromOid, clo.oid);
                btmType = clo.fromBTName.toLowerCase().trim();
                btmOid = clo.fromOid;
            }
            String oids = "";
            if (btmTypeOidMap.containsKey(btmType)) {
                oids = btmTypeOidMap.get(btmType);
            }
            // oids grows into a quoted, comma-terminated list. Two objects a1 and a2 of one type
            // give 'a1','a2', and that string is used as the oid condition value.
            oids += "'" + btmOid + "',";
            btmTypeOidMap.put(btmType, oids);
        }
        Map<String, BusinessObject> linkedCboMap = new HashMap<>();

        Iterator<String> it = btmTypeOidMap.keySet().iterator();
        while (it.hasNext()) {
            String btmType = it.next();
            String oids = btmTypeOidMap.get(btmType);
            List<String> clauseList = new ArrayList<>();
            if (queryColumn != null && queryColumn.size() > 0) {
                for (String s : queryColumn) {
                    // With columns given, a column is kept for this type if it contains ${type}
                    // (compared in lowercase) or has no ${ marker at all. For type part, the
                    // columns name, ${part}.code and ${doc}.title keep name and ${part}.code.
                    if (s.toLowerCase().indexOf("${" + btmType + "}") > -1 || s.toLowerCase().indexOf("${") < 0) {
                        clauseList.add(s);
                    }
                }
            } else {
                clauseList.add("*");
            }
            Map<String, String> conditionMap = new HashMap<>();
            conditionMap.put("oid", oids);
            // PageHelper(-1) asks for every object of this type whose oid is in the list.
            List<BusinessObject> allCbo = this.boService.queryCBO(btmType, conditionMap, new PageHelper(-1), clauseList);
            if (allCbo.size() > 0) {
                for (BusinessObject cbo : allCbo) {
                    // The object's oid leads back to the link oid recorded in the first pass; that
                    // link oid becomes the map key.
                    String linkOid = linkBoOidMap.get(cbo.oid);
                    linkedCboMap.put(linkOid, cbo);
                }
            }
        }
        return linkedCboMap;
    }

    @Override
    public List<Map> clos2Map(List<LinkObject> clos) throws VciBaseException {
        List<Map> allMap = new ArrayList<>();
        // Each link goes through clo2Map, so the output list keeps the input order.
        for (LinkObject clo : clos) {
            allMap.add(this.clo2Map(clo));
        }
        return allMap;
    }

    @Override
    public Map clo2Map(LinkObject clo) throws VciBaseException {
        Map<String, String> map = new HashMap<>();
        // WebUtil reads the link's fields into string entries of the new map.
        WebUtil.copyValueToMapFromClos(clo, map);
        return map;
    }

    @Override
    public List<LinkObject> map2Clos(List<Map> map) throws VciBaseException {
        List<LinkObject> allClo = new ArrayList<>();
        for (Map m : map) {
            allClo.add(this.map2Clo(m));
        }
        return allClo;
    }

    @Override
    public LinkObject map2Clo(Map map) throws VciBaseException {
        LinkObject clo = new LinkObject();
        // The reverse of clo2Map: map entries are written into a fresh LinkObject by WebUtil.
        WebUtil.copyValueToCloFromMap(clo,map);
        return clo;
    }


    /**
     * Fills in missing system fields on the passed objects themselves, then sends them all in one
     * batch create. A blank oid gets a new id, a blank creator becomes the current user, and a
     * zero createTime becomes now. The modifier, modifyTime and ts then default to the creator and
     * createTime, so a new link starts with equal create and modify values.
     */
    @Override
    public List<LinkObject> saveLinkObjects(List<LinkObject> clos) throws VciBaseException {
        if (clos == null || clos.size() == 0) {
            // A null or empty list is rejected before any remote call.
            throw new VciBaseException("没有要保存的业务类型数据");
        }
        List<LinkObject> linkObjects = new ArrayList<>();
        for (LinkObject clo : clos) {
            // One blank link type name stops the whole batch before anything is sent.
            if (StringUtils.isBlank(clo.ltName)) {
                throw new VciBaseException("链接类型的名称为空");
            }

            if (StringUtils.isBlank(clo.oid)) {
                ObjectUtility objectUtility = new ObjectUtility();
                clo.oid = objectUtility.getNewObjectID36();
            }
            if (StringUtils.isBlank(clo.creator)) {
                clo.creator = WebUtil.getCurrentUserId();
            }
            // For the time fields, 0 counts as unset; any other value supplied by the caller is
            // kept.
            if (clo.createTime == 0) {
                clo.createTime = VciDateUtil.getNowTime();
            }
            if (StringUtils.isBlank(clo.modifier)) {
                clo.modifier = clo.creator;
            }
            if (clo.modifyTime == 0) {
                clo.modifyTime = clo.createTime;
            }
            if (clo.ts == 0) {
                clo.ts = clo.createTime;
            }
            linkObjects.add(clo);
        }
        try {
            // The batch create's return value becomes the result list; null or empty gives an
            // empty list.
            LinkObject[] savedLinkObject = this.platformClientUtil.getBOFactoryService().
                    batchCreateLinkObject(linkObjects.toArray(new LinkObject[0]));
            List<LinkObject> savedListLinkObject = new ArrayList<LinkObject>();
            if (savedLinkObject != null && savedLinkObject.length > 0) {
                for (LinkObject linkObject : savedLinkObject) {
                    LinkObject clo = new LinkObject();
                    clo = linkObject;
                    savedListLinkObject.add(clo);
                }
            }

            return savedListLinkObject;
        } catch (PLException vciError) {
            throw WebUtil.getVciBaseException(vciError);
        }
    }

    @Override
    public LinkObject createLinkObject(String loName) throws VciBaseException {
        WebUtil.alertNotNull(loName, "链接");
        return null;
    }

    @Override
    public LinkObject cloneLinkObject(LinkObject clo) throws VciBaseException {
        LinkObject newClo = new LinkObject();
        // Makes a deep copy by a JSON round trip with fastjson, dates written with millisecond
        // precision, so the copy shares no arrays with the source.
        String JSONString = JSONObject.toJSONStringWithDateFormat(clo, "yyyy-MM-dd HH:mm:ss.SSS",
                SerializerFeature.WriteDateUseDateFormat);

        com.taltatro.corba.omd.data.LinkObject lo = JSONObject.parseObject(JSONString,
                com.taltatro.corba.omd.data.LinkObject.class);

        // Attribute arrays that parse back as null are replaced by empty arrays, so later readers
        // of these fields get an array, not null.
        if (lo.newAttrValList == null) {
            lo.newAttrValList = new AttributeValue[0];
        }
        if (lo.hisAttrValList == null) {
            lo.hisAttrValList = new AttributeValue[0];
        }
        newClo = lo;

        ObjectUtility objectUtility = new ObjectUtility();
        // The copy keeps the link type, ends and attribute values but becomes a new record: new
        // oid, current user as creator and modifier, and now as create, modify and ts time.
        newClo.oid = objectUtility.getNewObjectID36();

        newClo.creator = WebUtil.getCurrentUserId();

        newClo.createTime = VciDateUtil.getNowTime();
        newClo.modifier = newClo.creator;
        newClo.modifyTime = newClo.createTime;
        newClo.ts = newClo.createTime;
        return newClo;
    }

    @Override
    public void deleteLinkObjects(List<LinkObject> clos) throws VciBaseException {
        // A null list does nothing; any non-null list, even an empty one, is passed to the batch
        // delete.
        if (clos!=null){
            try {
                this.platformClientUtil.getBOFactoryService().batchDeleteLinkObject(clos.toArray(new LinkObject[0]));
            } catch (PLException vciError) {
                throw WebUtil.getVciBaseException(vciError);
            }
        }
    }

    @Override
    public void updateLinkObject(List<LinkObject> clos) throws VciBaseException {
        // Same as deleteLinkObjects: null does nothing, otherwise the whole list goes to the batch
        // update in one call.
        if (clos!=null){
            try {
                this.platformClientUtil.getBOFactoryService().batchUpdateLinkObject(clos.toArray(new LinkObject[0]));
            } catch (PLException vciError) {
                throw WebUtil.getVciBaseException(vciError);
            }
        }
    }

    /**
     * 查询关系以及范围对象，前端页面可以直接使用
     *
     * @param linkTypeDataQuery 链接类型查询对象
     * @return 链接与业务对象
     */
    @Override
    public List<BOAndLO> queryCLOAndBOBySchema(UILinkTypeDataQuery linkTypeDataQuery) {
        // Needs a query template name. The template is loaded by name with the replace map
        // applied; the shared helper then adds the request's settings to it.
        VciBaseUtil.alertNotNull(linkTypeDataQuery, "链接类型查询对象", linkTypeDataQuery.getQueryTemplateName(), "查询模板的名称");
        QueryTemplate qt = this.boService.getQtByName(linkTypeDataQuery.getQueryTemplateName(), linkTypeDataQuery.getReplaceMap());
        return queryCLOAndBOByQueryTemplate(qt, linkTypeDataQuery);
    }

    /**
     * Adds the request's settings to a template, then runs getBOAndLOS starting from the parent
     * oid, or from an empty string when there is none. A type already set in the template wins
     * over the request's toBtmType. The request's clause list always replaces the template's.
     */
    private List<BOAndLO> queryCLOAndBOByQueryTemplate(QueryTemplate qt, UILinkTypeDataQuery linkTypeDataQuery) {
        //qt中未设置对方类型时，使用查询对象中的类型
        if (StringUtils.isNotBlank(linkTypeDataQuery.getToBtmType())
                && StringUtils.isBlank(qt.getBtmType())) {
            qt.setBtmType(linkTypeDataQuery.getToBtmType());
        }
        //设置返回的字段
        if (linkTypeDataQuery.getClauseList() != null) {
            // A copy of the request's list, so later changes to the template's clauses do not
            // reach the caller's list.
            qt.setClauseList(linkTypeDataQuery.getClauseList().stream().collect(Collectors.toList()));
        } else {
            List<String> clauseList = new ArrayList<>();
            clauseList.add("*");
            qt.setClauseList(clauseList);
        }
        //查询的方向 是正向还是反向的
        if (!"opposite".equals(qt.getDirection())) {
            qt.setDirection(linkTypeDataQuery.isDirection() ? "opposite" : "positive");
        }
        //查询的阶层 优先按照阶层处理，其次按照是否是全阶层查询处理
        if (linkTypeDataQuery.getLevel() > 0) {
            qt.setLevel(linkTypeDataQuery.getLevel());
        } else {
            if (linkTypeDataQuery.isQueryAllLevel()) {
                qt.setLevel(-1);
            } else {
                qt.setLevel(1);
            }
        }
        Map<String, String> conditionMap = WebUtil.getNotNullMap(linkTypeDataQuery.getConditionMap());
        //设置查找对象类型
        if (StringUtils.isBlank(linkTypeDataQuery.getQueryTemplateName())) {
            if (linkTypeDataQuery.isDirection() && StringUtils.isNotBlank(linkTypeDataQuery.getToBtmType())) {
                if (linkTypeDataQuery.getToBtmType().contains(",")) {
                    // As in queryCLO, a comma list of types becomes an IN clause on the from-type
                    // column, built here by VciBaseUtil.toInSql.
                    conditionMap.put(LO_BASE_FIELD_MAP.get("fromBTName"), "\\IN(" + VciBaseUtil.toInSql(linkTypeDataQuery.getToBtmType()) + ")");
                } else {
                    conditionMap.put(LO_BASE_FIELD_MAP.get("fromBTName"), linkTypeDataQuery.getToBtmType().trim());
                }
            } else {
                if (!linkTypeDataQuery.isDirection() && StringUtils.isNotBlank(linkTypeDataQuery.getToBtmType())) {
                    if (linkTypeDataQuery.getToBtmType().contains(",")) {
                        conditionMap.put(LO_BASE_FIELD_MAP.get("toBTName"), "\\IN(" + VciBaseUtil.toInSql(linkTypeDataQuery.getToBtmType()) + ")");
                    } else {
                        conditionMap.put(LO_BASE_FIELD_MAP.get("toBTName"), linkTypeDataQuery.getToBtmType().trim());
                    }
                }
            }
        }
        Condition condition = this.boService.getConditionByMap(conditionMap);
        //合并condition 如果模板中已有条件，则合并
        if (qt.getCondition() != null) {
            qt.setCondition(OQTool.mergeCondition(qt.getCondition(), condition, "and"));
        } else {
            qt.setCondition(condition);
        }
        // Paging and ordering come from the request's PageHelper, through boService.
        this.boService.setPageAndOrderToQT(qt, linkTypeDataQuery.getPageHelper());
        try {
            BOAndLO[] bos = this.platformClientUtil.getQueryService().getBOAndLOS(
                    qt.getId(),
                    OQTool.qtTOXMl(qt).asXML(),
                    linkTypeDataQuery.getParentOid() == null ? "" : linkTypeDataQuery.getParentOid());

            return Arrays.stream(bos).collect(Collectors.toList());
        } catch (PLException e) {
            throw WebUtil.getVciBaseException(e);
        }
    }

    /**
     * 根据链接类型查找关系对象，默认如果没有传递queryTemplateName，默认查询所有链接对象
     * 符合条件的链接与对应的对象
     *
     * @param linkTypeDataQuery 链接类型查询对象
     * @return 链接与业务对象
     */
    @Override
    public List<BOAndLO> queryCLOAndBoByLinkType(UILinkTypeDataQuery linkTypeDataQuery) {
        VciBaseUtil.alertNotNull(linkTypeDataQuery, "链接类型查询对象", linkTypeDataQuery.getLinkType(), "链接类型的名称");

        QueryTemplate qt = null;
        // With no template name, a bare template for the request's link type is built. Otherwise
        // the named template is loaded and its own link type is kept.
        if (StringUtils.isBlank(linkTypeDataQuery.getQueryTemplateName())) {
            qt = new QueryTemplate();
            qt.setId("queryLinkAndBo");
            qt.setType("link");
            qt.setLinkType(linkTypeDataQuery.getLinkType());
        } else {
            //若传递查询模板
            qt = this.boService.getQtByName(linkTypeDataQuery.getQueryTemplateName(), linkTypeDataQuery.getReplaceMap());
        }
        return queryCLOAndBOByQueryTemplate(qt, linkTypeDataQuery);
    }

    /**
     * 判断当前属性是否是枚举属性
     *
     * @param s 属性名称
     * @return 是否是枚举属性
     */
    private boolean isEnumAttr(String s) {
        // A name counts as an enum field when it contains an underscore, is not lcStatus_text, and
        // does not start with t_ or f_. So grade_text counts, while t_oid, f_btwname and name do
        // not.
        return s.indexOf("_") > -1
                && !"lcStatus_text".toLowerCase().equalsIgnoreCase(s.toLowerCase())
                && !s.toLowerCase().startsWith("t_")
                && !s.toLowerCase().startsWith("f_");
    }

    /**
     * 查询关系以及范围对象，前端页面可以直接使用,前台返回返回值是datagrid，避免转换
     *
     * @param linkTypeDataQuery 链接类型查询对象
     * @return 列表数据
     */
    @Override
    public DataGrid queryGridByScheme(UILinkTypeDataQuery linkTypeDataQuery) {
        // Runs one link query, flattens each link into a string map for a grid, then fills
        // foreign-key columns such as t_oid.name with one business-object query per type and side.
        // Enum and foreign-key columns are taken out of the link query and handled separately.
        VciBaseUtil.alertNotNull(linkTypeDataQuery, "链接类型查询对象");
        QueryTemplate qt = null;
        if (StringUtils.isBlank(linkTypeDataQuery.getQueryTemplateName())) {
            qt = new QueryTemplate();
            qt.setId("queryLinkAndBos");
            qt.setType("link");
            qt.setLinkType(linkTypeDataQuery.getLinkType());
        } else {
            //若传递查询模板
            qt = this.boService.getQtByName(linkTypeDataQuery.getQueryTemplateName(), linkTypeDataQuery.getReplaceMap());
            // A named template decides the link type, overwriting the value in the request.
            linkTypeDataQuery.setLinkType(qt.getLinkType());
        }
        //查询的方向 是正向还是反向的
        if (!"opposite".equals(qt.getDirection())) {
            qt.setDirection(linkTypeDataQuery.isDirection() ? "opposite" : "positive");
        }
        //查询的阶层 优先按照阶层处理，其次按照是否是全阶层查询处理
        if (linkTypeDataQuery.getLevel() > 0) {
            qt.setLevel(linkTypeDataQuery.getLevel());
        } else {
            if (linkTypeDataQuery.isQueryAllLevel()) {
                qt.setLevel(-1);
            } else {
                qt.setLevel(1);
            }
        }
        //因为外键的特殊性，所以从clause中分离出来
        List<String> referFields = new ArrayList<>();
        List<String> enumFields = new ArrayList<>();
        //设置返回的字段
        if (!CollectionUtils.isEmpty(linkTypeDataQuery.getClauseList())) {
            // Fields starting with f_oid. or t_oid. name an attribute of the from or to object,
            // such as t_oid.name; the link query cannot return them.
            referFields = linkTypeDataQuery.getClauseList().stream().filter(s -> s.toLowerCase().startsWith("f_oid.") || s.toLowerCase().startsWith("t_oid.")).collect(Collectors.toList());
            //枚举字段分离
            enumFields = linkTypeDataQuery.getClauseList().stream().filter(s -> isEnumAttr(s)).collect(Collectors.toList());
            //查询字段中去掉外键和枚举字段
            List<String> finalEnumFields = enumFields;
            List<String> finalReferFields = referFields;
            qt.setClauseList(linkTypeDataQuery.getClauseList().stream().filter(s -> !finalReferFields.contains(s) && !finalEnumFields.contains(s)).collect(Collectors.toList()));
        } else {
            List<String> clauseList = new ArrayList<>();
            clauseList.add("*");
            qt.setClauseList(clauseList);
        }
        //查询字段统一转大写，外键字段已分离，等结果返回之后再进行处理
        if (!CollectionUtils.isEmpty(qt.getClauseList())) {
            // Only the columns left after removing foreign-key and enum fields are uppercased; the
            // foreign-key names keep their case for the lookup later.
            List<String> clauseUpList = new ArrayList<>();
            qt.getClauseList().stream().forEach((String field) -> {
                clauseUpList.add(field.toUpperCase());
            });
            qt.setClauseList(clauseUpList);
        }
        Map<String, String> conditionMap = WebUtil.getNotNullMap(linkTypeDataQuery.getConditionMap());
        //设置查找对象类型
        if (linkTypeDataQuery.isDirection() && StringUtils.isNotBlank(linkTypeDataQuery.getToBtmType())) {
            if (linkTypeDataQuery.getToBtmType().contains(",")) {
                conditionMap.put(LO_BASE_FIELD_MAP.get("fromBTName"), "\\IN(" + VciBaseUtil.toInSql(linkTypeDataQuery.getToBtmType()) + ")");
            } else {
                conditionMap.put(LO_BASE_FIELD_MAP.get("fromBTName"), linkTypeDataQuery.getToBtmType().trim());
            }
        } else {
            if (!linkTypeDataQuery.isDirection() && StringUtils.isNotBlank(linkTypeDataQuery.getToBtmType())) {
                if (linkTypeDataQuery.getToBtmType().contains(",")) {
                    conditionMap.put(LO_BASE_FIELD_MAP.get("toBTName"), "\\IN(" + VciBaseUtil.toInSql(linkTypeDataQuery.getToBtmType()) + ")");
                } else {
                    conditionMap.put(LO_BASE_FIELD_MAP.get("toBTName"), linkTypeDataQuery.getToBtmType().trim());
                }
            }
        }
        Condition condition = this.boService.getConditionByMap(conditionMap);
        //合并condition 如果模板中已有条件，则合并
        if (qt.getCondition() != null) {
            qt.setCondition(OQTool.mergeCondition(qt.getCondition(), condition, "and"));
        } else {
            qt.setCondition(condition);
        }
        this.boService.setPageAndOrderToQT(qt, linkTypeDataQuery.getPageHelper());
        DataGrid dataGrid = new DataGrid();
        List<Map<String, String>> data ;
        //先查询到所有的链接对象以及业务对象的oids
        Map<String, List<String>> fromBtmOidsMap = new HashMap<>(), toBtmOidsMap = new HashMap<>();
        try {
            IntHolder totalHolder = new IntHolder();
            ObjectQueryService.FindLTObjectsV2Result linkObjects = this.platformClientUtil.getQueryService()
                    .findLTObjectsV2(qt.getId(), OQTool.qtTOXMl(qt).asXML());
            data = new ArrayList<>();
            //供lambda中使用
            List<String> finalEnumFields = enumFields;
            // A one-element array lets the lambda write the total. It starts at the IntHolder's
            // initial value of 0.
            Integer[] total = {totalHolder.value};
            Arrays.stream(linkObjects.returnValue).forEach((lo) -> {
                LinkObject clo = new LinkObject();
                clo = lo;
                Map<String, String> map = new HashMap<>();
                //根据属性名，将枚举类型转化为枚举中文的名称
                boService.queryEnumText(null, clo, finalEnumFields);
                //映射到数据中
                WebUtil.copyValueToMapFromClos(clo, map);
                //按顺序放置
                List<String> fromOids = fromBtmOidsMap.getOrDefault(lo.fromBTName, new ArrayList<>());
                fromOids.add(lo.fromOid);
                fromBtmOidsMap.put(lo.fromBTName, fromOids);

                List<String> toOids = toBtmOidsMap.getOrDefault(lo.toBTName, new ArrayList<>());
                toOids.add(lo.toOid);
                toBtmOidsMap.put(lo.toBTName, toOids);
                data.add(map);
                // The first row whose count column ##VCI_COUNT_VCI## (looked up in lowercase)
                // holds a non-zero integer sets the total. Rows without the column read as 0 and
                // leave it unchanged.
                if (total[0] == 0) {
                    total[0] = VciBaseUtil.getInt(map.getOrDefault("##VCI_COUNT_VCI##".toLowerCase(), "0"));
                }
            });
            dataGrid.setData(data);
            dataGrid.setTotal(total[0]);
        } catch (PLException e) {
            throw WebUtil.getVciBaseException(e);
        }
        //有外键判定
        if (CollectionUtils.isEmpty(referFields) || dataGrid.getTotal()<=0) {
            //无外键返回
            return dataGrid;
        }
        //有外键的添加外键
        //先分外键属性中来自源和参与
        List<String> fromFields = referFields.stream().filter(s -> s.toLowerCase().startsWith("f_oid.")).collect(Collectors.toList());
        List<String> toFields = referFields.stream().filter(s -> s.toLowerCase().startsWith("t_oid.")).collect(Collectors.toList());
        if (!CollectionUtils.isEmpty(fromBtmOidsMap) && !CollectionUtils.isEmpty(fromFields)) {
            List<String> fromFieldsFix = new ArrayList<>();
            // The prefix is removed, so f_oid.name becomes name, the attribute queried on the from
            // object. The value is written back under the full key f_oid.name.
            fromFields.stream().forEach((field) -> fromFieldsFix.add(field.substring("f_oid.".length())));
            fromBtmOidsMap.forEach((btm, oids) -> {
                Map<String, String> boConditionMap = new HashMap<>();
                // One IN query per from-side business type, using that type's collected oids.
                boConditionMap.put("oid", "\\IN(" + WebUtil.toInSql(oids.toArray(new String[]{})) + ")");
                List<BusinessObject> cbos = this.boService.queryCBO(btm, boConditionMap, null, fromFieldsFix);
                if (!CollectionUtils.isEmpty(cbos)) {
                    cbos.stream().forEach((cbo) -> {
                        // Each returned object is compared with every row by f_oid, so a row takes
                        // its values from the object it points at; the work grows with the number
                        // of rows times the number of objects.
                        dataGrid.getData().forEach((data1) -> {
                            Map<String, String> map = (Map<String, String>) data1;
                            //匹配对应的oid
                            if (map.getOrDefault("f_oid", "").equals(cbo.oid)) {
                                fromFieldsFix.stream().forEach((fromField) -> map.put("f_oid." + fromField, ObjectTool.getBOAttributeValue(cbo, fromField)));
                            }
                        });
                    });
                }
            });
        }
        if (!CollectionUtils.isEmpty(toBtmOidsMap) && !CollectionUtils.isEmpty(toFields)) {
            List<String> toFieldsFix = new ArrayList<>();
            // The to side follows the same steps: t_oid.x becomes x for the query and is written
            // back as t_oid.x on rows whose t_oid matches.
            toFields.stream().forEach((field) -> toFieldsFix.add(field.substring("t_oid.".length())));
            toBtmOidsMap.forEach((btm, oids) -> {
                Map<String, String> boConditionMap = new HashMap<>();
                boConditionMap.put("oid", "\\IN(" + WebUtil.toInSql(oids.toArray(new String[]{})) + ")");
                List<BusinessObject> cbos = this.boService.queryCBO(btm, boConditionMap, null, toFieldsFix);
                if (!CollectionUtils.isEmpty(cbos)) {
                    cbos.stream().forEach((cbo) -> {
                        dataGrid.getData().forEach((data1) -> {
                            Map<String, String> map = (Map<String, String>) data1;
                            //匹配对应的oid
                            if (map.getOrDefault("t_oid", "").equals(cbo.oid)) {
                                toFieldsFix.stream().forEach((toField) -> map.put("t_oid." + toField, ObjectTool.getBOAttributeValue(cbo, toField)));
                            }
                        });
                    });
                }
            });
        }
        return dataGrid;
    }

    @Override
    public Integer queryCount(String linkType, Map<String, String> conditionMap) {
        // Uses positive direction and level 1.
        return queryCount(linkType, conditionMap, false, 1);
    }

    @Override
    public Integer queryCount(String linkType, Map<String, String> conditionMap, boolean isDirection, Integer level) {
        // Builds the same template as queryCLO, including the data-right flag, but adds no type
        // filter and no paging.
        QueryTemplate qt = new QueryTemplate();
        qt.setId("queryLO");
        qt.setType("link");
        qt.setLinkType(linkType.toLowerCase());
        List<String> clauseList = new ArrayList<>();
        clauseList.add("*");
        qt.setClauseList(clauseList);
        qt.setDirection(isDirection ? "opposite" : "positive");
        qt.setLevel(level);
        conditionMap = WebUtil.getNotNullMap(conditionMap);
        //做数据权限控制
        qt.setRightFlag(webProperties.isDataRight());
        Condition condition = this.boService.getConditionByMap(conditionMap);
        qt.setCondition(condition);
        try {
            // The service returns the count as a long; Math.toIntExact throws an
            // ArithmeticException when it does not fit into an int.
            return Math.toIntExact(this.platformClientUtil.getQueryService().findTotalCount(qt.getId(), OQTool.qtTOXMl(qt).asXML()));
        } catch (PLException vciError) {
            throw WebUtil.getVciBaseException(vciError);
        }
    }


}
