package com.taltatro.web.service;

import com.taltatro.corba.omd.data.AttributeValue;
import com.taltatro.corba.omd.data.BusinessObject;
import com.taltatro.corba.omd.data.LinkObject;
import com.taltatro.corba.query.data.BOAndLO;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.pagemodel.DataGrid;
import com.taltatro.starter.web.pagemodel.PageHelper;
import com.taltatro.web.query.UILinkTypeDataQuery;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Link object (CLO) access. For the int linkSide parameter, 1 queries with the object as source
 * and 2 as target. The queryLinkedCbo methods use a boolean instead: true starts from the source
 * end. queryCount with autoCount uses querySize for a paged count whose result is one more than
 * querySize. The List overloads of queryLinkedCbo accept a raw List.
 */
public interface WebLoServiceI {

    /**
     * 根据LinkType查询CLO
     *
     * @param linkTypeName
     * @param condition
     * @return
     * @throws VciBaseException
     */
    List<LinkObject> queryCLO(String linkTypeName, Map<String, String> condition) throws VciBaseException;

    /**
     * 根据LinkType查询CBO
     *
     * @param linkTypeName
     * @param boOid
     * @param condition
     * @return
     * @throws VciBaseException
     */
    List<BusinessObject> queryLinkCbo(String linkTypeName, String boOid, Map<String, String> condition) throws VciBaseException;

    /**
     * 根据LinkType查询CLO
     *
     * @param linkTypeName
     * @param boOid
     * @param linkSide 链接的方向
     *                 1 表示作为source获取linkobject
     *                 2 表示作为target获取linkobject
     * @param condition
     * @return
     * @throws VciBaseException
     */
    List<LinkObject> queryCLO(String linkTypeName, String boOid,int linkSide, Map<String, String> condition) throws VciBaseException;

    /**
     * 根据LinkType查询CBO
     *
     * @param linkTypeName
     * @param boOid
     * @param linkSide 链接的方向
     *                 1 表示作为source获取linkobject
     *                 2 表示作为target获取linkobject
     * @param condition
     * @return
     * @throws VciBaseException
     */
    List<BusinessObject> queryLinkCbo(String linkTypeName, String boOid, int linkSide, Map<String, String> condition) throws VciBaseException;

    /**
     * 根据LinkType查询CLO
     *
     * @param linkTypeName
     * @param boOid
     * @param linkSide       链接的方向
     *                       1 表示作为source获取linkobject
     *                       2 表示作为target获取linkobject
     * @param onlyAttr       是否只查询属性
     * @param extraCondition 额外的查询条件
     * @return
     * @throws VciBaseException
     */
    List<LinkObject> queryCLO(String linkTypeName, String boOid, int linkSide, boolean onlyAttr, Map<String, String> extraCondition) throws VciBaseException;

    /**
     * 根据LinkType查询CLO 包括分页
     *
     * @param linkTypeName
     * @param boOid
     * @param linkSide       链接的方向
     *                       1 表示作为source获取linkobject
     *                       2 表示作为target获取linkobject
     * @param onlyAttr       是否只查询属性
     * @param extraCondition 额外的查询条件
     * @param pageHelper     分页条件
     * @return 返回的CLO
     * @throws VciBaseException
     */
    List<LinkObject> queryCLO(String linkTypeName, String boOid, int linkSide, boolean onlyAttr, Map<String, String> extraCondition, PageHelper pageHelper) throws VciBaseException;

    /**
     * 根据LinkType查询CBO
     *
     * @param linkTypeName
     * @param boOid
     * @param linkSide       链接的方向
     *                       1 表示作为source获取linkobject
     *                       2 表示作为target获取linkobject
     * @param onlyAttr       是否只查询属性
     * @param extraCondition 额外的查询条件
     * @return
     * @throws VciBaseException
     */
    List<BusinessObject> queryLinkCbo(String linkTypeName, String boOid, int linkSide, boolean onlyAttr, Map<String, String> extraCondition) throws VciBaseException;

    /**
     * 根据CLO集合查询，可以设定查询从源端还是目标端查询cbo，并且从cbo中筛选出需要展示的属性
     *
     * @param clos
     * @param fromSource 是否从源端查询cbo，
     *                   true 从源端查询
     *                   false 从目标端开始查询
     * @return
     * @throws VciBaseException
     */
    public Map<String, BusinessObject> queryLinkedCbo(LinkObject[] clos, boolean fromSource) throws VciBaseException;

    /**
     * 根据CLO集合查询，可以设定查询从源端还是目标端查询cbo，并且从cbo中筛选出需要展示的属性
     *
     * @param clos
     * @param fromSource 是否从源端查询cbo，
     *                   true 从源端查询
     *                   false 从目标端开始查询
     * @return
     * @throws VciBaseException
     */
    public Map<String, BusinessObject> queryLinkedCbo(List clos, boolean fromSource) throws VciBaseException;

    /**
     * 根据CLO集合查询，可以设定查询从源端还是目标端查询cbo，并且从cbo中筛选出需要展示的属性
     *
     * @param clos
     * @param fromSource 是否从源端查询cbo，
     *                   true 从源端查询
     *                   false 从目标端开始查询
     * @param attributes 需要展示的属性名称
     * @return
     * @throws VciBaseException
     */
    Map<String, BusinessObject> queryLinkedCbo(LinkObject[] clos, boolean fromSource, List<String> attributes) throws VciBaseException;

