/*
 * Keeps a launcher clock text current. A broadcast receiver for tick, time and zone changes, and a
 * content observer on the system 12/24 setting, both lead to updateTime. While running, updateTime
 * sets the shared calendar to the tick's instant, rebuilds currentTime and calls each TimeListener
 * with those millis. The host's pause and resume unregister and register the receiver and toggle
 * the running flag, and detaching drops the observer. Because running starts false, listeners get
 * ticks only after the first resume.
 */
package app.attrs

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import android.provider.Settings
import android.text.SpannableStringBuilder
import android.text.format.DateFormat
import android.text.style.TextAppearanceSpan
import dralalio.launcher.core.LauncherCore
import dralalio.launcher.core.LifecycleListener
import dralalio.launcher.util.DeviceFlags
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

class ClockController(private val host: LauncherCore) :
    LifecycleListener,
    ViewLifecycle.Listener {

    private val context: Context = host.getContext()
    private val listeners = ArrayList<TimeListener>()
    /**
     * The receiver is delivered on this handler's thread, the thread that builds the controller,
     * and the observer is notified through it.
     */
    private val handler = Handler()
    private var formatObserver: ContentObserver = FormatObserver(handler)

    private val timeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            if (Intent.ACTION_TIMEZONE_CHANGED == intent.action) {
                // A null zone extra falls back to the default zone in updateTimeZone.
                updateTimeZone(intent.getStringExtra("time-zone"))
            }
            // Runs for every action, so a zone change also refreshes the text once the calendar
            // has been rebuilt.
            updateTime()
        }
    }

    private lateinit var calendar: Calendar
    private var running = false
    private var receiverRegistered = false

    /**
     * Milliseconds from UTC at the moment of the last zone update, including any daylight saving
     * then in effect.
     */
    var zoneOffset = 0
        private set
    /**
     * When set, the clock text shows this hour at minute zero instead of the live time.
     */
    private var hourOverride: Int? = null
    private var is24Hour = false
    private var showAmPm = false

    /**
     * Drives the clock text, while timeFormat is used only by formatTime.
     */
    private var timePattern: CharSequence = ""
    private lateinit var timeFormat: CharSequence
    private lateinit var dateFormat: CharSequence

    var currentTime: CharSequence = ""
        private set

    /**
     * calendar and the formats are lateinit, so the zone and formats must be set before the first
     * text is built. startClock must run before registerFormatObserver, which checks
     * receiverRegistered.
     */
    init {
        updateTimeZone(null)
        updateFormats()
        startClock()
        currentTime = buildTimeText()
        host.addLifecycleListener(this)
        host.getActivity().getViewLifecycle().addListener(this)
        registerFormatObserver()
    }

    fun getDateText(): CharSequence = DateFormat.format(dateFormat, calendar)

    // Switches between the live clock and a fixed hour picked from the platform version flags
    fun toggleHourOverride() {
        // The flags are checked top to bottom, so the first true flag picks the hour. A second
        // call clears the override.
        hourOverride = if (hourOverride != null) {
            null
        } else {
            when {
                DeviceFlags.isAndroid10 -> 10
                DeviceFlags.isAndroid9 -> 9
                DeviceFlags.isAndroid8Mr1 || DeviceFlags.isAndroid8 -> 8
                DeviceFlags.isAndroid7Mr1 || DeviceFlags.isAndroid7 -> 7
                DeviceFlags.isAndroid6 -> 6
                else -> 5
            }
        }
        // The new text only shows if the clock is running.
        updateTime()
    }

    fun formatDate(millis: Long): CharSequence = DateFormat.format(dateFormat, millis)

    fun formatTime(millis: Long): CharSequence = DateFormat.format(timeFormat, millis)

    fun updateFormats() {
        val prefs = host.getPreferences()
        val locale = Locale.getDefault()
        val showClock = prefs.getBoolean("dralalio.launcher.key.SHOW_CLOCK", true)
        val showWeather = prefs.getBoolean("dralalio.launcher.key.WEATHER_ENABLED", false)
        is24Hour = DateFormat.is24HourFormat(context)
        showAmPm = false

        // For example, a 12-hour best pattern of "h:mm a" becomes "h:mm". The replace also strips
        // every other literal 'a' and space in the pattern.
        val bestPattern = DateFormat.getBestDateTimePattern(locale,
            if (is24Hour) "HH:mm" else "h:mm")
        // The clock text never carries the AM/PM marker or spaces
        timePattern = bestPattern
            .replace("a", "")
            .replace(" ", "")
        // These are fixed patterns, not locale-adjusted like timePattern.
        timeFormat = if (is24Hour) "HH:mm" else "h:mm a"
        dateFormat = DateFormat.getBestDateTimePattern(locale, "EEE, MMMd")
    }

    private fun unregisterFormatObserver() {
        context.contentResolver.unregisterContentObserver(formatObserver)
    }

    private fun updateTimeZone(timeZoneId: String?) {
        val tz = if (timeZoneId != null) {
            TimeZone.getTimeZone(timeZoneId)
        } else {
            TimeZone.getDefault()
        }
        calendar = Calendar.getInstance(tz)
        // getOffset works from the current instant, so a zone at UTC+1 with daylight saving in
        // effect yields 7200000.
        zoneOffset = computeOffset(System.currentTimeMillis(), tz)
    }

    private fun computeOffset(millis: Long, tz: TimeZone): Int = tz.getOffset(millis)

    private fun registerReceiver() {
        val filter = IntentFilter()
        filter.addAction(Intent.ACTION_TIME_TICK)
        filter.addAction(Intent.ACTION_TIME_CHANGED)
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED)
        // With no permission given, any sender's broadcast of these actions is accepted.
        context.registerReceiver(timeReceiver, filter, null, handler)
    }

    private fun unregisterReceiver() {
        context.unregisterReceiver(timeReceiver)
    }

    private fun notifyListeners() {
        // Demo mode pins the clock to a fixed moment
        val millis = if (DemoMode.isFixedTimeEnabled()) {
            1535635193000L
        } else {
            System.currentTimeMillis()
        }
        // buildTimeText reads this calendar, so it must be set first.
        calendar.timeInMillis = millis
        currentTime = buildTimeText()

        for (listener in listeners) {
            listener.onTick(millis)
        }
    }

    private fun buildTimeText(): CharSequence {
        if (DemoMode.isFixedClockTextEnabled()) {
            return "13:37"
        }

        // The override uses a fresh Calendar in the default zone, not calendar's zone, and keeps
        // the other fields at the current moment.
        val cal = hourOverride?.let { hour ->
            Calendar.getInstance().apply {
                set(Calendar.HOUR_OF_DAY, hour)
                set(Calendar.MINUTE, 0)
            }
        } ?: calendar

        var text: CharSequence = DateFormat.format(timePattern, cal)
        if (showAmPm) {
            val ssb = SpannableStringBuilder().append(text)
            text = ssb
            // If the span append throws UnsupportedOperationException, the text built so far is
            // returned.
            try {
                ssb.append(
                    " " + DateFormat.format("a", cal).toString(),
                    TextAppearanceSpan(context, 2131886316), 0
                )
            } catch (_: UnsupportedOperationException) {}
        }
        return text
    }

    /**
     * Unregisters the receiver, then stops ticks from reaching listeners.
     */
    override fun onPause() {
        stopClock()
        setRunning(false)
    }

    override fun onResume(frameTime: Long) {
        // Re-registering also reloads the zone before setRunning pushes an immediate tick.
        startClock()
        setRunning(true)
    }

    override fun onDetached() {
        unregisterFormatObserver()
    }

    private fun setRunning(running: Boolean) {
        // Repeated calls do nothing; only a change from stopped to running triggers an update.
        if (this.running == running) return
        this.running = running
        if (running) updateTime()
    }

    private fun updateTime() {
        if (!running) return
        notifyListeners()
    }

    private fun stopClock() {
        if (receiverRegistered) {
            unregisterReceiver()
            receiverRegistered = false
        }
    }

    private fun startClock() {
        if (!receiverRegistered) {
            receiverRegistered = true
            registerReceiver()
            // The zone may have changed while no receiver was listening.
            updateTimeZone(null)
        }
    }

    fun addListener(listener: TimeListener) {
        // Duplicates are ignored, and listeners are called in the order they were added.
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun removeListener(listener: TimeListener) {
        listeners.remove(listener)
    }

    fun interface TimeListener {
        fun onTick(now: Long)
    }

    /**
     * Both onChange overloads reload the formats and then refresh the text.
     */
    private inner class FormatObserver(handler: Handler) :
        ContentObserver(handler) {

        override fun onChange(selfChange: Boolean) {
            updateFormats()
            updateTime()
        }

        override fun onChange(selfChange: Boolean, uri: Uri?) {
            updateFormats()
            updateTime()
        }
    }

    // Follows the system 12/24 hour setting
    private fun registerFormatObserver() {
        // Registration happens only after startClock has registered the receiver, and it also
        // watches descendant URIs.
        if (receiverRegistered) {
            context.contentResolver.registerContentObserver(
                Settings.System.getUriFor(Settings.System.TIME_12_24),
                true,
                formatObserver
            )
        }
    }
}
