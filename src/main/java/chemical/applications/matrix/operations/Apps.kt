/*
 * Shows a fragment that inflates the apps layout and passes its ad view and the stored premium
 * flag to GF.set_Ad. loadControls and loadPreferences must both run first, since adView is
 * lateinit and isPremium is only read from the "settings" preferences, defaulting to false.
 */
package chemical.applications.matrix.operations

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.google.android.gms.ads.AdView

class Apps : Fragment() {

    private var root: View? = null

    lateinit var adView: AdView
    val GF = GeneralFunctions()
    private var isPremium = false

    private var prefs: SharedPreferences? = null
    private var prefEditor: SharedPreferences.Editor? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        root = inflater.inflate(R.layout.apps, container, false)

        loadControls()
        loadPreferences()

        GF.set_Ad(adView, requireContext(), isPremium)

        return root
    }

    private fun loadControls(){
        adView = root!!.findViewById<AdView>(R.id.adView)
    }

    /**
     * Needs an attached activity, because requireActivity throws otherwise.
     */
    private fun loadPreferences() {
        prefs = requireActivity().getSharedPreferences("settings", Context.MODE_PRIVATE)
        prefEditor = prefs!!.edit()
        isPremium = prefs!!.getBoolean("is_pro", false)
    }
}
