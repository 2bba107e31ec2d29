/*
 * Reads a two-letter colour code and a light/dark flag from the private "options" preferences. It
 * turns them into an activity theme, a style resource id, a logo drawable or a choice of launcher
 * icon. Every lookup uses the same code table, and each table falls back to red for an unknown
 * code. A missing colour is read as "mo" and a missing style as 0, which means light.
 * changeToTheme only switches the icon and recreates the activity; the colour shows up when the
 * new instance calls onActivityCreateSetTheme, which must run before it inflates any views.
 */
package chemical.applications.matrix.operations

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable

/**
 * Holds no state; each method rereads preferences on every call, so a value saved elsewhere takes
 * effect on the next call.
 */
object Theme
{
    // Applies a colour change already saved to preferences: it switches the launcher alias, then
    // replaces the current screen with a fresh instance of the same class. The style flag is not
    // read here; the new instance reads it when it calls onActivityCreateSetTheme.
    fun changeToTheme(activity: Activity)
    {
        val sp = activity.getSharedPreferences("options", Context.MODE_PRIVATE)
        // toString() turns the nullable result into a plain String so the when blocks can match
        // it.
        val theme = sp.getString("theme_color", "mo").toString()

        // The aliases are rewritten on every call, even when the colour has not changed.
        setIconStyle(activity, theme)

        // The activity is finished and restarted because setTheme only affects views inflated
        // after it, so the open screen would otherwise keep its old colours.
        activity.finish()
        activity.startActivity(Intent(activity, activity.javaClass))
    }

    // Must be called in onCreate before setContentView. For example, theme_color "le" with
    // theme_style 1 applies AppTheme_Dark_Cian, and an unknown code "xx" with style 0 applies
    // AppTheme_Light_Red.
    fun onActivityCreateSetTheme (activity: Activity)
    {
        val sp = activity.getSharedPreferences("options", Context.MODE_PRIVATE)
        val theme = sp.getString("theme_color", "mo").toString()

        // Style 0, which is also the default when unset, selects light; any other value, such as 1
        // or -1, selects dark.
        if (sp.getInt("theme_style", 0) == 0)
        {
            when (theme)
            {
                "uc" -> activity.setTheme(R.style.AppTheme_Light_Red)
                "st" -> activity.setTheme(R.style.AppTheme_Light_Blue)
                "le" -> activity.setTheme(R.style.AppTheme_Light_Cian)
                "ra" -> activity.setTheme(R.style.AppTheme_Light_DeepBlue)
                "vp" -> activity.setTheme(R.style.AppTheme_Light_Green)
                "im" -> activity.setTheme(R.style.AppTheme_Light_Mint)
                "rt" -> activity.setTheme(R.style.AppTheme_Light_Guinda)
                "sh" -> activity.setTheme(R.style.AppTheme_Light_Yellow)
                "ps" -> activity.setTheme(R.style.AppTheme_Light_Orange)
                "gl" -> activity.setTheme(R.style.AppTheme_Light_Brown)
                "sd" -> activity.setTheme(R.style.AppTheme_Light_Gray)
                "ap" -> activity.setTheme(R.style.AppTheme_Light_GrayBlue)
                "pl" -> activity.setTheme(R.style.AppTheme_Light_AquaGreen)
                "dn" -> activity.setTheme(R.style.AppTheme_Light_Purple)
                "mo" -> activity.setTheme(R.style.AppTheme_Light_Pink)
                else -> activity.setTheme(R.style.AppTheme_Light_Red)
            }
        }

        else
        {
            when (theme)
            {
                "uc" -> activity.setTheme(R.style.AppTheme_Dark_Red)
                "st" -> activity.setTheme(R.style.AppTheme_Dark_Blue)
                "le" -> activity.setTheme(R.style.AppTheme_Dark_Cian)
                "ra" -> activity.setTheme(R.style.AppTheme_Dark_DeepBlue)
                "vp" -> activity.setTheme(R.style.AppTheme_Dark_Green)
                "im" -> activity.setTheme(R.style.AppTheme_Dark_Mint)
                "rt" -> activity.setTheme(R.style.AppTheme_Dark_Guinda)
                "sh" -> activity.setTheme(R.style.AppTheme_Dark_Yellow)
                "ps" -> activity.setTheme(R.style.AppTheme_Dark_Orange)
                "gl" -> activity.setTheme(R.style.AppTheme_Dark_Brown)
                "sd" -> activity.setTheme(R.style.AppTheme_Dark_Gray)
                "ap" -> activity.setTheme(R.style.AppTheme_Dark_GrayBlue)
                "pl" -> activity.setTheme(R.style.AppTheme_Dark_AquaGreen)
                "dn" -> activity.setTheme(R.style.AppTheme_Dark_Purple)
                "mo" -> activity.setTheme(R.style.AppTheme_Dark_Pink)
                else -> activity.setTheme(R.style.AppTheme_Dark_Red)
            }
        }
    }

