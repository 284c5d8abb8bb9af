/*
 * Network extras that hold string parameters by key; getParameter returns null for an absent key,
 * as HashMap.get does.
 */
package com.elmelia.mediation.adapter;

import com.google.ads.mediation.NetworkExtras;

import java.util.HashMap;

public class AdditionalParameters implements NetworkExtras {
	private HashMap<String, String> parameters = new HashMap<String, String>();

	public String getParameter(String key) {
		return parameters.get(key);
	}
}
