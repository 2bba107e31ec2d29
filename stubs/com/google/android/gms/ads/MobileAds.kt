// Stand-in for Google Mobile Ads' MobileAds (not served here): initializing completes at once, with no ad network.
package com.google.android.gms.ads

import android.content.Context

object MobileAds {
    fun interface OnInitializationCompleteListener {
        fun onInitializationComplete()
    }

    @JvmStatic
    fun initialize(context: Context, listener: OnInitializationCompleteListener) {
        // Calls back at once, unlike the real SDK.
        listener.onInitializationComplete()
    }
}
