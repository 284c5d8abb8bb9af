package app.content;

import android.annotation.SuppressLint;

import com.brilanex.app_sdk.data.SettingsHelper;
import com.quarifen.epaper.Servers;

public class ContentUrls {
    /**
     * Resolved once, when the class is initialised; every method below reads this same reference.
     */
    public static @SuppressLint("StaticFieldLeak") SettingsHelper settings = SettingsHelper.getInstance();

    /**
     * Get the base URL origin depending on the environment being used and the content distribution setting.
     * @return (String) base URL origin for fetching the content files.
     */
    public static String getContentUrl() {
        // ordinal 0 uses the qa origins, ordinal 3 the dev origins, any other the production origins
        int ordinal = settings.getBrilanexAdEnv().ordinal();
        if (ordinal != 0) {
            if (ordinal != 3) {
                return Servers.url(getContentUrlProd());
            }
            return Servers.url(getContentUrlDev());
        }
        return Servers.url(getContentUrlQa());
    }

    /**
     * Get the base URL origin for the qa environment.
     * @return (String) base URL origin for fetching the content files.
     */
    private static String getContentUrlQa() {
        // A missing preference counts as DIRECT, and the match ignores case; any other value
        // selects the static origin.
        String contentDistribution = settings.getPersistentPreferences()
                .getString("contentDistribution",
                        SettingsHelper.ContentDistribution.DIRECT.getValue());

        if (SettingsHelper.ContentDistribution.DIRECT.getValue().equalsIgnoreCase(contentDistribution)) {
            return  "https://cms-qa.vendor.example";

        } else {
            return "https://static-qa.vendor.example";
        }
    }

    /**
     * Get the base URL origin for the dev environment.
     * @return (String) base URL origin for fetching the content files.
     */
    private static String getContentUrlDev() {
        // Same rule as qa: a missing or DIRECT value selects the cms origin.
        String contentDistribution = settings.getPersistentPreferences()
                .getString("contentDistribution",
                        SettingsHelper.ContentDistribution.DIRECT.getValue());

        if (SettingsHelper.ContentDistribution.DIRECT.getValue().equalsIgnoreCase(contentDistribution)) {
            return  "https://cms-dev.vendor.example";

        } else {
            return "https://static-dev.vendor.example";
        }
    }

    /**
     * Get the base URL origin for the production environment.
     * @return (String) base URL origin for fetching the content files.
     */
    private static String getContentUrlProd() {

        // Same rule as qa: a missing or DIRECT value selects the cms origin.
        String contentDistribution = settings.getPersistentPreferences()
                .getString("contentDistribution",
                        SettingsHelper.ContentDistribution.DIRECT.getValue());

        if (SettingsHelper.ContentDistribution.DIRECT.getValue().equalsIgnoreCase(contentDistribution)) {
            return  "https://cms.vendor.example";

        } else {
            return "https://static-prod.vendor.example";
        }
    }

    /**
     * Get the appMarkers.json URL format.
     * @return (String) appMarkers.json URL format.
     */
    public static String getMarkersUrl() {
        return Servers.url("https://content.vendor.example/%1$s/appMarkers.json");
    }

    /**
     * Get the base URL for the event tracker.
     * @return (String) base Event tracker URL.
     */
    public static String getEventsUrl()
    {
        // Unlike getContentUrl, ordinals 0 and 3 both use the qa events gateway; every other
        // ordinal uses production.
        int ordinal = settings.getBrilanexAdEnv().ordinal();
        if (ordinal != 0 && ordinal != 3) {
            return Servers.url("https://eventsv2.vendor.example/v1/events-collection");
        }
        return Servers.url("https://events-gateway-qa.vendor.example/v1/events-collection");
    }

    /**
     * Get the marker's markerContent.json URL format.
     * @return (String) markerContent.json URL format.
     */
    public static String getMarkerContentUrl()
    {
        // The second argument follows "marker" directly: format(url, "a", "7") gives
        // .../a/marker7/markerContent.json.
        return Servers.url("https://content.vendor.example/%1$s/marker%2$s/markerContent.json");
    }
}
