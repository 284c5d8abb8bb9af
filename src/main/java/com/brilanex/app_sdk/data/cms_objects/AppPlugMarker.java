package com.brilanex.app_sdk.data.cms_objects;

import java.io.Serializable;

/**
 * One marker of the legacy CMS with its action sets.
 */
public class AppPlugMarker implements Serializable {
	public String MarkerID;
	public String RawData;
	public String AppPlugMarkerID;
	public boolean IsDemoMarker;
	public String MarkerName;
	public Marker marker;
	public ActionSet[] ActionSets;

	/** Markers of the scanner's own app, which stay in the app's data rather than a customer's. */
	public boolean isBrilanexMeMarker() {
		return IsDemoMarker;
	}

	public ActionSet getActionSetByOrder(int order) {
		if (ActionSets != null) {
			for (ActionSet set : ActionSets) {
				if (set.ActionSetOrder == order) return set;
			}
		}
		return null;
	}

	public ActionSet getActionSetByID(String id) {
		if (ActionSets != null) {
			for (ActionSet set : ActionSets) {
				if (set.ActionSetID != null && set.ActionSetID.equals(id)) return set;
			}
		}
		return null;
	}
}
