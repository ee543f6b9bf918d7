package com.taltatro.web.service;

import com.taltatro.corba.omd.btm.BizType;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.web.dto.OsBtmTypeExportDTO;

import java.util.Collection;

/**
 * Import takes the same OsBtmTypeExportDTO model used for export. The Word and Excel exports take
 * BTM oids and return the generated file's location as a String.
 */
public interface WebBtmIOServiceI {


    /**
     * 功能描述: 业务对象定义导入
     *
     * @param bizExportDTO 导入内容
     */
    void importBtmTypes(OsBtmTypeExportDTO bizExportDTO) throws VciBaseException;

    /**
     * 功能描述: 业务对象定义新增
     *
     * @param bizTypes 需要新增的业务对象
     */
    void batchAddBtm(Collection<BizType> bizTypes);

    /**
     * 功能描述: 业务对象定义修改
     *
     * @param bizTypes 需要编辑的业务对象
     */
    void batchEditBtm(Collection<BizType> bizTypes);

    /**
     * 导出对象定义到Word
     *
     * @param btmTypeOids 需要导出的BTM的Oid列表
     * @return 生成的Word文件地址
     */
    String exportBtmTypesToWord(Collection<String> btmTypeOids);

    /**
     * 导出对象定义到Excel
     *
     * @param btmTypeOids 需要导出的BTM的Oid列表
     * @return 生成的Excel文件地址
     */
    String exportBtmTypesToExcel(Collection<String> btmTypeOids);
}
