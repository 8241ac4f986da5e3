package org.renvaren.app.lib.index;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Pattern;

import org.renvaren.app.lib.common.writingsystems.WritingSystem;
import org.renvaren.app.lib.common.writingsystems.WritingSystems;
import org.renvaren.app.lib.index.io.search.WordMatchOptions;

/**
 * One lexicon entry: its key and positions from the main index, its forms, senses and the items
 * before and after the senses, which are filled when the entry is loaded.
 */
public class DictionaryEntry {
	private String id;
	private int index;
	private int rootIndex;
	private boolean subentry = false;
	private int homographNumber = 0;
	/**
	 * -1 until setMainEntryIndex is called.
	 */
	private int mainEntryIndex = -1;
	/**
	 * Created on first addLink; null means the entry has no links.
	 */
	private List<Object> links;
	private FieldValueList forms;
	private FieldValueList alternateForms;
	private List<Sense> senses;
	private EntryItemList itemsBeforeSenses;
	private EntryItemList itemsAfterSenses;
	private PropertyList traits;
	/**
	 * Empty means no raw HTML, so matches searches the structured fields instead.
	 */
	private String rawHtml = "";
	private Map<String, String> summaries;
	private boolean loaded = false;
	private boolean detailsLoaded = false;
	private boolean resolved = false;

	public DictionaryEntry() {
		// forms, alternateForms, senses and summaries are never null; the other lists are created
		// on first use.
		this.forms = new FieldValueList();
		this.alternateForms = new FieldValueList();
		this.senses = new ArrayList<Sense>();
		this.summaries = new HashMap<String, String>();
	}

	/**
	 * The entry's key: the LIFT id, or the index line number for entries made from the main index.
	 */
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * The position among all entries, used by "E-" links.
	 */
	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * The position among the root entries, i.e. the list row and viewer page.
	 */
	public int getRootIndex() {
		return rootIndex;
	}

	public void setRootIndex(int rootIndex) {
		this.rootIndex = rootIndex;
	}

	/**
	 * Marks the entry as a subentry (index line type "S"), which is not a root entry.
	 */
	public void setSubentry(boolean subentry) {
		this.subentry = subentry;
	}

	public boolean isSubentry() {
		return subentry;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}

	public boolean isDetailsLoaded() {
		return detailsLoaded;
	}

	public void setDetailsLoaded(boolean detailsLoaded) {
		this.detailsLoaded = detailsLoaded;
	}

	public boolean isResolved() {
		return resolved;
	}

	public void setResolved(boolean resolved) {
		this.resolved = resolved;
	}

	public int getHomographNumber() {
		return homographNumber;
	}

	public boolean hasHomographNumber() {
		// Zero or less means the entry has no homograph number.
		return this.homographNumber > 0;
	}

	/**
	 * Sets the homograph number.
	 */
	public void setHomographNumber(int homographNumber) {
		this.homographNumber = homographNumber;
	}

	public void addLink(Object link) {
		if (this.links == null)
			this.links = new ArrayList<Object>();
		this.links.add(link);
	}

	/**
	 * The first linked entry, or null when there is none.
	 */
	public DictionaryEntry getMainEntry() {
		// Links can hold objects of other types; the first DictionaryEntry in add order is
		// returned.
		if (this.links != null) {
			for (Object link : this.links) {
				if (link instanceof DictionaryEntry)
					return (DictionaryEntry) link;
			}
		}
		return null;
	}

	public void setMainEntryIndex(int mainEntryIndex) {
		this.mainEntryIndex = mainEntryIndex;
	}

	/**
	 * -1 when the entry has no main entry.
	 */
	public int getMainEntryIndex() {
		return mainEntryIndex;
	}

	/**
	 * True when a cross-reference before or after the senses already points at the entry.
	 */
	public boolean hasSubentry(DictionaryEntry entry) {
		// A null list on either side counts as no match.
		return hasTarget(this.itemsBeforeSenses, entry) || hasTarget(this.itemsAfterSenses, entry);
	}

	private static boolean hasTarget(EntryItemList items, DictionaryEntry entry) {
		if (items != null) {
			for (EntryItem item : items) {
				// Compares by identity, so an equal but separate entry object is not found.
				if (item instanceof CrossReference && ((CrossReference) item).getTarget() == entry)
					return true;
			}
		}
		return false;
	}

	public FieldValueList getForms() {
		return forms;
	}

	public FieldValueList getAlternateForms() {
		return alternateForms;
	}

	public boolean hasAlternateForms() {
		return this.alternateForms.hasNonEmptyValue();
	}

	/**
	 * The first non-empty form, which is the index headword until the entry is loaded.
	 */
	public String getHeadword() {
		return this.forms.getFirstValue();
	}

	public PropertyList getTraits() {
		// Created on first read, so getTraits never returns null.
		if (this.traits == null)
			this.traits = new PropertyList();
		return this.traits;
	}

	public List<Sense> getSenses() {
		return senses;
	}

	public boolean hasSenses() {
		return !this.senses.isEmpty();
	}

	public Sense addSense() {
		Sense sense = new Sense(this);
		this.senses.add(sense);
		return sense;
	}

