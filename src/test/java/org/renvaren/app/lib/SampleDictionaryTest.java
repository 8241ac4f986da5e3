/*
 * Reads the shipped sample from src/main/assets in loading order: the config, then the main index,
 * then entry styles, then the English reversal index, and finally the LIFT entries file. Counts
 * are checked after each step, and four entries are then formatted to HTML. All steps share one
 * IndexManager, and each depends on the ones before it: the reversal group comes from the config,
 * and the examples checked in the HTML come from the LIFT pass.
 */
package org.renvaren.app.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.renvaren.app.lib.index.IndexEntry;
import org.renvaren.app.lib.index.IndexGroup;
import org.renvaren.app.lib.index.IndexManager;
import org.renvaren.app.lib.index.Sense;
import org.renvaren.app.lib.index.format.FormatUtil;
import org.renvaren.app.lib.index.html.EntryHtmlFormatter;
import org.renvaren.app.lib.lift.io.LexiconReader;
import org.renvaren.app.lib.lift.io.xml.LexiconParserFactory;
import org.renvaren.app.lib.lift.parse.LiftParserFactory;

/** Reads the shipped sample dictionary as LexiconLoader joins the readers, and formats its entries. */
public class SampleDictionaryTest {
	private static InputStream asset(String name) throws IOException {
		// A relative path, so the test has to run from the project root.
		return new FileInputStream("src/main/assets/" + name);
	}

	@Test
	public void sampleIsReadAndFormatted() throws IOException {
		IndexManager lexicon = new IndexManager();
		LexiconParserFactory config = new LexiconParserFactory();
		config.setLexicon(lexicon);
		config.setInput(asset("Config.xml"));
		assertTrue(config.parse());
		new LexiconReader(lexicon).readEntries(asset("lexicon-main.idx"));
		FormatUtil.addEntryStyles(lexicon.getConfig(), lexicon.getGroups(), lexicon.getFormat());

		assertEquals(6, lexicon.getEntries().size());
		assertEquals(7, lexicon.getSenses().size());
		// English is the only visible reversal group, so it sits at index 0.
		assertEquals(1, lexicon.countVisibleGroups());
		IndexGroup english = lexicon.findGroupByIndex(0);
		assertEquals("en", english.getWritingSystem().getTag());

		new LexiconReader(lexicon).readIndex(english, asset("lexicon-en.idx"));
		IndexEntry big = english.getEntry(0);
		assertEquals("big", big.getText());
		// Resolving "big" gives senses of mela and tolu, matching the sample glosses "adj big" and
		// "adj large, big".
		lexicon.resolveReferences(english, big);
		List<String> heads = new ArrayList<String>();
		for (Sense sense : big.getSenses())
			heads.add(sense.getEntry().getHeadword());
		assertEquals("[mela, tolu]", heads.toString());

		LiftParserFactory lift = new LiftParserFactory();
		lift.setProject(lexicon);
		// Secondary writing systems are turned off before the LIFT file is parsed, the same order
		// as EntryModelTest.readLift.
		lexicon.setSecondaryEnabled(false);
		lift.setInput(asset("lexicon-00000.lift"));
		assertTrue(lift.parse());

		EntryHtmlFormatter formatter = new EntryHtmlFormatter("en");
		formatter.setSettings(lexicon);
		// Positions follow the main index order ba1, ba2, kala, mela, sunu, tolu, so 2 is kala, 1
		// is ba2, 3 is mela and 4 is sunu.
		String kala = formatter.formatEntry(lexicon.getEntryAt(2));
		String ba2 = formatter.formatEntry(lexicon.getEntryAt(1));
		String mela = formatter.formatEntry(lexicon.getEntryAt(3));
		String sunu = formatter.formatEntry(lexicon.getEntryAt(4));
		assertTrue(kala, kala.matches("(?s).*'sense-number'>1<.*water.*'sense-number'>2<.*river.*"));
		assertTrue(ba2, ba2.contains("Ba kala.") && ba2.contains("Go to the river."));
		assertTrue(mela, mela.contains("href='E-5'"));
		assertTrue(sunu, sunu.contains("href='A-sunu.wav'") && sunu.contains("audio_black_72x72.png"));
	}
}