    // Gives the same mapping as onActivityCreateSetTheme but returns the id instead of applying
    // it. The two tables must be kept in step, or this id will disagree with the theme the
    // activities actually use.
    fun getActiveTheme(context: Context): Int
    {
        val sp = context.getSharedPreferences("options", Context.MODE_PRIVATE)
        val theme = sp.getString("theme_color", "mo").toString()

        if (sp.getInt("theme_style", 0) == 0)
        {
            return when (theme)
            {
                "uc" -> R.style.AppTheme_Light_Red
                "st" -> R.style.AppTheme_Light_Blue
                "le" -> R.style.AppTheme_Light_Cian
                "ra" -> R.style.AppTheme_Light_DeepBlue
                "vp" -> R.style.AppTheme_Light_Green
                "im" -> R.style.AppTheme_Light_Mint
                "rt" -> R.style.AppTheme_Light_Guinda
                "sh" -> R.style.AppTheme_Light_Yellow
                "ps" -> R.style.AppTheme_Light_Orange
                "gl" -> R.style.AppTheme_Light_Brown
                "sd" -> R.style.AppTheme_Light_Gray
                "ap" -> R.style.AppTheme_Light_GrayBlue
                "pl" -> R.style.AppTheme_Light_AquaGreen
                "dn" -> R.style.AppTheme_Light_Purple
                "mo" -> R.style.AppTheme_Light_Pink
                else -> R.style.AppTheme_Light_Red
            }
        }

        else
        {
            return when (theme)
            {
                "uc" -> R.style.AppTheme_Dark_Red
                "st" -> R.style.AppTheme_Dark_Blue
                "le" -> R.style.AppTheme_Dark_Cian
                "ra" -> R.style.AppTheme_Dark_DeepBlue
                "vp" -> R.style.AppTheme_Dark_Green
                "im" -> R.style.AppTheme_Dark_Mint
                "rt" -> R.style.AppTheme_Dark_Guinda
                "sh" -> R.style.AppTheme_Dark_Yellow
                "ps" -> R.style.AppTheme_Dark_Orange
                "gl" -> R.style.AppTheme_Dark_Brown
                "sd" -> R.style.AppTheme_Dark_Gray
                "ap" -> R.style.AppTheme_Dark_GrayBlue
                "pl" -> R.style.AppTheme_Dark_AquaGreen
                "dn" -> R.style.AppTheme_Dark_Purple
                "mo" -> R.style.AppTheme_Dark_Pink
                else -> R.style.AppTheme_Dark_Red
            }
        }
    }

