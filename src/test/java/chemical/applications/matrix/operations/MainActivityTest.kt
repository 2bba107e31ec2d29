/*
 * Checks that the app opens on the matrix screen and that each drawer button swaps in its own
 * screen, ending back on Home.
 */
package chemical.applications.matrix.operations

import android.view.Gravity
import androidx.drawerlayout.widget.DrawerLayout
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun startsOnTheMatrixScreenAndTheDrawerReachesEachScreen() {
        val activity = launch().get()
        assertTrue(activity.screen() is Home)
        val drawer = activity.findViewById<DrawerLayout>(R.id.drawer_layout)
        for ((button, screen) in listOf(R.id.menu_settings to Settings::class.java, R.id.menu_apps to Apps::class.java,
                R.id.menu_about to About::class.java, R.id.menu_home to Home::class.java)) {
            drawer.openDrawer(Gravity.LEFT)
            // settle finishes the drawer animation, so isDrawerOpen is true before the button is
            // pressed.
            drawer.settle()
            assertTrue(drawer.isDrawerOpen(Gravity.LEFT))
            activity.open(button)
            assertTrue(screen.isInstance(activity.screen()))
        }
    }
}
