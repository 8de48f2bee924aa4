/*
 * Sends feedback and update-status requests to the NEW_URL service and turns each response into a
 * success or error result. Each public method passes a private request function to safeApiCall.
 * That function builds a client, calls the service and checks the response code.
 */
package app.repository.datasource.remote

import com.mc.camera.beautifulplus.api.MJRetrofitClient
import com.mc.camera.beautifulplus.api.NEW_URL
import com.mc.camera.beautifulplus.bean.MJCommonResultData
import com.mc.camera.beautifulplus.bean.MJFeedback
import com.mc.camera.beautifulplus.bean.MJUpdateBean
import com.mc.camera.beautifulplus.bean.MJUpdateRequest
import com.mc.camera.beautifulplus.util.safeApiCall
import java.io.IOException

class RemoteDataSource {
    suspend fun feedback(feedback: MJFeedback): MJCommonResultData<String> = safeApiCall {
        requestFeedback(feedback)
    }

    suspend fun getUpdateStatus(request: MJUpdateRequest): MJCommonResultData<MJUpdateBean> = safeApiCall {
        updateStatus(request)
    }

    //feedback
    private suspend fun requestFeedback(feedback: MJFeedback): MJCommonResultData<String> {
        val service = MJRetrofitClient(NEW_URL).service
        val result = service.getFeedResult(feedback)
        // Only code 200 counts as success. Any other code gives an Error whose IOException message
        // is the fixed prefix followed directly by the server message, with no separator.
        return if (result.code == 200) {
            MJCommonResultData.Success(result.data)
        } else {
            MJCommonResultData.Error(
                IOException(
                    "Failed to get feedback" + result.message
                )
            )
        }
    }

    //update
    private suspend fun updateStatus(request: MJUpdateRequest): MJCommonResultData<MJUpdateBean> {
        val service = MJRetrofitClient(NEW_URL).service
        val result = service.getUpdate(request)
        // Uses the same 200 check as the feedback path and returns the update data on success.
        return if (result.code == 200) {
            MJCommonResultData.Success(result.data)
        } else {
            MJCommonResultData.Error(
                IOException(
                    "Failed to ad" + result.message
                )
            )
        }
    }


}
