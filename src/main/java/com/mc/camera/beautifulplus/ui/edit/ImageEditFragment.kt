/*
 * Menu screen whose buttons each open a picture picker for one edit tool, or open the camera
 * picture screen. Every tool button starts MJSelectPictureBaseVMActivity with a different integer
 * type extra (11, 13, 14 or 15), and that number is the only thing the launch passes to tell the
 * tools apart. All clicks go through RxUtils.doubleClick rather than a plain click listener, and
 * the fragment keeps no state of its own.
 */
package com.mc.camera.beautifulplus.ui.edit

import android.content.Intent
import com.mc.camera.beautifulplus.R
import com.mc.camera.beautifulplus.ui.base.BaseFragment
import com.mc.camera.beautifulplus.ui.camera.MJChoosePictureBaseActivity
import com.mc.camera.beautifulplus.ui.camera.MJSelectPictureBaseVMActivity
import com.mc.camera.beautifulplus.util.RxUtils
import com.mc.camera.beautifulplus.util.StatusBarUtil
import kotlinx.android.synthetic.main.mj_fragment_picture.*

class ImageEditFragment : BaseFragment() {

    override fun initFData() {
    }

    override fun initFView() {

        StatusBarUtil.setPaddingSmart(requireActivity(), rl_tpbj_top)
        RxUtils.doubleClick(ll_cj, object:RxUtils.OnEvent{
            override fun onEventClick() {
                //裁剪
                startActivity(Intent(requireActivity(), MJSelectPictureBaseVMActivity::class.java).putExtra("type", 11))
            }
        })
        RxUtils.doubleClick(ll_wz, object:RxUtils.OnEvent{
            override fun onEventClick() {
                //文字
                startActivity(Intent(requireActivity(), MJSelectPictureBaseVMActivity::class.java).putExtra("type", 13))
            }
        })
        RxUtils.doubleClick(ll_tz, object:RxUtils.OnEvent{
            override fun onEventClick() {
                //贴纸
                startActivity(Intent(requireActivity(), MJSelectPictureBaseVMActivity::class.java).putExtra("type", 14))
            }
        })
        RxUtils.doubleClick(ll_hb, object:RxUtils.OnEvent{
            override fun onEventClick() {
                //画笔
                startActivity(Intent(requireActivity(), MJSelectPictureBaseVMActivity::class.java).putExtra("type", 15))
            }
        })

        // Unlike the tool buttons, this launch carries no extras and goes to a different activity.
        RxUtils.doubleClick(home_camera_image_Lengths, object:RxUtils.OnEvent{
            override fun onEventClick() {
                //拍照
                startActivity(Intent(requireActivity(), MJChoosePictureBaseActivity::class.java))
            }
        })
    }
    override fun setLayoutResId(): Int {
        return R.layout.mj_fragment_picture
    }
    override fun onDestroyView() {
        super.onDestroyView()

    }
}
