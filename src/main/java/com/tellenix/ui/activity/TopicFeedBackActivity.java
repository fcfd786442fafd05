/*
 * Screen for reporting an error in one question. The user ticks one or more of six checkboxes, can
 * add free text, and taps submit. onCheckedChanged keeps the labels of the checked boxes in a set.
 * Submit needs at least one label; the labels are joined with commas, the advice text is appended,
 * and the result is sent by a background task together with the question and chapter ids read from
 * the launch intent. When the task ends, it shows a success or failure toast and closes the screen
 * through a weakly held callback.
 */
package com.tellenix.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tellenix.global.UserInfoManager;
import com.tellenix.net.async.BaseAsyncTask;
import com.tellenix.net.request.FeedbackRequest;
import com.tellenix.ui.activity.base.BaseActivity;
import com.tellenix.util.ToastUtil2;
import com.sytatia.escode.R;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

public class TopicFeedBackActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    @BindView(R.id.tv_cancel)
    TextView mTvCancel;
    @BindView(R.id.tv_submit)
    TextView mTvSubmit;
    @BindView(R.id.checkbox1)
    AppCompatCheckBox mCheckbox1;
    @BindView(R.id.checkbox2)
    AppCompatCheckBox mCheckbox2;
    @BindView(R.id.checkbox3)
    AppCompatCheckBox mCheckbox3;
    @BindView(R.id.checkbox4)
    AppCompatCheckBox mCheckbox4;
    @BindView(R.id.checkbox5)
    AppCompatCheckBox mCheckbox5;
    @BindView(R.id.checkbox6)
    AppCompatCheckBox mCheckbox6;
    @BindView(R.id.et_advice)
    AppCompatEditText mEtAdvice;

    private long questionId;
    private int chapterId;

    /**
     * Holds checkbox label text, not ids. Because it is a HashSet, the joined order need not
     * follow checkbox order, and two boxes with the same label count as one entry.
     */
    private final Set<String> selectedOptions = new HashSet<>();
    /**
     * The activity keeps this runnable strongly while the task keeps only a weak reference. The
     * callback stays alive as long as the activity does, and the task does not keep the activity
     * alive.
     */
    private final Runnable finishCallback = new Runnable() {
        @Override
        public void run() {
            finish();
        }
    };

    /**
     * The extra keys must match the ones read in onCreate.
     */
    public static void openDoor(Context context, long questionId, int chapterId) {
        Intent intent = new Intent(context, TopicFeedBackActivity.class);
        intent.putExtra("questionId", questionId);
        intent.putExtra("chapterId", chapterId);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topicfeedback);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        // A missing extra gives 0 for both ids, and that 0 is still sent with the feedback.
        questionId = intent.getLongExtra("questionId", 0);
        chapterId = intent.getIntExtra("chapterId", 0);
        mCheckbox1.setOnCheckedChangeListener(this);
        mCheckbox2.setOnCheckedChangeListener(this);
        mCheckbox3.setOnCheckedChangeListener(this);
        mCheckbox4.setOnCheckedChangeListener(this);
        mCheckbox5.setOnCheckedChangeListener(this);
        mCheckbox6.setOnCheckedChangeListener(this);

        // Only cancel is wired here. Submit is wired by the generated binding through @OnClick.
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void send2Service() {
        // For example, checked labels A and B with advice x give "A,B,x", in whatever order the
        // set yields. Empty advice leaves a trailing comma, as in "A,".
        String options = org.apache.commons.lang3.StringUtils.join(selectedOptions, ',');
        String advice = mEtAdvice.getText().toString();
        // Both ids are converted to decimal strings before they go into the request.
        SendFeedbackTask task = new SendFeedbackTask(this, String.valueOf(questionId),
                String.valueOf(chapterId), options + "," + advice, finishCallback);
        task.startWork();

    }

    @OnClick(R.id.tv_submit)
    public void onclick() {
        // At least one checked box is required; typed advice alone does not allow submission.
        if (selectedOptions.isEmpty()) {
            ToastUtil2.showTip("请选择错误类型", Toast.LENGTH_SHORT);
        } else {
            send2Service();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.isChecked()) {
            // Adding and removing by label keeps the set equal to the labels of the boxes that are
            // currently checked.
            this.selectedOptions.add(buttonView.getText().toString());

        } else {

            this.selectedOptions.remove(buttonView.getText().toString());
        }
    }

    private static class SendFeedbackTask extends BaseAsyncTask<Void, Void, Boolean> {
        private String questionIdText;
        private String chapterIdText;
        private String content;
        /**
         * Weak, so a finished activity whose callback has been collected is not closed again and
         * is not kept in memory by the task.
         */
        private final WeakReference<Runnable> finishCallback;

        public SendFeedbackTask(Context context, String questionIdText, String chapterIdText, String content, Runnable finishCallback) {
            super(context, "正在提交...");
            this.questionIdText = questionIdText;
            this.content = content;
            this.chapterIdText = chapterIdText;
            this.finishCallback = new WeakReference<>(finishCallback);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Runs off the main thread and returns the Boolean from submit, with the current
            // username added to the question id, chapter id and content.
            return new FeedbackRequest(context, questionIdText, chapterIdText,
                    content, UserInfoManager.getInstance(context).getUsername()).submit();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // A null result is treated as a failure, the same as false.
            if (result != null && result) {
                ToastUtil2.showToast("反馈成功，感谢您的支持", Toast.LENGTH_SHORT);
            } else {
                ToastUtil2.showToast("提交失败，请稍后再试", Toast.LENGTH_SHORT);
            }

            // The screen closes after both success and failure, provided the callback is still
            // reachable.
            if (finishCallback.get() != null) {
                finishCallback.get().run();
            }
        }
    }
}
