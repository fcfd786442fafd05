/*
 * Pairs a class id with its name as a grouping key; two entries are equal and hash alike whenever
 * their class ids match, whatever the names.
 */
package com.tellenix.video.model;

import androidx.annotation.Nullable;

public class VideoDownloadedClass {
    public String classId;
    public String className;
    public VideoDownloadedClass(String classId, String className){
        this.classId = classId;
        this.className = className;
    }
    @Override
    public int hashCode() {
        return classId.hashCode();
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        VideoDownloadedClass bean = (VideoDownloadedClass) obj;
        return this.classId.equals(bean.classId);
    }
}
