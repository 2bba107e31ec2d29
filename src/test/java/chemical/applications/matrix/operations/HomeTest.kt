/*
 * Robolectric tests that use the matrix screen the way a user does. They type through the
 * on-screen keys, change the size, press the generate and clear buttons, and set the factor and
 * the cells to check the products in the result matrix.
 */
package chemical.applications.matrix.operations

import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeTest {

    /**
     * Each call launches a new activity, so a second call reads back what the first one stored, as
     * after a restart.
     */
    private fun home(): Home = launch().get().screen() as Home

    private fun Home.type(field: EditText, vararg keys: String) {
        // Focus comes first, so the screen's focus listener hands this field to the keyboard
        // before any key is clicked.
        field.requestFocus()
        for (key in keys) KB!!.button(key).performClick()
    }

    @Test
    fun valuesTypedWithTheKeyboardAndTheSizeAreKeptAfterARestart() {
        val home = home()
        // Space gives the mixed number "1 3/4". In the next line, Del erases the 8 and leaves the
        // invalid text "7-", which is stored as typed.
        home.type(home.M1!!.cell(0, 0) as EditText, "1", "Space", "3", "/", "4")
        home.type(home.M1!!.cell(2, 1) as EditText, "7", "8", "Del", "-")
        home.type(home.V1!!.IN!!, "2", ".", "5")
        // Positions 4 and 1 mean 5 columns and 2 rows; idle lets the spinner listener run, and
        // that listener resizes and saves.
        home.SP1!!.setSelection(4)
        home.SP2!!.setSelection(1)
        idle()

        val again = home()
        assertEquals(listOf(5, 2, 5, 2), listOf(again.M1!!.columns, again.M1!!.rows, again.M2!!.columns, again.M2!!.rows))
        assertEquals("1 3/4", again.M1!!.cell(0, 0).text.toString())
        assertEquals("7-", again.M1!!.cell(2, 1).text.toString())
        // Cell (4, 1) only exists after the resize and starts empty.
        assertEquals("", again.M1!!.cell(4, 1).text.toString())
        assertEquals("2.5", again.V1!!.IN!!.text.toString())
    }

    @Test
    fun arrowsMoveTheFocusBetweenCellsAndLeaveTheFactorAlone() {
        val home = home()
        val m = home.M1!!
        // On the 3 x 3 matrix, right and then up, left and down return to (1, 1). Two rights end
        // at (2, 1), so a move past the last column keeps the focus there.
        home.type(m.cell(1, 1) as EditText, "→")
        assertTrue(m.cell(2, 1).isFocused)
        home.type(m.cell(2, 1) as EditText, "↑")
        assertTrue(m.cell(2, 0).isFocused)
        home.type(m.cell(2, 0) as EditText, "←", "↓")
        assertTrue(m.cell(1, 1).isFocused)
        home.type(m.cell(1, 1) as EditText, "→", "→")
        assertTrue(m.cell(2, 1).isFocused)

        // Arrows typed in the factor field leave the focus on it.
        home.type(home.V1!!.IN!!, "↑", "↓", "←", "→")
        assertTrue(home.V1!!.IN!!.isFocused)
    }

    @Test
    fun randomValuesFollowTheNumberOptionsAndClearEmptiesTheCells() {
        // Only negative fractions with one or two digits are allowed, so each cell must read like
        // "-12/7", with no leading zero in either term.
        prefs("options").edit().putBoolean("is_positive", false).putBoolean("is_negative", true)
            .putBoolean("is_integer", false).putBoolean("is_fractional", true)
            .putBoolean("is_1_digit", false).putBoolean("is_2_digits", true).commit()
        val home = home()
        // A factor of 1 makes every product defined, so no result cell may show "?".
        home.V1!!.IN!!.setText("1")
        home.B1!!.performClick()
        for (c in 0..2) for (r in 0..2) {
            assertTrue(home.M1!!.cell(c, r).text.matches(Regex("-[1-9][0-9]?/[1-9][0-9]?")))
            assertTrue(home.M2!!.cell(c, r).text.toString() != "?")
        }
        home.B2!!.performClick()
        for (c in 0..2) for (r in 0..2) {
            assertEquals("", home.M1!!.cell(c, r).text.toString())
            assertEquals("?", home.M2!!.cell(c, r).text.toString())
        }
    }

    @Test
    fun theResultIsTheFactorTimesTheMatrixFormattedBySettings() {
        // Separator mode 2 groups with "." and uses "," as the decimal mark. So 617.25 x 2 =
        // 1234.5 shows as "1.234,50", while the whole product 1.5 x 2 = 3 shows as "3" without
        // decimals.
        prefs("options").edit().putInt("decimals", 2).putInt("separator_mode", 2).commit()
        val home = home()
        val m = home.M1!!
        (m.cell(0, 0) as EditText).setText("1 1/2")
        (m.cell(1, 0) as EditText).setText("1/4")
        (m.cell(2, 0) as EditText).setText("617.25")
        (m.cell(0, 1) as EditText).setText("abc")
        (m.cell(1, 1) as EditText).setText("-1 1/2")
        (m.cell(2, 1) as EditText).setText("-3/4")
        home.V1!!.IN!!.setText("2")

        val result = home.M2!!
        assertEquals("3", result.cell(0, 0).text.toString())
        assertEquals("0,50", result.cell(1, 0).text.toString())
        assertEquals("1.234,50", result.cell(2, 0).text.toString())
        // Text that does not parse gives "?". In the next check, -1 1/2 x 2 = -3 and -3/4 x 2 =
        // -1.5.
        assertEquals("?", result.cell(0, 1).text.toString())
        assertEquals(listOf("-3", "-1,50"), (1..2).map { result.cell(it, 1).text.toString() })

        // Separator mode 0 follows the default locale, which groups with "," here. -4.52 x 10 must
        // come out as exactly -45.2 because of the rounding in updateResult.
        prefs("options").edit().putInt("result_mode", 1).putInt("separator_mode", 0).commit()
        for ((c, text) in listOf("-4.52", "-0.33", "123456.789").withIndex()) (m.cell(c, 2) as EditText).setText(text)
        home.V1!!.IN!!.setText("10")
        assertEquals(listOf("-45.2", "-3.3", "1,234,567.89"), (0..2).map { result.cell(it, 2).text.toString() })

        // A factor that is not a number blanks the results.
        home.V1!!.IN!!.setText("x")
        assertEquals("?", result.cell(0, 0).text.toString())
    }
}
