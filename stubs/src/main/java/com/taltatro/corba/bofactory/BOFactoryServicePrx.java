package com.taltatro.corba.bofactory;

import com.taltatro.corba.common.PLException;
import com.taltatro.corba.framework.data.UserInfo;
import com.taltatro.corba.omd.data.AttributeValue;
import com.taltatro.corba.omd.data.BusinessObject;
import com.taltatro.corba.omd.data.LinkObject;
import com.taltatro.corba.omd.data.RevisionDataInfo;
import com.taltatro.corba.omd.data.VersionDataInfo;
import com.taltatro.corba.omd.lcm.TransitionVO;

/** Stand-in for the platform server's client proxy of this name (not available); written from its callers here. */
public interface BOFactoryServicePrx {

    // SQL on the platform database.

    String[][] getSqlQueryResult(String sql, AttributeValue[] params) throws PLException;

    boolean executeUpdateSql(String sql) throws PLException;

    boolean executeUpdateSqlByParams(String sql, AttributeValue[] params) throws PLException;

    // Business objects.

    BusinessObject initBusinessObject(String btmName) throws PLException;

    BusinessObject readBusinessObject(String oid, String btmName) throws PLException;

    BusinessObject createBusinessObject(BusinessObject bo, boolean isNewObject, boolean isNewRevision) throws PLException;

    BusinessObject[] batchCreateBusinessObject(BusinessObject[] bos, boolean isNewObject, boolean isNewRevision) throws PLException;

    boolean updateBusinessObject(BusinessObject bo) throws PLException;

    boolean batchUpdateBusinessObject(BusinessObject[] bos) throws PLException;

    boolean deleteBusinessObject(BusinessObject bo, int deleteType) throws PLException;

    boolean batchDeleteBusinessObject(BusinessObject[] bos, int deleteType) throws PLException;

    BusinessObject revisionBusinessObject(BusinessObject bo, AttributeValue[] newAttrValues, boolean isNewRevision, boolean isNewVersion, boolean copyLinks, boolean copyFiles) throws PLException;

    RevisionDataInfo getNextRevisionValueObject(String tableName, String nameOid, String revisionRule, boolean revisionInput, String revisionValue) throws PLException;

    VersionDataInfo getNextVersionValue(String tableName, String revisionOid, String nameOid, int versionRule) throws PLException;

    boolean changeBusinessObjectOwner(BusinessObject bo, UserInfo owner) throws PLException;

    boolean transferBusinessObject(BusinessObject bo, String targetStatus) throws PLException;

    boolean transferBusinessObjectAndRelease(BusinessObject bo, String targetStatus, String releaseStatus) throws PLException;

    boolean batchTransferBusinessObjectAndRelease(BusinessObject[] bos, TransitionVO[] transitions, String[] releaseStatus) throws PLException;

    // Link objects.

    LinkObject readLinkObjectById(String oid, String linkType) throws PLException;

    LinkObject[] batchCreateLinkObject(LinkObject[] los) throws PLException;

    boolean updateLinkObject(LinkObject lo) throws PLException;

    boolean batchUpdateLinkObject(LinkObject[] los) throws PLException;

    boolean deleteLinkObject(LinkObject lo) throws PLException;

    boolean batchDeleteLinkObject(LinkObject[] los) throws PLException;

    boolean createBusinessObjectWithLink(BusinessObject[] bos, LinkObject lo) throws PLException;

    boolean batchCUDBOLO(BusinessObject[] createBos, LinkObject[] createLos, BusinessObject[] updateBos, LinkObject[] updateLos, BusinessObject[] deleteBos, LinkObject[] deleteLos) throws PLException;
}
