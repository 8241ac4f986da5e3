package org.renvaren.app.lib.index;

/**
 * Lists three sense-numbering styles.
 */
public enum SenseNumberStyle {
	NO_SENSE_NUMBER,
	ONE_PART_OF_SPEECH_MANY_SENSE_NUMBERS,
	PART_OF_SPEECH_PER_SENSE_NUMBER;
}