    // Takes the code as an argument instead of reading preferences. The cases are listed in a
    // different order from the other tables, but they pair each code with the same colour.
    fun setIconStyle(activity: Activity, style: String)
    {
        when (style)
        {
            "ap" -> setIcon(activity, ICON_COLOUR.GrayBlue)
            "pl" -> setIcon(activity, ICON_COLOUR.AquaGreen)
            "dn" -> setIcon(activity, ICON_COLOUR.Purple)
            "st" -> setIcon(activity, ICON_COLOUR.Blue)
            "le" -> setIcon(activity, ICON_COLOUR.Cian)
            "uc" -> setIcon(activity, ICON_COLOUR.Red)
            "mo" -> setIcon(activity, ICON_COLOUR.Pink)
            "vp" -> setIcon(activity, ICON_COLOUR.Green)
            "im" -> setIcon(activity, ICON_COLOUR.Mint)
            "ra" -> setIcon(activity, ICON_COLOUR.DeepBlue)
            "ps" -> setIcon(activity, ICON_COLOUR.Orange)
            "gl" -> setIcon(activity, ICON_COLOUR.Brown)
            "sd" -> setIcon(activity, ICON_COLOUR.Gray)
            "rt" -> setIcon(activity, ICON_COLOUR.Guinda)
            "sh" -> setIcon(activity, ICON_COLOUR.Yellow)
            else -> setIcon(activity, ICON_COLOUR.Red)
        }
    }

    // Enables the launcher alias of the chosen colour and disables all the others
    private fun setIcon(activity: Activity, targetColour: ICON_COLOUR)
    {
        // Visits each enum constant, enabling the target and disabling every other one.
        val colorArray = ICON_COLOUR.values()

        for (icon in colorArray)
        {
            val state: Int
            // For enum constants, identity comparison gives the same result as ==, because each
            // constant is a single instance.
            if (icon === targetColour)
                state = PackageManager.COMPONENT_ENABLED_STATE_ENABLED
            else
                state = PackageManager.COMPONENT_ENABLED_STATE_DISABLED

            try
            {
                // The component class name is the package plus the constant's name, for example
                // Pink becomes chemical.applications.matrix.operations.Pink. Each constant name
                // must therefore match a launcher component by that exact name, and renaming a
                // constant breaks the link. DONT_KILL_APP keeps the running process alive, and a
                // failure for one constant is swallowed so the loop goes on to the rest.
                activity.packageManager.setComponentEnabledSetting(
                        ComponentName("chemical.applications.matrix.operations", "chemical.applications.matrix.operations." + icon.name),
                        state, PackageManager.DONT_KILL_APP)
            }
            catch (ignore: Exception)
            {}
        }
    }

    // Uses the same code table as the themes and takes the code as a parameter; an unknown code
    // returns ic_red.
    fun getLogo(context: Context, tc: String): Drawable
    {
        return when (tc)
        {
            "uc" -> context.resources.getDrawable(R.drawable.ic_red)
            "st" -> context.resources.getDrawable(R.drawable.ic_blue)
            "le" -> context.resources.getDrawable(R.drawable.ic_cian)
            "ra" -> context.resources.getDrawable(R.drawable.ic_deep_blue)
            "vp" -> context.resources.getDrawable(R.drawable.ic_green)
            "im" -> context.resources.getDrawable(R.drawable.ic_mint)
            "rt" -> context.resources.getDrawable(R.drawable.ic_guinda)
            "sh" -> context.resources.getDrawable(R.drawable.ic_yellow)
            "ps" -> context.resources.getDrawable(R.drawable.ic_orange)
            "gl" -> context.resources.getDrawable(R.drawable.ic_brown)
            "sd" -> context.resources.getDrawable(R.drawable.ic_gray)
            "ap" -> context.resources.getDrawable(R.drawable.ic_gray_blue)
            "pl" -> context.resources.getDrawable(R.drawable.ic_aqua_green)
            "dn" -> context.resources.getDrawable(R.drawable.ic_purple)
            "mo" -> context.resources.getDrawable(R.drawable.ic_pink)
            else -> context.resources.getDrawable(R.drawable.ic_red)
        }
    }

    // The constant names double as launcher component class-name suffixes in setIcon, so they are
    // part of the app's component naming.
    enum class ICON_COLOUR
    {
        AquaGreen, Blue, Brown, Cian, DeepBlue, Guinda, Gray, GrayBlue, Green, Mint, Orange, Pink, Purple, Red, Yellow
    }
}
