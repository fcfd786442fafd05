/*
 * The course tab screen. onCreatePresenter injects the presenter and navigator through Dagger, and
 * onCreateView binds the views with ButterKnife and wires refresh, reload and price clicks.
 * Pull-to-refresh and the state layout's reload both call loadCoursePage. The presenter then calls
 * back to render price groups and the purchased count, show or hide the resume panel, toggle the
 * loading dialog, or navigate to a video class. Price clicks are routed to shop pages by group
 * type.
 */
package com.sytatia.ixbebex.course;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.oblelio.views.LoadingDialog;
import com.oblelio.views.StateFrameLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.tellenix.contract.AppComponent;
import com.tellenix.contract.IPageNavigator;
import com.tellenix.contract.communicate.ICourseDataManager;
import com.tellenix.contract.mvp.BaseFragmentPresenter;
import com.tellenix.contract.mvp.BaseViewFragment;
import com.tellenix.contract.util.StringUtil;
import com.tellenix.contract.util.ToastUtil;
import com.tellenix.contract.widget.swipe_refresh.ESSwipeRefreshLayout;
import com.tellenix.shell_basic.bean.ClassIdBean;
import com.tellenix.shell_basic.bean.CoursePageInfo;
import com.sytatia.ixbebex.R;

import java.util.Collections;

import javax.inject.Inject;

import org.apache.commons.collections4.CollectionUtils;

public class CourseFragment extends BaseViewFragment implements CourseContract.CourseView {

