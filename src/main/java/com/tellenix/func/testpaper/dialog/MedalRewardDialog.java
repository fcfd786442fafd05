/*
 * Shows a reward dialog for one prize. getInstance stores the PrizesBean under "date" and an image
 * base URL under "url"; onCreateView reads both back after binding the views. The text is a format
 * string filled with the prize's requirement and description, followed by a fixed suffix. The
 * image is loaded with Picasso from the base URL joined to the prize's image path, or from a
 * bundled gift-box drawable when that path is empty. Tapping the close button spins it twice over
 * 600 ms, and the dialog is dismissed when the spin ends.
 */
package com.tellenix.func.testpaper.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.squareup.picasso.Picasso;
import com.tellenix.bean.TestPaperBean;
import com.tellenix.ui.dialog.BaseDialogFragment;
import com.sytatia.escode.R;

/**
 * 会员卡弹层 获得勋章后弹层
 */
@Deprecated
public class MedalRewardDialog extends BaseDialogFragment {

    @BindView(R.id.tv_share)
    TextView mTvShare;
    private Unbinder unBinder;
    @BindView(R.id.ib_close_dialog)
    ImageButton mIbCloseDialog;
    @BindView(R.id.iv_reward)
    ImageView mIvReward;
    private TestPaperBean.PrizesBean mPrizesBean;
    @BindView(R.id.tv_congratulate)
    TextView mTvCongratulate;
    String urlBase;
    /**
     * Url is used only as a prefix: the image address is Url followed directly by the prize image
     * path, with no separator added, so "base/" plus "a.png" gives "base/a.png".
     */
    public static MedalRewardDialog getInstance(String Url, TestPaperBean.PrizesBean prizes) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("date", prizes);
        bundle.putString("url",Url);
        MedalRewardDialog rewardDialog = new MedalRewardDialog();
        rewardDialog.setArguments(bundle);
        return rewardDialog;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        View view = inflater.inflate(R.layout.dialog_medal_reward, container, false);
        // Swipe-to-dismiss is requested only on API 20 (KITKAT_WATCH) and later, where that window
        // feature exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            getDialog().requestWindowFeature(Window.FEATURE_SWIPE_TO_DISMISS);

        }
        unBinder = ButterKnife.bind(this, view);
        mPrizesBean = (TestPaperBean.PrizesBean) getArguments().getSerializable("date");
        urlBase = getArguments().getString("url");
        initView();
        return view;
    }

    private void initView() {
        // The getVipString format takes two arguments in order: the prize requirement, then the
        // prize description.
        String getVipString = String.format(getString(R.string.getVipString), mPrizesBean.getRequire(), mPrizesBean.getPrizeDesc());
        String getvip;
        if (mPrizesBean.getPrizeGet()==0){
            getvip =  getVipString.concat(getContext().getString(R.string.VipTopicGet));
        } else {
            getvip =  getVipString.concat(getContext().getString(R.string.VipTopicGet));
        }
        // The cast requires getPrizeImg() to hold a String at runtime; TextUtils.isEmpty treats
        // both null and "" as empty and sends them to the default drawable.
        if (TextUtils.isEmpty((String) mPrizesBean.getPrizeImg())) {
            Picasso.with(getContext()).load(R.drawable.ic_medal_giftbox).into(mIvReward);
        } else {
            Picasso.with(getContext()).load( urlBase + mPrizesBean.getPrizeImg()).into(mIvReward);
        }
        mTvCongratulate.setText(getvip);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unBinder.unbind();
    }

    @OnClick(R.id.ib_close_dialog)
    public void onclick() {
        mIbCloseDialog.startAnimation(closeAnim());
    }

    private Animation closeAnim() {
        // 0 to 720 degrees is two full turns about the view's own centre, given as 0.5 of its
        // width and 0.5 of its height.
        Animation animation =  new RotateAnimation(0F, 720F, Animation.RELATIVE_TO_SELF, 0.5F,  Animation.RELATIVE_TO_SELF, 0.5F);
        animation.setDuration(600L);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Dismissing from onAnimationEnd rather than in onclick lets the spin play to the
                // end before the dialog closes.
                dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        return animation;
    }

}
