/*
 * Holds one picture location string in a mutable picUrl.
 */
package com.mc.camera.beautifulplus.bean

class MJMinePicBean(var picUrl: String)
