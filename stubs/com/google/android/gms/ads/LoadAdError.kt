// Stand-in for Google Mobile Ads' LoadAdError (not served here).
package com.google.android.gms.ads

class LoadAdError(val message: String)
