/*
 * Declares the app's suspend Retrofit endpoints. The agreement config, update and feedback calls
 * return an MJCommonResult envelope, and the latter two post their request object as the body. The
 * image-process calls are form-encoded from a parameter map and return an MJComicBean directly.
 * One interface serves both kinds, so the host comes from the hostType given to MJRetrofitClient.
 */
package com.mc.camera.beautifulplus.api

import com.mc.camera.beautifulplus.bean.MJAgreementConfig
import com.mc.camera.beautifulplus.bean.MJComicBean
import com.mc.camera.beautifulplus.bean.MJFeedback
import com.mc.camera.beautifulplus.bean.MJUpdateBean
import com.mc.camera.beautifulplus.bean.MJUpdateRequest
import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Without this, Kotlin emits Map<String, ? extends Object> for the FieldMap parameters, and
 * Retrofit rejects parameter types that contain wildcards.
 */
@JvmSuppressWildcards
interface MJApiService {

    @POST("ntyyap/agmbrv/protocol/config/getConfig.json")
    suspend fun getAgreementConfig(): MJCommonResult<List<MJAgreementConfig>>

    @POST("ntyyap/agmbrv/configInfo/list.json")
    suspend fun getUpdate(@Body request: MJUpdateRequest):MJCommonResult<MJUpdateBean>


    @FormUrlEncoded
    @POST("rest/2.0/image-process/v1/colourize")
    suspend fun getColourize(@FieldMap params: Map<String, Any>): MJComicBean

    @FormUrlEncoded
    @POST("rest/2.0/image-process/v1/style_trans")
    suspend fun getStyleTrans(@FieldMap params: Map<String, Any>): MJComicBean

    @FormUrlEncoded
    @POST("rest/2.0/image-process/v1/contrast_enhance")
    suspend fun getContrastEnhance(@FieldMap params: Map<String, Any>): MJComicBean

    @POST("ntyyap/agmbrv/feedback/add.json")
    suspend fun getFeedResult(@Body request: MJFeedback): MJCommonResult<String>

    @FormUrlEncoded
    @POST("rest/2.0/image-process/v1/selfie_anime")
    suspend fun getSelfieAnime(@FieldMap params: Map<String, Any>): MJComicBean

}
