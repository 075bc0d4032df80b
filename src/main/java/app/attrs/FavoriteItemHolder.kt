/*
 * List-item view holder that binds an icon and a title, optionally starts an icon load when it is
 * built, and tracks at most one pending coroutine Job for the icon.
 */
package app.attrs

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import dralalio.launcher.core.LauncherContext
import kotlinx.coroutines.Job

open class FavoriteItemHolder(
    launcherContext: LauncherContext,
    item: ListItem,
    view: View,
    selectable: Boolean = true,
    loadIcon: Boolean = true,
) : ItemAdapter.ViewHolderBase(launcherContext, item, view, selectable) {

    val iconView = view.findViewById<ImageView>(R.id.icon)
    val titleView = view.findViewById<TextView>(R.id.title)
    private var pendingJob: Job? = null

    init {
        if (loadIcon) {
            launcherContext.iconLoader().loadIcon(iconView)
        }
    }

    /**
     * Cancels and forgets any pending job before showing the drawable, and returns true only for a
     * non-null drawable.
     */
    fun showAppListIcon(drawable: Drawable?): Boolean {
        pendingJob?.cancel()
        pendingJob = null
        iconView.setImageDrawable(drawable)
        return drawable != null
    }

    override fun toString(): String {
        return "DBTzwh6UfvUofmINboZ7amyu(${titleView.text})"
    }

    /**
     * Cancels the previous job, so only one stays tracked.
     */
    fun replacePendingJob(job: Job) {
        pendingJob?.cancel()
        pendingJob = job
    }

    /**
     * Unlike showAppListIcon, this forgets the job without cancelling it.
     */
    fun showIconAndClearJob(drawable: Drawable?) {
        iconView.setImageDrawable(drawable)
        pendingJob = null
    }
}
