// Stand-in for the Bokecc (CC video) SDK's DreamwinException (not served here): a failure of an SDK
// request or download, with its error code.
package com.bokecc.sdk.mobile.exception;

public class DreamwinException extends Exception {
    private final ErrorCode errorCode;

    public DreamwinException(String message) {
        this(ErrorCode.PROCESS_FAIL, message);
    }

    public DreamwinException(ErrorCode errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }
}
