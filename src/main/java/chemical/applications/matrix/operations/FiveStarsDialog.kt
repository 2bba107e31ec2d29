/*
 * Decides when to show a rate-the-app dialog and builds it, keeping its counters in the "apprater"
 * preferences. The Boolean rateUs counts launches, records the first-launch time and, once the
 * threshold is met or force is set, calls the dialog builder. The dialog's buttons and rating bar
 * write back through the shared prefEditor, so the Boolean rateUs must run first to set prefs and
 * prefEditor. The dialog and its views sit in object fields and are replaced on each showing.
 */
package chemical.applications.matrix.operations

import android.annotation.SuppressLint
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
import android.widget.RatingBar
import android.widget.RatingBar.OnRatingBarChangeListener

@SuppressLint("StaticFieldLeak")
internal object FiveStarsDialog {
    /**
     * With the count stored as 0, the third counted call reaches 3 and shows the dialog.
     */
    private const val LAUNCHES_UNTIL_PROMPT = 3
    private const val DAYS_UNTIL_PROMPT = 0 //Min number of days
    private const val APP_PNAME = "chemical.applications.matrix.operations"
    var prefs: SharedPreferences? = null
    var prefEditor: SharedPreferences.Editor? = null
    var DI: Dialog? = null
    var B1: Button? = null
    var B2: Button? = null
    var B3: Button? = null
    var RB1: RatingBar? = null
    var IV1: ImageView? = null

    val GF = GeneralFunctions()

    /**
     * Returns true only when the dialog is shown; force skips both the dontshowagain flag and the
     * counters.
     */
    fun rateUs(mContext: Context, force: Boolean): Boolean {
        prefs = mContext.getSharedPreferences("apprater", Context.MODE_PRIVATE)
        prefEditor = prefs!!.edit()

        if (force) {
            rateUs(mContext, prefEditor)
            return true
        } else if (prefs!!.getBoolean("dontshowagain", false)) {
            return false
        }

        var launchCount = prefs!!.getLong("launch_count", 0)
        launchCount++
        prefEditor!!.putLong("launch_count", launchCount)

        var dateFirstLaunch = prefs!!.getLong("date_firstlaunch", 0)
        if (dateFirstLaunch == 0L) {
            dateFirstLaunch = System.currentTimeMillis()
            prefEditor!!.putLong(
                "date_firstlaunch",
                dateFirstLaunch
            )
        }

        // Wait at least n days before opening
        if (launchCount >= LAUNCHES_UNTIL_PROMPT) {
            // With DAYS_UNTIL_PROMPT at 0 the added delay is 0 ms, so this holds once the clock is
            // at or past the stored first-launch time.
            if (System.currentTimeMillis() >= dateFirstLaunch +
                DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000
            ) {
                // Returning here skips the commit below, so the new launch count stays pending in
                // prefEditor until a button commits or applies it.
                rateUs(mContext, prefEditor)
                return true
            }
        }
        prefEditor!!.commit()

        return false
    }

    /**
     * The editor argument only decides whether B1 and B3 write dontshowagain; every write goes
     * through prefEditor.
     */
    fun rateUs(mContext: Context, editor: SharedPreferences.Editor?) {
        DI = Dialog(mContext)
        DI!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        DI!!.setCancelable(true)
        val window = DI!!.window
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        DI!!.setContentView(R.layout.rate)

        B1 = DI!!.findViewById(R.id.B1)
        B2 = DI!!.findViewById(R.id.B2)
        B3 = DI!!.findViewById(R.id.B3)
        RB1 = DI!!.findViewById(R.id.RB1)
        IV1 = DI!!.findViewById(R.id.IV1)
        // Restores the rating last saved by the listener below, or 0 if none was saved.
        RB1!!.rating = prefs!!.getFloat("internal_rate", 0f)

        B1!!.setOnClickListener {
            if (editor != null) {
                prefEditor!!.putBoolean("dontshowagain", true)
                prefEditor!!.commit()
            }
            DI!!.dismiss()
        }

        // Resetting both counters restarts the cycle: the first-launch time is recorded again and
        // three more counted launches are needed.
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
            // With no store app nothing opens.
            try {
                mContext.startActivity(
                    Intent(
                        Intent.ACTION_VIEW, Uri.parse(
                            "market://details?id=$APP_PNAME"
                        )
                    )
                )
            } catch (e: ActivityNotFoundException) { }
            DI!!.dismiss()
        }

        // Each change saves the rating, so it is restored the next time the dialog opens.
        RB1!!.onRatingBarChangeListener =
            OnRatingBarChangeListener { _, _, _ ->
                prefEditor!!.putFloat("internal_rate", RB1!!.rating)
                prefEditor!!.apply()
            }

        setIV1(mContext)

        DI!!.show()
    }

    /**
     * Shows the logo for the theme color saved in the options preferences, "mo" when none is
     * saved, then passes the view to GF.spinView.
     */
    private fun setIV1(mContext: Context) {
        val sharedPreferences = mContext.getSharedPreferences("options", Context.MODE_PRIVATE)
        val colorTheme = sharedPreferences.getString("theme_color", "mo")

        IV1!!.setImageDrawable(
            Theme.getLogo(
                mContext,
                colorTheme.toString()
            )
        )

        GF.spinView(IV1!!)
    }

}
