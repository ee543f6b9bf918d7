package com.taltatro.web.service;

import com.taltatro.web.pageModel.SmOperationVO;

import java.util.List;

/**
 * Buttons (operations) of a menu function.
 */
public interface SmOperationServiceI {

    /**
     * 根据菜单Id查询按钮列表
     *
     * @param functionId 菜单Id
     * @return the buttons of the function that the current user has a right on
     */
    List<SmOperationVO> listButtonByFunctionId(String functionId);
}
