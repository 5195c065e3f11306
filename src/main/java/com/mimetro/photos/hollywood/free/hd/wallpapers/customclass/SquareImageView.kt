package com.mimetro.photos.hollywood.free.hd.wallpapers.customclass

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

/**
 * A grid cell's image, as tall as it is wide.
 */
class SquareImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ImageView(context, attrs) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(measuredWidth, measuredWidth)
    }
}
