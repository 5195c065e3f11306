/*
 * Robolectric tests of the lists: the main screen's Recent, Popular, Categories and Favorite tabs,
 * and the single-category screen. Each test seeds StubServer, builds the activity and waits for
 * the asynchronous load, then reads the list straight from the adapter, banner AdViews included.
 * Going offline is done by swapping the active network of the shadow ConnectivityManager. The
 * server is stopped after every test. The counts follow pages of 50 wallpapers, newest first, with
 * a banner at positions 39, 79 and 119.
 */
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
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import com.mimetro.photos.hollywood.free.hd.wallpapers.activity.MainActivity
import com.mimetro.photos.hollywood.free.hd.wallpapers.activity.PDFReaderActivity
import com.mimetro.photos.hollywood.free.hd.wallpapers.activity.WallpaperByCategoryActivity
import com.mimetro.photos.hollywood.free.hd.wallpapers.databases.DatabaseHelper
import com.mimetro.photos.hollywood.free.hd.wallpapers.utils.Utils
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration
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

    /**
     * Builds the main screen and switches to the given tab; the tests use 0 for Recent, 1 for
     * Popular, 2 for Categories and 3 for Favorite.
     */
    private fun main(tab: Int = 0): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<ViewPager>(R.id.viewPagerTab).currentItem = tab
        return main
    }

    private fun android.app.Activity.list(id: Int): RecyclerView {
        val list = findViewById<RecyclerView>(id)
        // Returns only once the adapter is attached and at least one row has been laid out.
        waitFor { list.adapter != null && list.childCount > 0 }
        return list
    }

    /**
     * The adapter's own list, banners included; the counts below measure this list.
     */
    private fun items(list: RecyclerView) = (list.adapter as WallpaperAdapter).arrOfWallpaper

    /**
     * Captured when the test is built, while the shadow still reports a network, so
     * setOnline(true) can restore that same network.
     */
    private val connectivity = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    private val network = connectivity.activeNetworkInfo

    /**
     * Utils.isOnline reads a null active network as offline.
     */
    private fun setOnline(online: Boolean) = shadowOf(connectivity).setActiveNetworkInfo(if (online) network else null)

    @Test
    fun recentTabShowsNewestFirstInThreeColumnsWithBannersAndBadges() {
        StubServer.start(listOf(category("1", "Actors")), wallpapers(45) + wallpaper(46, isNew = "1"))
        val recent = main().list(R.id.rvRecentWall)
        val items = items(recent)
        assertEquals(3, (recent.layoutManager as GridLayoutManager).spanCount)
        // 46 wallpapers plus one banner make 47.
        assertEquals(47, items.size)
        assertTrue(items[39] is AdView)
        assertEquals(listOf("46", "45"), items.take(2).map { (it as ModelWallpaper).wallId })
        // Only the wallpaper flagged isNew shows the badge.
        assertEquals(View.VISIBLE, recent.getChildAt(0).findViewById<View>(R.id.ivNew).visibility)
        assertEquals(View.GONE, recent.getChildAt(1).findViewById<View>(R.id.ivNew).visibility)
    }

    @Test
    fun recentTabAsksForTheNextPageNearTheEndWhileThereAreMore() {
        StubServer.start(listOf(category("1", "Actors")), wallpapers(120))
        val recent = main().list(R.id.rvRecentWall)
        // First page: 50 wallpapers and one banner.
        assertEquals(51, items(recent).size)
        recent.scrollToPosition(50)
        // Scrolling to the last item fetches page two: 100 wallpapers plus banners at 39 and 79
        // make 102.
        assertTrue(waitFor { items(recent).size == 102 })
        assertTrue(items(recent)[79] is AdView)
        recent.scrollToPosition(101)
        // The last 20 bring the total to 120 wallpapers, with a third banner at 119: 123.
        assertTrue(waitFor { items(recent).size == 123 })
        assertTrue(items(recent)[119] is AdView)
        // The oldest wallpaper comes last, because the list runs newest first.
        assertEquals("1", (items(recent).last() as ModelWallpaper).wallId)
        recent.scrollToPosition(122)
        // The short third page marks the end, so reaching it makes no fourth call.
        waitFor(1000) { false }
        assertEquals(3, StubServer.calls("get_recent_wallpapers_HAS"))
    }

    @Test
    fun pagingGoesOnAfterAnOfflineScrollAndAFailedRequest() {
        StubServer.start(listOf(category("1", "Actors")), wallpapers(120))
        val recent = main().list(R.id.rvRecentWall)
        // While offline, the scroll only shows a toast and sends no request.
        setOnline(false)
        recent.scrollToPosition(50)
        assertTrue(waitFor { ShadowToast.getTextOfLatestToast() == "No Internet Connection" })
        setOnline(true)
        // Back online but with no server, so the next scroll's request fails.
        StubServer.stop()
        // A one-pixel scroll fires the scroll listener again at the same position.
        recent.scrollBy(0, -1)
        val progress = ShadowDialog.getLatestDialog()
        // The progress dialog closes once the request has failed.
        assertTrue(waitFor { !progress.isShowing })
        StubServer.start(listOf(category("1", "Actors")), wallpapers(120))
        // With the server back, the same position fetches page two.
        recent.scrollBy(0, 1)
        assertTrue(waitFor { items(recent).size == 102 })
    }

    @Test
    fun offlineRecentTabShowsTheNoInternetPanelAndRetryLoadsWithItsBanners() {
        StubServer.start(listOf(category("1", "Actors")), wallpapers(45))
        // One load online first; the second main screen below is built offline.
        main().list(R.id.rvRecentWall)
        setOnline(false)
        val main = main()
        val panel = main.findViewById<View>(R.id.llNoInternet)
        assertEquals(View.VISIBLE, panel.visibility)
        setOnline(true)
        main.findViewById<View>(R.id.txtRetry).performClick()
        val items = items(main.list(R.id.rvRecentWall))
        // Retry loads the first page: 45 wallpapers and one banner.
        assertEquals(46, items.size)
        assertTrue(items[39] is AdView)
        assertEquals(View.GONE, panel.visibility)
    }

    @Test
    fun aFailedFirstLoadOfPopularOrCategoriesShowsThePanelAndRetryShowsTheList() {
        // No server is running yet, so the first loads fail.
        val main = main(2)
        val lists = listOf(R.id.rvPopularWall, R.id.rvCategory).map { main.findViewById<View>(it) }
        // Each list's panel is found under the list's parent.
        val panels = lists.map { (it.parent as View).findViewById<View>(R.id.llNoInternet) }
        assertTrue(waitFor { panels.all { it.visibility == View.VISIBLE } })
        StubServer.start(listOf(category("1", "Actors")), wallpapers(1))
        for ((list, panel) in lists.zip(panels)) {
            panel.findViewById<View>(R.id.txtRetry).performClick()
            // Retry with the server up shows the list and hides its panel.
            assertTrue(waitFor { list.visibility == View.VISIBLE && panel.visibility == View.GONE })
        }
    }

    @Test
    fun pagesAnsweredAfterTheMainScreenIsGoneAreDropped() {
        StubServer.start(listOf(category("1", "Actors")), wallpapers(5))
        // The screen is built offline, so the lists load nothing until Retry is tapped.
        setOnline(false)
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        setOnline(true)
        // Retrying Recent and Popular by hand and then switching to Categories starts three
        // requests.
        for (id in listOf(R.id.rvRecentWall, R.id.rvPopularWall))
            (controller.get().findViewById<View>(id).parent as View).findViewById<View>(R.id.txtRetry).performClick()
        controller.get().findViewById<ViewPager>(R.id.viewPagerTab).currentItem = 2
        // The screen is destroyed before any of the answers arrives.
        controller.destroy()
        // All three requests reach the server after the screen is gone.
        assertTrue(waitFor { listOf("get_recent_wallpapers_HAS", "get_popular_wallpapers_HAS", "get_category_list_HAS").sumOf { StubServer.calls(it) } == 3 })
        // Leaves time for the answers to arrive on the destroyed screen; the test passes if
        // handling them throws nothing.
        waitFor(500) { false }
    }

    @Test
    fun popularTabShowsTheMostLikedFirstPageByPage() {
        // Wallpaper 7 has 100 likes, the other odd ids have 1, and the even ids have 0.
        StubServer.start(listOf(category("1", "Actors")), (1..60).map { wallpaper(it, likes = if (it == 7) 100 else it % 2) })
        val popular = main(1).list(R.id.rvPopularWall)
        // The most liked comes first, and 59 is the first of the one-like wallpapers.
        assertEquals(listOf("7", "59"), items(popular).take(2).map { (it as ModelWallpaper).wallId })
        assertTrue(items(popular)[39] is AdView)
        popular.scrollToPosition(50)
        // Page two adds the last 10: 60 wallpapers plus one banner make 61.
        assertTrue(waitFor { items(popular).size == 61 })
    }

    @Test
    fun categoriesTabShowsTwoColumnsOnAPhoneAndThreeOnATablet() {
        StubServer.start(listOf(category("1", "Actors"), category("2", "Actresses", isNew = "1")), wallpapers(1))
        val phone = main(2).list(R.id.rvCategory)
        assertEquals(2, (phone.layoutManager as GridLayoutManager).spanCount)
        assertEquals(listOf("Actors", "Actresses"), (phone.adapter as CategoryAdapter).arrOfCategory.map { it.cateName })
        assertEquals(View.VISIBLE, phone.getChildAt(1).findViewById<View>(R.id.ivNew).visibility)
        // A large screen layout is what Utils.isTablet counts as a tablet.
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
        // act matches Actors and ACTRESSES regardless of case, but not Classic Movies.
        assertEquals(listOf("Actors", "Top ACTRESSES"), (categories.adapter as CategoryAdapter).arrOfCategory.map { it.cateName })
        main.findViewById<ViewPager>(R.id.viewPagerTab).currentItem = 1
        // Leaving the Categories tab hides the search and brings back all three categories.
        assertEquals(View.INVISIBLE, search.visibility)
        assertEquals(3, (categories.adapter as CategoryAdapter).arrOfCategory.size)
    }

    @Test
    fun tappingACategoryOpensItsScreenAndTheCountedTapShowsTheAdDialogFirst() {
        StubServer.start(listOf(category("1", "Actors"), category("3", "Classic Movies", pdf = "classics.pdf")), wallpapers(1))
        // clickCount lives in the Utils object for the whole process, so the test sets it
        // explicitly.
        Utils.clickCount = 0
        val main = main(2)
        val categories = main.list(R.id.rvCategory)
        categories.getChildAt(1).performClick()
        val opened = shadowOf(main).nextStartedActivity
        assertEquals(WallpaperByCategoryActivity::class.java.name, opened.component!!.className)
        // The PDF extra is the category's pdf file under the server's files path.
        assertEquals(listOf("3", "Classic Movies", StubServer.baseUrl + "files/classics.pdf"),
            listOf("cate_id", "cate_name", "PDF").map { opened.getStringExtra(it) })
        // The tap was counted.
        assertEquals(1, Utils.clickCount)

        // With three taps already counted, the next tap shows the ad dialog instead of opening the
        // screen at once.
        Utils.clickCount = 3
        categories.getChildAt(0).performClick()
        val adsDialog = ShadowDialog.getLatestDialog()
        assertTrue(adsDialog.isShowing)
        assertNull(shadowOf(main).nextStartedActivity)
        // Advances the main looper by three seconds; the dialog closes, and only then does the
        // category screen start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertFalse(adsDialog.isShowing)
        assertEquals("1", shadowOf(main).nextStartedActivity.getStringExtra("cate_id"))
        // The counter goes back to 0 after the ad.
        assertEquals(0, Utils.clickCount)
    }

    /**
     * Opens the screen for category 2 directly with its extras; the tests pass an empty PDF string
     * for a category without a PDF.
     */
    private fun categoryScreen(pdf: String) = Robolectric.buildActivity(WallpaperByCategoryActivity::class.java,
        Intent().putExtra("pagi_perameter", "0").putExtra("cate_id", "2").putExtra("cate_name", "Actresses")
            .putExtra("PDF", pdf)).setup().get()

    @Test
    fun categoryScreenListsItsOwnWallpapersPageByPageWithBanners() {
        StubServer.start(listOf(category("1", "Actors"), category("2", "Actresses")), wallpapers(3) + (4..63).map { wallpaper(it, "2") })
        val screen = categoryScreen("")
        assertEquals("Actresses", screen.findViewById<TextView>(R.id.tvCateName).text)
        // With no PDF, the info icon is hidden.
        assertEquals(View.INVISIBLE, screen.findViewById<View>(R.id.ivInfo).visibility)
        val list = screen.list(R.id.rvCategoryImage)
        // Category 2's first page: 50 of its 60 wallpapers plus a banner.
        assertEquals(51, items(list).size)
        assertTrue(items(list)[39] is AdView)
        setOnline(false)
        list.scrollToPosition(50)
        assertTrue(waitFor { ShadowToast.getTextOfLatestToast() == "No Internet Connection" })
        setOnline(true)
        // Once back online, a one-pixel scroll fetches the page that the offline scroll skipped.
        list.scrollBy(0, -1)
        // All 60 wallpapers of category 2 plus one banner.
        assertTrue(waitFor { items(list).size == 61 })
        // Its oldest wallpaper, id 4, ends the list.
        assertEquals("4", (items(list).last() as ModelWallpaper).wallId)
        screen.findViewById<View>(R.id.ivBack).performClick()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun categoryScreenOfflineShowsRetryAndItsInfoIconOpensThePdf() {
        StubServer.start(listOf(category("2", "Actresses")), listOf(wallpaper(1, "2")))
        setOnline(false)
        val screen = categoryScreen(StubServer.baseUrl + "files/classics.pdf")
        // Built offline, the screen shows the no-internet panel.
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.llNoInternet).visibility)
        setOnline(true)
        screen.findViewById<View>(R.id.txtRetry).performClick()
        // Retry loads the single wallpaper; one item has no banner.
        assertEquals(1, items(screen.list(R.id.rvCategoryImage)).size)
        // With a PDF given, the info icon opens the reader on that same address.
        screen.findViewById<View>(R.id.ivInfo).performClick()
        val reader = shadowOf(screen).nextStartedActivity
        assertEquals(PDFReaderActivity::class.java.name, reader.component!!.className)
        assertEquals(StubServer.baseUrl + "files/classics.pdf", reader.getStringExtra("PDF"))
    }

    @Test
    fun favoriteTabListsFavouritesNewestFirstAndIsRebuiltOnResume() {
        val database = DatabaseHelper(RuntimeEnvironment.getApplication())
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        controller.get().findViewById<ViewPager>(R.id.viewPagerTab).currentItem = 3
        // Gives the Favorite tab time to load from the empty table.
        waitFor(200) { false }
        assertEquals(View.VISIBLE, controller.get().findViewById<View>(R.id.llNoFavorite).visibility)
        for (id in 1..40) database.insertToFavourite(ModelWallpaper().apply { wallId = "$id"; wallImage = "${StubServer.baseUrl}files/red.png" })
        // Pausing and resuming rebuilds the tab from the database.
        controller.pause().resume()
        val favorites = controller.get().list(R.id.rvFavoriteWall)
        assertEquals(View.GONE, controller.get().findViewById<View>(R.id.llNoFavorite).visibility)
        // The newest favourite comes first.
        assertEquals(listOf("40", "39"), items(favorites).take(2).map { (it as ModelWallpaper).wallId })
        // 40 favourites get a banner at 39, as the online lists do.
        assertTrue(items(favorites)[39] is AdView)
    }
}
