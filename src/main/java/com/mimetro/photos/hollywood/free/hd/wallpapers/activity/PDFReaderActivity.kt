/*
 * Downloads a PDF from the URL passed in the "PDF" intent extra and shows its pages in a
 * PDFViewPager. initDefine first opens a spinner dialog, then starts a PRDownloader job that
 * writes to a fixed file under the cache directory. The download callbacks close that dialog and
 * then either bind a PDFPagerAdapter to the pager or show a retry toast. context must be set
 * before initDefine runs, and showProgress must run before the download starts, because both
 * callbacks use progressDialog. The same method also applies window layout flags and bottom
 * padding for the navigation bar.
 */
package com.mimetro.photos.hollywood.free.hd.wallpapers.activity

import android.app.ProgressDialog
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.Toast
import com.mimetro.photos.hollywood.free.hd.wallpapers.R
import com.mimetro.photos.hollywood.free.hd.wallpapers.pdf.PDFViewPager
import com.mimetro.photos.hollywood.free.hd.wallpapers.utils.Utils
import com.downloader.OnDownloadListener
import com.downloader.PRDownloader
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import es.voghdev.pdfviewpager.library.adapter.PDFPagerAdapter
import java.io.File

class PDFReaderActivity : AppCompatActivity() {

    lateinit var PDF: String
    private lateinit var progressDialog: ProgressDialog
    internal lateinit var context: Context
    lateinit var dirPath: File

    internal lateinit var adView: AdView
    private lateinit var adRequest: AdRequest
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pdf_reader)

        context = this
        supportActionBar!!.hide()
        initDefine()
    }

    private fun initDefine() {
        // This string is the download URL. It is used as is, with no check.
        PDF = intent.getStringExtra("PDF")
        // The folder sits under the app cache, in a "Test" subfolder, and is created on first use.
        // Because the file name is fixed, each download overwrites the previous PDF.
        dirPath = File(cacheDir.toString() + File.separator + "Test" + File.separator)

        if (!dirPath.exists()) {
            dirPath.mkdirs()
        }
        showProgress()

        // The progress listener puts the Progress object's text into the dialog title. The spinner
        // message stays "Please wait...".
        PRDownloader.download(PDF, dirPath.path, "WikiPediaInfo.pdf")
                .build()
                .setOnProgressListener { progress -> progressDialog.setTitle("Please wait " + progress.toString() + "...") }
                .start(object : OnDownloadListener {
                    // The path is rebuilt from dirPath and the literal name. It must match the
                    // name passed to download() above, or the file check fails and nothing is
                    // shown.
                    override fun onDownloadComplete() {

                        try {
                            progressDialog.dismiss()
                            val file = File(dirPath.toString() + File.separator + "WikiPediaInfo.pdf")
                            if (file.exists() && file.isFile) {
                                val name = file.name
                                if (name.contains(".pdf")) {

                                    try {
                                        // If the adapter or pager throws, the trace is printed and
                                        // the screen stays without pages. The dialog is already
                                        // dismissed by then.
                                        val pagerAdapter = PDFPagerAdapter(context, file.absolutePath)
                                        val viewPager = findViewById<PDFViewPager>(R.id.pdfViewPager)
                                        viewPager.setAdapter(pagerAdapter)
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    // On failure, the activity stays open with an empty pager. Only the toast
                    // tells the user what happened.
                    override fun onError(error: com.downloader.Error?) {
                        progressDialog.dismiss()
                        Toast.makeText(context, "Please try again", Toast.LENGTH_SHORT).show()
                    }
                })
        //----- For full screen mode -----
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // FLAG_LAYOUT_NO_LIMITS lets the layout extend under the system bars on API 19 and
            // above. The padding chosen below decides whether the bottom of rltTop stays clear.
            val flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
            window.setFlags(flags, flags)
        }
        // The bottom_padding resource is applied when Utils reports a navigation bar. It is also
        // applied on API 28 exactly, and any other case gets zero padding.
        if (Utils.isNavigationBarAvailable()) {
            val rltTop = findViewById<RelativeLayout>(R.id.rltTop)
            rltTop.setPadding(0, 0, 0, resources.getInteger(R.integer.bottom_padding))
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
            val rltTop = findViewById<RelativeLayout>(R.id.rltTop)
            rltTop.setPadding(0, 0, 0, resources.getInteger(R.integer.bottom_padding))
        } else {
            val rltTop = findViewById<RelativeLayout>(R.id.rltTop)
            rltTop.setPadding(0, 0, 0, 0)
        }
    }

    private fun showProgress() {
        // Uses context, which onCreate sets before initDefine runs. The dialog is not cancelable,
        // so only the download callbacks close it.
        progressDialog = ProgressDialog(context)
        progressDialog.setMessage("Please wait...")
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        progressDialog.setCancelable(false)
        progressDialog.show()
    }

    /**
     * The View parameter gives this method the signature that a layout onClick handler needs.
     */
    fun onClickBack(view: View) {
        finish()
    }

    fun loadBannerAd() {
        adView = findViewById(R.id.adView)
        val packageExtra = Bundle()
        // The flag goes into a network extras bundle that the request attaches for AdMobAdapter.
        packageExtra.putBoolean("tag_for_under_age_of_consent", true)

        adRequest = AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter::class.java, packageExtra).build()
        adView.loadAd(adRequest)
        // The view is made visible only after an ad loads. Until then it keeps whatever visibility
        // the layout gives it.
        adView.adListener = object : AdListener() {
            override fun onAdLoaded() {
                super.onAdLoaded()
                adView.visibility = View.VISIBLE
            }
        }
    }
}
