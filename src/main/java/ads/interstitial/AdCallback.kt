package ads.interstitial

// Receives the result of a banner ad load: onSuccess() when it loads,
// onFailure() with the error reason otherwise.
internal interface AdCallback {
    fun onSuccess()
    /**
     * reason can be null, for example when Pubmatic passes no error object.
     */
    fun onFailure(reason: String?)
}
