package org.renvaren.app.lib.index.format;

/**
 * Holds a rule for where to move a custom field.
 */
public class FieldMoveRule
{
	/**
	 * The original position this rule applies to; the rule list keeps at most one rule per
	 * position when setAction is used.
	 */
	private SensePosition position;
	/** The action to perform. */
	private FieldMoveAction action;


	/**
	 * @param position - the position to match for the rule
	 * @param action - the action for this rule
	 */
	public FieldMoveRule(SensePosition position, FieldMoveAction action)
	{
		this.position = position;
		this.action = action;
	}

	/**
	 * Returns the position to match for the rule.
	 * @return The position of the rule.
	 */
	public SensePosition getPosition()
	{
		return position;
	}


	/**
	 * Change the action for the rule when matching the position.
	 * @param action - the new action for this rule object
	 */
	public void setAction(FieldMoveAction action)
	{
		this.action = action;
	}

	/**
	 * The action of moving or not moving a field.
	 */
	public FieldMoveAction getAction()
	{
		return action;
	}
}
