package org.renvaren.app.lib.common.model.entry;

/**
 * A kind of entry that a configuration section can name, such as "single-entry".
 */
public class EntryType
{
}
