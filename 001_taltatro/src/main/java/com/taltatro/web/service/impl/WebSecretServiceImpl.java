/*
 * Answers security-level questions for users, data and client IPs, using three platform enums and
 * the ipsecurity records. getMinUserSecret and getMinDataSecret sort their enum entries by numeric
 * key and write each key and text into the shared UserSecretEnum and DataSecretEnum constants. The
 * lookups in checkDataSecret match against those values, so they depend on these calls having run.
 * When a user or IP level is missing, the check methods use these minimums. Data checks then
 * compare mapped ranks, while IP checks compare the raw numbers.
 */
package com.taltatro.web.service.impl;

import com.taltatro.client.bof.ClientBusinessObject;
import com.taltatro.frameworkcore.compatibility.SmUserQueryServiceI;
import com.taltatro.frameworkcore.pagemodel.SmUserVO;
import com.taltatro.starter.web.enumpck.DataSecretEnum;
import com.taltatro.starter.web.enumpck.UserSecretEnum;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.util.VciBaseUtil;
import com.taltatro.web.pageModel.KeyValue;
import com.taltatro.web.properties.WebProperties;
import com.taltatro.web.service.OsEnumServiceI;
import com.taltatro.web.service.WebBoServiceI;
import com.taltatro.web.service.WebSecretServiceI;
import com.taltatro.web.util.WebUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/***
 * 安全等级的实现
 */
@Service
public class WebSecretServiceImpl implements WebSecretServiceI {

	@Autowired(required = false)
	@Lazy
	private OsEnumServiceI enumService;

	@Autowired
	private SmUserQueryServiceI userQueryService;
	@Autowired
	private WebBoServiceI boService;

	@Autowired
	private WebProperties properties;

	@Override
	public int getMinUserSecret() throws VciBaseException {
		List<KeyValue> enumKeyValueList = this.enumService.getEnum("usersecurityenum");
		if (!CollectionUtils.isEmpty(enumKeyValueList)) {
			// 排序,一定不用填错枚举的值
			List<KeyValue> keyValues = enumKeyValueList.stream()
					.sorted(
							(a, b) -> Integer.valueOf(VciBaseUtil.getInt(a.getKey()))
									.compareTo(Integer.valueOf(VciBaseUtil.getInt(b.getKey())))
					).collect(Collectors.toList());

			// Sorted position picks the constant: the first key goes to NONE, the second to
			// SECRET, and every later key overwrites PRIVACY. Example: keys 10, 20, 30, 40 leave
			// PRIVACY at 40.
			for (int i = 0; i < keyValues.size(); i++) {
				KeyValue keyValue = keyValues.get(i);
				if (i == 0) {
					UserSecretEnum.NONE.setValue(VciBaseUtil.getInt(keyValue.getKey()));
					UserSecretEnum.NONE.setText(keyValue.getValue());
				} else if (i == 1) {
					UserSecretEnum.SECRET.setValue(VciBaseUtil.getInt(keyValue.getKey()));
					UserSecretEnum.SECRET.setText(keyValue.getValue());
				} else {
					UserSecretEnum.PRIVACY.setValue(VciBaseUtil.getInt(keyValue.getKey()));
					UserSecretEnum.PRIVACY.setText(keyValue.getValue());
				}
			}
		}
		// NONE was just set to the smallest key, so with a non-empty list the result is that
		// smallest key.
		return getMinValueInKeyValueList(enumKeyValueList, UserSecretEnum.NONE.getValue());
	}

	/**
	 * 返回列表中与给定值相比最小的值
	 *
	 * @param enumKeyValueList
	 * @param minValue
	 * @return
	 */
	private int getMinValueInKeyValueList(List<KeyValue> enumKeyValueList, int minValue) {
		// Keys are parsed with VciBaseUtil.getInt, and the seed is returned unchanged when no key
		// is smaller.
		for (KeyValue ec : enumKeyValueList) {
			int value = VciBaseUtil.getInt(ec.getKey());
			if (minValue > value) {
				minValue = value;
			}
		}
		return minValue;
	}

