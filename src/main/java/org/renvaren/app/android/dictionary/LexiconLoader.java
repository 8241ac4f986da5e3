/*
 * Reads dictionary data from the app's assets, or from packed storage, into an IndexManager, and
 * keeps that manager as the one shared lexicon. setContext must run first, because the context is
 * used for asset access and is cast to the application object. loadLexicon then builds a fresh
 * manager, reads the configuration, reads the main index and applies entry styles. Entries are
 * filled in lazily: loadEntry works out which chunk file holds an entry from its position, parses
 * that file as LIFT or as plain text, and then follows the cross references of the loaded entry.
 * Failures write a text into message instead of throwing.
 */
package org.renvaren.app.android.dictionary;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;

import org.renvaren.app.android.common.AssetStorage;
import org.renvaren.app.android.common.crypto.StringDecrypter;
import org.renvaren.app.android.dictionary.audio.AudioFileLocator;
import org.renvaren.app.lib.common.AppDefinition;
import org.renvaren.app.lib.common.io.ImportFile;
import org.renvaren.app.lib.common.util.Logger;
import org.renvaren.app.lib.common.util.StringUtils;
import org.renvaren.app.lib.index.CrossReference;
import org.renvaren.app.lib.index.DictionaryEntry;
import org.renvaren.app.lib.index.EntryItem;
import org.renvaren.app.lib.index.IndexEntry;
import org.renvaren.app.lib.index.IndexGroup;
import org.renvaren.app.lib.index.IndexManager;
import org.renvaren.app.lib.index.IndexType;
import org.renvaren.app.lib.index.Sense;
import org.renvaren.app.lib.index.format.FormatUtil;
import org.renvaren.app.lib.lift.io.LexiconReader;
import org.renvaren.app.lib.lift.parse.LiftParserFactory;
import org.renvaren.app.lib.lift.io.xml.LexiconParserFactory;

/**
 * The single constant gives the process one loader, so the lexicon, context and cached storage
 * persist between the splash screen load and later entry lookups.
 */
public enum LexiconLoader
{
    INSTANCE;

    private IndexManager lexicon;
    private Context context;
    /**
     * Holds the text of the most recent failure; successful loads leave it unchanged, so it can
     * describe an earlier error.
     */
    private String message;
    private AssetStorage lexiconStorage;
    private AudioFileLocator audioLocator;
    private DictionaryApplication application;

	/**
	 * Returns null only if the asset cannot be opened; if reading fails after that, whatever was
	 * read so far is returned. Plain reads keep every line and add a newline after each one.
	 */
	private StringBuilder readAsset(Context context, String path, boolean fDecrypt) {
		
		StringBuilder builder = null;
		
		StringDecrypter decrypt = new StringDecrypter("YOUR_ASSET_KEY");
		String encryptedLine = null;
		try {
            InputStream is = context.getAssets().open(path);
            BufferedReader in = new BufferedReader(new InputStreamReader(is));
            builder = new StringBuilder();
            String line;
            while ((line = in.readLine()) != null) {
            	// When decrypting, each line overwrites the last, so only the final line of the
            	// asset reaches the decrypter.
            	if (fDecrypt)
            	{
            		encryptedLine = line;
            	}
            	else
            	{
            		builder.append(line);
            		builder.append("\n");
            	}
            }
            is.close();
            if (fDecrypt)
            {
        		builder.append(decrypt.decrypt(encryptedLine));
            }
        } catch (IOException e) {
            message = "Could not open file: " + path;
        }

		
		return builder;
	}

    /**
     * Only CrossReference items are followed, and only those with a target; each target goes
     * through loadEntry, which loads its file and its details in turn.
     */
    private void loadFromEntries(List<EntryItem> entries)
    {
        for (EntryItem field : entries)
        {
            if (field instanceof CrossReference)
            {
                DictionaryEntry entry = ((CrossReference)field).getTarget();
                if (entry != null)
                {
                    loadEntry(entry);
                }
            }
        }
    }
    /**
     * For a writing system tagged "en" this gives "lexicon-en.idx" when unpacked and "lexicon-en"
     * when packed.
     */
    private String indexFileName(IndexGroup index) {
        String filename = "lexicon-" + index.getWritingSystem().getTag();
        if (!lexicon.isPacked()) {
                filename += ".idx";
            }
        return filename;
    }

