/*
 * Shows a search screen driven by a BelvevoSearch object, which is created and wired to this
 * screen's layout ids on each start and released on each stop. Launch intent extras set a
 * reference value for the search URL and whether voice search starts at once. Results returned
 * with request code 0 are passed back to the search object.
 */
package jp.co.belvevo.android.zuckswidget.search;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.sytanor.searchwidget_22000009_wis.R;

import jp.co.belvevo.android.zuckswidget.search.jar.BelvevoSearch;

public class BelvevoSearchActivity extends Activity {

    private static final String TAG = "BelvevoSearchActivity";
    /**
     * Created in onStart and reset to null in onStop, so it exists only while the activity is
     * started.
     */
    private BelvevoSearch mBelvevoSearch;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate : ");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.belvevo_search);
    }

    @Override
    public void onStart() {
        Log.d(TAG, "onStart() : ");
        super.onStart();

        // SDKの実行
        mBelvevoSearch = new BelvevoSearch(this);

        // SEARCH_LAYOUTの設定
        mBelvevoSearch.setSearchLayout(R.id.belvevo_search_editText,
                R.id.belvevo_search_btn,
                R.id.belvevo_search_speak_btn,
                R.id.listview);

        // LIST_LAYOUTの設定
        mBelvevoSearch.setListLayout(R.layout.belvevo_search_list,
                R.id.belvevo_search_list_text,
                R.id.belvevo_search_list_delete_image,
                R.id.belvevo_search_list_edit_image);

        // サジェストリストの設定
        mBelvevoSearch.setSearchHistoryList();

        // URLの設定
        String ref = getIntent().getStringExtra("RefValue");
        // With no "RefValue" extra the resource string is used alone; with an extra "x" the result
        // is "x_" followed by the resource string.
        if (ref == null) {
            ref = getResources().getString(R.string.belvevo_search_ref);
        } else {
            ref += "_" + getResources().getString(R.string.belvevo_search_ref);
        }
        mBelvevoSearch.setStringResId(R.string.belvevo_search_url, ref);

        // 音声認識
        String searchType = getIntent().getStringExtra("SearchType");
        // Comparing from the literal keeps a missing "SearchType" extra (null) from throwing.
        if ("voice".equals(searchType)) {
            mBelvevoSearch.startVoiceSearch();
        }

        Log.v(TAG, "onStart() : searchType is " + searchType + " ref is " + ref);
    }

    @Override
    public void onStop() {
        Log.d(TAG, "onStop() : ");
        super.onStop();

        // The null check guards the case where onStart never ran, and clearing the field prevents
        // a second delete.
        if (mBelvevoSearch != null) {
            mBelvevoSearch.delete();
            mBelvevoSearch = null;
        }
        // Finishing on every stop means leaving the screen ends it rather than leaving it in the
        // background.
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.d(TAG, "onConfigurationChanged() : newConfig is " + newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult : resultCode is " + resultCode);
        // Only request code 0 is handled, and data and resultCode are passed on as received,
        // including a cancelled result.
        if (requestCode == 0) {
            mBelvevoSearch.setVoiceResultList(data, resultCode);
        }
    }
}
