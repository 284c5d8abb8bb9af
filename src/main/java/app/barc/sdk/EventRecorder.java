/*
 * Keeps one KinesisFirehoseRecorder that stores events in the app cache directory and uploads them
 * to a Firehose stream. initRecorder must run first; until it succeeds, saveEvent and
 * submitRecords do nothing. saveEvent stores records locally, and submitRecords uploads everything
 * stored, but only while MediaTracker reports a network.
 */
package app.barc.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.kinesis.kinesisrecorder.KinesisFirehoseRecorder;
import com.amazonaws.regions.Regions;

import java.io.File;

/**
 * Event Recorder class
 * <p>
 * This class will handle event storing and submitting
 */
public final class EventRecorder {

    /**
     * Stays null until initRecorder succeeds, which is the signal the other methods check.
     */
    private KinesisFirehoseRecorder recorder;
    private String streamName;
    /**
     * Volatile, so the double-checked creation in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile EventRecorder instance;
    private static Object instanceLock = new Object();

    private EventRecorder() {
    }

    public static EventRecorder getInstance() {

        if (instance == null) { //if there is no instance available... create new one
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new EventRecorder();
                }
            }
        }
        return instance;
    }


    /**
     * Initialize Kinesis Recorder
     */
    protected void initRecorder(Context context
            , String regionName
            , String streamName
            , String poolId
    ) {
        try {
            // streamName is assigned before anything can fail, so it can be set even while
            // recorder stays null.
            this.streamName = streamName;
            File dir = context.getCacheDir();
            // An unknown region name makes fromName throw. The catch below then leaves the
            // previous recorder in place, which is null on a first call.
            Regions region = Regions.fromName(regionName);
            CognitoCachingCredentialsProvider cognitoProvider = new CognitoCachingCredentialsProvider(context, poolId, region);
            recorder = new KinesisFirehoseRecorder(dir, region, cognitoProvider);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Save Event
     */
    protected void saveEvent(String event) {
        try {
            if (recorder != null && !TextUtils.isEmpty(event)) {
                // Removes every "null" substring, not only whole fields. For example, "a,null,b"
                // becomes "a,,b".
                if (event.contains("null"))
                    event = event.replaceAll("null", "");
                Log.d("SDK_RECORDER", event + "");
                // A null streamName makes trim throw, and the catch logs it.
                recorder.saveRecord(event, streamName.trim());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Submit All records to the Server
     */
    protected void submitRecords() {
        // Offline, stored records are kept for a later call.
        if (recorder != null && MediaTracker.getInstance().isNetworkAvailable()) {
            try {
                recorder.submitAllRecords();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
