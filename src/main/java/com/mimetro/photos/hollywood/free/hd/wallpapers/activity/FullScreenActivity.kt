/*
 * Shows wallpapers full screen in a swipeable pager and acts on the page being viewed. On start it
 * takes a shared wallpaper list from the application object and copies it. It maps the tapped grid
 * position past the ad slots and opens the pager there. Turning the pager updates the favourite
 * and like icons and the category label, and near the end of the list it asks ApiControl for the
 * next page, which comes back through the WallByCategory callbacks. The set-wallpaper, share and
 * download buttons each set one mode flag and start ShareImageBitmap, which fetches the image off
 * the UI thread and then hands it to saveBitmap to write and act on. Constant.IMAGE_POSITION is
 * the shared index of the current page, read by almost every handler.
 */
package com.mimetro.photos.hollywood.free.hd.wallpapers.activity

import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.app.WallpaperManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.support.v4.content.FileProvider
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.mimetro.photos.hollywood.free.hd.wallpapers.R
import com.mimetro.photos.hollywood.free.hd.wallpapers.constant.Constant
import com.mimetro.photos.hollywood.free.hd.wallpapers.customclass.AppControl
import com.mimetro.photos.hollywood.free.hd.wallpapers.databases.DatabaseHelper
import com.mimetro.photos.hollywood.free.hd.wallpapers.interfaces.WallByCategory
import com.mimetro.photos.hollywood.free.hd.wallpapers.model.ModelWallpaper
import com.mimetro.photos.hollywood.free.hd.wallpapers.retrofit.ApiControl
import com.mimetro.photos.hollywood.free.hd.wallpapers.utils.Utils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions

import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.net.MalformedURLException
import java.net.URL
import java.util.ArrayList

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper

/**
 * Implements WallByCategory so ApiControl can deliver more wallpapers and paging state straight
 * back to this screen.
 */
class FullScreenActivity : AppCompatActivity(), WallByCategory {

    internal lateinit var viewPager: ViewPager
    internal lateinit var imgFavourite: ImageView
    internal lateinit var llButton: LinearLayout
    internal lateinit var imgLike: ImageView

    private lateinit var imageViewPagerAdapter: ImageViewPagerAdapter
    /**
     * Includes ad entries and is used only to map the incoming position; arrOfWallWithoutAd backs
     * the pager and every per-page lookup, and its entries are cast to ModelWallpaper.
     */
    lateinit var arrOfWallWithAd: ArrayList<Any>
    internal lateinit var arrOfWallWithoutAd: ArrayList<Any>
    internal lateinit var databaseHelper: DatabaseHelper
    lateinit var viewType: String

    /**
     * indexNo and hasNextPage start from intent extras and are replaced by setPageNo and
     * setHasNext; indexNo is passed back to ApiControl as the paging value.
     */
    var indexNo = "0"
    var hasNextPage = ""
    var isApiRunning = false
    internal lateinit var progressDialog: ProgressDialog

    /**
     * filePath, fileLength and total are what onBackPressed checks to decide whether to remove a
     * partly written file.
     */
    internal var filePath = ""
    internal var fileLength: Int = 0
    internal var total: Long = 0
    internal var count: Int = 0
    /**
     * Each action button sets exactly one of these three to true before starting ShareImageBitmap,
     * and saveBitmap reads them to choose what to do with the saved file.
     */
    internal var isShare: Boolean = false
    internal var isWhatsApp: Boolean = false
    internal var isSetWallpaper: Boolean = false
    /**
     * Content URI of the most recently saved file, set by saveBitmap just before the share intent
     * reads it and cleared whenever the page changes.
     */
    internal var uri: Uri? = null
    /**
     * Filled by ShareImageBitmap off the UI thread and compressed to disk by saveBitmap.
     */
    internal var saveShareImageBitmap: Bitmap? = null
    lateinit var appControl: AppControl
    internal lateinit var context: Context

