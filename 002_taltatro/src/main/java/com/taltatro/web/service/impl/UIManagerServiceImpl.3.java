package com.taltatro.web.service.impl;

import com.taltatro.common.utility.ObjectUtility;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.portal.data.PLAction;
import com.taltatro.corba.portal.data.PLCommandParameter;
import com.taltatro.corba.portal.data.PLPageDefination;
import com.taltatro.corba.portal.data.PLTabButton;
import com.taltatro.model.PLDefination;
import com.taltatro.pagemodel.PLDefinationVO;
import com.taltatro.pagemodel.PLTabButtonVO;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.pagemodel.BaseResult;
import com.taltatro.starter.web.pagemodel.SessionInfo;
import com.taltatro.starter.web.util.Lcm.BeanUtil;
import com.taltatro.starter.web.util.Lcm.Func;
import com.taltatro.starter.web.util.VciBaseUtil;
import com.taltatro.starter.web.util.WebThreadLocalUtil;
import com.taltatro.web.service.UIManagerServiceI;
import com.taltatro.web.util.PlatformClientUtil;
import com.taltatro.web.util.UITools;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * Service that converts page definitions and tab buttons between web VOs and the platform UI
 * service records, checking input before each save.
 */
@Service
public class UIManagerServiceImpl implements UIManagerServiceI {

    /**
     * 注入工具类
     */
    @Resource
    private PlatformClientUtil platformClientUtil;

    private Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * 将PLPageDefination 转PLDefinationVO 列表 调此方法必须捕捉异常
     */
    private List<PLDefinationVO> pageDefinations2PLDefinationVO(List<PLPageDefination> plPageDefinations) {
        List<PLDefinationVO> plDefinationVOList = new ArrayList<>();
        plPageDefinations.stream().forEach(item -> {
            try {
                PLDefinationVO plDefinationVO = new PLDefinationVO();
                PLDefination plDefination = UITools.getPLDefination(item.plDefination);
                //将PLDefination转成PLDefinationVO
                BeanUtil.copy(plDefination, plDefinationVO);
                plDefinationVO.setDescription(item.desc);
                //plDefination里的属性为空 转为IDl模型里的值。
                plDefinationVO.setSeq(String.valueOf(item.seq));
                plDefinationVO.setTabPageOId(item.plTabPageOId);
                plDefinationVO.setId(item.plOId);
                plDefinationVO.setName(item.name);
                plDefinationVO.setType(item.plType);
                // String.valueOf on a null template type yields the text "null", not null.
                plDefinationVO.setTemplateType(String.valueOf(plDefination.getTemplateType()));
                plDefinationVOList.add(plDefinationVO);
            } catch (Throwable e) {
                e.printStackTrace();
                logger.error(e.getMessage());
                throw new VciBaseException("页面定义DO对象转VO对象时出现错误,原因：" + e.getMessage());
            }
        });
        return plDefinationVOList;
    }

