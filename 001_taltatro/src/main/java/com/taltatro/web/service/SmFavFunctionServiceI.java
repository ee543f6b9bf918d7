package com.taltatro.web.service;

import com.taltatro.frameworkcore.pagemodel.SmFunctionVO;
import com.taltatro.starter.web.exception.VciBaseException;

import java.util.List;

/**
 * Favourite menu functions of the current user.
 */
public interface SmFavFunctionServiceI {

    /**
     * 添加收藏
     *
     * @param functionId 功能菜单编号
     */
    void addFav(String functionId) throws VciBaseException;

    /**
     * 取消收藏
     *
     * @param functionId 功能菜单编号
     */
    void removeFav(String functionId) throws VciBaseException;

    /**
     * 列出我的收藏栏内的菜单
     *
     * @return the favourite functions of the current user
     */
    List<SmFunctionVO> listFavFunction() throws VciBaseException;
}
