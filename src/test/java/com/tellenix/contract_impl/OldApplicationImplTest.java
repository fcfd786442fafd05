/*
 * Runs the application's start-up wiring against StandInServer, which is started before each test.
 * Login, logout and play-record changes start asynchronous syncs, so each test waits with
 * idleUntil on a predicate: allSynced, a local row, or server state read back through the server
 * helper. Each of the six login sync tasks leaves one entry in the sync_snapshot preferences, so
 * six entries means that login's sync has finished. The crash handler is driven directly through
 * reflection, and the file logger and Picasso are checked by reading the log file and private
 * fields.
 */
package com.tellenix.contract_impl;

import static com.sytatia.escode.AppTestSupport.app;
import static com.sytatia.escode.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.squareup.picasso.Picasso;
import com.tellenix.cleanup.DatabaseProvider;
import com.tellenix.contract.util.CrashHandler;
import com.tellenix.enumerate.DoTopicInfoSerializeType;
import com.tellenix.enumerate.TopicRoleType;
import com.tellenix.func.resource.ApkResourceDir;
import com.tellenix.global.UserInfoManager;
import com.tellenix.net.api.ApiUrlBuilder;
import com.tellenix.standin.StandInServer;
import com.tellenix.ui.activity.SplashActivity;
import com.tellenix.util.LogUtil;
import com.tellenix.util.NetUtil;
import com.tellenix.video.db.VideoDBManager;
import com.tellenix.video.model.VideoPlayInfoBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import okhttp3.FormBody;

/**
 * The legacy start-up that the Application runs once (OldApplicationImpl.attach): the sync with the
 * backend on login and on play-record changes, the clean-up on logout, the crash log, the file logger
 * and Picasso.
 */
