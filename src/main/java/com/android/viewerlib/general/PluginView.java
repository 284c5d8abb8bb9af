package com.android.viewerlib.general;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.android.viewerlib.activity.PdfViewerActivity;
import com.android.viewerlib.constant.VIEWERBroadcastConstant;
import com.android.viewerlib.core.CurrentVolume;
import com.android.viewerlib.core.PDFCoordinate;
import com.android.viewerlib.downloadmanager.PathHelper;
import com.android.viewerlib.downloadmanager.PerPdf_PluginLoader;

import org.json.JSONArray;

import java.util.ArrayList;

/**
 * The plugins of a page, laid over it (PageView): one tappable area per plugin stored for the page, placed by its
 * corners as fractions of the page. A tap opens the plugin in the reader: a YouTube video, an image gallery, an
 * uploaded video, a web link, or, for a link whose value is a page number, that page (VIEWER_PLUGIN_CLICK with
 * click_type "link" and pvloadPageValue).
 */
public class PluginView extends FrameLayout {
    private static final int PLUGIN_COLOR = 0x4000B0FF;
    private final ArrayList<PDFCoordinate> plugins;

    public PluginView(final PdfViewerActivity activity, int pagenum) {
        super(activity);
        plugins = new PerPdf_PluginLoader(activity, PathHelper.getPerPluginPath(CurrentVolume.getVolumeId(), pagenum)).getItemList();
        for (final PDFCoordinate plugin : plugins) {
            View area = new View(activity);
            area.setBackgroundColor(PLUGIN_COLOR);
            area.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    open(activity, plugin);
                }
            });
            addView(area);
        }
    }

    private static void open(PdfViewerActivity activity, PDFCoordinate plugin) {
        String type = String.valueOf(plugin.getType());
        if (type.equals("youtube-link")) {
            activity.openYouTubeUrl(plugin.getValue());
        } else if (type.equals("gallery")) {
            ArrayList<String> images = new ArrayList<>();
            JSONArray set = plugin.getValueSet();
            for (int i = 0; set != null && i < set.length(); i++)
                images.add(set.optString(i));
            activity.openGallery(images);
        } else if (type.equals("upload_video")) {
            activity.openUploadPluginUrl(plugin.getValue());
        } else if (plugin.getValue() != null && plugin.getValue().matches("\\d+")) {
            Intent intent = new Intent(VIEWERBroadcastConstant.VIEWER_PLUGIN_CLICK);
            intent.putExtra("click_type", "link");
            intent.putExtra("pvloadPageValue", Integer.parseInt(plugin.getValue()));
            activity.sendBroadcast(intent);
        } else {
            activity.openURIUrl(plugin.getValue());
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int w = right - left, h = bottom - top;
        for (int i = 0; i < plugins.size(); i++) {
            PDFCoordinate p = plugins.get(i);
            getChildAt(i).layout((int) (fraction(p.getX0()) * w), (int) (fraction(p.getY0()) * h), (int) (fraction(p.getX1()) * w), (int) (fraction(p.getY1()) * h));
        }
    }

    private static float fraction(String value) {
        try {
            return Float.parseFloat(value);
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
