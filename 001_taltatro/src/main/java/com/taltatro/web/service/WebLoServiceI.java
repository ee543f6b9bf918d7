package com.taltatro.web.service;

import com.taltatro.corba.omd.data.AttributeValue;
import com.taltatro.corba.query.data.BOAndLO;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.pagemodel.DataGrid;
import com.taltatro.starter.web.pagemodel.PageHelper;
import com.taltatro.web.query.UILinkTypeDataQuery;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import plm.bs.bom.clientobject.ClientBusinessObject;
import plm.bs.bom.clientobject.ClientLinkObject;
import plm.bs.bom.clientobject.ClientLinkObjectOperation;
import plm.bs.bom.common.LinkObject;

/**
 * Unqualified ClientLinkObject and ClientBusinessObject in this interface mean the
 * plm.bs.bom.clientobject types. queryLinkedCbo, clos2Map, clo2Map and setAttribute instead use
 * the com.taltatro.client.bof types by full name, so check which type is meant before changing a
 * signature.
 */
public interface WebLoServiceI {

	/**
	 * 获取LoOption
	 * @return
	 * @throws VciBaseException
	 */
	ClientLinkObjectOperation getLoOption() throws VciBaseException ;

	/**
     * 根据业务类型名称和条件，查询出符合条件的CLO列表。
     * 所有的参数查询方式都为相等查询。所有的属性值都为String类型
	 * @param boName linkObject名称
	 * @param condition 条件
	 * @return 符合条件的CLO列表
	 * @throws VciBaseException 符合别
	 */
	List<ClientLinkObject> queryCLO(String boName , Map<String , String> condition) throws VciBaseException ;


	/**
	 * 根据LoName和业务类型名称和条件，查询出符合条件的CBO列表。
	 * 所有的参数查询方式都为相等查询。所有的属性值都为String类型
	 * @param loName 连接关系名称
	 * @param btmName 业务类型名称
	 * @param condition 条件
	 * @return 符合条件的CLO列表
	 * @throws VciBaseException 符合别
	 */
	List<ClientBusinessObject> queryLinkCbo(String loName ,String btmName, Map<String , String> condition) throws VciBaseException ;

	/**
	 * 根据LoName，查找闭合关系
	 * @param loName 连接关系名称
	 * @param boOid 被连接的对象
	 * @param direction 方向
	 * @param condition 条件
	 * @return 连接关系
	 * @throws VciBaseException 符合别
	 */
	List<ClientLinkObject> queryCLO(String loName ,String boOid,int direction , Map<String , String> condition) throws VciBaseException ;
	/**
	 * 根据LoName，查找闭合关系
	 * @param loName 连接关系名称
	 * @param boOid 被连接的对象
	 * @param direction 方向
	 * @param condition 条件
	 * @return 连接关系
	 * @throws VciBaseException 符合别
	 */
	List<ClientBusinessObject> queryLinkCbo(String loName ,String boOid,int direction , Map<String , String> condition) throws VciBaseException ;

	//多个链接关系查询
	//condition只支持左侧属性或者右侧属性的过滤
	List<ClientLinkObject> queryCLO(String linkName,String leftOid,int direction,boolean includeSub,Map<String,String> condition) throws VciBaseException;

	/**
	 * Paged form of the multi-link query above. As noted there, the condition still filters only
	 * on left-side or right-side attributes.
	 */
	List<ClientLinkObject> queryCLO(String linkName,String leftOid,int direction,boolean includeSub,Map<String,String> condition,PageHelper pageHelper) throws VciBaseException;

	/**
	 * Returns the plm.bs.bom ClientBusinessObject type, not the com.taltatro.client.bof one that
	 * queryLinkedCbo returns.
	 */
	List<ClientBusinessObject> queryLinkCbo(String linkName,String boOid,int direction,boolean includeSub,Map<String , String> condition) throws VciBaseException;


	/**
	 * 根据LinkObject，查询这些LinkObject的对端（紧邻）CBO列表
	 * @param links linkobject列表
	 * @param isFetchSelectOid 是否返回所查询到的LinkObject的另外一边的业务对象的Oid集合(boolean)
	 * @return 对端CBO的map集合 key:clo的boname和oid的组合code
	 * @throws VciBaseException 符合别
	 */
	Map<String, com.taltatro.client.bof.ClientBusinessObject> queryLinkedCbo(LinkObject[] links, boolean isFetchSelectOid) throws VciBaseException;

