/*
 * Flattens the tree items it holds into one list of rows. Adding or removing a tree sets its
 * detached flag, rebuilds the rows from every tree whose parent is expanded, and redraws all rows.
 * Each row uses the item_app layout and shows the item's title, its notification dot and an icon
 * loaded asynchronously. Clicks and long clicks go to the listener of the adapter the launcher
 * context holds.
 */
package app.attrs

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import dralalio.launcher.R
import dralalio.launcher.core.LauncherContext

/**
 * Lists the items of the tree items added to it, in the order the trees were added, and hands
 * clicks on them to its listener.
 */
class ItemAdapter(
    private val launcherContext: LauncherContext,
    val listener: ViewItemListener
) : RecyclerView.Adapter<ItemAdapter.ViewHolderBase>(), ItemContainer {

    private val trees = ArrayList<TreeItem>()
    private var rows: List<Item> = emptyList()

    var isRootExpanded = true

    open class ViewHolderBase(
        val launcherContext: LauncherContext,
        var item: ListItem,
        view: View,
        val selectable: Boolean
    ) : RecyclerView.ViewHolder(view) {
        init {
            // The holder reaches the listener through the launcher context, so it needs no
            // reference to its adapter.
            view.setOnClickListener { launcherContext.itemAdapter.listener.onItemClick(this, it) }
            view.setOnLongClickListener {
                launcherContext.itemAdapter.listener.onItemLongClick(this, it)
                // Returning true consumes the long click, so no plain click follows it.
                true
            }
        }
    }

    /**
     * The item new holders carry until their first bind.
     */
    private object Unbound : ListItem

    override fun addItem(item: TreeItem) {
        trees += item
        item.isDetached = false
        detachItems(item.itemListView.toMutableList(), true)
    }

    override fun removeItem(item: TreeItem) {
        trees -= item
        item.isDetached = true
        detachItems(item.itemListView.toMutableList(), true)
    }

    fun hasItem(item: TreeItem) = item in trees

    /**
     * A tree counts as expanded only while the root is expanded and the tree is added.
     */
    fun isExpanded(item: TreeItem) = isRootExpanded && item in trees

    /** Lists the trees' items anew, so the given items leave the rows they were bound to. */
    fun detachItems(items: MutableList<Item>, notify: Boolean) {
        rows = trees.filter { it.isParentExpanded }.flatMap { it.itemListView }
        if (notify) notifyDataSetChanged()
    }

    override fun getItemCount() = rows.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderBase =
        FavoriteItemHolder(launcherContext, Unbound, LayoutInflater.from(parent.context).inflate(R.layout.item_app, parent, false))

    override fun onBindViewHolder(holder: ViewHolderBase, position: Int) {
        val item = rows[position]
        holder.item = item
        // Every row must be an ItemInfo and every holder a FavoriteItemHolder, or these casts
        // throw ClassCastException.
        val info = item as ItemInfo
        (holder as FavoriteItemHolder).titleView.text = info.title
        // INVISIBLE rather than GONE keeps the dot's space in the layout.
        holder.itemView.findViewById<View>(R.id.dot).visibility = if ((info as? AppItem)?.hasDot == true) View.VISIBLE else View.INVISIBLE
        info.setImageAsync(holder)
    }
}
