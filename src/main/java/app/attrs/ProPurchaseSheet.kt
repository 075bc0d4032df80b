/*
 * Fills a purchase sheet with the pro offer. bindContent sets the title, the purchased products'
 * text, both buttons and the account rows. It runs once at construction and again when a quick
 * purchase this sheet started finishes. The buy button passes the sheet itself as the purchase's
 * extra so the model can rebind it. The close button waits for the sheet's closing animation in
 * the activity's lifecycle scope.
 */
package app.attrs

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.launch

/**
 * The go-pro sheet: the account rows, a button that buys pro through the quick purchase flow and
 * one that closes the sheet.
 */
class ProPurchaseSheet(host: ClockHost) : PurchaseSheet(host) {

    /**
     * Declared before init, so it is already set when init calls bindContent.
     */
    private val rows = ProductListAdapter(activity.core, activity)

    /** The title lifts once the sheet has slid in. */
    override val header get() = titleView

    init {
        bindContent()
    }

    override fun bindContent() {
        titleView.setText(R.string.pro_sheet_title)
        actionTextView.text = purchaseModel.purchasedSkus()
        positiveButton.setText(R.string.pro_sheet_buy)
        // Passing this lets onQuickPurchaseFlowFinished rebind this sheet with the new plan.
        positiveButton.setOnClickListener { purchaseModel.quickPurchase(activity, it, this) }
        negativeButton.setText(R.string.not_now)
        negativeButton.setOnClickListener { activity.lifecycleScope.launch { destroyAndWaitForAnimation() } }
        sheetView.findViewById<RecyclerView>(R.id.account_rows).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = rows
        }
        // Each bind submits a fresh row list, so a rebind after a purchase shows the updated plan
        // row.
        rows.submitItems(rowItems())
    }

    /** The plan, the pro benefits, the restore action and, while an offer runs, its countdown. */
    private fun rowItems(): List<ProductListAdapter.RowItem> {
        val plan = if (purchaseModel.plan().isPro) R.string.plan_pro else R.string.plan_free
        val list = mutableListOf(
            ProductListAdapter.TextItem(0, context.getText(plan)),
            ProductListAdapter.BadgeItem(1, context.getText(R.string.benefit_search), ProductListAdapter.BadgeType.BENEFIT),
            ProductListAdapter.BadgeItem(2, context.getText(R.string.benefit_more), ProductListAdapter.BadgeType.WIP),
            ProductListAdapter.ButtonItem(3, context.getText(R.string.restore_purchases)) {
                activity.lifecycleScope.launch { purchaseModel.restorePurchases() }
            }
        )
        // The countdown row appears only while an offer end greater than 0 is stored. The ic_info
        // drawable must resolve, as !! throws otherwise.
        purchaseModel.purchaseConfig()?.offerEnd()?.let { end ->
            list += ProductListAdapter.CountdownItem(4, context.getText(R.string.offer_ends), DrawableUtil.getDrawable(context, R.drawable.ic_info)!!, end)
        }
        return list
    }
}
