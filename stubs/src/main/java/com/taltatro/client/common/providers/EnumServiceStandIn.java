/*
 * Part of the plain stand-in for the platform server (a host program that is not rebuilt); written from
 * the program's callers. Enumeration types, kept in memory by name; the platform's own, which the program reads
 * by name (the secret grades of data, users and IP addresses), are defined at start.
 */
package com.taltatro.client.common.providers;

import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.etm.EnumItem;
import com.taltatro.corba.omd.etm.EnumServicePrx;
import com.taltatro.corba.omd.etm.EnumType;
import org.springframework.stereotype.Component;

import javax.annotation.PostConstruct;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

@Component
public class EnumServiceStandIn implements EnumServicePrx {

    /** Enumeration types by lower-cased name. */
    private final Map<String, EnumType> enums = new ConcurrentSkipListMap<>();

    private final DefinitionTables tables;

    /** The platform's enumerations: name, label, then the value and text of each item. */
    private static final String[][] PLATFORM_ENUMS = {
            {"Enumsecretgrade", "数据密级", "10", "非密", "20", "内部", "30", "秘密"},
            {"usersecurityenum", "用户密级", "10", "非涉密", "20", "一般", "30", "重要"},
            {"ipsecurityenum", "IP密级", "10", "非涉密", "20", "一般", "30", "重要"}};

    public EnumServiceStandIn(DefinitionTables tables) {
        this.tables = tables;
    }

    @PostConstruct
    void register() throws PLException {
        WebServiceProvider.register(EnumServicePrx.class, this);
        for (String[] definition : PLATFORM_ENUMS) {
            EnumType type = StandInSupport.empty(EnumType.class);
            type.name = definition[0];
            type.label = definition[1];
            type.type = "Integer";
            type.creator = "system";
            type.modifier = "system";
            type.items = new EnumItem[(definition.length - 2) / 2];
            for (int i = 0; i < type.items.length; i++) {
                type.items[i] = StandInSupport.empty(EnumItem.class);
                type.items[i].value = definition[2 + 2 * i];
                type.items[i].name = definition[3 + 2 * i];
            }
            addEnumType(type);
        }
    }

    /**
     * The enumerations whose name contains the given text (all for a blank name). The callers here pass
     * (1, 1) as page number and size and use the answer as the whole list, so it is not paged.
     */
    @Override
    public EnumType[] getEnumTypes(String name, long pageNo, long pageSize) throws PLException {
        List<EnumType> found = new ArrayList<>();
        for (EnumType type : enums.values()) {
            if (StandInSupport.matches(type.name, name)) {
                found.add(type);
            }
        }
        return StandInSupport.toArray(found, EnumType.class);
    }

    /** The enumeration of that name; for an unknown name an empty one (no items). */
    @Override
    public EnumType getEnumTypeByName(String name) throws PLException {
        String key = StandInSupport.key(name);
        EnumType type = key == null ? null : enums.get(key);
        return type != null ? type : StandInSupport.empty(EnumType.class);
    }

    /** Stores a new enumeration; false when the name is blank or already taken. A blank oid gets a new one. */
    @Override
    public boolean addEnumType(EnumType enumType) throws PLException {
        String key = enumType == null ? null : StandInSupport.key(enumType.name);
        if (key == null) {
            return false;
        }
        if (StandInSupport.isBlank(enumType.oid)) {
            enumType.oid = StandInSupport.newOid();
        }
        if (enums.putIfAbsent(key, enumType) != null) {
            return false;
        }
        stored(enumType);
        return true;
    }

    /** Replaces the stored enumeration of that name; false when there is none. */
    @Override
    public boolean modifyEnumType(EnumType enumType) throws PLException {
        String key = enumType == null ? null : StandInSupport.key(enumType.name);
        if (key == null || enums.replace(key, enumType) == null) {
            return false;
        }
        stored(enumType);
        return true;
    }

    /** The enumeration's row in PLENUM. */
    private void stored(EnumType enumType) throws PLException {
        tables.write(DefinitionTables.ENUMS, enumType.oid, enumType.name, enumType.label, null, enumType.creator,
                DefinitionTables.at(enumType.createTime), enumType.modifier, DefinitionTables.at(enumType.modifyTime),
                DefinitionTables.at(enumType.ts));
    }
}
