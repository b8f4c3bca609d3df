package com.oblevex.ice.util;

/** Stand-in for the in-app billing helper's result of a store call. */
public class IabResult {

    private final boolean success;

    public IabResult(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isFailure() {
        return !success;
    }
}
