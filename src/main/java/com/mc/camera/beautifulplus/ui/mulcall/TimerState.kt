/*
 * Models a timer's states as a closed set: two payload-free singletons and five data classes
 * carrying the same call details, differing only in whether the first value is a duration or a
 * tick.
 */
package com.mc.camera.beautifulplus.ui.mulcall

/**
 * Being sealed, a `when` over these states can cover every case without an else branch.
 */
sealed class TimerState {
    object Idle : TimerState()
    data class Start(val duration: Int, val people: String, val number: String, val isVoice: Boolean, val vibration: Boolean, val style: Int) : TimerState()
    data class Running(val tick: Int, val people: String, val number: String, val isVoice: Boolean, val vibration: Boolean, val style: Int) : TimerState()
    data class Pause(val duration: Int, val people: String, val number: String, val isVoice: Boolean, val vibration: Boolean, val style: Int) : TimerState()
    data class Paused(val tick: Int, val people: String, val number: String, val isVoice: Boolean, val vibration: Boolean, val style: Int) : TimerState()
    data class Finish(val duration: Int, val people: String, val number: String, val isVoice: Boolean, val vibration: Boolean, val style: Int) : TimerState()
    object Finished : TimerState()
}
