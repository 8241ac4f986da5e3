/*
 * Builds dictionary entries, senses and their items inside an IndexManager while a SAX-driven
 * parse walks a LIFT lexicon. onElementOpened shifts a four-level window of element kinds and
 * hands off to start helpers, which create model objects and keep them in the current* fields.
 * Text gathered inside a TEXT element is routed by appendText, using the parent and grandparent
 * kinds, to whichever current object is open. onElementClosed clears those fields and shifts the
 * window back. Subentry and component references are queued and resolved in endDocument once every
 * entry exists, and setProject must be called before parsing, since nearly every step reads the
 * project.
 */
package org.renvaren.app.lib.lift.parse;

import java.util.ArrayList;
import java.util.List;

import org.renvaren.app.lib.common.display.FontSettings;
import org.renvaren.app.lib.common.model.UniqueId;
import org.renvaren.app.lib.common.util.StringUtils;
import org.renvaren.app.lib.common.writingsystems.WritingSystem;
import org.renvaren.app.lib.common.writingsystems.WritingSystemRole;
import org.renvaren.app.lib.common.xml.BaseXmlHandler;
import org.renvaren.app.lib.index.CrossReference;
import org.renvaren.app.lib.index.CustomField;
import org.renvaren.app.lib.index.DictionaryEntry;
import org.renvaren.app.lib.index.EntryItem;
import org.renvaren.app.lib.index.EntryItemList;
import org.renvaren.app.lib.index.ExampleSentence;
import org.renvaren.app.lib.index.FieldValueList;
import org.renvaren.app.lib.index.Illustration;
import org.renvaren.app.lib.index.IndexGroup;
import org.renvaren.app.lib.index.IndexManager;
import org.renvaren.app.lib.index.Note;
import org.renvaren.app.lib.index.Property;
import org.renvaren.app.lib.index.Relation;
import org.renvaren.app.lib.index.Sense;
import org.renvaren.app.lib.index.Subsense;
import org.renvaren.app.lib.index.Variant;
import org.renvaren.app.lib.index.format.FieldDisplayList;
import org.renvaren.app.lib.index.format.FieldType;
import org.renvaren.app.lib.index.format.Project;
import org.xml.sax.Attributes;

public class LiftParser extends BaseXmlHandler {
	private Project settings;
	/**
	 * When true, text in an audio writing system is registered as an audio file name during
	 * appendText.
	 */
	private boolean collectDefinitions = false;
	private IndexManager project;

	/**
	 * Rebuilds the current TEXT element's content, including any span markup, and is reset to ""
	 * each time a TEXT opens.
	 */
	private String textBuffer = null;
	private DictionaryEntry currentEntry = null;
	private Sense currentSense = null;
	private ExampleSentence currentExample = null;
	private Relation currentRelation = null;
	private Note currentNote = null;
	private FieldValueList currentReversal = null;
	private Subsense currentPronunciation = null;
	private Variant currentVariant = null;
	private CustomField currentField = null;
	private WritingSystem currentForm = null;
	/**
	 * Counts the senses started in the current entry; it numbers senses and, in currentContainer,
	 * decides whether entry-level items fall before or after the senses.
	 */
	private int senseIndex = 0;
	private LiftElement currentElement = LiftElement.NONE;
	private LiftElement parentElement = LiftElement.NONE;
	private LiftElement grandparentElement = LiftElement.NONE;
	private LiftElement ancestorElement = LiftElement.NONE;
	private FieldDisplayList fieldDisplays;

	/**
	 * Generated the first time audio is collected and never reset, so every audio file registered
	 * in one parse gets this same source.
	 */
	private String entryGuid = null;

	/**
	 * Subentry and component references, held until endDocument can resolve their keys against all
	 * loaded entries.
	 */
	private List<CrossReference> subentryRefs = new ArrayList<>();

	/**
	 * The short language attribute holds a numeric position in the project's groups; non-numeric
	 * input leaves the result null.
	 */
	private WritingSystem findFormByIndex(String indexString) {
		WritingSystem ws = null;
		
		try {
			int index = Integer.parseInt(indexString);
			ws = this.project.getGroups().get(index);
			
		} catch (NumberFormatException ex) {
		}
		
		return ws;
	}

	/**
	 * Field displays are recorded only in secondary mode; otherwise the call does nothing.
	 */
	private void addFieldDisplay(FieldType fieldType, String name) {
		if (this.project.isSecondaryEnabled()) {
			this.fieldDisplays.getOrCreate(fieldType, name);
		}
	}