    /**
     * context and appControl must be assigned before initDefine, because setViewPagerAdapter reads
     * both.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_full_screen)
        // The double-bang throws if the theme supplies no action bar.
        supportActionBar!!.hide()
        context = this@FullScreenActivity
        appControl = applicationContext as AppControl
        initDefine()
        setProgressDialog()
    }

    private fun initDefine() {
        viewPager = findViewById(R.id.viewPager)
        imgFavourite = findViewById(R.id.imgFavourite)
        llButton = findViewById(R.id.llButton)
        imgLike = findViewById(R.id.imgLike)

        setViewPagerAdapter()
    }

    /**
     * Reads the paging extras, picks the lists for the requested view type, converts the position
     * and wires the pager and its page listener.
     */
    private fun setViewPagerAdapter() {
        databaseHelper = DatabaseHelper(context)
        hasNextPage = intent.getStringExtra("has_record")
        indexNo = intent.getStringExtra("pagi_return")
        viewType = intent.getStringExtra(Constant.TYPE_OF_VIEW)

        // The view type decides which pair of shared lists in AppControl this screen reads.
        if (viewType == Constant.TYPE_CATE_WISE) {
            arrOfWallWithAd = appControl.arrOfWallCateWiseWithAd
            arrOfWallWithoutAd = appControl.arrOfWallCateWiseWithoutAd
        } else if (viewType == Constant.TYPE_RECENT) {
            arrOfWallWithAd = appControl.arrOfWallRecentWithAd
            arrOfWallWithoutAd = appControl.arrOfWallRecentWithoutAd
        } else if (viewType == Constant.TYPE_POPULAR) {
            arrOfWallWithAd = appControl.arrOfWallPopularWithAd
            arrOfWallWithoutAd = appControl.arrOfWallPopularWithoutAd
        } else if (viewType == Constant.TYPE_FAVORITE) {
            arrOfWallWithAd = appControl.arrOfWallFavoriteWithAd
            arrOfWallWithoutAd = appControl.arrOfWallFavoriteWithoutAd
        }
        // The viewer's own next pages go to its own copy, not to the grid's list.
        arrOfWallWithoutAd = ArrayList(arrOfWallWithoutAd)

        // Every 40th slot (index 39, 79, ...) of the list with ads is an ad; shift the position past them
        var adsBefore = 0
        // POSITION is an index into the list with ads, defaulting to 0 when absent.
        Constant.IMAGE_POSITION = intent.getIntExtra("POSITION", 0)
        var i = 39
        while (i < arrOfWallWithAd.size) {
            if (Constant.IMAGE_POSITION > i) {
                adsBefore++
            }
            i += 40
        }

        // Worked example: a POSITION of 85 with 120 entries in the list with ads passes the ad
        // slots 39 and 79 (but not 119), so adsBefore is 2 and the pager opens at 83. An ad exactly at
        // the position is not counted, because the test is strictly greater.
        Constant.IMAGE_POSITION = Constant.IMAGE_POSITION - adsBefore
        // The adapter is attached before currentItem is set, so the target page exists when the
        // pager moves to it.
        imageViewPagerAdapter = ImageViewPagerAdapter()
        viewPager.adapter = imageViewPagerAdapter
        viewPager.currentItem = Constant.IMAGE_POSITION
        // Both callbacks refresh the icons and the category label for the page; onPageScrolled
        // fires repeatedly while a drag is in progress, and only onPageSelected can trigger
        // loading.
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                uri = null
                Constant.IMAGE_POSITION = position
                setLikeDislike()
                setThumbLikeDislike()

                val modelWallpaper = arrOfWallWithoutAd[viewPager.currentItem] as ModelWallpaper
                val tvBottomCateName = findViewById<TextView>(R.id.tvBottomCateName)
                tvBottomCateName.text = modelWallpaper.wallCateName
            }

