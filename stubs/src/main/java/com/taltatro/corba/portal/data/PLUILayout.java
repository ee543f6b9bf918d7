package com.taltatro.corba.portal.data;

/** Stand-in for the platform server's client data type of this name (not available); written from its callers here. */
public class PLUILayout implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    public String plOId;
    public String plCode;
    public String plName;
    public String plRelatedType;
    public String plDesc;
    public short plIsShowNavigator;
    public short plIsShowForm;
    public short plIsShowTab;
    public String plCreateUser;
    public long plCreateTime;
    public String plModifyUser;
    public long plModifyTime;

    public PLUILayout() {
    }
}
