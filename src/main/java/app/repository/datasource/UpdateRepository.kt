/*
 * Requests update status from the remote data source and hands back its success or error result as
 * it is.
 */
package app.repository.datasource

import app.repository.datasource.remote.RemoteDataSource
import com.mc.camera.beautifulplus.bean.MJCommonResultData
import com.mc.camera.beautifulplus.bean.MJUpdateBean
import com.mc.camera.beautifulplus.bean.MJUpdateRequest

class UpdateRepository(val dataSource: RemoteDataSource) {

    /**
     * Because apply returns its receiver, the when below cannot change the value returned to the
     * caller.
     */
    suspend fun getUpdate(request: MJUpdateRequest) = dataSource.getUpdateStatus(request).apply {

        when (this) {
            is MJCommonResultData.Success -> {

            }

            else -> {

            }
        }
    }
}
