package com.mc.camera.beautifulplus.bean

/**
 * configValue holds an MJUpdateInfoBean as JSON; status 1 means the entry is active.
 */
class MJUpdateBean {
    var configValue: String? = null
    var status: Int = 0
}
