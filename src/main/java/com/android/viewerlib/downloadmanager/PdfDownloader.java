/*
 * Drives the download of a volume's page list and of single page PDFs. start_download fetches the
 * list JSON through MyVolley, and either callback hands the result (null on error) to
 * PdfDownloaderAsync, which parses it and passes the pages on through setPdfList.
 * downloadSinglePage and downloadPageOnPrority each fetch one page's combined PDF, then either
 * broadcast an error or hand the page to BestFitGenerator. A static handler timer, started from
 * downloadSinglePage, watches the shared currentDownloadingPage counter and broadcasts a
 * slow-network event when it stops advancing; the value 10000 marks the end of a run and stops the
 * timer.
 */
package com.android.viewerlib.downloadmanager;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.android.viewerlib.constant.VIEWERBroadcastConstant;
import com.android.viewerlib.core.CurrentVolume;
import com.android.viewerlib.core.Pdf;
import com.android.viewerlib.coredownloader.IDownloader;
import com.android.viewerlib.utility.RWException;
import com.android.viewerlib.utility.RWViewerLog;
import com.android.viewerlib.utility.RemoteLogger;
import com.android.viewerlib.volley.MyVolley;
import com.android.viewerlib.volley.iMyVolleyMediator;
import com.android.volley.VolleyError;

import java.util.ArrayList;

import org.json.JSONObject;
import com.quarifen.epaper.Servers;

public class PdfDownloader implements IDownloader, iMyVolleyMediator {
    private static String TAG = "com.ralvotor.app.viewer.PdfDownloader";
    private final static String LOAD_VOLUME_PDF_TAG = "load.vol.pdf.volley.tag";
    /**
     * Static, so the context from the last constructed instance is the one every instance and the
     * static timer use to send broadcasts; a PdfDownloader must be constructed before the timer or
     * any download method runs.
     */
    private static Context context;
    ArrayList<Pdf> PdfList = new ArrayList<Pdf>();
    String file_name;
    private String source_url, target_dir;
    /**
     * Page being worked on, shared by all instances and read by the timer; PerPdfDownloaderAsync
     * sets it before each page and sets 10000 once its loop ends.
     */
    public static int currentDownloadingPage = 0;
    /**
     * Page recorded at the timer's previous run; 0 means no check cycle is in progress, which is
     * what downloadSinglePage tests before starting one.
     */
    private static int timer_page_num = 0;
    private static Handler mHandlerTimer = new Handler();
    // Periodically checks whether the download is stuck on the same page and reports a slow network
    private static Runnable TimerSlowNetwork = new Runnable() {
        @Override
        public void run() {
            RWViewerLog.d(TAG, "TimerSlowNetwork timer_page_num "+timer_page_num + " currentDownloadingPage "+currentDownloadingPage);
            // Example: the last run recorded page 4 and 7 s later the counter is still 4, so no
            // page finished in that time; the slow broadcast is sent once and the timer stops.
            if (timer_page_num == currentDownloadingPage && currentDownloadingPage != 10000) {
                RWViewerLog.d(TAG, "TimerSlowNetwork sending  broadcast >> VIEWER_NETWORK_SLOW and removing timer");
                Intent iSlowNetwork = new Intent(VIEWERBroadcastConstant.VIEWER_NETWORK_SLOW);
                context.sendBroadcast(iSlowNetwork);
                removeCallback();
            } else if (currentDownloadingPage == 10000) {
                removeCallback();
            } else {
                // Example: recorded 4, now 6, so pages are moving; 6 is recorded and the check
                // runs again in 7 s.
                timer_page_num = currentDownloadingPage;
                RWViewerLog.d(TAG, "TimerSlowNetwork timer started again timer_page_num " + timer_page_num);
                // Re-posts itself, so the cycle lasts until the counter stalls, reaches 10000, or
                // removeCallback is called.
                mHandlerTimer.postDelayed(this, 7000);
            }
        }
    };

    public PdfDownloader(Context context) {
        PdfDownloader.context = context;
        RWViewerLog.d(TAG," PdfDownloader constructor");
    }

    /**
     * Cancels any pending timer run and resets the recorded page to 0, so a later
     * downloadSinglePage may start a new cycle if CurrentVolume.isSlowNetworkChecked is false
     * again.
     */
    public static void removeCallback() {
        RWViewerLog.d(TAG, "TimerSlowNetwork removeCallback");
        timer_page_num = 0;
        mHandlerTimer.removeCallbacks(TimerSlowNetwork);
    }


