/*
 * Holds shared key strings, table and column names, and mutable app-wide state in one singleton.
 */
package com.mimetro.photos.hollywood.free.hd.wallpapers.constant

object Constant {
    const val ID = "ID"

    // API
    const val PAGE_NO = "pagi_return"
    const val HAS_NEXT = "has_record"
    const val INDEX_NO = "pagi_perameter"

    const val CATE_ID = "cate_id"
    const val CATE_NAME = "cate_name"
    const val DATABASE_NAME = "DB_HD_WALLPAPER"
    /**
     * Filled at startup by AppControl.onCreate from the native library and empty until then.
     */
    var BASE_URL = ""
    const val PDF = "PDF"

    const val DEVICE_ID = "Device_Id"
    const val TOKEN_ID = "Token_Id"

    //Like table
    const val DATABASE_VERSION = 1
    const val TABLE_LIKES = "TABLE_LIKES"

    const val L_ID = "L_ID"
    const val W_ID = "W_ID"
    const val W_CATE_NAME = "W_CATE_NAME"

    const val LIKES = "LIKES"

    //SQLite
    const val TABLE_NAME = "TABLE_WALLPAPER"

    const val PATH = "PATH"
    const val POSITION = "POSITION"

    var arrOfWallId = ArrayList<String>();

    var TYPE_OF_VIEW = "TYPE_OF_VIEW"
    var TYPE_RECENT = "TYPE_RECENT"
    var TYPE_POPULAR = "TYPE_POPULAR"
    var TYPE_FAVORITE = "TYPE_FAVORITE"
    var TYPE_CATE_WISE = "TYPE_CATE_WISE"

    var IMAGE_POSITION = 0

    /**
     * Next list index at which LoadBanner inserts an ad for each wallpaper list. Each is raised by
     * 40 after every insertion, so it keeps its value across calls.
     */
    var ITEM_PER_ADD_FOR_CATE_WISE_WALL = 39
    var ITEM_PER_ADD_FOR_RECENT_WALL = 39
    var ITEM_PER_ADD_FOR_POPULAR_WALL = 39
    var ITEM_PER_ADD_FOR_FAVORITE_WALL = 39

    const val DOWNLOAD_IMAGE_PATH = "download_path"
}