	private boolean isAudio(WritingSystem ws) {
		return ws != null ? ws.isAudio() : false;
	}

	/**
	 * Called when a TEXT element closes. The new text is joined to any span markup already in the
	 * buffer, and in secondary mode a span-stripped copy goes to the form's font settings before
	 * underscores are replaced.
	 */
	private void appendText(String text) {
		this.textBuffer += text;
		if (this.project.isSecondaryEnabled()) {
			this.appendStrippedText(this.textBuffer);
			if (this.project.getConfig().getFeatures().getBoolean("replace-underscore-space")) {
				this.textBuffer = this.textBuffer.replaceAll("_", " ");
			}
		}

		// The target depends on the element above TEXT and, for FORM, the one above that. For
		// example, for lexical-unit/form/text the parent is FORM and the grandparent is
		// LEXICAL_UNIT, so the text becomes an entry form.
		switch (this.parentElement) {
		case FORM:
			switch (this.grandparentElement) {
			case EXAMPLE:
				if (this.currentExample != null) {
					this.currentExample.getFields().addValueFor(this.currentForm, this.textBuffer);
				}
				break;
			case FIELD:
				if (this.currentField != null) {
					this.currentField.getFields().addValueFor(this.currentForm, this.textBuffer);
				}
				break;
			case NOTE:
				if (this.currentNote != null) {
					this.currentNote.addField(this.currentForm, this.textBuffer);
				}
				break;
			case PRONUNCIATION:
				if (this.currentEntry != null) {
					this.currentPronunciation.getFields().addValueFor(this.currentForm, this.textBuffer);
				}
				break;
			case REVERSAL:
				if (this.currentSense != null) {
					this.currentSense.addReference(this.currentForm, this.textBuffer);
				}
				break;
			case VARIANT:
				if (this.currentVariant != null) {
					this.currentVariant.getForms().addValueFor(this.currentForm, this.textBuffer);
				}
				break;
			case LEXICAL_UNIT:
				if (this.currentEntry != null) {
					this.currentEntry.getForms().addValueFor(this.currentForm, this.textBuffer);
				}
				break;
			case CITATION:
				if (this.currentEntry != null) {
					this.currentEntry.getAlternateForms().addValueFor(this.currentForm, this.textBuffer);
				}
				break;
			case DEFINITION:
				if (this.currentSense != null) {
					this.currentSense.addValue(this.currentForm, this.textBuffer);
					// A form that carries definition text is marked for auto-correct.
					this.currentForm.setAutoCorrect(true);
				}
				break;
			case TRANSLATION:
				if (this.currentExample != null) {
					this.currentExample.getTranslations().addValueFor(this.currentForm, this.textBuffer);
				}
				break;
			default:
				break;

			}
			break;
		// Gloss text sits directly under gloss with no form, and it is appended to the sense value
		// rather than added.
		case GLOSS:
			if (this.currentSense != null) {
				this.currentSense.appendValue(this.currentForm, this.textBuffer);
			}
			break;
		case REVERSAL:
			if (this.currentSense != null) {
				this.currentSense.addReference(this.currentForm, this.textBuffer);
			}
			break;
		case DEFINITION:
			if (this.currentSense != null) {
				this.currentSense.addValue(this.currentForm, this.textBuffer);
			}
			break;
		default:
			break;
		}

		// In collect mode, each audio-form text is treated as a file name and is registered only
		// once per name.
		if (this.collectDefinitions && this.isAudio(this.currentForm)) {
			boolean isNew = this.entryGuid == null;

			if (isNew) {
				UniqueId guid = new UniqueId();

				guid.generate();
				this.entryGuid = guid.getValue();
			}
			if (this.project.getAudioFile(this.textBuffer) == null) {
				this.project.addAudioFile(this.textBuffer).setSource(this.entryGuid);
			}
		}
	}