	/**
	 * 根据LinkObject，查询这些LinkObject的对端（紧邻）CBO列表
	 * @param links linkobject列表
	 * @param isFetchSelectOid 是否返回所查询到的LinkObject的另外一边的业务对象的Oid集合(boolean)
	 * @return 对端CBO的map集合 key:clo的boname和oid的组合code
	 * @throws VciBaseException 符合别
	 */
	Map<String, com.taltatro.client.bof.ClientBusinessObject> queryLinkedCbo(List links, boolean isFetchSelectOid) throws VciBaseException;

	/**
	 * 根据ClientLinkObject，查询这些ClientLinkObject的对端（紧邻）CBO列表
	 * @param clos ClientLinkObject列表
	 * @param isFetchSelectOid 是否返回所查询到的LinkObject的另外一边的业务对象的Oid集合(boolean)
	 * @return 对端CBO的map集合 key:clo的boname和oid的组合code
	 * @throws VciBaseException 符合别
	 */
	Map<String, com.taltatro.client.bof.ClientBusinessObject> queryLinkedCbo(ClientLinkObject[] clos, boolean isFetchSelectOid) throws VciBaseException;

	/**
	 * 根据ClientLinkObject，查询这些ClientLinkObject的对端（紧邻）CBO列表
	 * @param clos ClientLinkObject列表
	 * @param isFetchSelectOid 是否返回所查询到的LinkObject的另外一边的业务对象的Oid集合(boolean)
	 * @param noneAttrList 不需要的属性字段
	 * @return 对端CBO的map集合 key:clo的boname和oid的组合code
	 * @throws VciBaseException 符合别
	 */
	Map<String, com.taltatro.client.bof.ClientBusinessObject> queryLinkedCbo(ClientLinkObject[] clos, boolean isFetchSelectOid, List<String> noneAttrList) throws VciBaseException;

	/**
	 * 根据ClientLinkObject，查询这些ClientLinkObject的对端（紧邻）CBO列表
	 * @param clos ClientLinkObject列表
	 * @param isFetchSelectOid 是否返回所查询到的LinkObject的另外一边的业务对象的Oid集合(boolean)
	 * @param noneAttrList 不需要的属性字段
	 * @return 对端CBO的map集合 key:clo的boname和oid的组合code
	 * @throws VciBaseException 符合别
	 */
	Map<String, com.taltatro.client.bof.ClientBusinessObject> queryLinkedCbo(List clos, boolean isFetchSelectOid, List<String> noneAttrList) throws VciBaseException;

	/**
	 * CLO2Map的List
	 * @param closList clo列表
	 * @return map列表
	 * @throws VciBaseException 符合别
	 */
	public List<Map> clos2Map(List<com.taltatro.client.bof.ClientLinkObject> closList) throws VciBaseException ;

	/**
     * CLO2Map
	 * @param clo clientLinkObject
	 * @return map
	 * @throws VciBaseException 符合别
	 */
	public Map clo2Map(com.taltatro.client.bof.ClientLinkObject clo) throws  VciBaseException ;


	/**
     * Map2CLO的List
	 * @param mapList map列表
	 * @return clo列表
	 * @throws VciBaseException 符合别
	 */
	public List<ClientLinkObject> map2Clos(List<Map> mapList) throws VciBaseException ;

	/**
     * Map2CLO
	 * @param map map
	 * @return clientLinkObject
	 * @throws VciBaseException 符合别
	 */
	public ClientLinkObject map2Clo(Map map) throws  VciBaseException;


	/**
     * 来自IClientLinkObject.create
     * 正式加到tree的时候 才调用这个方法来添加到 AttachTreeManager
	 * @param cloList
	 * @return
	 */
	public List<ClientLinkObject> saveClientLinkObjects(List<ClientLinkObject> cloList) throws VciBaseException;

	/**
     * 来自IClientLinkObject.create
     * 没有加到tree上的link 不会加到 AttachTreeManager
	 * @param linkName 连接关系名称
	 * @return clink
	 */
	public ClientLinkObject createClientLinkObject(String linkName) throws VciBaseException;

	/**
	 * 来自IClientLinkObject.clone
	 * @param cloSrc clone的CLO
	 * @return CLO
	 */
	public ClientLinkObject cloneClientLinkObject(ClientLinkObject cloSrc) throws VciBaseException;

