/*
 * Shows the user's favourite wallpapers in a three-column grid, or an empty-state layout when
 * there are none. onCreateView inflates the layout and looks up the views, then
 * setRvWallpaperAdapter loads favourites from DatabaseHelper and builds a new adapter. onResume
 * repeats that load, so the grid is rebuilt each time the fragment comes back to the foreground.
 * Two lists are kept: one is shared through AppControl, and the other receives banner entries and
 * feeds the adapter.
 */
package com.mimetro.photos.hollywood.free.hd.wallpapers.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.mimetro.photos.hollywood.free.hd.wallpapers.R
import com.mimetro.photos.hollywood.free.hd.wallpapers.adapter.WallpaperAdapter
import com.mimetro.photos.hollywood.free.hd.wallpapers.banner.LoadBanner
import com.mimetro.photos.hollywood.free.hd.wallpapers.constant.Constant
import com.mimetro.photos.hollywood.free.hd.wallpapers.customclass.AppControl
import com.mimetro.photos.hollywood.free.hd.wallpapers.databases.DatabaseHelper

class FavoriteFragment : Fragment() {

    /**
     * Holds favourites mixed with banner entries, hence the Any element type; the adapter reads
     * from this list.
     */
    private var arrOfWallFavoriteWithAd: ArrayList<Any> = ArrayList()
    /**
     * Favourites as returned by the database, also published on AppControl for other screens.
     */
    private var arrOfWallFavoriteWithoutAd: ArrayList<Any> = ArrayList()

    lateinit var llNoFavorite: LinearLayout

    private lateinit var viewFavorite: View
    private lateinit var rvFavoriteWall: RecyclerView
    private lateinit var wallpaperAdapter: WallpaperAdapter
    private lateinit var gridLayoutManager: GridLayoutManager
    lateinit var databaseHelper: DatabaseHelper

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        viewFavorite = inflater.inflate(R.layout.fragment_favorite, container, false)
        initDefine()
        return viewFavorite
    }

    /**
     * Must run after inflation, since both views are looked up on viewFavorite.
     */
    private fun initDefine() {
        rvFavoriteWall = viewFavorite.findViewById(R.id.rvFavoriteWall)
        llNoFavorite = viewFavorite.findViewById(R.id.llNoFavorite)

        setRvWallpaperAdapter()
    }

    private fun setRvWallpaperAdapter() {
        Constant.ITEM_PER_ADD_FOR_FAVORITE_WALL = 39

        val control = context!!.applicationContext as AppControl

        databaseHelper = DatabaseHelper(context!!)
        // allFavourite is read twice: this result is shared via AppControl, and the second is
        // handed to LoadBanner to receive banner entries before reaching the adapter.
        arrOfWallFavoriteWithoutAd = databaseHelper.allFavourite
        control.arrOfWallFavoriteWithoutAd = arrOfWallFavoriteWithoutAd
        arrOfWallFavoriteWithAd = databaseHelper.allFavourite

        // Emptiness is checked on the list that LoadBanner never receives, so the choice of view
        // depends only on the database results.
        if (!arrOfWallFavoriteWithoutAd.isEmpty()) {
            LoadBanner.addBannerToFavoriteWall(context!!, arrOfWallFavoriteWithAd)

            gridLayoutManager = GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false)
            rvFavoriteWall.layoutManager = gridLayoutManager

            wallpaperAdapter = WallpaperAdapter(context!!, "", "", Constant.TYPE_FAVORITE,
                    arrOfWallFavoriteWithAd, "no", "0")
            rvFavoriteWall.adapter = wallpaperAdapter

            // The grid has 3 spans, so a banner returning 3 fills a whole row while wallpapers
            // returning 1 sit three to a row; for example, with a banner at position 3, positions
            // 0–2 form a row, the banner fills the next row, and 4–6 follow.
            gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return when (wallpaperAdapter.getItemViewType(position)) {
                        wallpaperAdapter.BANNER_AD_VIEW_TYPE -> {
                            3 //The Banner Ad should take up full spaces or the whole space
                        }

                        wallpaperAdapter.WALLPAPER_VIEW_TYPE -> {
                            1 //A wallpaper takes only the width of a single space in the row
                        }

                        else -> -1
                    }
                }
            }

            llNoFavorite.visibility = View.GONE
            rvFavoriteWall.visibility = View.VISIBLE
        } else {
            llNoFavorite.visibility = View.VISIBLE
            rvFavoriteWall.visibility = View.GONE
        }
    }

    override fun onResume() {
        super.onResume()
        setRvWallpaperAdapter()
        // The logged size counts the inserted banner entries as well as the favourites.
        Log.e("<><><>Array Size", arrOfWallFavoriteWithAd.size.toString() + "")
    }

    override fun onPause() {
        super.onPause()
        Log.e("<><><>Array Size", arrOfWallFavoriteWithAd.size.toString() + "")
    }
}
