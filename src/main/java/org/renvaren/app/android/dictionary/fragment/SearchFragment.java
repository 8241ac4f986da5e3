/*
 * Runs a full-text search over all dictionary entries and hands the sorted hits to the host
 * activity. When the view is created it wires the search button and the keyboard's search action
 * to performSearch and starts PreloadTask, which loads entries in the background. performSearch
 * sets stopPreload so the preload loads no further entries, shows a loading dialog and runs
 * SearchTask. SearchTask loads each entry, matches it against a regex built from the query and
 * sorts the hits by headword and homograph number. onStart adds one button per character of the
 * primary writing system, each inserting its text at the cursor. The host must implement
 * SearchResultsListener.
 */
package org.renvaren.app.android.dictionary.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

import org.renvaren.app.android.common.ViewStyler;
import org.renvaren.app.android.common.components.BackColorTextView;
import org.renvaren.app.android.dictionary.LexiconLoader;
import org.renvaren.app.android.dictionary.LoadingDialog;
import org.renvaren.app.android.dictionary.R;
import org.renvaren.app.lib.common.util.StringUtils;
import org.renvaren.app.lib.common.writingsystems.WritingSystems;
import org.renvaren.app.lib.index.DictionaryEntry;
import org.renvaren.app.lib.index.SearchTerm;
import org.renvaren.app.lib.index.io.search.WordMatchOptions;