            override fun onPageSelected(position: Int) {
                uri = null
                Constant.IMAGE_POSITION = position
                setLikeDislike()
                setThumbLikeDislike()

                val modelWallpaper = arrOfWallWithoutAd[viewPager.currentItem] as ModelWallpaper
                val tvBottomCateName = findViewById<TextView>(R.id.tvBottomCateName)
                tvBottomCateName.text = modelWallpaper.wallCateName

                // With 30 wallpapers loaded, size minus 5 is 25, so selecting page 26, 27, 28 or
                // 29 asks for the next batch.
                if (Constant.IMAGE_POSITION > arrOfWallWithoutAd.size - 5) {
                    callNextRecordAPI()
                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
    }

    private fun callNextRecordAPI() {
        // Further pages are only requested while the server reports more records; setHasNext
        // updates this flag after each call. isApiRunning keeps a second swipe from asking for the
        // same page while one is in flight; setSuccess clears it.
        if (hasNextPage == "Yes" && !isApiRunning) {
            isApiRunning = true
            // The favourite view matches none of these branches, so it never asks for more.
            if (viewType == Constant.TYPE_CATE_WISE) {
                ApiControl.getWallByCate(
                    context, intent.getStringExtra("cate_id"),
                    intent.getStringExtra("cate_name"), indexNo, this@FullScreenActivity
                )
            } else if (viewType == Constant.TYPE_RECENT) {
                // The recent list stops growing once the copy holds 500 wallpapers.
                if (arrOfWallWithoutAd.size < 500)
                    ApiControl.getRecentWall(context, indexNo, this@FullScreenActivity)
            } else if (viewType == Constant.TYPE_POPULAR) {
                ApiControl.getPopularWall(context, indexNo, this@FullScreenActivity)
            }
        }
    }

    /**
     * New wallpapers are appended to the copy, and notifyDataSetChanged lets getCount grow; with
     * the default item position the existing pages stay where they are.
     */
    override fun wallByCategoryResult(arrOfWallpaper: ArrayList<Any>) {
        arrOfWallWithoutAd.addAll(arrOfWallpaper)
        imageViewPagerAdapter.notifyDataSetChanged()
    }

    /**
     * Returns an empty string; this screen keeps its paging state in hasNextPage and indexNo.
     */
    override fun getHasNext(): String {
        return ""
    }

    override fun setHasNext(next: String) {
        this.hasNextPage = next
    }

    /**
     * Returns an empty string, like getHasNext; the page value lives in indexNo.
     */
    override fun getPageNo(): String {
        return ""
    }

    override fun setPageNo(pageNo: String) {
        this.indexNo = pageNo
    }

    override fun isSuccess(): Boolean {
        TODO("not implemented")
    }

    /**
     * The busy flag is cleared whatever value is passed.
     */
    override fun setSuccess(success: Boolean) {
        isApiRunning = false
    }

    /**
     * Each page is a freshly inflated view that also serves as its own key object, so
     * isViewFromObject compares identity and destroyItem removes that same view.
     */
    inner class ImageViewPagerAdapter : PagerAdapter() {

        override fun getCount(): Int {
            return arrOfWallWithoutAd.size
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view === `object`
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val imagePagerView = LayoutInflater.from(context).inflate(R.layout.row_of_viewpager, container, false)
            val display = imagePagerView.findViewById<ImageView>(R.id.cellOfViewPagerImage)

            val modelWallpaper = arrOfWallWithoutAd[position] as ModelWallpaper
            // DiskCacheStrategy.ALL keeps both the original and the resized image on disk, and the
            // two drawables show while loading and on failure.
            Glide.with(context).load(modelWallpaper.wallImage)
                .apply(
                    RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.ic_loading_large)
                        .error(R.drawable.ic_error_large)
                )
                .into(display)

            display.setOnClickListener {
                if (llButton.visibility == View.VISIBLE) {
                } else {
                }
            }

            container.addView(imagePagerView)
            return imagePagerView
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }

    }

    /**
     * Favourites are looked up by image URL, while likes in setThumbLikeDislike are looked up by
     * wallId.
     */
    private fun setLikeDislike() {
        val modelWallpaper = arrOfWallWithoutAd[Constant.IMAGE_POSITION] as ModelWallpaper
        if (databaseHelper.isFavouriteOrNot(modelWallpaper.wallImage)) {
            imgFavourite.setImageResource(R.drawable.ic_fav_sel)
        } else {
            imgFavourite.setImageResource(R.drawable.ic_fav)
        }
    }

