/*
 * Shows promotion cards in the home's promo container, at most one per slot. show records the
 * provider first, then replaces the slot's card with a fresh one when the provider still wants it.
 * showAll replays every recorded provider in the order its slot was first shown.
 */
package app.attrs

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import dralalio.launcher.core.AppCore

enum class PromoSlot { SESAME_PERMISSION_PROMPT, SESAME_PRO_PROMOTION }

interface PromoProvider {
    fun buildCard(slot: PromoSlot, components: PromoCard.Builder): PromoCard
    fun shouldShow(slot: PromoSlot): Boolean
}

/** A card on the home: an icon, a title and an action that runs the card's click. */
class PromoCard(
    components: Builder,
    titleRes: Int,
    actionRes: Int,
    iconRes: Int,
    onClick: (View, PromoCard) -> Unit
) {
    /** Where a card is made: the context and the container it shows in. */
    class Builder(val context: Context, val container: ViewGroup)

    /**
     * Inflated against the container for its layout parameters but not attached; Promotions adds
     * it.
     */
    val view: View = LayoutInflater.from(components.context).inflate(R.layout.promo_card, components.container, false)

    init {
        view.findViewById<ImageView>(R.id.promo_icon).setImageResource(iconRes)
        view.findViewById<TextView>(R.id.promo_title).setText(titleRes)
        view.findViewById<TextView>(R.id.promo_action).apply {
            setText(actionRes)
            setOnClickListener { onClick(it, this@PromoCard) }
        }
    }
}

/** The home's promotion cards, one per slot, each shown while its provider says so. */
class Promotions(private val core: AppCore) {
    private val providers = LinkedHashMap<PromoSlot, PromoProvider>()
    private val cards = HashMap<PromoSlot, PromoCard>()

    fun show(slot: PromoSlot, provider: PromoProvider) {
        // Recorded before the container lookup, so a slot asked for while there is no home is
        // still shown by showAll later.
        providers[slot] = provider
        val container = core.activity?.findViewById<ViewGroup>(R.id.promo_container) ?: return
        // The old card leaves even when the provider now declines, so a declining provider removes
        // its card.
        cards.remove(slot)?.let { container.removeView(it.view) }
        if (provider.shouldShow(slot)) {
            val card = provider.buildCard(slot, PromoCard.Builder(container.context, container))
            cards[slot] = card
            container.addView(card.view)
        }
    }

    /** Shows the cards asked for before the home was there. */
    fun showAll() {
        cards.clear()
        // Iterates a copy, since show writes to providers while this loop runs.
        providers.toList().forEach { (slot, provider) -> show(slot, provider) }
    }
}
