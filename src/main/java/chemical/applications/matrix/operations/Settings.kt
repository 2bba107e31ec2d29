/*
 * Shows and edits the app's calculation and appearance options, using values read from the
 * "options" SharedPreferences file plus a premium flag from the "settings" file. onCreateView
 * inflates the layout and attaches listeners. onResume looks the views up again, reloads every
 * value through loadPreferences and then pushes the values into the spinners, checkboxes, colour
 * table and radio groups, so the set* helpers must run after loadPreferences. Each user change is
 * written back at once through the shared editor eO with commit. For non-premium users, several
 * controls are reverted and a toast is shown instead of saving. Each checkbox group is kept with
 * at least one box checked.
 */
package chemical.applications.matrix.operations

import android.app.Activity
import android.app.Dialog
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.Toast

import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment

import com.google.android.gms.ads.AdView

class Settings : Fragment() {

    /**
     * Created anew on every reset request that passes the premium check; both of its buttons
     * dismiss it.
     */
    var DI: Dialog? = null

    var SP1: Spinner? = null
    var SP2: Spinner? = null
    var SP6: Spinner? = null

    /**
     * CB1–CB2 form one group, CB3–CB5 a second and CB6–CB8 a third; each click handler keeps at
     * least one box of its own group checked.
     */
    var CB1: CheckBox? = null
    var CB2: CheckBox? = null
    var CB3: CheckBox? = null
    var CB4: CheckBox? = null
    var CB5: CheckBox? = null
    var CB6: CheckBox? = null
    var CB7: CheckBox? = null
    var CB8: CheckBox? = null

    private var RG1: RadioGroup? = null
    private var RG2: RadioGroup? = null

    private var TL1: TableLayout? = null

    var B1: Button? = null
    var B2: Button? = null

    var RE: Button? = null
    var CA: Button? = null

    var L2: LinearLayout? = null

    lateinit var adView: AdView

    /**
     * Editor on the "options" file, created in loadPreferences; every handler dereferences it with
     * !!, so they rely on onResume having run before any user input arrives.
     */
    var eO: SharedPreferences.Editor? = null

    /**
     * Position selected in SP1; 0 shows L2 and any other value hides it.
     */
    private var resultMode = 0
    /**
     * Index of the checked child of RG1, also stored as separator_mode.
     */
    private var separator = 0
    /**
     * Index of the checked child of RG2; click handlers compare against the value loaded at the
     * last loadPreferences.
     */
    private var themeStyle = 0

    /**
     * Read from the "settings" file rather than "options", so clearing the options editor on reset
     * leaves it unchanged.
     */
    var isPremium = false
    /**
     * These initial values are overwritten on every onResume by loadPreferences, which uses its
     * own defaults (for example is_positive defaults to true there).
     */
    var isPositive = false
    var isNegative = false
    var isInteger = false
    var isDecimal = false
    var isFractional = false
    var is1Digit = true
    var is2Digits = false
    var is3Digits = false

    /**
     * Used directly as a spinner position for SP2, so the default 2 selects the third entry of
     * decimals_result.
     */
    private var decimals = 2
    var symbolStyle = 0
    /**
     * Compared with the tag of each colour RadioButton in TL1 to decide which one is checked.
     */
    private var themeColor = "mo"

    val GF = GeneralFunctions()

    var root: View? = null

    /**
     * spO holds the user-editable options; spS is only read for the is_pro flag.
     */
    var spO: SharedPreferences? = null
    var spS: SharedPreferences? = null

