package com.mc.camera.beautifulplus.bean

/**
 * One agreement page: the MMKV key it is stored under and its URL.
 */
class MJAgreementConfig(
    var agreementKey: String? = null,
    var url: String? = null
)
