/*
 * Checks small utility rules in one test. isUpdata is expected to compare versions part by part as
 * numbers, so 1.10.0 is newer than 1.9.0, and a missing part counts as 0, so 1.2 equals 1.2.0.
 * SharedPreUtils stores a list under a key and reads it back in order. safeApiCall turns a thrown
 * exception into Error and passes a returned result through.
 */
package com.mc.camera.beautifulplus.util

import com.mc.camera.beautifulplus.AppTest
import com.mc.camera.beautifulplus.bean.MJCommonResultData
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
class UtilRulesTest : AppTest() {

    @Test
    fun versionOrderListRoundTripAndFailuresAsError() {
        assertTrue(AppSizeUtils.isUpdata("1.9.0", "1.10.0"))
        assertTrue(AppSizeUtils.isUpdata("1.0", "1.0.1"))
        assertFalse(AppSizeUtils.isUpdata("1.2", "1.2.0"))
        assertFalse(AppSizeUtils.isUpdata("2.0.0", "1.99.9"))

        val prefs = SharedPreUtils.getInstance()
        // An unset key must give an empty list, not null.
        assertEquals(emptyList<String>(), prefs.getDataList<String>("templates"))
        prefs.setDataList("templates", listOf("/b.jpg", "/a.jpg"))
        assertEquals(listOf("/b.jpg", "/a.jpg"), prefs.getDataList<String>("templates"))

        val failure = IOException("down")
        assertEquals(MJCommonResultData.Error(failure), runBlocking { safeApiCall<String> { throw failure } })
        assertEquals(MJCommonResultData.Success("ok"), runBlocking { safeApiCall { MJCommonResultData.Success("ok") } })
    }
}
