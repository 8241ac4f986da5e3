/*
 * Collects the dictionary entries, senses and writing systems of one export, and builds index
 * groups of terms from sense glosses. Entries come in through addEntry, which numbers them by
 * position and may record them by lexical form. Writing systems come in through getOrCreateGroup,
 * which keeps vernacular systems ahead of the others and gives each new gloss system an
 * IndexGroup. Once the entries exist, resolveEntry links each Relation to an entry or sense by
 * key, reorderAllItems moves notes and relations by the project's move rules, and
 * collectRootEntries numbers top-level entries. Term-filtering features are read from the project
 * on first use and kept, so the project must be set up before terms are added.
 */
package org.renvaren.app.lib.index;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.renvaren.app.lib.common.AppLibrary;
import org.renvaren.app.lib.common.util.StringUtils;
import org.renvaren.app.lib.common.writingsystems.WritingSystem;
import org.renvaren.app.lib.common.writingsystems.WritingSystemRole;
import org.renvaren.app.lib.common.writingsystems.WritingSystems;
import org.renvaren.app.lib.index.format.ExportFormat;
import org.renvaren.app.lib.index.format.FieldDisplay;
import org.renvaren.app.lib.index.format.FieldMoveAction;
import org.renvaren.app.lib.index.format.FieldType;
import org.renvaren.app.lib.index.format.FormatUtil;
import org.renvaren.app.lib.index.format.Project;
import org.renvaren.app.lib.index.format.SensePosition;

public class IndexManager extends AppLibrary {
	private Project config;
	private ExportFormat format;
	private List<DictionaryEntry> headwords;
	private List<Sense> senses;
	private List<DictionaryEntry> rootEntries;
	private IndexGroupList groupRefs;
	private WritingSystems groups;
	/**
	 * Lexical form to entry; addEntry fills it only when lookup is enabled.
	 */
	private Hashtable<String, DictionaryEntry> entryByKey;
	private Hashtable<String, Sense> senseByKey;
	/**
	 * Matches each run of digits in an index reference's text.
	 */
	private Pattern numberPattern = null;
	private String mainTitle;
	private String subTitle;
	private String footer;
	private List<String> initialLetters;
	/**
	 * Null until first needed, then the cached characters that exclude a term by its first
	 * character.
	 */
	private String omittedStartChars; 
	private boolean sortEnabled = true;
	private boolean secondaryEnabled = true;
	/**
	 * 0 means the setting has not been read yet, -1 means no length limit, and a positive number
	 * is the longest term allowed.
	 */
	private int maxLengthLimit = 0;
	
	public IndexManager() {
		this.config = new Project();
		this.format = ExportFormat.LIFT;
		this.headwords = new ArrayList<DictionaryEntry>(100);
		this.senses = new ArrayList<Sense>(100);
		this.rootEntries = new ArrayList<DictionaryEntry>(100);
		this.groups = new WritingSystems();
		this.groupRefs = new IndexGroupList();
		this.entryByKey = new Hashtable<String, DictionaryEntry>();
		this.senseByKey  = new Hashtable<String, Sense>();
		this.numberPattern = Pattern.compile("(\\d+)");
		this.initialLetters = new ArrayList<String>();
	}
	
	/**
	 * Built on the first call from two feature switches and cached, so later changes to those
	 * features are not seen. For example, both switches on with chars "-(" give "-(0123456789".
	 */
	private String omittedStartChars() {
		if (this.omittedStartChars == null) {
			this.omittedStartChars = "";
			if (this.getConfig().getFeatures().getBoolean("omit-index-items-starting-with"))
				this.omittedStartChars += this.getConfig().getFeatures().getString("omit-index-items-starting-with-chars");
			if (this.getConfig().getFeatures().getBoolean("omit-index-items-starting-with-digit"))
				this.omittedStartChars += "0123456789";
		}
		return this.omittedStartChars;
	}
	
