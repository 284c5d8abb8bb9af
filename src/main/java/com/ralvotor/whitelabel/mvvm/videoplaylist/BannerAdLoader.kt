/*
 * Loads a custom-size banner when run as a Runnable: it logs the ad unit and pubRef's value,
 * builds a BannerAd on the activity's middle ad layout, requests a banner of the given size with
 * the config's IDs and ad type, and passes the result to the activity's showBanner.
 */
package com.ralvotor.whitelabel.mvvm.videoplaylist

import android.widget.LinearLayout
import app.log.LogUtil
import com.google.android.gms.ads.AdSize
import com.ralvotor.whitelabel.entity.designConfigs.AdConfig
import ads.interstitial.BannerAd
import com.quarifen.epaper.R.id as ViewIds
import kotlin.jvm.internal.Ref

class BannerAdLoader(
    private val config: AdConfig,
    private val size: AdSize,
    private val activity: VideoPlaylistActivity,
    ref: Ref.ObjectRef<*>?,
    private val pubRef: Ref.ObjectRef<*>
) : Runnable {

    override fun run() {
        // pubRef.element is read at run time, so the log shows what the reference holds when the
        // Runnable executes, not at construction.
        LogUtil.debugTagged(
            VideoPlaylistActivity.logTag(), "fabricate ad Id : " + config.adUnitID
                    + " pub: " + pubRef.element
        )

        val bannerAd = BannerAd(
            activity.findViewById<LinearLayout>(ViewIds.middleAdLayout),
            VideoPlaylistActivity.bannerHost(activity),
            false,
            "Banner-top",
            false
        )

        // Builds the banner into the middle ad layout and hands the result back to the activity
        val banner = bannerAd.loadCustomSizeBanner(
            size,
            config.adUnitID,
            config.pubmaticAdUnitID,
            null,
            false,
            true,
            "Banner-top",
            activity.findViewById<LinearLayout>(ViewIds.middleAdLayout),
            null,
            config.adType
        )

        VideoPlaylistActivity.showBanner(activity, banner)
    }

}
