/*
 * Persistence contract for VciFileObjectDO records. Beyond CRUD by oid and wrapper queries, it
 * inserts and updates whole collections and returns an int for each, lists records by keyInfo,
 * counts records against a name and its context, and reads a String for a user and folder pair.
 */
package com.taltatro.web.dao;

import com.taltatro.starter.web.wrapper.VciQueryWrapperForDO;
import com.taltatro.web.model.VciFileObjectDO;

import java.util.Collection;
import java.util.List;

public interface VciFileObjectDaoI {

    int deleteByPrimaryKey(String oid);

    int insert(VciFileObjectDO record);

    VciFileObjectDO selectByPrimaryKey(String oid);

    List<VciFileObjectDO> selectByPrimaryKeys(String oid);

    List<VciFileObjectDO> selectByPrimaryKeyCollection(Collection<String> oids);

    List<VciFileObjectDO> selectAll();

    int updateByPrimaryKey(VciFileObjectDO record);

    List<VciFileObjectDO> selectByWrapper(VciQueryWrapperForDO wrapper);

    Long countByWrapper(VciQueryWrapperForDO wrapper);

    String selectNameByOid(String oid);

    long batchDeleteByOids(Collection<String> oids);

    /**
     * Takes a Collection rather than a List and returns a single int for the whole batch.
     */
    int batchInsert(Collection<VciFileObjectDO> fileObjectDOCollection);

    int batchUpdateByPrimaryKey(Collection<VciFileObjectDO> fileObjectDOCollection);

    List<VciFileObjectDO> selectByKeyInfo(String keyInfo);

    /**
     * Every argument, including the boolean fileIsFolder and fileVersion, is passed to the count,
     * so callers must supply all five.
     */
    int countSameName(String oid, String fileName, String parentFileOid, boolean fileIsFolder, String fileVersion);

    /**
     * Takes a userOid and a folderOid and returns a single String.
     */
    String selectSecret(String userOid, String folderOid);
}