	/**
	 * Only Relation items are linked; other items are left untouched. Lookup tries position first,
	 * then the lexical-form table, then the sense table, and the first hit becomes the relation's
	 * data.
	 */
	private void resolveLink(EntryItem item) {
		if (item instanceof Relation) {
			Relation relation = (Relation) item;
			String key = relation.getKey();
			Object data = null;
			
			//first try to resolve by insertion order
			String keySuffix = StringUtils.isNotEmpty(key) ? key.substring(1) : "";
			// A key such as "E12" or "S3", whose part after the first character is an integer, is
			// treated as a position. Its leading letter picks the entry list or the sense list.
			if (StringUtils.isInteger(keySuffix)) {
				int index = StringUtils.toInt(key);
				if (key.startsWith("E"))
					data = this.getEntryAt(index);
				else if (key.startsWith("S"))
					data = this.getSenseAt(index);
			}
			
			// A position out of range, or a key that is not positional, falls through to lookup by
			// the whole key.
			if (data == null)
				data = this.findEntryByKey(key);
			
			if (data != null)
				relation.setData(data);
			else {
				Sense sense = (this.senseByKey != null) ? this.senseByKey.get(key) : null;
				if (sense != null)
					relation.setData(sense);
			}
		}
	}
	
	/**
	 * Terms that are blank after trimming, or that isIndexable rejects, are dropped.
	 */
	private void addIndexTerm(Sense sense, IndexGroup group, String term) {
		String trimmedTerm = term.trim();
		if (StringUtils.isNotEmpty(trimmedTerm) && this.isIndexable(trimmedTerm))
			group.addTerm(trimmedTerm, sense);
	}
	
	/**
	 * Finds the IndexGroup for the writing system or creates one, so terms can be added for a
	 * system that getOrCreateGroup never gave a group.
	 */
	private void addTerms(WritingSystem ws, Sense sense, String value) {
		IndexGroup groupRef = getGroupRefs().findByWritingSystem(ws);
	
		if (groupRef == null)
			groupRef = this.createGroupRef(ws);
		String termValue = StringUtils.normalizeSpaces(value.trim());
		// Several terms in one value are separated by ';' and each is filtered on its own. For
		// example, "house; home" yields the terms "house" and "home".
		if (termValue.contains(";")) {
			List<String> terms = StringUtils.split(termValue, ';');
			for (String term : terms)
				this.addIndexTerm(sense, groupRef, term);
		}
		else
			this.addIndexTerm(sense, groupRef, termValue);
	}
	
