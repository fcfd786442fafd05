/*
 * Carries a video item as returned by the API and exposes it to the player through CVPlayable,
 * with polyvId serving as the video id. create builds a minimal copy from a stored download
 * record, while VideoDownloadInfo.create goes the other way, so a field added here needs both
 * methods updated to survive a round trip. Role decides whether downloading is allowed.
 */
package com.tellenix.video.model;

import com.tellenix.bean.God;

import oblelio.android.cvplayer.entity.CVPlayable;

/**
 * 代表接口返回的Video数据
 */
public class OriginalVideoBean extends God implements CVPlayable {
    protected String title;//  视频名称
    protected String polyvId;// 视频id
    protected String courseId;//课程Id
    protected String unitId; // 老版本的唯一的chapterId
    protected String chapterId;//Chapter的　Id
    protected String classId;//实录课程Id
    protected String className;//实录课程名
    protected String duration;//  时长
    protected String img;// 视频缩略图
    /**
     * Only the value 1 grants download in haveDownloadRole.
     */
    protected int role;//播放视频的权限
    protected String srt;

    protected String audition;
    protected String teacher;//老师名
    protected String chapterName;
    public String getAudition() {
        return audition;
    }

    public void setAudition(String audition) {
        this.audition = audition;
    }

    public boolean haveDownloadRole() {
        return role == 1;
    }

    /**
     * 视频时长(分钟)
     */
    public String getDurationMintesStr() {
        // Returns the raw duration string with no conversion.
        return duration;
    }


    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getVideoId() {
        // The player identifies this video by its polyvId.
        return getPolyvId();
    }


    public void setTitle(String name) {
        this.title = name;
    }

    /**
     * 视频的唯一id
     */
    public String getPolyvId() {
        return polyvId;
    }


    public String getCourseId() {
        return courseId;
    }

    public OriginalVideoBean setCourseId(String courseId) {
        this.courseId = courseId;
        return this;
    }

    public String getChapterId() {
        return chapterId;
    }

    public OriginalVideoBean setChapterId(String chapterId) {
        this.chapterId = chapterId;
        return this;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getUnitId() {
        return unitId;
    }

    public OriginalVideoBean setUnitId(String unitId) {
        this.unitId = unitId;
        return this;
    }

    public void setPolyvId(String polyvId) {
        this.polyvId = polyvId;
    }


    /**
     * 视频封面图片
     */
    public String getImg() {
        return this.img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public String getTeacher() {
        return teacher;
    }

    public void setTeacher(String teacher) {
        this.teacher = teacher;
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

    /**
     * 根据保存的下载视频,创建最基本的OriginalVideoBean数据
     */
    public static OriginalVideoBean create(VideoDownloadInfo downloadInfo) {
        // Copies title, id, course, unit, chapter, chapter name and class name; class id, image,
        // role, duration and teacher stay unset, so haveDownloadRole is false on the result.
        OriginalVideoBean entity = new OriginalVideoBean();
        entity.setTitle(downloadInfo.getTitle());
        entity.setPolyvId(downloadInfo.getVideoId());
        entity.setCourseId(downloadInfo.getCourseId());
        entity.setUnitId(downloadInfo.getUnitId());
        entity.setChapterId(downloadInfo.getChapterId());
        entity.setChapterName(downloadInfo.getChapterName());
        entity.setClassName(downloadInfo.getClassName());
        return entity;
    }

    @Override
    public long getLimitWatchPosition() {
        // Returns the largest long, so no finite watch position can exceed this limit.
        return Long.MAX_VALUE;
    }

    @Override
    public int getRoleType() {
        // Role type is fixed at 0.
        return 0;
    }
}
