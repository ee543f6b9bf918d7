/*
 * Caches action data for export: actions keyed by whatever map key the caller chooses, action
 * classes by id with a name-to-id index, and action parameters grouped by their action id. A
 * per-class list of actions is built lazily from the action map on the first class lookup and
 * reused afterwards, so the action map must be filled before that call. Creating an instance also
 * creates a fresh log bean, which resets the log row counter to 1.
 */
package com.taltatro.web.other;

import com.taltatro.corba.portal.data.PLAction;
import com.taltatro.corba.portal.data.PLActionCls;
import com.taltatro.corba.portal.data.PLActionParam;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ExportBeans implements Serializable{
    private static final long serialVersionUID = 10086L;
	  /*PLAction表信息(Action Beans)MAP */
    private HashMap<String,PLAction> PLActionBeans =new HashMap<String, PLAction>();
    /*分类名称和ID的关联关系*/
    private HashMap<String, String> PLActionClsExt = new HashMap<String, String>();
    /*PLActionCls表信息 用于构造分类信息树用的数据 */
    private HashMap<String,PLActionCls> PLActionClsBeans =new HashMap<String, PLActionCls>();
    /*PLActionParam表信息 按所属Action分组 */
    private HashMap<String,ArrayList<PLActionParam>> PLActionParamBeans =new HashMap<String, ArrayList<PLActionParam>>();
    /*一级分类作为map加速 ACTION 分类的管理*/
    private HashMap<String,ArrayList<PLAction>> PLActionListsMap = null;
   
    private ExportActionLogBean logBean = null;

    
	public ExportBeans() {
		this.logBean= new ExportActionLogBean();
	}
	public HashMap<String, PLActionCls> getPLActionClsBeans() {
		return PLActionClsBeans;
	}
	/**
	 * Returns the live map; in this class, actions are added only through it.
	 */
	public HashMap<String, PLAction> getPLActions() {
		return PLActionBeans;
	}
	/**
	 *添加分类信息 到缓存内
	 * @param pLActionCls 分类信息
	 */
	public void addPLActionClsBean(PLActionCls pLActionCls) {
		// A second class with the same name replaces the earlier name-to-id entry, while both
		// classes stay in the id map.
		this.PLActionClsBeans.put(pLActionCls.id, pLActionCls);
		/*添加名称和id的关联关系*/
		this.PLActionClsExt.put(pLActionCls.name, pLActionCls.id);
	}
	/**
	 *根据分类ID获取分类信息
	 * @param id 分类ID
	 */
	public PLActionCls getPLActionClsBeanById(String id) {
		return PLActionClsBeans.get(id);
	}
	/**
	 *根据分类名称获取分类信息
	 * @param name 分类名称
	 */
	public PLActionCls getPLActionClsBeanByName(String name) {
		/*判断  在 名称和id的关联关系中是否存在名称*/
		if(PLActionClsExt.get(name) == null)
			return null;
		return PLActionClsBeans.get(PLActionClsExt.get(name));
	}
	public void setLogBean(ExportActionLogBean logBean) {
		this.logBean = logBean;
	}
	public ExportActionLogBean getLogBean() {
		return logBean;
	}
	
	/***
	 *通过PLAction的id查询相关信息
	 */
	public PLAction getPLActionById(String pLActionId) {
		return PLActionBeans.get(pLActionId);
	}
	/**
	 *取出属于该一级分类的方法信息
	 * @param plActionClsId 此处Action的一级分类ID
	 */
	public ArrayList<PLAction> getPLActionByPlActionClsId(String plActionClsId){
		// Null means the index is not built yet; once built it is never refreshed, so actions put
		// into the map later are not found here.
		if(PLActionListsMap == null) {
			PLActionListsMap = new HashMap<String, ArrayList<PLAction>>();
			/*若Map数据为Null 则 构造属于一级分类的 行爲列表*/
			ArrayList<PLAction>  actionList = null;
			for (Map.Entry<String, PLAction> PLActionEntry : PLActionBeans.entrySet()) {
				String PLActionListsMapKey = PLActionEntry.getValue().plActionCls;
				/**
				 * 分类为空时使用替代key
				 */
				if(PLActionListsMapKey.equals("")) {
					// Actions with an empty class share one fixed key, the same one used for the
					// lookup below, so passing "" returns them.
					PLActionListsMapKey ="when key is null ,change the key to this";
				}
				actionList = PLActionListsMap.get(PLActionListsMapKey);
				if(actionList!=null) {
					actionList.add(PLActionEntry.getValue());
				}else {
					actionList = new ArrayList<PLAction>();
					actionList.add(PLActionEntry.getValue());
					PLActionListsMap.put(PLActionListsMapKey, actionList);
				}
			}
		}
		/***
		 * 分类ID为空时使用同一替代key
		 */
		if(plActionClsId.equals("")) {
			plActionClsId = "when key is null ,change the key to this";
		}
		// Returns null when no action has this class id.
		return PLActionListsMap.get(plActionClsId);
	}
	public void addPLActionParamBean(PLActionParam  pLActionParam) {
		// Parameters with a null or empty action id are dropped without notice.
		if(pLActionParam.action !=null && !pLActionParam.action.equals("")) {
			if(PLActionParamBeans.get(pLActionParam.action) == null){
				ArrayList<PLActionParam> arraylist = new ArrayList<PLActionParam>();
				this.PLActionParamBeans.put(pLActionParam.action, arraylist);
			}
			PLActionParamBeans.get(pLActionParam.action).add(pLActionParam);
		}
	}
	public PLActionParam[] getPLActionParamArrayByActionId(String paramString) {
		ArrayList<PLActionParam> pLActionParams =  PLActionParamBeans.get(paramString);
		// Returns null both for an unknown action id and for an empty list; otherwise returns a
		// new array in insertion order.
		if(pLActionParams!=null&&pLActionParams.size()>0) {
			PLActionParam[] actionParams = new PLActionParam[pLActionParams.size()];
			for (int i = 0; i < pLActionParams.size(); i++) {
				actionParams[i] = pLActionParams.get(i);
			}
			return actionParams;
		}
		return null;
	}
	
}
