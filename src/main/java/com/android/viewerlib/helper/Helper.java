/*
 * Static helpers for a viewer library: they send analytics events to two trackers, delete and
 * measure files and folders, encrypt strings with DES, fetch and show images, read device and
 * display facts, and reshape JSON, dates and URLs. Several methods only pass the call on to the
 * Viewerlib singleton, Filemanager or MobileInfo. Shared state sits in static fields that are
 * filled on first use and kept for the life of the process. These are the Firebase instance, the
 * display metrics, the thumbnail width and the package name. The package name stays null until
 * setPackageName has run once.
 */
package com.android.viewerlib.helper;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.android.viewerlib.Viewerlib;
import com.android.viewerlib.coredownloader.Filemanager;
import com.android.viewerlib.utility.Analytics;
import com.android.viewerlib.utility.MobileInfo;
import com.android.viewerlib.utility.RWViewerLog;
import com.android.viewerlib.utility.UserAgentProvider;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URL;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.quarifen.epaper.Servers;

public class Helper {
	/**
	 * Created lazily by trackFirebaseEvent from the first context passed in, then reused by every
	 * later event.
	 */
	private static FirebaseAnalytics mFirebaseAnalytics;

	public static final String PUBLIC_KEY_PREF = "viewer.public_key_pref";
	private static final String TAG = "com.android.viewerlib.helper.Helper";
	public static boolean showUpdatePopUp = false;
	/**
	 * Shared cache: filled once by getScreenDisplay and reused by getThumbWidth, so later contexts
	 * never refresh it.
	 */
	private static DisplayMetrics metrics;
	private static Helper instance;
	private static String packageName;
	/**
	 * Zero means not computed yet; getThumbWidth fills it on first call.
	 */
	private static int thumb_width;

