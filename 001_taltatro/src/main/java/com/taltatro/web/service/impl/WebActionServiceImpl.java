/*
 * Fetches a portal action by key from the remote service returned by Tool.getService() and returns
 * it as a UIActionVO. Remote VCIError failures are rethrown as VciBaseException through WebUtil.
 */
package com.taltatro.web.service.impl;

import com.taltatro.corba.common.VCIError;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.web.pageModel.UIActionVO;
import com.taltatro.web.service.WebActionServiceI;
import com.taltatro.web.util.WebUtil;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

import plm.corba.portal.PLAction;
import plm.portal.utility.Tool;

@Service
public class WebActionServiceImpl implements WebActionServiceI{
    @Override
    public UIActionVO getActionByOid(String oid) throws VciBaseException {

        WebUtil.alertNotNull(oid,"action的主键");

        PLAction action = null;
        try {
            action = Tool.getService().getPLActionById(oid);

            // A null action or one with a blank plOId counts as not existing.
            if(action == null || StringUtils.isBlank(action.plOId)){
                throw new VciBaseException("这个action在系统中不存在");
            }
            return convertWebAction(action);


        } catch (VCIError vciError) {
            // Only VCIError is translated; the not-exist VciBaseException thrown above passes
            // through unchanged.
            throw WebUtil.getVciBaseException(vciError);
        }
    }

    private UIActionVO convertWebAction(PLAction action){
        UIActionVO actionVO = new UIActionVO();



        return actionVO;
    }
}
