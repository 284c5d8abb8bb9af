/*
 * Wraps HttpURLConnection for the SDK's network calls: GET requests, POSTs of Apache HttpEntity
 * bodies, file downloads and a two-step presigned file upload. requestGet and postMultipart report
 * outcomes through an HttpResult passed in by the caller instead of a return value, filling
 * content, errorCode and errorMessage. uploadToS3 chains two postMultipart calls, feeding the JSON
 * from the first into the form fields of the second. The constructor must run on a thread with a
 * Looper, because it creates the static handler that RequestTimer uses to post toasts. It also
 * installs a process-wide HTTP response cache.
 */
package com.brilanex.app_sdk.model;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.brilanex.app_sdk.data.SettingsHelper;
import com.brilanex.app_sdk.loggers.Log;
import com.brilanex.sdk.Brilanex;

import app.content.ContentUrls;
import app.content.InMemoryResponseCache;
import app.content.ToastRunnable;

import app.res.R;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ResponseCache;
import java.net.URL;
import java.net.URLConnection;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import lombok.SneakyThrows;

import org.apache.http.HttpEntity;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.json.JSONObject;

public class WebHelper
{
	public static WebHelper instance;
	public Context context;
	/**
	 * Created lazily by getBuffer and reused by every downloadFile call; downloadFile is
	 * synchronized, so two downloads never use it at the same time.
	 */
	public byte[] buffer;
	/**
	 * Static, so each new WebHelper replaces the handler of earlier instances; it posts to the
	 * Looper of the thread that ran the latest constructor.
	 */
	public static Handler handler;
	public Gson gson;
	
	/**
	 * 45,000 ms, applied separately to connect and to read in requestGet and postMultipart;
	 * downloadFile keeps the connection defaults.
	 */
	public int timeoutMillis = 45*1000;
	/**
	 * When true, requestGet measures each call with a RequestTimer and logs the elapsed time.
	 */
	public boolean timingEnabled = false;
	/**
	 * When true, RequestTimer.logElapsed also posts a toast with the timing through the handler.
	 */
	public boolean logPostEnabled = false;
	
	/**
	 * Two-step upload. It first posts the app key and user id to get presigned upload parameters,
	 * then posts the file as a multipart form to the returned host. Returns null if either step
	 * throws or reports an error message.
	 */
	public String uploadToS3(final String key, final File data){
    	HttpResult result = null;
    	try{
	    	JSONObject params = new JSONObject();
	    	SettingsHelper settings = SettingsHelper.getInstance();
	    	// The app key comes from the stored preferences, falling back to the WebAd default
	    	// held in SettingsHelper.
	    	params.put("appKey", settings.getPreferences().getString("Application_Key", settings.defaults.get("WebAd")));
	    	params.put("appUserId", Brilanex.getInstance().getAppUserId());
	    	AbstractHttpEntity entity = new StringEntity(params.toString(), "UTF-8");
	    	entity.setContentType("application/json");
	    	result = new HttpResult();
	    	// postMultipart catches its own failures, so an exception here comes from building the
	    	// request; in that case the result is nulled and the second step is skipped.
	    	postMultipart(result, ContentUrls.getContentUrl() + "/rest/api/v1/s3/presign-upload-params", entity);
    	}catch(Exception e)
    	{
    		e.printStackTrace();
    		result = null;
    	}
    	
    	if(result != null && !result.hasErrorMessage()){
    		Map<String,File> dropbox = new HashMap<String,File>();
    		dropbox.put(key, data);
    		try {
    			// The presign response must hold keyPrefix, accessKeyId, policy, signature and
    			// host; if any is missing, getString throws and the method returns null.
    			JSONObject obj = new JSONObject(result.content);
    			Map<String, String> args = new HashMap<String, String>();
    			// The stored object key is the server prefix plus the caller's key: prefix
    			// uploads/u1/ and key a.jpg give uploads/u1/a.jpg, which is what a successful
    			// upload returns.
    			String fullKey = obj.getString("keyPrefix") + key;
    			args.put("AWSAccessKeyId", obj.getString("accessKeyId"));
    			args.put("policy", obj.getString("policy"));
    			args.put("signature", obj.getString("signature"));
    			args.put("key", fullKey);
    			
    			
    			MultipartEntityBuilder multipartEntity = MultipartEntityBuilder.create();
    			multipartEntity.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
    			ContentBody content =  new FileBody(data);
    			// Text fields are added before the file part, because an S3 form POST only applies
    			// fields that come before the file.
    			multipartEntity.addTextBody("AWSAccessKeyId", obj.getString("accessKeyId"));
    			multipartEntity.addTextBody("policy", obj.getString("policy"));
    			multipartEntity.addTextBody("signature", obj.getString("signature"));
    			multipartEntity.addTextBody("key", fullKey);
    			multipartEntity.addBinaryBody("file", data, ContentType.MULTIPART_FORM_DATA, data.getName()).setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
    			HttpEntity req = multipartEntity.build();
    			
    			WebHelper.HttpResult res = new WebHelper.HttpResult();
				// The form goes to the host named in the presign response, not to ContentUrls.
				postMultipart(res, obj.getString("host"), req);
				// The upload host answers 204 No Content on success, which postMultipart records as
				// an error message.
				if(!res.hasErrorMessage() || res.errorCode == HttpURLConnection.HTTP_NO_CONTENT){
					return fullKey;
				}
    		} catch (Exception e) {
				e.printStackTrace();
			} 
    	}
    	return null;
    }
	
