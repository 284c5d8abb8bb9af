/*
 * Adapts the Elmelia ad views to the legacy Google mediation banner and interstitial interfaces.
 * Each request call stores the mediation listener and validates the pubid server parameter. It
 * then builds an Elmelia view or interstitial, attaches an inner listener and loads it with a
 * request built by buildAdRequest. The two inner listeners turn each Elmelia callback into the
 * matching mediation callback, passing this adapter as the source and reading the stored listener
 * field at callback time. destroy nulls both listener fields, after which callbacks are dropped by
 * the null checks.
 */
package com.elmelia.mediation.adapter;

import android.app.Activity;
import android.view.View;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.MediationBannerAdapter;
import com.google.ads.mediation.MediationBannerListener;
import com.google.ads.mediation.MediationInterstitialAdapter;
import com.google.ads.mediation.MediationInterstitialListener;
import com.elmelia.ads.lw.Ad;
import com.elmelia.ads.lw.AdClickListener;
import com.elmelia.ads.lw.AdFormat;
import com.elmelia.ads.lw.AdView2;
import com.elmelia.ads.lw.InterstitialAd2;
import com.elmelia.ads.lw.LVDOAdListener;
import com.elmelia.ads.lw.LVDOAdRequest;
import com.elmelia.ads.lw.LVDOConstants;

/**
 * Bridges the Elmelia SDK into the legacy Google mediation API. One instance serves both banner and
 * interstitial requests and keeps a separate listener for each.
 */
public class ElmeliaMediationAdapter implements MediationBannerAdapter<AdditionalParameters, ServerParameters>, MediationInterstitialAdapter<AdditionalParameters, ServerParameters>
{
	/**
	 * Replaced on every requestBannerAd call; the forwarders read it when the SDK calls back, so
	 * the most recent listener gets the events.
	 */
	private MediationBannerListener bannerListener;
	private MediationInterstitialListener interstitialListener;
	/**
	 * Null until a banner request with a supported size and a non-blank pubid; getBannerView hands
	 * out whatever this holds.
	 */
	private AdView2 bannerView;
	private InterstitialAd2 interstitialAd;
	/**
	 * Forwards banner SDK events to bannerListener, translating error codes into the mediation
	 * enum.
	 */
	private LVDOAdListener bannerAdListener = new LVDOAdListener() {
		@Override
		public void onFailedToReceiveAd(Ad ad, LVDOAdRequest.LVDOErrorCode errorCode) {
			// Four error codes map one-to-one by name; any other code is forwarded as null.
			AdRequest.ErrorCode errorCodeRequest = null;
			if (errorCode == LVDOAdRequest.LVDOErrorCode.INVALID_REQUEST) {
				errorCodeRequest = AdRequest.ErrorCode.INVALID_REQUEST;
			} else if (errorCode == LVDOAdRequest.LVDOErrorCode.INTERNAL_ERROR) {
				errorCodeRequest = AdRequest.ErrorCode.INTERNAL_ERROR;
			} else if (errorCode == LVDOAdRequest.LVDOErrorCode.NO_FILL) {
				errorCodeRequest = AdRequest.ErrorCode.NO_FILL;
			} else if (errorCode == LVDOAdRequest.LVDOErrorCode.NETWORK_ERROR) {
				errorCodeRequest = AdRequest.ErrorCode.NETWORK_ERROR;
			}

			if (bannerListener != null) {
				bannerListener.onFailedToReceiveAd(ElmeliaMediationAdapter.this, errorCodeRequest);
			}
		}

		@Override
		public void onPresentScreen(Ad ad) {
			if (bannerListener != null) {
				bannerListener.onPresentScreen(ElmeliaMediationAdapter.this);
			}
		}

		@Override
		public void onDismissScreen(Ad ad) {
			if (bannerListener != null) {
				bannerListener.onDismissScreen(ElmeliaMediationAdapter.this);
			}
		}

		@Override
		public void onLeaveApplication(Ad ad) {
			if (bannerListener != null) {
				bannerListener.onLeaveApplication(ElmeliaMediationAdapter.this);
			}
		}

		@Override
		public void onReceivedAd(Ad ad) {
			if (bannerListener != null) {
				bannerListener.onReceivedAd(ElmeliaMediationAdapter.this);
			}
		}
	};
	/**
	 * Same forwarding as bannerAdListener but aimed at interstitialListener, so banner and
	 * interstitial events stay separate.
	 */
	private LVDOAdListener interstitialAdListener = new LVDOAdListener() {
		@Override
		public void onFailedToReceiveAd(Ad ad, LVDOAdRequest.LVDOErrorCode errorCode) {
			AdRequest.ErrorCode errorCodeRequest = null;
			if (errorCode == LVDOAdRequest.LVDOErrorCode.INVALID_REQUEST) {
				errorCodeRequest = AdRequest.ErrorCode.INVALID_REQUEST;
			} else if (errorCode == LVDOAdRequest.LVDOErrorCode.INTERNAL_ERROR) {
				errorCodeRequest = AdRequest.ErrorCode.INTERNAL_ERROR;
			} else if (errorCode == LVDOAdRequest.LVDOErrorCode.NO_FILL) {
				errorCodeRequest = AdRequest.ErrorCode.NO_FILL;
			} else if (errorCode == LVDOAdRequest.LVDOErrorCode.NETWORK_ERROR) {
				errorCodeRequest = AdRequest.ErrorCode.NETWORK_ERROR;
			}

			if (interstitialListener != null) {
				interstitialListener.onFailedToReceiveAd(ElmeliaMediationAdapter.this, errorCodeRequest);
			}
		}

		@Override
		public void onPresentScreen(Ad ad) {
			if (interstitialListener != null) {
				interstitialListener.onPresentScreen(ElmeliaMediationAdapter.this);
			}
		}

		@Override
		public void onDismissScreen(Ad ad) {
			if (interstitialListener != null) {
				interstitialListener.onDismissScreen(ElmeliaMediationAdapter.this);
			}
		}

		@Override
		public void onLeaveApplication(Ad ad) {
			if (interstitialListener != null) {
				interstitialListener.onLeaveApplication(ElmeliaMediationAdapter.this);
			}
		}

		@Override
		public void onReceivedAd(Ad ad) {
			if (interstitialListener != null) {
				interstitialListener.onReceivedAd(ElmeliaMediationAdapter.this);
			}
		}
	};

