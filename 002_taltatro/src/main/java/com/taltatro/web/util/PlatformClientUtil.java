/*
 * Gives Spring beans one injectable point for reaching the platform's remote service proxies. Each
 * getter just returns what the static WebServiceProvider supplies, and this class keeps no state
 * of its own. The state, life cycle, enum, version rule, attribute, business type, link type and
 * QTD proxies are reached through the OMD service proxy, and their getters declare PLException.
 * Some proxies have two getter names: getPortalService and getUIService make the same provider
 * call, as do getBOFactoryService and getBOFService.
 */
package com.taltatro.web.util;

import com.taltatro.client.common.providers.WebServiceProvider;
import com.taltatro.corba.bofactory.BOFactoryServicePrx;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.framework.FrameworkServicePrx;
import com.taltatro.corba.pllog.LogServicePrx;
import com.taltatro.corba.omd.atm.AttPoolServicePrx;
import com.taltatro.corba.omd.btm.BTMServicePrx;
import com.taltatro.corba.omd.data.AttributeValue;
import com.taltatro.corba.omd.etm.EnumServicePrx;
import com.taltatro.corba.omd.lcm.LifeCycleServicePrx;
import com.taltatro.corba.omd.ltm.LinkTypeServicePrx;
import com.taltatro.corba.omd.qtm.QTDServicePrx;
import com.taltatro.corba.omd.stm.StatePoolServicePrx;
import com.taltatro.corba.omd.vrm.VersionRuleServicePrx;
import com.taltatro.corba.portal.PortalServicePrx;
import com.taltatro.corba.query.ObjectQueryServicePrx;
import com.taltatro.corba.volume.VolumeServicePrx;
import com.taltatro.corba.workflow.WorkflowServicePrx;

import org.springframework.stereotype.Component;

/**
 * 基础平台服务获取的工具类
 */
@Component
public class PlatformClientUtil {
    /**
     * Service names kept as constants; the public ones can be referenced from other classes.
     */
    private static final String BO_FACTORY_SERVICE_NAME = "bofFactoryService";
    public static final String LOGON_FACTORY_SERVICE_NAME = "LogonFactoryService";
    public static final String STATE_POOL_SERVICE_NAME = "statePoolService";
    public static final String LIFE_CYCLE_SERVICE_NAME = "lifeCycleService";
    public static final String ENUM_SERVICE_NAME = "enumService";
    private static final String VERSION_SERVICE_NAME = "versionRuleService";
    private static final String ATTRIBUTE_SERVICE_NAME = "apService";
    private static final String BTM_SERVICE_NAME = "btmService";
    public static final String LINK_SERVICE_NAME = "linkTypeService";
    private static final String PORTAL_SERVICE_NAME = "portalService";
    private static final String QUERY_SERVICE_NAME = "qtService";

    public BOFactoryServicePrx getBOFactoryService() {
        return WebServiceProvider.getBOFService();
    }

    public WorkflowServicePrx getWorkflowService() {
        return WebServiceProvider.getWFService();
    }

    public FrameworkServicePrx getFrameworkService() {
        return WebServiceProvider.getFrameService();
    }

    public StatePoolServicePrx getStatePoolService() throws PLException {
        return WebServiceProvider.getOMDService().getStateService();
    }

    public LifeCycleServicePrx getLifeCycleService() throws PLException {
        return WebServiceProvider.getOMDService().getLifeCycleService();
    }

    public EnumServicePrx getEnumService() throws PLException {
        return WebServiceProvider.getOMDService().getEnumService();
    }

    public VersionRuleServicePrx getVersionService() throws PLException {
        return WebServiceProvider.getOMDService().getVerRuleService();
    }

    public AttPoolServicePrx getAttributeService() throws PLException {
        return WebServiceProvider.getOMDService().getAttributeService();
    }

    public BTMServicePrx getBtmService() throws PLException {
        return WebServiceProvider.getOMDService().getBTMService();
    }

    public LinkTypeServicePrx getLinkTypeService() throws PLException {
        return WebServiceProvider.getOMDService().getLinkTypeService();
    }

    public PortalServicePrx getPortalService() {
        return WebServiceProvider.getUIService();
    }

    public ObjectQueryServicePrx getQueryService() {
        return WebServiceProvider.getOQService();
    }

    /**
     * The volume proxy is chosen by name on every call, so callers pass the volume they need each
     * time.
     */
    public VolumeServicePrx getVolumeService(String volumeName) {
        return WebServiceProvider.getVolumeService(volumeName);
    }

    public QTDServicePrx getQTDService() throws PLException {
        return WebServiceProvider.getOMDService().getQTDService();
    }

    /**
     * Despite the getter name, this runs the query: sql and its parameter values go to the BO
     * factory proxy's getSqlQueryResult, and the result comes back as a two-dimensional string
     * array.
     */
    public String[][] getSqlQueryService(String sql, AttributeValue[] paramValues) throws PLException {
        return WebServiceProvider.getBOFService().getSqlQueryResult(sql, paramValues);
    }


    public LogServicePrx getLogService()
    {
        return WebServiceProvider.getLogService();
    }
    public PortalServicePrx getUIService()
    {
        return WebServiceProvider.getUIService();
    }
    public BOFactoryServicePrx getBOFService()
    {
        return WebServiceProvider.getBOFService();
    }
}
