/*
 * Replay-specific BokeccException, so callers can catch replay failures separately while keeping
 * the same integer code.
 */
package ixbebex.bokecc.liverecord;

import ixbebex.bokecc.BokeccException;

/**
 * 回放的异常：100 登录，101 聊天，102 文档.
 */
public class ReplayException extends BokeccException {
    public ReplayException(int type, Throwable cause) {
        super(type, cause);
    }

    public ReplayException(int type, String message, Throwable cause) {
        super(type, message, cause);
    }
}
