/*
 * Runnable that fetches one marker set by id through the request's data manager and reports the
 * outcome as a status message. On success it also starts a forced data-update check, and in every
 * case it delivers the result to the request's callback.
 */
package app.marker.ad;

import com.brilanex.app_sdk.data.MarkerFromDataCallback;
import com.brilanex.app_sdk.data.GlobalData;
import com.brilanex.app_sdk.data.cms_objects.MarkerSet;

/**
 * Retrieves markers from the CMS
 */
public class MarkerFetchTask implements Runnable
{
    public final MarkerFromDataCallback request;

    public MarkerFetchTask(MarkerFromDataCallback request)
    {
        this.request = request;
    }


    @Override
    public void run()
    {

        // Fetch the marker from the server
        final MarkerSet marker = request.dataManager.fetchMarkerFromServer(request.markerId);

        if (marker != null)
        {
            request.dataManager.sendDataUpdateStatus("Unknown marker success");

            // If success , trigger a data sync
            request.dataManager.checkServerForDataUpdate(true);
        }
        else
        {
            request.dataManager.sendDataUpdateStatus("Unknown marker failed");
        }

        // Posted to the shared handler so the callback runs on that handler's thread. The error is
        // always null, so a null marker is the only sign of failure.
        GlobalData.getInstance().handler.post(new Runnable()
        {
            @Override
            public void run() {
                request.callback.onComplete(marker,null);
            }
        });

    }
}
