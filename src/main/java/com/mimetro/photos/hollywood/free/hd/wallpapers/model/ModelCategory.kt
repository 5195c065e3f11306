/*
 * Gson model for one category, built by its constructor or deserialized from JSON. Every field,
 * flags included, is kept as a String.
 */
package com.mimetro.photos.hollywood.free.hd.wallpapers.model

import com.google.gson.annotations.SerializedName

class ModelCategory {
    /**
     * Each SerializedName maps the snake_case JSON key onto the camelCase property for both
     * parsing and serializing.
     */
    @SerializedName("cate_id")
    var cateId: String

    @SerializedName("cate_name")
    var cateName: String

    @SerializedName("cate_image")
    var cateImage: String

    @SerializedName("is_new")
    var isNew: String

    @SerializedName("pdf")
    var pdf: String

    /**
     * constructor for initialize object
     * @param cateIdParam
     * @param cateNameParam
     * @param cateImageParam
     * @param isNewParam
     * @param pdfParam
     */
    constructor(cateIdParam: String, cateNameParam: String, cateImageParam: String, isNewParam: String, pdfParam: String) {

        // All five fields are assigned here because they are non-null and have no initializers.
        this.cateId = cateIdParam
        this.cateName = cateNameParam
        this.cateImage = cateImageParam
        this.isNew = isNewParam
        this.pdf = pdfParam

    }

}
