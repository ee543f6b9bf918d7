package com.taltatro.corba.omd.qtm;

import com.taltatro.corba.common.PLException;

/** Stand-in for the platform server's client proxy of this name (not available); written from its callers here. */
public interface QTDServicePrx {

    // Query template definitions.

    QTD[] getBizTypeQTDs(String btmName) throws PLException;

    QTD[] getLinkTypeQTDs(String linkTypeName) throws PLException;

    QTD getQTDByName(String name) throws PLException;

    boolean isExistsQTD(String name) throws PLException;

    boolean addQTD(QTD qtd) throws PLException;

    boolean modifyQTD(QTD qtd) throws PLException;

    boolean deleteQTD(String name) throws PLException;

    // Query templates.

    QTInfo getQT(String name) throws PLException;

    QTInfo[] getAllQTs() throws PLException;

    QTInfo[] getObjTypeQTs(String typeName) throws PLException;

    boolean isExistsQT(String name) throws PLException;

    boolean saveQT(QTInfo qt) throws PLException;

    boolean deleteQTs(String[] names) throws PLException;
}
