// Stand-in for the danmaku library's DanMuView (com.anbetter:danmukulight, not served here): a plain
// view that draws the added items as lines of text moving right to left, teachers' items first.
package com.anbetter.danmuku;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.anbetter.danmuku.model.DanMuModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DanMuView extends View {
    private static final long CROSS_MS = 8000;

    private final List<DanMuModel> models = new ArrayList<>();
    private final List<Long> startTimes = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean prepared;
    private boolean released;
    private boolean hidden;

    public DanMuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void prepare() {
        if (!released) {
            prepared = true;
            invalidate();
        }
    }

    public void add(DanMuModel model) {
        if (released) {
            return;
        }
        int at = model.getPriority() == DanMuModel.SYSTEM ? 0 : models.size();
        models.add(at, model);
        startTimes.add(at, SystemClock.uptimeMillis());
        invalidate();
    }

    public void hideAllDanMuView(boolean hide) {
        hidden = hide;
        invalidate();
    }

    public void clear() {
        models.clear();
        startTimes.clear();
        invalidate();
    }

    public void release() {
        released = true;
        prepared = false;
        clear();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!prepared || hidden) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        int line = 0;
        Iterator<Long> times = startTimes.iterator();
        for (Iterator<DanMuModel> it = models.iterator(); it.hasNext(); ) {
            DanMuModel model = it.next();
            long start = times.next();
            float progress = (now - start) / (float) CROSS_MS;
            if (progress > 1) {
                it.remove();
                times.remove();
                continue;
            }
            paint.setTextSize(model.textSize > 0 ? model.textSize : 24);
            paint.setColor(model.textColor);
            float width = paint.measureText(String.valueOf(model.text));
            // Every item moves right to left whatever its display type, and its level bitmap and
            // text background are never drawn, unlike the library, which honours both.
            float x = getWidth() - progress * (getWidth() + width) + model.marginLeft;
            float y = (line % 4 + 1) * paint.getTextSize() * 1.5f;
            canvas.drawText(String.valueOf(model.text), x, y, paint);
            line++;
        }
        if (!models.isEmpty()) {
            postInvalidateOnAnimation();
        }
    }
}
