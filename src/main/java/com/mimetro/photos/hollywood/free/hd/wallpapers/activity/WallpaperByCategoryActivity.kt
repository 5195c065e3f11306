/*
 * Shows one category's wallpapers in a three-column grid and loads them page by page through
 * ApiControl.getWallByCate, with this activity as the WallByCategory callback. The callback's
 * setters store the next page value and the hasNext flag. setSuccess must run before
 * wallByCategoryResult, because a page is used only when isSuccessResult is already true. Each
 * page is appended to a display list that LoadBanner also receives and to a plain list shared with
 * AppControl. A scroll listener asks for more while hasNextPage is "Yes", and isApiRunning and
 * mLoading stop overlapping requests.
 */
package com.mimetro.photos.hollywood.free.hd.wallpapers.activity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.mimetro.photos.hollywood.free.hd.wallpapers.R
import com.mimetro.photos.hollywood.free.hd.wallpapers.adapter.WallpaperAdapter
import com.mimetro.photos.hollywood.free.hd.wallpapers.banner.LoadBanner
import com.mimetro.photos.hollywood.free.hd.wallpapers.constant.Constant
import com.mimetro.photos.hollywood.free.hd.wallpapers.customclass.AppControl
import com.mimetro.photos.hollywood.free.hd.wallpapers.interfaces.WallByCategory
import com.mimetro.photos.hollywood.free.hd.wallpapers.retrofit.ApiControl
import com.mimetro.photos.hollywood.free.hd.wallpapers.utils.Utils

class WallpaperByCategoryActivity : AppCompatActivity(), WallByCategory {

    override fun isSuccess(): Boolean {
        TODO("not implemented")
    }

    /**
     * Clears the in-flight flag and records the outcome. On failure it also clears mLoading so the
     * scroll listener can ask again. The no-internet panel replaces the grid only when nothing has
     * loaded yet.
     */
    override fun setSuccess(success: Boolean) {
        isApiRunning = false
        isSuccessResult = success
        if (!isSuccessResult) mLoading = false
        if (!isSuccessResult && arrOfWallCateWiseWithAd.isEmpty()) {
            llNoInternet.visibility = View.VISIBLE
            rvCategoryImage.visibility = View.GONE
        }
    }

    override fun getPageNo(): String {
        return ""
    }

    /**
     * The stored value is passed unchanged as the page argument of the next getWallByCate call,
     * whether from scrolling or from Retry.
     */
    override fun setPageNo(value: String) {
        this.indexNo = value
    }

    override fun getHasNext(): String {
        return ""
    }

    /**
     * The scroll listener requests another page only while this holds exactly "Yes".
     */
    override fun setHasNext(value: String) {
        hasNextPage = value
    }

    lateinit var context: Context
    lateinit var rvCategoryImage: RecyclerView
    lateinit var llNoInternet: LinearLayout
    lateinit var txtRetry: TextView


    private lateinit var gridLayoutManager: GridLayoutManager
    private lateinit var wallpaperAdapter: WallpaperAdapter
    /**
     * Only the scroll listener sets this to true, while setSuccess and wallByCategoryResult clear
     * it. The first request and Retry leave it untouched.
     */
    var isApiRunning: Boolean = false
    private var isSuccessResult = false

    var cateId: String = ""
    var cateName = ""
    var PDF = ""
    var indexNo = "0"
    var hasNextPage = ""

