package com.belnonex.mobile_phone.nxmail.contacts;

/**
 * A background load that can be stopped: run() checks active between its steps and returns
 * once setRunning(false) has cleared it.
 */
public abstract class CancellationToken extends Thread {

    protected volatile boolean active;

    public CancellationToken(boolean active) {
        this.active = active;
    }

    public void setRunning(boolean active) {
        this.active = active;
    }

    public boolean isRunning() {
        return active;
    }
}