	/**
	 * Returns the display settings of a Note or a Relation, found by its text, or null for other
	 * items. CrossReference extends Relation, so its no-op branch must come before the Relation
	 * test; that keeps cross-references out of the lookup, and they never move.
	 */
	private FieldDisplay getRelatedField(EntryItem item) {
		FieldDisplay field = null;
		if (item instanceof Note)
			field = this.getConfig().getFieldDisplays().findField(FieldType.NOTE, ((Note) item).getText());
		else if (item instanceof CrossReference) {
			// No-op
		}
		else if (item instanceof Relation)
			field = this.getConfig().getFieldDisplays().findField(FieldType.RELATION, ((Relation) item).getText());
		return field;
	}

	
	/**
	 * Applies each Note's and Relation's move rule in three passes. Before-senses items may move
	 * after the senses, items inside each sense may move around its examples, and after-senses
	 * items may move before the senses. Items to move are gathered first and removed only after
	 * each loop, because removing from a list inside its for-each loop would throw
	 * ConcurrentModificationException.
	 */
	private void moveRelatedItems(DictionaryEntry entry) {
		EntryItemList moved = new EntryItemList();
		if (entry.hasItemsBeforeSenses()) {
			for (EntryItem item : entry.getItemsBeforeSenses()) {
				FieldDisplay field = this.getRelatedField(item);
				if (field != null) {
					FieldMoveAction move = field.getMoveRules().getAction(SensePosition.BEFORE_SENSES);
					switch (move) {
					case MOVE_AFTER_SENSES:
						entry.getItemsAfterSenses().add(item);
						moved.add(item);
						break;
					default:
						break;
					}
				}
			}
			for (EntryItem item : moved)
				entry.getItemsBeforeSenses().remove(item);
			moved.clear();
		}
		
		if (entry.hasSenses()) {
			for (Sense sense : entry.getSenses()) {
				if (sense.hasItems()) {
					// When the sense's item list disallows reordering, nothing inside the sense
					// moves.
					boolean allowMove = sense.getItems().allowsReordering();
					EntryItemList beforeExamples = null;
					EntryItemList afterExamples = null;
					int index = 0;
					int firstExample = -1;
					int lastExample = 0;
					boolean foundExample = false;
					for (EntryItem item : sense.getItems()) {
						FieldDisplay field = this.getRelatedField(item);
						// The example test runs before the move test, so an item counts as
						// following an example only once an earlier example has been seen.
						if (item instanceof ExampleSentence) {
							foundExample = true;
							if (firstExample < 0)
								firstExample = index;
						}
						if (field != null) {
							FieldMoveAction move = field.getMoveRules().getAction(SensePosition.IN_SENSES);
							switch (move) {
							// Only items that follow the first example are gathered; items already
							// before it stay put.
							case MOVE_BEFORE_EXAMPLES:
								if (foundExample && allowMove) {
									if (beforeExamples == null)
										beforeExamples = new EntryItemList();
									beforeExamples.add(item);
								}
								break;
							// Only items seen before any example are gathered; items already after
							// an example stay put.
							case MOVE_AFTER_EXAMPLES:
								if (!foundExample && allowMove) {
									if (afterExamples == null)
										afterExamples = new EntryItemList();
									afterExamples.add(item);
								}
								break;
							default:
								break;
							}
						}
						index++;
					}
					
					// Each gathered item lies after firstExample, so removing it leaves that index
					// valid, and inserting at firstExample plus a running offset keeps the items
					// in order. For example, [A, Ex1, N, Ex2] with N gathered: the remove gives
					// [A, Ex1, Ex2], and the insert at 1 gives [A, N, Ex1, Ex2].
					if (beforeExamples != null) {
						index = 0;
						for (EntryItem item : beforeExamples) {
							sense.getItems().remove(item);
							sense.getItems().add(firstExample + index, item);
							index++;
						}
					}
					
					// The last example's position is measured after the before-examples moves. For
					// example, with [N1, N2, Ex] lastExample is 2. N1 is removed, lastExample
					// drops to 1, and the insert at 2 gives [N2, Ex, N1]. N2 is then removed,
					// lastExample drops to 0, and the insert at 2 gives [Ex, N1, N2].
					if (afterExamples != null) {
						index = 0;
						lastExample = 0;
						for (EntryItem item : sense.getItems()) {
							if (item instanceof ExampleSentence)
								lastExample = index;
							index++;
						}
						
						index = 1;
						for (EntryItem item : afterExamples) {
							sense.getItems().remove(item);
							lastExample--;   // the removed item came before the last example
							sense.getItems().add(lastExample + index, item);
							index++;
						}
					}
				}
			}
		}
		
		if (entry.hasItemsAfterSenses()) {
			for (EntryItem item : entry.getItemsAfterSenses()) {
				FieldDisplay field = this.getRelatedField(item);
				if (field != null) {
					FieldMoveAction move = field.getMoveRules().getAction(SensePosition.AFTER_SENSES);
					switch (move) {
					case MOVE_BEFORE_SENSES:
						entry.getItemsBeforeSenses().add(item);
						moved.add(item);
						break;
					default:
						break;
					}
				}
			}
			
			for (EntryItem item : moved)
				entry.getItemsAfterSenses().remove(item);
			moved.clear();
		}
	}

	public IndexGroupList getGroupRefs() {
		return groupRefs;
	}

	public ExportFormat getFormat() {
		return format;
	}
	
	public boolean isFlexXhtml() {
		return (this.format == ExportFormat.FLEX_XHTML);
	}
	
	public boolean isSecondaryEnabled() {
		return this.secondaryEnabled;
	}

	public boolean hasEntries() {
		return !this.getEntries().isEmpty();
	}
	
