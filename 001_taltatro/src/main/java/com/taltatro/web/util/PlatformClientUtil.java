/*
 * Spring component that hands out typed CORBA client stubs for the platform's remote services.
 * Each getter asks the injected JacorbClientConnector for the object registered under a fixed
 * service name, then narrows it to the expected interface with the matching generated Helper. The
 * class keeps no stubs of its own, so every getter call goes back to the connector. The volume
 * service is the exception: the caller supplies the server address and the service name, and a
 * host:port:prefix address is first rewritten into a corbaloc URL.
 */
package com.taltatro.web.util;

import com.taltatro.corba.logon.method.LogonFactory;
import com.taltatro.corba.logon.method.LogonFactoryHelper;
import com.taltatro.corba.volumn.method.VolumnFactory;
import com.taltatro.corba.volumn.method.VolumnFactoryHelper;
import com.taltatro.starter.corba.connector.JacorbClientConnector;
import com.taltatro.starter.web.exception.VciBaseException;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import plm.bs.bom.common.BOFactoryService;
import plm.bs.bom.common.BOFactoryServiceHelper;
import plm.corba.attribpool.AttPoolServiceHelper;
import plm.corba.attribpool.AttPoolServiceOperations;
import plm.corba.btm.BTMServiceHelper;
import plm.corba.btm.BTMServiceOperations;
import plm.corba.enumManager.EnumServiceHelper;
import plm.corba.enumManager.EnumServiceOperations;
import plm.corba.lifecycle.LifeCyleServiceHelper;
import plm.corba.lifecycle.LifeCyleServiceOperations;
import plm.corba.linkTypeManager.LinkTypeServiceHelper;
import plm.corba.linkTypeManager.LinkTypeServiceOperations;
import plm.corba.portal.PortalServiceHelper;
import plm.corba.portal.PortalServiceOperations;
import plm.corba.qt.QTServiceHelper;
import plm.corba.qt.QTServiceOperations;
import plm.corba.statePoolManager.StatePoolServiceHelper;
import plm.corba.statePoolManager.StatePoolServiceOperations;
import plm.corba.versionRuleManager.VersionRuleServiceHelper;
import plm.corba.versionRuleManager.VersionRuleServiceOperations;

@Component
public class PlatformClientUtil {

    /**
     * Lookup names sent to the connector; each must match the name the server side registers, and
     * the public ones can be referenced from other classes.
     */
    private static final String BO_FACTORY_SERVICE_NAME = "bofFactoryService";
    public static final String LOGON_FACTORY_SERVICE_NAME = "LogonFactoryService";
    public static final String STATE_POOL_SERVICE_NAME = "statePoolService";
    public static final String LIFE_CYCLE_SERVICE_NAME = "lifeCycleService";
    public static final String ENUM_SERVICE_NAME = "enumService";
    private static final String VERSION_SERVICE_NAME = "versionRuleService";
    private static final String ATTRIBUTE_SERVICE_NAME ="apService";
    private static final String BTM_SERVICE_NAME = "btmService";
    public static final String LINK_SERVICE_NAME = "linkTypeService";
    private static final String PORTAL_SERVICE_NAME = "portalService";
    private static final String QUERY_SERVICE_NAME = "qtService";

    /**
     * Sole state of this bean; every lookup goes through it.
     */
    @Autowired
    private JacorbClientConnector jacorbClientConnector;

    public BOFactoryService getBOFactoryService() {
        // A generated Helper's narrow throws CORBA BAD_PARAM when the looked-up object does not
        // implement the target interface, and the same holds for every getter below.
        return BOFactoryServiceHelper.narrow(jacorbClientConnector.getCorbaServiceObjectByServiceName(BO_FACTORY_SERVICE_NAME));
    }


    public LogonFactory getLogonFactoryService() {
        return LogonFactoryHelper.narrow(jacorbClientConnector.getCorbaServiceObjectByServiceName(LOGON_FACTORY_SERVICE_NAME));
    }

    /**
     * Returned as the Operations interface, which the narrowed stub also implements, so callers
     * see only the operation methods.
     */
    public StatePoolServiceOperations getStatePoolService() {
        return StatePoolServiceHelper.narrow(jacorbClientConnector.getCorbaServiceObjectByServiceName(STATE_POOL_SERVICE_NAME));
    }

    public LifeCyleServiceOperations getLifeCycleService() {
        return LifeCyleServiceHelper.narrow(jacorbClientConnector.getCorbaServiceObjectByServiceName(LIFE_CYCLE_SERVICE_NAME));
    }

    public EnumServiceOperations getEnumService() {
        return EnumServiceHelper.narrow(jacorbClientConnector.getCorbaServiceObjectByServiceName(ENUM_SERVICE_NAME));
    }

    public VersionRuleServiceOperations getVersionService() {
        return VersionRuleServiceHelper.narrow(jacorbClientConnector.getCorbaServiceObjectByServiceName(VERSION_SERVICE_NAME));
    }

    public AttPoolServiceOperations getAttributeService() {
        return AttPoolServiceHelper.narrow(jacorbClientConnector.getCorbaServiceObjectByServiceName(ATTRIBUTE_SERVICE_NAME));
    }

    public BTMServiceOperations getBtmService() {
        return BTMServiceHelper.narrow(jacorbClientConnector.getCorbaServiceObjectByServiceName(BTM_SERVICE_NAME));
    }

    public LinkTypeServiceOperations getLinkTypeService() {
        return LinkTypeServiceHelper.narrow(jacorbClientConnector.getCorbaServiceObjectByServiceName(LINK_SERVICE_NAME));
    }

    public PortalServiceOperations getPortalService() {
        return PortalServiceHelper.narrow(jacorbClientConnector.getCorbaServiceObjectByServiceName(PORTAL_SERVICE_NAME));
    }

    public QTServiceOperations getQueryService() {
        return QTServiceHelper.narrow(jacorbClientConnector.getCorbaServiceObjectByServiceName(QUERY_SERVICE_NAME));
    }

    public VolumnFactory getVolumeService(String serverUrl,String volumeName){
        // A blank serverUrl skips the rewrite and goes to the connector unchanged.
        if(StringUtils.isNotBlank(serverUrl)){
            // Fewer than two colons cannot hold three parts, so this fails before splitting.
            if(StringUtils.countMatches(serverUrl,":")<2){
                throw new VciBaseException("卷服务的配置错误，需要主机名:端口:服务前缀这种形式");
            }
            String[] split = serverUrl.split(":");
            // This check is still needed because split drops trailing empty strings: "host::" has
            // two colons but splits into just ["host"].
            if(split.length<3){
                throw new VciBaseException("卷服务的配置错误，需要主机名:端口:服务前缀这种形式");
            }
            // For example "srv:2809:vol" becomes "corbaloc::srv:2809/NameService:vol"; any parts
            // after a third colon are ignored.
            serverUrl = "corbaloc::"+split[0]+":"+split[1]+"/NameService:"+split[2];
        }
        // volumeName is the service name resolved at that address.
        return VolumnFactoryHelper.narrow(jacorbClientConnector.getCorbaServiceObjectByUrlAndServiceName(serverUrl,volumeName));
    }

}
