package com.tellenix.bean.eventbusmsg;

/**
 * 删除了已下载的视频（EventBus 消息）.
 */
public class VideoDeleteMessage {
}
