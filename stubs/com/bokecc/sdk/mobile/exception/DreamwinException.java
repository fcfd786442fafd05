// Stand-in for the Bokecc (CC video) SDK's DreamwinException (not served here).
package com.bokecc.sdk.mobile.exception;

public class DreamwinException extends Exception {
    public DreamwinException(String message) {
        super(message);
    }
}
