package com.taltatro.corba.omd.ltm;

import com.taltatro.corba.common.PLException;

/** Stand-in for the platform server's client proxy of this name (not available); written from its callers here. */
public interface LinkTypeServicePrx {

    LinkType[] getLinkTypes() throws PLException;

    LinkType getLinkType(String name) throws PLException;

    LinkType[] getLinkTypeByBtmName(String btmName, String direction) throws PLException;

    boolean addLinkType(LinkType linkType) throws PLException;

    boolean modifyLinkType(LinkType linkType) throws PLException;
}
