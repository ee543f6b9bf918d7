/*
 * Answers security-level questions for users, data and client IP addresses, and decides whether a
 * level is high enough for access. The user and data getMin methods read platform enumerations,
 * sort their entries by numeric key and write those keys and texts into the shared UserSecretEnum
 * and DataSecretEnum constants, so any other code reading those constants sees the refreshed
 * levels. The data check compares ranks looked up through those constants, while the IP check
 * compares raw numbers. The user level comes from the user record or the current session, falling
 * back to the lowest user level when it is null.
 */
package com.taltatro.web.service.impl;

import com.taltatro.corba.omd.data.BusinessObject;
import com.taltatro.frameworkcore.compatibility.SmUserQueryServiceI;
import com.taltatro.frameworkcore.pagemodel.SmUserVO;
import com.taltatro.omd.utils.ObjectTool;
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

@Service
public class WebSecretServiceImpl implements WebSecretServiceI
{
	
	/**
	 * Optional and lazily resolved, yet every level lookup below goes through it, so the getMin
	 * methods rely on an implementation being present.
	 */
	@Autowired(required=false)
	@Lazy
	private OsEnumServiceI enumService;
	
	@Autowired
	private SmUserQueryServiceI userQueryService;
	
	@Autowired
	private WebBoServiceI boService;
	
