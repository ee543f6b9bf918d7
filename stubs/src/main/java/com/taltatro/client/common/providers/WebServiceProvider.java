package com.taltatro.client.common.providers;

import com.taltatro.corba.bofactory.BOFactoryServicePrx;
import com.taltatro.corba.framework.FrameworkServicePrx;
import com.taltatro.corba.pllog.LogServicePrx;
import com.taltatro.corba.portal.PortalServicePrx;
import com.taltatro.corba.query.ObjectQueryServicePrx;
import com.taltatro.corba.volume.VolumeServicePrx;
import com.taltatro.corba.workflow.WorkflowServicePrx;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the platform client's service locator of this name (not available); written from its callers here.
 * It holds a registry of service implementations: whoever provides the platform services registers one
 * implementation per proxy interface with {@link #register(Class, Object)} (and, for file volumes, optionally
 * one per volume name with {@link #registerVolumeService(String, VolumeServicePrx)}); the getters hand them out.
 * A blank or unknown volume name gets no file service.
 */
public final class WebServiceProvider {

    private static final Map<Class<?>, Object> SERVICES = new ConcurrentHashMap<>();

    private static final Map<String, VolumeServicePrx> VOLUME_SERVICES = new ConcurrentHashMap<>();

    private static final OMDService OMD_SERVICE = new OMDService();

    private WebServiceProvider() {
    }

    /** Registers (or replaces) the implementation handed out for the given proxy interface. */
    public static <T> void register(Class<T> type, T impl) {
        if (impl == null) {
            SERVICES.remove(type);
        } else {
            SERVICES.put(type, impl);
        }
    }

    /** Registers the file service of one named volume; volumes without one get the registered VolumeServicePrx. */
    public static void registerVolumeService(String volumeName, VolumeServicePrx impl) {
        if (impl == null) {
            VOLUME_SERVICES.remove(volumeName);
        } else {
            VOLUME_SERVICES.put(volumeName, impl);
        }
    }

    /** The implementation registered for the type, or null. */
    static <T> T find(Class<T> type) {
        return type.cast(SERVICES.get(type));
    }

    private static <T> T get(Class<T> type) {
        T service = find(type);
        if (service == null) {
            throw new IllegalStateException("No platform service registered for " + type.getName());
        }
        return service;
    }

    public static BOFactoryServicePrx getBOFService() {
        return get(BOFactoryServicePrx.class);
    }

    public static FrameworkServicePrx getFrameService() {
        return get(FrameworkServicePrx.class);
    }

    public static ObjectQueryServicePrx getOQService() {
        return get(ObjectQueryServicePrx.class);
    }

    public static PortalServicePrx getUIService() {
        return get(PortalServicePrx.class);
    }

    public static WorkflowServicePrx getWFService() {
        return get(WorkflowServicePrx.class);
    }

    public static LogServicePrx getLogService() {
        return get(LogServicePrx.class);
    }

    /** The model-definition services (attributes, types, enums, lifecycles, ...). */
    public static OMDService getOMDService() {
        return OMD_SERVICE;
    }

    /**
     * The file service of the named volume: the one registered for that name, else the registered VolumeServicePrx;
     * null for a blank name or a volume the platform stand-in does not have.
     */
    public static VolumeServicePrx getVolumeService(String volumeName) {
        VolumeServicePrx service = volumeName == null ? null : VOLUME_SERVICES.get(volumeName);
        if (service == null) {
            service = get(VolumeServicePrx.class);
        }
        return service instanceof VolumeServiceStandIn && !((VolumeServiceStandIn) service).serves(volumeName) ? null : service;
    }
}
