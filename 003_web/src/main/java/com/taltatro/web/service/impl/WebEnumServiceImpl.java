/*
 * Turns platform enum types into OsEnumVO view objects and answers key/value lookups by enum code.
 * getEnum, getValue and getEnumValueMap all reach selectAllEnumMap, which reloads and converts
 * every enum type from the platform on each call and keys them by lower-cased name. Two codes get
 * special handling. A code ending in ${lcstatus} is answered from lifecycle statuses. myDataSecret
 * filters the Enumsecretgrade items down to those whose integer value does not exceed the current
 * user's secret level.
 */
package com.taltatro.web.service.impl;

import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.etm.EnumItem;
import com.taltatro.corba.omd.etm.EnumType;
import com.taltatro.web.pageModel.KeyValue;
import com.taltatro.web.pageModel.OsEnumItemVO;
import com.taltatro.web.pageModel.OsEnumVO;
import com.taltatro.web.pageModel.OsStatusVO;
import com.taltatro.starter.web.annotation.log.VciUnLog;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.util.VciBaseUtil;
import com.taltatro.starter.web.util.VciDateUtil;
import com.taltatro.web.service.WebEnumServiceI;
import com.taltatro.web.service.WebLifeCycleServiceI;
import com.taltatro.web.util.PlatformClientUtil;
import com.taltatro.web.util.WebUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.web.util.HtmlUtils;

/**
 * 枚举服务接口的实现类.
 *
 */
@Service
public class WebEnumServiceImpl implements WebEnumServiceI {
	private Logger logger = LoggerFactory.getLogger(this.getClass());

	@Autowired
	private PlatformClientUtil platformClientUtil;
	@Autowired
	private WebLifeCycleServiceI lifeCycleService;

	/**
	 * A code matched ignoring case in getEnumItemById and getEnumValueMap, where it switches to
	 * the per-user secret filtering.
	 */
	public static final String MY_DATA_SECRET = "myDataSecret";


	@Override
	public List<KeyValue> getEnum(String enumCode) throws VciBaseException {
		// Only an empty code returns null here. A whitespace-only code passes, gets null from
		// getEnumItemById, and ends up as an empty list through enumItem2KV.
		if (StringUtils.isEmpty(enumCode)) {
			return null;
		}
		// Unescaping first lets an HTML-escaped code match the same enum, or the same lifecycle
		// marker, as its plain form.
		enumCode=HtmlUtils.htmlUnescape(enumCode);
		// For example, "lc1${lcstatus}" asks the lifecycle service for the statuses of "lc1". Each
		// status becomes a KeyValue of id to name, with all of the status's properties attached as
		// attributes.
		if(enumCode.endsWith("${lcstatus}")){
			List<OsStatusVO> statusVOS = lifeCycleService.listStatusById(enumCode.replace("${lcstatus}",""));
			if(CollectionUtils.isEmpty(statusVOS)){
				return new ArrayList<>();
			}
			List<KeyValue> keyValueList=new ArrayList<>();
			statusVOS.stream().forEach(statusVO -> {
				KeyValue kv = new KeyValue();
				kv.setKey(statusVO.getId());
				kv.setValue(statusVO.getName());
				kv.setAttributes(VciBaseUtil.objectToMap(statusVO));
				keyValueList.add(kv);
			});
			return keyValueList;
		}
		// Items become value-to-name pairs. An unknown code still gives a list, because
		// enumItem2KV turns a null item collection into an empty one.
		return enumItem2KV(
				getEnumItemById(enumCode));
	}

	@Override
	public String getValue(String enumCode, String enumKey) {
		// Reloads the whole enum on every call. Keys are compared ignoring case, and a missing
		// code or key yields "" rather than null.
		List<KeyValue> allKV = getEnum(enumCode);
		if (allKV != null && allKV.size() > 0) {
			for (KeyValue kv : allKV) {
				if (kv.getKey().equalsIgnoreCase(enumKey)) {
					return kv.getValue();
				}
			}
		}
		return "";
	}

