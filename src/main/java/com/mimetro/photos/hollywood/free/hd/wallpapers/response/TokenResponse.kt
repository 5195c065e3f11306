/*
 * Gson binds the JSON keys Token_Id, Device_Id and IsUpdate, all strings, onto these properties.
 */
package com.mimetro.photos.hollywood.free.hd.wallpapers.response

import com.google.gson.annotations.SerializedName

class TokenResponse (
    @SerializedName("Token_Id")
    var tokenId: String,
    @SerializedName("Device_Id")
    var deviceId: String,
    @SerializedName("IsUpdate")
    var isUpdate: String
)
