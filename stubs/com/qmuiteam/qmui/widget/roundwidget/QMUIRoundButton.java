// Stand-in for QMUI's QMUIRoundButton (see stubs/README.md for why QMUI is not linked): a button
// drawn on a QMUIRoundButtonDrawable outlined in its text colour.
package com.qmuiteam.qmui.widget.roundwidget;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.util.TypedValue;

public class QMUIRoundButton extends AppCompatButton {

    public QMUIRoundButton(Context context) {
        this(context, null);
    }

    public QMUIRoundButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.support.v7.appcompat.R.attr.buttonStyle);
    }

    public QMUIRoundButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Unlike QMUI, the qmui_ border, background and radius attributes are ignored here, so the
        // button always gets a 1dp text-coloured border and no fill.
        QMUIRoundButtonDrawable background = new QMUIRoundButtonDrawable();
        int stroke = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        background.setStroke(stroke, getTextColors());
        background.setBgData(null);
        setBackground(background);
    }
}
