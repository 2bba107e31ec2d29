/*
 * Holds one numeric entry parsed from text, either a decimal or a fraction, and prints it back.
 * setValue(String) sets mode to 0 for a decimal and to 1 for a fraction with a nonzero
 * denominator. Any other input gets -1 with isReady false. getValue_2 formats according to mode
 * and gives an empty string for -1. reset returns every field to the unparsed state.
 */
package chemical.applications.matrix.operations

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.NumberFormat
import java.util.Locale

class Cell {
    @JvmField var mode = -1
    @JvmField var value: Double = Double.NaN
    @JvmField var integral = 0
    @JvmField var numerator = 0
    @JvmField var denominator = 0
    @JvmField var isReady = false

    val GF = GeneralFunctions()

    fun Cell() {

    }

    fun Cell(mode: Int, value: Double, integral: Int, numerator: Int, denominator: Int, isReady: Boolean) {
        this.mode = mode
        this.value = value
        this.integral = integral
        this.numerator = numerator
        this.denominator = denominator
        this.isReady = isReady
    }

    fun setMode(mode: Int) { this.mode = mode }
    fun getMode() = mode
    fun setValue(value: Double) { this.value = value }
    fun getValue() = value
    fun setReady(isReady: Boolean) { this.isReady = isReady }
    fun setIntegral(integral: Int) { this.integral = integral }
    fun setNumerator(numerator: Int) { this.numerator = numerator }
    fun setDenominator(denominator: Int) { this.denominator = denominator }
    fun getDenominator() = denominator

    fun reset() {
        mode = -1
        value = Double.NaN
        integral = 0
        numerator = 0
        denominator = 0
        isReady = false
    }

    /**
     * Examples: "2.5" gives mode 0 and value 2.5; "1 3/4" gives mode 1 with integral 1, numerator
     * 3 and denominator 4; "3/0" and "1/2/3" both give mode -1.
     */
    fun setValue(v: String) {
        val separated = v.split("/").toTypedArray()
        if (separated.size == 1) {
            var d = Double.NaN
            try {
                d = v.toDouble()
            } catch (e: NumberFormatException) {
            }
            this.value = d
            if (!this.value.isNaN()) {
                isReady = true
                mode = 0
            } else {
                isReady = false
                mode = -1
            }
        } else if (separated.size == 2) {
            // Unparsable parts become 0; a plain fraction has no whole part.
            denominator = getIntFromText(separated[1])

            // Splitting on a space separates a leading whole part. This branch never writes value,
            // so value keeps whatever it held before.
            val integral = separated[0].split(" ").toTypedArray()
            if (integral.size == 1) {
                this.integral = 0
                numerator = getIntFromText(integral[0])
            } else if (integral.size == 2) {
                this.integral = getIntFromText(integral[0])
                numerator = getIntFromText(integral[1])
            }

            // A zero denominator, including one from an unparsable part, marks the cell unready.
            if (denominator.toDouble() == 0.0) {
                isReady = false
                mode = -1
            } else {
                isReady = true
                mode = 1
            }
        } else {
            isReady = false
            mode = -1
        }
    }

    fun getValue_2(): String {
        var result = ""
        if (mode == 0) {
            result = value.toString()
        } else if (mode == 1)
            // A nonzero integral part leads, so "1 3/4" prints as "1 3/4".
            result = if (integral != 0) "$integral $numerator/$denominator" else "$numerator/$denominator"
        return result
    }

    /**
     * Removes the default locale's grouping separator, then turns any comma into a dot. With '.'
     * grouping, "1.234,5" becomes "1234,5" and then "1234.5"; with ',' grouping, "1,234.5" becomes
     * "1234.5".
     */
    fun deleteThousandSeparators(s: String): String {
        val nf = NumberFormat.getNumberInstance(Locale.getDefault())
        val df = nf as DecimalFormat
        df.decimalFormatSymbols = DecimalFormatSymbols.getInstance(Locale.getDefault())
        return s
            .replace(df.decimalFormatSymbols.groupingSeparator.toString(), "")
            .replace(",", ".")
    }
    
    /**
     * Returns 0 for any text toInt rejects, such as an empty string or a space-padded number.
     */
    private fun getIntFromText(value: String): Int {
        return try {
            value.toInt()
        } catch (e: NumberFormatException) {
            0
        }
    }
}
