/*
 * Contract for one user's answering progress per mode, reached through
 * DatabaseProvider.getDoTopicInfoDao; reading and deleting use the same user and mode keys as
 * saving.
 */
package com.tellenix.cleanup;

import android.support.annotation.Nullable;

import com.tellenix.bean.topicInfo.DoTopicInfo;
import com.tellenix.enumerate.DoTopicInfoSerializeType;

/**
 * 做题进度的存储，按用户、当前产品、做题模式和章节ID区分.
 */
public interface ChapterRecorderStore {

    /**
     * Parameter order differs from the other two methods: chapterId comes before type here.
     */
    void save(String username, String chapterId, DoTopicInfoSerializeType type, DoTopicInfo info);

    /**
     * @param chapterId 为null时返回该模式下最近保存的一条
     * @return null 未找到记录
     */
    @Nullable
    DoTopicInfo queryDoTopicInfo(String username, DoTopicInfoSerializeType type, @Nullable String chapterId);

    /**
     * @param zoneId 为null时删除该模式下的全部记录
     */
    int delete(String username, DoTopicInfoSerializeType type, @Nullable String zoneId);
}
