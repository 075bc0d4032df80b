/*
 * What list items need from the screen that shows them: its context, adapter, favorites layout,
 * scrollbar, item containers, decorator factory and icon loader.
 */
package dralalio.launcher.core

import android.content.Context
import app.attrs.DecoratorFactory
import app.attrs.FavoritesLayout
import app.attrs.IconLoader
import app.attrs.ItemAdapter
import app.attrs.ItemContainer
import dralalio.launcher.scrollbar.Scrollbar

/** The screen that shows the app list, and the parts its items work with. */
interface LauncherContext {
    val context: Context
    val itemAdapter: ItemAdapter
    val favoritesLayout: FavoritesLayout
    val scrollbar: Scrollbar
    val itemContainer: ItemContainer
    val itemRemover: ItemContainer
    val decoratorFactory: DecoratorFactory

    fun iconLoader(): IconLoader
}