    /**
     * Returns false when no text could be read, when the parser reports an error, or when the
     * stream fails; each failure except the first also records message and logs it.
     */
    private boolean loadLift(String filename)
    {
        boolean ok = true;
        String data = readFileText(filename);
        if (data == null) {
            return false;
        }
        LiftParserFactory parser = new LiftParserFactory();
        parser.setProject(lexicon);

        lexicon.setSecondaryEnabled(false);

        try {
            InputStream is;
            is = new ByteArrayInputStream(data.getBytes("UTF-8"));
            try {
                parser.setInput(is);
                if (!parser.parse()) {
                    message = "Error parsing '" + filename + "': " + parser.getError();
                    Log.e("LIFT Parser", message);
                    ok = false;
                }
            } finally
            {
                is.close();
            }
        } catch (IOException e) {
            message = "Could not process file: " + filename;
            Log.e("LIFT Parser", message);
            ok = false;
        }
        return ok;
    }

    /**
     * The details flag is set before any references are followed, so a cycle such as A referring
     * to B and B back to A stops at loadEntry's isDetailsLoaded check rather than recursing
     * without end.
     */
    private void loadEntryDetails(DictionaryEntry entry)
    {
        // indicate that we've loaded the details of this entry
        entry.setDetailsLoaded(true);

        // if there are cross references from this entry, make sure
        // the entry targets get loaded
        if (entry.hasItemsBeforeSenses())
        {
            loadFromEntries(entry.getItemsBeforeSenses());
        }

        // if there are senses, make sure the cross references from the senses are loaded
        if (entry.hasSenses())
        {
            for (Sense sense : entry.getSenses())
            {
                if (sense.hasItems())
                {
                    loadFromEntries(sense.getItems());
                }
            }
        }

        // if there are variants, make sure the cross references from the variants are loaded
        if (entry.hasItemsAfterSenses())
        {
            loadFromEntries(entry.getItemsAfterSenses());
        }
    }

    private boolean loadTextFile(String filename)
    {
        boolean ok = false;

        List<String> parts = splitEntries(filename);

        // the parts alternate between an entry number and its content
        for (int i = 0; i < parts.size(); i++)
        {
            // The index is advanced here and again by the loop, so the parts are read in pairs:
            // for ["12", text, "13", text] the ids are read at 0 and 2 and the contents at 1 and
            // 3. A trailing id without content is skipped by the size check.
            String current = parts.get(i++);
            int entryId = StringUtils.toInt(current);
            DictionaryEntry entry = getLexicon().getEntryAt(entryId);
            if (entry != null && i < parts.size())
            {
                entry.setContent(parts.get(i));
                entry.setLoaded(true);
            }
        }

        return ok;
    }

    /**
     * Reads the main index, named by indexFileNameFor, into the current lexicon; if no text is
     * found it returns quietly without setting message.
     */
    private void loadIndex(String indexName)
    {
        LexiconReader reader = new LexiconReader(getLexicon());
        String filename = indexFileNameFor(indexName);
        String data = readFileText(filename);
        if (data == null) {
            return;
        }
        try {
            InputStream is = new ByteArrayInputStream(data.getBytes("UTF-8"));
            try
            {
                reader.readEntries(is);
            }
            finally{
                is.close();
            }
        } catch(IOException e)
        {
            message = "Could not process index: " + filename;
            Log.e("Index Parser", message);
        }
    }

    /**
     * Packed lexicons read through the storage object, and unpacked ones read the asset directly;
     * either way null means nothing could be read.
     */
    private String readFileText(String filename)
    {
        String data;
        // load the text from a file
        if (lexicon.isPacked())
        {
            data = getLexiconStorage().readPackedText(filename);
        }
        else
        {
            StringBuilder builder = readAsset(context, filename, false);
            data = builder != null ? builder.toString() : null;
        }
        return data;
    }

