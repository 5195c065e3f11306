package com.mimetro.photos.hollywood.free.hd.wallpapers

import android.content.Context
import android.net.ConnectivityManager
import android.support.v4.view.ViewPager
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SearchView
import android.view.View
import com.google.android.gms.ads.AdView
import com.mimetro.photos.hollywood.free.hd.wallpapers.StubServer.category
import com.mimetro.photos.hollywood.free.hd.wallpapers.StubServer.wallpaper
import com.mimetro.photos.hollywood.free.hd.wallpapers.StubServer.wallpapers
import com.mimetro.photos.hollywood.free.hd.wallpapers.activity.MainActivity
import com.mimetro.photos.hollywood.free.hd.wallpapers.adapter.CategoryAdapter
import com.mimetro.photos.hollywood.free.hd.wallpapers.adapter.WallpaperAdapter
import com.mimetro.photos.hollywood.free.hd.wallpapers.model.ModelWallpaper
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
class ListsTest {

    @After
    fun tearDown() = StubServer.stop()

    private fun main(tab: Int = 0): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<ViewPager>(R.id.viewPagerTab).currentItem = tab
        return main
    }

    private fun MainActivity.list(id: Int): RecyclerView {
        val list = findViewById<RecyclerView>(id)
        waitFor { list.adapter != null && list.childCount > 0 }
        return list
    }

    private fun items(list: RecyclerView) = (list.adapter as WallpaperAdapter).arrOfWallpaper

    private val connectivity = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    private val network = connectivity.activeNetworkInfo

    private fun setOnline(online: Boolean) = shadowOf(connectivity).setActiveNetworkInfo(if (online) network else null)

    @Test
    fun recentTabShowsNewestFirstInThreeColumnsWithBannersAndBadges() {
        StubServer.start(listOf(category("1", "Actors")), wallpapers(45) + wallpaper(46, isNew = "1"))
        val recent = main().list(R.id.rvRecentWall)
        val items = items(recent)
        assertEquals(3, (recent.layoutManager as GridLayoutManager).spanCount)
        assertEquals(47, items.size)
        assertTrue(items[39] is AdView)
        assertEquals(listOf("46", "45"), items.take(2).map { (it as ModelWallpaper).wallId })
        assertEquals(View.VISIBLE, recent.getChildAt(0).findViewById<View>(R.id.ivNew).visibility)
        assertEquals(View.GONE, recent.getChildAt(1).findViewById<View>(R.id.ivNew).visibility)
    }

    @Test
    fun recentTabAsksForTheNextPageNearTheEndWhileThereAreMore() {
        StubServer.start(listOf(category("1", "Actors")), wallpapers(120))
        val recent = main().list(R.id.rvRecentWall)
        assertEquals(51, items(recent).size)
        recent.scrollToPosition(50)
        assertTrue(waitFor { items(recent).size == 102 })
        assertTrue(items(recent)[79] is AdView)
        recent.scrollToPosition(101)
        assertTrue(waitFor { items(recent).size == 123 })
        assertTrue(items(recent)[119] is AdView)
        assertEquals("1", (items(recent).last() as ModelWallpaper).wallId)
        recent.scrollToPosition(122)
        waitFor(1000) { false }
        assertEquals(3, StubServer.calls("get_recent_wallpapers_HAS"))
    }

    @Test
    fun offlineRecentTabShowsTheNoInternetPanelAndRetryLoads() {
        StubServer.start(listOf(category("1", "Actors")), wallpapers(5))
        setOnline(false)
        val main = main()
        val panel = main.findViewById<View>(R.id.llNoInternet)
        assertEquals(View.VISIBLE, panel.visibility)
        setOnline(true)
        main.findViewById<View>(R.id.txtRetry).performClick()
        assertEquals(5, items(main.list(R.id.rvRecentWall)).size)
        assertEquals(View.GONE, panel.visibility)
    }

    @Test
    fun popularTabShowsTheMostLikedFirst() {
        StubServer.start(listOf(category("1", "Actors")), listOf(wallpaper(1, likes = 5), wallpaper(2, likes = 1), wallpaper(3, likes = 9)))
        val popular = main(1).list(R.id.rvPopularWall)
        assertEquals(listOf("3", "1", "2"), items(popular).map { (it as ModelWallpaper).wallId })
    }

    @Test
    fun categoriesTabShowsTwoColumnsOnAPhoneAndThreeOnATablet() {
        StubServer.start(listOf(category("1", "Actors"), category("2", "Actresses", isNew = "1")), wallpapers(1))
        val phone = main(2).list(R.id.rvCategory)
        assertEquals(2, (phone.layoutManager as GridLayoutManager).spanCount)
        assertEquals(listOf("Actors", "Actresses"), (phone.adapter as CategoryAdapter).arrOfCategory.map { it.cateName })
        assertEquals(View.VISIBLE, phone.getChildAt(1).findViewById<View>(R.id.ivNew).visibility)
        RuntimeEnvironment.setQualifiers("large")
        val tablet = main(2).list(R.id.rvCategory)
        assertEquals(3, (tablet.layoutManager as GridLayoutManager).spanCount)
    }

    @Test
    fun searchFiltersCategoriesCaseInsensitivelyAndLeavingTheTabRestoresThem() {
        StubServer.start(listOf(category("1", "Actors"), category("2", "Classic Movies"), category("3", "Top ACTRESSES")), wallpapers(1))
        val main = main(2)
        val categories = main.list(R.id.rvCategory)
        val search = main.findViewById<SearchView>(R.id.searchView)
        assertEquals(View.VISIBLE, search.visibility)
        search.setQuery("act", false)
        assertEquals(listOf("Actors", "Top ACTRESSES"), (categories.adapter as CategoryAdapter).arrOfCategory.map { it.cateName })
        main.findViewById<ViewPager>(R.id.viewPagerTab).currentItem = 1
        assertEquals(View.INVISIBLE, search.visibility)
        assertEquals(3, (categories.adapter as CategoryAdapter).arrOfCategory.size)
    }
}