    /**
     * Inner class, so it can read logPostEnabled and lock on the owning WebHelper. The constructor
     * starts the clock and logElapsed stops it.
     */
    public class RequestTimer {
    	public String name;
    	
    	public long startTime;
    	public long endTime;
		
    	public RequestTimer(String name) {
			start(name);
		}
    	
    	public void start(String name) {
    		this.name = name;
    		startTime = Calendar.getInstance().getTimeInMillis();    		
		}
    	
    	public void logElapsed() {
    		endTime = Calendar.getInstance().getTimeInMillis();
    		String strTime = toString();    		
    		Log.info("WebHelper", "TimeLogger " + strTime);
			if (logPostEnabled) {
				ToastRunnable toastRunnable = new ToastRunnable(this, strTime);
				// The post is made while holding the WebHelper's monitor, the same lock that
				// synchronized methods such as downloadFile use.
				synchronized (WebHelper.this) {
					handler.post(toastRunnable);
				}
    		}
		}
    	
    	@Override
    	public String toString() {
    		// Whole seconds, truncated: 2,500 ms elapsed prints as 2sec.
    		long elapsed = (endTime - startTime) / 1000;
    		return name + ": " + (int)elapsed + "sec";
		}
	}
    
    /**
     * Outcome record filled by requestGet and postMultipart. errorCode stays -1 when no HTTP
     * status was read, for example when the connection itself failed.
     */
    public static class HttpResult{
    	public int errorCode = -1;
    	public String errorMessage = "";
    	public String content = "";
    	public boolean hasErrorMessage()
    	{
    		// Failure is judged by a non-empty message, not by errorCode.
    		return(errorMessage != null && errorMessage.length() > 0);
    	}
    	
    	@Override
    	public String toString() {
    		StringBuilder result = new StringBuilder();
    		result.append("ErrorCode=").append(errorCode).append(" ");
    		result.append("ErrorMessage=").append(errorMessage).append(" ");
    		result.append("Content=").append(content);
    		return result.toString();
    	}
    }

    
	public WebHelper(Context context)
	{
		this.context = context;
    	handler = new Handler();
	    installResponseCache();
	}
	
    /**
     * Built lazily on first use; if GsonBuilder throws, a default Gson is used instead.
     */
    public Gson getGson()
    {
    	if(gson == null)
    	{
    		try {
				gson = new GsonBuilder().create();
			} catch (Exception e) {
				gson = new Gson();
			}
    	}
    	return gson;
    }

    public static class DebugModeException extends Exception
	{
		public static final long serialVersionUID = 2841735008657022909L;
	    public DebugModeException()
	    {
	    	super("Server is in debug mode");
	    }
	}
	
