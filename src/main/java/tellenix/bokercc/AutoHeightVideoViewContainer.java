/*
 * Outside fullscreen, replaces the height spec with an exact 16:9 height taken from the given
 * width; in fullscreen the parent's spec stands.
 */
package tellenix.bokercc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 直播视频区域：竖屏时高度随宽度按16:9计算，全屏时铺满父布局.
 */
public class AutoHeightVideoViewContainer extends RelativeLayout {
    private boolean fullscreen;

    public AutoHeightVideoViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
        // Requests a layout so the new mode takes effect at the next measure.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!fullscreen) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Integer math truncates: width 1080 gives 607.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(width * 9 / 16, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
