package com.brilanex.app_sdk.data.cms_objects;

public class Enums {
	/**
	 * Marker actions. ActionSetActionHandler switches on the ordinals, so the order is fixed: 1
	 * Phone up to 13 Data. Web ads name an action, legacy action sets give its ordinal.
	 */
	public enum ActionID {
		None, Phone, WWW_Link, Navigate, Calendar, LoadActionSet, GoBack, Image, Video, ReturnToCamera,
		ConditionalIAD, mediaURL, AddContact, Data, CONTENT_LOAD;

		public static ActionID get(int ordinal) {
			return ordinal >= 0 && ordinal < values().length ? values()[ordinal] : None;
		}

		public static ActionID get(String name) {
			for (ActionID id : values()) {
				if (id.name().equalsIgnoreCase(name)) return id;
			}
			return None;
		}
	}

	public enum ActionSetType {
		None, InteractiveAd, ActionSequence, ActionMenu;

		public static ActionSetType get(int ordinal) {
			return ordinal >= 0 && ordinal < values().length ? values()[ordinal] : None;
		}
	}
}
