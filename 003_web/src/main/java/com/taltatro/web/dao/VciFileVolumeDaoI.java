/*
 * Declares data access for VciFileVolumeDO rows: key-based CRUD, wrapper-driven listing and
 * counting, batch delete by oids, and an update of a volume's used size.
 */
package com.taltatro.web.dao;

import com.taltatro.model.VciFileVolumeDO;
import com.taltatro.starter.web.wrapper.VciQueryWrapperForDO;

import java.util.Collection;
import java.util.List;

/**
 * -文件卷标信息表 DAO操作接口
 */
public interface VciFileVolumeDaoI {

	int deleteByPrimaryKey(String value);
    
    int insert(VciFileVolumeDO record);

    VciFileVolumeDO selectByPrimaryKey(String value);
    
    List<VciFileVolumeDO> selectByPrimaryKeys(String oid);
    
    List<VciFileVolumeDO> selectByPrimaryKeyCollection(Collection<String> values);

    List<VciFileVolumeDO> selectAll();
    
    int updateByPrimaryKey(VciFileVolumeDO record);
    
    List<VciFileVolumeDO> selectByWrapper(VciQueryWrapperForDO ew);

	Long countByWrapper(VciQueryWrapperForDO ew);

	String selectNameByOid(String value);

	long batchDeleteByOids(Collection<String> oids);

	/**
	 * The used size arrives as a String rather than a numeric type, keyed by one oid.
	 */
	int updateUsedVolume(String oid, String usedSize);
}
