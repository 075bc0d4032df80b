/*
 * Drives the launcher's in-activity dialogs, which are placed in dialogContainer. Each test shows
 * a dialog, reads its visible texts, clicks its buttons, and checks both the listeners and that
 * the container empties. It covers a builder-block dialog, the DialogManager path with a check box
 * and an extra button, and a block that sets no title.
 */
package dralalio.launcher.dialog

import android.view.View
import android.widget.TextView
import dralalio.launcher.R
import dralalio.launcher.ui.LauncherView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MessageDialogTest {

    private val activity = Robolectric.buildActivity(LauncherView::class.java).setup().get()

    /**
     * Returns null for a missing or non-visible view, so a hidden button cannot pass as shown
     * text.
     */
    private fun text(id: Int): CharSequence? =
        activity.dialogContainer.findViewById<TextView>(id)?.takeIf { it.visibility == View.VISIBLE }?.text

    @Test
    fun removeConfirmationShowsTitleMessageAndButtons() {
        var removed = false
        activity.show {
            messageText = "Maps"
            setIconTinted(null, false)
            setMessage(R.string.pro_feature_preview)
            setNeutralButton(R.string.dialog_default_button_negative_close, listener = { _: ViewHolderBase, _: View -> removed = true })
            // Called with no arguments, this button is expected to read Cancel and to close the
            // dialog without running the neutral listener.
            setPositiveButton()
        }
        assertEquals("Maps", text(R.id.dialog_title).toString())
        assertEquals("Available with Pro", text(R.id.dialog_message).toString())
        assertEquals("Close", text(R.id.dialog_neutral).toString())
        assertEquals("Cancel", text(R.id.dialog_positive).toString())
        activity.dialogContainer.findViewById<View>(R.id.dialog_positive).performClick()
        assertFalse(removed)
        // No children left means the positive click removed the dialog from the container.
        assertEquals(0, activity.dialogContainer.childCount)

        activity.show {
            messageText = "Maps"
            setNeutralButton(R.string.dialog_default_button_negative_close, listener = { _: ViewHolderBase, _: View -> removed = true })
        }
        activity.dialogContainer.findViewById<View>(R.id.dialog_neutral).performClick()
        // The neutral click both runs its listener and closes the dialog.
        assertTrue(removed)
        assertEquals(0, activity.dialogContainer.childCount)
    }

    @Test
    fun integrationDialogShowsItsButtonsAndANonProUserGetsGoPro() {
        var enabled = false
        DialogManager.show(activity) {
            setMessageResId(R.string.app_name)
            setCancelable()
            setCheckBox("Needs permission\nHelp", true)
            setButton(R.string.dialog_default_button_positive) { _, _ -> enabled = true }
            setPositiveButton(R.string.dialog_default_button_negative_close) { _, _ -> }
        }
        // No setTitle call appears in this block, yet the title is expected to read Launcher,
        // while the check box text fills the message view.
        assertEquals("Launcher", text(R.id.dialog_title).toString())
        assertEquals("Needs permission\nHelp", text(R.id.dialog_message).toString())
        assertEquals("Close", text(R.id.dialog_positive).toString())
        activity.dialogContainer.findViewById<View>(R.id.dialog_button).performClick()
        assertTrue(enabled)

        DialogManager.show(activity) {
            setTitle(R.string.app_name)
            setMessageResId(R.string.app_name)
            // With no purchase made the user is not Pro, and the extra button is then expected to
            // read Go Pro.
            setToggleFeature(activity.core.purchases(), checked = false)
        }
        assertFalse(activity.core.purchases().plan().isPro)
        assertEquals("Go Pro", text(R.id.dialog_button).toString())
    }

    @Test
    fun aBlockWithNoTitleThrows() {
        // The exception comes from the constructor itself, before the dialog is shown anywhere.
        assertThrows(IllegalStateException::class.java) { MessageDialog(activity, true) { setMessage(R.string.app_name) } }
    }
}