    private fun setThumbLikeDislike() {
        val modelWallpaper = arrOfWallWithoutAd[Constant.IMAGE_POSITION] as ModelWallpaper
        if (databaseHelper.isLikedOrNot(modelWallpaper.wallId)) {
            imgLike.setImageResource(R.drawable.ic_like_sel)
        } else {
            imgLike.setImageResource(R.drawable.ic_like)
        }
    }

    /**
     * Builds, but does not show, a cancelable horizontal dialog scaled from 0 to 100.
     */
    private fun setProgressDialog() {
        progressDialog = ProgressDialog(this@FullScreenActivity)
        progressDialog.setMessage("Downloading...")
        progressDialog.isIndeterminate = false
        progressDialog.max = 100
        progressDialog.progress = 0
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
        progressDialog.setCancelable(true)
    }

    /**
     * If leaving partway through, for example total 40 of fileLength 200 (20 percent), the file at
     * filePath is deleted before the screen closes.
     */
    override fun onBackPressed() {
        if (total > 0) {
            val percentage = (total * 100 / fileLength).toInt()
            if (percentage < 100) {
                if (filePath != "") {
                    val file = File(filePath)
                    if (file.exists()) {
                        file.delete()
                    }
                }
            }
        }
        super.onBackPressed()
    }

    /**
     * Toggles the like: the icon changes first, then the like count row for wallId is inserted or
     * removed.
     */
    fun onClickLike(view: View) {
        val modelWallpaper = arrOfWallWithoutAd[Constant.IMAGE_POSITION] as ModelWallpaper
        if (!databaseHelper.isLikedOrNot(modelWallpaper.wallId)) {
            imgLike.setImageResource(R.drawable.ic_like_sel)
            databaseHelper.insertToCountLike(modelWallpaper.wallId)
        } else {
            imgLike.setImageResource(R.drawable.ic_like)
            databaseHelper.removeToLike(modelWallpaper.wallId)
        }
    }

    /**
     * Only hides the category panel, whereas onClickCategoryView toggles it both ways.
     */
    fun onClickClose(view: View) {
        val rltViewCategory = findViewById<RelativeLayout>(R.id.rltViewCategory)
        if (rltViewCategory.visibility == View.VISIBLE) {
            rltViewCategory.visibility = View.GONE
        }
    }

    fun onClickCategoryView(view: View) {
        val rltViewCategory = findViewById<RelativeLayout>(R.id.rltViewCategory)
        if (rltViewCategory.visibility == View.GONE) {
            rltViewCategory.visibility = View.VISIBLE
        } else {
            rltViewCategory.visibility = View.GONE
        }
    }

    /**
     * The wallpaper is captured when the dialog is built, so a confirmed delete targets the page
     * shown at the tap even if the user swipes before confirming; nothing is removed from the
     * local list.
     */
    fun onClickDelete(view: View) {
        val modelWallpaper = arrOfWallWithoutAd[Constant.IMAGE_POSITION] as ModelWallpaper
        val adb = AlertDialog.Builder(context).create()
        adb.setTitle("Sure To Delete")
        adb.setButton(AlertDialog.BUTTON_POSITIVE, "Yes") { dialogInterface, i ->
            dialogInterface.dismiss()
            ApiControl.deleteWall(context, modelWallpaper.wallId)
        }
        adb.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel") { dialogInterface, i -> dialogInterface.dismiss() }
        adb.show()
    }

    /**
     * The size check and the catch both stop an out-of-range position from crashing; adding stores
     * the whole model, while removing goes by wallId even though the lookup is by image URL.
     */
    fun onClickFavourite(view: View) {
        try {
            if (arrOfWallWithoutAd.size > Constant.IMAGE_POSITION) {
                val modelWallpaper = arrOfWallWithoutAd[Constant.IMAGE_POSITION] as ModelWallpaper
                if (!databaseHelper.isFavouriteOrNot(modelWallpaper.wallImage)) {
                    imgFavourite.setImageResource(R.drawable.ic_fav_sel)
                    databaseHelper.insertToFavourite(arrOfWallWithoutAd[Constant.IMAGE_POSITION] as ModelWallpaper)
                } else {
                    imgFavourite.setImageResource(R.drawable.ic_fav)
                    databaseHelper.removeToFavourite(modelWallpaper.wallId)
                }
            }

        } catch (e: IndexOutOfBoundsException) {
            e.printStackTrace()
        }

    }

