/*
 * SQLite store for video play progress and download records. Each table keeps a few query columns
 * plus the whole bean serialised into data, written with toString and read back with
 * objectFromData, so those two must stay compatible. Single play-progress writes go through
 * updateOrInsertVideoPlayInfo, which also emits the chapter id on obVideoRecorderUnitChange, while
 * bulk sync through replaceVideoPlayInfos stays silent. Download rows are keyed by video id, and
 * their state column holds DownloadStatus codes that separate finished from unfinished lists.
 * getInstance returns one shared instance per application context.
 */
package com.tellenix.video.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.Nullable;

import com.tellenix.bean.eventbusmsg.VideoPlayInfoMessage;
import com.tellenix.contract.AppComponent;
import com.tellenix.enumerate.DownloadStatus;
import com.tellenix.video.model.VideoDownloadInfo;
import com.tellenix.video.model.VideoPlayInfoBean;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.Subject;

/**
 * 视频数据库：播放进度与下载记录.
 */
public class VideoDBManager {
    private static final String DB_NAME = "video.db";
    private static final String TABLE_PLAY_INFO = "video_play_info";
    private static final String TABLE_DOWNLOAD_INFO = "video_download_info";

    private static VideoDBManager instance;

    private final Context context;
    private final SQLiteOpenHelper helper;
    /**
     * toSerialized makes onNext safe to call from several threads at once. Because it is a
     * PublishSubject, subscribers only see changes made after they subscribe.
     */
    private final Subject<Collection<String>, Collection<String>> recorderUnitChange = PublishSubject.<Collection<String>>create().toSerialized();

