/*
 * Turns the "data" object of a weather response into display-ready strings, plus lists of
 * forecasts and air-quality readings, and carries them between Android components as a Parcelable.
 * The JSON constructor fills fields through the setters and adds a °C suffix to temperatures. It
 * formats sunrise and sunset with the timezone it has just stored, then parses pollution data and
 * forecasts, which also read that timezone. writeToParcel and the Parcel constructor must list the
 * fields in the same order.
 */
package com.ralvotor.whitelabel.weather.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.ralvotor.whitelabel.other.helper.Helper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class WeatherData implements Parcelable {
    /**
     * These fields are public, so callers can also read or write them directly; the getters and
     * setters touch the same fields with no checks.
     */
    public String aqiProvider;
    public String cityName;
    public String cityPhoto;
    public String clouds;
    public String description;
    public String icon;
    public String temp;
    public String pressure;
    public String humidity;
    public String tempMax;
    public String tempMin;
    public String windSpeed;
    public String windDegree;
    public String sunrise;
    public String sunset;
    public String weatherProvider;
    public String timezone;

    /**
     * Both lists start empty, so their getters never return null and readTypedList has existing
     * lists to fill in place.
     */
    private List<Forecast> forecasts = new ArrayList<>();
    private List<AirQuality> pollutionData = new ArrayList<>();

    public WeatherData() {

    }


    /**
     * Reads sixteen strings, then the two lists, in the order writeToParcel writes them. timezone
     * is not among them, so a restored object has a null timezone.
     */
    protected WeatherData(Parcel in) {
        icon = in.readString();
        description = in.readString();
        temp = in.readString();
        pressure = in.readString();
        humidity = in.readString();
        tempMin = in.readString();
        tempMax = in.readString();
        windSpeed = in.readString();
        windDegree = in.readString();
        clouds = in.readString();
        sunrise = in.readString();
        sunset = in.readString();
        cityName = in.readString();
        cityPhoto = in.readString();
        weatherProvider = in.readString();
        aqiProvider = in.readString();
        in.readTypedList(forecasts, Forecast.CREATOR);
        in.readTypedList(pollutionData, AirQuality.CREATOR);
    }

    /**
     * Android rebuilds instances through createFromParcel, which delegates to the Parcel
     * constructor.
     */
    public static final Creator<WeatherData> CREATOR = new Creator<WeatherData>() {
        @Override
        public WeatherData createFromParcel(Parcel in) {
            return new WeatherData(in);
        }

        @Override
        public WeatherData[] newArray(int size) {
            return new WeatherData[size];
        }
    };

    /**
     * With a null object or no "data" key, every string stays null and both lists stay empty. An
     * exception in the outer try ends parsing, but fields already set keep their values.
     */
    public WeatherData(Context context, JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                JSONObject data = jsonObject.optJSONObject("data");
                if (data != null) {
                    setCityName(data.optString("city_name"));
                    setCityPhoto(data.optString("city_photo"));
                    setClouds(data.optString("clouds"));
                    setDescription(data.optString("description"));
                    setIcon(data.optString("icon"));
                    setTemp(
                            formatTemperature(data,
                                    "temp"));
                    setPressure(data.optString("pressure"));
                    setHumidity(data.optString("humidity"));
                    setTempMax(
                            formatTemperature(data,
                                    "temp_max"));
                    setTempMin(
                            formatTemperature(data,
                                    "temp_min"));
                    setWindSpeed(data.optString("wind_speed"));
                    setWindDegree(data.optString("wind_degree"));
                    // Stored before the sunrise block and parseForecasts, because both read it
                    // back through getTimezone.
                    setTimezone(data.optString("timezone"));
                    setAqiProvider(data.optString("aqi_provider"));
                    setWeatherProvider(data.optString("weather_provider"));

                    try {
                        // A missing or non-numeric value makes Long.parseLong throw. Both setters
                        // run only after both conversions, so a failure in either one leaves both
                        // sunrise and sunset null.
                        String sunriseformatted = Helper.formatTimestamp(Long.parseLong(data.optString("sunrise")), getTimezone(), "hh:mm a");
                        String sunsetformatted = Helper.formatTimestamp(Long.parseLong(data.optString("sunset")), getTimezone(), "hh:mm a");

                        setSunrise(sunriseformatted);
                        setSunset(sunsetformatted);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Runs before parseForecasts, so any exception thrown here reaches the outer
                    // catch and no forecasts are parsed.
                    parsePollutionData(data);
                    parseForecasts(data, getTimezone());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * optInt returns 0 for a missing or non-numeric value and truncates fractions, so a missing
     * key gives "0°C" and 21.7 gives "21°C".
     */
    private String formatTemperature(JSONObject data, String key) {
        try {
            return Integer.toString(data.optInt(key)) + "°C";
        } catch (Exception e) {
            e.printStackTrace();
            return data.optString(key) + "°C";
        }
    }

    /**
     * Clears earlier entries only when a "forecast" object exists, then builds one Forecast per
     * key, passing the key itself and the timezone. An entry whose construction throws is skipped
     * silently, so the list can be shorter than the key count.
     */
    private void parseForecasts(JSONObject data, String timezone) {
        JSONObject forecastObject = data.optJSONObject("forecast");
        if (forecastObject != null) {
            forecasts.clear();
            Iterator<String> iterator = forecastObject.keys();
            while (iterator.hasNext()) {
                String s = iterator.next();
                try {
                    JSONObject jsonObj = forecastObject.optJSONObject(s);
                    Forecast forecast = new Forecast(jsonObj, s, timezone);
                    forecasts.add(forecast);
                } catch (Exception ignored) {
                }

            }
        }
    }

    /**
     * Appends at most one reading per call and never clears the list.
     */
    private void parsePollutionData(JSONObject data) {
        JSONObject jsonObject = data.optJSONObject("pollution_data");
        if (jsonObject != null) {
            AirQuality pollution = new AirQuality(jsonObject);
            pollutionData.add(pollution);
        }
    }

    public String getAqiProvider() {
        return aqiProvider;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCityPhoto() {
        return cityPhoto;
    }

    public String getClouds() {
        return clouds;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns the internal list itself, as a raw List, so changes made by callers alter this
     * object.
     */
    public List getForecasts() {
        return forecasts;
    }

    public String getHumidity() {
        return humidity;
    }

    public String getIcon() {
        return icon;
    }

    public List<AirQuality> getPollutionData() {
        return pollutionData;
    }

    public String getPressure() {
        return pressure;
    }

    public String getSunrise() {
        return sunrise;
    }

    public String getSunset() {
        return sunset;
    }

    public String getTemp() {
        return temp;
    }

    public String getTempMax() {
        return tempMax;
    }

    public String getTempMin() {
        return tempMin;
    }

    public String getTimezone() {
        return timezone;
    }

    public String getWeatherProvider() {
        return weatherProvider;
    }

    public String getWindSpeed() {
        return windSpeed;
    }

    public void setAqiProvider(String aqiProvider) {
        this.aqiProvider = aqiProvider;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setCityPhoto(String cityPhoto) {
        this.cityPhoto = cityPhoto;
    }

    public void setClouds(String clouds) {
        this.clouds = clouds;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setHumidity(String humidity) {
        this.humidity = humidity;
    }


    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setPressure(String pressure) {
        this.pressure = pressure;
    }

    public void setSunrise(String sunrise) {
        this.sunrise = sunrise;
    }

    public void setSunset(String sunset) {
        this.sunset = sunset;
    }

    public void setTemp(String temp) {
        this.temp = temp;
    }

    public void setTempMax(String tempMax) {
        this.tempMax = tempMax;
    }

    public void setTempMin(String tempMin) {
        this.tempMin = tempMin;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }


    public void setWeatherProvider(String weatherProvider) {
        this.weatherProvider = weatherProvider;
    }

    public void setWindDegree(String windDegree) {
        this.windDegree = windDegree;
    }

    public void setWindSpeed(String windSpeed) {
        this.windSpeed = windSpeed;
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(icon);
        parcel.writeString(description);
        parcel.writeString(temp);
        parcel.writeString(pressure);
        parcel.writeString(humidity);
        parcel.writeString(tempMin);
        parcel.writeString(tempMax);
        parcel.writeString(windSpeed);
        parcel.writeString(windDegree);
        parcel.writeString(clouds);
        parcel.writeString(sunrise);
        parcel.writeString(sunset);
        parcel.writeString(cityName);
        parcel.writeString(cityPhoto);
        parcel.writeString(weatherProvider);
        parcel.writeString(aqiProvider);
        parcel.writeTypedList(forecasts);
        parcel.writeTypedList(pollutionData);
    }

}
