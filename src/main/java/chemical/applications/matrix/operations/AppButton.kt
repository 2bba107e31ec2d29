/*
 * Builds a compound view that promotes another app. It inflates app_button into itself, reads a
 * package suffix, a style and a title from XML attributes, and shows a logo from the style and the
 * title. Download and rate both open the store page for that package, and share sends a text with
 * a store link through a chooser. Each tap first calls GF.bounceButtonC on the tapped view, and
 * GF.spinView runs once on the icon at construction.
 */
package chemical.applications.matrix.operations

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.res.TypedArray
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

class AppButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    private val GF = GeneralFunctions()

    private var style = ""
    private var title = ""
    private var appPackage = ""

    private lateinit var appIcon: ImageView
    private lateinit var testLayout: LinearLayout
    private lateinit var titleView: TextView
    private lateinit var downloadButton: Button
    private lateinit var rateButton: Button
    private lateinit var shareButton: Button

    lateinit var sa: TypedArray

    init {
        val vi = LayoutInflater.from(context)
        vi.inflate(R.layout.app_button, this, true)

        attrs?.let {
            // Index 0 fills appPackage, 1 fills style and 2 fills title. A missing string becomes
            // the text "null" through toString(). The array is recycled at once and not read
            // again.
            sa = context.obtainStyledAttributes(it, R.styleable.AppButton, 0, 0)
            style = sa.getString(1).toString()
            title = sa.getString(2).toString()
            appPackage = sa.getString(0).toString()
            sa.recycle()
        }

        appIcon = findViewById(R.id.shape)
        testLayout = findViewById(R.id.test)
        titleView = findViewById(R.id.app_title)
        downloadButton = findViewById(R.id.app_download)
        rateButton = findViewById(R.id.app_rate)
        shareButton = findViewById(R.id.app_share)

        // The style string read above goes to Theme.getLogo; when no attrs are given it is empty.
        appIcon.setImageDrawable(Theme.getLogo(context, style))
        titleView.text = title

        GF.spinView(appIcon)

        // The icon's parent is cast to RelativeLayout, so the layout must keep the icon directly
        // inside one or a tap throws.
        appIcon.setOnClickListener{ GF.bounceButtonC(appIcon.parent as RelativeLayout) }
        downloadButton.setOnClickListener {
            GF.bounceButtonC(downloadButton)
            goApp(appPackage)
        }
        rateButton.setOnClickListener {
            GF.bounceButtonC(rateButton)
            goApp(appPackage)
        }
        shareButton.setOnClickListener {
            GF.bounceButtonC(shareButton)
            shareApp(title, appPackage)
        }
    }

    /**
     * b is the part of the package after "chemical.applications."; with no handler for market:
     * links, nothing opens.
     */
    private fun goApp(b: String) {
        try {
            context.startActivity(
                Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=chemical.applications.$b"))
            )
        } catch (e: ActivityNotFoundException) { }
    }

    /**
     * a is the share subject and b the package suffix. The message puts the recommend text between
     * blank lines, then the store link, and any failure is dropped silently.
     */
    private fun shareApp(a: String, b: String) {
        try {
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "text/plain"
            intent.putExtra(Intent.EXTRA_SUBJECT, a)
            val msg = "\n" + context.getString(R.string.recommend_app) + "\n\n"
            intent.putExtra(
                Intent.EXTRA_TEXT, msg + "https://play.google.com/store/apps/details?id=chemical.applications." +
                        b.trimIndent()
            )
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.choose_one)))
        } catch (e: Exception) { }

    }
}
