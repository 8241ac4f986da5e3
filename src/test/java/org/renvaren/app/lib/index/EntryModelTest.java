/*
 * Builds a lexicon from inline strings in the order the app loads them: config XML, then the
 * tab-separated main index, then LIFT XML. Tests then check the entry at each stage, its matching,
 * the sense-number style chosen for each entry, the style switch for a second format, and affix
 * highlighting. The index pass creates the entries and readLift fills in their senses and items on
 * the same objects, so readLift must come after readIndex on one IndexManager. IndexManagerTest
 * reuses readIndex and text.
 */
package org.renvaren.app.lib.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;

import org.junit.Test;
import org.renvaren.app.lib.common.appearance.styles.StyleRule;
import org.renvaren.app.lib.common.writingsystems.WritingSystem;
import org.renvaren.app.lib.index.html.EntryHtmlFormatter;
import org.renvaren.app.lib.index.io.search.WordMatchOptions;
import org.renvaren.app.lib.lift.io.LexiconReader;
import org.renvaren.app.lib.lift.io.xml.LexiconParserFactory;
import org.renvaren.app.lib.lift.parse.LiftParserFactory;

/** Entries read from the main index and then from LIFT, as LexiconLoader reads them. */
public class EntryModelTest {
	/**
	 * One main writing system, xyz, and one indexed gloss system, en;
	 * formatSwitchKeepsOneOfEachStyle swaps the 'lift' database type.
	 */
	static final String CONFIG = "<lexicon-config><lexicon-db type='lift'>T</lexicon-db>"
			+ "<writing-system code='xyz' type='main'/><writing-system code='en' type='gloss'>"
			+ "<trait name='indexed' value='true'/></writing-system></lexicon-config>";
	/**
	 * Headwords with {n} carry a homograph number, and text after "en=" is the summary; the S
	 * line, bala, makes entry 3 a subentry and leaves three root entries.
	 */
	static final String INDEX = "ba{1}\tM\t1\ten=father\nba{2}\tM\t2\ten={v} go; {n} walk\ntolu\tM\t2\ten=big\nbala\tS\t0\ten=x\n";
	/**
	 * Entry 1 holds an example and a synonym relation to E2, which later resolves to the entry at
	 * position 2, tolu.
	 */
	static final String LIFT = "<lift><entry id='0' order='1'><lexical-unit><form lang='xyz'><text>ba</text></form></lexical-unit>"
			+ "<sense><grammatical-info value='n'/><gloss lang='en'><text>father</text></gloss></sense></entry>"
			+ "<entry id='1' order='2'><lexical-unit><form lang='xyz'><text>ba</text></form></lexical-unit>"
			+ "<sense><grammatical-info value='v'/><gloss lang='en'><text>go</text></gloss>"
			+ "<example><form lang='xyz'><text>Ba kala.</text></form><translation><form lang='en'><text>Go home.</text></form></translation></example>"
			+ "<relation type='synonym' ref='E2'/></sense>"
			+ "<sense><grammatical-info value='n'/><gloss lang='en'><text>walk</text></gloss></sense></entry>"
			+ "<entry id='2'><lexical-unit><form lang='xyz'><text>tolu</text></form></lexical-unit>"
			+ "<sense><grammatical-info value='adj'/><gloss lang='en'><text>big</text></gloss></sense>"
			+ "<sense><grammatical-info value='adj'/><gloss lang='en'><text>large</text></gloss></sense></entry></lift>";

	static InputStream text(String s) {
		return new ByteArrayInputStream(s.getBytes(StandardCharsets.UTF_8));
	}

	/** Config, then the main index (as LexiconLoader.loadLexicon). */
	static IndexManager readIndex(String config, String index) {
		IndexManager lexicon = new IndexManager();
		LexiconParserFactory parser = new LexiconParserFactory();
		parser.setLexicon(lexicon);
		parser.setInput(text(config));
		// parse reports failure by returning false, so a bad config stops the test here.
		assertTrue(parser.parse());
		new LexiconReader(lexicon).readEntries(text(index));
		return lexicon;
	}

	/** The entries file (as LexiconLoader.loadLift). */
	static void readLift(IndexManager lexicon) {
		readLift(lexicon, LIFT);
	}

	static void readLift(IndexManager lexicon, String lift) {
		LiftParserFactory parser = new LiftParserFactory();
		parser.setProject(lexicon);
		lexicon.setSecondaryEnabled(false);
		parser.setInput(text(lift));
		// The parser's error text is the assertion message, so a failed parse shows why.
		assertTrue(parser.getError(), parser.parse());
	}

