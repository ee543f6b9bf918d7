/*
 * Part of the plain stand-in for the platform server (a host program that is not rebuilt); written from
 * the program's callers. The business types the platform itself ships, which the program only uses: the
 * code rules with their elements, serial numbers, break codes and enumeration mappings, and the code
 * generation schemas (the program's OsCode*DO classes, whose type is their class name without "DO"), the file
 * objects kept in volumes, the drop-down input history, the users kept as favourites for workflow task
 * nodes (WFWorkflowNodeFav*DO), the home page's task tiles (WebHomeTaskActionDO) and the organisation's duties
 * (type duty: id, name and description, the base attributes the program's duty grid and tree read).
 * Their objects live in PLATFORMBTM_<type> like any other business object.
 */
package com.taltatro.client.common.providers;

import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.btm.BizType;
import org.springframework.stereotype.Component;

import javax.annotation.PostConstruct;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

@Component
public class PlatformSystemTypes {

    /** Name and label of each system type. */
    private static final Map<String, String> TYPES = new LinkedHashMap<String, String>() {{
        put("oscoderule", "Code rule");
        put("oscoderuleelement", "Code rule element");
        put("oscodeserialnumber", "Code serial number");
        put("oscodebreakcode", "Code break code");
        put("oscodeenum", "Code enumeration mapping");
        put("oscodegenschema", "Code generation schema");
        put("fileobject", "File object");
        put("bdselectinputchar", "Drop-down input history");
        put("wfworkflownodefav", "Workflow node favourite");
        put("wfworkflownodefavitem", "Workflow node favourite item");
        put("webhometaskaction", "Home page task tile");
        put("duty", "Duty");
    }};

    private final BTMServiceStandIn btmService;

    public PlatformSystemTypes(BTMServiceStandIn btmService) {
        this.btmService = btmService;
    }

    /** Adds each system type that is not defined yet. */
    @PostConstruct
    void define() throws PLException {
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        for (Map.Entry<String, String> e : TYPES.entrySet()) {
            if (btmService.getBizTypes(e.getKey()).length == 0) {
                BizType type = StandInSupport.empty(BizType.class);
                type.name = e.getKey();
                type.label = e.getValue();
                type.creator = "system";
                type.modifier = "system";
                type.createTime = now;
                type.modifyTime = now;
                type.ts = now;
                btmService.addBizType(type);
            }
        }
    }
}
