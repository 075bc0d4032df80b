/*
 * Turns a clicked view into ActivityOptions for a scale-up launch that starts from the view's
 * whole area.
 */
package dralalio.launcher.util

import android.app.ActivityOptions
import android.os.Bundle
import android.view.View

object Transitions {
    /** An opening animation that scales up from the clicked view, or none without one. */
    fun makeBundle(v: View?): Bundle? =
        v?.let { ActivityOptions.makeScaleUpAnimation(it, 0, 0, it.width, it.height).toBundle() }
}
