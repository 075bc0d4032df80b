/*
 * Pins a Sesame shortcut on the main thread. It builds the pinned model, marks it pinned, adds it
 * to the shortcut host, gives it a new database row and dispatches a pinned event to a
 * PinCallback. Any exception in these steps goes to ErrorLogger and does not escape. The callback
 * is finished once withContext has returned to the caller's dispatcher.
 */
package dralalio.launcher.shortcut

import app.attrs.ErrorLogger
import common.PinCallback
import common.ShortcutPinState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ninja.sesame.lib.bridge.v1.SesameShortcut
import ninja.sesame.lib.bridge.v1.ShortcutAction

internal suspend fun ShortcutManager.pinSesameShortcut(
  shortcut: SesameShortcut,
  state: ShortcutPinState,
  action: ShortcutAction
) {
  // Store the new pinned shortcut and collect its event, then deliver it once back here.
  val callback = withContext(Dispatchers.Main) {
    val host = context.database().shortcutHost()
    val pinCallback = PinCallback(context)
    val pinner = ShortcutPinner(context)
    try {
      // createPinnedShortcut uses requireNotNull on the shortcut's id, so a shortcut without an id
      // throws here and the catch reports it.
      val pinned = pinner.createPinnedShortcut(shortcut, state, action)
      pinner.setPinned(pinned, true)
      host.addPinned(pinned)
      // A missing id throws here, so the catch below reports it and no event is dispatched.
      val insertId = host.insertId(pinned.shortcutId(), pinned.itemType())
        ?: error("id is null")
      pinned.setRowId(insertId)
      val event = ShortcutPinnedEvent(context, pinned)
      pinCallback.dispatch(event)
    } catch (e: Exception) {
      ErrorLogger.report(e)
    }
    // The callback is returned even after a failure; finish runs only after the main-thread block
    // has returned.
    pinCallback
  }
  callback.finish()
}
