/*
 * Sends a feedback record through the repository on the IO dispatcher and publishes the returned
 * string. The Job comes from the base class's launchBlock, so callers can cancel or join the
 * request.
 */
package com.mc.camera.beautifulplus.model

import androidx.lifecycle.MutableLiveData
import app.repository.datasource.FeedbackRepository
import com.mc.camera.beautifulplus.bean.MJCommonResultData
import com.mc.camera.beautifulplus.bean.MJFeedback
import com.mc.camera.beautifulplus.model.base.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

/**
 * 反馈
 */
class FeedbackViewModel(private val feedbackRepository: FeedbackRepository) : BaseViewModel() {

    /**
     * Holds the string from the latest successful submission and keeps its old value when a call
     * fails.
     */
    val feedbackResult = MutableLiveData<String>()

    fun getFeedback(feedback: MJFeedback): Job {
        return launchBlock {
            val data = withContext(Dispatchers.IO) {
                feedbackRepository.feedback(feedback)
            }

            // Only a Success result reaches the LiveData, so a failed submission gives observers
            // nothing.
            if (data is MJCommonResultData.Success) {
                feedbackResult.value = data.data
            }

        }
    }
}
