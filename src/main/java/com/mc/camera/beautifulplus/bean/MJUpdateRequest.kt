/*
 * Holds app source, channel name and config key, all nullable strings.
 */
package com.mc.camera.beautifulplus.bean

class MJUpdateRequest {
    var appSource: String? = null
    var channelName: String? = null
    var configKey: String? = null
}
