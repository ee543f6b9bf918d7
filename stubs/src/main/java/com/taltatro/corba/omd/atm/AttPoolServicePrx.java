package com.taltatro.corba.omd.atm;

import com.taltatro.corba.common.PLException;

/** Stand-in for the platform server's client proxy of this name (not available); written from its callers here. */
public interface AttPoolServicePrx {

    AttributeDef[] getAttributeDefs(String name, long pageNo, long pageSize) throws PLException;

    AttributeDef getAttributeDefByName(String name) throws PLException;

    boolean addAttributeDef(AttributeDef attributeDef) throws PLException;

    boolean modifyAttributeDef(AttributeDef attributeDef) throws PLException;
}
