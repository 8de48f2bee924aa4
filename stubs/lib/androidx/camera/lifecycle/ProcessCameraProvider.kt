// Stands in for CameraX's ProcessCameraProvider: binds use cases to a lifecycle; they run while it is STARTED.
package androidx.camera.lifecycle

import android.content.Context
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.UseCase
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit

class ProcessCameraProvider private constructor() {
    private val cameras = LinkedHashMap<LifecycleOwner, LifecycleCamera>()

    /**
     * In this stub the selector is ignored and every binding uses the same frame source, unlike
     * CameraX, which picks the camera by the selector.
     */
    fun bindToLifecycle(owner: LifecycleOwner, selector: CameraSelector, vararg useCases: UseCase): Camera {
        val camera = cameras.getOrPut(owner) { LifecycleCamera(owner).also { owner.lifecycle.addObserver(it) } }
        camera.add(useCases.toList())
        return camera
    }

    fun unbindAll() {
        cameras.values.forEach { it.release() }
        cameras.clear()
    }

    private inner class LifecycleCamera(private val owner: LifecycleOwner) : Camera, LifecycleEventObserver {
        private val useCases = ArrayList<UseCase>()
        private val started get() = owner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)

        fun add(added: List<UseCase>) {
            added.filter { it !in useCases }.forEach {
                useCases.add(it)
                if (started) it.open()
            }
        }

        fun release() {
            owner.lifecycle.removeObserver(this)
            if (started) useCases.forEach { it.close() }
        }

        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            when (event) {
                Lifecycle.Event.ON_START -> useCases.forEach { it.open() }
                Lifecycle.Event.ON_STOP -> useCases.forEach { it.close() }
                Lifecycle.Event.ON_DESTROY -> {
                    owner.lifecycle.removeObserver(this)
                    cameras.remove(owner)
                }
                else -> {}
            }
        }
    }

    companion object {
        private val instance = ProcessCameraProvider()

        /**
         * This future is done at once, so listeners run immediately; CameraX's completes only
         * after camera initialization.
         */
        @JvmStatic
        fun getInstance(context: Context): ListenableFuture<ProcessCameraProvider> =
            object : ListenableFuture<ProcessCameraProvider> {
                override fun addListener(listener: Runnable, executor: Executor) = executor.execute(listener)
                override fun cancel(mayInterruptIfRunning: Boolean) = false
                override fun isCancelled() = false
                override fun isDone() = true
                override fun get() = instance
                override fun get(timeout: Long, unit: TimeUnit) = instance
            }
    }
}
