/*
 * Holds feedback content and contact text, both nullable and mutable.
 */
package com.mc.camera.beautifulplus.bean

class MJFeedback(
    var content: String? = null,
    var contact: String? = null
)
