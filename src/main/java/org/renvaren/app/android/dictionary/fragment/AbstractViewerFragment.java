/*
 * Base viewer for dictionary content shown in a WebViewControl, adding touch gestures, link
 * handling, page styling by script, and audio playback with on-demand download. A subclass sets
 * the root view, then calls initContentView, which builds the control and wires gestures: a pinch
 * steps the language settings' zoom and pushes the font size to the page, while single and double
 * taps go to the host activity. Page links pass through handleLinkClick, which either selects an
 * entry or calls playEntryAudio. Playback runs prepareAudio; a missing downloadable file sets the
 * audio-download-needed flag in the language settings, which leads to requestAudioDownload,
 * downloadAudio and a DownloadCheckTask that replays the audio when auto-play is on.
 */
package org.renvaren.app.android.dictionary.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.FileNotFoundException;
import java.io.IOException;

import org.renvaren.app.android.common.ViewStyler;
import org.renvaren.app.android.common.components.DismissCallback;
import org.renvaren.app.android.common.components.WebViewControl;
import org.renvaren.app.android.common.components.WebViewListener;
import org.renvaren.app.android.common.tasks.download.DownloadMonitorTask;
import org.renvaren.app.android.dictionary.LexiconLoader;
import org.renvaren.app.android.dictionary.R;
import org.renvaren.app.lib.common.model.AudioFile;
import org.renvaren.app.lib.common.model.AudioSource;
import org.renvaren.app.lib.common.appearance.styles.StyleRule;
import org.renvaren.app.android.common.io.FileUtils;
import org.renvaren.app.lib.common.util.StringUtils;
import org.renvaren.app.lib.index.format.Project;
import org.renvaren.app.lib.index.DictionaryEntry;

/**
 * The fragment serves as the GestureDetector's base listener; its callbacks below consume nothing,
 * so taps are acted on only through the double-tap listener set in setupGestures.
 */
