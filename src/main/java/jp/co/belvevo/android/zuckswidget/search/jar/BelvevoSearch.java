/*
 * Drives a search screen hosted by an Activity. It wires an input field, a search button, a voice
 * button and a list view, and the list shows either past searches or speech recognition
 * candidates. A search trims the word, moves it to the front of a history stored as a JSON array
 * string in private SharedPreferences, and opens a URL built from a format string in a viewing
 * activity. Callers must call setSearchLayout, setListLayout and setStringResId before
 * setSearchHistoryList or any search, and pass the recognizer's activity result to
 * setVoiceResultList. The delete method detaches every listener and drops the Activity, and the
 * object must not be used after that.
 */
package jp.co.belvevo.android.zuckswidget.search.jar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/***********************************************************************
*** 説明		[検索画面: 入力・音声認識・検索履歴(サジェストリスト)] <BR>
***********************************************************************/
public class BelvevoSearch implements View.OnClickListener,
        AdapterView.OnItemClickListener, TextView.OnEditorActionListener {

    private static final String TAG = "BelvevoSearch";
    private static final String PREF_NAME = "BelvevoSearch";
    private static final String PREF_KEY_HISTORY = "SearchHistory";
    /**
     * Passed to startActivityForResult, so the hosting Activity receives this value with the
     * recognizer's result.
     */
    private static final int REQUEST_CODE_VOICE = 0;

    private Activity mActivity;
    private EditText mEditText;
    private View mSearchBtn;
    private View mSpeakBtn;
    private ListView mListView;
    private ArrayAdapter<String> mAdapter;
    /**
     * Row resource ids set by setListLayout; onClick also matches clicked views against the delete
     * and edit ids.
     */
    private int mListLayoutId;
    private int mListTextId;
    private int mListDeleteImageId;
    private int mListEditImageId;
    /**
     * Format with two %s slots, filled in order with the encoded word and then mRef.
     */
    private String mUrlFormat;
    private String mRef;

    public BelvevoSearch(Activity activity) {
        Log.d(TAG, "BelvevoSearch : ");
        mActivity = activity;
    }

    public void setSearchLayout(int editTextId, int searchBtnId, int speakBtnId, int listViewId) {
        Log.d(TAG, "setSearchLayout : ");
        mEditText = (EditText) mActivity.findViewById(editTextId);
        mSearchBtn = mActivity.findViewById(searchBtnId);
        mSpeakBtn = mActivity.findViewById(speakBtnId);
        mListView = (ListView) mActivity.findViewById(listViewId);
        mEditText.setOnEditorActionListener(this);
        mSearchBtn.setOnClickListener(this);
        mSpeakBtn.setOnClickListener(this);
        mListView.setOnItemClickListener(this);
    }

    public void setListLayout(int layoutId, int textId, int deleteImageId, int editImageId) {
        Log.d(TAG, "setListLayout : ");
        mListLayoutId = layoutId;
        mListTextId = textId;
        mListDeleteImageId = deleteImageId;
        mListEditImageId = editImageId;
    }

    public void setSearchHistoryList() {
        Log.d(TAG, "setSearchHistoryList : ");
        // History is read once here; after that the list changes only through row deletes or voice
        // results, not through new searches.
        mAdapter = new ArrayAdapter<String>(mActivity, mListLayoutId, mListTextId, loadHistory()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                String word = getItem(position);
                View deleteImage = row.findViewById(mListDeleteImageId);
                View editImage = row.findViewById(mListEditImageId);
                // Tags carry this row's word to onClick and are set again on every call, because a
                // recycled convertView still holds the previous word.
                deleteImage.setTag(word);
                editImage.setTag(word);
                deleteImage.setOnClickListener(BelvevoSearch.this);
                editImage.setOnClickListener(BelvevoSearch.this);
                return row;
            }
        };
        mListView.setAdapter(mAdapter);
    }

    public void setStringResId(int urlResId, String ref) {
        Log.d(TAG, "setStringResId : ref is " + ref);
        mUrlFormat = mActivity.getString(urlResId);
        mRef = ref;
    }

    public void startVoiceSearch() {
        Log.d(TAG, "startVoiceSearch : ");
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        mActivity.startActivityForResult(intent, REQUEST_CODE_VOICE);
    }

    public void setVoiceResultList(Intent data, int resultCode) {
        Log.d(TAG, "setVoiceResultList : resultCode is " + resultCode);
        // A cancelled or failed recognition leaves the list as it was.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Replaces the shown rows with the candidates; the stored history is not touched.
        mAdapter.clear();
        mAdapter.addAll(data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS));
    }

    public void delete() {
        Log.d(TAG, "delete : ");
        // Listeners are removed before the views are dropped, so no callback arrives after the
        // fields are null.
        mEditText.setOnEditorActionListener(null);
        mSearchBtn.setOnClickListener(null);
        mSpeakBtn.setOnClickListener(null);
        mListView.setOnItemClickListener(null);
        mListView.setAdapter(null);
        mAdapter = null;
        mEditText = null;
        mSearchBtn = null;
        mSpeakBtn = null;
        mListView = null;
        mActivity = null;
    }

    @Override
    public void onClick(View v) {
        Log.d(TAG, "onClick : ");
        // The search and speak buttons are matched by identity; row images are matched by id,
        // because every row has its own image views.
        if (v == mSearchBtn) {
            search(mEditText.getText().toString());
        } else if (v == mSpeakBtn) {
            startVoiceSearch();
        } else if (v.getId() == mListDeleteImageId) {
            // Removes the word from both the list and storage; this takes out the whole entry
            // because search keeps each word only once.
            String word = (String) v.getTag();
            mAdapter.remove(word);
            List<String> history = loadHistory();
            history.remove(word);
            saveHistory(history);
        } else if (v.getId() == mListEditImageId) {
            mEditText.setText((String) v.getTag());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.d(TAG, "onItemClick : position is " + position);
        search(mAdapter.getItem(position));
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        Log.d(TAG, "onEditorAction : actionId is " + actionId);
        // Enterキーは押下時のみ検索する
        if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
            // Returning true consumes the action, including the key-up event that is not searched.
            search(v.getText().toString());
        }
        return true;
    }

    private void search(String word) {
        Log.d(TAG, "search : word is " + word);
        // For example "  a b  " becomes "a b"; blank input returns without touching the history or
        // opening anything.
        word = word.trim();
        if (word.length() == 0) {
            return;
        }
        List<String> history = loadHistory();
        // Removing before inserting keeps words unique and newest first: [new, old] plus a search
        // for "old" gives [old, new].
        history.remove(word);
        history.add(0, word);
        saveHistory(history);

        // Uri.encode percent-encodes the word, so "a b&c" becomes "a%20b%26c" before it goes into
        // the format.
        String url = String.format(mUrlFormat, Uri.encode(word), mRef);
        mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    private SharedPreferences getPreferences() {
        return mActivity.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    private List<String> loadHistory() {
        List<String> history = new ArrayList<String>();
        try {
            // A missing key reads as an empty array; on a JSON error, the entries read before it
            // are returned and the error is logged.
            JSONArray array = new JSONArray(getPreferences().getString(PREF_KEY_HISTORY, "[]"));
            for (int i = 0; i < array.length(); i++) {
                history.add(array.getString(i));
            }
        } catch (JSONException e) {
            Log.e(TAG, "loadHistory : " + e);
        }
        return history;
    }

    private void saveHistory(List<String> history) {
        // commit writes synchronously, so a history read right after this sees the change.
        getPreferences().edit().putString(PREF_KEY_HISTORY, new JSONArray(history).toString()).commit();
    }
}
