/*
 * Part of the plain stand-in for the platform server (a host program that is not rebuilt); written from
 * the program's callers. Lifecycle definitions, kept in memory by name.
 */
package com.taltatro.client.common.providers;

import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.lcm.LifeCycle;
import com.taltatro.corba.omd.lcm.LifeCycleServicePrx;
import com.taltatro.corba.omd.lcm.TransitionVO;
import com.taltatro.corba.omd.lcm.TransitionVOEvent;
import org.springframework.stereotype.Component;

import javax.annotation.PostConstruct;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

@Component
public class LifeCycleServiceStandIn implements LifeCycleServicePrx {

    /** Lifecycles by lower-cased name. */
    private final Map<String, LifeCycle> lifeCycles = new ConcurrentSkipListMap<>();

    private final DefinitionTables tables;

    public LifeCycleServiceStandIn(DefinitionTables tables) {
        this.tables = tables;
    }

    @PostConstruct
    void register() {
        WebServiceProvider.register(LifeCycleServicePrx.class, this);
    }

    @Override
    public LifeCycle[] getLifeCycles() throws PLException {
        return StandInSupport.toArray(lifeCycles.values(), LifeCycle.class);
    }

    @Override
    public LifeCycle getLifeCycle(String name) throws PLException {
        String key = StandInSupport.key(name);
        LifeCycle lifeCycle = key == null ? null : lifeCycles.get(key);
        return lifeCycle != null ? lifeCycle : StandInSupport.empty(LifeCycle.class);
    }

    /** The name of the transition event with that id in the stored lifecycles; empty when there is none. */
    @Override
    public String getLCEventValueByKey(String key) throws PLException {
        if (key == null) {
            return "";
        }
        for (LifeCycle lifeCycle : lifeCycles.values()) {
            if (lifeCycle.routes == null) {
                continue;
            }
            for (TransitionVO route : lifeCycle.routes) {
                if (route == null || route.transitionVOEvents == null) {
                    continue;
                }
                for (TransitionVOEvent event : route.transitionVOEvents) {
                    if (event != null && key.equals(event.id) && event.name != null) {
                        return event.name;
                    }
                }
            }
        }
        return "";
    }

    /** Stores a new lifecycle; false when the name is blank or already taken. A blank oid gets a new one. */
    @Override
    public boolean addLifeCycle(LifeCycle lifeCycle) throws PLException {
        String key = lifeCycle == null ? null : StandInSupport.key(lifeCycle.name);
        if (key == null) {
            return false;
        }
        if (StandInSupport.isBlank(lifeCycle.oid)) {
            lifeCycle.oid = StandInSupport.newOid();
        }
        if (lifeCycles.putIfAbsent(key, lifeCycle) != null) {
            return false;
        }
        stored(lifeCycle);
        return true;
    }

    /** Replaces the stored lifecycle of that name; false when there is none. */
    @Override
    public boolean modifyLifeCycle(LifeCycle lifeCycle) throws PLException {
        String key = lifeCycle == null ? null : StandInSupport.key(lifeCycle.name);
        if (key == null || lifeCycles.replace(key, lifeCycle) == null) {
            return false;
        }
        stored(lifeCycle);
        return true;
    }

    /** The lifecycle as an object of the business type oslifecycle. */
    private void stored(LifeCycle lifeCycle) throws PLException {
        tables.writeObject(DefinitionTables.LIFECYCLE_OBJECTS, lifeCycle.oid, lifeCycle.name, lifeCycle.tag,
                lifeCycle.description, lifeCycle.creator, lifeCycle.createTime, lifeCycle.modifier,
                lifeCycle.modifyTime, lifeCycle.ts);
    }
}
