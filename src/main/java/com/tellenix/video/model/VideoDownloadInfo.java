/*
 * Persists one video download's state: identity, owning user, course and chapter grouping, byte
 * progress and status. The status is kept in two forms, the int state code and a DownloadStatus
 * enum derived lazily from it. Transient fields (speed, change flag, exception) are skipped by
 * Gson, so they never survive objectFromData. A change flag lets storage write the record only
 * after a status change: the status setters raise it, and markDownloadStatusHaveNotChange clears
 * it once the record is saved. Equality is by video id and order is by update time.
 */
package com.tellenix.video.model;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.bokecc.sdk.mobile.exception.DreamwinException;
import com.google.gson.Gson;
import com.tellenix.bean.God;
import com.tellenix.enumerate.DownloadStatus;
import com.tellenix.global.EverStarApplication;
import com.tellenix.util.StringUtil;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * 包含下载的特有信息
 */

public class VideoDownloadInfo extends God implements Comparable<VideoDownloadInfo> {
    private int id;
    private String videoId;// 视频id
    private String title;// 视频标题
    /**
     * Both constructors start this at -1, before a quality level is set.
     */
    private int definition;//视频清晰度
    private int progress;//下载进度
    private long duration;// 时长
    @Deprecated
    private String courseId;//课程Id
    @Deprecated
    private String unitId; // 视频所属的单元id(老版本的chapterId,现在该字段应该废弃,无视)
    private String chapterId;//章节视频所属的chapterId
    private String downloadUserId;//下载视频时的用户Id(用于多用户区分)
    private int state;//状态码，重要
    private long currentFileSize;//当前文件下载的大小
    private long fileSize;//文件实际大小
    private long createTimeStamp;//下载创建时间,也就是点击下载的时间戳

    private DownloadStatus mDownloadStatus;
    private transient long downloadSpeed;//下载速度,舍弃不需要保存
    /**
     * Starts true, so a newly built record counts as changed until it is first saved.
     */
    private transient volatile boolean mDownloadStatusHasChange = true;//表示是否下载状态已经改变
    private transient DreamwinException mDreamwinException;//下载异常

    private String path;// 视频路径

    private String imgUrl; // 视频图片

    private String classId;//实录课程Id
    private String className;//实录课程名
    private  int errorRetryTimes;
    private String chapterName;
    /**
     * 最新一次更新的时间
     */
    private long updateTime;
    public VideoDownloadInfo(String videoId,String title){
        this.videoId = videoId;
        this.title = title;
        definition = -1;
    }

    /**
     * Used by create to stamp the update time at construction.
     */
    private VideoDownloadInfo(String videoId,String title,long updateTime){
        this.videoId = videoId;
        this.title = title;
        definition = -1;
        this.updateTime = updateTime;
    }


    /**
     * Copies into target, leaving its definition, duration, retry count and exception untouched.
     * setState runs before setDownloadStatus: setState does not refresh a status the target has
     * already cached, and setDownloadStatus then brings the enum and code back in step. Zero sizes
     * from this record do not overwrite the target's sizes, because their setters ignore 0.
     */
    public void copyProperties( VideoDownloadInfo target) {
        target.setCourseId(courseId);
        target.setChapterId(chapterId);
        target.setUnitId(unitId);
        target.setId(id);
        target.setVideoId(videoId);
        target.setTitle(title);
        target.setProgress(progress);
        target.setDownloadUserId(downloadUserId);
        target.setState(state);
        target.setCurrentFileSize(currentFileSize);
        target.setCreateTimeStamp(createTimeStamp);
        target.setDownloadStatus(getDownloadStatus());
        target.setImgUrl(imgUrl);
        target.setDownloadSpeed(downloadSpeed);
        target.setFileSize(fileSize);
        target.setPath(path);
        target.setUpdateTime(updateTime);
        target.setChapterName(chapterName);
        target.setClassId(classId);
        target.setClassName(className);
    }

    public VideoDownloadInfo addErrorRetryTimes(){
        // Counts failed attempts; chainable, and cleared by resetErrorRetryTimes.
        errorRetryTimes++;
        return this;
    }

    public DreamwinException getDreamwinException() {
        return mDreamwinException;
    }

    public VideoDownloadInfo setDreamwinException(DreamwinException dreamwinException) {
        mDreamwinException = dreamwinException;
        return this;
    }

    public VideoDownloadInfo resetErrorRetryTimes(){
        errorRetryTimes = 0;
        return this;
    }

