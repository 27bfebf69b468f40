/*
 * Carries an install outcome in two final fields set once in the constructor, so a result can be
 * passed between threads and read without change.
 */
package com.obtezo.market.bean;

/**
 * The outcome of an install through the package manager's shell command: success and the text it
 * printed (the reason when it failed).
 */
public class SilentInstallAPK27ResultBean {
    private final boolean success;
    private final String result;

    public SilentInstallAPK27ResultBean(boolean success, String result) {
        this.success = success;
        this.result = result;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getResult() {
        return result;
    }
}
