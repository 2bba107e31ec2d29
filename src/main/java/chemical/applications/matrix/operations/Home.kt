/*
 * Builds the matrix screen. It restores the saved size and cells, wires the two size spinners, the
 * input matrix M1, the factor field V1, the keyboard KB and two buttons, and then fills the result
 * matrix M2. Every change of size, cell or factor leads to updateResult, which multiplies each M1
 * cell by the factor and hands the product to the matching M2 cell for display. The size and the
 * premium flag live in the "settings" preferences. The display options live in "options" and are
 * read again on each update. loadControls and loadPreferences must run first, since every later
 * step dereferences the fields they set.
 */
package chemical.applications.matrix.operations

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import androidx.fragment.app.Fragment
import com.google.android.gms.ads.AdView
import java.util.Locale

/**
 * The matrix screen: an input matrix, a scalar factor and the result matrix, factor x matrix,
 * with the on-screen keyboard.
 */
class Home : Fragment() {

    /**
     * Inflated view of this screen; loadControls finds every control inside it, so it must be set
     * before loadControls runs.
     */
    private var root: View? = null

    /**
     * Assigned in loadControls; reading it before that throws, because it is lateinit.
     */
    lateinit var adView: AdView
    /**
     * SP1 picks the column count and SP2 the row count, each from 1 to 10; these views stay null
     * until loadControls runs.
     */
    var SP1: Spinner? = null
    var SP2: Spinner? = null
    /**
     * M1 holds the input cells and M2 the results; setSize is the one place that sizes them, and
     * it always gives both the same size.
     */
    var M1: Matrix? = null
    var M2: Matrix? = null
    var V1: Value? = null
    var KB: MyKeyboard? = null
    var B1: Button? = null
    var B2: Button? = null

    val GF = GeneralFunctions()
    /**
     * Read from the "is_pro" key in "settings" and passed to set_Ad; ScreensTest expects the
     * banner only for free users.
     */
    private var isPremium = false

    /**
     * spS holds the matrix size and the premium flag; spO holds the result format options that
     * updateResult reads.
     */
    private var spS: SharedPreferences? = null
    private var spO: SharedPreferences? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        root = inflater.inflate(R.layout.home, container, false)

        loadControls()
        loadPreferences()
        // Must come after loadPreferences, which sets isPremium.
        GF.set_Ad(adView, requireContext(), isPremium)

        // A first launch falls back to 3 x 3; later launches restore the size that setSize saved.
        val columns = spS!!.getInt("columns", 3)
        val rows = spS!!.getInt("rows", 3)
        setSize(columns, rows)
        M1!!.isLoaded = true
        V1!!.loadValue()
        V1!!.isLoaded = true

