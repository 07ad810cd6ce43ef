/*
 * Stand-in for de.mrapp's AndroidMaterialDialog ProgressDialog: not served. A dialog with a spinning progress
 * bar beside a message.
 */
package de.mrapp.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ProgressDialog extends Dialog {

    /** Where the progress bar stands beside the message. */
    public enum ProgressBarPosition { LEFT }

    private ProgressDialog(Context context, CharSequence message) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = Math.round(24 * context.getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER_VERTICAL);
        content.setPadding(padding, padding, padding, padding);
        content.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(message);
        text.setPadding(padding, 0, 0, 0);
        content.addView(text);
        setContentView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public static class Builder {
        private final Context context;
        private CharSequence message;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(int resourceId) {
            message = context.getText(resourceId);
            return this;
        }

        /**
         * This stub ignores the position and always puts the bar left of the message. The
         * library's builder places the bar on the side it is given.
         */
        public Builder setProgressBarPosition(ProgressBarPosition position) {
            return this;
        }

        public ProgressDialog create() {
            return new ProgressDialog(context, message);
        }
    }
}
