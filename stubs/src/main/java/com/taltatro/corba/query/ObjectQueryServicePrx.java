package com.taltatro.corba.query;

import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.data.BusinessObject;
import com.taltatro.corba.omd.data.LinkObject;
import com.taltatro.corba.query.data.BOAndLO;
import com.taltatro.corba.query.data.BtmRefQueryOption;
import com.taltatro.corba.query.data.KV;

/** Stand-in for the platform server's client proxy of this name (not available); written from its callers here. */
public interface ObjectQueryServicePrx {

    KV[][] queryBySql(String sql) throws PLException;

    String[][] queryBySqlWithoutKey(String sql) throws PLException;

    BusinessObject[] findBTMObjects(String qtName, String qtText) throws PLException;

    ObjectQueryService.FindBTMObjectsV3Result findBTMObjectsV3(String qtName, String qtText, BtmRefQueryOption[] refOptions) throws PLException;

    LinkObject[] findLTObjects(String qtName, String qtText) throws PLException;

    ObjectQueryService.FindLTObjectsV2Result findLTObjectsV2(String qtName, String qtText) throws PLException;

    BOAndLO[] getBOAndLOS(String qtName, String qtText, String parentOid) throws PLException;

    long findTotalCount(String qtName, String qtText) throws PLException;
}
