/*
 * A RecyclerView adapter base whose rows come from an AsyncListDiffer. Each item names its layout
 * resource, and that resource doubles as the view type, which the subclass's createViewHolder
 * receives with the inflated view. Counts and binds always read the differ's current list, so a
 * submitted list replaces the rows only once its diff is applied. Holders remember the item they
 * last bound, and their click listeners pass that item on.
 */
package app.attrs

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

/** A list whose rows pick their own layout; new lists are diffed against the shown one. */
abstract class BaseListAdapter<T : BaseListAdapter.ListItem<T>>(val itemClass: Class<T>) :
    RecyclerView.Adapter<BaseViewHolder<out T>>() {

    interface ListItem<T> : Comparable<T> {
        fun isItemSame(other: T): Boolean
        fun isContentSame(other: T): Boolean
        val layoutRes: Int
    }

    val differ = AsyncListDiffer(this, object : DiffUtil.ItemCallback<T>() {
        override fun areItemsTheSame(oldItem: T, newItem: T) = oldItem.isItemSame(newItem)
        override fun areContentsTheSame(oldItem: T, newItem: T) = oldItem.isContentSame(newItem)
    })

    abstract fun createViewHolder(view: View, viewType: Int): BaseViewHolder<out T>

    override fun getItemCount() = differ.currentList.size

    /**
     * Because the layout resource id is the view type, onCreateViewHolder can inflate viewType
     * directly.
     */
    override fun getItemViewType(position: Int) = differ.currentList[position].layoutRes

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<out T> =
        createViewHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false), viewType)

    /**
     * The cast holds as long as createViewHolder returns, for each layout, a holder that accepts
     * the items using that layout.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: BaseViewHolder<out T>, position: Int) {
        (holder as BaseViewHolder<T>).bindItem(differ.currentList[position])
    }
}

abstract class BaseViewHolder<T>(view: View) : RecyclerView.ViewHolder(view) {
    private var item: T? = null

    abstract fun bind(item: T)

    fun bindItem(item: T) {
        // The item is stored before bind runs, so a click listener set up inside bind already sees
        // it; a click before any bind does nothing.
        this.item = item
        bind(item)
    }

    /** A click on the view hands it the item bound at that moment. */
    fun setItemClickListener(view: ImageView?, listener: (View, T) -> Unit) {
        view?.setOnClickListener { clicked -> item?.let { listener(clicked, it) } }
    }
}

object DrawableUtil {
    fun getDrawable(context: Context, id: Int): Drawable? = ContextCompat.getDrawable(context, id)
}
