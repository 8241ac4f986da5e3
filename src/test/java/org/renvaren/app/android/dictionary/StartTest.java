package org.renvaren.app.android.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.renvaren.app.lib.index.DictionaryEntry;
import org.renvaren.app.lib.index.IndexManager;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Start: the manifest's launcher loads the lexicon and opens MainActivity with its lists. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startShowsTheLexicon() throws Exception {
        // the manifest names the application and the launcher that StartApp builds
        assertTrue(RuntimeEnvironment.getApplication() instanceof DictionaryApplication);
        // Resolves the launcher the manifest declares for this package; it is null if none is
        // declared, and the next line then throws.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("org.renvaren.app.android.dictionary");
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());

        MainActivity main = StartApp.launch().get();
        View root = main.getWindow().getDecorView();
        assertEquals(main.getString(R.string.app_name), main.getActionBar().getTitle().toString());
        List<String> texts = StartApp.texts(root);
        // The first two shown texts are the tab labels, lexicon tab first.
        assertEquals(Arrays.asList("Xyz", "English"), texts.subList(0, 2));
        // the lexicon tab's rows, as its list builds them
        ListView list = (ListView) root.findViewById(R.id.lstView);
        // The screen only holds rows the list has laid out, so only a few are checked here; the
        // loop below builds every row.
        assertTrue(texts.containsAll(Arrays.asList("ba1", "n father", "kala")));
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a fresh row, and each row yields headword
            // then summary: 6 entries give 12 texts.
            rows.addAll(StartApp.texts(list.getAdapter().getView(i, null, list)));
        }
        assertEquals(Arrays.asList("ba1", "n father", "ba2", "v go", "kala", "n water; river", "mela", "adj big",
                "sunu", "n fish", "tolu", "adj large, big"), rows);
    }

    /** A MainActivity restored without a lexicon relaunches the start activity; a fresh one only finishes. */
    @Test
    public void mainWithoutLexiconRelaunchesStart() {
        // A non-null saved state stands for an activity restored with no lexicon loaded; it must
        // finish and start SplashActivity again.
        Activity restored = Robolectric.buildActivity(MainActivity.class).create(new Bundle()).get();
        assertTrue(restored.isFinishing());
        Intent next = shadowOf(restored).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());

        // Without saved state it finishes and starts nothing.
        Activity fresh = Robolectric.buildActivity(MainActivity.class).create().get();
        assertTrue(fresh.isFinishing());
        assertEquals(null, shadowOf(fresh).getNextStartedActivity());
    }

    /** Leaving while an index tab's list still loads: the finished load builds nothing. */
    @Test
    public void leavingWhileAListLoads() throws Exception {
        // Taken before the executor is overridden, so the splash's loading runs normally and only
        // MainActivity's tasks are held back.
        Intent intent = StartApp.mainIntent();
        List<Runnable> loads = new ArrayList<>();
        // Background tasks are added to the list instead of running.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent);
        main.setup().visible();
        main.pause().stop().destroy();
        // At least one load must have been held back, or nothing below would be exercised.
        assertFalse(loads.isEmpty());
        // The loads finish only after destroy; idling delivers their results, and the test fails
        // only if that throws.
        loads.forEach(Runnable::run);
        StartApp.idle();
    }

    /** A lexicon name, or an entries file, with no asset behind it loads nothing instead of crashing. */
    @Test
    public void missingFilesLoadNothing() {
        LexiconLoader loader = LexiconLoader.INSTANCE;
        assertFalse(loader.loadLexicon("none").hasEntries());
        IndexManager lexicon = loader.loadLexicon("lexicon");
        // With one entry per file, entry 1 is looked up in an entries file that has no asset
        // behind it.
        lexicon.getConfig().getFeatures().setValue("entries-per-file", "1");
        DictionaryEntry ba = lexicon.getEntryAt(1);
        loader.loadEntry(ba);
        assertFalse(ba.isLoaded());
    }
}
