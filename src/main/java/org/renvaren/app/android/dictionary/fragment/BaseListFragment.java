/*
 * Base for list pages of the dictionary: builds a layout with a list and a bar of word buttons
 * taken from a writing system, colours the page, list titles and buttons from the lexicon's style
 * properties, and keeps the lookup text and first visible list position in shared preferences
 * under a per-subclass key. onStart restores that state, then calls onPrepare and updateContent; a
 * button tap fills the search field or, when there is none, scrolls the list to the button's word.
 */
package org.renvaren.app.android.dictionary.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.renvaren.app.android.common.ViewStyler;
import org.renvaren.app.android.common.components.BackColorTextView;
import org.renvaren.app.android.dictionary.pager.BaseListAdapter;
import org.renvaren.app.android.dictionary.R;
import org.renvaren.app.lib.common.util.StringUtils;
import org.renvaren.app.lib.common.writingsystems.WritingSystem;

public abstract class BaseListFragment extends BaseDictionaryFragment {

	private static String lookupTextKeyPrefix = "lookup-text-";
	/**
	 * Both prefixes are joined with getKeySuffix, so each subclass keeps its own saved text and
	 * position, e.g. "list-position-" followed by its suffix.
	 */
	private static String listPositionKeyPrefix = "list-position-";

	// Current text to filter by
	protected EditText searchEdit;
	protected ListView listView;
	protected LinearLayout buttonBar;
	/**
	 * Position restored in onStart; INVALID_POSITION when nothing was saved.
	 */
	protected int listPosition = ListView.INVALID_POSITION;

	// The adapter that owns the found words and does all the work.
	private BaseListAdapter entryAdapter = null;

	/**
	 * Colours a button from the style of the given font name.
	 */
	@SuppressLint("NewApi")
	private void styleButton(TextView button, String fontName) {
		// An empty style property falls back to fixed default text and background colours; a
		// non-empty value must be a colour string that Color.parseColor accepts, or it throws.
		String buttonColor = getDictionary().getConfig().getStyleProperty(
				fontName, "color");
		button.setTextColor(
				Color.parseColor(StringUtils.isEmpty(buttonColor) ?
						"#616161": buttonColor));
		String buttonBackColor = getDictionary().getConfig().getStyleProperty(fontName,
				"background-color");
		int backgroundColor = Color.parseColor(StringUtils.isEmpty(buttonBackColor) ?
				"#f5f5f5": buttonBackColor);
		GradientDrawable shape =  new GradientDrawable();
		shape.setColor(backgroundColor);
		shape.setCornerRadius(5);
		// The stroke uses the fill colour, so the rounded shape with a 5-pixel radius shows no
		// separate border.
		shape.setStroke(1, backgroundColor);
		// setBackground exists only from Jelly Bean, so older devices use the earlier
		// setBackgroundDrawable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
		{
			button.setBackground(shape);
		}
		else
		{
			button.setBackgroundDrawable(shape);
		}
	}

	/**
	 * Applies the font and the colours to a button.
	 */
	private void applyButtonFont(TextView button, String fontName, Typeface typeface) {
		ViewStyler.INSTANCE.applyFont(getDictionary(), button, fontName, typeface);		
		styleButton(button, fontName);
	}

	// ===================================================
	// Helpers
	// ===================================================

	/**
	 * In this method we respond to one of the buttons being clicked.
	 * @param button
	 */
	private void setButtonClickListener(BackColorTextView button) {
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View button) {
				// put the word into the text field
				String word = ((BackColorTextView) button).getText().toString();
				// With a search field the word replaces its text with the cursor at the end, which
				// calls onLookupTextChanged if addTextWatcher was used; without one the list
				// scrolls to the word.
				if (searchEdit != null)
				{
					searchEdit.setText(word);
					searchEdit.setSelection(word.length());
				}
				else
				{
					scrollToWord(word);
				}
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layout = (LinearLayout) inflater.inflate(
				R.layout.list_view, container, false);
		buttonBar = (LinearLayout)layout.findViewById(R.id.barButtons);
		searchEdit = (EditText) layout.findViewById(R.id.edtText);
		searchEdit.setVisibility(View.GONE);
		// Dropping the reference makes every searchEdit check in this class take its no-field
		// path, so button taps scroll the list and no lookup text is saved or restored.
		searchEdit = null;
		listView = (ListView) layout.findViewById(R.id.lstView);
		// Colours the fresh layout before it is returned, using the lexicon's project settings, so
		// a lexicon must be available here.
		updateColors(layout); // calls apply bar colors
		
		return layout;

	}

	public void updateColors(View layout) {
		// The layout may not exist yet
		if (null == layout)
			return;

		{
			// Load options
			int backColor = Color.parseColor(getLanguageSettings().getBackgroundColor());
			layout.setBackgroundColor(backColor);
			applyBarColors();
			// Looks up the list and bar in the given layout rather than using the fields, so it
			// works on whatever view is passed, such as getView() from refreshButtons.
			ListView listView = (ListView) layout.findViewById(R.id.lstView);
			if (listView != null) {
				listView.setBackgroundColor(backColor);
				listView.invalidateViews();
			}

			// Set the Buttons' background
			LinearLayout buttonBar = (LinearLayout) layout.findViewById(R.id.barButtons);
			if (buttonBar != null) {
				buttonBar.setBackgroundColor(backColor);
				final String fontName = getFontName();
				for (int i = 0; i < buttonBar.getChildCount(); i++) {
					// Every child of the bar is cast to BackColorTextView, the type
					// populateButtons creates.
					styleButton(((BackColorTextView) buttonBar.getChildAt(i)), fontName);
				}
			}
		}
	}


