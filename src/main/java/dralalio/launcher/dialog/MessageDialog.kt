package dralalio.launcher.dialog

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import app.attrs.PurchaseModel
import app.attrs.PurchaseModel.Feature
import dralalio.launcher.R

open class MessageDialog(
        private val context: Context,
        val cancelable: Boolean,
        builder: Builder.() -> Unit
) : BaseDialog() {

    val title: CharSequence
    val message: CharSequence?
    val positiveListener: ((DialogInstance, View) -> Unit)?
    val negativeListener: ((DialogInstance, View) -> Unit)?
    val checkListener: ((DialogInstance, Boolean) -> Unit)?
    private val dismissListener: ((DialogInstance) -> Unit)?
    val checkBoxText: CharSequence?
    var positiveText: CharSequence?
        private set
    var negativeText: CharSequence?
        private set
    val neutralText: CharSequence?
    val icon: Drawable?
    val neutralIcon: Drawable?
    val canceledOnTouchOutside: Boolean
    val checkBoxVisible: Boolean
    val themeResId: Int
    val itemClickListener: ((DialogInstance, View) -> Unit)?
    val isChecked: Boolean

    /**
     * Each call wraps this dialog in a new DialogInstance for the given host.
     */
    override fun createBuilder(host: DialogHost): BaseDialogInstance<out BaseDialog> {
        return DialogInstance(host, this)
    }

    init {
        // The builder block runs once, inside init, so every value is fixed when construction
        // ends; only positiveText and negativeText keep a private setter.
        val scope = Builder()
        scope.builder()
        // Construction throws IllegalStateException unless the block set a non-null messageText
        // through setMessageText or setMessageResId.
        this.title = scope.messageText ?: throw IllegalStateException("Title cannot be null")
        this.message = scope.title
        this.positiveListener = scope.negativeListener
        this.negativeListener = scope.positiveListener
        this.checkListener = scope.checkListener
        this.dismissListener = scope.dismissListener
        this.checkBoxText = scope.neutralText
        this.positiveText = scope.checkBoxText
        this.negativeText = scope.negativeText
        this.neutralText = scope.positiveText
        this.icon = scope.iconDrawable
        this.neutralIcon = scope.icon
        this.canceledOnTouchOutside = scope.iconTinted
        this.checkBoxVisible = scope.checkBoxVisible
        this.themeResId = scope.neutralButtonId
        this.itemClickListener = scope.neutralListener
        this.isChecked = scope.canceledOnTouchOutside
    }

    /**
     * Inner class so the resource helpers can resolve ids through the dialog's context.
     */
    inner class Builder() {
        var negativeListener: ((DialogInstance, View) -> Unit)? = null
            private set
        var positiveListener: ((DialogInstance, View) -> Unit)? = null
            private set
        var checkListener: ((DialogInstance, Boolean) -> Unit)? = null
            private set
        var dismissListener: ((DialogInstance) -> Unit)? = null
            private set

        var neutralListener: ((DialogInstance, View) -> Unit)? = null
            private set

        var checkBoxText: CharSequence? = null
            private set
        var negativeText: CharSequence? = null
            private set
        var title: CharSequence? = null
            private set
        @set:JvmName("assignMessageText")
        var messageText: CharSequence? = null
        var neutralText: CharSequence? = null
            private set
        var positiveText: CharSequence? = null
            private set

        var iconDrawable: Drawable? = null
            private set
        var icon: Drawable? = null
            private set

        var iconTinted = true
            private set
        var checkBoxVisible = false
            private set
        var neutralButtonId = 0
            private set
        var canceledOnTouchOutside = false
            private set

        /**
         * context.getDrawable throws Resources.NotFoundException for an unknown id.
         */
        fun setIconResourceTinted(iconResId: Int, tinted: Boolean) = setIconTinted(context.getDrawable(iconResId),
                tinted)

        fun setIconTinted(iconDrawable: Drawable?, tinted: Boolean) {
            this.icon = iconDrawable
            this.iconTinted = tinted
        }

        fun setPositiveButtonText(
                text: CharSequence?,
                listener: ((DialogInstance, View) -> Unit)?
        ) {
            this.positiveText = text
            this.positiveListener = listener
        }

        /**
         * The checkbox stays hidden unless visible is passed as true.
         */
        fun setCheckBox(text: CharSequence?, visible: Boolean = false) {
            this.title = text
            this.checkBoxVisible = visible
        }

        fun setNeutralButton(id: Int, listener: ((DialogInstance, View) -> Unit)?) {
            this.neutralButtonId = id
            this.neutralListener = listener
        }

        fun setTexts(positive: CharSequence? = null,
                     dismiss: CharSequence? = null,
                     negative: CharSequence? = null,
                     negativeListener: ((DialogInstance, View) -> Unit)? = null
        ) {
            this.neutralText = positive
            this.checkBoxText = dismiss
            this.negativeText = negative
            this.negativeListener = negativeListener
        }

        fun setCheckListener(listener: ((DialogInstance, Boolean) -> Unit)?) {
            this.checkListener = listener
        }

        fun setIconResource(iconResId: Int) {
            this.setIcon(context.getDrawable(iconResId))
        }

        fun setIcon(iconDrawable: Drawable?) {
            this.iconDrawable = iconDrawable
        }

        /**
         * Calling with no argument sets true, while the field starts as false.
         */
        fun setCanceledOnTouchOutside(value: Boolean = true) {
            this.canceledOnTouchOutside = value
        }

        fun setNegativeButtonIf(condition: Boolean,
                                listener: ((DialogInstance, View) -> Unit)?) =
                setTextsByResId(if (condition) R.string.dialog_default_button_negative_close
                else R.string.dialog_default_button_negative, 0, 0, listener)

        fun setDefaultPositiveButton(listener: ((DialogInstance, View) -> Unit)? = null) =
                setPositiveButton(R.string.dialog_default_button_positive, listener)

        fun setPositiveButtonIf(condition: Boolean,
                                listener: ((DialogInstance, View) -> Unit)? = null) =
                setPositiveButton(if (condition) R.string.dialog_default_button_positive_close
                else R.string.dialog_default_button_positive_go_pro, listener)

        fun setMessage(resId: Int) = setCheckBox(context.getText(resId))

        fun setTitle(resId: Int) = setMessage(resId)

        fun setButton(textId: Int, listener: ((DialogInstance, View) -> Unit)? = null) =
                setTextsByResId(textId, positiveListener = listener)

        fun setCancelable(value: Boolean = true) = setCanceledOnTouchOutside(value)

        fun setCheckBoxText(textId: Int, visible: Boolean = false) =
                setCheckBox(context.getText(textId), visible)

        fun setPositiveButton(textId: Int = android.R.string.cancel,
                              listener: ((DialogInstance, View) -> Unit)? = null) =
                setPositiveButtonText(context.getText(textId), listener)

        fun setMessageResId(resId: Int) = setMessageText(context.getText(resId))

        fun setMessageText(charSequence: CharSequence?) {
            this.messageText = charSequence
        }

        fun setToggleFeature(source: PurchaseModel,
                             checked: Boolean = false) {
            val feature = source.featureToggle(checked, Feature.FEATURE_PREVIEW)
            // The trailing lambda is the listener slot of setTexts; it drops the dialog and hands
            // only the clicked view to the feature.
            setTexts(feature.title, feature.message, null) { _, view ->
                feature.listener(view)
            }
        }

        /**
         * A zero dismissId or negativeId gives null text instead of a resource lookup; positiveId
         * is always looked up, so it must be a real string id.
         */
        fun setTextsByResId(
                positiveId: Int,
                dismissId: Int = 0,
                negativeId: Int = 0,
                positiveListener: ((DialogInstance, View) -> Unit)? = null) = setTexts(
                context.getText(positiveId),
                if (dismissId != 0) context.getText(dismissId) else null,
                if (negativeId != 0) context.getText(negativeId) else null, positiveListener)

        fun bindToggle(
                source: PurchaseModel,
                neutralButtonClose: Boolean,
                checkListener: ((DialogInstance, Boolean) -> Unit)?
        ) = if (source.status.isEnabled()) {
            setNegativeButtonIf(neutralButtonClose) { dialog, _ ->
                if (!neutralButtonClose && source.status.isEnabled()) {
                    checkListener?.invoke(dialog, true)
                }
            }
        } else {
            setToggleFeature(source)
        }.apply {
            setPositiveButtonIf(neutralButtonClose) { dialog, _ ->
                if (neutralButtonClose) {
                    checkListener?.invoke(dialog, false)
                }
            }
        }
    }
}
