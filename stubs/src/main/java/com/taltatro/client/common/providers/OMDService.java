package com.taltatro.client.common.providers;

import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.atm.AttPoolServicePrx;
import com.taltatro.corba.omd.btm.BTMServicePrx;
import com.taltatro.corba.omd.etm.EnumServicePrx;
import com.taltatro.corba.omd.lcm.LifeCycleServicePrx;
import com.taltatro.corba.omd.ltm.LinkTypeServicePrx;
import com.taltatro.corba.omd.qtm.QTDServicePrx;
import com.taltatro.corba.omd.stm.StatePoolServicePrx;
import com.taltatro.corba.omd.tim.TypeIndexServicePrx;
import com.taltatro.corba.omd.vrm.VersionRuleServicePrx;

/**
 * Stand-in for the platform client's model-definition (OMD) service access (not available); written from its callers here.
 * What {@link WebServiceProvider#getOMDService()} returns: each getter hands out the proxy registered
 * with {@link WebServiceProvider#register(Class, Object)} and throws PLException when none is registered.
 */
public class OMDService {

    private <T> T lookup(Class<T> type) throws PLException {
        T service = WebServiceProvider.find(type);
        if (service == null) {
            throw new PLException("serviceNotAvailable", new String[]{type.getSimpleName()});
        }
        return service;
    }

    public AttPoolServicePrx getAttributeService() throws PLException {
        return lookup(AttPoolServicePrx.class);
    }

    public BTMServicePrx getBTMService() throws PLException {
        return lookup(BTMServicePrx.class);
    }

    public EnumServicePrx getEnumService() throws PLException {
        return lookup(EnumServicePrx.class);
    }

    public LifeCycleServicePrx getLifeCycleService() throws PLException {
        return lookup(LifeCycleServicePrx.class);
    }

    public LinkTypeServicePrx getLinkTypeService() throws PLException {
        return lookup(LinkTypeServicePrx.class);
    }

    public QTDServicePrx getQTDService() throws PLException {
        return lookup(QTDServicePrx.class);
    }

    public StatePoolServicePrx getStateService() throws PLException {
        return lookup(StatePoolServicePrx.class);
    }

    public TypeIndexServicePrx getTypeIndexService() throws PLException {
        return lookup(TypeIndexServicePrx.class);
    }

    public VersionRuleServicePrx getVerRuleService() throws PLException {
        return lookup(VersionRuleServicePrx.class);
    }
}