    /**
     * Controls are looked up here so that listeners can be attached before onResume; the listeners
     * read the fields at run time rather than capturing views, so the second lookup in onResume
     * against the same root keeps them working.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        root = inflater.inflate(R.layout.settings, container, false)

        loadControls()

        // A spinner may report a selection when an adapter or selection is set programmatically,
        // so setSP1 in onResume can lead to this handler saving the value it was just given.
        SP1!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, i: Int, j: Long) {
                SP1_OnSelectedItem()
            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {}
        }

        SP2!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, i: Int, j: Long) {
                SP2_OnSelectedItem()
            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {}
        }


        // After saving, the premium check may reset the style to 0 and rebuild the SP6 adapter.
        SP6!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, i: Int, j: Long) {
                SP6_OnSelectedItem()
                checkCallsBackgrounds()
            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {}
        }


        // A CheckBox has already toggled when its click listener runs, so every clickCB* handler
        // reads the new state.
        CB1!!.setOnClickListener {
            clickCB1()
        }

        CB2!!.setOnClickListener {
            clickCB2()
        }

        CB3!!.setOnClickListener {
            clickCB3()
        }

        CB4!!.setOnClickListener {
            clickCB4()
        }

        CB5!!.setOnClickListener {
            clickCB5()
        }

        CB6!!.setOnClickListener {
            clickCB6()
        }

        CB7!!.setOnClickListener {
            clickCB7()
        }

        CB8!!.setOnClickListener {
            clickCB8()
        }

        B1!!.setOnClickListener {
            openMenu()
        }

        B2!!.setOnClickListener {
            restoreSettings()
        }

        return root
    }

    /**
     * loadPreferences has to run before the set* calls because they copy the freshly loaded fields
     * into the controls; the ad is configured last, once isPremium is known.
     */
    override fun onResume() {
        super.onResume()

        loadControls()
        loadPreferences()

        setSP1()
        setSP2()
        setSP6()

        setCB1()
        setCB2()
        setCB3()
        setCB4()
        setCB5()
        setCB6()
        setCB7()
        setCB8()

        setTL1()

        setRG1()
        setRG2()

        GF.set_Ad(adView, requireContext(), isPremium)
    }

    private fun loadControls() {
        SP1 = root!!.findViewById(R.id.SP1)
        SP2 = root!!.findViewById(R.id.SP2)
        SP6 = root!!.findViewById(R.id.SP6)
        CB1 = root!!.findViewById(R.id.CB1)
        CB2 = root!!.findViewById(R.id.CB2)
        CB3 = root!!.findViewById(R.id.CB3)
        CB4 = root!!.findViewById(R.id.CB4)
        CB5 = root!!.findViewById(R.id.CB5)
        CB6 = root!!.findViewById(R.id.CB6)
        CB7 = root!!.findViewById(R.id.CB7)
        CB8 = root!!.findViewById(R.id.CB8)
        RG1 = root!!.findViewById(R.id.RG1)
        RG2 = root!!.findViewById(R.id.RG2)
        TL1 = root!!.findViewById(R.id.TL1)
        B1 = root!!.findViewById(R.id.B1)
        B2 = root!!.findViewById(R.id.B2)
        // The LL1 view is stored as L2, which SP1_OnSelectedItem shows or hides.
        L2 = root!!.findViewById(R.id.LL1)
        adView = root!!.findViewById(R.id.adView)
    }

    private fun loadPreferences() {
        // Both files use private mode; a new editor is taken each time, so edits always go to the
        // current "options" file.
        spO = requireActivity().getSharedPreferences("options", Activity.MODE_PRIVATE)
        spS = requireActivity().getSharedPreferences("settings", Activity.MODE_PRIVATE)
        eO = spO!!.edit()

        resultMode = spO!!.getInt("result_mode", 0)
        decimals = spO!!.getInt("decimals", 2)

        isPremium = spS!!.getBoolean("is_pro", false)

        isPositive = spO!!.getBoolean("is_positive", true)
        isNegative = spO!!.getBoolean("is_negative", false)

        separator = spO!!.getInt("separator_mode", 0)

        isInteger = spO!!.getBoolean("is_integer", true)
        isDecimal = spO!!.getBoolean("is_decimal", false)
        isFractional = spO!!.getBoolean("is_fractional", false)

        is1Digit = spO!!.getBoolean("is_1_digit", true)
        is2Digits = spO!!.getBoolean("is_2_digits", false)
        is3Digits = spO!!.getBoolean("is_3_digits", false)

        symbolStyle = spO!!.getInt("symbol_style", 0)
        // The default "mo" is used when no theme_color has been stored, for instance right after a
        // reset.
        themeColor = spO!!.getString("theme_color", "mo").toString()
        themeStyle = spO!!.getInt("theme_style", 0)
    }

