/*
 * Describes one writing system named by a language tag, with its roles, keyboards, collation,
 * font, spelling options and three string lists parsed from space-separated text. Several getters
 * build their value on first use and then keep it: the keyboard, the font settings, the font name
 * and, for a few known tags, the word list taken from a built-in alphabet. Validity starts true
 * and addRole can clear it. The constructor leaves roles null, so setRoles must run before addRole
 * or any role query.
 */
package org.renvaren.app.lib.common.writingsystems;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import org.renvaren.app.lib.common.display.FontSettings;
import org.renvaren.app.lib.common.display.Keyboard;
import org.renvaren.app.lib.common.util.StringUtils;

public class WritingSystem
{
	/**
	 * Built-in alphabets, one space-separated string per language, read by getWords only when no
	 * word list has been set.
	 */
	private static String alphabetEn = "a b c d e f g h"
			+ " i j k l m n o p q r s t u v w x y z";
	
	private static String alphabetFr = "a b c d e f g h"
			+ " i j k l m n o p q r s t u v w x y z";
	
	private static String alphabetDe = "a b c d e f g h"
			+ " i j k l m n o p q r s t u v w x y z";
	
	private static String alphabetEs = "a b c d e f g h"
			+ " i j k l m n \u00f1 o p q r s t u v w x y z";
	
	private static String alphabetPt = "a b c d e f g h"
			+ " i j k l m n o p q r s t u v w x y z";
	
	private static String alphabetId = "a b c d e f g h"
			+ " i j k l m n o p q r s t u v w x y z";
	
	private static String alphabetBambara = "a b c d e \u025b f g h"
			+ " i j k l m n \u0272 \u014b o \u0254 p r s t u w y z";
	
	/**
	 * Ten space-separated tokens that the constructor installs as the excluded characters.
	 */
	private static String punctuation =	"- = ~ * ( ) [ ] \u00a1 \u00bf"; 

	private String tag;
	private EnumSet<WritingSystemRole> roles;
	private Keyboard defaultKeyboard;
	private Keyboard keyboard = null;
	private boolean enabled;
	private boolean autoCorrect = false;
	private boolean validateSpelling = false;
	private CollationSettings collation;
	private boolean audio;
	private boolean valid;
	private List<String> wordList = null;
	private List<String> excludedChars = null;
	private List<String> ignoredChars = null;
	private String fontName;
	private FontSettings fontSettings;
	private String spellingPath;
	
	public WritingSystem(String tag)
	{
		this.tag = tag;
		defaultKeyboard = new Keyboard();
		keyboard = null;
		valid = true;
		enabled = true; // it is initially enabled
		validateSpelling = false;
		collation = new CollationSettings();
		wordList = new ArrayList<String>();
		fontName = "";
		fontSettings = null;
		spellingPath = null;
		// Any tag containing "-audio" marks an audio writing system, so "fr-x-audio" gives true
		// and "fr" gives false.
		audio = this.tag.contains("-audio");
		setExcludedChars(punctuation); // XXX Need to handle punctuation
										// generically
	}

	/**
	 * Compares the whole tag ignoring case, so "EN" finds the English alphabet but "en-US" and
	 * unknown tags get null; Bambara answers to both "bm" and "bam".
	 */
	private String getDefaultAlphabet()
	{
		// XXX Needs to be generalized.
		String str = null;

		String lc = getTag();
		if (lc.equalsIgnoreCase("en"))
			str = alphabetEn;
		else if (lc.equalsIgnoreCase("fr"))
			str = alphabetFr;
		else if (lc.equalsIgnoreCase("es"))
			str = alphabetEs;
		else if (lc.equalsIgnoreCase("de"))
			str = alphabetDe;
		else if (lc.equalsIgnoreCase("pt"))
			str = alphabetPt;
		else if (lc.equalsIgnoreCase("id"))
			str = alphabetId;
		else if (lc.equalsIgnoreCase("bm") || getTag().equalsIgnoreCase("bam"))
			str = alphabetBambara;
		return str;
	}

	public String getTag()
	{
		return tag;
	}

	/**
	 * Sets the word list from a space-separated string; an empty string clears it.
	 */
	public void setWords(String str)
	{
		// A null argument throws; the string is trimmed and passed through normalizeSpaces before
		// the split on single spaces, and each call builds a new list instead of appending.
		str = str.trim();
		str = StringUtils.normalizeSpaces(str);
		if (str.length() > 0)
		{
			String[] words = str.split(" ");
			wordList = new ArrayList<String>();
			for (String w : words)
				wordList.add(w.trim());
		}
		else
			wordList = null;
	}
	
	public void setRoles(EnumSet<WritingSystemRole> roles)
	{
		this.roles = roles;
	}

	public void setWordList(List<String> words)
	{
		wordList = words;
	}
	
	/**
	 * Needs roles set beforehand; adding a role already present leaves the set unchanged, but the
	 * gloss check still runs.
	 */
	public void addRole(WritingSystemRole role)
	{
		roles.add(role);
		// Without the gloss role the writing system is marked invalid.
		if (!hasGloss())
			valid = false;
	}

