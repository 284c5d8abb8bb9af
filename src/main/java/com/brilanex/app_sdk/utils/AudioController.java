/*
 * Singleton that owns one MediaPlayer for playback and one MediaRecorder for recording. Creating
 * and tearing down the player happens in runnables posted to GlobalData's handler. startPlaying's
 * call to stopPlaying therefore queues the teardown ahead of the new player, and the two never
 * overlap on that thread. Callers get playback events through a PlayerListener, which bundles four
 * MediaPlayer callbacks into one object. Recording runs directly on the calling thread.
 */
package com.brilanex.app_sdk.utils;

import android.media.MediaPlayer;
import android.media.MediaRecorder;

import com.brilanex.app_sdk.data.GlobalData;
import com.brilanex.app_sdk.loggers.Log;

import java.io.IOException;

public class AudioController
{
	public static final String TAG = "AudioController";
	public MediaPlayer mPlayer = null;
	public MediaRecorder mRecorder = null;
	/**
	 * Kept so the internal prepared callback can forward onPrepared after starting playback.
	 */
	public PlayerListener mListener;
	/**
	 * Path of the loaded file; startPlaying uses it to resume instead of reloading the same file.
	 */
	public String mCurrentPlayingFile;
	public static AudioController mInstance;

	
	public interface PlayerListener extends MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener
	{
		
	}
	
	public static AudioController getInstance()
	{
		if(mInstance == null)
		{
			mInstance = new AudioController();
		}
		return mInstance;
	}
	
	/**
	 * Takes effect only when a player exists; startPlaying calls it right after creating one. The
	 * prepared callback is set separately, so playback starts before the listener hears of it.
	 */
	private void setupPlayerListener(PlayerListener listener)
	{
		if(mPlayer != null)
		{
			mListener = listener;
			mPlayer.setOnBufferingUpdateListener(mListener);
			mPlayer.setOnCompletionListener(mListener);
			mPlayer.setOnErrorListener(mListener);
			
		}
	}
	
	public synchronized double getPlayerPosition()
	{
		double result = 0.0;
		// Position in milliseconds while playing; 0.0 when paused, stopped or with no player.
		if(mPlayer != null && mPlayer.isPlaying())
		{
			result = mPlayer.getCurrentPosition();
		}
		return result;	
	}	

	public void startPlaying(String fileName, PlayerListener listener) 
	{
		// Same file already loaded: resume it if paused and return without rebuilding the player.
		if(mPlayer != null && fileName != null && fileName.equals(mCurrentPlayingFile))
		{
			if(!isPlaying())
			{
				mPlayer.start();
			}
			return;
		}
		stopPlaying();
		GlobalData.getInstance().handler.post(new Runnable()
		{
			
			@Override
			public void run()
			{
				mPlayer = new MediaPlayer();
				try
				{
					setupPlayerListener(listener);
					mPlayer.setDataSource(fileName);
					mCurrentPlayingFile = fileName;
					mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
					{
						@Override
						public void onPrepared(MediaPlayer mp)
						{
							mPlayer.start();
							if(mListener != null)
							{
								mListener.onPrepared(mp);
							}
						}
					});
					
					// Prepares asynchronously; playback starts in onPrepared above, not here.
					mPlayer.prepareAsync();
					
				}
				catch (Exception e)
				{
					if(listener != null)
					{
						// Setup failures are reported as onError with -1 for both what and extra.
						listener.onError(mPlayer, -1, -1);
					}
					Log.errorWithThrowable(TAG, "prepare() failed", e);
				}
			}
		});
	}

	public void stopPlaying() 
	{
		GlobalData.getInstance().handler.post(new Runnable()
		{
			
			@Override
			public void run()
			{
				destroyCurrentPlayer();
				
			}
		});
	}

	private void destroyCurrentPlayer()
	{
		if(mPlayer == null)
		{
			return;
		}
		// stop and reset can throw depending on the player's state, so they are guarded, and
		// release still runs afterwards.
		try
		{
			mPlayer.stop();
			mPlayer.reset();
			mCurrentPlayingFile = null;
		}
		catch(Exception e)
		{
			Log.errorWithThrowable(TAG, "destroyCurrentPlayer error", e);
		}
		mPlayer.release();
		mPlayer = null;
	}
	
	public boolean isPlaying()
	{
		boolean result = false;
		try
		{
			result = (mPlayer != null && mPlayer.isPlaying());
		}
		catch(Exception e)
		{
			Log.errorWithThrowable(TAG, "isPlaying error", e);
		}
		return result;
	}
	
	public void togglePlayPause(String fileName, PlayerListener listener)
	{
		if(isPlaying())
		{
			pause();
		}
		else
		{
			startPlaying(fileName, listener);
		}
	}
	
	public void pause()
	{
		if(isPlaying())
		{
			try
			{
				mPlayer.pause();
			}
			catch (Exception e)
			{
				Log.errorWithThrowable(TAG, "Pause failed", e);
			}
		}
	}

	/**
	 * Unlike stopPlaying, this tears down both recorder and player synchronously on the calling
	 * thread.
	 */
	public void releaseResources() 
	{
		if (mRecorder != null) {
			try {
				mRecorder.stop();
			} catch (RuntimeException e) {
				Log.errorWithThrowable(TAG, "releaseResources recorder stop failed", e);
			}
			mRecorder.reset();
			mRecorder.release();
			mRecorder = null;
		}

		if (mPlayer != null) {
			mPlayer.stop();
			mPlayer.reset();
			mPlayer.release();
			mPlayer = null;
		}
	}

	public void startRecording(String fileName) 
	{
		// A .amr name, such as note.amr, records AMR narrowband in an AMR container; any other
		// name, such as note.m4a, gets AAC in MPEG-4.
		int outFormat = fileName.endsWith(".amr") ? MediaRecorder.OutputFormat.AMR_NB
				: MediaRecorder.OutputFormat.MPEG_4;
		int encoder = fileName.endsWith(".amr") ? MediaRecorder.AudioEncoder.AMR_NB
				: MediaRecorder.AudioEncoder.AAC;
		stopRecording();
		mRecorder = new MediaRecorder();
		// MediaRecorder needs this order before prepare: source, then output format, then file and
		// encoder.
		mRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
		mRecorder.setOutputFormat(outFormat);
		mRecorder.setOutputFile(fileName);
		mRecorder.setAudioEncoder(encoder);
		try {
			mRecorder.prepare();
			mRecorder.start();
		} catch (IOException e) {
			// When prepare fails, the recorder is released and mRecorder is left null, so a later
			// stopRecording does nothing.
			Log.errorWithThrowable(TAG, "prepare() failed", e);
			mRecorder.release();
			mRecorder = null;
		}
	}

	public void stopRecording() 
	{
		if (mRecorder != null) 
		{
			try
			{
				// stop throws if nothing valid was recorded yet; the recorder is released
				// regardless.
				mRecorder.stop();
				mRecorder.reset();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			mRecorder.release();
			mRecorder = null;
		}
	}
}
