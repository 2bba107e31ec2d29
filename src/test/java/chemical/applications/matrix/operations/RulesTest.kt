/*
 * Checks the matrix rules: how cells parse text, what resizing keeps, how results and numbers are
 * formatted, and which random values each option set allows.
 */
package chemical.applications.matrix.operations

import android.graphics.Color
import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class RulesTest {

    /**
     * Builds a bare Matrix on a launched activity that stores its cells in the "rules"
     * preferences, with isLoaded set the same way the screen sets it.
     */
    private fun matrix(mode: Int, columns: Int, rows: Int): Matrix {
        val m = Matrix(launch().get())
        m.setMatrix("rules", mode, columns, rows)
        m.isLoaded = true
        return m
    }

    @Test
    fun cellsParseDecimalsFractionsAndMixedNumbersAndMarkBadText() {
        val m = matrix(0, 2, 1)
        // A new 2 x 1 matrix has empty cells, so it is not complete.
        assertFalse(m.isComplete)
        val et = m.cell(0, 0) as EditText
        val cell = m.VV[0][0]
        // Decimals parse as mode 0 with value set. "1 3/4" and "3/4" parse as mode 1 with
        // integral, numerator and denominator, and integral is 0 for a plain fraction.
        et.setText("-2.5")
        assertEquals(0, cell.mode)
        assertEquals(-2.5, cell.value, 0.0)
        et.setText("1 3/4")
        assertEquals(listOf(1, 1, 3, 4), listOf(cell.mode, cell.integral, cell.numerator, cell.denominator))
        et.setText("3/4")
        assertEquals(listOf(1, 0, 3, 4), listOf(cell.mode, cell.integral, cell.numerator, cell.denominator))
        // Still incomplete until the second cell holds a number.
        assertFalse(m.isComplete)
        (m.cell(1, 0) as EditText).setText("7")
        assertTrue(m.isComplete)

        // A zero denominator, a letter, plain text, two slashes and a double space are each
        // rejected: mode -1, not ready, red text.
        for (bad in listOf("3/0", "3/x", "abc", "1/2/3", "1  3/4")) {
            et.setText(bad)
            assertEquals(bad, -1, cell.mode)
            assertFalse(cell.isReady)
            assertEquals(Color.RED, et.currentTextColor)
            assertFalse(m.isComplete)
        }

        // A Cell also parses text handed to it directly, and getValue_2 returns the mixed form.
        val loaded = Cell()
        loaded.setValue("1 1/2")
        assertEquals("1 1/2", loaded.getValue_2())
        loaded.setValue("3/4")
        assertEquals(listOf(1, 0, 3, 4), listOf(loaded.mode, loaded.integral, loaded.numerator, loaded.denominator))
    }

    @Test
    fun resizingKeepsTheVisibleCellsAndClearsTheHiddenOnes() {
        val m = matrix(0, 3, 3)
        (m.cell(0, 0) as EditText).setText("5")
        (m.cell(2, 0) as EditText).setText("6")
        (m.cell(0, 2) as EditText).setText("7")
        // Shrinking to 2 x 2 resets the hidden cells to mode -1 and overwrites their saved text,
        // keyed as "column _ row", with "".
        m.setMatrix("rules", 0, 2, 2)
        assertEquals(-1, m.VV[2][0].mode)
        assertEquals(-1, m.VV[0][2].mode)
        assertEquals("", prefs("rules").getString("2 _ 0", null))
        // Growing back shows the hidden cells empty, while (0, 0) keeps "5".
        m.setMatrix("rules", 0, 3, 3)
        assertEquals("5", m.cell(0, 0).text.toString())
        assertEquals("", m.cell(2, 0).text.toString())
        assertEquals("", m.cell(0, 2).text.toString())
    }

    @Test
    fun loadValuesShowsIntegersFractionsAndEmptyCells() {
        val m = matrix(1, 1, 1)
        // Uses result mode 0, 2 decimals and separator mode 1; the lambda returns the text shown
        // in the single cell.
        val shown = { v: String -> m.loadValues(1, 0, 0, v, 0, 2, 1); m.cell(0, 0).text.toString() }
        // Whole numbers lose their decimals and "-0.0" shows as "0". Other numbers get two
        // decimals and fractions show as given. "0/0" shows "0", and "" shows "?" and leaves mode
        // -1.
        assertEquals("6", shown("6.0"))
        assertEquals("0", shown("-0.0"))
        assertEquals("2.50", shown("2.5"))
        assertEquals("3/4", shown("3/4"))
        assertEquals("0", shown("0/0"))
        assertEquals("?", shown(""))
        assertEquals(-1, m.VV[0][0].mode)
    }

    @Test
    fun formatValueFollowsTheResultModeDecimalsAndSeparator() {
        val gf = GeneralFunctions()
        // The arguments are value, result mode, decimals and separator mode. Separator mode 1
        // gives "1,234.50", mode 2 swaps the marks, and 0 decimals rounds 1234.6 to "1,235".
        assertEquals("1,234.50", gf.formatValue(1234.5, 0, 2, 1))
        assertEquals("1.234,50", gf.formatValue(1234.5, 0, 2, 2))
        assertEquals("1,235", gf.formatValue(1234.6, 0, 0, 1))
        // In result mode 0, a small value such as 0.00012 and a large one such as 1234567 switch
        // to exponent form; result mode 1 keeps 0.125 beyond the two decimals.
        assertEquals("1.20E-4", gf.formatValue(0.00012, 0, 2, 1))
        assertEquals("1,23E6", gf.formatValue(1234567.0, 0, 2, 2))
        assertEquals("0.125", gf.formatValue(0.125, 1, 2, 1))
        // Separator mode 0 follows the default locale; the finally block restores it so later
        // tests keep the device locale.
        val device = Locale.getDefault()
        try {
            Locale.setDefault(Locale.GERMANY)
            assertEquals("1.234,50", gf.formatValue(1234.5, 0, 2, 0))
            assertEquals("1,234.50", gf.formatValue(1234.5, 0, 2, 1))
        } finally {
            Locale.setDefault(device)
        }
    }

    @Test
    fun randomValuesFollowEachOptionSet() {
        val options = prefs("options")
        // The defaults give single digits, and the second set gives negative one-digit decimals or
        // 0. Edits add up, so the third set still has negative and decimal on from the second, and
        // its pattern allows a sign and decimals too.
        val sets = listOf(
            Regex("[0-9]") to { },
            Regex("0|-[0-9]\\.[0-9]") to {
                options.edit().putBoolean("is_positive", false).putBoolean("is_negative", true)
                    .putBoolean("is_integer", false).putBoolean("is_decimal", true).commit()
            },
            Regex("-?([0-9]{1,3}|[0-9]{1,3}\\.[0-9]{1,3}|[1-9][0-9]{0,2}/[1-9][0-9]{0,2})") to {
                options.edit().putBoolean("is_positive", true).putBoolean("is_integer", true)
                    .putBoolean("is_fractional", true).putBoolean("is_1_digit", false).putBoolean("is_3_digits", true).commit()
            })
        for ((pattern, set) in sets) {
            set()
            // A 10 x 10 matrix gives 100 samples per set; every one must match, and the matrix
            // must be complete.
            val m = matrix(0, 10, 10)
            m.generateValues()
            for (c in 0..9) for (r in 0..9) assertTrue(m.cell(c, r).text.toString(), m.cell(c, r).text.matches(pattern))
            assertTrue(m.isComplete)
        }
    }
}
