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
  icon: ShortcutAction
) {
  // Store the new pinned shortcut and collect its event, then deliver it once back here.
  val callback = withContext(Dispatchers.Main) {
    val host = context.database().shortcutHost()
    val pinCallback = PinCallback(context)
    val model = ShortcutPinner(context)
    try {
      val createModel = model.createPinnedShortcut(shortcut, state, icon)
      model.setPinned(createModel, true)
      host.addPinned(createModel)
      // A missing id throws here, so the catch below reports it and no event is dispatched.
      val insertId = host.insertId(createModel.shortcutId(), createModel.itemType())
        ?: error("id is null")
      createModel.setRowId(insertId)
      val event = ShortcutPinnedEvent(context, createModel)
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
