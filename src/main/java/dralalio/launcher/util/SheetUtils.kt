/*
 * Holds two view helpers: a lazy view lookup with an unchecked cast, and the Z-translation
 * property used to lift a view.
 */
package dralalio.launcher.util

import android.view.View
import androidx.dynamicanimation.animation.DynamicAnimation

object LazyViews {
    /** Finds the view on first use. */
    @Suppress("UNCHECKED_CAST")
    fun <T : View> lazyView(init: () -> View?): Lazy<T> = lazy { init() as T }
}

object Motion {
    object Slide {
        /** A slide that lifts a view towards the viewer. */
        fun property(): DynamicAnimation.ViewProperty = DynamicAnimation.TRANSLATION_Z
    }
}
