/*
 * Provides a LinearLayout widget that wraps the EditText ipv, mirrors its text into value, reports
 * it to a Listener and persists it as "factor" in the "settings" preferences. Styled attributes
 * supply the format mode, decimals, separator mode and hint at construction. Text changes are
 * handled only after isLoaded becomes true, so a caller can fill the field with loadValue without
 * re-saving or notifying. Private helpers format doubles into locale-style strings and parse such
 * strings back into doubles, using NaN for invalid input.
 */
package chemical.applications.matrix.operations

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.SharedPreferences
import android.content.res.TypedArray
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout

import java.math.BigDecimal
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.NumberFormat
import java.util.Locale

class Value @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    val GF = GeneralFunctions()

    /**
     * Stays null until set; every callback uses a safe call, so events are dropped when no
     * listener is registered.
     */
    private var customListener: Listener? = null

    lateinit var sa: TypedArray
    /**
     * 0 selects the scientific-or-grouped format in formatValue and 1 the long grouped pattern;
     * any other value makes formatValue return null.
     */
    var resultMode: Int = 0
    var value: String = ""
    var hint: String = ""
    var decimals: Int = 2
    /**
     * 0 uses the default locale's symbols, 1 English and 2 German; any other value keeps the
     * symbols of the default NumberFormat.
     */
    var separatorMode: Int = 0
    var IN: EditText? = null
    var isLoaded = false

    private var myClipboard: ClipboardManager? = null
    private var myClip: ClipData? = null

    interface Listener {
        fun onInputValueUpdated(value: String)
        fun onClickValue()
        fun onFocusOn(editText: EditText)
        fun onFocusOff()
    }

    /**
     * Clears the listener, with the same effect as setCustomObjectListener(null).
     */
    fun MyCustomObjectListener() {
        customListener = null
    }

    fun setCustomObjectListener(listener: Listener?) {
        this.customListener = listener
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.value, this, true)
        if (attrs != null) {
            sa = context.obtainStyledAttributes(attrs, R.styleable.Value, 0, 0)
            // Attributes are read by index into R.styleable.Value. When attrs is present, decimals
            // defaults to 0, overriding the field's initial 2.
            resultMode = sa.getInt(6, 0)
            decimals = sa.getInt(0, 0)
            separatorMode = sa.getInt(7, 0)
            sa.getString(1)?.let {
                hint = it
            }
            sa.recycle()
        }
        IN = findViewById(R.id.ipv)
        setCustomHint(hint)
        IN!!.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Text set while isLoaded is false updates neither value, the listener nor the
                // stored factor.
                if (isLoaded) {
                    getInputValue()
                    saveInputValue()
                }
            }
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })
        IN!!.setOnFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (hasFocus)
                    customListener?.onFocusOn(IN!!)
                else
                    customListener?.onFocusOff()
            }
        })
        // A click on a field that already has focus reports onFocusOn again, since no focus change
        // fires.
        IN!!.setOnClickListener {
            customListener?.onFocusOn(IN!!)
        }
    }

    fun setCustomHint(h: String) {
        hint = h
        IN!!.hint = h
    }

    fun getInputValue() {
        val v = IN!!.text.toString()
        value = v
        customListener?.onInputValueUpdated(value)
    }

    fun saveInputValue() {
        val sharedPreferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE)
        val editor: SharedPreferences.Editor = sharedPreferences.edit()
        editor.putString("factor", value)
        editor.apply()
    }

    fun loadValue() {
        val sharedPreferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE)
        // A missing key yields "", so the field starts empty.
        value = sharedPreferences.getString("factor", "").toString()
        IN!!.setText(value)
    }

    fun setText(text: String?) {
        IN!!.setText(text)
        // Puts the cursor after the new text; a null text passes setText but then throws at the !!
        // check.
        IN!!.setSelection(text!!.length)
    }

    private fun formatValue(value: Double, resultMode: Int, decimals: Int, separator: Int): String? {
        val df = NumberFormat.getNumberInstance(Locale.getDefault()) as DecimalFormat
        when (separator) {
            0 -> df.decimalFormatSymbols = DecimalFormatSymbols.getInstance(Locale.getDefault())
            1 -> df.decimalFormatSymbols = DecimalFormatSymbols.getInstance(Locale.ENGLISH)
            2 -> df.decimalFormatSymbols = DecimalFormatSymbols.getInstance(Locale.GERMAN)
        }
        return when (resultMode) {
            0 -> {
                var pattern: String
                // Scientific notation applies to nonzero values in [-1, 1] with more fraction
                // digits than decimals, and to values of magnitude at least one million. For
                // example, 0.00012 with decimals 2 gives a length of 5, which exceeds 2, so the
                // result is "1.20E-4". By contrast, 1234.5 takes the grouped branch and becomes
                // "1,234.50" with English symbols.
                if (value >= -1.0 && value != 0.0 && value <= 1.0 && getStringLenght(value) > decimals || value >= 1000000.0 || value <= -1000000.0) {
                    if (decimals == 0) {
                        pattern = "0"
                    } else {
                        pattern = "0."
                        for (number in 1..decimals) {
                            pattern += "0"
                        }
                    }
                    val outputFormat = DecimalFormat(pattern + "E0", df.decimalFormatSymbols)
                    // Building the BigDecimal from the double's string keeps its shortest decimal
                    // form instead of the full binary expansion.
                    outputFormat.format(BigDecimal(value.toString()))
                } else {
                    if (decimals == 0) {
                        pattern = "###,##0"
                    } else {
                        pattern = "###,##0."
                        for (number in 1..decimals) {
                            pattern += "0"
                        }
                    }
                    val outputFormat = DecimalFormat(pattern, df.decimalFormatSymbols)
                    outputFormat.format(value)
                }
            }
            1 -> {
                // Groups thousands and drops trailing fraction zeros, so 1234.5 becomes "1,234.5"
                // with English symbols.
                val pattern = "#,###.####################################"
                val outputFormat = DecimalFormat(pattern, df.decimalFormatSymbols)
                outputFormat.format(value)
            }
            else -> null
        }
    }

    /**
     * Subtracts two for the leading "0." of a plain decimal string, so 0.125 gives "0.125" and a
     * count of 3.
     */
    private fun getStringLenght(value: Double): Int {
        val number = BigDecimal(value.toString()).toString()
        return number.length - 2
    }

    private fun deleteThousandSeparators(text: String): String {
        val df = NumberFormat.getNumberInstance(Locale.getDefault()) as DecimalFormat
        when (separatorMode) {
            0 -> df.decimalFormatSymbols = DecimalFormatSymbols.getInstance(Locale.getDefault())
            1 -> df.decimalFormatSymbols = DecimalFormatSymbols.getInstance(Locale.ENGLISH)
            2 -> df.decimalFormatSymbols = DecimalFormatSymbols.getInstance(Locale.GERMAN)
        }
        // The grouping separator is removed first, then commas become dots. For example, German
        // "1.234,5" becomes "1234,5" and then "1234.5", and English "1,234.5" becomes "1234.5".
        return text.replace(df.decimalFormatSymbols.groupingSeparator.toString(), "").replace(",", ".")
    }

    private fun getDoubleFromText(value: String): Double {
        if (value == "NaN" || value == "") return Double.NaN
        val v: String = deleteThousandSeparators(value)
        try {
            // This parse only detects bad input, and the value is parsed again for the return.
            v.toDouble()
        } catch (e: NumberFormatException) {
            return Double.NaN
        }
        return v.toDouble()
    }

    private fun getDoubleFromValue(value: Double): Double {
        // Infinities map to NaN, so callers check a single invalid marker.
        if (value.isNaN() || value.isInfinite()) return Double.NaN
        return value
    }
}
