/*
 * Inserts AdMob banner views into wallpaper lists so that an ad sits at every 40th position. Each
 * method reads and advances its own position counter in Constant, so the counter keeps its value
 * between calls. A later call on a grown list therefore places ads after the last one instead of
 * starting again. The lists hold both wallpaper items and AdView objects, hence the element type
 * Any.
 */
package com.mimetro.photos.hollywood.free.hd.wallpapers.banner

import android.content.Context
import com.mimetro.photos.hollywood.free.hd.wallpapers.R
import com.mimetro.photos.hollywood.free.hd.wallpapers.constant.Constant
import com.mimetro.photos.hollywood.free.hd.wallpapers.utils.Utils
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView

class LoadBanner {

    companion object {
        fun addBannerToCateWiseWall(context: Context, arrOfWallpaper: ArrayList<Any>) {
            // Loops while the next ad slot lies inside the list or exactly at its end, where
            // ArrayList.add still accepts the index. With the counter at 39 and 100 items, ads go
            // in at index 39 (size 101, counter 79) and then at 79 (size 102, counter 119). The
            // loop stops there because 119 > 102.
            while (Constant.ITEM_PER_ADD_FOR_CATE_WISE_WALL <= arrOfWallpaper.size) {
                val adView = AdView(context)
                // Tablets get the wider leaderboard size and other devices get the medium
                // rectangle, which is the only size the other three methods use.
                if (Utils.isTablet(context))
                    adView.adSize = AdSize.LEADERBOARD
                else
                    adView.adSize = AdSize.MEDIUM_RECTANGLE
                adView.adUnitId = context.resources.getString(R.string.BANNER)
                arrOfWallpaper.add(Constant.ITEM_PER_ADD_FOR_CATE_WISE_WALL, adView)
                adView.loadAd(AdRequest.Builder().build())
                // Adding 40 rather than 39 counts the ad just inserted, which leaves 39 wallpapers
                // between consecutive ads.
                Constant.ITEM_PER_ADD_FOR_CATE_WISE_WALL += 40
            }
        }

        fun addBannerToRecentWall(context: Context, arrOfWallpaper: ArrayList<Any>) {
            while (Constant.ITEM_PER_ADD_FOR_RECENT_WALL <= arrOfWallpaper.size) {
                val adView = AdView(context)
                adView.adSize = AdSize.MEDIUM_RECTANGLE
                adView.adUnitId = context.resources.getString(R.string.BANNER)
                arrOfWallpaper.add(Constant.ITEM_PER_ADD_FOR_RECENT_WALL, adView)
                adView.loadAd(AdRequest.Builder().build())
                Constant.ITEM_PER_ADD_FOR_RECENT_WALL += 40
            }
        }

        fun addBannerToPopularWall(context: Context, arrOfWallpaper: ArrayList<Any>) {
            while (Constant.ITEM_PER_ADD_FOR_POPULAR_WALL <= arrOfWallpaper.size) {
                val adView = AdView(context)
                adView.adSize = AdSize.MEDIUM_RECTANGLE
                adView.adUnitId = context.resources.getString(R.string.BANNER)
                arrOfWallpaper.add(Constant.ITEM_PER_ADD_FOR_POPULAR_WALL, adView)
                adView.loadAd(AdRequest.Builder().build())
                Constant.ITEM_PER_ADD_FOR_POPULAR_WALL += 40
            }
        }

        fun addBannerToFavoriteWall(context: Context, arrOfWallpaper: ArrayList<Any>) {
            while (Constant.ITEM_PER_ADD_FOR_FAVORITE_WALL <= arrOfWallpaper.size) {
                val adView = AdView(context)
                adView.adSize = AdSize.MEDIUM_RECTANGLE
                adView.adUnitId = context.resources.getString(R.string.BANNER)
                arrOfWallpaper.add(Constant.ITEM_PER_ADD_FOR_FAVORITE_WALL, adView)
                adView.loadAd(AdRequest.Builder().build())
                Constant.ITEM_PER_ADD_FOR_FAVORITE_WALL += 40
            }
        }
    }
}
