package com.taltatro.corba.omd.etm;

import com.taltatro.corba.common.PLException;

/** Stand-in for the platform server's client proxy of this name (not available); written from its callers here. */
public interface EnumServicePrx {

    EnumType[] getEnumTypes(String name, long pageNo, long pageSize) throws PLException;

    EnumType getEnumTypeByName(String name) throws PLException;

    boolean addEnumType(EnumType enumType) throws PLException;

    boolean modifyEnumType(EnumType enumType) throws PLException;
}
