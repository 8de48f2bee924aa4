package com.mc.camera.beautifulplus.ui.edit

/**
 * Pairs a colour string with whether that swatch is selected.
 */
class TextColorBean
(
    var isSelect: Boolean? = false,
    var colorStr:String? = null
)
