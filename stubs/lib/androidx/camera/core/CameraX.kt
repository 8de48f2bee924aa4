// Stands in for CameraX core (androidx.camera.core): use cases fed from a frame source instead of a camera device.
package androidx.camera.core

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.Executor

/** The "sensor": the image file named by the system property camera.frame, else a plain grey frame. */
internal object CameraFrame {
    fun capture(): Bitmap = System.getProperty("camera.frame")?.let { f -> runCatching { File(f).inputStream().use { BitmapFactory.decodeStream(it) } }.getOrNull() }
        ?: Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GRAY) }
}

class CameraSelector private constructor() {
    companion object {
        @JvmField
        val DEFAULT_BACK_CAMERA = CameraSelector()
    }
}

interface Camera

/** Opened while bound to a lifecycle that is at least STARTED. */
abstract class UseCase {
    @Volatile
    internal var isOpen = false
        private set

    internal fun open() {
        isOpen = true
        onOpen()
    }

    internal fun close() {
        isOpen = false
        onClose()
    }

    internal open fun onOpen() {}

    internal open fun onClose() {}
}

class Preview private constructor() : UseCase() {
    private var surfaceProvider: SurfaceProvider? = null

    fun setSurfaceProvider(provider: SurfaceProvider?) {
        surfaceProvider = provider
        if (isOpen) onOpen()
    }

    override fun onOpen() {
        surfaceProvider?.onFrame(CameraFrame.capture())
    }

    override fun onClose() {
        surfaceProvider?.onFrame(null)
    }

    fun interface SurfaceProvider {
        fun onFrame(frame: Bitmap?)
    }

    class Builder {
        fun build() = Preview()
    }
}

/** A frame handed to an analyzer; close() releases it so the next one can come. */
interface ImageProxy : AutoCloseable {
    override fun close()
}

class ImageAnalysis private constructor() : UseCase() {
    private var executor: Executor? = null
    private var analyzer: Analyzer? = null
    private var remaining = 0
    private var inFlight = false

    @Synchronized
    fun setAnalyzer(executor: Executor, analyzer: Analyzer) {
        this.executor = executor
        this.analyzer = analyzer
        deliver()
    }

    @Synchronized
    override fun onOpen() {
        remaining = FRAMES
        deliver()
    }

    /** Up to [FRAMES] frames per opening, one at a time: the next only after the previous is closed. */
    @Synchronized
    private fun deliver() {
        val analyzer = analyzer ?: return
        if (!isOpen || inFlight || remaining == 0) return
        inFlight = true
        remaining--
        executor!!.execute {
            analyzer.analyze(object : ImageProxy {
                private var closed = false

                override fun close() {
                    if (!closed) {
                        closed = true
                        frameClosed()
                    }
                }
            })
        }
    }

    @Synchronized
    private fun frameClosed() {
        inFlight = false
        deliver()
    }

    fun interface Analyzer {
        fun analyze(image: ImageProxy)
    }

    class Builder {
        fun build() = ImageAnalysis()
    }

    private companion object {
        const val FRAMES = 3
    }
}

class ImageCaptureException(message: String, cause: Throwable?) : Exception(message, cause)

class ImageCapture private constructor() : UseCase() {

    /** Writes the current frame as a JPEG to the options' file on a background thread, then answers on [executor]. */
    fun takePicture(options: OutputFileOptions, executor: Executor, callback: OnImageSavedCallback) {
        val open = isOpen
        Thread({
            val error = if (!open) {
                ImageCaptureException("Not bound to a valid Camera", null)
            } else try {
                FileOutputStream(options.file).use { CameraFrame.capture().compress(Bitmap.CompressFormat.JPEG, 95, it) }
                null
            } catch (e: IOException) {
                ImageCaptureException("Failed to write ${options.file}", e)
            }
            executor.execute {
                if (error == null) callback.onImageSaved(OutputFileResults()) else callback.onError(error)
            }
        }, "ImageCapture").start()
    }

    class OutputFileOptions private constructor(internal val file: File) {
        class Builder(private val file: File) {
            fun build() = OutputFileOptions(file)
        }
    }

    class OutputFileResults internal constructor()

    interface OnImageSavedCallback {
        fun onImageSaved(outputFileResults: OutputFileResults)

        fun onError(exception: ImageCaptureException)
    }

    class Builder {
        fun build() = ImageCapture()
    }
}
