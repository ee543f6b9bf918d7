/*
 * Part of the plain stand-in for the platform server (a host program that is not rebuilt); written from
 * the program's callers. The object query service: runs the program's SQL, and query templates (the XML text
 * OQTool makes) on the business object and link tables. Data-right and secret-grade filters of a template are
 * not applied: the data-rule grants the stand-in keeps are checked per object, by FrameworkServiceStandIn.checkRight.
 */
package com.taltatro.client.common.providers;

import com.taltatro.common.qt.object.QueryTemplate;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.data.BusinessObject;
import com.taltatro.corba.omd.data.LinkObject;
import com.taltatro.corba.query.ObjectQueryService;
import com.taltatro.corba.query.ObjectQueryServicePrx;
import com.taltatro.corba.query.data.BOAndLO;
import com.taltatro.corba.query.data.BtmRefQueryOption;
import com.taltatro.corba.query.data.KV;
import org.springframework.stereotype.Component;

import javax.annotation.PostConstruct;

import static com.taltatro.client.common.providers.PlatformStandInDatabase.error;
import static com.taltatro.client.common.providers.PlatformStandInDatabase.isBlank;

@Component
public class ObjectQueryServiceStandIn implements ObjectQueryServicePrx {

    private final PlatformStandInDatabase db;

    private final PlatformObjectStore store;

    public ObjectQueryServiceStandIn(PlatformStandInDatabase db, PlatformObjectStore store) {
        this.db = db;
        this.store = store;
    }

    @PostConstruct
    void register() {
        WebServiceProvider.register(ObjectQueryServicePrx.class, this);
    }

    /** The rows of the query, each value keyed by its column label. */
    @Override
    public KV[][] queryBySql(String sql) throws PLException {
        if (isBlank(sql)) {
            throw error("sqlError", "No SQL given");
        }
        PlatformStandInDatabase.Rows rows = db.query(sql, null);
        KV[][] result = new KV[rows.size()][];
        for (int i = 0; i < rows.size(); i++) {
            String[] values = rows.values.get(i);
            result[i] = new KV[values.length];
            for (int c = 0; c < values.length; c++) {
                result[i][c] = new KV(rows.labels[c], values[c]);
            }
        }
        return result;
    }

    @Override
    public String[][] queryBySqlWithoutKey(String sql) throws PLException {
        if (isBlank(sql)) {
            throw error("sqlError", "No SQL given");
        }
        return db.query(sql, null).toArray();
    }

    @Override
    public BusinessObject[] findBTMObjects(String qtName, String qtText) throws PLException {
        return store.findObjects(PlatformObjectStore.template(qtName, qtText), null);
    }

    /** The objects of the template's page, each with the referenced attributes asked for, and the count of all it finds. */
    @Override
    public ObjectQueryService.FindBTMObjectsV3Result findBTMObjectsV3(String qtName, String qtText, BtmRefQueryOption[] refOptions)
            throws PLException {
        QueryTemplate qt = PlatformObjectStore.template(qtName, qtText);
        BusinessObject[] objects = store.findObjects(qt, refOptions);
        long count = qt.getPageInfo() == null || qt.getPageInfo().getRowCount() <= 0 ? objects.length : store.count(qt);
        return new ObjectQueryService.FindBTMObjectsV3Result(objects, count);
    }

    @Override
    public LinkObject[] findLTObjects(String qtName, String qtText) throws PLException {
        return store.findLinks(PlatformObjectStore.template(qtName, qtText));
    }

    @Override
    public ObjectQueryService.FindLTObjectsV2Result findLTObjectsV2(String qtName, String qtText) throws PLException {
        QueryTemplate qt = PlatformObjectStore.template(qtName, qtText);
        LinkObject[] links = store.findLinks(qt);
        long count = qt.getPageInfo() == null || qt.getPageInfo().getRowCount() <= 0 ? links.length : store.count(qt);
        return new ObjectQueryService.FindLTObjectsV2Result(links, count);
    }

    /** The template's links from the parent object, each with the object at its far end. */
    @Override
    public BOAndLO[] getBOAndLOS(String qtName, String qtText, String parentOid) throws PLException {
        return store.findLinksWithObjects(PlatformObjectStore.template(qtName, qtText), parentOid);
    }

    @Override
    public long findTotalCount(String qtName, String qtText) throws PLException {
        return store.count(PlatformObjectStore.template(qtName, qtText));
    }
}
