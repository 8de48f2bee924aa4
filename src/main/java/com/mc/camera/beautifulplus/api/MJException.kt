/*
 * Unchecked exception carrying a server response code and its message.
 */
package com.mc.camera.beautifulplus.api

class MJException(var code: Int, override var message: String) : RuntimeException()
