/*
 * Building blocks for sliding a sheet on springs and for laying it out under window insets.
 * SpringSettings wraps one SpringForce, and setSpring installs that same object in a
 * SlideAnimation, so later changes to its stiffness or final position reach the running spring.
 * startSpring instead installs a fresh force that does not bounce. awaitEnd suspends a coroutine
 * until a SlideAnimation's end listener fires. setInsetListener captures the view's first padding
 * and margins once, so every inset pass starts from them and does not stack on earlier results.
 */
package app.attrs

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.dynamicanimation.animation.SpringForce
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/** What a purchase sheet shows: the purchases and whether its header starts lifted. */
class SheetViewModel(val purchaseModel: PurchaseModel, val isElevated: Boolean)

/** The view properties a slide animates. */
object AnimationBase {
    val translationY: DynamicAnimation.ViewProperty = DynamicAnimation.TRANSLATION_Y
}

/** A spring's stiffness and the position it pulls towards. */
class SpringSettings(finalPosition: Float) {
    /**
     * The force object shared with every animation given these settings through setSpring; the two
     * properties below read and write it directly.
     */
    val force = SpringForce(finalPosition)

    var stiffness: Float
        get() = force.stiffness
        set(value) {
            force.stiffness = value
        }

    var finalPosition: Float
        get() = force.finalPosition
        set(value) {
            force.finalPosition = value
        }
}

/** A spring that slides a view's property to a final position. */
class SlideAnimation(view: View, property: DynamicAnimation.ViewProperty, finalPosition: Float? = null) {
    /**
     * The two-argument form leaves the spring unset; startSpring, setSpring or
     * animateToFinalPosition supply one.
     */
    private val animation =
        if (finalPosition == null) SpringAnimation(view, property) else SpringAnimation(view, property, finalPosition)

    val isRunning get() = animation.isRunning

    /**
     * The value is also kept in a field so it can be read back; the spring takes it when it next
     * starts.
     */
    var startVelocity = 0f
        set(value) {
            field = value
            animation.setStartVelocity(value)
        }

    /** Uses a spring of this stiffness that settles without bouncing. */
    fun startSpring(stiffness: Float) {
        // This replaces any earlier force, including one shared through setSpring. The new force
        // carries no final position, so a later animateToFinalPosition supplies it.
        animation.spring = SpringForce().setStiffness(stiffness).setDampingRatio(SpringForce.DAMPING_RATIO_NO_BOUNCY)
    }

    fun setSpring(settings: SpringSettings) {
        animation.spring = settings.force
    }

    fun animateToFinalPosition(position: Float) = animation.animateToFinalPosition(position)

    fun cancel() = animation.cancel()

    fun addEndListener(listener: DynamicAnimation.OnAnimationEndListener) = animation.addEndListener(listener)

    fun removeEndListener(listener: DynamicAnimation.OnAnimationEndListener) = animation.removeEndListener(listener)
}

/** Returns once the animation has ended, or at once when it is not running. */
suspend fun awaitEnd(animation: SlideAnimation) {
    // Returning early avoids suspending forever, since an animation that is not running sends no
    // end event.
    if (!animation.isRunning) return
    suspendCancellableCoroutine { continuation ->
        val listener = object : DynamicAnimation.OnAnimationEndListener {
            override fun onAnimationEnd(a: DynamicAnimation<*>?, canceled: Boolean, value: Float, velocity: Float) {
                // The listener removes itself, so it fires once and stops holding the continuation
                // after resuming it.
                animation.removeEndListener(this)
                continuation.resume(Unit)
            }
        }
        animation.addEndListener(listener)
        // If the coroutine is cancelled first, the listener is removed so that a later end does
        // not resume a cancelled continuation.
        continuation.invokeOnCancellation { animation.removeEndListener(listener) }
    }
}

/** Hands each window insets to the listener with the view's padding and margins as first laid out. */
fun setInsetListener(view: View, listener: (View, WindowInsets, Rect, Rect) -> Unit) {
    // Captured once, before any insets arrive, so the listener can add insets to these original
    // values on every pass rather than to padding it already changed.
    val padding = Rect(view.paddingLeft, view.paddingTop, view.paddingRight, view.paddingBottom)
    val margin = (view.layoutParams as? ViewGroup.MarginLayoutParams)
        ?.let { Rect(it.leftMargin, it.topMargin, it.rightMargin, it.bottomMargin) } ?: Rect()
    view.setOnApplyWindowInsetsListener { v, insets ->
        listener(v, insets, padding, margin)
        // The insets are returned unconsumed, so child views still receive them.
        insets
    }
    // Asks for an inset pass now, so the listener runs even when insets were dispatched before it
    // was set.
    view.requestApplyInsets()
}

object Sizes {
    fun dimen(context: Context, id: Int): Float = context.resources.getDimension(id)

    /**
     * Density is pixels per dp: at 2.0, a dimension of 16 dp comes back from dimen as 32 px.
     */
    fun density(context: Context): Float = context.resources.displayMetrics.density
}
