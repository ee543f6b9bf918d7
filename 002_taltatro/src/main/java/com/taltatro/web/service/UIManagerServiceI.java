package com.taltatro.web.service;

import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.btm.BizType;
import com.taltatro.corba.omd.ltm.LinkType;
import com.taltatro.corba.omd.qtm.QTInfo;
import com.taltatro.corba.portal.data.PLTabPage;
import com.taltatro.corba.portal.data.PLUILayout;
import com.taltatro.corba.portal.data.PortalVI;
import com.taltatro.dto.UIAuthorDTO;
import com.taltatro.pagemodel.PLDefinationVO;
import com.taltatro.pagemodel.PLTabButtonVO;
import com.taltatro.pagemodel.PLUILayoutCloneVO;
import com.taltatro.pagemodel.RoleRightVO;
import com.taltatro.pagemodel.UICloneVO;
import com.taltatro.starter.web.pagemodel.BaseQueryObject;
import com.taltatro.starter.web.pagemodel.BaseResult;
import com.taltatro.starter.web.pagemodel.DataGrid;
import com.taltatro.starter.web.pagemodel.Tree;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * UI管理服务接口
 */
public interface UIManagerServiceI {

	/**
	 * 方法功能说明：分页获取上下文列表<br>
	 *
	 * @param queryObject
	 * @return
	 * @throws PLException
	 */
	public DataGrid gridUIContextData(BaseQueryObject queryObject) throws PLException;

	/**
	 * 方法功能说明：保存布局上下文<br>
	 *
	 * @param pLUILayout
	 * @return
	 * @throws PLException
	 */
	public boolean saveUIContextData(PLUILayout pLUILayout) throws PLException;

	/**
	 * 方法功能说明：更新上下文布局<br>
	 *
	 * @param pLUILayout
	 * @return
	 * @throws PLException
	 */
	public boolean updateUIContextData(PLUILayout pLUILayout) throws PLException;

	/**
	 * 方法功能说明：删除上下文布局<br>
	 *
	 * @param oids
	 * @param platform
	 * @return
	 * @throws PLException
	 */
	public boolean delUIContextData(String[] oids, String platform) throws PLException;

	/**
	 * 方法功能说明：克隆复制布局<br>
	 * 复制布局下的所有规则<br>
	 *
	 * @param cloneVo
	 * @return
	 * @throws PLException
	 */
	public boolean cloneUIContextData(PLUILayoutCloneVO cloneVo) throws PLException;

	/**
	 * 获取导出上下文树
	 * 
	 * @param contextIds
	 * @return
	 */
	public Tree getExpContextTree(List<String> contextIds);

	/**
	 * 功能描述：导出UI_LAYOUT
	 * 
	 * @param param 导出参数
	 * @return 导出结果
	 * @throws PLException
	 * @throws IOException
	 * 
	 */
	public String expUIContextData(Map<String, String> param) throws PLException, IOException;

	/**
	 * 功能描述：导入布局配置文件 导入数据
	 * 
	 * @param file
	 * @param coverFlag
	 * @param contextId
	 * @return
	 * 
	 */
	public BaseResult impUIContextData(File file, boolean coverFlag, String contextId);

	
	//==============================================UI_TAB相关方法===============================================================

	/**
	 * 方法功能说明：根据contextId和 tabType查询UI_TAB<br>
	 *
	 * @param contextId
	 * @param tabType
	 * @return
	 * @throws PLException
	 */
	public DataGrid getTabByContextIdAndType(String contextId, int tabType) throws PLException;

	/**
	 * 方法功能说明：向UI_TAB添加记录<br>
	 *
	 * @param pLTabPage
	 * @return
	 * @throws PLException
	 */
	public boolean addTabData(PLTabPage pLTabPage) throws PLException;

	/**
	 * 方法功能说明：修改UI_TAB<br>
	 *
	 * @param pLTabPage
	 * @return
	 * @throws PLException
	 */
	public boolean updateTabData(PLTabPage pLTabPage) throws PLException;

	/**
	 * 方法功能说明：根据oid删除UI_TAB数据<br>
	 *
	 * @param oids
	 * @return
	 * @throws PLException
	 */
	boolean deleteTabData(String[] oids) throws PLException;

	/**
	 * 方法功能说明：验证TabPage布局<br>
	 *
	 * @param oid
	 * @return
	 */
	public BaseResult checkTabPageExtAttrIsOk(String oid);

	//====================================UI_PLDEFIITION相关方法===============================================================

	/**
	 * 方法功能说明：根据上下文id获取UI_PAGEDEF<br>
	 *
	 * @param contextId
	 * @return
	 * @throws PLException
	 */
	public DataGrid getPLPageDefinations(String contextId) throws PLException;

	/**
	 * 方法功能说明：添加规则<br>
	 *
	 * @param pLDefinationVO
	 * @return
	 * @throws Throwable
	 */
	public boolean addPageDefination(PLDefinationVO pLDefinationVO) throws Throwable;

	/**
	 * 方法功能说明：修改pagedef<br>
	 *
	 * @param pLDefinationVO
	 * @return
	 * @throws Throwable
	 */
	public boolean updatePageDefination(PLDefinationVO pLDefinationVO) throws Throwable;

