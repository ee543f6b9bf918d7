/*
 * Callback that fills a mapped object with extra values read from a business object.
 */
package com.taltatro.web.other;

import com.taltatro.corba.omd.data.BusinessObject;

/**
 * @className: OsMapToObjFunction
 */
@FunctionalInterface
public interface OsMapToObjFunction<T> {
    public void convert(BusinessObject businessObject, T t);
}