public class SearchFragment extends BaseDictionaryFragment {
	public interface SearchResultsListener {
		public void onSearchResults(List<DictionaryEntry> results, SearchTerm query);
	}
	/**
	 * The child-count check builds the buttons only once, so repeated onStart calls add no second
	 * set. With the null font that onStart passes, the search field's typeface is left unchanged.
	 */
	protected void populateAlphabetButtons(Typeface font) {
		List<String> charList = getDictionary().getPrimaryGroup().getWords();
		if (charList != null && barButtons != null && barButtons.getChildCount() == 0) {
			// List can now be built
			String buttonKey = "ui.alphabet-button-" + getDictionary().getPrimaryGroup().getTag();
			// Each button is a fixed 35 dp square with a 3 dp margin on every side and no padding,
			// converted to pixels for the current screen.
			int margin = dpToPx(3);
			int padding = dpToPx(0);
			int width = dpToPx(35);
			int height = dpToPx(35);
			for (int i = 0; i < charList.size(); i++) {
				BackColorTextView button = new BackColorTextView(getActivity());
				// ViewGroup margin parameters are NOT the same as view padding parameters
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
				lp.setMargins(margin, margin, margin, margin);
				button.setLayoutParams(lp);
				button.setPadding(padding, padding, padding, padding);
				button.setSingleLine();
				button.setGravity(Gravity.CENTER);
				ViewStyler.INSTANCE.applyFont(getDictionary(), button, buttonKey, font);
				String textColor = getDictionary().getConfig().getStyleProperty(buttonKey, "color");
				// When the style gives no text or background color, fixed greys are used, so
				// parseColor always gets a value.
				if (StringUtils.isEmpty(textColor))
					textColor = "#616161";
				button.setTextColor(Color.parseColor(textColor));
				String backColor = getDictionary().getConfig().getStyleProperty(buttonKey, "background-color");
				if (StringUtils.isEmpty(backColor))
					backColor = "#f5f5f5";
				button.setBackgroundColor(Color.parseColor(backColor));
				button.setText(charList.get(i));
				// A button's id equals its index in the character list.
				button.setId(i);
				barButtons.addView(button);
				attachInsertListener(button);
			}
		}
		if (font != null) {
			if (searchField != null)
				searchField.setTypeface(font);
		}
	}
	/**
	 * Orders by headword with String.compareTo, which is case-sensitive and compares UTF-16 code
	 * units, then by homograph number. Example: two "bank" entries numbered 2 and 1 sort as 1,
	 * then 2.
	 */
	static final Comparator<DictionaryEntry> entryComparator = new Comparator<DictionaryEntry>() {
		@Override
		public int compare(DictionaryEntry first, DictionaryEntry second) {
			int ret = first.getHeadword().compareTo(second.getHeadword());
			if (ret == 0) {
				if (first.getHomographNumber() < second.getHomographNumber())
					ret = -1;
				else if (first.getHomographNumber() > second.getHomographNumber())
					ret = 1;
				else
					ret = 0;
			}
			return ret;
		}
	};
	private List<DictionaryEntry> searchEntries(SearchTerm query) {
		Pattern pattern = null;
		WordMatchOptions options = null;
		// When isFlexXhtml is true, the search pattern is used with WordMatchOptions; otherwise
		// the word pattern is used and options stay null.
		if (getDictionary().isFlexXhtml()) {
			pattern = Pattern.compile(query.getSearchPattern(), query.getFlags());
			options = new WordMatchOptions();
		} else {
			pattern = Pattern.compile(query.getWordPattern(), query.getFlags());
			// don't need the options, we're already using a word-based pattern
		}
		List<DictionaryEntry> matches = new ArrayList<DictionaryEntry>();
		WritingSystems writingSystems = getDictionary().getGroups();
		for (DictionaryEntry entry : getDictionary().getEntries()) {
            // This runs on SearchTask's background thread for every entry, whether or not the
            // preload reached it.
            LexiconLoader.INSTANCE.loadEntry(entry); // May have been preloaded by AsyncTask
			if (entry.matches(pattern, writingSystems, options))
				matches.add(entry);
		}
		Collections.sort(matches, entryComparator);
		return matches;
	}
	/**
	 * Results and query are kept on the task so that finish, on the UI thread, can pass both to
	 * the listener.
	 */
	private class SearchTask extends AsyncTask<SearchTerm, Integer, String> {
		private List<DictionaryEntry> results;
		private SearchTerm query;
		@Override
		protected String doInBackground(SearchTerm... params) {
			// This method automatically runs on a background thread
			query = params[0];
			results = searchEntries(query);
			// The returned string only feeds onPostExecute and is not used.
			return "";
		}
        @Override
        protected void onPostExecute(String result) {
            finish(result);
        }
		protected void finish(String result) {
			// This method automatically runs on the UI thread
			if (progressDialog != null)
				progressDialog.dismiss();
			// A search screen that was left meanwhile, as on rotation, takes no results.
			if (isAdded())
				resultsListener.onSearchResults(results, query);
		}
	}
	private class PreloadTask extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			// This method runs on a background thread
			for (DictionaryEntry entry : getDictionary().getEntries()) {
				// stopPreload is read before each entry, so once a search starts the remaining
				// entries are skipped, although the loop still runs to the end of the list.
				if (!stopPreload) {
					LexiconLoader.INSTANCE.loadEntry(entry);
				}
			}
			return "";
		}
        @Override
        protected void onPostExecute(String result) {
            onFinished(result);
        }
        protected void onFinished(String result) {
            // nothing to do after pre-loading
        }
	}
	private EditText searchField;
	private CheckBox wholeWordsBox;
	protected LinearLayout barButtons;
	private Button searchButton;
	private TextView titleView;
	/**
	 * Volatile because performSearch writes it on the UI thread while PreloadTask reads it on a
	 * background thread.
	 */
	public volatile boolean stopPreload = false; // when Search button is pressed.
	private SearchResultsListener resultsListener;
	private LoadingDialog progressDialog;
	private void attachInsertListener(BackColorTextView button) {
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Replaces the selection with the button's text and puts the cursor after it.
				// Example: text "abc" with selection 1 to 2 and button "x" gives "axc" with the
				// cursor at 2.
				String char_str = ((BackColorTextView)view).getText().toString();
				String searchText = searchField.getText().toString();
				int selStart = searchField.getSelectionStart();
				String beforeText = searchText.substring(0, selStart);
				String afterText = searchText.substring(searchField.getSelectionEnd());
				searchField.setText(beforeText + char_str + afterText);
				searchField.setSelection(selStart + char_str.length());
			}
		});
	}
	private void applyLabels() {
		String labelText;
		labelText = localize("Search_Title");
		titleView.setText(labelText);
		labelText = localize("Search_Text_Hint");
		searchField.setHint(labelText);
		labelText = localize("Search_Button");
		searchButton.setText(labelText);
		labelText = localize("Search_Match_Whole_Words");
		wholeWordsBox.setText(labelText);
	}
	private void attachSearchClick() {
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				performSearch();
			}
		});
	}
	private void attachEnterKey() {
		searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					performSearch();
					handled = true;
				}
				return handled;
			}
		});
	}
	private void performSearch() {
		// Set first, so the preload stops loading before the search task starts.
		stopPreload = true;
		hideKeyboard();
		// Blank or whitespace-only input runs no search and opens no dialog, although the keyboard
		// is still hidden.
		if (StringUtils.isNotEmpty(searchField.getText().toString().trim())) {
			progressDialog = LoadingDialog.create(getActivity());
			SearchTerm query = buildQuery();
			SearchTask task = new SearchTask();
			task.execute(query);
		}
	}
	private SearchTerm buildQuery() {
		SearchTerm query = new SearchTerm();
		query.setTerm(searchField.getText().toString().trim());
		query.setWholeWord(wholeWordsBox.isChecked());
		// Case-insensitive matching with Unicode case folding, so "É" also matches "é".
		query.setFlags(Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
		return query;
	}
	private void hideKeyboard() {
		if (searchField != null) {
			InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
		}
	}
	private void showKeyboard() {
		if (searchField != null) {
			InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(searchField, InputMethodManager.SHOW_IMPLICIT);
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.search, container, false);
		searchField = (EditText)layout.findViewById(R.id.edtSearch);
		searchButton = (Button)layout.findViewById(R.id.btnSearch);
		wholeWordsBox = (CheckBox)layout.findViewById(R.id.chkWholeWords);
		barButtons = (LinearLayout)layout.findViewById(R.id.barButtons);
		titleView = (TextView)layout.findViewById(R.id.txtTitle);
		ViewStyler.INSTANCE.applyStyle(getDictionary(), titleView, "ui.search-title", getActivity());
		// The "ui.search-title" style must give a background color that Color.parseColor accepts,
		// or view creation throws.
		int backgroundColor = Color.parseColor(getDictionary().getConfig().getStyleProperty("ui.search-title", "background-color"));
		titleView.setBackgroundColor(backgroundColor);
		applyLabels();
		attachSearchClick();
		attachEnterKey();
		// Do lexicon preload here
		PreloadTask task = new PreloadTask();
		// A new preload starts each time the view is created.
		task.execute("");
		return layout;
	}
	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
        	resultsListener = (SearchResultsListener)activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement SearchResultsListener");
        }
    }
	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start; the guard in populateAlphabetButtons keeps the bar from filling
		// twice.
		populateAlphabetButtons(null);
	}
	@Override
	public void onResume() {
		super.onResume();
		// The search field gets focus and the soft keyboard every time onResume() runs.
		searchField.setFocusableInTouchMode(true);
		searchField.requestFocus();
		showKeyboard();
	}
}
