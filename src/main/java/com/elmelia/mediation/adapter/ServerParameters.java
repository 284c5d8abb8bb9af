/*
 * Holds the mediation server parameter map so the adapter can look up keys such as pubid. load
 * lets the superclass process the map first and keeps a reference only if that call returns
 * normally; before any such load, getParameter returns null for every key.
 */
package com.elmelia.mediation.adapter;

import com.google.ads.mediation.MediationServerParameters;

import java.util.Map;

public class ServerParameters extends MediationServerParameters {
	private Map<String, String> parameters = null;

	public String getParameter(String k) {
		if (parameters != null) {
			return parameters.get(k);
		} else {
			return null;
		}
	}

	@Override
	public void load(Map<String, String> parameters) throws MappingException {
		super.load(parameters);
		this.parameters = parameters;
	}
}
