/*
 * Reads reversal index text into the first indexed group of a lexicon built by
 * EntryModelTest.readIndex, then checks how terms resolve to senses or entries and how disabled
 * writing systems are counted.
 */
package org.renvaren.app.lib.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.renvaren.app.lib.lift.io.LexiconReader;

/** Reversal indexes read and resolved as LexiconLoader.loadEntryIndex/loadEntryIndexes do. */
public class IndexManagerTest {
	/**
	 * fr is indexed but disabled and en is indexed and enabled, so there are two group refs but
	 * only one visible group.
	 */
	static final String CONFIG = "<lexicon-config><writing-system code='xyz' type='main'/>"
			+ "<writing-system code='fr' type='gloss' enabled='false'><trait name='indexed' value='true'/></writing-system>"
			+ "<writing-system code='en' type='gloss'><trait name='indexed' value='true'/></writing-system></lexicon-config>";
	static final String INDEX = "a\tM\t2\ten=x\nb\tM\t1\ten=y\n";

	@Test
	public void indexTermsResolveToSenses() {
		IndexManager lexicon = EntryModelTest.readIndex(CONFIG, INDEX);
		IndexGroup group = lexicon.findGroupByIndex(0);
		// The '#' line adds no term, and terms keep file order, zebra before apple, without
		// sorting.
		new LexiconReader(lexicon).readIndex(group, EntryModelTest.text("# comment\nzebra\t1\napple\t1, 9;0\n"));
		assertEquals(2, group.getCount());
		assertEquals("zebra", group.getEntry(0).getText());
		IndexEntry apple = group.getEntry(1);
		assertEquals("apple", apple.getText());

		List<Sense> senses = lexicon.getSenses();
		lexicon.resolveReferences(group, apple);
		// apple's references resolve in the order written, sense 1 then sense 0.
		assertEquals(Arrays.asList(senses.get(1), senses.get(0)), apple.getSenses());
		assertSame(lexicon.getEntryAt(0), apple.getSenses().get(0).getEntry());
		// Resolving the same term a second time still leaves two senses, not four.
		lexicon.resolveReferences(group, apple);
		assertEquals(2, apple.getSenses().size());

		IndexEntry zebra = group.getEntry(0);
		// ENTRY_INDEX makes references resolve to entries, so zebra's reference gives entry 1 and
		// no senses.
		group.setType(IndexType.ENTRY_INDEX);
		lexicon.resolveReferences(group, zebra);
		assertEquals(Arrays.asList(), zebra.getSenses());
		assertEquals(Arrays.asList(lexicon.getEntryAt(1)), zebra.getEntries());
	}

	@Test
	public void disabledIndexIsNotCounted() {
		IndexManager lexicon = EntryModelTest.readIndex(CONFIG, INDEX);
		assertEquals(2, lexicon.getGroupRefs().size());
		assertEquals(1, lexicon.countVisibleGroups());
		assertEquals("en", lexicon.findGroupByIndex(0).getWritingSystem().getTag());
		assertNull(lexicon.findGroupByIndex(1));
	}
}
