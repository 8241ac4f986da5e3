package org.renvaren.app.android.dictionary.audio;

import android.content.Context;
import android.util.Log;

import java.util.List;

import org.renvaren.app.android.common.ProjectStorage;
import org.renvaren.app.android.common.io.FileUtils;
import org.renvaren.app.android.common.io.StorageLocation;
import org.renvaren.app.lib.common.model.AudioSource;
import org.renvaren.app.lib.common.model.Entry;
import org.renvaren.app.lib.common.util.StringUtils;

/**
 * Locates an audio file with a given filename
 */
public class AudioFileLocator {
  private Context context;
  private ProjectStorage project;
  /**
   * Set after the first scan of audio folders so the scan runs at most once per locator.
   */
  private boolean folderScanned = false;
  /**
   * Cleared when no project folder for an entry exists, to skip that search on later lookups until
   * getProjectFolder turns it back on.
   */
  private boolean folderSearchEnabled = true;

  public AudioFileLocator(Context context, ProjectStorage project) {
    this.context = context;
    this.project = project;
  }

  /**
   * Recursive function to search for a file within a tree Walk the tree and look for the file.
   */
  private String searchFolderTree(String file, String folder) {
    // Breadth-first by level: all direct subfolders are checked for the file before any is
    // descended into, so the shallowest match wins.
    String result = null;

    List<String> folders = FileUtils.getSubFolders(folder);
    if (folders != null) {
      // Check this level
      if (result == null) {
        for (String f : folders) {
          String audioFile = FileUtils.combinePath(folder, f, file);
          if (FileUtils.fileExists(audioFile))
          {
            result = audioFile;
            break;
          }
        }
      }
      // Recurse deeper if this level doesn't have it
      if (result == null) {
        for (String f : folders) {
          result = searchFolderTree(file, FileUtils.combinePath(folder, f));
          if (result != null)
            break;
        }
      }

    }
    return result;

  }

  private List<String> getFolders() {
    return project.getAudioFolders();
  }
  
  /**
	 * Try to find an audio file in the project folders and sub-folders.
	 */
	private String findInProjectFolders(Entry entry, String filename)
	{
		String result = null;
		boolean folderFound = false;
		// Storage locations are tried in order and the first match stops the loop.
		for (StorageLocation dir : project.getStorageLocations())
		{
			String path = FileUtils.combinePath(dir.getPath(), entry.getFolderName());
			if (FileUtils.folderExists(path)) 
			{
				Log.i("Audio", "Looking in folder: " + path);
				folderFound = true;
				
				// See if it's in the base folder
				result = FileUtils.combinePath(path, filename);
				
				if (!FileUtils.fileExists(result))
				{
					result = null;
				}
				
				// Search sub-folders if not found
				if (result == null)
				{
					// Walk the tree and look for it
					result = searchFolderTree(filename, path);
				}
			}
			else 
				Log.i("Audio", "Folder not found: " + path);
			
			if (result != null) 
				break;
		}
		
		// Disables the project folder search only when the entry's folder exists in no storage
		// location, not merely when the file is missing.
		if (!folderFound)
			folderSearchEnabled = false;// Folder doesn't exist, so we can stop trying to look there.
		
		return result;
	}

  /**
   * Returns the path for the filename in the "audio" location.
   */
  public String getAudioFile(String filename) {
    return FileUtils.getFilePath(context, filename, "audio");
  }
  
  /**
   * Get the project folder for the entry's folder and enable searching the project folders again.
   */
  public String getProjectFolder(Entry entry) {
    String folder = project.getProjectFolder(entry.getFolderName());
    folderSearchEnabled = true;
    return  folder;
  }

  /**
   * Locate the audio file referenced by the filename.
   */
  public String findAudioFile(Entry entry, String filename) {
    // Null or empty filenames are never searched and yield null.
    String result = null;

    if (StringUtils.isNotEmpty(filename)) {
      Log.i("Audio", "Looking for audio file: " + filename);

      // If the folder list hasn't been scanned yet, do it now.
      if (!folderScanned && getFolders().isEmpty()) {
        project.scanAudioFolders();
        folderScanned = true;
      }

      // See if it's in the list of known folders we already found
      result = project.findInFolders(filename, getFolders());

      // If not found, check near the entry in the project folders
      if (result == null && entry != null && folderSearchEnabled) {
        result = findInProjectFolders(entry, filename);
      }

      // If not found, search the storage
      if (result == null) {
        result = project.searchStorage(filename);
      }

      if (result != null) {
        Log.i("Audio", "File found: " + result);
      }
      else {
        Log.i("Audio", "File not found: " + filename);
      }

      // If found, add the folder to the list to search
      if (result != null) {
        // Remembering the parent folder lets later files in the same folder be found by the first,
        // cheaper lookup.
        String parentFolder = FileUtils.getParentFolder(result);
        project.addAudioFolder(parentFolder);
      }

    }

    return result;
  }

  /**
   * Returns the storage's project folder named by the source's folder.
   */
  public String getFolder(AudioSource source) {
    return project.getProjectFolder(source.getFolder());
  }

  /**
   * Returns the path of the file in the source's folder.
   */
  public String getFilePath(AudioSource source, String file) {
    return FileUtils.combinePath(getFolder(source), file);
  }

  public void setFolderSearchEnabled(boolean folderSearchEnabled) {
    this.folderSearchEnabled = folderSearchEnabled;
  }

}
