package chemical.applications.matrix.operations

import android.os.Bundle
import android.widget.Button
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * The launcher activity: applies the stored theme, shows the matrix screen first, and its drawer
 * leads to the matrix screen, Settings, Apps and About.
 */
class MainActivity : FragmentActivity() {

    private var drawerLayout: DrawerLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme must be set before any view is inflated.
        Theme.onActivityCreateSetTheme(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        drawerLayout = findViewById(R.id.drawer_layout)
        // Each drawer button shows a new instance of its screen, then closes the drawer.
        findViewById<Button>(R.id.menu_home).setOnClickListener { show(Home()) }
        findViewById<Button>(R.id.menu_settings).setOnClickListener { show(Settings()) }
        findViewById<Button>(R.id.menu_apps).setOnClickListener { show(Apps()) }
        findViewById<Button>(R.id.menu_about).setOnClickListener { show(About()) }

        // Only on a fresh start. After recreation the fragment manager restores the current
        // screen, and the prompts are not retried.
        if (savedInstanceState == null) {
            show(Home())
            // The promotion is only tried on a launch where the rate dialog shows nothing.
            if (!FiveStarsDialog.rateUs(this, false)) UnitsConversor.tryUnitsConversor(this, false)
        }
    }

    private fun show(fragment: Fragment) {
        // replace adds no back stack entry, so Back leaves the activity instead of returning to
        // the previous screen.
        supportFragmentManager.beginTransaction().replace(R.id.container, fragment).commit()
        drawerLayout!!.closeDrawers()
    }
}
