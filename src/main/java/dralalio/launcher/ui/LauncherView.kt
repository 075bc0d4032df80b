/*
 * Runs the home activity on the shared AppCore. onCreate registers it with the core and wires up
 * the clock text, window layout, app list, notification badges and promotions. The lifecycle
 * callbacks pass resume, pause and detach on to the registered listeners. Window layout changes
 * feed the favorites layout, whose callback pads the app list, and notification store events
 * refresh the list's items. onDestroy undoes the layout and list registrations.
 */
package dralalio.launcher.ui

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.attrs.AppItem
import app.attrs.AppListTree
import app.attrs.ClockController
import app.attrs.ClockHost
import app.attrs.DecoratorFactory
import app.attrs.FavoritesLayout
import app.attrs.IconLoader
import app.attrs.ItemAdapter
import app.attrs.ItemIdentity
import app.attrs.ItemInfo
import app.attrs.SheetViewModel
import app.attrs.ViewItemListener
import app.attrs.ViewLifecycle
import dralalio.launcher.R
import dralalio.launcher.core.AppCore
import dralalio.launcher.core.LauncherContext
import dralalio.launcher.core.LifecycleListener
import dralalio.launcher.dialog.DialogHost
import dralalio.launcher.notification.NotificationItem
import dralalio.launcher.notification.NotificationListener
import dralalio.launcher.notification.NotificationStore
import dralalio.launcher.scrollbar.Scrollbar
import dralalio.launcher.weather.ForecastView
import dralalio.launcher.weather.WeatherManager
import android.view.ContextThemeWrapper

/**
 * The home screen: Android starts it for HOME and LAUNCHER. Its dialogs and sheets show in the
 * dialog container above the home.
 */
