package org.renvaren.app.lib.common;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.renvaren.app.lib.common.io.ImportFile;
import org.renvaren.app.lib.common.model.AudioFile;
import org.renvaren.app.lib.common.model.AudioSource;
import org.renvaren.app.lib.common.model.AudioSource.SourceType;

/**
 * The data of an app: its definition, the registered audio files and the audio sources they
 * are played from.
 */
public abstract class AppLibrary
{
	/**
	 * Kept in registration order. Lookups return the first match, so a later file with the same
	 * name is never found.
	 */
	private List<AudioFile> audioFiles = new ArrayList<AudioFile>();
	private List<AudioSource> audioSources = new ArrayList<AudioSource>();
	/** Used for files whose source is not configured. */
	private AudioSource defaultAudioSource = new AudioSource("", SourceType.ASSETS);
	private ImportFile importFile = new ImportFile();

	public abstract AppDefinition getAppConfig();

	/**
	 * Entries are keyed by their lexical form.
	 */
	public boolean isLookupEnabled()
	{
		return true;
	}

	/**
	 * True when the data files are packed (names without extensions): the "packed" feature.
	 */
	public boolean isPacked()
	{
		return getAppConfig().getFeatures().getBoolean("packed");
	}

	public ImportFile getImportFile()
	{
		return importFile;
	}

	/**
	 * Registers a new audio file and returns it.
	 */
	public AudioFile addAudioFile(String filename)
	{
		// There is no duplicate check: adding a name twice registers two files, and getAudioFile
		// only finds the first.
		AudioFile audioFile = new AudioFile(filename);
		audioFiles.add(audioFile);
		return audioFile;
	}

	/**
	 * Returns the registered audio file with the name, or null. Links carry the name URL-encoded,
	 * so it is decoded first.
	 */
	public AudioFile getAudioFile(String filename)
	{
		try
		{
			// UTF-8 is always supported, so the catch never runs. Decoding turns '+' into a space,
			// and a malformed % escape throws IllegalArgumentException, which is not caught here.
			filename = URLDecoder.decode(filename, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
		}
		for (AudioFile audioFile : audioFiles)
		{
			if (audioFile.getFilename().equals(filename))
				return audioFile;
		}
		return null;
	}

	public void addAudioSource(AudioSource source)
	{
		audioSources.add(source);
	}

	/**
	 * Returns the source with the file's source id, else the default assets source.
	 */
	public AudioSource getAudioSource(AudioFile file)
	{
		for (AudioSource source : audioSources)
		{
			// The first source with a matching id wins. The comparison is case-sensitive.
			if (source.getId().equals(file.getSource()))
				return source;
		}
		return defaultAudioSource;
	}
}
