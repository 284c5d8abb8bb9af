package com.brilanex.app_sdk.data.cms_objects;

import java.io.Serializable;
import java.util.Map;

/**
 * An action of a legacy action set: its Enums.ActionID ordinal, its parameters and, for an
 * interactive ad, the button that starts it. Sorted by ActionOrder.
 */
public class ActionSetAction implements Serializable, Comparable<ActionSetAction> {
	public int ActionID;
	public int ActionOrder;
	public Map<String, Object> paramsValues;
	public int ActionButtonWidth, ActionButtonHeight, ActionButtonPosX, ActionButtonPosY;

	public int getActionButtonWidth() { return ActionButtonWidth; }
	public int getActionButtonHeight() { return ActionButtonHeight; }
	public int getActionButtonPosX() { return ActionButtonPosX; }
	public int getActionButtonPosY() { return ActionButtonPosY; }

	@Override
	public int compareTo(ActionSetAction other) {
		return Integer.compare(ActionOrder, other.ActionOrder);
	}
}
