/*
 * Stand-in for Circle-Progress-View (at.grabner.circleprogress): not served. A ring with an arc for its value
 * out of 100; "value" can be animated (ObjectAnimator).
 */
package at.grabner.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgressView extends View {
    /**
     * Fixed here; the library's view can change its maximum with setMaxValue.
     */
    private static final float MAX_VALUE = 100f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final float stroke;
    private float value;

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        stroke = 4 * context.getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = Math.max(0, Math.min(MAX_VALUE, value));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight()) - stroke;
        oval.set((getWidth() - size) / 2, (getHeight() - size) / 2, (getWidth() + size) / 2, (getHeight() + size) / 2);
        // Fixed colors; the library reads its colors from XML attributes.
        paint.setColor(0x33FFFFFF);
        canvas.drawOval(oval, paint);
        paint.setColor(0xFF00C853);
        canvas.drawArc(oval, -90, 360 * value / MAX_VALUE, false, paint);
    }
}
