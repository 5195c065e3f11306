/*
 * Hosts the main screen: four pages in a ViewPager (Recent, Popular, Categories, Favorite) with
 * custom icon tabs, a side drawer and a search field that filters only the category page. onCreate
 * builds the tabs and, on the first launch recorded in the "firstTime" preference, schedules a
 * wake-up broadcast to AlarmReceiver at 11:00. Page changes and search text both reach the
 * CategoryFragment at adapter index 2, so the page order added in initDefine must stay fixed. Back
 * collapses an open search first, then needs two presses within two seconds to leave.
 */
package com.mimetro.photos.hollywood.free.hd.wallpapers.activity

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.preference.PreferenceManager
import android.support.design.widget.TabLayout
import android.support.v4.view.GravityCompat
import android.support.v7.widget.SearchView
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import android.support.v4.view.ViewPager
import com.mimetro.photos.hollywood.free.hd.wallpapers.R
import com.mimetro.photos.hollywood.free.hd.wallpapers.adapter.ViewPagerAdapter
import com.mimetro.photos.hollywood.free.hd.wallpapers.constant.Constant
import com.mimetro.photos.hollywood.free.hd.wallpapers.fragment.CategoryFragment
import com.mimetro.photos.hollywood.free.hd.wallpapers.fragment.FavoriteFragment
import com.mimetro.photos.hollywood.free.hd.wallpapers.fragment.PopularFragment
import com.mimetro.photos.hollywood.free.hd.wallpapers.fragment.RecentFragment
import com.mimetro.photos.hollywood.free.hd.wallpapers.notification.AlarmReceiver
import com.google.firebase.iid.FirebaseInstanceId
import kotlinx.android.synthetic.main.activity_main.*
import java.util.Calendar

class MainActivity : BaseActivity(), SearchView.OnQueryTextListener, ViewPager.OnPageChangeListener {

    lateinit var viewPagerAdapter: ViewPagerAdapter
    var doubleBackToExitPressedOnce: Boolean = false
    private var selectedPage = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        context = applicationContext
        supportActionBar!!.hide()
        initDefine()

        FirebaseInstanceId.getInstance().instanceId.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                return@addOnCompleteListener
            }
        }
        val sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context)
        // A missing key reads as false, so only the first launch schedules the alarm before the
        // flag is written true.
        if (!sharedPrefs.getBoolean("firstTime", false)) {
            setAlarm()
            val editor = sharedPrefs.edit()
            editor.putBoolean("firstTime", true)
            editor.apply()
        }
        // Each creation of this screen replaces the shared id list with a new empty one.
        Constant.arrOfWallId = ArrayList()
    }

    private fun initDefine() {
        findViewById<ImageView>(R.id.ivMenu).setOnClickListener {
            closeSearchBar()
            drawerLayout.openDrawer(GravityCompat.START)
        }
        // Without an unbounded max width the expanded SearchView would not stretch across the bar.
        searchView.maxWidth = Integer.MAX_VALUE
        searchView.setOnQueryTextListener(this)
        viewPagerTab.addOnPageChangeListener(this)
        viewPagerAdapter = ViewPagerAdapter(this, supportFragmentManager)
        // The add order fixes the page indices 0 to 3; onPageSelected and onQueryTextChange cast
        // index 2 to CategoryFragment and would throw if it moved.
        viewPagerAdapter.addFrag(RecentFragment())
        viewPagerAdapter.addFrag(PopularFragment())
        viewPagerAdapter.addFrag(CategoryFragment())
        viewPagerAdapter.addFrag(FavoriteFragment())
        viewPagerTab.adapter = viewPagerAdapter
        // One page on each side of the current one is kept alive.
        viewPagerTab.offscreenPageLimit = 1
        tabLayout.setupWithViewPager(viewPagerTab)

        // Icons and titles are parallel lists matched by index, so both need four entries in the
        // same order.
        val tabbarArray = intArrayOf(
            R.drawable.round_watch_later_white_24,
            R.drawable.baseline_whatshot_white_24,
            R.drawable.round_list_alt_white_24,
            R.drawable.round_favorite_white_24
        )

        val titles = ArrayList<String>()
        titles.add("Recent")
        titles.add("Popular")
        titles.add("Categories")
        titles.add("Favorite")

        for (i in tabbarArray.indices) {
            val tabView = LayoutInflater.from(this).inflate(R.layout.custom_tab, null) as TextView
            tabView.text = titles[i]
            tabView.setTextColor(resources.getColor(R.color.colorWhite))
            // Passing the drawable as the second argument puts the icon above the tab text.
            tabView.setCompoundDrawablesWithIntrinsicBounds(0, tabbarArray[i], 0, 0)
            tabView.compoundDrawablePadding = 8
            // setupWithViewPager made one tab per adapter page; the !! throws if there are fewer
            // tabs than icons.
            tabLayout.getTabAt(i)!!.customView = tabView
        }
    }

    /**
     * Setting isIconified to true collapses an open search field; any exception is printed and
     * ignored.
     */
    private fun closeSearchBar() {
        try {
            if (findViewById<SearchView>(R.id.searchView) != null) {
                if (!findViewById<SearchView>(R.id.searchView).isIconified) {
                    findViewById<SearchView>(R.id.searchView).isIconified = true
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    companion object {
        /**
         * setAlarm reads this, so it must be assigned before that call or the lateinit access
         * throws.
         */
        lateinit var context: Context
        fun setAlarm() {
            // The time becomes 11:00:00 today. Called at 14:30, the trigger already lies in the
            // past, and AlarmManager fires such alarms at once.
            val calendar = Calendar.getInstance()
            calendar.set(Calendar.HOUR_OF_DAY, 11)
            calendar.set(Calendar.MINUTE, 0)
            calendar.set(Calendar.SECOND, 0)
            val intent = Intent(context, AlarmReceiver::class.java)
            // Request code 0 with the same intent yields a matching PendingIntent, so a later call
            // replaces the earlier alarm rather than adding one.
            val pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0)
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            alarmManager.setExact(
                AlarmManager.RTC_WAKEUP,
                calendar.timeInMillis,
                pendingIntent
            );
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageSelected(position: Int) {
        selectedPage = position
        closeSearchBar()
        // The search field appears only on the category page; elsewhere INVISIBLE hides it while
        // keeping its space in the bar.
        if (selectedPage == 2) {
            searchView.visibility = View.VISIBLE
        } else {
            searchView.visibility = View.INVISIBLE
            val categoryFragment :CategoryFragment = viewPagerAdapter.getItem(2) as CategoryFragment
            // Passing an empty query clears any category filter when the user leaves that page.
            categoryFragment.searchCategory("")
        }
    }

    override fun onQueryTextChange(newText: String): Boolean {
        if (selectedPage == 2) {
            val categoryFragment = viewPagerAdapter.getItem(2) as CategoryFragment
            // Filtering runs only while the fragment is added and showing.
            if (categoryFragment.isVisible){
                categoryFragment.searchCategory(newText)
            }
        }
        // Returning false leaves the SearchView to its default handling.
        return false
    }

    override fun onQueryTextSubmit(query: String): Boolean {
        return false
    }

    override fun onBackPressed() {
        // An expanded search absorbs the press by collapsing, without arming the exit.
        if (!searchView.isIconified) {
            closeSearchBar()
            return
        }
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed()
            return
        }

        // First press at t=0 arms the flag; a second press before 2000 ms exits, while after that
        // the posted reset disarms it again.
        doubleBackToExitPressedOnce = true
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show()
        Handler().postDelayed({
            doubleBackToExitPressedOnce = false
        }, 2000)
    }
}
