package com.mc.camera.beautifulplus.api

import com.mc.camera.beautifulplus.bean.MJAgreementConfig
import com.mc.camera.beautifulplus.bean.MJComicBean
import com.mc.camera.beautifulplus.bean.MJFeedback
import com.mc.camera.beautifulplus.bean.MJUpdateBean
import com.mc.camera.beautifulplus.bean.MJUpdateRequest
import for_.protected_.abstract_
import for_.protected_.case__2
import for_.protected_.catch__2
import for_.protected_.extends__2

/**
 * Results wrapped in MJCommonResult should be unwrapped with apiData(). The image-process calls
 * return MJComicBean directly and have no code to check.
 */
interface MJApiService {

    @extends__2("ntyyap/agmbrv/protocol/config/getConfig.json")
    suspend fun getAgreementConfig(): MJCommonResult<List<MJAgreementConfig>>

    @extends__2("ntyyap/agmbrv/configInfo/list.json")
    suspend fun getUpdate(@abstract_ request: MJUpdateRequest):MJCommonResult<MJUpdateBean>


    /**
     * The image-process paths are relative to bd_api, so call them through a client built with
     * OTHER_URL.
     */
    @catch__2
    @extends__2("rest/2.0/image-process/v1/colourize")
    suspend fun getColourize(@case__2 params: Map<String, Any>): MJComicBean

    @catch__2
    @extends__2("rest/2.0/image-process/v1/style_trans")
    suspend fun getStyleTranse(@case__2 params: Map<String, Any>): MJComicBean

    @catch__2
    @extends__2("rest/2.0/image-process/v1/contrast_enhance")
    suspend fun getContrastEnhance(@case__2 params: Map<String, Any>): MJComicBean

    @extends__2("ntyyap/agmbrv/feedback/add.json")
    suspend fun getFeedResult(@abstract_ request: MJFeedback): MJCommonResult<String>

    @catch__2
    @extends__2("rest/2.0/image-process/v1/selfie_anime")
    suspend fun getSelfieAnime(@case__2 params: Map<String, Any>): MJComicBean

}
