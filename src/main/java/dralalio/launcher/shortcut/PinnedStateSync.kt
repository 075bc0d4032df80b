/*
 * Pushes a shortcut's pinned state, keyed by its identity and user handle, to this manager's sync.
 */
package dralalio.launcher.shortcut

internal suspend fun ShortcutManager.syncPinnedState(shortcutItem: ShortcutItem, state: Boolean) {
  val identity = shortcutItem.identity()
  ShortcutManager.sync(this).pushState(
    identity,
    shortcutItem.userHandle(),
    state
  )
}