    /**
     * Non-premium users only get the toast. Premium users get a dialog with a transparent window
     * background so the layout's own shape is visible.
     */
    private fun restoreSettings() {
        GF.bounceButtonB(B2!!)
        
        if (!isPremium) {
            GF.setCustomToast(getString(R.string.feature_disable), requireContext(), Toast.LENGTH_LONG, Gravity.NO_GRAVITY, resources.getDimension(R.dimen.toast_margin), resources.getDimension(R.dimen.text_toast_size), R.drawable.custom_toast)

            return
        }
        
        DI = Dialog(requireContext())

        DI!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        DI!!.setCancelable(true)
        DI!!.setContentView(R.layout.reset)

        val window = DI!!.window

        if (window != null) {
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }


        RE = DI!!.findViewById(R.id.reset)
        CA = DI!!.findViewById(R.id.cancel)

        RE!!.setOnClickListener {
            // Clearing removes every key in "options", so the following loadPreferences falls back
            // to each default; the commit is synchronous, so the reload sees the cleared file.
            eO!!.clear()
            eO!!.commit()

            loadPreferences()

            // Refreshes every control, because the listeners attached in onCreateView stay in
            // place and only the displayed values need to change.
            setSP1()
            setSP2()
            setSP6()

            setCB1()
            setCB2()
            setCB3()
            setCB4()
            setCB5()
            setCB6()
            setCB7()
            setCB8()

            setTL1()

            setRG1()
            setRG2()
            // Reapplies the theme because theme_color and theme_style may have returned to their
            // defaults.
            Theme.changeToTheme(requireActivity())
            
            DI!!.dismiss()
        }

        CA!!.setOnClickListener {
            DI!!.dismiss()
        }

        DI!!.show()
    }

    /**
     * The adapter is rebuilt on every call; resultMode is used as an index and so has to be within
     * the display_result array.
     */
    private fun setSP1() {
        val adapter = ArrayAdapter.createFromResource(
                requireContext(),
                R.array.display_result,
                R.layout.ownspinner
        )
        adapter.setDropDownViewResource(R.layout.own_radio_list)
        SP1!!.adapter = adapter
        SP1!!.setSelection(resultMode)
    }

    private fun setSP2() {
        val adapter = ArrayAdapter.createFromResource(
                requireContext(),
                R.array.decimals_result,
                R.layout.ownspinner
        )
        adapter.setDropDownViewResource(R.layout.own_radio_list)
        SP2!!.adapter = adapter
        SP2!!.setSelection(decimals)
    }

    /**
     * Free users get the symbols_locked entry list and premium users the symbols_unlocked list;
     * both are shown with the same layouts, and the stored symbolStyle is selected in either case.
     */
    private fun setSP6() {
        if (!isPremium) {
            val adapter = ArrayAdapter.createFromResource(
                    requireContext(),
                    R.array.symbols_locked,
                    R.layout.ownspinner
            )
            adapter.setDropDownViewResource(R.layout.own_radio_list)
            SP6!!.adapter = adapter
        } else {
            val adapter = ArrayAdapter.createFromResource(
                    requireContext(),
                    R.array.symbols_unlocked,
                    R.layout.ownspinner
            )
            adapter.setDropDownViewResource(R.layout.own_radio_list)
            SP6!!.adapter = adapter
        }

        SP6!!.setSelection(symbolStyle)
    }

    private fun setCB1() {
        CB1!!.isChecked = isPositive
    }

    private fun setCB2() {
        CB2!!.isChecked = isNegative
    }

    private fun setCB3() {
        CB3!!.isChecked = isInteger
    }

    private fun setCB4() {
        CB4!!.isChecked = isDecimal
    }

    private fun setCB5() {
        CB5!!.isChecked = isFractional
    }

