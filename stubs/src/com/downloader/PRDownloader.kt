// Replacement for the PRDownloader library (not served here), with the calls the app makes: it
// downloads with OkHttp on a background thread, writes the file and calls back on the main thread.
package com.downloader

import android.os.Handler
import android.os.Looper
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.IOException

class Progress(val currentBytes: Long, val totalBytes: Long) {
    override fun toString(): String = "Progress{currentBytes=$currentBytes, totalBytes=$totalBytes}"
}

/**
 * Error carries no detail here, whereas the library's Error reports whether it was a server error
 * or a connection error.
 */
class Error

fun interface OnProgressListener {
    fun onProgress(progress: Progress)
}

interface OnDownloadListener {
    fun onDownloadComplete()
    fun onError(error: Error?)
}

object PRDownloader {
    private val client = OkHttpClient()

    fun download(url: String, dirPath: String, fileName: String) = DownloadRequestBuilder(url, dirPath, fileName)

    class DownloadRequestBuilder(private val url: String, private val dirPath: String, private val fileName: String) {
        fun build() = DownloadRequest(url, File(dirPath, fileName))
    }

    class DownloadRequest(private val url: String, private val file: File) {
        private var progressListener: OnProgressListener? = null
        private val mainHandler = Handler(Looper.getMainLooper())

        fun setOnProgressListener(listener: OnProgressListener): DownloadRequest {
            progressListener = listener
            return this
        }

        /**
         * This start returns nothing and needs no prior initialize call, whereas the library's
         * start returns a download id used to pause or cancel.
         */
        fun start(listener: OnDownloadListener) {
            Thread {
                val done = try {
                    download()
                    true
                } catch (e: IOException) {
                    false
                } catch (e: IllegalArgumentException) { // a malformed URL
                    false
                }
                mainHandler.post { if (done) listener.onDownloadComplete() else listener.onError(Error()) }
            }.start()
        }

        private fun download() {
            client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                if (!response.isSuccessful) throw IOException("HTTP " + response.code())
                val body = response.body()!!
                val total = body.contentLength()
                var current = 0L
                body.byteStream().use { input ->
                    file.outputStream().use { output ->
                        val buffer = ByteArray(8192)
                        while (true) {
                            val read = input.read(buffer)
                            if (read < 0) break
                            output.write(buffer, 0, read)
                            current += read
                            val progress = Progress(current, total)
                            mainHandler.post { progressListener?.onProgress(progress) }
                        }
                    }
                }
            }
        }
    }
}
