/*
 * Robolectric tests of the full-screen viewer. Each test seeds StubServer and opens the viewer the
 * way a user does, by tapping a cell of the main screen's Recent grid and building the activity
 * from the intent that tap started. The tests then check paging, the like and favourite toggles,
 * download, share, set-as, the category panel and delete. Saved files go into one temp storage
 * directory that every test shares; its app folder is emptied before each test, and the server is
 * stopped after each one.
 */
package com.mimetro.photos.hollywood.free.hd.wallpapers

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.mimetro.photos.hollywood.free.hd.wallpapers.StubServer.category
import com.mimetro.photos.hollywood.free.hd.wallpapers.StubServer.wallpaper
import com.mimetro.photos.hollywood.free.hd.wallpapers.activity.FullScreenActivity
import com.mimetro.photos.hollywood.free.hd.wallpapers.activity.MainActivity
import com.mimetro.photos.hollywood.free.hd.wallpapers.activity.WallpaperByCategoryActivity
import com.mimetro.photos.hollywood.free.hd.wallpapers.constant.Constant
import com.mimetro.photos.hollywood.free.hd.wallpapers.customclass.AppControl
import com.mimetro.photos.hollywood.free.hd.wallpapers.databases.DatabaseHelper
import com.mimetro.photos.hollywood.free.hd.wallpapers.model.ModelWallpaper
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowMediaScannerConnection
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.nio.file.Files

@RunWith(RobolectricTestRunner::class)
class FullScreenTest {
    /**
     * The test application; the paging test also uses it as the AppControl whose lists it fills
     * directly.
     */
    private val app = RuntimeEnvironment.getApplication()
    private val database = DatabaseHelper(app)
    /**
     * The app folder that download, share and set-as are checked to write into.
     */
    private val folder = File(storage, "HD Wallpapers")

