/*
 * Holds the fixed content of a message dialog: its text, button labels with click callbacks, icons
 * and flags, all filled once by a Builder block run in the constructor. The nested Builder
 * collects values through setter methods, many of which look up string or drawable resources from
 * the given context. init then copies each Builder value into a read-only property. createBuilder
 * hands the whole object to a DialogInstance for the given host.
 */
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

    /**
     * Comes only from Builder.messageText; setTitle and setMessage fill message instead, so a
     * block that uses only those fails the null check in init.
     */
    val title: CharSequence
    val message: CharSequence?
    val buttonListener: ((DialogInstance, View) -> Unit)?
    val positiveListener: ((DialogInstance, View) -> Unit)?
    val checkListener: ((DialogInstance, Boolean) -> Unit)?
    private val dismissListener: ((DialogInstance) -> Unit)?
    val buttonText: CharSequence?
    var checkBoxText: CharSequence?
        private set
    var negativeText: CharSequence?
        private set
    val positiveText: CharSequence?
    val icon: Drawable?
    val tintableIcon: Drawable?
    val iconTinted: Boolean
    /**
     * Set by setCheckBox; setMessage also goes through setCheckBox with the default false, so a
     * later setMessage call turns a visible check box off again.
     */
    val checkBoxVisible: Boolean
    /**
     * Stays 0 unless the block calls setNeutralButton.
     */
    val neutralButtonId: Int
    val neutralListener: ((DialogInstance, View) -> Unit)?
    val canceledOnTouchOutside: Boolean

    /**
     * Each call builds a new DialogInstance over this same object, so every instance reads the
     * same fixed values.
     */
    override fun createBuilder(host: DialogHost): BaseDialogInstance<out BaseDialog> {
        return DialogInstance(host, this)
    }

    init {
        // The builder block runs once, inside init, so every value is fixed when construction
        // ends; only checkBoxText and negativeText keep a private setter.
        val scope = Builder()
        scope.builder()
        // A null messageText aborts construction here, before any other property is assigned.
        this.title = scope.messageText ?: throw IllegalStateException("Title cannot be null")
        this.message = scope.message
        this.buttonListener = scope.buttonListener
        this.positiveListener = scope.positiveListener
        this.checkListener = scope.checkListener
        this.dismissListener = scope.dismissListener
        this.buttonText = scope.buttonText
        this.checkBoxText = scope.checkBoxText
        this.negativeText = scope.negativeText
        this.positiveText = scope.positiveText
        this.icon = scope.iconDrawable
        this.tintableIcon = scope.tintableIcon
        this.iconTinted = scope.iconTinted
        this.checkBoxVisible = scope.checkBoxVisible
        this.neutralButtonId = scope.neutralButtonId
        this.neutralListener = scope.neutralListener
        this.canceledOnTouchOutside = scope.canceledOnTouchOutside
    }

    inner class Builder() {
        var buttonListener: ((DialogInstance, View) -> Unit)? = null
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
        var message: CharSequence? = null
            private set
        /**
         * The JVM setter name is changed because the default one, setMessageText(CharSequence),
         * would clash with the explicit setMessageText function below; Kotlin callers can still
         * assign messageText directly.
         */
        @set:JvmName("assignMessageText")
        var messageText: CharSequence? = null
        var buttonText: CharSequence? = null
            private set
        var positiveText: CharSequence? = null
            private set

        var iconDrawable: Drawable? = null
            private set
        var tintableIcon: Drawable? = null
            private set

        /**
         * Defaults to true, and only setIconTinted changes it.
         */
        var iconTinted = true
            private set
        var checkBoxVisible = false
            private set
        var neutralButtonId = 0
            private set
        var canceledOnTouchOutside = false
            private set

        /**
         * Context.getDrawable throws Resources.NotFoundException for an unknown id; the drawable
         * goes to tintableIcon, not iconDrawable.
         */
        fun setIconResourceTinted(iconResId: Int, tinted: Boolean) = setIconTinted(context.getDrawable(iconResId),
                tinted)

        fun setIconTinted(iconDrawable: Drawable?, tinted: Boolean) {
            this.tintableIcon = iconDrawable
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
         * Writes text into message, not checkBoxText; checkBoxText is set only through setTexts
         * and its callers.
         */
        fun setCheckBox(text: CharSequence?, visible: Boolean = false) {
            this.message = text
            this.checkBoxVisible = visible
        }

        fun setNeutralButton(id: Int, listener: ((DialogInstance, View) -> Unit)?) {
            this.neutralButtonId = id
            this.neutralListener = listener
        }

        /**
         * Overwrites all four values at once, so any argument left out resets its field to null;
         * for example, setButton(id) after setTexts(a, b, c) leaves checkBoxText and negativeText
         * null.
         */
        fun setTexts(buttonText: CharSequence? = null,
                     checkBoxText: CharSequence? = null,
                     negativeText: CharSequence? = null,
                     buttonListener: ((DialogInstance, View) -> Unit)? = null
        ) {
            this.buttonText = buttonText
            this.checkBoxText = checkBoxText
            this.negativeText = negativeText
            this.buttonListener = buttonListener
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

        fun setCanceledOnTouchOutside(value: Boolean = true) {
            this.canceledOnTouchOutside = value
        }

        /**
         * Puts the chosen string in buttonText, not negativeText, and clears checkBoxText and
         * negativeText through the zero ids passed to setTextsByResId.
         */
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

        /**
         * Also resets checkBoxVisible to false through the default argument of setCheckBox.
         */
        fun setMessage(resId: Int) = setCheckBox(context.getText(resId))

        /**
         * Same as setMessage: it fills message, not messageText, so it does not supply the title.
         */
        fun setTitle(resId: Int) = setMessage(resId)

        fun setButton(textId: Int, listener: ((DialogInstance, View) -> Unit)? = null) =
                setTextsByResId(textId, buttonListener = listener)

        /**
         * Changes canceledOnTouchOutside only; the cancelable value passed to the constructor is
         * untouched.
         */
        fun setCancelable(value: Boolean = true) = setCanceledOnTouchOutside(value)

        fun setCheckBoxText(textId: Int, visible: Boolean = false) =
                setCheckBox(context.getText(textId), visible)

        /**
         * With no textId, the label is the platform android.R.string.cancel text.
         */
        fun setPositiveButton(textId: Int = android.R.string.cancel,
                              listener: ((DialogInstance, View) -> Unit)? = null) =
                setPositiveButtonText(context.getText(textId), listener)

        fun setMessageResId(resId: Int) = setMessageText(context.getText(resId))

        fun setMessageText(charSequence: CharSequence?) {
            this.messageText = charSequence
        }

        /**
         * Fills buttonText with the feature's title and checkBoxText with its message, clears
         * negativeText, and wraps the feature's listener so that a click passes it only the view.
         */
        fun setToggleFeature(source: PurchaseModel,
                             checked: Boolean = false) {
            val feature = source.featureToggle(checked, Feature.FEATURE_PREVIEW)
            setTexts(feature.title, feature.message, null) { _, view ->
                feature.listener(view)
            }
        }

        /**
         * A zero checkBoxTextId or negativeTextId gives null text instead of a resource lookup;
         * buttonTextId is always looked up, so it must be a real string id.
         */
        fun setTextsByResId(
                buttonTextId: Int,
                checkBoxTextId: Int = 0,
                negativeTextId: Int = 0,
                buttonListener: ((DialogInstance, View) -> Unit)? = null) = setTexts(
                context.getText(buttonTextId),
                if (checkBoxTextId != 0) context.getText(checkBoxTextId) else null,
                if (negativeTextId != 0) context.getText(negativeTextId) else null, buttonListener)

        /**
         * Picks the main button from the source's status at call time, and sets the positive
         * button in every case. For example, an enabled source with neutralButtonClose false gives
         * the dialog_default_button_negative label, whose click calls checkListener(dialog, true),
         * plus the go_pro positive label, whose click does not call checkListener. With true, both
         * close labels are used, and only the positive click calls checkListener(dialog, false).
         */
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
            // A disabled source gets the feature's own texts and listener, with checked false.
            setToggleFeature(source)
        }.apply {
            // Both branches return Unit, so inside apply this call still resolves to the enclosing
            // Builder and runs whichever branch was taken.
            setPositiveButtonIf(neutralButtonClose) { dialog, _ ->
                if (neutralButtonClose) {
                    checkListener?.invoke(dialog, false)
                }
            }
        }
    }
}
