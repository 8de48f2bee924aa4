/*
 * Declares an empty singleton object with no members or state.
 */
package com.mc.camera.beautifulplus.ui.mulcall

object TimerStopService {
}
