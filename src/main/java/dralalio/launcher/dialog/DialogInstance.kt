/*
 * Inflates the message dialog layout, fills it from a MessageDialog and adds it to the host's
 * container; dismiss removes it again. Each part is hidden when it has nothing to show, so a
 * dialog with only a title and positive text shows just those two. Every button calls its listener
 * and then dismisses, so a listener cannot keep the dialog open.
 */
package dralalio.launcher.dialog

import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import dralalio.launcher.R

/**
 * Shows a MessageDialog in the host's dialog container: the button set with setPositiveButton, the
 * one set with setButton or a feature toggle, and setNeutralButton's.
 */
class DialogInstance(host: DialogHost, dialog: MessageDialog) : BaseDialogInstance<MessageDialog>(host, dialog) {

    /**
     * Inflated against the container to get its layout params, but not attached until show adds
     * it.
     */
    private val view: View = LayoutInflater.from(host.dialogContainer.context)
        .inflate(R.layout.dialog_message, host.dialogContainer, false)

    override fun show() {
        // A plain icon takes precedence over the tintable one; with neither, the icon view is
        // hidden.
        val icon = dialog.icon ?: dialog.tintableIcon
        view.findViewById<ImageView>(R.id.dialog_icon).apply {
            setImageDrawable(icon)
            visibility = if (icon != null) View.VISIBLE else View.GONE
        }
        view.findViewById<TextView>(R.id.dialog_title).text = dialog.title
        view.findViewById<TextView>(R.id.dialog_message).apply {
            text = dialog.message
            // Makes links in the message text tappable.
            movementMethod = LinkMovementMethod.getInstance()
            visibility = if (dialog.message != null) View.VISIBLE else View.GONE
        }
        view.findViewById<CheckBox>(R.id.dialog_checkbox).apply {
            text = dialog.checkBoxText
            // Shown only when the flag is set and there is text, so a set flag with null text
            // still hides the box.
            visibility = if (dialog.checkBoxVisible && dialog.checkBoxText != null) View.VISIBLE else View.GONE
            // The listener receives this instance, so it can dismiss the dialog when the box is
            // checked.
            setOnCheckedChangeListener { _, checked -> dialog.checkListener?.invoke(this@DialogInstance, checked) }
        }
        bindButton(R.id.dialog_positive, dialog.positiveText, dialog.positiveListener)
        bindButton(R.id.dialog_button, dialog.buttonText, dialog.buttonListener)
        // The neutral button comes as a resource id, where 0 means none. Its text is looked up
        // here, so an id of 0 hides the button.
        val neutral = if (dialog.neutralButtonId != 0) view.context.getText(dialog.neutralButtonId) else null
        bindButton(R.id.dialog_neutral, neutral, dialog.neutralListener)
        // A cancelable dialog closes on a tap on its root view; buttons and other clickable
        // children handle their own taps first.
        if (dialog.cancelable) view.setOnClickListener { dismiss() }
        host.dialogContainer.addView(view)
    }

    private fun bindButton(id: Int, text: CharSequence?, listener: ((DialogInstance, View) -> Unit)?) {
        view.findViewById<TextView>(id).apply {
            this.text = text
            // A button with null text is hidden; a visible button with no listener only dismisses.
            visibility = if (text != null) View.VISIBLE else View.GONE
            setOnClickListener {
                listener?.invoke(this@DialogInstance, it)
                // Dismissal always follows the listener, after it returns.
                dismiss()
            }
        }
    }

    override fun dismiss() {
        host.dialogContainer.removeView(view)
    }
}
