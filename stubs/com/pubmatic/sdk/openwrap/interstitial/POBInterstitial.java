/*
 * Plain stand-in for PubMatic OpenWrap's interstitial (openwrap is not served here; ads are not rebuilt), under the
 * obfuscated member names its caller uses: e0() sets the listener, W() loads, S() tells whether it is ready, f0()
 * shows; a is the listener (a: clicked, b: closed, d: failed, e: opened, f: received). Every load is answered
 * "no fill" on the main looper, so it is never ready.
 */
package com.pubmatic.sdk.openwrap.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.pubmatic.sdk.common.b;

public final class POBInterstitial {
    private a listener;

    public POBInterstitial(Context context, String publisherId, int profileId, String adUnitId, POBInterstitialEvent eventHandler) {
    }

    public void e0(a listener) {
        this.listener = listener;
    }

    public void W() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.d(this, new b(b.NO_FILL, "No fill"));
            }
        });
    }

    public boolean S() {
        return false;
    }

    public void f0() {
    }

    public abstract static class a {
        public void a(POBInterstitial ad) {
        }

        public void b(POBInterstitial ad) {
        }

        public void d(POBInterstitial ad, b error) {
        }

        public void e(POBInterstitial ad) {
        }

        public void f(POBInterstitial ad) {
        }
    }
}
