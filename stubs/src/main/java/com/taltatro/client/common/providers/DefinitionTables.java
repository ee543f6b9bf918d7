/*
 * Part of the plain stand-in for the platform server (a host program that is not rebuilt); written from
 * the program's callers. The rows of the object-model definitions the program's SQL lists (PLBTMTYPE,
 * PLLINKTYPE, PLENUM) and of those its grids query as objects of the business types osstatus, oslifecycle,
 * osattribute and oslinktype (the tables its OsStatusDO, OsLifeCycleDO, OsAttributeDO and OsLinkTypeDO name),
 * written whenever a stand-in service stores or removes such a definition; and the attribute columns of the
 * object tables of business and link types, of the column type the platform gives the attribute's data type.
 */
package com.taltatro.client.common.providers;

import com.taltatro.corba.common.PLException;
import org.springframework.stereotype.Component;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@Component
public class DefinitionTables {

    static final String BTM_TYPES = "PLBTMTYPE";

    static final String LINK_TYPES = "PLLINKTYPE";

    static final String ENUMS = "PLENUM";

    static final String STATUS_OBJECTS = "OSSTATUS";

    static final String LIFECYCLE_OBJECTS = "OSLIFECYCLE";

    static final String ATTRIBUTE_OBJECTS = "OSATTRIBUTE";

    static final String LINK_TYPE_OBJECTS = "OSLINKTYPE";

    private final PlatformStandInDatabase db;

    public DefinitionTables(PlatformStandInDatabase db) {
        this.db = db;
    }

    /** A time as the platform keeps it (epoch milliseconds, or null when there is none). */
    static Timestamp at(long millis) {
        return millis <= 0 ? null : new Timestamp(millis);
    }

    /** A time handed over as text (or digits); null when there is none. */
    static Timestamp at(String text) {
        return at(PlatformStandInDatabase.millis(text));
    }

    /** Writes the definition's row, replacing the row of the same oid. */
    void write(String table, String oid, String name, String label, String description, String creator,
               Timestamp createTime, String modifier, Timestamp modifyTime, Timestamp ts) throws PLException {
        db.execute("MERGE INTO " + table + " (OID, NAME, LABEL, DESCRIPTION, CREATOR, CREATETIME, MODIFIER,"
                        + " MODIFYTIME, TS) KEY (OID) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)",
                oid, name, label, description, creator, createTime, modifier, modifyTime, ts);
    }

    void delete(String table, String oid) throws PLException {
        db.execute("DELETE FROM " + table + " WHERE OID = ?", oid);
    }

    /** Writes the definition as an object of the business type (id its name, name its label), replacing it. */
    void writeObject(String btmName, String oid, String id, String name, String description, String creator,
                     long createTime, String modifier, long modifyTime, String ts) throws PLException {
        String table = PlatformStandInDatabase.btmTable(btmName);
        db.prepare(table, null);
        db.execute("MERGE INTO " + PlatformStandInDatabase.quote(table) + " (\"OID\", \"BTMNAME\", \"ID\", \"NAME\","
                        + " \"DESCRIPTION\", \"CREATOR\", \"CREATETIME\", \"LASTMODIFIER\", \"LASTMODIFYTIME\", \"TS\")"
                        + " KEY (\"OID\") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                oid, btmName.toLowerCase(Locale.ROOT), id, name, description, creator, text(createTime), modifier,
                text(modifyTime), PlatformStandInDatabase.isBlank(ts) ? text(modifyTime) : ts);
    }

    void deleteObject(String btmName, String oid) throws PLException {
        String table = PlatformStandInDatabase.btmTable(btmName);
        db.prepare(table, null);
        db.execute("DELETE FROM " + PlatformStandInDatabase.quote(table) + " WHERE \"OID\" = ?", oid);
    }

    private static String text(long millis) {
        return millis <= 0 ? null : PlatformStandInDatabase.time(millis);
    }

    /** The attribute's columns made from now get the column type of its data type, as the platform creates them. */
    void attributeType(String attribute, String dataType) {
        String sqlType = "VARCHAR";
        if ("VTInteger".equals(dataType) || "VTLong".equals(dataType) || "VTDouble".equals(dataType)) {
            sqlType = "NUMBER";
        } else if ("VTDate".equals(dataType)) {
            sqlType = "DATE";
        } else if ("VTDateTime".equals(dataType) || "VTTime".equals(dataType)) {
            sqlType = "TIMESTAMP";
        }
        db.columnType(attribute, sqlType);
    }

    /** Creates the object table (PLATFORMBTM_ or PLATFORMLT_ and the type's name) with the attributes' columns. */
    void prepareObjectTable(String table, String[] attributes) throws PLException {
        List<String> columns = new ArrayList<>();
        if (attributes != null) {
            for (String attribute : attributes) {
                if (PlatformStandInDatabase.isName(attribute)) {
                    columns.add(attribute.trim().toUpperCase(Locale.ROOT));
                }
            }
        }
        db.prepare(table, columns);
    }
}
