/*
 * Declares data access for VciFileObjectDO rows, queried through a VciQueryWrapperForDO. It offers
 * single and collection-based insert and update, oid-based batch delete, a lookup by key
 * information, a same-name count and a read of a file's secret level.
 */
package com.taltatro.web.dao;

import com.taltatro.model.VciFileObjectDO;
import com.taltatro.starter.web.wrapper.VciQueryWrapperForDO;

import java.util.Collection;
import java.util.List;

/**
 * -附件表 DAO操作接口
 */
public interface VciFileObjectDaoI {

	int deleteByPrimaryKey(String value);
    
    int insert(VciFileObjectDO record);

    VciFileObjectDO selectByPrimaryKey(String value);
    
    List<VciFileObjectDO> selectByPrimaryKeys(String oid);
    
    List<VciFileObjectDO> selectByPrimaryKeyCollection(Collection<String> values);

    List<VciFileObjectDO> selectAll();
    
    int updateByPrimaryKey(VciFileObjectDO record);
    
    List<VciFileObjectDO> selectByWrapper(VciQueryWrapperForDO ew);

	/**
	 * Takes the same wrapper type as selectByWrapper, so one filter object can drive both a
	 * listing and its count.
	 */
	Long countByWrapper(VciQueryWrapperForDO ew);

	String selectNameByOid(String value);

	/**
	 * Returns a long, while the collection-based batchInsert and batchUpdateByPrimaryKey return an
	 * int.
	 */
	long batchDeleteByOids(Collection<String> oids);

	/**
	 * 批量插入
	 * @param fileObjects 要批量插入的集合
	 * @return 返回插入结果
	 */
	int batchInsert(Collection<VciFileObjectDO> fileObjects);

	/**
	 * 批量更新
	 * @param fileObjects 要批量更新的集合
	 * @return 返回更新结果
	 */
	int batchUpdateByPrimaryKey(Collection<VciFileObjectDO> fileObjects);

	/**
	 * 根据关键参数查询文件对象列表
	 * @param keyInfoObject 关键文件信息参数值
	 * @return 返回满足条件的对象集合
	 */
	List<VciFileObjectDO> selectByKeyInfo(String keyInfoObject);

	/**
	 * 统计同名文件的数量
	 */
	int countSameName(String docName, String parentId, String orgOid, boolean deleteFlag, String fileCategory);

	/**
	 * 查询文件的密级
	 */
	String selectSecret(String fileOid, String enabledSecurityColumn);
}
