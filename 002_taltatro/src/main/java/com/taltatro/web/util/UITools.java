package com.taltatro.web.util;

import com.alibaba.fastjson.JSON;
import com.taltatro.client.common.providers.WebServiceProvider;
import com.taltatro.corba.portal.PortalServicePrx;
import com.taltatro.model.PLDefination;
import com.taltatro.model.PRMDO;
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
        return StringUtils.isBlank(text) ? new PLDefination() : JSON.parseObject(text, PLDefination.class);
    }

    /**
     * @param definition a page definition
     * @return its stored text
     */
    public static String getPLDefinationText(PLDefination definition) {
        return JSON.toJSONString(definition);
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
