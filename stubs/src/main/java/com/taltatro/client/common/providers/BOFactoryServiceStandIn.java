/*
 * Part of the plain stand-in for the platform server (a host program that is not rebuilt); written from
 * the program's callers. The business object factory: runs the program's SQL on the stand-in's database and
 * stores business objects and links in their type tables (see PlatformObjectStore).
 */
package com.taltatro.client.common.providers;

import com.taltatro.corba.bofactory.BOFactoryServicePrx;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.framework.data.UserInfo;
import com.taltatro.corba.omd.data.AttributeValue;
import com.taltatro.corba.omd.data.BusinessObject;
import com.taltatro.corba.omd.data.LinkObject;
import com.taltatro.corba.omd.data.RevisionDataInfo;
import com.taltatro.corba.omd.data.VersionDataInfo;
import com.taltatro.corba.omd.lcm.TransitionVO;
import org.springframework.stereotype.Component;

import javax.annotation.PostConstruct;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import static com.taltatro.client.common.providers.PlatformStandInDatabase.error;
import static com.taltatro.client.common.providers.PlatformStandInDatabase.isBlank;
import static com.taltatro.client.common.providers.PlatformStandInDatabase.nullToEmpty;

@Component
public class BOFactoryServiceStandIn implements BOFactoryServicePrx {

    private final PlatformStandInDatabase db;

    private final PlatformObjectStore store;

    public BOFactoryServiceStandIn(PlatformStandInDatabase db, PlatformObjectStore store) {
        this.db = db;
        this.store = store;
    }

    @PostConstruct
    void register() {
        WebServiceProvider.register(BOFactoryServicePrx.class, this);
    }

    // ------------------------------------------------------------------ SQL

    /** Runs the query; parameters bind to "?" by position or to ":name" by attribute name. Values as text. */
    @Override
    public String[][] getSqlQueryResult(String sql, AttributeValue[] params) throws PLException {
        if (isBlank(sql)) {
            throw error("sqlError", "No SQL given");
        }
        return db.query(sql, params).toArray();
    }

    @Override
    public boolean executeUpdateSql(String sql) throws PLException {
        if (isBlank(sql)) {
            throw error("sqlError", "No SQL given");
        }
        db.update(sql, null);
        return true;
    }

    @Override
    public boolean executeUpdateSqlByParams(String sql, AttributeValue[] params) throws PLException {
        if (isBlank(sql)) {
            throw error("sqlError", "No SQL given");
        }
        db.update(sql, params);
        return true;
    }

    // ------------------------------------------------------------------ business objects

    @Override
    public BusinessObject initBusinessObject(String btmName) throws PLException {
        return store.newBusinessObject(btmName);
    }

    @Override
    public BusinessObject readBusinessObject(String oid, String btmName) throws PLException {
        BusinessObject bo = isBlank(oid) ? null : store.read(btmName, oid);
        if (bo == null) {
            throw error("objectNotFound", "No business object " + oid + " of type " + btmName);
        }
        return bo;
    }

    /** Stores the object as given (the flags say nothing more to the stand-in) and returns it as stored. */
    @Override
    public BusinessObject createBusinessObject(BusinessObject bo, boolean isNewObject, boolean isNewRevision) throws PLException {
        return store.create(bo);
    }

    @Override
    public BusinessObject[] batchCreateBusinessObject(BusinessObject[] bos, boolean isNewObject, boolean isNewRevision) throws PLException {
        if (bos == null) {
            return new BusinessObject[0];
        }
        BusinessObject[] created = new BusinessObject[bos.length];
        for (int i = 0; i < bos.length; i++) {
            created[i] = store.create(bos[i]);
        }
        return created;
    }

    @Override
    public boolean updateBusinessObject(BusinessObject bo) throws PLException {
        return store.update(bo);
    }

    @Override
    public boolean batchUpdateBusinessObject(BusinessObject[] bos) throws PLException {
        boolean all = true;
        if (bos != null) {
            for (BusinessObject bo : bos) {
                all &= store.update(bo);
            }
        }
        return all;
    }

    /** deleteType 1: the object (its time stamp checked when it carries one); 2: its revision; 3: all its revisions. */
    @Override
    public boolean deleteBusinessObject(BusinessObject bo, int deleteType) throws PLException {
        return store.delete(bo, deleteType);
    }

    @Override
    public boolean batchDeleteBusinessObject(BusinessObject[] bos, int deleteType) throws PLException {
        boolean all = true;
        if (bos != null) {
            for (BusinessObject bo : bos) {
                all &= store.delete(bo, deleteType);
            }
        }
        return all;
    }

    /** Stores a new revision (or version) of the stored object and returns it; files belong to the volume service. */
    @Override
    public BusinessObject revisionBusinessObject(BusinessObject bo, AttributeValue[] newAttrValues, boolean isNewRevision,
                                                 boolean isNewVersion, boolean copyLinks, boolean copyFiles) throws PLException {
        return store.revise(bo, newAttrValues, isNewRevision, isNewVersion, copyLinks);
    }

    /** The next revision of the object named by nameOid (the first one for an object without revisions). */
    @Override
    public RevisionDataInfo getNextRevisionValueObject(String tableName, String nameOid, String revisionRule, boolean revisionInput,
                                                       String revisionValue) throws PLException {
        String[] next = store.nextRevision(tableName, nameOid, revisionRule, revisionInput, revisionValue);
        RevisionDataInfo info = new RevisionDataInfo();
        info.revisionVal = next[0];
        info.revisionSeq = Integer.parseInt(next[1]);
        return info;
    }

