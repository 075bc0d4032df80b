package dralalio.launcher.dialog

import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import dralalio.launcher.R

/**
 * Shows a MessageDialog in the host's dialog container. MessageDialog's fields keep the names its
 * builder gave them, so each part here reads the field its callers fill: the button set with
 * setPositiveButton shows neutralText and runs negativeListener, the one set with setButton or a
 * feature toggle shows checkBoxText and runs positiveListener, and setNeutralButton's shows the
 * string themeResId and runs itemClickListener.
 */
class DialogInstance(host: DialogHost, dialog: MessageDialog) : BaseDialogInstance<MessageDialog>(host, dialog) {

    private val view: View = LayoutInflater.from(host.dialogContainer.context)
        .inflate(R.layout.dialog_message, host.dialogContainer, false)

    override fun show() {
        val icon = dialog.icon ?: dialog.neutralIcon
        view.findViewById<ImageView>(R.id.dialog_icon).apply {
            setImageDrawable(icon)
            visibility = if (icon != null) View.VISIBLE else View.GONE
        }
        view.findViewById<TextView>(R.id.dialog_title).text = dialog.title
        view.findViewById<TextView>(R.id.dialog_message).apply {
            text = dialog.message
            movementMethod = LinkMovementMethod.getInstance()
            visibility = if (dialog.message != null) View.VISIBLE else View.GONE
        }
        view.findViewById<CheckBox>(R.id.dialog_checkbox).apply {
            text = dialog.positiveText
            visibility = if (dialog.checkBoxVisible && dialog.positiveText != null) View.VISIBLE else View.GONE
            setOnCheckedChangeListener { _, checked -> dialog.checkListener?.invoke(this@DialogInstance, checked) }
        }
        bindButton(R.id.dialog_positive, dialog.neutralText, dialog.negativeListener)
        bindButton(R.id.dialog_button, dialog.checkBoxText, dialog.positiveListener)
        val neutral = if (dialog.themeResId != 0) view.context.getText(dialog.themeResId) else null
        bindButton(R.id.dialog_neutral, neutral, dialog.itemClickListener)
        if (dialog.cancelable) view.setOnClickListener { dismiss() }
        host.dialogContainer.addView(view)
    }

    private fun bindButton(id: Int, text: CharSequence?, listener: ((DialogInstance, View) -> Unit)?) {
        view.findViewById<TextView>(id).apply {
            this.text = text
            visibility = if (text != null) View.VISIBLE else View.GONE
            setOnClickListener {
                listener?.invoke(this@DialogInstance, it)
                dismiss()
            }
        }
    }

    override fun dismiss() {
        host.dialogContainer.removeView(view)
    }
}
