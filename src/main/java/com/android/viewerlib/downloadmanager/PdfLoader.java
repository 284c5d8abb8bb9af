/*
 * Produces a volume's page list from a stored, encrypted list file, first saving the network reply
 * to that file when no copy is on the device yet. The constructor does all the work: getDataV2
 * gets the text, and handleJSON parses the mode and the page keys into a static list that
 * getItemList and getMode then expose. For mode "s" the stored list file and the volume's
 * DBDownloadService records are removed after parsing.
 */
package com.android.viewerlib.downloadmanager;

import android.content.Context;

import com.android.viewerlib.core.CurrentVolume;
import com.android.viewerlib.core.Pdf;
import com.android.viewerlib.coredownloader.Filemanager;
import com.android.viewerlib.coredownloader.RWDownloader;
import com.android.viewerlib.helper.Helper;
import com.android.viewerlib.serviceManager.DBDownloadService;
import com.android.viewerlib.utility.RWViewerLog;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PdfLoader {
    private static final String TAG =
            "com.ralvotor.app.viewer.PdfLoader";
    /**
     * Static, so the result of the most recent load is shared by all instances and read through
     * the static getItemList.
     */
    private static ArrayList<Pdf> PdfLists;
    private String mode;

    public PdfLoader(Context context, String target_dir, String file_name,
                     String path, JSONObject api_response) {

        String data = getDataV2(context, target_dir, file_name, path,
                api_response);
        handleJSON(context, data);
    }

    /**
     * Deletes the list file found for the current volume, then the one at vol_id's path; only the
     * second deletion's result is returned.
     */
    public static boolean deletePDFListjson(Context context, String vol_id) {
        File pdf_file = Filemanager.checkFileExist(context,
                PathHelper.getPdfPath(CurrentVolume.getVolumeId()));

        RWViewerLog.i(TAG,
                " deletePDFListjson path  :: " + pdf_file);
        if (pdf_file != null) {
            pdf_file.delete();
        }

        File file = new File(PathHelper.getPdfPath(vol_id));
        return file.delete();

    }

    public static ArrayList<Pdf> getItemList() {
        return PdfLists;
    }

    private void handleJSON(Context context, String PdfDownloader_json_string) {
        // The list is static: without this, a volume with no list would get the previous volume's.
        PdfLists = null;
        try {

            JSONObject jsonObject = new JSONObject(PdfDownloader_json_string);
            // A missing "mode" or "data", or null text from getDataV2, throws and is caught below,
            // leaving the list null so the caller reports the list as unavailable.
            mode = jsonObject.getString("mode");
            JSONArray pdf_array = jsonObject.getJSONArray("data");
            PdfLists = parseJson(pdf_array);
            RWViewerLog
                    .d(TAG + " handleJSON PdfLists "
                            + PdfLists.size());

            // The list is already parsed into memory, so deleting the file and download records
            // here does not affect what getItemList returns.
            if (mode.equals("s")) {
                RWViewerLog
                        .i("Viewer",
                                " json list File Deleted :: "
                                + deletePDFListjson(context,
                                CurrentVolume.getVolumeId()));
                new DBDownloadService().delete(CurrentVolume.getVolumeId());

            }

        } catch (Exception e) {


            RWViewerLog
                    .d(TAG + " Exception e " + e.getMessage());

        }
    }

    /**
     * Replaces the static list and fills it with one Pdf per entry, in array order, holding only
     * its key; an entry that fails stops the loop and the pages read so far are returned.
     */
    private ArrayList<Pdf> parseJson(JSONArray PdfsArray) throws Exception {
        Pdf item;
        PdfLists = new ArrayList<Pdf>();
        try {

            for (int i = 0; i < PdfsArray.length(); i++) {
                item = new Pdf();

                JSONObject data = PdfsArray.getJSONObject(i);
                item.setKey(data.getString("key"));
                PdfLists.add(item);

            }

        } catch (Exception e) {
            RWViewerLog.v(TAG + " parseJson :: Exception=="
                    + e.toString());

        }
        return PdfLists;
    }

    public String getDataV2(Context context, String target_dir,
                            String file_name, String path, JSONObject jsonObject) {

        String data = null;

        RWViewerLog
                .d(TAG + " PdfLoader :getDataV2 path " + jsonObject
                        + ">>" + path);

        // getting file from local system
        File pdf_file = Filemanager.checkFileExist(context, path);

        // A stored copy always wins, and the network reply is then ignored.
        if (pdf_file != null) {
            data = Helper
                    .readCipherData(context, pdf_file);
        } else {

            try {

                // if pdf json is not in local store

                if (jsonObject != null) {

                    // saving the pdf json to the target location
                    RWDownloader downloader = new RWDownloader(context, null,
                            target_dir, file_name);
                    // The reply is written first and read back through readCipherData, so the
                    // parsed text follows the same path as a stored copy; if saving or reading
                    // fails, data stays null.
                    boolean isSaved = downloader.downloadPdfFileV3(context,
                            jsonObject.toString());

                    if (isSaved) {
                        // reading content back from the saved file
                        File PDF_FILE = Filemanager.checkFileExist(
                                context, path);

                        if (PDF_FILE != null)
                            data = Helper.readCipherData(
                                    context, PDF_FILE);
                        else
                            RWViewerLog
                                    .d(TAG + " fileDir is null");
                    }
                }
            } catch (Exception e) {
                RWViewerLog
                        .d(TAG + " getDataV2 :: Exception " + e.toString());
            }
        }

        return data;

    }


    public String getMode() {

        return mode;
    }
}
