/*
 * Builds in-memory indexes of the portal UI definitions at construction time: layouts by related
 * type, tab pages by context oid, page definitions by tab page oid, and shown buttons by table
 * oid. Callers walk them top-down, from getContext for a business type to getTabs, getComopnent
 * and getButtons, passing the parent id each time. Data is read only once, so later server changes
 * are not seen by an existing instance.
 */
package com.taltatro.web.utility;

import com.taltatro.corba.common.PLException;
import com.taltatro.corba.portal.data.PLPageDefination;
import com.taltatro.corba.portal.data.PLTabButton;
import com.taltatro.corba.portal.data.PLTabPage;
import com.taltatro.corba.portal.data.PLUILayout;
import com.taltatro.web.util.UITools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class UIDataFetcher {
    private Map<String, List<PLUILayout>> contextMap = new HashMap<>();
    private Map<String, List<PLTabPage>> tabMap = new HashMap<>();
    private Map<String, List<PLPageDefination>> defMap = new HashMap<>();
    private Map<String, List<PLTabButton>> buttonMap = new HashMap<>();
    public UIDataFetcher() {
        initUIDefination();
    }
    public static void main(String[] args) {
        UIDataFetcher uiDataFetcher = new UIDataFetcher();
    }
    /**
     * Each block groups records by a parent id, creating a list the first time a key appears and
     * appending to it afterwards, so records within a group keep the server's array order. A
     * PLException from any fetch skips the remaining blocks and leaves their maps empty.
     */
    private void initUIDefination(){
        try {
            PLUILayout[] allContext = UITools.getService().getAllPLUILayouts();
            List<PLUILayout> relatedTypeList = null;
            for(PLUILayout context : allContext ){
                if(contextMap.get(context.plRelatedType) == null ){
                    relatedTypeList = new ArrayList<>();
                    contextMap.put(context.plRelatedType,relatedTypeList);
                }else{
                    relatedTypeList = contextMap.get(context.plRelatedType);
                }
                relatedTypeList.add(context);
            }
            PLTabPage[] allTabs = UITools.getService().getAllPLTabPages();
             List<PLTabPage> tabList = null;
            for(PLTabPage tab : allTabs){
                if(tabMap.get(tab.plContextOId) == null ){
                    tabList = new ArrayList<>();
                    tabMap.put(tab.plContextOId,tabList);
                }else{
                    tabList = tabMap.get(tab.plContextOId);
                }
                tabList.add(tab);
            }
            PLPageDefination[] allDefinations = UITools.getService().getAllPLPageDefinationsWithNoConf();
            List<PLPageDefination> defList = null;
            for(PLPageDefination def : allDefinations){
                if(defMap.get(def.plTabPageOId) == null ){
                    defList = new ArrayList<>();
                    defMap.put(def.plTabPageOId,defList);
                }else{
                    defList = defMap.get(def.plTabPageOId);
                }
                defList.add(def);
            }
            PLTabButton[] allButtons = UITools.getService().getAllPLTabButtons();
            // Only buttons whose show field equals "0" are indexed. A null show value would throw
            // NullPointerException here.
            List<PLTabButton> allButtonList = Arrays.stream(allButtons).filter(item->item.show.equals("0")).collect(Collectors.toList());
            List<PLTabButton> buttonList = null;
            for(PLTabButton button : allButtonList){
                if(buttonMap.get(button.plTableOId) == null ){
                    buttonList = new ArrayList<>();
                    buttonMap.put(button.plTableOId,buttonList);
                }else{
                    buttonList = buttonMap.get(button.plTableOId);
                }
                buttonList.add(button);
            }
        } catch (PLException e) {
            e.printStackTrace();
        }
    }
    public List<PLUILayout> getContext(String btmType){
        // Returns null, not an empty list, when a key has no records or loading failed.
        return contextMap.get(btmType);
    }
    public List<PLTabPage> getTabs(String contextId){
        return tabMap.get(contextId);
    }
    public List<PLPageDefination> getComopnent(String tabId){
        return defMap.get(tabId);
    }
    public List<PLTabButton> getButtons(String componentId){
        List<PLTabButton> buttons= buttonMap.get(componentId);
        // Sorting runs on every call and reorders the stored list in place, so all callers share
        // the same sorted list.
        if(buttons != null){
            sort(buttons);
        }
        return buttons;
    }
    private void sort(List<PLTabButton> buttons){
        Collections.sort(buttons, new Comparator<PLTabButton>() {
            @Override
            public int compare(PLTabButton o1, PLTabButton o2) {
                // Compares plSeq as Integer values, so ordering is numeric: for example, seq 2
                // sorts before seq 10.
                return new Integer(o1.plSeq).compareTo(new Integer(o2.plSeq));
            }
        });
    }
}