    /**
     * When Utils.checkPermission returns false nothing is started here.
     */
    fun onClickSetWallpaper(view: View) {
        if (Utils.checkPermission(context)) {
            isSetWallpaper = true
            isShare = false
            isWhatsApp = false
            ShareImageBitmap().execute()
        }
    }

    fun onClickShare(view: View) {
        if (Utils.checkPermission(context)) {
            isShare = true
            isWhatsApp = false
            isSetWallpaper = false
            ShareImageBitmap().execute()
        }
    }

    /**
     * The download button sets isWhatsApp, which saveBitmap treats as a plain save and answers
     * with the download toast.
     */
    fun onClickDownload(view: View) {
        if (Utils.checkPermission(context)) {
            Utils.onClickButton(this@FullScreenActivity)
            isShare = false
            isSetWallpaper = false
            isWhatsApp = true
            ShareImageBitmap().execute()
        }
    }

    /**
     * Opens the category list for the current page's category, starting its paging at "0" and
     * passing the model's pdf value along.
     */
    fun onClickCategory(view: View) {
        if (Utils.checkPermission(context)) {
            if (arrOfWallWithoutAd.size > viewPager.currentItem) {
                val modelWallpaper = arrOfWallWithoutAd[viewPager.currentItem] as ModelWallpaper
                val intent = Intent(context, WallpaperByCategoryActivity::class.java)
                intent.putExtra("pagi_perameter", "0")
                intent.putExtra("cate_id", modelWallpaper.wallCateId)
                intent.putExtra("cate_name", modelWallpaper.wallCateName)
                intent.putExtra("PDF", modelWallpaper.pdf)
                context.startActivity(intent)
            }
        }
    }

