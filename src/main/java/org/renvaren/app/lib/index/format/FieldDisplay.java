package org.renvaren.app.lib.index.format;

import org.renvaren.app.lib.index.PropertyList;
import org.renvaren.app.lib.common.model.Translation;
import org.renvaren.app.lib.common.model.TranslationList;
import org.renvaren.app.lib.common.util.StringUtils;

/**
 * Settings for displaying a field of a dictionary entry.
 */
public class FieldDisplay
{
	/**
	 * Decides which built-in label rules apply; the VARIANT "(Default)" case matches only for this
	 * type.
	 */
	private FieldType type;
	/** Name of the field. Also used to build the default label. */
	private String name;
	/** Translations of the label */
	private TranslationList texts;
	private boolean visible;
	/**
	 * Starts with "before-item" and "after-item" empty and "label-position" set to "beside"; a
	 * config file can override each.
	 */
	private PropertyList labelProperties;
	/** Where to move the field when displaying. */
	private FieldMoveRuleList moveRules;
	private boolean shown = true;


	/**
	 * Labels are fixed here from the name and type, so later changes to visibility or translations
	 * override these defaults.
	 */
	public FieldDisplay(FieldType type, String name)
	{
		this.type = type;
		this.name = name;
		this.texts = new TranslationList();
		this.visible = true;
		this.labelProperties = new PropertyList();
		this.labelProperties.add("before-item", "");
		this.labelProperties.add("after-item", "");
		this.labelProperties.add("label-position", "beside");
		this.moveRules = new FieldMoveRuleList();

		// Must run after texts is created and visible is set, because it may add labels or turn
		// visibility off.
		initLabels();
	}


	private void initLabels()
	{
		// Remove underscores and hyphens so that names can be compared loosely.
		String fixedName = name.replace("_", "");
		// "Literal_Meaning", "literal-meaning" and "LiteralMeaning" all match the same rule below.
		fixedName = fixedName.replace("-", "");

		// Order matters: the first matching name wins, and some checks use the raw name while
		// others use fixedName, so "_component-lexeme" only matches with its underscore and hyphen
		// kept.
		if (name.equalsIgnoreCase("ref"))
		{
			texts.add("default", "See also:");
			texts.add("fr", "Voir aussi :");
		}
		else if (fixedName.equalsIgnoreCase("LiteralMeaning"))
		{
			texts.add("default", "Lit:");
		}
		else if (name.equalsIgnoreCase("main"))
		{
			texts.add("default", "See main entry:");
		}
		else if (fixedName.equalsIgnoreCase("minorentry"))
		{
			texts.add("default", "See also:");
			texts.add("fr", "Voir aussi :");
		}
		else if (name.equalsIgnoreCase("_component-lexeme"))
		{
			texts.add("default", "See:");
			texts.add("fr", "Voir :");
		}
		else if (name.equalsIgnoreCase("encyclopedic"))
		{
			visible = false;
		}
		else if (fixedName.equalsIgnoreCase("ImportResidue"))
		{
			// Import residue is both hidden and has its show flag cleared.
			shown = false;
			visible = false;
		}
		else if (fixedName.equalsIgnoreCase("ScientificName"))
		{
			visible = false;
		}
		else if (fixedName.equalsIgnoreCase("SummaryDefinition"))
		{
			visible = false;
		}
		else if (name.equalsIgnoreCase("NO ESPECIFICADO"))
		{
			visible = false;
		}
		else if (type == FieldType.VARIANT && name.equalsIgnoreCase("(Default)"))
		{
			texts.add("default", "Variant:");
		}
		else if (name.length() > 0)
		{
			// just uppercase the first letter for the label
			String capitalizedName = name.substring(0, 1).toUpperCase() + name.substring(1);
			// For example "etymology" becomes "Etymology:"; an empty name gets no default label at
			// all.
			texts.add("default", capitalizedName + ":");
		}
	}


	/**
	 * Get the label
	 * @param lang The code of the gloss language through which the label should be translated.
	 * @return The label, or an empty string if the field is not visible.
	 */
	public String getLabel(String lang)
	{
		String label;
		if (isVisible())
		{
			// Falls back to the default text when there is no translation for lang.
			label = texts.getText(lang);
			if (StringUtils.isEmpty(label))
				label = texts.getDefaultText();
		}
		else
		{
			label = "";
		}
		return label;
	}


	public FieldType getType()
	{
		return type;
	}


	/**
	 * Retrieve the translation of the label for the given lang + ws combination.
	 * 
	 * @param lang  Code of the gloss language.
	 * @param ws    Code for the writing system.
	 * @return The translation.
	 */
	public Translation getTranslation(String lang, String ws)
	{
		// Adds an empty translation for lang and ws if none exists, so calling this changes the
		// list.
		return texts.findOrAdd(lang, ws);
	}


	/**
	 * Set the show flag of the field.
	 * @param show The new value of the flag.
	 */
	public void setShown(boolean show)
	{
		shown = show;
	}


	public String getName()
	{
		return name;
	}


	/**
	 * Hide or show the field.
	 */
	public void setVisible(boolean visible)
	{
		this.visible = visible;
	}


	/** The show flag of the field. */
	public boolean isShown()
	{
		return shown;
	}


	/** If <code>true</code> the field may appear in the display. */
	public boolean isVisible()
	{
		return visible;
	}


	/** If <code>true</code> the label should be displayed above the field's value. */
	public boolean isLabelAbove()
	{
		// Only the exact value "above" counts; any other value means beside.
		return getLabelProperties().findValue("label-position").equals("above");
	}


	/** If <code>true</code> the label should appear on the same line as the field's value */
	public boolean isLabelBeside()
	{
		return !isLabelAbove();
	}


	/**
	 * Get the display properties for the field's label.
	 * @return The properties of the label.
	 */
	public PropertyList getLabelProperties()
	{
		return labelProperties;
	}


	public FieldMoveRuleList getMoveRules()
	{
		return moveRules;
	}
}
