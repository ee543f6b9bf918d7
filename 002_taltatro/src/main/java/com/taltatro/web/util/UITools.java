package com.taltatro.web.util;

import com.taltatro.client.common.providers.WebServiceProvider;
import com.taltatro.corba.portal.PortalServicePrx;
import com.taltatro.model.PLDefination;
import com.taltatro.model.PRMDO;
import com.taltatro.model.PRMItemDO;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.XmlFriendlyNameCoder;
import com.thoughtworks.xstream.io.xml.XppDriver;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;
import org.apache.commons.lang3.StringUtils;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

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
        return StringUtils.isBlank(text) ? new PRMDO() : (PRMDO) prmXStream().fromXML(text);
    }

    /**
     * @param prm a form or table layout
     * @return its stored text
     */
    public static String getPRMText(PRMDO prm) {
        return prmXStream().toXML(prm);
    }

    /** The element of each layout item field whose name is not "JD_" and the field's name after "item". */
    private static final Map<String, String> PRM_ITEM_ELEMENTS = new HashMap<>();

    static {
        PRM_ITEM_ELEMENTS.put("itemEQ", "JD_eq");
        PRM_ITEM_ELEMENTS.put("itemOR", "JD_or");
        PRM_ITEM_ELEMENTS.put("itemQuerySql", "JD_QuerySql");
        PRM_ITEM_ELEMENTS.put("itemEditableProgram", "JD_EditableProgram");
        PRM_ITEM_ELEMENTS.put("itemValueList", "JD_valuelist");
        PRM_ITEM_ELEMENTS.put("itemFieldWidth", "JD_filterColWidth");
    }

    /**
     * The XML form of form and table layouts that UIEngineServiceImpl reads into its UIComponentDetailXO: a
     * JD_DATASET element with JD_SHOWCOLS, JD_FORMQTNAME and one JD_ITEM per item, whose fields are elements
     * named JD_ and the field's name after "item", e.g. itemField as JD_field.
     */
    private static XStream prmXStream() {
        XStream xStream = new XStream(new XppDriver(new XmlFriendlyNameCoder("_-", "_")));
        xStream.addPermission(NoTypePermission.NONE);
        xStream.addPermission(NullPermission.NULL);
        xStream.addPermission(PrimitiveTypePermission.PRIMITIVES);
        xStream.allowTypeHierarchy(Collection.class);
        xStream.allowTypes(new Class[]{String.class, PRMDO.class, PRMItemDO.class});
        xStream.alias("JD_DATASET", PRMDO.class);
        xStream.aliasField("JD_SHOWCOLS", PRMDO.class, "showCols");
        xStream.aliasField("JD_FORMQTNAME", PRMDO.class, "formQtName");
        xStream.addImplicitCollection(PRMDO.class, "prmItemList", "JD_ITEM", PRMItemDO.class);
        for (Field field : PRMItemDO.class.getDeclaredFields()) {
            String name = field.getName();
            if (name.startsWith("item") && name.length() > 4) {
                xStream.aliasField(PRM_ITEM_ELEMENTS.getOrDefault(name,
                        "JD_" + Character.toLowerCase(name.charAt(4)) + name.substring(5)), PRMItemDO.class, name);
            }
        }
        xStream.ignoreUnknownElements();
        return xStream;
    }
}
