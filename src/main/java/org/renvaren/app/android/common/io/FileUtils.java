package org.renvaren.app.android.common.io;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers for paths, files and folders on the device.
 */
public class FileUtils {

    /**
     * Names of the sub-folders of the folder, or null if the folder does not exist.
     */
    public static List<String> getSubFolders(String folder) {
        File[] files = new File(folder).listFiles();
        // listFiles gives null for a missing path, a plain file or an I/O error.
        if (files == null) {
            return null;
        }
        List<String> result = new ArrayList<String>();
        for (File f : files) {
            if (f.isDirectory()) {
                // Only the names are returned, not full paths; combine each one with the folder
                // before use.
                result.add(f.getName());
            }
        }
        return result;
    }

    /**
     * Joins the parts with "/".
     */
    public static String combinePath(String... parts) {
        // Example: ("/root", "audio", "a.mp3") gives "/root/audio/a.mp3". Separators are not
        // merged, so ("a/", "b") gives "a//b".
        return String.join("/", parts);
    }

    public static boolean fileExists(String path) {
        return new File(path).isFile();
    }

    public static boolean folderExists(String path) {
        return new File(path).isDirectory();
    }

    /**
     * The path of the file inside the given folder, relative to the app's assets.
     */
    public static String getFilePath(Context context, String filename, String folder) {
        return folder + "/" + filename;
    }

    public static String getParentFolder(String path) {
        return new File(path).getParent();
    }

    /**
     * Copies the file. A failure is only logged; callers check that the copy exists.
     */
    public static void copyFile(File from, File to) {
        try {
            InputStream in = new FileInputStream(from);
            try {
                // An existing target file is overwritten.
                OutputStream out = new FileOutputStream(to);
                try {
                    byte[] buffer = new byte[8192];
                    int len;
                    // read returns -1 at the end of the file, which ends the loop. Data is copied
                    // in chunks of up to 8192 bytes.
                    while ((len = in.read(buffer)) > 0) {
                        out.write(buffer, 0, len);
                    }
                } finally {
                    // The output is closed before the input, and each close runs even if the copy
                    // throws.
                    out.close();
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the folder and any missing parent folders.
     */
    public static void createFolder(String path) {
        // The result is not checked, and a folder that already exists is fine.
        new File(path).mkdirs();
    }
}
