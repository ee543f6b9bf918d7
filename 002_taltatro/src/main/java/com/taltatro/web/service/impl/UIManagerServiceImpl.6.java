package com.taltatro.web.service.impl;

import com.taltatro.common.utility.ObjectUtility;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.btm.BizType;
import com.taltatro.corba.omd.ltm.LinkType;
import com.taltatro.corba.omd.qtm.QTInfo;
import com.taltatro.corba.portal.data.PLCommandParameter;
import com.taltatro.corba.portal.data.PLPageDefination;
import com.taltatro.corba.portal.data.PLTabButton;
import com.taltatro.corba.portal.data.PLTabPage;
import com.taltatro.corba.portal.data.PLUILayout;
import com.taltatro.corba.portal.data.PortalVI;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.pagemodel.BaseQueryObject;
import com.taltatro.starter.web.pagemodel.DataGrid;
import com.taltatro.starter.web.pagemodel.Tree;
import com.taltatro.starter.web.util.Lcm.Func;
import com.taltatro.starter.web.util.VciBaseUtil;
import com.taltatro.web.service.UIManagerServiceI;
import com.taltatro.web.util.PlatformClientUtil;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class UIManagerServiceImpl implements UIManagerServiceI {

	/**
	 * 平台客户端工具类
	 */
	@Resource
	private PlatformClientUtil platformClientUtil;

	/**
	 * 日志
	 */
	private Logger logger = LoggerFactory.getLogger(getClass());

	/**
	 * Copies one tab page under another layout, together with its page definitions, their buttons
	 * and the buttons' command parameters. At every level the children are read by the old oid
	 * before that oid is replaced with a new one, so this order must stay. A PLException is only
	 * printed and is not passed to the caller.
	 */
	private void savePlpageLayoutDefinationRelation(Object obj, String plUILayoutId) {
		PLTabPage tabPage = (PLTabPage) obj;
		PLPageDefination[] pLPageDefinations;
		try {
			pLPageDefinations = platformClientUtil.getUIService().getPLPageDefinationsByPageContextOId(tabPage.plOId);
			tabPage.plOId = ObjectUtility.getNewObjectID36();
			tabPage.plContextOId = plUILayoutId;
			// A tab page without page definitions is still saved once here, because the loop below
			// would not save it.
			if (pLPageDefinations.length == 0) {
				platformClientUtil.getUIService().savePLTabPage(tabPage);
			}
			for (int j = 0; j < pLPageDefinations.length; j++) {
				PLPageDefination plPageDef = pLPageDefinations[j];
				platformClientUtil.getUIService().savePLTabPage(tabPage);
				PLTabButton[] pLTabButtons = platformClientUtil.getUIService().getPLTabButtonsByTableOId(plPageDef.plOId);
				// Page definitions are fetched by the old tab page oid above; from here on they
				// point at the new tab page.
				plPageDef.plOId = ObjectUtility.getNewObjectID36();
				plPageDef.plTabPageOId = tabPage.plOId;
				platformClientUtil.getUIService().savePLPageDefination(plPageDef);
				for (int b = 0; b < pLTabButtons.length; b++) {
					PLTabButton plTabButton = pLTabButtons[b];
					PLCommandParameter pLCommandParameters[] = platformClientUtil.getUIService()
							.getPLCommandParametersByCommandOId(plTabButton.plOId);
					// Command parameters are read by the old button oid above, before the button
					// gets its new oid.
					plTabButton.plOId = ObjectUtility.getNewObjectID36();
					plTabButton.plTableOId = plPageDef.plOId;
					platformClientUtil.getUIService().savePLTabButton(plTabButton);
					for (int c = 0; c < pLCommandParameters.length; c++) {
						PLCommandParameter plCommandParameter = pLCommandParameters[c];
						plCommandParameter.plOId = ObjectUtility.getNewObjectID36();
						plCommandParameter.plCommandOId = plTabButton.plOId;
						platformClientUtil.getUIService().savePLCommandParameter(plCommandParameter);
					}
				}
			}
		} catch (PLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Layout codes are compared ignoring case, but names are compared exactly. The check runs if
	 * either value is non-blank, and the first clash throws.
	 */
	private void checkCodeName(PLUILayout obj) throws PLException {
		PLUILayout[] plUILayouts = platformClientUtil.getUIService().getPLUILayoutsByRelatedType(obj.plRelatedType);
		int length = plUILayouts.length;
		String code = obj.plCode;
		String name = obj.plName;

		if (Func.isNotBlank(name) || Func.isNotBlank(code))
			for (int i = 0; i < length; i++)
				if (((plUILayouts[i]).plCode).equalsIgnoreCase(code) || ((plUILayouts[i]).plName).equals(name))
					throw new VciBaseException("业务类型下UI名称或UI上下文编码已存在！");
	}

	/**
	 * Rejects a blank code or name, and a layout whose navigator, form and tab flags are all 0.
	 */
	private void canContinue(PLUILayout pluiLayout) {
		String code = pluiLayout.plCode;
		String name = pluiLayout.plName;
		if (Func.isBlank(code)) {
			throw new VciBaseException("上下文编码不能为空！");
		}
		if (Func.isBlank(name)) {
			throw new VciBaseException("名称不能为空！");
		}
		if (pluiLayout.plIsShowNavigator == 0 && pluiLayout.plIsShowForm == 0 && pluiLayout.plIsShowTab == 0) {
			// 导航区、表单区、页签区
			throw new VciBaseException("上下文至少要包含一个区域！");
		}
	}

	/**
	 * When isEdit is true, the record with the same plOId is skipped so an unchanged layout does
	 * not clash with itself. Returns true on the first code (ignoring case) or name match.
	 */
	private boolean nameOrCodeIsExist(PLUILayout pluiLayout, boolean isEdit) throws PLException {
		boolean res = false;
		PLUILayout[] plpagelayoutdefinations = platformClientUtil.getUIService().getPLUILayoutsByRelatedType(pluiLayout.plRelatedType);
		int length = plpagelayoutdefinations.length;
		for (int i = 0; i < length; i++) {
			String code = plpagelayoutdefinations[i].plCode;
			String name = plpagelayoutdefinations[i].plName;
			String ids = plpagelayoutdefinations[i].plOId;
			if (isEdit) {//编辑时跳过自身
				if (!ids.equals(pluiLayout.plOId) && (pluiLayout.plCode.equalsIgnoreCase(code) || pluiLayout.plName.equals(name))) {
					res = true;
					break;
				}
			} else {
				if (code.equalsIgnoreCase(pluiLayout.plCode) || name.equals(pluiLayout.plName)) {
					res = true;
					break;
				}
			}
		}
		return res;
	}

	@Override
	public DataGrid<BizType> getBtmDatasByPage(BaseQueryObject baseQueryObject) throws PLException {
		BizType[] btmNames = null;
		// page and limit are used directly as inclusive rownum bounds, e.g. 1 and 10 return rows 1
		// to 10. A limit of -1 turns paging off.
		int start = baseQueryObject.getPage();
		int end = baseQueryObject.getLimit();
		// " 1=1 " lets every filter be appended with " and ...".
		String where = " 1=1 ";
		String text = "";
		Map<String, String> conditionMap = baseQueryObject.getConditionMap();
		if (Func.isNotEmpty(conditionMap)) {
			String filterInputValue = conditionMap.get("filterInputValue");
			if (Func.isNotBlank(filterInputValue)) {
				// 转义单引号
				text = filterInputValue.replace("'", "''");
				where += String.format(" and (bt.name like '%%%s%%' or bt.label like '%%%s%%')", text, text);
			}

		}

		// The count query reuses fromWhere without the order by, so total follows the same filter
		// as the page.
		String fromWhere = String.format(" from plbtmtype bt where %s ", where);
		String fromWhereOrderBy = String.format(" %s order by bt.name", fromWhere);
		String sql = "";
		if (end != -1) {
			// Sorting happens inside, before rownum is assigned, so each page is a slice of the
			// name-ordered list.
			sql += String.format("select * from(  select row_.*,rownum rownum_ from(   select bt.name, bt.label %s  ) row_ ) " + "where rownum_ >= %d and rownum_ <= %d ", fromWhereOrderBy, start, end);
		} else {
			sql += String.format("select bt.name, bt.label %s", fromWhereOrderBy);
		}
		List<BizType> list = new LinkedList<BizType>();
		String[][] kvss = platformClientUtil.getQueryService().queryBySqlWithoutKey(sql);
		for (String[] kvs : kvss) {
			BizType bi = new BizType();
			bi.name = kvs[0];
			bi.label = kvs[1];
			list.add(bi);
		}
		btmNames = list.toArray(new BizType[0]);

		// 获取查询的总记录数
		sql = String.format("select count(1) count_ %s", fromWhere);
		kvss = platformClientUtil.getQueryService().queryBySqlWithoutKey(sql);
		// The count query always returns one row, and its first column is the total.
		int total = Integer.valueOf(kvss[0][0]);
		DataGrid<BizType> res = new DataGrid<BizType>();
		res.setData(Arrays.asList(btmNames));
		res.setTotal(total);
		return res;
	}

	@Override
	public DataGrid<LinkType> getLinkDatasByPage(BaseQueryObject baseQueryObject) throws PLException {
		// Only link types whose from or to list holds selectBtmType are returned. Without that
		// condition the result is empty. The map keeps only the first link type for each name.
		List<LinkType> list = new ArrayList<LinkType>();
		Map<String, LinkType> map = new HashMap<String, LinkType>();
		LinkType[] lts = platformClientUtil.getLinkTypeService().getLinkTypes();
		for (LinkType lt : lts) {
			Map<String, String> conditionMap = baseQueryObject.getConditionMap();
			if (Func.isNotEmpty(conditionMap)) {
				String selectBtmType = conditionMap.get("selectBtmType");
				if (selectBtmType != null) {
					boolean existFrom = existInArray(selectBtmType, lt.btmItemsFrom);
					boolean existTo = existInArray(selectBtmType, lt.btmItemsTo);
					if (existFrom || existTo) {
						if (!map.containsKey(lt.name)) {
							map.put(lt.name, lt);
							list.add(lt);
						}
					}
				}
			}
		}
		DataGrid<LinkType> res = new DataGrid<LinkType>();
		res.setData(list);
		// The total is the size of the filtered list; this method does no paging.
		res.setTotal(list.size());
		return res;
	}

	/**
	 * Exact, case-sensitive match. Returns false for an empty array.
	 */
	private boolean existInArray(String value, String[] values) {
		boolean res = false;
		for (String string : values) {
			if (string.equals(value)) {
				res = true;
				break;
			}
		}
		return res;
	}

	@Override
	public DataGrid<PLUILayout> getUILayoutDatasByPage(BaseQueryObject baseQueryObject) throws PLException {
		PLUILayout[] datas = null;
		int start = baseQueryObject.getPage();
		int end = baseQueryObject.getLimit();
		String where = " 1=1 ";
		Map<String, String> conditionMap = baseQueryObject.getConditionMap();
		if (Func.isNotEmpty(conditionMap)) {
			String selectBtmType = conditionMap.get("selectBtmType");
			if (selectBtmType != null) {
				where += String.format(" and ui.PLRELATEDTYPE = '%s' ", selectBtmType.replace("'", "''"));
			}
			String filterInputValue = conditionMap.get("filterInputValue");
			if (Func.isNotBlank(filterInputValue)) {
				filterInputValue = filterInputValue.replace("'", "''");
				where += String.format(" and (ui.plname like '%%%s%%') ", filterInputValue, filterInputValue);
			}
		}
		String fromWhere = String.format(" from PLUILAYOUT ui where %s ", where);
		String fromWhereOrderBy = String.format(" %s order by ui.plname", fromWhere);

		String sql = "";
		if (end != -1) {
			// Same rownum paging as getBtmDatasByPage: inclusive bounds, and -1 returns every row.
			sql += String.format("select * from(  select row_.*,rownum rownum_ from(   select ui.plname, ui.plcode %s  ) row_ ) " + "where rownum_ >= %d and rownum_ <= %d ", fromWhereOrderBy, start, end);
		} else {
			sql += String.format("select ui.plname, ui.plcode %s", fromWhereOrderBy);
		}

		List<PLUILayout> list = new LinkedList<PLUILayout>();
		String[][] kvss = platformClientUtil.getQueryService().queryBySqlWithoutKey(sql);
		for (String[] kvs : kvss) {
			PLUILayout bi = new PLUILayout();
			bi.plName = kvs[0];
			bi.plCode = kvs[1];
			list.add(bi);
		}
		datas = list.toArray(new PLUILayout[0]);

		// 获取查询的总记录数
		sql = String.format("select count(1) count_ %s", fromWhere);
		kvss = platformClientUtil.getQueryService().queryBySqlWithoutKey(sql);
		int total = Integer.valueOf(kvss[0][0]);
		DataGrid<PLUILayout> res = new DataGrid<PLUILayout>();
		res.setData(Arrays.asList(datas));
		res.setTotal(total);
		return res;
	}

	@Override
	public DataGrid<PortalVI> getPortalVIDatasByPage(BaseQueryObject baseQueryObject) throws PLException {
		PortalVI[] datas = null;
		int start = baseQueryObject.getPage();
		int end = baseQueryObject.getLimit();
		String where = " 1=1 ";
		Map<String, String> conditionMap = baseQueryObject.getConditionMap();
		if (Func.isNotEmpty(conditionMap)) {
			String selectBtmType = conditionMap.get("selectBtmType");
			if (selectBtmType != null) {
				where += String.format(" and vi.typename = '%s' ", selectBtmType.replace("'", "''"));
			}
			String filterInputValue = conditionMap.get("filterInputValue");
			if (Func.isNotBlank(filterInputValue)) {
				filterInputValue = filterInputValue.replace("'", "''");
				where += String.format(" and (vi.viname like '%%%s%%') ", filterInputValue, filterInputValue);
			}
		}
		String fromWhere = String.format(" from plportalvi vi where %s ", where);
		String fromWhereOrderBy = String.format(" %s order by vi.viname", fromWhere);

		String sql = "";
		if (end != -1) {
			sql += String.format(
					"select * from(  select row_.*,rownum rownum_ from(          select vi.viname,vi.vitype  %s  ) row_ ) " + "where rownum_ >= %d and rownum_ <= %d ", fromWhereOrderBy, start, end);
		} else {
			sql += String.format("select vi.viname,vi.vitype  %s", fromWhereOrderBy);
		}
		List<PortalVI> list = new LinkedList<PortalVI>();
		String[][] kvss = platformClientUtil.getQueryService().queryBySqlWithoutKey(sql);
		for (String[] kvs : kvss) {
			PortalVI bi = new PortalVI();
			bi.viName = kvs[0];
			// vitype is parsed as a short; a non-numeric value throws NumberFormatException.
			bi.viType = Short.valueOf(kvs[1]);
			list.add(bi);
		}
		datas = list.toArray(new PortalVI[0]);

		// 获取查询的总记录数
		sql = String.format("select count(1) count_ %s", fromWhere);
		kvss = platformClientUtil.getQueryService().queryBySqlWithoutKey(sql);
		int total = Integer.valueOf(kvss[0][0]);
		DataGrid<PortalVI> res = new DataGrid<PortalVI>();
		res.setData(Arrays.asList(datas));
		res.setTotal(total);
		return res;
	}

	@Override
	public DataGrid<QTInfo> getQTInfoDatasByPage(BaseQueryObject baseQueryObject) throws PLException {
		QTInfo[] datas = null;
		int start = baseQueryObject.getPage();
		int end = baseQueryObject.getLimit();
		String where = " 1=1 ";
		Map<String, String> conditionMap = baseQueryObject.getConditionMap();
		if (Func.isNotEmpty(conditionMap)) {
			String selectBtmType = conditionMap.get("selectBtmType");
			if (selectBtmType != null) {
				where += String.format(" and qt.btmname = '%s' ", selectBtmType.replace("'", "''"));
			}
			String filterInputValue = conditionMap.get("filterInputValue");
			if (Func.isNotBlank(filterInputValue)) {
				filterInputValue = filterInputValue.replace("'", "''");
				where += String.format(" and (qt.qtname like '%%%s%%') ", filterInputValue, filterInputValue);
			}
		}
		String fromWhere = String.format(" from PL_QTEMPLATE qt where %s ", where);
		String fromWhereOrderBy = String.format(" %s order by qt.qtname ", fromWhere);

		String sql = "";
		if (end != -1) {
			sql += String.format(
					"select * from(  select row_.*,rownum rownum_ from(          select qt.qtname,qt.btmname  %s  ) row_ ) " + "where rownum_ >= %d and rownum_ <= %d ", fromWhereOrderBy, start, end);
		} else {
			sql += String.format("select qt.qtname,qt.btmname  %s", fromWhereOrderBy);
		}
		List<QTInfo> list = new LinkedList<QTInfo>();
		String[][] kvss = platformClientUtil.getQueryService().queryBySqlWithoutKey(sql);
		for (String[] kvs : kvss) {
			QTInfo bi = new QTInfo();
			bi.qtName = kvs[0];
			bi.btmName = kvs[1];
			list.add(bi);
		}
		datas = list.toArray(new QTInfo[0]);
		// 获取查询的总记录数
		sql = String.format("select count(1) count_ %s", fromWhere);
		kvss = platformClientUtil.getQueryService().queryBySqlWithoutKey(sql);
		int total = Integer.valueOf(kvss[0][0]);
		DataGrid<QTInfo> res = new DataGrid<>();
		res.setData(Arrays.asList(datas));
		res.setTotal(total);
		return res;
	}

	@Override
	public Tree getAllLevelTreeByBtm(String btmName, String level) throws PLException {
		// Builds a root node with id "UILayout" that holds one node per layout of the business
		// type. When level is "ui", layout nodes are leaves and tab pages are not loaded.
		VciBaseUtil.alertNotNull(btmName, "业务类型编号", level, "查询层级");
		Tree resTree = new Tree();
		resTree.setText("UI上下文选项");
		resTree.setId("UILayout");
		resTree.setLeaf(false);
		resTree.setLevel(1);
		// A new oid is generated on every call, so the root oid is not stable between requests.
		String level1Oid = ObjectUtility.getNewObjectID36();
		resTree.setOid(level1Oid);
		PLUILayout[] pluiLayouts = platformClientUtil.getUIService().getPLUILayoutsByRelatedType(btmName);
		if (Func.isEmpty(pluiLayouts)) {
			// With no layouts, the root is returned with no children but is still marked as not a
			// leaf.
			return resTree;
		}
		List<Tree> uiChildrenTree = new ArrayList<>();
		Arrays.stream(pluiLayouts).forEach(item -> {
			Tree uiTree = new Tree();
			uiTree.setLeaf(level.equals("ui"));
			uiTree.setLevel(2);
			uiTree.setId(item.plCode);
			uiTree.setOid(item.plOId);
			uiTree.setText(item.plCode + "(" + item.plName + ")");
			uiTree.setParentId(level1Oid);
			List<Tree> tabChildren = null;
			if (!level.equalsIgnoreCase("ui")) {
				try {
					tabChildren = getTabChildren(item.plOId, level);
				} catch (PLException e) {
					e.printStackTrace();
					String exceptionMessage = "查询页签时出现错误：" + VciBaseUtil.getExceptionMessage(e);
					logger.error(exceptionMessage);
					// The lambda cannot throw the checked PLException, so it is logged and
					// rethrown as VciBaseException.
					throw new VciBaseException(exceptionMessage);
				}
				uiTree.setChildren(tabChildren);
			}
			uiChildrenTree.add(uiTree);
		});
		resTree.setChildren(uiChildrenTree);
		return resTree;
	}

}
