/*
 * Shows a full-screen page from the URL held in the disclaimer_url string resource in a WebView
 * with JavaScript enabled, and keeps every link the page follows inside that same WebView.
 * onCreate sets the layout, stores the context, hides the action bar and goes full screen before
 * initDefine wires the WebView and pads the root layout. onClickBack closes the screen, and
 * loadBannerAd requests a banner that stays in its layout visibility until an ad arrives.
 */
package com.mimetro.photos.hollywood.free.hd.wallpapers.activity

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.os.Bundle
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
import android.support.v7.app.AppCompatActivity

class DisclaimerActivity : AppCompatActivity() {
    internal lateinit var webView: WebView
    internal lateinit var context: Context
    internal lateinit var adView: AdView
    internal lateinit var adRequest: AdRequest

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_disclaimer)
        // initDefine reads context.resources, so this lateinit must be assigned first or the read
        // throws.
        context = this
        // The theme must supply an action bar; the !! throws if it returns null.
        supportActionBar!!.hide()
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
        webView.loadUrl(context.resources.getString(R.string.disclaimer_url))

        // With FLAG_LAYOUT_NO_LIMITS the window may extend under the system bars, which is why the
        // root layout is padded below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
            )
        }
        // setPadding takes pixels, so the bottom_padding integer resource is applied as a raw
        // pixel count.
        if (Utils.isNavigationBarAvailable()) {
            findViewById<RelativeLayout>(R.id.rltTop).setPadding(
                0,
                0,
                0,
                resources.getInteger(R.integer.bottom_padding)
            )
        } else {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
                findViewById<RelativeLayout>(R.id.rltTop).setPadding(
                    0,
                    0,
                    0,
                    resources.getInteger(R.integer.bottom_padding)
                )
            } else {
                // In the remaining case the layout gets 16 px on top and 8 px at the bottom.
                findViewById<RelativeLayout>(R.id.rltTop).setPadding(
                    0,
                    16,
                    0,
                    8
                )
            }
        }
    }

    /**
     * The View parameter fits the signature Android requires for a handler named in a layout
     * onClick attribute.
     */
    fun onClickBack(view: View) {
        finish()
    }

    fun loadBannerAd() {
        adView = findViewById(R.id.adView)
        val bundle = Bundle()
        // This extra is passed to the AdMob adapter through the network extras bundle built below.
        bundle.putBoolean("tag_for_under_age_of_consent", true)

        adRequest = AdRequest.Builder()
            .addNetworkExtrasBundle(AdMobAdapter::class.java, bundle).build()
        adView.loadAd(adRequest)

        adView.adListener = object : AdListener() {
            override fun onAdLoaded() {
                super.onAdLoaded()
                adView.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Returning true after loading the URL in the same view tells the WebView the host handled it.
     * The String overload covers older platforms and the WebResourceRequest overload covers
     * Android N and later.
     */
    private inner class MyBrowser : WebViewClient() {
        @Suppress("OverridingDeprecatedMember")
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
}
