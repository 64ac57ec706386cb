/*
 * Robolectric tests for the search widget. Each test places one widget of BelvevoWidgetProvider,
 * which starts BelvevoWidgetService, and the test then runs that service by hand so it draws the
 * widget's views. The tests check that both images are scaled by the screen-width ratio, that
 * tapping each image opens BelvevoSearchActivity with its SearchType, and that a delete broadcast
 * stops the service.
 */
package com.sytanor.searchwidget_22000009_wis;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;

import jp.co.belvevo.android.zuckswidget.search.BelvevoSearchActivity;
import jp.co.welrolor.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BelvevoWidgetTest.ShadowWidgetHost.class)
public class BelvevoWidgetTest {

    /** The host's part that Robolectric lacks: a provider's views go to each of its widgets. */
    @Implements(AppWidgetManager.class)
    public static class ShadowWidgetHost extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            // Sends the views to every widget id of the provider, so the widget placed in the test
            // receives what the service draws.
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    private Application mApp;
    private ShadowAppWidgetManager mWidgets;
    private int mWidgetId;

    @Before
    public void placeWidget() {
        mApp = RuntimeEnvironment.getApplication();
        mWidgets = shadowOf(AppWidgetManager.getInstance(mApp));
        mWidgetId = mWidgets.createWidget(BelvevoWidgetProvider.class, R.layout.belvevo_widget_search);
        // Robolectric only records a started service, so the test runs it here to get the images
        // drawn.
        runService(shadowOf(mApp).getNextStartedService());
    }

    private void runService(Intent intent) {
        // A start aimed at any other component fails here, before the service runs.
        assertEquals(BelvevoWidgetService.class.getName(), intent.getComponent().getClassName());
        // Runs onCreate and then onStartCommand with flags 0 and start id 1.
        Robolectric.buildService(BelvevoWidgetService.class, intent).create().startCommand(0, 1);
    }

    private Bitmap imageOf(int id) {
        ImageView view = (ImageView) mWidgets.getViewFor(mWidgetId).findViewById(id);
        // Expects the service to set a BitmapDrawable; any other drawable fails the cast.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void placingTheWidgetDrawsBothImagesScaledToTheScreen() {
        // The ratio is screen width divided by 720. A 1080 px screen gives 1.5, so a base width of
        // 100 is expected as (int) 150.0 = 150.
        assertEquals(mApp.getResources().getDisplayMetrics().widthPixels / 720f, Utils.ratio, 0.0001f);
        Bitmap window = imageOf(R.id.belvevo_widget_search_window);
        assertEquals((int) (Utils.search_window_width * Utils.ratio), window.getWidth());
        assertEquals((int) (Utils.search_window_height * Utils.ratio), window.getHeight());
        Bitmap voice = imageOf(R.id.belvevo_widget_voice_btn);
        assertEquals((int) (Utils.voice_btn_width * Utils.ratio), voice.getWidth());
        assertEquals((int) (Utils.voice_btn_height * Utils.ratio), voice.getHeight());
    }

    @Test
    public void tappingEachImageOpensTheSearchScreenForItsSearchType() {
        View widget = mWidgets.getViewFor(mWidgetId);
        String[] expected = {"search", "voice"};
        int[] ids = {R.id.belvevo_widget_search_window, R.id.belvevo_widget_voice_btn};
        for (int i = 0; i < ids.length; i++) {
            // The tap goes to the service first, and the service opens the activity; so the
            // service runs before the started activity is read.
            widget.findViewById(ids[i]).performClick();
            runService(shadowOf(mApp).getNextStartedService());
            Intent opened = shadowOf(mApp).getNextStartedActivity();
            assertEquals(BelvevoSearchActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals(expected[i], opened.getStringExtra("SearchType"));
        }
    }

    @Test
    public void deletingTheWidgetStopsTheService() {
        Intent deleted = new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
                .setClass(mApp, BelvevoWidgetProvider.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mWidgetId);
        mApp.sendBroadcast(deleted);
        // The broadcast is delivered on the main looper, so idling it runs the provider before the
        // stopped service is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(BelvevoWidgetService.class.getName(),
                shadowOf(mApp).getNextStoppedService().getComponent().getClassName());
    }
}
