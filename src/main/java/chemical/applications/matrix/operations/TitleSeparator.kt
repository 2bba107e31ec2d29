/*
 * A LinearLayout that inflates title_section into itself and shows a title in its R.id.title text
 * view. The title comes from the first TitleSeparator attribute when the view is built from XML
 * and can be replaced later with set_Title.
 */
package chemical.applications.matrix.operations

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView

class TitleSeparator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr)
{
    lateinit var sa: TypedArray
    var title: String? = null
    var TV1: TextView? = null

    init
    {
        LayoutInflater.from(context).inflate(R.layout.title_section, this, true)

        if (attrs != null)
        {
            // Index 0 is the first attribute of the TitleSeparator styleable. When the view is
            // built without attrs, title stays null and the text view starts empty.
            sa = context.obtainStyledAttributes(attrs, R.styleable.TitleSeparator, 0, 0)
            title = sa.getString(0)
            sa.recycle()
        }

        // Because the layout was attached to this view, the lookup finds the inflated child.
        TV1 = this.findViewById(R.id.title)
        TV1!!.text = title
    }

    fun set_Title (title: String)
    {
        TV1!!.text = title
    }

}
