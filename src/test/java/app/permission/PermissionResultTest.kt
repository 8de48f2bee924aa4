/*
 * Checks how PermissionResult combines the grant state and the rationale in flags. The expected
 * flags are 3 when granted with a rationale, 2 when denied with one, and 0 when denied without
 * one, and isGranted and shouldShowRationale must agree with them.
 */
package app.permission

import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import com.mc.camera.beautifulplus.AppTest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PermissionResultTest : AppTest() {
    /**
     * Builds a result for permission "p" and returns flags, the grant check and the rationale
     * check as one list, so each case is one assertion.
     */
    private fun r(grant: Int, why: Boolean) =
        PermissionResult("p", grant, why).run { listOf(flags, isGranted, shouldShowRationale()) }

    @Test
    fun flagsHoldTheGrantAndTheRationale() {
        assertEquals(listOf(3, true, true), r(PERMISSION_GRANTED, true))
        assertEquals(listOf(2, false, true), r(PERMISSION_DENIED, true))
        assertEquals(listOf(0, false, false), r(PERMISSION_DENIED, false))
    }
}
