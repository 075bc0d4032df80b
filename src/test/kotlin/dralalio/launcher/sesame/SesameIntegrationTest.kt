/*
 * Drives the launcher's integration with the ninja.sesame.app.edge package end to end, judged
 * through promo card titles and started intents. A non-Pro user sees only the upsell and gets no
 * search or recents. A Pro user comes from restoring a store purchase and enables the integration
 * from the promo dialog. That user then searches shortcuts, reads recent apps and launches config
 * and shortcut intents, which the shadow application records.
 */
package dralalio.launcher.sesame

import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import android.os.Process
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.attrs.ItemIdentity
import app.attrs.ItemInfo
import com.android.billingclient.api.Purchase
import dralalio.launcher.R
import dralalio.launcher.ui.LauncherView
import kotlinx.coroutines.runBlocking
import ninja.sesame.lib.bridge.v1.RecentApp
import ninja.sesame.lib.bridge.v1.SesameFrontend
import ninja.sesame.lib.bridge.v1.SesameShortcut
import ninja.sesame.lib.bridge.v1.ShortcutAction
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SesameIntegrationTest {

    private val app = RuntimeEnvironment.getApplication()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun installSesame() {
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "ninja.sesame.app.edge"
            applicationInfo = ApplicationInfo().apply { packageName = "ninja.sesame.app.edge" }
        })
        // The broadcast plus an idle lets an already built home react to the install without being
        // recreated.
        app.sendBroadcast(Intent(Intent.ACTION_PACKAGE_ADDED, Uri.fromParts("package", "ninja.sesame.app.edge", null)))
        idle()
    }

    private fun cardTitles(home: LauncherView) = home.findViewById<ViewGroup>(R.id.promo_container).let { cards ->
        (0 until cards.childCount).map { cards.getChildAt(it).findViewById<TextView>(R.id.promo_title).text.toString() }
    }

    @Test
    fun nonProUserSeesTheProPromotionAndGetsNoSearchOrRecents() {
        val home = Robolectric.buildActivity(LauncherView::class.java).setup().get()
        installSesame()
        assertEquals(listOf("Sesame search comes with Pro"), cardTitles(home))
        val sesame = home.core.sesame()
        // Without Pro, search returns null instead of a result, and both recent lists come back
        // empty.
        assertNull(sesame.search("maps") {})
        assertEquals(emptyList<Int>(), sesame.getRecentAppIds())
        assertEquals(emptyList<Any>(), sesame.getRecentAppShortcuts())
    }

    @Test
    fun proUserEnablesTheIntegrationThroughItsDialogAndUsesIt() {
        // The maps activity resolves for the general launcher query and for the same query limited
        // to app.maps. It is also added as a known activity, so it appears as an app and its
        // component can be started.
        val maps = ResolveInfo().apply {
            activityInfo = ActivityInfo().apply {
                packageName = "app.maps"; name = "app.maps.Main"; nonLocalizedLabel = "Maps"
                applicationInfo = ApplicationInfo().apply { packageName = "app.maps" }
            }
        }
        val launchable = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        shadowOf(app.packageManager).addResolveInfoForIntent(launchable, maps)
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(launchable).setPackage("app.maps"), maps)
        shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName("app.maps", "app.maps.Main"))
        val action = ShortcutAction("intent:#Intent;component=app.maps/.Main;end")
        val shortcut = SesameShortcut("s1", "Maps home", "app.maps/app.maps.Main", listOf(action))
        // Registered before the activity is built, so the data exists when the integration is
        // first queried.
        SesameFrontend.register(shortcut)
        SesameFrontend.register(RecentApp("app.maps/app.maps.Main"))

        val home = Robolectric.buildActivity(LauncherView::class.java).setup().get()
        val core = home.core
        core.purchases().billing.addPurchaseForTest(Purchase("pro", "bought"))
        // Restored before the install, so the Pro promo card is the one shown once the package
        // appears.
        runBlocking { core.purchases().restorePurchases() }
        installSesame()
        assertEquals(listOf("Sesame can search from your home screen"), cardTitles(home))

        // promo_action opens the integration dialog, and its extra button turns the integration
        // on, after which no promo card remains.
        home.findViewById<View>(R.id.promo_action).performClick()
        assertEquals("Sesame search", home.dialogContainer.findViewById<TextView>(R.id.dialog_title).text.toString())
        home.dialogContainer.findViewById<View>(R.id.dialog_button).performClick()
        val sesame = core.sesame()
        assertTrue(sesame.isIntegrationEnabled())
        assertEquals(emptyList<String>(), cardTitles(home))

        assertEquals(listOf("Maps home"), sesame.search("maps") {}!!.shortcuts.map { it.label })
        // The maps app is the only row in the home list, and its model id is what the registered
        // recent entry is expected to map to.
        assertEquals(listOf((home.appList.itemListView.single() as ItemInfo).model.id), sesame.getRecentAppIds())
        assertEquals(listOf("s1"), sesame.getComponentShortcuts(ComponentName("app.maps", "app.maps.Main")).map { it.shortcut.id })
        val identity = ItemIdentity(ComponentName("app.maps", "app.maps.Main"), Process.myUserHandle(), "Maps")
        // The config intent built for the maps identity is expected to be recorded as the next
        // started activity with the CONFIGURE_APP action.
        sesame.launchIntent(sesame.createAppConfigIntent(identity)!!)
        assertEquals("ninja.sesame.app.action.CONFIGURE_APP", shadowOf(app).nextStartedActivity.action)
        sesame.runShortcutAction(shortcut)
        assertEquals(ComponentName("app.maps", "app.maps.Main"), shadowOf(app).nextStartedActivity.component)
    }
}