    private fun setCB6() {
        CB6!!.isChecked = is1Digit
    }

    private fun setCB7() {
        CB7!!.isChecked = is2Digits
    }

    private fun setCB8() {
        CB8!!.isChecked = is3Digits
    }

    /**
     * Saves the position, then toggles L2; for example choosing position 2 stores result_mode = 2
     * and sets L2 to GONE, while choosing 0 makes it VISIBLE again.
     */
    fun SP1_OnSelectedItem() {
        eO!!.putInt("result_mode", SP1!!.selectedItemPosition)
        eO!!.commit()

        resultMode = SP1!!.selectedItemPosition

        if (resultMode == 0) {
            L2!!.visibility = LinearLayout.VISIBLE
        } else {
            L2!!.visibility = LinearLayout.GONE
        }
    }

    /**
     * Stores the SP2 position itself as the number of decimals, so position 0 stores 0.
     */
    fun SP2_OnSelectedItem() {
        eO!!.putInt("decimals", SP2!!.selectedItemPosition)
        eO!!.commit()

        decimals = SP2!!.selectedItemPosition
    }

    fun SP6_OnSelectedItem() {
        eO!!.putInt("symbol_style", SP6!!.selectedItemPosition)
        eO!!.commit()

        symbolStyle = SP6!!.selectedItemPosition
    }

    /**
     * A non-premium click puts CB1 back to checked, its preference default, and saves nothing.
     */
    private fun clickCB1() {
        if (!isPremium) {
            CB1!!.isChecked = true

            GF.setCustomToast(getString(R.string.feature_disable), requireContext(), Toast.LENGTH_LONG, Gravity.NO_GRAVITY, resources.getDimension(R.dimen.toast_margin), resources.getDimension(R.dimen.text_toast_size), R.drawable.custom_toast)

            return
        }

        // At least one of CB1 and CB2 must stay checked. For example, if CB2 is unchecked and the
        // user unchecks CB1, both read false, so CB1 is rechecked, is_positive is saved as true
        // and the warning toast appears.
        if (!CB1!!.isChecked && !CB2!!.isChecked) {
            CB1!!.isChecked = true

            eO!!.putBoolean("is_positive", true)
            eO!!.commit()

            isPositive = true

            GF.setCustomToast(getString(R.string.one_option_warning), requireContext(), Toast.LENGTH_LONG, Gravity.NO_GRAVITY, resources.getDimension(R.dimen.toast_margin), resources.getDimension(R.dimen.text_toast_size), R.drawable.custom_toast)

            return
        }

        eO!!.putBoolean("is_positive", CB1!!.isChecked)
        eO!!.commit()

        isPositive = CB1!!.isChecked
    }

    /**
     * Mirrors clickCB1, but a non-premium click forces CB2 back to unchecked, which is its
     * default.
     */
    private fun clickCB2() {
        if (!isPremium) {
            CB2!!.isChecked = false

            GF.setCustomToast(getString(R.string.feature_disable), requireContext(), Toast.LENGTH_LONG, Gravity.NO_GRAVITY, resources.getDimension(R.dimen.toast_margin), resources.getDimension(R.dimen.text_toast_size), R.drawable.custom_toast)

            return
        }

        // Both boxes can only be unchecked here if CB2 itself was just unchecked, so CB2 is the
        // one restored.
        if (!CB1!!.isChecked && !CB2!!.isChecked) {
            CB2!!.isChecked = true

            eO!!.putBoolean("is_negative", true)
            eO!!.commit()

            isNegative = true

            GF.setCustomToast(getString(R.string.one_option_warning), requireContext(), Toast.LENGTH_LONG, Gravity.NO_GRAVITY, resources.getDimension(R.dimen.toast_margin), resources.getDimension(R.dimen.text_toast_size), R.drawable.custom_toast)

            return
        }

        eO!!.putBoolean("is_negative", CB2!!.isChecked)
        eO!!.commit()

        isNegative = CB2!!.isChecked
    }