    @Override
    public boolean addPageDefination(PLDefinationVO pdVO) throws Throwable {
        VciBaseUtil.alertNotNull(pdVO, "页面定义对象", pdVO.getSeq(), "编号", pdVO.getName(), "名称");

        PLDefination d = new PLDefination();
        PLPageDefination pd = new PLPageDefination();
        pd.plTabPageOId = pdVO.getTabPageOId();
        // A new page definition always gets a fresh 36-character oid; the VO's id is not used.
        pd.plOId = ObjectUtility.getNewObjectID36();
        pd.name = pdVO.getName().trim();
        // Short.valueOf throws for non-numeric text or values outside -32768..32767, for example
        // "40000".
        pd.seq = Short.valueOf(pdVO.getSeq().trim());
        pd.desc = pdVO.getDescription();
        pd.plType = (short) pdVO.getType();

        d.setName(pdVO.getName().trim());
        // uiParser and extAttr must be non-null here because they are trimmed without a check.
        d.setUiParser(pdVO.getUiParser().trim());
        d.setExtAttr(pdVO.getExtAttr().trim());
        d.setTemplateType(pdVO.getTemplateType());
        //校验页面定义输入
        this.newPLDefinationIsOk(pdVO, false);

        // Template types are string codes. "1" and "4" share the table check. An unknown code
        // skips the switch, and d keeps only the base fields set above.
        switch (pdVO.getTemplateType()) {
            case "1":
            case "4":
                //当模板类型为普通视图类型时
                TableComptCheckInput tci = new TableComptCheckInput(
                        pdVO.getSearchTarger(), pdVO.getShowType()
                        , pdVO.getLinkType(), pdVO.getTemplateId(), pdVO.getQueryTemplateName());
                // A failed check returns false before anything is sent to the platform.
                if (!tci.checkInputIsOk()) {
                    return false;
                }
                // The checker returns the definition to keep, so d must be reassigned.
                d = tci.getNewPLDefination(d);
                break;
            case "2":
                //当模板类型为自定义类型时
                CustomComptCheckInput ccci = new CustomComptCheckInput(pdVO.getControlPath());
                if (!ccci.checkInputIsOk()) {
                    return false;
                }
                d = ccci.getNewPLDefination(d);
                break;
            case "3":
                //当模板类型为树形表类型时
                TreeTableComptCheckInput ttcci = new TreeTableComptCheckInput(pdVO.getSearchTarger(), pdVO.getShowType()
                        , pdVO.getLinkType(), pdVO.getTemplateId(), pdVO.getQueryTemplateName(), pdVO.getExpandCols(), pdVO.getExpandMode());
                if (!ttcci.checkInputIsOk()) {
                    return false;
                }
                d = ttcci.getNewPLDefination(d);
                break;
            case "5":
                //当模板类型为树类型时
                TreeComptCheckInput tcci =  new TreeComptCheckInput(
                        pdVO.getShowType(), pdVO.getLinkType(),
                        pdVO.getQueryTemplateName(),
                        pdVO.getRootContent(),
                        pdVO.getShowAbs(),
                        pdVO.getShowLinkAbs(),
                        pdVO.getSeparator(), pdVO.getExpandMode());
                if (!tcci.checkInputIsOk()) {
                    return false;
                }
                d = tcci.getNewPLDefination(d);
                break;
            case "6":
                //当模板类型为单据布局页时
                UILayoutComptCheckInput ulci = new UILayoutComptCheckInput(pdVO.getSearchTarger(), pdVO.getSubUIObjType(), pdVO.getSubUILayout(),
                        pdVO.getQueryTemplateName(), pdVO.getQryType());
                if (!ulci.checkInputIsOk()) {
                    return false;
                }
                d = ulci.getNewPLDefination(d);
                break;
        }
        d.setNavigatorType(pdVO.getNavigatorType());
        // Event data is applied last, after the component-specific fields and just before the
        // definition is turned into text.
        d = this.setEventDataToPLDefination(d, pdVO);
        // The whole definition is stored as text in plDefination; pageDefinations2PLDefinationVO
        // reads it back with UITools.getPLDefination.
        pd.plDefination = UITools.getPLDefinationText(d);

        return platformClientUtil.getUIService().savePLPageDefination(pd);
    }

