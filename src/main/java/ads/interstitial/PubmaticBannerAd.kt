/*
 * Builds Pubmatic banners for one Google AdSize and hands listener wiring, placeholders and
 * analytics to BannerAdHelper. createBanner constructs a new view from the platform ads config
 * without a placeholder or callback. showBanner reuses a given banner, puts a placeholder in the
 * layout and reports to adCallback. The layout stays hidden from construction until the helper
 * shows it.
 */
package ads.interstitial

import ads.pubmatic.handler.AdSizeFactory
import android.app.Activity
import android.view.View
import android.widget.LinearLayout
import app.log.LogUtil
import com.google.android.gms.ads.AdSize
import com.pubmatic.sdk.openwrap.banner.POBBannerView
import com.ralvotor.whitelabel.entity.AppConfiguration
import com.ralvotor.whitelabel.other.helper.Helper

// Creates and loads Pubmatic banners, optionally into a LinearLayout.
internal class PubmaticBannerAd(
    _mActivity: Activity,
    _instance: BannerAd,
    private val mLayout: LinearLayout?
) {

    private val mActivity: Activity = _mActivity

    companion object {
        private val TAG = PubmaticBannerAd::class.java.simpleName
    }

    /**
     * Overwrites the shared LogUtil.enabled flag each time an instance is created.
     */
    init {
        mLayout?.visibility = View.GONE
        LogUtil.enabled = Helper.isLogEnabled(mActivity)
    }

    // Builds a Pubmatic banner for the given ad units and size, attaches the listener
    // and starts loading it.
    fun createBanner(
        adUnit: String,
        location: String,
        adSize: AdSize,
        pubmaticAdUnitId: String
    ): POBBannerView {
        LogUtil.debug(TAG, "getBannerAd ")
        // If appAdsConfig or its publisherId is null, the !! below throws NullPointerException
        // before any banner exists.
        val appAdsConfig = AppConfiguration.getInstance().platFormConfig.appAdsConfig
        val sizes = arrayOf(adSize)
        val pubmaticAdSize = AdSizeFactory(mActivity, adUnit, sizes)
        val mBannerView = POBBannerView(
            mActivity,
            appAdsConfig?.publisherId!!,
            appAdsConfig.profileId,
            pubmaticAdUnitId,
            pubmaticAdSize
        )
        // BannerAdHelper holds no state, so creating a new one per call shares nothing between
        // banners.
        BannerAdHelper().loadPubmaticBanner(
            location,
            mBannerView,
            mLayout,
            mActivity,
            TAG,
            null,
            false
        )
        // c0 is called only after the listener has been attached by the helper.
        mBannerView.c0()
        return mBannerView
    }

    // Loads the given banner into the layout; adCallback receives the outcome.
    fun showBanner(
        banner: POBBannerView,
        location: String,
        adCallback: AdCallback?
    ): View {
        LogUtil.debug(TAG, "getBannerAd ")
        // Passing true makes the helper show a placeholder sized from the banner's creativeSize,
        // which the success path clears with removeAllViews.
        BannerAdHelper().loadPubmaticBanner(
            location,
            banner,
            mLayout,
            mActivity,
            TAG,
            adCallback,
            true
        )
        banner.c0()
        // Returns the same view that was passed in.
        return banner
    }
}
