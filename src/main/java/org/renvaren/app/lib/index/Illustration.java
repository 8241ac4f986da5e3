package org.renvaren.app.lib.index;

/**
 * A picture shown in an entry, given by its path.
 */
public class Illustration extends EntryItem {
	private String path;

	public Illustration(String path) {
		// The path is kept as given and cannot change.
		this.path = path;
	}

	public String getPath() {
		return path;
	}
}
