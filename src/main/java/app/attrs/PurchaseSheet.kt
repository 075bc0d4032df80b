/*
 * Shows a bottom sheet in the launcher's dialog container and moves it in and out with spring
 * animations. The constructor adds the sheet hidden and waits for the first global layout, when
 * its height is known. The sheet then slides up from the container's bottom, and its height is
 * reported to the host. If the view model is elevated, the header animates after a 400 ms pause,
 * and that animation can be cancelled or replayed. destroyAndWaitForAnimation slides the sheet
 * down and removes it.
 */
package app.attrs

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowInsets
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import dralalio.launcher.ui.LauncherView
import dralalio.launcher.util.LazyViews
import dralalio.launcher.util.Motion
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

abstract class PurchaseSheet(
	private val host: ClockHost,
	layoutResource: Int = R.layout.purchase_bottom_sheet
) : ViewTreeObserver.OnGlobalLayoutListener, FavoritesLayout.LayoutListener {
	protected val activity: LauncherView = host.renderer
	protected val context: Context = activity
	protected val viewModel: SheetViewModel = host.panel
	protected val purchaseModel: PurchaseModel = viewModel.purchaseModel
	private val container: ViewGroup
	protected val sheetView: ViewGroup
	protected open val header: TextView? = null
	protected val titleView: TextView
	protected val positiveButton: TextView
	protected val negativeButton: TextView
	protected val actionTextView: TextView
		get() = lazyActionView.value
	protected val decorView: View
		get() = lazyDecorView.value
	private val lazyActionView: Lazy<TextView> = LazyViews.lazyView { sheetView.findViewById(R.id.sheetActionText) }
	private val lazyDecorView: Lazy<View> = LazyViews.lazyView { sheetView.findViewById(R.id.actionDecor) }
	private val animator: SlideAnimation
	private var slideAnimator: SlideAnimation? = null
	/**
	 * Header kept by animateIn so reshowActionView can replay its animation.
	 */
	private var actionView: TextView? = null

	init {
		container = activity.dialogContainer
		sheetView = activity.layoutInflater.inflate(layoutResource, container, false) as ViewGroup
		titleView = sheetView.findViewById(R.id.sheetTitle)
		positiveButton = sheetView.findViewById(R.id.positiveButton)
		negativeButton = sheetView.findViewById(R.id.negativeButton)
		animator = SlideAnimation(sheetView, AnimationBase.translationY).also {
			it.startSpring(150f)
		}
		container.addView(sheetView)
		sheetView.apply {
			// Stays hidden until animateIn moves it below the container.
			visibility = View.INVISIBLE
			viewTreeObserver.addOnGlobalLayoutListener(this@PurchaseSheet)
		}
		setInsetListener(sheetView) { v: View, insets: WindowInsets, insetPadding: Rect, _: Rect ->
			val bottomPadding = insetPadding.bottom + insets.systemWindowInsetBottom
			v.setPadding(v.paddingLeft, v.paddingTop, v.paddingRight, bottomPadding)
		}
	}

	private fun updateSheetHeight() {
		// Target container.height puts the sheet fully below the container's bottom edge.
		animator.animateToFinalPosition(container.height.toFloat())
		slideAnimator?.cancel()
	}

	abstract fun bindContent()

	private fun animateIn() {
		activity.lifecycleScope.launch {
			val headerView = header
			val showElevation = viewModel.isElevated
			headerView?.elevation = if (showElevation) 0f else Sizes.dimen(activity, R.dimen.bottom_sheet_card_elevation)
			sheetView.y = container.height.toFloat()
			sheetView.visibility = View.VISIBLE
			// Aligns the sheet's bottom with the container's, e.g. container 2000 and sheet 600
			// give 1400.
			val targetOffset = container.height - sheetView.height
			animator.animateToFinalPosition(targetOffset.toFloat())
			awaitEnd(animator)
			delay(400)

			if (headerView != null && showElevation) {
				actionView = headerView
				animateView(headerView)
			}
		}
	}

	private fun animateView(view: View) = SlideAnimation(view, Motion.Slide.property(), 0f).run {
		setSpring(SpringSettings(0f).apply {
			stiffness = 5f
			finalPosition = 0f
		})
		startVelocity = Sizes.density(activity) * 5f
		animateToFinalPosition(activity.resources.getDimension(R.dimen.bottom_sheet_card_elevation))
		slideAnimator = this
	}

	/**
	 * Suspends until the exit slide ends, and only then removes the view.
	 */
	suspend fun destroyAndWaitForAnimation() {
		updateSheetHeight()
		awaitEnd(animator)
		container.removeView(sheetView)
	}

	fun cancelAnimation() {
		slideAnimator?.cancel()
	}

	fun reshowActionView() {
		slideAnimator.let {
			// Replays only when an earlier header animation exists and has stopped.
			if (it != null && !it.isRunning) actionView?.let(::animateView)
		}
	}

	override fun onGlobalLayout() {
		// Removed first so the entry animation and host.setColor run on the first layout only.
		sheetView.viewTreeObserver.removeOnGlobalLayoutListener(this)
		animateIn()
		host.setColor(sheetView.height)
	}

	override fun onLayoutChanged(layout: FavoritesLayout) = Unit
}
