/*
 * Stores each user's home-page configuration as a platform UserConfig record of the HOME type,
 * with the whole DTO serialized to JSON in the record's content field. Writes, deletes and reads
 * all go through the framework service obtained from PlatformClientUtil, and any exception it
 * raises is rethrown wrapped in a RuntimeException. Reading reverses the mapping: only the JSON
 * content is parsed back into a BdHomeConfigVO. Listing and paging filter on the current session
 * user, so their results depend on who is logged in.
 */
package com.taltatro.web.service.impl;

import com.taltatro.corba.framework.data.UserConfig;
import com.taltatro.dto.BdHomeConfigDTO;
import com.taltatro.enumpck.UserConfigTypeEnum;
import com.taltatro.pagemodel.BdHomeConfigVO;
import com.taltatro.starter.web.pagemodel.BaseQueryObject;
import com.taltatro.starter.web.pagemodel.DataGrid;
import com.taltatro.starter.web.pagemodel.PageHelper;
import com.taltatro.starter.web.pagemodel.SessionInfo;
import com.taltatro.web.service.HomeConfigServiceI;
import com.taltatro.web.util.PlatformClientUtil;
import com.taltatro.web.util.WebUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * 描述：访问用户首页配置相关服务借口
 */
@Service
public class HomeConfigServiceImpl implements HomeConfigServiceI
{

    /**
     * Source of the framework service used for every remote read and write in this class.
     */
    @Autowired
    private PlatformClientUtil platformClientUtil;

    /**
     * 描述 保存用户首页配置
     * @param homeConfigDTO
     * @throws VciBaseException
     */
    @Override
    public void addData(BdHomeConfigDTO homeConfigDTO) {
        SessionInfo sessionInfo = WebUtil.getCurrentUserSessionInfo();
        // A fresh primary key is set on the DTO before it is serialized, so the stored JSON
        // content carries the same oid as the record and a later read returns it.
        String oid = WebUtil.getPk();
        homeConfigDTO.setOid(oid);
        UserConfig  userConfig = new UserConfig();
        userConfig.oid = homeConfigDTO.getOid();
        userConfig.name = homeConfigDTO.getName();
        userConfig.type = UserConfigTypeEnum.HOME.getValue();
        // The whole DTO, oid included, is kept as JSON; DO2VO parses only this content back, so a
        // field added to the DTO reaches the view only if it serializes here.
        userConfig.content = WebUtil.getJSONStringWithDateFormat(homeConfigDTO);
        // Owner fields come from the session, tying the record to the logged-in user; the list and
        // page queries filter on these same fields.
        userConfig.userId = sessionInfo.getUserId();
        userConfig.userName = sessionInfo.getUserName();
        try {
            this.platformClientUtil.getFrameworkService().saveUserConfig(userConfig);
        } catch (Exception e) {
            // Any failure from the remote call is rethrown unchecked with the original exception
            // as its cause.
            throw  new RuntimeException(e);
        }
    }

    /**
     * 描述 编辑对应的配置数据
     * @param homeConfigDTO
     * @throws VciBaseException
     */
    @Override
    public void editData(BdHomeConfigDTO homeConfigDTO) {
        // An edit needs an existing oid; unlike addData no new key is generated, and the same
        // saveUserConfig call is made with the existing oid.
        WebUtil.alertNotNull(homeConfigDTO.getOid(),"数据主键");
        SessionInfo sessionInfo = WebUtil.getCurrentUserSessionInfo();
        UserConfig  userConfig = new UserConfig();
        userConfig.oid = homeConfigDTO.getOid();
        userConfig.name = homeConfigDTO.getName();
        userConfig.type = UserConfigTypeEnum.HOME.getValue();
        userConfig.content = WebUtil.getJSONStringWithDateFormat(homeConfigDTO);
        userConfig.userId = sessionInfo.getUserId();
        userConfig.userName = sessionInfo.getUserName();
        try {
            this.platformClientUtil.getFrameworkService().saveUserConfig(userConfig);
        } catch (Exception e) {
            throw  new RuntimeException(e);
        }
    }

    /**
     * 描述 删除somg配置数据
     *
     * @param homeConfigDTO {@link BdHomeConfigDTO}
     * @throws VciBaseException 删除异常
     */
    @Override
    public void delData(BdHomeConfigDTO homeConfigDTO)  {
        WebUtil.alertNotNull(homeConfigDTO.getOid(),"数据主键");
        // The oid string is turned into a list by WebUtil.str2List and every resulting key is
        // removed in one batch call; an empty list skips the remote call entirely.
        List<String> oidList = WebUtil.str2List(homeConfigDTO.getOid());
        if(!CollectionUtils.isEmpty(oidList))
        {
            try {
                this.platformClientUtil.getFrameworkService().batchDeleteUserConfigByOids(oidList.toArray(new String[]{}));
            } catch (Exception e) {
                throw  new RuntimeException(e);
            }
        }
    }

