/*
 * Screen where the user picks a delay, a call style, a caller name, a number and the ring and
 * vibrate options, then starts the timer. The two choices made in other activities come back
 * through onActivityResult, and the name and number come back from PhoneInfoDialog callbacks. The
 * start button sends TimerState events on EventBus. The event it sends depends on the state stored
 * in Config. The fragment registers on the bus in initFView and unregisters in onDestroyView, so
 * its @Subscribe methods only run while the view exists.
 */
package com.mc.camera.beautifulplus.ui.mulcall

import android.content.Intent

import com.mc.camera.beautifulplus.R
import com.mc.camera.beautifulplus.ui.base.BaseFragment
import com.mc.camera.beautifulplus.util.RxUtils
import com.mc.camera.beautifulplus.util.StatusBarUtil

import kotlinx.android.synthetic.main.fragment_mulcall.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MulCallFragment : BaseFragment() {

    override fun setLayoutResId() = R.layout.fragment_mulcall

    /**
     * Delay in seconds. The start button copies it into Config.timerSeconds. A result of 102 from
     * StartTimeActivity replaces it.
     */
    var selectTime: Int? = 5
    /**
     * Style number sent in every Start and Pause event. A result of 103 replaces it.
     */
    var selectStyle: Int? = 1

    override fun initFData() {
    }

    override fun initFView() {
        StatusBarUtil.setPaddingSmart(requireActivity(),rl_mulcall_top)
        EventBus.getDefault().register(this)

        // When the previous run left the end flag set, the stored state is reset to Idle with zero
        // seconds and the flag is cleared. The next tap then starts from the Idle branch of
        // toPlayOrPause.
        if (Config.timerEnd) {
            Config.timerState = TimerState.Idle
            Config.timerSeconds = 0
            Config.timerEnd = false
        }

        RxUtils.doubleClick(rl_select_time, object : RxUtils.OnEvent {
            override fun onEventClick() {
                var intent = Intent(requireContext(), StartTimeActivity::class.java)
                // Drops the two-character suffix from the label, so "10s后" gives 10.
                intent.putExtra("time", tv_time.text.substring(0, tv_time.text.length - 2).toInt());
                startActivityForResult(intent, 101);
            }
        })

        RxUtils.doubleClick(rl_select_style, object : RxUtils.OnEvent {
            override fun onEventClick() {
                var intent = Intent(requireContext(), SelectStyleActivity::class.java)
                // Reads only the last character of the label, so "来电样式3" gives 3.
                intent.putExtra("style", tv_style.text.substring(tv_style.text.length - 1, tv_style.text.length).toInt());
                startActivityForResult(intent, 101);
            }
        })

        RxUtils.doubleClick(rl_select_people, object : RxUtils.OnEvent {
            override fun onEventClick() {
                // Type 0 makes the dialog ask for the caller name. Type 1 below asks for the
                // number.
                PhoneInfoDialog(requireActivity(), 0).apply {
                    setSureListener(object : PhoneInfoDialog.Listener {
                        override fun onSure(value: String) {
                            this@MulCallFragment.tv_people.text = value
                        }

                    })
                }.show()
            }
        })

        RxUtils.doubleClick(rl_select_number, object : RxUtils.OnEvent {
            override fun onEventClick() {
                PhoneInfoDialog(requireActivity(), 1).apply {
                    setSureListener(object : PhoneInfoDialog.Listener {
                        override fun onSure(value: String) {
                            this@MulCallFragment.tv_number.text = value
                        }
                    })
                }.show()
            }
        })

        RxUtils.doubleClick(tv_ml_click, object : RxUtils.OnEvent {
            override fun onEventClick() {
                // stopTimer runs first, so any current run is told to go Idle and its notification
                // is cleared before the new total is stored. toPlayOrPause then picks its event
                // from whatever state is stored at that moment.
                stopTimer()
                Config.timerSeconds = selectTime!!
                toPlayOrPause()
            }
        })

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(state: TimerState.Idle) {
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(state: TimerState.Running) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(state: TimerState.Finish) {
        // A Finish event is answered by posting Finished on the same bus.
        EventBus.getDefault().post(TimerState.Finished)
    }

    // Receiving Intent
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both activities are started with request code 101, so only the result code tells them
        // apart: 102 carries the time and 103 carries the style.
        when (requestCode) {
            101 -> {
                when (resultCode) {
                    102 -> {
                        // A null Intent makes this null, and a missing extra gives 0.
                        selectTime = data?.getIntExtra("selectTime", 0)
                        tv_time.text = "${selectTime}s后"

                    }

                    103 -> {
                        selectStyle = data?.getIntExtra("selectStyle", 0)
                        tv_style.text = "来电样式${selectStyle}"

                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)

    }

    private fun toPlayOrPause() {

        // Idle and Finished start from the full Config.timerSeconds. Paused resumes from its saved
        // tick. Running posts Pause with its current tick, so the same button toggles between
        // running and paused. Any other state sends nothing.
        when (val state = Config.timerState) {
            is TimerState.Idle -> {
                val tick = Config.timerSeconds
                EventBus.getDefault().post(
                    TimerState.Start(
                        tick,
                        tv_people.text.toString(),
                        tv_number.text.toString(),
                        cb_ring.isChecked,
                        cb_shock.isChecked,
                        selectStyle!!
                    )
                )
            }

            is TimerState.Paused -> {
                val tick = state.tick
                EventBus.getDefault()
                    .post(
                        TimerState.Start(
                            tick,
                            tv_people.text.toString(),
                            tv_number.text.toString(),
                            cb_ring.isChecked,
                            cb_shock.isChecked,
                            selectStyle!!
                        )
                    )
            }

            is TimerState.Running -> {
                val tick = state.tick
                EventBus.getDefault()
                    .post(
                        TimerState.Pause(
                            tick,
                            tv_people.text.toString(),
                            tv_number.text.toString(),
                            cb_ring.isChecked,
                            cb_shock.isChecked,
                            selectStyle!!
                        )
                    )
            }

            is TimerState.Finished -> {
                val tick = Config.timerSeconds
                EventBus.getDefault().post(
                    TimerState.Start(
                        tick,
                        tv_people.text.toString(),
                        tv_number.text.toString(),
                        cb_ring.isChecked,
                        cb_shock.isChecked,
                        selectStyle!!
                    )
                )
            }
            else -> {}
        }
    }

    private fun stopTimer() {
        EventBus.getDefault().post(TimerState.Idle)
        Config.hideNotification(Config.TIMER_NOTIF_ID)
    }
}