	protected void setEntryAdapter(BaseListAdapter adapter) {
		entryAdapter = adapter;
	}

	/**
	 * Does nothing before the fragment is attached; otherwise adds one button per word of
	 * getWordSource to the bar, each styled with the subclass font and colours and wired to
	 * setButtonClickListener. Buttons are appended, so a second call adds a second set.
	 */
	protected void populateButtons() {
		FragmentActivity context = getActivity();

		if (context != null)
		{
			List<String> btnList = getWordSource().getWords();

			String fontName = getFontName();
			Typeface typeface = ViewStyler.INSTANCE.getTypeface(context, getDictionary(), fontName); 

			// Create the buttons programmatically
			if (btnList != null && buttonBar != null) {
				// Sizes are given in dp: a 30 by 35 button with a margin of 3 on every side and no
				// padding.
				int margin = dpToPx(3);
				int padding = dpToPx(0);
				int width = dpToPx(30);
				int height = dpToPx(35);
				for (int index = 0; index < btnList.size(); index++) {
					BackColorTextView newButton = new BackColorTextView(context);
					newButton.setId(index);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
					lp.setMargins(margin, margin, margin, margin);
					newButton.setLayoutParams(lp);
					newButton.setPadding(padding, padding, padding, padding);
					newButton.setSingleLine();
					newButton.setGravity(Gravity.CENTER);

					applyButtonFont(newButton, fontName, typeface);
					newButton.setText(btnList.get(index));
					buttonBar.addView(newButton);

					// Add a click listener to handle button click
					setButtonClickListener(newButton);
				}
			}

			// The same typeface is reused for the search field so typed text matches the buttons.
			if (typeface != null  && searchEdit != null)
			{
				searchEdit.setTypeface(typeface);
			}
		}
	}



	/**
	 * Reapplies the colours to the current view of the fragment.
	 */
	public void refreshButtons() {
		updateColors(getView());
	}

	// ===================================================
	// Methods
	// ===================================================
	protected void applyBarColors()
	{
		// Title and subtitle colours come from the subclass style keys and fall back to the
		// lexicon's text colour when a style gives none; skipped while no adapter is set.
		if (getEntryAdapter() != null)
		{
			String headColor = getDictionary().getConfig().getStyleProperty(getTitleStyleKey(), "color");
			int headWordColor = Color.parseColor(StringUtils.isEmpty(headColor) ?
					getDictionary().getConfig().getTextColor(): headColor);
			getEntryAdapter().setTitleColor(headWordColor);			

			String summColor = getDictionary().getConfig().getStyleProperty(getSubtitleStyleKey(), "color");

			int summaryColor = Color.parseColor(StringUtils.isEmpty(summColor) ?
					getDictionary().getConfig().getTextColor(): summColor);
			getEntryAdapter().setSubtitleColor(summaryColor);			
		}
	}

	protected void addTextWatcher() {
		if (searchEdit != null) {
			searchEdit.addTextChangedListener(new TextWatcher() {
				public void afterTextChanged(Editable s) {
				}

				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					// Fires on each change with the whole current text, not only the changed part.
					onLookupTextChanged(searchEdit.getText().toString());
				}
			});
		}
	}

	protected void hideKeyboard() {
		Activity context = getActivity();
		if (null != context && searchEdit != null) {
			InputMethodManager inputManager = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);

			inputManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
		}
	}

	/***
	 * Returns the adapter of the list (may be null if none has been set).
	 */
	protected BaseListAdapter getEntryAdapter() {
		return entryAdapter;
	}

	protected abstract String getFontName();

	protected abstract String getTitleStyleKey();

	protected abstract String getSubtitleStyleKey();

	protected abstract WritingSystem getWordSource();

	/**
	 * Separates subclasses' preference keys; two subclasses returning the same suffix share saved
	 * state.
	 */
	protected abstract String getKeySuffix();

	protected abstract void onLookupTextChanged(String filterString);

	/*
	 * Methods for preserving state 
	 */

	// Restores the lookup text and the list position
	@Override
	public void onStart() {
		super.onStart();

		SharedPreferences pref = getActivity().getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
		String textSearch = pref.getString(lookupTextKeyPrefix + getKeySuffix(), "");
		// Missing keys give an empty lookup text and INVALID_POSITION.
		listPosition = pref.getInt(listPositionKeyPrefix + getKeySuffix(), ListView.INVALID_POSITION);
		if (searchEdit != null)
		{
			searchEdit.setText(textSearch);
		}
		// State is read before onPrepare and updateContent run, so both can use listPosition.
		onPrepare();
		updateContent();
	}
	
	// Saves the lookup text and the list position
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		SharedPreferences pref = getActivity().getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
	    SharedPreferences.Editor ed = pref.edit();

	    if (searchEdit != null)
	    {
			ed.putString(lookupTextKeyPrefix + getKeySuffix(), searchEdit.getText().toString());
	    }

		if (listView != null)
		{
			// Only the first visible row is stored, not the scroll offset within it.
			ed.putInt(listPositionKeyPrefix + getKeySuffix(), listView.getFirstVisiblePosition());
		}

	    // commit writes synchronously on the calling thread before returning.
	    ed.commit();
	}

	
	/**
	 * Scroll to a position in in an alphabetic list.
	 */
	protected void scrollToWord(String searchTerm)
	{
		// Relies on the list's adapter being a BaseListAdapter; a negative position from
		// findSectionPosition leaves the list where it is.
		int position = ((BaseListAdapter)listView.getAdapter()).findSectionPosition(searchTerm);
		if (position >= 0)
		{
			listView.setSelection(position);
		}
	}
}
