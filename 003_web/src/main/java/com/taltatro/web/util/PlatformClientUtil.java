/*
 * A Spring bean that hands out client proxies for the platform's remote services. Every method
 * delegates to the static WebServiceProvider, and the class keeps no proxy of its own, so each
 * call asks the provider again. Getters for the model-definition sub-services (state, type index,
 * life cycle, enum, version rule, attribute, BT, link type and QTD) first call getOMDService() and
 * then ask it for the specific service, and these declare PLException. The remaining getters
 * return a provider proxy directly.
 */
package com.taltatro.web.util;

import com.taltatro.client.common.providers.WebServiceProvider;
import com.taltatro.corba.bofactory.BOFactoryServicePrx;
import com.taltatro.corba.common.PLException;
import com.taltatro.corba.framework.FrameworkServicePrx;
import com.taltatro.corba.omd.atm.AttPoolServicePrx;
import com.taltatro.corba.omd.btm.BTMServicePrx;
import com.taltatro.corba.omd.data.AttributeValue;
import com.taltatro.corba.omd.etm.EnumServicePrx;
import com.taltatro.corba.omd.lcm.LifeCycleServicePrx;
import com.taltatro.corba.omd.ltm.LinkTypeServicePrx;
import com.taltatro.corba.omd.qtm.QTDServicePrx;
import com.taltatro.corba.omd.stm.StatePoolServicePrx;
import com.taltatro.corba.omd.tim.TypeIndexServicePrx;
import com.taltatro.corba.omd.vrm.VersionRuleServicePrx;
import com.taltatro.corba.pllog.LogServicePrx;
import com.taltatro.corba.portal.PortalServicePrx;
import com.taltatro.corba.query.ObjectQueryServicePrx;
import com.taltatro.corba.volume.VolumeServicePrx;
import com.taltatro.corba.workflow.WorkflowServicePrx;

import org.springframework.stereotype.Component;

@Component
public class PlatformClientUtil {


    //BO工厂服务常量
    private static final String BO_FACTORY_SERVICE_NAME = "bofFactoryService";
    //Logon工厂服务常量
    public static final String LOGON_FACTORY_SERVICE_NAME = "LogonFactoryService";
    //状态服务常量
    public static final String STATE_POOL_SERVICE_NAME = "statePoolService";
    //生命周期服务常量
    public static final String LIFE_CYCLE_SERVICE_NAME = "lifeCycleService";
    //快速枚举服务常量
    public static final String ENUM_SERVICE_NAME = "enumService";
    //版本规则服务常量
    private static final String VERSION_SERVICE_NAME = "versionRuleService";
    //属性管理服务常量
    private static final String ATTRIBUTE_SERVICE_NAME = "apService";
    //BT设置服务常量
    private static final String BTM_SERVICE_NAME = "btmService";
    //连接关系设置服务常量
    public static final String LINK_SERVICE_NAME = "linkTypeService";

    //iPortal服务常量
    private static final String PORTAL_SERVICE_NAME = "portalService";

    //查询管理服务常量
    private static final String QUERY_SERVICE_NAME = "qtService";

    /**
     * 获取BO工厂服务
     *
     * @return
     */
    public BOFactoryServicePrx getBOFactoryService() {
        // Returns the same proxy as getBOFService() further down, since both call
        // WebServiceProvider.getBOFService().
        return WebServiceProvider.getBOFService();
    }


    /**
     * 获取工作流服务
     *
     * @return
     */
    public WorkflowServicePrx getWorkflowService() {
        return WebServiceProvider.getWFService();
    }

    /**
     * 获取业务模型框架服务
     *
     * @return
     */
    public FrameworkServicePrx getFrameworkService() {
        return WebServiceProvider.getFrameService();
    }

