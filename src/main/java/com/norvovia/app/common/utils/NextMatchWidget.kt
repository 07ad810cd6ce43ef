/*
 * Home-screen widget provider that, on each update broadcast, gives every listed widget instance
 * the next_match_widget layout and makes a tap on its root view open SplashActivity. No match data
 * is written into the layout here, and enabling or disabling the widget does nothing.
 */
package com.norvovia.app.common.utils

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import com.norvovia.app.R
import com.norvovia.app.presentation.ui.activity.SplashActivity

/**
 * Implementation of App Widget functionality.
 */
class NextMatchWidget : AppWidgetProvider() {
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        // There may be multiple widgets active, so update all of them
        for (appWidgetId in appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId)
        }
    }

    override fun onEnabled(context: Context) {
    }

    override fun onDisabled(context: Context) {
    }

    companion object {
        internal fun updateAppWidget(context: Context, appWidgetManager: AppWidgetManager,
                                     appWidgetId: Int) {

            // Request code 0 with the same explicit intent gives an equal PendingIntent for every
            // instance, so all the widgets share one launch action.
            val pendingIntent = PendingIntent.getActivity(
                    context,
                    0,
                    Intent(context, SplashActivity::class.java),
                    0
            )

            val views = RemoteViews(
                    context.packageName,
                    R.layout.next_match_widget
            )

            views.setOnClickPendingIntent(R.id.widget, pendingIntent)


            appWidgetManager.updateAppWidget(appWidgetId, views)
        }
    }
}
