/*
 * Opens a URL with ACTION_VIEW; FLAG_ACTIVITY_NEW_TASK lets a non-activity context start it.
 */
package dralalio.launcher.util

import android.content.Context
import android.content.Intent
import android.net.Uri

object UrlOpener {
    fun open(context: Context, url: String) {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
