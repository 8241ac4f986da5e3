/*
 * Robolectric tests of shared Android helpers: styles from the loaded lexicon applied to a
 * TextView, colour parsing with a fallback, the loader's private readAsset reached through
 * reflection, and a download monitor task that polls a folder. The download test checks that the
 * completion callback fires only after the file exists, and then just once.
 */
package org.renvaren.app.android.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.util.TypedValue;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.renvaren.app.android.common.graphics.ColorUtils;
import org.renvaren.app.android.common.tasks.download.DownloadMonitorTask;
import org.renvaren.app.android.dictionary.DictionaryApplication;
import org.renvaren.app.android.dictionary.LexiconLoader;
import org.renvaren.app.lib.index.IndexManager;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The Robolectric runner provides the Android framework inside the JVM, so RuntimeEnvironment can
 * hand out the application context used by every test.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonLayerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Context app = RuntimeEnvironment.getApplication();

    /** The app's own styles: ui.tabs gives a colour, ui.search-title a size of 16sp. */
    @Test
    public void viewStylerAppliesColourAndSize() {
        IndexManager lexicon = LexiconLoader.INSTANCE.loadLexicon("lexicon");
        TextView view = new TextView(app);
        // Red is set first so the next assertion shows that ui.search-title leaves the colour
        // alone and changes only the size.
        view.setTextColor(Color.RED);
        ViewStyler.INSTANCE.applyStyle(lexicon, view, "ui.search-title", app);
        assertEquals(Color.RED, view.getCurrentTextColor());
        // getTextSize returns pixels, so the expected 16sp is converted with the display metrics;
        // the 0.01 delta absorbs float rounding.
        float px16 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, app.getResources().getDisplayMetrics());
        assertEquals(px16, view.getTextSize(), 0.01f);
        ViewStyler.INSTANCE.applyStyle(lexicon, view, "ui.tabs", app);
        // The second style replaces the red kept above, which shows that the colour step runs.
        assertEquals(Color.BLACK, view.getCurrentTextColor());
    }

    @Test
    public void parseColorFallsBack() {
        // A hex string parses; a name it cannot parse and null both give the fallback, here white.
        assertEquals(Color.RED, ColorUtils.parseColor("#ff0000", Color.WHITE));
        assertEquals(Color.WHITE, ColorUtils.parseColor("TabTextColour", Color.WHITE));
        assertEquals(Color.WHITE, ColorUtils.parseColor(null, Color.WHITE));
    }

    /** An asset read as encrypted (an extension-less Config) stays unread with the loader's message. */
    @Test
    public void encryptedAssetIsLeftUnread() throws Exception {
        assertTrue(app instanceof DictionaryApplication);
        // readAsset is private, so it is looked up and opened by reflection; the boolean argument
        // marks the asset as encrypted.
        Method read = LexiconLoader.class.getDeclaredMethod("readAsset", Context.class, String.class, boolean.class);
        read.setAccessible(true);
        Field message = LexiconLoader.class.getDeclaredField("message");
        message.setAccessible(true);
        // LexiconLoader is a single shared instance, so its message is cleared first; otherwise a
        // message left by an earlier test would break the null check after the plain read.
        message.set(LexiconLoader.INSTANCE, null);
        assertTrue(read.invoke(LexiconLoader.INSTANCE, app, "Config.xml", false).toString().contains("<lexicon-config>"));
        assertEquals(null, message.get(LexiconLoader.INSTANCE));
        Object text = read.invoke(LexiconLoader.INSTANCE, app, "Config.xml", true);
        assertTrue(text == null || text.toString().isEmpty());
        assertEquals("Could not open file: Config.xml", message.get(LexiconLoader.INSTANCE));
    }

    @Test
    public void downloadMonitorWaitsForTheFile() throws Exception {
        File folder = tmp.newFolder();
        AtomicInteger completed = new AtomicInteger();
        // The anonymous subclass shortens the delay and timeout so polling happens many times
        // within the test, and it counts completions.
        DownloadMonitorTask task = new DownloadMonitorTask() {
            protected long getDelay() { return 20; }
            protected long getTimeout() { return 30; }
            protected void onDownloadComplete() {
                // The file reference is the last part of the URL.
                assertEquals("tolu.wav", getFileReference());
                completed.incrementAndGet();
            }
        };
        task.execute("http://localhost:8080/audio/tolu.wav", folder.getPath());
        // Ten rounds of sleeping and idling the main looper let the task check several times while
        // the file is still absent.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(0, completed.get());
        // Writing one byte creates the file; the loop below waits at most 300 rounds of 10 ms for
        // the callback.
        Files.write(new File(folder, "tolu.wav").toPath(), new byte[] { 1 });
        for (int i = 0; i < 300 && completed.get() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, completed.get());
    }
}
