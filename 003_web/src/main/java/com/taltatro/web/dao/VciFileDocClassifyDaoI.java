/*
 * Declares data access for VciFileDocClassifyDO rows, filtered through a VciQueryWrapperForDO
 * rather than a condition map and page helper, with key-based CRUD and lookups by id, one at a
 * time or as a collection.
 */
package com.taltatro.web.dao;

import com.taltatro.model.VciFileDocClassifyDO;
import com.taltatro.starter.web.wrapper.VciQueryWrapperForDO;

import java.util.Collection;
import java.util.List;

/**
 * -文档分类标识表 DAO操作接口
 */
public interface VciFileDocClassifyDaoI {

	int deleteByPrimaryKey(String value);
    
    int insert(VciFileDocClassifyDO record);

    VciFileDocClassifyDO selectByPrimaryKey(String value);
    
    List<VciFileDocClassifyDO> selectByPrimaryKeys(String oid);
    
    List<VciFileDocClassifyDO> selectByPrimaryKeyCollection(Collection<String> values);

    List<VciFileDocClassifyDO> selectAll();
    
    int updateByPrimaryKey(VciFileDocClassifyDO record);
    
    List<VciFileDocClassifyDO> selectByWrapper(VciQueryWrapperForDO ew);

	Long countByWrapper(VciQueryWrapperForDO ew);

	String selectNameByOid(String value);

	long batchDeleteByOids(Collection<String> oids);

	/**
	 * Takes a collection of ids and returns a list; selectById is the single-id form returning one
	 * DO.
	 */
	List<VciFileDocClassifyDO> selectByIdCollection(Collection<String> docClassIds);

	VciFileDocClassifyDO selectById(String docCateg);
}
