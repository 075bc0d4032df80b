package app.attrs

import android.content.Context
import android.view.View
import com.android.billingclient.api.BillingClient

/** The user's plan, from the purchases the billing service reports. */
class PurchaseModel(private val context: Context) {

    enum class Feature { FEATURE_PREVIEW }

    interface Listener {
        fun onFeatureChanged(feature: Feature)
    }

    class Plan(val isPro: Boolean) {
        fun isEnabled() = isPro
    }

    /** A button that offers a pro feature: its text, a line about it and what a click does. */
    class FeatureToggle(val title: CharSequence?, val message: CharSequence?, val listener: (View) -> Unit)

    val billing = BillingClient()

    private val listeners = ArrayList<Listener>()

    val status: Plan get() = plan()

    fun plan() = Plan(billing.queryPurchases().isNotEmpty())

    fun observe(listener: Listener) {
        listeners += listener
    }

    fun featureToggle(checked: Boolean, feature: Feature) = FeatureToggle(
        context.getText(R.string.dialog_default_button_positive_go_pro),
        context.getText(R.string.pro_feature_preview)
    ) {}
}
