/*
 * Draws the search widget and reacts to its taps. onCreate scales the shared layout to the screen
 * and loads the two part images once; each onStart rebuilds the RemoteViews, binds each tappable
 * area to a PendingIntent that restarts this same service with its own action, opens the search
 * screen when such an action arrives, and pushes the views to every instance of the widget
 * provider.
 */
package com.sytanor.searchwidget_22000009_wis;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.IBinder;
import android.util.Log;
import android.view.WindowManager;
import android.widget.RemoteViews;

import jp.co.welrolor.BitmapManager;
import jp.co.welrolor.StaticBitmap;
import jp.co.welrolor.Utils;
import jp.co.belvevo.android.zuckswidget.search.BelvevoSearchActivity;

public class BelvevoWidgetService extends Service {
    /**
     * The two actions differ, so the two service PendingIntents built with request code 0 stay
     * distinct instead of one replacing the other.
     */
    private static final String ACTION_SEARCH_WINDOW = "jp.co.belvevo.android.application.widget.BelvevoWidgetProvider.ACTION_SEARCH_WINDOW";
    private static final String ACTION_VOICE = "jp.co.belvevo.android.application.widget.BelvevoWidgetProvider.ACTION_VOICE";
    private static final String TAG = "BelvevoWidgetService";

    private RemoteViews mRemoteViews;

    Bitmap search_window_bit;
    Canvas search_window_canvas;
    Bitmap voice_btn_bit;
    Canvas voice_btn_canvas;

    @Override
	public void onCreate () {
		// ウィジェットの背景の準備
		WindowManager w = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
	    // Design sizes assume a 720-pixel-wide screen, so a 1080-pixel display gives ratio 1.5.
	    // This must run before initBitmap, which scales by it, and BitmapManager.init must run
	    // before initBitmap because loading reads the Resources it stores.
	    Utils.ratio = w.getDefaultDisplay().getWidth() / (float)720;
    	BitmapManager.init(getResources());
    	StaticBitmap.initBitmap();
		super.onCreate();
	}
	
    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "onBind :");
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        Log.e(TAG, "onStart : startId is " + startId);

        // A fresh RemoteViews on each start, so click bindings and bitmaps are rebuilt from
        // scratch every time.
        mRemoteViews = new RemoteViews(getPackageName(), R.layout.belvevo_widget_search);
        setViewIntent();

        if (intent != null) {

            // A tap reaches here through the PendingIntent bound in setViewIntent; the widget is
            // still re-pushed below either way.
            if (ACTION_SEARCH_WINDOW.equals(intent.getAction())) {
                startActivity("search");
            }
            if (ACTION_VOICE.equals(intent.getAction())) {
                startActivity("voice");
            }


        }

        
        ComponentName component=new ComponentName(getApplicationContext(), BelvevoWidgetProvider.class);
        AppWidgetManager manager=AppWidgetManager.getInstance(getApplicationContext());
        manager.updateAppWidget(component, mRemoteViews);
    }

    private void setViewIntent() {
        Log.d(TAG, "setViewIntent : ");
        // Canvas sizes are the design sizes times ratio, e.g. 564×180 at ratio 1.5 gives 846×270;
        // the cached part bitmap, scaled by the same ratio, is drawn at the origin and anything
        // beyond the canvas is clipped.
        search_window_bit = Bitmap.createBitmap( (int)(Utils.search_window_width*Utils.ratio), (int)(Utils.search_window_height*Utils.ratio), Bitmap.Config.ARGB_8888 );
		voice_btn_bit = Bitmap.createBitmap( (int)(Utils.voice_btn_width*Utils.ratio), (int)(Utils.voice_btn_height*Utils.ratio), Bitmap.Config.ARGB_8888 );
        search_window_canvas =new Canvas(search_window_bit);
        voice_btn_canvas = new Canvas(voice_btn_bit);
        search_window_canvas.drawBitmap( StaticBitmap.search_window, 0, 0, null );
        voice_btn_canvas.drawBitmap( StaticBitmap.voice_button, 0, 0, null );
        
        Intent searchIntent = new Intent(this, BelvevoWidgetService.class);
        searchIntent.setAction(ACTION_SEARCH_WINDOW);

        Context context = getApplicationContext();

        mRemoteViews.setImageViewBitmap(R.id.belvevo_widget_search_window, search_window_bit);
        PendingIntent searchPending = PendingIntent.getService(context, 0, searchIntent, 0);
        mRemoteViews.setOnClickPendingIntent(R.id.belvevo_widget_search_window, searchPending);


        Intent voiceIntent = new Intent(this, BelvevoWidgetService.class);
        voiceIntent.setAction(ACTION_VOICE);

        mRemoteViews.setImageViewBitmap(R.id.belvevo_widget_voice_btn, voice_btn_bit);

        PendingIntent voicePending = PendingIntent.getService(context, 0, voiceIntent, 0);

        mRemoteViews.setOnClickPendingIntent(R.id.belvevo_widget_voice_btn, voicePending);
        
    }

    private void startActivity(String action) {
        Log.d(TAG, "startActivity : action is " + action);

        Intent intentClass = new Intent(getApplicationContext(), BelvevoSearchActivity.class);

        intentClass.putExtra("SearchType", action);
        // Needed because a Service is not an Activity context; without the new-task flag the
        // system refuses to start the activity.
        intentClass.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        
        startActivity(intentClass);
    }
}