    @Override
    public boolean updatePageDefination(PLDefinationVO pdVO) throws Throwable {
        VciBaseUtil.alertNotNull(pdVO, "页面定义对象", pdVO.getSeq(), "编号", pdVO.getName(), "名称");
        PLPageDefination pd = new PLPageDefination();
        PLDefination d = new PLDefination();

        // All VO fields are copied into d first, and the explicit sets below then override name,
        // uiParser, extAttr and template type with trimmed values.
        BeanUtil.copy(pdVO, d);
        // Update keeps the existing oid so the platform record is replaced in place.
        pd.plOId = pdVO.getId();
        pd.plTabPageOId = pdVO.getTabPageOId();

        pd.name = pdVO.getName().trim();
        pd.seq = Short.valueOf(pdVO.getSeq().trim());
        pd.desc = pdVO.getDescription();
        pd.plType = (short) pdVO.getType();

        d.setId(pdVO.getId());
        d.setName(pdVO.getName().trim());
        d.setUiParser(pdVO.getUiParser().trim());
        d.setExtAttr(pdVO.getExtAttr().trim());
        d.setTemplateType(pdVO.getTemplateType());
        //校验页面定义输入
        this.newPLDefinationIsOk(pdVO, true);

        switch (pdVO.getTemplateType()) {
            case "1":
            case "4":
                //当模板类型为普通视图类型时
                TableComptCheckInput tci = new TableComptCheckInput(pdVO.getSearchTarger(), pdVO.getShowType()
                        , pdVO.getLinkType(), pdVO.getTemplateId(), pdVO.getQueryTemplateName());
                if (!tci.checkInputIsOk()) {
                    return false;
                }
                d = tci.getNewPLDefination(d);
                break;
            case "2":
                //当模板类型为自定义类型时
                CustomComptCheckInput ccci = new CustomComptCheckInput(pdVO.getControlPath());
                if (!ccci.checkInputIsOk()) {
                    return false;
                }
                d = ccci.getNewPLDefination(d);
                break;
            case "3":
                //当模板类型为树形表类型时
                TreeTableComptCheckInput ttcci = new TreeTableComptCheckInput(pdVO.getSearchTarger(), pdVO.getShowType()
                        , pdVO.getLinkType(), pdVO.getTemplateId(), pdVO.getQueryTemplateName(), pdVO.getExpandCols(), pdVO.getExpandMode());
                if (!ttcci.checkInputIsOk()) {
                    return false;
                }
                d = ttcci.getNewPLDefination(d);
                break;
            case "5":
                //当模板类型为树类型时
                TreeComptCheckInput tcci =  new TreeComptCheckInput(
                        pdVO.getShowType(), pdVO.getLinkType(),
                        pdVO.getQueryTemplateName(),
                        pdVO.getRootContent(),
                        pdVO.getShowAbs(),
                        pdVO.getShowLinkAbs(),
                        pdVO.getSeparator(), pdVO.getExpandMode());
                if (!tcci.checkInputIsOk()) {
                    return false;
                }
                d = tcci.getNewPLDefination(d);
                break;
            case "6":
                //当模板类型为单据布局页时
                UILayoutComptCheckInput ulci = new UILayoutComptCheckInput(pdVO.getSearchTarger(), pdVO.getSubUIObjType(), pdVO.getSubUILayout(),
                        pdVO.getQueryTemplateName(), pdVO.getQryType());
                if (!ulci.checkInputIsOk()) {
                    return false;
                }
                d = ulci.getNewPLDefination(d);
                break;
        }

        //设置事件定义

        d.setNavigatorType(pdVO.getNavigatorType());
        d = this.setEventDataToPLDefination(d, pdVO);
        pd.plDefination = UITools.getPLDefinationText(d);

        return platformClientUtil.getUIService().updatePLPageDefination(pd);
    }

    @Override
    public boolean delPageDefination(String[] oids) throws PLException {
        VciBaseUtil.alertNotNull(oids, "删除的页面定义主键");

        // The platform call cascades, so dependents of each page definition are removed with it.
        boolean res = platformClientUtil.getUIService().deletePLPageDefinationByOidsForCascade(oids);

        return res;

    }

    /**
     * 获取页签区域的按钮配置信息
     */

    @Override
    public List<PLTabButtonVO> getTabButtons(String pageDefinationOid) {
        VciBaseUtil.alertNotNull(pageDefinationOid, "页面定义主键");
        List<PLTabButton> buttonList = new ArrayList<>();
        try {
            PLTabButton[] plTabButtons = platformClientUtil.getUIService().getPLTabButtonsByTableOId(pageDefinationOid);
            // Arrays.asList gives a fixed-size view over the returned array.
            buttonList = Arrays.asList(plTabButtons);
            List<PLTabButtonVO> plTabButtonVOList = tabButton2TabButtonVOS(buttonList);
            List<PLTabButtonVO> returnButtonVOList = new ArrayList<>();
            PLTabButtonVO plTabButtonVO = new PLTabButtonVO();
            for (int i = 0; i < plTabButtonVOList.size(); i++) {
                plTabButtonVO = plTabButtonVOList.get(i);
                // Only buttons with an empty parent oid become roots; every other button is
                // reached through the recursive child lookup below.
                if (plTabButtonVO.getParentOid().equals("")) {
                    plTabButtonVO.setChildren(plTabButtonVO2Children(plTabButtonVOList, plTabButtonVO.getOId()));
                    returnButtonVOList.add(plTabButtonVO);
                }
            }
            return returnButtonVOList;
        } catch (Exception e) {
            e.printStackTrace();
            throw new VciBaseException("加载页签区域按钮配置信息异常：" + e.getMessage());
        }

    }

    /**
     * 页签按钮数据转换
     *
     * @param listDO
     */
    private List<PLTabButtonVO> tabButton2TabButtonVOS(List<PLTabButton> listDO) {
        List<PLTabButtonVO> plTabButtonVOList = new ArrayList<>();
        if (Func.isEmpty(listDO)) {
            return plTabButtonVOList;
        }
        listDO.stream().forEach(item -> {
            try {
                PLTabButtonVO plTabButtonVO = tabButton2TabButtonVO(item);
                plTabButtonVOList.add(plTabButtonVO);
            } catch (PLException e) {
                e.printStackTrace();
                String errorLog = "按钮配置DO TO VO时出现错误，原因：" + VciBaseUtil.getExceptionMessage(e);
                logger.error(errorLog);
                throw new VciBaseException(errorLog);
            }
        });
        return plTabButtonVOList;
    }

