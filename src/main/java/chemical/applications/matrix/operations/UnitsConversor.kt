/*
 * Decides whether to show a dialog that points to another app's store page, keeping a launch
 * count, a first-launch time and an opt-out flag in the private "units_conversor" preferences
 * file. tryUnitsConversor loads the preferences and editor into the object's shared fields,
 * updates the counters and calls tryUC when forced or once the count reaches the threshold. tryUC
 * builds the dialog, and its three buttons write through the shared prefEditor field rather than
 * the editor parameter. As a result, tryUnitsConversor must have run before any button is clicked.
 */
package chemical.applications.matrix.operations

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.view.Window
import android.widget.Button
import android.widget.ImageView

object UnitsConversor {
    val GF = GeneralFunctions()

    private const val DAYS_UNTIL_PROMPT = 0
    private const val LAUNCHES_UNTIL_PROMPT = 4 //Min number of launches
    private const val APP_PNAME = "chemical.applications.units.conversor"

    var DI: Dialog? = null
    var B1: Button? = null
    var B2: Button? = null
    var B3: Button? = null
    var IV1: ImageView? = null
    var prefs: SharedPreferences? = null
    var prefEditor: SharedPreferences.Editor? = null

    /**
     * Returns true only when the dialog is shown. With force it skips all counting, and with the
     * opt-out flag set it returns false before counting. Otherwise a stored count of 3 becomes 4,
     * which meets LAUNCHES_UNTIL_PROMPT. On that path the new count and date stay uncommitted in
     * prefEditor until a button commits or applies them.
     */
    fun tryUnitsConversor(mContext: Context, force: Boolean): Boolean {
        prefs = mContext.getSharedPreferences("units_conversor", Context.MODE_PRIVATE)
        prefEditor = prefs!!.edit()
        if (force) {
            tryUC(mContext, prefEditor)
            return true
        } else if (prefs!!.getBoolean("dontshowagain", false)) {
            return false
        }
        var newLaunchCount = prefs!!.getLong("launch_count", 0)
        newLaunchCount++
        prefEditor!!.putLong("launch_count", newLaunchCount)

        // Get date of first launch
        var dateFirstLaunch = prefs!!.getLong("date_firstlaunch", 0)
        // Zero means no first launch has been recorded yet, so the current time is stored once and
        // kept afterwards.
        if (dateFirstLaunch == 0L) {
            dateFirstLaunch = System.currentTimeMillis()
            prefEditor!!.putLong("date_firstlaunch", dateFirstLaunch)
        }

        // App open checks
        if (newLaunchCount >= LAUNCHES_UNTIL_PROMPT) {
            // With DAYS_UNTIL_PROMPT at 0, this is false only if the clock reads earlier than the
            // stored first launch.
            if (System.currentTimeMillis() >= dateFirstLaunch + DAYS_UNTIL_PROMPT) {
                tryUC(mContext, prefEditor)
                return true
            }
        }
        // Only the path that shows no dialog commits here, saving the count and date
        // synchronously.
        prefEditor!!.commit()
        return false
    }

    /**
     * Each call creates a new dialog and overwrites the object's dialog and view fields, so
     * references to an earlier dialog are lost.
     */
    fun tryUC(mContext: Context, editor: SharedPreferences.Editor?) {
        DI = Dialog(mContext)
        DI!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        DI!!.setCancelable(true)
        DI!!.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        DI!!.setContentView(R.layout.units_conversor)

        B1 = DI!!.findViewById(R.id.B1)
        B2 = DI!!.findViewById(R.id.B2)
        B3 = DI!!.findViewById(R.id.B3)
        IV1 = DI!!.findViewById(R.id.IV1)
        // Setting the flag makes later non-forced calls return false before counting.
        B1!!.setOnClickListener {
            if (editor != null) {
                prefEditor!!.putBoolean("dontshowagain", true)
                prefEditor!!.commit()
            }
            DI!!.dismiss()
        }
        // Clearing all three keys restarts the count, and the next launch stores a new
        // first-launch time.
        B2!!.setOnClickListener {
            prefEditor!!.putLong("launch_count", 0)
            prefEditor!!.putLong("date_firstlaunch", 0)
            prefEditor!!.putBoolean("dontshowagain", false)
            prefEditor!!.apply()
            DI!!.dismiss()
        }
        B3!!.setOnClickListener {
            if (editor != null) {
                prefEditor!!.putBoolean("dontshowagain", true)
                prefEditor!!.commit()
            }
            // The market scheme opens the store page for APP_PNAME. The opt-out is saved before
            // leaving the app; with no store app nothing opens.
            try {
                mContext.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$APP_PNAME")))
            } catch (e: ActivityNotFoundException) { }
            DI!!.dismiss()
        }

        setIV1(mContext)
        DI!!.show()
    }

    private fun setIV1(mContext: Context) {
        GF.spinView(IV1!!)
    }
}
