/*
 * Holds two switches, both false until set, which the getters report unchanged.
 */
package app.attrs

/** Switches for screenshots: a fixed moment and a fixed clock text. Both are off unless set. */
object DemoMode {
    var fixedTime = false
    var fixedClockText = false

    fun isFixedTimeEnabled() = fixedTime

    fun isFixedClockTextEnabled() = fixedClockText
}
