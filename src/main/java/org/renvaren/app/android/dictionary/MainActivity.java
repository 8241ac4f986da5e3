/*
 * Hosts the dictionary's single screen, which is one container whose fragments are swapped in by
 * tag ("Fragment.Main", "Fragment.Viewer", "Fragment.Search", "Fragment.Results") through
 * back-stacked transactions. Selection and search callbacks from the list and search fragments
 * first store a position or result set in the shared FragmentController, which onCreate takes from
 * the application cache. Each callback then opens a ViewerFragment that is handed the controller's
 * search state. The action bar's Up button follows whichever tagged detail fragments exist, and
 * Back or Up pops the stack. Styling from the lexicon settings is applied to the action bar,
 * status bar and backgrounds at setup and again whenever the data changes.
 */
package org.renvaren.app.android.dictionary;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import java.util.List;

import org.renvaren.app.android.common.ViewStyler;
import org.renvaren.app.android.common.components.DismissCallback;
import org.renvaren.app.android.common.dialog.ShareFragment;
import org.renvaren.app.android.common.graphics.ColorUtils;
import org.renvaren.app.android.common.settings.style.IStyleSettings;
import org.renvaren.app.android.dictionary.font.TextSizeHelper;
import org.renvaren.app.android.dictionary.fragment.AboutFragment;
import org.renvaren.app.android.dictionary.fragment.AbstractViewerFragment;
import org.renvaren.app.android.dictionary.fragment.BaseDictionaryFragment;
import org.renvaren.app.android.dictionary.fragment.EntryListFragment;
import org.renvaren.app.android.dictionary.fragment.LexiconListFragment;
import org.renvaren.app.android.dictionary.fragment.ListPagerFragment;
import org.renvaren.app.android.dictionary.fragment.SearchFragment;
import org.renvaren.app.android.dictionary.fragment.ViewerFragment;
import org.renvaren.app.android.dictionary.model.FragmentController;
import org.renvaren.app.android.dictionary.model.ViewMode;
import org.renvaren.app.lib.common.util.StringUtils;
import org.renvaren.app.lib.index.DictionaryEntry;
import org.renvaren.app.lib.index.IndexGroup;
import org.renvaren.app.lib.index.SearchTerm;
import org.renvaren.app.lib.index.format.Project;

