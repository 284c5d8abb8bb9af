package com.brilanex.app_sdk.data;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.view.Display;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.brilanex.app_sdk.loggers.Log;

import app.res.R;

import java.io.File;
import java.text.SimpleDateFormat;

/**
 * Utility class which has the app context and general purpose methods
 */
public class GlobalData 
{
	public static enum FramesProcessType{
		Single,
		ContinuesOnClick,
		Continues,
		
	}
	
	/** singleton instance */
	public static GlobalData instance = null;
	
	public final String logTag = GlobalData.class.getSimpleName();
	
    public Handler handler;
    /** App context instance */
	public Context context;
	/** Cached screen width in pixels */
	public int screenWidth = -1;
	/** Cached screen height in pixels */
	public int screenHeight = -1;

	/** Date format (Example: 2018-01-31_12-57-25) */
	public static final SimpleDateFormat fileNameDateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
	/** Util date format (ex. 31-01-2018,11:25) */
	public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("dd-MM-yyyy,HH:mm");
	
	/**
	 * Get the SDK version name as a number (dots removed), or 0 if it can't be parsed
	 * @return
	 */
	public int getBrilanexSDKVersionCode() {
		int versionNumber = 0;
		try {
			String versionName = context.getString(R.string.brilanex_lib_version_name);
			// Dots are dropped before parsing, so "1.4.2" becomes 142; any non-digit left over
			// makes parseInt throw, and the method returns 0.
			versionName = versionName.replace(".", "");
			versionNumber = Integer.parseInt(versionName);
		} catch (Exception e) {
			Log.error(logTag, "GlobalData.getBrilanexSDKVersionCode() - Error parsing versionName");
		}
		return versionNumber;
		
	}

	


    /**
     * Static function to get the singleton
     *
     * @return
     */
    static public GlobalData getInstance() {
        // Every no-context overload elsewhere calls this, so they all throw until the singleton
        // instance has been assigned.
        if(GlobalData.instance==null){
            throw new RuntimeException("Brilanex is not initialized.\nPlease run Brilanex.init(Application application,int appID,String appToken,BrilanexInitCallback callback) first");
        }
        return GlobalData.instance;
    }

	/**
	 * Get the hidden folder that is associated with the application package
	 * If the folder is not exist it will be created.<br>
	 * (ex. /storage/emulated/0/.com.example.app)
	 * @return Directory path that is associated with the application package.
	 */
	public String getHiddenAppDir(){
		/** Check write/read permissions */
		if (!hasPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}))
			return null;

		// Path is the external storage root plus a dot-prefixed package name, such as
		// ".com.example.app"; the leading dot hides the folder.
		File external = new File(Environment.getExternalStorageDirectory() + File.separator + "." + context.getPackageName());
		// mkdirs also returns false when the folder already exists, so only a folder that is still
		// missing counts as failure.
		if (!external.mkdirs()) {
			if (!external.exists())
				return null;
		}
		return external.toString();
	}
	/**
	 * Check if has given permissions
	 * @param permissions
	 * @return
	 */
	public boolean hasPermissions(String[] permissions) {
		boolean isAllowed = true;
		// Stops at the first permission that is not granted; an empty array returns true.
		for (String permission : permissions){
			int res = ContextCompat.checkSelfPermission(context, permission);
			if (res != PackageManager.PERMISSION_GRANTED){
				isAllowed = false;
				break;
			}
		}
		return isAllowed;
	}
    /**
     * Get the current embedded app name
     * @return The embedded app name(Example: Brilanex)
     */
    public String getAppName(){
        String appName = "Brilanex";
			
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        int stringId = applicationInfo.labelRes;
        // A labelRes of 0 means the label is not a string resource. The name then comes from
        // nonLocalizedLabel, or stays "Brilanex" if that is null too.
        if(stringId == 0){
        	CharSequence cs = applicationInfo.nonLocalizedLabel;
        	if(cs != null)
        		appName = cs.toString();
        }else{
        	appName = context.getString(stringId);
        }
        return appName;
    }

	/**
	 * Get the current active context
	 * @return app context instance
     */
    public Context getContext(){
		return context;
	}

	public Handler getHandler() {
		return handler;
	}

    /**
     * Get the pictures directory
     * @return
     */
    public File getPicturesDir(){
        /** Check write/read permissions */
        if (!hasPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}))
            return null;

		// Folder is named after the app label inside the shared Pictures directory, and it needs
		// the singleton to be initialized.
		File Pictures = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
				+ File.separator + GlobalData.getInstance().getAppName());
        // As in getHiddenAppDir, a false from mkdirs is only an error if the folder is still
        // absent.
        if (!Pictures.mkdirs()) {
            if (!Pictures.exists())
            {
                Log.error("CameraSample", "failed to create directory");
                return null;
            }
        }
        return Pictures;
	}
	/**
	 * Get the screen width in pixels
	 * @return
	 */
	public int getScreenWidth() {
		// Width is looked up once and cached; the initial -1, or a 0 result, makes the next call
		// query the display again.
		if (screenWidth > 0)
			return screenWidth;
		else {
			// get screen width
			Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			// Display.getSize only exists from API 13, so older devices use the deprecated
			// getWidth.
			if (Integer.valueOf(Build.VERSION.SDK_INT) < 13) {
				instance.screenWidth = display.getWidth();
			} else {
				Point size = new Point();
				display.getSize(size);
				instance.screenWidth = size.x;
			}
			return screenWidth;
		}
	}


	/**
	 * True only for these two exact package names.
	 */
	public boolean isBrilanexApp(){
		return (context.getPackageName().equals("com.brilanex.app") || context.getPackageName().equals("com.brilanex.sodyont"));
	}
}
