package com.taltatro.corba.framework.data;

/** Stand-in for the platform server's client data type of this name (not available); written from its callers here. */
public class GrandValue implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    public String identifier;
    public String ruleName;
    public String ruleType;
    public char isGrand;

    public GrandValue() {
    }
}
