/*
 * Fetches a UI action from the platform UI service by oid and turns it into a UIActionVO through
 * UIEngineServiceI, reporting an unknown oid or a platform failure as a VciBaseException.
 */
package com.taltatro.web.service.impl;

import com.taltatro.corba.common.PLException;
import com.taltatro.corba.portal.data.PLAction;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.web.pageModel.UIActionVO;
import com.taltatro.web.service.UIEngineServiceI;
import com.taltatro.web.service.WebActionServiceI;
import com.taltatro.web.util.PlatformClientUtil;
import com.taltatro.web.util.WebUtil;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * @description: 梳理的，菜单和action的关系
 **/
@Service
public class WebActionServiceImpl implements WebActionServiceI {
    @Autowired
    private PlatformClientUtil platformClientUtil;

    @Autowired
    private UIEngineServiceI uiEngineServiceI;

    @Override
    public UIActionVO getActionByOid(String oid) throws VciBaseException {
        WebUtil.alertNotNull(oid, "action的主键");
        try {
        PLAction action = platformClientUtil.getUIService().getPLActionById(oid);
        // A returned action with a blank plOId is treated as not existing, the same as null.
        if (action == null || StringUtils.isBlank(action.plOId)) {
            throw new VciBaseException("这个action在系统中不存在");
        }
        return this.convertWebAction(action);

        } catch (PLException vciError) {
            // Platform errors are converted by WebUtil into the service's own exception type.
            throw WebUtil.getVciBaseException(vciError);
        }
    }

    /**
     * Function:平台的action对象转换为显示对象
     */
    private UIActionVO convertWebAction(PLAction action) {
        // The conversion itself is delegated to the UI engine service.
        return uiEngineServiceI.actionDO2VO(action);
    }
}
