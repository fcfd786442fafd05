/*
 * Base for side panels. The constructor sets the animation, a transparent background, outside
 * touch and a size taken from the display metrics. Subclasses call inflateLayout and may then
 * override the width, and show pins the panel to the top right of the anchor's window.
 * findViewById searches the content view, so it works only after inflateLayout.
 */
package oblelio.android.cvplayer.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.LayoutRes;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import oblelio.android.cvplayer.R;

/**
 * 靠右边的对话框
 * 1.右边填充屏幕的35%
 * 2.上下填充屏幕
 */
public abstract class BaseCenterPopup extends PopupWindow {
    private final Context context;

    public BaseCenterPopup(Context context) {
        super(context);
        this.context = context;
        //处理动画效果
        setAnimationStyle(R.style.cv_Anim_popupWindow);
        DisplayMetrics display = context.getResources().getDisplayMetrics();

        //点击外部自动消失
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setWidth((int) (display.widthPixels * 0.35));
        setHeight(display.heightPixels);
        setOutsideTouchable(true);
        // Not focusable, so focus stays with the window underneath while outside touches still
        // reach the popup.
        setFocusable(false);
    }

    @Override
    public void setContentView(View contentView) {
        super.setContentView(contentView);
    }

    protected void inflateLayout(@LayoutRes int layoutId) {
        View centerView = View.inflate(getContext(), layoutId, null);
        // A click on the root dismisses the panel; child views that have their own click listeners
        // consume their clicks first.
        centerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseCenterPopup.this.dismiss();
            }
        });
        setContentView(centerView);
    }


    protected View findViewById(int id) {
        return getContentView().findViewById(id);
    }


    public Context getContext() {
        return context;
    }

    public void show(ViewGroup anchor) {
        showAtLocation(anchor, Gravity.TOP | Gravity.RIGHT, 0, 0);
    }


}
