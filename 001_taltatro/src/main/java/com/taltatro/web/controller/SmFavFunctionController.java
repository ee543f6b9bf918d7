/*
 * Manages favourite menu functions through add, remove and list endpoints, each passed straight to
 * the favourites service.
 */
package com.taltatro.web.controller;

import com.taltatro.frameworkcore.pagemodel.SmFunctionVO;
import com.taltatro.starter.web.pagemodel.BaseResult;
import com.taltatro.web.service.SmFavFunctionServiceI;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/favFunctionController")
public class SmFavFunctionController {


    @Autowired
    private SmFavFunctionServiceI favFunctionService;

    /**
     * 添加收藏
     *
     * @param functionId
     * @return
     */
    @PostMapping("/addFav")
    public BaseResult addFav(String functionId) {
        // The function id is forwarded unchecked. Success is returned whenever the service call
        // returns without throwing.
        favFunctionService.addFav(functionId);
        return BaseResult.success();
    }


    /**
     * 取消收藏
     *
     * @param functionId
     * @return
     */
    @PostMapping("/removeFav")
    public BaseResult removeFav(String functionId) {
        favFunctionService.removeFav(functionId);
        return BaseResult.success();
    }


    /**
     * 列出我的收藏栏内的菜单
     *
     * @return
     */
    @GetMapping("/listFavFunction")
    public List<SmFunctionVO> listFavFunction() {
        // The list is returned bare, not wrapped in a BaseResult as the add and remove endpoints
        // are.
        return favFunctionService.listFavFunction();
    }




}
