/*
 * A View that draws a diamond centred on (startx, starty) with a fill colour and a 2 dp outline.
 * Unlike DiamondDraw, each vertex sits at a distance from the centre equal to its own padding
 * value, so the four paddings alone fix the shape, and it need not be symmetric.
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

public class DiamondDrawToProfile extends View {
    public int startx, starty, startWidth;
    private int top, left, right, bot;
    private int color = ContextCompat.getColor(getContext(),R.color.colorPrimaryOpacity30);
    /**
     * These defaults apply through the eight-argument constructor, while the ten-argument one
     * replaces both. Field initializers run after the View constructor, so getContext() is already
     * available.
     */
    private int strokeColor = ContextCompat.getColor(getContext(),R.color.colorPrimaryNew);
    private Context context;

    public DiamondDrawToProfile(Context context, int startx, int starty, int fullWidth, int leftPadding, int topPadding, int rightPadding, int botPadding) {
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

    public DiamondDrawToProfile(Context context, int startx, int starty, int fullWidth, int leftPadding, int topPadding, int rightPadding, int botPadding, int color, int strokeColor) {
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
        this.strokeColor = strokeColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int sizeWithoutPadding = startWidth / 2;
        Path path = new Path();
        // Trace with centre (100, 100), top 30, left 20, bot 30 and right 20: the points are (100,
        // 70), (80, 100), (100, 130) and (120, 100), then back to (100, 70). A padding of zero
        // puts that vertex on the centre.
        path.moveTo(startx, starty - top);
        path.lineTo(startx - left, starty);
        path.lineTo(startx, starty  + bot);
        path.lineTo(startx + right, starty);
        path.lineTo(startx, starty - top);

        path.close();

        Paint paint = new Paint();
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        Paint strokePaint = new Paint();
        strokePaint.setColor(strokeColor);
        strokePaint.setStrokeWidth(AppConstants.dpToPx(2));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);

        // Drawing the fill before the stroke keeps the outline visible on top.
        canvas.drawPath(path, paint);
        canvas.drawPath(path, strokePaint);
    }
}
