/*
 * Part of the plain stand-in for the platform server (a host program that is not rebuilt); written from
 * the program's callers. Version rules, kept in memory by name.
 */
package com.taltatro.client.common.providers;

import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.vrm.VersionRule;
import com.taltatro.corba.omd.vrm.VersionRuleServicePrx;
import org.springframework.stereotype.Component;

import javax.annotation.PostConstruct;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

@Component
public class VersionRuleServiceStandIn implements VersionRuleServicePrx {

    /** Version rules by lower-cased name. */
    private final Map<String, VersionRule> rules = new ConcurrentSkipListMap<>();

    @PostConstruct
    void register() {
        WebServiceProvider.register(VersionRuleServicePrx.class, this);
    }

    @Override
    public VersionRule[] getVersionRules() throws PLException {
        return StandInSupport.toArray(rules.values(), VersionRule.class);
    }

    /** Stores a new rule; false when the name is blank or already taken. A blank oid gets a new one. */
    @Override
    public boolean addVersionRule(VersionRule versionRule) throws PLException {
        String key = versionRule == null ? null : StandInSupport.key(versionRule.name);
        if (key == null) {
            return false;
        }
        if (StandInSupport.isBlank(versionRule.oid)) {
            versionRule.oid = StandInSupport.newOid();
        }
        return rules.putIfAbsent(key, versionRule) == null;
    }

    /** Replaces the stored rule of that name; false when there is none. */
    @Override
    public boolean modifyVersionRule(VersionRule versionRule) throws PLException {
        String key = versionRule == null ? null : StandInSupport.key(versionRule.name);
        return key != null && rules.replace(key, versionRule) != null;
    }

    /** Removes the stored rule of that name; false when there is none. */
    @Override
    public boolean deleteVersionRule(VersionRule versionRule) throws PLException {
        String key = versionRule == null ? null : StandInSupport.key(versionRule.name);
        return key != null && rules.remove(key) != null;
    }
}
