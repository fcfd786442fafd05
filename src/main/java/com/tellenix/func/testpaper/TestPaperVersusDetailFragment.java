/*
 * Shows a versus-result dialog after a daily-practice submission: a background picked by the
 * outcome, plus each player's avatar, name and score. newInstance stores the response as a
 * parcelable argument, and onCreateView reads it back, sizes the card and fills both sides.
 * onStart stretches the dialog window to full screen width. Dismissing the dialog, including
 * through the close icon, sets RESULT_OK on the host activity and finishes it.
 */
package com.tellenix.func.testpaper;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.squareup.picasso.Picasso;
import com.tellenix.bean.SubmitDailyTrainResponse;
import com.tellenix.ui.dialog.BaseDialogFragment;
import com.tellenix.ui.view.CircleImageView;
import com.tellenix.util.SpannableTextUtil;
import com.tellenix.util.display.DimensionUtil;
import com.sytatia.escode.R;

/**
 * 每日一练pk结果界面
 */
@Deprecated
public class TestPaperVersusDetailFragment extends BaseDialogFragment {
    public static final String TAG = "TestPaperVersusDetailFragment";
    /**
     * Argument key under which newInstance stores the response and onCreateView reads it back.
     */
    public static final String SUB_DAILY_RESPONSE = "sub_daily_response";
    Unbinder unbinder;
    @BindView(R.id.ll_pk_container)
    LinearLayout mContainer;
    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.iv_self_icon)
    CircleImageView ivSelfIcon;
    @BindView(R.id.tv_self)
    TextView tvSelf;
    @BindView(R.id.iv_challeger_icon)
    CircleImageView ivChallenger;
    @BindView(R.id.tv_challenger)
    TextView tvChallenger;

    public static TestPaperVersusDetailFragment newInstance(SubmitDailyTrainResponse submitDailyTrainResponse) {
        Bundle bundle = new Bundle();
        TestPaperVersusDetailFragment fragment = new TestPaperVersusDetailFragment();
        bundle.putParcelable(SUB_DAILY_RESPONSE, submitDailyTrainResponse);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Width becomes the full screen width in pixels, while the height keeps whatever the
        // window attributes already hold.
        getDialog().getWindow().setLayout(dm.widthPixels, getDialog().getWindow().getAttributes().height);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title feature must be requested before the dialog's content is installed, which
        // happens after onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the card's own drawable define the visible shape.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        SubmitDailyTrainResponse submitDailyTrainResponse = getArguments().getParcelable(SUB_DAILY_RESPONSE);
        View root = inflater.inflate(R.layout.dialog_test_paper_versus_detail, container, false);
        unbinder = ButterKnife.bind(this, root);
        WindowManager manager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        Display display = manager.getDefaultDisplay();
        display.getSize(point);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Both sides are derived from the screen width, so the card stays nearly square; a 1080 px
        // wide screen gives 756 px wide by 788 px tall.
        layoutParams.width = (int) (point.x * 0.7f);
        layoutParams.height = (int) (point.x * 0.73f);
        mContainer.setLayoutParams(layoutParams);
        // A missing argument leaves the card with its layout defaults and empty user fields.
        if (submitDailyTrainResponse != null) {
            // pkstate selects the background drawable; any value other than 0, 1 or 2 keeps the
            // layout's own background.
            switch (submitDailyTrainResponse.getPkstate()) {
                case 0:
                    mContainer.setBackground(getResources().getDrawable(R.drawable.test_paper_invited_failed));
                    break;
                case 1:
                    mContainer.setBackground(getResources().getDrawable(R.drawable.test_paper_invite_draw));
                    break;
                case 2:
                    mContainer.setBackground(getResources().getDrawable(R.drawable.test_paper_invited_victory));
                    break;
            }
            setUserIcon(ivSelfIcon, submitDailyTrainResponse.getUimg());
            tvSelf.setText(getUserText(submitDailyTrainResponse.getUsername(), submitDailyTrainResponse.getScore(), submitDailyTrainResponse.isGender()));
            setUserIcon(ivChallenger, submitDailyTrainResponse.getOuimg());
            // The opponent's score is truncated to an int before display, so 87.9 shows as 87.
            tvChallenger.setText(getUserText(submitDailyTrainResponse.getOusername(), (int) submitDailyTrainResponse.getOscore(), submitDailyTrainResponse.isOgender()));
        }
        return root;
    }

    /**
     * Loads the avatar into a 55 dp square with center crop, showing the default head icon until
     * the image arrives.
     */
    private void setUserIcon(CircleImageView circleImageView, String userImg) {
        Picasso.with(circleImageView.getContext())
                .load(userImg)
                .resize(DimensionUtil.dpToPx(getContext(), 55f), DimensionUtil.dpToPx(getContext(), 55f))
                .centerCrop()
                .placeholder(R.drawable.user_head_icon)
                .into(circleImageView);
    }


    /**
     * Builds two styled runs: the name, a line break and the score label in size 12 black, then
     * the score truncated to an int in size 14. The score is in the primary colour when isMan is
     * true and red otherwise; a score of 92.5 renders as "92".
     */
    private SpannableStringBuilder getUserText(String userName, double score, boolean isMan) {
        SpannableStringBuilder spannableUserScore = new SpannableStringBuilder(SpannableTextUtil.build(userName + "\n 分数\t", 12, getResources().getColor(R.color.textColorBlack)));
        spannableUserScore.append(SpannableTextUtil.build((int) score + "", 14, isMan ? getResources().getColor(R.color.colorPrimary) : getResources().getColor(R.color.red)));
        return spannableUserScore;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Closing the dialog ends the whole host activity with RESULT_OK, so the caller sees the
        // result screen as finished.
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the ButterKnife bindings made in onCreateView.
        unbinder.unbind();
    }

    @OnClick(R.id.iv_close)
    public void onViewClicked() {
        dismiss();
    }
}
