package com.mc.camera.beautifulplus.util

import android.app.Activity

/**
 * The activities that are alive, so that all of them can be closed at once.
 */
class ActivityUtil private constructor() {
    private val activities = ArrayList<Activity>()

    /**
     * Adds activity once, however often it is resumed.
     */
    fun addActivity(activity: Activity) {
        if (!activities.contains(activity)) activities.add(activity)
    }

    /**
     * Forgets activity and finishes it unless it is already finishing or destroyed.
     */
    fun finishActivity(activity: Activity) {
        activities.remove(activity)
        if (!activity.isFinishing && !activity.isDestroyed) activity.finish()
    }

    fun popAllActivity() {
        val all = ArrayList(activities)
        activities.clear()
        all.forEach { if (!it.isFinishing) it.finish() }
    }

    companion object {
        private val instance = ActivityUtil()

        fun getInstance(): ActivityUtil = instance
    }
}
