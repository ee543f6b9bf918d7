/*
 * Declares the data-access contract for BdSelectInputCharDO records. Single and batch writes
 * return a BatchCBO instead of a row count, while reads return the DO or lists of it. Queries come
 * in two forms, a condition map with a PageHelper or a VciQueryWrapperForDO, and each form has a
 * Long count method that takes the same kind of filter.
 */
package com.taltatro.web.dao;

import com.taltatro.model.BdSelectInputCharDO;
import com.taltatro.pagemodel.BatchCBO;
import com.taltatro.starter.web.pagemodel.PageHelper;
import com.taltatro.starter.web.wrapper.VciQueryWrapperForDO;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * -部件字符标识表 DAO操作接口
 */
public interface BdSelectInputCharDaoI {

	BatchCBO deleteByPrimaryKey(String value);
    
    BatchCBO insert(BdSelectInputCharDO record);

    BatchCBO batchInsert(List<BdSelectInputCharDO> records);

    BdSelectInputCharDO selectByPrimaryKey(String value);
    
    /**
     * Takes one String rather than a collection, yet returns a list; callers holding several keys
     * as a collection use selectByPrimaryKeyCollection instead.
     */
    List<BdSelectInputCharDO> selectByPrimaryKeys(String oid);
    
    List<BdSelectInputCharDO> selectByPrimaryKeyCollection(Collection<String> values);

    List<BdSelectInputCharDO> selectAll();
    
    BatchCBO updateByPrimaryKey(BdSelectInputCharDO record);
    
    BatchCBO batchUpdate(List<BdSelectInputCharDO> records);
    
    List<BdSelectInputCharDO> selectByCondition(Map<String,String> condition, PageHelper pageHelper);

	Long countByCondition(Map<String,String> condition);

	List<BdSelectInputCharDO> selectByWrapper(VciQueryWrapperForDO ew);
	
	Long countByWrapper(VciQueryWrapperForDO ew);

	String selectNameByOid(String elementOid);

	/**
	 * 根据OID列表批量删除值
	 * @param values OID列表
	 * @return 返回批量删除结果
	 */
	BatchCBO batchDeleteByOids(Collection<String> values);
}
