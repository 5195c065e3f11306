/*
 * Gson fills this from the JSON keys msg (a string) and code (an integer).
 */
package com.mimetro.photos.hollywood.free.hd.wallpapers.response

import com.google.gson.annotations.SerializedName

class LikeResponse(
    @SerializedName("msg")
    var responseMsg: String,
    @SerializedName("code")
    var responseCode: Int
)
