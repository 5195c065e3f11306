/*
 * Binds category rows (image, name, "new" badge) for a RecyclerView and turns a row tap into
 * opening WallpaperByCategoryActivity, sometimes after an interstitial ad. Each holder keeps its
 * position in the row's tag, and onClick passes it to fullScreenAd, which uses the shared
 * Utils.clickCount to choose between gotoCategory and showFullAd. showFullAd raises a loading
 * dialog and races the ad callbacks against a 3-second timer, with the dialog's showing state
 * deciding which path navigates.
 */
package com.mimetro.photos.hollywood.free.hd.wallpapers.adapter

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.mimetro.photos.hollywood.free.hd.wallpapers.R
import com.mimetro.photos.hollywood.free.hd.wallpapers.activity.WallpaperByCategoryActivity
import com.mimetro.photos.hollywood.free.hd.wallpapers.model.ModelCategory
import com.mimetro.photos.hollywood.free.hd.wallpapers.utils.Utils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd

import java.util.ArrayList

class CategoryAdapter(
    var context: Context?,
    var arrOfCategory: ArrayList<ModelCategory>
) :
    RecyclerView.Adapter<CategoryAdapter.CustomViewHolder>() {

    init {
        // Preloads an interstitial when the adapter is built so the first ad-eligible tap may
        // already have one; context must be non-null here.
        requestAd(context!!)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CustomViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.cell_of_category, parent, false)
        return CustomViewHolder(view)
    }

    override fun getItemCount(): Int = arrOfCategory.size

    override fun onBindViewHolder(holder: CustomViewHolder, position: Int) {
        // DiskCacheStrategy.ALL caches both the source and the transformed image; ic_loading shows
        // while fetching and ic_error replaces a failed load.
        Glide.with(context!!)
            .load(arrOfCategory[position].cateImage)
            .apply(
                RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.ic_loading)
                    .error(R.drawable.ic_error)
            )
            .into(holder.sivCellCategory)

        holder.tvCellCateName.text = arrOfCategory[position].cateName
        // Only the exact string "1" shows the badge, and any other value, null included, hides it;
        // GONE is set explicitly because recycled holders keep the previous row's visibility.
        if (arrOfCategory[position].isNew == "1") {
            holder.ivNew.visibility = View.VISIBLE

        } else {
            holder.ivNew.visibility = View.GONE

        }

        // The row's position is stored in its tag so the single click listener can recover it in
        // onClick.
        holder.rltCategory.tag = position
    }

    // Interstitial ad
    lateinit var mInterstitialAd: InterstitialAd

    /**
     * Creates a fresh InterstitialAd for the INTERSTITIAL string resource and starts an
     * asynchronous load, with an AdMob extra flagging the user as under the age of consent.
     */
    fun requestAd(context: Context) {
        mInterstitialAd = InterstitialAd(context)
        mInterstitialAd.adUnitId = context.getString(R.string.INTERSTITIAL)
        val extras = Bundle()
        extras.putBoolean("tag_for_under_age_of_consent", true)
        val adRequest = AdRequest.Builder()
            .addNetworkExtrasBundle(AdMobAdapter::class.java, extras).build()
        mInterstitialAd.loadAd(adRequest)
    }

    inner class CustomViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {

        var sivCellCategory: ImageView = view.findViewById(R.id.sivCellCategory)
        var ivNew: ImageView = view.findViewById(R.id.ivNew)
        var tvCellCateName: TextView = view.findViewById(R.id.tvCellCateName)
        var rltCategory: RelativeLayout = view.findViewById(R.id.rltCategory)

        init {
            rltCategory.setOnClickListener(this)
        }

        override fun onClick(view: View) {
            if (view.id == R.id.rltCategory) {
                // The cast relies on onBindViewHolder having stored an Int position in this tag.
                val pos = view.tag as Int
                fullScreenAd(pos)
            }
        }
    }

    /**
     * Replaced on each showAdsDialog; the timer and callbacks check isShowing, so a dismissed
     * dialog means another path has already taken over.
     */
    internal var adsDialog: Dialog? = null

    // Shows an interstitial on certain values of the shared click counter, otherwise opens the category directly
    private fun fullScreenAd(pos: Int) {
        // Example from 0: taps at counts 0, 1 and 2 open the category directly and raise the
        // counter to 3; the fourth tap shows an ad and resets it to 0. A count of 10 also shows an
        // ad but moves on to 11.
        if (Utils.clickCount == 10) {
            showFullAd(pos)
            Utils.clickCount++
            requestAd(context!!)
        } else if (Utils.clickCount == 3) {
            showFullAd(pos)
            Utils.clickCount = 0
            requestAd(context!!)
        } else {
            Utils.clickCount++
            gotoCategory(pos)
        }
    }

    fun showFullAd(pos: Int) {
        if (context != null) {
            // The dialog is not cancelable, so only an ad callback or the timer below removes it.
            showAdsDialog(context!!)
            val handler = Handler()
            // requestAd replaces mInterstitialAd after this call; the listener shows this one.
            val interstitialAd = mInterstitialAd

            mInterstitialAd.adListener = object : AdListener() {
                override fun onAdClosed() {
                    super.onAdClosed()
                    gotoCategory(pos)
                }

                override fun onAdLoaded() {
                    super.onAdLoaded()
                    try {
                        // An ad that loads while the dialog is up is shown now; closing it opens
                        // the category. Dismissing here keeps the timeout from also opening it.
                        if (adsDialog != null && adsDialog!!.isShowing) {
                            adsDialog!!.dismiss()
                            interstitialAd.show()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // Dismissing first means the 3-second timer finds the dialog closed and does not
                // open the category itself.
                override fun onAdFailedToLoad(i: Int) {
                    super.onAdFailedToLoad(i)
                    try {
                        if (adsDialog != null && adsDialog!!.isShowing) {
                            adsDialog!!.dismiss()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    gotoCategory(pos)
                }

                // Closing the dialog once the ad is on screen stops the timer from navigating;
                // onAdClosed opens the category afterwards.
                override fun onAdOpened() {
                    super.onAdOpened()
                    try {
                        if (adsDialog != null && adsDialog!!.isShowing) {
                            adsDialog!!.dismiss()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            // If the preloaded ad is ready it appears now; otherwise the listener above handles
            // the load result when it arrives.
            mInterstitialAd.show()
            try {
                // Fallback: if the loading dialog is still up after 3 seconds, dismiss it and continue
                handler.postDelayed({
                    try {
                        if (adsDialog != null && adsDialog!!.isShowing) {
                            adsDialog!!.dismiss()
                            gotoCategory(pos)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }, 3000L)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            try {
                if (adsDialog != null) {
                    if (adsDialog!!.isShowing) {
                        adsDialog!!.dismiss()
                    }
                    gotoCategory(pos)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun showAdsDialog(context: Context) {
        adsDialog = Dialog(context)
        adsDialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        adsDialog!!.setContentView(R.layout.ads_dialog)
        adsDialog!!.setCancelable(false)
        adsDialog!!.show()
    }

    /**
     * pos must be a valid index into arrOfCategory; the extras identify the chosen category to the
     * started activity.
     */
    fun gotoCategory(pos: Int) {
        val intent = Intent(this.context, WallpaperByCategoryActivity::class.java)
        intent.putExtra("pagi_perameter", "0")
        intent.putExtra("cate_id", arrOfCategory[pos].cateId)
        intent.putExtra("cate_name", arrOfCategory[pos].cateName)
        intent.putExtra("PDF", arrOfCategory[pos].pdf)
        context!!.startActivity(intent)
    }


}
