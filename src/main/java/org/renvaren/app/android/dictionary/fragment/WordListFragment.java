/*
 * Shows an HTML header for the current lookup text: refresh reads that text from the app features,
 * formats it with EntryHtmlFormatter for the device language and loads it into the HTML view. The
 * lexicon comes lazily from the application object and also serves as the library the base
 * fragment asks for.
 */
package org.renvaren.app.android.dictionary.fragment;

import java.util.Locale;

import org.renvaren.app.android.common.fragment.BaseHtmlFragment;
import org.renvaren.app.android.dictionary.DictionaryApplication;
import org.renvaren.app.android.dictionary.LexiconLoader;
import org.renvaren.app.lib.common.AppLibrary;
import org.renvaren.app.lib.common.model.Settings;
import org.renvaren.app.lib.common.util.StringUtils;
import org.renvaren.app.lib.index.IndexManager;
import org.renvaren.app.lib.index.html.EntryHtmlFormatter;

public class WordListFragment extends BaseHtmlFragment {
  private IndexManager dictionary;

  private String getSearchText() {
    Settings settings = getLibrary().getAppConfig().getFeatures();
    String result = settings.getLookupText();

    // No lookup text yet: let the loader run, then read it again
    if (StringUtils.isEmpty(result)) {
      // Example: with an empty lookup text, the loader is run for "lexicon" and the same settings
      // object is read again; if it is still empty, the empty value is returned.
      LexiconLoader.INSTANCE.loadLexicon("lexicon");
      result = settings.getLookupText();
    }

    return result;
  }

  // ===================================================
  // Factory method
  // ===================================================

  public static WordListFragment newInstance(int sectionNumber) {
    WordListFragment fragment = new WordListFragment();
    BaseHtmlFragment.setSectionNumber(fragment, sectionNumber);
    return fragment;
  }

  @Override
  protected void refresh() {
    String lookupText = getSearchText();

    EntryHtmlFormatter formatter = new EntryHtmlFormatter(getLanguageCode());
    // The formatter takes its settings from the lexicon before the header is built.
    formatter.setSettings(getDictionary());

    String headerText = formatter.formatHeader(lookupText);
    getHtmlView().loadHtml(headerText);
  }

  @Override
  protected AppLibrary getLibrary() {
    return getDictionary();
  }

  protected String getLanguageCode() {
    return Locale.getDefault().getLanguage();
  }
  
  
  // ===========================================================
  // Getter & Setter
  // ===========================================================
  protected IndexManager getDictionary() {
    if (dictionary == null) {
      // Read only while the field is null, then reused; the first read needs an attached activity.
      dictionary = ((DictionaryApplication) getActivity().getApplicationContext()).getLexicon();
    }
    return dictionary;
  }
}
