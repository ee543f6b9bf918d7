/*
 * Works out security grades for users, data and client IP addresses and checks whether a grade may
 * access another. The lowest grade of each kind comes from an enum list fetched through
 * enumService; getMinUserSecret and getMinDataSecret also overwrite the shared UserSecretEnum and
 * DataSecretEnum constants with values and texts from that list. checkDataSecret looks grades up
 * against whatever values those constants hold at that moment, maps both to a rank from 1 to 4 and
 * compares the ranks. IP checks compare raw numbers, with the IP grade read from an "ipsecurity"
 * business object query.
 */
package com.taltatro.web.service.impl;

import com.taltatro.corba.omd.data.BusinessObject;
import com.taltatro.omd.utils.ObjectTool;
import com.taltatro.web.pageModel.KeyValue;
import com.taltatro.frameworkcore.pagemodel.SmUserVO;
import com.taltatro.starter.web.enumpck.DataSecretEnum;
import com.taltatro.starter.web.enumpck.UserSecretEnum;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.util.VciBaseUtil;
import com.taltatro.web.properties.WebProperties;
import com.taltatro.web.service.SmUserQueryServiceI;
import com.taltatro.web.service.WebBoServiceI;
import com.taltatro.web.service.WebEnumServiceI;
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

/**
 * 密级相关服务
 *
 */
@Service
public class WebSecretServiceImpl implements WebSecretServiceI {

    /**
     * Optional and lazily resolved, but each getMin method calls it directly, so those methods
     * need it present.
     */
    @Autowired(required = false)
    @Lazy
    private WebEnumServiceI enumService;

    @Autowired
    private SmUserQueryServiceI userQueryService;

    @Autowired
    private WebBoServiceI boService;

    @Autowired
    private WebProperties properties;

    @Override
    public int getMinUserSecret() throws VciBaseException {
        List<KeyValue> enumKeyValueList = enumService.getEnum("usersecurityenum");
        if(!CollectionUtils.isEmpty(enumKeyValueList)){
            // Sorts a copy by numeric key, ascending, so list position matches grade order.
            List<KeyValue> keyValues = enumKeyValueList.stream().sorted((a,b)-> Integer.valueOf(VciBaseUtil.getInt(a.getKey())).compareTo(
                    Integer.valueOf(VciBaseUtil.getInt(b.getKey())))).collect(Collectors.toList());
            for (int i = 0; i < keyValues.size(); i++) {
                KeyValue keyValue = keyValues.get(i);
                // The lowest key goes to NONE and the second to SECRET; every later entry writes
                // PRIVACY, so the highest key wins. Example: keys 10, 20, 30, 40 give NONE=10,
                // SECRET=20, PRIVACY=40.
                if (i==0) {
                    UserSecretEnum.NONE.setValue(VciBaseUtil.getInt(keyValue.getKey()));
                    UserSecretEnum.NONE.setText(keyValue.getValue());
                }else if (i==1) {
                    UserSecretEnum.SECRET.setValue(VciBaseUtil.getInt(keyValue.getKey()));
                    UserSecretEnum.SECRET.setText(keyValue.getValue());
                } else {
                    UserSecretEnum.PRIVACY.setValue(VciBaseUtil.getInt(keyValue.getKey()));
                    UserSecretEnum.PRIVACY.setText(keyValue.getValue());
                }
            }
        }
        // Scans the unsorted list starting from NONE's value, which the loop has just set to the
        // smallest key; on an empty list NONE's current value is returned unchanged.
        return getMinValueInKeyValueList(enumKeyValueList, UserSecretEnum.NONE.getValue());
    }

    /**
     * Returns the smaller of minValue and every key in the list; an empty list returns minValue
     * itself.
     */
    private int getMinValueInKeyValueList(List<KeyValue> enumKeyValueList,int minValue) {
        for (KeyValue ec : enumKeyValueList) {
            int value = VciBaseUtil.getInt(ec.getKey());
            if ( minValue > value) {
                minValue = value;
            }
        }
        return minValue;
    }

