/*
 * Hides the soft keyboard on demand and, while an instance's listener is registered, keeps a
 * content view's bottom padding equal to the screen height lying below the window's visible frame.
 * The constructor registers the listener on the decor view on API 19 and up; disable removes it
 * and enable adds it again.
 */
package com.norvovia.app.common.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {


    /**
     * Does nothing when the activity is null or has no focused view, since the window token comes
     * from that view.
     */
    public static void hideKeyboard(Activity context) {
        if (context != null && context.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(context.getCurrentFocus().getWindowToken(), 0);
        }
    }

    // Pads the content view by the height the soft keyboard covers
    ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            decorView.getWindowVisibleDisplayFrame(r);

            // Screen height 1920 with visible bottom 1200 gives 720 pixels of bottom padding; when
            // the keyboard closes and bottom is back at 1920, padding drops to 0. Left, top and
            // right padding are set to 0 whenever padding changes.
            int heightDiff = decorView.getContext().getResources().getDisplayMetrics().heightPixels - (r.bottom);

            if (heightDiff != 0) {
                // Padding is set only when it differs, since setting it requests another layout
                // that would call this listener again.
                if (contentView.getPaddingBottom() != heightDiff) {
                    contentView.setPadding(0, 0, 0, heightDiff);
                }
            } else {
                if (contentView.getPaddingBottom() != 0) {
                    contentView.setPadding(0, 0, 0, 0);
                }
            }
        }
    };

    private View decorView;
    private View contentView;

    public KeyboardUtils(Activity activity, View mainView) {
        decorView = activity.getWindow().getDecorView();
        contentView = mainView;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            decorView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
    }

    public void disable(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            decorView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
    }

    public void enable(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            decorView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
    }

}
