/*
 * Part of the plain stand-in for the platform server (a host program that is not rebuilt); written from
 * the program's callers. Attribute definitions, kept in memory by name.
 */
package com.taltatro.client.common.providers;

import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.atm.AttPoolServicePrx;
import com.taltatro.corba.omd.atm.AttributeDef;
import org.springframework.stereotype.Component;

import javax.annotation.PostConstruct;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

@Component
public class AttPoolServiceStandIn implements AttPoolServicePrx {

    /** Attribute definitions by lower-cased name. */
    private final Map<String, AttributeDef> attributes = new ConcurrentSkipListMap<>();

    private final DefinitionTables tables;

    public AttPoolServiceStandIn(DefinitionTables tables) {
        this.tables = tables;
    }

    @PostConstruct
    void register() {
        WebServiceProvider.register(AttPoolServicePrx.class, this);
    }

    /**
     * The definitions whose name contains the given text (all for a blank name). The callers here pass
     * (0, 0) and (1, 1) as page number and size and use the answer as the whole list, so it is not paged.
     */
    @Override
    public AttributeDef[] getAttributeDefs(String name, long pageNo, long pageSize) throws PLException {
        List<AttributeDef> found = new ArrayList<>();
        for (AttributeDef def : attributes.values()) {
            if (StandInSupport.matches(def.name, name)) {
                found.add(def);
            }
        }
        return StandInSupport.toArray(found, AttributeDef.class);
    }

    @Override
    public AttributeDef getAttributeDefByName(String name) throws PLException {
        String key = StandInSupport.key(name);
        AttributeDef def = key == null ? null : attributes.get(key);
        return def != null ? def : StandInSupport.empty(AttributeDef.class);
    }

    /** Stores a new definition; false when the name is blank or already taken. A blank oid gets a new one. */
    @Override
    public boolean addAttributeDef(AttributeDef attributeDef) throws PLException {
        String key = attributeDef == null ? null : StandInSupport.key(attributeDef.name);
        if (key == null) {
            return false;
        }
        if (StandInSupport.isBlank(attributeDef.oid)) {
            attributeDef.oid = StandInSupport.newOid();
        }
        if (attributes.putIfAbsent(key, attributeDef) != null) {
            return false;
        }
        stored(attributeDef);
        return true;
    }

    /** Replaces the stored definition of that name; false when there is none. */
    @Override
    public boolean modifyAttributeDef(AttributeDef attributeDef) throws PLException {
        String key = attributeDef == null ? null : StandInSupport.key(attributeDef.name);
        if (key == null || attributes.replace(key, attributeDef) == null) {
            return false;
        }
        stored(attributeDef);
        return true;
    }

    /** The attribute as an object of the business type osattribute; the column type of its columns made from now. */
    private void stored(AttributeDef def) throws PLException {
        tables.attributeType(def.name, def.vtDataType);
        tables.writeObject(DefinitionTables.ATTRIBUTE_OBJECTS, def.oid, def.name, def.label, def.description,
                def.creator, def.createTime, def.modifier, def.modifyTime, def.ts);
    }
}