    /**
     * Runs on the UI thread. An empty name becomes a millisecond timestamp with ".jpg", and the
     * JPEG is written at quality 100 into the app-named directory from Utils. After saving, only
     * the first set flag among share, download and set-wallpaper is acted on.
     */
    fun saveBitmap(wallName: String) {
        val file =
            Utils.createInternalDir(context, context.resources.getString(R.string.app_name))
        var fileName = wallName
        if (fileName == "") {
            fileName = System.currentTimeMillis().toString() + ".jpg"
        }
        var newFile = File(file.absolutePath + File.separator + fileName)
        // A wallName such as "../x.jpg" resolves outside the directory, so the file is given a
        // timestamp name instead.
        if (!isInsideDir(file, newFile)) {
            newFile = File(file.absolutePath + File.separator + System.currentTimeMillis().toString() + ".jpg")
        }
        // The authority is the package name plus ".provider"; the URI is taken before writing, so
        // it exists for the share that follows.
        uri = FileProvider.getUriForFile(
            context,
            packageName + ".provider",
            newFile
        )
        try {
            val fileOutputStream = FileOutputStream(newFile)
            saveShareImageBitmap?.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream)
            fileOutputStream.close()
            Utils.addImageGallery(context, newFile)
            if (isShare) {
                shareImage()
            } else if (isWhatsApp) {
                Toast.makeText(context, "Download Successfully", Toast.LENGTH_SHORT).show()
            } else if (isSetWallpaper) {
                setWallpaperHere(newFile)
            }
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Canonical paths resolve ".." and links before comparing. The trailing separator stops a
     * sibling such as "/data/appX/a.jpg" from passing as inside "/data/app". An IOException counts
     * as outside, which sends saveBitmap to the timestamp name.
     */
    private fun isInsideDir(dir: File, child: File): Boolean {
        return try {
            child.canonicalPath.startsWith(dir.canonicalPath + File.separator)
        } catch (e: IOException) {
            false
        }
    }

    /**
     * Offers the image through an ACTION_ATTACH_DATA chooser with request code 86, which
     * onActivityResult checks.
     */
    private fun setWallpaperHere(file: File) {
        try {
            val imageUri = Utils.getImageContentUri(context, file)
            val intent = Intent(Intent.ACTION_ATTACH_DATA)
            intent.setDataAndType(imageUri, "image/*")
            intent.putExtra("mimeType", "image/*")
            startActivityForResult(Intent.createChooser(intent, "Set As"), 86)
        } catch (e: Exception) {
            // No app to handle "Set As": set the wallpaper directly
            try {
                // If the direct path also throws an IOException, it is dropped and no message is
                // shown.
                val myWallpaperManager = WallpaperManager.getInstance(context)
                FileInputStream(File(file.absolutePath)).use { myWallpaperManager.setStream(it) }
                Toast.makeText(context, "Wallpaper successfully changed.", Toast.LENGTH_SHORT).show()
            } catch (e1: IOException) {
            }
        }
    }

    /**
     * A toast appears only when the chooser started with code 86 returns RESULT_OK.
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 86 && resultCode == Activity.RESULT_OK) {
            Toast.makeText(context, "Wallpaper Successfully Changed", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * The init block builds and shows a non-cancelable spinner on the thread that constructs the
     * task, which here is a click handler on the UI thread.
     */
    inner class ShareImageBitmap : AsyncTask<String, Void, Void>() {
        var progressDialog =
            ProgressDialog(context, R.style.AppCompatAlertDialogStyle)

        init {
            progressDialog.setMessage("Please Wait...")
            progressDialog.isIndeterminate = false
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER)
            progressDialog.setCancelable(false)
            progressDialog.show()
        }

        override fun doInBackground(vararg strings: String): Void? {
            try {
                // The page is read from Constant.IMAGE_POSITION when the task runs, and an
                // out-of-range index is caught below.
                val modelWallpaper = arrOfWallWithoutAd[Constant.IMAGE_POSITION] as ModelWallpaper
                val urlString = modelWallpaper.wallImage
                val url = URL(urlString)
                saveShareImageBitmap = null
                // BitmapFactory.decodeStream returns null for data it cannot decode, and the
                // stream is closed by use either way.
                saveShareImageBitmap = url.openConnection().inputStream.use { BitmapFactory.decodeStream(it) }
                // saveBitmap touches views and starts activities, so it is posted to the UI
                // thread. Data that can't be decoded is dropped as a failed download is.
                if (saveShareImageBitmap != null)
                    runOnUiThread { saveBitmap(modelWallpaper.wallName) }

            } catch (e: MalformedURLException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: IndexOutOfBoundsException) {
                e.printStackTrace()
            }

            // Reached after success or any caught exception, so the spinner closes in every
            // handled case.
            progressDialog.dismiss()
            return null
        }
    }

    private fun shareImage() {
        // Dispatches on the same flags saveBitmap checked.
        if (isShare) {
            onlyShare()
        } else if (isWhatsApp) {
            val whatsappIntent = Intent()
            whatsappIntent.action = Intent.ACTION_SEND
            whatsappIntent.setPackage("com.whatsapp")
            whatsappIntent.putExtra(
                Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + context.packageName
            )
            whatsappIntent.putExtra(Intent.EXTRA_STREAM, uri)
            whatsappIntent.type = "image/jpeg"
            whatsappIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            try {
                startActivity(whatsappIntent)
            } catch (ex: Exception) {
                Toast.makeText(context, "WhatsApp Not Installed", Toast.LENGTH_SHORT).show()
            }

        }
    }

    /**
     * Sends the saved file's URI with text built from the package name; the intent goes straight
     * to startActivity, with no chooser wrapped around it.
     */
    private fun onlyShare() {
        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND
        shareIntent.type = "image/*"
        val shareBody = "https://play.google.com/store/apps/details?id=" + context.packageName
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody)
        shareIntent.putExtra(Intent.EXTRA_TITLE, shareBody)
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
        context.startActivity(shareIntent)
    }

    /**
     * Wraps the base context with Calligraphy so the views this screen inflates use its configured
     * fonts.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase))
    }
}