    /**
     * Returns true once the configuration text has been read and handed to the parser. If no
     * config file is found, only message is set; storage and features are left unconfigured.
     */
    private boolean loadConfig()
    {
        boolean fOK = false;

        LexiconParserFactory parser = new LexiconParserFactory();
        parser.setLexicon(lexicon);

        String filename = findConfigFile();

        if (StringUtils.isEmpty(filename))
        {
            message = "Configuration file not found";
        }
        else {
            // if the config file has no extension, decrypt the contents
            boolean fDecrypt = !filename.contains(".");

            // An asset name without a dot, such as "Config", is read as encrypted, while
            // "Config.xml" is read as plain text.
            StringBuilder builder = readAsset(context, filename, fDecrypt);
            if (builder != null) {
                try {
                    InputStream is = new ByteArrayInputStream(builder.toString().getBytes("UTF-8"));
                    try {
                        parser.setInput(is);
                        parser.parse();
                    } finally {
                        is.close();
                    }
                    fOK = true;
                } catch (IOException e) {
                    message = "Could not process file: " + filename;
                }
            }
            // Storage configuration and feature setup run whenever a config file was found, even
            // if reading it failed.
            getLexiconStorage().configure(lexicon);
            if (getProjectSettings().getFeatures().isEnabled()) {
                application.getCommon().setupFeatures(getProjectSettings().getFeatures(), application);
            }
        }
        // apply the logging mode read from the configuration
        Logger.INSTANCE.setMode(this.lexicon.getConfig().getLogMode());

        return fOK;
    }

    /**
     * Reads the parts of an entries file as a list of strings
     */
    private List<String> splitEntries(String filename)
    {
        List<String> parts;
        // Chooses the same packed or unpacked source as readFileText, but returns the file already
        // split into parts.
        if (lexicon.isPacked()) {
            parts = getLexiconStorage().readPackedParts(filename);
        } else {
            parts = getLexiconStorage().readParts(filename, false);
        }
        return parts;
    }

    /**
     * Small helper method to avoid having to repeatedly extract this object.
     */
    private AppDefinition getProjectSettings()
    {
        return lexicon.getConfig();
    }

        /**
         * Looks only at the root of the assets and returns the first name matching either config
         * file name; it returns an empty string if none matches or the listing fails.
         */
        private String findConfigFile() {
        String filename = "";
        try {
            String[] assetNames = context.getAssets().list("");
            List<String> assetFiles = Arrays.asList(assetNames);
            for (String fileName : assetFiles) {
                if (fileName.equals("Config.xml") || fileName.equals("Config")) {
                    return fileName;
                }
            }
        } catch (IOException e) {
            return filename;
        }
        return filename;
    }

    /**
     * For "lexicon" this gives "lexicon-main.idx" when unpacked and "lexicon-main" when packed.
     */
    private String indexFileNameFor(String filename)
    {
        filename += "-main";
        if (!lexicon.isPacked())
        {
            filename += ".idx";
        }
        return filename;
    }

    /**
     * Each call replaces the shared lexicon with a new, empty manager. The order matters: the
     * configuration decides packing and format, which the index read then relies on.
     */
    public IndexManager loadLexicon(String filename)
    {
        lexicon = new IndexManager();
        lexicon.setMainTitle(filename);
        loadConfig();
        loadIndex(filename);
        FormatUtil.addEntryStyles(lexicon.getConfig(), lexicon.getGroups(), lexicon.getFormat());
        return lexicon;
    }

    /**
     * Does nothing unless the import file is enabled and has a name; a name without a dot is
     * decrypted, as with the config file.
     */
    public void importFile()
    {
        ImportFile importer = lexicon.getImportFile();
        String path = importer.getFileName();
        if (importer.isEnabled() && StringUtils.isNotEmpty(path)) {
            // if the import file has no extension, decrypt the contents
            boolean fDecrypt = !path.contains(".");
            StringBuilder data = readAsset(context, path, fDecrypt);
            if (data != null) {
                importer.setData(data.toString());
            }
        }
    }

    /**
     * The context must be the DictionaryApplication itself, since it is cast to that type; the
     * lexicon the application holds at this moment is taken over.
     */
    public void setContext(Context context)
    {
        this.context = context;
        application = (DictionaryApplication)context;
        this.lexicon = application.getLexicon();
    }

