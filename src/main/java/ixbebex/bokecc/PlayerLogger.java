/*
 * Callback that receives player log lines as plain strings.
 */
package ixbebex.bokecc;

/**
 * 播放日志输出.
 */
public interface PlayerLogger {
    void log(String message);
}
