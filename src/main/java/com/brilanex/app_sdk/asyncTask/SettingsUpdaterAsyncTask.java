/*
 * Picks one device-specific preferences file for this device, merges it over a default file, and
 * writes the result into "Brilanex_preferences". The list of candidate files comes either from a
 * server config list or from a zip packaged as a raw resource. Candidate names are split on "$"
 * into a device part, a numeric timestamp and a remainder; each is then scored against the device
 * name and model. Bookkeeping in the "SavedPrefsInfo" preferences decides whether anything needs
 * re-applying. In OfflineThenOnline mode, a finished offline pass switches the instance to Online
 * and runs the whole sync again, still inside the same lock.
 */
package com.brilanex.app_sdk.asyncTask;

import android.content.Context;
import android.os.AsyncTask;

import com.brilanex.app_sdk.data.ApplicationSettings;
import com.brilanex.app_sdk.data.ConfigVersionsData;
import com.brilanex.app_sdk.data.GlobalData;
import com.brilanex.app_sdk.data.SettingsHelper;
import com.brilanex.app_sdk.loggers.Log;
import com.brilanex.app_sdk.model.WebHelper;
import com.brilanex.app_sdk.utils.Devices;
import com.brilanex.sdk.Brilanex;

import app.content.ContentUrls;

import app.marker.ad.CompletionCallback;

import app.res.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import com.quarifen.epaper.Servers;

/**
 * Run as an AsyncTask, the work happens in doInBackground and the result is reported in
 * onPostExecute; syncSettings can also be called directly on any thread.
 */
public class SettingsUpdaterAsyncTask extends AsyncTask<Void, Void, Void> {
    private static final String TAG = "SettingsUpdaterAsyncTask";

    /**
     * Receives appliedFileName and lastError once, then is cleared in onPostExecute.
     */
    public CompletionCallback<String> callback;
    /**
     * Stays null when no file was newly merged, for example when stored timestamps show nothing
     * changed.
     */
    public String appliedFileName; //job result
    public Throwable lastError; //job result
    public Mode mode;
    /**
     * Both device strings are read once at construction and reused for scoring every candidate
     * file.
     */
    public String deviceName = Devices.getName();
    public String deviceModel = Devices.getSimpleName();
    public SettingsHelper settingsHelper;


