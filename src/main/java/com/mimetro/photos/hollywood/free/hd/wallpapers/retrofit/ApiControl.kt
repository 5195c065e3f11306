/*
 * Wraps the app's Retrofit requests: paged wallpaper lists by category, recent or popular,
 * push-token registration, upload of liked ids and deletion of an image. Each public method builds
 * a fresh ApiInterface, puts its fields into a HashMap, enqueues the call and returns at once. The
 * result goes back through a listener (WallByCategory, MyFirebaseMessagingService, DatabaseHelper)
 * or a Toast. All calls except sendLikeWall share the one progressDialog: showProgress replaces
 * it, and each callback dismisses whatever dialog the field holds when the response arrives. So
 * when two requests overlap, the first response closes the second request's dialog.
 */
package com.mimetro.photos.hollywood.free.hd.wallpapers.retrofit

import android.app.ProgressDialog
import android.content.Context
import android.widget.Toast
import com.mimetro.photos.hollywood.free.hd.wallpapers.R
import com.mimetro.photos.hollywood.free.hd.wallpapers.databases.DatabaseHelper
import com.mimetro.photos.hollywood.free.hd.wallpapers.interfaces.WallByCategory
import com.mimetro.photos.hollywood.free.hd.wallpapers.model.ModelWallpaper
import com.mimetro.photos.hollywood.free.hd.wallpapers.pushnotification.MyFirebaseMessagingService
import com.mimetro.photos.hollywood.free.hd.wallpapers.response.TokenResponse
import com.mimetro.photos.hollywood.free.hd.wallpapers.response.WallpaperResponse
import com.google.gson.internal.LinkedTreeMap
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Holds no instance state; every member sits in the companion object, so callers use
 * ApiControl.getRecentWall(...) and the like without creating an instance.
 */
