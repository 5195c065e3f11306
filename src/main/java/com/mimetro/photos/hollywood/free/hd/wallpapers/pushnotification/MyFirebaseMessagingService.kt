package com.mimetro.photos.hollywood.free.hd.wallpapers.pushnotification

import android.provider.Settings
import com.google.firebase.messaging.FirebaseMessagingService
import com.mimetro.photos.hollywood.free.hd.wallpapers.interfaces.SendToken
import com.mimetro.photos.hollywood.free.hd.wallpapers.retrofit.ApiControl

/**
 * Sends each new push token with this device's id to the server, and records whether it went
 * through.
 */
class MyFirebaseMessagingService : FirebaseMessagingService(), SendToken {

    private var success = false

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        val deviceId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
        ApiControl.sendToken(this, deviceId, token, this)
    }

    override fun isSuccess(): Boolean {
        return success
    }

    override fun setSuccess(success: Boolean) {
        this.success = success
    }
}
