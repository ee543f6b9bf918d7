/*
 * Serves link-type data over HTTP: a paged grid of link types, the attributes of one link type
 * with optional substring filtering, and a check for attributes whose display type differs. Every
 * endpoint gets its data from the injected link-type service. Attribute filtering is done here, in
 * memory, after the service returns the full attribute list for the link type.
 */
package com.taltatro.web.controller;

import com.taltatro.starter.web.pagemodel.BaseQueryObject;
import com.taltatro.starter.web.pagemodel.BaseResult;
import com.taltatro.starter.web.pagemodel.DataGrid;
import com.taltatro.web.pageModel.OsBtmTypeAttributeVO;
import com.taltatro.web.pageModel.OsLinkTypeAttributeVO;
import com.taltatro.web.pageModel.OsLinkTypeVO;
import com.taltatro.web.service.OsLinkTypeServiceI;

import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/linkTypeController")
@RestController
public class OsLinkTypeController {

	@Autowired
	private OsLinkTypeServiceI linkTypeService;


	@GetMapping("/gridLinkType")
	public DataGrid<OsLinkTypeVO> gridLinkType(BaseQueryObject baseQueryObject){
		return linkTypeService.gridLinkType(baseQueryObject);
	}

	/**
	 * 查询某个链接类型下的属性
	 *
	 * @param linkTypeOid
	 * @param baseQueryObject
	 * @return
	 */
	@GetMapping("/gridAttributeByLinkTypeOid")
	public DataGrid<OsLinkTypeAttributeVO> gridAttributeByLinkTypeOid(String linkTypeOid,BaseQueryObject baseQueryObject) {

		// A blank oid returns an empty grid rather than an error.
		if (StringUtils.isBlank(linkTypeOid)) {
			return new DataGrid<>();
		}

		// Condition key "name" filters on attribute id and "label" filters on attribute name.
		// Asterisks are stripped, so "*len*" becomes "len" and is matched as a plain substring.
		String attrId = baseQueryObject.getConditionMap().containsKey("name")?baseQueryObject.getConditionMap().get("name").replace("*", ""):"";
		String attrName = baseQueryObject.getConditionMap().containsKey("label")?baseQueryObject.getConditionMap().get("label").replace("*", ""):"";

		// Attributes are listed by the link type's id, not its oid, so the oid must be resolved
		// first; an unknown oid returns an empty grid.
		OsLinkTypeVO linkTypeVO = linkTypeService.selectByOid(linkTypeOid);
		if (linkTypeVO == null) {
			return new DataGrid<>();
		}
		List<OsLinkTypeAttributeVO> boAttrs = linkTypeService.listAttributeByLinkId(linkTypeVO.getId());

		//属性要可以搜索
		List<OsLinkTypeAttributeVO> attrList = boAttrs.stream().filter(s -> {
			// Both filters must pass. A blank filter is skipped, so with no conditions every
			// attribute is kept.
			boolean usedFlag = true;
			if (StringUtils.isNotBlank(attrId) && !s.getId().contains(attrId)) {
				usedFlag = false;
			}
			if (StringUtils.isNotBlank(attrName) && !s.getName().contains(attrName)) {
				usedFlag = false;
			}
			return usedFlag;
		}).collect(Collectors.toList());

		DataGrid<OsLinkTypeAttributeVO> dataGrid  = new DataGrid<>();
		// The total is the filtered count and no paging is applied, so all matches come back in
		// one grid.
		dataGrid.setTotal(attrList.size());
		dataGrid.setData(attrList);
		return dataGrid;
	}

	/**
	 * 检查属性的显示类型是否有不同,如果有不同要列出来
	 *
	 * @param linkTypeOid
	 * @return
	 */
	@PostMapping("/checkAttributeTypeDifferent")
	public BaseResult<OsBtmTypeAttributeVO> checkAttributeTypeDifferent(String linkTypeOid) {
		if (StringUtils.isBlank(linkTypeOid)) {
			return BaseResult.success();
		}
		List<OsBtmTypeAttributeVO> attributeVOList = linkTypeService.checkAttributeTypeDifferent(linkTypeOid);
		// Any non-empty list turns the response into a failure that carries the differing
		// attributes as its data. A blank oid and a case with no differences both report success.
		if (!CollectionUtils.isEmpty(attributeVOList)) {
			BaseResult result = BaseResult.fail("有不同");
			result.setData(attributeVOList);
			return result;
		} else {
			return BaseResult.success();
		}
	}
}
