/*
 * Gson model wrapping a list of categories; the constructor stores the given list itself as the
 * field.
 */
package com.mimetro.photos.hollywood.free.hd.wallpapers.model

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class CategoryResponse(arrOfCategoryParam: ArrayList<ModelCategory>) {
    @SerializedName("")
    var arrOfCategory: ArrayList<ModelCategory>

    /**
     * constructor for initialize objects
     * @param arrOfCategoryParam
     */
    init {
        this.arrOfCategory = arrOfCategoryParam

    }

}
