/*
 * onCreateView builds the dialog's view in code. It takes the lexicon from the
 * DictionaryApplication, has EntryHtmlFormatter turn it into HTML in the device language, and
 * splices the styles passed to newInstance into the page head. The web view takes the height left
 * above a styled Close button that dismisses the dialog.
 */
package org.renvaren.app.android.dictionary.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.Locale;

import org.renvaren.app.android.common.ViewStyler;
import org.renvaren.app.android.common.components.ZoomableWebView;
import org.renvaren.app.android.dictionary.DictionaryApplication;
import org.renvaren.app.lib.common.util.Localizer;
import org.renvaren.app.lib.index.IndexManager;
import org.renvaren.app.lib.index.html.EntryHtmlFormatter;

/**
 * Dialog with the about page: the lexicon's title, subtitle and footer formatted by
 * EntryHtmlFormatter.formatAbout with the styles it is given, and a Close button.
 */
public class AboutFragment extends DialogFragment {

	/**
	 * The styles are kept in the arguments bundle, so they are still there when the fragment is
	 * recreated.
	 */
	public static AboutFragment newInstance(String styles) {
		AboutFragment fragment = new AboutFragment();
		Bundle args = new Bundle();
		args.putString("styles", styles);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		IndexManager lexicon = ((DictionaryApplication) getActivity().getApplicationContext()).getLexicon();
		// Uses the device's language code, such as "en".
		EntryHtmlFormatter formatter = new EntryHtmlFormatter(Locale.getDefault().getLanguage());
		formatter.setSettings(lexicon);
		// The title and subtitle are joined by a line break, with a blank line before the footer.
		// The styles are inserted only where the result contains "</head>", and a page without one
		// is left unstyled.
		String html = formatter.formatAbout(lexicon.getMainTitle() + "\n"
				+ lexicon.getSubTitle() + "\n\n" + lexicon.getFooter());
		// The given styles come after the lexicon's own, so they take precedence.
		html = html.replace("</head>", "<style type=\"text/css\">"
				+ getArguments().getString("styles") + "</style>\n</head>");

		LinearLayout layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.VERTICAL);

		ZoomableWebView webView = new ZoomableWebView(getActivity());
		// A height of 0 with a weight of 1 makes the web view fill whatever space the button
		// leaves.
		webView.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		webView.loadHtml(html);
		layout.addView(webView);

		Button closeButton = new Button(getActivity());
		closeButton.setText(Localizer.INSTANCE.getString("Button_Close"));
		// The button takes the font, size and colour of this style, with the typeface loaded and
		// cached by ViewStyler.
		ViewStyler.INSTANCE.applyStyle(lexicon, closeButton, "ui.button.about-close", getActivity());
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		layout.addView(closeButton);

		return layout;
	}
}
