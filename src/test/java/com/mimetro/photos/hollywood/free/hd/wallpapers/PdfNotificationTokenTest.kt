/*
 * Robolectric tests of three app paths: the PDF reader downloading and paging a file, the alarm
 * receiver posting its daily notification, and the push service sending a new token to the API.
 * Tests that need the API start StubServer with their own data, and tearDown stops it after every
 * test so the port is free for the next one. Downloads and HTTP answers come back on other threads
 * and are handed to the main looper, so each test polls with waitFor, which idles that looper,
 * instead of checking at once.
 */
package com.mimetro.photos.hollywood.free.hd.wallpapers

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import android.provider.Settings
import com.mimetro.photos.hollywood.free.hd.wallpapers.StubServer.category
import com.mimetro.photos.hollywood.free.hd.wallpapers.activity.MainActivity
import com.mimetro.photos.hollywood.free.hd.wallpapers.activity.PDFReaderActivity
import com.mimetro.photos.hollywood.free.hd.wallpapers.notification.AlarmReceiver
import com.mimetro.photos.hollywood.free.hd.wallpapers.pdf.PDFViewPager
import com.mimetro.photos.hollywood.free.hd.wallpapers.pushnotification.MyFirebaseMessagingService
import com.mimetro.photos.hollywood.free.hd.wallpapers.retrofit.ApiControl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PdfNotificationTokenTest {
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = StubServer.stop()

    /**
     * setup() runs create, start and resume, so the reader has already begun its download and
     * shown its progress dialog when the activity is returned.
     */
    private fun reader(pdf: String) =
        Robolectric.buildActivity(PDFReaderActivity::class.java, Intent().putExtra("PDF", pdf)).setup().get()

    @Test
    fun pdfReaderDownloadsThePdfIntoTheCacheAndPagesIt() {
        StubServer.start(listOf(category("3", "Classic Movies", pdf = "classics.pdf")), listOf())
        val reader = reader(StubServer.baseUrl + "files/classics.pdf")
        val progress = ShadowDialog.getLatestDialog()
        assertTrue(waitFor { !progress.isShowing })
        // The saved copy must match the sample byte for byte, and it is looked for at
        // Test/WikiPediaInfo.pdf in the cache, whatever name the URL ends with.
        assertEquals(File("stubs/sample/classics.pdf").readBytes().toList(),
            File(reader.cacheDir, "Test/WikiPediaInfo.pdf").readBytes().toList())
        val pager = reader.findViewById<PDFViewPager>(R.id.pdfViewPager)
        assertEquals(2, pager.adapter!!.count)
        assertTrue(waitFor { pager.childCount == 2 })
        // PDFPagerAdapter renders each page at twice its size, so heights 400 and 600 mean the
        // sample's pages are 200 and 300 points tall.
        assertEquals(listOf(400, 600), (0..1).map { ((pager.getChildAt(it) as ImageView).drawable as BitmapDrawable).bitmap.height })
        reader.findViewById<android.view.View>(R.id.tvBack).performClick()
        assertTrue(reader.isFinishing)
    }

    @Test
    fun aFailedPdfDownloadClosesTheDialogAndAsksToTryAgain() {
        StubServer.start(listOf(), listOf())
        reader(StubServer.baseUrl + "files/missing.pdf")
        val progress = ShadowDialog.getLatestDialog()
        assertTrue(waitFor { ShadowToast.getTextOfLatestToast() == "Please try again" })
        assertFalse(progress.isShowing)
    }

    @Test
    fun alarmPostsTheDailyNotificationThatOpensMainActivity() {
        AlarmReceiver().onReceive(app, Intent())
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        assertEquals("HD Wallpapers", manager.getNotificationChannel("111").name)
        val notification = shadowOf(manager).getNotification(111)
        assertEquals("111", notification.channelId)
        assertEquals("HD Wallpapers", shadowOf(notification).contentTitle)
        assertEquals("Stay tuned with us and enjoy App!", shadowOf(notification).contentText)
        assertTrue(notification.flags and android.app.Notification.FLAG_AUTO_CANCEL != 0)
        assertEquals(MainActivity::class.java.name, shadowOf(notification.contentIntent).savedIntent.component!!.className)
    }

    @Test
    fun aNewPushTokenIsSentWithTheDeviceIdAndItsSuccessRecorded() {
        StubServer.start(listOf(), listOf())
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "device-1")
        val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
        service.onNewToken("token-1")
        assertTrue(waitFor { service.isSuccess() })
        assertFalse(ApiControl.progressDialog!!.isShowing)
        // A second token for device-1 getting IsUpdate 1 is taken as proof that the service's call
        // already stored a row for that device.
        assertTrue(StubServer.post("setDeviceToken_HAS", "Token_Id=token-2&Device_Id=device-1").contains("\"IsUpdate\": \"1\""))

        StubServer.stop()
        service.onNewToken("token-3")
        // With the server gone the call fails and the flag drops back to false, so it reflects the
        // latest call rather than staying set.
        assertTrue(waitFor { !service.isSuccess() })
    }
}