    private VideoDBManager(Context context) {
        this.context = context;
        // Version 1 creates both tables in onCreate. The database file is opened or created on the
        // first getReadableDatabase or getWritableDatabase call, not here.
        helper = new SQLiteOpenHelper(context, DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // video_id is the primary key in both tables, so each table holds one row per
                // video. The CONFLICT_REPLACE inserts below rely on this to overwrite existing
                // rows.
                db.execSQL("CREATE TABLE " + TABLE_PLAY_INFO + " (video_id TEXT PRIMARY KEY, chapter_id TEXT, update_time INTEGER, data TEXT)");
                db.execSQL("CREATE TABLE " + TABLE_DOWNLOAD_INFO + " (video_id TEXT PRIMARY KEY, class_id TEXT, state INTEGER, update_time INTEGER, data TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static synchronized VideoDBManager getInstance(Context context) {
        // Keyed on the application context so that activity contexts passed in are not held. A
        // different application context replaces the instance.
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new VideoDBManager(app);
        }
        return instance;
    }

    public static VideoDBManager getInstance() {
        // Uses the AppComponent context, so it reaches the same instance as the Context overload.
        return getInstance(AppComponent.getInstance().getContext());
    }

    /**
     * 视频的播放进度，没有时为 null.
     */
    @Nullable
    public VideoPlayInfoBean queryVideoPlayInfo(String videoId) {
        return queryPlayInfo("video_id = ?", new String[]{videoId});
    }

    /**
     * 某章节下视频的播放进度，没有时为 null.
     */
    @Nullable
    public VideoPlayInfoBean queryVideoPlayInfo(String chapterId, String videoId) {
        // Matches both columns, so a record saved under another chapter returns null here even
        // though the one-argument form would find it.
        return queryPlayInfo("video_id = ? AND chapter_id = ?", new String[]{videoId, chapterId});
    }

    @Nullable
    private VideoPlayInfoBean queryPlayInfo(String selection, String[] args) {
        // Only the first matching row is read. try-with-resources closes the cursor even when
        // parsing throws.
        try (Cursor cursor = helper.getReadableDatabase().query(TABLE_PLAY_INFO, new String[]{"data"}, selection, args, null, null, null)) {
            return cursor.moveToFirst() ? VideoPlayInfoBean.objectFromData(cursor.getString(0)) : null;
        }
    }

    public boolean updateOrInsertVideoPlayInfo(VideoPlayInfoBean playInfo) {
        ContentValues values = new ContentValues();
        values.put("video_id", playInfo.getVideoId());
        values.put("chapter_id", playInfo.getChapterId());
        values.put("update_time", playInfo.getUpdateTime());
        values.put("data", playInfo.toString());
        // insertWithOnConflict returns -1 on failure. With REPLACE, an existing row with the same
        // video_id is deleted and the new one inserted.
        boolean saved = helper.getWritableDatabase().insertWithOnConflict(TABLE_PLAY_INFO, null, values, SQLiteDatabase.CONFLICT_REPLACE) != -1;
        if (saved) {
            // Only successful writes notify, with a one-element list holding the chapter id; for
            // example, saving a video in chapter c1 emits ["c1"].
            recorderUnitChange.onNext(Collections.singletonList(playInfo.getChapterId()));
        }
        return saved;
    }

    /**
     * 通知播放记录有变化.
     */
    public void sendMessageVideoPlayInfoChange() {
        // Separate from obVideoRecorderUnitChange: no method here calls it, so callers post it
        // themselves when EventBus subscribers should be told.
        EventBus.getDefault().post(new VideoPlayInfoMessage());
    }

    @Nullable
    public VideoDownloadInfo queryDownloadInfo(String videoId) {
        try (Cursor cursor = helper.getReadableDatabase().query(TABLE_DOWNLOAD_INFO, new String[]{"data"}, "video_id = ?", new String[]{videoId}, null, null, null)) {
            return cursor.moveToFirst() ? VideoDownloadInfo.objectFromData(cursor.getString(0)) : null;
        }
    }

    public void insertOrReplace(VideoDownloadInfo downloadInfo) {
        ContentValues values = new ContentValues();
        values.put("video_id", downloadInfo.getVideoId());
        values.put("class_id", downloadInfo.getClassId());
        // State has its own column so the list queries can filter on it without parsing data.
        values.put("state", downloadInfo.getState());
        values.put("update_time", downloadInfo.getUpdateTime());
        values.put("data", downloadInfo.toString());
        helper.getWritableDatabase().insertWithOnConflict(TABLE_DOWNLOAD_INFO, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void removeDownloadInfo(String videoId) {
        helper.getWritableDatabase().delete(TABLE_DOWNLOAD_INFO, "video_id = ?", new String[]{videoId});
    }

    /**
     * 所有已下载完成的视频.
     */
    public List<VideoDownloadInfo> getDownloadedInfos() {
        // The code is bound as text. SQLite converts it to a number when comparing it with the
        // INTEGER state column, so the match still works.
        return queryDownloadInfos("state = ?", new String[]{String.valueOf(DownloadStatus.Finished.getStateCode())});
    }

    /**
     * 某课程下已下载完成的视频；classId 为 "-1" 时是没有课程的视频.
     */
    public List<VideoDownloadInfo> getDownloadInfos(String classId) {
        return queryDownloadInfos("state = ? AND class_id = ?", new String[]{String.valueOf(DownloadStatus.Finished.getStateCode()), classId});
    }

    /**
     * 还没有下载完成的视频（等待、下载中、暂停、出错）.
     */
    public List<VideoDownloadInfo> getUnfinishedDownloadInfos() {
        // != Finished picks up every other state, whatever values DownloadStatus defines.
        return queryDownloadInfos("state != ?", new String[]{String.valueOf(DownloadStatus.Finished.getStateCode())});
    }

    private List<VideoDownloadInfo> queryDownloadInfos(String selection, String[] args) {
        List<VideoDownloadInfo> infos = new ArrayList<>();
        try (Cursor cursor = helper.getReadableDatabase().query(TABLE_DOWNLOAD_INFO, new String[]{"data"}, selection, args, null, null, null)) {
            // With no ORDER BY, rows come back in no guaranteed order. An empty result gives an
            // empty list, never null.
            while (cursor.moveToNext()) {
                infos.add(VideoDownloadInfo.objectFromData(cursor.getString(0)));
            }
        }
        return infos;
    }

    /**
     * 应用启动时，上次没有结束的下载（等待、下载中）都记为暂停.
     */
    public void resetDownloadingDownloadInfo2Pause() {
        // Waiting and Downloading rows become Paused. Each one is rewritten whole through
        // insertOrReplace, so both the state column and the serialised data are recomputed from
        // the updated bean.
        List<VideoDownloadInfo> infos = queryDownloadInfos("state IN (?, ?)", new String[]{
                String.valueOf(DownloadStatus.Waiting.getStateCode()), String.valueOf(DownloadStatus.Downloading.getStateCode())});
        for (VideoDownloadInfo info : infos) {
            info.setDownloadStatus(DownloadStatus.Paused);
            insertOrReplace(info);
        }
    }

    /**
     * 清空视频数据库：下载记录与播放进度.
     */
    public void cleanDb() {
        SQLiteDatabase db = helper.getWritableDatabase();
        // Deletes all rows but keeps the tables, and emits no change notification.
        db.delete(TABLE_DOWNLOAD_INFO, null, null);
        db.delete(TABLE_PLAY_INFO, null, null);
    }

    /**
     * 播放记录有变化时发出变化记录所在的章节.
     */
    public Observable<Collection<String>> obVideoRecorderUnitChange() {
        // asObservable hides the subject, so callers can subscribe but cannot push values into it.
        return recorderUnitChange.asObservable();
    }

    public List<VideoPlayInfoBean> queryAllVideoPlayInfo() {
        List<VideoPlayInfoBean> result = new ArrayList<>();
        try (Cursor cursor = helper.getReadableDatabase().query(TABLE_PLAY_INFO, new String[]{"data"}, null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                result.add(VideoPlayInfoBean.objectFromData(cursor.getString(0)));
            }
        }
        return result;
    }

    /**
     * 以服务器同步回来的记录替换全部播放记录，不发出变化.
     */
    public void replaceVideoPlayInfos(Collection<VideoPlayInfoBean> playInfos) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // The delete and all the inserts commit together. If anything throws before
        // setTransactionSuccessful, endTransaction rolls everything back and the old records stay.
        db.beginTransaction();
        try {
            db.delete(TABLE_PLAY_INFO, null, null);
            for (VideoPlayInfoBean playInfo : playInfos) {
                ContentValues values = new ContentValues();
                values.put("video_id", playInfo.getVideoId());
                values.put("chapter_id", playInfo.getChapterId());
                values.put("update_time", playInfo.getUpdateTime());
                values.put("data", playInfo.toString());
                // This is a plain insert, not a replace. If two entries share a video id, the
                // second insert fails and returns -1 instead of throwing, so the first entry is
                // kept.
                db.insert(TABLE_PLAY_INFO, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
