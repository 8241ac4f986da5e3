/*
 * Hosts the tabbed pager of dictionary list pages and keeps its colors in step with the language
 * settings. onCreateView inflates the layout, builds a ContentPagerAdapter on the activity's
 * fragment manager and links the tab strip to the pager. applyBackground can later repaint the
 * root, the pager, the tab colors and the buttons of every list page.
 */
package org.renvaren.app.android.dictionary.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.astuetz.PagerSlidingTabStrip;

import org.renvaren.app.android.dictionary.R;
import org.renvaren.app.android.dictionary.pager.ContentPagerAdapter;

public class ListPagerFragment extends BaseDictionaryFragment {
	private ViewPager pager;
	private ContentPagerAdapter pagerAdapter;
	/**
	 * Returns null when no view is given, as before onCreateView has run; applyTabColors skips a
	 * null strip.
	 */
	private PagerSlidingTabStrip findTabStrip(View view) {
		PagerSlidingTabStrip tabStrip = null;
		if (view != null) {
			tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
		}
		return tabStrip;
	}
	private void setupTabs(PagerSlidingTabStrip tabStrip) {
		applyTabColors(tabStrip);
		tabStrip.setAllCaps(true);
		tabStrip.setShouldExpand(false);
	}
	private PagerSlidingTabStrip getTabStrip() {
		return findTabStrip(getView());
	}
	private void applyTabColors(PagerSlidingTabStrip tabStrip) {
		if (tabStrip != null) {
			// Both colors come from the "ui.tabs" style and must be strings Color.parseColor
			// accepts, or it throws IllegalArgumentException. The text color also paints the
			// indicator line.
			tabStrip.setBackgroundColor(Color.parseColor(getLanguageSettings().getStyleProperty("ui.tabs", "background-color")));
			int textColor = Color.parseColor(getLanguageSettings().getStyleProperty("ui.tabs", "color"));
			tabStrip.setTextColor(textColor); // labels
			tabStrip.setIndicatorColor(textColor); // indicator line
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.main_lists, container, false);
		pager = (ViewPager)layout.findViewById(R.id.pager);
		// The pages live in the activity's fragment manager (r7 has no child manager), so a saved
		// pager state would rebind the old pages, whose views sit in the destroyed pager.
		pager.setSaveEnabled(false);
		PagerSlidingTabStrip tabStrip = findTabStrip(layout);
		setupTabs(tabStrip);
		pagerAdapter = new ContentPagerAdapter(getFragmentManager());
		pagerAdapter.setDictionary(getDictionary());
		pager.setAdapter(pagerAdapter);
		// setViewPager needs the pager to already have its adapter, so this must follow
		// setAdapter.
		tabStrip.setViewPager(pager);
		return layout;
	}
	public void applyBackground() {
		int background = Color.parseColor(getLanguageSettings().getBackgroundColor());
		View root = getView();
		if (root != null)
			root.setBackgroundColor(background);
		if (pager != null)
			pager.setBackgroundColor(background);
		applyTabColors(getTabStrip());
		// Refresh the buttons of each list tab
		if (pagerAdapter != null && pager != null) {
			for (int i = 0; i < pagerAdapter.getCount(); i++) {
				// Each page index below getCount is fetched through instantiateItem and cast to
				// BaseListFragment, so every page the adapter returns must be one.
				BaseListFragment fragment = (BaseListFragment) pagerAdapter.instantiateItem(pager, i);
				if (fragment != null)
					fragment.refreshButtons();
			}
		}
	}
}
