/*
 * Declares the item model shared by the list. It covers the marker interfaces from ListItem down
 * to PlainItem and the identity that ties apps to notifications. It also holds the model and key
 * types, the container and anchor contracts, and the decorator that sets an app's dot from the
 * notification store.
 */
package app.attrs

import android.content.ComponentName
import android.graphics.drawable.Drawable
import android.os.UserHandle
import android.os.Process
import android.service.notification.StatusBarNotification
import android.widget.ImageView
import dralalio.launcher.core.LauncherContext
import dralalio.launcher.notification.NotificationStore
import dralalio.launcher.scrollbar.Scrollbar

/** Anything the item adapter lists. */
interface ListItem

/** A row of the app list. */
interface Item : ListItem

/** An item as it is, before the decorator factory dresses it. */
interface PlainItem : Item

/** What the list shows for an item. */
interface Displayable {
    fun getIcon(): Drawable?
    fun isLoaded(): Boolean
    val title: CharSequence
    val isPlaceholder: Boolean
    fun createIcon(): Drawable?
}

/**
 * Who an item is: its app's package and activity, and its user. Two identities of one package and
 * user are equal, so a notification's identity finds its app.
 */
open class ItemIdentity() {
    var title = ""
    private var packageName = ""
    private var className = ""
    private var user: UserHandle = Process.myUserHandle()

    constructor(component: ComponentName, user: UserHandle, title: String) : this() {
        packageName = component.packageName
        className = component.className
        this.user = user
        this.title = title
    }

    /**
     * Takes the notification's package and user and clears the class, so this identity now equals
     * that of any app with the same package and user.
     */
    fun identify(sbn: StatusBarNotification) {
        packageName = sbn.packageName
        className = ""
        user = sbn.user
    }

    fun packageName() = packageName

    fun componentName() = ComponentName(packageName, className)

    fun userHandle() = user

    /**
     * Title and class name are ignored: a notification's identity for package p and user u equals
     * the identity of component p/Main for u.
     */
    override fun equals(other: Any?) = other is ItemIdentity && other.packageName == packageName && other.user == user

    /**
     * Built from the same two fields that equals compares, so equal identities hash alike.
     */
    override fun hashCode() = packageName.hashCode() * 31 + user.hashCode()
}

data class ItemModel(val id: Int, val identity: ItemIdentity, val icon: Int = 0) {
    fun validate() {
        // check throws IllegalStateException for a negative id; 0 passes.
        check(id >= 0) { "Invalid model id $id" }
    }
}

class ItemKey(val name: String) {
    override fun toString() = name
}

/** A listed part with its bounds; detached while no adapter lists it. */
abstract class ItemBase(val rects: Array<Int>) : Scrollbar.ScrollListener {
    /**
     * Starts true; ItemAdapter clears it when the tree is added and sets it again on removal.
     */
    var isDetached = true
}

object ListFactory {
    fun newDecoratorList(): List<Scrollbar.ScrollListener> = ArrayList()
}

/** Where tree items are added and removed. */
interface ItemContainer {
    fun addItem(item: TreeItem)
    fun removeItem(item: TreeItem)
}

/** A point a tree item hangs from. */
interface TreeAnchor

/** Dresses plain items for the list: an app with active notifications gets its dot. */
class DecoratorFactory {
    var store: NotificationStore? = null

    fun decorate(launcherContext: LauncherContext, item: PlainItem): Item = item.also {
        // The same item comes back. With no store, or no entry for the app's data, the dot is
        // cleared.
        if (it is AppItem) it.hasDot = store?.get(it.data) != null
    }
}

/** Shows the platform's default app icon in a view until the item's own icon is loaded. */
class IconLoader(private val placeholder: Drawable) {
    fun loadIcon(view: ImageView?) {
        view?.setImageDrawable(placeholder)
    }
}