	@SneakyThrows
	public void requestGet(HttpResult resultArg, String strUrl)
    {
    	if(strUrl == null || strUrl.length() < 8)
    	{
    		return;
    	}

		// Under @SneakyThrows, a MalformedURLException here and the IOException below reach the
		// caller unchecked instead of being recorded in resultArg.
		URL url = new URL(strUrl);

        
        ConnectivityManager connmg = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // An offline device fails fast, before any connection is opened.
        boolean networkUp = connmg.getActiveNetworkInfo() != null &&
        		connmg.getActiveNetworkInfo().isAvailable() && 
        		connmg.getActiveNetworkInfo().isConnected();
		if(!networkUp){
			throw new IOException("Network is not available");
		}
        
        // Keep-alive is disabled system-wide on API levels below 8.
        if(Build.VERSION.SDK_INT < 8)
		{
        	System.setProperty("http.keepAlive", "false");
		}
        RequestTimer timeLogger = null;
        if (timingEnabled) {
    		timeLogger = new RequestTimer("Get  " + url);
    	}
        String result = null;
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        urlConnection.setConnectTimeout(timeoutMillis);
        urlConnection.setReadTimeout(timeoutMillis);
        // Caching is turned off, so this request bypasses the response cache installed by the
        // constructor.
        urlConnection.setUseCaches(false);
        try
        {
	        try
	        {
	        	// HttpURLConnection's getInputStream throws for 4xx and 5xx statuses, which sends
	        	// those responses into the catch below.
	        	result = readStream(new BufferedInputStream(urlConnection.getInputStream()));
	        	if(resultArg != null)
	        	{
	        		resultArg.errorCode = urlConnection.getResponseCode();
	        	}
	        } 
	        catch (Exception ex) 
	        {
	    		// Any failure is reported to Brilanex first. Then the error stream is read so that
	    		// errorMessage carries the server's error body.
	    		Brilanex.getInstance().raiseError(R.string.network_communication_error, false);
	    		Log.errorWithThrowable("WebHelper", "stringFromUrlGet Failed, trying to get error stream", ex);
	        	try{
	            	InputStream error = urlConnection.getErrorStream();
	            	if(resultArg != null)
	            	{
	            		resultArg.errorMessage = readStream(error);
	            		resultArg.errorCode = urlConnection.getResponseCode();
	            	}
	        	}catch(Exception e){
	    			Log.errorWithThrowable("WebHelper", "stringFromUrlGet->urlConnection.getErrorStream Failed", e);
	    			if(resultArg != null)
	    			{
	    				// If even the error stream can't be read, the message of that second
	    				// failure is used, or the first exception's text when it has none.
	    				resultArg.errorMessage = e.getMessage() != null ? e.getMessage() : String.valueOf(ex);
	    			}
	        	}
	        }
        }
        finally
        {
        	urlConnection.disconnect();
    		if (timeLogger != null) {
    			timeLogger.logElapsed();
    		}
    		if(resultArg != null)
    		{
    			// content is null after any failure, since result is set only when the body was
    			// read.
    			resultArg.content = result;
    		}
        }
    }
	
    /**
     * Joins lines with no separator, so a body of a, newline, b comes back as ab. Bytes are
     * decoded with the platform default charset.
     */
    public String readStream(InputStream inputStream) throws IOException
    {
    	BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
    	StringBuilder total = new StringBuilder();
    	String line = null;
    	while ((line = reader.readLine()) != null) {
    	  total.append(line);
    	}
    	
    	return total.toString();
    }
	
