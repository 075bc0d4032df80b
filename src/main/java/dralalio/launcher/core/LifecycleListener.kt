/*
 * onResume receives a frame time from its caller; onPause receives nothing.
 */
package dralalio.launcher.core

/** Told when the home activity resumes and pauses. */
interface LifecycleListener {
    fun onResume(frameTime: Long)
    fun onPause()
}
