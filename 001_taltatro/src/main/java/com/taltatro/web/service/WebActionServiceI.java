package com.taltatro.web.service;

import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.web.pageModel.UIActionVO;

/**
 * Action 接口
 */
public interface WebActionServiceI {

    /**
     * 根据oid获取action信息
     * @param actionOid
     * @return
     * @throws VciBaseException
     */
    UIActionVO getActionByOid(String actionOid) throws  VciBaseException;

}
