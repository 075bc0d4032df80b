/*
 * Contract for a clock's host: a sheet panel, a renderer view and a color setter.
 */
package app.attrs

import dralalio.launcher.ui.LauncherView

interface ClockHost {
    val panel: SheetViewModel
    fun setColor(color: Int)
    val renderer: LauncherView
}
