/*
 * Exercises search from the Search menu item through the search screen to the results page. The
 * search screen's alphabet bar inserts letters at the cursor, and blank text is not searched. With
 * whole words on, matching respects word ends, and results are sorted and highlighted as HTML.
 * Helpers open the screen by calling the activity's menu callbacks directly and poll until a
 * results page with a view exists, then read its web view's loaded HTML. A final test holds the
 * background search task back across an activity recreate, then checks that the restored screen
 * searches again.
 */
package org.renvaren.app.android.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Search: menu Search, the search screen, and the results page. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobTest {

    /**
     * Set at the start of each test; the helpers read it.
     */
    private MainActivity activity;

    /** Taps menu Search; returns the search screen. */
    private View openSearch() throws Exception {
        // The menu is built by hand on a RoboMenu, calling create and prepare just as the
        // framework would, so that visibility and title can be checked before the tap.
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        MenuItem item = menu.findItem(R.id.menu_search);
        assertTrue(item.isVisible());
        assertEquals("Search", item.getTitle().toString());
        activity.onOptionsItemSelected(item);
        StartApp.idle();
        Fragment search = activity.getSupportFragmentManager().findFragmentByTag("Fragment.Search");
        assertNotNull(search);
        return search.getView();
    }

    /** The shown results page (a page kept on the back stack has no view). */
    private Fragment results() {
        Fragment results = activity.getSupportFragmentManager().findFragmentByTag("Fragment.Results");
        // Returns null both when there is no results fragment and when it has no view.
        return results != null && results.getView() != null ? results : null;
    }

    /** The HTML last loaded into a web view of the results page. */
    private String resultsHtml() throws Exception {
        // Idles at most 50 times waiting for the results page, because the search may finish only
        // after a few rounds.
        for (int i = 0; i < 50 && results() == null; i++) {
            StartApp.idle();
        }
        assertNotNull("no results page", results());
        WebView web = findWebView(results().getView());
        assertNotNull("no web view", web);
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    /**
     * Depth-first search for the first WebView, with no visibility check.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Matches each bar child by the first text found in it, so each child must contain some text.
     */
    private static View letter(LinearLayout bar, String letter) {
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (letter.equals(StartApp.texts(bar.getChildAt(i)).get(0))) {
                return bar.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void searchScreenInsertsLettersAndFindsRiver() throws Exception {
        activity = StartApp.launch().get();
        // Adding "ng" to the primary group's words makes the bar hold a two-character letter,
        // which is counted among the 14 buttons below.
        activity.getLexicon().getPrimaryGroup().getWords().add("ng");
        View screen = openSearch();
        List<String> texts = StartApp.texts(screen);
        assertEquals("Search", texts.get(0));
        assertTrue(texts.toString(), texts.contains("Match whole words"));
        EditText field = screen.findViewById(R.id.edtSearch);
        assertEquals("Search", field.getHint().toString());
        assertEquals("Search", ((android.widget.Button) screen.findViewById(R.id.btnSearch)).getText().toString());

        // The alphabet bar holds the main writing system's letters; a tap inserts at the cursor
        // and puts the cursor after the whole letter.
        LinearLayout bar = screen.findViewById(R.id.barButtons);
        assertEquals(14, bar.getChildCount());
        field.setText("ab");
        field.setSelection(1);
        // Inserting "ng" at cursor 1 of "ab" gives "angb", and the cursor moves past both
        // characters to 1 + 2 = 3.
        letter(bar, "ng").performClick();
        assertEquals("angb", field.getText().toString());
        assertEquals(3, field.getSelectionStart());
        field.setText("Rver");
        field.setSelection(1);
        // Inserting "i" at cursor 1 of "Rver" gives "River" with the cursor at 2.
        letter(bar, "i").performClick();
        assertEquals("River", field.getText().toString());
        assertEquals(2, field.getSelectionStart());

        screen.findViewById(R.id.btnSearch).performClick();
        String html = resultsHtml();
        // A search that runs removes the search screen from the fragment manager.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("Fragment.Search"));
        // Case is ignored; the results are sorted by headword (ba's example holds "river").
        assertTrue(html, html.indexOf(">ba<") < html.indexOf(">kala<"));
        assertTrue(html, html.contains("<span class='gloss-en'><span class='highlight'>river</span></span>"));
        // mela must not appear, so entries without the term are left out.
        assertTrue(html, !html.contains("mela"));
    }

    @Test
    public void wholeWordsAndBlankSearch() throws Exception {
        activity = StartApp.launch().get();
        View screen = openSearch();
        EditText field = screen.findViewById(R.id.edtSearch);

        // Text of spaces only counts as blank: no results page opens and the search screen stays.
        field.setText("   ");
        screen.findViewById(R.id.btnSearch).performClick();
        StartApp.idle();
        assertNull(results());
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("Fragment.Search"));

        // "bi" is only part of "big": with whole words on, the IME search action finds nothing.
        ((CheckBox) screen.findViewById(R.id.chkWholeWords)).setChecked(true);
        field.setText("bi");
        // The keyboard's search action starts a search just as the button does.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        String html = resultsHtml();
        assertTrue(html, html.contains("No matches found"));
        // "No matches found" is shown in place of entries, so neither mela nor tolu is listed.
        assertTrue(html, !html.contains("mela") && !html.contains("tolu"));

        // A whole word ending in "." matches, and only the word itself is highlighted.
        screen = openSearch();
        ((CheckBox) screen.findViewById(R.id.chkWholeWords)).setChecked(true);
        ((EditText) screen.findViewById(R.id.edtSearch)).setText("river");
        screen.findViewById(R.id.btnSearch).performClick();
        html = resultsHtml();
        // In "Go to the river." only the word is inside the highlight span; the period stays
        // outside it.
        assertTrue(html, html.contains(" Go to the <span class='highlight'>river</span>.</span>"));
        assertTrue(html, html.contains("<span class='highlight'>river</span></span>"));
    }

    /** Rotating while a search runs: the old screen takes no results, and the restored one searches again. */
    @Test
    public void rotatingWhileSearching() throws Exception {
        ActivityController<MainActivity> main = StartApp.launch();
        activity = main.get();
        View screen = openSearch();
        ((EditText) screen.findViewById(R.id.edtSearch)).setText("river");
        List<Runnable> searches = new ArrayList<>();
        // Search tasks are collected instead of run, so the search is still pending when the
        // activity is recreated.
        ShadowPausedAsyncTask.overrideExecutor(searches::add);
        screen.findViewById(R.id.btnSearch).performClick();
        main.recreate();
        activity = main.get();
        // The pending tasks finish only after the recreate, so they complete against the old
        // screen.
        searches.forEach(Runnable::run);
        StartApp.idle();
        // The restored activity must still have the search screen, so the old task did not replace
        // it with results.
        screen = activity.getSupportFragmentManager().findFragmentByTag("Fragment.Search").getView();
        // From here on, tasks run at once on the calling thread, so the new search completes
        // during the click.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        screen.findViewById(R.id.btnSearch).performClick();
        assertTrue(resultsHtml().contains("<span class='highlight'>river</span>"));
    }
}
