package com.ralvotor.whitelabel.other.helper;

import android.app.Activity;

import com.ralvotor.whitelabel.EPaper.coreClasses.Volume;

/**
 * Text of an e-paper volume's share: the title and volume name, its web link and the app's share footer.
 */
public class ShareHelper {

    public static String getShareSubject(String title, Volume volume, Activity activity) {
        return title + " - " + volume.getVolName();
    }

    public static String getShareMessage(String title, Volume volume, Activity activity) {
        String link = Helper.isNotEmpty(volume.getWeb_url()) ? "\n" + volume.getWeb_url() : "";
        return getShareSubject(title, volume, activity) + link + "\n" + Helper.getShareFooterText(activity);
    }
}
