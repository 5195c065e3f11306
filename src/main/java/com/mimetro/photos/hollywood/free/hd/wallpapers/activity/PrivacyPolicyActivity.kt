/*
 * Shows the privacy policy page, whose address comes from a string resource, in a full-screen
 * WebView with JavaScript enabled. MyBrowser loads every followed link back into the same WebView.
 * initDefine sets up the WebView, adds layout flags and pads rltTop for the navigation bar.
 * loadBannerAd fills an AdView and reveals it once an ad arrives.
 */
package com.mimetro.photos.hollywood.free.hd.wallpapers.activity

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.WindowManager
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.RelativeLayout
import com.mimetro.photos.hollywood.free.hd.wallpapers.R
import com.mimetro.photos.hollywood.free.hd.wallpapers.utils.Utils
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView

class PrivacyPolicyActivity : AppCompatActivity() {
    internal lateinit var context: Context
    internal lateinit var webView: WebView
    internal lateinit var adView: AdView
    internal lateinit var adRequest: AdRequest

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy_policy)

        context = this
        supportActionBar!!.hide()
        // FLAG_FULLSCREEN hides the status bar. initDefine later adds FLAG_LAYOUT_NO_LIMITS on API
        // 19 and above.
        window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        initDefine()
    }

    private fun initDefine() {
        webView = findViewById(R.id.webView)
        val webSettings = webView.settings
        webSettings.javaScriptEnabled = true
        webView.webViewClient = MyBrowser()
        // JavaScript and the client must be set before loadUrl so they apply to the first page.
        webView.loadUrl(context.resources.getString(R.string.privacy_policy_url))

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
            window.setFlags(flags, flags)
        }
        // The bottom_padding resource is used when a navigation bar is reported, or on API 28
        // exactly. Otherwise a fixed padding is used.
        if (Utils.isNavigationBarAvailable()) {
            val rltTop = findViewById<RelativeLayout>(R.id.rltTop)
            rltTop.setPadding(0, 0, 0, resources.getInteger(R.integer.bottom_padding))
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
            val rltTop = findViewById<RelativeLayout>(R.id.rltTop)
            rltTop.setPadding(0, 0, 0, resources.getInteger(R.integer.bottom_padding))
        } else {
            val rltTop = findViewById<RelativeLayout>(R.id.rltTop)
            // setPadding takes raw pixels, so this 16/8 spacing is not scaled by screen density.
            rltTop.setPadding(
                    0,
                    16,
                    0,
                    8
            ) // Left Top Right Bottom
        }
    }

    fun onClickBack(view: View) {
        finish()
    }

    /**
     * Both overloads load the target into the same view and return true, so the WebView does not
     * handle the link itself. The String form serves devices before API 24, and the
     * WebResourceRequest form serves API 24 and above.
     */
    private class MyBrowser : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            view.loadUrl(url)
            return true
        }

        @TargetApi(Build.VERSION_CODES.N)
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            view.loadUrl(request.url.toString())
            return true
        }
    }

    fun loadBannerAd() {
        adView = findViewById(R.id.adView)
        val packageExtra = Bundle()
        packageExtra.putBoolean("tag_for_under_age_of_consent", true)

        // The request carries an extras bundle for AdMobAdapter holding the under-age consent
        // flag.
        adRequest = AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter::class.java, packageExtra).build()
        adView.loadAd(adRequest)
        // The listener only reveals the view when an ad loads. A failed load leaves it as the
        // layout set it.
        adView.adListener = object : AdListener() {
            override fun onAdLoaded() {
                super.onAdLoaded()
                adView.visibility = View.VISIBLE
            }
        }
    }
}
