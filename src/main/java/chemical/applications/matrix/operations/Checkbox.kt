/*
 * Wraps a CheckBox inflated from the checkbox layout and forwards its taps to one optional
 * MyListener. A click reports the new checked state, and a long click calls onLongClick. setCB
 * sets the label and state without notifying the listener, since only click events are forwarded.
 */
package chemical.applications.matrix.operations

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.CheckBox
import android.widget.LinearLayout

class Checkbox @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {

    var CB: CheckBox? = null
    var property = ""
    private var checkedTextViewListener: MyListener? = null


    init {
        val vi = LayoutInflater.from(context)
        vi.inflate(R.layout.checkbox, this, true)

        CB = findViewById(R.id.CB)

        CB!!.setOnClickListener {
            checkedTextViewListener?.onCheckedUpdated(CB!!.isChecked)
        }
        // Returning true consumes the long press, so no click follows it.
        CB!!.setOnLongClickListener {
            checkedTextViewListener?.onLongClick()
            true
        }
    }

    @Suppress("unused")
    private fun MyCustomObjectListener() {
        checkedTextViewListener = null
    }

    fun setCustomObjectListener(listener: MyListener?) {
        checkedTextViewListener = listener
    }

    fun setCB(title: String, checked: Boolean) {
        property = title
        CB!!.text = title
        CB!!.isChecked = checked
    }

    interface MyListener {
        fun onCheckedUpdated(value: Boolean)
        fun onLongClick()
    }
}
