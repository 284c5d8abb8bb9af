/*
 * Parses a text block of detection rows into marker infos and shows them on a fixed grid of marker
 * views. The constructor collects the grid once, taking each ViewGroup child of each ViewGroup row
 * under the root in layout order. updateMarkers then fills those views in the same order, hides
 * the rest and shows the total count. Rows that fail the checks or the parsing are skipped, so the
 * count covers only rows that yielded a marker.
 */
package app.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.res.R;

import com.brilanex.analyzer.MarkerInfo;
import com.brilanex.app_sdk.loggers.Log;

import java.util.ArrayList;

public class MultipleMarkersViewer {
    public ViewGroup rootView;
    public ArrayList<ViewGroup> markerViews;
    public TextView detectionsText;

    public void updateMarkers(String s) {
        String[] arr = s.split("\n");

        ArrayList<MarkerInfo> markers = new ArrayList<>(arr.length);
        for (int i = 0; i < arr.length; i++) {
            try {
                // Row holds comma separated ids between "ID-" and the last comma
                int idStart = arr[i].indexOf("ID-");
                int lastComma = arr[i].lastIndexOf(",");
                // lastComma > 0 also rejects a row whose only comma is its first character; a row
                // with no "ID-" or no comma is skipped without logging.
                if (idStart >= 0 && lastComma > 0) {
                    // Only complete rows are parsed: the row must end with "0"
                    if (arr[i].lastIndexOf("0") == (arr[i].length() - 1)) {
                        // Takes the text after the three characters of "ID-" up to the last comma,
                        // so "ID-3,7,0" gives "3,7" and ids [3,7]; the trailing value is dropped.
                        String idsStr = arr[i].substring(idStart + 3, lastComma);
                        String[] idsStrs = idsStr.split(",");
                        int[] ids = new int[idsStrs.length];
                        for (int j = 0; j < idsStrs.length; j++) {
                            // A non-numeric or space-padded id throws here; the catch below logs
                            // the row and moves on, so one bad row does not stop the others.
                            ids[j] = Integer.parseInt(idsStrs[j]);
                        }

                        MarkerInfo.InputArrayType type = MarkerInfo.InputArrayType.Short3x3Marker;
                        MarkerInfo mi = MarkerInfo.create(ids, type);

                        markers.add(mi);
                        Log.debug("ViewMultipleMarkers", "");
                    }
                }
            }
            catch (Exception e) {
                Log.errorWithThrowable("ViewMultipleMarkers", "Failed to parse row: " + arr[i], e);
            }
        }

        // Set existing view holders to relevant marker state
        int j = 0;
        // Markers beyond the number of views are not displayed but are still counted in the
        // detections text.
        for (; j < markers.size() && j < markerViews.size(); j++) {
            ViewGroup markerView = markerViews.get(j);
            MarkerInfo info = markers.get(j);
            info.applyColors(markerView);
            markerView.setVisibility(View.VISIBLE);
        }

        // Hide remaining views
        for (; j < markerViews.size(); j++) {
            ViewGroup markerView = markerViews.get(j);
            markerView.setVisibility(View.INVISIBLE);
        }

        // Update num of detections
        detectionsText.setText("Detections: " + markers.size());
    }

    public MultipleMarkersViewer(ViewGroup _rootView) {
        rootView = _rootView;
        markerViews = new ArrayList<>(9);
        for (int i = 0, vc1 = rootView.getChildCount(); i < vc1; i++) {
            if (rootView.getChildAt(i) instanceof ViewGroup) {
                ViewGroup rowLayout = ((ViewGroup)rootView.getChildAt(i));
                for (int j = 0, vc2 = rowLayout.getChildCount(); j < vc2; j++) {
                    if (rowLayout.getChildAt(j) instanceof ViewGroup) {
                        ViewGroup markerView = ((ViewGroup) rowLayout.getChildAt(j));
                        markerViews.add(markerView);
                    }
                }
            }
        }

        detectionsText = (TextView)rootView.findViewById(R.id.num_of_detections_textview);
    }
}
