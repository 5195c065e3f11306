package com.mimetro.photos.hollywood.free.hd.wallpapers

import android.os.Looper
import com.google.gson.Gson
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration
import java.net.Socket
import java.net.URI
import java.nio.file.Files

/**
 * Runs stubs/api_server.py on data a test makes, at the address the native library "Keys" was
 * built with (system property api.url), beside copies of the sample files it may name.
 */
object StubServer {
    private var process: Process? = null
    private var log: File? = null
    val port: Int = URI(System.getProperty("api.url", "http://127.0.0.1:8089/")).port
    val baseUrl = "http://127.0.0.1:$port/"

    fun category(id: String, name: String, isNew: String = "0", pdf: String = "") =
        mapOf("cate_id" to id, "cate_name" to name, "cate_image" to "blue.png", "is_new" to isNew, "pdf" to pdf)

    fun wallpaper(id: Int, cateId: String = "1", isNew: String = "0", likes: Int = 0, name: String = "wall_$id.jpg", image: String = "red.png") =
        mapOf("w_id" to "$id", "cate_id" to cateId, "image" to image, "image_name" to name, "is_new" to isNew, "likes" to likes)

    fun wallpapers(count: Int, cateId: String = "1") = (1..count).map { wallpaper(it, cateId) }

    fun start(categories: List<Map<String, Any>>, wallpapers: List<Map<String, Any>>) {
        stop()
        val dir = Files.createTempDirectory("stub").toFile()
        File("stubs/sample").listFiles { f -> !f.name.endsWith(".json") }!!.forEach { it.copyTo(File(dir, it.name)) }
        val data = File(dir, "data.json")
        data.writeText(Gson().toJson(mapOf("categories" to categories, "wallpapers" to wallpapers)))
        log = File(dir, "requests.log")
        launch(ProcessBuilder("python3", "stubs/api_server.py", data.path, "$port").redirectError(log))
    }

    /** Starts a plain file server at the API's address instead: every API call is answered with an error status (501). */
    fun startWithoutTheApi() {
        stop()
        launch(ProcessBuilder("python3", "-m", "http.server", "--bind", "127.0.0.1", "$port").redirectErrorStream(true)
            .redirectOutput(ProcessBuilder.Redirect.DISCARD))
    }

    private fun launch(builder: ProcessBuilder) {
        process = builder.start()
        waitFor { try { Socket("127.0.0.1", port).close(); true } catch (e: Exception) { false } }
    }

    /** How many requests the server has had for that path. */
    fun calls(path: String) = log!!.readLines().count { it.contains("/$path ") }

    fun stop() {
        process?.destroy()
        process?.waitFor()
        process = null
    }

    /** Posts a form to the server, as the app's API calls do, and returns the answer's text. */
    fun post(path: String, form: String): String {
        val client = okhttp3.OkHttpClient()
        val body = okhttp3.RequestBody.create(okhttp3.MediaType.get("application/x-www-form-urlencoded"), form)
        return client.newCall(okhttp3.Request.Builder().url(baseUrl + path).post(body).build()).execute().body()!!.string()
    }
}

/** Runs the main looper until the condition holds or the time (ten seconds) passes; returns the condition. */
fun waitFor(millis: Long = 10000, condition: () -> Boolean): Boolean {
    val end = System.currentTimeMillis() + millis
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        if (condition()) return true
        Thread.sleep(20)
    }
    return condition()
}
