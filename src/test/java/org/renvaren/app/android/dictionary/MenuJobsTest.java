/*
 * Drives options-menu jobs through a launched MainActivity: text size, About and Share. The text
 * size test opens an entry viewer and then changes the size two ways, with the font dialog's seek
 * bar and with a synthetic two-finger pinch. In both cases it checks the stored project font size
 * and the script last loaded into the page. The About test reads the dialog's HTML, closes it, and
 * checks that repeated taps leave only one dialog showing. The Share test switches share features
 * on and off, then follows the chooser intent for a store link and for a copied APK.
 */
package org.renvaren.app.android.dictionary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SeekBar;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.renvaren.app.lib.common.model.Settings;
import org.renvaren.app.lib.index.format.Project;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuJobsTest {

    /**
     * Depth-first search for the first view of the given type that is shown; a ViewGroup that is
     * not itself a match is still searched.
     */
    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View view, Class<T> type) {
        // isShown() also requires every ancestor to be visible, so hidden views of the right type
        // are skipped.
        if (type.isInstance(view) && view.isShown()) {
            return (T) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        // Returns null when nothing matches, so callers that dereference the result fail with a
        // NullPointerException.
        return null;
    }

    /**
     * Launches the app and taps the first row of the first visible ListView, which opens that
     * entry's viewer page.
     */
    private static MainActivity openViewer() throws Exception {
        MainActivity activity = StartApp.launch().get();
        ListView list = find(activity.getWindow().getDecorView(), ListView.class);
        // The row is tapped through performItemClick, which calls the list's click listener
        // without any touch events.
        list.performItemClick(list.getChildAt(0), 0, 0);
        StartApp.idle();
        return activity;
    }

    @Test
    public void textSizeFromMenuAndPinch() throws Exception {
        MainActivity activity = openViewer();
        Project project = activity.getLexiconSettings();
        int before = project.getFontSize();
        // clickMenuItem returns true only if the menu item exists and the click is handled.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_font));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        SeekBar bar = find(dialog.getWindow().getDecorView(), SeekBar.class);
        // Moving the seek bar by 4 must change the project's font size by exactly 4 straight away.
        bar.setProgress(bar.getProgress() + 4);
        assertEquals(before + 4, project.getFontSize());
        WebView page = find(activity.getWindow().getDecorView(), WebView.class);
        // The new size reaches the page as a loaded URL that contains a fontSize assignment in px,
        // for example before 16 gives "fontSize = '20px'".
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("fontSize = '" + (before + 4) + "px'"));
        // Moving the bar to its maximum must land on the project's maximum text size, so the bar's
        // range ends there.
        bar.setProgress(bar.getMax());
        assertEquals(project.getMaxTextSize(), project.getFontSize());
        dialog.dismiss();
        // a pinch steps the size by one zoom step, bounded by the maximum
        int max = project.getMaxTextSize();
        // With the size already at the maximum, spreading the fingers from 300 to 900 px must
        // leave it unchanged.
        pinch(page, 300, 900);
        assertEquals(max, project.getFontSize());
        // Pinching in from 900 to 300 px must bring the size down to max - 2.
        pinch(page, 900, 300);
        assertEquals(max - 2, project.getFontSize());
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("fontSize = '" + (max - 2) + "px'"));
    }

    /**
     * Sends a two-finger gesture whose finger spacing goes from "from" to "to". The first pointer
     * stays at (100, 100) and the second sits at 100 + span on both axes.
     */
    private static void pinch(View view, float from, float to) throws InterruptedException {
        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties p1 = new MotionEvent.PointerProperties();
        p1.id = 1;
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), p1};
        props[0].id = 0;
        // The first finger goes down alone; its pointer is created implicitly by the simple obtain
        // overload.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // The spans are the start, the midpoint and the end twice, so one more move arrives at the
        // final spacing after the last wait.
        float[] spans = {from, (from + to) / 2, to, to};
        for (int i = 0; i < spans.length; i++) {
            MotionEvent.PointerCoords c0 = new MotionEvent.PointerCoords();
            MotionEvent.PointerCoords c1 = new MotionEvent.PointerCoords();
            c0.x = c0.y = 100;
            c1.x = c1.y = 100 + spans[i];
            // The first step adds the second finger, with pointer index 1 packed into the action
            // through ACTION_POINTER_INDEX_SHIFT; the remaining steps are moves.
            int action = i == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)
                : MotionEvent.ACTION_MOVE;
            // The event times advance 200 ms per step, and the real sleep below is what the
            // throttle sees.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200 * (i + 1), action, 2, props,
                new MotionEvent.PointerCoords[] {c0, c1}, 0, 0, 1, 1, 0, 0, 0, 0));
            Thread.sleep(120); // the viewer takes at most one pinch step per 100 ms
        }
        // The gesture ends with a cancel, not with pointer-up events.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_CANCEL, 100, 100, 0));
    }

    @Test
    public void aboutShowsTitleSourceAndAppNameOnce() throws Exception {
        // About is opened from the launch screen; no entry is needed.
        MainActivity activity = StartApp.launch().get();
        shadowOf(activity).clickMenuItem(R.id.menu_about);
        StartApp.idle();
        DialogFragment about = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("Fragment.About");
        View root = about.getDialog().getWindow().getDecorView();
        // The About page HTML is the data last passed to loadDataWithBaseURL.
        String html = shadowOf(find(root, WebView.class)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("Xyz - English Dictionary") && html.contains("Made-up sample data")
            && html.contains("<div>Dictionary</div>"));
        // The page must carry an "about" body style and the project's current font size in px.
        assertTrue(html, html.contains("body.about") && html.contains("font-size: " + activity.getLexiconSettings().getFontSize() + "px"));
        Button close = find(root, Button.class);
        // The close button text is 18 sp, which is 18 times scaledDensity in px.
        assertEquals(18 * activity.getResources().getDisplayMetrics().scaledDensity, close.getTextSize(), 0.01);
        close.performClick();
        StartApp.idle();
        // After a close, the dialog is either gone or not showing, and the fragment tag is cleared
        // below.
        assertFalse(about.getDialog() != null && about.getDialog().isShowing());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("Fragment.About"));
        // a second tap on About replaces the open dialog instead of stacking another
        shadowOf(activity).clickMenuItem(R.id.menu_about);
        StartApp.idle();
        shadowOf(activity).clickMenuItem(R.id.menu_about);
        StartApp.idle();
        // Counts every shown dialog that is still on screen, so a dialog stacked on top of another
        // would make the count 2.
        int showing = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            showing += d.isShowing() ? 1 : 0;
        }
        assertEquals(1, showing);
    }

    @Test
    public void shareMenuLinkAndApk() throws Exception {
        MainActivity activity = StartApp.launch().get();
        Settings features = activity.getLexiconSettings().getFeatures();
        // The menu is fetched once and queried again after each invalidate.
        Menu menu = shadowOf(activity).getOptionsMenu();
        features.setValue("share-apk-file", "false");
        features.setValue("share-app-link", "false");
        activity.invalidateOptionsMenu();
        StartApp.idle();
        // With both share features off, the Share item is hidden.
        assertFalse(menu.findItem(R.id.menu_share).isVisible());
        features.setValue("share-app-link", "true");
        activity.invalidateOptionsMenu();
        StartApp.idle();
        // Turning on only the app link is enough to show Share again.
        assertTrue(menu.findItem(R.id.menu_share).isVisible());

        // Option 1 of the share list is the store link, whose subject is the app name.
        Intent sent = share(activity, 1);
        assertEquals("Dictionary", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains(
            "https://play.google.com/store/apps/details?id=org.renvaren.app.android.dictionary"));

        // A three-byte temporary file is set as the installed APK so that the shared copy can be
        // checked byte for byte.
        File apk = File.createTempFile("installed", ".apk");
        apk.deleteOnExit();
        Files.write(apk.toPath(), new byte[] {1, 2, 3});
        // The APK path is read from ApplicationInfo.publicSourceDir, so pointing it at the temp
        // file redirects the copy.
        activity.getApplicationInfo().publicSourceDir = apk.getPath();
        sent = share(activity, 0);
        assertEquals("application/vnd.android.package-archive", sent.getType());
        // The stream URI's path names a copy called Dictionary.apk, not the installed file itself.
        File copy = new File(((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals("Dictionary.apk", copy.getName());
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(copy.toPath()));
    }

    /**
     * Taps Share, then picks a row of the list dialog by index. It requires the next started
     * activity to be a chooser and returns the intent wrapped inside it.
     */
    private static Intent share(MainActivity activity, int option) throws Exception {
        assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_share));
        StartApp.idle();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(option);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }
}
