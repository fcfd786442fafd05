/*
 * Shows the medal wall for a TestPaperBean passed under "date". The wall has a medal count from
 * the last record, an animated placeholder image, a list of prizes and a row offering to get a
 * medal. initView sets visibility from the last record and the first paper in the list, then
 * initList fills the RecyclerView with the prizes. Clicks on share, close and the get-medal text
 * go through onClick, which shares a link, closes, or starts daily-training test mode for the
 * first paper, and then dismisses the dialog in every case.
 */
package com.tellenix.func.testpaper.dialog;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.tellenix.bean.TestPaperBean;
import com.tellenix.bean.TestPaperItemBean;
import com.tellenix.business.topic.topicModePerformers.DailyTrainingTestModePerformer;
import com.tellenix.contract.AppComponent;
import com.tellenix.func.sharesdk.ShareManager;
import com.tellenix.net.api.ApiUrlBuilder;
import com.tellenix.ui.adapter.MedalListAdapter;
import com.tellenix.ui.dialog.BaseDialogFragment;
import com.tellenix.util.CollectionUtils;
import com.tellenix.util.DateUtils;
import com.tellenix.util.ToastUtil2;
import com.sytatia.escode.R;

import java.util.List;

/**
 * 勋章墙
 */

public class MedalWallDialog extends BaseDialogFragment {

    public static String TAG = "MedalWallDialog";
    @BindView(R.id.ib_close_dialog)
    ImageButton mIbCloseDialog;
    @BindView(R.id.ll_get_medal)
    LinearLayout mLlGetMedal;
    @BindView(R.id.rv_medal_list)
    RecyclerView mRvMedalList;
    @BindView(R.id.iv_medal_none)
    ImageView mIvMedalNone;
    @BindView(R.id.tv_medal_count)
    TextView mTvMedalCount;
    private Unbinder unBinder;

    private TestPaperBean mTestPaperBean;//传进来的试卷

