/*
 * Stand-in for PullBackLayout (ooo.oxo.library.widget): not served. Its child can be dragged down; the callback
 * hears the pull's start, its progress (0 to 1 over a third of the height), and whether it was let go past
 * the end (complete, the child stays out) or before it (cancel, the child springs back).
 */
package ooo.oxo.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Once a downward move passes the touch slop, drags the first child down and fires onPullStart
 * once per pull. Progress is the offset over a third of the height, clamped to 0–1 (height 900:
 * 150 px gives 0.5). Letting go at 1 calls onPullComplete and leaves the child out; an earlier
 * release, or ACTION_CANCEL, springs it back.
 */
public class PullBackLayout extends FrameLayout {

    public interface Callback {
        void onPullStart();

        void onPull(float progress);

        void onPullCancel();

        void onPullComplete();
    }

    private final int touchSlop;
    private Callback callback;
    private float downY;
    private boolean pulling;

    public PullBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            pulling = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getY() - downY > touchSlop) {
            startPull();
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View child = getChildCount() > 0 ? getChildAt(0) : null;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                startPull();
                float offset = Math.max(0, event.getY() - downY);
                if (child != null) {
                    child.setTranslationY(offset);
                }
                if (callback != null) {
                    callback.onPull(progress(offset));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling) {
                    pulling = false;
                    if (progress(event.getY() - downY) >= 1f && event.getActionMasked() == MotionEvent.ACTION_UP) {
                        if (callback != null) {
                            callback.onPullComplete();
                        }
                    } else {
                        if (child != null) {
                            child.animate().translationY(0).start();
                        }
                        if (callback != null) {
                            callback.onPullCancel();
                        }
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void startPull() {
        if (!pulling) {
            pulling = true;
            if (callback != null) {
                callback.onPullStart();
            }
        }
    }

    private float progress(float offset) {
        float distance = getHeight() / 3f;
        return distance <= 0 ? 0 : Math.max(0, Math.min(1f, offset / distance));
    }
}