@RunWith(RobolectricTestRunner.class)
public class OldApplicationImplTest {

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
    }

    @Test
    public void favouritesNotesAndPlayRecordsReachTheServerAndComeBackAfterLogoutAndLogin() throws Exception {
        // marked before signing in, as on the question and video pages
        db().execSQL("INSERT INTO MyFavorite (QuestionId) VALUES (10001), (10002)");
        db().execSQL("INSERT INTO MyNote (QuestionId, MyNote) VALUES (10001, '记住正常值')");
        // The local position is in milliseconds; the server record holds seconds, so 30000 appears
        // there as 30 and comes back as 30000.
        VideoDBManager.getInstance(app()).updateOrInsertVideoPlayInfo(new VideoPlayInfoBean("101", "v1", "体温").setPosition(30000));
        TopicRoleType.addShareCountInSp(app(), 101, 1);
        UserInfoManager users = UserInfoManager.getInstance(app());

        users.login("alice", false);
        // Login returns before the sync ends, so the test idles until all six tasks have recorded
        // a snapshot.
        idleUntil(OldApplicationImplTest::allSynced);
        assertEquals(set("10001", "10002"), server("collect", "alice").keySet());
        assertEquals("{\"MyNote\":\"记住正常值\"}", server("note", "alice").get("10001"));
        assertEquals(30, JsonParser.parseString(server("videorecord", "alice").get("v1")).getAsJsonObject().get("position").getAsInt());

        // Logout clears favourites, notes and the share count, and deletes the play record
        // asynchronously, which is why the wait is on the video record.
        users.logout(0);
        idleUntil(() -> VideoDBManager.getInstance(app()).queryVideoPlayInfo("v1") == null);
        assertEquals(set(), column("SELECT QuestionId FROM MyFavorite"));
        assertEquals(set(), column("SELECT QuestionId FROM MyNote"));
        assertEquals(0, TopicRoleType.getShareCountInsp(app(), 101));

        // Logging in again restores everything from the server, and the 30 seconds on the server
        // return as 30000 ms locally.
        users.login("alice", false);
        idleUntil(OldApplicationImplTest::allSynced);
        assertEquals(set("10001", "10002"), column("SELECT QuestionId FROM MyFavorite"));
        assertEquals(set("记住正常值"), column("SELECT MyNote FROM MyNote WHERE QuestionId = 10001"));
        assertEquals(30000, VideoDBManager.getInstance(app()).queryVideoPlayInfo("v1").getPosition());

        // a favourite removed here is removed on the server at the next sign-in
        db().execSQL("DELETE FROM MyFavorite WHERE QuestionId = 10002");
        users.login("alice", false);
        idleUntil(() -> server("collect", "alice").keySet().equals(set("10001")));
    }

    @Test
    public void serverRecordsComeDownAtLoginAndPlayRecordChangesGoUp() throws Exception {
        UserInfoManager.getInstance(app()).login("demo", false);
        idleUntil(OldApplicationImplTest::allSynced);
        assertEquals(set("10003", "10011"), column("SELECT QuestionId FROM MyFavorite"));
        assertEquals(2, DatabaseProvider.getInstance(app()).getDoTopicInfoDao()
                .queryDoTopicInfo("demo", DoTopicInfoSerializeType.PRACTICE, "101").getPosition());

        // Changing a play record uploads it without another login; chapterId is the bean's first
        // argument and 65000 ms becomes 65.
        VideoDBManager.getInstance(app()).updateOrInsertVideoPlayInfo(new VideoPlayInfoBean("102", "v2", "血压").setPosition(65000));
        idleUntil(() -> server("videorecord", "demo").containsKey("v2"));
        JsonObject record = JsonParser.parseString(server("videorecord", "demo").get("v2")).getAsJsonObject();
        assertEquals(65, record.get("position").getAsInt());
        assertEquals("102", record.get("chapterId").getAsString());
    }

    @Test
    public void aCrashWritesItsLogAndSchedulesTheRestartUnlessItCrashedWithinTwentySeconds() throws Exception {
        // The modification time of the crash log directory marks the last crash. Setting it a
        // minute back puts the first crash outside the twenty-second window, so a restart is
        // scheduled.
        File crashDir = new ApkResourceDir(app(), "HUSHILOW").getCrashLogDir();
        // the last crash was a minute ago
        crashDir.setLastModified(System.currentTimeMillis() - 60_000);
        long crashedAt = System.currentTimeMillis();
        crash(new IllegalStateException("boom"));

        File[] logs = crashDir.listFiles();
        assertEquals(1, logs.length);
        String log = new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8);
        // The log's first line gives the login state, here the not-signed-in text, followed by the
        // stack trace.
        assertTrue(log.startsWith("未登录\n"));
        assertTrue(log.contains("java.lang.IllegalStateException: boom"));
        AlarmManager alarms = app().getSystemService(AlarmManager.class);
        ShadowAlarmManager.ScheduledAlarm restart = shadowOf(alarms).peekNextScheduledAlarm();
        assertNotNull(restart);
        // The restart alarm is due about five seconds after the crash: no earlier than 5000 ms
        // after crashedAt and no later than 5000 ms after now.
        assertTrue(restart.getTriggerAtMs() >= crashedAt + 5000 && restart.getTriggerAtMs() <= System.currentTimeMillis() + 5000);
        assertEquals(SplashActivity.class.getName(), shadowOf(restart.operation).getSavedIntent().getComponent().getClassName());

        // Cancelling the first alarm means any alarm found later must come from the second crash.
        // The first crash wrote into the directory moments ago, so the second crash falls within
        // the window and only writes a log.
        alarms.cancel(restart.operation);
        crash(new IllegalStateException("again"));
        assertEquals(2, crashDir.listFiles().length);
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
    }

    @Test
    public void errorsGoToTheFileLogAndPicassoLoadsThroughTheAppClient() throws Exception {
        LogUtil.logError("Test", "磁盘已满");
        LogUtil.debug("Test", "调试信息");
        // The file log is one file per day, log_yyyyMMdd.txt in the product directory's log
        // folder. Locale.US keeps the date digits ASCII.
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        File log = new File(new ApkResourceDir(app(), "HUSHILOW").getDir(), "log/log_" + day + ".txt");
        String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        assertTrue(text.contains("E/Test: 磁盘已满"));
        // not a debug build
        assertFalse(text.contains("调试信息"));

        // Picasso's dispatcher, its downloader and the downloader's client are private, so they
        // are read by reflection and compared by identity with the app's HTTP client.
        Object downloader = field(field(Picasso.with(app()), "dispatcher"), "downloader");
        assertSame(NetUtil.getInstance(app()).getClient(), field(downloader, "client"));
    }

    /** What the uncaught-exception handler that start-up installs does before ending the process. */
    private static void crash(Throwable error) throws Exception {
        // uncaughtException is not accessible from here, so it is looked up on CrashHandler and
        // opened with setAccessible before being invoked.
        Method uncaught = CrashHandler.class.getDeclaredMethod("uncaughtException", Thread.class, Throwable.class);
        uncaught.setAccessible(true);
        // the instance start-up made
        uncaught.invoke(CrashHandler.getInstance(app(), null), Thread.currentThread(), error);
    }

    /** All six sync tasks of the last login have finished (each keeps what it synced). */
    private static boolean allSynced() {
        return app().getSharedPreferences("sync_snapshot", 0).getAll().size() == 6;
    }

    /** The user's records on the server: posting no changes returns them. */
    private static Map<String, String> server(String type, String username) {
        // Posting an empty records array changes nothing on the server, and the reply lists all of
        // the user's records of that type. Each value is kept as the raw string, which may itself
        // be JSON.
        String answer = NetUtil.getInstance(app()).postForm(ApiUrlBuilder.getSyncUrl(type), new FormBody.Builder()
                .add("username", username).add("productType", "HUSHILOW").add("records", "[]"));
        Map<String, String> records = new HashMap<>();
        for (JsonElement record : JsonParser.parseString(answer).getAsJsonObject().getAsJsonArray("records")) {
            records.put(record.getAsJsonObject().get("key").getAsString(), record.getAsJsonObject().get("value").getAsString());
        }
        return records;
    }

    private static SQLiteDatabase db() {
        return DatabaseProvider.getInstance(app()).getOpenHelper().getWritableDatabase();
    }

    private static Set<String> column(String sql) {
        Set<String> values = new HashSet<>();
        // Only the first column is read, and a set is built so row order and duplicates do not
        // affect the comparison; try-with-resources closes the cursor.
        try (Cursor cursor = db().rawQuery(sql, null)) {
            while (cursor.moveToNext()) {
                values.add(cursor.getString(0));
            }
        }
        return values;
    }

    private static Set<String> set(String... values) {
        return new HashSet<>(Arrays.asList(values));
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField searches only the object's runtime class, so the field must be declared
        // directly on it and not inherited.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
