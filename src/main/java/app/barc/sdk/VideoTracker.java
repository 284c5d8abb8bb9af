/*
 * Records video content and ad playback as pings through EventRecorder. startStream2, playContent,
 * pauseContent, playAd, endAd and endStream update shared fields (media type, ids, start times,
 * playing flag, tick count) and mostly save their ping on a new thread. A one-second progress
 * timer counts ticks while playing and saves pings only when the formatted payload changes.
 * MediaTracker supplies the app start time and calls sendHeartbeat and sendStatus. Each public
 * call returns early unless the loaded config enables video tracking, and startStream2 must set
 * the content first.
 */
package app.barc.sdk;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.fennerix.lib.info.videoinfo.MediaType;
import com.fennerix.lib.info.videoinfo.VideoEvent;
import com.fennerix.lib.model.SDKConfig;
import com.fennerix.lib.ping.PingFormatter;
import com.fennerix.lib.ping.PingLevel;

import app.media.sdk.info.data.AdInfo;
import app.media.sdk.info.data.ContentInfo;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Video Tracker Class
 * Tracks video content and ad playback events
 */
public final class VideoTracker {


    private MediaType mediaType;
    private String contentId;
    private String adId;
    private boolean playing;
    private Timer progressTimer;
    private boolean timerRunning;
    /**
     * Counts progress ticks of the current stream. It is reset to 0 only by endStream.
     */
    private int tickCount;
    private long playStartTime;
    /**
     * Stays 0 while no ad is running. sendProgressPing and sendStatus use this to skip ad pings.
     */
    private long adStartTime;
    private long lastTickTime = 0;
    private long appStartTime = 0;
    private String dynamicParams = "";
    private VideoEvent lastEvent;
    /**
     * Holds the last formatted payload with its time and counter tags still unfilled, so payloads
     * can be compared tick to tick.
     */
    private String lastPingPayload;
    private long lastPingTimestamp;
    private ContentInfo contentInfo = null;

    /**
     * Append dynamic params to video ping
     *
     * @param contentObject    ContentInfo Source object
     * @param dynamicParamList : Config value
     */
    private void appendDynamicParams(Bundle contentObject, ArrayList<String> dynamicParamList) {
        // A key missing from the bundle yields "null" through string concatenation. For example,
        // with keys [genre, lang], genre "a,b" and lang absent, the loop builds ",a|b,null", which
        // becomes "a|b,null". saveEvent later strips that to "a|b,".
        for (String key : dynamicParamList) {
            String value = contentObject.get(key) + "";
            int i = value.indexOf(",");
            if (i >= 0) {
                // Commas inside a value become "|" so they cannot split the comma-joined list.
                value=value.replace(",", "|");
            }

            dynamicParams += ("," + value);
        }
        // Drops the leading comma. This is only reached with a non-empty key list, after
        // buildDynamicParams has reset the string to "".
        dynamicParams = dynamicParams.substring(1);
    }


    /**
     * Send Fire progress timer ping
     */
    private void sendProgressPing() {
        // Ad ticks are ignored until playAd sets adStartTime, and again once endAd resets it to 0.
        if (adStartTime == 0 && mediaType == MediaType.AD)
            return;

        // The payload still carries the time and counter tags, filled in only when it is saved.
        String newPing = PingFormatter.formatTimerCounter(mediaType, contentId, adId, playStartTime, adStartTime, appStartTime + "");
        // The first payload is saved right away, stamped with the current time and tick count.
        if (TextUtils.isEmpty(lastPingPayload)) {
            lastPingTimestamp = System.currentTimeMillis();
            String ping = newPing.replaceAll(PingFormatter.pingTimeTag, lastPingTimestamp + "").replaceAll(PingFormatter.counterTag, tickCount + "");
            EventRecorder.getInstance().saveEvent(ping);
        } else if (!lastPingPayload.equalsIgnoreCase(newPing)) {
            String lastPing = lastPingPayload.replaceAll(PingFormatter.pingTimeTag, lastPingTimestamp + "").replaceAll(PingFormatter.counterTag, tickCount + "");
            EventRecorder.getInstance().saveEvent(lastPing);
            lastPingTimestamp = System.currentTimeMillis();
            String ping = newPing.replaceAll(PingFormatter.pingTimeTag, lastPingTimestamp + "").replaceAll(PingFormatter.counterTag, tickCount + "");
            EventRecorder.getInstance().saveEvent(ping);
        }
        lastPingPayload = newPing;


    }

