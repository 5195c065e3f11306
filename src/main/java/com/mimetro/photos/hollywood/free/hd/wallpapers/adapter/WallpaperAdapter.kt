/*
 * Feeds a RecyclerView from one mixed list in which wallpaper models and banner AdView objects sit
 * side by side, and picks each cell's layout from the runtime type of its entry. Wallpaper cells
 * load their image through Glide, show or hide a new badge, and keep their list position in a view
 * tag. A tap copies the whole mixed list into the application object, in the slot that matches the
 * screen's type string, and then opens the full-screen screen with that position and the paging
 * state. setPageNoHasNext keeps the paging state current so that later taps pass the latest
 * values.
 */
package com.mimetro.photos.hollywood.free.hd.wallpapers.adapter

import android.content.Context
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.mimetro.photos.hollywood.free.hd.wallpapers.R
import com.mimetro.photos.hollywood.free.hd.wallpapers.activity.FullScreenActivity
import com.mimetro.photos.hollywood.free.hd.wallpapers.constant.Constant
import com.mimetro.photos.hollywood.free.hd.wallpapers.customclass.AppControl
import com.mimetro.photos.hollywood.free.hd.wallpapers.customclass.SquareImageView
import com.mimetro.photos.hollywood.free.hd.wallpapers.model.ModelWallpaper
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.android.gms.ads.AdView

class WallpaperAdapter(var context: Context, var cateId: String, var cateName: String, var viewType: String, var arrOfWallpaper: ArrayList<Any>, var hasNext: String, var pageNo: String) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * These are the only two codes getItemViewType returns.
     */
    val WALLPAPER_VIEW_TYPE = 0
    val BANNER_AD_VIEW_TYPE = 1

    /**
     * Replaces the paging values that onClick forwards, so call it after each further page loads
     * or taps will pass the old ones.
     */
    fun setPageNoHasNext(hasNext: String, indexNo: String) {
        this.hasNext = hasNext
        this.pageNo = indexNo
    }

    /**
     * Here viewType is the Int code from getItemViewType, which shadows the String property, and
     * any unknown code falls back to the ad layout.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder
        val layoutInflater = LayoutInflater.from(context)
        when (viewType) {
            WALLPAPER_VIEW_TYPE -> {
                val view = layoutInflater.inflate(R.layout.cell_of_wallpaper, viewGroup, false)
                viewHolder = CustomViewHolder(view)
            }
            BANNER_AD_VIEW_TYPE -> {
                val view = layoutInflater.inflate(R.layout.cell_of_adview, viewGroup, false)
                viewHolder = AdViewHolder(view)
            }
            else -> {
                val view = layoutInflater.inflate(R.layout.cell_of_adview, viewGroup, false)
                viewHolder = AdViewHolder(view)
            }
        }
        return viewHolder
    }

    override fun getItemCount(): Int {
        return arrOfWallpaper.size
    }

    /**
     * The list must hold only AdView or ModelWallpaper entries, because every non-AdView entry is
     * cast to ModelWallpaper when bound.
     */
    override fun getItemViewType(position: Int): Int {
        return if (arrOfWallpaper.get(position) is AdView) {
            BANNER_AD_VIEW_TYPE
        } else WALLPAPER_VIEW_TYPE
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewType = getItemViewType(position)
        if (viewType == WALLPAPER_VIEW_TYPE) {
            val customViewHolder = holder as CustomViewHolder
            val modelWallpaper = arrOfWallpaper.get(position) as ModelWallpaper
            Glide.with(context).load(modelWallpaper.wallImage).apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.ic_loading).error(R.drawable.ic_error)).into(customViewHolder.sivCellWallpaper)

            customViewHolder.tvImageName.text = modelWallpaper.wallImage

            // Only the exact string "1" shows the badge, and any other value hides it, which also
            // resets a recycled cell.
            if (modelWallpaper.isNew == "1") {
                customViewHolder.ivNew.visibility = View.VISIBLE
            } else {
                customViewHolder.ivNew.visibility = View.GONE
            }

            // The position is written on every bind, so a recycled cell reports its current index,
            // and that index counts ad entries in the mixed list.
            customViewHolder.sivCellWallpaper.setTag(R.string.str_adapter_key, position)

        } else if (viewType == BANNER_AD_VIEW_TYPE) {
            val adViewHolder = holder as AdViewHolder
            val adView = arrOfWallpaper.get(position) as AdView
            val layout = adViewHolder.itemView as ViewGroup
            // A recycled cell may still hold the ad from its last bind, so it is emptied before
            // the new ad goes in.
            if (layout.childCount > 0) {
                layout.removeAllViews()
            }
            // An ad view can only have one parent, so detach it from any previous cell first
            if (adView.parent != null) {
                (adView.parent as ViewGroup).removeView(adView)
            }
            layout.addView(adView)
        }
    }

    inner class CustomViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
        var sivCellWallpaper = view.findViewById(R.id.sivCellWallpaper) as SquareImageView
        var tvImageName = view.findViewById(R.id.tvImageName) as TextView
        var ivNew = view.findViewById(R.id.ivNew) as ImageView

        init {
            sivCellWallpaper.setOnClickListener(this)
        }

        /**
         * viewType here is the String property, not the Int code. An unmatched string stores no
         * list, yet the screen still opens.
         */
        override fun onClick(view: View) {
            if (view.id == R.id.sivCellWallpaper) {
                val appControl = context.applicationContext as AppControl
                if (viewType == Constant.TYPE_CATE_WISE) {
                    appControl.arrOfWallCateWiseWithAd = arrOfWallpaper
                } else if (viewType == Constant.TYPE_RECENT) {
                    appControl.arrOfWallRecentWithAd = arrOfWallpaper
                } else if (viewType == Constant.TYPE_POPULAR) {
                    appControl.arrOfWallPopularWithAd = arrOfWallpaper
                } else if (viewType == Constant.TYPE_FAVORITE) {
                    appControl.arrOfWallFavoriteWithAd = arrOfWallpaper
                }

                // POSITION indexes the same mixed list, ads included, that was just stored, so the
                // full-screen screen can look up the tapped entry directly.
                val indexNo = view.getTag(R.string.str_adapter_key) as Int
                val intent = Intent(context, FullScreenActivity::class.java)
                intent.putExtra(Constant.TYPE_OF_VIEW, viewType)
                intent.putExtra("POSITION", indexNo)
                // Only the category screen needs the category id and name to page further.
                if (viewType == Constant.TYPE_CATE_WISE) {
                    intent.putExtra("cate_id", cateId)
                    intent.putExtra("cate_name", cateName)
                }
                intent.putExtra("has_record", hasNext)
                intent.putExtra("pagi_return", pageNo)
                context.startActivity(intent)
            }
        }
    }

    /**
     * Holds an empty container that onBindViewHolder fills with the entry's AdView.
     */
    inner class AdViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