class ApiControl {
    companion object {
        /**
         * Every public method assigns this before it first reads it, so the lateinit field is
         * never read uninitialised.
         */
        private lateinit var apiInterface: ApiInterface
        /**
         * Each call handle is overwritten by the next request of the same kind, so only the latest
         * one stays reachable; nothing here reads these fields after enqueue.
         */
        private lateinit var sendToken: Call<TokenResponse>
        private lateinit var callRecent: Call<WallpaperResponse>
        private lateinit var callPopular: Call<WallpaperResponse>
        private lateinit var callCateByWall: Call<WallpaperResponse>
        private lateinit var setLikeWall: Call<Void>
        private lateinit var deleteWall: Call<Void>
        /**
         * Shared by all requests that show progress; showProgress sets it, and the callbacks read
         * it with !! and assume it has been set.
         */
        var progressDialog: ProgressDialog? = null
        /**
         * Replaced by a fresh list on listing responses, and that same list object is handed to
         * wallByCategoryResult. A later listing response swaps the field but leaves the list a
         * listener already holds unchanged.
         */
        var arrOfWall: ArrayList<Any> = ArrayList()

        /**
         * Requests one page of wallpapers for a category; indexNo is the page value sent as
         * pagi_perameter. The result reaches wallByCategory asynchronously.
         */
        fun getWallByCate(
            context: Context,
            cateIdParam: String,
           cateNameParam:String,
            indexNo:String,
            wallByCategory: WallByCategory
        ) {
            // A new ApiClient is built per request; if getClient() returns null, the !! throws
            // before any dialog is shown.
            apiInterface =
                ApiClient().getClient()!!.create(ApiInterface::class.java)
            // The dialog is shown before enqueue, so it already exists when a callback runs and
            // dismisses it.
            showProgress(context)

            val hashMap = HashMap<String, String>()
            hashMap["cate_id"] = cateIdParam
            hashMap["cate_name"] = cateNameParam
            hashMap["pagi_perameter"] = indexNo

            callCateByWall = apiInterface.getWallByCateId(hashMap)
            callCateByWall.enqueue(object :
                Callback<WallpaperResponse> {
                override fun onResponse(
                    call: Call<WallpaperResponse>,
                    response: Response<WallpaperResponse>
                ) {
                    // The dialog is dismissed before the body is checked, so it closes on every
                    // outcome.
                    if (progressDialog!!.isShowing)
                        progressDialog!!.dismiss()
                    // Retrofit gives a null body for non-2xx statuses, so an HTTP error status
                    // takes this branch and only reports setSuccess(false).
                    if (response.body() != null){
                        val list = response.body()!!.listOfData
                        // Here the shared list is reset even when listOfData is null, unlike
                        // getRecentWall.
                        arrOfWall = ArrayList()
                        if (list != null) {
                            for (i in 0 until list.size) {
                                // Gson turns untyped JSON objects into LinkedTreeMap; an entry
                                // that is not a JSON object makes this cast throw
                                // ClassCastException inside the callback.
                                val modelObject = list[i] as LinkedTreeMap<*, *>
                                val model = ModelWallpaper()
                                // toString on a missing key gives the text "null", not a Kotlin
                                // null. If Gson parsed a number here as a Double, an id of 12
                                // becomes "12.0".
                                model.wallId = modelObject["w_id"].toString()
                                model.wallImage = modelObject["image"].toString()
                                model.wallCateName = modelObject["cate_name"].toString()
                                model.wallName= modelObject["image_name"].toString()
                                model.isNew = modelObject["is_new"].toString()
                                model.pdf= modelObject["pdf"].toString()
                                model.wallCateId = modelObject["cate_id"].toString()
                                arrOfWall.add(model)
                            }
                            // success, hasNext and pageNo are set before wallByCategoryResult
                            // runs, so the callback can read them.
                            wallByCategory.setSuccess(true)
                            wallByCategory.setHasNext(response.body()!!.hasNext)
                            wallByCategory.setPageNo(response.body()!!.indexNo)
                            // Only the success path calls wallByCategoryResult. The failure paths
                            // call just setSuccess(false), leaving hasNext and pageNo at whatever
                            // they held before.
                            wallByCategory.wallByCategoryResult(arrOfWall)
                        } else {
                            wallByCategory.setSuccess(false)
                        }
                    }else{
                        wallByCategory.setSuccess(false)
                    }
                }

                // Runs on network errors or when the response cannot be converted; no list is
                // delivered.
                override fun onFailure(
                    call: Call<WallpaperResponse>?,
                    t: Throwable?
                ) {
                    if (progressDialog!!.isShowing)
                        progressDialog!!.dismiss()
                    wallByCategory.setSuccess(false)
                }
            })
        }
        /**
         * Same flow as getWallByCate, but the request carries only the page value.
         */
        fun getRecentWall(
            context: Context,
            indexNo:String,
            wallByCategory: WallByCategory
        ) {
            apiInterface =
                ApiClient().getClient()!!.create(ApiInterface::class.java)
            showProgress(context)
            val hashMap = HashMap<String, String>()
            hashMap["pagi_perameter"] = indexNo
            callRecent =apiInterface.getRecentWall(hashMap)
            callRecent.enqueue(object : Callback<WallpaperResponse> {
                override fun onResponse(
                    call: Call<WallpaperResponse>,
                    response: Response<WallpaperResponse>
                ) {
                    if (progressDialog!!.isShowing)
                        progressDialog!!.dismiss()
                    if (response.body() != null) {
                        val list = response.body()!!.listOfData
                        if (list != null) {
                            // Here arrOfWall is replaced only when listOfData is non-null; a null
                            // list leaves the previous page's list in the field.
                            arrOfWall = ArrayList()
                            for (i in 0 until list.size) {
                                val modelObject = list[i] as LinkedTreeMap<*, *>
                                val model = ModelWallpaper()
                                model.wallId  = modelObject["w_id"].toString()
                                model.wallImage = modelObject["image"].toString()
                                model.wallCateName = modelObject["cate_name"].toString()
                                model.wallName= modelObject["image_name"].toString()
                                model.isNew = modelObject["is_new"].toString()
                                model.pdf= modelObject["pdf"].toString()
                                model.wallCateId = modelObject["cate_id"].toString()
                                arrOfWall.add(model)
                            }
                            wallByCategory.setSuccess(true)
                            wallByCategory.setHasNext(response.body()!!.hasNext)
                            wallByCategory.setPageNo(response.body()!!.indexNo)
                            wallByCategory.wallByCategoryResult(arrOfWall)
                        }
                        else{
                            wallByCategory.setSuccess(false)
                        }
                    } else {
                        wallByCategory.setSuccess(false)
                    }
                }

                override fun onFailure(
                    call: Call<WallpaperResponse>?,
                    t: Throwable?
                ) {
                    if (progressDialog!!.isShowing)
                        progressDialog!!.dismiss()
                    wallByCategory.setSuccess(false)
                }
            })
        }

        /**
         * Same flow and parsing as getRecentWall, against the popular-wallpaper endpoint.
         */
        fun getPopularWall(
            context: Context,
            indexNo:String,
            wallByCategory: WallByCategory
        ) {
            apiInterface =
                ApiClient().getClient()!!.create(ApiInterface::class.java)
            showProgress(context)

            val hashMap = HashMap<String, String>()
            hashMap["pagi_perameter"] = indexNo
            callPopular = apiInterface.getPopularWall(hashMap)
            callPopular.enqueue(object : Callback<WallpaperResponse> {
                override fun onResponse(
                    call: Call<WallpaperResponse>,
                    response: Response<WallpaperResponse>
                ) {
                    if (progressDialog!!.isShowing)
                        progressDialog!!.dismiss()
                    if (response.body() != null) {
                        val list = response.body()!!.listOfData
                        // As in getWallByCate, the list is reset before the null check.
                        arrOfWall = ArrayList()
                        if (list != null) {
                            for (i in 0 until list.size) {
                                val modelObject = list[i] as LinkedTreeMap<*, *>
                                val model = ModelWallpaper()
                                model.wallId  = modelObject["w_id"].toString()
                                model.wallImage = modelObject["image"].toString()
                                model.wallCateName = modelObject["cate_name"].toString()
                                model.wallName= modelObject["image_name"].toString()
                                model.isNew = modelObject["is_new"].toString()
                                model.pdf= modelObject["pdf"].toString()
                                model.wallCateId = modelObject["cate_id"].toString()
                                arrOfWall.add(model)
                            }
                            wallByCategory.setSuccess(true)
                            wallByCategory.setHasNext(response.body()!!.hasNext)
                            wallByCategory.setPageNo(response.body()!!.indexNo)
                            wallByCategory.wallByCategoryResult(arrOfWall)
                        }
                        else{
                            wallByCategory.setSuccess(false)
                        }
                    } else {
                        wallByCategory.setSuccess(false)
                    }
                }

                override fun onFailure(
                    call: Call<WallpaperResponse>?,
                    t: Throwable?
                ) {
                    if (progressDialog!!.isShowing)
                        progressDialog!!.dismiss()
                    wallByCategory.setSuccess(false)
                }
            })
        }

        /**
         * Registers the device's push token. A response with any HTTP status, error codes
         * included, counts as success, because isSuccessful is not checked here.
         */
        fun sendToken(
            context: Context,
            deviceId: String,
            token: String,
            myFirebaseMessagingService: MyFirebaseMessagingService
        ) {
            apiInterface =
                ApiClient().getClient()!!.create(ApiInterface::class.java)
            showProgress(context)
            val hashMap = HashMap<String, String>()
            hashMap["Token_Id"] = token
            hashMap["Device_Id"] = deviceId
            sendToken = apiInterface.sendToken(hashMap)
            sendToken.enqueue(object : Callback<TokenResponse> {
                override fun onResponse(
                    call: Call<TokenResponse>,
                    response: Response<TokenResponse>
                ) {
                    if (progressDialog!!.isShowing)
                        progressDialog!!.dismiss()
                    // The service is told about the result only after the dialog is dismissed.
                    myFirebaseMessagingService.setSuccess(true)
                }

                override fun onFailure(
                    call: Call<TokenResponse>?,
                    t: Throwable?
                ) {
                    if (progressDialog!!.isShowing)
                        progressDialog!!.dismiss()
                    myFirebaseMessagingService.setSuccess(false)
                }
            })
        }
        /**
         * Uploads the locally stored like ids without showing a progress dialog, so a failure
         * gives the user no feedback.
         */
        fun sendLikeWall(
            context: Context,
            arrOfLike: ArrayList<String>,
            databaseHelper: DatabaseHelper
        ) {
            apiInterface =
                ApiClient().getClient()!!.create(ApiInterface::class.java)
            val hashMap = HashMap<String, String>()
            // ArrayList.toString gives "[5, 9]"; removing the brackets sends "5, 9" with ", "
            // between ids. An empty list sends "". Any bracket characters inside an id are removed
            // too.
            hashMap["Likes"] = arrOfLike.toString()
                .replace("[", "", false)
                .replace("]", "", false)
            setLikeWall =apiInterface.sendLikeWall(hashMap)
            setLikeWall.enqueue(object : Callback<Void> {
                override fun onResponse(
                    call: Call<Void>,
                    response: Response<Void>
                ) {
                    // Retrofit calls onResponse for any HTTP status, so the local likes are
                    // cleared only when the server took them. On an error status or a network
                    // failure they remain in the database.
                    if (response.isSuccessful)
                        databaseHelper.deleteAllLikes()
                }
                // A failure is ignored here; nothing is retried within this method.
                override fun onFailure(
                    call: Call<Void>?,
                    t: Throwable?
                ) {

                }
            })
        }
        /**
         * Deletes one image on the server; TYPE is always sent as the fixed value "HActress", and
         * w_id identifies the image.
         */
        fun  deleteWall(context:Context, wallId:String){
            apiInterface =
                ApiClient().getClient()!!.create(ApiInterface::class.java)
             showProgress(context)
            val hashMap = HashMap<String, String>()
            hashMap["TYPE"] = "HActress"
            hashMap["w_id"] = wallId
            deleteWall =apiInterface.deleteImage(hashMap)
            deleteWall.enqueue(object : Callback<Void> {
                override fun onResponse(
                    call: Call<Void>,
                    response: Response<Void>
                ) {
                    if (progressDialog!!.isShowing)
                        progressDialog!!.dismiss()
                    // The favourite is removed only when the server deleted the image; an error
                    // status fails as a network failure does.
                    // Retrofit on Android runs this on the main thread, so the Toast can be shown
                    // directly.
                    if (response.isSuccessful) {
                        // Builds a new DatabaseHelper from the passed context for this one
                        // removal.
                        DatabaseHelper(context).removeToFavourite(wallId)
                        Toast.makeText(context,"Image Delete",Toast.LENGTH_LONG).show()
                    } else
                        Toast.makeText(context,"Failed",Toast.LENGTH_LONG).show()
                }
                override fun onFailure(
                    call: Call<Void>?,
                    t: Throwable?
                ) {
                    if (progressDialog!!.isShowing)
                        progressDialog!!.dismiss()
                    // A network failure shows the same "Failed" text as an error status, so the
                    // user cannot tell the two apart.
                    Toast.makeText(context,"Failed",Toast.LENGTH_LONG).show()
                }
            })
        }

        /**
         * Replaces the shared dialog with a new spinner bound to the given context. Any exception
         * is caught and only printed, so the request goes ahead even when no dialog could be
         * shown.
         */
        private fun showProgress(context: Context) {
            try {
                // Closes the previous dialog first; replacing the reference alone would leave it
                // on screen with nothing left to dismiss it.
                if (progressDialog != null && progressDialog!!.isShowing)
                    progressDialog!!.dismiss()
                // If show() throws after this assignment, the field holds a dialog that is not
                // showing, and the callbacks' isShowing checks then skip dismissal.
                progressDialog = ProgressDialog(
                    context,
                    R.style.AppCompatAlertDialogStyle
                )
                progressDialog!!.setMessage("Please Wait...")
                progressDialog!!.setProgressStyle(ProgressDialog.STYLE_SPINNER)
                // Not cancelable, so the spinner stays until a callback dismisses it. A request
                // that never completes leaves it on screen.
                progressDialog!!.setCancelable(false)
                progressDialog!!.show()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }
}
