package com.brilanex.app_sdk.data;

import java.util.Map;

/**
 * The settings server's ConfigData.json: the device settings files it holds
 * ("device$timestamp$name.xml") and the account's properties.
 */
public class ConfigVersionsData {
	public String[] filesList;
	public Map<String, String> accountProperties;
}
