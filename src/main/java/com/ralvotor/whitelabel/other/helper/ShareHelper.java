package com.ralvotor.whitelabel.other.helper;

import android.app.Activity;

import com.ralvotor.whitelabel.EPaper.coreClasses.Volume;
import com.ralvotor.whitelabel.entity.AppConfiguration;

/** The texts of a volume's share: the subject names the title and issue, the message adds where to read it. */
public class ShareHelper {

    public static String getShareSubject(String title, Volume volume, Activity activity) {
        String name = Helper.isValidString(title) ? title : volume.getTitleName();
        return name + " - " + volume.getVolName();
    }

    public static String getShareMessage(String title, Volume volume, Activity activity) {
        String link = Helper.isValidString(volume.getWeb_url()) ? volume.getWeb_url() : AppConfiguration.getInstance(activity).appUrl;
        return "Read " + getShareSubject(title, volume, activity) + " on " + AppConfiguration.getInstance(activity).appName + ": " + link;
    }
}
