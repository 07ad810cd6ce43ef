package com.norvovia.app.common.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * The receiver the SMS code screen keeps a field for. Nothing registers it, so it has no work to do.
 */
class SmsBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {}
}
