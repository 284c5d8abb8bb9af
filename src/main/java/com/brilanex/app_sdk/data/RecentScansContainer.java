/*
 * Shares one instance, loaded from preferences on the first getInstance call. The scan list is
 * then edited in memory: remove changes only the list, while clear also saves, so other changes
 * persist only when save is called.
 */
package com.brilanex.app_sdk.data;

import com.brilanex.app_sdk.data.cms_objects.AppPlugMarker;

import java.util.ArrayList;

/**
 * The legacy markers scanned lately, kept in preferences, each with the newer content that
 * arrived for it.
 */
public class RecentScansContainer extends PreferencesObject<RecentScansContainer> {
	public static RecentScansContainer instance;

	public ArrayList<RecentScansAppPlugMarker> scans = new ArrayList<>();

	public static class RecentScansAppPlugMarker extends AppPlugMarker {
		public AppPlugMarker UpdatedMarker;
	}

	public static synchronized RecentScansContainer getInstance() {
		if (instance == null) {
			instance = new RecentScansContainer();
			instance.load();
		}
		return instance;
	}

	@Override
	public void copy(RecentScansContainer object) {
		// Takes the other object's list itself, not a copy; a null object or a null list gives an
		// empty list.
		scans = object == null || object.scans == null ? new ArrayList<RecentScansAppPlugMarker>() : object.scans;
	}

	public RecentScansAppPlugMarker getByID(String appPlugMarkerId) {
		for (RecentScansAppPlugMarker scan : scans) {
			// Returns the first match; scans with a null ID never match, and neither does a null
			// argument.
			if (scan.AppPlugMarkerID != null && scan.AppPlugMarkerID.equals(appPlugMarkerId)) return scan;
		}
		return null;
	}

	public void remove(RecentScansAppPlugMarker scan) {
		scans.remove(scan);
	}

	public void clear() {
		scans.clear();
		save();
	}
}
