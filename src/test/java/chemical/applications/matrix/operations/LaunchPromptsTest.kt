/*
 * Launches the app again and again and checks which dialog, if any, each launch shows: the rate
 * dialog, the promotion, or nothing. It also checks what their buttons store or open.
 */
package chemical.applications.matrix.operations

import android.app.Dialog
import android.widget.Button
import android.widget.RatingBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class LaunchPromptsTest {

    /** Launches the app and returns the dialog that this launch showed, if any. */
    private fun launchShowing(): Pair<MainActivity, Dialog?> {
        // Robolectric keeps every dialog shown during the test, so only dialogs added after this
        // count belong to the new launch.
        val shown = ShadowDialog.getShownDialogs().size
        val activity = launch().get()
        return activity to ShadowDialog.getShownDialogs().drop(shown).singleOrNull()
    }

    @Test
    fun theRateDialogAndThenThePromotionFollowTheLaunchCount() {
        // Launches one and two show nothing; launch three shows the rate dialog.
        repeat(2) { assertNull(launchShowing().second) }
        val rate = launchShowing().second!!
        // The rating is stored as soon as the bar changes, before any button is pressed.
        rate.findViewById<RatingBar>(R.id.RB1).rating = 4f
        assertEquals(4f, prefs("apprater").getFloat("internal_rate", 0f))
        rate.findViewById<Button>(R.id.B2).performClick()

        // After B2, launch four is quiet and launch five shows the promotion, which has no rating
        // bar; its B1 stores dontshowagain.
        assertNull(launchShowing().second)
        val promotion = launchShowing().second!!
        assertNull(promotion.findViewById<RatingBar>(R.id.RB1))
        promotion.findViewById<Button>(R.id.B1).performClick()
        assertTrue(prefs("units_conversor").getBoolean("dontshowagain", false))

        val (activity, dialog) = launchShowing()
        // Launch six shows the rate dialog again with the stored rating, and its B3 opens the
        // store page; the next three launches are quiet.
        assertEquals(4f, dialog!!.findViewById<RatingBar>(R.id.RB1).rating)
        dialog.findViewById<Button>(R.id.B3).performClick()
        assertEquals("market://details?id=chemical.applications.matrix.operations", shadowOf(activity).nextStartedActivity.dataString)
        repeat(3) { assertNull(launchShowing().second) }

        // With no store app the rate buttons open nothing, and the app stays up.
        shadowOf(activity.application).checkActivities(true)
        promotion.findViewById<Button>(R.id.B3).performClick()
        dialog.findViewById<Button>(R.id.B3).performClick()
    }
}
