/*
 * Part of the plain stand-in for the platform server (a host program that is not rebuilt); written from
 * the program's callers. The business types the platform itself ships, which the program only uses: the
 * code rules with their elements, serial numbers, break codes and enumeration mappings, and the code
 * generation schemas (the program's OsCode*DO classes, whose type is their class name without "DO"), the file
 * objects kept in volumes, the drop-down input history, the users kept as favourites for workflow task
 * nodes (WFWorkflowNodeFav*DO), the home page's task tiles (WebHomeTaskActionDO), the organisation's duties
 * (type duty: id, name and description, the base attributes the program's duty grid and tree read), and the
 * process instances and work items of the workflow engine (workflowinstance, workitem: the program's
 * ProcessInstance and ProcessTask).
 * Their objects live in PLATFORMBTM_<type> like any other business object. And the platform's link type "input"
 * (the program's LinkTypeIdConstant.INPUT), from process instances and work items to the business objects a
 * process runs on, of any type (as the workflow stand-in links them).
 */
package com.taltatro.client.common.providers;

import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.btm.BizType;
import com.taltatro.corba.omd.ltm.LinkType;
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
        put("workflowinstance", "Process instance");
        put("workitem", "Work item");
    }};

    private final BTMServiceStandIn btmService;

    private final LinkTypeServiceStandIn linkTypeService;

    public PlatformSystemTypes(BTMServiceStandIn btmService, LinkTypeServiceStandIn linkTypeService) {
        this.btmService = btmService;
        this.linkTypeService = linkTypeService;
    }

    /** Adds each system type and the link type input when not defined yet. */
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
        if (StandInSupport.isBlank(linkTypeService.getLinkType("input").oid)) {
            LinkType input = StandInSupport.empty(LinkType.class);
            input.name = "input";
            input.tag = "Input";
            input.btmItemsFrom = new String[]{"workflowinstance", "workitem"};
            input.creator = "system";
            input.modifier = "system";
            input.createTime = input.modifyTime = input.ts = System.currentTimeMillis();
            linkTypeService.addLinkTypeToEveryType(input);
        }
    }
}
