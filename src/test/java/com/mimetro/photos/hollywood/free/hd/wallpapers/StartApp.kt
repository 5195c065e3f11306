/*
 * Walks the launcher's path by hand: the splash activity runs until it finishes, and the intent it
 * started is replayed into MainActivity, whose lists fill from the stub API. Nothing is asserted
 * and the results of waitFor are ignored, so a slow server gives a thinner printout instead of a
 * failure; native graphics mode makes the final draw produce real pixels for the PNG.
 */
package com.mimetro.photos.hollywood.free.hd.wallpapers

import android.graphics.Bitmap
import android.graphics.Canvas
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.mimetro.photos.hollywood.free.hd.wallpapers.activity.MainActivity
import com.mimetro.photos.hollywood.free.hd.wallpapers.activity.SplashActivity
import com.mimetro.photos.hollywood.free.hd.wallpapers.adapter.CategoryAdapter
import com.mimetro.photos.hollywood.free.hd.wallpapers.adapter.WallpaperAdapter
import com.mimetro.photos.hollywood.free.hd.wallpapers.model.ModelWallpaper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Starts the app as the launcher does, against the stub API server already running, and prints
 * what the main screen shows; writes target/main-screen.png. Not a test: the README's start command.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        waitFor { splash.isFinishing }
        // nextStartedActivity hands back the intent the splash started, so MainActivity gets
        // whatever extras the splash put on it.
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        val recent = main.findViewById<RecyclerView>(R.id.rvRecentWall)
        waitFor { recent.adapter != null }
        val tabs = main.findViewById<TabLayout>(R.id.tabLayout)
        println("Tabs: " + (0 until tabs.tabCount).joinToString { (tabs.getTabAt(it)!!.customView as TextView).text })
        println("Recent:")
        (recent.adapter as WallpaperAdapter).arrOfWallpaper.forEachIndexed { i, item ->
            println("  $i " + if (item is ModelWallpaper) "${item.wallName} (${item.wallCateName})${if (item.isNew == "1") " new" else ""}" else "[banner]")
        }
        // A fixed two seconds with no real condition gives image loads time to land before the
        // screenshot; waitFor returns as soon as the deadline passes.
        val imagesLoaded = System.currentTimeMillis() + 2000
        waitFor { System.currentTimeMillis() > imagesLoaded }
        val content = main.window.decorView
        val bitmap = Bitmap.createBitmap(content.width, content.height, Bitmap.Config.ARGB_8888)
        content.draw(Canvas(bitmap))
        // The path is relative to the working directory, and the target folder must already exist
        // or opening the stream throws.
        File("target/main-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Page 2 is the Categories tab in the tab order StartTest checks; its list is waited for
        // below.
        main.findViewById<ViewPager>(R.id.viewPagerTab).currentItem = 2
        val categories = main.findViewById<RecyclerView>(R.id.rvCategory)
        waitFor { categories.adapter != null }
        println("Categories: " + (categories.adapter as CategoryAdapter).arrOfCategory.joinToString { it.cateName + if (it.isNew == "1") " (new)" else "" })
        println("Screen: target/main-screen.png")
    }
}
