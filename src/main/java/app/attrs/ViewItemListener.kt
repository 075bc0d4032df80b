/*
 * Click and long-click hooks for adapter items, both no-ops by default.
 */
package app.attrs

import android.view.View

interface ViewItemListener {
    fun onItemClick(viewHolder: ItemAdapter.ViewHolderBase, view: View) {}
    fun onItemLongClick(viewHolder: ItemAdapter.ViewHolderBase, view: View) {}
}
