/*
 * IOException subtype carrying an integer error code in type, so the code can travel through APIs
 * that only allow IOException.
 */
package ixbebex.bokecc;

import java.io.IOException;

/**
 * DataSource.open 只能抛 IOException，错误码随它交给播放器.
 */
public class BokeccIOException extends IOException {
    public final int type;

    public BokeccIOException(int type, Throwable cause) {
        // The message is taken from the cause; a null cause leaves both message and cause null.
        super(cause == null ? null : cause.getMessage(), cause);
        this.type = type;
    }
}
