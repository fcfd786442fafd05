/*
 * Path helper for a per-product directory, resource/<productType>, under the app's internal files
 * directory. Only getDir and getCrashLogDir create directories. The file getters just build paths,
 * so getDir must run before anything writes to those files.
 */
package com.tellenix.func.resource;

import android.content.Context;

import java.io.File;

/**
 * 每个产品的资源目录：章节与版本文件、题库数据库、崩溃日志.
 */
public class ApkResourceDir {

    private final File dir;

    public ApkResourceDir(Context context, String productType) {
        dir = new File(context.getFilesDir(), "resource/" + productType);
    }

    public File getDir() {
        dir.mkdirs();
        return dir;
    }

    public File getChapterXmlFile() {
        return new File(dir, "chapter.xml");
    }

    public File getVersionXmlFile() {
        return new File(dir, "version.xml");
    }

    /**
     * 题库数据库(DataBaseTest表)
     */
    public File getTopicDbFile() {
        return new File(dir, "topic.db");
    }

    public File getCrashLogDir() {
        File crashDir = new File(getDir(), "crash");
        crashDir.mkdirs();
        return crashDir;
    }
}
