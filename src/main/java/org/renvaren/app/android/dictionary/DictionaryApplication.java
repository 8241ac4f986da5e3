package org.renvaren.app.android.dictionary;

import org.renvaren.app.android.common.BaseApplication;
import org.renvaren.app.android.common.CommonManager;
import org.renvaren.app.android.dictionary.model.FragmentController;
import org.renvaren.app.lib.index.IndexManager;

/**
 * The main application object that manages dictionary data
 * that needs to be accessed across all components of an
 * Android application
 *
 */
public class DictionaryApplication extends BaseApplication
{
    private CommonManager common = null;

    /**
     * Gets the object that manages common data for Androids apps
     */
    @Override
    public CommonManager getCommon()
    {
        return common;
    }

    /**
     * The object that manages all of the data in the lexicon
     */
    private IndexManager lexicon = null;

    /**
     * Sets the lexicon object to be shared across the application
     */
    public void setLexicon(IndexManager lexicon) {
        this.lexicon = lexicon;
        setAppData(this.lexicon);

        // create the cache when the lexicon is created
        cache = new FragmentController();
    }

    /**
     * Gets the lexicon object that manages all of the data in the lexicon
     */
    public IndexManager getLexicon() {
        return lexicon;
    }

    private FragmentController cache = null;

    /**
     * Gets the object created along with the lexicon
     */
    public FragmentController getCache()
    {
        return cache;
    }

    /***
     * The method that runs when the whole application is first starting up.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        common = new CommonManager(this);

        LexiconLoader.INSTANCE.setContext(this);
    }
}