    /**
     * The file is loaded only if the entry is not marked loaded, but details are checked
     * separately, so an entry loaded by a shared chunk file still gets its references followed.
     */
    public void loadEntry(DictionaryEntry entry)
    {
        if (!entry.isLoaded())
        {
            loadEntryFile(entry);

            // see if we need to load the other entry in a pair
            if (entry.isSubentry() && entry.getMainEntryIndex() > -1) {
                // A subentry with a valid main index also needs its main entry, which may sit in a
                // different chunk file.
                DictionaryEntry otherEntry = lexicon.getEntryAt(entry.getMainEntryIndex());

                if (otherEntry != null && !otherEntry.isLoaded()) {
                    loadEntryFile(otherEntry);
                }
            }
        }

        // load the details if needed
        if (!entry.isDetailsLoaded())
        {
            loadEntryDetails(entry);
        }
    }

    /**
     * Reads one writing system's index file into the given group; a missing file leaves the group
     * unchanged.
     */
    public void loadEntryIndex(IndexGroup index)
    {
        LexiconReader reader = new LexiconReader(getLexicon());
        String filename = indexFileName(index);

        // FLEx XHTML lexicons use entry indexes
        if (getLexicon().isFlexXhtml())
        {
            // FLEx XHTML lexicons switch the group to an entry index before reading, so the reader
            // sees the right type.
            index.setType(IndexType.ENTRY_INDEX);
        }

        String data = readFileText(filename);
        if (data != null)
        {
            try {
                InputStream is = new ByteArrayInputStream(data.getBytes("UTF-8"));
                try
                {
                    reader.readIndex(index, is);
                }
                finally{
                    is.close();
                }
            } catch(IOException e)
            {
                message = "Could not process index: " + filename;
                Log.e("Index Parser", message);
            }
        }
    }

    /**
     * After references are resolved into results, every entry reached through a sense, and every
     * direct entry, is loaded with its details so it is ready to show.
     */
    public void loadEntryIndexes(IndexGroup index, IndexEntry results)
    {
        lexicon.resolveReferences(index, results);

        // make sure the entries of the resulting senses are loaded
        if (results.hasSenses())
        {
            for (Sense sense : results.getSenses())
            {
                DictionaryEntry entry = sense.getEntry();
                if (entry != null)
                {
                    loadEntry(entry);
                }
            }
        }

        // next, make sure the resulting entries are loaded
        if (results.hasEntries())
        {
            for (DictionaryEntry entry : results.getEntries())
            {
                if (entry != null)
                {
                    loadEntry(entry);
                }
            }
        }
    }

    /**
     * Replaces only the lexicon reference; an already created storage or audio locator is kept.
     */
    public void setLexicon(IndexManager lexicon)
    {
        this.lexicon = lexicon;
    }

    public IndexManager getLexicon()
    {
        return lexicon;
    }

    public String getMessage()
    {
        return message;
    }

    public void loadEntryFile(DictionaryEntry entry) {

        String filename;
        int pos = entry.getIndex();
        int entriesPerFile = lexicon.getConfig().getEntriesPerFile();
        // The position is rounded down to the first index of its chunk: with 500 entries per file,
        // position 1234 gives 2 × 500 = 1000, padded to five characters by padLeft. With zero
        // entries per file the product is always 0.
        filename = "lexicon-" + StringUtils.padLeft(Integer.toString((int) Math.floor((double) pos / entriesPerFile) * entriesPerFile), 5);
        switch (lexicon.getFormat())
        {
            case FLEX_XHTML:
                if (!lexicon.isPacked()) {
                    filename += ".txt";
                }
                loadTextFile(filename);
                break;
            default:
                if (!lexicon.isPacked()) {
                    filename += ".lift";
                }
                loadLift(filename);
                break;
        }

   }

    /**
     * Built once, from the context and the lexicon set at the first call; later calls return the
     * same object.
     */
    public AssetStorage getLexiconStorage() {
        if (lexiconStorage == null)
        {
            lexiconStorage = new AssetStorage(context, lexicon);
        }
        return lexiconStorage;
    }

    /**
     * Created lazily and shares the same storage object that getLexiconStorage returns.
     */
    public AudioFileLocator getAudioLocator() {
        if (audioLocator == null)
        {
            audioLocator = new AudioFileLocator(context, getLexiconStorage());
        }
        return audioLocator;
    }
}
