/*
 * Static entry point over the scanner SDK. init creates one shared instance and starts its
 * initialization, and most setters write straight into that instance, so init must run first.
 * performMarker builds a marker by hand, logs it as a ReplayMarker event and asks WebAdLauncher to
 * show its ad. setScannerParams writes global settings and can refresh the events URL.
 */
package com.brilanex.sdk;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brilanex.app_sdk.data.SettingsHelper;

import app.scanner.BrilanexSdk;
import app.marker.ad.CompletionCallback;
import app.marker.ad.DetectedMarker;
import app.marker.ad.WebAdLauncher;
import app.analytics.EventsCollector;
import app.content.ContentUrls;

import app.events.EventsClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Keep
public class Brilanex extends BrilanexSdk {
    /**
     * init creates this lazily; getInstance throws while it is null, and the plain setters use it
     * directly.
     */
    public static Brilanex mInstance;

    public static void performMarker(@NonNull String marker, @NonNull Activity activity) {
        performMarker(marker, activity, null);
    }

    public static void performMarker(@NonNull String marker, @NonNull Activity activity, @Nullable final BrilanexTaskCallback onComplete) {
        DetectedMarker markerObject = new DetectedMarker();
        markerObject.markerValue = marker;
        markerObject.replay = true;

        EventsCollector.getInstance().logMarkerEvent(markerObject.getMarkerValue(), null, null, "ReplayMarker");

        CompletionCallback<Void> callback = null;

        // With no app callback the launcher gets null; otherwise a null error calls onSuccess and
        // any error calls onFailure.
        if (onComplete != null) {
            callback = new CompletionCallback<Void>(){
                @Override
                public void onComplete(Void item, Throwable error) {
                    if ( error == null) onComplete.onSuccess();
                    else onComplete.onFailure();
                }
            };
        }
        WebAdLauncher.getInstance().loadMarkerAd(markerObject, activity, callback);
    }


    @NonNull
    public static Brilanex getInstance() {
        if (mInstance == null){
            throw new RuntimeException("Brilanex is not initialized.\nPlease run Brilanex.init(Application application,int appID,String appToken,BrilanexInitCallback callback) first");
        }
        return mInstance;
    }


    public static void init(@NonNull Application application, @NonNull String appCode, @NonNull final BrilanexInitCallback c){
        // A repeated init reuses the instance but reruns initialization with the new code and
        // callback, and turns the logo back on.
        if (mInstance == null){
            mInstance = new Brilanex();
        }
        mInstance.initInitializer(application,appCode,c);
        mInstance.setBrilanexLogoVisibility(true);
    }

    public static boolean isInitialized(){
        return BrilanexSdk.isInitialized();
    }

    public static void setScannerParams(@NonNull Map<String,String> params){
        // The caller's map is copied, and each call replaces all earlier overrides.
        SettingsHelper.getInstance().overrides = new HashMap<String, String>(params);
        // The events URL is refreshed only when webad_env is present, and only after the overrides
        // are stored.
        if (params.containsKey("webad_env")){
            EventsClient.instance.url = ContentUrls.getEventsUrl();
        }
    }

    public static void setUserInfo(@Nullable Map<String,?> info){
        mInstance.userInfo = info;
    }

    public static void setOverlayView(@Nullable View view){
        mInstance.overlayView = view;
    }

    public static void setDetectionSound(@Nullable int sound){
        mInstance.beepResId = sound;
    }

    public static void setBrilanexLogoVisible(boolean bool){
        getInstance().setBrilanexLogoVisibility(bool);
    }

    /**
     * Trims each comma-separated label, sorts them ignoring case and joins them again, so " b, A
     * ,c" becomes "A,b,c"; empty items stay as empty strings.
     */
    public static void setCustomAdLabel(String customAdLabel){
        List<String> l = new ArrayList<String>(Arrays.asList(customAdLabel.split(",")));
        for (int i=0;i<l.size();i++){
            String s = l.get(i);
            s = s.trim();
            l.set(i,s);
        }
        Collections.sort(l, new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                return lhs.compareToIgnoreCase(rhs);
            }
        });
        customAdLabel = TextUtils.join(",",l);

        mInstance.customAdLabel = customAdLabel;
    }

    public static void setAppUserId(String appUserId){
        mInstance.appUserId = appUserId;
    }

    public static void startTroubleshoot(@NonNull Activity activity){
        mInstance.startTroubleshootMode(activity);
    }

}
