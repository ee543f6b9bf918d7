package com.taltatro.file.lcstatuspck;

/** Stand-in for the maker's file-service life-cycle enum of this name (not available); written from its callers here. States of a stored file. */
public enum FileLCStatus {
    /** The file is being sent to its volume. */
    TRANSING("Transing"),
    /** The file has reached its volume. */
    TRANS_FINISH("TransFinish"),
    /** The file is released and in use. */
    FILE_RELEASE("Released");

    private final String value;

    FileLCStatus(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
