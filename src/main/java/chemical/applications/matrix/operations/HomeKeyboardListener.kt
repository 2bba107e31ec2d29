/*
 * Moves focus between EditText cells of a grid through MyKeyboard.MyListener callbacks. The grid
 * must be a LinearLayout of column LinearLayouts, each holding EditTexts from top to bottom. Up
 * and down step within the cell's own column, while left and right keep the row index and move to
 * the neighbouring column. At an edge the call does nothing, so focus never wraps.
 */
package chemical.applications.matrix.operations

import android.widget.EditText
import android.widget.LinearLayout

class HomeKeyboardListener : MyKeyboard.MyListener {

    override fun onMoveUp(text: EditText) {
        val ll = text.parent as LinearLayout
        val index = ll.indexOfChild(text)
        if (index != 0) {
            // Every sibling in the column must be an EditText, or the cast throws
            // ClassCastException.
            val element = ll.getChildAt(index - 1) as EditText
            element.requestFocus()
        }
    }
    override fun onMoveDown(text: EditText) {
        val ll = text.parent as LinearLayout
        val index = ll.indexOfChild(text)
        if (index < ll.childCount - 1) {
            val element = ll.getChildAt(index + 1) as EditText
            element.requestFocus()
        }
    }

    override fun onMoveLeft(text: EditText) {
        val llc = text.parent as LinearLayout
        val ll = llc.parent as LinearLayout
        // indexRow is the cell's place in its column and indexColumn the column's place in the
        // grid; the third cell of the second column gives 2 and 1.
        val indexRow = llc.indexOfChild(text)
        val indexColumn = ll.indexOfChild(llc)
        if (indexColumn != 0) {
            val ll1 = ll.getChildAt(indexColumn - 1) as LinearLayout
            // Columns need equal length: if the target column is shorter, getChildAt returns null
            // and the cast to EditText throws.
            val element = ll1.getChildAt(indexRow) as EditText
            element.requestFocus()
        }
    }

    override fun onMoveRight(text: EditText) {
        val llc = text.parent as LinearLayout
        val ll = llc.parent as LinearLayout
        val indexRow = llc.indexOfChild(text)
        val indexColumn = ll.indexOfChild(llc)
        if (indexColumn < ll.childCount - 1) {
            val ll1 = ll.getChildAt(indexColumn + 1) as LinearLayout
            val element = ll1.getChildAt(indexRow) as EditText
            element.requestFocus()
        }
    }

}
