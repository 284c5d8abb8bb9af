/*
 * The AppPlugMarkers that the legacy CMS lists under one marker id.
 */
package com.brilanex.app_sdk.data.cms_objects;

import java.io.Serializable;

public class MarkerSet implements Serializable {
	public AppPlugMarker[] AppPlugMarkers;
}
