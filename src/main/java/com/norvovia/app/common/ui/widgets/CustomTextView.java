/*
 * A TextView that reads four custom drawable attributes, ctvDrawableLeft, Top, Right and Bottom,
 * from XML and sets them as compound drawables at their intrinsic sizes. On API 21 and above it
 * reads the drawables straight from the attributes. Below that it reads resource ids and loads
 * them through AppCompatResources, which can inflate vector drawables on older platforms.
 */
package com.norvovia.app.common.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.norvovia.app.R;

public class CustomTextView extends AppCompatTextView {
    /**
     * Created from code, this view has no attributes, so no drawables are loaded.
     */
    public CustomTextView(Context context) {
        super(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadCompoundDrawables(context, attrs);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadCompoundDrawables(context, attrs);
    }

    void loadCompoundDrawables(Context context, AttributeSet attrs) {
        // Guards against any caller that passes null attributes.
        if (attrs == null) {
            return;
        }

        // All four sides are set below, nulls included, so this replaces any compound drawables
        // the base constructor already applied.
        final TypedArray drawables = context.obtainStyledAttributes(attrs, R.styleable.CustomTextView);
        Drawable start, top, end, bottom;
        if (Build.VERSION.SDK_INT >= 21) {
            start = drawables.getDrawable(R.styleable.CustomTextView_ctvDrawableLeft);
            top = drawables.getDrawable(R.styleable.CustomTextView_ctvDrawableTop);
            end = drawables.getDrawable(R.styleable.CustomTextView_ctvDrawableRight);
            bottom = drawables.getDrawable(R.styleable.CustomTextView_ctvDrawableBottom);
        } else {
            // -1 is the default when the attribute is absent; it maps to null below, so that side
            // gets no drawable.
            int startId = drawables.getResourceId(R.styleable.CustomTextView_ctvDrawableLeft, -1);
            int topId = drawables.getResourceId(R.styleable.CustomTextView_ctvDrawableTop, -1);
            int endId = drawables.getResourceId(R.styleable.CustomTextView_ctvDrawableRight, -1);
            int bottomId = drawables.getResourceId(R.styleable.CustomTextView_ctvDrawableBottom, -1);
            start = startId != -1 ? AppCompatResources.getDrawable(context, startId) : null;
            top = topId != -1 ? AppCompatResources.getDrawable(context, topId) : null;
            end = endId != -1 ? AppCompatResources.getDrawable(context, endId) : null;
            bottom = bottomId != -1 ? AppCompatResources.getDrawable(context, bottomId) : null;

        }
        // Apply these drawables to the TextView
        setCompoundDrawablesWithIntrinsicBounds(start, top, end, bottom);
        // Returns the TypedArray to the shared pool only after all four values are read, since it
        // must not be used after recycling.
        drawables.recycle();
    }
}
