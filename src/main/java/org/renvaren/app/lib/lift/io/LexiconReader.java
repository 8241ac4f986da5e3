package org.renvaren.app.lib.lift.io;

import java.io.InputStream;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.renvaren.app.lib.common.util.StringUtils;
import org.renvaren.app.lib.index.DictionaryEntry;
import org.renvaren.app.lib.index.IndexGroup;
import org.renvaren.app.lib.index.IndexManager;
import org.renvaren.app.lib.index.Sense;

public class LexiconReader
{
	IndexManager project;

	public LexiconReader(IndexManager project)
	{
		this.project = project;
	}

	/**
	 * Read the given input stream, and add its entries to the current lexicon
	 * data collection.
	 *
	 * @param inputStream Input stream of text, one entry per line.
	 */
	public void readEntries(InputStream inputStream)
	{
		boolean isSubentry;
		int numSenses;
		int i;
		// Sense numbers run across all entries, not per entry.
		int seNum = 0;
		int enNum = 0;
		int index;

		String primaryTag = project.getPrimaryGroup().getTag();
		// Lines need headword, M or S, a sense count and remaining fields, all separated by tabs;
		// non-matching lines are skipped.
		Pattern entryPattern = Pattern.compile("(.*)\\t([M|S])\\t(\\d+)\\t(.*)");
		// A number in braces at the end of the headword
		Pattern homographPattern = Pattern.compile("\\{(\\d+)\\}");
		Scanner scanner = new Scanner(inputStream);
		while (scanner.hasNextLine())
		{
			String line = scanner.nextLine();
			if (!line.startsWith("#"))
			{
				Matcher match = entryPattern.matcher(line);
				if (match.find())
				{
					String headword = match.group(1);
					String headType = match.group(2);
					String numSensesString = match.group(3);
					String remainingFields = match.group(4);
					if (StringUtils.isNotEmpty(numSensesString))
					{
						// Entries are keyed and indexed by their order in the input, starting at
						// 0.
						DictionaryEntry entry = project.addEntry(Integer.toString(enNum));
						entry.setIndex(enNum);
						enNum++;
						if (StringUtils.isNotEmpty(headword))
						{
							index = headword.indexOf('{');
							Matcher homographMatch = homographPattern.matcher(headword);
							if (homographMatch.find())
							{
								String homographNum = homographMatch.group(1);
								entry.setHomographNumber(StringUtils.toInt(homographNum));
								// Drops everything from the first "{" on, so "word{2}" becomes
								// "word" with homograph number 2.
								headword = headword.substring(0, index);
							}
							entry.getForms().addValue(primaryTag, headword);
						}

						isSubentry = headType.equals("S");
						entry.setSubentry(isSubentry);

						// The regex guarantees digits, but a count too large for an int throws
						// NumberFormatException.
						numSenses = Integer.parseInt(numSensesString);
						for (i = 0; i < numSenses; ++i)
						{
							Sense sense  = entry.addSense();

							// Do this for every sense:
							project.getSenses().add(sense);
							sense.setLevel(seNum);
							seNum++;
						}
						entry.setFields(remainingFields);
					}
				}
			}
		}
		scanner.close();
		// Runs once, after every entry is read.
		project.collectRootEntries();
	}


	/**
	 * Read the given input stream, and add its term/reference pairs to the given
	 * index.
	 *
	 * @param index - the index to which to add the terms
	 *
	 * @param inputStream Input stream of text, in rows separated by a tab
	 * character: a table of term and reference pairs.
	 */
	public void readIndex(IndexGroup index, InputStream inputStream)
	{
		Scanner scanner = new Scanner(inputStream);
		while (scanner.hasNextLine())
		{
			String line = scanner.nextLine();
			if (!line.startsWith("#"))
			{
				// Splits at the first tab only; any further tabs stay in the references.
				int tabIndex = line.indexOf("\t");
				if (tabIndex >= 0)
				{
					String term = StringUtils.left(line, tabIndex);
					String references = StringUtils.right(line, line.length() - tabIndex - 1);
					index.add(term, references);
				}
			}
		}
		scanner.close();
		// Marked loaded even when no row had a tab.
		index.setLoaded(true);
	}
}
