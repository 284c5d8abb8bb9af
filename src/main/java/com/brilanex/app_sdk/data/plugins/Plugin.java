/*
 * Base type for marker plugins, each running an action set and reporting through a callback.
 */
package com.brilanex.app_sdk.data.plugins;

import app.scanner.ActivityHost;
import app.marker.ad.CompletionCallback;

public abstract class Plugin {
	/**
	 * Holds the runtime subclass name, so log tags name the concrete plugin.
	 */
	public final String TAG=this.getClass().getName();
	public enum PlugType{
		Unknown,
		InteractiveAd,
		Unknown2,
		Unknown3,
		Voucher,
		;
		
       /**
        * Index 4 gives Voucher; negative or out-of-range values, such as 7, give Unknown.
        */
       public static PlugType get(int i){
    	   PlugType[] list=PlugType.values();
           return (i>=0 && i<list.length)?list[i]:Unknown;
       } 
	}
	
	
	
	public abstract void handle(ActivityHost host,String actionSetId,final CompletionCallback<Void> callback);
}
