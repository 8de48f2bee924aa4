/*
 * Holds one start-time row; isCheck marks the row shown as chosen.
 */
package com.mc.camera.beautifulplus.ui.mulcall

class TimeItem(var time:Int,var isCheck:Boolean)
