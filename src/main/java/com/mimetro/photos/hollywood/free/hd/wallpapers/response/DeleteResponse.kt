/*
 * Gson maps a JSON body with the status_code and msg string keys into this holder.
 */
package com.mimetro.photos.hollywood.free.hd.wallpapers.response

import com.google.gson.annotations.SerializedName

class DeleteResponse(
    @SerializedName("status_code")
    var statusCode: String,
    @SerializedName("msg")
    var responseMessage: String
)
