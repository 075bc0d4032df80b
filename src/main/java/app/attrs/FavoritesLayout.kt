/*
 * Derives launcher layout metrics from the screen height, window insets and display density. It
 * saves the favorites top padding as a fraction of the clamped cell width in SharedPreferences.
 * updateWindowInsets and updateScreenHeight supply the state. updateScreenHeight recomputes the
 * action bar height, cellWidth, cellHeight and favoritesTopPadding, then notifies each registered
 * LayoutListener. Insets should be stored before updateScreenHeight runs, because the content
 * height and the padding bounds subtract status bar and bottom insets, which read as zero until
 * insets arrive. Most getters compute their values on demand from these fields.
 */
package app.attrs

import android.appwidget.AppWidgetProviderInfo
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Point
import android.view.WindowInsets
import androidx.core.content.edit
import dralalio.launcher.util.DeviceFlags
import kotlin.math.roundToInt

class FavoritesLayout(
    private val context: Context,
    private val preferences: SharedPreferences,
) {

    /**
     * Read once at construction, so later density changes are not picked up.
     */
    private val density = getDisplayDensity(context)
    private var screenHeight = 0
    private var windowInsets: WindowInsets? = null
    private var actionBarHeight = 0
    private var scrollOffset = 0
    private val layoutListeners = mutableListOf<LayoutListener>()
    private var favoritesTopPadding = 0
    /**
     * Despite the name, updateScreenHeight fills this from computeTopPadding, a height-based
     * value, and not from computeCellWidth.
     */
    private var cellWidth = 0
    private var cellHeight = 0

    /**
     * Reads the theme's actionBarSize in pixels, or 0 if the theme has none, and recycles the
     * TypedArray afterwards.
     */
    private fun measureActionBarSize(): Int {
        val typedArray = context.theme.obtainStyledAttributes(intArrayOf(android.R.attr.actionBarSize))
        val size = typedArray.getDimension(0, 0f).toInt()
        typedArray.recycle()
        return size
    }

    /**
     * Example with content height 2000 and density 2: 2000 - 1000 = 1000, then 1000 + 400 = 1400,
     * halved to 700. With content height 800 the result is -20, which is raised to
     * actionBarHeight.
     */
    private fun computeTopPadding(): Int {
        val availableHeight = getContentHeight() - 500f * density
        val coercedBottom = availableHeight + getContentHeight() * 0.2f
        val rounded = (coercedBottom / 2f).roundToInt()
        return rounded.coerceAtLeast(actionBarHeight)
    }

    private fun getDefaultCellHeight(): Int {
        return context.resources.getDimensionPixelSize(2131165275)
    }

    private fun computeAvailableHeight(): Int {
        return getContentHeight() - actionBarHeight
    }

    /**
     * Keeps cellWidth between the __80sp and __92sp sizes; the stored padding fraction is relative
     * to this value.
     */
    val clampedCellWidth: Int
        get() {
            val minWidth = context.resources.getDimensionPixelSize(R.dimen.__80sp)
            val maxWidth = context.resources.getDimensionPixelSize(R.dimen.__92sp)
            return cellWidth.coerceIn(minWidth, maxWidth)
        }

    fun getFavoritesTopPadding(): Int {
        return favoritesTopPadding
    }

    /**
     * If the width exceeds __72sp it is raised to at least twice that size; otherwise it is raised
     * to at least __64sp. Example: with __72sp = 144, a width of 200 becomes 288.
     */
    fun clampColumnWidth(availableWidth: Int): Int {
        val minColumnWidth = context.resources.getDimensionPixelSize(R.dimen.__72sp)
        return if (availableWidth > minColumnWidth) {
            availableWidth.coerceAtLeast(2 * minColumnWidth)
        } else {
            availableWidth.coerceAtLeast(context.resources.getDimensionPixelSize(R.dimen.__64sp))
        }
    }

    fun updateScreenHeight(height: Int) {
        screenHeight = height
        // This order matters: computeTopPadding uses actionBarHeight as its lower bound, and
        // clampedCellWidth reads the new cellWidth.
        actionBarHeight = measureActionBarSize()
        cellWidth = computeTopPadding()
        cellHeight = getDefaultCellHeight()
        val paddingPercentage = preferences.getFloat("dralalio.launcher.key.FAVORITES_TOP_PADDING_PERCENTAGE", 1f)
        // The default fraction of 1 starts the padding at the clamped cell width; for example, 200
        // * 0.5 gives 100 before clamping.
        val paddingAbsolute = (clampedCellWidth * paddingPercentage).roundToInt()
        favoritesTopPadding = computeFavoritesTopPadding(paddingAbsolute)
        // Iterate over a copy so listeners may unregister themselves while being notified.
        val listeners = layoutListeners.map { it }
        for (listener in listeners) {
            listener.onLayoutChanged(this)
        }
    }

    fun getActionBarHeight(): Int {
        return actionBarHeight
    }

    /**
     * Applies no clamping and notifies no listeners; saveFavoritesTopPadding persists the value.
     */
    fun setFavoritesTopPadding(padding: Int) {
        favoritesTopPadding = padding
    }

    fun getUsableScreenHeight(): Int {
        return screenHeight - getBottomInset()
    }

    fun getScaledWidgetSize(widgetInfo: AppWidgetProviderInfo): Point {
        val widthPx = (widgetInfo.minWidth * density).toInt()
        val heightPx = (widgetInfo.minHeight * density).toInt()
        return Point(widthPx, heightPx)
    }

    fun saveFavoritesTopPadding() {
        // This is the inverse of the multiplication in updateScreenHeight, so the padding scales
        // with the cell width when it is restored.
        val percentage = favoritesTopPadding.toFloat() / clampedCellWidth
        preferences.edit {
            putFloat("dralalio.launcher.key.FAVORITES_TOP_PADDING_PERCENTAGE", percentage)
        }
    }

    /**
     * Example: factor 3 with __48sp = 96 gives 288; with bottomPadding 1000 the range is
     * 500..1000, so the result is 500. bottomPadding is never negative, so the range is never
     * inverted.
     */
    fun scaleAndClamp(factor: Int): Int {
        val bottomPadding = (getContentHeight() - actionBarHeight).coerceAtLeast(0)
        val dimen48sp = context.resources.getDimension(R.dimen.__48sp)
        val scaled = (factor * dimen48sp).toInt()
        val halfPadding = (bottomPadding / 2f).toInt()
        return scaled.coerceIn(halfPadding, bottomPadding)
    }

    /**
     * On tablets the arguments are ignored. Otherwise the block is centred, kept at or after
     * minPosition, and moved back to end at maxPosition when possible. Example: (2000 - 100 + 330
     * - 400) / 2 = 915, and 915 + 400 > 1200, so the result is 800.
     */
    fun computeSlotPosition(minPosition: Int, maxPosition: Int, size: Int): Int {
        if (DeviceProfile.isTablet.isEnabled()) {
            return cellWidth + getStatusBarHeight()
        }
        val availableSpace = (screenHeight - cellHeight + computeScaledCellWidth() - size) / 2
        val position = availableSpace.coerceAtLeast(minPosition)
        return if (position + size > maxPosition) {
            (maxPosition - size).coerceAtLeast(minPosition)
        } else {
            position
        }
    }

    fun getContentHeight(): Int {
        return screenHeight - getStatusBarHeight() - getBottomInset()
    }

    fun getToolbarHeight(): Int {
        // Measures the theme again instead of using the cached actionBarHeight.
        return measureActionBarSize() + context.resources.getDimension(R.dimen.__52sp).toInt()
    }

    /**
     * Despite the X names, the bounds are vertical: top is status bar plus action bar, bottom is
     * screenHeight minus the bottom inset. Example: status 50, action bar 100, cellWidth 200 gives
     * leftBound 250; containerX 300 with width 200 centres at 200, which is below 250, so the
     * result is 250.
     */
    fun computeSlotX(containerX: Int, containerWidth: Int): Int {
        val topBound = getStatusBarHeight() + actionBarHeight
        val bottomBound = screenHeight - getBottomInset()
        val leftBound = topBound.coerceAtLeast(getStatusBarHeight() + cellWidth)
        val centeredX = containerX - (containerWidth / 2f).toInt()
        val adjustedX = if (centeredX < leftBound) {
            leftBound.coerceAtMost(containerX).coerceAtLeast(topBound)
        } else {
            centeredX
        }
        val maxAllowed = bottomBound - containerWidth
        return if (adjustedX + containerWidth > bottomBound) {
            maxAllowed.coerceAtLeast(topBound)
        } else {
            adjustedX
        }
    }

    fun getScreenHeight(): Int {
        return screenHeight
    }

    fun getStatusBarHeight(): Int {
        return windowInsets?.systemWindowInsetTop ?: 0
    }

    /**
     * Duplicates are kept, and each copy is notified on every update.
     */
    fun addLayoutListener(listener: LayoutListener, notifyImmediately: Boolean) {
        layoutListeners.add(listener)
        if (notifyImmediately) {
            listener.onLayoutChanged(this)
        }
    }

    fun computeFavoritesTopPadding(rawPadding: Int): Int {
        // The cap is __168sp or the room between the status bar and the larger bottom inset,
        // whichever is smaller. The floor is __24sp but never above the cap, so coerceIn never
        // receives an inverted range.
        val maxPadding = context.resources.getDimensionPixelSize(R.dimen.__168sp).coerceAtMost(screenHeight - getMaxBottomInset() - getStatusBarHeight())
        val minPadding = context.resources.getDimensionPixelSize(R.dimen.__24sp).coerceAtMost(maxPadding)
        return rawPadding.coerceIn(minPadding, maxPadding)
    }

    fun getCellWidth(): Int {
        return cellWidth
    }

    fun getDensity(): Float {
        return density
    }

    fun setScrollOffset(offset: Int) {
        scrollOffset = offset
    }

    fun removeLayoutListener(listener: LayoutListener) {
        // Removes only the first matching entry.
        layoutListeners.remove(listener)
    }

    fun getBottomGestureInset(): Int {
        // Reports zero unless gesture navigation is flagged, even when insets carry gesture
        // values.
        return if (DeviceFlags.hasGestureNavigation) {
            windowInsets?.systemGestureInsets?.bottom ?: 0
        } else {
            0
        }
    }

    fun getScrollOffset(): Int {
        return scrollOffset
    }

    fun getBottomInset(): Int {
        return windowInsets?.systemWindowInsetBottom ?: 0
    }

    fun getTopGestureInset(): Int {
        return if (DeviceFlags.hasGestureNavigation) {
            windowInsets?.systemGestureInsets?.top ?: 0
        } else {
            0
        }
    }

    fun getContentTop(): Int {
        return actionBarHeight + getStatusBarHeight()
    }

    fun getMaxBottomInset(): Int {
        return maxOf(getBottomInset(), getBottomGestureInset())
    }

    fun getCellSpacing(): Int {
        return context.resources.getDimensionPixelSize(R.dimen.__20sp) * 2
    }

    // Stores the new insets and returns whether they differ from the previous ones.
    fun updateWindowInsets(insets: WindowInsets): Boolean {
        // The first call always stores the insets, because the old values are null. With the flag
        // off, only the top and bottom system window insets are compared, so changes to other
        // insets alone are neither stored nor reported.
        if (DeviceFlags.useInsetEquality) {
            if (insets == windowInsets) {
                return false
            }
        } else {
            val sameTop = insets.systemWindowInsetTop == windowInsets?.systemWindowInsetTop
            val sameBottom = insets.systemWindowInsetBottom == windowInsets?.systemWindowInsetBottom
            if (sameTop && sameBottom) {
                return false
            }
        }
        windowInsets = insets
        return true
    }

    /**
     * Available height clamped to 80..500 dp; at density 2 that is 160..1000 px.
     */
    fun computeCellWidth(): Int {
        val availableHeight = computeAvailableHeight()
        val minWidth = (80f * density).toInt()
        val maxWidth = (500f * density).toInt()
        return availableHeight.coerceIn(minWidth, maxWidth)
    }

    /**
     * Truncates, so 300 becomes 330.
     */
    fun computeScaledCellWidth(): Int {
        return (cellWidth * 1.1f).toInt()
    }

    /**
     * Receives this layout after it has been recomputed, or right away when it registers with
     * notifyImmediately.
     */
    fun interface LayoutListener {
        fun onLayoutChanged(layout: FavoritesLayout)
    }

    companion object {
        fun getDisplayDensity(context: Context): Float {
            return context.resources.displayMetrics.density
        }
    }
}
