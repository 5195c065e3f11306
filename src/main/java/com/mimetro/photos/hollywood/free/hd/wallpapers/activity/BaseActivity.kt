/*
 * Wraps each subclass's layout in a navigation drawer and fills the drawer with a fixed menu. A
 * subclass calls setContentView as usual; the override inflates the drawer shell, places the
 * subclass layout inside its content frame, then builds the menu. Two parallel lists, labels and
 * icons, share indices: the inner adapter draws rows from them and onItemClick picks an action by
 * comparing label text. The menu list is then given a fixed height equal to all its rows, and each
 * tap closes the drawer before starting an external intent, opening an internal screen when
 * online, or finishing the activity.
 */
package com.mimetro.photos.hollywood.free.hd.wallpapers.activity

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.AppCompatActivity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast

import com.mimetro.photos.hollywood.free.hd.wallpapers.R
import com.mimetro.photos.hollywood.free.hd.wallpapers.utils.Utils

/**
 * setContentView must run before anything reads drawerLayout, menuAdapter or the label and icon
 * lists, because they are lateinit and are assigned only there.
 */
open class BaseActivity : AppCompatActivity(), AdapterView.OnItemClickListener {
    private lateinit var listOfMenuItem: ListView
    private lateinit var context: Context
    lateinit var drawerLayout: DrawerLayout
    lateinit var menuAdapter: MenuAdapter

    private lateinit var arrDrawerItem: ArrayList<String>
    private lateinit var arrDrawerImg: ArrayList<Int>
    private var arrDrawerType: ArrayList<Int>? = null

    /**
     * The order matters: context is set first because both the inflation and MenuAdapter use it,
     * and findViewById for the menu list only finds it after super.setContentView has installed
     * the drawer root.
     */
    override fun setContentView(layoutResID: Int) {
        context = this@BaseActivity

        drawerLayout = LayoutInflater.from(context)
            .inflate(R.layout.activity_base, null) as DrawerLayout
        val contentView = drawerLayout.findViewById(R.id.activity_content) as FrameLayout
        // Passing attachToRoot as true adds the subclass layout straight into the activity_content
        // frame, so the subclass's own view ids resolve through the activity as usual.
        LayoutInflater.from(context).inflate(layoutResID, contentView, true)
        super.setContentView(drawerLayout)

        listOfMenuItem = findViewById(R.id.listOfMenuItem)
        setMenuListAdapter()

    }

    private fun setMenuListAdapter() {

        // Labels and icons are matched by index, so a new entry needs both lists changed at the
        // same position or getView will fail. A "line" entry is a separator whose icon slot holds
        // 0, which the adapter never loads.
        arrDrawerItem = ArrayList()

        arrDrawerItem.add("Home")
        arrDrawerItem.add("Send Feedback")
        arrDrawerItem.add("Share This App")
        arrDrawerItem.add("Rate This App")
        arrDrawerItem.add("More App")
        arrDrawerItem.add("line")
        arrDrawerItem.add("Disclaimer")
        arrDrawerItem.add("Privacy Policy")
        arrDrawerItem.add("line")
        arrDrawerItem.add("Exit")


        arrDrawerImg = ArrayList()

        arrDrawerImg.add(R.drawable.round_home_black_24)
        arrDrawerImg.add(R.drawable.round_perm_contact_calendar_black_24)
        arrDrawerImg.add(R.drawable.round_share_black_24)
        arrDrawerImg.add(R.drawable.round_star_black_24)
        arrDrawerImg.add(R.drawable.round_apps_black_24)
        arrDrawerImg.add(0)
        arrDrawerImg.add(R.drawable.round_warning_black_24)
        arrDrawerImg.add(R.drawable.round_lock_black_24)
        arrDrawerImg.add(0)
        arrDrawerImg.add(R.drawable.round_exit_to_app_black_24)


        listOfMenuItem.setOnItemClickListener(this)

        menuAdapter = MenuAdapter()
        listOfMenuItem.adapter = menuAdapter
        // Sizing must follow the adapter assignment, since setListViewHeightBasedOnItems reads
        // listView.adapter and returns false without it.
        setListViewHeightBasedOnItems(listOfMenuItem)


    }

