/*
 * Keeps a list of detach listeners and calls each one in turn.
 */
package app.attrs

/** The home's view lifecycle: its listeners are told when the home's views leave the window. */
class ViewLifecycle {
    private val listeners = ArrayList<Listener>()

    interface Listener {
        fun onDetached()
    }

    fun addListener(listener: Listener) {
        listeners += listener
    }

    fun dispatchDetached() {
        // The loop runs over a copy, so a listener may add another listener while it is being
        // notified.
        listeners.toList().forEach { it.onDetached() }
    }
}
