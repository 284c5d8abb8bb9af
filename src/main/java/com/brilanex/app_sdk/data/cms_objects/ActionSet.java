/*
 * Holds one action set's fields as a serializable record, and returns its actions sorted on first
 * request by sorting the array in place with ActionSetAction's own ordering.
 */
package com.brilanex.app_sdk.data.cms_objects;

import com.brilanex.app_sdk.loggers.Log;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Comparator;

public class ActionSet implements Serializable{

	public static final String TAG = "ActionSet";
	public String ActionSetID;
	public String ActionSetImage;
	public String ActionSetName;
	public int ActionSetType;
	public int ActionSetOrder;
	public int ActionSetStatus;
	public ActionSetAction[] ActionSetActions = null;
	/**
	 * Set after a successful sort, so later calls return the array without sorting it again.
	 */
	public boolean mIsSortedActionSetAction = false;
	
	public ActionSetAction[] getActionSetActions(){
		if(!mIsSortedActionSetAction){
			// A null array is only logged and returned; the flag stays false, so a later call
			// sorts once an array is assigned.
			if(ActionSetActions==null){
				Log.error(TAG, "getActionSetActions() Error: ActionSetActions == null");
			}else{
				Arrays.sort(ActionSetActions, new Comparator(){
					@Override
					public int compare(Object actionSetLeft, Object actionSetRight) {
						return ((ActionSetAction)actionSetLeft).compareTo(((ActionSetAction)actionSetRight));
					}
				});
				this.mIsSortedActionSetAction = true;
			}
		}
		return this.ActionSetActions;
	}
	
	public static final long serialVersionUID = 3217545837804961927L;
}
