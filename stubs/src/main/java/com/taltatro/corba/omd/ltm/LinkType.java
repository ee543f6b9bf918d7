package com.taltatro.corba.omd.ltm;

/** Stand-in for the platform server's client data type of this name (not available); written from its callers here. */
public class LinkType implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    public String oid;
    public String id;
    public String name;
    public String tag;
    public String label;
    public String description;
    public String implClass;
    public String shape;
    public String[] btmItemsFrom;
    public String[] btmItemsTo;
    public String[] attributes;
    public String primitivesFrom;
    public String primitivesTo;
    public String relationFrom;
    public String relationTo;
    public String relation;
    public String creator;
    public long createTime;
    public String modifier;
    public long modifyTime;
    public long ts;

    public LinkType() {
    }
}
