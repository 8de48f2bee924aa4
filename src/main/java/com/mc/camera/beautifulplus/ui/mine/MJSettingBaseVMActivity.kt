/*
 * Builds a settings screen that links rows to other screens and web pages, stores one toggle,
 * checks for updates and runs two ways of resetting the account. Each row's click handler is
 * registered through RxUtils.doubleClick. The update row sends a request to MainViewModel, and
 * startObserve reacts to its updateResult by showing a version dialog or a toast. Both reset flows
 * end by posting mResetExitTask on mExitHandler with a 3 s delay. That task clears stored data and
 * pops all activities, and onDestroy runs it early if it is still pending.
 */
package com.mc.camera.beautifulplus.ui.mine

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.Toast

import androidx.core.os.HandlerCompat
import androidx.lifecycle.Observer

import app.agreement.AgreementStore

import com.google.gson.Gson
import com.mc.camera.beautifulplus.R
import com.mc.camera.beautifulplus.bean.MJUpdateInfoBean
import com.mc.camera.beautifulplus.bean.MJUpdateRequest
import com.mc.camera.beautifulplus.dia.MJDeleteDialog
import com.mc.camera.beautifulplus.dia.MJDeleteUserDialog
import com.mc.camera.beautifulplus.dia.MJNewVersionDialog
import com.mc.camera.beautifulplus.model.MainViewModel
import com.mc.camera.beautifulplus.ui.base.MJBaseVMActivity
import com.mc.camera.beautifulplus.ui.webview.H5Helper
import com.mc.camera.beautifulplus.util.ActivityUtil
import com.mc.camera.beautifulplus.util.AppSizeUtils
import com.mc.camera.beautifulplus.util.AppUtils
import com.mc.camera.beautifulplus.util.ChannelUtil
import com.mc.camera.beautifulplus.util.MmkvUtil
import com.mc.camera.beautifulplus.util.RxUtils
import com.mc.camera.beautifulplus.util.SharedPreUtils
import com.mc.camera.beautifulplus.util.StatusBarUtil
import com.mc.camera.beautifulplus.util.ToastUtils

import kotlinx.android.synthetic.main.activity_mjsetting_vm.*

import org.jetbrains.anko.startActivity
import org.koin.androidx.viewmodel.ext.android.getViewModel

class MJSettingBaseVMActivity : MJBaseVMActivity<MainViewModel>() {

    /**
     * Each dialog is created on first use and then reused for later clicks on the same row.
     */
    var deleteUserDialog: MJDeleteUserDialog? = null
    var unRegistAccountDialog: MJDeleteDialog? = null
    /**
     * Second step of the unregister flow, built with argument 1 where the first step uses 0.
     */
    var unRegistAccountDialogTwo: MJDeleteDialog? = null
    var versionDialog: MJNewVersionDialog? = null

    val mHandler = Handler(Looper.getMainLooper())
    /**
     * Carries only the delayed mResetExitTask; its queue is emptied both by that task and by
     * onDestroy.
     */
    var mExitHandler = Handler(Looper.getMainLooper())

    override fun setLayoutId(): Int {
        return R.layout.activity_mjsetting_vm
    }

    override fun initV(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, rl_pro_top)
        StatusBarUtil.darkMode(this)

        tv_version.text = "V " + AppUtils.getAppVersionName()

        RxUtils.doubleClick(rl_about, object : RxUtils.OnEvent {
            override fun onEventClick() {
                this@MJSettingBaseVMActivity.startActivity<MJAboutUsBaseActivity>()
            }
        })
        // The toggle reads and writes the MMKV key "person_p", which mResetExitTask later sets
        // back to false.
        cb_switch.isChecked = MmkvUtil.getBoolean("person_p")
        cb_switch.setOnCheckedChangeListener { buttonView, isChecked ->
            MmkvUtil.set("person_p", isChecked)
        }