        // Position p in each spinner means size p + 1, so a stored count of 3 columns selects
        // position 2.
        val sizes = (1..10).map { it.toString() }
        SP1!!.adapter = ArrayAdapter(requireContext(), R.layout.ownspinner, sizes)
        SP2!!.adapter = ArrayAdapter(requireContext(), R.layout.ownspinner, sizes)
        SP1!!.setSelection(columns - 1)
        SP2!!.setSelection(rows - 1)
        // One listener serves both spinners and reads both selections each time. The first
        // callback a Spinner sends after layout finds the size setSize already applied, so the
        // guard makes it a no-op instead of a second rebuild.
        val sizeListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, i: Int, j: Long) {
                val c = SP1!!.selectedItemPosition + 1
                val r = SP2!!.selectedItemPosition + 1
                if (c != M1!!.columns || r != M1!!.rows) {
                    setSize(c, r)
                    updateResult()
                }
            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {}
        }
        SP1!!.onItemSelectedListener = sizeListener
        SP2!!.onItemSelectedListener = sizeListener

        // Both input views pass their focused EditText to KB so that its keys type there; any cell
        // edit recomputes the whole result.
        M1!!.setListener(object : Matrix.Listener {
            override fun onMatrixUpdated() = updateResult()
            override fun onFocusOn(editText: EditText) { KB!!.editText = editText }
            override fun onFocusOff() {}
        })
        V1!!.setCustomObjectListener(object : Value.Listener {
            override fun onInputValueUpdated(value: String) = updateResult()
            override fun onClickValue() {}
            override fun onFocusOn(editText: EditText) { KB!!.editText = editText }
            override fun onFocusOff() {}
        })
        KB!!.setListener(HomeKeyboardListener())

        B1!!.setOnClickListener {
            GF.bounceButtonC(B1!!)
            M1!!.generateValues()
        }
        // Clearing is followed by a refresh, so every result cell then shows "?", as HomeTest
        // checks.
        B2!!.setOnClickListener {
            GF.bounceButtonC(B2!!)
            M1!!.clearValues(0)
            updateResult()
        }

        // Fills M2 once from the restored cells and factor, before any listener has fired.
        updateResult()
        return root
    }

    /**
     * Binds every control field from root; must run after inflation and before any other step.
     */
    private fun loadControls() {
        adView = root!!.findViewById(R.id.adView)
        SP1 = root!!.findViewById(R.id.SP1)
        SP2 = root!!.findViewById(R.id.SP2)
        M1 = root!!.findViewById(R.id.M1)
        M2 = root!!.findViewById(R.id.M2)
        V1 = root!!.findViewById(R.id.V1)
        KB = root!!.findViewById(R.id.KB)
        B1 = root!!.findViewById(R.id.B1)
        B2 = root!!.findViewById(R.id.B2)
    }

    /**
     * Two separate files: size and premium flag in "settings", display choices in "options".
     */
    private fun loadPreferences() {
        spS = requireActivity().getSharedPreferences("settings", Context.MODE_PRIVATE)
        spO = requireActivity().getSharedPreferences("options", Context.MODE_PRIVATE)
        isPremium = spS!!.getBoolean("is_pro", false)
    }

    // Matrix keeps the cells that stay visible and clears the hidden ones.
    private fun setSize(columns: Int, rows: Int) {
        // The size is saved before the rebuild, so the next onCreateView restores it.
        spS!!.edit().putInt("columns", columns).putInt("rows", rows).apply()
        // The first argument names the preferences file where the matrix keeps its cells;
        // RulesTest reads a saved cell back from "rules" this way.
        M1!!.setMatrix("matrix", 0, columns, rows)
        M2!!.setMatrix("result", 1, columns, rows)
    }

    /**
     * Each result cell is factor x the input cell; a cell that is not ready, or a factor that does
     * not parse, gives "" (shown as "?").
     */
    private fun updateResult() {
        // Options are read on every call, so a change made in Settings shows at the next update
        // with no restart.
        val resultMode = spO!!.getInt("result_mode", 0)
        val decimals = spO!!.getInt("decimals", 2)
        val separatorMode = spO!!.getInt("separator_mode", 0)
        // The isNaN check below turns a factor that does not parse, such as "x", into a blank
        // result in every cell.
        val factor = GF.getDoubleFromText(V1!!.value, separatorMode)
        // Loop bounds come from M1; setSize gives M2 the same size, so every index is valid in
        // both.
        for (c in 0 until M1!!.columns) {
            for (r in 0 until M1!!.rows) {
                val cell = M1!!.VV[c][r]
                // A negative whole part carries its sign to the fraction: "-1 1/2" is -1.5.
                val fraction = cell.numerator.toDouble() / cell.denominator
                // Mode 1 marks a fraction or mixed number; any other mode reads value directly.
                // With "1 1/2" and factor 2, fraction is 0.5, number is 1.5 and the product 3.0
                // shows as "3".
                val number = if (cell.mode != 1) cell.value else if (cell.integral < 0) cell.integral - fraction else cell.integral + fraction
                // 15 significant digits drop the double's rounding noise: 10 x -4.52 is -45.2.
                val result = if (!cell.isReady || factor.isNaN()) "" else String.format(Locale.ROOT, "%.15g", factor * number).toDouble().toString()
                M2!!.loadValues(1, c, r, result, resultMode, decimals, separatorMode)
            }
        }
    }
}
