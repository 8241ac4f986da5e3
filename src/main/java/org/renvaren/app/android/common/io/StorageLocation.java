package org.renvaren.app.android.common.io;

/**
 * A storage root on the device in which project and audio folders are looked for.
 */
public class StorageLocation {
    /**
     * Set only by the constructor; there is no setter.
     */
    private String path;

    public StorageLocation(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