    /**
     * 获取状态服务
     *
     * @return
     */
    public StatePoolServicePrx getStatePoolService() throws PLException {
        // Two remote lookups happen in sequence: getOMDService() and then getStateService(), and a
        // PLException from either reaches the caller.
        return WebServiceProvider.getOMDService().getStateService();
    }

    /**
     * 获取类型模型索引服务
     *
     * @return
     * @throws PLException
     */
    public TypeIndexServicePrx getTypeIndexService() throws PLException {
        // Same two-step path as the state service, ending in the type index service of the
        // model-definition service.
        return WebServiceProvider.getOMDService().getTypeIndexService();
    }

    /**
     * 获取生命周期服务
     *
     * @return
     */
    public LifeCycleServicePrx getLifeCycleService() throws PLException {
        return WebServiceProvider.getOMDService().getLifeCycleService();
    }

    /**
     * 获取枚举服务
     *
     * @return
     */
    public EnumServicePrx getEnumService() throws PLException {
        return WebServiceProvider.getOMDService().getEnumService();
    }

    /**
     * 获取版本规则服务
     *
     * @return
     * @throws PLException
     */
    public VersionRuleServicePrx getVersionService() throws PLException {
        // The provider method is named getVerRuleService, while this getter is getVersionService.
        return WebServiceProvider.getOMDService().getVerRuleService();
    }


    /**
     * 获取属性管理服务
     *
     * @return
     * @throws PLException
     */
    public AttPoolServicePrx getAttributeService() throws PLException {
        return WebServiceProvider.getOMDService().getAttributeService();
    }


    /**
     * 获取BTM管理服务
     */
    public BTMServicePrx getBtmService() throws PLException {
        // Unlike its neighbours, it has no @return tag, but it follows the same OMD two-step
        // lookup and can throw PLException.
        return WebServiceProvider.getOMDService().getBTMService();
    }


    /**
     * 获取连接关系管理服务
     *
     * @return
     * @throws PLException
     */

    public LinkTypeServicePrx getLinkTypeService() throws PLException {
        return WebServiceProvider.getOMDService().getLinkTypeService();
    }


    /**
     * 获取iPortal服务
     *
     * @return
     */
    public PortalServicePrx getPortalService() {
        // Returns the same proxy as getUIService(), since both call
        // WebServiceProvider.getUIService().
        return WebServiceProvider.getUIService();
    }


    /**
     * 获取查询管理服务
     */

    public ObjectQueryServicePrx getQueryService() {
        return WebServiceProvider.getOQService();
    }

    /**
     * 获取文件服务
     *
     * @param volumeName
     * @return
     */
    public VolumeServicePrx getVolumeService(String volumeName) {
        // The volume name goes to the provider unchanged, so which file volume's proxy comes back
        // depends entirely on the provider's lookup for that name.
        return WebServiceProvider.getVolumeService(volumeName);
    }


    public QTDServicePrx getQTDService() throws PLException {
        // Has no Javadoc but follows the OMD pattern: fetch the model-definition service, then
        // take its QTD service.
        return WebServiceProvider.getOMDService().getQTDService();
    }

    /**
     * 通过SQL查询结果
     *
     * @param sql
     * @param attrVals
     * @return
     */
    public String[][] getSqlQueryService(String sql, AttributeValue[] attrVals) throws PLException {
        // Does not return a proxy; it runs the query at once by passing sql and attrVals unchanged
        // to the BO factory proxy's getSqlQueryResult and returns its string matrix.
        return WebServiceProvider.getBOFService().getSqlQueryResult(sql, attrVals);
    }

    public LogServicePrx getLogService() {
        // A direct provider call with no checked exception, like the workflow and framework
        // getters.
        return WebServiceProvider.getLogService();
    }

    public PortalServicePrx getUIService() {
        // Identical in effect to getPortalService().
        return WebServiceProvider.getUIService();
    }

    public BOFactoryServicePrx getBOFService() {
        // Identical in effect to getBOFactoryService().
        return WebServiceProvider.getBOFService();
    }

}
