/*
 * Carries one air-quality reading as three strings, built either from a JSON object or from a
 * Parcel when Android recreates it. The Parcel constructor must read aqi, pollution level and
 * health implications in exactly the order writeToParcel writes them.
 */
package com.ralvotor.whitelabel.weather.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class AirQuality implements Parcelable {

    String aqi;
    String airPollutionLevel;
    String healthImplications;

    protected AirQuality(Parcel in) {
        aqi = in.readString();
        airPollutionLevel = in.readString();
        healthImplications = in.readString();
    }

    public String getAirPollutionLevel() {
        return airPollutionLevel;
    }

    public String getAqi() {
        return aqi;
    }

    public String getHealthImplications() {
        return healthImplications;
    }

    public void setAirPollutionLevel(String airPollutionLevel) {
        this.airPollutionLevel = airPollutionLevel;
    }

    public void setAqi(String aqi) {
        this.aqi = aqi;
    }

    public void setHealthImplications(String healthImplications) {
        this.healthImplications = healthImplications;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(aqi);
        parcel.writeString(airPollutionLevel);
        parcel.writeString(healthImplications);

    }
    /**
     * Reads a "pollution_description" object; when it is absent the level and implications are
     * left empty.
     */
    public AirQuality(JSONObject jsonObject) {
        // optString returns an empty string for a missing key, so aqi is never null after this
        // constructor. A null argument throws NullPointerException here.
        setAqi(jsonObject.optString("aqi"));
        JSONObject pollution_description = jsonObject.optJSONObject("pollution_description");
        if (pollution_description == null) pollution_description = new JSONObject();
        setAirPollutionLevel(pollution_description.optString("air_pollution_level"));
        setHealthImplications(pollution_description.optString("health_implications"));
    }

    /**
     * Android calls createFromParcel to rebuild instances, including those inside WeatherData's
     * typed list, and newArray to allocate arrays of them.
     */
    public static final Creator<AirQuality> CREATOR = new Creator<AirQuality>() {
        @Override
        public AirQuality createFromParcel(Parcel in) {
            return new AirQuality(in);
        }

        @Override
        public AirQuality[] newArray(int size) {
            return new AirQuality[size];
        }
    };
}
