/*
 * STAND-IN for the in-app billing helper's result (see IabHelper): a response code, 0 for success.
 */
package de.beltano.bachadvent.utils;

public class IabResult {
    static final int OK = 0;

    private final int response;

    IabResult(int response) {
        this.response = response;
    }

    public int getResponse() {
        return response;
    }

    public boolean isSuccess() {
        return response == OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }
}
