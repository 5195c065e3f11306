/*
 * Plain wallpaper holder whose fields all start as empty strings and are filled in by callers
 * after construction.
 */
package com.mimetro.photos.hollywood.free.hd.wallpapers.model

import java.io.Serializable

/**
 * Serializable lets instances be put into Intent extras or a Bundle.
 */
class ModelWallpaper : Serializable {
    var wallId: String
    var wallImage: String
    var wallLike: String
    var wallCateName: String
    var wallCateId: String
    var pdf: String
    var wallName: String
    var isNew: String

    /**
     * constructor
     */
    init {
        // Non-null properties need a value at construction, so each starts empty until a caller
        // sets it.
        this.wallId = ""
        this.wallImage = ""
        this.wallLike = ""
        this.wallCateName = ""
        this.wallCateId = ""
        this.pdf = ""
        this.wallName = ""
        this.isNew = ""

    }
}
