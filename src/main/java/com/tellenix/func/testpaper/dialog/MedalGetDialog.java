/*
 * Shows a transparent, title-less dialog congratulating the user on a medal. It is built from a
 * TestPaperBean passed in the arguments Bundle under the key "date". getInstance packs the bean;
 * onCreateView requests window features, inflates the layout, binds views through ButterKnife,
 * reads the bean back and fills the count text from the last record's goal. Tapping the close text
 * first looks for the prize whose id matches the last record's prize and shows a MedalRewardDialog
 * for it, then dismisses this dialog. onDestroyView releases the bindings.
 */
package com.tellenix.func.testpaper.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.tellenix.bean.TestPaperBean;
import com.tellenix.ui.dialog.BaseDialogFragment;
import com.sytatia.escode.R;

/**
 * 获得勋章弹层
 */

public class MedalGetDialog extends BaseDialogFragment {
    public static  String TAG = "MedalGetDialog";
    @BindView(R.id.tv_close)
    TextView mTvClose;
    @BindView(R.id.iv_goto_wall)
    ImageView mIvGotoWall;
    @BindView(R.id.tv_medal_getCount)
    TextView mTvMedalGetCount;
    private Unbinder unBinder;
    TestPaperBean mTestPaperBean;//传进来的试卷

    private TestPaperBean.LastrBean mLastr;//勋章记录


    /**
     * The bean travels as a Serializable in the fragment arguments, so a fragment recreated by the
     * system gets the same data back; onCreateView must read it with the same "date" key.
     */
    public static MedalGetDialog getInstance(TestPaperBean testPaperBean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("date", testPaperBean);
        MedalGetDialog myAlertDialog = new MedalGetDialog();
        myAlertDialog.setArguments(bundle);
        return myAlertDialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Window features are requested before the view is returned, because a window accepts
        // feature requests only before its content is set; the fully transparent background lets
        // the layout draw its own shape.
        getDialog().requestWindowFeature(Window.FEATURE_SWIPE_TO_DISMISS);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        View view = inflater.inflate(R.layout.dalog_medal_get, container, false);
        unBinder = ButterKnife.bind(this, view);
        mTestPaperBean = (TestPaperBean) getArguments().getSerializable("date");
        intiView();
        return view;
    }

    private void intiView() {
        // Fills the string's placeholder with the last record's goal; getLastr() must be non-null
        // here, and mLastr is cached from it for DealVip on close.
        mTvMedalGetCount.setText(String.format(getContext().getString(R.string.CongratulateGetMedal),mTestPaperBean.getLastr().getGoal()));
        mLastr = mTestPaperBean.getLastr();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unBinder.unbind();
    }


    @OnClick(R.id.tv_close)
    public void onclick() {
        //关闭并打开会员卡弹层
        DealVip();
        dismiss();
    }

    /**
     * 找到对应的会员卡和其他信息
     */
    private void DealVip() {
        // Linear scan where the first matching id wins. Example: prize 3 with prize ids [1, 3, 3]
        // opens the reward dialog for index 1 and returns; with no match nothing opens, and
        // onclick still dismisses.
        int prize = mLastr.getPrize();
        String basepath = mTestPaperBean.getBasepath();
        for (int i = 0; i < mTestPaperBean.getPrizes().size(); i++) {
            TestPaperBean.PrizesBean prizesBean = mTestPaperBean.getPrizes().get(i);
            if (prize == prizesBean.getId()) {
                //打开会员卡弹层
                MedalRewardDialog.getInstance(basepath, prizesBean).show(getActivity().getSupportFragmentManager(), MedalRewardDialog.class.getName());
                return;
            }
        }

    }
}
