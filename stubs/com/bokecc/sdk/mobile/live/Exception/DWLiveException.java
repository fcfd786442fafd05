// Stand-in for the Bokecc live SDK's DWLiveException (not served here).
package com.bokecc.sdk.mobile.live.Exception;

public class DWLiveException extends Exception {
    public DWLiveException(String message) {
        super(message);
    }

    public DWLiveException(String message, Throwable cause) {
        super(message, cause);
    }
}
