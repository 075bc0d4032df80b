/*
 * Entry points for showing dialogs. One builds a MessageDialog from a block, shows it at once in
 * the activity's container and returns the instance so it can be dismissed later. The other wraps
 * an action with the application core into a request for a host.
 */
package dralalio.launcher.dialog

import dralalio.launcher.core.AppCore
import dralalio.launcher.ui.LauncherView

object DialogManager {

    /** Builds a MessageDialog with the block and shows it in the activity's dialog container. */
    fun show(activity: LauncherView, builder: MessageDialog.Builder.() -> Unit): BaseDialogInstance<out BaseDialog> =
        MessageDialog(activity, true, builder).createBuilder(activity).also { it.show() }

    fun show(host: DialogHost, action: BaseDialogAction<*>) {
        // The container's application context is cast to AppCore, which holds because AppCore is
        // the app's Application.
        host.show(DialogRequest(host.dialogContainer.context.applicationContext as AppCore, action))
    }
}

fun LauncherView.show(builder: MessageDialog.Builder.() -> Unit) = DialogManager.show(this, builder)