    @Override
    public int getMinDataSecret() throws VciBaseException {
        List<KeyValue> enumKeyValueList = enumService.getEnum("Enumsecretgrade");
        if(!CollectionUtils.isEmpty(enumKeyValueList)){
            List<KeyValue> keyValues = enumKeyValueList.stream().sorted((a,b)-> Integer.valueOf(VciBaseUtil.getInt(a.getKey())).compareTo(
                    Integer.valueOf(VciBaseUtil.getInt(b.getKey())))).collect(Collectors.toList());
            for (int i = 0; i < keyValues.size(); i++) {
                KeyValue keyValue = keyValues.get(i);
                // Data grades have four slots (NONE, INNER, SECRET, PRIVACY); a fifth or later
                // entry overwrites PRIVACY again.
                if (i==0) {
                    DataSecretEnum.NONE.setValue(VciBaseUtil.getInt(keyValue.getKey()));
                    DataSecretEnum.NONE.setText(keyValue.getValue());
                }else if (i==1) {
                    DataSecretEnum.INNER.setValue(VciBaseUtil.getInt(keyValue.getKey()));
                    DataSecretEnum.INNER.setText(keyValue.getValue());
                }else if (i==2) {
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
        // Ten acts as a ceiling: keys 20 and 30 give 10, keys 5 and 20 give 5, and an empty list
        // gives 10.
        return getMinValueInKeyValueList(enumKeyValueList, 10);
    }

    @Override
    public int getUserSecret(String userId) throws VciBaseException {
        WebUtil.alertNotNull(userId, "用户名");
        SmUserVO userVO = userQueryService.getUserByUserId(userId);
        if (userVO != null && !StringUtils.isBlank(userVO.getOid())) {
            // A user with no stored grade gets the lowest user grade, which also refreshes
            // UserSecretEnum.
            return userVO.getSecretGrade() == null ? getMinUserSecret() : userVO.getSecretGrade();
        } else {
            // Raised when no user is found or the record has a blank oid, with the user id as the
            // message parameter.
            throw new VciBaseException("dataIdNotExist", new String[]{userId});
        }
    }

    @Override
    public int getUserSecret(SmUserVO userVO) throws VciBaseException {
        if (userVO != null && !StringUtils.isBlank(userVO.getOid())) {
            return userVO.getSecretGrade() == null ? getMinUserSecret() : userVO.getSecretGrade();
        } else {
            throw new VciBaseException("dataIdNotExist", new String[]{});
        }
    }

    @Override
    public boolean checkDataSecret(int secret) {
        // Uses the current user's grade, falling back to the lowest user grade when none is set.
        return checkDataSecret(secret,
                WebUtil.getCurrentUserSecret() == null ? getMinUserSecret() : WebUtil.getCurrentUserSecret());
    }

    /**
     * Returns the first constant whose current value equals secret, or null when none does.
     */
    private DataSecretEnum dataSecretForValue(int secret) {
        for (DataSecretEnum de : DataSecretEnum.values()) {
            if (de.getValue() == secret) {
                return de;
            }
        }
        return null;
    }

    /**
     * Returns the first constant whose current value equals userSecret, or null when none does.
     */
    private UserSecretEnum userSecretForValue(int userSecret) {
        for (UserSecretEnum ue : UserSecretEnum.values()) {
            if (ue.getValue() == userSecret) {
                return ue;
            }
        }
        return null;
    }

    @Override
    public boolean checkDataSecret(int secret, int userSecret) {
        // An unknown grade on either side is treated as NONE, the lowest rank.
        DataSecretEnum de = dataSecretForValue(secret);
        if (de == null) {
            de = DataSecretEnum.NONE;
        }
        UserSecretEnum ue = userSecretForValue(userSecret);
        if (ue == null) {
            ue = UserSecretEnum.NONE;
        }
        int reaySecret = 0;
        // Ranks data grades 1 to 4; the default branch covers PRIVACY.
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
        /**
         * 用户密级从1开始
         */
        int userReaySecret = 0;
        // User ranks are 1, 3 and 4 with no rank 2, so a SECRET user passes INNER data.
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
        // Access is allowed when the data rank does not exceed the user rank. Example: SECRET data
        // (3) with a NONE user (1) fails; INNER data (2) with a SECRET user (3) passes.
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
        // A blank IP gets the lowest IP grade.
        if (StringUtils.isBlank(ip)) {
            return getMinIpSecret();
        }
        Map<String, String> conditionMap = new HashMap<>();
        // Matches the trimmed IP exactly against startip and fetches only the ipsecret attribute.
        conditionMap.put("startip", ip.trim());
        List<BusinessObject> ipCbos = boService.queryCBO("ipsecurity", conditionMap, null,
                Arrays.asList("ipsecret"));
        int ipSecret = 0;
        if (ipCbos != null && ipCbos.size() > 0) {
            // Only the first matching record is read.
            ipSecret = WebUtil.getInt(ObjectTool.getBOAttributeValue(ipCbos.get(0), "ipsecret"));
        }
        // No record, or a stored value read as 0, falls back to the lowest IP grade.
        if (ipSecret == 0) {
            ipSecret = getMinIpSecret();
        }
        return ipSecret;
    }

    @Override
    public boolean checkIpSecret(int ipSecret, int userSecret) {
        // Compares raw grade numbers with no rank mapping. Example: IP grade 20 with user grade 10
        // fails.
        if (ipSecret > userSecret) {
            return false;
        }
        return true;
    }

    @Override
    public boolean checkIpSecret(int ipSecret) {
        return checkIpSecret(ipSecret,
                WebUtil.getCurrentUserSecret() == null ? getMinUserSecret() : WebUtil.getCurrentUserSecret());
    }

    @Override
    public boolean checkIpSecret(String ip, String userId) throws VciBaseException {
        // Throws when the user id is not found, rather than returning false.
        return checkIpSecret(getIpSecret(ip), getUserSecret(userId));
    }

    @Override
    public boolean checkIpSecret(String ip, SmUserVO userVO) {
        return checkIpSecret(getIpSecret(ip), getUserSecret(userVO));
    }

}
