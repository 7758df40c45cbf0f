/*
 * Draws five stars as one path, grey underneath and orange clipped to the mark. setStarMark clamps
 * the mark to 0-5 and rounds it up when integerMark is set; with a listener present, touches set
 * the mark from the x position and then report it.
 */
package cn.com.cybetec.yuejia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** Five stars filled up to the mark (0-5); with a listener set, touching sets the mark (at least 1). */
public class MyStarBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    private boolean integerMark;
    private float starMark;
    private OnStarChangeListener onStarChangeListener;

    public MyStarBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIntegerMark(boolean integerMark) {
        this.integerMark = integerMark;
    }

    public void setStarMark(float mark) {
        mark = Math.max(0, Math.min(5, mark));
        // setIntegerMark does not rewrite the current mark; it applies from the next set, where
        // 2.1 becomes 3.
        starMark = integerMark ? (float) Math.ceil(mark) : mark;
        invalidate();
    }

    public float getStarMark() {
        return starMark;
    }

    public void setOnStarChangeListener(OnStarChangeListener onStarChangeListener) {
        this.onStarChangeListener = onStarChangeListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 20dp per star, 100dp by 20dp in all, subject to the parent's limits.
        int size = (int) (20 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size * 5, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Star size is the smaller of a fifth of the width and the height, so the stars stay
        // square.
        float size = Math.min(getWidth() / 5f, getHeight());
        star.reset();
        for (int i = 0; i < 5; i++) {
            for (int p = 0; p < 10; p++) {
                double angle = Math.PI * p / 5 - Math.PI / 2;
                // Ten points at 36-degree steps from the top, alternating outer radius size/2 and
                // inner radius size/5.
                float r = p % 2 == 0 ? size / 2 : size / 5;
                float x = size * i + size / 2 + (float) (r * Math.cos(angle));
                float y = size / 2 + (float) (r * Math.sin(angle));
                if (p == 0) {
                    star.moveTo(x, y);
                } else {
                    star.lineTo(x, y);
                }
            }
            star.close();
        }
        paint.setColor(Color.LTGRAY);
        canvas.drawPath(star, paint);
        canvas.save();
        // Mark 3.5 with size 40 clips at 140 px: three full stars and half of the fourth.
        canvas.clipRect(0, 0, size * starMark, size);
        paint.setColor(Color.rgb(255, 180, 0));
        canvas.drawPath(star, paint);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (onStarChangeListener == null) {
            return super.onTouchEvent(event);
        }
        // x=50 with size 40 gives 1.25, or 2 with integerMark; touches left of the first star
        // still give 1.
        setStarMark(Math.max(1, event.getX() / Math.min(getWidth() / 5f, getHeight())));
        onStarChangeListener.onStarChange(starMark);
        // Consuming every event, moves included, keeps the mark following a drag.
        return true;
    }

    public interface OnStarChangeListener {
        void onStarChange(float mark);
    }
}