	/**
	 * 枚举对象转换为VO对象
	 * @param enumType 要转换的对象
	 * @return 枚举的视图对象
	 */
	@Override
	public OsEnumVO enumDO2VO(EnumType enumType){
		//基础属性转换
		OsEnumVO enumVO = new OsEnumVO();
		if (enumType != null) {
			enumVO.setOid(enumType.oid);
			enumVO.setCreator(enumType.creator);
			enumVO.setLastModifier(enumType.modifier);
			enumVO.setId(enumType.name);
			enumVO.setName(enumType.label);
			enumVO.setEnumValueDataType(enumType.type);
			// Any type other than String, compared ignoring case, is labelled with the integer
			// text, including a null type.
			enumVO.setEnumValueDataTypeText("String".equalsIgnoreCase(enumType.type) ? "字符串" : "整型");
			enumVO.setLength((int) enumType.length);
			// Each date has its own try block, so one failed conversion leaves the other dates
			// set.
			try {
				enumVO.setLastModifyTime(new Date(enumType.modifyTime));
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				enumVO.setCreateTime(new Date(enumType.createTime));
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				enumVO.setTs(VciDateUtil.str2Date(enumType.ts, "yyyy-MM-dd HH:mm:ss.SSS"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			List<OsEnumItemVO> itemVOS = new ArrayList<>();
			Map<String, String> itemVOMap = new HashMap<>();
			// Builds both an ordered item list and a value-to-name map; a repeated value appears
			// twice in the list but keeps only its last name in the map.
			if (enumType.items != null && enumType.items.length > 0) {
				for (int i = 0; i < enumType.items.length; i++) {
					OsEnumItemVO enumItemVO = new OsEnumItemVO();
					EnumItem enumChild = enumType.items[i];
					enumItemVO.setValue(enumChild.value);
					enumItemVO.setName(enumChild.name);
					enumItemVO.setDescription(enumChild.description);
					itemVOS.add(enumItemVO);
					itemVOMap.put(enumChild.value, enumChild.name);
				}
			}
			enumVO.setItems(itemVOS);
			enumVO.setItemMaps(itemVOMap);
		}
		return enumVO;
	}

	/**
	 * 枚举项(OsEnumItemVO)转换为KV对象
	 * @param enumItemVO 枚举项
	 * @return KV对象列表
	 */
	@Override
	public List<KeyValue> enumItem2KV(Collection<OsEnumItemVO> enumItemVO) {
		List<KeyValue> keyValueList = new ArrayList<KeyValue>();
		if(!CollectionUtils.isEmpty(enumItemVO)){
			enumItemVO.forEach(itemVO->{
				KeyValue keyValue = new KeyValue();
				keyValue.setKey(itemVO.getValue());
				keyValue.setValue(itemVO.getName());
				keyValueList.add(keyValue);
			});
		}
		return keyValueList;
	}

	/**
	 * 根据枚举编号获取枚举项.
	 * @param enumCode 枚举编号或 枚举保密分级控制码
	 * @return List<OsEnumItemVO>
	 * @throws VciBaseException 抛出系统异常
	 */
	private List<OsEnumItemVO> getEnumItemById(String enumCode) throws VciBaseException {
		if(StringUtils.isBlank(enumCode)){
			return null;
		}
		Map<String, OsEnumVO> enumVOMap = selectAllEnumMap();
		if (MY_DATA_SECRET.equalsIgnoreCase(enumCode)) {
			// The secret branch reads the Enumsecretgrade enum and the current user's secret
			// level. It keeps items whose integer value is at most that level; for example, a user
			// level of 2 with items 1, 2 and 3 keeps 1 and 2.
			OsEnumVO enumVO = enumVOMap.getOrDefault("Enumsecretgrade".toLowerCase(), null);
			int userSecret = WebUtil.getInt(WebUtil.getCurrentUserSessionInfoNotException().getUserSecret());
			List<OsEnumItemVO> itemVOS = new ArrayList<>();
			// 判断枚举项对象是否为空
			if (enumVO != null && !CollectionUtils.isEmpty(enumVO.getItems())) {
				itemVOS = enumVO.getItems().stream().filter(item -> WebUtil.getInt(item.getValue()) <= userSecret).collect(Collectors.toList());
			}

			return itemVOS;
		}

		// An unknown code falls back to a new OsEnumVO and returns that object's items.
		return enumVOMap.getOrDefault(enumCode.toLowerCase(), new OsEnumVO()).getItems();
	}


	/**
	 * 获取所有枚举类型
	 * @return 所有枚举类型的Map,key为小写的枚举编号
	 */
	@Override
	@VciUnLog
	public Map<String, OsEnumVO> selectAllEnumMap() {
		// Keys are lower-cased enum names. On a case-insensitive duplicate, the first one in
		// platform order is kept, because this stream is sequential.
		return Optional.ofNullable(selectAllEnum()).orElseGet(() -> new ArrayList<>()).stream()
				.collect(Collectors.toMap(s -> s.getId().toLowerCase(), t -> t, (o1, o2) -> o1));
	}

	/**
	 * 获取所有枚举类型
	 *
	 * @return 所有枚举类型的List
	 */
	@Override
	@VciUnLog()
	public List<OsEnumVO> selectAllEnum() {

		try {
			// Every call fetches all enum types from the platform again; a PLException is
			// converted through WebUtil.getVciBaseException.
			return enumDO2VOs(Arrays.stream(platformClientUtil.getEnumService().getEnumTypes("", 1L, 1L)).collect(Collectors.toList()));
		} catch (PLException vciError) {
			throw WebUtil.getVciBaseException(vciError);
		}
	}

	/**
	 * 枚举DO转VO
	 *
	 * @param enumItems 要转换的枚举对象列表
	 * @return 枚举的视图对象列表
	 */
	@Override
	public List<OsEnumVO> enumDO2VOs(Collection<EnumType> enumItems) {
		List<OsEnumVO> enumVOS = new ArrayList<>();
		// A null collection gives an empty list; otherwise the input order is kept.
		Optional.ofNullable(enumItems).orElseGet(() -> new ArrayList<>()).stream().forEach(enumItem -> {
			OsEnumVO enumVO = enumDO2VO(enumItem);
			enumVOS.add(enumVO);
		});
		return enumVOS;
	}

	/**
	 * 获取枚举值和显示文本的Map.
	 *
	 * @param enumCode 枚举编号
	 * @return 枚举值和显示文本的Map
	 */
	@Override
	public Map<String, String> getEnumValueMap(String enumCode) {
		// Unlike getEnum, this checks for blank, so a whitespace-only code returns null.
		if (StringUtils.isBlank(enumCode)) {
			return null;
		}
		Map<String, OsEnumVO> enumVOMap = selectAllEnumMap();
		if (MY_DATA_SECRET.equalsIgnoreCase(enumCode)) {
			OsEnumVO enumVO = enumVOMap.getOrDefault("Enumsecretgrade".toLowerCase(), null);
			int userSecret = WebUtil.getInt(WebUtil.getCurrentUserSessionInfoNotException().getUserSecret());
			Map<String, String> itemVOMap = new HashMap<>();
			// 判断枚举项对象是否为空
			if (enumVO != null && !CollectionUtils.isEmpty(enumVO.getItemMaps())) {
				// Applies the same secret-level filter as getEnumItemById, here to the map's value
				// keys, so a key whose integer is above the user's level is left out.
				enumVO.getItemMaps().forEach((key, value) -> {
					if (WebUtil.getInt(key) <= userSecret) {
						itemVOMap.put(key, value);
					}
				});
			}
			return itemVOMap;
		}
		// An unknown code returns the item map of a new OsEnumVO.
		return enumVOMap.getOrDefault(enumCode.toLowerCase(), new OsEnumVO()).getItemMaps();
	}
}