    /**
     * Post multi part request
     * @param result - Http result
     * @param strUrl - string url
     * @param entity - multi part entity
     */
    public void postMultipart(HttpResult result, String strUrl, HttpEntity entity)
    {
    	HttpURLConnection conn = null;
    	try{

    		URL url = new URL(strUrl);
	        conn = (HttpURLConnection)url.openConnection();
	        conn.setReadTimeout(timeoutMillis);
	        conn.setConnectTimeout(timeoutMillis);
	        conn.setRequestMethod("POST");
	        conn.setUseCaches(false);
	        conn.setDoInput(true);
	        conn.setDoOutput(true);
	        conn.setRequestProperty("Connection", "Keep-Alive");
	        // Content-Length and the entity's own Content-Type header are copied onto the
	        // connection, so the entity must report both.
	        conn.addRequestProperty("Content-Length", Long.toString(entity.getContentLength()) );
	        conn.addRequestProperty(entity.getContentType().getName(), entity.getContentType().getValue());
	        
	        OutputStream os = conn.getOutputStream();
	        try {
	        	entity.writeTo(os);
	        } finally {
	        	os.close();
	        }
	        conn.connect();
	
	        int responseCode=conn.getResponseCode();
	
	        // Only 200 counts as success. Any other status, 204 included, records the status
	        // line's reason phrase as errorMessage.
	        if (responseCode == HttpURLConnection.HTTP_OK) {
	        	InputStream in = conn.getInputStream();
	        	try {
	        		result.content =  readStream(in);
	        	} finally {
	        		in.close();
	        	}
	        	conn.disconnect();
	        	return;
	        }
	        else
	        {
	        	result.errorCode = responseCode;
	        	result.errorMessage =  conn.getResponseMessage();
	        }
    	}catch(Exception e){
    		// Connection and I/O failures leave errorCode at -1 and record a message that includes
    		// the URL.
    		String errorMessage = "multipart post error "+ e.getMessage() + "(" + strUrl + ")";
    		Log.errorWithThrowable("WebHelper", errorMessage, e);
    		result.errorMessage = errorMessage;
    		if (conn != null) {
    			conn.disconnect();
    		}
    		return;
    	}
	    // For non-200 statuses the body is still read when possible. getInputStream throws for 4xx
	    // and 5xx, which is ignored and leaves content empty.
	    InputStream in = null;
	    try{
	    	in = conn.getInputStream();
	    	result.content =  readStream(in);
	    }catch(Exception e){
	    	// The response body is optional on a failed request
	    }finally{
	    	if (in != null) {
	    		try {
	    			in.close();
	    		} catch (IOException e) {
	    			e.printStackTrace();
	    		}
	    	}
	    	conn.disconnect();
	    }
	}
    

    /**
     * Download file.
     * @param strUrl - URL of the file to download.
     * @param fileDest - file to write to
     * @param cache - whether the connection may use caches
     */
	public synchronized boolean downloadFile(String strUrl, File fileDest , boolean cache)
    {
		boolean success = false;
		
    	/* Paranoia test for null url*/
		if (strUrl != null) {
			/* Start to initialize streams to null*/
			InputStream in = null;
			OutputStream ou = null;
			try {
				URL url = new URL(strUrl);
				URLConnection connection = url.openConnection();
				// cache lets this request use the response cache installed in the constructor.
				connection.setUseCaches(cache);
				connection.connect();

				// download the file
				in = connection.getInputStream();

				byte[] buf = getBuffer();

				// The destination is created or truncated only after the connection has returned a
				// stream, so a failed connect leaves an existing file untouched.
				ou = new FileOutputStream(fileDest);

				while (true) {
					/* Read bytes to the Buffer*/
					int count = in.read(buf, 0, buf.length);
					/* If there is nothing to read */
					if (count < 0)
						break;

					ou.write(buf, 0, count);
				}

				/* We've reached here. It's a success*/
				success = true;

			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Throwable e) {
				// Throwable is caught as well, so even errors such as OutOfMemoryError end as a
				// false return.
				e.printStackTrace();
			} finally {

				/* Here is some cleanup */
				try {
					if (in != null) {
						in.close();
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}
				try {
					if (ou != null) {
						// Flush and close are attempted even when the copy failed, so the output
						// descriptor is released either way.
						ou.flush();
						ou.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		}
		/* At the end, we need to tell whether it was success or not */
        return success;
    }
	
	public byte[] getBuffer()
    {
    	if(buffer == null)
    	{
    		// 32,768 bytes (32 KiB), allocated once and kept for the life of this WebHelper.
    		buffer = new byte[32768];
    	}
    	return buffer;
    }

	public void installResponseCache()
	{
		// The cache is process-wide, so it is installed only when no default is set yet.
		if(ResponseCache.getDefault() == null)
		{
			File httpCacheDir = new File(context.getCacheDir(), "http");
			try
			{
				// Installs the platform HttpResponseCache reflectively, with 5 * 1024 * 1024 =
				// 5,242,880 bytes under the app cache dir's http folder. Where that class is
				// absent, the lookup throws and an in-memory cache is used.
				Class.forName("android.net.http.HttpResponseCache").getMethod("install", File.class, long.class).invoke(null, httpCacheDir, 5*1024*1024L);
			}
			catch (Exception httpResponseCacheNotAvailable) 
			{
				ResponseCache.setDefault(new InMemoryResponseCache());
			}
		}
	}
}
