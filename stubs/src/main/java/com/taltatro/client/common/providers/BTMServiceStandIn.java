/*
 * Part of the plain stand-in for the platform server (a host program that is not rebuilt); written from
 * the program's callers. Business type definitions, kept in memory by name.
 */
package com.taltatro.client.common.providers;

import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.btm.BTMServicePrx;
import com.taltatro.corba.omd.btm.BizType;
import org.springframework.stereotype.Component;

import javax.annotation.PostConstruct;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

@Component
public class BTMServiceStandIn implements BTMServicePrx {

    /** Business types by lower-cased name. */
    private final Map<String, BizType> types = new ConcurrentSkipListMap<>();

    private final DefinitionTables tables;

    public BTMServiceStandIn(DefinitionTables tables) {
        this.tables = tables;
    }

    @PostConstruct
    void register() {
        WebServiceProvider.register(BTMServicePrx.class, this);
    }

    /** All types for a blank name, else the type of that name (none or one). */
    @Override
    public BizType[] getBizTypes(String name) throws PLException {
        if (StandInSupport.isBlank(name)) {
            return StandInSupport.toArray(types.values(), BizType.class);
        }
        BizType type = types.get(StandInSupport.key(name));
        return type == null ? new BizType[0] : new BizType[]{type};
    }

    @Override
    public BizType getBizTypeByName(String name) throws PLException {
        String key = StandInSupport.key(name);
        BizType type = key == null ? null : types.get(key);
        return type != null ? type : StandInSupport.empty(BizType.class);
    }

    /** The attribute names of the type (its apNameArray); none for an unknown type. */
    @Override
    public String[] getAttributeNames(String btmName) throws PLException {
        String key = StandInSupport.key(btmName);
        BizType type = key == null ? null : types.get(key);
        return type == null || type.apNameArray == null ? new String[0] : type.apNameArray;
    }

    /**
     * The system attributes every business object carries, in the order its values are handed over (the base
     * columns of its table, lower-cased): the program reads the values by their position in this list.
     */
    @Override
    public String[] getSysAttributeNames() throws PLException {
        List<String> names = new ArrayList<>();
        for (String column : PlatformStandInDatabase.BO_COLUMNS) {
            names.add(column.toLowerCase(Locale.ROOT));
        }
        return names.toArray(new String[0]);
    }

    /** Stores a new type; false when the name is blank or already taken. A blank oid gets a new one. */
    @Override
    public boolean addBizType(BizType bizType) throws PLException {
        String key = bizType == null ? null : StandInSupport.key(bizType.name);
        if (key == null) {
            return false;
        }
        if (StandInSupport.isBlank(bizType.oid)) {
            bizType.oid = StandInSupport.newOid();
        }
        if (types.putIfAbsent(key, bizType) != null) {
            return false;
        }
        stored(bizType);
        return true;
    }

    /** Replaces the stored type of that name; false when there is none. */
    @Override
    public boolean updateBizType(BizType bizType) throws PLException {
        String key = bizType == null ? null : StandInSupport.key(bizType.name);
        if (key == null || types.replace(key, bizType) == null) {
            return false;
        }
        stored(bizType);
        return true;
    }

    /** The type's row in PLBTMTYPE and its object table with a column per attribute. */
    private void stored(BizType type) throws PLException {
        tables.write(DefinitionTables.BTM_TYPES, type.oid, type.name, type.label, type.description, type.creator,
                DefinitionTables.at(type.createTime), type.modifier, DefinitionTables.at(type.modifyTime),
                DefinitionTables.at(type.ts));
        tables.prepareObjectTable(PlatformStandInDatabase.btmTable(type.name), type.apNameArray);
    }
}
