/*
 * Pages through dictionary entries with a title bar and previous/next buttons. The view mode comes
 * from the "event" argument set by newInstance and chooses the style key for the title. The search
 * state, taken from the repository unless setSearchState supplied one, feeds the EntryPagerAdapter
 * and gives the starting page. Page changes update the title and buttons; applyTextSize and
 * refreshBackground restyle only the current page and its neighbours.
 */
package org.renvaren.app.android.dictionary.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import org.renvaren.app.android.common.ViewStyler;
import org.renvaren.app.android.dictionary.R;
import org.renvaren.app.android.dictionary.model.SearchState;
import org.renvaren.app.android.dictionary.model.ViewMode;
import org.renvaren.app.android.dictionary.pager.EntryPagerAdapter;
import org.renvaren.app.lib.common.util.StringUtils;

public class ViewerFragment extends BaseDictionaryFragment {
	public static ViewerFragment newInstance(ViewMode viewType) {
		ViewerFragment fragment = new ViewerFragment();
        Bundle args = new Bundle();
        args.putString("event", viewType.getEventName());
        fragment.setArguments(args);
        return fragment;
	}
	private SearchState searchState;
	/**
	 * Static, so shared by all instances: button navigation animates, while the initial
	 * positioning (smoothLoad) jumps.
	 */
	private static boolean smoothNavigation = true;
	private static boolean smoothLoad = false;
	private EntryPagerAdapter viewerAdapter;
	private ViewPager pager;
	private TextView titleView;
	private ImageButton prevButton;
	private ImageButton nextButton;
	private ViewMode viewType;
	private void applyFontSizeToPage(int position, int fontSize) {
		// instantiateItem returns the page's fragment from the adapter, so a page can be restyled
		// without being on screen.
		AbstractViewerFragment frag = (AbstractViewerFragment)viewerAdapter.instantiateItem(pager, position);
		// Only fragments for which isAdded() returns true are restyled. Other pages are skipped.
		if (frag != null && frag.isAdded()) {
			frag.setFontSize(fontSize);
		}
	}
	private void applyTitleStyle(View layout) {
		View titleBar = layout.findViewById(R.id.titleBar);
		String titleKey = getTitleKey();
		int backgroundColor = Color.parseColor(getDictionary().getConfig().getStyleProperty(titleKey, "background-color"));
		titleBar.setBackgroundColor(backgroundColor);
		titleView.setBackgroundColor(backgroundColor);
		String textColorCode = getDictionary().getConfig().getStyleProperty(titleKey, "color");
		// Falls back to the dictionary's text color when the title style has none.
		if (StringUtils.isEmpty(textColorCode))
			textColorCode = getDictionary().getConfig().getTextColor();
		int textColor = Color.parseColor(textColorCode);
		titleView.setTextColor(textColor);
	}
	private void refreshTitleStyle() {
		View layout = getView();
		applyTitleStyle(layout);
	}
	private String getTitleKey() {
		String titleKey;
		// VIEWER_SINGLE_ENTRY keys on the primary group's tag, VIEWER_INDEX_ITEM on the writing
		// system of the search state's index entry, and any other mode uses "ui.search-title".
		// searchState must be set before this runs for index items.
		switch (viewType) {
		case VIEWER_SINGLE_ENTRY:
			titleKey = "ui.viewer-title-" + getDictionary().getPrimaryGroup().getTag();
			break;
		case VIEWER_INDEX_ITEM:
			titleKey = "ui.viewer-title-" + searchState.getIndexEntry().getWritingSystem().getTag();
			break;
		default:
			titleKey = "ui.search-title";
			break;
		}
		return titleKey;
	}
	private void showTitle(int position) {
		CharSequence title = viewerAdapter.getPageTitle(position);
		// A null page title leaves the previous title text in place.
		if (title != null)
			titleView.setText(title);
	}
	private void refreshPage(int position) {
		AbstractViewerFragment frag = (AbstractViewerFragment)viewerAdapter.instantiateItem(pager, position);
		if (frag != null && frag.isAdded())
			frag.applyColorStyles();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		String event = this.getArguments().getString("event");
		viewType = ViewMode.fromEventName(event);
		View layout = inflater.inflate(R.layout.main_viewer, container, false);
		pager = (ViewPager)layout.findViewById(R.id.pager);
		// The pages live in the activity's fragment manager (r7 has no child manager), so a saved
		// pager state would rebind the old pages, whose views sit in the destroyed pager.
		pager.setSaveEnabled(false);
		// A state set through setSearchState before view creation is kept rather than replaced.
		if (searchState == null)
			searchState = getDictionaryRepository().getSearchState();
		titleView = (TextView)layout.findViewById(R.id.txtTitle);
		String titleKey = getTitleKey();
		ViewStyler.INSTANCE.applyStyle(getDictionary(), titleView, titleKey, getActivity());
		applyTitleStyle(layout);
		viewerAdapter = new EntryPagerAdapter(getFragmentManager(), getActivity(), getDictionary().getPrimaryGroup());
		viewerAdapter.setDictionary(getDictionary());
		viewerAdapter.setSelection(searchState);
		pager.setAdapter(viewerAdapter);
		// The adapter receives the selection before the pager moves to the state's saved position,
		// so that position refers to the new pages.
		pager.setCurrentItem(searchState.getPosition(), smoothLoad);
		showTitle(searchState.getPosition());
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showTitle(position);
				updateNavButtons();
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		prevButton = (ImageButton)layout.findViewById(R.id.btnPrev);
		prevButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int index = pager.getCurrentItem();
				// Clamped at 0, so pressing previous on the first page stays there.
				index = Math.max(index - 1, 0);
				pager.setCurrentItem(index, smoothNavigation);
			}
		});
		nextButton = (ImageButton)layout.findViewById(R.id.btnNext);
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int index = pager.getCurrentItem();
				// Clamped at the last page, getCount() - 1.
				index = Math.min(index + 1, viewerAdapter.getCount() - 1);
				pager.setCurrentItem(index, smoothNavigation);
			}
		});
		updateNavButtons();
		return layout;
	}
	public void setSearchState(SearchState searchState) {
		this.searchState = searchState;
	}
	public void updateNavButtons() {
		// Example: with 3 pages, page 0 hides previous and shows next, page 2 hides next; with 1
		// page both are hidden.
		if (viewerAdapter.getCount() < 2 || pager.getCurrentItem() == 0)
			prevButton.setVisibility(View.GONE);
		else
			prevButton.setVisibility(View.VISIBLE);
		if (viewerAdapter.getCount() < 2 || pager.getCurrentItem() == viewerAdapter.getCount() - 1)
			nextButton.setVisibility(View.GONE);
		else
			nextButton.setVisibility(View.VISIBLE);
	}
	public void applyTextSize() {
		int fontSize = getLanguageSettings().getFontSize();
		// Only the current page and its neighbours are resized; the bounds checks keep neighbour
		// indexes within 0 and getCount() - 1.
		int index = pager.getCurrentItem();
		applyFontSizeToPage(index, fontSize);
		if (index > 0)
			applyFontSizeToPage(index - 1, fontSize);
		if (index < viewerAdapter.getCount() - 1)
			applyFontSizeToPage(index + 1, fontSize);
	}
	public void refreshBackground() {
		int background = Color.parseColor(getLanguageSettings().getBackgroundColor());
		View root = getView();
		// Nothing is repainted when the fragment has no view.
		if (root != null) {
			root.setBackgroundColor(background);
			pager.setBackgroundColor(background);
			refreshTitleStyle();
			int index = pager.getCurrentItem();
			refreshPage(index);
			if (index > 0)
				refreshPage(index - 1);
			if (index < viewerAdapter.getCount() - 1)
				refreshPage(index + 1);
		}
	}
}
