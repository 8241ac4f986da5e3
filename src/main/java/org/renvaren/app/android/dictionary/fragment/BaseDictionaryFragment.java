/*
 * Base for the dictionary's fragments: gives subclasses lazy access to the lexicon and the
 * fragment controller held by the application, the shared audio locator and the lexicon's project
 * settings. The host activity must implement OnFragmentDestroyedListener, which onAttach checks
 * and onDestroy reports back to.
 */
package org.renvaren.app.android.dictionary.fragment;

import android.app.Activity;

import java.util.Locale;

import org.renvaren.app.android.common.fragment.BaseFragment;
import org.renvaren.app.android.dictionary.DictionaryApplication;
import org.renvaren.app.android.dictionary.LexiconLoader;
import org.renvaren.app.android.dictionary.audio.AudioFileLocator;
import org.renvaren.app.android.dictionary.model.FragmentController;
import org.renvaren.app.lib.index.IndexManager;
import org.renvaren.app.lib.index.format.Project;

public abstract class BaseDictionaryFragment extends BaseFragment {

	// ===========================================================
	// Constants
	// ===========================================================

	public static String preferencesName = "com.lexiquepro.com.temp";

	// ===========================================================
	// Fields
	// ===========================================================

	protected IndexManager dictionary;
	/**
	 * Filled lazily by getDictionaryRepository from the application object and then reused.
	 */
	protected FragmentController cache;

	// ===========================================================
	// Methods
	// ===========================================================

	public void onPrepare() {	
	}

	/**
	 * Reads the lexicon from the application only while the field is null, so a value passed to
	 * setDictionary takes priority; the first read needs an attached activity.
	 */
	protected IndexManager getDictionary() {
		if (dictionary == null) {
			dictionary = ((DictionaryApplication)getActivity().getApplicationContext()).getLexicon();
		}
		return dictionary;
	}

	
	protected AudioFileLocator getAudioLocator()
	{
		return LexiconLoader.INSTANCE.getAudioLocator();
	}
	
	protected Project getLanguageSettings() {

		return getDictionary().getConfig();
	}


	protected boolean hasDictionary() {

		// Goes through getDictionary, so calling it also caches the application's lexicon when one
		// exists.
		return getDictionary() != null;
	}

	protected FragmentController getDictionaryRepository() {

		if (cache == null) {
			cache = ((DictionaryApplication)getActivity().getApplicationContext()).getCache();
		}
		return cache;
	}

	protected String getLanguageCode() {

		return Locale.getDefault().getLanguage();
	}

	// ===========================================================
	// Inner and Anonymous Classes
	// ===========================================================
	
	private OnFragmentDestroyedListener destroyListener;

	/**
	 * Callback interface that the host activity implements to be told when a fragment is destroyed.
	 */
	public interface OnFragmentDestroyedListener {
	    public void onFragmentDestroyed(BaseDictionaryFragment frag);
	}

	/**
	 * Keeps the host activity as the listener for this fragment's destruction.
	 */
	@Override
	public void onAttach(Activity activity) {
	    super.onAttach(activity);
	    try {
	    	// A host that does not implement the interface fails here at attach time, with a
	    	// message naming the activity, rather than later in onDestroy.
	    	destroyListener = (OnFragmentDestroyedListener) activity;
	    } catch (ClassCastException e) {
	        throw new ClassCastException(activity.toString() 
	                + " must implement OnFragmentDestroyedListener");
	    }
	}
	
	public void setDictionary(IndexManager dictionary) {
		this.dictionary = dictionary;
		
	}
	
	@Override
	public void onDestroy() {
	    super.onDestroy();    
	    // destroyListener is set only in onAttach, so this relies on the fragment having been
	    // attached first.
	    destroyListener.onFragmentDestroyed(this);
	}
}
