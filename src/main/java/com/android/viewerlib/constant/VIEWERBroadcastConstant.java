/*
 * Each action is the shared package prefix followed by the constant's own name, e.g.
 * VIEWER_VOL_READ is "com.android.viewerlib.VIEWER_VOL_READ". Senders and receivers match only on
 * the same string, so both sides should go through these constants.
 */
package com.android.viewerlib.constant;

/**
 * Actions of the broadcasts the reader library sends to itself (download, render and viewer events).
 */
public class VIEWERBroadcastConstant {
    /**
     * Changing this prefix changes every action below at once, so a receiver filtering on an old
     * literal string would stop matching.
     */
    private static final String P = "com.android.viewerlib.";
    public static final String CALL_PUBLICATION = P + "CALL_PUBLICATION";
    public static final String VIEWER_ALL_PAGES_AVAILABLE = P + "VIEWER_ALL_PAGES_AVAILABLE";
    public static final String VIEWER_ALL_PAGES_DELETED = P + "VIEWER_ALL_PAGES_DELETED";
    public static final String VIEWER_BEST_FIT_BITMAP_ERROR = P + "VIEWER_BEST_FIT_BITMAP_ERROR";
    /**
     * BestFitGeneratorAsync sends this after a page's best-fit image is ready, with the page
     * number in extra "pagenum".
     */
    public static final String VIEWER_BEST_FIT_GENERATED = P + "VIEWER_BEST_FIT_GENERATED";
    /**
     * BestFitGeneratorAsync sends this when a page could not be rendered, with "pagenum" and
     * ERROR_TYPE "generation".
     */
    public static final String VIEWER_BEST_FIT_GENERATED_ERROR = P + "VIEWER_BEST_FIT_GENERATED_ERROR";
    public static final String VIEWER_BEST_FIT_PAUSE = P + "VIEWER_BEST_FIT_PAUSE";
    public static final String VIEWER_BEST_FIT_RESUME = P + "VIEWER_BEST_FIT_RESUME";
    public static final String VIEWER_CANCEL_CONTENT_SCRIPT = P + "VIEWER_CANCEL_CONTENT_SCRIPT";
    public static final String VIEWER_CANCEL_PDF_DOWNLOAD_SCRIPT = P + "VIEWER_CANCEL_PDF_DOWNLOAD_SCRIPT";
    public static final String VIEWER_CLIP_CREATED = P + "VIEWER_CLIP_CREATED";
    public static final String VIEWER_DOWNLOAD_INITITATED = P + "VIEWER_DOWNLOAD_INITITATED";
    public static final String VIEWER_DOWNLOAD_SERVICE_COMPLETE = P + "VIEWER_DOWNLOAD_SERVICE_COMPLETE";
    public static final String VIEWER_LIST_NOT_AVAILABLE = P + "VIEWER_LIST_NOT_AVAILABLE";
    public static final String VIEWER_NETWORK_SLOW = P + "VIEWER_NETWORK_SLOW";
    public static final String VIEWER_PDFLIST_SIZE_AVAILABLE = P + "VIEWER_PDFLIST_SIZE_AVAILABLE";
    public static final String VIEWER_PDF_DOWNLOADED_ERROR = P + "VIEWER_PDF_DOWNLOADED_ERROR";
    public static final String VIEWER_PLUGIN_CLICK = P + "VIEWER_PLUGIN_CLICK";
    public static final String VIEWER_PLUGIN_DOWNLOADED = P + "VIEWER_PLUGIN_DOWNLOADED";
    public static final String VIEWER_PROCESS_SHELF = P + "VIEWER_PROCESS_SHELF";
    public static final String VIEWER_SINGLE_PAGES_DELETED = P + "VIEWER_SINGLE_PAGES_DELETED";
    public static final String VIEWER_TOGGLE_BAR = P + "VIEWER_TOGGLE_BAR";
    public static final String VIEWER_VOL_READ = P + "VIEWER_VOL_READ";
}
