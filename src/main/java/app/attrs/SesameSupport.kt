/*
 * Helpers for the Sesame bridge and the home's UI: they turn Sesame shortcut actions into intents,
 * read colours, show a failure toast and look up activity icons. IconPack hands out a Provider
 * that callers keep and ask once per component.
 */
package app.attrs

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.widget.Toast
import androidx.core.content.ContextCompat
import ninja.sesame.lib.bridge.v1.ShortcutAction

/** An item shortcuts belong to. */
interface ShortcutOwner

object ActionUtils {
    /**
     * Each action's URI is parsed with no flags, so one malformed URI throws URISyntaxException
     * and fails the whole mapping. The result keeps the input order.
     */
    fun mapActions(actions: List<ShortcutAction>): List<Intent> = actions.map { Intent.parseUri(it.uri, 0) }
}

object ResourceUtil {
    fun getColor(context: Context, id: Int) = ContextCompat.getColor(context, id)
}

/** Tells the user that an action failed. */
object ErrorReporter {
    fun report(context: Context) {
        Toast.makeText(context, R.string.action_failed, Toast.LENGTH_SHORT).show()
    }
}

/** The icons the home draws apps and shortcuts with: the apps' own. */
class IconPack(private val context: Context) {
    fun interface Provider {
        fun iconFor(component: ComponentName): Drawable?
    }

    /**
     * Any failure, such as an activity that is no longer installed, yields null instead of an
     * exception, so callers must handle a missing icon.
     */
    fun provider() = Provider { component ->
        try {
            context.packageManager.getActivityIcon(component)
        } catch (e: Exception) {
            null
        }
    }
}
