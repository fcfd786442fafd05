/*
 * Shows one note row. setNote stores the bean, refreshView copies its content into the text view,
 * and markAsLast hides the connecting line on the final row. setNote must be called before
 * refreshView.
 */
package com.tellenix.ui.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytatia.escode.R;
import com.tellenix.bean.TestInfoBean;

/**
 * 一条注意事项：左边的圆点与连线，右边的内容；最后一条不画连线.
 */
public class TestInfoViewHolder extends SimpleViewHolder {

    public final ImageView mSlideImage;
    public final TextView mContent;
    private final View line;
    private TestInfoBean.NotesBean note;

    public TestInfoViewHolder(View itemView) {
        super(itemView);
        mSlideImage = itemView.findViewById(R.id.iv_slide);
        mContent = itemView.findViewById(R.id.tv_content);
        line = itemView.findViewById(R.id.v_line);
    }

    public void setNote(TestInfoBean.NotesBean note) {
        this.note = note;
    }

    public void refreshView() {
        // note must already have been set through setNote; before that it is null and getContent
        // cannot be called on it.
        mContent.setText(note.getContent());
    }

    public void markAsLast() {
        // INVISIBLE rather than GONE keeps the space the line takes up in the layout.
        line.setVisibility(View.INVISIBLE);
    }

    public Context getContext() {
        return context;
    }
}