	/**
	 * Gives each entry that is not a subentry and has a non-empty form a root index, counting from
	 * 0 in entry order. Subentries and entries without forms get none.
	 */
	public void collectRootEntries() {
		int index = 0;
		
		for (DictionaryEntry entry : this.getEntries()) {
			if (!entry.isSubentry() && entry.getForms().hasNonEmptyValue()) {
				this.rootEntries.add(entry);
				entry.setRootIndex(index);
				index++;
			}
		}
	}
	
	public void reorderAllItems() {
		for (DictionaryEntry entry : this.getEntries())
			this.moveRelatedItems(entry);
	}
	
	/**
	 * An existing writing system for the tag is returned unchanged and the roles passed are
	 * ignored. A new vernacular system goes first, with spelling validation, when there is no
	 * vernacular yet. Otherwise it goes just before the first non-vernacular system, without
	 * validation. Any other system is appended. A new system with a gloss role also gets an
	 * IndexGroup.
	 */
	public WritingSystem getOrCreateGroup(String tag, EnumSet<WritingSystemRole> roles) {
		WritingSystem ws = this.findGroup(tag);
		if (ws == null) {
			ws = new WritingSystem(tag);
			ws.setRoles(roles);
			if (ws.hasVernacular()) {
				if (!this.hasPrimaryGroup()) {
					this.groups.insertWs(0, ws);
					ws.setValidateSpelling(true);
				}
				else {
					WritingSystem firstForeign = this.groups.getFirstNonVernacular();
					if (firstForeign != null)
						this.groups.insertWs(this.groups.indexOf(firstForeign), ws);   // add before first non-vernacular
					else
						this.groups.addWs(ws);
					ws.setValidateSpelling(false);
				}
			}
			else
				this.groups.addWs(ws);
			if (ws.hasGloss()) {
				this.createGroupRef(ws);
			}
		}
		return ws;
	}
	
	public WritingSystem getOrCreateGroup(String tag, WritingSystemRole role) {
		EnumSet<WritingSystemRole> roles = EnumSet.noneOf(WritingSystemRole.class);
		roles.add(role);
		return this.getOrCreateGroup(tag, roles);
	}

	/**
	 * Styles are recomputed only when the format actually changes.
	 */
	public void setFormat(ExportFormat format) {
		if (this.format != format) {
			this.format = format;
			FormatUtil.updateStyles(this.getConfig(), format);
		}
	}

	/**
	 * Links every Relation in the before-senses items, in each sense's items and extras, and in
	 * the after-senses items, then marks the entry so later calls do nothing. The entries and
	 * senses that keys point to must already be added, since a link that finds nothing stays
	 * without data.
	 */
	public void resolveEntry(DictionaryEntry entry) {
		if (!entry.isResolved()) {
			if (entry.hasItemsBeforeSenses()) {
				for (EntryItem item : entry.getItemsBeforeSenses())
					this.resolveLink(item);
			}
			for (Sense sense : entry.getSenses()) {
				if (sense.hasItems()) {
					for (EntryItem item : sense.getItems())
						this.resolveLink(item);
				}
				if (sense.hasExtras()) {
					for (EntryItem item : sense.getExtras())
						this.resolveLink(item);
				}
			}
			if (entry.hasItemsAfterSenses()) {
				for (EntryItem item : entry.getItemsAfterSenses())
					this.resolveLink(item);
			}
			entry.setResolved(true);
		}
	}
	
	/**
	 * Gloss text for each valid gloss group becomes index terms. A definition is used only
	 * when the gloss and reference leave the value empty.
	 */
	public void addIndexTerms(DictionaryEntry entry, Sense sense) {
		// When secondary indexing is disabled, or the sense is null, no terms are added. For one
		// gloss group, gloss "dog" with reference "canine" indexes "canine". With reference "*"
		// and the definition "a domestic animal", the definition is indexed instead.
		if (this.isSecondaryEnabled()) {
			if (sense != null) {
				for (WritingSystem group : this.getGroups()) {
					if (group.hasGloss() && group.isValid()) {
						String value = sense.getSenseValues().getValueFor(group);
						if (sense.hasReferences()) {
							// A reference of * clears the value; any other reference replaces it.
							String reference = sense.getReferences().getValueFor(group);
							if (StringUtils.isNotEmpty(reference)) {
								if (reference.trim().equals("*"))
									value = "";
								else
									value = reference.trim();
							}
						}
						if (StringUtils.isEmpty(value) && sense.hasDefinitions())
							value = sense.getDefinitions().getValueFor(group);

						if (StringUtils.isNotEmpty(value))
							this.addTerms(group, sense, value);
					}
				}
			}
		}
	}
	
