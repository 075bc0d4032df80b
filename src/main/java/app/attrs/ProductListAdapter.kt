/*
 * Shows a list of rows of four kinds: plain text, an underlined action, a title with a badge icon,
 * and a live countdown. Each row class names its own layout, and createViewHolder turns that
 * layout id back into the matching holder, whose bind fills the views. Lists reach the adapter
 * through submitItems. Rows sort by priority, and every pair of rows counts as the same item, so
 * change checks rest on each class's isContentSame. Countdown holders run a coroutine in the
 * presenter's lifecycle scope that rewrites the timer text each second until the end time.
 */
package app.attrs

import android.content.Context
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import dralalio.launcher.R
import dralalio.launcher.core.AppCore
import dralalio.launcher.ui.LauncherView
import dralalio.launcher.util.SwitchCaseException
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.text.DecimalFormat

internal class ProductListAdapter(private val host: AppCore, private val presenter: LauncherView) :
    BaseListAdapter<ProductListAdapter.RowItem>(RowItem::class.java) {

    val context: Context = host.context

    fun submitItems(list: List<RowItem>) {
        differ.submitList(list)
    }

    override fun createViewHolder(view: View, viewType: Int): BaseViewHolder<out RowItem> {
        // Only the four layout ids named by the row subclasses are accepted; any other id,
        // including the base RowItem layout, throws SwitchCaseException.
        val viewHolder = when (viewType) {
            R.layout.list_item_account_text -> ::TextViewHolder
            R.layout.list_item_account_action -> ::ActionViewHolder
            R.layout.list_item_account_badge -> ::BadgeViewHolder
            R.layout.list_item_account_countdown -> ::CountdownViewHolder
            else -> throw SwitchCaseException(viewType)
        }
        // The chosen constructor reference is called with the view, so each layout gets its own
        // holder type.
        return viewHolder.invoke(view)
    }

    internal enum class BadgeType { BENEFIT, INFO, WIP }

    internal abstract class RowItem(private val priority: Int) : ListItem<RowItem> {

        /**
         * Rows order by ascending priority, so a row with priority 1 sorts before one with
         * priority 5.
         */
        override fun compareTo(other: RowItem): Int {
            return priority compareTo other.priority
        }

        /**
         * Any two rows count as the same item, whatever their class, so only isContentSame decides
         * whether a row changed.
         */
        override fun isItemSame(other: RowItem): Boolean {
            return true
        }

        override val layoutRes get() = R.layout.list_item_account
    }

    internal class TextItem(priority: Int, val text: CharSequence) : RowItem(priority) {

        override fun isContentSame(other: RowItem): Boolean {
            return other is TextItem && other.text == text
        }

        override val layoutRes get() = R.layout.list_item_account_text
    }

    internal class ButtonItem(priority: Int, val label: CharSequence, val onClick: (View) -> Unit) :
        RowItem(priority) {

        override fun isContentSame(other: RowItem): Boolean {
            return other is ButtonItem && other.label == label
        }

        override val layoutRes get() = R.layout.list_item_account_action
    }

    internal class BadgeItem(priority: Int, val title: CharSequence, val badge: BadgeType) : RowItem(priority) {

        override fun isContentSame(other: RowItem): Boolean {
            // A different badge type alone is enough to make the content differ.
            return other is BadgeItem && other.title == title && badge == other.badge
        }

        override val layoutRes get() = R.layout.list_item_account_badge
    }

    internal class CountdownItem(
        priority: Int,
        val title: CharSequence,
        val icon: Drawable,
        val endTime: Long
    ) : RowItem(priority) {

        /**
         * Any two countdown rows count as equal content, so a changed title, icon or end time does
         * not on its own mark the row as changed.
         */
        override fun isContentSame(other: RowItem): Boolean {
            return other is CountdownItem
        }

        override val layoutRes get() = R.layout.list_item_account_countdown
    }

    inner class TextViewHolder(view: View) : BaseViewHolder<TextItem>(view) {

        private val titleView = view.findViewById<TextView>(R.id.item_title)

        override fun bind(item: TextItem) {
            titleView.text = item.text
        }
    }

    inner class ActionViewHolder(view: View) : BaseViewHolder<ButtonItem>(view) {

        private val titleView = view.findViewById<TextView>(R.id.item_title)

        init {
            val badgeView = view.findViewById<ImageView>(R.id.item_badge)
            // Registered once when the holder is built, on the badge image rather than the title;
            // the handler passes the clicked view to the given row's onClick.
            setItemClickListener(badgeView) { clickedView, item -> item.onClick.invoke(clickedView) }
            // Set in init because the flag survives every later bind, and OR keeps any paint flags
            // already set.
            titleView.paintFlags = titleView.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        }

        override fun bind(item: ButtonItem) {
            titleView.text = item.label
        }
    }

    inner class BadgeViewHolder(view: View) : BaseViewHolder<BadgeItem>(view) {

        private val titleView = view.findViewById<TextView>(R.id.item_title)
        private val badgeView = view.findViewById<ImageView>(R.id.item_badge)

        override fun bind(item: BadgeItem) {
            titleView.text = item.title
            val badgeIconId = when (item.badge) {
                BadgeType.BENEFIT -> R.drawable.ic_benefit
                BadgeType.WIP -> R.drawable.ic_work_in_progress
                BadgeType.INFO -> R.drawable.ic_info
                else -> throw SwitchCaseException(item.badge)
            }
            // Uses the outer adapter's context, which inner holders can reach.
            badgeView.setImageDrawable(DrawableUtil.getDrawable(context, badgeIconId))
        }
    }

    inner class CountdownViewHolder(view: View) : BaseViewHolder<CountdownItem>(view) {

        private val titleView = view.findViewById<TextView>(R.id.item_timer_title)
        private val timerView = view.findViewById<TextView>(R.id.item_timer_text)
        private val iconView = view.findViewById<ImageView>(R.id.item_timer_icon)

        /**
         * Holds the running countdown, so a later bind of the same holder can stop it.
         */
        private var timerJob: Job? = null

        override fun bind(item: CountdownItem) {
            titleView.text = item.title
            iconView.setImageDrawable(item.icon)
            startCountdown(item.endTime)
        }

        private fun startCountdown(endTime: Long) {
            // Cancelling first keeps a reused holder from running two loops that write to the same
            // timerView.
            timerJob?.cancel()
            // The loop is tied to the presenter's lifecycle scope and stops when that scope is
            // cancelled.
            timerJob = presenter.lifecycleScope.launch {
                // the remaining time is recomputed from the clock every 100 ticks
                while (true) {
                    //calculate the duration in seconds
                    var duration = ((endTime - System.currentTimeMillis()) / 1000).coerceAtLeast(0)
                    // Each tick lowers the local count by one after a one-second delay; after 100
                    // ticks the outer loop reads the clock again.
                    repeat(100) {
                        val twoDigits = DecimalFormat("00")
                        val seconds = duration % 60
                        val minutes = duration / 60 % 60
                        val hours = duration / 60 / 60
                        // Days and hours both come from the full duration, so hours is not reduced
                        // modulo 24 here.
                        val days = duration / 60 / 60 / 24

                        // For 300000 s, days is 3 and hours is 83, so the text is "83:20:00". For
                        // 400000 s, days is 4, so the text is "04:15:06:40".
                        val time = if (days > 3)
                            "${twoDigits.format(days)}:${twoDigits.format(hours % 24)}:" +
                                    "${twoDigits.format(minutes)}:${twoDigits.format(seconds)}"
                        else
                            "${twoDigits.format(days * 24 + hours % 24)}:" +
                                    "${twoDigits.format(minutes)}:${twoDigits.format(seconds)}"

                        timerView.text = context.getString(R.string.time_stamp_format, time)

                        // At zero, "00:00:00" has already been shown, and the return ends both
                        // loops and the coroutine.
                        if (duration != 0L) delay(1000L) else return@launch
                        duration--
                    }
                }
            }
        }
    }
}
