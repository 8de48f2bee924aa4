/*
 * Lets the user drag the mark view inside its container. On each move, the view's margins shift by
 * the finger's raw-coordinate delta and are clamped so the view stays within the width and height
 * held in the shared Ref.IntRef holders. The clamped margins are then copied into the activity's
 * curMode. A down event records the start point, and each move reads it and then advances it.
 */
package com.mc.camera.beautifulplus.ui.camera

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import kotlin.jvm.internal.Ref

/**
 * MJHomeCameraActivity 中的 OnTouchListener 实现
 *
 * width/height: 容器的宽高
 * activity: 包含 curMode 属性的 MJHomeCameraActivity 实例
 *
 * @param width 容器的宽度 (Ref.IntRef)
 */
class MJHomeCameraActivityRefreshMarkTouchListener(private val width: Ref.IntRef, private val height: Ref.IntRef, private val activity: MJHomeCameraActivity) : View.OnTouchListener {
    /**
     * Last raw screen position seen, in pixels. Raw coordinates keep the delta steady while the
     * view itself moves under the finger.
     */
    var startX: Int = 0
    var startY: Int = 0

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                startX = event.rawX.toInt()
                startY = event.rawY.toInt()
            }

            MotionEvent.ACTION_MOVE -> {
                val dx = event.rawX.toInt() - startX
                val dy = event.rawY.toInt() - startY
                startX = event.rawX.toInt() // 更新起始点以进行下一次计算
                startY = event.rawY.toInt()

                val layoutParams = v.layoutParams
                // Only margin-based layout params can be moved; any other kind leaves the view in
                // place.
                if (layoutParams is ViewGroup.MarginLayoutParams) {
                    val mlp = layoutParams
                    val oldTop = mlp.topMargin
                    val oldLeft = mlp.leftMargin

                    // 计算新的 leftMargin
                    val newLeft = oldLeft + dx
                    // Example: a container 1000 wide, a view 200 wide and leftMargin 750 with dx
                    // +100 gives 850, which is over 800, so leftMargin becomes 800.
                    if (newLeft < 0) {
                        mlp.leftMargin = 0
                    } else if (newLeft > width.element - v.measuredWidth) {
                        mlp.leftMargin = width.element - v.measuredWidth
                    } else {
                        mlp.leftMargin = newLeft
                    }

                    // 计算新的 topMargin
                    val newTop = oldTop + dy
                    if (newTop < 0) {
                        mlp.topMargin = 0
                    } else if (newTop > height.element - v.measuredHeight) {
                        mlp.topMargin = height.element - v.measuredHeight
                    } else {
                        mlp.topMargin = newTop
                    }

                    // 更新 curMode 中的坐标
                    activity.curMode!!.left = mlp.leftMargin
                    activity.curMode!!.top = mlp.topMargin

                    v.layoutParams = layoutParams // 应用更改
                }
            }
        }
        // 必须返回 true 来消费触摸事件，否则后续的 MOVE 事件可能无法传递
        // 返回 true 表示你的代码已经处理了这个触摸事件
        return true
    }
}
