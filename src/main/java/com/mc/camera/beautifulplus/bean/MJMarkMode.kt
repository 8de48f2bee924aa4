package com.mc.camera.beautifulplus.bean

/**
 * A camera mark: [name] is shown in the mark dialog, the mark itself is the current time formatted
 * with [pattern] (SimpleDateFormat), drawn at [left]/[top] px inside the preview.
 */
class MJMarkMode(val name: String, val pattern: String) {
    var left = 0
    var top = 0
}
