/*
 * Part of the plain stand-in for the platform server (a host program that is not rebuilt); written from
 * the program's callers. Link type definitions, kept in memory by name. A link type may have every business
 * type at its to end (the platform's input link, from a process to the objects it runs on, of any type): its
 * to end is then the types defined when it is read.
 */
package com.taltatro.client.common.providers;

import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.btm.BizType;
import com.taltatro.corba.omd.ltm.LinkType;
import com.taltatro.corba.omd.ltm.LinkTypeServicePrx;
import org.springframework.stereotype.Component;

import javax.annotation.PostConstruct;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;

@Component
public class LinkTypeServiceStandIn implements LinkTypeServicePrx {

    /** Link types by lower-cased name. */
    private final Map<String, LinkType> linkTypes = new ConcurrentSkipListMap<>();

    /** Lower-cased names of the link types whose to end is every business type. */
    private final Set<String> toEveryType = ConcurrentHashMap.newKeySet();

    private final DefinitionTables tables;

    private final BTMServiceStandIn btmService;

    public LinkTypeServiceStandIn(DefinitionTables tables, BTMServiceStandIn btmService) {
        this.tables = tables;
        this.btmService = btmService;
    }

    @PostConstruct
    void register() {
        WebServiceProvider.register(LinkTypeServicePrx.class, this);
    }

    /** Copies, as the platform hands them over: the program changes what it reads (the query template import renames). */
    @Override
    public LinkType[] getLinkTypes() throws PLException {
        return StandInSupport.toArray(copies(linkTypes.values()), LinkType.class);
    }

    @Override
    public LinkType getLinkType(String name) throws PLException {
        String key = StandInSupport.key(name);
        LinkType linkType = key == null ? null : linkTypes.get(key);
        return linkType != null ? copy(linkType) : StandInSupport.empty(LinkType.class);
    }

    /**
     * The link types that have the business type at the given end: "from" looks in btmItemsFrom, "to" in
     * btmItemsTo, anything else in both.
     */
    @Override
    public LinkType[] getLinkTypeByBtmName(String btmName, String direction) throws PLException {
        boolean from = !"to".equalsIgnoreCase(direction);
        boolean to = !"from".equalsIgnoreCase(direction);
        List<LinkType> found = new ArrayList<>();
        for (LinkType linkType : copies(linkTypes.values())) {
            if ((from && contains(linkType.btmItemsFrom, btmName)) || (to && contains(linkType.btmItemsTo, btmName))) {
                found.add(linkType);
            }
        }
        return StandInSupport.toArray(found, LinkType.class);
    }

    private List<LinkType> copies(Collection<LinkType> linkTypes) throws PLException {
        List<LinkType> copies = new ArrayList<>();
        for (LinkType linkType : linkTypes) {
            copies.add(copy(linkType));
        }
        return copies;
    }

    /** A copy of the link type; one whose to end is every business type gets the names of the types defined now. */
    private LinkType copy(LinkType linkType) throws PLException {
        LinkType copy = StandInSupport.copy(linkType);
        if (toEveryType.contains(StandInSupport.key(copy.name))) {
            List<String> names = new ArrayList<>();
            for (BizType type : btmService.getBizTypes(null)) {
                names.add(type.name);
            }
            copy.btmItemsTo = names.toArray(new String[0]);
        }
        return copy;
    }

    private static boolean contains(String[] names, String name) {
        if (names == null || name == null) {
            return false;
        }
        for (String n : names) {
            if (name.equalsIgnoreCase(n)) {
                return true;
            }
        }
        return false;
    }

    /** Stores a new link type; false when the name is blank or already taken. A blank oid gets a new one. */
    @Override
    public boolean addLinkType(LinkType linkType) throws PLException {
        String key = linkType == null ? null : StandInSupport.key(linkType.name);
        if (key == null) {
            return false;
        }
        if (StandInSupport.isBlank(linkType.oid)) {
            linkType.oid = StandInSupport.newOid();
        }
        if (linkTypes.putIfAbsent(key, linkType) != null) {
            return false;
        }
        stored(linkType);
        return true;
    }

    /** Stores a new link type whose to end is every business type (see {@link #addLinkType}). */
    boolean addLinkTypeToEveryType(LinkType linkType) throws PLException {
        if (!addLinkType(linkType)) {
            return false;
        }
        toEveryType.add(StandInSupport.key(linkType.name));
        return true;
    }

    /** Replaces the stored link type of that name; false when there is none. */
    @Override
    public boolean modifyLinkType(LinkType linkType) throws PLException {
        String key = linkType == null ? null : StandInSupport.key(linkType.name);
        if (key == null || linkTypes.replace(key, linkType) == null) {
            return false;
        }
        stored(linkType);
        return true;
    }

    /** The link type's row in PLLINKTYPE, its link table with a column per attribute, and it as an oslinktype object. */
    private void stored(LinkType linkType) throws PLException {
        tables.write(DefinitionTables.LINK_TYPES, linkType.oid, linkType.name, linkType.tag, linkType.description,
                linkType.creator, DefinitionTables.at(linkType.createTime), linkType.modifier,
                DefinitionTables.at(linkType.modifyTime), DefinitionTables.at(linkType.ts));
        tables.prepareObjectTable(PlatformStandInDatabase.ltTable(linkType.name), linkType.attributes);
        tables.writeObject(DefinitionTables.LINK_TYPE_OBJECTS, linkType.oid, linkType.name, linkType.tag,
                linkType.description, linkType.creator, linkType.createTime, linkType.modifier, linkType.modifyTime,
                linkType.ts <= 0 ? null : PlatformStandInDatabase.time(linkType.ts));
    }
}
