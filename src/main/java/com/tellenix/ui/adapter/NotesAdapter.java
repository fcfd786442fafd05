/*
 * Lists the notes of one TestInfoBean in a RecyclerView and marks the final note as last. Each row
 * animates the first time it is bound: its image spins, scales and drops into place while its
 * content fades in. The rows are staggered in order of position.
 */
package com.tellenix.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.tellenix.bean.TestInfoBean;
import com.tellenix.ui.viewholder.TestInfoViewHolder;
import com.tellenix.util.display.DimensionUtil;
import com.sytatia.escode.R;

public class NotesAdapter extends RecyclerView.Adapter<TestInfoViewHolder> {

    private final TestInfoBean testInfo;
    /**
     * Holds the highest position already animated; starting at -1 lets position 0 animate on its
     * first bind.
     */
    private int lastAnimatedPosition = -1;

    public NotesAdapter(TestInfoBean testInfo) {
        this.testInfo = testInfo;
    }

    public TestInfoViewHolder createTestInfoViewHolder(ViewGroup parent, int viewType) {
        return new TestInfoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_test_info, parent, false));
    }

    public void bindItem(TestInfoViewHolder viewHolder, int position) {
        // Keeps RecyclerView from reusing this holder for another position.
        viewHolder.setIsRecyclable(false);
        viewHolder.setNote(testInfo.getNotes().get(position));
        viewHolder.refreshView();
        if (position == testInfo.getNotes().size() - 1) {
            viewHolder.markAsLast();
        }
        startItemAnimation(viewHolder, position);
    }

    @Override
    public int getItemCount() {
        return testInfo.getNotes().size();
    }

    private void startItemAnimation(TestInfoViewHolder holder, int position) {
        // Only positions beyond the highest one animated so far run the animation, so rows seen
        // again when scrolling back appear without replaying it.
        if (position > lastAnimatedPosition) {
            lastAnimatedPosition = position;
            // The image starts 15 dp above its place and slides down into it.
            float yDelta = DimensionUtil.dp2px(holder.getContext(), 15);
            TranslateAnimation slideIn = new TranslateAnimation(0, 0, -yDelta, 0);
            slideIn.setStartOffset(50);
            ScaleAnimation scaleAnim = new ScaleAnimation(0f, 1f, 0f, 1f);
            RotateAnimation rotateAnim = new RotateAnimation(0, 360);
            // Passing true makes all three animations share the set's interpolator.
            AnimationSet imageAnimation = new AnimationSet(true);
            imageAnimation.addAnimation(slideIn);
            imageAnimation.addAnimation(rotateAnim);
            imageAnimation.addAnimation(scaleAnim);
            imageAnimation.setDuration(450);
            // Each row waits position × 450 ms, which equals one image animation, so position 2
            // starts at 900 ms, just as position 1 ends.
            imageAnimation.setStartOffset(position * 450);
            holder.mSlideImage.startAnimation(imageAnimation);
            int duration = 600;
            AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
            alphaAnimation.setDuration(duration);
            // Keeps the content fully opaque once the fade has finished.
            alphaAnimation.setFillAfter(true);
            alphaAnimation.setStartOffset(position * 450);
            holder.mContent.startAnimation(alphaAnimation);
            DimensionUtil.dp2px(holder.getContext(), 66);
            DimensionUtil.dp2px(holder.getContext(), 33);
        }
    }

    @Override
    public TestInfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTestInfoViewHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(TestInfoViewHolder holder, int position) {
        bindItem(holder,position);
    }
}
