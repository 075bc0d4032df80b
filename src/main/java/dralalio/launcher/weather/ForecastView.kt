/*
 * Lays out forecast entries as equal-width text columns, using width 0 with weight 1 each, and
 * defines a latitude and longitude pair.
 */
package dralalio.launcher.weather

import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

/** A row of forecast items: each its temperature over its icon. */
class ForecastView(context: Context) : LinearLayout(context) {

    class ForecastItem(val temperature: String, val iconRes: Int)

    fun setItems(items: List<ForecastItem>) {
        /**
         * Replaces the whole row, so repeated calls never stack entries.
         */
        removeAllViews()
        for (item in items) {
            addView(TextView(context).apply {
                text = item.temperature
                gravity = Gravity.CENTER
                // -1 marks an item without an icon; any other resource is drawn above the text.
                if (item.iconRes != -1) setCompoundDrawablesWithIntrinsicBounds(0, item.iconRes, 0, 0)
            }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
    }
}

class GeoLocation(val latitude: Float, val longitude: Float)
