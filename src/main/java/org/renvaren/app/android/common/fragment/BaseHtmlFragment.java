/*
 * onCreateView makes a fresh content view through createContentView and stores it before calling
 * refresh, so a subclass's refresh can fill it through getHtmlView. Until onCreateView runs,
 * getHtmlView returns null.
 */
package org.renvaren.app.android.common.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.renvaren.app.android.common.components.WebViewControl;
import org.renvaren.app.lib.common.AppLibrary;

/**
 * A fragment whose content is one HTML view, filled by refresh().
 */
public abstract class BaseHtmlFragment extends BaseFragment {
    private WebViewControl htmlView;

    /**
     * Stores the section number in the fragment's arguments.
     */
    public static void setSectionNumber(Fragment f, int n) {
        // Reuses any existing arguments so their other keys survive, and creates a bundle only
        // when none has been set.
        Bundle args = f.getArguments();
        if (args == null) {
            args = new Bundle();
            f.setArguments(args);
        }
        args.putInt("section_number", n);
    }

    protected abstract void refresh();

    protected abstract AppLibrary getLibrary();

    protected WebViewControl getHtmlView() {
        return htmlView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        htmlView = createContentView();
        refresh();
        // The cast holds for the default ZoomableWebView and depends on any override returning a
        // View.
        return (View) htmlView;
    }
}