    @Override
    public void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // The callback is invoked only when the task runs through AsyncTask; a direct syncSettings
        // call does not reach it.
        if (callback != null) {
            callback.onComplete(appliedFileName, lastError);
        }
        // Clearing settingsHelper means any later sync on this instance would dereference null, so
        // each instance serves a single run.
        callback = null;
        lastError = null;
        settingsHelper = null;
        appliedFileName = null;
    }

    /**
     * Online uses the server file list and downloads files. Offline uses only the packaged zip.
     * OfflineThenOnline does the offline pass and then the online one.
     */
    public static enum Mode {
        Online,
        Offline,
        OfflineThenOnline
    }

    public SettingsUpdaterAsyncTask(Mode mode, CompletionCallback<String> callback) {
        // A null mode falls back to OfflineThenOnline.
        this.mode = mode != null ? mode : Mode.OfflineThenOnline;
        this.callback = callback;
        settingsHelper = SettingsHelper.getInstance();
    }

    /**
     * Runs the settings update synchronously on the calling thread.
     */
    public Void syncSettings() {
        // The lock is a string literal, which Java interns, so every instance shares this one
        // monitor; because monitors are reentrant, the nested syncSettings call made from
        // applyConfigFiles does not block.
        synchronized ("SettingsUpdaterAsyncTask") {
            updateSettings();
            // Runs after updateSettings even if that failed, since updateSettings records its
            // errors in lastError instead of throwing.
            downloadApplicationSettings();
        }
        return null;
    }

    @Override
    public Void doInBackground(Void... voids) {
        syncSettings();
        return null;
    }

    /**
     * Fetches the application-level JSON, parses it with Gson, stores it on the SettingsHelper
     * singleton and saves it. Failures are only logged and never reach lastError or the callback.
     */
    public final void downloadApplicationSettings() {
        try {
            WebHelper.HttpResult result = new WebHelper.HttpResult();
            String configVersionUrl = Servers.url("https://content.markers.example/ApplicationConfig/ConfigApplicationData.json");
            WebHelper.instance.requestGet(result, configVersionUrl);
            if (result.hasErrorMessage()) {
                throw new Exception(result.errorMessage);
            }
            ApplicationSettings applicationSettings = WebHelper.instance.getGson().fromJson(result.content, ApplicationSettings.class);
            if (applicationSettings != null) {
                SettingsHelper.getInstance().applicationSettings = applicationSettings;
                applicationSettings.save();
            }
        } catch (Exception e) {
            Log.errorWithThrowable(TAG, "Error downloading ConfigApplicationData.json", e);
        }
    }

    /**
     * Copies two account values from the fetched config into persistent preferences, with one edit
     * and apply per key.
     */
    public final void saveAccountProperties(ConfigVersionsData configVersionsData) {
        settingsHelper.getPersistentPreferences().edit().putString("contentDistribution", configVersionsData.accountProperties.get("contentDistribution")).apply();
        settingsHelper.getPersistentPreferences().edit().putString("account_uuid", configVersionsData.accountProperties.get("account_uuid")).apply();
    }

    public final void updateSettings() {
        try {
            // The config fetch runs in every mode. If it throws online, nothing below runs and the
            // error goes to lastError; the offline modes still apply the packaged settings.
            ConfigVersionsData configVersionsData = null;
            try {
                configVersionsData = fetchConfigVersions();
                // Runs whenever the fetch succeeds, including in the offline modes.
                saveAccountProperties(configVersionsData);
            } catch (Exception e) {
                if (mode == Mode.Online) throw e;
                Log.warnWithThrowable(TAG, "Settings server not reached, applying the packaged settings", e);
            }
            String[] files;
            if (mode == Mode.Online) {
                files = configVersionsData.filesList;
            } else {
                // packaged local settings
                files = extractLocalSettings();
            }

            ConfigFileEntry defaultConfigFile = null;
            // Orders entries by ascending score so last() is the best match; entries that compare
            // as equal count as duplicates, and the TreeSet keeps only the first one added.
            TreeSet<ConfigFileEntry> configFileSet = new TreeSet<>(new Comparator<ConfigFileEntry>() {
                @Override
                public int compare(ConfigFileEntry c1, ConfigFileEntry c2) {
                    // --- compare scores
                    int result = Integer.valueOf(c1.score).compareTo(c2.score);
                    // --- if equals, compare devices
                    if (result == 0) {
                        try {
                            // On a score tie, a name ending in "efault" sorts above any other
                            // name; two non-default names fall back to string order of their
                            // device part.
                            if (c1.nameParts[0].endsWith("efault") && !c2.nameParts[0].endsWith("efault"))
                                return 1;
                            if (!c1.nameParts[0].endsWith("efault") && c2.nameParts[0].endsWith("efault"))
                                return -1;
                            // no one is a "Default", comparing device name
                            result = c1.nameParts[0].compareTo(c2.nameParts[0]);
                        } catch (Exception e) {
                            Log.errorWithThrowable(TAG, "Failed to compare "+ c1.fileName +" with " + c2.fileName, e);
                        }
                    }
                    return result;
                }
            });
            // A name like "A$5$x.xml" splits into device "A", timestamp "5" and remainder "x.xml".
            for (String fileName : files) {
                ConfigFileEntry configFileEntry = new ConfigFileEntry(fileName, deviceName, deviceModel);
                // Names with fewer than three "$"-separated parts cannot supply a timestamp and
                // are ignored; an empty name yields one part.
                if (configFileEntry.nameParts.length < 3)
                    continue;

                // If several names equal "default" ignoring case, the last one in the list wins.
                if (configFileEntry.nameParts[0].equalsIgnoreCase("default")) {
                    defaultConfigFile = configFileEntry;
                } else {
                    // Only files whose device part shares something with this device (score above
                    // zero) are candidates.
                    if (configFileEntry.score > 0)
                        configFileSet.add(configFileEntry);
                }
            }

            /**
             * Apply xml file with correct settings in following order:
             * First, select all applicable entries (configFileSet).
             *   If there is at least one applicable, apply the one with highest score.
             *   Otherwise apply default entry
             */
            if (!configFileSet.isEmpty()) {
                ConfigFileEntry configFileEntry = configFileSet.last();
                // Without a default file, the best entry is passed as its own default, which makes
                // applyConfigFiles skip merging.
                applyConfigFiles(configFileEntry, defaultConfigFile != null ? defaultConfigFile : configFileEntry);
            } else {
                if (defaultConfigFile == null || defaultConfigFile.nameParts.length < 3)
                    throw new Exception("defaultFilename not found");
                applyConfigFiles(defaultConfigFile, defaultConfigFile);
            }

            // After applying, the source files named in the list are removed from the prefs
            // directory. Only the merged "Brilanex_preferences" remains.
            for (File f : settingsHelper.getSharedPrefsDir().listFiles()) {
                for (String str : files) {
                    if (str.equals(f.getName())) {
                        f.delete();
                        break;
                    }
                }
            }

        } catch (Throwable e) {
            lastError = e;
            Log.errorWithThrowable(TAG, "doInBackground failed", e);
        }
    }


    /**
     * Builds the config-list URL from the ad environment, requests it and parses it; it throws on
     * an HTTP error or an empty file list.
     */
    public final ConfigVersionsData fetchConfigVersions() throws Exception {
        WebHelper.HttpResult result = new WebHelper.HttpResult();
        String baseUrl = null;
        // Only ordinals 0 and 3 get non-production hosts; every other value uses the prod host.
        switch (settingsHelper.getBrilanexAdEnv().ordinal()) {
            case 0:
                baseUrl = "https://static-qa.markers.example";
                break;
            case 3:
                baseUrl = "https://static-dev.markers.example";
                break;
            default:
                baseUrl = "https://static-prod.markers.example";
        }
        // The appKey query value is the application key when web ads are enabled, otherwise the
        // application context type.
        String configVersionUrl = Servers.url(baseUrl) + "/rest/api/v1/" + "ConfigData.json?appKey=" + (settingsHelper.isWebAdEnabled()? settingsHelper.getApplicationKey() : SettingsHelper.getInstance().getApplicationContextType()) + "&platform=android";
        WebHelper.instance.requestGet(result, configVersionUrl);
        if (result.hasErrorMessage()) {
            // An error is raised to the SDK before throwing, so the user-facing report happens
            // even when offline modes swallow the exception.
            Brilanex.getInstance().raiseError(R.string.device_tester_settings_download_failed_text, true);
            throw new Exception(result.errorMessage);
        }
        ConfigVersionsData configVersionsData = WebHelper.instance.getGson().fromJson(result.content, ConfigVersionsData.class);

        if (configVersionsData.filesList.length == 0) {
            throw new Exception("Error: configVersionsData is empty (probably a parsing problem)");
        }
        return configVersionsData;
    }

    /**
     * Copies matching zip entries from the raw settings resource into the shared-preferences
     * directory and returns their new names. If extraction fails partway, it returns only the
     * files already written.
     */
    public final String[] extractLocalSettings() {
        ArrayList<String> localSettings = new ArrayList<>();
        InputStream inputStream = GlobalData.getInstance().context.getResources().openRawResource(R.raw.settings);
        ZipEntry zipEntry;
        ZipInputStream zipInputStream = new ZipInputStream(inputStream);
        try {
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                String zipEntryName = zipEntry.getName();
                if (!zipEntryName.endsWith(".xml"))
                    continue;
                if (!zipEntryName.contains("Brilanex_preferences"))
                    continue;

                // The name is renamed with "_packaged" so an extracted file does not overwrite the
                // live "Brilanex_preferences" file. Only .xml entries containing that name are
                // extracted.
                String brilanexPrefName = zipEntryName.replace("Brilanex_preferences", "Brilanex_preferences_packaged");
                FileOutputStream fout = new FileOutputStream(new File(settingsHelper.getSharedPrefsDir(), brilanexPrefName));
                try {
                    byte[] bytes = new byte[1024];
                    int count;
                    // read returns -1 at the end of the current entry, which ends the copy for
                    // that file.
                    while ((count = zipInputStream.read(bytes)) > 0) {
                        fout.write(bytes, 0, count);
                    }
                    zipInputStream.closeEntry();
                } finally {
                    fout.close();
                }
                localSettings.add(brilanexPrefName);
            }
        } catch (Exception e) {
            Log.warnWithThrowable(TAG, "Failed to extract local settings files zip", e);
        } finally {
            try {
                zipInputStream.close();
            } catch (Exception ignored) {
            }
        }
        return localSettings.toArray(new String[]{});
    }
    /**
     * Decides from the "$"-separated timestamps and stored bookkeeping whether the chosen file or
     * the default is new. If so, it merges them into "Brilanex_preferences" and records what was
     * applied. In Online mode the needed files are downloaded first; offline, they must already be
     * in the prefs directory.
     */
    public final void applyConfigFiles(ConfigFileEntry configFileEntry, ConfigFileEntry defaultConfigFileEntry) throws Exception {
        long downloadedTimeFile;
        try {
            downloadedTimeFile = Long.parseLong(configFileEntry.nameParts[1]);
        } catch (Exception e) {
            Log.errorWithThrowable(TAG, "parsing configFileName failed", e);
            throw new Exception("parsing configFileName failed", e);
        }

        // Stays -1 when there is no separate default file. That -1 is later saved as
        // TIMESTAMP_DEFAULT_SETTINGS, so on the next run any separate default with timestamp 0 or
        // more counts as newer.
        long downloadedTimeDefaultFile = -1;
        if (configFileEntry != defaultConfigFileEntry) {
            try {
                downloadedTimeDefaultFile = Long.parseLong(defaultConfigFileEntry.nameParts[1]);
            } catch (Exception e) {
                Log.errorWithThrowable(TAG, "parsing configFileName failed", e);
                throw new Exception("parsing configFileName failed", e);
            }
        }
        // --- decide to whether we should download file, by checking timestamp
        long timestamp = settingsHelper.getTimestamp();
        long timestampDefaultSettings = settingsHelper.application.getSharedPreferences("SavedPrefsInfo", Context.MODE_PRIVATE).getLong("TIMESTAMP_DEFAULT_SETTINGS", 0); // 0 if its the first time
        String fileName = settingsHelper.application.getSharedPreferences("SavedPrefsInfo", Context.MODE_PRIVATE).getString("DEVICE_NAME", "None"); // "None" if its the first time
        boolean shouldDownload = false;
        File downloadedFile = new File(settingsHelper.getSharedPrefsDir(), configFileEntry.fileName);
        // Re-applies when the best match is a different device than last time or carries a newer
        // timestamp. For example, a stored device "A" and a best file "B$10$x" triggers it even if
        // 10 is older.
        if (!configFileEntry.nameParts[0].equals(fileName) || downloadedTimeFile > timestamp) {
            // --- download file
            if (mode == Mode.Online) {
                // The file is saved under its own name in the prefs directory, where
                // getSharedPreferences can read it.
                boolean isDownloaded = WebHelper.instance.downloadFile(Servers.url("https://content.markers.example/DeviceConfig/") + configFileEntry.fileName, downloadedFile, false);
                if (!isDownloaded) {
                    String errorMsg = "Failed to get settings file from server: " + configFileEntry.fileName + " using http";
                    Log.error(TAG, errorMsg);
                    throw new Exception(errorMsg);
                }
            }
            // The flag is set in every mode; offline it marks that the already-extracted file
            // should be merged.
            shouldDownload = true;
        }

        // --- Update default settings file if exists
        File downloadedDefaultSettingsFile = new File(settingsHelper.getSharedPrefsDir(), defaultConfigFileEntry.fileName);
        // Only a separate default that is newer than the last applied default is considered.
        if (configFileEntry != defaultConfigFileEntry && downloadedTimeDefaultFile > timestampDefaultSettings) {
            Log.debug(TAG, "Trying to update default settings");
            if (mode == Mode.Online) {
                boolean isDownloaded = WebHelper.instance.downloadFile(Servers.url("https://content.markers.example/DeviceConfig/") + defaultConfigFileEntry.fileName, downloadedDefaultSettingsFile, false);
                if (!isDownloaded) {
                    String errorMsg = "Failed to get default settings file from server: " + defaultConfigFileEntry.fileName + " using http";
                    Log.error(TAG, errorMsg);
                    throw new Exception(errorMsg);
                }
            }
            shouldDownload = true;
        }

        // If neither file is new, nothing is merged and no bookkeeping is written. An
        // OfflineThenOnline run still goes on to its online pass.
        if (shouldDownload == false) {
            if (mode == Mode.OfflineThenOnline) {
                mode = Mode.Online;
                syncSettings();
            }
            return;
        }

        // --- merge settings
        HashMap<String, Object> params;
        Context context = GlobalData.getInstance().context;
        if (configFileEntry == defaultConfigFileEntry) {
            // getSharedPreferences takes the file name without ".xml", so the file written to the
            // prefs directory is read back as a preferences set.
            params = new HashMap<String, Object>((HashMap<String, ?>) context.getSharedPreferences(downloadedFile.getName().replace(".xml", ""), Context.MODE_PRIVATE).getAll());
        } else {
            // --- load default settings
            HashMap<String, ?> params2 = (HashMap<String, ?>) context.getSharedPreferences(downloadedDefaultSettingsFile.getName().replace(".xml", ""), Context.MODE_PRIVATE).getAll();
            // Default values are loaded first and device values overwrite them. For example,
            // default {a=1,b=2} with device {b=3} gives {a=1,b=3}.
            params = new HashMap<String, Object>(params2);
            // --- set non-default settings (override if needed)
            HashMap<String, ?> params1 = (HashMap<String, ?>) context.getSharedPreferences(downloadedFile.getName().replace(".xml", ""), Context.MODE_PRIVATE).getAll();
            for (String key : params1.keySet()) {
                params.put(key, params1.get(key));
            }
        }

        settingsHelper.copyPreferences(params, "Brilanex_preferences"); // apply merged settings
        settingsHelper.application.getSharedPreferences("SavedPrefsInfo", Context.MODE_PRIVATE).edit().putLong("TIMESTAMP", downloadedTimeFile).apply(); // saving downloaded time
        settingsHelper.application.getSharedPreferences("SavedPrefsInfo", Context.MODE_PRIVATE).edit().putString("DEVICE_NAME", configFileEntry.nameParts[0]).apply(); // saving device name
        settingsHelper.application.getSharedPreferences("SavedPrefsInfo", Context.MODE_PRIVATE).edit().putString("FILE_NAME", configFileEntry.fileName).apply(); // saving file name
        settingsHelper.application.getSharedPreferences("SavedPrefsInfo", Context.MODE_PRIVATE).edit().putLong("DOWNLOAD_TIME", Calendar.getInstance().getTimeInMillis()).apply();
        settingsHelper.application.getSharedPreferences("SavedPrefsInfo", Context.MODE_PRIVATE).edit().putInt("SCORE", configFileEntry.score).apply();
        appliedFileName = configFileEntry.fileName;

        // --- saving new timestampDefaultSettings
        settingsHelper.application.getSharedPreferences("SavedPrefsInfo", Context.MODE_PRIVATE).edit().putLong("TIMESTAMP_DEFAULT_SETTINGS", downloadedTimeDefaultFile).apply();
        settingsHelper.application.getSharedPreferences("SavedPrefsInfo", Context.MODE_PRIVATE).edit().putString("FILE_NAME_DEFAULT_SETTINGS", defaultConfigFileEntry.fileName).apply(); // saving default file name
        Log.debug(TAG, "New settings applied. Source: " + mode.name());
        // A score of Integer.MAX_VALUE means the file name exactly matched the device name or
        // model.
        if (configFileEntry.score == Integer.MAX_VALUE) {
            settingsHelper.getPreferences().edit().putString("device_settings_comments", "").apply();
        }
        // This is reached only after a successful merge; the early return above handles the
        // no-change case the same way.
        if (mode == Mode.OfflineThenOnline) {
            mode = Mode.Online;
            syncSettings();
        }
    }

    /**
     * Parses one candidate file name and scores its device part against this device at
     * construction.
     */
    public static class ConfigFileEntry {
        public String fileName;
        public String[] nameParts;
        public int score;
        public ConfigFileEntry (String fileName, String deviceName, String deviceModel) {
            this.fileName = (fileName != null) ? fileName : "";
            // The "$" is escaped because split takes a regular expression.
            nameParts = this.fileName.split("\\$");

            if (nameParts == null) {
                nameParts = new String[] { "", "0", ""};
            }

            score = matchScore(nameParts[0], deviceName, deviceModel);
        }

        /**
         * Returns 0 for null input and Integer.MAX_VALUE for a whole-name match, ignoring case,
         * against the model or the name. Otherwise the file name and the model (never the device
         * name) are split on "_" and compared chunk by chunk, with 10 points for each chunk that
         * matches ignoring case. At the first chunk that differs, one point is added per leading
         * character the two share, and scoring stops. For example, "SM_G991B" against "SM_G998B"
         * gives 10 + 3 = 13.
         */
        public final int matchScore(String filename, String deviceName, String deviceModel) {
            if (filename == null || deviceName == null || deviceModel == null) {
                return 0;
            }
            if (deviceModel.equalsIgnoreCase(filename) || deviceName.equalsIgnoreCase(filename)) {
                return Integer.MAX_VALUE;
            }
            String[] chunks = filename.split("_");
            String[] words = deviceModel.split("_");
            if (chunks != null && words != null) {
                int min = Math.min(chunks.length, words.length);
                int score = 0;
                for(int i = 0; i < min; i++) {
                    String chunk = chunks[i].toString();
                    String word = words[i].toString();
                    if (chunk.equalsIgnoreCase(word)) {
                        score = score + 10;
                    } else {
                        // This prefix comparison is case-sensitive, unlike the whole-chunk check.
                        for(int j = 0; j < Math.min(chunk.length(), word.length()) && chunk.charAt(j) == word.charAt(j); j++) {
                            ++score;
                        }
                        break;
                    }
                }
                return score;
            } else {
                return 0;
            }
        }
    }
}