public class MainActivity extends BaseDictionaryActivity implements
                    IStyleSettings,
                    DismissCallback, 
                    BaseDictionaryFragment.OnFragmentDestroyedListener,
                    AbstractViewerFragment.FullScreenToggleListener,
                    EntryListFragment.IndexSelectedListener,
                    LexiconListFragment.EntrySelectedListener, 
                    SearchFragment.SearchResultsListener
{
	/**
	 * Shared navigation state taken from the application cache; it is set in onCreate only when a
	 * lexicon is loaded, and the viewer-opening methods read its search state after showMode has
	 * updated it.
	 */
	private FragmentController controller = null;
	/**
	 * The inflated main layout; it stays null until setupContent succeeds, which is why
	 * applyBackgroundColor checks it.
	 */
	private View contentView;
	/**
	 * Read by each showMode overload; it starts true and this class only ever sets it back to
	 * true, so the controller is reset before each new mode is stored.
	 */
	private boolean suppressReset = true;
	
	/**
	 * Created lazily by getHelper and then reused.
	 */
	private TextSizeHelper helper = null;
	// common items...
	private ListPagerFragment getMainFragment() { return (ListPagerFragment)getSupportFragmentManager().findFragmentByTag("Fragment.Main"); }
	private ViewerFragment getViewerFragment() { return (ViewerFragment)getSupportFragmentManager().findFragmentByTag("Fragment.Viewer"); }
	/**
	 * These tag lookups drive both the Up button and Back handling; a fragment counts as present
	 * while the manager still holds it under that tag.
	 */
	private boolean hasViewerFragment() { return (this.getViewerFragment() != null); }
	private boolean hasSearchFragment() { return (getSupportFragmentManager().findFragmentByTag("Fragment.Search") != null); }
	private boolean hasResultsFragment() { return (getSupportFragmentManager().findFragmentByTag("Fragment.Results") != null); }
	// navigation and title updating
	private void navigateBack() {
		// Either branch pops exactly one back stack entry immediately, so the tag checks in
		// updateHomeButton already see the state after the pop.
		FragmentManager fm = getSupportFragmentManager();
		if (hasViewerFragment() || hasSearchFragment()) {
			fm.popBackStackImmediate();
		} else if (hasResultsFragment()) {
			fm.popBackStackImmediate();
		}
		updateHomeButton();
	}
	private void showHomeButton() {
		android.app.ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
	}
	private void hideHomeButton() {
		android.app.ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(false);
	}
	private void updateHomeButton() {
		// Up stays visible while any detail fragment remains; once the stack is back at the main
		// pager, all three lookups are null and the button is hidden.
		boolean hasResults = hasResultsFragment() || hasViewerFragment() || hasSearchFragment();
		android.app.ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(hasResults);
	}
	// searching
	private void showSearch() {
	    // Because showFragment adds the transaction to the back stack, Back from the search screen
	    // returns to whatever was showing before it.
	    showFragment(new SearchFragment(), "Fragment.Search");
	    showHomeButton();
	}
	private void showAbout() {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();				
		// Removing any existing About dialog in the same transaction keeps at most one on screen,
		// and the back stack entry lets Back dismiss it.
		Fragment prev = getSupportFragmentManager().findFragmentByTag("Fragment.About");
		if (prev != null) {
			transaction.remove(prev);
		}
		transaction.addToBackStack(null);		
		// The about page receives the base style text followed by the custom style text,
		// concatenated into one string.
		AboutFragment fragment = AboutFragment.newInstance(this.getBaseStyles() + this.getCustomStyles());
		fragment.show(transaction, "Fragment.About");
	}
	// for sharing the app
	private void showShare() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Same pattern as showAbout: the old share dialog is removed first, so repeated taps never
        // stack two of them.
        Fragment prev = getSupportFragmentManager().findFragmentByTag("Fragment.Share");
        if (prev != null) {
            transaction.remove(prev);
        }
        transaction.addToBackStack(null);
        ShareFragment fragment = ShareFragment.newInstance();
        fragment.show(transaction, "Fragment.Share");
    }
	// refresh
	private void refreshViewer() {
	  ViewerFragment fragment = getViewerFragment();
    // Only an open viewer is re-rendered; when no viewer fragment exists, a text size change has
    // nothing to refresh here.
    if (fragment != null) { 
        fragment.applyTextSize();
    }
	}
	// basic configuration
	@SuppressLint({ "NewApi", "InlinedApi" })
	private void applyActionBarStyle()
	{
		Project settings = this.getLexiconSettings();
		// gradient colors for the action bar from the ui.bar.action style
		android.app.ActionBar actionBar = this.getActionBar();
		if (actionBar != null) {
			String colorTop = settings.getStyleProperty("ui.bar.action", "color-top");
			String colorBottom = settings.getStyleProperty("ui.bar.action", "color-bottom");
			// The gradient replaces the bar's background only when both ends are set; if either
			// value is empty, the bar keeps its theme background.
			if (StringUtils.isNotEmpty(colorTop) && StringUtils.isNotEmpty(colorBottom)) {
				actionBar.setBackgroundDrawable(ColorUtils.createGradient(colorTop, colorBottom));
			}
		}
		// same deal for the status bar color
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setStatusBarColor exists only from API 21, hence the version check, and black is
            // passed to the parser as the fallback color. The window must also draw system bar
            // backgrounds for the color to show.
            int statusBarColor = ColorUtils.parseColor(
            							settings.getColors().getColorValue("StatusBarColor", this.getLexiconSettings().getCurrentColorTheme()),
            							Color.BLACK);
			Window window = this.getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(statusBarColor);
		}
	}
	private void applyBackgroundColor()
	{
		// White is the fallback color. It is applied to both the content view and the decor view
		// so that any area the layout does not cover matches.
		int bgColor = ColorUtils.parseColor(this.getLexiconSettings().getBackgroundColor(), Color.WHITE);
		if (this.contentView != null) {
			this.contentView.setBackgroundColor(bgColor);
		}
		this.getWindow().getDecorView().setBackgroundColor(bgColor);
	}
	// content setup
	private void setupContent(Bundle state) 
	{
		// shared layout and container for Fragments all below...
		this.initialize();
		// If initialize leaves the activity uninitialized, no layout is built and contentView
		// stays null.
		if (this.isInitialized())
		{
			// inflate the surrounding layout with an empty container for our fragments
			LayoutInflater inflater = LayoutInflater.from(this.getApplicationContext());
			this.contentView = inflater.inflate(R.layout.main, null);
			LinearLayout fragmentContainer = (LinearLayout)this.contentView.findViewById(R.id.container);
			// fixed id that the fragment transactions refer to
			fragmentContainer.setId(10101010);
			// A null state means a fresh start, so the main pager is added without a back stack
			// entry and stays at the bottom of the stack. On recreation the fragment manager
			// restores the fragments itself, and only the Up button is rebuilt from the
			// controller's stored mode: list modes hide it and viewer modes show it.
			if (state == null) {
			    ListPagerFragment fragment = new ListPagerFragment();
	            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
	            transaction.add(10101010, fragment, "Fragment.Main");
	            transaction.commit();
			} else if (controller != null && controller.getSearchState() != null) {
			    ViewMode mode = controller.getSearchState().getViewMode();
	            if (mode == ViewMode.LIST_INDEX_ITEMS || mode == ViewMode.LIST_LEXICON_ITEMS) {
	                hideHomeButton();
	            } else {
	                showHomeButton();
	            }
			}
			// apply action bar styling and attach the layout
			this.applyActionBarStyle();
			this.setContentView(this.contentView);
			this.applyBackgroundColor();
			// Runs last, after the layout is attached and all styling has been applied.
			this.onContentCreated();
		}
	}
	// fragment management
	private void showFragment(Fragment frag, String tag) {
	    showFragment(frag, tag, FragmentTransaction.TRANSIT_UNSET);
	}
    private void showFragment(Fragment frag, String tag, int transition) {
	    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
	    // replace removes whatever occupies the container, and addToBackStack lets a later pop
	    // bring that fragment back.
	    transaction.replace(10101010, frag, tag);
        transaction.addToBackStack(null);
        // Only a positive transition id is applied; TRANSIT_UNSET means no animation.
        if (transition > 0) {
            transaction.setTransition(transition);
        }
	    transaction.commit();
	}
	// mode management
	private void showMode(ViewMode mode, int indexItem) {
        // Each overload clears the controller first and then records one kind of position: an
        // entry index, a result list with its term, or an item in an index group.
        if (suppressReset) {
            getController().reset();
        }
        suppressReset = true;
        getController().setPosition(mode, indexItem);
	}
	private void showMode(ViewMode mode, List<DictionaryEntry> list, SearchTerm term) {
        if (suppressReset) {
            getController().reset();
        }
        suppressReset = true;
        getController().setResults(mode, list, term);
	}
	private void showMode(ViewMode mode, IndexGroup items, int indexItem) {
        if (suppressReset) {
            getController().reset();
        }
        suppressReset = true;
        getController().setIndexItem(mode, items, indexItem);
    }
	private void finishIfNotRestored(Bundle state)
	{
		// When a saved state exists, the start activity is launched again; in every case this
		// activity then finishes.
		if (state != null) {
			Intent intent = new Intent(this, this.getStartActivityClass());
			this.startActivity(intent);
		}
		this.finish();
	}
	// search results
    private void showSearchResults(List<DictionaryEntry> results, SearchTerm term) {
        // The controller must hold the results before the viewer is created, because the new
        // fragment copies its search state from the controller.
        showMode(ViewMode.VIEWER_SEARCH_RESULTS, results, term);
        if (getSupportFragmentManager().findFragmentByTag("Fragment.Search") != null) {
            // Dropping the search screen's entry means Back from the results leads to the screen
            // shown before the search, not to the search form.
            getSupportFragmentManager().popBackStack();
        }
        ViewerFragment frag = ViewerFragment.newInstance(ViewMode.VIEWER_SEARCH_RESULTS);
        frag.setSearchState(controller.getSearchState());
        showFragment(frag, "Fragment.Results");
        showHomeButton();
    }
    public void returnToMain() {
        // Shows the existing main pager again through a back-stacked replace, then resets the
        // controller to the lexicon list at position 0.
        showFragment(getMainFragment(), "Fragment.Main");
        showMode(ViewMode.LIST_LEXICON_ITEMS, 0);
        hideHomeButton();
    }
	// public API
	public FragmentController getController()
	{
		return controller;
	}
	@Override
	public void onToggleFullScreen() {
	    android.app.ActionBar actionBar = getActionBar();
		// The action bar's visibility serves as the toggle state: a visible bar enters full screen
		// and hides, and a hidden bar exits full screen and shows.
		if (actionBar.isShowing()) {
			enterFullScreen();
			actionBar.hide();
		} else {
			exitFullScreen();
			actionBar.show();
		}
	}
    @Override
    public void onContentTap() {
        android.app.ActionBar actionBar = getActionBar();
        // Unlike onToggleFullScreen, this only ever reveals the bar and never hides it.
        if (!actionBar.isShowing()) {
            exitFullScreen();
            actionBar.show();
        }
    }
	@Override
	public void onTextSizeChanged(int newSize) {
		// The size is stored in the settings first so that applyTextSize, called through
		// refreshViewer, reads the new value.
		this.getLexiconSettings().setTextSize(newSize);
		this.refreshViewer();
	}
	//
	// Callbacks
	//
	@Override
	public void onFragmentDestroyed(BaseDictionaryFragment frag) {
		
	}
	public void viewIndexItem(IndexGroup index, final int indexItem) {
        // A null index is ignored. Otherwise the controller is pointed at the item before the
        // viewer reads its state, and the viewer opens with the standard open transition.
        if (index != null) {
            showMode(ViewMode.VIEWER_INDEX_ITEM, index, indexItem);
            ViewerFragment frag = ViewerFragment.newInstance(ViewMode.VIEWER_INDEX_ITEM);
            frag.setSearchState(controller.getSearchState());
            showFragment(frag, "Fragment.Viewer", FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            showHomeButton();
        }
	}
	@Override
	public void onDataChanged() {
		ViewerFragment fragment = getViewerFragment();
		if (fragment != null) {
		    // Refreshes the viewer and pager backgrounds, then reapplies activity-level styling,
		    // so a data change reaches every visible surface.
		    fragment.refreshBackground();
		}
		ListPagerFragment pager = getMainFragment();
		if (pager != null) {
		    pager.applyBackground();
		}
		this.applyActionBarStyle();
		this.applyBackgroundColor();
	}
	public void viewSingleEntry(final int entryIndex)
	{
		// Bounds check against the root entries: with 10 root entries, indices 0 to 9 open a
		// viewer, while 10 or -1 does nothing.
		if ((entryIndex >= 0) && (entryIndex < this.getLexicon().getRootEntries().size())) {
			showMode(ViewMode.VIEWER_SINGLE_ENTRY, entryIndex);
			ViewerFragment frag = ViewerFragment.newInstance(ViewMode.VIEWER_SINGLE_ENTRY);
			frag.setSearchState(controller.getSearchState());
			showFragment(frag, "Fragment.Viewer", FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			showHomeButton();
		}
	}
	// interface callbacks
	@Override
	public void onIndexItemSelected(IndexGroup index, int item) {
        viewIndexItem(index, item);
	}
	@Override
	public void onDismiss()
	{
		// Re-applies the text size to any open viewer whenever a dialog reports that it was
		// dismissed.
		this.refreshViewer();
	}
    @Override
    public void selectEntry(int entry) {
        viewSingleEntry(entry);
    }
    @Override
    public void onSearchResults(List<DictionaryEntry> results, SearchTerm term) {
        showSearchResults(results, term);
    }
	//
	// Lifecycle methods
	//
	@Override
	public void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		// Requests a 32-bit RGBA window surface once the window exists.
		this.getWindow().setFormat(PixelFormat.RGBA_8888);
	}
	@Override
	public void onBackPressed() {
	    // Back pops a detail screen when one exists; only when none of the three is present does
	    // the default handling run.
	    if (hasViewerFragment() || hasSearchFragment() || hasResultsFragment()) {
	        navigateBack();
	    } else {
		    super.onBackPressed();
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DictionaryApplication application = this.getDictionaryApplication();
		// Without a loaded lexicon nothing can be shown, so the activity ends without setting the
		// controller or building content.
		if (this.getLexicon() == null) {
			finishIfNotRestored(savedInstanceState);
		} else {
		    controller = application.getCache();
			if (savedInstanceState == null) {
				// A fresh launch wipes the fragments' stored preferences so that nothing saved in
				// an earlier session is reused; on recreation they are kept.
				this.clearPreferences();
			}
			this.setupContent(savedInstanceState);
		}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.options_menu, menu);
		return true;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.logEvent("onDestroy");
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean active = true;
		if ((item.getItemId() == android.R.id.home)) {
			// From a viewer, Up jumps straight back to the main pager instead of popping one step;
			// on other screens it pops a single entry.
			if (hasViewerFragment()) {
				returnToMain();
			} else {
				navigateBack();
			}
		} else if (item.getItemId() == R.id.menu_about) {
			showAbout();
		} else if (item.getItemId() == R.id.menu_search) {
			showSearch();
		} else if (item.getItemId() == R.id.menu_share) {
		    showShare();
		} else if (item.getItemId() == R.id.menu_font) {
			this.getHelper().show();
		} else {
			active = super.onOptionsItemSelected(item);
		}
		return active;
	}
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// Until the activity is ready, the items keep their inflated defaults. The search item is
		// shown only with the "search" feature, and the share item when either share feature is
		// on.
		if (this.isReady()) {
			Typeface typeFace = ViewStyler.INSTANCE.getTypeface(this, this.getLexicon(), "ui.menu");
			MenuItem item = menu.findItem(R.id.menu_search);
			this.styleMenuItem(item, "Menu_Search", typeFace);
			item.setVisible(this.getLexiconSettings().getFeatures().getBoolean("search"));
			item = menu.findItem(R.id.menu_font);
			this.styleMenuItem(item, "Menu_Text_Size", typeFace);
			item = menu.findItem(R.id.menu_share);
			this.styleMenuItem(item, "Menu_Share_App", typeFace);
            item.setVisible(this.getLexiconSettings().getFeatures().getBoolean("share-apk-file") 
                    || this.getLexiconSettings().getFeatures().getBoolean("share-app-link"));
			item = menu.findItem(R.id.menu_about);
			this.styleMenuItem(item, "Menu_About", typeFace);
		}
		return true;
	}
	@Override
    protected void onSaveInstanceState(Bundle state)
    {
        super.onSaveInstanceState(state);
        this.logEvent("onSaveInstanceState");
    }
	@Override
	protected void onStop()
	{
		super.onStop();
		this.logEvent("onStop");
	}
	// make sure our preferences are cleared from the current state
	private void clearPreferences() {
		// Uses the same preferences name as BaseDictionaryFragment, so this clears the fragments'
		// stored state; commit writes synchronously before setup continues.
		SharedPreferences prefs = this.getSharedPreferences(BaseDictionaryFragment.preferencesName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.clear();
		editor.commit();
	}

	private TextSizeHelper getHelper() {
		if (this.helper == null) {
			// Built once with the content view that exists at that moment; the style strings are
			// pushed again on every call so later style changes reach the helper.
			this.helper = new TextSizeHelper(this, this.getLexicon(), this.contentView);
		}
		this.helper.setBaseStyles(this.getBaseStyles());
		this.helper.setCustomStyles(this.getCustomStyles());
		return this.helper;
	}
}
