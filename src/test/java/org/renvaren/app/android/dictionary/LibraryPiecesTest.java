/*
 * Checks reusable app components on their own under Robolectric with native graphics. The
 * components covered are the word list fragment, the loading and progress dialogs, the colour
 * filter factory, the typeface span, the back-colour text view and the audio file locator. Each
 * test builds a fresh host activity through activity() and drives one component directly. Apart
 * from the word list test, which launches the app to set a feature, the tests do not go through
 * MainActivity.
 */
package org.renvaren.app.android.dictionary;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.*;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.text.TextPaint;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.renvaren.app.android.common.ProjectStorage;
import org.renvaren.app.android.common.components.*;
import org.renvaren.app.android.dictionary.audio.AudioFileLocator;
import org.renvaren.app.android.dictionary.fragment.WordListFragment;
import org.renvaren.app.lib.common.model.Entry;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The pieces other callers can use, each called as its comments describe. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LibraryPiecesTest {

    /**
     * Each call builds and sets up a new FragmentActivity, so two calls give two unrelated
     * activities.
     */
    private static FragmentActivity activity() {
        return Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @Test
    public void wordListFragmentShowsTheLookupTextAsAHeaderPage() throws Exception {
        // The feature must be set before the fragment is created, so that newInstance(1) renders
        // "sunu" into its header page.
        StartApp.launch().get().getLexicon().getAppConfig().getFeatures().setValue("lookup-text", "sunu");
        FragmentActivity host = activity();
        // The fragment is added straight into the activity's content frame under the tag "words",
        // which the lookup below depends on.
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, WordListFragment.newInstance(1), "words").commit();
        // commit() only schedules the transaction, so it is run now to make getView() non-null.
        host.getSupportFragmentManager().executePendingTransactions();
        // The fragment's root view is expected to hold its WebView as child 0.
        WebView page = (WebView) ((ViewGroup) host.getSupportFragmentManager().findFragmentByTag("words").getView()).getChildAt(0);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("<div>sunu</div>"));
    }

    @Test
    public void loadingDialogsShowUncancelableAndStyled() {
        Activity activity = activity();
        // The loading dialog is already showing when create() returns, since it is checked without
        // calling show().
        LoadingDialog fixed = LoadingDialog.create(activity);
        // A back press must leave this dialog open, which is what makes it uncancelable.
        fixed.onBackPressed();
        assertTrue(fixed.isShowing());

        TypefaceProgressDialog progress = new TypefaceProgressDialog(activity, Typeface.MONOSPACE);
        progress.setMessage("Loading");
        progress.show();
        // The typeface given to the constructor has to reach the standard message TextView once
        // the dialog is shown.
        assertSame(Typeface.MONOSPACE, ((TextView) progress.findViewById(android.R.id.message)).getTypeface());
    }

    /**
     * Returns the filter's 4x5 ColorMatrix as a row-major array of 20 floats, so index 0 is the
     * red scale, index 4 the red offset and indices 5 to 7 the green row's red, green and blue
     * coefficients.
     */
    private static float[] matrix(int brightness, int contrast, int saturation, int hue) {
        ColorMatrix matrix = new ColorMatrix();
        ((ColorMatrixColorFilter) ColorFilterFactory.createFilter(brightness, contrast, saturation, hue)).getColorMatrix(matrix);
        return matrix.getArray();
    }

    @Test
    public void colorFilterFactoryClampsAndAppliesEachAdjustment() {
        // A brightness of 500 comes out as a red offset of 100, so the factory clamps brightness
        // before applying it.
        assertEquals(100f, matrix(500, 0, 0, 0)[4], 0f);
        // A contrast of 50 gives a red scale of 2.
        assertEquals(2f, matrix(0, 50, 0, 0)[0], 1e-5f);
        // A saturation of -100 is tested on the green row only, against fixed coefficients within
        // 1e-5.
        float[] grey = matrix(0, 0, -100, 0);
        assertArrayEquals(new float[] {0.3086f, 0.6094f, 0.0820f}, new float[] {grey[5], grey[6], grey[7]}, 1e-5f);
    }

    @Test
    public void spanAndTextViewKeepTheirStyle() {
        // One paint goes through the draw path and the other through the measure path, and both
        // must end up the same.
        TextPaint[] paints = {new TextPaint(), new TextPaint()};
        new CustomTypefaceSpan(Typeface.SERIF).updateDrawState(paints[0]);
        new CustomTypefaceSpan(Typeface.SERIF).updateMeasureState(paints[1]);
        for (TextPaint paint : paints) {
            // Each path must set the serif typeface and also turn on subpixel text.
            assertTrue(paint.getTypeface() == Typeface.SERIF && (paint.getFlags() & Paint.SUBPIXEL_TEXT_FLAG) != 0);
        }
        BackColorTextView view = new BackColorTextView(activity());
        view.setBackgroundColor(Color.RED);
        view.setBackgroundColor(Color.BLUE);
        // getBackColor keeps the first colour set (red) even after a second setBackgroundColor
        // call.
        assertEquals(Color.RED, view.getBackColor());
        // The drawn background still follows the latest call, so it is blue.
        assertEquals(Color.BLUE, ((ColorDrawable) view.getBackground()).getColor());
    }

    /**
     * Creates an empty file, and any missing parent folders, at the given path under external
     * storage, and returns it.
     */
    private static File file(String path) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        file.createNewFile();
        return file;
    }

    @Test
    public void findAudioFileLooksInAudioFoldersNearTheEntryThenTheStorage() throws Exception {
        // The layout is one file in an audio folder, y.wav at two depths, and z.wav only two
        // folders down.
        File inAudio = file("audio/x.wav");
        file("a/b/y.wav");
        File shallow = file("c/y.wav");
        File deep = file("d/e/z.wav");
        AudioFileLocator locator = new AudioFileLocator(activity(), new ProjectStorage(activity()));
        Entry entry = new Entry();
        // An empty file name finds nothing.
        assertNull(locator.findAudioFile(entry, ""));
        assertEquals(inAudio, new File(locator.findAudioFile(entry, "x.wav")));
        // Of the two y.wav files, the locator returns the one one level down (c) rather than the
        // one two levels down (a/b).
        assertEquals(shallow, new File(locator.findAudioFile(entry, "y.wav")));
        // Without an entry, the locator still searches storage deep enough to reach d/e/z.wav.
        assertEquals(deep, new File(locator.findAudioFile(null, "z.wav")));
        assertNull(locator.findAudioFile(entry, "none.wav"));
    }
}
