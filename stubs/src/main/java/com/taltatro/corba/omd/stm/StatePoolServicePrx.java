package com.taltatro.corba.omd.stm;

import com.taltatro.corba.common.PLException;

/** Stand-in for the platform server's client proxy of this name (not available); written from its callers here. */
public interface StatePoolServicePrx {

    StatePool[] getStatePools() throws PLException;

    boolean addStatePool(StatePool statePool) throws PLException;

    boolean modifyStatePool(StatePool statePool) throws PLException;

    boolean deleteStatePool(StatePool statePool) throws PLException;
}
