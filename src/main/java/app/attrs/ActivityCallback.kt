/*
 * Sealed base for callbacks that are each handed an Activity through onActivity.
 */
package app.attrs

import android.app.Activity

sealed class ActivityCallback {
    abstract fun onActivity(activity: Activity)
}
