package com.ralvotor.whitelabel.weather.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * One entry of a city's forecast: its label (the key it stands under in "forecast"), the weather expected then,
 * and the city's time zone. Temperatures read as WeatherData reads them: whole degrees with "°C".
 */
public class Forecast implements Parcelable {
    public String label;
    public String icon;
    public String description;
    public String tempMax;
    public String tempMin;
    public String timezone;

    public Forecast(JSONObject jsonObject, String label, String timezone) {
        this.label = label;
        this.timezone = timezone;
        icon = jsonObject.optString("icon");
        description = jsonObject.optString("description");
        tempMax = jsonObject.optInt("temp_max") + "°C";
        tempMin = jsonObject.optInt("temp_min") + "°C";
    }

    protected Forecast(Parcel in) {
        label = in.readString();
        icon = in.readString();
        description = in.readString();
        tempMax = in.readString();
        tempMin = in.readString();
        timezone = in.readString();
    }

    public static final Creator<Forecast> CREATOR = new Creator<Forecast>() {
        @Override
        public Forecast createFromParcel(Parcel in) {
            return new Forecast(in);
        }

        @Override
        public Forecast[] newArray(int size) {
            return new Forecast[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(label);
        parcel.writeString(icon);
        parcel.writeString(description);
        parcel.writeString(tempMax);
        parcel.writeString(tempMin);
        parcel.writeString(timezone);
    }
}
