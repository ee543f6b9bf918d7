package com.taltatro.web.service;

import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.web.dto.OsBtmTypeExportDTO;

import java.util.Collection;

import plm.corba.btm.BtmItem;

/**
 * Bulk import, add, edit and export of business types. batchAddBtm, batchEditBtm and the two
 * export methods declare no checked exception, unlike importBtmTypes, so their failures can only
 * surface as unchecked exceptions.
 */
public interface WebBtmIOServiceI {

	/**
	 * 导入业务类型
	 *
	 * @param od
	 * @throws VciBaseException
	 */
	void importBtmTypes(OsBtmTypeExportDTO od) throws VciBaseException;

	/**
	 * 批量新增业务类型
	 *
	 * @param btmItems
	 */
	void batchAddBtm(Collection<BtmItem> btmItems);

	/**
	 * 批量编辑（更新）业务类型
	 *
	 * @param btmItems
	 */
	void batchEditBtm(Collection<BtmItem> btmItems);

	/**
	 * 将所选择的BO及其附加属性插入到一个word文档。
	 * 然后对其进行下载。
	 * 为了便于理解与操作，每对所选择的BO对象使用一个表格来进行展示.使用文字进行注释。
	 *
	 * @param boIdList 导出选择的BO
	 * @return 导出word
	 */
	String exportBtmTypesToWord(Collection<String> boIdList);

	/**
	 * 导出BO到excel
	 *
	 * @param boNames BO名称
	 * @return 导出结果
	 */
	String exportBtmTypesToExcel(Collection<String> boNames);


}
