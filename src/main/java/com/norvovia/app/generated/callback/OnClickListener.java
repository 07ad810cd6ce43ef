/*
 * Forwards each View click to one shared Listener together with the integer id fixed at
 * construction, so a single listener can tell many click sources apart by that id.
 */
package com.norvovia.app.generated.callback;

public final class OnClickListener implements android.view.View.OnClickListener {
    final Listener mListener;
    final int mCallbackId;

    @Override
    public void onClick(android.view.View callbackArg_0) {
        mListener._internalCallbackOnClick(mCallbackId, callbackArg_0);
    }



    public interface Listener {
        void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0);
    }

    public OnClickListener(Listener listener, int id) {
        mListener = listener;
        mCallbackId = id;
    }
}
