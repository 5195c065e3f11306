/*
 * Shows a splash screen for about two seconds, then opens MainActivity and finishes itself. Before
 * that, it reads the stored wallpaper likes from DatabaseHelper. If there are any and the device
 * is online, it passes them and the helper to ApiControl.sendLikeWall. The upload is started
 * before the delay begins.
 */
package com.mimetro.photos.hollywood.free.hd.wallpapers.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.mimetro.photos.hollywood.free.hd.wallpapers.R
import com.mimetro.photos.hollywood.free.hd.wallpapers.databases.DatabaseHelper
import com.mimetro.photos.hollywood.free.hd.wallpapers.retrofit.ApiControl
import com.mimetro.photos.hollywood.free.hd.wallpapers.utils.Utils

class SplashActivity : AppCompatActivity() {

    lateinit var databaseHelper: DatabaseHelper
    var arrOfLike = arrayListOf<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        supportActionBar!!.hide()

        val context: Context = this

        databaseHelper = DatabaseHelper(context)
        // This replaces the empty initial list with the database contents.
        arrOfLike = databaseHelper.getAllWallLike()
        // An empty list or an offline device skips the upload. The stored likes then stay in the
        // database for a later launch.
        if (arrOfLike.isNotEmpty()) {
            if (Utils.isOnline(context)) {
                ApiControl.sendLikeWall(context, arrOfLike, databaseHelper)
            }
        }

        startNextActivity()
    }

    private fun startNextActivity() {
        try {
            // The two-second wait runs on a new thread so the UI thread is not blocked. The switch
            // to MainActivity is posted back to the UI thread.
            Thread(Runnable {
                synchronized(this) {
                    Thread.sleep(2000)
                    runOnUiThread {
                        // Back or a destroy during the wait leaves the splash without opening
                        // MainActivity.
                        if (isFinishing || isDestroyed) return@runOnUiThread
                        // Finishing first removes the splash from the back stack, so Back from
                        // MainActivity does not return here.
                        finish()
                        startActivity(
                            Intent(
                                this,
                                MainActivity::class.java
                            )
                        )
                    }
                }
            }).start()
        } catch (e: Exception) {
            // Only errors thrown while creating or starting the thread reach this catch. The sleep
            // and the switch run on the new thread.
            e.printStackTrace()
        }
    }
}
