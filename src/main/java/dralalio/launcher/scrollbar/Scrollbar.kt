/*
 * Passes scroll offsets to registered listeners and defines an ordering key for scrollbar
 * sections.
 */
package dralalio.launcher.scrollbar

/** The app list's scrollbar: its listeners are told where the list scrolled to. */
class Scrollbar {
    private val listeners = ArrayList<ScrollListener>()

    interface ScrollListener {
        // Empty by default, so a listener may ignore scrolls.
        fun onScrolled(offset: Int) {}
    }

    fun addScrollListener(listener: ScrollListener) {
        listeners += listener
    }

    fun removeScrollListener(listener: ScrollListener) {
        listeners -= listener
    }

    fun dispatchScroll(offset: Int) {
        // A copy is iterated, so listeners may remove themselves while being told.
        listeners.toList().forEach { it.onScrolled(offset) }
    }
}

/** The scrollbar section an item sorts under; items of one section sort among themselves. */
class ScrollHolder(private val section: Int) : Comparable<ScrollHolder> {
    /**
     * Ordered by section number alone; two holders of the same section compare as equal.
     */
    override fun compareTo(other: ScrollHolder) = section.compareTo(other.section)
}
