/*
 * Fetches text from a URL and saves it as a named file in a directory supplied by ExternalDirs.
 * download() builds the final path and a dot-prefixed temporary path in the same folder. saveText
 * then fetches synchronously, returns the text at once and leaves the file write and rename to a
 * background thread.
 */
package com.ralvotor.whitelabel.EPaper.download;

import android.content.Context;

import com.ralvotor.whitelabel.other.helper.ExternalDirs;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class TextDownloadTask {

	public TextDownloadTask(Context context, String url, String dirName, String fileName) {
		this.url = url;
		this.dirName = dirName;
		this.fileName = fileName;		
	}

	/**
	 * Joins response lines without separators and returns null on any failure. Being static, it
	 * can be called without creating a task.
	 */
	public static String fetchText(String addr)
	{
		String result = null;
		URL url;
		
		BufferedInputStream in = null;
		StringBuffer sb = new StringBuffer();
		try {
			url = new URL(addr);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.connect();
			in = new BufferedInputStream(conn.getInputStream());
			BufferedReader rd = new BufferedReader(new InputStreamReader(in));
			String line;
			while ((line = rd.readLine()) != null) {
					sb.append(line);
			}
			result = sb.toString();
		} catch (Exception e) {
		} finally {
			try {
				if (in != null) in.close();
			} catch (IOException e1) {	}
		}
		return result;
	}

	private String url;
    private String dirName;
    private String fileName;
    
	private String saveText(final String tempPath, final String path) throws Exception {
		String res = null;
		try {
	    	// If this is null, the thread's getBytes call throws and the exception is dropped, so
	    	// no file is written and null is returned.
	    	res = fetchText(url);
	    	final String content = res;
	    	// write to a temporary file in the background, then move it into place
	    	new Thread() {
	    		@Override
	    		public void run() {
	    			try {
	    				FileOutputStream file = new FileOutputStream(tempPath);
	    				try {
	    					file.write(content.getBytes());
	    				} finally {
	    					file.close();
	    				}
	    				// Writing under the temporary name first keeps a partly written file from
	    				// appearing at path.
	    				new File(tempPath).renameTo(new File(path));
	    			} catch(Exception e) {}
	    		}
	    	}.start();
		} catch(Exception e) {}
		return res;
	}

	public String download() {
		String path = null;
		try {
			File localDir = ExternalDirs.getDirectory(dirName);
			if (localDir == null)
				return null;
			path = localDir.toString() + "/" + fileName;
			String tmpPath = localDir.toString() + '/' + '.' + fileName;
			// The file may not exist yet when this returns, because the write runs on another
			// thread.
			String res = saveText(tmpPath, path);
			return res;
		} catch (Exception e) {
		}
		return null;
	}
}
