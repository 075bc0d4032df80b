/*
 * Base types of the dialog framework. A BaseDialog describes content and creates an instance bound
 * to a host. The instance shows itself and can be dismissed by button listeners. DialogHost
 * provides a container and a default way to show a request: it builds an AppCompat dialog from the
 * request's action and core.
 */
package dralalio.launcher.dialog

import android.content.Context
import androidx.appcompat.app.AppCompatDialog
import android.view.ViewGroup
import dralalio.launcher.core.AppCore

/** A dialog's description; each show wraps it in a new instance for the host. */
abstract class BaseDialog {
    abstract fun createBuilder(host: DialogHost): BaseDialogInstance<out BaseDialog>
}

/** What a button listener gets: the shown dialog, which it may dismiss. */
abstract class ViewHolderBase {
    abstract fun dismiss()
}

abstract class BaseDialogInstance<T : BaseDialog>(val host: DialogHost, val dialog: T) : ViewHolderBase() {
    abstract fun show()
}

/** Where dialogs and sheets show: a container above the screen's content. */
interface DialogHost {
    val dialogContainer: ViewGroup

    fun show(request: DialogRequest) {
        // When the action returns no dialog, nothing is shown.
        request.action.buildDialog(dialogContainer.context, request.core)?.show()
    }
}

/** Builds an AppCompat dialog when it is shown. */
abstract class BaseDialogAction<T> {
    abstract fun buildDialog(context: Context, core: AppCore): AppCompatDialog?
}

class DialogRequest(val core: AppCore, val action: BaseDialogAction<*>)
