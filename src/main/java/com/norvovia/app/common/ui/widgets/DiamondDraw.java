/*
 * A View that draws one diamond centred on (startx, starty): a closed four-point path filled with
 * one colour and outlined with a 2 dp stroke in another. Its half-size is half of fullWidth, and
 * each vertex is pulled toward the centre by its own padding value. The constructors differ only
 * in which of the two default colours they override.
 */
package com.norvovia.app.common.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.norvovia.app.R;
import com.norvovia.app.common.constant.AppConstants;

public class DiamondDraw extends View {
    /**
     * Public, so callers can read or change the centre and width after construction; a change
     * shows on the next draw.
     */
    public int startx, starty, startWidth;
    private int top, left, right, bot;
    /**
     * Field initializers run after the View constructor, so getContext() already returns the
     * context here; the longer constructors then overwrite these defaults.
     */
    private int color = ContextCompat.getColor(getContext(),R.color.colorPrimaryOpacity30);
    private int stroke = ContextCompat.getColor(getContext(),R.color.colorPrimary);
    private Context context;

    public DiamondDraw(Context context, int startx, int starty, int fullWidth, int leftPadding, int topPadding, int rightPadding, int botPadding) {
        super(context);
        this.context = context;
        this.startWidth = fullWidth;
        this.startx = startx;
        this.starty = starty;
        this.top = topPadding;
        this.left = leftPadding;
        this.right = rightPadding;
        this.bot = botPadding;
    }

    public DiamondDraw(Context context, int startx, int starty, int fullWidth, int leftPadding, int topPadding, int rightPadding, int botPadding, int color) {
        super(context);
        this.context = context;
        this.startWidth = fullWidth;
        this.startx = startx;
        this.starty = starty;
        this.top = topPadding;
        this.left = leftPadding;
        this.right = rightPadding;
        this.bot = botPadding;
        this.color = color;
    }

    public DiamondDraw(Context context, int startx, int starty, int fullWidth, int leftPadding, int topPadding, int rightPadding, int botPadding, int color, int stroke) {
        super(context);
        this.context = context;
        this.startWidth = fullWidth;
        this.startx = startx;
        this.starty = starty;
        this.top = topPadding;
        this.left = leftPadding;
        this.right = rightPadding;
        this.bot = botPadding;
        this.color = color;
        this.stroke = stroke;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Integer division: a fullWidth of 101 gives a half-size of 50.
        int sizeWithoutPadding = startWidth / 2;
        Path path = new Path();
        // Trace with centre (200, 200), fullWidth 100 and every padding 10: the points are (200,
        // 240), (160, 200), (200, 160) and (240, 200), then back to (200, 240).
        path.moveTo(startx, starty + sizeWithoutPadding - top);
        path.lineTo(startx - sizeWithoutPadding + left, starty);
        path.lineTo(startx, starty - sizeWithoutPadding  + bot);
        path.lineTo(startx + sizeWithoutPadding - right, starty);
        path.lineTo(startx, starty + sizeWithoutPadding - top);


        path.close();

        Paint paint = new Paint();
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        Paint strokePaint = new Paint();
        strokePaint.setColor(stroke);
        // The stroke is centred on the path, so half its width lies outside the diamond.
        strokePaint.setStrokeWidth(AppConstants.dpToPx(2));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);

        // The fill is drawn first so the outline lies on top of the fill's edge.
        canvas.drawPath(path, paint);
        canvas.drawPath(path, strokePaint);
    }
}