    /**
     * 根据CLO集合查询，可以设定查询从源端还是目标端查询cbo，并且从cbo中筛选出需要展示的属性
     *
     * @param clos
     * @param fromSource 是否从源端查询cbo，
     *                   true 从源端查询
     *                   false 从目标端开始查询
     * @param attributes 需要展示的属性名称
     * @return
     * @throws VciBaseException
     */
    Map<String, BusinessObject> queryLinkedCbo(List clos, boolean fromSource, List<String> attributes) throws VciBaseException;

    /**
     * clo转Map
     *
     * @param clos
     * @return
     * @throws VciBaseException
     */
    List<Map> clos2Map(List<LinkObject> clos) throws VciBaseException;


    /**
     * clo转Map
     *
     * @param clo
     * @return
     * @throws VciBaseException
     */
    Map clo2Map(LinkObject clo) throws VciBaseException;

    /**
     * map集合转CLO
     *
     * @param maps
     * @return
     * @throws VciBaseException
     */
    List<LinkObject> map2Clos(List<Map> maps) throws VciBaseException;

    /**
     * map 转CLO
     *
     * @param map
     * @return
     * @throws VciBaseException
     */
    LinkObject map2Clo(Map map) throws VciBaseException;

    /**
     * 保存CLO数据
     *
     * @param clos
     * @return
     * @throws VciBaseException
     */
    List<LinkObject> saveLinkObjects(List<LinkObject> clos) throws VciBaseException;

    /**
     * 根据clo的linkTypeName 创建CLO
     *
     * @param linkTypeName link type name
     * @return
     * @throws VciBaseException
     */
    LinkObject createLinkObject(String linkTypeName) throws VciBaseException;


    /**
     * 克隆clo
     *
     * @param clo
     * @return LinkObject
     * @throws VciBaseException
     */
    LinkObject cloneLinkObject(LinkObject clo) throws VciBaseException;

    /**
     * 删除CLO
     *
     * @param clos
     * @throws VciBaseException
     */
    void deleteLinkObjects(List<LinkObject> clos) throws VciBaseException;

    /**
     * 更新CLO
     *
     * @param clos
     * @throws VciBaseException
     */
    void updateLinkObject(List<LinkObject> clos) throws VciBaseException;

    /**
     * 根据查询模板查询CLO
     *
     * @param query with UILinkTypeDataQuery
     * @return List<BOAndLO>
     */
    List<BOAndLO> queryCLOAndBOBySchema(UILinkTypeDataQuery query);

    /**
     * 根据链接类型查询数据查询CLO
     *
     * @param query with UILinkTypeDataQuery
     * @return List<BOAndLO>
     */
    List<BOAndLO> queryCLOAndBoByLinkType(UILinkTypeDataQuery query);

    /**
     * 查询CLO构造Grid对象
     *
     * @param query
     * @return
     */
    DataGrid queryGridByScheme(UILinkTypeDataQuery query);

    /**
     * 根据类型名称大型查询结果数量
     *
     * @param linkTypeName
     * @param condition
     * @return
     */
    Integer queryCount(String linkTypeName, Map<String, String> condition);

    /**
     * 根据类型名称大型查询结果数量
     *
     * @param linkTypeName
     * @param condition
     * @param autoCount    是否自动根据查询条件进行判断，如果为true，则使用分页情况下count=querySize大1的方法
     * @param querySize    分页大小
     * @return
     */
    Integer queryCount(String linkTypeName, Map<String, String> condition, boolean autoCount, Integer querySize);

    /**
     * 设置clo属性
     *
     * @param clo
     * @param attrName
     * @param attrVal
     */
    default void setAttribute(LinkObject clo, String attrName, String attrVal) {
        // newAttrValList may be null or empty; both cases start from an empty list.
        AttributeValue[] acts = clo.newAttrValList;
        // Arrays cannot grow, so the values are copied to a list to allow an append.
        ArrayList<AttributeValue> acts2 = new ArrayList<>();
        if (acts != null && acts.length > 0){
            for (AttributeValue act:acts){
                acts2.add(act);
            }
        }
        AttributeValue atr = null;
        boolean isdo = false;
        // Linear scan; only the first name match is updated. A null attrName, or an entry with a
        // null name, throws NullPointerException here.
        for (int j = 0; j < acts2.size(); j++){
            atr = acts2.get(j);
            // Both names are upper-cased, so "Name" matches "NAME".
            if (atr.attrName.toUpperCase().equals(attrName.toUpperCase())){
                // The existing AttributeValue is changed in place and keeps its original name
                // casing. The list holds the same references as the old array, so the change shows
                // through that array too.
                atr.attrVal = attrVal;
                isdo = true;
                break;
            }
        }
        if (!isdo){
            atr = new AttributeValue();
            // New entries are stored upper-cased: setting "code" adds "CODE".
            atr.attrName = attrName.toUpperCase();
            atr.attrVal = attrVal;
            acts2.add(atr);
        }
        // The old order is kept and any new entry goes last. For example, [A=1, B=2] with
        // ("c","4") becomes [A=1, B=2, CODE-style C=4], while ("b","3") gives [A=1, B=3].
        clo.newAttrValList = acts2.toArray(new AttributeValue[acts2.size()]);
    }

}