	/**
	 * Copies targeting from the mediation request into a fresh Elmelia request, setting only the
	 * fields that are non-null. A null mediation request yields a request carrying at most the
	 * marital status extra.
	 */
	private LVDOAdRequest buildAdRequest(MediationAdRequest mediationAdrequest, AdditionalParameters additionalParameters) {
		LVDOAdRequest lvdoAdRequest = new LVDOAdRequest();
		if (mediationAdrequest != null) {
			if (mediationAdrequest.getAgeInYears() != null) {
				// Age becomes a string by concatenation; for example, 30 becomes "30".
				lvdoAdRequest.setAge(mediationAdrequest.getAgeInYears() + "");
			}

			if (mediationAdrequest.getBirthday() != null) {
				lvdoAdRequest.setBirthday(mediationAdrequest.getBirthday());
			}

			if (mediationAdrequest.getGender() != null) {
				// A gender matching none of these three branches leaves the Elmelia gender unset.
				if (mediationAdrequest.getGender() == AdRequest.Gender.MALE) {
					lvdoAdRequest.setGender(LVDOAdRequest.LVDOGender.MALE);
				} else if (mediationAdrequest.getGender() == AdRequest.Gender.FEMALE) {
					lvdoAdRequest.setGender(LVDOAdRequest.LVDOGender.FEMALE);
				} else if (mediationAdrequest.getGender() == AdRequest.Gender.UNKNOWN) {
					lvdoAdRequest.setGender(LVDOAdRequest.LVDOGender.UNKNOWN);
				}
			}

			if (mediationAdrequest.getKeywords() != null) {
				lvdoAdRequest.setKeywords(mediationAdrequest.getKeywords());
			}

			if (mediationAdrequest.getLocation() != null) {
				lvdoAdRequest.setLocation(mediationAdrequest.getLocation());
			}
		}

		if (additionalParameters != null) {
			lvdoAdRequest.setMaritalStatus(additionalParameters.getParameter("extra_maerital_status"));
		}

		return lvdoAdRequest;
	}

	@Override
	public void destroy() {
		// Only the listeners are cleared; any created view or interstitial stays referenced, but
		// its callbacks no longer reach mediation.
		bannerListener = null;
		interstitialListener = null;
	}

	@Override
	public Class<AdditionalParameters> getAdditionalParametersType() {
		return AdditionalParameters.class;
	}

	@Override
	public View getBannerView() {
		return bannerView;
	}

	@Override
	public Class<ServerParameters> getServerParametersType() {
		return ServerParameters.class;
	}

