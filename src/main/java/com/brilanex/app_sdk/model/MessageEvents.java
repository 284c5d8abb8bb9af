package com.brilanex.app_sdk.model;

/**
 * Events posted on the EventBus by the SDK's data layer.
 */
public class MessageEvents {
	/** A status line of the legacy CMS data update, for the settings screen's log. */
	public static class CmsDataLoadStatusListener {
		public final String message;

		public CmsDataLoadStatusListener(String message) {
			this.message = message;
		}
	}
}
