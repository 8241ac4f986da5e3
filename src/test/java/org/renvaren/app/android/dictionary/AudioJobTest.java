/*
 * Robolectric tests that launch the app, open an entry's page and tap its audio link. An asset
 * clip is played with a MediaPlayer, which is released when the clip ends. A download link first
 * asks in a dialog, then enqueues a DownloadManager request and plays the file once it appears. It
 * stops asking once the "automatically" box is ticked. Without a network, the app shows a toast
 * instead of the dialog. Every player the app creates is recorded through a ShadowMediaPlayer
 * create listener, so assertions can inspect the newest one.
 */
package org.renvaren.app.android.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Audio links play assets, or offer, enqueue and play downloads. */
@RunWith(RobolectricTestRunner.class)
public class AudioJobTest {
    /**
     * Players in creation order; assertPlaying always checks the last one.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    private MainActivity activity;

    /**
     * Clears the descriptor naming set in assetLinkPlaysTheAsset so it does not carry over into
     * the other tests.
     */
    @After
    public void resetFdNames() {
        DataSource.reset();
    }

    /** Launches the app, taps the headword's row and then the audio link in its page. */
    private void tapAudio(String headword) throws Exception {
        activity = StartApp.launch().get();
        // The listener is set before any tap so that every player the tap creates lands in
        // players.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // The ListView is the parent of the parent of the TextView that shows "ba1" in a row.
        ListView list = (ListView) find(activity.getWindow().getDecorView(), "ba1", TextView.class).getParent().getParent();
        for (int i = 0; i < list.getCount(); i++) {
            // getView builds each row fresh so its texts can be read; the loop does not stop, so
            // every row whose texts contain the headword is clicked.
            View row = list.getAdapter().getView(i, null, list);
            if (StartApp.texts(row).contains(headword)) {
                list.performItemClick(row, i, list.getItemIdAtPosition(i));
            }
        }
        StartApp.idle();
        // The link is named after the headword, e.g. "A-tolu.wav" for "tolu".
        tapLink("A-" + headword + ".wav");
    }

    /** Hands the link to the page's web view client, as a tap on it does. */
    private void tapLink(String link) throws Exception {
        WebView page = find(activity.getWindow().getDecorView(), link, WebView.class);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "file:///android_asset/" + link);
        StartApp.idle();
    }

    /** The first shown view of the type whose text (or page HTML) contains the text. */
    private static <T extends View> T find(View view, String text, Class<T> type) {
        // Hidden views and their whole subtrees are skipped, so only views on screen can match.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (type.isInstance(view)) {
            // A WebView matches when its last loaded HTML contains the text; a TextView must show
            // exactly the text.
            String shown = view instanceof WebView
                    ? shadowOf((WebView) view).getLastLoadDataWithBaseURL().data
                    : ((TextView) view).getText().toString();
            if (view instanceof WebView ? shown.contains(text) : shown.equals(text)) {
                return type.cast(view);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), text, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void assertPlaying(DataSource source) {
        MediaPlayer player = players.get(players.size() - 1);
        assertEquals(source, shadowOf(player).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
    }

    @Test
    public void assetLinkPlaysTheAsset() throws Exception {
        // Each openFd gives a new descriptor: the asset is named by its offset in the package.
        DataSource.setFileDescriptorTransform((fd, offset) -> "fd@" + offset);
        // Opening the asset gives its start offset, so this source name, "fd@" plus that offset,
        // equals the one the app's player receives.
        AssetFileDescriptor afd = RuntimeEnvironment.getApplication().getAssets().openFd("audio/sunu.wav");
        DataSource asset = DataSource.toDataSource("fd@" + afd.getStartOffset());
        // Registering media info lets the shadow player prepare and start this source.
        ShadowMediaPlayer.addMediaInfo(asset, new MediaInfo());
        tapAudio("sunu");
        assertPlaying(asset);
        // A finished clip releases its player.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Two seconds of idling run past the end of the clip.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
    }

    @Test
    public void downloadLinkAsksEnqueuesPlaysAndRemembersTheBox() throws Exception {
        tapAudio("tolu");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The expected texts are the title, the message, the check box and both buttons.
        assertEquals("[Audio Download, Download audio file?, Download automatically from now on, No, Yes]",
                StartApp.texts(dialog.getWindow().getDecorView()).toString());
        // The box is ticked before Yes so the choice is saved together with the download.
        find(dialog.getWindow().getDecorView(), "Download automatically from now on", TextView.class).performClick();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StartApp.idle();
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = shadowOf(manager).getRequest(0);
        assertEquals("http://localhost:8080/audio/tolu.wav", shadowOf(request).getUri().toString());
        // DownloadManager writes the file to the request's destination.
        File file = new File(shadowOf(request).getDestination().getPath());
        // The source is registered before the file appears so the player the app creates can
        // prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("file://" + file), new MediaInfo());
        assertTrue(file.createNewFile());
        // The first player found no file; the loop waits up to 30 rounds of 100 ms for a second
        // player to start on the downloaded file.
        for (int i = 0; i < 30 && players.size() < 2; i++) {
            Thread.sleep(100);
            StartApp.idle();
        }
        assertPlaying(DataSource.toDataSource("file://" + file));
        // With the box ticked, a missing file is no longer asked about.
        assertTrue(file.delete());
        // With the file deleted the link finds nothing again, yet the latest dialog is still the
        // old one, so no new question was asked.
        tapLink("A-tolu.wav");
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void downloadLinkWithoutNetworkAsksToConnect() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device count as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        tapAudio("tolu");
        // Offline, no download dialog is shown at all.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("To download audio files, please connect to the internet.", ShadowToast.getTextOfLatestToast());
        // The player that found no file is released.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
    }
}
