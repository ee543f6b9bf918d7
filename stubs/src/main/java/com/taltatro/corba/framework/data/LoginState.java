package com.taltatro.corba.framework.data;

/** Stand-in for the platform server's client enum of this name (not available); written from its callers here. */
public enum LoginState {
    Unknown(0),
    Success(1),
    Error(11),
    Freeze(12),
    Locked(13),
    InitialPW(14),
    PWWillExpire(15),
    PWExpired(16),
    PWPolicyUpdated(17);

    private final int value;

    LoginState(int value) {
        this.value = value;
    }

    /** Numeric code of the state. */
    public int value() {
        return value;
    }
}
