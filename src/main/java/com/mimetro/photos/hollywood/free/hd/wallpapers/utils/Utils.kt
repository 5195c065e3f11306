/*
 * Shared helpers for the screens: network and screen-size checks, the storage permission, the save
 * folder on external storage, and adding saved JPEGs to the media gallery. Only clickCount holds
 * state, and it lasts as long as the process, so tests set it by hand.
 */
package com.mimetro.photos.hollywood.free.hd.wallpapers.utils

import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.media.MediaScannerConnection
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.view.KeyCharacterMap
import android.view.KeyEvent
import java.io.File

object Utils {

    /**
     * Counts the clicks that may show an interstitial; CategoryAdapter reads and resets it.
     */
    var clickCount = 0

    fun onClickButton(activity: Activity) {
        clickCount++
    }

    fun isOnline(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connectivityManager.activeNetworkInfo
        // activeNetworkInfo is null when there is no network, which reads as offline; ListsTest
        // clears it to go offline.
        return networkInfo != null && networkInfo.isConnected
    }

    fun isTablet(context: Context): Boolean {
        // The mask keeps only the screen-size bits. LARGE and XLARGE compare at or above LARGE, so
        // both count as tablets, while SMALL and NORMAL don't.
        return (context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >=
                Configuration.SCREENLAYOUT_SIZE_LARGE
    }

    /**
     * A device without hardware Back and Home keys draws a navigation bar.
     */
    fun isNavigationBarAvailable(): Boolean {
        return !(KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK) && KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME))
    }

    /**
     * True when the storage permission that saving needs is held; otherwise asks for it.
     */
    fun checkPermission(context: Context): Boolean {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            return true
        }
        // The cast requires an Activity here. The request is asynchronous, so this still returns
        // false, and the caller must act again once the permission is granted; request code 1 tags
        // the answer.
        ActivityCompat.requestPermissions(context as Activity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 1)
        return false
    }

    fun createInternalDir(context: Context, name: String): File {
        // The folder is created at the external storage root, not in app-private storage; mkdirs
        // also makes any missing parent folders.
        val dir = File(Environment.getExternalStorageDirectory(), name)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return dir
    }

    fun addImageGallery(context: Context, file: File) {
        // Queues a media scan so the gallery indexes the file as a JPEG; no callback is given, so
        // completion is not awaited.
        MediaScannerConnection.scanFile(context, arrayOf(file.absolutePath), arrayOf("image/jpeg"), null)
    }

    /**
     * The gallery's content Uri of the file; an image the gallery does not hold yet is added to it.
     */
    fun getImageContentUri(context: Context, file: File): Uri? {
        // Looks for a row whose DATA column equals the file's absolute path.
        val cursor = context.contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.Images.Media._ID),
            MediaStore.Images.Media.DATA + "=?", arrayOf(file.absolutePath), null
        )
        // use closes the cursor, even on the early return below.
        cursor?.use {
            if (it.moveToFirst()) {
                // Column 0 is _ID, which is appended to the base Uri to name the row.
                return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, it.getString(0))
            }
        }
        // When no row exists yet, a new one is inserted with the file's name and the JPEG type,
        // and the file's bytes are copied into the stream the resolver opens for it.
        val values = ContentValues()
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.name)
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
        val uri = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)!!
        context.contentResolver.openOutputStream(uri)!!.use { output -> file.inputStream().use { it.copyTo(output) } }
        return uri
    }
}
