/*
 * Writes a shortcut's new pinned state to storage and returns a callback that is told of the
 * change. Pinning updates an existing entry, and unpinning deletes it from both DAOs and the host.
 * Exceptions are reported rather than thrown, so a callback is always returned.
 */
package dralalio.launcher.shortcut

import app.attrs.ErrorLogger
import common.PinCallback

internal suspend fun ShortcutManager.updatePinnedState(model: ShortcutItem, isShortcutPinned: Boolean): PinCallback {
  val pinCallback = PinCallback(context)
  val pinner = ShortcutPinner(context)
  val host = context.database().shortcutHost()
  try {
    if (isShortcutPinned) {
      // Nothing to update when no pinned entry exists for this shortcut.
      val pinned = host.findPinned(model.record().id()) ?: return pinCallback
      pinner.setPinned(pinned, isShortcutPinned)
      host.updatePinned(pinned)
      // Runs only if both updates above succeeded.
      pinCallback.dispatch(model)
    } else {
      val record = model.record()
      val db = context.database()
      db.pinnedDao().removeById(record.id(), record.type())
      db.shortcutDao().updatePinned(record.itemId(), 0)
      host.removePinned(record.id())
      pinCallback.notifyRemoved(record)
    }
  } catch (e: Exception) {
    ErrorLogger.report(e)
  }
  return pinCallback
}
