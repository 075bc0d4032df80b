package app.attrs

import dralalio.launcher.ui.LauncherView

/**
 * Contract the clock side relies on for its panel, renderer and color.
 */
interface ClockHost {
    fun getPanel(): Panel
    fun setColor(color: Int)
    fun getRenderer(): LauncherView
}
