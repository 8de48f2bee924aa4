/*
 * Builds the home screen, where each tile is wired through RxUtils.doubleClick. A tile either logs
 * an analytics event and goes through a feature gate, or starts a picture, camera or settings
 * activity directly. Gated tiles call showPopup, which skips the effect dialog when that feature's
 * stored unlock time falls on today, then checkAndRequestPermission. That method requests the
 * camera permission through RxPermissions only on the very first call, and afterwards just checks
 * it. A grant ends in toTakeCamera; a refusal shows a tip dialog whose button opens the system
 * settings.
 */
package com.mc.camera.beautifulplus.ui.home

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Handler
import android.widget.ImageView
import android.widget.LinearLayout
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import com.mc.camera.beautifulplus.R
import com.mc.camera.beautifulplus.dia.MJPermissionsTipDialog
import com.mc.camera.beautifulplus.dia.MJUseSpecialEffectDialog
import com.mc.camera.beautifulplus.ui.base.BaseFragment
import com.mc.camera.beautifulplus.ui.camera.MJHomeCameraActivity
import com.mc.camera.beautifulplus.ui.camera.MJSelectPictureBaseVMActivity
import com.mc.camera.beautifulplus.ui.camera.MJTakeCamBaseActivity
import com.mc.camera.beautifulplus.ui.mine.MJSettingBaseVMActivity
import com.mc.camera.beautifulplus.util.DateUtil
import com.mc.camera.beautifulplus.util.MmkvUtil
import com.mc.camera.beautifulplus.util.PermissionUtil
import com.mc.camera.beautifulplus.util.RxUtils
import com.mc.camera.beautifulplus.util.SharedPreUtils
import com.mc.camera.beautifulplus.util.StatusBarUtil
import com.umeng.analytics.MobclickAgent
import java.util.Date

/**
 * 首页
 */

open class MJHomeFragment : BaseFragment() {

    override fun initFData() {

    }

    /**
     * Whatever is still queued on it is cleared in onDestroy.
     */
    val handler = Handler()



    override fun setLayoutResId(): Int {
        return R.layout.fragment_home
    }

    @SuppressLint("UseCompatLoadingForDrawables")