	/**
	 * An entry with a non-empty dateDeleted changes nothing, so currentEntry stays null and all of
	 * its children find no open entry.
	 */
	private void startEntry(Attributes atts) {
		String dateDeleted = atts.getValue("dateDeleted");

		if (StringUtils.isEmpty(dateDeleted)) {
			String id = atts.getValue("id");

			// A numeric id is looked up as an existing entry index. If that entry is already
			// loaded, it is a duplicate and is skipped (null); if it exists but is not loaded, it
			// is reused with its forms cleared; otherwise a new entry is added.
			if (StringUtils.isInteger(id)) {
				int entryId = Integer.parseInt(id);
				this.currentEntry = this.project.getEntryAt(entryId);
			} else {
				this.currentEntry = null;
			}
			if (this.currentEntry == null) {
				this.currentEntry = this.project.addEntry(id);
			} else if (this.currentEntry.isLoaded()) {
				this.currentEntry = null;
			} else {
				this.currentEntry.setId(id);
				this.currentEntry.getForms().clear();
			}
			if (this.currentEntry != null) {
				String orderString = atts.getValue("order");

				// Only a positive integer order becomes the homograph number; for example,
				// order="2" gives homograph 2, while 0, negative or non-numeric values are
				// ignored.
				if (orderString != null) {
					try {
						int order = Integer.parseInt(orderString);

						if (order > 0) {
							this.currentEntry.setHomographNumber(order);
						}
					} catch (NumberFormatException e) {}
				}
			}
			this.senseIndex = 0;
		}
	}

	/**
	 * Removes span open tags whose class is all lowercase letters, and all closing span tags. For
	 * example, <span class="b">ab</span>c gives "abc". It receives the whole buffer, not only the
	 * new text.
	 */
	private void appendStrippedText(String text) {
		FontSettings target;

		if (this.currentForm != null) {
			target = this.currentForm.getFontSettings();
		} else {
			target = null;
		}

		if (target != null) {
			String patternText;

			patternText = text.replaceAll("<span class=\"[a-z]+\">","");
			patternText = patternText.replaceAll("</span>", "");
			target.addText(patternText);
		}
	}

	private void startSense(Attributes atts) {
		if (this.currentEntry != null) {
			// Once a second sense starts, the first is numbered "1". Each later sense gets its
			// ordinal: the third start sees senseIndex 2, which becomes 3, so its number is "3". A
			// single-sense entry stays unnumbered.
			if (this.senseIndex > 0) {
				this.currentEntry.getSenses().get(0).setNumber("1");
			}
			// A sense already at this position is reused with its items cleared; otherwise a new
			// sense is added to both the entry and the project's sense list.
			if (this.currentEntry.getSenses().size() > this.senseIndex) {
				this.currentSense = this.currentEntry.getSenses().get(this.senseIndex);
				this.currentSense.getItems().clear();
			} else {
				this.currentSense = this.currentEntry.addSense();
				this.project.getSenses().add(this.currentSense);
			}
			String id = atts.getValue("id");
			
			if (id != null) {
				this.currentSense.setId(id);
			}
			this.senseIndex++;

			if (this.senseIndex > 1) {
				this.currentSense.setNumber(Integer.toString(this.senseIndex));
			}
		}

	}

	private void startExample(Attributes atts) {
		if (this.currentSense != null) {
			this.currentExample = this.currentSense.addExample();
		}
	}

	private void startVariant() {
		// The variant is created even when there is no container, so its forms still collect, but
		// it is not attached anywhere.
		this.currentVariant = new Variant();
		if (this.currentContainer() != null) {
			this.currentContainer().add(this.currentVariant);
		}
		this.addFieldDisplay(FieldType.VARIANT, "(Default)");
	}

	private void startField(Attributes atts) {
		String name = atts.getValue("type");

		if (name != null && this.currentContainer() != null) {
			this.currentField = new CustomField(name);
			this.currentContainer().add(this.currentField);
			this.addFieldDisplay(FieldType.CUSTOM_FIELD, name);
		}
	}

	/**
	 * Picks the list that entry-level items join. With no open sense, items go before the senses
	 * until the first sense starts and after them once one has. An open sense that is the entry's
	 * only sense and is still empty sends items before the senses. Otherwise items go to the
	 * sense's items if it has content, or to its extras. The result is null when no entry or sense
	 * is open.
	 */
	private List<EntryItem> currentContainer() {
		EntryItemList container;

		container = null;
		if (this.currentEntry != null) {
			if (this.currentSense == null) {
				if (this.senseIndex > 0) {
					container = this.currentEntry.getItemsAfterSenses();
				} else {
					container = this.currentEntry.getItemsBeforeSenses();
				}
			} else {
				if (this.currentEntry.getSenses().size() == 1 && this.currentSense.isEmpty()) {
					container = this.currentEntry.getItemsBeforeSenses();
				}
			}
		}
		if (container == null && this.currentSense != null) {
			if (this.currentSense.hasContent()) {
				container = this.currentSense.getItems();
			} else {
				container = this.currentSense.getExtras();
			}
		}

		return container;
	}