	/**
	 * 方法功能说明：根据oid删除UI_PAGEDEF表数据<br>
	 *
	 * @param oids
	 * @return
	 * @throws PLException
	 */
	public boolean delPageDefination(String[] oids) throws PLException;

	
	//==============================================UI_TAB_BUTTON相关方法===============================================================

	/**
	 * 方法功能说明：根据tabPageOid查询UI_TAB_BUTTON<br>
	 *
	 * @param tabPageOid
	 * @return
	 */
	public List<PLTabButtonVO> getTabButtons(String tabPageOid);

	/**
	 * 方法功能说明：向UI_TAB_BUTTON添加数据<br>
	 *
	 * @param tabButtonVO
	 * @return
	 */
	public BaseResult addTabButton(PLTabButtonVO tabButtonVO);

	/**
	 * 方法功能说明：修改UI_TAB_BUTTON数据<br>
	 *
	 * @param tabButtonVO
	 * @return
	 */
	public BaseResult updateTabButton(PLTabButtonVO tabButtonVO);

	/**
	 * 方法功能说明：保存或修改TabButton数据<br>
	 *
	 * @param tabButton
	 * @param isLocal
	 * @return
	 */
	public boolean saveOrUpdateTabButton(PLTabButtonVO tabButton, boolean isLocal);

	/**
	 * 方法功能说明：删除TabButton<br>
	 *
	 * @param buttonVO
	 * @return
	 */
	public boolean deleteTabButton(PLTabButtonVO buttonVO) throws PLException;

	
	//=====================================join btn==============================================================
	/**
	 * 方法功能说明：加入按钮树(tabButtonVO oid, operationOid)<br>
	 *
	 * @param tabButtonVO
	 * @return
	 * @throws PLException
	 */
	public BaseResult joinBtn(PLTabButtonVO tabButtonVO) throws PLException;

	/**
	 * 方法功能说明：退出按钮树<br>
	 *
	 * @param tabButtonVO
	 * @return
	 * @throws PLException
	 */
	public BaseResult exitBtn(PLTabButtonVO tabButtonVO) throws PLException;

	
	//====================================授权相关方法===============================================================
	/**
	 * 方法功能说明：获取UI授权树<br>
	 *
	 * @param queryObject
	 * @return
	 * @throws Exception
	 */
	public List<Tree> getUIAuthor(BaseQueryObject queryObject) throws Exception;

	/**
	 * 方法功能说明：获取roleRightMap<br>
	 *
	 * @param roleoid
	 * @return
	 * @throws PLException
	 */
	public Map<String, RoleRightVO> getRoleRightMap(String roleoid) throws PLException;

	/**
	 * 方法功能说明：授权界面UI<br>
	 *
	 * @param vo
	 * @return
	 * @throws Exception
	 */
	public boolean authorizedUI(UIAuthorDTO vo) throws Exception;

	
	//====================================根据条件查询相关方法===============================================================
	/**
	 * 方法功能说明：根据查询条件获取BtmDatas数据<br>
	 *
	 * @param queryObject
	 * @return
	 */
	public DataGrid<BizType> getBtmDatasByPage(BaseQueryObject queryObject) throws Throwable;

	/**
	 * 方法功能说明： 根据查询条件获取LinkDatas数据<br>
	 *
	 * @param queryObject
	 * @return
	 */
	public DataGrid<LinkType> getLinkDatasByPage(BaseQueryObject queryObject) throws Throwable;

	/**
	 * 方法功能说明：根据查询条件获取UILayoutDatas数据<br>
	 *
	 * @param queryObject
	 * @return
	 */
	public DataGrid<PLUILayout> getUILayoutDatasByPage(BaseQueryObject queryObject) throws Throwable;

	/**
	 * 方法功能说明：根据查询条件获取PortalVIDatas数据<br>
	 *
	 * @param queryObject
	 * @return
	 */
	public DataGrid<PortalVI> getPortalVIDatasByPage(BaseQueryObject queryObject) throws Throwable;

	/**
	 * 方法功能说明：根据查询条件获取QTInfoDatas数据<br>
	 *
	 * @param queryObject
	 * @return
	 */
	public DataGrid<QTInfo> getQTInfoDatasByPage(BaseQueryObject queryObject) throws Throwable;

	
	//===============================克隆相关方法=======================================================================
	/**
	 * 方法功能说明：获取业务模型的上级共享数据层级树<br>
	 *
	 * @param btmId
	 * @param sharedType
	 * @return
	 */
	public Tree getAllLevelTreeByBtm(String btmId, String sharedType) throws PLException;

	/**
	 * 方法功能说明：克隆tabButton<br>
	 *
	 * @param tabButtonCloneVO
	 * @return
	 */
	public BaseResult cloneTabButton(UICloneVO tabButtonCloneVO) throws Throwable;

	/**
	 * 方法功能说明：克隆tabpage<br>
	 *
	 * @param tabPageCloneVO
	 * @return
	 */
	public BaseResult clonetabPage(UICloneVO tabPageCloneVO) throws Throwable;

	/**
	 * 方法功能说明：克隆pagedef<br>
	 *
	 * @param pageDefCloneVO
	 * @return
	 */
	public BaseResult clonePageDef(UICloneVO pageDefCloneVO) throws Throwable;


}