	@Override
	public void showInterstitial() {
		// Does nothing until requestInterstitialAd has passed its pubid check and created the ad.
		if (interstitialAd != null) {
			interstitialAd.show();
		}
	}

	@Override
	public void requestBannerAd(MediationBannerListener bannerListener, Activity activity, ServerParameters serverParameters, AdSize adSize,
			MediationAdRequest adRequest, AdditionalParameters additionalParameters) {
		// Stored before validation so the failure paths below report to this listener.
		this.bannerListener = bannerListener;
		// Sizes are compared by reference. BANNER, IAB_MRECT and IAB_LEADERBOARD map to the
		// matching Elmelia formats; any other size fails with INVALID_REQUEST.
		if (adSize == AdSize.BANNER) {
			AdFormat lvdoAdFormat = AdFormat.BANNER;
			String pubid = serverParameters.getParameter("pubid");
			// The blank check trims first, so a pubid of "  " is rejected just like null.
			if (pubid == null || pubid.trim().equals("")) {
				bannerListener.onFailedToReceiveAd(this, AdRequest.ErrorCode.INVALID_REQUEST);
				return;
			}
			bannerView = new AdView2(activity, lvdoAdFormat, pubid);
			bannerView.setSDKInvocationType(LVDOConstants.LVDOInvocationType.LVDOInvocationDFPMediation);
		} else if (adSize == AdSize.IAB_MRECT) {
			AdFormat lvdoAdFormat = AdFormat.MEDIUM_RECTANGLE;
			String pubid = serverParameters.getParameter("pubid");
			if (pubid == null || pubid.trim().equals("")) {
				bannerListener.onFailedToReceiveAd(this, AdRequest.ErrorCode.INVALID_REQUEST);
				return;
			}
			bannerView = new AdView2(activity, lvdoAdFormat, pubid);
			bannerView.setSDKInvocationType(LVDOConstants.LVDOInvocationType.LVDOInvocationDFPMediation);
		} else if (adSize == AdSize.IAB_LEADERBOARD) {
			AdFormat lvdoAdFormat = AdFormat.LEADERBOARD;
			String pubid = serverParameters.getParameter("pubid");
			if (pubid == null || pubid.trim().equals("")) {
				bannerListener.onFailedToReceiveAd(this, AdRequest.ErrorCode.INVALID_REQUEST);
				return;
			}
			bannerView = new AdView2(activity, lvdoAdFormat, pubid);
			bannerView.setSDKInvocationType(LVDOConstants.LVDOInvocationType.LVDOInvocationDFPMediation);
		} else {
			bannerListener.onFailedToReceiveAd(this, AdRequest.ErrorCode.INVALID_REQUEST);
			return;
		}

		// Reached only after one of the three size branches built a view, since every failing
		// branch returns.
		if (bannerView != null) {
			bannerView.setAdListener(bannerAdListener);
			// Clicks arrive on a separate listener; the field is re-read on each click, so a
			// listener replaced or cleared by destroy is honoured.
			bannerView.setAdClickListener(new AdClickListener() {
				@Override
				public void onClick(Ad ad) {
					if (ElmeliaMediationAdapter.this.bannerListener != null) {
						ElmeliaMediationAdapter.this.bannerListener.onClick(ElmeliaMediationAdapter.this);
					}
				}});

			LVDOAdRequest lvdoAdRequest = buildAdRequest(adRequest, additionalParameters);
			bannerView.loadAd(lvdoAdRequest);
		}
	}

	@Override
	public void requestInterstitialAd(MediationInterstitialListener interstitialListener, Activity activity, ServerParameters serverParameters,
			MediationAdRequest adRequest, AdditionalParameters additionalParameters) {
		String pubid = serverParameters.getParameter("pubid");
		// Set before the pubid check so an invalid request is reported to the caller's listener
		// when that listener is non-null.
		this.interstitialListener = interstitialListener;
		if (pubid == null || pubid.trim().equals("")) {
			if (this.interstitialListener != null) {
				this.interstitialListener.onFailedToReceiveAd(this, AdRequest.ErrorCode.INVALID_REQUEST);
			}
			return;
		}

		// The listener is attached before loadAd so load results are routed through
		// interstitialAdListener.
		interstitialAd = new InterstitialAd2(activity, pubid);
		interstitialAd.setAdListener(interstitialAdListener);
		LVDOAdRequest lvdoAdRequest = buildAdRequest(adRequest, additionalParameters);
		interstitialAd.loadAd(lvdoAdRequest);
	}
}