	public void setValid(boolean isValid)
	{
		valid = isValid;
	}
	
	/**
	 * Takes the first '-'-separated part of the tag, so "bm-Latn" gives "bm"; an empty split
	 * result gives "".
	 */
	public String getLanguageCode()
	{
		List<String> tags = StringUtils.split(tag, '-');
		return (tags.size() > 0) ? tags.get(0) : "";
	}

	/**
	 * Parsed the same way as setWords; a blank string leaves the list null, which stripExcluded
	 * treats as nothing to remove.
	 */
	public void setExcludedChars(String excludedCharacters)
	{
		excludedCharacters = excludedCharacters.trim();
		excludedCharacters = StringUtils.normalizeSpaces(excludedCharacters);
		if (excludedCharacters.length() > 0)
		{
			String[] excludedCharactersArray = excludedCharacters.split(" ");
			excludedChars = new ArrayList<String>();
			for (String w : excludedCharactersArray)
				excludedChars.add(w.trim());
		}
		else
			excludedChars = null;
	}

	public void setEnabled(boolean e)
	{
		enabled = e;
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	public Keyboard getDefaultKeyboard()
	{
		return defaultKeyboard;
	}
	
	public void setIgnoredChars(String ignoredCharacters)
	{
		ignoredCharacters = ignoredCharacters.trim();
		ignoredCharacters = StringUtils.normalizeSpaces(ignoredCharacters);
		if (ignoredCharacters.length() > 0) {
			String[] ignoredCharactersArray = ignoredCharacters.split(" ");
			ignoredChars = new ArrayList<String>();
			for (String w : ignoredCharactersArray)
				ignoredChars.add(w.trim());
		} else
			ignoredChars = null;
	}

	public void setValidateSpelling(boolean b)
	{
		validateSpelling = b;
	}

	
	/**
	 * Strip out of the string the characters that this writing system says to
	 * exclude.
	 */
	public String stripExcluded(String t)
	{
		// Each token is removed wherever it occurs, in list order, so with the default tokens
		// "(abc)" becomes "abc".
		if (excludedChars != null)
			for (String w : excludedChars)
				t = t.replace(w, "");
		return t;
	}

	public void setAutoCorrect(boolean autoCorrect)
	{
		this.autoCorrect = autoCorrect;
	}

	public boolean isValid()
	{
		return valid;
	}

	public void setFontName(String fontName)
	{
		this.fontName = fontName;
	}

	public EnumSet<WritingSystemRole> getRoles()
	{
		return roles;
	}
	
	public void setSpellingPath(String spellingPath)
	{
		this.spellingPath = spellingPath;
	}
	
	public boolean hasGloss()
	{
		return roles.contains(WritingSystemRole.GLOSS);
	}
	
	public boolean hasVernacular()
	{
		return roles.contains(WritingSystemRole.VERNACULAR);
	}
	
	public boolean isValidateSpelling()
	{
		return validateSpelling;
	}

	/**
	 * Get the words of this writing system, falling back to a default alphabet.
	 */
	public List<String> getWords()
	{
		// A missing or empty list is refilled from the built-in alphabet when the tag has one and
		// stored for later calls; for "es" that gives 27 entries. Otherwise the current value,
		// which may be null or empty, is returned.
		if (wordList == null || wordList.isEmpty())
		{
			String alphabet = getDefaultAlphabet();
			if (StringUtils.isNotEmpty(alphabet))
				setWords(alphabet);
		}
		return wordList;
	}

	public boolean hasWords()
	{
		// Goes through getWords, so asking can itself fill the word list from the default
		// alphabet.
		List<String> words = getWords();
		
		return words != null && !words.isEmpty();
	}
	
	public List<String> getIgnoredChars()
	{
		return ignoredChars;
	}
	
	public Keyboard getKeyboard()
	{
		// Created on first request and kept; this is separate from the default keyboard made in
		// the constructor, which getDisplayName reads.
		if (keyboard == null)
			keyboard = new Keyboard();
		return keyboard;
	}

	public String getDisplayName()
	{
		String languageTag = getTag();
		// With a keyboard name the result looks like "Name [en]"; with an empty name it is just
		// the tag.
		return StringUtils.isNotEmpty(getDefaultKeyboard().getName()) ? 
				getDefaultKeyboard().getName() + " [" + languageTag + "]" : languageTag;
	}

	/**
	 * Returns the font name, defaulting to one derived from the tag.
	 */
	public String getFontName()
	{
		// An empty name is replaced by "font-" plus the tag, e.g. "font-bm", and stored, so later
		// calls return that value.
		if (StringUtils.isEmpty(fontName))
			fontName = "font-" + getTag();
		return fontName;
	}

	public FontSettings getFontSettings()
	{
		if (fontSettings == null)
			fontSettings = new FontSettings();
		return fontSettings;
	}

	public CollationSettings getCollation()
	{
		return collation;
	}
	
	public boolean isAudio()
	{
		return audio;
	}
}
