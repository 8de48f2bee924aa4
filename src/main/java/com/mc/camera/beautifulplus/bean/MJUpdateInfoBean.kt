/*
 * Version fields parsed from MJUpdateBean's configValue JSON; each may be null.
 */
package com.mc.camera.beautifulplus.bean

class MJUpdateInfoBean {
    var versionId: String? = null
    var versionBody: String? = null
    var downloadUrl: String? = null
    var mustUpdate: Boolean? = null
}
