package org.renvaren.app.android.common;

import android.content.Context;
import android.os.Environment;

import java.util.ArrayList;
import java.util.List;

import org.renvaren.app.android.common.io.FileUtils;
import org.renvaren.app.android.common.io.StorageLocation;

/**
 * The device storage of a project: the storage roots, the project folders in them and the audio
 * folders found so far.
 */
public class ProjectStorage {
    protected Context context;
    /**
     * Kept free of duplicates by addAudioFolder. getAudioFolders hands out this same list, so
     * changes made by callers show up here.
     */
    private List<String> audioFolders = new ArrayList<String>();
    private List<StorageLocation> storageLocations = null;

    public ProjectStorage(Context context) {
        this.context = context;
    }

    public List<String> getAudioFolders() {
        return audioFolders;
    }

    /**
     * The storage roots, tried in order: the external storage, then the app's own files folder.
     */
    public List<StorageLocation> getStorageLocations() {
        // Built once on first use; later calls return the same list in the same order.
        if (storageLocations == null) {
            storageLocations = new ArrayList<StorageLocation>();
            // Index 0 is the external storage, which getProjectFolder relies on.
            storageLocations.add(new StorageLocation(Environment.getExternalStorageDirectory().getAbsolutePath()));
            storageLocations.add(new StorageLocation(context.getFilesDir().getAbsolutePath()));
        }
        return storageLocations;
    }

    /**
     * The path of the named project folder in the first storage location.
     */
    public String getProjectFolder(String folderName) {
        // Always the first location, even when the folder does not exist there. Example: "proj"
        // under root "/storage/x" gives "/storage/x/proj".
        return FileUtils.combinePath(getStorageLocations().get(0).getPath(), folderName);
    }

    /**
     * Adds the "audio" folder of each storage location that has one.
     */
    public void scanAudioFolders() {
        for (StorageLocation location : getStorageLocations()) {
            String folder = FileUtils.combinePath(location.getPath(), "audio");
            if (FileUtils.folderExists(folder)) {
                // Scanning again adds no duplicates, because addAudioFolder skips folders already
                // listed.
                addAudioFolder(folder);
            }
        }
    }

    /**
     * The first folder/filename that exists, else null.
     */
    public String findInFolders(String filename, List<String> folders) {
        // The folder order is the priority: the earliest folder that holds the file wins.
        for (String folder : folders) {
            String path = FileUtils.combinePath(folder, filename);
            if (FileUtils.fileExists(path)) {
                return path;
            }
        }
        return null;
    }

    /**
     * Searches each storage location and its sub-folders for the file; null if not found.
     */
    public String searchStorage(String filename) {
        String result = null;
        for (StorageLocation location : getStorageLocations()) {
            // Depth-first: one location is searched in full, sub-folders included, before the next
            // is tried.
            result = searchFolder(filename, location.getPath());
            if (result != null) {
                break;
            }
        }
        return result;
    }

    private String searchFolder(String filename, String folder) {
        String path = FileUtils.combinePath(folder, filename);
        // A file directly in the folder wins over any copy in its sub-folders.
        if (FileUtils.fileExists(path)) {
            return path;
        }
        List<String> folders = FileUtils.getSubFolders(folder);
        // Null when the folder cannot be listed; it is then treated as having no sub-folders.
        if (folders != null) {
            for (String f : folders) {
                String result = searchFolder(filename, FileUtils.combinePath(folder, f));
                if (result != null) {
                    return result;
                }
            }
        }
        return null;
    }

    public void addAudioFolder(String folder) {
        if (!audioFolders.contains(folder)) {
            audioFolders.add(folder);
        }
    }
}
