/*
 * Holds one row of the style grid; the selecting activity flips isCheck.
 */
package com.mc.camera.beautifulplus.ui.mulcall

class StyleItem(var style: Int,var resource:Int,var isCheck:Boolean)
