/*
 * Drives the launched app through StartApp: a test picks a tab's list and clicks a row, then reads
 * the fragment tagged "Fragment.Viewer" for its title, the visibility of its previous and next
 * buttons, and the HTML last loaded into the current page's web view. launchList sets the shared
 * activity field, so it must run first in every test before any viewer helper. Each click is
 * followed by StartApp.idle so that posted work has finished before the assertions read the
 * screen.
 */
package org.renvaren.app.android.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** View an entry, view an index item, follow a link, driven from the launched app. */
@RunWith(RobolectricTestRunner.class)
public class ViewerJobsTest {

	/**
	 * Set by launchList; viewer and every helper built on it dereference it.
	 */
	private MainActivity activity;

	/**
	 * Pre-order, depth-first walk that includes view itself, so matches come in layout order; it
	 * fills and returns the caller's list.
	 */
	private static <T extends View> List<T> find(View view, Class<T> type, List<T> found) {
		if (type.isInstance(view))
			found.add(type.cast(view));
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				find(((ViewGroup) view).getChildAt(i), type, found);
		return found;
	}

	/** The list of tab n (0 = lexicon, 1 = English) of the launched app. */
	private ListView launchList(int tab) throws Exception {
		activity = StartApp.launch().get();
		// Takes the tab-th ListView in layout order, which relies on the lexicon list coming
		// before the English list in the tree.
		return find(activity.getWindow().getDecorView(), ListView.class, new ArrayList<ListView>()).get(tab);
	}

	private void tap(int id) throws Exception {
		// Finds the button inside the viewer's current view, so the viewer must already be open.
		viewer().findViewById(id).performClick();
		StartApp.idle();
	}

	private View viewer() {
		// Looked up by tag on each call so that it reads whatever view the fragment holds at that
		// moment.
		return activity.getSupportFragmentManager().findFragmentByTag("Fragment.Viewer").getView();
	}

	private String title() {
		return ((TextView) viewer().findViewById(R.id.txtTitle)).getText().toString();
	}

	private boolean shown(int id) {
		return viewer().findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** The web view of the viewer's current page. */
	private WebView page() {
		ViewPager pager = (ViewPager) viewer().findViewById(R.id.pager);
		// Asks the pager's adapter for the item at the current position; its view holds the page's
		// web view.
		Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
		return find(page.getView(), WebView.class, new ArrayList<WebView>()).get(0);
	}

	private String body() {
		// Robolectric's shadow records the data of the last loadDataWithBaseURL call; cutting from
		// "<body>" keeps the head's styles out of the matches.
		String html = shadowOf(page()).getLastLoadDataWithBaseURL().data;
		return html.substring(html.indexOf("<body>"));
	}

	@Test
	public void entryViewerShowsEntryAndPagesThroughRootEntries() throws Exception {
		// Lexicon rows run ba1, ba2, kala, mela, sunu, tolu, so position 2 is kala.
		launchList(0).performItemClick(null, 2, 2);
		StartApp.idle();
		assertEquals("kala", title());
		String body = body();
		assertTrue(body, body.contains("<span class='entry-name-xyz'>kala</span>"));
		assertTrue(body, body.contains("<span class='part-of-speech'>n</span>"));
		// (?s) lets . cross newlines, so this checks that sense 1 "water" comes before sense 2
		// "river".
		assertTrue(body, body.matches("(?s).*'sense-number'>1<.*'gloss-en'>water<.*'sense-number'>2<.*'gloss-en'>river<.*"));
		// kala sits between the first and last root entries, so both buttons show; two previous
		// taps reach ba1, and five next taps from there reach tolu.
		assertTrue(shown(R.id.btnPrev) && shown(R.id.btnNext));
		tap(R.id.btnPrev);
		assertEquals("ba2", title());
		assertTrue(body(), body().contains("ba</span><span class='entry-homonym-index'><sub>2</sub>"));
		tap(R.id.btnPrev);
		assertEquals("ba1", title());
		assertTrue(body(), body().contains("ba</span><span class='entry-homonym-index'><sub>1</sub>"));
		assertTrue(!shown(R.id.btnPrev) && shown(R.id.btnNext));
		for (int i = 0; i < 5; i++)
			tap(R.id.btnNext);
		assertEquals("tolu", title());
		assertTrue(shown(R.id.btnPrev) && !shown(R.id.btnNext));
	}

	@Test
	public void indexItemShowsItsEntriesAndButtonsScrollTheList() throws Exception {
		ListView english = launchList(1);
		// The letter bar is found under the list's parent; the button labelled "r" moves the
		// selection to the first word starting with r.
		ViewGroup bar = (ViewGroup) ((View) english.getParent()).findViewById(R.id.barButtons);
		for (int i = 0; i < bar.getChildCount(); i++)
			if (((TextView) bar.getChildAt(i)).getText().toString().equals("r"))
				bar.getChildAt(i).performClick();
		assertEquals(5, english.getSelectedItemPosition()); // big father fish go large river
		// Row 0 is "big", whose page links both entries glossed big by their entry positions, mela
		// at 3 and tolu at 5.
		english.performItemClick(null, 0, 0);
		StartApp.idle();
		assertEquals("big", title());
		String body = body();
		assertTrue(body, body.contains("<span class='entry-name-xyz'><a href='E-3'>mela</a></span>"));
		assertTrue(body, body.contains("<span class='entry-name-xyz'><a href='E-5'>tolu</a></span>"));
		tap(R.id.btnNext);
		assertEquals("father", title());
	}

	@Test
	public void entryLinkOpensItsEntry() throws Exception {
		launchList(0).performItemClick(null, 3, 3);
		StartApp.idle();
		assertEquals("mela", title());
		assertTrue(body(), body().contains("<a href='E-5'>"));
		WebView web = page();
		// a link past the last entry is ignored
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "file:///android_asset/E-6");
		StartApp.idle();
		assertEquals("mela", title());
		// Returns true because the client handles the link itself, opening entry 5, tolu.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "file:///android_asset/E-5"));
		StartApp.idle();
		assertEquals("tolu", title());
		assertTrue(body(), body().contains("<span class='entry-name-xyz'>tolu</span>"));
	}
}
