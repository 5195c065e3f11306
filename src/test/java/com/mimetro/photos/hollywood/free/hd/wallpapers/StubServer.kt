package com.mimetro.photos.hollywood.free.hd.wallpapers

import android.os.Looper
import com.google.gson.Gson
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.Socket
import java.net.URI
import java.nio.file.Files

/**
 * Runs stubs/api_server.py on data a test makes, at the address the native library "Keys" was
 * built with (system property api.url), beside copies of the sample files it may name.
 */
object StubServer {
    private var process: Process? = null
    val port: Int = URI(System.getProperty("api.url", "http://127.0.0.1:8089/")).port
    val baseUrl = "http://127.0.0.1:$port/"

    fun category(id: String, name: String, isNew: String = "0", pdf: String = "") =
        mapOf("cate_id" to id, "cate_name" to name, "cate_image" to "blue.png", "is_new" to isNew, "pdf" to pdf)

    fun wallpaper(id: Int, cateId: String = "1", isNew: String = "0", likes: Int = 0, name: String = "wall_$id.jpg") =
        mapOf("w_id" to "$id", "cate_id" to cateId, "image" to "red.png", "image_name" to name, "is_new" to isNew, "likes" to likes)

    fun start(categories: List<Map<String, Any>>, wallpapers: List<Map<String, Any>>) {
        stop()
        val dir = Files.createTempDirectory("stub").toFile()
        File("stubs/sample").listFiles { f -> !f.name.endsWith(".json") }!!.forEach { it.copyTo(File(dir, it.name)) }
        val data = File(dir, "data.json")
        data.writeText(Gson().toJson(mapOf("categories" to categories, "wallpapers" to wallpapers)))
        process = ProcessBuilder("python3", "stubs/api_server.py", data.path, "$port").inheritIO().start()
        waitFor { try { Socket("127.0.0.1", port).close(); true } catch (e: Exception) { false } }
    }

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

/** Runs the main looper until the condition holds or ten seconds pass; returns the condition. */
fun waitFor(condition: () -> Boolean): Boolean {
    val end = System.currentTimeMillis() + 10000
    while (System.currentTimeMillis() < end) {
        if (Looper.myLooper() == Looper.getMainLooper()) shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return true
        Thread.sleep(20)
    }
    return condition()
}
