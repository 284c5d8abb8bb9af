package com.brilanex.app_sdk.data.cms_objects;

import java.io.Serializable;

/**
 * A marker of the legacy CMS as the test-mode picker lists it: shown by its name and id.
 */
public class Marker implements Serializable {
	public String MarkerID;
	public String MarkerName;

	@Override
	public String toString() {
		return MarkerName == null ? MarkerID : MarkerName + " (" + MarkerID + ")";
	}
}