	private void startRelation(Attributes atts) {
		String type = atts.getValue("type");
		String target = atts.getValue("ref");

		if (type != null && target != null) {
			List<EntryItem> container;
			
			container = this.currentContainer();
			if (container != null) {
				// For a subentry, the current entry is the source and the target is resolved
				// later. For _component-lexeme, the current entry is the target and the source is
				// resolved later. The last constructor argument records which of the two cases
				// applies.
				if (type.equalsIgnoreCase("subentry")) {
					CrossReference ref = new CrossReference(target, this.currentEntry, null, 1);

					ref.setText(type);
					container.add(ref);
					this.subentryRefs.add(ref);
					this.currentRelation = ref;
				} else if (type.equalsIgnoreCase("_component-lexeme")) {
					CrossReference ref = new CrossReference(target, null, this.currentEntry, 2);

					ref.setText(type);
					container.add(ref);
					this.subentryRefs.add(ref);
					this.currentRelation = ref;
				} else {
					Relation relation = new Relation(target, type);

					container.add(relation);
					this.currentRelation = relation;
					this.addFieldDisplay(FieldType.RELATION, type);
				}
			}
		}
	}

	/**
	 * Keys are looked up by entry key in secondary mode and by numeric entry index otherwise.
	 * References whose key finds no entry are left unlinked.
	 */
	private void linkSubentries() {
		for (CrossReference ref : this.subentryRefs) {
			DictionaryEntry target;

			if (this.project.isSecondaryEnabled()) {
				target = this.project.findEntryByKey(ref.getKey());
			} else {
				int targetIndex = StringUtils.toInt(ref.getKey());

				target = this.project.getEntryAt(targetIndex);
			}
			if (target != null) {
				switch (ref.getOrder()) {
				case 1:
					target.addLink(ref.getSource());
					ref.setTarget(target);

					break;
				case 2:
					// Order 2 links the current entry to the component it names, then adds a
					// matching subentry reference after that component's senses unless it already
					// has one.
					ref.getTarget().addLink(target);
					ref.setSource(target);

					// Add the reverse subentry link if the target does not have it yet
					if (!target.hasSubentry(ref.getTarget())) {
						CrossReference subref = new CrossReference(ref.getTarget().getId(), ref.getSource(), ref.getTarget(), 1);

						subref.setText("subentry");
						subref.setSub(ref.getSub());
						target.getItemsAfterSenses().add(subref);
					}
					break;
				}
			}
		}
	}

	public IndexManager getProject() {
		return this.project;
	}

	@Override
	protected void onElementClosed(String localName, String text) {
		LiftElement currentClosing = LiftElement.fromTag(localName);

		switch (currentClosing) {
		// Marking the entry loaded makes a later entry with the same numeric id be skipped in
		// startEntry.
		case ENTRY:
			if (this.currentEntry != null) {
				this.currentEntry.setLoaded(true);
				this.currentEntry = null;
			}
			break;
		case EXAMPLE:
			this.currentExample = null;
			break;
		case FIELD:
			this.currentField = null;
			break;
		case NOTE:
			this.currentNote = null;
			break;
		case PRONUNCIATION:
			this.currentPronunciation = null;
			break;
		case RELATION:
			this.currentRelation = null;
			break;
		case REVERSAL:
			this.currentReversal = null;
			break;
		case SENSE:
			if (this.currentSense != null) {
				// Index terms are added from the finished sense before the reference to it is
				// dropped.
				this.project.addIndexTerms(this.currentEntry, this.currentSense);
				this.currentSense = null;
			}
			break;
		case SPAN:
			// Adds the span's inner text and its closing tag, then clears gathered text so the
			// TEXT close does not repeat it. For example, a<span class="b">c</span>d ends as one
			// buffer with the markup around c.
			this.textBuffer += text + "</span>";
			this.clearText();
			
			break;
		case TEXT:
			// The text passed here covers only what followed the last span close, or the whole
			// TEXT content when it has no spans.
			this.appendText(text);

			break;
		case VARIANT:
			this.currentVariant = null;
			break;
		default:
			break;
		}
		// Pop the element stack
		this.currentElement = this.parentElement;
		this.parentElement = this.grandparentElement;
		this.grandparentElement = this.ancestorElement;
		// Only four levels are kept, so the slot above the grandparent cannot be restored and
		// falls back to NONE.
		this.ancestorElement = LiftElement.NONE;
	}

