package com.taltatro.corba.omd.vrm;

import com.taltatro.corba.common.PLException;

/** Stand-in for the platform server's client proxy of this name (not available); written from its callers here. */
public interface VersionRuleServicePrx {

    VersionRule[] getVersionRules() throws PLException;

    boolean addVersionRule(VersionRule versionRule) throws PLException;

    boolean modifyVersionRule(VersionRule versionRule) throws PLException;

    boolean deleteVersionRule(VersionRule versionRule) throws PLException;
}