    /**
     * The action is chosen by exact label text, so renaming an entry in setMenuListAdapter must be
     * matched here. Separator rows match no branch and only close the drawer.
     */
    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        drawerLayout.closeDrawer(Gravity.START)
        if (arrDrawerItem[position] == "Send Feedback") {
            contactUs()

        } else if (arrDrawerItem[position] == "Rate This App") {
            rateUs()

        } else if (arrDrawerItem[position] == "Share This App") {
            shareAppLink()

        } else if (arrDrawerItem[position] == "More App") {
            moreApp()

        } else if (arrDrawerItem[position] == "Home") {
            drawerLayout.closeDrawer(Gravity.START)

        } else if (arrDrawerItem[position] == "Privacy Policy") {
            // Privacy Policy and Disclaimer open only when Utils.isOnline reports a connection;
            // otherwise a toast is shown and nothing starts.
            if (Utils.isOnline(context)) {
                startActivity(Intent(this, PrivacyPolicyActivity::class.java))
            } else {
                Toast.makeText(context, "No Internet Connection", Toast.LENGTH_SHORT).show()
            }
        } else if (arrDrawerItem[position] == "Disclaimer") {
            if (Utils.isOnline(context)) {
                startActivity(Intent(this, DisclaimerActivity::class.java))
            } else {
                Toast.makeText(context, "No Internet Connection", Toast.LENGTH_SHORT).show()
            }
        } else if (arrDrawerItem[position] == "Exit") {
            // This finishes only this activity, not any others on the back stack.
            this@BaseActivity.finish()

        }
    }

    private fun moreApp() {
        val uri = Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer")
        startActivity(Intent(Intent.ACTION_VIEW, uri))
    }

    private fun rateUs() {
        // The same package name is used in both the market-scheme link and the web fallback.
        val appPackageName = packageName

        try {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + appPackageName)
                )
            )
        } catch (anfe: ActivityNotFoundException) {
            // When no app handles the market scheme, startActivity throws
            // ActivityNotFoundException and the web store page is opened instead.
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")
                )
            )
        }

    }

    /**
     * Builds a plain-text send intent carrying a store link made from this app's package name,
     * shown through a chooser titled with the app name.
     */
    private fun shareAppLink() {
        val share = Intent()
        share.action = Intent.ACTION_SEND
        share.putExtra(
            Intent.EXTRA_TEXT,
            "https://play.google.com/store/apps/details?id=" + packageName
        )
        share.putExtra(Intent.EXTRA_SUBJECT, resources.getString(R.string.app_name))
        share.type = "text/plain"
        startActivity(
            Intent.createChooser(
                share,
                resources.getString(R.string.app_name)
            )
        )
    }

    private fun contactUs() {

        try {

            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "plain/text"
            // Targets one specific mail app package. If it is not installed, startActivity throws
            // and the catch block retries with a generic send intent.
            intent.setPackage("com.google.android.gm")
            intent.putExtra(Intent.EXTRA_EMAIL, arrayOf("feedback@developer.example"))
            if (resources.getString(R.string.app_name) != null)
                intent.putExtra(
                    Intent.EXTRA_SUBJECT,
                    resources.getString(R.string.app_name)
                )
            startActivity(intent)

        } catch (e: Exception) {

            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "*/*"
            intent.putExtra(
                Intent.EXTRA_EMAIL,
                arrayOf("feedback@developer.example")
            )
            intent.putExtra(
                Intent.EXTRA_SUBJECT,
                resources.getString(R.string.app_name)
            )
            // The fallback launches only if some activity can handle it; otherwise the tap
            // silently does nothing.
            if (intent.resolveActivity(packageManager) != null) {
                startActivity(intent)
            }


        }


    }

    /**
     * Sums the heights of all rows and dividers so the list shows every row at once instead of
     * scrolling. For example, 10 rows of 48 px with 1 px dividers give 480 + 9 × 1 = 489 px.
     */
    fun setListViewHeightBasedOnItems(listView: ListView): Boolean {

        val listAdapter = listView.adapter

        if (listAdapter != null) {

            var numberOfItems = listAdapter.count

            // Get total height of all items.
            var totalItemsHeight = 0
            for (itemPos in 0 until numberOfItems) {
                // With a null convertView, MenuAdapter inflates a fresh row that is measured and
                // then discarded.
                val item = listAdapter.getView(itemPos, null, listView)
                // measure(0, 0) passes the UNSPECIFIED mode, so each row reports its natural
                // height.
                item.measure(0, 0)
                totalItemsHeight += item.measuredHeight
            }

            // Get total height of all item dividers.
            val totalDividersHeight = listView.dividerHeight * (numberOfItems - 1)

            // Set list height.
            val params = listView.layoutParams
            params.height = totalItemsHeight + totalDividersHeight
            listView.layoutParams = params
            listView.requestLayout()

            return true

        } else {
            return false
        }

    }

    /**
     * Inflates a new row on every call and ignores convertView, which is workable only because the
     * menu is short. For separator rows it shows only the line view and never calls
     * setImageResource with the 0 icon.
     */
    inner class MenuAdapter : BaseAdapter() {
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val view = LayoutInflater.from(context)
                .inflate(R.layout.cell_of_drawer_item, null)
            val imgItem = view.findViewById(R.id.imgItem) as ImageView
            val txtItem = view.findViewById(R.id.txtItem) as TextView
            val txtLines = view.findViewById(R.id.txtLines) as LinearLayout


            if (arrDrawerItem[position] == "line") {
                imgItem.visibility = View.GONE
                txtItem.visibility = View.GONE
                txtLines.visibility = View.VISIBLE
            } else {
                imgItem.visibility = View.VISIBLE
                txtItem.visibility = View.VISIBLE
                txtLines.visibility = View.GONE
                imgItem.setImageResource(arrDrawerImg[position])
                txtItem.text = arrDrawerItem[position]
            }

            return view
        }

        override fun getItem(position: Int): Any {
            // Returns the position itself rather than the label, so callers such as onItemClick
            // index the lists directly.
            return position
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getCount(): Int {
            return arrDrawerItem.size
        }

    }
}
