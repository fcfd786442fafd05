/*
 * Error raised by play-URL lookups. It carries the numeric type that data sources copy into
 * BokeccIOException.
 */
package ixbebex.bokecc.vod;

import ixbebex.bokecc.BokeccException;

public class VodException extends BokeccException {
    public VodException(int type, Throwable cause) {
        super(type, cause);
    }

    public VodException(int type, String message) {
        super(type, message);
    }

    public VodException(int type, String message, Throwable cause) {
        super(type, message, cause);
    }
}
