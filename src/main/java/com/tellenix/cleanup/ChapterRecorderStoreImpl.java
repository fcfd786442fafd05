/*
 * Reads and writes a user's chapter progress through ChapterRecorderDao, converting between
 * DoTopicInfo and the stored ChapterRecorder. Each record is keyed by username, the product type
 * from the app component, the DoTopicInfoSerializeType and a chapter id. save converts with
 * toRecorder, fills in those key fields and writes the record. queryDoTopicInfo finds the record
 * for one chapter, or the latest one, and converts it back with toTopicInfo. getProductType is
 * looked up on each save, query and delete, never cached.
 */
package com.tellenix.cleanup;

import android.content.Context;
import android.support.annotation.Nullable;

import com.tellenix.bean.topicInfo.DoTopicInfo;
import com.tellenix.contract.AppComponent;
import com.tellenix.contract.util.StringUtil;
import com.tellenix.enumerate.DoTopicInfoSerializeType;
import com.tellenix.topic.db.ChapterRecorder;
import com.tellenix.topic.db.ChapterRecorderDao;

class ChapterRecorderStoreImpl implements ChapterRecorderStore {

    final ChapterRecorderDao recorderDao;
    final Context context;

    ChapterRecorderStoreImpl(ChapterRecorderDao chapterRecorderDao, Context context) {
        recorderDao = chapterRecorderDao;
        this.context = context;
    }

    @Override
    public void save(String username, String chapterId, DoTopicInfoSerializeType type, DoTopicInfo info) {
        // info must not be null here: toRecorder returns null for null input, and the assignments
        // below would then dereference it.
        final ChapterRecorder recorder = toRecorder(info);
        // The chapterId argument, not the id that toRecorder copied from info, decides the stored
        // id.
        recorder.id = StringUtil.defaultIfEmpty(chapterId, "0");
        recorder.username = username;
        recorder.productType = getProductType();
        recorder.topicMode = type;
        recorderDao.insertOrReplace(recorder);
    }

    /**
     * 查询上次做题章节的记录
     *
     * @param username   用户名
     * @param type
     * @param chapterId 章节ID
     * @return null 未找到记录
     */
    @Override
    @Nullable
    public DoTopicInfo queryDoTopicInfo(String username, DoTopicInfoSerializeType type, @Nullable String chapterId) {
        final ChapterRecorder chapterRecorder;
        // A null chapterId means "the latest record" for this user, product and mode. Any other
        // value selects that exact chapter.
        if (chapterId == null) {
            chapterRecorder = recorderDao.queryLatest(username, getProductType(), type);
        } else {
            chapterRecorder = recorderDao.query(username, getProductType(), type, chapterId);
        }
        // username and topicMode come from the arguments, so toTopicInfo copies the requested mode
        // into the result.
        if (null != chapterRecorder) {
          chapterRecorder.username=username;
          chapterRecorder.topicMode=type;
        }
        // Returns null when the DAO found no record, because toTopicInfo maps null to null.
        return toTopicInfo(chapterRecorder);

    }

    /**
     * @return productType
     * */
    String getProductType(){
        // Resolves the product type through the app component for the held context, so context
        // must be able to produce an AppComponent.
        return AppComponent.obtain(context).getAppInfoBridge().getProductInfo().getProductType();
    }

    @Nullable
    static DoTopicInfo toTopicInfo(@Nullable ChapterRecorder recorder) {
        if (null == recorder) {
            return null;
        }
        // Copies only the progress fields. username and productType are not carried into
        // DoTopicInfo, and beginTime is set as a field rather than through a setter.
        final DoTopicInfo doTopicInfo = new DoTopicInfo(recorder.id);
        doTopicInfo.setCorrectCount(recorder.correctCount);
        doTopicInfo.setNotAnswerCount(recorder.notAnswerCount);
        doTopicInfo.setTopicCount(recorder.topicCount);
        doTopicInfo.setPosition(recorder.position);
        doTopicInfo.setChapterName(recorder.chapterName);
        doTopicInfo.setTopicMode(recorder.topicMode);
        doTopicInfo.beginTime = recorder.startTime;
        doTopicInfo.setEndTime(recorder.endTime);
        doTopicInfo.setHasSubmit(recorder.hasSubmit);
        doTopicInfo.setElapsedTime(recorder.duration);
        return doTopicInfo;
    }

    @Nullable
    static ChapterRecorder toRecorder(@Nullable DoTopicInfo info) {
        if (null == info) {
            return null;
        }

        final ChapterRecorder recorder = new ChapterRecorder();
        // topicMode, username and productType are not set here; save fills them in after this
        // call.
        recorder.id = StringUtil.defaultIfEmpty(info.getId(), "0");
        recorder.correctCount = info.getCorrectCount();
        recorder.notAnswerCount = info.getNotAnswerCount();
        recorder.topicCount = info.getTopicCount();
        recorder.position = info.getPosition();
        recorder.chapterName = info.getChapterName();
        recorder.hasSubmit = info.isHasSubmit();
        recorder.startTime = info.beginTime;
        recorder.duration = info.getElapsedTime();
        recorder.endTime = info.getEndTime();
        return recorder;
    }

    @Override
    public int delete(String userName, DoTopicInfoSerializeType type, @Nullable String zoneId) {
        // With a null zoneId, every record of this user, product and mode is removed; otherwise
        // only the one chapter is removed.
        if (zoneId == null){
            recorderDao.delete(userName,getProductType(),type);
        }else{
            recorderDao.delete(userName,getProductType(),type,zoneId);
        }
        // The result is fixed at 1 and does not report how many rows the DAO removed.
        return 1;
    }
}
