/*
 * Keeps a keyed tree node in step with the launcher screen. register subscribes it to layout and
 * scroll notifications, unregister drops them, and reload takes it out of the adapter and adds it
 * again. Its children sit in a mutable list that updateItems rewrites in place. Equality and
 * hashing go by key identity.
 */
package app.attrs

import android.content.Context
import android.view.View
import dralalio.launcher.core.LauncherContext
import dralalio.launcher.scrollbar.Scrollbar
import java.util.Objects

abstract class TreeItem protected constructor(
	protected val screen: LauncherContext,
	val key: ItemKey,
	rects: Array<Int>,
	private val parent: TreeItem?
) : ItemBase(rects), FavoritesLayout.LayoutListener {
	protected val context: Context get() = screen.context
	protected val adapter: ItemAdapter = screen.itemAdapter
	protected var items: MutableList<Item> = ArrayList(0)
	private var decorators: List<Scrollbar.ScrollListener> = ListFactory.newDecoratorList()
	private var marked = false
	open val visible: Boolean
		get() = false
	open val host: ItemContainer?
		get() = null
	/**
	 * unregister undoes both subscriptions, but leaves the scroll listener in place while
	 * isDetached is true.
	 */
	open fun register() {
		screen.favoritesLayout.addLayoutListener(this, false)
		screen.scrollbar.addScrollListener(this)
	}

	open fun unregister() {
		if (!isDetached) screen.scrollbar.removeScrollListener(this)
		screen.favoritesLayout.removeLayoutListener(this)
	}
	/**
	 * removeSelf does nothing unless the adapter holds this node, so reload also works on a node
	 * that was never added; the children are passed to detachItems afterwards.
	 */
	open fun reload() {
		removeSelf()
		screen.itemContainer.addItem(this)
		adapter.detachItems(items, true)
	}
	fun mark() {
		marked = true
	}
	open fun unmark() {
		marked = false
	}
	protected fun isMarked(): Boolean {
		return marked
	}
	override fun onLayoutChanged(favoritesLayout: FavoritesLayout) {}
	fun getDecoratorList(): List<Scrollbar.ScrollListener> {
		return decorators
	}
	protected fun setDecoratorList(list: List<Scrollbar.ScrollListener>) {
		decorators = list
	}
	/**
	 * Only PlainItem entries whose model identity is listed are decorated; n is read once, which
	 * holds because entries are swapped and never added or removed. Example: identities [A], items
	 * [plain A, other, plain B] replaces index 0 only.
	 */
	fun updateItems(identities: List<ItemIdentity>) {
		val added = isAdded
		var i = 0
		val n = items.size
		while (i < n) {
			val item = items[i]
			if (item is PlainItem) {
				if (identities.contains((item as ItemInfo).model.identity)) {
					items[i] = screen.decoratorFactory.decorate(screen, item)
					if (added) adapter.notifyItemChanged(i)
				}
			}
			++i
		}
	}

	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is TreeItem) return false
		// Keys are compared by reference, so nodes with equal but distinct key objects are
		// unequal; hashCode stays consistent with this.
		return other.key === key
	}

	override fun hashCode(): Int {
		return Objects.hash(key)
	}

	override fun toString(): String {
		return "HgT4yRizR+0/fg: " + key
	}
	open fun onViewBound(view: View) {}
	open fun onLongClicked(view: View): Boolean {
		return false
	}
	protected fun removeSelf() {
		if (!isAdded) return
		screen.itemRemover.removeItem(this)
	}
	open val isRemovable: Boolean
		get() = true

	open fun onViewRecycled(view: View?) {}
	open val isDraggable: Boolean
		get() = false

	// Without a parent, the root's expanded state applies
	open val isParentExpanded: Boolean
		get() = if (parent != null) adapter.isExpanded(parent) else adapter.isRootExpanded

	val itemListView: List<Item>
		get() = items

	protected open val isExpandable: Boolean
		get() = false
	open fun canDropAt(x: Int, y: Int): Boolean {
		return false
	}

	open val anchor: TreeAnchor?
		get() = null

	/**
	 * Asks the adapter on every read, so it reflects removals made elsewhere.
	 */
	val isAdded: Boolean get() = adapter.hasItem(this)
}
