/*
 * Carries SDK settings that Gson reads from JSON. Each field is marked @Expose and mapped to a
 * snake_case key by @SerializedName, and plain getters and setters read and replace the fields.
 * Being Serializable, a filled instance can travel as a Java-serialized object, since ArrayList,
 * String and Boolean are serializable too.
 */
package com.fennerix.lib.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class SDKConfig implements Serializable {
    /**
     * No field has an initializer, so any key missing from the JSON leaves its field null.
     */
    @Expose
    @SerializedName("dynamic_param")
    private ArrayList<String> dynamicParam;
    @Expose
    @SerializedName("kinesis_region")
    private String kinesisRegion;
    @Expose
    @SerializedName("kinesis_stream")
    private String kinesisStream;
    @Expose
    @SerializedName("optout_url")
    private String optoutUrl;
    @Expose
    @SerializedName("pool_id")
    private String poolId;
    /**
     * A Boolean wrapper rather than a boolean, so a missing static_tracking_enabled key gives
     * null, not false, and unboxing it then throws NullPointerException.
     */
    @Expose
    @SerializedName("static_tracking_enabled")
    private Boolean staticTrackingEnabled;
    /**
     * Kept as the raw string of threshold_timerping, and nothing here parses it to a number.
     */
    @Expose
    @SerializedName("threshold_timerping")
    private String thresholdTimerping;
    @Expose
    @SerializedName("video_tracking_enabled")
    private Boolean videoTrackingEnabled;

    /**
     * Returns the stored list itself rather than a copy, so changes made through it change this
     * config.
     */
    public ArrayList<String> getDynamicParam() {
        return this.dynamicParam;
    }

    public String getKinesisRegion() {
        return this.kinesisRegion;
    }

    public String getKinesisStream() {
        return this.kinesisStream;
    }

    public String getOptoutUrl() {
        return this.optoutUrl;
    }

    public String getPoolId() {
        return this.poolId;
    }

    public Boolean getStaticTrackingEnabled() {
        return this.staticTrackingEnabled;
    }

    public String getThresholdTimerping() {
        return this.thresholdTimerping;
    }

    public Boolean getVideoTrackingEnabled() {
        return this.videoTrackingEnabled;
    }

    /**
     * Stores the given reference as is and accepts null.
     */
    public void setDynamicParam(ArrayList<String> dynamicParam) {
        this.dynamicParam = dynamicParam;
    }

    public void setKinesisRegion(String kinesisRegion) {
        this.kinesisRegion = kinesisRegion;
    }

    public void setKinesisStream(String kinesisStream) {
        this.kinesisStream = kinesisStream;
    }

    public void setOptoutUrl(String optoutUrl) {
        this.optoutUrl = optoutUrl;
    }

    public void setPoolId(String poolId) {
        this.poolId = poolId;
    }

    public void setStaticTrackingEnabled(Boolean staticTrackingEnabled) {
        this.staticTrackingEnabled = staticTrackingEnabled;
    }

    public void setThresholdTimerping(String thresholdTimerping) {
        this.thresholdTimerping = thresholdTimerping;
    }

    public void setVideoTrackingEnabled(Boolean videoTrackingEnabled) {
        this.videoTrackingEnabled = videoTrackingEnabled;
    }
}
