/*
 * Shows wallpaper categories in a grid, fetching them from the server through Retrofit when none
 * are held yet and filtering them by search text. onCreateView inflates the layout and calls
 * initDefine, which either starts getCategory or reuses the list already loaded. getCategory shows
 * a blocking progress dialog, enqueues the request, and on success stores the list in
 * arrOfCategory and calls setRvCategoryAdapter to build the grid. On a null body, a failure or no
 * connection, the grid is hidden and a no-internet panel with a Retry text is shown instead.
 * searchCategory swaps in a new adapter over a filtered copy, leaving arrOfCategory intact.
 */
package com.mimetro.photos.hollywood.free.hd.wallpapers.fragment

import android.app.ProgressDialog
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.mimetro.photos.hollywood.free.hd.wallpapers.R
import com.mimetro.photos.hollywood.free.hd.wallpapers.adapter.CategoryAdapter
import com.mimetro.photos.hollywood.free.hd.wallpapers.model.ModelCategory
import com.mimetro.photos.hollywood.free.hd.wallpapers.retrofit.ApiClient
import com.mimetro.photos.hollywood.free.hd.wallpapers.retrofit.ApiInterface
import com.mimetro.photos.hollywood.free.hd.wallpapers.utils.Utils

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CategoryFragment : Fragment() {

    lateinit var rvCategory: RecyclerView
    lateinit var llNoInternet: LinearLayout
    lateinit var txtRetry: TextView
    /**
     * Holds the in-flight category request, reassigned on each getCategory call.
     */
    private lateinit var call: Call<ArrayList<ModelCategory>>
    private lateinit var progressDialog: ProgressDialog
    /**
     * The full category list; it lives on the fragment instance, so it outlasts a view rebuilt by
     * onCreateView.
     */
    private var arrOfCategory = ArrayList<ModelCategory>()
    /**
     * Filtered subset shown while a search is active; rebuilt on every searchCategory call.
     */
    private var searchArrOfCategory = ArrayList<ModelCategory>()
    private lateinit var apiInterface: ApiInterface
    private lateinit var categoryAdapter: CategoryAdapter
    private lateinit var gridLayoutManager: GridLayoutManager
    private lateinit var viewCategory: View
    /**
     * The layout is inflated first because initDefine looks up its views in viewCategory.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        viewCategory = inflater.inflate(R.layout.fragment_category, container, false)
        initDefine()
        return viewCategory
    }

    private fun initDefine() {
        rvCategory = viewCategory.findViewById(R.id.rvCategory)
        llNoInternet = viewCategory.findViewById(R.id.llNoInternet)
        txtRetry = viewCategory.findViewById(R.id.txtRetry)

        // When categories are already loaded, the grid is rebuilt from them and no request is
        // sent.
        if (arrOfCategory.isEmpty()) {
            // The forced context!! requires the fragment to be attached when the view is created.
            if (Utils.isOnline(context!!)) {
                getCategory()
            } else {
                llNoInternet.visibility = View.VISIBLE
                rvCategory.visibility = View.GONE
                Toast.makeText(context, context!!.resources.getString(R.string.str_no_internet), Toast.LENGTH_SHORT).show()
            }
        } else {
            setRvCategoryAdapter()
        }

        // Retry repeats the connectivity check, so tapping it offline only shows the panel and
        // toast again.
        txtRetry.setOnClickListener {
            if (Utils.isOnline(context!!)) {
                getCategory()
            } else {
                llNoInternet.visibility = View.VISIBLE
                rvCategory.visibility = View.GONE
                Toast.makeText(context, context!!.resources.getString(R.string.str_no_internet), Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Builds a new ApiClient and service interface on each call before sending the request.
     */
    private fun getCategory() {
        val retrofit = ApiClient().getClient()!!
        apiInterface = retrofit.create(ApiInterface::class.java)
        // The dialog is created before enqueueing so that both callbacks have a progressDialog to
        // dismiss.
        showProgress()
        call = apiInterface.getCategory()
        call.enqueue(object : Callback<ArrayList<ModelCategory>> {
            override fun onResponse(call: Call<ArrayList<ModelCategory>>, response: Response<ArrayList<ModelCategory>>) {
                progressDialog.dismiss()
                // A list answered after the fragment has left its activity is dropped.
                if (context == null) return
                // A response without a body is treated like a lost connection and shows the retry
                // panel.
                if (response.body() != null) {
                    arrOfCategory = response.body()!!
                    setRvCategoryAdapter()
                } else {
                    llNoInternet.visibility = View.VISIBLE
                    rvCategory.visibility = View.GONE
                }
            }

            // A failed request shows the no-internet layout too, with its Retry.
            override fun onFailure(call: Call<ArrayList<ModelCategory>>?, t: Throwable?) {
                progressDialog.dismiss()
                llNoInternet.visibility = View.VISIBLE
                rvCategory.visibility = View.GONE
            }
        })
    }

    /**
     * Always hides the no-internet panel before showing the grid, which clears any earlier error
     * state.
     */
    private fun setRvCategoryAdapter() {
        llNoInternet.visibility = View.GONE
        rvCategory.visibility = View.VISIBLE
        if (context != null) {
            // Tablets get 3 columns and phones 2; with no context the phone layout of 2 is used.
            if (Utils.isTablet(context!!)) {
                gridLayoutManager = GridLayoutManager(context, 3, RecyclerView.VERTICAL, false)
            } else {
                gridLayoutManager = GridLayoutManager(context, 2, RecyclerView.VERTICAL, false)
            }
        } else {
            gridLayoutManager = GridLayoutManager(context, 2, RecyclerView.VERTICAL, false)
        }
        rvCategory.layoutManager = gridLayoutManager
        categoryAdapter = CategoryAdapter(context, arrOfCategory)
        rvCategory.adapter = categoryAdapter
    }

    /**
     * Filters by case-insensitive substring on cateName; null or empty text restores the full
     * list.
     */
    fun searchCategory(newText: String?) {
        try {
            searchArrOfCategory = ArrayList<ModelCategory>()
            if (newText != null && newText.isNotEmpty()) {

                // Both sides are lowercased, so "act" matches "Action" and also "Fact".
                val searchedText = newText.toLowerCase()

                for (i in arrOfCategory.indices) {
                    val text = arrOfCategory[i].cateName.toLowerCase()
                    if (text.startsWith(searchedText) || text.contains(searchedText)) {
                        searchArrOfCategory.add(arrOfCategory[i])
                    }
                }
                // A new adapter is created on each keystroke rather than updating the old one.
                categoryAdapter = CategoryAdapter(context, searchArrOfCategory)
                rvCategory.adapter = categoryAdapter
            } else {
                categoryAdapter = CategoryAdapter(context, arrOfCategory)
                rvCategory.adapter = categoryAdapter
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The dialog cannot be cancelled by the user, so only the request callbacks remove it.
     */
    private fun showProgress() {
        try {
            progressDialog = ProgressDialog(context, R.style.AppCompatAlertDialogStyle)
            progressDialog.setMessage("Please Wait...")
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER)
            progressDialog.setCancelable(false)
            progressDialog.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
