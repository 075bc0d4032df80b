/*
 * Links the launcher to the Sesame frontend library, switching it on only when the Sesame edge
 * package is installed, the plan is pro and the permission flag is stored. A package watcher, the
 * purchase listener and the integration dialog all lead into updateConnection, which calls init or
 * disconnect, while onConnect and onDisconnect track the live link. Most query methods return
 * empty or null unless enabled, connected and pro all hold. Two promo cards, a permission prompt
 * for pro users and a pro promotion for others, open one dialog that can turn integration on or
 * off through setIntegrationState. Shortcuts from the library are wrapped once per id and cached.
 */
package dralalio.launcher.sesame

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.util.LruCache
import android.view.View

import androidx.core.content.edit

import app.attrs.ActionUtils
import app.attrs.ErrorReporter
import app.attrs.ItemIdentity
import app.attrs.PackageRegistry
import app.attrs.PromoCard
import app.attrs.PromoProvider
import app.attrs.PromoSlot
import app.attrs.PurchaseModel
import app.attrs.ResourceUtil
import app.attrs.ShortcutOwner

import dralalio.launcher.R
import dralalio.launcher.core.AppCore
import dralalio.launcher.shortcut.AppShortcut
import dralalio.launcher.shortcut.SesameAppShortcut
import dralalio.launcher.dialog.DialogManager
import dralalio.launcher.util.DeviceFlags
import dralalio.launcher.util.SwitchCaseException
import dralalio.launcher.util.UrlOpener

import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicInteger

import de.Maxr1998.modernpreferences.preferences.E1ZmvCrugydgQcmOkWj

import ninja.sesame.lib.bridge.v1.IntegrationOnComplete
import ninja.sesame.lib.bridge.v1.SearchResults
import ninja.sesame.lib.bridge.v1.SesameFrontend
import ninja.sesame.lib.bridge.v1.SesameInitOnComplete
import ninja.sesame.lib.bridge.v1.SesameShortcut
import ninja.sesame.lib.bridge.v1.SuggestOnComplete

