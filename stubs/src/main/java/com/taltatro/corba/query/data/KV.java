package com.taltatro.corba.query.data;

/** Stand-in for the platform server's client data type of this name (not available); written from its callers here. */
public class KV implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    public String key;
    public String value;

    public KV() {
    }

    public KV(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
