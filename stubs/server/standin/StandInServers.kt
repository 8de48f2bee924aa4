// Stand-ins for the app's servers: its backend (update config, feedback) and the image-process cloud API.
package standin

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import javax.imageio.ImageIO
import kotlin.random.Random

private val gson = Gson()

/** One local HTTP server on the loopback address; [handle] answers a request's path and body with JSON. */
abstract class StandInServer {
    private var server: HttpServer? = null

    /** The headers of the latest request. */
    @Volatile var lastHeaders: Map<String, List<String>> = emptyMap()

    /** Starts on [port] (0 = any free port) and returns the base URL, ending in "/". */
    fun start(port: Int = 0): String {
        val s = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        s.createContext("/") { exchange ->
            try {
                respond(exchange)
            } finally {
                exchange.close()
            }
        }
        s.start()
        server = s
        return "http://${s.address.address.hostAddress}:${s.address.port}/"
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    private fun respond(exchange: HttpExchange) {
        val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        lastHeaders = exchange.requestHeaders.mapKeys { it.key.lowercase() }
        val (status, json) = if (exchange.requestMethod != "POST") {
            405 to JsonObject().apply { addProperty("error", "method not allowed") }
        } else {
            handle(exchange.requestURI.path.trimStart('/'), exchange.requestURI.rawQuery, body)
                ?: (404 to JsonObject().apply { addProperty("error", "not found") })
        }
        val bytes = json.toString().toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", "application/json; charset=UTF-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    /** HTTP status and JSON answer, or null for an unknown path. */
    protected abstract fun handle(path: String, query: String?, body: String): Pair<Int, JsonObject>?
}

/**
 * The app backend. configInfo/list.json answers MJCommonResult<MJUpdateBean> from [configFile] (read on every
 * request): {configKey: {status, configValue: {...}}} gives data {status, configValue: "<configValue as JSON text>"}.
 * feedback/add.json keeps each MJFeedback body in [feedbacks] and, when given, appends it as a line to [feedbackFile].
 */
class AppBackend(private val configFile: File, private val feedbackFile: File? = null) : StandInServer() {
    val feedbacks = CopyOnWriteArrayList<JsonObject>()

    override fun handle(path: String, query: String?, body: String): Pair<Int, JsonObject>? = when (path) {
        "ntyyap/agmbrv/configInfo/list.json" -> {
            val key = gson.fromJson(body, JsonObject::class.java)?.get("configKey")?.asString
            val entry = key?.let { gson.fromJson(configFile.readText(), JsonObject::class.java).getAsJsonObject(it) }
            if (entry == null) {
                200 to result(404, "no config for $key", null)
            } else {
                200 to result(200, "success", JsonObject().apply {
                    addProperty("configValue", entry.get("configValue").toString())
                    addProperty("status", entry.get("status").asInt)
                })
            }
        }
        "ntyyap/agmbrv/feedback/add.json" -> {
            val feedback = gson.fromJson(body, JsonObject::class.java)
            feedbacks.add(feedback)
            feedbackFile?.appendText(feedback.toString() + "\n")
            200 to JsonObject().apply {
                addProperty("code", 200)
                addProperty("message", "success")
                addProperty("data", "success")
            }
        }
        else -> null
    }

    private fun result(code: Int, message: String, data: JsonObject?) = JsonObject().apply {
        addProperty("code", code)
        addProperty("message", message)
        add("data", data)
    }
}

/**
 * The image-process cloud API. oauth/2.0/token issues a random access token; the four
 * rest/2.0/image-process/v1/ operations take the form fields access_token (or the query parameter), image
 * (Base64) and option, and answer {log_id, image: Base64 PNG} computed by the functions below, or
 * {log_id, error_code, error_msg}: 110 for an unknown token, 216201 for an image that cannot be read.
 */
class ImageProcessApi : StandInServer() {
    val tokens: MutableSet<String> = ConcurrentHashMap.newKeySet()

    override fun handle(path: String, query: String?, body: String): Pair<Int, JsonObject>? {
        if (path == "oauth/2.0/token") {
            val token = "24." + UUID.randomUUID().toString().replace("-", "") + "." + Random.nextLong(1L shl 40, 1L shl 41)
            tokens.add(token)
            return 200 to JsonObject().apply {
                addProperty("access_token", token)
                addProperty("expires_in", 2592000)
            }
        }
        val operation: (BufferedImage) -> BufferedImage = when (path.removePrefix("rest/2.0/image-process/v1/")) {
            "selfie_anime" -> ::posterize
            "colourize" -> ::colourize
            "style_trans" -> ::styleTrans
            "contrast_enhance" -> ::contrastEnhance
            else -> return null
        }
        val fields = formFields(body)
        val token = formFields(query ?: "")["access_token"] ?: fields["access_token"]
        val answer = JsonObject().apply { addProperty("log_id", Random.nextLong(1_000_000_000_000L, Long.MAX_VALUE)) }
        if (token == null || token !in tokens) {
            return 200 to answer.error(110, "Access token invalid or no longer valid")
        }
        val image = fields["image"]?.let {
            runCatching { ImageIO.read(ByteArrayInputStream(Base64.getMimeDecoder().decode(it))) }.getOrNull()
        } ?: return 200 to answer.error(216201, "image format error")
        val png = ByteArrayOutputStream().also { ImageIO.write(operation(image), "png", it) }.toByteArray()
        answer.addProperty("image", Base64.getEncoder().encodeToString(png))
        return 200 to answer
    }

    private fun JsonObject.error(code: Int, message: String) = apply {
        addProperty("error_code", code)
        addProperty("error_msg", message)
    }

    private fun formFields(form: String): Map<String, String> = form.split('&').filter { it.isNotEmpty() }.associate {
        val (name, value) = (it.split('=', limit = 2) + "").take(2)
        URLDecoder.decode(name, "UTF-8") to URLDecoder.decode(value, "UTF-8")
    }
}

private fun BufferedImage.mapPixels(f: (x: Int, y: Int, rgb: Int) -> Int): BufferedImage {
    val out = BufferedImage(width, height, BufferedImage.TYPE_INT_RGB)
    for (y in 0 until height) for (x in 0 until width) out.setRGB(x, y, f(x, y, getRGB(x, y)) and 0xFFFFFF)
    return out
}

private fun rgb(r: Int, g: Int, b: Int) = (r shl 16) or (g shl 8) or b

private fun Int.channels() = intArrayOf((this shr 16) and 0xFF, (this shr 8) and 0xFF, this and 0xFF)

/** Luminance 0..255 of an RGB pixel. */
fun luminance(rgb: Int): Int = rgb.channels().let { (r, g, b) -> (299 * r + 587 * g + 114 * b) / 1000 }

/** selfie_anime: every channel reduced to 4 levels (0, 85, 170, 255). */
fun posterize(image: BufferedImage): BufferedImage = image.mapPixels { _, _, p ->
    val (r, g, b) = p.channels().map { (it + 42) / 85 * 85 }
    rgb(r, g, b)
}

/** colourize: the pixel's luminance L tinted warm, (L, L * 220 / 255, L * 170 / 255). */
fun colourize(image: BufferedImage): BufferedImage = image.mapPixels { _, _, p ->
    val l = luminance(p)
    rgb(l, l * 220 / 255, l * 170 / 255)
}

/** style_trans: [posterize], then black where the luminance differs from the right plus the lower neighbour by more than 48. */
fun styleTrans(image: BufferedImage): BufferedImage {
    val poster = posterize(image)
    return poster.mapPixels { x, y, p ->
        val l = luminance(image.getRGB(x, y))
        val dx = Math.abs(luminance(image.getRGB(minOf(x + 1, image.width - 1), y)) - l)
        val dy = Math.abs(luminance(image.getRGB(x, minOf(y + 1, image.height - 1))) - l)
        if (dx + dy > 48) 0 else p
    }
}

/** contrast_enhance: every channel stretched linearly from the image's lowest..highest channel value to 0..255. */
fun contrastEnhance(image: BufferedImage): BufferedImage {
    var low = 255
    var high = 0
    for (y in 0 until image.height) for (x in 0 until image.width) for (c in image.getRGB(x, y).channels()) {
        low = minOf(low, c)
        high = maxOf(high, c)
    }
    if (high == low) return image.mapPixels { _, _, p -> p }
    return image.mapPixels { _, _, p ->
        val (r, g, b) = p.channels().map { (it - low) * 255 / (high - low) }
        rgb(r, g, b)
    }
}

/**
 * Starts both servers and prints their URLs as the app's host properties. System properties: backend.port,
 * imageapi.port (0 = any), backend.config (default stubs/server/update-config.json), backend.feedbackFile (optional).
 */
fun main() {
    val backend = AppBackend(
        File(System.getProperty("backend.config", "stubs/server/update-config.json")),
        System.getProperty("backend.feedbackFile")?.let { File(it) }
    )
    println("api.newUrl=" + backend.start(Integer.getInteger("backend.port", 0)))
    println("api.bdUrl=" + ImageProcessApi().start(Integer.getInteger("imageapi.port", 0)))
}
