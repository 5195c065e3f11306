/*
 * Shows popular wallpapers in a three-column grid, fetched page by page, with banner ads mixed
 * into the displayed list. onCreateView inflates the layout, and initDefine then does one of three
 * things: requests the first page, shows the no-internet panel, or rebuilds the adapter from rows
 * already held. The request code answers through the WallByCategory callbacks: setPageNo and
 * setHasNext record paging state, setSuccess records the outcome and wallByCategoryResult appends
 * rows. The scroll listener asks for later pages and uses mLoading, mPreviousTotal and
 * isApiRunning to keep its requests from overlapping.
 */
package com.mimetro.photos.hollywood.free.hd.wallpapers.fragment

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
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

class PopularFragment : Fragment(), WallByCategory {

    /**
     * Page index passed to getPopularWall; it starts at "0" and is then replaced by whatever
     * setPageNo reports.
     */
    var indexNo: String = "0"
    /**
     * Scroll paging fetches only when this equals "Yes", so the empty start value blocks it until
     * a response sets the flag.
     */
    var hasNextPage: String = ""
    /**
     * Starts true, so the first qualifying scroll only records the current item total instead of
     * requesting a page.
     */
    private var mLoading = true
    private var mPreviousTotal = 0
    /**
     * Written by setSuccess and read by wallByCategoryResult, so setSuccess must run first for a
     * page's rows to be kept.
     */
    private var isSuccessResult = false
    var isApiRunning = false
    /**
     * Backs the adapter and holds wallpapers plus banner entries; it is never reassigned, so rows
     * appended later reach the existing adapter.
     */
    private val arrOfWallPopularWithAd = ArrayList<Any>()
    private var arrOfWallPopularWithoutAd = ArrayList<Any>()
    private lateinit var gridLayoutManager: GridLayoutManager
    private lateinit var viewPopular: View
    private lateinit var wallpaperAdapter: WallpaperAdapter
    lateinit var llNoInternet: LinearLayout
    lateinit var rvPopularWall: RecyclerView
    lateinit var txtRetry: TextView


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        viewPopular = inflater.inflate(R.layout.fragment_popular, container, false)
        initDefine()
        return viewPopular
    }

    private fun initDefine() {

        rvPopularWall = viewPopular.findViewById(R.id.rvPopularWall)
        llNoInternet = viewPopular.findViewById(R.id.llNoInternet)
        txtRetry = viewPopular.findViewById(R.id.txtRetry)

        // A non-empty list means rows were already loaded by this instance, so a recreated view is
        // re-bound without a new request.
        if (arrOfWallPopularWithAd.isEmpty()) {
            if (Utils.isOnline(context!!)) {
                Constant.ITEM_PER_ADD_FOR_POPULAR_WALL = 3 * 13
                ApiControl.getPopularWall(context!!, indexNo, this)
            } else {
                llNoInternet.visibility = View.VISIBLE
                rvPopularWall.visibility = View.GONE
            }
        } else {
            setRvWallpaperAdapter()
        }

        // Retry repeats the first-page request with the current indexNo but, unlike scroll paging,
        // does not set isApiRunning.
        txtRetry.setOnClickListener {
            if (Utils.isOnline(context!!)) {
                Constant.ITEM_PER_ADD_FOR_POPULAR_WALL = 3 * 13
                ApiControl.getPopularWall(context!!, indexNo, this)
            } else {
                llNoInternet.visibility = View.VISIBLE
                rvPopularWall.visibility = View.GONE
                Toast.makeText(context!!, context!!.resources.getString(R.string.str_no_internet),
                        Toast.LENGTH_SHORT)
                        .show()
            }
        }

    }

    override fun isSuccess(): Boolean {
        TODO("not implemented")
    }

    /**
     * On failure mLoading drops to false so a later scroll can ask again; the no-internet panel
     * appears only if nothing is shown yet.
     */
    override fun setSuccess(value: Boolean) {
        isApiRunning = false
        isSuccessResult = value
        if (!isSuccessResult) {
            mLoading = false
            if (arrOfWallPopularWithAd.isEmpty()) {
                llNoInternet.visibility = View.VISIBLE
                rvPopularWall.visibility = View.GONE
            }
        }
    }

    /**
     * Stores the index for the next request; later pages also pass it to the adapter.
     */
    override fun setPageNo(value: String) {
        indexNo = value
    }

    override fun setHasNext(value: String) {
        hasNextPage = value
    }

    override fun wallByCategoryResult(arrOfWallpaper: ArrayList<Any>) {
        // A page answered after the fragment has left its activity is dropped.
        val appControl = (context ?: return).applicationContext as AppControl
        isApiRunning = false
        // Rows are appended only when the last setSuccess reported success.
        if (isSuccessResult) {
            if (arrOfWallPopularWithAd.isEmpty()) {
                arrOfWallPopularWithAd.addAll(arrOfWallpaper)
                // The received list itself becomes the ad-free list, so later addAll calls grow
                // that same object, which AppControl also holds.
                arrOfWallPopularWithoutAd = arrOfWallpaper
                appControl.arrOfWallPopularWithoutAd = arrOfWallPopularWithoutAd
                // LoadBanner is handed the whole with-ad list on every page, not just the new
                // rows.
                LoadBanner.addBannerToPopularWall(context!!, arrOfWallPopularWithAd)
                setRvWallpaperAdapter()
            } else {
                arrOfWallPopularWithAd.addAll(arrOfWallpaper)
                arrOfWallPopularWithoutAd.addAll(arrOfWallpaper)
                appControl.arrOfWallPopularWithoutAd = arrOfWallPopularWithoutAd
                LoadBanner.addBannerToPopularWall(context!!, arrOfWallPopularWithAd)
                // The adapter is only refreshed here, so it must already exist from the first-page
                // branch.
                wallpaperAdapter.setPageNoHasNext(hasNextPage, indexNo)
                wallpaperAdapter.notifyDataSetChanged()
            }
        } else {
            if (arrOfWallPopularWithAd.isEmpty()) {
                llNoInternet.visibility = View.VISIBLE
                rvPopularWall.visibility = View.GONE
            }
        }
    }

    private fun setRvWallpaperAdapter() {
        llNoInternet.visibility = View.GONE
        rvPopularWall.visibility = View.VISIBLE
        // Each call builds a new layout manager and adapter and attaches the scroll listener to
        // the current RecyclerView.
        gridLayoutManager = GridLayoutManager(context, 3, RecyclerView.VERTICAL, false)
        rvPopularWall.layoutManager = gridLayoutManager
        rvPopularWall.addOnScrollListener(scrollListener)
        wallpaperAdapter = WallpaperAdapter(context!!, "", "", Constant.TYPE_POPULAR, arrOfWallPopularWithAd, hasNextPage, indexNo)
        rvPopularWall.adapter = wallpaperAdapter
        // Banner ads span the full row, wallpapers take one of three columns
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val itemViewType = wallpaperAdapter.getItemViewType(position)
                // A span of 3 fills a whole row, so banners sit on their own line; any other view
                // type gets -1.
                return if (itemViewType == wallpaperAdapter.BANNER_AD_VIEW_TYPE) {
                    3
                } else if (itemViewType == wallpaperAdapter.WALLPAPER_VIEW_TYPE) {
                    1
                } else {
                    -1
                }
            }
        }
    }

    // Loads the next page when the list is scrolled near its end and the server reports more pages
    private val scrollListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)

            val visibleItemCount = gridLayoutManager.childCount
            val totalItemCount = gridLayoutManager.itemCount
            val firstVisibleItemPosition = gridLayoutManager.findFirstVisibleItemPosition()

            // Example: with 60 items, a first visible position of 45 passes because 45 > 60 - 20 =
            // 40.
            if (firstVisibleItemPosition > totalItemCount - 20) {
                // mLoading stays true until the item count grows past the last recorded total or
                // the request fails, so only one page is requested per growth in the list.
                if (mLoading) {
                    // Continuing the example: if mLoading is true and 60 > mPreviousTotal of 0,
                    // loading ends and 60 is recorded.
                    if (totalItemCount > mPreviousTotal) {
                        mLoading = false
                        mPreviousTotal = totalItemCount
                    }
                }
                // With 12 visible rows, 60 - 12 = 48 < 45 + 39 = 84, so a page is requested if one
                // exists, the device is online and no request is running.
                if (!mLoading && totalItemCount - visibleItemCount < firstVisibleItemPosition + 13 * 3) {
                    if (hasNextPage == "Yes") {
                        if (Utils.isOnline(context!!)) {
                            if (!isApiRunning) {
                                isApiRunning = true
                                mLoading = true
                                ApiControl.getPopularWall(context!!, indexNo, this@PopularFragment)
                            }
                        } else {
                            Toast.makeText(context!!, context!!.resources.getString(R.string.str_no_internet),
                                    Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns an empty string regardless of the stored hasNextPage.
     */
    override fun getHasNext(): String {
        return ""
    }

    /**
     * Returns an empty string regardless of the stored indexNo.
     */
    override fun getPageNo(): String {
        return ""
    }

}
