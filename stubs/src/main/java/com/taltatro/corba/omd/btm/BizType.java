package com.taltatro.corba.omd.btm;

/** Stand-in for the platform server's client data type of this name (not available); written from its callers here. */
public class BizType implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    public String oid;
    public String name;
    public String label;
    public String description;
    public String fName;
    public String implClass;
    public String shape;
    public String lifeCycle;
    public String[] lifeCycles;
    public boolean isAbstract;
    public String imageName;
    public short revLevel;
    public String revRuleName;
    public boolean revInput;
    public String delimiter;
    public short verRuleName;
    public String[] apNameArray;
    public String creator;
    public String createTime;
    public String modifier;
    public String modifyTime;
    public String ts;

    public BizType() {
    }
}
