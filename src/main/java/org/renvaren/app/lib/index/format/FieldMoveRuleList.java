package org.renvaren.app.lib.index.format;

import java.util.ArrayList;

/**
 * Holds the list of rules for where to move a custom field.
 */
@SuppressWarnings("serial")
public class FieldMoveRuleList
  extends ArrayList<FieldMoveRule>
{
	public FieldMoveRuleList()
	{
		super();
	}


	/**
	 * A position with no rule gives NONE, so fields stay in place by default.
	 */
	public FieldMoveAction getAction(SensePosition position)
	{
		FieldMoveRule rule = findRule(position);
		return (rule != null) ? rule.getAction() : FieldMoveAction.NONE;
	}


	/**
	 * Always appends, even if a rule for the position exists; findRule then only sees the first
	 * one.
	 */
	public void addAction(SensePosition position, FieldMoveAction action)
	{
		add(new FieldMoveRule(position, action));
	}


	public FieldMoveRule findRule(SensePosition position)
	{
		for (FieldMoveRule item : this)
		{
			if (item.getPosition() == position)
				return item;
		}
		return null;	
	}


	/** Re-configure the action for the rule whose position matches the given
	 * position, adding a new rule if there is no rule with that position. */
	public void setAction(SensePosition position, FieldMoveAction action)
	{
		FieldMoveRule rule = findRule(position);
		if (rule == null)
			addAction(position, action);
		else
			rule.setAction(action);
	}
}
