/*
 * Stores each user's favourite menu functions as favFunction objects through WebBoServiceI, each
 * tying a function id to the current user's oid. addFav and removeFav look that pair up before
 * writing, and listFavFunction turns the saved ids into function VOs from the function query
 * service.
 */
package com.taltatro.web.service.impl;

import com.taltatro.web.service.ISmFunctionQueryService;
import com.taltatro.frameworkcore.pagemodel.SmFunctionVO;
import com.taltatro.starter.revision.service.RevisionModelUtil;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.util.VciBaseUtil;
import com.taltatro.web.model.SmFavFunctionDO;
import com.taltatro.web.service.SmFavFunctionServiceI;
import com.taltatro.web.service.WebBoServiceI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class SmFavFunctionServiceImpl implements SmFavFunctionServiceI {

    @Autowired
    private WebBoServiceI boService;

    @Autowired
    private ISmFunctionQueryService functionQueryService;
    
    @Autowired(required = false)
    private RevisionModelUtil revisionModelUtil;

    @Override
    public void addFav(String functionId) throws VciBaseException {
        VciBaseUtil.alertNotNull(functionId, "功能菜单编号");
        Map<String, String> conditionMap = new HashMap<>();
        conditionMap.put("functionId", functionId.trim());
        // The user's oid, under which the favourite is saved (WebUtil.getCurrentUserOid gives the user id).
        conditionMap.put("userOid", VciBaseUtil.getCurrentUserOid());
        // Adds only when no record exists for this function and user, so a repeat call changes
        // nothing and raises no error.
        if (boService.queryCount("favFunction", conditionMap) < 1) {
            SmFavFunctionDO favFunctionDO = new SmFavFunctionDO();
            favFunctionDO.setFunctionId(functionId);
            favFunctionDO.setUserOid(VciBaseUtil.getCurrentUserOid());
            // 用户名和时间
            revisionModelUtil.wrapperForAdd(favFunctionDO);
            boService.addSave(favFunctionDO);
        }
    }

    @Override
    public void removeFav(String functionId) throws VciBaseException {
        VciBaseUtil.alertNotNull(functionId, "功能菜单编号");
        // functionId is the function's id, as addFav takes it: the current user's favourite of it is removed.
        Map<String, String> conditionMap = new HashMap<>();
        conditionMap.put("functionId", functionId.trim());
        conditionMap.put("userOid", VciBaseUtil.getCurrentUserOid());
        // Only the first match is taken, and it is deleted only if it has an oid and belongs to
        // the current user.
        SmFavFunctionDO favFunctionDO = boService.queryObject(SmFavFunctionDO.class, conditionMap).stream().findFirst().orElse(null);
        if (favFunctionDO != null && StringUtils.isNotBlank(favFunctionDO.getOid())
                && StringUtils.equals(favFunctionDO.getUserOid(), VciBaseUtil.getCurrentUserOid())) {
            boService.delete(favFunctionDO);
        }
    }

    @Override
    public List<SmFunctionVO> listFavFunction() throws VciBaseException {

        Map<String, String> conditionMap = new HashMap<>();
        conditionMap.put("userOid", VciBaseUtil.getCurrentUserOid());
        // All the current user's favourites, in the order the query returns them.
        List<SmFavFunctionDO> favFunctionDOS = boService.queryObject(SmFavFunctionDO.class, conditionMap);
        if (CollectionUtils.isEmpty(favFunctionDOS)) {
            return new ArrayList<>();
        }

        // Each saved functionId is looked up as a key of the full function map; ids with no entry
        // are dropped, so a function that no longer exists is left out.
        Map<String, SmFunctionVO> functionMap = functionQueryService.selectAllFunctionMap();
        List<SmFunctionVO> functionVOS = new ArrayList<>();
        favFunctionDOS.stream().map(SmFavFunctionDO::getFunctionId).forEach(functionOid -> {
            if (functionMap.containsKey(functionOid)) {
                functionVOS.add(functionMap.get(functionOid));
            }
        });
        return functionVOS;
    }


}