    /**
     * Guards the CB3–CB5 group the same way: non-premium users are held at CB3 checked, and the
     * box just cleared is rechecked if none of the three would remain.
     */
    private fun clickCB3() {
        if (!isPremium) {
            CB3!!.isChecked = true

            GF.setCustomToast(getString(R.string.feature_disable), requireContext(), Toast.LENGTH_LONG, Gravity.NO_GRAVITY, resources.getDimension(R.dimen.toast_margin), resources.getDimension(R.dimen.text_toast_size), R.drawable.custom_toast)

            return
        }

        // Example: with CB4 and CB5 unchecked, unchecking CB3 fails this test, so CB3 is rechecked
        // and is_integer stays true.
        if (!CB3!!.isChecked && !CB4!!.isChecked && !CB5!!.isChecked) {
            CB3!!.isChecked = true

            eO!!.putBoolean("is_integer", true)
            eO!!.commit()

            isInteger = true

            GF.setCustomToast(getString(R.string.one_option_warning), requireContext(), Toast.LENGTH_LONG, Gravity.NO_GRAVITY, resources.getDimension(R.dimen.toast_margin), resources.getDimension(R.dimen.text_toast_size), R.drawable.custom_toast)

            return
        }

        eO!!.putBoolean("is_integer", CB3!!.isChecked)
        eO!!.commit()

        isInteger = CB3!!.isChecked
    }

    /**
     * Non-premium users cannot turn CB4 on; it is reset to unchecked.
     */
    private fun clickCB4() {
        if (!isPremium) {
            CB4!!.isChecked = false

            GF.setCustomToast(getString(R.string.feature_disable), requireContext(), Toast.LENGTH_LONG, Gravity.NO_GRAVITY, resources.getDimension(R.dimen.toast_margin), resources.getDimension(R.dimen.text_toast_size), R.drawable.custom_toast)

            return
        }

        if (!CB3!!.isChecked && !CB4!!.isChecked && !CB5!!.isChecked) {
            CB4!!.isChecked = true

            eO!!.putBoolean("is_decimal", true)
            eO!!.commit()

            isDecimal = true

            GF.setCustomToast(getString(R.string.one_option_warning), requireContext(), Toast.LENGTH_LONG, Gravity.NO_GRAVITY, resources.getDimension(R.dimen.toast_margin), resources.getDimension(R.dimen.text_toast_size), R.drawable.custom_toast)

            return
        }

        eO!!.putBoolean("is_decimal", CB4!!.isChecked)
        eO!!.commit()

        isDecimal = CB4!!.isChecked
    }

    /**
     * Same rule as clickCB4, applied to CB5 and is_fractional.
     */
    private fun clickCB5() {
        if (!isPremium) {
            CB5!!.isChecked = false

            GF.setCustomToast(getString(R.string.feature_disable), requireContext(), Toast.LENGTH_LONG, Gravity.NO_GRAVITY, resources.getDimension(R.dimen.toast_margin), resources.getDimension(R.dimen.text_toast_size), R.drawable.custom_toast)

            return
        }

        if (!CB3!!.isChecked && !CB4!!.isChecked && !CB5!!.isChecked) {
            CB5!!.isChecked = true

            eO!!.putBoolean("is_fractional", true)
            eO!!.commit()

            isFractional = true

            GF.setCustomToast(getString(R.string.one_option_warning), requireContext(), Toast.LENGTH_LONG, Gravity.NO_GRAVITY, resources.getDimension(R.dimen.toast_margin), resources.getDimension(R.dimen.text_toast_size), R.drawable.custom_toast)

            return
        }

        eO!!.putBoolean("is_fractional", CB5!!.isChecked)
        eO!!.commit()

        isFractional = CB5!!.isChecked
    }

