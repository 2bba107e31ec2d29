package chemical.applications.matrix.operations

import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import org.robolectric.RuntimeEnvironment
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Test helpers: launching the app as the launcher does, and finding its views. */

fun prefs(name: String) =
    RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE)

/**
 * setup() takes the activity through create, start and resume, so it is shown as after a launch.
 */
fun launch(): ActivityController<MainActivity> = Robolectric.buildActivity(MainActivity::class.java).setup()

fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Robolectric never draws, so the drawer's opening animation is pumped frame by frame. */
fun DrawerLayout.settle() = repeat(60) {
    // 60 steps of 16 ms give about 960 ms of animation.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
    // A real draw would call computeScroll, which steps the drawer's settling.
    computeScroll()
}

fun MainActivity.screen(): Fragment? = supportFragmentManager.findFragmentById(R.id.container)

fun MainActivity.open(menuId: Int): View {
    findViewById<Button>(menuId).performClick()
    // Runs work the click posted, such as a fragment commit, before the screen is read.
    idle()
    return screen()!!.requireView()
}

/** Cell c, r of a Matrix: its first child is the row of column layouts. */
fun Matrix.cell(c: Int, r: Int): TextView =
    ((getChildAt(0) as LinearLayout).getChildAt(c) as LinearLayout).getChildAt(r) as TextView

fun ViewGroup.button(text: String): Button {
    for (i in 0 until childCount) {
        val child = getChildAt(i)
        if (child is Button && child.text == text) return child
        // A subtree without the button throws, and runCatching moves the search on; the first
        // match, depth first, wins.
        if (child is ViewGroup) runCatching { return child.button(text) }
    }
    throw NoSuchElementException(text)
}

/**
 * Null when no toast was shown or it has no view.
 */
fun latestToastText(): String? = (ShadowToast.getLatestToast()?.view as TextView?)?.text?.toString()
