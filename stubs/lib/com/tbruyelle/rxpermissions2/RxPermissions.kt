// Stands in for RxPermissions (RxJava 2): asks the platform through a headless fragment, emits Permission results.
package com.tbruyelle.rxpermissions2

import android.content.pm.PackageManager
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import io.reactivex.Observable

class RxPermissions private constructor(private val fragmentManager: () -> FragmentManager) {

    constructor(activity: FragmentActivity) : this({ activity.supportFragmentManager })

    constructor(fragment: Fragment) : this({ fragment.childFragmentManager })

    private val fragment: RxPermissionsFragment
        get() {
            val fm = fragmentManager()
            (fm.findFragmentByTag(TAG) as RxPermissionsFragment?)?.let { return it }
            return RxPermissionsFragment().also { fm.beginTransaction().add(it, TAG).commitNow() }
        }

    /**
     * With no permissions given, this stub just completes without emitting, whereas RxPermissions
     * throws IllegalArgumentException for an empty request.
     */
    fun requestEach(vararg permissions: String): Observable<Permission> = Observable.create { emitter ->
        val f = fragment
        val ctx = f.requireContext()
        val missing = permissions.filter {
            ContextCompat.checkSelfPermission(ctx, it) != PackageManager.PERMISSION_GRANTED
        }
        val answer = { result: Map<String, Boolean> ->
            for (name in permissions) {
                val granted = result[name] ?: (name !in missing)
                emitter.onNext(Permission(name, granted, !granted && f.shouldShowRequestPermissionRationale(name)))
            }
            emitter.onComplete()
        }
        if (missing.isEmpty()) answer(emptyMap()) else f.request(missing.toTypedArray(), answer)
    }

    fun requestEachCombined(vararg permissions: String): Observable<Permission> =
        requestEach(*permissions).toList().map { list ->
            Permission(
                list.joinToString(", ") { it.name },
                list.all { it.granted },
                list.any { it.shouldShowRequestPermissionRationale }
            )
        }.toObservable()

    class RxPermissionsFragment : Fragment() {
        private val pending = ArrayDeque<Pair<Array<String>, (Map<String, Boolean>) -> Unit>>()

        private val launcher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
            val (asked, answer) = pending.removeFirst()
            answer(asked.associateWith { result[it] == true })
            pending.firstOrNull()?.let { launch(it.first) }
        }

        fun request(permissions: Array<String>, answer: (Map<String, Boolean>) -> Unit) {
            pending.addLast(permissions to answer)
            if (pending.size == 1) launch(permissions)
        }

        private fun launch(permissions: Array<String>) {
            launcher.launch(permissions)
        }
    }

    private companion object {
        const val TAG = "RxPermissions"
    }
}
