/*
 * Constructing it builds image-loader display options with memory-only caching, view reset before
 * loading and EXIF parameters ignored. It then touches the data manager and settings singletons so
 * both exist before later use.
 */
package app.marker.ad;

import com.brilanex.app_sdk.data.DataManager;
import com.brilanex.app_sdk.data.SettingsHelper;

import java.util.concurrent.ExecutorService;

public class ConfigInitializer {

    public ExecutorService executor;

    public ConfigInitializer() {
        com.nostra13.universalimageloader.core.DisplayImageOptions.Builder displayBuilder = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();
        displayBuilder.cacheInMemory(true);
        displayBuilder.cacheOnDisk(false);
        displayBuilder.resetViewBeforeLoading(true);
        displayBuilder.considerExifParams(false);
        displayBuilder.build();

        // Setup the data manager and settings
        DataManager.getInstance();
        SettingsHelper.getInstance();
    }

}
