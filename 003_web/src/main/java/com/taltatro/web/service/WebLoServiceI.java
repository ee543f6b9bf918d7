package com.taltatro.web.service;

import com.taltatro.corba.omd.data.BusinessObject;
import com.taltatro.corba.omd.data.LinkObject;
import com.taltatro.corba.query.data.BOAndLO;
import com.taltatro.query.UILinkTypeDataQuery;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.pagemodel.DataGrid;
import com.taltatro.starter.web.pagemodel.PageHelper;

import java.util.List;
import java.util.Map;

/**
 * Link objects and the business objects at their ends: queries, conversion to and from Map, and
 * save, delete and update. direction is a plain int, and this interface does not fix its allowed
 * values.
 */
public interface WebLoServiceI {

    /**
     * Queries links by link type alone, with no origin object.
     */
    public List<LinkObject> queryCLO(String nameSpace, Map<String, String> conditions)
            throws VciBaseException;

    /**
     * 根据关系ID、源或目标正反向查询关联对象
     * @param nameSpace  关系ID
     * @param conditions 线上条件
     * @return List<BusinessObject> 关联对象列表
     * @throws VciBaseException 异常
     */
    List<BusinessObject> queryLinkCbo(String nameSpace, String linkTypeNameSpace,
                                      Map<String, String> conditions) throws VciBaseException;

    /**
     * 根据对象OID、关系ID、源或目标正反向查询关联关系对象
     *
     * @param originOid  对象ID
     * @param nameSpace  关系ID
     * @param conditions 线上条件
     * @return List<LinkObject> 关联关系列表
     * @throws VciBaseException 异常
     */
    List<LinkObject> queryCLO(String originOid, String nameSpace, int direction,
                              Map<String, String> conditions) throws VciBaseException;

    /**
     * 根据对象OID、关系ID、源或目标正反向查询关联对象
     *
     * @param originOid  对象ID
     * @param nameSpace  关系ID
     * @param conditions 线上条件
     * @return List<BusinessObject> 关联对象列表
     * @throws VciBaseException 异常
     */
    List<BusinessObject> queryLinkCbo(String originOid, String nameSpace, int direction,
                                      Map<String, String> conditions) throws VciBaseException;

    /**
     * 根据对象OID、关系ID、源或目标正反向查询关联关系对象
     *
     * @param originOid  对象ID
     * @param nameSpace  关系ID
     * @param conditions 线上条件
     * @return List<LinkObject> 关联关系列表
     * @throws VciBaseException 异常
     */
    List<LinkObject> queryCLO(String originOid, String nameSpace, int direction, boolean targetCheck,
                              Map<String, String> conditions) throws VciBaseException;

    /**
     *
     * @param originOid
     * @param nameSpace
     * @param direction
     * @param targetCheck
     * @param conditions
     * @param pageHelper  分页信息
     * @return
     * @throws VciBaseException
     */
    List<LinkObject> queryCLO(String originOid, String nameSpace, int direction, boolean targetCheck,
                              Map<String, String> conditions, PageHelper pageHelper) throws VciBaseException;

    /**
     * 根据对象OID、关系ID、源或目标正反向查询关联对象
     *
     * @param originOid   源对象OID
     * @param nsLO        关联关系
     * @param direction   方向
     * @param targetCheck 版本对象是否验证
     * @return {List}关联对象列表
     * @throws VciBaseException 异常信息
     */
    List<BusinessObject> queryLinkCbo(String originOid, String nsLO, int direction,
                                      boolean targetCheck, Map<String, String> conditions) throws VciBaseException;

    /**
     * Returns the linked objects keyed by String. There are array and List overloads.
     */
    Map<String, BusinessObject> queryLinkedCbo(LinkObject[] links, boolean real) throws VciBaseException;

    /**
     * links is a raw List, so its elements are not checked as LinkObject at compile time.
     */
    Map<String, BusinessObject> queryLinkedCbo(List links, boolean real) throws VciBaseException;

    /**
     * 重载 queryLinkedCbo 根据select字段，只查询部分字段
     * @param links
     * @param real
     * @param selectColumns
     * @return
     * @throws VciBaseException
     */
    Map<String, BusinessObject> queryLinkedCbo(LinkObject[] links, boolean real,List<String> selectColumns) throws VciBaseException;

    /**
     * Raw List as in the overload above, with an added column selection.
     */
    Map<String, BusinessObject> queryLinkedCbo(List links, boolean real,List<String> selectColumns) throws VciBaseException;

    /**
     * 将字段里的线转换为map
     *
     * @param linkObjects
     * @return
     * @throws VciBaseException
     */
    public List<Map> clos2Map(List<LinkObject> linkObjects) throws VciBaseException;

    /**
     * 将线转换为map
     *
     * @param linkObject
     * @return
     * @throws VciBaseException
     */
    public Map clo2Map(LinkObject linkObject) throws VciBaseException;

    /**
     * 将map转换为clo
     *
     * @param maps
     * @return
     * @throws VciBaseException
     */
    public List<LinkObject> map2Clos(List<Map> maps) throws VciBaseException;

    /**
     * 将map转换为clo
     *
     * @param map
     * @return
     * @throws VciBaseException
     */
    public LinkObject map2Clo(Map map) throws VciBaseException;

    /**
     * Returns a List<LinkObject>. The interface does not say whether these are the same instances
     * that were passed in.
     */
    public List<LinkObject> saveLinkObjects(List<LinkObject> linkObjects) throws VciBaseException;

    /**
     * Creates a link object for the link type named by aNameSpace.
     */
    public LinkObject createLinkObject(String aNameSpace) throws VciBaseException;

    public LinkObject cloneLinkObject(LinkObject linkObject) throws VciBaseException;

    /**
     * 批量删除线
     *
     * @param linkObjects
     * @throws VciBaseException
     */
    public void deleteLinkObjects(List<LinkObject> linkObjects) throws VciBaseException;

    /**
     * 批量修改线
     *
     * @param linkObjects
     * @throws VciBaseException
     */
    public void updateLinkObject(List<LinkObject> linkObjects) throws VciBaseException;

    /**
     *添加搜索框查询所需的代码
     */
    public List<BOAndLO> queryCLOAndBOBySchema(UILinkTypeDataQuery UILinkTypeDataQuery);

    /**
     * The parameter has the same name as its type. Inside an implementation it obscures the type,
     * so UILinkTypeDataQuery.x there refers to the parameter.
     */
    public List<BOAndLO> queryCLOAndBoByLinkType(UILinkTypeDataQuery UILinkTypeDataQuery);

    public DataGrid queryGridByScheme(UILinkTypeDataQuery UILinkTypeDataQuery);

    /**
     * Returns a boxed Integer, so unboxing into an int throws NullPointerException if null comes
     * back.
     */
    public Integer queryCount(String boId, Map<String, String> conditions);

    /**
     * workspaceObejctVersionOption is also a boxed Integer and can be passed as null.
     */
    public Integer queryCount(String linkTypeNameSpace, Map<String, String> conditions,
                              boolean useRealTable, Integer workspaceObejctVersionOption);

    /**
     * Sets one attribute on a link object by name and declares no checked exception.
     */
    public void setAttribute(LinkObject linkObject, String attriName, String value);
}
