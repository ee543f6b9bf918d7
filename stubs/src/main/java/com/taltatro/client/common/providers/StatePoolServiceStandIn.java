/*
 * Part of the plain stand-in for the platform server (a host program that is not rebuilt); written from
 * the program's callers. Status definitions (the state pool), kept in memory by name.
 */
package com.taltatro.client.common.providers;

import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.stm.StatePool;
import com.taltatro.corba.omd.stm.StatePoolServicePrx;
import org.springframework.stereotype.Component;

import javax.annotation.PostConstruct;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

@Component
public class StatePoolServiceStandIn implements StatePoolServicePrx {

    /** Statuses by lower-cased name. */
    private final Map<String, StatePool> statePools = new ConcurrentSkipListMap<>();

    private final DefinitionTables tables;

    public StatePoolServiceStandIn(DefinitionTables tables) {
        this.tables = tables;
    }

    @PostConstruct
    void register() {
        WebServiceProvider.register(StatePoolServicePrx.class, this);
    }

    @Override
    public StatePool[] getStatePools() throws PLException {
        return StandInSupport.toArray(statePools.values(), StatePool.class);
    }

    /** Stores a new status; false when the name is blank or already taken. A blank oid gets a new one. */
    @Override
    public boolean addStatePool(StatePool statePool) throws PLException {
        String key = statePool == null ? null : StandInSupport.key(statePool.name);
        if (key == null) {
            return false;
        }
        if (StandInSupport.isBlank(statePool.oid)) {
            statePool.oid = StandInSupport.newOid();
        }
        if (statePools.putIfAbsent(key, statePool) != null) {
            return false;
        }
        stored(statePool);
        return true;
    }

    /** Replaces the stored status of that name; false when there is none. */
    @Override
    public boolean modifyStatePool(StatePool statePool) throws PLException {
        String key = statePool == null ? null : StandInSupport.key(statePool.name);
        if (key == null || statePools.replace(key, statePool) == null) {
            return false;
        }
        stored(statePool);
        return true;
    }

    /** Removes the status of that name; false when there is none. */
    @Override
    public boolean deleteStatePool(StatePool statePool) throws PLException {
        String key = statePool == null ? null : StandInSupport.key(statePool.name);
        StatePool removed = key == null ? null : statePools.remove(key);
        if (removed == null) {
            return false;
        }
        tables.deleteObject(DefinitionTables.STATUS_OBJECTS, removed.oid);
        return true;
    }

    /** The status as an object of the business type osstatus. */
    private void stored(StatePool statePool) throws PLException {
        tables.writeObject(DefinitionTables.STATUS_OBJECTS, statePool.oid, statePool.name, statePool.tag,
                statePool.description, statePool.creator, statePool.createTime, statePool.modifier,
                statePool.modifyTime, statePool.ts);
    }
}