    /**
     * 描述：根据首页配置数据主键获取首页配置对象
     *
     * @param oid 首页配置对象主键
     * @return 首页配置数据 {@link BdHomeConfigVO}
     * @throws VciBaseException
     */
    @Override
    public BdHomeConfigVO getDataByOid(String oid)  {
        // A missing oid is rejected before the remote lookup is attempted.
        WebUtil.alertNotNull(oid,"数据主键");
        try {
            UserConfig userConfig = this.platformClientUtil.getFrameworkService().getUserConfigByOid(oid);
            return DO2VO(userConfig);
        } catch (Exception e) {
            throw  new RuntimeException(e);
        }
    }

    /**
     * 描述： 将首页配置数据集和转换为对应的视图数据集合
     *
     * @param userConfigArray 首页配置数据集合 {@link UserConfig}
     * @return 首页配置数据集合集合空 {@link List<BdHomeConfigVO>}
     * @throws VciBaseException
     */
    private List<BdHomeConfigVO> DOS2VOS(UserConfig[] userConfigArray){
        // Null or empty input gives an empty list, never null, so callers can addAll it or return
        // it directly.
        List<BdHomeConfigVO> voList = new ArrayList<>();
        if(userConfigArray != null && userConfigArray.length > 0)
        {
            for(UserConfig userConfig : userConfigArray)
            {
                BdHomeConfigVO vo = DO2VO(userConfig);
                voList.add(vo);
            }
        }
        return voList;
    }

    /**
     * 描述：将首页配置数据转换为 首亚配置视图数据
     * @param userConfig
     * @return
     * @throws VciBaseException
     */
    private BdHomeConfigVO DO2VO(UserConfig userConfig) {
        // Only the JSON content is parsed; record columns such as userId and userName are not
        // copied onto the view.
        return WebUtil.jsonString2JavaBean(userConfig.content,BdHomeConfigVO.class);
    }

    /**
     * 描述 分页展示首页配置数据
     * @param baseQueryObject
     * @return
     * @throws VciBaseException
     */
    @Override
    public DataGrid<BdHomeConfigVO> gridData(BaseQueryObject baseQueryObject) {
        // Missing conditions or paging fall back to an empty map and a default PageHelper, so the
        // lookups below need no null checks.
        Map<String,String> conditionMap =  baseQueryObject.getConditionMap();
        PageHelper pageHelper = baseQueryObject.getPageHelper();
        if(conditionMap == null)
        {
            conditionMap = new HashMap<>();
        }
        if(pageHelper == null)
        {
            pageHelper = new PageHelper();
        }
        SessionInfo sessionInfo = WebUtil.getCurrentUserSessionInfo();
        //TODO 封装查询条件
        UserConfig userConfig = new UserConfig();
        userConfig.userId = sessionInfo.getUserId();
        userConfig.userName = sessionInfo.getUserName();
        // Only the name condition is read from the map; an absent name becomes an empty string.
        userConfig.name = conditionMap.getOrDefault("name","");
        userConfig.type = UserConfigTypeEnum.HOME.getValue();

        UserConfig[] userConfigArray;
        List<BdHomeConfigVO> voList = new ArrayList<>();
        long count;
        try {
            // The page is fetched with the page number and limit, then the total is counted with
            // the same UserConfig filter, so the total covers all matching records rather than
            // this page alone.
            userConfigArray = this.platformClientUtil.getFrameworkService().getPageUserConfig(userConfig,pageHelper.getPage(),pageHelper.getLimit());
            voList.addAll(DOS2VOS(userConfigArray));
            count = this.platformClientUtil.getFrameworkService().getCountUserConfig(userConfig);
        } catch (Exception e) {
            throw  new RuntimeException(e);
        }
        // The grid echoes the page and limit actually used, so a defaulted PageHelper is reported
        // back to the caller.
        DataGrid<BdHomeConfigVO> dataGrid = new DataGrid<>();
        dataGrid.setPage(pageHelper.getPage());
        dataGrid.setLimit(pageHelper.getLimit());
        dataGrid.setData(voList);
        dataGrid.setTotal(count);
        return dataGrid;
    }

    /**
     * 描述：获得所有的首页配置
     * @return
     * @throws VciBaseException
     */
    @Override
    public List<BdHomeConfigVO> getAllData(){
        SessionInfo sessionInfo = WebUtil.getCurrentUserSessionInfo();
        //TODO 封装查询条件
        UserConfig userConfig = new UserConfig();
        // Same owner and type filter as gridData but with no name and no paging, so every home
        // configuration of the current user is returned.
        userConfig.userId = sessionInfo.getUserId();
        userConfig.userName = sessionInfo.getUserName();
        userConfig.type = UserConfigTypeEnum.HOME.getValue();
        UserConfig[] userConfigArray = null;
        try {
            userConfigArray = this.platformClientUtil.getFrameworkService().getUserConfig(userConfig);
            return DOS2VOS(userConfigArray);
        } catch (Exception e) {
            throw  new RuntimeException(e);
        }
    }


}
