/*
 * Wraps an SQLiteOpenHelper with helpers for deletes, updates, existence checks and queries,
 * opening the readable or writable database through getDb on each call. Queries pass each cursor
 * row to a RowMapper and close the cursor in a finally block. The queryFor methods and
 * tableIsExist log exceptions and return null, false or an empty list instead of throwing. Inserts
 * and replaces go through writeDb, which runs them under the supplied Lock or else under a monitor
 * on the open helper. deleteByField and updateById call the database directly, outside that lock.
 * mPrimaryKey, "_id" by default, is the column the ById methods match.
 */
package com.tellenix.cleanup;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.tellenix.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;

/**
 * SQLite帮助类
 */
public class SQLiteTemplate {
    private static String TAG = "SQLiteTemplate";
    /**
     * Column used by deleteById, updateById and isExistsById; it can be changed with setPrimaryKey
     * or the third constructor.
     */
    protected String mPrimaryKey = "_id";

    /**
     * When this is null, writeDb synchronizes on mSQLiteOpenHelper instead.
     */
    private Lock mylock = null;

    private final SQLiteOpenHelper mSQLiteOpenHelper;

    public SQLiteTemplate(@NonNull SQLiteOpenHelper openHelper) {
        mSQLiteOpenHelper = openHelper;
    }

    public SQLiteTemplate(@NonNull SQLiteOpenHelper openHelper, Lock lock) {
        this(openHelper);
        this.mylock = lock;
    }

    /**
     * This constructor sets a primary key but no lock, so writes fall back to helper
     * synchronization.
     */
    public SQLiteTemplate(SQLiteOpenHelper openHelper, String primaryKey) {
        this(openHelper);
        setPrimaryKey(primaryKey);
    }

    /**
     * 按指定字段和值匹配删除记录
     *
     * @param schema
     * @param fieldName
     * @param value
     * @return 返回值等于0表示没有删除记录
     */
    public int deleteByField(String schema, String fieldName, String value) {
        SQLiteDatabase sw = getDb(true);
        // fieldName is spliced into the clause and only value is bound. SQLiteDatabase.delete
        // returns the number of rows removed.
        return sw.delete(schema, fieldName + "=?", new String[]{value});
    }

    /**
     * 按表主键匹配删除记录
     *
     * @param tableName
     * @param primaryKeyValue
     * @return 返回值等于0表示没有删除记录
     */
    public int deleteById(String tableName, String primaryKeyValue) {
        return this.deleteByField(tableName, mPrimaryKey, primaryKeyValue);
    }

    /**
     * 修改数据库,按主键修改指定列
     *
     * @param tableName
     * @param primaryKeyValue
     * @param contentValues
     * @return
     */
    public int updateById(String tableName, String primaryKeyValue,
                          ContentValues contentValues) {
        SQLiteDatabase sw = getDb(true);
        // Returns the number of rows changed, so 0 means no row had that key.
        return sw.update(tableName, contentValues, mPrimaryKey + "=?", new String[]{primaryKeyValue});
    }

    /**
     * 通过主键值判断表中是否存在
     *
     * @param tableName
     * @param primaryKeyValue
     * @return true 表示存在
     */
    public boolean isExistsById(String tableName, String primaryKeyValue) {
        return this.isExistsByField(tableName, mPrimaryKey, primaryKeyValue);
    }

    /**
     * 查询是否存在对应记录
     *
     * @param tableName
     * @param field
     * @param value
     * @return true 表示存在
     */
    public boolean isExistsByField(String tableName, String field, String value) {
        // Table and column names are appended as text. For example, ("User", "name", "bob") builds
        // "SELECT COUNT(*) FROM User WHERE name =?" with args {"bob"}.
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT COUNT(*) FROM ");
        sql.append(tableName);
        sql.append(" WHERE ");
        sql.append(field);
        sql.append(" =?");
        return this.isExistsBySQL(sql.toString(), new String[]{value});
    }

    /**
     * Expects the first result column to be a count, and is true when it is above 0. Exceptions
     * from rawQuery are not caught here, but the cursor is still closed in finally.
     */
    public boolean isExistsBySQL(String sql, String[] selectionArgs) {
        boolean isExists = false;
        SQLiteDatabase sw = getDb(false);
        Cursor cursor = sw.rawQuery(sql, selectionArgs);
        try {
            if (cursor.moveToFirst()) {
                isExists = cursor.getInt(0) > 0;
            }
        } finally {
            cursor.close();
        }
        return isExists;
    }