	@Override
	public int getMinDataSecret() throws VciBaseException {
		List<KeyValue> enumKeyValueList = enumService.getEnum("Enumsecretgrade");
		if (!CollectionUtils.isEmpty(enumKeyValueList)) {
			// 排序,一定不用填错枚举的值
			List<KeyValue> keyValues = enumKeyValueList.stream()
					.sorted(
							(a, b) -> Integer.valueOf(VciBaseUtil.getInt(a.getKey()))
									.compareTo(Integer.valueOf(VciBaseUtil.getInt(b.getKey())))
					).collect(Collectors.toList());

			// There are four slots: positions 0 to 2 set NONE, INNER and SECRET, and every later
			// key overwrites PRIVACY.
			for (int i = 0; i < keyValues.size(); i++) {
				KeyValue keyValue = keyValues.get(i);
				if (i == 0) {
					DataSecretEnum.NONE.setValue(VciBaseUtil.getInt(keyValue.getKey()));
					DataSecretEnum.NONE.setText(keyValue.getValue());
				} else if (i == 1) {
					DataSecretEnum.INNER.setValue(VciBaseUtil.getInt(keyValue.getKey()));
					DataSecretEnum.INNER.setText(keyValue.getValue());
				} else if (i == 2) {
					DataSecretEnum.SECRET.setValue(VciBaseUtil.getInt(keyValue.getKey()));
					DataSecretEnum.SECRET.setText(keyValue.getValue());
				} else {
					DataSecretEnum.PRIVACY.setValue(VciBaseUtil.getInt(keyValue.getKey()));
					DataSecretEnum.PRIVACY.setText(keyValue.getValue());
				}
			}
		}

		return getMinValueInKeyValueList(enumKeyValueList, DataSecretEnum.NONE.getValue());
	}

	@Override
	public int getMinIpSecret() throws VciBaseException {
		List<KeyValue> enumKeyValueList = enumService.getEnum("ipsecurityenum");
		// IP levels have no enum constants here, so 10 is returned unless some key is smaller.
		return getMinValueInKeyValueList(enumKeyValueList, 10);
	}

	@Override
	public int getUserSecret(String userId) throws VciBaseException {
		WebUtil.alertNotNull(userId, "用户名");
		SmUserVO userVO = userQueryService.getUserByUserId(userId);
		if (userVO != null && !StringUtils.isBlank(userVO.getOid())) {
			// A user without a stored grade is given the lowest user level.
			return userVO.getSecretGrade() == null ?getMinUserSecret():userVO.getSecretGrade();
		} else {
			// This covers a user id that is not found or that maps to a user without an oid.
			throw new VciBaseException("dataIdNotExist", new String[]{userId});
		}
	}

	@Override
	public int getUserSecret(SmUserVO userVO) throws VciBaseException {
		if (userVO != null && !StringUtils.isBlank(userVO.getOid())) {
			return userVO.getSecretGrade() == null ?getMinUserSecret():userVO.getSecretGrade();
		} else {
			throw new VciBaseException("dataIdNotExist", new String[0]);
		}
	}

	@Override
	public boolean checkDataSecret(int secret) {
		// The minimum user level is used when the session carries no user level.
		return checkDataSecret(secret, WebUtil.getCurrentUserSecret() == null ? getMinUserSecret() : WebUtil.getCurrentUserSecret().intValue());
	}

	/**
	 * 根据值获取DataSecretEnum
	 *
	 * @param secret
	 * @return
	 */
	private DataSecretEnum dataSecretForValue(int secret) {
		// Matches against the values that getMinDataSecret assigned and returns null when none
		// match, which checkDataSecret treats as NONE.
		for (DataSecretEnum de : DataSecretEnum.values()) {
			if (de.getValue() == secret) {
				return de;
			}
		}
		return null;
	}

