/*
 * Declares operations for home-page task actions: listing the current user's tasks, and adding,
 * editing and deleting an action, each edit taking one DTO.
 */
package com.taltatro.web.service;

import com.taltatro.starter.web.pagemodel.DataGrid;
import com.taltatro.starter.web.pagemodel.PageHelper;
import com.taltatro.web.dto.WebHomeTaskActionDTO;
import com.taltatro.web.pageModel.WebHomeTaskActionVO;

import java.util.List;
import java.util.Map;

public interface WebHomeTaskServiceI {

    List<WebHomeTaskActionVO> listMyHomeTask();
    void addAction (WebHomeTaskActionDTO webHomeTaskActionDTO);
    void editAction (WebHomeTaskActionDTO webHomeTaskActionDTO);
    void deleteAction (WebHomeTaskActionDTO webHomeTaskActionDTO);
    /**
     * Takes string conditions plus a PageHelper and returns one page wrapped in a DataGrid.
     */
    DataGrid dataGrid (Map<String,String> condition, PageHelper pageHelper);

    String getCurrentUserOid();
}
