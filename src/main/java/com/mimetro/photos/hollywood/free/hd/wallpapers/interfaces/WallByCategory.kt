/*
 * Contract for a paged wallpaper-by-category result: it keeps a success flag and string paging
 * values, and receives the result items.
 */
package com.mimetro.photos.hollywood.free.hd.wallpapers.interfaces

import java.util.ArrayList

interface WallByCategory {
    fun setSuccess(success: Boolean)
    fun setPageNo(pageNo: String)
    fun setHasNext(hasNext: String)
    fun getHasNext(): String
    fun getPageNo(): String
    fun isSuccess(): Boolean
    /**
     * Items arrive untyped as Any, so implementers must cast each element.
     */
    fun wallByCategoryResult(arrOfWallpaper: ArrayList<Any>)
}
