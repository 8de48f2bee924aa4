package com.mc.camera.beautifulplus.bean

/**
 * Image-process API result; image is the processed picture as Base64.
 */
class MJComicBean {
    var log_id: Long = 0
    var image: String = ""
}
