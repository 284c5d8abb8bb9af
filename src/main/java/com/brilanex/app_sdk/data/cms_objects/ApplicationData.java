package com.brilanex.app_sdk.data.cms_objects;

import java.io.Serializable;
import java.util.HashMap;

/**
 * The legacy CMS app file: its marker sets by marker id, and the raw JSON it was read from.
 */
public class ApplicationData implements Serializable {
	public HashMap<String, MarkerSet> AppMarkersSet;
	public String RawData;
}
