/*
 * Stores and reads SVG icon records through the portal service, covering JSON-file import, single
 * add, edit and delete, a list of all names, a grouped listing and a paged grid. Import, add, edit
 * and the name filters in both queries lower-case icon names before use. Import, add and edit each
 * rewrite any content containing "<use href" into the xlink form before storing it. Every remote
 * call goes through platformClientUtil.getPortalService(), and every exception is rethrown wrapped
 * in a RuntimeException. Both queries pass icons through CO2VO, which takes a group label from the
 * text before the first colon of the name.
 */
package com.taltatro.web.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taltatro.corba.portal.PortalServicePrx;
import com.taltatro.corba.portal.data.PLIcon;
import com.taltatro.dto.PLIconDTO;
import com.taltatro.pagemodel.PLIconGroupVO;
import com.taltatro.pagemodel.PLIconVO;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.pagemodel.BaseQueryObject;
import com.taltatro.starter.web.pagemodel.DataGrid;
import com.taltatro.starter.web.pagemodel.PageHelper;
import com.taltatro.web.service.WebIconserviceI;
import com.taltatro.web.util.PlatformClientUtil;
import com.taltatro.web.util.WebUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * 图标管理实现类
 *
 */
@Service
public class WebIconServiceImpl implements WebIconserviceI {

    @Resource
    private PlatformClientUtil platformClientUtil;