	@Override
	protected void onElementOpened(String localName, Attributes atts) {
		String langId, refId;

		// Push the element stack
		this.ancestorElement = this.grandparentElement;
		this.grandparentElement = this.parentElement;
		this.parentElement = this.currentElement;
		// Unknown names map to NONE, so their children still see a parent slot in the window.
		this.currentElement = LiftElement.fromTag(localName);
		
		switch (this.currentElement) {
		case ENTRY:
			this.startEntry(atts);
			break;
		case SENSE:
			this.startSense(atts);
			break;
		case EXAMPLE:
			this.startExample(atts);
			break;
		case FIELD:
			if (this.currentEntry != null) {
				this.startField(atts);
			}
			break;
		// A numeric short language attribute takes priority. Otherwise the lang attribute picks a
		// vernacular or gloss writing system depending on the parent, and no attribute at all
		// leaves no form.
		case FORM:
			langId = atts.getValue(LiftElement.ATTR_LANG_SHORT);
			if (StringUtils.isNotEmpty(langId)) {
				this.currentForm = this.findFormByIndex(langId);
			} else {
				langId = atts.getValue(LiftElement.ATTR_LANG);
				if (StringUtils.isNotEmpty(langId)) {
					// Forms under lexical-unit, citation or example use a vernacular group: it is
					// created if missing, or moved to the front if it exists without the
					// vernacular role.
					if (this.parentElement == LiftElement.LEXICAL_UNIT || this.parentElement == LiftElement.CITATION || this.parentElement == LiftElement.EXAMPLE) {
						this.currentForm = this.project.findGroup(langId);
						if (this.currentForm == null) {
							this.currentForm = this.project.getOrCreateGroup(langId, WritingSystemRole.VERNACULAR);
						} else if (!this.currentForm.hasVernacular()) {
							this.project.moveToFront(this.currentForm);
						}
					} else {
						// Other forms get a gloss group only inside an open entry; outside one,
						// currentForm keeps its earlier value.
						if (this.currentEntry != null) {
							this.currentForm = this.project.getOrCreateGroup(langId, WritingSystemRole.GLOSS);
							if (!this.currentForm.hasGloss() && this.parentElement == LiftElement.TRANSLATION || this.parentElement == LiftElement.REVERSAL) {
								this.currentForm.addRole(WritingSystemRole.GLOSS);
							}
						}
					}
				} else {
					this.currentForm = null;
				}
			}
			break;
		// Gloss writing systems are always auto-corrected and are given the gloss role if they
		// lack it.
		case GLOSS:
			langId = atts.getValue(LiftElement.ATTR_LANG_SHORT);
			if (StringUtils.isNotEmpty(langId)) {
				this.currentForm = this.findFormByIndex(langId);
			} else {
				langId = atts.getValue(LiftElement.ATTR_LANG);
				if (StringUtils.isNotEmpty(langId)) {
					this.currentForm = this.project.getOrCreateGroup(langId, WritingSystemRole.GLOSS);
					this.currentForm.setAutoCorrect(true);
					if (!this.currentForm.hasGloss()) {
						this.currentForm.addRole(WritingSystemRole.GLOSS);
					}
				} else {
					this.currentForm = null;
				}
			}
			break;
		case GRAMMATICAL_INFO:
			// Grammatical info inside a reversal belongs to the reversal, so only info outside one
			// sets the sense category.
			if (this.currentSense != null && this.currentReversal == null) {
				String value = atts.getValue("value");

				if (value != null) {
					this.currentSense.setCategory(value);
				}
			}
			break;
		case ILLUSTRATION:
			String filePath = atts.getValue("href");

			if (filePath != null) {
				List<EntryItem> container;

				container = this.currentContainer();
				if (container != null) {
					container.add(new Illustration(filePath));
				}
			}
			break;

		case MAIN_ENTRY:
			refId = atts.getValue("id");
			// A main-entry element outside an open entry, as in a skipped entry, is ignored.
			if (refId != null && this.currentEntry != null) {
				int refIndex = StringUtils.toInt(refId);

				this.currentEntry.setMainEntryIndex(refIndex);
			}

			break;
		case MEDIA:
			String mediaPath = atts.getValue("href");

			if (mediaPath != null) {
				// Only the file name part of the href is kept, and an open example takes the media
				// before an open pronunciation does.
				mediaPath = StringUtils.getFilename(mediaPath);
				if (this.currentExample != null) {
					this.currentExample.getMedia().addForm(mediaPath);
				} else if (this.currentPronunciation != null) {
					this.currentPronunciation.getMedia().addForm(mediaPath);
				}
			}
			break;
		case NOTE:
			String name = atts.getValue("type");

			// Notes without a type attribute are dropped.
			if (name != null) {
				List<EntryItem> container;

				container = this.currentContainer();
				if (container != null) {
					this.currentNote = new Note(name);
					container.add(this.currentNote);
					this.addFieldDisplay(FieldType.NOTE, name);

				}
			}
			break;
		case PRONUNCIATION:
			// The pronunciation is created even when it cannot be attached, so its forms and media
			// still collect until it closes.
			this.currentPronunciation = new Subsense();
			// currentContainer returns null outside an entry or sense, as in a skipped entry.
			if (this.currentContainer() != null) {
				this.currentContainer().add(this.currentPronunciation);
			}

			break;
		case RELATION:
			this.startRelation(atts);
			break;
		case REVERSAL:
			if (this.currentSense != null) {
				// The reversal list is kept only as a marker that a reversal is open, which
				// grammatical-info checks.
				this.currentReversal = this.currentSense.getReferences();
			}
			break;
		case TEXT:
			// Starting from an empty buffer keeps text from an earlier TEXT element from leaking
			// into this one.
			this.textBuffer = "";
			break;
		// A trait needs both name and value and is attached according to its parent. Relation and
		// variant traits that are visible may also register field displays.
		case TRAIT:
			String traitName = atts.getValue("name");
			String traitValue = atts.getValue("value");

			if (traitName != null && traitValue != null) {
				Property trait = new Property(traitName, traitValue);
				
				if (this.parentElement == LiftElement.ENTRY && this.currentEntry != null) {
					this.currentEntry.getTraits().add(trait);
				} else if (this.parentElement == LiftElement.SENSE && this.currentSense != null) {
					this.currentSense.getNotes().add(trait);
				} else if (this.parentElement == LiftElement.RELATION && this.currentRelation != null) {
					this.currentRelation.getSub().add(trait);
					if (trait.isVisible()) {
						if (traitName.equalsIgnoreCase("complex-form-type")) {
							this.addFieldDisplay(FieldType.COMPLEX, trait.getValue());
						} else if (traitName.equalsIgnoreCase("variant-type")) {
							this.addFieldDisplay(FieldType.VARIANT, trait.getValue());
						}

					}
				} else if (this.parentElement == LiftElement.VARIANT && this.currentVariant != null) {
					this.currentVariant.getAttributes().add(trait);
					if (trait.isVisible() && traitName.equalsIgnoreCase("paradigm")) {
						this.addFieldDisplay(FieldType.VARIANT, trait.getValue());
					}
				}
			}

			break;
		case SPAN:
			// Copies the text that came before the span, then the span's open tag as buildOpenTag
			// renders it.
			this.textBuffer += this.getText() + this.buildOpenTag("span", atts);

			break;
		case VARIANT:
			this.startVariant();
			break;
		default:
			break;
		}

		// Each open discards gathered character data, so the text a later close receives starts
		// after the most recent open or span close.
		this.clearText();
	}

