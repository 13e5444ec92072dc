// Stand-in for the OpenInstall attribution SDK's error of an install-data request.
package com.fm.openinstall.model;

public class Error {

    private final boolean retry;

    public Error(boolean retry) {
        this.retry = retry;
    }

    /** True when asking again later may succeed. */
    public boolean shouldRetry() {
        return retry;
    }
}