    /**
     * 页签按钮数据转换
     *
     * @param tabButtonDO
     */
    private PLTabButtonVO tabButton2TabButtonVO(PLTabButton tabButtonDO) throws PLException {
        PLTabButtonVO plTabButtonVO = new PLTabButtonVO();
        if (Func.isEmpty(tabButtonDO) && Func.isBlank(tabButtonDO.plOId)) {
            return plTabButtonVO;
        }
        plTabButtonVO.setOId(tabButtonDO.plOId);
        plTabButtonVO.setTableOId(tabButtonDO.plTableOId);
        plTabButtonVO.setActionOId(tabButtonDO.plActionOId);
        plTabButtonVO.setLabel(tabButtonDO.plLabel);
        plTabButtonVO.setAreaType(tabButtonDO.plAreaType);
        plTabButtonVO.setDesc(tabButtonDO.plDesc);
        plTabButtonVO.setSeq(tabButtonDO.plSeq);
        plTabButtonVO.setCreateUser(tabButtonDO.plCreateUser);
        plTabButtonVO.setCreateTime(tabButtonDO.plCreateTime);
        plTabButtonVO.setModifyUser(tabButtonDO.plModifyUser);
        plTabButtonVO.setModifyTime(tabButtonDO.plModifyTime);
        plTabButtonVO.setLicensOrs(tabButtonDO.plLicensOrs);
        plTabButtonVO.setParentOid(tabButtonDO.plParentOid);
        plTabButtonVO.setDisplayMode(tabButtonDO.displayMode);
        plTabButtonVO.setIconPath(tabButtonDO.iconPath);
        plTabButtonVO.setAuthorization(tabButtonDO.authorization);
        plTabButtonVO.setShow(tabButtonDO.show);
        // Parameters are looked up by the button's own oid.
        PLCommandParameter[] parameters = platformClientUtil.getUIService().getPLCommandParametersByCommandOId(tabButtonDO.plOId);
        if (Func.isNotEmpty(parameters)) {
            // Keys keep the server's order, and for a duplicate plKey the first value is kept and
            // later ones are dropped.
            LinkedHashMap<String, String> parameterMap = Arrays.stream(parameters).collect(Collectors.toMap(parm -> parm.plKey, parm -> parm.plValue, (existing, replacement) -> existing, LinkedHashMap::new));
            plTabButtonVO.setButtonParams(parameterMap);
        }
        if (Func.isNotBlank(tabButtonDO.plActionOId)) {
            PLAction actionInfo = platformClientUtil.getUIService().getPLActionById(tabButtonDO.plActionOId);
            // The action name stays empty when the lookup returns nothing.
            plTabButtonVO.setActionName(Func.isNotEmpty(actionInfo) ? actionInfo.plName : "");
        }
        return plTabButtonVO;
    }

    /**
     * 根据选中节点的父主键递归出它关联的子集
     *
     * @param plTabButtonVOList
     * @param plOid
     * @return
     */
    private List<PLTabButtonVO> plTabButtonVO2Children(List<PLTabButtonVO> plTabButtonVOList, String plOid) {
        ArrayList<PLTabButtonVO> plTabButtonVOS = new ArrayList<>();

        for (PLTabButtonVO plTabButtonVO : plTabButtonVOList) {
            //校验父主键是否为空，并且子节点+父主键要等于父节点ID
            if (StringUtils.isBlank(plTabButtonVO.getParentOid()) || !plTabButtonVO.getParentOid().equals(plOid)) {
                continue;
            }
            // Recursion depth follows the parent chain, so the tree is only finite while parent
            // links form no loop.
            plTabButtonVO.setChildren(plTabButtonVO2Children(plTabButtonVOList, plTabButtonVO.getOId()));
            plTabButtonVOS.add(plTabButtonVO);
        }
        return plTabButtonVOS;

    }

