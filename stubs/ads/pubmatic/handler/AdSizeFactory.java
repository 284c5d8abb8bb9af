/*
 * Plain stand-in for PubMatic OpenWrap's Google Ad Manager banner event handler (ads are not rebuilt): the Google
 * ad unit and the sizes a banner is offered in. The stand-in banner never reaches the ad server.
 */
package ads.pubmatic.handler;

import android.content.Context;

import com.google.android.gms.ads.AdSize;
import com.pubmatic.sdk.openwrap.banner.POBBannerEvent;

public final class AdSizeFactory implements POBBannerEvent {
    public AdSizeFactory(Context context, String adUnitId, AdSize[] sizes) {
    }

    public AdSizeFactory(Context context, String adUnitId, AdSize size) {
        this(context, adUnitId, new AdSize[]{size});
    }
}