    /**
     * The bean is stored in the arguments under "date" so that onCreateView can restore it,
     * including after the fragment is recreated.
     */
    public static MedalWallDialog getInstance(TestPaperBean testPaperBean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("date", testPaperBean);
        MedalWallDialog myAlertDialog = new MedalWallDialog();
        myAlertDialog.setArguments(bundle);
        return myAlertDialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Window features are requested before the content view is created; swipe-to-dismiss
        // exists only from API 20 (KITKAT_WATCH).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            getDialog().requestWindowFeature(Window.FEATURE_SWIPE_TO_DISMISS);
        }
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        View view = inflater.inflate(R.layout.dialog_medal_wall, container, false);
        unBinder = ButterKnife.bind(this, view);
        mTestPaperBean = (TestPaperBean) getArguments().getSerializable("date");
        initView();
        return view;
    }

    private void initView() {
       // Hides the share text when the app's static config reports isNotTellenixProduct; tvshare
       // is already bound here because ButterKnife.bind runs before initView.
       if(AppComponent.obtain(requireContext()).getAppStaticConfig().isNotTellenixProduct()){
           tvshare.setVisibility(View.GONE);
       }

        // With no last record, or one whose begin time is empty, the get-medal row keeps the
        // visibility given in the layout.
        TestPaperBean.LastrBean lastr = mTestPaperBean.getLastr();
        // With a last record whose begin time equals today's date string, the get-medal row is
        // hidden; it is also hidden when there is no first paper or it is not flagged as never
        // joined.
        if (lastr != null && !TextUtils.isEmpty(lastr.getBeginTime())) {
            // This is an exact string match against the text form of DateUtils.getToday(), so a
            // begin time stored in any other format never matches.
            if (lastr.getBeginTime().equals(String.valueOf(DateUtils.getToday()))) {
                mLlGetMedal.setVisibility(View.GONE);
            }
            TestPaperBean.ListBean listBean = CollectionUtils.isEmpty(mTestPaperBean.getList()) ? null : mTestPaperBean.getList().get(0);
            //判断是否参赛不是从未参与的过期试卷，进入的
            if (listBean == null || !listBean.isCurrentNotAttach()) {
                mLlGetMedal.setVisibility(View.GONE);
            }
        }

        // The frame animation is set as the background and started in a posted Runnable, so
        // start() runs once the view is attached instead of during view creation.
        mIvMedalNone.setBackgroundResource(R.drawable.frame_medal);
        mIvMedalNone.post(
                new Runnable() {
                    @Override
                    public void run() {
                        // The cast requires frame_medal to be an animation-list drawable.
                        AnimationDrawable animationDrawable = (AnimationDrawable) mIvMedalNone.getBackground();
                        animationDrawable.start();
                    }
                }
        );
        // With no last record the count is formatted with 0, and the text is then hidden just
        // below.
        mTvMedalCount.setText(String.format(getString(R.string.getMedalCount), lastr != null ? lastr.getTgoal() : 0));

        if (lastr == null) {
            mTvMedalCount.setVisibility(View.GONE);
        }
        mIbCloseDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        initList();
    }

    /**
     * 初始化数据
     */
    private void initList() {
        // A null bean or an empty prize list leaves the RecyclerView with no adapter; getPrizes()
        // itself must be non-null.
        if (mTestPaperBean == null || mTestPaperBean.getPrizes().isEmpty()) {
            return;
        }
        // The adapter receives the bean's prize list directly, shown in a vertical linear layout.
        MedalListAdapter mMedalListAdapter = new MedalListAdapter(mTestPaperBean.getPrizes(), getContext());
        mRvMedalList.setAdapter(mMedalListAdapter);
        mRvMedalList.setLayoutManager(new LinearLayoutManager(getContext()));

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unBinder.unbind();
    }

    @BindView(R.id.tv_medal_share)
    TextView tvshare;
    @OnClick({R.id.tv_medal_share, R.id.ib_close_dialog, R.id.tv_get_medal})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_medal_share: {
                // Shares under the "shareDailyTranning" key with a fixed title, an empty text, the
                // URL from ApiUrlBuilder and two null extras.
                String url = ApiUrlBuilder.getShareUrl();
                ShareManager.getInstance(requireContext())
                        .share(requireActivity(),
                                "shareDailyTranning",
                                "明题发福利，参赛赢奖品", "", url, null, null);
            }
            break;
            case R.id.ib_close_dialog: {
                dismiss();
            }
            break;
            case R.id.tv_get_medal: { //点击获取勋章
                // A null or empty list shows the network-error toast and starts nothing; the
                // dialog still closes after the switch.
                List<TestPaperBean.ListBean> testPaperBeans = mTestPaperBean.getList();
                if (CollectionUtils.isEmpty(testPaperBeans)) {
                    ToastUtil2.show(getString(R.string.network_error), Toast.LENGTH_SHORT);
                    break;
                }
                // The assignment compiles only because ListBean is usable as a TestPaperItemBean,
                // which is the type the test-mode starter takes.
                TestPaperItemBean testPaperBean = testPaperBeans.get(0);
                // Test mode starts only when the first paper has status 1 and ustatus 0. Example:
                // status 1 with ustatus 2 starts nothing, and the tap just closes the wall.
                if (testPaperBean == null || testPaperBean.getStatus() != 1 || testPaperBean.getUstatus() != 0) {
                    break;
                }
                DailyTrainingTestModePerformer.start(requireContext(),testPaperBean);
            }
            break;
        }
        // Reached after every case, including the early breaks, so any of these taps closes the
        // wall.
        dismiss();
    }

    /**
     * onCreateView overwrites this field from the arguments, so a value set here before then is
     * replaced; after creation, only onClick reads the field again.
     */
    public void setTestPaperBean(TestPaperBean testPaperBean) {
        mTestPaperBean = testPaperBean;
    }

}