    /**
     * Guards the CB6–CB8 group; non-premium users are held at CB6 checked, matching the is_1_digit
     * default of true.
     */
    private fun clickCB6() {
        if (!isPremium) {
            CB6!!.isChecked = true

            GF.setCustomToast(getString(R.string.feature_disable), requireContext(), Toast.LENGTH_LONG, Gravity.NO_GRAVITY, resources.getDimension(R.dimen.toast_margin), resources.getDimension(R.dimen.text_toast_size), R.drawable.custom_toast)

            return
        }

        if (!CB6!!.isChecked && !CB7!!.isChecked && !CB8!!.isChecked) {
            CB6!!.isChecked = true

            eO!!.putBoolean("is_1_digit", true)
            eO!!.commit()

            is1Digit = true

            GF.setCustomToast(getString(R.string.one_option_warning), requireContext(), Toast.LENGTH_LONG, Gravity.NO_GRAVITY, resources.getDimension(R.dimen.toast_margin), resources.getDimension(R.dimen.text_toast_size), R.drawable.custom_toast)

            return
        }

        eO!!.putBoolean("is_1_digit", CB6!!.isChecked)
        eO!!.commit()

        is1Digit = CB6!!.isChecked
    }

    /**
     * Non-premium users cannot turn CB7 on; otherwise it is saved unless it was the last checked
     * box of its group.
     */
    private fun clickCB7() {
        if (!isPremium) {
            CB7!!.isChecked = false

            GF.setCustomToast(getString(R.string.feature_disable), requireContext(), Toast.LENGTH_LONG, Gravity.NO_GRAVITY, resources.getDimension(R.dimen.toast_margin), resources.getDimension(R.dimen.text_toast_size), R.drawable.custom_toast)

            return
        }

        if (!CB6!!.isChecked && !CB7!!.isChecked && !CB8!!.isChecked) {
            CB7!!.isChecked = true

            eO!!.putBoolean("is_2_digits", true)
            eO!!.commit()

            is2Digits = true

            GF.setCustomToast(getString(R.string.one_option_warning), requireContext(), Toast.LENGTH_LONG, Gravity.NO_GRAVITY, resources.getDimension(R.dimen.toast_margin), resources.getDimension(R.dimen.text_toast_size), R.drawable.custom_toast)

            return
        }

        eO!!.putBoolean("is_2_digits", CB7!!.isChecked)
        eO!!.commit()

        is2Digits = CB7!!.isChecked
    }

    /**
     * Same rule as clickCB7, applied to CB8 and is_3_digits.
     */
    private fun clickCB8() {
        if (!isPremium) {
            CB8!!.isChecked = false

            GF.setCustomToast(getString(R.string.feature_disable), requireContext(), Toast.LENGTH_LONG, Gravity.NO_GRAVITY, resources.getDimension(R.dimen.toast_margin), resources.getDimension(R.dimen.text_toast_size), R.drawable.custom_toast)

            return
        }

        if (!CB6!!.isChecked && !CB7!!.isChecked && !CB8!!.isChecked) {
            CB8!!.isChecked = true

            eO!!.putBoolean("is_3_digits", true)
            eO!!.commit()

            is3Digits = true

            GF.setCustomToast(getString(R.string.one_option_warning), requireContext(), Toast.LENGTH_LONG, Gravity.NO_GRAVITY, resources.getDimension(R.dimen.toast_margin), resources.getDimension(R.dimen.text_toast_size), R.drawable.custom_toast)

            return
        }

        eO!!.putBoolean("is_3_digits", CB8!!.isChecked)
        eO!!.commit()

        is3Digits = CB8!!.isChecked
    }

    // Symbol styles that are premium-only fall back to the default for free users
    fun checkCallsBackgrounds() {
        // Positions 1, 4, 5, 6, 8, 9 and 10 are rejected for non-premium users. For example,
        // picking 4 is first saved by SP6_OnSelectedItem and then overwritten here with 0; setSP6
        // rebuilds the adapter and selects 0, and a selection event for 0 passes this test.
        if (!isPremium && (symbolStyle == 1 || symbolStyle == 4 || symbolStyle == 5 || symbolStyle == 6 || symbolStyle == 8 || symbolStyle == 9 || symbolStyle == 10)) {
            eO!!.putInt("symbol_style", 0)
            eO!!.commit()

            symbolStyle = 0
            setSP6()

            GF.setCustomToast(resources.getString(R.string.feature_disable), requireContext(), Toast.LENGTH_SHORT, Gravity.NO_GRAVITY, resources.getDimension(R.dimen.toast_margin), resources.getDimension(R.dimen.text_toast_size), R.drawable.custom_toast)
        }
    }

