/*
 * Builds and holds the launcher's shared services for the process, as the application object.
 * onCreate creates them in a fixed order and hands each this object as its context or core.
 * Services that read one another through the getters can only do so once onCreate has finished.
 * The class is also a coroutine scope on the main thread under a supervisor job. The home activity
 * registers itself through setActivity; until then, getActivity and getDialogHost return null.
 */
package dralalio.launcher.core;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.attrs.FavoritesLayout;
import app.attrs.IconPack;
import app.attrs.PackageRegistry;
import app.attrs.Promotions;
import app.attrs.PurchaseModel;
import dralalio.launcher.dialog.DialogHost;
import dralalio.launcher.sesame.SesameIntegration;
import dralalio.launcher.shortcut.ShortcutManager;
import dralalio.launcher.ui.LauncherView;
import dralalio.launcher.weather.WeatherManager;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;

/**
 * The app's core, one for the app: Android creates it as the Application.
 */
public class AppCore extends Application implements CoroutineScope, LauncherCore {
    /**
     * The supervisor job lets one child coroutine fail without cancelling the scope or its
     * siblings, and Dispatchers.Main runs the children on the UI thread.
     */
    private final CoroutineContext coroutineContext = SupervisorKt.SupervisorJob(null).plus(Dispatchers.getMain());
    private SharedPreferences preferences;
    private PurchaseModel purchases;
    private FavoritesLayout favoritesLayout;
    private IconPack iconPack;
    private Promotions promotions;
    private ShortcutManager shortcuts;
    private PackageRegistry registry;
    private SesameIntegration sesame;
    private Permissions permissions;
    private LocationAccess locationAccess;
    private LocationSettings locationSettings;
    private ActivityTracker activityTracker;
    private WeatherManager weather;
    /**
     * Created with the object, not in onCreate, because it needs no context. It holds launch
     * counts for the life of the process.
     */
    private final CurrentItem currentItem = new CurrentItem();
    /**
     * Set only by setActivity; nothing in this class resets it.
     */
    private LauncherView activity;

    @Override
    public void onCreate() {
        super.onCreate();
        // Preferences are read first because the favorites layout takes them when it is
        // constructed.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        purchases = new PurchaseModel(this);
        favoritesLayout = new FavoritesLayout(this, preferences);
        iconPack = new IconPack(this);
        promotions = new Promotions(this);
        shortcuts = new ShortcutManager(this);
        registry = new PackageRegistry(this);
        // The registry must already exist here, because the Sesame integration is handed it.
        sesame = new SesameIntegration(this, registry);
        // Permissions, LocationAccess and ActivityTracker keep this core and read it only when
        // used. LocationAccess reaches Permissions through it, so both must exist before location
        // access is checked.
        permissions = new Permissions(this);
        locationAccess = new LocationAccess(this);
        locationSettings = new LocationSettings(this);
        activityTracker = new ActivityTracker(this);
        weather = new WeatherManager(this);
    }

    @Override
    public CoroutineContext getCoroutineContext() {
        return coroutineContext;
    }

    @Override
    public Context getContext() {
        // The application itself is the context, so it outlives any activity.
        return this;
    }

    @Override
    public SharedPreferences getPreferences() {
        return preferences;
    }

    public PurchaseModel purchases() {
        return purchases;
    }

    /** The home activity now showing, set by the activity itself. */
    @Override
    public LauncherView getActivity() {
        return activity;
    }

    public void setActivity(LauncherView activity) {
        this.activity = activity;
    }

    @Override
    public void addLifecycleListener(LifecycleListener listener) {
        // Forwards to the current activity, so listeners are registered with that activity
        // instance rather than kept here.
        activity.addLifecycleListener(listener);
    }

    public CurrentItem getCurrentItem() {
        return currentItem;
    }

    public IconPack iconPack() {
        return iconPack;
    }

    public Promotions promotions() {
        return promotions;
    }

    public ShortcutManager shortcuts() {
        return shortcuts;
    }

    public PackageRegistry registry() {
        return registry;
    }

    public SesameIntegration sesame() {
        return sesame;
    }

    public Permissions getPermissions() {
        return permissions;
    }

    public LocationAccess getLocationAccess() {
        return locationAccess;
    }

    public LocationSettings getLocationSettings() {
        return locationSettings;
    }

    public ActivityTracker getActivityTracker() {
        return activityTracker;
    }

    public WeatherManager weather() {
        return weather;
    }

    public FavoritesLayout getFavoritesLayout() {
        return favoritesLayout;
    }

    public DialogHost getDialogHost() {
        // The activity also serves as the dialog host, so this is null whenever getActivity is.
        return activity;
    }
}