    public String getClassId() {
        // An empty class id is reported as "-1", so grouping by class always has a key;
        // getChapterId does the same.
        if(TextUtils.isEmpty(classId)){
            return "-1";
        }
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public int getErrorRetryTimes() {
        return errorRetryTimes;
    }

    /**
     * 根据视频信息创建下载信息
     */
    public static VideoDownloadInfo create(OriginalVideoBean entity) {
        // Update time and creation time are both set to the current time by separate calls, so
        // they may differ by a millisecond.
        VideoDownloadInfo downloadInfo = new VideoDownloadInfo(entity.getPolyvId(),entity.getTitle(),System.currentTimeMillis());
        downloadInfo.setCourseId(entity.getCourseId());
        downloadInfo.setUnitId(entity.getUnitId());
        // The owner is the current user's name, normalized so that isUsernameMatch compares like
        // with like.
        downloadInfo.setDownloadUserId(StringUtil.normalize(EverStarApplication.getUserInfo().getUsername()));
        downloadInfo.setChapterId(entity.getChapterId());
        downloadInfo.setCreateTimeStamp(System.currentTimeMillis());
        downloadInfo.setChapterName(entity.getChapterName());
        downloadInfo.setClassId(entity.getClassId());
        downloadInfo.setClassName(entity.getClassName());
        return downloadInfo;
    }


    public DownloadStatus getDownloadStatus() {
        // Derived from state once and then cached; setState does not clear the cache, and only
        // setDownloadStatus replaces it.
        if (mDownloadStatus == null) {
            mDownloadStatus = DownloadStatus.convertFromStatusCode(state);
        }
        return mDownloadStatus;
    }


    @Deprecated
    public String getCourseId() {
        return courseId;
    }

    @Deprecated
    public VideoDownloadInfo setCourseId(String courseId) {
        this.courseId = courseId;
        return this;
    }

    public String getDownloadUserId() {
        return downloadUserId;
    }

    /**
     * 检索名称是否相同,为空,或者为用户,都认为是相同
     */
    public boolean isUsernameMatch(String userName) {
        // A record with no stored user matches every user.
        if (TextUtils.isEmpty(downloadUserId)) {
            return true;
        }

        return StringUtil.isEqual(downloadUserId, StringUtil.normalize(userName));
    }

    public VideoDownloadInfo setDownloadUserId(String downloadUserId) {
        this.downloadUserId = downloadUserId;
        return this;
    }

    public String getChapterId() {
        if(TextUtils.isEmpty(chapterId)){
            return "-1";
        }
        return chapterId;
    }

    public VideoDownloadInfo setChapterId(String chapterId) {
        this.chapterId = chapterId;
        return this;
    }

    @Deprecated
    public String getUnitId() {
        return unitId;
    }

    public VideoDownloadInfo setUnitId(String unitId) {
        this.unitId = unitId;
        return this;
    }

    public void setDownloadStatus(DownloadStatus downloadStatus) {
        // Setting the same status again returns early without raising the change flag, so repeated
        // calls cause no extra writes.
        if (downloadStatus == mDownloadStatus) {
            return;
        }
        mDownloadStatus = downloadStatus;
        // Keeps the serialized int code in step with the enum.
        state = downloadStatus.getStateCode();
        markDownloadStatusHasChange();
    }


    public long getCreateTimeStamp() {
        return createTimeStamp;
    }

    public VideoDownloadInfo setCreateTimeStamp(long createTimeStamp) {
        this.createTimeStamp = createTimeStamp;
        return this;
    }

    public static VideoDownloadInfo objectFromData(String str) {

        return new Gson().fromJson(str, VideoDownloadInfo.class);
    }

    /**
     * 只有在手动设置状态时,才会发生状态改变,
     */
    public void markDownloadStatusHasChange() {
        mDownloadStatusHasChange = true;
    }

    /**
     * 仅当状态发生改变时,该值才返回true
     */
    public boolean isDownloadStatusHasChange() {
        return mDownloadStatusHasChange;
    }

    /**
     * 表示发生过的状态改变,已经被记录,覆盖到了数据库中,下一次,状态没有改变时,直接返回为false;
     */
    public void markDownloadStatusHaveNotChange() {
        mDownloadStatusHasChange = false;
    }

    public long getDownloadSpeed() {
        return downloadSpeed;
    }

    public void setDownloadSpeed(long downloadSpeed) {
        this.downloadSpeed = downloadSpeed;
    }

    public long getCurrentFileSize() {
        return currentFileSize;
    }

    public void setCurrentFileSize(long currentFileSize) {
        //为0时不覆盖
        if (currentFileSize == 0) {
            return;
        }
        // Keeps the last known size when a caller or copyProperties passes 0.
        this.currentFileSize = currentFileSize;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        // Zero is ignored here as well, so an unknown duration never erases a known one.
        if (duration == 0) {
            return;
        }
        this.duration = duration;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }
    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    @Deprecated
    public int getState() {
        return state;
    }

    /**
     * 不要应该直接设置state
     */
    @Deprecated
    public void setState(int state) {
        // Raises the change flag even when the value is the same.
        this.state = state;
        markDownloadStatusHasChange();
    }

    public int getDefinition() {
        return definition;
    }

    public void setDefinition(int definition) {
        this.definition = definition;
    }

    public String getProgressText(Context context) {
        // Gives downloaded and total size joined by File.separator, which is "/" on Android, e.g.
        // "3.2 MB/14 MB".
        return Formatter.formatFileSize(context, currentFileSize) + File.separator + Formatter.formatFileSize(context, fileSize);
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getFielSizeDesc(Context context) {
        return Formatter.formatFileSize(context, fileSize);
    }

    public void setFileSize(long fileSize) {
        // Zero is ignored, keeping a size that is already known.
        if (fileSize == 0) {
            return;
        }
        this.fileSize = fileSize;
    }

    public boolean isDownloadFileTimeout() {
        // Timestamps of 10000 or less are treated as unset and never time out; otherwise a
        // download created 181 days ago returns true and one created 179 days ago returns false.
        if (createTimeStamp > 10000) {
            long time = System.currentTimeMillis() - createTimeStamp;
            if (time > TimeUnit.DAYS.toMillis(180)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof VideoDownloadInfo)) return false;
        VideoDownloadInfo downloadInfo = (VideoDownloadInfo) o;
        // TextUtils.equals treats two null ids as equal.
        return TextUtils.equals(downloadInfo.getVideoId(), videoId);
    }

    @Override
    public int compareTo(@NonNull VideoDownloadInfo another) {
        // Only the sign of the difference is used, giving ascending order by update time.
        long aTime = getUpdateTime() - another.getUpdateTime();
        if (aTime == 0L)
            return 0;
        return aTime > 0L ? 1 : -1;
    }
}
