package com.kaziland.tahiti.bean;

/**
 * One state of the core service (see {@link com.kaziland.tahiti.ServiceStates}), with an error
 * code and the server test's progress in percent.
 */
public class CoreServiceState {

    private final int state;
    private final int error;
    private final int progress;

    public CoreServiceState(int state, int error, int progress) {
        this.state = state;
        this.error = error;
        this.progress = progress;
    }

    public int getState() {
        return state;
    }

    public int getError() {
        return error;
    }

    public int getProgress() {
        return progress;
    }
}
