/*
 * Part of the plain stand-in for the platform server (a host program that is not rebuilt); written from
 * the program's callers. Query template definitions (QTD), kept in memory by name, and query templates (QT) of
 * business and link types, kept in the table PL_QTEMPLATE that the program's SQL reads.
 */
package com.taltatro.client.common.providers;

import com.taltatro.corba.common.PLException;
import com.taltatro.corba.omd.qtm.QTD;
import com.taltatro.corba.omd.qtm.QTDServicePrx;
import com.taltatro.corba.omd.qtm.QTInfo;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Component;

import javax.annotation.PostConstruct;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

@Component
public class QTDServiceStandIn implements QTDServicePrx {

    /** Query template definitions by lower-cased name. */
    private final Map<String, QTD> qtds = new ConcurrentSkipListMap<>();

    private static final String QT_COLUMNS = "SELECT QTNAME, BTMNAME, CREATOR, CREATETIME, QTTEXT, QTUITEXT, LEVELFLAG FROM PL_QTEMPLATE";

    private static final RowMapper<QTInfo> QT = (rs, i) -> {
        QTInfo qt = new QTInfo();
        qt.qtName = PlatformStandInDatabase.text(rs.getObject("QTNAME"));
        qt.btmName = PlatformStandInDatabase.text(rs.getObject("BTMNAME"));
        qt.creator = PlatformStandInDatabase.text(rs.getObject("CREATOR"));
        qt.createTime = rs.getLong("CREATETIME");
        qt.qtText = PlatformStandInDatabase.text(rs.getObject("QTTEXT"));
        qt.qtUIText = PlatformStandInDatabase.text(rs.getObject("QTUITEXT"));
        qt.levelFlag = rs.getShort("LEVELFLAG");
        return qt;
    };

    private final PlatformStandInDatabase db;

    public QTDServiceStandIn(PlatformStandInDatabase db) {
        this.db = db;
    }

    @PostConstruct
    void register() {
        WebServiceProvider.register(QTDServicePrx.class, this);
    }

    /**
     * The stored definitions. The QTD struct as the callers here use it carries no type name, so the
     * definitions cannot be told apart by type: all of them are returned.
     */
    @Override
    public QTD[] getBizTypeQTDs(String btmName) throws PLException {
        return StandInSupport.toArray(qtds.values(), QTD.class);
    }

    /** As {@link #getBizTypeQTDs(String)}: the QTD struct carries no type name, so all stored definitions. */
    @Override
    public QTD[] getLinkTypeQTDs(String linkTypeName) throws PLException {
        return StandInSupport.toArray(qtds.values(), QTD.class);
    }

    @Override
    public QTD getQTDByName(String name) throws PLException {
        String key = StandInSupport.key(name);
        QTD qtd = key == null ? null : qtds.get(key);
        return qtd != null ? qtd : StandInSupport.empty(QTD.class);
    }

    @Override
    public boolean isExistsQTD(String name) throws PLException {
        String key = StandInSupport.key(name);
        return key != null && qtds.containsKey(key);
    }

    /** Stores a new definition; false when the name is blank or already taken. */
    @Override
    public boolean addQTD(QTD qtd) throws PLException {
        String key = qtd == null ? null : StandInSupport.key(qtd.name);
        return key != null && qtds.putIfAbsent(key, qtd) == null;
    }

    /** Replaces the stored definition of that name; false when there is none. */
    @Override
    public boolean modifyQTD(QTD qtd) throws PLException {
        String key = qtd == null ? null : StandInSupport.key(qtd.name);
        return key != null && qtds.replace(key, qtd) != null;
    }

    @Override
    public boolean deleteQTD(String name) throws PLException {
        String key = StandInSupport.key(name);
        return key != null && qtds.remove(key) != null;
    }

    /** The template of that name (names are case-insensitive); an empty struct when there is none. */
    @Override
    public QTInfo getQT(String name) throws PLException {
        String key = StandInSupport.key(name);
        List<QTInfo> found = key == null ? new ArrayList<>() : db.select(QT_COLUMNS + " WHERE LOWER(QTNAME) = ?", QT, key);
        return found.isEmpty() ? StandInSupport.empty(QTInfo.class) : found.get(0);
    }

    @Override
    public QTInfo[] getAllQTs() throws PLException {
        return StandInSupport.toArray(db.select(QT_COLUMNS + " ORDER BY QTNAME", QT), QTInfo.class);
    }

    /** The templates made for the given business or link type (their btmName). */
    @Override
    public QTInfo[] getObjTypeQTs(String typeName) throws PLException {
        String key = StandInSupport.key(typeName);
        List<QTInfo> found = key == null ? new ArrayList<>() : db.select(QT_COLUMNS + " WHERE LOWER(BTMNAME) = ? ORDER BY QTNAME", QT, key);
        return StandInSupport.toArray(found, QTInfo.class);
    }

    @Override
    public boolean isExistsQT(String name) throws PLException {
        String key = StandInSupport.key(name);
        return key != null && db.number("SELECT COUNT(1) FROM PL_QTEMPLATE WHERE LOWER(QTNAME) = ?", key) > 0;
    }

    /** Stores the template under its name, replacing one of the same name; false for a blank name. */
    @Override
    public boolean saveQT(QTInfo qt) throws PLException {
        String key = qt == null ? null : StandInSupport.key(qt.qtName);
        if (key == null) {
            return false;
        }
        db.execute("DELETE FROM PL_QTEMPLATE WHERE LOWER(QTNAME) = ?", key);
        db.execute("INSERT INTO PL_QTEMPLATE (QTNAME, BTMNAME, CREATOR, CREATETIME, QTTEXT, QTUITEXT, LEVELFLAG) VALUES (?, ?, ?, ?, ?, ?, ?)",
                qt.qtName.trim(), PlatformStandInDatabase.nullToEmpty(qt.btmName), PlatformStandInDatabase.nullToEmpty(qt.creator), qt.createTime,
                PlatformStandInDatabase.nullToEmpty(qt.qtText), PlatformStandInDatabase.nullToEmpty(qt.qtUIText), qt.levelFlag);
        return true;
    }

    /** Removes the templates of those names; false when one of them was not there. */
    @Override
    public boolean deleteQTs(String[] names) throws PLException {
        boolean all = true;
        if (names != null) {
            for (String name : names) {
                String key = StandInSupport.key(name);
                all &= key != null && db.execute("DELETE FROM PL_QTEMPLATE WHERE LOWER(QTNAME) = ?", key) > 0;
            }
        }
        return all;
    }
}
