/*
 * Declares two steps: scanAllMdFile stores every MD file in a table, and treeAllMD builds its tree
 * from that table.
 */
package com.taltatro.web.service;

import com.taltatro.starter.web.pagemodel.Tree;

import java.util.List;

public interface VciMdServiceI {

    /**
     * 扫描所有MD文件，并存储在表格中
     */
    void scanAllMdFile();

    /**
     * 根据MD文件表格获取树数据
     *
     * @return 获取MD描述出的APP->BOType->关联关系->风险等级 树数据
     */
    List<Tree> treeAllMD();
}
