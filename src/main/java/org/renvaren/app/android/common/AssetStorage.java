package org.renvaren.app.android.common;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.renvaren.app.android.common.crypto.StringDecrypter;
import org.renvaren.app.lib.common.AppLibrary;
import org.renvaren.app.lib.common.util.Localizer;

/**
 * Project storage that also reads the lexicon's files from the app's assets and localizes the
 * UI strings from the lexicon's translation mappings.
 */
public class AssetStorage extends ProjectStorage {
    /**
     * The lexicon argument is not used here; configure takes the lexicon once it is loaded.
     */
    public AssetStorage(Context context, AppLibrary lexicon) {
        super(context);
    }

    /**
     * Packed lexicon files cannot be read, so there is no text.
     */
    public String readPackedText(String name) {
        // Callers get null, not an empty string, so they must check before using the text.
        return null;
    }

    /**
     * Packed lexicon files cannot be read, so there are no parts.
     */
    public List<String> readPackedParts(String name) {
        // A new mutable list on each call, never null.
        return new ArrayList<String>();
    }

    /**
     * Reads the asset as UTF-8 text, one part per line. If the asset cannot be read, the parts
     * read so far are returned.
     */
    public List<String> readParts(String name, boolean decrypt) {
        List<String> parts = new ArrayList<String>();
        StringDecrypter decrypter = new StringDecrypter("YOUR_ASSET_KEY");
        try {
            // A missing asset throws here, and the caller gets an empty list.
            InputStream is = context.getAssets().open(name);
            try {
                BufferedReader in = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                String line;
                while ((line = in.readLine()) != null) {
                    // With decrypt set, StringDecrypter throws on the first line, so the catch
                    // below ends the read and the list comes back empty.
                    parts.add(decrypt ? decrypter.decrypt(line) : line);
                }
            } finally {
                // The stream is closed whether the read ends normally or by an exception.
                is.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return parts;
    }

    /**
     * Hands the loaded lexicon's translation mappings to the Localizer.
     */
    public void configure(AppLibrary lexicon) {
        // Must run after the lexicon is loaded, since getAppConfig is read at once; later
        // getString calls use these mappings.
        Localizer.INSTANCE.setTranslationMappings(lexicon.getAppConfig().getTranslationMappings());
    }
}