    override fun initFView() {
        val layout = requireView().findViewById<LinearLayout>(R.id.home_camera_ll_bg)

        StatusBarUtil.setPaddingSmart(requireActivity(), layout)

        RxUtils.doubleClick(requireView().findViewById<ImageView>(R.id.home_camera_image_rxmh), object :
            RxUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(requireActivity(), "rwmh")
                // The four gated tiles use types 1 to 4: this one, hbtx, fgzh and txzq. The same
                // number flows through showPopup and the permission check into the camera intent's
                // type extra.
                pos = 1
                showPopup(pos)
            }

        })

        RxUtils.doubleClick(requireView().findViewById<ImageView>(R.id.home_camera_image_hbtx), object :
            RxUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(requireActivity(), "hbss")
                pos = 2
                showPopup(pos)
            }

        })

        RxUtils.doubleClick(requireView().findViewById<ImageView>(R.id.home_camera_image_fgzh), object :
            RxUtils.OnEvent {
            override fun onEventClick() {
                pos = 3
                showPopup(pos)
            }

        })

        RxUtils.doubleClick(requireView().findViewById<ImageView>(R.id.home_add_sy), object :
            RxUtils.OnEvent {
            override fun onEventClick() {

                val intentCP =
                    Intent(requireActivity(), MJSelectPictureBaseVMActivity::class.java)
                // The picture picker is told what to do by its type extra: 16 for this tile, 12
                // for the ll_9gg tile.
                intentCP.putExtra("type", 16)
                startActivity(intentCP)
            }

        })

        RxUtils.doubleClick(requireView().findViewById<ImageView>(R.id.ll_home_txzq), object :
            RxUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(requireActivity(), "txzj")
                pos = 4
                showPopup(pos)
            }

        })

        RxUtils.doubleClick(requireView().findViewById<ImageView>(R.id.home_camera_image_mine), object :
            RxUtils.OnEvent {
            override fun onEventClick() {
                MobclickAgent.onEvent(requireActivity(), "setting")
                val intentCP =
                    Intent(requireActivity(), MJSettingBaseVMActivity::class.java)
                startActivity(intentCP)
            }

        })

        // The tv_camera layout and the iv_camera image both open the same camera activity.
        RxUtils.doubleClick(requireView().findViewById<LinearLayout>(R.id.tv_camera), object :
            RxUtils.OnEvent {
            override fun onEventClick() {
                val intentCP =
                    Intent(requireActivity(), MJHomeCameraActivity::class.java)
                startActivity(intentCP)
            }

        })


        RxUtils.doubleClick(requireView().findViewById<ImageView>(R.id.iv_camera), object :
            RxUtils.OnEvent {
            override fun onEventClick() {
                val intentCP =
                    Intent(requireActivity(), MJHomeCameraActivity::class.java)
                startActivity(intentCP)
            }

        })

        RxUtils.doubleClick(requireView().findViewById<ImageView>(R.id.ll_9gg), object :
            RxUtils.OnEvent {
            override fun onEventClick() {

                val intentCP =
                    Intent(requireActivity(), MJSelectPictureBaseVMActivity::class.java)
                intentCP.putExtra("type", 12)
                startActivity(intentCP)
            }
        })
    }

    /**
     * Starts the capture activity with the feature type and isTake set to true.
     */
    private fun toTakeCamera(type: Int,isShowVideo:Boolean) {
        val mIntentCamera =
            Intent(requireActivity(), MJTakeCamBaseActivity::class.java)
        mIntentCamera.putExtra("type", type)
        mIntentCamera.putExtra("isTake", true)
        startActivity(mIntentCamera)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops queued callbacks so none of them run against a destroyed fragment.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Only the camera permission is listed, so requestEach emits a single result per request.
     */
    val cameraPermissions = arrayOf(
        Manifest.permission.CAMERA

    )

    private var permissionsDialog: MJPermissionsTipDialog? = null


    /**
     * The last chosen feature type, set by tile clicks and again when the permission result
     * arrives.
     */
    private var pos = 1

    private var useSpecialEffectDialog: MJUseSpecialEffectDialog? = null


    @SuppressLint("CheckResult")
    fun checkAndRequestPermission( type: Int,isShowVideo:Boolean) {
        // The flag is saved before the request is made. Only the first call ever reaches
        // RxPermissions; every later call just checks the grant and falls back to the tip dialog.
        if (MmkvUtil.getBoolean("isHomeFragmentReqPer").not()){
            MmkvUtil.set("isHomeFragmentReqPer",true)

            val permissionRequest = RxPermissions(this)
            permissionRequest.requestEach(*cameraPermissions)
                .subscribe { permission: Permission ->
                    pos = type
                    // A grant opens the camera. A refusal, with or without a rationale, shows the
                    // tip dialog in mode 2.
                    if (permission.granted) {
                        toTakeCamera(type,isShowVideo)
                    } else if (permission.shouldShowRequestPermissionRationale) {
                        showPermissionDialog(2,type,isShowVideo)
                    } else {
                        showPermissionDialog(2,type,isShowVideo)
                    }
                }
        }else{
            if (PermissionUtil.isGran(cameraPermissions, requireActivity())) {
                toTakeCamera(type,isShowVideo)
            }else{
                showPermissionDialog(2,type,isShowVideo)
            }
        }



    }

    /**
     * With mode 1 the button would run the permission check again. Every call here passes 2, so
     * the button opens the app settings instead.
     */
    private fun showPermissionDialog(mode: Int, type: Int,isShowVideo:Boolean) {
        permissionsDialog =
            MJPermissionsTipDialog(requireActivity(),1)
        permissionsDialog!!.setOnSelectButtonListener(object : MJPermissionsTipDialog.OnSelectQuitListener {
            override fun sure() {
                if (mode == 1) {
                    checkAndRequestPermission( type,isShowVideo)
                } else {
                    PermissionUtil.GoToSetting(requireActivity())
                }
            }
        })
        permissionsDialog!!.show()
    }

    fun showPopup(type: Int) {
        // A per-feature time in milliseconds, keyed by type; for example, type 2 reads
        // home_func_unlock_2. If that time falls on today's date, the effect dialog is skipped.
        val homeFuncLong = MmkvUtil.getLong("home_func_unlock_$type")
        if (DateUtil.isToday(Date(homeFuncLong))
        ) {
            checkAndRequestPermission(type,false)
        } else {
            // The number of tryIt uses, kept in shared preferences. The dialog's last argument is
            // true only while this count is below 1.
            var tryCount = SharedPreUtils.getInstance().getParam("tryCount", 0) as Int
            useSpecialEffectDialog =
                MJUseSpecialEffectDialog(requireActivity(), type, true, tryCount < 1)
            useSpecialEffectDialog!!.setOnSelectButtonListener(object : MJUseSpecialEffectDialog.OnSelectQuitListener {
                override fun sure() {
                    // sure() passes isShowVideo as true and tryIt() passes false; both end in the
                    // same permission check.
                    checkAndRequestPermission(type,true)
                }

                override fun tryIt() {
                    // Increments the captured local and saves it. The next showPopup then reads 1
                    // and passes false as the dialog's last argument.
                    tryCount++
                    SharedPreUtils.getInstance().setParam("tryCount", tryCount)
                    checkAndRequestPermission(type,false)
                }

            })
            useSpecialEffectDialog!!.show()
        }
    }


}