    /**
     * Called from PdfDownloaderAsync.onPostExecute only when a non-empty list has been loaded.
     */
    public static void setPdfList(ArrayList<Pdf> pdfList, String mode) {
        ContentDownloader.setPdfList(pdfList, mode);
    }

    /**
     * Runs the parse off the main thread; target_dir and file_name come from the setters, and a
     * null response makes PdfLoader rely only on a list file already stored on the device.
     */
    private void startPdfDownoaderAsync(JSONObject api_response) {
        new PdfDownloaderAsync(context, target_dir, file_name, api_response)
                .execute();
    }

    @Override
    public void VPreExecute() {

    }

    @Override
    public void VError(VolleyError error, String tag) {
        // The tag filters out replies to other requests; an error still starts the parse with no
        // response, so a previously saved list can be used.
        if (tag.equalsIgnoreCase(LOAD_VOLUME_PDF_TAG))
            startPdfDownoaderAsync(null);

    }

    @Override
    public void VResponse(JSONObject response, String tag) {

        if (tag.equalsIgnoreCase(LOAD_VOLUME_PDF_TAG))
            startPdfDownoaderAsync(response);

    }

	/**
	 * Same steps as downloadSinglePage but without the slow-network timer or remote logging, and a
	 * fetched page goes to BestFitGenerator.prioritize instead of the normal queue.
	 */
	public void downloadPageOnPrority(String volID,int page_num,String key) {

		try
		{
			RWViewerLog.d(TAG
					+"setting pdf page wise !!!!!!!!!!!page_num!!!!!!!!!!!!!!!pdfList.get(i).getKey()"
					+ page_num + "!!!!" + key);

			// A failure here is only logged; the fetch below still runs with the given key.
			CurrentVolume.setPdf(page_num, key);

		}
		catch (RWException exception)
		{
			RWViewerLog.d(TAG + " RWException :: e.message "
					+ exception.getMessage());
		}

        RWViewerLog.d(TAG, "downloadSinglePage!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!" + page_num);

		// Example: volID "v1" and key "k" give the server base followed by "v1/k-combined.pdf".
		String file_url = Servers.url("https://cache.example/") + volID + "/" + key + "-combined.pdf";
        String per_pdf_filename = PathHelper.getPerPdfFileName(volID, page_num);
        String per_pdf_dir = PathHelper.getPerPdfDir(volID);
        String per_pdf_path = PathHelper.getPerPdfPath(volID, page_num);

		Intent intent = new Intent();

		 RWViewerLog
				.d(TAG
						+ " doInBackground :: download will happen now page_num!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!11111 "
                        + page_num);

		final PerPdf_ThumbLoader _perPdf_ThumbLoader = new PerPdf_ThumbLoader(context,file_url, per_pdf_dir,per_pdf_filename, per_pdf_path);

		RWViewerLog
				.d(TAG,
						"_perPdf_ThumbLoader.getPDFStatus !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!"
                        + page_num);
		// A false status is reported as a network error, with the page number in the "pagenum"
		// extra so receivers know which page failed.
		if (!_perPdf_ThumbLoader.getPDFStatus())
		{

			RWViewerLog
					.d(TAG
							+ " RWBroadcastConstant.VIEWER_PDF_DOWNLOADED_ERROR page_num!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!! "
                            + page_num);
			intent.setAction(VIEWERBroadcastConstant.VIEWER_PDF_DOWNLOADED_ERROR);
            intent.putExtra("pagenum", page_num);
            intent.putExtra("ERROR_TYPE","network");
			context.sendBroadcast(intent);

		} else {

			 RWViewerLog
					.d(TAG
							+ " downloadSinglePage enqueing page for BestFitGenerator!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!! "
                            + page_num);

            BestFitGenerator.prioritize(context,page_num);

		}

	}
    public void downloadSinglePage(String vol_id, int page_num, String key) {
        RWViewerLog.d(TAG, "downloadSinglePage  starts timer_page_num = "+timer_page_num+" viewer opened = "+CurrentVolume._viewerActivityopened+" isSlowNetworkChecked = "+CurrentVolume.isSlowNetworkChecked);
        // The timer is posted only when the viewer screen is open, no check cycle is running and
        // CurrentVolume.isSlowNetworkChecked is false; setting the flag before posting keeps later
        // pages from posting it again.
        if (timer_page_num == 0 && CurrentVolume._viewerActivityopened && !CurrentVolume.isSlowNetworkChecked) {
            RWViewerLog.d(TAG, "downloadSinglePage :: call to TimerSlowNetwork ");
            CurrentVolume.isSlowNetworkChecked=true;
            mHandlerTimer.post(TimerSlowNetwork);
        }

        try
		{
            RWViewerLog.d(TAG + " downloadSinglePage setting pdf page wise >>>>>>page_num>>>>>pdfList.get(i).getKey()" + page_num + "!!!!" + key);

			CurrentVolume.setPdf(page_num, key);

		}
        catch (RWException exception)
		{
            RWViewerLog.d(TAG + " downloadSinglePage RWException :: e.message " + exception.getMessage());
		}

        RWViewerLog.d(TAG, "downloadSinglePage >>>>>>>>>>>>>>>>>>>>>>>>>" + page_num);

        String file_url = Servers.url("https://cache.example/") + vol_id + "/" + key + "-combined.pdf";
        String per_pdf_filename = PathHelper.getPerPdfFileName(vol_id, page_num);
        String per_pdf_dir = PathHelper.getPerPdfDir(vol_id);
        String per_pdf_path = PathHelper.getPerPdfPath(vol_id, page_num);

		Intent intent = new Intent();

        RWViewerLog.d(TAG + " downloadSinglePage doInBackground :: download will happen now page_num>>>>>>>>>>>>!!!!!!!!!!!!!>>>>>>>>>>>>>>>>>>>>.. " + page_num);

        final PerPdf_ThumbLoader perPdf_thumbLoader = new PerPdf_ThumbLoader(context, file_url, per_pdf_dir, per_pdf_filename, per_pdf_path);

        RWViewerLog.d(TAG, " downloadSinglePage _perPdf_ThumbLoader.getPDFStatus >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>" + page_num);
        if (!perPdf_thumbLoader.getPDFStatus())
		{
            RWViewerLog.d(TAG + " downloadSinglePage RWBroadcastConstant.VIEWER_PDF_DOWNLOADED_ERROR page_num!!!!!!!!!!!!!!!!!>>>>>>>>>>>>>>>>>>>>>>>>>>>>>!!!!!!!!!! " + page_num);
            RemoteLogger.r("ERROR PdfDownloader :: downloadSinglePage : page_no " + page_num + " Pdf VIEWER_PDF_DOWNLOADED_ERROR");
			intent.setAction(VIEWERBroadcastConstant.VIEWER_PDF_DOWNLOADED_ERROR);
            intent.putExtra("pagenum", page_num);
            intent.putExtra("ERROR_TYPE","network");
			context.sendBroadcast(intent);

		} else {
            RWViewerLog.d(TAG + " bestfitgenerator checkqueue downloadSinglePage enqueing page for BestFitGenerator!!!!!!!!!!!!!!!!!>>>>>>>>>>>>>>>>>>>>>>>>>>>>>!!!!!!!!!! " + page_num);
            RemoteLogger.r("PdfDownloader :: downloadSinglePage : page_no " + page_num + " Pdf downloaded");
            // Success appends the page to the normal BestFitGenerator queue; failed pages never
            // reach it.
            BestFitGenerator.enqueue(context, page_num);

		}

	}

    public int getCurrentDownloadingPage() {
        return currentDownloadingPage;

    }

    public void setCurrentDownloadingPage(int currentDownloadingPage) {
        PdfDownloader.currentDownloadingPage = currentDownloadingPage;
    }

    @Override
	public void set_file_name(String file_name) {

		this.file_name = file_name;

	}

    @Override
	public void set_source_url(String url) {

		this.source_url = url;

	}

    @Override
	public void set_target_dir(String dir) {

		this.target_dir = dir;

	}

    @Override
	public void start_download() throws RWException {

		// All three setters must be called first; any missing value ends the call with code 404
		// before a request is made.
		if (target_dir == null || file_name == null || source_url == null)
			throw new RWException(404, "Some values are null");

		RWViewerLog
				.d(TAG,
						"download_process_start now for volume 5  start_download");

		MyVolley my_volley = new MyVolley(context, this);

		// Requests the list JSON with the cached-lookup flag set; the reply arrives later through
		// VResponse or VError under LOAD_VOLUME_PDF_TAG, and source_url is used only here.
		my_volley.getCachedJsonObject(source_url, Boolean.TRUE, PdfDownloader.LOAD_VOLUME_PDF_TAG);
	}



}