	@Autowired
	private WebProperties properties;
	/**
	 * 获取用户最低安全等级
	 * @return
	 * @throws VciBaseException
	 */
	@Override
	public int getMinUserSecret() throws VciBaseException
	{
		List<KeyValue> enumKeyValueList = enumService.getEnum("usersecurityenum");
		if(!CollectionUtils.isEmpty(enumKeyValueList))
		{
			// Sorting by numeric key puts the lowest level first: keys 30, 10, 20 become 10, 20,
			// 30, so 10 goes to NONE, 20 to SECRET and 30 to PRIVACY. With four or more entries
			// each one past the second overwrites PRIVACY, which ends with the highest key.
			List<KeyValue> keyValues = enumKeyValueList.stream().sorted((a, b) -> {
				return Integer.valueOf(VciBaseUtil.getInt(a.getKey())).compareTo(Integer.valueOf(VciBaseUtil.getInt(b.getKey())));
			}).collect(Collectors.toList());
			for(int i = 0;i < keyValues.size();i ++)
			{
				KeyValue keyValue = keyValues.get(i);
				if(i == 0)
				{
					UserSecretEnum.NONE.setValue(VciBaseUtil.getInt(keyValue.getKey()));
					UserSecretEnum.NONE.setText(keyValue.getValue());
				}
				else if(i == 1)
				{
					UserSecretEnum.SECRET.setValue(VciBaseUtil.getInt(keyValue.getKey()));
					UserSecretEnum.SECRET.setText(keyValue.getValue());
				}
				else
				{
					UserSecretEnum.PRIVACY.setValue(VciBaseUtil.getInt(keyValue.getKey()));
					UserSecretEnum.PRIVACY.setText(keyValue.getValue());
				}
			}
		}
		// After a refresh NONE holds the smallest key, so the scan returns that key; an empty list
		// skips the refresh and returns NONE's current value.
		return this.getMinValueInKeyValueList(enumKeyValueList, UserSecretEnum.NONE.getValue());
	}
	/**
	 * Returns the smaller of minValue and every numeric key in the list; keys 20 and 30 with a
	 * start of 10 give 10.
	 */
	private int getMinValueInKeyValueList(List<KeyValue> enumKeyValueList , int minValue)
	{
		for(KeyValue ec : enumKeyValueList)
		{
			int value = VciBaseUtil.getInt(ec.getKey());
			if(minValue > value)
			{
				minValue = value;
			}
		}
		return minValue;
	}
	/**
	 * 获取数据最低安全等级
	 * @return
	 * @throws VciBaseException
	 */
	@Override
	public int getMinDataSecret() throws VciBaseException
	{
		List<KeyValue> enumKeyValueList = enumService.getEnum("Enumsecretgrade");
		if(!CollectionUtils.isEmpty(enumKeyValueList))
		{
			// Same refresh as for users but with four slots: sorted keys 1, 2, 3, 4 go to NONE,
			// INNER, SECRET and PRIVACY, and any key past the fourth overwrites PRIVACY.
			List<KeyValue> keyValues = enumKeyValueList.stream().sorted((a, b) -> {
				return Integer.valueOf(VciBaseUtil.getInt(a.getKey())).compareTo(Integer.valueOf(VciBaseUtil.getInt(b.getKey())));
			}).collect(Collectors.toList());
			for(int i = 0;i < keyValues.size();i ++)
			{
				KeyValue keyValue = keyValues.get(i);
				if(i == 0)
				{
					DataSecretEnum.NONE.setValue(VciBaseUtil.getInt(keyValue.getKey()));
					DataSecretEnum.NONE.setText(keyValue.getValue());
				}
				else if(i == 1)
				{
					DataSecretEnum.INNER.setValue(VciBaseUtil.getInt(keyValue.getKey()));
					DataSecretEnum.INNER.setText(keyValue.getValue());
				}
				else if(i == 2)
				{
					DataSecretEnum.SECRET.setValue(VciBaseUtil.getInt(keyValue.getKey()));
					DataSecretEnum.SECRET.setText(keyValue.getValue());
				}
				else
				{
					DataSecretEnum.PRIVACY.setValue(VciBaseUtil.getInt(keyValue.getKey()));
					DataSecretEnum.PRIVACY.setText(keyValue.getValue());
				}
			}
		}
		return this.getMinValueInKeyValueList(enumKeyValueList, DataSecretEnum.NONE.getValue());
	}
	/**
	 * 最低IP安全等级
	 * @return
	 * @throws VciBaseException
	 */
	@Override
	public int getMinIpSecret() throws VciBaseException
	{
		List<KeyValue> enumKeyValueList = enumService.getEnum("ipsecurityenum");
		// The starting value 10 caps the result, so if every IP level key is above 10 the method
		// still yields 10.
		return this.getMinValueInKeyValueList(enumKeyValueList, 10);
	}
	/**
	 * 获取用户的密级
	 * @param userId
	 * @return
	 * @throws VciBaseException
	 */
	@Override
	public int getUserSecret(String userId) throws VciBaseException
	{
		WebUtil.alertNotNull(userId , "用户名");
		SmUserVO userVO = this.userQueryService.getUserByUserId(userId);
		// A missing user or one with a blank oid is reported as not existing, with the id as the
		// message argument; a user without a grade gets the lowest user level, which also
		// refreshes UserSecretEnum.
		if(userVO == null || StringUtils.isBlank(userVO.getOid()))
		{
			throw new VciBaseException("dataIdNotExist", new String[]{userId});
		}
		return userVO.getSecretGrade() == null?this.getMinUserSecret():userVO.getSecretGrade().intValue();
	}
	/**
	 * 获取用户密级
	 * @param userVO
	 * @return
	 * @throws VciBaseException
	 */
	@Override
	public int getUserSecret(SmUserVO userVO) throws VciBaseException
	{
		// Same rules as the id variant, except the error carries no argument.
		if(userVO == null || StringUtils.isBlank(userVO.getOid()))
		{
			throw new VciBaseException("dataIdNotExist", new String[]{});
		}
		return userVO.getSecretGrade() == null?this.getMinUserSecret():userVO.getSecretGrade().intValue();
	}
	/**
	 * 校验登录用户是否满足数据密级要求
	 * @param secret
	 * @throws VciBaseException
	 */
	@Override
	public boolean checkDataSecret(int secret)
	{
		// Uses the session's user level when present, otherwise the lowest configured user level.
		return this.checkDataSecret(secret,
				WebUtil.getCurrentUserSecret() == null?this.getMinUserSecret():WebUtil.getCurrentUserSecret().intValue()
				);
	}
	/**
	 * 将数据的密级转换为 DataSecretEnum，若无法对应上返回null
	 * @param secret
	 * @return
	 */
	private DataSecretEnum dataSecretForValue(int secret)
	{
		// Matches against the values currently stored in the constants, so the result follows the
		// last getMinDataSecret refresh; if two constants share a value, the one declared first
		// wins.
		for(DataSecretEnum de : DataSecretEnum.values())
		{
			if(de.getValue() == secret)
			{
				return de;
			}
		}
		return null;
	}
	/**
	 * 将用户密级转换为 UserSecretEnum，若无法对应上返回null
	 * @param userSecret
	 * @return
	 */
	private UserSecretEnum userSecretForValue(int userSecret)
	{
		for(UserSecretEnum ue : UserSecretEnum.values())
		{
			if(ue.getValue() == userSecret)
			{
				return ue;
			}
		}
		return null;
	}
	
