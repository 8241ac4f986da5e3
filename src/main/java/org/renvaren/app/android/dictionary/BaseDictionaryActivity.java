package org.renvaren.app.android.dictionary;

import android.content.SharedPreferences;

import org.renvaren.app.android.common.AssetStorage;
import org.renvaren.app.android.common.BaseActivity;
import org.renvaren.app.lib.index.IndexManager;
import org.renvaren.app.lib.index.format.Project;

public class BaseDictionaryActivity extends BaseActivity {
    private IndexManager lexicon = null;

    /**
     * Only a non-null lexicon is kept. Until the splash load has stored one in the application,
     * each call asks the application again and reattaches the result.
     */
    protected IndexManager getLexicon() {
        if (lexicon == null) {
            lexicon = getDictionaryApplication().getLexicon();
            attachAppData(lexicon);
        }
        return lexicon;
    }

    /**
     * The lexicon counts as loaded only once it exists and has entries.
     */
    protected boolean isLexiconLoaded() {
        return getLexicon() != null && getLexicon().hasEntries();
    }

    protected Project getLexiconSettings() {
        return getLexicon().getConfig();
    }

    @Override
    protected SharedPreferences getAppPreferences() {
        return  getDictionaryApplication().getAppPreferences();
    }

    @Override
    protected AssetStorage getLexiconStorage()
    {
        return LexiconLoader.INSTANCE.getLexiconStorage();
    }

    /**
     * Every activity runs inside this application, so the application context can be cast to it
     * directly.
     */
    protected DictionaryApplication getDictionaryApplication() {
        return (DictionaryApplication)getApplicationContext();
    }

    /**
     * The activity that the splash screen opens once the lexicon is loaded.
     */
    protected Class<?> getMainActivityClass() {
        return MainActivity.class;
    }

    /**
     * The start activity, relaunched to reload the data.
     */
    protected Class<?> getStartActivityClass() {
        return SplashActivity.class;
    }
}
