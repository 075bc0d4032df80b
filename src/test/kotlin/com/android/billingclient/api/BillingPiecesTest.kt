/*
 * Checks billing pieces one at a time: the parameter builder's copying and the order of its
 * checks, and that each timeout runnable hands the shared timeout result to its callback.
 */
package com.android.billingclient.api

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test

class BillingPiecesTest {

    @Test
    fun paramsBuildWithACopyOfTheList() {
        val skus = mutableListOf("pro")
        val params = SkuDetailsParams.newBuilder().setSkuType("inapp").setSkuList(skus).build()
        // A change to the source list after build must not reach params, so build keeps its own
        // copy.
        skus += "other"
        assertEquals("inapp", params.skuType)
        assertEquals(listOf("pro"), params.skuList)
    }

    @Test
    fun paramsRefuseAMissingTypeBeforeAMissingList() {
        // With neither field set, the type error is the one raised, so the type is checked before
        // the list.
        val noType = assertThrows(IllegalArgumentException::class.java) { SkuDetailsParams.newBuilder().build() }
        assertEquals("SKU type must be set", noType.message)
        val noList = assertThrows(IllegalArgumentException::class.java) {
            SkuDetailsParams.newBuilder().setSkuType("subs").build()
        }
        assertEquals("SKU list or SkuWithOffer list must be set", noList.message)
    }

    @Test
    fun timeoutRunnablesHandTheTimeoutResultToTheirListeners() {
        var result: BillingResults? = null
        OnResultRunnable(BillingConnection()) { result = it }.run()
        assertSame(BillingResults.TIMEOUT_RESULT, result)

        // Starts non-null, so the later null check proves the runnable passed null rather than
        // leaving data untouched.
        var data: List<*>? = listOf(1)
        result = null
        OnResultWithNullRunnable(BillingConnection()) { r, d -> result = r; data = d }.run()
        assertSame(BillingResults.TIMEOUT_RESULT, result)
        assertNull(data)
    }
}