class LauncherView : AppCompatActivity(), DialogHost, FavoritesLayout.LayoutListener, LauncherContext,
    ViewItemListener, ClockHost, NotificationListener.NotificationCallback {

    lateinit var core: AppCore
        private set

    override lateinit var dialogContainer: ViewGroup
        private set

    lateinit var clock: ClockController
        private set

    override val context: Context get() = this
    override lateinit var itemAdapter: ItemAdapter
        private set
    override val favoritesLayout get() = core.favoritesLayout
    override val scrollbar = Scrollbar()
    override val itemContainer get() = itemAdapter
    override val itemRemover get() = itemAdapter
    override val decoratorFactory = DecoratorFactory()
    private lateinit var iconLoader: IconLoader

    lateinit var appList: AppListTree
        private set

    private val viewLifecycle = ViewLifecycle()
    private val lifecycleListeners = ArrayList<LifecycleListener>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_launcher)
        dialogContainer = findViewById(R.id.dialog_container)
        // The application must be an AppCore, or the cast throws; everything below reads from
        // core.
        core = application as AppCore
        core.setActivity(this)
        clock = ClockController(core)
        // showTime runs on every clock notice and once right away, so the text is set before the
        // first notice.
        clock.addListener { showTime() }
        showTime()
        // The window's full height and its insets, read from its root on each layout: the decor
        // consumes the insets before the home could see them.
        window.decorView.addOnLayoutChangeListener { root, _, top, _, bottom, _, oldTop, _, oldBottom ->
            val insetsChanged = root.rootWindowInsets?.let { core.favoritesLayout.updateWindowInsets(it) } == true
            // A null rootWindowInsets counts as unchanged. The height is pushed when the insets
            // changed or the root's height differs; for example, a root going from 0..1044 to
            // 0..1140 pushes 1140.
            if (insetsChanged || bottom - top != oldBottom - oldTop) core.favoritesLayout.updateScreenHeight(bottom - top)
        }
        core.favoritesLayout.addLayoutListener(this, true)

        iconLoader = IconLoader(packageManager.defaultActivityIcon)
        itemAdapter = ItemAdapter(this, this)
        findViewById<ViewGroup>(R.id.app_list_container).addView(RecyclerView(this).apply {
            layoutManager = LinearLayoutManager(this@LauncherView)
            adapter = itemAdapter
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                // The scrollbar gets the list's absolute vertical offset, not the dy delta.
                override fun onScrolled(view: RecyclerView, dx: Int, dy: Int) =
                    scrollbar.dispatchScroll(view.computeVerticalScrollOffset())
            })
        })
        appList = AppListTree(this, core)
        appList.register()
        appList.load()
        NotificationListener.attach(this)
        // When no listener exists yet this call is skipped, and the store reaches the home only
        // through onStoreReady.
        NotificationListener.getListener()?.let { onStoreReady(it.store) }
        core.promotions().showAll()
    }

    override fun onStoreReady(store: NotificationStore) {
        // The store is set before the refresh, so the refreshed items are built with it.
        decoratorFactory.store = store
        onStoreCleared()
    }

    override fun onStoreCleared() {
        // Refreshes every listed item by its identity; each entry must be an ItemInfo, or the cast
        // throws.
        appList.updateItems(appList.itemListView.map { (it as ItemInfo).model.identity })
    }

    override fun onBadgeChanged(identity: ItemIdentity, shown: Boolean) {
        appList.updateItems(listOf(identity))
    }

    /** Removal reasons need nothing of the home. */
    override fun onActionsChanged(actions: List<NotificationItem>) {}

    override fun iconLoader() = iconLoader

    override val panel get() = SheetViewModel(core.purchases(), true)

    override val renderer get() = this

    /** Sheets tint the status bar as they open. */
    override fun setColor(color: Int) {
        window.statusBarColor = color
    }

    /**
     * Every clicked item must be an ItemInfo; the cast throws for any other type.
     */
    override fun onItemClick(viewHolder: ItemAdapter.ViewHolderBase, view: View) {
        (viewHolder.item as ItemInfo).open(this, view)
    }

    /**
     * A long press acts only on AppItems; the safe cast ignores every other item.
     */
    override fun onItemLongClick(viewHolder: ItemAdapter.ViewHolderBase, view: View) {
        (viewHolder.item as? AppItem)?.confirmRemove(this)
    }

    fun getViewLifecycle() = viewLifecycle

    fun addLifecycleListener(listener: LifecycleListener) {
        lifecycleListeners += listener
    }

    private fun showTime() {
        findViewById<TextView>(R.id.clock_text).text = clock.currentTime
        findViewById<TextView>(R.id.date_text).text = clock.getDateText()
    }

    /** The app list starts below the favorites' top padding. */
    override fun onLayoutChanged(layout: FavoritesLayout) {
        val list = findViewById<View>(R.id.app_list_container)
        // post defers the padding until after the current pass, and the padding value is read when
        // the post runs.
        list.post { list.setPadding(0, layout.getFavoritesTopPadding(), 0, 0) }
    }

    override fun onResume() {
        super.onResume()
        // One timestamp is shared by the listeners and the icon refresh, so they all agree on the
        // time.
        val now = System.currentTimeMillis()
        lifecycleListeners.forEach { it.onResume(now) }
        appList.refreshIcons(now)
        showWeather()
    }

    /** The forecast row shows while weather is on; a missing location is asked for. */
    private fun showWeather() {
        val container = findViewById<ViewGroup>(R.id.forecast_container)
        // The container is cleared first, so weather turned off leaves it empty and a repeated
        // resume never stacks two forecast rows.
        container.removeAllViews()
        if (!core.preferences.getBoolean("dralalio.launcher.key.WEATHER_ENABLED", false)) return
        val weather = core.weather()
        container.addView(ForecastView(ContextThemeWrapper(this, WeatherManager.getThemeStyle(this))).apply {
            setItems(weather.getForecastItems())
        })
        if (weather.shouldPromptLocation()) weather.showWeatherLocationPrompt()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        core.permissions.onRequestPermissionsResult(this, permissions, grantResults)
    }

    override fun onPause() {
        // Listeners pause before the activity's own onPause, the reverse of onResume, where they
        // run after super.
        lifecycleListeners.forEach { it.onPause() }
        super.onPause()
    }

    override fun onDetachedFromWindow() {
        viewLifecycle.dispatchDetached()
        super.onDetachedFromWindow()
    }

    override fun onDestroy() {
        core.favoritesLayout.removeLayoutListener(this)
        appList.unregister()
        // A newer LauncherView may already have set itself on the core, and its reference must
        // survive this activity's destruction.
        if (core.activity === this) core.setActivity(null)
        super.onDestroy()
    }
}
