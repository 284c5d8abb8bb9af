package ads.pubmatic;

import android.content.Context;

import com.pubmatic.sdk.openwrap.interstitial.POBInterstitialEvent;

/**
 * The ad-server side of a PubMatic interstitial: the Google Ad Manager ad unit that the OpenWrap
 * bid is passed on to.
 */
public class GoogleInterstitialEventHandler implements POBInterstitialEvent {
    private final Context context;
    private final String adUnitId;

    public GoogleInterstitialEventHandler(Context context, String adUnitId) {
        this.context = context;
        this.adUnitId = adUnitId;
    }
}
