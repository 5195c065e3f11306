/*
 * Builds a Retrofit instance that targets Constant.BASE_URL, uses a 20-second connect timeout and
 * converts bodies with Gson.
 */
package com.mimetro.photos.hollywood.free.hd.wallpapers.retrofit

import com.mimetro.photos.hollywood.free.hd.wallpapers.constant.Constant

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class ApiClient {
    private var retrofit: Retrofit? = null
    private val BASE_URL = Constant.BASE_URL
    private val okHttpClient = OkHttpClient.Builder()
        .connectTimeout(20, TimeUnit.SECONDS)
        .build()

    fun getClient(): Retrofit? {
        // The instance is built on the first call and cached in this object, so a new ApiClient
        // builds its own Retrofit and OkHttp client.
        if (retrofit == null) {
            retrofit = Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
        }
        return retrofit
    }
}