	@Test
	public void entryFromIndexLineThenLift() {
		IndexManager lexicon = readIndex(CONFIG, INDEX);
		DictionaryEntry ba = lexicon.getEntryAt(1);
		assertEquals("ba", ba.getHeadword());
		// The homograph number comes from "{2}"; a language with no summary gives an empty string,
		// not null.
		assertEquals(2, ba.getHomographNumber());
		assertEquals("{v} go; {n} walk", ba.getSummary("en"));
		assertEquals("", ba.getSummary("fr"));
		assertEquals(3, lexicon.getRootEntries().size());
		assertTrue(lexicon.getEntryAt(3).isSubentry());
		// Before the LIFT pass the entry holds only index data and is not loaded.
		assertFalse(ba.isLoaded());

		readLift(lexicon);
		WritingSystem en = lexicon.findGroup("en");
		assertTrue(ba.isLoaded());
		assertEquals("ba", ba.getHeadword());
		assertEquals(2, ba.getHomographNumber());
		assertEquals(2, ba.getSenses().size());
		Sense go = ba.getSenses().get(0);
		assertEquals("go", go.getValueFor(en));
		assertEquals("v", go.getCategoryInfo().getText());
		assertEquals("walk", ba.getSenses().get(1).getValueFor(en));
		// A sense's items keep LIFT order: the example first, then the relation.
		ExampleSentence example = (ExampleSentence) go.getItems().get(0);
		assertEquals("Ba kala.", example.getFields().getValueFor(lexicon.getPrimaryGroup()));
		assertEquals("Go home.", example.getTranslations().getValueFor(en));
		Relation relation = (Relation) go.getItems().get(1);
		// The relation's data points to an entry only after resolveEntry has run.
		lexicon.resolveEntry(ba);
		assertSame(lexicon.getEntryAt(2), relation.getData());
	}

	@Test
	public void matchesAndSenseNumberStyle() {
		IndexManager lexicon = readIndex(CONFIG, INDEX);
		readLift(lexicon);
		DictionaryEntry ba = lexicon.getEntryAt(1);
		WordMatchOptions options = new WordMatchOptions();
		// Matching covers sense glosses and example translations: "walk" is the second gloss and
		// "home" appears only in "Go home."; "fish" appears nowhere.
		assertTrue(ba.matches(Pattern.compile("walk"), lexicon.getGroups(), options));
		assertTrue(ba.matches(Pattern.compile("home"), lexicon.getGroups(), options));
		assertFalse(ba.matches(Pattern.compile("fish"), lexicon.getGroups(), options));

		// ba1 has one sense, so it gets no numbers; ba2 has senses of v and n, so each number gets
		// its part of speech; tolu has two adj senses, so one part of speech leads many numbers.
		assertEquals(SenseNumberStyle.NO_SENSE_NUMBER, lexicon.getEntryAt(0).getSenseNumberStyle());
		assertEquals(SenseNumberStyle.PART_OF_SPEECH_PER_SENSE_NUMBER, ba.getSenseNumberStyle());
		assertEquals(SenseNumberStyle.ONE_PART_OF_SPEECH_MANY_SENSE_NUMBERS, lexicon.getEntryAt(2).getSenseNumberStyle());
	}

	/** A deleted entry that still holds a pronunciation, a variant and a main-entry link is skipped whole. */
	@Test
	public void deletedEntryIsSkippedWithItsItems() {
		IndexManager lexicon = readIndex(CONFIG, INDEX);
		// The deleted entry goes first; entry 2 still being loaded shows that the parse went past
		// it and filled the following entries.
		readLift(lexicon, LIFT.replace("<lift>", "<lift><entry id='7' dateDeleted='2020-01-01'>"
				+ "<pronunciation><media href='ba.wav'/></pronunciation><variant><form lang='xyz'><text>bo</text></form></variant>"
				+ "<main-entry id='0'/></entry>"));
		assertTrue(lexicon.getEntryAt(2).isLoaded());
	}

	/** A config naming FLEx XHTML switches the styles over without doubling the ones both formats share. */
	@Test
	public void formatSwitchKeepsOneOfEachStyle() {
		// Changing the database type to 'flex-xhtml' makes the config pick the other format's
		// styles.
		IndexManager lexicon = readIndex(CONFIG.replace("'lift'", "'flex-xhtml'"), INDEX);
		int bodies = 0;
		for (StyleRule rule : lexicon.getConfig().getStyles()) {
			// A count of exactly one "body" rule shows the styles both formats share were not
			// added twice.
			bodies += rule.getName().equals("body") ? 1 : 0;
		}
		assertEquals(1, bodies);
		assertNull(lexicon.getConfig().getStyles().findStyle("span.bullet"));
	}

	/** A highlighted affix keeps its hyphen unbroken without cutting the highlight's tag apart. */
	@Test
	public void highlightedAffixKeepsItsMarkup() {
		// One main entry, "-ko"; its LIFT entry has no senses.
		IndexManager lexicon = readIndex(CONFIG, "-ko\tM\t1\ten=suffix\n");
		readLift(lexicon, "<lift><entry id='0'><lexical-unit><form lang='xyz'><text>-ko</text></form></lexical-unit></entry></lift>");
		EntryHtmlFormatter formatter = new EntryHtmlFormatter("en");
		formatter.setSettings(lexicon);
		formatter.setHighlight("ko", Pattern.CASE_INSENSITIVE);
		String html = formatter.formatEntry(lexicon.getEntryAt(0));
		// The hyphen gets its own nowrap span, and the highlight span follows it whole.
		assertTrue(html, html.contains("<span style=\"white-space: nowrap;\">-</span><span class='highlight'>ko</span>"));
	}

	/** The default excluded punctuation includes the inverted marks. */
	@Test
	public void invertedMarksAreStripped() {
		// Only ¡ and ¿ are removed; é and the closing ? stay.
		assertEquals("hola qu\u00e9?", new WritingSystem("es").stripExcluded("\u00a1hola \u00bfqu\u00e9?"));
	}
}