	public void setProject(IndexManager project) {
		this.project = project;
		// Settings and field displays are derived from the project. A null project leaves both null, and
		// addFieldDisplay would then fail.
		this.settings = this.project != null ? this.project.getConfig() : null;
		this.fieldDisplays = this.settings != null ? this.settings.getFieldDisplays() : null;
	}

	public void setCollectDefinitions(boolean collectDefinitions) {
		this.collectDefinitions = collectDefinitions;
	}

	@Override
	public void endDocument() {
		// Subentries are linked only here, after every entry has been read, so references to
		// entries later in the file can resolve.
		super.endDocument();
		this.linkSubentries();
		// Root entries are collected only when none exist yet.
		if (this.project.getRootEntries().size() == 0) {
			this.project.collectRootEntries();
		}
		if (this.project.isSecondaryEnabled()) {
			this.project.reorderAllItems();
		}
		if (this.project.isSecondaryEnabled()) {
			// In secondary mode, the primary group and each referenced group that has no word list
			// get one built from their initial letters.
			if (!this.project.getPrimaryGroup().hasWords()) {
				List<String> indexes;

				indexes = this.project.getInitialLetters();
				this.project.getPrimaryGroup().setWordList(indexes);
			}
			for (IndexGroup groupRef : this.project.getGroupRefs()) {
				if (!groupRef.getWritingSystem().hasWords()) {
					List<String> indexes;

					indexes = groupRef.getInitialLetters();
					groupRef.getWritingSystem().setWordList(indexes);
				}
			}
		}
	}
}
