/*
 * Persistence contract for VciFileVolumeDO records: CRUD by oid, wrapper-based queries with a
 * matching count, a batch delete, and one update that writes only the used volume of a record.
 */
package com.taltatro.web.dao;

import com.taltatro.starter.web.wrapper.VciQueryWrapperForDO;
import com.taltatro.web.model.VciFileVolumeDO;

import java.util.Collection;
import java.util.List;

public interface VciFileVolumeDaoI {

    int deleteByPrimaryKey(String oid);

    int insert(VciFileVolumeDO record);

    VciFileVolumeDO selectByPrimaryKey(String oid);

    List<VciFileVolumeDO> selectByPrimaryKeys(String oid);

    List<VciFileVolumeDO> selectByPrimaryKeyCollection(Collection<String> oids);

    List<VciFileVolumeDO> selectAll();

    int updateByPrimaryKey(VciFileVolumeDO record);

    List<VciFileVolumeDO> selectByWrapper(VciQueryWrapperForDO wrapper);

    Long countByWrapper(VciQueryWrapperForDO wrapper);

    String selectNameByOid(String oid);

    long batchDeleteByOids(Collection<String> oids);

    /**
     * usedVolume is passed as a String, with the value first and the oid second, so callers must
     * keep that order.
     */
    int updateUsedVolume(String usedVolume,String oid);
    
}
