package app.attrs

import kotlin.jvm.internal.Ref

/**
 * Inserts run before the flag updates.
 */
internal suspend fun PurchaseModel.restorePurchasesInDatabase(toInsert: Ref.ObjectRef<List<PurchaseEntity>>, toUpdate: Ref.ObjectRef<List<PurchaseEntity>>) {
        adapter.insertAll(toInsert.element);
        // clear flag 0x10 and set flags 0x1, 0x2, 0x8 and 0x4
        for (entity in toUpdate.element)
            // Bits outside these five are kept, so stored flags 0x30 become 0x2F.
            adapter.updateFlags(entity.token, (entity.flags and 0x10.inv()) or 0x1 or 0x2 or 0x8 or 0x4);
    }