	private UserSecretEnum userSecretForValue(int userSecret) {
		for (UserSecretEnum ue : UserSecretEnum.values()) {
			if (ue.getValue() == userSecret) {
				return ue;
			}
		}
		return null;
	}


	/**
	 * 检查数据安全等级
	 * @param secret
	 * @param userSecret
	 * @return
	 */
	@Override
	public boolean checkDataSecret(int secret, int userSecret) {
		DataSecretEnum de = dataSecretForValue(secret);
		if (de == null) {
			de = DataSecretEnum.NONE;
		}
		UserSecretEnum ue = userSecretForValue(userSecret);
		if (ue == null) {
			ue = UserSecretEnum.NONE;
		}
		// Data levels are ranked 1 to 4 and user levels 1, 3 or 4, with no user rank of 2. A NONE
		// user can therefore read only NONE data, and a SECRET user can read up to SECRET.
		// Example: INNER data (2) against a NONE user (1) gives false.
		int reaySecret = 0;
		switch (de) {
			case NONE:
				reaySecret = 1;
				break;
			case INNER:
				reaySecret = 2;
				break;
			case SECRET:
				reaySecret = 3;
				break;
			default:
				reaySecret = 4;
				break;
		}

		int userReaySecret = 0;
		switch (ue) {
			case NONE:
				userReaySecret = 1;
				break;
			case SECRET:
				userReaySecret = 3;
				break;
			default:
				userReaySecret = 4;
				break;
		}
		// Access is allowed when the data rank is not above the user rank.
		if (reaySecret > userReaySecret) {
			return false;
		}
		return true;
	}

	@Override
	public boolean checkDataSecret(int secret, String userId) throws VciBaseException {
		return checkDataSecret(secret, getUserSecret(userId));
	}

	@Override
	public boolean checkDataSecret(int secret, SmUserVO userVO) {
		return checkDataSecret(secret, getUserSecret(userVO));
	}

	@Override
	public int getIpSecret(String ip) throws VciBaseException {
		if (StringUtils.isBlank(ip)) {
			// 如果没有IP返回最小值
			return getMinIpSecret();
		}
		Map<String, String> conditionMap = new HashMap<>();
		conditionMap.put("startip", ip.trim());
		// Finds ipsecurity records whose startip equals the trimmed address and reads only
		// ipsecret. When several records match, the first one is used.
		List<ClientBusinessObject> ipCbos = boService.queryCBO("ipsecurity", conditionMap, null, Arrays.asList("ipsecret"));
		int ipSecret = 0;
		if (ipCbos != null && ipCbos.size() > 0) {
			ipSecret = WebUtil.getInt(ipCbos.get(0).getAttributeValue("ipsecret"));
		}
		// A missing record and a stored zero both fall back to the minimum IP level.
		if (ipSecret == 0) {
			ipSecret = getMinIpSecret();
		}
		return ipSecret;
	}

	@Override
	public boolean checkIpSecret(int ipSecret, int userSecret) {
		// The IP and user levels are compared as raw numbers, without the rank mapping used for
		// data. Example: IP level 20 against user level 10 gives false.
		if (ipSecret > userSecret) {
			return false;
		}
		return true;
	}

	@Override
	public boolean checkIpSecret(int ipSecret) {
		// The minimum user level is used when the session carries no user level.
		return checkIpSecret(ipSecret, WebUtil.getCurrentUserSecret() == null ? getMinUserSecret() : WebUtil.getCurrentUserSecret());
	}

	@Override
	public boolean checkIpSecret(String ip, String userId) throws VciBaseException {
		return checkIpSecret(getIpSecret(ip), getUserSecret(userId));
	}

	@Override
	public boolean checkIpSecret(String ip, SmUserVO userVO) {
		return checkIpSecret(getIpSecret(ip), getUserSecret(userVO));
	}
}