    public <T> T queryForObject(RowMapper<T> rowMapper, String tableName,
                                String[] columns, String selection, String[] selectionArgs,
                                String groupBy, String having, String orderBy, String limit) {
        T obj = null;
        Cursor cursor = null;
        try {
            cursor = getDb(false)
                    .query(tableName, columns, selection, selectionArgs,
                            groupBy, having, orderBy, limit);
            if (cursor.moveToFirst()) {
                // Only the first row is mapped, and rowNum receives the total row count, not a
                // position. The result stays null when there are no rows or an exception is
                // logged.
                obj = rowMapper.mapRow(cursor, cursor.getCount());
            }
        } catch (Exception  e) {
            LogUtil.logError(TAG, e);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return obj;
    }

    public <T> T queryForObject(RowMapper<T> rowMapper, String sql) {
        T obj = null;
        Cursor cursor = null;
        try {
            // Raw SQL with no bound arguments, so any values must already be in the string.
            cursor = getDb(false).rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                obj = rowMapper.mapRow(cursor, cursor.getCount());
            }
        } catch (Exception  e) {
            LogUtil.logError(TAG, e);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return obj;
    }

    public <T> List<T> queryForList(RowMapper<T> rowMapper, String tableName, String[] columns,
                                    String selection, String[] selectionArgs, String groupBy,
                                    String having, String orderBy, String limit) {
        List<T> list = new ArrayList<T>();
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = getDb(false);
            cursor = db.query(tableName, columns, selection, selectionArgs,
                    groupBy, having, orderBy, limit);
            // moveToNext from the initial before-first position visits every row. Each row gets
            // its zero-based position as rowNum.
            while (cursor.moveToNext()) {
                list.add(rowMapper.mapRow(cursor, cursor.getPosition()));
            }
        } catch (Exception  e) {
            LogUtil.logError(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Uses the caller's db rather than the helper. It closes only the cursor and leaves the
     * database open.
     */
    public static <T> List<T> queryForList(SQLiteDatabase db, RowMapper<T> rowMapper, String tableName, String[] columns,
                                           String selection, String[] selectionArgs, String groupBy,
                                           String having, String orderBy, String limit) {
        List<T> list = new ArrayList<T>();
        Cursor cursor = null;
        try {
            cursor = db.query(tableName, columns, selection, selectionArgs,
                    groupBy, having, orderBy, limit);
            while (cursor.moveToNext()) {
                list.add(rowMapper.mapRow(cursor, cursor.getPosition()));
            }
        } catch (Exception  e) {
            LogUtil.logError(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    public <T> List<T> queryForList(RowMapper<T> rowMapper, String sql,
                                    String[] selectionArgs) {
        List<T> list = new ArrayList<T>();
        Cursor cursor = null;
        try {
            cursor = getDb(false).rawQuery(sql, selectionArgs);
            while (cursor.moveToNext()) {
                list.add(rowMapper.mapRow(cursor, cursor.getPosition()));
            }
        } catch (Exception  e) {
            LogUtil.logError(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return list;
    }

    public void setPrimaryKey(String primaryKey) {
        mPrimaryKey = primaryKey;
    }

    /**
     * Called with the cursor already positioned on the row to convert.
     */
    public interface RowMapper<T> {
        T mapRow(Cursor cursor, int rowNum);
    }

    /**
     * Work that writeDb runs while holding its lock. The long it returns becomes writeDb's result.
     */
    public interface WriteOperation {
        long operatorDbWhatNeedLockDb(SQLiteDatabase db);
    }

    /**
     * SQLiteDatabase.replace returns the new row id, or -1 on failure. writeDb turns a thrown
     * exception into 0.
     */
    public long replace(@NonNull final String table,@Nullable final String nullColumnHack,@NonNull final ContentValues initialValues){
        return writeDb(new WriteOperation() {
            @Override
            public long operatorDbWhatNeedLockDb(SQLiteDatabase db) {
                return db.replace(table,nullColumnHack,initialValues);
            }
        });
    }

    public long insertInto(@NonNull final String table,@Nullable final String nullColumnHack,@NonNull final ContentValues values){
        return writeDb(new WriteOperation() {
            @Override
            public long operatorDbWhatNeedLockDb(SQLiteDatabase db) {
                return db.insert(table,nullColumnHack,values);
            }
        });
    }
    /**
     * Returns 0 when the operation throws, because the exception is logged and lineIndex keeps its
     * initial value.
     */
    public long writeDb(@NonNull WriteOperation writeOperation){
        long lineIndex = 0L;
        if (mylock != null) {
            mylock.lock();
            try {
                final SQLiteDatabase db = getDb(true);
                lineIndex = writeOperation.operatorDbWhatNeedLockDb(db);
            } catch (Exception  e) {
                LogUtil.logError(TAG, e);
            } finally {
                // The unlock sits in finally, so a throwing operation cannot leave the lock held.
                mylock.unlock();
            }
        } else {
            // This monitor only serializes writes made through SQLiteTemplate instances that share
            // this helper and have no Lock.
            synchronized (mSQLiteOpenHelper){
                try {

                    final SQLiteDatabase db = getDb(true);
                    lineIndex = writeOperation.operatorDbWhatNeedLockDb(db);

                } catch (Exception  e) {
                    LogUtil.logError(TAG, e);
                }
            }
        }
        return lineIndex;
    }



    /**
     * 判断数据库表是否存在
     *
     * @param tableName
     * @return true 表示存在
     */
    public boolean tableIsExist(String tableName) {
        boolean result = false;
        // A null name returns false without opening the database. Other names are trimmed before
        // matching.
        if (tableName == null) {
            return false;
        }
        SQLiteDatabase sw = null;
        Cursor cursor = null;
        // Counts entries in sqlite_master whose type is 'table' and whose name matches, so views
        // or indexes with that name do not count.
        String sql = "select count(*) as c from sqlite_master where type ='table' and name =? ";
        try {
            sw = getDb(false);
            cursor = sw.rawQuery(sql, new String[]{tableName.trim()});
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    result = true;
                }
            }

        } catch (Exception  e) {
            LogUtil.logClassError(SQLiteTemplate.class, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    public SQLiteDatabase getDb(boolean writer) {
        // writer picks getWritableDatabase, otherwise getReadableDatabase. Either call may create
        // or upgrade the database the first time it is used.
        return writer ? this.mSQLiteOpenHelper.getWritableDatabase() : this.mSQLiteOpenHelper.getReadableDatabase();
    }
}
