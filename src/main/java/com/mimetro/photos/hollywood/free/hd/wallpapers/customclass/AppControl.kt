/*
 * Loads the native Keys library and, at startup, Base64-decodes the string the native method
 * returns into Constant.BASE_URL. It also holds app-wide wallpaper lists, one with-ad and one
 * without-ad list per category.
 */
package com.mimetro.photos.hollywood.free.hd.wallpapers.customclass

import android.app.Application
import android.util.Base64
import com.mimetro.photos.hollywood.free.hd.wallpapers.constant.Constant
import kotlin.text.Charsets

class AppControl : Application() {

    // Base64-encoded server address provided by the native "Keys" library
    private external fun getServerAddress():String
    /**
     * Runs when the instance is built, so the library is loaded before onCreate calls the native
     * method that needs it.
     */
    init {
        System.loadLibrary("Keys")
    }

    var arrOfWallCateWiseWithAd = ArrayList<Any>()
    var arrOfWallCateWiseWithoutAd = ArrayList<Any>()

    var arrOfWallRecentWithAd = ArrayList<Any>()
    var arrOfWallRecentWithoutAd = ArrayList<Any>()

    var arrOfWallPopularWithAd = ArrayList<Any>()
    var arrOfWallPopularWithoutAd = ArrayList<Any>()

    var arrOfWallFavoriteWithAd = ArrayList<Any>()
    var arrOfWallFavoriteWithoutAd = ArrayList<Any>()

    override fun onCreate() {
        super.onCreate()

        val decoded = Base64.decode(getServerAddress(), Base64.DEFAULT)
        Constant.BASE_URL = String(decoded, Charsets.UTF_8)
    }
}
