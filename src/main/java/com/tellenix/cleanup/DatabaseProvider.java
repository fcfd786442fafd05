/*
 * Keeps one open SQLite helper for the application context and the current product, and hands out
 * store objects that all read and write through it. getInstance compares the cached instance with
 * the product from AppProductManager and rebuilds it on a change, so each product uses its own
 * file topic_<productType>.db. Opening the helper creates the user tables once and attaches the
 * copied topic bank on every open, so queries can join user tables with DataBaseTest.
 */
package com.tellenix.cleanup;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tellenix.func.resource.ApkResourceDir;
import com.tellenix.global.AppProductManager;
import com.tellenix.topic.db.ChapterRecorderDao;

import java.io.File;

/**
 * 当前产品的题库数据库与各项存储。
 * 用户数据(答案、收藏、笔记、错题、做题进度)保存在应用自己的数据库中，
 * 随资源复制到ApkResourceDir的题库文件(DataBaseTest表)在打开时附加进来，题库更新不影响用户数据.
 */
public class DatabaseProvider {

    /**
     * Schema version passed to SQLiteOpenHelper; raising it makes onUpgrade run for existing files
     * instead of onCreate.
     */
    private static final int DB_VERSION = 1;
    private static DatabaseProvider instance;

    private final Context context;
    private final String productType;
    private final TopicOpenHelper openHelper;

    private DatabaseProvider(Context context, String productType) {
        this.context = context;
        this.productType = productType;
        // The topic bank path is resolved once here; if the file appears later, it is attached on
        // the helper's next open.
        openHelper = new TopicOpenHelper(context, productType, new ApkResourceDir(context, productType).getTopicDbFile());
    }

    /**
     * 切换产品后返回新产品的数据库
     */
    public static synchronized DatabaseProvider getInstance(Context context) {
        final Context appContext = context.getApplicationContext();
        final String productType = AppProductManager.getInstance(appContext).getProductType();
        // The context is compared by identity and the product by equals, so a switch from product
        // "a" to "b" closes the old helper and builds one for topic_b.db.
        if (instance == null || instance.context != appContext || !instance.productType.equals(productType)) {
            if (instance != null) {
                // Stores built earlier hold this helper or its database, which is closed here.
                instance.openHelper.close();
            }
            instance = new DatabaseProvider(appContext, productType);
        }
        return instance;
    }

    public SQLiteOpenHelper getOpenHelper() {
        return openHelper;
    }

    public TopicQuery getTopicQuery() {
        return new TopicQueryImpl();
    }

    public TopicAnswerDao getTopicAnswerDao() {
        return new TopicAnswerDaoImpl();
    }

    public ChapterRecorderStore getDoTopicInfoDao() {
        return new ChapterRecorderStoreImpl(new ChapterRecorderDao(openHelper), context);
    }

    public TopicFavoriteStore getFavoriteDao() {
        // getWritableDatabase opens the file now, which runs onCreate on first use and then
        // onOpen's attach.
        return new SqliteTopicFavoriteStore(openHelper.getWritableDatabase());
    }

    public TopicNoteStore getNoteDao() {
        return new SqliteTopicNoteStore();
    }

    public TopicWrongDao getTopicWrongDao() {
        return new TopicWrongDao();
    }

    public WrongTopicStore getWrongTopicStore() {
        return new SqliteWrongTopicStore(openHelper.getWritableDatabase());
    }

    private static final class TopicOpenHelper extends SQLiteOpenHelper {
        private final File topicDbFile;

        TopicOpenHelper(Context context, String productType, File topicDbFile) {
            super(context, "topic_" + productType + ".db", null, DB_VERSION);
            this.topicDbFile = topicDbFile;
            // 附加的数据库只能在单个连接上使用
            setWriteAheadLoggingEnabled(false);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // SQLite treats NULLs as distinct in a UNIQUE constraint, so rows with a null ZoneId
            // never conflict with each other.
            db.execSQL("CREATE TABLE TopicAnswer (QuestionId INTEGER, SubQuestionId INTEGER, TopicMode INTEGER, UpdateTime INTEGER, "
                    + "UserAnswer TEXT, ZoneId TEXT, HasSync TEXT, UNIQUE (QuestionId, SubQuestionId, TopicMode, ZoneId))");
            db.execSQL("CREATE TABLE MyFavorite (QuestionId INTEGER)");
            db.execSQL("CREATE TABLE MyNote (QuestionId INTEGER, MyNote TEXT)");
            db.execSQL("CREATE TABLE TopicWrongSet (QuestionId INTEGER, TopicSessionId INTEGER, status_queue TEXT, "
                    + "CreateTime INTEGER, Deleted INTEGER DEFAULT 0, HasSync INTEGER DEFAULT 0)");
            db.execSQL(ChapterRecorderDao.CREATE_TABLE);
        }

        @Override
        public void onOpen(SQLiteDatabase db) {
            super.onOpen(db);
            // 题库文件尚未复制时不附加，题目查询为空
            if (topicDbFile.exists()) {
                // Attachments belong to a connection and are not stored in the file, so this runs
                // on each open; unqualified names such as DataBaseTest then resolve to topic_bank.
                db.execSQL("ATTACH DATABASE ? AS topic_bank", new Object[]{topicDbFile.getPath()});
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
