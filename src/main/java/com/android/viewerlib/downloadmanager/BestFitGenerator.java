/*
 * Keeps one process-wide queue of page numbers whose best-fit images are to be generated, and runs
 * at most one BestFitGeneratorAsync over it at a time. Pages enter through enqueue (at the end) or
 * prioritize (second place), each only after PerPdfDownloaderAsync confirms the page's PDF is
 * present. Both entry points call initialize, which stores the context and registers a broadcast
 * receiver once per instance; that receiver maps cancel, pause and resume broadcasts to
 * Killprocess, pauseProcess and resumeProcess. A task is handed the list object itself rather than
 * a copy. Killprocess clears the queue and drops the singleton, so the next call builds a fresh
 * instance.
 */
package com.android.viewerlib.downloadmanager;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;

import com.android.viewerlib.constant.VIEWERBroadcastConstant;
import com.android.viewerlib.core.CurrentVolume;
import com.android.viewerlib.utility.RWViewerLog;

import java.util.ArrayList;
import java.util.List;

public class BestFitGenerator {

    private static String TAG = "com.example.app.v3.viewer.bestfitgenerator";

    /**
     * Created lazily by getInstance and reset to null by Killprocess; no locking is done around
     * its creation.
     */
    private static BestFitGenerator _bestfitgenerator;

    /**
     * Pending page numbers, shared with the running task. prioritize treats index 0 as the page
     * currently being worked on.
     */
    private List<Integer> pdfList;

    /**
     * The context last passed to enqueue or prioritize; each new task is built with it.
     */
    private Context context;

    /**
     * Keeps initialize from registering the receiver more than once for the same instance.
     */
    private boolean is_registered = false;

    private BestFitGeneratorAsync _asyncGenerator;

    private BroadcastReceiver broadCastReceiver;

    /**
     * The application context, used for both registering and unregistering, which must happen on
     * the same context.
     */
    private Context receiverContext;

    /**
     * Set by pauseProcess and cleared by resumeProcess; while it is true, processQueue starts
     * nothing.
     */
    private boolean _isPaused = false;

    private BestFitGenerator() {

    }

    /**
     * Returns false without queuing when the page's PDF is missing. Duplicates are not filtered,
     * so a page enqueued twice appears twice.
     */
    public static boolean enqueue(Context context, int pageNum) {

        RWViewerLog.d(TAG + " enqueue :: starts Volume " + CurrentVolume.getVolumeId() + " pagenum " + pageNum);

        boolean perPdfExist = PerPdfDownloaderAsync.CheckPerPdfExist(context, pageNum);

        if (!perPdfExist)
            return false;

        getInstance().initialize(context);

        if (getInstance().pdfList != null) {
            getInstance().pdfList.add(pageNum);
            getInstance().processQueue();
        }


        return true;
    }

    public static BestFitGenerator getInstance() {

        if (_bestfitgenerator == null)
            _bestfitgenerator = new BestFitGenerator();

        return _bestfitgenerator;

    }

    private void initialize(Context context) {

        this.context = context;

        if (this.pdfList == null)
            pdfList = new ArrayList<Integer>();

        if (!is_registered) {

            is_registered = true;

            broadCastReceiver = getInstance().new processBestFitBroadcastReceiver();
            receiverContext = context.getApplicationContext();
            // One receiver object is registered three times, once per action; a single
            // unregisterReceiver call in Killprocess removes all three registrations.
            receiverContext.registerReceiver(broadCastReceiver, new IntentFilter(VIEWERBroadcastConstant.VIEWER_CANCEL_CONTENT_SCRIPT));
            receiverContext.registerReceiver(broadCastReceiver, new IntentFilter(VIEWERBroadcastConstant.VIEWER_BEST_FIT_PAUSE));
            receiverContext.registerReceiver(broadCastReceiver, new IntentFilter(VIEWERBroadcastConstant.VIEWER_BEST_FIT_RESUME));

        }
    }

    /**
     * Cancels the task with interruption and drops it so that resumeProcess can start a new one;
     * the queue itself is kept. The method does nothing if there is no task or the queue is
     * already paused.
     */
    private void pauseProcess() {
        if (_asyncGenerator != null && !_isPaused) {
            RWViewerLog.d(TAG + " pauseProcess :: _asyncGenerator cancelling");
            _asyncGenerator.cancel(true);
            _isPaused = true;
            _asyncGenerator = null;

        }

    }

    /**
     * Example: with the queue [5, 8, 9], prioritize(3) gives [5, 3, 8, 9]; with an empty queue it
     * gives [3]. Like enqueue, it returns false and queues nothing when the PDF is missing.
     */
    public static boolean prioritize(Context context, int pageNum) {

        boolean perPdfExist = PerPdfDownloaderAsync.CheckPerPdfExist(context, pageNum);

        if (!perPdfExist) return false;

        getInstance().initialize(context);

        if (getInstance().pdfList != null) {

            // Insert right after the page currently being processed
            if (getInstance().pdfList.size() > 0)

                getInstance().pdfList.add(1, pageNum);

            else
                getInstance().pdfList.add(0, pageNum);

            getInstance().processQueue();

        }


        return true;

    }

