package chemical.applications.matrix.operations

import android.os.Looper
import android.view.Gravity
import android.widget.Button
import androidx.drawerlayout.widget.DrawerLayout
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun startsOnTheMatrixScreenAndTheDrawerReachesEachScreen() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val container = activity.supportFragmentManager
        assertTrue(container.findFragmentById(R.id.container) is Home)
        val drawer = activity.findViewById<DrawerLayout>(R.id.drawer_layout)
        for ((button, screen) in listOf(R.id.menu_settings to Settings::class.java, R.id.menu_apps to Apps::class.java,
                R.id.menu_about to About::class.java, R.id.menu_home to Home::class.java)) {
            drawer.openDrawer(Gravity.LEFT)
            repeat(60) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)); drawer.computeScroll() }
            assertTrue(drawer.isDrawerOpen(Gravity.LEFT))
            activity.findViewById<Button>(button).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(screen.isInstance(container.findFragmentById(R.id.container)))
        }
    }
}