    /**
     * Looks up the drawer in the host activity, so that activity's layout must contain
     * drawer_layout.
     */
    private fun openMenu() {
        GF.bounceButtonB(B1!!)

        val mDrawerLayout: DrawerLayout = requireActivity().findViewById(R.id.drawer_layout)

        mDrawerLayout.openDrawer(Gravity.LEFT)
    }

    /**
     * Every child of TL1 is cast to a TableRow and every cell to a RadioButton, so any other view
     * type in the table would throw. Because the buttons sit in separate rows and not in one
     * RadioGroup, the exclusive check is kept by hand in the inner loop below.
     */
    private fun setTL1() {
        for (i in 0 until TL1!!.childCount) {
            for (j in 0 until (TL1!!.getChildAt(i) as TableRow).childCount) {
                val rb = (TL1!!.getChildAt(i) as TableRow).getChildAt(j) as RadioButton

                rb.setOnClickListener {
                    GF.bounceButtonC(rb)

                    // Clicking the colour that is already active does nothing beyond the bounce
                    // animation.
                    if (rb.tag == themeColor) {
                        return@setOnClickListener
                    }

                    if (!isPremium) {
                        GF.setCustomToast(getString(R.string.feature_disable), requireContext(), Toast.LENGTH_LONG, Gravity.NO_GRAVITY, resources.getDimension(R.dimen.toast_margin), resources.getDimension(R.dimen.text_toast_size), R.drawable.custom_toast)

                        // Unchecks only the clicked button; the previously active colour keeps its
                        // check.
                        rb.isChecked = false

                        return@setOnClickListener
                    }

                    themeColor = rb.tag.toString()

                    eO!!.putString("theme_color", rb.tag.toString())
                    eO!!.commit()

                    // Goes over the whole table again so that exactly the buttons whose tag equals
                    // the new themeColor stay checked.
                    for (k in 0 until TL1!!.childCount) {
                        for (h in 0 until (TL1!!.getChildAt(k) as TableRow).childCount) {
                            val rb2 = (TL1!!.getChildAt(k) as TableRow).getChildAt(h) as RadioButton

                            rb2.isChecked = rb2.tag == themeColor
                        }
                    }

                    Theme.changeToTheme(requireActivity())
                }

                // Marks the stored colour on load; the other buttons keep the state they have in
                // the freshly inflated layout.
                if (rb.tag == themeColor) {
                    rb.isChecked = true
                }
            }
        }
    }

    /**
     * Each listener captures its own index i, which is saved as separator_mode. The stored
     * separator is later used as a child index, so it must be below RG1's child count.
     */
    private fun setRG1() {
        for (i in 0 until RG1!!.childCount) {
            val rb = RG1!!.getChildAt(i) as RadioButton

            rb.setOnClickListener {
                separator = i

                eO!!.putInt("separator_mode", i)
                eO!!.commit()
            }
        }

        val r = RG1!!.getChildAt(separator) as RadioButton

        r.isChecked = true
    }

    private fun setRG2() {
        for (i in 0 until RG2!!.childCount) {
            val rb = RG2!!.getChildAt(i) as RadioButton

            // There is no premium check here, unlike the colour table; any style other than the
            // current one is saved and the theme is reapplied.
            rb.setOnClickListener {
                GF.bounceButtonC(rb)

                // Compares with themeStyle as loaded in loadPreferences; this listener never
                // updates that field.
                if (i == themeStyle) return@setOnClickListener
                eO!!.putInt("theme_style", i)
                eO!!.commit()

                Theme.changeToTheme(requireActivity())
            }
        }

        val r = RG2!!.getChildAt(themeStyle) as RadioButton

        r.isChecked = true
    }
}
