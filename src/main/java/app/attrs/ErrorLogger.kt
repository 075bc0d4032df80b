/*
 * Writes a reported exception to the error log under the Launcher tag, with its stack trace.
 */
package app.attrs

import android.util.Log

/** Logs failures the app carries on after. */
object ErrorLogger {
    fun report(e: Exception) {
        Log.e("Launcher", "Reported failure", e)
    }
}
