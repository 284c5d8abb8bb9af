/*
 * Holds one process-wide Volley RequestQueue, created on first use with a disk cache and an HTTPS
 * socket factory built around AppTrustManager. It tags each added request so a group can later be
 * cancelled by tag.
 */
package app.network;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Cache;
import com.android.volley.Network;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.ralvotor.whitelabel.other.networkmanager.AppTrustManager;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class VolleyController {

    private RequestQueue queue;
    static VolleyController instance;
    Context context;

    private VolleyController(Context context) {
        this.context = context;

    }

    /**
     * Synchronized so that concurrent first calls build a single controller; contexts passed by
     * later callers are ignored.
     */
    public static synchronized VolleyController getInstance(Context context) {
        if (instance == null) {
            instance = new VolleyController(context.getApplicationContext());
        }
        return instance;
    }

    // TLS socket factory backed by the app's trust manager; null if it can't be created
    private SSLSocketFactory createSslSocketFactory() {
        TrustManager[] byPassTrustManagers = new TrustManager[]{new AppTrustManager(context)};
        SSLContext sslContext = null;
        try {
            sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, byPassTrustManagers, null);
            return sslContext.getSocketFactory();
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
        }
        return null;
    }

    public <T> void addToRequestQueue(Request<T> request, String request_tag) {
        // An empty or null tag falls back to "AllRequest", so all untagged requests share one
        // cancel group.
        request.setTag(TextUtils.isEmpty(request_tag) ? "AllRequest" : request_tag);
        getRequestQueue().add(request);
    }

    public RequestQueue getRequestQueue() {
        if (queue == null) {

            // 1024 * 1024 * 50 = 52,428,800 bytes, the most the cache keeps on disk.
            Cache cache = new DiskBasedCache(context.getApplicationContext().getCacheDir(), 1024 * 1024 * 50);
            // If createSslSocketFactory returned null, HurlStack leaves HTTPS connections on their
            // default socket factory.
            Network network = new BasicNetwork(new HurlStack(null, createSslSocketFactory()));
            queue = new RequestQueue(cache, network);
            // Starts the cache and network dispatcher threads; without this call, added requests
            // would never run.
            queue.start();
        }
        return queue;
    }

}
