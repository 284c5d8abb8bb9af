/*
 * Downloads a web service response as text and writes it into the app's cache folder under a
 * hashed file name. The name comes from the unencoded URL, so FileCache lookups with the same
 * string find it. The constructor stores the URL as both address and cache key. download()
 * resolves the target file, encodes two characters in the address and fetches the text through
 * fetchText. It then copies the text to disk in 1 KB chunks and reports success as a boolean.
 */
package com.ralvotor.whitelabel.EPaper.download;

import android.content.Context;

import app.log.LogUtil;

import com.ralvotor.whitelabel.other.networkmanager.NetworkManager;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class Downloader {
	private Context context;

	/**
	 * Downloader constructor
	 * @param newrconfurl_ - webservice path, also used as cache key
	 * @param w - current context
	 */
	public Downloader(String newrconfurl_, Context w) {
		LogUtil.debug("Downloader.Downloader() :: start");
		this.url = newrconfurl_;
		this.fileName = newrconfurl_;
		this.success = false;
		this.context = w;
		LogUtil.debug("Donloader.Downloader() :: end");
	}

    private String url;
    private String fileName;
    private boolean success;
    
	/**
	 * Reads the whole response line by line and joins the lines without separators, so "a\nb"
	 * arrives as "ab". Any failure yields null rather than an exception.
	 */
	private String fetchText(String addr)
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

    /**
     * download and cache data to destination folder
     * @return true when the data was downloaded and written
     */
	public boolean download() {
		try {
			File destDir = FileCache.getCacheDir(context);
			File path = FileCache.getHashedFile(destDir, fileName);/*hashed file path in destination folder*/
			// Only ">" and spaces are percent-encoded here; the cache key in fileName keeps the
			// raw string.
			String j = url.replace(">", "%3E");
			j = j.replace(" ", "%20");
			LogUtil.debug("Downloader : url " + j);
			LogUtil.debug("Downloader : NetworkManager starts");
			new NetworkManager(context) {
				@Override
				public void onNetworkUnavailable() {
					LogUtil.debug("Downloader : No Network Available ");
				}
			};

			String s = fetchText(j);/*fetch response from web server*/
			// A null response from fetchText makes this throw, and the catch below turns that into
			// a false result.
			long totalLength = s.length();
			InputStream in = new ByteArrayInputStream(s.getBytes());
			FileOutputStream out = new FileOutputStream(path.toString());
            byte buf[]=new byte[1024];
            long percent = 0;
            long oldPercent = 0;
            long bytesRead = 0;
            int numread = 0;

	         while((numread=in.read(buf))!=-1){
	             out.write(buf, 0, numread);

	             bytesRead = bytesRead + numread;
	             // An empty response never enters the loop, so a totalLength of zero is never
	             // divided by. For a 2048-character response, the first chunk gives 1024 * 100 /
	             // 2048 = 50.
	             percent = (bytesRead * 100) / totalLength;
	             if((percent % 10 == 0) && (oldPercent != percent))
	             {
	                 oldPercent=percent;
	             }

			}
	         in.close();
	         out.close();
	         /*mark download status*/
			success = true;
		} catch (Exception e) {
			success = false;
		}
		LogUtil.debug("Downloader : Download status " + success);
		return success;
	}
}