    @Inject
    CoursePresenter presenter;
    /**
     * Created with the fragment, not with the view, so it is bound again to the new RecyclerView
     * each time onCreateView runs.
     */
    CourseAdapter courseAdapter = new CourseAdapter();
    @BindView(R.id.refresh_layout)
    ESSwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.state_layout)
    StateFrameLayout mStateLayout;
    @BindView(R.id.rl_my_course)
    RelativeLayout mRlMyCourse;

    @BindView(R.id.tv_course)
    TextView tvCourse;
    @BindView(R.id.rl_record_history)
    RelativeLayout rlRecordHistory;
    @BindView(R.id.tv_record_title)
    TextView tvRecordTitle;
    @BindView(R.id.tv_record_time)
    TextView tvRecordTime;
    @BindView(R.id.tv_continue)
    QMUIRoundButton tvContinue;


    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;
    @Inject
    IPageNavigator pageNavigator;

    /**
     * Non-null only from onShowLoading until onHideLoading dismisses it, so at most one dialog is
     * shown at a time.
     */
    private LoadingDialog loadingDialog;

    public static CourseFragment newInstance() {

        Bundle bundle = new Bundle();
        CourseFragment fragment = new CourseFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Set in onCreateView and used in onDestroyView to clear the bound view fields.
     */
    Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sh_course_fragment, container, false);
        // Has to run before any listener is set below, because the @BindView fields are null until
        // binding.
        unbinder = ButterKnife.bind(this,view);

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.loadCoursePage();
            }
        });

        // A vertical list of price groups. Each row holds its own horizontal list.
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        courseAdapter.bindToRecyclerView(recyclerView);

        courseAdapter.setPriceClickListener(new CourseAdapter.PriceClickListener() {
            @Override
            public void onPriceClick(String type, CoursePageInfo.PricesBean.ListBean item) {

                // Only "kecheng" and "book" groups navigate, with the product id passed as a
                // string. Clicks in any other group type do nothing.
                if (type.equals("kecheng")){
                    pageNavigator.startCourseShopGuide(requireContext(),String.valueOf(item.id), null, null);
                }else if (type.equals("book")){
                    pageNavigator.startShopBook(requireContext(),String.valueOf(item.id));
                }

            }
        });

        mStateLayout.setOnReloadListener(new StateFrameLayout.OnReloadListener() {
            @Override
            public void onReload(View v) {
                presenter.loadCoursePage();
            }
        });


        return view;
    }

    @Override
    protected BaseFragmentPresenter onCreatePresenter(@NonNull AppComponent appComponent) {
        // Builds the component with this fragment as the view and injects presenter and
        // pageNavigator. The returned presenter is the one the base class manages.
        DaggerCourseComponent.builder()
                .appComponent(appComponent)
                .courseModule(new CourseComponents.CourseModule(this))
                .build().inject(this);
        return presenter;
    }

    @Override
    public void onSetEmptyMessage(String message) {
        mStateLayout.showViewState(StateFrameLayout.ViewState.EMPTY,message,null);
    }

    @Override
    public void onRenderView(CoursePageInfo coursePageInfo) {
        // The base path is set before the new data so rows bound from it get the current path.
        courseAdapter.setBasePath(coursePageInfo.basepath);
        courseAdapter.setNewData(coursePageInfo.prices);

        // With three purchased courses, for example, the label reads "已购买" then a red "3" then
        // "个课程". A null or empty vips list shows "未购买课程" instead.
        if (CollectionUtils.isNotEmpty(coursePageInfo.vips)){
            SpannableStringBuilder textHtml = new SpannableStringBuilder("已购买");
            SpannableString weak = new SpannableString(String.valueOf(coursePageInfo.vips.size()));
            weak.setSpan(new ForegroundColorSpan(Color.parseColor("#ff0000")),0,weak.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textHtml.append(weak);
            textHtml.append("个课程");
            tvCourse.setText(textHtml);
        }else {
            tvCourse.setText("未购买课程");
        }
    }

    @Override
    public void onShowViewStatus(StateFrameLayout.ViewState state) {
        // Any final state (content, empty or error) ends the pull-to-refresh spinner. LOADING
        // leaves it running.
        if(state!= StateFrameLayout.ViewState.LOADING){
            mRefreshLayout.setRefreshing(false);
        }
        mStateLayout.showViewState(state);
    }

    @Override
    public void onShowLastRecord(final ICourseDataManager.IVideoRecorderInfo recordInfo) {
        if (recordInfo!=null){
            rlRecordHistory.setVisibility(View.VISIBLE);
            tvRecordTitle.setText(recordInfo.getTitle());
            // Shows the played position over the total duration, both formatted by
            // StringUtil.formatTime.
            tvRecordTime.setText(StringUtil.formatTime(recordInfo.getCurrentPosition()) + "/" + StringUtil.formatTime(recordInfo.getDuration()));
            // The listener is replaced on every call, so the button always resumes the most
            // recently reported record.
            tvContinue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Video ids containing "_" go straight to the full-screen player as a one-item
                    // list starting at index 0. Other ids first go through the presenter to look
                    // up their class id.
                    if (recordInfo.getVideoId().contains("_")){
                        pageNavigator.startFullScreenVideo(requireContext(), 0, Collections.singletonList(new IPageNavigator.PlayerInfo(recordInfo.getTitle(), recordInfo.getVideoId(), recordInfo.getChapterId())));
                    }else {
                        presenter.openVideoPage(recordInfo.getChapterId(),recordInfo.getVideoId());
                    }

                }
            });
        }else {
            rlRecordHistory.setVisibility(View.GONE);
        }
    }

    @Override
    public void onToVideoPage(ClassIdBean classIdBean) {
        if (classIdBean!=null){
            // chapterId here was filled in by the presenter from the record's chapter, not taken
            // from the server reply.
            pageNavigator.startVideoClass(requireContext(),String.valueOf(classIdBean.classes.classId),String.valueOf(classIdBean.classes.chapterId));
        }else {
            // A null bean means the class-id lookup failed.
            ToastUtil.show(requireContext(),"打开课程页面失败");
        }
    }

    @Override
    public void onShowLoading() {
        // A second call while a dialog exists does nothing.
        if(loadingDialog==null) {
            loadingDialog = LoadingDialog.show(requireContext(), "加载中...");
        }
    }

    @Override
    public void onHideLoading() {
        if(loadingDialog!=null&&loadingDialog.isShowing()){
            loadingDialog.dismiss();
            // Cleared so the next onShowLoading creates a new dialog. If the dialog was already
            // dismissed elsewhere, the reference is kept, and onShowLoading will not show another.
            loadingDialog = null;
        }
    }

    @OnClick(R.id.rl_my_course)
    public void onMRlMyCourseClick() {
        pageNavigator.startMyCourse(requireContext());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls every bound view field. Listeners set in onCreateView must not touch them after
        // this.
        unbinder.unbind();
    }
}
