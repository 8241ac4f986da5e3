package org.renvaren.app.lib.index;

/**
 * An example sentence: the sentence per writing system in the fields, its audio files in the
 * senses, and its translations.
 */
public class ExampleSentence extends Subsense {
	private FieldValueList translations;

	public ExampleSentence() {
		// Translations start empty, so the getter never returns null.
		this.translations = new FieldValueList();
	}

	public FieldValueList getTranslations() {
		return translations;
	}
}
