package org.renvaren.app.lib.index.format;

import org.renvaren.app.lib.common.model.PropertySet;

/**
 * The options for displaying data related to a field.
 */
@SuppressWarnings("serial")
public class DisplayProperties
  extends PropertySet
{
}
