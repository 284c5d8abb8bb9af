/*
 * Pairs a page number with a key; getkey returns only the key's first ten characters, so the key
 * needs at least ten.
 */
package com.android.viewerlib.core;

public class PdfHolder  {
	private String key;
	private int pagenum;

	public String getFullkey() {
		return key;
	}

	public int getPageNum() {
		return pagenum;
	}

	public String getkey() {
		return key.substring(0, 10);
	}

	public void setPageNum(int pagenum) {
		this.pagenum = pagenum;
	}

	public void setkey(String key) {
		this.key = key;
	}
}