	/**
	 * Each digit run in the index text is read as a position in the sense list or the entry list,
	 * depending on the group's index type. For example, text "3, 7" in a sense index adds senses 3
	 * and 7 when both are in range and skips any that are not. Other index types add nothing, yet
	 * the reference is still marked resolved. A reference without index text is left unmarked. A
	 * digit run too large for an int makes Integer.parseInt throw NumberFormatException.
	 */
	public void resolveReferences(final IndexGroup group, final IndexEntry reference) {
		if (reference.hasIndexText()) {
			Matcher matcher = this.numberPattern.matcher(reference.getIndexText());
			while (matcher.find()) {
				int number = Integer.parseInt(matcher.group(1));
				if (number >= 0) {
					switch (group.getIndexType()) {
					case SENSE_INDEX:
						if (number < this.senses.size())
							reference.getSenses().add(this.senses.get(number));
						break;
					case ENTRY_INDEX:
						if (number < this.headwords.size())
							reference.getEntries().add(this.headwords.get(number));
						break;
					default:
						break;
					}
				}
			}
			reference.markResolved();
		}
	}

	/**
	 * Null and already-vernacular systems are ignored. Any other system gets the vernacular role.
	 * If that makes it the only vernacular system, it also moves to the front with spelling
	 * validation; otherwise it keeps its place.
	 */
	public void moveToFront(WritingSystem ws) {
		if (ws != null && !ws.hasVernacular()) {
			ws.addRole(WritingSystemRole.VERNACULAR);
			if (!this.hasMultipleVernacular()) {
				ws.setValidateSpelling(true);
				this.groups.remove(ws);
				this.groups.insertWs(0, ws);
			}
		}
	}
	
	/**
	 * The new group's number is the count of groups before it, so groups are numbered 0, 1, 2 in
	 * creation order.
	 */
	public IndexGroup createGroupRef(WritingSystem ws) {
		IndexGroup group = new IndexGroup(ws, this.groupRefs.size());
		this.groupRefs.add(group);
		return group;
	}
	
	/**
	 * Counts only valid, enabled writing systems that have an IndexGroup, in writing-system order
	 * rather than group-creation order. For example, with systems [vern, en, fr disabled, es],
	 * where only en, fr and es have groups, number 1 returns the es group. Returns null when the
	 * number is out of range.
	 */
	public IndexGroup findGroupByIndex(int number) {
		int index = 0;
		IndexGroup found = null;
		for (int i = 0; i < this.getGroups().size() && found == null; i++) {
			WritingSystem ws = this.getGroups().get(i);
			if (ws.isValid() && ws.isEnabled()) {
				IndexGroup groupRef = this.getGroupRefs().findByWritingSystem(ws);
				if (groupRef != null) {
					if (index == number)
						found = groupRef;
					index++;
				}
			}
		}
		return found;
	}

	public void setSortEnabled(boolean sortEnabled) {
		this.sortEnabled = sortEnabled;
	}

	/**
	 * Returns null for any position outside the entry list, including negative ones.
	 */
	public DictionaryEntry getEntryAt(int index) {
		return (index >= 0 && index < this.headwords.size()) ? this.headwords.get(index) : null;
	}

	public void setSecondaryEnabled(boolean secondaryEnabled) {
		this.secondaryEnabled = secondaryEnabled;
	}

	public Sense getSenseAt(int index) {
		return (index >= 0 && index < this.senses.size()) ? this.senses.get(index) : null;
	}
	
	@Override
	public Project getAppConfig() {
		return this.config;
	}

	public DictionaryEntry getRootEntryAt(int index) {
		return (index >= 0 && index < this.rootEntries.size()) ? this.rootEntries.get(index) : null;
	}

