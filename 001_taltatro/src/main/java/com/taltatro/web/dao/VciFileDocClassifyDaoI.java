/*
 * Persistence contract for VciFileDocClassifyDO records. Records can be looked up by oid or by a
 * separate id field, singly or as a collection. Filtered queries take a VciQueryWrapperForDO, and
 * a matching count takes the same wrapper.
 */
package com.taltatro.web.dao;

import com.taltatro.starter.web.wrapper.VciQueryWrapperForDO;
import com.taltatro.web.model.VciFileDocClassifyDO;

import java.util.Collection;
import java.util.List;

public interface VciFileDocClassifyDaoI {

    int deleteByPrimaryKey(String oid);

    int insert(VciFileDocClassifyDO record);

    VciFileDocClassifyDO selectByPrimaryKey(String oid);

    List<VciFileDocClassifyDO> selectByPrimaryKeys(String oid);

    List<VciFileDocClassifyDO> selectByPrimaryKeyCollection(Collection<String> oids);

    List<VciFileDocClassifyDO> selectAll();

    int updateByPrimaryKey(VciFileDocClassifyDO record);

    List<VciFileDocClassifyDO> selectByWrapper(VciQueryWrapperForDO wrapper);

    /**
     * Takes the same wrapper as selectByWrapper, so one wrapper can serve both the rows and their
     * total.
     */
    Long countByWrapper(VciQueryWrapperForDO wrapper);

    String selectNameByOid(String oid);

    long batchDeleteByOids(Collection<String> oids);

    /**
     * Looks up by id, the field that selectById also uses, not by oid.
     */
    List<VciFileDocClassifyDO> selectByIdCollection(Collection<String> ids);

    VciFileDocClassifyDO selectById(String id);
}
