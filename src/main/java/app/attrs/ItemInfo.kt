/*
 * Base class for launcher items: it holds an item's identity, model, display strings, sort keys
 * and an icon that is loaded lazily and then cached. Subclasses fill displayTitle, label, position
 * and scrollHolder through updateFrom, and these lateinit fields must be set before comparators,
 * title or toString read them. loadIconAsync builds the icon once on the IO dispatcher and marks
 * the item loaded, and setImageAsync and the remove dialog both get their icon through it.
 * Equality and hashing use only the model.
 */
package app.attrs

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import dralalio.launcher.core.LauncherContext
import dralalio.launcher.core.AppCore
import dralalio.launcher.dialog.ViewHolderBase
import dralalio.launcher.dialog.show
import dralalio.launcher.scrollbar.ScrollHolder
import dralalio.launcher.util.Transitions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Comparator
import java.util.concurrent.atomic.AtomicInteger

abstract class ItemInfo(
    protected val launcher: AppCore,
    val data: ItemIdentity,
    val model: ItemModel
) : Displayable {

    companion object {
        /**
         * The preference defaults to true, so smart sorting applies unless it is switched off;
         * both comparators are stateless and shared by every caller.
         */
        fun getSortComparator(launcher: AppCore): Comparator<ItemInfo> = if (launcher.preferences.getBoolean("dralalio.launcher.key.SMART_SORT", true)) smartComparator else titleComparator

        private val smartComparator = SmartSortComparator()

        private val titleComparator = TitleComparator()
    }

    private class SmartSortComparator : Comparator<ItemInfo> {
        override fun compare(first: ItemInfo, second: ItemInfo): Int {
            var compare: Int = first.scrollHolder.compareTo(second.scrollHolder)
            if (compare != 0) {
                return compare
            }
            // Higher rank sorts first: ranks 5 (first) and 2 (second) give 2 - 5 = -3, so first
            // comes before second.
            compare = second.sortRank.get() - first.sortRank.get()
            if (compare != 0) {
                return compare
            }
            compare = second.usageCount.get() - first.usageCount.get()
            if (compare != 0) {
                return compare
            }
            compare = first.label.compareTo(second.label)
            // The last tiebreak is model id, descending: ids 3 (first) and 7 (second) give 4, so
            // the item with id 7 sorts first.
            return if (compare != 0) compare else second.model.id - first.model.id
        }
    }

    private class TitleComparator : Comparator<ItemInfo> {
        override fun compare(first: ItemInfo, second: ItemInfo): Int {
            var compare: Int = first.scrollHolder.compareTo(second.scrollHolder)
            if (compare != 0) {
                return compare
            }
            compare = first.label.compareTo(second.label)
            return if (compare != 0) compare else second.model.id - first.model.id
        }
    }

    val dataName: String get() = data.title

    protected val context: Context = launcher.context

    private val sortRank = AtomicInteger()

    private val usageCount = AtomicInteger()

    /**
     * Reading this before updateFrom has set it throws UninitializedPropertyAccessException, and
     * both comparators read it.
     */
    open lateinit var scrollHolder: ScrollHolder
        protected set

    private var icon: Drawable? = null

    override fun getIcon(): Drawable? = icon

    open fun setIcon(icon: Drawable?) {
        this.icon = icon
    }

    lateinit var displayTitle: String
        private set

    lateinit var label: String
        private set

    var position = 0
        private set

    val usageCountValue get() = usageCount.get()

    /**
     * The icon is awaited inside the coroutine before the dialog is built, so the dialog opens
     * with the icon already set; clickListener is attached to the neutral button.
     */
    protected fun openRemoveConfirmationDialog(message: Int, clickListener: (ViewHolderBase, View) -> Unit) {
        launcher.launch {
            val loadedIcon = loadIconAsync()
            launcher.activity.show {
                messageText = displayTitle
                setIconTinted(loadedIcon, false)
                setMessage(message)
                setNeutralButton(2131820661, listener = clickListener)
                setPositiveButton()
            }
        }
    }

    private var lastUpdate: Long = 0

    // Allows a refresh at most once every 30 minutes
    fun checkRefreshDue(timestamp: Long): Boolean {
        // Starting from 0, a call at 1000 returns true and moves lastUpdate to 1801000; calls
        // below that return false, and a call at exactly 1801000 returns true again.
        if (timestamp >= lastUpdate) {
            lastUpdate = timestamp + 1800000
            return true
        }
        return false
    }

    /**
     * validate runs before the flag check, and the base isPersistable is false, so only subclasses
     * that override it can persist without throwing.
     */
    fun persist(): ItemInfo {
        model.validate()
        if (!isPersistable) {
            throw IllegalStateException("ItemInfo can only be persisted if isPersistable is set to true")
        }
        return this
    }

    open val isPersistable get() = false

    open val isDraggable get() = false

    open fun isRemovable() = false

    open fun isCopyable() = false

    open val isEnabled get() = true

    open fun onBoundsChanged(launcherContext: LauncherContext, bounds: Rect, ani: Bundle) {}

    override fun isLoaded(): Boolean = _loaded

    open fun setLoaded(loaded: Boolean) {
        _loaded = loaded
    }

    private var _loaded = false

    protected fun updateFrom(
        id: Int, title: String, label: String, icon: Drawable?, position: Int,
        scrollHolder: ScrollHolder, sortRank: Int, usageCount: Int
    ) {
        // This rejects applying another item's data to this instance.
        if (id != model.id) throw IllegalArgumentException("id doesn't match: $id vs ${model.id}")
        this.displayTitle = title
        this.label = label
        this.position = position
        this.scrollHolder = scrollHolder
        this.sortRank.set(sortRank)
        this.usageCount.set(usageCount)
        this.setIcon(icon)
        // A null icon leaves the item unloaded, so the next loadIconAsync builds one with
        // createIcon.
        setLoaded(getIcon() != null)
    }

    suspend fun loadIconAsync(): Drawable? {
        // Once loaded, the cached icon is returned without dispatching to IO.
        if (isLoaded()) {
            return getIcon()
        }
        val icon: Drawable? = withContext(Dispatchers.IO) {
            createIcon()
        }
        setIcon(icon)
        // Marking the item loaded after caching makes later calls return the cached drawable.
        setLoaded(true)
        return getIcon()
    }

    override val title: CharSequence get() = displayTitle

    fun getModelIconId() = model.icon

    protected fun launchItem(launcherContext: LauncherContext, item: Item) {
        launcher.currentItem.open(launcherContext, this, item)
    }

    override val isPlaceholder: Boolean get() = false

    fun getSortRank() = sortRank.get()

    fun setSortRank(value: Int) {
        sortRank.set(value)
    }

    /**
     * The base version throws UnsupportedOperationException, so removal works only where a
     * subclass overrides this.
     */
    open fun onItemRemoved(launcherContext: LauncherContext) {
        throw UnsupportedOperationException()
    }

    /**
     * The default ani is built from v when the call is made, so it is null-aware only as far as
     * Transitions.makeBundle is.
     */
    abstract fun open(launcherContext: LauncherContext, v: View? = null, item: Item? = null, ani: Bundle? = Transitions.makeBundle(v))

    abstract override fun createIcon(): Drawable

    fun setImageAsync(holder: FavoriteItemHolder) {
        if (isLoaded()) {
            holder.showAppListIcon(getIcon())
        } else {
            // The holder is given the new job in place of its pending one, and isActive is checked
            // after loading so a job cancelled meanwhile does not update the holder.
            holder.replacePendingJob(launcher.launch {
                loadIconAsync()
                if (isActive) {
                    holder.showIconAndClearJob(getIcon())
                }
            })
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is ItemInfo) {
            return false
        }
        // Two instances with equal models are equal, which matches hashCode.
        return model == other.model
    }

    override fun hashCode(): Int {
        return model.hashCode()
    }

    override fun toString(): String {
        // This reads displayTitle, so it throws if updateFrom has not run yet.
        return this.displayTitle + "(" + model + ")"
    }
}
