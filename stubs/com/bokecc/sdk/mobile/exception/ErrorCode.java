// Stand-in for the Bokecc (CC video) SDK's ErrorCode (not served here): why an SDK call failed.
package com.bokecc.sdk.mobile.exception;

public enum ErrorCode {
    /** the host could not be reached or the transfer broke off */
    NETWORK_ERROR,
    /** the reply or the file could not be processed */
    PROCESS_FAIL,
    /** the account or the video id was refused */
    INVALID_REQUEST
}
