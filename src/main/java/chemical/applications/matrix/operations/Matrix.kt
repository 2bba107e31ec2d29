/*
 * Shows a matrix as a grid of cells and keeps a parsed value for each cell, with one vertical
 * LinearLayout per column inside the inflated table view. Each cell is either an editable number
 * field or a read-only text showing "?". setMatrix grows or shrinks that view tree, stores the new
 * size and recomputes isComplete. While isLoaded is true, every edit is saved to a
 * SharedPreferences file named after the matrix, parsed into VV as a decimal or a fraction, and
 * reported to the Listener. Random entries follow options read once from the "options" preferences
 * in init, and table must be built by setMatrix before loadValues, clearValues or generateValues
 * index into it.
 */
package chemical.applications.matrix.operations

import android.content.Context
import android.content.SharedPreferences
import android.content.res.TypedArray
import android.graphics.Color
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.DigitsKeyListener
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.children
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.NumberFormat
import java.util.Locale
import kotlin.math.abs

class Matrix @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Instance used only by loadValues to decide whether a numeric string is whole and to format
     * it.
     */
    private val GF = GeneralFunctions()
    /**
     * Name of the SharedPreferences file where cell text is stored, under keys such as "2 _ 3" for
     * column 2, row 3.
     */
    private var matrix: String = ""
    private var customListener: Listener? = null
    /**
     * Column and row counts that VV is read through; setMatrix keeps them equal to the view tree's
     * size.
     */
    var columns: Int = 0
    var rows: Int = 0
    /**
     * Fixed 10 by 10 grid indexed [column][row]; loops in this class stay below columns and rows,
     * apart from clearHiddenValues, which walks all 100 cells.
     */
    val VV = Array (10){ Array (10) { Cell() } }
    /**
     * Set by checkMatrix to true only when no cell inside the current size has mode -1.
     */
    var isComplete = false
    /**
     * Gates the text watcher: edits are saved, parsed and reported only while this is true.
     */
    var isLoaded = false

    /**
     * Symbol sets that addRows picks hint text from, one symbol at random, when symbolStyle is not
     * 0.
     */
    private val arrowSymbols = arrayOf("↕", "↖", "↗", "↘", "↙", "↓", "↔", "←", "→", "↑")
    private val shapeSymbols = arrayOf("☐", "▲", "●", "⎔", "⊞", "⊠", "◇", "▢", "◊", "⊟", "◎", "❖")
    private val noteSymbols = arrayOf("♩", "♪", "♫", "♬", "♭", "♮", "♯", "𝄞", "𝄡", "𝄢", "𝄫")
    private val planetSymbols = arrayOf("☉", "☽", "☿", "♀", "⊕", "♁", "♂","♃","♄","♅","⛢", "♆", "♇")
    private val suitSymbols = arrayOf("♣", "♦", "♥", "♠")
    private val weatherSymbols = arrayOf("☢", "☣", "☺", "☁", "☂", "☀", "❄","✿", "✔","✘","★", "✪", "♥", "✚")
    private val starSymbols = arrayOf("★", "☆", "✦", "✧", "✪", "✯", "✰", "✹")
    private val zodiacSymbols = arrayOf("♓", "♒", "♑", "♐", "♏", "♎", "♍", "♌", "♋", "♊", "♉", "♈")

    private lateinit var styleArray: TypedArray
    private var preferences: SharedPreferences? = null
    /**
     * Generation options for getRandomNumber, getDigitsNumber and the hint style; they are read
     * once in init, so later changes to the preferences apply only to a new instance.
     */
    private var isPositive= false
    private var isNegative= false
    private var isInteger= false
    private var isDecimal= false
    private var isFractional= false
    private var is1Digit= true
    private var is2Digits= false
    private var is3Digits= false
    private var symbolStyle = 0
    private var table: LinearLayout? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.matrix, this, true)

        // The first two attributes of the Matrix styleable give the starting column and row
        // counts; without attrs both stay 0.
        if (attrs != null) {
            styleArray = context.obtainStyledAttributes(
                attrs,
                R.styleable.Matrix,
                0, 0)
            columns = styleArray.getInt(0,0)
            rows = styleArray.getInt(1,0)
            styleArray.recycle()
        }

        preferences = context.getSharedPreferences("options", Context.MODE_PRIVATE)
        isPositive = preferences!!.getBoolean("is_positive", true)
        isNegative = preferences!!.getBoolean("is_negative", false)
        isInteger = preferences!!.getBoolean("is_integer", true)
        isDecimal = preferences!!.getBoolean("is_decimal", false)
        isFractional = preferences!!.getBoolean("is_fractional", false)
        is1Digit = preferences!!.getBoolean("is_1_digit", true)
        is2Digits = preferences!!.getBoolean("is_2_digits", false)
        is3Digits = preferences!!.getBoolean("is_3_digits", false)
        symbolStyle = preferences!!.getInt("symbol_style", 0)

        // Container for the column layouts; every method that adds, removes or reads cells goes
        // through it.
        table = findViewById(R.id.TL)

        //Cell list and default values
        if (columns > 0) {
            // Marks the cells of the declared size invalid, so checkMatrix reports incomplete
            // until each of them is parsed; no cell views are built here.
            for (i in 0 until columns) {
                if (rows > 0) {
                    for (j in 0 until rows) {
                        VV[i][j].setMode(-1)
                    }
                }
            }
        }
    }

    /**
     * Callbacks to the host: onMatrixUpdated after each saved edit, and onFocusOn and onFocusOff
     * as a field gains or loses focus or is clicked.
     */
    interface Listener {
        fun onMatrixUpdated()
        fun onFocusOn(editText: EditText)
        fun onFocusOff()
    }

    /**
     * Clears the listener; it takes no argument, so after this call no callbacks are delivered.
     */
    fun customListener() {
        this.customListener = null
    }

    fun setListener(listener: Listener?) {
        this.customListener = listener
    }

    /**
     * Columns are adjusted first, so new, empty column layouts then get every row from setRows.
     * mode 0 builds editable fields and any other value builds read-only text views. Example:
     * growing from 2x2 to 3x3 adds one column layout, then adds one cell to each old column and
     * three to the new one.
     */
    fun setMatrix(name: String, mode: Int, c: Int, r: Int) {
        this.matrix = name
        setColumns1(c)
        setRows(mode, r)
        getColumnsAndRows()
        this.columns = c
        this.rows = r
        // Runs after columns and rows hold the new size, so only the cells that fall outside it
        // are cleared and only the cells inside it decide isComplete.
        clearHiddenValues()
        checkMatrix()
    }

    private fun setColumns1(columns: Int) {
        // A negative difference removes columns from the right end and a positive one appends
        // empty columns; 0 leaves the table as it is.
        val dif = columns - this.columns
        if (dif < 0) {
            removeColumns(abs(dif))
        } else if (dif > 0) {
            addColumns(dif)
        }
    }

    /**
     * Each new column gets weight 1 and no cells; setRows fills it afterwards.
     */
    private fun addColumns(columns: Int) {
        if (columns > 0) {
            var n = 0
            do {
                n++
                //Add a vertical LinearLayout
                val linearVerticalLayout = LinearLayout(context)
                val layoutParams = LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT,
                    1f
                )
                linearVerticalLayout.layoutParams = layoutParams
                linearVerticalLayout.orientation = VERTICAL
                table!!.addView(linearVerticalLayout)
            } while (n < columns)
        }
    }

    /**
     * Removes the last column layout, once per requested column, so surviving columns keep their
     * indices and their saved keys.
     */
    private fun removeColumns(columns: Int) {
        if (columns > 0) {
            var n = 0
            do {
                n++
                table!!.removeViewAt(table!!.childCount - 1)
            } while (n < columns)
        }
    }

    /**
     * Works on each column by its own child count. Old columns change by the difference, and new
     * columns start at 0, so they get every row.
     */
    private fun setRows(mode: Int, rows: Int) {
        for (child in table!!.children) {
            val columnLayout = child as LinearLayout
            val dif = rows - columnLayout.childCount
            if (dif < 0) {
                removeRows(abs(dif), columnLayout)
            } else if (dif > 0) {
                addRows(mode, columnLayout, rows)
            }
        }
    }

    /**
     * Builds cells from the column's current child count up to cellNumber, so existing cells and
     * their text stay untouched.
     */
    private fun addRows(mode: Int, columnLayout: LinearLayout, cellNumber: Int) {
        // The column index is captured once and used by the listeners below, so it must stay
        // valid. Removing columns only from the end keeps it valid.
        val columnIndex = table!!.indexOfChild(columnLayout)
        for (index in columnLayout.childCount until cellNumber) {
            // Row number counted from 1, used in the hint: column index 1, index 2 gives "B3".
            val n = index + 1
            val cellLayoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_PX,
                    resources.getDimension(R.dimen.control_height),
                    resources.displayMetrics).toInt())
            cellLayoutParams.setMargins(
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_PX,
                    resources.getDimension(R.dimen.vau_separator),
                    resources.displayMetrics).toInt(),
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_PX,
                    resources.getDimension(R.dimen.vau_separator),
                    resources.displayMetrics).toInt(),
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_PX,
                    resources.getDimension(R.dimen.vau_separator),
                    resources.displayMetrics).toInt(),
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_PX,
                    resources.getDimension(R.dimen.vau_separator),
                    resources.displayMetrics).toInt())
            cellLayoutParams.gravity = Gravity.CENTER

            if (mode == 0) { // EditText
                var text = ""
                // Text and hint
                if (symbolStyle == 0) {
                    text = getCellNumber((columnLayout.parent as LinearLayout).indexOfChild(columnLayout) ) + n
                } else if (symbolStyle == 1) {
                    // The range 1 until 9 yields 1 to 8, one value per symbol set, so every cell
                    // can draw from a different set.
                    when ((1 until 9).random()) {
                        1 -> text = getSymbol(arrowSymbols)
                        2 -> text = getSymbol(shapeSymbols)
                        3 -> text = getSymbol(noteSymbols)
                        4 -> text = getSymbol(planetSymbols)
                        5 -> text = getSymbol(suitSymbols)
                        6 -> text = getSymbol(weatherSymbols)
                        7 -> text = getSymbol(starSymbols)
                        8 -> text = getSymbol(zodiacSymbols)
                    }
                } else if (symbolStyle == 2) {
                    text = getSymbol(arrowSymbols)
                } else if (symbolStyle == 3) {
                    // None
                } else if (symbolStyle == 4) {
                    text = getSymbol(shapeSymbols)
                } else if (symbolStyle == 5) {
                    text = getSymbol(noteSymbols)
                } else if (symbolStyle == 6) {
                    text = getSymbol(planetSymbols)
                } else if (symbolStyle == 7) {
                    text = getSymbol(suitSymbols)
                } else if (symbolStyle == 8) {
                    text = getSymbol(weatherSymbols)
                } else if (symbolStyle == 9) {
                    text = getSymbol(starSymbols)
                } else if (symbolStyle == 10) {
                    text = getSymbol(zodiacSymbols)
                }

                val editText = EditText(context)
                editText.layoutParams = cellLayoutParams
                // Wraps the context in the active theme so the vector background resolves theme
                // attributes of that theme.
                val contextThemeWrapper = ContextThemeWrapper(context, Theme.getActiveTheme(context))
                editText.background = VectorDrawableCompat.create(context.resources, R.drawable.gray_edittext,
                    contextThemeWrapper.theme)
                // Limits typed characters to those setValue can parse: digits, exponent E, signs,
                // both decimal marks, the fraction slash and the space of a mixed number such as
                // "1 3/4".
                editText.keyListener = DigitsKeyListener.getInstance("1234567890E-+.,/ ")
                editText.gravity = Gravity.CENTER
                val themeColor = TypedValue()
                if (context.theme.resolveAttribute(R.attr.darkFont, themeColor, true)) {
                    editText.setTextColor(themeColor.data)
                }
                editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.text_item_size))
                editText.setSingleLine(true)
                editText.isLongClickable = false
                // The text chosen above is shown only as a hint, so it never becomes part of the
                // value.
                editText.hint = text
                editText.setEms(10)
                editText.ellipsize = TextUtils.TruncateAt.END
                editText.setPadding(
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_PX,
                        resources.getDimension(R.dimen.matrix_padding),
                        resources.displayMetrics).toInt(),
                    0,
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_PX,
                        resources.getDimension(R.dimen.matrix_padding),
                        resources.displayMetrics).toInt(),
                    0)
                editText.minWidth = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_PX,
                    resources.getDimension(R.dimen.control_height),
                    resources.displayMetrics).toInt()
                //To save and load values
                loadValue(editText, columnIndex, index)
                // Loads the stored text and parses it before the watcher is attached, so restoring
                // a cell never saves it again or calls onMatrixUpdated. checkMatrix here still
                // uses the old size, which setMatrix later corrects.
                setValue(editText, columnIndex, index)
                checkMatrix()
                editText.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) { }

                    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) { }

                    override fun afterTextChanged(s: Editable) {
                        // While isLoaded is false, text set from code changes the field but leaves
                        // VV, storage and the listener untouched.
                        if (isLoaded) {
                            saveValue(editText, columnIndex, index)
                            setValue(editText, columnIndex, index)
                            checkMatrix()
                            customListener?.onMatrixUpdated()
                        }
                    }
                })
                editText.setOnFocusChangeListener { _, hasFocus ->
                    if (hasFocus) {
                        customListener?.onFocusOn(editText)
                    } else {
                        customListener?.onFocusOff()
                    }
                }
                // A click also reports focus, so a host can react again when the field already has
                // focus.
                editText.setOnClickListener {
                    customListener?.onFocusOn(editText)
                }
                columnLayout.addView(editText)
            } else { // Textview
                // Read-only cell used for any mode other than 0: it has no key listener, watcher
                // or storage, and shows "?" until loadValues fills it.
                val textView = TextView(context)
                textView.layoutParams = cellLayoutParams
                textView.gravity = Gravity.CENTER
                val themeColor = TypedValue()
                if (context.theme.resolveAttribute(R.attr.darkFont, themeColor, true)) {
                    textView.setTextColor(themeColor.data)
                }
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.text_item_size))
                textView.setSingleLine(true)
                textView.isLongClickable = false
                textView.setPadding(
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_PX,
                        resources.getDimension(R.dimen.matrix_padding),
                        resources.displayMetrics).toInt(),
                    0,
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_PX,
                        resources.getDimension(R.dimen.matrix_padding),
                        resources.displayMetrics).toInt(),
                    0)
                textView.minWidth = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_PX,
                    resources.getDimension(R.dimen.control_height),
                    resources.displayMetrics).toInt()
                textView.text = "?"
                columnLayout.addView(textView)
            }
        }
    }

    /**
     * Mirrors removeColumns: cells go from the bottom, so the remaining rows keep their indices.
     */
    private fun removeRows(rows: Int, columnLayout: LinearLayout) {
        if (rows > 0) {
            var n = 0
            do {
                n++
                columnLayout.removeViewAt(columnLayout.childCount - 1)
            } while (n < rows)
        }
    }

    /**
     * With no columns the row count is 0, since it is read from the first column.
     */
    private fun getColumnsAndRows() {
        columns = table!!.childCount
        if (columns > 0) rows = (table!!.getChildAt(0) as LinearLayout).childCount
        else rows = 0
    }

    /**
     * Uniform pick over the whole array; an empty array would make random throw.
     */
    private fun getSymbol(symbolSet: Array<String>): String {
        val row = (0 until symbolSet.size).random()
        return symbolSet[row]
    }

    /**
     * Resets only the cells inside the old size and then drops every view, so the next setMatrix
     * rebuilds the grid from nothing.
     */
    fun resetMatrix() {
        if (columns > 0) {
            for (i in 0 until columns) {
                if (rows > 0) {
                    for (j in 0 until rows) {
                        VV[i][j].reset()
                    }
                }
            }
        }
        this.columns = 0
        this.rows = 0
        table!!.removeAllViews()
    }

    /**
     * mode must match the cells that setMatrix built: 0 casts each one to EditText and clears it,
     * and any other value shows "?". While isLoaded is true, clearing a field also runs its
     * watcher, which saves the blank text.
     */
    fun clearValues(mode: Int) {
        for (child in table!!.children) {
            for (cell in (child as LinearLayout).children) {
                if (mode == 0) (cell as EditText).text.clear() else (cell as TextView).text = "?"
            }
        }
        if (columns > 0) {
            for (i in 0 until columns) {
                if (rows > 0) {
                    for (j in 0 until rows) {
                        VV[i][j].reset()
                    }
                }
            }
        }
    }

    /**
     * Runs with the new size: every cell outside it is reset and its stored text is cleared. For a
     * 3x2 matrix that is 94 of the 100 cells. commit writes each key before the loop moves on.
     */
    private fun clearHiddenValues() {
        for (i in 0..9) {
            for (j in 0..9) {
                if (i >= columns || j >= rows) {
                    VV[i][j].reset()
                    val editor = context.getSharedPreferences(matrix, Context.MODE_PRIVATE).edit()
                    editor.putString(i.toString() + " _ " + j, "")
                    editor.commit()
                }
            }
        }
    }

    /**
     * apply writes in the background, so a following loadValue in the same process already sees
     * the new text.
     */
    private fun saveValue(et: EditText, column: Int, row: Int) {
        val value = et.text.toString()
        val editor = context.getSharedPreferences(matrix, Context.MODE_PRIVATE).edit()
        editor.putString(column.toString() + " _ " + row, value)
        editor.apply()
    }

    /**
     * A missing key loads as blank, the same as a cleared one, and setValue then marks the cell
     * invalid.
     */
    private fun loadValue(et: EditText, column: Int, row: Int) {
        val value = context.getSharedPreferences(matrix, Context.MODE_PRIVATE).getString(column.toString() + " _ " + row, "")
        et.setText(value.toString())
    }

    /**
     * Parses the field into VV[c][r]: no slash means a decimal (mode 0), one slash means a
     * fraction (mode 1), and more than one slash is invalid (mode -1), shown in red. Example: "1
     * 3/4" splits into "1 3" and "4", giving integral 1, numerator 3, denominator 4.
     */
    fun setValue(et: EditText, c: Int, r: Int) {
        val value = et.text.toString()
        val fraction = value.split("/")
        val typedValue = TypedValue()
        context.theme.resolveAttribute(R.attr.darkFont, typedValue, true)
        // Text with no slash is read as a number after grouping separators are removed. Blank or
        // unparsable text gives NaN, which marks the cell invalid.
        if (fraction.size == 1) {
            VV[c][r].setValue(getDoubleFromText(value))
            if (!VV[c][r].getValue().isNaN()) {
                VV[c][r].setReady(true)
                VV[c][r].setMode(0)
                et.setTextColor(typedValue.data)
            } else {
                VV[c][r].setReady(false)
                VV[c][r].setMode(-1)
                et.setTextColor(Color.RED)
            }
        } else if (fraction.size == 2) {
            // A part that isn't an integer becomes 0 and is rejected below, as is a whole part
            // split by more than one space, such as "1  3/4".
            VV[c][r].setDenominator(getIntFromText(fraction[1]))
            // With one part, such as "3/4", the integral is 0. With two parts, such as "-2 1/3",
            // the first part is the integral.
            val whole = fraction[0].split(" ")
            if (whole.size == 1) {
                VV[c][r].setIntegral(0)
                VV[c][r].setNumerator(getIntFromText(whole[0]))
            } else if (whole.size == 2) {
                VV[c][r].setIntegral(getIntFromText(whole[0]))
                VV[c][r].setNumerator(getIntFromText(whole[1]))
            }
            // Example: "3/0" and "1 3/" both end with denominator 0, and "a/2" has a non-integer
            // part, so all three are marked invalid in red.
            if (VV[c][r].getDenominator() == 0 || whole.size > 2 || whole.any { it.isNotEmpty() && it.toIntOrNull() == null }) {
                VV[c][r].setReady(false)
                VV[c][r].setMode(-1)
                et.setTextColor(Color.RED)
            } else {
                VV[c][r].setReady(true)
                VV[c][r].setMode(1)
                et.setTextColor(typedValue.data)
            }
        } else {
            // Reached for text with two or more slashes, such as "1/2/3".
            VV[c][r].setReady(false)
            VV[c][r].setMode(-1)
            et.setTextColor(Color.RED)
        }
    }

    /**
     * Load a value into a cell of the matrix and show it formatted
     * @param mode
     * @param v
     */
    fun loadValues(mode: Int, c: Int, r: Int, v: String,
                   numberStyle: Int, decimals: Int, separator: Int) {
        // The cell gets the raw v through VV, while the view shows a display form. Whole numbers
        // lose any fraction form, "-0" shows as "0", blank shows as "?", and the signed "0/0"
        // forms show as "0".
        var finalValue = v
        val columnLayout = (table!!.getChildAt(c)) as LinearLayout

        if (isDouble(v)) {
                if (!GF.isInteger(v)) finalValue =
                    GF.formatValue(
                        v.toDouble(), numberStyle, decimals, separator).toString()
                else {
                    finalValue = GF.getInteger(v).toString()
                    if (finalValue == "-0") finalValue = "0"
                }
        } else {
            when (v) {
                "" -> finalValue = "?"
                "0/0" -> finalValue = "0"
                "-0/0" -> finalValue = "0"
                "0/-0" -> finalValue = "0"
                "-0/-0" -> finalValue = "0"
                else -> {}
            }
        }
        VV[c][r].setValue(v)
        // In mode 0 setText runs the cell's watcher, which saves the shown text when isLoaded is
        // true; read-only cells have no watcher.
        if (mode == 0) (columnLayout.getChildAt(r) as EditText).setText(finalValue)
        else (columnLayout.getChildAt(r) as TextView).setText(finalValue)
    }

    /**
     * Generate random values according to chosen options
     */
    fun generateValues() {
        // Casts every cell to EditText, so this works only on a matrix built with mode 0. Each
        // setText goes through the watcher like typed input.
        for (columnLayout in table!!.children) {
            for (cell in (columnLayout as LinearLayout).children) {
                (cell as EditText).setText(getRandomNumber())
            }
        }
    }

    /**
     * Get a random number or fraction
     * @return A random number
     */
    private fun getRandomNumber(): String {
        // Starts negative and clears the sign unless only negatives are allowed, or both signs are
        // and the coin lands 1. With neither option set, values are positive.
        var randomNumber = "-"
        if (isPositive && !isNegative || !isPositive && !isNegative ||
            isPositive && isNegative && (0..1).random() == 0) {
            randomNumber = ""
        }
        // Picks "i", "d" or "f" at random among the enabled number types. With none enabled the
        // result is blank, no number is appended, and the value may be a lone "-".
        val typeOfNumber = if (isInteger) {
            if (isDecimal && isFractional) getBetween3("i", "d", "f")
            else if (isDecimal && !isFractional) getBetween2("i", "d")
            else if (!isDecimal && isFractional) getBetween2("i", "f")
            else if (!isDecimal && !isFractional) "i"
            else ""
        } else {
            if (isDecimal) {
                if (!isInteger && isFractional) getBetween2("d", "f")
                else if (!isInteger && !isFractional) "d"
                else ""
            } else {
                if (isFractional && !isInteger && !isDecimal) "f"
                else ""
            }
        }
        when (typeOfNumber) {
            "i" -> randomNumber += getNumber()
            "f" -> randomNumber += getFractionalNumber()
            "d" -> randomNumber += getDecimalNumber()
        }
        // A zero drawn with a minus sign is shown as plain "0".
        if (randomNumber == "-0") randomNumber = "0"
        return randomNumber
    }

    /**
     * Get a random option between a, b and c
     * @param a First option
     * @param b Second option
     * @param c Third option
     * @return Random option between a, b and c
     */
    private fun getBetween3(a: String, b: String, c: String): String {
        return when ((0..2).random()) {
            0 -> a
            1 -> b
            2 -> c
            else -> ""
        }
    }

    /**
     * Get a random option between a and b
     * @param a First option
     * @param b Second option
     * @return Random option between a and b
     */
    private fun getBetween2(a: String, b: String): String {
        return when ((0..1).random()) {
            0 -> a
            1 -> b
            else -> ""
        }
    }

    /**
     * Get a random integer number
     * @return Random number
     */
    private fun getNumber(): Int {
        // Joins the chosen count of random digits and converts them, so leading zeros drop: digits
        // "07" give 7, and "00" gives 0.
        var numberString = ""
        val digits = getDigitsNumber().toInt()
        if (digits > 0) {
            var n = 0
            do {
                n++
                val digit = (0..9).random()
                numberString += digit.toString()
            } while (n < digits)
        }
        return numberString.toInt()
    }

    /**
     * Get a random decimal number
     * @return Random number
     */
    private fun getDecimalNumber(): String {
        // Half the time the whole part is 0, as in "0.5", and otherwise it is random, as in
        // "12.3". A result of "0.0" becomes "0".
        val wholeOrDecimal = (0..1).random()
        val num = if (wholeOrDecimal == 0) "0." + getNumber()
        else getNumber().toString() + "." + getNumber()
        return if (num == "0.0") "0" else num
    }

    /**
     * Get a random fractional number
     * @return Random number
     */
    private fun getFractionalNumber(): String {
        // The divisor is redrawn while it is 0 or 1, and the dividend while it is 0 or equal to
        // the divisor. Results such as "7/3" are therefore possible, but "4/4" and "x/1" never
        // are.
        var divisor: Int
        var dividend: Int
        do {
            divisor = getNumber()
        } while (divisor == 0 || divisor == 1)
        do {
            dividend = getNumber()
        } while (dividend == divisor || dividend == 0)
        return "$dividend/$divisor"
    }

    /**
     * Get the number of digits of radom numbers
     * @return Number of digits
     */
    private fun getDigitsNumber(): String {
        // Picks a digit count at random among the enabled sizes. For example, 1 and 3 enabled give
        // "1" or "3", each half the time.
        if (is1Digit) {
            if (is2Digits && is3Digits) {
                return getBetween3("1", "2", "3")
            } else if (is2Digits && !is3Digits) {
                return getBetween2("1", "2")
            } else if (!is2Digits && is3Digits) {
                return getBetween2("1", "3")
            } else if (!is2Digits && !is3Digits) {
                return "1"
            }
        } else {
            if (is2Digits) {
                return if (!is1Digit && is3Digits) {
                    getBetween2("2", "3")
                } else if (!is1Digit && !is3Digits) {
                    "2"
                } else {
                    ""
                }
            } else {
                return if (is3Digits && !is1Digit && !is2Digits) {
                    "3"
                } else {
                    ""
                }
            }
        }
        return ""
    }

    /**
     * Removes the default locale's grouping separator, then turns any comma into a dot. With a dot
     * for grouping, "1.000,5" becomes "1000,5" and then "1000.5". With a comma for grouping, "1,5"
     * becomes "15".
     */
    private fun deleteThousandSeparators(value: String): String {
        val decimalFormat = NumberFormat.getNumberInstance(Locale.getDefault()) as DecimalFormat
        val decimalFormatSymbols = DecimalFormatSymbols.getInstance(Locale.getDefault())
        decimalFormat.decimalFormatSymbols = decimalFormatSymbols
        return value.replace(decimalFormat.decimalFormatSymbols.groupingSeparator.toString(), "").replace(",", ".")
    }

    private fun getDoubleFromText(value: String): Double {
        var number = Double.NaN
        // The text "NaN" is skipped so that it stays invalid, just like blank or unparsable text.
        if (value != "NaN" && value != "") {
            val newValue = deleteThousandSeparators(value)
            try {
                number = newValue.toDouble()
            } catch (e: NumberFormatException) {}
        }
        return number
    }

    /**
     * Text that is not an integer, including blank text, gives 0. setValue relies on this: a 0
     * denominator marks the fraction invalid.
     */
    private fun getIntFromText(value: String): Int {
        var number = 0
        try {
            number = value.toInt()
        } catch (e: NumberFormatException) {}
        return number
    }

    private fun isDouble(value: String): Boolean {
        return try {
            value.toDouble()
            true
        } catch (e: NumberFormatException) {
            false
        }
    }

    /**
     * Stops at the first cell with mode -1. With no columns or rows the loops do nothing and the
     * matrix counts as complete.
     */
    fun checkMatrix() {
        if (columns > 0) {
            for (i in 0 until columns) {
                if (rows > 0) {
                    for (j in 0 until rows) {
                        if (VV[i][j].getMode() == -1) {
                            isComplete = false
                            return
                        }
                    }
                }
            }
        }
        this.isComplete = true
    }

    /**
     * Letter of a column for hints, counted from 0: index 0 gives "A", and any index past 11 gives
     * "?".
     */
    private fun getCellNumber(index: Int): String {
        return when (index) {
            0 -> "A"
            1 -> "B"
            2 -> "C"
            3 -> "D"
            4 -> "E"
            5 -> "F"
            6 -> "G"
            7 -> "H"
            8 -> "I"
            9 -> "J"
            10 -> "K"
            11 -> "L"
            else -> "?"
        }
    }

}
