package com.taltatro.corba.omd.lcm;

import com.taltatro.corba.common.PLException;

/** Stand-in for the platform server's client proxy of this name (not available); written from its callers here. */
public interface LifeCycleServicePrx {

    LifeCycle[] getLifeCycles() throws PLException;

    LifeCycle getLifeCycle(String name) throws PLException;

    String getLCEventValueByKey(String key) throws PLException;

    boolean addLifeCycle(LifeCycle lifeCycle) throws PLException;

    boolean modifyLifeCycle(LifeCycle lifeCycle) throws PLException;
}
