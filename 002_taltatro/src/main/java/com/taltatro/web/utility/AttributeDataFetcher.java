/*
 * Loads every attribute definition from the platform attribute service once, in the constructor,
 * and indexes the definitions by name for lookup through getAttributeDef.
 */
package com.taltatro.web.utility;

import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.atm.AttributeDef;
import com.taltatro.web.util.PlatformClientUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

public class AttributeDataFetcher {
    private Map<String, AttributeDef> AttributeDefMap = new HashMap<>();
    public AttributeDataFetcher() {
        initAttrDataibute();
    }
    public static void main(String[] args) {
        AttributeDataFetcher attributeDataFetcher = new AttributeDataFetcher();
    }
    private void initAttrDataibute(){
        try {
            PlatformClientUtil platformClientUtil = new PlatformClientUtil();
            // Collectors.toMap throws IllegalStateException if two definitions share a name. On
            // PLException the map stays empty and the error is only printed.
            AttributeDefMap = Arrays
                    .stream(platformClientUtil.getAttributeService().getAttributeDefs("", 0L, 0L))
                    .collect(Collectors.toMap(item -> item.name, item -> item));
        } catch (PLException e) {
            e.printStackTrace();
        }
    }
    public AttributeDef getAttributeDef(String abName){
        // Returns null for an unknown name or when loading failed.
        return AttributeDefMap.get(abName);
    }
}
