/*
 * Maps a purchase entity to its sku for use as a one-argument function.
 */
package app.attrs

internal object PurchaseSkuMapper : Function1<PurchaseEntity, CharSequence> {
            override fun invoke(purchase: PurchaseEntity): CharSequence {
                return purchase.sku;
            }
	}