    @Override
    public void importIcon(String type, String groups, File iconFile) {
        try {
            // The file must hold a JSON array of objects, each with an "svg" and a "name" string.
            // Any read or parse failure ends up in the RuntimeException thrown below.
            String fileContent = FileUtils.readFileToString(iconFile, "UTF-8");
            JSONArray jsonArray = JSON.parseArray(fileContent);

            PortalServicePrx portalServicePrx = platformClientUtil.getPortalService();
            // All stored icons are loaded once, so each imported name is matched against this
            // local index rather than by a remote call per entry.
            PLIcon[] iconArr = portalServicePrx.getAllPLIcon();

            List<String> nameList = new ArrayList<>();
            Map<String, PLIcon> iconMap = new HashMap<>();
            for (PLIcon icon : iconArr) {
                nameList.add(icon.name);
                iconMap.put(icon.name, icon);
            }

            List<PLIcon> addList = new ArrayList<>();
            List<PLIcon> updateList = new ArrayList<>();
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String iconContent = jsonObject.getString("svg");
                // Lower-casing makes "Home" match a stored "home". An entry without "name" throws
                // here, and nothing is saved, because both batch calls run only after the loop.
                String iconName = jsonObject.getString("name").toLowerCase();
                // Every occurrence of svg" gets the xlink namespace declaration appended, and
                // "<use href" becomes "<use xlink:href".
                if (iconContent.contains("<use href")) {
                    //在svg添加xlink
                    iconContent = iconContent.replace("svg\"", "svg\" xmlns:xlink=\"http://www.w3.org/1999/xlink\"");
                    //修改href为xlink:href
                    iconContent = iconContent.replace("<use href", "<use xlink:href");
                }
                // nameList is not extended inside the loop, so two entries with the same new name
                // both go into addList.
                if (nameList.contains(iconName)) {
                    // 名称存在走更新
                    PLIcon icon = iconMap.get(iconName);
                    // An update keeps the stored oid and creator and only replaces content, type,
                    // groups and modifier.
                    icon.content = iconContent;
                    icon.type = type;
                    icon.groups = groups;
                    icon.plModifyUser = WebUtil.getCurrentUserId();
                    updateList.add(icon);
                } else {
                    // 名称不存在走新增
                    PLIcon icon = new PLIcon();
                    icon.oid = WebUtil.getPk();
                    icon.name = iconName;
                    icon.content = iconContent;
                    icon.type = type;
                    icon.groups = groups;
                    icon.plCreateUser = WebUtil.getCurrentUserId();
                    addList.add(icon);
                }
            }
            // Adds are sent before updates, and each call gets an array, which can be empty.
            portalServicePrx.batchSavePLIcon(addList.toArray(new PLIcon[0]));
            portalServicePrx.batchUpdatePLIcon(updateList.toArray(new PLIcon[0]));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void addIcon(PLIconDTO iconDTO) {
        // Both the name and the content must be present before anything is built.
        WebUtil.alertNotNull(iconDTO.getName(), "图标名称", iconDTO.getContent(), "图标内容");

        String iconContent = iconDTO.getContent();
        if (iconContent.contains("<use href")) {
            //在svg添加xlink
            iconContent = iconContent.replace("svg\"", "svg\" xmlns:xlink=\"http://www.w3.org/1999/xlink\"");
            //修改href为xlink:href
            iconContent = iconContent.replace("<use href", "<use xlink:href");
        }

        PLIcon plIcon = new PLIcon();
        plIcon.oid = WebUtil.getPk();
        plIcon.name = iconDTO.getName().toLowerCase();
        plIcon.content = iconContent;
        plIcon.type = iconDTO.getType();
        plIcon.groups = iconDTO.getGroups();
        // A new record gets the current user as both creator and modifier.
        plIcon.plCreateUser = WebUtil.getCurrentUserId();
        plIcon.plModifyUser = WebUtil.getCurrentUserId();
        try {
            PortalServicePrx portalServicePrx = platformClientUtil.getPortalService();
            portalServicePrx.savePLIcon(plIcon);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void editIcon(PLIconDTO iconDTO) {
        WebUtil.alertNotNull(iconDTO.getName(), "图标名称", iconDTO.getContent(), "图标内容");
        try {
            PortalServicePrx portalServicePrx = platformClientUtil.getPortalService();
            // The lookup uses the lower-cased name, and the oid in the DTO plays no part.
            PLIcon plIcon = portalServicePrx.getPLIconByName(iconDTO.getName().toLowerCase());
            // A blank oid on the returned record counts as "not found". The VciBaseException is
            // caught just below and rethrown inside a RuntimeException.
            if (StringUtils.isBlank(plIcon.oid)) {
                throw new VciBaseException("未获取到【" + iconDTO.getName() + "】图标信息！");
            }
            String iconContent = iconDTO.getContent();
            if (iconContent.contains("<use href")) {
                //在svg添加xlink
                iconContent = iconContent.replace("svg\"", "svg\" xmlns:xlink=\"http://www.w3.org/1999/xlink\"");
                //修改href为xlink:href
                iconContent = iconContent.replace("<use href", "<use xlink:href");
            }
            plIcon.content = iconContent;
            plIcon.type = iconDTO.getType();
            plIcon.groups = iconDTO.getGroups();
            // Creator user and time come from the DTO rather than from the stored record, so the
            // caller must send them back unchanged.
            plIcon.plCreateUser = iconDTO.getPlCreateUser();
            plIcon.plCreateTime = iconDTO.getPlCreateTime();
            plIcon.plModifyUser = WebUtil.getCurrentUserId();
            portalServicePrx.updatePLIcon(plIcon);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void delIcon(PLIconDTO iconDTO) {
        // An oid is required, but the delete itself goes by the name exactly as given.
        WebUtil.alertNotNull(iconDTO.getOid(), "图标主键", iconDTO.getName(), "图标名称");
        try {
            PortalServicePrx portalServicePrx = platformClientUtil.getPortalService();
            portalServicePrx.deletePLIconByName(iconDTO.getName());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public List<String> getIconName() {
        try {
            PortalServicePrx portalServicePrx = platformClientUtil.getPortalService();
            String[] nameArr = portalServicePrx.getPLIconName();
            // Arrays.asList returns a fixed-size list backed by the array.
            return Arrays.asList(nameArr);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public List<PLIconGroupVO> getAllIcon(BaseQueryObject baseQueryObject) {
        Map<String, String> conditionMap = baseQueryObject.getConditionMap();

        PLIcon plIcon = new PLIcon();
        String iconName = conditionMap.get("name");
		// A blank name leaves the name filter unset, while type and groups are copied as they are,
		// nulls included.
		if (StringUtils.isNotBlank(iconName)) {
			plIcon.name = iconName.toLowerCase();
		}
        plIcon.type = conditionMap.get("type");
        plIcon.groups = conditionMap.get("groups");
        try {
            PortalServicePrx portalServicePrx = platformClientUtil.getPortalService();
            // This is the same query as getGrid, but with the fixed paging arguments 0 and -1 in
            // place of a PageHelper.
            PLIcon[] iconArr = portalServicePrx.getPagePLIcon(plIcon, 0, -1);
            List<PLIconGroupVO> groupVOS = new ArrayList<>();
            List<PLIconVO> voList = COS2VOS(Arrays.asList(iconArr));
            // A null label becomes "", so icons whose names have no colon share one group.
            // groupingBy uses a HashMap, so the order of the groups is not defined.
            Map<String, List<PLIconVO>> voMap = voList.stream().collect(Collectors.groupingBy(vo -> StringUtils.defaultString(vo.getLable())));
            voMap.forEach((key, value) -> {
                PLIconGroupVO groupVO = new PLIconGroupVO();
                groupVO.setLable(key);
                groupVO.setList(value);
                groupVOS.add(groupVO);
            });
            return groupVOS;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private List<PLIconVO> COS2VOS(List<PLIcon> iconList) {
        List<PLIconVO> voList = new ArrayList<>();
        // A null or empty list yields an empty result.
        if (!CollectionUtils.isEmpty(iconList)) {
            iconList.forEach(co -> voList.add(CO2VO(co)));
        }
        return voList;
    }

    private PLIconVO CO2VO(PLIcon icon) {
        PLIconVO vo = new PLIconVO();
        vo.setOid(icon.oid);
        vo.setName(icon.name);
        vo.setContent(icon.content);
        vo.setType(icon.type);
        vo.setGroups(icon.groups);
        vo.setPlCreateTime(icon.plCreateTime);
        vo.setPlCreateUser(icon.plCreateUser);
        vo.setPlModifyTime(icon.plModifyTime);
        vo.setPlModifyUser(icon.plModifyUser);

        // For "arrow:left" the label is "arrow", and for "a:b:c" it is "a". For "home" there is
        // only one part, so the label stays unset.
        String[] nameArr = icon.name.split(":");
        if (nameArr.length > 1) {
            vo.setLable(nameArr[0]);
        }

        return vo;
    }

    @Override
    public DataGrid<PLIconVO> getGrid(BaseQueryObject baseQueryObject) {
        Map<String, String> conditionMap = baseQueryObject.getConditionMap();
        PageHelper pageHelper = baseQueryObject.getPageHelper();

        PLIcon plIcon = new PLIcon();
        String iconName = conditionMap.get("name");
		if (StringUtils.isNotBlank(iconName)) {
			plIcon.name = iconName.toLowerCase();
		}
        plIcon.type = conditionMap.get("type");
        plIcon.groups = conditionMap.get("groups");
        try {
            PortalServicePrx portalServicePrx = platformClientUtil.getPortalService();
            // Page and limit come from the caller's PageHelper.
            PLIcon[] iconArr = portalServicePrx.getPagePLIcon(plIcon, pageHelper.getPage(), pageHelper.getLimit());
            List<PLIconVO> voList = COS2VOS(Arrays.asList(iconArr));
            DataGrid<PLIconVO> dataGrid = new DataGrid<>();
            dataGrid.setData(voList);
            // The total is counted with the same filter object, so it covers all matches and not
            // just this page.
            long count = portalServicePrx.getCountPLIcon(plIcon);
            dataGrid.setTotal(count);
            return dataGrid;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

}
