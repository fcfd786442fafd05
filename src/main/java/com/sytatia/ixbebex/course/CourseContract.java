/*
 * The contract between the course screen and its presenter. CourseView lists the callbacks the
 * presenter uses to push page data, view state, the last watched record, navigation and the
 * loading dialog. AbsCoursePresenter adds the two requests the view makes: reload the page, and
 * open a video.
 */
package com.sytatia.ixbebex.course;

import android.content.Context;

import com.oblelio.views.StateFrameLayout;
import com.tellenix.contract.communicate.ICourseDataManager;
import com.tellenix.contract.mvp.BaseFragmentPresenter;
import com.tellenix.contract.mvp.BaseView;
import com.tellenix.shell_basic.bean.ClassIdBean;
import com.tellenix.shell_basic.bean.CoursePageInfo;

public interface CourseContract {

    interface CourseView extends BaseView{
        /**
         * 设置界面默认消息
         */
        void onSetEmptyMessage(String message);

        /**
         * 设置界面数据
         */
        void onRenderView(CoursePageInfo coursePageInfo);

        /**
         * CourseFragment also stops its pull-to-refresh spinner for every state except LOADING.
         */
        void onShowViewStatus(StateFrameLayout.ViewState state);

        /**
         * A null argument hides the resume panel in CourseFragment.
         */
        void onShowLastRecord(ICourseDataManager.IVideoRecorderInfo videoRecorderInfo);

        void onToVideoPage(ClassIdBean classIdBean);

        void onShowLoading();

        void onHideLoading();
    }

    abstract class AbsCoursePresenter extends BaseFragmentPresenter<CourseView>{

        public AbsCoursePresenter(Context context, CourseView view) {
            super(context, view);
        }

        public abstract void loadCoursePage();
        /**
         * chapterId is not used for the lookup. It is carried through to the navigation target.
         */
        public abstract void openVideoPage(String chapterId,String videoId);
    }
}
