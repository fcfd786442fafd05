/*
 * Connects the fields of a SoftFeedbackActivity to views found under a root view, and sends taps
 * on the submit view to the activity's onclick method. The constructor finds each view by id;
 * Butter Knife's Utils throws if a required view is missing or has the wrong type, so the layout
 * must contain all eleven ids. unbind undoes this by nulling the fields and detaching the submit
 * listener, and it may run only once per binding.
 */
package com.tellenix.ui.activity;

import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sytatia.escode.R;

public class SoftFeedbackActivity_ViewBinding implements Unbinder {
  private SoftFeedbackActivity target;

  private View submitView;

  @UiThread
  public SoftFeedbackActivity_ViewBinding(SoftFeedbackActivity target) {
    // Searching from the window's decor view only works after the activity has set its content
    // view, so this constructor must run after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SoftFeedbackActivity_ViewBinding(final SoftFeedbackActivity target, View source) {
    this.target = target;

    View view;
    target.mTvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'mTvCancel'", TextView.class);
    // The submit view is looked up once and used twice: cast into the mTvSubmit field and used as
    // the click target. It is also kept in submitView so unbind can remove the listener later.
    view = Utils.findRequiredView(source, R.id.tv_submit, "field 'mTvSubmit' and method 'onclick'");
    target.mTvSubmit = Utils.castView(view, R.id.tv_submit, "field 'mTvSubmit'", TextView.class);
    submitView = view;
    // Butter Knife's debouncing listener ignores further taps until the current one has been
    // handled, so a quick double tap calls onclick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclick();
      }
    });
    target.mCheckbox1 = Utils.findRequiredViewAsType(source, R.id.checkbox1, "field 'mCheckbox1'", AppCompatCheckBox.class);
    target.mCheckbox2 = Utils.findRequiredViewAsType(source, R.id.checkbox2, "field 'mCheckbox2'", AppCompatCheckBox.class);
    target.mCheckbox3 = Utils.findRequiredViewAsType(source, R.id.checkbox3, "field 'mCheckbox3'", AppCompatCheckBox.class);
    target.mCheckbox4 = Utils.findRequiredViewAsType(source, R.id.checkbox4, "field 'mCheckbox4'", AppCompatCheckBox.class);
    target.mCheckbox5 = Utils.findRequiredViewAsType(source, R.id.checkbox5, "field 'mCheckbox5'", AppCompatCheckBox.class);
    target.mCheckbox6 = Utils.findRequiredViewAsType(source, R.id.checkbox6, "field 'mCheckbox6'", AppCompatCheckBox.class);
    target.ll_softFeedBack = Utils.findRequiredViewAsType(source, R.id.softFeedBack, "field 'll_softFeedBack'", LinearLayout.class);
    target.mEtAdvice = Utils.findRequiredViewAsType(source, R.id.et_advice, "field 'mEtAdvice'", AppCompatEditText.class);
    target.mEtEmail = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'mEtEmail'", AppCompatEditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SoftFeedbackActivity target = this.target;
    // target is read and then nulled before any field is cleared, so a second unbind finds null
    // and throws instead of silently clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvCancel = null;
    target.mTvSubmit = null;
    target.mCheckbox1 = null;
    target.mCheckbox2 = null;
    target.mCheckbox3 = null;
    target.mCheckbox4 = null;
    target.mCheckbox5 = null;
    target.mCheckbox6 = null;
    target.ll_softFeedBack = null;
    target.mEtAdvice = null;
    target.mEtEmail = null;

    // The anonymous listener holds the final target captured by the constructor, so removing it
    // keeps the submit view from holding on to the activity.
    submitView.setOnClickListener(null);
    submitView = null;
  }
}
