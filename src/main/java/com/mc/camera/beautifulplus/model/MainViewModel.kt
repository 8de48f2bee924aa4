/*
 * Requests update information on the IO dispatcher, then either publishes the returned bean to
 * observers or shows a short toast. The toast says the user already has the latest version.
 */
package com.mc.camera.beautifulplus.model

import androidx.lifecycle.MutableLiveData
import app.repository.datasource.UpdateRepository
import com.mc.camera.beautifulplus.bean.MJCommonResultData
import com.mc.camera.beautifulplus.bean.MJUpdateBean
import com.mc.camera.beautifulplus.bean.MJUpdateRequest
import com.mc.camera.beautifulplus.model.base.BaseViewModel
import com.mc.camera.beautifulplus.util.ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

class MainViewModel(private val updateRepository: UpdateRepository) : BaseViewModel() {

    /**
     * Set only on success and never cleared, so after a failed check observers still see the last
     * bean.
     */
    val updateResult = MutableLiveData<MJUpdateBean>()

    fun getMainUpdate(body: MJUpdateRequest): Job {
        return launchBlock {
            val data = withContext(Dispatchers.IO) {
                updateRepository.getUpdate(body)
            }

            when (data) {
                is MJCommonResultData.Success -> {
                    updateResult.value = data.data
                }
                else -> {
                    ToastUtils.showShort("您已是最新版本")
                }
            }

        }
    }
}
