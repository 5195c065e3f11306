/*
 * Shows recent wallpapers in a paged three-column grid, fetching pages with
 * ApiControl.getRecentWall and taking the replies through the WallByCategory callbacks this
 * fragment implements. onCreateView calls initDefine, which requests the first page or, if items
 * are already held, rebuilds the grid without a request. wallByCategoryResult only uses a page
 * when the last setSuccess call passed true, while setPageNo and setHasNext store the token and
 * flag used for the next request. A scroll listener asks for further pages near the end of the
 * grid. Each page goes into two lists: one with banner entries for the adapter and one holding
 * only wallpapers, which is also given to AppControl.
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

class RecentFragment : Fragment(), WallByCategory {
    private lateinit var viewRecent: View
    lateinit var rvRecentWall: RecyclerView
    lateinit var llNoInternet: LinearLayout
    lateinit var txtRetry: TextView
    /**
     * Last value passed to setSuccess; wallByCategoryResult checks it to decide between adding the
     * page and showing the no-internet panel.
     */
    private var isSuccessResult = false
    /**
     * Stops the scroll listener from starting a second request while one is open; setSuccess and
     * wallByCategoryResult clear it.
     */
    var isApiRunning = false
    /**
     * Page token sent with every request, starting at "0" and replaced through setPageNo.
     */
    var indexNo = "0"
    var hasNextPage = ""
    private var mLoading = true
    private var mPreviousTotal = 0
    private lateinit var gridLayoutManager: GridLayoutManager
    /**
     * The adapter holds this same list, so pages added here appear after notifyDataSetChanged.
     */
    private val arrOfWallRecentWithAd = ArrayList<Any>()
    private var arrOfWallRecentWithoutAd: ArrayList<Any> = ArrayList()

    private lateinit var wallpaperAdapter: WallpaperAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        viewRecent = inflater.inflate(R.layout.fragment_recent, container, false)

        initDefine()

        return viewRecent
    }

    private fun initDefine() {
        rvRecentWall = viewRecent.findViewById(R.id.rvRecentWall)
        llNoInternet = viewRecent.findViewById(R.id.llNoInternet)
        txtRetry = viewRecent.findViewById(R.id.txtRetry)

        // A re-created view on a fragment that still holds its items rebuilds the grid from them
        // instead of fetching again.
        if (arrOfWallRecentWithAd.isEmpty()) {
            if (Utils.isOnline(context!!)) {
                Constant.ITEM_PER_ADD_FOR_RECENT_WALL = 39

                ApiControl.getRecentWall(context!!, indexNo, this)
            } else {
                llNoInternet.visibility = View.VISIBLE
                rvRecentWall.visibility = View.GONE
            }
        } else {
            setRvWallpaperAdapter()
        }

        // Retry sends the request with the current indexNo; if it succeeds while no items are
        // held, setRvWallpaperAdapter hides the panel again.
        txtRetry.setOnClickListener {
            if (Utils.isOnline(context!!)) {
                Constant.ITEM_PER_ADD_FOR_RECENT_WALL = 39
                ApiControl.getRecentWall(context!!, indexNo, this)
            } else {
                llNoInternet.visibility = View.VISIBLE
                rvRecentWall.visibility = View.GONE
                Toast.makeText(context, context!!.resources.getString(R.string.str_no_internet), Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun isSuccess(): Boolean {
        TODO("not implemented")
    }

    /**
     * A failure clears mLoading so a later scroll may try again; the panel replaces the grid only
     * when no wallpaper has loaded yet, so a failed later page leaves the shown grid in place.
     */
    override fun setSuccess(value: Boolean) {
        isApiRunning = false
        isSuccessResult = value
        if (!isSuccessResult) mLoading = false
        if (!isSuccessResult && arrOfWallRecentWithoutAd.isEmpty()) {
            llNoInternet.visibility = View.VISIBLE
            rvRecentWall.visibility = View.GONE
        }
    }

    override fun getPageNo(): String {
        return ""
    }

    override fun setPageNo(value: String) {
        indexNo = value
    }


    override fun getHasNext(): String {
        return ""
    }

    override fun setHasNext(value: String) {
        hasNextPage = value
    }


    /**
     * Makes a new layout manager and adapter and is called once for each view, from initDefine or
     * from the first successful page.
     */
    private fun setRvWallpaperAdapter() {
        llNoInternet.visibility = View.GONE
        rvRecentWall.visibility = View.VISIBLE

        gridLayoutManager = GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false)
        rvRecentWall.layoutManager = gridLayoutManager
        rvRecentWall.addOnScrollListener(scrollListener)

        wallpaperAdapter = WallpaperAdapter(context!!, "", "",
                Constant.TYPE_RECENT, arrOfWallRecentWithAd, hasNextPage, indexNo)

        rvRecentWall.adapter = wallpaperAdapter

        // The grid has three columns, so a banner row fills a whole row and a wallpaper fills one
        // cell, for example one banner above three wallpapers across.
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return when (wallpaperAdapter.getItemViewType(position)) {
                    wallpaperAdapter.BANNER_AD_VIEW_TYPE -> 3
                    wallpaperAdapter.WALLPAPER_VIEW_TYPE -> 1
                    else -> -1
                }
            }
        }
    }

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)

            // For example, with 60 items the first check passes once the first visible position is
            // 41 or more; with 15 children visible, 60 - 15 = 45 is less than 39 + 41, so a page
            // is requested if nothing blocks it.
            val visibleItemCount = gridLayoutManager.childCount
            val totalItemCount = gridLayoutManager.itemCount
            val firstVisibleItems = gridLayoutManager.findFirstVisibleItemPosition()

            if (firstVisibleItems > (totalItemCount - 20)) {
                if (mLoading) {
                    // mLoading stays true until the item count grows past the last recorded total
                    // or the request fails.
                    // For example, with mPreviousTotal 0 and 42 items loaded, mLoading becomes
                    // false and 42 is recorded.
                    if (totalItemCount > mPreviousTotal) {
                        mLoading = false
                        mPreviousTotal = totalItemCount
                    }
                }
                if (!mLoading && totalItemCount - visibleItemCount < 39 + firstVisibleItems) {
                    // A further page is requested only when the last hasNext value was exactly
                    // "Yes".
                    if (hasNextPage == "Yes") {
                        if (Utils.isOnline(context!!)) {
                            if (!isApiRunning) {
                                isApiRunning = true
                                // Setting mLoading again blocks further requests until the item
                                // count grows past mPreviousTotal.
                                mLoading = true
                                ApiControl.getRecentWall(context!!, indexNo, this@RecentFragment)
                            }
                        } else {
                            Toast.makeText(context, context!!.resources.getString(R.string.str_no_internet), Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }
        }
    }

    override fun wallByCategoryResult(arrOfWallpaper: ArrayList<Any>) {
        // A page answered after the fragment has left its activity is dropped.
        val control: AppControl = (context ?: return).applicationContext as AppControl

        isApiRunning = false
        // An empty banner list means this is the first page, so the grid is built; otherwise the
        // page is added to the existing adapter.
        if (isSuccessResult) {
            if (arrOfWallRecentWithAd.isEmpty()) {
                arrOfWallRecentWithAd.addAll(arrOfWallpaper)
                // The received list is kept by reference, so later pages added here also change
                // that same object.
                arrOfWallRecentWithoutAd = arrOfWallpaper
                control.arrOfWallRecentWithoutAd = arrOfWallRecentWithoutAd
                // Banner entries are added to the list that goes to the adapter; the
                // wallpaper-only list does not get them.
                LoadBanner.addBannerToRecentWall(context!!, arrOfWallRecentWithAd)

                setRvWallpaperAdapter()
            } else {
                arrOfWallRecentWithAd.addAll(arrOfWallpaper)
                arrOfWallRecentWithoutAd.addAll(arrOfWallpaper)
                control.arrOfWallRecentWithoutAd = arrOfWallRecentWithoutAd
                LoadBanner.addBannerToRecentWall(context!!, arrOfWallRecentWithAd)

                // The adapter receives the newest page token and hasNext value before the whole
                // list is redrawn.
                wallpaperAdapter.setPageNoHasNext(hasNextPage, indexNo)
                wallpaperAdapter.notifyDataSetChanged()
            }
        } else {
            // A failed reply shows the panel only when nothing has loaded, the same rule
            // setSuccess applies.
            if (arrOfWallRecentWithoutAd.isEmpty()) {
                llNoInternet.visibility = View.VISIBLE
                rvRecentWall.visibility = View.GONE
            }
        }
    }
}
