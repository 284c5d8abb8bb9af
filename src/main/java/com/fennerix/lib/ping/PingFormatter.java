/*
 * Builds comma-separated ping lines, each ending in a newline, for app, message, video and timer
 * events. Each line starts with the ping level, the epoch time in milliseconds, the partner id,
 * the session id and the location. Media type, event type and position come next. Blocks of empty
 * columns pad the line so that later values stay at fixed positions. Every method except
 * formatAppPing returns "" when the partner id equals "0".
 */
package com.fennerix.lib.ping;

import com.fennerix.lib.info.videoinfo.MediaType;
import com.fennerix.lib.info.videoinfo.VideoEvent;

import tracker.core.data.model.info.AdInfo;
import tracker.core.data.model.info.AppSessionTracker;
import tracker.core.data.model.info.ContentInfo;
import tracker.core.data.model.info.LocationTracker;

public class PingFormatter {
    // Placeholder tags written in place of the counter and the ping time by formatTimerCounter
    public static String counterTag = "@@counter@@";
    public static String pingTimeTag = "@@ping_time@@";

    /**
     * This is a message ping: media and event type are left empty and position and duration are 0.
     * The msg is appended unescaped, so a comma inside it adds columns.
     */
    public static String formatPing(PingLevel pingLevel, String msg, String partnerid) {
        // A null partner id throws NullPointerException here.
        if(partnerid.equalsIgnoreCase("0")) return "";
        return pingLevel.getType() + "," + currentTimeMillis() + "," + partnerid + "," + AppSessionTracker.getInstance().getSessionId() + "," + LocationTracker.getInstance().getLocation() + ",,,0," + emptyLongFields() + ",0," + emptyShortFields() + ",," + msg + "\n";
    }

    /**
     * Uses the same columns as formatPing with the APP level and an empty message. It has no
     * partner check, so it always returns a line.
     */
    public static String formatAppPing(String partnerid) {
        return PingLevel.APP.getType() + "," + currentTimeMillis() + "," + partnerid + "," + AppSessionTracker.getInstance().getSessionId() + "," + LocationTracker.getInstance().getLocation() + ",,,0," + emptyLongFields() + ",0," + emptyShortFields() + ",,\n";
    }

    /**
     * mediaId fills the first column of the 16-column block and the ad's fields take the short
     * block. The line ends with counter and an empty column instead of a message.
     */
    public static String formatVideoEvent(VideoEvent videoEvent, AdInfo adInfo, int counter, String mediaId, long position, long duration, String partnerid) {
        if(partnerid.equalsIgnoreCase("0")) return "";
        return PingLevel.VIDEO.getType() + "," + currentTimeMillis() + "," + partnerid + "," + AppSessionTracker.getInstance().getSessionId() + "," + LocationTracker.getInstance().getLocation() + "," + MediaType.AD.getType() + "," + videoEvent.getEventType() + "," + position + "," + appendExtraRequiredFields(mediaId) + "," + duration + "," + adInfo.getPingFields() + "," + counter + ",\n";
    }

    public static String formatVideoEvent(VideoEvent videoEvent, ContentInfo contentInfo, int counter, long position, long duration, String msg, String partnerid) {
        if(partnerid.equalsIgnoreCase("0")) return "";
        StringBuilder builder = new StringBuilder();
        builder.append(PingLevel.VIDEO.getType());
        builder.append(",");
        builder.append(currentTimeMillis());
        builder.append(",");
        builder.append(partnerid);
        builder.append(",");
        builder.append(AppSessionTracker.getInstance().getSessionId());
        builder.append(",");
        builder.append(LocationTracker.getInstance().getLocation());
        builder.append(",");
        builder.append(MediaType.CONTENT.getType());
        builder.append(",");
        builder.append(videoEvent.getEventType());
        builder.append(",");
        builder.append(position);
        builder.append(",");
        // A null contentInfo still writes 16 empty columns, so the columns after it keep their
        // positions.
        if (contentInfo != null) {
            builder.append(contentInfo.getPingFields());
        } else {
            builder.append(emptyLongFields());
        }
        builder.append(",");
        builder.append(duration);
        builder.append(",");
        builder.append(emptyShortFields());
        builder.append(",");
        builder.append(counter);
        builder.append(",");
        builder.append("");
        builder.append(",");
        builder.append(msg);
        builder.append("\n");
        return builder.toString();
    }

    /**
     * The time is read fresh for each line, so lines built one after another can carry different
     * times.
     */
    private static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    public static String formatTimerEvent(MediaType mediaType, String mediaId, String uri, int counter, long position, long duration, String msg, String partnerid) {
        if(partnerid.equalsIgnoreCase("0")) return "";
        return PingLevel.TIMER.getType() + "," + currentTimeMillis() + "," + partnerid + "," + AppSessionTracker.getInstance().getSessionId() + "," + LocationTracker.getInstance().getLocation() + "," + mediaType.getType() + ",," + position + "," + appendExtraRequiredFields(mediaId) + "," + duration + "," + appendUriRequiredField(uri) + "," + counter + ",," + msg + "\n";
    }

    /**
     * Puts str in the first of 16 columns by adding 15 commas. For example, "m1" becomes "m1"
     * followed by 15 empty columns.
     */
    private static String appendExtraRequiredFields(String str) {
        return str + ",,,,,,,,,,,,,,,";
    }

    /**
     * Builds the 9-column short block with str fourth: three commas, then str, then five commas.
     */
    private static String appendUriRequiredField(String str) {
        return ",,," + str + ",,,,,";
    }

    /**
     * Gives nine empty columns from eight commas; the caller supplies the separator before them.
     */
    private static String emptyShortFields() {
        return ",,,,,,,,";
    }

    /**
     * Gives 16 empty columns from 15 commas, the same width that appendExtraRequiredFields gives
     * when it carries a value.
     */
    private static String emptyLongFields() {
        return ",,,,,,,,,,,,,,,";
    }

    /**
     * The time column holds pingTimeTag and the counter column holds counterTag instead of real
     * values, and the message column is empty.
     */
    public static String formatTimerCounter(MediaType mediaType, String mediaId, String uri, long position, long duration, String partnerid) {
        if(partnerid.equalsIgnoreCase("0")) return "";
        return PingLevel.TIMER.getType() + "," + pingTimeTag + "," + partnerid + "," + AppSessionTracker.getInstance().getSessionId() + "," + LocationTracker.getInstance().getLocation() + "," + mediaType.getType() + ",," + position + "," + appendExtraRequiredFields(mediaId) + "," + duration + "," + appendUriRequiredField(uri) + "," + counterTag + ",\n";
    }
}
