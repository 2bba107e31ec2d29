/*
 * Shows the About screen. onCreateView inflates the layout, looks up the button and ad view, reads
 * the premium flag from the "settings" preferences, passes both to GF.set_Ad and logs a screen
 * event. That order matters: adView is lateinit and A1 is read with !!, so loadControls must run
 * first, and loadPreferences must run before set_Ad so isPremium is current. Tapping the button
 * opens an email chooser through contact() and logs a second event.
 */
package chemical.applications.matrix.operations

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.google.android.gms.ads.AdView
import com.google.firebase.analytics.FirebaseAnalytics

class About : Fragment() {

    /**
     * Assigned in onCreateView before anything is logged, so contact() can only run after the view
     * has been created.
     */
    private lateinit var firebaseAnalytics: FirebaseAnalytics
    var root: View? = null

    lateinit var adView: AdView
    var A1: Button? = null
    val GF = GeneralFunctions()
    var isPremium = false

    var prefs: SharedPreferences? = null
    var prefEditor: SharedPreferences.Editor? = null

    /**
     * One Bundle is reused for both events, so the About event also carries the Screen entry put
     * here earlier.
     */
    val params = Bundle()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        root = inflater.inflate(R.layout.about, container, false)
        firebaseAnalytics = FirebaseAnalytics.getInstance(requireContext())
        loadControls()
        loadPreferences()
        GF.set_Ad(adView, requireContext(), isPremium)
        A1!!.setOnClickListener { contact() }

        //Log to Analytics
        params.putString("Screen", "About")
        firebaseAnalytics.logEvent("Screens", params)

        return root
    }

    fun loadControls(){
        A1 = root!!.findViewById<Button>(R.id.A01)
        adView = root!!.findViewById<AdView>(R.id.adView)
    }

    fun loadPreferences() {
        prefs = requireActivity().getSharedPreferences("settings", Context.MODE_PRIVATE)
        prefEditor = prefs!!.edit()
        // An absent key gives false, so isPremium stays false until an is_pro value has been
        // saved.
        isPremium = prefs!!.getBoolean("is_pro", false)
    }

    @Suppress("SameParameterValue")
    private fun sendEmail(recipient: String, subject: String, message: String) {
        /**
         * Creates an ACTION_SEND Intent with all the information, calls startActivity()
         * parameters are The recipients email address. An email subject
         * message The email message text
         */

        val mIntent = Intent(Intent.ACTION_SEND)
        mIntent.data = Uri.parse("mailto:")
        mIntent.type = "text/plain"
        mIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf(recipient))
        mIntent.putExtra(Intent.EXTRA_SUBJECT, subject)
        mIntent.putExtra(Intent.EXTRA_TEXT, message)

        // If the chooser cannot be started, the exception message appears in a long toast and the
        // fragment keeps running.
        try {
            // start email intent
            startActivity(Intent.createChooser(mIntent, "Choose Email Client..."))
        } catch (e: Exception) {
            Toast.makeText(context, e.message, Toast.LENGTH_LONG).show()
        }
    }

    fun contact() {
        val subject = this.getString(R.string.contact_subject)
        val message = this.getString(R.string.contact_message)

        sendEmail("contact@developer.example", subject, message)

        //Log to Analytics
        params.putBoolean("Contact", true)
        firebaseAnalytics.logEvent("About", params)
    }
}
