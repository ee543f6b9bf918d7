/*
 * Returns the metadata tree built by the md service as a list of Tree nodes. The single endpoint
 * passes the service result through unchanged.
 */
package com.taltatro.web.controller;

import com.taltatro.starter.web.annotation.controller.VciUnCheckRight;
import com.taltatro.starter.web.pagemodel.Tree;
import com.taltatro.web.service.VciMdServiceI;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/mdController")
public class VciMdController {
    @Autowired
    private VciMdServiceI mdService;



    @GetMapping("/treeAllMD")
    @VciUnCheckRight
    public List<Tree> treeAllMD(){
      return   mdService.treeAllMD();
    }
}
