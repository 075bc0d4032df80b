/*
 * Compares purchases with the database on the IO dispatcher, then verifies them only when the
 * comparison returns true.
 */
package app.attrs

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun PurchaseModel.compareAndVerifyIfNeeded(purchases: List<PurchaseEntity>) {
            if (withContext(Dispatchers.IO) { compareWithDatabase(purchases); })
                verifyPurchases();
    }