	/**
    * 来自IClientLinkObject.delete
	 * @param cloList 建议本参数使用ClientLinkObject[]结构
	 */
	public void deleteClientLinkObjects(List<ClientLinkObject> cloList) throws VciBaseException;


	/**
     * 来自IClientLinkObject.update
	 * @param updatedClos Map<String, List<ClientLinkObjectUpdated>>中的value值构成的List合集
	 *                    建议本参数使用ClientLinkObjectUpdated[]结构
	 * @throws VciBaseException
	 */
	public void updateClientLinkObject(List<ClientLinkObject> updatedClos) throws VciBaseException;

	/**
	 * 根据查询模板查询linkObject和业务对象
	 * @param param 查询条件
	 */
	List<BOAndLO> queryCLOAndBOBySchema(UILinkTypeDataQuery param);

	/**
	 * 根据查询模板来进行查询
	 * @param param 查询参数
	 * @return 查询结果
	 */
	List<BOAndLO> queryCLOAndBoByLinkType(UILinkTypeDataQuery param);

	/**
	 * 根据查询模板来进行查询
	 * @param param 查询参数
	 * @return 查询结果
	 */
	DataGrid queryGridByScheme(UILinkTypeDataQuery param);

	/**
	 * 根据业务类型名称和条件，查询连接对象的数目。
	 * 所有的参数查询方式都为相等查询。所有的属性值都为String类型
	 * @param loName 连接名称
	 * @param condition 条件
	 * @return 连接对象的数目
	 */
	Integer queryCount(String loName, Map<String, String> condition);

	/**
	 * 根据业务类型名称和条件，查询连接对象的数目。
	 * 所有的参数查询方式都为相等查询。所有的属性值都为String类型
	 *
	 * @param loName 连接名称
	 * @param condition 条件
	 * @param isIncludeSub 是否获取子对象
	 * @param treeRelation 树形关系
	 * @return 连接对象的数目
	 */
	Integer queryCount(String loName, Map<String, String> condition,boolean isIncludeSub,Integer treeRelation);

	/**
	 * 设置linkObject属性值
	 * @param clo 连接关系
	 * @param attributeName 属性名
	 * @param attributeValue 属性值
	 */
	default void setAttribute(com.taltatro.client.bof.ClientLinkObject clo, String attributeName, String attributeValue) {
		// Both clo and clo.getLinkObject() must be non-null. attributeName must also be non-null,
		// because it is upper-cased further down on every path and a null name throws
		// NullPointerException.
		AttributeValue[] attrVals = clo.getLinkObject().newAttrValList;
		// The values are copied into a list because an array has a fixed size and a new entry may
		// have to be appended.
		List<AttributeValue> attrValList = new ArrayList<>();
		// A null or empty array leaves the list empty, so the new attribute is simply appended
		// below.
		if (null != attrVals && attrVals.length > 0) {
			for (AttributeValue attrSum : attrVals) {
				attrValList.add(attrSum);
			}
		}
		AttributeValue attrVal = null;
		boolean isExist = false;
		// The size is read once, which is sound because the loop only changes an element and never
		// adds to or removes from the list.
		for (int i = 0, size = attrValList.size(); i < size; i++) {
			attrVal = attrValList.get(i);
			// Both sides are upper-cased, so an existing "NAME" matches the argument "name". An
			// existing entry whose attrName is null would throw here.
			if (attrVal.attrName.toUpperCase().equals(attributeName.toUpperCase())) {
				// The list holds the same AttributeValue objects as the original array, so this
				// update is already visible through the old array before it is replaced.
				attrVal.attrVal = attributeValue;
				isExist = true;
				// Only the first match is updated. A later entry whose name differs only in case
				// keeps its old value.
				break;
			}
		}
		// A new entry is stored with an upper-cased name, for example "name" becomes "NAME".
		// Existing entries keep the case they already had.
		if (!isExist) {
			attrVal = new AttributeValue();
			attrVal.attrName = attributeName.toUpperCase();
			attrVal.attrVal = attributeValue;
			attrValList.add(attrVal);
		}
		// A new array is built and assigned even when an existing entry was only updated.
		AttributeValue[] arrayArrayVal = attrValList.toArray(new AttributeValue[attrValList.size()]);
		// Only the reference is replaced. Code still holding the old array will not see an
		// appended entry, though it does see in-place updates.
		clo.getLinkObject().newAttrValList = arrayArrayVal;
	}

}
