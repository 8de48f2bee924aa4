/*
 * Persists one agreement flag under key agreement_status in the app_config preferences; reading it
 * before any write returns false.
 */
package app.agreement

import com.mc.camera.beautifulplus.util.SPUtils

object AgreementStore {

    fun getAgreementStatus(): Boolean {
        return SPUtils.getInstance("app_config").getBoolean("agreement_status", false)
    }

    fun setAgreementStatus(status: Boolean) {
        SPUtils.getInstance("app_config").put("agreement_status", status)
    }
}
