// Stand-in for Google Mobile Ads' banner view (not served here): a plain view that layouts hold, drawn as a
// solid grey strip in place of the banner; no ad is served.
package com.google.android.gms.ads

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View

class AdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    init { setBackgroundColor(Color.LTGRAY) }

    /**
     * Loads nothing, unlike the real banner.
     */
    fun loadAd(adRequest: AdRequest) {}
}
