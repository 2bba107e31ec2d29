// Stand-in for Google Mobile Ads' interstitial ad (not served here): no ad is served, so a load ends in
// onAdFailedToLoad.
package com.google.android.gms.ads.interstitial

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError

class InterstitialAd private constructor() {
    fun show(activity: Activity) {}

    companion object {
        @JvmStatic
        fun load(context: Context, adUnitId: String, adRequest: AdRequest, callback: InterstitialAdLoadCallback) {
            // Fails at once, unlike the real load.
            callback.onAdFailedToLoad(LoadAdError("No ad to show."))
        }
    }
}
