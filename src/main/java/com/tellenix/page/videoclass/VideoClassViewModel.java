/*
 * Loads one video class from the API, validates it, copies chapter and class info onto every
 * video, and publishes the result through LiveData. viewState drives the loading, content and
 * error screens, videoClass holds the whole class, and currentChapter holds the chosen chapter.
 * setApi and setRequestParams must be called before loadVideoClass, which reads both. Each
 * subscription goes into a CompositeDisposable that is disposed when the model is cleared. Nothing
 * in this class calls the player; it is only stored in the public field.
 */
package com.tellenix.page.videoclass;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Pair;

import com.oblelio.views.StateFrameLayout;
import com.tellenix.bean.VideoClass;
import com.tellenix.net.api.PowerUpApi;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import oblelio.android.cvplayer.CVPlayer;

/**
 * 数据模型
 *
 */

public class VideoClassViewModel extends AndroidViewModel {

    PowerUpApi api;
    /**
     * Holds a Chapter object taken from videoClass itself, which is why selectChapter can compare
     * by identity.
     */
    public final MutableLiveData<VideoClass.Chapter> currentChapter = new MutableLiveData<>();
    public final MutableLiveData<VideoClass> videoClass = new MutableLiveData<>();
    /**
     * A screen state paired with an optional message; in the shown code, the message is non-null
     * only for OTHER_ERROR, where it carries the ApiException text.
     */
    public final MutableLiveData<Pair<StateFrameLayout.ViewState, String>> viewState = new MutableLiveData<>();
    final CompositeDisposable disposables = new CompositeDisposable();
    private String username;
    private String productType;
    private String classId;
    /**
     * The chapter requested at launch; it may be null, in which case selectChapter falls back to
     * the first chapter.
     */
    private String chapterId;
    public CVPlayer player;

    public VideoClassViewModel(@NonNull Application application) {
        super(application);
    }

    void setRequestParams(String username, String productType, String classId, String chapterId) {
        this.username = username;
        this.productType = productType;
        this.classId = classId;
        this.chapterId = chapterId;
    }

    public void setPlayer(CVPlayer player) {
        this.player = player;
    }

    void setApi(PowerUpApi api) {
        this.api = api;
    }

    /**
     * Validates in doOnSuccess, enriches in map, and delivers on the main thread. A throw inside
     * doOnSuccess turns a bad response into onError, so only fully checked data reaches map.
     */
    void loadVideoClass() {
        api.getVideoClass(username, productType, classId)
                .doOnSuccess(new Consumer<VideoClass>() {
                    @Override
                    public void accept(VideoClass videoClass) throws Exception {
                        // 校验数据
                        if (videoClass.code == 8945 || (videoClass.classBean != null && !videoClass.classBean.status)) {
                            throw new ApiException(videoClass.code, "课程过期或者已经被停用");
                        }

                        if (videoClass.code != 200) {
                            throw new ApiException(videoClass.code, "请求失败 code：" + videoClass.code);
                        }
                        if (videoClass.classBean == null) {
                            throw new ApiException(videoClass.code, "返回数据错误");
                        }
                        // An empty or missing chapter list is rejected here because selectChapter
                        // later reads chapters.get(0).
                        if (videoClass.classBean.chapters == null || videoClass.classBean.chapters.isEmpty()) {
                            throw new ApiException(videoClass.code, "章节为空");
                        }
                    }
                })
                .map(new Function<VideoClass, VideoClass>() {
                    @Override
                    public VideoClass apply(VideoClass videoClass) throws Exception {
                        // Copies each chapter's id and title, plus the class id and name, onto
                        // each of its videos, so a Video carries that context without its parents.
                        for (VideoClass.Chapter chapter : videoClass.classBean.chapters) {
                            for (VideoClass.Video video : chapter.videos) {
                                video.setChapterId(chapter.chapterId);
                                video.setChapterName(chapter.title);
                                video.setClassId(videoClass.classBean.classId);
                                video.setClassName(videoClass.classBean.className);
                            }
                        }
                        return videoClass;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<VideoClass>() {
                    @Override
                    public void onSuccess(VideoClass videoClass) {
                        onLoaded(videoClass);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                        // postValue is used because onSubscribe runs on the subscribing thread,
                        // before observeOn applies; LOADING is shown at every start, reloads
                        // included.
                        viewState.postValue(Pair.create(StateFrameLayout.ViewState.LOADING, (String) null));
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // An ApiException from validation becomes OTHER_ERROR with its message;
                        // any other failure becomes NET_ERROR with no message.
                        if (e instanceof ApiException) {
                            viewState.postValue(Pair.create(StateFrameLayout.ViewState.OTHER_ERROR, e.getMessage()));
                        } else {
                            viewState.postValue(Pair.create(StateFrameLayout.ViewState.NET_ERROR, (String) null));
                        }
                    }

                    public void onLoaded(VideoClass videoClass) {
                        // observeOn has already moved delivery to the main thread, so setValue
                        // applies at once. Setting the class before selecting the chapter means
                        // the title observer finds the class already present.
                        viewState.setValue(Pair.create(StateFrameLayout.ViewState.CONTENT, (String) null));
                        VideoClassViewModel.this.videoClass.setValue(videoClass);
                        selectChapter(chapterId);
                    }
                });
    }

    /**
     * Selects the chapter whose id matches chapterId (TextUtils.equals treats two nulls as equal)
     * and sets currentChapter only if that chapter is a different object. If nothing matches and
     * nothing is selected yet, the first chapter is used; for example, ids "a" and "b" with a
     * request for "x" select "a". If nothing matches but a chapter is already selected, that
     * selection is kept.
     */
    public void selectChapter(String chapterId) {
        final VideoClass videoClass = this.videoClass.getValue();
        if (videoClass == null) {
            return;
        }
        for (VideoClass.Chapter chapter : videoClass.classBean.chapters) {
            if (TextUtils.equals(chapterId, chapter.chapterId)) {
                if (this.currentChapter.getValue() != chapter) {
                    this.currentChapter.setValue(chapter);
                }
                break;
            }
        }
        if (currentChapter.getValue() == null) {
            // 没找到相同的一个，使用第一个
            VideoClass.Chapter chapter = videoClass.classBean.chapters.get(0);
            if (this.currentChapter.getValue() != chapter) {
                this.currentChapter.setValue(chapter);
            }
        }
    }

    /**
     * Carries the response code together with a display message; onError reads only the message.
     */
    static class ApiException extends RuntimeException {
        final int code;

        ApiException(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Disposes any pending request, so no state is posted after the model is cleared.
        disposables.dispose();
    }
}
