/*
 * Declares the service contract for maintaining menu modules and system configuration, with no
 * logic of its own. Module methods take and return MenuVO objects to add, update, delete, rename
 * by alias and assign operation types, while two methods without parameters remove whole groups of
 * modules. Export methods receive the HttpServletResponse and return a File or String, and import
 * takes a list of uploaded files, with platform failures surfacing as PLException or IOException.
 * The last group reads a system configuration tree and adds, changes, deletes or exports its
 * entries.
 */
package com.taltatro.frameworkcore.compatibility;

import com.taltatro.common.exception.VciException;
import com.taltatro.corba.common.PLException;
import com.taltatro.frameworkcore.pagemodel.MenuVO;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.pagemodel.BaseResult;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

public interface SmHMSysModConfigServiceI {
    /**
     * 保存模块
     */
    public MenuVO addModule(MenuVO smMenuVO) throws VciBaseException;

    /**
     * 更新模块
     */
    public MenuVO updateModule(MenuVO smMenuVO) throws VciBaseException;

    /**
     * 删除模块
     */
    public boolean delModule(MenuVO menuVO);

    /**
     *添加操作类型
     */
    public boolean addOperationType(List<MenuVO> menuVOList);

    /**
     * 删除非系统模块
     */
    public boolean delNonsysModule();

    /**
     * 删除业务模块
     */
    public boolean delBusinessModule();

    /**
     * 导出功能
     */
    public File exportFunctionSql(HttpServletResponse response, String moduleOid, boolean isCount) throws PLException;

    /**
     * 导出模块
     */
    public String exportModule(HttpServletResponse response) throws PLException, IOException;

    /**
     * 导入模块
     */
    public BaseResult importModule(LinkedList<File> attachs) throws PLException, IOException;

    /**
     * 更新模块别名
     */
    public boolean updateAlias(MenuVO menuVO) throws VciException;

    /**
     * 获取系统配置树
     */
    public List<Object> getSysConfTree();

    /**
     * 新增系统配置
     */
    public boolean addSysConf();

    /**
     * 修改系统配置
     */
    public boolean updateSysConf();

    /**
     * 删除系统配置
     */
    public boolean delSysConf();

    /**
     * 导出系统配置
     */
    public String exportSysConf(HttpServletResponse response);
}
