package com.brilanex.app_sdk.data;

import android.content.Context;

import com.brilanex.app_sdk.loggers.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Calendar;

/**
 * Abstract implementations for saving objects to files and loading them.
 *<br> implement with 
 *   copy(T object) - that will copy the loaded object to the calling object
 *<br>
 * ex:
 *<br>
 *PersistentObject&lt;Location&gt;{<br>
 *void copy(Location object){<br>
 *	this.speed = object.speed;<br>
 *	this.altitude = object.altitude;<br>
 * }<br>
 *}
 * @param <T>
 */
public abstract class PersistentObject<T> implements Serializable {

	/**
	 * File name defaults to the subclass simple name, and the directory defaults to the app's
	 * private files dir.
	 */
	public String TAG = this.getClass().getSimpleName();
	
	public String mName = null;
	public String mDir = null;
	
	/**
	 * a long stored as miliseconds from unixtime, set on save and load.
	 */
	public long mSavedTimestamp;
	
	/**
	 * Default constructor which will initialize the filename as the classes
	 * Simplename
	 */
	public PersistentObject(){
		this(null);
	}
	/**
	 * Sets the filename as the input string
	 * @param name
	 */
	public PersistentObject(String name){
		this(name,null);
	}
	/**
	 * Sets the filename and the directory of the file; a null directory means the local filesDir
	 * @param name
	 * @param dir - the directory where the file will be saved
	 */
	public PersistentObject(String name, String dir){
		mName = name;
		mDir = dir;
	}

	/**
	 * load the data from the file
	 */
	public synchronized void load(){
		load(GlobalData.getInstance().context);
	}

	/**
	 * loads the data from the file
	 * @param context 
	 */
	@SuppressWarnings("unchecked")
	public synchronized void load(Context context){
		PersistentObject<T> o = null;
		ObjectInputStream input = null;
		try{
			File in = getFile(context);
			// A missing file is not an error: o stays null and copy(null) is still called, so
			// subclasses must accept null.
			if(in.exists()){
				FileInputStream fis = new FileInputStream(in);
				try{
					input = new ObjectInputStream(fis);
				}catch(IOException e){
					fis.close();
					throw e;
				}
				// The whole object is deserialized, so every subclass field must be Serializable
				// or transient.
				o = (PersistentObject<T>)input.readObject();
			}
			
		}catch(Exception e){
			Log.errorWithThrowable(TAG, "Error loading PersistentObject<T>", e);
			e.printStackTrace();
		}finally{
			if(input!=null){
				try{input.close();} catch(Exception e){};
			}
		}
		if(o!=null){
			mSavedTimestamp = o.mSavedTimestamp;
		}
		// copy gets null both when no file exists and when reading fails.
		copy((T)o);
	}
	/**
	 * save the data to the default app context
	 * @return if the save successful
	 */
	public synchronized boolean save(){
		return save(GlobalData.getInstance().context);
	}
	/**
	 * saves the data to the given context
	 * @param context
	 * @return if the save successful
	 */
	public synchronized boolean save(Context context){
		boolean result = false;
		ObjectOutputStream output = null;
		try {
			File out = getFile(context);
			// Any existing file is deleted before it is rewritten; a write that fails after this
			// leaves no saved file.
			if(out.exists()){
				out.delete();
			}
			FileOutputStream fos = new FileOutputStream(out);
			output = new ObjectOutputStream(fos);
	
			// The timestamp is set before writing, so the file holds the time of this save, and
			// load restores that value.
			mSavedTimestamp = Calendar.getInstance().getTimeInMillis();
			output.writeObject(this);
			output.flush();
			// Closing inside the try means an error while flushing to disk returns false. The
			// later close in finally then has no effect.
			output.close();
			result = true;
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			try{
				if(output!=null){
					output.close();
				}
			}catch(IOException e){
			}
			
		}
		return result;
	}
	
	/**
	 * Each call starts a new thread and discards the result. Ordering between overlapping saves
	 * depends only on save being synchronized on this object.
	 */
	public synchronized void saveInBackground(){
		new Thread(new Runnable() {
			
			@Override
			public synchronized void run() {
				save(GlobalData.getInstance().context);
			}
		}).start();
	}
	
	/**
	 * deletes the local file
	 * @param context
	 * @return if the file still exists.
	 */
	public boolean deleteFile(Context context){
		File f = getFile(context);
		try{
			if(f.exists()){
				f.delete();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		// True means the file is still there; false means it was deleted or never existed.
		return f.exists();
	}
	
	/**
	 * get the file associated with this object
	 * @return the file
	 */
	public File getFile(){
		return getFile(GlobalData.getInstance().context);
	}
	/**
	 * get the file associated with this object in the given context
	 * @param context
	 * @return the file
	 */
	public File getFile(Context context){
		return new File(getFileDir(context)+File.separator+getFileName());
	}
	/**
	 * get the file directory where the file will be saved to.
	 * @param context
	 * @return
	 */
	public File getDir(Context context){
		return new File(getFileDir(context));
	}
	
	public String getFileDir(Context context){
		if(this.mDir==null){
			return context.getFilesDir().toString();
		}else{
			return this.mDir;
		}
	}
	public void setFileDir(String filePath)	{
		mDir = filePath;
	}
	public String getFileName(){
		if(mName==null){
			return this.getClass().getSimpleName();
		}else{
			return mName;
		}
	}

  	/*** @return the time last saved in miliseconds since unixtime*/
	public long getSavedTimestamp(){
		return this.mSavedTimestamp;
	}
	
	abstract public void copy(T o);
}
