/*
 * Checks the intents sent from the About and Apps screens, the theme chosen from stored options,
 * and the ad banner's visibility for free and premium users.
 */
package chemical.applications.matrix.operations

import android.content.Intent
import android.util.TypedValue
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class ScreensTest {

    @Test
    fun aboutSendsTheContactMailThroughAChooserAndLogsTheEvents() {
        val activity = launch().get()
        // A01 must open a chooser wrapping a send intent that carries the contact address, subject
        // and message strings.
        activity.open(R.id.menu_about).findViewById<Button>(R.id.A01).performClick()

        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, mail.action)
        assertEquals("contact@developer.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!![0])
        assertEquals(activity.getString(R.string.contact_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT))
        assertEquals(activity.getString(R.string.contact_message), mail.getStringExtra(Intent.EXTRA_TEXT))
        // The analytics library logs each event under its own tag; one event starting with
        // "Screens" and one starting with "About" are expected.
        val events = ShadowLog.getLogsForTag("FirebaseAnalytics").map { it.msg }
        assertTrue(events.any { it.startsWith("Screens") } && events.any { it.startsWith("About") })
    }

    @Test
    fun appsCardsShowTheAppAndOpenOrShareItsStoreLink() {
        val activity = launch().get()
        val root = activity.open(R.id.menu_apps)
        // The card shows the units converter title and its red icon.
        assertEquals("Units converter", root.findViewById<TextView>(R.id.app_title).text.toString())
        assertEquals(R.drawable.ic_red, shadowOf(root.findViewById<ImageView>(R.id.shape).drawable).createdFromResId)

        // Download and rate open the same store link. Share sends a chooser whose text holds the
        // recommendation string and ends with the web store address of the same app.
        val link = "market://details?id=chemical.applications.units.conversor"
        root.findViewById<Button>(R.id.app_download).performClick()
        assertEquals(link, shadowOf(activity).nextStartedActivity.dataString)
        root.findViewById<Button>(R.id.app_rate).performClick()
        assertEquals(link, shadowOf(activity).nextStartedActivity.dataString)
        root.findViewById<Button>(R.id.app_share).performClick()
        val share = shadowOf(activity).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        val text = share.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(text.contains(activity.getString(R.string.recommend_app)))
        assertTrue(text.endsWith("https://play.google.com/store/apps/details?id=chemical.applications.units.conversor"))

        // With no store app the links open nothing, and the app stays up.
        shadowOf(activity.application).checkActivities(true)
        root.findViewById<Button>(R.id.app_download).performClick()
        root.findViewById<Button>(R.id.app_rate).performClick()
    }

    @Test
    fun theStoredColourAndStylePickTheThemeAndTheHeaderLogo() {
        // The options are stored before launch because the theme is applied in onCreate. Colour
        // "st" with style 1 must give these colorPrimary and darkFont values and the blue header
        // logo.
        prefs("options").edit().putString("theme_color", "st").putInt("theme_style", 1).commit()
        val activity = launch().get()
        val value = TypedValue()
        activity.theme.resolveAttribute(android.R.attr.colorPrimary, value, true)
        assertEquals(0xFF1976D2.toInt(), value.data)
        activity.theme.resolveAttribute(R.attr.darkFont, value, true)
        assertEquals(0xFFFFFFFF.toInt(), value.data)
        val logo = activity.findViewById<ImageView>(R.id.h_IV1)
        assertEquals(R.drawable.ic_blue, shadowOf(logo.drawable).createdFromResId)
    }

    @Test
    fun theBannerShowsForAFreeUserAndIsGoneForPremium() {
        // Each case launches a new activity that reads is_pro. All four screens must show the
        // banner for a free user and set it to GONE for a premium one.
        for ((premium, visibility) in listOf(false to View.VISIBLE, true to View.GONE)) {
            prefs("settings").edit().putBoolean("is_pro", premium).commit()
            val activity = launch().get()
            for (menu in listOf(R.id.menu_home, R.id.menu_settings, R.id.menu_about, R.id.menu_apps)) {
                assertEquals(visibility, activity.open(menu).findViewById<View>(R.id.adView).visibility)
            }
        }
    }
}
