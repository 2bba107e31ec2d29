/*
 * Checks the Settings screen. Free options are saved, and premium controls refuse a free user with
 * a toast and keep their values. A premium colour restarts the app and switches the launcher
 * alias, and each number option group keeps one box checked. Reset restores the defaults, and the
 * menu button opens the drawer.
 */
package chemical.applications.matrix.operations

import android.content.ComponentName
import android.content.pm.PackageManager
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TableLayout
import android.widget.TableRow
import androidx.drawerlayout.widget.DrawerLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    /**
     * The same "options" file the screens read; each test checks the stored values here.
     */
    private val options = prefs("options")

    /**
     * Colour buttons sit in table rows and carry their colour key as tag; a key that no button has
     * throws.
     */
    private fun colour(root: View, key: String): RadioButton {
        val table = root.findViewById<TableLayout>(R.id.TL1)
        for (i in 0 until table.childCount) {
            val row = table.getChildAt(i) as TableRow
            for (j in 0 until row.childCount) if (row.getChildAt(j).tag == key) return row.getChildAt(j) as RadioButton
        }
        throw NoSuchElementException(key)
    }

    /**
     * idle runs the pending selection callback, and that callback is what saves the choice.
     */
    private fun select(root: View, spinnerId: Int, position: Int) {
        root.findViewById<Spinner>(spinnerId).setSelection(position)
        idle()
    }

    @Test
    fun freeSettingsAreStoredAndTheStyleRestartsTheActivity() {
        val activity = launch().get()
        val root = activity.open(R.id.menu_settings)
        // Result mode 1 hides LL1 and mode 0 shows it again. Spinner positions equal the stored
        // values, so position 4 of SP2 stores 4 decimals.
        select(root, R.id.SP1, 1)
        assertEquals(1, options.getInt("result_mode", 0))
        assertEquals(View.GONE, root.findViewById<View>(R.id.LL1).visibility)
        select(root, R.id.SP1, 0)
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.LL1).visibility)
        select(root, R.id.SP2, 4)
        assertEquals(4, options.getInt("decimals", 2))
        // The third radio button stores separator mode 2; symbol style 2 is open to free users.
        root.findViewById<RadioGroup>(R.id.RG1).getChildAt(2).performClick()
        assertEquals(2, options.getInt("separator_mode", 0))
        select(root, R.id.SP6, 2)
        assertEquals(2, options.getInt("symbol_style", 0))

        // Changing the style stores it, finishes the activity and starts MainActivity again, so
        // the new theme applies.
        root.findViewById<RadioGroup>(R.id.RG2).getChildAt(1).performClick()
        assertEquals(1, options.getInt("theme_style", 0))
        assertTrue(activity.isFinishing)
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun premiumControlsAnswerAFreeUserWithTheToastAndKeepTheirValues() {
        val activity = launch().get()
        val root = activity.open(R.id.menu_settings)
        val feature = activity.getString(R.string.feature_disable)

        // For a free user, colour "st" stays unchecked and the default "mo" stays checked; nothing
        // is stored and no restart happens.
        val blue = colour(root, "st")
        blue.performClick()
        assertFalse(blue.isChecked)
        assertTrue(colour(root, "mo").isChecked)
        assertFalse(options.contains("theme_color"))
        assertFalse(activity.isFinishing)
        assertEquals(feature, latestToastText())

        // Toasts are reset before each action, so latestToastText shows only the toast from that
        // action.
        ShadowToast.reset()
        val negative = root.findViewById<CheckBox>(R.id.CB2)
        // The negative box is premium too: it clears itself and no key is written.
        negative.performClick()
        assertFalse(negative.isChecked)
        assertFalse(options.contains("is_negative"))
        assertEquals(feature, latestToastText())

        ShadowToast.reset()
        // Symbol style 4 is refused: the spinner goes back to 0 and the stored style stays 0,
        // while style 2 above was allowed.
        select(root, R.id.SP6, 4)
        assertEquals(0, options.getInt("symbol_style", -1))
        assertEquals(0, root.findViewById<Spinner>(R.id.SP6).selectedItemPosition)
        assertEquals(feature, latestToastText())

        ShadowToast.reset()
        // Reset is premium, so no dialog opens.
        root.findViewById<Button>(R.id.B2).performClick()
        assertNull(ShadowDialog.getLatestDialog())
        assertEquals(feature, latestToastText())
    }

    @Test
    fun aPremiumColourRestartsInThatColourAndSwitchesTheLauncherAlias() {
        prefs("settings").edit().putBoolean("is_pro", true).commit()
        val activity = launch().get()
        val root = activity.open(R.id.menu_settings)
        // A premium user's colour is stored, becomes the only checked colour, and is followed by a
        // restart.
        colour(root, "st").performClick()

        assertEquals("st", options.getString("theme_color", ""))
        assertTrue(colour(root, "st").isChecked)
        assertFalse(colour(root, "mo").isChecked)
        assertTrue(activity.isFinishing)
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        val pm = activity.packageManager
        // Each launcher alias is named after an ICON_COLOUR value; after picking "st", Blue must
        // be the only enabled alias.
        for (icon in Theme.ICON_COLOUR.values()) {
            val state = pm.getComponentEnabledSetting(ComponentName(activity, "chemical.applications.matrix.operations." + icon.name))
            assertEquals(icon.name, if (icon == Theme.ICON_COLOUR.Blue) PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                else PackageManager.COMPONENT_ENABLED_STATE_DISABLED, state)
        }
    }

    @Test
    fun theLastCheckedNumberOptionOfAGroupCannotBeCleared() {
        prefs("settings").edit().putBoolean("is_pro", true).commit()
        val activity = launch().get()
        val root = activity.open(R.id.menu_settings)
        val positive = root.findViewById<CheckBox>(R.id.CB1)
        val negative = root.findViewById<CheckBox>(R.id.CB2)

        // Positive is the only sign checked, so clearing it is refused with a warning; checking
        // negative first lets positive clear.
        positive.performClick()
        assertTrue(positive.isChecked)
        assertEquals(activity.getString(R.string.one_option_warning), latestToastText())
        negative.performClick()
        positive.performClick()
        assertFalse(options.getBoolean("is_positive", true))
        assertTrue(options.getBoolean("is_negative", false))

        val integer = root.findViewById<CheckBox>(R.id.CB3)
        // Clicking CB5 lets integer clear; a second click on CB5 is refused, so is_fractional
        // stays on.
        root.findViewById<CheckBox>(R.id.CB5).performClick()
        integer.performClick()
        assertFalse(options.getBoolean("is_integer", true))
        assertTrue(options.getBoolean("is_fractional", false))
        root.findViewById<CheckBox>(R.id.CB5).performClick()
        assertTrue(options.getBoolean("is_fractional", false))

        // CB8 is checked and CB6 then clears; CB8's second click is refused, leaving is_3_digits
        // on and is_1_digit off.
        root.findViewById<CheckBox>(R.id.CB8).performClick()
        root.findViewById<CheckBox>(R.id.CB6).performClick()
        root.findViewById<CheckBox>(R.id.CB8).performClick()
        assertFalse(options.getBoolean("is_1_digit", true))
        assertTrue(options.getBoolean("is_3_digits", false))
    }

    @Test
    fun premiumResetClearsTheOptionsAndRestarts() {
        prefs("settings").edit().putBoolean("is_pro", true).commit()
        // Non-default values are stored first, so the reset has something to undo.
        options.edit().putInt("decimals", 5).putString("theme_color", "vp").commit()
        val activity = launch().get()
        val root = activity.open(R.id.menu_settings)
        root.findViewById<Button>(R.id.B2).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        // The reset button restores the default decimals, removes the colour, closes the dialog
        // and restarts the activity.
        dialog.findViewById<Button>(R.id.reset).performClick()

        assertEquals(2, options.getInt("decimals", 2))
        assertFalse(options.contains("theme_color"))
        assertFalse(dialog.isShowing)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun theMenuButtonOpensTheDrawer() {
        val activity = launch().get()
        val root = activity.open(R.id.menu_settings)
        // B1 on the Settings screen opens the drawer; settle ends its animation before the check.
        root.findViewById<Button>(R.id.B1).performClick()
        val drawer = activity.findViewById<DrawerLayout>(R.id.drawer_layout)
        drawer.settle()
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT))
    }
}
