/*
 * Collects helpers with no state between calls: a themed custom toast, dp-to-pixel conversion,
 * banner and interstitial ads gated on a premium flag, locale-aware sorting, number formatting and
 * parsing, small integer and string checks, and scale or rotation animations for views. Because
 * the class has no fields, its methods can be called in any order. formatValue and
 * getDoubleFromText share the same separator codes: 0 uses the device locale's symbols, 1 English
 * and 2 German. getDoubleFromText strips that code's grouping separator before parsing.
 */
package chemical.applications.matrix.operations

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.BounceInterpolator
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import java.math.BigDecimal
import java.text.Collator
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.NumberFormat
import java.util.ArrayList
import java.util.Collections
import java.util.Comparator
import java.util.Locale
import kotlin.math.abs
import kotlin.math.roundToInt

class GeneralFunctions {

    /**
     * Builds a toast whose view is a bare TextView. margin becomes equal padding on every side,
     * and textSize is in pixels. applyDimension with COMPLEX_UNIT_PX returns margin unchanged, so
     * 12.7f becomes 12 px after toInt. The draw resource is inflated as a vector drawable against
     * the active theme, so theme attributes inside it resolve. position is OR-ed with CENTER, so
     * Gravity.BOTTOM gives bottom placement, still centered horizontally.
     */
    fun setCustomToast(text: String, context: Context, duration: Int, position: Int,
                    margin: Float, textSize: Float, draw: Int) {
        val toast = Toast(context)
        val mg = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, margin,
            context.resources.displayMetrics).toInt()
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT)
        val tv = TextView(context)
        tv.text = text
        tv.setPadding(mg, mg, mg, mg)
        tv.layoutParams = params
        tv.setTextColor(Color.WHITE)
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        val wrapper = ContextThemeWrapper(context, Theme.getActiveTheme(context))
        val texD = VectorDrawableCompat.create(context.resources, draw, wrapper.theme)
        tv.background = texD
        tv.context.setTheme(Theme.getActiveTheme(context))
        toast.duration = duration
        toast.setGravity(Gravity.CENTER or position, 0, 0)
        toast.view = tv
        toast.show()
    }

    /**
     * Multiplies by the screen density and rounds to the nearest integer: 10 dp at density 2.75
     * gives 27.5, which rounds to 28 px.
     */
    fun DpToPX(dp: Int, context: Context): Int {
        val density = context.resources.displayMetrics.density
        return (dp.toFloat() * density).roundToInt()
    }

    /**
     * Premium users get the banner set to GONE, so it takes no layout space. Otherwise the banner
     * is made visible and a fresh request is loaded. MobileAds.initialize runs on every call with
     * an empty completion callback, and the load is issued without waiting for it.
     */
    fun set_Ad(adView: AdView, context: Context, isPremium: Boolean) {
        if (!isPremium) {
            val adRequest = AdRequest.Builder().build()
            adView.visibility = View.VISIBLE
            MobileAds.initialize(context) {}
            adView.loadAd(adRequest)
        } else {
            adView.visibility = View.GONE
        }
    }

    /**
     * For non-premium users, loads one interstitial and shows it over acti as soon as it arrives;
     * on failure nothing is shown. mInterAd is local to this call, so the loaded ad is not kept,
     * and each call starts a new load. context is used for loading and initialization, acti only
     * for showing.
     */
    fun set_IAd(acti: Activity, context: Context, isPremium: Boolean) {
        if (!isPremium) {
            var mInterAd: InterstitialAd? = null
            val adRequest = AdRequest.Builder().build()
            MobileAds.initialize(context) {}
            InterstitialAd.load(context,"ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", adRequest, object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    mInterAd = interstitialAd
                    mInterAd!!.show(acti)
                }
                override fun onAdFailedToLoad(loadAdError: LoadAdError) { mInterAd = null }
            })
        }
    }

    /**
     * Sorts the given list in place with a Collator for the default locale, so order follows that
     * locale's rules rather than raw character codes. It returns the same list object.
     */
    fun organizedAlphabeticList(list:ArrayList<String> ):ArrayList<String> {
        class MyComparator<T> : Comparator<T> {
            private var collator = Collator.getInstance()
            /**
             * Collator.compare on two objects casts them to String, so this comparator works only
             * on string lists.
             */
            override fun compare(o1: T, o2: T): Int = collator.compare(o1, o2) }
        Collections.sort(list, MyComparator())
        return list
    }

    /**
     * Returns value as text in one of two modes. resultMode 0 pads to exactly decimals places with
     * grouping. It switches to scientific notation at or beyond ±1,000,000, and for nonzero values
     * in [-1, 1] with more digits after the point than decimals. resultMode 1 groups thousands and
     * prints only the fraction digits the value has, so 1234.5 gives 1,234.5 with English symbols.
     * nf is cast to DecimalFormat only to carry the chosen symbols into the patterns built below.
     */
    fun formatValue(value: Double, resultMode: Int, decimals: Int, separator: Int): String? {
        var formatted: String? = null
        val nf = NumberFormat.getNumberInstance(Locale.getDefault())
        val df = nf as DecimalFormat
        // Codes outside 0 to 2 keep the default-locale symbols that getNumberInstance already set,
        // behaving like 0.
        when (separator) {
            0 -> {
                val symbols = DecimalFormatSymbols.getInstance(Locale.getDefault())
                df.decimalFormatSymbols = symbols
            }
            1 -> {
                val symbols = DecimalFormatSymbols.getInstance(Locale.ENGLISH)
                df.decimalFormatSymbols = symbols
            }
            2 -> {
                val symbols = DecimalFormatSymbols.getInstance(Locale.GERMAN)
                df.decimalFormatSymbols = symbols
            }
        }
        when (resultMode) {
            0 -> {
                // Scientific notation for tiny fractions that don't fit the precision and for large magnitudes
                if (((value >= -1 && value != 0.0 && value <= 1) &&
                    (getStringLenght(abs(value))) > decimals) ||
                    (value >= 1000000) || value <= -1000000) {
                    // With decimals 2 the pattern is 0.00E0. 0.125 has three digits after the
                    // point, more than 2, so it prints as 1.25E-1, and 1234567 prints as 1.23E6.
                    // The value is handed to the formatter as a BigDecimal built from its decimal
                    // string.
                    var pattern = "0"
                    if (decimals != 0) {
                        pattern += "."
                        for (i in 1..decimals)
                            pattern += "0"
                    }
                    pattern += "E0"
                    val d = BigDecimal(value.toString())
                    formatted = DecimalFormat(pattern, df.decimalFormatSymbols).format(d)
                } else {
                    // With decimals 2 the pattern is "###,##0.00", so 1234.5 prints as 1,234.50 with
                    // English symbols.
                    var pattern = "###,##0"
                    if (decimals != 0) {
                        pattern += "."
                        for (i in 1..decimals)
                            pattern += "0"
                    }
                    formatted = DecimalFormat(pattern, df.decimalFormatSymbols).format(value)
                }
            }
            1 -> {
                formatted = DecimalFormat("#,###.####################################",
                    df.decimalFormatSymbols).format(value)
            }
        }
        // The separator branch above chose the symbols: 1 gives 1,234.50, 2 gives 1.234,50 and 0
        // the device's. A resultMode other than 0 or 1 leaves formatted null.
        return formatted
    }

    /**
     * Counts the digits after "0." by taking the length of the BigDecimal string and dropping two
     * characters: 0.125 gives "0.125", length 5, result 3. The caller passes abs(value), so a sign
     * never adds a character.
     */
    private fun getStringLenght(v: Double): Int {
        val valor = (BigDecimal(v.toString())).toString()
        return valor.length-2
    }

    /**
     * Kotlin's % keeps the dividend's sign, so -3 % 2 is -1 and reads as odd; only a zero
     * remainder counts as even.
     */
    fun isEven(value: Int): Boolean {
        return if(value % 2 == 0) true
        else false
    }

    /**
     * Parses the text before the first dot, so "12.75" gives 12 with no rounding. Text without a
     * dot is parsed whole, and a prefix such as "1,234" throws NumberFormatException.
     */
    fun getInteger(v: String): Int {
        val partes = v.split(".")
        return partes[0].toInt()
    }

    /**
     * Looks only at the text after the first dot: "3" and "3.0" count as integers, "3.5" does not.
     * The fraction must be exactly "0", the form Double.toString gives whole numbers.
     */
    fun isInteger(v: String): Boolean {
        val partes = v.split(".")
        return if (partes.size > 1) {
            val dec = partes[1]
            dec == "0"
        } else true
    }

    /**
     * m must be nonzero, since Int % 0 throws ArithmeticException; 12 with m 4 leaves remainder 0
     * and returns true.
     */
    fun isMultiplo(value: Int, m: Int): Boolean {
        return if(value % m == 0) true
        else false
    }

    /**
     * Snaps the view to 110% and lets it bounce back to normal size over 400 ms. The X and Y
     * animators are separate but start back to back, so both axes move together.
     */
    fun bounceButtonB(view: View) {
        val enlargeY = ObjectAnimator.ofFloat(view, "scaleY", 1.1f, 1.0f)
        enlargeY.duration = 400L
        enlargeY.interpolator = BounceInterpolator()
        enlargeY.repeatCount = 0
        enlargeY.start()
        val enlargeX = ObjectAnimator.ofFloat(view, "scaleX", 1.1f, 1.0f)
        enlargeX.duration = 400L
        enlargeX.interpolator = BounceInterpolator()
        enlargeX.repeatCount = 0
        enlargeX.start()
    }

    /**
     * Same bounce as bounceButtonB but starting from 80%, so the view grows back into place.
     */
    fun bounceButtonC(view: View) {
        val enlargeY = ObjectAnimator.ofFloat(view, "scaleY", 0.8f, 1.0f)
        enlargeY.duration = 400L
        enlargeY.interpolator = BounceInterpolator()
        enlargeY.repeatCount = 0
        enlargeY.start()
        val enlargeX = ObjectAnimator.ofFloat(view, "scaleX", 0.8f, 1.0f)
        enlargeX.duration = 400L
        enlargeX.interpolator = BounceInterpolator()
        enlargeX.repeatCount = 0
        enlargeX.start()
    }

    fun spinView(view: View) {
        // Rotation restarts at 0 degrees whatever the view's current angle. The default
        // accelerate-decelerate interpolator eases each turn in and out.
        val spin = ObjectAnimator.ofFloat(view, "rotation", 0.0f, 360.0f)
        spin.duration = 10000L
        // One turn every 10 s, forever.
        spin.repeatCount = ValueAnimator.INFINITE
        spin.start()

    }

    /**
     * Quick 150 ms press feedback from 90% back to full size, with the default interpolator
     * instead of a bounce.
     */
    fun pressButtonA(view: View) {
        val enlargeY = ObjectAnimator.ofFloat(view, "scaleY", 0.9f, 1.0f)
        enlargeY.duration = 150L
        enlargeY.repeatCount = 0
        enlargeY.start()
        val enlargeX = ObjectAnimator.ofFloat(view, "scaleX", 0.9f, 1.0f)
        enlargeX.duration = 150L
        enlargeX.repeatCount = 0
        enlargeX.start()
    }

    private fun deleteThousandSeparators(s: String, separatorMode: Int):String {
        var value = s
        val nf = NumberFormat.getNumberInstance(Locale.getDefault())
        val df = nf as DecimalFormat
        when (separatorMode) {
            0 -> {
                val symbols = DecimalFormatSymbols.getInstance(Locale.getDefault())
                df.decimalFormatSymbols = symbols
            }
            1 -> {
                val symbols = DecimalFormatSymbols.getInstance(Locale.ENGLISH)
                df.decimalFormatSymbols = symbols
            }
            2 -> {
                val symbols = DecimalFormatSymbols.getInstance(Locale.GERMAN)
                df.decimalFormatSymbols = symbols
            }
        }
        val thousandSeparator = df.decimalFormatSymbols.groupingSeparator.toString()
        value = value.replace(thousandSeparator, "")
        return value.replace(",", ".")
    }

    /**
     * "NaN" and "" return NaN without parsing. Text that still fails after cleaning, such as
     * "12a", also returns NaN instead of throwing, so callers test with isNaN.
     */
    fun getDoubleFromText(value: String, separatorMode: Int): Double {
        if (value != "NaN" && value != "") {
            val cleaned = deleteThousandSeparators(value, separatorMode)
            return try { cleaned.toDouble() }
            catch (e : NumberFormatException) { Double.NaN }
        } else { return Double.NaN }
    }

}
