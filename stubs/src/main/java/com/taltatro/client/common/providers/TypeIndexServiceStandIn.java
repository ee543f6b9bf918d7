/*
 * Part of the plain stand-in for the platform server (a host program that is not rebuilt); written from
 * the program's callers. The type index service: the program fetches it but calls no method on it.
 */
package com.taltatro.client.common.providers;

import com.taltatro.corba.omd.tim.TypeIndexServicePrx;
import org.springframework.stereotype.Component;

import javax.annotation.PostConstruct;

@Component
public class TypeIndexServiceStandIn implements TypeIndexServicePrx {

    @PostConstruct
    void register() {
        WebServiceProvider.register(TypeIndexServicePrx.class, this);
    }
}
