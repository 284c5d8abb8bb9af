/*
 * Serializable holder of a key string and a PDF URL string, each stored and read through plain
 * accessors.
 */
package com.android.viewerlib.core;

import java.io.Serializable;

public class Pdf implements Serializable{

	private static final long serialVersionUID = 1L;
	private String key;
	private String pdfurl;
	Pdf _instance;
	
	public Pdf()
	{
		_instance=this;
	}
	
	public void setKey(String key)
	{
		this.key=key;
	}
	public void setPdfUrl(String pdfurl)
	{
		this.pdfurl=pdfurl;
	}
	
	
	public String getKey() {
		return key;
	}
	public String getPdfurl() {
		return pdfurl;
	}

	
}
