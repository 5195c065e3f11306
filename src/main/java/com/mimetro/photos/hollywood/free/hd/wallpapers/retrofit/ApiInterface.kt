/*
 * Declares the Retrofit endpoints, each resolved against the client's base URL. Every call except
 * the category list is a form-encoded POST whose map entries become the form fields. Each method
 * only returns a Call, which the caller must execute or enqueue before any request is sent.
 */
package com.mimetro.photos.hollywood.free.hd.wallpapers.retrofit

import com.mimetro.photos.hollywood.free.hd.wallpapers.model.ModelCategory
import com.mimetro.photos.hollywood.free.hd.wallpapers.response.TokenResponse
import com.mimetro.photos.hollywood.free.hd.wallpapers.response.WallpaperResponse

import java.util.ArrayList

import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

interface ApiInterface {

    @FormUrlEncoded
    @POST("get_wallpapers_by_cate_id_HAS")
    fun getWallByCateId(@FieldMap query: Map<String, String>): Call<WallpaperResponse>

    @FormUrlEncoded
    @POST("get_recent_wallpapers_HAS")
    fun getRecentWall(@FieldMap query: Map<String, String>): Call<WallpaperResponse>

    @FormUrlEncoded
    @POST("get_popular_wallpapers_HAS")
    fun getPopularWall(@FieldMap query: Map<String, String>): Call<WallpaperResponse>

    /**
     * The reply body is discarded (Void), so the caller sees only the HTTP status.
     */
    @FormUrlEncoded
    @POST("set_wallpapers_view_like_HAS")
    fun sendLikeWall(@FieldMap query: Map<String, String>): Call<Void>

    /**
     * Takes no parameters and expects a bare JSON array of categories.
     */
    @GET("get_category_list_HAS")
    fun getCategory(): Call<ArrayList<ModelCategory>>

    @FormUrlEncoded
    @POST("setDeviceToken_HAS")
    fun sendToken(@FieldMap query: Map<String, String>): Call<TokenResponse>

    @FormUrlEncoded
    @POST("delete_image")
    fun deleteImage(@FieldMap query: Map<String, String>): Call<Void>
}
