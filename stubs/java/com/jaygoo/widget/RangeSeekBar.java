/*
 * Stand-in for jaygoo's RangeSeekBar (com.jaygoo.widget): not served. A slider over rsb_min..rsb_max (layout
 * attributes, 0..100 by default) with one thumb, or two with rsb_mode="range"; the step drawables are drawn
 * evenly along the track. Dragging a thumb, or setProgress, tells the listener the values.
 */
package com.jaygoo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class RangeSeekBar extends View {
    private static final int MODE_RANGE = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private final List<Drawable> steps = new ArrayList<>();
    private float min = 0f;
    private float max = 100f;
    private boolean range;
    private float left;
    private float right;
    private OnRangeChangedListener listener;
    private boolean draggingLeft;

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        // Only rsb_min, rsb_max and rsb_mode are read. The library's other attributes, such as its
        // colours, thumb drawable and step count, are ignored, and the colours drawn below are
        // fixed.
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            String name = attrs.getAttributeName(i);
            if ("rsb_min".equals(name)) {
                min = attrs.getAttributeFloatValue(i, min);
            } else if ("rsb_max".equals(name)) {
                max = attrs.getAttributeFloatValue(i, max);
            } else if ("rsb_mode".equals(name)) {
                range = attrs.getAttributeIntValue(i, 1) == MODE_RANGE;
            }
        }
        left = min;
        right = max;
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    public void setProgress(float value) {
        setProgress(value, right);
    }

    public void setProgress(float leftValue, float rightValue) {
        left = clamp(Math.min(leftValue, rightValue));
        right = clamp(Math.max(leftValue, rightValue));
        invalidate();
        if (listener != null) {
            listener.onRangeChanged(this, left, right, false);
        }
    }

    public void setStepsDrawable(List<Integer> drawableIds) {
        steps.clear();
        for (Integer id : drawableIds) {
            steps.add(ContextCompat.getDrawable(getContext(), id));
        }
        invalidate();
    }

    private float clamp(float value) {
        return Math.max(min, Math.min(max, value));
    }

    private float radius() {
        return 10 * density;
    }

    private float xOf(float value) {
        float start = getPaddingLeft() + radius();
        float width = getWidth() - getPaddingRight() - radius() - start;
        return max == min ? start : start + width * (value - min) / (max - min);
    }

    private float valueAt(float x) {
        float start = getPaddingLeft() + radius();
        float width = getWidth() - getPaddingRight() - radius() - start;
        return clamp(min + (max - min) * (x - start) / Math.max(1f, width));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = Math.round(radius() * 3) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        paint.setStrokeWidth(3 * density);
        paint.setColor(0x66FFFFFF);
        canvas.drawLine(xOf(min), y, xOf(max), y, paint);
        paint.setColor(0xFF00C853);
        canvas.drawLine(range ? xOf(left) : xOf(min), y, range ? xOf(right) : xOf(left), y, paint);
        float dot = 3 * density;
        // Steps are placed by how many drawables were given, each a fixed 6dp square. The library
        // places them by its rsb_steps count and sizes them by rsb_step_width and rsb_step_height.
        for (int i = 0; i < steps.size(); i++) {
            float x = steps.size() == 1 ? xOf(min) : xOf(min + (max - min) * i / (steps.size() - 1));
            Drawable step = steps.get(i);
            if (step != null) {
                step.setBounds(Math.round(x - dot), Math.round(y - dot), Math.round(x + dot), Math.round(y + dot));
                step.draw(canvas);
            }
        }
        drawThumb(canvas, xOf(left), y);
        if (range) {
            drawThumb(canvas, xOf(right), y);
        }
    }

    private void drawThumb(Canvas canvas, float x, float y) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(x, y, radius(), paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xFF00C853);
        canvas.drawCircle(x, y, radius(), paint);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float value = valueAt(event.getX());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                draggingLeft = !range || Math.abs(value - left) <= Math.abs(value - right);
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) {
                    listener.onStartTrackingTouch(this, draggingLeft);
                }
                // fall through: the thumb jumps to the touch
            case MotionEvent.ACTION_MOVE:
                if (draggingLeft) {
                    left = range ? Math.min(value, right) : value;
                } else {
                    right = Math.max(value, left);
                }
                invalidate();
                if (listener != null) {
                    listener.onRangeChanged(this, left, right, true);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onStopTrackingTouch(this, draggingLeft);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
