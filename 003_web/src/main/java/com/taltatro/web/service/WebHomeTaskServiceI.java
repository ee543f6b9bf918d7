/*
 * Declares the home-page task service, which lists the current user's tasks, adds, edits or
 * deletes actions from a WebHomeTaskActionDTO, and returns them in pages as a DataGrid.
 */
package com.taltatro.web.service;

import com.taltatro.web.dto.WebHomeTaskActionDTO;
import com.taltatro.web.pageModel.WebHomeTaskActionVO;
import com.taltatro.starter.web.pagemodel.DataGrid;
import com.taltatro.starter.web.pagemodel.PageHelper;

import java.util.List;
import java.util.Map;

/**
 * 我的代办、我的待阅、我的关注
 *
 */
public interface WebHomeTaskServiceI {

    List<WebHomeTaskActionVO> listMyHomeTask();

    void addAction(WebHomeTaskActionDTO actionDTO);
    void editAction(WebHomeTaskActionDTO actionDTO);
    void deleteAction(WebHomeTaskActionDTO actionDTO);

    DataGrid dataGrid(Map<String, String> params, PageHelper pageHelper);

    String getCurrentUserOid();

}
