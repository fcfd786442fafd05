package com.tellenix.bean.eventbusmsg;

/**
 * 播放记录有变化（EventBus 消息）.
 */
public class VideoPlayInfoMessage {
}
