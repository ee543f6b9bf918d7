package com.taltatro.web.util;

import com.alibaba.fastjson.JSON;
import com.taltatro.client.common.providers.WebServiceProvider;
import com.taltatro.corba.portal.PortalServicePrx;
import com.taltatro.model.PLDefination;
import com.taltatro.model.PRMDO;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.XmlFriendlyNameCoder;
import com.thoughtworks.xstream.io.xml.XppDriver;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;
import org.apache.commons.lang3.StringUtils;

/**
 * UI definition helpers: the portal (UI) service, and the text form in which page definitions
 * and form/table layouts (prm) are stored on the platform.
 */
public class UITools {

    /**
     * @return the platform's portal (UI) service
     */
    public static PortalServicePrx getService() {
        return WebServiceProvider.getUIService();
    }

    /**
     * @param text a page definition's stored text
     * @return the page definition; an empty one for blank text
     */
    public static PLDefination getPLDefination(String text) {
        return StringUtils.isBlank(text) ? new PLDefination() : (PLDefination) plDefinationXStream().fromXML(text);
    }

    /**
     * @param definition a page definition
     * @return its stored text
     */
    public static String getPLDefinationText(PLDefination definition) {
        return plDefinationXStream().toXML(definition);
    }

    /**
     * The XML form of page definitions that UIEngineServiceImpl reads into its UIComponentDefineXO: a
     * plDefination element with one child element per field ("UIParser" and "ExtAttr" for uiParser and extAttr).
     */
    private static XStream plDefinationXStream() {
        XStream xStream = new XStream(new XppDriver(new XmlFriendlyNameCoder("_-", "_")));
        xStream.addPermission(NoTypePermission.NONE);
        xStream.addPermission(NullPermission.NULL);
        xStream.addPermission(PrimitiveTypePermission.PRIMITIVES);
        xStream.allowTypes(new Class[]{String.class, PLDefination.class});
        xStream.alias("plDefination", PLDefination.class);
        xStream.aliasField("UIParser", PLDefination.class, "uiParser");
        xStream.aliasField("ExtAttr", PLDefination.class, "extAttr");
        xStream.ignoreUnknownElements();
        return xStream;
    }

    /**
     * @param text a form or table layout's stored text
     * @return the layout; an empty one for blank text
     */
    public static PRMDO getPRM(String text) {
        return StringUtils.isBlank(text) ? new PRMDO() : JSON.parseObject(text, PRMDO.class);
    }

    /**
     * @param prm a form or table layout
     * @return its stored text
     */
    public static String getPRMText(PRMDO prm) {
        return JSON.toJSONString(prm);
    }
}