    /**
     * Acts only after a real pause, so a resume broadcast with no prior pause starts nothing.
     */
    private void resumeProcess() {

        if (_isPaused) {

            _isPaused = false;

            getInstance().processQueue();
        }

    }

    /**
     * Cancels a running task without interruption, empties the queue, forgets the singleton and
     * unregisters the receiver. After this call, getInstance returns a new instance, which
     * registers its own receiver on first use.
     */
    public void Killprocess() {

        RWViewerLog.d(TAG + " AsyncGenerator Killprocess :: starts>>>>>>>>>>>>>>>>>> _asyncGenerator === " + _asyncGenerator);
        if (_asyncGenerator != null && _asyncGenerator.getStatus() == AsyncTask.Status.RUNNING) {
            RWViewerLog.d(TAG + " AsyncGenerator Killprocess :: _asyncGenerator cancelling _asyncGenerator " + _asyncGenerator.getStatus());
            _asyncGenerator.cancel(false);
            _asyncGenerator.doDestroyCore();
            _asyncGenerator = null;
        }

        if (pdfList != null)
            pdfList.clear();

        is_registered = false;

        _bestfitgenerator = null;

        try {


            RWViewerLog.d(TAG + " AsyncGenerator Killprocess :: unregisterReceiver broadCastReceiver>>>>>>>>>>>>>>>>>>");

            if (broadCastReceiver != null && receiverContext != null)
                receiverContext.unregisterReceiver(broadCastReceiver);

        } catch (IllegalArgumentException e) {
            RWViewerLog.d(TAG + " AsyncGenerator Killprocess :: unregisterReceiver IllegalArgumentException>>>>>>>>>>>>>>>>>>" + e.getMessage());
        } catch (Exception e) {
            RWViewerLog.d(TAG + " AsyncGenerator Killprocess :: unregisterReceiver Exception>>>>>>>>>>>>>>>>>>" + e.getMessage());
        }
    }


    public List<Integer> getPdfList() {

        return pdfList;

    }

    /**
     * Has three outcomes. When paused, nothing happens. When a task is running or pending, nothing
     * happens and that task keeps working on the shared list. Otherwise, when there is no task or
     * the old one has finished or been cancelled, a new task starts; from Honeycomb on it runs on
     * the thread pool executor, and before that through execute.
     */
    @SuppressLint("NewApi")
    protected void processQueue() {
        if (_isPaused)
            return;

        if (_asyncGenerator != null && _asyncGenerator.getStatus() == AsyncTask.Status.RUNNING) {
            RWViewerLog.d(TAG + " processQueue :: starts returns ");
            return;
        }

        if (_asyncGenerator != null && _asyncGenerator.getStatus() == AsyncTask.Status.PENDING) {

            RWViewerLog.d(TAG + " processQueue :: async pending  returns ");
            return;

        } else {

            _asyncGenerator = new BestFitGeneratorAsync(context);

            if (_asyncGenerator != null) {

                if (_asyncGenerator.getStatus() != AsyncTask.Status.RUNNING) {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

                        _asyncGenerator.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, pdfList);

                    } else {

                        _asyncGenerator.execute(pdfList);

                    }
                }
            }
        }
    }

    /**
     * Restarts only when the list is non-empty and a previous task object exists that is not
     * running; unlike processQueue, it does not check _isPaused.
     */
    @SuppressLint("NewApi")
    protected void retryProcessQueue() {

        RWViewerLog.d(TAG, "  bestfitgenerator retryProcessQueue starts ");

        if (getInstance().getPdfList() != null && getInstance().getPdfList().size() > 0) {

            if (_asyncGenerator != null && _asyncGenerator.getStatus() != AsyncTask.Status.RUNNING) {

                _asyncGenerator = new BestFitGeneratorAsync(context);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

                    _asyncGenerator.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, pdfList);

                } else {

                    _asyncGenerator.execute(pdfList);

                }
            }

        }

    }

    /**
     * Inner class, so each callback acts on the instance that registered it, even after the
     * singleton has been replaced.
     */
    private class processBestFitBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(VIEWERBroadcastConstant.VIEWER_CANCEL_CONTENT_SCRIPT)) {

                Killprocess();

            } else if (intent.getAction().equals(VIEWERBroadcastConstant.VIEWER_BEST_FIT_PAUSE)) {

                pauseProcess();

            } else if (intent.getAction().equals(VIEWERBroadcastConstant.VIEWER_BEST_FIT_RESUME)) {

                resumeProcess();

            }

        }

    }

}
