/*
 * Starts the widget's service whenever the home screen asks for an update, so the service can draw
 * the widget and bind its taps, and stops that service when a widget instance is deleted; the
 * enable and disable callbacks only log and defer to the base class.
 */
package com.sytanor.searchwidget_22000009_wis;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class BelvevoWidgetProvider extends AppWidgetProvider {
    private static final String TAG = "BelvevoWidgetProvider";

    @Override
    public void onEnabled(Context context) {
        Log.d(TAG, "onEnabled : ");
        super.onEnabled(context);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
            int[] appWidgetIds) {
        Log.d(TAG, "onUpdate : ");
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        // Starting the service runs its onStart, which rebuilds and pushes the views for every
        // instance of this provider, so appWidgetIds is not passed along.
        Intent serviceIntent = new Intent(context, BelvevoWidgetService.class);
        context.startService(serviceIntent);
    }

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
        Log.d(TAG, "onDeleted : ");
        super.onDeleted(context, appWidgetIds);

        // A later onUpdate, or a tap on a remaining widget whose PendingIntent targets this
        // service, starts it again.
        Intent serviceIntent = new Intent(context, BelvevoWidgetService.class);
        context.stopService(serviceIntent);
	}

	@Override
	public void onDisabled(Context context) {
        Log.d(TAG, "onDisabled : ");
        super.onDisabled(context);
	}
}