public abstract class AbstractViewerFragment extends BaseDictionaryFragment
		implements GestureDetector.OnGestureListener {

	/**
	 * Implemented by the host activity and obtained by a cast in onAttach; onContentTap fires on a
	 * confirmed single tap and onToggleFullScreen on a double tap.
	 */
	public interface FullScreenToggleListener {
		public void onToggleFullScreen();

		public void onContentTap();
	}

	/**
	 * Supplied by the subclass through setRootView; applyBackgroundColor paints it without a null
	 * check, so it must be set before initContentView.
	 */
	private View rootView = null;
	private LexiconListFragment.EntrySelectedListener entrySelectedListener = null;
	private FullScreenToggleListener fullScreenListener = null;
	private DismissCallback fontSizeListener = null;
	private GestureDetector gestureDetector = null;
	private ScaleGestureDetector scaleDetector;
	/**
	 * Time in milliseconds of the last pinch event that passed the throttle; onScale ignores
	 * events less than 100 ms after it, so a pinch moves at most one zoom step per 100 ms.
	 */
	private long lastScaleTime = 0l;
	/**
	 * Font size last sent to the page, in pixels; it starts at 0 so the first nonzero size is
	 * always sent, and setFontSize skips the script when the size is unchanged.
	 */
	private int fontSize = 0;

	private WebViewControl contentView;
	private CheckBox autoDownloadCheckBox;
	/**
	 * Monitor for the most recent download; each startDownloadCheck replaces it with a new task.
	 */
	private DownloadCheckTask downloadTask = null;

	/**
	 * Polls the download queued by downloadAudio. On completion it clears the
	 * download-needed flag, marks the audio locator for refresh, and plays again if auto-play is
	 * on.
	 */
	private class DownloadCheckTask extends DownloadMonitorTask {
		@Override
		protected long getDelay() {
			// The polling delay is read from the language settings on each call.
			return getLanguageSettings().getDelay();
		}

		@Override
		protected long getTimeout() {
			return 60L;
		}

		@Override
		protected void onDownloadComplete() {
			setAudioDownloadNeeded(false);
			getAudioLocator().setFolderSearchEnabled(true);
			// The audio replays only with auto-play on; otherwise the user must tap the audio link
			// again.
			if (isAutoPlayEnabled()) {
				playEntryAudio(getFileReference());
			}
		}
	}

	/**
	 * Shows the localized downloading notice in the message-box style, then starts polling; the
	 * task receives the URL that downloadAudio stored on the audio object and the folder the file
	 * is being saved to.
	 */
	private void startDownloadCheck(AudioFile audio, String destinationFolder) {
		String title = localize("Audio_Downloading");
		String url = audio.getUrl();
		showMessage(getDictionary(), title, "ui.message-box");
		downloadTask = new DownloadCheckTask();
		downloadTask.execute(url, destinationFolder);
	}

	/**
	 * Points the player at the audio file according to its source type and prepares it
	 * synchronously; returns true only when a data source was set and prepare succeeded. The
	 * result is also stored as the playing flag, and IOExceptions from setting a data source,
	 * other than a missing asset, propagate to playEntryAudio.
	 */
	private boolean prepareAudio(AudioFile audio, MediaPlayer player)
			throws IOException {
		boolean success = false;
		AudioSource audioLocation = getAudioLocation(audio);
		// A source file name, when present, takes precedence over the entry's file name for
		// locating the file.
		String audioFile = audio.hasSourceFilename() ? audio.getSourceFilename() : audio.getFilename();

		// Reset first so the flag reflects only this call; playEntryAudio reads it right after
		// this method returns.
		setAudioDownloadNeeded(false);

		switch (audioLocation.getSourceType()) {

		// A downloadable source: a missing local file sets the flag that makes playEntryAudio
		// offer a download.
		case DOWNLOAD: {
			String audioFileName = getAudioLocator().getFilePath(audioLocation, audioFile);
			if (FileUtils.fileExists(audioFileName)) {
				player.setDataSource("file://" + audioFileName);
				success = true;
			} else {
				setAudioDownloadNeeded(true);
			}
			break;
		}

		// A folder source with a missing file just fails; no download is offered.
		case FOLDER: {
			String audioFileName = getAudioLocator().getFilePath(audioLocation, audioFile);
			if (FileUtils.fileExists(audioFileName)) {
				player.setDataSource("file://" + audioFileName);
				success = true;
			}
			break;
		}

		// Assets are read through a descriptor whose start offset and length mark the file inside
		// the package; the descriptor is closed once the player has it, and only a missing asset
		// is reported and turned into false.
		case ASSETS: {
			String audioFileName = getAudioLocator().getAudioFile(audioFile);
			try {
				AssetFileDescriptor afd = getActivity().getAssets().openFd(audioFileName);
				player.setDataSource(afd.getFileDescriptor(),
						afd.getStartOffset(), afd.getLength());
				afd.close();
				success = true;
			} catch (FileNotFoundException e) {
				reportError("Failed to open audio file: " + e.getMessage());
			}
			break;
		}

		case EXPANSION_FILE: {
			break;
		}

		}

		if (success) {
			// Preparing is synchronous; a failure is reported and turns the result to false, so
			// the caller releases the player.
			try {
				player.prepare();
			} catch (IOException e) {
				reportError("Failed to prepare audio file");
				success = false;
			}
		}
		setPlaybackState(success);

		return success;
	}

	private void onAudioCompleted() {
	}

	/**
	 * Turns a pinch into discrete zoom steps in the language settings, then applies the resulting
	 * font size to the page.
	 */
	private class FontScaleListener extends
			ScaleGestureDetector.SimpleOnScaleGestureListener {

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			if (System.currentTimeMillis() - lastScaleTime > 100l) {
				// The scale factor becomes a truncated percentage: 1.05 gives 105 and zooms in,
				// 0.9 gives a value below 100 and zooms out, and 1.004 gives 100 and changes
				// nothing.
				int scaleFactor = (int) (detector.getScaleFactor() * 100);
				Project settings = getLanguageSettings();

				if (scaleFactor > 100) {
					settings.zoomIn();
					setFontSize(settings.getFontSize());
				} else if (scaleFactor < 100) {
					settings.zoomOut();
					setFontSize(settings.getFontSize());
				}
				// The host activity is notified after every event that passes the throttle,
				// whether or not the size changed.
				fontSizeListener.onDismiss();
				lastScaleTime = System.currentTimeMillis();
			}

			// Returning true, even for throttled events, marks each event handled, so the next
			// scale factor is measured from this event and movement during the pause is not
			// accumulated.
			return true;
		}
	}

	/**
	 * Routes page link loads to handleLinkClick, enables the JavaScript that runScript depends on,
	 * and replaces the web view's own zoom with the font-size pinch.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void setupGestures() {
		WebViewControl webView = getContentView();
		webView.setListener(new WebViewListener() {

			@Override
			public void onUrlLoad(String href) {
				handleLinkClick(href);
			}

		});
		webView.enableJavaScript();

		webView.disableZoom();
		webView.disableOverScroll();

		// When a subclass turns scaling off, scaleDetector stays null and the touch listener skips
		// it.
		if (supportsScaling()) {
			// Set up font scaling
			scaleDetector = new ScaleGestureDetector(getActivity(),
					new FontScaleListener());
		}

		// Set up fullscreen toggle on double tap
		gestureDetector = new GestureDetector(getActivity(), this);
		// Both tap callbacks return false, leaving the events unhandled after the host activity is
		// notified.
		gestureDetector
				.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {

					@Override
					public boolean onSingleTapConfirmed(MotionEvent e) {
						fullScreenListener.onContentTap();
						return false;
					}

					@Override
					public boolean onDoubleTapEvent(MotionEvent e) {
						return false;
					}

					@Override
					public boolean onDoubleTap(MotionEvent e) {
						fullScreenListener.onToggleFullScreen();
						return false;
					}

				});

		// Register the touch listener
		webView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The click is reported on ACTION_UP so that accessibility services still see
				// clicks on the view.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					v.performClick();
				}
				if (scaleDetector != null) {
					scaleDetector.onTouchEvent(event);
				}
				// Every event reaches the scale detector first; the gesture detector's result
				// decides consumption, and since the callbacks here return false the web view
				// normally still scrolls and follows links.
				return gestureDetector.onTouchEvent(event);
			}
		});

		// Painted here because the content view now exists and takes the same color as the root.
		applyBackgroundColor();
	}

	/**
	 * Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
	 * IllegalArgumentException for text it cannot parse; the content view is painted only once it
	 * exists.
	 */
	private void applyBackgroundColor() {
		int color = Color.parseColor(getLanguageSettings().getBackgroundColor());
		rootView.setBackgroundColor(color);
		if (hasContentView()) {
			getContentView().setBackgroundColor(color);
		}
	}

	/**
	 * Base gesture callbacks: none of them consumes its event.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/**
	 * Defaults to false; written by setAutoDownload from the dialog's checkbox.
	 */
	private boolean isAutoDownloadEnabled() {
		return getPreferences().getBoolean("audio-auto-download", false);
	}

	/**
	 * The flag lives in the language settings' features as the text written by
	 * setAudioDownloadNeeded.
	 */
	private boolean isAudioDownloadNeeded() {
		return getLanguageSettings().getFeatures().getBoolean(
				"audio-download-needed");
	}

	private boolean isAutoPlayEnabled() {
		return getLanguageSettings().isAutoPlay();
	}

	/**
	 * The download URL of a file is its source's URL joined with "/" and the file name.
	 */
	private String getAudioUrl(AudioSource source, String filename) {
		return source.getUrl() + "/" + filename;
	}

	private AudioSource getAudioLocation(AudioFile audioFile) {
		return getDictionary().getAudioSource(audioFile);
	}

	/**
	 * Each player releases itself when playback completes, so it must not be used afterwards; the
	 * completion hook runs only with auto-play on.
	 */
	private MediaPlayer createMediaPlayer() {
		MediaPlayer player = new MediaPlayer();
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
				if (isAutoPlayEnabled()) {
					onAudioCompleted();
				}
			}

		});
		return player;
	}

	/**
	 * The host activity must implement all three listener interfaces; a failed cast is rethrown
	 * with the missing interface's name, so a wrong host fails at attach time instead of on first
	 * use.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			entrySelectedListener = (LexiconListFragment.EntrySelectedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement EntrySelectedListener");
		}

		try {
			fullScreenListener = (FullScreenToggleListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement FullScreenToggleListener");
		}

		try {
			fontSizeListener = (DismissCallback) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement DismissCallback");
		}
	}

	/**
	 * Must be called before initContentView, whose gesture setup paints this view.
	 */
	protected void setRootView(View view) {
		rootView = view;
	}

	/**
	 * The new control fills the parent layout, and gestures and background are wired right away,
	 * so hasContentView is true from here on.
	 */
	protected void initContentView(LinearLayout parentLayout) {
		contentView = createContentView();

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		contentView.setLayoutParams(params);

		parentLayout.addView((View) contentView);
		setupGestures();
	}

	/**
	 * Three outcomes: no network shows a connect message, the auto-download preference downloads
	 * at once, and otherwise a confirmation dialog asks first.
	 */
	public void requestAudioDownload(AudioFile audio) {
		if (isNetworkAvailable()) {
			if (isAutoDownloadEnabled()) {
				// Download immediately, but still check on delay
				downloadAudio(audio, true);
			} else {
				showAudioDownloadDialog(audio);
			}
		} else {
			showMessage(localize("Audio_Download_Connect"));
		}
	}

	/**
	 * Builds a yes/no dialog with an auto-download checkbox. The checkbox writes the preference on
	 * each click, independent of the buttons, so ticking it and then pressing No still makes later
	 * requests download without asking.
	 */
	private void showAudioDownloadDialog(final AudioFile audio) {
		FragmentActivity activity = getActivity();
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		Typeface typeface = ViewStyler.INSTANCE.getTypeface(getActivity(), getDictionary(), "ui.message-box");
		builder.setTitle(localize("Audio_Download_Title"));

		builder.setMessage(localize("Audio_Download_Confirm"));

		LinearLayout layout = new LinearLayout(activity);

		autoDownloadCheckBox = new CheckBox(activity);
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
			autoDownloadCheckBox.setTextColor(getResources().getColor(R.color.white));
		}
		autoDownloadCheckBox.setText(localize("Audio_Download_Auto"));

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.weight = 1;
		// Margins are given in dp and converted to pixels, in left, top, right, bottom order.
		params.setMargins(
				dpToPx(10),
				dpToPx(8),
				dpToPx(4),
				dpToPx(4));
		autoDownloadCheckBox.setLayoutParams(params);
		autoDownloadCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setAutoDownload(autoDownloadCheckBox.isChecked());
			}
		});
		layout.addView(autoDownloadCheckBox);

		builder.setView(layout);

		builder.setPositiveButton(localize("Button_Yes"),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						downloadAudio(audio, true);
					}

				});
		builder.setNegativeButton(localize("Button_No"),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}

				});

		AlertDialog dialog = builder.create();
		applyDialogStyle(dialog);
		dialog.show();

		// The message view is looked up after show, when the dialog's views exist, and the lookup
		// may return null, hence the check.
		TextView tv = (TextView) dialog.findViewById(android.R.id.message);
		if (tv != null) {
			ViewStyler.INSTANCE.applyStyle(getDictionary(), tv, "ui.message-box", typeface);
		}

		ViewStyler.INSTANCE.applyStyle(getDictionary(), autoDownloadCheckBox, "ui.message-box", typeface);
	}

	/**
	 * Builds the file's URL, stores it on the audio object, and enqueues a DownloadManager request
	 * into the source's local folder under the file name, creating the folder first. A URL already
	 * in the download queue returns at once, so repeated requests neither enqueue twice nor start
	 * a second check.
	 */
	protected void downloadAudio(AudioFile audio, boolean checkAfterDownload) {
		AudioSource audioLocation = getAudioLocation(audio);
		String url = getAudioUrl(audioLocation, audio.getFilename());
		// The URL is stored on the audio object because startDownloadCheck reads it back through
		// getUrl.
		audio.setUrl(url);

		if (getDownloadQueue().contains(url)) {
			return;
		} else {
			getDownloadQueue().add(url);
		}

		String destinationFolder = getAudioLocator().getFolder(audioLocation);
		String fileName = audio.getFilename();
		String destinationFileUrl = "file://" + destinationFolder + "/" + fileName;

		Log.i("AB-Audio", "Download audio file: " + fileName);

		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
		FileUtils.createFolder(destinationFolder);
		request.setDestinationUri(Uri.parse(destinationFileUrl));
		request.setTitle(localize("Audio_Downloading"));
		// The download notification shows the app's label as its description.
		request.setDescription(getString(getActivity().getApplicationInfo().labelRes));

		DownloadManager downloadManager = getDownloadManager();
		long id = downloadManager.enqueue(request);

		// The enqueue id is kept in the language settings, replacing any earlier one.
		getLanguageSettings().setDownloadId(id);
		if (checkAfterDownload) {
			startDownloadCheck(audio, destinationFolder);
		}
	}

	/**
	 * commit writes the preference synchronously and returns once it is stored.
	 */
	protected void setAutoDownload(boolean autoDownload) {
		SharedPreferences.Editor prefs = getPreferences().edit();
		prefs.putBoolean("audio-auto-download", autoDownload);
		prefs.commit();
	}

	/**
	 * Only the last path segment of the link matters: some/page/E-42 becomes E-42 and selects
	 * entry 42, and A-x.mp3 plays x.mp3. Other links are ignored.
	 */
	private void handleLinkClick(String href) {
		int pos = href.lastIndexOf("/");
		if (pos >= 0) {
			href = href.substring(pos + 1);
		}

		if (href.startsWith("E-")) {
			int entryIndex = Integer.parseInt(href.substring(2));

			// Indexes at or past the entry count are ignored.
			if (entryIndex < getDictionary().getEntries().size()) {
				DictionaryEntry entry = getDictionary().getEntryAt(entryIndex);
				// A subentry is loaded so its main entry is known, and navigation goes to the main
				// entry's root index; a subentry without a main entry does nothing.
				if (entry.isSubentry()) {
					LexiconLoader.INSTANCE.loadEntry(entry);
					DictionaryEntry linkEntry = entry
							.getMainEntry();

					if (linkEntry != null) {
						entrySelectedListener.selectEntry(linkEntry.getRootIndex());
					}
				} else {
					entrySelectedListener.selectEntry(entry.getRootIndex());
				}
			}
		} else if (href.startsWith("A-")) {
			String audioFile = href.substring(2);
			playEntryAudio(audioFile);
		}
	}

	/**
	 * Stored as the text true or false in the language settings' features.
	 */
	private void setAudioDownloadNeeded(boolean download) {
		getLanguageSettings().getFeatures().setValue(
				"audio-download-needed", Boolean.toString(download));
	}

	private void setPlaybackState(boolean state) {
		getLanguageSettings().setPlaying(state);
	}

	/**
	 * Does nothing before the content view exists.
	 */
	protected void runScript(String script) {
		if (hasContentView()) {
			WebViewControl webView = getContentView();
			webView.runScript(script);
		}
	}

	protected WebViewControl getContentView() {
		return contentView;
	}

	protected boolean hasContentView() {
		return getContentView() != null;
	}

	/**
	 * Subclasses return false to turn off pinch font sizing.
	 */
	protected boolean supportsScaling() {
		return true;
	}

	/**
	 * Repaints the background, then builds one script that adds rules to the page's first style
	 * sheet for every named style rule with a color or background-color. A rule .hw with color
	 * #333 adds ss.addRule('.hw', 'color:#333'); rules with an empty name are skipped.
	 */
	public void applyColorStyles() {
		applyBackgroundColor();

		StringBuilder builder = new StringBuilder();
		for (StyleRule styleRule : getLanguageSettings().getStyles()) {
			String selector = styleRule.getName();
			if (!StringUtils.isEmpty(selector)) {
				if (styleRule.hasProperty("color")) {
					String color = getLanguageSettings().getStyleProperty(selector,
							"color");
					builder.append("ss.addRule('").append(selector)
							.append("', 'color:").append(color)
							.append("'); ");
				}
				if (styleRule.hasProperty("background-color")) {
					String color = getLanguageSettings().getStyleProperty(selector,
							"background-color");
					builder.append("ss.addRule('").append(selector)
							.append("', 'background-color:").append(color)
							.append("'); ");
				}
			}
		}

		String script = "(function changeColors() { "
				+ "ss = document.styleSheets[0]; " + builder.toString() + " })()";

		runScript(script);
	}

	/**
	 * A size of 18 sets the body's inline font size to 18px; a size equal to the last one recorded
	 * runs no script.
	 */
	public void setFontSize(int fontSize) {
		if (fontSize != this.fontSize) {
			String size = Integer.toString(fontSize);
			size = size + "px";
			String script = "(function changeFontSize() { "
					+ "var el = document.getElementsByTagName('body')[0]; "
					+ "el.style.fontSize = '" + size + "'; " + "})()";
			runScript(script);
			this.fontSize = fontSize;
		}
	}

	/**
	 * Plays the audio named by href if it is present locally. If the file is missing but
	 * downloadable, it falls through to requestAudioDownload to download it.
	 */
	public void playEntryAudio(String href) {
		// An href that names no audio file plays nothing.
		AudioFile destAudio = getDictionary().getAudioFile(href);

		if (destAudio != null) {
			// A new player is created on every call. It is released here unless it plays, and
			// then once it completes.
			MediaPlayer player = createMediaPlayer();
			boolean prepared;
			try {
				prepared = prepareAudio(destAudio, player);

				if (prepared) {
					player.start();
				} else if (isAudioDownloadNeeded()) {
					requestAudioDownload(destAudio);
				}
				if (!prepared) {
					player.release();
				}
			} catch (IllegalStateException e) {
				player.release();
				e.printStackTrace();
			} catch (IOException e) {
				player.release();
				e.printStackTrace();
			}
		}
	}
}
