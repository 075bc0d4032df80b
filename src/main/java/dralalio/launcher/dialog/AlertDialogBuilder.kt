/*
 * A small builder DSL for AppCompat alert dialogs. A block sets title, message and icon ids and a
 * positive button. build feeds them to an AlertDialog.Builder, creates the dialog, then runs every
 * doOnReady block on it in the order added. Such a block can use setCheckBoxPrompt to attach a
 * checkbox bound to a preference.
 */
package dralalio.launcher.dialog

import android.content.Context
import android.content.DialogInterface
import android.content.SharedPreferences
import android.widget.CheckBox
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialog
import androidx.core.content.edit

/** Builds an AppCompat alert dialog from resource ids; doOnReady blocks run once it is created. */
class AlertDialogBuilder(private val context: Context) {
    /**
     * Zero means unset; build skips every id left at 0.
     */
    var titleId = 0
    var messageId = 0
    var iconId = 0
    private val readyBlocks = ArrayList<(AppCompatDialog) -> Unit>()
    private var positive: Pair<Int, (DialogInterface, Int) -> Unit>? = null

    fun doOnReady(block: (AppCompatDialog) -> Unit) {
        readyBlocks += block
    }

    fun positiveButton(textId: Int, listener: (DialogInterface, Int) -> Unit) {
        positive = textId to listener
    }

    /** A checkbox that starts as checked and stores its opposite under key whenever it changes. */
    fun setCheckBoxPrompt(prefs: SharedPreferences, key: String, textId: Int, checked: Boolean, dialog: AppCompatDialog) {
        val checkBox = CheckBox(dialog.context).apply {
            setText(textId)
            isChecked = checked
            setOnCheckedChangeListener { _, isChecked -> prefs.edit { putBoolean(key, !isChecked) } }
        }
        (dialog as AlertDialog).setView(checkBox)
    }

    fun build(): AppCompatDialog {
        val builder = AlertDialog.Builder(context)
        if (titleId != 0) builder.setTitle(titleId)
        if (messageId != 0) builder.setMessage(messageId)
        if (iconId != 0) builder.setIcon(iconId)
        positive?.let { (textId, listener) -> builder.setPositiveButton(textId, listener) }
        // Ready blocks run after create and before the caller shows the dialog, in the order they
        // were added.
        return builder.create().also { dialog -> readyBlocks.forEach { it(dialog) } }
    }
}

fun Context.alertDialogBuilder(block: AlertDialogBuilder.() -> Unit): AppCompatDialog? =
    AlertDialogBuilder(this).apply(block).build()
