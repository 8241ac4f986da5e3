/*
 * Follows screen navigation and theming in MainActivity through the fragment back stack and the
 * action bar. Helpers find fragments by tag, read the home-as-up flag, tap menu items and press
 * Back, and each idles the app through StartApp so that transactions are complete before the
 * asserts. Touch helpers send taps to a viewer page and compare the full-screen window flag with
 * the action bar's visibility. Theme checks compare the status bar, the page or list background
 * and the action bar gradient against the project's colour settings, both at launch and after
 * onDataChanged.
 */
package org.renvaren.app.android.dictionary;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.*;
import android.widget.*;

import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.renvaren.app.android.common.components.ZoomableWebView;
import org.renvaren.app.lib.index.format.Project;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Home/Back navigation, full screen gestures and the colour theme. */
@RunWith(RobolectricTestRunner.class)
public class NavigationThemeTest {
    /**
     * Set at the start of each test; every helper reads it.
     */
    private MainActivity activity;

    private boolean has(String tag) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
        // A tag can still resolve after removal, so the fragment also has to be added.
        return fragment != null && fragment.isAdded();
    }

    private boolean homeShown() {
        // The Home/Up arrow is shown exactly when DISPLAY_HOME_AS_UP is set in the action bar's
        // display options.
        return (activity.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0;
    }

    /** The web view of the (first) page shown by the fragment. */
    private ZoomableWebView page(String tag) {
        View view = activity.getSupportFragmentManager().findFragmentByTag(tag).getView();
        // The page is expected to be child 0 of the fragment's viewerContainer.
        return (ZoomableWebView) ((ViewGroup) view.findViewById(R.id.viewerContainer)).getChildAt(0);
    }

    private ZoomableWebView openFirstEntry() throws InterruptedException {
        ListView list = (ListView) activity.findViewById(R.id.lstView);
        // The first row of the word list opens the viewer under the tag "Fragment.Viewer".
        list.performItemClick(list.getChildAt(0), 0, 0);
        StartApp.idle();
        return page("Fragment.Viewer");
    }

    private void menu(int id) throws InterruptedException {
        shadowOf(activity).clickMenuItem(id);
        StartApp.idle();
    }

    private void back() throws InterruptedException {
        activity.onBackPressed();
        StartApp.idle();
    }

    /** Taps count times, waits past the double tap timeout; true if full screen and no bar. */
    private boolean taps(View view, int count) {
        // Taps are 120 ms apart, and each is held for 50 ms.
        long at = SystemClock.uptimeMillis();
        for (int i = 0; i < count; i++, at += 120) {
            view.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, 10, 10, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(at, at + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        }
        // Idling the main looper for a second lets the double-tap timeout expire, so a lone tap is
        // confirmed as a single tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        boolean full = (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
        // Full screen and a hidden action bar must always change together.
        assertEquals(full, !activity.getActionBar().isShowing());
        return full;
    }

    @Test
    public void homeAndBackPopTheScreens() throws Exception {
        activity = StartApp.launch().get();
        menu(R.id.menu_search);
        assertTrue(has("Fragment.Search") && homeShown());
        back();
        // One Back from search removes both the search screen and the Up arrow.
        assertFalse(has("Fragment.Search") || homeShown());

        menu(R.id.menu_search);
        ((EditText) activity.findViewById(R.id.edtSearch)).setText("fish");
        activity.findViewById(R.id.btnSearch).performClick();
        StartApp.idle();
        // Running a search replaces the search screen with results, so the search screen is not on
        // the back stack.
        assertTrue(has("Fragment.Results") && !has("Fragment.Search"));
        ZoomableWebView results = page("Fragment.Results");
        // Takes the first entry link, of the form E- followed by digits, from the results HTML.
        Matcher link = Pattern.compile("href=['\"](E-\\d+)").matcher(shadowOf(results).getLastLoadDataWithBaseURL().data);
        assertTrue(link.find());
        // The link is passed to the page's WebViewClient as an asset URL, the same way a tap on it
        // would arrive.
        shadowOf(results).getWebViewClient().shouldOverrideUrlLoading(results, "file:///android_asset/" + link.group(1));
        StartApp.idle();
        assertTrue(has("Fragment.Viewer"));
        back();
        // Back from the viewer restores the results page with its view shown and keeps the Up
        // arrow.
        assertTrue(!has("Fragment.Viewer") && has("Fragment.Results") && homeShown() && page("Fragment.Results").isShown());
        back();
        assertFalse(has("Fragment.Results") || homeShown());

        openFirstEntry();
        assertTrue(has("Fragment.Viewer") && homeShown());
        // Home is handled as the android.R.id.home menu item and returns straight to the word
        // list.
        menu(android.R.id.home);
        assertFalse(has("Fragment.Viewer") || homeShown());
        // The word list shows "ba1" again after Home.
        assertTrue(StartApp.texts(activity.findViewById(R.id.lstView)).contains("ba1"));
    }

    @Test
    public void doubleTapTogglesFullScreenAndSingleTapRevealsTheBar() throws Exception {
        activity = StartApp.launch().get();
        ZoomableWebView page = openFirstEntry();
        // Each double tap flips full screen: on, then off, then on again.
        assertTrue(taps(page, 2));
        assertFalse(taps(page, 2));
        assertTrue(taps(page, 2));
        // A single tap while in full screen leaves it and brings the action bar back.
        assertFalse(taps(page, 1));
    }

    /** Status bar, action bar gradient, and the list's or the open viewer page's background. */
    private void assertTheme(Project settings, ZoomableWebView page) {
        assertEquals(Color.parseColor(settings.getColors().getColorValue("StatusBarColor", settings.getCurrentColorTheme())),
                activity.getWindow().getStatusBarColor());
        // The background colour is on the page's parent when a viewer is open, and on the word
        // list otherwise.
        View colored = page != null ? (View) page.getParent() : activity.findViewById(R.id.lstView);
        assertEquals(Color.parseColor(settings.getBackgroundColor()), ((ColorDrawable) colored.getBackground()).getColor());
        // The action bar container is looked up by the framework's own resource id.
        View bar = activity.getWindow().getDecorView().findViewById(
                activity.getResources().getIdentifier("action_bar_container", "id", "android"));
        // The gradient is read from the container's private mBackground field, whose top and
        // bottom colours come from the ui.bar.action style.
        assertArrayEquals(new int[] {Color.parseColor(settings.getStyleProperty("ui.bar.action", "color-top")),
                Color.parseColor(settings.getStyleProperty("ui.bar.action", "color-bottom"))},
                ((GradientDrawable) ReflectionHelpers.getField(bar, "mBackground")).getColors());
    }

    /**
     * Takes name/value pairs and sets each colour for the current theme; an odd count throws at
     * the last missing value.
     */
    private static void setColors(Project settings, String... namesAndValues) {
        for (int i = 0; i < namesAndValues.length; i += 2) {
            settings.getColors().getColor(namesAndValues[i]).setValue(settings.getCurrentColorTheme(), namesAndValues[i + 1]);
        }
    }

    @Test
    public void themeColoursAreAppliedAndReappliedOnDataChanged() throws Exception {
        activity = StartApp.launch().get();
        Project settings = activity.getLexiconSettings();
        assertTheme(settings, null);
        ZoomableWebView page = openFirstEntry();
        assertTheme(settings, page);
        setColors(settings, "BackgroundColor", "#123456");
        // onDataChanged must apply the new background to the open page without reopening it.
        activity.onDataChanged();
        assertTheme(settings, page);
        back();
        // After going back to the list, every themed colour is changed at once to check that all
        // of them are reapplied.
        setColors(settings, "ActionBarTopColor", "#ff0000", "ActionBarBottomColor", "#0000ff",
                "StatusBarColor", "#00ff00", "BackgroundColor", "#654321");
        activity.onDataChanged();
        assertTheme(settings, null);
    }
}
