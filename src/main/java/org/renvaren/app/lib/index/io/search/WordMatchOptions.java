package org.renvaren.app.lib.index.io.search;

/**
 * Passed to an entry match to say that word matching is on; it carries no settings.
 */
public class WordMatchOptions {
}
