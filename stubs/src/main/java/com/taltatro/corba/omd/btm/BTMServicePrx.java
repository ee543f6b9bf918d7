package com.taltatro.corba.omd.btm;

import com.taltatro.corba.common.PLException;

/** Stand-in for the platform server's client proxy of this name (not available); written from its callers here. */
public interface BTMServicePrx {

    BizType[] getBizTypes(String name) throws PLException;

    BizType getBizTypeByName(String name) throws PLException;

    String[] getAttributeNames(String btmName) throws PLException;

    String[] getSysAttributeNames() throws PLException;

    boolean addBizType(BizType bizType) throws PLException;

    boolean updateBizType(BizType bizType) throws PLException;
}