	public EntryItemList getItemsBeforeSenses() {
		if (this.itemsBeforeSenses == null)
			this.itemsBeforeSenses = new EntryItemList();
		return this.itemsBeforeSenses;
	}

	public boolean hasItemsBeforeSenses() {
		return (this.itemsBeforeSenses != null && this.itemsBeforeSenses.size() > 0);
	}

	public EntryItemList getItemsAfterSenses() {
		if (this.itemsAfterSenses == null)
			this.itemsAfterSenses = new EntryItemList();
		return this.itemsAfterSenses;
	}

	public boolean hasItemsAfterSenses() {
		return (this.itemsAfterSenses != null && this.itemsAfterSenses.size() > 0);
	}

	/**
	 * The first pronunciation before the senses, or null.
	 */
	public Subsense getMainSubsense() {
		if (this.itemsBeforeSenses != null) {
			for (EntryItem item : this.itemsBeforeSenses) {
				// ExampleSentence extends Subsense, so examples have to be excluded by name.
				if (item instanceof Subsense && !(item instanceof ExampleSentence))
					return (Subsense) item;
			}
		}
		return null;
	}

	/**
	 * No numbers for a single sense; one part of speech heading when all senses share it;
	 * otherwise the part of speech with each sense.
	 */
	public SenseNumberStyle getSenseNumberStyle() {
		// No senses and a single sense both get no numbers.
		if (this.senses.size() <= 1)
			return SenseNumberStyle.NO_SENSE_NUMBER;
		String category = this.senses.get(0).getCategoryInfo().getText();
		for (Sense sense : this.senses) {
			String text = sense.getCategoryInfo().getText();
			// Objects.equals lets two null category texts count as the same part of speech.
			if (!Objects.equals(category, text))
				return SenseNumberStyle.PART_OF_SPEECH_PER_SENSE_NUMBER;
		}
		return SenseNumberStyle.ONE_PART_OF_SPEECH_MANY_SENSE_NUMBERS;
	}

	public void setContent(String content) {
		this.rawHtml = content;
	}

	public boolean hasRawHtml() {
		return this.rawHtml != null && this.rawHtml.length() > 0;
	}

	public String getRawHtml() {
		return rawHtml;
	}

	/**
	 * Reads the rest of the index line: tab-separated "code=summary" items.
	 */
	public void setFields(String fields) {
		// Skips an item with no '=' or one that starts with '='; a repeated code replaces the
		// earlier value. Example: "en=dog\tfr=chien" gives en to "dog" and fr to "chien".
		for (String field : fields.split("\t")) {
			int eq = field.indexOf('=');
			if (eq > 0)
				this.summaries.put(field.substring(0, eq), field.substring(eq + 1));
		}
	}

	/**
	 * The list summary for a writing system code, or "" when there is none.
	 */
	public String getSummary(String code) {
		String summary = this.summaries.get(code);
		return (summary != null) ? summary : "";
	}

	/**
	 * True when the pattern is found in the raw HTML, or else in the forms, glosses, examples,
	 * notes, custom fields or variants of an enabled, non-audio writing system.
	 */
	public boolean matches(Pattern pattern, WritingSystems writingSystems, WordMatchOptions options) {
		// When raw HTML exists, only it is searched; writing systems and the structured fields are
		// not used.
		if (this.hasRawHtml())
			return pattern.matcher(this.rawHtml).find();
		for (WritingSystem ws : writingSystems) {
			// Disabled and audio writing systems are never searched.
			if (!ws.isEnabled() || ws.isAudio())
				continue;
			// Writing systems are tried in order, and the first hit returns true.
			if (find(pattern, this.forms.getValueFor(ws)) || find(pattern, this.alternateForms.getValueFor(ws)))
				return true;
			for (Sense sense : this.senses) {
				if (find(pattern, sense.getValueFor(ws)) || (sense.hasItems() && matchesItems(pattern, ws, sense.getItems())))
					return true;
			}
			// Null item lists are allowed here; matchesItems treats them as no match.
			if (matchesItems(pattern, ws, this.itemsBeforeSenses) || matchesItems(pattern, ws, this.itemsAfterSenses))
				return true;
		}
		return false;
	}

	private static boolean matchesItems(Pattern pattern, WritingSystem ws, EntryItemList items) {
		if (items != null) {
			for (EntryItem item : items) {
				// Only these four item types are searched; any other item, such as an
				// Illustration, is skipped.
				if (item instanceof ExampleSentence) {
					if (find(pattern, ((ExampleSentence) item).getFields().getValueFor(ws))
							|| find(pattern, ((ExampleSentence) item).getTranslations().getValueFor(ws)))
						return true;
				}
				else if (item instanceof Note) {
					if (find(pattern, ((Note) item).getFields().getValueFor(ws)))
						return true;
				}
				else if (item instanceof CustomField) {
					if (find(pattern, ((CustomField) item).getFields().getValueFor(ws)))
						return true;
				}
				else if (item instanceof Variant) {
					if (find(pattern, ((Variant) item).getForms().getValueFor(ws)))
						return true;
				}
			}
		}
		return false;
	}

	private static boolean find(Pattern pattern, String text) {
		// The text must not be null, since Pattern.matcher throws on null input.
		return pattern.matcher(text).find();
	}
}
