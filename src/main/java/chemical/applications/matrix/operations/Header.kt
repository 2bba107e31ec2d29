/*
 * A compound view that inflates the header layout into itself and shows a title from the
 * TitleSeparator attributes. Its logo is chosen by the theme color saved in the "options"
 * preferences and starts spinning once built. All work happens in the constructor, and inflating
 * must come first so findViewById can find h_TV1 and h_IV1. @JvmOverloads generates the one-, two-
 * and three-argument constructors, including the two-argument form that layout inflation calls.
 */
package chemical.applications.matrix.operations

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

class Header : LinearLayout {

    val GF = GeneralFunctions()

    private var title: String? = null
    /**
     * Assigned only when attrs is non-null, and already recycled by the end of the constructor;
     * reading it when unassigned throws UninitializedPropertyAccessException.
     */
    lateinit var sa: TypedArray
    var root: View? = null
    private var TV1: TextView? = null
    private var IV1: ImageView? = null

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null,
                defStyleAttr: Int = 0): super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.header,this,true)

        // Without attrs or the title attribute, title stays null and the title text is empty.
        if (attrs != null) {
            sa = context.obtainStyledAttributes(attrs,
                R.styleable.TitleSeparator, 0, 0)
            // first attribute of TitleSeparator
            title = sa.getString(0)
            sa.recycle()
        }

        TV1 = findViewById(R.id.h_TV1)
        IV1 = findViewById(R.id.h_IV1)

        val sharedPreferences = context.getSharedPreferences("options", Context.MODE_PRIVATE)
        // When no theme_color is stored, the fallback key is passed to Theme.getLogo.
        val colorTheme = sharedPreferences.getString("theme_color", "mo").toString()
        IV1!!.setImageDrawable(Theme.getLogo(context,colorTheme))
        TV1!!.text = title

        // The spin repeats indefinitely for as long as the header exists.
        GF.spinView(IV1!!)

    }

}
