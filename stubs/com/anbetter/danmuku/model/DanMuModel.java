// Stand-in for the danmaku library's DanMuModel (com.anbetter:danmukulight, not served here): one
// barrage item and how it is drawn.
package com.anbetter.danmuku.model;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public class DanMuModel {
    public static final int RIGHT_TO_LEFT = 1;
    public static final int LEFT_TO_RIGHT = 2;
    public static final int NORMAL = 50;
    public static final int SYSTEM = 100;

    public int marginLeft;
    public Bitmap levelBitmap;
    public int levelBitmapWidth;
    public int levelBitmapHeight;
    public int levelMarginLeft;
    public CharSequence text;
    public float textSize;
    public int textColor;
    public int textMarginLeft;
    public Drawable textBackground;
    public int textBackgroundMarginLeft;
    public int textBackgroundPaddingTop;
    public int textBackgroundPaddingBottom;
    public int textBackgroundPaddingRight;

    private int displayType = RIGHT_TO_LEFT;
    private int priority = NORMAL;

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public int getDisplayType() {
        return displayType;
    }

    public void setPriority(int priority) {
        if (priority != NORMAL && priority != SYSTEM) {
            throw new IllegalArgumentException("priority must be NORMAL or SYSTEM");
        }
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }
}
