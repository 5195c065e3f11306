package com.mimetro.photos.hollywood.free.hd.wallpapers.pdf

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet

/**
 * The PDF reader's pager; PDFReaderActivity gives it a PDFPagerAdapter.
 */
class PDFViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewPager(context, attrs)
