/*
 * Keeps player settings in one private SharedPreferences file, with a static getter and setter for
 * each setting. Setters write with apply, and getters return a default when a key was never
 * written.
 */
package oblelio.android.cvplayer;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * config 管理类
 */
public class PlayerConfig {

    private static final String PREFS_NAME = "oblelio.android.cvplayer.Config";


    private static final String KEY_RECORD_DEFINITION_INDEX = "record_definition_index";
    private static final String KEY_VOD_DEFINITION_INDEX = "vod_definition_index";
    private static final String KEY_AUTO_PLAY_NEXT = "auto_play_next";
    private static final String KEY_PLAY_BACK_SPEED = "play_back_speed";
    private static final String KEY_DANMU = "danmu";


    /**
     * The preferences are looked up on each call and not cached, so every accessor needs a
     * Context.
     */
    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }


    /**
     * 设置播放速度
     */
    public static void setPlayBackSpeed(Context context, float speed) {
        // apply writes to disk in the background but updates memory first, so a read right after
        // this in the same process already sees the new speed.
        getPrefs(context).edit().putFloat(KEY_PLAY_BACK_SPEED, speed).apply();
    }

    /**
     * 获取播放速度，默认1.0
     */
    public static float getPlayBackSpeed(Context context) {
        return getPrefs(context).getFloat(KEY_PLAY_BACK_SPEED, 1);
    }

    /**
     * 设置自动播放下一个视频
     */
    public static void setAutoPlayNext(Context context, boolean autoPlayNext) {
        getPrefs(context).edit().putBoolean(KEY_AUTO_PLAY_NEXT, autoPlayNext).apply();
    }

    public static boolean isAutoPlayNext(Context context) {
        // Defaults to true, so the next video plays automatically until the user turns this off.
        return getPrefs(context).getBoolean(KEY_AUTO_PLAY_NEXT, true);
    }

    /**
     * 回看视频的清晰度配置，默认0
     */
    public static int getVodDefinitionIndex(Context context) {
        return getPrefs(context).getInt(KEY_VOD_DEFINITION_INDEX, 0);
    }

    public static void setVodDefinitionIndex(Context context, int definitionIndex) {
        getPrefs(context).edit().putInt(KEY_VOD_DEFINITION_INDEX, definitionIndex).apply();
    }


    /**
     * Stored under its own key, apart from the vod index, so the two kinds of content each keep
     * their own definition; both default to index 0.
     */
    public static int getRecordDefinitionIndex(Context context) {
        return getPrefs(context).getInt(KEY_RECORD_DEFINITION_INDEX, 0);
    }

    public static void setRecordDefinitionIndex(Context context, int definitionIndex) {
        getPrefs(context).edit().putInt(KEY_RECORD_DEFINITION_INDEX, definitionIndex).apply();
    }


    /**
     * 设置弹幕的显示是否打开
     */
    public static void setDanmuEnabled(Context context, boolean enabled) {
        getPrefs(context).edit().putBoolean(KEY_DANMU, enabled).apply();
    }

    /**
     * 判断弹幕是否打开
     */
    public static boolean isDanmuEnabled(Context context) {
        // Defaults to true, so danmu shows until it is disabled.
        return getPrefs(context).getBoolean(KEY_DANMU, true);
    }

}