	/**
	 * The entry's index is its position in the entry list, which resolveLink and resolveReferences
	 * use to find it. The lexical form is recorded for lookup only when lookup is enabled and the
	 * form is non-empty. Adding the same form again points the lookup at the newer entry.
	 */
	public DictionaryEntry addEntry(String lexicalForm) {
		DictionaryEntry entry = new DictionaryEntry();
		entry.setId(lexicalForm);
		entry.setIndex(this.headwords.size());
		this.headwords.add(entry);
		if (this.isLookupEnabled() && StringUtils.isNotEmpty(lexicalForm))
			this.entryByKey.put(lexicalForm, entry);
		return entry;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}
	
	public WritingSystem findGroup(String id) {
		return this.groups.getByTag(id);
	}
	
	/**
	 * Expects a non-empty term, since its first character is taken. The length limit is read from
	 * the features on the first call. A configured limit of 0 leaves the field at 0, so the
	 * setting is read again on every call and no limit applies. For example, with a limit of 10
	 * and digits omitted, "transportation" (14 characters) and "3rd" are both rejected.
	 */
	public boolean isIndexable(String term) {
		if (this.maxLengthLimit == 0) {
			if (this.getConfig().getFeatures().getBoolean("omit-index-items-longer-than"))
				this.maxLengthLimit = this.getConfig().getFeatures().getInt("omit-index-items-longer-than-number");
			else
				this.maxLengthLimit = -1;
		}
		boolean indexable = (this.maxLengthLimit > 0 && term.length() > this.maxLengthLimit) ? false : true;
		if (indexable) {
			String firstLetter = term.substring(0, 1);
			if (this.omittedStartChars().indexOf(firstLetter) >= 0)
				indexable = false;
		}
		return indexable;
	}

	public Project getConfig() {
		return config;
	}

	public DictionaryEntry findEntryByKey(String key) {
		return (this.entryByKey != null) ? this.entryByKey.get(key) : null;
	}

	public List<DictionaryEntry> getEntries() {
		return headwords;
	}

	public void setMainTitle(String mainTitle) {
		this.mainTitle = mainTitle;
	}

	public String getMainTitle() {
		return mainTitle;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public String getFooter() {
		return footer;
	}

	public List<Sense> getSenses() {
		return senses;
	}

	public void setFooter(String footer) {
		this.footer = footer;
	}

	public List<DictionaryEntry> getRootEntries() {
		return rootEntries;
	}

	/**
	 * Collects the lowercased first character of each entry's primary-vernacular form when that
	 * character is a letter, with duplicates removed. The list follows HashSet order and is not
	 * sorted.
	 */
	public List<String> getInitialLetters() {
			WritingSystem vern = this.getPrimaryGroup();
			Set<String> letters = new HashSet<String>();
			for (DictionaryEntry entry : this.getEntries()) {
				String value = entry.getForms().getValueFor(vern);
				
				if (StringUtils.isNotEmpty(value)) {
					String firstLetter = value.substring(0, 1);
					if (StringUtils.isNotEmpty(firstLetter) && Character.isLetter(firstLetter.charAt(0)))
						letters.add(firstLetter.toLowerCase());
				}
			}
			
			String[] letterArray = letters.toArray(new String[letters.size()]);
			return new LinkedList<String>(Arrays.asList(letterArray));
	}

	public WritingSystems getGroups() {
		return groups;
	}

	public WritingSystem getPrimaryGroup() {
		return groups.getVernacular();
	}
	
	public boolean hasPrimaryGroup() {
		return this.getPrimaryGroup() != null;
	}
	
	public boolean hasMultipleVernacular() {
		int num = 0;
		for (WritingSystem ws : this.getGroups())
			num = ws.getRoles().contains(WritingSystemRole.VERNACULAR) ? num + 1 : num;
		return (num > 1) ? true : false;
	}
	
	public int countVisibleGroups() {
		int count = 0;
		for (IndexGroup ref : this.groupRefs) {
			WritingSystem ws = ref.getWritingSystem();
			if (ws.isValid() && ws.isEnabled())
				count++;
		}
		return count;
	}
}
