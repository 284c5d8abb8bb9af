/*
 * Builds device name strings from Build.MANUFACTURER and Build.MODEL and caches them in static
 * fields. getName and getDeviceName share mDeviceName, so once getName has run, getDeviceName
 * returns the underscore form.
 */
package com.brilanex.app_sdk.utils;

import android.os.Build;
import android.text.TextUtils;

import f.e.a.a.a;

public class Devices {
	public static String getName() {
		// A cached name with spaces is rewritten with underscores: Samsung SM-G960F becomes
		// Samsung_SM-G960F.
		if(mDeviceName == null || mDeviceName.contains(" "))
		{
			mDeviceName = getDeviceName().trim().replace(" ", "_");
		}
		return mDeviceName;
	}
	
	public static String getSimpleName()
	{
		if(mDeviceSimpleName == null)
		{
			mDeviceSimpleName = a.b();
			// The manufacturer is prefixed only when the value doesn't already start with it,
			// ignoring case.
			if(!mDeviceSimpleName.toLowerCase().startsWith(Build.MANUFACTURER.toLowerCase()))
			{
				mDeviceSimpleName = capitalize(Build.MANUFACTURER) + " " + mDeviceSimpleName;
			}
			mDeviceSimpleName = mDeviceSimpleName.trim().replace(" ", "_");
		}
		return mDeviceSimpleName;
	}
	
	public static String getDeviceName() {
		if(mDeviceName != null)
		{
			return mDeviceName;
		}
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		
		// Manufacturer samsung and model SM-G960F give Samsung SM-G960F; HTC names keep the
		// manufacturer in upper case.
		if (model.startsWith(manufacturer)) {
			mDeviceName = capitalize(model);
		} 
		else if(manufacturer.equalsIgnoreCase("HTC"))
		{
			mDeviceName = "HTC " + model;
		}
		else {
			mDeviceName = capitalize(manufacturer) + " " + model;
		}
		return mDeviceName;
	}
	
	public static String mDeviceName;
	public static String mDeviceSimpleName;
	
	/**
	 * Upper-cases the first letter of each whitespace-separated word. Leading non-letters don't
	 * count, so 1plus becomes 1Plus. Null or empty input is returned as is.
	 */
	public static final String capitalize(String s) {
		if (TextUtils.isEmpty(s)) {
			return s;
		}
		char[] arr = s.toCharArray();
		boolean capitalizeNext = true;
		String phrase = "";
		for (char c : arr) {
			if (capitalizeNext && Character.isLetter(c)) {
				phrase += Character.toUpperCase(c);
				capitalizeNext = false;
				continue;
			} else if (Character.isWhitespace(c)) {
				capitalizeNext = true;
			}
			phrase += c;
		}
		return phrase;
	}

}
