/*
 * Robolectric tests that drive BelvevoSearchActivity through its views and check what it opens and
 * lists. They cover typed and editor-action searches, the history list and its row buttons across
 * a reopen, voice results, and the RefValue extra. URL is the expected format, filled with the
 * encoded word and the expected ref, which the tests expect to be searchwidget_22000009_wis, or
 * that ref with the RefValue and an underscore in front. Each open builds a new activity and keeps
 * its controller, so a test can pause and stop it before opening the next one.
 */
package jp.co.belvevo.android.zuckswidget.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.sytanor.searchwidget_22000009_wis.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class BelvevoSearchActivityTest {

    private static final String URL = "https://search.example.com/search?q=%s&ref=%s";

    private ActivityController<BelvevoSearchActivity> mController;

    private BelvevoSearchActivity open(Intent intent) {
        // setup runs the activity through create, start and resume, so listeners and the history
        // list are in place.
        mController = Robolectric.buildActivity(BelvevoSearchActivity.class, intent).setup();
        return mController.get();
    }

    private BelvevoSearchActivity open() {
        return open(new Intent());
    }

    private void type(Activity activity, String word) {
        ((EditText) activity.findViewById(R.id.belvevo_search_editText)).setText(word);
    }

    private ListView list(Activity activity) {
        return (ListView) activity.findViewById(R.id.listview);
    }

    private View row(Activity activity, int position) {
        ListView list = list(activity);
        // Builds a fresh row from the adapter with no convertView, so its images get the word tags
        // and click listeners that getView sets.
        return list.getAdapter().getView(position, null, list);
    }

    private String openedUrl(Activity activity) {
        // Taking the next started activity consumes it, so each later check sees only newer
        // launches.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        return opened.getDataString();
    }

    private void assertListShows(Activity activity, String... words) {
        ListView list = list(activity);
        assertEquals(words.length, list.getAdapter().getCount());
        for (int i = 0; i < words.length; i++) {
            assertEquals(words[i], list.getAdapter().getItem(i));
        }
    }

    @Test
    public void searchingATypedWordOpensItsPageAndKeepsItInTheHistory() {
        BelvevoSearchActivity activity = open();
        type(activity, "a b&c");
        activity.findViewById(R.id.belvevo_search_btn).performClick();
        // The space and ampersand appear percent-encoded as %20 and %26.
        assertEquals(String.format(URL, "a%20b%26c", "searchwidget_22000009_wis"), openedUrl(activity));

        type(activity, "  ");
        activity.findViewById(R.id.belvevo_search_btn).performClick();
        // Blank input must open nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());

        type(activity, "second");
        ((EditText) activity.findViewById(R.id.belvevo_search_editText)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(String.format(URL, "second", "searchwidget_22000009_wis"), openedUrl(activity));
    }

    @Test
    public void historyRowsSearchDeleteAndEditTheirWord() {
        BelvevoSearchActivity activity = open();
        type(activity, "old");
        activity.findViewById(R.id.belvevo_search_btn).performClick();
        type(activity, "new");
        activity.findViewById(R.id.belvevo_search_btn).performClick();
        // Searching "old" again moves it to the front without a duplicate, giving old, new.
        type(activity, "old");
        activity.findViewById(R.id.belvevo_search_btn).performClick();
        mController.pause().stop();

        // The reopened activity reads the history from preferences, so this shows it was stored.
        activity = open();
        assertListShows(activity, "old", "new");
        // Row 1 holds "new", and clicking it searches that word.
        list(activity).performItemClick(row(activity, 1), 1, 1);
        assertEquals(String.format(URL, "new", "searchwidget_22000009_wis"), openedUrl(activity));

        // The edit image only fills the field with the row's word; it opens no page.
        row(activity, 0).findViewById(R.id.belvevo_search_list_edit_image).performClick();
        assertEquals("old", ((EditText) activity.findViewById(R.id.belvevo_search_editText)).getText().toString());

        row(activity, 0).findViewById(R.id.belvevo_search_list_delete_image).performClick();
        assertListShows(activity, "new");
        // Reopening after the delete shows that the removal was stored as well as shown.
        mController.pause().stop();
        assertListShows(open(), "new");
    }

    @Test
    public void voiceSearchFillsTheListWithWhatWasRecognised() {
        // SearchType "voice" makes the activity start the recognizer as soon as it opens, with
        // request code 0.
        BelvevoSearchActivity activity = open(new Intent().putExtra("SearchType", "voice"));
        ShadowActivity.IntentForResult recognizer = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, recognizer.intent.getAction());
        assertEquals(0, recognizer.requestCode);

        Intent results = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<String>(Arrays.asList("tokyo", "kyoto")));
        shadowOf(activity).receiveResult(recognizer.intent, Activity.RESULT_OK, results);
        assertListShows(activity, "tokyo", "kyoto");

        activity.findViewById(R.id.belvevo_search_speak_btn).performClick();
        recognizer = shadowOf(activity).getNextStartedActivityForResult();
        // A cancelled result with no data leaves the earlier candidates in place.
        shadowOf(activity).receiveResult(recognizer.intent, Activity.RESULT_CANCELED, null);
        assertListShows(activity, "tokyo", "kyoto");
    }

    @Test
    public void aRefValueExtraIsPutBeforeTheRef() {
        BelvevoSearchActivity activity = open(new Intent().putExtra("RefValue", "home"));
        type(activity, "word");
        activity.findViewById(R.id.belvevo_search_btn).performClick();
        // The RefValue and an underscore are put in front of the default ref.
        assertEquals(String.format(URL, "word", "home_searchwidget_22000009_wis"), openedUrl(activity));
    }
}