    /**
     * Backing list handed to the adapter; as a val it stays the same instance, so appending and
     * calling notifyDataSetChanged is enough to show new items.
     */
    private val arrOfWallCateWiseWithAd = ArrayList<Any>()
    /**
     * Plain list without display extras, published to AppControl after every page.
     */
    private var arrOfWallCateWiseWithoutAd = ArrayList<Any>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wallpaper_by_category)
        context = this

        supportActionBar!!.hide()

        initDefine()
    }

    override fun onResume() {
        super.onResume()
        Log.e("<><><>Array Size", "" + arrOfWallCateWiseWithAd.size)
    }

    override fun onPause() {
        super.onPause()

        Log.e("<><><>Array Size", "" + arrOfWallCateWiseWithAd.size)
    }

    /**
     * Takes the first successful page to build the adapter and appends later pages to the existing
     * lists. A failed result only changes the view when nothing has loaded yet.
     */
    override fun wallByCategoryResult(arrOfWallpaper: java.util.ArrayList<Any>) {

        val appControl = context.applicationContext as AppControl
        isApiRunning = false
        if (isSuccessResult) {

            if (arrOfWallCateWiseWithAd.isEmpty()) {
                arrOfWallCateWiseWithAd.addAll(arrOfWallpaper)
                // Keeps the caller's list object itself, so the addAll for later pages also grows
                // that same object.
                arrOfWallCateWiseWithoutAd = arrOfWallpaper
                appControl.arrOfWallCateWiseWithoutAd = arrOfWallCateWiseWithoutAd

                // LoadBanner is handed the whole display list after every append, not just the new
                // page.
                LoadBanner.addBannerToCateWiseWall(context, arrOfWallCateWiseWithAd)

                setRvWallpaperAdapter()
            } else {
                arrOfWallCateWiseWithAd.addAll(arrOfWallpaper)
                arrOfWallCateWiseWithoutAd.addAll(arrOfWallpaper)
                appControl.arrOfWallCateWiseWithoutAd = arrOfWallCateWiseWithoutAd
                LoadBanner.addBannerToCateWiseWall(context, arrOfWallCateWiseWithAd)

                // Passes the latest hasNext and pageNo to the adapter, because the adapter was
                // built with the values from the first page.
                wallpaperAdapter.setPageNoHasNext(hasNextPage, indexNo)
                wallpaperAdapter.notifyDataSetChanged()
            }

        } else {
            if (arrOfWallCateWiseWithAd.isEmpty()) {
                llNoInternet.visibility = View.VISIBLE
                rvCategoryImage.visibility = View.GONE
            }
        }
    }

    /**
     * Wires the views and reads the intent extras, then starts the first request or shows the
     * offline panel. It also sets up Retry, the info button and the bottom padding.
     */
    private fun initDefine() {
        rvCategoryImage = findViewById(R.id.rvCategoryImage)
        rvCategoryImage.setHasFixedSize(true)

        llNoInternet = findViewById(R.id.llNoInternet)
        txtRetry = findViewById(R.id.txtRetry)

        val ivBack = findViewById<ImageView>(R.id.ivBack)
        ivBack.setOnClickListener { finish() }

        // The page value from the launching screen is the first page requested; setPageNo replaces
        // it afterwards.
        indexNo = intent.getStringExtra("pagi_perameter")
        cateId = intent.getStringExtra("cate_id")
        cateName = intent.getStringExtra("cate_name")
        PDF = intent.getStringExtra("PDF")

        // The info button is only visible when a PDF extra was supplied, and tapping it opens
        // PDFReaderActivity with that value.
        if (PDF.isEmpty())
            findViewById<ImageView>(R.id.ivInfo).visibility = View.INVISIBLE
        else
            findViewById<ImageView>(R.id.ivInfo).visibility = View.VISIBLE

        val tvCateName = findViewById<TextView>(R.id.tvCateName)
        tvCateName.text = cateName

        if (arrOfWallCateWiseWithAd.isEmpty()) {
            if (Utils.isOnline(context)) {
                // Sets a shared value in Constant before the request; the Retry handler sets the
                // same 39.
                Constant.ITEM_PER_ADD_FOR_CATE_WISE_WALL = 39
                ApiControl.getWallByCate(context, cateId, cateName, indexNo, this)
            } else {
                llNoInternet.visibility = View.VISIBLE
                rvCategoryImage.visibility = View.GONE
                Toast.makeText(context, context.resources.getString(R.string.str_no_internet), Toast.LENGTH_SHORT).show()
            }
        } else
            setRvWallpaperAdapter()

        // Retry repeats the request with the current indexNo. It does not touch isApiRunning or
        // mLoading, so the result callbacks reset those.
        txtRetry.setOnClickListener {
            if (Utils.isOnline(context)) {
                Constant.ITEM_PER_ADD_FOR_CATE_WISE_WALL = 39
                ApiControl.getWallByCate(context, cateId, cateName, indexNo, this)
            } else {
                llNoInternet.visibility = View.VISIBLE
                rvCategoryImage.visibility = View.GONE
                Toast.makeText(context, context.resources.getString(R.string.str_no_internet), Toast.LENGTH_SHORT).show()
            }
        }

        findViewById<ImageView>(R.id.ivInfo).setOnClickListener {
            val intent = Intent(this@WallpaperByCategoryActivity, PDFReaderActivity::class.java)
            intent.putExtra("PDF", PDF)
            startActivity(intent)
        }

        // Lets the window draw under the system bars, which is why the bottom bar gets extra
        // padding below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        }

        // With a navigation bar, or on API 28, the bottom padding comes from
        // R.integer.bottom_padding. Otherwise padding is 16 at the top and 8 at the bottom, and
        // setPadding takes these values in pixels.
        if (Utils.isNavigationBarAvailable()) {
            findViewById<RelativeLayout>(R.id.rltBottom).setPadding(0, 8, 0, resources.getInteger(R.integer.bottom_padding))
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
            findViewById<RelativeLayout>(R.id.rltBottom).setPadding(0, 8, 0, resources.getInteger(R.integer.bottom_padding))
        } else
            findViewById<RelativeLayout>(R.id.rltBottom).setPadding(0, 16, 0, 8)
    }

    /**
     * Builds a new layout manager and adapter over arrOfWallCateWiseWithAd, shows the grid and
     * attaches the paging listener. It runs when the first page arrives.
     */
    private fun setRvWallpaperAdapter() {

        llNoInternet.visibility = View.GONE
        rvCategoryImage.visibility = View.VISIBLE

        gridLayoutManager = GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false)
        rvCategoryImage.layoutManager = gridLayoutManager

        rvCategoryImage.addOnScrollListener(scrollListener)

        wallpaperAdapter = WallpaperAdapter(context,cateId, cateName, Constant.TYPE_CATE_WISE, arrOfWallCateWiseWithAd, hasNextPage, indexNo)
        rvCategoryImage.adapter = wallpaperAdapter

        // A banner item spans all 3 columns while a wallpaper fills one cell. So 3 wallpapers
        // followed by a banner take two rows: one row of three cells, then the banner at full
        // width.
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                when (wallpaperAdapter.getItemViewType(position)) {
                    wallpaperAdapter.BANNER_AD_VIEW_TYPE -> return 3
                    wallpaperAdapter.WALLPAPER_VIEW_TYPE -> return 1
                    else -> return -1
                }
            }
        }
    }

    /**
     * mLoading starts true, so the first pass through the listener only records the current count
     * and sets mLoading to false. After that a request can be made.
     */
    private var mPreviousTotal = 0
    private var mLoading = true

    // Requests the next page when the list is scrolled close to its end
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)

            val visibleItemCount = gridLayoutManager.childCount
            val totalItemCount = gridLayoutManager.itemCount
            val firstVisibleItem = gridLayoutManager.findFirstVisibleItemPosition()

            // Only acts near the end of the list. For example, with 100 items the first visible
            // position must be above 80, so position 85 passes and position 70 does not.
            if (firstVisibleItem > totalItemCount - 20) {

                // A grown item count means the last request has landed, so remember it and allow
                // one more request; a failed request re-arms this in setSuccess.
                if (mLoading && totalItemCount > mPreviousTotal) {
                    mLoading = false
                    mPreviousTotal = totalItemCount
                }

                // For example, with 100 items, 30 of them visible and the first visible at 85, 70
                // is less than 124, so a request is made.
                if (!mLoading && totalItemCount - visibleItemCount < firstVisibleItem + 39) {
                    // "Yes" in hasNext means more pages exist; any other value stops paging.
                    // isApiRunning blocks a second call while one is in flight.
                    if (hasNextPage == "Yes") {
                        if (Utils.isOnline(context)) {
                            if (!isApiRunning) {
                                isApiRunning = true
                                mLoading = true
                                ApiControl.getWallByCate(context, cateId, cateName, indexNo, this@WallpaperByCategoryActivity)
                            }
                        } else
                            Toast.makeText(context, context.resources.getString(R.string.str_no_internet), Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }
}