	/**
	 * 校验登录用户是否满足数据密级要求，true-满足，false=不满足
	 * @param secret
	 * @param userSecret
	 */
	@Override
	public boolean checkDataSecret(int secret , int userSecret)
	{
		// A level that matches no constant counts as the lowest, NONE.
		DataSecretEnum de = this.dataSecretForValue(secret);
		if(de == null)
		{
			de = DataSecretEnum.NONE;
		}
		UserSecretEnum ue = this.userSecretForValue(userSecret);
		if(ue == null)
		{
			ue = UserSecretEnum.NONE;
		}
		// Ranks are compared, not raw values: data NONE is 1, INNER 2, SECRET 3 and anything else
		// 4. User ranks skip 2, so a user at NONE (1) fails INNER data (2), while a user at SECRET
		// (3) passes it.
		int reaySecret = 0;
		switch(de)
		{
			case NONE:reaySecret = 1;break;
			case INNER:reaySecret = 2;break;
			case SECRET:reaySecret = 3;break;
			default : reaySecret = 4;
		}
		int userReaySecret = 0;
		switch(ue)
		{
			case NONE:userReaySecret = 1;break;
			case SECRET:userReaySecret = 3;break;
			default : userReaySecret = 4;
		}
		//若数据密级>用户密级无权限
		if(reaySecret > userReaySecret)
		{
			return false;
		}
		return true;
	}
	/**
	 * 按数据实际需要的密级
	 * @param secret
	 * @param userId
	 * @return
	 * @throws VciBaseException
	 */
	@Override
	public boolean checkDataSecret(int secret, String userId) throws VciBaseException
	{
		// getUserSecret raises an error for an unknown user before any comparison runs.
		return this.checkDataSecret(secret, this.getUserSecret(userId));
	}
	/**
	 * 按数据实际需要的密级
	 * @param secret	实际需要的密级
	 * @param userVO
	 * @return
	 */
	@Override
	public boolean checkDataSecret(int secret, SmUserVO userVO)
	{
		return this.checkDataSecret(secret, this.getUserSecret(userVO));
	}
	/**
	 * 根据IP段获取IP所在段的IP安全等级
	 * @param ip
	 * @return
	 * @throws VciBaseException
	 */
	@Override
	public int getIpSecret(String ip) throws VciBaseException
	{
	    //如果前端没有拿到ip，则默认拿最小的安全等级
	    if(StringUtils.isBlank(ip)){
	        return this.getMinIpSecret();
        }
		
		// Looks up ipsecurity objects with the trimmed address as the startip condition and
		// fetches only the ipsecret attribute; only the first match is used.
		Map<String,String> conditionMap = new HashMap<>();
		conditionMap.put("startip", ip.trim());
		List<BusinessObject> ipCbos = this.boService.queryCBO("ipsecurity", conditionMap, null, Arrays.asList(new String[] {"ipsecret"}));
		int ipSecret = 0;
		if(ipCbos != null && ipCbos.size() > 0)
		{
			ipSecret = WebUtil.getInt(ObjectTool.getBOAttributeValue(ipCbos.get(0), "ipsecret"));
		}
		// No match, or a stored level of 0, falls back to the lowest IP level, so 0 comes back
		// only if that minimum is itself 0.
		if(ipSecret == 0)
		{
			ipSecret = this.getMinIpSecret();
		}
		return ipSecret;
	}
	/**
	 * 校验ip安全等级与用户安全等级，ip安全等级> 用户安全等级，无权访问
	 * @param ipSecret
	 * @param userSecret
	 */
	@Override
	public boolean checkIpSecret(int ipSecret,int userSecret)
	{
		// Raw numbers are compared here, unlike the ranked data check: IP level 20 against user
		// level 10 is denied, and equal levels are allowed.
		if(ipSecret > userSecret)
		{
			return false;
		}
		return true;
	}
	/**
	 * 校验登录用户的IP安全等级是否允许登录
	 * @param ipSecret	登录IP的安全等级
	 * @throws VciBaseException
	 */
	@Override
	public boolean checkIpSecret(int ipSecret)
	{
		return this.checkIpSecret(ipSecret , WebUtil.getCurrentUserSecret() == null?this.getMinUserSecret():WebUtil.getCurrentUserSecret().intValue());
	}
	/**
	 * 校验用户的ip是否有权限访问当前接口
	 * @param ip
	 * @param userId
	 * @throws VciBaseException
	 */
	@Override
	public boolean checkIpSecret(String ip , String userId) throws VciBaseException
	{
		// Both levels are resolved first, so an unknown user raises an error from getUserSecret.
		return this.checkIpSecret(this.getIpSecret(ip), this.getUserSecret(userId));
	}
	/**
	 * 校验用户的ip是否有权限访问当前接口
	 * @param ip
	 * @param userVO
	 * @throws VciBaseException
	 */
	@Override
	public boolean checkIpSecret(String ip , SmUserVO userVO)
	{
		return this.checkIpSecret(this.getIpSecret(ip), this.getUserSecret(userVO));
	}
}
