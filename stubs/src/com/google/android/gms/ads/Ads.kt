// Stand-in for the mobile ads SDK (no ad server here): the app's calls only. A load never fills,
// so listeners hear onAdFailedToLoad(ERROR_CODE_NO_FILL) and show() shows nothing.
package com.google.android.gms.ads

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.View

const val ERROR_CODE_NO_FILL = 3

class AdRequest private constructor() {
    class Builder {
        fun addNetworkExtrasBundle(adapterClass: Class<*>, networkExtras: Bundle): Builder = this
        fun build(): AdRequest = AdRequest()
    }
}

class AdSize private constructor() {
    companion object {
        @JvmField val LEADERBOARD = AdSize()
        @JvmField val MEDIUM_RECTANGLE = AdSize()
    }
}

open class AdListener {
    open fun onAdLoaded() {}
    open fun onAdClosed() {}
    open fun onAdFailedToLoad(errorCode: Int) {}
    open fun onAdOpened() {}
}

class AdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    var adSize: AdSize? = null
    var adUnitId: String? = null
    var adListener: AdListener? = null

    fun loadAd(request: AdRequest) {
        // The listener hears the failure at once, inside loadAd, whereas the real SDK reports a
        // load's result later, after the request completes.
        adListener?.onAdFailedToLoad(ERROR_CODE_NO_FILL)
    }
}

class InterstitialAd(context: Context) {
    var adUnitId: String? = null
    var adListener: AdListener? = null

    fun loadAd(request: AdRequest) {
        adListener?.onAdFailedToLoad(ERROR_CODE_NO_FILL)
    }

    fun show() {}
}