class SesameIntegration(
  private val launcher: AppCore,
  registry: PackageRegistry
) : SesameInitOnComplete, PurchaseModel.Listener, PromoProvider {

  /**
   * Watches the edge package; its installed state is what isEdgeEnabled reports, so install and
   * update events re-run the enable check and ask the promo system to re-evaluate both cards.
   */
  private val edgeWatcher = object : PackageRegistry.Watcher("ninja.sesame.app.edge") {

    override fun onAdded() {
      super.onAdded()
      // Forget earlier answers so the prompts can show again
      if (hasPermissionSeen()) writePermissionSeen(false)
      if (isPromotionDismissed()) writePromotionDismissed(false)
      // The flags are reset first, so updateConnection sees no permission and stays off, and the
      // card requests that follow see fresh answers in shouldShow.
      updateConnection()
      requestPromotion()
      requestPermissionPrompt()
    }

    override fun onChanged() {
      super.onChanged()
      updateConnection()
      requestPromotion()
      requestPermissionPrompt()
    }
  }
  /**
   * Holds up to 64 wrapped shortcuts by id; once an id is evicted, wrapping it again creates a new
   * item with a new numeric id.
   */
  private val cache by lazy { LruCache<String, SesameShortcutItem>(64) }
  /**
   * Changed only by the onConnect and onDisconnect callbacks, while enabled records the last init
   * or disconnect request, so the two can differ while the library is connecting.
   */
  private var connected = false
  private var enabled = false
  private val iconProvider by lazy { launcher.iconPack().provider() }
  /**
   * Numeric ids for wrapped items start at 1 and only grow; they are never reused.
   */
  private val idCounter = AtomicInteger(0)

  init {
    launcher.purchases().observe(this)
    registry.register(edgeWatcher)
  }

  /**
   * On success, enabling also turns on home search and stores the permission flag that
   * updateConnection requires. A failed call changes nothing. The preference is held weakly so the
   * callback does not keep it alive, and it is refreshed only if it still exists.
   */
  private fun applyIntegrationState(enable: Boolean, pref: WeakReference<E1ZmvCrugydgQcmOkWj>?) {
    SesameFrontend.setIntegrationState(context(), enable, object : IntegrationOnComplete {
      override fun onComplete(success: Boolean) {
        if (!success) return
        if (enable) {
          preferences().edit {
            putBoolean(PREF_HOME_SEARCH, true)
          }
          writePermissionSeen(true)
        }
        // Runs after the flag write, so the permission card's shouldShow now returns false and
        // updateConnection can pass its hasPermissionSeen check.
        requestPermissionPrompt()
        updateConnection()
        pref?.get()?.apply {
          JokzQNAf6H2P(isIntegrationReady())
          lux7bVjGlf8AHcAa()
        }
      }
    })
  }

  private fun canUseSesame() = enabled && connected && launcher.purchases().plan().isPro

  private fun hasPermissionSeen() = preferences().getBoolean(PREF_SESAME_PERMISSION_SEEN, false)

  private fun isEdgeEnabled() = edgeWatcher.isInstalled()

  private fun isPromotionDismissed() = preferences().getBoolean(PREF_SESAME_PROMOTION_DISMISSED, false)

  private fun nextId() = idCounter.incrementAndGet()

  private fun preferences() = launcher.preferences

  private fun requestPermissionPrompt() {
    launcher.promotions().show(PromoSlot.SESAME_PERMISSION_PROMPT, this)
  }

  private fun requestPromotion() {
    launcher.promotions().show(PromoSlot.SESAME_PRO_PROMOTION, this)
  }

  /**
   * The layout depends on three inputs. For example, a pro user with edge installed and
   * integration not ready gets checkbox text with a help link and an Enable button, and "not now"
   * stores the permission flag. Without edge, only the prompt title and a help button appear.
   */
  private fun showPromotionDialog(enable: Boolean, pref: WeakReference<E1ZmvCrugydgQcmOkWj>?) {
    val integrationReady = isIntegrationReady()
    val ctx = context()
    val proUser = launcher.purchases().plan().isPro
    DialogManager.show(launcher.activity) {
      setMessageResId(R.string.sesame_integration_message)
      setCancelable()
      setIconResource(R.drawable.ic_sesame)

      if (isEdgeEnabled()) {
        val subtitle = ctx.getText(R.string.sesame_integration_permission_prompt)
        val linkSpan = object : ClickableSpan() {

          override fun onClick(widget: View) {
            UrlOpener.open(ctx, "https://help.app.example/article/20-sesame-integration")
          }

          override fun updateDrawState(ds: TextPaint) {
            ds.color = ResourceUtil.getColor(ctx, R.color.linkTextColor)
            ds.isUnderlineText = true
          }
        }

        val checkBoxText = SpannableStringBuilder().apply {
          append(subtitle)
          append('\n')
          append(ctx.getText(R.string.sesame_integration_help_label), linkSpan, 0)
          // The search lines are added only when a pro user is enabling.
          if (proUser && enable) {
            append('\n')
            append(ctx.getText(R.string.sesame_integration_use_search))
            append(' ')
            append(ctx.getString(R.string.sesame_integration_app_drawer, ctx.getString(R.string.apps)))
          }
        }

        setCheckBox(checkBoxText, true)

        if (proUser) {
          if (integrationReady) {
            setButton(R.string.settings)
          } else {
            setButton(R.string.enable) { _, _ -> applyIntegrationState(true, pref) }
          }
        } else {
          // Non-pro users get the purchase feature toggle in place of a button.
          setToggleFeature(launcher.purchases(), checked = false)
        }
      } else {
        setTitle(R.string.sesame_integration_permission_prompt)
        setButton(R.string.sesame_integration_help_label) { _, _ ->
          UrlOpener.open(ctx, "https://help.app.example/article/20-sesame-integration")
        }
      }

      // When integration is ready, the positive button turns it off. Otherwise "not now" stores
      // the dismissal flag for non-pro users or the permission flag for pro users, then
      // re-requests that card so shouldShow can hide it.
      if (integrationReady) {
        setPositiveButton(R.string.close) { _, _ ->
          applyIntegrationState(false, pref)
        }
      } else {
        setPositiveButton(R.string.not_now) { _, _ ->
          if (!proUser) {
            writePromotionDismissed(true)
            requestPromotion()
          } else {
            writePermissionSeen(true)
            requestPermissionPrompt()
          }
        }
      }
    }
  }

  /**
   * All three must hold. For example, a pro user with edge installed who has not yet stored the
   * permission flag gets false, which disconnects if the integration was enabled.
   */
  fun updateConnection() {
    updateEnabled(isEdgeEnabled() && launcher.purchases().plan().isPro && hasPermissionSeen())
  }

  /**
   * Only a real change calls init or disconnect, so repeated updateConnection calls from watchers
   * and listeners do not re-init the library.
   */
  private fun updateEnabled(value: Boolean) {
    if (value == enabled) return
    enabled = value
    if (enabled) {
      SesameFrontend.init(context(), this)
    } else {
      SesameFrontend.disconnect(context())
    }
  }

  private fun writePermissionSeen(seen: Boolean) {
    preferences().edit { putBoolean(PREF_SESAME_PERMISSION_SEEN, seen) }
  }

  private fun writePromotionDismissed(dismissed: Boolean) {
    preferences().edit { putBoolean(PREF_SESAME_PROMOTION_DISMISSED, dismissed) }
  }

  /**
   * Gives a config intent only when the integration is usable and the app's package is one the
   * shortcut store includes.
   */
  fun createAppConfigIntent(identity: ItemIdentity): Intent? {
    return if (canUseSesame() && launcher.shortcuts().includes(identity.packageName())) {
      SesameFrontend.createAppConfigIntent(identity.componentName())
    } else {
      null
    }
  }

  /**
   * Checked only against the device flag, not canUseSesame, so this works while the integration is
   * disconnected.
   */
  fun createShortcut(owner: ShortcutOwner, shortcut: SesameShortcut): AppShortcut? {
    if (!DeviceFlags.sesameSupported) return null
    val info = SesameFrontend.getShortcutInfo(context(), shortcut)
    return if (info != null) SesameAppShortcut(launcher, owner, info) else null
  }

  fun context(): Context = launcher.context

  fun getComponentShortcuts(componentName: ComponentName): List<SesameShortcutItem> {
    if (!canUseSesame()) return emptyList()
    return SesameFrontend.getRecentComponentShortcuts(componentName, true, 8)
      .mapNotNull { wrapShortcut(it) }
  }

  /**
   * Reads up to 4 recent apps, parses each flattened component name and looks it up in the
   * launcher's app index for the shortcut profile. Entries with no name, or a name that cannot be
   * unflattened, are dropped.
   */
  fun getRecentAppIds(): List<Int> {
    if (!canUseSesame()) return emptyList()
    val shortcuts = SesameFrontend.getRecentApps(4)
    val profile = launcher.shortcuts().userHandle()
    return shortcuts.mapNotNull {
      it.componentName
        ?.let { name -> ComponentName.unflattenFromString(name) }
        ?.let { component ->
          launcher.registry().appIndex().appId(component.packageName, component.className, profile)
        }
    }
  }

  fun getRecentAppShortcuts(): List<SesameShortcutItem> {
    if (!canUseSesame()) return emptyList()
    return SesameFrontend.getRecentAppShortcuts(null, true, 512).mapNotNull { wrapShortcut(it) }
  }

  /**
   * Unlike the other shortcut getters, this returns the top 3 raw library shortcuts without
   * wrapping or caching.
   */
  fun getTopShortcuts(): List<SesameShortcut> {
    if (!canUseSesame()) return emptyList()
    return SesameFrontend.getRecentAppShortcuts(null, true, 3)
  }

  /**
   * Needs a live connection, whereas isIntegrationReady checks only enabled, pro and the library's
   * integration state.
   */
  fun isIntegrationEnabled() = canUseSesame() && SesameFrontend.getIntegrationState(context())

  fun isIntegrationReady(): Boolean {
    return enabled
      && launcher.purchases().plan().isPro
      && SesameFrontend.getIntegrationState(context())
  }

  fun launchIntent(intent: Intent) {
    if (!canUseSesame()) return
    val ctx = context()
    SesameFrontend.addPackageAuth(ctx, intent)
    ctx.startActivity(intent)
  }

  fun runShortcutAction(shortcut: SesameShortcut) {
    if (!canUseSesame()) return
    // A false result from the library is passed to the error reporter.
    if (!SesameFrontend.runAction(context(), ActionUtils.mapActions(shortcut.actions))) {
      ErrorReporter.report(context())
    }
  }

  fun search(query: String, onComplete: SuggestOnComplete): SearchResults? {
    if (!canUseSesame()) return null
    return SesameFrontend.search(query, 0, 8, true, onComplete, 4)
  }

  /**
   * Returns true when the state already matches the request. Otherwise it shows the dialog and
   * returns false, and the change happens later in the dialog's callback.
   */
  fun updateIntegrationState(
    enable: Boolean,
    pref: E1ZmvCrugydgQcmOkWj?
  ): Boolean {
    if (isIntegrationReady() == enable) return true
    showPromotionDialog(enable, WeakReference(pref))
    return false
  }

  /**
   * A shortcut with a null id is skipped. A cache hit returns the same instance, so its numeric id
   * stays stable while it is cached.
   */
  fun wrapShortcut(shortcut: SesameShortcut): SesameShortcutItem? {
    val id = shortcut.id ?: return null
    val cached = cache[id]
    return cached ?: run {
      val wrapped = SesameShortcutItem(launcher, shortcut, nextId(), iconProvider)
      cache.put(shortcut.id, wrapped)
      wrapped
    }
  }

  //
  // PromoProvider
  //

  override fun buildCard(slot: PromoSlot, components: PromoCard.Builder): PromoCard =
    when (slot) {
      // Both cards open the dialog in enabling mode with no preference to refresh. Any other slot
      // throws.
      PromoSlot.SESAME_PERMISSION_PROMPT -> PromoCard(
        components,
        titleRes = R.string.sesame_integration_permission,
        actionRes = R.string.sesame_integration_learn_more,
        iconRes = R.drawable.ic_promo_sesame
      ) { _, _ -> showPromotionDialog(true, null) }
      PromoSlot.SESAME_PRO_PROMOTION -> PromoCard(
        components,
        titleRes = R.string.sesame_pro_promotion_title,
        actionRes = R.string.sesame_integration_learn_more,
        iconRes = R.drawable.ic_promo_sesame
      ) { _, _ -> showPromotionDialog(true, null) }
      else -> throw SwitchCaseException(slot)
    }

  /**
   * The plan decides the card: the permission prompt goes only to pro users and the promotion only
   * to non-pro users, and both need edge installed.
   */
  override fun shouldShow(slot: PromoSlot) =
    when (slot) {
      PromoSlot.SESAME_PERMISSION_PROMPT ->
        isEdgeEnabled()
          && !hasPermissionSeen()
          && launcher.purchases().plan().isPro
      PromoSlot.SESAME_PRO_PROMOTION ->
        isEdgeEnabled()
          && !isPromotionDismissed()
          && !launcher.purchases().plan().isPro
      else -> throw SwitchCaseException(slot)
    }

  //
  // PurchaseModel.Listener
  //

  override fun onFeatureChanged(feature: PurchaseModel.Feature) {
    // A plan change can switch which card applies and whether the integration should be enabled,
    // so all three are re-evaluated.
    requestPermissionPrompt()
    requestPromotion()
    updateConnection()
  }

  //
  // SesameInitOnComplete
  //

  override fun onConnect() {
    connected = true
  }

  override fun onDisconnect() {
    connected = false
  }

  companion object {
    /**
     * Preference keys kept in the launcher's shared preferences.
     */
    private const val PREF_HOME_SEARCH = "dralalio.launcher.key.HOME_SEARCH"
    private const val PREF_SESAME_PERMISSION_SEEN = "dralalio.launcher.key.SESAME_PERMISSION_SEEN"
    private const val PREF_SESAME_PROMOTION_DISMISSED = "dralalio.launcher.key.SESAME_PROMOTION_DISMISSED"
  }
}
