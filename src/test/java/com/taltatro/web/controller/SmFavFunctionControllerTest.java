/*
 * Checks the favourite-function routes for the logged-in administrator. The favourites' business
 * type is first registered straight through the platform's BTM service, and then a module is added
 * to favour. Adding the same function twice must leave one favourite, and removing it must leave
 * none. A request with no function id must fail with status 500 and a message.
 */
package com.taltatro.web.controller;

import com.taltatro.client.common.providers.WebServiceProvider;
import com.taltatro.corba.omd.btm.BizType;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Favourite functions of the current user (/favFunctionController). */
class SmFavFunctionControllerTest extends ModuleTestSupport {

    /** The platform must know the favourites' business type, as the program's annotation scan would define it. */
    private static void defineFavouriteType() throws Exception {
        // The type gets the two attribute names useroid and functionid, and an empty lifecycle
        // array rather than null.
        BizType type = new BizType();
        type.name = "favFunction";
        type.apNameArray = new String[]{"useroid", "functionid"};
        type.lifeCycles = new String[0];
        WebServiceProvider.getOMDService().getBTMService().addBizType(type);
    }

    private long favourites(String functionId) throws Exception {
        List<Map<String, Object>> list = getList("/favFunctionController/listFavFunction");
        // Counts the listed favourites whose oid equals the function id; counting rather than
        // checking presence is what lets the test see a duplicate from the second add.
        return list.stream().filter(f -> functionId.equals(f.get("oid"))).count();
    }

    @Test
    void addsListsAndRemovesFavourites() throws Exception {
        defineFavouriteType();
        String function = addModule("menu favourite", "systemManagmentNode", "systemManagmentNode", "menu/favourite");

        ok(postForm("/favFunctionController/addFav", "functionId", function));
        // The repeated add must not create a second entry, as the count of 1 below shows.
        ok(postForm("/favFunctionController/addFav", "functionId", function));
        assertEquals(1, favourites(function));

        ok(postForm("/favFunctionController/removeFav", "functionId", function));
        assertEquals(0, favourites(function));
    }

    @Test
    void needsAFunction() throws Exception {
        Map<String, Object> answer = postForm("/favFunctionController/addFav");
        assertEquals(500, answer.get("status"));
        assertTrue(String.valueOf(answer.get("message")).contains("功能菜单编号"), String.valueOf(answer));
    }
}
