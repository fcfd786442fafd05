/*
 * Checked exception for the Bokecc data layer carrying an integer error code in the public type
 * field alongside the usual message and cause.
 */
package ixbebex.bokecc;

/**
 * Bokecc 数据层的异常，type 为错误码（10 点播，100~102 回放，11 本地文件）.
 */
public class BokeccException extends Exception {
    /**
     * Fixed at construction so handlers can branch on the code without parsing the message.
     */
    public final int type;

    public BokeccException(int type, Throwable cause) {
        super(cause);
        this.type = type;
    }

    public BokeccException(int type, String message) {
        super(message);
        this.type = type;
    }

    public BokeccException(int type, String message, Throwable cause) {
        super(message, cause);
        this.type = type;
    }
}
