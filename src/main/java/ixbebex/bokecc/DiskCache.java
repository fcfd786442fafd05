/*
 * Text cache on disk with one UTF-8 file per key, named by the MD5 hex of the key. get treats
 * files older than ttlMillis as missing and deletes them, while put skips values that are too
 * large and then trims the directory to maxEntries by deleting the files with the oldest
 * modification time. Every public method is synchronized on the instance.
 */
package ixbebex.bokecc;

import android.support.annotation.Nullable;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Comparator;

/**
 * 目录里每个键一个文件的文本缓存：超过 ttl 的条目视为不存在，条目多于 maxEntries 时删去最旧的，
 * 大于 maxValueKb 的值不缓存.
 */
public final class DiskCache {
    private final File dir;
    private final long ttlMillis;
    private final int maxEntries;
    private final int maxValueKb;

    public DiskCache(File dir, long ttlMillis, int maxEntries, int maxValueKb) {
        this.dir = dir;
        this.ttlMillis = ttlMillis;
        this.maxEntries = maxEntries;
        this.maxValueKb = maxValueKb;
    }

    @Nullable
    public synchronized String get(String key) {
        File file = fileOf(key);
        // A missing key and a key that is a directory both read as absent.
        if (!file.isFile()) {
            return null;
        }
        // Age is measured from the last write; reads do not touch the file, so eviction follows
        // write order rather than use.
        if (System.currentTimeMillis() - file.lastModified() > ttlMillis) {
            file.delete();
            return null;
        }
        try {
            // A read failure returns null just like a miss, so callers cannot tell the two apart.
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    public synchronized void put(String key, String value) {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        // The limit is computed as a long; e.g. maxValueKb 64 allows up to 65536 bytes. The
        // directory is created lazily, and if it cannot be created the value is silently dropped.
        if (bytes.length > maxValueKb * 1024L || (!dir.isDirectory() && !dir.mkdirs())) {
            return;
        }
        try {
            Files.write(fileOf(key).toPath(), bytes);
        } catch (IOException e) {
            return;
        }
        // Counts every file in dir, so other files placed there also take up entries.
        File[] files = dir.listFiles();
        if (files != null && files.length > maxEntries) {
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    return Long.compare(a.lastModified(), b.lastModified());
                }
            });
            // Oldest first after the sort; e.g. maxEntries 50 with 53 files deletes the three
            // oldest, which may include the value just written if its timestamp ties.
            for (int i = 0; i < files.length - maxEntries; i++) {
                files[i].delete();
            }
        }
    }

    public synchronized void remove(String key) {
        fileOf(key).delete();
    }

    private File fileOf(String key) {
        // Hashing gives any key a fixed-length, path-safe name; the same key always maps to the
        // same file.
        return new File(dir, UrlSigner.md5(key));
    }
}
