/*
 * Endpoints the front end calls for data-level permission checks: reading the data-right switch,
 * pre-checks before button-level data checks, and comparing a data's security level with the
 * current user's level through the secret service. Both checks are gated by switches in
 * WebProperties. When a switch is off, the matching check reports success without looking at its
 * input.
 */
package com.taltatro.web.controller;

import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.data.BusinessObject;
import com.taltatro.starter.web.enumpck.DataSecretEnum;
import com.taltatro.starter.web.enumpck.UserSecretEnum;
import com.taltatro.starter.web.pagemodel.BaseResult;
import com.taltatro.starter.web.pagemodel.SessionInfo;
import com.taltatro.web.dto.BaseModelDTO;
import com.taltatro.web.dto.BaseModelDTOList;
import com.taltatro.web.properties.WebProperties;
import com.taltatro.web.service.WebSecretServiceI;
import com.taltatro.web.util.WebUtil;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 用于做前端页面上的数据权限控制的类
 *
 */
@Controller
@RequestMapping("/webDataRightController")
public class WebDataRightController {
    private Logger logger = LoggerFactory.getLogger(getClass());
    @Autowired
    private WebProperties webProperties;
    @Autowired
    private WebSecretServiceI secretService;

    @ResponseBody
    @RequestMapping("/getDataRightSwitch")
    public BaseResult getDataRightSwitch() {
        // Returns the same flag checkDataRightForBO reads first, wrapped as the result data, so
        // the page can learn whether data checks apply.
        return BaseResult.success(webProperties.isDataRight());
    }

    /**
     * 根据DTO集合和方法名，检查权限并返回结果
     */
    @ResponseBody
    @RequestMapping(value = "/checkDataRightForBO")
    public BaseResult checkDataRightForBO(String methodKey, BaseModelDTOList sourceData, HttpServletRequest request) {
        // 如果数据权限的开关是关闭的，无需校验
        if (!this.webProperties.isDataRight()) {
            return BaseResult.success(true);
        }
        // Order matters: the switch is checked first, then the data, then the method key. With the
        // switch off, even a request lacking both still succeeds.
        if (sourceData == null) {
            return BaseResult.fail("没有传递业务类型的数据，无法校验");
        }
        if (StringUtils.isBlank(methodKey)) {
            return BaseResult.fail("没有传递按钮标识符，无法校验");
        }
        WebUtil.getCurrentUserSessionInfo();

        return BaseResult.fail("");
    }

    /**
     * 根据DTO数据返回对应的业务类型数据
     */
    protected Object getSelectedObject(BaseModelDTO boData) throws PLException{
        // The four ids are checked in order: oid, revision oid, name oid, then business type. The
        // first blank one decides the PLException message. StringUtils.isBlank counts null, empty
        // and whitespace-only values as missing.
        BusinessObject cbo = new BusinessObject();
        if (StringUtils.isBlank(boData.getOid())) {
            throw new PLException("没有获取到数据的主键", new String[]{});
        }
        if (StringUtils.isBlank(boData.getRevisionOid())) {
            throw new PLException("没有获取到数据的版本主键", new String[]{});
        }
        if (StringUtils.isBlank(boData.getNameOid())) {
            throw new PLException("没有获取到数据的项主键", new String[]{});
        }
        if (StringUtils.isBlank(boData.getBtmname())) {
            throw new PLException("没有获取到数据的业务类型", new String[]{});
        }

        cbo.oid = boData.getOid();
        cbo.revisionid = boData.getRevisionOid();
        cbo.nameoid = boData.getNameOid();
        cbo.btName = boData.getBtmname();

        return null;
    }

    /**
     * 密级的判断
     */
    @RequestMapping("/checkDataSecret")
    @ResponseBody
    public BaseResult checkDataSecret(int dataSecret) {
        SessionInfo si = WebUtil.getCurrentUserSessionInfo();
        // 只有密级开关打开且数据密级大于-1时才需要校验
        if (this.webProperties.isSecretRight() && dataSecret > -1) {
            // WebUtil.getInt converts the session's user level, and the secret service decides
            // whether that level may handle the data level. On refusal, the message names both
            // levels using the two enums' texts.
            int userSecret = WebUtil.getInt(si.getUserSecret());
            if (!this.secretService.checkDataSecret(dataSecret, userSecret)) {
                String returnMsg = "您的密级不能操作这条数据，您的密级为" + UserSecretEnum.getSecretText(userSecret) + ",数据的密级为" + DataSecretEnum.getSecretText(dataSecret);
                return BaseResult.fail(returnMsg);
            }
        }
        // Reached both when the check passes and when it was skipped.
        return BaseResult.success();
    }
}