	/**
	 * Sends the event to Analytics first and then to Firebase with an empty transaction id; any
	 * exception from either is printed and swallowed, so tracking never fails the caller.
	 */
	public static void AnalyticsEvent(Context context, String category, String action, String label, int value) {
		try {
			Analytics.trackEvent(category, action, label, value);
			trackFirebaseEvent(context, category, action, label, "", value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Firebase gets this as a "screenview" event, so its event name comes from that category and
	 * the page name goes into the action as "E-PAPER|" plus the page.
	 */
	public static void AnalyticsPage(Context context, String pageName) {
		try {
			Analytics.trackPageView(pageName);
			trackFirebaseEvent(context, "screenview", "E-PAPER|" + pageName, "", "", 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Shows a short toast.
	public static void ShowToast(Context context, String messg) {
		Toast toast = Toast.makeText(context, messg, Toast.LENGTH_SHORT);
		toast.show();
	}

	/**
	 * True only when both the read and write storage permissions are granted; one alone is not
	 * enough.
	 */
	public static boolean checkIfAlreadyhaveWritePermission(Context context) {
		int readperm = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
		int writeperm = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		return readperm == PackageManager.PERMISSION_GRANTED && writeperm == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Deletes depth-first: each child is removed before its parent, because File.delete fails on a
	 * folder that is not empty; failures are not reported.
	 */
	public static void clearExtFile(String filepath) {
		File colsldir = new File(filepath);
		if (colsldir.isDirectory()) { //if it is directory then go in> list the file inside it>loop over the list> for each file path again recall this method untill we go inside to the last file in the directory tree structure and it is deleted>
			String[] children = colsldir.list();
			if (children != null && children.length > 0) {
				// Invoking the method on all files in the directory tree strurcture and deleting them
				for (String file : colsldir.list()) {
					File temp = new File(colsldir, file);
					clearExtFile(temp.getAbsolutePath());
				}
			}
			//After the last file is deleted
			RWViewerLog.i(TAG, "deleted ext Dir ::" + colsldir.getAbsolutePath());
			colsldir.delete();
		} else {            //if it is not directory then it means we nead to delete it
			RWViewerLog.i(TAG, "deleted ext File ::" + colsldir.getAbsolutePath());
			colsldir.delete();
		}

	}

	/**
	 * The path is resolved relative to the app cache folder, so "a/b.txt" deletes
	 * cacheDir/a/b.txt; a folder is removed only if already empty.
	 */
	public static void clearIntFile(Context context, String filepath) {
		File dir = context.getCacheDir();
		File file = new File(dir.getAbsolutePath(), filepath);
		file.delete();
	}

	/**
	 * DESKeySpec uses the first 8 key bytes and throws for a shorter key; on that or any other
	 * failure the input comes back unchanged rather than null.
	 */
	public static String decryptString(String strEncrypted, String secretKey) {
		try {
			DESKeySpec keySpec = new DESKeySpec(secretKey.getBytes("UTF8"));
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey key = keyFactory.generateSecret(keySpec);
			byte[] encryptedBytes = Base64.decode(strEncrypted, Base64.DEFAULT);
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.DECRYPT_MODE, key);
			byte[] decryptedBytes = cipher.doFinal(encryptedBytes);
			// Decoded with the platform default charset, which on Android is UTF-8 and so matches
			// encryptString.
			String decryptedString = new String(decryptedBytes);
			return decryptedString;
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (InvalidKeySpecException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strEncrypted;

	}

	/**
	 * Stops at the first child that cannot be deleted and returns false, leaving the rest in
	 * place; a null argument returns false.
	 */
	public static boolean deleteDir(File dirtemp) {
		if (dirtemp != null && dirtemp.isDirectory()) {
			String[] children = dirtemp.list();
			for (int i = 0; children != null && i < children.length; i++) {
				boolean success = deleteDir(new File(dirtemp, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		return dirtemp != null && dirtemp.delete();
	}

	/**
	 * Despite the parameter name the input is in dp: at density 2.0, 10 becomes 20; at 1.5, 3
	 * gives 4.5, which rounds to 5.
	 */
	public static int dpToPx(Context context, int pixel) {
		return Math.round(pixel * context.getResources().getDisplayMetrics().density);
	}

	/**
	 * Mirror of decryptString, except that failure returns null; the Base64 output uses DEFAULT
	 * flags, so it may contain line breaks.
	 */
	public static String encryptString(String strDecrypted, String secretKey) {
		try {
			DESKeySpec keySpec = new DESKeySpec(secretKey.getBytes("UTF8"));
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey key = keyFactory.generateSecret(keySpec);
			byte[] plainBytes = strDecrypted.getBytes("UTF8");
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			byte[] encryptedBytes = cipher.doFinal(plainBytes);
			String encryptedString = Base64.encodeToString(encryptedBytes, Base64.DEFAULT);
			return encryptedString;
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (InvalidKeySpecException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String extractYTId(String videoURL) {
		String videoID = "";
		String expression = "(?<=youtu.be/|watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*";
		CharSequence input = videoURL;
		Pattern pattern = Pattern.compile(expression);
		Matcher matcher = pattern.matcher(input);
		if (matcher.find()) {
			videoID = matcher.group();
		} else {
			videoID = "error";
		}
		return videoID;
	}

	/**
	 * Keeps only "mode", shortened to "a" for "all" and "s" for anything else, plus each row's
	 * "key". For example {"mode":"all","data":[{"key":"k1","x":1}]} becomes
	 * {"mode":"a","data":[{"key":"k1"}]}; a missing field or invalid JSON gives null.
	 */
	public static String filterJson(String jsonString) {

		JSONObject jobject = null;
		try {
			jobject = new JSONObject();
			JSONObject fcmMessageData = new JSONObject(jsonString);
			if (fcmMessageData.getString("mode").equals("all")) {
				jobject.put("mode", "a");
			} else {
				jobject.put("mode", "s");
			}
			JSONArray ja = fcmMessageData.getJSONArray("data");
			JSONArray jArrayData = new JSONArray();
			for (int i = 0; i < ja.length(); i++) {
				JSONObject row = ja.getJSONObject(i);
				JSONObject jObj = new JSONObject();
				jObj.put("key", row.getString("key"));
				jArrayData.put(jObj);
			}
			jobject.put("data", jArrayData);

			return jobject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	public static String getAppVersion(Context c) {
		String versionName = null;
		PackageManager manager = c.getPackageManager();

		try {
			PackageInfo info = manager.getPackageInfo(
					c.getPackageName(), 0);
			versionName = info.versionName;
		} catch (Exception e) {
			RWViewerLog.e(TAG, "getAppVersion :: Exception==" + e.toString());
		}
		return versionName;
	}

	/**
	 * Returns at most the top 100 pixel rows at full width: a 400-pixel-tall image is cut to 100
	 * rows and an 80-row image is copied whole; a missing or undecodable file gives null.
	 */
	public static Bitmap getBitmapFromFilePath(File file) {
		Bitmap bitmap = null;
		int height;
		try {
			bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
			if (bitmap == null) {
				return null;
			}

			if (bitmap.getHeight() <= 100) {
				height = bitmap.getHeight();
			} else {
				height = 100;
			}
			return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), height);
		} catch (Exception exception) {
			return null;
		}
	}

	/**
	 * The body is buffered in full before decoding, and the connection manager is shut down in the
	 * finally block even when decoding fails; any error gives null.
	 */
	public static Bitmap getBitmapFromURL(String args) {
		Bitmap bitmap = null;
		RWViewerLog.d(TAG, "file src>>>" + args);
		try {
			URL url = new URL(args);
			HttpGet httpRequest = new HttpGet(url.toURI());
			HttpClient httpclient = new DefaultHttpClient();
			try {
				HttpResponse response = httpclient.execute(httpRequest);
				HttpEntity entity = response.getEntity();
				BufferedHttpEntity b_entity = new BufferedHttpEntity(entity);
				InputStream input = b_entity.getContent();
				try {
					bitmap = BitmapFactory.decodeStream(input);
				} finally {
					input.close();
				}
			} finally {
				httpclient.getConnectionManager().shutdown();
			}
			if (bitmap == null) {
				RWViewerLog.d(TAG, "error in creating bitmap");
				return null;
			}
			Bitmap bitmap2 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight());
			return bitmap2;

		} catch (Exception ex) {
			RWViewerLog.d(TAG, "exception in bitmap >>>" + ex.toString());
		}

		return null;
	}

	/**
	 * Routes PNG and JPG chunk URLs through the WebP cache when that is enabled.
	 *
	 * @param chunkFilePath
	 * @return the URL to load the chunk from
	 */
	public static String getChunkFinalUrlV2(String chunkFilePath) {
		String chunkFileURL = chunkFilePath;
		if (chunkFilePath == null) {
			return chunkFilePath;
		}
		try {
			int index = chunkFileURL.lastIndexOf(".");
			if (index == -1) {
				return chunkFileURL;
			}
			String extention = chunkFileURL.substring(chunkFileURL.lastIndexOf(".")).toLowerCase();
			if (extention.equalsIgnoreCase(".png") && Viewerlib.getInstance().getEnableWebpPNG()) {
				// The whole original URL is URL-encoded and appended as the query value, so its
				// own slashes and query characters survive as one parameter.
				chunkFileURL = Servers.url("https://webpcache.viewer.example/index.php?in=") + URLEncoder.encode(chunkFileURL, "UTF-8");
			} else {
				if (extention.equalsIgnoreCase(".jpg") || extention.equalsIgnoreCase(".jpeg")) {
					// JPEG URLs are rewritten only when the JPG flag is on; the PNG flag has no
					// effect here.
					if (Viewerlib.getInstance().getEnableWebpJPG()) {
						chunkFileURL = Servers.url("https://webpcache.viewer.example/index.php?in=") + URLEncoder.encode(chunkFileURL, "UTF-8");
					}
				}
			}
		} catch (UnsupportedEncodingException e) {

		}

		return chunkFileURL;

	}

	public static String getCollectionId(Context c) {
		return Viewerlib.getInstance().getCollectionId(c);
	}

	public static String getCollectionToken(Context c) {
		return Viewerlib.getInstance().getCollectionToken(c);
	}

	public static String getDefaultUserAgent() {
		return UserAgentProvider.userAgent;
	}

	/**
	 * Any exception while gathering device info is printed and null is returned.
	 */
	public static String getDeviceJson(Context c) {

		try {
			return new MobileInfo(c).getDeviceInfoJSON();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Tries to return the size of the given file. For normal files simply calls
	 * File.length(). For directories follows the directory structure to sum up
	 * the size of all contained files.
	 *
	 * @param file
	 * @return the size of the given file. For directories returns the summed up
	 * size of all contents of this directory.
	 */
	public static long getFileSize(File file) {

		if (file == null || !file.exists()) {
			RWViewerLog.d("showDownloadStat", "file not exist or null");
			return 0;
		}
		if (!file.isDirectory()) {
			RWViewerLog.d("showDownloadStat", "file not directory.returning file lenght");
			return file.length();
		}

		// Breadth-first walk with a queue of folders; only regular files add their length, and
		// folders add nothing of their own.
		final List<File> dirs = new LinkedList<File>();
		dirs.add(file);
		long result = 0;
		while (!dirs.isEmpty()) {
			final File dir = dirs.remove(0);
			if (!dir.exists()) {
				// Skip nonexistent files, broken links (in the directory listing) are OK here.
				continue;
			}
			// listFiles returns null for unreadable folders, which then add nothing.
			final File[] listFiles = dir.listFiles();
			// Yes, listFiles might return null!
			if (listFiles != null && listFiles.length != 0) {
				for (final File child : listFiles) {
					if (child.isDirectory()) {
						dirs.add(child);
					} else {
						result += child.length();
					}
				}
			}
		}
		return result;
	}

	/**
	 * Created on first call and reused afterward; every other member is static, so the instance
	 * holds no state.
	 */
	public static Helper getInstance() {
		if (instance == null) {
			instance = new Helper();
		}
		return instance;

	}

	/**
	 * Returns null if the MD5 algorithm is unavailable.
	 */
	private static byte[] getMD5(byte[] data) {
		byte[] hash = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(data);
			hash = digest.digest();
		} catch (NoSuchAlgorithmException e) {
		}
		return hash;
	}

	public static String getMD5Hex(String txt) {

		byte[] b = getMD5(txt.getBytes());
		// The digest is read as a signed number and its absolute value is taken, so the result is
		// base-36 with no leading zeros; its length varies and it is not hex.
		BigInteger bi = new BigInteger(b);
		bi = bi.abs();
		return bi.toString(Character.MAX_RADIX);
	}

	public static String getPackageName() {
		return packageName;
	}

	public static String getRWToken(Context c) {

		return Viewerlib.getInstance().getRWToken(c);
	}

	public static DisplayMetrics getScreenDisplay(Context context) {
		// Only the first call reads the display; later calls return the same object, whatever
		// context they pass.
		if (metrics == null) {
			metrics = new DisplayMetrics();
			WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			windowManager.getDefaultDisplay().getMetrics(metrics);
		}
		return metrics;
	}

	public static SecretKey getSeceretKey(Context context) {

		return Filemanager.getSeceretKey(context);
	}

	public static int getThumbWidth(Context context) {

		if (thumb_width == 0) {
			metrics = getScreenDisplay(context);
			// TV density is checked first because its density factor, about 1.33, would otherwise
			// fall into the 106 bucket; e.g. density 3.0 gives 266, 1.5 gives 160.
			if (metrics.densityDpi == DisplayMetrics.DENSITY_TV) {
				thumb_width = 213;

			} else if (metrics.density >= 2.5f) {
				thumb_width = 266;

			} else if (metrics.density >= 2.0f) {
				thumb_width = 213;

			} else if (metrics.density >= 1.5f) {
				thumb_width = 160;

			} else if (metrics.density >= 1.0f) {
				thumb_width = 106;

			} else {
				thumb_width = 80;
			}
		}
		return thumb_width;

	}

	public static CharSequence getTimeAgoString(String date) {
		CharSequence posteddate = "";

		try {

			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
			// The input is read as UTC, then formatted and parsed again in the device zone, which
			// maps back to the same instant. The 1000 ms resolution lets spans below a minute show
			// as seconds, and an unparsable string gives "".
			formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
			Date pateda = formatter.parse(date);

			SimpleDateFormat formatterneo = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
			formatterneo.setTimeZone(TimeZone.getDefault());

			Date futureDate = formatterneo.parse(formatterneo
					.format(pateda));

			posteddate = DateUtils.getRelativeTimeSpanString(
					futureDate.getTime(), System.currentTimeMillis(), 1000L);
		} catch (ParseException e) {

		}
		return posteddate;
	}

	/**
	 * Truncation happens before illegal characters are stripped, so the result can be shorter than
	 * 30: "my-cat!x" becomes "my_cat!x" and then "my_catx".
	 */
	public static String getValidEventNameFromString(String correponding_key) {
		//acceptable eventname has Alphanumeric characters or underscores only.
		String eventname = correponding_key.replace("-", "_");
		eventname = eventname.substring(0, Math.min(30, eventname.length()));
		eventname = eventname.replaceAll("[^A-Za-z0-9_]", "");
		return eventname;
	}

	/**
	 * Wraps the configured name in slashes, so "x" becomes "/x/", ready for joining to a base
	 * path.
	 */
	public static String getViewerDirectory()  {

		//give the directory name of the parent directory.
		String dirviewer = "/" +Viewerlib.getInstance().getViewerDir() + "/";
		return dirviewer;
	}

	/**
	 * The algorithm name is upper-cased before lookup; an unknown one gives null. Bytes are hashed
	 * from the platform default charset.
	 */
	public static String hashString(String message, String algorithm) {

		try {
			MessageDigest digest = MessageDigest.getInstance(algorithm.toUpperCase());
			byte[] hashedBytes = digest.digest(message.getBytes());
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < hashedBytes.length; i++) {
				// Adding 0x100 forces three hex digits so substring(1,3) keeps a leading zero:
				// byte 0x0a gives 266, then "10a", then "0a".
				sb.append(Integer.toString((hashedBytes[i] & 0xff) + 0x100, 16).substring(1, 3));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException ex) {
			return null;
		}
	}

	public static boolean isDebuggable(Context context) {
		PackageManager pm = context.getPackageManager();
		boolean debuggable = false;

		try {
			ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), 0);
			// Tests the debuggable bit of this app's own package; when the package lookup fails
			// the result stays false.
			debuggable = (0 != (ai.flags &= ApplicationInfo.FLAG_DEBUGGABLE));
		} catch (PackageManager.NameNotFoundException e) {
			/* debuggable variable will remain false */
		}

		return debuggable;
	}

	public static boolean isMyServiceRunning(Context context, Class<?> serviceClass) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE puts no cap on how many running services are listed; matching is by
		// fully qualified class name.
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceClass.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	public static boolean isNetworkAvailable(Context context) {
		// True whenever an active network is reported, without checking that it is actually
		// connected.
		return ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo() != null;
	}

	public static void loadImage(final Context context,final String fromurl,final ImageView imageView, final ProgressBar progressBar) {
		// Null or empty URLs return at once, leaving the view and progress bar untouched.
		if (fromurl ==null || fromurl.isEmpty()) {
			return;
		}
		final String imageUrl =fromurl.replace("http://", "https://");
		// Picasso's into must run on the main thread, so the load is posted to the main looper,
		// letting callers on any thread use this.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Picasso.with(context).load(imageUrl).into(imageView, new Callback() {
					@Override
					public void onSuccess() {
						if (progressBar!=null){
							Log.d("onSuccess image load>>", imageUrl);
							progressBar.setVisibility(View.GONE);
						}
					} @Override
					public void onError() {
						Log.d("onError image load>>", imageUrl);
					}
				});
			}});
	}

	public static String readCipherData(Context context,File dest) {
		return Filemanager.readCipherData(context,dest);
	}

	public static String readData(File dest) {
		return Filemanager.readData(dest);
	}

	/**
	 * Must be called before getPackageName, which otherwise returns null.
	 */
	public static String setPackageName(Context context) {
		packageName = context.getPackageName();
		return packageName;
	}

	public static void trackFirebaseEvent(Context context, String category, String action, String label, String transactionId, int value) {
		if (mFirebaseAnalytics == null){
			mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
		}
		// The transactionId argument is not put in the bundle; the value is stored as a long.
		Bundle bundle = new Bundle();
		bundle.putString("category",category);
		bundle.putString("action",action);
		bundle.putString("label",label);
		bundle.putLong("value",value);
		// The event name is derived from the category alone, so every event in one category shares
		// a Firebase event name.
		mFirebaseAnalytics.logEvent(Helper.getValidEventNameFromString(category), bundle);
	}

	/**
	 * Widths of 1920 or more give 4 columns, 1280 to 1919 give 3, and anything smaller, including
	 * zero or negative, gives 2.
	 */
	public static int getGridViewColumn(int currentWidth){
		int col = 2;
		if (currentWidth  >= 1920){
			col =4;
		}else if (currentWidth >= 1280){
			col =3;
		}else{
			col =2;
		}
		return col;
	}
}
