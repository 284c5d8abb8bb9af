package com.brilanex.app_sdk.data.cms_objects;

import java.io.Serializable;

/**
 * A marker's web ad as the content server sends it: its metadata and pages of actions.
 */
public class WebAdPage implements Serializable {
	public Metadata metadata;
	public Page[] pages;

	public static class Metadata implements Serializable {
		public String campaignName, contentName, campaignGroupName, contentType;
	}

	public static class Page implements Serializable {
		public WebAdAction[] actions;
	}
}
