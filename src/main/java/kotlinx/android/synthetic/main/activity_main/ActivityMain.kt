// The views of layout activity_main, as the Kotlin Android Extensions plugin would generate them.
package kotlinx.android.synthetic.main.activity_main

import android.app.Activity
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.support.v7.widget.SearchView
import com.mimetro.photos.hollywood.free.hd.wallpapers.R

val Activity.searchView: SearchView
    get() = findViewById(R.id.searchView)

val Activity.viewPagerTab: ViewPager
    get() = findViewById(R.id.viewPagerTab)

val Activity.tabLayout: TabLayout
    get() = findViewById(R.id.tabLayout)
