/*
 * Robolectric tests of the splash and main screens: sending stored likes, the move from splash to
 * MainActivity, the first-launch alarm, back-button handling, the drawer menu and the two web
 * pages. The shared fields hold the connectivity and alarm managers with their shadows, so a test
 * can fake being offline by clearing the active network and can read which alarms were scheduled.
 * Tests that need the API start StubServer themselves; the rest run with no server listening, and
 * tearDown stops any server after each test.
 */
package com.mimetro.photos.hollywood.free.hd.wallpapers

import android.app.AlarmManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.ConnectivityManager
import android.support.design.widget.TabLayout
import android.support.v4.view.GravityCompat
import android.support.v7.widget.SearchView
import android.webkit.WebView
import android.widget.ListView
import android.widget.TextView
import com.mimetro.photos.hollywood.free.hd.wallpapers.activity.DisclaimerActivity
import com.mimetro.photos.hollywood.free.hd.wallpapers.activity.PrivacyPolicyActivity
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.util.Calendar
import com.mimetro.photos.hollywood.free.hd.wallpapers.activity.MainActivity
import com.mimetro.photos.hollywood.free.hd.wallpapers.activity.SplashActivity
import com.mimetro.photos.hollywood.free.hd.wallpapers.constant.Constant
import com.mimetro.photos.hollywood.free.hd.wallpapers.databases.DatabaseHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest {
    private val app = RuntimeEnvironment.getApplication()
    private val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    private val alarmManager = app.getSystemService(Context.ALARM_SERVICE) as AlarmManager
    private val alarms = shadowOf(alarmManager)

    @After
    fun tearDown() = StubServer.stop()

    @Test
    fun splashSendsStoredLikesThenOpensMainActivityWithItsTabs() {
        // Wallpaper 1 starts with no likes and wallpaper 2 with one.
        StubServer.start(listOf(StubServer.category("1", "Actors")),
            listOf(StubServer.wallpaper(1), StubServer.wallpaper(2, likes = 1)))
        val context = RuntimeEnvironment.getApplication()
        DatabaseHelper(context).insertToCountLike("1")
        // Two stored likes for the same wallpaper, both waiting for the splash to send them.
        DatabaseHelper(context).insertToCountLike("1")

        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // The address the app ends up with must be the stub server's, or none of the calls below
        // would reach it.
        assertEquals(StubServer.baseUrl, Constant.BASE_URL)
        assertTrue(!splash.supportActionBar!!.isShowing)
        assertTrue(waitFor { DatabaseHelper(context).getAllWallLike().isEmpty() })
        // Wallpaper 1 goes from 0 likes to 2 once both stored likes are sent, passing wallpaper
        // 2's single like, so the popular list is expected to name it first; unsent, it would come
        // second.
        assertTrue(StubServer.post("get_popular_wallpapers_HAS", "pagi_perameter=0").indexOf("\"w_id\": \"1\"") <
            StubServer.post("get_popular_wallpapers_HAS", "pagi_perameter=0").indexOf("\"w_id\": \"2\""))

        assertTrue(waitFor { splash.isFinishing })
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        val tabs = main.findViewById<TabLayout>(R.id.tabLayout)
        assertEquals(listOf("Recent", "Popular", "Categories", "Favorite"),
            (0 until tabs.tabCount).map { (tabs.getTabAt(it)!!.customView as TextView).text.toString() })
    }

    @Test
    fun likesStayStoredWhileOfflineOrWhenTheServerDoesNotAnswerOrAnswersAnError() {
        DatabaseHelper(app).insertToCountLike("7")
        val network = connectivity.activeNetworkInfo
        // A null active network is how the test goes offline; the first splash must keep the like,
        // then the network is restored for a splash with no server listening.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        shadowOf(connectivity).setActiveNetworkInfo(network)
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        // An always-false condition turns waitFor into a plain one-second run of the main looper,
        // letting any failed call finish before the check.
        waitFor(1000) { false }
        assertEquals(listOf("7"), DatabaseHelper(app).getAllWallLike())
        // This server answers API calls with an error status, a third way the send can fail
        // without losing the like.
        StubServer.startWithoutTheApi()
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        waitFor(1000) { false }
        assertEquals(listOf("7"), DatabaseHelper(app).getAllWallLike())
    }

    @Test
    fun backDuringTheSplashWaitLeavesWithoutOpeningMainActivity() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        splash.onBackPressed()
        // 2.5 seconds is taken to outlast the splash's wait, so a null here means back stopped the
        // move to MainActivity.
        waitFor(2500) { false }
        assertNull(shadowOf(splash).nextStartedActivity)
    }

    @Test
    fun theFirstLaunchAloneSchedulesThe11OClockAlarm() {
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val alarm = alarms.nextScheduledAlarm!!
        val at = Calendar.getInstance().apply { timeInMillis = alarm.triggerAtTime }
        assertEquals(listOf(11, 0, 0), listOf(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE), at.get(Calendar.SECOND)))
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type)
        // Cancelling the first alarm means a null below can only come from the second launch
        // scheduling nothing.
        alarmManager.cancel(alarm.operation)
        Robolectric.buildActivity(MainActivity::class.java).setup()
        assertNull(alarms.nextScheduledAlarm)
    }

    @Test
    fun backCollapsesTheSearchThenExitsOnlyOnASecondPressWithinTwoSeconds() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val search = main.findViewById<SearchView>(R.id.searchView)
        // The first back only collapses the open search, so no exit toast appears.
        search.isIconified = false
        main.onBackPressed()
        assertTrue(search.isIconified)
        assertNull(ShadowToast.getTextOfLatestToast())
        main.onBackPressed()
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast())
        // Two seconds pass and end the exit window: the third press does not finish, and only the
        // fourth, right after it, does.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(2000))
        main.onBackPressed()
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    /**
     * Finds the row by building each adapter view and reading its txtItem label, then clicks that
     * position as a user would; first throws when no row has the label.
     */
    private fun MainActivity.tapMenu(label: String) {
        val menu = findViewById<ListView>(R.id.listOfMenuItem)
        val position = (0 until menu.adapter.count).first { (menu.adapter.getView(it, null, menu).findViewById<TextView>(R.id.txtItem)).text == label }
        menu.performItemClick(menu.adapter.getView(position, null, menu), position, position.toLong())
    }

    @Test
    fun drawerRowsStartTheirIntents() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val started = shadowOf(main)
        // the drawer slides as it is drawn
        val canvas = android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888))
        // Each waitFor poll draws the window once more, until the drawer reports the wanted state.
        fun drawerOpen(open: Boolean) = waitFor { main.window.decorView.draw(canvas); main.drawerLayout.isDrawerOpen(GravityCompat.START) == open }
        main.findViewById<android.view.View>(R.id.ivMenu).performClick()
        assertTrue(drawerOpen(true))
        main.tapMenu("Home")
        assertTrue(drawerOpen(false))
        main.tapMenu("Send Feedback")
        // nextStartedActivity removes the intent it returns, so each check sees only what the
        // latest tap started.
        started.nextStartedActivity.let {
            assertEquals(Intent.ACTION_SEND, it.action)
            assertEquals("com.google.android.gm", it.`package`)
        }
        main.tapMenu("Share This App")
        // Sharing goes through a chooser whose EXTRA_INTENT carries the store link as its text.
        assertEquals("https://play.google.com/store/apps/details?id=${app.packageName}",
            started.nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))
        main.tapMenu("Rate This App")
        assertEquals("market://details?id=${app.packageName}", started.nextStartedActivity.dataString)
        main.tapMenu("More App")
        assertTrue(started.nextStartedActivity.dataString!!.startsWith("https://play.google.com/store/apps/developer"))
        main.tapMenu("Disclaimer")
        assertEquals(DisclaimerActivity::class.java.name, started.nextStartedActivity.component!!.className)
        main.tapMenu("Privacy Policy")
        assertEquals(PrivacyPolicyActivity::class.java.name, started.nextStartedActivity.component!!.className)
        shadowOf(connectivity).setActiveNetworkInfo(null)
        main.tapMenu("Privacy Policy")
        // Offline, the tap starts nothing new and only shows the toast.
        assertNull(started.nextStartedActivity)
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast())
        // without the Gmail app, any app that sends
        shadowOf(app).checkActivities(true)
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_SEND).setType("*/*"),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "mail.example"; name = "Compose" } })
        main.tapMenu("Send Feedback")
        started.nextStartedActivity.let {
            assertEquals("*/*", it.type)
            assertNull(it.`package`)
        }
        main.tapMenu("Exit")
        assertTrue(main.isFinishing)
    }

    @Test
    fun disclaimerAndPrivacyPagesLoadTheirAddressesWithJavaScriptAndKeepLinksInside() {
        for ((page, url) in listOf(DisclaimerActivity::class.java to R.string.disclaimer_url, PrivacyPolicyActivity::class.java to R.string.privacy_policy_url)) {
            val activity = Robolectric.buildActivity(page).setup().get()
            val web = activity.findViewById<WebView>(R.id.webView)
            assertEquals(app.getString(url), shadowOf(web).lastLoadedUrl)
            assertTrue(web.settings.javaScriptEnabled)
            // Returning true while the link becomes the last loaded URL shows the page's own
            // client loads it in the same WebView.
            assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "https://developer.example/next.html"))
            assertEquals("https://developer.example/next.html", shadowOf(web).lastLoadedUrl)
            activity.findViewById<android.view.View>(R.id.tvBack).performClick()
            assertTrue(activity.isFinishing)
        }
    }
}
