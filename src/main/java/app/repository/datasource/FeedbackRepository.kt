/*
 * Sends a feedback record through the remote data source and returns the resulting success or
 * error wrapper to the caller unchanged.
 */
package app.repository.datasource

import app.repository.datasource.remote.RemoteDataSource
import com.mc.camera.beautifulplus.bean.MJCommonResultData
import com.mc.camera.beautifulplus.bean.MJFeedback

class FeedbackRepository(val dataSource: RemoteDataSource) {

    suspend fun feedback(feedback: MJFeedback) = dataSource.feedback(feedback).apply {
        when (this) {
            is MJCommonResultData.Success -> {

            }

            else -> {

            }
        }
    }


}