    /**
     * Start progress timer
     */
    private synchronized void startProgressTimer() {
        // Synchronized with the flag so the several background threads that call this create only
        // one timer.
        if (!timerRunning) {
            timerRunning = true;
            progressTimer = new Timer();
            // Fires immediately and then every 1000 ms, but counts only while playing is true.
            progressTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (playing) {
                        if (lastTickTime == 0) {
                            tickCount++;
                            sendProgressPing();
                            lastTickTime = System.currentTimeMillis();
                        } else if ((System.currentTimeMillis() - lastTickTime) >= 1000) {
                            tickCount++;
                            sendProgressPing();
                            lastTickTime = System.currentTimeMillis();
                        }

                    }
                }
            }, 0, 1000);
        }
    }

    /**
     * Stop Progress timer
     */
    private synchronized void stopProgressTimer() {
        // Resetting timerRunning lets the next start create a new Timer, since a cancelled
        // java.util.Timer cannot be rescheduled.
        if (progressTimer != null) {
            progressTimer.cancel();
            timerRunning = false;
            playing = false;
        }
    }

    /**
     * Prepare dynamic param string
     */
    private void buildDynamicParams(ContentInfo contentInfo) {
        // Cleared first so params from an earlier stream never carry over.
        dynamicParams = "";
        SDKConfig config = MediaTracker.getInstance().getConfig();
        // Params are appended only when both the content extras and the config key list are
        // non-empty.
        if (contentInfo.getExtras() != null && contentInfo.getExtras().size() > 0 && config != null && config.getDynamicParam() != null && config.getDynamicParam().size() > 0) {
            appendDynamicParams(contentInfo.getExtras(), config.getDynamicParam());
        } else {
            dynamicParams = "";
        }
    }

    /**
     * Pause the video
     */
    public void pauseContent() {
        Log.d("SDK_EVENT", "Pause Content");
        try {
            if( !MediaTracker.getInstance().isVideoTrackingEnabled())
                return;
            // Gives the ping a start time even when no stream has started.
            if (playStartTime == 0)
                playStartTime = System.currentTimeMillis();

            // Without content this returns silently, while playContent throws.
            if (contentInfo == null) {
                return;
            }

            lastEvent = VideoEvent.PAUSE;
            // The progress timer keeps running, but its ticks are ignored while this is false.
            playing = false;
            mediaType = MediaType.CONTENT;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Runs on a new thread, so it reads the field values at run time, not at call
                    // time.
                    EventRecorder.getInstance().saveEvent(PingFormatter.formatVideoContentPing(VideoEvent.PAUSE, contentInfo, tickCount, playStartTime, adStartTime, dynamicParams, appStartTime + ""));
                }
            }).start();
        } catch (Exception e) {
            Log.e("SDK_ERROR", Log.getStackTraceString(e));
        }
    }

    /**
     * Play the video
     */
    public void playContent() {
        Log.d("SDK_EVENT", "Play Content");
        try {
            if( !MediaTracker.getInstance().isVideoTrackingEnabled())
                return;
            if (playStartTime == 0)
                playStartTime = System.currentTimeMillis();
            // The exception is caught and logged below, so the caller never sees it.
            if (contentInfo == null)
                throw new NullPointerException("ContentInfo can not be null. Initiate Video with startStream()");
            playing = true;
            lastEvent = VideoEvent.PLAY;
            mediaType = MediaType.CONTENT;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    EventRecorder.getInstance().saveEvent(PingFormatter.formatVideoContentPing(VideoEvent.PLAY, contentInfo, tickCount, playStartTime, adStartTime, dynamicParams, appStartTime + ""));
                    // The timer starts after the PLAY ping is saved, so that ping comes before any
                    // progress ping.
                    startProgressTimer();
                }
            }).start();


        } catch (Exception e) {
            Log.e("SDK_ERROR", Log.getStackTraceString(e));
        }
    }

    /**
     * Played Ad
     */
    public void playAd(final AdInfo adInfo) {
        try {
            Log.d("SDK_EVENT", "Ad Play");
            if( !MediaTracker.getInstance().isVideoTrackingEnabled())
                return;
            if (playStartTime == 0)
                playStartTime = System.currentTimeMillis();

            // If content was in a state other than paused, a PAUSE content ping is saved
            // synchronously so the content is marked paused before the ad starts.
            if (lastEvent != null && lastEvent != VideoEvent.PAUSE && contentInfo != null)
                EventRecorder.getInstance().saveEvent(PingFormatter.formatVideoContentPing(VideoEvent.PAUSE, contentInfo, tickCount, playStartTime, adStartTime, dynamicParams, appStartTime + ""));
            lastEvent = VideoEvent.PLAY;
            playing = true;
            // Set before the thread starts, so progress ticks are not skipped as ad ticks without
            // a start.
            adStartTime = System.currentTimeMillis();

            new Thread(new Runnable() {
                @Override
                public void run() {
                    // adId and mediaType switch to the ad only when the thread runs.
                    adId = adInfo.getId();
                    mediaType = MediaType.AD;
                    EventRecorder.getInstance().saveEvent(PingFormatter.formatVideoAdPing(VideoEvent.PLAY, adInfo, tickCount, contentId, playStartTime, adStartTime, appStartTime + ""));
                    startProgressTimer();
                }
            }).start();

        } catch (Exception e) {
            Log.e("SDK_ERROR", Log.getStackTraceString(e));
        }
    }

    /**
     * Set App Start time
     */
    protected void setAppStartTime(long startTime) {
        // Called by MediaTracker when the app enters the foreground, and used in every ping.
        appStartTime = startTime;
    }


    /**
     * Start stream
     */
    public void startStream2(final ContentInfo content) {
        Log.d("SDK_EVENT", "Start Stream");
        try {

            if( !MediaTracker.getInstance().isVideoTrackingEnabled())
                return;
            // content is dereferenced before the null check in the thread, so a null content
            // throws here and is logged.
            contentInfo=content;
            contentId = content.getId();
            mediaType = MediaType.CONTENT;
            playing = true;
            lastEvent=VideoEvent.START;
            // Each stream gets a new play start time.
            playStartTime = System.currentTimeMillis();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (content != null) {
                        // Dynamic params are built in the background. Pause or play pings sent
                        // before this finishes use the previous value.
                        buildDynamicParams(content);
                        EventRecorder.getInstance().saveEvent(PingFormatter.formatVideoContentPing(VideoEvent.START, content, tickCount, playStartTime, adStartTime, dynamicParams, appStartTime + ""));
                        startProgressTimer();

                    }

                }
            }).start();


        } catch (Exception e) {
            Log.e("SDK_ERROR", Log.getStackTraceString(e));
        }
    }


    /**
     * End Ad
     */
    public void endAd(final AdInfo adInfo) {
        Log.d("SDK_EVENT", "End Ad");
        try {
            if( !MediaTracker.getInstance().isVideoTrackingEnabled())
                return;
            if (playStartTime == 0)
                playStartTime = System.currentTimeMillis();
            // Stops progress ticks until the next play call.
            playing = false;
            mediaType = MediaType.AD;

            new Thread(new Runnable() {
                @Override
                public void run() {
                    EventRecorder.getInstance().saveEvent(PingFormatter.formatVideoAdPing(VideoEvent.END, adInfo, tickCount, contentId, playStartTime, adStartTime, appStartTime + ""));
                    // Cleared after the END ping so that ping keeps the ad's id and start. Later
                    // AD ticks are then skipped.
                    adId = "";
                    adStartTime = 0;
                }
            }).start();

        } catch (Exception e) {
            Log.e("SDK_ERROR", Log.getStackTraceString(e));
        }
    }

    /**
     * Ends the content stream: emits a final status and an END ping, stops the timer and resets
     * the counters.
     */
    public void endStream(final ContentInfo contentInfo) {
        Log.d("SDK_EVENT", "End Stream");
        try {
            if( !MediaTracker.getInstance().isVideoTrackingEnabled())
                return;
            if (contentInfo == null)
                throw new NullPointerException("ContentInfo can not be null.");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // contentInfo here is the parameter, which shadows the field. The field keeps
                    // the stream last started.
                    contentId = contentInfo.getId();
                    mediaType = MediaType.CONTENT;
                    // Saves a final timer event if content is still playing, before the END ping.
                    sendStatus();
                    EventRecorder.getInstance().saveEvent(PingFormatter.formatVideoContentPing(VideoEvent.END, contentInfo, tickCount, playStartTime, adStartTime, dynamicParams, appStartTime + ""));
                    stopProgressTimer();
                    // Resetting these lets the next stream's calls set a new playStartTime and
                    // count from zero.
                    tickCount = 0;
                    playStartTime = 0;

                }
            }).start();

        } catch (Exception e) {
            Log.e("SDK_ERROR", Log.getStackTraceString(e));
        }


    }

    /**
     * Send periodic heartbeat.
     * Called on each tick of the app ping timer
     */
    protected void sendHeartbeat() {
        // Playing content gets a timer event with the current tick count. Otherwise an app-level
        // ping is sent, stamped with the app start time.
        if (contentInfo != null && playing) {
            EventRecorder.getInstance().saveEvent(PingFormatter.formatTimerEvent(mediaType, contentId, adId, tickCount, playStartTime, adStartTime, dynamicParams, appStartTime + ""));
        } else {
            EventRecorder.getInstance().saveEvent(PingFormatter.formatPing(PingLevel.APP, "", appStartTime + ""));
        }
    }

    /**
     * Send Status of video
     * Called when app goes in background and when the stream ends
     */
    protected void sendStatus() {
        // Each guard returns without saving: tracking disabled, no content, an ad with no start
        // time, or not playing.
        if( !MediaTracker.getInstance().isVideoTrackingEnabled())
            return;
        if (contentInfo == null)
            return;
        if (adStartTime == 0 && mediaType==MediaType.AD)
            return;
        if (!playing)
            return;
        EventRecorder.getInstance().saveEvent(PingFormatter.formatTimerEvent(mediaType, contentId, adId, tickCount, playStartTime, adStartTime, dynamicParams, appStartTime + ""));

    }

}
