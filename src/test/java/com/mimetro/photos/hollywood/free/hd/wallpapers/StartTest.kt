package com.mimetro.photos.hollywood.free.hd.wallpapers

import android.support.design.widget.TabLayout
import android.widget.TextView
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

    @After
    fun tearDown() = StubServer.stop()

    @Test
    fun splashSendsStoredLikesThenOpensMainActivityWithItsTabs() {
        StubServer.start(listOf(StubServer.category("1", "Actors")),
            listOf(StubServer.wallpaper(1), StubServer.wallpaper(2, likes = 1)))
        val context = RuntimeEnvironment.getApplication()
        DatabaseHelper(context).insertToCountLike("1")
        DatabaseHelper(context).insertToCountLike("1")

        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertEquals(StubServer.baseUrl, Constant.BASE_URL)
        assertTrue(!splash.supportActionBar!!.isShowing)
        assertTrue(waitFor { DatabaseHelper(context).getAllWallLike().isEmpty() })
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
}
