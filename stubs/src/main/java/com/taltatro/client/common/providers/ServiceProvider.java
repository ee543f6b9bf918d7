package com.taltatro.client.common.providers;

import com.taltatro.corba.bofactory.BOFactoryServicePrx;
import com.taltatro.corba.framework.FrameworkServicePrx;
import com.taltatro.corba.portal.PortalServicePrx;
import com.taltatro.corba.query.ObjectQueryServicePrx;

/**
 * Stand-in for the platform client's service locator of this name (not available); written from its callers here.
 * Hands out the same services as {@link WebServiceProvider}.
 */
public final class ServiceProvider {

    private ServiceProvider() {
    }

    public static BOFactoryServicePrx getBOFService() {
        return WebServiceProvider.getBOFService();
    }

    public static FrameworkServicePrx getFrameService() {
        return WebServiceProvider.getFrameService();
    }

    public static ObjectQueryServicePrx getOQService() {
        return WebServiceProvider.getOQService();
    }

    public static PortalServicePrx getUIService() {
        return WebServiceProvider.getUIService();
    }

    public static OMDService getOMDService() {
        return WebServiceProvider.getOMDService();
    }
}
