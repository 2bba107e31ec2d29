/*
 * Builds the key grid in code and sends each press either into the text of editText or, for the
 * arrows, to the listener. The owner must set editText whenever a field gains focus. While
 * editText is null every key is ignored, and with no listener the arrows do nothing.
 */
package chemical.applications.matrix.operations

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import kotlin.math.max
import kotlin.math.min

/**
 * On-screen keyboard for matrix cells and values. Keys type into editText, the field that last
 * reported focus, at its cursor; the arrows hand that field to MyListener, which moves the focus.
 */
class MyKeyboard @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {

    var editText: EditText? = null
    private var keyboardListener: MyListener? = null

    /**
     * Each move callback gets the field the arrow was pressed in, so the listener can tell which
     * cell to leave.
     */
    interface MyListener {
        fun onMoveUp(text: EditText)
        fun onMoveDown(text: EditText)
        fun onMoveLeft(text: EditText)
        fun onMoveRight(text: EditText)
    }

    fun setListener(listener: MyListener?) {
        keyboardListener = listener
    }

    init {
        orientation = VERTICAL
        val keys = arrayOf(
            arrayOf("7", "8", "9", "/", "↑"),
            arrayOf("4", "5", "6", "-", "↓"),
            arrayOf("1", "2", "3", "Space", "←"),
            arrayOf("0", ".", "Del", "→"))
        for (row in keys) {
            val rowLayout = LinearLayout(context)
            for (key in row) {
                val button = Button(context)
                button.text = key
                button.isAllCaps = false
                // Width 0 with weight 1 splits each row evenly, so the four keys of the last row
                // are wider than the five keys of the other rows.
                button.layoutParams = LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)
                // press receives the label itself, so renaming a key also changes what it types
                // unless press matches the new label.
                button.setOnClickListener { press(key) }
                rowLayout.addView(button)
            }
            addView(rowLayout)
        }
    }

    private fun press(key: String) {
        val text = editText ?: return
        // The selection ends can come in either order and are -1 when there is no selection;
        // sorting and clamping give a range starting at 0 or later. Example: a selection dragged
        // from 5 back to 2 gives 2..5, and typing "7" replaces those three characters.
        val start = min(text.selectionStart, text.selectionEnd).coerceAtLeast(0)
        val end = max(text.selectionStart, text.selectionEnd).coerceAtLeast(0)
        when (key) {
            "↑" -> keyboardListener?.onMoveUp(text)
            "↓" -> keyboardListener?.onMoveDown(text)
            "←" -> keyboardListener?.onMoveLeft(text)
            "→" -> keyboardListener?.onMoveRight(text)
            // Deletes the selection, or the character before the cursor.
            "Del" -> if (start != end) text.text.delete(start, end) else if (start > 0) text.text.delete(start - 1, start)
            "Space" -> text.text.replace(start, end, " ")
            else -> text.text.replace(start, end, key)
        }
    }
}