    @Override
    public VersionDataInfo getNextVersionValue(String tableName, String revisionOid, String nameOid, int versionRule) throws PLException {
        String[] next = store.nextVersion(tableName, revisionOid, nameOid, versionRule);
        VersionDataInfo info = new VersionDataInfo();
        info.versionVal = next[0];
        info.versionSeq = Integer.parseInt(next[1]);
        return info;
    }

    @Override
    public boolean changeBusinessObjectOwner(BusinessObject bo, UserInfo owner) throws PLException {
        if (owner == null || isBlank(owner.userName)) {
            throw error("noOwner", "No new owner given");
        }
        return store.setColumns(bo, Collections.singletonMap("OWNER", owner.userName));
    }

    @Override
    public boolean transferBusinessObject(BusinessObject bo, String targetStatus) throws PLException {
        return setStatus(bo, targetStatus);
    }

    /** Moves the object to the status; the release status names the status that counts as released. */
    @Override
    public boolean transferBusinessObjectAndRelease(BusinessObject bo, String targetStatus, String releaseStatus) throws PLException {
        return setStatus(bo, targetStatus);
    }

    /** Moves each object to the destination of the transition at the same position. */
    @Override
    public boolean batchTransferBusinessObjectAndRelease(BusinessObject[] bos, TransitionVO[] transitions, String[] releaseStatus)
            throws PLException {
        boolean all = true;
        if (bos != null) {
            for (int i = 0; i < bos.length; i++) {
                TransitionVO transition = transitions != null && i < transitions.length ? transitions[i] : null;
                if (transition == null || isBlank(transition.destination)) {
                    throw error("noTransition", "No transition given for object " + bos[i].oid);
                }
                all &= setStatus(bos[i], transition.destination);
            }
        }
        return all;
    }

    private boolean setStatus(BusinessObject bo, String status) throws PLException {
        if (isBlank(status)) {
            throw error("noStatus", "No target status given");
        }
        boolean done = store.setColumns(bo, Collections.singletonMap("LCSTATUS", status));
        if (done) {
            bo.lcStatus = status;
        }
        return done;
    }

    // ------------------------------------------------------------------ links

    @Override
    public LinkObject readLinkObjectById(String oid, String linkType) throws PLException {
        LinkObject lo = isBlank(oid) ? null : store.readLink(linkType, oid);
        if (lo == null) {
            throw error("objectNotFound", "No link " + oid + " of type " + linkType);
        }
        return lo;
    }

    @Override
    public LinkObject[] batchCreateLinkObject(LinkObject[] los) throws PLException {
        if (los == null) {
            return new LinkObject[0];
        }
        LinkObject[] created = new LinkObject[los.length];
        for (int i = 0; i < los.length; i++) {
            created[i] = store.createLink(los[i]);
        }
        return created;
    }

    @Override
    public boolean updateLinkObject(LinkObject lo) throws PLException {
        return store.updateLink(lo);
    }

    @Override
    public boolean batchUpdateLinkObject(LinkObject[] los) throws PLException {
        boolean all = true;
        if (los != null) {
            for (LinkObject lo : los) {
                all &= store.updateLink(lo);
            }
        }
        return all;
    }

    @Override
    public boolean deleteLinkObject(LinkObject lo) throws PLException {
        return store.deleteLink(lo);
    }

    @Override
    public boolean batchDeleteLinkObject(LinkObject[] los) throws PLException {
        boolean all = true;
        if (los != null) {
            for (LinkObject lo : los) {
                all &= store.deleteLink(lo);
            }
        }
        return all;
    }

    /**
     * Stores the objects and the link; a link end left blank is filled from the stored object whose id it names
     * (the to end from the first object when no id is named).
     */
    @Override
    public boolean createBusinessObjectWithLink(BusinessObject[] bos, LinkObject lo) throws PLException {
        Map<String, BusinessObject> created = new LinkedHashMap<>();
        if (bos != null) {
            for (BusinessObject bo : bos) {
                BusinessObject stored = store.create(bo);
                created.put(stored.oid, stored);
            }
        }
        if (lo != null) {
            if (isBlank(lo.toOid) && !created.isEmpty()) {
                lo.toOid = created.keySet().iterator().next();
            }
            BusinessObject to = created.get(lo.toOid);
            if (to != null) {
                lo.toRevOid = isBlank(lo.toRevOid) ? to.revoid : lo.toRevOid;
                lo.toNameOid = isBlank(lo.toNameOid) ? to.nameoid : lo.toNameOid;
                lo.toBTName = isBlank(lo.toBTName) ? to.btName : lo.toBTName;
            }
            BusinessObject from = created.get(nullToEmpty(lo.fromOid));
            if (from != null) {
                lo.fromRevOid = isBlank(lo.fromRevOid) ? from.revoid : lo.fromRevOid;
                lo.fromNameOid = isBlank(lo.fromNameOid) ? from.nameoid : lo.fromNameOid;
                lo.fromBTName = isBlank(lo.fromBTName) ? from.btName : lo.fromBTName;
            }
            store.createLink(lo);
        }
        return true;
    }

    /** Creates, then updates, then deletes (links before the objects they join). */
    @Override
    public boolean batchCUDBOLO(BusinessObject[] createBos, LinkObject[] createLos, BusinessObject[] updateBos,
                                LinkObject[] updateLos, BusinessObject[] deleteBos, LinkObject[] deleteLos) throws PLException {
        batchCreateBusinessObject(createBos, true, false);
        batchCreateLinkObject(createLos);
        batchUpdateBusinessObject(updateBos);
        batchUpdateLinkObject(updateLos);
        batchDeleteLinkObject(deleteLos);
        batchDeleteBusinessObject(deleteBos, PlatformObjectStore.DELETE_BY_OID);
        return true;
    }
}
