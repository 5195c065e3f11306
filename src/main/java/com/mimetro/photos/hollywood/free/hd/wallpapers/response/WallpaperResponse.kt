/*
 * Gson fills replies from the wallpaper endpoints here; data and pdf stay untyped, and has_record
 * is a string.
 */
package com.mimetro.photos.hollywood.free.hd.wallpapers.response

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class WallpaperResponse(
    @SerializedName("data")
    var listOfData: ArrayList<Any>,
    @SerializedName("pagi_return")
    var indexNo: String,
    @SerializedName("has_record")
    var hasNext: String,
    @SerializedName("pdf")
    var pdf: Any
)
