package com.brilanex.app_sdk.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * Abstract implementations for saving objects to Preferences and loading them.
 * For saving the object to the Preferences the object should have a copy method that recives
 * an object and copy the data.
 *<br> implement with 
 *   copy(T object) - that will copy the loaded object to the calling object
 *<br>
 * ex:
 *<br>
 *User{<br>
 *	copy(User object){<br>
 *		this.name = object.name<br>
 *	}<br>
 * }<br>
 *<br>
 * User.load(context)<br>
 * User user2 = new User();<br>
 * user2.load(context); // user2.name will equal to the loaded object name<br>
 * <br>
 * <b>**Note**</b><br>
 * save/load is changing the properties of the object which mean the object should be declared as global 
 * instance instead of local function variable
 * @param <T> The object that will be save
 */
public abstract class PreferencesObject<T> implements Serializable{
	
	/** Preference file name */
	public String mPrefName = null;
	/** The object key name within the Preferences file */
	public String mKey = null;
	
	/**
	 * Default constructor which will initialize the filename as the classes Simple name
	 * @see {@link Class#getSimpleName()}
	 */
	public PreferencesObject(){this(null);}
	
	/**
	 * Save object data into the filename: {inputStr}
	 * @param name
	 * @see {@link Class#getSimpleName()}
	 */
	public PreferencesObject(String name){this(name,null);}
	
	/**
	 * save object data into the filename {prefName} with the specific {key} name
	 * @param prefName Preferences filename
	 * @param key Saving object key(If the preference have multiple objects)
	 */
	public PreferencesObject(String prefName, String key){
		mKey = key;
		mPrefName = prefName;
	}
	
	/**
	 * load the data from the default Preferences filename
	 * If no data found then: {@link PreferencesObject#copy(Object)}(null) will be called
	 */
	public synchronized void load(){
		load(GlobalData.getInstance().context);
	}

	/**
	 * loads the data from the specific {inputContext} Preferences
	 * If no data found then: {@link PreferencesObject#copy(Object)}(null) will be called
	 * @param context
	 */
	@SuppressWarnings("unchecked")
	public synchronized void load(Context context){
		T o = null;
		// With no names given, a User subclass uses file "User_preferences" and key "User".
		SharedPreferences prefs = context.getSharedPreferences(this.getPrefName(context),Context.MODE_PRIVATE);
		
		String jsonString = prefs.getString(this.getKeyName(), "");
		// An empty string means no data; this is also what deleteSavedData writes.
		if(jsonString.length() > 0){
			Gson gson = new Gson();
			try{
				// Gson builds an instance of the runtime subclass. A parse failure leaves o null,
				// so copy gets null.
				o = (T) gson.fromJson(jsonString, this.getClass());
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		copy(o);
	}
	
	/**
	 * save the data to the default app context
	 * @return if the save successful
	 */
	public synchronized boolean save(){
		return save(GlobalData.getInstance().context);
	}
	
	/**
	 * saves the data to the specify input Context
	 * @param context
	 * @return If the save successful
	 */
	public synchronized boolean save(Context context){
		boolean result = false;
		Gson gson = new Gson();
		try{
			// All non-transient fields go into the JSON, including mPrefName and mKey.
			String prefValue = gson.toJson(this);
			if(prefValue != null && prefValue.length()>0){
				this.saveToPreference(context, prefValue);
				result = true;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		
		return result;
	}
	
	/**
	 * Override {@link PreferencesObject#copy(Object)}<br>
	 *<p>
     * This will be called when the object is loading the data and the input object is contains the
     * loaded object
	 * @param object Loaded object
	 */
	abstract public void copy(T object);
	
	/**
	 * Get the default Preference filename<br>
	 * Saving the data to the default Preference filename will store the data according to the
	 * className.
	 * @param context
	 * @return Preference filename
	 */
	public String getPrefName(Context context){
		if(this.mPrefName==null){
			return this.getKeyName() +"_preferences";
		}else{
			return mPrefName;
		}
	}
	
	/**
	 * When saving the objects to the Preferences the object is saved by key name<br>
	 * This will return the key name for this object
	 * @return key name
	 */
	public String getKeyName(){
		if(this.mKey==null){
			return this.getClass().getSimpleName();
		}else{
			return this.mKey;
		}
	}

	/**
	 * Deletes the saved data from the default Preference
	 * @param context
	 */
	public void deleteSavedData(Context context){
		// The key is kept with an empty value rather than removed; load treats it as absent.
		saveToPreference(context, "");
	}
	
	/**
	 * Saves the object data to Preference with specific string
	 * @param context 
	 * @param value String value to save
	 */
	private void saveToPreference(Context context,String value){
		SharedPreferences prefs = context.getSharedPreferences(getPrefName(context), Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		// apply commits in memory and writes to disk asynchronously, so save returns true without
		// a disk result.
		editor.putString(getKeyName(), value).apply();;
	}
}