        RxUtils.doubleClick(rl_ys, object : RxUtils.OnEvent {
            override fun onEventClick() {
                H5Helper.showWeb(this@MJSettingBaseVMActivity, "privacy_agreement", "隐私政策", 0)
            }
        })
        RxUtils.doubleClick(rl_xy, object : RxUtils.OnEvent {
            override fun onEventClick() {
                H5Helper.showWeb(this@MJSettingBaseVMActivity, "user_agreement", "用户协议", 0)
            }
        })
        RxUtils.doubleClick(rl_fb, object : RxUtils.OnEvent {
            override fun onEventClick() {
                this@MJSettingBaseVMActivity.startActivity<MJFeedbackBaseVMActivity>()
            }
        })
        RxUtils.doubleClick(iv_back, object : RxUtils.OnEvent {
            override fun onEventClick() {
                finish()
            }
        })
        // A new request is built on each click; the answer arrives asynchronously through
        // updateResult, observed in startObserve.
        RxUtils.doubleClick(rl_update, object : RxUtils.OnEvent {
            override fun onEventClick() {
                val updateRequest = MJUpdateRequest()
                updateRequest.appSource = "mjxj"
                updateRequest.channelName = ChannelUtil.getChannel(this@MJSettingBaseVMActivity)
                updateRequest.configKey = "version_message_info"
                mViewModel.getMainUpdate(updateRequest)
            }
        })
        // Confirming this first dialog only opens the second one through showUnRegistAccountTwo;
        // the exit is scheduled only from there.
        RxUtils.doubleClick(rl_delete, object : RxUtils.OnEvent {
            override fun onEventClick() {
                if (unRegistAccountDialog == null) {
                    unRegistAccountDialog = MJDeleteDialog(this@MJSettingBaseVMActivity, 0)
                }
                // The listener is set on every click, so it replaces the one already held by the
                // reused dialog.
                unRegistAccountDialog!!.setSureListen(object : MJDeleteDialog.OnClickListen {
                    override fun onClickAgree() {
                        showUnRegistAccountTwo()
                    }
                })
                unRegistAccountDialog!!.show()
            }
        })
        RxUtils.doubleClick(rl_delete_user, object : RxUtils.OnEvent {
            override fun onEventClick() {
                if (deleteUserDialog == null) {
                    deleteUserDialog = MJDeleteUserDialog(this@MJSettingBaseVMActivity)
                }
                deleteUserDialog!!.setSureListen(object : MJDeleteUserDialog.OnClickListen {
                    override fun onClickSure() {
                        Toast.makeText(
                            this@MJSettingBaseVMActivity,
                            "已撤销协议，3s后将自动退出应用", Toast.LENGTH_SHORT
                        ).show()
                        // The 3000 ms delay matches the 3 s promised in the toast text.
                        mExitHandler.postDelayed(mResetExitTask, 3000L)
                    }

                })
                deleteUserDialog!!.show()
            }

        })

    }


    override fun onDestroy() {
        super.onDestroy()
        // A pending exit task runs at once, so leaving the screen within the 3 s delay still
        // completes a confirmed reset.
        if (HandlerCompat.hasCallbacks(mExitHandler, mResetExitTask)) mResetExitTask.run()
        // Clears any remaining messages so nothing posts back into the destroyed activity.
        mExitHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Final confirmation of unregistering, which schedules the same delayed reset as the revoke
     * flow.
     */
    fun showUnRegistAccountTwo() {
        if (unRegistAccountDialogTwo == null) {
            unRegistAccountDialogTwo = MJDeleteDialog(
                this@MJSettingBaseVMActivity,
                1
            )
        }
        unRegistAccountDialogTwo!!.setSureListen(object : MJDeleteDialog.OnClickListen {
            override fun onClickAgree() {
                Toast.makeText(this@MJSettingBaseVMActivity, "已注销，3s后将自动退出应用", Toast.LENGTH_SHORT)
                    .show()
                mExitHandler.postDelayed(mResetExitTask, 3000L)
            }
        })
        unRegistAccountDialogTwo!!.show()
    }

    // Resets the stored agreement and user data, then closes every open activity.
    val mResetExitTask = Runnable {
        // Emptying the queue first cancels any other queued copy of this task, so it acts once.
        // Such a copy exists after repeated confirmations, or when onDestroy runs the task
        // directly while a posted copy is still waiting.
        mExitHandler.removeCallbacksAndMessages(null)
        MmkvUtil.set("permission", 0L)
        AgreementStore.setAgreementStatus(false)
        MmkvUtil.set("person_p", false)
        SharedPreUtils.getInstance().clearAllData()
        // Activities are popped last, after every store has been reset.
        ActivityUtil.getInstance().popAllActivity()
    }

    override fun startObserve() {
        mViewModel?.let { viewModel ->
            viewModel.updateResult.observe(this, Observer {
                // configValue is parsed from JSON before the status is checked, so this happens
                // for every result.
                val mUpdateInfo = Gson().fromJson(it.configValue, MJUpdateInfoBean::class.java)
                // Three cases: status 1 with a newer version shows the dialog; status 1 with an
                // info object or versionId that is null shows nothing; any other status shows the
                // "already latest" toast.
                if (it.status == 1) {
                    if (mUpdateInfo != null && mUpdateInfo.versionId != null) {
                        // isUpdata compares the installed version name with the server's versionId
                        // to decide between the dialog and the toast.
                        if (AppSizeUtils.isUpdata(
                                AppUtils.getAppVersionName(),
                                mUpdateInfo.versionId!!
                            )
                        ) {
                            // A new dialog is built for each result and replaces the reference to
                            // the one shown before.
                            versionDialog = MJNewVersionDialog(
                                this@MJSettingBaseVMActivity,
                                mUpdateInfo.versionId!!,
                                mUpdateInfo.versionBody!!,
                                mUpdateInfo.downloadUrl!!,
                                mUpdateInfo.mustUpdate!!
                            )
                            versionDialog!!.show()
                        } else {
                            ToastUtils.showShort("您已是最新版本")
                        }
                    }
                } else {
                    ToastUtils.showShort("您已是最新版本")
                }
            })
        }
    }

    override fun initVM(): MainViewModel {
        // Fetched through Koin with no qualifier and no parameters.
        return getViewModel(MainViewModel::class, null, null)
    }

    /**
     * Nothing loads at start; the update check runs only when its row is tapped.
     */
    override fun initD() {
    }
}