    /**
     * 设置按钮DO
     *
     * @param plTabButton
     * @param tabButtonVO
     * @return
     */
    private PLTabButton tabButtonVO2TabButton(PLTabButton plTabButton, PLTabButtonVO tabButtonVO) {
        plTabButton.plOId = tabButtonVO.getOId();
        plTabButton.plTableOId = tabButtonVO.getTableOId();
        plTabButton.plActionOId = tabButtonVO.getActionOId();
        plTabButton.plLabel = tabButtonVO.getLabel();
        plTabButton.plAreaType = tabButtonVO.getAreaType();
        plTabButton.plDesc = tabButtonVO.getDesc();
        plTabButton.plSeq = tabButtonVO.getSeq();
        plTabButton.plCreateUser = tabButtonVO.getCreateUser();
        plTabButton.plCreateTime = tabButtonVO.getCreateTime();
        plTabButton.plModifyUser = tabButtonVO.getModifyUser();
        plTabButton.plModifyTime = tabButtonVO.getModifyTime();
        plTabButton.plLicensOrs = tabButtonVO.getLicensOrs();
        plTabButton.plParentOid = tabButtonVO.getParentOid();
        plTabButton.displayMode = tabButtonVO.getDisplayMode();
        plTabButton.iconPath = tabButtonVO.getIconPath();
        plTabButton.authorization = tabButtonVO.getAuthorization();
        plTabButton.show = tabButtonVO.getShow();
        return plTabButton;
    }

    /**
     * 添加按钮配置信息
     *
     * @param tabButtonVO
     * @return
     */
    @Override
    public BaseResult addTabButton(PLTabButtonVO tabButtonVO) {
        boolean res = saveOrUpdateTabButton(tabButtonVO, true);
        // Both outcomes are wrapped with BaseResult.success; only the message text differs.
        return res ? BaseResult.success("按钮配置添加成功！") : BaseResult.success("按钮配置添加失败！");

    }

    /**
     * 修改页签中的按钮
     *
     * @param tabButtonVO
     * @return
     */
    @Override
    public BaseResult updateTabButton(PLTabButtonVO tabButtonVO) {
        boolean res = saveOrUpdateTabButton(tabButtonVO, false);
        return res ? BaseResult.success("按钮配置修改成功！") : BaseResult.success("按钮配置修改失败！");
    }

    /**
     * 保存页签中的按钮信息
     *
     * @param tabButtonVO
     * @param isAdd
     * @return
     */
    @Override
    public boolean saveOrUpdateTabButton(PLTabButtonVO tabButtonVO, boolean isAdd) {
        VciBaseUtil.alertNotNull(tabButtonVO, "按钮配置对象", tabButtonVO.getLabel(), "参数名称", tabButtonVO.getTableOId(), "页面定义主键");
        //编号必须在[1,63]内
        if (tabButtonVO.getSeq() >= 1 && tabButtonVO.getSeq() <= 63) {

        } else {
            throw new VciBaseException("按序号超出范围，请修改，按钮【编号】只能在【1-63】范围内。");
        }

        SessionInfo sessionInfo = WebThreadLocalUtil.getCurrentUserSessionInfoInThread();

        PLTabButton plTabButton = tabButtonVO2TabButton(new PLTabButton(), tabButtonVO);
        // On add any oid sent by the client is replaced, and both create and modify user are the
        // current user. On update only the modify user is set; the create user comes from the VO.
        if (isAdd) {
            plTabButton.plOId = ObjectUtility.getNewObjectID36();
            plTabButton.plCreateUser = sessionInfo.getUserId();
            plTabButton.plModifyUser = sessionInfo.getUserId();
        } else {
            plTabButton.plModifyUser = sessionInfo.getUserId();
        }
        try {
            if (isAdd) {
                // A false result is reported as a duplicate number. That exception is caught just
                // below and rethrown with the "保存按钮信息时发生异常" prefix.
                boolean success = platformClientUtil.getUIService().savePLTabButton(plTabButton);
                if (!success) {
                    throw new VciBaseException("编号重复，编号已经在当前页签下存在！");
                }
            } else if (!isAdd) {
                platformClientUtil.getUIService().updatePLTabButton(plTabButton);
            }
        } catch (Exception e) {
            e.printStackTrace();
            String errorLog = "保存按钮信息时发生异常：" + e.getMessage();
            logger.error(errorLog);
            throw new VciBaseException(errorLog);
        }

        // On update the stored parameters are deleted first, so the VO's parameters replace the
        // old set instead of merging with it. A failed delete is only printed, and saving still
        // goes on.
        if (!isAdd) {
            try {
                platformClientUtil.getUIService().deletePLCommandParameterByTabButtonId(plTabButton.plOId);
            } catch (PLException e) {
                e.printStackTrace();
            }
        }
        // Uses plTabButton.plOId, which on add is the newly generated id and not the VO's oid.
        saveButtonParams(tabButtonVO.getButtonParams(), plTabButton.plOId);
        return true;
    }
}
