package com.taltatro.web.service;

import com.taltatro.dto.PLIconDTO;
import com.taltatro.pagemodel.PLIconGroupVO;
import com.taltatro.pagemodel.PLIconVO;
import com.taltatro.starter.web.pagemodel.BaseQueryObject;
import com.taltatro.starter.web.pagemodel.DataGrid;

import java.io.File;
import java.util.List;

/**
 * 图标服务
 */
public interface WebIconserviceI {

	/**
	 * 根据groupId导入图标
	 * 
	 * @param groupId
	 * @param iconName
	 * @param iconFile
	 */

	void importIcon(String groupId, String iconName, File iconFile);

	/**
	 * 添加图标
	 * 
	 * @param icon
	 */

	void addIcon(PLIconDTO icon);

	/**
	 * 修改图标
	 * 
	 * @param icon
	 */

	void editIcon(PLIconDTO icon);

	/**
	 * 删除图标
	 * 
	 * @param icon
	 */

	void delIcon(PLIconDTO icon);

	/**
	 * 获取图标名称列表
	 * 
	 * @return
	 */

	List<String> getIconName();


	/**
	 * 获取所有图标分组
	 * 
	 * @param queryObject
	 * @return
	 */

	List<PLIconGroupVO> getAllIcon(BaseQueryObject queryObject);

	/**
	 * 分页获取图标
	 * 
	 * @param queryObject
	 * @return
	 */
	DataGrid<PLIconVO> getGrid(BaseQueryObject queryObject);

}
