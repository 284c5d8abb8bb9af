package com.brilanex.app_sdk.data.cms_objects;

import java.io.Serializable;
import java.util.Map;

/**
 * One action of a web ad page, as the content server sends it: its type is an Enums.ActionID
 * name.
 */
public class WebAdAction implements Serializable {
	public String actionType;
	public Map<String, Object> params;
	public String destination;
	public String usage;
}