    @Before
    fun setUp() {
        // FileProvider keeps its roots for the whole process, so every test gets the same storage.
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath())
        // Empties the app folder so that each test sees only the files it saved itself.
        folder.deleteRecursively()
    }

    @After
    fun tearDown() = StubServer.stop()

    companion object {
        // Created once for the class, so the directory stays the same across tests, as the comment
        // in setUp requires.
        private val storage = Files.createTempDirectory("storage").toFile()
    }

    /** Taps the wallpaper at that adapter position of the Recent tab and opens what it starts. */
    private fun openFromRecent(position: Int, main: MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()): FullScreenActivity {
        val recent = main.findViewById<RecyclerView>(R.id.rvRecentWall)
        // The first page arrives asynchronously, so wait for it before scrolling.
        waitFor { recent.adapter != null && recent.childCount > 0 }
        recent.scrollToPosition(position)
        // scrollToPosition only requests a layout, so the holder appears later.
        waitFor { recent.findViewHolderForAdapterPosition(position) != null }
        recent.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.sivCellWallpaper).performClick()
        // The tap only records the started intent; the viewer is built from that intent by hand.
        return Robolectric.buildActivity(FullScreenActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
    }

    private fun oneWallpaper(name: String = "wall_1.jpg"): FullScreenActivity {
        // Starts one category with one wallpaper and opens the wallpaper from grid position 0.
        StubServer.start(listOf(category("1", "Actors")), listOf(wallpaper(1, name = name)))
        return openFromRecent(0)
    }

    private fun Activity.click(text: String) {
        // Matches a bottom-bar button by its exact text; first throws if no button matches.
        val buttons = findViewById<ViewGroup>(R.id.llButton)
        (0 until buttons.childCount).map { buttons.getChildAt(it) }.first { it is TextView && it.text == text }.performClick()
    }

    /**
     * The resource id the icon's drawable was created from, to compare with R.drawable values.
     */
    private fun ImageView.resource() = shadowOf(drawable).createdFromResId

    private fun grantStorage() = shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)

    private fun toastAfter(action: () -> Unit): String {
        // Clearing first stops a toast from an earlier step being taken as this action's toast.
        ShadowToast.reset()
        action()
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        return ShadowToast.getTextOfLatestToast()
    }

    @Test
    fun aTappedWallpaperOpensFullScreenPastTheBannerAndPagingShowsItsState() {
        StubServer.start(listOf(category("1", "Actors"), category("2", "Actresses")),
            (1..60).map { wallpaper(it, if (it == 20) "2" else "1", image = "img_$it.png") })
        // Wallpaper 20 is made a favourite and liked beforehand, so its icons must open selected.
        database.insertToFavourite(ModelWallpaper().apply { wallId = "20"; wallImage = StubServer.baseUrl + "files/img_20.png" })
        database.insertToCountLike("20")
        // The grid lists the newest first and has a banner at index 39, so adapter position 41
        // holds wallpaper 20. In the viewer's list, which has no banners, that is index 40: 60 -
        // 40 = 20.
        val viewer = openFromRecent(41)
        val pager = viewer.findViewById<ViewPager>(R.id.viewPager)
        assertEquals(40, pager.currentItem)
        assertEquals("20", (viewer.arrOfWallWithoutAd[40] as ModelWallpaper).wallId)
        assertEquals(R.drawable.ic_fav_sel, viewer.findViewById<ImageView>(R.id.imgFavourite).resource())
        assertEquals(R.drawable.ic_like_sel, viewer.findViewById<ImageView>(R.id.imgLike).resource())
        // Wallpaper 20 is the only wallpaper in category 2.
        assertEquals("Actresses", viewer.findViewById<TextView>(R.id.tvBottomCateName).text)
        // Item 46 is wallpaper 14, which is in category 1 and is not a favourite, so both the
        // category name and the icon follow the page.
        pager.currentItem = 46
        assertEquals("Actors", viewer.findViewById<TextView>(R.id.tvBottomCateName).text)
        assertEquals(R.drawable.ic_fav, viewer.findViewById<ImageView>(R.id.imgFavourite).resource())
        // The viewer fetches past the grid's first page until it holds all 60 wallpapers.
        assertTrue(waitFor { viewer.arrOfWallWithoutAd.size == 60 })
    }

    @Test
    fun theNextPageIsFetchedOnceForRecentBelow500AndForPopular() {
        StubServer.start(listOf(category("1", "Actors")), (1..3).map { wallpaper(it) })
        val control = app as AppControl
        for (type in listOf(Constant.TYPE_RECENT, Constant.TYPE_POPULAR)) {
            // The same 500-item list backs both tabs, so the two rounds differ only in the type
            // extra.
            val list = ArrayList<Any>((1..500).map { ModelWallpaper().apply { wallId = "$it" } })
            control.arrOfWallRecentWithoutAd = list
            control.arrOfWallPopularWithoutAd = list
            // Opens the viewer directly at position 490, not through the grid, with the paging
            // extras under the keys as they are written here.
            val viewer = Robolectric.buildActivity(FullScreenActivity::class.java, Intent().putExtra(Constant.TYPE_OF_VIEW, type)
                .putExtra("POSITION", 490).putExtra("has_record", "Yes").putExtra("pagi_return", "0")).setup().get()
            // two of the last pages before the first answer
            viewer.findViewById<ViewPager>(R.id.viewPager).currentItem = 497
            viewer.findViewById<ViewPager>(R.id.viewPager).currentItem = 498
            // Waits out the whole timeout so that any request started by the two page changes can
            // answer.
            waitFor(1000) { false }
            // Recent already holds 500 and asks for nothing more. Popular appends the server's 3
            // wallpapers only once: 503, where two fetches would give 506.
            assertEquals(if (type == Constant.TYPE_RECENT) 500 else 503, viewer.arrOfWallWithoutAd.size)
        }
    }

    @Test
    fun theViewerPagesOnItsOwnCopySoTheGridKeepsEachWallpaperOnce() {
        StubServer.start(listOf(category("1", "Actors")), (1..62).map { wallpaper(it) })
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val viewer = openFromRecent(0, main)
        // Page 49 is the last of the first 50, which makes the viewer fetch the remaining 12.
        viewer.findViewById<ViewPager>(R.id.viewPager).currentItem = 49
        assertTrue(waitFor { viewer.arrOfWallWithoutAd.size == 62 })
        val recent = main.findViewById<RecyclerView>(R.id.rvRecentWall)
        recent.scrollToPosition(50)
        // The grid fetches its own next page: 62 wallpapers plus one banner make 63.
        assertTrue(waitFor { recent.adapter!!.itemCount == 63 })
        // A new viewer still counts 62, so the viewer's fetch added no duplicates to the list the
        // grid keeps.
        assertEquals(62, openFromRecent(0, main).arrOfWallWithoutAd.size)
    }

    @Test
    fun likeAndFavouriteToggleTheirTablesAndIcons() {
        val viewer = oneWallpaper()
        val like = viewer.findViewById<ImageView>(R.id.imgLike)
        // Each tap flips the like-table row and the icon together; the second tap undoes the
        // first.
        like.performClick()
        assertEquals(listOf("1"), database.getAllWallLike())
        assertEquals(R.drawable.ic_like_sel, like.resource())
        like.performClick()
        assertTrue(database.getAllWallLike().isEmpty())
        assertEquals(R.drawable.ic_like, like.resource())

        val favourite = viewer.findViewById<ImageView>(R.id.imgFavourite)
        // Favourite toggles in the same way, against the favourites table.
        favourite.performClick()
        assertEquals(listOf("1"), database.allFavourite.map { (it as ModelWallpaper).wallId })
        assertEquals(R.drawable.ic_fav_sel, favourite.resource())
        favourite.performClick()
        assertTrue(database.allFavourite.isEmpty())
        assertEquals(R.drawable.ic_fav, favourite.resource())
    }

    @Test
    fun downloadSavesTheImageUnderItsNameInTheAppFolder() {
        val viewer = oneWallpaper()
        grantStorage()
        // With the permission granted, the image is written under its server name.
        assertEquals("Download Successfully", toastAfter { viewer.click("Download") })
        assertTrue(File(folder, "wall_1.jpg").length() > 0)
        // The saved path is also passed to the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(File(folder, "wall_1.jpg").absolutePath))
    }

    @Test
    fun anEmptyOrEscapingNameIsSavedUnderATimestampInTheAppFolder() {
        // An empty name and a name that climbs out of the folder are both replaced by a numeric
        // .jpg name inside the folder.
        for (name in listOf("", "../escape.jpg")) {
            // setUp empties the folder again, so single() sees only this round's file.
            setUp()
            val viewer = oneWallpaper(name)
            grantStorage()
            toastAfter { viewer.click("Download") }
            assertTrue(folder.list()!!.single().matches(Regex("\\d+\\.jpg")))
            // Nothing is written next to the app folder.
            assertFalse(File(folder.parentFile, "escape.jpg").exists())
        }
    }

    @Test
    fun withoutTheStoragePermissionNothingIsSavedAndItIsAskedFor() {
        val viewer = oneWallpaper()
        viewer.click("Download")
        // Gives any save time to happen, so that the missing file below means nothing was saved.
        waitFor(1000) { false }
        assertFalse(File(folder, "wall_1.jpg").exists())
        // The viewer requests exactly the storage permission that Utils.checkPermission checks.
        assertEquals(listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), shadowOf(viewer).lastRequestedPermission.requestedPermissions.toList())
    }

    @Test
    fun shareSendsTheSavedFileThroughTheFileProvider() {
        val viewer = oneWallpaper()
        grantStorage()
        viewer.click("Share")
        waitFor { shadowOf(viewer).peekNextStartedActivity() != null }
        val share = shadowOf(viewer).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, share.action)
        // The stream Uri comes from the FileProvider authority, which is the package name plus
        // .provider, not from a file path.
        assertEquals("${app.packageName}.provider", share.getParcelableExtra<android.net.Uri>(Intent.EXTRA_STREAM)!!.authority)
        assertEquals("https://play.google.com/store/apps/details?id=${app.packageName}", share.getStringExtra(Intent.EXTRA_TEXT))
        // Sharing first saves the file into the app folder.
        assertTrue(File(folder, "wall_1.jpg").exists())
    }

    @Test
    fun setAsOpensTheChooserAndToastsOnSuccess() {
        val viewer = oneWallpaper()
        grantStorage()
        viewer.click("Set")
        var chooserIntent = shadowOf(viewer).nextStartedActivityForResult
        // the started list is shared: pass over the tap that opened this viewer
        waitFor { chooserIntent = shadowOf(viewer).nextStartedActivityForResult ?: chooserIntent; chooserIntent?.requestCode == 86 }
        // 86 is the request code whose result is delivered below.
        assertEquals(86, chooserIntent.requestCode)
        // The chooser wraps an ATTACH_DATA intent for the saved image.
        assertEquals(Intent.ACTION_ATTACH_DATA, chooserIntent.intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.action)
        // Returning RESULT_OK for that request produces the success toast.
        assertEquals("Wallpaper Successfully Changed",
            toastAfter { shadowOf(viewer).receiveResult(chooserIntent.intent, Activity.RESULT_OK, null) })
    }

    @Test
    fun setAsWithoutAChooserSetsTheWallpaperDirectly() {
        val viewer = oneWallpaper()
        grantStorage()
        // Robolectric now refuses to start an intent that no activity handles, so the chooser
        // can't open. The viewer then sets the wallpaper itself and shows a toast with different
        // wording.
        shadowOf(app).checkActivities(true)
        assertEquals("Wallpaper successfully changed.", toastAfter { viewer.click("Set") })
    }

    @Test
    fun categoryPanelTogglesClosesAndOpensTheWallpapersCategory() {
        val viewer = oneWallpaper()
        grantStorage()
        val panel = viewer.findViewById<View>(R.id.rltViewCategory)
        // Category opens the panel; the category name opens that category's screen, and tvClose
        // hides the panel again.
        viewer.click("Category")
        assertEquals(View.VISIBLE, panel.visibility)
        viewer.findViewById<View>(R.id.tvBottomCateName).performClick()
        val opened = shadowOf(viewer).nextStartedActivity
        assertEquals(WallpaperByCategoryActivity::class.java.name, opened.component!!.className)
        // The category screen receives the wallpaper's category id and name.
        assertEquals(listOf("1", "Actors"), listOf("cate_id", "cate_name").map { opened.getStringExtra(it) })
        viewer.findViewById<View>(R.id.tvClose).performClick()
        assertEquals(View.GONE, panel.visibility)
    }

    @Test
    fun deleteAsksThenRemovesTheWallpaperFromServerAndFavourites() {
        val viewer = oneWallpaper()
        // Making it a favourite first lets the test see delete remove the favourite row too.
        viewer.findViewById<View>(R.id.imgFavourite).performClick()
        viewer.click("Delete")
        val ask = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals("Sure To Delete", shadowOf(ask).title)
        // Confirming deletes the wallpaper on the server, shows the toast and drops the favourite.
        assertEquals("Image Delete", toastAfter { ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick() })
        assertTrue(database.allFavourite.isEmpty())
        // Requests the first Recent page from StubServer directly to check that the wallpaper is
        // gone.
        assertFalse(StubServer.post("get_recent_wallpapers_HAS", "pagi_perameter=0").contains("\"w_id\": \"1\""))
    }

    @Test
    fun deleteToastsFailedWhenTheCallFailsOrIsRefusedAndCancelOnlyCloses() {
        val viewer = oneWallpaper()
        viewer.findViewById<View>(R.id.imgFavourite).performClick()
        viewer.click("Delete")
        val cancelled = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        // Cancel only closes the dialog.
        cancelled.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        assertTrue(waitFor { !cancelled.isShowing })
        // already deleted on the server: it answers 404
        StubServer.post("delete_image", "TYPE=HActress&w_id=1")
        viewer.click("Delete")
        val refused = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals("Failed", toastAfter { refused.getButton(AlertDialog.BUTTON_POSITIVE).performClick() })
        // A refused delete leaves the favourite in place.
        assertEquals(1, database.allFavourite.size)
        // With the server down, the request fails outright, and that gives the same Failed toast.
        StubServer.stop()
        viewer.click("Delete")
        val ask = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals("Failed", toastAfter { ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick() })
    }
}
